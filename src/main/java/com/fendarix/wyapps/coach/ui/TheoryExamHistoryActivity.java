/*
 * Lists theory mock-exam records in two ways: as two tabbed fragments in a ViewPager (library ids
 * "202" and "101401") with a sliding underline, and as a searchable paged list shown in place of
 * the tabs. A result with request code 0 and result code 11 carries filter extras. Those filters
 * are kept in fields and turned by loadStudentData into a TheoryExamRecord query sent through
 * ApiRequest under method id 20545. onCallbackFromThread appends each returned page to
 * searchResultList, which the inner adapter reads, and uses the reported total to toggle load-more
 * and the empty message. Tapping a row opens a detail popup, and tapping a student name opens
 * StudentInfoActivity.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.TheoryExamRecord;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.QuestionBank;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;

/**
 * 模拟考试记录
 */
public class TheoryExamHistoryActivity extends BaseFragmentActivity implements ThreadCallback, XaListView.PullListener {
    /**
     * Log tag used when a tapped name has no student id.
     */
    private final String tag = TheoryExamHistoryActivity.class.getSimpleName();
    /**
     * Backing data for the search-result adapter; cleared on a new search or refresh and appended
     * to by each successful page callback.
     */
    private List<TheoryExamRecord> searchResultList = new ArrayList<>();
    private TextView tab01, tab02;
    private ImageView ivBottomLine, mEmptyImg;
    private TextView mEmptyText;
    /**
     * currIndex holds the last selected page (0 or 1) so onPageSelected knows where the underline
     * starts; offset is the underline's x position on the first tab.
     */
    private int currIndex = 0, offset = 0;
    private ViewPager mPager;// 页卡内容
    private ArrayList<Fragment> fragmentsList;
    private XaListView theoryExamHistoryListView;
    /**
     * Set to true by onRefresh and onLoadMore before they request.
     */
    private boolean isRunning = false;
    private BaseAdapter adapter;
    private ProgressBar mprogress;
    private LinearLayout contentLayout, searchResultBody;
    /**
     * Total record count from the last successful response; compared with the loaded list size to
     * decide whether more pages exist.
     */
    private int dataSize = 0;
    /**
     * Search filters copied from the result extras; blank or null ones are left out of the query.
     */
    private String name = null, examNum = null, quesetionBank = null, resultsFrom = null, resultsTo = null, examTimeFrom = null, examTimeTo = null;
    /**
     * Underline x position for the second tab, half the screen width: a 1080 px screen gives 540.
     */
    private int positionOne;
    /**
     * Library id of subject one, used both when building the query and when labelling the popup;
     * it matches the first fragment's argument.
     */
    private String twoZero = "202";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWidth runs first because onPageSelected animates ivBottomLine using positionOne,
        // which it sets.
        setContentView(R.layout.activity_theory_exam_history);
        // 初始化数据

