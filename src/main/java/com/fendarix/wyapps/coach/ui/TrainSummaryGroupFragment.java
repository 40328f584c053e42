/*
 * Shows a coach's training-hour summary screen in two modes: a four-tab pager of per-stage summary
 * pages, and a paged list of student training records that replaces the pager after a search. A
 * search activity returns filter strings, which loadTrainProgressData turns into a query record
 * and sends as a background request with a start row and a page size. onCallbackFromThread then
 * appends the returned page to the shared record list, and the adapter renders that list.
 * Pull-to-refresh restarts from row 1 and load-more continues from the next row, with isRunning
 * blocking overlapping requests and isRefresh deciding whether the list is cleared first. Tab
 * clicks and swipes both go through the pager, whose page listener recolors the tabs and slides
 * the indicator line.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.reg.domain.DriverLicenseApplyType;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.ImageOptions;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.StudentTrainRecord;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.TimeFormatUtils;
import unnamed.ToastUtils;
import unnamed.DictionaryCache;

/**
 * Acts as the list's pull listener and as the callback for its own background requests; the
 * success callback recognizes this screen's query by request code 55.
 */
public class TrainSummaryGroupFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {
    public static final String TAG = "TrainSummaryGroupFragment";

    /**
     * Tab labels; their order 0 to 3 matches the pager pages and the indicator positions.
     */
    public TextView tab01, tab02, tab03, tab04;
    private Activity activity;

    private XaListView listView;

    /**
     * Search filters, all filled from the search activity's result bundle; null or blank values
     * are left out of the query.
     */
    private String studentName;
    private String studentPhone;
    private String examState;
    private String stateFrom;
    private String stateTo;
    private String enterTime; //入学时间始
    private String enterTime2; //入学时间末
    private String isOweFee;//是否欠费
    private String period1IsFull;//是否满学（第一阶段）
    private String period2IsFull;//是否满学（第二阶段）
    private String period3IsFull;//是否满学（第三阶段）
    private String period4IsFull;//是否满学（第四阶段）
    private String roadRunIsFull;//是否满学（路考）
    /**
     * Matched by exact name against the application's account list when the query is built.
     */
    private String coach; //教练
    private String coachId;//教练ID
    private String examSchool;//考试地址
    private String haveCard;//有无身份证
    private String appType;//报名类型
    private String trainProgress;//培训进度


    private ImageView searchImageView;
    /**
     * Shows the total record count reported by the server, or the cached total before any load.
     */
    private TextView mTotalTv;
    private ProgressBar mProgressbar;
    private ImageView mEmptyImg;
    private TextView mEmptyText;

    /**
     * Held as the base type so notifyDataSetChanged can be called from the callbacks; set once in
     * initView.
     */
    private BaseAdapter adapter;

    private boolean isRunning;  //是否有线程在运行加载数据
    private boolean isRefresh;  //表单是刷新还是加载更多
    /**
     * The server-reported total, not the number of rows loaded; onLoadMore compares it with the
     * list size.
     */
    private int dataSize;       //数据总数

    private ImageView backImageView;
    private LinearLayout trainSummaryGroupViewpager;
    private RelativeLayout trainSummaryGroupSearchResultLayout;


    private CoachApplication coachApplication;
    /**
     * Records currently shown, in the order the pages arrived. Its size is also the count of rows
     * already loaded, which sets the next start row. It lives on the fragment, so it survives a
     * recreated view.
     */
    private List<StudentTrainRecord> studentTrainProgressSumList = new ArrayList<>();

    private ArrayList<Fragment> fragmentList;
    private ViewPager mPager;

    private ImageView ivBottomLine;

    /*
     * 动画图片偏移量
     */
    private int offset = 0;

    /**
     * ViewPager当前的编号
     **/
    private int currIndex = 0;

    /**
     * Left edges of the indicator line under tabs 1, 2 and 3, in pixels; tab 0 uses offset.
     */
    private int positionOne, positionTwo, positionThree;

    /**
     * Root view from onCreateView; every findViewById in this class goes through it.
     */
    private View view;

    /**
     * ViewHoler内部类, 用于缓存item Layout中的控件对象,提高数据加载性能.
     */
    public final class ViewHolder {
        public TextView number = null;
        public TextView name = null;//姓名
        public TextView time = null;//时间
        public TextView theory = null;//理论学时
        public TextView classroom = null;//课堂
        public TextView operation = null;//实操
        public TextView simulation = null;//模拟
        public TextView assessment = null;//考核
        public TextView mileage = null;//总里程
        public TextView total = null;//总计
        public TextView signature = null;//进度可用签字
        public ImageView childImage = null;//头像
        public ImageView installIcon = null;//是否安装51助手
        public Button callButton = null;
        public Button smsButton = null;
    }

