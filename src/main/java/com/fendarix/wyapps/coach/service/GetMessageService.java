/*
 * Background service that fetches server messages on a timer and shows each one as a notification.
 * It also offers to enable a call-related feature by registering a phone broadcast receiver. A
 * worker loop checks broadcast registration, sleeps 30 minutes, then requests task 4130. The
 * callback for that task posts each message to the main-thread handler one second apart.
 * Registration depends on two preferences, "phoneIsCanUse" and "neverTipsCallThroughApplication".
 * Static flags make sure the prompt, or the silent registration, happens at most once per process.
 * When the prompt is shown, the user's choice leads to a runtime permission request for reading
 * the call log, and the receiver is registered once that permission is granted.
 */
package com.fendarix.wyapps.coach.service;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.receiver.PhoneBootReceiver;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;
import java.util.Map;

import unnamed.ActivityStack;
import unnamed.ApiRequest;
import unnamed.Logger;
import unnamed.MessageNotifier;
import unnamed.PageResult;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;

/**
 * 此类是获取消息的服务类
 *
 */
public class GetMessageService extends Service implements ThreadCallback {

    public static final String TAG = GetMessageService.class.getSimpleName();
    /**
     * Implicit action used by startService, which also sets this app's package so the intent
     * resolves only within the app.
     */
    public static final String ACTION = "com.fendarix.wyapps.coach.service.GetMessageService";
    /**
     * 通话相关广播的 action
     */
    private static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
    /**
     * Both actions are looked up with queryBroadcastReceivers, and either one can end up
     * registered on PhoneBootReceiver.
     */
    private static final String ACTION_NEW_OUTGOING_CALL = "android.intent.action.NEW_OUTGOING_CALL";
    /**
     * 判断是否勾选不再提示框
     */
    private static boolean neverTips = false;
    /**
     * 设置服务只进行一次权限申请
     */
    private static boolean notApplied = true;

    /**
     * Set only by startService, and only when that call actually starts the service.
     */
    private static Context mContext;
    private static Intent mIntent;

    /**
     * 创建线程池对象
     */
    private TaskExecutor baseThread = new TaskExecutor();
    /**
     * Runtime permission requested by dynamicPermissionApplication before a receiver is registered
     * on M and above.
     */
    private String permissionCallLogArray[] = {
            Manifest.permission.READ_CALL_LOG
    };

