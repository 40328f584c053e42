/*
 * Shows one tab of a coach's student list, filtered by a positional list of filter strings passed
 * in the fragment arguments, and pages through the results five rows at a time. Rows come from the
 * local DrivingDatabase when the readLocalStudentInfo flag is set, and otherwise from the server
 * through ApiRequest action 17. Either way the result is posted as a what=17 Message to
 * ResultHandler on the main thread. The handler appends the rows to sList, records the total and
 * requests bookmarks (action 18), whose reply fills bookMarkMap and decides whether the load-more
 * footer is shown. StudentAdapter renders sList, while the isOnRefresh and isOnLoad flags keep
 * pull-to-refresh and load-more from overlapping.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.common.CarType;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ExamProgress;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.reg.domain.DriverLicenseApplyType;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.service.SyncStudentInfoService;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONException;

import unnamed.ApiRequest;
import unnamed.BookMarkEntry;
import unnamed.ConfigCache;
import unnamed.DateUtils;
import unnamed.DeviceUtils;
import unnamed.DictItem;
import unnamed.DictionaryCache;
import unnamed.DrivingDatabase;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * Implements PullListener so XaListView can call onRefresh and onLoadMore, and ThreadCallback so
 * ApiRequest can deliver the results of actions 17 (student page) and 18 (bookmarks) back to this
 * fragment from a worker thread.
 */
public class MyStudentListFragment extends BaseFragment implements XaListView.PullListener , ThreadCallback{

    /**
     * Used both as the log tag and as the prefix of the per-tab cache keys (TAG + index) in
     * CoachApplication, so each tab keeps its own cached list and count.
     */
    private final String TAG = MyStudentListFragment.class.getSimpleName();
    private StudentAdapter adapter;
    /**
     * Backing list for StudentAdapter. Case 17 in ResultHandler appends each page to it, and a
     * refresh or broadcast clears it. Adapter positions index it directly, but list-view click
     * positions are one higher because of the list header.
     */
    private List<Student> sList;

    private String mName;       //报名界面的学员姓名
    private String mPhone;      // 报名界面的学员手机
    private String mTimeBegin;  //报名时间的开始
    private String mTimeEnding; //报名时间的结束
    private String mExamState;  //考试状态
    private String mExamSchool, mCoachingGrid,regPoint;//考试城市&考试路线 ,报名点
    private String coach, receptionist;    //教练筛选，接待人员筛选
    /**
     * Card-issued and insurance filters, taken from argument entries 26 and 41 and turned into
     * YesNoType values by description.
     */
    private String isCard, insure;
    /**
     * Subject-two and subject-three coach names. They are matched by name against the
     * application's account list to obtain a coach id for the query.
     */
    private String coachK2;
    private String coachK3;
    /**
     * Coach id from argument entry 27. It is used as the coach filter only when the coach entry is
     * none of the unassigned sentinel strings.
     */
    private String id;

    /**
     * Grouping filters. Only the literals "已分配" (code 1) and "未分配" (code 2) have any effect, and
     * any other text is ignored.
     */
    private String isGrouping;
    private String isGroupingK2;
    private String isGroupingK3;

    /**
     * Tab number from the arguments. It selects the study-progress range of the query (tabs 1–5
     * and 7), the exam-status branch in getView and the cache keys. It stays 1 until onCreate
     * reads the arguments.
     */
    private int index = 1;
    private String mIsExamArrange;     //是否排考
    /**
     * Total row count from the most recent case-17 result. onLoadMore and case 18 compare it with
     * sList.size() to decide whether another page exists.
     */
    private int dataSize;
    private String mIsOweFee, mRoadRun;    //是否欠费、路考是否完成
    private String mCarType;//报考车型
    private String mRemark;
    private String mNature;
    private String type;    //准驾车型
    private String channel; //招生渠道
    private String idNumber;//身份证

    /**
     * Lower and upper bounds of the card-grant time filter, copied into the summary only when
     * non-empty.
     */
    private String cardTime;

    private String cardTimeTo;

    /**
     * When set, these override the study-progress range that the tab index would otherwise impose.
     * Each bound is checked separately.
     */
    private String mStateFrom;

    private String mStateTo;

    /**
     * Training-period filters, turned into TrainPeriodStatus values by their descriptions.
     */
    private String mPeriod1;

    private String mPeriod2;

    private String mPeriod3;

    private String mPeriod4;

    private CoachApplication coachApplication;

    /**
     * Set by onRefresh and cleared when the case-17 reply is handled, when the request fails, or
     * when no network is available. While it is true, ResultHandler treats a case-17 reply as a
     * refresh instead of an appended page.
     */
    private boolean isOnRefresh = false;
    /**
     * Set while a load-more request is pending so that repeated onLoadMore calls do not request
     * the same page twice.
     */
    private boolean isOnLoad = false;
    private boolean isSchool;//用来控制自营和挂靠显示不同内容 学校独有的内容
    private DrivingDatabase helper = DrivingDatabase.getInstance(getActivity());
    /**
     * Chooses between reading pages from the local database and querying the server. In local mode
     * a refresh asks the server only for a total count, to detect when the local copy is out of
     * sync.
     */
    private Boolean isLocalData = false;
    /**
     * Maps student id to a comma-joined string of that student's bookmark contents. It is rebuilt
     * from every action-18 reply and updated in place when the detail screen returns a changed
     * bookmark.
     */
    private Map<String, String> bookMarkMap = new HashMap<>();
    /**
     * When true, rows show separate subject-two and subject-three coaches instead of a single
     * coach. For user type 3 the query also fills the subject train coach.
     */
    private boolean enableSubjectCoachSeparate;
    /**
     * Main-thread handler that every load path posts its results to. It must exist before the
     * first loadStudentData call.
     */
    private ResultHandler myHandler;
    private TaskExecutor baseThread;
    /**
     * The inflated root view is kept across onCreateView calls so that the list and its adapter
     * survive when the fragment's view is recreated.
     */
    View view = null;
    private XaListView listView;

    /**
     * The list shows emptyView while the adapter is empty. When a reply reports a total of zero,
     * loadImg and loadText switch that view from the spinner to a "no data" message.
     */
    private LinearLayout emptyView;
    private ProgressBar loadPro;//加载进度
    private ImageView loadImg;//加载出错图片
    private TextView loadText;//加载出错显示文本

    /**
     * Exam-state range filter. Setting either bound resets the single exam-state filter to 0 in
     * the query.
     */
    private String examStateFrom;
    private String examStateTo;

    private String applyType;
    /**
     * Exam interval day range. Integer.valueOf parses these, so non-numeric, non-blank text throws
     * NumberFormatException while the query is built.
     */
    private String examIntervalBegin;
    private String examIntervalEnd;
    private String trainingProgress;



    /**
     * Any broadcast with the action registered in onCreate empties the list and requests the first
     * page of the current tab again. The adapter is not notified until that reply arrives.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            sList.clear();
            loadStudentData(index, 0);

        }
    };

    /**
     * The TaskExecutor's executor runs the local database reads off the main thread.
     */
    public MyStudentListFragment() {
        super();
        baseThread = new TaskExecutor();
    }


    private int six = 6;
    private int ten = 10;
    /**
     * Status substrings that setStatusText looks for, in the same order as its checks.
     */
    private String yiQZ = "已签章";
    private String yiDB = "已达标";
    private String signed = "已签字";
    private String yiSB = "已上报";
    private String weiDB = "未达标";
    /**
     * two, three and four are compared with index in getView to choose the tab's exam-status
     * branch.
     */
    private int two = 2;
    private int three = 3;
    private int four = 4;
    private int five = 5;

