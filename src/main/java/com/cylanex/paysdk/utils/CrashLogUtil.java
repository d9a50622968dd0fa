/*
 * Uploads the crash log to object storage in two stages. uploadExceptionToServer posts a request
 * for upload settings. UploadConfigCallback stores the returned temporary credentials, bucket and
 * endpoint in the static fields here and starts UploadRunnable, which sets ossClient on this
 * instance and calls asyncUpLoad. asyncUpLoad sends the file asynchronously and, on success,
 * deletes the local crash_log.txt that CrashHandler writes.
 */
package com.cylanex.paysdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;

import java.io.File;
import java.util.HashMap;

public class CrashLogUtil {
    /**
     * Overwritten by every getInstance call; UploadRunnable uses it to build the client and
     * onSuccess uses it for the cache path.
     */
    static Context mContext;

    private static final String TAG = "CrashLogUtil";
    /**
     * Null until UploadRunnable assigns it on its worker thread; asyncUpLoad does nothing while it
     * is null.
     */
    OSSClient ossClient;

    /**
     * Static fields filled by UploadConfigCallback from the settings response before each upload
     * thread starts.
     */
    public static String accessKeyId;
    public static String accessKeySecret;

    public static String securityToken;
    public static String expiration;
    public static String bucketName;
    public static String savePath;
    private static CrashLogUtil crashLogUtil = null;
    public static String endpoint;

    /**
     * Lazily creates one shared instance; the context argument replaces the static context even
     * when the instance already exists.
     */
    public static CrashLogUtil getInstance(Context context) {
        mContext = context;
        if (crashLogUtil == null) {
            crashLogUtil = new CrashLogUtil();
        }
        return crashLogUtil;
    }


    /***
     * 当发生异常时把信息上传到服务器
     * @param filePath
     * @param fileName
     */
    public void uploadExceptionToServer(final String filePath, final String fileName) {
        LogUtils.e(TAG, "进来uploadExceptionToServer");
        final HashMap<String, String> argMap = new HashMap<String, String>();
        // The argument map is empty; the response is matched in UploadConfigCallback by this tag
        // string, which it checks before acting.
        HttpCom.POST(NetRequestURL.getOssUploadConfig, new UploadConfigCallback(this,fileName,filePath), argMap, "getOssUploadConfigForCarshLog");
    }

    /**
     * 异步上传
     *
     */
    final void asyncUpLoad(String endpoint, String bucketName, String objectKey, String uploadFilePath) {
        // Skips the upload without any report when the object key or local path is empty or no
        // client has been built.
        if (TextUtils.isEmpty(objectKey) || TextUtils.isEmpty(uploadFilePath) || ossClient == null) {
            return;
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtils.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The result arrives on a callback; this method returns as soon as the request is queued.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // endpoint here is the method parameter, not the static field; its first seven
                // characters are dropped only for the log line.
                String crashLogPath = endpoint;
                crashLogPath = crashLogPath.substring(7, crashLogPath.length());
                LogUtils.e(TAG, "crashLogPath:" + crashLogPath);

                String filePath = "";
                // Deletes the fixed crash_log.txt path, chosen by the same storage rule
                // CrashHandler uses when writing it, rather than the uploadFilePath argument.
                if (isSDAvailable()) {
                    LogUtils.e(TAG, "有外部存储");
                    filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt";
                } else {
                    LogUtils.e(TAG, "没有外部存储");
                    filePath = mContext.getCacheDir().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt";
                }
                File file = new File(filePath);
                file.delete();
                LogUtils.e(TAG, "崩溃上传成功！");
            }

            // On failure the local log stays in place and the errors are only logged.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * 判断SD卡是否可用
     */
    public static boolean isSDAvailable() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }


}
