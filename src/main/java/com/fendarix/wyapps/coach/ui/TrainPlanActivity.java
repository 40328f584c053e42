/*
 * Shows training reservation records as a paged list with pull-to-refresh, optionally filtered by
 * criteria returned from a search screen. Every query goes out through loadTrainData with action
 * id 50 and a page size of 20. The success callback packs the items, the total count and the
 * requested start row into a Message. TrainPlanHandler then merges that page into trList, advances
 * startRow and decides whether the load-more footer shows. The pull callbacks, the search-result
 * handler and the message handler share isRunning, startRow, dataSize and trainReserve, so a
 * filter change must empty trList and restart at row 1.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.ReserveResult;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.train.domain.ReserveType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.ArrangeDetail;
import unnamed.DateUtils;
import unnamed.DictionaryCache;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.ReserveRecord;
import unnamed.RequestException;
import unnamed.Student;
import unnamed.StringUtils;
import unnamed.ThreadCallback;

/**
 * 练车计划
 */
public class TrainPlanActivity extends BaseActivity implements XaListView.PullListener, ThreadCallback {

    private final String TAG = TrainPlanActivity.class.getSimpleName();
    private ProgressBar progressBar;
    private XaListView listView = null;
    /**
     * 1-based row number of the next page to request; the handler adds each page's size to it, so
     * after two pages of 20 rows it holds 41.
     */
    private int startRow;
    /**
     * Set by onRefresh and onLoadMore before a request; the handler and the failure callback reset
     * it.
     */
    private Boolean isRunning = false;
    /**
     * Total row count reported by the last reply; load-more goes ahead only while this exceeds
     * startRow - 1, the number of rows already loaded.
     */
    private int dataSize;
    /**
     * Current search filter; null means an unfiltered query and selects the other request call in
     * loadTrainData.
     */
    private ReserveRecord trainReserve;
    /**
     * Rows the adapter shows; emptied before a new search or a reload from row 1, and appended to
     * by the handler.
     */
    private List<ReserveRecord> trList = new ArrayList<ReserveRecord>();
    private TrainPlanAdapter adapter;
    private TrainPlanHandler myHandler;
    private ImageView tipImageView;
    private TextView tipTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_plan);

        // Created while onCreate runs, so its messages are handled on the same thread and may
        // update views.
        myHandler = new TrainPlanHandler(this);
        startRow = 1;
        // The first page is requested unfiltered before the views are looked up; its rows reach
        // the list through the handler.
        loadTrainData(startRow, null);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        View trainingSearch = findViewById(R.id.training_search);
        View trainPlanBackbtn = findViewById(R.id.train_plan_backbtn);
        trainPlanBackbtn.setOnClickListener(v -> finish());
        listView = (XaListView) findViewById(R.id.train_plan_listview);
        tipImageView = (ImageView) findViewById(R.id.tip_image);
        tipTextView = (TextView) findViewById(R.id.tip);
        // 设置是否可上拉加载
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new TrainPlanAdapter(this);
        // The footer stays hidden until the handler learns that the total exceeds the rows already
        // loaded.
        listView.hideFooter();
        listView.setAdapter(adapter);
        trainingSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TrainPlanActivity.this, TrainPlanSearchActivity.class);
                // Uses request code 0; onActivityResult separates the outcomes by result code
                // only.
                startActivityForResult(intent, 0);

            }
        });

    }

    /**
     * 读取练车数据
     *
     * @param startRow     起始行
     * @param trainReserve 查询条件
     */
    private void loadTrainData(int startRow, ReserveRecord trainReserve) {
        // Every query asks for 20 rows from startRow with action query; the id 50 passed below is
        // what onCallbackFromThread and the handler match on.
        Map<String, String> paramMap = new HashMap<String, String>(16);
        paramMap.put("startRow", startRow + "");
        paramMap.put("pageSize", "20");
        paramMap.put("action", "query");

        // Without a filter only the parameter map is sent; with one, the filter object goes along
        // with the map.
        if (trainReserve == null) {
            ApiRequest.executeWithParamMap(this, this, 50, false, paramMap);
        } else {
            ApiRequest.executeInBackground(this, this, 50, false, trainReserve, paramMap);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing changes for result code 0 without an intent, since there are no criteria to
        // read.
        if (data == null && (resultCode == 0)) {
            return;
        }
        if (resultCode != 0) {
            switch (resultCode) {
                // Result code 1 drops the filter, empties the list and reloads the first page
                // unfiltered.
                case 1:
                    if (trList != null) {
                        listView.hideFooter();
                        trList.clear();
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    trainReserve = null;
                    loadTrainData(1, null);
                    break;

                default:
                    break;
            }
        } else {
            // Result code 0 with data: hide the empty-list tip, empty the list and build a new
            // filter from the returned extras.
            tipImageView.setVisibility(View.GONE);
            tipTextView.setVisibility(View.GONE);

            if (trList != null) {
                listView.hideFooter();
                trList.clear();
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.VISIBLE);
            }

            String trainDateFrom = data.getStringExtra("trainDateFrom");
            String trainPlanDateFrom = data.getStringExtra("trainPlanDateFrom");
            String trainDateTo = data.getStringExtra("trainDateTo");
            String trainPlanDateTo = data.getStringExtra("trainPlanDateTo");
            String trainDateTime = data.getStringExtra("trainDateTime");
            String trainType = data.getStringExtra("trainType");
            String trainResult = data.getStringExtra("trainResult");
            String studentName = data.getStringExtra("studentName");
            trainReserve = new ReserveRecord();
            ArrangeDetail arrangeDetail = new ArrangeDetail();
            // A date range needs a start; a missing end reuses the start, so a start date alone
            // becomes a one-day range. The reservation-time range below follows the same rule.
            if (StringUtils.isNotEmpty(trainDateFrom)) {
                arrangeDetail.setDate(trainDateFrom);
                if (StringUtils.isNotEmpty(trainDateTo)) {
                    arrangeDetail.setDate2(trainDateTo);
                } else {
                    arrangeDetail.setDate2(trainDateFrom);
                }
            }
            if (StringUtils.isNotEmpty(trainPlanDateFrom)) {
                trainReserve.setReserveTime(trainPlanDateFrom);
                if (StringUtils.isNotEmpty(trainPlanDateTo)) {
                    trainReserve.setReserveTime2(trainPlanDateTo);
                } else {
                    trainReserve.setReserveTime2(trainPlanDateFrom);
                }
            }
            if (StringUtils.isNotEmpty(trainDateTime)) {
                // The period name is looked up in DictionaryCache to get the object the plan
                // stores.
                arrangeDetail.setTime(DictionaryCache.findByName(trainDateTime));

            }
            if (StringUtils.isNotEmpty(trainType)) {
                ReserveType rt = ReserveType.getReserveType(trainType);
                trainReserve.setType(rt);

            }
            if (StringUtils.isNotEmpty(trainResult)) {
                ReserveResult rr = ReserveResult.getReserveResult(trainResult);
                trainReserve.setResult(rr);

            }
            // A student-name filter also limits the student's summary state to the range from
            // StudyProgress.ZLSL's code to StudyProgress.K4's code.
            if (StringUtils.isNotEmpty(studentName)) {
                Student student = new Student();
                student.setName(studentName);
                student.getSummary().setStateFrom(StudyProgress.ZLSL.getCode());
                student.getSummary().setStateTo(StudyProgress.K4.getCode());
                trainReserve.setStudent(student);
            }

            // The plan is attached even when it is empty, and the filtered query restarts at row 1
            // so the handler replaces the list rather than appending.
            trainReserve.setPlan(arrangeDetail);
            loadTrainData(1, trainReserve);
        }
    }

    @Override
    public void onRefresh() {

        // Reloads from row 1 with the current filter; the handler clears trList when the reply's
        // start row is 1, so the list is replaced.
        if (!isRunning) {
            isRunning = true;
            loadTrainData(1, trainReserve);
        }
    }

    @Override
    public void onLoadMore() {
        // More rows remain when the total exceeds the rows loaded: total 45 after 40 rows loads
        // from row 41, while total 45 after 45 rows only ends the pull animation.
        if (dataSize > startRow - 1) {
            // isRunning blocks a second request while one is in flight; the handler or a failed
            // request clears it.
            if (!isRunning) {
                isRunning = true;
                loadTrainData(startRow, trainReserve);
            }
        } else {
            onLoad();
        }
    }

    private void onLoad() {
        // Ends both pull animations and stamps the current time; called after each reply, success
        // or failure, and when nothing is left to load.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    /**
     * 自定义adapter
     */
    public class TrainPlanAdapter extends BaseAdapter {

        public Context context;
        /**
         * Holder of the row bound most recently; getView reassigns it on every call.
         */
        public ViewHolder holder;

        public TrainPlanAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            return trList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record; rows are read from trList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Reports that not all items are enabled, although isEnabled below returns true for
            // every position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(context);

            if (convertView == null) {

                // A new row inflates the layout and keeps its six views in a ViewHolder tag, so
                // recycled rows skip the lookups.
                convertView = inflater.inflate(R.layout.listview_item_train_plan, null);
                holder = new ViewHolder();
                holder.appointmentDate = (TextView) convertView.findViewById(R.id.appointment_date);
                holder.period = (TextView) convertView.findViewById(R.id.period);
                holder.student = (TextView) convertView.findViewById(R.id.student);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.appointment = (TextView) convertView.findViewById(R.id.appointment);
                holder.result = (TextView) convertView.findViewById(R.id.result);
                convertView.setTag(holder);
            } else {
                // Recycled rows are blanked first because the code below sets a field only when
                // its value is non-null, which would otherwise leave the previous row's text.
                holder = (ViewHolder) convertView.getTag();
                holder.appointmentDate.setText("");
                holder.period.setText("");
                holder.student.setText("");
                holder.type.setText("");
                holder.appointment.setText("");
                holder.result.setText("");
            }


            // A record with no plan leaves the whole row blank, including student, type,
            // reservation time and result.
            if (trList.get(position).getPlan() != null) {
                if (trList.get(position).getPlan().getDate() != null) {
                    holder.appointmentDate.setText(trList.get(position).getPlan().getDate());
                }
                if (trList.get(position).getPlan().getTime() != null) {
                    holder.period.setText(trList.get(position).getPlan().getTime().getName());
                }
                if (trList.get(position).getStudent() != null) {
                    holder.student.setText(trList.get(position).getStudent().getName());
                    holder.student.setTextColor(Color.parseColor("#0674D6"));
                    // The listener reads the record at this position when clicked and opens
                    // StudentInfoActivity with that student's id and name.
                    holder.student.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String studentId = trList.get(position).getStudent().getId();
                            String studentName = trList.get(position).getStudent()
                                    .getName();
                            Intent intent = new Intent(TrainPlanActivity.this, StudentInfoActivity.class);
                            intent.putExtra("studentId", studentId);
                            intent.putExtra("studentName", studentName);
                            startActivity(intent);

                        }
                    });
                }
                if (trList.get(position).getType() != null) {
                    holder.type.setText(trList.get(position).getType().getDesc());
                }
                if (trList.get(position).getReserveTime() != null) {
                    holder.appointment.setText(trList.get(position).getReserveTime());
                }
                if (trList.get(position).getResult() != null) {
                    holder.result.setText(trList.get(position).getResult().getDesc());
                }

                // Colour follows the displayed result text: NoReply gray, Refuse red, Arranged and
                // Accept their own colours, and an empty or unmatched result gray.
                if (ReserveResult.NoReply.getDesc().equals((holder.result.getText()).toString())) {
                    holder.result.setTextColor(Color.GRAY);
                } else if (ReserveResult.Refuse.getDesc().equals((holder.result.getText()).toString())) {
                    holder.result.setTextColor(Color.RED);
                } else if (ReserveResult.Arranged.getDesc().equals((holder.result.getText()).toString())) {
                    holder.result.setTextColor(Color.parseColor("#00B7EF"));
                } else if (ReserveResult.Accept.getDesc().equals((holder.result.getText()).toString())) {
                    holder.result.setTextColor(Color.parseColor("#12CF70"));
                } else {
                    holder.result.setTextColor(Color.GRAY);
                }
            }

            return convertView;
        }

    }

    /**
     * holder类
     */
    public final class ViewHolder {

        /**
         * Caches one row's six TextViews and is stored as the row view's tag.
         */
        public TextView appointmentDate;
        public TextView period;
        public TextView student;
        public TextView type;
        public TextView appointment;
        public TextView result;

    }

    /**
     * 对消息对队列处理
     */
    public static class TrainPlanHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a finished activity alive.
         */
        public WeakReference<TrainPlanActivity> activityRef;

        public TrainPlanHandler(TrainPlanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            TrainPlanActivity activity = activityRef.get();
            // Messages that arrive after the activity is gone or finishing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            try {
                // Cleared for any message, so a new pull can start.
                activity.isRunning = false;
                if (msg.what == 50) {
                    // arg2 carries the request's start row; 1 marks a fresh first page, so
                    // counting restarts and the old rows are dropped before appending.
                    if (msg.arg2 == 1) {
                        activity.startRow = 1;
                        activity.trList.clear();
                    }
                    List<ReserveRecord> rpsTmpList = (List<ReserveRecord>) msg.obj;
                    // With startRow 21 and a page of 20 items, startRow becomes 41, the next row
                    // to request.
                    activity.startRow = activity.startRow + rpsTmpList.size();
                    activity.trList.addAll(rpsTmpList);
                    // The received list is emptied once its items have been copied into trList.
                    rpsTmpList.clear();
                    activity.dataSize = msg.arg1;
                    // The footer shows while the total exceeds the rows loaded; with total 45 and
                    // startRow 46 it is hidden.
                    if (activity.dataSize > activity.startRow - 1) {
                        activity.listView.showFooter();
                    } else {
                        activity.listView.hideFooter();
                    }
                    activity.adapter.notifyDataSetChanged();
                    activity.onLoad();
                    // The empty-list tip shows only when no rows were loaded.
                    if (activity.trList.size() == 0) {
                        activity.tipImageView.setVisibility(View.VISIBLE);
                        activity.tipTextView.setVisibility(View.VISIBLE);
                    } else {
                        activity.tipImageView.setVisibility(View.GONE);
                        activity.tipTextView.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                // Any error while merging the page is logged, and the list keeps whatever was
                // applied before it.
                Logger.error(activity.TAG, e);
            }
        }
    }

    @Override
    public void onCallbackFromThread(int actionId, Map<String, String> requestMap, PageResult responseResult) {
        if (actionId == 50) {
            // Packs the reply into a handler message: items in obj, total count in arg1, and in
            // arg2 the requested startRow read back from the request map.
            Message msg = myHandler.obtainMessage();
            msg.what = actionId;
            msg.obj = responseResult.getItems();
            msg.arg1 = responseResult.getTotalCount();
            msg.arg2 = NumberUtils.toInt(requestMap.get("startRow"), 1);
            myHandler.sendMessage(msg);
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCallbackFromThreadWithFail(int actionId, Map<String, String> requestMap, RequestException requestException) {
        // On failure the spinner is hidden, isRunning is cleared and the pull animations end; the
        // list and the footer are left unchanged.
        progressBar.setVisibility(View.GONE);
        isRunning = false;
        onLoad();

    }
}
