/*
 * Shows the saved routes of subject "002" as a list whose rows give each route's distance from the
 * device position, its use count and the coach nickname. Each resume reloads the routes from
 * DrivingDatabase and starts a one-shot AMap location request. The location callback hides the
 * progress view and then builds or refreshes the adapter, or shows the create-route layout when
 * there are no routes. Row taps and the per-row more and share buttons record the row in
 * selectedIndex, which the popups use to open the preview, mock exam or marker-edit screens,
 * delete a route or share. Sharing a code image first requests storage permission, then saves the
 * bitmap and opens the ShareSDK share sheet.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import unnamed.DeviceUtils;
import unnamed.DrivingDatabase;
import unnamed.GeoUtil;
import unnamed.ImageSaver;
import unnamed.Logger;
import unnamed.RoadPoint;
import unnamed.TaskExecutor;
import unnamed.VoicePlayer;

public class MapTwoActivity extends BaseActivity{
	
	/**
	 * Tag passed to Logger when the permission-denied toast throws.
	 */
	public final String logTag = MapTwoActivity.class.getSimpleName();
	
	/**
	 * Background executor, used here only to apply voice settings off the main thread.
	 */
	public TaskExecutor threadPool = new TaskExecutor();
	
	public ListView listView;
	public RoadListAdapter adapter;
	public TextView collectionText;
	public LinearLayout createLineLayout,progressLayout;
	public Button createRouteButton;
	/**
	 * Backing list shared by the adapter, row clicks, the popups and deletion; row positions and
	 * selectedIndex are indexes into it.
	 */
	public List<RoadPoint> roadList;
	public ImageView backButton;
	/**
	 * Holds "0" or "1" after setParam, derived from the stored "speed" preference, and is handed
	 * to VoicePlayer.setSpeed.
	 */
	public String voiceSpeed;
	/**
	 * Only the delete confirmation popup is kept in a field; dispatchTouchEvent checks it to block
	 * touches on the activity while it shows.
	 */
	public PopupWindow popupWindow;
	
	/**
	 * Storage permissions requested at runtime before a code image is saved for sharing.
	 */
	public String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	public AMapLocationClient locationClient;

	public AMapLocationClientOption locationOption;

	public AMapLocationListener locationListener;

	/**
	 * Last good fix; both stay 0.0 until the first successful location, and a failed fix leaves
	 * them unchanged.
	 */
	public double latitude;
	public double longitude;

	/**
	 * Position of the row whose more or share button was tapped last; -1 until one is tapped.
	 */
	public int selectedIndex = -1;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_two);

		// Views must be looked up before setClickListener, because the listeners are attached to
		// these fields.
		findView();
        setClickListener();
        setParam();
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The client is created in onResume by startLocating, so this releases the most recently
		// built one.
		locationClient.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Roads are reloaded on every resume and handed to an existing adapter, but the list is
		// first shown once a location fix arrives, because the row text needs the current position.
		loadRoads();
		startLocating();
	}
	
	public final void findView() {
		backButton = findViewById(R.id.voice_backbtn);
		collectionText = findViewById(R.id.collection_tv);
		createRouteButton = findViewById(R.id.create_route);
		createLineLayout = findViewById(R.id.create_line);
		listView = findViewById(R.id.list);
		progressLayout = findViewById(R.id.progressbar_layout);
	}

	public final void setClickListener() {
		bindBackButton();
		
		bindCreateRouteListeners();

		bindListItemClick();
	}

	public final void setParam() {

		SharedPreferences mySharedPreferences = getSharedPreferences("isVoice",
				Activity.MODE_PRIVATE);
		// A missing preference defaults to the same value that maps to "0"; any other stored value
		// maps to "1".
		voiceSpeed = mySharedPreferences.getString("speed", "女声");
		if ("女声".equals(voiceSpeed)) {
			voiceSpeed = "0";
		} else {
			voiceSpeed = "1";
		}

		boolean isInit = VoicePlayer.getInstance().isInitialized();
		Handler handler = new Handler();

		final boolean isChange = mySharedPreferences.getBoolean("isChange", false);

		// Settings are pushed only when the player is not yet initialized or the isChange flag is
		// set; an initialized player with isChange false skips the work.
		if (!isInit || isChange) {
			threadPool.getExecutor().execute(() -> syncVoiceSettings(mySharedPreferences));
		}
	}

	/**
	 * Runs on the executor thread and clears isChange only after setSpeed returns, so if setSpeed
	 * throws the flag stays set for the next setParam.
	 */
	private void syncVoiceSettings(SharedPreferences mySharedPreferences) {
		
		VoicePlayer.getInstance().setSpeed(getApplicationContext(), voiceSpeed);

		mySharedPreferences.edit().putBoolean("isChange", false).apply();
	}

	public final void bindBackButton() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapTwoActivity.this.finish();
			}
		});
	}

	public final void bindCreateRouteListeners() {
		// The collection text and the create button both open NewSimulationTestRouteActivity with
		// no extras.
		collectionText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapTwoActivity.this, NewSimulationTestRouteActivity.class);
				MapTwoActivity.this.startActivity(intent);
			}
		});
		
		createRouteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapTwoActivity.this, NewSimulationTestRouteActivity.class);
				MapTwoActivity.this.startActivity(intent);
			}
		});
	}
	
	public final void bindListItemClick() {
		// Sends the route id, name and subject "002", the same extras the preview entry of the
		// more popup sends.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MapTwoActivity.this, MapPreviewActivity.class);
				intent.putExtra("roadId", roadList.get(position).getRoadId());
				intent.putExtra("subjectId", "002");
				intent.putExtra("roadName", roadList.get(position).getRoadName());
				MapTwoActivity.this.startActivity(intent);
			}
		});
	}
	/**
	 * Caches a row's four text views in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	public class RoadItemViewHolder {
		public TextView nameView;
		public TextView detailsView;
		public TextView moreView;
		public TextView shareView;
	}

	/**
	 * Rows compute their distance from the activity's latitude and longitude at bind time, so a
	 * refresh after a new fix updates every distance shown.
	 */
	public class RoadListAdapter extends BaseAdapter {

		public List<RoadPoint> roads;
		/**
		 * One builder reused for every row; it is cleared with setLength(0) before each row's text
		 * is built.
		 */
		public StringBuilder textBuilder = new StringBuilder();
		public RoadItemViewHolder holder;

		public RoadListAdapter(List<RoadPoint> roads) {
			this.roads = roads;
		}
		
		/**
		 * Only swaps the reference; callers must call notifyDataSetChanged afterwards, as each
		 * caller in this class does.
		 */
		public void setRoads(List<RoadPoint> roads) {
			this.roads = roads;
		}

		@Override
		public int getCount() {
			return roads.size();
		}

		@Override
		public Object getItem(int position) {
			return roads.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView means a new row to inflate; otherwise the recycled row's holder
			// is read back from its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.map_line_list_item, null);
				holder = new RoadItemViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.line_name);
				holder.detailsView = (TextView) convertView.findViewById(R.id.line_details);
				holder.moreView = (TextView) convertView.findViewById(R.id.map_line_list_item_more);
				holder.shareView = (TextView) convertView.findViewById(R.id.map_line_list_item_share);
				convertView.setTag(holder);
			} else {
				holder = (RoadItemViewHolder) convertView.getTag();
			}
			// The row position is stored on the two buttons so their click handlers can tell which
			// route was tapped, even after the row is recycled for another position.
			holder.moreView.setTag(position);
			holder.shareView.setTag(position);
			holder.nameView.setText(roads.get(position).getRoadName());
			textBuilder.setLength(0);

			double distance = GeoUtil.distanceBetween(longitude, latitude,
					roads.get(position).getLongitude(), roads.get(position).getLatitude());
			// Values above 1000 are divided by 1000, so 2500 shows as 2.5 while 800 shows as
			// 800.0; no unit label is appended either way.
			if (distance > 1000) {
				distance = distance/1000.0;
			}
			// Formatting and parsing back rounds to one decimal, e.g. 1.234 becomes 1.2.
			// The symbols are fixed to Locale.US so the separator is always a point for
			// Double.valueOf.
			Double d = Double.valueOf(new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US)).format(distance));
			textBuilder.append("距离:").append(d).append(" 使用次数:")
					.append(roads.get(position).getUseCount()).append(" 教练:").append(AppContext.userNickname);
			holder.detailsView.setText(textBuilder.toString());
			// Listeners are rebound on every bind and read the position from the tapped view's
			// tag, then store it in selectedIndex for the popup.
			holder.moreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedIndex = (Integer)v.getTag();
					showLineMorePopup(v);
				}
			});
			holder.shareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedIndex = (Integer)v.getTag();
					coachShareSetting(v);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * The adapter is null before the first location fix; then the fresh list is only stored here
	 * and is picked up by the location callback.
	 */
	public final void loadRoads() {
		roadList = DrivingDatabase.getInstance(this).loadRoadPoints("002");
		if (adapter != null && roadList != null) {
			adapter.setRoads(roadList);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Always opens the share popup with the "coach" user type, so the coach code images are used.
	 */
	public void coachShareSetting(View v) {
		showSharePopup(v, "coach");
	}

	
	/**
	 * Shown at the bottom over the tapped more button with the window dimmed to 0.5; every button
	 * dismisses it, and the dismiss listener restores full alpha.
	 */
	public final void showLineMorePopup(final View parent) {
		final View contentView = LayoutInflater.from(this).inflate(R.layout.popup_line_more, null);
		// 调节透明度
		final PopupWindow morePopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		darkenBackground(0.5f);
		//设置这个才可以消失
		morePopup.setOutsideTouchable(true);
		//设置这个才可以获取焦点消失
		morePopup.setFocusable(true);
		final TextView previewButton = contentView.findViewById(R.id.line_preview_map);
		final TextView beginExamButton = contentView.findViewById(R.id.line_begin_exam);
		final TextView editButton = contentView.findViewById(R.id.line_edit);
		final TextView deleteButton = contentView.findViewById(R.id.line_delete);
		final TextView cancelButton = contentView.findViewById(R.id.line_cancel);

		previewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapTwoActivity.this, MapPreviewActivity.class);
				// selectedIndex was set by the more button just before this popup opened.
				intent.putExtra("roadId", roadList.get(selectedIndex).getRoadId());
				intent.putExtra("subjectId", "002");
				intent.putExtra("roadName", roadList.get(selectedIndex).getRoadName());
				MapTwoActivity.this.startActivity(intent);
				morePopup.dismiss();
			}
		});

		beginExamButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(MapTwoActivity.this, MockExamActivity.class);
				intent.putExtra("roadId", roadList.get(selectedIndex).getRoadId());
				intent.putExtra("subjectId", "002");
				intent.putExtra("roadName", roadList.get(selectedIndex).getRoadName());
				MapTwoActivity.this.startActivity(intent);
				morePopup.dismiss();
			}
		});

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapTwoActivity.this, ModifyMapMarkerActivity.class);
				intent.putExtra("roadId", roadList.get(selectedIndex).getRoadId());
				intent.putExtra("subjectId", "002");
				intent.putExtra("roadName", roadList.get(selectedIndex).getRoadName());
				MapTwoActivity.this.startActivity(intent);
				morePopup.dismiss();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first matters: the dismiss listener resets alpha to 1.0, so the
				// confirm popup's own 0.5 dim has to be applied after it.
				morePopup.dismiss();
				showDeleteConfirmPopup(parent);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopup.dismiss();
			}
		});

		morePopup.setBackgroundDrawable(ContextCompat.getDrawable(CoachApplication.getInstance(), R.drawable.shape_bg));
		morePopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1.0f);
			}
		});
		// A touch outside dismisses the popup; returning false leaves the event unconsumed by the
		// interceptor.
		morePopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() ==  MotionEvent.ACTION_OUTSIDE) {
					//隐藏悬浮窗
					morePopup.dismiss();
					return  false;
				}
				return false;
			}
		});
	}

	public final void showDeleteConfirmPopup(final View parent) {
		final View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_tool_tip_box, null);
		// 调节透明度
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		darkenBackground(0.5f);
		//设置这个才可以消失
		popupWindow.setOutsideTouchable(false);
		//设置这个才可以获取焦点消失
		popupWindow.setFocusable(false);
		//设置点击区域可以响应
		popupWindow.setTouchable(true);
		final TextView closeText = (TextView) contentView.findViewById(R.id.close);
		final TextView sureText = (TextView) contentView.findViewById(R.id.sure);
		final TextView message = (TextView) contentView.findViewById(R.id.message);
		int padding = DeviceUtils.dpToPx(this, 25.0f);
		message.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		message.setPadding(padding, padding, padding, padding);
		message.setText("确定删除此条线路吗?");
		sureText.setTextColor(Color.RED);

		closeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		sureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes from the database first, then removes the same index from the in-memory
				// list so the screen matches without reloading.
				DrivingDatabase.getInstance(MapTwoActivity.this).deleteRoad(roadList.get(selectedIndex).getRoadId(), "002");
				roadList.remove(selectedIndex);
				adapter.setRoads(roadList);
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1.0f);
			}
		});
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() ==  MotionEvent.ACTION_OUTSIDE) {
					//隐藏悬浮窗
					popupWindow.dismiss();
					return  false;
				}
				return false;
			}
		});
	}
	
	/**
	 * userType picks between the student and coach image resources; the link entry ignores it and
	 * always shares the coach text.
	 */
	public final void showSharePopup(View parent, final String userType) {
		final View contentView = LayoutInflater.from(this).inflate(R.layout.show_share, null);
		// 调节透明度
		final PopupWindow sharePopup = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,
				  ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Dims less than the other popups (0.8 instead of 0.5); the dismiss listener restores 1.0.
		darkenBackground(0.8f);
		//设置这个才可以消失
		sharePopup.setOutsideTouchable(true);
		//设置这个才可以获取焦点消失
		sharePopup.setFocusable(true);
		final LinearLayout shareLink = (LinearLayout) contentView.findViewById(R.id.share_link);
		final LinearLayout shareCode = (LinearLayout) contentView.findViewById(R.id.share_code);
		final LinearLayout weiShareCode = (LinearLayout) contentView.findViewById(R.id.wei_share_code);
		final TextView sure = (TextView) contentView.findViewById(R.id.sure);

		shareLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				coachShare(v);
			}
		});
		shareCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				Drawable drawable;
				if ("student".equals(userType)) {
					drawable = getResources().getDrawable(R.drawable.student_code);
				} else {
					drawable = getResources().getDrawable(R.drawable.coach_code);
				}
				// The cast requires the code resource to be a bitmap drawable; its bitmap is then
				// passed through the permission check before being saved.
				BitmapDrawable bd = (BitmapDrawable) drawable;
				final Bitmap b = bd.getBitmap();
				requestStoragePermissionAndShare(MapTwoActivity.this, b);
			}
		});
		weiShareCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
				Drawable drawable;
				if ("student".equals(userType)) {
					drawable = getResources().getDrawable(R.drawable.wei_student_code);
				} else {
					drawable = getResources().getDrawable(R.drawable.wei_coach_code);
				}
				BitmapDrawable bd = (BitmapDrawable) drawable;
				final Bitmap b = bd.getBitmap();
				requestStoragePermissionAndShare(MapTwoActivity.this, b);
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
			}
		});
		sharePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		sharePopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1.0f);
			}
		});
		sharePopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() ==  MotionEvent.ACTION_OUTSIDE) {
					//隐藏悬浮窗
					sharePopup.dismiss();
					return  false;
				}
				return false;
			}
		});
	}

	/**
	 * Alpha below 1.0 adds FLAG_DIM_BEHIND and exactly 1.0 clears it; the changed attributes take
	 * effect only once written back with setAttributes.
	 */
	public final void darkenBackground(Float bgcolor){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgcolor;
		// The Float is unboxed for the comparison; only an exact 1.0f counts as a restore, which
		// is the value every dismiss listener passes.
		if (bgcolor == 1.0f) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		getWindow().setAttributes(lp);
	}

	/**
	 * Builds a ShareSDK link share with fixed title, text and page, plus a callback that adjusts
	 * the parameters per chosen platform.
	 */
	public void coachShare(View parent) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setAddress("");
		// 关闭SSO授权
		oks.disableSSOWhenAuthorize();

		oks.setTitle("易驾通教练助手手机端应用隆重推出");
		oks.setTitleUrl("http://www.coachapp.example/apps/coach.html");// 标题的超链接
		oks.setText("#易驾通网#易驾通教练助手手机端应用隆重推出，这是一款专为合作驾校教练员定制的应用软件，功能简洁易用，赶紧来下载体验吧！" + "http://www.coachapp.example/apps/coach.html");
		oks.setImageUrl("");
		oks.setUrl("http://www.coachapp.example/apps/coach.html");
		oks.setComment("易驾通，无忧学车！");
		oks.setSite("易驾通");
		oks.setSiteUrl("http://www.coachapp.example/apps/coach.html");

		oks.setSilent(false);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Both WeChat platforms get share type 4 and image data decoded from share_ic;
				// other platforms keep the values set above unchanged.
				if("Wechat".equals(platform.getName())) {
					Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.share_ic);
					paramsToShare.setShareType(4);
					paramsToShare.setImageData(b);
				}
				if("WechatMoments".equals(platform.getName())) {
					Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.share_ic);
					paramsToShare.setShareType(4);
					paramsToShare.setImageData(b);
				}
			}
		});

		oks.show(this);
	}

	public final void startLocating() {
		// A new client is built on every resume after the previous one is stopped and destroyed;
		// onDestroy releases the client created last.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = new AMapLocationClient(getApplicationContext());

		locationListener = new LocationResultHandler();

		locationClient.setLocationListener(locationListener);

		locationOption = new AMapLocationClientOption();

		locationOption.setOnceLocation(true);
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// A separate option carrying only the SignIn purpose is applied and started first; the
		// main single-shot, high-accuracy option then replaces it before the final start.
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

		if (locationClient != null) {
			locationClient.setLocationOption(option);
			locationClient.stopLocation();
			locationClient.startLocation();
		}

		locationOption.setOnceLocationLatest(true);

		locationClient.setLocationOption(locationOption);

		locationClient.startLocation();
	}
	
	/**
	 * Also decides between list and empty state, so the list stays hidden until the first result
	 * arrives, whether that result succeeded or failed.
	 */
	public class LocationResultHandler implements AMapLocationListener {

		public LocationResultHandler() {
			super();
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A failed fix keeps the previous position and still shows the roads.
			if (location != null && location.getErrorCode() == 0) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			}
			progressLayout.setVisibility(View.GONE);
			// A null or empty list hides the list and shows the create-route layout instead.
			if (roadList != null && roadList.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.setRoads(roadList);
					adapter.notifyDataSetChanged();
				} else {
					// The adapter is created on the first fix only; later fixes
					// just hand it the latest list.
					adapter = new RoadListAdapter(roadList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				createLineLayout.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				createLineLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 分享图片
	 */
	public final void shareImg(Bitmap img) {
		// The share sheet opens only when saveImage reports success, and it uses a fixed image
		// path rather than a value returned by the save.
		boolean isSave = ImageSaver.saveImage(MapTwoActivity.this, img, "text");
		if (isSave) {
			OnekeyShare oks = new OnekeyShare();
			oks.setAddress("");
			//关闭sso授权
			oks.disableSSOWhenAuthorize();
			oks.setImagePath("/sdcard/51-coach/text.jpg");
			oks.show(MapTwoActivity.this);
		}

	}
	/**
	 * Below Android 6.0 storage access is granted at install time, so the image is shared
	 * directly; from 6.0 on AndPermission asks at runtime.
	 */
	public final void requestStoragePermissionAndShare(final Context context, final Bitmap img){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			AndPermission.with(context)
					.runtime()
					.permission(permissions)
					.rationale(new Rationale<List<String>>() {
						@Override
						public void showRationale(Context context, List<String> data, final RequestExecutor executor) {


							// Rationale dialog: confirm resumes the pending request through the
							// executor and cancel abandons it, and both close the dialog.
							final Dialog dialog = new AlertDialog.Builder(context).create();

							LayoutInflater inflater = LayoutInflater.from(context);

							View contentView = inflater.inflate(R.layout.float_window_apply, null);

							TextView imgBtnSure = (TextView) contentView.findViewById(R.id.float_window_sure);
							TextView imgBtnCancel = (TextView) contentView.findViewById(R.id.float_window_cancel);
							TextView textInfo = (TextView) contentView.findViewById(R.id.float_window_text);

							textInfo.setText("应用将申请以下权限用于保存图片\n[存储空间访问权限]");

							imgBtnSure.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									executor.execute();
									dialog.dismiss();

								}
							});

							imgBtnCancel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									executor.cancel();
									dialog.dismiss();
								}
							});

							WindowManager wm = MapTwoActivity.this.getWindowManager();
							DisplayMetrics dm = new DisplayMetrics();
							wm.getDefaultDisplay().getMetrics(dm);
							int width = dm.widthPixels;

							// The window is sized and given its content only after show, so the
							// custom layout replaces the dialog's default content; the width is
							// 85% of the screen, e.g. 1080 px gives 918.
							dialog.show();

							// An outside tap does not close the dialog without the request being
							// answered.
							dialog.setCanceledOnTouchOutside(false);

							Window window = dialog.getWindow();

							WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

							lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
							lp.width = (int) (width * 0.85);

							window.setAttributes(lp);

							window.setContentView(contentView);


						}
					})
					.onGranted(new Action<List<String>>() {
						@Override
						public void onAction(List<String> permissions) {
							// Saves and shares the bitmap chosen in the share popup.
							shareImg(img);
						}
					})
					.onDenied(new Action<List<String>>() {
						@Override
						public void onAction(List<String> permissions) {
							try {
								// A failing toast is logged rather than rethrown, so it does not
								// crash the denied callback.
								Toast.makeText(context, "分享需要保存图片在本地,设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Logger.error(logTag, e);
							}

						}
					})
					.start();
		} else {
			shareImg(img);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Swallows every touch while the delete confirmation is on screen; the field keeps the
		// last popup after dismissal, but isShowing then returns false.
		if (popupWindow != null && popupWindow.isShowing()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
