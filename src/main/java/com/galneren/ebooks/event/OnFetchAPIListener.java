/*
 * Callbacks for fetch tasks, each identified by a method name and a task ID, delivering parsed
 * PList results, with a separate notice once all tasks are done.
 */
package com.galneren.ebooks.event;

import plist.xml.PList;

public interface OnFetchAPIListener {

    public void onFetchStart(String method, int taskID);
    public void onFetchError(String method, int taskID, Exception error);
    public void onTimeOut(String method, int taskID);
    public void onFetchComplete(String method, int taskID, PList result);
    public void onAllTaskDone();

}
