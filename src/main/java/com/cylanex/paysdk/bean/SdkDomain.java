/*
 * Process-wide configuration holder for the SDK. It reads the channel access key from the app's
 * manifest meta-data and takes its other settings from the map held by XTApiFactory. init hands
 * the server address to NetRequestURL, uploads a leftover crash log if one exists, then asks the
 * server for update info. UpdateInfoCallback handles the reply and writes href, isup and
 * noticeDialog back onto this object, where the dialog's click listeners read them.
 */
package com.cylanex.paysdk.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.bean.pay.ChannelAndGameInfo;
import com.cylanex.paysdk.dialog.UpdateDialog;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.utils.CrashLogUtil;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;

import java.io.File;
import java.util.HashMap;

public class SdkDomain {

    /**
     * Lookup keys into XTApiFactory's map; ACCESS_KEY is also the manifest meta-data name that
     * getAccess_key reads first.
     */
    public final static String ACCESS_KEY = "access_key";
    public final static String IP_ADDRESS = "ip_address";
    public final static String GAME_NAME = "game_name";
    public final static String GAME_ID = "game_id";
    public final static String PROMOTE_ID = "promote_id";
    public final static String PROMOTE_ACCOUNT = "promote_account";

    private static final String TAG = "SdkDomain";
    private String ip_address;
    private String game_id;
    private String game_name;
    private String access_key;//渠道access_Key
    private String promote_id;
    private String promote_account;

    /**
     * The one shared instance, built on the first getInstance call and then kept in this static
     * field.
     */
    private static SdkDomain keyUtil;

    private SdkDomain() {

    }

    /**
     * Returns null when context is null or the package lookup throws NameNotFoundException.
     */
    private ApplicationInfo getAppInfo(Context _context) {
        ApplicationInfo _info = null;
        if (_context != null) {
            try {
                PackageManager _packageManager = _context.getPackageManager();
                String _packageName = _context.getPackageName();
                _info = _packageManager.getApplicationInfo(_packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "package name not found, error:" + e.toString());
            }
        }
        return _info;
    }

    public static SdkDomain getInstance() {
        if (keyUtil == null) {
            keyUtil = new SdkDomain();
        }
        return keyUtil;
    }

    /**
     * Returns an empty string whenever the value is missing. A null ApplicationInfo or a missing
     * metaData bundle throws inside the try and is caught, and getString falls back to "".
     */
    private String getMetaValue(Context context, String key) {
        String _string = "";
        try {
            _string = getAppInfo(context).metaData.getString(key, "");
        } catch (Exception e) {
            Log.w(TAG, key + " is null." + e.toString());
        }
        return _string;
    }

    /**
     * 判断SD卡是否可用
     */
    public static boolean isSDAvailable() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Unlike the other getters, this one re-reads the manifest on every call and overwrites the
     * field. The map value is used only when the manifest entry is empty.
     */
    public String getAccess_key(Context context) {
        access_key = getMetaValue(context, ACCESS_KEY);
        if (TextUtils.isEmpty(access_key)) {
            access_key = XTApiFactory.getInstance().getMap().get(ACCESS_KEY);
        }
        return access_key;
    }

    public String getGame_id() {
        // Lazy cache: the map is consulted only while the field is empty, so the first non-empty
        // value sticks even if the map changes later. The getters below follow the same pattern.
        if (TextUtils.isEmpty(game_id)) {
            game_id = XTApiFactory.getInstance().getMap().get(GAME_ID);
        }
        return game_id;
    }

    public String getGame_name() {
        if (TextUtils.isEmpty(game_name)) {
            game_name = XTApiFactory.getInstance().getMap().get(GAME_NAME);
        }
        return game_name;
    }

    public String getIp_address() {
        if (TextUtils.isEmpty(ip_address)) {
            ip_address = XTApiFactory.getInstance().getMap().get(IP_ADDRESS);
        }
        return ip_address;
    }

    //获取渠道ID
    public String getPromoteId() {
        if (TextUtils.isEmpty(promote_id)) {
            promote_id = XTApiFactory.getInstance().getMap().get(PROMOTE_ID);
        }
        return promote_id;
    }

    //获取渠道账号
    public String getPromote_account() {
        if (TextUtils.isEmpty(promote_account)) {
            promote_account = XTApiFactory.getInstance().getMap().get(PROMOTE_ACCOUNT);
        }
        return promote_account;
    }


    public void init(final Context context) {
        // The address is handed to NetRequestURL before initUrl runs, so keep these two calls in
        // this order.
        NetRequestURL.getInstance().setIpAddress(getIp_address());//初始化网络请求地址
        NetRequestURL.getInstance().initUrl();

        LogUtils.e("SdkDomain:getIp_address()+", getIp_address());
        ChannelAndGameInfo.getInstance();

        //上传错误日志
        String crashPath="";//错误日志保存路径
        if (SdkDomain.isSDAvailable()) {//判断SD卡可用
            //如果SD卡存在，则获取跟目录
            LogUtils.e(TAG, "有外部存储");
            // The crash log path is the external storage root when it is mounted, otherwise the
            // app's cache dir, each followed by /Crash/xtsdkcrash/crash_log.txt.
            crashPath=Environment.getExternalStorageDirectory().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt";
        } else {
            LogUtils.e(TAG, "没有外部存储");
            crashPath=context.getCacheDir().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt";
        }
        File file=new File(crashPath);
        if (file.exists()){//有错误日志就上传
            LogUtils.e(TAG, "file exists");
            CrashLogUtil.getInstance(context).uploadExceptionToServer(file.getPath(),file.getName());
        }else {
            LogUtils.e(TAG, "file not exists");
        }
        showUpdateDialog(context);

    }

    /**
     * These three fields are package-private because UpdateInfoCallback fills them and the click
     * listeners read noticeDialog. They stay null until a code-200 update response is handled.
     */
    String href;//下载链接
    String isup;//是否强制更新
    UpdateDialog noticeDialog;

    //检查更新并展示更新弹窗
    public void showUpdateDialog(final Context context) {
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here, before the request is sent.
        Activity activity = (Activity) context;
        HashMap<String, String> params = new HashMap<>();
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        params.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        params.put("version", ChannelAndGameInfo.getInstance().getVersion());
        // The tag getUpdateInfo must match the tag that UpdateInfoCallback.onSuccess checks, or
        // the response is ignored.
        HttpCom.POST(NetRequestURL.getUpdateInfo, new UpdateInfoCallback(this, context, activity), params, "getUpdateInfo");
    }
}
