/*
 * Shared preference keys and status codes; the char literals '0' and '1' become 48 and 49.
 */
package com.example.reader.epub.interface2;

public interface Constant {
	public String PAGE_BOOKMARK = "page_bookmark_key", PAGE_LASTINDEX = "page_lastindex_key", NAME_BOOKMARK = "bookmark";
	public int status1_nofile_yes_download = '0', success = 1, unsuccess = 0,
			status2_isfile_no_download = '1';

}
