/*
 * Catches uncaught exceptions process-wide, writes a crash record with app and device details to
 * crash_log.txt, then passes the exception on. init must run first. On API 23 and later it asks
 * for storage permissions when given an Activity. It saves the previous default handler, installs
 * this singleton and keeps the application context that the dump later needs. On a crash,
 * uncaughtException calls dumpExceptionToSDCard, which writes to external storage when it is
 * mounted or else to the app cache directory, and which calls dumpPhoneInfo for the device fields.
 * The exception then goes to the saved handler, or the process ends itself.
 */
package com.cylanex.paysdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.cylanex.paysdk.bean.SdkDomain;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final boolean DEBUG = true;
    private static final String TAG = "CrashHandler";
    private static final String FILE_NAME_SUFFIX = ".txt";
    public static final String FILE_NAME = "crash_log";
    //崩溃日志存储目录
    private static final String PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Crash/xtsdkcrash/";


    /**
     * Created eagerly at class load, so getInstance returns the same instance to every caller.
     */
    private static CrashHandler sInstance = new CrashHandler();
    /**
     * Handler that was the default before init; uncaughtException forwards to it so the platform's
     * usual crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private Context mContext;
    /**
     * Result of the check in init: 0 when both storage permissions are granted, -1 otherwise;
     * stays 0 below API 23, where no check runs.
     */
    int permissionResult;

    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return sInstance;
    }

    /**
     * 检查传入的权限数组【permissions】是否全部已授予
     *
     * @return 0 全部已授予，-1 有权限未授予
     */
    public static int checkPermission(Context context, String[] permissions) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        //验证是否返回结果全都是 0
        int result = 0;
        // Stops at the first permission not granted, so only that one is logged; an empty array
        // leaves result at 0, which reads as all granted.
        for (String p : permissions) {
            if (PackageManager.PERMISSION_GRANTED != packageManager
                    .checkPermission(p, packageName)) {
                //验证结果，如果有任意一个权限没有申请到，都会返回错误值 -1
                result = -1;
                Log.w(TAG, "required permission not granted . permission = " + p);
                break;
            }
        }
        return result;
    }

    /***
     * 保存错误信息到文件中
     *
     * @param e
     *         异常
     */
    private void dumpExceptionToSDCard(Throwable e) {
        LogUtils.e(TAG, "进来dumpExceptionToSDCard");
        File dir = new File(PATH);
        if (!dir.exists()) {
            // The mkdirs result is only logged; a failure here shows up later as an IOException
            // from createNewFile or FileWriter.
            LogUtils.e(TAG, "创建目录结果" + dir.mkdirs());
        }
        long current = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .format(new Date(current));
        String crashLogPath = "";
        // Storage is checked again at crash time; when external storage is not mounted the log
        // goes under the app cache directory, which needs the mContext set by init.
        if (isSDAvailable()) {
            LogUtils.e(TAG, "有外部存储");
            crashLogPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Crash/xtsdkcrash/";
        } else {
            LogUtils.e(TAG, "没有外部存储");
            crashLogPath = mContext.getCacheDir()
                    .getAbsolutePath() + "/Crash/xtsdkcrash/";
            new File(crashLogPath).mkdirs();
        }
        // Same fixed name on every crash; CrashLogUtil deletes this path after a successful
        // upload.
        File file = new File(crashLogPath + FILE_NAME + FILE_NAME_SUFFIX);
        if (!file.exists()) {
            try {
                //创建日志文件
                file.createNewFile();
            } catch (IOException exception) {
                exception.printStackTrace();

            }
            System.out.println("文件已创建");
        } else {
            System.out.println("文件已存在");
        }
        try {
            // FileWriter is opened without append, so each crash replaces the previous record and
            // the file holds only the latest one.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(
                    file)));
            // Record layout: a dashed separator, then a brace-delimited block of quoted key/value
            // lines (time, game_name, the dumpPhoneInfo fields) and last message, whose stack
            // trace is printed raw between the quotes.
            pw.println("---------------");
            pw.println("{" + "\"time\":\"" + time + "\",");
            pw.println("\"game_name\":\"" + SdkDomain.getInstance()
                    .getGame_name() + "\",");


            dumpPhoneInfo(pw);
            pw.println("\"message\":\"");
            e.printStackTrace(pw);
            pw.println("\"}");
            pw.close();
        } catch (Exception ex) {
            Log.e(TAG, "dump crash info failed " + ex.getMessage());
        }
    }

    /***
     * 获取设备的一些信息用于调试
     */
    private void dumpPhoneInfo(PrintWriter pw)
            throws PackageManager.NameNotFoundException {
        // Each field is a quoted key, a quoted value and a trailing comma; version fields join
        // name and number with an underscore, so versionName 1.0 with versionCode 3 prints 1.0_3.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
                PackageManager.GET_ACTIVITIES);
        // App版本:
        pw.print("\"" + "App_Version\": ");
        pw.print("\"" + pi.versionName);
        pw.print("_");
        pw.println(pi.versionCode + "\"" + ",");
        // Android版本号:
        pw.print("\"" + "OS_Version\": ");
        pw.print("\"" + Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT + "\"" + ",");
        // 手机制造商:
        pw.print("\"" + "Vendor\": ");
        pw.println("\"" + Build.MANUFACTURER + "\"" + ",");
        // 手机型号:
        pw.print("\"" + "Model\": ");
        pw.println("\"" + Build.MODEL + "\"" + ",");
        // CPU架构:
        pw.print("\"" + "CPU_ABI\": ");
        // SUPPORTED_ABIS exists from API 21 and lists every ABI as a bracketed list via
        // Arrays.toString; older devices give only the single CPU_ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String cpu_ABIS = Arrays.toString(Build.SUPPORTED_ABIS);
            pw.println("\"" + cpu_ABIS + "\"" + ",");
        } else {
            pw.println("\"" + Build.CPU_ABI + "\"" + ",");
        }
    }

    /**
     * 供外部调用
     *
     * @param context
     */
    public void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionResult = checkPermission(context, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            });
            LogUtils.d(TAG, "权限：检查 sdk 是否有权限~");
            // Requesting permissions needs an Activity, so with any other context the result is
            // only stored; request code 1 comes back to that Activity's
            // onRequestPermissionsResult.
            if (permissionResult != 0 && context instanceof Activity) {
                ((Activity) context).requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
                LogUtils.d(TAG, "权限：检查 sdk 没有权限   去申请~" + permissionResult);
            }
        }
        // 获取系统默认的异常处理器
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 将当前实例设为系统默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The application context is kept rather than the one passed in, so a passed Activity is
        // not held for the life of the process.
        mContext = context.getApplicationContext();
    }

    /**
     * 判断SD卡是否可用
     */
    public static boolean isSDAvailable() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 当Uncaught异常发生时，会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Dumping is wrapped so an exception while writing cannot replace the original crash
        // before it reaches the next handler.
        try {
            dumpExceptionToSDCard(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ex.printStackTrace();
        // 如果系统提供了默认的异常处理器，则交给系统去结束我们的程序，否则就由我们自己结束自己
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            // Without a previous handler the process ends itself: it waits 3000 ms, kills its own
            // process id, then calls System.exit(1).
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }


}
