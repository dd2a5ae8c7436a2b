// Stand-in for HMS's Huawei Pay. There is no billing service here, so nothing is ever paid: a pay
// call answers with a cancelled status, and a payment result read from an activity result is
// cancelled too.
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

public class HuaweiPay {
    public static final Api PAY_API = new Api("HuaweiPay.API");

    /** The code Huawei Pay uses for a payment that was not made because it was cancelled. */
    private static final int PAY_CANCELLED = 30000;
    private static final String NO_SERVICE = "cancelled: no payment service";

    public static class HuaweiPayApi {
        public static PendingResult<PayResult> pay(HuaweiApiClient client, PayReq req) {
            return new PendingResult<>(new PayResult(new Status(PAY_CANCELLED, NO_SERVICE)));
        }

        public static PayResultInfo getPayResultInfoFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            return new PayResultInfo(PAY_CANCELLED, NO_SERVICE);
        }
    }
}
