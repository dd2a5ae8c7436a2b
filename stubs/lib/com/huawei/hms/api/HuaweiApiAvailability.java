// Stand-in for HMS's HuaweiApiAvailability. There is no Huawei Mobile Services app here to
// install or update, so no connection error can be resolved by the user.
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        // Always false here; in HMS it is true for codes an install or update of HMS Core can fix.
        return false;
    }

    /** Nothing to resolve with (see isUserResolvableError). */
    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
