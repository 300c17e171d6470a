/*
 * Turns one or two stored ebook page images into a single HTML string for display, and delivers it
 * through a Message to the handler passed in. In the background, each key is deserialized into the
 * shared cache, decoded at a reduced sample size, re-encoded as JPEG and Base64 and embedded as a
 * data URI. A portrait screen renders only the first key through the single-page createHTMLcode. A
 * landscape screen renders every key through the map-based createHTMLcode. That version first runs
 * ReadHtmlFile, which reads each page's HTML file and fills the slot-1 and slot-2 fields that the
 * two-page layout is then built from. Both builders fill the same template from
 * ObjectBase64.getHTMLPage(), replacing its {{...}} placeholders.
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance holds per-run page state in its fields, and an AsyncTask instance can be executed
 * only once, so each rendering needs a new task.
 */
public class HTMLPageDecode extends AsyncTask<String, Integer, String> implements Constant
{
	/**
	 * Only the part from the first dot onward is used as the page file extension; both builders
	 * overwrite the field with that trimmed form, which stays the same on repeat ("a.xhtml"
	 * becomes ".xhtml", then stays ".xhtml"), but a value with no dot makes substring fail.
	 */
	private String					type		;
	/**
	 * Directory that holds the page HTML files and the media files named in their src attributes.
	 */
	private String					parentFile	;
	/**
	 * Suffix 1 fields describe the left slot (even page numbers) and suffix 2 fields the right
	 * slot (odd numbers, including the cover); ReadHtmlFile sets them and the two-page
	 * createHTMLcode reads them.
	 */
	private boolean					isVideoTag1	= false;
	private boolean					isAudioTag1	= false;
	private boolean					isMapLinkTag1	= false;
	private boolean					isVideoTag2	= false;
	private boolean					isAudioTag2	= false;
	private boolean					isMapLinkTag2	= false;
	/**
	 * Data URIs built from the first and second keys in arrKey; slot content is chosen by page
	 * parity, but image1 is always the first key's picture.
	 */
	private String					image1			= null;
	private String					image2			= null;
	/**
	 * Stay null until ReadHtmlFile assigns a page to the slot; they then hold "Page" plus the
	 * number, or "cover" for page 1 in slot 2.
	 */
	private String					Page1			= null;
	private String					Page2			= null;
	private String					mapTag1			= null;
	private String					Video1			= null;
	private String					Audio1			= null;
	private String					TagImg1			= null;
	/**
	 * Defaults to the empty string so that appending it after the audio markup adds nothing when
	 * no script was captured.
	 */
	private String					ScriptTag1		= "";
	private String					mapTag2			= null;
	private String					Video2			= null;
	private String					Audio2			= null;
	private String					TagImg2			= null;
	private String					ScriptTag2		= "";
	private Context					context;
	/**
	 * Receives the result message in onPostExecute and also supplies DetachVideoTag and
	 * AudioResizeMap to the builders.
	 */
	HandlePageHtml					handlePageHtml	;
	/**
	 * Created only in the landscape branch; both collections get a key only after it was encoded
	 * successfully, and ReadHtmlFile uses arrKey's size to detect its last entry.
	 */
	private ArrayList<String>		arrKey			;
	private Map<String, String>	MaplistPage		;


	public HTMLPageDecode(Context context, String type, String parentFile, HandlePageHtml handlePageHtml)
	{
		super();
		this.type = type;
		this.parentFile = parentFile;
		this.context = context;
		this.handlePageHtml = handlePageHtml;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
	}

