/*
 * Pulls students, and optionally customers, from the coach backend into the local DrivingDatabase
 * as a foreground service that is scheduled to repeat every two hours. Each start registers a
 * broadcast receiver and, from hour 7 on, runs syncStudentInfo on the executor, which reads the
 * first-sync flag and the preferences and then sends message 100. The main-thread handler moves
 * the paged download back onto the executor, and a completed download sends message 102 to record
 * the sync time and stop the service. pageStart and totalCount are fields shared by the worker and
 * the handler, reset to 1 and 0 after each run.
 */
package com.fendarix.wyapps.coach.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dravofen.android.base.AppContext;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.crm.domain.CustomerStatus;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.fendarix.wyapps.coach.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.CoachService;
import unnamed.ConfigCache;
import unnamed.Customer;
import unnamed.DateUtils;
import unnamed.DrivingDatabase;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.TaskExecutor;

public class SyncStudentInfoService extends Service {

    private static final String logTag = SyncStudentInfoService.class.getSimpleName();

    /**
     * A 1-based row offset for the next request; it lasts between starts as long as the service
     * instance does, which is why both exit paths reset it.
     */
    private int pageStart = 1;
    private TaskExecutor executor = new TaskExecutor();
    private int pageSize = 20;
    /**
     * True when the local student table was empty as this run began; case 102 reads it.
     */
    private Boolean syncFlag;
    // 同步数据
    private int totalCount = 0;
    private SharedPreferences preferences;
    private Context context;
    private boolean syncPhoneBook;

