/*
 * Click listener whose onClick handler and static setNewInstance both have empty bodies.
 */
package com.example.reader.epub.interface2;

import android.view.View;

public class OnClickToEbook implements View.OnClickListener {

	public static void setNewInstance() {
	}

	public OnClickToEbook() {

	}

	@Override
	public void onClick(View v) {

	}
}
