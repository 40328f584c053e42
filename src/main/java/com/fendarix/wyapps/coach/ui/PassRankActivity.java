/*
 * Hosts two tabs in the pass_rank_fragment container, a pass-rank fragment and a student
 * statistics fragment. changeFragment switches between them by hiding the current one and showing
 * or adding the other, while tracking currentFragment and currentIndex. initView binds the tab
 * views, installs the first tab and makes sure the application holds a coach account list. If no
 * list is cached, a pool task queries coach profiles, stores them on the application and posts
 * message 100, so the handler rereads the cache on the main thread. Filter values returned with
 * result code 3 are packed into a positional list and handed to the statistics fragment.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.BaseFragmentActivity;
import com.dravofen.tm.hr.domain.JobTitle;
import com.dravofen.tm.hr.domain.WorkStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.CoachService;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.StaffProfile;
import unnamed.TaskExecutor;

public class PassRankActivity extends BaseFragmentActivity{
	public final String className = PassRankActivity.class.getSimpleName();
	
	public ImageView arrangeImage;
	public ImageView reserveImage;
	public TextView arrangeText;
	public TextView reserveText;
	
	public PassRankFragmentActivity passRankFragment;
	public CoachStudentStatisticsFragment statisticsFragment;
	
	public BaseFragment currentFragment;
	/**
	 * Index of the tab now shown: 0 for passRankFragment and 1 for statisticsFragment. It must
	 * stay in step with currentFragment, which changeFragment hides on the next switch.
	 */
	public int currentIndex;
	
	public Fragment[] fragments = new Fragment[2];
	
	
	public CoachApplication app;
	public List<StaffProfile> records = new ArrayList<StaffProfile>();
	
	public TaskExecutor threadPool = new TaskExecutor();
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try{
				if(msg.what == 100){
					loadCachedRecords();
				}
			}catch(Exception e){
				Logger.error(className, e);
			}
		}
	};
	
	/**
	 * Repeating the current index returns at once, so no transaction is committed. Each fragment
	 * is created on first use and kept: the first switch to 1 creates statisticsFragment and adds
	 * it to the container, and a later switch back to 1 only shows it. An index other than 0 or 1
	 * leaves newFragment null and changes nothing.
	 */
	public final void changeFragment(int index){
		if(index == currentIndex){
			return;
		}
		BaseFragment newFragment = null;
		switch (index) {
		case 0:
			if(passRankFragment == null){
				passRankFragment = new PassRankFragmentActivity();
			}
			newFragment = passRankFragment;
			break;
		case 1:
			if(statisticsFragment == null){
				statisticsFragment = CoachStudentStatisticsFragment.newInstance(true);
			}
			newFragment = statisticsFragment;
			break;
		}
		if(newFragment != null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Hiding instead of replacing keeps both fragments attached, so each keeps its state
			// between tab switches.
			ft.hide(currentFragment);
			if(newFragment.isAdded()){
				ft.show(newFragment);
			}else{
				ft.add(R.id.pass_rank_fragment, newFragment);
			}
			ft.commit();
			
			currentFragment = newFragment;
			currentIndex = index;
		}
	}
	
	public final void initView(){
		LinearLayout arrange = (LinearLayout) findViewById(R.id.exam_arrange);
		LinearLayout reserve = (LinearLayout) findViewById(R.id.exam_reserve);
		
		arrangeImage = (ImageView) findViewById(R.id.train_img_arrange);
		reserveImage = (ImageView) findViewById(R.id.train_img_reserve);
		arrangeText = (TextView)   findViewById(R.id.train_text_arrange);
		reserveText = (TextView)   findViewById(R.id.train_text_reserve);
		
		arrange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFragment(0);
				// The icon and colour changes run even when changeFragment returned early for the
				// tab already shown.
				arrangeImage.setImageResource(R.drawable.customerrecord_pressed);
				reserveImage.setImageResource(R.drawable.exam_detail_normal);

				arrangeText.setTextColor(Color.parseColor("#ffffff"));
				reserveText.setTextColor(Color.parseColor("#cdcdcd"));
			}
		});
		reserve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFragment(1);
				arrangeImage.setImageResource(R.drawable.customerrecord_normal);
				reserveImage.setImageResource(R.drawable.exam_detail_pressed);
				
				arrangeText.setTextColor(Color.parseColor("#cdcdcd"));
				reserveText.setTextColor(Color.parseColor("#ffffff"));
			}
		});
		if(passRankFragment == null){
			passRankFragment = new PassRankFragmentActivity();
		}
		// The first tab is installed directly and recorded as current, so changeFragment can hide
		// it on the first switch and ignores taps on tab 0 until then.
		getSupportFragmentManager().beginTransaction().replace(R.id.pass_rank_fragment, passRankFragment).commit();
		currentIndex = 0;
		currentFragment = passRankFragment;

		// The network query runs only when the application holds no account list yet; a cached
		// list is reused as is.
		if (!loadCachedRecords()) {
			Runnable task = new Runnable(){
				public void run(){
					try{
						StaffProfile cond = new StaffProfile();
						cond.setTechTitle(JobTitle.Coach);
						cond.setStatus(WorkStatus.Normal);
						// Runs on a pool thread; the condition asks for profiles with the coach
						// title and normal work status.
						PageResult<StaffProfile> mPage = CoachService.queryStaffProfile(cond,1,200);
						records = mPage.getItems();
						// Storing the list in the application lets later openings of this screen
						// skip the query. The 100 message then makes loadCachedRecords reread it
						// on the main thread.
						app.setAccountList(records);
						handler.sendEmptyMessage(100);
					}catch(Exception e){
						e.printStackTrace();
						Logger.error(className,e);
						handler.sendEmptyMessage(-1);
					}
				}
			};
			threadPool.getExecutor().execute(task);
		}
	}

	/**
	 * Returns true only when the application's account list is non-null and has at least one
	 * entry, in which case records points at that list. app is refreshed from getApplication on
	 * each call.
	 */
	public final boolean loadCachedRecords(){
		app = (CoachApplication) getApplication();
		if(app.getAccountList() != null && app.getAccountList().size() != 0){
			records = app.getAccountList();
			List<String> sNames = new ArrayList<String>();
			sNames.add("");
			for(StaffProfile profile : records){
				sNames.add(profile.getName());
			}
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_rank);
		app = (CoachApplication) getApplication();
		initView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen; false is returned for every key, back included, so the event
		// is reported as not handled.
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			finish();
			return false;
		}else{
			return false; 
		}
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 3 carries the filter values as string extras; any other code is ignored.
		if(resultCode == 3){
			String name = data.getStringExtra("name");
			String phone = data.getStringExtra("phone");
			String examSchool = data.getStringExtra("exam_school");
			String coachingGrid = data.getStringExtra("coachingGrid");
			String coach = data.getStringExtra("coach");
			String timeBegin = data.getStringExtra("time_begin");
			String timeEnding = data.getStringExtra("time_ending");
			String examState = data.getStringExtra("exam_state");
			String stateFrom = data.getStringExtra("state_from");
			String stateTo   = data.getStringExtra("state_to");
			String period1IsFull = data.getStringExtra("period1IsFull");
			String period2IsFull = data.getStringExtra("period2IsFull");
			String period3IsFull = data.getStringExtra("period3IsFull");
			String period4IsFull = data.getStringExtra("period4IsFull");
			String isOweFee = data.getStringExtra("isOweFee");
			String roadRunIsFull = data.getStringExtra("roadRunIsFull");
			String isExamArrange = data.getStringExtra("isExamArrange");
			String carType = data.getStringExtra("carType");
			String remark = data.getStringExtra("remark");
			String nature = data.getStringExtra("nature");
			String channel = data.getStringExtra("channel");
			String idNumber = data.getStringExtra("idNumber");
			String cardTime = data.getStringExtra("cardTime");
			String cardTimeTo = data.getStringExtra("cardTimeTo");
			String isCard = data.getStringExtra("isCard");
			String insure = data.getStringExtra("insure");
			String receptionist = data.getStringExtra("receptionist");
			String coachk2 = data.getStringExtra("coachk2");
			String coachk3 = data.getStringExtra("coachk3");
			String inGrouping = data.getStringExtra("IS_GROUPING");
			String inGroupingK2 = data.getStringExtra("IS_GROUPING_K2");
			String inGroupingK3 = data.getStringExtra("IS_GROUPING_K3");
			String stateFromK1  = data.getStringExtra("EXAM_STATE_FROM");
			String stateToK1    = data.getStringExtra("EXAM_STATE_TO");
			String applyType    = data.getStringExtra("APPLY_TYPE");
			String examIntervalBegin = data.getStringExtra("examIntervalBegin");
			String examIntervalEnd = data.getStringExtra("examIntervalEnd");
			String trainingProgress = data.getStringExtra("trainingProgress");
			String registrationPoint = data.getStringExtra("regPoint");
			
			// The fragment reads the values by position, so the order below is the contract. There
			// are 41 entries: indexes 0 to 39 as marked, then insure at index 40, although it was
			// read earlier.
			ArrayList<String> conditions = new ArrayList<String>();
			conditions.add(name); //0
			conditions.add(phone);//1
			conditions.add(examSchool); //2
			conditions.add(coachingGrid);//3
			conditions.add(coach);//4
			conditions.add(timeBegin);//5
			conditions.add(timeEnding);//6
			conditions.add(examState);//7
			conditions.add(stateFrom); //8
			conditions.add(stateTo); //9
			conditions.add(period1IsFull); //10
			conditions.add(period2IsFull); //11
			conditions.add(period3IsFull); //12
			conditions.add(period4IsFull); //13
			conditions.add(isOweFee); //14
			conditions.add(roadRunIsFull);//15
			conditions.add(isExamArrange);//16
			conditions.add(carType);//17
			conditions.add(remark);//18
			conditions.add(nature);//19
			conditions.add(channel);//20
			conditions.add(idNumber);//21
			conditions.add(cardTime);//22
			conditions.add(cardTimeTo);//23
			conditions.add(isCard);//24
			conditions.add(receptionist);//25
			conditions.add(coachk2);//26
			conditions.add(coachk3);//27
			conditions.add(inGrouping);//28
			conditions.add(inGroupingK2);//29
			conditions.add(inGroupingK3);//30
			conditions.add(stateFromK1);//31
			conditions.add(stateToK1);//32
			conditions.add(applyType);//33
			conditions.add(examIntervalBegin);//34
			conditions.add(examIntervalEnd);  //35
			conditions.add(trainingProgress); //36
			// Slots 37 and 38 are filled with empty strings so registrationPoint stays at index
			// 39.
			conditions.add("");  //37
			conditions.add("");  //38
			conditions.add(registrationPoint);  //39
			conditions.add(insure);
			// statisticsFragment is created only in changeFragment, once tab 1 has been opened.
			statisticsFragment.refresh(conditions); 
		}
	}
}
