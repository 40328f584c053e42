/*
 * Shows a paged list of students' audit records for one exam stage, chosen by the "index" argument
 * (1, 2 or 3), and fetches pages of 20 rows in the background through ApiRequest. onCreate maps
 * the index to an AuditItem, and onCreateView builds the list and requests the first page. The
 * pull-to-refresh and load-more listeners then call loadData with a start row. Results come back
 * in onCallbackFromThread under callback code 103, which updates the shared list, the total and
 * the load-more state, and advances startRow. The isRunning flag keeps a new request from starting
 * while one is in flight, and the adapter draws each record into six text columns.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class TrainAuditItemFragment extends BaseFragment implements  ThreadCallback ,XaListView.PullListener{
	private static final String TAG = "TrainAuditItemFragment";
	private CoachApplication coachApplication;
	private Activity activity;
	private XaListView listView;

	/**
	 * Backing list for the adapter; it grows with each page and is cleared only when a refresh
	 * result arrives.
	 */
	private List<AuditStudentItem> examAuditItemList = new ArrayList<AuditStudentItem>();
	private int index;// 阶段：1 科目一，2 科目二，3 科目三
	private AuditItem auditItem;
	/**
	 * Sent as the pageSize parameter, so each request asks for up to this many rows.
	 */
	private static final String PAGE_SIZE = "20";
	/**
	 * Total row count reported by the last result; compared with the list size to decide whether
	 * more pages exist.
	 */
	private int dataSize = 0;
	/**
	 * 1-based row where the next page starts; after each result it becomes list size + 1, so 20
	 * loaded items give 21.
	 */
	private int startRow = 1;
	/**
	 * When true, the next result replaces the list instead of extending it.
	 */
	private boolean isRefresh = false;
	private AuditItemAdapter adapter;
	/**
	 * Set while a refresh or load-more request is in flight and cleared by onLoad, whether the
	 * request succeeds or fails.
	 */
	private boolean isRunning;
	private TextView totalCount = null;

	/**
	 * Connects the list to this fragment as its pull listener, attaches an empty adapter and
	 * requests the first page from row 1.
	 */
	private void initView(View rootView) {
		listView = (XaListView) rootView.findViewById(R.id.exam_audit_item_listview);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// 缓存背景色设为透明
		listView.setCacheColorHint(0);
		adapter = new AuditItemAdapter();
		listView.setAdapter(adapter);
		loadData(startRow);
		totalCount = (TextView) rootView.findViewById(R.id.tv_totle_counts);
	}

	/**
	 * Builds the query: audit type YG with this fragment's AuditItem, plus a student record whose
	 * stateFrom/stateTo range depends on index; any other index leaves the range unset. The
	 * request is asynchronous and answers through the callback methods.
	 */
	private void loadData(int startRow) {
		AuditStudentItem vo = new AuditStudentItem();
		AuditInfo auditInfo = new AuditInfo();
		auditInfo.setAuditType(AuditType.YG);
		auditInfo.setAuditItem(auditItem);
		vo.setAudit(auditInfo);
		Student student = new Student();
		StudentRecord studentRecord = new StudentRecord();
		if(index==1){
			studentRecord.setStateFrom(StudyProgress.ZLSL.getCode());
			studentRecord.setStateTo(StudyProgress.K1.getCode());
		}else if(index==2){
			studentRecord.setStateFrom(StudyProgress.K2.getCode());
			studentRecord.setStateTo(StudyProgress.K2.getCode());
		}else if(index == 3){
			studentRecord.setStateFrom(StudyProgress.K2.getCode());
			studentRecord.setStateTo(StudyProgress.K3.getCode());
		}
		student.setSummary(studentRecord);
		vo.setStudent(student);
		// Paging and action values travel alongside the query object.
		Map<String, String> otherParams = new HashMap<String, String>(16);
		otherParams.put("startRow", startRow + "");
		otherParams.put("pageSize", PAGE_SIZE);
		otherParams.put("action", "query");
		// Code 103 must match the code checked in onCallbackFromThread, or the result is ignored.
		ApiRequest.executeInBackground(getActivity(), this, 103, false, vo, otherParams);
	}

	/**
	 * Stores the page under "index", which onCreate reads back from getArguments(), so the
	 * fragment should be created through this method.
	 */
	public static TrainAuditItemFragment newInstance(int page) {
		TrainAuditItemFragment examAuditItemFragment = new TrainAuditItemFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", page);
		examAuditItemFragment.setArguments(bundle);
		return examAuditItemFragment;
	}

	/**
	 * Stops both pull indicators, releases isRunning and stamps the refresh time. It runs on
	 * success, on failure, and when load-more finds nothing left to fetch.
	 */
	private void onLoad() {
		listView.stopRefresh();// 停止刷新
		listView.stopLoadMore();// 停止加载
		isRunning = false;
		listView.setRefreshTime(DateUtils.getCurrentTime());
	}

	@Override
	public void onCallbackFromThread(int callbackCode, Map<String, String> otherParams, PageResult rtnObj) {
		if (callbackCode == 103) {
			// Clearing here rather than when the refresh starts keeps the old rows on screen until
			// the new page arrives.
			if(isRefresh){
				examAuditItemList.clear();
				isRefresh = false;
			}

            examAuditItemList.addAll(rtnObj.getItems());
			dataSize = rtnObj.getTotalCount();
			// With a total of 45 and 40 rows loaded, load-more stays on; with 45 of 45 it turns
			// off.
			if(dataSize >examAuditItemList.size()){
				listView.enableLoadMore();
			}else{
				listView.disableLoadMore();
			}

			totalCount.setText("总数：" + dataSize);
			adapter.notifyDataSetChanged();

			onLoad();
			// The next page begins just after the last loaded row.
			startRow = examAuditItemList.size()+1;
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int callbackCode, Map<String, String> otherParams, RequestException exp) {
		// Shows the exception's message, or a generic failure text when there is no exception or
		// its message is empty; the list is left as it was.
		ToastUtils.show(getActivity(), exp == null || !StringUtils.isNotEmpty(exp.getMessage()) ? "操作失败" : exp.getMessage());
		onLoad();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Indexes 1, 2 and 3 map to YGK1, YGK2 and YGK3; any other value leaves auditItem null.
		index = getArguments().getInt("index");
		if(index==1){
			auditItem = AuditItem.YGK1;
		}else if(index==2){
			auditItem = AuditItem.YGK2;
		}else if(index ==3){
			auditItem = AuditItem.YGK3;
		}
		activity = getActivity();
		// Kept so the row click listener can reach them through activityOf and appOf.
		coachApplication = (CoachApplication) activity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_exam_audit_item, null);
		initView(rootView);
		return rootView;
	}

	/**
	 * Reads directly from examAuditItemList, so calling notifyDataSetChanged after each list
	 * change is enough to redraw.
	 */
	public class AuditItemAdapter extends BaseAdapter {
		public ViewHolder holder = null;

		@Override
		public int getCount() {
			return examAuditItemList.size();
		}

		@Override
		public Object getItem(int position) {
            return examAuditItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows inflate the layout and cache their six text views in the view's tag.
			// Recycled rows reuse those views and blank all six, because the later steps set only
			// the columns whose data is present.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_exam_audit_item, null);
				holder.views[0] = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text01);
				holder.views[1] = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text02);
				holder.views[2] = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text03);
				holder.views[3] = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text04);
				holder.views[4] = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text05);
				holder.views[5] = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text06);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				for (TextView textview : holder.views) {
					textview.setText("");
				}
			}
			// Rows alternate in color: odd positions gray, even positions white.
			if (position % 2 == 1) {
				convertView.setBackgroundColor(Color.parseColor("#E9E7E8"));
			} else {
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
            Student student = examAuditItemList.get(position).getStudent();
			if (student != null) {
				// The name is underlined as a link. The student is stored in the view's tag, so
				// the listener reads the row's current student even after the view is recycled.
				holder.views[0].setText(Html.fromHtml("<u>" + student.getName() + "</u>"));
				holder.views[0].setTag(student);
				holder.views[0].setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						Student tempStudent = (Student) view.getTag();
						if(tempStudent==null){
							Logger.log(TAG, RequestException.run(new NullPointerException("没有找到对应的学员信息")));
						}else{
							// Makes the student the application's current node, then opens
							// StudentInfoActivity with the name as an extra.
							appOf(TrainAuditItemFragment.this).setCurrentNode(tempStudent);
							Intent intent = new Intent(activityOf(TrainAuditItemFragment.this), StudentInfoActivity.class);
							intent.putExtra("studentName", tempStudent.getName());
							startActivity(intent);
						}
					}
				});
				if(student.getSummary()!=null&&student.getSummary().getCoach()!=null){
					holder.views[1].setText(student.getSummary().getCoach().getName());
				}
			}
            // Shows the audit time without its first five characters; a value of five characters
            // or fewer leaves the column blank.
            if (examAuditItemList.get(position).getAudit() != null&& examAuditItemList.get(position).getAudit().getAuditTime() != null
                    && examAuditItemList.get(position).getAudit().getAuditTime().length() > 5) {
                holder.views[2].setText(examAuditItemList.get(position).getAudit().getAuditTime().substring(5));
            }
            if (examAuditItemList.get(position).getAuditResult() != null) {
                holder.views[3].setText(examAuditItemList.get(position).getAuditResult().getDesc());
            }
			// Columns five and six depend on the stage: the reserve time for that subject, then
			// either the latest exam time or a pass time, chosen by the student's state.
			switch (indexOf(TrainAuditItemFragment.this)) {
			case 1:
				if (student!=null&&student.getSummary()!=null&&student.getSummary().getSubject1ExamReserveTime() != null && student.getSummary().getSubject1ExamReserveTime().length() > 5) {
					holder.views[4].setText(student.getSummary().getSubject1ExamReserveTime().substring(5));
				}
				if (student!=null&&student.getSummary()!=null) {
					// For stage 1, a state code at or below K1 shows the latest exam time; a
					// higher code shows the subject 1 pass time.
					if(StudyProgress.K1.getCode()>=student.getSummary().getState().intValue()){
						if(student.getSummary().getLatelyExamTime() != null && student.getSummary().getLatelyExamTime().length() > 5){
							holder.views[5].setText(student.getSummary().getLatelyExamTime().substring(5));
						}
					}else{
						if (student.getSummary().getSubject1ExamPassTime().length() > 5) {
							holder.views[5].setText(student.getSummary().getSubject1ExamPassTime().substring(5));
						}
					}
				}
				break;
			case 2:
				if (student!=null&&student.getSummary()!=null&&student.getSummary().getSubject2ExamReserveTime() != null && student.getSummary().getSubject2ExamReserveTime().length() > 5) {
					holder.views[4].setText(student.getSummary().getSubject2ExamReserveTime().substring(5));
				}
				if (student!=null&&student.getSummary()!=null) {
					// For stage 2, the latest exam time is shown only when the state equals K2 and
					// that time differs from the subject 1 pass time; any other state shows the
					// subject 2 pass time.
					if(StudyProgress.K2.getCode()==student.getSummary().getState().intValue()){
						if(student.getSummary().getLatelyExamTime() != null && !student.getSummary().getLatelyExamTime().equals(student.getSummary().getSubject1ExamPassTime())&&student.getSummary().getLatelyExamTime().length() > 5){
							holder.views[5].setText(student.getSummary().getLatelyExamTime().substring(5));
						}
					}else{
						if(student.getSummary().getSubject2ExamPassTime().length() > 5){
							holder.views[5].setText(student.getSummary().getSubject2ExamPassTime().substring(5));
						}
					}
				}
				break;
			case 3:
				if (student!=null&&student.getSummary()!=null&&student.getSummary().getSubject3ExamReserveTime() != null && student.getSummary().getSubject3ExamReserveTime().length() > 5) {
					holder.views[4].setText(student.getSummary().getSubject3ExamReserveTime().substring(5));
				}
				if (student!=null&&student.getSummary()!=null) {
					// Stage 3 follows the same rule, using K3 and comparing against the subject 2
					// pass time; any other state shows the subject 3 pass time.
					if(StudyProgress.K3.getCode()==student.getSummary().getState().intValue()){
						if(!student.getSummary().getLatelyExamTime().equals(student.getSummary().getSubject2ExamPassTime())&&student.getSummary().getLatelyExamTime().length() > 5){
							holder.views[5].setText(student.getSummary().getLatelyExamTime().substring(5));
						}
					}else{
						if(student.getSummary().getSubject3ExamPassTime() != null && student.getSummary().getSubject3ExamPassTime().length() > 5){
							holder.views[5].setText(student.getSummary().getSubject3ExamPassTime().substring(5));
						}
					}
				}
				break;
			default:
				break;
			}
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView[] views = new TextView[6];
	}
	/**
	 * Static accessors give the inner adapter and listener access to this fragment's fields.
	 */
	public static Activity activityOf(TrainAuditItemFragment trainAuditItemFragment){
		return trainAuditItemFragment.activity;
	}
	public static CoachApplication appOf(TrainAuditItemFragment trainAuditItemFragment){
		return trainAuditItemFragment.coachApplication;
	}
	public static List auditItemsOf(TrainAuditItemFragment trainAuditItemFragment){
		return trainAuditItemFragment.examAuditItemList;
	}
	public static int indexOf(TrainAuditItemFragment trainAuditItemFragment){
		return trainAuditItemFragment.index;
	}
	public static String getLogTag(){return TAG;}

	@Override
	public void onRefresh() {
		// 下拉刷新
		if (!isRunning) {
			isRunning = true;
			// Restarts from row 1; the isRefresh flag makes the callback clear the list before
			// adding the new page.
			startRow = 1;
			loadData(startRow);
			isRefresh = true;
		}
	}

	@Override
	public void onLoadMore() {
		// Requests a page only while the loaded rows are fewer than the total. Otherwise it stops
		// the footer and disables load-more without sending a request.
		if (dataSize > examAuditItemList.size()) {
			if (!isRunning) {
				isRunning = true;
				loadData(startRow);
			}
		} else {
			onLoad();
			listView.disableLoadMore();
		}
	}
}
