/*
 * Fetches an ebook page file with DownloadTask into a given target file and, once the file is
 * written, decodes it through HTMLPageDecodeEbook into the supplied HandlePageHtml. In portrait
 * the downloaded file is decoded alone. In landscape the page number taken from the file name
 * chooses between page 1 alone, the last page alone, or an even page paired with the next one.
 * Download errors only show a toast. The static lists give a toggle check per file path or URL and
 * must be created by their set methods before the check methods run, since DownloadTask reads file
 * paths from the first list by index.
 */
package com.example.reader.epub.download;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.example.reader.epub.helper.HTMLPageDecodeEbook;
import com.example.reader.epub.helper.HandlePageHtml;
import com.example.reader.epub.helper.ManageEBook;

import java.io.File;
import java.util.ArrayList;

public class DownloadEbookPageFile {
		
		/**
		 * The policy is set on the thread that builds the object, not on the object, so it stays
		 * in force for all later work on that thread.
		 */
		public DownloadEbookPageFile() {
			if (Build.VERSION.SDK_INT > 9) {
			    // allow network calls on the calling thread
			    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			    StrictMode.setThreadPolicy(policy);
		    }			
		}
		
        public void callToat(Context mContext){
            Toast.makeText(mContext, "error Connection"
                    , 200).show();
        }

        /**
         * The listener below runs only if DownloadTask actually wrote targetFile; when that file
         * already exists the task reports neither completion nor error, so nothing is decoded.
         */
        public void DownloadFile(final Context  mContext,final String nameFile,final String parentFile,final HandlePageHtml handlePageHtml
                ,String url,File targetFile){
            DownloadTask  downloadTask = new DownloadTask(targetFile);
            downloadTask.setADownloadListener(new DownloadTask.AdownloadPageInterface() {

                public void downloadComplete() {
 
                    if(handlePageHtml != null) {
                	    // mContext must be an Activity here, or the cast on the next line throws.
                	    DisplayMetrics dm = new DisplayMetrics();
                	    ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                	    int screenWidth = dm.widthPixels;
                	    int screenHeight = dm.heightPixels;

                	    // landscape shows two pages side by side
                	    if(screenWidth > screenHeight)
                	    {
        					HTMLPageDecodeEbook encode ;
        					String currentURLString;
        					// The page number is the text after the last underscore up to the
        					// first dot, e.g. a name ending in "_page_4.ebooks" gives "4"; a last
        					// part without a dot makes substring throw.
        					String[] spit = nameFile.split("_");
        					String page = spit[(spit.length-1)];
        					page = page.substring(0, page.indexOf("."));

        	                String cid = ManageEBook.vectorList.getCid();
        	                String bid = ManageEBook.vectorList.getBid();

                             // Page count used to tell whether an even page is the last one.
                             int sizeArray = ManageEBook.vectorList.getListFileContent().size();

                             // Odd pages above 1 match neither branch, so in landscape nothing is
                             // decoded for them. Page 1 is decoded alone, reusing the file on disk
                             // or fetching it again through a new instance.
                             if (Integer.parseInt(page) == 1){
                                 String ImgEbook = "ebooks_" + bid + "_page_" + page ;
                                 File targetFile = new File(parentFile + "/" + ImgEbook + ".ebooks");

                                 if (targetFile.exists()) {
                                     encode = new HTMLPageDecodeEbook(mContext, nameFile, parentFile, handlePageHtml);
                                     encode.execute(targetFile.getPath());
                                 } else {
                                     currentURLString = "https://api.reader-pages.example/android-get-page.php";
                                     currentURLString += "?cid=" + cid + "&bid=" + bid + "&p=" + page;
                                     //download page ebook.
                                     new DownloadEbookPageFile().
                                             DownloadFile(mContext,nameFile, parentFile, handlePageHtml, currentURLString, targetFile);
                                 }
                             }
                             else if (Integer.parseInt(page) % 2 == 0) {

                                 // last page is shown alone
                                 if(Integer.parseInt(page) == sizeArray){
                                     // E.g. page 10 of 10 has no right-hand partner and is decoded
                                     // by itself.
                                     String ImgEbook = "ebooks_" + bid + "_page_" + page;
                                     File targetFile = new File(parentFile + "/" + ImgEbook + ".ebooks");

                                     encode = new HTMLPageDecodeEbook(mContext, nameFile, parentFile, handlePageHtml);
                                     encode.execute(targetFile.getPath());

                                 } else {


                                     // E.g. page 4 is decoded together with page 5; whether the
                                     // second file exists is not checked here.
                                     String ImgEbook = "ebooks_" + bid + "_page_" + page;
                                     String ImgEbook2 = "ebooks_" + bid + "_page_" + (Integer.parseInt(page) + 1);

                                     File targetFile = new File(parentFile + "/" + ImgEbook + ".ebooks");
                                     File targetFile2 = new File(parentFile + "/" + ImgEbook2 + ".ebooks");
                                     HTMLPageDecodeEbook encodeEbook;
                                     encodeEbook = new HTMLPageDecodeEbook(mContext, nameFile, parentFile, handlePageHtml);
                                     encodeEbook.execute(targetFile.getPath(), targetFile2.getPath());

                                 }

                             }


        			}
                	else 
                	{
                		HTMLPageDecodeEbook encode = new HTMLPageDecodeEbook(mContext, nameFile, parentFile, handlePageHtml);
    					encode.execute(targetFile.getPath());
                	}
                 }
                  }

                public void downloadError() {

                    callToat(mContext);
                }
            });
            // Because the task was built with a target file, it takes its single-page path and
            // uses only this URL.
            downloadTask.execute(url);
        }

    public static ArrayList<String> tempFilepath ;
    // ordering file
    public  static void setFileCache(){
        tempFilepath = new ArrayList<String>();
    }

    /**
     * Toggles the path: the first call adds it and returns true, the next removes it and returns
     * false, and a third adds it again.
     */
    public static boolean chkTargetFile(File target){
        boolean Check = true;
        if(tempFilepath.contains(target.getPath())) {
            tempFilepath.remove(target.getPath());
            Check = false;
        }else {
            tempFilepath.add(target.getPath());
        }
        return  Check;
    }
    // ordering Url download
        public static ArrayList<String> TargetURL;

        public static void setTargetURL(){
            TargetURL = new ArrayList<String>();
        }

        /**
         * Same toggle as chkTargetFile, over the URL list created by setTargetURL.
         */
        public static boolean chkTargetURL(String targetURL){
            boolean Check = true;
            if(TargetURL.contains(targetURL)) {
                TargetURL.remove(targetURL);
                Check = false;
            }else {
                TargetURL.add(targetURL);
            }
            return  Check;
        }
    }
