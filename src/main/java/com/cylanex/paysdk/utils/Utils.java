/*
 * Collects static helpers used across the SDK: dp/px conversion and image binding for views,
 * random code generation, escape decoding, string masking and regex validation, decimal arithmetic
 * through BigDecimal, and intents that open settings screens, URIs, a browser or an installer.
 * Login history is kept as JSON under two keys of a ConfigUtils store and read and written with
 * Gson, so the save and get methods for each key must agree on the shape: a map for accounts, a
 * list for phone numbers. downLoadApk fetches a file with xUtils and, on success, passes its path
 * to installAPK, which first runs setPermission on it. The static mUri is built during class
 * initialisation from XTApiFactory's context and map, so that factory must be set up before any
 * member of Utils is first touched.
 */
package com.cylanex.paysdk.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.bean.SdkDomain;
import com.cylanex.paysdk.bean.pay.ChannelAndGameInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Utils {

    private static String TAG = Utils.class.getSimpleName();

    /**
     * Evaluated once, so the package name, access key and game_id are fixed at that moment and
     * later changes are not reflected; a missing game_id is concatenated as the text null, and the
     * %s is left unfilled for a later String.format.
     */
    public static String mUri = "appportal://portal.example/%s?type=1&user_package_name=" + getPackageName(XTApiFactory.getInstance().getContext())+
            "&accesskey="+ SdkDomain.getInstance().getAccess_key(XTApiFactory.getInstance().getContext())+"&game_id="+XTApiFactory.getInstance().getMap().get("game_id");

    public static String AUTHORIZATION = "authorization";//授权
    public static String GAME_DETAILS = "gamedetails";//游戏详情
    public static String COMMODITY_DETAILS = "commoditydetails";//商品详情
    public static String HOME_PAGE = "homepage";//返回我的游戏

    public static void fillImage(final ImageView imageView, String url) {
        // Loading options come from BitmapHelper.getBitmapUtils(); xUtils loads asynchronously and
        // binds the image into the view when it arrives.
        x.image().bind(imageView, url, BitmapHelper.getBitmapUtils());
    }

    //加载圆角图片
    public static void setRoundImage(ImageView imageView, String url, int radius) {
        // Options are built on each call, so every image bound here carries its own radius.
        ImageOptions options = new ImageOptions.Builder().setRadius(radius).setCrop(true).build();
        x.image().bind(imageView, url, options);
    }

    //定义一个dip转为px的函数
    public static int dip2px(Context context,float dpValue){
        float scale=context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest integer: 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.0, cast to 5.
        return (int)(dpValue*scale+0.5f);
    }

    //定义一个px转为dip的函数
    public static int px2dip(Context context,float pxValue){
        float scale=context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 47px at density 3.0 is 15.67, plus 0.5 gives 16.17, cast to
        // 16.
        return (int)(pxValue/scale+0.5f);
    }

    //将dip值转换为px
    public static int dipToPx(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Despite the parameter name, the value is treated as dp and multiplied by density,
        // exactly as in dip2px.
        return (int) (px * scale + 0.5f);
    }

    /**
     * 获取指定长度的小写字母+数字随机组合的字符串。
     * @param length
     * @return
     */
    public static String getCode(int length) {
        // A length of 0 returns an empty string; a negative length throws
        // NegativeArraySizeException.
        char str[] = new char[length];
        for (int i = 0; i < length; ) {
            int ch = (int)(Math.random() * 124);
            // Rejection sampling: a code point in 0..123 is drawn and kept only if it is a digit
            // (48-57) or lowercase letter (97-122), so i advances only on a hit and each of the 36
            // characters is equally likely.
            if ((ch >= 97 && ch <= 122) || (ch >= 48 && ch <= 57)) {
                str[i++] = (char) ch;
            }
        }
        return  new String(str);
    }

    // 获取“一位数字 + 指定长度的小写字母数字组合 + 一位小写字母”的随机字符串
    public static String getRandomCode(int r){
        String r_code;
        Random random = new Random();
        //生成一位随机数作为第一位
        int randNum = random.nextInt(9);
        String str="abcdefghijklmnopqrstuvwxyz";
        // Math.random() is below 1, so the index stays in 0..25.
        char letter =str.charAt((int) (Math.random()*str.length()));
        char[] random_code = new char[r];
        // Same rejection sampling as getCode, so the result has r + 2 characters: r = 4 gives a
        // digit, four alphanumerics and a trailing letter, six in all.
        for (int i = 0; i < r; ) {
            int ch= (int)(Math.random()*124);
            if ((ch >= 97 && ch <= 122) || (ch >= 48 && ch <= 57)) {
                random_code[i++] = (char) ch;
            }
        }
        r_code=new String(random_code);
        LogUtils.d(TAG,"随机的英文字母："+randNum+r_code+letter);
        return "" + randNum + r_code+letter;
    }

    /**
     * 去掉unicode字符转义,转义为中文字符
     * @param str
     * @return
     */
    public static String decode(String str) {
        // A null input passes through as null instead of throwing.
        if (str == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int size = str.length() ;
        for (int i = 0; i < size; ++i) {
            /**
             * 判断字符是否是Unicoder编码，以"\\u"开头
             * 如果 不是这个开头的直接添加到sb中并执行下一次循环
             * 如果是"\\u"接开头的则把这个编码的字符拿出来进行转码
             */
            if (str.charAt(i) != '\\' || i >= size - 5 || (str.charAt(i + 1) != 'u' && str.charAt(i + 1) != 'U')) {
                sb.append(str.charAt(i));
                continue;
            }
            try {
                /**
                 * 拿出Unicoder编码并把它转为char类型添加到sb中
                 */
                sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                /**
                 * 因为上面已经转码5位了，所以要i+=5
                 */
                i += 5;
            } catch (NumberFormatException e) {
                /**
                 * 前面进行了判断，这里就不用进行截串等的操作了
                 */
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }

    public static String getCountry(String str) throws UnsupportedEncodingException {
        // Encodes to UTF-8 and decodes back, so well-formed input yields the same characters;
        // UTF-8 is a required charset, so the declared exception is not raised for it, and a null
        // str throws NullPointerException.
        byte[] getStr = str.getBytes("UTF-8");
        return new String(getStr,"UTF-8");
    }

    /**
     * 根据传入格式返回当前时间
     * @param hourOfDay 时间格式
     * @return
     */
    public static String getCurrentTime(String hourOfDay) {

        // The argument is a SimpleDateFormat pattern, not an hour value; an invalid pattern throws
        // IllegalArgumentException, and default locale and time zone apply, so HH:mm at half past
        // nine gives 09:30.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(hourOfDay,
                Locale.getDefault());
        String Time = simpleDateFormat.format(new Date());
        return Time;
    }

    public static boolean checkAppInstalled(Context context, String pkgName) {

        // Null or empty names return false before PackageManager is queried.
        if (pkgName == null || pkgName.isEmpty()) {

            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 fetch basic info for each visible package; the loop below is a linear scan by
        // exact package name.
        List<PackageInfo> info = packageManager.getInstalledPackages(0);
        if (info == null || info.isEmpty()) {

            return false;
        }

        for (int i = 0; i < info.size(); i++) {
            if (pkgName.equals(info.get(i).packageName)) {

                return true;
            }
        }
        return false;
    }

    //打开指定uri
    public static void startActivityForPackage(Context context, String mUri) {
        Intent intent = new Intent();
        // No action or component is set, so the target is resolved from the URI data alone; a URI
        // that no activity handles raises an exception that the catch turns into a log line and a
        // toast.
        intent.setData(Uri.parse(mUri));
        intent.putExtra("","");
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            LogUtils.e(TAG,"mUri:"+mUri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG,"无法打开指定页面！");
            ToastUtil.show(context,"无法打开指定页面！");
        }
    }
    //打开指定包名的应用并传入uri
    public static void startApp(Context context, String mUri) {
        Intent intent = new Intent();
        // The URI travels as the openUri extra to an explicit activity in a fixed external package
        // rather than as intent data; if that package is absent, the catch shows the same toast.
        intent.putExtra("openUri",mUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.youcsy.gameapp","com.youcsy.gameapp.activity.MainActivity");
        try {
            LogUtils.e(TAG,"mUri:"+mUri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG,"无法打开指定页面！");
            ToastUtil.show(context,"无法打开指定页面！");
        }
    }

    //已安装应用时打开指定uri，否则打开下载页（有渠道号时带上编码后的渠道号）
    public static void openApp(Context context, String openUri) {
        LogUtils.e("openUri", openUri);
        // Checks the same package that startApp targets; when installed, the URI is opened
        // directly through startActivityForPackage.
        if (checkAppInstalled(context, "com.youcsy.gameapp")) {
            startActivityForPackage(context, openUri);
        } else {
            String channelId = ChannelAndGameInfo.getInstance().getChannelId();
            // A channel id that is empty or exactly "0" counts as none, and the plain download
            // page opens.
            if (!android.text.TextUtils.isEmpty(channelId) && !"0".equals(channelId)) {
                // The id's bytes go through Base64.encode, and that result's bytes go through it
                // again, before being appended as promote_id.
                String promoteId = Base64.encode(Base64.encode(channelId.getBytes()).getBytes());
                LogUtils.d(TAG, "base64编码加密：" + promoteId);
                Uri uri = Uri.parse("https://t.portal.example/downpage.html?promote_id=" + promoteId);
                // ActivityNotFoundException from this call propagates to the caller.
                context.startActivity(new Intent("android.intent.action.VIEW", uri));
            } else {
                Uri uri = Uri.parse("https://t.portal.example/downpage.html");
                context.startActivity(new Intent("android.intent.action.VIEW", uri));
            }
        }
    }

    public static String m2(double decimal) {
        // #0.00 prints at least one integer digit and exactly two decimals, rounding half-even: 7
        // gives 7.00, 0.5 gives 0.50, 1.234 gives 1.23; default-locale symbols apply, so the
        // separator may be a comma.
        NumberFormat format = new DecimalFormat("#0.00");

        String value = format.format(decimal);

        return value;

    }
    /**
     * 获取manifest中指定key的meta-data值
     *
     * @param context
     * @param key     配置文件的key
     * @return
     */
    public static String getVersion(Context context, String key) {
        // Stays null when context is null, the key is empty, the app has no meta-data or the key
        // is absent; a NameNotFoundException yields "" instead.
        String value = null;
        if (context == null || TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Bundle.getString returns null when the manifest value was parsed as a
                        // non-string, such as a purely numeric android:value.
                        value = applicationInfo.metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * 判断sd卡是否可用
     *
     * @return
     */
    public static boolean isSDAvailable() {
        // Only MEDIA_MOUNTED counts; read-only, removed or shared states return false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回应用详情页的intent
     *
     * @param context
     * @return
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Between them the branches cover every API level: 9 and above open the standard
        // app-details screen for this package, 8 and below address the older settings activity by
        // class name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(android.content.Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;
    }

    /**
     * 设置加密对应的位数
     *
     * @param mobileNumber 需要处理的字符串
     * @param left         需要保留的左边位数
     * @param right        需要保留的右边位数
     * @return 加密后的结果
     */
    public static String getEncryptCode(String mobileNumber, int left, int right) {
        // A null mobileNumber throws NullPointerException here.
        int length = mobileNumber.length();
        //替换成*后的中间部分
        String asteriskStr = null;
        //中间需要隐藏的部分
        String secondStr = null;
        //加密后的输出
        String str = null;
        //中间的需要隐藏的位数
        int asteriskCount = length - left - right;
        //匹配左、中、右三段的正则
        String encryptStr = String.format("(\\w{%d})(\\w{%d})(\\w{%d})", left, asteriskCount, right);
        //对需要处理的字符串进行匹配
        secondStr = mobileNumber.replaceAll(encryptStr, "$2");
        //将匹配的是字符串以*代替
        asteriskStr = secondStr.replaceAll("\\w", "*");
        //替换进原字符串
        str = mobileNumber.replaceAll(encryptStr, String.format("$1%s$3", asteriskStr));
        return str;
    }

    //判断手机号是否合法
    public static boolean isMobileNO(String mobiles) {
        if (android.text.TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            // matches needs the whole string: 11 digits, first 1, second 1-9, so 13812345678
            // passes and 10812345678 fails.
            return mobiles.matches("[1][123456789]\\d{9}");
        }
    }

    /**
     * 6-15位字母和数字，以字母开头，且不能全为字母
     *
     * @param account 账号
     * @return true  合法
     * false 不合法
     */
    public static boolean verifyAccount(String account) {
        if (android.text.TextUtils.isEmpty(account)) {
            return false;
        } else {
            // First character a letter, the lookahead rejects a remainder made only of letters,
            // then 5-14 alphanumerics follow, for 6-15 characters in all: abc123 and a12345 pass,
            // abcdef and 1abcde fail.
            return account.matches("^([a-zA-Z])(?![a-zA-Z]+$)[0-9A-Za-z]{5,14}$");
        }
    }

    /**
     * 6-15位字母和数字，以字母开头，且不能全为字母
     *
     * @param password
     * @return
     */
    public static boolean verifyPassword(String password) {
        if (android.text.TextUtils.isEmpty(password)) {
            return false;
        } else {
            // Same pattern and rule as verifyAccount.
            return password.matches("^([a-zA-Z])(?![a-zA-Z]+$)[0-9A-Za-z]{5,14}$");
        }
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Not caught: if no activity handles the URL, ActivityNotFoundException reaches the
        // caller.
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * md5(32位)
     */
    public static String md5(String str, String key) {
        // An empty or null str returns "" without hashing, whatever the key.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest md5 = null;
        // The key is appended before hashing, so md5(a, b) equals md5(a + b, "") except when a is
        // empty.
        str = str + key;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = md5.digest(str.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                // toHexString drops leading zeros, so a byte 0x0a gives "a" and is padded to "0a",
                // keeping the result at 32 hex characters.
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据身份证的号码算出当前身份证持有者的出生日期、性别和年龄
     *
     * @param CardCode
     * @return
     */
    public static Map<String, String> getBirAgeSex(String CardCode) {
        // 获取出生年月日
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);  //当前年份
        String year = "";
        String month = "";
        String day = "";
        String sex = "";
        String age = "";
        String birthday = "";
        boolean matches = true;
        // A null CardCode throws NullPointerException here.
        char[] number = CardCode.toCharArray();// 将字符串转为字符数组
        // 识别数字
        if (number.length == 15) {
            for (int i = 0; i < number.length; i++) {
                if (matches) {
                    matches = Character.isDigit(number[i]);
                } else {
                    return new HashMap<>();
                }
            }
        } else if (number.length == 18) {
            for (int i = 0; i < number.length - 1; i++) {
                if (matches) {
                    matches = Character.isDigit(number[i]);
                } else {
                    return new HashMap<>();
                }
            }
        }

        // Lengths other than 15 and 18 skip both branches and also give empty values; a 15-digit
        // number holds a two-digit year at indices 6-7, prefixed with 19, and its last three
        // digits set sex, odd M and even F, so ...123 gives M.
        if (matches && CardCode.length() == 15) {
            year = "19" + CardCode.substring(6, 8);
            month = CardCode.substring(8, 10);
            day = CardCode.substring(10, 12);
            birthday = year + "-" + month + "-" + day;
            sex = (Integer.parseInt(CardCode.substring(CardCode.length() - 3,
                    CardCode.length())) % 2 == 0 ? "F" : "M");
            age = (yearNow - Integer.parseInt(year)) + "";
        } else if (matches && CardCode.length() == 18) {
            // 18-digit layout: four-digit year at indices 6-9, month 10-11, day 12-13, and sex
            // from indices 14-16, leaving out the final character.
            year = CardCode.substring(6, 10);
            month = CardCode.substring(10, 12);
            day = CardCode.substring(12, 14);
            birthday = year + "-" + month + "-" + day;
            sex = (Integer.parseInt(CardCode.substring(CardCode.length() - 4,
                    CardCode.length() - 1)) % 2 == 0 ? "F" : "M");
            // Age is current year minus birth year and ignores whether the birthday has passed yet
            // this year.
            age = (yearNow - Integer.parseInt(year)) + "";
        }

        Map<String, String> map = new HashMap<>();
        map.put("birthday", birthday);//出生年月日
        map.put("age", age);//年龄
        map.put("sexCode", sex);//性别编码F 女 M 男
        return map;
    }

    //只允许汉字，可用一个·或•分隔，但·不能出现在名字的首尾
    public static boolean isLegalName(String name) {
        boolean res = true;
        // With either separator present the pattern demands exactly one between two non-empty runs
        // of ideographs in U+4E00..U+9FA5, so a leading, trailing or repeated separator fails; a
        // null name throws.
        if (name.contains("·") || name.contains("•")) {
            if (name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$")) {
                res = true;
            } else {
                res = false;
            }
        } else {
            // Without a separator every character must lie in that range, and + makes an empty
            // string fail.
            if (name.matches("^[\\u4e00-\\u9fa5]+$")) {
                res = true;
            } else {
                res = false;
            }
        }
        return res;
    }

    //华为
    public static void gotoHuaweiPermission(Context context) {
        try {
            // Opens a vendor permission-manager activity by explicit component; if it is absent,
            // startActivity throws and the catch falls back to the app-details settings intent.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(getAppDetailSettingIntent(context));
        }
    }

    //小米
    public static void gotoMiuiPermission(Context context) {
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            // Two component names are tried in turn, each given this app's package as
            // extra_pkgname, and the app-details screen opens only if both fail.
            ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            localIntent.setComponent(componentName);
            localIntent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(localIntent);
        } catch (Exception e) {
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.setComponent(componentName);
                localIntent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(localIntent);
            } catch (Exception e1) { // 否则跳转到应用详情
                context.startActivity(getAppDetailSettingIntent(context));
            }
        }
    }

    public static void gotoMeizuPermission(Context context) {

        try {
            // Resolved by action and default category; if nothing matches, the catch opens the
            // app-details settings intent.
            Intent localIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra("packageName", "com.cylanex.paysdk");
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(Utils.getAppDetailSettingIntent(context));
        }
    }

    public static double getFormat(double format){
        // US symbols keep '.' as the separator so parseDouble can read the text back under any
        // locale; 0.456 rounds half-even to .46 (the # omits a zero integer part) and parses to
        // 0.46.
        DecimalFormat decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(decimalFormat.format(format));
    }

    public static double addDouble(double arg1, double arg2) {
        // Double.toString gives the decimal form, so 0.1 plus 0.2 is exactly 0.3 here, where plain
        // double addition gives 0.30000000000000004; the sum is converted back to double at the
        // end.
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(arg1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(arg2));
        return bigDecimal1.add(bigDecimal2).doubleValue();
    }

    public static double subDouble(double arg1, double arg2) {
        // Same exact-decimal approach: 1.0 minus 0.9 gives 0.1 rather than 0.09999999999999998.
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(arg1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(arg2));
        return bigDecimal1.subtract(bigDecimal2).doubleValue();
    }

    public static double mulDouble(double arg1, double arg2) {
        // Same approach: 1.1 times 3 gives 3.3 rather than 3.3000000000000003.
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(arg1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(arg2));
        return bigDecimal1.multiply(bigDecimal2).doubleValue();
    }

    public static double div(double v1, double v2, int scale) {
        // A negative scale throws; otherwise the quotient rounds HALF_UP to scale decimals, so
        // div(2, 3, 2) is 0.67 and div(10, 3, 0) is 3.0, while a zero v2 throws
        // ArithmeticException.
        if (scale < 0){
            throw new IllegalArgumentException("Parameter error");
        }else{
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }

    public static void downLoadApk(final Context context, String downUrl, final String fileName ,View dialog) {
        String filePath = "";
        // The View must be a TextView or the cast throws ClassCastException; it acts as the
        // download button, unclickable while waiting or loading and clickable again with its label
        // reset on success or error.
        final TextView textView = (TextView) dialog;
        // External storage is used when mounted, otherwise the app cache dir; the file keeps the
        // given name in either case.
        if (isSDAvailable()) {
            LogUtils.e(TAG, "有外部存储");
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/portalSDK/down/" + fileName;
        } else {
            LogUtils.e(TAG, "没有外部存储");
            filePath = context.getCacheDir().getAbsolutePath() + "/portalSDKDown/down/" + fileName;
        }
        RequestParams params = new RequestParams(downUrl);
        params.setHeader("referer", "https://portal.example");
        // 设置是否在下载是自动断点续传
        params.setAutoResume(true);
        // 设置是否根据头信息自动命名文件
        params.setAutoRename(false);
        params.setCancelFast(true);
        // 下载的文件储存的路径
        params.setSaveFilePath(filePath);
        LogUtils.e(TAG,"游戏存放路径："+filePath);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                textView.setClickable(true);
                textView.setText("确认");
                String apkPathTemp=result.getAbsolutePath();
                Log.e("下载成功++++++++", "下载成功++++++++");
                // Installation starts only here, using the path of the file xUtils reports as
                // saved.
                installAPK(context,apkPathTemp,fileName);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                textView.setClickable(true);
                textView.setText("确认");
                LogUtils.e(TAG,"下载失败:"+ex.getMessage());
            }
            @Override
            public void onCancelled(CancelledException cex) {}
            @Override
            public void onFinished() {}
            @Override
            public void onStarted() {
                textView.setClickable(false);
                LogUtils.e(TAG,"开始下载");
            }
            @Override
            public void onWaiting() {
                textView.setClickable(false);
                LogUtils.e(TAG,"准备下载");

            }
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                textView.setClickable(false);
                textView.setText("下载中");
                LogUtils.e(TAG,"大小：" + total + "      进度：" + current);
            }
        });
    }

    //赋权
    private static void setPermission(String absolutePath) {
        // chmod 644 makes the file readable by other users; exec launches the command without
        // waiting for it to finish, and a failure to launch is only printed.
        String command = "chmod " + "644" + " " + absolutePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //安装
    public static void installAPK(Context context, String path, String fileName) {
        setPermission(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File apkFile = new File(path);
            Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName()+ ".fileprovider",apkFile);
            // The read grant lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        }else {
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public static synchronized String getPackageName(Context ctx) {
        try {
            // Any exception, including one from a null ctx, yields ""; synchronized locks on the
            // Utils class.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getWindowWidth(Activity activity) {
        // Width in pixels of the default display, which changes with orientation.
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    public static int getWindowHeight(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    public static void setTextDrawableRight(Drawable drawable, TextView textView){
        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to
        // its minimum size first; the other three slots are cleared.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        textView.setCompoundDrawables(null,null,drawable,null);
    }

    public static void setTextDrawableLeft(Drawable left, TextView tvAccount) {
        left.setBounds(0, 0, left.getMinimumWidth(),left.getMinimumHeight());
        tvAccount.setCompoundDrawables(left, null, null, null);
    }

    public static boolean isLegalId(String id){
        // Format check only, after upper-casing so a lowercase x is accepted: 15 digits, or 17
        // digits plus a digit or X; the check character is not verified and null throws.
        return id.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
    }

    /**
     * 将时间戳转换为时间字符串
     * @param tick 传递格式如1508397026000,是毫秒的
     * @return
     */
    public static String getDataYMD(long tick)  {
        // Zero or negative ticks give an empty string; the date uses the default time zone, so the
        // same tick can show a different day elsewhere.
        if(tick <= 0){
            return "";
        }
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(new Date(tick));
        return date;
    }

    //保存登录记录（除手机登录）
    public static void saveLoginRecord(ConfigUtils sc, String account, String pwd) {
        Gson gson = new Gson();
        // Accounts are the keys of a JSON object under login_list, most recent first; values are
        // "" for the saved account and kept as stored for the others.
        String json = sc.getString("login_list", "");
        LogUtils.i(TAG, "取出的登录记录：" + json);
        Map<String, String> recordMap = new LinkedHashMap<>();
        if (json != null && !json.equals("")) {
            // Gson reads a raw Map into an insertion-ordered map, so the stored order survives the
            // round trip.
            recordMap = gson.fromJson(json, Map.class);
            if (!recordMap.containsKey(account)) {
                // A new account goes before all stored ones: {b, c} saving a becomes {a, b, c}.
                Map<String, String> resultMap = new LinkedHashMap<>();
                resultMap.put(account, "");
                for (String key : recordMap.keySet()) {
                    resultMap.put(key, recordMap.get(key));
                }
                recordMap = resultMap;
            } else {
                // An existing account moves to the front with its value reset to "": {b, c} saving
                // c becomes {c, b}.
                Map<String, String> resultMap = new LinkedHashMap<>();
                resultMap.put(account, "");
                for (String key : recordMap.keySet()) {
                    if (!key.equals(account))
                        resultMap.put(key, recordMap.get(key));
                }
                recordMap = resultMap;
            }
        } else {
            recordMap.put(account, "");
        }
        String newJson = gson.toJson(recordMap);
        LogUtils.i(TAG, "存入的新登录记录：" + newJson);
        sc.put("login_list", newJson);
    }

    //保存登录记录（除手机登录）
    public static void saveLoginRecord(ConfigUtils sc, Map<String, String> loginRecordMap) {
        Gson gson = new Gson();
        // Replaces the whole stored record with the given map in its iteration order.
        Map<String, String> recordMap = loginRecordMap;
        String newJson = gson.toJson(recordMap);
        LogUtils.i(TAG, "存入的新登录记录：" + newJson);
        sc.put("login_list", newJson);
    }

    public static Map<String, String> getLoginRecord(ConfigUtils sc) {
        String json = sc.getString("login_list", "");
        LogUtils.i(TAG, "登录记录：" + json);
        Gson gson = new Gson();
        if (json != null && !json.equals("")) {
            // Returns null, not an empty map, when nothing is stored.
            return gson.fromJson(json, LinkedHashMap.class);
        }
        return null;
    }

    //保存手机号登录记录
    public static void savePhoneLoginRecord(ConfigUtils sc, String account) {
        Gson gson = new Gson();
        String json = sc.getString("login_phone_list", "");
        LogUtils.i(TAG, "取出的手机号登录记录：" + json);
        List<String> recordList;
        if (json != null && !json.equals("")) {
            // Gson builds a mutable ArrayList for a raw List, so add and remove work on it.
            recordList = gson.fromJson(json, List.class);
            // Phone numbers are kept most recent last, the reverse of the account map: [a, b]
            // saving a becomes [b, a], saving c becomes [a, b, c].
            if (!recordList.contains(account)) {
                recordList.add(account);
            } else {
                recordList.remove(account);
                recordList.add(account);
            }
        } else {
            recordList = new LinkedList<>();
            recordList.add(account);
        }
        String newJson = gson.toJson(recordList);
        LogUtils.i(TAG, "存入的新手机登录记录：" + newJson);
        sc.put("login_phone_list", newJson);
    }

    //保存手机号登录记录
    public static void savePhoneLoginRecord(ConfigUtils sc, List<String> loginRecordList) {
        Gson gson = new Gson();
        // Overwrites the stored list as given.
        List<String> recordList = loginRecordList;
        String newJson = gson.toJson(recordList);
        LogUtils.i(TAG, "存入的新登录记录：" + newJson);
        sc.put("login_phone_list", newJson);
    }

    public static List<String> getPhoneLoginRecord(ConfigUtils sc) {
        String json = sc.getString("login_phone_list", "");
        LogUtils.i(TAG, "手机号登录记录：" + json);
        Gson gson = new Gson();
        if (json != null && !json.equals("")) {
            // Returns null, not an empty list, when nothing is stored.
            return gson.fromJson(json, LinkedList.class);
        }
        return null;
    }
}
