// Stand-in for the JPush SDK's JPushMessageReceiver: a BroadcastReceiver that turns an alias
// operation result broadcast ("cn.jpush.android.intent.RECEIVE_MESSAGE") into a call of
// onAliasOperatorResult. No push service runs here, so such a broadcast only comes from this
// device; it carries the extras below, and one without an error code is ignored.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    private static final String EXTRA_SEQUENCE = "sequence";
    private static final String EXTRA_ALIAS = "alias";
    private static final String EXTRA_ERROR_CODE = "errorCode";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.hasExtra(EXTRA_ERROR_CODE)) {
            return;
        }
        onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra(EXTRA_SEQUENCE, 0),
                intent.getStringExtra(EXTRA_ALIAS), intent.getIntExtra(EXTRA_ERROR_CODE, 0)));
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
