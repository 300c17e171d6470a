/*
 * Builds an HTML page that shows one or two ebook page images inline as base64 JPEG data URIs, off
 * the main thread. doInBackground checks the screen orientation. In landscape it encodes every key
 * passed in (a two-page spread); in portrait it encodes only the first key. Each key is
 * deserialized to an EbooksPageFile, cached in ManageEBook.objectBase64, decoded downsampled,
 * recompressed to JPEG and encoded, and then createHTMLcode fills the placeholders of
 * ObjectBase64.getHTMLPage(). onPostExecute sends what=1 with the HTML, or what=0 with the failing
 * path, to the HandlePageHtml. The context must be an Activity, because it is cast to read the
 * display metrics.
 */
package com.example.reader.epub.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.example.reader.epub.EpubSerialization;
import com.example.reader.epub.interface2.Constant;
import com.galneren.ebooks.image2ebooks.EbooksPageFile;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HTMLPageDecodeEbook extends AsyncTask<String, Integer, String> implements Constant {
	 /**
	  * Maps each encoded key to its base64 JPEG; filled in landscape only.
	  */
	 private Map<String, String> MaplistPage;
	 private Context context;
	 /**
	  * Reassigned by ReadHtmlFile to the text from its first "."; for example "page.jpg" becomes
	  * ".jpg", and a second pass leaves ".jpg" unchanged.
	  */
	 public String type;
	 /**
	  * Page1 and Page2 are set by ReadHtmlFile: Page1 gets an even page label, and Page2 gets an
	  * odd one or "cover" for page 1.
	  */
	 String Page1 = null;
	 String Page2 = null;
	 String image1 = null;
	 String image2 = null;
	 /**
	  * Keys in the order they were encoded; createHTMLcode picks image1 and image2 by position in
	  * this list.
	  */
	 public ArrayList<String> arrKey;
	 HandlePageHtml handlePageHtml;
     public  HTMLPageDecodeEbook(Context context,String type,String parentFile,HandlePageHtml handlePageHtml)
	 {
		this.type = type;
		this.context = context;
		this.handlePageHtml = handlePageHtml;
	 }

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}	
	
	 @SuppressLint("UseValueOf")
	@Override
	 protected String doInBackground(String...params)
	 {
	 	 int defaultWidth = 0;
    	 int defaultheight = 0;
		 DisplayMetrics dm = new DisplayMetrics();
		 ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		 int screenWidth = dm.widthPixels;
		 int screenHeight = dm.heightPixels;
		
		 // Landscape shows a spread, so every key is decoded, each at a 500x500 request; portrait
		 // shows one page at a 640x960 request.
		 if(screenWidth > screenHeight) {
			 
		 	    arrKey = new ArrayList<String>();
		 	    MaplistPage = new HashMap<String, String>();
		 	   
				for (String key : params) 
				{		
					BitmapFactory.Options options;
					EbooksPageFile ebooksPageFile = EpubSerialization.deserializeEbooksAndStore(context, key);
					if(ebooksPageFile == null)
					{
						// Returns on the first failure, dropping pages already encoded. For
						// "/s/b_3.jpg" the result is "error/s/b_3.jpg", and onPostExecute cuts it
						// from the first "/" back to "/s/b_3.jpg".
						return "error" + key;
					}
					ManageEBook.objectBase64.addBitmapToMemoryCache(key, ebooksPageFile);
					options = new BitmapFactory.Options();
					// A bounds-only decode fills outWidth and outHeight without allocating pixels,
					// so the sample size can be chosen before the real decode.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(ManageEBook.objectBase64.getBitmapFromMemCache(key).getRawBitmap(),0, ManageEBook.objectBase64.getBitmapFromMemCache(key).getRawBitmapLength(), options);
					defaultWidth = 500;
			    	defaultheight = 500; 
					options.inSampleSize = ManageEBook.calculateInSampleSize(options, defaultWidth,defaultheight);
					options.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeByteArray(ManageEBook.objectBase64.getBitmapFromMemCache(key).getRawBitmap(),0,
							ManageEBook.objectBase64.getBitmapFromMemCache(key).getRawBitmapLength(),options);
					try{
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							BufferedOutputStream bos = new BufferedOutputStream(baos,4096);
							// Recompressing at quality 100 puts the downsampled image into one
							// JPEG format for the data URI.
							bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
							bos.flush();
							bos.close();
							byte[] byteArray = baos.toByteArray();
							String imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
							// The key is added only after encoding succeeds, so arrKey and
							// MaplistPage hold the same keys.
							arrKey.add(key);
							MaplistPage.put(key,imageBase64);
							bitmap.recycle();
					}catch(IOException e){
							e.printStackTrace();
					}
				}
				return createHTMLcode(context,MaplistPage,arrKey);
		 }else{
			 	  // Portrait uses only params[0]; any further keys are ignored.
			 	  String key = params[0];
			 	  BitmapFactory.Options options;
				  EbooksPageFile ebooksPageFile = EpubSerialization.deserializeEbooksAndStore(context, key);
				  if(ebooksPageFile == null)
				  {
					return "error"+key;
				  }
				  ManageEBook.objectBase64.addBitmapToMemoryCache(key, ebooksPageFile);
			 	  options = new BitmapFactory.Options();
			 	  options.inJustDecodeBounds = true;
			 	  BitmapFactory.decodeByteArray(ManageEBook.objectBase64.getBitmapFromMemCache(key).getRawBitmap(), 0, ManageEBook.objectBase64.getBitmapFromMemCache(key).getRawBitmapLength(),options);
				  	int defaultWidth_ = 640;
			    	int defaultheight_ = 960; 
			    	options.inSampleSize = ManageEBook.calculateInSampleSize(options, defaultWidth_,defaultheight_);
			    	options.inJustDecodeBounds =false;
	        		Bitmap	bitmap = BitmapFactory.decodeByteArray(ManageEBook.objectBase64.getBitmapFromMemCache(key).getRawBitmap(),0,ManageEBook.objectBase64.getBitmapFromMemCache(key).getRawBitmapLength(),options);
	        	
					String imageBase64 = null;
				    try{
           		 				ByteArrayOutputStream baos = new ByteArrayOutputStream();
   		        				BufferedOutputStream bos = new BufferedOutputStream(baos,4096);
   		       					bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
   		       					bos.flush();
   		       					bos.close();
					            byte[] byteArray = baos.toByteArray();
					            imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
					            bitmap.recycle();
					            return createHTMLcode(context, imageBase64, key);
					           
				    }catch(Exception e){}
			
			// Reached when encoding throws; a null result makes onPostExecute send no message.
			return null;
		 }
		
	 }

		

		
	 @Override
	 protected void onPostExecute(String result) {
		
		 // With no message sent, the handler's listener is never called for this task.
		 if(result != null)
		 { 
			 if(result.startsWith("error"))
			 {
				 // the path of the page that failed follows the "error" prefix
				 int start = result.indexOf("/");
				 int end = result.length();
				 
				 Message message = Message.obtain(handlePageHtml, 0, result.substring(start, end));
				 message.sendToTarget();
			 }else{
				
				 Message message = Message.obtain(handlePageHtml, 1, result);
				 message.sendToTarget();
			 }
		 }
		 super.onPostExecute(result); 
	 }
	 
	 /**
	  * Single-page layout with a fixed 768x1024 image and padding of 102. The display metrics read
	  * here do not affect the output. {{device_width}} receives "320" and {{device_height}}
	  * receives "0".
	  */
	 public String createHTMLcode(Context context, String imageBase64,String path) {
		
		 	StringBuilder HTML = new StringBuilder();
		 	String image = "data:image/jpeg;base64,"+imageBase64;
		 	
		 	DisplayMetrics dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int defaultWidth = 768;
	        int defaultheight = 1024; 
	        String paddingTop = "102";
	        
	        
    	    int device_width = defaultWidth;
			int device_height = defaultheight;
			String device_width_zoom = "0";
			String device_height_zoom = "320";
					
         	String Tag1 = "<img src=\""+image+"\" width=\""+device_width+"\" height=\""+device_height+"\"  />";
         	String Tag2 = "";
         	HTML.append(ObjectBase64.getHTMLPage());
         	HTML = setReplaceStringBuffer(HTML, "{{device_width}}",device_height_zoom);
    		HTML = setReplaceStringBuffer(HTML, "{{device_height}}",device_width_zoom);
    		HTML = setReplaceStringBuffer(HTML, "{{paddingtop}}",paddingTop);
    		HTML = setReplaceStringBuffer(HTML, "{{paddingbottom}}",paddingTop);
    		HTML = setReplaceStringBuffer(HTML, "{{page1}}",Tag1);
    		HTML = setReplaceStringBuffer(HTML, "{{page2}}",Tag2);
			return HTML.toString();
	}
	
	/**
	 * Replaces only the first occurrence of key in place and returns the same builder. The
	 * template must contain each placeholder, since indexOf gives -1 otherwise and replace then
	 * throws.
	 */
	public static StringBuilder setReplaceStringBuffer(StringBuilder someString, String key, String velues)
	{
		int start = someString.indexOf(key);
		someString.replace(start, start + key.length(), velues);
		
		return someString;
	}
	 
		 /**
		  * Two-page layout: image1 comes from the first encoded key and image2 from the second.
		  * ReadHtmlFile decides which page slot each image fills. The page is built only once
		  * ReadHtmlFile reports completion; otherwise the returned text is empty.
		  */
		 public String createHTMLcode(Context context,Map<String, String> mapKeyP,ArrayList<String> arrkey)
		    {
		    	StringBuilder HTML = new StringBuilder();
		 		if(arrkey.size() == 2){
		    			image1 = "data:image/jpeg;base64," + mapKeyP.get(arrkey.get(0));
		    			image2 = "data:image/jpeg;base64," + mapKeyP.get(arrkey.get(1));
		    	}
		     	if(arrkey.size() == 1){
		    			image1 = "data:image/jpeg;base64,"+ mapKeyP.get(arrkey.get(0));
		    	}
		    	
		    	ReadHtmlFile readHtmlFile = new ReadHtmlFile(mapKeyP);
		    
		    	if(readHtmlFile.isComplate()){
		    		Log.e("","ReadHtmlFile onComplate");
		    
		    		DisplayMetrics dm = new DisplayMetrics();
		    		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		            // Adding 40 to the width biases the test toward portrait. For 800x1280, 840 is
		            // not above 1280, so the img width and height stay 0.
		            int defaultWidth = dm.widthPixels + 40;
		            int defaultheight = dm.heightPixels; 
		            String device_height_zoom = "0";
		            String paddingTop = "0";
		            String device_width_ = String.valueOf(defaultWidth);
		           
		            
		    		int device_width = 0;
		    		int device_height = 0;
		    		String Tag1 ="";
		    		String Tag2 ="";
		    		
		    		// For 1280x800, device_width is 640, factor_width = 768/640 = 1.2 and newWidth
		    		// = 768/1.2 = 640. The scaling therefore returns the half-screen size of
		    		// 640x800, up to float rounding.
		    		if(defaultWidth > defaultheight){
		        		device_width = dm.widthPixels/2;
		        		device_height = dm.heightPixels;
		        	
		        		int width = 768;
						int height = 1024;
						float factor_width  = (float)width / device_width;
						float factor_height = (float)height / device_height;		
						float newWidth = width / factor_width;
						float newHeight = height / factor_height;
						device_width = (int)newWidth;
						device_height = (int)newHeight;  						
		    		}
		    	
		    		if(Page1 != null)
		    		{
		    			Tag1 = "<img id=\"image\" src=\""+image1+"\" width=\""+device_width+"\" height=\""+device_height+"\"/>";
		    		}
		    		if(Page2 != null)
		    		{
		    			// When page 1 is present it is labelled "cover" and shown with image1,
		    			// which is the only image when a single key was encoded.
		    			if(Page2.equals("cover")){
		    				Tag2 = "<img id=\"image\" src=\""+image1+"\" width=\""+device_width+"\" height=\""+device_height+"\"/>";
		    			}else{
		    				Tag2 = "<img id=\"image\" src=\""+image2+"\" width=\""+device_width+"\" height=\""+device_height+"\"/>";
		    			}
		    		}
		    		HTML.append(ObjectBase64.getHTMLPage());
		    		HTML = setReplaceStringBuffer(HTML, "{{device_width}}",device_width_);
		    		HTML = setReplaceStringBuffer(HTML, "{{device_height}}",device_height_zoom);
		    		HTML = setReplaceStringBuffer(HTML, "{{paddingtop}}",paddingTop);
		    		HTML = setReplaceStringBuffer(HTML, "{{paddingbottom}}",paddingTop);
		    		HTML = setReplaceStringBuffer(HTML, "{{page1}}",Tag1);
		    		HTML = setReplaceStringBuffer(HTML, "{{page2}}",Tag2);
		    	}
		    	return HTML.toString();
		    }
		    
		    
		    /**
		     * Parses page numbers from the map's keys to fill Page1 and Page2. HashMap iteration
		     * order is unspecified, so with two odd or two even pages the last one visited wins.
		     */
		    public class ReadHtmlFile {
		    	private boolean complate = false;
		    	
		    	public ReadHtmlFile(Map<String, String> mapKeyP){
		    		int index = 1;
		    		for (Map.Entry<String, String> Each : mapKeyP.entrySet()) 
		    		{
		    	    	  String path = Each.getKey();
		    		      type = type.substring(type.indexOf("."), type.length());
		    		      // Takes the part of the file name after its last "_" and before its last
		    		      // ".": "/x/book_page_12.jpg" gives "12", an even number, so Page1
		    		      // becomes "Page12". Names must end in "_" followed by digits, or
		    		      // parseInt throws.
		    		      String[] spit = path.substring(path.lastIndexOf("/")+1,path.lastIndexOf(".")).split("_");
		    		      String mapPage = spit[spit.length-1] ;
		    		
		    		      if(Integer.parseInt(mapPage) % 2 ==0){
		    		    		Page1 = "Page" + mapPage;
		    		      }else{
		    		    	  if(mapPage.equals("1")){
		    		    			Page2 = "cover";
		    		    	  }else{
		    		    			Page2 = "Page" + mapPage;
		    		    	  }	
		    		      }
		    		      
		    		      // The map and arrKey have the same size, so completion is set on the
		    		      // last entry visited.
		    		      if(arrKey.size() == index){
		    		    	 setComplate(true);
		    		      }
		    		      index++;
		    	     }
		    	}

		        public boolean isComplate() {
					return complate;
				}

		        public void setComplate(boolean complate) {
					this.complate = complate;
				}

		    }

}
