package com.galneren.ebooks.model;

import java.io.Serializable;
import java.util.Map;

import plist.type.Dict;
import plist.xml.PListObject;

/**
 * A book on the customer's bookshelf, as the store's bookshelf list gives it: the book, its page
 * count, the page last read (Pointer, one-based) and how it is read (Type "ebook": image pages;
 * "epub": the epub file at Epub).
 */
public class Model_EBook_Shelf_List implements Serializable {

	private static final long serialVersionUID = 1L;

	private int BID;
	private String Name;
	private String Author;
	private String Cover;
	private int Pages;
	private int Pointer;
	private boolean BackToFront;
	private String Type;
	private String Epub;

	public Model_EBook_Shelf_List(PListObject plistObject) {
		Map<String, PListObject> map = ((Dict) plistObject).getConfigMap();
		this.BID = Integer.parseInt(map.get("BID").toString());
		this.Name = map.get("Name").toString();
		this.Author = map.get("Author").toString();
		this.Cover = map.get("Cover").toString();
		this.Pages = Integer.parseInt(map.get("Pages").toString());
		this.Pointer = Integer.parseInt(map.get("Pointer").toString());
		this.BackToFront = map.get("BackToFront").toString().equals("true");
		this.Type = map.get("Type").toString();
		this.Epub = map.get("Epub").toString();
	}

	public int getBID() {
		return BID;
	}

	public String getName() {
		return Name;
	}

	public String getAuthor() {
		return Author;
	}

	public String getCover() {
		return Cover;
	}

	public int getPages() {
		return Pages;
	}

	public int getPointer() {
		return Pointer;
	}

	public void setPointer(int pointer) {
		Pointer = pointer;
	}

	/** Whether the pages are read from the back to the front. */
	public boolean getBackToFront() {
		return BackToFront;
	}

	public boolean isEbook() {
		return Type.equals("ebook");
	}

	public String getEpub() {
		return Epub;
	}
}
