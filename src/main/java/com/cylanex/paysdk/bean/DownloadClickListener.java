/*
 * Click handler for the update dialog's confirm button; it downloads the APK from the link that
 * the update callback saved on SdkDomain.
 */
package com.cylanex.paysdk.bean;

import android.view.View;

import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

class DownloadClickListener implements View.OnClickListener {
    final UpdateInfoCallback callback;

    DownloadClickListener(UpdateInfoCallback callbackParam) {
        callback = callbackParam;
    }

    @Override
    public void onClick(View v) {
        // The view is looked up inside noticeDialog, so that field must already be set. The file
        // name is the game name plus .apk, so a game named Foo gives Foo.apk.
        View pbView = callback.domain.noticeDialog.getDialog()
                .findViewById(XTInflaterUtils.getId(callback.context, "xt_tv_confirm_submit"));

        //下载更新文件
        Utils.downLoadApk(callback.context, callback.domain.href, callback.domain.getGame_name() + ".apk", pbView);
    }
}
