/*
 * Shows one day's training plan as one row per time period from the "trainTimePeriod" dictionary,
 * filled with counts from ArrangeDetail records loaded through ApiRequest under request code 49.
 * The selected day lives in year, month and day plus the formatted reserveDate string. The arrow
 * buttons, the calendar popup and cell taps all update these fields, refresh the date label and
 * reload. The add dialog updates a loaded row when one matches the chosen period and inserts a new
 * record otherwise. Replies come back through onCallbackFromThread keyed by the "action" argument,
 * and inserts and updates trigger a fresh query.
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

import unnamed.ApiRequest;
import unnamed.ArrangeDetail;
import unnamed.CalendarCell;
import unnamed.DictionaryCache;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class TrainPlanFragment extends BaseFragment implements View.OnClickListener, CalendarView.OnCellTouchListener, ThreadCallback, AdapterView.OnItemClickListener {
    private ImageView back;
    private Button left;
    private Button right;
    private TextView calendar;
    private ListView listView;
    private TextView addPlan;
    /**
     * Records for reserveDate, replaced wholesale by each query reply; PlanAdapter scans this list
     * when it binds a row.
     */
    private List<ArrangeDetail> trainPlans = new ArrayList<>();
    /**
     * Pre-inflated rows in timeFrames order, so list position i always corresponds to
     * timeFrames.get(i); the adapter hands these views out directly.
     */
    private List<View> viewList = new ArrayList<>();
    private PopupWindow popupWindow;
    private CalendarView calendarView;
    private View view;
    private PlanAdapter adapter;
    /**
     * Display width in pixels; the calendar popup is a square of four fifths of it, so 1080 gives
     * 864.
     */
    private int screenWidth;
    /**
     * With month and day, this holds the selected date; month is zero-based as Calendar.MONTH
     * returns it.
     */
    private int year;
    private int month;
    private int day;
    private String reserveDate;
    private TrainActivity activity;
    private CoachApplication app;
    private Dialog dialog = null;
    private Spinner addPlanTime;
    private EditText addPlanCount = null;
    private Button addCancel;
    private Button addSure;
    private List<String> timeFrames;
    /**
     * Last record sent for insert or update.
     */
    private ArrangeDetail trainPlan = null;
    /**
     * Set before upData runs and cleared by it when an existing row is updated, so it decides
     * whether insertData follows.
     */
    private boolean isInsert;

    /**
     * Builds a yyyy-MM-dd string with zero padding, so getData(y, 8, 5) gives "y-09-05", while
     * month 9 prints "10" unpadded.
     */
    private String getData(int year, int month, int day) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(year);
        stringBuffer.append("-");
        // month is zero-based, the printed value is month + 1
        if (month < 9) {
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

    /**
     * Resets the date fields to the device's current day and returns it formatted.
     */
    private String initDate() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        return getData(year, month, day);
    }

    /**
     * Creates the popup and its CalendarView only once, then on every call moves the calendar to
     * the current date fields so it reopens on the selected day.
     */
    private void initPopWin() {
        if (popupWindow == null) {
            calendarView = new CalendarView(activity);
            calendarView.setCalendarWidth(screenWidth * 4 / 5);
            calendarView.setOnCellTouchListener(this);
            popupWindow = new PopupWindow(calendarView, screenWidth * 4 / 5, screenWidth * 4 / 5);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
            popupWindow.getContentView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        calendarView.setDate(year, month, day);
    }

    /**
     * Needs view already inflated and activity, app and reserveDate set by onCreate; ends by
     * querying the plan for reserveDate.
     */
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

        // The row count equals the number of names returned here; the same list feeds the add
        // dialog's spinner.
        timeFrames = DictionaryCache.getNamesByType("trainTimePeriod");
        // Cleared first because onCreateView can run again for a new view, and stale rows would
        // otherwise be appended after the new ones.
        viewList.clear();
        for (String time : timeFrames) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.fragment_train_plan_item, null);
            TextView trainPlanTime = (TextView) itemView.findViewById(R.id.train_plan_time);
            trainPlanTime.setText(time);
            viewList.add(itemView);
        }
        adapter = new PlanAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        loadData();
    }

    /**
     * Queries records whose date and date2 are both reserveDate, asking for the first 20 rows; the
     * coach filter carries only the account id and is added only when an account is present.
     */
    private void loadData() {
        ArrangeDetail t = new ArrangeDetail();
        t.setDate(reserveDate);
        t.setDate2(reserveDate);
        if (app.getAccount() != null) {
            StaffProfile c = new StaffProfile();
            c.setId(app.getAccount().getId());
            t.setCoach(c);
        }
        Map<String, String> arg = new HashMap<String, String>();
        arg.put("startRow", "1");
        arg.put("pageSize", "20");
        arg.put("action", "query");
        // Code 49 is the only one onCallbackFromThread handles; the "query" action routes the
        // reply into trainPlans.
        ApiRequest.executeInBackground(activity, this, 49, false, t, arg);
    }

    /**
     * Looks for the first loaded record whose item name is "实际操作" and whose time name equals t,
     * sets its plan number on that same list entry, and sends an update; when nothing matches it
     * sends nothing and leaves isInsert unchanged.
     */
    private void upData(String t, int n) {
        for (ArrangeDetail arrangeDetail : trainPlans) {
            if (arrangeDetail.getTime() != null && arrangeDetail.getItem() != null &&
                    "实际操作".equals(arrangeDetail.getItem().getName()) &&
                    t.equals(arrangeDetail.getTime().getName())) {
                trainPlan = arrangeDetail;
                trainPlan.setPlanNumber(n);
                Map<String, String> arg = new HashMap<>();
                arg.put("action", "update");
                ApiRequest.executeInBackground(activity, this, 49, false, trainPlan, arg);
                isInsert = false;
                break;
            }
        }
    }

    /**
     * Builds a new record for reserveDate, resolving both the time period and the "实际操作" item by
     * name through DictionaryCache; unlike loadData it attaches the whole account object as coach.
     */
    private void insertData(String t, int n) {
        trainPlan = new ArrangeDetail();
        trainPlan.setDate(reserveDate);
        trainPlan.setTime(DictionaryCache.findByName(t));
        trainPlan.setPlanNumber(n);
        if (app.getAccount() != null) {
            trainPlan.setCoach(app.getAccount());
        }
        trainPlan.setItem(DictionaryCache.findByName("实际操作"));
        Map<String, String> param = new HashMap<>();
        param.put("action", "insert");
        ApiRequest.executeInBackground(activity, this, 49, false, trainPlan, param);
    }

    /**
     * Builds a fresh dialog on each call with the given names as spinner choices and rebinds the
     * dialog fields, so the add_sure handler always reads the most recent dialog.
     */
    private void initDialog(List<String> timeFrames) {
        View v = LayoutInflater.from(activity).inflate(R.layout.train_plan_add_layout, null);
        addPlanTime = (Spinner) v.findViewById(R.id.add_plan_time);
        addPlanCount = (EditText) v.findViewById(R.id.add_plan_count);
        addSure = (Button) v.findViewById(R.id.add_sure);
        addCancel = (Button) v.findViewById(R.id.add_cancel);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_gallery_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (String ts : timeFrames) {
            adapter.add(ts);
        }

        addPlanTime.setAdapter(adapter);

        dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(v);

        addSure.setOnClickListener(this);
        addCancel.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be TrainActivity; any other host throws ClassCastException
        // here.
        activity = (TrainActivity) getActivity();
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        reserveDate = initDate();
        app = (CoachApplication) activity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_train_reserve_plan_layout, null);
        initView();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // With the popup open the arrows page whole months and leave day alone; with it
                // closed they step one day.
                if (popupWindow.isShowing()) {
                    calendarView.previousMonth();
                } else {
                    // Crosses into the previous month only when calendarView.isNextMonth(day) is
                    // true, landing on that month's getLastDay().
                    if (calendarView.isNextMonth(day)) {
                        calendarView.previousMonth();
                        day = calendarView.getLastDay();
                    } else {
                        day--;
                    }
                    calendarView.setDay(day);
                }
                // The fields are re-read from calendarView so they follow whatever month or day
                // change it applied.
                year = calendarView.getYear();
                month = calendarView.getMonth();
                day = calendarView.getDay();
                reserveDate = getData(year, month, day);
                calendar.setText(reserveDate);
                loadData();
                break;

            case R.id.right:
                if (popupWindow.isShowing()) {
                    calendarView.nextMonth();
                } else {
                    // Mirror of the left arrow: when calendarView.isMonthLength(day) is true the
                    // step moves to the next month and starts at day 1.
                    if (calendarView.isMonthLength(day)) {
                        calendarView.nextMonth();
                        day = 1;
                    } else {
                        day++;
                    }
                    calendarView.setDay(day);
                }
                year = calendarView.getYear();
                month = calendarView.getMonth();
                day = calendarView.getDay();
                reserveDate = getData(year, month, day);
                calendar.setText(reserveDate);
                loadData();
                break;

            case R.id.calendar:
                showPopupWindow(calendar);
                break;

            case R.id.add_plan:
                initDialog(timeFrames);
                if (dialog != null) {
                    dialog.show();
                }
                break;

            case R.id.add_sure:
                // Reset to true before each submit so that a previous update's false value cannot
                // suppress this insert.
                isInsert = true;
                String time = addPlanTime.getSelectedItem().toString();
                // An empty or non-numeric count shows a toast and keeps the dialog open. upData runs
                // first and clears isInsert when a matching "实际操作" row exists, so insertData only
                // runs when no row for that time slot is loaded.
                int n;
                try {
                    n = Integer.parseInt(addPlanCount.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.show(activity, "请输入正确的数量");
                    break;
                }
                upData(time, n);
                if (isInsert) {
                    insertData(time, n);
                }
                // Dismissed only after the count parses, so a bad entry leaves the dialog open for
                // correction.
                dialog.dismiss();
                break;

            case R.id.add_cancel:
                dialog.dismiss();
                break;

            case R.id.title_back:
                activity.closeActivity();
                break;

            default:
                break;
        }
    }

    /**
     * The tapped cell's number becomes day before any month shift, so a grey cell numbered 30
     * selects day 30 of the month before the one shown.
     */
    @Override
    public void onTouch(CalendarCell cal) {
        calendarView.setmToday(cal);
        calendarView.getmDecoration().setBounds(cal.getBounds());
        day = cal.getNumber();
        // setDate runs before previousMonth or nextMonth so that the shift is applied relative to
        // the month currently on screen.
        calendarView.setDate(year, month, day);
        // grey cells belong to the previous month, light grey ones to the next
        if (cal.paint.getColor() == Color.GRAY) {
            calendarView.previousMonth();
        } else if (cal.paint.getColor() == Color.LTGRAY) {
            calendarView.nextMonth();
        }
        year = calendarView.getYear();
        month = calendarView.getMonth();
        reserveDate = getData(year, month, day);
        calendar.setText(reserveDate);
        view.invalidate();
        // The popup closes after each tap, and the plan for the new date is then loaded.
        popupWindow.dismiss();
        loadData();
    }

    @Override
    public void onCallbackFromThread(int what, Map<String, String> arg, PageResult result) {
        // Requests other than code 49 are ignored; within it, a query reply replaces the rows,
        // while inserts and updates reload so the list shows the server's values.
        String action = arg.get("action");
        if (what == 49) {
            if ("query".equals(action)) {
                trainPlans.clear();
                trainPlans.addAll(result.getItems());
                adapter.notifyDataSetChanged();
            } else if ("insert".equals(action)) {
                loadData();
                ToastUtils.show(activity, "添加计划成功！");
            } else if ("update".equals(action)) {
                loadData();
                ToastUtils.show(activity, "修改计划成功！");
            }
        }
    }

    // 列表item的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog offers only the tapped row's period, relying on position matching timeFrames
        // order, and prefills the row's plan count, turning the "未计划" placeholder into "0".
        List<String> list = new ArrayList<>();
        list.add(timeFrames.get(position));
        initDialog(list);
        TextView t = (TextView) view.findViewById(R.id.plan_count);
        String text = t.getText().toString();
        if ("未计划".equals(text)) {
            addPlanCount.setText("0");
        } else {
            addPlanCount.setText(text);
        }
        dialog.show();
    }

    @Override
    public void onCallbackFromThreadWithFail(int what, Map<String, String> arg, RequestException ex) {
        String m = "操作失败";
        if (ex != null && StringUtils.isNotEmpty(ex.getMessage())) {
            m = ex.getMessage();
        }
        ToastUtils.show(getActivity(), m);
    }

    //    弹出日历
    public void showPopupWindow(View parent) {
        if (!popupWindow.isShowing()) {
            initPopWin();
            int x = -popupWindow.getWidth() / 2 + parent.getWidth() / 2;
            popupWindow.showAsDropDown(parent, x, 0);
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * Serves the prebuilt rows from viewList and fills their count columns from trainPlans on each
     * bind.
     */
    public class PlanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object getItem(int i) {
            return viewList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The recycled view argument is replaced by the prebuilt row for position i; the four
            // counts are reset to "未计划" first, so a row with no matching record or a null number
            // keeps the placeholder.
            PlanViewHolder viewHolder = new PlanViewHolder();
            view = viewList.get(i);
            viewHolder.views[0] = (TextView) view.findViewById(R.id.train_plan_time);
            viewHolder.views[1] = (TextView) view.findViewById(R.id.plan_count);
            viewHolder.views[2] = (TextView) view.findViewById(R.id.reserve_count);
            viewHolder.views[3] = (TextView) view.findViewById(R.id.accept_count);
            viewHolder.views[4] = (TextView) view.findViewById(R.id.arrange_count);

            viewHolder.views[1].setText("未计划");
            viewHolder.views[2].setText("未计划");
            viewHolder.views[3].setText("未计划");
            viewHolder.views[4].setText("未计划");

            // Matches on the time-period name already shown in the row, and only the first "实际操作"
            // record found fills it.
            for (ArrangeDetail arrangeDetail : trainPlans) {
                if (arrangeDetail.getTime() != null && arrangeDetail.getItem() != null &&
                        "实际操作".equals(arrangeDetail.getItem().getName()) &&
                        viewHolder.views[0].getText().equals(arrangeDetail.getTime().getName())) {
                    if (arrangeDetail.getPlanNumber() != null) {
                        viewHolder.views[1].setText("" + arrangeDetail.getPlanNumber());
                    }
                    if (arrangeDetail.getRealNumber() != null) {
                        viewHolder.views[2].setText("" + arrangeDetail.getRealNumber());
                    }
                    if (arrangeDetail.getReserveAcceptNumber() != null) {
                        viewHolder.views[3].setText("" + arrangeDetail.getReserveAcceptNumber());
                    }
                    if (arrangeDetail.getArrangeNumber() != null) {
                        viewHolder.views[4].setText("" + arrangeDetail.getArrangeNumber());
                    }
                    break;
                }
            }

            return view;
        }
    }

    /**
     * Slot 0 holds the period name, 1 the plan number, 2 the real number, 3 the reserve-accept
     * number and 4 the arrange number, as getView binds them.
     */
    public class PlanViewHolder {
        public TextView[] views = new TextView[5];
    }
}