	@SuppressLint("UseValueOf")
	@Override
	protected String doInBackground(String... params)
	{
		String tempBffBase64 = null;
		int defaultWidth;
		int defaultheight;
		// The context must be an Activity, because its window manager supplies the screen size;
		// any other Context fails the cast.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// A screen wider than it is tall takes every key as a two-page spread; otherwise only
		// params[0] is rendered and any further keys are ignored.
		if (screenWidth > screenHeight)
		{
			arrKey = new ArrayList<String>();
			MaplistPage = new HashMap<String, String>();
			defaultWidth = 500;
			defaultheight = 500;
			for (String key : params)
			{
				// The page is stored in the shared cache, and the raw bytes are then read back
				// from that cache for both decoding passes.
				EbooksPageFile mTempRawBFF = EpubSerialization.deserializeEbooksAndStore(context,
						key);
				ManageEpub.objectBase64.addBitmapToMemoryCache(key, mTempRawBFF);
				// First decode with inJustDecodeBounds=true to check dimensions
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(ManageEpub.objectBase64.getBitmapFromMemCache(key)
						.getRawBitmap(), 0, ManageEpub.objectBase64.getBitmapFromMemCache(key)
						.getRawBitmapLength(), options);

				// The sample size is computed from the bounds found in the first pass and the 500
				// by 500 target; the same options object is then reused for the real decode with
				// bounds-only turned off.
				options.inSampleSize = ManageEpub.calculateInSampleSize(options, defaultWidth,
						defaultheight);
				options.inJustDecodeBounds = false;

				Bitmap bitmap = BitmapFactory.decodeByteArray(ManageEpub.objectBase64
						.getBitmapFromMemCache(key).getRawBitmap(), 0, ManageEpub.objectBase64
						.getBitmapFromMemCache(key).getRawBitmapLength(), options);
				try
				{
					// The decoded bitmap is re-encoded as JPEG at quality 100 and Base64-encoded;
					// the DEFAULT flag wraps the output across lines.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					BufferedOutputStream bos = new BufferedOutputStream(baos, 4096);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					byte[] byteArray = baos.toByteArray();
					tempBffBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
					// A duplicate key leaves arrKey with two entries but the map with one, so
					// ReadHtmlFile never marks itself complete and the result is an empty string.
					arrKey.add(key);
					MaplistPage.put(key, tempBffBase64);
					// The bitmap is recycled only after its bytes have been copied into byteArray.
					bitmap.recycle();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			}

			return createHTMLcode(MaplistPage, arrKey);
		}
		else
		{
			// Portrait mode decodes toward a 640 by 960 target, following the same two-pass steps
			// as the landscape loop.
			defaultWidth = 640;
			defaultheight = 960;
			String key = params[0];
			EbooksPageFile mTempRawBFF = EpubSerialization.deserializeEbooksAndStore(context, key);
			ManageEpub.objectBase64.addBitmapToMemoryCache(key, mTempRawBFF);
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(
					ManageEpub.objectBase64.getBitmapFromMemCache(key).getRawBitmap(), 0,
					ManageEpub.objectBase64.getBitmapFromMemCache(key).getRawBitmapLength(),
					options);

			options.inSampleSize = ManageEpub.calculateInSampleSize(options, defaultWidth,
					defaultheight);
			options.inJustDecodeBounds = false;

			Bitmap bitmap = BitmapFactory.decodeByteArray(
					ManageEpub.objectBase64.getBitmapFromMemCache(key).getRawBitmap(), 0,
					ManageEpub.objectBase64.getBitmapFromMemCache(key).getRawBitmapLength(),
					options);
			try
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				BufferedOutputStream bos = new BufferedOutputStream(baos, 4096);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
				byte[] byteArray = baos.toByteArray();
				tempBffBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
				bitmap.recycle();
				// Any exception in the encoding or HTML building below is swallowed, and control
				// then falls through to return null.
				return createHTMLcode(tempBffBase64, key);
			}
			catch (Exception e)
			{
			}

		}

		// Reached only when the portrait branch failed; a null result makes onPostExecute send a
		// message with what code 0.
		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
		// This runs on the UI thread; what code 1 carries the HTML string as the message object,
		// and what code 0 carries null.
		if (result != null)
		{
			Message msg = Message.obtain(handlePageHtml,
					1, result);
			msg.sendToTarget();
		}
		else
		{
			Message msg = Message.obtain(handlePageHtml,
					0, result);
			msg.sendToTarget();
		}
		super.onPostExecute(result);

	}

