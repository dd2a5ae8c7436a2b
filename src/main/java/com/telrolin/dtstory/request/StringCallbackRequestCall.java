/*
 * Callback base for string HTTP requests whose hooks all default to doing nothing, with onResponse
 * returning null; subclasses override only what they need.
 */
package com.telrolin.dtstory.request;

import com.telrolin.dtstory.bean.PublicUseBean;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;
import okhttp3.Request;

public abstract class StringCallbackRequestCall{
	public PublicUseBean onResponse(RequestCall call, String s, int id){return null;};
	public void onError(Call call, Exception e, int id){}	;
	public void onBefore(Request request, int id){}
	public void netOk(){}
	public void netError(){}
}
