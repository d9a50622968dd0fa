/*
 * Downloads an APK through the system DownloadManager into the app's external downloads folder and
 * opens the package installer when it finishes. The constructor starts the download at once. A
 * receiver for download-complete broadcasts calls checkStatus, which looks up this download by its
 * id. On success checkStatus runs installAPK and unregisters the receiver. installAPK makes the
 * file world-readable and launches an install intent, using a FileProvider URI on Android 7.0 and
 * later.
 */
package com.cylanex.paysdk.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class DownloadUtils {

    private String           TAG = "DownloadUtils";
    private DownloadManager downloadManager;
    private String pathstr;
    private String name;

    private long downloadId;
    private Context mContext;
    /**
     * Registered in downloadAPK; a completion broadcast can belong to another download, so
     * checkStatus filters by downloadId.
     */
    private BroadcastReceiver             receiver        = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context,Intent intent) {
            checkStatus();
        }
    };
    /**
     * downloadAPK runs before name is assigned, so it has to use its own parameter rather than the
     * field.
     */
    public DownloadUtils(Context context,String url,String name) {
        mContext = context;
        downloadAPK(url, name);
        this.name=name;
    }


    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // Only the row for downloadId is read; if there is none, the cursor is just closed.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                // Reached when a completion broadcast for a different download arrives while this
                // one still runs.
                case DownloadManager.STATUS_RUNNING:
                    ToastUtil.show(mContext,"下载中,请稍等！");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //下载完成安装APK
                    installAPK();
                    // Unregistering in the two terminal states stops further broadcasts from
                    // reaching this instance; pending and paused leave it registered.
                    mContext.unregisterReceiver(receiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    mContext.unregisterReceiver(receiver);
                    break;
            }
        }
        c.close();
    }

    /**
     * 下载APK
     */
    private void downloadAPK(String url, String name) {
        //创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            //设置通知栏标题
            request.setTitle("游戏下载");
            request.setDescription("新版下载中...");
            request.setVisibleInDownloadsUi(true);

            /**
             * 设置文件存放目录
             */
             File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
            request.setDestinationUri(Uri.fromFile(file));
        // Kept for installAPK, which runs later from the receiver.
        pathstr=file.getAbsolutePath();
            //通过下载管理器进行下载
            if (downloadManager == null) {
                downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            // If the service lookup returned null, downloadId stays 0 while the receiver is still
            // registered.
            if (downloadManager != null) {
                downloadId = downloadManager.enqueue(request);
            }
            mContext.registerReceiver(receiver,new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 安装下载好的APK
     */
    private void installAPK() {
        setPermission(pathstr);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work even when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0使用共享文件的形式
            File file = new File(pathstr);
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName()+".fileprovider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared in the manifest, otherwise
            // getUriForFile throws IllegalArgumentException.
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Below Android 7.0 a plain file URI is passed, so the installer reads the file
            // directly, after setPermission has run.
            intent.setDataAndType(Uri.fromFile(new File(pathstr)),
                    "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }



    /**
     * 判断SD卡是否可用
     */
    public static boolean isSDAvailable() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 赋予文件644权限，这样任何用户均可读取
     */
    private void setPermission(String filePath) {

        // 644 gives the owner read and write and everyone else read; the command's exit status is
        // not checked, and only an IOException from starting it is reported.
        String command = "chmod 644 "+filePath;

        Runtime runtime = Runtime.getRuntime();

        try {

            runtime.exec(command);

        } catch (IOException e) {

            e.printStackTrace();

        }

    }

}
