/*
 * Builds one OSS client per instance from fixed credentials and client limits, then uploads a
 * local file to the single nomalBucket on a background thread through PutObjectSamples, with the
 * result going to the caller's callback. The directory constants are object-key prefixes that
 * callers join with a file name. preHost is the bucket's host URL. upload checks the network
 * before any thread is started.
 */
package com.telrolin.dtstory.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.alibabaoss.PutObjectSamples;

public class AliOssUploadHelper {

    public static final String httpPrf = "http://";
    public static final String endPoint = "oss-cn-beijing.aliyuncs.com";

    public static final String nomalBucket = "dtstory-files";
    /**
     * The host joins the scheme, the bucket name and the endpoint with a dot, so the bucket name
     * comes first in the host.
     */
    public static final String preHost = httpPrf + nomalBucket + "." + endPoint;

    public static final String usericon_prefiledir = "dtfile/headimgs/";//头像存储文件夹
    public static final String comment_prefiledir = "dtfile/comments-audio/";//评论存储文件夹
    public static final String record_audio_prefiledir = "dtfile/bandu/audio";//绑读录制音频文件夹
    public static final String record_image_prefiledir = "dtfile/bandu/headimages";//绑读录制文件夹
    public static final String record_zuopin_prefiledir = "dtfile/bandu/zuopin";//绑读录制作品文件夹
    public static final String record_ksc_prefiledir = "dtfile/bandu/ksc";//绑读ksc字幕文件夹


    private static final String accessKeyId = "YOUR_ACCESS_KEY_ID";

    private static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private OSS oss;
    /**
     * The context argument is not used, because the client is built from
     * DiantiApplication.context. Connection and socket timeouts are 15 s each, at most 5 requests
     * run at once, and a failed request is retried up to 2 times.
     */
    public AliOssUploadHelper(Context context) {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        // The system property dtstory.oss, read here, replaces the endpoint (a run or test uses this
        // machine).
        oss = new OSSClient(DiantiApplication.context, System.getProperty("dtstory.oss", "https://" + endPoint), credentialProvider, conf);
    }

    /**
     * With no network a toast is shown and nothing is uploaded. A null uploadFilePath also does
     * nothing and the callback is never called. uploadObject is the object key inside nomalBucket,
     * for example a prefix constant plus a file name.
     */
    public void upload(final String uploadFilePath, final String uploadObject, final OSSCompletedCallback ossCompletedCallback) {
        if (!CommonUtils.isNetworkAvailableNoTip()) {
            ToastUtil.showMessage("无网络，请检查网络设置");
            return;
        }

        if (uploadFilePath != null) {
            // The put is created and started on a new thread, so upload returns to the caller at
            // once. Success and failure reach the caller only through ossCompletedCallback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PutObjectSamples putObjectSamples = new PutObjectSamples(oss, nomalBucket, uploadObject, uploadFilePath);
                    putObjectSamples.asyncPutObjectFromLocalFile(ossCompletedCallback);

                }
            }).start();
        }
    }

}