	/**
	 * Builds the single-page layout at a fixed 768 by 1024 size; the path only locates the
	 * companion HTML file, whose content picks the layout.
	 */
	public String createHTMLcode(String image, String path)
	{
		String HTML = null;
		image = "data:image/jpeg;base64," + image;
		type = type.substring(type.indexOf("."), type.length());
		// The last path segment loses its extension, and the part after its final underscore is
		// the page number; for example "book_7.bff" gives "7", which becomes "page7", while "1"
		// becomes "cover".
		String filename = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
		String[] spit = filename.split("_");
		filename = spit[spit.length - 1];
		if (filename.equals("1"))
		{
			filename = "cover";
		}
		else
		{
			filename = "page" + filename;
		}
		File fileHtml = new File(parentFile + "/" + filename + type);
		Log.e("", "" + fileHtml);
		try
		{

			BufferedInputStream is = new BufferedInputStream(new FileInputStream(fileHtml),
					4096);

			// The whole file is read in one call, with the buffer sized from available(); if the
			// open or read throws, HTML keeps its previous value.
			byte[] buffer = new byte[is.available()];
			is.read(buffer, 0, buffer.length);
			is.close();

			HTML = new String(buffer);

		}
		catch (Exception e)
		{

		}
		catch (Throwable e)
		{

		}
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// These fixed sizes set the width and height of the image and video tags, while the zoom
		// values and padding go into the template placeholders.
		int defaultWidth = 768;
		int defaultheight = 1024;
		String paddingTop = "102";
		String device_width = "" + defaultWidth;
		String device_height = "" + defaultheight;
		String device_heightZoom = "0";
		String device_widthZoom = "320";

		// The checks run in order, so a page with a video is treated as video even if it also has
		// audio or a map.
		if (HTML.contains("</video>"))
		{
			String Tag2 = "";
			// The video source is taken from the page by the handler's DetachVideoTag, and the
			// page image becomes the video's poster.
			String resrouce = handlePageHtml.DetachVideoTag(HTML);

			String Tag1 = "<video id=\"sound\" width=\"" + device_width + "\" height=\""
					+ device_height + "\" ";
			Tag1 += "poster=\"" + image + "\" ";
			Tag1 += "src=\"" + resrouce + "\" type=\"video/mp4\" onclick=\"aud_play_pause()\" />";
			// String.replace replaces every occurrence, so a placeholder used several times in the
			// template is filled everywhere.
			HTML = ObjectBase64.getHTMLPage();
			HTML = HTML.replace("{{device_width}}", device_widthZoom);
			HTML = HTML.replace("{{device_height}}", device_heightZoom);
			HTML = HTML.replace("{{paddingtop}}", paddingTop);
			HTML = HTML.replace("{{paddingbottom}}", paddingTop);
			HTML = HTML.replace("{{page1}}", Tag1);
			HTML = HTML.replace("{{page2}}", Tag2);

		}
		else if (HTML.contains("</audio>"))
		{
			String start = "<div";
			String end = "/div>";
			// The fragment spans from the first "<div" to the end of the last "/div>", so nested
			// and sibling divs are all included.
			int startTag = HTML.indexOf(start);
			int endTag = HTML.lastIndexOf(end) + end.length();
			String divTag = HTML.substring(startTag, endTag);
			String ScriptDivTag = null;
			String startDivScript = "<script>";
			String endDivScript = "</script>";
			try
			{
				// If the div holds no <script>, indexOf gives -1, substring throws, and the catch
				// leaves ScriptDivTag null.
				int startDivScriptTag = divTag.indexOf(startDivScript);
				int endDivScriptTag = divTag.lastIndexOf(endDivScript) + endDivScript.length();
				ScriptDivTag = divTag.substring(startDivScriptTag, endDivScriptTag);
				divTag = divTag.replace(ScriptDivTag, "");
			}
			catch (Exception e)
			{

			}
			String ScriptTag = null;
			// A script found inside the div has already been removed from divTag, so only then is
			// the page-level script, from the first <script> to the last </script>, taken for
			// appending.
			if (ScriptDivTag == null)
			{
				String startScript = "<script>";
				String endScript = "</script>";
				int startScriptTag = HTML.indexOf(startScript);
				int endScriptTag = HTML.lastIndexOf(endScript) + endScript.length();
				ScriptTag = HTML.substring(startScriptTag, endScriptTag);
			}

			final String imgStart = "image/";
			final String imgEnd = "\"";
			// The image file name is the text between the first "image/" and the next quote; for
			// example src="image/p3.jpg" gives "p3.jpg".
			int startSrc = divTag.indexOf(imgStart) + imgStart.length();
			int endSrc = divTag.indexOf(imgEnd, startSrc);
			String TagImg = divTag.substring(startSrc, endSrc);

			divTag = handlePageHtml.AudioResizeMap(divTag, defaultWidth,
					defaultheight);
			// The relative image reference is swapped for the Base64 data URI after the handler
			// resizes the map markup.
			divTag = divTag.replace("image/" + TagImg, image);
			String Tag1 = divTag;
			String Tag2 = "";
			HTML = ObjectBase64.getHTMLPage();
			HTML = HTML.replace("{{device_width}}", device_widthZoom);
			HTML = HTML.replace("{{device_height}}", device_heightZoom);
			HTML = HTML.replace("{{paddingtop}}", paddingTop);
			HTML = HTML.replace("{{paddingbottom}}", paddingTop);
			HTML = HTML.replace("{{page1}}", Tag1);
			HTML = HTML.replace("{{page2}}", Tag2);
			if (ScriptTag != null)
			{
				HTML += ScriptTag;

			}

		}
		else if (HTML.contains("</map>"))
		{
			String start = "<map";
			String end = "/map>";
			int startTag = HTML.indexOf(start);
			int endTag = HTML.lastIndexOf(end) + end.length();
			String mapTag = HTML.substring(startTag, endTag);

			if (mapTag.contains("linkmap"))
			{
				// Splitting on "href" puts each link target at the start of a segment, so the page
				// number and the coords that follow it can be read per segment.
				String[] spir = mapTag.split("href");
				for (int i = 0; i < spir.length; i++)
				{
					if (!spir[i].contains("http://") && !spir[i].contains("https://"))
					{
						int find = spir[i].indexOf(".xhtml");
						if (find > 0)
						{
							// For a segment starting ="page12.xhtml", the text between the last
							// "page" and ".xhtml" is "12", and href="page12.xhtml" is replaced
							// with onClick="AndroidLink('12')".
							String index = "page";
							String page = spir[i].substring(
									spir[i].lastIndexOf(index) + index.length(), find);
							String AddWebinterface = "onClick=\"AndroidLink('" + page + "')\"";
							String PageInteface = "href=\"page" + page + ".xhtml\"";
							mapTag = mapTag.replace(PageInteface, AddWebinterface);
						}
						// In this method, coordinates are rescaled only in segments that contain
						// no http or https link.
						final String areaStart = "coords=\"";
						final String areaEnd = "\"";
						if (spir[i].contains(areaStart))
						{
							int start1 = spir[i].indexOf(areaStart) + areaStart.length();
							int end1 = spir[i].indexOf(areaEnd, start1);
							String shape = spir[i].substring(start1, end1);

							String[] splitRec = shape.split(",");
							int oldleft = Integer.parseInt(splitRec[0]);
							int oldtop = Integer.parseInt(splitRec[1]);
							int oldright = Integer.parseInt(splitRec[2]);
							// A fourth value is optional, so a three-value list such as a circle's
							// "x,y,r" is rewritten with three values.
							int oldbottom = splitRec.length > 3 ? Integer.parseInt(splitRec[3]) : 0;

							float width = defaultWidth;
							float height = defaultheight;

							// Here device_width and device_height equal the defaults, so both
							// factors are 1 and coordinates such as "10,20,30,40" are written back
							// unchanged.
							float factor_width = width / Float.parseFloat(device_width);
							float factor_height = height / Float.parseFloat(device_height);

							int newRecLeft = (int) (oldleft / factor_width);
							int newRecRight = (int) (oldright / factor_width);

							int newRecTop = (int) (oldtop / factor_height);
							int newRecBottom = (int) (oldbottom / factor_height);
							String newShape = newRecLeft + "," + newRecTop + "," + newRecRight
									+ (splitRec.length > 3 ? "," + newRecBottom : "");

							// The replacement works on text, so every copy of the old coordinate
							// string in mapTag is rewritten.
							mapTag = mapTag.replace(shape, newShape);
						}

					}
					else
					{
						Log.w("", "" + spir[i]);
					}
				}

			}

			String Tag1 = "<img src=\"" + image + "\" width=\"" + device_width + "\" height=\""
					+ device_height + "\"  usemap=\"#linkmap\" />";
			String Tag2 = "";
			// The script forwards a page number to an object exposed to the page as Android.
			String scripLink = "<script type=\"text/javascript\">";
			scripLink += "function AndroidLink(page) {";
			scripLink += "Android.Link(page);";
			scripLink += "}";
			scripLink += "</script>";

			HTML = ObjectBase64.getHTMLPage();
			HTML = HTML.replace("{{device_width}}", device_widthZoom);
			HTML = HTML.replace("{{device_height}}", device_heightZoom);
			HTML = HTML.replace("{{paddingtop}}", paddingTop);
			HTML = HTML.replace("{{paddingbottom}}", paddingTop);
			// The map markup is placed right after the image that names it through usemap.
			HTML = HTML.replace("{{page1}}", Tag1 + mapTag);
			HTML = HTML.replace("{{page2}}", Tag2);
			HTML += scripLink;

		}
		else
		{
			// A page with no video, audio or map becomes a plain image.
			String Tag1 = "<img src=\"" + image + "\" width=\"" + device_width + "\" height=\""
					+ device_height + "\"  />";
			String Tag2 = "";
			HTML = ObjectBase64.getHTMLPage();
			HTML = HTML.replace("{{device_width}}", device_widthZoom);
			HTML = HTML.replace("{{device_height}}", device_heightZoom);
			HTML = HTML.replace("{{paddingtop}}", paddingTop);
			HTML = HTML.replace("{{paddingbottom}}", paddingTop);
			HTML = HTML.replace("{{page1}}", Tag1);
			HTML = HTML.replace("{{page2}}", Tag2);
		}
		return HTML;
	}

