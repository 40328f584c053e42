/*
 * Shows exam records in one of two modes, picked in onCreate from an intent flag. The first mode
 * is a four-tab pager of per-subject fragments with a sliding underline. The second, used when the
 * activity is opened with search criteria, is a paged list loaded from the server. In list mode,
 * loadScoreData builds an ExamRecord query from the criteria fields and hands it to
 * ApiRequest.executeInBackground with command code 99 and this activity as callback.
 * onCallbackFromThread packs the reply into a Message for ResultHandler, which updates
 * examScoreList, the total count and the list footer. The isRunning flag stops refresh and
 * load-more from starting a second request while one is pending.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragmentActivity;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.exam.domain.ExamResult;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.ExamArrange;
import unnamed.ExamRecord;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 考试记录
 */
public class ExamRecordActivity extends BaseFragmentActivity implements XaListView.PullListener,ThreadCallback{
	/**
	 * Also used as the key under which the last total count is cached in CoachApplication.
	 */
	private final String TAG = ExamRecordActivity.class.getSimpleName();
	/**
	 * Set true before a refresh or load-more request; cleared by ResultHandler for any message and
	 * by the failure callback.
	 */
	private Boolean isRunning = false ;//标志当前线程是否已经执行完毕
	/**
	 * Holds the previously selected page until onPageSelected has read it to choose the
	 * animation's start position.
	 */
	private int currIndex = 0;			//当前页卡编号
	private TextView totalCounts;		//总数
	private TextView tab01, tab02, tab03, tab04;
	private ImageView ivBottomLine;		//切换的图片
	/**
	 * offset is the x of the first tab; the position fields hold the x of tabs two to four, one
	 * quarter of the screen width apart.
	 */
	private int offset = 0;// 动画图片偏移量
	private int positionOne, positionTwo, positionThree; // 页卡1 -> 页卡2 偏移量, 页卡2 -> 页卡3偏移量

	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList;// Fragment

	private String studentName;
	private String studentPhone;
	private String examSubject;
	private String examResult;
	private String stateFrom = "资料受理";	
	private String stateTo = "科四培训";
	private String timeBegin;
	private String timeEnding;
	private String coach;
	/**
	 * Read from the "isStudentSearch" extra; it picks the layout and decides whether the search
	 * button finishes this screen and whether the list is cleared in onDestroy.
	 */
	private Boolean isExamRecordSearch;

	private XaListView listView;
	/**
	 * Total row count reported by the server, or the cached value; compared with
	 * examScoreList.size() to decide whether more pages remain.
	 */
	private int dataSize ;
	/**
	 * The adapter holds this same list object, so ResultHandler changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<ExamRecord> examScoreList = new ArrayList<ExamRecord>();		//考试记录查看
	private ExamScoreAdapter adapter;
	private CoachApplication coachApplication;
	private ResultHandler myHandler;

	
	/**
	 * Tab mode: initTextView must run before initViewPager, because initViewPager sets the colour
	 * of tab01.
	 */
	private void initView01(){
		setContentView(R.layout.activity_exam_record);
		initWidth();		//初始化动画
		initTextView();		//初始化头标
		initViewPager();	//初始化页卡内容
	}

