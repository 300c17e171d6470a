package com.galneren.ebook.control;

/**
 * Kept by the store tabs in a static field that nothing reads; it holds nothing.
 */
public class SaveLastUrl {
}
