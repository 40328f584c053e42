/*
 * Runs a student-management screen with three tabs, each a fragment placed in
 * R.id.student_fragment: a student list, a coach-allocation view chosen by AppContext.userType,
 * and a stock statistics view. onCreate reads intent extras and the "isVoice" preferences, wires
 * the tab and toolbar clicks, and shows the list tab first. changeFragment then hides and shows
 * fragments so each one keeps its state. Search screens report back through onActivityResult,
 * where the result code decides which fragment gets the new filter. As a ThreadCallback it
 * receives ApiRequest results: request 273 yields phone numbers for group SMS, and request 17
 * pages through students 30 at a time so each page is written into the phone's contacts, with
 * startRow, totalNum, index and sList shared between synchContacts, loadAll and the callbacks.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.BaseFragmentActivity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ServiceRunningUtils;
import unnamed.StringUtils;
import unnamed.StudentRecord;
import unnamed.DictionaryCache;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.PreferenceUtils;
import unnamed.DrivingDatabase;
import unnamed.DeviceUtils;
import unnamed.ApiRequest;
import unnamed.StaffProfile;
import unnamed.Student;
import unnamed.RequestException;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.MessageUtils;
import unnamed.StudentArrangeInfo;

/**
 * Implements ThreadCallback so that ApiRequest background calls started here report back through
 * onCallbackFromThread or onCallbackFromThreadWithFail, told apart by their integer request code
 * (17 for paged contact import, 273 for group SMS phone numbers).
 */
public class StudentActivity extends BaseFragmentActivity implements ThreadCallback {
    /**
     * Log tag passed to Logger.error in the catch blocks below.
     */
    private final String TAG= StudentActivity.class.getSimpleName();
    /**
     * In-memory copy of the "Expired" flag in the isVoice preferences; getParam loads it and the
     * settings popup flips it and writes it straight back.
     */
    private boolean isExpired;
    /**
     * Index of the visible tab, 0 to 2. changeFragment compares against it to ignore a tap on the
     * current tab, and the search button uses it to choose which search screen to open.
     */
    private int mCurrentTabPos;
    /**
     * In-memory copy of the "Graduation" flag in the isVoice preferences, loaded by getParam and
     * toggled by the settings popup.
     */
    private boolean rightGraduation;
    /**
     * Fragment currently shown in the container; changeFragment hides it before showing the next
     * one, so it must always refer to a fragment already added.
     */
    private BaseFragment mCurrentFragment;
    /**
     * When this or isAdvancedSearch is set, studentListMsgBtn takes its filter from the list
     * fragment's current search instead of building a stage filter from the page number.
     */
    private boolean isStudentSearch;
    private boolean isAdvancedSearch;
    /**
     * Set only by the search branch of studentListMsgBtn; the other branch uses a local variable
     * of the same name.
     */
    private Student student;
    /**
     * Builder for the confirmation dialogs of synchronizedAddressBook; a new one is created on
     * each call.
     */
    private AlertDialog.Builder mBuilder;
    /**
     * Assigned before the dialog is shown, so the button listeners, which dismiss through this
     * field rather than their dialog argument, always close the right dialog.
     */
    private AlertDialog confirmDialog;
    /**
     * Total number of students to import. The request-17 callback keeps requesting pages while it
     * is greater than startRow, and the success toast reports it.
     */
    private int totalNum ;
    /**
     * Executor used by synchContacts when every student is already held in memory, so the contact
     * writes run off the main thread.
     */
    private TaskExecutor baseThread=new TaskExecutor();
    /**
     * Page number of the last loadAll call; the request-17 callback passes it back to loadAll so
     * every following page uses the same stage filter.
     */
    private int index;
    private CoachApplication coachApplication;
    /**
     * Decides what a resultCode 2 result does. While false, the result opens a nested
     * StudentActivity in search mode; once true, the result's extras are loaded into the list
     * fragment. It is set when a nested search is started and cleared when request 0 returns any
     * other result code.
     */
    private boolean isPage=false;
    /**
     * From the "isdropout" extra; when true, the import and SMS filters use
     * StudentExpired.Unlimited instead of N, and the value is forwarded to StudentSearchActivity.
     */
    private boolean isDropOut;
    private boolean isGraduation;
    /**
     * From the "search" extra, defaulting to true: true makes the more button open moreMenu, false
     * opens menuMore.
     */
    private boolean isSearch;
    /**
     * Cleared by toastHandler when it receives a message with what 0, which the import paths send
     * when they finish or fail.
     */
    private boolean isSynchronization=true;
    /**
     * Confirmation popup of synchronizedAddressBooks, created anew on each call.
     */
    private PopupWindow popupWindow;
    /**
     * Short loading indicator shown when the import is confirmed and dismissed after 1500 ms.
     */
    private PopupWindow popupLoadingWindow;
    /**
     * Preferences file named "isVoice" that holds the Graduation and Expired switches of the
     * settings popup.
     */
    private SharedPreferences isVoice;
    /**
     * Allocation fragment used when AppContext.userType is 3; created lazily by changeFragment and
     * refreshed by onActivityResult for resultCode 4.
     */
    private CoachStudentCoachInfoFragment coachStudentCoachInfoFragment;

    /**
     * Statistics fragment of tab 2, created lazily and refreshed with the positional value list of
     * resultCode 3.
     */
    private CoachStudentStatisticsFragment studentStatisticsFragment;
    /**
     * Allocation fragment used for every userType other than 3.
     */
    private StudentCoachInfoFragment coachInfoFragment;
    /**
     * Despite its type name this is a fragment: it is placed in R.id.student_fragment and assigned
     * to a BaseFragment. Import, SMS and search results all read or feed its state.
     */
    private StudentListActivity studentListActivity;
    /**
     * Current batch of students to write into contacts; synchContacts, synchronizedAddressBooks
     * and the request-17 callback replace it, and the background runnables iterate over it.
     */
    private List<Student> sList=new ArrayList<Student>();
    private LinearLayout myStudentDetail;
    private LinearLayout studentGroupDetail;
    private LinearLayout studentStockDetail;
    private ImageView myStudentImageView;
    private ImageView studentGroupImageView;
    private ImageView studentStockImageView;
    private TextView myStudentTextView;
    private TextView studentGroupTextView;
    private TextView studentStockTextView;
    private ViewPager mPager;
    /**
     * Group-type labels: the matching one is sent as the "groupType" extra to
     * StudentGroupSearchActivity and compared again when the result returns, giving type 1 for
     * into and 2 for out.
     */
    private String into="分入";
    private String out="分出";
    private TextView titleTextView;
    private ImageView mSearchBtn;
    private Button more;
    private ImageView backButton;
    private ImageView mSearch;
    /**
     * Row offset of the paged import. synchContacts resets it to 0, loadAll raises anything not
     * positive to 1, and each callback adds the size of the page it received.
     */
    private int startRow;
    /**
     * Contacts read and write runtime permissions, requested through AndPermission before an
     * import on API 23 and above.
     */
    private String[] permissionContactsArray={"android.permission.READ_CONTACTS","android.permission.WRITE_CONTACTS"};

