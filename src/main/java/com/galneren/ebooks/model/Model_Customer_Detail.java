package com.galneren.ebooks.model;

import java.io.Serializable;

/**
 * The signed-in store customer; CID 0 means nobody is signed in.
 */
public class Model_Customer_Detail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int CID;

	public int getCID() {
		return CID;
	}
}
