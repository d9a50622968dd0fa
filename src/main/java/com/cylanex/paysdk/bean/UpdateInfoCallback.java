/*
 * Handles the update-check response that SdkDomain.showUpdateDialog requests. It parses the JSON
 * and stores the download link and force flag on the shared SdkDomain. When a link is present, it
 * shows the update dialog wired to the cancel and download listeners, which hold this callback to
 * reach the domain, context and dialog.
 */
package com.cylanex.paysdk.bean;

import android.app.Activity;
import android.content.Context;

import com.cylanex.paysdk.dialog.UpdateDialog;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

class UpdateInfoCallback implements NetWorkCallback {
    final SdkDomain domain;
    final Context context;
    final Activity activity;

    UpdateInfoCallback(SdkDomain domainParam, Context contextParam, Activity activityParam) {
        domain = domainParam;
        context = contextParam;
        activity = activityParam;
    }

    @Override
    public void onSuccess(String result, String tag) {
        // Only the getUpdateInfo tag is handled; any other tag falls through with no effect.
        if (tag.equals("getUpdateInfo")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                // Only code 200 goes on to read data. Any other code toasts msg and leaves href,
                // isup and noticeDialog as they were.
                if (code == 200) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    domain.href = data.optString("href");
                    domain.isup = data.optString("isup");
                    if (!TextUtils.isEmpty(domain.href)) {

                        // Stored on the domain so that CancelClickListener and
                        // DownloadClickListener can find the dialog later. An empty href skips
                        // this step, and no dialog is shown.
                        domain.noticeDialog = new UpdateDialog.Builder()
                                .setIsup(domain.isup)
                                .setHerf(domain.href)
                                .setOnCancleListener(new CancelClickListener(this))
                                .setOnConfirmListener(new DownloadClickListener(this))
                                .show(context, activity.getFragmentManager());

                    } else {
                        LogUtils.e("SdkDomain", "当前游戏暂无更新！");
                    }
                } else {
                    ToastUtil.show(context, msg);
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and no toast or dialog follows.
                e.printStackTrace();
            }
        }
    }

    /**
     * Network failure and cancellation are silent: no dialog, toast or log follows.
     */
    @Override
    public void onFailure(String ex, String tag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {

    }
}
