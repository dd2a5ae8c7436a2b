// Stand-in for the iFlytek speech SDK's ErrorCode: the result codes the app and the recognizer
// stand-in use.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** Listening ended without any speech heard. */
    public static final int MSP_ERROR_NO_DATA = 10118;
}
