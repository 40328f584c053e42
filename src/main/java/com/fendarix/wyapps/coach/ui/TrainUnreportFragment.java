/*
 * Shows a paged list of students for one of three subjects, chosen by the "index" argument (1, 2
 * or 3). That index picks both the audit item and the study-progress state range sent with each
 * request. onCreate asks for the first page before any view exists. Each tag 103 callback appends
 * the page, records the server total, caches that total in the application under TAG, and moves
 * startRow past the loaded rows. isRunning stops overlapping requests from pull-to-refresh and
 * load-more, and isRefresh makes the next result replace the list instead of extending it.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.exam.domain.AuditItem;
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
import unnamed.DateUtils;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;
import unnamed.ApiRequest;

/**
 * 培训未报名
 *
 */
public class TrainUnreportFragment extends BaseFragment implements ThreadCallback, XaListView.PullListener {
	/**
	 * Serves as the log tag and also as the key under which the total count is cached in the
	 * application.
	 */
	private static final String TAG = TrainUnreportFragment.class.getSimpleName();

	private XaListView listView;
	private TrainAuditAdapter adapter;
	/**
	 * The adapter gets this same list instance, so clearing or appending here shows up after
	 * notifyDataSetChanged.
	 */
	private List<AuditStudentItem> examAuditItemList = new ArrayList<AuditStudentItem>();
	/**
	 * Set by onRefresh and onLoadMore before a request and cleared only in onLoad, so a second
	 * pull cannot start while one is pending.
	 */
	private boolean isRunning;
	private ProgressBar mProgressBar;
	private CoachApplication coachApplication;

	/**
	 * Total row count reported by the last successful result; comparing it with the list size
	 * decides whether more pages exist.
	 */
	private int dataSize = 0;
	private static final String PAGE_SIZE = "20";
	/**
	 * One-based row where the next page starts; after each result it becomes list size + 1, so 20
	 * loaded rows give 21.
	 */
	private int startRow = 1;
	/**
	 * Makes the next tag 103 callback clear the list before adding the page.
	 */
	private boolean isRefresh = false;
	/**
	 * Expected to be 1, 2 or 3; any other value leaves auditItem null and the summary state range
	 * unset.
	 */
	private int index;

	private LayoutInflater mInflater;
	private View view;
	private TextView totalCount = null;
	private AuditItem auditItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments bundle that newInstance sets.
		index = getArguments().getInt("index");