	private void initTextView() {
		tab01 = (TextView) findViewById(R.id.exam_record_tab01);
		tab02 = (TextView) findViewById(R.id.exam_record_tab02);
		tab03 = (TextView) findViewById(R.id.exam_record_tab03);
		tab04 = (TextView) findViewById(R.id.exam_record_tab04);

		tab01.setOnClickListener(new TabClickListener(0));
		tab02.setOnClickListener(new TabClickListener(1));
		tab03.setOnClickListener(new TabClickListener(2));
		tab04.setOnClickListener(new TabClickListener(3));
	}
	/**
	 * 初始化ImageView
	 */
	private void initWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.exam_record_bottomimg);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The underline is a quarter of the screen wide and 3 px high; on a 1080 px screen that is
		// 270 px.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenW / 4,3);
		ivBottomLine.setLayoutParams(mParams);	
		//初始化头标
		offset = 0;
		// For a 1080 px width, positionOne = 270, positionTwo = 540 and positionThree = 810.
		positionOne = (int) (screenW / 4.0);
		positionTwo = positionOne * 2;
		positionThree = positionOne * 3;
	}
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.exam_record_vPager);
		fragmentList = new ArrayList<Fragment>();
		ExamRecordFragment frag01, frag02, frag03, frag04;
		// List order gives the page index, and it matches the tab indexes 0 to 3 used by
		// TabClickListener.
		frag01 = ExamRecordFragment.newInstance("科目一");
		frag02 = ExamRecordFragment.newInstance("科目二");
		frag03 = ExamRecordFragment.newInstance("科目三");
		frag04 = ExamRecordFragment.newInstance("科目四");
		
		fragmentList.add(frag01);
		fragmentList.add(frag02);
		fragmentList.add(frag03);
		fragmentList.add(frag04);
		//获取FragmentManager
		FragmentManager fmManager = getSupportFragmentManager();
		mPager.setAdapter(new MyFragmentPagerAdapter(fmManager,fragmentList));
		mPager.setCurrentItem(0);
		// The page listener is attached only after setCurrentItem(0), so the first tab's highlight
		// is set here by hand.
		tab01.setTextColor(Color.parseColor("#096050"));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * On each page change, it moves the underline from the old tab's x to the new tab's x and
	 * swaps the text colours of the old and new tabs.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// Example: going from page 0 to page 2 on a 1080 px screen builds
			// TranslateAnimation(0, 540), moving the underline 540 px to the right.
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(positionOne, 0, 0, 0);
					tab02.setTextColor(Color.parseColor("#FFFFFF"));
				}
				else if (currIndex == 2) {
					animation = new TranslateAnimation(positionTwo, 0, 0, 0);
					tab03.setTextColor(Color.parseColor("#FFFFFF"));
				}
				else if (currIndex == 3) {
					animation = new TranslateAnimation(positionThree, 0, 0, 0);
					tab04.setTextColor(Color.parseColor("#FFFFFF"));
				}
				tab01.setTextColor(Color.parseColor("#096050"));
				break; 
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, positionOne, 0, 0);
					tab01.setTextColor(Color.parseColor("#FFFFFF"));
				}
				else if (currIndex == 2) {
					animation = new TranslateAnimation(positionTwo, positionOne, 0, 0);
					tab03.setTextColor(Color.parseColor("#FFFFFF"));
				}
				else if (currIndex == 3) {
					animation = new TranslateAnimation(positionThree, positionOne, 0, 0);
					tab04.setTextColor(Color.parseColor("#FFFFFF"));
				}
				tab02.setTextColor(Color.parseColor("#096050"));
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, positionTwo, 0, 0);
					tab01.setTextColor(Color.parseColor("#FFFFFF"));
				}
				else if (currIndex == 1) {
					animation = new TranslateAnimation(positionOne, positionTwo, 0, 0);
					tab02.setTextColor(Color.parseColor("#FFFFFF"));
				}
				else if (currIndex == 3) {
					animation = new TranslateAnimation(positionThree, positionTwo, 0, 0);
					tab04.setTextColor(Color.parseColor("#FFFFFF"));
				}
				tab03.setTextColor(Color.parseColor("#096050"));
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, positionThree, 0, 0);
					tab01.setTextColor(Color.parseColor("#FFFFFF"));
				}
				else if (currIndex == 1) {
					animation = new TranslateAnimation(positionOne, positionThree, 0, 0);
					tab02.setTextColor(Color.parseColor("#FFFFFF"));
				}
				else if (currIndex == 2) {
					animation = new TranslateAnimation(positionTwo, positionThree, 0, 0);
					tab03.setTextColor(Color.parseColor("#FFFFFF"));
				}
				tab04.setTextColor(Color.parseColor("#096050"));
				break;
			}
			// Updated only after the switch, because every case reads the old index.
			currIndex = position;
			if (animation !=null) {
				// setFillAfter keeps the underline at the end point, while its layout position
				// stays at 0. That is why each animation starts from the previous tab's absolute x
				// and not from its current offset.
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	/**
	 * It only changes the page; the colour and underline updates then come from
	 * MyOnPageChangeListener.
	 */
	public class TabClickListener implements View.OnClickListener {
		public int index;
		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}
	
	/**
	 * List mode: expects the intent to carry extras. A missing key leaves its criterion null, and
	 * loadScoreData then leaves that filter unset.
	 */
	private void initView02(Intent intent){
		//ExamRecordSearch跳转来得到查询信息
		Bundle studentSearch = intent.getExtras();
		studentName = studentSearch.getString("name");
		studentPhone = studentSearch.getString("phone");
		examSubject = studentSearch.getString("exam_subject");
		examResult = studentSearch.getString("exam_result");
		stateFrom = studentSearch.getString("state_from");
		stateTo = studentSearch.getString("state_to");
		timeBegin = studentSearch.getString("time_begin");
		timeEnding = studentSearch.getString("time_ending");
		coach = studentSearch.getString("coach");
		
		setContentView(R.layout.activity_exam_record_02);
		coachApplication = (CoachApplication)this.getApplication();
		// Starts from the total cached by the last reply, so the count and footer show before the
		// first response arrives.
		dataSize = coachApplication.getIntValue(TAG);
		
		
		listView = (XaListView) this.findViewById(R.id.exam_record_02_listview);
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		totalCounts = (TextView)findViewById(R.id.tv_totle_counts);
		totalCounts.setText("总数：" + dataSize);
		adapter = new ExamScoreAdapter(this, examScoreList);
		// examScoreList is still empty here, so the footer shows exactly when the cached total is
		// above zero.
		if(dataSize > examScoreList.size()){
			listView.showFooter();
		}else{
			listView.hideFooter();
		}
		listView.setAdapter(adapter);
		loadScoreData(1);
	}
	
	/**
	 * Holds the activity weakly, so a pending message does not keep a closed screen alive. It
	 * drops messages once the activity is gone or finishing.
	 */
	public class ResultHandler extends Handler {
		public WeakReference<ExamRecordActivity> activityRef;
		public ResultHandler(ExamRecordActivity activity) {
			activityRef =  new WeakReference<ExamRecordActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
    		final ExamRecordActivity activity = activityRef.get();
    		if(activity != null && !activity.isFinishing()){
    			activity.isRunning = false;
    			try{
    				switch(msg.what){
    				case 99:
    					// arg2 carries the request's startRow. A value of 1 means a first page or
    					// refresh, so the list is replaced; any other value appends. Example:
    					// after 10 rows, load more sends startRow 11 and the list grows to 20.
    					if(msg.arg2 == 1){
    						activity.examScoreList.clear();
    					}
    					activity.examScoreList.addAll((ArrayList<ExamRecord>)msg.obj);
    					activity.dataSize = msg.arg1;
    					// Caches the total so the next list-mode launch can show it straight away.
    					activity.coachApplication.putIntMap(activity.TAG, msg.arg1);
    					activity.totalCounts.setText("总数：" + msg.arg1);		
    					if(activity.dataSize > activity.examScoreList.size()){
    						activity.listView.showFooter();
    					}else{
    						activity.listView.hideFooter();
    					}
    					activity.adapter.notifyDataSetChanged();
    					activity.onLoad();
    					break;
    				}
    			}catch(Exception e){
    				Logger.error(TAG, e);
    			}
    		}
		}
	}
	
	/**
	 * Renders the shared record list as rows of time, name, type, result and score. A missing part
	 * shows as empty text.
	 */
	public  class ExamScoreAdapter extends BaseAdapter{
		public ViewHolder holder;
		public  Context context;						//运行上下文
		public List<ExamRecord> scores=new ArrayList<ExamRecord>();									//数据源
		public ExamScoreAdapter(Context context, List<ExamRecord> scores){
			this.context = context;
			this.scores = scores;
		}
		@Override
		public int getCount() {
			return scores.size();			//返回数据项数量
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if(arg1==null){
				// Inflates a new row only when there is no recycled view; the holder is kept in
				// the view's tag so later calls skip findViewById.
				arg1=LayoutInflater.from(context).inflate(R.layout.listview_exam_record, null);
				holder = new ViewHolder();
				holder.textTime = (TextView) arg1.findViewById(R.id.listview_exam_record_text01);
				holder.textName = (TextView) arg1.findViewById(R.id.listview_exam_record_text02);
				holder.textType = (TextView) arg1.findViewById(R.id.listview_exam_record_text03);
				holder.textResult = (TextView) arg1.findViewById(R.id.listview_exam_record_text04);
				holder.textScore = (TextView) arg1.findViewById(R.id.listview_exam_record_text05);
				arg1.setTag(holder);
			}else{
				holder = (ViewHolder)arg1.getTag();
			}
			// Alternates the row background by position parity, so recycled views must have their
			// colour reset each time.
			if(arg0%2 == 1){
				arg1.setBackgroundColor(Color.parseColor("#E9E7E8"));
			}else{
				arg1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			if(scores.get(arg0).getArrange() != null){
				holder.textTime.setText(scores.get(arg0).getArrange().getTime());
			}else{
				holder.textTime.setText("");
			}
			if(scores.get(arg0).getStudent() != null){
				holder.textName.setText(scores.get(arg0).getStudent().getName().trim());
			}else{
				holder.textName.setText("");
			}
			if(scores.get(arg0).getType() != null){
				holder.textType.setText(scores.get(arg0).getType().getDesc());
			}else{
				holder.textType.setText("");
			}
			if(scores.get(arg0).getResult() != null){
				holder.textResult.setText(scores.get(arg0).getResult().getDesc());
			}else{
				holder.textResult.setText("");
			}
			// A null score is shown as "0".
			int score = 0;
			if(scores.get(arg0).getScore() != null){
				score += scores.get(arg0).getScore();
			}
			holder.textScore.setText("" + score);
			return arg1;
		}
		@Override
		public boolean isEnabled(int position) {
			return true;
		}
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
	}
	public final class ViewHolder{
		public TextView textTime = null;
		public TextView textName = null;
		public TextView textType = null;
		public TextView textResult = null;
		public TextView textScore = null;
	}
	
	/**
	 * 返回
	 */
	public void examRecordBackBtn(View v){
		this.finish();
	}
	/**
	 * 搜索
	 */
	public void examRecordSearchBtn(View v){
		Intent intent = new Intent(ExamRecordActivity.this, ExamRecordSearchActivity.class);
		startActivity(intent);
		if(isExamRecordSearch){
			this.finish();
		}
	}
	
	@Override
	public void onCallbackFromThread(int handleType, Map<String, String> params, PageResult result) {
		if(handleType == 99){
			Message msg = myHandler.obtainMessage();
			msg.what = handleType;
			msg.obj = result.getItems();
			msg.arg1 = result.getTotalCount();
			// A missing or non-numeric startRow falls back to 1, which the handler treats as a
			// full replace.
			msg.arg2 = NumberUtils.parseIntOrDefault(params.get("startRow"), 1);
			myHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onCallbackFromThreadWithFail(int commandCode, Map<String, String> params, RequestException e) {
		ToastUtils.showToast(this, e != null && StringUtils.isNotEmpty(e.getMessage()) ?  e.getMessage() : "操作失败");
		isRunning = false;
		onLoad();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myHandler = new ResultHandler(this);
		//判断跳转来源
		Intent intent = getIntent();
		isExamRecordSearch = intent.getBooleanExtra("isStudentSearch", false);
		if(isExamRecordSearch){
			initView02(intent);
		}
		else{
			initView01();
		}
		
	}
	
	
	@Override
	public void onDestroy() {
		// The list is filled only in search mode, so it is cleared only then.
		if(isExamRecordSearch){
			System.out.println("---onDestroy--isStudentSearch---");
			examScoreList.clear();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}
	
	/**
	 * Rows are 1-based, so the next page starts at size + 1. Example: with 10 of 25 loaded, it
	 * requests startRow 11. Once everything is loaded, it stops the indicators and hides the
	 * footer.
	 */
	@Override
	public void onLoadMore() {
		if(dataSize > examScoreList.size()){
			if (!isRunning) {
				isRunning = true;
				loadScoreData(examScoreList.size() + 1);
			}
		}
		else{
			onLoad();
			listView.hideFooter();
		}
	}

	/**
	 * Requests row 1 again; ResultHandler then replaces the whole list instead of appending.
	 */
	@Override
	public void onRefresh() {
		if (!isRunning) {
			isRunning = true;
			loadScoreData(1);
		}
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime());
	}
	
	/**
	 * Builds the query object. The student summary state is always 0, and only non-empty criteria
	 * are set; display strings are turned into enums or codes through their lookup methods. It
	 * always asks for 10 rows from the given start.
	 */
	private void loadScoreData(int start){
		ExamRecord examRecord = new ExamRecord();
		examRecord.setStudent(new Student());
		if (studentName!=null) {
			examRecord.getStudent().setName(studentName);
		}
		if (studentPhone!=null) {
			examRecord.getStudent().setPhone(studentPhone);
		}
		examRecord.getStudent().setSummary(new StudentRecord());
		examRecord.getStudent().getSummary().setState(0);
		examRecord.setArrange(new ExamArrange());
		if (StringUtils.isNotEmpty(timeBegin)) {
			examRecord.getArrange().setTime(timeBegin);
		}
		if (StringUtils.isNotEmpty(timeEnding)) {
			examRecord.getArrange().setTime2(timeEnding);
		}
		if (StringUtils.isNotEmpty(examSubject)) {
			examRecord.getArrange().setSubject(SubjectType.getSubject(examSubject));
		}
		if(StringUtils.isNotEmpty(examResult)){
			examRecord.setResult(ExamResult.getExamResult(examResult));
		}
		if(StringUtils.isNotEmpty(stateFrom)){
			examRecord.getStudent().getSummary().setStateFrom(StudyProgress.getStudyProgress(stateFrom).getCode());
		}
		if(StringUtils.isNotEmpty(stateTo)){
			examRecord.getStudent().getSummary().setStateTo(StudyProgress.getStudyProgress(stateTo).getCode());
		}
		if(StringUtils.isNotEmpty(coach)){
			StaffProfile coachStaff = new StaffProfile();
			coachStaff.setId(coach);
			examRecord.setCoach(coachStaff);
		}
		
		Map<String, String> params = new HashMap<String, String>(16);
		// Clamps the start row to at least 1, so a zero or negative start still fetches the first
		// page.
		start = start > 0 ? start : 1;
		params.put("startRow",	"" + start);
		params.put("pageSize",		"10");
		ApiRequest.executeInBackground(this, this, 99, false, examRecord, params);		//查看考试记录
	}
	

}
