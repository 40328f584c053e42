/*
 * Shows a five-tab pass-rate ranking screen whose pages are PassRankFragment instances built for
 * one year and month range. When the view is created, a background task reads the current date
 * from an HTTP response's Date header, falling back to the device clock. It stores year, month and
 * day on CoachApplication, then posts message 100 so the handler's thread builds the widths, the
 * views and the pager. Three report requests (actions 147, 149, 150) go through ApiRequest, return
 * in onCallbackFromThread, are forwarded to ActivityHandler, and are cached in maps shared with
 * CoachApplication under a "year-monthFrom-monthTo" key. The 147 result starts the 149 and 150
 * requests, and the 149 result rebuilds the pages; the month picker and the search screen change
 * the range or filters and call refreshFragment.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.exam.domain.CoachSchoolExamMonthReport;
import com.dravofen.tm.exam.domain.CoachingGridSchoolExamMonthReport;
import com.dravofen.tm.exam.domain.SchoolExamMonthReport;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ProxyConfig;
import unnamed.ApiRequest;
import unnamed.DictionaryCache;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class PassRankFragmentActivity extends BaseFragment implements ThreadCallback {
    private View view;
    private final String TAG = PassRankFragmentActivity.class.getSimpleName();
    /**
     * Created in onCreate and fed by onCallbackFromThread; every report result reaches the UI
     * through this handler.
     */
    private ActivityHandler myHandler;
    /**
     * Created in the constructor and used only for message 100, which the server-time task sends
     * once the date fields on CoachApplication are set.
     */
    private Handler handlerStudent;
    private ImageView backImageView;
    private ViewPager mPager;//页卡内容
    private TextView tab01;
    private TextView tab02;
    private TextView tab03;
    private TextView tab04;
    private TextView tab05;
    private ImageView ivBottomLine;
    /**
     * Start X offsets of the indicator for tabs 1 to 4, each a multiple of one fifth of the screen
     * width; tab 0 sits at offset 0.
     */
    private int positionOne, positionTwo, positionThree,positionFour;// 页卡横坐标
    /**
     * Holds the previously selected page so onPageSelected can pick the start point of the
     * indicator animation.
     */
    private int currIndex = 0;// 当前页卡编号
    private ProgressBar mProgress;
    private PassRankActivity activity;
    private CoachApplication coachApplication;
    /**
     * Null until the search screen returns one; the load methods send it only when it is not
     * blank.
     */
    private String carType;
    private ArrayList<Fragment> fragmentsList;
    private MyFragmentPagerAdapter adapter;
    /**
     * The month fields are zero-based, as DatePicker and Calendar.MONTH use, and each request adds
     * 1 before sending.
     */
    private int mYearFrom;
    private int mYearTo;
    private int mMonthFrom;
    private int mMonthTo;
    private int mDayFrom;
    private int mDayTo;
    private HideDayDatePickerDialog mDialog;
    private ArrayList<String> mSchoolName;
    private TextView topText;

    /**
     * onCreate replaces these three maps with the ones returned by CoachApplication, so every
     * cache write after that goes into the application's maps.
     */
    private Map<String, List<CoachSchoolExamMonthReport>> coachExamMonthReport = new HashMap<String, List<CoachSchoolExamMonthReport>>();
    private Map<String, List<SchoolExamMonthReport>> schoolExamMonthReport = new HashMap<String, List<SchoolExamMonthReport>>();
    private Map<String, List<CoachingGridSchoolExamMonthReport>> coachingGridReport = new HashMap<String, List<CoachingGridSchoolExamMonthReport>>();
    private List<CoachSchoolExamMonthReport> monthReportList = new ArrayList<CoachSchoolExamMonthReport>();
    private List<SchoolExamMonthReport> schoolReportList = new ArrayList<SchoolExamMonthReport>();
    private List<CoachingGridSchoolExamMonthReport> coachingGridList = new ArrayList<CoachingGridSchoolExamMonthReport>();
    /**
     * Snapshot of the current range that the 149 handler passes to coachApplication.setScoreMap.
     */
    private Map<String, Integer> dateMap = new HashMap<String, Integer>();
    /**
     * Comma-separated dictionary ids built in onActivityResult; while empty, no school filter is
     * sent.
     */
    private String schoolId = "";
    /**
     * Runs the server-time lookup started in onCreateView.
     */
    private TaskExecutor baseThread = new TaskExecutor();

    /**
     * Milliseconds taken from the HTTP Date header, then formatted into date as "yyyy-MM-dd
     * HH:mm:ss".
     */
    private long serverTime;
    private String date;
    /**
     * Range label handed to every page; empty for a single-month range, "m月" or "a~b月" after a
     * search.
     */
    private String time = "";

    /**
     * The no-argument Handler binds to the looper of the constructing thread. initView must run
     * before initViewPager because initViewPager writes to topText, which initView looks up.
     */
    public PassRankFragmentActivity() {
        handlerStudent = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 100) {
                        initWidth();
                        initView();
                        initViewPager();
                    }
                } catch (Exception e) {
                    // Any exception here is only logged, leaving the screen partly built with no
                    // retry.
                    Logger.error(TAG, e);
                }
            }
        };
    }

    /**
     * Depth-first search over the view tree that returns the first DatePicker in child order, or
     * null when the group is null or holds none.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * Expects tab01 to tab05 to be set already by onCreateView and activity to be set by onCreate.
     */
    private void initView() {
        backImageView = (ImageView) view.findViewById(R.id.pass_rank_backbtn);
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ImageView button = (ImageView) view.findViewById(R.id.pass_rank_searchbtn);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PassRankSearchActivity.class);
                // Request code 0 is the one onActivityResult checks before reading the search
                // filters.
                startActivityForResult(intent, 0);
            }
        });
        mProgress = (ProgressBar) view.findViewById(R.id.progressbar);
        // On the first build both lists are still empty, so the progress bar shows until the 149
        // result hides it.
        if (monthReportList.size() == 0 && schoolReportList.size() == 0) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
        }
        tab01.setOnClickListener(new TabClickListener(0));
        tab02.setOnClickListener(new TabClickListener(1));
        tab03.setOnClickListener(new TabClickListener(2));
        tab04.setOnClickListener(new TabClickListener(3));
        tab05.setOnClickListener(new TabClickListener(4));
        topText = (TextView) view.findViewById(R.id.pass_rank_toptext);
        topText.setClickable(true);
        topText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the month picker seeded with the current range.
                showDataDialog(0);
            }
        });
        // Starting colors match page 0, which initViewPager selects.
        tab01.setTextColor(this.getResources().getColor(R.color.tab_select));
        tab02.setTextColor(this.getResources().getColor(R.color.tab_text));
        tab03.setTextColor(this.getResources().getColor(R.color.tab_text));
        tab04.setTextColor(this.getResources().getColor(R.color.tab_text));
        tab05.setTextColor(this.getResources().getColor(R.color.tab_text));
    }

    /**
     * Seeds a single-month range from the values the time task stored: getCoachType holds a
     * 1-based month and getClassId the day, so both drop by 1. For example, a stored month of 7
     * gives mMonthFrom 6, and the title reads "7月通过率排行".
     */
    private void initViewPager() {
        mPager = (ViewPager) view.findViewById(R.id.pass_rank_vPager);
        mYearFrom = mYearTo = coachApplication.getGradeId();
        mMonthFrom = mMonthTo = coachApplication.getCoachType() - 1;
        mDayFrom = mDayTo = coachApplication.getClassId() - 1;
        monthReportList = new ArrayList<CoachSchoolExamMonthReport>();
        // The pager stays hidden until the 149 result calls setVisibility(VISIBLE).
        mPager.setVisibility(View.GONE);
        topText.setText((mMonthFrom + 1) + "月通过率排行");
        // Only requests 147 and 150 start here; the 149 request starts from the 147 handler, which
        // also sends 150 again.
        loadSchoolPassRankData(mYearFrom, mMonthFrom + 1, mMonthTo + 1);
        loadPassSchoolData(mYearFrom, mMonthFrom + 1, mMonthTo + 1);
        fragmentsList = new ArrayList<Fragment>();
        // Each tab gets a page kind (0, 3, 4, 5, 6 in tab order) and a range key that uses the
        // zero-based months, matching the keys ActivityHandler caches under.
        fragmentsList.add(PassRankFragment.newInstance(0, mYearFrom + "-" + mMonthFrom + "-" + mMonthTo, schoolId,
                carType, time));
        fragmentsList.add(PassRankFragment.newInstance(3, mYearFrom + "-" + mMonthFrom + "-" + mMonthTo, schoolId,
                carType, time));
        fragmentsList.add(PassRankFragment.newInstance(4, mYearFrom + "-" + mMonthFrom + "-" + mMonthTo, schoolId,
                carType, time));
        fragmentsList.add(PassRankFragment.newInstance(5, mYearFrom + "-" + mMonthFrom + "-" + mMonthTo, schoolId,
                carType, time));
        fragmentsList.add(PassRankFragment.newInstance(6, mYearFrom + "-" + mMonthFrom + "-" + mMonthTo, schoolId,
                carType, time));

        // These first pages use the initial empty time label; the 149 handler swaps in new
        // instances once data arrives.
        adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(0);
        mPager.setOffscreenPageLimit(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Sizes the tab indicator to one fifth of the screen width and 5 pixels high. On a
     * 1080-pixel-wide screen it is 216 wide, and positionOne to positionFour are 216, 432, 648 and
     * 864.
     */
    private void initWidth() {
        ivBottomLine = (ImageView) view.findViewById(R.id.pass_rank_bottomimg);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(screenW / 5, 5);
        ivBottomLine.setLayoutParams(lParams);
        positionOne = (int) (screenW / 5.0);// 移动宽度
        positionTwo = positionOne * 2;
        positionThree = positionOne * 3;
        positionFour = positionOne * 4;
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Builds a translation from the old tab's offset to the new one. If the new page
            // equals currIndex, no branch matches, animation stays null and the indicator does not
            // move. For example, going from 1 to 3 translates from 216 to 648 on a 1080-pixel
            // screen.
            Animation animation = null;
            switch (arg0) {
                case 0:
                    tab01.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_select));
                    tab02.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab03.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab04.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab05.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, 0, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, 0, 0, 0);
                    } else if(currIndex == 4){
                        animation = new TranslateAnimation(positionFour, 0, 0, 0);
                    }
                    break;
                case 1:
                    tab01.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab02.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_select));
                    tab03.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab04.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab05.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, positionOne, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, positionOne, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, positionOne, 0, 0);
                    } else if(currIndex == 4){
                        animation = new TranslateAnimation(positionFour, positionOne, 0, 0);
                    }
                    break;
                case 2:
                    tab01.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab02.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab03.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_select));
                    tab04.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab05.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, positionTwo, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne, positionTwo, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, positionTwo, 0, 0);
                    } else if(currIndex == 4){
                        animation = new TranslateAnimation(positionFour, positionTwo, 0, 0);
                    }
                    break;
                case 3:
                    tab01.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab02.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab03.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab04.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_select));
                    tab05.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(0, positionThree, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne, positionThree, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, positionThree, 0, 0);
                    } else if(currIndex == 4){
                        animation = new TranslateAnimation(positionFour, positionThree, 0, 0);
                    }
                    break;
                case 4:
                    tab01.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab02.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab03.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab04.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_text));
                    tab05.setTextColor(PassRankFragmentActivity.this.getResources().getColor(R.color.tab_select));
                    if(currIndex == 0){
                        animation = new TranslateAnimation(0, positionFour, 0, 0);
                    }else if(currIndex == 1){
                        animation = new TranslateAnimation(positionOne, positionFour, 0, 0);
                    }else if(currIndex == 2){
                        animation = new TranslateAnimation(positionTwo, positionFour, 0, 0);
                    }else if(currIndex == 3){
                        animation = new TranslateAnimation(positionThree, positionFour, 0, 0);
                    }
                    break;
            }
            // Updated only after the switch, because every case reads the old index to choose its
            // start offset.
            currIndex = arg0;
            if (animation != null) {
                // The view's layout position never changes, only its drawn translation, so each
                // animation starts from the absolute offset of the previous tab rather than from
                // wherever the last one ended.
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(100);
                ivBottomLine.startAnimation(animation);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * 头标点击监听
     */
    public class TabClickListener implements View.OnClickListener {
        /**
         * Tab clicks only move the pager; the recoloring and the indicator animation happen in
         * MyOnPageChangeListener, so clicks and swipes share one path.
         */
        public int tabIndex = 0;

        public TabClickListener(int checkIndex) {
            tabIndex = checkIndex;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Months arrive 1-based here. The result comes back through this ThreadCallback under action
     * 149. customParams stays empty, so the 149 callback's read of "startRow" falls back to 1.
     */
    private void loadPassRankData(int examYear, int examMonth, int examMonth2) {
        CoachSchoolExamMonthReport coachSchoolExamMonthReport = new CoachSchoolExamMonthReport();
        coachSchoolExamMonthReport.setYear(examYear);
        coachSchoolExamMonthReport.setMonth(examMonth);
        coachSchoolExamMonthReport.setMonth2(examMonth2);
        if (StringUtils.isNotEmpty(schoolId)) {
            coachSchoolExamMonthReport.setSchoolIds(schoolId);
        }
        if (StringUtils.isNotBlank(carType)) {
            coachSchoolExamMonthReport.setCarTypes(carType);
        }
        HashMap<String, String> customParams = new HashMap<String, String>(16);
        ApiRequest.executeInBackground(activity, this, 149, false,
                coachSchoolExamMonthReport, customParams);
    }

    /**
     * Same filters as loadPassRankData, answered under action 147; its handler then starts 149 and
     * 150.
     */
    private void loadSchoolPassRankData(int examYear, int examMonth, int examMonth2) {
        SchoolExamMonthReport schoolExamMonthReport = new SchoolExamMonthReport();
        schoolExamMonthReport.setYear(examYear);
        schoolExamMonthReport.setMonth(examMonth);
        schoolExamMonthReport.setMonth2(examMonth2);
        if (StringUtils.isNotEmpty(schoolId)) {
            schoolExamMonthReport.setSchoolIds(schoolId);
        }
        if (StringUtils.isNotBlank(carType)) {
            schoolExamMonthReport.setCarTypes(carType);
        }
        HashMap<String, String> customParams = new HashMap<String, String>(16);
        ApiRequest.executeInBackground(activity, this, 147, false,
                schoolExamMonthReport, customParams);
    }

    /**
     * Answered under action 150, whose result is only cached. It passes getActivity(), which is
     * the same host that onCreate stored in activity.
     */
    private void loadPassSchoolData(int examYear, int examMonth, int examMonth2) {
        CoachingGridSchoolExamMonthReport schoolReport = new CoachingGridSchoolExamMonthReport();
        schoolReport.setYear(examYear);
        schoolReport.setMonth(examMonth);
        schoolReport.setMonth2(examMonth2);
        if (StringUtils.isNotEmpty(schoolId)) {
            schoolReport.setSchoolIds(schoolId);
        }
        if (StringUtils.isNotBlank(carType)) {
            schoolReport.setCarTypes(carType);
        }
        HashMap<String, String> customParams = new HashMap<String, String>(16);
        ApiRequest.executeInBackground(this.getActivity(), this, 150, false,
                schoolReport, customParams);
    }

    /**
     * Keeps only a weak reference, so pending messages don't hold the fragment; messages arriving
     * after it is gone or detached are dropped.
     */
    public class ActivityHandler extends Handler {
        public WeakReference<PassRankFragmentActivity> activityRef;

        public ActivityHandler(PassRankFragmentActivity studentActivity) {
            activityRef = new WeakReference<PassRankFragmentActivity>(studentActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
            	PassRankFragmentActivity activity = activityRef.get();
				if (activity == null || activity.isDetached()) {
					return;
				}
                switch (msg.what) {
                    // Caches the school list under the zero-based key, e.g. months 6 to 6 of year
                    // Y give "Y-6-6", then requests the coach and grid reports for the same range.
                    case 147:
                        activity.schoolReportList = (List<SchoolExamMonthReport>) msg.obj;
                        activity.schoolExamMonthReport
                                .put(activity.mYearFrom + "-" + activity.mMonthFrom + "-" + activity.mMonthTo,
                                        activity.schoolReportList);
                        activity.loadPassRankData(activity.mYearFrom, (activity.mMonthFrom + 1), (activity.mMonthTo + 1));
                        activity.loadPassSchoolData(activity.mYearFrom, (activity.mMonthFrom + 1),
                                (activity.mMonthTo + 1));
                        break;
                    case 149:
                        // Caches the coach list, publishes the current range to the application,
                        // and rebuilds all five pages with the latest schoolId, carType and time.
                        activity.monthReportList = (List<CoachSchoolExamMonthReport>) msg.obj;
                        activity.coachExamMonthReport.put(activity.mYearFrom + "-" + activity.mMonthFrom + "-" + activity.mMonthTo, activity.monthReportList);
                        activity.dateMap.put("mYearFrom", activity.mYearFrom);
                        activity.dateMap.put("mMonthFrom", activity.mMonthFrom);
                        activity.dateMap.put("mDayFrom", activity.mDayFrom);
                        activity.dateMap.put("mYearTo", activity.mYearTo);
                        activity.dateMap.put("mMonthTo", activity.mMonthTo);
                        activity.dateMap.put("mDayTo", activity.mDayTo);
                        activity.coachApplication.setScoreMap(activity.dateMap);
                        // A single-month range clears the label; a multi-month range keeps the one
                        // onActivityResult built.
                        if (activity.mMonthFrom == activity.mMonthTo) {
                            activity.time = "";
                        }
                        activity.fragmentsList = new ArrayList<Fragment>();
                        activity.fragmentsList.add(PassRankFragment.newInstance(0, activity.mYearFrom + "-"
                                + activity.mMonthFrom + "-" + activity.mMonthTo, activity.schoolId, activity.carType, activity.time));
                        activity.fragmentsList.add(PassRankFragment.newInstance(3, activity.mYearFrom + "-"
                                + activity.mMonthFrom + "-" + activity.mMonthTo, activity.schoolId, activity.carType, activity.time));
                        activity.fragmentsList.add(PassRankFragment.newInstance(4, activity.mYearFrom + "-"
                                + activity.mMonthFrom + "-" + activity.mMonthTo, activity.schoolId, activity.carType, activity.time));
                        activity.fragmentsList.add(PassRankFragment.newInstance(5, activity.mYearFrom + "-"
                                + activity.mMonthFrom + "-" + activity.mMonthTo, activity.schoolId, activity.carType, activity.time));
                        activity.fragmentsList.add(PassRankFragment.newInstance(6, activity.mYearFrom + "-"
                                + activity.mMonthFrom + "-" + activity.mMonthTo, activity.schoolId, activity.carType, activity.time));
                        // Replaces the adapter's pages with fresh instances so they pick up the
                        // new arguments; adapter must already exist from initViewPager.
                        activity.adapter.setFragments(activity.fragmentsList);
                        activity.mPager.setVisibility(View.VISIBLE);
                        activity.mProgress.setVisibility(View.GONE);
                        break;
                    // Only caches the grid list; execution falls into default, which just breaks.
                    case 150:
                        activity.coachingGridList = (List<CoachingGridSchoolExamMonthReport>) msg.obj;
                        activity.coachingGridReport.put(activity.mYearFrom + "-" + activity.mMonthFrom + "-" + activity.mMonthTo, activity.coachingGridList);
					default:
						break;
                }

            } catch (Exception e) {
            	 // A failed cast or a null field is logged, and the progress bar stays as it was.
            	 Logger.error(TAG, e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 0) {
            mYearFrom = data.getIntExtra("mYearFrom", 0);
            mYearTo = data.getIntExtra("mYearTo", 0);
            mMonthFrom = data.getIntExtra("mMonthFrom", 0);
            mMonthTo = data.getIntExtra("mMonthTo", 0);
            // A null list keeps the previous schoolId. Otherwise the ids are joined with commas
            // and the last has no trailing comma: names A, B, C give "idA,idB,idC", and an empty
            // list gives "".
            mSchoolName = data.getStringArrayListExtra("schoolName");
            carType = data.getStringExtra("carType");
            if (mSchoolName != null) {
                schoolId = "";
                for (int i = 0; i < mSchoolName.size() - 1; i++) {
                    String school = mSchoolName.get(i);
                    // Each name must resolve in the "examSchool" dictionary, because getId is
                    // called on the lookup result directly.
                    schoolId += DictionaryCache.findByNameAndType("examSchool", school).getId() + ",";
                }
                if (mSchoolName.size() != 0) {
                    schoolId += DictionaryCache.findByNameAndType("examSchool",
                            mSchoolName.get(mSchoolName.size() - 1)).getId();
                }
            }
            // Shows 1-based months: zero-based 2 to 4 displays "3月~5月" after the year.
            topText.setText(mYearFrom + "年" + (mMonthFrom + 1) + "月~" + (mMonthTo + 1) + "月");
            // For example, months 2..2 give "3月", and 2..4 give "3~5月".
            if (mMonthFrom == mMonthTo) {
                time = (mMonthTo + 1) + "月";
            } else {
                time = (mMonthFrom + 1) + "~" + (mMonthTo + 1) + "月";
            }
            refreshFragment();
            // Shown after the refresh call, so it stays up until the 149 result or the fail
            // callback hides it.
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the coach cache under "year-monthFrom". With no entry there, it hides the pager and
     * starts the 147 chain, which ends in the 149 handler rebuilding the pages. With an entry, it
     * rebuilds the pages at once from the current range and filters.
     */
    private void refreshFragment() {
        if (coachExamMonthReport.get(mYearFrom + "-" + mMonthFrom) == null) {
            mPager.setVisibility(View.GONE);
            loadSchoolPassRankData(mYearFrom, mMonthFrom + 1, mMonthTo + 1);
        } else {
            monthReportList = coachExamMonthReport.get(mYearFrom + "-" + mMonthFrom);
            fragmentsList = new ArrayList<Fragment>();
            fragmentsList.add(PassRankFragment.newInstance(0, mYearFrom + "-" + mMonthFrom + "-" + mMonthTo,
                    schoolId, carType, time));
            fragmentsList.add(PassRankFragment.newInstance(3, mYearFrom + "-" + mMonthFrom + "-" + mMonthTo,
                    schoolId, carType, time));
            fragmentsList.add(PassRankFragment.newInstance(4, mYearFrom + "-" + mMonthFrom + "-" + mMonthTo,
                    schoolId, carType, time));
            fragmentsList.add(PassRankFragment.newInstance(5, mYearFrom + "-" + mMonthFrom + "-" + mMonthTo,
                    schoolId, carType, time));
            fragmentsList.add(PassRankFragment.newInstance(6, mYearFrom + "-" + mMonthFrom + "-" + mMonthTo,
                    schoolId, carType, time));
            // This path does not hide mProgress, which callers have just made visible.
            adapter.setFragments(fragmentsList);
        }
    }

    @Override
    public void onCallbackFromThread(int action, Map<String, String> customParams, PageResult data) {
        switch (action) {
            case 149:
                Message msgCoach = myHandler.obtainMessage();
                msgCoach.what = action;
                msgCoach.obj = data.getItems();
                // Only the 149 message carries the total count and the starting row, which
                // defaults to 1 when customParams has no "startRow".
                msgCoach.arg1 = data.getTotalCount();
                msgCoach.arg2 = NumberUtils.parseInt(customParams.get("startRow"), 1);
                myHandler.sendMessage(msgCoach);
                break;
            case 147:
                Message msgSchool = myHandler.obtainMessage();
                msgSchool.what = action;
                msgSchool.obj = data.getItems();
                myHandler.sendMessage(msgSchool);
                break;
            case 150:
                Message msgCoachingGrid = myHandler.obtainMessage();
                msgCoachingGrid.what = action;
                msgCoachingGrid.obj = data.getItems();
                myHandler.sendMessage(msgCoachingGrid);
            // Case 150 falls through to here harmlessly.
            default:
                break;
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int action, Map<String, String> customParams, RequestException hre) {
        String tips = "操作失败";
        if (hre != null && StringUtils.isNotEmpty(hre.getMessage())) {
            tips = hre.getMessage();
        }
        // getActivity is called here directly, so this assumes the fragment is still attached.
        ToastUtils.show(getActivity(), tips);
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (PassRankActivity) getActivity();
        coachApplication = (CoachApplication) activity.getApplication();
        // Must exist before any request completes, since onCallbackFromThread posts to it.
        myHandler = new ActivityHandler(PassRankFragmentActivity.this);
        coachExamMonthReport = coachApplication.getSchoolReports();
        schoolExamMonthReport = coachApplication.getSchoolMonthReports();
        coachingGridReport = coachApplication.getGridReports();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; view is kept in a field because initWidth, initView and
        // initViewPager look up their widgets later from message 100.
        view = inflater.inflate(R.layout.activity_pass_rank_fragment, null);
        tab01 = (TextView) view.findViewById(R.id.pass_rank_tab01);
        tab02 = (TextView) view.findViewById(R.id.pass_rank_tab02);
        tab03 = (TextView) view.findViewById(R.id.pass_rank_tab03);
        tab04 = (TextView) view.findViewById(R.id.pass_rank_tab04);
        tab05 = (TextView) view.findViewById(R.id.pass_rank_tab05);
        // Labels follow the order of the page kinds 0, 3, 4, 5 and 6 built in initViewPager.
        tab01.setText("报班");
        tab02.setText("科一");
        tab03.setText("科二");
        tab04.setText("科三");
        tab05.setText("科四");
        // The network read runs off the calling thread; either branch posts message 100, so the UI
        // is always built once.
        baseThread.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // URLConnection.getDate returns the Date header in milliseconds, or 0 when the
                    // header is missing.
                    URL url = new URL(ProxyConfig.redirect("https://www.baidu.com"));
                    URLConnection uc = url.openConnection();
                    uc.connect();
                    serverTime = uc.getDate();
                    date = longToString(serverTime, "yyyy-MM-dd HH:mm:ss");
                    coachApplication.setLastRequest(date);
                    // Cuts year, month and day from fixed positions of "yyyy-MM-dd HH:mm:ss"; the
                    // month is stored 1-based, and initViewPager subtracts 1.
                    coachApplication.setGradeId(Integer.valueOf(date.substring(0, 4)));
                    coachApplication.setCoachType(Integer.valueOf(date.substring(5, 7)));
                    coachApplication.setClassId(Integer.valueOf(date.substring(8, 10)));
                    handlerStudent.sendEmptyMessage(100);
                }catch (Exception e){
                	Logger.error(TAG, e);
                    // Calendar.MONTH is zero-based, so adding 1 stores the month in the same
                    // 1-based form as the header path.
                    Calendar now = Calendar.getInstance();
                    coachApplication.setGradeId(now.get(Calendar.YEAR));
                    coachApplication.setCoachType(now.get(Calendar.MONTH) + 1);
                    coachApplication.setClassId(now.get(Calendar.DAY_OF_MONTH));
                    handlerStudent.sendEmptyMessage(100);
                }
            }
        });
        return view;
    }

    /**
     * Builds a new dialog on each call, seeded with the current range. It is kept in mDialog so
     * that onDateSet and onDateChanged can retitle it.
     */
    public Dialog onCreateDataDialog(int type) {
        DatePickListener dateListener = new DatePickListener(type);
        mDialog = new HideDayDatePickerDialog(activity, dateListener, mYearFrom, mMonthFrom, mDayFrom);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Dismisses on back, then returns false so the default key handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        mDialog.setTitle(mYearFrom + "年" + (mMonthFrom + 1) + "月");
        return mDialog;
    }

    /**
     * After showing, finds the DatePicker inside the dialog's window and hides its private
     * "mDaySpinner" field through reflection; if that field is missing, the error is logged and
     * the day column may stay visible.
     */
    private void showDataDialog(int type) {
        Dialog dialog = onCreateDataDialog(type);
        dialog.show();
        DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());

        if (dp != null) {
            Class datePick = dp.getClass();
            try {
                Field dayField = datePick.getDeclaredField("mDaySpinner");
                dayField.setAccessible(true);
                LinearLayout dayLayout = (LinearLayout) dayField.get(dp);
                dayLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Picking a date collapses the range to one month and refreshes through refreshFragment.
     */
    public class DatePickListener implements DatePickerDialog.OnDateSetListener {
        public int type;

        public DatePickListener(int type) {
            this.type = type;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // A single-month range; the day is kept only so the next dialog opens on it.
            mYearFrom = mYearTo = year;
            mMonthFrom = mMonthTo = monthOfYear;
            mDayFrom = mDayTo = dayOfMonth;
            mDialog.setTitle(mYearFrom + "年" + (mMonthFrom + 1) + "月");
            topText.setText((mMonthFrom + 1) + "月通过率排行");
            refreshFragment();
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also tries to hide the day column by layout position: child 2 of the picker's first nested
     * group. This depends on the picker's layout, and only that last child is checked for null.
     */
    public class HideDayDatePickerDialog extends DatePickerDialog {
        public HideDayDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                       int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
            ViewGroup d = (ViewGroup) ((ViewGroup) this.getDatePicker().getChildAt(0)).getChildAt(0);
            View daySpinner = d.getChildAt(2);

            if (null != daySpinner) {
                daySpinner.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            // Keeps the title in step with the spinners, using the same 1-based month as
            // onCreateDataDialog.
            mDialog.setTitle(year + "年" + (month + 1) + "月");
        }
    }

    /**
     * Time转换为String
     */
    public static String longToString(long serTime, String formatStr) throws ParseException {
        // Formats, parses and formats again; for a pattern down to seconds, the result is the same
        // text as formatting new Date(serTime) once.
        return dateToString(longToDate(serTime, formatStr), formatStr);
    }

    /**
     * long转换为Date
     */
    public static Date longToDate(long serTime, String formatStr) throws ParseException {
        // Returns the instant truncated to the pattern's precision, so milliseconds are dropped
        // for "yyyy-MM-dd HH:mm:ss".
        Date date = new Date(serTime);
        String sDateTime = dateToString(date, formatStr);
        Date date2 = stringToDate(sDateTime, formatStr);
        return date2;
    }

    /**
     * Date转换为String
     */
    public static String dateToString(Date data, String formatType) {
        // A new SimpleDateFormat per call, using the default locale and time zone.
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * String转换为Date
     */
    public static Date stringToDate(String dateString, String formatStr) throws ParseException {
        // Throws ParseException when dateString does not match formatStr.
        DateFormat dd = new SimpleDateFormat(formatStr);
        return dd.parse(dateString);
    }
}
