/*
 * Shows a ranked table of exam pass figures for one period. The table has optional school rows
 * labelled JX, then optional grid rows labelled XQ, then coach rows, and tapping a row opens a
 * line-chart screen for it. onCreate reads the arguments set by newInstance. onCreateView fills
 * the three lists from the application's caches keyed by tag, builds the first adapter and starts
 * a refresh. onRefresh turns the tag into a year and month span for loadPassRankData, and the
 * result returns through onCallbackFromThread to myHandler, which replaces the coach list, caches
 * it again and wraps it in a new PassRankAdapter. The isRunning flag, shared by onRefresh, the
 * handler and the failure callback, keeps a second request from starting while one is out.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.security.UserType;
import com.dravofen.tm.base.CarType;
import com.dravofen.tm.exam.domain.CoachSchoolExamMonthReport;
import com.dravofen.tm.exam.domain.CoachingGridSchoolExamMonthReport;
import com.dravofen.tm.exam.domain.SchoolExamMonthReport;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.ConfigCache;
import unnamed.DateUtils;
import unnamed.DictItem;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * Holds three report lists for the lifetime of the view. Coach rows are fetched by this fragment.
 * School and grid rows are taken only from the application cache, and no code in this class
 * requests them. The fields index, tag, schoolId, carType and times come from the arguments in
 * onCreate and must be set before onCreateView reads the cache by tag.
 */
@SuppressLint("ValidFragment")
public class PassRankFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback, AdapterView.OnItemClickListener {
    /**
     * Log tag passed to Logger.error when the handler catches an exception.
     */
    private final String TAG = PassRankFragment.class.getSimpleName();
    /**
     * Sort type handed to every adapter. It picks the figure set each row shows and the sort code
     * stamped on the reports: 0 selects the class figures, and 3, 4, 5 and 6 select the K1, K2, K3
     * and K4 figures. When the argument is missing, it reads as 0.
     */
    private int index;
    /**
     * Read from the argument key schoolName. It is null when newInstance got an empty value, and
     * the request then carries no school filter.
     */
    private String schoolId;
    private String carType;
    /**
     * When it contains a '~', tapping a row takes the chart's month span from it instead of from
     * the row. When non-empty, it also replaces the month text of every row.
     */
    private String times; // 时间段
    /**
     * Key into the application's three report caches and the source of the request period.
     * onRefresh splits it on '-' into a year and two months.
     */
    private String tag;
    private PassRankAdapter adapter;
    private XaListView listView;
    private CoachApplication coachApplication;

    private List<CoachSchoolExamMonthReport> coachSchoolExamMonthReportList;// 教练车型数据
    private List<SchoolExamMonthReport> schoolExamMonthReportList;// 校区车型数据
    private List<CoachingGridSchoolExamMonthReport> coachingGridSchoolExamMonthReportList; // 教练小区车型数据
    /**
     * True from the moment onRefresh starts a request until the handler or the failure callback
     * clears it; onRefresh starts nothing while it is true.
     */
    private Boolean isRunning = false;

    /**
     * Read only for coach users. When false, the adapter leaves its school list empty, so no JX
     * rows appear.
     */
    private boolean isShowSchoolPassRank = true; // 班级排名中的校区排名是否显示 默认true显示
    /**
     * Read only for coach users. When false, getView hides both count columns in every row.
     */
    private boolean passRankIsShowPassNumber = true; // 班级排名中是否显示考试人数和通过人数
    /**
     * Read for every user type. When false, the adapter leaves its grid list empty, so no XQ rows
     * appear.
     */
    private boolean enableCoachingGridSchoolExamMonthReport = false; // 是否启用 教练小区排名
    /**
     * Views of the popup built by showpopup; they are looked up again each time the popup is
     * built.
     */
    private TextView mCoach1, mCoach2, mCoach3, mClose;// 教练的姓名和号码


    /**
     * Dividers in the popup that are hidden together with the second and third phone rows.
     */
    private TextView mLine, mLine2;


    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // A response that arrives after the activity is gone or finishing is dropped before
            // anything changes: the lists, the views and isRunning all stay as they are.
            if (getActivity() == null || getActivity().isFinishing())
                return;

