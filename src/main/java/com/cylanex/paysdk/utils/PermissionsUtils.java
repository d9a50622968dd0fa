package com.cylanex.paysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请工具：全部授权时回调 passPermissons，有被拒绝的回调 forbitPermissons
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 100;
    private static PermissionsUtils instance;
    private IPermissionsResult mPermissionsResult;

    public static PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /**
     * Below Android M, or when every permission is already granted, passPermissons runs at once;
     * otherwise the missing ones are requested and the reply must be passed to
     * onRequestPermissionsResult.
     */
    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        mPermissionsResult = permissionsResult;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionsResult.passPermissons();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            context.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Handles only replies to chekPermissions. When something was denied and showSettingDialog is
     * true, a dialog offers to open the app's settings page before forbitPermissons is called.
     */
    public void onRequestPermissionsResult(final Activity context, int requestCode, String[] permissions, int[] grantResults, boolean showSettingDialog) {
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        final IPermissionsResult result = mPermissionsResult;
        mPermissionsResult = null;
        // An empty reply means the request was interrupted, which counts as denied.
        boolean granted = grantResults.length > 0;
        for (int grant : grantResults) {
            granted &= grant == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            result.passPermissons();
        } else if (!showSettingDialog) {
            result.forbitPermissons();
        } else {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName())));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            result.forbitPermissons();
                        }
                    })
                    .show();
        }
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
