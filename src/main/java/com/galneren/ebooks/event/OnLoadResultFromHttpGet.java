/*
 * One-method callback delivering a String result through complateResult.
 */
package com.galneren.ebooks.event;

public interface OnLoadResultFromHttpGet {

    public void complateResult(String result);

}
