/*
 * One-method callback delivering a String result through complateResult.
 */
package com.galneren.ebooks.event;

public interface OnLoadResultFromHttp {

    public void complateResult(String result);

}
