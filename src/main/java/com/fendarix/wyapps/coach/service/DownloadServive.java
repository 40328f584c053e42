/*
 * Downloads a new APK announced by the update checker, shows progress in a notification, and opens
 * the installer when the download finishes. onCreate reads the version info from the shared
 * updater and builds the save path. onStartCommand then starts the download. The download
 * callbacks update one notification that is created in onStart, so the later callbacks depend on
 * that order. On success the APK's package name and signatures are checked against the installed
 * app before the install screen is launched, and the service stops itself on both the success and
 * the failed-check paths.
 */
package com.fendarix.wyapps.coach.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.lidroid.xutils.http.HttpHandler;
import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.coach.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

import unnamed.ActivityStack;
import unnamed.AppUpdater;
import unnamed.DownloadCallback;
import unnamed.DownloadException;
import unnamed.FileDownloader;
import unnamed.ResponseHolder;
import unnamed.UpdateInfo;

/**
 * 版本更新下载服务类
 */


public class DownloadServive extends Service {
    /**
     * Declared but never assigned in this class, so it stays null.
     */
    public Context context;

    /**
     * Snapshot of the updater's version info, taken in onCreate; initSavePath and onStartCommand
     * both read it.
     */
    public UpdateInfo versionInfo;

    /**
     * One fixed id, so every progress update replaces the same notification and cancel removes it.
     */
    public final int NOTIFICATION_ID = 0x010000;

    public NotificationManager notificationManager = null;

    public NotificationCompat.Builder notificationBuilder;

    //apk存放在SD卡下的目录下
    public String storageDir = ActivityStack.getInstance().getDownloadDir(context) + "/";

    //版本更新地址
    public String updateUrl = "http://update.example/apps/android/coach/update.properties";

    /**
     * Either a full .apk file path or only a directory path ending in "/", depending on the
     * storage state found by initSavePath.
     */
    public String savePath = "";

    /**
     * Holds the handle returned by the downloader for the current download; each new start command
     * overwrites it.
     */
    public HttpHandler<File> downloadHandler;

