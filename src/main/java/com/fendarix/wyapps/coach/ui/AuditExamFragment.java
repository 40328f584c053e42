/*
 * Shows a paged list of audit records of type KB, filtered by begin time, end time and school
 * taken from the fragment arguments. loadData sends each page request through ApiRequest with code
 * 102, and onCallbackFromThread appends the returned items to exlist and moves startRow past them.
 * onRefresh restarts from row 1, and isRefresh makes the next result replace the list rather than
 * extend it. isRunning blocks overlapping requests until onLoad clears it. An "isChange" broadcast
 * with isAudit true triggers onRefresh, and ExamAdapter shows the counts of the logged-in coach or
 * the record totals, depending on the user type.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.security.UserType;
import com.dravofen.tm.exam.domain.AuditQuota;
import com.dravofen.tm.exam.domain.AuditType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.AuditInfo;
import unnamed.ReportBase;
import unnamed.DateUtils;
import unnamed.DictionaryCache;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.DictItem;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.ThreadCallback;

public class AuditExamFragment extends BaseFragment implements ThreadCallback, XaListView.PullListener {

	private final String tag = AuditExamFragment.class.getSimpleName();
	private View view;
	
	/**
	 * Page size, sent as a string in extMap.
	 */
	private String pageSize = "15";
	

	private ExamAdapter adapter;

	/**
	 * Shared by reference with ExamAdapter; it is changed only in the success callback, which then
	 * notifies the adapter.
	 */
	private List<AuditInfo> exlist = new ArrayList<AuditInfo>();

	private ProgressBar mProgressbar;

	private LayoutInflater mInflater;


	private XaListView mListView;

	private TextView mTotleCounts;

	private CoachApplication coachApplication;

	/**
	 * startRow is the 1-based row where the next page begins. dataSize is the total count reported
	 * by the server, and it decides whether more pages exist.
	 */
	private int startRow = 1;
	private int dataSize = 0;

	/**
	 * Set by onRefresh; the success callback clears exlist only when this is true, then resets it.
	 */
	private boolean isRefresh; // 是否有下拉操作

	private boolean isRunning; // 是否正在加载中

	/**
	 * Filters taken from the fragment arguments at indexes 0, 1 and 2.
	 */
	private String begintime;

	private String endingtime;

	private String mSchool;

	private ExamReceiver myReciver;

	/**
	 * searchList needs at least three entries, read by index in onCreateView: begin time, end time
	 * and school name.
	 */
	public static AuditExamFragment newInstance(ArrayList<String> searchList) {
		AuditExamFragment fragment = new AuditExamFragment();

		Bundle bundle = new Bundle();
		bundle.putStringArrayList("key", searchList);

		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Refreshes the list when another screen broadcasts "isChange" with isAudit true.
	 */
	public class ExamReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("isChange".equals(intent.getAction())) {
				boolean updateFragment = intent.getBooleanExtra("isAudit", false);
				if (updateFragment) {
					onRefresh(); // 自动刷新列表
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registers the receiver here, paired with the unregister in onDestroyView, then requests
		// the first page and binds the list to exlist through the adapter.
		view = inflater.inflate(R.layout.fragment_auditk, container, false);
		myReciver = new ExamReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("isChange");
		ArrayList<String> searchList = getArguments().getStringArrayList("key");
		begintime = searchList.get(0);
		endingtime = searchList.get(1);
		mSchool = searchList.get(2);
		this.getActivity().registerReceiver(myReciver, filter);
		mInflater = inflater;
		coachApplication = (CoachApplication) this.getActivity().getApplication();
		// The first page is requested before mListView and the adapter are set up; the result
		// reaches them later through onCallbackFromThread.
		loadData(startRow);
		mListView = (XaListView) view.findViewById(R.id.exam_audit_item_listview);
		mProgressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		mTotleCounts = (TextView) view.findViewById(R.id.tv_totle_counts);

		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setCacheColorHint(0);
		adapter = new ExamAdapter(this.getActivity(), exlist);
		mListView.setAdapter(adapter);
		// item事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row here, so list position n maps to exlist index n -
				// 1.
				if (position == 0 || position > exlist.size()) {
					return;
				}
				AuditInfo examAudit = exlist.get(position - 1);
				Intent i = new Intent(AuditExamFragment.this.getActivity(), ExamAuditItemActivity.class);
				i.putExtra("examArrangeId", examAudit.getId());
				// The whole record is passed along, and the audit time is added only when it is
				// present.
				i.putExtra("examAudit", examAudit);
				Bundle bundle = new Bundle();
				if (examAudit.getAuditTime() != null) {
					bundle.putString("time", examAudit.getAuditTime());
				}

				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});
		// The spinner stays visible until a callback hides it.
		if (exlist.size() == 0) {
			mProgressbar.setVisibility(View.VISIBLE);
		} else {
			mProgressbar.setVisibility(View.GONE);
		}
		if (dataSize > exlist.size()) {
			mListView.enableLoadMore();
		} else {
			mListView.disableLoadMore();
		}
		// The stored total is read after the load-more decision above, so that decision uses the
		// earlier dataSize.
		dataSize = coachApplication.getIntValue(tag);
		mTotleCounts.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Builds the query condition with only the non-empty filters set; the school name is resolved
	 * to a dictionary item through DictionaryCache.findByName. Request code 102 routes the answer
	 * to the matching case in onCallbackFromThread.
	 */
	public void loadData(int startRow) {

		AuditInfo condi = new AuditInfo();
		condi.setAuditType(AuditType.KB);
		if (StringUtils.isNotEmpty(begintime)) {
			condi.setAuditTime(begintime);
		}
		if (StringUtils.isNotEmpty(endingtime)) {
			condi.setAuditTime2(endingtime);
		}
		if (StringUtils.isNotEmpty(mSchool)) {
			condi.setSchool(DictionaryCache.findByName(mSchool));
		}

		Map extMap = new HashMap(16);
		extMap.put("startRow", startRow + "");
		extMap.put("pageSize", pageSize);

		ApiRequest.executeInBackground(getActivity(), this, 102, false, condi, extMap);
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params, RequestException e) {
		onLoad();
		mProgressbar.setVisibility(View.GONE);
	}

	@Override
	public void onCallbackFromThread(int resultCode, Map<String, String> params, PageResult result) {
		switch (resultCode) {

		case 102:
			if (isRefresh) {
				exlist.clear();
				isRefresh = false;
			}
			List<AuditInfo> list = result.getItems();
			exlist.addAll(list);

			dataSize = result.getTotalCount();
			if (dataSize > exlist.size()) {
				mListView.enableLoadMore();
			} else {
				mListView.disableLoadMore();
			}
			mTotleCounts.setVisibility(View.GONE);
			// Stores the total under this class's tag so a recreated view can read it back.
			coachApplication.putIntMap(tag, dataSize);

			adapter.notifyDataSetChanged();
			onLoad();
			// The next page starts after the last loaded row: after 15 items, startRow becomes 16.
			startRow = exlist.size() + 1;
			mProgressbar.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.getActivity().unregisterReceiver(myReciver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		coachApplication.putIntMap(tag, 0);
	}

	@Override
	public void onRefresh() {
		// isRunning drops overlapping requests. Only onLoad clears it, and onLoad runs on both the
		// successful and the failed callback.
		if (!isRunning) {
			isRunning = true;
			// Restarting at row 1 with isRefresh set makes the callback clear exlist before the
			// new first page is added.
			startRow = 1;
			loadData(startRow);
			isRefresh = true;
		}

	}

	@Override
	public void onLoadMore() {
		if (dataSize > exlist.size()) { // 判断是否还有下一页
			if (!isRunning) {
				isRunning = true;
				loadData(startRow);
			}

		} else {
			onLoad();

		}
	}

	/**
	 * Runs after every success, every failure and every load-more with no further pages; it is the
	 * only place isRunning returns to false.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		isRunning = false;
		mListView.setRefreshTime(DateUtils.getCurrentTime());
	}

	/**
	 * 考试信息适配器
	 */
	public class ExamAdapter extends BaseAdapter {

		/**
		 * A single holder field, reassigned on each getView call from a new object or the view's
		 * tag.
		 */
		public ViewHolder holder;
		public Context context;
		public List<AuditInfo> list;

		/**
		 * Holds the same list object as exlist, so notifyDataSetChanged sees the appended items.
		 */
		public ExamAdapter(Context context, List<AuditInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record; clicks read exlist directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// New rows cache their six text views in a holder stored as the view's tag; recycled
			// rows fetch it back and blank their old values.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_exam_unreport_item, null);
				holder.schoolView = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text01);
				holder.auditTimeView = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text02);
				holder.applyCountView = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text03);
				holder.passCountView = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text04);
				holder.backCountView = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text05);
				holder.oweFeeView = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text06);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.schoolView.setText("");
				holder.auditTimeView.setText("");
				holder.applyCountView.setText("0");
				holder.passCountView.setText("0");
				holder.backCountView.setText("0");
				holder.oweFeeView.setText("0");
			}
			// Counts start at "0", so a row with no matching quota or with null totals shows
			// zeros.
			holder.applyCountView.setText("0");
			holder.passCountView.setText("0");
			holder.backCountView.setText("0");
			holder.oweFeeView.setText("0");

			final AuditInfo examAudit = list.get(position);

			DictItem school = examAudit.getSchool();
			if (school != null) {
				holder.schoolView.setText(school.getName());
			}
			holder.auditTimeView.setText(examAudit.getAuditTime());

			// Coach users see the quota assigned to them. Other users see the record's own totals.
			if (AppContext.userType == UserType.Coach.getCode()) {

				// 查看器派驻的教练是否是当前登录用户
				List<AuditQuota> quotaList = examAudit.getQuotaList();

				if (quotaList != null) {
					// Only a quota whose coach id equals the logged-in account id writes counts.
					// Quotas with a null coach or null ids are skipped, and if several quotas
					// match, the last one's values remain.
					for (AuditQuota quota : quotaList) {
						if (quota.getCoach() == null) {
							new StaffProfile();
							continue;
						}

						ReportBase coach = quota.getCoach();
						if (coach.getId() != null && coachApplication.getAccount().getId() != null) {

							if (coach.getId().equals(coachApplication.getAccount().getId())) {
								holder.applyCountView.setText(String.valueOf(quota.getAuditNumber()));
								holder.passCountView.setText(String.valueOf(quota.getPassNumber()));
								if (quota.getBackNumber() == null) {
									holder.backCountView.setText("0");
								} else {
									holder.backCountView.setText(String.valueOf(quota.getBackNumber()));
								}

								if (quota.getOweFeeAmount() == null) {
									holder.oweFeeView.setText("0");
								} else {
									holder.oweFeeView.setText(String.valueOf(quota.getOweFeeAmount()));
								}
							}
						}

					}
				}
			} else {
				if (examAudit.getSendAmount() != null) {
					holder.applyCountView.setText(String.valueOf(examAudit.getApplyAmount()));
				}

				if (examAudit.getPassAmount() != null) {
					holder.passCountView.setText(String.valueOf(examAudit.getPassAmount()));
				}

				if (examAudit.getBackAmount() != null) {
					holder.backCountView.setText(String.valueOf(examAudit.getBackAmount()));
				}

				// 欠费总额
				if (examAudit.getOweFeeAmount() == null) {
					holder.oweFeeView.setText("0");
				} else {
					holder.oweFeeView.setText(String.valueOf(examAudit.getOweFeeAmount()));
				}
			}
			return convertView;
		}

	}


	/**
	 * Caches the six text views of one row so getView does not search for them again.
	 */
	public class ViewHolder {
		public TextView schoolView = null;
		public TextView auditTimeView = null;
		public TextView applyCountView = null;
		public TextView passCountView = null;
		public TextView backCountView = null;
		public TextView oweFeeView = null;
	}

}
