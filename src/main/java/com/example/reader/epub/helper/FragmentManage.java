/*
 * Static shared state and storage helpers for the reader screens. It holds tag strings and
 * registries of tab info for the epub and ebook views, along with the fragment classes used for
 * each view. Static methods resolve the cache folders and delete cached folders recursively. The
 * static fields are shared by every instance and live as long as the process.
 */
package com.example.reader.epub.helper;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.example.reader.epub.FragmentContent;
import com.example.reader.epub.FragmentMainEpub;
import com.example.reader.epub.FragmentSlideLeft;
import com.example.reader.epub.FragmentSlideRight;
import com.example.reader.epub.FragmentThumbnail;
import com.example.reader.epub.FragmentTop;
import com.example.reader.epub.ebook.FragmentContentEbook;
import com.example.reader.epub.ebook.FragmentMainEbook;
import com.example.reader.epub.ebook.FragmentThumbnailEbook;
import com.example.reader.epub.ebook.FragmentTopEbook;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class FragmentManage extends FragmentActivity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so the last tab is shared by every instance of this activity.
	 */
	public static FragmentMainEpub.TabInfo mLastTab = null;
	/**
	 * Registry keyed by the tag strings below; static, so it outlives any single activity.
	 */
	public static HashMap<String,FragmentMainEpub.TabInfo> mapTabInfo = new HashMap<String,FragmentMainEpub.TabInfo>();
	public static String Content = "fContent";
	public static String Thumbnail = "fThumbnail";
	public static String Top = "fTop";
	public static String SlideLeft = "fSlideLeft";
	public static String SlideRight = "fSlideRight";
	
	public static HashMap<String,FragmentMainEbook.TabInfo> mapTabInfoEbook = new HashMap<String,FragmentMainEbook.TabInfo>();
	public static String ContentEbook = "fContentEbook";
	public static String ThumbnailEbook = "fThumbnailEbook";
	public static String TopEbook = "fTopEbook";
	/**
	 * Relative to the external storage root; it is a subfolder of EBOOK_FILE, so the epub cache
	 * sits inside the ebook folder.
	 */
	public static String EPUB_FILE = "reader.example/_temp/";
	public static String EBOOK_FILE = "reader.example/";
	/**
	 * Computed once when the class loads, with a trailing "/" so that relative names can be
	 * appended directly.
	 */
	public static String Storage = Environment.getExternalStorageDirectory()+"/";
	
	
	
	public Class<?> fragmantContent = FragmentContent.class ;
	public Class<?> fragmentTop = FragmentTop.class;
	public Class<?> fragmantThumbnail = FragmentThumbnail.class;
	public Class<?> fragmentSlideLeft = FragmentSlideLeft.class ;
	public Class<?> fragmentSlideRight = FragmentSlideRight.class;
	
	public Class<?> fragmantContentEbook = FragmentContentEbook.class ;
	public Class<?> fragmentTopEbook = FragmentTopEbook.class;
	public Class<?> fragmantThumbnailEbook = FragmentThumbnailEbook.class;
    
	
	
	/**
	 * Uses "reader.example/_temp/" on external storage when it is mounted, and the app's internal
	 * cache folder otherwise. The folder is created if missing and returned either way.
	 */
	public static File getCacheDirectoryForEpub(Context context) {
        File cacheDir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            cacheDir = new File(sdDir, EPUB_FILE);
        } else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        return cacheDir;
    }
	/**
	 * Same choice as above, but with the "reader.example/" folder; when storage is unmounted both
	 * methods return the same internal cache folder.
	 */
	public static File getCacheDirectoryForEbook(Context context) {
        File cacheDir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            cacheDir = new File(sdDir, EBOOK_FILE);
        } else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        return cacheDir;
    }
	
	/**
	 * Works under context.getCacheDir() rather than the folders chosen above, and removes only
	 * subfolders of Filename; plain files at the top level stay.
	 */
	public static void DeleteOnEpubFileCache(Context context,String Filename)
	{
		
		File file;
		try{
			 file = new File(context.getCacheDir(),Filename);
		}catch(Exception e){
			return;
		}
		try{
			// listFiles returns null when the path is missing or not a folder; the resulting
			// exception is caught, so the call then does nothing.
			for(File each : file.listFiles()){
				 if(each.isDirectory()){
					 deleteDirectory(each);
			    }
			}		
		}catch(Exception e){
			
		}
		
		
	}
	
    /**
     * Deletes depth-first, because File.delete only removes a folder once it is empty; a path that
     * is not a folder is left alone.
     */
    public static void deleteDirectory(File dir) {

       if (dir.isDirectory()) {
           String[] children = dir.list();
           for (int i = 0; i < children.length; i++) {
               File child = new File(dir, children[i]);
                   if(child.isDirectory()){
                	   deleteDirectory(child);
                	   child.delete();
                	   }else{
                		   child.delete();
                	   }
               
           }
           dir.delete();
       }
   }
	
}
