/*
 * Shows one month's per-coach exam and wage reports, chosen with a year-month picker, and fetches
 * them in the background. loadWageData sends an example report and a paging map with request code
 * 146. The success callback packs the items and total count into a Message, and ActivityHandler
 * then replaces the shown list on its thread, stores it in the application-wide map and refreshes
 * the adapter. WageAdapter reads that same list object. isRunning and dataSize coordinate
 * pull-to-refresh, load-more and the footer.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.exam.domain.CoachExamEnrollmentMonthReport;
import com.dravofen.tm.hr.domain.WorkStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.NumberUtils;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * Results arrive through ThreadCallback and pull gestures through XaListView.PullListener; both
 * paths finish by calling onLoad.
 */
public class WageListActivity extends BaseActivity implements ThreadCallback,
		XaListView.PullListener {
	private final String TAG = WageListActivity.class.getSimpleName();

	private XaListView listView = null; // 新组件
	private TextView topText; // 标题栏
	/**
	 * Report lists keyed by year and zero-based month. onCreate replaces this map with what the
	 * application returns, and each load writes it back.
	 */
	private Map<String, List<CoachExamEnrollmentMonthReport>> coachExamEnrollmentMonthReportMap = new HashMap<String, List<CoachExamEnrollmentMonthReport>>();
	/**
	 * The adapter reads this list. It is cleared and refilled in place so the adapter keeps the
	 * same reference, and the same object is put into the map.
	 */
	private List<CoachExamEnrollmentMonthReport> coachExamEnrollmentMonthReportList = new ArrayList<CoachExamEnrollmentMonthReport>();
	private int mYear; // 当前年份
	/**
	 * Zero-based as in Calendar, so January is 0; display and requests add one.
	 */
	private int mMonth; // 当前月份
	private int mDay; // 当前日期
	private ActivityHandler myHandler; // 处理事件
	private DateDialog mDialog; // 对话框
	private String headerTitle; // 主标题
	private WageAdapter adapter; // 适配器
	private CoachApplication coachApplication;
	private ProgressBar progressBar; // 进度条

	private boolean isRunning = false; // 是否有下拉请求或上引请求在进行中

	/**
	 * Total count from the last response, compared with the loaded size to decide footer and
	 * load-more.
	 */
	private int dataSize = 0; // 总数据量

	/**
	 * Depth-first search for the first DatePicker in the tree; returns null for a null group or
	 * when none is found.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Ends both pull states and clears isRunning so the next gesture can start a request; called
	 * on success, on failure and when load-more has nothing left.
	 */
	private void onLoad() {
		// 上拉和下拉结束
		listView.stopRefresh();
		listView.stopLoadMore();
		isRunning = false;
		listView.setRefreshTime(DateUtils.getCurrentTime());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wage_list);

		coachApplication = (CoachApplication) getApplication();

		// 控件的绑定
		topText = (TextView) findViewById(R.id.wage_list_toptext);
		listView = (XaListView) findViewById(R.id.wage_list_listview);

		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setCacheColorHint(0);
		listView.hideFooter();

		// 进度条
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		coachExamEnrollmentMonthReportMap = coachApplication
				.getEnrollmentReports();

		// 获取实时系统日期
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		// 数据处理
		myHandler = new ActivityHandler(WageListActivity.this);
		headerTitle = topText.getText().toString();
		// The list is always empty in a fresh activity, so the bar shows until the first response
		// arrives.
		if (coachExamEnrollmentMonthReportList.size() == 0) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
		// For example, Calendar month 4 displays as "5月" followed by the layout's title.
		topText.setText(mMonth + 1 + "月" + headerTitle);
		// The adapter is set after this request starts; results reach the list through myHandler,
		// which runs its messages after onCreate returns.
		loadWageData(mYear, mMonth + 1);
		// 适配器
		adapter = new WageAdapter(WageListActivity.this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Intent intent = new Intent(WageListActivity.this,
						WageInfoActivity.class);
				// Clicked position 3 sends 2. Month is passed zero-based.
				intent.putExtra("position", position - 1);
				intent.putExtra("Year", mYear);
				intent.putExtra("Month", mMonth);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds a new dialog on each call and stores it in mDialog, which DateDialog and
	 * DateSetListener use to update the title.
	 */
	public Dialog onCreateDataDialog() {
		DateSetListener dateSetListener = new DateSetListener();
		// 对话框
		mDialog = new DateDialog(WageListActivity.this, dateSetListener, mYear,
				mMonth, mDay);
		// 按返回键时关闭对话框
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false leaves the key event to the dialog's default handling after
				// dismissing.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mDialog.dismiss();
				}
				return false;
			}
		});
		// 使用年月替换日期
		mDialog.setTitle(mYear + "年" + (mMonth + 1) + "月");
		return mDialog;
	}

	public class DateDialog extends DatePickerDialog {
		public DateDialog(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, 2, callBack, year, monthOfYear, dayOfMonth);
			// 获取DatePicker组件的控件
			ViewGroup viewGroup = (ViewGroup) getDatePicker().getChildAt(0);
			viewGroup = (ViewGroup) viewGroup.getChildAt(0);
			View view = viewGroup.getChildAt(2);
			if (view != null)
				view.setVisibility(View.GONE);
		}

		// 在onDateChanged的方法里实现标题的改变
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			// Keeps the title in step while the spinners move, before the date is confirmed.
			mDialog.setTitle(year + "年" + (month + 1) + "月");
		}
	}

	// 日期改变的监听事件
	public class DateSetListener implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Only a confirmed date changes the activity's year, month and day, which refresh and
			// load-more then reuse.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// 改变对话框显示的年月
			mDialog.setTitle(mYear + "年" + (mMonth + 1) + "月");
			topText.setText(mMonth + 1 + "月" + headerTitle);
			loadWageData(mYear, mMonth + 1);
			progressBar.setVisibility(View.VISIBLE);
			// Empties the shown list at once so the previous month's rows disappear while the new
			// request runs.
			coachExamEnrollmentMonthReportList.clear();
			adapter.notifyDataSetChanged();
		}
	}

	// 回调处理
	@Override
	public void onCallbackFromThread(int what, Map<String, String> request,
			PageResult response) {
		// 146 is the code loadWageData uses; other codes are ignored. The data goes through
		// myHandler so list changes happen on the thread that created it in onCreate.
		if (what == 146) {
			Message msg = myHandler.obtainMessage();
			msg.what = what;
			msg.obj = response.getItems();
			msg.arg1 = response.getTotalCount();
			// startRow is parsed with 1 as the default.
			msg.arg2 = NumberUtils.parseInt(request.get("startRow"), 1);
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int what,
			Map<String, String> request, RequestException exception) {
		// Uses a fixed text when the exception is null or its message is empty.
		String message = "操作失败";
		if (exception != null && StringUtils.isNotEmpty(exception.getMessage())) {
			message = exception.getMessage();
		}
		ToastUtils.showToast(this, message);

		// Clears the pull states and busy flag so the user can try again.
		onLoad();
		progressBar.setVisibility(View.GONE);
	}

	public class ActivityHandler extends Handler {
		/**
		 * Weak, so queued messages don't keep a closed activity reachable.
		 */
		public WeakReference<WageListActivity> activityRef;

		public ActivityHandler(WageListActivity activity) {
			activityRef = new WeakReference<WageListActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WageListActivity that = activityRef.get();
			// Drops results that arrive after the activity is gone or finishing.
			if (that == null || that.isFinishing()) {
				return;
			}
			try {
				if (msg.what == 146) {
					// Refills the existing list instead of assigning a new one, since the adapter
					// reads this field.
					that.coachExamEnrollmentMonthReportList.clear();
					that.coachExamEnrollmentMonthReportList
							.addAll((List<CoachExamEnrollmentMonthReport>) msg.obj);

					// The key uses the zero-based month, so a March result is stored under the
					// year followed by "-2".
					that.coachExamEnrollmentMonthReportMap.put(that.mYear + "-" + that.mMonth,
							that.coachExamEnrollmentMonthReportList);
					that.coachApplication
							.setEnrollmentReports(that.coachExamEnrollmentMonthReportMap);

					that.adapter.notifyDataSetChanged();

					// 判断是否应该显示“加载更多”底部按钮
					dataSize = msg.arg1;
					// For example, a total of 620 with 500 loaded shows the footer; a total of 40
					// with 40 loaded hides it.
					if (dataSize > coachExamEnrollmentMonthReportList.size()) {
						listView.showFooter(); // 显示“加载更多”底部
					} else {
						listView.hideFooter(); // 隐藏底部（没有更多数据可以加载）
					}

					onLoad();
					progressBar.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				// Any exception here, such as a failed cast of msg.obj, is logged instead of
				// reaching the looper.
				Logger.error(TAG, ex);
			}
		}
	}

	/**
	 * Caches one row's text views in the row's tag so getView skips repeated lookups.
	 */
	public final class ViewHolder {
		public TextView nameText = null, carTypeText = null,
				k2ExamText = null, k3ExamText = null, k2PassText = null,
				k3PassText = null, totalWageText = null;
	}

	public class WageAdapter extends BaseAdapter {
		public ViewHolder holder;
		public Context context;

		public WageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return coachExamEnrollmentMonthReportList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the report; code needing the data indexes the list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows inflate with no parent and keep their views in the tag. Recycled rows clear
			// all seven texts so fields skipped below don't show another row's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_wage_list, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.listview_wage_list_text01);
				holder.k2ExamText = (TextView) convertView
						.findViewById(R.id.listview_wage_list_text02);
				holder.k2PassText = (TextView) convertView
						.findViewById(R.id.listview_wage_list_text03);
				holder.k3ExamText = (TextView) convertView
						.findViewById(R.id.listview_wage_list_text04);
				holder.k3PassText = (TextView) convertView
						.findViewById(R.id.listview_wage_list_text05);
				holder.totalWageText = (TextView) convertView
						.findViewById(R.id.listview_wage_list_text06);
				holder.carTypeText = (TextView) convertView
						.findViewById(R.id.listview_wage_list_text07);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.nameText.setText(null);
				holder.k2ExamText.setText(null);
				holder.k2PassText.setText(null);
				holder.k3ExamText.setText(null);
				holder.k3PassText.setText(null);
				holder.totalWageText.setText(null);
				holder.carTypeText.setText(null);
			}

			if (coachExamEnrollmentMonthReportList.get(position).getCoach() != null) {
				holder.nameText
						.setText(coachExamEnrollmentMonthReportList.get(
								position).getCoach().getName());
			}

			// In this block and the three below, a count is shown only when both its first-attempt
			// and markup parts are non-null; the text then comes from the combined getter.
			if ((coachExamEnrollmentMonthReportList.get(position)
					.getK2FirstNumber() != null)
					&& (coachExamEnrollmentMonthReportList.get(position)
							.getK2MarkupNumber() != null)) {
				holder.k2ExamText
						.setText(""
								+ coachExamEnrollmentMonthReportList.get(
										position).getK2ExamNumber());
			}

			if ((coachExamEnrollmentMonthReportList.get(position)
					.getK2FirstPassNumber() != null)
					&& (coachExamEnrollmentMonthReportList.get(position)
							.getK2MarkupPassNumber() != null)) {
				holder.k2PassText
						.setText(""
								+ coachExamEnrollmentMonthReportList.get(
										position).getK2ExamPassNumber());
			}
			if ((coachExamEnrollmentMonthReportList.get(position)
					.getK3FirstNumber() != null)
					&& (coachExamEnrollmentMonthReportList.get(position)
							.getK3MarkupNumber() != null)) {
				holder.k3ExamText
						.setText(""
								+ coachExamEnrollmentMonthReportList.get(
										position).getK3ExamNumber());
			}

			if ((coachExamEnrollmentMonthReportList.get(position)
					.getK3FirstPassNumber() != null)
					&& (coachExamEnrollmentMonthReportList.get(position)
							.getK3MarkupPassNumber() != null)) {
				holder.k3PassText
						.setText(""
								+ coachExamEnrollmentMonthReportList.get(
										position).getK3ExamPassNumber());
			}

			// These two fields have no null checks; getCarType() must be non-null or getView
			// throws.
			holder.totalWageText
					.setText(""
							+ coachExamEnrollmentMonthReportList
									.get(position).getTotalWage());
			holder.carTypeText
					.setText(""
							+ coachExamEnrollmentMonthReportList
									.get(position).getCarType().getDesc());

			return convertView;
		}
	}

	// 返回按钮
	public void wageListBackBtn(View v) {
		this.finish();
	}

	// 搜索按钮
	public void wageListSearchBtn(View v) {
		// Shows the dialog first, then searches its window's decor view for the picker.
		Dialog dialog = this.onCreateDataDialog();
		dialog.show();
		DatePicker datePicker = null;
		ViewGroup group = (ViewGroup) mDialog.getWindow().getDecorView();
		datePicker = findDatePicker(group);
		if (datePicker != null) {
			// 通过反射隐藏日期选择框中的“日”
			Class<?> clazz = datePicker.getClass();
			Field mDaySpinner;
			try {
				// Reads the picker's private field named mDaySpinner and hides it. If that class
				// has no such field or it isn't a LinearLayout, the exception is logged and the
				// day column stays visible.
				mDaySpinner = clazz.getDeclaredField("mDaySpinner");
				mDaySpinner.setAccessible(true);
				LinearLayout mDayPicker = (LinearLayout) mDaySpinner
						.get(datePicker);
				mDayPicker.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(TAG, e);
			}
		}

	}

	@Override
	public void onRefresh() {
		// Ignored while a request is in flight; onLoad clears the flag.
		if (!isRunning) {
			isRunning = true;
			loadWageData(mYear, mMonth + 1);
		}
	}

	@Override
	public void onLoadMore() {
		// Loads only when the server reported more rows than are held; otherwise it ends the pull
		// and hides the footer. The request is the same as a refresh, starting at row 1, and its
		// result replaces the list.
		if (dataSize > coachExamEnrollmentMonthReportList.size()) {
			if (!isRunning) {
				isRunning = true;
				loadWageData(mYear, mMonth + 1);
			}
		} else {
			onLoad();
			listView.hideFooter();
		}
	}

	// 获得工资列表信息
	private void loadWageData(int year, int month) {
		// The example report carries the filter: a coach with Normal status and the one-based
		// month set as both month and month2.
		CoachExamEnrollmentMonthReport example = new CoachExamEnrollmentMonthReport();
		example.setCoach(new StaffProfile());
		example.getCoach().setStatus(WorkStatus.Normal);
		example.setYear(year);
		example.setMonth(month);
		example.setMonth2(month);

		Map<String, String> request = new HashMap<String, String>(16);

		// Always asks for the first 500 rows; the response's total count drives the footer.
		request.put("startRow", "1");
		request.put("pageSize", "500");

		// Request code 146 ties this call to the matching branches in onCallbackFromThread and
		// ActivityHandler.
		ApiRequest.executeInBackground(this, this, 146,
				false, example, request);
	}

}
