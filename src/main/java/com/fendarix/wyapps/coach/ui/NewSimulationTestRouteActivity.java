/*
 * Lets the user name a new test route and hands that name, with the current coordinates, to
 * ChoiceMapActivity. onCreate binds the views, wires the three buttons and sends a one-shot
 * location request. Its callback, LocationChangeHandler, stores latitude, longitude and a
 * street-based name, and fills the name field. The automatic naming button reuses that stored
 * name, or else shows the progress layout and asks for a location again. The callback hides the
 * progress layout again whether or not the fix succeeds.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

public class NewSimulationTestRouteActivity extends BaseActivity{
	public final String className = NewSimulationTestRouteActivity.class.getSimpleName();
	
	public LinearLayout progressLayout;
	
	public ImageView backButton;
	public EditText lineNameEdit;
	public TextView createLineButton;
	public TextView automaticNamingButton;
	
	//定位信息
	public AMapLocationClient locationClient;	
	public AMapLocationListener locationListener;
	public AMapLocationClientOption locationOption;
	public double latitude;
	public double longitude;
	public String streetName;
	
	private void onBackClick(View sourceView){
		finish();
	}

    private void onCreateLineClick(View sourceView){
        Intent intent = new Intent(this , ChoiceMapActivity.class);
        // The route takes the name in line_name; the coordinates are 0.0 if no fix has arrived yet.
        intent.putExtra("streetName", lineNameEdit.getText().toString());
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        startActivity(intent);
        // The screen closes after launching the map, so backing out of the map does not return
        // here.
        finish();
    }

	private void onAutomaticNamingClick(View sourceView){
		// streetName is assigned only in a successful location callback, so a non-null value means
		// a fix already arrived and no new request is needed.
		if(streetName != null){
			lineNameEdit.setText(streetName);
			// Places the cursor after the last character, so typing continues the generated name.
			lineNameEdit.setSelection(lineNameEdit.getText().toString().length());
		}else{
			progressLayout.setVisibility(View.VISIBLE);
			startLocation();
		}
	}
	
	/**
	 * 初始化页面控件
	 */
	public final void findView(){
		backButton          = (ImageView) findViewById(R.id.voice_back_btn);
		createLineButton    = (TextView) findViewById(R.id.create_line);
		lineNameEdit        = (EditText) findViewById(R.id.line_name);
		automaticNamingButton = (TextView) findViewById(R.id.automatic_naming);
		progressLayout = (LinearLayout) findViewById(R.id.progressbar_layout);
	}

	/**
	 * 开启定位监听
	 */
	public final void startLocation(){
		// The client and listener are built on the first call and reused afterwards; the
		// client is released in onDestroy.
		if(locationClient == null){
			locationClient = new AMapLocationClient(this.getApplicationContext());
			//设置定位监听回调
			locationListener = new LocationChangeHandler();
			locationClient.setLocationListener(locationListener);
		}
		//初始化定位参数，使用单次定位
		locationOption = new AMapLocationClientOption();
		locationOption.setOnceLocation(true);
		//设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		
		//设置定位场景为签到
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		// The client is first given this purpose option and started with it; later in this method
		// locationOption is set instead and the client is started a second time.
		mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
		if(null != locationClient){
			locationClient.setLocationOption(mOption);
			//先停止再重新开启定位
			locationClient.stopLocation();
			locationClient.startLocation();
		}
		
		//设置单次定位时等待设备wifi刷新
		locationOption.setOnceLocationLatest(true);
		
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_simulation_test_route);
		
		findView();
		setClickListener();
		// A request goes out as soon as the screen opens, so the name field can be filled before
		// the user taps anything. findView and setClickListener must run first because the
		// listeners and the callback use the bound views.
		startLocation();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The single client shared by all startLocation calls is destroyed here.
		locationClient.onDestroy();
	}
	
	public final void setClickListener(){
		backButton.setOnClickListener((view) -> onBackClick(view));
        createLineButton.setOnClickListener((view) -> onCreateLineClick(view));
		automaticNamingButton.setOnClickListener((view) -> onAutomaticNamingClick(view));
	}
	

	/**
	 * 定位监听
	 */
	public class LocationChangeHandler implements AMapLocationListener{

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null location or a nonzero error code hides the spinner; automatic naming asks
			// again.
			if (location != null) {
				if (location.getErrorCode() == 0) {
					//定位成功回调信息，设置相关消息
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// For a street "Main Rd" with number "8" this yields "Main Rd8线路". The value
					// is also kept, so later automatic naming taps skip the location request.
					streetName = location.getStreet() + location.getStreetNum() + "线路";
					lineNameEdit.setText(streetName);
					lineNameEdit.setSelection(lineNameEdit.getText().toString().length());
					progressLayout.setVisibility(View.GONE);
					// Returning here skips the second hide below, which is reached only when the
					// fix fails.
					return;
				}
			}
			progressLayout.setVisibility(View.GONE);
		}
		
	}
}
