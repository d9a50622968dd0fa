/*
 * Helpers that check whether a package is installed by scanning the installed-application list,
 * and that start an activity with string extras given as key/value pairs.
 */
package com.cylanex.paysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Activity跳转工具类
 */
public class ActivityUtils {

    public static boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Walks every installed application and compares package names exactly; a null or empty
        // name, or an empty list, gives false.
        List<ApplicationInfo> info = packageManager.getInstalledApplications(0);
        if (info == null || info.isEmpty())
            return false;
        for (int i = 0; i < info.size(); i++) {
            if (pkgName.equals(info.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void startActivity(Activity mActivity, Class<?> clazz, String... p) {
        Intent it = new Intent(mActivity, clazz);
        // 参数按 key、value 成对传入
        if (!OtherUtils.isEmpty(p) && p.length > 0 && p.length % 2 == 0){
            // Extras are added only for an even count, e.g. ("id","7") adds id=7 but
            // ("id","7","x") adds nothing.
            for (int i = 0; i<p.length; i += 2){
                it.putExtra(p[i], p[i + 1]);
            }
        }
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mActivity.startActivity(it);
    }
}
