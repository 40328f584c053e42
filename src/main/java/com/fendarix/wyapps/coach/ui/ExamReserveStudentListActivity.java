/*
 * Shows a paged list of students for one exam reservation, lets the coach select several, and
 * submits the selection as reservation records. onCreate reads the reservation id and subject,
 * then initView calls setData, which calls loadStudentData to send a "query" request under request
 * code 97. The reply callbacks branch on the "action" parameter, so "query" pages and the "insert"
 * submission share one code. Selected students live in trainReserveStudents, keyed by id, and
 * every toggle posts STUDENT_IMAGE to ReserveHandler, which redraws the photo strip. Filters
 * chosen in the search screen come back through onActivityResult and reload from row 1.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.base.TrainProgress;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.DateUtils;
import unnamed.ExamReserve;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.ThreadCallback;
import unnamed.ApiRequest;
import unnamed.ToastUtils;
import unnamed.TrainReserveRecord;

/**
 * 显示学员列表的Activity
 */
public class ExamReserveStudentListActivity extends BaseActivity
		implements ThreadCallback, AdapterView.OnItemClickListener, View.OnClickListener, XaListView.PullListener {

	private final String TAG = ExamReserveStudentListActivity.class.getSimpleName();

	/**
	 * Message code posted after every selection change; ReserveHandler rebuilds the selected-photo
	 * strip when it receives it.
	 */
	private final int STUDENT_IMAGE = 100;

	/**
	 * 学员列表
	 */
	private XaListView studentsList = null;

	/**
	 * Rows loaded so far, in server order and appended page by page; the adapter reads this list
	 * directly and onItemClick indexes it.
	 */
	private List<Student> students = new ArrayList<Student>();

	/**
	 * 学员列表适配器
	 */
	private StudentAdapter myAdapter;

	/**
	 * 进度条
	 */
	private ProgressBar progressBar;

	private LayoutInflater inflater = null;

	/**
	 * 搜索按钮
	 */
	private ImageView mSearch;

	/**
	 * 搜索条件：
	 */
	private String studentName, studentPhone, trainProgress;

	/**
	 * Entry-time range bounds from the "time_begin" and "time_ending" extras; a bound is put on
	 * the query only when it is not blank.
	 */
	private String enterTime, enterTime2;

	/**
	 * Pre-exam pass descriptions from the search extras, turned into YesNoType values with
	 * getTypeByDesc when the query is built.
	 */
	private String subject1PreExamPass, subject2PreExamPass, subject3PreExamPass, subject4PreExamPass;

	/**
	 * 列表从第几条开始
	 */
	private int startRow;

	/**
	 * Read from the int extra "exam_reserve", defaulting to 0 when that extra is absent.
	 */
	private int currentState;

	/**
	 * 用于表示是否正在回调数据
	 */
	private Boolean isRunning = false;

	/**
	 * 用于表示存放选中学生
	 */
	private HashMap<String, Student> trainReserveStudents = new HashMap<String, Student>();

	/**
	 * 用于显示选中学生
	 */
	private LinearLayout images = null;

	private Button sure = null;

	private ImageView back = null;

	/**
	 * The launching intent; initView passes it to setData so the first query uses any filter
	 * extras it carries.
	 */
	private Intent intent = null;
	private Bundle bundle = null;

	/**
	 * 数据总长度
	 */
	private int dataSize = 0;

	/**
	 * 列表选中项下标
	 */
	private int selectedItem = -1;
	/**
	 * 该科目下的约考ID
	 */
	private String examId;
	/**
	 * 选中的科目
	 */
	private String subject;
	/**
	 * Created with the no-arg Handler constructor, so it binds to the looper of the thread that
	 * builds the activity.
	 */
	private Handler mHandler = new ReserveHandler();

	/**
	 * Set by onRefresh so that the next "query" reply clears the list before appending, which
	 * makes page 1 replace the old rows.
	 */
	private boolean isRefresh;
	private boolean isAdd = false;
	/**
	 * Shown when a query reply reports a total count of 0, and hidden again at the start of each
	 * load.
	 */
	private ImageView mEmptyImg;

	/**
	 * Rebuilds the thumbnail strip from the whole selection map each time, so adds and removals
	 * both show up.
	 */
	public class ReserveHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STUDENT_IMAGE:
				// The strip is cleared first; without this each message would append duplicates of
				// students that are already shown.
				getImages(ExamReserveStudentListActivity.this).removeAllViews();
				if (!getTrainReserveStudents(ExamReserveStudentListActivity.this).isEmpty()) {
					// Follows HashMap iteration order, so thumbnails are not guaranteed to appear
					// in the order they were selected.
					for (Iterator<Student> it = getTrainReserveStudents(ExamReserveStudentListActivity.this).values()
							.iterator(); it.hasNext();) {
						try {
							Student sk = it.next();
							ImageView img = new ImageView(ExamReserveStudentListActivity.this);
							if (StringUtils.isNotEmpty(sk.getPhoto())) {
								// Photo paths are relative and are joined onto
								// AppContext.schoolUrl; a failed load falls back to the default
								// photo.
								String url = AppContext.schoolUrl + sk.getPhoto();
								Glide.with(ExamReserveStudentListActivity.this).asBitmap().load(url).error(R.drawable.default_photo)
										.dontAnimate().into(img);
							} else {
								Glide.with(ExamReserveStudentListActivity.this).asBitmap().load(R.drawable.default_photo).dontAnimate()
										.into(img);
							}
							img.setScaleType(ImageView.ScaleType.FIT_XY);
							// Each thumbnail is 11% of the screen width by 11% of its height, with
							// a left margin of 0.6% of the height; on 1080x1920 that is 118x211 px
							// with an 11 px margin.
							WindowManager manager = getWindowManager();
							DisplayMetrics outMetrics = new DisplayMetrics();
							manager.getDefaultDisplay().getMetrics(outMetrics);
							int width = outMetrics.widthPixels;
							int height = outMetrics.heightPixels;
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.11),
									(int) (height * 0.11));
							params.setMargins((int) (height * 0.006), 0, 0, 0);
							img.setLayoutParams(params);
							img.setTag(sk);
							getImages(ExamReserveStudentListActivity.this).addView(img);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Wires the views, keeps the confirm button disabled until something is selected, then starts
	 * the first load through setData.
	 */
	private void initView() {
		inflater = LayoutInflater.from(this);
		studentsList = (XaListView) findViewById(R.id.studentsList);
		mEmptyImg = (ImageView) findViewById(R.id.empty_image);
		// Loading more is enabled, but the footer stays hidden until the total count is known to
		// exceed the rows loaded.
		studentsList.setPullLoadEnable(true);
		studentsList.setXListViewListener(this);
		studentsList.setCacheColorHint(0);
		studentsList.hideFooter();
		images = (LinearLayout) findViewById(R.id.train_reserve_images);
		sure = (Button) findViewById(R.id.sure);
		sure.setClickable(false);
		sure.setBackgroundResource(R.drawable.btn_login_search_normal);
		sure.setOnClickListener(this);

		mSearch = (ImageView) findViewById(R.id.search_button);
		mSearch.setOnClickListener(this);

		images.setFocusable(true);
		back = (ImageView) findViewById(R.id.back_btn);
		back.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Set Adapter
		myAdapter = new StudentAdapter();
		studentsList.setAdapter(myAdapter);
		progressBar.setVisibility(View.VISIBLE);
		setData(intent);
		// The footer is shown only when the server total is above the rows held; the query
		// callback repeats the same check after each page.
		if (dataSize > students.size()) {
			studentsList.showFooter();
		} else {
			studentsList.hideFooter();
		}
	}

	/**
	 * 通过网络加载留位视图的数据
	 * 
	 * @param startRow
	 *            开始行
	 */
	private void loadStudentData(int startRow) {
		mEmptyImg.setVisibility(View.GONE);
		// The full progress bar is shown only for the first page; later pages use the list's
		// load-more footer instead.
		if (1 == startRow) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// A Student object serves as the filter. Name and phone are set whenever they are
		// non-null, even if empty, while the other criteria are set only when not blank.
		Student student = new Student();
		student.setSummary(new StudentRecord());
		if (studentName != null) {
			student.setName(studentName);
		}
		if (studentPhone != null) {
			student.setPhone(studentPhone);
		}
		if (StringUtils.isNotBlank(enterTime)) {
			student.setEnterTime(enterTime);
		}
		if (StringUtils.isNotBlank(enterTime2)) {
			student.setEnterTime2(enterTime2);
		}
		if (StringUtils.isNotBlank(subject1PreExamPass)) {
			student.getSummary().setSubject1PreExamPass(YesNoType.getTypeByDesc(subject1PreExamPass));
		}
		if (StringUtils.isNotBlank(subject2PreExamPass)) {
			student.getSummary().setSubject2PreExamPass(YesNoType.getTypeByDesc(subject2PreExamPass));
		}
		if (StringUtils.isNotBlank(subject3PreExamPass)) {
			student.getSummary().setSubject3PreExamPass(YesNoType.getTypeByDesc(subject3PreExamPass));
		}
		if (StringUtils.isNotBlank(subject4PreExamPass)) {
			student.getSummary().setSubject4PreExamPass(YesNoType.getTypeByDesc(subject4PreExamPass));
		}
		if (StringUtils.isNotBlank(trainProgress)) {
			student.getSummary().setTrainProgress(TrainProgress.getTrainProgress(trainProgress));
		}
		Map<String, String> map = new HashMap<String, String>(16);
		// Rows are 1-based and values of 0 or below become 1; with a page size of 10 and 20 rows
		// loaded, the next call asks for row 21.
		if (startRow <= 0) {
			startRow = 1;
		}
		map.put("startRow", startRow + "");
		map.put("pageSize", "10");
		map.put("action", "query");
		map.put("ExamReserveId", examId);
		// Request code 97 is also used for the insert, so the callbacks tell the two apart by the
		// "action" entry in this map.
		ApiRequest.executeInBackground(ExamReserveStudentListActivity.this, this, 97,
				false, student, map);
	}

	/**
	 * Stops both list indicators, stamps the refresh time and clears isRunning; it runs after
	 * every query reply and after every failure, which lets a new load start.
	 */
	private void onLoad() {
		studentsList.stopRefresh();
		studentsList.stopLoadMore();
		isRunning = false;
		studentsList.setRefreshTime(DateUtils.getCurrentTime());
	}

	/**
	 * 填充内容到界面中
	 * 
	 * @param intent
	 */
	private void setData(Intent intent) {
		// Both the rows and the selection are reset, because new filters make the old rows and any
		// selected ids stale.
		students.clear();
		trainReserveStudents.clear();
		Bundle extras = intent.getExtras();
		// With no extras the previous filter fields are kept; with extras, any key that is missing
		// sets its filter to null.
		if (extras != null) {
			studentName = extras.getString("name");
			studentPhone = extras.getString("phone");
			enterTime = extras.getString("time_begin");
			enterTime2 = extras.getString("time_ending");
			trainProgress = extras.getString("train_progress");
			subject1PreExamPass = extras.getString("subject1PreExamPass");
			subject2PreExamPass = extras.getString("subject2PreExamPass");
			subject3PreExamPass = extras.getString("subject3PreExamPass");
			subject4PreExamPass = extras.getString("subject4PreExamPass");
		}
		currentState = intent.getIntExtra("exam_reserve", 0);
		startRow = 1;
		loadStudentData(startRow);
	}

	/*
	 * 从搜索页面回调的数据
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only reacts to request code 0, the code onClick uses to start the search screen,
		// together with result code 0 and non-null data.
		if (requestCode == 0 && resultCode == 0 && data != null) {
			setData(data);
		}
	}

	@Override
	public void onCallbackFromThread(int requestCode, Map<String, String> paramMap, PageResult pageResult) {
		if (requestCode == 97) {
			String action = paramMap.get("action");
			// 添加学员到操作单
			if ("insert".equals(action)) {
				// 1.判断是否添加成功
				String msg = (String) pageResult.getItems().get(0);
				// A message starting with "OK" sets the application-wide added flag, returns
				// result code 2 with isAdd, and closes this screen.
				if (msg.length() >= 2 && "OK".equals(msg.substring(0, 2))) {
					Toast.makeText(ExamReserveStudentListActivity.this, "添加成功！", Toast.LENGTH_LONG).show();
					isAdd = true;
					
					CoachApplication.getInstance().setExamStudentsAdded(isAdd);
					progressBar.setVisibility(View.GONE);

					Intent intent = new Intent(ExamReserveStudentListActivity.this, AuditAddActivity.class);
					intent.putExtra("isAdd", isAdd);
					setResult(2, intent);
					finish();
				} else if (msg.length() >= 2) {
					Toast.makeText(ExamReserveStudentListActivity.this, "添加成功！", Toast.LENGTH_LONG).show();
					isAdd = true;
					
					progressBar.setVisibility(View.GONE);
					Intent intent = new Intent(ExamReserveStudentListActivity.this, AuditAddActivity.class);
					intent.putExtra("isAdd", isAdd);
					setResult(2, intent);
					finish();
				} else {
					MessageUtils.show(ExamReserveStudentListActivity.this, msg);
				}
				// The confirm button is enabled again after any insert reply, so a failed
				// submission can be sent again.
				sure.setClickable(true);
				sure.setBackgroundResource(R.drawable.btn_login_pop_select_selector);

			} else if ("query".equals(action)) {
				if (isRefresh) {
					students.clear();
					isRefresh = false;
				}
				// Total count 0 shows the empty image; the code below still runs so that the
				// footer and indicators are reset.
				if (pageResult.getTotalCount() == 0) {
					mEmptyImg.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
				// For example, with a total of 25 and 20 rows held, the footer stays visible and
				// startRow becomes 21; the third page brings the count to 25 and hides the footer.
				students.addAll(pageResult.getItems());
				dataSize = pageResult.getTotalCount();
				if (dataSize > students.size()) {
					studentsList.showFooter();
				} else {
					studentsList.hideFooter();
				}
				myAdapter.notifyDataSetChanged();
				onLoad();
				startRow = students.size() + 1;
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> paramMap,
			RequestException requestException) {
		// Falls back to a generic message when the exception is null or has an empty message.
		String message = "操作失败";
		if (requestException != null && StringUtils.isNotEmpty(requestException.getMessage())) {
			message = requestException.getMessage();
		}
		ToastUtils.show(this, message);
		progressBar.setVisibility(View.GONE);
		onLoad();
		// Only a failed insert re-enables the confirm button, because a query never disabled it.
		if ("insert".equals(paramMap.get("action"))) {
			sure.setClickable(true);
			sure.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.search_button:
			// Request code 0 is the code that onActivityResult accepts for filter results.
			Intent intent = new Intent(this, ExamReserveSearchActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.sure:
			// An empty selection keeps the button disabled and prompts the user instead of sending
			// a request.
			if (trainReserveStudents.isEmpty()) {
				sure.setClickable(false);
				sure.setBackgroundResource(R.drawable.btn_login_search_normal);
				MessageUtils.show(this, "请添加学员");
			} else {
				List<TrainReserveRecord> recordList = new ArrayList<TrainReserveRecord>();
				if (trainReserveStudents != null && !trainReserveStudents.isEmpty()) {
					for (Iterator<Student> it = trainReserveStudents.values().iterator(); it.hasNext();) {
						// Each selected student becomes one record that carries only the student
						// id and this screen's exam reservation id.
						TrainReserveRecord trainReserveRecord = new TrainReserveRecord();
						Student student = new Student();
						student.setId(it.next().getId());
						ExamReserve examReserve = new ExamReserve();
						examReserve.setId(examId);
						trainReserveRecord.setStudent(student);
						trainReserveRecord.setReserve(examReserve);
						recordList.add(trainReserveRecord);
					}
				}
				progressBar.setVisibility(View.VISIBLE);
				// The button stays disabled until the insert reply or failure callback enables it
				// again.
				sure.setClickable(false);
				sure.setBackgroundResource(R.drawable.btn_login_search_normal);
				Map<String, String> map = new HashMap<String, String>(16);
				map.put("action", "insert");
				ApiRequest.executeInBackground(ExamReserveStudentListActivity.this, this,
						97, false, recordList, map);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_reserve_students_list);
		// The launching intent must carry a Bundle under "bundle"; its reservation id scopes every
		// query and insert, and its subject chooses which pre-exam result each row shows.
		intent = getIntent();
		bundle = intent.getBundleExtra("bundle");
		examId = bundle.getString("ExamReserveId");
		subject = bundle.getString("SubjectType");
		// Runs last because the first query sends examId, which must already be set.
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 用于对选中的学员进行操作
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are offset by one from indexes in students, so position 1 is the first
		// student.
		Student selectedStudent = students.get(position - 1);
		// Toggles membership by student id, then redraws the rows and queues a rebuild of the
		// photo strip.
		if (trainReserveStudents.containsKey(selectedStudent.getId())) {
			trainReserveStudents.remove(selectedStudent.getId());
		} else {
			trainReserveStudents.put(selectedStudent.getId(), selectedStudent);
		}
		myAdapter.notifyDataSetChanged();
		// 发送消息
		Message msg = mHandler.obtainMessage();
		msg.what = STUDENT_IMAGE;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onLoadMore() {
		// Loads the next page only while the server holds more rows, and isRunning stops
		// overlapping requests for the same page.
		if (dataSize > students.size()) {
			if (!isRunning) {
				isRunning = true;
				startRow = students.size() + 1;
				loadStudentData(startRow);
			}
		} else {
			// Nothing is left to fetch, so the load-more indicator is stopped and the footer
			// hidden.
			onLoad();
			studentsList.hideFooter();
		}
	}

	@Override
	public void onRefresh() {
		// isRunning is cleared in onLoad, which runs after every query reply, whether it succeeded
		// or failed.
		if (!isRunning) {
			isRunning = true;
			startRow = 1;
			students.clear();
			loadStudentData(startRow);
			// Marks the next query reply as the start of a new list.
			isRefresh = true;
		}
	}

	/**
	 * Caches each row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView nameText = null;
		public TextView phoneText = null;
		public TextView resultText = null;
		public TextView progressText = null;
		public CheckBox checkBox = null;
		public ImageView photoImage = null;
	}

	/**
	 * Binds rows straight from the activity's students list; item ids are just positions.
	 */
	public class StudentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return students.size();
		}

		@Override
		public Object getItem(int position) {
			return students.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View view;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.listview_exam_resever_student_list, null);
				viewHolder.nameText = (TextView) view.findViewById(R.id.exam_reserve_student_list_textview1);
				viewHolder.phoneText = (TextView) view.findViewById(R.id.exam_reserve_student_list_textview3);
				viewHolder.resultText = (TextView) view.findViewById(R.id.exam_reserve_student_list_textview4);
				viewHolder.progressText = (TextView) view.findViewById(R.id.exam_reserve_student_list_textview6);
				viewHolder.photoImage = (ImageView) view.findViewById(R.id.exam_reserve_student_list_image);
				viewHolder.checkBox = (CheckBox) view.findViewById(R.id.isSelected);
				view.setTag(viewHolder);
			} else {
				// Recycled rows are blanked first because each field below is set only when the
				// student has a value, which would otherwise leave the previous student's text or
				// photo showing.
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
				// 防止向下滑动时选择错人
				viewHolder.nameText.setText("");
				viewHolder.phoneText.setText("");
				viewHolder.resultText.setText("");
				viewHolder.progressText.setText("");
				viewHolder.photoImage.setImageDrawable(getResources().getDrawable(R.drawable.default_photo));
			}

			Student student = students.get(position);
			if (student.getName() != null) {
				viewHolder.nameText.setText(student.getName());
			}
			if (student.getPhone() != null) {
				viewHolder.phoneText.setText(student.getPhone());
			}
			if (student.getSummary() != null) {
				// The result line follows the bundle's subject: K1 and K2 use their own flags, K3
				// and K4 both show the subject-three flag, and any other subject leaves the line
				// blank.
				if (SubjectType.K1.getName().equals(subject)) {
					if (student.getSummary().getSubject1PreExamPass() == YesNoType.Y) {
						viewHolder.resultText.setText("科一预考已通过");
					} else {
						viewHolder.resultText.setText("科一预考未通过");
					}
				} else if (SubjectType.K2.getName().equals(subject)) {
					if (student.getSummary().getSubject2PreExamPass() == YesNoType.Y) {
						viewHolder.resultText.setText("科二预考已通过");
					} else {
						viewHolder.resultText.setText("科二预考未通过");
					}
				} else if (SubjectType.K3.getName().equals(subject) || SubjectType.K4.getName().equals(subject)) {
					if (student.getSummary().getSubject3PreExamPass() == YesNoType.Y) {
						viewHolder.resultText.setText("科三预考已通过");
					} else {
						viewHolder.resultText.setText("科三预考未通过");
					}
				}
				// Progress text appears only for periods 1 to 3 with a non-null fullness flag,
				// built by joining the period description to the flag description.
				if (student.getSummary().getTrainProgress() == TrainProgress.Period1) {
					if (student.getSummary().getPeriod1IsFull() != null) viewHolder.progressText.setText(TrainProgress.Period1.getDesc() + student.getSummary().getPeriod1IsFull().getDesc());
				} else if (student.getSummary().getTrainProgress() == TrainProgress.Period2) {
					if (student.getSummary().getPeriod2IsFull() != null) viewHolder.progressText.setText(TrainProgress.Period2.getDesc() + student.getSummary().getPeriod2IsFull().getDesc());
				} else if (student.getSummary().getTrainProgress() == TrainProgress.Period3) {
					if (student.getSummary().getPeriod3IsFull() != null) viewHolder.progressText.setText(TrainProgress.Period3.getDesc() + student.getSummary().getPeriod3IsFull().getDesc());
				}
			}

			if (StringUtils.isNotEmpty(student.getPhoto())) {
				String url = AppContext.schoolUrl + student.getPhoto();
				Glide.with(ExamReserveStudentListActivity.this).load(url).error(R.drawable.default_photo).centerCrop().into(viewHolder.photoImage);
			} else {
				viewHolder.photoImage.setImageResource(R.drawable.default_photo);
			}

			// 处理留位选中学员的按钮
			viewHolder.checkBox.setFocusable(false);
			// The checked state is recomputed from the selection map on every bind, because a
			// recycled row may have been checked for another student.
			viewHolder.checkBox.setChecked(getTrainReserveStudents(ExamReserveStudentListActivity.this)
					.containsKey(students.get(position).getId()));
			// Toggles the student at the captured position, enables the confirm button when the
			// selection is not empty and disables it when it becomes empty, then queues a strip
			// rebuild.
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getTrainReserveStudents(ExamReserveStudentListActivity.this)
							.containsKey(students.get(position).getId())) {
						getTrainReserveStudents(ExamReserveStudentListActivity.this).remove(students.get(position).getId());
						if (getTrainReserveStudents(ExamReserveStudentListActivity.this).isEmpty()) {
							// 选中值为零， 不可点击
							getSureButton(ExamReserveStudentListActivity.this).setClickable(false);
							getSureButton(ExamReserveStudentListActivity.this)
									.setBackgroundResource(R.drawable.btn_login_search_normal);
						}
					} else {
						getTrainReserveStudents(ExamReserveStudentListActivity.this).put(students.get(position).getId(),
								students.get(position));
						getSureButton(ExamReserveStudentListActivity.this).setClickable(true);
						getSureButton(ExamReserveStudentListActivity.this)
								.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
					}
					Message msg = getHandler(ExamReserveStudentListActivity.this).obtainMessage();
					msg.what = STUDENT_IMAGE;
					getHandler(ExamReserveStudentListActivity.this).sendMessage(msg);
				}

			});

			// A tap on the whole row does the same toggle, also updating the checkbox directly and
			// redrawing the list.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getTrainReserveStudents(ExamReserveStudentListActivity.this)
							.containsKey(students.get(position).getId())) {
						getTrainReserveStudents(ExamReserveStudentListActivity.this).remove(students.get(position).getId());
						viewHolder.checkBox.setChecked(false);
						if (getTrainReserveStudents(ExamReserveStudentListActivity.this).isEmpty()) {
							// 选中值为零， 不可点击
							getSureButton(ExamReserveStudentListActivity.this).setClickable(false);
							getSureButton(ExamReserveStudentListActivity.this)
									.setBackgroundResource(R.drawable.btn_login_search_normal);
						}
					} else {
						getTrainReserveStudents(ExamReserveStudentListActivity.this).put(students.get(position).getId(),
								students.get(position));
						viewHolder.checkBox.setChecked(true);
						getSureButton(ExamReserveStudentListActivity.this).setClickable(true);
						getSureButton(ExamReserveStudentListActivity.this)
								.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
					}
					notifyDataSetChanged();
					Message msg = getHandler(ExamReserveStudentListActivity.this).obtainMessage();
					msg.what = STUDENT_IMAGE;
					getHandler(ExamReserveStudentListActivity.this).sendMessage(msg);
				}
			});
			return view;
		}
	}

	/**
	 * Static accessors that return the given activity's live fields rather than copies; the map
	 * and list come back as raw types.
	 */
	public static HashMap getTrainReserveStudents(ExamReserveStudentListActivity activity) {
		return activity.trainReserveStudents;
	}

	public static LinearLayout getImages(ExamReserveStudentListActivity activity) {
		return activity.images;
	}

	public static LayoutInflater getInflater(ExamReserveStudentListActivity activity) {
		return activity.inflater;
	}

	public static String getSubject(ExamReserveStudentListActivity activity) {
		return activity.subject;
	}

	public static Handler getHandler(ExamReserveStudentListActivity activity) {
		return activity.mHandler;
	}

	public static List getStudents(ExamReserveStudentListActivity activity) {
		return activity.students;
	}

	public static Button getSureButton(ExamReserveStudentListActivity activity) {
		return activity.sure;
	}

}
