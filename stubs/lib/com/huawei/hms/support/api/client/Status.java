// Stand-in for HMS's Status: the outcome of a call, 0 meaning success. A successful pay call leads
// on to the cashier, which is not here: it answers the activity at once, as the cashier screen does
// when it closes, and the answer (HuaweiPay.getPayResultInfoFromIntent) is a payment not made.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(final Activity activity, final int requestCode) throws IntentSender.SendIntentException {
        if (statusCode != 0) {
            throw new IntentSender.SendIntentException("no screen to resolve status " + statusCode + ": " + statusMessage);
        }
        // No resolution screen is started here, unlike HMS; the activity's onActivityResult is
        // called directly with RESULT_OK and an empty Intent.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, requestCode, Activity.RESULT_OK, new Intent());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
