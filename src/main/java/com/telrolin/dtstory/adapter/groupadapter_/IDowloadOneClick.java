/*
 * Single-method callback that the helper forwards to the adapter for one item.
 */
package com.telrolin.dtstory.adapter.groupadapter_;

public interface IDowloadOneClick {
     void clickOneToDownload();
}