    /**
     * position becomes the tab index. The list is read purely by position in onCreate and must
     * hold at least 42 entries (indices 0–41, with index 5 never read).
     */
    public static MyStudentListFragment newInstance(int position, ArrayList<String> list) {
        MyStudentListFragment message = new MyStudentListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putStringArrayList("arrayList", list);
        message.setArguments(bundle);

        return message;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired or the receiver leaks or unregistering throws.
        IntentFilter filterToXiaUp = new IntentFilter();
        filterToXiaUp.addAction("android.intent.action.CART_BROADCAST");
        filterToXiaUp.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(myReceiver, filterToXiaUp);

        coachApplication = (CoachApplication) getActivity().getApplication();
        // Both flags are read once per fragment instance, so a configuration change takes effect
        // only for newly created tabs.
        isLocalData = ConfigCache.getConfigFlag("readLocalStudentInfo", false);
        enableSubjectCoachSeparate = ConfigCache.getConfigFlag("enableSubjectCoachSeparate", false);

        Bundle bundle = getArguments();
        index = bundle.getInt("index");

        // Each filter is identified only by its position. For example, entry 0 is the coach name,
        // 1 the student name, 2 the phone, 8 the exam state and 39 the training progress. Shifting
        // an entry in the caller silently feeds it to a different filter, and a shorter list
        // throws IndexOutOfBoundsException here.
        ArrayList<String> arrayList = bundle.getStringArrayList("arrayList");
        coach = arrayList.get(0);
        mName = arrayList.get(1);
        mPhone = arrayList.get(2);
        mExamSchool = arrayList.get(3);
        mCoachingGrid = arrayList.get(4);
        mTimeBegin = arrayList.get(6);
        mTimeEnding = arrayList.get(7);
        mExamState = arrayList.get(8);

        mStateFrom = arrayList.get(9);
        mStateTo = arrayList.get(10);

        mPeriod1 = arrayList.get(11);
        mPeriod2 = arrayList.get(12);
        mPeriod3 = arrayList.get(13);
        mPeriod4 = arrayList.get(14);

        mIsOweFee = arrayList.get(15);
        mRoadRun = arrayList.get(16);
        mIsExamArrange = arrayList.get(17);
        mCarType = arrayList.get(18);
        mRemark = arrayList.get(19);
        mNature = arrayList.get(20);
        type = arrayList.get(21);
        channel = arrayList.get(22);
        idNumber = arrayList.get(23);

        cardTime = arrayList.get(24);
        cardTimeTo = arrayList.get(25);

        isCard = arrayList.get(26);

        id = arrayList.get(27);
        receptionist = arrayList.get(28);
        coachK2 = arrayList.get(29);
        coachK3 = arrayList.get(30);

        isGrouping = arrayList.get(31);
        isGroupingK2 = arrayList.get(32);
        isGroupingK3 = arrayList.get(33);

        examStateFrom = arrayList.get(34);
        examStateTo = arrayList.get(35);

        applyType = arrayList.get(36);
        examIntervalBegin = arrayList.get(37);
        examIntervalEnd = arrayList.get(38);
        trainingProgress = arrayList.get(39);
        regPoint = arrayList.get(40);
        insure = arrayList.get(41);


        coachApplication = (CoachApplication) getActivity().getApplication();
        // Restores this tab's last known total from the application's int map, under the same TAG
        // + index key that ResultHandler writes.
        dataSize = coachApplication.getIntValue(TAG + index);
        sList = coachApplication.getNodeCache().get(TAG + index);
        // Created before the first load because both load paths post their results to it.
        myHandler = new ResultHandler(this);
        sList = new ArrayList<Student>();
        // lastCount 0 asks for the first page (startRow 1).
        loadStudentData(index, 0);
    }

