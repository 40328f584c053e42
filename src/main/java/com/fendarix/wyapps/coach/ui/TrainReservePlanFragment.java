/*
 * Shows a coach's training plan for one day as one row for each training time period, with
 * planned, reserved, accepted and arranged counts. The rows come from dictionary period names, and
 * each row is filled from the loaded ArrangeDetail whose period name matches its label. The
 * current day is held in year, month, day and reserveDate; the left and right buttons and the
 * calendar popup change it, and each change reloads plans through ApiRequest call type 49 with
 * action "query". The add dialog submits the period and count as "insert" or "update", depending
 * on whether a plan for that period is already loaded. The callback then reloads after an insert
 * or patches the local count after an update. onCreate must run before onCreateView, because
 * initView relies on screenWidth, reserveDate and app.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ArrangeDetail;
import unnamed.CalendarCell;
import unnamed.DictionaryCache;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ApiRequest;
import unnamed.ToastUtils;

public class TrainReservePlanFragment extends BaseFragment implements
		View.OnClickListener, CalendarView.OnCellTouchListener, ThreadCallback,
		AdapterView.OnItemClickListener {

	private static final String TAG = "TrainReservePlanFragment";
	/**
	 * Cast from getActivity in onCreate, so the fragment must be hosted by a TrainActivity.
	 */
	private TrainActivity activity;

	private View view;

	private TextView calendar;
	private Spinner spinner;
	private List<String> timeFrames;
	private PlanAdapter adapter;

	private Button left;
	private Button right;
	/**
	 * Replaced on each query result and read by PlanAdapter and the add dialog to match plans by
	 * period name.
	 */
	private List<ArrangeDetail> trainPlans = new ArrayList<ArrangeDetail>();
	/**
	 * One pre-inflated row per period name, used directly as the list's row views.
	 */
	private List<View> viewList = new ArrayList<View>();
	private TextView addPlan;
	private Dialog dialog = null;
	private ListView listView;
	private ImageView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (TrainActivity) getActivity();
		WindowManager wm = activity.getWindowManager();

		DisplayMetrics dm = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(dm);
		// Needed before initPopWin, which sizes the calendar popup from it.
		screenWidth = dm.widthPixels;

		// initDate also sets year, month and day as a side effect.
		reserveDate = initDate();

		app = (CoachApplication) activity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_train_reserve_plan_layout, null);
		initView();
		return view;
	}

	private EditText addPlanCount = null;
	private Spinner addPlanTime = null;
	private com.fendarix.wyapps.coach.widget.CalendarView calendarView;
	private PopupWindow popupWindow;
	private int screenWidth;
	private CoachApplication app;
	private String reserveDate;
	private Button addSure;
	private Button addCancel;

	/**
	 * Builds a new dialog on each call, with the spinner limited to the given periods; onItemClick
	 * passes a single period so that row's period is fixed.
	 */
	private void initDialog(List<String> timeFrames) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.train_plan_add_layout, null);

		addPlanTime = (Spinner) layout.findViewById(R.id.add_plan_time);
		addPlanCount = (EditText) layout.findViewById(R.id.add_plan_count);
		addSure = (Button) layout.findViewById(R.id.add_sure);
		addCancel = (Button) layout.findViewById(R.id.add_cancel);

		ArrayAdapter<String> numAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_gallery_item);
		numAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (String spanTime : timeFrames) {
			numAdapter.add(spanTime);
		}
		addPlanTime.setAdapter(numAdapter);

		dialog = new Dialog(activity, R.style.MyDialog);

		dialog.setContentView(layout);

		// The fragment's onClick handles both buttons through their ids add_sure and add_cancel.
		addSure.setOnClickListener(this);
		addCancel.setOnClickListener(this);

	}

	private void initView() {
		back = (ImageView) view.findViewById(R.id.title_back);
		left = (Button) view.findViewById(R.id.left);
		right = (Button) view.findViewById(R.id.right);
		calendar = (TextView) view.findViewById(R.id.calendar);
		listView = (ListView) view.findViewById(R.id.list_view);
		addPlan = (TextView) view.findViewById(R.id.add_plan);

		back.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		addPlan.setOnClickListener(this);
		calendar.setOnClickListener(this);

		calendar.setText(reserveDate);
		initPopWin();

		timeFrames = DictionaryCache.getNamesByType("trainTimePeriod");
		// Clearing first keeps rows from doubling when the view is created again for the same
		// fragment.
		if (viewList.size() != 0) {
			viewList.clear();
		}
		for (String string : timeFrames) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			View v = inflater.inflate(R.layout.fragment_train_plan_item, null);
			TextView textView = (TextView) v.findViewById(R.id.train_plan_time);
			textView.setText(string);

			viewList.add(v);
		}
		adapter = new PlanAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		// First load for reserveDate; the rows show labels only until the query callback fills in
		// counts.
		loadData();
	}

	@SuppressWarnings("deprecation")
	private void initPopWin() {
		// The popup and calendarView are created once; later calls only move the calendar to the
		// current year, month and day.
		if (popupWindow == null) {
			calendarView = new CalendarView(activity);
			// The calendar is a square four fifths of the screen width, so a 1080 px wide screen
			// gives 864 px.
			calendarView.setCalendarWidth(4 * screenWidth / 5);
			calendarView.setOnCellTouchListener(this);
			popupWindow = new PopupWindow(calendarView, 4 * screenWidth / 5,
					4 * screenWidth / 5);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_bg));
			popupWindow.getContentView().setBackgroundColor(
					getResources().getColor(android.R.color.transparent));
		}
		calendarView.setDate(year, month, day);
	}

	/**
	 * Queries one day, using reserveDate as both start and end, for the signed-in coach if there
	 * is one and for a fixed item looked up by name.
	 */
	private void loadData() {
		ArrangeDetail arrangeDetail = new ArrangeDetail();
		arrangeDetail.setDate(reserveDate);
		arrangeDetail.setDate2(reserveDate);

		if (app.getAccount() != null) {
			arrangeDetail.setCoach(app.getAccount());
		}
		arrangeDetail.setItem(DictionaryCache.findByName("实际操作"));

		// Asks for the first page, starting at row 1 with up to 20 records.
		Map<String, String> params = new HashMap<String, String>(16);
		params.put("startRow", "1");
		params.put("pageSize", "20");
		params.put("action", "query");

		ApiRequest
				.executeInBackground(activity, this,
						49, false, arrangeDetail,
						params);
	}

	@Override
	public void onCallbackFromThread(int calltype, Map<String, String> p,
			PageResult data) {
		// The action comes back in the same params map sent with the request, so it tells which
		// request finished.
		String action = p.get("action");
		if (calltype == 49) {

			if ("query".equals(action)) {
				// notifyDataSetChanged makes getView match the new records against each row label
				// again.
				trainPlans = (List<ArrangeDetail>) data.getItems();
				adapter.notifyDataSetChanged();
			} else if ("insert".equals(action)) {
				// After an insert the whole day is reloaded rather than adding the record locally.
				loadData();
			} else if ("update".equals(action)) {
				// Uses trainPlan, the record last built by the add_sure branch.
				for (ArrangeDetail arrangeDetail : trainPlans) {
					// Periods are matched by the string form of their dictionary entry; only the
					// planned count of the matching record changes and the loop stops there.
					if (arrangeDetail.getTime().toString()
							.equals(trainPlan.getTime().toString())) {
						arrangeDetail.setPlanNumber(trainPlan.getPlanNumber());
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int calltype,
			Map<String, String> p, RequestException ex) {
		// Falls back to a generic message when there is no exception or its message is empty.
		String err = ex != null && StringUtils.isNotEmpty(ex.getMessage()) ? ex
				.getMessage() : "操作失败";
		ToastUtils.show(getActivity(), err);
	}

	/**
	 * Currently shown day, with a zero-based month; shared by initDate, the calendar callbacks and
	 * the left and right buttons.
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * Last plan submitted from the add dialog, kept so the update callback can copy its count.
	 */
	private ArrangeDetail trainPlan = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			activity.closeActivity();
			break;
		case R.id.add_cancel:
			dialog.dismiss();
			break;
		case R.id.add_sure:
			String timeString = addPlanTime.getSelectedItem().toString();
			// An empty or non-numeric count is rejected with a message.
			int count;
			try {
				// An empty or non-numeric count shows a message and the dialog stays open.
				count = Integer.parseInt(addPlanCount.getText().toString());
			} catch (NumberFormatException e) {
				ToastUtils.show(activity, "请输入计划人数");
				break;
			}
			trainPlan = new ArrangeDetail();
			trainPlan.setDate(reserveDate);
			trainPlan.setTime(DictionaryCache.findByName(timeString));
			trainPlan.setPlanNumber(count);
			if (app.getAccount() != null) {
				trainPlan.setCoach(app.getAccount());
			}
			Map<String, String> queryMap = new HashMap<String, String>(16);

			// Becomes "update" if a loaded plan has the same period name; for example, if the
			// selected period already has a record, the request updates it rather than adding
			// another.
			String anction = "insert";
			for (ArrangeDetail arrangeDetail : trainPlans) {
				if (timeString.equals(arrangeDetail.getTime().getName())) {
					anction = "update";
					break;
				}
			}
			queryMap.put("action", anction);

			ApiRequest.executeInBackground(activity, this,
					49, false, trainPlan, queryMap);
			// The dialog closes at once, before the request result arrives.
			dialog.dismiss();

			break;
		case R.id.add_plan:
			initDialog(timeFrames);
			if (dialog != null) {
				dialog.show();
			}
			break;
		case R.id.calendar:
			showPopupWindow(calendar);
			break;
		case R.id.left:

			// With the popup hidden, the button steps back one day, switching to the previous
			// month and its last day when calendarView.isNextMonth(day) is true; with the popup
			// showing, it only turns the calendar back one month.
			if (!popupWindow.isShowing()) {
				if (!calendarView.isNextMonth(day)) {
					day--;
				} else {
					calendarView.previousMonth();
					day = calendarView.getLastDay();
				}
				calendarView.setDay(day);
			} else {
				calendarView.previousMonth();
			}
			// Reading the values back from calendarView keeps the fields in step after a month
			// change.
			year = calendarView.getYear();
			month = calendarView.getMonth();
			day = calendarView.getDay();
			reserveDate = getData(year, month, day);
			calendar.setText(reserveDate);
			loadData();
			break;
		case R.id.right:

			// Mirrors the left button: it steps forward one day and moves to day 1 of the next
			// month when calendarView.isMonthLength(day) is true.
			if (!popupWindow.isShowing()) {
				if (!calendarView.isMonthLength(day)) {
					day++;
				} else {
					calendarView.nextMonth();
					day = 1;
				}
				calendarView.setDay(day);
			} else {

				calendarView.nextMonth();
			}
			year = calendarView.getYear();
			month = calendarView.getMonth();
			day = calendarView.getDay();
			reserveDate = getData(year, month, day);
			calendar.setText(reserveDate);
			loadData();
			break;
		}
	}

	/**
	 * Uses the pre-inflated views in viewList as rows and ignores convertView, so rows keep the
	 * text they were last given.
	 */
	public class PlanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public Object getItem(int position) {
			return viewList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			PlanItemHolder holder = new PlanItemHolder();
			convertView = viewList.get(position);
			holder.views[0] = (TextView) convertView
					.findViewById(R.id.train_plan_time);
			holder.views[1] = (TextView) convertView.findViewById(R.id.plan_count);
			holder.views[2] = (TextView) convertView.findViewById(R.id.reserve_count);
			holder.views[3] = (TextView) convertView.findViewById(R.id.accept_count);
			holder.views[4] = (TextView) convertView.findViewById(R.id.arrange_count);

			convertView.setTag(holder);
			// The first plan whose period name equals the row label fills the four counts; a row
			// with no matching plan keeps whatever text it had.
			for (ArrangeDetail plan : trainPlans) {
				if (holder.views[0].getText().equals(
						plan.getTime().getName())) {
					holder.views[1].setText(plan.getPlanNumber() + "");
					holder.views[2].setText(plan.getRealNumber() + "");
					holder.views[3].setText(plan.getReserveAcceptNumber() + "");
					holder.views[4].setText(plan.getArrangeNumber() + "");
					break;
				}
			}
			return convertView;
		}

	}

	public class PlanItemHolder {
		public TextView[] views = new TextView[5];
	}

	/**
	 * Adds 1 to the zero-based month and pads month and day to two digits, so month 8 and day 3
	 * give "-09-03" after the year.
	 */
	private String getData(int year, int month, int day) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(year);
		stringBuffer.append("-");
		if (month + 1 <= 9) {
			stringBuffer.append(0);
		}
		stringBuffer.append(month + 1);
		stringBuffer.append("-");
		if (day <= 9) {
			stringBuffer.append(0);
		}
		stringBuffer.append(day);
		return stringBuffer.toString();
	}

	private String initDate() {

		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		return getData(year, month, day);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
			long arg3) {
		// A one-item list fixes the dialog's period to the clicked row.
		List<String> list = new ArrayList<String>();
		list.add(timeFrames.get(position));
		initDialog(list);
		dialog.show();
	}

	@Override
	public void onTouch(CalendarCell cell) {
		// The day comes from the touched cell; a cell drawn in grey or light grey belongs to the
		// previous or the next month, so the calendar is moved before year and month are read
		// back.
		calendarView.setmToday(cell);
		calendarView.getmDecoration().setBounds(cell.getBounds());
		day = cell.getNumber();
		calendarView.setDate(year, month, day);
		// 灰色为上月日期，浅灰色为下月日期
		if (cell.paint.getColor() == Color.GRAY) {
			calendarView.previousMonth();
		} else if (cell.paint.getColor() == Color.LTGRAY) {
			calendarView.nextMonth();
		}
		year = calendarView.getYear();
		month = calendarView.getMonth();
		reserveDate = getData(year, month, day);
		calendar.setText(reserveDate);
		loadData();
		view.invalidate();
		// Closes the popup once a day is picked and the reload has started.
		popupWindow.dismiss();
	}

	/**
	 * 展示PopupWindow，当popupWindow为显示状态时则隐藏
	 * 
	 * @param view
	 *            触发PopupWindow显隐的View
	 */
	public void showPopupWindow(View view) {

		// Toggles the popup, resyncing the calendar to the current day before showing it.
		if (!popupWindow.isShowing()) {
			initPopWin();
			// Centres the popup under the anchor; a popup 864 px wide under a 200 px view gives
			// -432 + 100 = -332.
			int xPos = -popupWindow.getWidth() / 2 + view.getWidth() / 2;

			popupWindow.showAsDropDown(view, xPos, 0);

		} else {
			popupWindow.dismiss();
		}
	}
}
