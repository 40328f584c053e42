/*
 * Shows six poster templates and opens the poster editor with the user's name, school, phone
 * numbers and a title picked by the template tapped. For user type 3, onCreate requests the
 * employee record with request code 36. onCallbackFromThread keeps the first result and stores its
 * WeChat QR code as the application session token. The "more" button opens a dimmed menu with
 * three routes: a settings popup that toggles a stored "yesorno" flag, a storage-permission check
 * that leads to PosterMoreActivity, and a QR-upload screen whose result refreshes that token. Each
 * popup darkens the window on opening and its dismiss listener sets alpha back to 1.0.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.hr.domain.Employee;
import com.dravofen.tm.hr.domain.WorkStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.LoginResponse;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;

public class PosterActivity extends BaseActivity implements View.OnClickListener,ThreadCallback{
	/**
	 * Used as the log tag when the denied-permission toast fails.
	 */
	private final String TAG = PosterActivity.class.getSimpleName();
	
	private ImageView more;
	private Employee mEmployee;
	private HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Loaded from the "isautomatic" preferences in onCreate and flipped by the settings popup,
     * which writes it back under "yesorno".
     */
    private boolean yesOrNo; // 定义一个全局变量
	/**
	 * The preferences file that holds the "yesorno" flag; it is opened with mode 0, which is
	 * MODE_PRIVATE.
	 */
	private SharedPreferences isAutomatic;
	/**
	 * Fixed once in onCreate; onClick uses it to choose between the application account and the
	 * login response as the source of name and phone.
	 */
	private boolean isCoach;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster);
		// isCoach is true only when userType is 3, the same test that decides below whether the
		// employee record is fetched.
		isCoach = 3 == AppContext.userType;
		coachApplication=(CoachApplication) getApplication(); // 获取全局变量
		isAutomatic = getSharedPreferences("isautomatic", 0);
        // With nothing stored yet, the flag defaults to true, so the settings switch first shows
        // as on.
        yesOrNo = isAutomatic.getBoolean("yesorno", true); // 开始自动
		more = (ImageView) findViewById(R.id.poster_more);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//popupWindow
				showMenu(v);
			}
		});
		// The employee lookup uses the login user name as account and Normal status, under request
		// code 36. The reply arrives in onCallbackFromThread, which checks the same code. For
		// other user types no request is made, so mEmployee stays null.
		if (3 == AppContext.userType) {
			Employee object = new Employee();
			object.setSysAccount(AppContext.userName);
			object.setStatus(WorkStatus.Normal);
			// 发送远程请求
			ApiRequest.executeWithOptionAndParams(this, this, 36, false, object);
		}
		initView();
	}
	
	/**
	 * 设置背景透明度
	 * @param alpha 透明度值
	 */
	private void darkenBackground(Float alpha) {
		 WindowManager.LayoutParams lp = getWindow().getAttributes();
	     lp.alpha = alpha;
	     // 这句代码生效
	     getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	     getWindow().setAttributes(lp);
	}
	
	/**
	 * 初始化海报样式控件
	 */
	private void initView() {
		// All six templates share this activity's onClick(View), which tells them apart by view
		// id.
		LinearLayout poster_one = (LinearLayout)findViewById(R.id.poster_one);
		LinearLayout poster_two = (LinearLayout)findViewById(R.id.poster_two);
		LinearLayout poster_three = (LinearLayout)findViewById(R.id.poster_three);
		LinearLayout poster_four = (LinearLayout)findViewById(R.id.poster_four);
		LinearLayout poster_five = (LinearLayout)findViewById(R.id.poster_five);
		LinearLayout poster_six = (LinearLayout)findViewById(R.id.poster_six);
		poster_one.setOnClickListener(this);
		poster_two.setOnClickListener(this);
		poster_three.setOnClickListener(this);
		poster_four.setOnClickListener(this);
		poster_five.setOnClickListener(this);
		poster_six.setOnClickListener(this);
	}
	
	/**
	 * 显示popupWindow
	 * @param anchor
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void showMenu(final View anchor) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_poster_menu, null);
		LinearLayout share = (LinearLayout)popupView.findViewById(R.id.share);
		LinearLayout save = (LinearLayout)popupView.findViewById(R.id.save);
		LinearLayout size = (LinearLayout)popupView.findViewById(R.id.size);
		LinearLayout insertPicture = (LinearLayout)popupView.findViewById(R.id.insert_picture);
		LinearLayout insertText = (LinearLayout)popupView.findViewById(R.id.insert_text);
		LinearLayout posterColor = (LinearLayout)popupView.findViewById(R.id.poster_color);
		ImageView iv1 = (ImageView)popupView.findViewById(R.id.imageView1);
		ImageView iv2 = (ImageView)popupView.findViewById(R.id.imageView2);
		ImageView iv3 = (ImageView)popupView.findViewById(R.id.imageView3);
		TextView tv1 = (TextView)popupView.findViewById(R.id.share_text);
		TextView tv2 = (TextView)popupView.findViewById(R.id.save_text);
		TextView tv3 = (TextView)popupView.findViewById(R.id.text_enlarge);
		TextView line1 = (TextView)popupView.findViewById(R.id.insert_picture_line);
		TextView line2 = (TextView)popupView.findViewById(R.id.insert_text_line);
		TextView line3 = (TextView)popupView.findViewById(R.id.poster_color_line);
		iv1.setImageResource(R.drawable.setting);
		tv1.setText("设置");
		tv2.setText("更多海报");
		iv3.setImageResource(R.drawable.qr_code_upload);
		tv3.setText("上传二维码");
		insertPicture.setVisibility(View.GONE);
		insertText.setVisibility(View.GONE);
		posterColor.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
		final PopupWindow popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// Dims before the popup is shown; the dismiss listener set after showAsDropDown restores
		// full brightness.
		darkenBackground(0.8f);
		
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}

				return false;
			}
		});
		
		// The menu is dismissed first so it is closed before the settings popup opens over the
		// same anchor.
		share.setOnClickListener(v -> {
			popupWindow.dismiss();
			showPopup(anchor);
		});
		save.setOnClickListener(v -> {
			popupWindow.dismiss();
			checkPermission(PosterActivity.this);
		});
		size.setOnClickListener(v -> {
			popupWindow.dismiss();
			// The user name (USER_NAME) is passed as the account, and shouldGetInfo asks the next
			// screen to load the employee data itself.
			String phone = PreferenceUtils.getPreferences(PosterActivity.this).getString("USER_NAME", "");
			Employee employee = new Employee();
			employee.setSysAccount(phone);
			Intent intent = new Intent(PosterActivity.this, PersonalInfoBuildCaptureActivity.class);
			intent.putExtra("employee", employee);
			intent.putExtra("shouldGetInfo", true);
			// Request code 0 is the one onActivityResult checks to take back the employee with the
			// uploaded QR code.
			startActivityForResult(intent, 0);
		});
		// mEmployee is null until the code-36 lookup returns a record, and always for non-coach
		// users. setOnClickListener made the item clickable, so this line must run after it to
		// disable the item.
		if (mEmployee == null) {
			size.setClickable(false);
		}
		//设置背景,只有设置了背景和animation之后，setOutsideTouchable(true)才会有效
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
		popupWindow.setOnDismissListener(() -> darkenBackground(Float.valueOf("1.0f")));
		//设置点击事件,注意如果消费掉事件，则其他东西会点不了
		popupWindow.setTouchInterceptor((v, event) -> {
			if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
				popupWindow.dismiss();
			}
			return false;
		});
	}
	
	/**
	 * Storage read and write permissions, both requested before PosterMoreActivity opens.
	 */
	private String[] permissionArray = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
	/**
	 * 检查是否开启了相关权限
	 * @param context
	 */
	private void checkPermission(Context context) {
		if (Build.VERSION.SDK_INT>=23) {
			AndPermission
			.with(context)
			.runtime()
			.permission(permissionArray)
			.rationale(new Rationale<List<String>>() {

				@Override
				public void showRationale(Context context, List<String> data, RequestExecutor executor) {
					Dialog loadingDialog;

					//计算屏幕宽度
					WindowManager windowManager = getWindowManager();
					Display display = windowManager.getDefaultDisplay();
					DisplayMetrics dm = new DisplayMetrics();
					display.getMetrics(dm);
					int width = dm.widthPixels;

					loadingDialog= new AlertDialog.Builder(context).create();
					View v = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);

					//设置加载信息
					TextView sure = (TextView) v.findViewById(R.id.float_window_sure);
					TextView cancel = (TextView) v.findViewById(R.id.float_window_cancel);
					TextView context1 = (TextView) v.findViewById(R.id.float_window_text);
					context1.setText("应用将申请以下权限用于保存海报" + "\n[存储空间访问权限]");

					sure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// execute() continues the pending permission request and cancel()
							// below abandons it; both then close the rationale dialog.
							executor.execute();
							loadingDialog.dismiss();
						}
					});
					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							executor.cancel();
							loadingDialog.dismiss();
						}
					});
					// The layout and size are applied after show(), so the custom view replaces
					// the content the dialog installs when it is first shown.
					loadingDialog.show();
					loadingDialog.setCanceledOnTouchOutside(false);

					Window window = loadingDialog.getWindow();
					WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
					// The dialog is 85% of the screen width; on a 1080-pixel-wide screen that is
					// (int)(1080*0.85) = 918 pixels.
					lp.width = (int) (width*0.85);
					window.setAttributes(lp);
					window.setContentView(v);
				}
			})
			.onGranted(new Action<List<String>>() {
				@Override
				public void onAction(List<String> permissions) {
					Intent intent = new Intent(PosterActivity.this,PosterMoreActivity.class);   //跳转  
					startActivity(intent);
				}
			})
			.onDenied(new Action<List<String>>() {
				@Override
				public void onAction(List<String> permissions) {
					// A toast failure is caught and logged with TAG, so the denied callback does
					// not throw.
					try {
						Toast.makeText(context, "设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Logger.error(TAG, e);
					}
				}
			}).start();
		}else{
			Intent intent = new Intent(PosterActivity.this,PosterMoreActivity.class);   //跳转
			startActivity(intent);
		}
	}
	
	/**
	 * Set in onCreate; onClick reads the coach's name and mobile from its account.
	 */
	private CoachApplication coachApplication;
	
	
	/**
	 * 设置popuwindow的各项控制效果
	 */
	private void showPopup(View v) {
				// 利用layoutInflater获得View
		    	View popupView =LayoutInflater.from(this).inflate(R.layout.poster_setting_popwindow,null);
				final PopupWindow popupWindow = new PopupWindow(popupView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,true);
				darkenBackground(Float.valueOf("0.5f"));
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				//设置背景,只有设置了背景和animation之后，setOutsideTouchable(true)才会有效
				popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
				popupWindow.showAtLocation(v, Gravity.CENTER, 0,0);
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

					@Override
					public void onDismiss() {
						darkenBackground(Float.valueOf("1.0f"));
					}
					
				});
				
				//设置点击事件,注意如果消费掉事件，则其他东西会点不了
		        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
							popupWindow.dismiss();
						}
						return false;
					}
				});
		        //获取控件
		        final ImageView arrowIcon = (ImageView)popupView.findViewById(R.id.contacts_setting_popwindow_spinner02);
		        final RelativeLayout settingLayout = (RelativeLayout) popupView.findViewById(R.id.contacts_setting_popwindow_layout);
		        ImageView cancelImageView = (ImageView) popupView.findViewById(R.id.cancle);
				cancelImageView.setOnClickListener(view -> popupWindow.dismiss());
		        // The switch icon starts from the value loaded in onCreate or set by an earlier
		        // toggle.
		        if (true == yesOrNo) {
					arrowIcon.setImageResource(R.drawable.open_btn);

				} else {
					arrowIcon.setImageResource(R.drawable.off_btn);
				}
				
				settingLayout.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if(true == yesOrNo){
							yesOrNo = false;
							arrowIcon.setImageResource(R.drawable.off_btn);
							// commit() writes synchronously, so the next onCreate reads the new
							// value from "isautomatic".
							isAutomatic.edit().putBoolean("yesorno", yesOrNo).commit(); // 将该boolean值保持关闭
						} else {
							yesOrNo = true;
							arrowIcon.setImageResource(R.drawable.open_btn);
							isAutomatic.edit().putBoolean("yesorno", yesOrNo).commit(); // 将该boolean值保持开启
						}
					}
					
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(PosterActivity.this, CreatePosterActivity.class);
		String coach = "";
		String phone = "";
		String mobile = "";
		SharedPreferences pref = PreferenceUtils.getPreferences(this);
		LoginResponse response = AppContext.getCurrentUser();
		String school = pref.getString("SCHOOL_NAME","");
		if (isCoach) {
			coach = coachApplication.getAccount().getName();
			// For coaches, the account mobile may hold comma-separated numbers. For example,
			// "111,222,333" gives phone 111 and mobile 222, and the third part is not passed on.
			// "111," splits to ["111"], because split drops trailing empty strings, so only phone
			// is set. ",222" gives an empty phone and mobile 222.
			if (coachApplication.getAccount().getMobile() != null && StringUtils.isNotEmptyAsBoolean(coachApplication.getAccount().getMobile())) {
				phone = coachApplication.getAccount().getMobile();
				if (phone.contains(",")) {
					String[] phoneEmployee = phone.split(",");
					if (phoneEmployee.length > 2) {
						phone = phoneEmployee[0];
						mobile = phoneEmployee[1];
						String zhuanxian = phoneEmployee[2];
					} else if (phoneEmployee.length > 1) {
						phone = phoneEmployee[0];
						mobile = phoneEmployee[1];
					} else {
						phone = phoneEmployee[0];
					}

				}
			}
		} else {
			// Non-coach users take name and phone from the login response, and mobile stays an
			// empty string.
			coach = response.getNickname();
			phone = response.getMobile();
		}

		intent.putExtra("coach", coach);
		intent.putExtra("school", school);
		intent.putExtra("phone", phone);
		intent.putExtra("mobile", mobile);
		switch (v.getId()) {
		case R.id.poster_one:
			intent.putExtra("title", "招生就是这么简单");
			break;
			
		case R.id.poster_two:
			intent.putExtra("title", "让你的学员更了解你");
			break;
			
		case R.id.poster_three:
			intent.putExtra("title", "心动不如行动");
			break;
			
		case R.id.poster_four:
			intent.putExtra("title", "让生活变得如此简单");
			break;
			
		case R.id.poster_five:
			intent.putExtra("title", "从此天地任我行");
			break;
			
		case R.id.poster_six:
			intent.putExtra("title", "精心施教贴心服务");
			break;

		default:
			break;
		}
		PosterActivity.this.startActivity(intent);
	}
	@Override
	public void onRestart() {
		super.onRestart();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
    /**
     * Finishes the activity, closing the poster screen.
     */
    public void posterBackBtn(View view){
		finish();
	}

	@Override
	public void onCallbackFromThread(int requestCode, Map<String, String> response, PageResult result) {
		if (requestCode == 36) {
			if (result != null && result.getItems() != null && result.getItems().size() > 0) {
				mEmployee = (Employee) result.getItems().get(0);
				if (mEmployee != null) {
					// 设置一个全局信息  使用sesseionToken来传递二维码信息
					CoachApplication.getInstance().setSessionToken(mEmployee.getWeChatQRCode());
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 上传二维码 returns the employee with his new QR code, which posters read from the session token.
		if (requestCode == 0 && resultCode == 0 && data != null) {
			Employee returnEmployee = (Employee) data.getSerializableExtra("employee");
			// Only the returned QR code is copied onto the employee loaded earlier; the token is
			// then refreshed from it.
			mEmployee.setWeChatQRCode(returnEmployee.getWeChatQRCode());
			CoachApplication.getInstance().setSessionToken(mEmployee.getWeChatQRCode());
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> response, RequestException e) {
		
	}



}
