/*
 * Class holding only a private static int, current1, and no methods.
 */
package com.galneren.ebooks.model;

public class Model_DialogTag {

    private static int current1;

}
