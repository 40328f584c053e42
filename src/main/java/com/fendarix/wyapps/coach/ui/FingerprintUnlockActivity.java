/*
 * Unlocks a saved session by matching an entered key against a stored one, then logs in again
 * silently with the stored credentials. setParam loads the saved user, school, password and login
 * history, and loads the school config. The unlock view's listener then drives the flow. Five
 * wrong entries, or the forget link, clear the saved password and open LoginActivity. A correct
 * entry sends login request 65553, whose callback stores the session and sends request 32, whose
 * callback opens MainActivity. The fields error, history and schoolInfoClass are shared between
 * the listener, the click handler and the request callbacks.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.UnlockView;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.CipherUtils;
import unnamed.DeviceUtils;
import unnamed.HistoryStore;
import unnamed.ConfigCache;
import unnamed.LoginResponse;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.School;
import unnamed.SchoolManager;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;

public class FingerprintUnlockActivity extends BaseActivity implements View.OnClickListener, ThreadCallback {

    /**
     * Tag passed to Logger when background or request errors are logged.
     */
    private final String TAG = FingerprintUnlockActivity.class.getSimpleName();
    private UnlockView mUnlockView;
    private TextView mUnlockText;
    private TextView forget;
    private LinearLayout loadingLayout;
    /**
     * Expected unlock key, read from the "gesture" preferences. When none is saved it is empty, so
     * only an empty entry would match.
     */
    private String pwd;
    private TaskExecutor baseThread;
    private boolean isFinger;
    private SharedPreferences userInfo;
    private School schoolInfoClass;
    private SharedPreferences share;
    private SharedPreferences gesturePrefs;
    /**
     * passwordMd5 is the value sent as the login password and written back after a successful
     * login; setParam derives it from password.
     */
    private String username, password, passwordMd5;
    private String cityName, schoolName, schoolUrl, schoolCode;
    /**
     * Count of wrong unlock entries; the listener forces manual login when it reaches 5.
     */
    private int error = 0;
    /**
     * Login history keyed by "schoolCode,username" strings, shared by the unlock listener,
     * onClick, the login callback and getPhoneNum.
     */
    private HashMap<String, LoginInfo> history;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: setParam must fill userInfo, share and history before the listeners
        // can use them, and findView must bind the views before setStyle and setListener touch
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_unlock);
        setParam();
        findView();
        setStyle();
        setListener();
    }

    /**
     * 获取参数
     */
    private void setParam() {
        userInfo = PreferenceUtils.getDefaultPreferences(this);
        gesturePrefs = getSharedPreferences("gesture", MODE_PRIVATE);
        pwd = gesturePrefs.getString("key", "");
        isFinger = getIntent().getBooleanExtra("isFinger", false);
        // The "[]" default gives an empty history when nothing has been saved yet.
        history = HistoryStore.parse(userInfo.getString("LOGIN_INFO", "[]"));
        baseThread = new TaskExecutor();
        // Loads the school configuration remotely when connected and from local storage otherwise,
        // so that the SchoolManager lookups below have data.
        if (isNetworkAvailable(this)) {
            SchoolManager.loadRemoteConfig(this);
        } else {
            SchoolManager.loadLocalConfig(this);
        }
        userInfo = PreferenceUtils.getDefaultPreferences(this);
        share = PreferenceUtils.getDefaultPreferences(this);
        password = userInfo.getString("USER_PASSWORD", "");
        // A stored password shorter than 22 characters is treated as plain and encrypted, and
        // anything longer is used as is. For example, "abc123" (6 characters) goes through
        // CipherUtils.encrypt, and so does an empty stored password (length 0).
        if (password.length() < 22) {
            passwordMd5 = CipherUtils.encrypt(password);
        } else {
            passwordMd5 = password;
        }
        username = userInfo.getString("USER_NAME", "");
        cityName = userInfo.getString("CITY_NAME", "");
        schoolCode = share.getString("companyId", "");
        cityName = userInfo.getString("CITY_NAME", "");
        // School name and URL are resolved only when a companyId is saved, and otherwise stay
        // null. With no schools loaded they come from the saved SCHOOL_NAME and SCHOOL_URL;
        // otherwise they are looked up by code.
        if (StringUtils.isNotEmpty(schoolCode)) {
            if (SchoolManager.getSchools(this).size() == 0) {
                schoolName = userInfo.getString("SCHOOL_NAME", "");
                schoolUrl = userInfo.getString("SCHOOL_URL", "");
            } else {
                schoolName = SchoolManager.getSchoolName(schoolCode, this);
                schoolUrl = SchoolManager.getSchoolUrl(schoolCode, this);
            }
        }
    }

    /**
     * 初始化按钮
     */
    private void findView() {
        mUnlockView = (UnlockView) findViewById(R.id.unlock);
        mUnlockText = (TextView) findViewById(R.id.unlock_text);
        forget = (TextView) findViewById(R.id.forget_unlock);
        loadingLayout = (LinearLayout) findViewById(R.id.progressbar_layout);
    }

    /**
     * 设置UI样式
     */
    private void setStyle() {
        mUnlockView.setMode(33);
        mUnlockView.setVisibility(View.VISIBLE);
        mUnlockText.setVisibility(View.VISIBLE);
    }

    /**
     * 添加事件
     */
    private void setListener() {
        forget.setOnClickListener(this);
        mUnlockView
                .setOnUnlockListener(new UnlockView.OnUnlockListener() {

                    @Override
                    public boolean checkPassword(String pwd) {
                        // Plain string equality with the stored key; the parameter shadows the
                        // field, hence the qualified access.
                        return (pwd.equals(FingerprintUnlockActivity.this.pwd));
                    }

                    @Override
                    public void onFailed() {
                        // The counter is incremented before the message is built, so the first
                        // failure shows 5 - 1 = 4 remaining tries and the fifth shows 0.
                        error++;
                        mUnlockText.setText("密码错误，还可以再输入" + (5 - error) + "次");
                        mUnlockText.setTextColor(Color.RED);

                        // On the fifth failure the saved password is wiped from both USER_PASSWORD
                        // and the matching history entry, isLogin is set to false, and the user is
                        // sent to LoginActivity with the logout and isForcedInput flags.
                        if (error == 5) {/**错误次数达到5次，进入手动登录*/
                            userInfo.edit().putString("USER_PASSWORD", "").apply();
                            String schoolName = userInfo.getString("SCHOOL_NAME", "");
                            // Takes the first school whose name equals the saved SCHOOL_NAME and
                            // looks up history by that school's code plus username. The cleared
                            // entry is put back under the key built from AppContext.companyId and
                            // AppContext.userName.
                            for (School si : SchoolManager.getSchools(FingerprintUnlockActivity.this)) {
                                if (si.getSchoolName().equals(schoolName)) {
                                    schoolInfoClass = si;
                                    if (history != null && schoolInfoClass != null && history.containsKey(schoolInfoClass.getSchoolCode() + "," + username)) {
                                        LoginInfo loginInfo = history.get(schoolInfoClass.getSchoolCode() + "," + username);
                                        loginInfo.setUserPwd("");
                                        history.put(AppContext.companyId + "," + AppContext.userName, loginInfo);
                                        userInfo.edit().putString("LOGIN_INFO", HistoryStore.serialize(history)).apply();
                                    }
                                    break;
                                }
                            }
                            share.edit().putBoolean("isLogin", false).apply();
                            Intent intent = new Intent(FingerprintUnlockActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("logout", true);
                            intent.putExtra("isForcedInput", true);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Shows the waiting text and the progress layout before starting the login
                        // request, whose callbacks later decide the next screen.
                        mUnlockText.setText("正在登录,请稍候...");
                        mUnlockText.setTextColor(getResources().getColor(R.color.text_green));
                        loadingLayout.setVisibility(View.VISIBLE);
                        login();
                    }
                });
    }

    /**
     * 登录数据
     */
    private void login() {
        final HashMap<String, String> mapParam = new HashMap<>(16);
        mapParam.put("username", username);
        mapParam.put("password", passwordMd5);
        try {
            // With no network the login is skipped and the user goes straight to LoginActivity.
            if (DeviceUtils.isNetworkAvailable(this)) {
                // If the cached address is already known, the request is sent at once with "ip"
                // formatted as cacheRoot(tempRoot). Otherwise the address is refreshed on the
                // executor thread first.
                if (StringUtils.isNotEmptyAsBoolean(AppContext.cacheRoot)) {
                    mapParam.put("ip", AppContext.cacheRoot + "(" + AppContext.tempRoot + ")");
                    mapParam.put("deviceId", AppContext.deviceId);
                    mapParam.put("deviceMac", AppContext.macAddress);
                    ApiRequest.executeWithParams(FingerprintUnlockActivity.this, this, 65553, null, mapParam);
                } else {
                    baseThread.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A failed refresh is only logged; the request is still sent with
                                // whatever values AppContext holds.
                                DeviceUtils.refreshIpAddress(FingerprintUnlockActivity.this);
                            } catch (Exception e) {
                                Logger.errorException(TAG, e);
                            }
                            mapParam.put("ip", AppContext.cacheRoot + "(" + AppContext.tempRoot + ")");
                            mapParam.put("deviceId", AppContext.deviceId);
                            mapParam.put("deviceMac", AppContext.macAddress);
                            ApiRequest.executeWithParams(FingerprintUnlockActivity.this, FingerprintUnlockActivity.this, 65553, null, mapParam);
                        }
                    });

                }
            } else {
                jumpToActivity(false);
            }
        } catch (Exception e) {
            Logger.errorException(TAG, e);
            jumpToActivity(false);
        }
    }

    @Override
    public void onCallbackFromThread(int id, Map<String, String> params, PageResult result) {
        // Dispatches on the request id: 65553 is the login request sent by login(), and 32 is the
        // follow-up request sent at the end of the 65553 case.
        switch (id) {
            case 65553:
                // The first result item is cast to LoginResponse.
                LoginResponse jc = (LoginResponse) result.getItems().get(0);
                AppContext.cardNumber = jc.getDetailInfo().getCardNumber();
                AppContext.setCurrentUser(jc);
                userInfo.edit().putBoolean("FIRST", false).apply();
                userInfo.edit().putString("CITY_NAME", cityName).apply();
                userInfo.edit().putString("SCHOOL_NAME", schoolName).apply();
                userInfo.edit().putString("SCHOOL_URL", AppContext.schoolUrl).apply();
                userInfo.edit().putString("userId", AppContext.userId).apply();
                userInfo.edit().putString("USER_NAME", AppContext.userName).apply();
                userInfo.edit().putString("USER_PASSWORD", passwordMd5).apply();
                // Falls back to a fixed dynamicKey when the response left it empty, so that the
                // saved value and the "userId,dynamicKey,schoolName" record below are never built
                // from an empty key.
                if (StringUtils.isEmpty2(AppContext.dynamicKey)) {
                    AppContext.dynamicKey = "15382674";
                }
                userInfo.edit().putString("dynamicKey", AppContext.dynamicKey).apply();
                userInfo.edit().putString("nickName", AppContext.userNickname).apply();//用户昵称
                userInfo.edit().putInt("USER_TYPE", AppContext.userType).apply();//用户类型
                // Prefers the selected school's code for companyId when schoolInfoClass has a
                // non-empty code, and otherwise takes the company id from the response.
                if (null != schoolInfoClass && !StringUtils.isEmpty2(schoolInfoClass.getSchoolCode())) {
                    AppContext.companyId = schoolInfoClass.getSchoolCode();
                } else {
                    AppContext.companyId = jc.getCompanyId();
                }
                AppContext.companyId = AppContext.companyId;
                AppContext.cityName = this.cityName;
                share.edit().putString("companyId", AppContext.companyId).apply();
                // Stored under the companyId key as one comma-joined string, e.g. userId "u1", key
                // "k", school "S" gives "u1,k,S".
                String info = AppContext.userId + "," + AppContext.dynamicKey + "," + schoolName;
                share.edit().putString(AppContext.companyId, info).apply();
                LoginInfo li = new LoginInfo();
                li.setFirstStart(false);
                li.setCityName(cityName);
                li.setSchoolName(schoolName);
                li.setSchoolUrl(AppContext.schoolUrl);
                li.setUserId(AppContext.userId);
                li.setUserName(AppContext.userName);
                li.setUserPwd(passwordMd5);
                li.setDynamicKey(AppContext.dynamicKey);
                li.setCompanyId(AppContext.companyId);
                // Runs before the history update and reads AppContext.companyId as set above.
                getPhoneNum();
                // Replaces any earlier entry for the same companyId and userName pair, then saves
                // the whole map.
                history.put(AppContext.companyId + "," + AppContext.userName, li);
                share.edit().putString("LOGIN_INFO", HistoryStore.serialize(history)).apply();
                // The response's company id now takes precedence over the school code, the reverse
                // of the earlier choice.
                if (StringUtils.isNotEmpty(jc.getCompanyId())) {
                    AppContext.companyId = jc.getCompanyId();
                } else {
                    if (null != schoolInfoClass && StringUtils.isNotEmpty(schoolInfoClass.getSchoolCode())) {
                        AppContext.companyId = schoolInfoClass.getSchoolCode();
                    }
                }
                AppContext.companyId = AppContext.companyId;
                // Starts loading the defaults that loadParamAndStartActivity later waits for, then
                // asks for the staff profile with request 32.
                ConfigCache.loadDefaults();
                ApiRequest.execute(this, this, 32);
                break;
            case 32:
                // 教练信息
                if (!result.getItems().isEmpty()) {
                    ((CoachApplication) getApplication()).setAccount((StaffProfile) result.getItems().get(0));
                }
                jumpToActivity(true);
                break;
            default:
                // Any other request id only hides the progress layout.
                loadingLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 加载参数，并启动首页
     */
    private void loadParamAndStartActivity() {
        // Polls up to 240 times at 500 ms, about 120 seconds, for ConfigCache.getAll to be
        // non-null, then proceeds either way. It blocks whichever thread calls it, and an
        // interrupt is printed while the loop continues.
        int count = 0;
        while (ConfigCache.getAll() == null && count < 240) {
            ++count;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Marks the session as logged in before opening MainActivity.
        share.edit().putBoolean("isLogin", true).apply();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isFirst", false);
        intent.putExtra("isAccess", true);
        startActivity(intent);
        FingerprintUnlockActivity.this.finish();
    }

    /**
     * 跳转页面
     */
    public void jumpToActivity(boolean isAccess) {
        if (isAccess) {
            loadParamAndStartActivity();
        } else {
            // Unlike the forget and lockout paths, this one sets no flags and does not reset
            // isLogin.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isAccess", false);
            intent.putExtra("isFirst", false);
            startActivity(intent);
            FingerprintUnlockActivity.this.finish();
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int id, Map<String, String> params, RequestException ex) {
        // If the activity is already finishing or no exception was given, it goes to LoginActivity
        // without any message.
        if (!FingerprintUnlockActivity.this.isFinishing() && ex != null) {
            // This exact message, "administrator or ordinary staff", is handled as a success and
            // opens MainActivity.
            if ("管理员或者普通员工".equals(ex.getMessage())) {
                jumpToActivity(true);
            } else {
                // The listed status strings and any message containing "连接失败" (connection failed)
                // all show the same network toast. Any other non-null message uses its own toast,
                // and a null message shows nothing. Every branch here then opens LoginActivity.
                if ("502".equals(ex.getMessage())) {
                    MessageUtils.showToast(FingerprintUnlockActivity.this, "登录失败，请检查网络是否连接");
                } else if ("500".equals(ex.getMessage())) {
                    MessageUtils.showToast(FingerprintUnlockActivity.this, "登录失败，请检查网络是否连接");
                } else if ("503".equals(ex.getMessage())) {
                    MessageUtils.showToast(FingerprintUnlockActivity.this, "登录失败，请检查网络是否连接");
                } else if ("400".equals(ex.getMessage())) {
                    MessageUtils.showToast(FingerprintUnlockActivity.this, "登录失败，请检查网络是否连接");
                } else if ("401".equals(ex.getMessage())) {
                    MessageUtils.showToast(FingerprintUnlockActivity.this, "登录失败，请检查网络是否连接");
                } else if ("403".equals(ex.getMessage())) {
                    MessageUtils.showToast(FingerprintUnlockActivity.this, "登录失败，请检查网络是否连接");
                } else if ("404".equals(ex.getMessage())) {
                    MessageUtils.showToast(FingerprintUnlockActivity.this, "登录失败，请检查网络是否连接");
                } else if (ex.getMessage() != null && ex.getMessage().contains("连接失败")) {
                    MessageUtils.showToast(FingerprintUnlockActivity.this, "登录失败，请检查网络是否连接");
                } else {
                    if (ex.getMessage() != null)
                        ex.makeToast(this);
                }
                jumpToActivity(false);
            }
        } else {
            jumpToActivity(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the forget link is handled; other views fall through.
        switch (v.getId()) {
            case R.id.forget_unlock:
                // Same clearing as after the fifth failed entry, but it uses commit for a
                // synchronous write and leaves isLogin untouched.
                userInfo.edit().putString("USER_PASSWORD", "").commit();
                String schoolName = userInfo.getString("SCHOOL_NAME", "");
                for (School si : SchoolManager.getSchools(this)) {
                    if (si.getSchoolName().equals(schoolName)) {
                        schoolInfoClass = si;
                        // Looks up history by the matching school's code plus username and stores
                        // the cleared entry under the AppContext.companyId and userName key.
                        if (history != null && history.containsKey(si.getSchoolCode() + "," + username)) {
                            LoginInfo loginInfo = history.get(schoolInfoClass.getSchoolCode() + "," + username);
                            loginInfo.setUserPwd("");
                            history.put(AppContext.companyId + "," + AppContext.userName, loginInfo);
                            userInfo.edit().putString("LOGIN_INFO", HistoryStore.serialize(history)).commit();
                        }
                        break;
                    }
                }
                Intent intent = new Intent(FingerprintUnlockActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("logout", true);
                intent.putExtra("isForcedInput", true);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 判断网络连接是否可用
     *
     * @param context 上下文对象
     * @return true,可用;false,不可用
     */
    private boolean isNetworkAvailable(Context context) {
        // Get the network info
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline. Otherwise the active network must be
        // both connected and in the CONNECTED state.
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    /**
     * 获取手机号，取不到时使用用户名
     */
    private void getPhoneNum() {
        // Uses the device phone number when there is one; otherwise falls back to the username.
        String phoneNum = DeviceUtils.getPhoneNumber(this);
        if (StringUtils.isNotEmptyAsBoolean(phoneNum)) {
            AppContext.phoneNumber = phoneNum;
        } else {
            // With a non-empty history it also rotates the saved school codes. If "now" is empty,
            // both are set to the current companyId. If "now" differs, it moves to "previous". For
            // example, now "A" with companyId "B" gives previous "A" and now "B"; an equal value
            // leaves both unchanged.
            if (history != null && history.size() > 0) {
                SharedPreferences sp = PreferenceUtils.getDefaultPreferences(this);
                String previous = sp.getString("history_school_code_previous", "");
                String now = sp.getString("history_school_code_now", "");
                if (StringUtils.isEmptyAsBoolean(now)) {
                    now = AppContext.companyId;
                    previous = now;
                } else {
                    if (!now.equals(AppContext.companyId)) {
                        previous = now;
                        now = AppContext.companyId;
                    }
                }
                sp.edit().putString("history_school_code_previous", previous).apply();
                sp.edit().putString("history_school_code_now", now).apply();//保存本次选择的学校
                if (StringUtils.isNotEmptyAsBoolean(username)) {
                    AppContext.phoneNumber = username;
                }
            } else {
                // With an empty history the phone number becomes the username, or an empty string
                // when there is no username.
                if (StringUtils.isNotEmptyAsBoolean(username)) {
                    AppContext.phoneNumber = username;
                } else {
                    AppContext.phoneNumber = "";
                }
            }

        }
    }
}
