/*
 * Shows a paged, searchable list of exam audit records of type KB and a popup with one record's
 * details. loadExamAuditData turns the current search fields into a query item and sends it in the
 * background under request code 103. onCallbackFromThread appends each returned page to
 * examAuditItemList, which AuditListAdapter renders, and uses the total count to switch load-more
 * on or off. Pull-to-refresh, load-more and a new search from AuditDetailSearchActivity all go
 * through the same loader; isRunning and isRefresh tell the callback whether a request is pending
 * and whether to replace the list. Tapping a row opens a popup built by showPopup, and checkClick
 * keeps it to one popup at a time.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.base.AuditResult;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.exam.domain.AuditType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AuditInfo;
import unnamed.AuditStudentItem;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.DictionaryCache;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.ThreadCallback;

/**
 * 考试审核信息详情
 */
@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class AuditDetailFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {
	// Also the key under which each response's total count is stored in the application.
	private final String TAG = AuditDetailFragment.class.getSimpleName();
	// Page size, sent as a string request parameter; load-more asks for the page that starts one
	// row after the rows already held.
	private static final String PAGE_SIZE = "15";

	private View view;
	private CoachApplication coachApplication;
	private Student student;
	private ProgressBar mProgress;
	private XaListView detailList;
	private AuditListAdapter adapter;

	// Set by onRefresh so the next successful response empties the list before adding page 1;
	// cleared by that response or by a failure.
	private boolean isRefresh;// 是否刷新数据标识
	private boolean isRunning;// 是否正在加载标识
	// Set when a row opens the popup so further taps are ignored; cleared when the popup closes
	// and on resume.
	private boolean checkClick;// 是否点击了弹窗标识

	// Shared with AuditListAdapter by reference, so clearing or appending here changes what the
	// list shows after notifyDataSetChanged.
	private List<AuditStudentItem> examAuditItemList = new ArrayList<AuditStudentItem>();
	// Total row count from the last response; load-more stays enabled only while it exceeds the
	// rows held.
	private int dataSize = 0;
	/** 搜索条件 **/
	private String name;
	// Search fields are filled from the search screen's result in onActivityResult and read by
	// each loadExamAuditData call, so refresh and load-more keep the last search.
	private String phone;
	private String idNumber;
	private String coach;
	private String timeBegin;
	private String timeEnding;
	private String auditBegin;
	private String auditEnding;
	private String stateFrom;
	private String stateTo;
	private String ground;
	private String examSchool;
	private String result;

	// Row labels of the detail popup, in the same order showPopup adds values; index 0 is the name
	// row that opens the student screen and index 10 is the audit result row that gets colored.
	private String[] title = { "姓名：", "学员编号：", "报名时间：", "报名点：", "报名渠道：", "教练：", "申请准驾车型：", "学员状态：", "审核类型：", "审核项目：", "审核结果：",
			"审核时间：", "送审人：", "送审时间：" };

	/**
	 * int 型的审核结果
	 */
	private int passCode = 30;
	// Result codes compared with AuditResult codes in AuditListAdapter to pick the text color; any
	// other code shows red.
	private int auditingCode = 20;
	private int pendingCode = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the account list used to resolve a coach name, the shared current student and
		// the stored total count.
		coachApplication = (CoachApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_audit_detail_layout, null);
		initView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets rows open a popup again after returning from another screen.
		checkClick = false;
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		mProgress = (ProgressBar) view.findViewById(R.id.progressbar);
		detailList = (XaListView) view.findViewById(R.id.exam_detail_list);

		view.findViewById(R.id.exam_detail_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		view.findViewById(R.id.search).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AuditDetailSearchActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		detailList.setPullLoadEnable(true);
		detailList.setCacheColorHint(0);
		detailList.setXListViewListener(this);

		// Starts the first page request; the response arrives later through onCallbackFromThread.
		loadExamAuditData(1);

		adapter = new AuditListAdapter(getActivity(), examAuditItemList);

		// Runs before that response arrives, so it tests whatever dataSize and the list held until
		// now; onCallbackFromThread repeats the test with the new total.
		if (dataSize > examAuditItemList.size()) {
			detailList.enableLoadMore();
		} else {
			detailList.disableLoadMore();
		}
		detailList.setAdapter(adapter);
		detailList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps while a popup is open; the click position is one ahead of the data
				// index, so it is reduced by one before lookup.
				if (!checkClick) {
					checkClick = true;
					AuditStudentItem item = examAuditItemList.get(position - 1);
					// Kept in the field so the popup's name row can make it the application's
					// current node.
					student = item.getStudent();
					showPopup(view, item);
				}
			}
		});
	}

	/**
	 * 加载数据
	 *
	 * @param startRow
	 */
	private void loadExamAuditData(int startRow) {
		// Builds the query object: student filters go on a new Student with an empty StudentRecord
		// summary, audit filters on an AuditInfo, and coach and result on the item itself. Each
		// filter is set only when its field is non-empty (name, phone, ID number, audit times,
		// result) or non-blank (the rest).
		AuditStudentItem item = new AuditStudentItem();
		AuditInfo auditInfo = new AuditInfo();

		Student student = new Student();

		StudentRecord studentRecord = new StudentRecord();

		student.setSummary(studentRecord);

		if (StringUtils.isNotEmpty(name)) {
			student.setName(name);
		}

		if (StringUtils.isNotEmpty(phone)) {
			student.setPhone(phone);
		}

		if (StringUtils.isNotEmpty(idNumber)) {
			student.setIdentificationNumber(idNumber);
		}

		// The coach name is matched against the application's account list; the first staff with
		// that exact name supplies only its id, and a name that matches no one adds no coach
		// filter.
		if (StringUtils.isNotBlank(coach)) {
			List<StaffProfile> coachList = coachApplication.getAccountList();
			for (StaffProfile staff : coachList) {
				if (coach.equals(staff.getName())) {
					StaffProfile profile = new StaffProfile();
					profile.setId(staff.getId());
					item.setCoach(profile);
					break;
				}
			}
		}

		if (StringUtils.isNotBlank(timeBegin)) {
			student.setEnterTime(timeBegin);
		}

		if (StringUtils.isNotBlank(timeEnding)) {
			student.setEnterTime2(timeEnding);
		}

		// Progress names from the search screen are turned into their codes; both bounds go on the
		// summary created above.
		if (StringUtils.isNotBlank(stateFrom)) {
			student.getSummary().setStateFrom(StudyProgress.getStudyProgress(stateFrom).getCode());
		}

		if (StringUtils.isNotBlank(stateTo)) {
			student.getSummary().setStateTo(StudyProgress.getStudyProgress(stateTo).getCode());
		}

		// Ground and exam school names are looked up in the dictionary cache.
		if (StringUtils.isNotBlank(ground)) {
			student.setCoachingGrid(DictionaryCache.findByName(ground));
		}

		if (StringUtils.isNotBlank(examSchool)) {
			auditInfo.setSchool(DictionaryCache.findByName(examSchool));
		}

		if (StringUtils.isNotEmpty(auditBegin)) {
			auditInfo.setAuditTime(auditBegin);
		}

		if (StringUtils.isNotEmpty(auditEnding)) {
			auditInfo.setAuditTime2(auditEnding);
		}

		if (StringUtils.isNotEmpty(result)) {
			item.setAuditResult(AuditResult.getProgress(result));
		}

		// Every query is limited to audits of type KB, whatever the search holds.
		auditInfo.setAuditType(AuditType.KB);

		item.setAudit(auditInfo);
		item.setStudent(student);
		Map<String, String> params = new HashMap<String, String>(16);
		// startRow is 1-based: the first page uses 1 and load-more uses the count held plus one,
		// e.g. 16 after a first page of 15 rows.
		params.put("startRow", startRow + "");
		params.put("pageSize", PAGE_SIZE);
		params.put("action", "query");
		// Request code 103 is the only code onCallbackFromThread handles; the response comes back
		// through this fragment's callbacks.
		ApiRequest.executeInBackground(getActivity(), this, 103, false, item, params);
	}

	// Ends the refresh and load-more indicators and clears isRunning; called after every response,
	// success or failure, and when load-more has nothing left.
	private void onLoad() {
		detailList.stopRefresh();
		detailList.stopLoadMore();
		isRunning = false;
		detailList.setRefreshTime(DateUtils.getCurrentTime());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the search screen started from the search button; only result code 2
		// carries new search fields, any other result keeps the current search.
		if (requestCode == 1 && resultCode == 2) {
			name = data.getStringExtra("name");
			phone = data.getStringExtra("phone");
			idNumber = data.getStringExtra("idNumber");
			coach = data.getStringExtra("coach");
			timeBegin = data.getStringExtra("time_begin");
			timeEnding = data.getStringExtra("time_ending");
			auditBegin = data.getStringExtra("audit_begin");
			auditEnding = data.getStringExtra("audit_ending");
			stateFrom = data.getStringExtra("state_from");
			stateTo = data.getStringExtra("state_to");
			result = data.getStringExtra("result");
			ground = data.getStringExtra("ground");
			examSchool = data.getStringExtra("exam_school");

			// The list is emptied here rather than through isRefresh, so the new first page is
			// simply appended to an empty list.
			examAuditItemList.clear();

			mProgress.setVisibility(View.VISIBLE);

			detailList.disableLoadMore();

			loadExamAuditData(1);

			// Shows the emptied list right away while the new request runs.
			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * adapter
	 *
	 */
	public class AuditListAdapter extends BaseAdapter {
		public Context context;
		public List<AuditStudentItem> items;
		/**
		 * One holder field reused by each getView call; it only refers to the row being bound at
		 * that moment.
		 */
		public AuditViewHolder holder;

		public AuditListAdapter(Context context, List<AuditStudentItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_detail_audit_item, null);
				holder = new AuditViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text01);
				holder.timeView = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text02);
				holder.coachView = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text03);
				holder.schoolView = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text04);
				holder.oweFeeView = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text05);
				holder.resultView = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text06);
				convertView.setTag(holder);
			} else {
				// Recycled rows keep text from their previous item, so every field is cleared
				// before binding.
				holder = (AuditViewHolder) convertView.getTag();
				holder.nameView.setText(null);
				holder.timeView.setText(null);
				holder.coachView.setText(null);
				holder.schoolView.setText(null);
				holder.oweFeeView.setText(null);
				holder.resultView.setText(null);
			}

			if (items != null && items.get(position) != null) {
				final AuditStudentItem item = items.get(position);
				if (item.getStudent() != null) {
					if (item.getStudent().getName() != null) {
						holder.nameView.setText(item.getStudent().getName());
						// 下划线
						holder.nameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						holder.nameView.getPaint().setAntiAlias(true);
						// Opens the student screen with the row's student id and name after making
						// that student the application's current node.
						holder.nameView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								coachApplication.setCurrentNode(item.getStudent());
								Intent intent = new Intent(getActivity(), StudentInfoActivity.class);
								intent.putExtra("studentId", item.getStudent().getId());
								intent.putExtra("studentName", item.getStudent().getName());
								startActivity(intent);
							}
						});
					}

					if (item.getCoach() != null) {
						holder.coachView.setText(item.getCoach().getName());
						// Coach names longer than three characters are cut to the first three; the
						// school name below is cut the same way.
						if (item.getCoach().getName().length() > 3) {
							holder.coachView.setText(item.getCoach().getName().substring(0, 3));
						} else {
							holder.coachView.setText(item.getCoach().getName());
						}
					}

					if (item.getAudit() != null) {
						if (StringUtils.isNotBlank(item.getAudit().getAuditTime())) {
							// Shows characters 5 to 9 of the audit time; a non-blank value shorter
							// than 10 characters would make substring throw.
							holder.timeView.setText(item.getAudit().getAuditTime().substring(5, 10));
						}

						if (StringUtils.isNotEmpty(item.getAudit().getSchool())) {
							if (item.getAudit().getSchool().getName().length() > 3) {
								holder.schoolView.setText(item.getAudit().getSchool().getName().substring(0, 3));
							} else {
								holder.schoolView.setText(item.getAudit().getSchool().getName());
							}
						}
					}

					// Assumes every returned student has a summary; a fee flag with code 1 is
					// shown in red, any other in black, using the flag's own description.
					if (item.getStudent().getSummary().getIsOweFee() != null) {
						if (item.getStudent().getSummary().getIsOweFee().getCode() == 1) {
							holder.oweFeeView.setTextColor(Color.RED);
						} else {
							holder.oweFeeView.setTextColor(Color.BLACK);
						}
						holder.oweFeeView.setText(item.getStudent().getSummary().getIsOweFee().getDesc());
					}

				}

				if (item.getAuditResult() != null) {
					holder.resultView.setText(item.getAuditResult().getDesc());
					// Pass and auditing results get their own colors, pending black, and any other
					// result code red.
					if (item.getAuditResult().getCode() == passCode) {
						holder.resultView.setTextColor(Color.parseColor("#3CB371"));
					} else if (item.getAuditResult().getCode() == auditingCode) {
						holder.resultView.setTextColor(Color.parseColor("#FFBA5B"));
					} else if (item.getAuditResult().getCode() == pendingCode) {
						holder.resultView.setTextColor(Color.BLACK);
					} else {
						holder.resultView.setTextColor(Color.RED);
					}
				}
			}
			return convertView;
		}
	}

	// Caches the six text views of one list row, stored as the row view's tag.
	public final class AuditViewHolder {
		public TextView nameView = null;
		public TextView timeView = null;
		public TextView coachView = null;
		public TextView schoolView = null;
		public TextView oweFeeView = null;
		public TextView resultView = null;
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page only while the total exceeds the rows held and no request is
		// pending; when all rows are held it only closes the footer, and a pull during a pending
		// request does nothing.
		if (dataSize > examAuditItemList.size()) {
			if (!isRunning) {
				isRunning = true;
				loadExamAuditData(examAuditItemList.size() + 1);
			}
		} else {
			onLoad();
		}
	}

	@Override
	public void onRefresh() {
		// isRunning stops overlapping requests. onLoad clears it after each response.
		if (!isRunning) {
			isRunning = true;
			loadExamAuditData(1);
			// Tells the response to this request to replace the list instead of appending to it.
			isRefresh = true;
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params, RequestException e) {
		// A failed request leaves the list as it was and only resets the loading state.
		mProgress.setVisibility(View.GONE);
		isRefresh = false;
		onLoad();
	}

	@Override
	public void onCallbackFromThread(int requestCode, Map<String, String> params, PageResult result) {
		if (requestCode == 103) {
			// A refresh empties the list only once its first page has arrived, so old rows stay
			// visible until then.
			if (isRefresh) {
				examAuditItemList.clear();
				isRefresh = false;
			}

			@SuppressWarnings("unchecked")
			List<AuditStudentItem> auditList = (List<AuditStudentItem>) result.getItems();
			examAuditItemList.addAll(auditList);

			// The server's total drives load-more: with a total of 40, pages start at rows 1, 16
			// and 31, and once 40 rows are held load-more is disabled.
			dataSize = result.getTotalCount();

			coachApplication.putIntMap(TAG, result.getTotalCount());

			mProgress.setVisibility(View.GONE);

			adapter.notifyDataSetChanged();

			if (examAuditItemList.size() == 0) {
				detailList.disableLoadMore();
			}

			if (dataSize > examAuditItemList.size()) {
				detailList.enableLoadMore();
			} else {
				detailList.disableLoadMore();
			}
			onLoad();
		}
	}

	/**
	 * 设置背景透明度
	 */
	private void darkenBackground(Float bgcolor) {
		// Sets the whole activity window's alpha: 0.5 while the popup is open, back to 1.0 when it
		// closes.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgcolor;
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * popupWindow 显示详细信息列表
	 * 
	 * @param item
	 * @param parent
	 */
	public void showPopup(View parent, AuditStudentItem item) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(R.layout.student_dropout_detail, null);
		// Matches parent width and wraps content height; the last argument makes the popup
		// focusable.
		final PopupWindow popupWindow = new PopupWindow(layout, android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT, true);
		darkenBackground(0.5f);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		ImageView cancle = (ImageView) layout.findViewById(R.id.cancle);
		// Holds the popup values in title order; inside this method this local list hides the
		// list-view field of the same name.
		List<String> detailList = new ArrayList<String>();

		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// With a student the list gets 15 values: 5 student fields, 3 summary fields and 7 audit
		// values ending with the student id, using an empty string for each missing value so every
		// value keeps its title's index. Without a student it stays empty.
		if (item.getStudent() != null) {
			Student student = item.getStudent();
			if (StringUtils.isNotEmpty(student.getName())) {
				detailList.add(student.getName());
			} else {
				detailList.add("");
			}
			if (StringUtils.isNotEmpty(student.getNumber())) {
				detailList.add(student.getNumber());
			} else {
				detailList.add("");
			}
			if (StringUtils.isNotEmpty(student.getEnterTime())) {
				detailList.add(student.getEnterTime());
			} else {
				detailList.add("");
			}
			if (StringUtils.isNotEmpty(student.getRegPoint())) {
				detailList.add(student.getRegPoint().getName());
			} else {
				detailList.add("");
			}
			if (StringUtils.isNotEmpty(student.getChannel())) {
				detailList.add(student.getChannel().getName());
			} else {
				detailList.add("");
			}

			if (StringUtils.isNotEmpty(student.getSummary())) {
				StudentRecord studentRecord = student.getSummary();
				if (StringUtils.isNotEmpty(studentRecord.getCoach())) {
					detailList.add(studentRecord.getCoach().getName());
				} else {
					detailList.add("");
				}

				if (StringUtils.isNotEmpty(student.getApplyAllowDriveCarType())) {
					detailList.add(student.getApplyAllowDriveCarType().getDesc());
				} else {
					detailList.add("");
				}

				if (StringUtils.isNotEmpty(studentRecord.getState())) {
					detailList.add(StudyProgress.getProgress(studentRecord.getState()).getDesc());
				} else {
					detailList.add("");
				}
			} else {
				// Three blanks fill the coach, car type and state slots so later values stay
				// aligned with title.
				for (int i = 0; i < 3; i++) {
					detailList.add("");
				}
			}

			if (StringUtils.isNotEmpty(item.getAudit())) {
				AuditInfo auditInfo = item.getAudit();
				if (StringUtils.isNotEmpty(auditInfo.getAuditType())) {
					detailList.add(auditInfo.getAuditType().getDesc());
				} else {
					detailList.add("");
				}

				if (StringUtils.isNotEmpty(auditInfo.getAuditItem())) {
					detailList.add(auditInfo.getAuditItem().getDesc());
				} else {
					detailList.add("");
				}

				if (StringUtils.isNotEmpty(item.getAuditResult())) {
					detailList.add(item.getAuditResult().getDesc());
				} else {
					detailList.add("");
				}

				if (StringUtils.isNotEmpty(auditInfo.getAuditTime())) {
					detailList.add(auditInfo.getAuditTime());
				} else {
					detailList.add("");
				}

				if (StringUtils.isNotEmpty(auditInfo.getSender())) {
					detailList.add(auditInfo.getSender());
				} else {
					detailList.add("");
				}

				if (StringUtils.isNotEmpty(auditInfo.getSendTime())) {
					detailList.add(auditInfo.getSendTime());
				} else {
					detailList.add("");
				}

				// The student id is added after the 14 titled values; it gets no row of its own
				// and is read back by the name row's click.
				if (StringUtils.isNotEmpty(student.getId())) {
					detailList.add(student.getId());
				} else {
					detailList.add("");
				}
			} else {
				// Six blanks for the audit values, then the id, so the list has the same length as
				// in the branch above.
				for (int i = 0; i < 6; i++) {
					detailList.add("");
				}
				detailList.add(StringUtils.isNotEmpty(student.getId()) ? student.getId() : "");
			}
		}

		final ListView listview = (ListView) layout.findViewById(R.id.dropout_list);
		PopupDetailAdapter adapter = new PopupDetailAdapter(detailList);
		listview.setAdapter(adapter);
		Drawable drawable = getResources().getDrawable(R.drawable.shape_bg);
		popupWindow.setBackgroundDrawable(drawable);
		// Shown at the centre of the window holding the tapped row.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Closing the popup lets rows open it again and restores the window's alpha.
				checkClick = false;
				darkenBackground(1.0f);
			}
		});

		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup closes it; returning false leaves the event to the
				// popup's own handling.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return false;
				}
				return false;
			}
		});
	}

	// Binds the popup values to rows labeled from title.
	public class PopupDetailAdapter extends BaseAdapter {

		public List<String> items;
		public DetailViewHolder holder;

		public PopupDetailAdapter(List<String> item) {
			this.items = item;
		}

		@Override
		public int getCount() {
			// Rows come from title, so the popup shows one row per title even though the data list
			// holds one extra entry; an item without a student has no entries and shows no rows.
			return Math.min(title.length, items.size());
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dropout_detail_item, null);
				holder = new DetailViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (DetailViewHolder) convertView.getTag();
				holder.titleView.setText("");
				holder.textView.setText("");
			}

			// The row position is stored on the text view and read back as flag to choose how the
			// value is styled.
			holder.textView.setTag(position);

			// 标题
			holder.titleView.setText(title[position]);
			holder.textView.setText(items.get(position));

			int flag = (Integer) holder.textView.getTag();
			// Row 10 is the audit result; its color comes from comparing the shown text with each
			// result's description.
			if (flag == 10) {
				holder.textView.setClickable(false);
				if (items.get(position).equals(AuditResult.Pass.getDesc())) {
					holder.textView.setTextColor(Color.parseColor("#3CB371"));
				} else if (items.get(position).equals(AuditResult.Auditing.getDesc())) {
					holder.textView.setTextColor(Color.parseColor("#FFBA5B"));
				} else if (items.get(position).equals(AuditResult.Pending.getDesc())) {
					holder.textView.setTextColor(Color.BLACK);
				} else {
					holder.textView.setTextColor(Color.RED);
				}
			} else if (flag == 0) {
				// Row 0, the name, is a link: its click sends the id kept as the last list entry
				// and the name at index 0 to the student screen, making the student saved at item
				// click the current node.
				holder.textView.setClickable(true);
				holder.textView.setTextColor(Color.parseColor("#0674D6"));
				holder.textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String id = items.get(items.size() - 1);
						coachApplication.setCurrentNode(student);
						String name = items.get(0);
						Intent intent = new Intent(getActivity(), StudentInfoActivity.class);
						intent.putExtra("studentId", id);
						intent.putExtra("studentName", name);
						startActivity(intent);
					}
				});

			} else {
				// Other rows are grey and not clickable, so a listener left from a recycled name
				// row does not fire.
				holder.textView.setClickable(false);
				holder.textView.setTextColor(Color.parseColor("#666666"));
			}
			return convertView;
		}
	}

	// Caches the label and value views of one popup row, stored as the row view's tag.
	public class DetailViewHolder {
		public TextView titleView;
		public TextView textView;
	}
}
