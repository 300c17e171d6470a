/*
 * Supplies thumbnail rows for a list of e-book pages, picking the layout from the screen shape
 * measured once in the constructor. In landscape, row 0 shows page 1 alone. Each even-numbered
 * page's row shows that page and the next one as a spread, and the other odd-page rows collapse to
 * GONE. In portrait, each row shows the file at that position in the vector. Images are found
 * under parentFile and decoded into the ImageViews by ImgDecodeThumnailEbook. The highlighted row
 * lives in a static field, so setHeightlight affects every instance and getHeightlight needs none.
 */
package com.example.reader.epub.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.reader.epub.R;
import com.example.reader.epub.helper.HandleThumnail;
import com.example.reader.epub.helper.ImgDecodeThumnailEbook;
import com.example.reader.epub.helper.ManageEBook;

import java.io.File;
import java.util.Vector;

public class AdapterArrayThumnailEbook  extends ArrayAdapter<String>{
	Vector<File> vecterFileContent;
	Context mContext;
	String parentFile;
	/**
	 * size caches the vector's count at construction, so later changes to the vector are not seen
	 * by getCount. Height and Widht are the pixel sizes given to each thumbnail ImageView.
	 */
	int size=0,Height=0,Widht=0;
	HandleThumnail handleThumnail;
	Handler handler = new Handler();
	int screenWidth; int screenHeight;
	ImgDecodeThumnailEbook decodeThumnail;
	/**
	 * Static, so it is shared by all instances; getView compares it with each row's position to
	 * choose the highlight border.
	 */
	private static int heightlight=0;
	String cid, bid;
	
	/**
	 * context must be an Activity, since it is cast to read window metrics. ManageEBook.vectorList
	 * must be non-null here, because its cid and bid are read once.
	 */
	public AdapterArrayThumnailEbook(Context context,int textViewResourceId, Vector<File> vecterFileContent, String parentFile, int Height, int Widht) {
		// No list is passed to the base adapter, so it holds no items; the overridden getCount
		// reports the cached size instead.
		super(context, textViewResourceId);
		this.mContext = context;
		this.Height	= Height;
		this.Widht	= Widht;
		
		this.vecterFileContent = vecterFileContent;
		this.parentFile = parentFile;
		this.size = vecterFileContent.size();

		// Orientation is decided only here: getView chooses landscape when the display is wider
		// than tall at construction time.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		cid = ManageEBook.vectorList.getCid();
		bid = ManageEBook.vectorList.getBid();
		
		decodeThumnail = new ImgDecodeThumnailEbook(context);
	};
	
	
	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById; myImage2 is only
	 * looked up in the landscape branch.
	 */
	static class ViewHolder {
		public LinearLayout landLayout;
		public ImageView myImage1;
		public ImageView myImage2;
		public TextView  tv_pageIndex;
	}


	public static int getHeightlight() {
		return heightlight;
	}

	@Override
	public int getCount() {
		// The expression always yields size unchanged.
		return size=(size==0)?0:size;
	}

	public void setHeightlight(int heightlight) {
		AdapterArrayThumnailEbook.heightlight = heightlight;
	}

