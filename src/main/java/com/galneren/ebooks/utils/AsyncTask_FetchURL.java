package com.galneren.ebooks.utils;

/**
 * Type of the reader launcher's asyncTask_FetchURL field, which nothing assigns.
 */
public class AsyncTask_FetchURL {
}
