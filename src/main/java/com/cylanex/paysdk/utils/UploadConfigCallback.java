/*
 * Handles the response to the upload-settings request sent by CrashLogUtil, stores the settings
 * and hands the upload to a new background thread.
 */
package com.cylanex.paysdk.utils;

import com.cylanex.paysdk.interfaces.NetWorkCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

class UploadConfigCallback implements NetWorkCallback {
    final CrashLogUtil crashLogUtil;
    final String fileName;
    final String filePath;

    UploadConfigCallback(CrashLogUtil crashLogUtil, String fileName, String filePath) {
        this.crashLogUtil = crashLogUtil;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    @Override
    public void onSuccess(String result, String tag) {
        // Responses carrying any other tag are ignored.
        if ("getOssUploadConfigForCarshLog".equals(tag)) {
            try {
                JSONObject r = new JSONObject(result.toString());
                // Only code 200 goes on. The settings are written to CrashLogUtil's static fields
                // before the thread starts, so UploadRunnable sees them when run executes.
                if (r.optInt("code") == 200) {
                    JSONObject data = r.optJSONObject("data");
                    LogUtils.e("CrashLogUtil", "上传配置信息：" + data.optString("bucketName") + " " + data.optString("endpoint"));
                    CrashLogUtil.accessKeySecret = data.optString("AccessKeySecret");
                    CrashLogUtil.accessKeyId = data.optString("AccessKeyId");
                    CrashLogUtil.expiration = data.optString("Expiration");
                    CrashLogUtil.securityToken = data.optString("SecurityToken");
                    CrashLogUtil.bucketName = data.optString("bucketName");
                    CrashLogUtil.endpoint = data.optString("endpoint");
                    CrashLogUtil.savePath = data.optString("savePath");
                    Thread uploadThread = new Thread(new UploadRunnable(this));
                    uploadThread.start();
                } else {
                    LogUtils.e("CrashLogUtil", "获取OSS上传配置失败:" + r.optString("msg"));
                }


            } catch (JSONException e) {

                e.printStackTrace();
            }
        }


    }

    /**
     * Failures and cancellations do nothing, so no upload takes place and the local log stays.
     */
    @Override
    public void onFailure(String errorMsg, String tag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }
}