    /**
     * 处理从服务端获取的消息，并显示到通知栏上
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The "msg" value in the bundle selects the action; only 4 is handled, and any other
            // value is ignored.
            int m = msg.getData().getInt("msg");
            switch (m) {
                case 4:
                    // msg.obj carries the domain message set by the worker loop in
                    // onCallbackFromThread.
                    com.dravofen.message.domain.Message mess = (com.dravofen.message.domain.Message) msg.obj;
                    MessageNotifier.showMessage(GetMessageService.this, mess, false);
            }
        }
    };

    /**
     * 不支持绑定
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * 功能： 处理从服务端获取的消息列表，逐条显示到通知栏上
     */
    @Override
    public void onCallbackFromThread(int taskType, Map<String, String> params,
                                     PageResult result) {
        // 4130 is the same task type that the polling loop in onStartCommand requests.
        switch (taskType) {
            // 获取消息列表的请求
            case 4130:
                List<com.dravofen.message.domain.Message> messages = result.getItems();
                // The messages are posted from a pool thread so that the one-second sleeps between
                // them do not block the thread running this callback.
                baseThread.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (com.dravofen.message.domain.Message m : messages) {
                                android.os.Message msg = new android.os.Message();
                                Bundle bundle = new Bundle();
                                bundle.putInt("msg", 4);
                                msg.obj = m;
                                msg.setData(bundle);
                                myHandler.sendMessage(msg);
                                // 1000 ms between posts shows a batch of three messages over about
                                // two seconds rather than all at once.
                                Thread.sleep(1000);
                            }
                        } catch (Exception e) {
                            // An interrupt or any other error ends the loop, and the remaining
                            // messages in the batch are not shown.
                            Logger.error(TAG, e);
                        }
                    }
                });
                break;
        }

    }

    @Override
    public void onCallbackFromThreadWithFail(int taskType, Map<String, String> params,
                                             RequestException e) {
    }

    /**
     * 功能：service启动请求
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reloaded on every start command, so a choice saved in the dialog applies the next time
        // the service is started.
        neverTips = PreferenceUtils.getPreferences(this).getBoolean("neverTipsCallThroughApplication", false);
        //运行线程
        baseThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop has no exit condition; it only stops when an exception escapes to
                    // the catch below.
                    while (true) {
                        registerBroadcast();
                        // 1000 * 60 * 30 = 1,800,000 ms, so the first message request goes out 30
                        // minutes after start, and the registration check runs again before each
                        // later request.
                        Thread.sleep(1000 * 60 * 30);
                        // No request parameters are sent; the result returns through
                        // onCallbackFromThread with task type 4130.
                        ApiRequest.execute(null, GetMessageService.this, 4130);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    public static void startService(Context context, String serviceName) {
        try {
            // The service is started only when the name lookup finds it not running, so repeated
            // calls do not start it again.
            if (!AppContext.isServiceRunningByName(context, serviceName)) {
                // The context and intent of this start are kept statically; they stay null if the
                // service was started some other way.
                mContext = context;
                mIntent = new Intent();
                mIntent.setAction(GetMessageService.ACTION);
                mIntent.setPackage(context.getPackageName());
                context.startService(mIntent);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Runs on the worker thread and hands any dialog to the current activity's UI thread.
     */
    private void registerBroadcast() {
        try {
            PackageManager pckManager = this.getPackageManager();
            Intent phoneStateIntent = new Intent(ACTION_PHONE_STATE);
            Intent outgoingCallIntent = new Intent(ACTION_NEW_OUTGOING_CALL);
            // 在所有apk中查询此广播接收器
            List<ResolveInfo> phoneStateReceivers = pckManager.queryBroadcastReceivers(phoneStateIntent,
                    PackageManager.GET_INTENT_FILTERS);
            // Defaults to false, so nothing is prompted or registered until some other code stores
            // true.
            boolean phoneIsCanUse = PreferenceUtils.getPreferences(GetMessageService.this).getBoolean("phoneIsCanUse", false);
            // The current activity from the shared stack is used to show the prompt on its UI
            // thread.
            Activity activity = ActivityStack.getInstance().currentActivity();
            // The query covers receivers declared in the manifests of every installed package;
            // action only happens when none handles the action.
            if (phoneStateReceivers.isEmpty()) {
                if (phoneIsCanUse && notApplied) {
                    notApplied = false;
                    // If the user ticked "never tip", the receiver is registered right away
                    // without a dialog or permission request.
                    if (!neverTips) {
                        activity.runOnUiThread(() -> {
                            try {
                                addTips(ACTION_PHONE_STATE);
                            } catch (Exception e1) {
                                Logger.error(TAG, e1);
                            }
                        });
                    } else {
                        PhoneBootReceiver phoneBootReceiver = new PhoneBootReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(ACTION_PHONE_STATE);
                        // Integer.MAX_VALUE asks for the highest delivery priority for this
                        // dynamically registered receiver.
                        filter.setPriority(Integer.MAX_VALUE);
                        registerReceiver(phoneBootReceiver, filter);
                    }
                }
            }
            List<ResolveInfo> outgoingCallReceivers = pckManager.queryBroadcastReceivers(outgoingCallIntent,
                    PackageManager.GET_INTENT_FILTERS);
            // Same decision as for phone state, but notApplied is often already false by this
            // point, which skips this branch.
            if (outgoingCallReceivers.isEmpty()) {
                if (phoneIsCanUse && notApplied) {
                    notApplied = false;
                    if (!neverTips) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    addTips(ACTION_NEW_OUTGOING_CALL);
                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }
                            }
                        });
                    } else {
                        PhoneBootReceiver phoneBootReceiver = new PhoneBootReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(ACTION_NEW_OUTGOING_CALL);
                        filter.setPriority(Integer.MAX_VALUE);
                        registerReceiver(phoneBootReceiver, filter);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Builds the consent dialog for the given action; confirming leads to the permission request,
     * and closing disables the feature preference.
     */
    private void addTips(String action) {
        Activity activity = ActivityStack.getInstance().currentActivity();
        SharedPreferences prefs = PreferenceUtils.getPreferences(this);
        Dialog mDialog = new AlertDialog.Builder(activity).create();
        View myview = LayoutInflater.from(activity).inflate(R.layout.popup_window_tool_tip_box, null);
        TextView sureText = (TextView) myview.findViewById(R.id.sure);
        TextView closeText = (TextView) myview.findViewById(R.id.close);
        TextView blueContent = (TextView) myview.findViewById(R.id.message);
        CheckBox neverTipsCallThrough = (CheckBox) myview.findViewById(R.id.choice_never_tips);
        TextView neverTipsCallThroughText = (TextView) myview.findViewById(R.id.never_tips_text);
        neverTipsCallThrough.setVisibility(View.VISIBLE);
        neverTipsCallThroughText.setVisibility(View.VISIBLE);
        // Tapping the label flips the checkbox, so the text can also be used to tick it.
        neverTipsCallThroughText.setOnClickListener(v -> {
            boolean isChecked = !neverTipsCallThrough.isChecked();
            neverTipsCallThrough.setChecked(isChecked);
        });
        blueContent.setText("是否同意使用教练助手开启来电通功能");
        sureText.setOnClickListener(v -> {
            try {
                // The checkbox state is saved before the permission request, so "never tip" is
                // kept whatever the permission outcome.
                neverTips = neverTipsCallThrough.isChecked();
                prefs.edit().putBoolean("neverTipsCallThroughApplication", neverTips).apply();
                mDialog.dismiss();
                dynamicPermissionApplication(action, activity);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

        });

        closeText.setOnClickListener(v -> {
            neverTips = neverTipsCallThrough.isChecked();
            prefs.edit().putBoolean("neverTipsCallThroughApplication", neverTips).apply();
            // Clearing phoneIsCanUse makes every later registerBroadcast pass skip both branches.
            prefs.edit().putBoolean("phoneIsCanUse", false).apply();
            mDialog.dismiss();
        });

        sureText.setTextColor(Color.RED);

        WindowManager wm = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // The window type is set before show() so the dialog can appear as a system alert window
        // and not only inside the activity.
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//设置类型
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
        // The attributes are written back unchanged, and the custom view replaces the content
        // after show().
        window.setAttributes(attributes);
        window.setContentView(myview);
    }

    private void dynamicPermissionApplication(String action, Activity activity) {
        // Runtime permission requests apply from API 23; below that, the receiver is registered
        // directly in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(activity).runtime()
                    .permission(permissionCallLogArray)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> fileList, RequestExecutor executor) {
                            Dialog mDialog = new AlertDialog.Builder(context).create();
                            View mView = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            TextView tv_sure = (TextView) mView.findViewById(R.id.float_window_sure);
                            TextView tv_cancel = (TextView) mView.findViewById(R.id.float_window_cancel);
                            TextView tv_tips = (TextView) mView.findViewById(R.id.float_window_text);
                            tv_tips.setText("应用将申请以下权限用于开启来电通功能。\n[获取通话记录权限]");
                            tv_sure.setOnClickListener(v -> {
                                // 如果用户同意：
                                executor.execute();
                                mDialog.dismiss();
                            });

                            tv_cancel.setOnClickListener(v -> {
                                // 如果用户不同意：
                                executor.cancel();
                                mDialog.dismiss();
                            });

                            WindowManager wm = activity.getWindowManager();
                            DisplayMetrics metrics = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(metrics);
                            int width = metrics.widthPixels;

                            mDialog.show();
                            mDialog.setCanceledOnTouchOutside(false);
                            Window window = mDialog.getWindow();
                            WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
                            // -2 is WRAP_CONTENT, so the height follows the view.
                            attributes.height = -2;
                            // The width is 85% of the screen, for example 1080 px gives 918 px.
                            attributes.width = (int) (width * 0.85);
                            window.setAttributes(attributes);
                            window.setContentView(mView);
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // The receiver is registered for the action that triggered the prompt
                            // only once the call-log permission is granted.
                            PhoneBootReceiver phoneBootReceiver = new PhoneBootReceiver();
                            IntentFilter filter = new IntentFilter();
                            filter.addAction(action);
                            filter.setPriority(Integer.MAX_VALUE);
                            GetMessageService.this.registerReceiver(phoneBootReceiver, filter);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // A denial disables the feature preference, so later registration
                            // passes make no further attempt.
                            PreferenceUtils.getPreferences(activity).edit().putBoolean("phoneIsCanUse", false).apply();

                        }
                    }).start();
        } else {
            // Below API 23 the permission is granted at install time, so the receiver is
            // registered directly.
            PhoneBootReceiver phoneBootReceiver = new PhoneBootReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            filter.setPriority(Integer.MAX_VALUE);
            registerReceiver(phoneBootReceiver, filter);
        }
    }

}
