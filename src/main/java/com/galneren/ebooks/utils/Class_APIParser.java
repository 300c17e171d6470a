/*
 * Fetches the body of the URL given to the constructor over HTTP and passes it to subclass
 * callbacks. onComplete receives the whole response decoded as UTF-8, and onError is called on any
 * IO failure instead. getURLDataContext blocks the calling thread until the body has been read.
 */
package com.galneren.ebooks.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public abstract class Class_APIParser {

    private String apiURL = null;

    public Class_APIParser(String strURL){
        apiURL = strURL;
    }

    public void getURLDataContext() {


        try {


            URL url = new URL(this.apiURL);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // Limits only connection setup to 8000 ms; hitting that limit raises
            // SocketTimeoutException, which ends in onError.
            conn.setConnectTimeout(8000);
            DataInputStream input = new DataInputStream( conn.getInputStream() );
            ByteArrayOutputStream connent = new ByteArrayOutputStream();
            int c = input.read();
            while( c != -1 ) {
                // The bytes are kept and decoded as UTF-8 at the end, so multi-byte characters
                // stay whole.
                connent.write(c);

                c = input.read();
            }
            input.close();
            this.onComplete(connent.toString("UTF-8"));
        } catch (MalformedURLException mul){
            this.onError();
        } catch (FileNotFoundException fil) {
            this.onError();
        } catch (SocketTimeoutException e) {
        this.onError();
        } catch (IOException ex) {
            this.onError();
        }

    }

    protected abstract void onComplete(String text);
    protected abstract void onError();
}
