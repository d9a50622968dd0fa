/*
 * Builds an OSS client from the credentials UploadConfigCallback stored on the activity, then
 * uploads the portrait file, running on the worker thread that callback started. The client must
 * be assigned to activity.ossClient before asyncUpLoad is called, because that method returns
 * without uploading while the client is null.
 */
package com.cylanex.paysdk.activity;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.cylanex.paysdk.utils.Utils;

class OssClientInitTask implements Runnable {
    final UploadConfigCallback uploadCallback;

    OssClientInitTask(UploadConfigCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void run() {
        AccountActivity activity = uploadCallback.activity;
        OSSCredentialProvider credentialProvider = new StsCredentialProvider(this, activity.accessKeyId,
                activity.accessKeySecret, activity.securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        activity.ossClient = new OSSClient(activity, activity.endpoint, credentialProvider, conf);

        // The object key is "image/", then the year, month and day joined as yyyyMMdd, then "/"
        // and the UUID file name.
        String resourceName = "image/" + Utils.getCurrentTime("yyyy") + Utils.getCurrentTime("MM") + Utils.getCurrentTime("dd") + "/" + uploadCallback.file.getName();
        activity.asyncUpLoad(activity.endpoint, activity.bucketName, resourceName, uploadCallback.file.getPath());

    }
}