    private BroadcastReceiver studentInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断是否在运行
            SyncStudentInfoService.startIfNotRunning(context, SyncStudentInfoService.class.getName());
            SyncStudentInfoService.this.context = context;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("SyncStudentInfoService", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), "SyncStudentInfoService").build();
            startForeground(102, notification);

        }
        AppContext.cancelService(this, SyncStudentInfoService.class);
        AppContext.scheduleRepeating(this, SyncStudentInfoService.class, 7200000L);// 两个小时
    }


    @Override
    public void onDestroy() {
        SyncStudentInfoService.this.unregisterReceiver(studentInfoReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        IntentFilter filter = new IntentFilter();
        filter.addAction("STUDENT_INFO_DOWNLOAD_ACTION");
        // The top priority puts this receiver first when STUDENT_INFO_DOWNLOAD_ACTION is sent as
        // an ordered broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        SyncStudentInfoService.this.registerReceiver(studentInfoReceiver, filter);//动态添加广播消息
        // 只在7-24点之间运行
        int nowHourThis = DateUtils.getCurrentHour();
        // Before hour 7 only the receiver is registered and no download starts.
        if (nowHourThis >= 7 && nowHourThis <= 24) {

            executor.getExecutor().execute(this::syncStudentInfo);

        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Sets syncFlag, preferences and syncPhoneBook before sending message 100, because the
     * download started for that message reads preferences and syncPhoneBook.
     */
    private void syncStudentInfo() {
        DrivingDatabase studentProvider = DrivingDatabase.getInstance(this);
        syncFlag = studentProvider.isStudentTableEmpty();
        preferences = PreferenceUtils.getPreferences(this);
        // The phone-book flag is stored per user, under a key with the user id appended, and
        // defaults to off.
        syncPhoneBook = preferences.getBoolean("isSyncPhoneBook" + AppContext.userId, false);
        handler.sendEmptyMessage(100);

    }

    /**
     * Always starts this service class whatever serverName says; the name is used only for the
     * running check.
     */
    public static void startIfNotRunning(Context context, String serverName) {
        // 判断服务是否在运行
        if (!AppContext.isServiceRunningByName(context, serverName)) {
            context.startService(new Intent(context, SyncStudentInfoService.class));
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100:

                    executor.getExecutor().execute(new Runnable() {

                        @Override
                        public void run() {
                            // Without a user id the run ends here with no message 102, so this run
                            // does not stop the service.
                            if (StringUtils.isEmpty2(AppContext.userId)) {
                                return;
                            }
                            DrivingDatabase studentProvider = DrivingDatabase.getInstance(SyncStudentInfoService.this);
                            Student query = new Student();
                            query.getSummary().setStateFrom(StudyProgress.ZLSL.getCode());
                            // 第一次
                            if (studentProvider.isStudentTableEmpty()) {

                                // An empty table means a first sync, which widens the range to BY;
                                // later syncs stop at K4.
                                query.getSummary().setStateTo(StudyProgress.BY.getCode());
                            } else {
                                query.getSummary().setStateTo(StudyProgress.K4.getCode());
                            }
                            query.setIsExpired(StudentExpired.N);
                            query.setFreeze(YesNoType.N);

                            try {

                                Map<String, String> params = new HashMap<String, String>(16);
                                // The time saved by the last complete run is sent as syncTime, and
                                // "" when none is stored.
                                params.put("syncTime", preferences.getString("dateSearch" + AppContext.userId, ""));

                                // Cleared before downloading, so a run that fails or is killed
                                // midway leaves no time behind and the next run sends an empty
                                // one.
                                preferences.edit().putString("dateSearch" + AppContext.userId, "").commit();
                                do {
                                    PageResult<Student> res = CoachService.queryStudentsWithParams(query, pageStart, pageSize, params);
                                    totalCount = res.getTotalCount();
                                    // pageStart advances by whole page sizes: 1, 21, 41; the loop
                                    // ends once it passes the total from the last reply.
                                    pageStart += pageSize;

                                    if (!res.getItems().isEmpty()) {
                                        // An empty page skips the save, but the loop still
                                        // advances by pageStart.
                                        studentProvider.saveStudents(res.getItems());
                                    }

                                    //是否同步手机号到通讯录
                                    if (syncPhoneBook) {
                                        for (Student student : res.getItems()) {
                                            // With the per-user flag on, each student is also
                                            // copied into the phone contacts; the return value is
                                            // not counted here, unlike in the import service.
                                            studentProvider.syncContactToPhone(SyncStudentInfoService.this, student, null);
                                        }
                                    }
                                } while (pageStart <= totalCount);

                                /*同步通讯录*/
                                if (ConfigCache.getConfigFlag("IsAddCustomerToAddressList", false)) {

                                    Customer customerQuery = new Customer();
                                    customerQuery.setStudent(new Student());
                                    customerQuery.setExpired(YesNoType.N);
                                    customerQuery.setStatus(CustomerStatus.YX);
                                    // Customers reuse the shared paging fields, so they are reset
                                    // first; the student totals are not needed after that loop.
                                    totalCount = 0;
                                    pageStart = 1;
                                    do {
                                        // With 45 customers, requests start at 1, 21 and 41, and
                                        // the loop stops when pageStart becomes 61.
                                        PageResult<Customer> res = CoachService.queryCustomers(customerQuery, pageStart, pageSize);
                                        totalCount = res.getTotalCount();
                                        pageStart += pageSize;
                                        if (!res.getItems().isEmpty()) {
                                            studentProvider.saveStudentContacts(res.getItems());
                                        }
                                    } while (pageStart <= totalCount);

                                }
                                // Sent only on success; a RequestException skips saving a time,
                                // leaving it cleared.
                                sendEmptyMessage(102);
                            } catch (RequestException ex) {
                                Logger.error(logTag, ex);
                                // Resetting the paging lets the next start begin at the first row.
                                pageStart = 1;
                                totalCount = 0;
                                SyncStudentInfoService.this.stopSelf();
                            }
                        }
                    });
                    break;
                case 102:
                    // 未拉取完整时清空同步时间
                    if (pageStart < totalCount) {
                        preferences.edit().putString("dateSearch" + AppContext.userId, "").commit();
                    } else {
                        // The current time becomes the syncTime sent by the next run.
                        preferences.edit().putString("dateSearch" + AppContext.userId, DateUtils.getCurrentDateTime()).commit();
                    }

                    // Reset only after the time decision above, since that decision reads both
                    // fields.
                    pageStart = 1;
                    totalCount = 0;

                    if (syncFlag) {


                    } else {
                    }
                    SyncStudentInfoService.this.stopSelf();// 停止同步服务
                    break;
            }
        }

    };


}
