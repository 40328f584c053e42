/*
 * Shows the result of a student statistics search as a two-level list, where each group row is
 * followed by its child rows and tapping a child opens the matching student list. The filters
 * arrive as intent extras: initValues copies them into fields and calls loadData, which turns them
 * into a Student query object and sends request 19 through ApiRequest. The ThreadCallback methods
 * either replace the list with the returned groups or show the failure, and onLoad ends any pull
 * gesture. CoachStudentAdapter flattens groups and their children into list positions, and its
 * click handler reads the filter fields back through the static accessors to forward them.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.CarType;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.reg.domain.CoachStudentStat;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DateUtils;
import unnamed.DeviceUtils;
import unnamed.DictItem;
import unnamed.DictionaryCache;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.ApiRequest;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * @功能描述：学员统计结果列表
 */
public class CoachStudentStatisticsResultActivity extends BaseActivity implements ThreadCallback,
        XaListView.PullListener {
	private final String TAG = CoachStudentStatisticsResultActivity.class.getSimpleName();
	/**
	 * Filter values exactly as received from the intent extras; a field is null when the caller
	 * sent no such extra, and each is forwarded unchanged when a row is tapped.
	 */
	private String mExamSchool;
	private String mCoachingGrid;
	private String mCoach;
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
	private String mName;
	private String mPhone;
	private String mRemark;
	private String isCard;
	private String mNature;
	private String channel;
	private String cardTime;
	private String cardTimeTo;
	private String receptionist;

	private String mRoadRun;
	private String mIsExamArrange;
	private String mCartype;

	private String idNumber;
	private Student student;
	/**
	 * True from the start of a pull-triggered load until onLoad runs; it stops a second pull from
	 * sending a request while one is pending.
	 */
	private boolean isRunning;
	/**
	 * Total count reported by the last successful answer; it is compared with the number of loaded
	 * groups to decide whether the footer shows and whether load-more sends another request.
	 */
	private int dataSize;
	private boolean isRefresh;

	private ProgressBar mProgressBar;
	private ImageView mEmptyImg;
	private XaListView listView = null;
	/**
	 * Loaded groups, each holding its own child list; the adapter reads this list directly, and
	 * each successful answer clears and refills it rather than appending.
	 */
	private List<CoachStudentStat> coachStudentStatList = new ArrayList<CoachStudentStat>();
	private CoachApplication coachApplication;
	private BaseAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_student_statistics_result);
		// The application object supplies the account list that loadData searches to turn a coach
		// name into an id.
		coachApplication = (CoachApplication) getApplication();
		ImageView coach_statistics_backbtn = (ImageView) findViewById(R.id.coach_statistics_backbtn);
		coach_statistics_backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CoachStudentStatisticsResultActivity.this.finish();
			}
		});
		// Reads the filter extras and starts the first request; the list view, spinner and adapter
		// are set up after this call, and the callback is what fills them.
		initValues();

		listView = (XaListView) findViewById(R.id.coach_student_statistics_listview);
		// The statistics query is not paged: one answer holds every group, so there is nothing more
		// to load and the footer stays hidden.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(CoachStudentStatisticsResultActivity.this);
		// A cache color hint of 0 is transparent, so the list background is not painted in a solid
		// color while scrolling.
		listView.setCacheColorHint(0);
		listView.hideFooter();

		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mEmptyImg = (ImageView) findViewById(R.id.empty_image);
		// Nothing has been loaded when the screen is first shown, so the spinner stays visible
		// until one of the callbacks hides it.
		if (coachStudentStatList.size() == 0) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
		adapter = new CoachStudentAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Builds and sends the query only when a network is available; offline it sends nothing, so
	 * the caller must reset the pull state itself, as onRefresh does.
	 */
	private void loadData() {
		if(DeviceUtils.isNetworkAvailable(this)){
			student = new Student();
			// The summary record is created up front because the progress, period, fee, road-run,
			// exam-arrangement, coach and card-time filters are all stored on it rather than on
			// the Student.
			student.setSummary(new StudentRecord());
			if(StringUtils.isNotEmpty(mCoachingGrid)){
				// Dictionary-backed filters are looked up by display name within their dictionary
				// type, so the request carries the item found there rather than the raw text.
				student.setCoachingGrid(DictionaryCache.findByNameAndType("coachingGrid", mCoachingGrid));
			}
			if(StringUtils.isNotEmpty(mExamSchool)){
				student.setExamSchool(DictionaryCache.findByNameAndType("examSchool", mExamSchool));
			}
			if(StringUtils.isNotEmpty(mIsExamArrange)){
				student.getSummary().setExamIsArrange(YesNoType.getTypeByDesc(mIsExamArrange));
			}
			// Name, phone, remark and id number are checked only against null, unlike the
			// StringUtils checks used for the other filters, so an empty string from the intent is
			// still set.
			if(mName!=null){
				student.setName(mName);
			}
			if(mPhone!=null){
				student.setPhone(mPhone);
			}
			if(mRemark!=null){
				student.setRemark(mRemark);
			}
			if(idNumber!=null){
				student.setIdentificationNumber(idNumber);
			}
			if (StringUtils.isNotBlank(mTimeBegin)) {
				student.setEnterTime(mTimeBegin);
			}
			if (StringUtils.isNotBlank(mTimeEnding)) {
				student.setEnterTime2(mTimeEnding);
			}
			if (StringUtils.isNotBlank(mExamState)) {
				// The display text is converted to the enum's code; the summary stores codes for
				// the exam state and for both ends of the study progress range.
				student.getSummary().setExamState(ExamType.getExamType(mExamState).getCode());
			}
			if (StringUtils.isNotBlank(mStateFrom)) {
				student.getSummary().setStateFrom(StudyProgress.getStudyProgress(mStateFrom).getCode());
			}
			if(StringUtils.isNotEmpty(channel)){
				student.setChannel(DictionaryCache.findByNameAndType("recruitStudentChannel", channel));
			}
			if(StringUtils.isNotBlank(receptionist)){
				// The receptionist is looked up by name alone, with no dictionary type, and is set
				// only when the lookup returns a non-empty item.
				DictItem dictItem = DictionaryCache.findByName(receptionist);
				if(StringUtils.isNotEmpty(dictItem)){
					student.setReceptionist(dictItem);
				}

			}
			if (StringUtils.isNotBlank(mStateTo)) {
				student.getSummary().setStateTo(StudyProgress.getStudyProgress(mStateTo).getCode());
			}
			if (StringUtils.isNotBlank(mPeriod1)) {
				student.getSummary().setPeriod1IsFull(TrainPeriodStatus.getByDesc(mPeriod1));
			}
			if (StringUtils.isNotBlank(mPeriod2)) {
				student.getSummary().setPeriod2IsFull(TrainPeriodStatus.getByDesc(mPeriod2));
			}
			if (StringUtils.isNotBlank(mPeriod3)) {
				student.getSummary().setPeriod3IsFull(TrainPeriodStatus.getByDesc(mPeriod3));
			}
			if (StringUtils.isNotBlank(mPeriod4)) {
				student.getSummary().setPeriod4IsFull(TrainPeriodStatus.getByDesc(mPeriod4));
			}
			if (StringUtils.isNotBlank(mIsOweFee)) {
				student.getSummary().setIsOweFee(YesNoType.getTypeByDesc(mIsOweFee));
			}
			if (StringUtils.isNotBlank(mRoadRun)) {
				student.getSummary().setRoadRunIsFull(YesNoType.getTypeByDesc(mRoadRun));
			}
			if (StringUtils.isNotBlank(mCartype)) {
				student.setApplyAllowDriveCarType(CarType.getCarType(mCartype));
			}
			if (StringUtils.isNotBlank(isCard)) {
				student.setIsCard(YesNoType.getTypeByDesc(isCard));
			}
			// The coach name is matched against the application's account list. The first match
			// wins, and only its id is copied into a fresh profile; with no match, the coach
			// filter is left unset.
			if(StringUtils.isNotEmpty(mCoach)){
				for (StaffProfile s : coachApplication.getAccountList()) {
					if (mCoach.equals(s.getName())) {
						StaffProfile staffProfile = new StaffProfile();
						staffProfile.setId(s.getId());
						student.getSummary().setCoach(staffProfile);
						break;
					}
				}
			}
			if (StringUtils.isNotBlank(mNature)) {
				student.setKind(TrainKind.getTrainKind(mNature));
			}
			if(StringUtils.isNotEmpty(cardTime)){
				student.getSummary().setGrantCardTime(cardTime);
			}
			if(StringUtils.isNotEmpty(cardTimeTo)){
				student.getSummary().setGrantCardTime2(cardTimeTo);
			}
			// Every request sets expired to N and freeze to N, whatever filters were given.
			student.setIsExpired(StudentExpired.N);
			student.setFreeze(YesNoType.N);

			// Request code 19 is sent with the Student as its parameter, and this activity is
			// passed as the callback that receives the answer or the failure.
			ApiRequest.executeWithOptionAndParams(CoachStudentStatisticsResultActivity.this, this, 19, false, student);
		}
	}

	/**
	 * Ends both pull indicators, releases the isRunning guard and stamps the refresh time. The
	 * success and failure callbacks and an offline refresh all call it, so that a new pull can
	 * start.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		isRunning = false;
		listView.setRefreshTime(DateUtils.getCurrentTimeString());
	}

	@Override
	public void onRefresh() {
		if (!isRunning) {
			isRunning = true;
			loadData();
			isRefresh = true;
			// Offline, loadData sends nothing and no callback would ever clear isRunning, so
			// onLoad is called directly to end the gesture.
			if (!DeviceUtils.isNetworkAvailable(this)) {
				onLoad();
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Requests again only while the server total exceeds the number of groups loaded; the same
		// full query is sent, and its answer replaces the list.
		if (dataSize > coachStudentStatList.size()) {
			if (!isRunning) {
				isRunning = true;
				loadData();
			}
		} else {
			// With everything loaded, the gesture is ended at once and the footer is hidden.
			onLoad();
			listView.hideFooter();
		}
	}

	@Override
	public void onCallbackFromThread(int reqcode, Map<String, String> values, PageResult mpageResult) {
		// The list is cleared first, so each answer replaces the previous groups instead of adding
		// to them.
		coachStudentStatList.clear();
		// A total count of 0 shows the empty image and any other count hides it; the spinner is
		// hidden in both cases.
		if (mpageResult.getTotalCount() == 0) {
			mProgressBar.setVisibility(View.GONE);
			mEmptyImg.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mEmptyImg.setVisibility(View.GONE);
		}
		coachStudentStatList.addAll(mpageResult.getItems());
		mProgressBar.setVisibility(View.GONE);
		// dataSize holds the server's total count. The footer is marked shown while that total
		// exceeds the number of groups loaded, but load-more is off, so it stays hidden.
		dataSize = mpageResult.getTotalCount();
		if (dataSize > coachStudentStatList.size()) {
			listView.showFooter();
		} else {
			listView.hideFooter();
		}
		onLoad();
		// Makes the list recount its positions through getCount from the refilled groups and
		// rebind the visible rows.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCallbackFromThreadWithFail(int reqcode,
			Map<String, String> values, RequestException e) {
		// The exception's message is shown when there is one; a null exception or an empty message
		// falls back to a fixed text.
		if(e!=null&&StringUtils.isNotEmpty(e.getMessage())){
			ToastUtils.showToast(this,e.getMessage());
		}else{
			ToastUtils.showToast(this,"操作失败");
		}
		// The spinner is hidden on failure too, so it does not keep turning when the first request
		// fails.
		mProgressBar.setVisibility(View.GONE);
		onLoad();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * Presents the groups as one flat run of positions: a group takes one header position followed
	 * by one position per child, and header and child rows share a single layout.
	 */
	public class CoachStudentAdapter extends BaseAdapter {
		/**
		 * Position of the last tapped row, or -1 when none is selected; a second tap on the same
		 * row clears it back to -1.
		 */
		public int selectedPosition = -1;
		/**
		 * Holder of the row most recently bound by getView; it is reassigned on every call.
		 */
		public ViewHolder holder = null;

		@Override
		public CoachStudentStat getItem(int position) {
			if (coachStudentStatList == null || coachStudentStatList.isEmpty()
					|| position < 0 || position >= getCount()) {
				return null;
			}
			int preCount = 0;
			for (CoachStudentStat staffCalendar : coachStudentStatList) {
				int studentcount = staffCalendar.getChildList().size();
				int index = position - preCount;
				// Index 0 within a group is its header row, and indexes 1 through the child count
				// map to child index minus one.
				if (index == 0) {
					return staffCalendar;
				} else if (index > 0 && index < studentcount + 1) {
					return staffCalendar.getChildList().get(index - 1);
				} else {
					preCount += studentcount + 1;
				}
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			if (coachStudentStatList == null && coachStudentStatList.size() == 0) {
				return 0;
			}
			int count = 0;
			// 0坐标是组
			for (CoachStudentStat calendar : coachStudentStatList) {
				// Each group adds one header position plus one per child, so groups with 2 and 3
				// children give 3 + 4 = 7 positions.
				count += calendar.getChildList().size() + 1;
			}
			return count;
		}

		@Override
		public int getItemViewType(int position) {
			if (coachStudentStatList == null || position < 0 || position > getCount()) {
				return 1;
			}
			int preCount = 0;
			for (CoachStudentStat staffCalendar : coachStudentStatList) {
				int studentcount = staffCalendar.getChildList().size();

				int index = position - preCount;
				if (index == 0) {
					return 0;
				}
				preCount += studentcount + 1;
			}
			return 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// On reuse, the holder is taken from the view's tag and its text views are reset to
			// empty, regular, black text before the new values are bound.
			View rowView = convertView;
			if (convertView == null) {
				this.holder = new ViewHolder();
				rowView = getLayoutInflater().inflate(R.layout.listview_coach_student_statistics, null);
				holder.textViews[0] = (TextView) rowView.findViewById(R.id.listview_coach_student_statistics_textview01);
				holder.textViews[1] = (TextView) rowView.findViewById(R.id.listview_coach_student_statistics_textview02);
				holder.textViews[2] = (TextView) rowView.findViewById(R.id.listview_coach_student_statistics_textview03);
				holder.textViews[3] = (TextView) rowView.findViewById(R.id.listview_coach_student_statistics_textview04);
				holder.textViews[4] = (TextView) rowView.findViewById(R.id.listview_coach_student_statistics_textview05);
				holder.textViews[5] = (TextView) rowView.findViewById(R.id.listview_coach_student_statistics_textview06);
				holder.textViews[6] = (TextView) rowView.findViewById(R.id.listview_coach_student_statistics_textview07);
				holder.linearLayout = (LinearLayout) rowView.findViewById(R.id.list_linearlayout);

				rowView.setTag(holder);
			} else {
				this.holder = (ViewHolder) rowView.getTag();
				for (TextView textView : this.holder.textViews) {
					textView.setText("");
					textView.getPaint().setFakeBoldText(false);
					textView.setTextColor(getResources().getColor(R.color.black));
				}
			}

			// The row container carries its position in its tag, so the click handler can read
			// which row was tapped.
			holder.linearLayout.setTag(position);
			// Every column calls getItem again, and each call walks the groups from the start;
			// header and child rows show the same seven columns.
			holder.textViews[0].setText(getItem(position).getName()+"("+getItem(position).getCarType()+")");
			holder.textViews[1].setText(getItem(position).getWeiKao()+"");
			// Java evaluates + from left to right, so with numeric counts the four totals are
			// summed before the empty string turns the result into text.
			holder.textViews[2].setText(getItem(position).getTotalK1Count()+getItem(position).getTotalK2Count()
					+getItem(position).getTotalK3Count()+getItem(position).getTotalK4Count()+"");
			holder.textViews[3].setText(getItem(position).getTotalK1Count()+"");
			holder.textViews[4].setText(getItem(position).getTotalK2Count()+"");
			holder.textViews[5].setText(getItem(position).getTotalK3Count()+"");
			holder.textViews[6].setText(getItem(position).getTotalK4Count()+"");

			// Headers get bold text in the highlight color, while children are set to regular
			// black text.
			if (getItemViewType(position) == 0) {
				for (TextView textView : this.holder.textViews) {
					textView.getPaint().setFakeBoldText(true);
					textView.setTextColor(Color.parseColor("#FFAE00"));
				}
			} else {
				for (TextView textView : this.holder.textViews) {
					textView.getPaint().setFakeBoldText(false);
					textView.setTextColor(getResources().getColor(R.color.black));
				}
			}

			holder.linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The selection toggles before navigation is decided, so the same row tapped
					// twice alternates between selected and cleared.
					int clickedPosition =(Integer) v.getTag();
					if(clickedPosition==CoachStudentAdapter.this.selectedPosition){
						CoachStudentAdapter.this.selectedPosition =-1;
					}else{
						CoachStudentAdapter.this.selectedPosition =clickedPosition;
					}
					// Navigation depends on the selection after the toggle: a selected header
					// gives type 0 and stays on this screen, while a selected child, or a
					// selection cleared to -1, gives 1 and opens MyStudentActivity for the row at
					// this position.
					if(CoachStudentAdapter.this.getItemViewType(CoachStudentAdapter.this.selectedPosition)!=0){
						Intent intent = new Intent(CoachStudentStatisticsResultActivity.this, MyStudentActivity.class);
						String name1 = CoachStudentAdapter.this.getItem(position).getName();
						String id = CoachStudentAdapter.this.getItem(position).getId();
						String carType = CoachStudentAdapter.this.getItem(position).getCarType();

						// The tapped row's name and id go to MyStudentActivity, followed
						// by every filter this screen was opened with.
						intent.putExtra("name1", name1);
						intent.putExtra("id", id);

						intent.putExtra("name", CoachStudentStatisticsResultActivity.getName(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("phone", CoachStudentStatisticsResultActivity.getPhone(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("exam_school", CoachStudentStatisticsResultActivity.getExamSchool(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("coachingGrid", CoachStudentStatisticsResultActivity.getCoachingGrid(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("coach", CoachStudentStatisticsResultActivity.getCoach(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("time_begin", CoachStudentStatisticsResultActivity.getTimeBegin(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("time_ending", CoachStudentStatisticsResultActivity.getTimeEnding(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("exam_state", CoachStudentStatisticsResultActivity.getExamState(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("state_from", CoachStudentStatisticsResultActivity.getStateFrom(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("state_to", CoachStudentStatisticsResultActivity.getStateTo(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("period1IsFull", CoachStudentStatisticsResultActivity.getPeriod1(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("period2IsFull", CoachStudentStatisticsResultActivity.getPeriod2(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("period3IsFull", CoachStudentStatisticsResultActivity.getPeriod3(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("period4IsFull", CoachStudentStatisticsResultActivity.getPeriod4(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("isOweFee", CoachStudentStatisticsResultActivity.getIsOweFee(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("roadRunIsFull", CoachStudentStatisticsResultActivity.getRoadRun(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("isExamArrange", CoachStudentStatisticsResultActivity.getIsExamArrange(CoachStudentStatisticsResultActivity.this));
						// The row's car type is put after the filter under the same "carType" key,
						// so the row's value is the one kept in the extras.
						intent.putExtra("carType", CoachStudentStatisticsResultActivity.getCartype(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("carType", carType);
						intent.putExtra("remark", CoachStudentStatisticsResultActivity.getRemark(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("nature", CoachStudentStatisticsResultActivity.getNature(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("channel", CoachStudentStatisticsResultActivity.getChannel(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("idNumber", CoachStudentStatisticsResultActivity.getIdNumber(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("cardTime", CoachStudentStatisticsResultActivity.getCardTime(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("cardTimeTo", CoachStudentStatisticsResultActivity.getCardTimeTo(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("isCard", CoachStudentStatisticsResultActivity.getIsCard(CoachStudentStatisticsResultActivity.this));
						intent.putExtra("receptionist", CoachStudentStatisticsResultActivity.getReceptionist(CoachStudentStatisticsResultActivity.this));
						startActivity(intent);
					}
				}
			});
			return rowView;
		}

	}

	/**
	 * Caches the seven column views of one inflated row, indexed in the order of layout ids 01 to
	 * 07, together with its clickable container, so a reused row skips the findViewById calls.
	 */
	public class ViewHolder {
		public TextView[] textViews = new TextView[7];
		public LinearLayout linearLayout = null;
	}

	/**
	 * Copies every filter extra into its field, using the same keys the click handler later
	 * forwards, and then starts the first load; a missing extra leaves its field null.
	 */
	public void initValues() {
		Intent intent = getIntent();
		mName = intent.getStringExtra("name");
		mPhone = intent.getStringExtra("phone");
		mExamSchool = intent.getStringExtra("exam_school");
		mCoachingGrid = intent.getStringExtra("coachingGrid");
		mCoach = intent.getStringExtra("coach");
		mTimeBegin = intent.getStringExtra("time_begin");
		mTimeEnding = intent.getStringExtra("time_ending");
		mExamState = intent.getStringExtra("exam_state");
		mStateFrom = intent.getStringExtra("state_from");
		mStateTo = intent.getStringExtra("state_to");
		mPeriod1 = intent.getStringExtra("period1IsFull");
		mPeriod2 = intent.getStringExtra("period2IsFull");
		mPeriod3 = intent.getStringExtra("period3IsFull");
		mPeriod4 = intent.getStringExtra("period4IsFull");
		mIsOweFee = intent.getStringExtra("isOweFee");
		mRoadRun = intent.getStringExtra("roadRunIsFull");
		mIsExamArrange = intent.getStringExtra("isExamArrange");
		mCartype = intent.getStringExtra("carType");
		mRemark = intent.getStringExtra("remark");
		mNature = intent.getStringExtra("nature");
		channel = intent.getStringExtra("channel");
		idNumber = intent.getStringExtra("idNumber");
		cardTime = intent.getStringExtra("cardTime");
		cardTimeTo = intent.getStringExtra("cardTimeTo");
		isCard = intent.getStringExtra("isCard");

		receptionist = intent.getStringExtra("receptionist");

		loadData();
	}

	/**
	 * The static accessors read one filter field from the given activity instance; the adapter's
	 * click handler calls them to forward each filter under its original extra key.
	 */
	public static String getExamSchool(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mExamSchool;
	}

	public static String getCoachingGrid(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mCoachingGrid;
	}

	public static String getCoach(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mCoach;
	}

	public static String getTimeBegin(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mTimeBegin;
	}

	public static String getTimeEnding(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mTimeEnding;
	}

	public static String getExamState(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mExamState;
	}

	public static String getStateFrom(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mStateFrom;
	}

	public static String getStateTo(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mStateTo;
	}

	public static String getName(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mName;
	}

	public static String getPhone(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mPhone;
	}

	public static String getIsOweFee(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mIsOweFee;
	}

	public static String getRemark(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mRemark;
	}

	public static String getIsCard(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.isCard;
	}

	public static String getNature(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mNature;
	}

	public static String getRoadRun(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mRoadRun;
	}

	public static String getIsExamArrange(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mIsExamArrange;
	}

	public static String getCartype(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mCartype;
	}

	public static String getPeriod1(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mPeriod1;
	}

	public static String getPeriod2(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mPeriod2;
	}

	public static String getPeriod3(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mPeriod3;
	}

	public static String getPeriod4(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.mPeriod4;
	}

	public static String getChannel(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.channel;
	}

	public static String getCardTime(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity){
		return coachStudentStatisticsResultActivity.cardTime;
	}

	public static String getCardTimeTo(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity){
		return coachStudentStatisticsResultActivity.cardTimeTo;
	}

	public static String getReceptionist(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity){
		return coachStudentStatisticsResultActivity.receptionist;

	}
	public static String getIdNumber(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.idNumber;
	}

	/**
	 * Returns the live list that the adapter reads, not a copy, so changes made through it show on
	 * the next redraw and are lost when the next answer clears the list.
	 */
	public static List getCoachStudentStatList(CoachStudentStatisticsResultActivity coachStudentStatisticsResultActivity) {
		return coachStudentStatisticsResultActivity.coachStudentStatList;
	}

}
