/*
 * Shows one tab of a paged list of driving-school students that match a search form, as a
 * pull-to-refresh list with a row per student. onCreate reads the search values and the tab number
 * from the arguments. loadStudentData then either reads five rows from the local database on a
 * background executor, or builds a filter Student and sends request 17 for five rows. Replies
 * reach onCallbackFromThread on a worker thread and are posted to MyHandler as message 17. That
 * message appends to sList, records the total and asks for bookmarks with request 18, whose reply
 * rebuilds the bookmark map and refreshes the adapter and footer. The isOnRefresh and isOnLoad
 * flags keep refresh and load-more from overlapping, and StockAdapter draws each Student into a
 * ViewHolder.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.common.CarType;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ExamProgress;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.service.SyncStudentInfoService;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONException;

import unnamed.BookMarkEntry;
import unnamed.ConfigCache;
import unnamed.DateUtils;
import unnamed.DeviceUtils;
import unnamed.DictionaryCache;
import unnamed.DrivingDatabase;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;
import unnamed.ApiRequest;

/**
 * 学员列表界面
 */
public class StockListFragment extends BaseFragment implements XaListView.PullListener , ThreadCallback{
	/**
	 * Prefix for the per-tab keys (TAG + index) under which the total count and the loaded list
	 * are stored in CoachApplication.
	 */
	private final String TAG = StockListFragment.class.getSimpleName();
	private XaListView listView;
	private StockAdapter adapter;
	/**
	 * Tab number from the arguments, 1 to 5 in the switches below. It picks the progress range,
	 * the train-period filter and which exam and pre-exam labels a row shows.
	 */
	private int index = 1;
	/**
	 * Rows backing the adapter, in load order. The item click handler treats list position 0 as a
	 * header and reads sList at position - 1.
	 */
	private List<Student> sList;
	/**
	 * Set while a pull-to-refresh is in flight. Message 17 uses it to choose between replacing the
	 * rows and appending to them.
	 */
	private boolean isOnRefresh = false;
	/**
	 * Set while a load-more page is pending. onLoadMore returns early while this or isOnRefresh is
	 * set.
	 */
	private boolean isOnLoad = false;
	private boolean isSchool;
	private LinearLayout emptyView;
	private CoachApplication coachApplication;
	/**
	 * Total matching rows reported by the last append reply. onLoadMore fetches another page only
	 * while this exceeds sList.size().
	 */
	private int dataSize;
	/**
	 * Search-form values from the argument list. Each null or blank value leaves its filter unset
	 * in loadStudentData, though some are checked only for null.
	 */
	private String coach;
	private String mName;
	private String mPhone;
	private String mExamSchool;
	private String mCoachingGrid;
	private String mTimeBegin;
	private String mTimeEnding;
	private String mExamState;
	private String mStateFrom;
	private String mStateTo;
	private String mPeriod1;
	private String mPeriod2;
	private String mPeriod3;
	private String mPeriod4;
	private String mIsOweFee;
	private String mRoadRun;
	private String mIsExamArrange;
	private String mCarType;
	private String mRemark;
	private String mNature;
	private String type;
	private String channel;
	private String cardTime; 
	private String cardTimeTo; 
	private String idNumber;
	private String isCard; 
	/**
	 * From the config flag enableSubjectCoachSeparate. When true, a row shows separate subject-two
	 * and subject-three coaches instead of one coach.
	 */
	private boolean enableSubjectCoachSeparate; 
	private  String regPoint;	
	private String k4BeginTime, k4EndingTime, expire, freeze, insure;
	/**
	 * From the config flag readLocalStudentInfo. It makes loadStudentData read the local database
	 * and onRefresh ask the server only for a count.
	 */
	private Boolean isLocalData = false;
	/**
	 * 教练Id
	 */
	private String id;

	/**
	 * Student id to the comma-joined contents of that student's bookmarks. Message 18 fills it and
	 * onActivityResult updates one entry.
	 */
	private Map<String, String> bookMark = new HashMap<>();
	/**
	 * Database used by the local-data path for counting and paging students.
	 */
	private DrivingDatabase helper = DrivingDatabase.getInstance(getActivity());
	private ImageView loadImg;
	private ProgressBar loadPro;
	private TextView loadText;
	/**
	 * Packs the tab number and the search values into the arguments. onCreate reads positions up
	 * to 33, so the list needs at least 34 entries.
	 */
	public static StockListFragment newInstance(int index, ArrayList<String> queryFrom) {
		StockListFragment fragment = new StockListFragment();
		Bundle bd = new Bundle();
		bd.putInt("index", index);
		bd.putStringArrayList("arrayList", queryFrom);
		fragment.setArguments(bd);
		return fragment;
	}

	/**
	 * Created in onCreate before the first load, since every reply and every local read is posted
	 * to it.
	 */
	private MyHandler myHandler;
	// 查询监听
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {           
		@Override            
		public void onReceive(Context context, Intent intent) {              
			// Clears the rows and reloads from the first row without setting isOnRefresh. The
			// reply therefore takes the append branch of message 17 and also refreshes the totals
			// and bookmarks.
			sList.clear();
			loadStudentData(index, 0);
		}       
	 };
	/**
	 * Numeric constants used as array indexes, tab numbers and the detail screen's request and
	 * result code (six).
	 */
	private int six = 6;
	private int ten = 10;
	private int two = 2;
	private int three= 3;
	private int four = 4;
	private int five = 5;
	
	/**
	 * Status texts that setStatusText looks for inside a period status description, tested in this
	 * order.
	 */
	private String yiQZ = "已签章";
	private String yiDB = "已达标";
	private String signed = "已签字";
	private String yiSB = "已上报";
	private String weiDB = "未达标";

	/**
	 * Asks the server only for a total count: request 17 with pageSize 1 for unexpired, unfrozen
	 * students in a progress range chosen by tab. Tab 1 uses ZLSL to BB and tabs 2 to 5 each use a
	 * single subject from K1 to K4; any other index keeps ZLSL to K4. onRefresh calls it in
	 * local-data mode, and the refresh branch of message 17 compares that total with the local
	 * count.
	 */
	private void getStudentSize(int index) {
		int stateFrom = StudyProgress.ZLSL.getCode();
		int stateTo = StudyProgress.K4.getCode();
		switch(index){
		case 1:stateFrom = StudyProgress.ZLSL.getCode(); stateTo = StudyProgress.BB.getCode();
		   break;
		case 2:stateFrom = StudyProgress.K1.getCode(); stateTo = StudyProgress.K1.getCode();
		   break;
		case 3:stateFrom = StudyProgress.K2.getCode(); stateTo = StudyProgress.K2.getCode();
		   break;
		case 4:stateFrom = StudyProgress.K3.getCode(); stateTo = StudyProgress.K3.getCode();
		   break;
		case 5:stateFrom = StudyProgress.K4.getCode(); stateTo = StudyProgress.K4.getCode();
		   break;
		}
		Student student = new Student();
		student.setIsExpired(StudentExpired.N);
		student.setFreeze(YesNoType.N);
		student.getSummary().setStateFrom(stateFrom);
		student.getSummary().setStateTo(stateTo);
		Map<String,String> parameter = new HashMap<String, String>(16);
		parameter.put("startRow", "1");
		parameter.put("pageSize", "1");
		// Without a network nothing is sent and no callback follows.
		if(DeviceUtils.isNetworkAvailable(getActivity())){
			ApiRequest.executeInBackground(getActivity(), this, 17,false, student, parameter);
		}
	 }

