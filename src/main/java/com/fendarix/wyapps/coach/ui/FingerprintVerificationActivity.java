/*
 * Runs the fingerprint gate shown before entering the app. On creation it reads the saved user
 * name, password, school code and gesture key from preferences, then starts fingerprint
 * identification. A match sends a login request (code 65553) whose result comes back through the
 * ThreadCallback methods. On success the account, school and login history are saved to
 * preferences, the staff profile is requested (code 32), and MainActivity opens once ConfigCache
 * has data. Five rejected fingerprints clear the saved password when no gesture key exists and
 * lead to gesture unlock or LoginActivity, and request failures fall back to LoginActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.ConfigCache;
import unnamed.DeviceUtils;
import unnamed.FingerprintHelper;
import unnamed.HistoryStore;
import unnamed.Logger;
import unnamed.LoginResponse;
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
import unnamed.CipherUtils;

/**
 * 功能介绍：指纹验证界面
 */
public class FingerprintVerificationActivity extends BaseActivity implements ThreadCallback {

    private ImageView fingerPrintImageView;// 指纹图标控件
    private TextView usePasswordTextView;// 使用密码验证控件
    private TextView useGestureTextView;// 使用手势解锁控件
    private TextView fingerPrintTipTextView;// 指纹图标下方的文字提示控件
    private String username;
    /**
     * Read from USER_PASSWORD in setParam; passwordMd5 is what the login request sends and what a
     * successful login writes back.
     */
    private String password;
    private String passwordMd5;
    private String key;     //手势参数
    private int errorNum;     //录入指纹错误次数
    private String cityName;    //城市名
    private String schoolName;  //驾校名称
    private String schoolUrl;     //驾校接口子路径
    private String schoolCode;  //驾校code
    private HashMap<String, LoginInfo> history = new HashMap<String, LoginInfo>(); // 登录历史
    private SharedPreferences userInfo;   //登录保存用户名密码
    private SharedPreferences share;  //保存驾校code及登录历史
    /**
     * Created in setParam; its executor runs the IP refresh before the login request when no
     * cached root is available.
     */
    private TaskExecutor baseThread;
    /**
     * Assigned only in failureDetection when a listed school's name equals the saved SCHOOL_NAME;
     * onCallbackFromThread prefers its code for companyId when it is set.
     */
    private School schoolInfoClass;
    /**
     * Shown when a fingerprint match starts the login, and hidden by onCallbackFromThread for
     * request codes other than 32 and 65553.
     */
    private LinearLayout loadingLayout;

    private final String TAG = FingerprintVerificationActivity.class.getSimpleName();

    // 设置指纹图标的点击事件
    private void setFingerPrintImageViewClickListener() {
        // Tapping the icon starts identification again; it does nothing if the helper reports
        // fingerprints unavailable.
        fingerPrintImageView.setOnClickListener($ -> fingerprintIdentification());
    }

    // 使用密码验证
    private void usePassword() {
        // Opens the login screen with forced manual input but does not finish this activity, so it
        // stays on the back stack.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("isAccess", false);
        intent.putExtra("isForcedInput", true);
        intent.putExtra("isFirst", false);
        startActivity(intent);
    }

    // 设置使用密码验证控件的点击事件
    private void setUsePasswordTextViewClickListener() {
        usePasswordTextView.setOnClickListener($ -> usePassword());
    }

    // 设置使用手势解锁控件的点击事件
    private void setUseGestureTextViewClickListener() {
        useGestureTextView.setOnClickListener($ -> {
            // Switching to gesture unlock finishes this screen; setStyle hides this control when
            // no gesture key is saved.
            startActivity(new Intent(FingerprintVerificationActivity.this, FingerprintUnlockActivity.class));
            finish();
        });
    }

