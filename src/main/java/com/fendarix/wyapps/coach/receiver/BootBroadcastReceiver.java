package com.fendarix.wyapps.coach.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.coach.service.NotificationService;
import com.fendarix.wyapps.coach.service.SyncStudentInfoService;

import unnamed.Logger;

/**
 * 此类是实现开机启动的
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = BootBroadcastReceiver.class.getSimpleName();
    public Context context;
    @Override
    public void onReceive(final Context context, final Intent intent) {
        this.context = context;
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {// 开机后执行
            // 延迟两分钟后启动未运行的服务
            Handler handler = new Handler(Looper.getMainLooper());
            // The delay is 2 * 60 * 1000 = 120000 ms, posted on the main looper so the check runs
            // after boot work settles; the receiver instance must stay reachable through the
            // captured field until then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each service is started only if not already running, so a second boot
                    // broadcast or an earlier start does not launch a duplicate.
                    if (!AppContext.isServiceRunning(BootBroadcastReceiver.this.context, SyncStudentInfoService.class)) {
                        AppContext.startServiceCompat(BootBroadcastReceiver.this.context, SyncStudentInfoService.class);
                    }
                    if (!AppContext.isServiceRunning(BootBroadcastReceiver.this.context, NotificationService.class)) {
                        AppContext.startServiceCompat(BootBroadcastReceiver.this.context, NotificationService.class);
                    }
                }
            }, 2 * 60 * 1000);
        }
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {//安装监听
            String packageName = intent.getDataString();
            if(AppContext.debugMode) {
                Logger.debug(TAG, "PACKAGE_ADDED:" + packageName);
            }
        }
        if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {//卸载监听
            String packageName = intent.getDataString();
            // Only removal of this package is logged; other packages pass silently.
            if("com.fendarix.wyapps.coach".equals(packageName)){
                if(AppContext.debugMode) {
                    Logger.debug(TAG, "PACKAGE_REMOVED:"+packageName);
                }
            }

        }
    }
}