    /**
     * 下载文件，并在通知栏显示进度
     */
    public final void startDownload(String url, String savePath) {
        FileDownloader downloader = new FileDownloader();

        // The callbacks run in the order start, loading (repeated), then success or failure;
        // notificationManager and notificationBuilder are only assigned in onStart.
        downloadHandler = downloader.download(url, savePath, true, true, new DownloadCallback<File>() {

            @Override
            public void onFailure(DownloadException e, String s) {
                System.out.println("文件下载失败");
                // 取消通知
                notificationManager.cancel(NOTIFICATION_ID);
                Toast.makeText(DownloadServive.this.getApplicationContext(), "下载失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                System.out.println("文件下载中");
                // 更改进度条
                int max = Long.valueOf(total).intValue();
                int progress = Long.valueOf(current).intValue();
                notificationBuilder.setProgress(max, progress, false); // 设置进度条

                // For example, current 512 of total 2048 gives 0.25, shown as "25.00%" in the
                // content info.
                String pg = formatProgress(progress, max);
                notificationBuilder.setContentInfo(pg);

                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build()); // 发出该通知
            }

            @Override
            public void onStart() {
                super.onStart();
                System.out.println("开始下载文件");
                // 定义Notification的各种属性
                notificationManager = (NotificationManager) DownloadServive.this.getSystemService(NOTIFICATION_SERVICE);
                notificationBuilder = new NotificationCompat.Builder(DownloadServive.this.getApplicationContext());
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher); //设置图标
                notificationBuilder.setTicker("正在下载新版本"); //手机状态栏的提示
                notificationBuilder.setContentTitle(getAppLabel());//设置标题
                notificationBuilder.setContentText("正在下载,请稍后...");  //设置上下文内容
                notificationBuilder.setNumber(0);
                notificationBuilder.setAutoCancel(true);
                // 用上面的属性发起通知
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }

            @Override
            public void onSuccess(ResponseHolder<File> fileResponseInfo) {
                System.out.println("文件下载完成");
                // The installer is not opened unless the downloaded archive has the same package
                // name and signatures as the installed app.
                if (!hasSameSignature(fileResponseInfo.body.getPath())) {
                    notificationManager.cancel(NOTIFICATION_ID);
                    Toast.makeText(DownloadServive.this.getApplicationContext(), "安装包校验失败！", Toast.LENGTH_SHORT).show();
                    stopSelf();
                    return;
                }
                // 当文件下载完成后，打开该文件
                Intent i = new Intent(Intent.ACTION_VIEW);
                System.out.println(fileResponseInfo.body.getPath());
                // 7.0 及以上需通过 FileProvider 提供文件，并临时授权读取
                i.setDataAndType(Build.VERSION.SDK_INT >= 24
                        ? FileProvider.getUriForFile(DownloadServive.this, getPackageName() + ".provider", new File(fileResponseInfo.body.getPath()))
                        : Uri.fromFile(new File(fileResponseInfo.body.getPath())),
                        "application/vnd.android.package-archive");
                // NEW_TASK is needed because the activity is started from a service, and the read
                // grant lets the installer open the FileProvider URI.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // FLAG_IMMUTABLE gives an immutable PendingIntent; newer platform levels require an
                // explicit mutability flag here.
                PendingIntent pendingIntent = PendingIntent.getActivity(DownloadServive.this, 0, i, PendingIntent.FLAG_IMMUTABLE);

                notificationBuilder.setContentText("下载完成,请点击安装");
                notificationBuilder.setContentIntent(pendingIntent);

                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                // The service stops before the installer starts, and the notification is cancelled
                // right after the activity launch.
                stopSelf();
                startActivity(i);
                //清除通知
                notificationManager.cancel(NOTIFICATION_ID);
            }

        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 校验安装包与当前应用的包名和签名是否一致
    private boolean hasSameSignature(String apkPath) {
        // Returns false if the archive cannot be parsed, carries no signatures, or has a different
        // package name. Otherwise it compares both signature arrays element by element and in
        // order, so a differing signature count also fails.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || installed.signatures == null
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // This app not being found is treated as a failed check rather than an error.
            return false;
        }
    }

    // 获取应用的名称
    public final String getAppLabel() {
        // If the lookup throws, pm or info stays null and the label call below receives them as
        // they are.
        PackageManager pm = null;
        ApplicationInfo info = null;

        try {
            pm = getApplicationContext().getPackageManager();
            info = pm.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return (String) pm.getApplicationLabel(info);
    }

    // 获取文件的百分比
    public final String formatProgress(int progress, int max) {
        // The 1.0 factor forces floating-point division; for example, progress 3 with max 4 gives
        // 0.75, formatted as "75.00%".
        double data = 1.0 * progress / max;
        DecimalFormat df = new DecimalFormat("0.00%");
        return df.format(data);
    }

    /**
     * 初始化文件路径
     */
    public final void initSavePath() {
        // With mounted external storage the path names the file as appName_versionName.apk inside
        // storageDir; otherwise it is the internal files/Club/download/ directory, with no file
        // name.
        if (isExternalStorageMounted()) {
            savePath = storageDir + AppContext.appName + "_" + versionInfo.getVersionName() + ".apk";
        } else {
            savePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "Club" + "/" + "download" + "/";
        }
        File file = new File(savePath);
        // For an .apk path the parent directory is the one to create, and a directory path is used
        // as it stands.
        File dir = savePath.endsWith(".apk") ? file.getParentFile() : file;
        if (dir != null && !dir.exists()) {
            // For an .apk path only its parent directory is created.
            dir.mkdirs();
        }
    }

    /**
     * 判断当前SD卡是否已挂载
     */
    public final boolean isExternalStorageMounted() {
        // Only the exact MEDIA_MOUNTED state counts; states such as read-only mounted return
        // false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 更新检测（AppUpdater）得到的新版本信息
        versionInfo = AppUpdater.instance.versionInfo;
        initSavePath();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command starts another download to the same savePath with the version info
        // taken in onCreate.
        startDownload(versionInfo.getApkUrl(), savePath);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }
}