	/**
	 * Sends request 18 with the ids of the loaded students. The reply comes back through
	 * onCallbackFromThread case 18 and message 18.
	 */
	private void loadBookMark(List<String> sIds) {
		BookMarkEntry bme =new BookMarkEntry();
		bme.setStudentIdList(sIds);
		ApiRequest.executeWithOptionAndParams(null, this, 18 , false ,  bme);
	}
	// 加载学员数据（本地数据库或服务器）
	private void loadStudentData(int index,int startNum) {
		// Local path: it skips everything when the database's count for 6 is zero. Otherwise it
		// loads five rows from startNum and the count for this tab off the main thread, then posts
		// message 17 with the rows, the count and the tab number.
		if(isLocalData) {
			if(helper.countStudents(six) ==0){
				return;
			}
			baseThread.getExecutor().execute(new Runnable() {		
				@Override
				public void run() {
					List<Student> sl = null;
					int count = 0;
					// On a JSONException the rows stay null and the count stays 0, and the message
					// is still posted.
					try {
						sl = helper.loadStudents(index, startNum, 5);
						count = helper.countStudents(index);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = myHandler.obtainMessage();
					msg.obj = sl;
					msg.arg1 = count;
					msg.arg2 = index;
					msg.what = 17;
					myHandler.sendMessage(msg);
				
				}
			});
			
		} else {
			// Progress range used when the form leaves its state bounds blank.
			int stateFrom = StudyProgress.ZLSL.getCode();
			int stateTo = StudyProgress.K4.getCode();
		
			// Train-period filter per tab: 1 Untrained, 2 Period1, 3 Period2, 4 Period3. Tab 5
			// leaves it null.
			String period = null;
			switch(index){
			case 1:period = TrainProgress.Untrained.getDesc();
				   break;
			case 2:period = TrainProgress.Period1.getDesc();
				   break;
			case 3:period = TrainProgress.Period2.getDesc();
				   break;
			case 4:period = TrainProgress.Period3.getDesc();
				   break;
			}
			
			Student student = new Student();
			student.setSummary(new StudentRecord());

			// Dictionary-backed filters are looked up by type name and the entry name entered in
			// the form.
			if(StringUtils.isNotEmpty(mCoachingGrid)){
				student.setCoachingGrid(DictionaryCache.findByNameAndType("coachingGrid", mCoachingGrid));
			}
			if(StringUtils.isNotEmpty(mExamSchool)){
				student.setExamSchool(DictionaryCache.findByNameAndType("examSchool",mExamSchool));
			}
			
			if(StringUtils.isNotEmpty(mIsExamArrange)){
				student.getSummary().setExamIsArrange(YesNoType.getTypeByDesc(mIsExamArrange));
			}
			// Name, phone, remark, type and id number are checked only for null, so an empty
			// string is still copied onto the filter.
			if(mName !=null ){
				student.setName(mName);
			}
			if(mPhone != null){
				student.setPhone(mPhone);
			}
			if(StringUtils.isNotBlank(mTimeBegin)){
				student.setEnterTime(mTimeBegin);
			}
			if(StringUtils.isNotBlank(mTimeEnding)){
				student.setEnterTime2(mTimeEnding);
			}
			if(StringUtils.isNotBlank(mExamState)){
				student.getSummary().setExamState(ExamType.getExamType(mExamState).getCode());
			}
			if(StringUtils.isNotBlank(mStateFrom)){
				student.getSummary().setStateFrom(StudyProgress.getStudyProgress(mStateFrom).getCode());
			}else{
				student.getSummary().setStateFrom(stateFrom);
			}
			if(StringUtils.isNotBlank(mStateTo)){
				student.getSummary().setStateTo(StudyProgress.getStudyProgress(mStateTo).getCode());
			}else{
				student.getSummary().setStateTo(stateTo);
			}
			if(StringUtils.isNotBlank(mPeriod1)){
				student.getSummary().setPeriod1IsFull(TrainPeriodStatus.getByDesc(mPeriod1));
			}
			if(StringUtils.isNotBlank(mPeriod2)){
				student.getSummary().setPeriod2IsFull(TrainPeriodStatus.getByDesc(mPeriod2));	
			}
			if(StringUtils.isNotBlank(mPeriod3)){
				student.getSummary().setPeriod3IsFull(TrainPeriodStatus.getByDesc(mPeriod3));
			}
			if(StringUtils.isNotBlank(mPeriod4)){
				student.getSummary().setPeriod4IsFull(TrainPeriodStatus.getByDesc(mPeriod4));
			}
			if(StringUtils.isNotBlank(mIsOweFee)){
				student.getSummary().setIsOweFee(YesNoType.getTypeByDesc(mIsOweFee));
			}
			if(StringUtils.isNotBlank(mRoadRun)){
				student.getSummary().setRoadRunIsFull(YesNoType.getTypeByDesc(mRoadRun));
			}
			if(StringUtils.isNotBlank(mCarType)){
				student.setApplyAllowDriveCarType(CarType.getCarType(mCarType));	
			}
			// The value "未分派" filters with isGroup 2 instead of a coach. Any other value filters
			// by coach id when id is non-empty.
			if("未分派".equals(coach)){
				student.getSummary().setIsGroup(2);
			}else{
				if(StringUtils.isNotEmpty(id)){		
					StaffProfile staffProfile = new StaffProfile();
					staffProfile.setId(id);
					student.getSummary().setCoach(staffProfile);
				}
			}
			// Set after mCarType, so when both are given this value decides the car-type filter.
			if(type != null ){
				student.setApplyAllowDriveCarType(CarType.getCarType(type));
			}
			if(mRemark != null){
				student.setRemark(mRemark);
			}
			if(StringUtils.isNotBlank(mNature)){
				// "自营" maps to kind code 1 and "挂靠" to code 2. Any other text is looked up by
				// name.
				if("自营".equals(mNature)){
					student.setKind(TrainKind.getTrainKind(1));
				}else if("挂靠".equals(mNature)){
					student.setKind(TrainKind.getTrainKind(2));
				}else{
					student.setKind(TrainKind.getTrainKind(mNature));
				}
			}
			if(StringUtils.isNotEmpty(cardTime)){
				student.getSummary().setGrantCardTime(cardTime);
			}
			if(StringUtils.isNotEmpty(cardTimeTo)){
				student.getSummary().setGrantCardTime2(cardTimeTo);
			}
			if(StringUtils.isNotBlank(isCard)){
				student.setIsCard(YesNoType.getTypeByDesc(isCard));
			}
			if(StringUtils.isNotEmpty(channel)){
				student.setChannel(DictionaryCache.findByNameAndType("recruitStudentChannel",channel));
			}
			if(StringUtils.isNotEmpty(regPoint)){
				student.setRegPoint(DictionaryCache.findByNameAndType("regPoint",regPoint));
			}
			if(idNumber != null){
				student.setIdentificationNumber(idNumber);
			}
			if(StringUtils.isNotBlank(k4BeginTime)){
				student.getSummary().setSubject4ExamPassTime(k4BeginTime);
			}
			if(StringUtils.isNotBlank(k4EndingTime)){
				student.getSummary().setSubject4ExamPassTime2(k4EndingTime);
			}
			if(StringUtils.isNotEmpty(insure)){
				// Only "是" gives Y. Any other non-empty value filters for N.
				student.setInsure("是".equals(insure) ? YesNoType.Y : YesNoType.N);
			}
			// Expired and frozen students are left out unless the search asked for them, as the
			// stock list's own search maps them.
			student.setIsExpired(StringUtils.isEmpty(expire) || "否".equals(expire) ? StudentExpired.N : "是".equals(expire) ? StudentExpired.Y : StudentExpired.Unlimited);
			// Only "是" asks for frozen students. Every other value, empty included, filters for N.
			student.setFreeze("是".equals(freeze) ? YesNoType.Y : YesNoType.N);
			// The train progress is set after all filters; index 5 maps to no period and passes
			// null to getTrainProgress.
			student.getSummary().setTrainProgress(TrainProgress.getTrainProgress(period));
			Map<String,String> parameter = new HashMap<String, String>(16);
			// startRow is 1-based and follows the rows already loaded: startNum 0 sends "1", and
			// startNum 5 sends "6" for the second page of five.
			parameter.put("startRow", (startNum>0)?(startNum+1)+"":1+"");
			parameter.put("pageSize", "5");
			if(DeviceUtils.isNetworkAvailable(getActivity())){
				ApiRequest.executeInBackground(getActivity(), this, 17,false, student, parameter);
			}
		}
	}

	/**
	 * Called on a failed request. It shows the exception's message, or "操作失败" when there is none,
	 * then posts to the handler to clear both busy flags and stop the list's indicators.
	 */
	@Override
	public void onCallbackFromThreadWithFail(int reqId,
			Map<String, String> requestParams, RequestException ex) {
		String msg = "操作失败";
		if(ex != null && StringUtils.isNotEmpty(ex.getMessage())){
			msg = ex.getMessage();
		}
		ToastUtils.show(getActivity(),msg);
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				isOnRefresh = false;
				isOnLoad = false;
				if (listView != null) {
					onLoad();
				}
			}
		});
	}

	@Override
	public void onCallbackFromThread(int reqId, Map<String, String> requestParams, PageResult pageResult) {
		Message msg = null;
		switch (reqId) {
		case 17:
			msg = myHandler.obtainMessage();
			msg.what = 17;
			msg.obj = pageResult.getItems();
			msg.arg1 = pageResult.getTotalCount();
			msg.arg2 = NumberUtils.toInt(requestParams.get("startRow"), 1);
			Bundle data = new Bundle();
			data.putInt(TrainKind.ZY.getName(), pageResult.getZyCount());
			data.putInt(TrainKind.GK.getName(), pageResult.getGkCount());
			msg.setData(data);
			myHandler.sendMessage(msg);
			break;
        case 18:
			msg = myHandler.obtainMessage();
			msg.what = 18;
			msg.obj = pageResult.getItems();
			myHandler.sendMessage(msg);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registers the search broadcast at the highest priority. onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();          
		filter.addAction("android.intent.action.CART_BROADCAST");         
		filter.setPriority(Integer.MAX_VALUE);          
		getActivity().registerReceiver(myReceiver, filter);
		this.coachApplication = (CoachApplication) getActivity().getApplication();

		// Both config flags are read before the first load, because loadStudentData and the
		// adapter branch on them.
		this.isLocalData = ConfigCache.getConfigFlag("readLocalStudentInfo", false);
		this.enableSubjectCoachSeparate = ConfigCache.getConfigFlag("enableSubjectCoachSeparate", false);

		Bundle bd = getArguments();
		index = bd.getInt("index");
		ArrayList<String> queryFrom = bd.getStringArrayList("arrayList");
		// The search values sit at fixed positions in the argument list: 0 to 4, then 6 to 33.
		// Position 5 is not read.
		coach = queryFrom.get(0);
		mName = queryFrom.get(1);
		mPhone = queryFrom.get(2);
		mExamSchool = queryFrom.get(3);
		mCoachingGrid = queryFrom.get(4);
		mTimeBegin = queryFrom.get(six);
		mTimeEnding = queryFrom.get(7);
		mExamState = queryFrom.get(8);
		mStateFrom = queryFrom.get(9);
		mStateTo = queryFrom.get(ten);
		mPeriod1 = queryFrom.get(11);
		mPeriod2 = queryFrom.get(12);
		mPeriod3 = queryFrom.get(13);
		mPeriod4 = queryFrom.get(14);
		mIsOweFee = queryFrom.get(15);
		mRoadRun = queryFrom.get(16);
		mIsExamArrange = queryFrom.get(17);
		mCarType = queryFrom.get(18);
		mRemark = queryFrom.get(19);
		mNature = queryFrom.get(20);
		type = queryFrom.get(21);
		channel = queryFrom.get(22);
		idNumber = queryFrom.get(23);
		cardTime = queryFrom.get(24);
		cardTimeTo = queryFrom.get(25);
		isCard = queryFrom.get(26);
		id = queryFrom.get(27);
		regPoint = queryFrom.get(28);
		k4BeginTime = queryFrom.get(29);
		k4EndingTime = queryFrom.get(30);
		expire = queryFrom.get(31);
		freeze = queryFrom.get(32);
		insure = queryFrom.get(33);
		coachApplication = (CoachApplication) getActivity().getApplication();
		// Restores the last known total for this tab from the application-wide map, so onLoadMore
		// can compare against it before a reply arrives.
		dataSize =  coachApplication.getIntValue(TAG + index);
		sList = coachApplication.getNodeCache().get(TAG+index);
		// The handler must exist before loadStudentData, since both the local executor and the
		// request callbacks post to it.
		myHandler = new MyHandler(StockListFragment.this);
		this.sList = new ArrayList<Student>();
		// First page from row 0 with isOnRefresh false, so the reply takes the append branch of
		// message 17.
		loadStudentData(index, 0);
		initImageLoader();
	}

	/**
	 * Executor that runs the local-database reads in loadStudentData.
	 */
	private TaskExecutor baseThread = new TaskExecutor();
	/**
	 * The inflated layout, kept across onCreateView calls so that recreating the view keeps the
	 * list and its adapter.
	 */
	View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and wiring happen on the first call only. Later calls reuse the view and
		// detach it from any previous parent, since a view can have one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_stock_list, container, false);
			listView = (XaListView) view
					.findViewById(R.id.fragment_student_list_listview);
			emptyView = (LinearLayout) view.findViewById(R.id.listview_emptyview);
			loadPro = (ProgressBar)view.findViewById(R.id.load_data_progress);
			loadImg = (ImageView)view.findViewById(R.id.load_data_wrong);
			loadText = (TextView)view.findViewById(R.id.load_wrong_text);
			listView.setPullLoadEnable(true);
			listView.setXListViewListener(this);
			listView.setCacheColorHint(0);
			// The footer stays hidden until a reply shows more rows than are loaded.
			listView.hideFooter();
			listView.setEmptyView(emptyView);
			adapter = new StockAdapter(getActivity());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 and positions past the loaded rows are ignored, and position p
					// maps to sList.get(p - 1).
					if(position == 0 ||position > sList.size() ){
						return;
					}
					Student st =  sList.get(position-1);
					if(st == null){
						Logger.error(TAG, RequestException.run(new NullPointerException("没有找到对应的学员信息"+position)));
						return;
					}
					// Stores the chosen student in the application before opening the detail
					// screen. The result comes back to onActivityResult with request code six.
					coachApplication.setCurrentNode(st);
					Intent intent = new Intent(getActivity(), StudentInfoActivity.class);
				    intent.putExtra("bookMark", bookMark.get(st.getId()));
				    intent.putExtra("studentName", st.getName());
				    StockListFragment.this.startActivityForResult(intent, six);
				}
			});		
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	
	/**
	 * Adapter over sList. getItem and getItemId both return the position, and holder holds the row
	 * last bound by getView.
	 */
	public class StockAdapter extends BaseAdapter {
		public ViewHolder holder;
		public Context context;

		public StockAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return sList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * Shows the stage label with its status in brackets in the seventh text view. The coloured
		 * span covers characters 3 to 8, which for a three-character label like "阶段一" is the
		 * bracketed four-character status. Unknown statuses show characters 2 to 4 of the
		 * description, so a description shorter than 5 characters throws. The second argument is not read.
		 */
		public final void setStatusText(String status, String unused, String stageLabel) {
			if (status.contains(yiQZ)) {
				String str = stageLabel+ "(已签章)";
				SpannableStringBuilder style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#12CF70")),3,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				holder.textViews[6].setText(style);
			}else if (status.contains(yiDB)) {
				String str = stageLabel+ "(已达标)";
				SpannableStringBuilder style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(Color.RED),3,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				holder.textViews[6].setText(style);
			}else if (status.contains(signed)) {
				String str = stageLabel+ "(已签字)";
				SpannableStringBuilder style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")),3,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				holder.textViews[6].setText(style);
			}else if (status.contains(yiSB)) {
				String str = stageLabel+ "(已上报)";
				SpannableStringBuilder style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(Color.BLUE),3,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				holder.textViews[6].setText(style);
			}else{
				String str = stageLabel + "("+((status.contains(weiDB))?"未达标":status.substring(2, five))+")";
				SpannableStringBuilder style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#898888")),3,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				holder.textViews[6].setText(style);
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reset first: all 22 text views are blanked and turned black and
			// its bookmark labels are removed. Most fields below are set only when their data is
			// present, so old text would otherwise remain.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
				for(int i=0;i<holder.textViews.length;i++){
					holder.textViews[i].setText(null);
					holder.textViews[i].setTextColor(Color.BLACK);
				}
				holder.bookMarkLayout.removeAllViews();
			} else {
				// A new row binds 22 text views and 12 image views into a ViewHolder kept as the
				// view's tag.
				view = LayoutInflater.from(context).inflate(R.layout.listview_student_list, null);
				holder = new ViewHolder();
				holder.layout =(LinearLayout)view.findViewById(R.id.layout);
				holder.photo = (ImageView) view.findViewById(R.id.listview_student_list_child_image);
				holder.chargeLayout = (LinearLayout) view.findViewById(R.id.student_charge);
				holder.remarksLayout = (LinearLayout) view.findViewById(R.id.student_remarks);
				holder.numberText = (TextView) view.findViewById(R.id.number);
				holder.textViews[0] = (TextView) view.findViewById(R.id.listview_student_list_child_text01);
				holder.textViews[1] = (TextView) view.findViewById(R.id.listview_student_list_child_text02);
				holder.textViews[2] = (TextView) view.findViewById(R.id.listview_student_list_child_text03);
				holder.textViews[3] = (TextView) view.findViewById(R.id.listview_student_list_child_text04);
				holder.textViews[4] = (TextView) view.findViewById(R.id.listview_student_list_child_text05);
				holder.textViews[5] = (TextView) view.findViewById(R.id.listview_student_list_child_text06);
				holder.textViews[6] = (TextView) view.findViewById(R.id.listview_student_list_child_text07);
				holder.textViews[7] = (TextView) view.findViewById(R.id.listview_student_list_child_text08);
				holder.textViews[8] = (TextView) view.findViewById(R.id.listview_student_list_child_text09);
				holder.textViews[9] = (TextView) view.findViewById(R.id.listview_student_list_child_text10);
				holder.textViews[10] = (TextView) view.findViewById(R.id.listview_student_list_child_text11);
				holder.textViews[11] = (TextView) view.findViewById(R.id.listview_student_list_child_text12);
				holder.textViews[12] = (TextView) view.findViewById(R.id.listview_student_list_child_text13);
				holder.textViews[13] = (TextView) view.findViewById(R.id.listview_student_list_child_text14);
				holder.textViews[14] = (TextView) view.findViewById(R.id.listview_student_list_child_text15);
				holder.textViews[15] = (TextView) view.findViewById(R.id.listview_student_list_child_text16);
				holder.textViews[16] = (TextView) view.findViewById(R.id.listview_student_list_child_text17);
				holder.textViews[17] = (TextView) view.findViewById(R.id.listview_student_list_child_text18);			
				holder.textViews[18] = (TextView) view.findViewById(R.id.listview_student_list_child_text19);
				holder.textViews[19] = (TextView) view.findViewById(R.id.listview_student_list_child_text20);
				holder.textViews[20] = (TextView) view.findViewById(R.id.listview_student_list_child_text21);
				holder.textViews[21] = (TextView) view.findViewById(R.id.listview_student_list_child_text22);
				holder.callButton = (Button) view
						.findViewById(R.id.listview_student_list_child_callbtn);
				holder.smsButton = (Button) view
						.findViewById(R.id.listview_student_list_child_smsbtn);
				holder.bookMarkLayout = (LinearLayout) view
						.findViewById(R.id.listview_student_list_bookmark);
				holder.installImage = (ImageView)view
						.findViewById(R.id.listview_student_list_child_isinstall);

				holder.imageViews[0] = (ImageView) view.findViewById(R.id.listview_student_list_child_image1);
				holder.imageViews[1] = (ImageView) view.findViewById(R.id.listview_student_list_child_image2);
				holder.imageViews[2] = (ImageView) view.findViewById(R.id.listview_student_list_child_image3);
				holder.imageViews[three] = (ImageView) view.findViewById(R.id.listview_student_list_child_image4);
				holder.imageViews[four] = (ImageView) view.findViewById(R.id.listview_student_list_child_image5);
				holder.imageViews[five] = (ImageView) view.findViewById(R.id.listview_student_list_child_image6);
				holder.imageViews[six] = (ImageView) view.findViewById(R.id.listview_student_list_child_image7);
				holder.imageViews[7] = (ImageView) view.findViewById(R.id.listview_student_list_child_period4_image);
				holder.imageViews[8] = (ImageView) view.findViewById(R.id.listview_student_list_child_image8);
				holder.imageViews[9] = (ImageView) view.findViewById(R.id.listview_student_list_child_image9);
				holder.imageViews[10] = (ImageView) view.findViewById(R.id.listview_student_list_child_image10);
				holder.imageViews[11] = (ImageView) view.findViewById(R.id.listview_student_list_child_image11);
				
				view.setTag(holder);
			}
			if(sList != null && position <sList.size()){
				Student st = sList.get(position);
				if(st == null)
					return view;
				// When getGuanXiHu() is Y the row background is pink; otherwise it is white.
				if(st.getGuanXiHu() == YesNoType.Y){
					holder.layout.setBackgroundColor(Color.parseColor("#FFB6C1"));
				}else{
					holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				// The student's bookmark string is split on commas, and only entries at indexes 0
				// and 1 that are non-empty get a label. For "a,,b" only "a" shows.
				String bookMarkStr = bookMark.get(st.getId());
				if (bookMarkStr != null) {
					String[] bookMarks = bookMarkStr.split(",");
					for (int i = 0; i < bookMarks.length; i++) {
						String bookMar = bookMarks[i];
						if(i<2 &&  bookMar.length() != 0){
							TextView tv = new TextView(getActivity());
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,
									-2);
							lp.setMargins(5, 5, 5, 0);
							tv.setLayoutParams(lp);
							tv.setBackgroundColor(Color
									.parseColor("#B4D1E6"));
							tv.setTextColor(Color.BLACK);
							tv.setText(bookMar);
							tv.setGravity(Gravity.CENTER);
							holder.bookMarkLayout.addView(tv);
						}
					}
				}
				// The photo path is appended to AppContext.schoolUrl and loaded with Glide, with
				// the default photo as placeholder and error image.
				if(StringUtils.isNotEmpty(st.getPhoto())){
					Glide.with(getActivity()).load(AppContext.schoolUrl + st.getPhoto()).placeholder(R.drawable.default_photo).error(R.drawable.default_photo).into(holder.photo);
				}else{
					holder.photo.setImageResource(R.drawable.default_photo);
				}

				// Each button carries its row position as a tag, and the click reads sList at that
				// position when it happens.
				holder.callButton.setTag(position);

				holder.callButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PhoneUtils.call(getActivity(),sList.get((Integer) v.getTag()).getPhone());
					}
				});
				
				holder.smsButton.setTag(position);
				holder.smsButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With both the install flag and a system account present and the install
						// flag Y, the dialog offers SMS or an in-app chat message. In every other
						// case it offers SMS only.
						if(sList.get((Integer)v.getTag()).getSummary().getAppIsInstall()!=null && 
								sList.get((Integer)v.getTag()).getSummary().getSysAccount()!=null){
							if(YesNoType.Y == sList.get((Integer)v.getTag()).getSummary().getAppIsInstall()){
								final String phone = sList.get((Integer)v.getTag()).getPhone();
								// Captured for the chat intent, which reads the receiver's account
								// and name from sList when the button is pressed.
								final int position = (Integer)v.getTag();
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
								builder.setMessage("该学员有安装51学车助手，您可以选择给该学员发送消息或者发短信？");  
								builder.setTitle("发送消息");  
								builder.setPositiveButton("发短信", new android.content.DialogInterface.OnClickListener() {  
									public void onClick(DialogInterface dialog, int which) {
										PhoneUtils.sendSms(getActivity(),phone);
								    }  
								});  
								builder.setNegativeButton("发消息", new android.content.DialogInterface.OnClickListener() {  
									public void onClick(DialogInterface dialog, int which) {
									   
										Intent i = new Intent(getActivity(),MessageChatRoomActivity.class);
									    i.putExtra("receiverId", sList.get(position).getSummary().getSysAccount());
									    i.putExtra("receiverName", sList.get(position).getName());
									    i.putExtra("companyId",AppContext.companyId);
									    StockListFragment.this.startActivity(i);
								    }  
								});  
								builder.create().show();
							}else{
								final String phone = sList.get((Integer)v.getTag()).getPhone();
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
								builder.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");  
								builder.setTitle("是否发送短信");  
								builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {  
									public void onClick(DialogInterface dialog, int which) {
										PhoneUtils.sendSms(getActivity(),phone);
							       }  
								});  
								builder.setNegativeButton("取消", null); 
								builder.create().show();
							}
							
						}else{
							final String phone = sList.get((Integer)v.getTag()).getPhone();
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
							builder.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");  
							builder.setTitle("是否发送短信");  
							builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {  
								public void onClick(DialogInterface dialog, int which) {
									PhoneUtils.sendSms(getActivity(),phone);
						       }  
							});  
							builder.setNegativeButton("取消", null); 
							builder.create().show();
						}
						
					}
				});
				
				// The row number is 1-based and is shown only when the student has a name.
				if(st.getName() != null ){
					holder.numberText.setText(String.valueOf(position+1));
					holder.textViews[0].setText(st.getName());
				}
				
				if(st.getSummary().getAppIsInstall()!=null){
					if(YesNoType.Y == st.getSummary().getAppIsInstall()){
						holder.installImage.setImageResource(R.drawable.install_yes);
					}else{
						holder.installImage.setImageResource(R.drawable.install_no);
					}
				}
					
				if(st.getEnterTime()!= null){
					holder.textViews[1].setText(st.getEnterTime());
				}
				if(st.getApplyAllowDriveCarType()!=null){
					holder.textViews[2].setText(st.getApplyAllowDriveCarType().getName());
				}
				// Text view 2 holds the car type. When getLocalCity() is set it gets the exam
				// school name (or nine spaces) before it and "本地" for Y or "外地" otherwise after
				// it.
				if(st.getLocalCity()!=null){
					if(YesNoType.Y ==st.getLocalCity()){
						if(st.getExamSchool()!= null){
							 holder.textViews[2].setText(st.getExamSchool().getName()+" "+holder.textViews[2].getText().toString()+" 本地");
						 } else {
							 holder.textViews[2].setText("         "+holder.textViews[2].getText().toString()+" 本地");
						 }
					}else{
						if(st.getExamSchool()!= null){
							 holder.textViews[2].setText(st.getExamSchool().getName()+" "+holder.textViews[2].getText().toString()+" 外地");
						 } else {
							 holder.textViews[2].setText("         "+holder.textViews[2].getText().toString()+" 外地");
						 }
					}
				}
				if(st.getPhone()!=null){
					holder.textViews[3].setText(st.getPhone());
				}
				//进度图版的颜色显示
				Drawable red1 = null;
				Drawable red2 = null;
				Drawable red3 = null;
				// Each period icon is red for the four pending or signed statuses, green for
				// PassAudit, gray for NotUpStandard and blue for anything else, null included.
				if(TrainPeriodStatus.UpStandardUnAudit ==st.getSummary().getPeriod1IsFull()
					||TrainPeriodStatus.StudentSign ==st.getSummary().getPeriod1IsFull()
					||TrainPeriodStatus.CoachSign ==st.getSummary().getPeriod1IsFull()
					||TrainPeriodStatus.SchoolSign ==st.getSummary().getPeriod1IsFull()){
					 red1 = getResources().getDrawable(R.drawable.period1_red);
				}else if(TrainPeriodStatus.PassAudit ==st.getSummary().getPeriod1IsFull()){
					 red1 = getResources().getDrawable(R.drawable.period1_green);
				}else if(TrainPeriodStatus.NotUpStandard ==st.getSummary().getPeriod1IsFull()){
					 red1 = getResources().getDrawable(R.drawable.period1_gray);
				}else{
					 red1 = getResources().getDrawable(R.drawable.period1_blue);
				}
				
				if(TrainPeriodStatus.UpStandardUnAudit ==st.getSummary().getPeriod2IsFull()
					||TrainPeriodStatus.StudentSign ==st.getSummary().getPeriod2IsFull()
					||TrainPeriodStatus.CoachSign ==st.getSummary().getPeriod2IsFull()
					||TrainPeriodStatus.SchoolSign ==st.getSummary().getPeriod2IsFull()){
					 red2 = getResources().getDrawable(R.drawable.period2_red);
				}else if(TrainPeriodStatus.PassAudit ==st.getSummary().getPeriod2IsFull()){
					 red2 = getResources().getDrawable(R.drawable.period2_green);
				}else if(TrainPeriodStatus.NotUpStandard ==st.getSummary().getPeriod2IsFull()){
					 red2 = getResources().getDrawable(R.drawable.period2_gray);
				}else{
					 red2 = getResources().getDrawable(R.drawable.period2_blue);
				}
				
				if(TrainPeriodStatus.UpStandardUnAudit ==st.getSummary().getPeriod3IsFull()
					||TrainPeriodStatus.StudentSign ==st.getSummary().getPeriod3IsFull()
					||TrainPeriodStatus.CoachSign ==st.getSummary().getPeriod3IsFull()
					||TrainPeriodStatus.SchoolSign ==st.getSummary().getPeriod3IsFull()){
					 red3 = getResources().getDrawable(R.drawable.period3_red);
				}else if(TrainPeriodStatus.PassAudit ==st.getSummary().getPeriod3IsFull()){
					 red3 = getResources().getDrawable(R.drawable.period3_green);
				}else if(TrainPeriodStatus.NotUpStandard ==st.getSummary().getPeriod3IsFull()){
					 red3 = getResources().getDrawable(R.drawable.period3_gray);
				}else{
					 red3 = getResources().getDrawable(R.drawable.period3_blue);
				}
				// Image views 4 to 6 show the three period icons.
				holder.imageViews[four].setImageDrawable(red1);
				holder.imageViews[five].setImageDrawable(red2);
				holder.imageViews[six].setImageDrawable(red3);
				
				// Image views 7 to 10 repeat the icon of the current train period. Any progress
				// other than Period1 or Period2, null included, uses the third period's icon.
				if(st.getSummary().getTrainProgress() == TrainProgress.Period1){
					holder.imageViews[7].setImageDrawable(red1);
					holder.imageViews[8].setImageDrawable(red1);
					holder.imageViews[9].setImageDrawable(red1);
					holder.imageViews[ten].setImageDrawable(red1);					
				}else if(st.getSummary().getTrainProgress() == TrainProgress.Period2){
					holder.imageViews[7].setImageDrawable(red2);
					holder.imageViews[8].setImageDrawable(red2);
					holder.imageViews[9].setImageDrawable(red2);
					holder.imageViews[ten].setImageDrawable(red2);			
				}else{
					holder.imageViews[7].setImageDrawable(red3);
					holder.imageViews[8].setImageDrawable(red3);
					holder.imageViews[9].setImageDrawable(red3);
					holder.imageViews[ten].setImageDrawable(red3);					
				}
				
				if(enableSubjectCoachSeparate){
					if(st.getSummary().getSubject2TrainCoach()!=null){		
						holder.textViews[4].setText("科二："+st.getSummary().getSubject2TrainCoach().getName());
						holder.textViews[4].setTextColor(Color.BLACK);
					}else{
						// The span from 3 to 6 colours "未分配" after the three-character prefix.
						SpannableStringBuilder style = new SpannableStringBuilder("科二：未分配");
						style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")),3,6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						holder.textViews[4].setText(style);
					}
				}else{
					if(st.getSummary().getCoach()!=null){
						holder.textViews[4].setText(st.getSummary().getCoach().getName());
						holder.textViews[4].setTextColor(Color.BLACK);
					}else{
						holder.textViews[4].setText("未分配教练");
						holder.textViews[4].setTextColor(Color.parseColor("#FF8C00"));
					}
					
				}
				if(enableSubjectCoachSeparate){
				    if(st.getSummary().getSubject3TrainCoach()!=null){
				    	holder.textViews[5].setText("科三："+st.getSummary().getSubject3TrainCoach().getName());
				    	holder.textViews[5].setTextColor(Color.BLACK);
				    }else{
				    	SpannableStringBuilder style = new SpannableStringBuilder("科三：未分配");
						style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")),3,6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						holder.textViews[5].setText(style);
				    }
				}else{
					holder.textViews[5].setText("");
				}
				
				// 根据培训进度显示阶段状态
					String pro = null;
					// The stage text in view 6 follows the study-progress description when train
					// progress is null, and the train progress otherwise. Both paths need a
					// non-null study progress, and only the listed cases set any text.
					if(st.getSummary().getTrainProgress()==null){
						if(st.getSummary()==null||st.getSummary().getStudyProgress()==null){
							
						}else{
							pro=st.getSummary().getStudyProgress().getDesc();
							switch(pro){
						    case "资料受理":
						    case "科一培训":
				         		if(st.getSummary().getPeriod1IsFull()!=null) setStatusText(st.getSummary().getPeriod1IsFull()
				         				.getDesc(), "", "阶段一");
				         		break;
				         	case "科二培训":
						    	if(st.getSummary().getPeriod2IsFull()!=null) setStatusText(
				         				st.getSummary().getPeriod2IsFull()
				         						.getDesc(), "", "阶段二");
						    	break;
						    case "科三培训":
						    case "科四培训":
					         		if(st.getSummary().getPeriod3IsFull()!=null) setStatusText(st.getSummary().getPeriod3IsFull()
					         				.getDesc(), "", "阶段三");
					         		break;
					        case "毕业归档":
					         		holder.textViews[6].setText("结业");
					         		break;   
							case "退学归档":
								 	holder.textViews[6].setText("退学");
								 	break;
							}
						}	
					}else{
						if(st.getSummary()==null||st.getSummary().getStudyProgress()==null){
							
						}else{
							pro = st.getSummary().getStudyProgress().getDesc();
							// Untrained and Period1 both show the first period's status.
							switch (st.getSummary().getTrainProgress()) {
							case Untrained:
								if(st.getSummary().getPeriod1IsFull()!=null) setStatusText(st.getSummary().getPeriod1IsFull()
					         				.getDesc(), "", "阶段一");
								break;
							case Period1:
					         		if(st.getSummary().getPeriod1IsFull()!=null) setStatusText(st.getSummary().getPeriod1IsFull()
					         				.getDesc(), "", "阶段一");				
								break;
							case Period2:
								if(st.getSummary().getPeriod2IsFull()!=null) setStatusText(
				         				st.getSummary().getPeriod2IsFull()
				         						.getDesc(), "", "阶段二");			
								break;
							case Period3:
								if(st.getSummary().getPeriod3IsFull()!=null) setStatusText(st.getSummary().getPeriod3IsFull()
					         				.getDesc(), "", "阶段三");
								break;
							case Graduate:
								holder.textViews[6].setText("结业");
								break;
							case Quit:
								 holder.textViews[6].setText("退学");
								break;
							default:
								break;
							}
						
						}
					}
				
					
				//设置进度图版里面的学员科目日期
				Drawable red4 = getResources().getDrawable(R.drawable.jg_time_gray);
				Drawable red5 = getResources().getDrawable(R.drawable.k1_time_gray);
				Drawable red6 = getResources().getDrawable(R.drawable.k2_time_gray);
				Drawable red7 = getResources().getDrawable(R.drawable.k3_time_gray);
				Drawable red8 = getResources().getDrawable(R.drawable.jg_time);
				Drawable red9 = getResources().getDrawable(R.drawable.k1_time);
				Drawable red10 = getResources().getDrawable(R.drawable.k2_time);
				Drawable red11 = getResources().getDrawable(R.drawable.k3_time);
				// Each date that is present goes into text views 9 to 12 with its coloured icon. A
				// missing date leaves the text blank and shows the gray icon.
				if(StringUtils.isNotEmpty(st.getSummary().getClassArrangeTime())) {
					holder.textViews[9].setText(st
							.getSummary().getClassArrangeTime());
					holder.imageViews[0].setImageDrawable(red8);
				} else {
					holder.imageViews[0].setImageDrawable(red4);
				}
				if(StringUtils.isNotEmpty(st.getSummary().getSubject1ExamPassTime())) {
					holder.textViews[ten].setText(st
							.getSummary().getSubject1ExamPassTime());
					holder.imageViews[1].setImageDrawable(red9);
				} else {
					holder.imageViews[1].setImageDrawable(red5);
				}
				if(StringUtils.isNotEmpty(st.getSummary().getSubject2ExamPassTime())) {
					holder.textViews[11].setText(st
							.getSummary().getSubject2ExamPassTime());
					holder.imageViews[2].setImageDrawable(red10);
				} else {
					holder.imageViews[2].setImageDrawable(red6);
				}
				if(StringUtils.isNotEmpty(st.getSummary().getSubject3ExamPassTime())) {
					holder.textViews[12].setText(st
							.getSummary().getSubject3ExamPassTime());
					holder.imageViews[3].setImageDrawable(red11);
				} else {
					holder.imageViews[3].setImageDrawable(red7);
				}

				
				// 状态显示,根据不同情况显示不同的结果
				if (index == 1) {
					// Tab 1 shows the exam state's description, with the make-up count in brackets
					// when the state is K1BK.
					if(st.getSummary().getExamState() != null){
						if ( st.getSummary().getExamState().intValue() == ExamProgress.K1BK.getCode()){
							holder.textViews[7].setText(ExamProgress
									.getProgress(
											st.getSummary().getExamState()
													.intValue()).getDesc() + "(" + st.getSummary().getSubject1MakeUpNumber() + ")");
						} else {
							holder.textViews[7].setText(ExamProgress
									.getProgress(
											st.getSummary().getExamState()
													.intValue()).getDesc());
						}
					}
					if (st.getSummary().getSubject1PreExamPass() != null) {
						if(st.getSummary().getSubject1PreExamPass().getCode() == 1){
							holder.textViews[8].setText("K1预考通过");
						} else {
							holder.textViews[8].setText("K1预考未通过");
						}
					}
				
				} else if (index == two) {
					// Tabs 2 to 5 add a suffix from the interval days: negative gives "(已排考)",
					// zero with a non-empty latest exam time gives "(今日考)", 1 to 99998 gives
					// "(n天)", such as "(3天)" for 3, and anything else gives none.
					if(st.getSummary().getExamState() != null){
						String day = "";
						if(st.getSummary().getExamIntervalDays() != null){
							int dayInt  = st.getSummary().getExamIntervalDays();
							String toDay = st.getSummary().getLatelyExamTime();
							if(dayInt < 0) {
								day = "(已排考)";
							} else if(dayInt == 0 && toDay != null && toDay.length() > 0){ 
								day = "(今日考)";
							} else if(dayInt > 0 && 99999 > dayInt){
								day = "(" + dayInt + "天)";
							} else {
								day = "";
							}
						}
						holder.textViews[7].setText(ExamProgress
								.getProgress(
										st.getSummary().getExamState()
												.intValue()).getDesc() + day);
					}
					// Pre-exam results use subject one on tabs 1 and 2, subject two on tab 3 and
					// subject four on tabs 4 and 5.
					if (st.getSummary().getSubject1PreExamPass() != null) {
						if(st.getSummary().getSubject1PreExamPass().getCode() == 1){
							holder.textViews[8].setText("K1预考通过");
						} else {
							holder.textViews[8].setText("K1预考未通过");
						}
					}
				} else if (index == three ) {
					if(st.getSummary().getExamState() != null){
						String day = "";
						if(st.getSummary().getExamIntervalDays() != null){
							int dayInt  = st.getSummary().getExamIntervalDays();
							String toDay = st.getSummary().getLatelyExamTime();
							if(dayInt < 0){
								day = "(已排考)";
							} else if(dayInt == 0 && toDay != null && toDay.length() > 0){ 
								day = "(今日考)";
							} else if(dayInt > 0 && 99999 > dayInt){
								day = "("+dayInt+"天)";
							} else {
								day = "";
							}
						}
						holder.textViews[7].setText(ExamProgress
								.getProgress(
										st.getSummary().getExamState()
												.intValue()).getDesc() + day);
					}
					if (st.getSummary().getSubject2PreExamPass() != null) {
						if(st.getSummary().getSubject2PreExamPass().getCode() == 1){
							holder.textViews[8].setText("K2预考通过");
						} else {
							holder.textViews[8].setText("K2预考未通过");
						}
					}
				} else if(index == four){
					if(st.getSummary().getExamState() != null){
						String day = "";
						if(st.getSummary().getExamIntervalDays() != null){
							int dayInt  = st.getSummary().getExamIntervalDays();
							String toDay = st.getSummary().getLatelyExamTime();
							if(dayInt < 0){
								day= "(已排考)";
							} else if(dayInt == 0 && toDay != null && toDay.length() > 0){
								day = "(今日考)";
							} else if(dayInt > 0 && 99999 > dayInt){
								day = "("+dayInt+"天)";
							} else {
								day = "";
							}
						}
						holder.textViews[7].setText(ExamProgress
								.getProgress(
										st.getSummary().getExamState()
												.intValue()).getDesc() + day);
					}
					if (st.getSummary().getSubject4PreExamPass() != null) {
						if(st.getSummary().getSubject4PreExamPass().getCode() == 1){
							holder.textViews[8].setText("K4预考通过");
						} else {
							holder.textViews[8].setText("K4预考未通过");
						}
					}
				}else {
					if(st.getSummary().getExamState() != null){
						String day = "";
						if(st.getSummary().getExamIntervalDays() != null){
							int days  = st.getSummary().getExamIntervalDays();
							// On tab 5, exam state code 400 gets no day suffix whatever the
							// interval.
							if(st.getSummary().getExamState().intValue() == 400){
								day = "";
							} else {
								String toDay = st.getSummary().getLatelyExamTime();
								if(days < 0){
									day = "(已排考)";
								} else if(days == 0 && toDay != null && toDay.length() > 0){ 
									day = "(今日考)";
								} else if(days > 0 && 99999 > days){
									day = "(" + days +"天)";
								} else {
									day = "";
								}
							}
						}
						holder.textViews[7].setText(ExamProgress
								.getProgress(
										st.getSummary().getExamState()
												.intValue()).getDesc() + day);
					}
					if (st.getSummary().getSubject4PreExamPass() != null) {
						if(st.getSummary().getSubject4PreExamPass().getCode() == 1){
							holder.textViews[8].setText("K4预考通过");
						} else {
							holder.textViews[8].setText("K4预考未通过");
						}
					}
				}
				//时间状态
				if(st.getSummary().getPeriodTheoryHour()!=null){
					// The stored value is taken as minutes and shown as hours, a colon and the
					// remainder. For 135, hour is 2 and the remainder 15 goes through formatNumber
					// with width 2.
					int min = (int)(st.getSummary().getPeriodTheoryHour()+0);
					int hour = min/60;
					int minNway = min%60;
					holder.textViews[14].setText("理论："+hour+":"+StringUtils.formatNumber(minNway,2,0,false));
				}
				if(st.getSummary().getPeriodActionHour()!=null){
					int min = (int)(st.getSummary().getPeriodActionHour()+0);
					int hour = min/60;
					int minNway = min%60;
					holder.textViews[15].setText("实操："+hour+":"+StringUtils.formatNumber(minNway,2,0,false));
				}
				if(st.getSummary().getPeriodAnalogHour()!=null){
					int min = (int)(st.getSummary().getPeriodAnalogHour()+0);
					int hour = min/60;
					int minNway = min%60;
					holder.textViews[16].setText("模拟："+hour+":"+StringUtils.formatNumber(minNway,2,0,false));
				}
				if(st.getSummary().getPeriodAssessHour()!=null){
					int min = (int)(st.getSummary().getPeriodAssessHour()+0);
					int hour = min/60;
					int minNway = min%60;
					holder.textViews[17].setText("考核："+hour+":"+StringUtils.formatNumber(minNway,2,0,false));
				}
				// 收费信息显示
				String config = ConfigCache.getConfigValue("IsShowStudentChargeRecord", "");
				// User type 3 shows receivable and paid amounts, with paid in red when the owing
				// flag is Y and orange otherwise. IsShowStudentChargeRecord then decides: "false"
				// blanks both, "ZY" and "GK" blank them unless the student's kind name matches,
				// and any other value keeps them.
				if(3 == AppContext.userType) {
					coachApplication.getAccount();
					if(StringUtils.isNotEmpty(st.getSummary().getReceivableMoney()+"")){	
						holder.textViews[18].setText("应收："+st.getSummary().getReceivableMoney());
					}
					if(StringUtils.isNotEmpty(st.getSummary().getOweFeeMoney()+"")){
						if (YesNoType.Y == st.getSummary().getIsOweFee()) {
							holder.textViews[19].setTextColor(Color
											.parseColor("#FF0000"));
						} else {
							holder.textViews[19].setTextColor(Color
									.parseColor("#FF8C00"));
						}
						// Paid is receivable minus owed, so 3000 receivable with 500 owed shows
						// "实收：2500".
						String text = (st.getSummary()
										.getReceivableMoney() - st
										.getSummary()
										.getOweFeeMoney())+"";
						holder.textViews[19].setText("实收："+text);
					}
					if("false".equals(config)) {
						holder.textViews[18].setText("");
						holder.textViews[19].setText("");
					}else if("true".equals(config)) {
						
					}else if("ZY".equals(config)) {
						if(!"ZY".equals(st.getKind().getName())) {
							holder.textViews[18].setText("");
							holder.textViews[19].setText("");
						}
					}else if("GK".equals(config)) {
						if(!"GK".equals(st.getKind().getName())) {
							holder.textViews[18].setText("");
							holder.textViews[19].setText("");
						}
					}
				} else {	
					// Other user types show the same amounts without the config check. Paid is red
					// when the owing flag is Y or the owed amount is above zero, and black
					// otherwise.
					if(StringUtils.isNotEmpty(st.getSummary().getReceivableMoney()+"")){	
						holder.textViews[18].setText("应收："+st.getSummary().getReceivableMoney());
					}
						
		
					if(StringUtils.isNotEmpty(st.getSummary().getOweFeeMoney()+"")){
						 if (YesNoType.Y == st.getSummary().getIsOweFee()) {
							holder.textViews[19].setTextColor(Color
									.parseColor("#FF0000"));
                          } else {
					        if(st.getSummary().getOweFeeMoney() > 0){
							    holder.textViews[19].setTextColor(Color
									.parseColor("#FF0000"));
					         }else{
							    holder.textViews[19].setTextColor(Color.parseColor("#000000"));
					        }
					      }
							String text = (st.getSummary().getReceivableMoney()- st.getSummary().getOweFeeMoney())+"";
							holder.textViews[19].setText("实收："+text);
						 }
				}
				// User types 1 and 4 show the remark line. Type 3 shows it when showStudentRemark,
				// which defaults to "false", is "true" or matches the student's ZY or GK kind
				// name.
				isSchool = (1 == AppContext.userType || 4 == AppContext.userType);
				String remark = ConfigCache.getConfigValue("showStudentRemark", "false");
				if(isSchool|| ((3 == AppContext.userType) && ("false".equals(remark)?false:
					("true".equals(remark)||("ZY".equals(remark)&& "ZY".equals(st.getKind().getName()))||("GK".equals(remark)&& "GK".equals(st.getKind().getName()))?true:false)))) {			
					//备注信息
				   String text="";
					if(StringUtils.isNotEmpty(st.getRemark())){
						text="备注："+st.getRemark();
					}else{
						text="备注：";
					}
					 holder.textViews[20].setTextColor(Color.GRAY);
					 holder.textViews[20].setText(text);
				  
				} 
				 // A charge or remarks section is hidden when both of its text views are empty.
				 // Otherwise it is shown, so a recycled row does not keep it hidden.
				 if(StringUtils.isEmptyAsBoolean(holder.textViews[18].getText().toString()) && StringUtils.isEmptyAsBoolean(holder.textViews[19].getText().toString())){
					holder.chargeLayout.setVisibility(View.GONE);
				 } else {
					holder.chargeLayout.setVisibility(View.VISIBLE);
				 }
				 if(StringUtils.isEmptyAsBoolean(holder.textViews[20].getText().toString()) && StringUtils.isEmptyAsBoolean(holder.textViews[21].getText().toString())){
					holder.remarksLayout.setVisibility(View.GONE);
				 } else {
					holder.remarksLayout.setVisibility(View.VISIBLE);
				 }
				// Text view 21, the last one, is hidden on every bound row.
				for(int i = 21;i<holder.textViews.length;i++){
					holder.textViews[i].setVisibility(View.GONE);
				}
			}
			
			return view;
		}
	}

	/**
	 * Cached child views of one row: 22 text views and 12 image views, addressed by index in
	 * getView.
	 */
	public final class ViewHolder {
		public LinearLayout chargeLayout;
		public LinearLayout remarksLayout;
		public TextView numberText;
		public ImageView installImage;
		public LinearLayout layout;
		public ImageView photo;
		public TextView[] textViews = new TextView[22];
		public Button callButton;
		public Button smsButton;
		public LinearLayout bookMarkLayout;
		public ImageView[] imageViews = new ImageView[12] ;
		
	}

	/**
	 * Starts a refresh unless one is already running. In local-data mode it asks the server only
	 * for a count; otherwise it reloads the first page, which the refresh branch of message 17
	 * puts in place of the old rows.
	 */
	@Override
	public synchronized void onRefresh() {
            if (!isOnRefresh) {
         	   isOnRefresh = true;
            	if (isLocalData) {
                	getStudentSize(index);
                } else {
            	   loadStudentData(index, 0);
                }
            }
	}

	/**
	 * Loads the next page from sList.size() while the server's total is larger; otherwise it hides
	 * the footer. It does nothing while a refresh or another load is running.
	 */
	@Override
	public void onLoadMore() {
		if (isOnRefresh || isOnLoad) {
			return;
		}
		isOnLoad = true;
		if (dataSize > sList.size()) {
			loadStudentData(index, sList.size());
		} else {
		   listView.hideFooter();
		}
	}

	/**
	 * Ends both pull indicators and stamps the current time as the last refresh.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime());
	}

	private void initImageLoader() {
		
		BitmapFactory.Options options=new BitmapFactory.Options();     
	    options.inSampleSize=4;//图片宽高都为原来的四分之一     
	    options.inJustDecodeBounds = true;  
			
	}
	
	@Override
	public void onDestroy() {
		DeviceUtils.limitListSize(sList);
		// Pairs with the registration in onCreate.
		getActivity().unregisterReceiver(myReceiver); 
		super.onDestroy();
	}	
	/**
	 * Holds the fragment weakly, so queued messages do not keep a destroyed fragment alive. It is
	 * created in onCreate and runs on that thread's looper.
	 */
	public static class MyHandler extends Handler {
		public WeakReference<StockListFragment> fragmentRef;
		public MyHandler(StockListFragment fragment){
			fragmentRef = new WeakReference<StockListFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			StockListFragment fragment = fragmentRef.get();
			StudentStockActivity ac = (StudentStockActivity)fragment.getActivity();
			// Messages that arrive after the activity is gone or finishing are dropped.
			if(fragment.getActivity() == null || fragment.getActivity().isFinishing()){
				return;
			}
			fragment.listView.setPullLoadEnable(true);
			try{	
		      switch (msg.what) {
		      case 17:
		    	  // Refresh branch. Local mode reloads the first local page, and when the server
		    	  // total in arg1 is non-zero and differs from the local count it starts the sync
		    	  // service. Remote mode puts the fresh rows in place. The flags are then cleared,
		    	  // so the local page posted later takes the append branch.
		    	  if (fragment.isOnRefresh) {
		    		 fragment.sList.clear();
		             if(fragment.isLocalData) {
		            	fragment.loadStudentData(fragment.index, 0);
		             	if(msg.arg1 != fragment.helper.countStudents(fragment.index)){
		             		if(msg.arg1 != 0)
		             			fragment.updateLocalStudentInfo();
		            	}
		             } else {
		            	fragment.sList.addAll((List<Student>) msg.obj);
		            	fragment.adapter.notifyDataSetChanged();
		            	fragment.listView.stopRefresh();
		             }
		             // A total above one page of five shows the footer.
		             if(msg.arg1 > 5) {
		            	 fragment.listView.showFooter();
		             }
		        	fragment.isOnRefresh = false;
		    		fragment.isOnLoad = false;
				  } else {
					  // Append branch. It publishes the total to the host activity's tab, switches
					  // the empty view to "暂无数据" when the total is 0, caches the total and the
					  // list under TAG + index, and then requests bookmarks for every loaded
					  // student.
					  ac.setTotalCount(fragment.index,msg.arg1+"");
					  Bundle bundle = msg.getData();
					  fragment.dataSize = msg.arg1;
					  if(msg.arg1 == 0){
						  fragment.loadImg.setVisibility(View.VISIBLE);
						  fragment.loadPro.setVisibility(View.GONE);
						  fragment.loadText.setText("暂无数据");
					  }
					  fragment.coachApplication.putIntMap(fragment.TAG + fragment.index, fragment.dataSize );
					  fragment.sList.addAll((List<Student>) msg.obj);
					  fragment.coachApplication.getNodeCache().put(fragment.TAG+fragment.index, fragment.sList);
					 
					  // 加载学员书签
					  List<String> studentIds = new ArrayList<String>();
					  for(Student student2:fragment.sList){
						  studentIds.add(student2.getId());
					  }
					  fragment.loadBookMark(studentIds);
					  fragment.adapter.notifyDataSetChanged();
					  fragment.isOnLoad = false;
				  }
		    	  
		    	  break;
		    	  case 18: 
		    		  // Rebuilds the bookmark map from the reply. Several entries for one student
		    		  // are joined with commas in reply order.
		    		  List<BookMarkEntry> bookMarks = (List<BookMarkEntry>) msg.obj;
		    		//非空的状态下清空列表
		    		if (!fragment.bookMark.isEmpty()) {
		    			fragment.bookMark.clear();
		    		}
		    		for(BookMarkEntry bookMarkEntry:bookMarks){
		    			if(fragment.bookMark.get(bookMarkEntry.getStudentId())!=null ){
		    				String bookMark = fragment.bookMark.get(bookMarkEntry.getStudentId())+","+bookMarkEntry.getContent();
		    				fragment.bookMark.put(bookMarkEntry.getStudentId(), bookMark);
		    			}else{
		    				fragment.bookMark.put(bookMarkEntry.getStudentId(), bookMarkEntry.getContent());
		    			}
		    		}
		    		if (fragment.sList.size() == 0) {
						fragment.listView.hideFooter();
					}
					// The footer shows while the server total exceeds the loaded rows, and this
					// reply also ends the refresh and load indicators.
					if(fragment.dataSize > fragment.sList.size()) {
						fragment.listView.showFooter();
					} else {
						fragment.listView.hideFooter();
					}
		            fragment.adapter.notifyDataSetChanged();
				    fragment.onLoad();
		    		break; 
		      }
			 fragment.listView.setPullLoadEnable(true);
		     }catch(Exception e){
		    		  Logger.error(fragment.TAG, e);
		    }
		  }
	}
	
	/**
	 * Starts SyncStudentInfoService unless it is already running.
	 */
	public void updateLocalStudentInfo(){
		if(!AppContext.isServiceRunning(getActivity(), SyncStudentInfoService.class)){
			Intent intent = new Intent(getActivity(), SyncStudentInfoService.class);
			getActivity().startService(intent);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles the detail screen's result only when both codes are six. The returned bookmark
		// string replaces the entry for the returned student id, so data must carry both extras.
		if(requestCode == six && resultCode == six){
			String studentId = data.getStringExtra("studentId");
			String bookMarks = data.getStringExtra("bookMark");
			bookMark.remove(studentId);
			bookMark.put(studentId, bookMarks);
			adapter.notifyDataSetChanged();
		}
	}
}
