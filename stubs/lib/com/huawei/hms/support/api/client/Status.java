// Stand-in for HMS's Status: the outcome of a call, 0 meaning success. Only a successful status
// leads on to a screen (the cashier), and there is no such screen here.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.IntentSender;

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

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no screen to resolve status " + statusCode + ": " + statusMessage);
    }
}
