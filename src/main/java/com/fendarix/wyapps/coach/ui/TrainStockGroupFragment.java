/*
 * A fragment that shows training stock as one flat list in which each group row is followed by its
 * child rows, and that reloads that list whenever the stock search screen returns a filter. The
 * current filter lives in about thirty string fields. filterOf turns the search result's extras
 * into a positional list, setFilter copies that list into the fields, and loadData turns the
 * non-empty fields into a Student query sent as request 20. onCallbackFromThread then swaps the
 * answer into mTrainStockList for TrainStockAdapter to draw. A coach list cached in the
 * application lets loadData turn a coach name into an id, and it is fetched on a worker thread
 * when the cache is empty.
 */
package com.fendarix.wyapps.coach.ui;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.common.CarType;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.hr.domain.JobTitle;
import com.dravofen.tm.hr.domain.WorkStatus;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.dravofen.tm.train.domain.CoachStudentTrainStat;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DictionaryCache;
import unnamed.ApiRequest;
import unnamed.CoachService;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.Student;
import unnamed.StringUtils;
import unnamed.StudentRecord;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * Implements ThreadCallback so that the answer to request 20, or its failure, comes back to this
 * fragment.
 */
public class TrainStockGroupFragment extends BaseFragment implements ThreadCallback {
    private static final String TAG = TrainStockGroupFragment.class.getSimpleName();
    private ListView mStockList;
    private TrainStockAdapter myAdapter;
    private List<CoachStudentTrainStat> mTrainStockList = new ArrayList<CoachStudentTrainStat>();
    private RelativeLayout mTop;
    private LinearLayout mTab;
    private boolean isTop;
    private ImageView mBack;
    private ImageView mSearch;
    private LayoutInflater inflater;
    private View view;
    private ProgressBar mProgress;
    /**
     * Rebuilt from scratch on each loadData call, so a filter value cleared since the last search
     * does not linger in the query.
     */
    private Student student;
    /**
     * The filter fields from here to regPoint are null until setFilter runs; loadData adds to the
     * query only those that hold text.
     */
    private String studentName;
    private String studentPhone;
    private String examState;
    private String stateFrom;
    private String stateTo;
    private String enterTime;
    private String enterTime2;
    private String period1IsFull;
    private String period2IsFull;
    private String period3IsFull;
    private String period4IsFull;
    private String isOweFee;
    private String roadRunIsFull;
    private String carType;
    public String school;
    private String examSchool;
    private String remark;
    private String nature;
    private String k4BeginTime;
    private String k4EndingTime;
    private String channel;
    private String idNumber;
    private String expire;
    private String freeze;
    private String insure;
    private String coach;
    private String coachingGrid;
    private String cardTime;
    private String cardTimeTo;
    private String isCard;
    private String regPoint;
    // 教练列表
    private List<StaffProfile> coachList = new ArrayList<StaffProfile>();
    //APP
    private CoachApplication coachApplication;
    /**
     * Runs the coach-list fetch so the network call stays off the thread that built the views.
     */
    private TaskExecutor baseThread = new TaskExecutor();