    // 指纹校验失败后的处理函数
    private void failureDetection() {
        // errorNum is only ever incremented, so the count covers every failure since onCreate;
        // after the third failure the tip reads 5 - 3 = 2 remaining tries.
        errorNum = errorNum + 1;
        fingerPrintTipTextView.setText("指纹错误，还可以再输入" + (5 - errorNum) + "次");
        fingerPrintTipTextView.setTextColor(Color.RED);
        // At the fifth failure the tip shows 0 and the screen is left through selectJump.
        if (errorNum >= 5) {
            // Without a gesture key the saved password is wiped, so setParam will load an empty
            // password on the next start.
            if (StringUtils.isEmptyAsBoolean(key)) {       //如果没设置手势密码
                //将userInfo里的USER_PASSWORD的值设置为空
                userInfo.edit().putString("USER_PASSWORD", "").apply();      //USER_PASSWORD
                //当前驾校名校名判断，再将history里的userpwd清空
                String schoolName = userInfo.getString("SCHOOL_NAME", "");    //SCHOOL_NAME
                // Looks up the school whose name equals the saved SCHOOL_NAME to build the history
                // key 'schoolCode,username'.
                List<School> schoolList = SchoolManager.getSchools(this);
                for (School school : schoolList) {
                    if (school.getSchoolName().equals(schoolName)) {
                        schoolInfoClass = school;
                        if (history != null && history.containsKey(schoolInfoClass.getSchoolCode() + "," + username)) {
                            // The stored entry's password is blanked, the entry is written back
                            // under the current AppContext company id and user name, and the whole
                            // map is saved into LOGIN_INFO.
                            LoginInfo loginInfo = history.get(schoolInfoClass.getSchoolCode() + "," + username);
                            loginInfo.setUserPwd("");
                            history.put(AppContext.companyId + "," + AppContext.userName, loginInfo);
                            // 将历史记录写入本地
                            userInfo.edit().putString("LOGIN_INFO", HistoryStore.serialize(history)).apply();   //LOGIN_INFO
                        }
                        // Stops at the first school with a matching name.
                        break;
                    }
                }
            }
            // Runs whether or not a gesture key exists; selectJump picks the destination.
            selectJump();
        }
    }

    // 登录
    private void login() {
        // The password sent is the hashed form prepared in setParam.
        HashMap<String, String> params = new HashMap<>(16);
        params.put("username", username);
        params.put("password", passwordMd5);
        try {
            // Offline, nothing is sent and LoginActivity opens directly.
            if (!DeviceUtils.isNetworkAvailable(this)) {
                jumpToActivity(false);
            } else {
                // 65553：登录请求
                if (StringUtils.isNotEmptyAsBoolean(AppContext.cacheRoot)) {
                    // With a cached root the request is sent at once on this thread; the ip value
                    // joins the two AppContext fields as 'cacheRoot(tempRoot)', and the reply
                    // arrives in onCallbackFromThread with code 65553.
                    params.put("ip", AppContext.cacheRoot + "(" + AppContext.tempRoot +
                            ")");
                    params.put("deviceId", AppContext.deviceId);
                    params.put("deviceMac", AppContext.macAddress);
                    ApiRequest.executeWithParams(this, this, 65553, null, params);
                } else {
                    // With no cached root, refreshIpAddress runs on the executor first and the
                    // request is sent from that worker afterwards; a refresh failure is only
                    // logged, so the request still goes out with whatever values AppContext then
                    // holds.
                    baseThread.getExecutor().execute(() -> {
                        try {
                            DeviceUtils.refreshIpAddress(FingerprintVerificationActivity.this);
                        } catch (Exception e) {
                            Logger.errorException(TAG, e);
                        }
                        params.put("ip", AppContext.cacheRoot + "(" +
                                AppContext.tempRoot + ")");
                        params.put("deviceId", AppContext.deviceId);
                        params.put("deviceMac", AppContext.macAddress);
                        ApiRequest.executeWithParams(this, this, 65553, null, params);
                    });
                }
            }
        } catch (Exception e) {
            // Any exception while checking the network or sending falls back to the login screen.
            Logger.errorException(TAG, e);
            jumpToActivity(false);
        }
    }

