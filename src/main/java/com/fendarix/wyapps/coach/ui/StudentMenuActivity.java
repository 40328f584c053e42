/*
 * Shows a small menu with three actions: open student search, hand a talk result back to the
 * caller, or import student phone numbers into the device contacts. onClick dispatches by view id,
 * and the import action first shows a confirmation dialog built once in initView. Its positive
 * button checks both contact permissions before starting ImportPhoneBookService. Every action
 * path, and every dialog button, ends in finish, whose override also sets the window alpha back to
 * 1.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dravofen.tm.base.StudyProgress;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.service.ImportPhoneBookService;

import java.util.Map;

import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class StudentMenuActivity extends Activity implements View.OnClickListener, ThreadCallback{
	private final String TAG = StudentMenuActivity.class.getSimpleName();
	private LinearLayout layout01, layout02, layout03;
	private AlertDialog.Builder mBuilder;
	private AlertDialog confirmDialog;
	private String studentJson;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// studentJson is read only from saved state, so on a fresh launch it stays null and the
		// import service starts without it.
		if(savedInstanceState != null){
			studentJson = savedInstanceState.getString("studentJson");
		}
		setContentView(R.layout.popupwindow_student_menu);
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	        this.finish();
	    }
	    return false;
	}
	
	/**
	 * Any touch that reaches the activity itself closes the menu with a fade.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		return true;
	}

	private void initView() {
		layout01 = (LinearLayout) findViewById(R.id.search_students);
		layout02 = (LinearLayout) findViewById(R.id.talk);
		layout03 = (LinearLayout) findViewById(R.id.impot_adress);
		layout01.setOnClickListener(this);
		layout02.setOnClickListener(this);
		layout03.setOnClickListener(this);
		mBuilder = new AlertDialog.Builder(this);
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//导入通讯录
				if (checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && checkCallingOrSelfPermission
						(Manifest.permission.WRITE_CONTACTS)== PackageManager.PERMISSION_GRANTED){
					Intent intent = new Intent(StudentMenuActivity.this, ImportPhoneBookService.class);
					Bundle bundle = new Bundle();
					if(StringUtils.isNotEmpty(studentJson)){
						bundle.putSerializable("studentJson", studentJson);
					}
					// The state range handed to the import spans progress codes from NONE through
					// K4.
					bundle.putSerializable("stateFrom", StudyProgress.NONE.getCode());
					bundle.putSerializable("stateTo", StudyProgress.K4.getCode());
					intent.putExtras(bundle);
					startService(intent);
					ToastUtils.showToast(StudentMenuActivity.this, "正在同步通讯录，请稍后...", Toast.LENGTH_SHORT);
					confirmDialog.dismiss();
					finish();
				}else {
					ToastUtils.showToast(StudentMenuActivity.this, "请在设置中开启访问通讯录权限才能使用该功能!",Toast.LENGTH_SHORT);
					confirmDialog.dismiss();
					finish();
				}


			}
		});
		mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmDialog.dismiss();
				finish();
			}
		});
		mBuilder.setTitle("友情提示");
		mBuilder.setMessage("请确认是否将当前所有在学学员的联系电话导入到您的手机通讯录？");
		confirmDialog = mBuilder.create();
	}
	
	@Override
	public void finish() {
		super.finish();
		darkenBackground(1f);
	}
	
	/**
	 * Sets the alpha of the whole window; finish passes 1f so the window returns to fully opaque.
	 */
	private void darkenBackground(Float bgcolor){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

	@Override
	public void onClick(View v) {
		Intent intent = this.getIntent();
		switch (v.getId()) {
			case R.id.impot_adress:
				confirmDialog.show();
				break;
			case R.id.search_students:
				Intent intent2 = new Intent(StudentMenuActivity.this, StudentSearchActivity.class);
				intent.putExtra("isgraduation", false);
				startActivity(intent2);
				finish();
				break;
			case R.id.talk:
				// Result code 291 tells the caller to handle the talk action.
				this.setResult(291);
				finish();
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onCallbackFromThread(int callbackType, Map<String, String> data, PageResult pageResult) {


	}

	/**
	 * Shows the exception message when it is non-empty, otherwise a generic failure text.
	 */
	@Override
	public void onCallbackFromThreadWithFail(int callbackType, Map<String, String> data, RequestException e) {
		ToastUtils.showMessage(StudentMenuActivity.this,
				e != null && StringUtils.isNotEmpty(e.getMessage()) ? e.getMessage() : "操作失败");
	}
}
