/*
 * Shows a sign-in screen with a training-item spinner, a location fetched once through the AMap
 * location client, and a button that submits a check-in record. The spinner lists the dictionary
 * cache's training item names behind a blank first entry. The client is created only when both
 * location permissions are granted. LocationListenerImpl stores coordinates, a formatted time and
 * the address in fields that saveCheckInData copies into the record, and writes the address into
 * locatePlace. Submitting is refused until an item is chosen and locatePlace holds text, so a
 * successful fix must come first. The request's result returns through the ThreadCallback methods
 * under request code 54.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.train.domain.CheckMode;
import com.dravofen.tm.train.domain.CheckObjectType;
import com.dravofen.tm.train.domain.CheckType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.StringUtils;
import unnamed.CheckRecord;
import unnamed.DictItem;
import unnamed.DictionaryCache;
import unnamed.ThreadCallback;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.RequestException;
import unnamed.PageResult;
import unnamed.ToastUtils;

/**
 * 签到页 Fragment 实现
 */
public class SignedFragment extends BaseFragment implements ThreadCallback {

	// 调试日志使用 TAG
	private final String TAG = SignedFragment.class.getSimpleName();

	/**
	 * Its first entry is an empty string, which the submit check treats as no selection.
	 */
	private Spinner spinner;

	// 定位地
	private TextView locatePlace;

	// 定位时间
	private TextView locateTime;

	// 定位按钮
	private ImageView locateBtn;

	// 程序应用实例
	private CoachApplication coachApplication;

	// 声明AMapLocationClient类对象
	private AMapLocationClient mLocationClient = null;
	// 声明AMapLocationListener回调监听器
	private AMapLocationListener mLocationListener = null;

	// 定位参数
	private AMapLocationClientOption mLocationOption = null;

	/**
	 * Address from the last successful fix; saveCheckInData sends it as the record's remark.
	 */
	private String mAddress;

	/**
	 * Latitude from the last fix, copied into the record on submit.
	 */
	private Double mLatitude;

	private Double mLongitude;

	/**
	 * Fix time as "yyyy-MM-dd HH:mm:ss" text, which saveCheckInData cuts into its date and time
	 * parts.
	 */
	private String mDate;

	// 构造函数
	public SignedFragment() {
		// Required empty public constructor
	}

	// 实例化 Fragment
	public static SignedFragment newInstance() {
		SignedFragment fragment = new SignedFragment();

		return fragment;
	}