        initWidth();
        initTextView();
        initViewPager();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    private void initWidth() {
        ivBottomLine = (ImageView) findViewById(R.id.theory_exam_history_bottomimg);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Underline spans one tab (half the width) and is 5 raw pixels tall, not density-scaled.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenW / 2, 5);
        ivBottomLine.setLayoutParams(lp);
        offset = 0;
        // The half width is truncated to int: a 1081 px screen gives 540.
        positionOne = (int) (screenW / 2.0);
    }

    /**
     * 初始化标题
     */
    private void initTextView() {
        tab01 = (TextView) findViewById(R.id.theory_exam_history_tab01);
        tab02 = (TextView) findViewById(R.id.theory_exam_history_tab02);

        // Indexes 0 and 1 must match the order in which fragments are added in initViewPager.
        tab01.setOnClickListener(new TabClickListener(0));
        tab02.setOnClickListener(new TabClickListener(1));

    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        mPager = (ViewPager) findViewById(R.id.theory_exam_history_vPager);
        fragmentsList = new ArrayList<Fragment>();

        // Page 0 shows library "202" and page 1 shows "101401"; onPageSelected's cases assume this
        // order.
        fragmentsList.add(TheoryExamHistoryFragment.newInstance("202"));
        fragmentsList.add(TheoryExamHistoryFragment.newInstance("101401"));

        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        mPager.setCurrentItem(0);
        // With only two pages, a limit of 1 keeps both fragments alive.
        mPager.setOffscreenPageLimit(1);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // 搜索结果列表
        contentLayout = (LinearLayout) findViewById(R.id.theory_exam_history_content_layout);
        searchResultBody = (LinearLayout) findViewById(R.id.theory_exam_history_search_result_body);
        theoryExamHistoryListView = (XaListView) findViewById(R.id.theory_exam_history_listView);
        theoryExamHistoryListView.setPullLoadEnable(true);
        theoryExamHistoryListView.setXListViewListener(this);
        theoryExamHistoryListView.setCacheColorHint(0);  //去除背景
        // At creation dataSize is 0 and the list is empty, so load-more starts hidden while the
        // progress bar below starts visible.
        if (dataSize > searchResultList.size()) {
            theoryExamHistoryListView.showLoadMore();
        } else {
            theoryExamHistoryListView.hideLoadMore();
        }
        adapter = new TheoryExamHistoryAdapter();
        theoryExamHistoryListView.setAdapter(adapter);
        mprogress = (ProgressBar) findViewById(R.id.progressbar);
        mEmptyImg = (ImageView) findViewById(R.id.empty_image);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        if (searchResultList.size() == 0) {
            mprogress.setVisibility(View.VISIBLE);
        } else {
            mprogress.setVisibility(View.GONE);
        }

        theoryExamHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 is treated as the first record, so the click position is shifted down
                // by one to index the list.
                TheoryExamRecord alInfo = searchResultList.get(i - 1);
                showpopup(view, alInfo);
            }
        });
    }

    /**
     * 头标点击监听
     */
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
     * 初始化ViewPager选项卡
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Recolours the tabs and slides the underline from the previously selected page;
         * reselecting the same page builds no animation.
         */
        @Override
        public void onPageSelected(int position) {
            Animation animation = null;

            switch (position) {
                case 0:
                    tab01.setTextColor(getResources().getColor(R.color.tab_select));
                    tab02.setTextColor(getResources().getColor(R.color.tab_text));
                    if (currIndex == 1) {
                        // Slides back from the second tab's position to x 0.
                        animation = new TranslateAnimation(positionOne, 0, 0, 0);
                    }

                    break;
                case 1:
                    tab01.setTextColor(getResources().getColor(R.color.tab_text));
                    tab02.setTextColor(getResources().getColor(R.color.tab_select));
                    if (currIndex == 0) {
                        // Slides from the first tab (offset 0) to positionOne.
                        animation = new TranslateAnimation(offset, positionOne, 0, 0);
                    }

                    break;
            }

            // Updated only after the switch, because the cases read the previous page.
            currIndex = position;
            if (animation != null) {
                // Fill-after keeps the underline at its end position once the 200 ms slide
                // completes.
                animation.setFillAfter(true);
                animation.setDuration(200);
                ivBottomLine.startAnimation(animation);
            }
        }
    }

    /**
     * 模拟考试查询按钮
     */
    public void theoryExamHistorySearch(View view) {
        Intent intent = new Intent(TheoryExamHistoryActivity.this, TheoryExamHistorySearchActivity.class);
        startActivity(intent);
    }

    /**
     * 返回按钮
     */
    public void theoryExamHistoryBackBtn(View view) {
        // While search results are showing (tabs hidden), back returns to the tabs instead of
        // closing the screen.
        if (contentLayout.getVisibility() == View.GONE) {
            contentLayout.setVisibility(View.VISIBLE);
            searchResultBody.setVisibility(View.GONE);

        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only this request/result code pair carries search filters; other results are ignored.
        if (requestCode == 0 && resultCode == 11) {
            searchResultBody.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

            //----请求网络数据------
            searchResultList.clear();

            Bundle bundle = intent.getExtras();
            name = bundle.getString("name");
            examNum = bundle.getString("exam_num");
            quesetionBank = bundle.getString("question_bank");
            resultsFrom = bundle.getString("results_from");
            resultsTo = bundle.getString("results_to");
            examTimeFrom = bundle.getString("exam_time_from");
            examTimeTo = bundle.getString("exam_time_to");

            // Load-more and the empty message stay hidden until the first response decides them.
            theoryExamHistoryListView.hideLoadMore();
            mEmptyImg.setVisibility(View.GONE);
            mEmptyText.setText("");
            adapter.notifyDataSetChanged();

            // Starts at row 1; unlike onRefresh, this path does not set isRunning.
            loadStudentData(1);
            mprogress.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Builds a query record from the stored filters and requests one page of up to 15 rows; the
     * argument is sent as startRow.
     */
    private void loadStudentData(int page) {
        TheoryExamRecord alInfo = new TheoryExamRecord();
        // Status 2 is set on every query.
        alInfo.setStatus(2);
        if (StringUtils.isNotBlank(name)) {
            alInfo.setStudentName(name);
        }
        if (StringUtils.isNotBlank(examNum)) {
            alInfo.setAdmissionNumber(examNum);
        }
        if (StringUtils.isNotBlank(quesetionBank)) {
            QuestionBank questionBank = new QuestionBank();
            // "科一" maps to id "202" and "科四" to "101401"; any other bank text leaves the library
            // unset.
            if ("科一".equals(quesetionBank)) {
                questionBank.setId(twoZero);
                alInfo.setLibrary(questionBank);
            } else if ("科四".equals(quesetionBank)) {
                questionBank.setId("101401");
                alInfo.setLibrary(questionBank);
            }
        }
        if (StringUtils.isNotBlank(resultsFrom)) {
            // The lower score bound is parsed as int and the upper as double; non-numeric text
            // throws NumberFormatException here.
            alInfo.setScore(Integer.parseInt(resultsFrom));
        }
        if (StringUtils.isNotBlank(resultsTo)) {
            alInfo.setScore2(Double.parseDouble(resultsTo));
        }
        if (StringUtils.isNotBlank(examTimeFrom)) {
            alInfo.setStartTime(examTimeFrom);
        }
        if (StringUtils.isNotBlank(examTimeTo)) {
            alInfo.setStartTime2(examTimeTo);
        }
        Map<String, String> param = new HashMap<String, String>(16);
        // The value is a 1-based row number, not a page index: after 15 rows onLoadMore sends 16.
        param.put("startRow", page + "");
        param.put("pageSize", "15");
        // The id 20545 ties this request to the branch in onCallbackFromThread; results come back
        // through the ThreadCallback methods of this activity.
        ApiRequest.executeInBackground(this, this, 20545, false, alInfo, param);
    }

    @Override
    public void onCallbackFromThread(int methodId, Map<String, String> param, PageResult pageResult) {
        // Only responses for the search-list request are handled here.
        if (methodId == 20545) {
            // The flag is cleared on every callback, failed ones included. It guards onRefresh
            // and onLoadMore against overlapping requests.
            isRunning = false;
            dataSize = pageResult.getTotalCount();
            // New items are appended, so the list grows page by page until a refresh or new search
            // clears it.
            searchResultList.addAll(pageResult.getItems());
            adapter.notifyDataSetChanged();
            // A total of zero shows the empty image and message instead of rows.
            if (pageResult.getTotalCount() == 0) {
                mprogress.setVisibility(View.GONE);
                mEmptyImg.setVisibility(View.VISIBLE);
                mEmptyText.setText("未查找到相应的模拟考试记录!");
            }
            // With a total of 40, 30 loaded rows show load-more; after the third page reaches 40
            // it is hidden.
            if (dataSize > searchResultList.size()) {
                theoryExamHistoryListView.showLoadMore();
            } else {
                theoryExamHistoryListView.hideLoadMore();
            }
            adapter.notifyDataSetChanged();
            onLoad();
            mprogress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int id, Map<String, String> param, RequestException exception) {
        // On failure the list and dataSize stay as they were; only the flag, pull indicators and
        // progress bar are reset.
        isRunning = false;
        onLoad();
        mprogress.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Re-runs the current filters from row 1, ignored while a request is in flight.
        if (!isRunning) {
            isRunning = true;
            searchResultList.clear();
            adapter.notifyDataSetChanged();
            theoryExamHistoryListView.hideLoadMore();
            loadStudentData(1);
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the next rows only when the total exceeds what is loaded; otherwise it just
        // stops the indicator.
        if (dataSize > searchResultList.size()) {
            if (!isRunning) {
                isRunning = true;
                loadStudentData(searchResultList.size() + 1);
            }
        } else {
            onLoad();
        }
    }

    /**
     * Ends both pull indicators and stamps the header with the current time.
     */
    private void onLoad() {
        theoryExamHistoryListView.stopRefresh();
        theoryExamHistoryListView.stopLoadMore();
        theoryExamHistoryListView.setRefreshTime(DateUtils.getCurrentTime());
    }

    public class TheoryExamHistoryAdapter extends BaseAdapter {
        /**
         * One holder field shared by all rows, reassigned on every getView call before it is used.
         */
        public ViewHolder holder = null;

        @Override
        public int getCount() {
            return searchResultList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the record; callers read searchResultList directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Reporting false makes the list consult isEnabled, which allows every row.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(TheoryExamHistoryActivity.this).inflate(R.layout.listview_theory_test_record, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.listview_thoery_exam_history_text01);
                holder.timeText = (TextView) view.findViewById(R.id.listview_thoery_exam_history_text02);
                holder.durationText = (TextView) view.findViewById(R.id.listview_thoery_exam_history_text03);
                holder.subjectText = (TextView) view.findViewById(R.id.listview_thoery_exam_history_text04);
                holder.scoreText = (TextView) view.findViewById(R.id.listview_thoery_exam_history_text05);
                view.setTag(holder);

            } else {
                // Recycled rows are cleared first so a record with a null field does not show a
                // previous record's text.
                holder = (ViewHolder) view.getTag();
                holder.nameText.setText(null);
                holder.timeText.setText(null);
                holder.durationText.setText(null);
                holder.subjectText.setText(null);
                holder.scoreText.setText(null);
            }

            if (searchResultList.get(i).getStudentName() != null) {
                holder.nameText.setText(searchResultList.get(i).getStudentName());

                // setFlags replaces all paint flags with underline, so anti-aliasing is turned
                // back on afterwards.
                holder.nameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.nameText.getPaint().setAntiAlias(true);

                // A fresh listener is bound on each getView so it reads the record at this row's
                // current index.
                holder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String studentId = searchResultList.get(i).getStudentId();
                        String studentName = searchResultList.get(i).getStudentName();
                        // Without a student id the click is only logged and no screen opens.
                        if (studentId == null) {
                            Logger.error(tag, RequestException.run(new NullPointerException("未查询到相应的学员信息!")));
                        } else {
                            Intent studentIntent = new Intent(TheoryExamHistoryActivity.this, StudentInfoActivity.class);
                            studentIntent.putExtra("studentId", studentId);
                            studentIntent.putExtra("studentName", studentName);
                            startActivity(studentIntent);
                        }
                    }
                });
            }
            if (searchResultList.get(i).getStartTime() != null) {
                String testTime = searchResultList.get(i).getStartTime();
                // Expects a date and a time separated by a space; the date loses its first two
                // characters and the time goes on a second line.
                String[] timeSplit = testTime.split(" ");
                String newTestTime = timeSplit[0].substring(2) + "\n" + timeSplit[1];
                holder.timeText.setText(newTestTime);
            }
            if (searchResultList.get(i).getUsedTime() != null) {
                long time = searchResultList.get(i).getUsedTime();
                // usedTime is split as seconds: 125 becomes 2分5秒.
                long minute = time / 60;
                long second = time % 60;
                String duration = minute + "分" + second + "秒";
                holder.durationText.setText(duration);
            }
            // The concatenated score text is never empty, so the score is shown for every row: 90
            // and above in green, below in red.
            if (StringUtils.isNotEmpty(searchResultList.get(i).getScore() + "")) {
                holder.scoreText.setText(searchResultList.get(i).getScore() + "");
                if (searchResultList.get(i).getScore() >= 90) {
                    holder.scoreText.setTextColor(Color.parseColor("#3CB371"));
                } else {
                    holder.scoreText.setTextColor(Color.RED);
                }
            }
            if (searchResultList.get(i).getLibrary() != null) {
                // Only id "101401" is labelled subject four; any other id shows subject one.
                if ("101401".equals(searchResultList.get(i).getLibrary().getId())) {
                    holder.subjectText.setText("科目四");
                } else {
                    holder.subjectText.setText("科目一");
                }
            }
            return view;
        }
    }

    /**
     * Sets the whole window's alpha: 0.5 dims it while the popup shows, and 1 restores it on
     * dismiss.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Fills a centred popup with the record's details; each field is set only when the record's
     * value passes StringUtils.isNotEmpty.
     */
    public void showpopup(View anchor, final TheoryExamRecord alInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.theory_exam_detail, null);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.dialog_anim);

        TextView name = (TextView) view.findViewById(R.id.detail_name);
        TextView subject = (TextView) view.findViewById(R.id.detail_subject);
        TextView testTime = (TextView) view.findViewById(R.id.detail_start);
        TextView usedTime = (TextView) view.findViewById(R.id.detail_time);
        TextView total = (TextView) view.findViewById(R.id.detail_total);
        TextView answerCount = (TextView) view.findViewById(R.id.detail_number);
        TextView rightCount = (TextView) view.findViewById(R.id.detail_right);
        TextView score = (TextView) view.findViewById(R.id.detail_score);
        TextView coachJudge = (TextView) view.findViewById(R.id.detail_coach);
        ImageView cancel = (ImageView) view.findViewById(R.id.cancle);

        if (StringUtils.isNotEmpty(alInfo.getStudentName())) { //姓名
            name.setText(alInfo.getStudentName());
        }
        if (StringUtils.isNotEmpty(alInfo.getLibrary())) { //科目
            // Here only id "202" is labelled subject one and any other id shows subject four.
            if (twoZero.equals(alInfo.getLibrary().getId())) {
                subject.setText("科目一");
            } else {
                subject.setText("科目四");
            }
        }
        if (StringUtils.isNotEmpty(alInfo.getStartTime())) {  //开考时间
            String[] st = alInfo.getStartTime().split(" ");
            // Unlike the list row, date and time are joined with no separator.
            String start = st[0].substring(2) + st[1];
            testTime.setText(start);
        }
        if (StringUtils.isNotEmpty(alInfo.getUsedTime())) {  //考试用时
            long times = alInfo.getUsedTime();
            long minute = times / 60;
            long second = times % 60;
            usedTime.setText(minute + "分" + second + "秒");
        }
        if (StringUtils.isNotEmpty(alInfo.getProblemCount())) {  //题目总数
            total.setText(alInfo.getProblemCount() + "");
        }
        if (StringUtils.isNotEmpty(alInfo.getAnswerCount())) {  //已答题数
            answerCount.setText(alInfo.getAnswerCount() + "");
        }
        if (StringUtils.isNotEmpty(alInfo.getRightCount())) {  //答对题数
            rightCount.setText(alInfo.getRightCount() + "");
        }
        if (StringUtils.isNotEmpty(alInfo.getJedge())) {  //教练评语
            coachJudge.setText(alInfo.getJedge());
        }
        if (StringUtils.isNotEmpty(alInfo.getScore())) {  //成绩
            score.setText(alInfo.getScore() + "");
            if (alInfo.getScore() >= 90) {
                score.setTextColor(Color.parseColor("#3CB371"));
            } else {
                score.setTextColor(Color.RED);
            }

        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        // Restores the window alpha that was lowered when the popup opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches dismiss the popup; returning false lets the event continue to
                // normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
        // Opens the student screen with whatever id the record holds; this handler has no null-id
        // check.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String studentId = alInfo.getStudentId();
                String studentName = alInfo.getStudentName();
                Intent studentIntent = new Intent(TheoryExamHistoryActivity.this, StudentInfoActivity.class);
                studentIntent.putExtra("studentId", studentId);
                studentIntent.putExtra("studentName", studentName);
                startActivity(studentIntent);
            }
        });
        // Blue marks the name as tappable.
        name.setTextColor(Color.parseColor("#0674D6"));
    }

    /**
     * Caches a row's five TextViews in the view tag so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView nameText = null;
        public TextView timeText = null;
        public TextView durationText = null;
        public TextView subjectText = null;
        public TextView scoreText = null;
    }
}
