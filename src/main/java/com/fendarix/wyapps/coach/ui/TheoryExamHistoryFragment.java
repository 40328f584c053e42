/*
 * Shows a paged list of a coach's finished theory exam records, optionally filtered to one
 * question bank, with a detail popup for each record. loadExamHistory sends a background request;
 * onCallbackFromThread turns the returned page into a Message, and ResultHandler applies it on the
 * thread that created it by clearing or extending srpList, updating the footer and refreshing the
 * adapter. Pull-to-refresh and load-more both go through the isRunning flag, so a new page is only
 * requested once the previous result or failure has cleared it. RecordAdapter and the handler
 * share the same srpList instance, and dataSize holds the server's total count for deciding
 * whether more pages exist.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.TheoryExamRecord;
import unnamed.StringUtils;
import unnamed.QuestionBank;
import unnamed.NumberUtils;
import unnamed.ThreadCallback;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.RequestException;
import unnamed.Logger;
import unnamed.PageResult;

public class TheoryExamHistoryFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {
    private String tag = TheoryExamHistoryFragment.class.getSimpleName();
    private String usedLibraryId;
    private XaListView listview01;
    private CoachApplication coachApplication;
    /**
     * Total record count reported by the last response; compared with srpList.size() to decide
     * whether the footer shows and whether load-more fires a request.
     */
    private int dataSize;
    private RecordAdapter adapter01;
    /**
     * True while a refresh or load-more request is outstanding; cleared in handleMessage and in
     * the failure callback.
     */
    private Boolean isRunning = false;
    private ProgressBar mProgress;
    private ResultHandler myHandler;

    /**
     * Single backing list for the adapter; the handler mutates it in place, so the adapter must
     * keep this same reference for notifyDataSetChanged to see new rows.
     */
    private List<TheoryExamRecord> srpList = new ArrayList<TheoryExamRecord>();

    /**
     * 用于判断是科目一还是科目四
     */
    private String twoZero = "202";

    /**
     * Builds a filter record with status 2 and, when usedLibraryId is non-empty, a QuestionBank
     * carrying that id. It then requests one page of 20 starting at the 1-based startRow. The
     * request code 20545 is the same value checked in onCallbackFromThread and handleMessage.
     */
    private void loadExamHistory(int startRow) {
        TheoryExamRecord info = new TheoryExamRecord();
        info.setStatus(2);

        if (StringUtils.isNotEmpty(usedLibraryId)) {
            QuestionBank library = new QuestionBank();
            library.setId(usedLibraryId);
            info.setLibrary(library);
        }

        Map<String, String> originParams = new HashMap<String, String>(16);
        originParams.put("startRow", startRow + "");
        originParams.put("pageSize", "20");

        ApiRequest.executeInBackground(this.getActivity(), this,
                20545, false, info,
                originParams);
    }

    /**
     * Passes the library id through the fragment arguments bundle so onCreate can read it back,
     * including after the system recreates the fragment.
     */
    public static TheoryExamHistoryFragment newInstance(String libraryId) {

        TheoryExamHistoryFragment fragment = new TheoryExamHistoryFragment();
        Bundle args = new Bundle();
        args.putString("usedLibraryId", libraryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() is dereferenced directly, so the fragment must be created with
        // newInstance or otherwise given arguments.
        usedLibraryId = args.getString("usedLibraryId");

        // The handler is created here on the thread running onCreate (the main thread), so
        // messages posted from the background callback are processed there.
        myHandler = new ResultHandler(this);
        // The first page is requested before any view exists; onCreateView later reads whatever
        // srpList and dataSize already hold.
        loadExamHistory(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_theory_exam_history,
                container, false);
        listview01 = (XaListView) view
                .findViewById(R.id.fragment_theory_exam_history_listview01);
        listview01.setPullLoadEnable(true);
        listview01.setXListViewListener(this);
        listview01.setCacheColorHint(0);// 滑动时不显示默认颜色(白色)

        // Restores the footer and progress state when the view is rebuilt after data has already
        // arrived, for example when the fragment returns from the back stack.
        if (dataSize > srpList.size()) {
            listview01.showFooterView();
        } else {
            listview01.hideFooterView();
        }

        mProgress = (ProgressBar) view.findViewById(R.id.progressbar);
        if (srpList.size() == 0) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
        }

        adapter01 = new RecordAdapter(getActivity(), srpList);
        listview01.setAdapter(adapter01);
        listview01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // List positions are treated as one ahead of srpList indices, so the record for a
                // tapped row is read at position - 1.
                TheoryExamRecord fromStudentAlInfo = srpList.get(position - 1);
                showpopup(view, fromStudentAlInfo);
            }

        });

        return view;
    }

    /**
     * Ends both the refresh and load-more animations and stamps the refresh time; called after
     * each success, each failure and any load-more with nothing left.
     */
    private void onLoad() {
        listview01.stopRefresh();
        listview01.stopLoadMore();
        listview01.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    public void onRefresh() {
        // Only one request runs at a time; isRunning is reset when a result reaches the handler
        // or the request fails.
        if (!isRunning) {
            isRunning = true;
            loadExamHistory(1);
        }
    }

    @Override
    public void onLoadMore() {
        // res is 0 only when the server total exceeds the loaded count. Example: dataSize 45 with
        // 20 loaded requests startRow 21, which returns records 21 to 40.
        int res = dataSize > srpList.size() ? 0 : 1;

        if (res == 0) {
            if (!isRunning) {
                isRunning = true;
                loadExamHistory(srpList.size() + 1);
            }
        } else {
            // Nothing more to fetch, so only the load-more indicator is stopped.
            onLoad();
        }

    }

    public final class ViewHolder {
        public TextView nameView = null; // 学员姓名
        public TextView timeView = null; // 考试时间
        public TextView durationView = null; // 考试用时
        public TextView scoreView = null; // 考试分数
        /**
         * Shows the record's judge text, cut at the first full-width comma.
         */
        public TextView remarkView = null;
    }

    /**
     * Renders rows straight from the shared srpList; getItem and getItemId both return the
     * position itself rather than a record.
     */
    public class RecordAdapter extends BaseAdapter {

        /**
         * Reassigned on every getView call, so it only holds the current row's holder while that
         * call runs.
         */
        public ViewHolder holder;
        public Context context;
        public List<TheoryExamRecord> items = new ArrayList<TheoryExamRecord>();

        public RecordAdapter(Context context, List<TheoryExamRecord> list) {
            this.context = context;
            this.items = list;
        }

        @Override
        public int getCount() {
            return items.size();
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
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // A new row is inflated and its five text views are looked up once, then cached in the
            // tag so recycled rows skip findViewById.
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(
                        R.layout.listview_theory_test_record, null);
                holder = new ViewHolder();

                holder.nameView = (TextView) convertView
                        .findViewById(R.id.listview_thoery_exam_history_text01);

                holder.timeView = (TextView) convertView
                        .findViewById(R.id.listview_thoery_exam_history_text02);
                holder.durationView = (TextView) convertView
                        .findViewById(R.id.listview_thoery_exam_history_text03);
                holder.scoreView = (TextView) convertView
                        .findViewById(R.id.listview_thoery_exam_history_text04);
                holder.remarkView = (TextView) convertView
                        .findViewById(R.id.listview_thoery_exam_history_text05);

                convertView.setTag(holder);
            } else {
                // Text is cleared on reuse so fields left null in this record do not keep values
                // from the row's previous record.
                holder = (ViewHolder) convertView.getTag();
                // 复用视图时清空旧内容
                holder.nameView.setText(null);
                holder.timeView.setText(null);
                holder.durationView.setText(null);
                holder.scoreView.setText(null);
                holder.remarkView.setText(null);
            }

            // The underlined name opens the student's profile; the tap is logged and ignored when
            // the record has no student id.
            if (items.get(position).getStudentName() != null) {
                holder.nameView.setText(items.get(position).getStudentName());
                holder.nameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.nameView.getPaint().setAntiAlias(true);
                holder.nameView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String studentId = items.get(position).getStudentId();
                        String studentName = items.get(position)
                                .getStudentName();
                        if (studentId == null) {
                            Logger.error(tag, RequestException.run(new NullPointerException(
                                    "没有找到对应的学员信息")));
                            return;
                        }

                        Intent intent = new Intent(getActivity(),
                                StudentInfoActivity.class);
                        intent.putExtra("studentId", studentId);
                        intent.putExtra("studentName", studentName);
                        startActivity(intent);
                    }

                });
            }

            if (items.get(position).getStartTime() != null) {
                // Splits on the first space. The part before it loses its first two characters and
                // the part after goes on a second line, so startTime needs at least one space to
                // give time[1].
                String[] time = items.get(position).getStartTime().split(" ");
                holder.timeView.setText(time[0].substring(2) + "\n"
                        + time[1]);
            }

            if (items.get(position).getUsedTime() != null) {
                // Used time is in seconds and is shown as minutes and seconds: 125 gives 2分5秒.
                long num = items.get(position).getUsedTime();
                holder.durationView.setText(num / 60 + "分" + num % 60 + "秒");
            }

            if (StringUtils.isNotEmpty(items.get(position).getScore() + "")) {
                holder.scoreView.setText("" + items.get(position).getScore());
                // Scores of 90 or more are shown in green and lower scores in red.
                if (items.get(position).getScore() >= 90) {
                    holder.scoreView.setTextColor(Color.parseColor("#3CB371"));
                } else {
                    holder.scoreView.setTextColor(Color.RED);
                }
            }

            if (items.get(position).getJedge() != null) {
                String remark = items.get(position).getJedge();
                holder.remarkView.setText(remark);
                // Only the text before the first full-width comma is kept, followed by "..."; for
                // example "很好，继续" becomes "很好...". The popup shows the full text.
                if (remark.contains("，")) {
                    holder.remarkView
                            .setText((remark.split("，"))[0] + "...");
                }
            }

            return convertView;
        }
    }

    /**
     * Holds the fragment weakly so a pending message does not keep a destroyed fragment alive, and
     * drops the message when the fragment is gone or its activity is finishing.
     */
    public class ResultHandler extends Handler {
        public WeakReference<TheoryExamHistoryFragment> fragmentRef = null;

        public ResultHandler(TheoryExamHistoryFragment fragment) {
            fragmentRef = new WeakReference<TheoryExamHistoryFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TheoryExamHistoryFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null
                    && !fragment.getActivity().isFinishing()) {
                try {
                    // Cleared before the result is applied, so another request is allowed even if
                    // applying this one throws.
                    fragment.isRunning = false;

                    if (msg.what == 20545) {
                        fragment.dataSize = msg.arg1;

                        // arg2 carries the startRow of the request. A value of 1 means a refresh
                        // and replaces the list; any later row, such as 21, appends to it.
                        if (msg.arg2 == 1) {
                            fragment.srpList.clear();
                        }

                        fragment.srpList.addAll((List) msg.obj);

                        // 根据是否还有更多数据显示或隐藏底部加载栏
                        if (fragment.dataSize > fragment.srpList.size()) {
                            fragment.listview01.showFooterView();
                        } else {
                            fragment.listview01.hideFooterView();
                        }

                        fragment.adapter01.notifyDataSetChanged();
                        fragment.onLoad();
                        mProgress.setVisibility(View.GONE);

                    }

                } catch (Exception e) {
                    Logger.error(tag, e);
                }
            }
        }
    }

    /**
     * Runs on the request's worker thread, so it only packs the page into a Message. It carries
     * the items in obj, the total count in arg1 and the parsed startRow in arg2 (default 1). The
     * views are then updated from the handler.
     */
    @Override
    public void onCallbackFromThread(int callbackType,
                                     Map<String, String> originParams, PageResult result) {
        // 异步操作，告诉主界面更新UI
        if (callbackType == 20545) {
            // 操作完成，发消息让主线程画面更新
            Message msg = myHandler.obtainMessage();
            msg.what = callbackType;
            msg.obj = result.getItems();
            msg.arg1 = result.getTotalCount();
            msg.arg2 = unnamed.NumberUtils.parseInt(
                    originParams.get("startRow"), 1);
            myHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int callbackType,
                                             Map<String, String> originParams, RequestException ex) {
        // 异步操作出错，隐藏进度条
        isRunning = false;
        onLoad();
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests code 10 with result 10 trigger a full reload: the list is emptied and the first
        // page is fetched again.
        if (requestCode == 10 && resultCode == 10) {
            data.getExtras();
            srpList.clear();
            loadExamHistory(1);
        }
    }

    /**
     * 显示考试详情弹窗
     */
    public void showpopup(View view, final TheoryExamRecord info) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.theory_exam_detail, null);
        // The last argument makes the popup focusable, so it takes key and touch input while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The activity window is dimmed to half alpha while the popup is open; the dismiss
        // listener restores it to 1.
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.dialog_anim);
        TextView nameView = (TextView) contentView
                .findViewById(R.id.detail_name);
        TextView subjectView = (TextView) contentView
                .findViewById(R.id.detail_subject);
        TextView timeView = (TextView) contentView
                .findViewById(R.id.detail_start);
        TextView durationView = (TextView) contentView
                .findViewById(R.id.detail_time);
        TextView totalView = (TextView) contentView
                .findViewById(R.id.detail_total);
        TextView answerView = (TextView) contentView
                .findViewById(R.id.detail_number);
        TextView rightView = (TextView) contentView
                .findViewById(R.id.detail_right);
        TextView scoreView = (TextView) contentView
                .findViewById(R.id.detail_score);
        TextView coachView = (TextView) contentView
                .findViewById(R.id.detail_coach);
        TextView remarkView = (TextView) contentView
                .findViewById(R.id.detail_remark);
        ImageView cancelView = (ImageView) contentView
                .findViewById(R.id.cancle);

        if (StringUtils.isNotEmpty(info.getStudentName())) {
            nameView.setText(info.getStudentName());
        }
        if (StringUtils.isNotEmpty(info.getLibrary())) {
            // A library id equal to twoZero shows 科目一; any other id shows 科目四.
            if (twoZero.equals(info.getLibrary().getId())) {
                subjectView.setText("科目一");
            } else {
                subjectView.setText("科目四");
            }
        }
        if (StringUtils.isNotEmpty(info.getStartTime())) {
            String[] time = info.getStartTime().split(" ");
            // Unlike the list row, the popup joins the shortened date part and the time part
            // without a line break.
            timeView.setText(time[0].substring(2) + time[1]);
        }
        if (StringUtils.isNotEmpty(info.getUsedTime())) {
            long temp = info.getUsedTime();
            long minute = temp / 60;
            long second = temp % 60;

            durationView.setText(minute + "分" + second + "秒");
        }
        if (StringUtils.isNotEmpty(info.getProblemCount())) {
            totalView.setText("" + info.getProblemCount());
        }
        if (StringUtils.isNotEmpty(info.getAnswerCount())) {
            answerView.setText("" + info.getAnswerCount());
        }
        if (StringUtils.isNotEmpty(info.getRightCount())) {
            rightView.setText("" + info.getRightCount());
        }

        if (StringUtils.isNotEmpty(info.getScore())) {
            scoreView.setText("" + info.getScore());
            // Uses the same 90-point green and red rule as the list rows.
            if (info.getScore() >= 90) {
                scoreView.setTextColor(Color.parseColor("#3CB371"));
            } else {
                scoreView.setTextColor(Color.RED);
            }
        }

        if (StringUtils.isNotEmpty(info.getJedge())) {
            coachView.setText(info.getJedge());
        }
        if (StringUtils.isNotEmpty(info.getComment())) {
            remarkView.setText(info.getComment());
        }

        // 关闭按钮单击事件
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_bg));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Restores full window alpha however the popup closes, whether by the cancel icon, an
        // outside touch or back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        // 点击弹窗外部时关闭
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it; returning false leaves the event unconsumed
                // so PopupWindow's own handling still runs.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_OUTSIDE:
                        popupWindow.dismiss();

                        return false;
                }
                return false;
            }
        });
        // Tapping the name in the popup opens the student's profile. Unlike the list row, there is
        // no check for a missing student id here.
        nameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String studentId = info.getStudentId();
                String studentName = info.getStudentName();
                Intent intent = new Intent(getActivity(),
                        StudentInfoActivity.class);
                intent.putExtra("studentId", studentId);
                intent.putExtra("studentName", studentName);
                startActivity(intent);
            }
        });
        nameView.setTextColor(Color.parseColor("#0674D6"));

    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha 透明度
     */
    private void darkenBackground(Float bgAlpha) {
        // Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND. The new alpha
        // only takes effect when the attributes are set back on the window.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }
}
