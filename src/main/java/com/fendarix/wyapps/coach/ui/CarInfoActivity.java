/*
 * Shows the cars for which one due item has expired (commercial insurance, compulsory traffic
 * insurance, annual check, second-level maintenance or combined check), and lets the user phone
 * each car's coach. The "title" string from the launching Intent does two jobs: loadData turns it
 * into an expired flag on a query Car, and the adapter uses it to choose which expiry date each
 * row shows. Results come back through ThreadCallback under request code 112, where they are
 * appended to or replace carInfoList, and startRow moves past the rows already held. isRunning and
 * isRefresh keep refresh and load-more requests apart. Tapping a phone icon splits the coach's
 * numbers and names on separators and opens a bottom popup over a dimmed window.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.domain.Car;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 车辆信息界面
 */
public class CarInfoActivity extends BaseActivity implements ThreadCallback, XaListView.PullListener{
	
	private final String TAG = CarInfoActivity.class.getSimpleName();
	
	/*
	 * 返回按钮
	 */
	private ImageView mBack;
	
	/*
	 * 标题
	 */
	private TextView mTopText;
	
	/*
	 * 车辆信息列表
	 */
	private ListView carInfoListView;
	
	/*
	 * 车辆信息列表适配器
	 */
	private CarInfoListAdapter adapter;
	/**
	 * Backing list for the adapter. The success callback appends to it, or clears it first on a
	 * refresh, and startRow is always recomputed from its size.
	 */
	private List<Car> carInfoList = new ArrayList<Car>();
	
	/**
	 * Read from the Intent extra and compared against exact literal titles, so any other value, or
	 * null, matches none of the five branches.
	 */
	private String title;
	
	/*
	 * 进度条
	 */
	private ProgressBar progressBar;
	
	/*
	 * 车辆总数(由回调函数赋值)
	 */
	private int dataSize = 0;
	/*
	 * 从第几条开始加载(全局变量由回调函数重新赋值)
	 */
	private int startRow = 1;
	
	/*
	 * 判断是否刷新,用于区分刷新和加载更多
	 */
	private boolean isRefresh;
	
    private boolean isRunning;
	
	/**
	 * Returns the activity's own list object, not a copy. The adapter reads rows through this
	 * accessor, and the raw List type is why getView has to cast each item.
	 */
	public static List getCarInfoList(CarInfoActivity activity){
		return activity.carInfoList;
	}
	
	public static String getActivityTitle(CarInfoActivity activity){
		return activity.title;
	}
	/**
     * 设置Window背景透明度
     */
    public static void darkenWindow(CarInfoActivity activity,Float opc) { 
    	// Lets a caller outside the class set the window alpha. The popup's dismiss listener
    	// passes 1f here to undo the 0.5f set when the popup opens.
    	activity.darkenBackground(opc);
    }
	
	/**
     * 使Window背景变暗
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_info);
		mBack = (ImageView) findViewById(R.id.car_info_backbtn);
		mBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();//点击返回结束活动,返回上一个界面
			}
		});
		mTopText = (TextView) findViewById(R.id.car_info_toptext);
		Intent it = getIntent();
		// A missing extra gives null here. loadData then sets no expired flag, and the header
		// shows no text.
		title = it.getStringExtra("title");
		loadData(title);//加载数据
		mTopText.setText(title);
		
		carInfoListView = (ListView) findViewById(R.id.car_info_list);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		adapter = new CarInfoListAdapter();
		carInfoListView.setAdapter(adapter);
		
		// The bar stays visible while no rows are held. Both the success and the failure callbacks
		// hide it.
		if(carInfoList.size() == 0){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 将车辆数据加载到列表
	 */
	public class CarInfoListAdapter extends BaseAdapter{
		
		public CarInfoViewHolder viewHolder;
		
