/*
 * Keeps a foreground service alive with a one-minute timer that reschedules itself. The
 * constructor sets the interval and builds two handlers and a task that logs in debug mode, posts
 * message 1 and posts itself again. onStart arms the first run and fetches the notification
 * manager, and onStartCommand calls onStart only while that manager is still unset. Message 1 and
 * the schedule handler's messages are handled with no action, so each tick does nothing beyond
 * logging.
 */
package com.fendarix.wyapps.coach.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.coach.R;

import unnamed.Logger;

public class NotificationService extends Service {
	
	private static final String logTag = NotificationService.class.getSimpleName();

    public NotificationService() {
        intervalMs = 60 * 1000;

        // No message is sent to this handler here; it only queues pollTask.
        scheduleHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        };

        messageHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what)
                {
                    case 1:
                        break;
                }
            }
        };

        pollTask = new Runnable() {
            @Override
            public void run()
            {
                if(AppContext.debugMode)
                    Logger.info(logTag,"NotificationService运行了.....");
                messageHandler.sendEmptyMessage(1);
                // Removing every queued copy before posting again keeps one pending run, even when
                // several starts each posted the task.
                scheduleHandler.removeCallbacks(pollTask);
                scheduleHandler.postDelayed(pollTask, intervalMs);
            }
        };
    }

    private  Context context = this;
	private final int intervalMs;//时间间隔，1分钟。
	private Handler scheduleHandler;
	private Handler messageHandler;
	private NotificationManager  notificationManager;
	private Runnable pollTask;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A local that shadows the field; the field stays null until onStart, where setting it
            // marks the timer as armed.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("NotificationService",getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(),"NotificationService").build();
            // Id 101 differs from the 102 used by SyncStudentInfoService, so the two foreground
            // notifications do not replace each other.
            startForeground(101,notification);
        }
        if(AppContext.debugMode)
            Logger.info(logTag,"启动pull消息服务");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if(AppContext.debugMode)
			Logger.info(logTag,"销毁pull消息服务");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		scheduleHandler.postDelayed(pollTask, intervalMs);///一分钟检测一次
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The base implementation already calls onStart, which sets notificationManager, so the
		// call below is skipped and the timer is armed once per start.
		super.onStartCommand(intent,flags,startId);
        if(notificationManager==null)
        {
        	onStart(intent,startId);
        }
		// START_STICKY asks the system to recreate the service after it is killed, then start it
		// with a null intent.
		return START_STICKY;
	}

}
