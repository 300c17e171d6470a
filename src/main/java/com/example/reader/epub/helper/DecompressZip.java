/*
 * Unpacks a ZIP stream into a target folder on a background thread, collecting the extracted cover
 * and page XHTML files in the static list ManageEpub.listFileContent, which the constructor
 * resets. doInBackground walks the entries, adds each entry's compressed size to a running total
 * and passes the entry to unpackEntry. unpackEntry skips paths that resolve outside the folder,
 * makes folders, records XHTML files, copies the bytes and reports the percent through
 * ProgressLoad.onLoad. On the main thread, onPostExecute saves a VectorList built from the
 * collected list under the given filename and then calls onExtractComplete. The listener must be
 * set before execute for any progress to be reported.
 */
package com.example.reader.epub.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DecompressZip extends AsyncTask<Void, Integer, Boolean> {
	private String _location = "";
	private InputStream _inputStream = null;
	/**
	 * Denominator of the percent: current / finalSize * 100, so current 2500 with finalSize 10000
	 * gives 25.
	 */
	int finalSize = 0;
	/**
	 * Starts at -1 so that the first computed percent, which is never negative for positive sizes,
	 * always differs and is reported.
	 */
	float prev = -1;
	/**
	 * Running sum of compressed sizes of the entries reached so far, including the entry being
	 * written.
	 */
	float current = 0 ;
	Context context;
	String filename;
	public DecompressZip(Context context,InputStream in, String location,int finalSize,String filename) {
		super();
		this.finalSize = finalSize;
		this.context = context;
		this.filename = filename;
		_inputStream = in;
		_location = location;
		// The list is static, so constructing a second task discards the files collected by the
		// first.
		ManageEpub.listFileContent = new Vector<File>();
	}
	public interface ProgressLoad {
		void onLoad(int percent);
		void onExtractComplete(String filepath);
	}
	ProgressLoad progressLoad;
	public void setOnLoadEpub(ProgressLoad progressLoad){
		this.progressLoad = progressLoad;
	}
	private void unpackEntry(String destinationFile,ZipInputStream zin) throws IOException {

		// _location is joined by plain concatenation and must end with a separator: "/x/book" +
		// "a.xhtml" gives "/x/booka.xhtml", which fails the containment check below and is
		// skipped.
		File desFile   =   new   File(_location+destinationFile);
		// skip entries that would be written outside the target folder
		String baseDir = new File(_location).getCanonicalPath() + File.separator;
		// The trailing separator on baseDir keeps a sibling such as "/x/book2/a" from passing the
		// prefix test for "/x/book".
		if (!desFile.getCanonicalPath().startsWith(baseDir)) {
			return;
		}
		String directory = desFile.getParent();
		// The parent folder must exist before FileOutputStream can open the file.
		createParentFolder(directory);
		// a directory entry is made as a folder, not written as a file
		if (destinationFile.endsWith("/")) {
			createParentFolder(desFile.getPath());
			return;
		}
		
		// A file whose name holds both "cover" and "page" is added to the list once.
		if(destinationFile.endsWith(ManageEpub.XHTML)){
			 if(destinationFile.contains("cover")){
				 ManageEpub.listFileContent.add(desFile);
			 }
			 else if(destinationFile.contains("page")){
				 ManageEpub.listFileContent.add(desFile);
			 }
		}
		
	 	// An existing file is not overwritten; only the progress is reported, and the unread entry
	 	// data is skipped by the next getNextEntry call.
	 	if (desFile.exists()){
	 		if(prev != (current / finalSize) * 100){
				prev = (current / finalSize) * 100 ;
				UpdatePercentNotificationBar((int)prev);
			}
	 	}else{
			try{
					BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(desFile),4096);
					// Transfer bytes from the ZIP file to the output file
		            byte[] buffer = new byte[1024];
					while (true) {
						// -1 marks the end of the current entry, not of the whole archive.
						int count = zin.read(buffer, 0, buffer.length);
						if (count == -1) {
	                        break;
	                    }
						output.write(buffer, 0, count);
						// current does not change inside this loop, so at most one report is made
						// per entry, on the first chunk.
						if(prev != (current / finalSize) * 100){
							prev = (current / finalSize) * 100 ;
							UpdatePercentNotificationBar((int)prev);
						}
					}
					// Close the streams
		            output.flush();
		            
				    output.close();
				    
		   }catch(Exception e){ 
		        // A failed write removes its partial file, so a later run writes it again.
		        e.printStackTrace();
		        desFile.delete();
		   } 
		}	   		
		 
	}
	

	   /**
	    * Runs on the worker thread, because it is called from doInBackground rather than through
	    * publishProgress, so onLoad must not touch views directly.
	    */
	   private void UpdatePercentNotificationBar(int percent){
		   if(progressLoad !=null){
			   progressLoad.onLoad(percent);
		   }
	   }
	   
	   private void createParentFolder(String destinationFile) {
			File parent = new File(destinationFile);
			if (!parent.exists())
				parent.mkdirs();
	   }
						
	   @Override
	   protected Boolean doInBackground(Void... params) {
		   try {
			    try {
			    	ZipInputStream zipInputStream = null;
					InputStream fin = null;
					if(_inputStream != null){
						fin = _inputStream;
					}
					BufferedInputStream bin = new BufferedInputStream(fin);
					zipInputStream = new ZipInputStream(bin);  
					ZipEntry zipEntry = null;  
					
					while ((zipEntry = zipInputStream.getNextEntry()) != null) {  	 

						current += zipEntry.getCompressedSize();
						
						unpackEntry(zipEntry.getName(), zipInputStream);
					}
				    zipInputStream.close();  
			    } catch (Exception e) { 
				    Log.e("Decompress", "Exception unzip", e);
				    // On any read failure the result is false, so onPostExecute saves nothing and
				    // onExtractComplete is not called.
				    return false;
			    }
		    }catch(Throwable e){
		    	
		    }
			Log.e("Decompress", "finally");
			// True only when every entry was read and the book has a cover or page XHTML file.
			return !ManageEpub.listFileContent.isEmpty();
	   }
		
		
	@Override
	protected void onPostExecute(Boolean result) {
	   if(!isCancelled()){  
	      if(result){
	    	
	    	
	    	VectorList vectorList = new VectorList();
	    	// A true result implies the list is non-empty, so index 0 exists; the folder of the
	    	// first recorded file becomes the VectorList's parent.
	    	vectorList.setParentFile(ManageEpub.listFileContent.get(0).getParent());
	    	vectorList.setListFileContent(ManageEpub.listFileContent);
	       	ManageEpub.SaveVectorList(context,vectorList,filename);
	    		  if(progressLoad !=null){
						  // The listener receives the same filename that was used as the save key.
						  progressLoad.onExtractComplete(filename);
	    		  }

	    	  }
	      super.onPostExecute(result);
	      }
	}

}
