/*
 * Stores whether the JPush alias was set, under the SPUtils key "jpush_alias_is_set". Error code 0
 * stores true. No network, or code 6002 or 6014, stores false. Any other error code leaves the
 * stored flag unchanged. The base class handler runs after this in every case.
 */
package com.telrolin.dtstory.receiver;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.SPUtils;

public class JPushRegistInfoReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Log.i("lzm", "action - onAliasOperatorResult, sequence:"+sequence+",alias:"+jPushMessage.getAlias());
        if(jPushMessage.getErrorCode() ==0) {
            Log.i("lzm", "action - modify alias Success,sequence:"+sequence);
            Log.e("lzm","设置别名成功.....");
            SPUtils.put("jpush_alias_is_set",true);
        } else {
            retryActionIfNeeded(jPushMessage.getErrorCode());
        }
        super.onAliasOperatorResult(context, jPushMessage);
    }


    private void retryActionIfNeeded(int errorCode) {

        // The network check comes first, so with no network the flag is cleared whatever the error
        // code.
        if(!CommonUtils.isNetPushworkAvailable()){
            Log.w("lzm", "no network");
            SPUtils.put("jpush_alias_is_set",false);
            return;
        }

        if (errorCode == 6002 || errorCode == 6014) {
            Log.d("lzm", "need retry");
            SPUtils.put("jpush_alias_is_set",false);
        }
    }

}
