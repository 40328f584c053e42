/*
 * Runs the coach login screen. The user picks a driving school from a searchable popup and enters
 * credentials, and the login request is sent on a background executor, with results returned
 * through the ThreadCallback methods. A successful response is written to shared preferences and
 * to a history map keyed by school code and user name, then posted to myHandler. For user type 3,
 * myHandler sends a second request for the staff profile before opening MainActivity. Failures are
 * matched on the exception message and shown as toasts or as a popup that offers to continue or to
 * download another app. A background looper thread keeps cityName updated from location fixes
 * until onDestroy removes the updates and quits that looper.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.VerifyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.util.Arrays;
import unnamed.DeviceUtils;
import unnamed.DrivingDatabase;
import unnamed.HistoryStore;
import unnamed.LoginResponse;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.PinyinUtils;
import unnamed.PreferenceHelper;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.School;
import unnamed.SchoolManager;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;
import unnamed.CipherUtils;
import unnamed.ApiRequest;

/**
 * Acts as its own ThreadCallback, so every ApiRequest started here reports back to
 * onCallbackFromThread or onCallbackFromThreadWithFail with the command code it was sent with.
 */
public class AddAccountActivity extends BaseActivity implements ThreadCallback {

	private Button loginButton; // 登录按钮

	private EditText userNameEditText; // 用户名输入框

	private EditText passwordEditText; // 密码输入框

	private TextView schoolNameTextView; // 选择学校

	private CoachApplication coachApplication;

	private SharedPreferences share;

	private SharedPreferences userInfo;

	private LocationManager locationManager;

	/**
	 * Volatile because it is written on the executor thread that runs the location loop and read
	 * on the main thread in onDestroy to quit that loop.
	 */
	private volatile Looper locationLooper;

	/**
	 * Filled from geocoded location fixes and from the selected School, and saved as CITY_NAME and
	 * into LoginInfo by loadParam.
	 */
	private String cityName;

	/**
	 * Shown while the login request is in flight or while the school list loads; loadingDialog
	 * takes over once a login response arrives.
	 */
	private ProgressDialog loadDialog;

	private ProgressDialog loadingDialog;

	/**
	 * Last School matched by name; loadParam reads its URL without a null check, so a school must
	 * have been resolved before a login succeeds.
	 */
	private School schoolInfoClass; // 当前选择的学校信息

	private String schoolName; // 学校名称

	private String schoolUrl; // 学校的url

	private String schoolCode; // 学校代码

	/**
	 * Accepts zero or more ASCII letters, digits, @ or #; checkString rejects empty input before
	 * this pattern is applied.
	 */
	private String check = "^[0-9a-zA-Z@#]{0,}$";// 判断帐号密码，只能输入：英文字母、数字、@、#

	private String username;

	private String password;

	private String pass;

	/**
	 * Request parameters shared by checkLogin, nonPermissionLogin and their background runnables;
	 * loadParam later reads its password entry back to store it.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * Login history keyed as schoolCode,userName; it is loaded in getParam and onActivityResult
	 * and serialized back to LOGIN_INFO by loadParam.
	 */
	private HashMap<String, LoginInfo> historyMap = new HashMap<String, LoginInfo>();
	/**
	 * Sent as USER_ISSCHOOL; only nonPermissionLogin sets it to true, and nothing in this class
	 * sets it back.
	 */
	private Boolean isSchool = false;

	/**
	 * Message code for myHandler that closes loadDialog and opens ChoiceSchoolActivity.
	 */
	private static final int CLOSE_DIALOG = 10012;
	private final String TAG = AddAccountActivity.class.getSimpleName();

	private ImageView passHide;

	private ImageView back;

	/**
	 * Message code for myHandler that loads the school list behind a progress dialog before the
	 * choice screen opens.
	 */
	private final int SCHOOL_INFO = 10010;

