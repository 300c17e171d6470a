/*
 * Keeps the list of saved page URLs inherited from SaveLastPageObject: construction removes at
 * most one earlier entry for the same book, appends the new URL, and exposes the list as ArrayRe.
 */
package com.galneren.ebooks.model;

import com.galneren.ebook.control.SaveLastPageObject;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelSaveUrl extends SaveLastPageObject implements Serializable{
	private static final long serialVersionUID = 1L;
	private ArrayList<String> ArrayRe;

	public ModelSaveUrl(String url,String bid) {
		// drop the first saved url belonging to this book before adding the new one
		for(String s :ArrayUrlsave  ){
			// Matching on "bid=" + bid + "&" stops bid 12 from matching a URL holding bid=123&,
			// since the ampersand must directly follow the digits.
			if(s.contains("bid=" + bid + "&")){
				ArrayUrlsave.remove(s);
				// The break is required, because continuing the for-each after removing from the
				// list could throw ConcurrentModificationException.
				break;
			}
		}
		addUrl(url);
	}

	public void addUrl(String url){
		ArrayUrlsave.add(url);
		// ArrayRe is set to the same list object, so getArrayRe returns the live inherited list
		// rather than a copy.
		setArrayRe(ArrayUrlsave);
	}
	public ArrayList<String> getArrayRe() {
		return ArrayRe;
	}

	public void setArrayRe(ArrayList<String> p) {
		this.ArrayRe = p;
	}

}
