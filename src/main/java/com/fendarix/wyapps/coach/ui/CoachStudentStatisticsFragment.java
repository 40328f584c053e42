/*
 * Shows a coach's student statistics as one flat list, where each CoachStudentStat group row is
 * followed by its child rows. Search criteria arrive as a positional string list through
 * refresh(), which stores them in the filter fields. loadData() turns those fields into a Student
 * query object and sends it with request code 19. The callbacks then replace coachStudentStatList
 * and redraw StatAdapter. Tapping a child row opens MyStudentActivity with that row's id and car
 * type plus every current filter, so the detail screen can repeat the same query.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.common.CarType;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.reg.domain.CoachStudentStat;
import com.dravofen.tm.reg.domain.DriverLicenseApplyType;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.DictItem;
import unnamed.DictionaryCache;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.Student;
import unnamed.StringUtils;
import unnamed.StudentRecord;
import unnamed.ThreadCallback;

/**
 * 基于学员的综合统计
 *
 */
public class CoachStudentStatisticsFragment extends BaseFragment  implements ThreadCallback,XaListView.PullListener {

    private final String TAG = CoachStudentStatisticsFragment.class.getSimpleName();
    private View view;

    /**
     * Cached in onCreate so that StatAdapter can inflate rows through getHostActivity().
     */
    private Activity activity;

    private BaseAdapter adapter;

    private ImageView backImageView;

    /**
     * Exam and study states hold the text descriptions picked on the search screen; loadData
     * converts them with ExamType.getExamType and StudyProgress.getStudyProgress.
     */
    private String examState;//考试状态
    private String stateFrom;
    private String stateTo;

    /**
     * Subject period states one to four, road test, insurance and licence flags are all
     * descriptions; loadData resolves them with TrainPeriodStatus.getByDesc or
     * YesNoType.getTypeByDesc.
     */
    private String period1;
    private String period2;
    private String period3;
    private String period4;
    private String roadRun;
    private String insure;
    private String isCard;

    /**
     * Grid, exam school and registration point are dictionary names, resolved through
     * DictionaryCache by name and type in loadData.
     */
    private String coachingGrid;//网格
    private String examSchool;//考试
    private String regPoint;
    private String isExamArrange;//考试安排
    /**
     * Coach names are matched against the application's account list to obtain an id; an unmatched
     * name adds no coach filter.
     */
    private String coach;
    private String timeBegin;
    private String timeEnding;
    private String isOweFee;//是否欠费
    private String nature;

    private String remark;//备注

    private XaListView listView = null;

    private ProgressBar progressBar;

    /**
     * Top-level groups only; the adapter derives child rows from each group's child list, and
     * every successful callback replaces the whole content.
     */
    private List<CoachStudentStat>coachStudentStatList = new ArrayList<CoachStudentStat>();

    private String carType;

    private boolean isRefresh;
    /**
     * Set by onRefresh and cleared by onLoad or the failure callback, so that a second pull does
     * not start a request while one is pending.
     */
    private boolean isRunning;
    /**
     * Total count reported by the server for the last query.
     */
    private int dataSize;

    /**
     * Taken from the "index" argument; true makes the top bar with the back button visible.
     */
    private boolean topLine = false;

    private String channel;
    private String idNumber;
    private String cardTime;
    private String cardTimeTo;
    private String receptionist;
    private String coachk2;
    private String coachk3;

    /**
     * Grouping filters accept "已分配" (mapped to 1) or "未分配" (mapped to 2); any other text adds no
     * grouping filter.
     */
    private String isGrouping;
    private String isGroupingK2;
    private String isGroupingK3;
    private String examStateFrom;
    private String examStateTo;
    private String applyType;
    /**
     * Exam interval bounds are kept as text and parsed with Integer.valueOf in loadData, so
     * non-numeric text throws NumberFormatException there.
     */
    private String examIntervalBegin;
    private String examIntervalEnd;
    private String trainingProgress;

    private ImageView mButtonSearch;

