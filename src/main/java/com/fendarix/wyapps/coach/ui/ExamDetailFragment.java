/*
 * Shows a paged, filterable list of exam records and a detail popup for the record a user taps.
 * Filter values come back from ExamDetailSearchActivity through onActivityResult.
 * loadExamScoreData turns them into an ExamRecord query and sends it with request code 99, and
 * onCallbackFromThread appends each page to examScore, which ExamScoreAdapter renders. Tapping a
 * row flattens that record into quitList, aligned by index with title, and DropoutDetailAdapter
 * shows it with active rows: the name opens student info, the result opens a certificate screen,
 * and the ticket downloads a PDF on an executor thread. The isRunning, isRefresh, dataSize and
 * checkClick fields coordinate paging, refresh and popup taps.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.base.AuditResult;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.exam.domain.ExamResult;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.DeviceUtils;
import unnamed.DictionaryCache;
import unnamed.ExamArrange;
import unnamed.ExamRecord;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;

/**
 * 报名成绩查询fragment
 * 
 */
public class ExamDetailFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {
	/**
	 * Besides identifying the class, TAG is the key under which the server's total record count is
	 * stored in coachApplication after each page arrives.
	 */
	private final String TAG = ExamDetailFragment.class.getSimpleName();
	private ProgressBar mProgress;// 进度条
	private View view;
	private XaListView detailList;