	/**
	 * Builds the two-page spread; it expects arrkey to hold one or two keys that are all present
	 * in mapKeyP.
	 */
	public String createHTMLcode(Map<String, String> mapKeyP, ArrayList<String> arrkey)
	{
		StringBuilder HTML = new StringBuilder();
		String Tag1 = "";
		String Tag2 = "";
		if (arrkey.size() == 2)
		{
			image1 = "data:image/jpeg;base64," + mapKeyP.get(arrkey.get(0));
			image2 = "data:image/jpeg;base64," + mapKeyP.get(arrkey.get(1));
		}
		if (arrkey.size() == 1)
		{
			image1 = "data:image/jpeg;base64," + mapKeyP.get(arrkey.get(0));
		}

		// The constructor does all the reading and sets the slot fields; if it never reaches its
		// last entry, the method returns an empty string.
		ReadHtmlFile readHTML = new ReadHtmlFile(mapKeyP);
		if (readHTML.isComplate())
		{
			Log.e("", "ReadHtmlFile onComplate");
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The zoom width is the screen width plus 40 pixels; device width and height stay "0"
			// unless this widened width exceeds the height.
			int defaultWidth = dm.widthPixels + 40;
			int defaultheight = dm.heightPixels;
			String device_width = "0";
			String device_height = "0";
			String paddingTop = "0";
			String device_widthZoom = "" + defaultWidth;
			String device_heightZoom = "0";
			if (defaultWidth > defaultheight)
			{
				device_width = "" + (dm.widthPixels / 2);
				device_height = "" + (dm.heightPixels);
				defaultWidth = 768;
				defaultheight = 1024;
				// The factors cancel out, so each slot ends up half the screen wide and the full
				// screen high; for example 1280 by 800 gives 640, a factor of 1.2, then 768 / 1.2
				// = 640, with float rounding aside.
				float factor_width = defaultWidth / Float.parseFloat(device_width);
				float factor_height = defaultheight / Float.parseFloat(device_height);

				float newWidth = defaultWidth / factor_width;
				float newHeight = defaultheight / factor_height;

				device_width = (int) newWidth + "";
				device_height = (int) newHeight + "";
			}
			if (Page1 != null)
			{

				if (isVideoTag1)
				{

					Log.w("", "Page1 isVideoTag");
					String startTagResouce = "src=\"";
					String endTagResouce = "\"";
					// The video path is the text between the first src=" and the next quote.
					int startSrc = Video1.indexOf(startTagResouce) + startTagResouce.length();
					int endSrc = Video1.indexOf(endTagResouce, startSrc);
					final String TagSrc = Video1.substring(startSrc, endSrc);

					// The file is looked up relative to parentFile; if it does not exist, the slot
					// falls back to a still image.
					File fileAudio = new File(parentFile + "/" + TagSrc);
					if (fileAudio.exists())
					{

						Tag1 = "<video id=\"sound\" width=\"" + device_width + "\" height=\""
								+ device_height + "\" ";
						Tag1 += "poster=\"" + image1 + "\" ";

						Tag1 += "src=\"" + TagSrc
								+ "\" type=\"video/mp4\" onclick=\"aud_play_pause()\" ></video>";
					}
					else
					{
						Tag1 = "<img id=\"image\" src=\"" + image1 + "\" width=\"" + device_width
								+ "\" height=\"" + device_height + "\"/>";
					}

				}
				else if (isAudioTag1)
				{
					Log.w("", "Page1 isAudioTag");

					// The slot sizes are parsed back into ints, so on a screen that is not wider
					// than tall the handler receives 0 by 0.
					Audio1 = handlePageHtml.AudioResizeMap(Audio1, Integer.parseInt(device_width),
							Integer.parseInt(device_height));
					// TagImg1 is the image name captured by ReadHtmlFile, so its relative
					// reference is swapped for the data URI.
					Audio1 = Audio1.replace("image/" + TagImg1, image1);
					Tag1 = Audio1;
					Tag1 += ScriptTag1;
				}

				else if (isMapLinkTag1)
				{
					Log.w("", "Page1 isMapLinkTag");
					// mapTag1 already ends with the AndroidLink script added by ReadHtmlFile.
					Tag1 = "<img id=\"image\" src=\"" + image1 + "\" width=\"" + device_width
							+ "\" height=\"" + device_height + "\"  usemap=\"#linkmap\" />"
							+ mapTag1;
				}
				else
				{
					Log.w("", "Page1 isImageTag");
					Tag1 = "<img id=\"image\" src=\"" + image1 + "\" width=\"" + device_width
							+ "\" height=\"" + device_height + "\"/>";
				}

			}

			if (Page2 != null)
			{
				// The cover slot takes its picture from image1, the first key's image, not from
				// image2.
				if (Page2.equals("cover"))
				{

					if (isVideoTag2)
					{
						Log.w("", "Page2 cover isVideoTag");
						String startTagResouce = "src=\"";
						String endTagResouce = "\"";
						int startSrc = Video2.indexOf(startTagResouce) + startTagResouce.length();
						int endSrc = Video2.indexOf(endTagResouce, startSrc);
						final String TagSrc = Video2.substring(startSrc, endSrc);

						File fileAudio = new File(parentFile + "/" + TagSrc);
						if (fileAudio.exists())
						{
							// Slot 2 uses the id sound2 and aud_play_pause2 so that its player
							// does not clash with slot 1's player in the same document.
							Tag2 = "<video id=\"sound2\" width=\"" + device_width + "\" height=\""
									+ device_height + "\" ";
							Tag2 += "poster=\"" + image1 + "\" ";

							Tag2 += "src=\"" + TagSrc
									+ "\" type=\"video/mp4\" onclick=\"aud_play_pause2()\" ></video>";
						}
						else
						{
							Tag2 = "<img id=\"image\" src=\"" + image1 + "\" width=\""
									+ device_width + "\" height=\"" + device_height + "\"/>";
						}

					}
					else if (isAudioTag2)
					{
						Log.w("", "Page2 cover isAudioTag");
						Audio2 = handlePageHtml.AudioResizeMap(Audio2,
								Integer.parseInt(device_width),
								Integer.parseInt(device_height));
						Audio2 = Audio2.replace("image/" + TagImg2, image1);
						Tag2 = Audio2;
						Tag2 += ScriptTag2;
					}

					else if (isMapLinkTag2)
					{
						Log.w("", "Page2 cover isMapLinkTag");
						Tag2 = "<img src=\"" + image1 + "\" width=\"" + device_width
								+ "\" height=\"" + device_height + "\"  usemap=\"#linkmap\" />"
								+ mapTag2;
					}
					else
					{
						Log.w("", "Page2 cover isImageTag");
						Tag2 = "<img id=\"image\" src=\"" + image1 + "\" width=\"" + device_width
								+ "\" height=\"" + device_height + "\"/>";
					}
				}
				else
				{
					if (isVideoTag2)
					{
						Log.w("", "Page2 isVideoTag");
						String startTagResouce = "src=\"";
						String endTagResouce = "\"";
						int startSrc = Video2.indexOf(startTagResouce) + startTagResouce.length();
						int endSrc = Video2.indexOf(endTagResouce, startSrc);
						final String TagSrc = Video2.substring(startSrc, endSrc);

						File fileAudio = new File(parentFile + "/" + TagSrc);
						if (fileAudio.exists())
						{
							Tag2 = "<video id=\"sound2\" width=\"" + device_width + "\" height=\""
									+ device_height + "\" ";
							Tag2 += "poster=\"" + image2 + "\" ";

							Tag2 += "src=\"" + TagSrc
									+ "\" type=\"video/mp4\" onclick=\"aud_play_pause2()\" ></video>";
						}
						else
						{
							Tag2 = "<img id=\"image\" src=\"" + image2 + "\" width=\""
									+ device_width + "\" height=\"" + device_height + "\"/>";
						}

					}
					else if (isAudioTag2)
					{
						Log.w("", "Page2 isAudioTag");
						Audio2 = handlePageHtml.AudioResizeMap(Audio2,
								Integer.parseInt(device_width),
								Integer.parseInt(device_height));
						Audio2 = Audio2.replace("image/" + TagImg2, image2);
						Tag2 = Audio2;
						Tag2 += ScriptTag2;
					}

					else if (isMapLinkTag2)
					{
						Log.w("", "Page2 isMapLinkTag");
						Tag2 = "<img src=\"" + image2 + "\" width=\"" + device_width
								+ "\" height=\"" + device_height + "\"  usemap=\"#linkmap\" />"
								+ mapTag2;
					}
					else
					{
						Log.w("", "Page2 isImageTag");
						Tag2 = "<img id=\"image\" src=\"" + image2 + "\" width=\"" + device_width
								+ "\" height=\"" + device_height + "\"/>";
					}

				}

			}

			// setReplaceStringBuffer replaces only the first occurrence of each placeholder,
			// unlike String.replace in the single-page builder.
			HTML.append(ObjectBase64.getHTMLPage());
			HTML = setReplaceStringBuffer(HTML, "{{device_width}}", device_widthZoom);
			HTML = setReplaceStringBuffer(HTML, "{{device_height}}", device_heightZoom);
			HTML = setReplaceStringBuffer(HTML, "{{paddingtop}}", paddingTop);
			HTML = setReplaceStringBuffer(HTML, "{{paddingbottom}}", paddingTop);
			HTML = setReplaceStringBuffer(HTML, "{{page1}}", Tag1);
			HTML = setReplaceStringBuffer(HTML, "{{page2}}", Tag2);

		}

		// Returns the empty string when ReadHtmlFile did not complete, because nothing was
		// appended to the builder.
		return HTML.toString();

	}

