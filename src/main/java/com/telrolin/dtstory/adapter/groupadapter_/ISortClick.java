/*
 * Single-method callback with no arguments, signalling a sort request.
 */
package com.telrolin.dtstory.adapter.groupadapter_;

public interface ISortClick {
     void clickToSort();
}
