/*
 * Lets the user edit a road's markers on two pages of a ViewPager, with two tab labels kept in
 * step with the pages: the trajectory page at position 0 and the map page at position 1. The
 * fragments report edits through applyRoadData, which routes the data to one page and marks the
 * activity modified. While modified, the back key and back button open a confirm popup instead of
 * leaving at once. Saving deletes the stored road and rewrites it under a fresh id from
 * DrivingDatabase, then shows progress for one second and success for one second before finishing.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

import unnamed.DeviceUtils;
import unnamed.DrivingDatabase;
import unnamed.MarkerData;

public class ModifyMapMarkerActivity extends BaseFragmentActivity {
	private final String tag = ModifyMapMarkerActivity.class.getSimpleName();
	private ImageView backButton;
	private TextView trajectoryTab,  mapTab;
	private TextView saveButton;
	private TextView nameText;
	private TextView addMarkerButton;
	private ViewPager viewPager;
	private LinearLayout progressLayout;
	private LinearLayout successLayout;

	/**
	 * Starts as the intent's "roadId" (0 when absent) and is replaced by the new id on each save.
	 */
	private int roadId;
	private ArrayList<Fragment> fragments;
	private TrajectoryFragment trajectoryFragment;
	private MapFragment mapFragment;
	private String subjectId;
	private String roadName;
	private Handler handler;
	private PopupWindow popupWindow;
	/**
	 * Only applyRoadData in this file sets it to true; the back key and back button read it to
	 * decide whether to ask about saving.
	 */
	private boolean modified = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_map_marker);
		// getParam must run before setupViewPager, because the fragments are built from roadId,
		// subjectId and roadName. findView must run before setClickListener, because the listeners
		// attach to the views it looks up.
		getParam();
		findView();
		setClickListener();
		setupViewPager();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the confirm popup is showing, every touch on the activity window is consumed, so
		// nothing behind the popup reacts.
		if(popupWindow!=null&&popupWindow.isShowing()){
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void findView() {
		backButton = (ImageView) findViewById(R.id.modify_map_marker_title_back);
		trajectoryTab = (TextView) findViewById(R.id.modify_map_marker_title_trajectory);
		mapTab = (TextView)findViewById(R.id.modify_map_marker_title_map);
		saveButton = (TextView)findViewById(R.id.modify_map_marker_title_save);
		nameText = (TextView) findViewById(R.id.modify_map_marker_name);

		viewPager = (ViewPager)findViewById(R.id.modify_map_marker_view_pager);
		addMarkerButton = (TextView)findViewById(R.id.modify_map_marker_add_marker);

		progressLayout = (LinearLayout) findViewById(R.id.progressbar_layout);
		successLayout = (LinearLayout) findViewById(R.id.success_layout);
	}

	private void getParam(){
		Intent reIntent = getIntent();
		roadId = reIntent.getIntExtra("roadId", 0);
		// The string extras may be null and are passed on unchanged to the fragments and the
		// database.
		subjectId = reIntent.getStringExtra("subjectId");
		roadName = reIntent.getStringExtra("roadName");
        // Created on the main thread in onCreate, so the delayed posts in the save paths run on
        // the UI thread.
        handler = new Handler();
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * 点击事件，根据id绑定对应的控件
	 */
	private void setClickListener(){
		bindBackButton();
		bindSaveClick();
		bindTrajectoryTabClick();
		bindMapTabClick();
	}

	private void setupViewPager() {
		fragments = new ArrayList<Fragment>();
		trajectoryFragment = TrajectoryFragment.newInstance(roadId, subjectId, roadName);
		mapFragment = MapFragment.newInstance(roadId, subjectId, roadName);

		fragments.add(trajectoryFragment);
		fragments.add(mapFragment);

		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		// Keeps the tab styling in step when the user swipes between pages rather than tapping a
		// tab.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * The selected tab gets white text on a filled drawable, and the other tab gets coloured text
	 * on a white drawable.
	 */
	private void selectTrajectoryTab(){
		trajectoryTab.setTextColor(Color.WHITE);
		trajectoryTab.setBackgroundResource(R.drawable.login_btn_shape_green_sea_left);
		mapTab.setTextColor(0xff2e8b57);
		mapTab.setBackgroundResource(R.drawable.login_btn_shape_white_right);
	}

	private void selectMapTab(){
		trajectoryTab.setTextColor(0xff2e8b57);
		trajectoryTab.setBackgroundResource(R.drawable.login_btn_shape_white_left);
		mapTab.setTextColor(Color.WHITE);
		mapTab.setBackgroundResource(R.drawable.login_btn_shape_green_sea_right);
	}

	private class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageSelected(int i) {
			// Positions follow the order the fragments were added in setupViewPager; any other
			// value is ignored.
			switch (i) {
				case 0:{
					selectTrajectoryTab();
					break;
				}
				case 1:{
					selectMapTab();
					break;
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays open until a popup button
		// finishes it.
		if(keyCode == KeyEvent.KEYCODE_BACK && modified){
			showConfirmPopup(backButton, "确定保存线路吗？");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void bindBackButton() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(modified){
					showConfirmPopup(v, "确定保存线路吗？");

				}else{
					finish();
				}
			}
		});
	}

	private void bindTrajectoryTabClick() {
		trajectoryTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				// The tab is styled directly here as well, so the styling also applies when the
				// pager was already on page 0.
				selectTrajectoryTab();
			}
		});
	}
	private void bindMapTabClick() {
		mapTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToMapPage();
			}
		});
	}

	private void bindSaveClick() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// save runs synchronously before the delays start, and the delays are fixed rather
				// than tied to its completion: progress shows for one second, success for another,
				// then the activity finishes.
				progressLayout.setVisibility(View.VISIBLE);
				save();
				handler.postDelayed(()->hideProgressShowSuccess(), 1000);
				handler.postDelayed(()->finish(), 2000);
			}

			private void hideProgressShowSuccess() {
				progressLayout.setVisibility(View.GONE);
				successLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	private void save() {
		// Reads from the trajectory fragment, which applyRoadData updates when it is called with
		// success set to true.
		MarkerData mapMarkerData = trajectoryFragment.getMarkerData();

		DrivingDatabase db = DrivingDatabase.getInstance(this);
		// The save replaces the record instead of updating it in place: the old road is deleted by
		// the id the marker data carries, then rewritten under getNextRoadId. The new id is
		// written back to the marker data and roadId, so a later save deletes this new record.
		db.deleteRoad(mapMarkerData.getRoadId(), subjectId);

		int id = db.getNextRoadId();
		db.saveRoadPoints(mapMarkerData, roadName, mapMarkerData.getPoints(), subjectId, id);
		mapMarkerData.setRoadId(id);

		this.roadId = id;
	}

	public void switchToMapPage() {
		viewPager.setCurrentItem(1);
		selectMapTab();
	}

	/**
	 * Called by the fragments. With success set to true, the data goes to the trajectory fragment,
	 * which is the one save reads; otherwise it goes to the map fragment. Both cases mark the
	 * activity modified.
	 */
	public void applyRoadData(MarkerData mapMarkerData, boolean success) {
		setModified(true);
		if(success) {
			this.trajectoryFragment.updateMarkerData(mapMarkerData);
		}else{
			this.mapFragment.setMarkerData(mapMarkerData);
		}
	}

	private void showConfirmPopup(View v, String hint){
		LayoutInflater inflater = LayoutInflater.from(this);
		View popView = inflater.inflate(R.layout.popup_window_tool_tip_box, null);
		popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// Dims the activity to half opacity while the popup is open; the dismiss listener restores
		// it to 1.
		this.darkenBackground(0.5f);

		TextView close = (TextView)popView.findViewById(R.id.close);
		final TextView sure = (TextView)popView.findViewById(R.id.sure);
		TextView message = (TextView)popView.findViewById(R.id.message);
		message.setVisibility(View.VISIBLE);

		sure.setTextColor(Color.RED);
		message.setText(hint);
		message.setTextSize(DeviceUtils.spToPx(this, 5.0f));
		message.getLayoutParams().height = DeviceUtils.dpToPx(this, 55.0f);
		close.getLayoutParams().height = DeviceUtils.dpToPx(this, 35.0f);
		sure.getLayoutParams().height = DeviceUtils.dpToPx(this, 35.0f);
		sure.setTextSize(DeviceUtils.spToPx(this, 5.0f));
		close.setTextSize(DeviceUtils.spToPx(this, 5.0f));
		message.getPaint().setFakeBoldText(true);
		// 关闭：只是单纯的退出页面
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				finish();
			}
		});

		// 确定：保存完以后退出页面
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//保护：防止多次点击
				sure.setClickable(false);
				popupWindow.dismiss();
				progressLayout.setVisibility(View.VISIBLE);
				save();
				handler.postDelayed(()->hideProgressShowSuccess(), 1000);
				// Same timing as the save button: progress for one second, success for one second,
				// then finish.
				handler.postDelayed(()->finish(), 2000);
			}

			private void hideProgressShowSuccess() {
				progressLayout.setVisibility(View.GONE);
				successLayout.setVisibility(View.VISIBLE);
			}
		});
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_bg));
		// The dismiss listener is attached after showing, and it still runs on any later dismiss.
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1f);
			}

		});
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An outside touch that reaches this interceptor dismisses the popup. Returning
				// false in both branches lets the event continue to its normal handling.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();

					return false;
				}

				return false;
			}
		});
	}

	/**
	 * The alpha applies to the whole activity window. Exactly 1f clears the dim flag, and any
	 * other value sets it.
	 */
	private void darkenBackground(Float hex) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = hex;

		if (hex == 1f) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		this.getWindow().setAttributes(lp);
	}

}
