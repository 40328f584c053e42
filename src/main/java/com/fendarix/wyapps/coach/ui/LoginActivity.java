/*
 * Runs the login screen for coach accounts: it restores the saved school, user name and password
 * from shared preferences and the launch intent, lets the user pick a school through
 * ChoiceSchoolActivity, and sends credentials plus device details through ApiRequest under request
 * code 65553. Results come back through the ThreadCallback methods. A success saves the session
 * and opens MainActivity, after a request 32 for userType 3. A failure is counted and, for most
 * messages, clears saved data or shows a popup that fits the reply. Setting text on schoolEdit
 * triggers a watcher that can log in automatically, so init attaches listeners before setViewValue
 * fills the fields. Several gates share state across these paths: a privacy-consent flag in
 * preferences, a slider check from the fourth click, and a 30-minute lockout after ten failures,
 * while a worker thread with its own Looper keeps the city name current.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mob.MobSDK;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.VerifyView;
import com.fendarix.wyapps.coach.widget.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import unnamed.AppMarketUtils;
import unnamed.ActivityStack;
import unnamed.ApiRequest;
import unnamed.ConfigCache;
import unnamed.DeviceUtils;
import unnamed.DrivingDatabase;
import unnamed.GroupJoinHelper;
import unnamed.HistoryStore;
import unnamed.ImageUtils;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.LoginResponse;
import unnamed.MessageUtils;
import unnamed.PermissionCallback;
import unnamed.PermissionGuide;
import unnamed.PermissionUtil;
import unnamed.PhoneUtils;
import unnamed.PreferenceHelper;
import unnamed.PreferenceUtils;
import unnamed.PropertiesUpdater;
import unnamed.RequestException;
import unnamed.School;
import unnamed.SchoolManager;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.SupportInfo;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;
import unnamed.PageResult;
import unnamed.CipherUtils;

/**
 * 登入
 */
public class LoginActivity extends BaseActivity implements ThreadCallback {

    private final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Main-thread Handler created in getParam; loadParam, the login success callback and the
     * slider checks post UI work through it, so it must exist before any login request is sent.
     */
    private Handler handler;

    private Button loginButton = null;

    private EditText nameEdit = null, pwdEdit = null, schoolEdit = null;

    private SharedPreferences share = null;

    /**
     * Set by the first Back press and cleared by mHandler two seconds later; a second press while
     * it is true exits the app.
     */
    private Boolean isExit = false;

    /**
     * School whose name equals schoolEdit's text ignoring case, found by the school watcher; it
     * stays null until such a match happens, and loadParam and the wrong-password branch read its
     * school code.
     */
    private School schoolInfo;

    /**
     * From the launch intent's "delete" extra; when true, setViewValue leaves all three fields
     * empty instead of restoring saved values.
     */
    private boolean delete;

    /**
     * Login clicks counted in this activity instance and reset to 0 in getParam; from the fourth
     * click (value 3 before the increment) the slider check is shown instead of logging in
     * directly.
     */
    private int failNum;
    private String cityName;
    private String schoolName;
    /**
     * User name handed over by the launch intent or the school chooser result; when it is
     * non-empty the school watcher logs in automatically, and when it is empty the watcher clears
     * the name and password fields.
     */
    private String myUserName;
    private String username;
    private String password;
    private CoachApplication coachApplication;
    /**
     * Launch extra "isAccess", default true; while false, the next school text change skips
     * matching and auto-login, after which the watcher sets it back to true.
     */
    private Boolean isAccess;
    /**
     * When the launch extra sets this, the watcher never logs in automatically, so the user has to
     * press the login button.
     */
    private boolean isForcedInput;
    /**
     * Cleared after a failed login while the network is up, or by getParam for a non-access coach
     * launch; while false, setViewValue shows an empty password and the watcher does not
     * auto-login.
     */
    private boolean isLogin = true;
    private Intent launchIntent;
    private String schoolUrl;
    /**
     * Saved logins keyed as schoolCode + "," + userName, for example "S01,coach7"; parsed from
     * LOGIN_INFO and written back by loadParam.
     */
    private HashMap<String, LoginInfo> history = new HashMap<>();
    private LoginInfo afterChangeLoginInfo;
    /**
     * Written as the password of afterChangeLoginInfo after a wrong-password reply; setViewValue
     * treats a stored password of "0" as empty, and the watcher refuses to auto-login with it.
     */
    private String zone = "0";
    private Boolean logout;
    // 未登入加密
    private String pass;
    private ImageView photoView;
    private String mySchoolCode;
    private Boolean userFirst;
    /**
     * Upper bound on the one-second polls loadParam makes while ConfigCache.getAll() is null, so
     * that wait lasts at most about 240 seconds.
     */
    private int twoHundredAndForty = 240;
    /**
     * A failure message containing this mark is routed into the wrong-password branch, which only
     * reacts when the message also contains the wrong-password text.
     */
    private String userNameMark = "]";
    /**
     * loadDialog covers the request itself; loadingDialog replaces it once a login succeeds and
     * stays up while loadParam saves the session.
     */
    private LoadingDialog loadDialog;
    private LoadingDialog loadingDialog;
    private String schoolCode;
    private boolean isFirst = false;
    /**
     * Starts true and is set back to true after every slider release; touch events other than
     * ACTION_UP and uneven progress steps clear it, and a release counts as verified only while it
     * is false.
     */
    private boolean checkRobot = true;
    private TextView forgetPswTv, phoneTextView;
    private TextView joinQQ;
    /**
     * Set when the login button is pressed before consent is given, so confirming the privacy
     * popup continues straight into the login flow.
     */
    private boolean shouldLogin = false;
    private PopupWindow verificationPopupWindow;
    private PopupWindow privacyPolicyPopupWindow;
    private PopupWindow loginErrorPopupWindow;
    /**
     * Background images for the slider check; showVerificationPopup picks an index from the
     * absolute value of nextInt() % 5.
     */
    private int[] verification_pictures = new int[]{R.drawable.verification_picture0,
            R.drawable.verification_picture1, R.drawable.verification_picture2,
            R.drawable.verification_picture3, R.drawable.verification_picture4,
            R.drawable.verification_picture5};
    /**
     * Result of the last slider release; onStopTrackingTouch springs the slider back only while it
     * is false.
     */
    private Boolean successfulVerification = false;
    private ImageView passHide;
    /**
     * Request parameters reused by every login attempt, so a key set by one path, such as
     * USER_ISSCHOOL, stays for later attempts until it is overwritten.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Sent as USER_ISSCHOOL; nonPermissionLogin sets it to true and nothing in this class sets it
     * back.
     */
    private Boolean isSchool = false;
    /**
     * Whether the password is currently shown in clear text; the eye icon toggles it.
     */
    private boolean isChecked = false;
    private boolean isChoiceSchool = false;
    /**
     * SCHOOL_CODE returned by the school chooser; clearLoginInfo prefers it over mySchoolCode, and
     * each successful login appends it to HistorySchoolCode.
     */
    private String choiceSchoolCode;
    /**
     * Address handed to PropertiesUpdater when startThread runs.
     */
    private String phoneUrl = "http://www.coach-app.example/apps/phone.properties";
    // 账号只允许数字、字母、@和#
    private String check = "^[0-9a-zA-Z@#]{0,}$";