		if (index == 1) {// 一科
			auditItem = AuditItem.YGK1;
		} else if (index == 2) {// 二科
			auditItem = AuditItem.YGK2;
		} else if (index == 3) {// 三科
			auditItem = AuditItem.YGK3;
		}
		coachApplication = (CoachApplication) getActivity().getApplication();
		// The first page is requested here, before onCreateView, with startRow still 1.
		loadData(startRow);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		view = mInflater.inflate(R.layout.activity_exam_audit_item, null);
		initView();
		return view;
	}

	private void initView() {
		listView = (XaListView) view.findViewById(R.id.exam_audit_item_listview);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setCacheColorHint(0);
		adapter = new TrainAuditAdapter(getActivity(), examAuditItemList);
		listView.setAdapter(adapter);
		totalCount = (TextView) view.findViewById(R.id.tv_totle_counts);
		// Shows the total stored by an earlier callback, so a recreated view has a count before
		// the new result arrives.
		int totalNum = coachApplication.getIntValue(TAG);
		totalCount.setText("总数：" + totalNum);
		// The spinner is shown only while no rows are loaded, for example before the first page
		// arrives.
		if (examAuditItemList.size() == 0) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载考试报名申请列表的网络数据
	 */
	private void loadData(int startRow) {
		// The request body carries audit type YG with the subject's audit item, plus a student
		// whose summary holds the state range to filter on.
		AuditStudentItem auditStudentItem = new AuditStudentItem();

		AuditInfo auditInfo = new AuditInfo();
		auditInfo.setAuditType(AuditType.YG);
		auditInfo.setAuditItem(auditItem);
		auditStudentItem.setAudit(auditInfo);

		Student student = new Student();
		StudentRecord summary = new StudentRecord();
		if (index == 1) {// 未报名一科
			summary.setStateFrom(StudyProgress.ZLSL.getCode());
			summary.setStateTo(StudyProgress.K1.getCode());
		} else if (index == 2) {// 没考二科
			summary.setStateFrom(StudyProgress.K2.getCode());
			summary.setStateTo(StudyProgress.K2.getCode());
		} else if (index == 3) {// 没考三科
			summary.setStateFrom(StudyProgress.K2.getCode());
			summary.setStateTo(StudyProgress.K3.getCode());
		}

		student.setSummary(summary);
		auditStudentItem.setStudent(student);

		// Paging parameters go as strings; startRow comes from the argument, not the field.
		HashMap<String, String> reqParams = new HashMap<String, String>(16);
		reqParams.put("startRow", startRow + "");
		reqParams.put("pageSize", PAGE_SIZE);
		reqParams.put("action", "query");
		// Tag 103 is how onCallbackFromThread and the fail callback recognise this query's result.
		ApiRequest.executeInBackground(getActivity(), this, 103, false, auditStudentItem, reqParams);
	}

	/**
	 * Storing index in the arguments bundle lets onCreate read it again whenever the fragment is
	 * recreated.
	 */
	public static TrainUnreportFragment newInstance(int index) {
		TrainUnreportFragment trainUnreportFragment = new TrainUnreportFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		trainUnreportFragment.setArguments(args);
		return trainUnreportFragment;
	}

	/**
	 * 重写父类方法
	 */
	@Override
	public void onRefresh() {
		// isRunning is set before loadData, and startRow goes back to 1 so the refreshed result
		// replaces the list from the first row.
		if (!isRunning) {
			isRunning = true;
			startRow = 1;
			loadData(startRow);
			isRefresh = true;
		}
	}

	/**
	 * Ends both pull animations and releases isRunning. It is called after a result, after a
	 * failure, and when no more data exists.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		isRunning = false;
		listView.setRefreshTime(DateUtils.getCurrentTime());
	}

	/**
	 * 重写父类方法
	 */
	@Override
	public void onLoadMore() {
		// Another page is fetched only while the total exceeds the loaded rows: with a total of 45
		// and 40 loaded, the request starts at row 41; with 40 of 40 loaded, the footer shows no
		// more data.
		if (dataSize > examAuditItemList.size()) {
			if (!isRunning) {
				isRunning = true;
				loadData(startRow);
			}
		} else {
			onLoad();
			listView.showNoMoreData();
		}
	}

	/**
	 * 重写父类方法
	 */
	@Override
	public void onCallbackFromThread(int tag, Map<String, String> requestParams, PageResult result) {
		// Only the list query's tag is handled; results with other tags are ignored.
		if (tag == 103) {// 查询审核列表
			if (isRefresh) {
				examAuditItemList.clear();
				isRefresh = false;
			}
			// The page is appended after any refresh clear, so a refresh ends up holding just the
			// first page.
			examAuditItemList.addAll(result.getItems());
			dataSize = result.getTotalCount();
			if (dataSize > examAuditItemList.size()) {
				listView.showLoadMore();
			} else {
				listView.showNoMoreData();
			}
			// Caching the total lets initView show it if the view is recreated later.
			coachApplication.putIntMap(TAG, dataSize);
			totalCount.setText("总数：" + dataSize);
			adapter.notifyDataSetChanged();
			onLoad();
			// Computed after the append, so it points just past the last loaded row.
			startRow = examAuditItemList.size() + 1;

			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 重写父类方法
	 */
	@Override
	public void onCallbackFromThreadWithFail(int tag, Map<String, String> requestParams, RequestException exception) {
		// Uses the exception's message when it is present and not empty, and the generic text
		// otherwise.
		ToastUtils.show(getActivity(), (exception != null && StringUtils.isNotEmpty(exception.getMessage())) ? exception.getMessage() : "操作失败");
		// isRunning is reset here as well, so a later refresh or load-more can run after a
		// failure.
		onLoad();
		mProgressBar.setVisibility(View.GONE); // 刷新失败，也要隐藏刷新符
	}

	/**
	 * Keeps the six text views of one row so that a recycled row skips its findViewById lookups.
	 */
	public class ViewHolder {
		public TextView textName = null; // 姓名
		public TextView textCoach = null; // 教练
		public TextView textAuditTime = null; // 申请时间
		public TextView textResult = null; // 审核状态
		public TextView textReserveTime = null; // 预约考试日期
		public TextView textPassTime = null; // 考试日期

	}

	public class TrainAuditAdapter extends BaseAdapter {
		public Context context;
		public List<AuditStudentItem> items;
		/**
		 * A single field that each getView call reassigns to the holder of the row being bound.
		 */
		public ViewHolder holder;

		public TrainAuditAdapter(Context context, List<AuditStudentItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated and its views looked up. A recycled row reuses its holder and
			// blanks all six texts, so values from an earlier item don't remain when this item
			// lacks a field.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_train_audit_item, null);

				holder.textName = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text01);
				holder.textCoach = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text02);
				holder.textAuditTime = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text03);
				holder.textResult = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text04);

				holder.textReserveTime = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text05);
				holder.textPassTime = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text06);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.textName.setText("");
				holder.textCoach.setText("");
				holder.textAuditTime.setText("");
				holder.textResult.setText("");
				holder.textReserveTime.setText("");
				holder.textPassTime.setText("");
			}

			// Odd and even positions get different backgrounds, which alternates the row colours.
			if (position % 2 == 1) {
				convertView.setBackgroundColor(Color.parseColor("#E9E7E8"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}

			// 1.学员姓名
			Student student = items.get(position).getStudent();
			if (student != null) {
				// The name is underlined through HTML, and the student is stored as the view's tag
				// so the click handler can read it back.
				holder.textName.setText(Html.fromHtml("<u>" + student.getName() + "</u>"));
				holder.textName.setTag(student);
				holder.textName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Student student = (Student) v.getTag();
						if (student == null) {
							Logger.logError(TrainUnreportFragment.getLogTag(), RequestException.run(new NullPointerException("没有找到对应的学员信息")));
							return;
						}
						// The student is set as the application's current node before
						// StudentInfoActivity opens with the name as an extra.
						TrainUnreportFragment.getCoachApplication(TrainUnreportFragment.this).setCurrentNode(student);
						Intent infoIntent = new Intent(getActivity(), StudentInfoActivity.class);
						infoIntent.putExtra("studentName", student.getName());
						startActivity(infoIntent);
					}
				});

				if (student.getSummary() == null) {
				} else {
					if (student.getSummary().getCoach() != null) {
						holder.textCoach.setText(student.getSummary().getCoach().getName());
					}
				}
			}

			// 3.申请时间
			if (items.get(position).getAudit() != null) {
				if (items.get(position).getAudit().getAuditTime() != null) {
					// Dates are shown from character index 5 on, and only when longer than 5, so a
					// 10-character value shows its last 5 characters.
					if (items.get(position).getAudit().getAuditTime().length() > 5) {
						holder.textAuditTime.setText(items.get(position).getAudit().getAuditTime().substring(5));
					}
				}
			}

			// 4.审核结果
			if (items.get(position).getAuditResult() != null) {
				holder.textResult.setText(items.get(position).getAuditResult().getDesc());
			}

			// The fragment's index picks which subject's reservation and exam fields fill columns
			// 5 and 6.
			int accordNum = getIndex(TrainUnreportFragment.this);

			switch (accordNum) {
			case 1:// 一科
					// 5.预约日期
				if (student == null || student.getSummary() == null) {
				} else {
					if (student.getSummary().getSubject1ExamReserveTime() != null) {
						if (student.getSummary().getSubject1ExamReserveTime().length() > 5) {
							holder.textReserveTime.setText(student.getSummary().getSubject1ExamReserveTime().substring(5));
						}
					}
				}

				// 6.考试日期
				if (student != null && student.getSummary() != null) {
					// When the state code is at or below K1, the latest exam time is shown;
					// otherwise the subject 1 pass time is shown.
					if (StudyProgress.K1.getCode() >= student.getSummary().getState()) {
						// A student who has not been examined yet has no latest exam time to show.
						if (student.getSummary().getLatelyExamTime() != null
								&& student.getSummary().getLatelyExamTime().length() > 5) {
							holder.textPassTime.setText(student.getSummary().getLatelyExamTime().substring(5));
						}
					} else {
						if (student.getSummary().getSubject1ExamPassTime().length() > 5) {
							holder.textPassTime.setText(student.getSummary().getSubject1ExamPassTime().substring(5));
						}
					}
				}
				break;

			case 2:// 二科
					// 5.预约日期
				if (student == null || student.getSummary() == null) {
				} else {
					if (student.getSummary().getSubject2ExamReserveTime() != null) {
						if (student.getSummary().getSubject2ExamReserveTime().length() > 5) {
							holder.textReserveTime.setText(student.getSummary().getSubject2ExamReserveTime().substring(5));
						}
					}
				}

				// 6.考试日期
				if (student != null && student.getSummary() != null) {
					// At exactly the K2 state, the latest exam time is shown unless it equals the
					// subject 1 pass time, which leaves the column blank; any other state shows
					// the subject 2 pass time.
					if (StudyProgress.K2.getCode() == student.getSummary().getState()) {
						if (student.getSummary().getLatelyExamTime()
								.equals(student.getSummary().getSubject1ExamPassTime())) {
						} else {
							if (student.getSummary().getLatelyExamTime().length() > 5) {
								holder.textPassTime.setText(student.getSummary().getLatelyExamTime().substring(5));
							}
						}
					} else {
						if (student.getSummary().getSubject2ExamPassTime().length() > 5) {
							holder.textPassTime.setText(student.getSummary().getSubject2ExamPassTime().substring(5));
						}
					}
				}

				break;

			case 3:// 三科
					// 5.预约日期
				if (student == null || student.getSummary() == null) {
				} else {
					if (student.getSummary().getSubject3ExamReserveTime() != null) {
						if (student.getSummary().getSubject3ExamReserveTime().length() > 5) {
							holder.textReserveTime.setText(student.getSummary().getSubject3ExamReserveTime().substring(5));
						}
					}
				}

				// 6.考试日期
				if (student != null && student.getSummary() != null) {
					// Same rule as subject 2, shifted up one step: at the K3 state the latest exam
					// time is shown unless it equals the subject 2 pass time, and otherwise the
					// subject 3 pass time is shown.
					if (StudyProgress.K3.getCode() == student.getSummary().getState()) {
						if (student.getSummary().getLatelyExamTime()
								.equals(student.getSummary().getSubject2ExamPassTime())) {
						} else {
							if (student.getSummary().getLatelyExamTime().length() > 5) {
								holder.textPassTime.setText(student.getSummary().getLatelyExamTime().substring(5));
							}
						}
					} else {
						if (student.getSummary().getSubject3ExamPassTime() != null
								&& student.getSummary().getSubject3ExamPassTime().length() > 5) {
							holder.textPassTime.setText(student.getSummary().getSubject3ExamPassTime().substring(5));
						}
					}
				}

				break;
			}

			return convertView;
		}
	}

	/**
	 * These static accessors let the adapter and click listener reach the fragment's fields
	 * through an explicit instance.
	 */
	public static CoachApplication getCoachApplication(TrainUnreportFragment instance) {
		return instance.coachApplication;
	}

	public static int getIndex(TrainUnreportFragment instance) {
		return instance.index;
	}

	public static String getLogTag() {
		return TAG;
	}
}