    /**
     * Order matters: initView must find the views before setClickListener attaches listeners to
     * them, and getParam sets the flags the menus read later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student);
        coachApplication= (CoachApplication) getApplication();
        initView();
        getParam();
        setClickListener();
        // On a fresh instance the field is null, so a new list fragment is made before it is
        // placed into the container.
        if(studentListActivity==null){
            studentListActivity=new StudentListActivity();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.student_fragment, studentListActivity)
                .commit();
        // Records tab 0 as current so a tap on the first tab is ignored, and so changeFragment has
        // a fragment to hide on the first switch.
        mCurrentTabPos = 0;
        mCurrentFragment = studentListActivity;
    }

    /**
     * Reads the launch flags; a missing extra gives false, except "search", which gives true. Note
     * the key spellings, such as "isAdvancedsearch" and "isdropout", which callers must match
     * exactly.
     */
    private void getParam(){
        Intent intent=getIntent();
        isStudentSearch =intent.getBooleanExtra("isStudentSearch",false);
        isAdvancedSearch =intent.getBooleanExtra("isAdvancedsearch",false);
        isDropOut =intent.getBooleanExtra("isdropout",false);
        isGraduation =intent.getBooleanExtra("isgraduation",false);
        // Graduation and Expired are read from this private preferences file, which the settings
        // popup writes back on every toggle.
        isVoice= getSharedPreferences("isVoice",
                Context.MODE_PRIVATE);
        rightGraduation=isVoice.getBoolean("Graduation", false);
        isExpired=isVoice.getBoolean("Expired",false);

        isSearch=intent.getBooleanExtra("search",true);
    }
    /**
     * Finds the views and paints the tab bar with tab 0 highlighted (pressed icon, white text, the
     * others grey #cdcdcd), which matches the fragment onCreate shows.
     */
    private void initView(){
        myStudentDetail = (LinearLayout) findViewById(R.id.student_arrange);
        studentGroupDetail = (LinearLayout) findViewById(R.id.student_group_detail);
        studentStockDetail = (LinearLayout) findViewById(R.id.student_stock_detail);
        titleTextView=(TextView)findViewById(R.id.student_info_title);
        mSearchBtn=(ImageView)findViewById(R.id.search_button);
        backButton=(ImageView)findViewById(R.id.student_list_back_btn);
        mSearch=(ImageView)findViewById(R.id.search_now);
        more= (Button) findViewById(R.id.more);
        myStudentImageView = (ImageView) findViewById(R.id.activity_student_my_student_image_view);
        studentGroupImageView = (ImageView) findViewById(R.id.activity_student_student_group_image_view);
        studentStockImageView = (ImageView) findViewById(R.id.activity_student_student_stock_image_view);
        myStudentTextView = (TextView) findViewById(R.id.activity_student_my_student_text_view);
        studentGroupTextView = (TextView) findViewById(R.id.activity_student_student_group_text_view);
        studentStockTextView = (TextView) findViewById(R.id.activity_student_student_stock_text_view);
        myStudentImageView.setImageResource(R.drawable.examarrange_pressed);
        studentGroupImageView.setImageResource(R.drawable.audit_detail_normal);
        studentStockImageView.setImageResource(R.drawable.exam_detail_normal);
        myStudentTextView.setTextColor(Color.parseColor("#ffffff"));
        studentGroupTextView.setTextColor(Color.parseColor("#cdcdcd"));
        studentStockTextView.setTextColor(Color.parseColor("#cdcdcd"));
    }

