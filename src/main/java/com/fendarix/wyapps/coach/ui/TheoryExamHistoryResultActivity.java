/*
 * Shows one page at a time of theory mock-exam records matching search criteria, with
 * pull-to-refresh, load-more and a detail popup. getData reads the criteria from the Intent
 * extras, and loadStudentData turns them into a TheoryExamRecord query sent in the background with
 * startRow and pageSize. onCallbackFromThread appends each page to searchResultList and stores the
 * server's total in dataSize, which decides whether load-more stays visible. ResultAdapter draws
 * rows straight from searchResultList, and isRunning keeps refresh and load-more requests from
 * overlapping. initViewPager must run before getData, because getData uses the views and the
 * adapter it sets up.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.coach.R;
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
 * 模拟考试结果
 */
public class TheoryExamHistoryResultActivity extends BaseFragmentActivity implements ThreadCallback, XaListView.PullListener {
    private final String tag = TheoryExamHistoryResultActivity.class.getSimpleName();
    private XaListView theoryExamHistoryListView;
    private LinearLayout searchResultBody;
    /**
     * Rows from every page loaded so far; the adapter reads this list directly, so each change to
     * it is followed by notifyDataSetChanged.
     */
    private List<TheoryExamRecord> searchResultList = new ArrayList<>();
    private BaseAdapter adapter;
    private boolean isRunning = false;
    /**
     * Total record count the server reported for the current query; load-more is offered while it
     * exceeds the number of rows already loaded.
     */
    private int dataSize = 0;
    private ProgressBar mprogress;
    private ImageView mEmptyImg;
    private TextView mEmptyText;

    /**
     * Search criteria copied from the Intent extras in getData; null or blank values are left out
     * of the query.
     */
    private String name = null;
    private String examNum = null;
    private String quesetionBank = null;
    private String resultsFrom = null;
    private String resultsTo = null;
    private String examTimeFrom = null;
    private String examTimeTo = null;
    /**
     * Library id that the popup shows as "科目一"; any other library id is shown as "科目四".
     */
    private String twoZero="202";



    /**
     * Static accessors through which the inner listeners and the adapter reach the activity's
     * private state.
     */
    public static String getTag(TheoryExamHistoryResultActivity theoryExamHistoryResultActivity) {
        return theoryExamHistoryResultActivity.tag;
    }

    public static List getSearchResultList(TheoryExamHistoryResultActivity theoryExamHistoryResultActivity) {
        return theoryExamHistoryResultActivity.searchResultList;
    }

    public static void setBackgroundAlpha(TheoryExamHistoryResultActivity theoryExamHistoryResultActivity, Float alpha) {
        theoryExamHistoryResultActivity.darkenBackground(alpha);
    }

