/*
 * Builds the thumbnail rows of an ebook page list, one row per file in the given vector, and loads
 * each page image from parentFile + "/image/ebooks_1_page_N.ebooks" through ImgDecodeThumnail. The
 * layout mode is fixed when the adapter is built, by comparing screen width and height: landscape
 * rows show two-page spreads, portrait rows show one page each. The highlighted row is kept in a
 * static field shared by every instance, so calling setHeightlight and then ChangeData repaints
 * the marked row. The row count is the vector size read in the constructor, so later changes to
 * the vector are not seen.
 */
package com.example.reader.epub.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.example.reader.epub.helper.ImgDecodeThumnail;

import java.io.File;
import java.util.Vector;

public class AdapterArrayThumnail extends ArrayAdapter<String> {
    /**
     * Static, so it is shared by all instances and survives the adapter itself; the default of 0
     * highlights the first row.
     */
    private static int heightlight = 0;
    HandleThumnail handleThumnail;
    Context mContext;
    String parentFile;
    /**
     * Snapshot of vecterFileContent.size() taken at construction; getCount and the last-page check
     * in landscape both rely on it.
     */
    int size = 0;
    /**
     * Height and Widht are the pixel size given to every thumbnail ImageView.
     */
    int Height = 0;
    int Widht = 0;
    Vector<File> vecterFileContent;
    int screenWidth;
    int screenHeight;
    ImgDecodeThumnail decodeThumnail;

    /**
     * The context is cast to Activity to read the display metrics, so any other Context fails here
     * with a ClassCastException. The base adapter's own list stays empty, which is why getCount is
     * overridden.
     */
    public AdapterArrayThumnail(Context context, int textViewResourceId, Vector<File> vecterFileContent, String parentFile, int Height, int Widht) {
        super(context, textViewResourceId);
        this.mContext = context;
        this.Height = Height;
        this.Widht = Widht;
        this.vecterFileContent = vecterFileContent;
        this.parentFile = parentFile;
        this.size = vecterFileContent.size();
        // Screen size is read once, so the landscape or portrait choice in getView does not change
        // for the life of this adapter.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.decodeThumnail = new ImgDecodeThumnail(context);
    }

