/*
 * Downloads one URL into a named file in the epub cache directory, resuming from the bytes already
 * there with an HTTP Range request, and shows percent progress plus a pause/play image while it
 * runs. onPreExecute shows the views and takes a partial wake lock that onPostExecute or
 * onCancelled releases. The worker loop writes each chunk at the running offset and can be parked
 * by pauseMyTask and released by wakeUp, both using the input stream as the shared monitor. The
 * result goes to the DownloadInterface, so setOnDownload must be called before the task finishes,
 * since it is used without a null check.
 */
package com.example.reader.epub.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.example.reader.epub.R;
import com.example.reader.epub.helper.FragmentManage;
import com.example.reader.epub.interface2.DownloadInterface;
import com.example.reader.epub.widget.TextProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * DownloadTaskManager is async task control download file.
 * 
 */
public class DownloadTaskManager extends AsyncTask<String, Integer, String>{
	    DownloadInterface downloadInterface;
        private TextProgressBar mProgressbar;
        private ImageView img_pause ;

        // resume download
	    boolean resume =true;
        // pause download
        boolean pause = false ;
	    /*  input stream   */
	    BufferedInputStream  input = null;
	    /*  output stream input  */
	    RandomAccessFile output = null;
	    HttpURLConnection connection = null;
	    /*  size     */
		long downloadedSize = 0;
        /* file length */
		long fileLength  ;
		/**
		 * Name of the file inside the cache directory, and the value passed to onComplete.
		 */
		String Filename = "";
        /* WakeLock  */
	    private PowerManager.WakeLock mWakeLock;
	    private Context context;
	    /*  id Download */
		private int id = 0;
		/**
		 * DownloadTaskManager constructor.
		 * @param mContext
		 * @param prefix
		 * @param progressBar 
		 */
        public DownloadTaskManager(Context mContext,String prefix,TextProgressBar progressBar,ImageView pause) {
    
	        this.context = mContext;
            this.mProgressbar = progressBar;
            Filename = prefix;
            img_pause = pause ;
     
        }
        /**
         * id is only stored and returned; nothing in this class reads it.
         */
        public int getId() {
			return id;
		}
        public void setId(int id) {
			this.id = id;
		}
        /**
         * set event listener dwonload
         * @param _downloadInterface
         */
		public void setOnDownload(DownloadInterface _downloadInterface){
		        this.downloadInterface = _downloadInterface ;
	    }
		/***
		 * hide View
		 */
		public void setInvisibleView(){
			// Hides the progress bar and pause image without stopping the download.
			mProgressbar.setVisibility(View.INVISIBLE);
			img_pause.setVisibility(View.INVISIBLE);
		}
        @SuppressWarnings("deprecation")
		@SuppressLint("Wakelock")
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
              mProgressbar.setVisibility(View.VISIBLE);
            img_pause.setVisibility(View.VISIBLE);
            img_pause.setImageResource(R.drawable.pause_over);
              // take Wake
              PowerManager pm = (PowerManager) context
                      .getSystemService(Context.POWER_SERVICE);
              mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                      getClass().getName());
              // The lock has no timeout, so it is held until onPostExecute or onCancelled releases
              // it.
              mWakeLock.acquire();
     
        }
        

        
        @SuppressWarnings("deprecation")
		@Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressbar.setIndeterminate(false);
            // Progress is always out of 100, so the value shown is a percentage.
            mProgressbar.setMax(100);
            mProgressbar.setProgress(progress[0]);
            mProgressbar.setText(progress[0].intValue()+"%");
        }
        
        
  		@SuppressWarnings("deprecation")
		@Override
        protected String doInBackground(String... sUrl) {

            try {
            	
            	// The file lives in the cache directory given by FragmentManage, so a later run
            	// with the same prefix finds the partial file and resumes it.
            	File outputFileCache =  new File(FragmentManage.getCacheDirectoryForEpub(context), Filename) ;
            	//url 
            	URL url = new URL(sUrl[0]);
            	connection = (HttpURLConnection)url.openConnection();

            	// resume from the size already on disk
                if (outputFileCache.exists()
                		&& outputFileCache.length() > 0) {
                	 
                	connection.setAllowUserInteraction(true);
                	// A file already holding, say, 5000 bytes asks for "bytes=5000-", the rest
                	// from that offset.
                	connection.setRequestProperty("Range", "bytes=" + outputFileCache.length() + "-");
                	 
                }
            	connection.setConnectTimeout(14*1000);
            	// Connect and read waits are limited to 14 and 20 seconds; a timeout ends the task
            	// with the exception text.
            	connection.setReadTimeout(20*1000);
            	connection.connect();
            	
            	 // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if ( connection.getResponseCode() / 100 != 2) {
                	// A non-2xx reply ends the task with this text; a 416 reply, which a server
                	// sends when the range starts past the end, is treated as complete in
                	// onPostExecute.
                	return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                connection.getHeaderFields();
                String	range = connection.getHeaderField("Content-Range");
               if(range  !=  null){
            	   // A value such as "bytes 5000-9999/10000" loses its first six characters and is
            	   // split at the dash, giving 5000. Without the header the partial file is
            	   // deleted, so the reply is written from offset 0 into a fresh file.
            	   downloadedSize =  Long.valueOf(range.substring("bytes=".length()).split("-")[0]);
               }else if(outputFileCache.exists()){
            	   outputFileCache.delete();
               }
               // Total length is the resumed offset plus this response's length, e.g. 5000 + 5000
               // = 10000; if the length is unknown, getContentLength returns -1 and no progress
               // is shown.
               this.fileLength = downloadedSize+connection.getContentLength() ;

                // start download
                input  = new BufferedInputStream(connection.getInputStream());
                output = new RandomAccessFile(outputFileCache, "rw");
                
                // Writes start at the resumed offset, after the bytes already in the file.
                output.seek(downloadedSize);
                
                byte data[] = new byte[4096];
                int count;
                int progressl = 0;
                
                Log.d("","seek = " + downloadedSize);
                Log.d("","outputFileCache = " + outputFileCache.length());
                Log.d("","fileLength = " + fileLength);
                
                // The loop ends at the end of the stream or once progress reaches 100.
                while ((count = input.read(data, 0, data.length)) != -1 && progressl != 100) {

                    // Pausing blocks this thread on input until wakeUp clears the flag and calls
                    // notify; a wakeUp that comes before wait() leaves nothing to wait for.
                    if (pause) {
                        synchronized (input) {
                            while (pause) input.wait();
                        }
                    }

                    // Check if async task was cancelled, say no more and exit
                    // thread
                    if (isCancelled()) {
                 	   // After a cancel, AsyncTask calls onCancelled instead of onPostExecute, and
                 	   // the finally block still closes the output and disconnects.
                 	   input.close();
                 	   return null;
                    }
                    
 					downloadedSize += count;
					// writing to file
 					output.write(data, 0, count);

					if (connection.getContentLength() >= 0) {
						// E.g. 7500 of 10000 bytes gives 75; with an unknown length no progress is
						// published.
						progressl =  (int) (downloadedSize*100/fileLength);
						publishProgress(progressl);
					}
                }
            
            } catch (Exception e) {
                Log.i("",e.toString());
               
                // The exception text becomes the result passed to onException, unless it contains
                // 416.
                return  e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
	                if (input != null)
	                    input.close();
                } catch (IOException ignored) {
                }
                
	            if (connection != null)
	                connection.disconnect();
            }
			// A null result means the download finished.
			return null;
        }

        @Override
        protected  void onPostExecute(String result){
            // Releases the wake lock taken in onPreExecute on every result; after a cancel
            // onCancelled releases it instead.
            mWakeLock.release();
            if (result != null){
                // Any result containing 416 counts as complete, so the views are hidden and
                // onComplete gets the file name.
                if(result.contains("416")){
                	mProgressbar.setVisibility(View.INVISIBLE);
	                img_pause.setVisibility(View.INVISIBLE);
                	downloadInterface.onComplete(Filename);
                }else {
                	mProgressbar.setVisibility(View.INVISIBLE);
	                // On failure the pause button stays visible but shows the replay image.
	                img_pause.setImageResource(R.drawable.replay);	                
                	 downloadInterface.onException(result);
                }
            }else{
            	mProgressbar.setVisibility(View.INVISIBLE);
                img_pause.setVisibility(View.INVISIBLE);
                downloadInterface.onComplete(Filename);

            }

        }
        
        
        @Override
        protected void onCancelled(String result) {
            // No listener call is made on cancel; only the wake lock is released.
            mWakeLock.release();
        }

        /**
         * Before the stream is open there is nothing to wait on, so it returns false; otherwise
         * the flag takes effect at the next read.
         */
        public boolean pauseMyTask()
        {
             if (input != null){
                     pause = true;
	                 img_pause.setImageResource(R.drawable.play_over);
	                 return  true ;
             } else return false;
        }
        /**
         * Clearing the flag and notifying under the same monitor as the wait loop wakes the paused
         * worker.
         */
        public boolean wakeUp()
        {
             if (input != null){

                     synchronized (input) {
                             pause = false;
                             input.notify();
	                         img_pause.setImageResource(R.drawable.pause_over);
	                         return true ;
	                }
              } else return false;
        }
        
	    /**
	     * Reports the flag set by pauseMyTask and cleared by wakeUp.
	     */
	    public boolean getPause() {
			return pause;
		}
}
