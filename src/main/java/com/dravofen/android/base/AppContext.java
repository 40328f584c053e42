/*
 * Application subclass that keeps process-wide client and session state in public static fields.
 * Its static helpers build server addresses from the chosen school's address and start, schedule,
 * cancel or look up services. onCreate resets the server address and several user fields to empty
 * strings and installs a default uncaught exception handler. setCurrentUser copies the login
 * response's fields into the statics. Because the state is static, the instance getters read the
 * same values any other code sees, and nothing here synchronizes access.
 */
package com.dravofen.android.base;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import unnamed.LoginResponse;
import unnamed.RequestException;
import unnamed.StringUtils;

public class AppContext extends Application {
    // 系统运行辅助数据
    public static boolean debugMode = false;
    public static String sdcardRoot;
    public static String cacheRoot;
    public static String tempRoot;
    public static String backupRoot;
    public static String exportRoot;

    public static String logPath = "/log/";
    public static String imagePath = "/images/";
    // 客户端辅助数据
    public static String appVersion = "";
    public static String channel="";
    public static String imei = "";
    public static String macAddress = "";
    public static String deviceModel = "";
    public static String osVersion = "";
    public static String sessionKey = "";

    // 所选驾校的服务地址（config.ini 中的学校 url），业务接口、登录与图片路径都以它为根
    public static String schoolUrl = "";
    public static String cookie;

    public static String accountName;
    public static String password;
    public static String phoneNumber;
    public static String userId;
    public static String userName;
    public static String userNickname;
    public static String passwordHash;
    public static int userType;
    public static String userAgent;
    public static String serverTime;
    public static LoginResponse currentUser;

    public static String cardNumber;//卡号
    public static String schoolName;//驾校名称
    public static String className;//加练班名称

    public static String dynamicKey;//动态口令，登录时下发，用来给业务请求签名
    public static String companyId;//驾校编码
    public static String cityName;//所选城市
    public static String appName;
    public static String userPhoto;
    public static String deviceId;
    public static String deviceBrand;
    public static String imeiInfo;
    public static String bluetoothName;

    // 取消一个服务
    public static void cancelService(Context context,
                                     Class<?> serviceClass) {
        // The Intent and request code 0 match the ones scheduleRepeating uses. That lets the
        // PendingIntent equal the scheduled one, so the alarm for this service class is actually
        // cancelled.
        Intent serverIntent = new Intent(context, serviceClass);
        PendingIntent operation = PendingIntent.getService(context, 0,
                serverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(operation);
    }

    // 获取服务地址基类
    public static String getServerBaseUrl() {
        // Returns "" after onCreate until setServerBaseUrl is called with a school address.
        return schoolUrl;
    }

    /**
     * While schoolUrl is still "", this yields just "/comm/busLogin2", not "null/comm/busLogin2".
     */
    public static String getLoginUrl() {
        // Built by plain concatenation from the chosen school's address.
        return schoolUrl + "/comm/busLogin2";
    }

    public static String getServiceUrl() {
        return schoolUrl + "/comm/busService";
    }

    public static LoginResponse getCurrentUser() {
        return currentUser;
    }

    // 二维码名片的两段内容，扫码方按"昵称,用户ID"读取
    public String getQrContentPrefix() {
        // Stays null until setCurrentUser runs with a user, because onCreate does not reset the
        // nickname.
        return userNickname;
    }

    public String getQrContentSuffix() {
        return userId;
    }

    // 什么名称的服务是否在运行中
    public static boolean isServiceRunning(Context context,
                                           Class<?> serviceClass) {
        return isServiceRunningByName(context, serviceClass.getName());
    }

    // 什么名称的服务是否在运行中
    public static boolean isServiceRunningByName(Context context,
                                                 String serviceName) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(ACTIVITY_SERVICE);
        // Only the first 40 running services are inspected, and the match is an exact class-name
        // comparison.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(40)) {
            if (service.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    public static void setServerBaseUrl(String url) {
        schoolUrl = url;
    }

    public static void setCurrentUser(LoginResponse user) {
        currentUser = user;
        // Passing null clears currentUser but leaves userId, userNickname, userType and cardNumber
        // at their old values.
        if (currentUser != null) {
            userId = user.getId();
            userNickname = user.getNickname();
            userType = user.getUserType();
            // An empty card number in the response keeps the previously stored cardNumber.
            if (StringUtils.isNotEmpty(user.getCardNumber())) {
                cardNumber = user.getCardNumber();
            }
        }
    }


    public static void setUserAgent(String userAgent) {
        AppContext.userAgent = userAgent;
    }

    // 设置重复启动某个服务
    public static void scheduleRepeating(Context context,
                                         Class<?> serviceClass, long period) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent serverIntent = new Intent(context, serviceClass);
        PendingIntent operation = PendingIntent.getService(context, 0,
                serverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The first run is one period from now. For example, a period of 60000 fires at now+60 s
        // and then every minute, waking the device because the alarm type is RTC_WAKEUP.
        long first = System.currentTimeMillis() + period;
        am.setRepeating(AlarmManager.RTC_WAKEUP, first, period, operation);
    }

    public static void startServiceCompat(Context context,
                                          Class<?> serviceClass) {
        // Android 8.0 及以上用 startForegroundService 启动
        if (Build.VERSION.SDK_INT >= 26) {
            Intent serverIntent = new Intent(context, serviceClass);
            // A service started this way must call startForeground soon after starting, or the
            // system stops it.
            context.startForegroundService(serverIntent);
        } else {
            Intent serverIntent = new Intent(context, serviceClass);
            context.startService(serverIntent);
        }
    }


    public PackageInfo getPackageInfo(int flags) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = getPackageManager();
            packageInfo = packageManager.getPackageInfo(getPackageName(),
                    flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        // When the package lookup fails, callers get an empty PackageInfo instead of null.
        if (packageInfo == null)
            packageInfo = new PackageInfo();

        return packageInfo;
    }

    public String getLoginUserId() {
        return userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setServerTime(String serverTime) {
        AppContext.serverTime = serverTime;
    }

    public void setUserId(String userId) {
        AppContext.userId = userId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starting from empty strings keeps the URL builders and other concatenations free of the
        // text "null".
        setServerBaseUrl("");
        setUserId("");
        setUserName("");
        setPasswordHash("");
        setUserAgent("");
        setServerTime("");
        // 捕获崩溃
        Thread.setDefaultUncaughtExceptionHandler(RequestException
                .getAppExceptionHandler());
    }

    public void setUserName(String userName) {
        AppContext.userName = userName;
    }

    public void setPasswordHash(String passwordHash) {
        AppContext.passwordHash = passwordHash;
    }
}
