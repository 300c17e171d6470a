/*
 * Holds a preferences file name and a key name as static fields.
 */
package com.galneren.ebooks.utils;

public class HowtoQuote {

    public static String fristApp = "fristApp" ;
    public static String PREFS_NAME = "MyPrefsFileQuote";

    }