	@Override
	public void onCallbackFromThread(int requestCode,
			Map<String, String> params, PageResult pageResult) {
		// Only code 54, the code saveCheckInData sends, produces a success toast; other codes are
		// ignored.
		switch (requestCode) {
		case 54:
			ToastUtils.showToast(getActivity(), "签到成功", Toast.LENGTH_LONG);
			break;
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode,
			Map<String, String> params, RequestException e) {
		// Uses the exception's message when there is one; a null exception or an empty message
		// falls back to the generic failure text.
		ToastUtils.showErrorToast(getActivity(), (e != null && StringUtils
				.isNotEmpty(e.getMessage())) ? e.getMessage() : "操作失败");
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getActivity() is dereferenced here, so the fragment must already be attached; the
		// application supplies the account and the context for the location client.
		coachApplication = (CoachApplication) getActivity().getApplication();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_signed, container, false);

		spinner = (Spinner) view.findViewById(R.id.fragment_signed_spinner);

		List<String> temArray = new ArrayList<String>();

		// The blank leading entry makes the spinner start with nothing chosen, so the user has to
		// pick an item.
		temArray.add("");
		temArray.addAll(DictionaryCache.getNamesByType("trainItem"));

		String[] projects = new String[temArray.size()];
		temArray.toArray(projects);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, projects);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);

		locatePlace = (TextView) view
				.findViewById(R.id.fragment_signed_locatePlace);

		locateTime = (TextView) view
				.findViewById(R.id.fragment_signed_locateTime);

		// Shows the current time when the view is built; the submit handler refreshes it again.
		locateTime.setText(DateUtils.getCurrentDateTime());

		locateBtn = (ImageView) view
				.findViewById(R.id.fragment_signed_locate_btn);
		locateBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.parseColor("#cccccc"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				// Returning false leaves the touch unconsumed, so the click listener below still
				// fires after the press colouring.
				return false;
			}
		});

		locateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新定位：客户端仅在已获得定位权限时创建
				if (mLocationClient != null) {
					// Starts another single fix; its result comes back through
					// LocationListenerImpl like the first one.
					mLocationClient.startLocation();
				}
			}
		});

		Button signedBtn = (Button) view
				.findViewById(R.id.fragment_signed_signedbtn);
		signedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (StringUtils.isEmpty2(spinner.getSelectedItem())) {
					Toast.makeText(getActivity(), "请选择培训项目", Toast.LENGTH_LONG)
							.show();
					return;
				}

				// A non-empty locatePlace stands for a fix, because only the location listener or
				// updateView writes to it.
				if (locatePlace.getText().toString().trim().length() == 0) {
					Toast.makeText(getActivity(), "请先获取定位数据",
							Toast.LENGTH_LONG).show();
					return;
				}
				locateTime.setText(DateUtils.getCurrentDateTime());

				saveCheckInData();
			}
		});

		// 已获得定位权限时初始化定位
		if (getActivity().checkCallingOrSelfPermission(
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& getActivity().checkCallingOrSelfPermission(
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// 初始化定位
			mLocationClient = new AMapLocationClient(
					coachApplication.getApplicationContext());
			// 设置定位回调监听器
			mLocationListener = new LocationListenerImpl();
			// Reached only when both permission checks above pass; otherwise mLocationClient stays
			// null and the locate button does nothing.
			mLocationClient.setLocationListener(mLocationListener);
			// 设置定位参数
			mLocationOption = new AMapLocationClientOption();
			// High accuracy, a single fix, and address lookup, so that getAddress() in the
			// listener returns text.
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setOnceLocation(true);
			mLocationOption.setNeedAddress(true);

			// A separate option carrying only the SignIn purpose is applied while the client is
			// stopped, before mLocationOption is applied and the location is started below.
			AMapLocationClientOption mOption = new AMapLocationClientOption();
			// 设置定位场景为签到
			mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
			if (null != mLocationClient) {
				mLocationClient.setLocationOption(mOption);
				mLocationClient.stopLocation();
			}
			// Set on mLocationOption after the purpose step, so it takes effect when that option
			// is applied just below.
			mLocationOption.setOnceLocationLatest(true);
			// 设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mLocationClient.startLocation();
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops and destroys the client and nulls the field, so a later click on the locate button
		// is skipped; the next onCreateView builds a new client if permissions allow.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}

		super.onDestroyView();
	}

	/**
	 * A null location is ignored. Error code 0 means success and updates the shared fields and
	 * locatePlace; any other code only shows a toast and keeps the earlier values.
	 */
	public class LocationListenerImpl implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			if (aMapLocation != null) {
				if (aMapLocation.getErrorCode() == 0) {
					mLatitude = aMapLocation.getLatitude(); // 获取纬度
					mLongitude = aMapLocation.getLongitude(); // 获取经度

					aMapLocation.getAccuracy();// 获取精度信息

					// The fixed pattern puts the date in characters 0 to 9, a space at index 10
					// and the time from index 11, the layout saveCheckInData relies on.
					@SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date = new Date(aMapLocation.getTime());
					mDate = df.format(date);// 定位时间
					mAddress = aMapLocation.getAddress(); // 地址

					locatePlace.setText(mAddress);
				} else {
					ToastUtils.showErrorToast(getActivity(), "定位失败");
				}
			}
		}
	}

	public static Date stringToDate(String dateString, String pattern)
			throws ParseException {
		// Throws ParseException when dateString does not match the pattern.
		DateFormat dateFormat = new SimpleDateFormat(pattern);
		return dateFormat.parse(dateString);
	}

	/**
	 * 返回字符串
	 */
	@SuppressLint("SimpleDateFormat") public static String dateToString(Date date, String pattern) {
		DateFormat dateFormat = new SimpleDateFormat(pattern);
		return dateFormat.format(date);
	}

	/**
	 * 根据毫秒数返回日期
	 */
	@SuppressWarnings("unused")
	public static Date longToDate(long millSec, String pattern)
			throws ParseException {
		Date date = new Date(millSec);
		// Formats and then parses back, dropping whatever the pattern cannot hold; with pattern
		// "yyyy-MM-dd" the result is midnight of that day in the default time zone.
		return stringToDate(dateToString(date, pattern), pattern);
	}

	/**
	 * 根据毫秒数返回指定格式的字符串
	 */
	public static String longToString(long millSec, String pattern)
			throws ParseException {
		// longToDate has already cut the value down to the pattern, so formatting it again gives
		// the same text as formatting millSec directly.
		Date date = longToDate(millSec, pattern);
		return dateToString(date, pattern);
	}

	/**
	 * Static accessors that let other code read or set this fragment's location fields and views
	 * through a given instance.
	 */
	public static String getAddress(SignedFragment signedFragment) {
		return signedFragment.mAddress;
	}

	public static void setLatitude(SignedFragment signedFragment, Double latitude) {
		signedFragment.mLatitude = latitude;
	}

	public static void setLongitude(SignedFragment signedFragment, Double longitude) {
		signedFragment.mLongitude = longitude;
	}

	public static void setDate(SignedFragment signedFragment, String date) {
		signedFragment.mDate = date;
	}

	public static void setAddress(SignedFragment signedFragment, String address) {
		signedFragment.mAddress = address;
	}

	public static TextView getLocatePlace(SignedFragment signedFragment) {
		return signedFragment.locatePlace;
	}

	public static TextView getLocateTime(SignedFragment signedFragment) {
		return signedFragment.locateTime;
	}

	public static Spinner getSpinner(SignedFragment signedFragment) {
		return signedFragment.spinner;
	}

	/**
	 * Builds platform Criteria for a coarse, low-power provider that needs no speed, bearing or
	 * altitude and may not incur cost.
	 */
	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		// 设置是否要求速度
		criteria.setSpeedRequired(false);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(false);
		// 设置是否需要方位信息
		criteria.setBearingRequired(false);
		// 设置是否需要海拔信息
		criteria.setAltitudeRequired(false);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	// 根据经纬度获取地址
	public String getAddressbyGeoPoint(double latitude, double longitude) {
		// Stays empty when the geocoder finds nothing or throws; any exception is printed and
		// swallowed.
		String result = "";
		try {
			Geocoder geoCoder = new Geocoder(getActivity(), Locale.getDefault());
			
			// Asks for at most one result; Geocoder.getFromLocation may block while it looks the
			// address up.
			List<Address> list = geoCoder.getFromLocation(latitude, longitude,1);
			StringBuilder sb = new StringBuilder();
			if (list != null && list.size() > 0) {
				Address address = list.get(0);
				sb.append(address.getAdminArea());
				sb.append(address.getLocality()).append("");
				sb.append(address.getSubLocality()).append("");
				sb.append(address.getAddressLine(6));
				result = sb.toString();
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Takes a platform Location instead of an AMap fix: it reverse-geocodes into locatePlace and
	 * sets mDate and the coordinates, but leaves mAddress unchanged.
	 */
	public void updateView(Location location) { // 位置变化，更新view
		if (location != null) {
			String address = getAddressbyGeoPoint(location.getLatitude(),location.getLongitude());
			locatePlace.setText(address); // 更新视图 当前位置
			long timestamp = location.getTime();
			try {
				// On ParseException, mDate keeps its previous value.
				mDate = longToString(timestamp, "yyyy-MM-dd HH:mm:ss");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mLongitude = location.getLongitude();
			mLatitude = location.getLatitude();

		}
	}

	/**
	 * Builds the check-in record from the fields the last fix left; the object type, ID and name
	 * are set only when the application has an account.
	 */
	private void saveCheckInData() {
		CheckRecord record = new CheckRecord();

		if (coachApplication.getAccount() != null) {
			record.setObjectType(CheckObjectType.Coach);
			record.setObjectID(coachApplication.getAccount().getId());
			record.setObjectName(coachApplication.getAccount().getName());
		}

		record.setCheckMode(CheckMode.Maps);
		// Cuts the "yyyy-MM-dd HH:mm:ss" text: characters 0 to 9 become the date, and everything
		// from index 11 the time, skipping the space at index 10.
		record.setCheckDate(mDate.substring(0, 10));
		record.setCheckTime(mDate.substring(11));
		record.setCheckType(CheckType.In);
		record.setLongitude(mLongitude);
		record.setLatitude(mLatitude);

		String trainItem = null;
		// Searches every cached dictionary entry, not just training items, for a name equal to the
		// selected text; the first match wins, and trainItem stays null when none matches.
		List<DictItem> dictItems = DictionaryCache.getAll();
		for (Iterator<DictItem> iterator = dictItems.iterator(); iterator
				.hasNext();) {
			DictItem dictItem = iterator.next();
			if (dictItem.getName().equals(spinner.getSelectedItem().toString())) {
				trainItem = dictItem.getId();
				break;
			}
		}

		// The record carries the item only as an ID inside a new DictItem.
		DictItem item = new DictItem();
		item.setId(trainItem);
		record.setTrainItem(item);

		// The address text goes in the remark; ApiRequest then sends the record under code 54,
		// which onCallbackFromThread answers.
		record.setRemark(mAddress);
		// 调用 签到接口,上报签到数据

		ApiRequest.executeWithOptionAndParams(getActivity(), this, 54, true, record);

	}
}