            // Cleared for any message before the switch, so the next pull can start a new request
            // whatever the outcome below.
            isRunning = false;
            try {
                switch (msg.what) {
                    case 149:
                        // A null or empty result leaves the current rows and the cache entry
                        // untouched and only shows a toast.
                        if (msg.obj != null && ((List<CoachSchoolExamMonthReport>) msg.obj).size() > 0
                                ) {

                            // The list is cleared and refilled in place, so the same object stays
                            // under tag in the cache map. The put also creates the entry when the
                            // cache had none for this tag and onCreateView made a new list.
                            coachSchoolExamMonthReportList.clear();
                            coachSchoolExamMonthReportList.addAll((List<CoachSchoolExamMonthReport>) msg.obj);
                            coachApplication.getSchoolReports().put(tag, coachSchoolExamMonthReportList);
                            // The adapter sorts its own copies, so it is built again from the refilled lists.
                            adapter = new PassRankAdapter(getActivity(), coachSchoolExamMonthReportList, schoolExamMonthReportList, coachingGridSchoolExamMonthReportList, index, times);
                            listView.setAdapter(adapter);


                        } else {
                            Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
                        }
                        // Runs on both the data and the empty branch, so the pull indicators stop
                        // whether or not rows arrived.
                        onLoad();
                        break;
                }
            } catch (Exception ex) {
                // Any exception thrown while filling the list is logged and not rethrown, so the
                // message loop keeps running.
                Logger.error(TAG, ex);
            }
        }
    };

    @SuppressLint({"ResourceAsColor", "InlinedApi"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The application object holds the caches keyed by tag. Rows therefore survive the
        // fragment being rebuilt and are shown before the new request returns.
        coachApplication = (CoachApplication) getActivity().getApplication();
        // Needs tag from onCreate. A tag with no cache entry yields null here, and the null is
        // replaced by an empty list below.
        coachSchoolExamMonthReportList = coachApplication.getSchoolReports().get(tag);
        schoolExamMonthReportList = coachApplication.getSchoolMonthReports().get(tag);
        coachingGridSchoolExamMonthReportList = coachApplication.getGridReports().get(tag);
        if (null == coachSchoolExamMonthReportList)
            coachSchoolExamMonthReportList = new ArrayList<CoachSchoolExamMonthReport>();
        if (null == schoolExamMonthReportList)
            schoolExamMonthReportList = new ArrayList<SchoolExamMonthReport>();
        if (null == coachingGridSchoolExamMonthReportList)
            coachingGridSchoolExamMonthReportList = new ArrayList<CoachingGridSchoolExamMonthReport>();
        // 动态获取班级排名是否显示校区的配置开关
        if (UserType.Coach.getCode() == AppContext.userType) {
            isShowSchoolPassRank = ConfigCache.getConfigFlag("IsShowSchoolPassRank", true);
        }
        // 动态获取班级排名中是否显示考试人数和通过人数的配置开关
        if (UserType.Coach.getCode() == AppContext.userType) {
            passRankIsShowPassNumber = ConfigCache.getConfigFlag("PassRankIsShowPassNumber", true);
        }
        // 动态获取enableCoachingGridSchoolExamMonthReport的配置开关
        enableCoachingGridSchoolExamMonthReport = ConfigCache.getConfigFlag("enableCoachingGridSchoolExamMonthReport", true);

        View view = inflater.inflate(R.layout.fragment_pass_rank, container, false);
        // The list is an XaListView, which supplies the pull-down refresh and pull-up hooks wired
        // below.
        listView = (XaListView) view.findViewById(R.id.fragment_pass_rank_listview);

        // The first adapter is built from whatever the cache held, possibly nothing. Cached rows
        // are shown while the refresh runs, and the handler swaps in a new adapter when data
        // arrives.
        adapter = new PassRankAdapter(getActivity(), coachSchoolExamMonthReportList, schoolExamMonthReportList,coachingGridSchoolExamMonthReportList, index, times);
        // Pull-up is enabled, but onLoadMore fetches nothing.
        listView.setPullLoadEnable(true);
        listView.setCacheColorHint(0);// 设置拖动列表的时候防止出现黑色背景
        listView.setAdapter(adapter);
        // This fragment receives the pull callbacks onRefresh and onLoadMore. Item clicks go to
        // onItemClick, which does nothing; rows react through their own passLinear listeners
        // instead.
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Starts the list's refresh as soon as the view exists, without waiting for a pull by the
        // user.
        listView.autoRefresh();
        return view;
    }

    /**
     * Creates the fragment and fills the arguments that onCreate reads; onCreate expects them to
     * be present. For example, newInstance(3, tag, "", carType, time) stores no schoolName key, so
     * schoolId later reads null and the request has no school filter.
     */
    public static PassRankFragment newInstance(int i, String tag, String schoolId, String carType, String time) {
        PassRankFragment f = new PassRankFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", i);
        args.putString("tag", tag);
        if (StringUtils.isNotEmpty(schoolId)) {
            // Stored under the key schoolName, which is the key onCreate reads back into schoolId.
            args.putString("schoolName", schoolId);
        }
        args.putString("carType", carType);
        args.putString("time", time);
        f.setArguments(args);

        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null. Missing string keys come back as null, and a missing
        // index comes back as 0.
        Bundle args = getArguments();
        index = args.getInt("index");
        tag = args.getString("tag");
        schoolId = args.getString("schoolName");
        carType = args.getString("carType");
        times = args.getString("time");

    }

    /**
     * Flattens three lists into one list view. Positions 0 to s-1 are school rows, the next g
     * positions are grid rows, and the rest are coach rows, where s and g are the sizes of the
     * school and grid lists. For example, with 1 school, 2 grid and 10 coach reports, getCount
     * returns 13 and position 3 is coach index 0.
     */
    public class PassRankAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own lists, so sorting here never reorders the lists passed in. The
         * report objects inside those lists are shared with the fragment and the cache.
         */
        public List<CoachSchoolExamMonthReport> coachList = new ArrayList<>();
        public List<SchoolExamMonthReport> schoolList = new ArrayList<>();
        public List<CoachingGridSchoolExamMonthReport> coachingGridList = new ArrayList<CoachingGridSchoolExamMonthReport>();
        /**
         * A single holder field reused across getView calls, pointing at whichever row is being
         * bound. The click listeners capture position, not this field.
         */
        public ViewHolder holder;
        public Context context;
        /**
         * Chooses both the sort code stamped in the constructor and the figure set getView shows.
         */
        public int sortType;
        /**
         * Period text that, when non-empty, overwrites the month label of every row at the end of
         * getView.
         */
        public String timeText;

        /**
         * Copies the lists but skips the school list when isShowSchoolPassRank is false and the
         * grid list when enableCoachingGridSchoolExamMonthReport is false, so those sections drop
         * out of the count. The flags are read from the fragment at construction time, which is
         * why onCreateView reads them before it builds the first adapter. It then stamps each
         * list's reports with a sort code and sorts them by their own compareTo.
         */
        @SuppressWarnings("unchecked")
        public PassRankAdapter(Context context, List<CoachSchoolExamMonthReport> list, List<SchoolExamMonthReport> list1,List<CoachingGridSchoolExamMonthReport> gridList, int sortType, String timess) {
            this.context = context;
            this.coachList.addAll(list);
            if (isShowSchoolPassRank) {
                this.schoolList.addAll(list1);
            }
            if (enableCoachingGridSchoolExamMonthReport) {
                this.coachingGridList.addAll(gridList);
            }
            this.sortType = sortType;
            this.timeText = timess;
            // The same stamp-then-sort steps repeat in every case; only the code differs: "7" for
            // case 0, and the case number itself for cases 3 to 6. Any other sortType, 1 included,
            // leaves the lists in the order received.
            switch (sortType) {
                case 0:

                    // Each report is stamped before the sort, so the compareTo calls see the new
                    // code. Because the reports are shared, the stamp stays on them in the
                    // fragment's lists and the cache after this adapter is replaced.
                    if (schoolList != null && !schoolList.isEmpty()) {
                        for (SchoolExamMonthReport schoolExamMonthReport : schoolList ) {
                            schoolExamMonthReport.setSort("7");
                        }
                        Collections.sort(schoolList);
                    }
                    // The coach and grid lists go through the same two steps. A list that the
                    // flags left empty skips both.
                    if (coachList != null && !coachList.isEmpty()) {
                        for (CoachSchoolExamMonthReport coachSchoolExamMonthReport : coachList ) {
                            coachSchoolExamMonthReport.setSort("7");
                        }
                        Collections.sort(coachList);
                    }
                    if (coachingGridList != null && !coachingGridList.isEmpty()) {
                        for (CoachingGridSchoolExamMonthReport coachSchoolExamMonthReport : coachingGridList ) {
                            coachSchoolExamMonthReport.setSort("7");
                        }
                        Collections.sort(coachingGridList);
                    }
                    break;
                case 3:
                    if (schoolList != null && !schoolList.isEmpty()) {
                        for (SchoolExamMonthReport schoolExamMonthReport : schoolList ) {
                            schoolExamMonthReport.setSort("3");
                        }
                        Collections.sort(schoolList);
                    }
                    if (coachList != null && !coachList.isEmpty()) {
                        for (CoachSchoolExamMonthReport coachSchoolExamMonthReport : coachList ) {
                            coachSchoolExamMonthReport.setSort("3");
                        }
                        Collections.sort(coachList);
                    }
                    if (coachingGridList != null && !coachingGridList.isEmpty()) {
                        for (CoachingGridSchoolExamMonthReport coachSchoolExamMonthReport : coachingGridList ) {
                            coachSchoolExamMonthReport.setSort("3");
                        }
                        Collections.sort(coachingGridList);
                    }
                    break;
                case 4:
                    if (schoolList != null && !schoolList.isEmpty()) {
                        for (SchoolExamMonthReport schoolExamMonthReport : schoolList ) {
                            schoolExamMonthReport.setSort("4");
                        }
                        Collections.sort(schoolList);
                    }
                    if (coachList != null && !coachList.isEmpty()) {
                        for (CoachSchoolExamMonthReport coachSchoolExamMonthReport : coachList ) {
                            coachSchoolExamMonthReport.setSort("4");
                        }
                        Collections.sort(coachList);
                    }
                    if (coachingGridList != null && !coachingGridList.isEmpty()) {
                        for (CoachingGridSchoolExamMonthReport coachSchoolExamMonthReport : coachingGridList ) {
                            coachSchoolExamMonthReport.setSort("4");
                        }
                        Collections.sort(coachingGridList);
                    }
                    break;
                case 5:
                    if (schoolList != null && !schoolList.isEmpty()) {
                        for (SchoolExamMonthReport schoolExamMonthReport : schoolList ) {
                            schoolExamMonthReport.setSort("5");
                        }
                        Collections.sort(schoolList);
                    }
                    if (coachList != null && !coachList.isEmpty()) {
                        for (CoachSchoolExamMonthReport coachSchoolExamMonthReport : coachList ) {
                            coachSchoolExamMonthReport.setSort("5");
                        }
                        Collections.sort(coachList);
                    }
                    if (coachingGridList != null && !coachingGridList.isEmpty()) {
                        for (CoachingGridSchoolExamMonthReport coachSchoolExamMonthReport : coachingGridList ) {
                            coachSchoolExamMonthReport.setSort("5");
                        }
                        Collections.sort(coachingGridList);
                    }
                    break;
                case 6:
                    if (schoolList != null && !schoolList.isEmpty()) {
                        for (SchoolExamMonthReport schoolExamMonthReport : schoolList ) {
                            schoolExamMonthReport.setSort("6");
                        }
                        Collections.sort(schoolList);
                    }
                    if (coachList != null && !coachList.isEmpty()) {
                        for (CoachSchoolExamMonthReport coachSchoolExamMonthReport : coachList ) {
                            coachSchoolExamMonthReport.setSort("6");
                        }
                        Collections.sort(coachList);
                    }
                    if (coachingGridList != null && !coachingGridList.isEmpty()) {
                        for (CoachingGridSchoolExamMonthReport coachSchoolExamMonthReport : coachingGridList ) {
                            coachSchoolExamMonthReport.setSort("6");
                        }
                        Collections.sort(coachingGridList);
                    }
                    break;
            }

        }

        @Override
        public int getCount() {
            // Writes sortType to a static field of CoachSchoolExamMonthReport each time the list
            // view asks for the count. The adapter counted most recently therefore sets it for
            // every report of that class.
            CoachSchoolExamMonthReport.ORDER_BY = sortType;
            if (coachList == null)
                coachList = new ArrayList<>();
            if (schoolList == null)
                schoolList = new ArrayList<>();
            if (coachingGridList == null)
                coachingGridList = new ArrayList<>();
            // Row total across the three sections. When the flags are off, the school or grid list
            // is empty and adds nothing.
            return schoolList.size() + coachingGridList.size() + coachList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a report; getView reads the lists directly by
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A new row inflates the layout and keeps its views in a ViewHolder stored as the
            // view's tag, so recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_pass_rank, null);
                holder = new ViewHolder();
                holder.indexText = (TextView) convertView.findViewById(R.id.listview_pass_rank_text01);// 设置行号排名
                holder.nameText = (TextView) convertView.findViewById(R.id.listview_pass_rank_text02);  // 姓名
                holder.examNumberText = (TextView) convertView.findViewById(R.id.listview_pass_rank_text03); //考试人数
                holder.passNumberText = (TextView) convertView.findViewById(R.id.listview_pass_rank_text04); //通过人数
                holder.passRateText = (TextView) convertView.findViewById(R.id.listview_pass_rank_text05);
                holder.carTypeText = (TextView) convertView.findViewById(R.id.listview_pass_rank_text06);
                holder.monthText = (TextView) convertView.findViewById(R.id.listview_pass_rank_text07); //显示时间段
                holder.passLinear = (LinearLayout) convertView.findViewById(R.id.pass_linear); // 包裹点击打开折线图的linearlayout
                holder.lineView = (TextView) convertView.findViewById(R.id.line); //view视图分割线
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Recycled rows have their value fields cleared first, so a null field on the new
                // item shows blank instead of the old row's value. The tap area and divider that a
                // hidden grid row collapsed are shown again. monthText is not reset here.
                holder.indexText.setText(null);
                holder.nameText.setText(null);
                holder.examNumberText.setText(null);
                holder.passNumberText.setText(null);
                holder.passRateText.setText(null);
                holder.carTypeText.setText(null);
                holder.passLinear.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);

            }
            // The two count columns are only ever hidden, never made visible again in this method.
            // Because the flag is fixed once onCreateView has run, every row gets the same
            // treatment.
            if (! passRankIsShowPassNumber) {  // 如果配置中心班级排名控制参数是false就隐藏掉 考试人数和通过人数
                holder.examNumberText.setVisibility(View.GONE);
                holder.passNumberText.setVisibility(View.GONE);
            }
            // 若果索引的position在schoolList的范围中
            if (position < schoolList.size()) {
                holder.indexText.setText("JX");
                holder.passLinear.setClickable(true);
                // The listener is replaced on every bind, so a recycled row always opens the chart
                // for the position it currently shows.
                holder.passLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToLineView("JX", coachList, schoolList, coachingGridList, position);
                    }
                });
                // The car type cell prefers the carTypes string and falls back to the name of the
                // CarType object. When both are null, the cell stays blank after the reset above.
                if (schoolList.get(position).getCarTypes() != null) {
                    holder.carTypeText.setText(schoolList.get(position).getCarTypes());
                } else if (schoolList.get(position).getCarType() != null) {
                    holder.carTypeText.setText(schoolList.get(position).getCarType().getName());
                }
                if (StringUtils.isNotEmpty(schoolList.get(position).getMonth())) {
                    // A non-empty month gets 月 appended; for example, month 5 is shown as 5月. A
                    // non-empty timeText overwrites this at the end of the method.
                    holder.monthText.setText(schoolList.get(position).getMonth() + "月");
                }
                // Each case fills the name, exam count, pass count and pass rate from one figure
                // set: class figures for 0, K1 for 1 and 3, K2 for 4, K3 for 5, and K4 for 6.
                switch (sortType) {
                    case 0:
                        if (schoolList.get(position).getSchool() != null && schoolList.get(position).getSchool().getName() != null) {
                            holder.nameText.setText(schoolList.get(position).getSchool().getName());
                        }
                        if (schoolList.get(position).getClassAuditNumber() != null) {
                            holder.examNumberText.setText(schoolList.get(position).getClassAuditNumber().toString());
                        }
                        if (schoolList.get(position).getClassPassNumber() != null) {
                            holder.passNumberText.setText(schoolList.get(position).getClassPassNumber().toString());
                        }
                        if (schoolList.get(position).getClassPassRate() != null) {
                            // Rates below 70 are shown in red and all others in black. The colour
                            // is set on every bind that has a rate, so a recycled row does not
                            // keep the previous row's colour in that case.
                            if (70d > schoolList.get(position).getClassPassRate()) {
                                holder.passRateText.setTextColor(Color.RED);
                            } else {
                                holder.passRateText.setTextColor(Color.BLACK);
                            }
                            // The rate is formatted with one decimal and a percent sign: 65.44
                            // becomes 65.4% in red, and 70.0 becomes 70.0% in black.
                            holder.passRateText.setText(String.format("%.1f", schoolList.get(position).getClassPassRate()) + "%");
                        }
                        break;
                    // Case 1 shares the K1 figures with case 3, but the constructor stamps no code
                    // for 1, so such lists keep their received order.
                    case 1:
                    case 3:
                        if (schoolList.get(position).getSchool() != null && schoolList.get(position).getSchool().getName() != null) {
                            holder.nameText.setText(schoolList.get(position).getSchool().getName());
                        }
                        if (schoolList.get(position).getK1ExamNumber() != null) {
                            holder.examNumberText.setText(schoolList.get(position).getK1ExamNumber().toString());
                        }
                        if (schoolList.get(position).getK1PassNumber() != null) {
                            holder.passNumberText.setText(schoolList.get(position).getK1PassNumber().toString());
                        }
                        if (schoolList.get(position).getK1PassRate() != null) {
                            if (70d > schoolList.get(position).getK1PassRate()) {
                                holder.passRateText.setTextColor(Color.RED);
                            } else {
                                holder.passRateText.setTextColor(Color.BLACK);
                            }
                            holder.passRateText.setText(String.format("%.1f", schoolList.get(position).getK1PassRate()) + "%");
                        }
                        break;
                    case 4:
                        if (schoolList.get(position).getSchool() != null && schoolList.get(position).getSchool().getName() != null) {
                            holder.nameText.setText(schoolList.get(position).getSchool().getName());
                        }
                        if (schoolList.get(position).getK2ExamNumber() != null) {
                            holder.examNumberText.setText(schoolList.get(position).getK2ExamNumber().toString());
                        }
                        if (schoolList.get(position).getK2PassNumber() != null) {
                            holder.passNumberText.setText(schoolList.get(position).getK2PassNumber().toString());
                        }
                        if (schoolList.get(position).getK2PassRate() != null) {
                            if (70d > schoolList.get(position).getK2PassRate()) {
                                holder.passRateText.setTextColor(Color.RED);
                            } else {
                                holder.passRateText.setTextColor(Color.BLACK);
                            }
                            holder.passRateText.setText(String.format("%.1f", schoolList.get(position).getK2PassRate()) + "%");
                        }
                        break;
                    case 5:
                        if (schoolList.get(position).getSchool() != null && schoolList.get(position).getSchool().getName() != null) {
                            holder.nameText.setText(schoolList.get(position).getSchool().getName());
                        }
                        if (schoolList.get(position).getK3ExamNumber() != null) {
                            holder.examNumberText.setText(schoolList.get(position).getK3ExamNumber().toString());
                        }
                        if (schoolList.get(position).getK3PassNumber() != null) {
                            holder.passNumberText.setText(schoolList.get(position).getK3PassNumber().toString());
                        }
                        if (schoolList.get(position).getK3PassRate() != null) {
                            if (70d > schoolList.get(position).getK3PassRate()) {
                                holder.passRateText.setTextColor(Color.RED);
                            } else {
                                holder.passRateText.setTextColor(Color.BLACK);
                            }
                            holder.passRateText.setText(String.format("%.1f", schoolList.get(position).getK3PassRate()) + "%");
                        }
                        break;
                    case 6:
                        if (schoolList.get(position).getSchool() != null && schoolList.get(position).getSchool().getName() != null) {
                            holder.nameText.setText(schoolList.get(position).getSchool().getName());
                        }
                        if (schoolList.get(position).getK4ExamNumber() != null) {
                            holder.examNumberText.setText(schoolList.get(position).getK4ExamNumber().toString());
                        }
                        if (schoolList.get(position).getK4PassNumber() != null) {
                            holder.passNumberText.setText(schoolList.get(position).getK4PassNumber().toString());
                        }
                        if (schoolList.get(position).getK4PassRate() != null) {
                            if (70d > schoolList.get(position).getK4PassRate()) {
                                holder.passRateText.setTextColor(Color.RED);
                            } else {
                                holder.passRateText.setTextColor(Color.BLACK);
                            }
                            holder.passRateText.setText(String.format("%.1f", schoolList.get(position).getK4PassRate()) + "%");
                        }
                        break;
                }
                // 判断如果索引的position大于schoolList的集合大小 并且小于 schoolList的集合大小加上coachingGridList大小的集合范围的话
            } else if (position >= schoolList.size() && position < schoolList.size() + coachingGridList.size()) {
                // Only user types 1 and 4 get a filled grid row with the XQ label and a chart
                // link. For any other type, the tap area and divider are collapsed, and the
                // recycle branch above makes them visible again for the next row bound.
                if(1 == AppContext.userType || 4 == AppContext.userType) {
                    holder.passLinear.setClickable(true);
                    holder.indexText.setText("XQ");
                    holder.passLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpToLineView("XQ", coachList, schoolList, coachingGridList, position);
                        }
                    });
                    if (coachingGridList.get(position - schoolList.size()).getCarTypes() != null) {
                        holder.carTypeText.setText(coachingGridList.get(position - schoolList.size()).getCarTypes());
                    } else if (coachingGridList.get(position - schoolList.size()).getCarType() != null) {
                        holder.carTypeText.setText(coachingGridList.get(position - schoolList.size()).getCarType().getName());
                    }
                    if (StringUtils.isNotEmpty(coachingGridList.get(position - schoolList.size()).getMonth())) {
                        holder.monthText.setText(coachingGridList.get(position - schoolList.size()).getMonth() + "月");
                    }
                    // The grid rows have no case 1, so with sortType 1 they show the label, car
                    // type and month but no name or figures.
                    switch (sortType) {
                        case 0:
                            if (coachingGridList.get(position - schoolList.size()).getSchool() != null && coachingGridList.get(position - schoolList.size()).getCoachingGrid().getName() != null) {
                                // A grid row's name cell shows the coaching grid's name, not the
                                // school's name.
                                holder.nameText.setText(coachingGridList.get(position - schoolList.size()).getCoachingGrid().getName());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getClassAuditNumber() != null) {
                                holder.examNumberText.setText(coachingGridList.get(position - schoolList.size()).getClassAuditNumber().toString());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getClassPassNumber() != null) {
                                holder.passNumberText.setText(coachingGridList.get(position - schoolList.size()).getClassPassNumber().toString());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getClassPassRate() != null) {
                                if (70d > coachingGridList.get(position - schoolList.size()).getClassPassRate()) {
                                    holder.passRateText.setTextColor(Color.RED);
                                } else {
                                    holder.passRateText.setTextColor(Color.BLACK);
                                }
                                holder.passRateText.setText(String.format("%.1f", coachingGridList.get(position - schoolList.size()).getClassPassRate()) + "%");
                            }
                            break;
                        case 3:
                            if (coachingGridList.get(position - schoolList.size()).getSchool() != null && coachingGridList.get(position - schoolList.size()).getCoachingGrid().getName() != null) {
                                holder.nameText.setText(coachingGridList.get(position - schoolList.size()).getCoachingGrid().getName());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getK1ExamNumber() != null) {
                                holder.examNumberText.setText(coachingGridList.get(position - schoolList.size()).getK1ExamNumber().toString());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getK1PassNumber() != null) {
                                holder.passNumberText.setText(coachingGridList.get(position - schoolList.size()).getK1PassNumber().toString());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getK1PassRate() != null) {
                                if (70d > coachingGridList.get(position - schoolList.size()).getK1PassRate()) {
                                    holder.passRateText.setTextColor(Color.RED);
                                } else {
                                    holder.passRateText.setTextColor(Color.BLACK);
                                }
                                holder.passRateText.setText(String.format("%.1f", coachingGridList.get(position - schoolList.size()).getK1PassRate()) + "%");
                            }
                            break;
                        case 4:
                            if (coachingGridList.get(position - schoolList.size()).getSchool() != null && coachingGridList.get(position - schoolList.size()).getCoachingGrid().getName() != null) {
                                holder.nameText.setText(coachingGridList.get(position - schoolList.size()).getCoachingGrid().getName());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getK2ExamNumber() != null) {
                                holder.examNumberText.setText(coachingGridList.get(position - schoolList.size()).getK2ExamNumber().toString());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getK2PassNumber() != null) {
                                holder.passNumberText.setText(coachingGridList.get(position - schoolList.size()).getK2PassNumber().toString());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getK2PassRate() != null) {
                                if (70d > coachingGridList.get(position - schoolList.size()).getK2PassRate()) {
                                    holder.passRateText.setTextColor(Color.RED);
                                } else {
                                    holder.passRateText.setTextColor(Color.BLACK);
                                }
                                holder.passRateText.setText(String.format("%.1f", coachingGridList.get(position - schoolList.size()).getK2PassRate()) + "%");
                            }
                            break;
                        case 5:
                            if (coachingGridList.get(position - schoolList.size()).getSchool() != null && coachingGridList.get(position - schoolList.size()).getCoachingGrid().getName() != null) {
                                holder.nameText.setText(coachingGridList.get(position - schoolList.size()).getCoachingGrid().getName());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getK3ExamNumber() != null) {
                                holder.examNumberText.setText(coachingGridList.get(position - schoolList.size()).getK3ExamNumber().toString());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getK3PassNumber() != null) {
                                holder.passNumberText.setText(coachingGridList.get(position - schoolList.size()).getK3PassNumber().toString());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getK3PassRate() != null) {
                                if (70d > coachingGridList.get(position - schoolList.size()).getK3PassRate()) {
                                    holder.passRateText.setTextColor(Color.RED);
                                } else {
                                    holder.passRateText.setTextColor(Color.BLACK);
                                }
                                holder.passRateText.setText(String.format("%.1f", coachingGridList.get(position - schoolList.size()).getK3PassRate()) + "%");
                            }
                            break;
                        case 6:
                            if (coachingGridList.get(position - schoolList.size()).getSchool() != null && coachingGridList.get(position - schoolList.size()).getCoachingGrid().getName() != null) {
                                holder.nameText.setText(coachingGridList.get(position - schoolList.size()).getCoachingGrid().getName());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getK4ExamNumber() != null) {
                                holder.examNumberText.setText(coachingGridList.get(position - schoolList.size()).getK4ExamNumber().toString());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getK4PassNumber() != null) {
                                holder.passNumberText.setText(coachingGridList.get(position - schoolList.size()).getK4PassNumber().toString());
                            }
                            if (coachingGridList.get(position - schoolList.size()).getK4PassRate() != null) {
                                if (70d > coachingGridList.get(position - schoolList.size()).getK4PassRate()) {
                                    holder.passRateText.setTextColor(Color.RED);
                                } else {
                                    holder.passRateText.setTextColor(Color.BLACK);
                                }
                                holder.passRateText.setText(String.format("%.1f", coachingGridList.get(position - schoolList.size()).getK4PassRate()) + "%");
                            }
                            break;

                    }
                } else {
                    holder.passLinear.setVisibility(View.GONE); //其他用户类型隐藏排名名称和跳转折线图的入口
                    holder.lineView.setVisibility(View.GONE); //隐藏分割线

                }
        } else if (position >= schoolList.size() + coachingGridList.size()) {
                holder.passLinear.setClickable(true);

                // The rank number is the coach index plus one, unless the first coach is named
                // with the literal 合计. In that case numbering starts at 0, so that first row reads
                // 0 and the next coach reads 1.
                if (coachList.get(0).getCoach() != null) {
                    if ("合计".equals(coachList.get(0).getCoach().getName())) {
                        holder.indexText.setText((position - schoolList.size() - coachingGridList.size()) + "");
                    } else {
                        holder.indexText.setText((position - schoolList.size() - coachingGridList.size() + 1) + "");
                    }
                } else {
                    holder.indexText.setText((position - schoolList.size() - coachingGridList.size() + 1) + "");
                }
                // Car type and month follow the same rules as for school rows, read from the
                // coach's report.
                if (coachList.get(position - schoolList.size() - coachingGridList.size()).getCarTypes() != null) {
                    holder.carTypeText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getCarTypes());
                } else if (coachList.get(position - schoolList.size() - coachingGridList.size()).getCarType() != null) {
                    holder.carTypeText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getCarType().getName());
                }
                if (StringUtils.isNotEmpty(coachList.get(position - schoolList.size() - coachingGridList.size()).getMonth())) {
                    holder.monthText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getMonth() + "月");
                }
                // Every coach row links to the chart with type coach, regardless of user type.
                holder.passLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToLineView("coach", coachList, schoolList, coachingGridList, position); // 点击行号打开教练的折线图
                    }
                });

                // The coach rows use the same figure mapping as school rows but have no case 1, so
                // with sortType 1 they show no name or figures.
                switch (sortType) {
                    case 0:
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach() != null && coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName() != null) {
                            // Names longer than five characters are cut to their first five, so a
                            // seven-character name loses its last two. Shorter names are shown
                            // whole.
                            if (coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName().length() > 5) {
                                holder.nameText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName().substring(0, 5));
                            } else {
                                holder.nameText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName());
                            }
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getClassAuditNumber() != null) {
                            holder.examNumberText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getClassAuditNumber().toString());
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getClassPassNumber() != null) {
                            holder.passNumberText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getClassPassNumber().toString());
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getClassPassRate() != null) {
                            if (70d > coachList.get(position - schoolList.size() - coachingGridList.size()).getClassPassRate()) {
                                holder.passRateText.setTextColor(Color.RED);
                            } else {
                                holder.passRateText.setTextColor(Color.BLACK);
                            }
                            holder.passRateText.setText(String.format("%.1f", coachList.get(position - schoolList.size() - coachingGridList.size()).getClassPassRate()) + "%");
                        }
                        break;
                    case 3:
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach() != null && coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName() != null) {

                            if (coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName().length() > 5) {
                                holder.nameText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName().substring(0, 5));
                            } else {
                                holder.nameText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName());
                            }
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getK1ExamNumber() != null) {
                            holder.examNumberText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getK1ExamNumber().toString());
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getK1PassNumber() != null) {
                            holder.passNumberText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getK1PassNumber().toString());
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getK1PassRate() != null) {
                            if (70d > coachList.get(position - schoolList.size() - coachingGridList.size()).getK1PassRate()) {
                                holder.passRateText.setTextColor(Color.RED);
                            } else {
                                holder.passRateText.setTextColor(Color.BLACK);
                            }
                            holder.passRateText.setText(String.format("%.1f", coachList.get(position - schoolList.size() - coachingGridList.size()).getK1PassRate()) + "%");
                        }
                        break;
                    case 4:
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach() != null && coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName() != null) {
                            if (coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName().length() > 5) {
                                holder.nameText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName().substring(0, 5));
                            } else {
                                holder.nameText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName());
                            }
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getK2ExamNumber() != null) {
                            holder.examNumberText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getK2ExamNumber().toString());
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getK2PassNumber() != null) {
                            holder.passNumberText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getK2PassNumber().toString());
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getK2PassRate() != null) {
                            if (70d > coachList.get(position - schoolList.size() - coachingGridList.size()).getK2PassRate()) {
                                holder.passRateText.setTextColor(Color.RED);
                            } else {
                                holder.passRateText.setTextColor(Color.BLACK);
                            }
                            holder.passRateText.setText(String.format("%.1f", coachList.get(position - schoolList.size() - coachingGridList.size()).getK2PassRate()) + "%");
                        }
                        break;
                    case 5:
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach() != null && coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName() != null) {
                            if (coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName().length() > 5) {
                                holder.nameText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName().substring(0, 5));
                            } else {
                                holder.nameText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName());
                            }
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getK3ExamNumber() != null) {
                            holder.examNumberText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getK3ExamNumber().toString());
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getK3PassNumber() != null) {
                            holder.passNumberText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getK3PassNumber().toString());
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getK3PassRate() != null) {
                            if (70d > coachList.get(position - schoolList.size() - coachingGridList.size()).getK3PassRate()) {
                                holder.passRateText.setTextColor(Color.RED);
                            } else {
                                holder.passRateText.setTextColor(Color.BLACK);
                            }
                            holder.passRateText.setText(String.format("%.1f", coachList.get(position - schoolList.size() - coachingGridList.size()).getK3PassRate()) + "%");
                        }
                        break;
                    case 6:
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach() != null && coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName() != null) {
                            if (coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName().length() > 5) {
                                holder.nameText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName().substring(0, 5));
                            } else {
                                holder.nameText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getCoach().getName());
                            }
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getK4ExamNumber() != null) {
                            holder.examNumberText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getK4ExamNumber().toString());
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getK4PassNumber() != null) {
                            holder.passNumberText.setText(coachList.get(position - schoolList.size() - coachingGridList.size()).getK4PassNumber().toString());
                        }
                        if (coachList.get(position - schoolList.size() - coachingGridList.size()).getK4PassRate() != null) {
                            if (70d > coachList.get(position - schoolList.size() - coachingGridList.size()).getK4PassRate()) {
                                holder.passRateText.setTextColor(Color.RED);
                            } else {
                                holder.passRateText.setTextColor(Color.BLACK);
                            }
                            holder.passRateText.setText(String.format("%.1f", coachList.get(position - schoolList.size() - coachingGridList.size()).getK4PassRate()) + "%");
                        }
                        break;
                }

            }

            // Runs after every branch, so a non-empty timeText replaces any per-row month text set
            // above, on all three kinds of row.
            if (StringUtils.isNotEmpty(timeText)) {
                holder.monthText.setText(timeText);
            }
            return convertView;
        }
    }

    /**
     *
     * @param isCoach           教练、校区或小区区分
     * @param coachList         教练数据
     * @param schoolList        校区数据
     * @param coachingGridList  小区数据
     * @param position          点击的位置
     */
    private void jumpToLineView(String isCoach, List<CoachSchoolExamMonthReport> coachList,
            List<SchoolExamMonthReport> schoolList, List<CoachingGridSchoolExamMonthReport> coachingGridList, int position) {
        // The coach branch finds the coach's index as position minus the school and grid counts,
        // the same offset getView uses. The lists passed in must therefore be the adapter's own
        // lists, in their sorted order.
        if ("coach".equals(isCoach)) { // 教练
            StaffProfile coach = coachList
                    .get(position - schoolList.size() - coachingGridList.size()).getCoach();
            int month1 = coachList
                    .get(position - schoolList.size() - coachingGridList.size()).getMonth();
            // A null month2 becomes 0, so a single-month row sends 0 as the end month unless times
            // overrides both months.
            int month2 = coachList
                    .get(position - schoolList.size() - coachingGridList.size()).getMonth2() != null ? coachList
                    .get(position - schoolList.size() - coachingGridList.size()).getMonth2() : 0;
            // When times contains '~', its two parts replace both months. The first part is parsed
            // as it is, and the second part has its last character dropped before parsing. For
            // example, 3~5 followed by one suffix character gives month1 3 and month2 5.
            if (StringUtils.isNotEmptyAsBoolean(times) && times.contains("~")) {
                month1 = Integer.valueOf(times.split("~")[0]);
                month2 = Integer.valueOf(times.split("~")[1].substring(0, times.split("~")[1].length() - 1));
            }
            // Year, car type and school are copied from the tapped row as they are; only the
            // months may come from times.
            int year = coachList
                    .get(position - schoolList.size() - coachingGridList.size()).getYear();
            CarType carType = coachList
                    .get(position - schoolList.size() - coachingGridList.size()).getCarType();
            String carTypes = coachList
                    .get(position - schoolList.size() - coachingGridList.size()).getCarTypes();
            DictItem school = coachList
                    .get(position - schoolList.size() - coachingGridList.size()).getSchool();
            // A new report carries only what identifies the row: coach, year, months, school and
            // one form of car type. Counts and rates are not copied.
            CoachSchoolExamMonthReport xsem = new CoachSchoolExamMonthReport();
            xsem.setCoach(coach);
            xsem.setYear(year);
            xsem.setMonth(month1);
            xsem.setMonth2(month2);
            xsem.setSchool(school);
            // Only one car type form is set: the carTypes string when it is present, otherwise the
            // CarType object.
            if (carTypes != null) {
                xsem.setCarTypes(carTypes);
            } else {
                xsem.setCarType(carType);
            }
            // The extra key differs per branch, and the type extra carries the branch name: coach,
            // JX or XQ.
            Intent intent = new Intent(getActivity(), PassRankLineViewActivity.class);
            intent.putExtra("CoachSchoolExamMonthReport", xsem);
            intent.putExtra("type", isCoach);
            startActivity(intent);

        } else if ("JX".equals(isCoach)) { // 校区
            // School rows index schoolList with the position directly because they come first in
            // the list view.
            int month1 = schoolList.get(position).getMonth();
            int month2 = schoolList.get(position).getMonth2() != null ? schoolList
                    .get(position).getMonth2() : 0;
            if (StringUtils.isNotEmptyAsBoolean(times) && times.contains("~")) {
                month1 = Integer.valueOf(times.split("~")[0]);
                month2 = Integer.valueOf(times.split("~")[1].substring(0, times.split("~")[1].length() - 1));
            }
            int year = schoolList.get(position).getYear();
            String carTypes = schoolList.get(position).getCarTypes();
            CarType carType = schoolList.get(position).getCarType();
            DictItem school = schoolList.get(position).getSchool();
            // No coach is set on the school report; the school is the only owner field filled.
            SchoolExamMonthReport xsem = new SchoolExamMonthReport();
            xsem.setYear(year);
            xsem.setMonth(month1);
            xsem.setMonth2(month2);
            xsem.setSchool(school);
            if (carTypes != null) {
                xsem.setCarTypes(carTypes);
            } else {
                xsem.setCarType(carType);
            }
            Intent intent = new Intent(getActivity(), PassRankLineViewActivity.class);
            intent.putExtra("SchoolExamMonthReport", xsem);
            intent.putExtra("type", "JX");
            startActivity(intent);

        } else if ("XQ".equals(isCoach)) { // 小区
            // Grid rows index coachingGridList with position minus the school count, as getView
            // does.
            int month1 = coachingGridList.get(position - schoolList.size()).getMonth();
            int month2 = coachingGridList.get(position - schoolList.size()).getMonth2() != null ? coachingGridList
                    .get(position - schoolList.size()).getMonth2() : 0;
            if (StringUtils.isNotEmptyAsBoolean(times) && times.contains("~")) {
                month1 = Integer.valueOf(times.split("~")[0]);
                month2 = Integer.valueOf(times.split("~")[1].substring(0, times.split("~")[1].length() - 1));
            }
            int year = coachingGridList.get(position - schoolList.size()).getYear();
            // This CarType comes from a different package than the one used by the coach and
            // school reports, matching the return type of the grid report's getter.
            com.dravofen.common.CarType carType = coachingGridList
                    .get(position - schoolList.size()).getCarType();
            String carTypes = coachingGridList
                    .get(position - schoolList.size()).getCarTypes();
            DictItem coachingGrid = coachingGridList
                    .get(position - schoolList.size()).getCoachingGrid();
            // The grid report carries the coaching grid in place of a school.
            CoachingGridSchoolExamMonthReport xsem = new CoachingGridSchoolExamMonthReport();
            xsem.setYear(year);
            xsem.setMonth(month1);
            xsem.setMonth2(month2);
            xsem.setCoachingGrid(coachingGrid);
            if (carTypes != null) {
                xsem.setCarTypes(carTypes);
            } else {
                xsem.setCarType(carType);
            }
            Intent intent = new Intent(getActivity(), PassRankLineViewActivity.class);
            intent.putExtra("CoachingGridSchoolExamMonthReport", xsem);
            intent.putExtra("type", "XQ");
            startActivity(intent);
        }

    }


    /**
     * Stops both the pull-down and pull-up indicators and stamps the refresh time. It is called
     * after each response, successful or failed.
     */
    private void onLoad() {
        // 下拉更新结束
        listView.stopRefresh();
        // 上拉加载结束
        listView.stopLoadMore();
        // 获取刷新时间
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    /**
     * Views of one listview_pass_rank row, found once per inflated row and kept in that row's tag.
     */
    public final class ViewHolder {
        public TextView indexText;
        public TextView nameText;
        public TextView examNumberText;
        public TextView passNumberText;
        public TextView passRateText;
        public TextView carTypeText;
        public TextView monthText;
        public LinearLayout passLinear; // 点击打开折线图的区域
        public TextView lineView; //分割线
    }

    /**
     * Builds the query for the given year and month span. The school filter is added only when
     * schoolId is non-empty, the car type filter only when carType is not blank. The response
     * returns through request code 149.
     */
    private void loadPassRankData(int year, int month1, int month2) {
        // A fresh report object serves as the query; only the period and the optional filters are
        // set on it.
        CoachSchoolExamMonthReport param = new CoachSchoolExamMonthReport();
        // month1 and month2 arrive already incremented by onRefresh.
        param.setYear(year);
        param.setMonth(month1);
        param.setMonth2(month2);
        if (StringUtils.isNotEmpty(schoolId)) {
            param.setSchoolIds(schoolId);
        }
        // isNotBlank also skips a carType made only of whitespace, while the school check uses
        // isNotEmpty.
        if (StringUtils.isNotBlank(carType)) {
            param.setCarTypes(carType);
        }
        // An empty extra parameter map; the query itself travels in param.
        HashMap<String, String> params = new HashMap<String, String>(16);
        // Passing this fragment as the callback routes the outcome to onCallbackFromThread or
        // onCallbackFromThreadWithFail.
        ApiRequest.executeInBackground(getActivity(), this, 149, false, param, params);
    }

    @Override
    public void onRefresh() {
        // isRunning blocks overlapping refreshes. It is set only when a request actually starts,
        // and every handler message clears it, as does onCallbackFromThreadWithFail.
        if (!isRunning) {
            // Prints the tag to standard output on each refresh that is not blocked.
            System.out.println("tag" + tag);
            // With an empty tag, nothing is requested, isRunning stays false and onLoad is not
            // called.
            if (StringUtils.isNotEmpty(tag)) {
                String[] strs = tag.split("-");
                isRunning = true;
                // The tag parts are a year followed by two months, and both months are incremented
                // before sending. For example, month parts 0 and 2 request months 1 to 3 of the
                // year given in the first part.
                loadPassRankData(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]) + 1, Integer.parseInt(strs[2]) + 1);
            }
        }
    }

    /**
     * Pull-up fetches nothing; all rows come from the single refresh request.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> parameter,
            PageResult pageResult) {
        // Only code 149 is forwarded. The result is packed into a message for myHandler instead of
        // touching the list here.
        switch (requestCode) {
            case 149:
                // obtainMessage takes a message from the handler's pool, already targeted at
                // myHandler.
                Message msg = myHandler.obtainMessage();
                msg.what = requestCode;
                msg.obj = pageResult.getItems();
                msg.arg1 = pageResult.getTotalCount();
                // arg2 takes startRow from the parameter map, with 1 as the fallback value.
                msg.arg2 = NumberUtils.toInt(parameter.get("startRow"), 1);
                myHandler.sendMessage(msg);
                break;
        }

    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> parameter,
            RequestException ex) {
        // Falls back to the fixed text 操作失败 when the exception is null or its message is empty.
        String msg = (null != ex && StringUtils.isNotEmpty(ex.getMessage())) ? ex.getMessage() : "操作失败";
        ToastUtils.show(getActivity(), msg);
        // Clears isRunning and stops the indicators, so a failed request leaves the list ready for
        // the next pull.
        isRunning = false;
        onLoad();
    }

    /**
     * Does nothing; row taps are handled by the passLinear listener that getView sets on each row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Sets the activity window's alpha and turns on FLAG_DIM_BEHIND. showpopup passes 0.5 when the
     * popup opens, and the dismiss listener passes 1 to restore it.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgcolor;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Shows a bottom popup with up to three coach phone rows; tapping a row dials that number
     * through PhoneUtils and closes the popup. The names come from the coach's name split on '/',
     * ',' or the full-width '，', checked in that order.
     */
    public void showpopup(View view, StaffProfile coach, String mobile1, String mobile2, String mobile3) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_student, null);
        // The last constructor argument makes the popup focusable, and setFocusable below sets it
        // again.
        final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置屏幕变暗背景
        darkenBackground(0.5f);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        // The views are looked up in the newly inflated content, so the fields always point at the
        // latest popup.
        mClose = (TextView) contentView.findViewById(R.id.pass_cancle);
        mCoach1 = (TextView) contentView.findViewById(R.id.pass_coach1);
        mCoach2 = (TextView) contentView.findViewById(R.id.pass_coach2);
        mCoach3 = (TextView) contentView.findViewById(R.id.pass_coach3);
        mLine = (TextView) contentView.findViewById(R.id.pass_line);
        mLine2 = (TextView) contentView.findViewById(R.id.pass_line2);
        String nod = mobile1; // 教练号码
        String tod = mobile2; // 教练号码
        String thd = mobile3; // 教练号码

        // coach and its name must be non-null, because getName and contains are called without a
        // check.
        String name1 = coach.getName();
        String name2 = "";
        String name3 = "";
        String[] names;
        // The first separator found wins. For example, 'A/B,C' splits on '/' into 'A' and 'B,C'.
        if (name1.contains("/")) {
            names = name1.split("/");
        } else if (name1.contains(",")) {
            names = name1.split(",");
        } else {
            names = name1.split("，");
        }
            // With three or more parts, the first three names are used. With two parts, name1 and
            // name2 are set and name3 stays empty. A name with no separator stays whole in name1.
            if (name1.contains("/") || name1.contains(",") || name1.contains("，")) {
                if (names.length > 2) {
                    name1 = names[0];
                    name2 = names[1];
                    name3 = names[2];
                } else {
                    name1 = names[0];
                    name2 = names[1];
                }
            }
        // Only an exact empty string hides a row; a null number keeps the row visible. The first
        // row is always shown.
        if ("".equals(tod)) { // 如果号码为空则隐藏
            mCoach2.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        if ("".equals(thd)) {
            mCoach3.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
        }

        // Every way of closing calls dismiss: the cancel button, a dial, or an outside touch.
        // dismiss triggers the listener below that restores the window alpha.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Each row joins the name, the fixed label text and the number; for example, name A and
        // number 123 give A教练电话：123.
        mCoach1.setText(name1 + "教练电话：" + nod);
        mCoach2.setText(name2 + "教练电话：" + tod);
        mCoach3.setText(name3 + "教练电话：" + thd);
        // 点击拨打对应教练的电话
        mCoach1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the number passed in for this row, not the text shown, and then closes the
                // popup.
                PhoneUtils.call(getActivity(), mobile1);
                popupWindow.dismiss();
            }

        });
        mCoach2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.call(getActivity(), mobile2);
                popupWindow.dismiss();
            }

        });
        mCoach3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.call(getActivity(), mobile3);
                popupWindow.dismiss();
            }
        });

        // 设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_bg));
        // 设置显示到底部
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // 在popup消失后恢复背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // 点击外边窗口消失
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches of type ACTION_OUTSIDE dismiss the popup. Returning false leaves every
                // touch to the popup's normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

}
