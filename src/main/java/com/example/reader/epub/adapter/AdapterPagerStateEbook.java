/*
 * Creates one FragmentWebContentEbook per page for a ViewPager, counting pages from the file
 * vector given to the constructor. getItem forwards zoom events to the subclass's absNotZoom and
 * absIsZoom. Each fragment receives, as Bundle arguments, the page index, vector size, parent
 * directory and file name, plus cid and bid read from ManageEBook.vectorList.
 */
package com.example.reader.epub.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.reader.epub.ebook.FragmentWebContentEbook;
import com.example.reader.epub.helper.ManageEBook;
import com.example.reader.epub.interface2.AudioInterface;

import java.io.File;
import java.util.Vector;

public abstract class AdapterPagerStateEbook extends FragmentStatePagerAdapter {
	FragmentWebContentEbook fragment;
	AudioInterface audioInterface;
	
    private Vector<File> _arrayPath;
    private String parentFile;
    private int sizePage = 0;
    String cid, bid;
    
	public AdapterPagerStateEbook(FragmentManager fmanager, Context context,
			Vector<File> vecterFileContent, String parentFile) {
		super(fmanager);
		// Runs first; ManageEBook.vectorList must then be non-null, because its cid and bid are
		// read right after.
		ManageEBook.NewVectorBase64(context);
		this.parentFile = parentFile;
		this._arrayPath = vecterFileContent;
		this.sizePage = vecterFileContent.size();
		cid = ManageEBook.vectorList.getCid();
		bid = ManageEBook.vectorList.getBid();
	}

	public void setOnAudioInterface(AudioInterface _audioInterface){
		this.audioInterface = _audioInterface;
	}
	
	@Override
	public int getCount() {
		// Always returns sizePage unchanged, so the page count stays fixed at construction.
		return sizePage = (sizePage == 0) ? 0
				: sizePage;
	}

	@Override
	public synchronized Fragment getItem(int i) {
		 // Only the most recently created fragment is kept in this field.
		 fragment = new FragmentWebContentEbook();
		 fragment.setTouchListener(new FragmentWebContentEbook.TouchWebView() {
			@Override
			public void notZoom() {
				absNotZoom();
			}
			
			@Override
			public void isZoom() {
				absIsZoom();
			}
		});
		 
	     Bundle args = new Bundle();
	     args.putInt(FragmentWebContentEbook.ARG_OBJECT, i);
	     args.putInt(FragmentWebContentEbook.ARG_SiZEARRAY, _arrayPath.size());
	     args.putString(FragmentWebContentEbook.ARG_PARENTFILE, parentFile);
		 args.putString(FragmentWebContentEbook.ARG_NAMEFILE, _arrayPath.get(i).getName());
		 // cid and bid were captured in the constructor, so every fragment gets those values even
		 // if vectorList changes later.
		 args.putString(FragmentWebContentEbook.ARG_CID, cid);
		 args.putString(FragmentWebContentEbook.ARG_BID, bid);
	     fragment.setArguments(args);
	     return fragment;
	}
	public abstract void absNotZoom();
	public abstract void absIsZoom();

	
}
