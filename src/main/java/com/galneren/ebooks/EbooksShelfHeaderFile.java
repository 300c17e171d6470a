package com.galneren.ebooks;

import java.io.Serializable;

import com.galneren.ebooks.model.Model_Customer_Detail;
import com.galneren.ebooks.model.Model_EBook_Shelf_List;

/**
 * A book opened from the bookshelf and its reader, kept as ebooks_<bid>.galneren so that the
 * shelf can list it offline with the page last read.
 */
public class EbooksShelfHeaderFile implements Serializable {

	private static final long serialVersionUID = 1L;
	private Model_EBook_Shelf_List modelShelf;
	private Model_Customer_Detail modelCustomer;

	public EbooksShelfHeaderFile(Model_EBook_Shelf_List modelShelf, Model_Customer_Detail modelCustomer) {
		this.modelShelf = modelShelf;
		this.modelCustomer = modelCustomer;
	}

	public Model_EBook_Shelf_List getModelShelf() {
		return modelShelf;
	}

	public void setModelShelf(Model_EBook_Shelf_List modelShelf) {
		this.modelShelf = modelShelf;
	}

	public Model_Customer_Detail getModelCustomer() {
		return modelCustomer;
	}

	public void setModelCustomer(Model_Customer_Detail modelCustomer) {
		this.modelCustomer = modelCustomer;
	}
}
