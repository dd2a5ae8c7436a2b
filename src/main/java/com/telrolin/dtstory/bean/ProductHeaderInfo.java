/*
 * Two int header values of a product list, read as plain public fields.
 */
package com.telrolin.dtstory.bean;

public class ProductHeaderInfo {

    public int loadallstorycount;
    public int issort;
}
