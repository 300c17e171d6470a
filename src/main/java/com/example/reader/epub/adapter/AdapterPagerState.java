/*
 * Creates one FragmentWebContent per page for a ViewPager, counting pages from the file vector
 * given to the constructor. getItem connects each new fragment's creation callback to pause audio
 * through the AudioInterface set by setOnAudioInterface. It also forwards zoom events to the
 * subclass's absNotZoom and absIsZoom. Page index, vector size, parent directory and file name
 * reach the fragment as Bundle arguments.
 */
package com.example.reader.epub.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.example.reader.epub.FragmentWebContent;
import com.example.reader.epub.helper.ManageEpub;
import com.example.reader.epub.interface2.AudioInterface;

import java.io.File;
import java.util.Vector;

public abstract class AdapterPagerState extends FragmentStatePagerAdapter {
	/**
	 * Holds only the most recently created fragment, which may not be the page on screen because
	 * the pager can build neighbouring pages too.
	 */
	FragmentWebContent fragment;
	AudioInterface audioInterface;
	
    private Vector<File> _arrayPath;
    private String parentFile;
    private int sizePage = 0;
    
	public AdapterPagerState(FragmentManager fmanager, Context context,
			Vector<File> vecterFileContent, String parentFile) {
		super(fmanager);
		// Runs once with the context before any page is built.
		ManageEpub.NewVectorBase64(context);
		this.parentFile = parentFile;
		this._arrayPath = vecterFileContent;
		this.sizePage = vecterFileContent.size();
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
		 fragment = new FragmentWebContent();
		 fragment.setIniInterfaceListener(new FragmentWebContent.iniInterface() {
			@Override
			public void iniCreate() {
				// The audio listener is optional; without one, a new fragment pauses nothing.
				if(audioInterface != null){
					audioInterface.PauseAudio();
				}
			}
		});
		 fragment.setTouchListener(new FragmentWebContent.TouchWebView() {
			@Override
			public void notZoom() {
				absNotZoom();
			}
			
			@Override
			public void isZoom() {
				absIsZoom();
			}
		});
		 
		 int Page = i + 1;
		 // This name is used only in the log line below; the fragment gets the vector's file name
		 // instead.
		 String ImgEbook = "ebooks_1_page_"+Page;
		 Log.v("", "File Execute = "+parentFile +"/image/"+ImgEbook+".ebooks");
	     Bundle args = new Bundle();
	     args.putInt(FragmentWebContent.ARG_OBJECT, i);
	     args.putInt(FragmentWebContent.ARG_SiZEARRAY, _arrayPath.size());
	     args.putString(FragmentWebContent.ARG_PARENTFILE, parentFile);
		 // i stays below the vector size only while the vector is not shrunk after construction,
		 // since getCount uses the cached size.
		 args.putString(	FragmentWebContent.ARG_NAMEFILE, _arrayPath.get(i).getName());
	     fragment.setArguments(args);
	     return fragment;
	}
	public abstract void absNotZoom();
	public abstract void absIsZoom();

	
}
