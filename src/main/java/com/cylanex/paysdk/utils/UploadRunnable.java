/*
 * Builds the OSS client from the credentials and endpoint that UploadConfigCallback stored in
 * CrashLogUtil, stores it on the shared CrashLogUtil instance, and starts the upload of the crash
 * file under a generated object key.
 */
package com.cylanex.paysdk.utils;

import android.os.Build;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.cylanex.paysdk.bean.SdkDomain;

import java.text.SimpleDateFormat;
import java.util.Date;

class UploadRunnable implements Runnable {
    final UploadConfigCallback uploadConfigCallback;

    UploadRunnable(UploadConfigCallback uploadConfigCallback) {
        this.uploadConfigCallback = uploadConfigCallback;
    }

    @Override
    public void run() {

        StsCredentialProvider credentialProvider = new StsCredentialProvider(this, CrashLogUtil.accessKeyId, CrashLogUtil.accessKeySecret, CrashLogUtil.securityToken);

        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are in milliseconds, so 15 * 1000 is 15 seconds.
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒。
        conf.setSocketTimeout(15 * 1000); // socket超时15秒。
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个。
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次。
        OSSLog.enableLog(); // 开启OSS日志
        // Assigned before asyncUpLoad is called, since that method returns without uploading while
        // ossClient is null.
        uploadConfigCallback.crashLogUtil.ossClient = new OSSClient(CrashLogUtil.mContext, CrashLogUtil.endpoint, credentialProvider, conf);
        long current=System.currentTimeMillis();
        String x=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(current));

        // 上传对象名：crash_log/日期/游戏名/厂商型号+时间+文件名
        String savePath = "crash_log/"+Utils.getCurrentTime("yyyy")+Utils.getCurrentTime("MM")+Utils.getCurrentTime("dd");
        savePath = savePath+"/"+SdkDomain.getInstance().getGame_name()+"/"+Build.MANUFACTURER+Build.MODEL+x+uploadConfigCallback.fileName;
        uploadConfigCallback.crashLogUtil.asyncUpLoad(CrashLogUtil.endpoint, CrashLogUtil.bucketName, savePath, uploadConfigCallback.filePath);
    }
}
