/*
 * Wraps the raw map that Alipay's payment call returns and picks out the two entries the app
 * reads, so callers need not repeat the key strings.
 */
package com.telrolin.dtstory.wxapi;

import java.util.Map;

/**
 * What Alipay's PayTask.payV2 answers: resultStatus ("9000" paid, "6001" cancelled, other codes
 * failed or pending) and result, the signed text to verify. A null map leaves both null.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // A key missing from the map leaves its field null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