	public void ChangeData(){
		notifyDataSetChanged();
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(screenWidth > screenHeight){
			// Landscape: pages shown as spreads (1, then 2-3, 4-5, ...)
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.list_thumnail, parent, false);
				holder.landLayout	= (LinearLayout) convertView.findViewById(R.id.land_thumnail);
				holder.myImage1 	= (ImageView) convertView.findViewById(R.id.myImage_thumnail1);
				holder.myImage2 	= (ImageView) convertView.findViewById(R.id.myImage_thumnail2);
				holder.tv_pageIndex	= (TextView) convertView.findViewById(R.id.txt_pageindex);
				// Both images of a new row get Widht x Height, and FIT_XY stretches each bitmap to
				// that box.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Widht, Height);
				holder.myImage1.setLayoutParams(param);
				holder.myImage2.setLayoutParams(param);
				holder.myImage1.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.myImage2.setScaleType(ImageView.ScaleType.FIT_XY);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			int Page =position+1;
			if(Page ==1){
				String ImgEbook = "ebooks_"+bid+"_page_"+Page;
				// In landscape, the path comes from bid and the page number, not from the vector;
				// for example, bid "7" and Page 1 give parentFile/ebooks_7_page_1.ebooks.
				File targetFile = new File(parentFile+"/"+ImgEbook+".ebooks");
				String filepath1=targetFile.getPath();
				// Visibility is restored because a recycled row may have been collapsed for an odd
				// page.
				holder.tv_pageIndex.setVisibility(View.VISIBLE);
				holder.landLayout.setVisibility(View.VISIBLE);
				holder.myImage1.setVisibility(View.VISIBLE);
				holder.myImage2.setVisibility(View.GONE);
				if(targetFile.exists()){
					decodeThumnail.setImgDecodeThumnail(holder.myImage1, filepath1);
				}else{
					// Clearing the bitmap keeps a recycled row from showing another page's
					// thumbnail when the file is missing.
					holder.myImage1.setImageBitmap(null);
				}
				holder.tv_pageIndex.setText(""+Page);
				if(heightlight ==position){
					holder.landLayout.setBackgroundResource(R.drawable.drawable_border_hlightlight_img);
				}else{
					holder.landLayout.setBackgroundResource(R.drawable.drawable_border_img);
				}
			}else{
				if(heightlight ==position){
					holder.landLayout.setBackgroundResource(R.drawable.drawable_border_hlightlight_img);
				}else{
					holder.landLayout.setBackgroundResource(R.drawable.drawable_border_img);
				}


				// An even page starts a spread: position 3 gives Page 4, which shows pages 4 and
				// 5.
				if(Page%2==0){
					// When the even page is the last one (for example, size 6 and Page 6), there
					// is no following page, so it is shown alone.
					if(Page==size){
						String ImgEbook = "ebooks_"+bid+"_page_"+Page;
						File targetFile = new File(parentFile+"/"+ImgEbook+".ebooks");
						String filepath1=targetFile.getPath();
						holder.tv_pageIndex.setVisibility(View.VISIBLE);
						holder.landLayout.setVisibility(View.VISIBLE);
						holder.myImage1.setVisibility(View.VISIBLE);
						holder.myImage2.setVisibility(View.GONE);
						if(targetFile.exists()){
							decodeThumnail.setImgDecodeThumnail(holder.myImage1, filepath1);
						}else{
							holder.myImage1.setImageBitmap(null);
						}
						holder.tv_pageIndex.setText(""+Page);
					}else{
						String ImgEbook = "ebooks_"+bid+"_page_"+Page;
						File targetFile = new File(parentFile+"/"+ImgEbook+".ebooks");
						String filepath1=targetFile.getPath();

						String ImgEbook2 = "ebooks_"+bid+"_page_"+(Page+1);
						File targetFile2 = new File(parentFile+"/"+ImgEbook2+".ebooks");
						String filepath2=targetFile2.getPath();
						holder.landLayout.setVisibility(View.VISIBLE);
						holder.myImage1.setVisibility(View.VISIBLE);
						holder.myImage2.setVisibility(View.VISIBLE);
						holder.tv_pageIndex.setVisibility(View.VISIBLE);
						
						if(targetFile.exists()){
							decodeThumnail.setImgDecodeThumnail(holder.myImage1, filepath1);
						}else{
							holder.myImage1.setImageBitmap(null);
						}
						if(targetFile2.exists()){
							decodeThumnail.setImgDecodeThumnail(holder.myImage2, filepath2);
						}else{
							holder.myImage2.setImageBitmap(null);
						}
						// Labels the spread as a range, for example "4 - 5".
						holder.tv_pageIndex.setText(""+Page+ " - " +(Page+1));
					}
				}else{
					// Odd pages are already shown in the previous spread
					holder.landLayout.setVisibility(View.GONE);
					// Odd pages after the first were drawn in the previous row, so this row is
					// hidden and its images are cleared to drop stale bitmaps.
					holder.myImage1.setVisibility(View.GONE);
					holder.myImage2.setVisibility(View.GONE);
					holder.tv_pageIndex.setVisibility(View.GONE);
					holder.myImage1.setImageResource(0);
					holder.myImage2.setImageResource(0);
				}

			}
		}else{
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.list_thumnail, parent, false);
				holder.landLayout	= (LinearLayout) convertView.findViewById(R.id.land_thumnail);
				holder.myImage1 	= (ImageView) convertView.findViewById(R.id.myImage_thumnail1);
				holder.tv_pageIndex	= (TextView) convertView.findViewById(R.id.txt_pageindex);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Widht, Height);
				holder.myImage1.setLayoutParams(param);
				holder.myImage1.setScaleType(ImageView.ScaleType.FIT_XY);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// In portrait, the highlight border goes on the image itself rather than on the row
			// layout.
			if(heightlight ==position){
				holder.myImage1.setBackgroundResource(R.drawable.drawable_border_hlightlight_img);
			}else{
				holder.myImage1.setBackgroundResource(R.drawable.drawable_border_img);
			}

			int Page =position+1;
			holder.tv_pageIndex.setText("" +Page);	
			// Only the file name of the vector entry is used, and it is joined to parentFile, so
			// the entry's own directory is ignored.
			String nameFile = vecterFileContent.get(position).getName();
			File targetFile = new File(parentFile+"/"+nameFile);
			if(targetFile.exists()){
				decodeThumnail.setImgDecodeThumnail(holder.myImage1, targetFile.getPath());
			}else{
				holder.myImage1.setImageBitmap(null);
			}
		}
		return convertView;
	}
}
