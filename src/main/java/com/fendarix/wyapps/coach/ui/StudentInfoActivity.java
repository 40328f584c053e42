/*
 * Shows one student's details as a swipeable pager of fragments with a matching row of tab
 * buttons, plus a popup menu of actions on that student. onCreate finds the views and reads the
 * fee audit setting, which decides whether a fee page is part of the pager. It then wires each tab
 * button to a page index and gets the student. If the application's current student is complete,
 * the pager is built at once; otherwise the student is fetched by id and the pager is built in the
 * callback. Every page except the first loads its data lazily the first time it is selected,
 * tracked by one flag per page. Replies to loading, state changes and password resets all arrive
 * through onCallbackFromThread, told apart by method id.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.BaseFragmentActivity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.UserType;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.ConfigCache;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 学员详细信息界面
 */
public class StudentInfoActivity extends com.dravofen.android.base.BaseFragmentActivity implements ThreadCallback {
    private MyFragmentPagerAdapter adapter;
    /**
     * Shown only while the training summary page is selected; the page listener hides it on every
     * other page.
     */
    public TextView allocationRecord;
    /**
     * Starts as the intent's bookMark extra in initView and is replaced by the bookmark screen's
     * reply in onActivityResult. It reaches the base info fragment both when that fragment is
     * created and later through showBookMark.
     */
    private String bookMark;
    /**
     * Source of the current student in onCreate and of the logged-in account's coach kind for the
     * fee setting; it is set before either is read.
     */
    private CoachApplication coachApplication;
    private LinearLayout examBtn;
    private LinearLayout feeLayout;
    /**
     * True when the fee audit page is part of the pager. It shifts every later page index by one:
     * with it the training record page is index 2, without it index 1. onCreate sets it before the
     * tab listeners and initView read it, and the page listener checks it through isFlagShow.
     */
    private boolean flagShow;
    /**
     * Visible only on the pre-exam history page; tapping it opens showScore with that page
     * fragment's subject one and subject four scores.
     */
    private TextView forecast;
    /**
     * Pages in tab order, built by initView: six entries when flagShow is true, five when it is
     * false.
     */
    private ArrayList<Fragment> fragmentsList;
    /**
     * 当前显示的Fragment
     */
    private BaseFragment mCurrentFragment;
    /**
     * 当前的tab位置
     */
    private int mCurrentTabPos;
    /**
     * 教练的费用核销权限
     */
    private String mShowStudentFeeAudit;
    private ImageView mFeeImg;
    private TextView mFeeText;
    private ViewPager mPager;
    private ImageView mPersonalImg;
    private TextView mPersonalText;
    /**
     * 学员的预考信息
     */
    private StudentExamHistoryFragment mStudentExamHistoryFragment;
    /**
     * 学员的考试记录
     */
    private StudentExamInfoFragment mStudentExamInfoFragment;
    private StudentFeeAuditFragment mStudentFeeAuditFragment;
    private StudentTrainInfoFragment mStudentTrainInfoFragment;
    private StudentTrainSummaryFragment mStudentTrainSummaryFragment;
    private ImageView mSummaryImg;
    private TextView mSummaryText;
    private ImageView mTestErrorImg;
    private TextView mTestErrorText;
    private ImageView mTestRecordImg;
    private TextView mTestRecordText;
    private ImageView mTrainImg;
    private TextView mTrainText;
    /**
     * Reassigned each time showpopup inflates a new menu, so it always refers to the row in the
     * latest menu.
     */
    private LinearLayout messageBtn;
    private LinearLayout missBtn;
    /**
     * Menu button, visible only on the personal info page; a click reads the student's current
     * exam state and passes it to showpopup.
     */
    private ImageView more;
    private LinearLayout personalBtn;
    private ProgressBar progressBar;
    /**
     * The student's id, copied in initView and handed to the page fragments and to the password
     * reset request. It stays null until initView runs.
     */
    private String sId;
    private String studentName;
    private LinearLayout summaryBtn;
    private TextView topText;
    private LinearLayout trainBtn;
    /**
     * Hidden for managers when the views are first set up; after that the page listener shows it
     * on the training record and training summary pages and hides it on the others.
     */
    public Button trainRefresh;
    /**
     * 学员基础信息
     */
    private StudentBaseInfoFragment mStudentBaseInfoFragment;
    /**
     * 学员界面的学员详细信息
     */
    private Student student = null;
    /**
     * 各子页面是否已经获取过数据
     */
    private boolean mStudentTrainInfoFragmentHasGetData = false;
    private boolean mStudentTrainSummaryFragmentHasGetData = false;
    private boolean mStudentExamInfoFragmentHasGetData = false;
    private boolean mStudentExamHistoryFragmentHasGetData = false;
    private boolean mStudentFeeAuditFragmentHasGetData = false;

    /**
     * Log tag for the errors caught in the network callbacks and for the missing-student error.
     */
    private static final String TAG = StudentInfoActivity.class.getSimpleName();

    /**
     * Pass mark used by showScore: a score below it is drawn red, and one at or above it green.
     */
    private int score90 = 90;
    /**
     * Config key read in showpopup. The state change entry appears only when this flag is true,
     * and the flag defaults to false.
     */
    private String enableChangeStudentState = "enableChangeStudentState";



    /**
     * Sets the exam state and the study progress that a state label stands for; the batch status
     * screen sets its ticked students' states with it too.
     */
    static void setStudentState(Student student, String state) {
        // Each label maps to one exam type code and one study progress code. The first attempt and
        // the retake of a subject share the progress code: both subject three labels set
        // StudyProgress.K3 and differ only in exam type. A label that matches none of the branches
        // leaves the student unchanged, so the strings passed in must match these exactly.
        if("未考".equals(state)){
            // These setters change the in-memory student before the server answers. If the
            // request fails, the edited values remain on the student passed in.
            student.getSummary().setExamState(ExamType.WK.getCode());
            student.getSummary().setState(StudyProgress.ZLSL.getCode());
        }else if("科一初考".equals(state)){
            student.getSummary().setExamState(ExamType.K1ZK.getCode());
            student.getSummary().setState(StudyProgress.K1.getCode());
        }else if("科一补考".equals(state)){
            student.getSummary().setExamState(ExamType.K1BK.getCode());
            student.getSummary().setState(StudyProgress.K1.getCode());
        }else if("科二初考".equals(state)){
            student.getSummary().setExamState(ExamType.K2ZK.getCode());
            student.getSummary().setState(StudyProgress.K2.getCode());
        }else if("科二补考".equals(state)){
            student.getSummary().setExamState(ExamType.K2BK.getCode());
            student.getSummary().setState(StudyProgress.K2.getCode());
        }else if("科三初考".equals(state)){
            student.getSummary().setExamState(ExamType.K3ZK.getCode());
            student.getSummary().setState(StudyProgress.K3.getCode());
        }else if("科三补考".equals(state)){
            student.getSummary().setExamState(ExamType.K3BK.getCode());
            student.getSummary().setState(StudyProgress.K3.getCode());
        }else if("科四初考".equals(state)){
            student.getSummary().setExamState(ExamType.K4ZK.getCode());
            student.getSummary().setState(StudyProgress.K4.getCode());
        }else if("科四补考".equals(state)){
            student.getSummary().setExamState(ExamType.K4BK.getCode());
            student.getSummary().setState(StudyProgress.K4.getCode());
        }else if("毕业".equals(state)){
            student.getSummary().setExamState(ExamType.BY.getCode());
            student.getSummary().setState(StudyProgress.BY.getCode());
        }else if("退学".equals(state)){
            student.getSummary().setExamState(ExamType.TX.getCode());
            student.getSummary().setState(StudyProgress.TX.getCode());
        }
    }

