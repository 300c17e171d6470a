/*
 * Opens one book for reading and records where the reader stopped. onCreate loads the book's shelf
 * header from internal storage, or builds it from the intent extras and saves it. It then shows a
 * first-run dialog, if one is due, before ReadFile. ReadFile either builds or restores the
 * page-file list for an image ebook and starts FragmentMainEbook, or starts FragmentMainEpub.
 * Before either reader starts, a static callback is registered so it can send back a page index to
 * crop as a quote, to finish at, or a request to open the quote screen. finish returns the book id
 * and page index as the result, writes the index into the header file, and sends or queues the
 * pointer update.
 */
package com.galneren.ebooks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.reader.epub.EpubSerialization;
import com.example.reader.epub.FragmentMainEpub;
import com.example.reader.epub.ebook.FragmentMainEbook;
import com.example.reader.epub.helper.FragmentManage;
import com.example.reader.epub.helper.ManageEBook;
import com.example.reader.epub.helper.ManageEpub;
import com.example.reader.epub.helper.VectorList;
import com.example.reader.epub.interface2.CallEndInteface;
import com.galneren.ebook.control.Dialog_HowtoQuote;
import com.galneren.ebook.control.LoadAPIResultString;
import com.galneren.ebook.control.SaveLastPageObject;
import com.galneren.ebooks.event.OnLoadResultFromHttpGet;
import com.galneren.ebooks.image2ebooks.EbooksPageFile;
import com.galneren.ebooks.model.ModelSaveUrl;
import com.galneren.ebooks.model.Model_Customer_Detail;
import com.galneren.ebooks.model.Model_EBook_Shelf_List;
import com.galneren.ebooks.model.UriResultImageCrop;
import com.galneren.ebooks.utils.AsyncTask_FetchURL;
import com.galneren.ebooks.utils.HowtoQuote;

import it.sephiroth.android.library.imagezoom.ImageViewTouch_Crop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Vector;

@SuppressLint("NewApi")
public class Page_Image_Slide extends Activity{
	 AlertDialog alertDialog;
	 /**
	  * Holds the raw encoded bytes of the page being cropped, so the background decoder can fetch
	  * them by key.
	  */
	 private LruCache<String, byte[]> mMemoryCache;
	 private static final int CROP_FROM_CAMERA = 2;
	 private Context mContext;
	 private static final int PICK_FROM_CAMERA = 0;
	 private static final int PICK_FROM_ALBUM = 1;
	 /**
	  * Result code given to setResult in finish, alongside the "bid" and "pointer" extras.
	  */
	 private static final int SAVE_LAST_PAGE = 100;
	 /**
	  * Page the reader last reported through isQuote or isEnd. It names the page file to crop and
	  * is the pointer returned and saved on finish; it stays 0 if no callback arrived.
	  */
	 private int pageIndex;
	 int mProgressStatus = 0;
	 int delay = 500;
	 private Model_Customer_Detail customerDetail;
	 private Model_EBook_Shelf_List modelEbooks;
	 private String cid ;
	 private String Pointer;
	 private String Pages;
	 private String Name;
	 private String bid;
	 AsyncTask_FetchURL asyncTask_FetchURL;

	 private RelativeLayout relative_imagecrop;
	 private ImageViewTouch_Crop image_cropView;
	 public static boolean click = false;
	 /**
	  * Static switch between the image-ebook path and the epub path, read by ReadFile and
	  * doCropPhotoAction.
	  */
	 public static boolean isEbook=false;
	 SharedPreferences preferences; 
	 ProgressDialog progressDialog = null;
 	 static boolean hide = false;
	 private EbooksShelfHeaderFile headerFile;
	 /**
	  * Key of the one entry addBitmapToMemoryCache keeps, removed before the next page is stored.
	  */
	 private String lastKey ="";
	 public static Handler handler = new Handler();

	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  	super.onCreate(savedInstanceState);
	  	// Window features must be requested before setContentView, so these two calls have to come
	  	// first.
	  	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  	setContentView(R.layout.layout_main_imageview2);
		mContext = this;

