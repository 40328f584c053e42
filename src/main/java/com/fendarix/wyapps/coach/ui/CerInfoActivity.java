/*
 * Lists people whose coach certificate, driving licence or ID card is expiring, with the
 * certificate type taken from the Intent "title" and sent to the server as the "type" parameter.
 * Pages of 15 are requested under code 35; the success callback appends them or replaces the list,
 * records the total, moves startRow past the rows held, and shows the XaListView footer only while
 * more remain. isRunning is set before each request and cleared in onLoad, which also stops the
 * pull animations. Each row shows a number, owner and expiry date, plus a dial button.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.CertInfo;
import unnamed.DateUtils;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 证件信息界面
 */
public class CerInfoActivity extends BaseActivity implements ThreadCallback,XaListView.PullListener{
	
	private final String TAG = CerInfoActivity.class.getSimpleName();
	
	/*
	 * 返回按钮
	 */
	private ImageView mBack;
	
	/*
	 * 标题
	 */
	private TextView mTopText;
	
	/*
	 * 证件信息列表
	 */
	private XaListView mCarListView;
	
	/*
	 * 证件信息列表适配器
	 */
	private CertificateListAdapter adapter;
	private List<CertInfo> certificateList = new ArrayList<CertInfo>();
	
	/*
	 * 用于接收点击的证件标题
	 */
	private String title;
	
	/*
	 * 进度条
	 */
	private ProgressBar progressBar;
	
    private boolean isRunning;
    
  	private int dataSize01 = 0;//数据总数（由回调函数赋值）
  	/**
  	 * Stays 0 until the first success callback. The first load and every refresh pass row 1
  	 * explicitly instead of reading this field.
  	 */
  	private int startRow;	//从第几条开始加载（全局变量由回调函数重新赋值）
  	private boolean isRefresh;//判断是否刷新,用于区分刷新和加载更多
	
	public static List getCertificateList(CerInfoActivity activity){
		return activity.certificateList;
	}