		@Override
		public int getCount() {
			return carInfoList.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Car, so getView reads rows straight from
			// carInfoList instead.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated once and their child views cached in a holder on the tag, so
			// recycled rows skip the findViewById lookups.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.car_info_list_item,null);
				viewHolder = new CarInfoViewHolder();
				viewHolder.timeText = (TextView) convertView
						.findViewById(R.id.car_time);//时间
				viewHolder.numberText = (TextView) convertView
						.findViewById(R.id.car_number);//车牌号
				viewHolder.coachNameText = (TextView) convertView
						.findViewById(R.id.car_coach_name);//教练员姓名
				viewHolder.phoneImage = (ImageView) convertView
						.findViewById(R.id.car_phone);//手机号
				viewHolder.groundText = (TextView) convertView
						.findViewById(R.id.car_ground);//教练地点
				convertView.setTag(viewHolder);
			}else{
				// A recycled row still shows the previous car's text, so the fields are cleared
				// first.
				viewHolder = (CarInfoViewHolder) convertView.getTag();
				viewHolder.timeText.setText("");
				viewHolder.groundText.setText("");
				viewHolder.numberText.setText("");
				viewHolder.coachNameText.setText("");
				viewHolder.phoneImage.setImageResource(R.drawable.car_info_phone);
			}
			
			Car car = (Car) CarInfoActivity.getCarInfoList(CarInfoActivity.this).get(position);
			// The title picks which of the five expiry dates fills the time column. With an
			// unknown title nothing is written, and the column stays blank from the clear or the
			// fresh inflate.
			if("商业险到期".equals(CarInfoActivity.getActivityTitle(CarInfoActivity.this))){
				if(StringUtils.isEmpty2(car.getCommercialInsuranceExpirationDate())){
					viewHolder.timeText.setText("");
				}
				viewHolder.timeText.setText(car.getCommercialInsuranceExpirationDate());//time 时间
			}else if("交强险到期".equals(CarInfoActivity.getActivityTitle(CarInfoActivity.this))){
				if(StringUtils.isEmpty2(car.getTrafficInsuranceExpirationDate())){
					viewHolder.timeText.setText("");
				}
				viewHolder.timeText.setText(car.getTrafficInsuranceExpirationDate());//时间
			}else if("年检到期".equals(CarInfoActivity.getActivityTitle(CarInfoActivity.this))){
				if(StringUtils.isEmpty2(car.getYearCheckExpirationDate())){
					viewHolder.timeText.setText("");
				}
				viewHolder.timeText.setText(car.getYearCheckExpirationDate());//时间
			}else if("二期维护到期".equals(CarInfoActivity.getActivityTitle(CarInfoActivity.this))){
				if(StringUtils.isEmpty2(car.getSafeCheckExpirationDate())){
					viewHolder.timeText.setText("");
				}
				viewHolder.timeText.setText(car.getSafeCheckExpirationDate());//时间
			}else if("综合检到期".equals(CarInfoActivity.getActivityTitle(CarInfoActivity.this))){
				if(StringUtils.isEmpty2(car.getOperateCheckExpirationDate())){
					viewHolder.timeText.setText("");
				}
				viewHolder.timeText.setText(car.getOperateCheckExpirationDate());//时间
			}
			
			String carNumber = car.getNumber();
			if(StringUtils.isEmpty2(carNumber)){
				viewHolder.numberText.setText("");
			}else{
				viewHolder.numberText.setText(carNumber); //车牌号
			}
			