		ActivityManager mngr = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		 int memClass = mngr.getMemoryClass();
		 // One eighth of the app's memory class in bytes; for example, a memory class of 64 gives
		 // 64 * 1048576 / 8 = 8388608.
		 int memSize = (int)((1024*1024)*memClass)/8;
		  mMemoryCache = new LruCache<String, byte[]>(memSize) ;
		 
		Bundle b = this.getIntent().getExtras();
		// modelEbooks, which later steps read, is only assigned inside this block.
		if (b!=null){
			// Bundle.getInt yields 0 when "bid" is absent; for bid 42 the header file is
			// "ebooks_42.galneren" in the app's files directory.
			bid = String.valueOf(b.getInt("bid"));
			String filehead = "ebooks_"+ bid +".galneren";
			File obj = new File(this.getFilesDir().getAbsoluteFile()+"/"+filehead);
			 try{
			  headerFile = Class_Manage.LoadEbooksShelfHeaderFile(this, obj);
			  modelEbooks = headerFile.getModelShelf();
			  customerDetail = headerFile.getModelCustomer();
			 }catch(NullPointerException e){
			  modelEbooks = (Model_EBook_Shelf_List) b.get("model");
		   	  customerDetail = (Model_Customer_Detail) b.get("customer");
			  EbooksShelfHeaderFile save = new EbooksShelfHeaderFile(modelEbooks, customerDetail);
			  Class_Manage.SaveEbooksObject(this, save,filehead);
			 }finally{
			  // Runs on both paths and creates the book's external folder if it does not exist.
			  getCacheDirectory(this,modelEbooks.getBID());
			 }
		}

		relative_imagecrop = (RelativeLayout) findViewById(R.id.RelativeLayout_imagecrop);
		image_cropView = (ImageViewTouch_Crop) findViewById(R.id.imageview_crop_background);
		relative_imagecrop.setVisibility(View.INVISIBLE);

