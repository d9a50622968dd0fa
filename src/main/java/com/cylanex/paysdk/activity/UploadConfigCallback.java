/*
 * Receives the OSS upload-config reply for one saved portrait and turns it into the next upload
 * step. On a 200 reply it copies the temporary credentials, bucket, endpoint and save path into
 * the activity's package-private fields, then starts a new thread running OssClientInitTask, which
 * reads those fields back. Any other code, a failure or a parse error is only logged, and the
 * upload stops there.
 */
package com.cylanex.paysdk.activity;

import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;

class UploadConfigCallback implements NetWorkCallback {
    final AccountActivity activity;
    final File file;

    UploadConfigCallback(AccountActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }

    @Override
    public void onSuccess(String data, String tag) {
        if (tag.equals("getOssUploadConfig")) {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                int code = jsonObject.optInt("code");
                // All fields are written before the thread starts, so the task reads this reply's
                // values.
                if (code == 200) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    LogUtils.e("AccountActivity", "上传配置信息：" + jsonObject1.optString("bucketName") + " " + jsonObject1.optString("endpoint"));
                    activity.accessKeySecret = jsonObject1.optString("AccessKeySecret");
                    activity.accessKeyId = jsonObject1.optString("AccessKeyId");
                    activity.expiration = jsonObject1.optString("Expiration");
                    activity.securityToken = jsonObject1.optString("SecurityToken");
                    activity.bucketName = jsonObject1.optString("bucketName");
                    activity.endpoint = jsonObject1.optString("endpoint");
                    activity.savePath = jsonObject1.optString("savePath");
                    //获取oss 上传配置 之后 ,初始化OssClient
                    new Thread(new OssClientInitTask(this)).start();
                } else {
                    LogUtils.e("AccountActivity", "获取OSS上传配置失败:" + jsonObject.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String exMsg, String tag) {
        // Neither cancellation nor failure retries, so the portrait stays only on the device.
        if (tag.equals("getOssUploadConfig")) {
            LogUtils.e("AccountActivity", "onFailure获取OSS上传配置失败:" + exMsg);
        }
    }

}