	private boolean isChecked = false;
	private LinearLayout showLayout;
	private List<School> schoolInfoList;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops late messages once the activity is finishing, so no dialog or new activity is
			// started over a closing screen.
			if (isFinishing()) {
				return;
			}
			try {
				switch (msg.what) {
				// Code 32 carries the StaffProfile fetched after a type 3 login, posted from
				// onCallbackFromThread.
				case 32:
					StaffProfile account = (StaffProfile) msg.obj;
					if (account != null) {
						coachApplication.setAccount(account);
						if (StringUtils.isNotEmptyAsBoolean(account.getPhotoPath())) {
							// USER_PHOTO holds the full photo URL, built from the current school
							// base URL plus the profile's relative path, or an empty string when
							// the profile has none.
							userInfo.edit().putString("USER_PHOTO", AppContext.schoolUrl + account.getPhotoPath()).commit();
							try {
								Glide.with(AddAccountActivity.this).load(AppContext.schoolUrl + account.getPhotoPath());

							} catch (Exception e) {
								Logger.error(TAG, e);
							}
						} else {
							userInfo.edit().putString("USER_PHOTO", "").commit();
						}
					}
					Intent intent = new Intent(AddAccountActivity.this, MainActivity.class);
					startActivity(intent);
					loadingDialog.dismiss();
					break;
				// Code 65553 is posted by loadParam once the login response has been persisted.
				case 65553:
					// Type 3 accounts need a second request (command 32) for the staff profile;
					// its result returns through onCallbackFromThread and comes back here as case
					// 32, which opens MainActivity.
					if (AppContext.userType == 3) {
						userInfo.edit().putString("教练ID", ((LoginResponse) msg.obj).getAnswer()).apply();
						ApiRequest.execute(AddAccountActivity.this, AddAccountActivity.this, 32);
						break;
					}
					intent = new Intent(AddAccountActivity.this, MainActivity.class);
					startActivity(intent);
					loadingDialog.dismiss();
					loginButton.setEnabled(false);
					break;
				// getSchools is called here, on the main thread, while the dialog is up, and
				// CLOSE_DIALOG is queued only after it returns.
				case SCHOOL_INFO:
					loadDialog.setIndeterminate(false);
					loadDialog.setCancelable(true);
					loadDialog.setCanceledOnTouchOutside(false);
					loadDialog.setProgress(1);
					loadDialog.setMessage("");
					loadDialog.show();
					SchoolManager.getSchools(AddAccountActivity.this);
					myHandler.sendEmptyMessage(CLOSE_DIALOG);
					break;
				case CLOSE_DIALOG:
					if (loadDialog != null) {
						loadDialog.dismiss();
					}
					Intent intent1 = new Intent(AddAccountActivity.this, ChoiceSchoolActivity.class);
					// Request code 0 is the one onActivityResult checks before reading the chosen
					// school name.
					startActivityForResult(intent1, 0);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Logger.error(TAG, e);
				loginButton.setText("登录");
				loginButton.setEnabled(true);
				schoolNameTextView.setEnabled(true);
			}
		}
	};

	/**
	 * 屏蔽所有窗口的操作 当有窗口显示的时候，所有的按钮操做只能针对窗口进行操作
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes every touch while the verification or login error popup is
		// showing, so nothing behind it reacts.
		if (verificationPopupWindow != null && verificationPopupWindow.isShowing()) {
			return true;
		}
		if (loginErrorPopupWindow != null && loginErrorPopupWindow.isShowing()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	};

	/**
	 * 对学校名称的变化进行监听，如果修改的输入框和本地的相同则通过名称获取实体
	 */
	private void SchoolChangeListener() {
		// Resolves the typed school name to a School and clears the credentials. Because of this,
		// programmatic setText calls from the popup and onActivityResult also pick the school.
		schoolNameTextView.addTextChangedListener(new TextWatcher() {

			// 在文本进行改变后
			@Override
			public void afterTextChanged(Editable arg0) {
				String schName = schoolNameTextView.getText().toString();
				// With no school list or an empty name, the method returns before the credential
				// fields are cleared.
				if (schoolInfoList == null || StringUtils.isEmpty2(schName)) {
					return;
				}
				for (School sChool : schoolInfoList) {
					// The name match ignores case and stops at the first hit. If no school
					// matches, schoolInfoClass keeps the earlier selection and schoolCode is taken
					// from it below.
					if (sChool.getSchoolName().equalsIgnoreCase(schName)) {
						schoolInfoClass = sChool;
						cityName = schoolInfoClass.getCityName();
						schoolName = schoolInfoClass.getSchoolName();
						schoolUrl = schoolInfoClass.getSchoolUrl();
						if (schoolInfoClass.getIntroduceIsOpen() != null) {
							// The school's introduce flag is stored as NEWSTUDENT only when the
							// School provides one.
							userInfo.edit().putBoolean("NEWSTUDENT", Boolean.parseBoolean(schoolInfoClass.getIntroduceIsOpen())).commit();
						}
						break;
					}
				}

				if (schoolInfoClass != null) {
					schoolCode = schoolInfoClass.getSchoolCode();
				}

				// Any school change clears the user name and password, including a change that
				// sets the same name again.
				userNameEditText.setText("");
				passwordEditText.setText("");

			}

			// 在字符发生改变之前
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			// 字符发生变化的时候
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
		});

	}

	/**
	 * 验证输入的字符串
	 * 
	 * @param checkString
	 *            要求验证的字符串
	 * @param inputStr
	 *            输入的字符串
	 */
	private boolean checkString(String checkString, CharSequence inputStr) {
		// Returns true only when the input is non-empty and the whole string matches the pattern;
		// for example, "coach#1" passes and "张三" fails.
		Pattern pattern = null;
		Matcher matcher = null;
		if (TextUtils.isEmpty(inputStr)) {
			return false;
		}
		pattern = Pattern.compile(checkString);
		matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	// 验证账号
	private boolean checkUserName(String p) {

		// Returns true when the name is invalid, which is the case that triggers the warning toast
		// in checkLogin.
		return !checkString(check, p);
	}

	// 验证密码
	private boolean checkPassWord(String p) {

		return !checkString(check, p);
	}

	/**
	 * 完善登陆功能
	 */
	private void checkLogin() {
		// Validates in order: network, school, user name, password, then the name format. Each
		// check stops with a toast, so later checks assume the earlier fields are present.
		DeviceUtils.hideSoftInput(this);
		if (DeviceUtils.isNetworkAvailable(this)) {
			if (StringUtils.isEmpty2(schoolNameTextView.getText().toString())) {
				Toast.makeText(this, "请选择驾校", Toast.LENGTH_LONG).show();
				return;
			}
			if (StringUtils.isEmpty2(userNameEditText.getText().toString())) {
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
				return;
			}
			// The password is trimmed before the emptiness check, so input made only of spaces is
			// rejected.
			if (StringUtils.isEmpty2(passwordEditText.getText().toString().trim())) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				return;
			}
			if (checkUserName(userNameEditText.getText().toString())) {
				Toast.makeText(this, "输入的账号不符合规范。", Toast.LENGTH_LONG).show();
				return;
			}

			// When the user name equals this keyword, contact entries named after every stored
			// student are deleted on the executor. The login then carries on with that same name.
			if (!"还原通讯录".equals(userNameEditText.getText().toString())) {
			} else {
				baseThread.getExecutor().execute(new Runnable() {

					@Override
					public void run() {
						DrivingDatabase dao = DrivingDatabase.getInstance(AddAccountActivity.this);
						try {
							for (String stu : dao.getStudentNames()) {
								try {
									// Each deletion has its own try, so one failing contact does
									// not stop the rest of the loop.
									DrivingDatabase.getInstance(AddAccountActivity.this).deleteContactByName(AddAccountActivity.this, stu);
									System.out.println("正在删除联系人：" + stu);
								} catch (Exception e) {
									Logger.error(TAG, e);
								}
							}
						} catch (Exception e) {
							Logger.error(TAG, e);
						}

					}
				});

			}
			username = userNameEditText.getText().toString().trim();
			password = passwordEditText.getText().toString().trim();
			// Passwords shorter than 22 characters are encrypted with CipherUtils; longer values
			// are sent unchanged. For example, "abc123" (6 characters) is encrypted.
			if (password.length() < 22) {
				pass = CipherUtils.encrypt(password);
				map.put("password", pass);
			} else {
				map.put("password", password);
			}
			loginButton.setText("登录中...");
			map.put("username", username);

			// Sends the current isSchool flag, which is still false unless a previous
			// nonPermissionLogin set it.
			map.put("USER_ISSCHOOL", String.valueOf(isSchool));
			// Syncs AppContext with the School whose name matches exactly. A changed base URL also
			// clears the cached account list, since that list belongs to the previous school.
			for (School school2 : SchoolManager.getSchools(this)) {
				if (school2.getSchoolName().equals(schoolName)) {
					schoolInfoClass = school2;
					schoolUrl = school2.getSchoolUrl();
					AppContext.companyId = school2.getSchoolCode();
					if (!schoolInfoClass.getSchoolUrl().equals(AppContext.schoolUrl)) {

						AppContext.schoolUrl = schoolInfoClass.getSchoolUrl();
						coachApplication.setAccountList(null);
					}
					if (!schoolInfoClass.getSchoolName().equals(AppContext.schoolName)) {
						AppContext.schoolName = schoolInfoClass.getSchoolName();
					}
					break;
				}
			}

			// Device details are added to map on the executor after the IP refresh and before the
			// request, so the request sees the refreshed values. A failed refresh is only logged
			// and the request still goes out.
			baseThread.getExecutor().execute(() -> {
				try {
					DeviceUtils.refreshIpAddress(AddAccountActivity.this);
				} catch (Exception e) {
					Logger.error(TAG, e);
				}
				map.put("ip", AppContext.cacheRoot + "(" + AppContext.tempRoot + ")");
				map.put("deviceId", AppContext.deviceId);
				map.put("deviceMac", AppContext.macAddress);
				ApiRequest.executeWithParams(AddAccountActivity.this, AddAccountActivity.this, 65553, null, map);
			});
			// Shown at once on the main thread; either callback dismisses it.
			loadDialog.show();
		} else {// 如果网络没连接成功
			// Without network, the user can confirm to open MainActivity directly, with no login
			// request sent.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("提示");
			builder.setMessage("当前网络环境异常，是否进入离线登录模式");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				private Intent intent;

				@Override
				public void onClick(DialogInterface dialog, int which) {
					intent = new Intent(AddAccountActivity.this, MainActivity.class);
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();

		}
	}

	/**
	 * 权限验证失败后，按所选操作决定是否以驾校身份继续登录
	 */
	private void nonPermissionLogin(boolean neverTips, String tip) {
		// The never-show choice is saved, and isSchool is set, even when the chosen tip is cancel.
		share.edit().putBoolean("neverTipsLogin", neverTips).apply();
		this.isSchool = true;
		if (!"继续登录".equals(tip)) {
		} else {
			// Relies on username and password having been set by an earlier checkLogin; the
			// 22-character encryption rule is the same as there.
			if (password.length() < 22) {
				pass = CipherUtils.encrypt(password);
				map.put("password", pass);
			} else {
				map.put("password", password);
			}
			map.put("username", username);
			map.put("USER_ISSCHOOL", String.valueOf(this.isSchool));
			loginButton.setText("登录中...");
			baseThread.getExecutor().execute(() -> {
				try {
					DeviceUtils.refreshIpAddress(this);
				} catch (Exception e) {
					Logger.error(TAG, e);
				}
				map.put("ip", AppContext.cacheRoot + "(" + AppContext.tempRoot + ")");
				map.put("deviceId", AppContext.deviceId);
				map.put("deviceMac", AppContext.macAddress);
				ApiRequest.executeWithParams(AddAccountActivity.this, AddAccountActivity.this, 65553, null, map);
			});
			loadDialog.show();
		}
	}

	/**
	 * 显示选择驾校的弹窗
	 * 
	 * @param view
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void showPopup(View view) {

		View contentView = LayoutInflater.from(this).inflate(R.layout.add_account_item, null);

		final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.dialog_anim); // 设置动画

		cancle = (TextView) contentView.findViewById(R.id.cancle);
		mHintTv = (TextView) contentView.findViewById(R.id.hint_tv);
		editText = (EditText) contentView.findViewById(R.id.choice_school_editText);
		listview = (ListView) contentView.findViewById(R.id.choice_school_listView);

		// toggleSoftInput flips the keyboard state instead of forcing it open, so a keyboard that
		// is already visible would be hidden.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					// 获取当前输入法的状态，如果处于隐藏状态可改为显示状态，如果已经显示状态就隐藏
				} else {
				}
			}
		});

		// listview 点击的时间处理
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Intent intent = new Intent();

				// Positions below the search list size index the search results. Larger positions
				// are shifted into the history list; for example, with 3 results, position 4 maps
				// to history index 1.
				if (position < searchSchoolInfoList.size()) {
					// 这里在选择学校后，保存当前选择学校的schoolCode和学校名字
					schoolCode = searchSchoolInfoList.get(position).getSchoolCode();
					intent.putExtra("SCHOOL_NAME", searchSchoolInfoList.get(position).getSchoolName());
					// Setting the text fires the watcher from SchoolChangeListener, which resolves
					// schoolInfoClass and clears the credentials.
					schoolNameTextView.setText(searchSchoolInfoList.get(position).getSchoolName());
				} else {
					intent.putExtra("SCHOOL_NAME", historySchoolInfoList.get(position - searchSchoolInfoList.size()).getSchoolName());
					schoolNameTextView.setText(historySchoolInfoList.get(position - searchSchoolInfoList.size()).getSchoolName());
				}

				// 显示和隐藏输入法
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// 获取当前输入法的状态，如果处于隐藏状态可改为显示状态，如果已经显示状态就隐藏

				popupWindow.dismiss();
			}
		});

		adapter = new SchoolListAdapter();
		listview.setAdapter(adapter);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (editText.getText().length() == 0) {
					mHintTv.setVisibility(View.VISIBLE);
				} else {
					mHintTv.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mHintTv.setVisibility(View.GONE);
				// Each edit re-runs the search through handler on the main thread, matching
				// against the full school list every time.
				handler.sendEmptyMessage(SEARCH_SCHOOL);
				if (editText.getText().length() == 0) {
					mHintTv.setVisibility(View.VISIBLE);
				} else {
					mHintTv.setVisibility(View.GONE);
				}
			}
		});

		if (editText.getText().length() == 0) {
			mHintTv.setVisibility(View.VISIBLE);
		} else {
			mHintTv.setVisibility(View.GONE);
		}

		// History entries are loaded as soon as the popup opens, before anything is typed.
		handler.sendEmptyMessage(HISTORY_SCHOOL);

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示和隐藏输入法
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// 获取当前输入法的状态，如果处于隐藏状态可改为显示状态，如果已经显示状态就隐藏
				popupWindow.dismiss();
			}
		});

		// 设置背景色
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		// 显示在那个控件上
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		// An outside touch dismisses the popup, and the method returns false so the touch is not
		// consumed.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return false;
				}
				return false;
			}
		});

	}

	/**
	 * 处理历史条目和搜索条目数据的去除
	 */
	private void removeAlready(List<School> searchList, List<School> historyList) {
		for (School schoolInfo : searchList) {
			for (int i = 0; i < historyList.size(); i++) {
				if (schoolInfo.getSchoolName().equals(historyList.get(i).getSchoolName())) {
					historyList.remove(historyList.get(i));
					break;
				}
			}
		}

		// Trace: history [A,B,A,C] with search [B] becomes [A,A,C]. At i=0 the duplicate at j=1 is
		// removed and i-- makes the loop check index 0 again, which leaves [A,C].
		for (int i = 0; i < historyList.size(); i++) {
			for (int j = i + 1; j < historyList.size(); j++) {
				if (historyList.get(i).getSchoolName().equals(historyList.get(j).getSchoolName())) {
					historyList.remove(j);
					i--;
					break;
				}
			}
		}
	}

	// 权限验证失败时的提示弹框
	public void showPopup(View arg0, String abandon, String content, final String path) {
		boolean neverTips = share.getBoolean("neverTipsLogin", false);
		String type = abandon.substring(10, 12);
		String tip = "继续登录";
		// Once never-show is saved, no popup appears: the school type continues the login and
		// other types only pass cancel.
		if (neverTips) {
			nonPermissionLogin(neverTips, "驾校".equals(type) ? tip : "取消");
			return;
		}
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_tool_tip_box, null);
		// Stored in a field so dispatchTouchEvent can block other touches while it is showing.
		loginErrorPopupWindow = new PopupWindow(contentView, -1, -2, true);
		// 屏幕中间显示popupWindow,颜色变暗
		darkenBackground(0.5f);
		TextView cancelBtn = (TextView) contentView.findViewById(R.id.close);
		TextView sure = (TextView) contentView.findViewById(R.id.sure);
		final ImageView cancel = (ImageView) contentView.findViewById(R.id.cancel);
		final TextView messageTV = (TextView) contentView.findViewById(R.id.message);
		final CheckBox choiceNever = (CheckBox) contentView.findViewById(R.id.choice_never_tips);
		final TextView neverTipsText = (TextView) contentView.findViewById(R.id.never_tips_text);
		neverTipsText.setVisibility(View.VISIBLE);
		choiceNever.setVisibility(View.VISIBLE);
		neverTipsText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				choiceNever.setChecked(!choiceNever.isChecked());
			}
		});

		ViewGroup.LayoutParams params = messageTV.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		int padding = DeviceUtils.dpToPx(this, 10.0F);
		cancel.setVisibility(View.VISIBLE);
		messageTV.setPadding(padding, padding, padding, padding);
		messageTV.setText(Html.fromHtml("<strong>温馨提示</strong><br>" + content));
		cancelBtn.setText("取消");
		sure.setText("下载");
		cancelBtn.setTextColor(0xFF1296DB);
		sure.setTextColor(0xFF1296DB);
		// For the school type, the left button becomes continue-login, and its text is then passed
		// as the tip to nonPermissionLogin.
		if ("驾校".equals(type)) {
			cancelBtn.setText("继续登录");
		}
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginErrorPopupWindow.dismiss();
			}
		});

		// 取消或继续登录
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean c = choiceNever.isChecked();
				// The button's current text decides whether nonPermissionLogin sends the request
				// again.
				nonPermissionLogin(c, cancelBtn.getText().toString());
				loginErrorPopupWindow.dismiss();
			}
		});

		// 跳转网页下载
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean c = choiceNever.isChecked();
				// The download path saves the never-show choice and resets caches, then opens path
				// with a VIEW intent.
				share.edit().putBoolean("neverTipsLogin", c).apply();
				coachApplication.resetCaches();
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(path);
				intent.setData(content_url);
				startActivity(intent);
				loginErrorPopupWindow.dismiss();
			}
		});
		loginErrorPopupWindow.setOutsideTouchable(false);
		loginErrorPopupWindow.setFocusable(false);
		loginErrorPopupWindow.setTouchable(true);
		loginErrorPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		// Shown without focus and with outside touches off, so only its own buttons react;
		// dispatchTouchEvent blocks the screen behind it.
		loginErrorPopupWindow.showAtLocation(arg0, Gravity.CENTER, 0, 0);

		loginErrorPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 回复原来的背景颜色
				darkenBackground(1.0f);
			}
		});

		loginErrorPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					loginErrorPopupWindow.dismiss();
					return false;
				}
				return false;
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from ChoiceSchoolActivity counts only when it comes back as RESULT_CANCELED
		// with data. The history is then reloaded, because that screen may have changed
		// LOGIN_INFO.
		if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			if (data != null) {
				historyMap = HistoryStore.parse(userInfo.getString("LOGIN_INFO", "[]"));
				schoolNameTextView.setText(data.getStringExtra("SCHOOL_NAME"));
			}
		}
		// The login button is re-enabled after any result, including results with other codes.
		loginButton.setText("登录");
		loginButton.setEnabled(true);
	}

	@Override
	public void onCallbackFromThread(int cmd, Map<String, String> params, PageResult pageResult) {
		switch (cmd) {
		// Takes the first item as the LoginResponse, so the success path assumes a non-empty
		// result.
		case 65553:
			loadDialog.dismiss();
			loadingDialog.show();
			final LoginResponse res = (LoginResponse) pageResult.getItems().get(0);
			// loadParam runs on the executor because it makes many preference writes; it hands
			// control back by posting to myHandler.
			baseThread.getExecutor().execute(() -> {
				loadParam(res, cmd);
			});

			break;
		case 32:
			// An empty profile result means no coach record, so the login stops and the UI is
			// restored.
			if (pageResult.getItems().isEmpty()) {
				ToastUtils.show(this, "对不起，您的账号没有绑定对应的教练信息，暂时无法登录请与管理员联系");
				loginButton.setText("登录");
				loadingDialog.dismiss();
				loginButton.setEnabled(true);
			} else {
				StaffProfile account = (StaffProfile) pageResult.getItems().get(0);
				// The profile is posted to myHandler, which stores it and opens MainActivity on
				// the main thread.
				Message msg = myHandler.obtainMessage();
				msg.what = cmd;
				msg.obj = account;
				myHandler.sendMessage(msg);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 处理比较繁杂 尤其是 有点多余 分离代码 将多余的分开解放部分资源
	 */
	private void loadParam(LoginResponse res, int cmd) {
		// Codes are appended with a leading comma; for example, logging in to 12 and then to 34
		// gives ",12,34". Repeated codes pile up until removeAlready removes duplicates by name.
		userInfo.edit().putString("HistorySchoolCode", userInfo.getString("HistorySchoolCode", "") + "," + schoolCode).apply();

		coachApplication.resetCaches();
		AppContext.setCurrentUser(res);
		// A change of school URL clears the cached account list, the same way checkLogin does.
		if (!schoolUrl.equals(AppContext.schoolUrl)) {
			AppContext.schoolUrl = schoolUrl;
			coachApplication.setAccountList(null);
		}
		if (!schoolName.equals(AppContext.schoolName)) {
			AppContext.schoolName = schoolName;
		}
		userInfo.edit().putBoolean("FIRST", false).apply();
		userInfo.edit().putString("CITY_NAME", cityName).apply();
		userInfo.edit().putString("SCHOOL_NAME", schoolName).apply();
		userInfo.edit().putString("SCHOOL_URL", AppContext.schoolUrl).apply();

		userInfo.edit().putString("userId", AppContext.userId).apply();
		userInfo.edit().putString("USER_NAME", AppContext.userName).apply();
		userInfo.edit().putString("USER_PASSWORD", map.get("password")).apply();
		userInfo.edit().putString("dynamicKey", AppContext.dynamicKey).apply();
		userInfo.edit().putString("nickName", AppContext.userNickname).apply();
		userInfo.edit().putInt("USER_TYPE", AppContext.userType).apply();
		// The company id comes from the response when it has one, otherwise from the selected
		// school's code.
		if (StringUtils.isNotEmpty(res.getCompanyId())) {
			AppContext.companyId = res.getCompanyId();
		} else if (schoolInfoClass != null && StringUtils.isNotEmpty(schoolInfoClass.getSchoolCode())) {
			AppContext.companyId = schoolInfoClass.getSchoolCode();
		}
		AppContext.schoolName = schoolName;

		String schoolCode2 = schoolCode;
		// The history key uses the selected school's code when there is one, otherwise the company
		// id.
		if (schoolInfoClass != null && schoolInfoClass.getSchoolCode() != null) {
			schoolCode2 = schoolInfoClass.getSchoolCode();
		} else {
			schoolCode2 = AppContext.companyId;
		}
		AppContext.schoolUrl = schoolInfoClass.getSchoolUrl();
		userInfo.edit().putString("companyId", AppContext.companyId).apply();
		String accountHistory = AppContext.userId + "," + AppContext.dynamicKey + "," + schoolName;
		// A comma-joined record of userId, dynamicKey and school name is stored under the company
		// id as its key.
		userInfo.edit().putString(AppContext.companyId, accountHistory).apply();

		LoginInfo info = new LoginInfo();
		info.setFirstStart(false);
		info.setCityName(cityName);
		info.setSchoolName(schoolName);
		info.setSchoolUrl(AppContext.schoolUrl);
		info.setUserId(AppContext.userId);
		info.setUserName(AppContext.userName);
		info.setUserPwd(map.get("password"));
		info.setDynamicKey(AppContext.dynamicKey);
		info.setCompanyId(AppContext.companyId);
		// Key example: school code 34 and user name zhang give "34,zhang", so logging in again
		// with the same pair replaces the earlier entry.
		historyMap.put(schoolCode2 + "," + AppContext.userName, info);
		userInfo.edit().putString("LOGIN_INFO", HistoryStore.serialize(historyMap)).apply();
		// Photo is cleared here; myHandler case 32 sets it again when a profile with a photo
		// arrives.
		userInfo.edit().putString("USER_PHOTO", "").apply();
		Message msg = myHandler.obtainMessage();
		msg.what = cmd;
		msg.obj = res;
		myHandler.sendMessage(msg);

	}

	@Override
	public void onCallbackFromThreadWithFail(int cmd, Map<String, String> params, RequestException ex) {
		// Dismissed whether or not the network is up; the button is reset at the end either way.
		loadDialog.dismiss();
		if (DeviceUtils.isNetworkAvailable(this)) {
			// Failures are matched on the exception text: HTTP-like codes, permission text and
			// account role names. Code 502 only clears the password, with no message.
			if ("502".equals(ex.getMessage())) {
				passwordEditText.setText("");
			} else if ("500".equals(ex.getMessage())) {
				MessageUtils.show(this, "登录失败，请检查网络是否连接");
				passwordEditText.setText("");
			} else if ("503".equals(ex.getMessage())) {
				MessageUtils.show(this, "登录失败，请检查网络是否连接");
				passwordEditText.setText("");
			} else if ("400".equals(ex.getMessage())) {
				MessageUtils.show(this, "登录失败，请检查网络是否连接");
				passwordEditText.setText("");
			} else if ("401".equals(ex.getMessage())) {
				MessageUtils.show(this, "登录失败，请检查网络是否连接");
				passwordEditText.setText("");
			} else if ("403".equals(ex.getMessage())) {
				MessageUtils.show(this, "登录失败，请检查网络是否连接");
			} else if ("404".equals(ex.getMessage())) {
				MessageUtils.show(this, "登录失败，请检查网络是否连接");
				passwordEditText.setText("");
			} else if ("非授权用户，不允许登录".equals(ex.getMessage())) {
				MessageUtils.show(this, "权限验证失败，您下载的是示例教练助手，请检查应用类型。");
				passwordEditText.setText("");
			} else if ("学员".equals(ex.getMessage())) {
				showPopup(loginButton, "为您跳转网页下载示例学车助手", "权限验证失败，您下载的是示例教练助手，请检查应用类型。", "http://www.coach-apps.example/apps/wap.html");
			} else if ("代理".equals(ex.getMessage())) {
				showPopup(loginButton, "为您跳转网页下载示例招生助手", "权限验证失败，您下载的是示例教练助手，请检查应用类型。", "http://www.coach-apps.example/apps/agent.html");
			} else if ("管理员或者普通员工".equals(ex.getMessage())) {
				showPopup(loginButton, "为您跳转网页下载示例驾校助手", "权限验证失败，您下载的是示例教练助手，请检查应用类型。", "http://www.coach-apps.example/apps/school.html");
			} else {
				passwordEditText.setText("");
				// Unrecognized messages clear the password. Connection failures get the network
				// text; anything else uses the exception's own toast.
				if (ex.getMessage().contains("连接失败")) {
					MessageUtils.show(this, "登录失败，请检查网络是否连接");
				} else {
					ex.makeToast(this);
				}
			}
			loginButton.setText("登录");
			loginButton.setEnabled(true);
		}
		loginButton.setText("登录");
		loginButton.setEnabled(true);
	}

	/**
	 * Popup views and the adapter, all bound by showPopup(View) and read by SchoolSearchHandler.
	 */
	private PopupWindow loginErrorPopupWindow;
	private ListView listview;
	private EditText editText;

	private TextView mHintTv;

	private String baseUrl;

	private TextView cancle;

	private SchoolListAdapter adapter;

	/**
	 * Shared executor for login requests, contact deletion, loadParam and the long-running
	 * location loop.
	 */
	private TaskExecutor baseThread = new TaskExecutor();

	/**
	 * Message codes for handler: load history entries, or match schools against the popup's search
	 * text.
	 */
	private final int HISTORY_SCHOOL = 0;// 几个常量
	private final int SEARCH_SCHOOL = 1;// 在匹配编辑框中文本时候会用到

	/**
	 * Names matched during a search; they are mapped back to School objects by name afterwards.
	 */
	private ArrayList<String> searchSchoolNameList = new ArrayList<String>();
	private List<School> historySchoolInfoList = new ArrayList<School>();
	private List<School> searchSchoolInfoList = new ArrayList<School>();

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_account);
		findView();
		setListener();
		getParam();
		initLoading();
		initBuilder();
		startThread();
	}

	/**
	 * Callbacks run on the looper thread started in startThread, because requestLocationUpdates
	 * was called there without an explicit looper.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			// Both fine and coarse permissions are required; without them cityName is set to
			// empty.
			if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				Location location = locationManager.getLastKnownLocation(provider);
				updateView(location);
			} else {
				cityName = "";
			}

		}

		@Override
		public void onProviderDisabled(String provider) {
			updateView(null);
		}

		@Override
		public void onLocationChanged(Location location) {
			updateView(location);
		}
	};

	public void updateView(Location location) {
		// A null location leaves cityName as it was. Otherwise the geocoded city is saved
		// synchronously with commit and also kept in cityName.
		if (location != null) {
			String address = getAddressbyGeoPoint(location.getLatitude(), location.getLongitude());
			userInfo.edit().putString("CITY_NAME", address).commit();
			cityName = address;
		}
	}

	/**
	 * Returns the locality of the first geocoder result, or an empty string when there are no
	 * results or the lookup throws.
	 */
	public String getAddressbyGeoPoint(double latitude, double longitude) {

		String myaddress = "";
		try {
			Geocoder gc = new Geocoder(AddAccountActivity.this, Locale.getDefault());
			List<Address> locationList = gc.getFromLocation(latitude, longitude, 1);

			if (locationList.size() > 0) {
				Address address = locationList.get(0);
				for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
					address.getAddressLine(i);
				}

				myaddress = address.getLocality();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myaddress;
	}

	/**
	 * 获取定位条件
	 */
	private Criteria getCriteria() {
		// Asks for medium accuracy and low power, with no cost, speed, bearing or altitude, so
		// getBestProvider can choose a cheaper provider.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_MEDIUM); // 中等精度
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(false);
		criteria.setAltitudeRequired(false);
		// 设置电量消耗等级
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	/**
	 * Turns one executor thread into a looper thread. Looper.loop blocks it, so this task holds
	 * that thread until onDestroy quits locationLooper.
	 */
	private void startThread() {
		baseThread.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					try {

						Looper.prepare();
						// The looper is kept so onDestroy can quit it; without that, the executor
						// thread would loop forever.
						locationLooper = Looper.myLooper();
						locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						String provider = locationManager.getBestProvider(getCriteria(), true);
						Location location = locationManager.getLastKnownLocation(provider);
						updateView(location);
						// Updates arrive at most every 5000 ms and only after at least 8 m of
						// movement, using the best enabled provider.
						locationManager.requestLocationUpdates(provider, 5000, 8, locationListener);
						Looper.loop();
					} catch (Exception e) {
						Logger.error(TAG, e);
					}
				} else {
					cityName = "";
				}
			}
		});

	}

	/**
	 * Bubble sort ascending by integer school code; for example, codes "30","12" become "12","30".
	 * Every code must parse as an integer, because Integer.valueOf throws otherwise.
	 */
	private void sortSchoolClass() {
		// 冒泡排序算法存储school的schoolcode(从小到大排序)
		for (int i = 0; i < this.schoolInfoList.size(); i++)
			for (int j = 0; j < this.schoolInfoList.size() - i - 1; j++)
				if (Integer.valueOf(this.schoolInfoList.get(j).getSchoolCode()) > Integer.valueOf(this.schoolInfoList.get(j + 1).getSchoolCode())) {
					School schoolInfoTemp = this.schoolInfoList.get(j);
					this.schoolInfoList.set(j, this.schoolInfoList.get(j + 1));
					this.schoolInfoList.set(j + 1, schoolInfoTemp);
				}
	}

	private void initBuilder() {
		// TYPE_NULL keeps the keyboard from opening, so a school can only be chosen by clicking,
		// which opens the popup.
		schoolNameTextView.setInputType(InputType.TYPE_NULL);
	}

	private void initLoading() {
		// loadDialog covers the request phase and loadingDialog the post-login load.
		// onCallbackFromThread swaps one for the other.
		loadDialog = new ProgressDialog(this);
		loadDialog.setIndeterminate(false);
		loadDialog.setCancelable(true);
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.setProgress(1);
		loadDialog.setMessage("正在登录...");

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setProgress(1);
		loadingDialog.setMessage("正在加载...");
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		loginButton = (Button) findViewById(R.id.login_loginbtn);
		userNameEditText = (EditText) findViewById(R.id.login_name_edit);
		passwordEditText = (EditText) findViewById(R.id.login_pwd_edit);
		schoolNameTextView = (TextView) findViewById(R.id.login_school_edit);
		passHide = (ImageView) findViewById(R.id.pass_hide);
		back = (ImageView) findViewById(R.id.account_back);
		showLayout = (LinearLayout) findViewById(R.id.show_layout);
	}

	private void getParam() {
		// Created on the main thread in onCreate, so the verification popup's delayed actions run
		// there.
		handlerToPost = new Handler();
		schoolInfoList = SchoolManager.getSchools(this);
		sortSchoolClass();

		coachApplication = (CoachApplication) getApplication(); // 获取Application
		share = PreferenceUtils.getPreferences(this);
		// share and userInfo are obtained by the same call, and both names are used for the same
		// keys, such as LOGIN_INFO and HistorySchoolCode.
		userInfo = PreferenceUtils.getPreferences(this);

		String history = share.getString("LOGIN_INFO", "[]");
		// An empty history falls back to LOGIN_INFO from the PreferenceHelper store.
		if ("[]".equals(history)) {
			SharedPreferences preferences = PreferenceHelper.getPreferences(this);
			history = preferences.getString("LOGIN_INFO", "[]");
		}
		historyMap = HistoryStore.parse(history);

	}

	/**
	 * 设置各控件的监听事件
	 */
	private void setListener() {
		setBackButtonListener();
		setPassWordChangeListener();
		setLookPassWoedListeren();
		setLoginButtonListener();
		setSchoolViewListener();
		SchoolChangeListener();
	}

	/**
	 * 设置学校编辑框点击事件
	 */
	private void setSchoolViewListener() {
		schoolNameTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no schools cached, the SCHOOL_INFO path loads them and opens
				// ChoiceSchoolActivity instead of the popup.
				if (SchoolManager.getSchools(AddAccountActivity.this).isEmpty()) {
					Message msg = myHandler.obtainMessage();
					msg.what = SCHOOL_INFO;
					myHandler.sendMessage(msg);
				} else {
					// Old search results are cleared so the popup opens with only history entries.
					searchSchoolInfoList.clear();
					showPopup(v);
				}
			}
		});
	}

	/**
	 * 设置登录按钮点击事件
	 */
	private void setLoginButtonListener() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLoginButton(v);
			}
		});
	}

	/**
	 * 点击登录，失败次数过多时先弹出滑动验证
	 */
	private void clickLoginButton(View anchor) {
		// Post-increment: clicks one to three go straight to checkLogin, and from the fourth click
		// (failNum 3) the slider must be passed. A pass only decrements failNum by one, so later
		// clicks keep asking for it.
		if (failNum++ > 2) {
			showVerificationPopup(anchor);
		} else {
			checkLogin();
		}
	}

	/**
	 * 设置输入密码时出现的查看密码按钮样式
	 */
	private void setLookPassWoedListeren() {
		passHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked tracks whether the password is shown. setSelection puts the cursor
				// back at the end, because changing the input type moves it.
				if (!isChecked) {
					passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passHide.setImageResource(R.drawable.password_show);
					passwordEditText.setSelection(passwordEditText.getText().length());
					isChecked = true;
				} else {
					passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passHide.setImageResource(R.drawable.password_hide);
					passwordEditText.setSelection(passwordEditText.getText().length());
					isChecked = false;
				}
			}

		});
	}

	/**
	 * 设置密码输入框键盘输入观察事件，显示隐藏passhide
	 */
	private void setPassWordChangeListener() {
		passwordEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if ("".equals(s)) {
					passHide.setVisibility(View.GONE);
				} else {
					passHide.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Hides the show-password icon while the field is empty and shows it once there is
				// text.
				if ("".equals(s.toString())) {
					passHide.setVisibility(View.GONE);
				} else {
					passHide.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 设置返回按键点击事件
	 */
	private void setBackButtonListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// AppContext.schoolUrl is set back to baseUrl before leaving, because checkLogin
				// may have pointed it at the selected school.
				AppContext.schoolUrl = baseUrl;
				finish();
			}
		});
	}

	/**
	 * Sets the window's own alpha: 0.5 while a popup is open and 1.0 when it is dismissed.
	 */
	private void darkenBackground(Float bgcolor) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgcolor;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The updates are removed before the looper is quit, so Looper.loop in startThread returns
		// and the executor thread is released.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		if (locationLooper != null) {
			locationLooper.quit();
		}
		historyMap.clear();
		map.clear();
		System.gc();
		super.onDestroy();
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the back icon. The method returns false for every key, including
		// keys it does not handle.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AppContext.schoolUrl = baseUrl;
			finish();
			break;
		}
		return false;
	}

	/**
	 * Counts login clicks, not server failures; clickLoginButton increments it on every click.
	 */
	private int failNum = 0;

	private Handler handlerToPost;

	private PopupWindow verificationPopupWindow;

	private int[] verification_pictures = { R.drawable.verification_picture0, R.drawable.verification_picture1, R.drawable.verification_picture2, R.drawable.verification_picture3,
			R.drawable.verification_picture4, R.drawable.verification_picture5 };// 验证的图片们
	/**
	 * successfulVerification is set on finger release, and checkRobot starts each gesture as true
	 * and is cleared by signs of human movement.
	 */
	private boolean successfulVerification = false;
	private boolean checkRobot = true;

	@SuppressLint("ClickableViewAccessibility")
	public void showVerificationPopup(View anchor) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_verification, null);
		verificationPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		darkenBackground(0.5f);
		final VerifyView verifyView = (VerifyView) contentView.findViewById(R.id.verify_view);
		SeekBar seekBar = (SeekBar) contentView.findViewById(R.id.seek_bar);
		ImageView cancel = (ImageView) contentView.findViewById(R.id.close);
		Random random = new Random();
		// nextInt can be negative, so the remainder is flipped positive. For example, -7 % 5 = -2
		// becomes 2, giving an index from 0 to 4.
		int n = random.nextInt();
		n = n % 5;
		if (n < 0) {
			n = -n;
		}
		verifyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), verification_pictures[n]));

		// A range of 0 to 10000 gives fine steps; onProgressChanged scales progress by 0.0001 to a
		// 0 to 1 offset for VerifyView.
		seekBar.setMax(10000);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private boolean isFirst = true;
			private int firstDelta;
			private int lastProgress;
			private int delta;
			private boolean isAnimating = false;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				verifyView.setMove(progress * 0.0001);
				if (!isAnimating) {
					// While not animating, the first step size of a drag is recorded. Any later
					// step of a different size marks the gesture as not robotic, since steps that
					// stay equal suggest a scripted drag.
					if (isFirst) {
						firstDelta = Math.abs(progress - lastProgress);
						isFirst = false;
					} else {
						delta = Math.abs(progress - lastProgress);
						if (delta != firstDelta) {
							checkRobot = false;
						}
					}
				}
				lastProgress = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isAnimating = false;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// isFirst is reset for the next drag. If the release did not pass, the thumb is
				// animated back, and isAnimating stops the animation's steps from feeding the
				// check.
				isFirst = true;
				if (!successfulVerification) {
					setAnimation(seekBar, lastProgress);
					isAnimating = true;
				}
			}
		});

		seekBar.setOnTouchListener((v, event) -> {
			// Any non-release touch event clears checkRobot. On release, the offset must be within
			// 0.05 of the target and checkRobot must be false.
			if (event.getAction() != MotionEvent.ACTION_UP) {
				checkRobot = false;
			} else {
				// This listener returns false, so the SeekBar still handles the release afterwards
				// and onStopTrackingTouch sees the updated successfulVerification.
				successfulVerification = verifyView.isInRange(0.05);
				if (successfulVerification && !checkRobot) {
					// After 300 ms, failNum is reduced by one, the popup is dismissed and
					// checkLogin runs.
					handlerToPost.postDelayed(() -> {
						failNum--;
						verificationPopupWindow.dismiss();
						checkLogin();
					}, 300);
				} else {
					ToastUtils.show(this, "验证失败");
					// After 500 ms, a new random picture is loaded and the piece is reset for
					// another try.
					handlerToPost.postDelayed(() -> {
						Random random1 = new Random();
						int n1 = random1.nextInt();
						n1 = n1 % 5;
						if (n1 < 0) {
							n1 = -n1;
						}
						verifyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), verification_pictures[n1]));
						verifyView.reset();
					}, 500);
				}
				// checkRobot is reset to true after every release, so each gesture is judged on
				// its own.
				checkRobot = true;
			}
			return false;
		});

		cancel.setOnClickListener(view -> verificationPopupWindow.dismiss());

		verificationPopupWindow.setFocusable(false);
		verificationPopupWindow.setOutsideTouchable(false);
		verificationPopupWindow.setTouchable(true);
		verificationPopupWindow.setOnDismissListener(() -> darkenBackground(1.0f));
		verificationPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		verificationPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	private void setAnimation(final SeekBar seekBar, int lastProgress) {
		// Moves the thumb from where it was released back to progress 10 over 500 ms; each step
		// calls setProgress.
		ValueAnimator thumbAnimator = ValueAnimator.ofInt(lastProgress, 10).setDuration(500);
		thumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentProgressValue = (Integer) animation.getAnimatedValue();
				seekBar.setProgress(currentProgressValue);
			}
		});
		thumbAnimator.start();
	}

	/**
	 * Field-initialized on the main thread, so its searches and list refreshes run there.
	 */
	public class SchoolSearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			List<School> schoolInfoList = SchoolManager.getSchools(AddAccountActivity.this);
			if (schoolInfoList == null && schoolInfoList.isEmpty()) {
				SchoolManager.getSchools(AddAccountActivity.this);
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			switch (msg.what) {
			case HISTORY_SCHOOL:
				// 历史选择
				historySchoolInfoList.clear();
				// Builds the history in the stored code order, keeping the first school for each
				// code, then drops entries already shown as search results.
				String schoolCodeStr = share.getString("HistorySchoolCode", "");
				List<String> schoolCodeL = Arrays.asList(schoolCodeStr.split(","));
				for (String sCode : schoolCodeL) {
					for (School schoolInfo : SchoolManager.getSchools(AddAccountActivity.this)) {
						if (sCode.equals(schoolInfo.getSchoolCode())) {
							historySchoolInfoList.add(schoolInfo);
							break;
						}
					}
				}
				removeAlready(searchSchoolInfoList, historySchoolInfoList);
				adapter.notifyDataSetChanged();
				break;

			case SEARCH_SCHOOL:
				// 搜索选择
				String key = editText.getText().toString().toLowerCase();
				// An empty key only refreshes the list and keeps the current results.
				if (StringUtils.isEmptyAsBoolean(key)) {
					adapter.notifyDataSetChanged();
					return;
				}

				searchSchoolNameList.clear();
				searchSchoolInfoList.clear();
				for (School schoolInfo1 : SchoolManager.getSchools(AddAccountActivity.this)) {

					if (schoolInfo1.getSchoolCode().contains(key) || schoolInfo1.getSchoolName().contains(key)) {
						searchSchoolNameList.add(schoolInfo1.getSchoolName());
					} else if (PinyinUtils.toPinyinFull(schoolInfo1.getSchoolName()).contains(key) || PinyinUtils.toPinyinInitials(schoolInfo1.getSchoolName()).contains(key)) {
						searchSchoolNameList.add(schoolInfo1.getSchoolName());
					}
				}
				if (searchSchoolNameList.size() == 0) {
					adapter.notifyDataSetChanged();
					return;
				}

				// Names are mapped back to the first School with that name, so schools sharing a
				// name all resolve to the same entry.
				for (String singleSearchSchoolName : searchSchoolNameList) {
					for (School schoolInfo : SchoolManager.getSchools(AddAccountActivity.this)) {
						if (singleSearchSchoolName.equals(schoolInfo.getSchoolName())) {
							searchSchoolInfoList.add(schoolInfo);
							break;
						}
					}
				}
				removeAlready(searchSchoolInfoList, historySchoolInfoList);
				adapter.notifyDataSetChanged();
				break;

			}
		}
	}

	private Handler handler = new SchoolSearchHandler();

	/**
	 * Shows only searchSchoolInfoList; the constructor removes names already in that list from the
	 * history.
	 */
	public class SchoolListAdapter extends BaseAdapter {

		public SchoolListAdapter() {
			if (searchSchoolInfoList.size() > 0 || historySchoolInfoList.size() > 0) {
				removeAlready(searchSchoolInfoList, historySchoolInfoList);
			}
		}

		@Override
		public int getCount() {
			return searchSchoolInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchSchoolInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		/**
		 * Reuses row views through SchoolItemHolder stored as the view tag, so findViewById runs
		 * only when a row is first inflated.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final SchoolItemHolder holder;
			if (convertView == null) {
				holder = new SchoolItemHolder();
				convertView = LayoutInflater.from(AddAccountActivity.this).inflate(R.layout.listview_choice_school_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.choice_school_item_textview);
				holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.choice_school_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (SchoolItemHolder) convertView.getTag();

			}

			if (searchSchoolInfoList.size() > 0) {
				holder.textView.setText(searchSchoolInfoList.get(position).getSchoolName());

				// The delete listener is set again on every bind with that row's position, and it
				// removes the entry from the search results only.
				holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						School si = searchSchoolInfoList.get(position);
						if (searchSchoolInfoList.remove(si)) {
							// 移除数据成功
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.show(AddAccountActivity.this, "删除失败！");
						}
					}
				});
			}

			return convertView;
		}
	}

	/**
	 * Holds the row's views so recycled rows can skip looking them up again.
	 */
	public class SchoolItemHolder {
		public TextView textView = null;
		public RelativeLayout deleteLayout = null;
	}

}
