/*
 * Shows a paged, pull-to-refresh list of missed-exam records and lets the user filter it through
 * ExamMissSearchActivity. Each load builds an ExamMiss query from the current filter fields and
 * sends it through ApiRequest with a start row, a page size of 10 and request code 101. The page
 * arrives in onCallbackFromThread and is passed to MissHandler, which appends it to examMissList,
 * advances startRow and tells the adapter to redraw. The list, the total count and the start row
 * come from CoachApplication under the TAG key, so a new fragment instance can reuse rows already
 * loaded. startRow holds the next row to request, and isRunning keeps refresh and load-more from
 * overlapping.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.base.SubjectType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;
import com.fendarix.wyapps.coach.widget.XaListView.PullListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DeviceUtils;
import unnamed.DictionaryCache;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.ExamMiss;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.Student;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 漏考管理
 */
public class ExamMissFragment extends BaseFragment implements PullListener, ThreadCallback {
	
	/**
	 * Key under which the total count and start row are stored in and read from CoachApplication.
	 */
	private final String TAG = ExamMissFragment.class.getSimpleName();
	
	private XaListView listView;
	private View view;
	private Activity activity;
	private TextView totalCounts;
    private MissHandler myHandler;
    private MissAdapter adapter;
	/**
	 * One-based index of the next row to request; after pages of 10 and 10 it is 21.
	 */
	private int startRow;
	/**
	 * Guards refresh and load-more so that only one request runs at a time; the handler clears it
	 * when a page arrives, and a failed request clears it too.
	 */
	private Boolean isRunning = false;
	private List<ExamMiss> examMissList = new ArrayList<ExamMiss>();
	/**
	 * Total reported by the server, not the number of rows held in examMissList.
	 */
	private int dataSize;//数据库中所有的记录条数;
	private CoachApplication coachApplication;
	
