/*
 * Holds the OSS client, the bucket, the object key and the local file path for one upload, all
 * fixed at construction; asyncPutObjectFromLocalFile builds the put request from them and passes
 * it to the client.
 */
package com.telrolin.dtstory.alibabaoss;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * 把本地文件上传到 OSS 的一个对象
 */
public class PutObjectSamples {

    private final OSS oss;
    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;

    public PutObjectSamples(OSS oss, String bucketName, String objectKey, String uploadFilePath) {
        this.oss = oss;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    /**
     * Uploads the file in the background; the callback gets the result or the error.
     */
    public void asyncPutObjectFromLocalFile(OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        // The outcome arrives only through the callback; the task object the client returns is not
        // kept.
        oss.asyncPutObject(put, callback);
    }
}
