/*
 * Shows a coach's training reservations for one date, split into one pager page per training time
 * frame, and lets the coach move between dates, arrange a student or cancel a reservation. On view
 * creation, init reads the screen width, today's date and the time-frame names, then initView
 * builds the tabs, the calendar popup and the pager. Each page is a TrainReserveTimeFrameFragment
 * fed from mLinkedHashMap. All server calls go through ApiRequest.executeInBackground with method
 * 50 and an "action" of query, update or delete, and both callbacks branch on that action. Delete
 * and update results go through mHandler, which edits the cached list of the record held in
 * currentTrainReserve and repopulates the current page.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.MonthDisplayHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.base.ReserveResult;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.CalendarView;
import com.fendarix.wyapps.coach.widget.NoSlidingLeftAndRightViewPage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ArrangeDetail;
import unnamed.CalendarCell;
import unnamed.ConfirmDialog;
import unnamed.ConfirmListener;
import unnamed.DictionaryCache;
import unnamed.PhoneUtils;
import unnamed.ReserveRecord;
import unnamed.RequestException;
import unnamed.ApiRequest;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class TrainReserveFragment extends BaseFragment implements ThreadCallback, View.OnClickListener, CalendarView.OnCellTouchListener {

	private static final String TAG = TrainReserveFragment.class.getSimpleName();
	/**
	 * Row view to remove after a successful delete; onClick sets it to the parent of the tapped
	 * image before the action panel opens.
	 */
	private View currentView = null;
	private View lineView;
	/**
	 * A quarter of the screen width, set in init and only read through getViewWidth.
	 */
	private int viewWidth;
	private CalendarView view;
	private Resources res;
	private FragmentActivity activity;
	private int currIndex;// 当前页卡编号
	private ImageView titleBack;
	private Button calendarLeft, calendarRight;
	private TextView calendar, reservationTextView;
	private ListView listView = null;
	private RelativeLayout fragmentLayout;
	private TextView detailTextView;
	private PopupWindow pop;
	/**
	 * Record acted on by the open panel; it is set before each update or delete request and read
	 * again in mHandler and in the failure callback.
	 */
	private ReserveRecord currentTrainReserve = null;
	private ReserveResult previousResult;// 安排前的预约状态
	private NoSlidingLeftAndRightViewPage viewPager;// 页卡内容
	private ArrayList<Fragment> fragmentsList;// 时间片段Fragment集合
	private LinearLayout makeAppointmentTabLinearLayout;
	private List<TextView> tabs = new ArrayList<TextView>();// 时间片段集合
	private PopupWindow popupWindow;// 日历弹窗
	private List<String> timeFrames = new ArrayList<String>();
	private int screenWidth;
	private TrainReserveTimeFrameFragment currentFragment;
	private MyFragmentPagerAdapter adapter;
	private String today;
	private String reserveDate;// 当前展示日期
	private int day;
	private int month;
	private int year;
	private String thisPageTimeFrame;
	private String yesterday;// 前一天
	/**
	 * Year, zero-based month and day of the day before today, filled by getYesterday and passed to
	 * getData.
	 */
	private int sYear, sMonth, sDay;
	private static final int MESSAGE_ONE = 16;// 删除学员成功
	private static final int MESSAGE_TWO = 17;// 安排学员成功
	private static final int MESSAGE_THREE = 18;// 3暂无数据提示符
	private static final int MESSAGE_FOUR = 19;// 4取消暂无数据提示符

	/**
	 * Maps each time-frame name to that frame's records, in dictionary order, so page i and key i
	 * match; the lists are cleared and refilled in place, never replaced.
	 */
	private LinkedHashMap<String, List<ReserveRecord>> mLinkedHashMap = new LinkedHashMap<String, List<ReserveRecord>>();
	private int tabWidth;// 时间片段页卡宽度

	private boolean dialogIsCanShow = true;// 判断有无数据进行加载窗口的出现和消失

	/**
	 * Applies delete and update results to the cached lists; any exception here is logged instead
	 * of thrown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
					case MESSAGE_ONE:
						// The delete succeeded on the server, so the row view and the record are
						// both dropped locally without reloading the date.
						currentFragment.getCellLayout().removeView(currentView);
						if (mLinkedHashMap.containsKey(currentTrainReserve.getPlan().getTime().getName())) {
							mLinkedHashMap.get(currentTrainReserve.getPlan().getTime().getName()).remove(currentTrainReserve);
							((TrainReserveTimeFrameFragment) adapter.getItem(currIndex)).populateList(
									mLinkedHashMap.get(currentTrainReserve.getPlan().getTime().getName()));
						}
						ToastUtils.show(activity, "删除学员成功");
						break;
					case MESSAGE_TWO:
						if (mLinkedHashMap.containsKey(currentTrainReserve.getPlan().getTime().getName())) {
							List<ReserveRecord> reserveRecord = mLinkedHashMap
									.get(currentTrainReserve.getPlan().getTime().getName());
							// The updated record replaces its old copy by id; because it is
							// appended to the end, orderList then restores the status grouping
							// before the page is refreshed.
							boolean update = updateList(reserveRecord, currentTrainReserve);
							if (update) {
								List<ReserveRecord> ordered = orderList(reserveRecord);
								mLinkedHashMap.get(currentTrainReserve.getPlan().getTime().getName()).clear();
								mLinkedHashMap.get(currentTrainReserve.getPlan().getTime().getName()).addAll(ordered);
								((TrainReserveTimeFrameFragment) adapter.getItem(currIndex)).populateList(
										mLinkedHashMap.get(currentTrainReserve.getPlan().getTime().getName()));
							}
						}
						ToastUtils.show(activity, "安排学员成功");
						break;
					case MESSAGE_THREE:
						break;
					case MESSAGE_FOUR:
						// A query returned items, so the flag is cleared; an empty result
						// (MESSAGE_THREE) leaves it as it is.
						dialogIsCanShow = false;
						break;
					default:
						break;
				}
			} catch (Exception e) {
				Logger.error(TAG, e);
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// init must run before initView because it sets timeFrames, tabWidth and screenWidth; with
		// no time frames the tabs, pager and calendar popup are never built, but the date is still
		// queried.
		View view = inflater.inflate(R.layout.fragment_make_appointment_layout, null);
		init();
		if (timeFrames != null && timeFrames.size() != 0) {
			initView(view);
		}
		downloadData(reserveDate);
		return view;
	}

	/**
	 * 安排学员面板
	 * @param v
	 */
	public void showPopup(View v, View view) {

		LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
		View popupWindow = layoutInflater.inflate(R.layout.popup_train_photo, null);
		pop = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		darkenBackground(0.5f);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		TextView phone = (TextView) popupWindow.findViewById(R.id.phone);
		TextView phoneLine = (TextView) popupWindow.findViewById(R.id.phone_line);
		TextView passShare = (TextView) popupWindow.findViewById(R.id.pass_share);
		TextView passCancle = (TextView) popupWindow.findViewById(R.id.pass_cancle);
		TextView photoCancle = (TextView) popupWindow.findViewById(R.id.photo_cancle);
		currentTrainReserve = (ReserveRecord) view.getTag();
		final Student student = currentTrainReserve.getStudent();
		phone.setVisibility(View.VISIBLE);
		phoneLine.setVisibility(View.VISIBLE);
		// An already arranged student gets no "arrange" button, leaving call, cancel and close.
		if ( ((ReserveRecord) view.getTag()).getResult() == ReserveResult.Arranged) {
			passShare.setVisibility(View.GONE);
			phoneLine.setVisibility(View.GONE);
		}
		passShare.setText("安排");
		passCancle.setText("取消");
		photoCancle.setText("关闭");
		passShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReserveRecord reserveRecord = (ReserveRecord) view.getTag();
				ReserveRecord rec = new ReserveRecord();
				HashMap<String, String> params = new HashMap<String, String>(16);
				currentTrainReserve = reserveRecord;
				// Only Accept and NoReply can be arranged: the status is switched to Arranged
				// locally and the whole record is sent, and previousResult lets the failure
				// callback put the old status back.
				if (reserveRecord.getResult() == ReserveResult.Accept
						|| reserveRecord.getResult() == ReserveResult.NoReply) {
					previousResult = reserveRecord.getResult();
					reserveRecord.setResult(ReserveResult.Arranged);
					params.put("action", "update");
					ApiRequest.executeInBackground(activity, TrainReserveFragment.this, 50, false, reserveRecord, params);
				} else if (reserveRecord.getResult() == ReserveResult.Arranged) {
					ToastUtils.show(activity, "该学员已经安排！");
				} else if (reserveRecord.getResult() == ReserveResult.Refuse) {
					ToastUtils.show(activity, "该学员已拒绝，不能安排！");
				}
				pop.dismiss();
			}
		});

		passCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				showPopupDelete(view);
			}
		});

		// Without a student the call row stays visible but gets no click listener, so tapping it
		// does nothing.
		if (student != null) {
			phone.setText("拨号");
			phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PhoneUtils.callPhone(getActivity(), student.getPhone());
					pop.dismiss();
				}
			});
		} else {
			phone.setText("未获取到学员手机号");
		}
		photoCancle.setOnClickListener(btn -> pop.dismiss());
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 让背景变成原来的颜色
				darkenBackground(1f);
			}
		});
		// Returning false lets the touch carry on after an outside touch has dismissed the panel.
		pop.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pop.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * 取消预约面板
	 * @param v
	 */
	private void showPopupDelete(final View v) {

		ConfirmListener confirmListener = new ConfirmListener() {

			@Override
			public void onConfirm() {
				ReserveRecord reserveRecord = (ReserveRecord) v.getTag();
				cancelAppointment(reserveRecord);
			}
		};
		ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getActivity(), "是否取消该学员的培训预约？",
				confirmListener);
		confirmDialog.setConfirmColor(Color.RED);
		confirmDialog.show();
	}

	/**
	 * 改变背景底色
	 * @param alpha
	 */
	private void darkenBackground(Float alpha) {
		// Window alpha 0.5 dims the activity behind the panel; the dismiss listener calls this
		// again with 1 to undo it.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 取消预约
	 */
	private void cancelAppointment(ReserveRecord reserveRecord) {

		// The delete request carries only the id in a fresh record; the full record is kept in
		// currentTrainReserve so mHandler can find its time-frame list afterwards.
		ReserveRecord rec = new ReserveRecord();
		HashMap<String, String> params = new HashMap<String, String>(16);
		currentTrainReserve = reserveRecord;
		rec.setId(reserveRecord.getId());
		params.put("action", "delete");
		ApiRequest.executeInBackground(activity, this, 50, false, rec, params);
	}

	/**
	 * 页面初始化方法
	 */
	private void init() {

		activity = getActivity();
		res = getResources();
		WindowManager manager = getActivity().getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		// Example: a 1080-pixel screen gives viewWidth 270.
		viewWidth = screenWidth / 4;
		today = initDate();

		yesterday = getYesterday(year, month, day);

		reserveDate = today;
		timeFrames = DictionaryCache.getNamesByType("trainTimePeriod");
		if (!timeFrames.isEmpty()) {
			// Tabs share the screen width equally, e.g. 1080 pixels over 3 frames gives 360 per
			// tab, which is also the width of the underline and its step per page; an empty list
			// sets 0 instead of dividing by zero.
			tabWidth = screenWidth / timeFrames.size();
			thisPageTimeFrame = timeFrames.get(0);
		} else {
			tabWidth = 0;
		}

		// Every frame gets an empty list up front, so getList and the populate calls find a list
		// for each known frame even before the first query returns.
		for (String timeFrame : timeFrames) {
			List<ReserveRecord> reserveRecord = new ArrayList<ReserveRecord>();
			mLinkedHashMap.put(timeFrame, reserveRecord);
		}

	}

	/**
	 * 时间初始化
	 */
	private String initDate() {

		// Calendar.MONTH is zero-based, which getData corrects when formatting.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);// 获取当前年份
		month = calendar.get(Calendar.MONTH);// 获取当前月份
		day = calendar.get(Calendar.DATE);// 获取当前天
		return getData(year, month, day);
	}

	/**
	 * 安排页面初始化
	 * @param view
	 */
	private void initView(View view) {

		detailTextView = (TextView)view.findViewById(R.id.detail_train);
		detailTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getPopupIsShow()) {
					setPopupWindowHide();
				} else {
					Intent intent = new Intent(getActivity(), TrainPlanActivity.class);
					startActivity(intent);
				}
			}
		});
		fragmentLayout = (RelativeLayout)view.findViewById(R.id.train_fragment_layout);
		calendar = (TextView) view.findViewById(R.id.calendar);
		reservationTextView = (TextView) view.findViewById(R.id.reservation);
		// The reservation label is shown only for userType 3.
		if(AppContext.userType != 3) {
			reservationTextView.setVisibility(View.GONE);
		}
		calendar.setOnClickListener(this);
		calendar.setText(reserveDate);

		initPopWin();

		calendarLeft = (Button) view.findViewById(R.id.left);// 向左移一天按钮
		calendarRight = (Button) view.findViewById(R.id.right);// 向右移一天按钮
		calendarLeft.setOnClickListener(this);
		calendarRight.setOnClickListener(this);

		lineView = (View) view.findViewById(R.id.view);
		lineView.getLayoutParams().width = tabWidth;
		titleBack = (ImageView) view.findViewById(R.id.title_back);
		titleBack.setOnClickListener(this);

		// 时间片段
		makeAppointmentTabLinearLayout = (LinearLayout) view.findViewById(R.id.make_appointment_tab_linnearlayout);
		// 得到时间片信息
		for (int i = 0; i < timeFrames.size(); i++) {
			final String name = timeFrames.get(i);
			TextView tab = new TextView(activity);
			tab.setGravity(Gravity.CENTER);
			tab.setText(name);
			if (i == 0) {
				tab.setTextColor(activity.getResources().getColor(R.color.tab_select));
			} else {
				tab.setTextColor(activity.getResources().getColor(R.color.tab_text));
			}
			tab.setTextSize(15);
			tab.setClickable(true);
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(getPopupIsShow()) {
						setPopupWindowHide();
					} else {
						// The tapped tab's index among the layout's children is the page index,
						// since tabs are added in the same order as the pages.
						for (int index = 0; index < makeAppointmentTabLinearLayout.getChildCount(); index++) {
							if (makeAppointmentTabLinearLayout.getChildAt(index) == v) {
								viewPager.setCurrentItem(index);
								currIndex = index;
							}
						}
					}
				}
			});
			tabs.add(tab);
			// Weight 1 on every tab makes them equal in width, matching tabWidth for the
			// underline.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			makeAppointmentTabLinearLayout.addView(tab, layoutParams);// 添加到父布局
		}

		viewPager = (NoSlidingLeftAndRightViewPage) view.findViewById(R.id.make_appointment_viewPager);

		fragmentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		initViewPager();

	}

	private void initViewPager() {

		fragmentsList = new ArrayList<Fragment>();

		for (String timeFrame : timeFrames) {
			TrainReserveTimeFrameFragment timeFragment = TrainReserveTimeFrameFragment.newInstance(timeFrame);
			fragmentsList.add(timeFragment);
		}
		adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
		viewPager.setAdapter(adapter);// 适配器
		viewPager.setCurrentItem(0);// 设置索引

		// Captured once here for index 0 and used by mHandler to remove deleted row views.
		currentFragment = (TrainReserveTimeFrameFragment) adapter.getItem(currIndex);
		// The offscreen limit covers every page, so no time-frame page is destroyed while the user
		// switches between them.
		viewPager.setOffscreenPageLimit(fragmentsList.size());
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the calendar popup is open, a touch on the pager only closes it and is
				// consumed.
				if(getPopupIsShow()) {
					setPopupWindowHide();
					return true;
				}
				return false;
			}
		});

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * 选中时修改当前页卡颜色，并移动时间片底下的线条
		 */
		public void onPageSelected(final int index) {

			for (TextView tab : tabs) {
				tab.setTextColor(getResources().getColor(R.color.tab_text));
			}
			tabs.get(index).setTextColor(getResources().getColor(R.color.tab_select));
			
			thisPageTimeFrame = timeFrames.get(index);
			// currIndex still holds the old page here, so the underline slides from the old tab to
			// the new one, e.g. page 0 to 2 with 360-pixel tabs moves it from 0 to 720; it is
			// updated only afterwards.
			moveFrontBg(lineView, currIndex * tabWidth, index * tabWidth, 0, 0);
			currIndex = index;
		}

		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * Slides a view by pixel offsets over 200 ms and keeps it at the end position, which is how
	 * the tab underline stays under the selected tab.
	 */
	public static void moveFrontBg(View v, int startPosition, int endPosition, int startY, int endY) {
		TranslateAnimation anim = new TranslateAnimation(startPosition, endPosition, startY, endY);
		anim.setDuration(200);
		anim.setFillAfter(true);// True:图片停在动画结束位置
		v.startAnimation(anim);
	}
	
	/**
	 * Regroups records as Arranged, Accept, NoReply, then Refuse, keeping their incoming order
	 * inside each group; records with a null or any other result are left out.
	 */
	private List<ReserveRecord> orderList(List<ReserveRecord> records) {

		List<ReserveRecord> orderedList = new ArrayList<ReserveRecord>();
		List<ReserveRecord> acceptList = new ArrayList<ReserveRecord>();
		List<ReserveRecord> noReplyList = new ArrayList<ReserveRecord>();
		List<ReserveRecord> refuseList = new ArrayList<ReserveRecord>();
		List<ReserveRecord> arrangedList = new ArrayList<ReserveRecord>();
		for (ReserveRecord reserveRecord : records) {
			if ( reserveRecord.getResult() != null) {
				switch (reserveRecord.getResult()) {
				case Accept:
					acceptList.add(reserveRecord);
					break;
				case NoReply:
					noReplyList.add(reserveRecord);
					break;
				case Refuse:
					refuseList.add(reserveRecord);
					break;
				case Arranged:
					arrangedList.add(reserveRecord);
					break;
				default:
					break;
				}
			}
		}
		orderedList.addAll(arrangedList);
		orderedList.addAll(acceptList);
		orderedList.addAll(noReplyList);
		orderedList.addAll(refuseList);
	
		return orderedList;
	}
	
	/**
	 * 更新数据
	 * @param reserveRecord
	 * @param newReserveRecord
	 * @return
	 */
	private boolean updateList(List<ReserveRecord> reserveRecord, ReserveRecord newReserveRecord){
		
		boolean update = false;
		Iterator<ReserveRecord> iterator = reserveRecord.iterator();
		while (iterator.hasNext()) {
			ReserveRecord temp = iterator.next();
			if (temp.getId().equals(newReserveRecord.getId())) {
				reserveRecord.remove(temp);
				reserveRecord.add(newReserveRecord);
				update = true;
				break;
			}
		}
		return update;
	}
	
	/**
	 * 加载数据
	 * @param date
	 */
	public void downloadData(String date) {

		// Querying one day sets both ends of the plan date range to the same date.
		ReserveRecord queryParamsRec = new ReserveRecord();
		ArrangeDetail queryParamsPlan = new ArrangeDetail();
		queryParamsPlan.setDate(date);
		queryParamsPlan.setDate2(date);
		queryParamsRec.setPlan(queryParamsPlan);

		HashMap<String, String> params =new HashMap<String, String>(16);
		params.put("startRow", "1");
		params.put("pageSize", "20");
		params.put("action", "query");
		// fragmentsList is null when no time frames exist, so no spinners are shown and the
		// callback later skips populating.
		if (fragmentsList != null) {
			for (Fragment fragment : fragmentsList) {
				((TrainReserveTimeFrameFragment) fragment).showProgress();
			}
		}
		ApiRequest.executeInBackground(activity, this, 50, false, queryParamsRec, params);
	}

	/**
	 * 显示日历面板时的事件
	 */
	public void showPopupWindow(View view) {

		if (!popupWindow.isShowing()) {
			initPopWin();
			// 以下拉方式显示popupwindow
			int xOffEst = -popupWindow.getWidth() / 2 + view.getWidth() / 2;
			popupWindow.showAsDropDown(view, xOffEst, 0);
			// Paging stays off while the calendar is shown; the popup's dismiss listener turns it
			// back on.
			viewPager.setPagingEnabled(false);
		} else {
			popupWindow.dismiss();
		}
	}

	/**
	 * 初始化PopWindow
	 */
	private void initPopWin() {

		// The calendar view and its popup are built once, 4/5 of the screen wide and square, but
		// the date is reset on every call so the calendar opens on the selected day.
		if (popupWindow == null) {
			view = new CalendarView(activity);
			view.setCalendarWidth(screenWidth * 4 / 5);
			view.setOnCellTouchListener(this);
			popupWindow = new PopupWindow(view, screenWidth * 4 / 5, screenWidth * 4 / 5);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
			popupWindow.getContentView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					viewPager.setPagingEnabled(true);
				}
			});
		}
		view.setDate(year, month, day);
	}

	/**
	 * 格式化日期
	 */
	private String getData(int year, int month, int day) {

		StringBuffer sb = new StringBuffer();
		sb.append(year).append("-");
		// month is zero-based, so months 0 to 8 are printed as 01 to 09 with a leading zero, e.g.
		// (year, 2, 5) becomes year-03-05.
		if (month <= 8) {
			sb.append(0);
		}
		sb.append(month + 1).append("-");
		if (day <= 9) {
			sb.append(0);
		}
		sb.append(day);
		return sb.toString();
	}

	/**
	 * 获取前一天的日期
	 */
	private String getYesterday(int year, int month, int day) {

		MonthDisplayHelper mMonthDisplayHelper = new MonthDisplayHelper(year, month);
		sYear = mMonthDisplayHelper.getYear();
		sMonth = mMonthDisplayHelper.getMonth();
		/**
		 * 当选中日期为当月1号时，将前一天日期设置成上个月的月末一天 否则获取前一天日期
		 */
		if (day <= 1) {
			mMonthDisplayHelper.previousMonth();
			sYear = mMonthDisplayHelper.getYear();
			sMonth = mMonthDisplayHelper.getMonth();
			sDay = mMonthDisplayHelper.getNumberOfDaysInMonth();
		} else {
			sDay = day - 1;
		}
		return getData(sYear, sMonth, sDay);
	}

	public String getYesterday() {
		return yesterday;
	}
	
	public String getThisPageTimeFrame() {
		return thisPageTimeFrame;
	}

	public String getToday() {
		return today;
	}

	public String getReserveDate() {
		return reserveDate;
	}

	/**
	 * 获取当前时间片数据
	 * @param timeFrame
	 * @return
	 */
	public List<ReserveRecord> getList(String timeFrame) {
		// Returns the live cached list, so changes made by a caller also change what the pages are
		// populated from.
		return mLinkedHashMap.get(timeFrame);
	}

	/**
	 * 获取当前popWin是否显示
	 * @return
	 */
	public boolean getPopupIsShow(){
		if (popupWindow != null && popupWindow.isShowing()) {
			return true;
		}
		return false;
	}

	public void setPopupWindowHide(){
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	public ArrayList<String> getThisPageExcludeIds(){
		// Out-of-range indexes yield an empty list instead of reaching into fragmentsList.
		if(currIndex >= 0 && currIndex < fragmentsList.size()){
			TrainReserveTimeFrameFragment trainReserveTimeFrameFragment = (TrainReserveTimeFrameFragment)fragmentsList.get(currIndex);
			return trainReserveTimeFrameFragment.getExcludeIds();
		}
		return new ArrayList<String>();
	}
	
	public TextView getReservationTextView(){
		return reservationTextView;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.left:// 向左移动一天
				boolean reload = false;
				// With the calendar popup open, the arrow pages the calendar back a month without
				// reloading, though the shown date is still taken from the view.
				if (popupWindow.isShowing()) {// 判断日切窗口是否弹出
					view.previousMonth();
				} else {
					// When CalendarView.isNextMonth(day) is true, the calendar steps back a month
					// and the day becomes that view's getLastDay().
					if (!view.isNextMonth(day)) {
						day--;
					} else {
						view.previousMonth();
						day = view.getLastDay();
					}
					view.setDay(day);// 更新选中日期
					reload = true;
				}
				// The date is always read back from the calendar view, so the view decides the
				// year and month after any month change.
				year = view.getYear();
				month = view.getMonth();
				day = view.getDay();
				reserveDate = getData(year, month, day); // 更新日期格式
				calendar.setText(reserveDate);
				if (reload) {// 日期改变时刷新数据
					downloadData(reserveDate);
				}
				break;
			case R.id.right:
				boolean reloadRight = false;
				if (popupWindow.isShowing()) {
					view.nextMonth();
				} else {
					// When CalendarView.isMonthLength(day) is true, the calendar moves to the next
					// month and the day restarts at 1.
					if (!view.isMonthLength(day)) {
						day++;
					} else {
						view.nextMonth();
						day = 1;
					}
					view.setDay(day);
					reloadRight = true;
				}
				year = view.getYear();
				month = view.getMonth();
				day = view.getDay();
				reserveDate = getData(year, month, day);
				calendar.setText(reserveDate);
				if (reloadRight) {
					downloadData(reserveDate);
				}
				break;
			case R.id.calendar:// 日历点击事件
				showPopupWindow(calendar);
				break;
			case R.id.title_back:
				if(getPopupIsShow()) {
					setPopupWindowHide();
				} else {
					activity.finish();
				}
				break;
			case R.id.img:
				if (getPopupIsShow()) {
					setPopupWindowHide();
				}else{
					// The calendar view field is passed only as the panel's anchor; v is the
					// tapped image whose tag holds the record, and its parent row is kept for
					// removal after a delete.
					showPopup(view,v);
					pop.showAsDropDown(v,0,0);
					currentView = (View) v.getParent();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onTouch(CalendarCell calendarCell) {

		view.setmToday(calendarCell);
		view.getmDecoration().setBounds(calendarCell.getBounds());
		// The day is the cell's number, and the month is read from the view after the color check
		// below.
		day = calendarCell.getNumber();
		view.setDate(year, month, day);// 同步日切
		// A GRAY cell steps the calendar back a month and an LTGRAY cell steps it forward, so the
		// chosen day is paired with that shifted month.
		if (calendarCell.paint.getColor() == Color.GRAY) {
			view.previousMonth();
		} else if (calendarCell.paint.getColor() == Color.LTGRAY) {
			view.nextMonth();
		}
		year = view.getYear();
		month = view.getMonth();
		reserveDate = getData(year, month, day);
		calendar.setText(reserveDate);// 同步当前日期
		view.invalidate();
		downloadData(reserveDate);
		popupWindow.dismiss();
	}

	@Override
	public void onCallbackFromThread(int method, Map<String, String> params, PageResult result) {

		String action = params.get("action");
		// Every request here uses method 50, so the "action" parameter alone tells query, delete
		// and update results apart.
		if (method == 50) {
			if("query".equals(action)){
				List<ReserveRecord> items = result.getItems();
				if(items.size() == 0){
					mHandler.sendEmptyMessage(MESSAGE_THREE);
				}else{
					mHandler.sendEmptyMessage(MESSAGE_FOUR);
				}
				// Records are grouped by status before bucketing, so each time-frame list comes
				// out in the Arranged, Accept, NoReply, Refuse order.
				items = orderList(items);
				for(Object key : mLinkedHashMap.keySet()){
					mLinkedHashMap.get(key).clear();
				}
				for (ReserveRecord reserveRecord : items) {
					// Records whose time name is not a dictionary time frame have no bucket and
					// are not shown.
					if (mLinkedHashMap.containsKey(reserveRecord.getPlan().getTime().getName())) {
						mLinkedHashMap.get(reserveRecord.getPlan().getTime().getName()).add(reserveRecord);
					}
				}
				if (fragmentsList != null) {
					for (Fragment fragment : fragmentsList) {
						TrainReserveTimeFrameFragment trainReserveTimeFrameFragment = (TrainReserveTimeFrameFragment) fragment;
						trainReserveTimeFrameFragment.populateList(mLinkedHashMap.get(trainReserveTimeFrameFragment.getTimeFrame()));
						trainReserveTimeFrameFragment.hideProgress();
					}
				}
			}else if ("delete".equals(action)) {
				// Delete and update results are not applied here but sent to mHandler, which edits
				// the cached lists and shows the toast.
				Message msgOne = mHandler.obtainMessage();
				msgOne.what = MESSAGE_ONE;
				mHandler.sendMessage(msgOne);
			} else if("update".equals(action)){
				Message msgTwo = mHandler.obtainMessage();
				msgTwo.what = MESSAGE_TWO;
				mHandler.sendMessage(msgTwo);
			}

		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int ori, Map<String, String> params, RequestException exception) {
		String action = params.get("action");
		// Undoes the local switch to Arranged made before the update was sent, using the status
		// saved in previousResult.
		if ("update".equals(action)) {
			currentTrainReserve.setResult(previousResult);
		} else if ("query".equals(action) && fragmentsList != null) {
			for (Fragment fragment : fragmentsList) {
				((TrainReserveTimeFrameFragment) fragment).hideProgress();
			}
		}
		String str;
		// Falls back to the generic failure text when there is no exception or its message is
		// empty.
		if (exception == null || (StringUtils.isNotEmpty(exception.getMessage()) == false)) {
			str = "操作失败";
		} else {
			str = exception.getMessage();
		}
		ToastUtils.show(getActivity(), str);
	}

	/**
	 * Looks up the support Fragment's private mChildFragmentManager by reflection after
	 * detaching. If the field name is absent in the library in use, this throws a
	 * RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			// androidx renews the child manager itself right after onDetach and reads it there, so it
			// is not set to null here.
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onResume() {
		
		// Another screen can set this application flag; the date is reloaded once and the flag
		// cleared so the next resume does not reload again.
		boolean reservationsAdded = CoachApplication.getInstance().isReservationsAdded();
		if(reservationsAdded){
			downloadData(reserveDate);
			CoachApplication.getInstance().setReservationsAdded(false);
		}
		super.onResume();
	}

}