		// The customer id comes from the shared customer detail, not from the header's customer.
		cid = String.valueOf(Shared_Object.getCustomerDetail.getCID());
 	    Pointer = String.valueOf(modelEbooks.getPointer());
 	    Pages = String.valueOf(modelEbooks.getPages());
 	    Name = modelEbooks.getName();
  	    preferences = getApplicationContext().getSharedPreferences(HowtoQuote.PREFS_NAME, MODE_PRIVATE);
		boolean FristApp = preferences.getBoolean(HowtoQuote.fristApp, false);
 	    // On first use ReadFile runs only from the dialog's cancel listener, which also stores the
 	    // flag so later openings skip the dialog.
 	    if(!FristApp){
 	    	Dialog_HowtoQuote quote=new Dialog_HowtoQuote(this, R.style.PauseDialog);
 	    	quote.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					SharedPreferences.Editor e=preferences.edit();
					e.putBoolean(HowtoQuote.fristApp, true);
					e.commit();
					ReadFile();
				}
			});
 	    	quote.show();
 	    }else{
 	 		ReadFile();
 	    }

	 }
	 
	 private void ReadFile(){
			
		 if(isEbook){

			 // A folder named by the book id in the ebook cache marks whether this book's page
			 // list was already saved.
			 File ChkFileList = new File(FragmentManage.getCacheDirectoryForEbook(mContext),bid);

			if (!ChkFileList.exists()){
				 Log.v("", "file not found");
				// A new folder means a first opening. If mkdirs fails, the method returns without
				// starting a reader.
				if (ChkFileList.mkdirs()) {
					Log.v("",
							"create directory ");

					ManageEBook.listFileContent = new Vector<File>();
			 	    // One file per page, numbered from 1; with Pages "3" and bid "42" the names
			 	    // run from ebooks_42_page_1.ebooks to ebooks_42_page_3.ebooks.
			 	    for (int i = 0; i < Integer.parseInt(Pages); i++) {
						int pageindex = i + 1;
						String fileEncode = "ebooks_" + bid + "_page_"+ pageindex + ".ebooks";
						String EbookFile = FragmentMainEbook.Storage+ FragmentMainEbook.EBOOK_FILE+ fileEncode;
						ManageEBook.listFileContent.add(new File(EbookFile));
					}
					// Both branches do the same steps with the model's pointer and differ only in
					// the toast text.
					if(modelEbooks.getBackToFront()){
						Toast.makeText(getApplicationContext(),"true", Toast.LENGTH_LONG).show();
						VectorList vectorList = new VectorList();
						vectorList.setListFileContent(ManageEBook.listFileContent);
						vectorList.setParentFile(ChkFileList.getAbsolutePath());
						vectorList.setBid(bid);
						vectorList.setCid(cid);
						vectorList.setPointer(Pointer);
						ManageEBook.setFilename(Name);
						ManageEBook.SaveVectorList(mContext,vectorList,bid);
						ManageEBook.LoadConf(vectorList);
						intentMainFragmentEbook();
					}else if(!modelEbooks.getBackToFront()){
						Toast.makeText(getApplicationContext(),"fasle", Toast.LENGTH_LONG).show();
						VectorList vectorList = new VectorList();
						vectorList.setListFileContent(ManageEBook.listFileContent);
						vectorList.setParentFile(ChkFileList.getAbsolutePath());
						vectorList.setBid(bid);
						vectorList.setCid(cid);
						vectorList.setPointer(Pointer);
						ManageEBook.setFilename(Name);
						ManageEBook.SaveVectorList(mContext,vectorList,bid);
						ManageEBook.LoadConf(vectorList);
						intentMainFragmentEbook();
					}
				}else return;
			}else {
				
				// The folder exists, so the list saved on an earlier opening is restored.
				VectorList vectorList = ManageEBook.ResotoreVectorList(mContext, bid);
				// A restored list with no page files is rebuilt as on a first opening.
				if(null == vectorList.getListFileContent()){
					
					ManageEBook.listFileContent = new Vector<File>();
			 	    for (int i = 0; i < Integer.parseInt(Pages); i++) {
						int pageindex = i + 1;
						String fileEncode = "ebooks_" + bid + "_page_"+ pageindex + ".ebooks";
						String EbookFile = FragmentMainEbook.Storage+ FragmentMainEbook.EBOOK_FILE+ fileEncode;
						ManageEBook.listFileContent.add(new File(EbookFile));
					}
					if(modelEbooks.getBackToFront()){
						Toast.makeText(getApplicationContext(),"True2", Toast.LENGTH_LONG).show();
						VectorList vectorList2 = new VectorList();
						vectorList2.setListFileContent(ManageEBook.listFileContent);
						vectorList2.setParentFile(ChkFileList.getAbsolutePath());
						vectorList2.setBid(bid);
						vectorList2.setCid(cid);
						// In this branch the pointer is set to the page count, such as "3",
						// instead of the saved pointer.
						vectorList2.setPointer(Pages);
						ManageEBook.setFilename(Name);
						ManageEBook.SaveVectorList(mContext,vectorList2,bid);
						ManageEBook.LoadConf(vectorList2);
						intentMainFragmentEbook();
					}
					else if(!modelEbooks.getBackToFront()){
						VectorList vectorlist2 = new VectorList();
						vectorlist2.setListFileContent(ManageEBook.listFileContent);
						vectorlist2.setParentFile(ChkFileList.getAbsolutePath());
						vectorlist2.setBid(bid);
						vectorlist2.setCid(cid);
						vectorlist2.setPointer(Pointer);
						ManageEBook.setFilename(Name);
						ManageEBook.SaveVectorList(mContext,vectorlist2, bid);
						ManageEBook.LoadConf(vectorlist2);
						intentMainFragmentEbook();
					}return;
				}
				ManageEBook.setFilename(Name);
				ManageEBook.LoadConf(vectorList);
				intentMainFragmentEbook();
			}
		}else{
			 intentMainFragmentEpub();
		 }
		 
	 }
	 
	 private void intentMainFragmentEpub(){
		 // The listener is static on the reader class and is set before the reader starts, so its
		 // callbacks reach this instance. Integer.parseInt throws on a non-numeric page string.
		 FragmentMainEpub.setOnEndListener(new CallEndInteface() {
				
				@Override
				public void isQuote(String Pageindex) {
					pageIndex = Integer.parseInt(Pageindex);
					doCropPhotoAction();
				}
				
				@Override
				public void isEnd(String Pageindex){
					Log.e("","pageindex ="+Pageindex);
					pageIndex = Integer.parseInt(Pageindex);
					// finish returns the result and saves this page as the pointer.
					finish();
				}

				@Override
				public void gotoQuote() {
					// Hides the crop overlay before the quote screen opens over it.
					clearView();
					Intent intent = new Intent(Page_Image_Slide.this, Activity_Quote.class);
	        		intent.putExtra("model", modelEbooks);
				    startActivity(intent);
				    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					
				}
			});
		 Intent intentEpub = new Intent(this,FragmentMainEpub.class);
		 // The epub reader receives the name with "epub" appended; the ebook reader receives the
		 // plain name.
		 intentEpub.putExtra("name",Name+"epub");
 		 startActivity(intentEpub);
 		 
	 }
	 private void intentMainFragmentEbook(){
		FragmentMainEbook.setOnEndListener(new CallEndInteface() {
			
			@Override
			public void isQuote(String Pageindex) {
				Log.e("","isQuote pageindex ="+Pageindex);
				pageIndex = Integer.parseInt(Pageindex);
				doCropPhotoAction();
			}
			
			@Override
			public void isEnd(String Pageindex){
				Log.e("","pageindex ="+Pageindex);
				pageIndex = Integer.parseInt(Pageindex);
				finish();
			}
			
			@Override
			public void gotoQuote() {
				clearView();
				Intent intent = new Intent(Page_Image_Slide.this, Activity_Quote.class);
        		intent.putExtra("model", modelEbooks);
			    startActivity(intent);
			    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				
			}
		});
 		Intent intentEbook = new Intent(this,FragmentMainEbook.class);
		intentEbook.putExtra("name",Name);
 		startActivity(intentEbook);
 		
 	    
	 }
	 
		/**
		 * The result is set before super.finish so the caller receives it. For BID 42 and page 7
		 * the extras are bid "42" and pointer "7", and saveLastPage then persists the same page.
		 */
		@Override
		public void finish() {
			Intent intent = new Intent();
			intent.putExtra("bid",""+modelEbooks.getBID());
			intent.putExtra("pointer",""+pageIndex);
			setResult(SAVE_LAST_PAGE, intent);
			super.finish();
			saveLastPage();
		}

	 /**
	  * Creates a per-book folder under external storage if it is missing; the Context argument is
	  * not read.
	  */
	 private void getCacheDirectory(Context context, int BID) {
	     File mCacheCrop = new File(Environment.getExternalStorageDirectory()+"/bookshelf.example/"+BID);
	     if (!mCacheCrop.exists())
	    	 { mCacheCrop.mkdirs(); Log.e(AppMain.getTag(), "Shared_Object - Prepare Directory" + mCacheCrop.getAbsolutePath() ); }
	  }

 	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	/**
	 * Reloads the header from its file rather than using the fields, sets the pointer, and saves
	 * it back under the name built from the model's BID.
	 */
	private void saveLastPage(){
		
		try{
			String filehead = "ebooks_"+ bid +".galneren";
			File obj = new File(this.getFilesDir().getAbsoluteFile()+"/"+filehead);
			headerFile = Class_Manage.LoadEbooksShelfHeaderFile(this, obj);
			modelEbooks = headerFile.getModelShelf();
			customerDetail = headerFile.getModelCustomer();
			modelEbooks.setPointer(pageIndex);
			headerFile.setModelShelf(modelEbooks);
			headerFile.setModelCustomer(customerDetail);
			Class_Manage.SaveEbooksObject(this, headerFile, "ebooks_"+modelEbooks.getBID()+".galneren");

			// In offline mode the update is stored as a ModelSaveUrl keyed by the book id;
			// otherwise it is sent now. For bid 42, cid 5 and page 7 the query is
			// bid=42&cid=5&pointer=7.
			if (Shared_Object.isOfflineMode) {
				String url = "http://api.bookshelf.example/update-bookshelf-pointer.ashx?";
				url += "bid="+modelEbooks.getBID();
				url += "&cid="+customerDetail.getCID();
				url += "&pointer="+pageIndex;
				
				ModelSaveUrl modelSaveUrl = new ModelSaveUrl(url, String.valueOf(modelEbooks.getBID()));
				SaveLastPageObject.SaveModel(Page_Image_Slide.this, modelSaveUrl);
			}else{
				String url = "http://api.bookshelf.example/update-bookshelf-pointer.ashx?";
				url += "bid="+modelEbooks.getBID();
				url += "&cid="+customerDetail.getCID();
				url += "&pointer="+pageIndex;
				
				LoadAPIResultString apiResultString = new LoadAPIResultString();
				apiResultString.setOnLoadResultMethodGet(new OnLoadResultFromHttpGet() {
					
					@Override
					public void complateResult(String result) {
						Log.i("saveLastPage", "saveLastPage result= "+result);
					}
				});
				// The response is only logged.
				apiResultString.execute(url);
			}
		}catch(NullPointerException e){
			Log.e("", "NullPointerException");
		}
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

	  if (event.getAction() == KeyEvent.ACTION_DOWN) {
	   switch (keyCode) {

	   case KeyEvent.KEYCODE_BACK:
		// Back while the crop overlay is visible closes the overlay, deletes the temporary crop
		// images and consumes the key; otherwise the activity finishes with a reverse slide.
		if (relative_imagecrop!=null && relative_imagecrop.getVisibility() == View.VISIBLE) {
			clearView();
			Class_Manage.DeleteAllImageCropTemp();
			return true;
		} else {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	    break;

	   default:
	    break;
	   }
	  }

	  // Reached after finish as well, so the key is reported as not handled there.
	  return false;
	 }
	 
	 private void clearView() {
		relative_imagecrop.setVisibility(View.INVISIBLE);
		image_cropView.setImageBitmapReset(null, false);
	 }

	 /**
	  * Writes the bitmap as an 80-quality JPEG to the crop cache, for example
	  * "image_crop14_5_9_42.jpg" at 14:05:09 for book 42. The URI is stored in AppMain and
	  * returned even if the write failed.
	  */
	 private Uri createSaveCropFile(Bitmap bmp) {
			Date date = new Date();
			File file = new File(Class_Manage.getCacheDirectoryForCrop(this),"image_crop" + date.getHours() + "_"+ date.getMinutes() + "_"+ date.getSeconds() + "_"+modelEbooks.getBID()+ ".jpg");
			Log.i("","file.getPath  "+file.getPath());
		try {
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file), bmp.getByteCount());
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
		bufferedOutputStream.flush();
		bufferedOutputStream.close();
		} catch (Exception e) {
		e.printStackTrace();
		}
		Uri uri = Uri.fromFile(file);
		AppMain.uri_imageCrop = uri;
		return uri;
	}
	 
	// Decodes the current page image, saves it as a crop file and opens Activity_Crop with the book id
	private void doCropPhotoAction() {
	 String filepath = Class_Manage.CURRENT_EBOOKS_FILE_PATH + "/" + modelEbooks.getBID();
	 // Serves both as the page file name, such as ebooks_42_page_7.ebooks, and as the memory-cache
	 // key.
	 final String key = "ebooks_" + modelEbooks.getBID()+ "_page_" + pageIndex+".ebooks";
	 filepath = filepath + "/" + key;
	 if (!isEbook) {
		 // an epub's page images are in its own folder
		 filepath = ManageEpub.vectorList.getParentFile() + "/image/ebooks_1_page_" + pageIndex + ".ebooks";
	 }
	 File f = new File(filepath);

		// If the page file is missing, this only logs and nothing opens.
		if (f.exists()) {
			EbooksPageFile result = EpubSerialization.deserializeEbooksAndStore(this, filepath);

			if (result != null) {
				try {
					// Copied into a final local so the anonymous task can pass the byte length to
					// the decoder.
					final int RawBitmapLengt = result.getRawBitmapLength();
					addBitmapToMemoryCache(key, result.getRawBitmap());
					System.gc();
					// Decoding runs in doInBackground off the main thread; onPostExecute then runs
					// on the main thread to save the JPEG and start the crop screen.
					new AsyncTask<String, Void, Bitmap>() {
						protected Bitmap doInBackground(String... params) {

							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inDither = false;
							options.inPurgeable = true;
							options.inInputShareable = true;
							options.inTempStorage = new byte[1024];
							// A sample size of 1 decodes at full resolution.
							options.inSampleSize = 1;
							return BitmapFactory.decodeByteArray(
									getBitmapFromMemCache(params[0]), 0,
									RawBitmapLengt, options);
						};

						@Override
						protected void onPostExecute(Bitmap result) {
							if (result != null) {
								UriResultImageCrop.setUri(Page_Image_Slide.this.createSaveCropFile(result));
								Log.e("", ""+UriResultImageCrop.getUri());
								if(isEbook){

								 	// The crop screen is started from the running reader activity,
								 	// so the crop result goes to that reader, not here.
								 	Intent intent = new Intent(FragmentMainEbook.fragmentMain, Activity_Crop.class);
								 	intent.putExtra("bid",""+modelEbooks.getBID());
									FragmentMainEbook.fragmentMain.startActivityForResult(intent, CROP_FROM_CAMERA);
								}else{
									Intent intent = new Intent(FragmentMainEpub.fragmentMain, Activity_Crop.class);
									intent.putExtra("bid",""+modelEbooks.getBID());
								 	FragmentMainEpub.fragmentMain.startActivityForResult(intent, CROP_FROM_CAMERA);
								}
									 	
							}
							super.onPostExecute(result);

						}
					}.execute(key);
				} catch (Throwable e) {
					System.gc();
				}
			}
		}else{
			Log.e("no image","no image: page  "+ pageIndex);
		}
	}
		 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Only RESULT_OK results go past this guard; a crop result is only logged.
	  if (resultCode != RESULT_OK)
	   return;	
	  if(resultCode == SAVE_LAST_PAGE){
		String pointer = data.getStringExtra("pointer");
		
	  }else{
		  switch (requestCode) {
		   case CROP_FROM_CAMERA:
		   Log.v("onActivityResult", "CROP_FROM_CAMERA");
		  break;
		  }
	  }
	 }
	 @Override
	 protected void onResume() {
		 // The quote screens leave a bundle behind. "reading" closes the crop overlay and clears
		 // the bundle so reading continues; "myquote" also finishes this activity, which saves the
		 // pointer.
		 Bundle bundle = Activity_QuoteShare.getBundleQuote();
		 if (bundle!=null && bundle.getBoolean("quote")){
		 if(bundle.getBoolean("reading")){
			clearView();
			Class_Manage.DeleteAllImageCropTemp();
			Activity_QuoteShare.clearBundle();
		 }
		 if(bundle.getBoolean("myquote")){
			 clearView();
			 Class_Manage.DeleteAllImageCropTemp(); 
			 finish();
			 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		 }	
		 }
		super.onResume();
	 }
	 
	 
	
	 /**
	  * Removing the previous key first leaves at most one entry stored through this method. If the
	  * same key arrives twice, it is removed and put back.
	  */
	 private void addBitmapToMemoryCache(String key, byte[] bitmap) {
		 try{
			 mMemoryCache.remove(lastKey);
		 }catch(Exception e){
			 
		 }
		 if (getBitmapFromMemCache(key) == null) {
			 lastKey = key;
			 mMemoryCache.put(key, bitmap);
		 }
	 }

	 
	 /**
	  * Returns null when the key is absent, which addBitmapToMemoryCache relies on.
	  */
	 private byte[] getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	 }
	 
}
