// Stand-in for HMS's Huawei Pay. There is no billing service here, so nothing is ever paid: a pay
// call is taken and goes to the cashier (see Status), and the payment result read from the
// cashier's answer is a failure.
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

public class HuaweiPay {
    public static final Api PAY_API = new Api("HuaweiPay.API");

    /** The code this stand-in answers for a payment that was not made. */
    private static final int PAY_FAILED = -1;
    private static final String NO_SERVICE = "failed: no payment service";

    public static class HuaweiPayApi {
        public static PendingResult<PayResult> pay(HuaweiApiClient client, PayReq req) {
            return new PendingResult<>(new PayResult(new Status(0, "to the cashier")));
        }

        public static PayResultInfo getPayResultInfoFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            // A fixed failure for any intent, unlike HMS, which reads the return code and message
            // from the intent's extras.
            return new PayResultInfo(PAY_FAILED, NO_SERVICE);
        }
    }
}