    /**
     * 获取页面显示的学生信息
     */
    private void loadStudentData(int index, int lastCount) {
        // The local path mirrors the network reply: it posts what=17 with the rows in obj, the
        // count in arg1 and the tab in arg2, so ResultHandler handles both sources in the same
        // code.
        if (isLocalData) {
            if (helper.countStudents(6) != 0) {
                baseThread.getExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        List<Student> students = null;
                        int count = 0;
                        try {
                            // Reads up to 5 rows after the first lastCount rows of this tab, then
                            // the tab's total. If JSON parsing fails, count is forced to 0 and the
                            // posted list stays null.
                            students = helper.loadStudents(index, lastCount, 5);
                            count = helper.countStudents(index);
                        } catch (JSONException e) {
                            Logger.error(TAG, e);
                            count = 0;
                        }
                        Message msg1 = myHandler.obtainMessage();
                        msg1.obj = students;
                        msg1.arg1 = count;
                        msg1.arg2 = index;
                        msg1.what = 17;
                        myHandler.sendMessage(msg1);

                    }
                });

            }
        } else {
            //在学时间段
            int from = StudyProgress.ZLSL.getCode();
            int to = StudyProgress.K4.getCode();
            StudyProgress progress = StudyProgress.K1;

            switch (index) {
                case 1:
                    progress = StudyProgress.ZLSL;
                    from = progress.getCode();
                    progress = StudyProgress.BB;
                    to = progress.getCode();
                    break;
                case 2:
                    progress = StudyProgress.K1;
                    from = progress.getCode();
                    to = progress.getCode();
                    break;
                case 3:
                    progress = StudyProgress.K2;
                    from = progress.getCode();
                    to = progress.getCode();
                    break;
                case 4:
                    progress = StudyProgress.K3;
                    from = progress.getCode();
                    to = progress.getCode();
                    break;
                case 5:
                    progress = StudyProgress.K4;
                    from = progress.getCode();
                    to = progress.getCode();
                    break;
                case 7:
                    progress = StudyProgress.BY;
                    from = progress.getCode();
                    to = progress.getCode();
                    break;
                default:
                    break;
            }


            // Builds a query-by-example Student: only the fields set below act as server-side
            // filters. The summary is attached first because most of the following setters go
            // through getSummary().
            Student st = new Student();

            StudentRecord stsm = new StudentRecord();
            st.setSummary(stsm);
            if (StringUtils.isNotEmpty(mCoachingGrid)) {
                st.setCoachingGrid(DictionaryCache.findByNameAndType("coachingGrid", mCoachingGrid));

            }
            if (StringUtils.isNotEmpty(mExamSchool)) {
                st.setExamSchool(DictionaryCache.findByNameAndType("examSchool", mExamSchool));

            }
            if (StringUtils.isNotEmpty(regPoint)){
                st.setRegPoint(DictionaryCache.findByNameAndType("regPoint", regPoint));

            }
            if (StringUtils.isNotEmpty(mIsExamArrange)) {
                st.getSummary().setExamIsArrange(YesNoType.getTypeByDesc(mIsExamArrange));
            }
            // Name and phone are checked only for null, so an empty string is still sent. Most
            // other filters are skipped when empty or blank.
            if (mName != null) {
                st.setName(mName);
            }
            if (mPhone != null) {
                st.setPhone(mPhone);
            }
            if (StringUtils.isNotBlank(mTimeBegin)) {
                st.setEnterTime(mTimeBegin);
            }
            if (StringUtils.isNotBlank(mTimeEnding)) {
                st.setEnterTime2(mTimeEnding);
            }
            if (StringUtils.isNotBlank(mExamState)) {
                st.getSummary().setExamState(ExamType.getExamType(mExamState).getCode());
            }

            // Runs after the single exam-state filter and resets it to 0 whenever a range bound is
            // given, so the range replaces the single value.
            if (StringUtils.isNotBlank(examStateFrom)) {
                st.getSummary().setExamStateFrom(ExamType.getExamType(examStateFrom).getCode());
                st.getSummary().setExamState(0);
            }

            if (StringUtils.isNotBlank(examStateTo)) {
                st.getSummary().setExamStateTo(ExamType.getExamType(examStateTo).getCode());
                st.getSummary().setExamState(0);
            }

            if (StringUtils.isNotEmpty(applyType)) {
                st.setApplyType(DriverLicenseApplyType.getDriverLicenseApplyType(applyType));
            }

            if (StringUtils.isNotBlank(examIntervalBegin)) {
                st.getSummary().setExamIntervalDays(Integer.valueOf(examIntervalBegin));
            }

            if (StringUtils.isNotBlank(examIntervalEnd)) {
                st.getSummary().setExamIntervalDays2(Integer.valueOf(examIntervalEnd));
            }

            if (StringUtils.isNotEmpty(trainingProgress)){
                st.getSummary().setTrainProgress(TrainProgress.getTrainProgress(trainingProgress));
            }


            // An explicit state bound overrides the tab's range. For example, tab 3 with only
            // mStateTo set queries from K2's code up to the chosen stage.
            if (StringUtils.isNotBlank(mStateFrom)) {
                st.getSummary().setStateFrom(StudyProgress.getStudyProgress(mStateFrom).getCode());
            } else {
                st.getSummary().setStateFrom(from);
            }

            if (StringUtils.isNotBlank(mStateTo)) {
                st.getSummary().setStateTo(StudyProgress.getStudyProgress(mStateTo).getCode());
            } else {
                st.getSummary().setStateTo(to);
            }

            if (StringUtils.isNotBlank(mPeriod1)) {
                st.getSummary().setPeriod1IsFull(TrainPeriodStatus.getByDesc(mPeriod1));
            }

            if (StringUtils.isNotBlank(mPeriod2)) {
                st.getSummary().setPeriod2IsFull(TrainPeriodStatus.getByDesc(mPeriod2));
            }

            if (StringUtils.isNotBlank(mPeriod3)) {
                st.getSummary().setPeriod3IsFull(TrainPeriodStatus.getByDesc(mPeriod3));
            }

            if (StringUtils.isNotBlank(mPeriod4)) {
                st.getSummary().setPeriod4IsFull(TrainPeriodStatus.getByDesc(mPeriod4));
            }

            if (StringUtils.isNotBlank(mIsOweFee)) {
                st.getSummary().setIsOweFee(YesNoType.getTypeByDesc(mIsOweFee));
            }
            if (StringUtils.isNotBlank(mRoadRun)) {
                st.getSummary().setRoadRunIsFull(YesNoType.getTypeByDesc(mRoadRun));
            }

            // The same car-type field is set again from type further down, and because that later
            // assignment runs last it wins when both are present.
            if (StringUtils.isNotBlank(mCarType)) {
                st.setApplyAllowDriveCarType(CarType.getCarType(mCarType));
            }
            // These three literal coach values mean "unassigned" for subject two, subject three or
            // overall, and each sets the matching group filter to 2. The grouping filters further
            // down run later and can overwrite these values.
            if ("科二未分派".equals(coach)) {
                st.getSummary().setIsSubject2Group(2);
            } else if ("科三未分派".equals(coach)) {
                st.getSummary().setIsSubject3Group(2);
            } else if ("未分派".equals(coach)) {
                st.getSummary().setIsGroup(2);
            } else {
                if (StringUtils.isNotEmpty(id)) {
                    StaffProfile coachParam = new StaffProfile();
                    coachParam.setId(id);
                    st.getSummary().setCoach(coachParam);
                    //计时培训
                    //计时培训必须是计时教练，也必须要觉得计时培训是否单独开启
                    if (enableSubjectCoachSeparate && AppContext.userType == 3) {
                        st.getSummary().setSubjectTrainCoach(coachParam);
                    }

                }

            }

            //计时培训
            if (StringUtils.isNotEmpty(coachK2)) {
                // The first account whose name equals coachK2 supplies the id. If no account
                // matches, no subject-two coach filter is set.
                List<StaffProfile> accountList = coachApplication.getAccountList();
                for (StaffProfile account : accountList) {
                    if (coachK2.equals(account.getName())) {
                        StaffProfile coachParam = new StaffProfile();
                        coachParam.setId(account.getId());
                        st.getSummary().setSubject2TrainCoach(coachParam);

                        //计时培训
                        //计时培训必须是计时教练，也必须要觉得计时培训是否单独开启
                        if (enableSubjectCoachSeparate && AppContext.userType == 3) {
                            st.getSummary().setSubjectTrainCoach(coachParam);
                        }
                        break;
                    }
                }

            }
            if (StringUtils.isNotEmpty(coachK3)) {
                List<StaffProfile> accountList = coachApplication.getAccountList();
                for (StaffProfile account2 : accountList) {

                    if (coachK3.equals(account2.getName())) {
                        StaffProfile coachParam = new StaffProfile();
                        coachParam.setId(account2.getId());
                        st.getSummary().setSubject3TrainCoach(coachParam);

                        //计时培训
                        //计时培训必须是计时教练，也必须要觉得计时培训是否单独开启
                        if (enableSubjectCoachSeparate && AppContext.userType == 3) {
                            st.getSummary().setSubjectTrainCoach(coachParam);
                        }
                        break;
                    }
                }

            }
            // Runs after the coach sentinel checks, so an explicit grouping choice replaces the
            // group code those checks set.
            if (StringUtils.isNotEmpty(isGrouping)) {
                if ("已分配".equals(isGrouping)) {

                    st.getSummary().setIsGroup(1);
                } else if ("未分配".equals(isGrouping)) {

                    st.getSummary().setIsGroup(2);
                }

            }
            if (StringUtils.isNotEmpty(isGroupingK2)) {
                if ("已分配".equals(isGroupingK2)) {

                    st.getSummary().setIsSubject2Group(1);
                } else if ("未分配".equals(isGroupingK2)) {

                    st.getSummary().setIsSubject2Group(2);
                }

            }
            if (StringUtils.isNotEmpty(isGroupingK3)) {
                if ("已分配".equals(isGroupingK3)) {

                    st.getSummary().setIsSubject3Group(1);
                } else if ("未分配".equals(isGroupingK3)) {

                    st.getSummary().setIsSubject3Group(2);
                }

            }
            if (type != null) {
                st.setApplyAllowDriveCarType(CarType.getCarType(type));

            }
            if (mRemark != null) {
                st.setRemark(mRemark);
            }
            // The two fixed labels map to kind codes 1 and 2. Any other text is looked up through
            // TrainKind.getTrainKind by name.
            if (StringUtils.isNotBlank(mNature)) {
                if ("自营".equals(mNature)) {
                    st.setKind(TrainKind.getTrainKind(1));
                } else if ("挂靠".equals(mNature)) {
                    st.setKind(TrainKind.getTrainKind(2));
                } else {
                    st.setKind(TrainKind.getTrainKind(mNature));
                }
            }

            if (StringUtils.isNotEmpty(cardTime)) {
                st.getSummary().setGrantCardTime(cardTime);
            }
            if (StringUtils.isNotEmpty(cardTimeTo)) {
                st.getSummary().setGrantCardTime2(cardTimeTo);
            }

            if (StringUtils.isNotBlank(isCard)) {
                st.setIsCard(YesNoType.getTypeByDesc(isCard));
            }

            if (StringUtils.isNotBlank(insure)) {
                st.setInsure(YesNoType.getTypeByDesc(insure));
            }
            if (StringUtils.isNotEmpty(channel)) {
                st.setChannel(DictionaryCache.findByNameAndType("recruitStudentChannel", channel));
            }
            // The receptionist is looked up by name alone, without a dictionary type. It is
            // applied only when a matching item is found.
            if (StringUtils.isNotBlank(receptionist)) {
                DictItem item = DictionaryCache.findByName(receptionist);
                if (StringUtils.isNotEmpty(item)) {
                    st.setReceptionist(item);
                }
            }
            if (idNumber != null) {
                st.setIdentificationNumber(idNumber);
            }

            Map<String, String> param = new HashMap<String, String>(16);

            // Rows are 1-based. With 5 rows already loaded, load-more sends startRow 6 and
            // pageSize 5, which asks for rows 6–10.
            int startRow = lastCount > 0 ? lastCount + 1 : 1;
            param.put("startRow", startRow + "");
            param.put("pageSize", "5");
            // When offline no request is sent and no callback will arrive, so both flags are
            // cleared here to allow a later refresh or load-more.
            if (DeviceUtils.isNetworkAvailable(getActivity())) {
                ApiRequest.executeInBackground(getActivity(), this, 17, false, st, param);
            } else {
                isOnRefresh = false;
                isOnLoad = false;
            }


        }
    }

    /**
     * 下拉刷新视图
     */
    private void onLoad() {
        // Ends both pull indicators and stamps the refresh time. It is called after bookmarks
        // arrive in case 18 and after any failed request.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentDate());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated once and reused. If the reused view is still attached to its
        // previous parent it is detached below, because adding a view that already has a parent to
        // the new container throws IllegalStateException.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_student_list, container, false);

            listView = (XaListView) view.findViewById(R.id.fragment_student_list_listview);

            //setup listview
            emptyView = (LinearLayout) view.findViewById(R.id.listview_emptyview);
            loadPro = (ProgressBar) view.findViewById(R.id.load_data_progress);
            loadImg = (ImageView) view.findViewById(R.id.load_data_wrong);
            loadText = (TextView) view.findViewById(R.id.load_wrong_text);
            // The footer stays hidden until ResultHandler finds that the total exceeds the loaded
            // rows.
            listView.setPullLoadEnable(true);
            listView.setXListViewListener(this);
            listView.setCacheColorHint(0x00000000);
            listView.hideFooter();
            listView.setEmptyView(emptyView);

            adapter = new StudentAdapter(getActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    // Position 0 is the list header, so a row maps to sList[position - 1].
                    // Positions past the list, such as the footer, are ignored.
                    int position = arg2;
                    if (position == 0 || position > sList.size()) {
                        return;
                    }

                    Student mStudent = sList.get(position - 1);
                    if (mStudent == null) {
                        Logger.error(TAG, RequestException.run(new NullPointerException(
                                "没有找到对应的学员信息" + position)));
                        return;
                    }
                    // The chosen student is stored as the application's current node and its
                    // current bookmark is passed along. Request code 6 lets onActivityResult
                    // recognise the reply.
                    coachApplication.setCurrentNode(mStudent);
                    Intent intent = new Intent(getActivity(), StudentInfoActivity.class);
                    intent.putExtra("studentId", mStudent.getId());
                    intent.putExtra("bookMark", bookMarkMap.get(mStudent.getId()));
                    intent.putExtra("studentName", mStudent.getName());
                    startActivityForResult(intent, 6);
                }

            });

        }
        ViewGroup vgParent = (ViewGroup) view.getParent();
        if (vgParent != null) {
            vgParent.removeView(view);
        }


        return view;
    }

    @Override
    public void onDestroy() {
        DeviceUtils.limitListSize(sList);
        // Matches the registration in onCreate.
        getActivity().unregisterReceiver(myReceiver);
        super.onDestroy();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 6 under request 6 carries an edited bookmark. It is stored under the student
        // id and the list is redrawn so that getView shows the new labels.
        if (requestCode == 6 && resultCode == 6) {
            String studentId = data.getStringExtra("studentId");
            String bookMark = data.getStringExtra("bookMark");
            bookMarkMap.remove(studentId);
            bookMarkMap.put(studentId, bookMark);
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * fragment alive. A message is dropped when the fragment has been collected or its activity is
     * gone or finishing.
     */
    public static class ResultHandler extends Handler {
        public WeakReference<MyStudentListFragment> fragmentRef;

        public ResultHandler(MyStudentListFragment fragment) {
            fragmentRef = new WeakReference<MyStudentListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MyStudentListFragment instance = fragmentRef.get();
            if (instance == null) {
                return;
            }
            MyStudentActivity Activity = (MyStudentActivity)instance.getActivity();

            if (instance.getActivity() == null || instance.getActivity().isFinishing()) {
                return;
            }
            // Pull-to-load is enabled again on every message, both before and after handling it.
            instance.listView.setPullLoadEnable(true);

            try {
                switch (msg.what) {
                    case 17:
                        // 正常处理
                        if (!instance.isOnRefresh) {
                            Activity.setTotalCount(instance.index,msg.arg1+"");
                            Bundle data = msg.getData();
                            instance.dataSize = msg.arg1;
                            // A total of zero switches the empty view from the spinner to the
                            // error image with the text "暂无数据".
                            if (msg.arg1== 0){
                                instance.loadImg.setVisibility(View.VISIBLE);
                                instance.loadPro.setVisibility(View.GONE);
                                instance.loadText.setText("暂无数据");
                            }
                            // Both cache writes use the TAG + index keys that onCreate reads.
                            instance.coachApplication.putIntMap(instance.TAG + instance.index, instance.dataSize);

                            instance.sList.addAll((List<Student>) msg.obj);

                            instance.coachApplication
                                    .getNodeCache().put(instance.TAG + instance.index, instance.sList);

                            List<String> studentIdList = new ArrayList<>();

                            for (Student s : instance.sList) {
                                studentIdList.add(s.getId());
                            }

                            instance.loadBookMark(studentIdList);

                            instance.adapter.notifyDataSetChanged();
                            instance.isOnLoad = false;
                        } else {        // 下拉刷新
                            // Refresh path. In local mode the reply only carries the server total
                            // (from getStudentSize), the rows are reloaded from the database, and
                            // the sync service is started when the server and local counts differ
                            // and the server count is not zero. In remote mode the reply's rows
                            // replace the list.
                            instance.sList.clear();
                            if (instance.isLocalData) {
                                instance.loadStudentData(instance.index, 0);
                                if (msg.arg1 != instance.helper.countStudents(instance.index) && msg.arg1 != 0) {
                                    //如果本地获取数据与服务器获取数据不同步，则重新启动同步服务
                                    instance.updateLocalStudentInfo();
                                }
                            } else {
                                instance.sList.addAll((List<Student>) msg.obj);
                                instance.adapter.notifyDataSetChanged();
                                instance.listView.stopRefresh();
                            }


                            // A total above 5 means there is more than one page, so the footer is
                            // shown.
                            if (msg.arg1 > 5) {
                                instance.listView.showFooter();
                            }

                            // Ends the guard that onRefresh set, allowing the next refresh.
                            instance.isOnRefresh = false;
                        }
                        break;

                    case 18:
                        // The map is rebuilt from scratch, and several entries for one student are
                        // joined with commas in reply order. For example, entries "A" and "B" for
                        // the same id give "A,B".
                        List<BookMarkEntry> bookMarks = (List<BookMarkEntry>) msg.obj;
                        if (!instance.bookMarkMap.isEmpty()) {
                            instance.bookMarkMap.clear();
                        }
                        for (BookMarkEntry mark : bookMarks) {
                            if (instance.bookMarkMap.get(mark.getStudentId()) != null) {
                                String mark1 = instance.bookMarkMap.get(mark.getStudentId()) + "," + mark.getContent();
                                instance.bookMarkMap.put(mark.getStudentId(), mark1);
                            } else {
                                instance.bookMarkMap.put(mark.getStudentId(), mark.getContent());
                            }

                        }
                        if (instance.sList.size() == 0) {
                            instance.listView.hideFooter();
                        }
                        // The footer stays visible while the total exceeds the loaded rows. With a
                        // total of 12 it shows at 10 loaded rows and hides at 12.
                        if (instance.dataSize > instance.sList.size()) {
                            instance.listView.showFooter();
                        } else {
                            instance.listView.hideFooter();
                        }
                        instance.adapter.notifyDataSetChanged();
                        // The pull indicators stop only here, once bookmarks have arrived, in the
                        // appended-page path.
                        instance.onLoad();
                        break;
                }

                instance.listView.setPullLoadEnable(true);
            } catch (Exception ex) {
                Logger.error(instance.TAG, ex);
            }
        }
    }

    @Override
    public void onRefresh() {
        // This guard ensures only one refresh runs at a time. The flag is cleared when the case-17
        // result is handled or the request fails.
        synchronized (this) {
            if (!isOnRefresh) {
                isOnRefresh = true;
                // In local mode a refresh first asks the server for a count only, and case 17 then
                // reloads the rows from the database.
                if (isLocalData) {
                    getStudentSize(index);
                } else {
                    loadStudentData(index, 0);
                }


            }
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored during a refresh or while a previous page is pending.
        if (isOnRefresh) {
            return;
        }
        if (isOnLoad) {
            return;
        }
        isOnLoad = true;
        // The next page starts right after the rows already loaded. When nothing remains, only the
        // footer is hidden.
        if (dataSize > sList.size()) {
            loadStudentData(index, sList.size());
        } else {
            listView.hideFooter();
        }
    }

    @Override
    public void onCallbackFromThread(int actionId, Map<String, String> params,
                                     PageResult result) {


        // Runs on a worker thread, so results are copied into a Message and handled by myHandler
        // on the main thread.
        switch (actionId) {
            case 17:
                // 正常处理
                Message msg = myHandler.obtainMessage();
                msg.what = actionId;
                msg.obj = result.getItems();
                msg.arg1 = result.getTotalCount();
                // The requested start row is parsed back from the parameters, defaulting to 1, and
                // carried in arg2.
                msg.arg2 = NumberUtils.toInt(params.get("startRow"), 1);
                Bundle statusList = new Bundle();
                // The ZY and GK counts from the reply travel in the message's data bundle, keyed
                // by the kind names.
                statusList.putInt(TrainKind.ZY.getName(), result.getZyCount());
                statusList.putInt(TrainKind.GK.getName(), result.getGkCount());
                msg.setData(statusList);
                myHandler.sendMessage(msg);

                break;

            case 18:
                msg = myHandler.obtainMessage();
                msg.what = actionId;
                msg.obj = result.getItems();
                myHandler.sendMessage(msg);
                break;

        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int actionId,
                                             Map<String, String> requestParams, RequestException ex) {

        String msg = "操作失败";
        // Only student-page requests hold the refresh and load flags, so only they release them
        // here.
        if (actionId == 17) {
            isOnRefresh = false;
            isOnLoad = false;
        }
        if (listView != null) {
            onLoad();
        }
        // The exception is kept only when it has a non-empty message. Otherwise the toast shows
        // the default "操作失败".
        ex = (ex == null || !StringUtils.isNotEmpty(ex.getMessage())) ? null : ex;

        if (ex != null) {
            msg = ex.getMessage();
        }
        ToastUtils.show(getActivity(), msg);

    }

    /**
     * 封装适配器
     */
    public class StudentAdapter extends BaseAdapter {
        /**
         * A single holder field shared by the adapter and reassigned on each getView call.
         * setStatusText writes into holder.texts[6], so it must only be called while the current
         * row is being bound.
         */
        public ViewHolder holder;
        public Context context;

        public StudentAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return sList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the student, and callers read sList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            // A recycled row is reset first because the code below sets most fields only when the
            // student has data. Without the reset, the previous student's text, colours and
            // bookmark labels would remain.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
                int length = holder.texts.length;
                for (int i = 0; i < length; i++) {
                    holder.texts[i].setText(null);
                    holder.texts[i].setTextColor(Color.BLACK);
                }

                holder.bookMarkLayout.removeAllViews();

            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_student_list, null);
                holder = new ViewHolder();
                //收费、备注布局
                holder.chargeLayout = (LinearLayout) convertView.findViewById(R.id.student_charge);
                holder.remarksLayout = (LinearLayout) convertView.findViewById(R.id.student_remarks);

                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.photo = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image);
                holder.numberText = (TextView) convertView.findViewById(R.id.number);
                holder.texts[0] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text01);
                holder.texts[1] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text02);
                holder.texts[2] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text03);
                holder.texts[3] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text04);
                holder.texts[4] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text05);
                holder.texts[5] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text06);
                holder.texts[6] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text07);
                holder.texts[7] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text08);
                holder.texts[8] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text09);

                holder.texts[9] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text10);
                holder.texts[10] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text11);
                holder.texts[11] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text12);
                holder.texts[12] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text13);
                holder.texts[13] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text14);
                holder.texts[14] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text15);
                holder.texts[15] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text16);
                holder.texts[16] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text17);
                holder.texts[17] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text18);
                holder.texts[18] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text19);
                holder.texts[19] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text20);
                holder.texts[20] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text21);
                holder.texts[21] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text22);

                holder.callButton = (Button) convertView.findViewById(R.id.listview_student_list_child_callbtn);
                holder.smsButton = (Button) convertView.findViewById(R.id.listview_student_list_child_smsbtn);

                holder.bookMarkLayout = (LinearLayout) convertView.findViewById(R.id.listview_student_list_bookmark);

                holder.installImage = (ImageView) convertView.findViewById(R.id.listview_student_list_child_isinstall);

                holder.images[0] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image1);
                holder.images[1] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image2);
                holder.images[2] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image3);
                holder.images[3] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image4);
                holder.images[4] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image5);
                holder.images[5] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image6);
                holder.images[6] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image7);
                holder.images[7] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_period4_image);
                holder.images[8] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image8);
                holder.images[9] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image9);
                holder.images[10] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image10);
                holder.images[11] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image11);
                convertView.setTag(holder);
            }
            // sList may have changed since the list asked for this row, so out-of-range positions
            // return the view unfilled.
            if (sList == null || position >= sList.size()) {
                return convertView;
            }

            Student student = sList.get(position);
            if (student == null) {
                return convertView;
            }
            // Rows whose getGuanXiHu() is Y get a pink background, and all others get white.
            if (student.getGuanXiHu() == YesNoType.Y) {
                holder.rootLayout.setBackgroundColor(Color.parseColor("#FFB6C1"));
            } else {
                holder.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            // Only the first two comma-separated entries are considered, and empty entries are
            // skipped. For example, "A,,B" shows a single label "A", because the second slot is
            // empty and "B" is the third.
            String mark = bookMarkMap.get(student.getId());
            if (mark != null) {
                String marke[] = mark.split(",");
                for (int i = 0; i < marke.length; i++) {
                    String mark1 = marke[i];
                    if (i < 2) {
                        if (mark1.length() != 0) {
                            TextView bookMarkText = new TextView(getActivity());
                            LinearLayout.LayoutParams bookMarkTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            bookMarkTextLayoutParams.setMargins(5, 5, 5, 0);
                            bookMarkText.setLayoutParams(bookMarkTextLayoutParams);
                            bookMarkText.setBackgroundColor(Color.parseColor("#B4D1E6"));
                            bookMarkText.setTextColor(Color.BLACK);
                            bookMarkText.setText(mark1);
                            bookMarkText.setGravity(Gravity.CENTER);
                            holder.bookMarkLayout.addView(bookMarkText);
                        }
                    }
                }

            }


            // The photo URL is the school base URL followed by the student's photo path, with the
            // default photo shown while loading and on error.
            if (StringUtils.isNotEmpty(student.getPhoto())) {
                Glide.with(getActivity()).load(AppContext.schoolUrl + student.getPhoto())
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .into(holder.photo);
            } else {
                holder.photo.setImageResource(R.drawable.default_photo);
            }

            // The position is stored in the button tag, and the listener reads it at click time to
            // find the student in sList.
            holder.callButton.setTag(position);
            holder.callButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PhoneUtils.call(getActivity(), sList.get((Integer) v.getTag()).getPhone());
                }
            });

            holder.smsButton.setTag(position);
            holder.smsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    //判断学员是否安装51学车助手，安装了提示选择短信还是发消息
                    if (sList.get((Integer) v.getTag()).getSummary().getAppIsInstall() != null && sList.get((Integer) v.getTag()).getSummary().getSysAccount() != null) {
                        if (YesNoType.Y == sList.get((Integer) v.getTag()).getSummary().getAppIsInstall()) {
                            final String phone = sList.get((Integer) v.getTag()).getPhone();
                            // Captured for the chat button, which needs the student's system
                            // account and name after the dialog closes.
                            final int position = (int) v.getTag();
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                            builder.setMessage("该学员有安装51学车助手，您可以选择给该学员发送消息或者发短信？");
                            builder.setTitle("发送消息");
                            builder.setPositiveButton("发短信",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            PhoneUtils.sendSms(getActivity(), phone);
                                        }
                                    });

                            builder.setNegativeButton("发消息",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            Intent chatRoomIntent = new Intent(getActivity(), MessageChatRoomActivity.class);
                                            chatRoomIntent.putExtra("receiverId", sList.get(position).getSummary().getSysAccount());
                                            chatRoomIntent.putExtra("receiverName", sList.get(position).getName());
                                            chatRoomIntent.putExtra("companyId", AppContext.companyId);
                                            startActivity(chatRoomIntent);
                                        }
                                    });
                            builder.create().show();
                        } else {
                            final String phone = sList.get((Integer) v.getTag()).getPhone();
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");
                            builder.setTitle("是否发送短信");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            PhoneUtils.sendSms(getActivity(), phone);
                                        }
                                    });

                            builder.setNegativeButton("取消", null);
                            builder.create().show();
                        }
                    } else {
                        final String phone = sList.get((Integer) v.getTag()).getPhone();
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");
                        builder.setTitle("是否发送短信");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        PhoneUtils.sendSms(getActivity(), phone);
                                    }
                                });

                        builder.setNegativeButton("取消", null);
                        builder.create().show();
                    }
                }
            });

            if (student.getName() != null) {
                // The row number is 1-based and is written only together with the name.
                holder.numberText.setText(String.valueOf(position + 1));
                holder.texts[0].setText(student.getName());
            }

            //判断学员是否安装51学车助手
            if (student.getSummary().getAppIsInstall() != null) {
                if (YesNoType.Y == student.getSummary().getAppIsInstall()) {
                    holder.installImage.setImageResource(R.drawable.install_yes);
                } else {
                    holder.installImage.setImageResource(R.drawable.install_no);
                }
            }

            //设置学员报名日期
            if (student.getEnterTime() != null) {
                holder.texts[1].setText(student.getEnterTime());
            }

            if (student.getApplyAllowDriveCarType() != null) {
                holder.texts[2].setText(student.getApplyAllowDriveCarType().getName());
            }
            // Builds on the car type already written into texts[2]. For example, exam school "A"
            // with car type "C1" for a local student gives "A C1 本地".
            if (student.getLocalCity() != null) {
                if (YesNoType.Y == student.getLocalCity()) {
                    if (student.getExamSchool() != null) {
                        holder.texts[2].setText(student.getExamSchool().getName() + " " + holder.texts[2].getText().toString() + " 本地");
                    } else {
                        holder.texts[2].setText(holder.texts[2].getText().toString() + " 本地");
                    }

                } else {
                    if (student.getExamSchool() != null) {
                        holder.texts[2].setText(student.getExamSchool().getName() + " " + holder.texts[2].getText().toString() + " 外地");
                    } else {
                        holder.texts[2].setText(holder.texts[2].getText().toString() + " 外地");
                    }
                }

            }
            if (student.getPhone() != null) {
                holder.texts[3].setText(student.getPhone());
            }

            //为二级界面各阶段加颜色
            Drawable drawable1 = null;
            Drawable drawable2 = null;
            Drawable drawable3 = null;
            Drawable drawable4 = null;
            // Each period badge is red for UpStandardUnAudit or any of the three sign states,
            // green for PassAudit, gray for NotUpStandard, and blue otherwise, including when the
            // status is null.
            if (TrainPeriodStatus.UpStandardUnAudit == student.getSummary().getPeriod1IsFull() || TrainPeriodStatus.StudentSign == student.getSummary().getPeriod1IsFull() || TrainPeriodStatus.CoachSign == student.getSummary().getPeriod1IsFull() || TrainPeriodStatus.SchoolSign == student.getSummary().getPeriod1IsFull()) {
                drawable1 = getResources().getDrawable(R.drawable.period1_red);
            } else if (TrainPeriodStatus.PassAudit == student.getSummary().getPeriod1IsFull()) {
                drawable1 = getResources().getDrawable(R.drawable.period1_green);    //绿色照片
            } else if (TrainPeriodStatus.NotUpStandard == student.getSummary().getPeriod1IsFull()) {
                drawable1 = getResources().getDrawable(R.drawable.period1_gray);
            } else {
                drawable1 = getResources().getDrawable(R.drawable.period1_blue);
            }
            if (TrainPeriodStatus.UpStandardUnAudit == student.getSummary().getPeriod2IsFull() || TrainPeriodStatus.StudentSign == student.getSummary().getPeriod2IsFull() || TrainPeriodStatus.CoachSign == student.getSummary().getPeriod2IsFull() || TrainPeriodStatus.SchoolSign == student.getSummary().getPeriod2IsFull()) {
                drawable2 = getResources().getDrawable(R.drawable.period2_red);
            } else if (TrainPeriodStatus.PassAudit == student.getSummary().getPeriod2IsFull()) {
                drawable2 = getResources().getDrawable(R.drawable.period2_green);    //绿色照片
            } else if (TrainPeriodStatus.NotUpStandard == student.getSummary().getPeriod2IsFull()) {
                drawable2 = getResources().getDrawable(R.drawable.period2_gray);
            } else {

                drawable2 = getResources().getDrawable(R.drawable.period2_blue);
            }
            if (TrainPeriodStatus.UpStandardUnAudit == student.getSummary().getPeriod3IsFull() || TrainPeriodStatus.StudentSign == student.getSummary().getPeriod3IsFull() || TrainPeriodStatus.CoachSign == student.getSummary().getPeriod3IsFull() || TrainPeriodStatus.SchoolSign == student.getSummary().getPeriod3IsFull()) {
                drawable3 = getResources().getDrawable(R.drawable.period3_red);
            } else if (TrainPeriodStatus.PassAudit == student.getSummary().getPeriod3IsFull()) {
                drawable3 = getResources().getDrawable(R.drawable.period3_green);    //绿色照片
            } else if (TrainPeriodStatus.NotUpStandard == student.getSummary().getPeriod3IsFull()) {
                drawable3 = getResources().getDrawable(R.drawable.period3_gray);
            } else {

                drawable3 = getResources().getDrawable(R.drawable.period3_blue);
            }
            if (TrainPeriodStatus.UpStandardUnAudit == student.getSummary().getPeriod4IsFull() || TrainPeriodStatus.StudentSign == student.getSummary().getPeriod4IsFull() || TrainPeriodStatus.CoachSign == student.getSummary().getPeriod4IsFull() || TrainPeriodStatus.SchoolSign == student.getSummary().getPeriod4IsFull()) {
                drawable4 = getResources().getDrawable(R.drawable.period4_red);
            } else if (TrainPeriodStatus.PassAudit == student.getSummary().getPeriod4IsFull()) {
                drawable4 = getResources().getDrawable(R.drawable.period4_green);    //绿色照片
            } else if (TrainPeriodStatus.NotUpStandard == student.getSummary().getPeriod4IsFull()) {
                drawable4 = getResources().getDrawable(R.drawable.period4_gray);
            } else {

                drawable4 = getResources().getDrawable(R.drawable.period4_blue);
            }

            holder.images[4].setImageDrawable(drawable1);
            holder.images[5].setImageDrawable(drawable2);
            holder.images[6].setImageDrawable(drawable3);
            holder.images[7].setImageDrawable(drawable4);


            //二级界面阶段4变色
            if (student.getSummary().getTrainProgress() == TrainProgress.Period1) {
                holder.images[8].setImageDrawable(drawable1);
                holder.images[9].setImageDrawable(drawable1);
                holder.images[10].setImageDrawable(drawable1);
                holder.images[11].setImageDrawable(drawable1);
            } else if (student.getSummary().getTrainProgress() == TrainProgress.Period2) {
                holder.images[8].setImageDrawable(drawable2);
                holder.images[9].setImageDrawable(drawable2);
                holder.images[10].setImageDrawable(drawable2);
                holder.images[11].setImageDrawable(drawable2);
            } else {
                holder.images[8].setImageDrawable(drawable3);
                holder.images[9].setImageDrawable(drawable3);
                holder.images[10].setImageDrawable(drawable3);
                holder.images[11].setImageDrawable(drawable3);
            }


            // In separate-coach mode an unassigned coach shows the label with orange on characters
            // 3–6, which are the three characters after the three-character prefix.
            if (enableSubjectCoachSeparate) {
                if (student.getSummary().getSubject2TrainCoach() != null) {
                    holder.texts[4].setText("科二：" + student.getSummary().getSubject2TrainCoach().getName());
                    holder.texts[4].setTextColor(Color.BLACK);
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder("科二：未分配");
                    //ForegroundColorSpan为文字前景色，BackgroundColorSpan为文字背景色
                    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#FF8C00"));
                    builder.setSpan(yellowSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.texts[4].setText(builder);

                }
                
            } else {
                if (student.getSummary().getCoach() != null) {
                    holder.texts[4].setText(student.getSummary().getCoach().getName());
                    holder.texts[4].setTextColor(Color.BLACK);
                } else {
                    holder.texts[4].setText("未分配教练");
                    holder.texts[4].setTextColor(Color.parseColor("#FF8C00"));
                }
            }

            if (enableSubjectCoachSeparate) {
                if (student.getSummary().getSubject3TrainCoach() != null) {
                    holder.texts[5].setText("科三：" + student.getSummary().getSubject3TrainCoach().getName());
                    holder.texts[5].setTextColor(Color.BLACK);
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder("科三：未分配");
                    //ForegroundColorSpan为文字前景色，BackgroundColorSpan为文字背景色
                    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#FF8C00"));
                    builder.setSpan(yellowSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.texts[5].setText(builder);

                }
            } else {
                holder.texts[5].setText("");
            }

            //学员状态判断
            if (student.getSummary() != null && student.getSummary().getStudyProgress() != null) {
                // The switch is on the progress description text. Subject one and the data-entry
                // stage use period one, subject two uses period two, subjects three and four use
                // period three, and the two archived stages show fixed text.
                switch (student.getSummary().getStudyProgress().getDesc()) {

                    //针对科一-科四状态做区分
                    case "科一培训":
                        if (student.getSummary().getPeriod1IsFull() != null) setStatusText(student.getSummary().getPeriod1IsFull().getDesc(), "", "阶段一");
                        break;
                    case "科二培训":
                        if (student.getSummary().getPeriod2IsFull() != null) setStatusText(student.getSummary().getPeriod2IsFull().getDesc(), "", "阶段二");
                        break;
                    case "科三培训":
                        if (student.getSummary().getPeriod3IsFull() != null) setStatusText(student.getSummary().getPeriod3IsFull().getDesc(), "", "阶段三");
                        break;
                    case "科四培训":
                        if (student.getSummary().getPeriod3IsFull() != null) setStatusText(student.getSummary().getPeriod3IsFull().getDesc(), "", "阶段三");
                        break;
                    case "资料受理":
                        if (student.getSummary().getPeriod1IsFull() != null) setStatusText(student.getSummary().getPeriod1IsFull().getDesc(), "", "阶段一");
                        break;
                    case "毕业归档":
                        holder.texts[6].setText("结业");
                        break;
                    case "退学归档":
                        holder.texts[6].setText("退学");
                        break;
                }
            }


            /**
             * 加载训练图片
             */

            Drawable grayJG = getResources().getDrawable(R.drawable.jg_time_gray);
            Drawable grayK1 = getResources().getDrawable(R.drawable.k1_time_gray);
            Drawable grayK2 = getResources().getDrawable(R.drawable.k2_time_gray);
            Drawable grayK3 = getResources().getDrawable(R.drawable.k3_time_gray);
            Drawable colorJG = getResources().getDrawable(R.drawable.jg_time);
            Drawable colorK1 = getResources().getDrawable(R.drawable.k1_time);
            Drawable colorK2 = getResources().getDrawable(R.drawable.k2_time);
            Drawable colorK3 = getResources().getDrawable(R.drawable.k3_time);
            // Each milestone icon is shown in colour with its date when that date is present, and
            // in gray otherwise.
            if (StringUtils.isNotEmpty(student.getSummary().getClassArrangeTime())) {
                holder.texts[9].setText(student.getSummary().getClassArrangeTime());
                holder.images[0].setImageDrawable(colorJG);
            } else {
                holder.images[0].setImageDrawable(grayJG);
            }
            if (StringUtils.isNotEmpty(student.getSummary().getSubject1ExamPassTime())) {
                holder.texts[10].setText(student.getSummary().getSubject1ExamPassTime());
                holder.images[1].setImageDrawable(colorK1);

            } else {
                holder.images[1].setImageDrawable(grayK1);
            }
            if (StringUtils.isNotEmpty(student.getSummary().getSubject2ExamPassTime())) {
                holder.texts[11].setText(student.getSummary().getSubject2ExamPassTime());
                holder.images[2].setImageDrawable(colorK2);
            } else {
                holder.images[2].setImageDrawable(grayK2);
            }
            if (StringUtils.isNotEmpty(student.getSummary().getSubject3ExamPassTime())) {
                holder.texts[12].setText(student.getSummary().getSubject3ExamPassTime());
                holder.images[3].setImageDrawable(colorK3);
            } else {
                holder.images[3].setImageDrawable(grayK3);
            }

            //根据选项卡判断输出考试状态
            if (index == 1) {   //如果在科一选项卡，返回值分成考试状态跟预考状态输出
                if (student.getSummary().getExamState() != null) {
                    // On tab 1 a state equal to K1BK also shows the make-up count. For example, a
                    // count of 2 gives the description followed by "(2)".
                    if (student.getSummary().getExamState() == ExamProgress.K1BK.getCode()) {
                        holder.texts[7].setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc()+"("+student.getSummary().getSubject1MakeUpNumber()+")");
                    } else {
                        holder.texts[7].setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
                    }

                }

                if (student.getSummary().getSubject1PreExamPass() != null) {
                    if (student.getSummary().getSubject1PreExamPass().getCode() == 1) {
                        holder.texts[8].setText("K1预考通过");
                    } else {
                        holder.texts[8].setText("K1预考未通过");
                    }

                }

            } else if (index == two) {  //如果在科二选项卡，返回值分成考试状态跟预考状态输出
                if (student.getSummary().getExamState() != null) {

                    if (student.getSummary().getExamIntervalDays() != null) {
                        int examIntervalDays = student.getSummary().getExamIntervalDays();
                        String examMinute = student.getSummary().getLatelyExamTime();

                        String days = "";
                        // Rules for the suffix. A negative value means the exam is arranged. Zero
                        // plus a non-empty latest exam time means the exam is today. 1 to 99998
                        // shows the day count. Anything from 99999 up shows nothing.
                        if (examIntervalDays < 0) {
                            days = "(已排考)";
                        } else if (examIntervalDays == 0 && examMinute != null && examMinute.length() > 0) {
                            days = "(今日考)";
                        } else if (examIntervalDays > 0 && 99999 > examIntervalDays) {
                            days = "(" + examIntervalDays + "天)";
                        }

                        holder.texts[7].setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc() + days);
                    } else {
                        holder.texts[7].setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
                    }
                }

                if (student.getSummary().getSubject1PreExamPass() != null) {
                    if (student.getSummary().getSubject1PreExamPass().getCode() == 1) {
                        holder.texts[8].setText("K1预考通过");
                    } else {
                        holder.texts[8].setText("K1预考未通过");
                    }
                }


            } else if (index == three) {   //如果在科三选项卡，返回值分成考试状态跟预考状态输出
                // Tab 3 uses the same day suffix rules as tab 2 but shows the subject-two pre-exam
                // result.
                if (student.getSummary().getExamState() != null) {
                    if (student.getSummary().getExamIntervalDays() != null) {
                        int examIntervalDays = student.getSummary().getExamIntervalDays();
                        String examMinute = student.getSummary().getLatelyExamTime();

                        String days = "";
                        if (examIntervalDays < 0) {
                            days = "(已排考)";
                        } else if (examIntervalDays == 0 && examMinute != null && examMinute.length() > 0) {
                            days = "(今日考)";
                        } else if (examIntervalDays > 0 && 99999 > examIntervalDays) {
                            days = "(" + examIntervalDays + "天)";
                        }

                        holder.texts[7].setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc() + days);
                    } else {
                        holder.texts[7].setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
                    }
                }

                if (student.getSummary().getSubject2PreExamPass() != null) {
                    if (student.getSummary().getSubject2PreExamPass().getCode() == 1) {
                        holder.texts[8].setText("K2预考通过");
                    } else {
                        holder.texts[8].setText("K2预考未通过");
                    }

                }

            } else if (index == four) {   //如果在科四选项卡，返回值分成考试状态跟预考状态输出
                // Tab 4 uses the same suffix rules and shows the subject-four pre-exam result. For
                // example, 3 interval days gives the description followed by "(3天)".
                if (student.getSummary().getExamState() != null) {
                    if (student.getSummary().getExamIntervalDays() != null) {
                        int examIntervalDays = student.getSummary().getExamIntervalDays();
                        String examMinute = student.getSummary().getLatelyExamTime();

                        String days = "";
                        if (examIntervalDays < 0) {
                            days = "(已排考)";
                        } else if (examIntervalDays == 0 && examMinute != null && examMinute.length() > 0) {
                            days = "(今日考)";
                        } else if (examIntervalDays > 0 && 99999 > examIntervalDays) {
                            days = "(" + examIntervalDays + "天)";
                        }

                        holder.texts[7].setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc() + days);
                    } else {
                        holder.texts[7].setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
                    }
                }

                if (student.getSummary().getSubject4PreExamPass() != null) {
                    if (student.getSummary().getSubject4PreExamPass().getCode() == 1) {
                        holder.texts[8].setText("K4预考通过");
                    } else {
                        holder.texts[8].setText("K4预考未通过");
                    }
                }

            } else {
                // Tabs 5, 7 and any other index use the same rules, except that exam state 400
                // always shows its description with no suffix.
                if (student.getSummary().getExamState() != null) {

                    if (student.getSummary().getExamIntervalDays() != null) {
                        if (student.getSummary().getExamState().equals(400)) {
                            holder.texts[7].setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
                        } else {
                            int examIntervalDays = student.getSummary().getExamIntervalDays();
                            String examMinute = student.getSummary().getLatelyExamTime();

                            String days = "";
                            if (examIntervalDays < 0) {
                                days = "(已排考)";
                            } else if (examIntervalDays == 0 && examMinute != null && examMinute.length() > 0) {
                                days = "(今日考)";
                            } else if (examIntervalDays > 0 && 99999 > examIntervalDays) {
                                days = "(" + examIntervalDays + "天)";
                            }

                            holder.texts[7].setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc() + days);
                        }
                    } else {
                        holder.texts[7].setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
                    }
                }

                if (student.getSummary().getSubject4PreExamPass() != null) {
                    if (student.getSummary().getSubject4PreExamPass().getCode() == 1) {
                        holder.texts[8].setText("K4预考通过");
                    } else {
                        holder.texts[8].setText("K4预考未通过");
                    }
                }

            }


            /**
             * 加载学时信息
             */
            if (student.getSummary().getPeriodTheoryHour() != null) {
                // The stored value is treated as minutes and split into hours and the remainder.
                // For example, 135 gives hour 2 and remainder 15.
                int hour = (int) (student.getSummary().getPeriodTheoryHour() + 0.0);
                int theory = hour / 60;
                int theorys = hour % 60;
                holder.texts[14].setText("理论：" + theory + ":" + StringUtils.formatNumber(theorys, 2, 0, false));

            }
            if (student.getSummary().getPeriodActionHour() != null) {
                int hour = (int) (student.getSummary().getPeriodActionHour() + 0.0);
                int theory = hour / 60;
                int theorys = hour % 60;
                holder.texts[15].setText("实操：" + theory + ":" + StringUtils.formatNumber(theorys, 2, 0, false));


            }
            if (student.getSummary().getPeriodAnalogHour() != null) {
                int hour = (int) (student.getSummary().getPeriodAnalogHour() + 0.0);
                int theory = hour / 60;
                int theorys = hour % 60;
                holder.texts[16].setText("模拟：" + theory + ":" + StringUtils.formatNumber(theorys, 2, 0, false));

            }
            if (student.getSummary().getPeriodAssessHour() != null) {
                int hour = (int) (student.getSummary().getPeriodAssessHour() + 0.0);
                int theory = hour / 60;
                int theorys = hour % 60;
                holder.texts[17].setText("考核：" + theory + ":" + StringUtils.formatNumber(theorys, 2, 0, false));

            }

            /**
             * 获取学员的应收跟实收信息，添加判断首先判断是否开启了该功能
             */

            String configValue = ConfigCache.getConfigValue("IsShowStudentChargeRecord", "");

            if (3 == AppContext.userType) {
                StaffProfile account = coachApplication.getAccount();
                if (StringUtils.isNotEmpty(student.getSummary().getReceivableMoney() + "")) {
                    holder.texts[18].setText("应收：" + student.getSummary().getReceivableMoney());
                }
                if (StringUtils.isNotEmpty(student.getSummary().getOweFeeMoney() + "")) {
                    // For user type 3 the received amount is red when the student owes fees and
                    // orange otherwise. Other user types use red when fees are owed or the owed
                    // amount is positive, and black otherwise.
                    if (YesNoType.Y == student.getSummary().getIsOweFee()) {
                        holder.texts[19].setTextColor(Color.RED);
                    } else {
                        holder.texts[19].setTextColor(Color.parseColor("#FF8C00"));
                    }
                    // Received equals receivable minus owed. For example, 3000 receivable with 500
                    // owed shows "实收：2500".
                    holder.texts[19].setText("实收：" + (student.getSummary().getReceivableMoney() - student.getSummary().getOweFeeMoney()));
                }
                if ("false".equals(configValue)) {
                    holder.texts[18].setText("");
                    holder.texts[19].setText("");
                } else if ("true".equals(configValue)) {

                } else if ("ZY".equals(configValue)) {
                    if (!"ZY".equals(student.getKind().getName())) {
                        holder.texts[18].setText("");
                        holder.texts[19].setText("");
                    }
                } else if ("GK".equals(configValue)) {
                    if (!"GK".equals(student.getKind().getName())) {
                        holder.texts[18].setText("");
                        holder.texts[19].setText("");
                    }
                }

            } else {
                if (StringUtils.isNotEmpty(student.getSummary().getReceivableMoney() + "")) {
                    holder.texts[18].setText("应收：" + student.getSummary().getReceivableMoney());
                }
                if (StringUtils.isNotEmpty(student.getSummary().getOweFeeMoney() + "")) {

                    if (YesNoType.Y == student.getSummary().getIsOweFee()) {
                        holder.texts[19].setTextColor(Color.RED);
                    } else if (student.getSummary().getOweFeeMoney() > 0) {
                        holder.texts[19].setTextColor(Color.RED);
                    } else {
                        holder.texts[19].setTextColor(Color.BLACK);
                    }
                    holder.texts[19].setText("实收：" + (student.getSummary().getReceivableMoney() - student.getSummary().getOweFeeMoney()));
                }
            }

            // isSchool is recomputed on every bind and is true for user types 1 and 4.
            isSchool = AppContext.userType == 1 || AppContext.userType == 4 ? true : false;
            String schoolRemark = ConfigCache.getConfigValue("showStudentRemark", "false");

            // User types 1 and 4 always see the remark. Type 3 follows the showStudentRemark
            // config with the same "false", "true", "ZY" and "GK" meanings as the charge fields.
            // Every other type never sees it.
            boolean showRemark = AppContext.userType == 1 || (AppContext.userType == 3 && ("false".equals(schoolRemark) ? false : ("true".equals(schoolRemark) ? true : ("ZY".equals(schoolRemark) && "ZY".equals(student.getKind().getName()) || "GK".equals(schoolRemark) && "GK".equals(student.getKind().getName())))))
                    || AppContext.userType == 4
                    ? true
                    : false;

            if (showRemark) {

                String remarkShow = "备注：";
                if (StringUtils.isNotEmpty(student.getRemark())) {
                    remarkShow = "备注：" + student.getRemark();
                }
                holder.texts[20].setTextColor(Color.GRAY);
                holder.texts[20].setText(remarkShow);

            }
            //判断应收实收是否为空  为空则隐藏布局
            if (StringUtils.isEmptyAsBoolean(holder.texts[18].getText().toString()) && StringUtils.isEmptyAsBoolean(holder.texts[19].getText().toString())) {
                holder.chargeLayout.setVisibility(View.GONE);
            } else {
                holder.chargeLayout.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isEmptyAsBoolean(holder.texts[20].getText().toString()) && StringUtils.isEmptyAsBoolean(holder.texts[21].getText().toString())) {
                holder.remarksLayout.setVisibility(View.GONE);
            } else {
                holder.remarksLayout.setVisibility(View.VISIBLE);
            }
            // Slots from 21 to the end are hidden on every bind.
            for (int j = 21; j < holder.texts.length; j++) {
                holder.texts[j].setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Chooses the first matching label in this order: signed-and-sealed, up-standard, signed,
         * reported, and finally not-up-standard or a slice of the status. The period label is
         * three characters long, so span 3–8 colours the bracketed part. For example, "阶段二(已签字)"
         * colours its last five characters.
         */
        public final void setStatusText(String status, String str, String period) {
            if (status.contains(yiQZ)) {
                String currentState = period + "(已签章)";

                SpannableStringBuilder builder = new SpannableStringBuilder(currentState);
                //ForegroundColorSpan为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan signedSpan = new ForegroundColorSpan(Color.parseColor("#12CF70"));
                builder.setSpan(signedSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.texts[6].setText(builder);


            } else if (status.contains(yiDB)) {
                String currentState = period + "(已达标)";

                SpannableStringBuilder builder = new SpannableStringBuilder(currentState);
                //ForegroundColorSpan为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan signedSpan = new ForegroundColorSpan(Color.RED);
                builder.setSpan(signedSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.texts[6].setText(builder);

            } else if (status.contains(signed)) {
                String currentState = period + "(" + "已签字)";

                SpannableStringBuilder builder = new SpannableStringBuilder(currentState);
                //ForegroundColorSpan为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan signedSpan = new ForegroundColorSpan(Color.parseColor("#FF8C00"));
                builder.setSpan(signedSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.texts[6].setText(builder);

            }
            //已上报
            else if (status.contains(yiSB)) {
                String currentState = period + "(" + "已上报)";

                SpannableStringBuilder builder = new SpannableStringBuilder(currentState);
                //ForegroundColorSpan为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan signedSpan = new ForegroundColorSpan(Color.BLUE);
                builder.setSpan(signedSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.texts[6].setText(builder);


            } else {

                String currentState = null;
                if (status.contains(weiDB)) {
                    currentState = period + "(" + "未达标)";
                } else {
                    // Takes characters 2–4 of the status, so any status that reaches this branch
                    // must be at least five characters long or substring throws
                    // StringIndexOutOfBoundsException.
                    currentState = period + "(" + status.substring(2, 5) + ")";
                }

                SpannableStringBuilder builder = new SpannableStringBuilder(currentState);
                //ForegroundColorSpan为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan signedSpan = new ForegroundColorSpan(Color.parseColor("#898888"));
                builder.setSpan(signedSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.texts[6].setText(builder);

            }
        }
    }

    /**
     * 将数据放到每一个位子上
     */
    public final class ViewHolder {
        public LinearLayout chargeLayout, remarksLayout;
        public LinearLayout rootLayout;
        public ImageView photo;
        public TextView numberText;
        /**
         * Slot meanings as written by getView: 0 name, 1 enter time, 2 exam school and car type, 3
         * phone, 4 and 5 coaches, 6 status, 7 exam status, 8 pre-exam result, 9–12 milestone
         * dates, 14–17 hours, 18–19 charges, 20 remark.
         */
        public TextView[] texts = new TextView[22];
        public Button callButton;
        public Button smsButton;
        /**
         * Slots 0–3 hold the milestone icons, 4–7 the period badges, and 8–11 copies of the
         * current period's badge.
         */
        public ImageView[] images = new ImageView[12];
        public LinearLayout bookMarkLayout;
        public ImageView installImage;//是否安装
    }

    /**
     * 更新本地数据
     */
    public void updateLocalStudentInfo() {
        // The sync service is started only when it is not already running.
        if (!AppContext.isServiceRunning(getActivity(), SyncStudentInfoService.class)) {
            Intent syncIntent = new Intent(getActivity(), SyncStudentInfoService.class);
            getActivity().startService(syncIntent);
        }
    }

    private void getStudentSize(int index) {


        // Uses the same tab-to-range mapping as loadStudentData, except that tab 7 has no case and
        // keeps the full ZLSL to K4 range.
        int from = StudyProgress.ZLSL.getCode();
        int to = StudyProgress.K4.getCode();
        StudyProgress progress = StudyProgress.K1;

        switch (index) {
            case 1:
                progress = StudyProgress.ZLSL;
                from = progress.getCode();
                progress = StudyProgress.BB;
                to = progress.getCode();
                break;
            case 2:
                progress = StudyProgress.K1;
                from = progress.getCode();
                to = progress.getCode();
                break;
            case 3:
                progress = StudyProgress.K2;
                from = progress.getCode();
                to = progress.getCode();
                break;
            case 4:
                progress = StudyProgress.K3;
                from = progress.getCode();
                to = progress.getCode();
                break;
            case 5:
                progress = StudyProgress.K4;
                from = progress.getCode();
                to = progress.getCode();
                break;
            default:
                break;
        }

        Student st = new Student();

        // Only non-expired, non-frozen students are counted. pageSize 1 keeps the reply small,
        // since only its total count is used by the refresh path in ResultHandler.
        st.setIsExpired(StudentExpired.N);
        st.setFreeze(YesNoType.N);
        st.getSummary().setStateFrom(from);
        st.getSummary().setStateTo(to);
        Map<String, String> param = new HashMap<String, String>(16);

        param.put("startRow", "1");
        param.put("pageSize", "1");
        if (DeviceUtils.isNetworkAvailable(getActivity())) {
            ApiRequest.executeInBackground(getActivity(), this, 17, false, st, param);
        } else {
            // When offline no reply will arrive, so the refresh guard is released here.
            isOnRefresh = false;
        }
    }

    private void loadBookMark(List<String> studentIds) {

        // Sends every loaded student id in one action-18 request. The reply comes back through
        // onCallbackFromThread and is handled in case 18.
        BookMarkEntry bookMarkParam = new BookMarkEntry();
        bookMarkParam.setStudentIdList(studentIds);
        ApiRequest.executeWithOptionAndParams(null, this, 18, false, bookMarkParam);

    }
}
