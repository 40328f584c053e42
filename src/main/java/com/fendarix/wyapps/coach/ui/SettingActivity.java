/*
 * Shows the settings screen. On creation it writes a bundled drawable to a shared PNG path, shows
 * or hides a headline badge from a stored flag, and wires a button to the multi-account screen.
 * Methods taking a View each start one screen, except back, which finishes the activity, and
 * logout. Opening the headline or data aggregation screens hides the badge. Logout runs through a
 * bottom popup: confirming shows a progress dialog, resets application caches on the executor, and
 * one second later opens login and finishes; while the popup shows, the window is dimmed and the
 * activity swallows every touch.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ActivityStack;
import unnamed.ConfigCache;
import unnamed.MessageDialog;
import unnamed.PreferenceUtils;
import unnamed.TaskExecutor;

public class SettingActivity extends BaseActivity {
	public final String TAG = SettingActivity.class.getSimpleName();
	public TextView headlineMsg;
	/**
	 * headlineNew is the stored isNewHeadline flag as read in onCreate, and dataSummaryEnabled is
	 * the enableDataSummary config flag, which defaults to false.
	 */
	public boolean headlineNew = false, dataSummaryEnabled;
	public SharedPreferences preferences;
	/**
	 * Static, so the written PNG path can be read without an instance; it becomes null whenever
	 * writing the image throws.
	 */
	public static String shareImagePath;
	public TaskExecutor threadPool = new TaskExecutor();
	public Handler handler;
	/**
	 * Stays null until logout is first tapped; dispatchTouchEvent checks it to decide whether to
	 * block touches.
	 */
	public PopupWindow popupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_setting_activity);

		// Any failure is caught inside, so the screen still builds and only shareImagePath ends up
		// null.
		saveShareImage();

        headlineMsg = findViewById(R.id.new_headline_msg);

		handler = new Handler();

        preferences = PreferenceUtils.getPreferences(this);
        headlineNew = preferences.getBoolean("isNewHeadline", false);
		if (headlineNew) {
			headlineMsg.setVisibility(View.VISIBLE);
		} else {
			headlineMsg.setVisibility(View.GONE);
		}

		dataSummaryEnabled = ConfigCache.getConfigFlag("enableDataSummary", false);

        TextView change = (TextView) findViewById(R.id.change);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, MultiAccountActivity.class);
                startActivity(intent);
            }
        });
	}

	/**
	 * Builds the path from the default folder's path plus share_ic.png, creates the file if it is
	 * missing, then overwrites it with the student_ic drawable compressed as PNG, a lossless
	 * format that ignores the quality of 100. Any Throwable, such as a failed decode or I/O error,
	 * is printed and leaves shareImagePath null.
	 */
	public final void saveShareImage() {
		try {
			shareImagePath = ActivityStack.getInstance().getFolderPath(ActivityStack.getInstance().getDefaultFolder()) + "share_ic.png";
			File f = new File(shareImagePath);
			if (!f.exists()) {
				f.createNewFile();
			}
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.student_ic);
			FileOutputStream fos = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Throwable e) {
			e.printStackTrace();
			shareImagePath = null;
		}
	}




    public void settingPoster(View view) {
        Intent intent = new Intent(SettingActivity.this, PosterActivity.class);
        startActivity(intent);
    }

	public void imageHeadLine(View view) {
		// A missing or empty examReserveUrl falls back to the built-in address.
		String url = ConfigCache.getConfigValue("examReserveUrl", "");
		if ("".equals(url)) {
			url = "http://fj.122.gov.cn/drv/apply/v201705/mainbd/index";
		}
		headlineMsg.setVisibility(View.GONE);

        Intent intent = new Intent(this, HeadlineNewsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isMain", true);
        startActivity(intent);
    }

	public void settingAboutBackBtn(View view) {
		finish();
	}

	public void settingAboutLogout(View view) {
		LayoutInflater inflater = LayoutInflater.from(SettingActivity.this);
		View contentView = inflater.inflate(R.layout.popup_window_tool_tip_box_buttom, null);
		// The final true makes the popup focusable at construction; setFocusable(false) below
		// overrides it before it is shown.
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		// Half opacity while the popup is up; onDismiss restores it to 1.0.
		darkenBackground(0.5f);

		TextView cancel = (TextView) contentView.findViewById(R.id.close);
		TextView sure = (TextView) contentView.findViewById(R.id.sure);
		TextView message = (TextView) contentView.findViewById(R.id.message);

		message.setText("确定要注销吗?");
		sure.setTextColor(Color.RED);
		sure.setText("注销");
		cancel.setText("取消");

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first runs onDismiss, which restores full window opacity before the
				// progress dialog appears.
				popupWindow.dismiss();
				MessageDialog dd = new MessageDialog(SettingActivity.this, "正在注销 ......", SettingActivity.this);
				dd.show();

				CoachApplication outApplication = (CoachApplication) SettingActivity.this.getApplication();
				// The cache reset runs off the UI thread on the executor's pool; the navigation
				// below is scheduled by time alone.
				threadPool.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						outApplication.resetCaches();
					}
				});
				// this::goToLogin is the anonymous listener's own private method, posted on the
				// handler created in onCreate.
				handler.postDelayed(this::goToLogin, 1000);
			}

			private void goToLogin() {
				Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
				// CLEAR_TOP removes activities above an existing LoginActivity in the task, and
				// logout=true goes to the login screen as an extra.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("logout", true);
				startActivity(intent);
				SettingActivity.this.finish();
			}
		});

		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(true);

		//设置PopupWindow的背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		//设置PopupWindow显示在底部
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		// Set after showing, but it still runs on any later dismissal: cancel, confirm or an
		// outside touch.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1.0f);
			}
		});
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the popup go on handling the event after an outside touch
				// has dismissed it.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});

	}
    /**
     * Sets the activity window's own alpha, so 0.5 makes the whole screen translucent and 1.0
     * restores it; FLAG_DIM_BEHIND is added on each call.
     */
    public final void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	public void settingAboutSigned(View view) {
		Intent intent = new Intent(this, StudentStockActivity.class);
        startActivity(intent);
	}

	public void settingAboutWage(View view) {
		Intent intent = new Intent(this, WageListActivity.class);
		startActivity(intent);
	}

	public void settingAboutPersonelInfo(View view) {

		Intent intent = new Intent(this, VoiceAnnouncementsActivity.class);
		startActivity(intent);
	}

	public void aboutUs(View view) {
		Intent i = new Intent(this, StudentActivity.class);
		i.putExtra("isgraduation", true);
		i.putExtra("isAdvancedsearch", true);
		startActivity(i);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes every touch so views behind the popup cannot be tapped; the
		// popup is its own window and gets its events separately.
		if (popupWindow != null && popupWindow.isShowing()) {
			// 弹窗显示时拦截所有触摸事件
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
	// 手机设置
	public void phoneIsOpen(View view) {

		Intent intent = new Intent(SettingActivity.this, AppSetting.class);
		startActivity(intent);
	}

	// 学练记录
	public void settingAboutExamHistory(View view) {
		Intent intent = new Intent(this, TheoryExamHistoryActivity.class);
		startActivity(intent);
	}
	// 数据汇总
	public void dateAggregation(View view) {
		Intent intent = new Intent(this, CarAmountActivity.class);
		startActivity(intent);
		// Hides the badge, as imageHeadLine does.
		headlineMsg.setVisibility(View.GONE);
	}

}