    /**
     * Message 100 is sent after the coach list has been stored in the application and makes
     * initSpinnerCoach read it again; the -1 sent on failure reaches the default branch, so a
     * failed fetch is only logged.
     */
    private Handler handlerStudent = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 100:
                        initSpinnerCoach();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    };

    /**
     * The flag goes into the arguments under "istop" rather than into a field, and onCreate reads
     * it back from there.
     */
    public static TrainStockGroupFragment newInstance(Boolean top) {
        TrainStockGroupFragment trainStockGroupFragment = new TrainStockGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("istop", top);
        trainStockGroupFragment.setArguments(bundle);
        return trainStockGroupFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any filter has been set, so the first request carries only an empty summary
        // and the paging values.
        loadData();
        isTop = getArguments().getBoolean("istop");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_train_stock_group, container, false);
        mTop = (RelativeLayout) view.findViewById(R.id.train_stock_top);
        mTab = (LinearLayout) view.findViewById(R.id.stock_tab);
        mStockList = (ListView) view.findViewById(R.id.stock_listview);
        mBack = (ImageView) view.findViewById(R.id.train_stock_backbtn);
        mSearch = (ImageView) view.findViewById(R.id.train_stock_searchbtn);
        mProgress = (ProgressBar) view.findViewById(R.id.progressbar);

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StockSearchActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        myAdapter = new TrainStockAdapter();
        mStockList.setAdapter(myAdapter);
        // An empty list shows the spinner; onCallbackFromThread or the failure callback hides it
        // once request 20 ends.
        if (mTrainStockList.size() == 0) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
        }


        // isTop only decides whether the top bar with the back and search buttons shows; the tab
        // background is white either way.
        if (isTop == false) {
            mTop.setVisibility(View.GONE);
            mTab.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            mTop.setVisibility(View.VISIBLE);
            mTab.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // 教练
        if (!initSpinnerCoach()) {
            baseThread.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        StaffProfile staff = new StaffProfile();
                        staff.setTechTitle(JobTitle.Coach);
                        staff.setStatus(WorkStatus.Normal);
                        // Asks only for staff whose job title is Coach and whose work status is
                        // Normal.
                        PageResult<StaffProfile> result = CoachService.queryStaffProfile(staff, 1, 200);
                        coachList = result.getItems();

                        coachApplication.setAccountList(coachList);
                        handlerStudent.sendEmptyMessage(100);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(TAG, e);
                        handlerStudent.sendEmptyMessage(-1);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Uses this fragment's activity as the context and the fragment itself as the callback, so the
     * answer comes back to onCallbackFromThread.
     */
    public void loadData() {
        loadData(getActivity(), this);
    }

    /**
     * Asks the stock of the current filter. The answer (request 20) goes to the callback: this page,
     * or a stock screen that shows a list of its own.
     */
    public void loadData(Context context, ThreadCallback callback) {
        student = new Student();
        student.setSummary(new StudentRecord());
        // Name, phone, remark and ID number are checked only against null, so an empty string from
        // the search screen is still set on the query; every later field goes through a
        // StringUtils check and is skipped when blank or empty.
        if (studentName != null) {
            student.setName(studentName);
        }

        if (studentPhone != null) {
            student.setPhone(studentPhone);
        }

        if (remark != null) {
            student.setRemark(remark);
        }

        if (idNumber != null) {
            student.setIdentificationNumber(idNumber);
        }

        if (StringUtils.isNotBlank(enterTime)) {
            student.setEnterTime(enterTime);
        }
        if (StringUtils.isNotBlank(enterTime2)) {
            student.setEnterTime2(enterTime2);
        }
        if (StringUtils.isNotBlank(nature)) {
            // The enum lookups below take the text shown on the search screen; exam state and
            // study progress then send their code, while the period, fee, card and road-run values
            // send the enum itself.
            TrainKind trainKind = TrainKind.getTrainKind(nature);
            student.setKind(trainKind);
        }

        // Channel, exam school and registration point are resolved through DictionaryCache by name
        // plus a type key; coaching grid further down is looked up by name alone.
        if (StringUtils.isNotEmpty(channel)) {
            student.setChannel(DictionaryCache.findByNameAndType("recruitStudentChannel", channel));
        }

        if (StringUtils.isNotBlank(examState)) {
            ExamType examType = ExamType.getExamType(examState);
            student.getSummary().setExamState(examType.getCode());
        }

        if (StringUtils.isNotBlank(k4BeginTime)) {
            student.getSummary().setSubject4ExamPassTime(k4BeginTime);
        }

        if (StringUtils.isNotBlank(k4EndingTime)) {
            student.getSummary().setSubject4ExamPassTime2(k4EndingTime);
        }

        if (StringUtils.isNotBlank(stateFrom)) {
            StudyProgress studyProgress = StudyProgress.getStudyProgress(stateFrom);
            student.getSummary().setStateFrom(studyProgress.getCode());
        }

        if (StringUtils.isNotBlank(stateTo)) {
            StudyProgress studyProgress = StudyProgress.getStudyProgress(stateTo);
            student.getSummary().setStateTo(studyProgress.getCode());
        }

        if (StringUtils.isNotBlank(period1IsFull)) {
            TrainPeriodStatus status = TrainPeriodStatus.getByDesc(period1IsFull);
            student.getSummary().setPeriod1IsFull(status);
        }

        if (StringUtils.isNotBlank(period2IsFull)) {
            TrainPeriodStatus status = TrainPeriodStatus.getByDesc(period2IsFull);
            student.getSummary().setPeriod2IsFull(status);
        }

        if (StringUtils.isNotBlank(period3IsFull)) {
            TrainPeriodStatus status = TrainPeriodStatus.getByDesc(period3IsFull);
            student.getSummary().setPeriod3IsFull(status);
        }

        if (StringUtils.isNotBlank(period4IsFull)) {
            TrainPeriodStatus status = TrainPeriodStatus.getByDesc(period4IsFull);
            student.getSummary().setPeriod4IsFull(status);
        }

        if (StringUtils.isNotBlank(isOweFee)) {
            YesNoType isOweFeeType = YesNoType.getTypeByDesc(isOweFee);
            student.getSummary().setIsOweFee(isOweFeeType);
        }

        if (StringUtils.isNotBlank(isCard)) {
            YesNoType isCardType = YesNoType.getTypeByDesc(isCard);
            student.setIsCard(isCardType);
        }

        if (StringUtils.isNotBlank(roadRunIsFull)) {
            YesNoType isRoadRunFullType = YesNoType.getTypeByDesc(roadRunIsFull);
            student.getSummary().setRoadRunIsFull(isRoadRunFullType);
        }

        if (StringUtils.isNotBlank(carType)) {
            CarType carTypes = CarType.getCarType(carType);
            student.setApplyAllowDriveCarType(carTypes);
        }

        if (StringUtils.isNotBlank(examSchool)) {
            student.setExamSchool(DictionaryCache.findByNameAndType("examSchool", examSchool));
        }

        if (StringUtils.isNotBlank(regPoint)) {
            student.setRegPoint(DictionaryCache.findByNameAndType("regPoint", regPoint));
        }

        // Three outcomes: the literal 是 gives Y, 否 gives N, and any other non-empty text, such as
        // a "no limit" choice, gives Unlimited.
        if (StringUtils.isNotEmpty(expire)) {
            if ("是".equals(expire)) {
                student.setIsExpired(StudentExpired.Y);

            } else if ("否".equals(expire)) {
                student.setIsExpired(StudentExpired.N);
            } else {
                student.setIsExpired(StudentExpired.Unlimited);
            }
        }

        // Freeze and insure have only two outcomes: 是 gives Y and every other non-empty value
        // gives N.
        if (StringUtils.isNotEmpty(freeze)) {
            if ("是".equals(freeze)) {
                student.setFreeze(YesNoType.Y);
            } else {
                student.setFreeze(YesNoType.N);
            }
        }

        if (StringUtils.isNotEmpty(insure)) {
            if ("是".equals(insure)) {
                student.setInsure(YesNoType.Y);
            } else {
                student.setInsure(YesNoType.N);
            }
        }

        // The coach filter arrives as a display name. It is matched against the cached account
        // list and stops at the first staff member with that name, and only the id is copied into
        // a fresh StaffProfile. If no name matches, the query has no coach condition at all.
        if (StringUtils.isNotEmpty(coach)) {
            for (StaffProfile staffProfile : CoachApplication.getInstance()
                    .getAccountList()) {
                if (coach.equals(staffProfile.getName())) {
                    StaffProfile coach = new StaffProfile();
                    coach.setId(staffProfile.getId());
                    student.getSummary().setCoach(coach);
                    break;
                }
            }
        }

        if (StringUtils.isNotEmpty(coachingGrid)) {
            student.setCoachingGrid(DictionaryCache
                    .findByName(coachingGrid));
        }

        if (StringUtils.isNotEmpty(cardTime)) {
            student.getSummary().setGrantCardTime(cardTime);
        }
        if (StringUtils.isNotEmpty(cardTimeTo)) {
            student.getSummary().setGrantCardTime2(cardTimeTo);
        }
        // Paging rides in this map and not in the Student: start row 1 and page size 100, sent
        // with request type 20.
        Map<String, String> orderBy = new HashMap<>(16);
        orderBy.put("startRow", "1");
        orderBy.put("pageSize", "100");
        ApiRequest.executeInBackground(context, callback, 20, false, student, orderBy);
    }

    /**
     * Returns true only when the application already holds a non-empty coach list, which tells
     * onCreateView that no fetch is needed.
     */
    private boolean initSpinnerCoach() {
        coachApplication = (CoachApplication) getActivity().getApplication();
        if (coachApplication.getAccountList() != null && coachApplication.getAccountList().size() != 0) {
            coachList = coachApplication.getAccountList();
            List<String> optionalCoach = new ArrayList<String>();
            optionalCoach.add("");
            for (StaffProfile coach : coachList) {
                optionalCoach.add(coach.getName());
            }
            return true;
        }
        return false;
    }

    /**
     * 刷新界面操作
     *
     * @param array
     */
    public void refreshdata(ArrayList<String> array) {
        setFilter(array);
        loadData();
        mProgress.setVisibility(View.VISIBLE);
        mTrainStockList.clear();
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Reads indices 0 to 29 in the order filterOf writes them, so the list must hold at least 30
     * entries or get throws IndexOutOfBoundsException. A null entry leaves that filter off the
     * next query.
     */
    public void setFilter(ArrayList<String> array) {
        studentName = array.get(0);
        studentPhone = array.get(1);
        examState = array.get(2);
        stateFrom = array.get(3);
        stateTo = array.get(4);
        enterTime = array.get(5);
        enterTime2 = array.get(6);
        period1IsFull = array.get(7);
        period2IsFull = array.get(8);
        period3IsFull = array.get(9);
        period4IsFull = array.get(10);
        isOweFee = array.get(11);
        roadRunIsFull = array.get(12);
        carType = array.get(13);
        coach = array.get(14);
        examSchool = array.get(15);
        remark = array.get(16);
        nature = array.get(17);
        k4BeginTime = array.get(18);
        k4EndingTime = array.get(19);
        channel = array.get(20);
        idNumber = array.get(21);
        expire = array.get(22);
        freeze = array.get(23);
        insure = array.get(24);
        coachingGrid = array.get(25);
        cardTime = array.get(26);
        cardTimeTo = array.get(27);
        isCard = array.get(28);
        regPoint = array.get(29);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled; any other result leaves the data unchanged.
        if (resultCode == 2) {
            // The request code is not checked; any launch that ends with result code 2 is read as
            // a search filter.
            refreshdata(filterOf(data.getExtras()));
        }
    }

    /**
     * The stock search's answer as the filter refreshdata and setFilter read. The filter is passed
     * by position, not by key, so the order of these 30 entries must match what setFilter reads;
     * index 0 is the name and index 14 is the coach. A key missing from the extras adds null at its
     * place, which keeps the later positions from shifting.
     */
    public static ArrayList<String> filterOf(Bundle b) {
        ArrayList<String> filterContent = new ArrayList<String>();
        filterContent.add(b.getString("name"));//0
        filterContent.add(b.getString("phone"));
        filterContent.add(b.getString("exam_state"));
        filterContent.add(b.getString("state_from"));
        filterContent.add(b.getString("state_to"));
        filterContent.add(b.getString("time_begin"));
        filterContent.add(b.getString("time_ending"));
        filterContent.add(b.getString("period1IsFull"));
        filterContent.add(b.getString("period2IsFull"));
        filterContent.add(b.getString("period3IsFull"));
        filterContent.add(b.getString("period4IsFull"));
        filterContent.add(b.getString("isOweFee"));
        filterContent.add(b.getString("roadRunIsFull"));
        filterContent.add(b.getString("carType"));
        filterContent.add(b.getString("coach"));//14
        filterContent.add(b.getString("exam_school"));
        filterContent.add(b.getString("remark"));
        filterContent.add(b.getString("nature"));
        filterContent.add(b.getString("k4_time_begin"));
        filterContent.add(b.getString("k4_time_ending"));
        filterContent.add(b.getString("channel"));
        filterContent.add(b.getString("idNumber"));
        filterContent.add(b.getString("expire"));
        filterContent.add(b.getString("freeze"));
        filterContent.add(b.getString("insure"));
        filterContent.add(b.getString("coachingGrid"));
        filterContent.add(b.getString("cardTime"));
        filterContent.add(b.getString("cardTimeTo"));
        filterContent.add(b.getString("isCard"));
        filterContent.add(b.getString("regPoint"));
        return filterContent;
    }

    /**
     * Flattens the groups: each group takes 1 + its child count positions, its own row first and
     * then its children. For groups A with 2 children and B with none, A is at 0, A's children at
     * 1 and 2, and B at 3, for a count of 4.
     */
    public class TrainStockAdapter extends BaseAdapter {

        /**
         * Set to the clicked position, or back to -1 when the same row is clicked twice; the click
         * handler uses it to decide whether to open the detail screen.
         */
        public int expandedPosition = -1;
        public ViewHolder holder;
        @Override
        public int getCount() {
            if (mTrainStockList == null && mTrainStockList.size() == 0) {
                return 0;
            }
            int conut = 0;
            for (CoachStudentTrainStat data : mTrainStockList) {
                // Adds one row for the group itself plus one per child.
                conut += (data.getChildList().size() + 1);
            }
            return conut;
        }

        @Override
        public CoachStudentTrainStat getItem(int position) { // 条目位置  getItem 下标
            if (mTrainStockList == null || mTrainStockList.isEmpty() || position < 0 || position >= getCount()) {
                return null;
            }
            // scan is the flat position where the current group starts. With the example above,
            // position 3 gives inner 3 in A, which is not below A's size of 3, so scan becomes 3;
            // in B the inner position is 0, and B is returned.
            int scan = 0;
            for (CoachStudentTrainStat data : mTrainStockList) {
                int groupCount = 1 + data.getChildList().size();
                int innerPositon = position - scan;
                if (innerPositon == 0) {
                    return data;
                } else if (innerPositon > 0 && innerPositon < groupCount) {
                    return data.getChildList().get(innerPositon - 1);
                }
                scan += groupCount;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks a group row and 1 a child row. Positions out of range, including the -1
            // in expandedPosition, report 1.
            if (mTrainStockList == null || position < 0 || position > getCount()) {
                return 1;
            }
            int scan = 0;
            for (CoachStudentTrainStat data : mTrainStockList) {
                int groupCount = 1 + data.getChildList().size();
                int innerPositon = position - scan;
                // Only the first position of each group is a group row, so returning 0 needs only
                // this check; every other position falls through to 1.
                if (innerPositon == 0) { // 返回组头
                    return 0;
                }
                scan += groupCount;
            }
            return 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Each new row gets one holder, which is kept as the view's tag so a recycled row
                // skips the findViewById calls.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_train_stock, null);
                holder = new ViewHolder();
                holder.textViews[0] = (TextView) convertView.findViewById(R.id.stock_coach);
                holder.textViews[1] = (TextView) convertView.findViewById(R.id.stock_withouttrain);
                holder.textViews[2] = (TextView) convertView.findViewById(R.id.stock_intrain);
                holder.textViews[3] = (TextView) convertView.findViewById(R.id.stock_one);
                holder.textViews[4] = (TextView) convertView.findViewById(R.id.stock_two);
                holder.textViews[5] = (TextView) convertView.findViewById(R.id.stock_three);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_stock);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row is reset first because the setters below leave a cell untouched
                // when its value is empty; without the reset, text and header styling from the
                // row's last use would show through.
                for (TextView textView : holder.textViews) {
                    textView.setText("");
                    textView.getPaint().setFakeBoldText(false);
                    textView.setTextColor(getResources().getColor(R.color.black));
                }
            }
            // 设置偏移量
            holder.itemLayout.setTag(position);

            CoachStudentTrainStat coachTrainStockModel = getItem(position);
            if (StringUtils.isNotEmpty(coachTrainStockModel.getName())) {
                holder.textViews[0].setText(coachTrainStockModel.getName() + "");
            }
            // Untrained is the only cell cleared explicitly when missing; the others rely on the
            // reset above.
            if (coachTrainStockModel.getUntrained() != null) {
                holder.textViews[1].setText(coachTrainStockModel.getUntrained() + "");
            } else {
                holder.textViews[1].setText("");
            }
            if (StringUtils.isNotEmpty(coachTrainStockModel.getTotalPeriod())) {
                holder.textViews[2].setText(coachTrainStockModel.getTotalPeriod() + "");
            }
            if (StringUtils.isNotEmpty(coachTrainStockModel.getPeriod1())) {
                holder.textViews[3].setText(coachTrainStockModel.getPeriod1() + "");
            }
            if (StringUtils.isNotEmpty(coachTrainStockModel.getPeriod2())) {
                holder.textViews[4].setText(coachTrainStockModel.getPeriod2() + "");
            }
            if (StringUtils.isNotEmpty(coachTrainStockModel.getPeriod3())) {
                holder.textViews[5].setText(coachTrainStockModel.getPeriod3() + "");
            }

            // 自定义颜色
            if (getItemViewType(position) == 0) {
                for (TextView group : holder.textViews) {
                    group.getPaint().setFakeBoldText(true);
                    group.setTextColor(Color.parseColor("#FFAE00"));
                }
                holder.itemLayout.setClickable(false);
            } else {
                for (TextView group : holder.textViews) {
                    group.getPaint().setFakeBoldText(false);
                    group.setTextColor(getResources().getColor(R.color.black));
                }
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking a row sets expandedPosition to it; clicking the same row again sets
                    // it back to -1.
                    int clickedPosition = (int) view.getTag();
                    if (clickedPosition == expandedPosition) {
                        expandedPosition = -1;
                    } else {
                        expandedPosition = clickedPosition;
                    }
                    // The detail screen opens only when the toggled position is not a group row,
                    // and the -1 from a second click counts as a child row here.
                    if (getItemViewType(expandedPosition) != 0) {
                        String name = getItem(position).getName();
                        // Besides the row's name (as "name1") and id, this passes every one of the
                        // 30 keys that filterOf reads, with the current filter values, so the
                        // detail screen gets the same filter this list used.
                        Intent intent = new Intent(getActivity(), StudentStockActivity.class);
                        intent.putExtra("name1", name);
                        intent.putExtra("id", getItem(position).getId());
                        intent.putExtra("name", studentName);
                        intent.putExtra("phone", studentPhone);
                        intent.putExtra("exam_school", examSchool);
                        intent.putExtra("coachingGrid", coachingGrid);
                        intent.putExtra("coach", coach);
                        intent.putExtra("time_begin", enterTime);
                        intent.putExtra("time_ending", enterTime2);
                        intent.putExtra("exam_state", examState);
                        intent.putExtra("state_from", stateFrom);
                        intent.putExtra("state_to", stateTo);
                        intent.putExtra("period1IsFull", period1IsFull);
                        intent.putExtra("period2IsFull", period2IsFull);
                        intent.putExtra("period3IsFull", period3IsFull);
                        intent.putExtra("period4IsFull", period4IsFull);
                        intent.putExtra("isOweFee", isOweFee);
                        intent.putExtra("roadRunIsFull", roadRunIsFull);
                        intent.putExtra("carType", carType);
                        intent.putExtra("remark", remark);
                        intent.putExtra("nature", nature);
                        intent.putExtra("channel", channel);
                        intent.putExtra("idNumber", idNumber);
                        intent.putExtra("cardTime", cardTime);
                        intent.putExtra("cardTimeTo", cardTimeTo);
                        intent.putExtra("isCard", isCard);
                        intent.putExtra("regPoint", regPoint);
                        intent.putExtra("k4_time_begin", k4BeginTime);
                        intent.putExtra("k4_time_ending", k4EndingTime);
                        intent.putExtra("expire", expire);
                        intent.putExtra("freeze", freeze);
                        intent.putExtra("insure", insure);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Slots 0 to 5 hold the name, untrained, total-period and period 1 to 3 cells, in the order
     * getView fills them.
     */
    public class ViewHolder {
        public TextView[] textViews = new TextView[6];
        public LinearLayout itemLayout = null;
    }

    @Override
    public void onCallbackFromThread(int requestType, Map<String, String> orderBy, PageResult data) {
        switch (requestType) {
            // Replaces the whole list with this page's items and not appending, so a repeated
            // search never duplicates rows.
            case 20:// 获取库存数据
                mTrainStockList.clear();
                mTrainStockList.addAll(data.getItems());
                myAdapter.notifyDataSetChanged();
                mProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the exception's message, or a fixed fallback text when there is none. The list is left
     * as it was, empty after refreshdata, and the spinner is hidden whatever the request type.
     */
    @Override
    public void onCallbackFromThreadWithFail( int requestType, Map<String, String> orderBy, RequestException ex) {
        String message = "";
        if (ex != null && StringUtils.isNotEmpty(ex.getMessage())) {
            message = ex.getMessage();
        }else {
            message = "操作失败";
        }
        ToastUtils.show(getActivity(), message);
        mProgress.setVisibility(View.GONE);
    }
}
