/*
 * Shows a paged list of exam-miss records, filtered by the criteria returned from
 * ExamMissSearchActivity. loadExamMissData sends a background request through ApiRequest for ten
 * rows starting at a given row. The reply arrives in onCallbackFromThread and is posted to
 * ExamMissHandler, which appends the rows, advances startRow, updates the total and refreshes
 * MissAdapter. The row list, the total and the start row are read from CoachApplication, so a
 * reopened activity can show cached rows instead of loading again. The isRunning flag keeps a
 * pull-to-refresh and a load-more from sending overlapping requests.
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
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.SubjectType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DeviceUtils;
import unnamed.DictionaryCache;
import unnamed.ExamMiss;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.Student;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;
import unnamed.DateUtils;

public class ExamMissActivity extends BaseActivity implements XaListView.PullListener, ThreadCallback {

    private final String TAG = ExamMissActivity.class.getSimpleName();
    /**
     * One-based position of the next row to request, so startRow - 1 is the number of rows loaded;
     * after rows 1 to 10 arrive it is 11.
     */
    private int startRow;// 起始坐标
    /**
     * Total reported by the last reply. More rows remain while dataSize > startRow - 1, which
     * decides whether the footer is shown.
     */
    private int dataSize;// 总条目数
    private XaListView listView;
    private ExamMissHandler myHandler;
    private TextView totalCounts;
    private String studentName;
    private String studentPhone;
    private String missCause;
    private String examSubject;
    private String timeBegin;
    private String timeEnding;
    private String examItem;
    private String coachId;
    private Boolean isRunning = false; // 指示是否在获取数据
    private MissAdapter adapter;
    /**
     * onCreate replaces this with the application's list, so every add and clear here also changes
     * that shared cache.
     */
    private List<ExamMiss> examMissList = new ArrayList<ExamMiss>();
    private CoachApplication coachApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_miss);
        coachApplication = (CoachApplication) this.getApplication();
        examMissList = coachApplication.getItemList();
        // Counts are restored from the application using TAG as the key. If the cached list is
        // empty, the restored startRow is used for the first load, and loadExamMissData raises
        // zero or a negative value to 1.
        dataSize = coachApplication.getIntValue(TAG);
        startRow = coachApplication.getIntCache(TAG);
        totalCounts = (TextView) findViewById(R.id.tv_totle_counts);
        myHandler = new ExamMissHandler(this);

        if (examMissList.size() == 0) {
            loadExamMissData(startRow);
        } else {
            totalCounts.setText("总数：" + dataSize);
        }
        listView = (XaListView) findViewById(R.id.exam_miss_listview);
        listView.setPullLoadEnable(true);// 是否需要开启“上拉加载”功能
        listView.setXListViewListener(this);// 本类实现PullListener
        adapter = new MissAdapter(this);
        // Example: with dataSize 25 and startRow 21, 25 > 20 holds, so the footer offers more
        // rows.
        if (dataSize > startRow - 1) {
            listView.showFooter();
        } else {
            listView.hideFooter();
        }
        listView.setAdapter(adapter);
    }

    /**
     * 加载数据
     */
    private void loadExamMissData(int startRow2) {
        // Only filters that hold a value are copied into the query object. Name and phone are
        // checked for null only, so an empty string from the search screen is still set.
        ExamMiss params = new ExamMiss();
        params.setStudent(new Student());
        if (studentName != null) {
            params.getStudent().setName(studentName);
        }
        if (studentPhone != null) {
            params.getStudent().setPhone(studentPhone);
        }
        if (StringUtils.isNotEmpty(examSubject)) {
            params.setSubject(SubjectType.getSubject(examSubject));
        }
        if (StringUtils.isNotEmpty(examItem)) {
            params.setItem(DictionaryCache.findByName(examItem));
        }
        if (StringUtils.isNotEmpty(missCause)) {
            params.setCause(DictionaryCache.findByName(missCause));
        }
        if (timeBegin != null) {
            params.setExamDate(timeBegin);
        }
        if (timeEnding != null) {
            params.setExamDate2(timeEnding);
        }
        if (StringUtils.isNotEmpty(coachId)) {
            StaffProfile staffProfile = new StaffProfile();
            staffProfile.setId(coachId);
            params.setCoach(staffProfile);
        }

        HashMap<String, String> paramsMap = new HashMap<>(16);
        // The start row is sent as text and comes back in the callback's params, where the handler
        // reads it as arg2. The page size is fixed at ten.
        paramsMap.put("startRow", "" + (startRow2 <= 0 ? 1 : startRow2));
        paramsMap.put("pageSize", "10");
        // Action code 101 is the value onCallbackFromThread and the handler match on.
        ApiRequest.executeInBackground(this, this, 101, false, params, paramsMap);
    }

    /**
     * 后退按钮
     */
    public void examMissBackBtn(View view) {
        finish();
    }

    /**
     * “查询”按钮
     */
    public void examMissSearchBtn(View view) {
        Intent intent = new Intent(this, ExamMissSearchActivity.class);
        // Request code 4; onActivityResult acts only when the result code is also 4.
        startActivityForResult(intent, 4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other code pairs are ignored. When both are 4, the returned Intent must carry extras,
        // because data and the bundle are used without null checks.
        if (requestCode == 4 && resultCode == 4) {
            Bundle bundle = data.getExtras();
            studentName = bundle.getString("name");
            studentPhone = bundle.getString("phone");
            examSubject = bundle.getString("exam_subject");
            examItem = bundle.getString("exam_item");
            missCause = bundle.getString("miss_couse");
            timeBegin = bundle.getString("time_begin");
            timeEnding = bundle.getString("time_ending");
            coachId = bundle.getString("coach");
            System.out.println(
                    studentName + "--" + studentPhone + "--" + examSubject + "--" + examItem + "--" + missCause + "--" + timeBegin + "--" + timeEnding);
            // New filters replace the whole list. The list view stays hidden until the handler or
            // the failure callback shows it again. startRow is reset so that the reply, marked as
            // row 1, clears the list and counting restarts.
            examMissList.clear();
            listView.setVisibility(View.GONE);
            startRow = 1;
            /** 加载约考数据 */
            loadExamMissData(1);
        }
    }

    @Override
    public void onRefresh() {
        // isRunning guards against overlapping requests; it is reset when a reply reaches the
        // handler or the request fails.
        if (!isRunning) {
            isRunning = true;
            // The request always starts at row 1. The handler sees arg2 == 1 and clears the list,
            // so a refresh replaces the rows rather than appending to them.
            loadExamMissData(1);
        }
    }

    @Override
    public void onLoadMore() {
        // Same rule as the footer. Example: with dataSize 25 and startRow 26, all rows are loaded,
        // so the pull animation is stopped and no request is sent.
        if (dataSize > startRow - 1) {
            if (!isRunning) {
                isRunning = true;
                loadExamMissData(startRow);
            }
        } else {
            onLoad(); // 如果已加载全部条目，则不再加载
            listView.hideFooter();
        }
    }

    @Override
    public void onCallbackFromThread(int actionType, Map<String, String> params, PageResult result) {
        // Other action types are ignored. Items, total and requested start row are packed into one
        // Message so that the handler, not this callback, touches the list and the views. If the
        // start row is missing or cannot be parsed, it defaults to 1 and the reply is treated as a
        // first page.
        if (actionType == 101) {
            // 将数据传回主线程
            Message msg = myHandler.obtainMessage();
            msg.what = actionType;
            msg.obj = result.getItems();
            msg.arg1 = result.getTotalCount();
            msg.arg2 = NumberUtils.parseIntOrDefault(params.get("startRow"), 1);
            // 发送消息
            myHandler.sendMessage(msg);
        }

    }

    @Override
    public void onCallbackFromThreadWithFail(int actionType, Map<String, String> params, RequestException e) {
        // Falls back to a fixed text when the exception or its message is empty. Clearing
        // isRunning lets the next pull try again.
        String message = e != null && StringUtils.isNotEmpty(e.getMessage()) ? e.getMessage() : "操作失败";
        ToastUtils.show(this, message);
        isRunning = false;
        listView.setVisibility(View.VISIBLE);
        onLoad();
    }

    /**
     * The weak reference lets a pending message outlive the activity without holding it.
     * handleMessage returns early when the activity is gone or finishing.
     */
    public class ExamMissHandler extends Handler {
        public WeakReference<ExamMissActivity> activityRef;// 弱引用

        public ExamMissHandler(ExamMissActivity activity) {
            activityRef = new WeakReference<ExamMissActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ExamMissActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            try {
                // Reset before the what check, so any delivered message ends the running state and
                // reveals the list.
                activity.isRunning = false;
                activity.listView.setVisibility(View.VISIBLE);
                if (msg.what == 101) {
                    activity.dataSize = msg.arg1;
                    activity.totalCounts.setText("总数：" + msg.arg1);
                    activity.coachApplication.putIntMap(activity.TAG, activity.dataSize);
                    // A reply for row 1 comes from a refresh, a new search or the first load, so
                    // it replaces the list instead of extending it.
                    if (msg.arg2 == 1) {
                        activity.startRow = 1;
                        activity.examMissList.clear();
                    }
                    activity.examMissList.addAll((List) msg.obj);
                    // Example: startRow 11 plus a page of 10 gives 21, and dataSize 25 > 20 keeps
                    // the footer. A following page of 5 gives 26, and 25 > 25 fails, so the footer
                    // is hidden.
                    activity.startRow += ((List) msg.obj).size();
                    ((List) msg.obj).clear();

                    if (activity.dataSize > activity.startRow - 1) {
                        activity.listView.showFooter();
                    } else {
                        activity.listView.hideFooter();
                    }
                    activity.adapter.notifyDataSetChanged();
                    activity.onLoad();
                }

            } catch (Exception e) {
                // Errors are logged and dropped; isRunning was already reset above.
                Logger.logError(TAG, e);
            }
        }
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one started the request, and
     * stamps the current time.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    public void onDestroy() {
        // Releases the rows when the activity is destroyed.
        // The list is the application's cache; a trimmed one no longer starts at the first page,
        // so it is emptied and the next activity loads again.
        if (DeviceUtils.limitListSize(examMissList)) {
            examMissList.clear();
        }
        super.onDestroy();
    }

    public class MissAdapter extends BaseAdapter {
        public ViewHolder holder;

        public Context context;

        public MissAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return examMissList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record, so callers of getItem receive an Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is kept in the view's tag, so a recycled row reuses its TextViews without
            // new lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_exam_miss, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.listview_exam_miss_text01);
                holder.dateText = (TextView) convertView.findViewById(R.id.listview_exam_miss_text02);
                holder.subjectText = (TextView) convertView.findViewById(R.id.listview_exam_miss_text03);
                holder.itemText = (TextView) convertView.findViewById(R.id.listview_exam_miss_text04);
                holder.amountText = (TextView) convertView.findViewById(R.id.listview_exam_miss_text05);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Odd positions are grey and even ones white. The colour is set on every bind because
            // a recycled view still carries its previous row's colour.
            if (position % 2 == 1) {
                convertView.setBackgroundColor(Color.parseColor("#E9E7E8"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // A field that is null leaves its TextView unchanged.
            if (position < examMissList.size() && examMissList.get(position) != null) {
                if (examMissList.get(position).getStudent() != null) {
                    holder.nameText.setText(examMissList.get(position).getStudent().getName());
                }
                if (examMissList.get(position).getExamDate() != null) {
                    holder.dateText.setText(examMissList.get(position).getExamDate());
                }
                if (examMissList.get(position).getSubject() != null) {
                    holder.subjectText.setText(examMissList.get(position).getSubject().getDesc());
                }
                if (examMissList.get(position).getItem() != null) {
                    holder.itemText.setText(examMissList.get(position).getItem().getName());
                }
                if (examMissList.get(position).getAmount() != null) {
                    holder.amountText.setText(examMissList.get(position).getAmount() + "");
                }
                // 原因和教练的控件未绑定，为空时跳过
                if (examMissList.get(position).getCause() != null && holder.causeText != null) {
                    holder.causeText.setText(examMissList.get(position).getCause().getName());
                }
                if (examMissList.get(position).getCoach() != null && holder.coachText != null) {
                    holder.coachText.setText(examMissList.get(position).getCoach().getName());
                }
            }
            return convertView;
        }
    }

    public final class ViewHolder {
        public TextView nameText = null;// 学生姓名
        public TextView dateText = null;// 约考日期
        public TextView subjectText = null;// 课程
        public TextView itemText = null;// 考试项目
        public TextView amountText = null;// 课时数
        public TextView causeText = null;// 约考原因
        public TextView coachText = null;// 教练
    }
}
