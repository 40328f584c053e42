/*
 * Shows a coach's students in one of two modes, chosen from the host activity's intent. With
 * neither search flag set, it builds six tabs over a ViewPager, each a separate list fragment
 * loaded on first selection, with a sliding underline and per-tab counters. Otherwise it shows one
 * paged list: advancedSearch turns criteria fields into a filter Student and sends request 17, and
 * ResultHandler appends each page on the main thread, then requests bookmarks (request 18) for
 * every loaded id. While isSynchronization is set, the same page loop fetches all remaining pages
 * and then copies the students into the phone's contacts.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.RequestException;
import unnamed.ApiRequest;
import unnamed.StaffProfile;
import unnamed.ConfigCache;
import unnamed.ConfigItem;
import unnamed.DateUtil;
import unnamed.DeviceUtils;
import unnamed.DictionaryCache;
import unnamed.DrivingDatabase;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.ParamUtil;
import unnamed.PhoneUtils;
import unnamed.DictItem;
import unnamed.StringUtil;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.BookMarkEntry;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class StudentListActivity extends BaseFragment implements
        XaListView.XListViewListener, ThreadCallback {
    private static final int REQUESTCODE = 10;
    private final String TAG = StudentListActivity.class.getSimpleName();
    private ViewPager mPager; // 页卡内容
    private ArrayList<Fragment> fragmentList; // Tab页面列表
    private TextView tab01, tab02, tab03, tab04, tab05, tab06;
    private Button more;
    private LinearLayout networkSet;
    private ImageView searchStudent, emptyViewNone, searchNow,
            mSearchBtn; // 搜索按钮、无结果图标
    private EditText mySearchEdit; // 输入搜索内容
    private ImageView ivBottomLine; // 底下横线的变化
    private LinearLayout emptyView; // 没有学员
    private ProgressBar progress; // 加载中动画
    private TextView emptyText, totalCounts, // 加载提示TextView、总数TextView
            totalCountsTv01, totalCountsTv02, totalCountsTv03, totalCountsTv04,
            totalCountsTv05, totalCountsTv06; // 各阶段的学员总数
    /**
     * Server total for the current list-mode query, taken from arg1 of reply 17. It is compared
     * with sList.size() to decide whether more pages remain: in onLoadMore, in the bookmark reply
     * that enables or disables load-more, and in synchronizedContacts. For example, dataSize 23
     * with 20 rows held means one more page starting at row 21.
     */
    private int dataSize = 0; // 总数

    private MyFragmentPagerAdapter adapter; // 适配器
    private XaListView listView; // listView
    /**
     * Rows loaded so far in list mode, in server order. The adapter maps its position i to
     * sList.get(i), while the item click handler subtracts one from the reported position. The
     * list is cleared when a search starts, when a refresh reply arrives and when a reply for
     * start row 1 arrives. The contact-copy worker also iterates it.
     */
    private List<Student> sList = new ArrayList<>(); // 学员的list集合
    private View view;
    private CoachApplication coachApplication;
    private DrivingDatabase data;

    /**
     * isOnLoad keeps onLoadMore from firing a second page request. advancedSearch sets it, and it
     * is cleared when reply 17 is applied or request 17 fails. isOnRefresh is set only by
     * onRefresh; it makes the next reply 17 drop the held rows before appending, and it keeps a
     * second pull from sending another request.
     */
    private boolean isOnLoad = false; // 判断是否正在请求数据
    private boolean isOnRefresh = false; // 判断是否正在刷新
    /**
     * Tab index the underline last moved to. onPageSelected reads it as the start of the slide and
     * then overwrites it with the newly selected page.
     */
    private int currIndex = 0; // 滑动的位置
    /**
     * Underline x positions for tabs 0 to 5. offset is 0 for the first tab, and positionN is N
     * times one sixth of the screen width, all computed in initWidth before the pager listener can
     * use them.
     */
    private int offset = 0;// 动画图片偏移量
    private int positionOne, positionTwo, positionThree, positionFour,
            positionFive;// 单个水平动画位移

    /**
     * Set from the content of the readLocalStudentInfo config item in onCreateView. It stays false
     * when the item is missing or its content does not parse as true.
     */
    private boolean isLocalData = false;
    private boolean isNetWork = true;

    private LoadingDialogFragment mLoadingDialog;

    /**
     * Maps a student id to its bookmark text. When several bookmark entries share one student, the
     * request 18 handler joins them with commas. getView splits on commas and draws at most the
     * first two non-empty parts as chips. The detail screen can replace one entry through
     * onActivityResult.
     */
    private Map<String, String> bookMarkMap = new HashMap<>();

    /* 各阶段已签章、已达标、已签字、已上报、未达标标识 */
    private int ten = 10;
    /**
     * Status substrings that setStatusText looks for, tested in this order: stamped, reached,
     * signed, reported. A status containing none of these falls to the not-reached label or to a
     * cut of the raw text. Static getters pass them to the adapter.
     */
    private String yiQZ = "已签章", yiDB = "已达标", signed = "已签字",
            yiSB = "已上报", weiDB = "未达标";
    private int two = 2, three = 3, four = 4, five = 5;

    private StudentAdapter adapter02;

    /**
     * Lazy-load flags for tabs 1 to 5. onPageSelected calls load() on a tab's fragment only while
     * its flag is false, then sets it, so each tab loads once unless a static setter clears the
     * flag. This class never calls load() on the first tab's fragment.
     */
    private boolean isInitSubjectOne = false, isInitSubjectTwo = false,
            isInitSubjectThree = false, isInitSubjectFour = false,
            isInitGraduation = false;

    /**
     * Filter built by the most recent advancedSearch, or null before the first one. getStudent
     * exposes it, and studentListMsgBtn resends it as request 273 in the search modes.
     */
    private Student student;

    /**
     * Advanced search criteria held as display strings. Most are filled by initSearchCriteria from
     * a bundle; the subject-coach and subject-grouping ones are set only in onActivityResult.
     * advancedSearch turns each present value into a typed field on the filter Student. A null
     * value, and for most fields a blank one, leaves that criterion out. The values persist
     * between searches until overwritten.
     */
    private String studentName, studentPhone, remark, idNumber, expire, freeze,
            insure, enterTime, enterTime2, nature, channel, examState,
            examStateFrom, examStateTo, stateFrom, stateTo, period1IsFull, period2IsFull,
            period3IsFull, k4BeginTime, k4EndingTime, examIntervalBegin,
            examIntervalEnd, trainingProgress, regPoint, period4IsFull, contactAddress, registerAddress,
            isOweFee, roadRunIsFull, carType, examSchool, coachingGrid, coach,
            cardTime, cardTimeTo, isCard, receptionist,
            coachK2, coachK3, isGrouping, isGroupingK2, isGroupingK3, applyType;

    private String mName, mPhone, mExamSchool, mCoachingGrid, mCoach, mTimeBegin,
            mTimeEnding, mExamState, mStateFrom, mStateTo, mPeriod1, mPeriod2, mPeriod3,
            mIsOweFee, mRoadRun, mIsExamArrange, mCartype, mRemark, mNature;

    /**
     * rightGraduation and isExpired come from the isVoice preferences and only set the upper state
     * bound when no explicit stateTo is given. isdropout and isGraduation come from the intent
     * (isGraduation also from a criteria bundle) and replace the whole state range in
     * advancedSearch.
     */
    private boolean rightGraduation, isExpired, isdropout, isGraduation;

    /**
     * Private preferences file named isVoice, holding the Graduation and Expired switches. Each
     * user-triggered search rereads both switches, so a change made elsewhere applies to the next
     * query.
     */
    private SharedPreferences isVoice;

    /**
     * Created in onCreate, which runs on the main thread, so replies posted to it are applied
     * where views and sList may be touched.
     */
    private ResultHandler myHandler;

    /**
     * Supplies the executor that runs the contact copy off the main thread.
     */
    private TaskExecutor baseThread = new TaskExecutor();

    /**
     * Mode flags. When both search flags are false, the fragment is in pager mode and the
     * list-mode fields (listView, adapter02, totalCounts and the empty views) are never bound.
     * getMap and studentListMsgBtn branch on these flags, and the search handlers switch to plain
     * search by setting isStudentSearch and clearing isAdvancedSearch.
     */
    private boolean isStudentSearch, isAdvancedSearch, isSchool;

    private String text;

    private StudentListFragment fragment1,fragment2,fragment3,fragment4,fragment5,fragment6;
    private CoachStudentStatisticsFragment studentStatisticsFragment;

    /**
     * Matches text made only of ASCII digits, at least one. Because matches() needs the whole
     * string to match, an empty string or one with spaces is not numeric. The search handlers
     * route numeric text to the phone field and everything else to the name field, with long text
     * sent to the id number by the search button.
     */
    private Pattern numberPattern = Pattern.compile("[0-9]+");//判断是否全是数字

    /**
     * Read once in onCreateView. getView uses it to choose between one coach line and separate
     * subject-two and subject-three coach lines.
     */
    private boolean enableSubjectCoachSeparate;//是否开启“科目二、科目三教练分开”

    /**
     * Set by synchronizedContacts and cleared only when toastHandler gets message 0 after the
     * copy. While it is true, each applied reply 17 either requests the next page or, once all
     * dataSize rows are held, calls checkSynchronizedPermission again.
     */
    private boolean isSynchronization;

    /**
     * Contact read and write permissions, requested together at runtime before students are
     * written into the phone's contacts.
     */
    private String[] permissionContactsArray = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    /**
     * Created with the looper of the thread that constructs the fragment. The background contact
     * copy sends message 0 here when it finishes, so clearing the flag, closing the dialog and
     * showing the message happen off the worker thread. Any other message is consumed without
     * effect.
     */
    private Handler toastHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                isSynchronization = false;
                // mLoadingDialog is assigned only by showLoadingDialog, so it can still be null
                // when a sync ends.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                MessageUtils.showMessage(getActivity(), "导入成功");
            }

            return true;
        }
    });

    /**
     * Runs before onCreateView. The database handle, the reply handler and the one-time
     * connectivity sample must exist before any view setup or request starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = DrivingDatabase.getInstance(getActivity());
        myHandler = new ResultHandler(this);
        isNetWork = DeviceUtils.isNetworkAvailable(getActivity());
    }

    /**
     * Reads the mode flags from the host activity's intent and chooses the layout. Note that the
     * advanced flag's extra key is isAdvancedsearch, with a lower-case s. Pager mode uses
     * activity_student_list and builds the tabs; either search mode uses activity_student_list_02
     * and builds the single list. The value returned is whichever view was inflated last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_student_list, null);
        Intent intent = getActivity().getIntent();
        isStudentSearch = intent.getBooleanExtra("isStudentSearch", false);
        isAdvancedSearch = intent.getBooleanExtra("isAdvancedsearch", false);
        isdropout = intent.getBooleanExtra("isdropout", false);
        isGraduation = intent.getBooleanExtra("isgraduation", false);
        // A missing readLocalStudentInfo item leaves isLocalData false, and content that ParamUtil
        // cannot read as a boolean also gives false through its default.
        // enableSubjectCoachSeparate defaults to false the same way.
        ConfigItem param = ConfigCache.findByCode("readLocalStudentInfo");
        enableSubjectCoachSeparate = ConfigCache.getConfigFlag("enableSubjectCoachSeparate", false);
        if (param != null) {
            isLocalData = ParamUtil.toBoolean(param.getContent(), false);
        }
        // search_now belongs to the host activity's layout, not this fragment's view. It is looked
        // up here so that initialization can hide it in the search modes.
        searchNow = (ImageView) getActivity().findViewById(R.id.search_now);
        if (!isStudentSearch && !isAdvancedSearch) {
            view = inflater.inflate(R.layout.activity_student_list, null);
            initView01();
        } else {
            view = inflater.inflate(R.layout.activity_student_list_02, null);
            initView02(intent);
        }
        return view;
    }

    private void initSearchCriteria(Bundle bundle) {
        // Copies criteria from a bundle by fixed keys, which must match the keys the sending
        // screen used. Absent keys give null, except the last five, which default to the empty
        // string. isgraduation defaults to false and replaces the value taken from the intent.
        // coachK2, coachK3, isGroupingK2 and isGroupingK3 are not read here.
        studentName = bundle.getString("name");
        studentPhone = bundle.getString("phone");
        registerAddress = bundle.getString("register_address");
        contactAddress = bundle.getString("contact_address");
        examState = bundle.getString("exam_state");
        examStateFrom = bundle.getString("EXAM_STATE_FROM");
        examStateTo = bundle.getString("EXAM_STATE_TO");
        stateFrom = bundle.getString("state_from");
        stateTo = bundle.getString("state_to");
        enterTime = bundle.getString("time_begin");
        enterTime2 = bundle.getString("time_ending");
        period1IsFull = bundle.getString("period1IsFull");
        period2IsFull = bundle.getString("period2IsFull");
        period3IsFull = bundle.getString("period3IsFull");
        period4IsFull = bundle.getString("period4IsFull");
        isOweFee = bundle.getString("isOweFee");
        roadRunIsFull = bundle.getString("roadRunIsFull");
        carType = bundle.getString("carType");
        coach = bundle.getString("coach");
        examSchool = bundle.getString("exam_school");
        remark = bundle.getString("remark");
        nature = bundle.getString("nature");
        isGraduation = bundle.getBoolean("isgraduation");
        k4BeginTime = bundle.getString("k4_time_begin");
        k4EndingTime = bundle.getString("k4_time_ending");
        channel = bundle.getString("channel");
        idNumber = bundle.getString("idNumber");
        expire = bundle.getString("expire");
        freeze = bundle.getString("freeze");
        insure = bundle.getString("insure");
        isGrouping = bundle.getString("IS_GROUPING");
        coachingGrid = bundle.getString("coachingGrid");
        cardTime = bundle.getString("cardTime");
        cardTimeTo = bundle.getString("cardTimeTo");
        isCard = bundle.getString("isCard");
        receptionist = bundle.getString("receptionist");
        // These five default to "", so advancedSearch's isNotBlank and isNotEmpty checks skip them
        // when the bundle lacks the key.
        applyType = bundle.getString("APPLY_TYPE","");
        examIntervalBegin = bundle.getString("examIntervalBegin","");
        examIntervalEnd = bundle.getString("examIntervalEnd","");
        trainingProgress = bundle.getString("trainingProgress","");
        regPoint = bundle.getString("regPoint","");
    }

    /*************************************************************************************
     ** 方法名称:initView;</br>
     ** 功能描述:第一个界面;</br>
     *************************************************************************************/
    private void initView() {
        // Binds the pager layout's six tab labels and per-tab counters. The more button and
        // search_button are looked up in the host activity instead, because they live in its
        // layout. Once this has run, setTotalCount and onPageSelected can update any counter.
        tab01 = (TextView) view.findViewById(R.id.student_list_tab01);
        tab02 = (TextView) view.findViewById(R.id.student_list_tab02);
        tab03 = (TextView) view.findViewById(R.id.student_list_tab03);
        tab04 = (TextView) view.findViewById(R.id.student_list_tab04);
        tab05 = (TextView) view.findViewById(R.id.student_list_tab05);
        tab06 = (TextView) view.findViewById(R.id.student_list_tab06);
        more = (Button) getActivity().findViewById(R.id.more);
        networkSet = (LinearLayout) view.findViewById(R.id.check_network);
        totalCountsTv01 = (TextView) view.findViewById(R.id.total_count_tv01);
        totalCountsTv02 = (TextView) view.findViewById(R.id.total_count_tv02);
        totalCountsTv03 = (TextView) view.findViewById(R.id.total_count_tv03);
        totalCountsTv04 = (TextView) view.findViewById(R.id.total_count_tv04);
        totalCountsTv05 = (TextView) view.findViewById(R.id.total_count_tv05);
        totalCountsTv06 = (TextView) view.findViewById(R.id.total_count_tv06);

        // Only the first counter stays visible at start. The pager listener is attached after
        // setCurrentItem(0) in initViewPager, so no selection callback styles the first page.
        totalCountsTv02.setVisibility(View.GONE);
        totalCountsTv03.setVisibility(View.GONE);
        totalCountsTv04.setVisibility(View.GONE);
        totalCountsTv05.setVisibility(View.GONE);
        totalCountsTv06.setVisibility(View.GONE);

        // Hides the no-network banner now and starts its periodic check. networkSet must already
        // be bound, because the handler touches it on every tick.
        checkNetWork();
        tab01.setText("未考");
        tab02.setText("科一");
        tab03.setText("科二");
        tab04.setText("科三");
        tab05.setText("科四");
        tab06.setText("毕业");
        // A click only moves the pager. Styling, lazy loading and the underline slide all happen
        // in onPageSelected, so swipes and clicks share one path.
        tab01.setOnClickListener(new TabClickListener(0));
        tab02.setOnClickListener(new TabClickListener(1));
        tab03.setOnClickListener(new TabClickListener(2));
        tab04.setOnClickListener(new TabClickListener(3));
        tab05.setOnClickListener(new TabClickListener(4));
        tab06.setOnClickListener(new TabClickListener(5));

        // A full turn about the view's own center, one second per turn, repeated without end at
        // constant speed because of the linear interpolator.
        operatingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setDuration(1000);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setStartOffset(0);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        mSearchBtn = (ImageView)getActivity().findViewById(R.id.search_button);
    }

    private RotateAnimation operatingAnim;
    private Handler networkHandler;

    /*************************************************************************************
     ** 方法名称:checkNetWork;</br>
     ** 功能描述:检查网络;</br>
     *************************************************************************************/
    private void checkNetWork() {
        // Hides the banner at once; after 2 s the first tick shows or hides it from isNetWork.
        // Message 1 hides the banner. Message 2 shows it and makes a tap open the system wireless
        // settings.
        networkSet.setVisibility(View.GONE);
        // The check repeats every 2 seconds until the fragment is destroyed. It only reads
        // isNetWork, which is set once in onCreate.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int state = msg.what;
                switch (state) {
                    case 1:
                        networkSet.setVisibility(View.GONE);
                        break;

                    case 2:
                        networkSet.setVisibility(View.VISIBLE);
                        // Setting the listener again on every message 2 replaces the previous one,
                        // so repeated ticks do not stack click handlers.
                        networkSet.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        Settings.ACTION_WIRELESS_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
        // Kept in a field so that onDestroy can remove the self-rescheduling Runnable and any
        // queued messages. Without that, the loop would keep running and keep touching networkSet
        // after the fragment is destroyed.
        networkHandler = handler;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isNetWork) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
                // The Runnable reposts itself after each run, so ticks come about every 2 s,
                // measured from the end of the previous run.
                handler.postDelayed(this, 2000);
            }
        }, 2000);
    }

    /*************************************************************************************
     ** 方法名称:initView01;</br>
     ** 功能描述:第一个界面初始化;</br>
     *************************************************************************************/
    private void initView01() {
        // Order matters. initWidth must run first so the underline positions exist before any page
        // change animates. initView must bind the tabs and counters before initViewPager attaches
        // the listener that styles them.
        initWidth();
        initView();
        initViewPager();
    }

    /*************************************************************************************
     ** 方法名称:initView02;</br>
     ** 功能描述:第二个界面初始化;</br>
     *************************************************************************************/
    private void initView02(Intent intent) {
        // Binds the list views and wires the search handlers. The host activity is cast to
        // StudentActivity, so this layout mode requires that host.
        initialization();
        ((StudentActivity) getActivity()).setIsPage();
        // Only advanced mode queries at once, using criteria from the intent extras. Plain search
        // mode waits until the user submits text. sList is empty here, so the first request starts
        // at row 1.
        if (isAdvancedSearch) {
            listView.setEmptyView(emptyView);
            progress.setVisibility(View.VISIBLE);
            emptyViewNone.setVisibility(View.GONE);
            emptyText.setText("加载中，请稍候");
            initSearchCriteria(intent.getExtras());
            advancedSearch(sList.size() + 1);
        }
    }

    /*************************************************************************************
     ** 方法名称:initViewPager;</br>
     ** 功能描述:设置界面;</br>
     *************************************************************************************/
    private void initViewPager() {
        // Creates six list fragments with the arguments 1, 2, 3, 4, 5 and 7 (not 6). setTotalCount
        // uses the same numbers, so when the sixth fragment reports its count with 7, the sixth
        // counter changes. The fragments are kept in fields so that getMap, onActivityResult and
        // onPageSelected can reach them by tab.
        mPager = (ViewPager) view.findViewById(R.id.student_list_vPager);
        fragmentList = new ArrayList<>();
        fragment1 = StudentListFragment.newInstance(1);
        fragment2 = StudentListFragment.newInstance(2);
        fragment3 = StudentListFragment.newInstance(3);
        fragment4 = StudentListFragment.newInstance(4);
        fragment5 = StudentListFragment.newInstance(5);
        fragment6 = StudentListFragment.newInstance(7);

        studentStatisticsFragment = CoachStudentStatisticsFragment.newInstance(false);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        fragmentList.add(fragment4);
        fragmentList.add(fragment5);
        fragmentList.add(fragment6);
        adapter = new MyFragmentPagerAdapter(getActivity()
                .getSupportFragmentManager(), fragmentList);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(0);
        // Keeps pages within four of the current one alive. With six pages, this retains all of
        // them except when the first or last tab is selected, where the page five steps away may
        // be released.
        mPager.setOffscreenPageLimit(4);
        // Attached after setCurrentItem(0), so onPageSelected does not run for the initial page;
        // the first page's look comes from the layout and initView.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /*************************************************************************************
     ** 方法名称:initWidth;</br>
     ** 功能描述:底下移动的横线;</br>
     *************************************************************************************/
    private void initWidth() {
        // Makes the underline one sixth of the screen wide and 5 px high, and precomputes each
        // tab's left edge. Example: a 1080 px wide screen gives tabWidth 180 and positions 180,
        // 360, 540, 720 and 900. A 1000 px screen truncates 166.67 to 166, giving positions 166 up
        // to 830.
        ivBottomLine = (ImageView) view
                .findViewById(R.id.student_list_bottomimg);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        LinearLayout.LayoutParams cursor_Params = new LinearLayout.LayoutParams(
                screenW / 6, 5);
        ivBottomLine.setLayoutParams(cursor_Params);

        offset = 0;// 图片移动的位移

        int tabWidth = (int) ((double) screenW / 6);

        positionOne = tabWidth; // 两个tab选项
        positionTwo = tabWidth * 2; // 三个tab选项
        positionThree = tabWidth * 3; // 四个tab选项
        positionFour = tabWidth * 4; // 五个tab选项
        positionFive = tabWidth * 5; // 六个tab选项
    }

    /*************************************************************************************
     ** 方法名称:initialization;</br>
     ** 功能描述:初始化;</br>
     *************************************************************************************/
    private void initialization() {
        // Sets up list mode. It hides the host activity's bottom bar and search icon, binds the
        // list views, and wires the keyboard search action, the search button and row clicks.
        // load(Bundle) calls it again, which rebinds these views and creates a new adapter02 over
        // the same sList.
        LinearLayout bottombt = (LinearLayout) getActivity().findViewById(
                R.id.bottom);
        bottombt.setVisibility(View.GONE);
        searchNow.setVisibility(View.GONE);

        mySearchEdit = (EditText) view.findViewById(R.id.mysearch_edit);
        searchStudent = (ImageView) view.findViewById(R.id.search_student);
        coachApplication = (CoachApplication) getActivity().getApplication();
        listView = (XaListView) view.findViewById(R.id.student_list_listview);
        totalCounts = (TextView) view.findViewById(R.id.student_list_totleCounts);
        emptyView = (LinearLayout) view.findViewById(R.id.progressBar02);
        progress = (ProgressBar) view.findViewById(R.id.load_Progress);
        emptyText = (TextView) view.findViewById(R.id.load_text);
        emptyViewNone = (ImageView) view.findViewById(R.id.emptyView_none);

        // In plain search mode, the edit box takes focus but the soft keyboard is explicitly kept
        // hidden until the user touches the box.
        if (isStudentSearch) {
            mySearchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mySearchEdit.getWindowToken(), 0);
        }

        // The keyboard's search action routes all-digit text to the phone field and anything else
        // to the name field. Unlike the search button, it does not consider length, does not clear
        // idNumber, and does not reread the preference switches or reset the total label.
        mySearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 处理事件
                    isStudentSearch = true;
                    isAdvancedSearch = false;
                    listView.setEmptyView(emptyView);
                    progress.setVisibility(View.VISIBLE);
                    emptyViewNone.setVisibility(View.GONE);

                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mySearchEdit.getWindowToken(), 0);
                    emptyText.setText("加载中，请稍候");
                    text = mySearchEdit.getText().toString();
                    studentPhone = "";
                    studentName = "";
                    if (text != null) {
                        boolean isNumber = numberPattern.matcher(text).matches();
                        if (isNumber) {
                            studentPhone = text;
                        } else {
                            studentName = text;
                        }
                        // Clearing first makes sList.size() + 1 equal 1, so the request starts at
                        // the first row, and the adapter redraws empty while it waits.
                        sList.clear();
                        adapter02.notifyDataSetChanged();
                        advancedSearch(sList.size() + 1);
                    } else {
                        ToastUtils.showToast(getActivity(), "请输入搜索条件", 0);
                    }
                    return true;
                }
                return false;
            }
        });

        // Load-more is enabled on the widget and then immediately disabled. The bookmark reply
        // re-enables it once dataSize exceeds the rows held.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setCacheColorHint(0);
        listView.disableLoadMore();
        adapter02 = new StudentAdapter(getActivity());
        listView.setAdapter(adapter02);
        // A click opens the detail screen with request code 6; result 6 carries back an edited
        // bookmark for onActivityResult. Reported positions start at 1 for the first student:
        // positions 1 to sList.size() map to indexes 0 to size - 1, and any other position is
        // ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
                                    long itemId) {
                if (itemPosition > 0 && itemPosition <= sList.size()) {
                    Student st = sList.get(itemPosition - 1);
                    if (st == null) {
                        Logger.error(TAG, RequestException.run(new NullPointerException("没有找到对应的学员信息" + itemPosition)));
                        return;
                    }
                    // The selected student is shared through the application object; the detail
                    // screen refetches a partial one by the id in the intent.
                    coachApplication.setCurrentNode(st);
                    Intent intent = new Intent(getActivity(), StudentInfoActivity.class);
                    intent.putExtra("studentId", st.getId());
                    intent.putExtra("studentName", st.getName());
                    intent.putExtra("bookMark", bookMarkMap.get(st.getId()));
                    startActivityForResult(intent, 6);
                }
            }
        });
        // Returns false so the touch still reaches the EditText and moves the cursor as usual.
        mySearchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.showSoftInputFromInputMethod(mySearchEdit.getWindowToken(), 0);
                return false;
            }
        });

        // Routes the text by length first. More than 15 characters goes to idNumber whether or not
        // it is all digits. Shorter digit-only text goes to the phone field, and other shorter
        // text to the name field. Example: 11 digits searches by phone, 18 digits by id number,
        // and a 16-character mixed string also by id number.
        searchStudent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isStudentSearch = true;
                isAdvancedSearch = false;
                listView.setEmptyView(emptyView);
                progress.setVisibility(View.VISIBLE);
                emptyViewNone.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mySearchEdit.getWindowToken(), 0);
                emptyText.setText("加载中，请稍候");
                text = mySearchEdit.getText().toString();
                studentPhone = "";
                studentName = "";
                idNumber = "";
                if (text != null) {
                    boolean isNumber = numberPattern.matcher(text).matches();
                    if (isNumber) {
                        if (text.length() > 15) {
                            // idNumber is cleared before each search, so an earlier id number
                            // does not filter later name or phone searches.
                            idNumber = text;
                        } else {
                            studentPhone = text;
                        }
                    } else {
                        if (text.length() > 15) {
                            idNumber = text;
                        } else {
                            studentName = text;
                        }
                    }
                    // Empties the list and shows a total of 0 before the request, so the old rows
                    // do not stay visible while the first page loads.
                    sList.clear();
                    adapter02.notifyDataSetChanged();
                    totalCounts.setText("总数:" + 0);
                    // Rereads the switches so that the state upper bound in advancedSearch follows
                    // the current settings.
                    rightGraduation = isVoice.getBoolean("Graduation", false);
                    isExpired = isVoice.getBoolean("Expired", false);
                    advancedSearch(sList.size() + 1);
                } else {
                    ToastUtils.showToast(getActivity(), "请输入搜索条件", 0);
                }
            }
        });
        // Assigned after the listeners are wired; the listeners read isVoice only when clicked.
        // Both switches default to false when the file holds no value.
        isVoice = getActivity().getSharedPreferences("isVoice", Context.MODE_PRIVATE);
        rightGraduation = isVoice.getBoolean("Graduation", false);
        isExpired = isVoice.getBoolean("Expired", false);
    }

    /*************************************************************************************
     ** 方法名称:loadBookMark;</br>
     ** 功能描述:加载书签;</br>
     *************************************************************************************/
    private void loadBookMark(List<String> list) {
        // Sends the given student ids as request 18. The reply replaces bookMarkMap as a whole, so
        // the list passed in must hold every loaded id, not just the newest page.
        BookMarkEntry tag = new BookMarkEntry();
        tag.setStudentIdList(list);
        ApiRequest.executeWithOptionAndParams(null, this, 18, false, tag);
    }

    /*************************************************************************************
     ** 方法名称:advancedSearch;</br>
     ** 功能描述:高级搜索;</br>
     *************************************************************************************/
    public void advancedSearch(int startRow) {

        // Builds a new filter Student for each call, so criteria from an earlier call do not leak
        // through the object. It then requests one page of 10 rows from startRow as request 17.
        // Each present criterion is mapped from its display text to an enum, dictionary or account
        // value. Setting isOnLoad first blocks onLoadMore until the reply or failure clears it.
        isOnLoad = true;
        student = new Student();
        StudentRecord studentRecord = new StudentRecord();
        student.setSummary(studentRecord);
        // Name, phone, remark and id number are copied whenever they are non-null. The empty
        // strings set by the search handlers are therefore still sent, unlike the blank-checked
        // fields below.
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
        // Enter-time bounds are passed as the strings received, for the server to interpret.
        if (StringUtil.isNotBlank(enterTime)) {
            student.setEnterTime(enterTime);
        }
        if (StringUtil.isNotBlank(enterTime2)) {
            student.setEnterTime2(enterTime2);
        }
        if (StringUtil.isNotBlank(nature)) {
            student.setKind(TrainKind.getTrainKind(nature));
        }
        // The channel name is looked up in the recruitStudentChannel dictionary, and the result is
        // set even if the lookup finds nothing.
        if (StringUtil.isNotEmpty(channel)) {
            DictItem re = DictionaryCache.findByNameAndType("recruitStudentChannel", channel);
            student.setChannel(re);
        }
        // A from or to bound replaces an exact exam state: setting either bound resets examState
        // to 0 afterwards. If a bundle holds both exam_state and a range, only the range takes
        // effect.
        if (StringUtil.isNotBlank(examState)) {
            student.getSummary().setExamState(ExamType.getExamType(examState).getCode());
        }
        if (StringUtil.isNotBlank(examStateFrom)) {
            student.getSummary().setExamStateFrom(ExamType.getExamType(examStateFrom).getCode());
            student.getSummary().setExamState(0);
        }
        if (StringUtil.isNotBlank(examStateTo)) {
            student.getSummary().setExamStateTo(ExamType.getExamType(examStateTo).getCode());
            student.getSummary().setExamState(0);
        }
        if (StringUtil.isNotBlank(k4BeginTime)) {
            student.getSummary().setSubject4ExamPassTime(k4BeginTime);
        }
        if (StringUtil.isNotBlank(k4EndingTime)) {
            student.getSummary().setSubject4ExamPassTime2(k4EndingTime);
        }
        // Integer.valueOf is applied directly, so these values must be decimal integer strings.
        // For example, "7" becomes 7 days.
        if (StringUtil.isNotBlank(examIntervalBegin)) {
            student.getSummary().setExamIntervalDays(Integer.valueOf(examIntervalBegin));
        }
        if (StringUtil.isNotBlank(examIntervalEnd)) {
            student.getSummary().setExamIntervalDays2(Integer.valueOf(examIntervalEnd));
        }
        if (StringUtil.isNotBlank(trainingProgress)) {
            student.getSummary().setTrainProgress(TrainProgress.getTrainProgress(trainingProgress));
        }
        // Sets the state range in priority order. The graduation flag pins both bounds to progress
        // code 80. Otherwise the dropout flag uses 88 to 90. Otherwise explicit stateFrom and
        // stateTo apply, and only a blank stateTo lets the preference switches set the upper
        // bound. Expired (90) overrides Graduation (80) because it is applied second.
        if (isGraduation) {
            student.setIsExpired(StudentExpired.N);
            student.getSummary().setStateFrom(StudyProgress.getProgress(80).getCode());
            student.getSummary().setStateTo(StudyProgress.getProgress(80).getCode());
        } else if (isdropout) {
            student.setIsExpired(StudentExpired.N);
            student.getSummary().setStateFrom(StudyProgress.getProgress(88).getCode());
            student.getSummary().setStateTo(StudyProgress.getProgress(90).getCode());
        } else {
            if (StringUtil.isNotBlank(stateFrom)) {
                student.getSummary().setStateFrom(StudyProgress.getStudyProgress(stateFrom).getCode());
            }
            if (StringUtil.isNotBlank(stateTo)) {
                student.getSummary().setStateTo(StudyProgress.getStudyProgress(stateTo).getCode());
            } else {
                if (rightGraduation) {
                    student.getSummary().setStateTo(StudyProgress.getProgress(80).getCode());
                }
                if (isExpired) {
                    student.getSummary().setStateTo(StudyProgress.getProgress(90).getCode());
                }
            }
        }
        // Period filters are matched by their description text through
        // TrainPeriodStatus.getByDesc, so the strings must equal those descriptions.
        if (StringUtil.isNotBlank(period1IsFull)) {
            student.getSummary().setPeriod1IsFull(TrainPeriodStatus.getByDesc(period1IsFull));
        }
        if (StringUtil.isNotBlank(period2IsFull)) {
            student.getSummary().setPeriod2IsFull(TrainPeriodStatus.getByDesc(period2IsFull));
        }
        if (StringUtil.isNotBlank(period3IsFull)) {
            student.getSummary().setPeriod3IsFull(TrainPeriodStatus.getByDesc(period3IsFull));
        }
        if (StringUtil.isNotBlank(period4IsFull)) {
            student.getSummary().setPeriod4IsFull(TrainPeriodStatus.getByDesc(period4IsFull));
        }
        // Fee, card and road-run filters map Y or N description text through
        // YesNoType.getTypeByDesc.
        if (StringUtil.isNotBlank(isOweFee)) {
            student.getSummary().setIsOweFee(YesNoType.getTypeByDesc(isOweFee));
        }
        if (StringUtil.isNotBlank(isCard)) {
            student.setIsCard(YesNoType.getTypeByDesc(isCard));
        }
        if (StringUtil.isNotBlank(roadRunIsFull)) {
            student.getSummary().setRoadRunIsFull(YesNoType.getTypeByDesc(roadRunIsFull));
        }
        // The car type and training progress are looked up by the same text the criteria screen
        // shows.
        if (StringUtil.isNotBlank(carType)) {
            student.setApplyAllowDriveCarType(CarType.getCarType(carType));
        }
        // The exam school and registration point are resolved within their own dictionary types.
        // The receptionist and coaching grid below are looked up by name alone.
        if (StringUtil.isNotBlank(examSchool)) {
            DictItem record = DictionaryCache.findByNameAndType("examSchool", examSchool);
            student.setExamSchool(record);
        }

        if (StringUtil.isNotBlank(regPoint)) {
            DictItem record = DictionaryCache.findByNameAndType("regPoint", regPoint);
            student.setRegPoint(record);
        }

        // The receptionist is set only when the name lookup yields a non-empty record.
        if (StringUtil.isNotBlank(receptionist)) {
            DictItem record = DictionaryCache.findByName(receptionist);
            if (StringUtil.isNotEmpty(record)) student.setReceptionist(record);
        }
        // 是 maps to Y, 否 to N, and any other non-empty text to Unlimited.
        if (StringUtil.isNotEmpty(expire)) {
            if ("是".equals(expire)) {
                student.setIsExpired(StudentExpired.Y);
            } else if ("否".equals(expire)) {
                student.setIsExpired(StudentExpired.N);
            } else {
                student.setIsExpired(StudentExpired.Unlimited);
            }
        }

        // Only 是 gives Y. Any other non-empty text gives N, and an empty value leaves the flag
        // unset.
        if (StringUtil.isNotEmpty(freeze)) {
            if ("是".equals(freeze)) {
                student.setFreeze(YesNoType.Y);
            } else {
                student.setFreeze(YesNoType.N);
            }
        }

        if (StringUtil.isNotEmpty(insure)) {
            if ("是".equals(insure)) {
                student.setInsure(YesNoType.Y);
            } else {
                student.setInsure(YesNoType.N);
            }
        }

        if (StringUtil.isNotEmpty(applyType)) {
            student.setApplyType(DriverLicenseApplyType.getDriverLicenseApplyType(applyType));
        }

        // Coach names are resolved against the cached account list. The first account with an
        // equal name wins, and only its id goes into a fresh StaffProfile. A name with no match
        // leaves the coach filter unset.
        if (StringUtil.isNotEmpty(coach)) {
            for (StaffProfile node : coachApplication.getAccountList()) {
                if (coach.equals(node.getName())) {
                    StaffProfile coachRecord = new StaffProfile();
                    coachRecord.setId(node.getId());
                    student.getSummary().setCoach(coachRecord);
                    break;
                }
            }
        }

        // The same name-to-id lookup as above, for the subject-two and subject-three coaches. It
        // applies only when onActivityResult has supplied these names.
        if (StringUtil.isNotEmpty(coachK2)) {
            for (StaffProfile node : coachApplication.getAccountList()) {
                if (coachK2.equals(node.getName())) {
                    StaffProfile coachRecord = new StaffProfile();
                    coachRecord.setId(node.getId());
                    student.getSummary().setSubject2TrainCoach(coachRecord);
                    break;
                }
            }
        }

        if (StringUtil.isNotEmpty(coachK3)) {
            for (StaffProfile node : coachApplication.getAccountList()) {
                if (coachK3.equals(node.getName())) {
                    StaffProfile coachRecord = new StaffProfile();
                    coachRecord.setId(node.getId());
                    student.getSummary().setSubject3TrainCoach(coachRecord);
                    break;
                }
            }
        }

        // Grouping filters encode 已分配 as 1 and 未分配 as 2, and send 0 when the value is empty. A
        // non-empty value matching neither leaves the field as the new summary had it.
        if (StringUtil.isNotEmpty(isGrouping)) {
            if ("已分配".equals(isGrouping)) {
                student.getSummary().setIsGroup(1);
            } else if ("未分配".equals(isGrouping)) {
                student.getSummary().setIsGroup(2);
            }
        } else {
            student.getSummary().setIsGroup(0);
        }

        if (StringUtil.isNotEmpty(isGroupingK2)) {
            if ("已分配".equals(isGroupingK2)) {
                student.getSummary().setIsSubject2Group(1);
            } else if ("未分配".equals(isGroupingK2)) {
                student.getSummary().setIsSubject2Group(2);
            }
        } else {
            student.getSummary().setIsSubject2Group(0);
        }

        if (StringUtil.isNotEmpty(isGroupingK3)) {
            if ("已分配".equals(isGroupingK3)) {
                student.getSummary().setIsSubject3Group(1);
            } else if ("未分配".equals(isGroupingK3)) {
                student.getSummary().setIsSubject3Group(2);
            }
        } else {
            student.getSummary().setIsSubject3Group(0);
        }

        // The coaching grid is resolved by name. Card-time bounds are sent as the strings
        // received.
        if (StringUtil.isNotEmpty(coachingGrid)) {
            student.setCoachingGrid(DictionaryCache.findByName(coachingGrid));
        }
        if (StringUtil.isNotEmpty(cardTime)) {
            student.getSummary().setGrantCardTime(cardTime);
        }
        if (StringUtil.isNotEmpty(cardTimeTo)) {
            student.getSummary().setGrantCardTime2(cardTimeTo);
        }

        // Graduation and dropout lists override any expiry choice made above, including the N set
        // in the state block, so those lists query with Unlimited.
        if (isGraduation || isdropout) {
            student.setIsExpired(StudentExpired.Unlimited);
        }
        //注册地址
        if (StringUtil.isNotEmpty(registerAddress)) {
            // Addresses are passed as free text whenever non-empty.
            student.setIdentificationAddress(registerAddress);
        }
        //联系地址
        if (StringUtil.isNotEmpty(contactAddress)) {
            student.setContactAddress(contactAddress);
        }
        Map<String, String> map = new HashMap<>(16);
        // startRow is 1-based and forced to at least 1. pageSize is fixed at 10, so the second
        // page starts at row 11. onCallbackFromThread reads startRow from the callback map into
        // arg2, which marks the first page.
        map.put("startRow", "" + (startRow > 0 ? startRow : 1));
        map.put("pageSize", "10");
        ApiRequest.executeInBackground(getActivity(), this, 17, false, student, map);
    }

    public int getPageNum() {
        // Valid only in pager mode, where mPager is bound.
        return mPager.getCurrentItem();
    }

    public Map getMap() {
        // Returns the data behind the visible list for another screen. In the search modes this is
        // a new map holding the shared sList, the server total and pageNum 0. In pager mode it is
        // the current tab fragment's map with pageNum 1 to 6 added; for example, the third tab
        // gives fragment3's map with pageNum 3. It returns null for any other page index.
        Map<String, Object> map;
        if (isStudentSearch || isAdvancedSearch) {
            map = new HashMap<>(3);
            map.put("list", sList);
            map.put("totalNum", dataSize);
            map.put("pageNum", 0);
            return map;
        } else {
            if (mPager.getCurrentItem() == 0) {//按未考试查询
                map = fragment1.getMap();
                map.put("pageNum", 1);
            } else if (1 == mPager.getCurrentItem()) {//按K1阶段
                map = fragment2.getMap();
                map.put("pageNum", 2);
            } else if (2 == mPager.getCurrentItem()) {//按K2阶段
                map = fragment3.getMap();
                map.put("pageNum", 3);
            } else if (3 == mPager.getCurrentItem()) {//按K3阶段
                map = fragment4.getMap();
                map.put("pageNum", 4);
            } else if (4 == mPager.getCurrentItem()) {//按K4阶段
                map = fragment5.getMap();
                map.put("pageNum", 5);
            } else if (5 == mPager.getCurrentItem()) {//按毕业
                map = fragment6.getMap();
                map.put("pageNum", 6);
            } else {
                return null;
            }
            return map;
        }
    }

    public Student getStudent() {
        return student;
    }

    public void load(Bundle bundle) {
        // Starts a new advanced search from a criteria bundle. It clears the search box, the list
        // and the total, reloads criteria and preference switches, then queries from row 1, so no
        // earlier page survives.
        initialization();
        listView.setEmptyView(emptyView);
        progress.setVisibility(View.VISIBLE);
        emptyViewNone.setVisibility(View.GONE);
        emptyText.setText("加载中，请稍候");
        mySearchEdit.setText("");
        mySearchEdit.clearFocus();
        sList.clear();
        adapter02.notifyDataSetChanged();
        totalCounts.setText("总数:" + 0);
        initSearchCriteria(bundle);
        rightGraduation = isVoice.getBoolean("Graduation", false);
        isExpired = isVoice.getBoolean("Expired", false);
        advancedSearch(1);
    }

    /*************************************************************************************
     ** 方法名称:onPause;</br>
     ** 功能描述:页面暂停;</br>
     *************************************************************************************/
    @Override
    public void onPause() {
        super.onPause();
    }

    /*************************************************************************************
     ** 方法名称:onDestroy;</br>
     ** 功能描述:销毁;</br>
     *************************************************************************************/
    @Override
    public void onDestroy() {
        // In plain search mode the shared list is emptied. Removing all callbacks and messages
        // from networkHandler stops the banner loop. networkHandler stays null in the search
        // modes, where checkNetWork never runs.
        if (isStudentSearch) sList.clear();
        if (networkHandler != null) networkHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /*************************************************************************************
     ** 方法名称:studentListBackBtn;</br>
     ** 功能描述:标题栏返回按钮;</br>
     *************************************************************************************/
    public void studentListBackBtn() {
        // Clears both search flags before finishing the host activity.
        isAdvancedSearch = false;
        isStudentSearch = false;
        getActivity().finish();
    }

    /*************************************************************************************
     ** 方法名称:studentListMsgBtn;</br>
     ** 功能描述:标题栏短信按钮;</br>
     *************************************************************************************/
    public void studentListMsgBtn() {
        // Asks for phone numbers for a group message as request 273. onCallbackFromThread then
        // opens the group SMS screen with the first returned item. In pager mode the filter is
        // built from the current tab. In the search modes the last advancedSearch filter is
        // reused, and nothing is sent before the first search.
        if (!isStudentSearch && !isAdvancedSearch) {
            int temp = mPager.getCurrentItem();
            Student info = new Student();
            StudentRecord record = info.getSummary();
            // Tab index plus one selects the state range. The first tab covers ZLSL through BB,
            // and tabs two to six cover one state each: K1, K2, K3, K4 and BY.
            switch (temp + 1) {
                case 1:
                    record.setStateFrom(StudyProgress.ZLSL.getCode());
                    record.setStateTo(StudyProgress.BB.getCode());
                    break;
                case 2:
                    record.setStateFrom(StudyProgress.K1.getCode());
                    record.setStateTo(StudyProgress.K1.getCode());
                    break;
                case 3:
                    record.setStateFrom(StudyProgress.K2.getCode());
                    record.setStateTo(StudyProgress.K2.getCode());
                    break;
                case 4:
                    record.setStateFrom(StudyProgress.K3.getCode());
                    record.setStateTo(StudyProgress.K3.getCode());
                    break;
                case 5:
                    record.setStateFrom(StudyProgress.K4.getCode());
                    record.setStateTo(StudyProgress.K4.getCode());
                    break;
                case 6:
                    record.setStateFrom(StudyProgress.BY.getCode());
                    record.setStateTo(StudyProgress.BY.getCode());
                    break;
            }

            // Limits the pager-mode recipients to students who are neither expired nor frozen.
            info.setIsExpired(StudentExpired.N);
            info.setFreeze(YesNoType.N);

            Map<String, String> map = new HashMap<>(16);
            ApiRequest.executeInBackground(getActivity(), this, 273, false, info, map);
        } else {
            if (student != null) {
                ApiRequest.executeWithOptionAndParams(getActivity(), this, 273, false, student);
            }
        }
    }

    /*************************************************************************************
     ** 方法名称:setTotalCount;</br>
     ** 功能描述:设置学员总数;</br>
     *************************************************************************************/
    public void setTotalCount(int index, String totalCount) {
        // index is the number a fragment was created with, not its tab position. 1 to 5 set the
        // first five counters and 7 sets the sixth; any other value, including 6, changes nothing.
        switch (index) {
            case 1:
                totalCountsTv01.setText(totalCount);
                break;
            case 2:
                totalCountsTv02.setText(totalCount);
                break;
            case 3:
                totalCountsTv03.setText(totalCount);
                break;
            case 4:
                totalCountsTv04.setText(totalCount);
                break;
            case 5:
                totalCountsTv05.setText(totalCount);
                break;
            case 7:
                totalCountsTv06.setText(totalCount);
                break;
        }
    }

    /*************************************************************************************
     ** 方法名称:onLoadMore;</br>
     ** 功能描述:加载更多;</br>
     *************************************************************************************/
    @Override
    public void onLoadMore() {
        // Ignored while a page request is in flight. Example: with dataSize 23 and 20 rows held,
        // it requests from row 21; with all 23 held, it disables load-more and shows a toast.
        if (!isOnLoad) {
            if (dataSize > sList.size()) {
                advancedSearch(sList.size() + 1);
            } else {
                listView.disableLoadMore();
                ToastUtils.showToast(getActivity(), "没有更多数据", 0);
            }
        }
    }

    /*************************************************************************************
     ** 方法名称:onRefresh;</br>
     ** 功能描述:刷新;</br>
     *************************************************************************************/
    @Override
    public void onRefresh() {
        // Reloads from row 1. isOnRefresh makes the reply replace the rows, and a second pull
        // before the reply is ignored. advancedSearch also sets isOnLoad, so load-more waits as
        // well.
        if (!isOnRefresh) {
            isOnRefresh = true;
            advancedSearch(1);
        }
    }

    /*************************************************************************************
     ** 方法名称:onActivityResult;</br>
     ** 功能描述:回调界面;</br>
     *************************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The four checks are independent, so a single result can match more than one. Request 13
        // with result 291 resends the group-message request. Result 1 from any request refreshes
        // all six tabs when they exist. Request 6 with result 6 stores a changed bookmark. Request
        // 1 with result 2 starts a new advanced search.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == 291) {
            studentListMsgBtn();
        }
        // The tab fragments stay null in the search modes, so this refresh runs only in pager
        // mode.
        if (resultCode == 1 && fragment1 != null && fragment2 != null
                && fragment3 != null && fragment4 != null
                && fragment5 != null && fragment6 != null) {
            fragment1.onRefresh();
            fragment2.onRefresh();
            fragment3.onRefresh();
            fragment4.onRefresh();
            fragment5.onRefresh();
            fragment6.onRefresh();
        }
        if (6 == requestCode && 6 == resultCode) {
            String studentId = data.getStringExtra("studentId");
            String bookmark = data.getStringExtra("bookMark");
            // Replaces the student's entry with the returned text and redraws, so the row shows
            // the change without a new bookmark request.
            bookMarkMap.remove(studentId);
            bookMarkMap.put(studentId, bookmark);
            adapter02.notifyDataSetChanged();
        }
        // Criteria returned by the criteria screen. The fields read here that initSearchCriteria
        // does not set keep these values. The rest are read again from the same extras by
        // initSearchCriteria before the search starts at row 1.
        if (requestCode == 1 && resultCode == 2) {
            mName = data.getStringExtra("name");
            mPhone = data.getStringExtra("phone");
            mExamSchool = data.getStringExtra("exam_school");
            mCoachingGrid = data.getStringExtra("coachingGrid");
            mCoach = data.getStringExtra("coach");
            mTimeBegin = data.getStringExtra("time_begin");
            mTimeEnding = data.getStringExtra("time_ending");
            mExamState = data.getStringExtra("exam_state");
            mStateFrom = data.getStringExtra("state_from");
            mStateTo = data.getStringExtra("state_to");
            mPeriod1 = data.getStringExtra("period1IsFull");
            mPeriod2 = data.getStringExtra("period2IsFull");
            mPeriod3 = data.getStringExtra("period3IsFull");

            mIsOweFee = data.getStringExtra("isOweFee");
            mRoadRun = data.getStringExtra("roadRunIsFull");
            mIsExamArrange = data.getStringExtra("isExamArrange");
            mCartype = data.getStringExtra("carType");
            mRemark = data.getStringExtra("remark");
            mNature = data.getStringExtra("nature");
            channel = data.getStringExtra("channel");
            idNumber = data.getStringExtra("idNumber");
            cardTime = data.getStringExtra("cardTime");
            cardTimeTo = data.getStringExtra("cardTimeTo");
            isCard = data.getStringExtra("isCard");
            applyType = data.getStringExtra("APPLY_TYPE");
            receptionist = data.getStringExtra("receptionist");
            coachK2 = data.getStringExtra("coachk2");
            coachK3 = data.getStringExtra("coachk3");
            isGrouping = data.getStringExtra("IS_GROUPING");
            isGroupingK2 = data.getStringExtra("IS_GROUPING_K2");
            isGroupingK3 = data.getStringExtra("IS_GROUPING_K3");
            examStateFrom = data.getStringExtra("EXAM_STATE_FROM");
            examStateTo = data.getStringExtra("EXAM_STATE_TO");

            listView.setEmptyView(emptyView);
            progress.setVisibility(View.VISIBLE);
            emptyViewNone.setVisibility(View.GONE);
            emptyText.setText("加载中，请稍候");
            mySearchEdit.setText("");
            mySearchEdit.clearFocus();
            sList.clear();
            adapter02.notifyDataSetChanged();
            totalCounts.setText("总数:" + 0);
            initSearchCriteria(data.getExtras());
            rightGraduation = isVoice.getBoolean("Graduation", false);
            isExpired = isVoice.getBoolean("Expired", false);
            advancedSearch(1);
        }
    }

    /*************************************************************************************
     ** 方法名称:onCallbackFromThread;</br>
     ** 功能描述:回调;</br>
     *************************************************************************************/
    @Override
    public void onCallbackFromThread(int requestId, Map<String, String> map,
                                     PageResult re) {
        // Replies 17 and 18 are wrapped in messages for ResultHandler, so sList and the views
        // change only on its thread. For reply 17, arg1 carries the server total and arg2 the
        // requested start row, which defaults to 1 through ParamUtil when missing or unreadable.
        // Reply 273 opens the group SMS screen with the first item as the phone string.
        Message msg;
        switch (requestId) {
            case 17:
                msg = myHandler.obtainMessage();
                msg.what = requestId;
                msg.obj = re.getItems();
                msg.arg1 = re.getTotalCount();
                msg.arg2 = ParamUtil.toInt(map.get("startRow"), 1);
                myHandler.sendMessage(msg);
                break;
            case 18:
                msg = myHandler.obtainMessage();
                msg.what = requestId;
                msg.obj = re.getItems();
                myHandler.sendMessage(msg);
                break;
            case 273:
                String phone = (String) re.getItems().get(0);
                Intent intent = new Intent(getActivity(), SmsGroupSendActivity.class);
                intent.putExtra("StudentPhone", phone);
                startActivity(intent);
                break;
        }
    }

    /**
     * Caches row views so that getView does not repeat view lookups. textViews indexes 0 to 21 and
     * imageViews 0 to 11 are bound once, at inflation. getView uses text 0 for the name, 1 for the
     * enter time, 2 for car type and place, 3 for the phone, 4 and 5 for coaches, 6 for the stage
     * status, 7 for the exam state, 8 for the pre-exam result, 9 to 12 for dates, 14 to 17 for
     * hours, 18 and 19 for charges and 20 for the remark.
     */
    public final class ViewHolder {
        public LinearLayout rootLayout;
        public ImageView childImage = null; // 图标
        public Button callButton = null; // 打电话
        public Button smsButton = null; // 短信
        public LinearLayout bookmarkLayout = null; // 书签
        public ImageView installImage = null; // 是否安装
        public TextView[] textViews = new TextView[22]; // 学员各种信息
        public TextView numberText;// 学员序号
        public ImageView[] imageViews = new ImageView[12]; // 学时、考试进度图标
        public LinearLayout chargeLayout; // 收费信息
        public LinearLayout remarksLayout; // 备注信息
        public TextView k4Text; // 科四通过时间
    }

    public class TabClickListener implements View.OnClickListener {

        public int index;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    /**
     * Each selection highlights one tab, shows only that tab's counter, loads the tab's fragment
     * on its first visit and slides the underline from currIndex to the new tab. Example: moving
     * from tab 1 to tab 4 on a 1080 px screen slides the line from 180 to 720 px in 100 ms.
     * Selecting the tab that is already current builds no animation.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int pni) {
            Animation animation = null;
            switch (pni) {
                case 0:// 未考
                    tab01.setTextColor(getResources().getColor(
                            R.color.tab_select));
                    tab02.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab03.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab04.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab05.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab06.setTextColor(getResources()
                            .getColor(R.color.tab_text));

                    totalCountsTv01.setVisibility(View.VISIBLE);
                    totalCountsTv02.setVisibility(View.GONE);
                    totalCountsTv03.setVisibility(View.GONE);
                    totalCountsTv04.setVisibility(View.GONE);
                    totalCountsTv05.setVisibility(View.GONE);
                    totalCountsTv06.setVisibility(View.GONE);

                    if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, 0, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, 0, 0,
                                0);
                    } else if (currIndex == 4) {
                        animation = new TranslateAnimation(positionFour, 0, 0, 0);
                    } else if (currIndex == 5) {
                        animation = new TranslateAnimation(positionFive, 0, 0, 0);
                    }
                    break;
                case 1://科目一
                    // Loads the fragment, then notifies the pager adapter, once per flag. A static
                    // setter can clear the flag so that the next visit reloads.
                    if (!isInitSubjectOne) {
                        fragment2.load();
                        adapter.notifyDataSetChanged();
                        isInitSubjectOne = true;
                    }
                    tab01.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab02.setTextColor(getResources().getColor(
                            R.color.tab_select));
                    tab03.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab04.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab05.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab06.setTextColor(getResources()
                            .getColor(R.color.tab_text));

                    totalCountsTv01.setVisibility(View.GONE);
                    totalCountsTv02.setVisibility(View.VISIBLE);
                    totalCountsTv03.setVisibility(View.GONE);
                    totalCountsTv04.setVisibility(View.GONE);
                    totalCountsTv05.setVisibility(View.GONE);
                    totalCountsTv06.setVisibility(View.GONE);

                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, positionOne,
                                0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo,
                                positionOne, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree,
                                positionOne, 0, 0);
                    } else if (currIndex == 4) {
                        animation = new TranslateAnimation(positionFour,
                                positionOne, 0, 0);
                    } else if (currIndex == 5) {
                        animation = new TranslateAnimation(positionFive,
                                positionOne, 0, 0);
                    }
                    break;
                case 2://科目二
                    if (!isInitSubjectTwo) {
                        fragment3.load();
                        adapter.notifyDataSetChanged();
                        isInitSubjectTwo = true;
                    }
                    tab01.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab02.setTextColor(getResources().getColor(
                            R.color.tab_text));
                    tab03.setTextColor(getResources()
                            .getColor(R.color.tab_select));
                    tab04.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab05.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab06.setTextColor(getResources()
                            .getColor(R.color.tab_text));

                    totalCountsTv01.setVisibility(View.GONE);
                    totalCountsTv02.setVisibility(View.GONE);
                    totalCountsTv03.setVisibility(View.VISIBLE);
                    totalCountsTv04.setVisibility(View.GONE);
                    totalCountsTv05.setVisibility(View.GONE);
                    totalCountsTv06.setVisibility(View.GONE);

                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, positionTwo,
                                0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne,
                                positionTwo, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree,
                                positionTwo, 0, 0);
                    } else if (currIndex == 4) {
                        animation = new TranslateAnimation(positionFour,
                                positionTwo, 0, 0);
                    } else if (currIndex == 5) {
                        animation = new TranslateAnimation(positionFive,
                                positionTwo, 0, 0);
                    }
                    break;
                case 3:
                    if (!isInitSubjectThree) {
                        fragment4.load();
                        adapter.notifyDataSetChanged();
                        isInitSubjectThree = true;
                    }
                    tab01.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab02.setTextColor(getResources().getColor(
                            R.color.tab_text));
                    tab03.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab04.setTextColor(getResources().getColor(
                            R.color.tab_select));
                    tab05.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab06.setTextColor(getResources()
                            .getColor(R.color.tab_text));

                    totalCountsTv01.setVisibility(View.GONE);
                    totalCountsTv02.setVisibility(View.GONE);
                    totalCountsTv03.setVisibility(View.GONE);
                    totalCountsTv04.setVisibility(View.VISIBLE);
                    totalCountsTv05.setVisibility(View.GONE);
                    totalCountsTv06.setVisibility(View.GONE);

                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset,
                                positionThree, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne,
                                positionThree, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo,
                                positionThree, 0, 0);
                    } else if (currIndex == 4) {
                        animation = new TranslateAnimation(positionFour,
                                positionThree, 0, 0);
                    } else if (currIndex == 5) {
                        animation = new TranslateAnimation(positionFive,
                                positionThree, 0, 0);
                    }
                    break;
                case 4:
                    if (!isInitSubjectFour) {
                        fragment5.load();
                        adapter.notifyDataSetChanged();
                        isInitSubjectFour = true;
                    }
                    tab01.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab02.setTextColor(getResources().getColor(
                            R.color.tab_text));
                    tab03.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab04.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab05.setTextColor(getResources().getColor(
                            R.color.tab_select));
                    tab06.setTextColor(getResources()
                            .getColor(R.color.tab_text));

                    totalCountsTv01.setVisibility(View.GONE);
                    totalCountsTv02.setVisibility(View.GONE);
                    totalCountsTv03.setVisibility(View.GONE);
                    totalCountsTv04.setVisibility(View.GONE);
                    totalCountsTv05.setVisibility(View.VISIBLE);
                    totalCountsTv06.setVisibility(View.GONE);

                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset,
                                positionFour, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne,
                                positionFour, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo,
                                positionFour, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree,
                                positionFour, 0, 0);
                    } else if (currIndex == 5) {
                        animation = new TranslateAnimation(positionFive,
                                positionFour, 0, 0);
                    }
                    break;
                case 5:
                    if (!isInitGraduation) {
                        fragment6.load();
                        adapter.notifyDataSetChanged();
                        isInitGraduation = true;
                    }
                    tab01.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab02.setTextColor(getResources().getColor(
                            R.color.tab_text));
                    tab03.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab04.setTextColor(getResources()
                            .getColor(R.color.tab_text));
                    tab05.setTextColor(getResources().getColor(
                            R.color.tab_text));
                    tab06.setTextColor(getResources()
                            .getColor(R.color.tab_select));

                    totalCountsTv01.setVisibility(View.GONE);
                    totalCountsTv02.setVisibility(View.GONE);
                    totalCountsTv03.setVisibility(View.GONE);
                    totalCountsTv04.setVisibility(View.GONE);
                    totalCountsTv05.setVisibility(View.GONE);
                    totalCountsTv06.setVisibility(View.VISIBLE);

                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, positionFive,
                                0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne,
                                positionFive, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo,
                                positionFive, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree,
                                positionFive, 0, 0);
                    } else if (currIndex == 4) {
                        animation = new TranslateAnimation(positionFour,
                                positionFive, 0, 0);
                    }
                    break;
            }
            // Updated before the animation starts, so the next selection starts its slide from
            // this tab.
            currIndex = pni;
            if (animation != null) {
                // A TranslateAnimation does not move the view's layout, so fill-after is what
                // keeps the line drawn at the new tab.
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(100);
                ivBottomLine.startAnimation(animation);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Applies replies on the thread of the looper it was created with. It drops messages when the
     * fragment is gone or detached, or when totalCounts was never bound, which is the case in
     * pager mode. An exception while applying a reply is logged, and the rest of that message is
     * skipped.
     */
    public class ResultHandler extends Handler {
        public WeakReference<StudentListActivity> activityRef;

        public ResultHandler(StudentListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StudentListActivity activity = activityRef.get();
            if (activity == null || activity.isDetached()) {
                return;
            }
            if (activity.totalCounts == null) {// 界面未初始化时不处理
                return;
            }
            try {
                int requestId = msg.what;
                switch (requestId) {
                    case 17:
                        // A refresh reply replaces the list. A reply for row 1 also clears it
                        // below, so a refresh starting at row 1 clears twice with the same effect.
                        if (isOnRefresh) {
                            isOnRefresh = false;
                            sList.clear();
                        }
                        totalCounts.setText("总数:" + msg.arg1);
                        dataSize = msg.arg1;

                        // With a total of 0, the empty view switches from its loading state to the
                        // no-result message. Otherwise it stays hidden once the adapter has rows.
                        if (msg.arg1 == 0) {
                            progress.setVisibility(View.GONE);
                            emptyViewNone.setVisibility(View.VISIBLE);
                            emptyText.setText("没有搜索到结果");
                        }

                        if (msg.arg2 == 1) { // 查找到第一页才更新数量和清理数据
                            sList.clear();
                            totalCounts.setText("总数:" + msg.arg1);
                        }
                        // Appends the page, then requests bookmarks for the ids of all rows held.
                        // The list is redrawn and load-more re-enabled only when the bookmark
                        // reply arrives.
                        sList.addAll((List<Student>) msg.obj);
                        List<String> list = new ArrayList<>();
                        for (Student node : sList) {
                            list.add(node.getId());
                        }
                        loadBookMark(list);
                        isOnLoad = false;
                        listView.stopLoadMore();

                        // During a contact sync, each reply chains the next page. Once all
                        // dataSize rows are held, checkSynchronizedPermission runs, and
                        // synchronizedContacts then finds nothing left to fetch. Example: with 10
                        // of 25 rows held, the sync requests rows 11 and 21 before the copy
                        // starts.
                        if (isSynchronization) {
                            if (dataSize > sList.size()) {
                                advancedSearch(sList.size() + 1);
                            } else {
                                checkSynchronizedPermission();
                            }
                        }
                        break;

                    case 18:
                        // Rebuilds the map from scratch for each reply, joining entries for the
                        // same student in arrival order. Example: entries A and then B for one id
                        // give the text A,B.
                        List<BookMarkEntry> tagList = (List<BookMarkEntry>) msg.obj;
                        if (!bookMarkMap.isEmpty()) {
                            bookMarkMap.clear();
                        }
                        for (BookMarkEntry td : tagList) {
                            if (bookMarkMap.get(td.getStudentId()) == null) {
                                bookMarkMap.put(td.getStudentId(),
                                        td.getContent());
                            } else {
                                String tempContent = bookMarkMap.get(td.getStudentId())
                                        + "," + td.getContent();
                                bookMarkMap.put(td.getStudentId(), tempContent);
                            }
                        }
                        // Load-more is re-enabled only here, and only while dataSize exceeds the
                        // rows held.
                        if (dataSize > sList.size()) {
                            listView.enableLoadMore();
                        } else {
                            listView.disableLoadMore();
                        }
                        adapter02.notifyDataSetChanged();
                        onLoad(); // 关闭加载进程
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

        }

    }

    /*************************************************************************************
     ** 方法名称:onLoad;</br>
     ** 功能描述:关闭加载进程;</br>
     *************************************************************************************/
    private void onLoad() {
        // Stops both list indicators and stamps the refresh time. It runs after the bookmark reply
        // and after any failed request.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.getCurrentTime());
    }

    /*************************************************************************************
     ** 方法回调:getView;</br>
     ** 功能描述:自定义listView;</br>
     *************************************************************************************/
    public class StudentAdapter extends BaseAdapter {

        /**
         * holder is reassigned on every getView call. setStatusText writes into the row getView
         * bound last, so it must be called only from inside getView, for the row being bound.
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

        /**
         * Returns the position, not the student. Click handlers read sList directly.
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
            // Binds one Student to a recycled or new row. A recycled row first has all 22 texts
            // cleared and set back to black, and its bookmark chips removed. Later steps write a
            // text only when data exists, so without this reset a row could show the previous
            // student's values.
            View view = convertView;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
                for (int i = 0; i < holder.textViews.length; i++) {
                    holder.textViews[i].setText(null);
                    holder.textViews[i].setTextColor(Color.BLACK);
                }
                holder.bookmarkLayout.removeAllViews();
            } else {
                view = LayoutInflater.from(context).inflate(
                        R.layout.listview_student_list, null);
                holder = new ViewHolder();
                holder.rootLayout = (LinearLayout) view.findViewById(R.id.layout);
                holder.childImage = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_image);
                holder.numberText = (TextView) view.findViewById(R.id.number);
                holder.chargeLayout = (LinearLayout) view
                        .findViewById(R.id.student_charge);
                holder.remarksLayout = (LinearLayout) view
                        .findViewById(R.id.student_remarks);
                holder.textViews[0] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text01);
                holder.textViews[1] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text02);
                holder.textViews[2] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text03);
                holder.textViews[3] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text04);
                holder.textViews[4] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text05);
                holder.textViews[5] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text06);
                holder.textViews[6] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text07);
                holder.textViews[7] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text08);
                holder.textViews[8] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text09);
                holder.textViews[9] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text10);
                holder.textViews[10] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text11);
                holder.textViews[11] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text12);
                holder.textViews[12] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text13);
                holder.textViews[13] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text14);
                holder.textViews[14] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text15);
                holder.textViews[15] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text16);
                holder.textViews[16] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text17);
                holder.textViews[17] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text18);
                holder.textViews[18] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text19);
                holder.textViews[19] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text20);
                holder.textViews[20] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text21);
                holder.textViews[21] = (TextView) view
                        .findViewById(R.id.listview_student_list_child_text22);
                holder.callButton = (Button) view
                        .findViewById(R.id.listview_student_list_child_callbtn);
                holder.smsButton = (Button) view
                        .findViewById(R.id.listview_student_list_child_smsbtn);
                holder.bookmarkLayout = (LinearLayout) view
                        .findViewById(R.id.listview_student_list_bookmark);
                holder.installImage = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_isinstall);
                holder.imageViews[0] = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_image1);
                holder.imageViews[1] = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_image2);
                holder.imageViews[2] = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_image3);
                holder.imageViews[3] = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_image4);
                holder.imageViews[4] = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_image5);
                holder.imageViews[5] = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_image6);
                holder.imageViews[6] = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_image7);
                holder.imageViews[7] = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_period4_image);
                holder.imageViews[8] = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_image8);
                holder.imageViews[9] = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_image9);
                holder.imageViews[10] = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_image10);
                holder.imageViews[11] = (ImageView) view
                        .findViewById(R.id.listview_student_list_child_image11);
                holder.k4Text = (TextView) view.findViewById(R.id.k4_text);
                view.setTag(holder);
            }
            holder.childImage.setImageResource(R.drawable.default_photo); // 设置默认图片

            // Positions at or beyond sList.size(), or a null student, return the row with only the
            // default photo set.
            if (sList != null && position < sList.size()) {
                final Student s = sList.get(position);
                if (s == null) return view;

                // A Y from getGuanXiHu tints the row pink, anything else makes it white. Both
                // branches set the colour, so a recycled row loses an earlier tint.
                if (s.getGuanXiHu() == YesNoType.Y) {
                    holder.rootLayout.setBackgroundColor(Color.parseColor("#FFB6C1"));
                } else {
                    holder.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                // Only the first two comma parts become chips, and empty parts among them are
                // skipped. Example: A,,C gives only chip A, because C is the third part.
                String bookmarkString = bookMarkMap.get(s.getId());
                if (bookmarkString != null) {
                    String[] bookmarkArray = bookmarkString.split(",");
                    for (int i = 0; i < bookmarkArray.length; i++) {
                        String bookmark = bookmarkArray[i];
                        if (i < 2 && bookmark.length() != 0) {
                            TextView bookmarkTextView = new TextView(getActivity());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(5, 5, 5, 0);
                            bookmarkTextView.setLayoutParams(params);
                            bookmarkTextView.setBackgroundColor(Color.parseColor("#B4D1E6"));
                            bookmarkTextView.setTextColor(Color.BLACK);
                            bookmarkTextView.setText(bookmark);
                            bookmarkTextView.setGravity(Gravity.CENTER);
                            holder.bookmarkLayout.addView(bookmarkTextView);
                        }
                    }
                }

                // Glide loads schoolUrl plus the photo path and shows the default picture while
                // loading or on error.
                if (StringUtil.isNotEmpty(s.getPhoto())) {
                    Glide.with(getActivity())
                            .load(AppContext.schoolUrl + s.getPhoto())
                            .placeholder(R.drawable.default_photo)
                            .error(R.drawable.default_photo).into(holder.childImage);
                } else {
                    holder.childImage.setImageResource(R.drawable.default_photo); // 设置默认图片
                }

                // The row position is stored as the tag and read back on click, so the listener
                // looks up whatever student sits at that index in sList at click time.
                holder.callButton.setTag(position);
                holder.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        PhoneUtils.call(getActivity(), sList.get((int) v.getTag()).getPhone());
                    }
                });
                holder.smsButton.setTag(position);
                holder.smsButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // When both the app-install flag and the system account are present and
                        // the flag is Y, the dialog offers an SMS or an in-app message to that
                        // account. Every other case gets a dialog offering SMS only.
                        if (sList.get((int) v.getTag()).getSummary().getAppIsInstall() != null && sList.get((int) v.getTag()).getSummary().getSysAccount() != null) {
                            if (YesNoType.Y == sList.get((int) v.getTag()).getSummary().getAppIsInstall()) {
                                final String phone = sList.get((int) v.getTag()).getPhone();
                                final int position = (int) v.getTag();
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("该学员有安装51学车助手，您可以选择给该学员发送消息或者发短信？");
                                builder.setTitle("发送消息");
                                builder.setPositiveButton("发短信", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PhoneUtils.sendSms(getActivity(), phone);
                                    }
                                });
                                builder.setNegativeButton("发消息", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(),MessageChatRoomActivity.class);
                                        intent.putExtra("receiverId",sList.get(position).getSummary().getSysAccount());
                                        intent.putExtra("receiverName",sList.get(position).getName());
                                        intent.putExtra("companyId", AppContext.companyId);
                                        startActivity(intent);
                                    }
                                });
                                builder.create().show();
                            } else {
                                final String phone = sList.get((int) v.getTag()).getPhone();
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");
                                builder.setTitle("是否发送短信");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PhoneUtils.sendSms(getActivity(), phone);
                                    }
                                });
                                builder.setNegativeButton("取消", null);
                                builder.create().show();
                            }
                        } else {
                            final String phone = sList.get((int) v.getTag()).getPhone();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");
                            builder.setTitle("是否发送短信");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PhoneUtils.sendSms(getActivity(), phone);
                                }
                            });
                            builder.setNegativeButton("取消", null);
                            builder.create().show();
                        }

                    }
                });
                // Names longer than four characters are cut to four plus an ellipsis; a
                // five-character name, for example, shows its first four followed by .... The row
                // number, position + 1, is set only when a name exists.
                if (s.getName() != null) {
                    holder.numberText.setText(String.valueOf(position + 1));
                    String name = s.getName();
                    if (name.length() > 4) {
                        name = name.substring(0, 4) + "...";
                    }
                    holder.textViews[0].setText(name);
                }
                // The install icon is set only when the flag is present: Y shows the installed
                // icon, anything else the not-installed one.
                if (s.getSummary().getAppIsInstall() != null) {
                    if (YesNoType.Y == s.getSummary().getAppIsInstall()) {
                        holder.installImage.setImageResource(R.drawable.install_yes);
                    } else {
                        holder.installImage.setImageResource(R.drawable.install_no);
                    }
                }
                if (s.getEnterTime() != null) {
                    holder.textViews[1].setText(s.getEnterTime());
                }
                if (s.getApplyAllowDriveCarType() != null) {
                    holder.textViews[2].setText(s.getApplyAllowDriveCarType().getName());
                }
                // Wraps the car type already in text 2 with the exam school before it and 本地 or 外地
                // after it. Example: school S and car type T give S T 本地. Nothing is appended when
                // getLocalCity is null.
                if (s.getLocalCity() != null) {
                    if (YesNoType.Y == s.getLocalCity()) {
                        if (s.getExamSchool() != null) {
                            holder.textViews[2].setText(s.getExamSchool().getName() + " " + holder.textViews[2].getText().toString() + " 本地");
                        } else {
                            holder.textViews[2].setText(holder.textViews[2].getText().toString() + " 本地");
                        }
                    } else {
                        if (s.getExamSchool() != null) {
                            holder.textViews[2].setText(s.getExamSchool().getName() + " " + holder.textViews[2].getText().toString() + " 外地");
                        } else {
                            holder.textViews[2].setText(holder.textViews[2].getText().toString() + " 外地");
                        }
                    }
                }
                if (s.getPhone() != null) {
                    holder.textViews[3].setText(s.getPhone());
                }

                // temp groups the numeric state into a display stage. Any code up to BB's gives 1,
                // and exact matches for K1, K2, K3, K4 and BY give 2 to 6. A missing or unmatched
                // state stays 0 and uses the final else branch of the exam text.
                int temp = 0;
                if (s.getSummary() != null && s.getSummary().getState() != null) {
                    int state = s.getSummary().getState();
                    if (state <= StudyProgress.BB.getCode()) {
                        temp = 1;
                    } else if (state == StudyProgress.K1.getCode()) {
                        temp = 2;
                    } else if (state == StudyProgress.K2.getCode()) {
                        temp = 3;
                    } else if (state == StudyProgress.K3.getCode()) {
                        temp = 4;
                    } else if (state == StudyProgress.K4.getCode()) {
                        temp = 5;
                    } else if (state == StudyProgress.BY.getCode()) {
                        temp = 6;
                    }
                }

                Drawable period1Drawable, period2Drawable, period3Drawable,
                        period4Drawable;
                // Each of the four periods gets a coloured icon from its status. The four
                // signing-stage statuses are red, PassAudit is green, NotUpStandard is gray, and
                // anything else, including null, is blue.
                if (TrainPeriodStatus.UpStandardUnAudit == s.getSummary()
                        .getPeriod1IsFull()
                        || TrainPeriodStatus.StudentSign == s.getSummary()
                        .getPeriod1IsFull()
                        || TrainPeriodStatus.CoachSign == s.getSummary()
                        .getPeriod1IsFull()
                        || TrainPeriodStatus.SchoolSign == s.getSummary()
                        .getPeriod1IsFull()) {
                    period1Drawable = getResources().getDrawable(
                            R.drawable.period1_red);
                } else if (TrainPeriodStatus.PassAudit == s.getSummary()
                        .getPeriod1IsFull()) {
                    period1Drawable = getResources().getDrawable(
                            R.drawable.period1_green);
                } else if (TrainPeriodStatus.NotUpStandard == s.getSummary()
                        .getPeriod1IsFull()) {
                    period1Drawable = getResources().getDrawable(
                            R.drawable.period1_gray);
                } else {
                    period1Drawable = getResources().getDrawable(
                            R.drawable.period1_blue);
                }

                if (TrainPeriodStatus.UpStandardUnAudit == s.getSummary()
                        .getPeriod2IsFull()
                        || TrainPeriodStatus.StudentSign == s.getSummary()
                        .getPeriod2IsFull()
                        || TrainPeriodStatus.CoachSign == s.getSummary()
                        .getPeriod2IsFull()
                        || TrainPeriodStatus.SchoolSign == s.getSummary()
                        .getPeriod2IsFull()) {
                    period2Drawable = getResources().getDrawable(
                            R.drawable.period2_red);
                } else if (TrainPeriodStatus.PassAudit == s.getSummary()
                        .getPeriod2IsFull()) {
                    period2Drawable = getResources().getDrawable(
                            R.drawable.period2_green);
                } else if (TrainPeriodStatus.NotUpStandard == s.getSummary()
                        .getPeriod2IsFull()) {
                    period2Drawable = getResources().getDrawable(
                            R.drawable.period2_gray);
                } else {
                    period2Drawable = getResources().getDrawable(
                            R.drawable.period2_blue);
                }

                if (TrainPeriodStatus.UpStandardUnAudit == s.getSummary()
                        .getPeriod3IsFull()
                        || TrainPeriodStatus.StudentSign == s.getSummary()
                        .getPeriod3IsFull()
                        || TrainPeriodStatus.CoachSign == s.getSummary()
                        .getPeriod3IsFull()
                        || TrainPeriodStatus.SchoolSign == s.getSummary()
                        .getPeriod3IsFull()) {
                    period3Drawable = getResources().getDrawable(
                            R.drawable.period3_red);
                } else if (TrainPeriodStatus.PassAudit == s.getSummary()
                        .getPeriod3IsFull()) {
                    period3Drawable = getResources().getDrawable(
                            R.drawable.period3_green);
                } else if (TrainPeriodStatus.NotUpStandard == s.getSummary()
                        .getPeriod3IsFull()) {
                    period3Drawable = getResources().getDrawable(
                            R.drawable.period3_gray);
                } else {
                    period3Drawable = getResources().getDrawable(
                            R.drawable.period3_blue);
                }

                if (TrainPeriodStatus.UpStandardUnAudit == s.getSummary()
                        .getPeriod4IsFull()
                        || TrainPeriodStatus.StudentSign == s.getSummary()
                        .getPeriod4IsFull()
                        || TrainPeriodStatus.CoachSign == s.getSummary()
                        .getPeriod4IsFull()
                        || TrainPeriodStatus.SchoolSign == s.getSummary()
                        .getPeriod4IsFull()) {
                    period4Drawable = getResources().getDrawable(
                            R.drawable.period4_red);
                } else if (TrainPeriodStatus.PassAudit == s.getSummary()
                        .getPeriod4IsFull()) {
                    period4Drawable = getResources().getDrawable(
                            R.drawable.period4_green);
                } else if (TrainPeriodStatus.NotUpStandard == s.getSummary()
                        .getPeriod4IsFull()) {
                    period4Drawable = getResources().getDrawable(
                            R.drawable.period4_gray);
                } else {
                    period4Drawable = getResources().getDrawable(
                            R.drawable.period4_blue);
                }

                holder.imageViews[4].setImageDrawable(period1Drawable);
                holder.imageViews[5].setImageDrawable(period2Drawable);
                holder.imageViews[6].setImageDrawable(period3Drawable);
                holder.imageViews[7].setImageDrawable(period4Drawable);

                // Graduation lists hide the period 2 to 4 icons and reuse the first icon slot for
                // the subject-four pass mark: green with the pass time when one exists, gray
                // otherwise.
                if (isGraduation) {
                    holder.imageViews[5].setVisibility(View.GONE);
                    holder.imageViews[6].setVisibility(View.GONE);
                    holder.imageViews[7].setVisibility(View.GONE);
                    holder.k4Text.setText(s.getSummary()
                            .getSubject4ExamPassTime());
                    if (StringUtil.isNotEmpty(s.getSummary().getSubject4ExamPassTime())) {
                        holder.k4Text.setText(s.getSummary()
                                .getSubject4ExamPassTime());
                        holder.imageViews[4].setImageResource(R.drawable.k4_green);
                    } else {
                        holder.imageViews[4].setImageResource(R.drawable.k4_gray);
                    }
                }

                // The four progress icons all repeat the icon of the current TrainProgress period,
                // for periods 1 to 3.
                if (s.getSummary().getTrainProgress() == TrainProgress.Period1) {
                    holder.imageViews[8].setImageDrawable(period1Drawable);
                    holder.imageViews[9].setImageDrawable(period1Drawable);
                    holder.imageViews[10].setImageDrawable(period1Drawable);
                    holder.imageViews[11].setImageDrawable(period1Drawable);
                } else if (s.getSummary().getTrainProgress() == TrainProgress.Period2) {
                    holder.imageViews[8].setImageDrawable(period2Drawable);
                    holder.imageViews[9].setImageDrawable(period2Drawable);
                    holder.imageViews[10].setImageDrawable(period2Drawable);
                    holder.imageViews[11].setImageDrawable(period2Drawable);
                } else if (s.getSummary().getTrainProgress() == TrainProgress.Period3) {
                    holder.imageViews[8].setImageDrawable(period3Drawable);
                    holder.imageViews[9].setImageDrawable(period3Drawable);
                    holder.imageViews[10].setImageDrawable(period3Drawable);
                    holder.imageViews[11].setImageDrawable(period3Drawable);
                }

                // With separate subject coaches, text 4 shows the subject-two coach. An unassigned
                // coach colours characters 3 to 6 orange, which is exactly the 未分配 part of 科二：未分配.
                // Without that setting, text 4 shows the single coach, or orange text when none is
                // assigned.
                if (enableSubjectCoachSeparate) {//开启“科目二、科目三教练分开”
                    if (s.getSummary().getSubject2TrainCoach() != null) {
                        holder.textViews[4].setText("科二：" + s.getSummary().getSubject2TrainCoach().getName());
                        holder.textViews[4].setTextColor(Color.BLACK);
                    } else {
                        String color = "#FF8C00";
                        String tips = "科二：未分配";
                        SpannableStringBuilder ssb = new SpannableStringBuilder(tips);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
                        ssb.setSpan(colorSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.textViews[4].setText(ssb);
                    }
                } else {// 未开启“科目二、科目三教练分开”
                    if (s.getSummary().getCoach() != null) {
                        holder.textViews[4].setText(s.getSummary().getCoach().getName());
                        holder.textViews[4].setTextColor(Color.BLACK);
                    } else {
                        holder.textViews[4].setText("未分配教练");
                        holder.textViews[4].setTextColor(Color.parseColor("#FF8C00"));
                    }
                }

                // Text 5 shows the subject-three coach only when coaches are separated; otherwise
                // it is blanked.
                if (enableSubjectCoachSeparate) {//开启“科目二、科目三教练分开”
                    if (s.getSummary().getSubject3TrainCoach() != null) {
                        holder.textViews[5].setText("科三：" + s.getSummary().getSubject3TrainCoach().getName());
                        holder.textViews[5].setTextColor(Color.BLACK);
                    } else {
                        String color = "#FF8C00";
                        String tips = "科三：未分配";
                        SpannableStringBuilder ssb = new SpannableStringBuilder(tips);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
                        ssb.setSpan(colorSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.textViews[5].setText(ssb);
                    }
                } else {
                    holder.textViews[5].setText("");
                }

                // Dropout lists show the description of any positive state. Other lists show the
                // current stage's period status through setStatusText, with fixed text for BY and
                // TX.
                if (isDropout(StudentListActivity.this)) {
                    if (s.getSummary() != null
                            && s.getSummary().getState() > 0) {
                        holder.textViews[6].setText(StudyProgress.getProgress(
                                s.getSummary().getState()).getDesc());
                    }
                } else {
                    if (s.getSummary() != null
                            && s.getSummary().getStudyProgress() != null) {
                        // ZLSL, YBB, BB and K1 all report period one. K2 to K4 report periods two
                        // to four. Nothing is written when that period's status is null.
                        switch (s.getSummary().getStudyProgress()) {
                            case ZLSL:
                            case YBB:
                            case BB:
                            case K1:
                                if (s.getSummary().getPeriod1IsFull() != null) {
                                    setStatusText(s.getSummary()
                                            .getPeriod1IsFull().getDesc(), "", "阶段一");
                                }
                                break;
                            case K2:
                                if (s.getSummary().getPeriod2IsFull() != null) {
                                    setStatusText(s.getSummary()
                                            .getPeriod2IsFull().getDesc(), "", "阶段二");
                                }
                                break;
                            case K3:
                                if (s.getSummary().getPeriod3IsFull() != null) {
                                    setStatusText(s.getSummary()
                                            .getPeriod3IsFull().getDesc(), "", "阶段三");
                                }
                                break;
                            case K4:
                                if (s.getSummary().getPeriod4IsFull() != null) {
                                    setStatusText(s.getSummary()
                                            .getPeriod4IsFull().getDesc(), "", "阶段四");
                                }
                                break;
                            case BY:
                                holder.textViews[6].setText("结业");
                                break;
                            case TX:
                                holder.textViews[6].setText("退学");
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Each milestone (class arrangement and the subject one to three passes) shows its
                // date with the dark icon, or the gray icon when the date is empty.
                Drawable jg_grayDrawable, k1_grayDrawable, k2_grayDrawable, k3_grayDrawable;
                Drawable jg_blackDrawable, k1_blackDrawable, k2_blackDrawable, k3_blackDrawable;

                jg_grayDrawable = getResources().getDrawable(
                        R.drawable.jg_time_gray);
                k1_grayDrawable = getResources().getDrawable(
                        R.drawable.k1_time_gray);
                k2_grayDrawable = getResources().getDrawable(
                        R.drawable.k2_time_gray);
                k3_grayDrawable = getResources().getDrawable(
                        R.drawable.k3_time_gray);

                jg_blackDrawable = getResources().getDrawable(R.drawable.jg_time);
                k1_blackDrawable = getResources().getDrawable(R.drawable.k1_time);
                k2_blackDrawable = getResources().getDrawable(R.drawable.k2_time);
                k3_blackDrawable = getResources().getDrawable(R.drawable.k3_time);

                if (StringUtil.isNotEmpty(s.getSummary().getClassArrangeTime())) {
                    holder.textViews[9].setText(s.getSummary()
                            .getClassArrangeTime());
                    holder.imageViews[0].setImageDrawable(jg_blackDrawable);
                } else {
                    holder.imageViews[0].setImageDrawable(jg_grayDrawable);
                }

                if (StringUtil.isNotEmpty(s.getSummary().getSubject1ExamPassTime())) {
                    holder.textViews[10].setText(s.getSummary()
                            .getSubject1ExamPassTime());
                    holder.imageViews[1].setImageDrawable(k1_blackDrawable);
                } else {
                    holder.imageViews[1].setImageDrawable(k1_grayDrawable);
                }

                if (StringUtil.isNotEmpty(s.getSummary().getSubject2ExamPassTime())) {
                    holder.textViews[11].setText(s.getSummary()
                            .getSubject2ExamPassTime());
                    holder.imageViews[2].setImageDrawable(k2_blackDrawable);
                } else {
                    holder.imageViews[2].setImageDrawable(k2_grayDrawable);
                }

                if (StringUtil.isNotEmpty(s.getSummary().getSubject3ExamPassTime())) {
                    holder.textViews[12].setText(s.getSummary()
                            .getSubject3ExamPassTime());
                    holder.imageViews[3].setImageDrawable(k3_blackDrawable);
                } else {
                    holder.imageViews[3].setImageDrawable(k3_grayDrawable);
                }

                // Exam text depends on the stage. Stage 1 shows the exam state description alone.
                // The other stages add a day suffix unless the state is one of the codes excluded
                // for that stage: negative days give (已排考), zero days with a latest exam time give
                // (今日考), and 1 to 99998 give the count. Example: 5 days appends (5天); 99999
                // appends nothing.
                if (temp == 1) {
                    if (s.getSummary().getExamState() != null) {
                        if (s.getSummary().getExamState() == ExamProgress.K1BK.getCode()) {
                            holder.textViews[7].setText(ExamProgress.getProgress(
                                    s.getSummary().getExamState()).getDesc());
                        } else {
                            holder.textViews[7].setText(ExamProgress.getProgress(
                                    s.getSummary().getExamState()).getDesc());
                        }
                    }
                    // Stages 1 and 2 show the subject-one pre-exam result, stage 3 the subject-two
                    // result, and the final branch the subject-four result; stage 4 shows none. A
                    // code of 1 reads as passed and any other code as failed.
                    if (s.getSummary().getSubject1PreExamPass() != null) {
                        if (s.getSummary().getSubject1PreExamPass().getCode() == 1) {
                            holder.textViews[8].setText("K1预考通过");
                        } else {
                            holder.textViews[8].setText("K1预考未通过");
                        }
                    }
                } else if (temp == 2) {
                    if (s.getSummary().getExamState() != null) {
                        if (s.getSummary().getExamIntervalDays() != null) {
                            if (s.getSummary().getExamState() == 400) {
                                holder.textViews[7].setText(ExamProgress.getProgress(
                                        s.getSummary().getExamState()).getDesc());
                            } else {
                                int days = s.getSummary().getExamIntervalDays();
                                String latelyExamTime = s.getSummary().getLatelyExamTime();

                                String title = "";
                                // Days below zero get the arranged tag. Zero counts as today only
                                // when a latest exam time exists; otherwise no suffix is added.
                                if (days < 0) {
                                    title = "(已排考)";
                                } else if (days == 0 && latelyExamTime != null && latelyExamTime.length() > 0) {
                                    title = "(今日考)";
                                } else if (days > 0 && 99999 > days) {
                                    title = "(" + days + "天)";
                                }
                                holder.textViews[7].setText(ExamProgress.getProgress(
                                        s.getSummary().getExamState()).getDesc()
                                        + title);
                            }
                        } else {
                            holder.textViews[7].setText(ExamProgress.getProgress(
                                    s.getSummary().getExamState()).getDesc());
                        }
                    }
                    if (s.getSummary().getSubject1PreExamPass() != null) {
                        if (s.getSummary().getSubject1PreExamPass().getCode() == 1) {
                            holder.textViews[8].setText("K1预考通过");
                        } else {
                            holder.textViews[8].setText("K1预考未通过");
                        }
                    }
                } else if (temp == 3) {
                    if (s.getSummary().getExamState() != null) {
                        if (s.getSummary().getExamIntervalDays() != null) {
                            if (s.getSummary().getExamState() == 80) {
                                holder.textViews[7].setText(ExamProgress.getProgress(
                                        s.getSummary().getExamState()).getDesc());
                            } else {
                                int days = s.getSummary().getExamIntervalDays();
                                String latelyExamTime = s.getSummary().getLatelyExamTime();

                                String title = "";
                                if (days < 0) {
                                    title = "(已排考)";
                                } else if (days == 0 && latelyExamTime != null && latelyExamTime.length() > 0) {
                                    title = "(今日考)";
                                } else if (days > 0 && 99999 > days) {
                                    title = "(" + days + "天)";
                                }
                                holder.textViews[7].setText(ExamProgress.getProgress(
                                        s.getSummary().getExamState()).getDesc()
                                        + title);
                            }
                        } else {
                            holder.textViews[7].setText(ExamProgress.getProgress(
                                    s.getSummary().getExamState()).getDesc());
                        }
                    }
                    if (s.getSummary().getSubject2PreExamPass() != null) {
                        if (s.getSummary().getSubject2PreExamPass().getCode() == 1) {
                            holder.textViews[8].setText("K2预考通过");
                        } else {
                            holder.textViews[8].setText("K2预考未通过");
                        }
                    }
                } else if (temp == 4) {
                    if (s.getSummary().getExamState() != null) {
                        if (s.getSummary().getExamIntervalDays() != null) {
                            if (s.getSummary().getExamState() == 80) {
                                holder.textViews[7].setText(ExamProgress.getProgress(
                                        s.getSummary().getExamState()).getDesc());
                            } else {
                                int days = s.getSummary().getExamIntervalDays();
                                String latelyExamTime = s.getSummary().getLatelyExamTime();

                                String title = "";
                                if (days < 0) {
                                    title = "(已排考)";
                                } else if (days == 0 && latelyExamTime != null && latelyExamTime.length() > 0) {
                                    title = "(今日考)";
                                } else if (days > 0 && 99999 > days) {
                                    title = "(" + days + "天)";
                                }
                                holder.textViews[7].setText(ExamProgress.getProgress(
                                        s.getSummary().getExamState()).getDesc()
                                        + title);
                            }
                        } else {
                            holder.textViews[7].setText(ExamProgress.getProgress(
                                    s.getSummary().getExamState()).getDesc());
                        }
                    }
                } else {
                    if (s.getSummary().getExamState() != null) {
                        if (s.getSummary().getExamIntervalDays() != null) {
                            if (s.getSummary().getExamState() == 400) {
                                holder.textViews[7].setText(ExamProgress.getProgress(
                                        s.getSummary().getExamState()).getDesc());
                            } else if (s.getSummary().getExamState() == 80) {
                                holder.textViews[7].setText(ExamProgress.getProgress(
                                        s.getSummary().getExamState()).getDesc());
                            } else {
                                int days = s.getSummary().getExamIntervalDays();
                                String latelyExamTime = s.getSummary().getLatelyExamTime();

                                String title = "";
                                if (days < 0) {
                                    title = "(已排考)";
                                } else if (days == 0 && latelyExamTime != null && latelyExamTime.length() > 0) {
                                    title = "(今日考)";
                                } else if (days > 0 && 99999 > days) {
                                    title = "(" + days + "天)";
                                }
                                holder.textViews[7].setText(ExamProgress.getProgress(
                                        s.getSummary().getExamState()).getDesc()
                                        + title);
                            }
                        } else {
                            holder.textViews[7].setText(ExamProgress.getProgress(
                                    s.getSummary().getExamState()).getDesc());
                        }
                    }
                    if (s.getSummary().getSubject4PreExamPass() != null) {
                        if (s.getSummary().getSubject4PreExamPass().getCode() == 1) {
                            holder.textViews[8].setText("K4预考通过");
                        } else {
                            holder.textViews[8].setText("K4预考未通过");
                        }
                    }
                }

                // Hour values are treated as minutes and shown as h:mm, with the minutes
                // zero-padded to two digits. Example: 125 gives 2:05 and 60 gives 1:00.
                if (s.getSummary().getPeriodTheoryHour() != null) {
                    int time = (int) (s.getSummary().getPeriodTheoryHour() + 0.0);
                    int hour = time / 60;
                    int minute = time % 60;
                    holder.textViews[14].setText("理论：" + hour + ":"
                            + StringUtil.padLeft(minute, 2, 0, false));
                }
                if (s.getSummary().getPeriodActionHour() != null) {
                    int time = (int) (s.getSummary().getPeriodActionHour() + 0.0);
                    int hour = time / 60;
                    int minute = time % 60;
                    holder.textViews[15].setText("实操：" + hour + ":"
                            + StringUtil.padLeft(minute, 2, 0, false));
                }
                if (s.getSummary().getPeriodAnalogHour() != null) {
                    int time = (int) (s.getSummary().getPeriodAnalogHour() + 0.0);
                    int hour = time / 60;
                    int minute = time % 60;
                    holder.textViews[16].setText("模拟：" + hour + ":"
                            + StringUtil.padLeft(minute, 2, 0, false));
                }
                if (s.getSummary().getPeriodAssessHour() != null) {
                    int time = (int) (s.getSummary().getPeriodAssessHour() + 0.0);
                    int hour = time / 60;
                    int minute = time % 60;
                    holder.textViews[17].setText("考核：" + hour + ":"
                            + StringUtil.padLeft(minute, 2, 0, false));
                }

                // 配置中获取是否显示学员应收实收
                String configCharge = ConfigCache.getConfigValue("IsShowStudentChargeRecord", "");

                // User type 3 sees charge lines only when the account's coach kind is 自营. The
                // IsShowStudentChargeRecord config then filters them: false hides them, true keeps
                // them, ZY or GK keep them only for students of that kind, and other values keep
                // them. Other user types see both lines. Paid is receivable minus owed: 3000
                // receivable and 500 owed show 2500.
                if (3 == AppContext.userType) {
                    StaffProfile account = coachApplication.getAccount();
                    if (account != null && StringUtil.isNotEmpty(account.getCoachKind()) && "自营".equals(account.getCoachKind().getDesc())) {
                        if (StringUtil.isNotEmpty(s.getSummary().getReceivableMoney() + "")) {
                            holder.textViews[18].setText("应收：" + s.getSummary().getReceivableMoney());
                        }
                        if (StringUtil.isNotEmpty(s.getSummary().getOweFeeMoney() + "")) {
                            if (YesNoType.Y == s.getSummary().getIsOweFee()) {
                                holder.textViews[19].setTextColor(Color.RED);
                            } else {
                                if (s.getSummary().getOweFeeMoney() > 0) {
                                    holder.textViews[19].setTextColor(Color.RED);
                                } else {
                                    holder.textViews[19].setTextColor(Color.BLACK);
                                }
                            }
                            holder.textViews[19].setText("实收：" + (s.getSummary().getReceivableMoney() - s.getSummary().getOweFeeMoney()));
                        }
                    }
                    // This filter runs after the lines are written and blanks them. Since the
                    // texts start empty for each bind, a blanked line also lets the charge block
                    // collapse further down.
                    if ("false".equals(configCharge)) {//false的情况下不显示学员实收
                        holder.textViews[18].setText("");
                        holder.textViews[19].setText("");
                    } else if (!"true".equals(configCharge)) {
                        if ("ZY".equals(configCharge)) {
                            if (!"ZY".equals(s.getKind().getName())) {
                                holder.textViews[18].setText("");
                                holder.textViews[19].setText("");
                            }
                        } else if ("GK".equals(configCharge)) {
                            if (!"GK".equals(s.getKind().getName())) {
                                holder.textViews[18].setText("");
                                holder.textViews[19].setText("");
                            }
                        }
                    }
                } else {
                    // For other user types, the paid line is red when the student owes a fee and
                    // orange otherwise.
                    if (StringUtil.isNotEmpty(s.getSummary().getReceivableMoney() + "")) {
                        holder.textViews[18].setText("应收：" + s.getSummary().getReceivableMoney());
                    }
                    if (StringUtil.isNotEmpty(s.getSummary().getOweFeeMoney() + "")) {
                        if (YesNoType.Y == s.getSummary().getIsOweFee()) {
                            holder.textViews[19].setTextColor(Color.RED);
                        } else {
                            holder.textViews[19].setTextColor(Color.parseColor("#FF8C00"));
                        }
                        holder.textViews[19].setText("实收："
                                + (s.getSummary().getReceivableMoney() - s
                                .getSummary().getOweFeeMoney()));
                    }
                }
                setIsSchool(StudentListActivity.this, 1 == AppContext.userType || 4 == AppContext.userType);
                // 按配置显示学员备注

                String configRemarks = ConfigCache.getConfigValue("showStudentRemark", "false");


                // Remarks always show for user types 1 and 4. For type 3 they follow
                // showStudentRemark: false hides them, true shows them, ZY or GK show them only
                // for students of that kind, and any other value hides them. Other user types
                // never see them. A missing config reads as false.
                boolean isShowRemark = (1 == AppContext.userType ||
                        (3 == AppContext.userType ?
                                ("false".equals(configRemarks) ? false :
                                        ("true".equals(configRemarks) ? true :
                                                (("ZY".equals(configRemarks) && "ZY".equals(s.getKind().getName())) ? true : ("GK".equals(configRemarks) && "GK".equals(s.getKind().getName())))
                                )) : 4 == AppContext.userType));

                if (isShowRemark) {
                    String remarks;
                    if (StringUtil.isNotEmpty(s.getRemark())) {
                        remarks = "备注：" + s.getRemark();
                    } else {
                        remarks = "备注：";
                    }
                    holder.textViews[20].setTextColor(Color.GRAY);
                    holder.textViews[20].setText(remarks);
                }

                // Each block collapses when both of its texts are empty. This relies on the reset
                // at the top of getView, which clears texts left from a recycled row.
                if (StringUtil.isEmpty(holder.textViews[18].getText().toString())
                        && StringUtil.isEmpty(holder.textViews[19].getText()
                        .toString())) {
                    holder.chargeLayout.setVisibility(View.GONE);
                } else {
                    holder.chargeLayout.setVisibility(View.VISIBLE);
                }
                if (StringUtil.isEmpty(holder.textViews[20].getText().toString())
                        && StringUtil.isEmpty(holder.textViews[21].getText()
                        .toString())) {
                    holder.remarksLayout.setVisibility(View.GONE);
                } else {
                    holder.remarksLayout.setVisibility(View.VISIBLE);
                }
                // Text index 21 is hidden on every bound row.
                for (int i = 21; i < holder.textViews.length; i++) {
                    holder.textViews[i].setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * Writes the stage label plus a bracketed status into text 6 and colours characters 3 to
         * 8. With a three-character label such as 阶段一, that range is exactly the five-character
         * bracket part. Statuses are tested in the order stamped, reached, signed, reported.
         * Otherwise the label shows not-reached, or characters 2 to 4 of the raw status when it
         * contains no known substring.
         */
        public final void setStatusText(String status, String unused, String stageLabel) {
            if (status.contains(getYiQZ(StudentListActivity.this))) {
                String tips = stageLabel + "(已签章)";
                SpannableStringBuilder ssb = new SpannableStringBuilder(tips);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        Color.parseColor("#12CF70"));
                ssb.setSpan(colorSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textViews[6].setText(ssb);
            } else if (status.contains(getYiDB(StudentListActivity.this))) {
                String tips = stageLabel + "(已达标)";
                SpannableStringBuilder ssb = new SpannableStringBuilder(tips);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                ssb.setSpan(redSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textViews[6].setText(ssb);
            } else if (status.contains(getSigned(StudentListActivity.this))) {
                String tips = stageLabel + "(已签字)";
                SpannableStringBuilder ssb = new SpannableStringBuilder(tips);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF8C00"));
                ssb.setSpan(redSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textViews[6].setText(ssb);
            } else if (status.contains(getYiSB(StudentListActivity.this))) {
                String tips = stageLabel + "(已上报)";
                SpannableStringBuilder ssb = new SpannableStringBuilder(tips);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                        Color.BLUE);
                ssb.setSpan(blueSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textViews[6].setText(ssb);
            } else {
                String notReached;
                if (status.contains(getWeiDB(StudentListActivity.this))) {
                    notReached = stageLabel + "(未达标)";
                } else {
                    notReached = stageLabel + "(" + status.substring(2, 5) + ")";
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder(
                        notReached);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                        Color.parseColor("#898888"));
                // The same span range fits here because every bracket part built above has five
                // characters.
                ssb.setSpan(blueSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textViews[6].setText(ssb);
            }
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestId,
                                             Map<String, String> map, RequestException apie) {
        // Failures show the server message when there is one, otherwise a generic text. A failed
        // page request clears the loading flags, and any failure stops the indicators.
        if (requestId == 17) {
            isOnLoad = false;
            isOnRefresh = false;
        }
        onLoad();
        ToastUtils.show(getActivity(), apie != null && StringUtil.isNotEmpty(apie.getMessage()) ? apie.getMessage() : "操作失败");
    }

    /**
     * The static accessors below give other classes read and write access to private state through
     * a fragment instance. They do no checks and start no work themselves, except the call
     * forwarders further down.
     */
    public static boolean isDropout(StudentListActivity a) {
        return a.isdropout;
    }

    public static String getSigned(StudentListActivity a) {
        return a.signed;
    }

    /**
     * The empty-view getters return null in pager mode, where list mode is never bound.
     */
    public static TextView getEmptyText(StudentListActivity a) {
        return a.emptyText;
    }

    public static LinearLayout getEmptyView(StudentListActivity a) {
        return a.emptyView;
    }

    public static ImageView getEmptyViewNone(StudentListActivity a) {
        return a.emptyViewNone;
    }

    public static ProgressBar getProgress(StudentListActivity a) {
        return a.progress;
    }

    public static TextView getTotalCounts(StudentListActivity a) {
        return a.totalCounts;
    }

    public static TextView getTotalCountsTv01(StudentListActivity a) {
        return a.totalCountsTv01;
    }

    /**
     * The pager, underline and tab getters return null in the search modes, where the pager layout
     * is never built.
     */
    public static ViewPager getPager(StudentListActivity a) {
        return a.mPager;
    }

    public static ImageView getIvBottomLine(StudentListActivity a) {
        return a.ivBottomLine;
    }

    public static TextView getTab01(StudentListActivity a) {
        return a.tab01;
    }

    public static TextView getTab02(StudentListActivity a) {
        return a.tab02;
    }

    public static TextView getTab03(StudentListActivity a) {
        return a.tab03;
    }

    public static TextView getTab04(StudentListActivity a) {
        return a.tab04;
    }

    public static TextView getTab05(StudentListActivity a) {
        return a.tab05;
    }

    public static TextView getTab06(StudentListActivity a) {
        return a.tab06;
    }

    public static TextView getTotalCountsTv02(StudentListActivity a) {
        return a.totalCountsTv02;
    }

    public static TextView getTotalCountsTv03(StudentListActivity a) {
        return a.totalCountsTv03;
    }

    public static TextView getTotalCountsTv04(StudentListActivity a) {
        return a.totalCountsTv04;
    }

    public static TextView getTotalCountsTv05(StudentListActivity a) {
        return a.totalCountsTv05;
    }

    public static TextView getTotalCountsTv06(StudentListActivity a) {
        return a.totalCountsTv06;
    }

    /**
     * These return the status substrings that setStatusText matches against.
     */
    public static String getYiDB(StudentListActivity a) {
        return a.yiDB;
    }

    public static String getWeiDB(StudentListActivity a) {
        return a.weiDB;
    }

    public static String getYiQZ(StudentListActivity a) {
        return a.yiQZ;
    }

    public static String getYiSB(StudentListActivity a) {
        return a.yiSB;
    }

    public static boolean isNetWork(StudentListActivity a) {
        return a.isNetWork;
    }

    public static boolean isOnRefresh(StudentListActivity a) {
        return a.isOnRefresh;
    }

    public static MyFragmentPagerAdapter getAdapter(StudentListActivity a) {
        return a.adapter;
    }

    public static StudentAdapter getAdapter02(StudentListActivity a) {
        return a.adapter02;
    }

    public static StudentListFragment getFragment2(StudentListActivity a) {
        return a.fragment2;
    }

    public static StudentListFragment getFragment3(StudentListActivity a) {
        return a.fragment3;
    }

    public static StudentListFragment getFragment4(StudentListActivity a) {
        return a.fragment4;
    }

    public static StudentListFragment getFragment5(StudentListActivity a) {
        return a.fragment5;
    }

    public static StudentListFragment getFragment6(StudentListActivity a) {
        return a.fragment6;
    }

    /**
     * Clearing one of these flags makes the next selection of that tab call load() on its fragment
     * again.
     */
    public static void setIsInitSubjectOne(StudentListActivity a, boolean b) {
        a.isInitSubjectOne = b;
    }

    public static void setIsInitSubjectTwo(StudentListActivity a, boolean b) {
        a.isInitSubjectTwo = b;
    }

    public static void setIsInitSubjectThree(StudentListActivity a,
                                             boolean b) {
        a.isInitSubjectThree = b;
    }

    public static void setIsInitSubjectFour(StudentListActivity a, boolean b) {
        a.isInitSubjectFour = b;
    }

    public static void setIsInitGraduation(StudentListActivity a, boolean b) {
        a.isInitGraduation = b;
    }

    public static boolean isInitSubjectOne(StudentListActivity a) {
        return a.isInitSubjectOne;
    }

    public static boolean isInitSubjectTwo(StudentListActivity a) {
        return a.isInitSubjectTwo;
    }

    public static boolean isInitSubjectThree(StudentListActivity a) {
        return a.isInitSubjectThree;
    }

    public static boolean isInitSubjectFour(StudentListActivity a) {
        return a.isInitSubjectFour;
    }

    public static boolean isInitGraduation(StudentListActivity a) {
        return a.isInitGraduation;
    }

    public static boolean isGraduation(StudentListActivity a) {
        return a.isGraduation;
    }

    public static CoachApplication getCoachApplication(StudentListActivity a) {
        return a.coachApplication;
    }

    /**
     * Returns the live list that the adapter and the contact copy read, not a copy, so changes
     * through it affect both.
     */
    public static List getSList(StudentListActivity a) {
        return a.sList;
    }

    public static Map getBookMarkMap(StudentListActivity a) {
        return a.bookMarkMap;
    }

    /**
     * isOnLoad and isOnRefresh gate onLoadMore and onRefresh. Setting them false while a request
     * is pending allows a second, overlapping request.
     */
    public static void setIsOnLoad(StudentListActivity a, boolean b) {
        a.isOnLoad = b;
    }

    public static void setIsOnRefresh(StudentListActivity a, boolean b) {
        a.isOnRefresh = b;
    }

    public static int getPositionOne(StudentListActivity a) {
        return a.positionOne;
    }

    public static int getPositionTwo(StudentListActivity a) {
        return a.positionTwo;
    }

    public static int getPositionThree(StudentListActivity a) {
        return a.positionThree;
    }

    public static int getPositionFour(StudentListActivity a) {
        return a.positionFour;
    }

    public static int getPositionFive(StudentListActivity a) {
        return a.positionFive;
    }

    public static int getCurrIndex(StudentListActivity a) {
        return a.currIndex;
    }

    /**
     * Changes where the next underline slide starts, not where the line is drawn now.
     */
    public static void setCurrIndex(StudentListActivity a, int b) {
        a.currIndex = b;
    }

    public static EditText getMySearchEdit(StudentListActivity a) {
        return a.mySearchEdit;
    }

    public static XaListView getListView(StudentListActivity a) {
        return a.listView;
    }

    public static int getOffset(StudentListActivity a) {
        return a.offset;
    }

    /**
     * These setters change criteria or switch fields that the next advancedSearch reads. They do
     * not start a search.
     */
    public static void setIdNumber(StudentListActivity a, String b) {
        a.idNumber = b;
    }

    public static SharedPreferences getVoicePreferences(StudentListActivity a) {
        return a.isVoice;
    }

    public static void setRightGraduation(StudentListActivity a, boolean b) {
        a.rightGraduation = b;
    }

    public static void setIsExpired(StudentListActivity a, boolean b) {
        a.isExpired = b;
    }

    public static void setStudentPhone(StudentListActivity a, String b) {
        a.studentPhone = b;
    }

    public static void setStudentName(StudentListActivity a, String b) {
        a.studentName = b;
    }

    public static void setIsSchool(StudentListActivity a, boolean b) {
        a.isSchool = b;
    }

    public static void setIsStudentSearch(StudentListActivity a, boolean b) {
        a.isStudentSearch = b;
    }

    public static void setIsAdvancedSearch(StudentListActivity a, boolean b) {
        a.isAdvancedSearch = b;
    }

    public static String getSearchText(StudentListActivity a) {
        return a.text;
    }

    public static void setSearchText(StudentListActivity a, String b) {
        a.text = b;
    }

    /**
     * Compared against sList.size() to decide whether more pages remain. A larger value makes
     * load-more and the contact sync request further pages.
     */
    public static int getDataSize(StudentListActivity a) {
        return a.dataSize;
    }

    public static void setDataSize(StudentListActivity a, int b) {
        a.dataSize = b;
    }

    public static String getTag(StudentListActivity a) {
        return a.TAG;
    }

    /**
     * Message 0 on this handler ends a contact sync: it clears the flag, closes any loading dialog
     * and shows the done message.
     */
    public static Handler getToastHandler(StudentListActivity activity) {
        return activity.toastHandler;
    }


    public static LinearLayout getNetworkSet(StudentListActivity a) {
        return a.networkSet;
    }

    public static Pattern getNumberPattern(StudentListActivity a) {
        return a.numberPattern;
    }

    public static boolean isEnableSubjectCoachSeparate(StudentListActivity activity) {
        return activity.enableSubjectCoachSeparate;
    }

    public static boolean isSynchronization(StudentListActivity activity) {
        return activity.isSynchronization;
    }

    /**
     * While the flag is true, each applied page reply chains the next page and ends by starting
     * the contact copy.
     */
    public static void setIsSynchronization(StudentListActivity activity, boolean isSynchronization) {
        activity.isSynchronization = isSynchronization;
    }

    public static LoadingDialogFragment getLoadingDialog(StudentListActivity activity) {
        return activity.mLoadingDialog;
    }

    /**
     * Forwarders to private steps of the contact sync and bookmark flow, for callers outside this
     * class.
     */
    public static void callCheckSynchronizedPermission(StudentListActivity activity) {
        activity.checkSynchronizedPermission();
    }

    public static void callLoadBookMark(StudentListActivity activity, List list) {
        activity.loadBookMark(list);
    }

    public static void callOnLoad(StudentListActivity activity) {
        activity.onLoad();
    }

    public static void callSynchronizedContacts(StudentListActivity activity) {
        activity.synchronizedContacts();
    }

    private void checkSynchronizedPermission() {
        // On API 23 and later, the contact permissions are requested at runtime through
        // AndPermission, with a custom explanation dialog. Earlier versions grant them at install,
        // so the copy starts directly. A grant starts synchronizedContacts; a denial only shows a
        // toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(getActivity())
                    .runtime()
                    .permission(permissionContactsArray)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                            // The explanation uses the float_window_apply layout. Its confirm view
                            // resumes the permission request and its cancel view aborts it, and
                            // each also dismisses the dialog. The window is sized after show(), to
                            // 85% of the screen width with wrapped height; for example, 1080 px
                            // gives 918 px.
                            final Dialog selfDialog = new AlertDialog.Builder(context).create();
                            LayoutInflater layoutInflater = LayoutInflater.from(context);
                            View v = layoutInflater.inflate(R.layout.float_window_apply, null);
                            TextView sure = (TextView) v.findViewById(R.id.float_window_sure);
                            TextView cancel = (TextView) v.findViewById(R.id.float_window_cancel);
                            TextView textContent = (TextView) v.findViewById(R.id.float_window_text);
                            textContent.setText("应用将申请以下权限用于将学员的联系方式导入到手机通讯录中。\n[读取通讯录权限]、[写入通讯录权限]");
                            sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    executor.execute();
                                    selfDialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    executor.cancel();
                                    selfDialog.dismiss();
                                }
                            });
                            WindowManager wm = getActivity().getWindowManager();
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(outMetrics);
                            int width = outMetrics.widthPixels;
                            selfDialog.show();
                            selfDialog.setCanceledOnTouchOutside(false);
                            Window dialogWindow = selfDialog.getWindow();
                            WindowManager.LayoutParams lp = selfDialog.getWindow().getAttributes();
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.width = (int) (width * 0.85);
                            dialogWindow.setAttributes(lp);
                            dialogWindow.setContentView(v);
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // Called once the permissions are granted. If pages are still missing,
                            // synchronizedContacts fetches them first.
                            synchronizedContacts();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Toast.makeText(getActivity(), "开启导入通讯录需要获取通讯录权限!", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .start();
        } else {
            // Below API 23 there is no runtime prompt, so the copy proceeds at once.
            synchronizedContacts();
        }

    }

    private void showLoadingDialog() {
        // Shows a progress dialog that the user cannot cancel and keeps it in mLoadingDialog, so
        // that toastHandler can dismiss it when the sync ends.
        mLoadingDialog = LoadingDialogFragment.newInstance("正在同步...");
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show(getActivity().getSupportFragmentManager(), "LoadingDialogFragment");
    }

    private void synchronizedContacts() {
        // Sets isSynchronization before checking the pages, so the reply handler keeps chaining
        // pages and later calls back through checkSynchronizedPermission. Only when every row is
        // held does it copy each student in sList to the phone's contacts on baseThread.
        isSynchronization = true;
        if (dataSize > sList.size()) {
            advancedSearch(sList.size() + 1);
            return;
        }
        MessageUtils.showMessage(getActivity(), "正在同步...");
        baseThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, which outlives this fragment, so the copy does not
                // hold the fragment's activity.
                DrivingDatabase drivingDatabase = DrivingDatabase.getInstance(CoachApplication.getAppContext());
                for (Student student : sList) {
                    drivingDatabase.syncContactToPhone(CoachApplication.getAppContext(), student, null);
                }
                // Reports completion through toastHandler, so the flag, the dialog and the message
                // are handled on the handler's thread rather than the worker.
                toastHandler.sendEmptyMessage(0);
            }
        });
    }

}
