/*
 * Shows a paged list of exam arrangements for one subject, chosen by the "index" argument, and
 * lets the user open one arrangement for reservation. Pages are requested through
 * ApiRequest.executeInBackground with request code 96. onCallbackFromThread packs each page into a
 * Message for ReserveHandler, which merges it into examReserveList, switches load-more on or off
 * and refreshes the adapter. Tapping a row starts ExamReserveItemActivity for a result, and the
 * counts it returns are written back into the tapped row. isRunning keeps pull requests from
 * overlapping, and checkClick blocks further taps until the fragment resumes.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.base.SubjectType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;
import unnamed.ExamReserve;
import unnamed.ConfigCache;
import unnamed.NumberUtils;
import unnamed.ThreadCallback;
import unnamed.DeviceUtils;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.RequestException;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.ToastUtils;

public  class ExamReserveItemFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {
	private final String TAG = ExamReserveItemFragment.class.getSimpleName();
	/**
	 * Subject label from the arguments; onCreate maps it to code.
	 */
	private String index;
	private XaListView listView;
	/**
	 * Set before each refresh or load-more request and cleared by the handler on any message; the
	 * first load in onCreate does not set it.
	 */
	private Boolean isRunning = false;
	private List<ExamReserve> examReserveList = new ArrayList<ExamReserve>();       //教练预约
	private ReserveHandler myHandler;
	/**
	 * Total count reported by the server; compared with the list size to decide whether another
	 * page exists.
	 */
	private int dataSize;                                             //考试安排数量
	private ExamReserveAdapter adapter;
	/**
	 * Index into examReserveList of the last tapped row, which is the list position minus the
	 * header.
	 */
	private int positionNum;                                  //记录点击位置
	/**
	 * Read from config in onCreate; picks which date the header, the rows and the detail title
	 * use.
	 */
	private boolean reserveOrExamTime = true;            //true---预约时间             false----考试时间
	/**
	 * Stays 0 when index matches none of the four subject labels.
	 */
	private int code;
	private TextView timeText;
	/**
	 * Set on a tap and cleared in onResume, so a second tap cannot open another detail screen
	 * first.
	 */
	private boolean checkClick = false;

	/**
	 * The label goes into the argument bundle so onCreate can read it back, including after the
	 * fragment is recreated.
	 */
	public static ExamReserveItemFragment newInstance(String index) {
		ExamReserveItemFragment fragment = new ExamReserveItemFragment();
		Bundle args = new Bundle();
		args.putString("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	public ExamReserveItemFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, so the fragment has to be built through newInstance.
		index = getArguments().getString("index");
		positionNum = 0;
		code = 0;
		if ("科目一".equals(index)) {
			code = SubjectType.K1.getCode();
		} else if ("科目二".equals(index)) {
			code = SubjectType.K2.getCode();
		} else if ("科目三".equals(index)) {
			code = SubjectType.K3.getCode();
		} else if ("科目四".equals(index)) {
			code = SubjectType.K4.getCode();
		}
		myHandler = new ReserveHandler(this);
		// Only fetches the first page (startRow 1) when no data is held yet.
		if (examReserveList.size() == 0)
			loadArrangeData(code, 1);
		reserveOrExamTime = ConfigCache.getConfigFlag("ExamReserverShowTimeChoice", true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_exam_reserve_item_fragment, container, false);
		listView = (XaListView) view.findViewById(R.id.fragment_exam_reserve_item_listview);
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		timeText = (TextView)view.findViewById(R.id.fragment_exam_reserve_item_tiem);
		if(reserveOrExamTime){
			timeText.setText("预约时间");
		}else {
			timeText.setText("考试时间");
		}
		adapter = new ExamReserveAdapter(getActivity(), examReserveList);

		// Restores the load-more state when the view is rebuilt while the list data is still held
		// in fields.
		if (dataSize > examReserveList.size()) {
			listView.enableLoadMore();
		} else {
			listView.disableLoadMore();
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击表头无效
				if (position != 0 && position <= examReserveList.size() && !checkClick) {
					checkClick = true;
					positionNum = position - 1;
					reserveStudent(examReserveList.get(positionNum));
				}
			}
		});

		return view;
	}

	@Override
	public void onRefresh() {
		if (!isRunning) {
			isRunning = true;
			loadArrangeData(code, 1);
		}
	}

	@Override
	public void onLoadMore() {
		// With dataSize 40 and 15 items loaded, the next request asks for startRow 16; once
		// everything is loaded it only stops the indicators.
		if (dataSize > examReserveList.size()) {
			if (!isRunning) {
				isRunning = true;
				loadArrangeData(code, examReserveList.size() + 1);
			}
		} else {
			onLoad();
			listView.disableLoadMore();
		}
	}

	/**
	 * Stops both pull indicators and stamps the current time as the refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.nowString());
	}

	/**
	 * Reaches the fragment through a WeakReference and drops the message when the fragment is gone
	 * or its activity is finishing.
	 */
	public class ReserveHandler extends Handler {
		public WeakReference<ExamReserveItemFragment> fragmentRef;

		public ReserveHandler(ExamReserveItemFragment fragment) {
			fragmentRef = new WeakReference<ExamReserveItemFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ExamReserveItemFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
				return;
			}
			try {
				// Cleared for every message, success or failure, so the next pull is accepted.
				fragment.isRunning = false;

				if (msg != null) {
					switch (msg.what) {
						// A page result: obj is the page, arg1 the total count, and arg2 the
						// startRow that was requested; startRow 1 means a fresh load, so old rows
						// are cleared first.
						case 96:
							if (msg.arg2 == 1) {
								fragment.examReserveList.clear();
							}
							fragment.examReserveList.addAll((List<ExamReserve>) msg.obj);
							fragment.dataSize = msg.arg1;
							if (fragment.dataSize > fragment.examReserveList.size()) {
								fragment.listView.enableLoadMore();
							} else {
								fragment.listView.disableLoadMore();
							}
							fragment.adapter.notifyDataSetChanged();
							fragment.onLoad();

							break;
						// Failure messages (what 0) only stop the pull indicators.
						default:
							fragment.onLoad();
							break;
					}
				}
			} catch (Exception e) {
				Logger.error(TAG, e);
			}
		}
	}

	/**
	 * Caches the six column views of a row so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView[] textViews;

		public ViewHolder() {
			textViews = new TextView[6];
		}
	}

	//考试安排列表
	public class ExamReserveAdapter extends BaseAdapter {
		/**
		 * The same list object as examReserveList, so the handler's changes show after
		 * notifyDataSetChanged.
		 */
		public List<ExamReserve> items;
		public Context context;

		public ExamReserveAdapter(Context context, List<ExamReserve> items) {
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_exam_reserve_item_layout, null);
				holder.textViews[0] = (TextView) convertView.findViewById(R.id.listview_exam_reserver_text01);
				holder.textViews[1] = (TextView) convertView.findViewById(R.id.listview_exam_reserver_text02);
				holder.textViews[2] = (TextView) convertView.findViewById(R.id.listview_exam_reserver_text03);
				holder.textViews[3] = (TextView) convertView.findViewById(R.id.listview_exam_reserver_text04);
				holder.textViews[4] = (TextView) convertView.findViewById(R.id.listview_exam_reserver_text05);
				holder.textViews[5] = (TextView) convertView.findViewById(R.id.listview_exam_reserver_text06);

				convertView.setTag(holder);
			} else {
				// Recycled rows are blanked first, so a null field does not keep the previous
				// row's text.
				holder = (ViewHolder) convertView.getTag();
				for (TextView item : holder.textViews) {
					item.setText("");
				}
			}

			final ExamReserve item = examReserveList.get(position);

			if (item.getSchool() != null)
				holder.textViews[0].setText(item.getSchool().getName());

			// Column 1 shows either the reservation time or the exam time, following the config
			// flag.
			if (reserveOrExamTime) {
				if (item.getReserveTime() != null)
					holder.textViews[1].setText(item.getReserveTime());
			} else {
				if (item.getTime() != null)
					holder.textViews[1].setText(item.getTime());
			}

			// Columns 2 to 4 hold the make-up (Bk), first-exam (Zk) and total planned counts;
			// these match the extras sent to the detail screen.
			if (item.getPlanBkAmount() != null)
				holder.textViews[2].setText(item.getPlanBkAmount() + "");
			if (item.getPlanZkAmount() != null)
				holder.textViews[3].setText(item.getPlanZkAmount() + "");
			if (item.getPlanAmount() != null)
				holder.textViews[4].setText(item.getPlanAmount() + "");

			// The last column is a fixed action label; the whole row handles the tap.
			holder.textViews[5].setText("预约");

			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
	}

	@Override
	public void onCallbackFromThread(int what, Map<String, String> queryParams,
			PageResult result) {
		// Only request code 96 is forwarded. startRow is read back from the request parameters
		// (defaulting to 1) so the handler knows whether to replace the list or append to it.
		if (what == 96) {
			Message msg = myHandler.obtainMessage();
			msg.what = what;
			msg.obj = result.getItems();
			msg.arg1 = result.getTotalCount();
			msg.arg2=	NumberUtils.toInt(queryParams.get("startRow"),1);
			myHandler.sendMessage(msg);
		}
	}
	@Override
	public void onCallbackFromThreadWithFail(int what,
			Map<String, String> queryParams, RequestException ext) {
		// Shows the server message when there is one, otherwise a generic failure text; the
		// handler then clears isRunning and stops the list indicators.
		ToastUtils.show(getActivity(), (ext != null && StringUtils.isNotEmpty(ext.getMessage())) ? ext.getMessage() : "操作失败");
		myHandler.sendEmptyMessage(0);
	}
	/**
	 * Filters by the subject and asks for 15 rows from a 1-based startRow, where any value of 0 or
	 * less becomes 1; the page comes back through onCallbackFromThread with what 96.
	 */
	private void loadArrangeData(int subjectType, int startRow) {
		ExamReserve condition = new ExamReserve();
		condition.setSubject(SubjectType.getSubject(subjectType));

		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("startRow",startRow<=0?"1":("" + startRow));
		queryParams.put("pageSize", "15");
		queryParams.put("action","query");
		ApiRequest.executeInBackground(getActivity(), this,
				96, false, condition,
				queryParams);
	}

	@Override
	public void onDestroy() {
		DeviceUtils.limitListSize(examReserveList);
		super.onDestroy();
	}

	//点击跳转到预约界面
	private void reserveStudent(ExamReserve examReserve) {
		// Builds the detail title from the school name, the month and day of the chosen date, and
		// the subject description; missing school or subject gives empty text.
		String name = examReserve.getSchool() == null ?  "" : examReserve.getSchool().getName();
		String strData = reserveOrExamTime ? examReserve.getReserveTime() : examReserve.getTime();
		String lastStrData = examReserve.getDeadline() == null ? "" : examReserve.getDeadline();
		String subject = examReserve.getSubject() == null ? "" : examReserve.getSubject().getDesc();

		Calendar lastCal = DateUtils.parseDate(lastStrData);
		Date lastData = lastCal == null ? null : lastCal.getTime();
		// A missing or unparsable deadline is treated as now, so the arrangement can still be
		// reserved until a day from now.
		if(lastData == null)
			lastData = DateUtils.now().getTime();
		// Reservation closes one day after the deadline: a deadline at 00:00 on one day stays open
		// until 00:00 on the next.
		Date nowData = DateUtils.now().getTime();
		//截止时间+86400000毫秒即+1天，超过则不能再预约
		boolean result = (lastData.getTime() + 86400000L) < (nowData.getTime());

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(name);
		if (strData != null) {
			String[] split = strData.split("-");

			// Assumes the time string is "-"-separated with at least three parts, e.g. "2024-05-18"
			// gives "05月18日"; a shorter string throws here.
			stringBuffer.append(split[1]).append("月").append(split[2]).append("日");
		}
		StringBuffer str = stringBuffer.append(subject);

		Intent intent = new Intent(getActivity(), ExamReserveItemActivity.class);
		intent.putExtra("examReserveId", examReserve.getId());
		intent.putExtra("timeForCanReserve",!result);	//报名时间未过期标示
		intent.putExtra("title",str.toString());
		// Like the title, this falls back to an empty string when there is no subject.
		intent.putExtra("SubjectType",examReserve.getSubject() == null ? "" : examReserve.getSubject().getName());
		// The current counts are passed so the detail screen can show them and send back updated
		// values.
		intent.putExtra("firstExamNum",examReserve.getPlanZkAmount());
		intent.putExtra("makeUpExamNum",examReserve.getPlanBkAmount());
		intent.putExtra("totalNum",examReserve.getPlanAmount());

		// Request code 0; onActivityResult applies the returned data without checking the codes.
		startActivityForResult(intent, 0);
	}

	//重新设置数量
	private void setExamArrangeData(int firstExamNum, int makeUpExamNum, int totalNum) {
		// Writes into the row chosen by the last tap, so positionNum must still point at that row.
		ExamReserve examReserve = examReserveList.get(positionNum);
		examReserve.setPlanAmount(totalNum);
		examReserve.setPlanBkAmount(makeUpExamNum);
		examReserve.setPlanZkAmount(firstExamNum);
	}

	//	考试安排界面完成操作返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Extras that are not present default to 0, and those zeros are then written into the row.
		int firstExamNum = data.getIntExtra("firstExamNum", 0);
		int makeUpExamNum = data.getIntExtra("makeUpExamNum", 0);
		int totalNum = data.getIntExtra("totalNum", 0);
		data.getBooleanExtra("isDelete", false);
		setExamArrangeData(firstExamNum, makeUpExamNum, totalNum);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Allows row taps again after the user returns from the detail screen.
		checkClick = false;
	}
}
