/*
 * Lets a coach pick students and submit passive train reservations for them. The "tag" extra
 * chooses the data source: either a paged student query built from search conditions in the intent
 * extras, or a paged query of reservation records for the "yesterday" date, whose students are
 * listed. Responses arrive asynchronously in onCallbackFromThread, matched by request id, and are
 * appended to studentList, which backs the adapter. Pull-to-refresh and load-more reuse the same
 * loader with a different start row. Selections are kept in trainReserveStudents and mirrored as a
 * strip of avatars by mHandler. The sure button sends one ReserveRecord per selected student in a
 * single insert request.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Color;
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

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.train.domain.ReserveType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;
import unnamed.ArrangeDetail;
import unnamed.StudentRecord;
import unnamed.DictItem;
import unnamed.DictionaryCache;
import unnamed.ReserveRecord;
import unnamed.PhoneUtils;
import unnamed.ThreadCallback;
import unnamed.ApiRequest;
import unnamed.StaffProfile;
import unnamed.DateUtils;
import unnamed.Student;
import unnamed.RequestException;
import unnamed.PageResult;
import unnamed.ToastUtils;

/**
 * 选择学员进行训练预约
 */

public class TrainReserveStudentsListActivity extends BaseActivity implements ThreadCallback, AdapterView.OnItemClickListener, View.OnClickListener, XaListView.PullListener {

	/**
	 * The launching intent is kept because loadStudentData rereads its extras on every page load
	 * and refresh, so the filters stay the same across pages.
	 */
	private Intent intent;

	private ImageView mEmptyImg;

	/**
	 * Only "conditionSearch" and "dateSearch" start a request in loadStudentData. With any other
	 * value nothing loads and the progress bar shown by initView is never hidden.
	 */
	private String tag;
	private ImageView mSearch;
	private XaListView studentsList = null;
	private ProgressBar progressBar; // 加载数据的进度条
	private List<Student> studentList = new ArrayList<Student>();
	private LayoutInflater inflater = null;
	/**
	 * Student ids to drop from request 17 results. Filled only by the condition search, from the
	 * nested bundle.
	 */
	private List<String> excludeIds = null;
	/**
	 * Blocks overlapping refresh and load-more requests. It is set before a request starts and
	 * cleared in onLoad after both success and failure.
	 */
	private Boolean isRunning = false;
	/**
	 * Set by onRefresh so the next successful callback clears studentList (and queryRows for the
	 * date search) before appending. A failure also clears it.
	 */
	private boolean isRefresh = false;

	/**
	 * Selected students keyed by id. Toggling adds or removes the key, so each id appears at most
	 * once. Insertion order sets both the avatar order and the order of the records sent on
	 * confirm.
	 */
	private LinkedHashMap<String, Student> trainReserveStudents = new LinkedHashMap<String, Student>();
	private LinearLayout images = null;

	private Button sure = null; // 确定按钮，监听事件
	private ImageView back = null;

	private String name; // 学员姓名（查询条件）
	private String phone; // 学员的电话信息
	private String enterTime; // 学员的报名日期（起）
	private String enterTime2;
	private String stateFrom; // 学员的学习进度（从）
	private String stateTo; // 学员的学习进度（到）
	private String examState; // 学员的考试状态
	private String trainProgress;

	/**
	 * Taken from the "yesterday" extra and used as both the start and end date of the reservation
	 * query.
	 */
	private String yesterday;

	/**
	 * Time-slot name looked up in DictionaryCache on confirm. The bundle's "timeTag" overwrites it
	 * on every load.
	 */
	private String time = "上午";

	/**
	 * Reservation date from the bundle. When blank, records are sent without a plan date or
	 * reserve time.
	 */
	private String dateTime = "";

	private Bundle bundle;
	private Bundle searchBundle;

	/**
	 * Total reported by the server, reduced by excluded ids for request 17. Comparing it with the
	 * loaded count decides the footer and whether load-more fetches.
	 */
	private int dataSize = 0;
	/**
	 * 1-based first row of the next page.
	 */
	private int startRow = 1;
	/**
	 * Counts reservation rows rather than distinct students, so date paging resumes from the
	 * server's row count even after duplicates collapse into one student row.
	 */
	private int queryRows = 0; // 按日期查询已载入的预约条数

	private  int selectedItem = -1;