	public static String getActivityTitle(CerInfoActivity activity){
		return activity.title;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cer_info);
		mBack = (ImageView) findViewById(R.id.cer_info_backbtn);
		mBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();//点击返回结束活动,返回上一个界面
			}
		});
		mTopText = (TextView) findViewById(R.id.cer_info_toptext);
		Intent it = getIntent();
		title = it.getStringExtra("title");
		// Set before the first load so pull-to-refresh and load-more are ignored until a callback
		// clears it.
		isRunning = true;
		loadData(1,title);
		// The header drops the title's last character or more. For example "教练证到期数" (6 chars)
		// shows "教练证到期", a 5-char title loses its last char, and one shorter than 5 leaves the
		// header unchanged.
		if(title.length() >= 5 && title.length() < 6){
			mTopText.setText(title.substring(0,4));
		}else if(title.length() >= 6){
			mTopText.setText(title.substring(0, 5));
		}
		
		mCarListView = (XaListView) findViewById(R.id.cer_info_list);
		mCarListView.setCacheColorHint(0);
		mCarListView.setPullLoadEnable(true);//启动下拉和上拉功能
		mCarListView.setXListViewListener(this);//把当前类重写的几个监听器重新绑定
		// The footer starts hidden. The success callback shows it once the total is known to
		// exceed the rows held.
		mCarListView.hideFooter();//默认隐藏"上拉加载更多"
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		adapter = new CertificateListAdapter();
		mCarListView.setAdapter(adapter);
		
		if(certificateList.size() == 0){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 将证件数据加载到列表
	 */
	public class CertificateListAdapter extends BaseAdapter{
		
		public CertificateViewHolder viewHolder;
		
		@Override
		public int getCount() {
			return certificateList.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Reuses the car row layout. Its holder fields keep car-style names but hold the
				// certificate number, owner name and expiry date.
				convertView = getLayoutInflater().inflate(R.layout.car_info_list_item,null);
				viewHolder = new CertificateViewHolder();
				viewHolder.timeText = (TextView) convertView
						.findViewById(R.id.car_time);//证件号
				viewHolder.numberText = (TextView) convertView
						.findViewById(R.id.car_number);//姓名
				viewHolder.coachNameText = (TextView) convertView
						.findViewById(R.id.car_coach_name);//有效期到
				viewHolder.phoneImage = (ImageView) convertView
						.findViewById(R.id.car_phone);//打电话
				viewHolder.daoqiTimeText = (TextView) convertView
						.findViewById(R.id.daoqi_time);//证号标签
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (CertificateViewHolder) convertView.getTag();
				viewHolder.timeText.setText("");
				viewHolder.numberText.setText("");
				viewHolder.coachNameText.setText("");
				viewHolder.daoqiTimeText.setText("");
				viewHolder.phoneImage.setImageResource(R.drawable.car_info_phone);
			}
			
			// Only the two exact titles get their own label. Every other title, including null, is
			// labelled as an ID card.
			if("教练证到期数".equals(CerInfoActivity.getActivityTitle(CerInfoActivity.this))){
				viewHolder.daoqiTimeText.setText("教练证号:");
			}else if("驾驶证到期数".equals(CerInfoActivity.getActivityTitle(CerInfoActivity.this))){
				viewHolder.daoqiTimeText.setText("驾驶证号:");
			}else{
				viewHolder.daoqiTimeText.setText("身份证号:");
			}
			
			CertInfo certInfo = (CertInfo) CerInfoActivity.getCertificateList(CerInfoActivity.this).get(position);
			String cardId = certInfo.getIdCardNumber();		//身份证号
			String licenseId = certInfo.getCertNumber();	//教练证号
			String drivingId = certInfo.getDocNumber();		//驾驶证号
			String cardTime = certInfo.getIdCardExpDate();
			String licenseTime = certInfo.getExpirationDate();
			String drivingTime = certInfo.getDrivingLicenseExpDate();//驾驶证到期时间
			// The same title test picks which number and expiry date to show, so the label and the
			// values always agree.
			if("教练证到期数".equals(CerInfoActivity.getActivityTitle(CerInfoActivity.this))){
				if(StringUtils.isEmpty2(licenseId)){
					viewHolder.timeText.setText("");
				}else{
					viewHolder.timeText.setText(licenseId);//教练证号
				}
				
				if(StringUtils.isEmpty2(licenseTime)){
					viewHolder.coachNameText.setText("");
				}else{
					viewHolder.coachNameText.setText(licenseTime);//教练证到期时间
				}
				
			}else if("驾驶证到期数".equals(CerInfoActivity.getActivityTitle(CerInfoActivity.this))){
				if(StringUtils.isEmpty2(drivingId)){
					viewHolder.timeText.setText("");
				}else{
					viewHolder.timeText.setText(drivingId);//驾驶证号
				}
				
				if(StringUtils.isEmpty2(drivingTime)){
					viewHolder.coachNameText.setText("");
				}else{
					viewHolder.coachNameText.setText(drivingTime);//驾驶证到期时间
				}
				
			}else{
				if(StringUtils.isEmpty2(cardId)){
					viewHolder.timeText.setText("");
				}else{
					viewHolder.timeText.setText(cardId);//身份证号
				}		
				
				if(StringUtils.isEmpty2(cardTime)){
					viewHolder.coachNameText.setText("");
				}else{
					viewHolder.coachNameText.setText(cardTime);//身份证到期时间
				}
			}
			// The colours are set on every bind, so the number column is black and the date column
			// orange whatever the row showed before.
			viewHolder.timeText.setTextColor(Color.parseColor("#000000"));
			String carNumber = certInfo.getOwner();		//姓名
			if(StringUtils.isEmpty2(carNumber)){
				viewHolder.numberText.setText("");
			}
			viewHolder.numberText.setText(carNumber);	//姓名
			viewHolder.coachNameText.setTextColor(Color.parseColor("#FFA200"));
			
			
			// The listener is replaced on each bind so a recycled row dials this row's phone. An
			// empty phone shows a toast instead.
			final String phone = certInfo.getPhone();
			viewHolder.phoneImage.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(StringUtils.isNotEmpty(phone)){
						PhoneUtils.dial(CerInfoActivity.this, phone);
					}else{
						ToastUtils.show(CerInfoActivity.this, "此人没有登记电话号码！");
					}
				}
			});
			return convertView;
		}
		
	}
	/**
	 * 证件信息列表项目具体内容：包括证件号、姓名、到期时间和打电话
	 */
	public class CertificateViewHolder{
		public TextView timeText = null;
		public TextView numberText = null;
		public TextView coachNameText = null;
		public ImageView phoneImage = null;
		public TextView daoqiTimeText = null;
	}
	
	public void loadData(int row,String item){
		// The request carries three parameters: the title as "type", the 1-based start row, and a
		// fixed page size of 15.
		HashMap<String, String> urlParams = new HashMap<String,String>(16);
		urlParams.put("type", item);
		urlParams.put("startRow", row+"");
		urlParams.put("pageSize", "15");
		// Request code 35 is the value the success callback checks before touching the list.
		ApiRequest.executeWithParamMap(this,this,35,false,urlParams);
	}

	@Override
	public void onCallbackFromThread(int requestCode,
			Map<String, String> urlParams, PageResult pageResult) {
		if(requestCode == 35){
			if (isRefresh) {
				certificateList.clear();
				isRefresh = false;
			}
			certificateList.addAll(pageResult.getItems());
			adapter.notifyDataSetChanged();
			onLoad();
			dataSize01 = pageResult.getTotalCount();
			// For example, with 15 rows held and a total of 40, startRow becomes 16 and 40 > 15
			// shows the footer. After 40 rows, startRow is 41 and 40 > 40 fails, so the footer is
			// hidden.
			startRow = certificateList.size()+1;
			
			//还有未加载的数据时显示加载更多，否则隐藏
			if (dataSize01 > startRow - 1) {
				mCarListView.showFooter();
			} else {
				mCarListView.hideFooter();
			}
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode,
			Map<String, String> urlParams, RequestException e) {
		// Shows the exception's message when there is one. Otherwise, or when e is null, it falls
		// back to a fixed text.
		String failureMessage;
		if(e != null && StringUtils.isNotEmpty(e.getMessage())){
			failureMessage = e.getMessage();
		}else{
			failureMessage = "操作失败";
		}
		ToastUtils.show(this, failureMessage);
		onLoad();
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		if(!isRunning){
			isRunning = true;
			// A refresh always asks for row 1. isRefresh makes the callback replace the list, and
			// startRow is recomputed there.
			loadData(1,title);
			isRefresh = true;
		}
	}

	@Override
	public void onLoadMore() {
		if(dataSize01 > startRow - 1){
			if(!isRunning){
				isRunning = true;//标记正在加载
				loadData(startRow,title);//加载
			}
		}else{
			// Nothing is left to load, so the busy flag and animations are cleared and the footer
			// is hidden.
			onLoad();
			mCarListView.hideFooter();
		}
	}
	
	/**
	 * Each success, failure or exhausted load-more ends here: the busy flag clears, both pull
	 * animations stop and the list shows the current time as its refresh time.
	 */
	private void onLoad() {
		isRunning = false;
		mCarListView.stopRefresh();
		mCarListView.stopLoadMore();
		mCarListView.setRefreshTime(DateUtils.getCurrentTime());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
