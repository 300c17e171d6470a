/*
 * A Handler that receives HTMLPageDecodeEbook results on its own thread and forwards them to an
 * onBase64HTML listener. Message 0 carries a failing page path, which is wrapped in a File for
 * ErrorDecodeHtml; message 1 carries the finished HTML for CompleteHTML. Messages that arrive
 * before setOnDecodeHTML is called are only logged. Two string helpers are included: one resizes
 * an image-map tag to the device size, and one extracts a video source.
 */
package com.example.reader.epub.helper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.reader.epub.interface2.Constant;

import java.io.File;
import java.util.regex.Pattern;

public class HandlePageHtml extends Handler implements Constant {
	
	public interface onBase64HTML{
		 void CompleteHTML(String HTML);
		 void  ErrorDecodeHtml(File Filename);
	}
	
	onBase64HTML _base64html;
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) 
		{
		case 0:
			Log.e("", "un success");
			Log.e("", "error");
			if(_base64html != null)
			{
				File file = new File((String)msg.obj);
				_base64html.ErrorDecodeHtml(file);
			}
			break;
		case 1:
			Log.e("", "success");
			if(_base64html != null)
			{
				_base64html.CompleteHTML((String)msg.obj);
			}
			break;
		}
	}
	
	
	/**
	 * Rewrites the first width and height attributes of Div, and scales the first coords list from
	 * a 768x1024 reference to the device size. For a 384x512 device both factors are 2, so
	 * "100,200,300,400" becomes "50,100,150,200". Div must contain width and height attributes.
	 */
	public String AudioResizeMap(String Div,int device_width,int device_height)
	  {
		  String widthStart ="width=\"";
	      String widthEnd ="\"";
	      int startwidth = Div.indexOf(widthStart) + widthStart.length();
	      int endwidth = Div.indexOf(widthEnd ,startwidth);
	      String TagWidth = Div.substring(startwidth, endwidth);
	      String heightStart ="height=\"";
	      String heightEnd ="\"";
	      int startheight = Div.indexOf(heightStart) + heightStart.length();
	      int endheight = Div.indexOf(heightEnd ,startheight);
	      String TagHeight = Div.substring(startheight, endheight);
	      
	      // Only the first width and height attributes change, not other places the numbers appear.
	      String  s= Div.replaceFirst(Pattern.quote(heightStart + TagHeight + heightEnd), heightStart + device_height + heightEnd)
	    		  .replaceFirst(Pattern.quote(widthStart + TagWidth + widthEnd), widthStart + device_width + widthEnd);
	      String areaStart ="coords=\"";
	      String areaEnd ="\"";
	      if(s.contains(areaStart)){
	    	  int start1 = s.indexOf(areaStart) + areaStart.length();
		      int end1 = s.indexOf(areaEnd ,start1);
		      String shape = s.substring(start1, end1);
		      String[] splitRec = shape.split(",");
				int oldleft = Integer.parseInt(splitRec[0]);
				int oldtop = Integer.parseInt(splitRec[1]);
				int oldright = Integer.parseInt(splitRec[2]);
				// a circle gives x, y and radius only
				int oldbottom = splitRec.length > 3 ? Integer.parseInt(splitRec[3]) : 0;
				
				int width = 768;
				int height = 1024;
				float factor_width  = (float)width / device_width;
				float factor_height = (float)height / device_height;
				
				
				int newRecLeft = (int) (oldleft / factor_width);
				int newRecRight = (int) (oldright / factor_width);
				int newRecTop = (int) (oldtop / factor_height);
				int newRecBottom = (int) (oldbottom / factor_height);
						// The scaled values are written in place of the old ones by position.
						String newShape = newRecLeft + "," + newRecTop + "," + newRecRight
								+ (splitRec.length > 3 ? "," + newRecBottom : "");
						// String.replace swaps every copy of the old coordinate text, not only the
						// copy inside the coords attribute.
						s =  s.replace(shape, newShape);		  
	      }

	      return s;
	  }
	
	/**
	 * Spans from the first "<video" to the end of the last "/video>" and returns the first src
	 * value inside that span. For example, `<video><source src="a.mp4"/></video>` gives "a.mp4".
	 * The HTML must contain a video tag with a src attribute.
	 */
	public String DetachVideoTag(String HTML){
		String start = "<video";
	    String end = "/video>";
	    int startTag = HTML.indexOf(start);
	    int endTag =  HTML.lastIndexOf(end) + end.length();
	    String TagVideo = HTML.substring(startTag, endTag);
	    String startTagResouce = "src=\"";
	    String endTagResouce = "\"";
	    int startSrc = TagVideo.indexOf(startTagResouce) + startTagResouce.length();
	    int endSrc = TagVideo.indexOf(endTagResouce, startSrc);
	    String TagSrc = TagVideo.substring(startSrc, endSrc);
	    
	   return TagSrc;
	  }
	
	/**
	 * Until this is called, results reaching handleMessage are logged and dropped.
	 */
	public void setOnDecodeHTML(onBase64HTML base64html)
	{
		_base64html = base64html;
		
	}
	
	
	

}