    /**
     * Sets the window's alpha with FLAG_DIM_BEHIND; showpopup passes 0.5 to dim the screen and the
     * popup's dismiss listener passes 1 to restore it.
     */
    private void darkenBackground(Float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theory_exam_history_result);
        // Views and adapter are created here first, because getData hides load-more, clears the
        // empty text and notifies the adapter.
        initViewPager();
        getData();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    private void initViewPager() {
        searchResultBody = (LinearLayout) findViewById(R.id.theory_exam_history_search_result_body);
        theoryExamHistoryListView = (XaListView) findViewById(R.id.theory_exam_history_listView);
        theoryExamHistoryListView.setPullLoadEnable(true);
        theoryExamHistoryListView.setXListViewListener(this);
        theoryExamHistoryListView.setCacheColorHint(Color.TRANSPARENT);
        // On the first call the list is empty and dataSize is 0, so this takes the hide branch.
        if (dataSize > searchResultList.size()) {
            theoryExamHistoryListView.showLoadMore();
        } else {
            theoryExamHistoryListView.hideLoadMore();
        }
        adapter = new ResultAdapter();
        theoryExamHistoryListView.setAdapter(adapter);
        mprogress = (ProgressBar) findViewById(R.id.progressbar);
        mEmptyImg = (ImageView) findViewById(R.id.empty_image);
        mEmptyText = (TextView) findViewById(R.id.empty_text);

        // The spinner stays up until the first page arrives; the success and failure callbacks
        // hide it.
        if (searchResultList.size() == 0) {
            mprogress.setVisibility(View.VISIBLE);
        } else {
            mprogress.setVisibility(View.GONE);
        }

        // 点击条目显示详情弹窗
        theoryExamHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                // The adapter's getItem returns only the position, so the record is taken from the
                // list itself.
                final TheoryExamRecord info = (TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position - 1);//减掉头部
                showpopup(v, info);
            }
        });
    }


    /**
     * 加载模拟考试结果
     * @param startRow 起始行
     */
    private void loadStudentData(int startRow) {
        // Status is always 2, and each criterion is set only when it is non-blank, so an empty
        // search sends only the status and the paging values.
        TheoryExamRecord alInfo= new TheoryExamRecord();
        alInfo.setStatus(2);
        if(StringUtils.isNotBlank(name)){
            alInfo.setStudentName(name);
        }
        if(StringUtils.isNotBlank(examNum)){
            alInfo.setAdmissionNumber(examNum);
        }
        // "科一" maps to library id "202" and "科四" to "101401"; any other non-blank text leaves the
        // library unset.
        if(StringUtils.isNotBlank(quesetionBank)){
            QuestionBank library=new QuestionBank();
            if ("科一".equals(quesetionBank)){
                library.setId("202");
                alInfo.setLibrary(library);
            }else if("科四".equals(quesetionBank)){
                library.setId("101401");
                alInfo.setLibrary(library);
            }
        }
        // The score bounds go through Integer.parseInt and Double.parseDouble, so non-numeric text
        // here throws NumberFormatException.
        if(StringUtils.isNotBlank(resultsFrom)){
            alInfo.setScore(Integer.parseInt(resultsFrom));
        }
        if(StringUtils.isNotBlank(resultsTo)){
            alInfo.setScore2(Double.parseDouble(resultsTo));
        }
        if(StringUtils.isNotBlank(examTimeFrom)){
            alInfo.setStartTime(examTimeFrom);
        }
        if(StringUtils.isNotBlank(examTimeTo)){
            alInfo.setStartTime2(examTimeTo);
        }
        // startRow counts from 1 and pages hold 15 rows: after a first page of 15 rows, load-more
        // asks for startRow 16.
        Map<String,String> params = new HashMap<>(16);
        params.put("startRow", startRow+"");
        params.put("pageSize", "15");
        // 20545 is the request code that onCallbackFromThread checks; this activity also acts as
        // the callback that receives the result.
        ApiRequest.executeInBackground(this, this, 20545, false, alInfo, params);
    }

    /**
     * Ends both the refresh and the load-more indicators and stamps the refresh time; runs after
     * success, after failure, and when load-more has nothing left to fetch.
     */
    private void onLoad() {
        theoryExamHistoryListView.stopRefresh();
        theoryExamHistoryListView.stopLoadMore();
        theoryExamHistoryListView.setRefreshTime(DateUtils.getNowTime());
    }

    /**
     * Resets the list and the empty state and asks for the first page; the extras are read with
     * getString and may be null if a key is absent.
     */
    public void getData() {
        Intent intent = getIntent();
        searchResultBody.setVisibility(View.VISIBLE);
        searchResultList.clear();
        Bundle mBundle = intent.getExtras();
        name = mBundle.getString("name");
        examNum = mBundle.getString("exam_num");
        quesetionBank = mBundle.getString("question_bank");
        resultsFrom = mBundle.getString("results_from");
        resultsTo = mBundle.getString("results_to");
        examTimeFrom = mBundle.getString("exam_time_from");
        examTimeTo = mBundle.getString("exam_time_to");
        theoryExamHistoryListView.hideLoadMore();
        mEmptyImg.setVisibility(View.GONE);
        mEmptyText.setText("");
        adapter.notifyDataSetChanged();
        loadStudentData(1);
        mprogress.setVisibility(View.VISIBLE);

    }

    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> params, PageResult result) {
        // Only the page request is handled; any other request code is ignored.
        if (requestCode == 20545) {
            isRunning = false;
            // dataSize is replaced on every response while the items are appended, so a fresh
            // query must clear the list first, as onRefresh and getData do.
            dataSize = result.getTotalCount();
            searchResultList.addAll(result.getItems());
            adapter.notifyDataSetChanged();
            // The empty image and text appear only when the server's total is zero, not when a
            // later page comes back empty.
            if (result.getTotalCount() == 0) {
                mprogress.setVisibility(View.GONE);
                mEmptyImg.setVisibility(View.VISIBLE);
                mEmptyText.setText("未查找到相应的模拟考试记录!");
            }
            // For example, with a total of 40, the list holds 15 after one page and 30 after two,
            // so load-more stays; after a third page it holds 40 and load-more is hidden.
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
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params, RequestException ex) {
        // Clears the busy flag so the user can pull again; rows already loaded stay in the list.
        isRunning = false;
        onLoad();
        mprogress.setVisibility(View.GONE);

    }

    /**
     * Cached row views, stored as the row's tag so that recycled rows skip findViewById.
     */
    public final class ResultHolder {
        public TextView nameText = null;
        public TextView dateText = null;
        public TextView durationText = null;
        public TextView scoreText = null;
        public TextView judgeText = null;
        public TextView bankText = null;
    }

    @Override
    public void onRefresh() {
        // isRunning keeps a second page request from starting while one is in flight; the success
        // and failure callbacks reset it.
        if (!isRunning) {
            isRunning = true;
            // The list is cleared before the reload because the success callback appends to it.
            searchResultList.clear();
            adapter.notifyDataSetChanged();
            theoryExamHistoryListView.hideLoadMore();
            loadStudentData(1);
        }

    }

    @Override
    public void onLoadMore() {

        // The next page starts one past the last loaded row, e.g. startRow 31 with 30 rows loaded;
        // when everything is loaded, the indicator is only stopped.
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
     * Builds one row per element of searchResultList; each field is filled only when the record
     * has that value.
     */
    public class ResultAdapter extends BaseAdapter {
        public ResultHolder holder = null;

        @Override
        public int getCount() {
            return getSearchResultList(TheoryExamHistoryResultActivity.this).size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record; callers index searchResultList instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A new row is inflated and its holder is attached; a recycled row gets its holder
            // back from the tag, and its text is cleared first so that values from the previous
            // record do not stay on screen.
            if (convertView == null) {
                view = LayoutInflater.from(TheoryExamHistoryResultActivity.this).inflate(R.layout.listview_theory_test_record_with_subject, null);
                holder = new ResultHolder();
                holder.nameText = (TextView) view.findViewById(R.id.listview_thoery_exam_history_text01);
                holder.dateText = (TextView) view.findViewById(R.id.listview_thoery_exam_history_text02);
                holder.durationText = (TextView) view.findViewById(R.id.listview_thoery_exam_history_text03);
                holder.scoreText = (TextView) view.findViewById(R.id.listview_thoery_exam_history_text04);
                holder.judgeText = (TextView) view.findViewById(R.id.listview_thoery_exam_history_text05);
                holder.bankText = (TextView) view.findViewById(R.id.listview_thoery_exam_history_text06);

                view.setTag(holder);
            } else {
                holder = (ResultHolder) view.getTag();
                holder.nameText.setText(null);
                holder.dateText.setText(null);
                holder.durationText.setText(null);
                holder.scoreText.setText(null);
                holder.judgeText.setText(null);
            }

            // set data.
            if (((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getStudentName() != null) {
                holder.nameText.setText(((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getStudentName());
                holder.nameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.nameText.getPaint().setAntiAlias(true);
                holder.nameText.setOnClickListener(new View.OnClickListener() {
                    // 点击学员姓名
                    @Override
                    public void onClick(View v) {
                        String studentId = ((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getStudentId();
                        String studentName = ((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getStudentName();
                        if (studentId != null) {
                            Intent intent = new Intent(TheoryExamHistoryResultActivity.this, StudentInfoActivity.class);
                            intent.putExtra("studentId", studentId);
                            intent.putExtra("studentName", studentName);
                            TheoryExamHistoryResultActivity.this.startActivity(intent);
                        } else {
                            Logger.error(getTag(TheoryExamHistoryResultActivity.this), RequestException.run(new java.lang.NullPointerException("没有找到对应的学员信息")));
                        }
                    }
                });
            }
            if (((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getStartTime() != null) {
                String temp = ((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getStartTime();
                // The start time must contain a space: the date part loses its first two
                // characters, and the time part goes on a second line.
                String[] tempSplit = temp.split(" ");
                holder.dateText.setText(tempSplit[0].substring(2) + "\n" + tempSplit[1]);
            }
            if (((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getUsedTime() != null) {
                long time = ((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getUsedTime();
                // usedTime is shown as minutes and seconds, e.g. 125 becomes "2分5秒".
                holder.durationText.setText(time / 60 + "分" + time % 60 + "秒");

            }
            String score1 = "" + ((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getScore();
            if (StringUtils.isNotEmpty(score1)) {
                holder.scoreText.setText(((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getScore() + "");
                // Scores of 90 or above are shown in green and lower ones in red, e.g. 89 is red.
                if (((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getScore() >= 90) {
                    holder.scoreText.setTextColor(Color.parseColor("#3CB371"));
                } else {
                    holder.scoreText.setTextColor(Color.RED);
                }

            }
            // Library id "101401" is shown as "四", and any other id as "一".
            if (((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getLibrary() != null) {
                String temp="101401";
                if (temp.equals(((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getLibrary().getId())) {
                    holder.bankText.setText("四");
                } else {
                    holder.bankText.setText("一");
                }

            }
            if (((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getJedge() != null) {
                String str = ((TheoryExamRecord) getSearchResultList(TheoryExamHistoryResultActivity.this).get(position)).getJedge();
                holder.judgeText.setText(str);
                // Long judge text is cut at the first full-width comma, e.g. "甲，乙" becomes "甲...".
                if (str.contains("，")) {
                    String[] parts = str.split("，");
                    holder.judgeText.setText(parts[0] + "...");
                }
            }


            return view;
        }

    }

    public void theoryExamHistoryBackBtn(View view) {
        finish();
    }

    /**
     * Opens a new search and closes this screen; the search screen then starts a fresh result
     * activity.
     */
    public void theoryExamHistorySearch(View view) {
        startActivity(new Intent(this, TheoryExamHistorySearchActivity.class));
        finish();
    }

    /**
     * 显示考试详情弹出框
     *
     * @param view popupView 伸缩动画位置
     */
    public void showpopup(View view, final TheoryExamRecord info) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.theory_exam_detail, null);

        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        setBackgroundAlpha(TheoryExamHistoryResultActivity.this, 0.5f);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.dialog_anim); // 设置动画

        TextView detailName = (TextView) popupView.findViewById(R.id.detail_name);
        TextView detailSubject = (TextView) popupView.findViewById(R.id.detail_subject);
        TextView detailStart = (TextView) popupView.findViewById(R.id.detail_start);
        TextView detailTime = (TextView) popupView.findViewById(R.id.detail_time);
        TextView detailTotal = (TextView) popupView.findViewById(R.id.detail_total);
        TextView detailNumber = (TextView) popupView.findViewById(R.id.detail_number);
        TextView detailRight = (TextView) popupView.findViewById(R.id.detail_right);
        TextView detailScore = (TextView) popupView.findViewById(R.id.detail_score);
        TextView detailCoach = (TextView) popupView.findViewById(R.id.detail_coach);
        View imageCancle = (ImageView) (popupView.findViewById(R.id.cancle));

        if (StringUtils.isNotEmpty(info.getStudentName())) {
            detailName.setText(info.getStudentName());
        }
        if (StringUtils.isNotEmpty(info.getLibrary())) {
            if(twoZero.equals(info.getLibrary().getId())){
                detailSubject.setText("科目一");
            }else {
                detailSubject.setText("科目四");
            }

        }
        if (StringUtils.isNotEmpty(info.getStartTime())) {
            String temp = info.getStartTime();
            String[] tempSplit = temp.split(" ");
            // Unlike the list row, the date part (minus its first two characters) and the time
            // part are joined with no separator.
            detailStart.setText(tempSplit[0].substring(2) + tempSplit[1]);
        }
        if (StringUtils.isNotEmpty(info.getUsedTime())) {
            long time = info.getUsedTime();
            detailTime.setText(time / 60 + "分" + time % 60 + "秒");
        }
        if (StringUtils.isNotEmpty(info.getProblemCount())) {
            detailTotal.setText(info.getProblemCount() + "");
        }
        if (StringUtils.isNotEmpty(info.getAnswerCount())) {
            detailNumber.setText(info.getAnswerCount() + "");
        }
        if (StringUtils.isNotEmpty(info.getRightCount())) {
            detailRight.setText(info.getRightCount() + "");
        }
        if (StringUtils.isNotEmpty(info.getJedge())) {
            detailCoach.setText(info.getJedge());
        }
        // Same rule as the list: 90 or above is green, and anything lower is red.
        if (StringUtils.isNotEmpty(info.getScore())) {
            detailScore.setText(info.getScore() + "");
            if (info.getScore() >= 90) {
                detailScore.setTextColor(Color.parseColor("#3CB371"));
            } else  {
                detailScore.setTextColor(Color.RED);
            }
        }

        imageCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 弹出框背景
        Drawable background = getResources().getDrawable(R.drawable.shape_bg);
        popupWindow.setBackgroundDrawable(background);

        //设置位置 [其中view 为伸缩动画位置]
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // 背景变亮
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of dismissing the popup passes through here, so the dimming is always
                // undone.
                setBackgroundAlpha(TheoryExamHistoryResultActivity.this, 1f);
            }
        });

        // 实现点击PopWindow外屏幕其它地方，弹出框消失
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the touch still gets the popup's normal handling after the
                // dismiss.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });


        // The name is tinted blue and opens the student's info screen with this record's id and
        // name.
        detailName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stringStudentId = info.getStudentId();
                String stringStudentName = info.getStudentName();

                Intent intent = new Intent(TheoryExamHistoryResultActivity.this, StudentInfoActivity.class);
                intent.putExtra("studentId", stringStudentId);
                intent.putExtra("studentName", stringStudentName);
                startActivity(intent);
            }
        });
        detailName.setTextColor(Color.parseColor("#0674D6"));

    }

}
