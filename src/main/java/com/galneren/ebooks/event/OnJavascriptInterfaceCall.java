package com.galneren.ebooks.event;

/**
 * Bridge from the webview's JavaScript to native code, covering image clicks, image errors and
 * tagged messages.
 */
public interface OnJavascriptInterfaceCall {
    
    /**
     * Occur when user click on a image in webview.
     * @param url the address of image
     */
    public void onImageClick(String url);
    
    /**
     * Occur when webview loading an image and got an error.
     * @param url the address of image
     */
    public void onImageError(String url);

    /**
     * Receive a message from webview
     * @param tag a message tag
     * @param action a message action
     * @param data a message payload
     */
    public void onMessage(String tag, String action, String data);
}