	private List<ExamRecord> examScore = new ArrayList<>();
	private ExamScoreAdapter adapter;
	private CoachApplication coachApplication;
	// 查询条件
	private String name;// 姓名
	private String phone;// 电话
	private String idNumber;// 身份证号
	private String subject;// 科目
	private String examSchool;// 考试学校
	private String examCoach;// 考时教练
	private String coach;// 负责教练
	private String coachK2;// 科二教练
	private String coachK3;// 科三教练
	private String timeBegin;// 报名时间开始
	private String timeEnding;// 报名时间结束
	private String examBegin;// 考试时间开始
	private String examEnding;// 考试时间结束
	private String examState;// 考试状态
	private String stateFrom;// 高学员状态
	private String stateTo;// 低学员状态
	private String type;// 考试类型：补考
	private String result;// 成绩（合格/不合格/暂制作）
	private String ground;// 考试场地
	private LayoutInflater inflater;
	/**
	 * Total record count reported by the server in the last response; comparing it with
	 * examScore.size() decides whether the list offers a load-more footer.
	 */
	private int dataSize = 0;
	/**
	 * Rebuilt for each popup. Indexes 0 to 15 line up with title, followed by the ticket URL and
	 * the student id.
	 */
	private ArrayList<String> quitList;// 集合
	private StaffProfile coachHuman;
	/**
	 * Set when a pull-refresh request starts, so the next response replaces examScore instead of
	 * being appended to it.
	 */
	private boolean isRefresh;// 是否是查询后刷新
	/**
	 * Row labels for the detail popup. Entry i of quitList is shown next to title[i], so the order
	 * here must match the order in which showpopup adds values.
	 */
	private String[] title = { "姓名：", "考试时间：", "科目：", "考试场地：", "考试场次：", "类型：", "考试成绩：", "考试结果：", "学号：", "学员状态：", "报名时间：", "报班编号：", "学校：",
			"考时教练：", "预约状态：", "准考证：" };
	/**
	 * Compared against ExamResult codes (0 and 1) and coach name length (3) in ExamScoreAdapter.
	 */
	private int zero = 0;
	private int one = 1;
	private int three = 3;
	/**
	 * True while a page request started by pull-refresh or load-more is outstanding.
	 */
	private boolean isRunning;
	/**
	 * The student of the row last tapped. The popup's name row hands it to coachApplication before
	 * opening student info.
	 */
	private Student student;
	/**
	 * Runs the ticket PDF download off the main thread.
	 */
	private TaskExecutor baseThread = new TaskExecutor();
	/**
	 * Set when a row is tapped so a second tap cannot open another popup. It is cleared by the
	 * popup's dismiss listener and again in onResume.
	 */
	private boolean checkClick = false;// 防止快速点击

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object supplies the coach account list used to resolve coach names to
		// ids. It also holds the current student node and the stored count map.
		coachApplication = (CoachApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_exam_detail_layout, null);
		initView();
		return view;
	}

	/**
	 * Binds the views, wires the back and search buttons, and requests the first page. Results
	 * reach the list later through onCallbackFromThread, which fills examScore, the same list
	 * object this adapter wraps.
	 */
	private void initView() {
		mProgress = (ProgressBar) view.findViewById(R.id.progressbar);
		detailList = (XaListView) view.findViewById(R.id.exam_detail_list);
		inflater = getLayoutInflater();
		view.findViewById(R.id.exam_detail_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		view.findViewById(R.id.search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ExamDetailSearchActivity.class);
				// Request code 1 is the one onActivityResult checks before reading the returned
				// filters.
				startActivityForResult(intent, 1);
			}
		});
		// 下拉刷新的监听
		detailList.setPullLoadEnable(true);
		// Pull-to-refresh and load-more events come back to this fragment through onRefresh and
		// onLoadMore.
		detailList.setCacheColorHint(0);
		detailList.setXListViewListener(this);
		loadExamScoreData(1);
		adapter = new ExamScoreAdapter(getActivity(), examScore);
		// dataSize is updated only when a response arrives, so this check uses the count held
		// before this request.
		if (dataSize > examScore.size()) {
			detailList.showLoadMore();
		} else {
			detailList.hideLoadMore();
		}
		detailList.setAdapter(adapter);
		detailList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!checkClick) {
					checkClick = true;
					// The list position is shifted down by one before indexing examScore, so
					// position 1 maps to the first record.
					ExamRecord examRecord = examScore.get(position - 1);
					student = examRecord.getStudent();
					showpopup(view, examRecord);
				}
			}
		});

	}

	/**
	 * 考试报名全查询
	 */
	private void loadExamScoreData(int pageNows) {
		// Builds the query as an ExamRecord graph: student and summary filters go on the Student,
		// subject, school and exam times on the ExamArrange, and exam coach, type, result and
		// field on the record itself. Blank filters are simply not set.
		ExamRecord examRecord = new ExamRecord();
		ExamArrange arrange = new ExamArrange();
		Student student = new Student();
		student.setSummary(new StudentRecord());
		if (StringUtils.isNotBlank(name)) {// 姓名
			student.setName(name);
		}
		if (StringUtils.isNotBlank(phone)) {// 电话
			student.setPhone(phone);
		}
		if (StringUtils.isNotBlank(idNumber)) {// 身份证号
			student.setIdentificationNumber(idNumber);
		}
		if (StringUtils.isNotBlank(subject)) {// 科目
			arrange.setSubject(SubjectType.getSubject(subject));
		}
		if (StringUtils.isNotBlank(examSchool)) {// 学校
			arrange.setSchool(DictionaryCache.findByName(examSchool));
		}
		// Coach filters are given as names. Each loop takes the first account whose name matches
		// exactly and copies only its id into a new StaffProfile. If no account matches, that
		// filter is left out.
		if (StringUtils.isNotBlank(coach)) {// 负责教练
			for (StaffProfile account : coachApplication.getAccountList()) {
				if (coach.equals(account.getName())) {
					StaffProfile staffProfile = new StaffProfile();
					staffProfile.setId(account.getId());
					student.getSummary().setCoach(staffProfile);
					break;
				}
			}
		}
		if (StringUtils.isNotBlank(coachK2)) {// 科二教练
			for (StaffProfile account : coachApplication.getAccountList()) {
				if (coachK2.equals(account.getName())) {
					StaffProfile staffProfile = new StaffProfile();
					staffProfile.setId(account.getId());
					student.getSummary().setSubject2TrainCoach(staffProfile);
					break;
				}
			}
		}
		if (StringUtils.isNotBlank(coachK3)) {// 科三教练
			for (StaffProfile account : coachApplication.getAccountList()) {
				if (coachK3.equals(account.getName())) {
					StaffProfile staffProfile = new StaffProfile();
					staffProfile.setId(account.getId());
					student.getSummary().setSubject3TrainCoach(staffProfile);
					break;
				}
			}
		}
		if (StringUtils.isNotBlank(examCoach)) {// 考时教练
			for (StaffProfile account : coachApplication.getAccountList()) {
				if (examCoach.equals(account.getName())) {
					StaffProfile staffProfile = new StaffProfile();
					staffProfile.setId(account.getId());
					examRecord.setCoach(staffProfile);
					break;
				}
			}
		}
		if (StringUtils.isNotBlank(timeBegin)) {// 报名时间开始
			student.setEnterTime(timeBegin);
		}
		if (StringUtils.isNotBlank(timeEnding)) {// 报名时间结束
			student.setEnterTime2(timeEnding);
		}
		// The exam time bounds use isNotEmpty instead of isNotBlank, so a whitespace-only value is
		// still passed on.
		if (StringUtils.isNotEmpty(examBegin)) {// 考试时间开始
			arrange.setTime(examBegin);
		}
		if (StringUtils.isNotEmpty(examEnding)) {// 考试时间结束
			arrange.setTime2(examEnding);
		}
		if (StringUtils.isNotBlank(examState)) {// 考试状态
			student.getSummary().setExamState(ExamType.getExamType(examState).getCode());
		}
		if (StringUtils.isNotBlank(stateFrom)) {// 高学员状态
			student.getSummary().setStateFrom(StudyProgress.getStudyProgress(stateFrom).getCode());
		}
		if (StringUtils.isNotBlank(stateTo)) {// 低学员状态
			student.getSummary().setStateTo(StudyProgress.getStudyProgress(stateTo).getCode());
		}
		if (StringUtils.isNotBlank(type)) {// 考试类型：补考
			examRecord.setType(ExamType.getExamType(type));
		}
		if (StringUtils.isNotBlank(result)) {// 成绩
			examRecord.setResult(ExamResult.getExamResult(result));
		}
		if (StringUtils.isNotBlank(ground)) {// 考试场地
			examRecord.setField(ground);
		}
		// The expiry filter is always set to Unlimited, whatever the other criteria are.
		student.setIsExpired(StudentExpired.Unlimited);
		examRecord.setStudent(student);
		examRecord.setArrange(arrange);
		Map<String, String> param = new HashMap<>(16);
		// Any page value of zero or less is raised to 1.
		if (pageNows <= 0) {
			pageNows = 1;
		}
		// startRow is a 1-based row index, not a page number. onLoadMore passes examScore.size() +
		// 1, so after 15 loaded rows the next request asks for rows from 16, 15 at a time.
		param.put("startRow", pageNows + "");
		param.put("pageSize", "15");
		// Request code 99 is the one onCallbackFromThread matches to append results.
		ApiRequest.executeInBackground(getActivity(), this, 99, false, examRecord, param);
	}

	@Override
	public void onRefresh() {
		// isRunning prevents overlapping requests from pull-refresh and load-more. onLoad clears
		// it after each response or failure.
		if (!isRunning) {
			isRunning = true;
			loadExamScoreData(1);
			// The flag is read only when the response arrives, so setting it after the request is
			// sent still makes that response clear the old rows first.
			isRefresh = true;
		}
	}

	@Override
	public void onLoadMore() {
		// More rows are requested only while the server total is larger than the number loaded;
		// otherwise the footer's loading state is stopped at once.
		if (dataSize > examScore.size()) {
			if (!isRunning) {
				isRunning = true;
				loadExamScoreData(examScore.size() + 1);
			}
		} else {
			onLoad();
		}
	}

	/**
	 * Stops both pull indicators, allows the next request by clearing isRunning, and stamps the
	 * header with the current time.
	 */
	private void onLoad() {
		detailList.stopRefresh();
		detailList.stopLoadMore();
		isRunning = false;
		String nowDate = DateUtils.getCurrentTime();
		detailList.setRefreshTime(nowDate);
	}

	/**
	 * Renders one summary row per ExamRecord. Long values are shortened to fit the columns.
	 */
	public class ExamScoreAdapter extends BaseAdapter {
		public Context context;
		public List<ExamRecord> examList;
		public ExamScoreHolder holder;

		public ExamScoreAdapter(Context context, List<ExamRecord> scoreList) {
			this.context = context;
			this.examList = scoreList;
		}

		@Override
		public int getCount() {
			return examList.size();
		}

		@Override
		public Object getItem(int position) {
			return examList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// On a new row the child views are looked up once and kept in the holder. A recycled
			// row has every text cleared first, so fields missing from this record do not show the
			// previous record's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_exam_detail_item, null);
				holder = new ExamScoreHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				holder.name = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text01);
				holder.time = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text02);
				holder.subject = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text03);
				holder.field = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text04);
				holder.coach = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text05);
				holder.school = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text06);
				holder.result = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text07);
				holder.number = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text08);
				convertView.setTag(holder);
			} else {
				holder = ((ExamScoreHolder) convertView.getTag());
				holder.name.setText(null);
				holder.time.setText(null);
				holder.subject.setText(null);
				holder.field.setText(null);
				holder.coach.setText(null);
				holder.school.setText(null);
				holder.result.setText(null);
				holder.number.setText(null);
			}
			if (examList != null && examList.get(position) != null) {
				final ExamRecord record = examList.get(position);
				if (record.getAuditResult() != null) {
					if (!AuditResult.Pass.equals(record.getAuditResult())) {
						// Records with an audit result other than Pass get a yellow background.
						// Pass or no audit result gives white.
						holder.layout.setBackgroundColor(Color.parseColor("#FFFFBB"));
					} else {
						holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
					}
				} else {
					holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				if (record.getStudent() != null) {
					if (record.getStudent().getName() != null) {
						holder.name.setText(record.getStudent().getName());
						holder.name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
						holder.name.getPaint().setAntiAlias(true);// 抗锯齿
						// Tapping the underlined name stores the student as the current node and
						// opens StudentInfoActivity with its id and name.
						holder.name.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								coachApplication.setCurrentNode(record.getStudent());
								Intent intent = new Intent(getActivity(), StudentInfoActivity.class);
								intent.putExtra("studentId", record.getStudent().getId());
								intent.putExtra("studentName", record.getStudent().getName());
								startActivity(intent);

							}
						});
					}
					if (record.getArrange() != null) {// 考试时间
						if (StringUtils.isNotBlank(record.getArrange().getTime())) {
							// Shows characters 5 to 9 of the time string, which needs at least 10
							// characters.
							holder.time.setText(record.getArrange().getTime().substring(5, 10));
						}

						if (record.getArrange().getSubject() != null) {// 科目
							if (StringUtils.isNotBlank(record.getArrange().getSubject().getDesc())) {
								// Only the second character of the subject description is shown.
								holder.subject.setText(record.getArrange().getSubject().getDesc().substring(1, 2));
							}
							// Retake exam types (K1BK to K4BK) colour the subject red; other types
							// colour it black.
							if (ExamType.K1BK.equals(record.getType()) || ExamType.K2BK.equals(record.getType())
									|| ExamType.K3BK.equals(record.getType()) || ExamType.K4BK.equals(record.getType())) {
								holder.subject.setTextColor(Color.RED);
							} else {
								holder.subject.setTextColor(Color.BLACK);
							}
						}
						// 学校
						if (record.getArrange().getSchool() != null) {
							if (StringUtils.isNotBlank(record.getArrange().getSchool().getName())) {
								// School names over three characters are cut to the first three; a
								// five-character name shows its first three characters.
								if (record.getArrange().getSchool().getName().length() > 3) {
									holder.school.setText(record.getArrange().getSchool().getName().substring(0, 3));
								} else {
									holder.school.setText(record.getArrange().getSchool().getName());
								}
							}
						}
						// 考试场次
						if (StringUtils.isNotEmpty(record.getNumber())) {
							String number = record.getNumber();
							// The first numeral found, checked in the order one to ten, becomes
							// the session text. A session number containing both 十 and 二 shows 二,
							// because 二 is checked first. With none of these numerals the whole
							// value is shown.
							if (number.contains("一")) {
								holder.number.setText("一");
							} else if (number.contains("二")) {
								holder.number.setText("二");
							} else if (number.contains("三")) {
								holder.number.setText("三");
							} else if (number.contains("四")) {
								holder.number.setText("四");
							} else if (number.contains("五")) {
								holder.number.setText("五");
							} else if (number.contains("六")) {
								holder.number.setText("六");
							} else if (number.contains("七")) {
								holder.number.setText("七");
							} else if (number.contains("八")) {
								holder.number.setText("八");
							} else if (number.contains("九")) {
								holder.number.setText("九");
							} else if (number.contains("十")) {
								holder.number.setText("十");
							} else {
								holder.number.setText(number);
							}

						}
					}
					// 考试场地
					if (StringUtils.isNotEmpty(record.getField())) {
						// At most the first two characters of the field are shown.
						holder.field.setText(record.getField().substring(0, Math.min(2, record.getField().length())));
					}
					// The exam coach and the result are filled only when the student has a
					// summary.
					if (record.getStudent().getSummary() != null) {
						// 考时教练
						if (record.getCoach() != null) {
							// Coach names longer than three characters are cut to three, as with
							// school names.
							if (record.getCoach().getName().length() > three) {
								holder.coach.setText(record.getCoach().getName().substring(0, 3));
							} else {
								holder.coach.setText(record.getCoach().getName());
							}
						}

						// 成绩是否合格
						if (record.getResult() != null) {
							// Result code 0 is shown black, 1 green, and any other code red. The
							// text is always the result's description.
							if (record.getResult().getCode() == zero) {// 暂制作
								holder.result.setTextColor(Color.BLACK);
							} else if (record.getResult().getCode() == one) {// 合格
								holder.result.setTextColor(Color.parseColor("#3CB371"));
							} else {// 不合格
								holder.result.setTextColor(Color.RED);
							}
							holder.result.setText(record.getResult().getDesc());
						}

					}
				}

			}
			return convertView;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result code 2 carries new filters; any other return keeps the
		// current list.
		if (requestCode == 1 && resultCode == 2) {
			name = data.getStringExtra("name");
			phone = data.getStringExtra("phone");
			idNumber = data.getStringExtra("idNumber");
			subject = data.getStringExtra("subject");
			examSchool = data.getStringExtra("exam_school");
			examCoach = data.getStringExtra("examCoach");
			coach = data.getStringExtra("coach");
			coachK2 = data.getStringExtra("coachk2");
			coachK3 = data.getStringExtra("coachk3");
			timeBegin = data.getStringExtra("time_begin");
			timeEnding = data.getStringExtra("time_ending");
			examBegin = data.getStringExtra("exam_begin");
			examEnding = data.getStringExtra("exam_ending");
			examState = data.getStringExtra("exam_state");
			stateFrom = data.getStringExtra("state_from");
			stateTo = data.getStringExtra("state_to");
			type = data.getStringExtra("type");
			result = data.getStringExtra("result");
			ground = data.getStringExtra("ground");
			// The old rows are cleared and the adapter is notified right away, so the list empties
			// while the first page of the new query loads with the progress bar visible.
			examScore.clear();
			mProgress.setVisibility(View.VISIBLE);
			detailList.hideLoadMore();
			loadExamScoreData(1);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 具体信息
	 */
	public void showpopup(View parent, ExamRecord record) {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View view1 = layoutInflater.inflate(R.layout.student_dropout_detail, null);
		final PopupWindow popupWindow = new PopupWindow(view1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		darkenBackground(0.5f);
		popupWindow.setOutsideTouchable(true);// 设置可点击

		popupWindow.setFocusable(true);
		ImageView photo_close = (ImageView) view1.findViewById(R.id.cancle);
		photo_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// A new list is built for each popup and handed to a new DropoutDetailAdapter.
		quitList = new ArrayList<String>();
		// The list is filled only when the record has an arrange. The student-dependent entries
		// also need a student, and the status, enter time and class number entries need a summary.
		// Without a student its entries are filled with empty strings; without a summary its three
		// entries are left out, so the rows after them move up.
		if (record.getArrange() != null) {
			if (record.getStudent() != null) {
				if (StringUtils.isNotEmpty(record.getStudent().getName())) {
					quitList.add(record.getStudent().getName());
				} else {
					quitList.add("");
				}
			} else {
				quitList.add("");
			}
			// 考试时间
			if (StringUtils.isNotEmpty(record.getArrange().getTime())) {
				quitList.add(record.getArrange().getTime());
			} else {
				quitList.add("");
			}
			// 科目
			if (StringUtils.isNotEmpty(record.getArrange().getSubject())) {
				quitList.add(record.getArrange().getSubject().getDesc());
			} else {
				quitList.add("");
			}
			// 考试场地
			if (StringUtils.isNotEmpty(record.getField())) {
				quitList.add(record.getField());
			} else {
				quitList.add("");
			}
			// 考试场次
			if (StringUtils.isNotEmpty(record.getNumber())) {
				quitList.add(record.getNumber());
			} else {
				quitList.add("");
			}
			// 类型：补考
			if (StringUtils.isNotEmpty(record.getType())) {
				quitList.add(record.getType().getDesc());
			} else {
				quitList.add("");
			}
			// 成绩
			if (StringUtils.isNotEmpty(record.getScore())) {
				quitList.add(record.getScore().intValue() + "");
			} else {
				quitList.add("");
			}
			// 成绩是否合格
			if (StringUtils.isNotEmpty(record.getResult())) {
				quitList.add(record.getResult().getDesc());
			} else {
				quitList.add("");
			}
			if (record.getStudent() != null) {
				// 学员编号
				if (StringUtils.isNotEmpty(record.getStudent().getNumber())) {
					quitList.add(record.getStudent().getNumber());
				} else {
					quitList.add("");
				}
				if (record.getStudent().getSummary() != null) {
					// 学员状态
					if (StringUtils.isNotEmpty(record.getStudent().getSummary().getStudyProgress())) {
						quitList.add(record.getStudent().getSummary().getStudyProgress().getDesc());
					} else {
						quitList.add("");
					}
					// 报名时间
					if (StringUtils.isNotEmpty(record.getStudent().getEnterTime())) {
						quitList.add(record.getStudent().getEnterTime());
					} else {
						quitList.add("");
					}
					// 报班编号
					if (StringUtils.isNotEmpty(record.getStudent().getSummary().getClassArrangeNumber())) {
						quitList.add(record.getStudent().getSummary().getClassArrangeNumber());
					} else {
						quitList.add("");
					}
				}
				// 学校
				if (StringUtils.isNotEmpty(record.getArrange().getSchool())) {
					quitList.add(record.getArrange().getSchool().getName());
				} else {
					quitList.add("");
				}
				// 考时教练
				if (StringUtils.isNotEmpty(record.getCoach())) {
					quitList.add(record.getCoach().getName());
				} else {
					quitList.add("");
				}

				// 预约状态
				if (StringUtils.isNotEmpty(record.getAuditResult())) {
					quitList.add(record.getAuditResult().getDesc());
				} else {
					quitList.add("");
				}
				// 准考证
				quitList.add("查看");
				// 准考证URL
				if (StringUtils.isNotEmpty(record.getTicketURL())) {
					quitList.add(record.getTicketURL());
				} else {
					quitList.add("");
				}

				// 学员id
				if (StringUtils.isNotEmpty(record.getStudent().getId())) {
					quitList.add(record.getStudent().getId());
				} else {
					quitList.add("");
				}
			} else {
				// Without a student the list is padded with empty strings up to title.length + 2
				// entries, 18, so the index layout matches a fully built list.
				while (quitList.size() < title.length + 2) {
					quitList.add("");
				}
			}

		}

		ListView listV = (ListView) view1.findViewById(R.id.dropout_list);
		// This local adapter is separate from the fragment's ExamScoreAdapter field of the same
		// name.
		DropoutDetailAdapter adapter = new DropoutDetailAdapter(quitList);
		listV.setAdapter(adapter);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				checkClick = false;
				darkenBackground(1f);
			}
		});
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup dismisses it. Returning false leaves the event
				// unconsumed, so normal handling continues.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return false;
				}
				return false;
			}
		});
	};

	/**
	 * Shows the popup's label and value rows. Each row's behaviour is chosen by its index in
	 * items.
	 */
	public class DropoutDetailAdapter extends BaseAdapter {
		public List<String> items;
		public DropoutDetailHolder holder;

		public DropoutDetailAdapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// The row count comes from title, capped by the size of items. The two trailing entries
			// in items, the ticket URL and the student id, are never shown as rows. They are only
			// read by index.
			return Math.min(title.length, items.size());
		}

		@Override
		public Object getItem(int position) {
			// Rows are looked up by position in items, so getItem and getItemId are not used for
			// lookups here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dropout_detail_item, null);
				holder = new DropoutDetailHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (DropoutDetailHolder) convertView.getTag();
				holder.title.setText("");
				holder.text.setText("");
			}
			// The position is stored on the text view and read back as tag to choose which kind of
			// row this is.
			holder.text.setTag(position);
			holder.title.setText(title[position]);
			holder.text.setText(items.get(position));
			int tag  = (int) holder.text.getTag();
              // When quitList is fully built it holds 18 entries: the 16 shown titles, then the
              // ticket URL and the student id. So size-4 = 14 is the appointment status, size-3 =
              // 15 is the ticket row, size-2 = 16 is the URL and size-1 = 17 is the id. Missing
              // student entries are filled with empty strings and summary entries come before
              // these four, so these offsets hold.
              if(tag ==items.size()-4){
				
				// The appointment status row maps its description back to an AuditResult: Auditing
				// is orange, Pass green, Back red, and anything else black.
				if(AuditResult.getProgress(items.get(tag)).equals(AuditResult.Auditing)){
					holder.text.setTextColor(Color.parseColor("#FFBA5B"));
				}else if (AuditResult.getProgress(items.get(tag)).equals(AuditResult.Pass)) {
					holder.text.setTextColor(Color.parseColor("#3CB371"));
				}
				else if (AuditResult.getProgress(items.get(tag)).equals(AuditResult.Back)) {
					holder.text.setTextColor(Color.RED);
				}else{
					holder.text.setTextColor(Color.BLACK);
				}
			
			}else if(tag ==items.size()-3){
				// The ticket row becomes a blue clickable link only when a URL is present;
				// otherwise it stays grey.
				if (StringUtils.isNotEmpty(items.get(items.size()-2))) {
					holder.text.setClickable(true);
					holder.text.setTextColor(Color.parseColor("#0674D6"));
					holder.text.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The URL is read again when tapped, and the empty-URL branch shows a
							// message that the subject has no ticket.
							String url = items.get(items.size()-2);
							if (StringUtils.isNotEmpty(url)) {
								// 在后台线程下载并打开准考证pdf
								baseThread.getExecutor().execute(new Runnable() {
									@Override
									public void run() {
										// The download runs on an executor thread. showPDF
										// delivers its message through the main thread.
										showPDF(AppContext.schoolUrl+url);
									}
								});
							} else {
								MessageUtils.showMessage(getActivity(), "此科目无准考证");
							}
						}

					});

				} else {
					holder.text.setTextColor(Color.parseColor("#666666"));
				}
			}else{
			// The name row, index 0, opens StudentInfoActivity. The id comes from the last entry
			// of items, the studentName extra takes entry 8, and the student field becomes the
			// current node.
			if(tag ==0){
				holder.text.setClickable(true);
				holder.text.setTextColor(Color.parseColor("#0674D6"));
				holder.text.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String studentId = items.get(items.size() - 1);
		    			coachApplication.setCurrentNode(student);
		    			String studentName = items.get(8);
		            	
		        		Intent intent = new Intent(getActivity(), StudentInfoActivity.class);
		        		intent.putExtra("studentId", studentId);
		        		intent.putExtra("studentName", studentName);
		                startActivity(intent);
					}
				});
			}else if (tag ==7) {
				// The result row, index 7, adds a link word after the result (颁发奖状, 鼓励学员 or 制作奖状)
				// whose colour changes while pressed. Releasing inside the link's estimated area
				// opens CertificateOfMeritActivity.
				final String resultText = items.get(7);
				holder.text.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						// 按下
						case MotionEvent.ACTION_DOWN:
							// judgeClick checks only the x coordinate against widths estimated
							// from character counts, not against the measured text layout.
							if (judgeClick(event.getX(), resultText)) {
								// 如果合格 就显示勋章状态
								if (ExamResult.HG.getDesc().equals(resultText)) {
									TextView text = (TextView) v;
									text.setTextColor(Color.parseColor("#3CB371"));
									text.setText(Html.fromHtml("合格  <font color='#FF7E00'><u>颁发奖状</u></font>"));
								} else if (ExamResult.BHG.getDesc().equals(resultText)) {
									((TextView) v)
											.setText(Html.fromHtml(resultText + "  <font color='#FF7E00'><u>鼓励学员</u></font>"));
								}else if(ExamResult.NONE.getDesc().equals(resultText)){
									((TextView) v)
											.setText(Html.fromHtml(resultText + "  <font color='#FF7E00'><u>制作奖状</u></font>"));
								}

							}
							break;
						// 松开
						case MotionEvent.ACTION_UP:
							// 如果当前点击的区域在奖状链接文字内
							if (judgeClick(event.getX(), resultText)) {
								if (ExamResult.HG.getDesc().equals(resultText)) {
									TextView text = (TextView) v;
									text.setTextColor(Color.parseColor("#3CB371"));
									text.setText(Html.fromHtml("合格  <font color='#008ec5'><u>颁发奖状</u></font>"));
								} else if (ExamResult.BHG.getDesc().equals(resultText)) {
									((TextView) v)
											.setText(Html.fromHtml(resultText + "  <font color='#008ec5'><u>鼓励学员</u></font>"));
								}else if(ExamResult.NONE.getDesc().equals(resultText)){
									((TextView) v)
											.setText(Html.fromHtml(resultText + "  <font color='#008ec5'><u>制作奖状</u></font>"));
								}

								// The coach nickname is read from preferences and defaults to an
								// empty string.
								String string = PreferenceUtils.getPreferences(getActivity())
										.getString("nickName", "");
								Intent intent = new Intent(getActivity(), CertificateOfMeritActivity.class);
								// The list order is the contract with CertificateOfMeritActivity:
								// exam time, subject, name, exam coach (entry 13), result,
								// nickname.
								ArrayList<String> dateList = new ArrayList<String>();
								dateList.add(items.get(1));// 考试时间
								dateList.add(items.get(2));// 科目
								dateList.add(items.get(0));// 姓名
								dateList.add(items.get(13));// 考时教练
								dateList.add(items.get(7));// 考试结果
								dateList.add(string);// 教练昵称
								intent.putStringArrayListExtra("dateList", dateList);
								startActivity(intent);
							}
							break;
						}
						// Every event is consumed, so the view keeps receiving the gesture through
						// ACTION_UP.
						return true;
					}

				});
				// A disabled view does not call its OnTouchListener on Android, so the link only
				// works for the three results that re-enable the view below. Any other result is
				// shown as plain red text.
				holder.text.setEnabled(false);
				if (ExamResult.NONE.getDesc().equals(resultText)) {
					holder.text.setTextColor(Color.BLACK);
					holder.text.setText(Html.fromHtml(resultText + "  <font color='#008ec5'><u>制作奖状</u></font>"));
					holder.text.setEnabled(true);
				} else if (ExamResult.HG.getDesc().equals(resultText)) {
					holder.text.setTextColor(Color.parseColor("#3CB371"));
					holder.text.setText(Html.fromHtml("合格  <font color='#008ec5'><u>颁发奖状</u></font>"));
					holder.text.setEnabled(true);
				} else if (ExamResult.BHG.getDesc().equals(resultText)) {
					holder.text.setTextColor(Color.RED);
					holder.text.setText(Html.fromHtml(resultText + "  <font color='#008ec5'><u>鼓励学员</u></font>"));
					holder.text.setEnabled(true);
				} else {
					holder.text.setTextColor(Color.RED);
					holder.text.setText(resultText);
				}

			} else if(tag ==6){
				// The score row, index 6, shows 未登记 when the score is empty, or when it is 0 and
				// the result is HG, APYW or NONE. Otherwise the score is coloured by threshold.
				String readResult = items.get(7);
				String subject = items.get(2);
				String result = "";
				if (StringUtils.isNotEmpty(items.get(6))) {
					result = items.get(6);
				}
				boolean kErJs = false;
				if (subject != null && subject.contains("科二")) {
					kErJs = true;
				}
				boolean unregistered = StringUtils.isEmpty2(result)
						|| ("0".equals(result) && (ExamResult.HG.getDesc().equals(readResult)
								|| ExamResult.APYW.getDesc().equals(readResult)
								|| ExamResult.NONE.getDesc().equals(readResult)));

				if (unregistered) {
					holder.text.setText("未登记");
				} else {
					// The score entry comes from intValue, so it parses as an integer. A score of
					// 90 or more is green. A subject containing 科二 is also green from 80, so 85 is
					// green for that subject and red for others.
					if (Integer.parseInt(result) >= 90) {
						holder.text.setText(Html.fromHtml("<font color='#3CB371'>" + result + "</font>分"));
						;
					} else if (kErJs && Integer.parseInt(result) >= 80) {
						holder.text.setText(Html.fromHtml("<font color='#3CB371'>" + result + "</font>分"));
						;
					} else {
						holder.text.setText(Html.fromHtml("<font color='#FF0000'>" + result + "</font>分"));
						;
					}
				}
			}else{
				holder.text.setEnabled(false);
				holder.text.setTextColor(Color.parseColor("#666666"));
			}
			}
			
			return convertView;
		}

	}
	/**
	 * Downloads the file over HTTPS with 5 second connect and read timeouts. The body is saved
	 * only on a 200 response. It is written to the download folder of external storage under the
	 * last path segment of the URL, so a URL ending in /t/x.pdf is saved as x.pdf, and then
	 * offered to a PDF viewer.
	 */
	private void showPDF(String url) {

		try {
			URL tempUrl = new URL(url);
			HttpsURLConnection conn = (HttpsURLConnection) tempUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);

			conn.connect();
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				byte[] buffer = new byte[1];
				int count = 0;
				// 创建Byte数组输出流，将输入流写入到输出流
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				OutputStream os = new BufferedOutputStream(bos);
				// The body is copied into memory first and written to the file in one call
				// afterwards.
				while ((count = is.read(buffer)) > 0) {
					os.write(buffer);
				}
				os.close();

				String sdPath = Environment.getExternalStorageDirectory() + "/download/";
				String[] splitArr = url.split("/");
				String fileName = splitArr[splitArr.length - 1];
				String localPath = sdPath + fileName;

				File pdf = new File(localPath);
				FileOutputStream fos = new FileOutputStream(pdf);
				// 得到ByteArrayOutputStream结果
				byte[] streamResult = bos.toByteArray();
				fos.write(streamResult);
				fos.close();
				conn.disconnect();
				if (pdf.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri data;
					// From Android N onwards the file is shared through a FileProvider with the
					// package name plus .provider as authority and read permission granted. Older
					// versions pass a plain file Uri.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						data = FileProvider.getUriForFile(coachApplication,
								coachApplication.getApplicationContext().getPackageName() + ".provider", pdf);
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} else {
						data = Uri.fromFile(pdf);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					intent.setDataAndType(data, "application/pdf");
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Message message = new Message();
						Bundle data1 = new Bundle();
						// This method runs on the executor thread, so the toast is posted through
						// a Handler bound to the main looper.
						Handler hand = new Handler(Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								String message = msg.getData().getString("msg");
								Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
							}
						};
						data1.putString("msg", "打开失败，请安装能打开pdf文件的程序。");
						message.setData(data1);
						hand.sendMessage(message);
					}
				}
			}
		} catch (IOException e) {
			// Network and file errors are only printed; the user gets no message.
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 让屏幕暗下来
	 */
	private void darkenBackground(Float bgcolor) {
		// A value of 1 clears FLAG_DIM_BEHIND, and any other value adds it. showpopup passes 0.5
		// and the dismiss listener passes 1, so these calls come in pairs.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		/**
		 * 0.0f -- 1.0f全透明-半透明-全黑半透明
		 */
		lp.alpha = bgcolor;
		if (bgcolor == 1) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		getActivity().getWindow().setAttributes(lp);
	}

	public class DropoutDetailHolder {
		public TextView title, text;
	}

	public final class ExamScoreHolder {
		public LinearLayout layout;
		public TextView name = null;
		public TextView time = null;
		public TextView subject = null;
		public TextView field = null;
		public TextView coach = null;
		public TextView school = null;
		public TextView result = null;
		public TextView number = null;
	}

	/**
	 * Estimates a text's pixel width as its character count times 16dp. On a screen where 16dp is
	 * 48px, a two-character text is 96px wide.
	 */
	private int calculationText(String text) {
		return text.length() * DeviceUtils.dpToPx(getActivity(), 16.0F);
	}
	/**
	 * 判断当前的坐标 是否在该字符串之后的链接文字范围内
	 * 
	 * @param x
	 *            x轴方向的坐标点
	 * @return 符合条件返回true
	 */
	private boolean judgeClick(float x, String desc) {
		 // The accepted region lies strictly between the width of desc and the width of 颁发奖状 plus
		 // desc, which is the space of four link characters. For a two-character result with 16dp
		 // at 48px, x must lie between 96 and 288.
		 return x > calculationText(desc) && x <
		 calculationText("颁发奖状" + desc);

		
	}

	@Override
	public void onCallbackFromThread(int requestCode, Map<String, String> param, PageResult result) {
		switch (requestCode) {
		case 99:
			// After a pull-refresh the old rows are dropped before the new page is added.
			// Load-more responses are appended.
			if (isRefresh) {
				examScore.clear();
				isRefresh = false;
			}
			examScore.addAll(result.getItems());
			dataSize = result.getTotalCount();
			coachApplication.putIntMap(TAG, result.getTotalCount());
			mProgress.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			if (examScore.size() == 0) {
				detailList.hideLoadMore();
			}
			// The load-more footer stays visible only while the server total exceeds the rows
			// held.
			if (dataSize > examScore.size()) {
				detailList.showLoadMore();
			} else {
				detailList.hideLoadMore();
			}
			onLoad();
			break;

		// Any other request code only hides the progress bar.
		default:
			mProgress.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> param, RequestException ex) {
		// On failure the progress bar is hidden and the list's refresh state, isRefresh and
		// isRunning are reset.
		mProgress.setVisibility(View.GONE);
		isRefresh = false;
		onLoad();
	}

	@Override
	public void onResume() {
		
		super.onResume();
		// checkClick is otherwise cleared only when the popup is dismissed. Resetting it here lets
		// row taps work again after returning to this screen.
		checkClick = false;
	}

}