    /**
     * Sets AppContext.phoneNumber from the device number when there is one. Otherwise, if history
     * is non-empty, it updates the previous/current school code pair in preferences and uses the
     * user name stored in history under the previous code, then the current user name. Without
     * history it uses the user name, or an empty string when there is none.
     */
    private void getPhoneNum() {
        String phoneNum = DeviceUtils.getPhoneNumber(this); // 获取手机本机号码
        if (StringUtils.isNotEmptyAsBoolean(phoneNum)) {
            AppContext.phoneNumber = phoneNum;
        } else {
            if (null != history && history.size() > 0) {
                SharedPreferences preferences = PreferenceUtils.getPreferences(this);
                String companyIdPrevious = preferences.getString("history_school_code_previous", "");// 保存上一个驾校Code
                String companyIdNow = preferences.getString("history_school_code_now", "");
                // Rotation example: stored now=A with current companyId B gives previous=A, now=B;
                // with current companyId A again the pair stays A and A; with nothing stored both
                // become the current id.
                if (StringUtils.isEmptyAsBoolean(companyIdNow)) {
                    // 当前为空则都取当前companyId
                    companyIdPrevious = AppContext.companyId;
                    companyIdNow = AppContext.companyId;
                } else {
                    if (!companyIdNow.equals(AppContext.companyId)) {
                        // previous值=当前now值
                        companyIdPrevious = companyIdNow;
                        // companyId赋值于当前的companyId
                        companyIdNow = AppContext.companyId;
                    }
                }
                // Both keys are rewritten on every pass through this branch, even when unchanged.
                preferences.edit().putString("history_school_code_previous", companyIdPrevious).apply();
                preferences.edit().putString("history_school_code_now", companyIdNow).apply();
                // 上一个companyId不为空且有历史用户名时优先取该值，否则取用户名
                if (StringUtils.isNotEmptyAsBoolean(companyIdPrevious) && history.get(companyIdPrevious) != null && StringUtils.isNotEmptyAsBoolean(history.get(companyIdPrevious).getUserName())) {
                    // The history entry found by the bare previous code takes priority over the
                    // current user name.
                    AppContext.phoneNumber = history.get(companyIdPrevious).getUserName();
                } else if (StringUtils.isNotEmptyAsBoolean(username)) {
                    AppContext.phoneNumber = username;
                }
            } else {
                if (StringUtils.isNotEmptyAsBoolean(username)) {// 有用户名则取用户名
                    AppContext.phoneNumber = username;
                } else {
                    AppContext.phoneNumber = "";
                }
            }
        }
    }

