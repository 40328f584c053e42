package com.fendarix.wyapps.coach.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.DeviceUtils;
import unnamed.DrivingDatabase;
import unnamed.StringUtils;
import unnamed.VoicePlayer;

public class ChoiceMapActivity extends BaseActivity {
	public final String TAG = ChoiceMapActivity.class.getSimpleName();
	public ImageView backButton;
	public double longitude;
	public double latitude;
	public float accuracy;
	public MapView mapView;
	public AMapLocationClient locationClient = null;
	public AMapLocationListener locationListener;
	public AMapLocationClientOption locationOption = null;
	public AMap aMap;
	public Handler handler;
	public GridView gridView;
	public List<String> stepTitles = new ArrayList<String>();
	public List<String> markerLabels = new ArrayList<String>();
	public List<Integer> stepIcons = new ArrayList<Integer>();
	public Polyline routeLine;
	public String streetName;
	public List<Marker> markers = new ArrayList<>();
	public TextView saveButton;
	public LinearLayout progressLayout;
	public LinearLayout successLayout;
	public DrivingDatabase recorder;
	public int markerIndex;
	public int selectedIndex = -1;
	public long previousClickTime;
	public long currentClickTime;
	public String[] stepTexts;
	public String pauseText;
	public String voiceSpeed;
	public int currentStep;
	public boolean multiStep;
	public Integer pauseSeconds = Integer.valueOf(5);
	public boolean speaking = false;
	public boolean scheduled = false;
	public boolean busy = false;
	public boolean playing = false;
	public SharedPreferences preferences;
	public PopupWindow tipWindow;
	public MyReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_map);
		getParam();
		findView();
		setListener();
		mapView.onCreate(savedInstanceState);
		initMyLocation();
		initVoice();
		startLocation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		mapView.onDestroy();
		locationClient.onDestroy();
		VoicePlayer.getInstance().stop();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		VoicePlayer.getInstance().stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Saving needs at least one marker. Otherwise the markers and their labels are stored as one
	 * road under subject "002" with a new road id. The success layout shows after 1 s and the
	 * activity closes after 2 s.
	 */
	public final void save() {
		if (markers.size() == 0) {
			Toast.makeText(this, "请至少添加一个指令后保存", Toast.LENGTH_LONG).show();

		} else {
			progressLayout.setVisibility(View.VISIBLE);
			recorder.saveRoadMarkers(markers, streetName, markerLabels, "002", recorder.getNextRoadId());
			handler.postDelayed(() -> showSuccessLayout(), 1000);
			handler.postDelayed(this::finish, 2000);
		}
	}

	private void showSuccessLayout() {
		progressLayout.setVisibility(View.GONE);
		successLayout.setVisibility(View.VISIBLE);
	}

	public final void setListener() {
		bindBackButton();
		bindSaveButton();
	}

	public final void findView() {
		backButton = findViewById(R.id.voice_backbtn);
		mapView = findViewById(R.id.map);
		gridView = findViewById(R.id.subject_two_grid_view);
		saveButton = findViewById(R.id.save);
		progressLayout = findViewById(R.id.progressbar_layout);
		successLayout = findViewById(R.id.success_layout);
	}

	/**
	 * Location is started twice. The first start uses a fresh option that sets only the Transport
	 * purpose. It is then restarted with the 1 s high-accuracy option, which also asks for the
	 * latest fix. The second setLocationOption replaces the first, so only locationOption's
	 * settings remain in effect.
	 */
	public final void startLocation() {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationListener = new LocationChangeListener();
		locationClient.setLocationListener(locationListener);
		locationOption = new AMapLocationClientOption();
		locationOption.setInterval(1000);
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
		// locationClient was just constructed, so this check always passes here.
		if (null != locationClient) {
			locationClient.setLocationOption(option);
			locationClient.stopLocation();
			locationClient.startLocation();
		}
		locationOption.setOnceLocationLatest(true);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	public final void bindBackButton() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markers.size() != 0) {
					showSaveTip(v, "确定保存线路吗？");
				} else {
					finish();
				}
			}

		});
	}

	public final void bindSaveButton() {
		saveButton.setOnClickListener(view -> onSaveClicked(view));
	}

	private void onSaveClicked(View view) {
		save();
	}

	public final void getParam() {
		Intent intent = getIntent();
		longitude = intent.getDoubleExtra("longitude", 119.296389);
		latitude = intent.getDoubleExtra("latitude", 26.074268);
		if (StringUtils.isNotEmptyAsBoolean(intent.getStringExtra("streetName"))) {
			streetName = intent.getStringExtra("streetName");
		} else {
			streetName = "线路名称";
		}
		handler = new Handler();
		recorder = DrivingDatabase.getInstance(this);
	}

	/**
	 * 初始化地图
	 */
	public final void initMyLocation() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		LatLng point = new LatLng(latitude, longitude);
		MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
		myLocationStyle.myLocationType(2);
		myLocationStyle.interval(1000);
		myLocationStyle.strokeColor(Color.TRANSPARENT);
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_picture));// 设置贴图图标
		myLocationStyle.anchor(0.5f, 0.5f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);

		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setMyLocationButtonEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 19));
	}

	/**
	 * Adds a draggable marker labelled "index.title" near the last known position. The label is
	 * also added to markerLabels so that markers and markerLabels stay the same length and in the
	 * same order for saving. The route line is then redrawn and the marker is dropped into place.
	 */
	public final void addStepMarker(int stepIndex, final String stepTitle) {
		final View markerView = View.inflate(this, R.layout.map_marker_view, null);
		TextView titleTextView = markerView.findViewById(R.id.marker_title);
		ImageView markerIcon = markerView.findViewById(R.id.img_marker);
		// 对当前坐标做微小的随机偏移
		double latOffset = Math.random() * 10.0 * 0.000001;
		double lngOffset = Math.random() * 10.0 * 0.000001;
		// The fields themselves are changed, so successive markers keep drifting from the shifted
		// value until the next location update overwrites latitude and longitude.
		latitude *= 1.0 - latOffset;
		longitude *= 1.0 - lngOffset;
		LatLng markerPosition = new LatLng(latitude, longitude);
		titleTextView.setText(stepIndex + "." + stepTitle);
		MarkerOptions options = new MarkerOptions().position(markerPosition).icon(BitmapDescriptorFactory.fromView(markerView));
		options.anchor(0.5f, 0.95F);
		options.draggable(true);
		Marker aMarker = aMap.addMarker(options);
		markerLabels.add(stepIndex + "." + stepTitle);
		markers.add(aMarker);
		drawRouteLine();
		animateMarker(aMarker);
	}

	/**
	 * Rebuilds the whole polyline through every marker, in the order they were added. The previous
	 * line is removed first so only one route line is ever on the map.
	 */
	public final void drawRouteLine() {
		List<LatLng> routePoints = new ArrayList<LatLng>();
		Iterator<Marker> markerIterator = this.markers.iterator();
		while (markerIterator.hasNext()) {
			routePoints.add(markerIterator.next().getPosition());
		}

		if (this.routeLine != null) {
			this.routeLine.remove();
		}

		PolylineOptions lineOptions = new PolylineOptions().addAll(routePoints).width(10.0F).color(-12538896);
		this.routeLine = this.aMap.addPolyline(lineOptions);
	}

	/**
	 * Drops the marker from the top edge of the screen at its own screen x onto its real position.
	 * It uses an accelerating curve over 1050 ms, with a frame every 16 ms, roughly 60 frames per
	 * second.
	 */
	public final void animateMarker(final Marker aMarker) {
		final long startTime = SystemClock.uptimeMillis();
		final long durationMs = 1050L;
		final LatLng target = aMarker.getPosition();
		Projection projection = aMap.getProjection();
		Point startPoint = projection.toScreenLocation(target);
		Point pointOnScreen = new Point(startPoint.x, 0);
		final LatLng markerStartPosition = projection.fromScreenLocation(pointOnScreen);
		final Interpolator ip = new AccelerateInterpolator();
		handler.post(new Runnable() {
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - startTime;
				float t = (float) elapsed / durationMs;
				float interpolated = ip.getInterpolation(t);
				double lat = interpolated * target.latitude + (1F - interpolated) * markerStartPosition.latitude;
				// The latitude is clamped to the target once the curve reaches 1, or once it
				// passes below the target, so the marker never overshoots its resting place.
				LatLng llLng = new LatLng(lat < target.latitude || interpolated >= 1.0D ? target.latitude : lat, target.longitude);
				aMarker.setPosition(llLng);
				if (interpolated < 1.0D) {
					handler.postDelayed(this, 16L);
				}

			}
		});
	}

	/**
	 * Handles the "edu.jju.broadcastreceiver" broadcast. When the spoken text was split into
	 * segments, each broadcast advances to the next segment after a pause of pauseSeconds. After
	 * the last segment, or for single-segment text, the step grid is reset.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (multiStep) {
				currentStep = currentStep + 1;
				if (currentStep >= stepTexts.length) {
					ChoiceMapActivity.this.reloadSteps();
				} else {
					// scheduled stays true until playNextStep runs. A grid click made during this
					// window sets speaking, so the pending segment is skipped.
					scheduled = true;
					// 停顿指定秒数后播放下一段
					handler.postDelayed(new Runnable() {
						public void run() {
							MyReceiver.this.playNextStep();
						}
					}, (long) (pauseSeconds * 1000));
				}

			} else {
				ChoiceMapActivity.this.reloadSteps();
			}

		}

		/**
		 * The pending segment is spoken only if no click interrupted it. When it is skipped, the
		 * speaking flag is consumed here so that later segments can play again.
		 */
		private void playNextStep() {
			scheduled = false;
			if (busy || speaking) {
				if (!speaking) {
					currentClickTime = System.currentTimeMillis();
				}

				speaking = false;
			} else {
				VoicePlayer.getInstance().speak(stepTexts[currentStep], ChoiceMapActivity.this);
			}


		}
	}

	/**
	 * Rebuilds the titles and icons and clears the selection and playing state, which stops the
	 * voice animation in the grid.
	 */
	public void reloadSteps() {
		initSteps();
		selectedIndex = -1;
		SubjectAdapter adapter = new SubjectAdapter(stepTitles, stepIcons);
		this.gridView.setAdapter(adapter);
		this.playing = false;
	}

	/**
	 * If stored titles exist ("two_size" > 0), they and their stored icons are used as they are.
	 * Otherwise the six built-in subjects are listed, each with its custom title if one is set,
	 * followed by up to five extra items. An extra item is added only when both its title and its
	 * text are non-empty. stepTitles and stepIcons must stay index-aligned for the grid.
	 */
	public final void initSteps() {
		preferences = getSharedPreferences("voice", Context.MODE_PRIVATE);
		if (loadTitles(stepTitles).size() == 0) {
			String shangpo = preferences.getString("shangpotitle", "");
			if ("".equals(shangpo)) {
				stepTitles.add("上坡起步");
				stepIcons.add(R.drawable.k2_01);
			} else {
				stepTitles.add(preferences.getString("shangpotitle", ""));
				stepIcons.add(R.drawable.k2_01);
			}
			String zhijiao = preferences.getString("zhijiaotitle", "");
			if ("".equals(zhijiao)) {
				stepTitles.add("直角转弯");
				stepIcons.add(R.drawable.k2_02);
			} else {
				stepTitles.add(preferences.getString("zhijiaotitle", ""));
				stepIcons.add(R.drawable.k2_02);
			}
			String daoche = preferences.getString("daochetitle", "");
			if ("".equals(daoche)) {
				stepTitles.add("倒车入库");
				stepIcons.add(R.drawable.k2_03);
			} else {
				stepTitles.add(preferences.getString("daochetitle", ""));
				stepIcons.add(R.drawable.k2_03);
			}
			String quxian = preferences.getString("quxiantitle", "");
			if ("".equals(quxian)) {
				stepTitles.add("曲线行驶");
				stepIcons.add(R.drawable.k2_04);
			} else {
				stepTitles.add(preferences.getString("quxiantitle", ""));
				stepIcons.add(R.drawable.k2_04);
			}
			String cefang = preferences.getString("cefangtitle", "");
			if ("".equals(cefang)) {
				stepTitles.add("侧方停车");
				stepIcons.add(R.drawable.k2_05);
			} else {
				stepTitles.add(preferences.getString("cefangtitle", ""));
				stepIcons.add(R.drawable.k2_05);
			}
			String danbian = preferences.getString("danbiantitle", "");
			if ("".equals(danbian)) {
				stepTitles.add("单边桥");
				stepIcons.add(R.drawable.k2_06);
			} else {
				stepTitles.add(preferences.getString("danbiantitle", ""));
				stepIcons.add(R.drawable.k2_06);
			}

			String addAdvice = preferences.getString("addtext", "");
			String addTitle = preferences.getString("addtitle", "");
			String increaseTitle = preferences.getString("increasetitle", "");
			String increaseText = preferences.getString("increasetext", "");
			String appendTitle = preferences.getString("appendtitle", "");
			String appendText = preferences.getString("appendtext", "");
			String increase1Title = preferences.getString("increase1title", "");
			String increase1Text = preferences.getString("increase1text", "");
			String append1Title = preferences.getString("append1title", "");
			String append1Text = preferences.getString("append1text", "");
			if (!"".equals(addAdvice) && !"".equals(addTitle)) {
				stepTitles.add(addTitle);
				stepIcons.add(R.drawable.horn);
			}
			if (!"".equals(increaseText) && !"".equals(increaseTitle)) {
				stepTitles.add(increaseTitle);
				stepIcons.add(R.drawable.horn);
			}
			if (!"".equals(appendText) && !"".equals(appendTitle)) {
				stepTitles.add(appendTitle);
				stepIcons.add(R.drawable.horn);
			}
			if (!"".equals(increase1Text) && !"".equals(increase1Title)) {
				stepTitles.add(increase1Title);
				stepIcons.add(R.drawable.horn);
			}
			if (!"".equals(append1Text) && !"".equals(append1Title)) {
				stepTitles.add(append1Title);
				stepIcons.add(R.drawable.horn);
			}
		} else {
			loadTitles(stepTitles);
			loadIcons(stepIcons);
		}
	}

	/**
	 * The "speed" preference really holds a voice choice. "女声" maps to "0" and anything else maps
	 * to "1". The player is initialised again only when it is not yet initialised or when the
	 * "isChange" flag is set. The flag is then cleared so the next start does not reinitialise.
	 */
	public final void initVoice() {
		SharedPreferences config = getSharedPreferences("isVoice", Context.MODE_PRIVATE);
		this.voiceSpeed = config.getString("speed", "女声");
		if ("女声".equals(this.voiceSpeed)) {
			this.voiceSpeed = "0";
		} else {
			this.voiceSpeed = "1";
		}

		boolean isInitialized = VoicePlayer.getInstance().isInitialized();
		boolean isChanged = config.getBoolean("isChange", false);
		if (!isInitialized || isChanged) {
			VoicePlayer.getInstance().init(this, this.voiceSpeed);
			config.edit().putBoolean("isChange", false).apply();
		}

		initSteps();
		SubjectAdapter adapter = new SubjectAdapter(stepTitles, stepIcons);
		this.gridView.setAdapter(adapter);
		// The receiver is registered against this activity's context.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("edu.jju.broadcastreceiver");
		this.registerReceiver(receiver, filter);

	}

	/**
	 * Grid of step buttons. Tapping one adds a map marker for that step and speaks its text. Only
	 * the selected item shows the voice animation while playing is true.
	 */
	public class SubjectAdapter extends BaseAdapter {
		public ViewHolder holder;
		public List<String> titles;

		public SubjectAdapter(List<String> stepTitles, List<Integer> stepIcons) {
			this.titles = stepTitles;
		}

		@Override
		public int getCount() {
			return stepTitles.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChoiceMapActivity.this).inflate(R.layout.subject_two_item, null);
				this.holder = new ViewHolder();
				this.holder.icon = convertView.findViewById(R.id.subject_img);
				this.holder.closeLayout = convertView.findViewById(R.id.close_image_layout);
				this.holder.titleView = convertView.findViewById(R.id.subject_text);
				this.holder.animView = convertView.findViewById(R.id.image_anim);
				this.holder.subjectLayout = convertView.findViewById(R.id.subject_layout);
				this.holder.voiceLayout = convertView.findViewById(R.id.voice_layout);
				this.holder.modifyIcon = convertView.findViewById(R.id.modify_iv);
				this.holder.modifyLayout = convertView.findViewById(R.id.modify_layout);
				convertView.setTag(this.holder);
			} else {
				// Recycled views are reset first so that a stale title or icon never shows before
				// the new values are set.
				this.holder = (ViewHolder) convertView.getTag();
				this.holder.titleView.setText("");
				this.holder.icon.setImageResource(R.drawable.k2_01);
			}

			this.holder.voiceLayout.getBackground().setAlpha(150);
			this.holder.subjectLayout.setTag(Integer.valueOf(position));
			this.holder.modifyLayout.setTag(Integer.valueOf(position));

			this.holder.titleView.setText(titles.get(position));
			this.holder.icon.setImageResource(this.iconForTitle(this.titles.get(position)).intValue());
			this.holder.animView.setImageResource(R.drawable.voice_anim);
			AnimationDrawable animationDrawable = (AnimationDrawable) this.holder.animView.getDrawable();

			if (selectedIndex == position && this.titles.size() != 0 && playing) {
				animationDrawable.start();
				this.holder.voiceLayout.setVisibility(View.VISIBLE);
				this.holder.closeLayout.setVisibility(View.GONE);
			} else {
				this.holder.voiceLayout.setVisibility(View.GONE);
				this.holder.closeLayout.setVisibility(View.GONE);
			}

			this.holder.subjectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					currentClickTime = System.currentTimeMillis();
					if (position < stepTitles.size()) {
						// Taps less than 1.5 s after the last accepted tap are ignored. This keeps
						// a double tap from adding two markers.
						if (previousClickTime + 1500L < currentClickTime) {
							previousClickTime = currentClickTime;
							markerIndex = ChoiceMapActivity.this.markerIndex + 1;
							addStepMarker(markerIndex, titles.get(position));
							busy = false;
							if (stepTexts != null && currentStep < stepTexts.length && scheduled) {
								speaking = true;
								selectStep(position, view);
							} else {
								selectStep(position, view);
							}

						}
					}
				}
			});
			return convertView;
		}

		/**
		 * Any current speech is stopped before the new text is spoken. The position comes from the
		 * tag set in getView, and the grid is then redrawn to move the animation to the tapped
		 * item.
		 */
		public final void selectStep(int position, View view) {
			int selected;
			VoicePlayer.getInstance().stop();
			speakStep(stepTitles.get(position), "", "");
			selected = (int) view.getTag();
			selectedIndex = selected;
			notifyDataSetChanged();
		}

		/**
		 * Looks up the spoken text, speed and pause for a title. The five extra items are checked
		 * first, then the six built-in subjects by either their default or their custom title.
		 * Titles matching nothing get no text and use "5" for both speed and pause.
		 */
		public final void speakStep(String stepTitle, String voiceSpeedUI, String style) {
			String step1 = preferences.getString("addtext", "");
			String step2 = preferences.getString("increasetext", "");
			String step3 = preferences.getString("appendtext", "");
			String step4 = preferences.getString("increase1text", "");
			String step5 = preferences.getString("append1text", "");
			String stepTitle1 = preferences.getString("addtitle", "");
			String stepTitle2 = preferences.getString("increasetitle", "");
			String stepTitle3 = preferences.getString("appendtitle", "");
			String stepTitle4 = preferences.getString("increase1title", "");
			String stepTitle5 = preferences.getString("append1title", "");
			String voiceSpeed1 = preferences.getString("addspeed", "");
			String voiceSpeed2 = preferences.getString("increasespeed", "");
			String voiceSpeed3 = preferences.getString("appendspeed", "");
			String voiceSpeed4 = preferences.getString("increase1speed", "");
			String voiceSpeed5 = preferences.getString("append1speed", "");
			String stepPause1 = preferences.getString("addpause", "5");
			String stepPause2 = preferences.getString("increasepause", "5");
			String stepPause3 = preferences.getString("appendpause", "5");
			String stepPause4 = preferences.getString("increase1pause", "5");
			String stepPause5 = preferences.getString("append1pause", "5");
			String text = "";
			String selectedSpeed = "";
			String selectedPause = "";
			if (stepTitle.equals(stepTitle1)) {
				if (StringUtils.isNotEmpty(stepPause1)) {
					selectedPause = stepPause1;

				} else {
					selectedPause = "5";
				}
				selectedSpeed = voiceSpeed1;
				text = step1;
			} else if (stepTitle2.equals(stepTitle)) {
				if (StringUtils.isNotEmpty(stepPause2)) {
					selectedPause = stepPause2;

				} else {
					selectedPause = "5";
				}
				selectedSpeed = voiceSpeed2;
				text = step2;
			} else if (stepTitle3.equals(stepTitle)) {
				if (StringUtils.isNotEmpty(stepPause3)) {
					selectedPause = stepPause3;

				} else {
					selectedPause = "5";
				}
				selectedSpeed = voiceSpeed3;
				text = step3;
			} else if (stepTitle4.equals(stepTitle)) {
				if (StringUtils.isNotEmpty(stepPause4)) {
					selectedPause = stepPause4;


				} else {
					selectedPause = "5";
				}
				selectedSpeed = voiceSpeed4;
				text = step4;
			} else if (stepTitle5.equals(stepTitle)) {
				if (StringUtils.isNotEmpty(stepPause5)) {
					selectedPause = stepPause5;
				} else {
					selectedPause = "5";
				}
				selectedSpeed = voiceSpeed5;
				text = step5;
			} else if ("上坡起步".equals(stepTitle) || preferences.getString("shangpotitle", "").equals(stepTitle)) {
				text = preferences.getString("shangpo", "");
				if ("".equals(text)) {
					text = "上坡起步和定点停车";
				}
				String speed = preferences.getString("shangpospeed", "");
				if (!"".equals(speed)) {
					selectedSpeed = speed;
				} else {
					selectedSpeed = "5";
				}
				String pause = preferences.getString("shangpopause", "");
				if (!"".equals(pause)) {
					selectedPause = pause;
				} else {
					selectedPause = "5";
				}
			} else if ("直角转弯".equals(stepTitle) || preferences.getString("zhijiaotitle", "").equals(stepTitle)) {
				text = preferences.getString("zhijiao", "");
				if ("".equals(text)) {
					text = "直角转弯";
				}
				String speed = preferences.getString("zhijiaospeed", "");
				if (!"".equals(speed)) {
					selectedSpeed = speed;
				} else {
					selectedSpeed = "5";
				}
				String pause = preferences.getString("zhijiaopause", "");
				if (!"".equals(pause)) {
					selectedPause = pause;
				} else {
					selectedPause = "5";
				}
			} else if ("倒车入库".equals(stepTitle) || preferences.getString("daochetitle", "").equals(stepTitle)) {
				text = preferences.getString("daoche", "");
				if ("".equals(text)) {
					text = "倒车入库";
				}
				String speed = preferences.getString("daochespeed", "");
				if (!"".equals(speed)) {
					selectedSpeed = speed;
				} else {
					selectedSpeed = "5";
				}
				String pause = preferences.getString("daochepause", "");
				if (!"".equals(pause)) {
					selectedPause = pause;
				} else {
					selectedPause = "5";
				}

			} else if ("曲线行驶".equals(stepTitle) || preferences.getString("quxiantitle", "").equals(stepTitle)) {
				text = preferences.getString("quxian", "");
				if ("".equals(text)) {
					text = "曲线行驶";
				}
				String speed = preferences.getString("quxianspeed", "");
				if (!"".equals(speed)) {
					selectedSpeed = speed;
				} else {
					selectedSpeed = "5";
				}
				String pause = preferences.getString("quxianpause", "");
				if (!"".equals(pause)) {
					selectedPause = pause;
				} else {
					selectedPause = "5";
				}

			} else if ("侧方停车".equals(stepTitle) || preferences.getString("cefangtitle", "").equals(stepTitle)) {
				text = preferences.getString("cefang", "");
				if ("".equals(text)) {
					text = "侧方位停车";
				}
				String speed = preferences.getString("cefangspeed", "");
				if (!"".equals(speed)) {
					selectedSpeed = speed;
				} else {
					selectedSpeed = "5";
				}
				String pause = preferences.getString("cefangpause", "");
				if (!"".equals(pause)) {
					selectedPause = pause;
				} else {
					selectedPause = "5";
				}

			} else if ("单边桥".equals(stepTitle) || preferences.getString("danbiantitle", "").equals(stepTitle)) {
				text = preferences.getString("danbian", "");
				if ("".equals(text)) {
					text = "通过单边桥";
				}
				String speed = preferences.getString("danbianspeed", "");
				if (!"".equals(speed)) {
					selectedSpeed = speed;
				} else {
					selectedSpeed = "5";
				}
				String pause = preferences.getString("danbianpause", "");
				if (!"".equals(pause)) {
					selectedPause = pause;
				} else {
					selectedPause = "5";
				}
			} else {
				selectedPause = "5";
				selectedSpeed = "5";
			}
			pauseText = selectedPause;
			// The pause setting must hold integer text. Integer.valueOf throws
			// NumberFormatException on anything else.
			pauseSeconds = Integer.valueOf(pauseText);
			final String str = text + "。当前位置已保存，请开车到下一位置。";

			stepTexts = null;
			stepTexts = str.split("【停顿】");
			if (stepTexts.length > 1) {
				multiStep = true;
			} else {
				multiStep = false;
			}
			currentStep = 0;
			VoicePlayer.getInstance().speakWithSpeed(stepTexts[currentStep], ChoiceMapActivity.this, selectedSpeed, voiceSpeed);
			playing = true;
		}

		/**
		 * Custom extra titles are matched before the built-in ones. A title that equals both gets
		 * the horn icon, and unknown titles also fall back to the horn.
		 */
		public final Integer iconForTitle(String currentStep) {
			String stepTitle1 = preferences.getString("addtitle", "");
			String stepTitle2 = preferences.getString("increasetitle", "");
			String stepTitle3 = preferences.getString("appendtitle", "");
			String stepTitle4 = preferences.getString("increase1title", "");
			String stepTitle5 = preferences.getString("append1title", "");
			if (currentStep.equals(stepTitle1)) {
				return Integer.valueOf(R.drawable.horn);
			} else if (stepTitle2.equals(currentStep)) {
				return Integer.valueOf(R.drawable.horn);
			} else if (stepTitle3.equals(currentStep)) {
				return Integer.valueOf(R.drawable.horn);
			} else if (stepTitle4.equals(currentStep)) {
				return Integer.valueOf(R.drawable.horn);
			} else if (stepTitle5.equals(currentStep)) {
				return Integer.valueOf(R.drawable.horn);
			} else if ("上坡起步".equals(currentStep) || preferences.getString("shangpotitle", "").equals(currentStep)) {
				return Integer.valueOf(R.drawable.k2_01);
			} else if ("直角转弯".equals(currentStep) || preferences.getString("zhijiaotitle", "").equals(currentStep)) {
				return Integer.valueOf(R.drawable.k2_02);
			} else if ("倒车入库".equals(currentStep) || preferences.getString("daochetitle", "").equals(currentStep)) {
				return Integer.valueOf(R.drawable.k2_03);
			} else if ("曲线行驶".equals(currentStep) || preferences.getString("quxiantitle", "").equals(currentStep)) {
				return Integer.valueOf(R.drawable.k2_04);
			} else if ("侧方停车".equals(currentStep) || preferences.getString("cefangtitle", "").equals(currentStep)) {
				return Integer.valueOf(R.drawable.k2_05);
			} else if ("单边桥".equals(currentStep) || preferences.getString("danbiantitle", "").equals(currentStep)) {
				return Integer.valueOf(R.drawable.k2_06);
			} else {
				return Integer.valueOf(R.drawable.horn);
			}
		}
	}

	public class LocationChangeListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
				latitude = aMapLocation.getLatitude();
				longitude = aMapLocation.getLongitude();
				accuracy = aMapLocation.getAccuracy();
			}

		}
	}

	public class ViewHolder {
		public RelativeLayout modifyLayout;
		public LinearLayout closeLayout;
		public RelativeLayout subjectLayout;
		public RelativeLayout voiceLayout;
		public ImageView animView;
		public TextView titleView;
		public ImageView icon;
		public ImageView modifyIcon;
	}

	public final void showSaveTip(View view, String str) {
		View tipView = LayoutInflater.from(this).inflate(R.layout.popup_window_tool_tip_box, null);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the tip fills the width and wraps its
		// height. Its "close" button leaves without saving, and its "sure" button saves.
		this.tipWindow = new PopupWindow(tipView, -1, -2, true);
		darkenBackground(0.5f);
		TextView closeTextView = tipView.findViewById(R.id.close);
		TextView saveTextView = tipView.findViewById(R.id.sure);
		saveTextView.setTextColor(-65536);
		TextView messageTextView = tipView.findViewById(R.id.message);
		messageTextView.setText(str);
		messageTextView.setTextSize(DeviceUtils.spToPx(this, 5.0f));
		messageTextView.getLayoutParams().height = DeviceUtils.dpToPx(this, 55.0f);
		closeTextView.getLayoutParams().height = DeviceUtils.dpToPx(this, 35.0f);
		saveTextView.getLayoutParams().height = DeviceUtils.dpToPx(this, 35.0f);
		saveTextView.setTextSize(DeviceUtils.spToPx(this, 5.0f));
		closeTextView.setTextSize(DeviceUtils.spToPx(this, 5.0f));
		messageTextView.getPaint().setFakeBoldText(true);
		closeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipWindow.dismiss();
				finish();
			}
		});
		saveTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button first keeps a second tap from calling save twice.
				saveTextView.setClickable(false);
				tipWindow.dismiss();
				save();
			}
		});
		tipWindow.setOutsideTouchable(false);
		tipWindow.setFocusable(false);
		tipWindow.setTouchable(true);
		tipWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		tipWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		tipWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1.0f);
			}
		});
		tipWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Action 4 is MotionEvent.ACTION_OUTSIDE. A touch outside the popup closes it, and
				// dismissing restores full brightness.
				if (event.getAction() == 4) {
					tipWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Flag 2 is FLAG_DIM_BEHIND. It is cleared at alpha 1 and set otherwise, so the window dims
	 * only while the tip is shown.
	 */
	public final void darkenBackground(Float bgColor) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgColor.floatValue();
		if (bgColor.floatValue() == 1.0D) {
			getWindow().clearFlags(2);
		} else {
			getWindow().addFlags(2);
		}

		getWindow().setAttributes(lp);
	}

	// 弹窗显示时拦截所有触摸事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (this.tipWindow != null && this.tipWindow.isShowing()) {
			return true;
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

	/**
	 * Clears the given list and refills it from "Status_0" up to "two_size" − 1. A horn icon is
	 * also appended to stepIcons for every entry. The returned size drives the choice in
	 * initSteps.
	 */
	public List<String> loadTitles(List<String> titles) {
		titles.clear();
		int size = preferences.getInt("two_size", 0);
		for (int i = 0; i < size; i++) {
			titles.add(preferences.getString("Status_" + i, null));
			stepIcons.add(R.drawable.horn);
		}
		return titles;
	}

	/**
	 * Clears the given list and refills it from "Img_0" up to "two_Img" − 1. A missing entry
	 * defaults to the horn icon.
	 */
	public List<Integer> loadIcons(List<Integer> icons) {
		icons.clear();
		int size = preferences.getInt("two_Img", 0);
		for (int i = 0; i < size; i++) {
			icons.add(preferences.getInt("Img_" + i, R.drawable.horn));
		}
		return icons;
	}

	public void testDeleteAll(View view) {
		recorder.deleteRoadsBySubject("002");
	}
}
