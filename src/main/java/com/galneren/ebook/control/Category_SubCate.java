package com.galneren.ebook.control;

/**
 * Named only as the type of an unused field of the category tab.
 */
public class Category_SubCate {
}
