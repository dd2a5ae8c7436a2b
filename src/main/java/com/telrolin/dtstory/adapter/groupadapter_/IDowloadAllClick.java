/*
 * Single-method callback that the helper forwards to the adapter for a download-all request.
 */
package com.telrolin.dtstory.adapter.groupadapter_;

public interface IDowloadAllClick {
     void clickToDownLoad();
}
