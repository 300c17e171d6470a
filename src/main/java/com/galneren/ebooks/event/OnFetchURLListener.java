/*
 * Same callback set as the API listener, except that completed results arrive as raw Strings
 * rather than PList objects.
 */
package com.galneren.ebooks.event;

public interface OnFetchURLListener {

    public void onFetchStart(String method, int taskID);
    public void onFetchError(String method, int taskID, Exception error);
    public void onTimeOut(String method, int taskID);
    public void onFetchComplete(String method, int taskID, String result);
    public void onAllTaskDone();

}