    /**
     * Asks for confirmation before any change. Only the positive button edits the student and
     * sends the request. The negative button only closes the dialog, so the student stays
     * untouched. The label in the message is the same string later matched by setStudentState.
     */
    private void choiceState(String state) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改学员状态");
        builder.setMessage("该学员状态将被设置为"+state);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setStudentState(student, state);
                // Method id 6 routes the server reply to the first case of onCallbackFromThread,
                // which closes this screen with result code 1 when the reply starts with OK.
                ApiRequest.executeWithOptionAndParams(StudentInfoActivity.this, StudentInfoActivity.this, 6,false,student);
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();


    }

    /**
     * 调整窗口背景透明度
     */
    private void darkenBackground(Float bgcolor) {
        // Dims the whole activity window by lowering its alpha. Each popup in this class calls it
        // with 0.8 when shown and with 1 from its dismiss listener, so the two calls stay paired
        // for every popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Looks up the tab buttons, their icons and labels, and the header controls, then clears the
     * tab backgrounds to fully transparent. It must run before the fee setting in onCreate, which
     * hides feeLayout, and before initView and the page listener touch these views.
     */
    private void initTextView() {
        personalBtn = (LinearLayout)findViewById(R.id.student_info_btnModule01);
        feeLayout = (LinearLayout)findViewById(R.id.student_info_fee_module);
        trainBtn = (LinearLayout)findViewById(R.id.student_info_btnModule02);
        summaryBtn = (LinearLayout)findViewById(R.id.student_info_btnModule03);
        examBtn = (LinearLayout)findViewById(R.id.student_info_btnModule04);
        missBtn = (LinearLayout)findViewById(R.id.student_info_btnModule05);
        mPersonalImg = (ImageView)findViewById(R.id.student_info_img_personal);
        mFeeImg = (ImageView)findViewById(R.id.student_info_img_fee);
        mTrainImg = (ImageView)findViewById(R.id.student_info_img_train);
        mSummaryImg = (ImageView)findViewById(R.id.student_info_img_pxhz);
        mTestRecordImg = (ImageView)findViewById(R.id.student_info_img_testrecord);
        mTestErrorImg = (ImageView)findViewById(R.id.student_info_img_testerror);
        mPersonalText = (TextView)findViewById(R.id.student_info_text_personal);
        mFeeText = (TextView)findViewById(R.id.student_info_text_fee);
        mTrainText = (TextView)findViewById(R.id.student_info_text_train);
        mSummaryText = (TextView)findViewById(R.id.student_info_text_pxhz);
        mTestRecordText = (TextView)findViewById(R.id.student_info_text_testrecord);
        mTestErrorText = (TextView)findViewById(R.id.student_info_text_testerror);
        allocationRecord = (TextView) findViewById(R.id.student_info_allocation_record);
        forecast = (TextView) findViewById(R.id.forecast);
        personalBtn.setBackgroundColor(Color.parseColor("#00000000"));
        feeLayout.setBackgroundColor(Color.parseColor("#00000000"));
        summaryBtn.setBackgroundColor(Color.parseColor("#00000000"));
        trainBtn.setBackgroundColor(Color.parseColor("#00000000"));
        examBtn.setBackgroundColor(Color.parseColor("#00000000"));
        missBtn.setBackgroundColor(Color.parseColor("#00000000"));
        more = (ImageView)findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than when the listener is set, so the menu sees the
                // state of whatever student the field holds then, including one replaced by the
                // load callback.
                final Integer examState = student.getSummary().getExamState();
                showpopup(v, examState);
            }
        });


        trainRefresh = (Button) findViewById(R.id.student_info_loadNewBtn);
        // Hides the refresh button for managers when the views are first set up.
        if (AppContext.userType == UserType.Manager.getCode()){
            trainRefresh.setVisibility(View.GONE);
        }

        forecast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scores come from the history fragment at click time. The button is only made
                // visible on that fragment's page, and by then initView has created the fragment.
                showScore(v,mStudentExamHistoryFragment.k1Score(),mStudentExamHistoryFragment.k4Score());
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Builds the pager from the loaded student. It is called directly from onCreate or from
        // the load callback, so student must be non-null and flagShow already decided. Each
        // fragment is created only while its field is still null, so a second call reuses the same
        // fragments while building a fresh list and adapter.
        bookMark = getIntent().getStringExtra("bookMark");

        sId = student.getId();
        // The header starts with the personal title; every later page selection rewrites it with
        // that page's title.
        topText.setText(student.getName() + "个人信息");

        if (mStudentBaseInfoFragment == null) {
            mStudentBaseInfoFragment = StudentBaseInfoFragment.newInstance(1, student, bookMark,sId);
        }
        if (mStudentTrainInfoFragment == null) {
            mStudentTrainInfoFragment = StudentTrainInfoFragment.newInstance(sId);
        }
        if (mStudentTrainSummaryFragment == null) {
            mStudentTrainSummaryFragment = StudentTrainSummaryFragment.newInstance(sId,student);
        }
        if (mStudentExamInfoFragment == null) {
            // Passes the description of getApplyAllowDriveCarType, so that value must already be
            // set on the student when the pager is built.
            mStudentExamInfoFragment = StudentExamInfoFragment.newInstance(sId, student.getName(), student.getApplyAllowDriveCarType().getDesc());
        }
        if (mStudentExamHistoryFragment == null){
            mStudentExamHistoryFragment = StudentExamHistoryFragment.newInstance(student.getId());
        }
        if (mStudentFeeAuditFragment == null){
            mStudentFeeAuditFragment = StudentFeeAuditFragment.newInstance(sId);
        }

        mPager = (ViewPager)findViewById(R.id.student_info_vPager);
        mPager.setCurrentItem(0);
        // With six pages, a limit of 5 keeps every page alive on both sides of the current one. No
        // fragment is destroyed while swiping, so data loaded once stays in place and the
        // load-once flags stay correct.
        mPager.setOffscreenPageLimit(5);
        // 得到初始化数据
        fragmentsList = new ArrayList<Fragment>();
        // The list order must match the indexes given to TabClickListener in onCreate and the
        // cases of MyOnPageChangeListener. The fee page sits at index 1 only when flagShow is
        // true; otherwise the training record page takes index 1.
        if (flagShow){
            fragmentsList.add(mStudentBaseInfoFragment);
            fragmentsList.add(mStudentFeeAuditFragment);
            fragmentsList.add(mStudentTrainInfoFragment);
            fragmentsList.add(mStudentTrainSummaryFragment);
            fragmentsList.add(mStudentExamInfoFragment);
            fragmentsList.add(mStudentExamHistoryFragment);
        }else {
            fragmentsList.add(mStudentBaseInfoFragment);
            fragmentsList.add(mStudentTrainInfoFragment);
            fragmentsList.add(mStudentTrainSummaryFragment);
            fragmentsList.add(mStudentExamInfoFragment);
            fragmentsList.add(mStudentExamHistoryFragment);
        }
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        mPager.setAdapter(adapter);
        // Page selections drive the tab styling and the lazy loading. Setting the adapter shows
        // page 0 without firing the listener, and the personal page has no load-once step.
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // 初始化mCurrentTabPos
        mCurrentTabPos = 0;
        mCurrentFragment = mStudentBaseInfoFragment;
        // 初始化界面完成
        progressBar.setVisibility(View.GONE);
    }

    /**
     * StudentExamHistoryFragment是否已获取数据
     */
    public boolean isStudentExamHistoryFragmentHasGetData(StudentInfoActivity studentInfoActivity) {
        return mStudentExamHistoryFragmentHasGetData;
    }

    /***
     * 设置StudentExamHistoryFragment是否已获取数据
     *
     * @param hasGetData
     */
    public void setStudentExamHistoryFragmentHasGetData(StudentInfoActivity studentInfoActivity, boolean hasGetData) {
        // The page listener sets this to true right after calling beginGetData, so later visits to
        // the page skip the reload.
        mStudentExamHistoryFragmentHasGetData = hasGetData;
    }

    /**
     * 得到StudentExamInfoFragment对象
     */
    public StudentExamInfoFragment getStudentExamInfoFragment(StudentInfoActivity studentInfoActivity) {
        return mStudentExamInfoFragment;
    }

    /**
     * StudentExamInfoFragment是否已获取数据
     */
    public boolean isStudentExamInfoFragmentHasGetData(StudentInfoActivity studentInfoActivity) {
        return mStudentExamInfoFragmentHasGetData;
    }

    /**
     * 设置StudentExamInfoFragment是否已获取数据
     */
    public void setStudentExamInfoFragmentHasGetData(StudentInfoActivity studentInfoActivity, boolean hasGetData) {
        mStudentExamInfoFragmentHasGetData = hasGetData;
    }

    /**
     * 得到费用核销对象
     */
    public StudentFeeAuditFragment getStudentFeeAuditFragment(StudentInfoActivity studentInfoActivity) {
        return mStudentFeeAuditFragment;
    }

    /**
     * 费用核销是否已获取数据
     */
    public boolean isStudentFeeAuditFragmentHasGetData(StudentInfoActivity studentInfoActivity) {
        return mStudentFeeAuditFragmentHasGetData;
    }

    /**
     * 设置费用核销是否已获取数据
     */
    public void setStudentFeeAuditFragmentHasGetData(StudentInfoActivity studentInfoActivity, boolean hasGetData) {
        // Only ever set when flagShow is true, because only then can the fee page be selected.
        mStudentFeeAuditFragmentHasGetData = hasGetData;
    }

    /**
     * 得到StudentTrainInfoFragment对象
     */
    public StudentTrainInfoFragment getStudentTrainInfoFragment(StudentInfoActivity studentInfoActivity) {
        return mStudentTrainInfoFragment;
    }

    /**
     * StudentTrainInfoFragment是否已获取数据
     */
    public boolean isStudentTrainInfoFragmentHasGetData(StudentInfoActivity studentInfoActivity) {
        return mStudentTrainInfoFragmentHasGetData;
    }

    /**
     * 设置StudentTrainInfoFragment是否已获取数据
     */
    public void setStudentTrainInfoFragmentHasGetData(StudentInfoActivity studentInfoActivity, boolean hasGetData) {
        mStudentTrainInfoFragmentHasGetData = hasGetData;
    }

    /**
     * 得到StudentTrainSummaryFragment对象
     */
    public StudentTrainSummaryFragment getStudentTrainSummaryFragment(StudentInfoActivity studentInfoActivity) {
        return mStudentTrainSummaryFragment;
    }

    /**
     * StudentTrainSummaryFragment是否已获取数据
     */
    public boolean isStudentTrainSummaryFragmentHasGetData(StudentInfoActivity studentInfoActivity) {
        return mStudentTrainSummaryFragmentHasGetData;
    }

    /**
     * 设置StudentTrainSummaryFragment是否已获取数据
     */
    public void setStudentTrainSummaryFragmentHasGetData(StudentInfoActivity studentInfoActivity, boolean hasGetData) {
        mStudentTrainSummaryFragmentHasGetData = hasGetData;
    }

    /**
     * 书签页返回后更新书签并回传结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7 is both the request code used by the bookmark entry in showpopup and the result code
        // expected back. Any other pair, including a cancelled return, is ignored and the bookmark
        // stays as it was.
        if (requestCode == 7 && resultCode == 7) {
            bookMark = data.getStringExtra("bookMark");
            mStudentBaseInfoFragment.showBookMark(bookMark);
            Intent i = new Intent();
            System.out.println("studentId=" + student.getId());
            i.putExtra("studentId", student.getId());
            i.putExtra("bookMark", bookMark);
            // Result 6 carries the student id and the new bookmark back to whoever opened this
            // screen. It is only delivered when this activity finishes later, for example through
            // studentInfoBackBtn.
            this.setResult(6, i);
        }

    }

    /**
     * Lets the page listener choose the index mapping that matches the list built in initView.
     */
    public boolean isFlagShow() {
        return flagShow;
    }

    /**
     * 处理请求回调
     */
    @Override
    public void onCallbackFromThread(int methodId, Map<String, String> requestParams, PageResult data) {
        // Each case reads the first item of the result. A missing item, or an item of the wrong
        // type, throws inside the try and is only logged, with no toast shown.
        switch (methodId) {
            case 6: {
                try {
                    String reply = (String)data.getItems().get(0);
                    // The length check guards substring. A reply such as OK, saved counts as
                    // success, while a one-letter reply or one starting with ERR shows the failure
                    // toast.
                    if (reply.length() >= 2 && "OK".equals(reply.substring(0, 2))) {
                        Toast.makeText(StudentInfoActivity.this,
                                "修改成功", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(StudentInfoActivity.this, StudentActivity.class);
                        // On success the screen closes with result code 1. The intent only carries
                        // that code back to the caller.
                        setResult(1, i);
                        finish();
                    }else {
                        Toast.makeText(StudentInfoActivity.this, "修改失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                break;
            }

            case 17: {
                try {
                    // An empty result means no student matched the id under the query's filters. A
                    // placeholder student with id null is kept and initView is not run, so the
                    // pager stays unbuilt and tab clicks do nothing.
                    if (data.getItems().isEmpty()) {
                        student = new Student();
                        student.setId("null");
                        Logger.error(TAG, RequestException.run(new NullPointerException("进入学员详细界面时发生错误，没有得到Student对象")));
                    } else {
                        // initView runs here rather than in onCreate because the pager needs the
                        // fetched student.
                        student = (Student)data.getItems().get(0);

                        // 初始化视图
                        initView();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                break;
            }
            case 4097: {
                try {
                    String reply = (String)data.getItems().get(0);
                    // Unlike case 6, success shows the server's own reply text instead of a fixed
                    // message.
                    if (reply.length() >= 2 && "OK".equals(reply.substring(0, 2))) {
                        Toast.makeText(StudentInfoActivity.this, reply, Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(StudentInfoActivity.this, "重置失败", Toast.LENGTH_LONG).show();
                    }

                    // Hides the progress bar shown when the reset was confirmed. It runs after
                    // both success and failure replies, but not when reading the reply throws.
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                break;
            }
        }
    }

    /**
     * 网络请求失败操作
     */
    @Override
    public void onCallbackFromThreadWithFail(int methodId, Map<String, String> requestParams, RequestException exception) {
        // Falls back to a generic failure text when the exception is null or
        // StringUtils.isNotEmpty rejects its message. No method id is checked, so every failed
        // request shows the same kind of toast.
        String message = "操作失败";
        if (exception != null && StringUtils.isNotEmpty(exception.getMessage())) {
            message = exception.getMessage();
        }
        ToastUtils.show(StudentInfoActivity.this, message);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. Views come first, then the fee setting, which hides feeLayout and sets
        // flagShow. Tab listeners are wired from flagShow next. The student comes last, and it may
        // need a network round trip before initView can build the pager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info);
        topText = (TextView)findViewById(R.id.student_info_toptext);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        coachApplication = (CoachApplication) getApplication();

        initTextView();

        // 根据配置"showStudentFeeAudit"判断是否需要显示学员费用核销：
        // true: 管理员、文员、教练都可以看到；false: 都看不到；
        // 其他取值: 教练只有机构属性与该值一致时才可以查看
        mShowStudentFeeAudit = ConfigCache.getConfigValue("showStudentFeeAudit", "false");
        // Example: with GK, a manager or employee gets the fee page, while a coach gets it only if
        // the account's coach kind name is also GK. Any value other than true, GK or ZY hides the
        // page just like false.
        switch (mShowStudentFeeAudit){
            case "true":
                // 除了管理员、文员、教练外，其他看不到
                if(UserType.Manager.getCode() == AppContext.userType || UserType.Employee.getCode() == AppContext.userType || UserType.Coach.getCode() == AppContext.userType){
                    flagShow = true;
                }else {
                    feeLayout.setVisibility(View.GONE);
                    flagShow = false;
                }
                break;
            case "GK":
            case "ZY":
                // 教练只能查看与自己机构有关的核销
                if(UserType.Manager.getCode() == AppContext.userType || UserType.Employee.getCode() == AppContext.userType || UserType.Coach.getCode() == AppContext.userType){
                    if(UserType.Coach.getCode() == AppContext.userType){
                        // Compares the config value with the account's coach kind name. getAccount
                        // and getCoachKind must be non-null for a coach to reach this check.
                        if(mShowStudentFeeAudit.equals(coachApplication.getAccount().getCoachKind().getName())){
                            flagShow = true;

                        }else {
                            feeLayout.setVisibility(View.GONE);
                            flagShow = false;
                        }
                    }else {
                        flagShow = true;
                    }
                }else {
                    feeLayout.setVisibility(View.GONE);
                    flagShow = false;
                }
                break;
            case "false":
                feeLayout.setVisibility(View.GONE);
                flagShow = false;
                break;
            default:
                feeLayout.setVisibility(View.GONE);
                flagShow = false;
        }

        // These indexes must match initView's list. When the fee page is hidden, the training
        // button maps to 1 instead of 2, and each later button shifts down by one.
        if (flagShow){
            personalBtn.setOnClickListener(new TabClickListener(0));
            feeLayout.setOnClickListener(new TabClickListener(1));
            trainBtn.setOnClickListener(new TabClickListener(2));
            summaryBtn.setOnClickListener(new TabClickListener(3));
            examBtn.setOnClickListener(new TabClickListener(4));
            missBtn.setOnClickListener(new TabClickListener(5));
        }else {
            personalBtn.setOnClickListener(new TabClickListener(0));
            trainBtn.setOnClickListener(new TabClickListener(1));
            summaryBtn.setOnClickListener(new TabClickListener(2));
            examBtn.setOnClickListener(new TabClickListener(3));
            missBtn.setOnClickListener(new TabClickListener(4));
        }

        // The id extra is used only when the application's current student is missing or lacks a
        // photo or a contact address; in that case the record is fetched again by id.
        String studentId = getIntent().getStringExtra("studentId");
        student = coachApplication.getCurrentNode();
        if (student == null || student.getPhoto() == null || student.getContactAddress() == null) {
            // With no usable id, a placeholder student with id null is kept, an error is logged,
            // and the pager is not built.
            if (StringUtils.isEmpty2(studentId)) {
                student = new Student();
                student.setId("null");
                Logger.error(TAG, RequestException.run(new NullPointerException("进入学员详细界面时发生错误，没有得到Student对象")));
            } else {
                progressBar.setVisibility(View.VISIBLE);
                Student query = new Student();
                query.setId(studentId);
                // The query asks for a student with this id that is neither expired nor frozen and
                // whose progress lies between the ZLSL and BY codes. startRow 1 with pageSize 1
                // requests a single row.
                query.setIsExpired(StudentExpired.N);
                query.setFreeze(YesNoType.N);
                query.getSummary().setStateFrom(StudyProgress.ZLSL.getCode());
                query.getSummary().setStateTo(StudyProgress.BY.getCode());
                Map<String, String> otherParam = new HashMap<String, String>(16);
                otherParam.put("startRow", "1");
                otherParam.put("pageSize", "1");
                // The request is sent only when a network is available. Its result arrives in case
                // 17 of onCallbackFromThread, which builds the pager; the progress bar shown above
                // stays visible until initView hides it.
                if (DeviceUtils.isNetworkAvailable(this)) {
                    ApiRequest.executeInBackground(this, this, 17, false, query, otherParam);
                }
            }
        } else {
            initView();
        }
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Shows a centred popup with a message and two buttons; the menu's message entry uses it. The
     * send button always texts phone through PhoneUtils. What the close button does depends only
     * on its label: the exact label 发消息 opens the in-app chat, and any other label just closes the
     * popup. Changing the label strings passed by showpopup therefore changes behaviour.
     */
    public void showMessage(View v, String mText,final String phone, String cText, String sText) {
        View view = LayoutInflater.from(this).inflate(R.layout.show_message, null);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Dimming starts before the popup appears and is undone by the dismiss listener set below.
        darkenBackground(0.8f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        TextView messageText = (TextView) view.findViewById(R.id.message_text);
        TextView close = (TextView) view.findViewById(R.id.close);
        TextView send = (TextView) view.findViewById(R.id.sure);
        View be = (ImageView) view.findViewById(R.id.cancle);
        messageText.setText(mText);
        close.setText(cText);
        send.setText(sText);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.sendSms(StudentInfoActivity.this, phone);
                popupWindow.dismiss();
            }
        });
        be.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        final String finalCText = cText;
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("发消息".equals(finalCText)){
                    Intent intent = new Intent(StudentInfoActivity.this, MessageChatRoomActivity.class);
                    // The chat is addressed by the student's system account id, which showpopup
                    // has already checked is non-null before offering this label, and by the app's
                    // current company id.
                    intent.putExtra("receiverId",student.getSummary().getSysAccount());
                    intent.putExtra("receiverName",student.getName());
                    intent.putExtra("companyId", AppContext.companyId);
                    startActivity(intent);
                    popupWindow.dismiss();
                }else {
                    popupWindow.dismiss();
                }
            }
        });
        //设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(v, Gravity.CENTER, 0,0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // A touch outside the popup dismisses it and returns false, so the event is not consumed
        // here; the other popups use the same interceptor.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Shows the subject one and subject four scores from the history fragment in a full-width
     * popup. Colour follows score90: 89 is red because 90 > 89, while 90 is green because 90 > 90
     * is false.
     */
    public void showScore(View v, int sk1Score, int sk4Score) {
        View view = LayoutInflater.from(this).inflate(R.layout.show_score, null);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.8f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        TextView k1Score = (TextView) view.findViewById(R.id.k1_score);
        TextView k4Score = (TextView) view.findViewById(R.id.k4_score);
        View be = (ImageView) view.findViewById(R.id.sure);


        k1Score.setText(String.valueOf(sk1Score));
        k4Score.setText(String.valueOf(sk4Score));

        // The two scores are coloured independently, so one can be red while the other is green.
        if (score90 > sk1Score){
            k1Score.setTextColor(Color.RED);
        }else {
            k1Score.setTextColor(Color.parseColor("#3CB371"));
        }

        if (score90 > sk4Score){
            k4Score.setTextColor(Color.RED);
        }else {
            k4Score.setTextColor(Color.parseColor("#3CB371"));
        }

        be.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(v, Gravity.CENTER, 0,0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * 点击菜单弹窗
     * @param v
     * @param examState
     */
    public void showpopup(View v, final Integer examState) {
        // Builds the action menu under the tapped view. Every entry dismisses the menu, and
        // entries that need the student read the field at click time. The state change entry is
        // wired only when the config flag allows it, and the bookmark entry opens its screen with
        // request code 7 so the reply reaches onActivityResult.
        View view = LayoutInflater.from(this).inflate(R.layout.student_info_dialog, null);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.8f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        messageBtn = (LinearLayout) view.findViewById(R.id.studnet_info_messageBtn);
        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The two-choice popup (chat or SMS) is offered only when both the install flag
                // and the system account are present and the flag is Y. Every other case offers
                // SMS only, because the chat needs the system account id.
                if ( student.getSummary().getAppIsInstall() != null && student.getSummary().getSysAccount() != null){
                    if (YesNoType.Y == student.getSummary().getAppIsInstall()){
                        showMessage(v,"该学员已经安装了51学车助手，请选择发送方式",student.getPhone(),"发消息","发短信");
                    }else {
                        showMessage(v,"该学员未安装51学车助手，是否给该学员发送短信？",student.getPhone(),"取消","确定");
                    }
                }else {
                    showMessage(v,"该学员未安装51学车助手，是否给该学员发送短信？",student.getPhone(),"取消","确定");
                }
            }
        });


        //修改学员状态 开关
        LinearLayout updateState = (LinearLayout) view.findViewById(R.id.update_state);
        TextView updateStateLine = (TextView) view.findViewById(R.id.update_state_line);
        // When the flag is off, both the entry and its divider line are hidden so no stray
        // separator remains.
        if (ConfigCache.getConfigFlag(enableChangeStudentState, false)) {
            updateState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    updateStatu(v,examState);
                }
            });
        } else {
            updateState.setVisibility(View.GONE);
            updateStateLine.setVisibility(View.GONE);
        }

        //书签
        LinearLayout label = (LinearLayout) view.findViewById(R.id.label);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(StudentInfoActivity.this, BookMarkActivity.class);
                intent.putExtra("studentId", student.getId());
                // Without a network the bookmark screen is not opened, but the menu still closes.
                if (DeviceUtils.isNetworkAvailable(StudentInfoActivity.this)) {
                    startActivityForResult(intent, 7);
                }
                popupWindow.dismiss();
            }
        });

        //科目预约
        LinearLayout examOrder = (LinearLayout) view.findViewById(R.id.exam_order);
        examOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // An empty config value falls back to a fixed booking address, so this entry
                // always opens a page.
                String url = ConfigCache.getConfigValue("examReserveUrl", "");
                if ("".equals(url)){
                    url = "http://fj.122.gov.cn/drv/apply/v201705/mainbd/index";
                }
                Intent intent = new Intent(StudentInfoActivity.this, HeadlineNewsActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("isMain", true);
                startActivity(intent);
            }
        });

        //计时系统
        LinearLayout trainHours = (LinearLayout) view.findViewById(R.id.train_hours);
        trainHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Unlike exam booking there is no fallback: an empty address shows a notice
                // instead. When an address exists, the whole student object is passed along with
                // it.
                String url = ConfigCache.getConfigValue("trainHoursUrl", "");
                if ("".equals(url)){
                    MessageUtils.show(StudentInfoActivity.this, "该功能未开启");
                }else {
                    Intent intent = new Intent(StudentInfoActivity.this, HeadlineNewsActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("isMain", true);
                    intent.putExtra("student", student);
                    startActivity(intent);
                }
            }
        });

        //二维码
        LinearLayout erCode = (LinearLayout) view.findViewById(R.id.er_code);
        erCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent it = new Intent(StudentInfoActivity.this,BuildErCodeActivity.class);
                it.putExtra("studentId",student.getId());
                it.putExtra("studentName",student.getName());
                startActivity(it);

            }
        });


        //重置密码
        LinearLayout reset = (LinearLayout) view.findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The reset asks for confirmation first. Only the positive button shows the
                // progress bar and sends request 4097 with the student and a studentId parameter
                // taken from sId; case 4097 of the callback reports the outcome.
                final AlertDialog.Builder builder = new AlertDialog.Builder(StudentInfoActivity.this);
                builder.setTitle("提示").setMessage("是否重置该学员密码？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 发起网络请求
                        progressBar.setVisibility(View.VISIBLE);
                        Map<String, String> params = new HashMap<String, String>(16);
                        params.put("studentId", sId);
                        ApiRequest.executeInBackground(StudentInfoActivity.this, StudentInfoActivity.this, 4097, false, student, params);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });

        //设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        // Anchored below the tapped view rather than centred like the other popups.
        popupWindow.showAsDropDown(v);



        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Closes without setting a result here, so the caller receives whatever result was set last,
     * such as code 6 after a bookmark change, or none at all.
     */
    public void studentInfoBackBtn(View view) {
        this.finish();
    }

    //修改状态
    public void updateStatu(View v, final Integer examState) {
        // Shows the state picker. The label for the current exam state is highlighted, and tapping
        // any label opens the confirmation in choiceState and closes the picker. examState comes
        // from the student's summary when the menu was opened and must be non-null; a code
        // matching none of the branches leaves every label in its default colour.
        View view = LayoutInflater.from(this).inflate(R.layout.my_dialog, null);
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.8f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        TextView wkText = (TextView) view.findViewById(R.id.wk_text);
        TextView k1zkText = (TextView) view.findViewById(R.id.k1zk_text);
        TextView k1bkText = (TextView) view.findViewById(R.id.k1bk_text);
        TextView k2zkText = (TextView) view.findViewById(R.id.k2zk_text);
        TextView k2bkText = (TextView) view.findViewById(R.id.k2bk_text);
        TextView k3zkText = (TextView) view.findViewById(R.id.k3zk_text);
        TextView k3bkText = (TextView) view.findViewById(R.id.k3bk_text);
        TextView k4zkText = (TextView) view.findViewById(R.id.k4zk_text);
        TextView k4bkText = (TextView) view.findViewById(R.id.k4bk_text);
        TextView byText = (TextView) view.findViewById(R.id.by_text);
        TextView txText = (TextView) view.findViewById(R.id.tx_text);
        View cancel  = (ImageView) view.findViewById(R.id.cancle);
        // At most one label is highlighted, the first whose code matches. equals compares the
        // boxed examState by value.
        if (examState.equals(ExamType.WK.getCode())){wkText.setTextColor(Color.parseColor("#55aded"));}
        else if(examState.equals(ExamType.K1ZK.getCode())){k1zkText.setTextColor(Color.parseColor("#55aded"));}
        else if(examState.equals(ExamType.K1BK.getCode())){k1bkText.setTextColor(Color.parseColor("#55aded"));}
        else if(examState.equals(ExamType.K2ZK.getCode())){k2zkText.setTextColor(Color.parseColor("#55aded"));}
        else if(examState.equals(ExamType.K2BK.getCode())){k2bkText.setTextColor(Color.parseColor("#55aded"));}
        else if(examState.equals(ExamType.K3ZK.getCode())){k3zkText.setTextColor(Color.parseColor("#55aded"));}
        else if(examState.equals(ExamType.K3BK.getCode())){k3bkText.setTextColor(Color.parseColor("#55aded"));}
        else if(examState.equals(ExamType.K4ZK.getCode())){k4zkText.setTextColor(Color.parseColor("#55aded"));}
        else if(examState.equals(ExamType.K4BK.getCode())){k4bkText.setTextColor(Color.parseColor("#55aded"));}
        else if(examState.equals(ExamType.BY.getCode())){byText.setTextColor(Color.parseColor("#55aded"));}
        else if(examState.equals(ExamType.TX.getCode())){txText.setTextColor(Color.parseColor("#55aded"));}
        wkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each label passed here must match a string tested in setStudentState exactly, or
                // confirming changes nothing locally before the request is sent.
                choiceState("未考");
                popupWindow.dismiss();
            }
        });
        k1zkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceState("科一初考");
                popupWindow.dismiss();
            }
        });
        k1bkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceState("科一补考");
                popupWindow.dismiss();
            }
        });
        k2zkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceState("科二初考");
                popupWindow.dismiss();
            }
        });
        k2bkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceState("科二补考");
                popupWindow.dismiss();
            }
        });
        k3zkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceState("科三初考");
                popupWindow.dismiss();
            }
        });
        k3bkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceState("科三补考");
                popupWindow.dismiss();
            }
        });
        k4zkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceState("科四初考");
                popupWindow.dismiss();
            }
        });
        k4bkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceState("科四补考");
                popupWindow.dismiss();
            }
        });
        byText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceState("毕业");
                popupWindow.dismiss();
            }
        });
        txText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceState("退学");
                popupWindow.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(v,Gravity.CENTER, 0,0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });

    }

    /**
     * Restyles the tab strip and header on each page selection and starts a page's data load the
     * first time the page is shown. The selected tab gets its pressed icon and white text, and the
     * rest get normal icons and grey text. The header shows the student name plus the page title.
     * There are two switch blocks because page indexes depend on flagShow.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // With the fee page shown, positions run 0 personal info, 1 fee audit, 2 training
            // records, 3 training summary, 4 exam records and 5 pre-exam history.
            if (isFlagShow()){
                switch(position){
                    case 0:
                        getPersonalImg(StudentInfoActivity.this).setImageResource(R.drawable.personalinfo_pressed);
                        getFeeImg(StudentInfoActivity.this).setImageResource(R.drawable.student_info_fee_normal);
                        getTrainImg(StudentInfoActivity.this).setImageResource(R.drawable.trainrecord_normal);
                        getSummaryImg(StudentInfoActivity.this).setImageResource(R.drawable.trainsummary_normal);
                        getTestRecordImg(StudentInfoActivity.this).setImageResource(R.drawable.testrecord_normal);
                        getTestErrorImg(StudentInfoActivity.this).setImageResource(R.drawable.mockrecord_normal);
                        getPersonalText(StudentInfoActivity.this).setTextColor(Color.parseColor("#ffffff"));
                        getTrainText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getFeeText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getSummaryText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestErrorText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestRecordText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        // Only the personal page shows the menu button; every other case hides it.
                        getMore(StudentInfoActivity.this).setVisibility(View.VISIBLE);
                        trainRefresh.setVisibility(View.GONE);
                        getForecast(StudentInfoActivity.this).setVisibility(View.GONE);
                        allocationRecord.setVisibility(View.GONE);
                        getTopText(StudentInfoActivity.this).setText(getStudent(StudentInfoActivity.this).getName() + "个人信息");
                        break;
                    case 1:
                        getPersonalImg(StudentInfoActivity.this).setImageResource(R.drawable.personalinfo_normal);
                        getFeeImg(StudentInfoActivity.this).setImageResource(R.drawable.student_info_fee_pressed);
                        getTrainImg(StudentInfoActivity.this).setImageResource(R.drawable.trainrecord_normal);
                        getSummaryImg(StudentInfoActivity.this).setImageResource(R.drawable.trainsummary_normal);
                        getTestRecordImg(StudentInfoActivity.this).setImageResource(R.drawable.testrecord_normal);
                        getTestErrorImg(StudentInfoActivity.this).setImageResource(R.drawable.mockrecord_normal);
                        getPersonalText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTrainText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getFeeText(StudentInfoActivity.this).setTextColor(Color.parseColor("#ffffff"));
                        getSummaryText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestErrorText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestRecordText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getMore(StudentInfoActivity.this).setVisibility(View.GONE);
                        allocationRecord.setVisibility(View.GONE);
                        trainRefresh.setVisibility(View.GONE);
                        getForecast(StudentInfoActivity.this).setVisibility(View.GONE);
                        getTopText(StudentInfoActivity.this).setText(getStudent(StudentInfoActivity.this).getName() + "费用核销");
                        // Load-once check: the first visit calls beginGetData and sets the flag.
                        // Returning to the page later shows what was already loaded without a new
                        // request.
                        if (!isStudentFeeAuditFragmentHasGetData(StudentInfoActivity.this)) {
                            getStudentFeeAuditFragment(StudentInfoActivity.this).beginGetData();
                            setStudentFeeAuditFragmentHasGetData(StudentInfoActivity.this, true);
                        }
                        break;
                    case 2:
                        getPersonalImg(StudentInfoActivity.this).setImageResource(R.drawable.personalinfo_normal);
                        getFeeImg(StudentInfoActivity.this).setImageResource(R.drawable.student_info_fee_normal);
                        getTrainImg(StudentInfoActivity.this).setImageResource(R.drawable.trainrecord_pressed);
                        getSummaryImg(StudentInfoActivity.this).setImageResource(R.drawable.trainsummary_normal);
                        getTestRecordImg(StudentInfoActivity.this).setImageResource(R.drawable.testrecord_normal);
                        getTestErrorImg(StudentInfoActivity.this).setImageResource(R.drawable.mockrecord_normal);
                        getPersonalText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getFeeText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTrainText(StudentInfoActivity.this).setTextColor(Color.parseColor("#ffffff"));
                        getSummaryText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestErrorText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestRecordText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getMore(StudentInfoActivity.this).setVisibility(View.GONE);
                        trainRefresh.setVisibility(View.VISIBLE);
                        getForecast(StudentInfoActivity.this).setVisibility(View.GONE);
                        allocationRecord.setVisibility(View.GONE);
                        getTopText(StudentInfoActivity.this).setText(getStudent(StudentInfoActivity.this).getName() + "培训记录");
                        // 首次切换到该页时加载数据
                        if (!isStudentTrainInfoFragmentHasGetData(StudentInfoActivity.this)) {
                            getStudentTrainInfoFragment(StudentInfoActivity.this).beginGetData();
                            setStudentTrainInfoFragmentHasGetData(StudentInfoActivity.this, true);
                        }


                        break;
                    case 3:
                        getPersonalImg(StudentInfoActivity.this).setImageResource(R.drawable.personalinfo_normal);
                        getFeeImg(StudentInfoActivity.this).setImageResource(R.drawable.student_info_fee_normal);
                        getTrainImg(StudentInfoActivity.this).setImageResource(R.drawable.trainrecord_normal);
                        getSummaryImg(StudentInfoActivity.this).setImageResource(R.drawable.trainsummary_pressed);
                        getTestRecordImg(StudentInfoActivity.this).setImageResource(R.drawable.testrecord_normal);
                        getTestErrorImg(StudentInfoActivity.this).setImageResource(R.drawable.mockrecord_normal);
                        getPersonalText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getFeeText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTrainText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getSummaryText(StudentInfoActivity.this).setTextColor(Color.parseColor("#ffffff"));
                        getTestErrorText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestRecordText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getMore(StudentInfoActivity.this).setVisibility(View.GONE);
                        trainRefresh.setVisibility(View.VISIBLE);
                        getForecast(StudentInfoActivity.this).setVisibility(View.GONE);
                        // The summary page is the only one that shows allocationRecord, and like
                        // the training record page it keeps the refresh button visible.
                        allocationRecord.setVisibility(View.VISIBLE);
                        getTopText(StudentInfoActivity.this).setText(getStudent(StudentInfoActivity.this).getName() + "培训汇总");
                        if (!isStudentTrainSummaryFragmentHasGetData(StudentInfoActivity.this)) {
                            getStudentTrainSummaryFragment(StudentInfoActivity.this).beginGetData();
                            setStudentTrainSummaryFragmentHasGetData(StudentInfoActivity.this, true);
                        }
                        break;
                    case 4:
                        getPersonalImg(StudentInfoActivity.this).setImageResource(R.drawable.personalinfo_normal);
                        getFeeImg(StudentInfoActivity.this).setImageResource(R.drawable.student_info_fee_normal);
                        getTrainImg(StudentInfoActivity.this).setImageResource(R.drawable.trainrecord_normal);
                        getSummaryImg(StudentInfoActivity.this).setImageResource(R.drawable.trainsummary_normal);
                        getTestRecordImg(StudentInfoActivity.this).setImageResource(R.drawable.testrecord_pressed);
                        getTestErrorImg(StudentInfoActivity.this).setImageResource(R.drawable.mockrecord_normal);
                        getPersonalText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getFeeText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTrainText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getSummaryText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestErrorText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestRecordText(StudentInfoActivity.this).setTextColor(Color.parseColor("#ffffff"));
                        getMore(StudentInfoActivity.this).setVisibility(View.GONE);
                        trainRefresh.setVisibility(View.GONE);
                        getForecast(StudentInfoActivity.this).setVisibility(View.GONE);
                        allocationRecord.setVisibility(View.GONE);
                        getTopText(StudentInfoActivity.this).setText(getStudent(StudentInfoActivity.this).getName() + "考试记录");
                        // 首次切换到该页时加载数据
                        if (!isStudentExamInfoFragmentHasGetData(StudentInfoActivity.this)) {
                            getStudentExamInfoFragment(StudentInfoActivity.this).beginGetData();
                            setStudentExamInfoFragmentHasGetData(StudentInfoActivity.this, true);
                        }
                        break;
                    case 5:
                        getPersonalImg(StudentInfoActivity.this).setImageResource(R.drawable.personalinfo_normal);
                        getFeeImg(StudentInfoActivity.this).setImageResource(R.drawable.student_info_fee_normal);
                        getTrainImg(StudentInfoActivity.this).setImageResource(R.drawable.trainrecord_normal);
                        getSummaryImg(StudentInfoActivity.this).setImageResource(R.drawable.trainsummary_normal);
                        getTestRecordImg(StudentInfoActivity.this).setImageResource(R.drawable.testrecord_normal);
                        getTestErrorImg(StudentInfoActivity.this).setImageResource(R.drawable.mockrecord_pressed);
                        getPersonalText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getFeeText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTrainText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getSummaryText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestErrorText(StudentInfoActivity.this).setTextColor(Color.parseColor("#ffffff"));
                        getTestRecordText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getMore(StudentInfoActivity.this).setVisibility(View.GONE);
                        trainRefresh.setVisibility(View.GONE);
                        // Only the history page shows the forecast button, whose scores come from
                        // that page's fragment.
                        getForecast(StudentInfoActivity.this).setVisibility(View.VISIBLE);
                        allocationRecord.setVisibility(View.GONE);
                        getTopText(StudentInfoActivity.this).setText(getStudent(StudentInfoActivity.this).getName() + "预考记录");
                        // 首次切换到该页时加载数据
                        if (!isStudentExamHistoryFragmentHasGetData(StudentInfoActivity.this)) {
                            getStudentExamHistoryFragment(StudentInfoActivity.this).beginGetData();
                            setStudentExamHistoryFragmentHasGetData(StudentInfoActivity.this, true);
                        }
                        break;
                }
            }else {
                // Without the fee page, every position after 0 moves down by one: 1 training
                // records, 2 training summary, 3 exam records, 4 pre-exam history. Example:
                // tapping the summary button sends index 2, which lands in case 2 here and loads
                // the summary once.
                switch(position){
                    case 0:
                        getPersonalImg(StudentInfoActivity.this).setImageResource(R.drawable.personalinfo_pressed);
                        getFeeImg(StudentInfoActivity.this).setImageResource(R.drawable.student_info_fee_normal);
                        getTrainImg(StudentInfoActivity.this).setImageResource(R.drawable.trainrecord_normal);
                        getSummaryImg(StudentInfoActivity.this).setImageResource(R.drawable.trainsummary_normal);
                        getTestRecordImg(StudentInfoActivity.this).setImageResource(R.drawable.testrecord_normal);
                        getTestErrorImg(StudentInfoActivity.this).setImageResource(R.drawable.mockrecord_normal);
                        getPersonalText(StudentInfoActivity.this).setTextColor(Color.parseColor("#ffffff"));
                        getTrainText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getFeeText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getSummaryText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestErrorText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestRecordText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getMore(StudentInfoActivity.this).setVisibility(View.VISIBLE);
                        allocationRecord.setVisibility(View.GONE);
                        trainRefresh.setVisibility(View.GONE);
                        getForecast(StudentInfoActivity.this).setVisibility(View.GONE);
                        getTopText(StudentInfoActivity.this).setText(getStudent(StudentInfoActivity.this).getName() + "个人信息");
                        break;
                    case 1:
                        getPersonalImg(StudentInfoActivity.this).setImageResource(R.drawable.personalinfo_normal);
                        getFeeImg(StudentInfoActivity.this).setImageResource(R.drawable.student_info_fee_normal);
                        getTrainImg(StudentInfoActivity.this).setImageResource(R.drawable.trainrecord_pressed);
                        getSummaryImg(StudentInfoActivity.this).setImageResource(R.drawable.trainsummary_normal);
                        getTestRecordImg(StudentInfoActivity.this).setImageResource(R.drawable.testrecord_normal);
                        getTestErrorImg(StudentInfoActivity.this).setImageResource(R.drawable.mockrecord_normal);
                        getPersonalText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getFeeText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTrainText(StudentInfoActivity.this).setTextColor(Color.parseColor("#ffffff"));
                        getSummaryText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestErrorText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestRecordText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getMore(StudentInfoActivity.this).setVisibility(View.GONE);
                        allocationRecord.setVisibility(View.GONE);
                        trainRefresh.setVisibility(View.VISIBLE);
                        getForecast(StudentInfoActivity.this).setVisibility(View.GONE);
                        getTopText(StudentInfoActivity.this).setText(getStudent(StudentInfoActivity.this).getName() + "培训记录");
                        // 首次切换到该页时加载数据
                        if (!isStudentTrainInfoFragmentHasGetData(StudentInfoActivity.this)) {
                            getStudentTrainInfoFragment(StudentInfoActivity.this).beginGetData();
                            setStudentTrainInfoFragmentHasGetData(StudentInfoActivity.this, true);
                        }


                        break;
                    case 2:
                        getPersonalImg(StudentInfoActivity.this).setImageResource(R.drawable.personalinfo_normal);
                        getFeeImg(StudentInfoActivity.this).setImageResource(R.drawable.student_info_fee_normal);
                        getTrainImg(StudentInfoActivity.this).setImageResource(R.drawable.trainrecord_normal);
                        getSummaryImg(StudentInfoActivity.this).setImageResource(R.drawable.trainsummary_pressed);
                        getTestRecordImg(StudentInfoActivity.this).setImageResource(R.drawable.testrecord_normal);
                        getTestErrorImg(StudentInfoActivity.this).setImageResource(R.drawable.mockrecord_normal);
                        getPersonalText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getFeeText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTrainText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getSummaryText(StudentInfoActivity.this).setTextColor(Color.parseColor("#ffffff"));
                        getTestErrorText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestRecordText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getMore(StudentInfoActivity.this).setVisibility(View.GONE);
                        trainRefresh.setVisibility(View.VISIBLE);
                        getForecast(StudentInfoActivity.this).setVisibility(View.GONE);
                        allocationRecord.setVisibility(View.VISIBLE);
                        getTopText(StudentInfoActivity.this).setText(getStudent(StudentInfoActivity.this).getName() + "培训汇总");
                        if (!isStudentTrainSummaryFragmentHasGetData(StudentInfoActivity.this)) {
                            getStudentTrainSummaryFragment(StudentInfoActivity.this).beginGetData();
                            setStudentTrainSummaryFragmentHasGetData(StudentInfoActivity.this, true);
                        }
                        break;
                    case 3:
                        getPersonalImg(StudentInfoActivity.this).setImageResource(R.drawable.personalinfo_normal);
                        getFeeImg(StudentInfoActivity.this).setImageResource(R.drawable.student_info_fee_normal);
                        getTrainImg(StudentInfoActivity.this).setImageResource(R.drawable.trainrecord_normal);
                        getSummaryImg(StudentInfoActivity.this).setImageResource(R.drawable.trainsummary_normal);
                        getTestRecordImg(StudentInfoActivity.this).setImageResource(R.drawable.testrecord_pressed);
                        getTestErrorImg(StudentInfoActivity.this).setImageResource(R.drawable.mockrecord_normal);
                        getPersonalText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getFeeText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTrainText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getSummaryText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestErrorText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestRecordText(StudentInfoActivity.this).setTextColor(Color.parseColor("#ffffff"));
                        getMore(StudentInfoActivity.this).setVisibility(View.GONE);
                        trainRefresh.setVisibility(View.GONE);
                        getForecast(StudentInfoActivity.this).setVisibility(View.GONE);
                        allocationRecord.setVisibility(View.GONE);
                        getTopText(StudentInfoActivity.this).setText(getStudent(StudentInfoActivity.this).getName() + "考试记录");
                        // 首次切换到该页时加载数据
                        if (!isStudentExamInfoFragmentHasGetData(StudentInfoActivity.this)) {
                            getStudentExamInfoFragment(StudentInfoActivity.this).beginGetData();
                            setStudentExamInfoFragmentHasGetData(StudentInfoActivity.this, true);
                        }
                        break;
                    case 4:
                        getPersonalImg(StudentInfoActivity.this).setImageResource(R.drawable.personalinfo_normal);
                        getFeeImg(StudentInfoActivity.this).setImageResource(R.drawable.student_info_fee_normal);
                        getTrainImg(StudentInfoActivity.this).setImageResource(R.drawable.trainrecord_normal);
                        getSummaryImg(StudentInfoActivity.this).setImageResource(R.drawable.trainsummary_normal);
                        getTestRecordImg(StudentInfoActivity.this).setImageResource(R.drawable.testrecord_normal);
                        getTestErrorImg(StudentInfoActivity.this).setImageResource(R.drawable.mockrecord_pressed);
                        getPersonalText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getFeeText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTrainText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getSummaryText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getTestErrorText(StudentInfoActivity.this).setTextColor(Color.parseColor("#ffffff"));
                        getTestRecordText(StudentInfoActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
                        getMore(StudentInfoActivity.this).setVisibility(View.GONE);
                        trainRefresh.setVisibility(View.GONE);
                        getForecast(StudentInfoActivity.this).setVisibility(View.VISIBLE);
                        allocationRecord.setVisibility(View.GONE);
                        getTopText(StudentInfoActivity.this).setText(getStudent(StudentInfoActivity.this).getName() + "预考记录");
                        // 首次切换到该页时加载数据
                        if (!isStudentExamHistoryFragmentHasGetData(StudentInfoActivity.this)) {
                            getStudentExamHistoryFragment(StudentInfoActivity.this).beginGetData();
                            setStudentExamHistoryFragmentHasGetData(StudentInfoActivity.this, true);
                        }
                        break;
                }
            }
        }

        /**
         * The interface requires both scroll callbacks, but this class acts only on completed
         * selections.
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * Turns a tab button click into a page change. The selection event that follows does the
     * styling and loading in MyOnPageChangeListener. pageIndex is fixed per button by onCreate
     * according to flagShow.
     */
    public class TabClickListener implements View.OnClickListener
    {

        // 页面对应的下标
        public int pageIndex = 0;

        public TabClickListener(int pos)
        {
            this.pageIndex = pos;
        }

        @Override
        public void onClick(View v)
        {
            // The pager is null until initView runs, for example while the student is still being
            // fetched, so clicks in that window do nothing.
            if (getPager(StudentInfoActivity.this) == null)
                return;
            getPager(StudentInfoActivity.this).setCurrentItem(pageIndex);
        }
    }

    /**
     * Static accessors that the inner listeners use to reach the activity's views and state
     * through the instance passed in. Each returns its field as it stands, which is null before
     * the matching setup step has run.
     */
    public static ImageView getMore(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.more;
    }

    public static TextView getTopText(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.topText;
    }

    public static ProgressBar getProgressBar(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.progressBar;
    }

    public static TextView getForecast(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.forecast;
    }

    /**
     * Null until initView has run; TabClickListener checks for that before using it.
     */
    public static ViewPager getPager(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mPager;
    }

    public static ImageView getPersonalImg(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mPersonalImg;
    }

    public static ImageView getFeeImg(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mFeeImg;
    }

    public static ImageView getTrainImg(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mTrainImg;
    }

    public static ImageView getSummaryImg(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mSummaryImg;
    }

    public static ImageView getTestRecordImg(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mTestRecordImg;
    }

    public static ImageView getTestErrorImg(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mTestErrorImg;
    }

    public static TextView getPersonalText(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mPersonalText;
    }

    public static TextView getFeeText(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mFeeText;
    }

    public static TextView getTrainText(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mTrainText;
    }

    public static TextView getSummaryText(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mSummaryText;
    }

    public static TextView getTestRecordText(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mTestRecordText;
    }

    public static TextView getTestErrorText(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mTestErrorText;
    }

    public static StudentExamHistoryFragment getStudentExamHistoryFragment(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.mStudentExamHistoryFragment;
    }

    /**
     * Null until initView has copied the student's id.
     */
    public static String getSId(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.sId;
    }

    /**
     * Null only before onCreate sets the student; when loading fails it is a placeholder whose id
     * is the text null.
     */
    public static Student getStudent(StudentInfoActivity studentInfoActivity) {
        return studentInfoActivity.student;
    }
}
