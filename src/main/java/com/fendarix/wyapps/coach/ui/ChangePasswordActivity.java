/*
 * Lets a logged-in user replace their password using three fields: old, new and confirm. Text
 * watchers on each field recompute three validity flags and enable the change button only when all
 * three hold. The old password is checked locally by encrypting the entry with CipherUtils and
 * comparing it with AppContext.password. Submitting runs PasswordChangeTask on the TaskExecutor,
 * which posts a result code to ResultHandler. On success the handler stores the new encrypted
 * password, resets the application caches and returns to LoginActivity. canSubmit blocks a second
 * submission until the handler has run.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ActivityStack;
import unnamed.CipherUtils;
import unnamed.ConfigCache;
import unnamed.DeviceUtils;
import unnamed.HistoryStore;
import unnamed.Logger;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;

public class ChangePasswordActivity extends BaseActivity {
	/**
	 * Returned by getTag and passed to Logger when the task or handler catches an exception.
	 */
	public final String tag = ChangePasswordActivity.class.getSimpleName();
	public CoachApplication app;

	/**
	 * Read from ConfigCache in onCreate; it only matters when the saved password equals the
	 * account, where it changes the start-up toast and how back navigation finishes the screen.
	 */
	public Boolean forcedChange = false; // 强制更改密码标志
	/**
	 * Captured from AppContext when the activity is constructed and refreshed by the handler after
	 * a successful change; compared with savedPassword to detect a password equal to the account
	 * name.
	 */
	public String account = AppContext.userName; // 账号

	public String savedPassword = AppContext.password; //本地密码
	/**
	 * Starts true, so a tap on the button before any typing still reaches the checks in
	 * changePasswordButton; cleared while a request is in flight.
	 */
	public Boolean canSubmit = true;

	public EditText oldPasswordEdit; // 旧密码
	public EditText newPasswordEdit; // 新密码
	public EditText confirmPasswordEdit; // 确认密码
	public Button changeButton; // 修改按钮


	/**
	 * The three flags are written only by the text watchers; every watcher enables the button only
	 * when all three are true.
	 */
	public boolean passwordsMatch = false;
	public boolean newPasswordValid = false;
	public boolean oldPasswordValid = false;

	/**
	 * Requires at least one digit and at least one letter, with 6 to 20 characters drawn from
	 * letters, digits and @#$%&*; any other character makes the whole entry fail.
	 */
	public String passwordPattern = "^(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9@#$%&*]{6,20})$";
	/**
	 * One flag shared by all three toggles, so a click on any toggle reads the state left by the
	 * last click on any of them.
	 */
	public boolean passwordVisible = false;
	public ImageView loadingImage;
	public ImageView oldPasswordToggle;
	public ImageView newPasswordToggle;

	public ImageView confirmPasswordToggle;


	/**
	 * Supplies the background thread that runs PasswordChangeTask, keeping the network call off
	 * the UI thread.
	 */
	public TaskExecutor executor = new TaskExecutor();

	/**
	 * Created in onCreate on the main thread, before any task can post to it.
	 */
	public ResultHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);

		handler = new ResultHandler(this);
		app = (CoachApplication) getApplication();

		forcedChange = ConfigCache.getConfigFlag("ForcedChangePWD", false);

		oldPasswordEdit = findViewById(R.id.change_pwd_edit01);
		newPasswordEdit = findViewById(R.id.change_pwd_edit02);
		confirmPasswordEdit = findViewById(R.id.change_pwd_edit03);
		changeButton = findViewById(R.id.change_pwd_yes_btn);



		// 旧密码控件失去焦点时，检查输入的密码是否正确,显示不同的提示
		oldPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The text is read and trimmed before the focus test, so "  abc " is checked as
				// "abc".
				String oldPassword = getOldPasswordEdit().getText().toString().trim();
				if (!hasFocus) {
					// 旧密码输入为空
					if (TextUtils.isEmpty(oldPassword)) {
						ToastUtils.show(ChangePasswordActivity.this, "请输入旧密码！");
					} else {
						// 旧密码加密 判断是否与原密码一致
						if (!CipherUtils.encrypt(oldPassword).equals(AppContext.password)) {
							ToastUtils.show(ChangePasswordActivity.this, "旧密码输入错误！");
						}
					}
				}
			}
		});

		// 将输入的密码绑定给变量，判断输入样式是否正确
		oldPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String oldPassword = getOldPasswordEdit().getText().toString().trim();
				if (TextUtils.isEmpty(oldPassword)) {
					setOldPasswordValid(false);
					getChangeButton().setBackgroundResource(R.color.button_unable_click);
				} else {
					// Re-encrypts on every keystroke, so the old-password flag becomes true as
					// soon as the typed text matches and false again on the next mismatching edit.
					if (!CipherUtils.encrypt(oldPassword).equals(AppContext.password)) {
						setOldPasswordValid(false);
						getChangeButton().setBackgroundResource(R.color.button_unable_click);
					} else {
						setOldPasswordValid(true);
						// Re-evaluates the full condition here so that filling the old password
						// last can still enable the button.
						if (isOldPasswordValid() && isNewPasswordValid() && isPasswordsMatch()) {
							// 当以上条件满足时，按钮可以点击
							setCanSubmit(true);
							getChangeButton().setClickable(true);
							getChangeButton().setBackgroundResource(R.drawable.login_btn_selector);
						} else {
							setCanSubmit(false);
							getChangeButton().setClickable(false);
							getChangeButton().setBackgroundResource(R.color.button_unable_click);
						}
					}
				}
			}
		});

		// 新密码失去焦点时，检查输入的密码是否正确,显示不同的提示
		newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String newPassword = getNewPasswordEdit().getText().toString().trim();
				if (!hasFocus) {
					// 新密码输入为空
					if (TextUtils.isEmpty(newPassword)) {
						ToastUtils.show(ChangePasswordActivity.this, "请输入新密码！");
					} else {
						// 判断输入密码是否小于6位
						if (newPassword.length() < 6) {
							ToastUtils.show(ChangePasswordActivity.this, "新密码长度不能小于6位！");
						} else
							// 判断输入密码是否大于20位
							if (newPassword.length() > 20) {
								ToastUtils.show(ChangePasswordActivity.this, "新密码长度不能大于20位！");
							} else
								// 判断密码格式是否符合要求
								if (!isPasswordFormatValid(newPassword)) {
									ToastUtils.show(ChangePasswordActivity.this, "新密码必须包含数字和英文字母！");
								}
					}
				}
			}
		});

		// 将输入的密码绑定给变量，判断输入样式是否正确
		newPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String newPassword = getNewPasswordEdit().getText().toString().trim();
				String confirmPassword = getConfirmPasswordEdit().getText().toString().trim();

				// 判断新密码
				if (TextUtils.isEmpty(newPassword)) {
					setNewPasswordValid(false);
				} else {
					// 判断长度
					if (newPassword.length() < 6) {
						setNewPasswordValid(false);
					} else if (newPassword.length() > 20) {
						setNewPasswordValid(false);
					} else {
						// 判断密码格式是否正确
						if (!isPasswordFormatValid(newPassword)) {
							setNewPasswordValid(false);
						} else {
							// 判断两次密码是否一致
							if (!TextUtils.isEmpty(confirmPassword) && newPassword.equals(confirmPassword)) {
								setNewPasswordValid(true);
								setPasswordsMatch(true);
							} else {
								setNewPasswordValid(false);
							}
						}
					}
				}
				// The same gate appears in all three watchers, so whichever field is edited last
				// can enable or disable submission.
				if (isOldPasswordValid() && isNewPasswordValid() && isPasswordsMatch()) {
					setCanSubmit(true);
					getChangeButton().setClickable(true);
					getChangeButton().setBackgroundResource(R.drawable.login_btn_selector);
				} else {
					setCanSubmit(false);
					getChangeButton().setClickable(false);
					getChangeButton().setBackgroundResource(R.color.button_unable_click);
				}
			}
		});

		confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String firstPassword = getNewPasswordEdit().getText().toString().trim();
				String secondPassword = getConfirmPasswordEdit().getText().toString().trim();

				// 焦点失去后，判断两次密码是否相等
				if (!hasFocus) {
					// Two empty fields are equal, so leaving both blank shows no toast.
					if (!firstPassword.equals(secondPassword)) {
						ToastUtils.show(ChangePasswordActivity.this, "两次输入密码不一致！");
					}
				}
			}
		});

		// 将输入的密码绑定给变量，判断输入样式是否正确(确认密码处)
		confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String firstPassword = getNewPasswordEdit().getText().toString().trim();
				String secondPassword = getConfirmPasswordEdit().getText().toString().trim();

				// 判断两次密码是否相等
				if (!firstPassword.equals(secondPassword)) {
					setPasswordsMatch(false);
				} else {
					setPasswordsMatch(true);
				}

				// 判断新密码
				if (TextUtils.isEmpty(firstPassword)) {
					setNewPasswordValid(false);
				} else {
					// 判断长度
					if (firstPassword.length() < 6) {
						setNewPasswordValid(false);
					} else if (firstPassword.length() > 20) {
						setNewPasswordValid(false);
					} else {
						// 判断密码格式是否正确
						if (!isPasswordFormatValid(firstPassword)) {
							setNewPasswordValid(false);
						} else {
							setNewPasswordValid(true);
						}
					}
				}
				if (isOldPasswordValid() && isNewPasswordValid() && isPasswordsMatch()) {
					// 当以上条件满足时，按钮可以点击
					setCanSubmit(true);
					getChangeButton().setClickable(true);
					getChangeButton().setBackgroundResource(R.drawable.login_btn_selector);
				} else {
					setCanSubmit(false);
					getChangeButton().setClickable(false);
					getChangeButton().setBackgroundResource(R.color.button_unable_click);
				}
			}
		});

		// 获取控件
		oldPasswordToggle = findViewById(R.id.change_pwd_img01);
		newPasswordToggle = findViewById(R.id.change_pwd_img02);
		confirmPasswordToggle = findViewById(R.id.change_pwd_img03);
		//绑定事件
		bindPasswordToggle(oldPasswordEdit, oldPasswordToggle);
		bindPasswordToggle(newPasswordEdit, newPasswordToggle);
		bindPasswordToggle(confirmPasswordEdit, confirmPasswordToggle);

		loadingImage = findViewById(R.id.change_password_loading_img);
		// True when the saved password equals the account name, either as plain text or in
		// encrypted form; the prompt appears only if the forced flag is also set.
		if (account.equals(savedPassword) || CipherUtils.encrypt(account).equals(savedPassword)) {
			if (forcedChange) {
				ToastUtils.show(ChangePasswordActivity.this, "您需要修改完密码后，才能开始使用本应用！");
			}
		}
	}


	/**
	 * 提交按钮
	 */
	public void changePasswordButton(View v) {
		// Hides the soft keyboard first so the toast or loading image is not covered.
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		String confirmPassword = confirmPasswordEdit.getText().toString().trim();
		String password = newPasswordEdit.getText().toString().trim();
		// When false, a request is in flight and further taps do nothing.
		if (canSubmit) {
			// The rules are re-checked here because canSubmit starts true and can be true before
			// any field is valid.
			if (password.equals(confirmPassword) && password.length() >= 6 && password.length() <= 20 && isPasswordFormatValid(password)) {
				// Cleared before execution so a quick second tap cannot start a duplicate request;
				// ResultHandler sets it back.
				canSubmit = false;

				loadingImage.setVisibility(View.VISIBLE);
				// 服务器按登录时发送的形式（MD5）保存和比对密码
				PasswordChangeTask task = new PasswordChangeTask(
						CipherUtils.encrypt(password));
				executor.getExecutor().execute(task);
			} else {
				// 判断新密码是否小于6位
				if (password.length() < 6) {
					ToastUtils.show(ChangePasswordActivity.this, "新密码的长度不能小于6位！");
				} else if (password.length() > 20) {
					ToastUtils.show(ChangePasswordActivity.this, "新密码的长度不能大于20位！");
				} else if (!isPasswordFormatValid(password)) {
					ToastUtils.show(ChangePasswordActivity.this, "新密码必须包含数字和英文字母！");
				} else {
					ToastUtils.show(ChangePasswordActivity.this, "两次输入密码不一致！");
				}
				getChangeButton().setBackgroundResource(R.color.button_unable_click);
			}
		}
	}

	/**
	 * 返回按钮
	 */
	public void changePwdBack(View v) {
		// Uses the same test as onCreate. When the password still equals the account and the
		// change is forced, finishing is handed to ActivityStack; in every other case finish() is
		// called.
		if (account.equals(savedPassword) || CipherUtils.encrypt(account).equals(savedPassword)) {
			if (forcedChange) {
				ActivityStack.getInstance().finishActivity(this);
			} else {
				finish();
			}
		} else {
			finish();
		}

	}

	/**
	 * 在后台线程提交修改密码请求
	 */
	public class PasswordChangeTask implements Runnable {
		/**
		 * 100 means the reply began with "OK", 400 means any other reply, and -1 means an
		 * exception was thrown.
		 */
		public int resultCode;
		public String response;
		/**
		 * The encrypted new password built in changePasswordButton.
		 */
		public String requestData;

		public PasswordChangeTask(String requestData) {
			this.requestData = requestData;
		}

		@Override
		public void run() {
			// Created before the try block so the catch can attach the exception to it.
			Message message = new Message();
			try {
				String response = DeviceUtils.updatePassword(requestData);
				// Example: "OK:done" gives code 100 and text "done"; "NO:bad" gives 400 and "bad".
				// Any reply shorter than three characters makes substring(3) throw, which the
				// catch turns into code -1.
				if (response.length() >= 2 && "OK".equals(response.substring(0, 2))) {
					resultCode = 100;
					this.response = response.substring(3);
				} else {
					resultCode = 400;
					this.response = response.substring(3);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				Logger.e(getTag(), exception);
				// The exception object travels in obj so the handler can tell a RequestException
				// from other failures.
				message.obj = exception;
				resultCode = -1;
				this.response = exception.getMessage();
			}
			message.arg1 = resultCode;
			Bundle data = new Bundle();
			data.putString("response", this.response);
			message.setData(data);
			// The handler was built on the main thread, so handleMessage runs there and may touch
			// views.
			handler.sendMessage(message);
		}
	}

	public class ResultHandler extends Handler {
		public WeakReference<ChangePasswordActivity> activityRef;

		public ResultHandler(ChangePasswordActivity activity) {
			activityRef = new WeakReference<ChangePasswordActivity>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			// The activity is held weakly, and results are dropped if it is gone or already
			// finishing.
			ChangePasswordActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// 恢复可提交状态
			activity.canSubmit = true;
			String response;
			try {
				response = message.getData().getString("response");
				switch (message.arg1) {
					case -1: {
						if (message.obj instanceof RequestException) {
							loadingImage.setVisibility(View.GONE);
							RequestException ex = (RequestException) message.obj;
							ex.makeToast(activity);
						} else {
							loadingImage.setVisibility(View.GONE);
							Toast.makeText(activity, R.string.app_run_code_error,
									Toast.LENGTH_LONG).show();
						}
						break;
					}
					case 100: {
						loadingImage.setVisibility(View.GONE);
						//修改成功后保存加密后的新密码
						String userPassword = CipherUtils.encrypt(activity.getNewPasswordEdit().getText().toString().trim());
						//存入全局变量
						AppContext.password = userPassword;
						//存入偏好设置
						SharedPreferences sharedPreferences = PreferenceUtils.getPreferences(activity);
						sharedPreferences.edit().putString("USER_PASSWORD", userPassword).commit();
						sharedPreferences.edit().putString("USER_PASSWORD", "0").commit();
						SharedPreferences SP = PreferenceUtils.getPreferences(activity);
						HashMap<String, LoginInfo> map = HistoryStore.parse(SP.getString("LOGIN_INFO", "[]"));
						// The history key is companyId + "," + userName. If there is no entry for
						// it, get returns null, the next call throws, and the outer catch hides
						// the loading image and logs the error.
						LoginInfo loginInfo = map.get(AppContext.companyId + "," + AppContext.userName);
						loginInfo.setUserPwd(userPassword);
						loginInfo.setUserPwd("0");
						map.put(AppContext.companyId + "," + AppContext.userName, loginInfo);
						SP.edit().putString("LOGIN_INFO", HistoryStore.toJson(map)).commit();

						// Keeps the account comparison in onKeyDown and changePwdBack in step with
						// the updated AppContext.
						activity.account = AppContext.userName;
						activity.savedPassword = AppContext.password;
						Toast.makeText(activity, "密码修改成功", Toast.LENGTH_LONG).show();

						//重置缓存
						app.resetCaches();
						Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
						//清除登录界面之上的界面
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("logout", true);
						startActivity(intent);
						finish();
						break;
					}
					case 400: {
						// The text after the three-character prefix of the reply is shown as the
						// failure message.
						loadingImage.setVisibility(View.GONE);
						//修改失败，提示返回的信息
						Toast.makeText(activity, response,
								Toast.LENGTH_LONG).show();
						break;
					}
					default: {
						// Any other code only hides the loading image.
						loadingImage.setVisibility(View.GONE);
						break;
					}
				}
			} catch (Exception ex) {
				// Any exception thrown while handling the result still hides the loading image, so
				// the screen does not stay in the loading state.
				loadingImage.setVisibility(View.GONE);
				ex.printStackTrace();
				Logger.e(getTag(), ex);
			}
		}
	}


	@Override
	public void onDestroy() {


		super.onDestroy();
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same rule as changePwdBack. The method returns false for every key,
		// including after it has finished the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (account.equals(savedPassword) || CipherUtils.encrypt(account).equals(savedPassword)) {
				if (forcedChange) {
					ActivityStack.getInstance().finishActivity(this);
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
		return false;
	}


	/**
	 * Returns true for null or empty input, so callers must check emptiness and length themselves;
	 * the pattern is compiled again on every call.
	 */
	public final boolean isPasswordFormatValid(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return true;
		} else {
			Pattern pattern = Pattern.compile(passwordPattern);
			Matcher matcher = pattern.matcher(target);
			if (!matcher.matches()) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 对密码显示事件进行绑定
	 */
	public void bindPasswordToggle(EditText edit, ImageView visible) {
		// Only controls whether the eye icon is shown; the validity watchers are registered
		// separately in onCreate.
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if ("".equals(s)) {
					visible.setVisibility(View.GONE);
				} else {
					visible.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The Editable is converted to a String before comparing, so an empty field hides
				// the icon.
				if ("".equals(s.toString())) {
					visible.setVisibility(View.GONE);


				} else {
					visible.setVisibility(View.VISIBLE);
				}
			}
		});
		visible.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Switches between plain and masked display of this field and updates the icon to
				// match.
				if (!isPasswordVisible()) {
					edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// Moves the cursor to the end after the transformation change so typing
					// continues after the existing text.
					edit.setSelection(edit.getText().length());
					visible.setImageResource(R.drawable.password_show);
					setPasswordVisible(true);
				} else {
					edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edit.setSelection(edit.getText().length());
					visible.setImageResource(R.drawable.password_hide);
					setPasswordVisible(false);
				}
			}
		});
	}


	public EditText getConfirmPasswordEdit() {
		return confirmPasswordEdit;
	}

	public EditText getNewPasswordEdit() {
		return newPasswordEdit;
	}

	public void setCanSubmit(Boolean canSubmit) {
		this.canSubmit = canSubmit;
	}

	public boolean isPasswordVisible() {
		return passwordVisible;
	}

	public void setPasswordVisible(boolean passwordVisible) {
		this.passwordVisible = passwordVisible;
	}

	public boolean isPasswordsMatch() {
		return passwordsMatch;
	}

	public void setPasswordsMatch(boolean passwordsMatch) {
		this.passwordsMatch = passwordsMatch;
	}

	public boolean isNewPasswordValid() {
		return newPasswordValid;
	}

	public void setNewPasswordValid(boolean newPasswordValid) {
		this.newPasswordValid = newPasswordValid;
	}

	public EditText getOldPasswordEdit() {
		return oldPasswordEdit;
	}

	public boolean isOldPasswordValid() {
		return oldPasswordValid;
	}

	public void setOldPasswordValid(boolean oldPasswordValid) {
		this.oldPasswordValid = oldPasswordValid;
	}


	protected String getTag() {
		return tag;
	}

	public Button getChangeButton() {
		return changeButton;
	}


}
