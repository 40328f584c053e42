/*
 * Password recovery screen for a coach account: the user picks a school and enters a real name, ID
 * card number and mobile number, and after local format checks must pass a slider image puzzle
 * before anything is sent. The sure text and the find button run the same read-then-validate path,
 * and only a passed puzzle calls success(), which builds a PasswordRequest and sends it through
 * ApiRequest with request id 4097. The reply comes back through the ThreadCallback methods, which
 * hide the progress bar and either close the screen or show the error. Choosing a school sets the
 * school field's text, and its watcher resolves the school code and updates the shared AppContext
 * school URL and company id.
 */
package com.fendarix.wyapps.coach.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.IdentityType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.CustomEditText;
import com.fendarix.wyapps.coach.widget.VerifyView;

import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiRequest;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.PasswordRequest;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.School;
import unnamed.SchoolManager;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class GetPasswordActivity extends BaseActivity implements ThreadCallback {

	private String TAG = GetPasswordActivity.class.getSimpleName();

	private TextView school, sure;
	private CustomEditText name, idNumber, phoneNumber;
	private ProgressBar progressBar;
	private ImageView back;
	private Button findButton;
	
	private Handler handler;
	private SharedPreferences share;
	private School schoolInfoClass;

	private String schoolName;
	private String schoolCode;
	private String nickName;
	private String cardNumber;
	private String mobile;

	/**
	 * Name rule: two or more Latin letters, CJK ideographs (U+4E00 to U+9FA5), middle dots or
	 * ideographic enumeration commas; Matcher.matches() requires the whole string to fit, so no
	 * trailing anchor is needed.
	 */
	private String checkName = "^[a-zA-Z\u4e00-\u9fa5\u00b7\u3001]{2,}";
	/**
	 * Mobile rule: 11 digits in all, a 1 followed by an allowed second and third digit and then
	 * eight more digits; e.g. 13812345678 passes, while 12012345678 fails on its second digit.
	 */
	private String checkPhone = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
	/**
	 * ID rule with two alternatives: an 18-character number (six digits not starting with 0, a
	 * year beginning 18, 19 or 20, month, day, three digits and a final digit or X) or a 15-digit
	 * number with a two-digit year; checkTextViewValue checks the length before this pattern.
	 */
	private String checkOtherId = "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}([0-9]|X|x)$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";

	private PopupWindow verificationPopupWindow;
	/**
	 * Starts true and is set back to true after each release; down or move events on the slider,
	 * or uneven slider steps, clear it, and a release that finds it still true counts as a failed
	 * try.
	 */
	private boolean checkRobot = true;
	/**
	 * Outcome of the last slider release, set in the seek bar's touch listener from
	 * VerifyView.isInRange and read when the SeekBar reports the drag has stopped.
	 */
	private boolean successfulVerification = false;
	private int[] verification_pictures = { R.drawable.verification_picture0,
			R.drawable.verification_picture1, R.drawable.verification_picture2,
			R.drawable.verification_picture3, R.drawable.verification_picture4,
			R.drawable.verification_picture5 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_password);

		// The views must be found before listeners are attached to them, and the handler must
		// exist before the puzzle listeners post delayed work to it.
		initParam();
		setFindView();
		setAllClick();
		getSchoolName();
		setSchoolTextChange();

	}

	private void initParam() {
		handler = new Handler();
	}

	private void setAllClick() {
		setBackClick();
		setSureClick();
		setSchoolTextClick();
		setFindButtonClick();
	}

	private void setFindView() {
		school = (TextView) this.findViewById(R.id.school_edit);
		name = (CustomEditText) this.findViewById(R.id.name_edit);
		idNumber = (CustomEditText) this.findViewById(R.id.number_edit);
		phoneNumber = (CustomEditText) this.findViewById(R.id.phone_edit);
		sure = (TextView) this.findViewById(R.id.sure);
		back = (ImageView) this.findViewById(R.id.student_info_backbtn);
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		findButton = (Button) this.findViewById(R.id.find_button);

	}

	/**
	 * Preloads schoolName from the stored company id: when the SchoolManager list is empty it
	 * falls back to the saved SCHOOL_NAME string, and nothing is set if no company id was stored;
	 * getTextViewValue later overwrites schoolName from the field.
	 */
	private void getSchoolName() {
		share = PreferenceUtils.getPreferences(this);
		String schoolInfo = share.getString("companyId", "");

		if (StringUtils.isNotEmpty(schoolInfo)) {
			if (SchoolManager.getSchools(this).size() == 0) {
				schoolName = share.getString("SCHOOL_NAME", "");
			} else {
				schoolName = SchoolManager.getSchoolName(schoolInfo, this);
			}
		}
	}

	private void setBackClick() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetPasswordActivity.this.finish();
			}
		});
	}

	private void setSchoolTextChange() {
		school.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(
					CharSequence s,
					int start,
					int count,
					int after) {
			}

			// Runs on every change of the school field, including the setText done in
			// onActivityResult, so the code is resolved as soon as a school is picked.
			@Override
			public void afterTextChanged(Editable s) {
				getSchoolCode();
			}
		});
	}

	/**
	 * 判断code是否存在
	 */
	private void getSchoolCode() {
		// Looks for a school whose name equals the field text exactly; a match updates schoolCode
		// and the global AppContext URL and company id, while no match leaves the previous
		// schoolCode in place. Any exception raised during the lookup is logged and ignored.
		try {
			String schoolName = school.getText().toString();
			if (SchoolManager.getSchools(this)==null) return;
			for (School schoolInfo : SchoolManager.getSchools(this)) {
				if (schoolInfo.getSchoolName().equals(schoolName)) {
					schoolInfoClass = schoolInfo;
					this.schoolName = schoolInfoClass.getSchoolName();
					if (!schoolInfoClass.getSchoolUrl().equals(AppContext.schoolUrl)) {
						AppContext.schoolUrl = schoolInfoClass.getSchoolUrl();
					}
					schoolCode = schoolInfoClass.getSchoolCode();
					AppContext.companyId = schoolInfoClass.getSchoolCode();
					break;
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	private void setSchoolTextClick() {
		school.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GetPasswordActivity.this,
						ChoiceSchoolActivity.class);
				// Request code 0 is the one onActivityResult checks for.
				startActivityForResult(intent, 0);
			}
		});
	}

	private void setSureClick() {
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.hideSoftInput(GetPasswordActivity.this);
				getTextViewValue();
				if (checkTextViewValue()) {
					showVerificationPopup(v);
				}
			}
		});
	}

	private void setFindButtonClick() {
		findButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.hideSoftInput(GetPasswordActivity.this);
				getTextViewValue();
				if (checkTextViewValue()) {
					showVerificationPopup(v);
				}
			}
		});
	}

	/**
	 * Snapshots all four fields into the members that checkTextViewValue reads and success()
	 * sends, so edits made after this point are not sent.
	 */
	private void getTextViewValue() {
		schoolName = school.getText().toString();
		nickName = name.getText().toString();
		cardNumber = idNumber.getText().toString();
		mobile = phoneNumber.getText().toString();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which is shown as a message:
	 * empty fields first, then the name and phone patterns, then ID length (15 or 18) and the ID
	 * pattern; true is returned only when every check passes.
	 */
	private boolean checkTextViewValue() {
		if (schoolName.length() == 0) {
			errorMessages("请选择驾校");
		} else if (nickName.length() == 0) {
			errorMessages("请输入真实姓名");
		} else if (cardNumber.length() == 0) {
			errorMessages("请输入身份证号");
		} else if (mobile.length() == 0) {
			errorMessages("请输入电话号码");
		} else if (checkString(nickName, checkName)) {
			errorMessages("请输入真实姓名");
		} else if (checkString(mobile, checkPhone)) {
			errorMessages("请输入有效的手机号码");
		} else if (cardNumber.length() != 15 && cardNumber.length() != 18) {
			errorMessages("请输入正确的身份证号码");
		} else if (checkString(cardNumber, checkOtherId)) {
			errorMessages("请输入正确的身份证号码");
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Returns true when the text is invalid, meaning empty input or a whole-string mismatch
	 * against the rule, so callers treat true as an error.
	 */
	private boolean checkString(CharSequence charSequence, String rule) {
		if (TextUtils.isEmpty(charSequence))
			return true;
		Pattern pattern = Pattern.compile(rule);
		Matcher matcher = pattern.matcher(charSequence);
		return !matcher.matches();
	}

	private void errorMessages(String errorMessages) {
		MessageUtils.show(GetPasswordActivity.this, errorMessages);
	}

	/**
	 * Opens the slider puzzle in a centred popup and dims the activity; a try passes only when the
	 * slider is released with the piece within 0.05 of its target and checkRobot has been cleared
	 * during the gesture. A failure shows a toast and after 500 ms loads a new picture and resets
	 * the puzzle; a success dismisses the popup after 300 ms and sends the request.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void showVerificationPopup(View parentView) {
		View verificationLayout = LayoutInflater.from(GetPasswordActivity.this)
				.inflate(R.layout.popup_verification, null);
		verificationPopupWindow = new PopupWindow(verificationLayout,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		darkenBackground(0.5f);

		final VerifyView verifyView = (VerifyView) verificationLayout
				.findViewById(R.id.verify_view);
		final SeekBar seekBar = (SeekBar) verificationLayout
				.findViewById(R.id.seek_bar);
		ImageView close = (ImageView) verificationLayout
				.findViewById(R.id.close);

		// Random.nextInt() % 5 ranges from -4 to 4, so negating the negative values gives an index
		// from 0 to 4.
		int image_number = (new Random().nextInt()) % 5;
		if (image_number < 0) {
			image_number = -image_number;
		}
		verifyView.setImageBitmap(BitmapFactory.decodeResource(
				this.getResources(), verification_pictures[image_number]));

		// With a maximum of 10000, progress * 0.0001 maps the slider onto 0.0 to 1.0 for
		// VerifyView, e.g. 2500 gives 0.25.
		seekBar.setMax(10000);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private int lastProgress;
			private int initialDiff;
			private int curDiff;
			private boolean firstChange = true;
			private boolean autoScrolling = false;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				verifyView.setMove(progress * 0.0001);
				// 判断是否有自动滚动
				if (!autoScrolling) {
					// The first step after a drag starts sets the baseline step size, and any
					// later step of a different size clears checkRobot; e.g. steps of 40, 40, 40
					// leave it set, while 40 then 55 clears it.
					if (firstChange) {
						firstChange = false;
						initialDiff = Math.abs(progress - lastProgress);
					} else {
						curDiff = Math.abs(progress - lastProgress);
						if (curDiff != initialDiff) {
							setCheckRobot(false);
						}
					}
				}
				// Updated even during the animated return, so the next step is measured from the
				// slider's actual position.
				lastProgress = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// A new drag turns the step check back on after the return animation switched it
				// off.
				autoScrolling = false;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Resets the baseline for the next drag. The touch listener sees ACTION_UP before
				// the SeekBar reports the stop, so successfulVerification is already current here;
				// a failed release animates the slider back and turns off the step check
				// meanwhile.
				firstChange = true;
				if (!isSuccessfulVerification()) {
					// 确保回去会导致滑块留在未验证状态
					setAnimation(seekBar, lastProgress);
					autoScrolling = true;
				}
			}
		});

		seekBar.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Any non-release event such as a down or move clears checkRobot, so a release
				// that arrives with no preceding down or move events fails.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					checkRobot = false;
				} else {
					if (verifyView.isInRange(0.05)) {
						successfulVerification = true;
					} else {
						successfulVerification = false;
					}
					// Fails when the piece is outside the 0.05 range or when checkRobot was never
					// cleared during this gesture.
					if (!successfulVerification || checkRobot) {
						ToastUtils.show(GetPasswordActivity.this, "验证失败");
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								int image_number = (new Random().nextInt()) % 5;
								if (image_number < 0) {
									image_number = -image_number;
								}
								verifyView.setImageBitmap(BitmapFactory
										.decodeResource(
												GetPasswordActivity.this
														.getResources(),
												verification_pictures[image_number]));
								verifyView.reset();
							}
						}, 500);
					} else {
						// success code
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								verificationPopupWindow.dismiss();
								success();
							}
						}, 300);
					}
					// Re-armed for the next gesture whatever the outcome.
					checkRobot = true;
				}
				// Returning false lets the SeekBar still handle the event and move its thumb.
				return false;
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verificationPopupWindow.dismiss();
			}
		});
		// The popup does not take focus; dispatchTouchEvent also swallows touches on the activity
		// while the popup is shown.
		verificationPopupWindow.setFocusable(false);
		verificationPopupWindow.setOutsideTouchable(false);
		verificationPopupWindow.setTouchable(true);
		// Restores full brightness whichever way the popup is closed, by the close icon or after a
		// success.
		verificationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1.0f);
			}

		});
		verificationPopupWindow.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.shape_bg));
		verificationPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	// 控制整个界面的背景明暗，取值为0-1
	private void darkenBackground(Float bgcolor) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgcolor;
		// Dim-behind is only added for values below 1; passing 1.0 clears it so the window returns
		// to normal.
		if (bgcolor == 1) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		getWindow().setAttributes(lp);
	}

	// 记录当前机器人检测的状态
	private void setCheckRobot(boolean checkRobot) {
		this.checkRobot = checkRobot;
	}

	private boolean isSuccessfulVerification() {
		return successfulVerification;
	}

	// 使seekbar返回正常状态
	private void setAnimation(final SeekBar seekBar, int lastProgress) {
		// Animates progress from the release position down to 10 over 500 ms; each setProgress
		// fires onProgressChanged, which moves the puzzle piece back along with it.
		ValueAnimator animator = ValueAnimator.ofInt(lastProgress, 10);
		animator.setDuration(500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentValue = (Integer) animation.getAnimatedValue();
				seekBar.setProgress(currentValue);
			}
		});
		animator.start();
	}

	/**
	 * Sends the snapshotted field values plus the coach identity code and the resolved schoolCode;
	 * id 4097 links the reply to onCallbackFromThread. The progress bar stays visible until one of
	 * the callbacks hides it.
	 */
	private void success() {
		progressBar.setVisibility(View.VISIBLE);
		PasswordRequest passwordRequest = new PasswordRequest();
		passwordRequest.setNickName(nickName);
		passwordRequest.setCardNumber(cardNumber);
		passwordRequest.setMobile(mobile);
		passwordRequest.setUserType(IdentityType.COACH.getCode());
		passwordRequest.setCompanyId(schoolCode);

		// Sets the default key only when none is set, before the request that is signed with it.
		if (StringUtils.isEmpty2(AppContext.dynamicKey)) {
			AppContext.dynamicKey = "15382674";
		}
		ApiRequest.executeWithOptionAndParams(this, this,
				4097, false,
				passwordRequest);
	}

	@Override
	public void onCallbackFromThread(int id, Map<String, String> requestParam,
			PageResult result) {
		// Only the password request id is handled: the first result item is read as a string, a
		// reply starting with OK is shown and closes the screen, and anything else is shown after
		// a failure prefix.
		if (id == 4097) {
			String requestResult = (String) result.getItems().get(0);
			if (requestResult.length()>=2 && "OK".equals(requestResult.substring(0, 2))) {
				Toast.makeText(GetPasswordActivity.this, requestResult,
						Toast.LENGTH_LONG).show();
				GetPasswordActivity.this.finish();
			} else {
				Toast.makeText(GetPasswordActivity.this, "获取密码失败"+requestResult,
						Toast.LENGTH_LONG).show();
			}
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int id,
			Map<String, String> requestParam, RequestException ex) {
		// Runs for any failed request id and shows the exception message after an error prefix.
		String errorMessage = "错误" + ex.getMessage();
		progressBar.setVisibility(View.GONE);
		errorMessages(errorMessage);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	       // While the puzzle popup is up, every touch on the activity window is consumed here, so
	       // the form underneath cannot be used; the popup's own window still receives its
	       // touches.
	       if(verificationPopupWindow!=null && verificationPopupWindow.isShowing()) {
	            return true;
	        } else {
	            return super.dispatchTouchEvent(ev);
	        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the school picker's request code 0 with result code 0 and non-null data fills the
		// field; setText then triggers the watcher that resolves the school code.
		if (requestCode == 0 && resultCode == 0 && data != null) {
			school.setText(data.getStringExtra("SCHOOL_NAME"));
		}
	}

}