    public TrainSummaryGroupFragment() {
    }

    public static TrainSummaryGroupFragment newInstance(Bundle args) {
        TrainSummaryGroupFragment fragment = new TrainSummaryGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the listeners and requests; the cast requires the application class to be
        // CoachApplication.
        activity = getActivity();
        coachApplication = (CoachApplication) activity.getApplication();
    }


    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against
        // container.
        view = inflater.inflate(R.layout.fragment_train_summary_group, null);

        // initView runs first because the other two read view; the page listener set in
        // initViewPager also relies on ivBottomLine and the tab positions that initWidth computes.
        initView();
        initWidth();
        initViewPager();

        return view;

    }

    private void initView() {
        tab01 = (TextView) view.findViewById(R.id.train_summary_group_tab01);
        tab02 = (TextView) view.findViewById(R.id.train_summary_group_tab02);
        tab03 = (TextView) view.findViewById(R.id.train_summary_group_tab03);
        tab04 = (TextView) view.findViewById(R.id.train_summary_group_tab04);
        // Each tab carries its pager index; a click only changes the pager page, and the page
        // listener does the visual update.
        tab01.setOnClickListener(new TabClickListener(0));
        tab02.setOnClickListener(new TabClickListener(1));
        tab03.setOnClickListener(new TabClickListener(2));
        tab04.setOnClickListener(new TabClickListener(3));

        backImageView = (ImageView) view.findViewById(R.id.train_summary_group_backbtn);
        searchImageView = (ImageView) view.findViewById(R.id.train_summary_group_searchbtn);


        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves search-result mode first by restoring the pager and the host's bottom
                // bar, which needs the host to be a TrainActivity for the cast; only when no
                // results are shown does it finish the activity.
                if (trainSummaryGroupSearchResultLayout.getVisibility() == View.VISIBLE) {
                    trainSummaryGroupSearchResultLayout.setVisibility(View.GONE);
                    trainSummaryGroupViewpager.setVisibility(View.VISIBLE);
                    ((TrainActivity)activity).getBottomLayout().setVisibility(View.VISIBLE);
                } else {
                    activity.finish();
                }
            }
        });

        searchImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 10 is paired with result code 10 in onActivityResult; any other
                // result leaves the screen as it is.
                Intent intent = new Intent(activity, TrainSummarySearchActivity.class);
                startActivityForResult(intent, 10);

            }
        });


        trainSummaryGroupViewpager = (LinearLayout) view.findViewById(R.id.train_summary_group_viewpager);
        trainSummaryGroupSearchResultLayout = (RelativeLayout) view.findViewById(R.id.train_summary_group_search_result_layout);

        mProgressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        mEmptyImg = (ImageView) view.findViewById(R.id.empty_image);
        mEmptyText = (TextView) view.findViewById(R.id.empty_text);

        // Starts from the total cached by the last successful load, so a count shows before any
        // new request returns.
        dataSize = coachApplication.getIntValue(TAG);
        mTotalTv = (TextView) view.findViewById(R.id.tv_totle_counts);
        mTotalTv.setText("总数：" + dataSize);
        // 初始化view
        listView = (XaListView) view.findViewById(R.id.train_summary_group__listview0);
        // Load-more stays enabled; onLoadMore itself checks whether more rows exist.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setCacheColorHint(0);
        listView.resetFooter();
        // The adapter reads studentTrainProgressSumList directly, so every change to that list
        // must be followed by notifyDataSetChanged.
        TrainListAdapter adapter = new TrainListAdapter();
        this.adapter = adapter;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, TrainPhotoSummaryActivity.class);
                // The click position is one greater than the list index, so position 1 is the
                // first record. Extras are added only when the record has a student, but the photo
                // activity is started either way.
                if (studentTrainProgressSumList.get(position - 1).getStudent() != null) {

                    Student student = studentTrainProgressSumList.get(position - 1).getStudent();
                    intent.putExtra("studentName", student.getName());
                    intent.putExtra("studentId", student.getId());
                    if (studentTrainProgressSumList.get(position - 1).getProgress() != null) {
                        intent.putExtra("progress", studentTrainProgressSumList.get(position - 1).getProgress().getDesc());
                    }
                }
                startActivity(intent);
            }

        });

        // The spinner stays up while no records are held, which lasts until a search or refresh
        // brings data back.
        if (studentTrainProgressSumList.size() == 0) {
            mProgressbar.setVisibility(View.VISIBLE);
        } else {
            mProgressbar.setVisibility(View.GONE);
        }
    }


    private void initViewPager() {

        mPager = (ViewPager) view.findViewById(R.id.train_summary_group_vPager);
        fragmentList = new ArrayList<Fragment>();
        // The four pages are summary fragments for stages 1 to 4, in tab order.
        fragmentList.add(TrainSummaryFragment.newInstance(1));
        fragmentList.add(TrainSummaryFragment.newInstance(2));
        fragmentList.add(TrainSummaryFragment.newInstance(3));
        fragmentList.add(TrainSummaryFragment.newInstance(4));

        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));

        // Page 0 is selected before the listener is attached, so onPageSelected does not run for
        // the first page and does not set its tab colors or indicator position.
        mPager.setCurrentItem(0);
        mPager.setOffscreenPageLimit(0);

        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    /*
     * 初始化底部指示条的宽度以及四个页面对应的位置
     */
    @SuppressWarnings("deprecation")
    private void initWidth() {

        ivBottomLine = (ImageView) view.findViewById(R.id.train_summary_group_bottomimg);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //1/4屏幕宽
        int bottomLineWidth = dm.widthPixels / 4;

        // The line is a quarter of the screen wide and 4 pixels tall; on a 1080-pixel screen it is
        // 270 wide.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bottomLineWidth, 4);
        ivBottomLine.setLayoutParams(lp);

        offset = 0;                     //ivBottomLine的初始位置
        // Tab left edges in pixels: on a 1080-pixel screen positionOne is 270, positionTwo 540 and
        // positionThree 810, while the line starts at offset 0 under tab 0.
        positionOne = (int) (dm.widthPixels / 4.0);
        positionTwo = positionOne * 2;
        positionThree = positionOne * 3;
    }

    //tab点击切换listener
    public class TabClickListener implements View.OnClickListener {
        /**
         * Page index that this listener selects.
         */
        public int tabIndex;

        public TabClickListener(int i) {
            tabIndex = i;
        }

        @Override
        public void onClick(View v) {
            // Moving the pager fires onPageSelected, which recolors the tabs and moves the
            // indicator, so tab clicks and swipes share one path.
            mPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * 为ViewPager切换事件添加一个监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * 这个方法会在屏幕滚动过程中不断被调用
         *
         * @param position:当前页面，及你点击滑动的页面
         * @param positionOffset:当前页面偏移的百分比
         * @param positionOffsetPixels:当前页面偏移的像素位置
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {

            // All four tabs are reset to the unselected color first, so only the new page's tab
            // ends up highlighted.
            tab01.setTextColor(getResources().getColor(R.color.tab_text));
            tab02.setTextColor(getResources().getColor(R.color.tab_text));
            tab03.setTextColor(getResources().getColor(R.color.tab_text));
            tab04.setTextColor(getResources().getColor(R.color.tab_text));

            Animation animation = null;
            // Each case animates from the previous tab's edge, read from currIndex, to the new
            // tab's edge; going from tab 0 to tab 2 on a 1080-pixel screen slides from 0 to 540.
            // When currIndex already equals position, no branch matches and animation stays null.
            switch (position) {
                case 0:
                    tab01.setTextColor(getResources().getColor(R.color.tab_select));
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, 0, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, 0, 0, 0);
                    }
                    break;
                case 1:
                    tab02.setTextColor(getResources().getColor(R.color.tab_select));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, positionOne, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, positionOne, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, positionOne, 0, 0);
                    }
                    break;
                case 2:
                    tab03.setTextColor(getResources().getColor(R.color.tab_select));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, positionTwo, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne, positionTwo, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, positionTwo, 0, 0);
                    }
                    break;
                case 3:
                    tab04.setTextColor(getResources().getColor(R.color.tab_select));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, positionThree, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne, positionThree, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, positionThree, 0, 0);
                    }
                    break;
            }
            // Updated only after the switch, because every branch reads the old index as its start
            // point.
            currIndex = position;
            if (animation != null) {
                // View animations do not move the view's layout, so fill-after is what keeps the
                // line under the new tab after the 300 ms slide; the next slide starts from the
                // stored position value, not from the view.
                animation.setFillAfter(true);
                animation.setDuration(300);
                ivBottomLine.startAnimation(animation);
            }
        }
    }

    /**
     * 初始化数据查询条件
     */
    private void loadTrainProgressData(int startRow) {
        // The request body is a StudentTrainRecord whose student and summary carry every filter;
        // each field stays unset when its filter is null or blank.
        StudentTrainRecord studentTrainProgressSum = new StudentTrainRecord();
        Student student = new Student();
        student.setSummary(new StudentRecord());
        if (studentName != null) {
            student.setName(studentName);
        }
        if (examSchool != null) {
            // The exam school is converted from its display name to a dictionary entry.
            student.setExamSchool(DictionaryCache.findByName(examSchool));
        }
        if (studentPhone != null) {
            student.setPhone(studentPhone);
        }
        if (StringUtils.isNotBlank(enterTime)) {
            student.setEnterTime(enterTime);
        }
        if (StringUtils.isNotBlank(enterTime2)) {
            student.setEnterTime2(enterTime2);
        }
        if (StringUtils.isNotBlank(examState)) {
            // Text filters are turned into enum codes or values by name or description lookups
            // before sending.
            student.getSummary().setExamState(ExamType.getExamType(examState).getCode());
        }

        if (StringUtils.isNotBlank(stateFrom)) {
            // The progress range always has both ends: without a filter each end defaults to the
            // stage name given here, so an empty search still sends a bounded range.
            student.getSummary().setStateFrom(StudyProgress.getStudyProgress(stateFrom).getCode());
        } else {
            student.getSummary().setStateFrom(StudyProgress.getStudyProgress("资料受理").getCode());
        }
        if (StringUtils.isNotBlank(stateTo)) {
            student.getSummary().setStateTo(StudyProgress.getStudyProgress(stateTo).getCode());
        } else {
            student.getSummary().setStateTo(StudyProgress.getStudyProgress("科四培训").getCode());
        }

        if (StringUtils.isNotBlank(period1IsFull)) {
            student.getSummary().setPeriod1IsFull(TrainPeriodStatus.getByDesc(period1IsFull));
        }
        if (StringUtils.isNotBlank(period2IsFull)) {
            student.getSummary().setPeriod2IsFull(TrainPeriodStatus.getByDesc(period2IsFull));
        }
        if (StringUtils.isNotBlank(period3IsFull)) {
            student.getSummary().setPeriod3IsFull(TrainPeriodStatus.getByDesc(period3IsFull));
        }
        if (StringUtils.isNotBlank(period4IsFull)) {
            student.getSummary().setPeriod4IsFull(TrainPeriodStatus.getByDesc(period4IsFull));
        }
        if (StringUtils.isNotBlank(isOweFee)) {
            student.getSummary().setIsOweFee(YesNoType.getTypeByDesc(isOweFee));
        }
        if (StringUtils.isNotBlank(roadRunIsFull)) {
            student.getSummary().setRoadRunIsFull(YesNoType.getTypeByDesc(roadRunIsFull));
        }
        if (StringUtils.isNotBlank(haveCard)) {
            // haveCard is looked up with getType, while the other yes/no filters are looked up by
            // description.
            student.setIsCard(YesNoType.getType(haveCard));
        }
        if (StringUtils.isNotBlank(appType)) {
            student.setApplyType(DriverLicenseApplyType.getDriverLicenseApplyType(appType));
        }
        if (StringUtils.isNotBlank(trainProgress)) {
            student.getSummary().setTrainProgress(TrainProgress.getTrainProgress(trainProgress));
        }
        if (StringUtils.isNotEmpty(coach)) {
            // The first account whose name equals coach is used; no match leaves the coach filter
            // unset.
            for (StaffProfile account : coachApplication.getAccountList()) {
                if (coach.equals(account.getName())) {
                    student.getSummary().setCoach(account);
                    break;
                }
            }

        }

        studentTrainProgressSum.setStudent(student);
        Map<String, String> params = new HashMap<String, String>(2);

        // startRow is 1-based and a page holds 20 rows, so the first page asks for row 1 and, with
        // 20 rows loaded, the next asks for row 21.
        params.put("startRow", "" + startRow);
        params.put("pageSize", "20");
        // Request code 55 is how onCallbackFromThread recognizes this query's result.
        ApiRequest.executeInBackground(getActivity(), this, 55, false, studentTrainProgressSum, params);


    }

    /**
     * Ends a load cycle: it stops both pull indicators, clears the flags so the next refresh or
     * load-more can start, and stamps the refresh time. It is called after success, after failure,
     * and when no rows remain.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        isRunning = false;
        isRefresh = false;
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Looks up the support library's private child fragment manager field. The field name
            // must match the Fragment class in use; if it is renamed, detaching throws a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // androidx renews the child manager itself right after onDetach and reads it there, so it
            // is not set to null here.

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current pager index under bottomLinePos.
        int pos = mPager.getCurrentItem();
        outState.putInt("bottomLinePos", pos);  // 保存当前界面
        new StringBuilder().append("  onSaveInstanceState     ").append(mPager.getCurrentItem());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a search result, with request and result code both 10, switches to result mode;
        // data must then carry extras.
        if (requestCode == 10 && resultCode == 10) {
            trainSummaryGroupSearchResultLayout.setVisibility(View.VISIBLE);
            trainSummaryGroupViewpager.setVisibility(View.GONE);

            Bundle bundle = data.getExtras();
            // Every filter is overwritten from the bundle, so a key missing from this result
            // clears that filter rather than keeping the previous search's value.
            studentName = bundle.getString("name");
            studentPhone = bundle.getString("phone");
            examState = bundle.getString("exam_state");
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
            coach = bundle.getString("coach");
            coachId = bundle.getString("教练ID");
            examSchool = bundle.getString("exam_school");
            haveCard = bundle.getString("isCard");
            appType = bundle.getString("APPLY_TYPE");
            trainProgress = bundle.getString("trainingProgress");

            mProgressbar.setVisibility(View.VISIBLE);
            mEmptyImg.setVisibility(View.GONE);
            ((TrainActivity)activity).getBottomLayout().setVisibility(View.GONE);
            mEmptyText.setText("");
            // The old results are cleared here and page 1 is requested directly; isRefresh is not
            // set, since the list is already empty before the page arrives.
            studentTrainProgressSumList.clear();
            adapter.notifyDataSetChanged();
            loadTrainProgressData(1);
        }

    }

    @Override
    public void onLoadMore() {
        // Loads more only while the known total exceeds the rows held; with a total of 45 and 40
        // loaded it asks for row 41. isRunning drops repeat calls while a request is in flight,
        // and once everything is loaded the cycle is just ended and the footer reset.
        if (dataSize > studentTrainProgressSumList.size()) {
            if (!isRunning) {
                isRunning = true;
                loadTrainProgressData(studentTrainProgressSumList.size() + 1);
            }
        } else {
            onLoad();
            listView.resetFooter();
        }
    }

    @Override
    public void onRefresh() {
        // Does nothing while any load runs; otherwise isRefresh tells the callback to clear the
        // list before adding page 1.
        if (!isRunning) {
            isRunning = true;
            isRefresh = true;
            loadTrainProgressData(1);
        }
    }

    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> params, PageResult resultList) {
        // Results for other request codes are ignored.
        if (requestCode == 55) {
            if (isRefresh) {
                // Clearing waits until the new page arrives, so the old rows stay visible during a
                // pull-to-refresh.
                studentTrainProgressSumList.clear();
            }
            // A total of 0 shows the empty image and message; the empty image is hidden again only
            // when a new search starts.
            if (resultList.getTotalCount() == 0) {
                mEmptyImg.setVisibility(View.VISIBLE);
                mEmptyText.setText("未查找到相应的培训汇总记录！");
            }
            // The page's items are appended after any rows already held and are cast to
            // StudentTrainRecord.
            studentTrainProgressSumList.addAll((List<StudentTrainRecord>) resultList.getItems());
            // The server's total replaces dataSize and is cached in the application under TAG, so
            // onLoadMore and the next view creation use it.
            dataSize = resultList.getTotalCount();
            coachApplication.putIntMap(TAG, dataSize);
            mTotalTv.setText("总数：" + dataSize);
            adapter.notifyDataSetChanged();
            // onLoad runs after the list is updated, so isRunning is cleared only once the new
            // rows are in place.
            onLoad();
            mProgressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params, RequestException exception) {
        // Falls back to a generic message when the exception is null or has an empty message, then
        // ends the load cycle so another refresh or load-more can start.
        String text = "操作失败";
        if (exception != null && StringUtils.isNotEmpty(exception.getMessage())) {
            text = exception.getMessage();
        }
        ToastUtils.show(getActivity(), text);
        onLoad();
        mProgressbar.setVisibility(View.GONE);
    }

    /**
     * Renders studentTrainProgressSumList; getItem returns the position itself, so the data comes
     * from the list, not from getItem.
     */
    public class TrainListAdapter extends BaseAdapter {
        /**
         * Holder of the row most recently bound; it is reassigned on every getView, so the click
         * handlers read view tags rather than this field.
         */
        public ViewHolder viewHolder;


        @Override
        public int getCount() {
            return studentTrainProgressSumList.size();
        }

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
            if (convertView == null) {
                // A new row inflates the layout and caches its child views in a ViewHolder stored
                // as the row's tag.
                convertView = LayoutInflater.from(activity).inflate(R.layout.listview_train_total, null);
                viewHolder = new ViewHolder();

                viewHolder.number = (TextView) convertView.findViewById(R.id.number);
                viewHolder.name = (TextView) convertView.findViewById(R.id.listview_student_list_name);
                viewHolder.time = (TextView) convertView.findViewById(R.id.listview_student_list_time);
                viewHolder.theory = (TextView) convertView.findViewById(R.id.listview_student_list_theory);
                viewHolder.classroom = (TextView) convertView.findViewById(R.id.listview_student_list_classroom);
                viewHolder.operation = (TextView) convertView.findViewById(R.id.listview_student_list_operation);
                viewHolder.simulation = (TextView) convertView.findViewById(R.id.listview_student_list_simulation);
                viewHolder.assessment = (TextView) convertView.findViewById(R.id.listview_student_list_assessment);
                viewHolder.mileage = (TextView) convertView.findViewById(R.id.listview_student_list_mileage);
                viewHolder.total = (TextView) convertView.findViewById(R.id.listview_student_list_total);
                viewHolder.signature = (TextView) convertView.findViewById(R.id.listview_student_list_signature);
                viewHolder.childImage = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image);
                viewHolder.installIcon = (ImageView) convertView.findViewById(R.id.listview_student_list_child_isinstall);
                viewHolder.callButton = (Button) convertView.findViewById(R.id.listview_student_list_child_callbtn);
                viewHolder.smsButton = (Button) convertView.findViewById(R.id.listview_student_list_child_smsbtn);

                convertView.setTag(viewHolder);
            } else {
                // A recycled row is cleared first because most fields below are set only when
                // their value is non-null; without this a row could show another student's hours
                // or photo.
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.number.setText("");
                viewHolder.name.setText("");
                viewHolder.time.setText("");
                viewHolder.theory.setText("");
                viewHolder.classroom.setText("");
                viewHolder.operation.setText("");
                viewHolder.simulation.setText("");
                viewHolder.assessment.setText("");
                viewHolder.mileage.setText("");
                viewHolder.total.setText("");
                viewHolder.signature.setText("");
                viewHolder.childImage.setImageResource(R.drawable.default_photo);
                viewHolder.installIcon.setVisibility(View.GONE);
            }

            // Odd positions get a grey background and even ones white, giving alternating stripes.
            if (position % 2 == 1) {
                convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            StudentTrainRecord studentTrainProgressSum = studentTrainProgressSumList.get(position);

            if (studentTrainProgressSum.getStudent() != null) {
                // The row number is 1-based and padded to two digits below 10: position 0 shows 01
                // and position 9 shows 10.
                int number = position + 1;
                String num = "" + number;
                if (number < 10) {
                    num = "0" + number;
                }
                viewHolder.number.setText(num);
                viewHolder.name.setText(studentTrainProgressSum.getStudent().getName());
                // The student is stored on the name view, so the click handler reads the student
                // bound at click time rather than one captured when the listener was made.
                viewHolder.name.setTag(studentTrainProgressSum.getStudent());
                viewHolder.name.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Student student = (Student) v.getTag();
                        if (student == null) {
                            // A missing student is logged and the click is ignored.
                            Logger.error(TAG, RequestException.run(new NullPointerException("没有找到对应的学员信息")));
                            return;
                        }
                        Intent intent = null;
                        // Clears the application's current node before opening the student info
                        // screen.
                        coachApplication.setCurrentNode(null);
                        intent = new Intent(activity, StudentInfoActivity.class);
                        intent.putExtra("studentId", student.getId());
                        intent.putExtra("studentName", student.getName());
                        startActivity(intent);
                    }
                });

                // The photo URL is the school base URL plus the student's photo path; the default
                // photo shows while loading and on error, replacing any picture left from a
                // recycled row.
                Glide.with(getActivity()).load(AppContext.schoolUrl + studentTrainProgressSum.getStudent().getPhoto())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .into(viewHolder.childImage);
            }

            viewHolder.installIcon.setVisibility(View.GONE);

            if (studentTrainProgressSum.getProgress() != null) {
                // Progress codes 1 to 4 map to stage labels and 99 to the other label; any other
                // code, or no progress at all, leaves the field blank.
                switch (studentTrainProgressSum.getProgress().getCode()) {
                    case 1:
                        viewHolder.time.setText("阶段一");
                        break;
                    case 2:
                        viewHolder.time.setText("阶段二");
                        break;
                    case 3:
                        viewHolder.time.setText("阶段三");
                        break;
                    case 4:
                        viewHolder.time.setText("阶段四");
                        break;
                    case 99:
                        viewHolder.time.setText("其他");
                        break;
                    default:
                        viewHolder.time.setText("");
                        break;
                }
            } else {
                viewHolder.time.setText("");
            }


            if (studentTrainProgressSum.getTheoryHour() != null) {
                viewHolder.theory.setText("理论: " + TimeFormatUtils.format(studentTrainProgressSum.getTheoryHour()));
            }

            if (studentTrainProgressSum.getActionHour() != null) {
                viewHolder.operation.setText("实操: " + TimeFormatUtils.format(studentTrainProgressSum.getActionHour()));
            }

            if (studentTrainProgressSum.getAnalogHour() != null) {
                viewHolder.simulation.setText("模拟: " + TimeFormatUtils.format(studentTrainProgressSum.getAnalogHour()));
            }
            if (studentTrainProgressSum.getAssessHour() != null) {
                viewHolder.assessment.setText("考核: " + TimeFormatUtils.format(studentTrainProgressSum.getAssessHour()));
            }

            if (studentTrainProgressSum.getTotalHour() != null) {
                viewHolder.total.setText("总计: " + TimeFormatUtils.format(studentTrainProgressSum.getTotalHour()));
            }
            if (studentTrainProgressSum.getTotalMileage() != null) {
                // Divided by 1000 and truncated to one decimal: 12389 becomes 12.389, times 10
                // gives 123.89, floored to 123, and it is shown as 12.3.
                double kilometre = Math.floor(studentTrainProgressSum.getTotalMileage() / 1000.0 * 10) / 10; // 保留小数点后面一位,不四捨五入;
                DecimalFormat df = new DecimalFormat("0.0");
                String strKilometre = df.format(kilometre);
                viewHolder.mileage.setText("总里程: " + strKilometre + "公里");
            } else {
                // A missing mileage is shown as 0.0.
                viewHolder.mileage.setText("总里程: " + String.valueOf(0.0) + "公里");
            }

            TrainPeriodStatus status = null;
            /**
             * 根据阶段显示进度状态
             */
            if (studentTrainProgressSum.getTotalHour() != null) {
                try {
                    // A null progress, student or summary throws inside this block; the exception
                    // is logged and status stays null, so the signature stays blank.
                    switch (studentTrainProgressSum.getProgress()) {
                        case Period1:
                            status = studentTrainProgressSumList.get(position).getStudent().getSummary().getPeriod1IsFull();
                            break;
                        case Period2:
                            status = studentTrainProgressSumList.get(position).getStudent().getSummary().getPeriod2IsFull();
                            break;
                        case Period3:
                            status = studentTrainProgressSumList.get(position).getStudent().getSummary().getPeriod3IsFull();
                            break;
                        case Period4:
                            status = studentTrainProgressSumList.get(position).getStudent().getSummary().getPeriod4IsFull();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                // The status description is shown as text in the color chosen below; the three
                // signing states share one orange.
                if (status != null) {
                    int color = Color.GRAY;
                    switch (status) {
                        case NotUpStandard:
                            //灰色
                            color = Color.parseColor("#898888");
                            break;
                        case UpStandardUnAudit:
                            //红色
                            color = Color.RED;
                            break;
                        case StudentSign:
                            //橙色
                            color = Color.parseColor("#FF8C00");
                            break;
                        case CoachSign:
                            //橙色
                            color = Color.parseColor("#FF8C00");
                            break;
                        case SchoolSign:
                            //橙色
                            color = Color.parseColor("#FF8C00");
                            break;
                        case Upload:
                            //蓝色
                            color = Color.BLUE;
                            break;
                        case PassAudit:
                            //绿色
                            color = Color.parseColor("#12CF70");
                            break;
                        default:
                            color = Color.GRAY;
                            break;
                    }
                    viewHolder.signature.setTextColor(color);
                    viewHolder.signature.setText("" + status.getDesc());
                }
            }

            //计算课堂学时
            if (studentTrainProgressSum.getClassRoomHour() != null) {
                // Classroom hours fall back to 0:00 when missing, while the other hour fields stay
                // blank.
                viewHolder.classroom.setText("课堂: " + TimeFormatUtils.format(studentTrainProgressSumList.get(position).getClassRoomHour()));
            } else {
                viewHolder.classroom.setText("课堂: 0:00");
            }

            //点电话，短信
            viewHolder.callButton.setTag(position);
            // The row position is stored as the button tag and read back on click, so the handler
            // always uses the row's current binding; a new listener is set on every bind.
            viewHolder.callButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dials the phone number of the student at the tagged position.
                    PhoneUtils.dialPhone(getActivity(), studentTrainProgressSumList.get((Integer) v.getTag()).getStudent().getPhone());
                }
            });

            viewHolder.smsButton.setTag(position);
            viewHolder.smsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The two-choice dialog is offered only when the install flag and the system
                    // account are both present and the flag is Y; every other case gets a plain
                    // confirm-SMS dialog.
                    if (studentTrainProgressSumList.get((Integer) v.getTag()).getStudent().getSummary().getAppIsInstall() != null
                            && studentTrainProgressSumList.get((Integer) v.getTag()).getStudent().getSummary().getSysAccount() != null) {
                        if (YesNoType.Y == studentTrainProgressSumList.get((Integer) v.getTag()).getStudent().getSummary().getAppIsInstall()) {
                            final String phone = studentTrainProgressSumList.get((Integer) v.getTag()).getStudent().getPhone();
                            // The index and phone are copied into finals for the dialog listeners,
                            // which run after this click handler returns.
                            final int index = (Integer) v.getTag();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("该学员有安装51学车助手，您可以选择给该学员发送消息或者发短信？");
                            builder.setTitle("发送消息");

                            //设置“发短信”按钮，关联监听器
                            builder.setPositiveButton("发短信", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    PhoneUtils.sendSms(getActivity(), phone);
                                }
                            });

                            //设置“发消息”按钮，关联监听器
                            builder.setNegativeButton("发消息", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(getActivity(), MessageChatRoomActivity.class);
                                    // The in-app message screen is addressed by the student's
                                    // system account and name, plus the app's company id.
                                    intent.putExtra("receiverId", studentTrainProgressSumList.get(index).getStudent().getSummary().getSysAccount());
                                    intent.putExtra("receiverName", studentTrainProgressSumList.get(index).getStudent().getName());
                                    intent.putExtra("companyId", AppContext.companyId);
                                    startActivity(intent);
                                }
                            });

                            //调用AlertDialog的show()方法显示此对话框
                            builder.create().show();


                        } else {
                            // Same confirm-SMS dialog as the outer else branch; this branch is
                            // reached when both values are present but the flag is not Y.
                            final String phone = studentTrainProgressSumList.get((Integer) v.getTag()).getStudent().getPhone();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");
                            builder.setTitle("是否发送短信");

                            //设置“确定”按钮，关联监听器
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    PhoneUtils.sendSms(getActivity(), phone);
                                }
                            });

                            //设置“取消”按钮，关闭对话框
                            builder.setNegativeButton("取消", null);

                            //调用AlertDialog的show()方法显示此对话框
                            builder.create().show();
                        }
                    } else {
                        // Reached when the install flag or the system account is missing.
                        final String phone = studentTrainProgressSumList.get((Integer) v.getTag()).getStudent().getPhone();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");
                        builder.setTitle("是否发送短信");

                        //设置“确定”按钮，关联监听器
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                PhoneUtils.sendSms(getActivity(), phone);
                            }
                        });

                        //设置“取消”按钮，关闭对话框
                        builder.setNegativeButton("取消", null);

                        //调用AlertDialog的show()方法显示此对话框
                        builder.create().show();
                    }
                }
            });
            // The same view is returned whether it was inflated or recycled.
            return convertView;
        }
    }


}