	/**
	 * Search filters set from the search screen's result; null or empty values are left out of the
	 * query.
	 */
	private String studentName;
	private String studentPhone;
	private String examSubject;
	private String examItem;
	private String missCause;
	private String timeBegin;
	private String timeEnding;
	private String coach;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=getActivity();
		coachApplication=(CoachApplication) activity.getApplication();
		// The list object is owned by the application, so rows loaded by an earlier instance are
		// shown again without a request.
		examMissList=coachApplication.getItemList();
		dataSize = coachApplication.getIntValue(TAG);
		startRow = coachApplication.getIntCache(TAG);
	}

	@Override
	public View onCreateView( final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_exam_miss, null);
		totalCounts = (TextView) view.findViewById(R.id.tv_totle_counts);
		myHandler = new MissHandler(this);
		
		// An empty cache triggers the first load; otherwise only the stored total is shown, since
		// the rows are already present.
		if (examMissList.size() == 0) {
			loadExamMissData(startRow);
		} else {
			totalCounts.setText("总数：" + dataSize);
		}

		listView = (XaListView) view.findViewById(R.id.exam_miss_listview);
		// 设置自动加载
		listView.setPullLoadEnable(true);
		// 设置监听器
		listView.setXListViewListener(this);
		//显示列表
		adapter = new MissAdapter(activity);
		
		// startRow - 1 is the number of rows loaded so far, so the footer is offered only while
		// the server reports more than that.
		if (dataSize > startRow - 1) {
			listView.showLoadMore();
		} else {
			listView.hideLoadMore();
		}
			
		listView.setAdapter(adapter);

		view.findViewById(R.id.exam_miss_backbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		view.findViewById(R.id.exam_miss_inputbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ExamMissSearchActivity.class);
				// Request code 4 is matched in onActivityResult together with the search screen's
				// result code 4.
				startActivityForResult(intent, 4);
			}
		});

		return view;
	}
	// 加载漏考管理数据
	private void loadExamMissData(int start) {
		ExamMiss examMiss = new ExamMiss();
		examMiss.setStudent(new Student());
		// 从搜索界面过来的条件
		if (studentName != null) {
			examMiss.getStudent().setName(studentName);
		}
		if (studentPhone != null) {
			examMiss.getStudent().setPhone(studentPhone);
		}
		if (StringUtils.isNotEmpty(examSubject)) {
			examMiss.setSubject(SubjectType.getSubject(examSubject));
		}
		if (StringUtils.isNotEmpty(examItem)) {
			examMiss.setItem(DictionaryCache.findByName(examItem));
		}
		if (StringUtils.isNotEmpty(missCause)) {
			examMiss.setCause(DictionaryCache.findByName(missCause));
		}
		if (timeBegin != null) {
			examMiss.setExamDate(timeBegin);
		}
		if (timeEnding != null) {
			examMiss.setExamDate2(timeEnding);
		}
		if (StringUtils.isNotEmpty(coach)) {
			StaffProfile temp = new StaffProfile();
			temp.setId(coach);;
			examMiss.setCoach(temp);
		}

		Map<String, String> params = new HashMap<String, String>(16);
		// A start of zero or below is sent as 1, so an unset cached start still asks for the first
		// page.
		params.put("startRow", "" + (start <= 0 ? 1 : start));
		params.put("pageSize", "10");
		// Code 101 is the only one onCallbackFromThread forwards to the handler.
		ApiRequest.executeInBackground(activity, this, 101, false, examMiss, params);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the search screen leaves the result code at the default, so only a confirmed
		// search reloads.
		if (requestCode == 4 && resultCode == 4) {
			Bundle b = data.getExtras();
			studentName = b.getString("name");
			studentPhone = b.getString("phone");
			examSubject = b.getString("exam_subject");
			examItem = b.getString("exam_item");
			missCause = b.getString("miss_couse");
			timeBegin = b.getString("time_begin");
			timeEnding = b.getString("time_ending");
			coach = b.getString("coach");
			System.out.println(studentName+"--"+studentPhone+"--"+examSubject+"--"+examItem+"--"+missCause+"--"+timeBegin+"--"+timeEnding);
			// The list is cleared and hidden until the first filtered page arrives; both the
			// handler and the failure callback make it visible again.
			examMissList.clear();
			listView.setVisibility(View.GONE);
			startRow = 1;
			loadExamMissData(1);
		}
	}

	public void examMissBackBtn(View view) {
		activity.finish();
	}
	
	public class MissAdapter extends BaseAdapter {
		public ViewHolder holder;
		public Context context;
		
		public MissAdapter(Context context) {
			this.context=context;
		}

		@Override
		public int getCount() {
			return examMissList.size();
		}
		
		/**
		 * Returns the position rather than a record; row data is read straight from examMissList
		 * in getView.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_exam_miss, null);

				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.listview_exam_miss_text01);
				holder.dateText = (TextView) convertView.findViewById(R.id.listview_exam_miss_text02);
				holder.subjectText = (TextView) convertView.findViewById(R.id.listview_exam_miss_text03);
				holder.itemText = (TextView) convertView.findViewById(R.id.listview_exam_miss_text04);
				holder.amountText = (TextView) convertView.findViewById(R.id.listview_exam_miss_text05);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Odd rows get a grey background and even rows white, so recycled views always have
			// their colour reset.
			if ((position % 2) == 1) {
				convertView.setBackgroundColor(Color.parseColor("#E9E7E8"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			
			// A field whose value is null keeps whatever text the recycled row already showed.
			if ((position < examMissList.size()) && (examMissList.get(position) != null)) {
				if (examMissList.get(position).getStudent() != null) {
					holder.nameText.setText(examMissList.get(position).getStudent().getName());
				}
				if (examMissList.get(position).getExamDate() != null) {
					holder.dateText.setText(examMissList.get(position).getExamDate());
				}
				if (examMissList.get(position).getSubject() != null) {
					holder.subjectText.setText(examMissList.get(position).getSubject().getDesc());
				}
				if (examMissList.get(position).getItem() != null) {
					holder.itemText.setText(examMissList.get(position).getItem().getName());
				}
				if (examMissList.get(position).getAmount() != null) {
					holder.amountText.setText("" + examMissList.get(position).getAmount());
				}
			}
			
			return convertView;
		}
	}
	
	public final class ViewHolder {
		public TextView nameText = null;
		public TextView dateText = null;
		public TextView subjectText = null;
		public TextView itemText = null;
		public TextView amountText = null;
	}
	
	@Override
	public void onCallbackFromThreadWithFail(int what, Map<String, String> params, RequestException e) {
		// Falls back to a generic message when the exception is null or has no message.
		ToastUtils.show(getActivity(), (e != null && StringUtils.isNotEmpty(e.getMessage())) ? e.getMessage() : "操作失败");
		// Clearing the guard and stopping the indicators lets the user retry after a failure.
		isRunning = false;
		listView.setVisibility(View.VISIBLE);
		onLoad();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCallbackFromThread(final int what, final Map<String, String> params, final PageResult pageResult) {
		// Hands the page to the handler, which runs on the thread that created it in onCreateView,
		// so list and views are touched only there.
		if (what == 101) {
			Message m = myHandler.obtainMessage();
			m.what = what;
			m.obj = pageResult.getItems();
			m.arg1 = pageResult.getTotalCount();
			// The requested start row travels with the page, with 1 as the fallback, so the
			// handler can tell a first page from a later one.
			m.arg2 = NumberUtils.toInt(params.get("startRow"), 1);
			myHandler.sendMessage(m);
		}
	}
	
	public class MissHandler extends Handler {

		/**
		 * A weak reference lets the fragment be collected while a message is still queued.
		 */
		public WeakReference<ExamMissFragment> fragmentRef;

		public MissHandler(final ExamMissFragment fragment) {
			fragmentRef = new WeakReference<ExamMissFragment>(fragment);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ExamMissFragment fragment = fragmentRef.get();
			// Messages for a collected fragment or a finishing activity are dropped.
			if (fragment == null || fragment.activity.isFinishing()) {
				return;
			}
			try {
				fragment.isRunning = false;
				fragment.listView.setVisibility(View.VISIBLE);
				if (msg.what == 101) {
					// 总共有多少条数据
					fragment.dataSize = msg.arg1;// 数据条数
					fragment.totalCounts.setText("总数：" + msg.arg1);
					// 放到Map中，下次还取出来
					fragment.coachApplication.putIntMap(fragment.TAG, fragment.dataSize);
					// 列表没有数据情况下，添加数据是从第一行开始，列表增加
					if (msg.arg2 == 1) {
						// A page that starts at row 1 replaces the list, which covers refresh, a
						// new search and a first load.
						fragment.startRow = 1;
						fragment.examMissList.clear();
					}
					fragment.examMissList.addAll((List<ExamMiss>) msg.obj);
					// Example with a total of 25: pages of 10, 10 and 5 move startRow from 1 to
					// 11, 21 and 26, and the footer hides once 25 > 25 fails.
					fragment.startRow += ((List<ExamMiss>) msg.obj).size();
					((List<ExamMiss>) msg.obj).clear();
					// 判断底部要不要启用加载更多
					if (fragment.dataSize > fragment.startRow - 1) {
						fragment.listView.showLoadMore();
					} else {
						fragment.listView.hideLoadMore();
					}
					fragment.adapter.notifyDataSetChanged();
					fragment.onLoad();
				}
			} catch (Exception e) {
				Logger.error(TAG, e);
			}
		}
	}

	@Override
	public void onDestroy() {
		// The list is the application's cache; a trimmed one no longer starts at the first page,
		// so it is emptied and the next instance loads again.
		if (DeviceUtils.limitListSize(examMissList)) { //instance gc
			examMissList.clear();
		}
		super.onDestroy();
	}
	
	/*---------------------- 刷新相关代码  --------------------------*/
	
	// 刷新
	@Override
	public void onRefresh() {
		// Always restarts from row 1; the handler then clears the old rows when that page arrives.
		if (!isRunning) {
			isRunning = true;
			loadExamMissData(1);
		}
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// With nothing left to load, only the indicators are stopped and the footer hidden, so no
		// request is made.
		if (dataSize > startRow - 1) {
			if (!isRunning) {
				isRunning = true;
				loadExamMissData(startRow);
			}
		} else {
			onLoad();
			listView.hideLoadMore();
		}
	}

	/**
	 * Called after every outcome so neither the refresh header nor the load-more footer stays
	 * spinning.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// 最近刷新
		listView.setRefreshTime(DateUtils.getCurrentTime());
	}
}
