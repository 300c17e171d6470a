/*
 * Callback pair delivering a result either as a raw String or as a parsed PList.
 */
package com.galneren.ebooks.event;

import plist.xml.PList;

public interface OnLoadResultFromHttpPost {

    public void complateResult(String result);
    public void complateResultPlist(PList result);

}