	// 刷新已选学员的头像列表
	private Handler mHandler = new Handler() {
		// Rebuilds the avatar strip from scratch on every message: it clears images, then adds one
		// ImageView per selected student in map order. The message content is ignored. The handler
		// is created on the main thread, so the views are touched there.
		public void handleMessage(Message msg) {
			images.removeAllViews();

			if (!trainReserveStudents.isEmpty()) {
				Iterator<Student> it = trainReserveStudents.values().iterator();
				while (it.hasNext()) {
					try {
						ImageView imageView = new ImageView(TrainReserveStudentsListActivity.this);
						Student student = it.next();
						// The photo path is appended to AppContext.schoolUrl, and a failed load
						// falls back to default_photo. An empty path loads default_photo directly.
						if (StringUtils.isNotEmpty(student.getPhoto())) {
							String imageUrl = AppContext.schoolUrl + student.getPhoto();
							Glide.with(TrainReserveStudentsListActivity.this)
									.asBitmap()
									.load(imageUrl)
									.error(R.drawable.default_photo)
									.dontAnimate()
									.into(imageView);
						} else {
							Glide.with(TrainReserveStudentsListActivity.this)
									.asBitmap()
									.load(R.drawable.default_photo)
									.dontAnimate()
									.into(imageView);
						}

						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						WindowManager manager = TrainReserveStudentsListActivity.this.getWindowManager();
						DisplayMetrics outMetrics = new DisplayMetrics();
						manager.getDefaultDisplay().getMetrics(outMetrics);
						int width = outMetrics.widthPixels;
						int height = outMetrics.heightPixels;
						// Each avatar is 11% of the screen width by 11% of the screen height, with
						// a left margin of 0.6% of the height. For example, a 1080x1920 screen
						// gives 118x211 px with an 11 px margin.
						LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (width * 0.11), (int) (height * 0.11));
						imageParams.setMargins((int) (height * 0.006), 0, 0, 0);
						imageView.setLayoutParams(imageParams);
						imageView.setTag(student);

						images.addView(imageView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Binds the views, starts the first load, then attaches the adapter. The request is
	 * asynchronous, so dataSize is still 0 at the footer check and the footer stays hidden; the
	 * callback shows it later if more rows exist. Sure stays unclickable until a student is
	 * selected.
	 */
	private void initView() {
		inflater = LayoutInflater.from(this);
		studentsList = (XaListView) findViewById(R.id.studentsList);
		mEmptyImg = (ImageView) findViewById(R.id.empty_image);
		studentsList.setPullLoadEnable(true);
		studentsList.setXListViewListener(this);
		studentsList.setCacheColorHint(0);
		studentsList.hideFooter();
		images = (LinearLayout) findViewById(R.id.train_reserve_images);
		sure = (Button) findViewById(R.id.sure);
		sure.setBackgroundResource(R.drawable.btn_login_search_normal);
		sure.setOnClickListener(this);
		sure.setClickable(false);
		mSearch = (ImageView) findViewById(R.id.search_button);
		mSearch.setOnClickListener(this);
		images.setFocusable(true);
		back = (ImageView) findViewById(R.id.back_btn);
		back.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Both branches load; only an empty list shows the progress bar, which the callbacks hide.
		if (studentList.size() == 0) {
			progressBar.setVisibility(View.VISIBLE);
			loadStudentData(startRow);
		} else {
			loadStudentData(startRow);
		}

		if (dataSize > studentList.size()) {
			studentsList.showFooter();
		} else {
			studentsList.hideFooter();
		}

		myAdapter = new TrainReserveStudentAdapter();
		studentsList.setAdapter(myAdapter);
	}

	// 请求服务器，请求数据
	private void loadStudentData(int startRow) {
		if ("conditionSearch".equals(tag)) {
			searchBundle = intent.getExtras();
			name = searchBundle.getString("name");
			phone = searchBundle.getString("phone");
			examState = searchBundle.getString("exam_state");
			stateFrom = searchBundle.getString("state_from");
			stateTo = searchBundle.getString("state_to");
			enterTime = searchBundle.getString("time_begin");
			enterTime2 = searchBundle.getString("time_ending");
			trainProgress = searchBundle.getString("train_progress");

			bundle = searchBundle.getBundle("bundle");
			time = bundle.getString("timeTag");
			excludeIds = bundle.getStringArrayList("excludeIds");
			dateTime = bundle.getString("reserveDate");
			// sk serves as a query template: only conditions that are present are set. Exam state,
			// study progress and train progress arrive as display values and are converted to
			// codes or enums by their lookups.
			Student sk = new Student();
			sk.setSummary(new StudentRecord());
			if (name != null) {
				sk.setName(name);
			}
			if (phone != null) {
				sk.setPhone(phone);
			}
			if (StringUtils.isNotBlank(enterTime)) {
				sk.setEnterTime(enterTime);
			}
			if (StringUtils.isNotBlank(enterTime2)) {
				sk.setEnterTime2(enterTime2);
			}
			if (StringUtils.isNotBlank(examState)) {
				sk.getSummary().setExamState(ExamType.getExamType(examState).getCode());
			}
			if (StringUtils.isNotBlank(stateFrom)) {
				sk.getSummary().setStateFrom(StudyProgress.getStudyProgress(stateFrom).getCode());
			}
			if (StringUtils.isNotBlank(stateTo)) {
				sk.getSummary().setStateTo(StudyProgress.getStudyProgress(stateTo).getCode());
			}
			if (StringUtils.isNotBlank(trainProgress)) {
				sk.getSummary().setTrainProgress(TrainProgress.getTrainProgress(trainProgress));
			}
			if (excludeIds != null && excludeIds.size() != 0) {
				sk.setExcludeIds(excludeIds);
			}
			Map<String, String> params = new HashMap<String, String>(16);
			// A startRow below 1 is sent as 1, and the page size is fixed at 10.
			params.put("startRow", "" + (startRow > 0 ? startRow : 1));
			params.put("pageSize", "10");
			// Request id 17 routes the response to the first branch of onCallbackFromThread.
			ApiRequest.executeInBackground(this, this, 17, false, sk, params);
		} else if ("dateSearch".equals(tag)) {
			// This branch ignores the startRow argument because dateSearch reads the field
			// instead. onLoadMore and onRefresh set that field before calling.
			yesterday = intent.getStringExtra("yesterday");
			bundle = intent.getBundleExtra("bundle");
			time = bundle.getString("timeTag");
			dateTime = bundle.getString("reserveDate");
			dateSearch();
		}
	}

	/**
	 * Queries reservation records whose plan date runs from yesterday to yesterday. The action
	 * "query" lets the shared request-50 callback tell this request apart from an insert.
	 */
	private void dateSearch() {
		ReserveRecord rc = new ReserveRecord();
		ArrangeDetail detail = new ArrangeDetail();
		detail.setDate(yesterday);
		detail.setDate2(yesterday);
		rc.setPlan(detail);
		Map<String, String> params = new HashMap<String, String>(16);
		// Clamps the field itself, so a startRow of zero or below is stored back as 1.
		startRow = startRow > 0 ? startRow : 1;
		params.put("startRow", "" + startRow);
		params.put("pageSize", "10");
		params.put("action", "query");
		ApiRequest.executeInBackground(this, this, 50, false, rc, params);
	}

	/**
	 * Ends the pull and load-more animations, releases the isRunning guard and stamps the refresh
	 * time. It runs after every success and failure so that the next request can start.
	 */
	private void onLoad() {
		studentsList.stopRefresh();
		studentsList.stopLoadMore();
		isRunning = false;
		studentsList.setRefreshTime(DateUtils.getCurrentTime());
	}

	/**
	 * One row per studentList entry; the item id is just the position.
	 */
	public class TrainReserveStudentAdapter extends BaseAdapter {
		public int getCount() {
			return studentList.size();
		}

		public Object getItem(int position) {
			return studentList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through the holder. Tapping the name opens StudentInfoActivity with the
		 * student's id and name, and tapping the phone calls PhoneUtils.call. Listeners are
		 * reassigned on each bind to capture the current student.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Student studentinfo = studentList.get(position);
			TrainReserveStudentViewHolder holder = null;
			if (convertView == null) {
				holder = new TrainReserveStudentViewHolder();
				convertView = inflater.inflate(R.layout.train_reserver_students_item, null);

				holder.nameView = (TextView) convertView.findViewById(R.id.exam_reserve_student_list_textview1);
				holder.phoneView = (TextView) convertView.findViewById(R.id.exam_reserve_student_list_textview3);
				holder.stateView = (TextView) convertView.findViewById(R.id.exam_reserve_student_list_textview4);
				holder.periodView = (TextView) convertView.findViewById(R.id.exam_reserve_student_list_textview6);
				holder.photoView = (ImageView) convertView.findViewById(R.id.exam_reserve_student_list_image);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.isSelected);
				holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.student_info);
				convertView.setTag(holder);
			} else {
				holder = (TrainReserveStudentViewHolder) convertView.getTag();
			}

			if (studentinfo.getName() != null) {
				holder.nameView.setText(studentinfo.getName());
				holder.nameView.setTextColor(Color.parseColor("#0674D6"));
				holder.nameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TrainReserveStudentsListActivity.this,
								StudentInfoActivity.class);
						intent.putExtra("studentId", studentinfo.getId());
						intent.putExtra("studentName", studentinfo.getName());
						startActivity(intent);
					}
				});
			}

			if (studentinfo.getPhone() != null) {
				holder.phoneView.setText(studentinfo.getPhone()); // 设学生的电话信息
				holder.phoneView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String phone = studentinfo.getPhone();
						PhoneUtils.call(TrainReserveStudentsListActivity.this, phone);
					}
				});
				holder.phoneView.setTextColor(Color.parseColor("#0674D6"));
			}

			if (studentinfo.getSummary() != null) {
				// When a summary exists, the next block always overwrites this study-progress text
				// with the train-progress description, or with empty text.
				holder.stateView.setText(StudyProgress.getProgress(studentinfo.getSummary().getState()).getDesc());
			}
			if(studentinfo.getSummary() != null){
				if(studentinfo.getSummary().getTrainProgress() != null){
					holder.stateView.setText(studentinfo.getSummary().getTrainProgress().getDesc());
				} else {
					holder.stateView.setText("");
				}
				// Shows the "is full" description for the period that matches the current train
				// progress: Period1 uses getPeriod1IsFull, and so on. Any other progress, or a
				// missing flag, gives empty text.
				if(TrainProgress.Period1.equals(studentinfo.getSummary().getTrainProgress())){
					holder.periodView.setText(studentinfo.getSummary().getPeriod1IsFull() != null ? studentinfo.getSummary().getPeriod1IsFull().getDesc() : "");
				} else if(TrainProgress.Period2.equals(studentinfo.getSummary().getTrainProgress())){
					holder.periodView.setText(studentinfo.getSummary().getPeriod2IsFull() != null ? studentinfo.getSummary().getPeriod2IsFull().getDesc() : "");
				} else if(TrainProgress.Period3.equals(studentinfo.getSummary().getTrainProgress())){
					holder.periodView.setText(studentinfo.getSummary().getPeriod3IsFull() != null ? studentinfo.getSummary().getPeriod3IsFull().getDesc() : "");
				} else {
					holder.periodView.setText("");
				}
			}
			String imageUrl = null;
			if (StringUtils.isNotEmpty(studentinfo.getPhoto())) {
				imageUrl = AppContext.schoolUrl + studentinfo.getPhoto();
				Glide.with(TrainReserveStudentsListActivity.this)
						.load(imageUrl)
						.error(R.drawable.default_photo)
						.centerCrop()
						.into(holder.photoView);
			} else {
				holder.photoView.setImageResource(R.drawable.default_photo);
			}
			// The checkbox is made non-focusable so the row keeps receiving clicks. Its checked
			// state is recomputed from the selection map on every bind because row views are
			// recycled.
			holder.checkBox.setFocusable(false);
			holder.checkBox.setChecked(trainReserveStudents.containsKey(studentList.get(position).getId())); // 选中
			final TrainReserveStudentViewHolder holders = holder;
			// The box has already flipped its own state when clicked, so only the map and the sure
			// button change here. Sure is enabled on any add and disabled only once the map
			// becomes empty.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (trainReserveStudents.containsKey(studentList.get(position).getId())) {
						trainReserveStudents.remove(studentList.get(position).getId());
						if (trainReserveStudents.isEmpty()) {
							sure.setClickable(false);
							sure.setBackgroundResource(R.drawable.btn_login_search_normal);
						}
					} else {
						trainReserveStudents.put(studentList.get(position).getId(), studentList.get(position));
						sure.setClickable(true);
						sure.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
					}
					mHandler.sendEmptyMessage(0);
				}
			});

			// A row click performs the same toggle as the checkbox, and also sets the box and
			// refreshes the adapter. Both paths end by asking mHandler to rebuild the avatars.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (trainReserveStudents.containsKey(studentList.get(position).getId())) {
						trainReserveStudents.remove(studentList.get(position).getId());
						holders.checkBox.setChecked(false);
						if (trainReserveStudents.isEmpty()) {
							sure.setClickable(false);
							sure.setBackgroundResource(R.drawable.btn_login_search_normal);
						}
					} else {
						trainReserveStudents.put(studentList.get(position).getId(), studentList.get(position));
						holders.checkBox.setChecked(true);
						sure.setClickable(true);
						sure.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
					}
					myAdapter.notifyDataSetChanged();
					mHandler.sendEmptyMessage(0);
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches each row's subviews so getView can skip repeated findViewById calls on recycled rows.
	 */
	public class TrainReserveStudentViewHolder{
		public TextView nameView = null;
		public TextView phoneView = null;
		public TextView stateView = null;
		public TextView periodView = null;
		public CheckBox checkBox = null;
		public ImageView photoView = null;
		public LinearLayout infoLayout = null;
	}

	private TrainReserveStudentAdapter myAdapter;

	/**
	 * The tag is read before initView because initView starts loading, and the loader branches on
	 * the tag.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_reserve_students_list);
		this.intent = getIntent();
		tag = intent.getStringExtra("tag");
		initView();
	}

	/**
	 * Toggles selection for studentList entry position - 1, then refreshes the rows and the
	 * avatars.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Student studentInfo = studentList.get(position - 1);
		if (trainReserveStudents.containsKey(studentInfo.getId())) {
			trainReserveStudents.remove(studentInfo.getId());
		} else {
			trainReserveStudents.put(studentInfo.getId(), studentInfo);
		}
		myAdapter.notifyDataSetChanged();
		mHandler.sendEmptyMessage(0);

	}

	/**
	 * Fetches only while the server total exceeds the loaded rows. For example, with 20 students
	 * loaded, a condition search asks from row 21; a date search asks from queryRows + 1 instead.
	 */
	@Override
	public void onLoadMore() {
		if (dataSize > studentList.size()) {
			if (!isRunning) {
				isRunning = true;
				startRow = "dateSearch".equals(tag) ? queryRows + 1 : studentList.size() + 1;
				loadStudentData(startRow); // 存在就从后面载入新的
			}
		} else {
			onLoad();
			studentsList.hideFooter();
		}
	}

	/**
	 * Restarts from row 1 and marks isRefresh so the callback replaces the list rather than
	 * appending to it. It is ignored while a request is running.
	 */
	@Override
	public void onRefresh() {
		if (!isRunning) {
			isRunning = true;
			startRow = 1;
			isRefresh = true;
			loadStudentData(1); // 当数据被刷新的时候，必定是从最初开始的
		}
	}

	/**
	 * Search passes the current bundles to the search screen and finishes this one, so the list is
	 * opened again with new extras.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_button:
			Intent intent = new Intent(TrainReserveStudentsListActivity.this, TrainReserveSearchActivity.class);
			intent.putExtra("bundle", bundle);
			intent.putExtra("searchBundle", searchBundle);
			startActivity(intent);
			finish();
			break;
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.sure:
			// Builds one ReserveRecord per selected student, in selection order.
			List<Object> list = new ArrayList<Object>();
			Student studentinfo;
			if (trainReserveStudents != null && !trainReserveStudents.isEmpty()) {
				Iterator<Student> it = trainReserveStudents.values().iterator();
				while (it.hasNext()) {
					ReserveRecord rc = new ReserveRecord();
					// The time slot and the fixed item are looked up by name. Coach, time and item
					// are set on the plan only when both are found, and the coach id comes from
					// the logged-in account if there is one.
					DictItem itemTime = DictionaryCache.findByName(time);
					DictItem itemTemp = DictionaryCache.findByName("实际操作");
					ArrangeDetail detail = new ArrangeDetail();
					if (itemTime != null && itemTemp != null) {
						StaffProfile staffProfile = new StaffProfile();
						CoachApplication app = (CoachApplication) getApplication();
						if (app.getAccount() != null) {
							staffProfile.setId(app.getAccount().getId());
						}
						detail.setCoach(staffProfile);
						detail.setTime(itemTime);
						detail.setItem(itemTemp);
					}
					studentinfo = it.next();
					if (studentinfo != null) {
						// The student sent is a reduced copy holding the id, identification number
						// and photo, with its own id as the exclude list.
						Student student = new Student();
						student.setId(studentinfo.getId());
						student.setIdentificationNumber(studentinfo.getIdentificationNumber());
						student.setPhoto(studentinfo.getPhoto());
						rc.setStudent(student);
						List<String> excludeIds = new ArrayList<String>();
						excludeIds.add(student.getId());
						student.setExcludeIds(excludeIds);
					}
					// The reserve time (current time) and the plan date are set only when dateTime
					// is not blank.
					if (StringUtils.isNotBlank(dateTime)) {
						rc.setReserveTime(DateUtils.getCurrentDateTime());
						detail.setDate(dateTime);
					}
					rc.setPlan(detail);
					rc.setType(ReserveType.Passive);
					list.add(rc);
				}
			}
			Map<String, String> params = new HashMap<String, String>(16);
			params.put("action", "insert");
			// Request id 50 with action "insert"; onCallbackFromThread handles the response by
			// that action.
			ApiRequest.executeInBackground(this, this, 50, false, list, params);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCallbackFromThread(int requestId, Map<String, String> param, PageResult result) {
		if (requestId == 17) {
			if (isRefresh) {
				isRefresh = false;
				studentList.clear();
			}
			dataSize = result.getTotalCount();
			List<Student> tempList = (List<Student>) result.getItems();
			// 去掉需要排除的学员
			if (excludeIds != null) {
				// For each excluded id, the first matching student on the page is removed and
				// dataSize is decremented. The break ends the inner loop right after the removal.
				// For example, a total of 35 with one excluded student on the page gives 34.
				for (String id : excludeIds) {
					for (Student studentInfo : tempList) {
						if (studentInfo.getId().equals(id)) {
							tempList.remove(studentInfo);
							dataSize--;
							break;
						}
					}
				}
			}
			studentList.addAll(tempList);
			myAdapter.notifyDataSetChanged();
			progressBar.setVisibility(View.GONE);
			// The footer stays visible while rows remain on the server.
			if (dataSize > studentList.size()) {
				studentsList.showFooter();
			} else {
				studentsList.hideFooter();
			}
			onLoad();
		} else if (requestId == 50) {
			String action = param.get("action");
			if ("insert".equals(action)) {
				// The insert succeeds when the first item starts with "OK": the app flag is set
				// and the screen closes. A shorter or different reply leaves the screen open.
				String str = (String) result.getItems().get(0);
				if (str.length() >= 2) {
					if ("OK".equals(str.substring(0, 2))) {
						CoachApplication.getInstance().setReservationsAdded(true);
						this.finish();
					}
				}
			} else if ("query".equals(action)) {
				if (isRefresh) {
					isRefresh = false;
					studentList.clear();
					queryRows = 0;
				}
				List<ReserveRecord> tempList = result.getItems();
				dataSize = result.getTotalCount();
				queryRows += tempList.size();
				// Deduplicates by student id within this page only, so the HashMap order replaces
				// the server order. For example, 10 records for 6 students add 6 rows while
				// queryRows grows by 10.
				Map<String, Student> tempStudents = new HashMap<String, Student>(16);
				// An empty result shows a toast instead of rows.
				if (tempList.size() > 0) {
					for (ReserveRecord reserve : tempList) {
						tempStudents.put(reserve.getStudent().getId(), reserve.getStudent());
					}
					Iterator<String> it = tempStudents.keySet().iterator();
					while (it.hasNext()) {
						studentList.add(tempStudents.get(it.next()));
					}
				} else {
					ToastUtils.show(this, "没有预约过的学员！");
				}
				myAdapter.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
				onLoad();
				// The footer check compares against queryRows, not studentList size, because
				// deduplication leaves fewer rows than were fetched.
				if (dataSize > queryRows) {
					studentsList.showFooter();
				} else {
					studentsList.hideFooter();
				}
			}
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestId, Map<String, String> param, RequestException exception) {
		ToastUtils.show(this,
				(exception == null || !StringUtils.isNotEmpty(exception.getMessage())) ? "操作失败"
						: exception.getMessage());
		isRefresh = false;
		progressBar.setVisibility(View.GONE);
		onLoad();
	}

	@Override
	public void onRestart() {
		super.onRestart();

	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