    /**
     * Fragments are added once and then only hidden or shown, so each tab keeps its view state.
     * Example: the first switch from 0 to 2 hides the list, adds the statistics fragment, commits,
     * and sets mCurrentTabPos to 2; switching back to 0 then only shows the list again.
     */
    private void changeFragment(int position) {
        if (position == mCurrentTabPos) {
            return;
        }
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                if(studentListActivity==null){
                    studentListActivity=new StudentListActivity();
                }
                // Tab 0 shows the more button and the nested-search icon and hides the tab search
                // button; tabs 1 and 2 reverse this.
                more.setVisibility(View.VISIBLE);
                mSearch.setVisibility(View.VISIBLE);
                mSearchBtn.setVisibility(View.GONE);
                fragment = studentListActivity;
                titleTextView.setText("我的学员");
                break;
            case 1:
                // Same userType test as onActivityResult, so the fragment shown here is the one
                // that later receives the resultCode 4 filter.
                if (AppContext.userType== 3){
                    if(coachStudentCoachInfoFragment==null){
                        coachStudentCoachInfoFragment=new CoachStudentCoachInfoFragment();
                    }
                    fragment = coachStudentCoachInfoFragment;
                }else{
                    if(coachInfoFragment==null){
                        coachInfoFragment= StudentCoachInfoFragment.newInstance();
                    }
                    fragment = coachInfoFragment;

                }
                titleTextView.setText("教练分配");
                more.setVisibility(View.GONE);
                mSearch.setVisibility(View.GONE);
                mSearchBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
                if(studentStatisticsFragment==null){
                    // Created with newInstance(false) on the first visit and reused afterwards.
                    studentStatisticsFragment=CoachStudentStatisticsFragment.newInstance(false);
                }
                fragment = studentStatisticsFragment;
                titleTextView.setText("学员库存");
                more.setVisibility(View.GONE);
                mSearch.setVisibility(View.GONE);
                mSearchBtn.setVisibility(View.VISIBLE);
                break;
        }
        // fragment stays null only for a position outside 0 to 2, in which case neither the view
        // nor the recorded tab changes.
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(mCurrentFragment);
            // A fragment already added is only shown again; otherwise it is added to the container
            // for the first time.
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(R.id.student_fragment,
                        fragment);
            }
            ft.commit();
            mCurrentFragment = fragment;
            mCurrentTabPos = position;
        }
    }
    private void setClickListener(){

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Opens another StudentActivity in search mode for request 0 and sets isPage,
                    // so a later resultCode 2 is loaded into this list instead of opening yet
                    // another instance.
                    Intent intent = new Intent(StudentActivity.this, StudentActivity.class);
                    intent.putExtra("isStudentSearch", true);
                    startActivityForResult(intent, 0);
                    isPage=true;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               StudentActivity.this.finish();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "search" launch extra decides which of the two menu layouts the more button
                // opens.
                if (!isSearch){
                    menuMore(view);
                }else{
                    moreMenu(view);
                }
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On tab 1 the group search gets groupType into when the coach fragment's group
                // index is 0 and out otherwise; with no coach fragment no groupType is sent. Any
                // other tab opens the statistics search. Both use request code 2.
                if (1==mCurrentTabPos){
                    Intent intent=new Intent(StudentActivity.this,StudentGroupSearchActivity.class);
                    if(coachStudentCoachInfoFragment!=null){
                        if (coachStudentCoachInfoFragment.getGroupTypeIndex()==0){
                            intent.putExtra("groupType",into);
                        }else{
                            intent.putExtra("groupType",out);
                        }
                    }
                    startActivityForResult(intent,2);
                }else{
                    Intent intent=new Intent(StudentActivity.this,CoachStudentStatisticsSearchActivity.class);
                    startActivityForResult(intent,2);
                }
            }
        });
        // Each tab listener switches the fragment and then repaints all three icon and text pairs,
        // so exactly one tab appears selected.
        myStudentDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(0);
                myStudentImageView.setImageResource(R.drawable.examarrange_pressed);
                studentGroupImageView.setImageResource(R.drawable.audit_detail_normal);
                studentStockImageView.setImageResource(R.drawable.exam_detail_normal);
                myStudentTextView.setTextColor(Color.parseColor("#ffffff"));
                studentGroupTextView.setTextColor(Color.parseColor("#cdcdcd"));
                studentStockTextView.setTextColor(Color.parseColor("#cdcdcd"));
            }
        });

        studentGroupDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(1);
                myStudentImageView.setImageResource(R.drawable.examarrange_normal);
                studentGroupImageView.setImageResource(R.drawable.audit_detail_pressed);
                studentStockImageView.setImageResource(R.drawable.exam_detail_normal);
                myStudentTextView.setTextColor(Color.parseColor("#cdcdcd"));
                studentGroupTextView.setTextColor(Color.parseColor("#ffffff"));
                studentStockTextView.setTextColor(Color.parseColor("#cdcdcd"));
            }
        });
        studentStockDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(2);
                myStudentImageView.setImageResource(R.drawable.examarrange_normal);
                studentGroupImageView.setImageResource(R.drawable.audit_detail_normal);
                studentStockImageView.setImageResource(R.drawable.exam_detail_pressed);
                myStudentTextView.setTextColor(Color.parseColor("#cdcdcd"));
                studentGroupTextView.setTextColor(Color.parseColor("#cdcdcd"));
                studentStockTextView.setTextColor(Color.parseColor("#ffffff"));
            }
        });
    }

    /**
     * Dispatches on resultCode: 4 carries an allocation filter, 3 a statistics filter, 2 a
     * student-list search. Only when none of these match does request 0 clear isPage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 4) {
            // Every value is read with a default of "", so a missing key is treated as not set by
            // the checks below.
            Bundle bundle = data.getExtras();
            Student student=new Student();
            student.setSummary(new StudentRecord());
            StudentArrangeInfo studentArrangeInfo =new StudentArrangeInfo();
            studentArrangeInfo.setStudent(student);
            //分教
            String coach=bundle.getString("coach","");
            String subject=bundle.getString("subject","");
            String studentName=bundle.getString("name","");
            String idNum=bundle.getString("idNumber","");
            String phone=bundle.getString("phone","");
            String coachingGrid=bundle.getString("coachingGrid","");
            String examStateFrom=bundle.getString("EXAM_STATE_FROM","");
            String examStateTo=bundle.getString("EXAM_STATE_TO","");
            String expire=bundle.getString("expire","");
            String enterTime=bundle.getString("time_begin","");
            String enterTime2=bundle.getString("time_ending","");
            String groupTime=bundle.getString("k4_time_begin","");
            String groupTime2=bundle.getString("k4_time_ending","");
            String stateFrom=bundle.getString("state_from","");
            String stateTo=bundle.getString("state_to","");
            String groupType=bundle.getString("groupType","");
            /*教练信息*/
            if (!"".equals(coach)&& StringUtils.isNotEmpty(coach)){
                for (StaffProfile o : coachApplication.getAccountList()) {
                    if (coach.equals(o.getName())) {
                        StaffProfile c = new StaffProfile();
                        c.setId(o.getId());
                        studentArrangeInfo.setCoach(c);
                        break;
                    }
                }
            }
            //分入
            int type=1;
            // For into, the logged-in coach id from the "教练ID" preference becomes the coach (type
            // 1), replacing any coach found by name above; for out it becomes the old coach (type
            // 2). Any other non-empty value leaves type 1 and sets neither.
            if (!"".equals(groupType)){
                String coachId = PreferenceUtils.getPreferences(this).getString("教练ID", "");
                StaffProfile c = new StaffProfile();
                if(into.equals(groupType)){
                    type=1;
                    c.setId(coachId);
                    studentArrangeInfo.setCoach(c);
                }else if(out.equals(groupType)){
                    type=2;
                    c.setId(coachId);
                    studentArrangeInfo.setOldCoach(c);
                }
            }
            /*班级*/
            if (!"".equals(subject)) {
                // The subject text is mapped to its SubjectType through SubjectType.getSubject.
                SubjectType subjectType = SubjectType.getSubject(subject);
                studentArrangeInfo.setSubject(subjectType);
            }
            /*姓名*/
            if (!"".equals(studentName))
                studentArrangeInfo.getStudent().setName(studentName);
            /*身份证号*/
            if (!"".equals(idNum)) {
                studentArrangeInfo.getStudent().setIdentificationNumber(idNum);
            }
            //查询手机号
            if (!"".equals(phone)) {
                studentArrangeInfo.getStudent().setPhone(phone);
            }
            /*训练场*/
            if (!"".equals(coachingGrid)) {
                studentArrangeInfo.getStudent().setCoachingGrid(DictionaryCache.findByNameAndType("coachingGrid", coachingGrid));
            }
            /*阶段*/
            if (!"".equals(stateFrom)) {
                // An empty stage bound defaults to the full range, ZLSL to K4, so a filter without
                // stages still covers every stage.
                studentArrangeInfo.getStudent().getSummary().setStateFrom(StudyProgress.getStudyProgress(stateFrom).getCode());
            }else{
                studentArrangeInfo.getStudent().getSummary().setStateFrom(StudyProgress.ZLSL.getCode());
            }
            if (!"".equals(stateTo)) {
                studentArrangeInfo.getStudent().getSummary().setStateTo(StudyProgress.getStudyProgress(stateTo).getCode());
            }else{
                studentArrangeInfo.getStudent().getSummary().setStateTo(StudyProgress.K4.getCode());
            }
            /*考试状态*/
            if (!"".equals(examStateFrom)) {
                // An exam-state bound sets examState to 0 and, when the matching stage bound was
                // not given, replaces the ZLSL or K4 default with NONE. Example: only
                // EXAM_STATE_FROM given makes stateFrom NONE and leaves stateTo at K4. This must
                // run after the defaults above so that NONE wins.
                studentArrangeInfo.getStudent().getSummary().setExamStateFrom(ExamType.getExamType(examStateFrom).getCode());
                studentArrangeInfo.getStudent().getSummary().setExamState(0);
                if(StringUtils.isEmptyAsBoolean(stateFrom)){
                    studentArrangeInfo.getStudent().getSummary().setStateFrom(StudyProgress.NONE.getCode());
                }
            }
            if (!"".equals(examStateTo)) {
                studentArrangeInfo.getStudent().getSummary().setExamStateTo(ExamType.getExamType(examStateTo).getCode());
                studentArrangeInfo.getStudent().getSummary().setExamState(0);
                if(StringUtils.isEmptyAsBoolean(stateTo)){
                    studentArrangeInfo.getStudent().getSummary().setStateTo(StudyProgress.NONE.getCode());
                }
            }
            //是否超期
            if (!"".equals(expire)){
                if ("是".equals(expire)){
                    studentArrangeInfo.getStudent().setIsExpired(StudentExpired.Y);
                }else if("否".equals(expire)){
                    studentArrangeInfo.getStudent().setIsExpired(StudentExpired.N);
                }else{
                    studentArrangeInfo.getStudent().setIsExpired(StudentExpired.Unlimited);
                }
            }else{
                studentArrangeInfo.getStudent().setIsExpired(StudentExpired.N);
            }
            //入学时间
            if (!"".equals(enterTime))
                studentArrangeInfo.getStudent().setEnterTime(enterTime);
            //入学时间
            if (!"".equals(enterTime2))
                studentArrangeInfo.getStudent().setEnterTime2(enterTime2);
            //分组时间
            if (!"".equals(groupTime))
                studentArrangeInfo.setGroupTime(groupTime);
            //分组时间
            if (!"".equals(groupTime2))
                studentArrangeInfo.setGroupTime2(groupTime2);
            // Same userType split as changeFragment; only the userType 3 fragment also receives
            // the into or out type.
            if (AppContext.userType== 3){
                coachStudentCoachInfoFragment.refreshData(studentArrangeInfo,type);
            }else{
                coachInfoFragment.refreshData(studentArrangeInfo);
            }
        }else if(resultCode==3){
            // resultCode 3: every filter value is read without a default, so a missing extra
            // arrives as null.
            String name=data.getStringExtra("name");
            String phone=data.getStringExtra("phone");
            String examSchool=data.getStringExtra("exam_school");
            String coachingGrid=data.getStringExtra("coachingGrid");
            String coach=data.getStringExtra("coach");
            String timeBegin=data.getStringExtra("time_begin");
            String timeEnding=data.getStringExtra("time_ending");
            String examState=data.getStringExtra("exam_state");
            String stateFrom=data.getStringExtra("state_from");
            String stateTo=data.getStringExtra("state_to");
            String period1IsFull=data.getStringExtra("period1IsFull");
            String period2IsFull=data.getStringExtra("period2IsFull");
            String period3IsFull=data.getStringExtra("period3IsFull");
            String period4IsFull=data.getStringExtra("period4IsFull");
            String isOweFee=data.getStringExtra("isOweFee");
            String roadRunIsFull=data.getStringExtra("roadRunIsFull");
            String isExamArrange=data.getStringExtra("isExamArrange");
            String carType=data.getStringExtra("carType");
            String remark=data.getStringExtra("remark");
            String nature=data.getStringExtra("nature");
            String channel=data.getStringExtra("channel");
            String idNumber=data.getStringExtra("idNumber");
            String cardTime=data.getStringExtra("cardTime");
            String cardTimeTo=data.getStringExtra("cardTimeTo");
            String isCard=data.getStringExtra("isCard");
            String insure=data.getStringExtra("insure");
            String receptionist=data.getStringExtra("receptionist");
            String coachk2=data.getStringExtra("coachk2");
            String coachk3=data.getStringExtra("coachk3");
            String isGrouping=data.getStringExtra("IS_GROUPING");
            String isGroupingK2=data.getStringExtra("IS_GROUPING_K2");
            String isGroupingK3=data.getStringExtra("IS_GROUPING_K3");
            String examStateFrom=data.getStringExtra("EXAM_STATE_FROM");
            String examStateTo=data.getStringExtra("EXAM_STATE_TO");
            String applyType=data.getStringExtra("APPLY_TYPE");
            String trainingProgress=data.getStringExtra("trainingProgress");
            String examIntervalBegin=data.getStringExtra("examIntervalBegin");
            String examIntervalEnd=data.getStringExtra("examIntervalEnd");
            String address=data.getStringExtra("register_address");
            String contactAddress=data.getStringExtra("contact_address");
            String regPoint=data.getStringExtra("regPoint");
            // 41 values are added in a fixed order that differs from the read order above:
            // receptionist comes before coachk2, trainingProgress after examIntervalEnd, and
            // insure last. A missing extra is added as null, so every later position stays in
            // place.
            ArrayList<String> list=new ArrayList<String>();
            list.add(name);
            list.add(phone);
            list.add(examSchool);
            list.add(coachingGrid);
            list.add(coach);
            list.add(timeBegin);
            list.add(timeEnding);
            list.add(examState);
            list.add(stateFrom);
            list.add(stateTo);
            list.add(period1IsFull);
            list.add(period2IsFull);
            list.add(period3IsFull);
            list.add(period4IsFull);
            list.add(isOweFee);
            list.add(roadRunIsFull);
            list.add(isExamArrange);
            list.add(carType);
            list.add(remark);
            list.add(nature);
            list.add(channel);
            list.add(idNumber);
            list.add(cardTime);
            list.add(cardTimeTo);
            list.add(isCard);
            list.add(receptionist);
            list.add(coachk2);
            list.add(coachk3);
            list.add(isGrouping);
            list.add(isGroupingK2);
            list.add(isGroupingK3);
            list.add(examStateFrom);
            list.add(examStateTo);
            list.add(applyType);
            list.add(examIntervalBegin);
            list.add(examIntervalEnd);
            list.add(trainingProgress);
            list.add(address);
            list.add(contactAddress);
            list.add(regPoint);
            list.add(insure);
            studentStatisticsFragment.refresh(list);
        }else if(resultCode==2){
            // The first resultCode 2 opens a nested StudentActivity carrying the search extras
            // plus isStudentSearch; once isPage is set, results go straight into the list
            // fragment's load.
            if (!isPage){
                isPage=true;
                Intent intent=new Intent(this,StudentActivity.class);
                intent.putExtras(data.getExtras());
                intent.putExtra("isStudentSearch", true);
                startActivityForResult(intent, 0);
            }else{
                Bundle bundle = data.getExtras();
                studentListActivity.load(bundle);
            }
        }else if(requestCode==0){
            isPage=false;
        }
    }

    /**
     * Request 17 is one page of the paged import. On the application's sync executor it marks an
     * import in progress, writes each student into contacts, and adds the page size to startRow;
     * while totalNum is still greater it asks loadAll for the next page with the same index.
     * Example: totalNum 65 gives startRow 1, then 31, then 61 after full pages of 30, and a last
     * page of 5 brings it to 66, which ends the loop.
     */
    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> params, PageResult result) {
        if (requestCode==17) {
            try {
                // The page is stored in the field before the runnable starts, and the runnable
                // reads the field.
                sList = result.getItems();
                coachApplication.getSyncExecutor().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        coachApplication.setImportingContacts(true);
                        DrivingDatabase db = DrivingDatabase.getInstance(CoachApplication.getAppContext());
                        for (Student s : sList) {
                            db.syncContactToPhone(CoachApplication.getAppContext(), s, null);
                        }
                        startRow = startRow + sList.size();
                        if (totalNum > startRow) {
                            loadAll(index);
                        } else {
                            coachApplication.setImportingContacts(false);
                            try {
                                // toastHandler was created with the activity on the main thread,
                                // so posting to it moves the toast off the executor thread.
                                toastHandler.post(() -> {
                                    MessageUtils.showToast(StudentActivity.this, "导入成功,本次共同步" + totalNum + "人。");
                                });
                            } catch (Exception e) {
                                // Sends message 0 only when posting the toast threw, which clears
                                // isSynchronization.
                                toastHandler.sendEmptyMessage(0);
                                Logger.error(TAG, e);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                MessageUtils.showToast(this, "同步发生错误。");
            }
        }else if (requestCode==273){
            // The first item of the result is taken as the phone string and handed to the group
            // SMS screen.
            String phone=(String) result.getItems().get(0);
            Intent intent=new Intent(this,SmsGroupSendActivity.class);
            intent.putExtra("StudentPhone",phone);
            startActivity(intent);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params, RequestException ex) {
        if (requestCode==17) {
            coachApplication.setImportingContacts(false);
            toastHandler.post(() -> {
                MessageUtils.showToast(StudentActivity.this, "同步发生错误。");
            });
            toastHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Lets other components mark that the next resultCode 2 should load into the list rather than
     * open another search instance.
     */
    public void setIsPage(){
        isPage=true;
    }

    /**
     * The back key finishes the activity; every key, back included, returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode,  KeyEvent event) {
        if(keyCode ==event.KEYCODE_BACK){
           this.finish();
        }
        return false;
    }

    /**
     * Forwards the count and name to the list fragment, which displays them.
     */
    public void setTotalCount(int totalCount, String agentName){
        studentListActivity.setTotalCount(totalCount,agentName);
    }

    /**
     * Starts request 273 for the group SMS phone numbers. Outside search mode the filter comes
     * from the list page: the switch uses page+1, so page 2 lands on case 3 and filters K2 to K2,
     * and page 5 (BY) also lifts the expiry limit. In search mode the list fragment's current
     * search student is sent, and without one only a toast asks the user to search first.
     */
    public void studentListMsgBtn(){
        if(!isStudentSearch &&!isAdvancedSearch){
            int sort=studentListActivity.getPageNum();
            Student student=new Student();
            StudentRecord record=new StudentRecord();
            switch (sort+1){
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
            student.setSummary(record);
            student.setIsExpired(StudentExpired.N);
            // Dropout mode widens the expiry filter to Unlimited, and so does the graduated page
            // below.
            if (isDropOut){
                student.setIsExpired(StudentExpired.Unlimited);
            }
            if(5==sort){
                student.setIsExpired(StudentExpired.Unlimited);
            }
            student.setFreeze(YesNoType.N);
            // The non-search filter is sent with an empty parameter map; the search branch uses
            // executeWithOptionAndParams with the student alone.
            ApiRequest.executeInBackground(StudentActivity.this, this, 273, false, student,new HashMap<String, String>());
        }else{
            student=studentListActivity.getStudent();
            if (student!=null){
                ApiRequest.executeWithOptionAndParams(StudentActivity.this, this, 273, false, student);
            }else{
                try {
                    MessageUtils.showToast(this,"请先搜索再群发!");
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }

    }

    /**
     * Runs studentListMsgBtn; the context argument is not used.
     */
    private void checkPermission(Context context){
        studentListMsgBtn();
    }

    /**
     * Reads the list fragment's map, which must hold a List under "list" and Integers under
     * "totalNum" and "pageNum". When the loaded list already holds all totalNum students they are
     * written locally on baseThread; otherwise startRow is reset and loadAll pages through the
     * server. Example: 12 of 12 loaded imports at once, while 30 of 65 starts paging.
     */
    public void synchContacts(){
        Map map=studentListActivity.getMap();
        sList= (List<Student>) map.get("list");
        totalNum= (Integer) map.get("totalNum");
        int pageNum= (Integer) map.get("pageNum");
        if(sList!=null&&sList.size()!=0){
            if(totalNum==sList.size()){
                baseThread.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        DrivingDatabase b=DrivingDatabase.getInstance(CoachApplication.getAppContext());
                        for(Student s:sList){
                            b.syncContactToPhone(CoachApplication.getAppContext(),s,null);
                        }
                        // The toast reports sList.size(), which equals totalNum on this branch,
                        // and message 0 then clears isSynchronization.
                        toastHandler.post(() -> {
                            MessageUtils.showToast(StudentActivity.this, "导入成功，本次共同步" + sList.size() + "人");
                        });
                        toastHandler.sendEmptyMessage(0);
                    }
                });
            }else{
                startRow=0;
                loadAll(pageNum);
            }
        }else{
            // A null or empty list stops here with a toast, and no request is made.
            MessageUtils.showToast(this, "暂无可导入的信息!");
        }
    }




    /**
     * Requests one page of 30 students for the import. type is the list page number: 0 keeps the
     * list's current search student, while 1 to 6 build a fresh filter for ZLSL–BB, K1, K2, K3, K4
     * or BY. Any other value gets a fresh filter over the full ZLSL–K4 range.
     */
    private void loadAll(int type) {
        // Stored so the request-17 callback can ask for the next page with the same filter.
        index=type;
        int stateFrom=StudyProgress.ZLSL.getCode();
        int stateTo=StudyProgress.K4.getCode();
        switch(type) {
            case 0:
                break;
            case 1:
                stateFrom = StudyProgress.ZLSL.getCode();
                stateTo = StudyProgress.BB.getCode();
                break;
            case 2:
                stateFrom = StudyProgress.K1.getCode();
                stateTo = StudyProgress.K1.getCode();
                break;
            case 3:
                stateFrom = StudyProgress.K2.getCode();
                stateTo = StudyProgress.K2.getCode();
                break;
            case 4:
                stateFrom = StudyProgress.K3.getCode();
                stateTo = StudyProgress.K3.getCode();
                break;
            case 5:
                stateFrom = StudyProgress.K4.getCode();
                stateTo = StudyProgress.K4.getCode();
                break;
            case 6:
                stateFrom = StudyProgress.BY.getCode();
                stateTo = StudyProgress.BY.getCode();
                break;
            default:
                break;
        }
        Student studentOld;
        // Page 0 reuses the list's search filter unchanged; the other pages build a non-frozen
        // filter with expiry N, widened to Unlimited for dropout mode or the BY page 6.
        if(type==0){
            studentOld=studentListActivity.getStudent();
        }else{
            //流程统计
            studentOld = new Student();
            studentOld.setIsExpired(StudentExpired.N);
            if (isDropOut){
                studentOld.setIsExpired(StudentExpired.Unlimited);
            }
            if(6==type){
                studentOld.setIsExpired(StudentExpired.Unlimited);
            }
            studentOld.setFreeze(YesNoType.N);
            studentOld.getSummary().setStateFrom(stateFrom);
            studentOld.getSummary().setStateTo(stateTo);
        }
        Map params=new HashMap(16);
        // The first request starts at row 1, because synchContacts leaves startRow at 0; later
        // calls pass the value the callback has advanced.
        startRow=startRow<=0?1:startRow;
        params.put("startRow", startRow+"");
        params.put("pageSize", "30");
        // Without a network, no request is sent. The callback chain then ends here as a failure.
        if(DeviceUtils.isNetworkAvailable(this))
        ApiRequest.executeInBackground(StudentActivity.this, this, 17, false, studentOld, params);
        else
        onCallbackFromThreadWithFail(17, params, null);
    }

    /**
     * Popup menu with four entries: group SMS, contact import, student search and settings. It
     * opens below the more button and dims the activity to 0.8 alpha until it is dismissed. A
     * touch outside the popup dismisses it and consumes the event.
     */
    public void moreMenu(final View v) {
        View mView = LayoutInflater.from(this).inflate(R.layout.popupwindow_student_menu2, null);
        LinearLayout talkLayout = (LinearLayout) mView.findViewById(R.id.talk);
        LinearLayout importAddressLayout = (LinearLayout) mView.findViewById(R.id.impot_adress);
        LinearLayout searchStudentsLayout = (LinearLayout) mView.findViewById(R.id.search_students);
        LinearLayout settingLayout = (LinearLayout) mView.findViewById(R.id.setting);
        final PopupWindow popup = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setFocusable(true);
        // Dimmed before showing; the dismiss listener restores alpha 1 however the popup closes.
        darkenBackground(0.8f);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            }
        });
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(v);
        talkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(StudentActivity.this);
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // 设置监听
        importAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the permission flow, so the rationale dialog and the
                // confirmation popup are not layered over it.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                // On API 23 and above the contacts permissions are requested at runtime: a granted
                // request continues to synchronizedAddressBooks, and a denied one only shows a
                // toast. Older versions go straight to the import popup.
                if (Build.VERSION.SDK_INT >= 23) {
                    AndPermission.with(StudentActivity.this)
                            .runtime()
                            .permission(permissionContactsArray)
                            .rationale(new Rationale<List<String>>() {
                                @Override
                                public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                                    // Custom rationale dialog: its confirm button resumes the
                                    // pending permission request through executor.execute, and its
                                    // cancel button ends it through executor.cancel. An outside
                                    // touch does not close it.
                                    final Dialog dialog = new AlertDialog.Builder(context).create(); // 先得到构造器
                                    View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                                    TextView sure = (TextView) view.findViewById(R.id.float_window_sure);
                                    TextView cancel = (TextView) view.findViewById(R.id.float_window_cancel);
                                    TextView text = (TextView) view.findViewById(R.id.float_window_text);
                                    text.setText("应用将申请以下权限用于将学员的联系方式导入到手机通讯录中。\n[读取通讯录权限]、[写入通讯录权限]");
                                    sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // 如果用户继续：
                                            executor.execute();
                                            dialog.dismiss();
                                        }
                                    });
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // 如果用户中断：
                                            executor.cancel();
                                            dialog.dismiss();
                                        }
                                    });
                                    WindowManager manager = getWindowManager();
                                    DisplayMetrics outMetrics = new DisplayMetrics();
                                    manager.getDefaultDisplay().getMetrics(outMetrics);
                                    int width = outMetrics.widthPixels;
                                    dialog.show();
                                    dialog.setCanceledOnTouchOutside(false);
                                    Window window = dialog.getWindow();
                                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    // The dialog is 85% of the screen width; for example 1080
                                    // pixels gives 918.
                                    lp.width = (int) (width * 0.85); // 宽度
                                    window.setAttributes(lp);
                                    // The custom view is set on the window after show(), so it
                                    // takes the place of the dialog's default content.
                                    window.setContentView(view);
                                }
                            }).onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            synchronizedAddressBooks(v);
                        }
                    })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    try {
                                        Toast.makeText(StudentActivity.this, "同步通讯录功能需开启手机通讯录读写权限!", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Logger.error(TAG, e);
                                    }
                                }
                            }).start();
                } else {
                    synchronizedAddressBooks(v);
                }
            }
        });
        searchStudentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                // Search with this screen's graduation and dropout flags for request 1; a returned
                // resultCode 2 then goes through the isPage handling in onActivityResult.
                Intent intent=new Intent(StudentActivity.this,StudentSearchActivity.class);
                intent.putExtra("isgraduation",isGraduation);
                intent.putExtra("isdropout",isDropOut);
                intent.putExtra("isThis",true);
                startActivityForResult(intent,1);
            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the settings popup opens, which dims the background
                // again to 0.5.
                popup.dismiss();
                showPopup(v);
            }
        });
    }
    /**
     * 系统设置弹框
     * @param v
     */
    private void showPopup(final View v) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.student_search_setting_popwindow, null);
        // This local popupWindow shadows the field of the same name; the listeners below close
        // this settings popup, not the import confirmation.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // An outside touch dismisses the popup, but returning false lets the event go on to normal
        // handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        ImageView addressBook_spinner_graduation;
        final View graduationLayout;
        ImageView addressBook_spinner_expired;
        final View expiredLayout;
        ImageView cancel;
        addressBook_spinner_graduation=(ImageView)contentView.findViewById(R.id.contacts_setting_spinner_graduation);
        graduationLayout = (RelativeLayout) contentView.findViewById(R.id.contacts_setting_graduation);
        addressBook_spinner_expired =(ImageView)contentView.findViewById(R.id.contacts_setting_spinner_expired);
        expiredLayout = (RelativeLayout) contentView.findViewById(R.id.contacts_setting_expired);
        cancel=(ImageView)contentView.findViewById(R.id.cancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        if (rightGraduation) {
            addressBook_spinner_graduation.setImageResource(R.drawable.open_btn);
        } else {
            addressBook_spinner_graduation.setImageResource(R.drawable.off_btn);
        }
        if (isExpired) {
            addressBook_spinner_expired.setImageResource(R.drawable.open_btn);
        } else {
            addressBook_spinner_expired.setImageResource(R.drawable.off_btn);
        }
        graduationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inverts the flag and writes it with commit(), a synchronous write,
                // before the next tap can read it.
                if (rightGraduation) {
                    rightGraduation = false;
                    addressBook_spinner_graduation.setImageResource(R.drawable.off_btn);
                    isVoice.edit().putBoolean("Graduation", rightGraduation)
                            .commit();
                } else {
                    rightGraduation = true;
                    addressBook_spinner_graduation.setImageResource(R.drawable.open_btn);
                    isVoice.edit().putBoolean("Graduation", rightGraduation)
                            .commit();
                }
            }
        });
        expiredLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpired) {
                    isExpired = false;
                    addressBook_spinner_expired.setImageResource(R.drawable.off_btn);
                    isVoice.edit().putBoolean("Expired", isExpired)
                            .commit();
                } else {
                    isExpired = true;
                    addressBook_spinner_expired.setImageResource(R.drawable.open_btn);
                    isVoice.edit().putBoolean("Expired", isExpired)
                            .commit();
                }
            }
        });
    }

    /**
     * Import confirmation used by menuMore below API 23. If ImportPhoneBookService is running, an
     * information dialog is shown and nothing else happens; otherwise confirming shows a start
     * toast and runs synchContacts.
     */
    private void synchronizedAddressBook(){
        mBuilder= new AlertDialog.Builder(this);
        // The service is checked by its fully qualified class name, so the string must match the
        // service class.
        if(ServiceRunningUtils.isServiceRunning(StudentActivity.this, "com.fendarix.wyapps.coach.service.ImportPhoneBookService")){
            mBuilder.setTitle("友情提示");
            mBuilder.setMessage("当前同步服务正在运行");
            mBuilder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            confirmDialog = mBuilder.create();
            confirmDialog.show();
            return;
        }
        // Both buttons dismiss through the confirmDialog field, which is assigned below before the
        // dialog can be clicked.
        mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                        showLoadingDialog();
                        synchContacts();
                    }
                });
        mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                });
        mBuilder.setTitle("友情提示");
        mBuilder.setMessage("请确认是否将当前所有在学学员的联系电话导入到您的手机通讯录？");
        confirmDialog = mBuilder.create();
        confirmDialog.show();

    }

    /**
     * Messages with what 0 clear isSynchronization; every message is reported as handled.
     * Runnables posted to this handler run directly and do not pass through this callback.
     */
    private Handler toastHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
          if (msg.what==0){
              isSynchronization=false;
          }
            return true;
        }
    });

    /**
     * Import confirmation plus a loading popup. If the import service is running or the
     * application reports an import in progress, confirming queues a filter through
     * setImportPending and addNode instead of starting an import; otherwise it runs synchContacts.
     * The message text depends on the list page.
     */
    private void synchronizedAddressBooks(final View v){
        View contentView1 = LayoutInflater.from(this).inflate(R.layout.popup_window_tool_tip_box, null);
        View contentViewssss = LayoutInflater.from(this).inflate(R.layout.popup_window_loading, null);
        popupWindow=new PopupWindow(contentView1,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupLoadingWindow=new PopupWindow(contentViewssss,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        final TextView close;
        final TextView sure;
        final TextView message;
        close=(TextView)contentView1.findViewById(R.id.close);
        sure=(TextView)contentView1.findViewById(R.id.sure);
        message=(TextView)contentView1.findViewById(R.id.message);
        int padding= DeviceUtils.dpToPx(this, 10f);
        message.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
        message.setPadding(padding,padding,padding,padding);
        // Evaluated once when the popup is built, so the confirm button acts on the state at that
        // moment, not at the time of the tap.
        final boolean importEnabled=ServiceRunningUtils.isServiceRunning(StudentActivity.this, "com.fendarix.wyapps.coach.service.ImportPhoneBookService")||CoachApplication.getInstance().isImportingContacts();
        final Map resultMap=studentListActivity.getMap();
        // Must be an Integer in the map; unboxing a missing value would fail before any popup is
        // shown.
        final int pageNum= (Integer) resultMap.get("pageNum");
        // the list is only refreshed for the first page
        if(pageNum==0&&(sList= (List<Student>) resultMap.get("list")).size()==0){
            MessageUtils.showToast(this,"暂无可导入的信息!");
            return;
        }
        darkenBackground(0.5f);
        // Pages 0 to 6 each get their own wording; any other page keeps the layout's default text.
        switch (pageNum){
            case 0:
                message.setText("请确认是否将当前所有学员联系电话导入您的通讯录?");
                break;
            case 1:
                message.setText("请确认是否将当前所有未考学员联系电话导入您的通讯录?");
                break;
            case 2:
                message.setText("请确认是否将当前所有科一学员联系电话导入您的通讯录?");
                break;
            case 3:
                message.setText("请确认是否将当前所有科二学员联系电话导入您的通讯录?");
                break;
            case 4:
                message.setText("请确认是否将当前所有科三学员联系电话导入您的通讯录?");
                break;
            case 5:
                message.setText("请确认是否将当前所有科四学员联系电话导入您的通讯录?");
                break;
            case 6:
                message.setText("请确认是否将当前所有毕业学员联系电话导入您的通讯录?");
                break;
        }

        sure.setTextColor(Color.RED);
        sure.setText("确定");
        close.setText("取消");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading popup closes after a fixed 1500 ms, whether or not the import has
                // finished.
                popupLoadingWindow.showAtLocation(v, Gravity.CENTER,0,0);
                toastHandler.postDelayed(popupLoadingWindow::dismiss,1500);
                if (!importEnabled){
                    synchContacts();
                }else{
                    // The busy path copies totalNum and index from the list state, then builds the
                    // same per-page filter as loadAll and hands it to the application queue.
                    CoachApplication.getInstance().setImportPending(true);
                    totalNum= (Integer) resultMap.get("totalNum");
                    index=pageNum;
                    int stateFrom;
                    int stateTo;
                    switch (index){
                        case 0:
                            stateFrom =StudyProgress.ZLSL.getCode();
                            stateTo =StudyProgress.K4.getCode();
                            break;
                        case 1:
                            stateFrom =StudyProgress.ZLSL.getCode();
                            stateTo =StudyProgress.BB.getCode();
                            break;
                        case 2:
                            stateFrom =StudyProgress.K1.getCode();
                            stateTo =StudyProgress.K1.getCode();
                            break;
                        case 3:
                            stateFrom =StudyProgress.K2.getCode();
                            stateTo =StudyProgress.K2.getCode();
                            break;
                        case 4:
                            stateFrom =StudyProgress.K3.getCode();
                            stateTo =StudyProgress.K3.getCode();
                            break;
                        case 5:
                            stateFrom =StudyProgress.K4.getCode();
                            stateTo =StudyProgress.K4.getCode();
                            break;
                        case 6:
                            stateFrom =StudyProgress.BY.getCode();
                            stateTo =StudyProgress.BY.getCode();
                            break;
                        // The default branch also ensures both locals are definitely assigned
                        // before they are read below.
                        default:
                            stateFrom =StudyProgress.ZLSL.getCode();
                            stateTo =StudyProgress.K4.getCode();
                            break;
                    }
                    Student studentOld;
                    // Page 0 queues the list's current search filter; other pages get a fresh,
                    // non-frozen stage filter, with expiry widened to Unlimited for dropout mode
                    // or the BY page 6.
                    if(index==0){
                        studentOld=studentListActivity.getStudent();
                    }else{
                        //流程统计
                        studentOld = new Student();
                        studentOld.setIsExpired(StudentExpired.N);
                        if (isDropOut){
                            studentOld.setIsExpired(StudentExpired.Unlimited);
                        }
                        if(6==index){
                            studentOld.setIsExpired(StudentExpired.Unlimited);
                        }
                        studentOld.setFreeze(YesNoType.N);
                        studentOld.getSummary().setStateFrom(stateFrom);
                        studentOld.getSummary().setStateTo(stateTo);
                    }
                    CoachApplication.getInstance().addNode(studentOld);
                }
                popupWindow.dismiss();

            }
        });
        // The confirmation popup is neither focusable nor outside-touchable, unlike the menus.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        //设置触摸
        popupWindow.setTouchable(true);
        popupLoadingWindow.setOutsideTouchable(false);
        popupLoadingWindow.setFocusable(false);
        //设置触摸
        popupLoadingWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupLoadingWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        // Shown centred over the anchor view; dismissing it by any route restores full alpha.
        popupWindow.showAtLocation(v,  Gravity.CENTER,0,0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Three-entry menu used when the "search" extra is false. It differs from moreMenu in two
     * ways: below API 23 the import goes through the synchronizedAddressBook dialog, and student
     * search uses startActivity, so no result returns here.
     */
    public void menuMore(final View v){
        View mView = LayoutInflater.from(this).inflate(R.layout.popupwindow_student_menu, null);
        LinearLayout talkLayout=(LinearLayout)mView.findViewById(R.id.talk);
        LinearLayout importAddressLayout=(LinearLayout)mView.findViewById(R.id.impot_adress);
        LinearLayout searchStudentsLayout=(LinearLayout)mView.findViewById(R.id.search_students);
        final PopupWindow popup = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setFocusable(true);
        darkenBackground(0.8f);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            }
        });
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(v);
        talkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(StudentActivity.this);
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // 设置监听
        importAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popup!=null&&popup.isShowing()) {
                    popup.dismiss();
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    AndPermission.with(StudentActivity.this)
                            .runtime()
                            .permission(permissionContactsArray)
                            .rationale(new Rationale<List<String>>() {
                                @Override
                                public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                                    final Dialog dialog = new AlertDialog.Builder(context).create(); // 先得到构造器
                                    View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                                    TextView sure = (TextView) view.findViewById(R.id.float_window_sure);
                                    TextView cancel = (TextView) view.findViewById(R.id.float_window_cancel);
                                    TextView text = (TextView) view.findViewById(R.id.float_window_text);
                                    text.setText("应用将申请以下权限用于将学员的联系方式导入到手机通讯录中。\n[读取通讯录权限]、[写入通讯录权限]");
                                    sure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // 如果用户继续：
                                            executor.execute();
                                            dialog.dismiss();
                                        }
                                    });
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // 如果用户中断：
                                            executor.cancel();
                                            dialog.dismiss();
                                        }
                                    });
                                    WindowManager manager = getWindowManager();
                                    DisplayMetrics outMetrics = new DisplayMetrics();
                                    manager.getDefaultDisplay().getMetrics(outMetrics);
                                    int width = outMetrics.widthPixels;
                                    dialog.show();
                                    dialog.setCanceledOnTouchOutside(false);
                                    Window window = dialog.getWindow();
                                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    lp.width = (int) (width * 0.85); // 宽度
                                    window.setAttributes(lp);

                                    window.setContentView(view);
                                }
                            }).onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            synchronizedAddressBooks(v);
                        }
                    })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    try {
                                        Toast.makeText(StudentActivity.this, "同步通讯录功能需开启手机通讯录读写权限!", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Logger.error(TAG, e);
                                    }
                                }
                            }).start();

                }else{
                    synchronizedAddressBook();
                }
            }
        });
        // This second interceptor replaces the one set above; it still dismisses on an outside
        // touch, but returns false so the event is not consumed.
        popup.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                }
                return false;
            }
        });
        searchStudentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if(popup!=null&&popup.isShowing()){
                     popup.dismiss();
                 }
                 Intent intent=new Intent(StudentActivity.this,StudentSearchActivity.class);
                // Opened with isgraduation false and isThis false, without the dropout flag.
                intent.putExtra("isgraduation",false);
                intent.putExtra("isThis",false);
                startActivity(intent);
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window: the menus pass 0.8, other popups 0.5, and 1f on
     * dismiss restores full opacity. FLAG_DIM_BEHIND is added on every call and never cleared
     * here.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Shows only a start toast; no dialog is created.
     */
    private void showLoadingDialog(){
        MessageUtils.showToast(this,"开始同步通讯录...");
    }
}