    private CoachApplication coachApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not resolved
        // against the container.
        view = inflater.inflate(R.layout.fragment_coach_student_statistics, null);
        initView();
        return view;
    }

    private void initView() {

        coachApplication = ((CoachApplication) getActivity().getApplication());
        // getArguments() must be non-null here, which holds only when the fragment was built
        // through newInstance.
        topLine = getArguments().getBoolean("index");

        // When the flag is false, the top bar keeps whatever visibility the layout gives it.
        if(topLine) {
            RelativeLayout mCoach_statistics_top = (RelativeLayout) view.findViewById(R.id.coach_statistics_top);
            LinearLayout mTab_statistics = (LinearLayout) view.findViewById(R.id.tab_statistic);
            mCoach_statistics_top.setVisibility(View.VISIBLE);
        }

        backImageView = (ImageView) view.findViewById(R.id.coach_statistics_backbtn);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        listView = (XaListView) view.findViewById(R.id.coach_student_statistics_listview);
        // Pull-to-refresh stays active, but load-more starts disabled and is only switched by the
        // result callback.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);//添加监听器
        listView.setCacheColorHint(0);//滑动listview防止黑色背景
        listView.disableLoadMore();//上拉加载更多不可用

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        mButtonSearch = (ImageView) view.findViewById(R.id.button_search);
        mButtonSearch.setOnClickListener(new View.OnClickListener() {//搜索
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(getActivity(), CoachStudentStatisticsSearchActivity.class);
                // Request code 2 opens the search screen; its results are expected to reach this
                // fragment through refresh().
                startActivityForResult(intent, 2);
            }
        });

        // On first creation the list is empty and the spinner shows; a recreated view that still
        // holds rows hides it.
        if (coachStudentStatList.size() == 0){
            progressBar.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.GONE);
        }

        adapter = new StatAdapter();
        listView.setAdapter(adapter);

        // On first load every filter field is null, so only the fixed non-expired and not-frozen
        // flags are sent.
        loadData();//获取数据
    }

    /**
     * Preferred way to create the fragment, because initView reads the "index" argument
     * unconditionally.
     */
    public static CoachStudentStatisticsFragment newInstance(boolean index) {
        CoachStudentStatisticsFragment fragment=new CoachStudentStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

private Student student;
    /**
     * Builds a query Student from the filter fields: blank or null fields are skipped, so each
     * non-empty field narrows the search, and the request is then sent asynchronously.
     */
    private void loadData() {//请求数据

        student = new Student();
        // The summary record must exist before any getSummary() call below, or those calls would
        // dereference null.
        student.setSummary(new StudentRecord());
        if(StringUtils.isNotEmpty(coachingGrid)){
            DictItem grid = DictionaryCache.findByNameAndType("coachingGrid",coachingGrid);
            student.setCoachingGrid(grid);}
        if(StringUtils.isNotEmpty(examSchool)){
            DictItem examName = DictionaryCache.findByNameAndType("examSchool",examSchool);
            student.setExamSchool(examName);
        }
        if(StringUtils.isNotEmpty(regPoint)){
            DictItem regPointString=DictionaryCache.findByNameAndType("regPoint",regPoint);
            student.setRegPoint(regPointString);
        }
        if(StringUtils.isNotEmpty(isExamArrange))student.getSummary().setExamIsArrange(YesNoType.getTypeByDesc(isExamArrange));
        // Name, phone, remark and ID number are only checked for null, so an empty string from the
        // search screen is still set on the query.
        if (name!=null)student.setName(name);//学员姓名
        if(phone!=null)student.setPhone(phone);//学员电话
        if(remark!=null)student.setRemark(remark);//备注
        if (idNumber!=null)student.setIdentificationNumber(idNumber);
        if(StringUtils.isNotBlank(timeBegin))student.setEnterTime(timeBegin);//存档日期开始时间
        if(StringUtils.isNotBlank(timeEnding))student.setEnterTime2(timeEnding);//存档日期结束时间
        // If a single exam state and an exam state range are both given, the range branches below
        // reset the single state to 0, so the range wins. For example, examState plus
        // examStateFrom leaves examState 0 with the From code set.
        if(StringUtils.isNotBlank(examState))student.getSummary().setExamState(ExamType.getExamType(examState).getCode());//考试状态
        if (StringUtils.isNotBlank(examStateFrom)) {
            student.getSummary().setExamStateFrom(ExamType.getExamType(examStateFrom).getCode());//考试状态起始
            student.getSummary().setExamState(0);
        }
        if (StringUtils.isNotBlank(examStateTo)) {
            student.getSummary().setExamStateTo(ExamType.getExamType(examStateTo).getCode());//考试状态结束
            student.getSummary().setExamState(0);
        }
        if(StringUtils.isNotBlank(stateFrom))student.getSummary().setStateFrom(StudyProgress.getStudyProgress(stateFrom).getCode());//开始状态
        if (StringUtils.isNotEmpty(channel)){
            DictItem dictItem =DictionaryCache.findByNameAndType("recruitStudentChannel",channel);
            student.setChannel(dictItem);
        }
        if (StringUtils.isNotBlank(receptionist)){
            // Unlike the other dictionary fields, the receptionist is looked up by name alone,
            // without a dictionary type.
            DictItem receptionistName =DictionaryCache.findByName(receptionist);
            if(StringUtils.isNotEmpty(receptionistName))
                student.setReceptionist(receptionistName);
        }
        if(StringUtils.isNotBlank(stateTo))student.getSummary().setStateTo(StudyProgress.getStudyProgress(stateTo).getCode());//结束状态
        if(StringUtils.isNotBlank(period1))student.getSummary().setPeriod1IsFull(TrainPeriodStatus.getByDesc(period1));//科目一状态
        if(StringUtils.isNotBlank(period2))student.getSummary().setPeriod2IsFull(TrainPeriodStatus.getByDesc(period2));//科目二状态
        if(StringUtils.isNotBlank(period3))student.getSummary().setPeriod3IsFull(TrainPeriodStatus.getByDesc(period3));//科目三状态
        if(StringUtils.isNotBlank(period4))student.getSummary().setPeriod4IsFull(TrainPeriodStatus.getByDesc(period4));//科目四状态
        if(StringUtils.isNotBlank(isOweFee))student.getSummary().setIsOweFee(YesNoType.getTypeByDesc(isOweFee));//是否欠费
        if(StringUtils.isNotBlank(roadRun))student.getSummary().setRoadRunIsFull(YesNoType.getTypeByDesc(roadRun));
        if (StringUtils.isNotBlank(nature))student.setKind(TrainKind.getTrainKind(nature));
        if(StringUtils.isNotBlank(carType))student.setApplyAllowDriveCarType(CarType.getCarType(carType));//申请车型
        if(StringUtils.isNotBlank(isCard))student.setIsCard(YesNoType.getTypeByDesc(isCard));//是否领证
        if(StringUtils.isNotBlank(insure))student.setInsure(YesNoType.getTypeByDesc(insure));
        // Parses the lower and upper bounds of the exam interval in days; for example "30" becomes
        // 30.
        if (StringUtils.isNotBlank(examIntervalBegin))student.getSummary().setExamIntervalDays(Integer.valueOf(examIntervalBegin));
        if(StringUtils.isNotBlank(examIntervalEnd))student.getSummary().setExamIntervalDays2(Integer.valueOf(examIntervalEnd));
        if(StringUtils.isNotEmpty(trainingProgress))student.getSummary().setTrainProgress(TrainProgress.getTrainProgress(trainingProgress));
        // Scans the account list for the first staff member whose name equals the filter and sends
        // a fresh StaffProfile that carries only that id; the same pattern repeats for the subject
        // two and subject three coaches.
        if(StringUtils.isNotEmpty(coach)){
            List<StaffProfile>staffProfile =coachApplication.getAccountList();
            for(StaffProfile s : staffProfile){
                if(coach.equals(s.getName())){
                    StaffProfile coachInfo = new StaffProfile();
                    coachInfo.setId(s.getId());
                    student.getSummary().setCoach(coachInfo);
                    break;
                }
            }
        }
        if(StringUtils.isNotEmpty(coachk2)){
            List<StaffProfile>staffProfile = coachApplication.getAccountList();
            for(StaffProfile s: staffProfile){
                if (coachk2.equals(s.getName())){
                    StaffProfile coachk2Info = new StaffProfile();
                    coachk2Info.setId(s.getId());
                    student.getSummary().setSubject2TrainCoach(coachk2Info);
                    break;
                }
            }
        }
        if (StringUtils.isNotEmpty(coachk3)){
            List<StaffProfile>staffProfile = coachApplication.getAccountList();
            for (StaffProfile s : staffProfile){
                if (coachk3.equals(s.getName())){
                    StaffProfile coachk3Info = new StaffProfile();
                    coachk3Info.setId(s.getId());
                    student.getSummary().setSubject3TrainCoach(coachk3Info);
                    break;
                }
            }
        }

        // Grouping flags use 1 for assigned and 2 for unassigned.
        if (StringUtils.isNotEmpty(isGrouping)) {
            if ("已分配".equals(isGrouping)) {
                student.getSummary().setIsGroup(1);
            } else if ("未分配".equals(isGrouping)) {
                student.getSummary().setIsGroup(2);
            }
        }
        if (StringUtils.isNotEmpty(isGroupingK2)) {
            if ("已分配".equals(isGroupingK2)) {
                student.getSummary().setIsSubject2Group(1);

            } else if ("未分配".equals(isGroupingK2)) {
                student.getSummary().setIsSubject2Group(2);
            }
        }
        if (StringUtils.isNotEmpty(isGroupingK3)) {
            if ("已分配".equals(isGroupingK3)) {
                student.getSummary().setIsSubject3Group(1);
            }else if ("未分配".equals(isGroupingK3)) {
                student.getSummary().setIsSubject3Group(2);
            }
        }
        if (StringUtils.isNotEmpty(cardTime))student.getSummary().setGrantCardTime(cardTime);
        if (StringUtils.isNotEmpty(cardTimeTo))student.getSummary().setGrantCardTime2(cardTimeTo);
        if (StringUtils.isNotEmpty(applyType))student.setApplyType(DriverLicenseApplyType.getDriverLicenseApplyType(applyType));

        // Every query is limited to students who are not expired and not frozen, whatever the
        // filters.
        student.setIsExpired(StudentExpired.N);
        student.setFreeze(YesNoType.N);
        // Sends the query as request code 19 with this fragment as the callback; the result
        // arrives in onCallbackFromThread or onCallbackFromThreadWithFail.
        ApiRequest.executeWithOptionAndParams(getActivity(), this, 19, false, student);
    }

    private String name;
    private String phone;

    /**
     * Copies search criteria by position, so the list must hold at least 41 entries; indices 37
     * and 38 are not read. Old rows are then cleared and the spinner shown before the new query is
     * sent.
     */
    public void refresh(ArrayList<String>searchArray){
        this.name = searchArray.get(0);//姓名
        this.phone = searchArray.get(1);//电话
        this.examSchool = searchArray.get(2);//考试
        this.coachingGrid = searchArray.get(3);//网格
        this.coach = searchArray.get(4);//教练
        this.timeBegin = searchArray.get(5);//开始日期
        this.timeEnding = searchArray.get(6);//结束日期
        this.examState = searchArray.get(7);//考试状态
        this.stateFrom = searchArray.get(8);//开始状态
        this.stateTo = searchArray.get(9);//结束状态
        this.period1 = searchArray.get(10);//科目一
        this.period2 = searchArray.get(11);//科目二
        this.period3 = searchArray.get(12);//科目三
        this.period4 = searchArray.get(13);//科目四
        this.isOweFee = searchArray.get(14);//是否欠费
        this.roadRun = searchArray.get(15);//路考状态
        this.isExamArrange = searchArray.get(16);//考试安排
        this.carType = searchArray.get(17);//申请车型
        this.remark = searchArray.get(18);
        this.nature = searchArray.get(19);
        this.channel = searchArray.get(20);
        this.idNumber = searchArray.get(21);
        this.cardTime = searchArray.get(22);
        this.cardTimeTo=searchArray.get(23);
        this.isCard = searchArray.get(24);
        this.receptionist = searchArray.get(25);
        this.coachk2 = searchArray.get(26);
        this.coachk3 = searchArray.get(27);
        this.isGrouping = searchArray.get(28);
        this.isGroupingK2 = searchArray.get(29);
        this.isGroupingK3 = searchArray.get(30);
        this.examStateFrom = searchArray.get(31);
        this.examStateTo = searchArray.get(32);
        this.applyType = searchArray.get(33);
        this.examIntervalBegin = searchArray.get(34);
        this.examIntervalEnd = searchArray.get(35);
        this.trainingProgress = searchArray.get(36);
        this.regPoint = searchArray.get(39);
        this.insure = searchArray.get(40);


        coachStudentStatList.clear();
        progressBar.setVisibility(View.VISIBLE);
        // Redraws the now empty list right away, so stale groups are not shown while the request
        // runs.
        adapter.notifyDataSetChanged();

        loadData();
    }

    @Override
    public void onCallbackFromThread(int requestCode,
                                     Map<String, String> params, PageResult result) {
        // Replaces rather than appends, because every request asks for the full result and no
        // further pages are loaded.
        coachStudentStatList.clear();
        coachStudentStatList.addAll(result.getItems());
        progressBar.setVisibility(View.GONE);
        dataSize = result.getTotalCount();
        // Compares the server total with the number of top-level groups received.
        if(dataSize > coachStudentStatList.size()){
            listView.enableLoadMore();
        }
        else{
            listView.disableLoadMore();
        }
        // onLoad runs after the load-more toggle above and disables load-more again as part of
        // stopping the indicators.
        onLoad();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode,Map<String, String> params, RequestException requestException) {
        // On failure the existing rows are kept; only the spinner, the refresh indicator and the
        // running flag are reset.
        progressBar.setVisibility(View.GONE);
        listView.stopRefresh();
        isRunning = false;
    }

    /**
     * Stops both pull indicators, clears isRunning so that the next pull can load, disables
     * load-more and stamps the current time as the refresh time.
     */
    private void onLoad() { //停止刷新和加载
        listView.stopRefresh();
        listView.stopLoadMore();
        isRunning = false;
        listView.disableLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    public void onRefresh() {
        // Only pull-to-refresh sets isRunning; the initial load and refresh() call loadData
        // directly without checking it.
        if(!isRunning){
            isRunning = true;
            loadData();
            isRefresh = true;
        }
    }

    /**
     * Load-more does nothing, since each request returns the whole result set.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Flattens the groups into list positions, where each group takes one header position plus one
     * per child. For example, group A with two children and group B with none gives 0 = A, 1 = A's
     * first child, 2 = A's second child, 3 = B, for a count of 4.
     */
    public class StatAdapter extends BaseAdapter{

        /**
         * Public adapter state, with no reads or writes elsewhere in this class.
         */
        public int selectedIndex = -1;

        public ViewHolder holder = null;
        @Override
        public CoachStudentStat getItem(int position) {
            // Walks the groups while keeping a running start position. Position 2 in the example
            // gives offset 2 inside A (size 3), which returns child index 1. Out-of-range
            // positions return null.
            if(coachStudentStatList != null && !coachStudentStatList.isEmpty() && position >= 0 && position < getCount()){

                int currentPosition = 0;
                int totalCount;//本组条数
                int childCount;
                for(CoachStudentStat map : coachStudentStatList){

                    totalCount = 1 + map.getChildList().size();
                    if(position - currentPosition == 0)
                    {
                        return map;
                    }
                    if(position - currentPosition > 0 && position - currentPosition < totalCount){
                        childCount = position - currentPosition;
                        return map.getChildList().get(childCount - 1);
                    }
                    currentPosition += totalCount;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            // The count is the sum of one header plus the child list size for every group.
            if (coachStudentStatList == null && coachStudentStatList.size() == 0){
                return 0;
            }

            int count = 0;
            for(CoachStudentStat map : coachStudentStatList){//获取Item数量
                count += 1 + map.getChildList().size();
            }
            return count;
        }

        @Override
        public long getItemId(int position) {
            // The flattened position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // New rows get a fresh holder. Recycled rows have their text, bold and colour reset
            // first, so styling from a header row does not carry over to a child row.
            if(v == null){
                holder = new ViewHolder();

                v = LayoutInflater.from(getHostActivity()).inflate(R.layout.listview_coach_student_statistics, null);

                holder.textViews[0] = (TextView) v.findViewById(R.id.listview_coach_student_statistics_textview01);
                holder.textViews[1] = (TextView) v.findViewById(R.id.listview_coach_student_statistics_textview02);
                holder.textViews[2] = (TextView) v.findViewById(R.id.listview_coach_student_statistics_textview03);
                holder.textViews[3] = (TextView) v.findViewById(R.id.listview_coach_student_statistics_textview04);
                holder.textViews[4] = (TextView) v.findViewById(R.id.listview_coach_student_statistics_textview05);
                holder.textViews[5] = (TextView) v.findViewById(R.id.listview_coach_student_statistics_textview06);
                holder.textViews[6] = (TextView) v.findViewById(R.id.listview_coach_student_statistics_textview07);
                holder.listLayout = (LinearLayout) v.findViewById(R.id.list_linearlayout);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                for(TextView textView : holder.textViews){
                    textView.setText("");
                    textView.getPaint().setFakeBoldText(false);
                    textView.setTextColor(getResources().getColor(R.color.black));
                }
            }

            // Stores the row position on the clickable layout for the click handler to read back.
            holder.listLayout.setTag(Integer.valueOf(position));

            // The car type is appended in parentheses unless it is an empty string, as in
            // "Name(C1)".
            if ("".equals(getItem(position).getCarType())){
                holder.textViews[0].setText(getItem(position).getName());
            }else {
                holder.textViews[0].setText(getItem(position).getName()+"("+getItem(position).getCarType()+")");
            }

            holder.textViews[1].setText("" + getItem(position).getWeiKao());
            // The total column is the sum of the four subject counts; for example, 1 + 2 + 3 + 0
            // shows 6.
            holder.textViews[2].setText("" + (getItem(position).getTotalK1Count() + getItem(position).getTotalK2Count() + getItem(position).getTotalK3Count() + getItem(position).getTotalK4Count()));
            holder.textViews[3].setText("" + getItem(position).getTotalK1Count());
            holder.textViews[4].setText("" + getItem(position).getTotalK2Count());
            holder.textViews[5].setText("" + getItem(position).getTotalK3Count());
            holder.textViews[6].setText("" + getItem(position).getTotalK4Count());

            // Group header rows (type 0) are drawn bold in orange, while child rows are drawn in
            // black.
            if(getItemViewType(position) == 0){
                for(TextView textView : holder.textViews){
                    textView.getPaint().setFakeBoldText(true);
                    textView.setTextColor(Color.parseColor("#FFAE00"));
                }
            }else{
                for(TextView textView : holder.textViews){
                    textView.getPaint().setFakeBoldText(false);
                    textView.setTextColor(getResources().getColor(R.color.black));
                }
            }

            // Header rows ignore clicks. A child row opens the student list for that row, carrying
            // its id and car type together with every active search filter.
            holder.listLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int momm = (Integer) v.getTag();
                    if(getItemViewType(momm) != 0){
                        String name = getItem(position).getName();
                        // The row above is the group header for the first child of a group, or the
                        // previous sibling otherwise. Its name decides whether the "未分派" label
                        // variant is passed as name1.
                        String name1=getItem(position - 1).getName();
                        String id = getItem(position).getId();
                        String carType = getItem(position).getCarType();

                        Intent intent = new Intent(getActivity(), MyStudentActivity.class);

                        if ("科二未分组".equals(name1)){
                            intent.putExtra("name1","科二未分派");
                        }else if("科三未分组".equals(name1)){
                            intent.putExtra("name1","科三未分派");
                        }else{
                            intent.putExtra("name1",name);
                        }

                        intent.putExtra("id",id);
                        intent.putExtra("carType",carType);
                        // Qualified with the outer class because the local variable name shadows
                        // the filter field.
                        intent.putExtra("name",CoachStudentStatisticsFragment.this.name);
                        intent.putExtra("phone",phone);
                        intent.putExtra("exam_school",examSchool);
                        intent.putExtra("coachingGrid",coachingGrid);
                        intent.putExtra("coach",coach);
                        intent.putExtra("time_begin",timeBegin);
                        intent.putExtra("time_ending",timeEnding);
                        intent.putExtra("exam_state",examState);
                        intent.putExtra("state_from",stateFrom);
                        intent.putExtra("state_to",stateTo);
                        intent.putExtra("period1IsFull",period1);
                        intent.putExtra("period2IsFull",period2);
                        intent.putExtra("period3IsFull",period3);
                        intent.putExtra("period4IsFull",period4);
                        intent.putExtra("isOweFee",isOweFee);
                        intent.putExtra("roadRunIsFull",roadRun);
                        intent.putExtra("isExamArrange",isExamArrange);
                        intent.putExtra("remark",remark);
                        intent.putExtra("nature",nature);

                        intent.putExtra("channel",channel);
                        intent.putExtra("idNumber",idNumber);
                        intent.putExtra("cardTime",cardTime);
                        intent.putExtra("cardTimeTo",cardTimeTo);
                        intent.putExtra("APPLY_TYPE",applyType);
                        intent.putExtra("isCard",isCard);
                        intent.putExtra("insure",insure);

                        intent.putExtra("receptionist",receptionist);
                        intent.putExtra("coachk2",coachk2);
                        intent.putExtra("coachk3",coachk3);

                        intent.putExtra("IS_GROUPING",isGrouping);
                        intent.putExtra("IS_GROUPING_K2",isGroupingK2);
                        intent.putExtra("IS_GROUPING_K3",isGroupingK3);
                        intent.putExtra("EXAM_STATE_FROM",examStateFrom);
                        intent.putExtra("EXAM_STATE_TO",examStateTo);

                        intent.putExtra("examIntervalBegin",examIntervalBegin);
                        intent.putExtra("examIntervalEnd",examIntervalEnd);
                        intent.putExtra("trainingProgress",trainingProgress);
                        intent.putExtra("regPoint",regPoint);

                        startActivity(intent);
                    }
                }
            });

            return v;
        }

        /**
         * Returns 0 when the position is the start of a group and 1 otherwise; in the example
         * above, positions 0 and 3 are headers.
         */
        @Override
        public int getItemViewType(int position) {

            if(coachStudentStatList != null && position >= 0 && position <= getCount()){

                int currentPosition = 0;
                int totalCount;
                for(CoachStudentStat map : coachStudentStatList){
                    totalCount = 1 + map.getChildList().size();

                    if(position - currentPosition == 0){
                        return 0;
                    }

                    currentPosition += totalCount;
                }
            }

            return 1;
        }
    }

    /**
     * Returns the activity captured in onCreate rather than calling getActivity() again.
     */
    private Activity getHostActivity(){
        return activity;
    }

    /**
     * Caches the seven column views and the row layout so that recycled rows skip findViewById.
     */
    public class ViewHolder{

        /**
         * Column order: 0 is the name with car type, 1 is the WeiKao value, 2 is the four-subject
         * total and 3 to 6 are the subject one to four counts.
         */
        public TextView[] textViews = new TextView[7];
        public LinearLayout listLayout = null;
    }
}