			final StaffProfile coach = car.getCoach();		//教练员
			// The ground text is written only when a coaching grid is present. Otherwise it keeps
			// the blank set for recycled rows.
			if(StringUtils.isNotEmpty(car.getCoachingGrid())){
				viewHolder.groundText.setText(car.getCoachingGrid().getName());
			}
			// The click listener is replaced on every bind, so a recycled row never dials the
			// coach of the car it showed before. Without a coach, a tap only shows the "no phone
			// registered" toast.
			if(coach != null){
				String coachName = coach.getName();
				if(StringUtils.isEmpty2(coachName)){
					viewHolder.coachNameText.setText("");
				}else{
					viewHolder.coachNameText.setText(coachName);
				}
				final String phone = coach.getMobile();
				viewHolder.phoneImage.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						if(StringUtils.isNotEmpty(phone)){
							if(coach.getMobile() != null && StringUtils.isNotEmptyAsBoolean(coach.getMobile())){
								String coachPhone1 = coach.getMobile();
								String coachPhone2 = "";
								
								// The first separator found wins, checked in the order ASCII
								// comma, full-width comma, slash, and only the first two parts are
								// used. For example "111/222" gives "111" and "222". Because split
								// uses -1, "111," keeps a trailing empty part, so coachPhone2 is
								// "" and the popup hides the second line.
								if(coachPhone1.contains(",")){	//判断教练是否有多个电话
									String[] phones = coachPhone1.split(",", -1);
									coachPhone1 = phones[0];
									coachPhone2 = phones[1];
								}else if (coachPhone1.contains("，")){
									String[] phones = coachPhone1.split("，", -1);
									coachPhone1 = phones[0];
									coachPhone2 = phones[1];
								}else if(coachPhone1.contains("/")){
									String[] phones = coachPhone1.split("/", -1);
									coachPhone1 = phones[0];
									coachPhone2 = phones[1];
								}else{
									coachPhone2 = "";
								}
								showPopup(v,coach,coachPhone1,coachPhone2);
							}else{
								ToastUtils.show(CarInfoActivity.this, "该教练暂未登记电话号码！");
							}
						}else{
							ToastUtils.show(CarInfoActivity.this, "该教练暂未登记电话号码！");
						}
					}
				});
			}else{
				viewHolder.phoneImage.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						ToastUtils.show(CarInfoActivity.this, "该教练暂未登记电话号码！");
					}
				});
			}
			return convertView;
		}
		
	}
    
	/**
	 * 电话号码弹窗
	 */
	private TextView mCancle;
	/**
	 * These hold the views of the most recently opened popup and are reassigned on every showPopup
	 * call.
	 */
	private TextView mCoach1;
	private TextView mCoach2;
	private TextView mLine;

	/**
	 * Builds a full-width popup from the bottom with one or two dial rows. coachPhone2 must be ""
	 * rather than null to hide the second row. The window dims to 0.5 here and comes back when the
	 * popup is dismissed.
	 */
	public void showPopup(View pv,StaffProfile coachList,final String coachPhone1,final String coachPhone2){
		LayoutInflater inflater = LayoutInflater.from(this); 
		View layout = inflater.inflate(R.layout.popup_passrank, null);
		
		final PopupWindow popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
		darkenBackground(0.5f);	//弹窗弹出后，聚焦到弹窗后父视图颜色变暗
		popup.setOutsideTouchable(true);
		
		popup.setFocusable(true);//点击其他地方使其消失,否则为focus
		
		mCancle = (TextView) layout.findViewById(R.id.pass_cancle);		//取消
		
		mCoach1 = (TextView) layout.findViewById(R.id.pass_coach1);		//教练1
		mCoach2 = (TextView) layout.findViewById(R.id.pass_coach2); 	//教练2
		mLine = (TextView) layout.findViewById(R.id.pass_line);			//---- 分割线
		// With no second number, the second row and its divider are hidden. The text set on that
		// row below is then never seen.
		if("".equals(coachPhone2)){
			mCoach2.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		}
		
		
		mCancle.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		
		//教练姓名中可能包含两位教练
		final StaffProfile coach = coachList;
		String coach1 = coach.getName() == null ? "" : coach.getName();
		String coach2 = "";
		String[] coach1s = null;
		// Names are split in a different separator order from phones: slash, then ASCII comma,
		// then full-width comma. For example "A/B" gives coach1 "A" and coach2 "B", while a name
		// with no separator leaves coach2 empty, so the row starts straight with the label.
		if(coach1.contains("/")){
			coach1s = coach1.split("/", -1);
			coach1 = coach1s[0];
			coach2 = coach1s[1];
		}else if(coach1.contains(",")){
			coach1s = coach1.split(",", -1);
			coach1 = coach1s[0];
			coach2 = coach1s[1];
		}else if(coach1.contains("，")){
			coach1s = coach1.split("，", -1);
			coach1 = coach1s[0];
			coach2 = coach1s[1];
		}
		
		mCoach1.setText(coach1 + "教练电话：" + coachPhone1);
		mCoach2.setText(coach2 + "教练电话：" + coachPhone2);
		mCoach1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Dismissing after the dial also fires the dismiss listener, which brings the
				// window alpha back to 1.
				PhoneUtils.dial(CarInfoActivity.this,coachPhone1);
				popup.dismiss();
			}
        });
		mCoach2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				PhoneUtils.dial(CarInfoActivity.this,coachPhone2);
				popup.dismiss();
			}
        });
		
		popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));	//整个popup的背景框
				
		popup.showAtLocation(pv, Gravity.BOTTOM, 0, 0);  		//弹窗的位置
		
		// Every way of closing the popup runs this listener, whether Cancel, a dial row or an
		// outside touch, so the dimming is undone each time.
		popup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				CarInfoActivity.darkenWindow(CarInfoActivity.this, 1f);  	//背景恢复亮色
			}
		});
		// An outside touch dismisses the popup. Returning false lets the event go on to normal
		// handling.
		popup.setTouchInterceptor(new OnTouchListener() {	//消除操作监听触摸事件
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//消除
				if(event.getAction()==MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();
				}
				return false;
			}
		});
	}
	
	/**
	 * 车辆信息列表项目具体内容：包括时间、车牌号、教练、地点和打电话
	 */
	public class CarInfoViewHolder{
		public TextView timeText = null;
		public TextView numberText = null;
		public TextView coachNameText = null;
		public ImageView phoneImage = null;
		public TextView groundText = null;
	}

	/*
	 * 获取车辆信息
	 */
	public void loadData(String item){
		// The Car acts as a query object: exactly one expired flag is set to Y to match the title.
		// An unmatched title sends a Car with no flag set.
		Car car = new Car();
 		if ("商业险到期".equals(item)) {
 			car.setCommercialInsuranceIsExpired(YesNoType.Y);
 		} else if ("交强险到期".equals(item)) {
 			car.setTrafficInsuranceIsExpired(YesNoType.Y);
 		} else if ("年检到期".equals(item)) {
 			car.setYearCheckIsExpired(YesNoType.Y);
 		} else if ("二期维护到期".equals(item)) {
 			car.setSafeCheckIsExpired(YesNoType.Y);
 		} else if ("综合检到期".equals(item)) {
 			car.setOperateCheckIsExpired(YesNoType.Y);
 		}
 		
		Map<String, String> map2 = new HashMap<String,String>(2);
		// Asks for 100 rows from startRow, which the callbacks keep and refresh resets to 1.
		map2.put("startRow", String.valueOf(startRow));
		map2.put("pageSize", "100");
		// Request code 112 is the value onCallbackFromThread switches on to handle this response.
		ApiRequest.executeInBackground(this, this,112,false,car,map2);
	}
	
	@Override
	public void onCallbackFromThread(int requestCode,
			Map<String, String> urlParams, PageResult pageResult) {
		
		switch (requestCode) {
		case 112:
			// On a refresh the old rows are dropped before the new page is added, so the list is
			// replaced instead of growing.
			if (isRefresh) {
				carInfoList.clear();
				isRefresh = false;
			}
			carInfoList.addAll(pageResult.getItems());
			dataSize = pageResult.getTotalCount();
			adapter.notifyDataSetChanged();
			onLoad();
			// Points at the next row to request. For example, 100 rows held gives startRow 101.
			startRow = carInfoList.size() + 1;
			progressBar.setVisibility(View.GONE);
			break;
		}
		
	}
	@Override
	public void onCallbackFromThreadWithFail(int requestCode,
			Map<String, String> urlParams, RequestException e) {
		// On failure isRunning is cleared so later refresh and load-more calls can run.
		onLoad();
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onLoadMore() {
		// More remains while the total is larger than the rows held. For example, a total of 250
		// with startRow 101 gives 250 > 100, so another page loads; at startRow 251 the check
		// fails and only isRunning is cleared.
		if(dataSize > startRow - 1){
			if(!isRunning){
				isRunning = true;//标记正在加载
				loadData(title);//加载
			}
		}else{
			onLoad();
		}
	}
	
	@Override
	public void onRefresh() {
		// startRow goes back to 1 before loadData, because loadData reads the field when it builds
		// the request. isRefresh then makes the success callback clear the old rows.
		if(!isRunning){
			isRunning = true;
			startRow = 1;
			loadData(title);
			isRefresh = true;
		}
	}
	
	/**
	 * Clears only the in-progress flag, so the next refresh or load-more is accepted.
	 */
	private void onLoad() {
		isRunning = false;
	}
	
}
