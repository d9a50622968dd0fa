/*
 * Click handler for the update dialog's cancel button: it reaches the dialog through the
 * callback's SdkDomain and only dismisses it.
 */
package com.cylanex.paysdk.bean;

import android.view.View;

import com.cylanex.paysdk.dialog.UpdateDialog;

class CancelClickListener implements View.OnClickListener {
    final UpdateInfoCallback callback;

    CancelClickListener(UpdateInfoCallback callbackParam) {
        callback = callbackParam;
    }

    @Override
    public void onClick(View v) {
        //取消时不做额外处理
        UpdateDialog dialog = callback.domain.noticeDialog;
        dialog.dismiss();
    }
}
