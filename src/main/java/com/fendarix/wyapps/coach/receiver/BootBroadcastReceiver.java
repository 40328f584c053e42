/*
 * Schedules a delayed service check after the device boots and logs package install or removal
 * broadcasts in debug mode. On boot it sets a one-shot alarm that later sends this same receiver a
 * private action. That action starts the student-info sync service and the notification service,
 * each only if it is not already running.
 */
package com.fendarix.wyapps.coach.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.coach.service.NotificationService;
import com.fendarix.wyapps.coach.service.SyncStudentInfoService;

import unnamed.Logger;

/**
 * 此类是实现开机启动的
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = BootBroadcastReceiver.class.getSimpleName();
    /**
     * Private action that the boot alarm sends back to this receiver; it is the only branch that
     * starts services.
     */
    private static final String ACTION_START_SERVICES = "com.fendarix.wyapps.coach.action.START_SERVICES";
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {// 开机后执行
            // 延迟两分钟后启动未运行的服务
            // The delay is 2 * 60 * 1000 = 120000 ms, scheduled with the alarm service so the check
            // runs after boot work settles even if this process is gone by then.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent startIntent = new Intent(context, BootBroadcastReceiver.class).setAction(ACTION_START_SERVICES);
            // Request code 0 with FLAG_UPDATE_CURRENT makes a second boot broadcast reuse the same
            // PendingIntent, so ELAPSED_REALTIME_WAKEUP replaces the earlier alarm instead of
            // adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, startIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2 * 60 * 1000, pendingIntent);
        }
        if (ACTION_START_SERVICES.equals(intent.getAction())) {
            // Each service is checked on its own, so one that is already running does not stop the
            // other from being started.
            if (!AppContext.isServiceRunning(context, SyncStudentInfoService.class)) {
                AppContext.startServiceCompat(context, SyncStudentInfoService.class);
            }
            if (!AppContext.isServiceRunning(context, NotificationService.class)) {
                AppContext.startServiceCompat(context, NotificationService.class);
            }
        }
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {//安装监听
            // The data string is the package URI carried by the broadcast, and it is only logged.
            String packageName = intent.getDataString();
            if(AppContext.debugMode) {
                Logger.debug(TAG, "PACKAGE_ADDED:" + packageName);
            }
        }
        if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {//卸载监听
            String packageName = intent.getDataString();
            // The package string is compared with this app's name as a literal, and a match only
            // produces a debug log line.
            if("com.fendarix.wyapps.coach".equals(packageName)){
                if(AppContext.debugMode) {
                    Logger.debug(TAG, "PACKAGE_REMOVED:"+packageName);
                }
            }

        }
    }
}
