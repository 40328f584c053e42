/*
 * Shows one exam audit's students as a paged, pull-to-refresh list, with a detail popup per
 * student and a pass-rate popup. loadData sends request 103 with a 1-based startRow and a page
 * size of 15. onCallbackFromThread appends the returned page to eaiList, stores the server's total
 * in dataSize and moves startRow past the rows now held. isRunning stops a second load from
 * starting before the first one answers, and isRefresh tells the callback to drop the old rows
 * first. Editing opens another screen for a result, and shouldReload carries the need to refresh
 * back to the screen that opened this one.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.security.UserType;
import com.dravofen.tm.base.AuditResult;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.exam.domain.AuditType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.AuditInfo;
import unnamed.AuditStudentItem;
import unnamed.ConfigCache;
import unnamed.DateUtils;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class ExamAuditItemActivity extends BaseActivity implements XaListView.PullListener, ThreadCallback {
    /**
     * Log tag, used when a tapped name cell carries no student.
     */
    private final String TAG = ExamAuditItemActivity.class.getSimpleName();
    private LinearLayout mEmptyView; // 查找结果为空时显示
    private ImageView mEmptyImg;
    private TextView mEmptyText;
    private ProgressBar mProgressBar;
    private TextView topText;
    private String auditTime;// 获取页面传过来的考核时间
    /**
     * Student of the row tapped last. The detail popup's name link hands this object to the
     * application as the current node, so onItemClick sets it before calling showPopup.
     */
    private Student student;
    /**
     * Set by onRefresh or onLoadMore when they start a request, and cleared only by onLoad after a
     * success or a failure; while it is set, no new request starts.
     */
    private boolean isRunning;

    private AuditListAdapter adapter;
    private XaListView listView01;
    private List<AuditStudentItem> eaiList = new ArrayList<AuditStudentItem>();// 存放学员信息的List
    /**
     * Sent as the pageSize parameter; the last page may hold fewer rows.
     */
    private static final String PAGE_SIZE = "15";
    /**
     * Compared with eaiList.size() to decide whether load-more stays enabled.
     */
    private int dataSize = 0;// 服务器数据总条数
    /**
     * 1-based. After each page it becomes eaiList.size() + 1, so startRow - 1 is the number of
     * rows already held.
     */
    private int startRow = 1;// 查询的初始行数
    private String examAuditId;// 获取页面传过来的ID
    /**
     * Set by onRefresh so that the next successful 103 callback clears eaiList before it adds the
     * new first page; the callback then resets it.
     */
    private boolean isRefresh = false;
    /**
     * Audit result codes matched against getAuditResult().getCode() in the list rows: pass shows
     * green, auditing orange, pending black, and any other code red.
     */
    private int passCode = 30;
    private int auditingCode = 20;
    private int pendingCode = 10;
    private TextView mExamAuditTimeSet;

    /**
     * Audit record from the opener. It is forwarded to the edit screen and read for the applicant
     * and pass counts in the pass-rate popup.
     */
    private AuditInfo examAudit;
    private boolean showAudit;// 教练用户是否显示审核统计
    /**
     * Becomes true only after the edit screen reports a deletion; the back button and the back key
     * then return the reload extra.
     */
    private boolean shouldReload;// 是否应该刷新
    /**
     * When true, the screen starts with onRefresh instead of a plain first-page load, so isRefresh
     * is set for the first callback.
     */
    private boolean isAdd;
    /**
     * Row labels of the detail popup, aligned by index with the list built in showPopup. Index 0
     * is the name row, which becomes a link, and index 10 is the audit result row, which is
     * coloured by its value.
     */
    private String[] title = new String[] {
        "姓名：", "学员编号：", "报名时间：", "报名点：", "报名渠道：", "教练：", "申请准驾车型：", "学员状态：", "审核类型：", "审核项目：", "审核结果：",
        "审核时间：", "送审人：", "送审时间："
        };
    /**
     * Used to publish the chosen student as the current node before StudentInfoActivity opens.
     */
    private CoachApplication coachApplication;

    /**
     * 返回时通知上一页面刷新
     */
    private Intent backDataDeal() {
        // The refresh request travels in the "reload" extra. The callers set result code 0, the
        // value of RESULT_CANCELED, so the code itself carries no signal.
        Intent intent = new Intent();
        intent.putExtra("reload", true);
        return intent;
    }

    /**
     * 给Activity加上背景蒙层
     */
    private void darkenBackground(Float alpha) {
        // Changes the alpha of this activity's whole window: 0.5 while a popup is shown, and 1
        // again once the popup's dismiss listener runs.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private void loadData(int startRow) {

        // Request body: an audit of type KB with this audit's id, plus its time only when the
        // opener supplied a non-empty one.
        AuditStudentItem auditStudentItem = new AuditStudentItem();
        auditStudentItem.setAudit(new AuditInfo());
        auditStudentItem.getAudit().setAuditType(AuditType.KB);
        if (StringUtils.isNotEmptyAsBoolean(auditTime)) {
            auditStudentItem.getAudit().setAuditTime(auditTime);
        }
        auditStudentItem.getAudit().setId(examAuditId);
        // Paging uses a 1-based start row. For example, the second page asks for startRow 16 with
        // pageSize 15.
        Map<String, String> paras = new HashMap<>(16);
        paras.put("id", examAuditId);
        paras.put("startRow", "" + startRow);
        paras.put("pageSize", PAGE_SIZE);
        paras.put("action", "query");
        // 103：查询学员列表
        ApiRequest.executeInBackground(this, this, 103, false, auditStudentItem, paras);
    }

    /**
     * Ends a load cycle after a success or a failure. It clears isRunning so the next pull can
     * start, stops both the refresh header and the load-more footer, and stamps the refresh time.
     */
    private void onLoad() {
        isRunning = false;
        listView01.stopRefresh();
        listView01.stopLoadMore();
        listView01.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an "isDelete" of true from the edit screen triggers work: the progress bar shows,
        // the opener is marked for reload, and a full refresh from row 1 starts.
        boolean isDelete = data.getExtras().getBoolean("isDelete");
        if (isDelete) {
            mProgressBar.setVisibility(View.VISIBLE);
            shouldReload = true;
            onRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_audit_item2);
        coachApplication = (CoachApplication) getApplication();
        Bundle extras = getIntent().getExtras();
        shouldReload = false;
        // "time" labels the header and filters the query; "examArrangeId" is the audit id sent as
        // the id parameter.
        auditTime = extras.getString("time");
        examAuditId = extras.getString("examArrangeId");
        examAudit = (AuditInfo)extras.getSerializable("examAudit");
        isAdd = extras.getBoolean("isAdd");
        topText = (TextView)findViewById(R.id.exam_audit_02_toptext);
        topText.setText(auditTime + "报班");
        listView01 = (XaListView)findViewById(R.id.exam_audit_02_listview01);
        mEmptyView = (LinearLayout)findViewById(R.id.data_empty_view);
        mEmptyImg = (ImageView)findViewById(R.id.empty_image);
        mEmptyText = (TextView)findViewById(R.id.empty_text);
        mExamAuditTimeSet = (TextView)findViewById(R.id.exam_audittime_set);

        listView01.setCacheColorHint(0);
        listView01.setPullLoadEnable(true);
        listView01.setXListViewListener(this);
        listView01.setEmptyView(mEmptyView);

        if (isAdd) {
            // 添加学员后返回时直接刷新数据
            onRefresh();
        } else {
            loadData(startRow);
        }
        // The adapter reads eaiList directly, so later callbacks only need to call
        // notifyDataSetChanged.
        adapter = new AuditListAdapter();
        listView01.setAdapter(adapter);

        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
        // With the initial empty list the bar shows, and only a success or failure callback hides
        // it again.
        if (eaiList.size() == 0) {
            mProgressBar.setVisibility(View.VISIBLE);// 数据为零进度条显示
        } else {
            mProgressBar.setVisibility(View.GONE);// 数据大于零进度条隐藏
        }
        // dataSize stays 0 until a page arrives, so load-more starts disabled and the first
        // callback decides.
        if (dataSize > eaiList.size()) {
            listView01.enableLoadMore();
        } else {
            listView01.disableLoadMore();
        }

        final TextView rank = (TextView)findViewById(R.id.pass_rank);
        // 教练权限的用户默认进入页面的时候不显示
        if (AppContext.userType != UserType.Coach.getCode()) {
            rank.setVisibility(View.VISIBLE);
        } else {
            showAudit = ConfigCache.getConfigFlag("showExamAuditState", false);
            if (showAudit) {
                rank.setVisibility(View.VISIBLE);
            } else {
                rank.setVisibility(View.GONE);
            }
        }
        rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showpopup(view);
            }
        });

        // Coaches lose the edit entry when "editExamAudit" is "false", which is also the default;
        // any other value keeps it. Other users always keep it.
        String editable = ConfigCache.getConfigValue("editExamAudit", "false");
        if (AppContext.userType == UserType.Coach.getCode() && "false".equals(editable)) {
            mExamAuditTimeSet.setVisibility(View.GONE);
        }


        mExamAuditTimeSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result with request code 0; onActivityResult checks its "isDelete"
                // extra.
                Intent intent = new Intent(ExamAuditItemActivity.this, AuditAddActivity.class);
                intent.putExtra("time", auditTime);
                intent.putExtra("examArrangeId", examAuditId);
                intent.putExtra("examAudit", examAudit);
                intent.putExtra("title", auditTime + "报班");
                startActivityForResult(intent, 0);

            }
        });

        listView01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler treats position 0 as a non-data row, so data rows are shifted by one
                // and a tap at 0 does nothing. For example, position 1 opens eaiList.get(0).
                int i = position - 1;
                if (i >= 0) {
                    AuditStudentItem audit = eaiList.get(i);
                    student = audit.getStudent();
                    showPopup(view, audit);
                }
            }
        });
    }

    public void examAudit2BackBtn(View v) {
        // Shared with the back key: the reload extra is set only after a deletion; otherwise the
        // opener gets no result data.
        if (shouldReload) {
            setResult(0, backDataDeal());
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After finish, the key event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shouldReload) {
                setResult(0, backDataDeal());
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // Ignored while a load runs. startRow goes back to 1 so the first page is fetched again,
        // and the rows already shown stay until the callback clears them.
        if (!isRunning) {
            isRunning = true;
            startRow = 1;
            loadData(startRow);
            isRefresh = true;
        }
    }

    @Override
    public void onLoadMore() {
        // startRow - 1 is the number of rows held. With a total of 40 and startRow 16, a second
        // page is requested. After pages of 15, 15 and 10, startRow is 41; 40 > 40 fails, so the
        // footer stops and load-more is disabled.
        if (dataSize > startRow - 1) {
            if (!isRunning) {
                isRunning = true;
                loadData(startRow);
            }
        } else {
            onLoad();
            listView01.disableLoadMore();
        }
    }

    /**
     * Binds each student row into five text cells through an AuditViewHolder, reusing recycled
     * rows after blanking their text.
     */
    public class AuditListAdapter extends BaseAdapter {
        /**
         * Holds the holder of the row bound last; it is only meaningful inside getView.
         */
        public AuditViewHolder holder = null;

        @Override
        public int getCount() {
            return eaiList.size();
        }

        @Override
        public Object getItem(int position) {
            return eaiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new AuditViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.listview_exam_audit_item2, null);

                holder.textViews[0] = (TextView)convertView.findViewById(R.id.listview_exam_audit_item_text01);
                holder.textViews[1] = (TextView)convertView.findViewById(R.id.listview_exam_audit_item_text02);
                holder.textViews[2] = (TextView)convertView.findViewById(R.id.listview_exam_audit_item_text03);
                holder.textViews[3] = (TextView)convertView.findViewById(R.id.listview_exam_audit_item_text04);
                holder.textViews[4] = (TextView)convertView.findViewById(R.id.listview_exam_audit_item_text05);

                convertView.setTag(holder);
            } else {
                holder = (AuditViewHolder)convertView.getTag();
                // Only the text is cleared on reuse. Colours are set again below only when the
                // matching value is present.
                for (TextView textView : holder.textViews) {
                    textView.setText("");
                }
            }

            // Cells: 0 underlined name link, 1 coach, 2 enter time, 3 audit result, 4 fee status.
            Student student = eaiList.get(position).getStudent();
            final AuditStudentItem audit = eaiList.get(position);

            if (student != null) {
                holder.textViews[0].setText(Html.fromHtml("<u>" + student.getName() + "</u>"));
                // The student is kept as the cell's tag, so a click reads the student of the row
                // the view currently shows.
                holder.textViews[0].setTag(student);
                holder.textViews[0].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Student s = (Student)v.getTag();
                        if (s == null) {
                            Logger.error(TAG, RequestException.run(new NullPointerException("没有找到对应的学员信息")));
                            return;
                        }
                        coachApplication.setCurrentNode(s);
                        Intent intent = new Intent(ExamAuditItemActivity.this, StudentInfoActivity.class);
                        intent.putExtra("studentName", s.getName());
                        startActivity(intent);
                    }
                });

                if (audit != null) {
                    if (audit.getCoach() != null) {
                        // Coach names longer than seven characters are cut. A nine-character name
                        // shows its first seven characters followed by "...".
                        if (audit.getCoach().getName().length() > 7) {
                            String name = audit.getCoach().getName().substring(0, 7) + "...";
                            holder.textViews[1].setText(name);
                        } else {
                            holder.textViews[1].setText(audit.getCoach().getName());
                        }
                    }
                }
            }


            if (student != null && student.getEnterTime() != null) {
                holder.textViews[2].setText(student.getEnterTime());
            }

            // Text is the result's description, and the colour comes from its code. For example,
            // 30 gives green; a code not listed, such as 40, gives red.
            if (eaiList.get(position).getAuditResult() != null) {
                holder.textViews[3].setText(eaiList.get(position).getAuditResult().getDesc());
                if (eaiList.get(position).getAuditResult().getCode() == passCode) {
                    holder.textViews[3].setTextColor(Color.parseColor("#3CB371"));
                } else if (eaiList.get(position).getAuditResult().getCode() == auditingCode) {
                    holder.textViews[3].setTextColor(Color.parseColor("#FFBA5B"));
                } else if (eaiList.get(position).getAuditResult().getCode() == pendingCode) {
                    holder.textViews[3].setTextColor(Color.BLACK);
                } else {
                    holder.textViews[3].setTextColor(Color.RED);
                }
            }
            // Fee status code 1 is shown in red and any other code in black, with the status
            // description as text.
            if (student != null && student.getSummary().getIsOweFee() != null) {
                if (student.getSummary().getIsOweFee().getCode() == 1) {
                    holder.textViews[4].setTextColor(Color.RED);
                } else {
                    holder.textViews[4].setTextColor(Color.BLACK);
                }
                holder.textViews[4].setText(student.getSummary().getIsOweFee().getDesc());
            }


            return convertView;
        }

    }

    /**
     * 学员列表项控件的封装类
     *
     */
    public final class AuditViewHolder {
        /**
         * Five cells, filled once in getView in the order of the row's text ids 01 to 05.
         */
        public TextView[] textViews = new TextView[5];
    }

    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> paras, PageResult pageResult) {
        // Only request 103 is handled here.
        if (requestCode == 103) {
            // After a refresh, the old rows are removed before the new first page is added, so
            // rows are not doubled.
            if (isRefresh) {
                eaiList.clear();
                isRefresh = false;
            }
            // A total of zero shows the empty image and message. eaiList then stays empty, so the
            // list's empty view is the one shown.
            if (pageResult.getTotalCount() == 0) {
                mProgressBar.setVisibility(View.GONE);
                mEmptyImg.setVisibility(View.VISIBLE);
                mEmptyText.setText("未查找到相应的学员记录！");
            }
            eaiList.addAll((List<AuditStudentItem>)pageResult.getItems());
            dataSize = pageResult.getTotalCount();
            adapter.notifyDataSetChanged();
            onLoad();
            // For example, a total of 40 after a first page of 15 keeps load-more enabled, and
            // startRow becomes 16.
            if (dataSize > eaiList.size()) {
                listView01.enableLoadMore();
            } else {
                listView01.disableLoadMore();
            }
            startRow = eaiList.size() + 1;
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> paras, RequestException e) {
        // Falls back to a generic message when the exception or its message is empty. The rows and
        // startRow are left as they were, and clearing isRunning through onLoad lets a later pull
        // try again.
        String msg = "操作失败";
        if (e != null && StringUtils.isNotEmpty(e.getMessage())) {
            msg = e.getMessage();
        }
        ToastUtils.show(this, msg);
        onLoad();
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Builds the detail popup for one row. With a student present, the list holds 15 strings:
     * eight student values, six audit values and the student id last, each blank when missing. A
     * null student gives an empty list and no rows.
     */
    public void showPopup(final View view, AuditStudentItem item) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // 引入弹窗布局
        View popupView = layoutInflater.inflate(R.layout.student_dropout_detail, null);
        // 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度，第四个参数指定PopupWindow能否获得焦点
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 背景变暗
        darkenBackground(0.5f);
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow是否能响应点击事件
        popupWindow.setFocusable(true);
        // The close icon dismisses the popup, which runs the dismiss listener that restores the
        // window alpha.
        ImageView cancle = (ImageView)popupView.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });

        // Each missing value adds "", so later values never shift under the wrong title.
        List<String> items = new ArrayList<>();
        if (item.getStudent() != null) {
            Student s = item.getStudent();
            if (StringUtils.isNotEmpty(s.getName())) {
                items.add(s.getName());
            } else {
                items.add("");
            }
            if (StringUtils.isNotEmpty(s.getNumber())) {
                items.add(s.getNumber());
            } else {
                items.add("");
            }
            if (StringUtils.isNotEmpty(s.getEnterTime())) {
                items.add(s.getEnterTime());
            } else {
                items.add("");
            }
            if (StringUtils.isNotEmpty(s.getRegPoint())) {
                items.add(s.getRegPoint().getName());
            } else {
                items.add("");
            }
            if (StringUtils.isNotEmpty(s.getChannel())) {
                items.add(s.getChannel().getName());
            } else {
                items.add("");
            }
            if (StringUtils.isNotEmpty(s.getSummary())) {
                StudentRecord studentRecord = s.getSummary();
                if (StringUtils.isNotEmpty(studentRecord.getCoach())) {
                    items.add(studentRecord.getCoach().getName());
                } else {
                    items.add("");
                }
                if (StringUtils.isNotEmpty(s.getApplyAllowDriveCarType())) {
                    items.add(s.getApplyAllowDriveCarType().getDesc());
                } else {
                    items.add("");
                }
                if (StringUtils.isNotEmpty(studentRecord.getState())) {
                    // The numeric state is turned into its description through
                    // StudyProgress.getProgress.
                    items.add(StudyProgress.getProgress(studentRecord.getState().intValue()).getDesc());
                } else {
                    items.add("");
                }
            } else {
                // Without a summary, three blanks stand in for coach, car type and student state.
                for (int i = 0; i < 3; i++) {
                    items.add("");
                }
            }
            if (StringUtils.isNotEmpty(item.getAudit())) {
                AuditInfo auditInfo = item.getAudit();
                if (StringUtils.isNotEmpty(auditInfo.getAuditType())) {
                    items.add(auditInfo.getAuditType().getDesc());
                } else {
                    items.add("");
                }
                if (StringUtils.isNotEmpty(auditInfo.getAuditItem())) {
                    items.add(auditInfo.getAuditItem().getDesc());
                } else {
                    items.add("");
                }
                if (StringUtils.isNotEmpty(item.getAuditResult())) {
                    items.add(item.getAuditResult().getDesc());
                } else {
                    items.add("");
                }
                if (StringUtils.isNotEmpty(auditInfo.getAuditTime())) {
                    items.add(auditInfo.getAuditTime());
                } else {
                    items.add("");
                }
                if (StringUtils.isNotEmpty(auditInfo.getSender())) {
                    items.add(auditInfo.getSender());
                } else {
                    items.add("");
                }
                if (StringUtils.isNotEmpty(auditInfo.getSendTime())) {
                    items.add(auditInfo.getSendTime());
                } else {
                    items.add("");
                }
                // The student id goes last, past the 14 titles, where the name link reads it.
                if (StringUtils.isNotEmpty(s.getId())) {
                    items.add(s.getId());
                } else {
                    items.add("");
                }
            } else {
                // Six blanks stand in for audit type, item, result, time, sender and send time,
                // and the id is still appended.
                for (int i = 0; i < 6; i++) {
                    items.add("");
                }
                items.add(StringUtils.isNotEmpty(s.getId()) ? s.getId() : "");
            }
        }
        ListView listView = (ListView)popupView.findViewById(R.id.dropout_list);
        listView.setAdapter(new DropoutDetailAdapter(items));
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        // 设置PopupWindow显示的位置
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Restores full window alpha whether the popup closed by the icon or by an outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        // 设置PopupWindow的触摸事件
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 如果Touch事件为ACTION_OUTSIDE，则关闭弹窗
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * 学员详情弹窗列表的适配器
     *
     */
    public class DropoutDetailAdapter extends BaseAdapter {
        public DetailViewHolder holder;
        /**
         * The 15 strings from showPopup, with the student id last, or an empty list.
         */
        public List<String> items;

        public DropoutDetailAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // One row per title, 14 in all, or none for an item without a student; the trailing id
            // never gets a row of its own.
            return Math.min(title.length, items.size());
        }

        @Override
        public Object getItem(int position) {
            // Rows are read from items by position, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ExamAuditItemActivity.this).inflate(R.layout.dropout_detail_item,
                    null);
                holder = new DetailViewHolder();
                holder.titleView = (TextView)convertView.findViewById(R.id.title);
                holder.textView = (TextView)convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (DetailViewHolder)convertView.getTag();
                holder.titleView.setText("");
                holder.textView.setText("");
            }

            // The position is stored as a tag and picks the row's behaviour below: 10 is the
            // result colour, 0 the name link, and any other position plain grey.
            holder.textView.setTag(position);
            holder.titleView.setText(title[position]);
            holder.textView.setText(items.get(position));

            Integer state = (Integer)holder.textView.getTag();
            // Result row: the text is compared with the AuditResult descriptions. Pass is green,
            // auditing orange, pending black, and anything else, including a blank, red.
            if (state == 10) {
                holder.textView.setClickable(false);
                if (items.get(position).equals(AuditResult.Pass.getDesc())) {
                    holder.textView.setTextColor(Color.parseColor("#3CB371"));
                } else if (items.get(position).equals(AuditResult.Auditing.getDesc())) {
                    holder.textView.setTextColor(Color.parseColor("#FFBA5B"));
                } else if (items.get(position).equals(AuditResult.Pending.getDesc())) {
                    holder.textView.setTextColor(Color.BLACK);
                } else {
                    holder.textView.setTextColor(Color.RED);
                }
            } else if (state == 0) {
                // Name row: blue and clickable. It opens StudentInfoActivity with the id from the
                // last item and the name from the first, after setting the current node to the
                // student of the last tapped row.
                holder.textView.setClickable(true);
                holder.textView.setTextColor(Color.parseColor("#0674D6"));
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String id = items.get(items.size() - 1);
                        coachApplication.setCurrentNode(student);// 将学员信息设置为当前节点
                        String name = items.get(0);
                        Intent i = new Intent(ExamAuditItemActivity.this, StudentInfoActivity.class);
                        i.putExtra("studentId", id);
                        i.putExtra("studentName", name);
                        startActivity(i);
                    }
                });
            } else {
                // Every other row is made non-clickable, so a reused view that was the name link
                // stops acting as one.
                holder.textView.setClickable(false);
                holder.textView.setTextColor(Color.parseColor("#666666"));
            }
            return convertView;
        }
    }

    /**
     * Title and value cells of one detail row.
     */
    public class DetailViewHolder {
        public TextView titleView;
        public TextView textView;
    }

    /**
     * Pass-rate popup, filled from examAudit's applicant and pass counts.
     */
    public void showpopup(final View view) {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // 引入弹窗布局
        View popupView = layoutInflater.inflate(R.layout.pass_rank_detail, null);
        // 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度，第四个参数指定PopupWindow能否获得焦点
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 背景变暗
        darkenBackground(0.5f);
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow是否能响应点击事件
        popupWindow.setFocusable(true);
        // 设置PopupWindow的显示和隐藏的动画
        popupWindow.setAnimationStyle(R.style.dialog_anim);
        TextView apply = (TextView)popupView.findViewById(R.id.apply);
        TextView applyTv = (TextView)popupView.findViewById(R.id.apply_tv);
        TextView passTv = (TextView)popupView.findViewById(R.id.pass_tv);
        TextView rate = (TextView)popupView.findViewById(R.id.pass_rank_tv);
        ImageView cancle = (ImageView)popupView.findViewById(R.id.cancle);
        apply.setText("申请人数：");
        applyTv.setText(examAudit.getApplyAmount() + "");
        passTv.setText(examAudit.getPassAmount() + "");
        // The rate is pass over apply, left at 0 when there are no passes. For example, 30 passes
        // of 40 gives 0.75, shown as "75.0%", and 1 of 3 shows "33.3%".
        float passRank = 0;
        if (examAudit.getPassAmount() != 0) {
            passRank = (float)examAudit.getPassAmount() / (float)examAudit.getApplyAmount();
        }
        String rank = new DecimalFormat("0.0").format(passRank * 100) + "%";
        rate.setText(rank);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        // 设置PopupWindow显示的位置
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Restores full window alpha after the pass-rate popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        // 设置PopupWindow的触摸事件
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 如果Touch事件为ACTION_OUTSIDE，则关闭弹窗
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

}
