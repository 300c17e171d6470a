/*
 * Serializable record of one book's file list, parent path and cid, bid and pointer strings, saved
 * and restored by ManageEpub's SaveVectorList and ResotoreVectorList.
 */
package com.example.reader.epub.helper;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

public class VectorList implements Serializable {

	private static final long serialVersionUID = 1L;
	private Vector<File> listFileContent;
	/**
	 * parentFile starts empty, while the other strings and the file list start null until set.
	 */
	private String parentFile = "",cid,bid,pointer;
	
	public Vector<File> getListFileContent() {
		return listFileContent;
	}

	public void setListFileContent(Vector<File> listFileContent) {
		this.listFileContent = listFileContent;
	}

	public String getParentFile() {
		return parentFile;
	}

	public void setParentFile(String parentFile) {
		this.parentFile = parentFile;
	}
	
	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getPointer() {
		return pointer;
	}

	public void setPointer(String pointer) {
		this.pointer = pointer;
	}
}
