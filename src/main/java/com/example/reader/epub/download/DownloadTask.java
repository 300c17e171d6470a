package com.example.reader.epub.download;

import android.os.AsyncTask;
import android.util.Log;

import com.example.reader.epub.interface2.Constant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * DownloadTask is async task download file.
 * It saves the downloaded stream to the target file.
 *
 */
public class DownloadTask extends AsyncTask<String, Integer, InputStream> implements Constant {
	          
        /**
         * Counts streams written by onPostExecute, used only for the log.
         */
        int i = 0;
	    private int status = 0;
	    String Url;


	    public DownloadTask()	{
		        
	    } 

       public DownloadTask(File Filedir) {
          reference = new WeakReference<File>(Filedir);

      }

	    /**
         * listener download interface
	     */
      AdownloadPageInterface pageInterface;

	    public interface AdownloadPageInterface{
	        void  downloadComplete();
            void  downloadError();
        }
        /*
         * listener download event
         */
         public void setADownloadListener(AdownloadPageInterface adownloadPageInterface){
	         this.pageInterface = adownloadPageInterface;
         }

		@Override
		protected InputStream doInBackground(String... sUrl) {

                // With no target file, each URL is paired by index with
                // DownloadEbookPageFile.tempFilepath; URLs beyond that list are skipped by the
                // IndexOutOfBoundsException catch.
                if (reference == null) {
                    Log.e("","DownloadEbookPageFile download size- " + sUrl.length);
                    for ( int i = 0 ; i < sUrl.length ; i++ ) {
                        try {
                            Url = sUrl[i];
                            // held here as well, so the weak reference keeps the page until it is written
                            batchTarget = new File(DownloadEbookPageFile.tempFilepath.get(i));
                            reference = new WeakReference<File>(batchTarget);
                            // Each stream is written on this background thread, because
                            // downloadFileExecute calls onPostExecute itself.
                            downloadFileExecute(Url);
                        } catch (IndexOutOfBoundsException e) {

                        } catch (Exception e) {
                            Log.e("hide text Error", e.toString());
                        }
                    }
                    // the batch wrote its pages itself, so the null result is no error
                    status = 49;
                } else {
                        Url = sUrl[0];
                    // An existing file is not downloaded again; status 49 marks this, as it
                    // marks a finished batch, so onPostExecute does not report an error for the
                    // null result.
                    if (!reference.get().exists()) {
                        return downloadFileExecutePage(Url);
                    } else {
                         // page already on disk, no error to report
                         status = 49;
                            return null;
                    }
                }
            return null;
        }

	    @Override
	    protected void onPostExecute(InputStream in) {
	        if (!isCancelled()) {
	            if (in != null) {
	                File target = null;
	                File part = null;
	                // The target is held weakly, so if it has been collected the stream is neither
	                // written nor closed.
	                if (reference.get() != null) {

	                    try {

	                        target = reference.get();
	                        // The reply is written beside the target and takes its name once read,
	                        // so a page is never seen empty, even while it is fetched again.
	                        part = File.createTempFile(target.getName(), null, target.getParentFile());
	                        bos = new BufferedOutputStream(new FileOutputStream(part), 1024 * 4);
	                        byte[] data = new byte[1024 * 4];
	                        int x;
	                        try {
	                                while ((x = in.read(data, 0, data.length)) != -1) {
	                                    bos.write(data, 0, x);
                                    }
                                // Counts only streams read to the end without an IOException.
                                i++;

                                Log.e("pageComplete", i + "");
                                    bos.flush();
	                                bos.close();

	                        } catch (IOException e) {
	                            e.printStackTrace();

	                        }
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    } finally {
	                        try {
	                            if (bos != null)
	                                bos.close();
	                            if (in != null)
	                                in.close();
	                        } catch (IOException ignored) {
	                        }

	                            // An empty part is deleted rather than reported as complete, so a
	                            // failed write leaves no zero-length page behind.
	                            if(part != null && part.length() >0 && part.renameTo(target)){
	                                if(pageInterface != null)
	                                pageInterface.downloadComplete();
                            }
                            else if (part != null)
                                part.delete();

	                    }
	                }
	            } else {
	                if (pageInterface != null) {
                        // A null stream means a failed connection or a non-2xx status, unless
                        // status is 49.
                        if(status != 49) {
                            pageInterface.downloadError();
                        }
	                }
	            }
	            super.onPostExecute(in);
	        }
	    }


	   WeakReference<File> reference;
	   File batchTarget;
	    BufferedOutputStream bos ;


	    public InputStream downloadFileExecute(String Url){

	        URL url;
			try {
				url = new URL(Url);

		        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		        
		        urlConnection.connect();
		        
		        // expect HTTP 200 OK, so we don't mistakenly save error report
	            // instead of the file
	            if ( urlConnection.getResponseCode() / 100 == 2) {
                    InputStream in = urlConnection.getInputStream();
                    onPostExecute(in);
	            }
				
			} catch (IOException e) {
					e.printStackTrace();

			}   
			return null;
		}

        // Opens the page stream; onPostExecute writes it to the target file
        public InputStream downloadFileExecutePage(String Url){

            URL url;
            InputStream inputStream = null;
            try {
                url = new URL(Url);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if ( urlConnection.getResponseCode() / 100 == 2) {
                     inputStream = urlConnection.getInputStream();
                }

            } catch (IOException e) {
                e.printStackTrace();

            }
            return inputStream;
        }
 }