	// Reads the HTML of each page and records its video, audio or link-map content for the two-page layout
	private class ReadHtmlFile {
		private boolean	complate	= false;
		/**
		 * Counts processed entries starting from 1, so it equals arrKey's size exactly on the last
		 * entry.
		 */
		private int		index		= 1;


		public ReadHtmlFile(Map<String, String> mapKeyP)
		{
			super();
			String HTML = "";
			String path;

			// HashMap order is not the order of arrKey, but each page goes to its slot by the
			// parity of its number, so the visiting order does not decide placement.
			for (Map.Entry<String, String> each : mapKeyP.entrySet())
			{
				path = each.getKey();
				// The trim gives the same result when repeated, so doing it for every entry keeps
				// the extension stable.
				type = type.substring(type.indexOf("."), type.length());
				String filename = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
				String[] spit = filename.split("_");
				filename = spit[spit.length - 1];
				if (filename.equals("1"))
				{
					filename = "cover";
				}
				else
				{
					filename = "page" + filename;
				}
				File fileHtml = new File(parentFile + "/" + filename + type);
				Log.e("", "" + fileHtml);
				BufferedInputStream is = null;
				try
				{
					is = new BufferedInputStream(new FileInputStream(fileHtml),
							4096);

					// As in the single-page builder, available() sizes the buffer for a single
					// read.
					byte[] buffer = new byte[is.available()];
					is.read(buffer, 0, buffer.length);
					is.close();

					HTML = new String(buffer);
				}
				catch (Exception e)
				{

				}
				finally
				{
					// The page is parsed even when reading fails, using the last content read
					if (HTML.contains("</video>"))
					{
						String start = "<video";
						String end = "/video>";
						int startTag = HTML.indexOf(start);
						int endTag = HTML.lastIndexOf(end) + end.length();
						String TagVideo = HTML.substring(startTag, endTag);
						String VideoPage = spit[spit.length - 1];
						// An even page number fills slot 1 and an odd number fills slot 2; a part
						// that is not numeric throws NumberFormatException out of the constructor.
						if (Integer.parseInt(VideoPage) % 2 == 0)
						{
							Page1 = "Page" + VideoPage;
							Video1 = TagVideo;
							isVideoTag1 = true;
						}
						else
						{

							if (VideoPage.equals("1"))
							{
								Page2 = "cover";
							}
							else
							{
								Page2 = "Page" + VideoPage;
							}
							Video2 = TagVideo;
							isVideoTag2 = true;
						}

					}
					else if (HTML.contains("</audio>"))
					{
						String start = "<div";
						String end = "/div>";
						int startTag = HTML.indexOf(start);
						int endTag = HTML.lastIndexOf(end) + end.length();
						String divTag = HTML.substring(startTag, endTag);
						// Center tags are removed so that the fragment can sit directly in a slot
						// of the template.
						divTag = divTag.replace("<center>", "");
						divTag = divTag.replace("</center>", "");
						String ScriptDivTag = null;
						String startDivScript = "<script>";
						String endDivScript = "</script>";
						try
						{
							int startDivScriptTag = divTag.indexOf(startDivScript);
							int endDivScriptTag = divTag.lastIndexOf(endDivScript)
									+ endDivScript.length();
							ScriptDivTag = divTag.substring(startDivScriptTag, endDivScriptTag);
							divTag = divTag.replace(ScriptDivTag, "");
						}
						catch (Exception e1)
						{

						}
						String ScriptTag = "";
						// The page-level script is used only when the div had none, and ScriptTag
						// stays empty if no script was captured.
						if (ScriptDivTag == null)
						{
							String startScript = "<script>";
							String endScript = "</script>";
							int startScriptTag = HTML.indexOf(startScript);
							int endScriptTag = HTML.lastIndexOf(endScript) + endScript.length();
							ScriptTag = HTML.substring(startScriptTag, endScriptTag);
						}

						final String imgStart = "image/";
						final String imgEnd = "\"";
						int startSrc = divTag.indexOf(imgStart) + imgStart.length();
						int endSrc = divTag.indexOf(imgEnd, startSrc);
						String TagImg = divTag.substring(startSrc, endSrc);
						String divPage = spit[spit.length - 1];
						if (Integer.parseInt(divPage) % 2 == 0)
						{
							Page1 = "Page" + divPage;
							divTag = divTag.replace("<div>", "");
							divTag = divTag.replace("</div>", "");
							Audio1 = divTag;
							TagImg1 = TagImg;
							isAudioTag1 = true;
							ScriptTag1 = ScriptTag;
						}
						else
						{
							// The cover keeps its markup as is, including its div tags and its
							// original ids.
							if (divPage.equals("1"))
							{
								Page2 = "cover";
							}
							else
							{
								// These renames give slot 2 its own map name, audio id and play
								// function, so that they don't collide with slot 1's.
								divTag = divTag.replace("<div>", "");
								divTag = divTag.replace("</div>", "");
								divTag = divTag.replace("imap", "imap2");
								divTag = divTag.replace("<audio id=\"sound\">",
										"<audio id=\"sound2\">");
								divTag = divTag.replace("aud_play_pause()", "aud_play_pause2()");
								Page2 = "Page" + divPage;

							}
							Audio2 = divTag;
							TagImg2 = TagImg;
							isAudioTag2 = true;
							ScriptTag2 = ScriptTag;

						}

					}

					else if (HTML.contains("</map>"))
					{

						DisplayMetrics dm = new DisplayMetrics();
						((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
						int defaultWidth = dm.widthPixels + 40;
						int defaultheight = dm.heightPixels;
						String device_width = "0";
						String device_height = "0";

						// If the screen is not wider than tall, the sizes stay "0", the factors
						// below become infinite and every scaled coordinate becomes 0.
						if (defaultWidth > defaultheight)
						{
							device_width = "" + (dm.widthPixels / 2);
							device_height = "" + (dm.heightPixels);
						}
						String start = "<map";
						String end = "/map>";
						int startTag = HTML.indexOf(start);
						int endTag = HTML.lastIndexOf(end) + end.length();
						String mapTag = HTML.substring(startTag, endTag);
						String[] spir = mapTag.split("href");
						if (mapTag.contains("linkmap"))
						{

							for (int i = 0; i < spir.length; i++)
							{
								if (!spir[i].contains("http://") && !spir[i].contains("https://"))
								{
									int find = spir[i].indexOf(".xhtml");
									if (find > 0)
									{
										String index = "page";
										String page = spir[i].substring(
												spir[i].lastIndexOf(index) + index.length(), find);
										String AddWebinterface = "onClick=\"AndroidLink('" + page
												+ "')\"";
										String PageInteface = "href=\"page" + page + ".xhtml\"";
										mapTag = mapTag.replace(PageInteface, AddWebinterface);
									}

								}
								else
								{
									Log.w("", "" + spir[i]);
								}
								// Unlike the single-page builder, this rescales the coords in
								// every segment, whether or not it holds an http or https link.
								final String areaStart = "coords=\"";
								final String areaEnd = "\"";
								if (spir[i].contains(areaStart))
								{
									int start1 = spir[i].indexOf(areaStart) + areaStart.length();
									int end1 = spir[i].indexOf(areaEnd, start1);
									String shape = spir[i].substring(start1, end1);

									String[] splitRec = shape.split(",");
									int oldleft = Integer.parseInt(splitRec[0]);
									int oldtop = Integer.parseInt(splitRec[1]);
									int oldright = Integer.parseInt(splitRec[2]);
									int oldbottom = splitRec.length > 3 ? Integer.parseInt(splitRec[3]) : 0;

									// For a 1280 by 800 screen, the slot is 640 by 800, the
									// factors are 1.2 and 1.28, and "120,256,360,512" becomes
									// "100,200,300,400".
									float width = 768;
									float height = 1024;

									float factor_width = width / Float.parseFloat(device_width);
									float factor_height = height / Float
											.parseFloat(device_height);

									int newRecLeft = (int) (oldleft / factor_width);
									int newRecRight = (int) (oldright / factor_width);

									int newRecTop = (int) (oldtop / factor_height);
									int newRecBottom = (int) (oldbottom / factor_height);
									String newShape = newRecLeft + "," + newRecTop + "," + newRecRight
											+ (splitRec.length > 3 ? "," + newRecBottom : "");

									mapTag = mapTag.replace(shape, newShape);
								}
							}
						}

						// The script is attached to the map markup so that it travels with mapTag1
						// or mapTag2 into the spread.
						String scripLink = "<script type=\"text/javascript\">";
						scripLink += "function AndroidLink(page) {";
						scripLink += "Android.Link(page);";
						scripLink += "}";
						scripLink += "</script>";
						mapTag += scripLink;

						String mapPage = spit[spit.length - 1];
						if (Integer.parseInt(mapPage) % 2 == 0)
						{
							Page1 = "Page" + mapPage;
							mapTag1 = mapTag;
							isMapLinkTag1 = true;
						}
						else
						{
							if (mapPage.equals("1"))
							{
								Page2 = "cover";
							}
							else
							{
								Page2 = "Page" + mapPage;

							}
							mapTag2 = mapTag;
							isMapLinkTag2 = true;

						}

					}
					else
					{
						// A page with no media only records which slot it occupies, so the spread
						// shows its image as a plain img tag.
						String mapPage = spit[spit.length - 1];
						if (Integer.parseInt(mapPage) % 2 == 0)
						{
							Page1 = "Page" + mapPage;
						}
						else
						{
							if (mapPage.equals("1"))
							{
								Page2 = "cover";
							}
							else
							{
								Page2 = "Page" + mapPage;

							}
						}
					}

				}

				// Completion is marked on the entry whose count matches arrKey's size; an empty
				// map or a size mismatch leaves it false.
				if (arrKey.size() == index)
				{
					setComplate(true);
				}
				index++;
			}

		}

		public boolean isComplate()
		{
			return complate;
		}

		public void setComplate(boolean complate)
		{
			this.complate = complate;
		}

	}

	/**
	 * Replaces only the first occurrence of key; if key is absent, indexOf returns -1 and replace
	 * throws, so the template must contain every placeholder.
	 */
	public static StringBuilder setReplaceStringBuffer(StringBuilder someString,
			String key, String velues)
	{
		int start = someString.indexOf(key);
		someString.replace(start, start + key.length(), velues);
		return someString;
	}
}
