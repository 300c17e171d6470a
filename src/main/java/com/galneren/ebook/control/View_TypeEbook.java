package com.galneren.ebook.control;

/**
 * Named only as the type of an unused field of the home screen.
 */
public class View_TypeEbook {
}