    /**
     * Permissions asked for on API 23 to 29; showMessage and permissionApplication choose between
     * this array and the R array by SDK level.
     */
    private String[] permissionArrayAndroidN = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            // 手机设备信息
            Manifest.permission.ACCESS_FINE_LOCATION,
            //位置信息
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * API 30 and above also ask for MANAGE_EXTERNAL_STORAGE.
     */
    private String[] permissionArrayAndroidR = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            // 手机设备信息
            Manifest.permission.ACCESS_FINE_LOCATION,
            //位置信息
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE

    };

    /**
     * Criteria passed to getBestProvider: coarse accuracy and low power, with no speed, bearing,
     * altitude or cost requirements.
     */
    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * Receives updates on the worker Looper registered in startThread; each useful callback ends
     * in updateView, which geocodes the position and stores the city.
     */
    private LocationListener locationListener = new LocationListener() {

        public void onLocationChanged(Location location) {
            updateView(location);
        }

        public void onProviderDisabled(String provider) {
            // updateView ignores null, so a disabled provider keeps the last stored city.
            updateView(null);
        }

        public void onProviderEnabled(String provider) {
            // getLastKnownLocation needs location permission, so without both permissions the city
            // is blanked instead.
            if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                cityName = "";
                return;
            }
            // 如果GPS或网络定位开启，
            // 更新位置
            Location location = locationManager.getLastKnownLocation(provider);
            updateView(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    };
    /**
     * Created on the worker thread in startThread; onDestroy uses it to unregister
     * locationListener.
     */
    private LocationManager locationManager;
    /**
     * Volatile because the worker thread writes it and onDestroy reads it on the main thread to
     * end Looper.loop.
     */
    private volatile Looper locationLooper;
    /**
     * Every background task here is submitted to this object's executor: location, IP refresh,
     * login requests and loadParam.
     */
    private TaskExecutor baseThread = new TaskExecutor();
    private TextView privacyPolicy;
    private TextView userProtocol;

    /**
     * Asks for confirmation, then dials SupportInfo.phoneNumber when set, otherwise
     * SupportInfo.defaultPhoneNumber; a failure while dialing is only logged.
     */
    public void callForHelp(View view) {
        new AlertDialog.Builder(this)
                .setTitle("拨打技术支持电话")
                .setMessage("确定拨打51学车软件运营商电话？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (StringUtils.isNotEmpty(SupportInfo.phoneNumber)) {
                                PhoneUtils.dial(LoginActivity.this, SupportInfo.phoneNumber);
                            } else {
                                PhoneUtils.dial(LoginActivity.this, SupportInfo.defaultPhoneNumber);
                            }
                        } catch (Exception e) {
                            Logger.errorException(TAG, e);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true drops every touch aimed at the activity window while any of the three
        // popups is showing; the popups are separate windows and still receive their own touches.
        if (verificationPopupWindow != null && verificationPopupWindow.isShowing()) {
            return true;
        }
        if (privacyPolicyPopupWindow != null && privacyPolicyPopupWindow.isShowing()) {
            return true;
        }
        if (loginErrorPopupWindow != null && loginErrorPopupWindow.isShowing()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Message code sent to myHandler when the school list is empty and has to be loaded before the
     * chooser opens.
     */
    private final static int SCHOOL_INFO = 10010;

    /**
     * Reverse-geocodes one result and returns its locality; the result stays "" when nothing is
     * found or the Geocoder throws.
     */
    public String getAddressbyGeoPoint(double latitude, double longitude) {
        String result = "";
        try {
            Geocoder gc = new Geocoder(this, Locale.getDefault());
            List<Address> lstAddress = gc.getFromLocation(latitude, longitude, 1);
            if (lstAddress.size() > 0) {
                Address adsLocation = lstAddress.get(0);
                for (int i = 0; i < adsLocation.getMaxAddressLineIndex(); i++) {
                    adsLocation.getAddressLine(i);
                }
                result = adsLocation.getLocality();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            try {
                switch (msg.what) {
                    case 65553:
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        LoginResponse lRes = (LoginResponse) msg.obj;
                        break;
                    case SCHOOL_INFO:
                        // Shows loadDialog while SchoolManager.getSchools fills the list, then
                        // opens the chooser with request code 0, which onActivityResult handles.
                        loadDialog.show();
                        SchoolManager.getSchools(LoginActivity.this);
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        Intent intent = new Intent(LoginActivity.this, ChoiceSchoolActivity.class);
                        intent.putExtra("checkLogin", true);
                        startActivityForResult(intent, 0);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any failure here puts the login button and the school field back into a usable
                // state.
                Logger.errorException(TAG, e);
                loginButton.setText("登录");
                loginButton.setEnabled(true);
                schoolEdit.setEnabled(true);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findView();
        init();
    }

    private void findView() {
        coachApplication = (CoachApplication) getApplication();
        photoView = (ImageView) findViewById(R.id.login_photo);
        loginButton = (Button) findViewById(R.id.login_loginbtn);
        nameEdit = (EditText) findViewById(R.id.login_name_edit);
        pwdEdit = (EditText) findViewById(R.id.login_pwd_edit);
        schoolEdit = (EditText) findViewById(R.id.login_school_edit);
        passHide = (ImageView) findViewById(R.id.pass_hide);
        forgetPswTv = (TextView) findViewById(R.id.login_forget_psw);
        privacyPolicy = (TextView) findViewById(R.id.login_privacy_policy);
        userProtocol = (TextView) findViewById(R.id.login_user_protocol);
        joinQQ = (TextView) findViewById(R.id.join_qq);
        phoneTextView = (TextView) findViewById(R.id.login_callbtn);
    }

    /**
     * Order matters: getParam fills share and launchIntent before setViewValue reads them, and
     * listeners are attached before setViewValue, so setting schoolEdit's text there already runs
     * the school watcher, which may clear fields or start an automatic login.
     */
    private void init() {
        findView();
        setListener();
        initLoading();
        getParam();
        setViewStyle();
        setViewValue();
        startThread();
    }

    private void initLoading() {
        loadDialog = new LoadingDialog(this, "正在登录 ......", this);
        loadingDialog = new LoadingDialog(this, "正在加载......", this);

    }

    /**
     * Runs the location lookup on an executor thread that it turns into a Looper thread, because
     * requestLocationUpdates delivers to the calling thread's Looper; Looper.loop then keeps that
     * thread busy until onDestroy quits it.
     */
    private void startThread() {
        baseThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // Without both location permissions the task ends at once and the city stays
                // empty.
                if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        || checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    cityName = "";
                    return;
                }
                try {
                    Looper.prepare();
                    locationLooper = Looper.myLooper();
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // enabledOnly true limits the choice to providers that are currently enabled.
                    String locationProvider = locationManager.getBestProvider(getCriteria(), true);
                    Location location = locationManager.getLastKnownLocation(locationProvider);
                    updateView(location);
                    // Updates arrive at most every 5000 ms and only after a move of 8 metres.
                    locationManager.requestLocationUpdates(locationProvider, 5000, 8, locationListener);
                    Looper.loop();
                } catch (Exception e) {
                    Logger.errorException(TAG, e);
                }
            }
        });
        new PropertiesUpdater(this, phoneUrl);
    }

    /**
     * Reads launch extras and preferences into fields before setViewValue uses them, and decides
     * up front whether a failed-login lockout has expired.
     */
    private void getParam() {
        handler = new Handler();
        failNum = 0;
        Intent intent = getIntent();
        launchIntent = intent;
        logout = intent.getBooleanExtra("logout", false);
        delete = intent.getBooleanExtra("delete", false);
        share = PreferenceUtils.getPreferences(this);
        loginFailNum = share.getInt("loginFailNum", 0);
        loginFailTime = share.getLong("loginFailTime", 0);
        // The lockout window is 30 * 60 * 1000 = 1,800,000 ms, and a stored time of 0 always
        // counts as expired. Counts below 10 are never written, so only a running lockout survives
        // a restart.
        if (loginFailTime + 30 * 60 * 1000 < System.currentTimeMillis()) {
            loginFailNum = 0;
            loginFailTime = 0;
            share.edit().putInt("loginFailNum", loginFailNum).apply();
            share.edit().putLong("loginFailTime", loginFailTime).apply();
        }
        userFirst = share.getBoolean("FIRST", true);
        photoView.setImageResource(R.drawable.coach_logo);
        String photoUrl = share.getString("USER_PHOTO", "");
        if (StringUtils.isNotEmpty(photoUrl)) {
            // A cached photo replaces the default logo; a null result keeps coach_logo.
            Drawable cachedImage = ImageUtils.loadDrawable(ActivityStack.getInstance().getCurrentActivity(LoginActivity.this), photoUrl);
            if (cachedImage != null) {
                photoView.setImageDrawable(cachedImage);
            }
        }
        // When the main preferences hold only the empty list "[]", the LOGIN_INFO kept through
        // PreferenceHelper is used instead.
        String loginInfoJson = share.getString("LOGIN_INFO", "[]");
        if ("[]".equals(loginInfoJson)) {
            loginInfoJson = PreferenceHelper.getPreferences(this).getString("LOGIN_INFO", "[]");
        }
        history = HistoryStore.parse(loginInfoJson);
        mySchoolCode = share.getString("companyId", "");
        // While no schools are cached, the name and URL saved by the last successful login stand
        // in for a lookup; without a saved companyId both stay null.
        if (StringUtils.isNotEmpty(mySchoolCode)) {
            if (SchoolManager.getSchools(this).isEmpty()) {
                schoolName = share.getString("SCHOOL_NAME", "");
                schoolUrl = share.getString("SCHOOL_URL", "");
            } else {
                schoolName = SchoolManager.getSchoolName(mySchoolCode, this);
                schoolUrl = SchoolManager.getSchoolUrl(mySchoolCode, this);

            }
        }
        intent = getIntent();
        isAccess = intent.getBooleanExtra("isAccess", true);
        isForcedInput = intent.getBooleanExtra("isForcedInput", false);
        Boolean isCoach = intent.getBooleanExtra("isCoach", true);
        // For a launch with isAccess false and the coach flag set, an available network clears
        // isLogin, so the saved password is not filled in and no automatic login happens; without
        // network only a hint is shown.
        if (!isAccess && isCoach) {
            if (DeviceUtils.isNetworkAvailable(this)) {
                isLogin = false;
            } else {
                Toast.makeText(this, "请检查网络连接状态。", Toast.LENGTH_LONG).show();
            }
        }
        if (AppContext.userType == 3 && !isCoach) {
            ToastUtils.show(this, "对不起，您的账号没有绑定对应的教练信息，暂时无法登录请与管理员联系");
        }
    }

    private void setListener() {
        setPassWordChangeListener();
        setLookPassWordListener();
        setForgetPassWordListener();
        setSchoolViewListener();
        setSchoolChangeListener();
        setLoginButtonListener();
        setJoinQQListener();
        privacyPolicyListener();
        userProtocolListener();
    }

    private void setPassWordChangeListener() {
        pwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                if ("".equals(s.toString())) {
                    passHide.setVisibility(View.GONE);
                } else {
                    passHide.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("".equals(s)) {
                    passHide.setVisibility(View.GONE);
                } else {
                    passHide.setVisibility(View.VISIBLE);

                }

            }

        });
    }

    private void setLookPassWordListener() {
        // 可见与不可见
        passHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch puts the cursor back at the end of the text after changing the input
                // type.
                if (!isChecked) { // 显示明文

                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passHide.setImageResource(R.drawable.password_show);
                    pwdEdit.setSelection(pwdEdit.getText().length());
                    isChecked = true;
                } else { // 隐藏密码
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passHide.setImageResource(R.drawable.password_hide);
                    pwdEdit.setSelection(pwdEdit.getText().length());
                    isChecked = false;
                }
            }

        });
    }

    private void setForgetPassWordListener() {
        forgetPswTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, GetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setJoinQQListener() {
        joinQQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupUrl = "http://www.coach-app.example/apps/group.properties";
                new GroupJoinHelper(LoginActivity.this, groupUrl).join();
            }
        });
    }

    private void privacyPolicyListener() {
        privacyPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from the link with the reminder title; the login button opens the same
                // popup with the policy title instead.
                showPrivacyPolicyPopup(privacyPolicy, "温馨提示");
            }
        });
    }

    private void userProtocolListener() {
        userProtocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                // Shows the user agreement page bundled in the app assets inside WebViewActivity.
                intent.putExtra("url", "file:///android_asset/userProtocol.html");
                startActivity(intent);
            }
        });
    }

    /**
     * The field takes no keyboard input because setViewStyle sets input type 0, so clicking it is
     * the only way to choose a school.
     */
    private void setSchoolViewListener() {
        schoolEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With myUserName cleared, a chooser result without a user name makes the watcher
                // clear the name and password fields.
                myUserName = null;
                // An empty cache goes through myHandler so the list is loaded before
                // ChoiceSchoolActivity opens.
                if (SchoolManager.getSchools(LoginActivity.this).size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendSchoolMessage();
                        }
                    });
                } else {
                    Intent intent = new Intent(LoginActivity.this, ChoiceSchoolActivity.class);
                    intent.putExtra("checkLogin", true);
                    startActivityForResult(intent, 0);
                }
            }

            private void sendSchoolMessage() {
                Message message = myHandler.obtainMessage();
                message.what = SCHOOL_INFO;
                myHandler.sendMessage(message);
            }
        });
    }

    /**
     * Drives automatic login: each text change of schoolEdit, including setText calls from
     * setViewValue and onActivityResult, looks up the school, updates AppContext and, when a user
     * name was handed over, submits the saved credentials.
     */
    private void setSchoolChangeListener() {
        schoolEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                if (isAccess) {
                    String inputSchoolName = schoolEdit.getText().toString();
                    List<School> schoolList = SchoolManager.getSchools(LoginActivity.this);
                    // A null list or an empty name returns early, which also skips resetting
                    // isAccess at the end.
                    if (schoolList == null || StringUtils.isEmpty2(inputSchoolName)) {
                        return;
                    }
                    for (School school : schoolList) {
                        // The first school whose name matches ignoring case wins; a name with no
                        // match leaves schoolInfo and AppContext as they were.
                        if (school.getSchoolName().equalsIgnoreCase(inputSchoolName)) {
                            schoolInfo = school;
                            cityName = schoolInfo.getCityName();
                            schoolName = schoolInfo.getSchoolName();
                            schoolUrl = schoolInfo.getSchoolUrl();
                            // CoachService refuses a login until the chosen school is set here.
                            AppContext.companyId = schoolInfo.getSchoolCode();
                            if (schoolInfo.getIntroduceIsOpen() != null) {
                                // Boolean.parseBoolean yields true only for "true" ignoring case,
                                // so any other text stores false under NEWSTUDENT.
                                share.edit().putBoolean("NEWSTUDENT", Boolean.parseBoolean(schoolInfo.getIntroduceIsOpen())).commit();
                            }
                            // Moving to a school with a different URL drops the cached account
                            // list on the application object.
                            if (!schoolInfo.getSchoolUrl().equals(AppContext.schoolUrl)) {
                                AppContext.schoolUrl = schoolInfo.getSchoolUrl();
                                coachApplication.setAccountList(null);
                            }
                            break;
                        }
                    }
                    if (StringUtils.isNotEmpty(myUserName)) {
                        // Auto-login needs non-null, non-empty credentials, a password other than
                        // the "0" placeholder, isLogin still true and no forced input.
                        if (!"".equals(password) && !"".equals(username) && password != null && username != null && isLogin && !"0".equals(password) && !isForcedInput) {
                            // Passwords under 22 characters are encrypted before sending, and
                            // longer ones go in unchanged. loadParam saves map's password value as
                            // USER_PASSWORD, so a restored password is whatever form was sent last
                            // time.
                            if (password.length() < 22) {
                                pass = CipherUtils.encrypt(password);
                                map.put("password", pass);
                            } else {
                                map.put("password", password);
                            }
                            map.put("username", username);
                            if (DeviceUtils.isNetworkAvailable(LoginActivity.this)) {
                                loginButton.setText("登录中...");
                                baseThread.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {

                                        // 在登入前调用刷新设备函数
                                        try {
                                            DeviceUtils.refreshIpAddress(LoginActivity.this);
                                        } catch (Exception e) {
                                            Logger.errorException(TAG, e);
                                        }
                                        // Once ten failures are recorded the request is not sent;
                                        // this check runs on the worker after the IP refresh.
                                        if (loginFailNum >= 10) {
                                            return;
                                        }
                                        // ip is sent as AppContext.cacheRoot followed by
                                        // AppContext.tempRoot in parentheses, read after
                                        // refreshIpAddress has run.
                                        map.put("ip", AppContext.cacheRoot + "(" + AppContext.tempRoot + ")");
                                        map.put("deviceId", AppContext.deviceId);
                                        map.put("deviceMac", AppContext.macAddress);
                                        ApiRequest.executeWithParams(LoginActivity.this, LoginActivity.this, 65553, null, map);
                                    }
                                });
                                loadDialog.show();
                            }
                        }
                    } else {
                        // Without a handed-over user name, logout is set and both fields are
                        // cleared; setViewValue sets schoolEdit before nameEdit and pwdEdit, so
                        // the restored values survive this clearing.
                        logout = true;
                        nameEdit.setText("");
                        pwdEdit.setText("");
                    }
                }
                // Reached on every pass except the early return, so an isAccess false from the
                // intent suppresses only the first change.
                isAccess = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Gates run in order: active lockout, expired-lockout reset, privacy consent, then the slider
     * check from the fourth click.
     */
    private void setLoginButtonListener() {
        loginButton.setOnClickListener(v -> {
            // Example: a tenth failure at time T blocks clicks until T + 1,800,000 ms.
            if (loginFailNum >= 10 && loginFailTime + 30 * 60 * 1000 > System.currentTimeMillis()) {
                Toast.makeText(this, "登录失败次数过多，请半小时后在尝试。", Toast.LENGTH_SHORT).show();
                return;
            }
            // loginFailTime is non-zero only after a lockout, so this reset fires on the first
            // click after the 30 minutes pass within the same session.
            if (loginFailTime != 0 && loginFailTime + 30 * 60 * 1000 < System.currentTimeMillis()) {
                loginFailNum = 0;
                loginFailTime = 0;
                share.edit().putInt("loginFailNum", loginFailNum).apply();
                share.edit().putLong("loginFailTime", loginFailTime).apply();
            }
            if (share.getBoolean("agreePolicy", false)) {
                // The post-increment compares the old value: clicks at failNum 0, 1 and 2 log in,
                // and the fourth click (3 > 2) opens the slider check.
                if (failNum++ > 2) {
                    showVerificationPopup(v);
                } else {
                    clickLoginButton();
                }
            } else {
                // Remembered so that agreeing in the popup continues with this login.
                shouldLogin = true;
                Toast.makeText(this, "您尚未同意我们的隐私条款，无法提供相应的服务。", Toast.LENGTH_LONG).show();
                showPrivacyPolicyPopup(privacyPolicy, "隐私政策及用户协议");
            }
        });

    }

    private boolean checkPassWord(String passWord) {
        return !checkString(check, passWord);
    }

    /**
     * Returns false for null or empty input, so checkUserName treats an empty name as invalid.
     */
    private boolean checkString(String regex, CharSequence input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        return Pattern.compile(regex).matcher(input).matches();
    }

    /**
     * True means invalid: "coach01@#" matches the pattern and passes, while a name with spaces or
     * Chinese characters fails.
     */
    private boolean checkUserName(String userName) {
        return !checkString(check, userName);
    }

    /**
     * Validates the fields, encrypts the password as needed and sends the login request with
     * device details on a worker; the reply arrives in onCallbackFromThread or
     * onCallbackFromThreadWithFail with request code 65553.
     */
    private void clickLoginButton() {
        if (StringUtils.isEmpty2(schoolEdit.getText().toString())) {
            Toast.makeText(this, "请选择驾校", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtils.isEmpty2(nameEdit.getText().toString())) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtils.isEmpty2(pwdEdit.getText().toString().trim())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
            return;
        }
        // Runs after the empty checks, so the pattern only ever sees a non-empty name.
        if (checkUserName(nameEdit.getText().toString())) {
            Toast.makeText(this, "输入的账号不符合规范。", Toast.LENGTH_LONG).show();
            return;
        }
        if (DeviceUtils.isNetworkAvailable(LoginActivity.this)) {
            // A user name equal to this exact text also starts a background pass that deletes each
            // contact whose name DrivingDatabase lists as a student; the login request below is
            // still sent.
            if ("还原通讯录".equals(nameEdit.getText().toString())) {
                baseThread.getExecutor().execute(() -> {
                    DrivingDatabase db = DrivingDatabase.getInstance(LoginActivity.this);
                    try {
                        for (String student : db.getStudentNames()) {
                            // Each deletion has its own try, so one failing contact does not stop
                            // the rest.
                            try {
                                DrivingDatabase.getInstance(LoginActivity.this).deleteContactByName(LoginActivity.this, student);
                                System.out.println("正在删除联系人：" + student);
                            } catch (Exception e) {
                                Logger.errorException(TAG, e);
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Logger.errorException(TAG, e);
                    }
                });
            }
            // Kept in fields so the failure handler and nonPermissionLogin can reuse the same
            // values.
            username = nameEdit.getText().toString().trim();
            password = pwdEdit.getText().toString().trim();
            if (password.length() < 22) {
                pass = CipherUtils.encrypt(password);
                map.put("password", pass);
            } else {
                map.put("password", password);
            }
            loginButton.setText("登录中...");
            map.put("username", username);
            // USER_ISSCHOOL carries isSchool, which becomes true only after nonPermissionLogin has
            // run.
            map.put("USER_ISSCHOOL", String.valueOf(isSchool));
            baseThread.getExecutor().execute(() -> {
                // 在登入前调用刷新设备函数
                try {
                    DeviceUtils.refreshIpAddress(LoginActivity.this);
                } catch (Exception e) {
                    Logger.errorException(TAG, e);
                }
                map.put("ip", AppContext.cacheRoot + "(" + AppContext.tempRoot + ")");
                map.put("deviceId", AppContext.deviceId);
                map.put("deviceMac", AppContext.macAddress);
                ApiRequest.executeWithParams(LoginActivity.this, LoginActivity.this, 65553, null, map);
            });
            DeviceUtils.hideSoftInput(LoginActivity.this);
            loadDialog.show();

        } else {
            Toast.makeText(LoginActivity.this, "请检查网络连接状态。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the form from preferences, then lets launch extras override: a non-empty schoolName
     * extra replaces the school, and a non-empty userName extra replaces both name and password.
     */
    private void setViewValue() {
        cityName = share.getString("CITY_NAME", "");
        username = share.getString("USER_NAME", "");
        password = share.getString("USER_PASSWORD", "");
        String schoolNameValue = launchIntent.getStringExtra("schoolName");
        myUserName = launchIntent.getStringExtra("userName");
        String pwd = launchIntent.getStringExtra("password");
        if (!StringUtils.isEmpty2(schoolNameValue)) {
            schoolName = schoolNameValue;
        }
        if (StringUtils.isNotEmpty(myUserName)) {
            username = myUserName;
            password = pwd;
        }
        if (delete) {
            schoolEdit.setText("");
            nameEdit.setText("");
            pwdEdit.setText("");
        } else {
            // Setting the school first runs the watcher, which may clear the other two fields;
            // they are filled afterwards so the restored values stay.
            schoolEdit.setText(schoolName);
            nameEdit.setText(username);
            // The "0" placeholder and a failed previous attempt both leave the password box empty.
            if ("0".equals(password) || !isLogin) {
                pwdEdit.setText("");
            } else {
                pwdEdit.setText(password);
            }
        }
        // 界面技术支持的电话显示共享电话
        if (StringUtils.isNotEmpty(SupportInfo.phoneNumber)) {
            phoneTextView.setText("技术支持热线:" + SupportInfo.phoneTitle);
        } else if (StringUtils.isNotEmpty(share.getString("phoneNumber", ""))) {
            // A number already in SupportInfo takes precedence; otherwise the saved number and
            // title are copied into SupportInfo, which lets callForHelp dial it as well.
            SupportInfo.phoneNumber = share.getString("phoneNumber", "");
            SupportInfo.phoneTitle = share.getString("phoneTitle", "");
            phoneTextView.setText("技术支持热线:" + SupportInfo.phoneNumber);
        }
    }

    private void setViewStyle() {
        forgetPswTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPswTv.getPaint().setAntiAlias(true);
        joinQQ.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        joinQQ.getPaint().setAntiAlias(true);
        // Input type 0 keeps the keyboard from opening, so a school is chosen only through the
        // click listener.
        schoolEdit.setInputType(0);
        privacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy.getPaint().setAntiAlias(true);
        userProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userProtocol.getPaint().setAntiAlias(true);
    }

    /**
     * Failed logins counted by onCallbackFromThreadWithFail and the time the tenth one happened;
     * both reach preferences only when a lockout starts or is reset.
     */
    private int loginFailNum;
    private long loginFailTime;

    /**
     * Handles a failed login: counts it, starts the lockout at exactly ten, and while the network
     * is up maps the reply message to a reaction before saving isLogin; the button is re-enabled
     * in every case.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> sendRequirement, RequestException result) {
        loadDialog.dismiss();
        loginFailNum++;
        // Only the tenth failure stores a time, so failures 11 and later keep the original lockout
        // start.
        if (loginFailNum == 10) {
            loginFailTime = System.currentTimeMillis();
            share.edit().putInt("loginFailNum", loginFailNum).apply();
            share.edit().putLong("loginFailTime", loginFailTime).apply();
        }
        if (DeviceUtils.isNetworkAvailable(this)) {
            isLogin = false;
            // These HTTP status texts all clear the saved login and show the same network hint.
            if ("502".equals(result.getMessage())) {
                clearLoginInfo();
                MessageUtils.show(this, "登录失败，请检查网络是否连接");
            } else if ("500".equals(result.getMessage())) {
                clearLoginInfo();
                MessageUtils.show(this, "登录失败，请检查网络是否连接");
            } else if ("503".equals(result.getMessage())) {
                clearLoginInfo();
                MessageUtils.show(this, "登录失败，请检查网络是否连接");
            } else if ("400".equals(result.getMessage())) {
                clearLoginInfo();
                MessageUtils.show(this, "登录失败，请检查网络是否连接");
            } else if ("401".equals(result.getMessage())) {
                clearLoginInfo();
                MessageUtils.show(this, "登录失败，请检查网络是否连接");
            } else if ("403".equals(result.getMessage())) {
                clearLoginInfo();
                MessageUtils.show(this, "登录失败，请检查网络是否连接");
            } else if ("404".equals(result.getMessage())) {
                clearLoginInfo();
                MessageUtils.show(this, "登录失败，请检查网络是否连接");
            } else if ("非授权用户，不允许登录".equals(result.getMessage())) {
                clearLoginInfo();
                MessageUtils.show(this, "权限验证失败，您下载的是51教练助手，请检查应用类型。");
            } else if ("学员".equals(result.getMessage())) {
                // Role replies do not clear saved data; they offer the app that fits the role
                // through showpopup, whose title decides the button label.
                showpopup(photoView, "为您跳转网页下载51学车助手", "权限验证失败，您下载的是51教练助手，请检查应用类型。", "http://www.coach-app.example/apps/wap.html", "com.fendarix.wyapps.student");
            } else if ("代理".equals(result.getMessage())) {
                showpopup(photoView, "为您跳转网页下载51招生助手", "权限验证失败，您下载的是51教练助手，请检查应用类型。", "http://www.coach-app.example/apps/agent.html", "com.fendarix.wyapps.agent");
            } else if ("管理员或者普通员工".equals(result.getMessage())) {
                // Only this role reply keeps isLogin true, and its popup offers to continue
                // logging in.
                isLogin = true;
                showpopup(photoView, "为您跳转网页下载51驾校助手", "权限验证失败，您下载的是51教练助手，请检查应用类型。", "http://www.coach-app.example/apps/school.html", "com.fendarix.wyapps.school");
            } else {
                // Any other message clears the saved login first.
                clearLoginInfo();
                // Entered for a message containing userNameMark or equal to the wrong-password
                // text; nothing is shown when the message only contains the mark.
                if (StringUtils.isNotEmptyAsBoolean(result.getMessage()) && (result.getMessage().contains(userNameMark))
                        || "用户名或密码错".equals(result.getMessage())) {
                    if (result.getMessage().contains("用户名或密码错")) {
                        pwdEdit.setText("");
                        if (afterChangeLoginInfo != null) {
                            // When afterChangeLoginInfo is set, it is stored again under the same
                            // schoolCode,username key with the "0" placeholder as password.
                            afterChangeLoginInfo.setUserPwd(zone);
                            if (history != null) {
                                history.remove(schoolInfo.getSchoolCode() + "," + username);
                                history.put(schoolInfo.getSchoolCode() + "," + username, afterChangeLoginInfo);
                            }
                        }
                        if (share != null) {
                            share.edit().putString("USER_PASSWORD", "").apply();
                        }
                        MessageUtils.show(this, "用户名或密码错");
                    }
                } else if (StringUtils.isNotEmptyAsBoolean(result.getMessage()) && (result.getMessage().contains("连接失败"))) {
                    // A message mentioning a connection failure gets the network hint; anything
                    // else is shown through the exception's own toast.
                    MessageUtils.show(this, "登录失败，请检查网络是否连接");
                } else {
                    result.makeToast(this);
                }
            }
            // Written only while the network is available, matching the isLogin changes above.
            share.edit().putBoolean("isLogin", isLogin).apply();
        }
        loginButton.setText("登录");
        loginButton.setEnabled(true);
    }

    /**
     * Forgets the login for the current school in memory and removes that school from the comma
     * list HistorySchoolCode; LOGIN_INFO itself is rewritten only by the next successful
     * loadParam.
     */
    private void clearLoginInfo() {
        String schoolCode;
        // The school chosen in this session wins over the one saved at startup.
        if (StringUtils.isNotEmpty(choiceSchoolCode)) {
            schoolCode = choiceSchoolCode;
            history.remove(choiceSchoolCode + "," + username);
        } else {
            schoolCode = mySchoolCode;
            history.remove(mySchoolCode + "," + username);
        }
        pwdEdit.setText("");

        String historyCode = share.getString("HistorySchoolCode", "");
        // Example: "S1,S2,S3" with schoolCode "S2" becomes "S1,S3" once the trailing comma is cut.
        String[] strings = historyCode.split(",");
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : strings) {
            if (str.equals(schoolCode)) {
                continue;
            }
            stringBuilder.append(str).append(",");
        }
        if (stringBuilder.length() > 1) {
            stringBuilder.setLength(stringBuilder.length() - 1);
        }
        share.edit().putString("HistorySchoolCode", stringBuilder.toString()).apply();
    }

    /**
     * Explains the permission request in a dialog before permissionApplication asks, and returns
     * at once when hasPermissions reports the array for this SDK level as granted; below API 23
     * the array passed is null.
     */
    private void showMessage(Context context) {
        String message = null;
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        // API 23 to 29 check permissionArrayAndroidN, 30 and above permissionArrayAndroidR.
        if (DeviceUtils.hasPermissions(context, sdkInt >= 23 && sdkInt < 30 ? permissionArrayAndroidN : sdkInt >= 30 ? permissionArrayAndroidR : null)) {
            return;
        }
        // From Android R the text also names file management, matching the extra
        // MANAGE_EXTERNAL_STORAGE entry.
        if (sdkInt >= Build.VERSION_CODES.R) {
            message = "应用将申请获取\n[手机设备信息权限]、[位置信息权限]、[文件管理权限]\n" +
                    "用于来电通功能，并进行登录用户可信任设备及可信任区域安全性校验。";
        } else {
            message = "应用将申请获取\n[手机设备信息权限]、[位置信息权限]\n" +
                    "用于进行登录用户可信任设备及可信任区域安全性校验。";
        }
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
        View contentView = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
        TextView sure = (TextView) contentView.findViewById(R.id.float_window_sure);
        TextView cancel = (TextView) contentView.findViewById(R.id.float_window_cancel);
        TextView text = (TextView) contentView.findViewById(R.id.float_window_text);
        text.setText(message);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionApplication();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(LoginActivity.this, "拒绝权限申请,可能影响应用正常运行!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The dialog is 85% of the screen width, for example 918 px on a 1080 px display; window
        // size and content are applied after show().
        lp.width = (int) (width * 0.85);
        dialogWindow.setAttributes(lp);
        dialogWindow.setContentView(contentView);
    }

    /**
     * Set by permissionApplication so the privacy popup's dismiss listener does not show the
     * permission explainer again.
     */
    private boolean isShow = false;

    /**
     * Sets AppContext.phoneNumber to the device number when one can be read, otherwise to
     * AppContext.userName, or to "" when that is null and no logins are saved; with saved logins
     * it also tracks the previous and current school codes.
     */
    private void getPhoneNum() {
        String phone = DeviceUtils.getPhoneNumber(this);
        if (StringUtils.isNotEmptyAsBoolean(phone)) {
            AppContext.phoneNumber = phone;
        } else {
            // 登录信息的集合
            if (StringUtils.isNotEmpty(history) && history.size() > 0) {
                SharedPreferences sp = PreferenceUtils.getPreferences(this);
                String history_school_code_previous = sp.getString("history_school_code_previous", "");
                String history_school_code_now = sp.getString("history_school_code_now", "");
                String schoolCode = AppContext.companyId;
                // Example: an empty "now" with companyId "S1" gives previous = now = "S1"; a later
                // "S2" makes previous "S1" and now "S2"; the same code again changes nothing.
                if (StringUtils.isEmptyAsBoolean(history_school_code_now)) {
                    history_school_code_previous = history_school_code_now = schoolCode;
                } else if (!history_school_code_now.equals(schoolCode)) {
                    history_school_code_previous = history_school_code_now;
                    history_school_code_now = schoolCode;
                }
                sp.edit().putString("history_school_code_previous", history_school_code_previous).commit();
                sp.edit().putString("history_school_code_now", history_school_code_now).commit();
                String userNameNow = AppContext.userName;
                if (!(userNameNow == null)) {
                    AppContext.phoneNumber = userNameNow;
                }
            } else {
                String userNameNow = AppContext.userName;
                if (!(userNameNow == null)) {
                    AppContext.phoneNumber = userNameNow;
                } else {
                    AppContext.phoneNumber = "";
                }
            }
        }
    }

    /**
     * Saves the session on a worker thread, then returns to the UI through handler to fetch the
     * coach record (request 32 for userType 3) or open MainActivity.
     */
    private void loadParam(final LoginResponse res) {
        baseThread.getExecutor().execute(() -> {
            int waitCount = 0;
            // The preference writes below read AppContext fields such as userId, userName and
            // dynamicKey after setCurrentUser(res) has run.
            AppContext.setCurrentUser(res);
            share.edit().putBoolean("FIRST", false).apply();
            share.edit().putString("CITY_NAME", cityName).apply();
            share.edit().putString("SCHOOL_NAME", schoolName).apply();
            share.edit().putString("SCHOOL_URL", AppContext.schoolUrl).apply();
            share.edit().putString("userId", AppContext.userId).apply();
            share.edit().putString("USER_NAME", AppContext.userName).apply();
            // The saved password is what was sent, encrypted or not, so setViewValue later
            // restores that same form.
            share.edit().putString("USER_PASSWORD", map.get("password")).apply();
            share.edit().putString("dynamicKey", AppContext.dynamicKey).apply();
            share.edit().putString("nickName", AppContext.userNickname).apply();
            share.edit().putInt("USER_TYPE", AppContext.userType).apply();
            // The response's companyId wins; otherwise the school matched by the watcher is used.
            if (StringUtils.isNotEmpty(res.getCompanyId())) {
                AppContext.companyId = res.getCompanyId();
            } else if (schoolInfo != null && StringUtils.isNotEmpty(schoolInfo.getSchoolCode())) {
                AppContext.companyId = schoolInfo.getSchoolCode();
            }
            // History and LoginInfo use the watcher's school code when available, else the
            // resolved companyId.
            String schoolCode = (schoolInfo == null || schoolInfo.getSchoolCode() == null) ? AppContext.companyId : schoolInfo.getSchoolCode();
            AppContext.companyId = AppContext.companyId;
            AppContext.schoolName = schoolName;
            share.edit().putString("companyId", AppContext.companyId).apply();
            String additionalInfo = AppContext.userId + "," + AppContext.dynamicKey + "," + schoolName;
            // Stored under the school code itself as "userId,dynamicKey,schoolName".
            share.edit().putString(AppContext.companyId, additionalInfo).apply();
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setFirstStart(false);
            loginInfo.setCityName(cityName);
            loginInfo.setSchoolName(schoolName);
            loginInfo.setSchoolUrl(AppContext.schoolUrl);
            loginInfo.setUserId(AppContext.userId);
            loginInfo.setUserName(AppContext.userName);
            loginInfo.setUserPwd(map.get("password"));
            loginInfo.setDynamicKey(AppContext.dynamicKey);
            loginInfo.setCompanyId(schoolCode);
            getPhoneNum();
            // Adds or replaces the entry for this school and user, then saves the whole map to
            // LOGIN_INFO.
            history.put(schoolCode + "," + AppContext.userName, loginInfo);
            share.edit().putString("LOGIN_INFO", HistoryStore.serialize(history)).apply();
            ConfigCache.loadDefaults();
            // Polls once a second for up to 240 tries until ConfigCache has values; an interrupt
            // is logged and the loop carries on.
            while (ConfigCache.getAll() == null && waitCount < twoHundredAndForty) {
                waitCount++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Logger.errorException(TAG, e);
                }
            }
            // handler runs the remaining UI work and the next request back on the main thread.
            handler.post(() -> {
                // Coach accounts (userType 3) need request 32 to succeed before MainActivity
                // opens; other types go straight on.
                if (AppContext.userType == 3) {
                    share.edit().putString("教练ID", res.getAnswer()).apply();
                    ApiRequest.execute(LoginActivity.this, LoginActivity.this, 32);
                } else {
                    share.edit().putString("USER_PHOTO", "").apply();
                    share.edit().putBoolean("isLogin", true).apply();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    loadingDialog.dismiss();
                    loginButton.setEnabled(false);
                    finish();
                }

            });
        });
    }

    /**
     * Success path for both requests sent here: 65553 records the chosen school and starts
     * loadParam after a short delay, and 32 stores the first staff profile or reports that none is
     * bound.
     */
    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> sendRequirement, PageResult pageResult) {
        switch (requestCode) {
            case 65553:
                // 登入回调
                String historySchoolCode = share.getString("HistorySchoolCode", "");
                // Appends ",code" on every success, so the list can hold repeats; clearLoginInfo
                // removes every copy of a school.
                historySchoolCode = historySchoolCode + "," + choiceSchoolCode;
                share.edit().putString("HistorySchoolCode", historySchoolCode).apply();
                // Only the first item of the page result is used.
                LoginResponse res = (LoginResponse) pageResult.getItems().get(0);
                // After 500 ms the login dialog is swapped for the loading dialog and the session
                // is saved.
                handler.postDelayed(() -> {
                    loadingDialog.show();
                    loadDialog.dismiss();
                    loadParam(res);
                }, 500);
                break;
            case 32:
                // 教练ID
                if (pageResult.getItems().isEmpty()) {
                    // Without a staff profile the user stays on this screen with the button
                    // enabled again.
                    ToastUtils.show(this, "对不起，您的账号没有绑定对应的教练信息，暂时无法登录请与管理员联系");
                    loginButton.setText("登录");
                    loadingDialog.dismiss();
                    loginButton.setEnabled(true);
                } else {
                    StaffProfile staffProfile = (StaffProfile) pageResult.getItems().get(0);
                    if (staffProfile != null) {
                        coachApplication.setAccount(staffProfile);
                    }
                    share.edit().putString("USER_PHOTO", "").apply();
                    share.edit().putBoolean("isLogin", true).apply();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    loadingDialog.dismiss();
                    loginButton.setEnabled(false);
                    finish();
                }
                break;
        }

    }

    /**
     * Handles the school chooser (request 0): reloads history, fills name and password when a user
     * name came back, then sets the school text, which runs the watcher and may log in
     * automatically.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser answers with result code 0 and data; any other return only re-enables the
        // button.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            isChoiceSchool = true;
            history = HistoryStore.parse(share.getString("LOGIN_INFO", "[]"));
            myUserName = data.getStringExtra("userName");
            if (StringUtils.isNotEmpty(myUserName)) {
                username = myUserName;
                password = data.getStringExtra("password");
                nameEdit.setText(myUserName);
                pwdEdit.setText(password);
            }
            // Set last so the watcher sees the user name and password just filled in.
            schoolEdit.setText(data.getStringExtra("SCHOOL_NAME"));
            choiceSchoolCode = data.getStringExtra("SCHOOL_CODE");
        }
        // Re-enabled after every return from a started activity.
        loginButton.setEnabled(true);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Stops location updates and quits the worker's Looper so the task started in startThread can
     * finish.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (locationLooper != null) {
            locationLooper.quit();
        }
    }

    /**
     * Runs on the location worker thread, so the Geocoder lookup stays off the UI thread; commit
     * writes CITY_NAME synchronously, and a null location changes nothing.
     */
    public void updateView(Location newLocation) {
        if (newLocation != null) {
            double lat = newLocation.getLatitude(); //纬度
            double lng = newLocation.getLongitude(); //经度
            String placeName = getAddressbyGeoPoint(lat, lng);
            share.edit().putString("CITY_NAME", placeName).commit();
            cityName = placeName;
        }

    }

    /**
     * Clears isExit when the delayed message from onKeyDown arrives, closing the two-second
     * double-Back window.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    // 退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit == false) {
                isExit = true;
                // 准备退出
                Toast.makeText(this, "再按一次退出51教练助手", Toast.LENGTH_SHORT).show();
                // Example: a second Back within 2000 ms exits through ActivityStack; after that, a
                // press starts the cycle over.
                mHandler.sendEmptyMessageDelayed(1, 2000);

            } else {
                ActivityStack.getInstance().exit(this);
            }
        }
        return false;
    }

    /**
     * Shows the first-run privacy popup once per activity instance when the launch intent has
     * isFirst; on focus, the activity window is already shown when showAtLocation anchors to
     * privacyPolicy.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        if (isFirst && !isFirstShow) {
            isFirstShow = true;
            showPrivacyPolicyPopup(privacyPolicy, "温馨提示");
        }
    }

    private boolean isFirstShow = false;

    /**
     * Builds the consent line with two tappable links; in the 20-character text, indices 7 to 13
     * cover "《隐私政策》" and 14 to 20 cover "《用户协议》".
     */
    private SpannableString getClickableSpan() {
        SpannableString spannableString = new SpannableString("我已阅读并同意《隐私政策》&《用户协议》");
        spannableString.setSpan(new UnderlineSpan(), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/privacyPolicy.html");
                startActivity(intent);
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span ends at 14, so the "&" between the two titles is tinted but not
        // clickable.
        spannableString.setSpan(new ForegroundColorSpan(0xFF1296DB), 7, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/userProtocol.html");
                startActivity(intent);
            }
        }, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFF1296DB), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Shows the consent popup: agreeing stores agreePolicy, reports consent to MobSDK and, if a
     * login was waiting, continues it with the same click counting as the login button; cancel
     * exits the app, while the close icon only dismisses.
     */
    public void showPrivacyPolicyPopup(View parent, String title) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_privacy_policy, null);
        privacyPolicyPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        TextView popupTitle = (TextView) contentView.findViewById(R.id.popup_title);
        TextView text_one = (TextView) contentView.findViewById(R.id.message_one);
        TextView text_two = (TextView) contentView.findViewById(R.id.message_two);
        TextView text_three = (TextView) contentView.findViewById(R.id.message_three);
        TextView text_four = (TextView) contentView.findViewById(R.id.message_four);
        TextView text_five = (TextView) contentView.findViewById(R.id.message_five);
        TextView text_six = (TextView) contentView.findViewById(R.id.message_six);
        TextView text_seven = (TextView) contentView.findViewById(R.id.message_seven);
        TextView agreeDetails = contentView.findViewById(R.id.agree_details);
        TextView cancel = (TextView) contentView.findViewById(R.id.privacy_policy_cancel);
        TextView sure = (TextView) contentView.findViewById(R.id.privacy_policy_sure);
        CheckBox agree = contentView.findViewById(R.id.check_agree);
        // Consent has to be ticked again each time the popup opens.
        agree.setChecked(false);
        agreeDetails.setText(getClickableSpan());
        // LinkMovementMethod lets the ClickableSpans receive taps.
        agreeDetails.setMovementMethod(LinkMovementMethod.getInstance());
        ImageView policyCancel = contentView.findViewById(R.id.cancel);
        popupTitle.setText(title);
        text_one.setText("为保障本APP正常运行、账号安全、设备风控、功能兼容及服务稳定，我们严格遵循《个人信息保护法》等法律法规，在您同意本政策并授权后，按照“最小必要”原则收集和使用以下个人信息。");
        text_two.setText("1.设备唯一标识信息:我们会收集您设备的IMEI、IMSI、MAC地址、IP地址、SUPI、SUCI 、AndroidID等设备识别信息，用于设备身份校验、账号安全防护、异常登录风控、保障APP稳定运行与使用安全。");
        text_three.setText("2.软件安装列表信息:收集设备已安装应用列表，用于运行环境安全检测、版本兼容适配、风险程序排查，确保APP在各类设备上正常运行。");
        text_four.setText("3.位置信息:仅在您主动授权定位权限后，获取地理位置信息，用于业务功能展示、区域服务匹配等相关场景；未授权不会获取。");
        text_five.setText("4.通讯与本地信息:包括联系人、通话记录、日历、短信、本机电话号码。以上信息仅在您使用对应功能并主动授权后才会调用，无授权不会收集、读取或上传。");
        text_six.setText("5.多媒体信息:包括图片、音频、视频等文件，仅在您授权相册、存储、相机、麦克风权限后，用于上传、编辑、发布等用户主动操作场景，不会后台静默获取。");
        text_seven.setText("6.读取与收集用户主动输入的个人信息:包括姓名、手机号码、联系地址、邮箱、身份证件号码、您自行编辑、填写的备注、反馈内容及其他主动提交的个性化信息,用于账号信息完善、身份核验、业务办理、问题处理、客服对接、服务履约、密码找回等必要场景。");
        policyCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyPolicyPopupWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyPolicyPopupWindow.dismiss();
                ActivityStack.getInstance().exit(LoginActivity.this);
            }
        });
        privacyPolicyPopupWindow.setOutsideTouchable(false);
        privacyPolicyPopupWindow.setFocusable(false);
        privacyPolicyPopupWindow.setTouchable(true);
        privacyPolicyPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        privacyPolicyPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        privacyPolicyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On a first launch, closing the popup leads to the permission explainer unless
                // permissions were already requested.
                if (isFirst && !isShow) {
                    showMessage(LoginActivity.this);
                }
                darkenBackground(1f);
            }
        });
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sure.setClickable(true);
                    sure.setBackgroundResource(R.drawable.shape_bottom_blue);
                } else {
                    sure.setClickable(false);
                    sure.setBackgroundResource(R.drawable.shape_bottom_plain);
                }
            }
        });
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share.edit().putBoolean("agreePolicy", true).apply();
                // The IP refresh runs only after consent, off the UI thread.
                baseThread.getExecutor().execute(() -> DeviceUtils.refreshIpAddress(LoginActivity.this));
                privacyPolicyPopupWindow.dismiss();
                MobSDK.submitPolicyGrantResult(true, null);
                if (shouldLogin) {
                    // Same rule as the login button: the old value is compared, so from the fourth
                    // attempt the slider check opens.
                    int failNum = LoginActivity.this.failNum;
                    LoginActivity.this.failNum = failNum + 1;
                    if (failNum > 2) {
                        showVerificationPopup(parent);
                    } else {
                        clickLoginButton();
                    }
                }
            }
        });
        // setOnClickListener makes a view clickable, so the button is disabled only after its
        // listener is set; ticking the box enables it.
        sure.setClickable(false);
        sure.setBackgroundResource(R.drawable.shape_bottom_plain);
    }

    /**
     * Slider check shown from the fourth login click: the user drags a SeekBar from 0 to 10000 to
     * move the VerifyView image, and a release within isInRange(0.05) with checkRobot cleared
     * retries clickLoginButton.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showVerificationPopup(View parent) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_verification, null);
        verificationPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        VerifyView f = (VerifyView) contentView.findViewById(R.id.verify_view);
        SeekBar seek_bar = (SeekBar) contentView.findViewById(R.id.seek_bar);
        ImageView close = (ImageView) contentView.findViewById(R.id.close);
        // nextInt() % 5 lies in -4..4, so after taking the absolute value the index is 0 to 4.
        int randomNumber = new Random().nextInt() % 5;
        int pictureIndex = randomNumber < 0 ? -randomNumber : randomNumber;
        f.setImageBitmap(BitmapFactory.decodeResource(getResources(), verification_pictures[pictureIndex]));
        seek_bar.setMax(10000);
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean first = true;
            private int lastProgress;
            private int firstDelta;
            private int currentDalta;
            private boolean animating = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is scaled to 0.0..1.0; for example, 2500 gives 0.25.
                f.setMove(progress * 0.0001);
                // Spring-back frames are skipped; the first step after a release sets firstDelta,
                // and any later step of a different size clears checkRobot, so steps of 120, 120
                // and then 37 clear it.
                if (!animating) {
                    if (first) {
                        first = false;
                        firstDelta = Math.abs(progress - lastProgress);
                    } else {
                        currentDalta = Math.abs(progress - lastProgress);
                        if (currentDalta != firstDelta) {
                            checkRobot = false;
                        }
                    }
                }
                lastProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                animating = false;
            }

            // A failed release animates back to 10 over 500 ms, and animating keeps those frames
            // from counting until the next touch.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                first = true;
                if (!successfulVerification) {
                    setAnimation(seekBar, lastProgress);
                    animating = true;
                }
            }
        });
        // The listener returns false so the SeekBar still handles every event; it runs before the
        // SeekBar's own handling, so on ACTION_UP successfulVerification is set before
        // onStopTrackingTouch reads it.
        seek_bar.setOnTouchListener((v, event) -> {
            // Any event other than ACTION_UP clears checkRobot, so a real drag normally leaves it
            // false by release time.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                checkRobot = false;
                return false;
            }
            successfulVerification = f.isInRange(0.05);
            if (successfulVerification && !checkRobot) {
                // failNum drops by one before the retry; after the fourth click it goes from 4 to
                // 3, so the next manual click still shows the slider, and clickLoginButton itself
                // does not count.
                handler.postDelayed(() -> {
                    failNum--;
                    verificationPopupWindow.dismiss();
                    clickLoginButton();
                }, 300);
            } else {
                ToastUtils.show(LoginActivity.this, "验证失败");
                handler.postDelayed(() -> {
                    // Half a second after a failure, a new picture from the same 0 to 4 range is
                    // shown and the puzzle is reset.
                    int randomNumber2 = new Random().nextInt() % 5;
                    randomNumber2 = randomNumber2 < 0 ? -randomNumber2 : randomNumber2;
                    f.setImageBitmap(BitmapFactory.decodeResource(getResources(), verification_pictures[randomNumber2]));
                    f.reset();
                }, 500);
            }
            // Reset after every release, so each attempt has to clear it again.
            checkRobot = true;
            return false;
        });
        close.setOnClickListener(v -> verificationPopupWindow.dismiss());
        verificationPopupWindow.setFocusable(false);
        verificationPopupWindow.setOutsideTouchable(false);
        verificationPopupWindow.setTouchable(true);
        verificationPopupWindow.setOnDismissListener(() -> darkenBackground(1f));
        verificationPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        verificationPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Offers the app that fits the role named by the reply; with neverTipsLogin saved, the popup
     * is skipped and nonPermissionLogin runs with the label its left button would have had.
     */
    public void showpopup(View parent, String title, String message, String url, final String packageName) {
        boolean neverTipsLogin = share.getBoolean("neverTipsLogin", false);
        // Characters 10 and 11 of the title select the case: "为您跳转网页下载51驾校助手" gives "驾校", which
        // turns the left button into "继续登录", while the other two titles give "学车" and "招生" and
        // keep "取消".
        String login = title.substring(10, 12);
        if (neverTipsLogin) {
            nonPermissionLogin(neverTipsLogin, "驾校".equals(login) ? "继续登录" : "取消");
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_tool_tip_box, null);
        loginErrorPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        TextView noLogin = (TextView) contentView.findViewById(R.id.close);
        TextView logOut = (TextView) contentView.findViewById(R.id.sure);
        ImageView cancel = (ImageView) contentView.findViewById(R.id.cancel);
        TextView messageText = (TextView) contentView.findViewById(R.id.message);
        CheckBox choiceNeverTips = contentView.findViewById(R.id.choice_never_tips);
        TextView neverTips = contentView.findViewById(R.id.never_tips_text);
        neverTips.setVisibility(View.VISIBLE);
        choiceNeverTips.setVisibility(View.VISIBLE);
        neverTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean currentChecked = !choiceNeverTips.isChecked();
                choiceNeverTips.setChecked(currentChecked);
            }
        });
        // The message height wraps its content and gets 10 dp of padding on each side.
        LayoutParams layoutParams = messageText.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        int padding = DeviceUtils.dpToPx(this, 10);
        cancel.setVisibility(View.VISIBLE);
        messageText.setPadding(padding, padding, padding, padding);
        messageText.setText(Html.fromHtml("<strong>温馨提示</strong><br>" + message));
        noLogin.setText("取消");
        logOut.setText("下载");
        noLogin.setTextColor(0xFF1296DB);
        logOut.setTextColor(0xFF1296DB);
        if ("驾校".equals(login)) {
            noLogin.setText("继续登录");
        }
        final String finalUrl = url;
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginErrorPopupWindow.dismiss();
            }
        });
        noLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The never-tips choice is saved whichever button is pressed.
                boolean neverTipsLogin = choiceNeverTips.isChecked();
                nonPermissionLogin(neverTipsLogin, noLogin.getText().toString());
                loginErrorPopupWindow.dismiss();
            }
        });
        logOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean neverTipsLogin = choiceNeverTips.isChecked();
                share.edit().putBoolean("neverTipsLogin", neverTipsLogin).apply();
                // When an installed-app list comes back, a non-empty market list opens that market
                // package and otherwise the default opener is used; with no list, the URL opens
                // through ACTION_VIEW.
                ArrayList<String> pkgList = AppMarketUtils.getInstalledApps(LoginActivity.this);
                if (pkgList != null && pkgList.size() > 0) {
                    ArrayList<String> huaweiAppMarkets = AppMarketUtils.getHuaweiAppMarkets(LoginActivity.this);
                    if (huaweiAppMarkets != null && huaweiAppMarkets.size() > 0) {
                        AppMarketUtils.openByPackage(LoginActivity.this, packageName, "com.huawei.appmarket", finalUrl);
                    } else {
                        AppMarketUtils.openByDefault(LoginActivity.this, packageName, finalUrl);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(finalUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                }
                loginErrorPopupWindow.dismiss();
            }
        });
        loginErrorPopupWindow.setOutsideTouchable(false);
        loginErrorPopupWindow.setFocusable(false);
        loginErrorPopupWindow.setTouchable(true);
        loginErrorPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        loginErrorPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        loginErrorPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // A touch outside the popup closes it, and returning false lets the event continue.
        loginErrorPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    loginErrorPopupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Dims the activity window through its alpha, 0.5 while a popup shows and 1 to restore; each
     * popup's dismiss listener calls it with 1.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Requests the SDK-specific permission array on API 23 and above, and requests nothing below
     * that; isShow is set first so the explainer is not shown again.
     */
    private void permissionApplication() {
        isShow = true;
        final PermissionGuide guide = PermissionGuide.getInstance();
        int sdkInt = Build.VERSION.SDK_INT;
        String[] cameraPermissionPlus = sdkInt >= 23 && sdkInt < 30 ? permissionArrayAndroidN : sdkInt >= 30 ? permissionArrayAndroidR : null;
        if (sdkInt >= Build.VERSION_CODES.M) {
            PermissionUtil.with(this)
                    .permission(cameraPermissionPlus)
                    .request(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedList, boolean never) {
                            // A denial of only READ_PHONE_STATE is accepted silently; any other
                            // denial may open the settings page and shows a warning toast.
                            if (deniedList.size() == 1 && Manifest.permission.READ_PHONE_STATE.equals(deniedList.get(0))) {
                                return;
                            }
                            if (!guide.hasSettingsPermission(LoginActivity.this)) {
                                guide.openSettingsPage(LoginActivity.this);
                            }
                            Toast.makeText(LoginActivity.this, "拒绝权限申请,可能影响应用正常运行!", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onPermanentlyDenied(List<String> permanentlyDenied, boolean never) {
                            if (!guide.hasSettingsPermission(LoginActivity.this)) {
                                guide.openSettingsPage(LoginActivity.this);
                            }
                        }
                    });
        }
    }

    /**
     * Animates the slider from the release position down to 10 over 500 ms, driving
     * onProgressChanged on every frame.
     */
    private void setAnimation(final SeekBar seek_bar, int from) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, 10).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                seek_bar.setProgress((int) animator.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    /**
     * Saves the never-tips choice and sets isSchool, which stays true for later attempts; only the
     * "继续登录" label resends the login with USER_ISSCHOOL true, using the username and password kept
     * from the last attempt.
     */
    private void nonPermissionLogin(boolean neverTipsLogin, String text) {
        share.edit().putBoolean("neverTipsLogin", neverTipsLogin).apply();
        isSchool = true;
        if ("继续登录".equals(text)) {
            // Same rule as clickLoginButton: under 22 characters is encrypted, and 22 or more is
            // sent as is.
            if (password.length() < 22) {
                pass = CipherUtils.encrypt(password);
                map.put("password", pass);
            } else {
                map.put("password", password);
            }
            map.put("username", username);
            map.put("USER_ISSCHOOL", String.valueOf(isSchool));
            loginButton.setText("登录中...");
            baseThread.getExecutor().execute(() -> {
                // 在登入前调用刷新设备函数
                try {
                    DeviceUtils.refreshIpAddress(LoginActivity.this);
                } catch (Exception e) {
                    Logger.errorException(TAG, e);
                }
                map.put("ip", AppContext.cacheRoot + "(" + AppContext.tempRoot + ")");
                map.put("deviceId", AppContext.deviceId);
                map.put("deviceMac", AppContext.macAddress);
                ApiRequest.executeWithParams(LoginActivity.this, LoginActivity.this, 65553, null, map);
            });
            // Shown on the UI thread once the request is queued; the failure callback dismisses it
            // at once, the success callback after 500 ms.
            loadDialog.show();
        }
    }

}
