/*
 * Shows one subject's exam records as a paged, pull-to-refresh list and keeps each tab's loaded
 * list and total count in the application object, so a recreated fragment reuses them without a
 * new request. onCreate turns the index argument into a subject code and requests the first page
 * only when nothing is cached for that index. Refresh and load-more both go through loadScoreData,
 * with startRow 1 or the loaded size plus one. The request callback posts the page to
 * ScoreHandler, which replaces or appends to examScoreList, updates both caches and the count
 * label, and turns load-more on or off. isRunning keeps a second request from starting while one
 * is pending.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.SubjectType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DeviceUtils;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.ExamArrange;
import unnamed.ExamRecord;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class ExamRecordFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {

    private  final  String TAG = ExamRecordFragment.class.getSimpleName();
    /**
     * Guards against overlapping requests from refresh and load-more; set before a request starts
     * and cleared when the handler receives a result or the request fails.
     */
    private Boolean isRunning = false;

    private XaListView listView;
    /**
     * Tab key taken from the arguments; it is matched against the four subject labels and used as
     * the key in both application caches.
     */
    private String index;
    /**
     * Server-side total for this tab; load-more stays enabled while it exceeds the number of rows
     * loaded.
     */
    private int dataSize;
    /**
     * Subject code sent with every request; it stays 0 when index matches none of the four labels.
     */
    private int code;
    private TextView totalCounts;
    private ExamRecordActivity examRecordActivity;
    private CoachApplication coachApplication;
    private Map<String, List<ExamRecord>> examScoreMap;
    private ScoreAdapter adapter;
    /**
     * The adapter holds this same list instance, so the handler clears and refills it in place
     * instead of assigning a new one.
     */
    private List<ExamRecord> examScoreList;
    private ScoreHandler myHandler;

    /**
     * Builds a query record for the subject, limited to students whose state runs from ZLSL to K4,
     * and asks for 10 rows starting at beginNum; for example, with 20 rows loaded, load-more
     * passes 21.
     */
    private void loadScoreData(int code, int beginNum) {
        ExamRecord er = new ExamRecord();

        er.setArrange(new ExamArrange());
        er.getArrange().setSubject(SubjectType.getSubject(code));

        er.setStudent(new Student());
        er.getStudent().setSummary(new StudentRecord());
        er.getStudent().getSummary().setStateFrom(StudyProgress.ZLSL.getCode());
        er.getStudent().getSummary().setStateTo(StudyProgress.K4.getCode());

        Map<String, String> params = new HashMap<String, String>(2);
        // A zero or negative start is clamped to 1, which the handler then treats as a first page.
        int startRow = beginNum<=0 ? 1 : beginNum;
        params.put("startRow", "" + startRow);
        params.put("pageSize", "10");

        // Request code 99 must match the checks in onCallbackFromThread and ScoreHandler, or the
        // result is dropped.
        ApiRequest.executeInBackground(this.getActivity(), this, 99, false, er, params);
    }

    /**
     * The index goes into the arguments so onCreate can read it back when the fragment is
     * recreated.
     */
    public static ExamRecordFragment newInstance(String index) {
        ExamRecordFragment ert3Frament = new ExamRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("index", index);
        ert3Frament.setArguments(bundle);
        return ert3Frament;
    }

    /**
     * Ends both pull animations and stamps the refresh time; called after every handled page, after
     * a failed request and when load-more finds nothing left.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    /**
     * Packs the items, the total count and the requested startRow into one message. arg2 is read
     * back from the request params with 1 as the fallback, and the handler uses it to choose
     * between replacing and appending.
     */
    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> map, PageResult pageResult) {
        if(requestCode == 99)
        {
            Message m = myHandler.obtainMessage();
            m.what = requestCode;
            m.obj = pageResult.getItems();
            m.arg1 = pageResult.getTotalCount();
            m.arg2 = NumberUtils.toInt(map.get("startRow"), 1);
            myHandler.sendMessage(m);
        }
    }

    /**
     * Shows the request's message when it has one, otherwise a generic failure text; isRunning is
     * cleared and the pull animations end.
     */
    @Override
    public void onCallbackFromThreadWithFail(int i, Map<String, String> map, RequestException e) {
        ToastUtils.show(this.getActivity(), e != null && StringUtils.isNotEmpty(e.getMessage())? e.getMessage() : "操作失败");
        isRunning = false;
        if(listView != null)
        {
            onLoad();
        }
    }

    /**
     * Holds the fragment only weakly and drops a message if the fragment is gone or its activity
     * is missing or finishing. It is created in onCreate without a Looper, so it runs on the
     * thread that created it.
     */
    public class ScoreHandler extends Handler{
        public WeakReference<ExamRecordFragment> fragmentRef = null;

        public ScoreHandler(ExamRecordFragment erf)
        {
            this.fragmentRef = new WeakReference<ExamRecordFragment>(erf);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ExamRecordFragment fragment = fragmentRef.get();
            if(fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing())
            {
                return;
            }

            // The flag is cleared before processing, so an exception below still lets the next
            // refresh or load-more start.
            fragment.isRunning = false;
            try
            {
                if (msg.what == 99) {
                    int offset = msg.arg2;
                    // the first page replaces the list contents
                    if(offset == 1)
                    {
                        if(fragment.examScoreList == null)
                        {
                            fragment.examScoreList = new ArrayList<ExamRecord>();
                        }
                        else
                        {
                            fragment.examScoreList.clear();
                        }
                    }
                    // Later pages are appended; for example, a reply for startRow 11 adds rows 11
                    // to 20 after the first ten.
                    fragment.examScoreList.addAll((ArrayList<ExamRecord>) msg.obj);
                    fragment.dataSize = msg.arg1;
                    // The total is cached per index so that onCreate of a new instance can restore
                    // dataSize.
                    fragment.coachApplication.putIntMap(fragment.index, msg.arg1);
                    fragment.totalCounts.setText("总数：" + msg.arg1);
                    // The list is stored under this tab's key and the whole map is written back to
                    // the application.
                    fragment.examScoreMap.put(fragment.index, fragment.examScoreList);
                    fragment.coachApplication.setNodeMap(fragment.examScoreMap);

                    // With a total of 23 and 20 rows loaded, load-more stays on; once 23 rows are
                    // loaded, it is turned off.
                    if(fragment.dataSize > fragment.examScoreList.size())
                    {
                        fragment.listView.enableLoadMore();
                    }
                    else
                    {
                        fragment.listView.disableLoadMore();
                    }
                    fragment.adapter.notifyDataSetChanged();

                    fragment.onLoad();
                }
            }
            catch (Exception e)
            {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Expects the arguments set by newInstance and a host activity that is an ExamRecordActivity;
     * the first page is requested only when no list is cached for this index.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.index = this.getArguments().getString("index");

        coachApplication = (CoachApplication) getActivity().getApplication();
        examRecordActivity = (ExamRecordActivity) getActivity();
        examScoreMap = coachApplication.getNodeMap();
        dataSize = coachApplication.getIntValue(index);
        code = 0;
        if("科目一".equals(index)) code = SubjectType.K1.getCode();
        else if("科目二".equals(index)) code = SubjectType.K2.getCode();
        else if("科目三".equals(index)) code = SubjectType.K3.getCode();
        else if ("科目四".equals(index)) code = SubjectType.K4.getCode();

        // The handler has to exist before the request starts, because the callback posts to it.
        myHandler = new ScoreHandler(this);
        if (examScoreMap.get(index) == null) {
            loadScoreData(code, 1);
        }
    }

    /**
     * Binds the list to the cached rows when there are any, or to a new empty list; the count
     * label is filled here only from the cache, otherwise when the first page arrives.
     */
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle savedInstanceState) {
        View localView = paramLayoutInflater.inflate(R.layout.fragment_exam_record, paramViewGroup, false);
        listView = (XaListView) localView.findViewById(R.id.fragment_exam_record_listview);
        listView.setCacheColorHint(0);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        totalCounts = (TextView) localView.findViewById(R.id.tv_totle_counts);
        if (examScoreMap.get(index) == null)
        {
            examScoreList = new ArrayList<ExamRecord>();
        }
        else
        {
            examScoreList = examScoreMap.get(index);
            totalCounts.setText("总数：" + dataSize);
        }

        adapter = new ScoreAdapter(examRecordActivity, examScoreList);
        // The initial load-more state comes from the restored total, using the same comparison as
        // the handler.
        if(dataSize > examScoreList.size())
        {
            listView.enableLoadMore();
        }
        else
            listView.disableLoadMore();
        listView.setAdapter(adapter);
        return localView;
    }

    @Override
    public void onDestroy() {
        System.out.println("--clear-" + index);
        // A trimmed list no longer starts at the first page, so it is dropped from the cache.
        if (DeviceUtils.limitListSize(examScoreList)) {
            examScoreMap.remove(index);
        }
        super.onDestroy();
    }

    /**
     * Asks for the page after the rows already loaded, unless a request is pending. When
     * everything is loaded, it ends the pull animation and hides load-more instead.
     */
    @Override
    public void onLoadMore() {
        if(dataSize > examScoreList.size())
        {
            if(!isRunning)
            {
                isRunning = true;
                loadScoreData(code, examScoreList.size()+1);
            }
        }
        else
        {
            onLoad();
            listView.disableLoadMore();
        }
    }

    /**
     * Always asks for page 1, which the handler treats as a replacement of the list; a pull made
     * while a request is pending is ignored.
     */
    @Override
    public void onRefresh() {
        if(!isRunning)
        {
            isRunning = true;
            loadScoreData(code, 1);
        }
    }

    /**
     * Renders one exam record per row from the fragment's shared list; getItem returns the
     * position rather than the record.
     */
    public class ScoreAdapter extends BaseAdapter {
        public Context context;
        public List<ExamRecord> scores = new ArrayList<ExamRecord>();
        public ViewHolder viewHolder;

        public ScoreAdapter(Context context, List<ExamRecord> scores) {
            this.context = context;
            this.scores = scores;
        }

        @Override
        public int getCount() {
            return scores.size();
        }

        @Override
        public Object getItem(int paramInt) {
            return paramInt;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup paramViewGroup) {
            // Inflates a new row only when no view is offered for reuse; otherwise the TextViews
            // come from the tag.
            if(convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_exam_record, null);
                viewHolder = new ViewHolder();
                viewHolder.timeText = (TextView)convertView.findViewById(R.id.listview_exam_record_text01);
                viewHolder.nameText = (TextView)convertView.findViewById(R.id.listview_exam_record_text02);
                viewHolder.typeText = (TextView)convertView.findViewById(R.id.listview_exam_record_text03);
                viewHolder.resultText = (TextView)convertView.findViewById(R.id.listview_exam_record_text04);
                viewHolder.scoreText = (TextView)convertView.findViewById(R.id.listview_exam_record_text05);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // Odd rows get the grey background and even rows white, which gives striped rows.
            if(position%2 == 1)
            {
                convertView.setBackgroundColor(Color.parseColor("#E9E7E8"));
            }
            else
            {
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // Each missing part of the record sets empty text, so a reused row does not keep the
            // previous record's values.
            if(scores.get(position).getArrange() != null)
            {
                viewHolder.timeText.setText(scores.get(position).getArrange().getTime());
            }
            else
            {
                viewHolder.timeText.setText("");
            }

            if(scores.get(position).getStudent() != null)
            {
                viewHolder.nameText.setText(scores.get(position).getStudent().getName().trim());
            }
            else
            {
                viewHolder.nameText.setText("");
            }

            if(scores.get(position).getType() != null)
            {
                viewHolder.typeText.setText(scores.get(position).getType().getDesc());
            }
            else
            {
                viewHolder.typeText.setText("");
            }

            if(scores.get(position).getResult() != null)
            {
                viewHolder.resultText.setText(scores.get(position).getResult().getDesc());
            }
            else
            {
                viewHolder.resultText.setText("");
            }

            // A missing score shows as 0 and a fractional score is cut toward zero; for example,
            // 89.6 shows as 89.
            double tempScoreDouble = 0;
            if(scores.get(position).getScore() != null)
            {
                tempScoreDouble = scores.get(position).getScore().doubleValue();
            }
            int tempScoreInt = (int) tempScoreDouble;
            viewHolder.scoreText.setText(tempScoreInt + "");

            return convertView;
        }
    }

    /**
     * Keeps a row's five TextViews so reused rows skip findViewById.
     */
    public final class ViewHolder{
        public TextView timeText = null;
        public TextView nameText = null;
        public TextView typeText = null;
        public TextView resultText = null;
        public TextView scoreText = null;
    }
}