    public static int getHeightlight() {
        return heightlight;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public int getCount() {
        // Returns size directly; a size of zero gives the same 0.
        return this.size != 0 ? this.size : 0;
    }

    /**
     * Writes the shared static field, so the change applies to every instance; call ChangeData
     * afterwards to redraw.
     */
    public void setHeightlight(int pos) {
        heightlight = pos;
    }

    public void ChangeData() {
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views on the row via setTag; myImage2 is looked up only in landscape.
     */
    class ViewHolder {
        public LinearLayout landLayout;
        public ImageView myImage1;
        public ImageView myImage2;
        public TextView tv_pageIndex;

        ViewHolder() {
        }
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    @SuppressLint({"SetJavaScriptEnabled"})
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout.LayoutParams param;
        // Landscape shows page 1 alone, then two-page spreads (2-3, 4-5, ...); odd rows after the first are hidden
        if (this.screenWidth > this.screenHeight) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.list_thumnail, parent, false);
                holder.landLayout = (LinearLayout) convertView.findViewById(R.id.land_thumnail);
                holder.myImage1 = (ImageView) convertView.findViewById(R.id.myImage_thumnail1);
                holder.myImage2 = (ImageView) convertView.findViewById(R.id.myImage_thumnail2);
                holder.tv_pageIndex = (TextView) convertView.findViewById(R.id.txt_pageindex);
                // One LayoutParams object of Widht x Height is shared by both images, and FIT_XY
                // stretches each page to fill it.
                param = new LinearLayout.LayoutParams(this.Widht, this.Height);
                holder.myImage1.setLayoutParams(param);
                holder.myImage2.setLayoutParams(param);
                holder.myImage1.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.myImage2.setScaleType(ImageView.ScaleType.FIT_XY);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Page numbers are 1-based: position 0 is page 1.
            int Page = position + 1;
            if (heightlight == position) {
                holder.landLayout.setBackgroundResource(R.drawable.drawable_border_hlightlight_img);
            } else {
                holder.landLayout.setBackgroundResource(R.drawable.drawable_border_img);
            }
            // Page 1 is shown alone; a visibility of 0 is VISIBLE and 8 is GONE, so the second
            // image is removed from the layout.
            if (Page == 1) {
                String ImgEbook1 = "ebooks_1_page_" + Page;
                String filepath1 = this.parentFile + "/image/" + ImgEbook1 + ".ebooks";
                holder.tv_pageIndex.setVisibility(0);
                holder.landLayout.setVisibility(0);
                holder.myImage1.setVisibility(0);
                holder.myImage2.setVisibility(8);
                this.decodeThumnail.setImgDecodeThumnail(holder.myImage1, filepath1);
                holder.tv_pageIndex.setText("" + Page);
            } else {
                if (heightlight == position) {
                    holder.landLayout.setBackgroundResource(R.drawable.drawable_border_hlightlight_img);
                } else {
                    holder.landLayout.setBackgroundResource(R.drawable.drawable_border_img);
                }
                if (Page % 2 == 0) {
                    String ImgEbook1;
                    String filepath1;
                    // An even last page has no partner. For example, with size 6, position 5 gives
                    // Page 6, which equals size, so only page 6 is shown and labelled "6".
                    if (Page == this.size) {
                        ImgEbook1 = "ebooks_1_page_" + Page;
                        filepath1 = this.parentFile + "/image/" + ImgEbook1 + ".ebooks";
                        holder.tv_pageIndex.setVisibility(0);
                        holder.landLayout.setVisibility(0);
                        holder.myImage1.setVisibility(0);
                        holder.myImage2.setVisibility(8);
                        this.decodeThumnail.setImgDecodeThumnail(holder.myImage1, filepath1);
                        holder.tv_pageIndex.setText("" + Page);
                    } else {
                        // Otherwise the row shows the spread Page and Page + 1; position 3 gives
                        // Page 4, loads pages 4 and 5 and is labelled "4 - 5".
                        ImgEbook1 = "ebooks_1_page_" + Page;
                        String ImgEbook2 = "ebooks_1_page_" + (Page + 1);
                        filepath1 = this.parentFile + "/image/" + ImgEbook1 + ".ebooks";
                        String filepath2 = this.parentFile + "/image/" + ImgEbook2 + ".ebooks";
                        holder.tv_pageIndex.setVisibility(0);
                        holder.landLayout.setVisibility(0);
                        holder.myImage1.setVisibility(0);
                        holder.myImage2.setVisibility(0);
                        this.decodeThumnail.setImgDecodeThumnail(holder.myImage1, filepath1);
                        this.decodeThumnail.setImgDecodeThumnail(holder.myImage2, filepath2);
                        holder.tv_pageIndex.setText(String.valueOf(Page) + " - " + (Page + 1));
                    }
                } else {
                    // An odd page after the first already appears in the previous row's spread
                    // (Page 3 is inside row "2 - 3"), so this row collapses to nothing.
                    holder.landLayout.setVisibility(8);
                    holder.myImage1.setVisibility(8);
                    holder.myImage2.setVisibility(8);
                    holder.tv_pageIndex.setVisibility(8);
                    // Clearing both images stops a recycled row from showing a stale bitmap if it
                    // is rebound to a visible position.
                    holder.myImage1.setImageResource(0);
                    holder.myImage2.setImageResource(0);
                }
            }
        } else {
            // In portrait each row shows exactly one page, and the highlight border is drawn on
            // the image rather than on the row layout.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.list_thumnail, parent, false);
                holder.landLayout = (LinearLayout) convertView.findViewById(R.id.land_thumnail);
                holder.myImage1 = (ImageView) convertView.findViewById(R.id.myImage_thumnail1);
                holder.tv_pageIndex = (TextView) convertView.findViewById(R.id.txt_pageindex);
                param = new LinearLayout.LayoutParams(this.Widht, this.Height);
                holder.myImage1.setLayoutParams(param);
                holder.myImage1.setScaleType(ImageView.ScaleType.FIT_XY);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (heightlight == position) {
                holder.myImage1.setBackgroundResource(R.drawable.drawable_border_hlightlight_img);
            } else {
                holder.myImage1.setBackgroundResource(R.drawable.drawable_border_img);
            }
            int Page = position + 1;
            holder.tv_pageIndex.setText("" + Page);
            String ImgEbook = "ebooks_1_page_" + (position + 1);
            String filepath = this.parentFile + "/image/" + ImgEbook + ".ebooks";
            // Rows are recycled, so the image is set on every bind, not only when the row is
            // inflated.
            this.decodeThumnail.setImgDecodeThumnail(holder.myImage1, filepath);
        }
        return convertView;
    }
}
