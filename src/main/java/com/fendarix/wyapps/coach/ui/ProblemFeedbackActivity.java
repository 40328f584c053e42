/*
 * Shows a paged, pull-to-refresh list of feedback reports and lets the user add, filter, open,
 * edit or delete them. loadData builds a Feedback query plus paging parameters and sends it with
 * request code 4105. onCallbackFromThread either handles a delete reply or appends the returned
 * page to deviceReportList, which ReportAdapter renders. startRow, dataSize, isRunning and
 * isRefresh are shared between the pull callbacks and the reply handler; they decide which row to
 * fetch next, whether more pages exist and whether the list is replaced. The add, search and edit
 * screens are started for a result, and a result code of 2 from any of them reloads from row 1.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.UserType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.SwipeMenuLayout;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.Feedback;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class ProblemFeedbackActivity extends BaseActivity implements ThreadCallback, XaListView.PullListener {
    private final String TAG = ProblemFeedbackActivity.class.getSimpleName();
    private XaListView mListView;
    private ProgressBar mProgressbar;
    private RelativeLayout noRecord;
    private ReportAdapter adapter;
    /**
     * Backing list shared by reference with ReportAdapter, so the screen updates by clearing or
     * appending here and then calling notifyDataSetChanged.
     */
    private List<Feedback> deviceReportList = new ArrayList<Feedback>();
    /**
     * 1-based index of the next row to request; after each page it becomes the loaded count plus
     * one, e.g. 10 loaded rows gives 11.
     */
    private int startRow = 1;
    /**
     * Total row count reported by the server; more pages are offered only while it exceeds the
     * number of rows loaded.
     */
    private int dataSize = 0;
    private CoachApplication coachApplication;
    /**
     * Set when a pull-triggered load starts and cleared in onLoad, so repeated pulls don't issue
     * overlapping requests.
     */
    private boolean isRunning;
    private int xDown = 0;
    private int xUp = 0;
    /**
     * Tells the next page reply to clear the list before appending, so a refresh replaces the list
     * rather than extending it.
     */
    private boolean isRefresh;
    private ImageView add;
    /**
     * Filter labels returned by ProblemSearchActivity; when empty or null, loadData applies no
     * filter.
     */
    private String type;
    private String yesOrNo;
    /**
     * Row whose delete request is pending; the delete reply removes this index from the list.
     */
    private int deletePosition;

    /**
     * Records the row being deleted so that onCallbackFromThread knows which entry to remove once
     * the server confirms.
     */
    public static void setDeletePosition(ProblemFeedbackActivity problemFeedbackActivity, int position) {
        problemFeedbackActivity.deletePosition=position;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_feedback);

        coachApplication = (CoachApplication) this.getApplication();
        initView();
    }

    private void initView() {

        mListView = (XaListView) this.findViewById(R.id.feedback_listview);
        mProgressbar =  this.findViewById(R.id.progressbar);
        noRecord = (RelativeLayout) this.findViewById(R.id.on_record);
        // The first page request is issued before the adapter is attached; its reply is handled in
        // onCallbackFromThread, which fills the list and hides the progress bar.
        loadData(startRow);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setCacheColorHint(0);
        adapter = new ReportAdapter(ProblemFeedbackActivity.this, deviceReportList);
        mListView.setAdapter(adapter);
        if (deviceReportList.size() == 0) {
            // The progress bar stays visible until a success or failure callback hides it.
            mProgressbar.setVisibility(View.VISIBLE);
        } else {
            mProgressbar.setVisibility(View.GONE);
        }
        if (dataSize > deviceReportList.size()) {
            mListView.enableLoadMore();
        } else {
            mListView.disableLoadMore();
        }
        // Reads the total count that the last successful page reply cached under TAG.
        dataSize = coachApplication.getIntValue(TAG);

        ((ImageView) this.findViewById(R.id.feedback_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add=(ImageView) this.findViewById(R.id.feedback_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ProblemFeedbackActivity.this,ProblemAddActivity.class);
                // Request code 1: a result code of 2 from the add screen reloads the list from the
                // first row.
                startActivityForResult(intent, 1);
            }
        });

        ImageView search = (ImageView) this.findViewById(R.id.feedback_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProblemFeedbackActivity.this, ProblemSearchActivity.class);
                // Request code 2: the search screen returns the type and yesOrNo filters that the
                // next load applies.
                startActivityForResult(intent, 2);
            }
        });

    }
    /**
     * Binds each Feedback to a swipeable row showing date, coloured status and title, and wires
     * the tap-to-open and swipe-to-delete actions. getItem returns the position itself rather than
     * the Feedback, so rows read from items directly.
     */
    public class ReportAdapter extends BaseAdapter {
        public Context context;
        public List<Feedback> items;
        public ViewHolder holder;

        public ReportAdapter(Context context, List<Feedback> items) {
            this.context = context;
            this.items = items;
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ProblemFeedbackActivity.this).inflate(R.layout.feedback_list_item, null);
                holder.dateText = ((TextView) convertView.findViewById(R.id.charge_record_item_text01));
                holder.statusText = ((TextView) convertView.findViewById(R.id.charge_record_item_text02));
                holder.itemText = ((TextView) convertView.findViewById(R.id.charge_record_item_text03));
                holder.statusImage = ((ImageView) convertView.findViewById(R.id.charge_record_item_img01));
                holder.contentLayout = ((LinearLayout) convertView.findViewById(R.id.content));
                holder.deleteButton = ((TextView) convertView.findViewById(R.id.delete));
                convertView.setTag(holder);
            } else {
                // 优化ListView
                holder = (ViewHolder) convertView.getTag();
                // Reused rows clear date and status first because both are set only conditionally
                // below; otherwise a blank field would keep the previous row's value.
                holder.dateText.setText("");
                holder.statusText.setText("");
            }
            Feedback report = items.get(position);
            if (report != null) {
                if (report.getStatus() != null) {
                    if (StringUtils.isNotBlank(report.getStatus().getDesc())) {
                        // The description "是" marks a report as resolved, and any other non-blank
                        // description shows it as unresolved; a blank description leaves the
                        // status text empty.
                        if ("是".equals(report.getStatus().getDesc())) {
                            SpannableStringBuilder style = new SpannableStringBuilder("状态:已解决");
                            // Span 3 to 6 colours only the three status characters that follow the
                            // three-character prefix "状态:".
                            style.setSpan(new ForegroundColorSpan(Color.parseColor("#22AC38")), 3, 6,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.statusText.setText(style);
                            holder.statusImage.setImageResource(R.drawable.resolved);
                        } else {
                            SpannableStringBuilder style = new SpannableStringBuilder("状态:未解决");
                            style.setSpan(new ForegroundColorSpan(Color.parseColor("#A63535")), 3, 6,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.statusText.setText(style);
                            holder.statusImage.setImageResource(R.drawable.unsolved);
                        }
                    }
                } else {
                    // A report with no status at all is shown as unresolved.
                    SpannableStringBuilder style = new SpannableStringBuilder("状态:未解决");
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#A63535")), 3, 6,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.statusText.setText(style);
                    holder.statusImage.setImageResource(R.drawable.unsolved);
                }
                if (StringUtils.isNotBlank(report.getReportTime())) {
                    // Only the first 10 characters of the report time are shown.
                    holder.dateText.setText(report.getReportTime().substring(0, 10));
                }

                // Falls back to the content text when the item title is empty.
                if (StringUtils.isNotEmpty(report.getItem())) {
                    holder.itemText.setText(report.getItem());
                } else {
                    holder.itemText.setText(report.getContent());
                }

            }
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到详情界面
                    Feedback report = items.get(position);
                    // Resolved reports open read-only. Unresolved ones open in the editor only for
                    // the user who submitted them, using request code 3 so that a saved edit
                    // reloads the list.
                    if (items.get(position).getStatus() == YesNoType.Y) {
                        Intent i = new Intent(ProblemFeedbackActivity.this, ProblemFeedbackItemActivity.class);
                        i.putExtra("deviceReport", report);
                        startActivity(i);
                    } else {

                        if (AppContext.userId.equals(items.get(position).getUserId())) {
                            Intent i = new Intent(ProblemFeedbackActivity.this, ProblemEditActivity.class);
                            i.putExtra("deviceReport", report);
                            startActivityForResult(i, 3);
                        } else {
                            MessageUtils.showMessage(ProblemFeedbackActivity.this,"不是本人禁止此操作");
                        }


                    }
                }
            });

            // The row's root view is captured and cast to SwipeMenuLayout so the delete click can
            // close its swipe menu.
            final View itemView = convertView;
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProblemFeedbackActivity.setDeletePosition(ProblemFeedbackActivity.this,position);
                    ((SwipeMenuLayout)itemView).smoothClose();
                    Feedback report=items.get(position);
                    // The action entry separates this request from page loads, which use the same
                    // request code 4105; onCallbackFromThread reads it back from inputParams.
                    Map<String, String> data = new HashMap<String, String>(16);
                    data.put("action", "delete");
                    ApiRequest.executeInBackground(ProblemFeedbackActivity.this, ProblemFeedbackActivity.this, 4105,
                            false, report, data);
                }
            });

            return convertView;
        }

    }

    /**
     * Cached child views of one row, stored as the row's tag so rebinding skips findViewById.
     */
    public class ViewHolder {
        public TextView dateText = null;
        public TextView statusText = null;
        public TextView itemText = null;
        public ImageView statusImage;
        public LinearLayout contentLayout;
        public TextView deleteButton;
    }

    @Override
    public void onLoadMore() {

        // Loads the next page only while the server total exceeds the number of rows loaded;
        // otherwise it just stops the footer spinner through onLoad.
        if (dataSize > deviceReportList.size()) {
            if (!isRunning) {
                isRunning = true;
                loadData(startRow);
            }
        } else {
            onLoad();
        }
    }

    @Override
    public void onRefresh() {

        // Restarts paging at row 1, and isRefresh makes the reply replace the current list.
        if (!isRunning) {
            isRunning = true;
            startRow = 1;
            loadData(startRow);
            isRefresh = true;
        }

    }

    /**
     * Ends both pull indicators and releases the isRunning guard; called after page replies and
     * after failures.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        isRunning = false;
        mListView.setRefreshTime(DateUtils.getCurrentTime());
    }

    /**
     * Builds the query from a Feedback carrying the owner, user-type and resolved filters, plus
     * startRow and a fixed page size of 10.
     */
    public void loadData(int startRow) {
        Feedback report = new Feedback();
        // Anyone other than a system administrator sees only their own reports.
        if (AppContext.userType != UserType.SysAdmin.getCode()) {
            report.setUserId(AppContext.userId);
        }
        // Maps the chosen user-type label to its code string; a label matching none of these
        // leaves the user type unset.
        if (StringUtils.isNotEmpty(type)) {
            if ("管理员".equals(type)) {
                report.setUserType("1");
            }
            if ("会员".equals(type)) {
                report.setUserType("2");
            }
            if ("教练".equals(type)) {
                report.setUserType("3");
            }
            if ("普通员工".equals(type)) {
                report.setUserType("4");
            }
            if ("线下代理".equals(type)) {
                report.setUserType("10");
            }
            if ("线上渠道".equals(type)) {
                report.setUserType("66");
            }
            if ("系统管理员".equals(type)) {
                report.setUserType("88");
            }
            if ("其他".equals(type)) {
                report.setUserType("99");
            }

        }
        // Only the exact label "是" filters for resolved reports; any other non-empty text filters
        // for unresolved ones.
        if (StringUtils.isNotEmpty(yesOrNo)) {
            if ("是".equals(yesOrNo)) {
                report.setStatus(YesNoType.Y);
            } else {
                report.setStatus(YesNoType.N);
            }
        }
        Map<String, String> data = new HashMap<String, String>(16);
        data.put("startRow", startRow + "");
        data.put("pageSize", "10");
        ApiRequest.executeInBackground(ProblemFeedbackActivity.this, ProblemFeedbackActivity.this, 4105, false, report, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each reload path clears the list before requesting row 1, so the reply's append rebuilds
        // the list without needing isRefresh. The search path first stores the new filters so that
        // loadData applies them.
        if (requestCode == 1 && resultCode == 2) {
            deviceReportList.clear();
            adapter.notifyDataSetChanged();
            mProgressbar.setVisibility(View.VISIBLE);
            loadData(1);
        } else if (requestCode == 2 && resultCode == 2) {
            Bundle extras = data.getExtras();
            type = extras.getString("type");
            yesOrNo = extras.getString("yesOrNo");
            deviceReportList.clear();
            mListView.disableLoadMore();
            mProgressbar.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            loadData(1);
        } else if (requestCode == 3 && resultCode == 2) {
            deviceReportList.clear();
            mListView.disableLoadMore();
            adapter.notifyDataSetChanged();
            mProgressbar.setVisibility(View.VISIBLE);
            loadData(1);
        }
    }

    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> inputParams, PageResult dataResult) {
        // Delete requests carry action "delete" in their input params; page loads carry none, so
        // action is null for them.
        String action = inputParams.get("action");

        // 获取数据成功
        if (requestCode == 4105) {
            if ("delete".equals(action)) {
                // The first result item is a server message: a leading "OK" means the delete
                // succeeded, and any other text is shown to the user.
                String promptInfo = (String) dataResult.getItems().get(0);
                if (promptInfo.length() >= 2 && ("OK".equals(promptInfo.substring(0, 2)))) {
                    Toast.makeText(ProblemFeedbackActivity.this,"删除成功！",Toast.LENGTH_LONG).show();
                    // Removes the entry at the position recorded when delete was tapped.
                    deviceReportList.remove(deletePosition);
                    if (deviceReportList.size() == 0) {
                        noRecord.setVisibility(View.VISIBLE);
                    } else {
                        noRecord.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    MessageUtils.showMessage(ProblemFeedbackActivity.this, promptInfo);
                }
                mProgressbar.setVisibility(View.GONE);
            } else {

                if (isRefresh) {
                    deviceReportList.clear();
                    isRefresh = false;

                }
                // Appends the page, then recomputes whether more rows remain; e.g. a total of 25
                // with 20 loaded keeps load-more enabled.
                deviceReportList.addAll(dataResult.getItems());

                dataSize = dataResult.getTotalCount();
                if (dataSize > deviceReportList.size()) {
                    mListView.enableLoadMore();
                } else {
                    mListView.disableLoadMore();
                }
                if (deviceReportList.size() == 0) {
                    noRecord.setVisibility(View.VISIBLE);
                } else {
                    noRecord.setVisibility(View.GONE);
                }

                // Caches the total under TAG so that initView can read it back when the screen is
                // created again.
                coachApplication.putIntMap(TAG, dataSize);

                adapter.notifyDataSetChanged();
                onLoad();
                // The next request continues after the last loaded row.
                startRow = deviceReportList.size() + 1;
                mProgressbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> inputParams, RequestException errorInfo) {
        // Falls back to a generic failure message when the exception is null or has no message;
        // onLoad then releases the load guard.
        String msg = "操作失败";
        if (errorInfo != null && StringUtils.isNotEmpty(errorInfo.getMessage())) {
            msg = errorInfo.getMessage();
        }
        ToastUtils.showToast(ProblemFeedbackActivity.this, msg);
        onLoad();
        mProgressbar.setVisibility(View.GONE);
    }



}