    /**
     * setParam loads the preferences and gesture key that setStyle and the handlers read. findView
     * must run before setStyle and setListener, and identification starts last because its
     * callbacks update the views. If starting identification throws, the password login screen
     * opens instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_print_verification);
        setParam();  // 设置参数
        findView();  // 查找控件
        setStyle();  // 设置样式
        setListener();  // 设置监听
        try {
            fingerprintIdentification();
        } catch (Exception e) {
            Logger.errorException(TAG, e);
            usePassword();
        }
    }

    // 查找控件
    private void findView() {
        fingerPrintImageView = findViewById(R.id.finger_print_image);
        usePasswordTextView = findViewById(R.id.use_password);
        useGestureTextView = findViewById(R.id.use_gesture);
        fingerPrintTipTextView = findViewById(R.id.finger_print_tip);
        loadingLayout = findViewById(R.id.progressbar_layout);
    }

    // 设置参数
    private void setParam() {
        // Chooses the remote or the local school configuration load depending on connectivity,
        // before getSchools is read below.
        baseThread = new TaskExecutor();
        if (isNetworkAvailable(this)) {//联网状态
            SchoolManager.loadRemoteConfig(this);
        } else {//离线状态
            SchoolManager.loadLocalConfig(this);
        }
        // 获取各种存储对象
        userInfo = PreferenceUtils.getPreferences(this);
        share = PreferenceUtils.getPreferences(this);
        SharedPreferences gesturePreferences = getSharedPreferences("gesture", MODE_PRIVATE);
        // LOGIN_INFO defaults to '[]' when nothing is saved, so a first run starts with an empty
        // history map.
        history = HistoryStore.deserialize(share.getString("LOGIN_INFO", "[]"));
        // 获取密码和md5后的密码
        password = userInfo.getString("USER_PASSWORD", "");
        // Values shorter than 22 characters are treated as plain and passed through
        // CipherUtils.encrypt. Longer ones are used as they are, because a successful login stores
        // passwordMd5 back into USER_PASSWORD. An empty saved password is encrypted too.
        if (password.length() < 22) {
            passwordMd5 = CipherUtils
                    .encrypt(password);
        } else {
            passwordMd5 = password;
        }
        // 获取用户名、城市名
        username = userInfo.getString("USER_NAME", "");
        cityName = userInfo.getString("CITY_NAME", "");
        // companyId is rewritten in share after each successful login.
        schoolCode = share.getString("companyId", "");
        // 获取手势序列中的key
        key = gesturePreferences.getString("key", "");
        // 设置选择的驾校信息
        if (StringUtils.isNotEmpty(schoolCode)) {
            // 本地驾校数据为空
            if (SchoolManager.getSchools(this).size() == 0) {
                // With an empty school list, the name and URL saved at the last login are used;
                // otherwise both are looked up by code. Without a school code both stay null.
                schoolName = userInfo.getString("SCHOOL_NAME", "");
                schoolUrl = userInfo.getString("SCHOOL_URL", "");
            } else {
                schoolName = SchoolManager.getSchoolName(schoolCode, this);
                schoolUrl = SchoolManager.getSchoolUrl(schoolCode, this);
            }
        }
    }

    /**
     * Returns true only when an active network exists, is connected and its state is CONNECTED; a
     * missing ConnectivityManager yields false.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean networkAvailable = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    networkAvailable = true;
                }
            }
        }
        return networkAvailable;
    }

    // 设置样式
    private void setStyle() {
        if (StringUtils.isEmptyAsBoolean(key)) { //如果没设置手势密码，则不显示使用手势解锁功能
            useGestureTextView.setVisibility(View.GONE);
        }
    }

    // 设置监听
    private void setListener() {
        setFingerPrintImageViewClickListener();
        setUsePasswordTextViewClickListener();
        setUseGestureTextViewClickListener();
    }

    /**
     * Handles successful replies. Code 32 stores the first staff profile on the application and
     * enters the main screen. Code 65553 is the login result. Any other code only hides the
     * loading view.
     */
    @Override
    public void onCallbackFromThread(int requesetCode, Map<String, String> param, PageResult result) {
        if (requesetCode == 32) {
            // 教练信息
            if (!result.getItems().isEmpty()) {
                ((CoachApplication) getApplication()).setAccount((StaffProfile) result.getItems().get(0));
            }
            // Reached even when no profile came back.
            jumpToActivity(true);
        } else if (requesetCode != 65553) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            // AppContext接收参数
            LoginResponse loginResponse = (LoginResponse) result.getItems().get(0);
            // 保存当前卡号
            AppContext.cardNumber = loginResponse.getDetailInfo().getCardNumber();
            AppContext.setCurrentUser(loginResponse);
            // 保存/更新本地账号信息
            userInfo.edit().putBoolean("FIRST", false).apply();
            userInfo.edit().putString("CITY_NAME", cityName).apply(); // 城市名
            userInfo.edit().putString("SCHOOL_NAME", schoolName).apply(); // 学校名
            userInfo.edit().putString("SCHOOL_URL", AppContext.schoolUrl).apply(); // 学校子路径
            userInfo.edit().putString("userId", AppContext.userId).apply(); // 用户id
            userInfo.edit().putString("USER_NAME", AppContext.userName).apply();
            userInfo.edit().putString("USER_PASSWORD", passwordMd5).apply();
            // An empty dynamic key is replaced by a fixed value before it is saved and reused in
            // the per-company record and history entry.
            if (StringUtils.isEmpty2(AppContext.dynamicKey)) {
                AppContext.dynamicKey = "15382674";
            }
            userInfo.edit().putString("dynamicKey", AppContext.dynamicKey).apply();
            userInfo.edit().putString("nickName", AppContext.userNickname).apply(); // 昵称
            userInfo.edit().putInt("USER_TYPE", AppContext.userType).apply();
            // 设置CompanyId
            if (this.schoolInfoClass != null && !StringUtils.isEmpty2(this.schoolInfoClass.getSchoolCode())) {
                // For storage, the selected school's code wins over the company id in the login
                // response.
                AppContext.companyId = this.schoolInfoClass.getSchoolCode();
            } else {
                AppContext.companyId = loginResponse.getCompanyId();
            }
            AppContext.companyId = AppContext.companyId;
            // AppContext保存CityName
            AppContext.cityName = cityName;
            // 当前CompanyId保存到sharedPreferences
            share.edit().putString("companyId", AppContext.companyId).apply();
            // 按CompanyId保存用户id、动态密钥和驾校名
            String userInfoStr = AppContext.userId + "," + AppContext.dynamicKey + ","
                    + schoolName;
            // Per-company record under the company id key, formatted
            // 'userId,dynamicKey,schoolName'.
            share.edit().putString(AppContext.companyId, userInfoStr).apply();
            // 当前登录账号存于LoginInfo历史记录，只存储指定字段
            LoginInfo loginInfo = new LoginInfo();
            // The history entry holds only these fields; it is added after getPhoneNum runs, so
            // getPhoneNum still sees the history as it was before this login.
            loginInfo.setFirstStart(false);
            loginInfo.setCityName(cityName);
            loginInfo.setSchoolName(schoolName);
            loginInfo.setSchoolUrl(AppContext.schoolUrl);
            loginInfo.setUserId(AppContext.userId);
            loginInfo.setUserName(AppContext.userName);
            loginInfo.setUserPwd(passwordMd5);
            loginInfo.setDynamicKey(AppContext.dynamicKey);
            loginInfo.setCompanyId(AppContext.companyId);
            // 获取手机号码，保存在AppContext.phoneNumber
            getPhoneNum();
            // 新增本次登录的账户作为历史账户并存起来
            history.put(AppContext.companyId + "," + AppContext.userName, loginInfo);
            // 将历史记录写入本地
            share.edit().putString("LOGIN_INFO", HistoryStore.serialize(history)).apply();
            // 登录结果有CompanyId时优先使用，否则取选中驾校的code
            if (StringUtils.isNotEmpty(loginResponse.getCompanyId())) {
                // Once history is saved, the response's company id takes priority over the
                // selected school's code, the reverse of the order used for storage; if neither is
                // present, the earlier value remains.
                AppContext.companyId = loginResponse.getCompanyId();
            } else if (this.schoolInfoClass != null && StringUtils.isNotEmpty(this.schoolInfoClass.getSchoolCode())) {
                AppContext.companyId = this.schoolInfoClass.getSchoolCode();
            }
            AppContext.companyId = AppContext.companyId;
            // Starts default configuration loading; loadParamAndStartActivity later waits for
            // ConfigCache.getAll to return non-null.
            ConfigCache.loadDefaults();
            // 查询教练信息后跳转主界面
            ApiRequest.execute(this, this, 32);
        }
    }

    /**
     * Failures lead to LoginActivity except for the message '管理员或者普通员工', which enters as a
     * success. The listed status strings and messages containing '连接失败' show a network hint, other
     * non-null messages are toasted by the exception itself, and a null exception or a finishing
     * activity shows nothing.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requesetCode, Map<String, String> param, RequestException ex) {
        if (!FingerprintVerificationActivity.this.isFinishing()) {
            if (null == ex) {
                jumpToActivity(false);
            } else {
                if ("管理员或者普通员工".equals(ex.getMessage())) {
                    jumpToActivity(true);
                } else {
                    if ("502".equals(ex.getMessage())) {
                        MessageUtils.showMessage(this, "登录失败，请检查网络是否连接");
                    } else if ("500".equals(ex.getMessage())) {
                        MessageUtils.showMessage(this, "登录失败，请检查网络是否连接");
                    } else if ("503".equals(ex.getMessage())) {
                        MessageUtils.showMessage(this, "登录失败，请检查网络是否连接");
                    } else if ("400".equals(ex.getMessage())) {
                        MessageUtils.showMessage(this, "登录失败，请检查网络是否连接");
                    } else if ("401".equals(ex.getMessage())) {
                        MessageUtils.showMessage(this, "登录失败，请检查网络是否连接");
                    } else if ("403".equals(ex.getMessage())) {
                        MessageUtils.showMessage(this, "登录失败，请检查网络是否连接");
                    } else if ("404".equals(ex.getMessage())) {
                        MessageUtils.showMessage(this, "登录失败，请检查网络是否连接");
                    } else if (ex.getMessage() != null && ex.getMessage()
                            .contains("连接失败")) {
                        MessageUtils.showMessage(this, "登录失败，请检查网络是否连接");
                    } else if (ex.getMessage() != null) {
                        ex.makeToast(this);
                    }
                    jumpToActivity(false);
                }
            }
        } else {
            jumpToActivity(false);
        }
    }

    // 指纹验证
    private void fingerprintIdentification() {
        // Identification starts only when the helper reports it is available; otherwise the user
        // has to use the text links.
        FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance(this);
        if (fingerprintHelper.isAvailable()) {
            fingerprintHelper.identify(new FingerprintHelper.Callback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onError(int errMsgId, String errString) {
                    // 错误码为5时不提示
                    if (5 != errMsgId) {
                        // Every error code except 5 is shown as a long toast with the supplied
                        // text.
                        Toast.makeText(FingerprintVerificationActivity.this, "错误" + ":" + errString, Toast.LENGTH_LONG).show();
                    }
                }

                // 指纹验证通过之后登录账户
                @Override
                public void onSuccess() {
                    // 显示加载状态
                    FingerprintVerificationActivity.this.loadingLayout.setVisibility(View.VISIBLE);
                    // The green tip is set before login; the result comes back through the
                    // ThreadCallback methods, not here.
                    FingerprintVerificationActivity.this.fingerPrintTipTextView.setText("验证通过正在登录中...");
                    FingerprintVerificationActivity.this.fingerPrintTipTextView.setTextColor(FingerprintVerificationActivity.this.getResources().getColor(R.color.text_green));
                    login();
                }

                @Override
                public void onFailure() {
                    // Each rejected fingerprint counts toward the five-try limit.
                    failureDetection();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 有手势密码跳转解锁界面，否则跳转登录界面
     */
    private void selectJump() {
        if (StringUtils.isNotEmptyAsBoolean(key)) {// 有手势密码则跳转解锁界面
            startActivity(new Intent(this, FingerprintUnlockActivity.class));
            finish();
        } else {// 没有手势密码则跳转登录界面
            // isLogin is cleared only on this path, and the login screen opens with CLEAR_TOP and
            // forced input before this screen finishes.
            share.edit().putBoolean("isLogin", false).apply();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isAccess", false);
            intent.putExtra("isForcedInput", true);
            intent.putExtra("isFirst", false);
            startActivity(intent);
            finish();
        }
    }

    /**
     * true leads to MainActivity through loadParamAndStartActivity; false opens LoginActivity
     * without forced input and finishes this screen.
     */
    public void jumpToActivity(boolean isAccess) {
        if (isAccess) {
            loadParamAndStartActivity();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isAccess", false);
            intent.putExtra("isFirst", false);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 等待ConfigCache加载完成后进入主界面
     */
    private void loadParamAndStartActivity() {
        // Polls up to 240 times at 500 ms, 240 × 0.5 s = 120 s, and goes on to the main screen
        // even if ConfigCache is still null after that; the wait blocks whichever thread calls it,
        // and an interrupt is only printed before the loop continues.
        int forLength = 0; //基础参数最多等待2分钟
        // 判断基础参数是否加载成功
        while (ConfigCache.getAll() == null && forLength < 240) {
            forLength++;
            // 每次停留n毫秒
            try {
                Thread.sleep(500);
            } catch (InterruptedException iex) {
                iex.printStackTrace();
            }
        }
        // isLogin is saved as true before MainActivity starts with isAccess true.
        share.edit().putBoolean("isLogin", true).apply(); // 保存登录状态
        Intent intent = new Intent(FingerprintVerificationActivity.this, MainActivity.class);
        intent.putExtra("isFirst", false);
        intent.putExtra("isAccess", true);
        startActivity(intent);
        finish();
    }
}
