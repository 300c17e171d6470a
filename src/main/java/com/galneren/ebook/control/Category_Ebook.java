package com.galneren.ebook.control;

/**
 * Which list a category request is for.
 */
public class Category_Ebook {

	public enum Page {
		EBOOK_FRAGMENT, SUBCATEGORY_FRAGMENT, PRICECATEGORY_FRAGMENT, SUBCATEROGY_SPINNER
	}
}
