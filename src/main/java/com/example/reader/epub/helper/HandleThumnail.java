package com.example.reader.epub.helper;

/**
 * Type of the thumbnail adapters' handleThumnail field, which nothing assigns.
 */
public class HandleThumnail {
}
