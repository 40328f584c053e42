/*
 * Shows a student's fee audit data in two pull-to-refresh lists, with fee projects in listview02
 * and single audit items in listview03, each loaded in pages of 15 through
 * ApiRequest.executeInBackground. Each query carries the student id from the fragment arguments.
 * onCallbackFromThread routes each response by request id: it appends the page to the matching
 * list, sets that list's footer from the server total and notifies the adapter that shares the
 * list. Refresh and load-more start both queries together under the isRunning flag, which either
 * response or any failure clears. Tapping an audit item opens a centered detail popup and dims the
 * activity window until the popup is dismissed.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.base.AuditResult;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.FeeAuditItem;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentFeeAuditProject;
import unnamed.ThreadCallback;

/**
 * Receives the pull gestures of both lists (onRefresh, onLoadMore) and the background request
 * results, so one instance drives paging for both lists.
 */
public class StudentFeeAuditFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {

    /**
     * Used as the log tag and also as the key under which the project total is stored in the
     * application object.
     */
    private final String TAG = StudentFeeAuditFragment.class.getSimpleName();

    /**
     * Audit-item list; its rows open the detail popup.
     */
    private XaListView listview03;

    /**
     * Fee-project list.
     */
    private XaListView listview02;

    private FeeProjectAdapter adapter02;

    private FeeItemAdapter adapter03;

    private String studentId;

    private ProgressBar progressBar;

    private ProgressBar mProgress2;

    /**
     * Set by onRefresh so that the next audit-item response clears feeAuditItemList before
     * appending; it is reset once used.
     */
    private boolean isRefresh;

    private CoachApplication coachApplication;

    /**
     * Stops onRefresh and onLoadMore from starting a second pair of queries while one is pending.
     */
    private Boolean isRunning = false;

    /**
     * Shared by reference with adapter02, so appending here and then notifying the adapter updates
     * the rows.
     */
    private List<StudentFeeAuditProject> studentFeeAuditProjectList = new ArrayList<>();

    /**
     * Shared by reference with adapter03, and read by the item click listener through
     * getFeeAuditItemList.
     */
    private List<FeeAuditItem> feeAuditItemList = new ArrayList<>();

    /**
     * Total count from the latest project response.
     */
    private int dataSize;

    /**
     * Counterpart of isRefresh for the project list: the next project response clears
     * studentFeeAuditProjectList first.
     */
    private boolean isFresh;

    /**
     * Static accessor that returns the live field itself; the click listener indexes into it.
     */
    public static List getFeeAuditItemList(StudentFeeAuditFragment fragment) {
        return fragment.feeAuditItemList;
    }

    /**
     * Queries one page of audit items for this student. startRow is one-based, so 1 asks for the
     * first page and 16 for the second at a page size of 15. The student id is set only when it is
     * not empty, and the response comes back in onCallbackFromThread under request id 1541.
     */
    private void loadTrainRecordData(int startRow) {
        FeeAuditItem feeAuditItem = new FeeAuditItem();
        Student student = new Student();
        if (StringUtils.isNotEmpty(studentId)) {
            student.setId(studentId);
        }
        feeAuditItem.setStudent(student);
        Map params = new HashMap(2);
        // Paging values are sent as strings, e.g. startRow 31 becomes "31".
        params.put("startRow", "" + startRow);
        params.put("pageSize", "15");

        // 执行查询
        ApiRequest.executeInBackground(getActivity(), this,
                1541, false, feeAuditItem, params);
    }

    /**
     * Factory that stores the student id in the arguments bundle; onCreate reads it back under the
     * same key, so the fragment expects to be built this way.
     */
    public static StudentFeeAuditFragment newInstance(String studentId) {
        StudentFeeAuditFragment fragment = new StudentFeeAuditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Ends any refresh or load-more animation on both lists and stamps both with the current time;
     * it is called after every response and failure, and by load-more when nothing is left to
     * load.
     */
    private void onLoad() {
        listview02.stopRefresh();
        listview02.stopLoadMore();
        listview03.stopRefresh();
        listview03.stopLoadMore();
        listview02.setRefreshTime(DateUtils.getCurrentTime());
        listview03.setRefreshTime(DateUtils.getCurrentTime());
    }

    /**
     * Requests the first page of both lists. Unlike onRefresh it sets neither reset flag nor
     * isRunning, so the results append to whatever the lists already hold.
     */
    public void beginGetData() {
        loadTrainRecordData(1);
        loadData(1);
    }

    /**
     * Queries one page of fee projects with the same paging as loadTrainRecordData, but the
     * student id is set unconditionally; the response comes back under request id 1552.
     */
    public void loadData(int startRow) {
        StudentFeeAuditProject project = new StudentFeeAuditProject();
        Student student = new Student();
        student.setId(studentId);
        project.setStudent(student);
        Map params = new HashMap(2);
        params.put("startRow", "" + startRow);
        params.put("pageSize", "15");

        // 执行查询
        ApiRequest.executeInBackground(getActivity(), this,
                1552, false, project, params);
    }

    @Override
    public void onCallbackFromThread(int requestId, Map<String, String> parameter,
                                     PageResult pageResult) {
        // Each case appends the page, compares the server total with the rows now held to pick the
        // footer, refreshes the adapter, ends the pull animations and hides its own progress bar.
        // Any exception is logged, and the rest of that case is skipped.
        switch (requestId) {
            case 1541:
                try {
                    // Because the list is cleared only when flagged, a refresh replaces the list
                    // while load-more pages append.
                    if (isRefresh) {
                        feeAuditItemList.clear();
                        isRefresh = false;
                    }
                    feeAuditItemList.addAll(pageResult.getItems());
                    int itemTotal = pageResult.getTotalCount();
                    // The footer shows while more rows remain on the server: a total of 40 with 30
                    // held shows it, and 40 held hides it.
                    if (itemTotal > feeAuditItemList.size()) {
                        listview03.showFooter();
                    } else {
                        listview03.hideFooter();
                    }
                    adapter03.notifyDataSetChanged();
                    onLoad();
                    progressBar.setVisibility(View.GONE);
                    // Cleared by whichever of the two responses arrives; it does not wait for the
                    // other one.
                    isRunning = false;
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                break;
            case 1552:
                try {
                    if (isFresh) {
                        studentFeeAuditProjectList.clear();
                        isFresh = false;
                    }
                    studentFeeAuditProjectList.addAll(pageResult.getItems());
                    // Kept in a field because onLoadMore and onCreateView compare it against the
                    // project list size.
                    dataSize = pageResult.getTotalCount();
                    if (dataSize > studentFeeAuditProjectList.size()) {
                        // The project response switches the footer of listview02.
                        listview02.showFooter();
                    } else {
                        listview02.hideFooter();
                    }
                    // Publishes the project total to the application object under TAG.
                    coachApplication.putIntMap(TAG, dataSize);
                    adapter02.notifyDataSetChanged();
                    onLoad();
                    mProgress2.setVisibility(View.GONE);
                    isRunning = false;
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On failure both progress bars are hidden and the loading state ends.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestId, Map<String, String> parameter,
                                             RequestException exception) {
        progressBar.setVisibility(View.GONE);
        mProgress2.setVisibility(View.GONE);
        // The request id is not inspected, so a failure of either query hides both progress bars
        // and ends both lists' animations.
        onLoad();
        isRunning = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id stored by newInstance; getArguments() is dereferenced directly, so
        // arguments must have been set.
        studentId = getArguments().getString("studentId");
        // The cast requires the host activity's application to be a CoachApplication.
        coachApplication = (CoachApplication) (getActivity().getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_fee, container, false);

        this.listview03 = (XaListView) view.findViewById(R.id.fragment_student_info_03_listview01);
        this.listview02 = (XaListView) view.findViewById(R.id.fragment_student_info_03_listview02);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        mProgress2 = (ProgressBar) view.findViewById(R.id.progress2);
        // Enabling pull-load lets the list call onLoadMore; the fragment listens on both lists, so
        // a pull on either reaches the same handlers.
        listview02.setPullLoadEnable(true);
        listview02.setXListViewListener(this);
        listview02.setCacheColorHint(0);

        // The footer starts hidden and is switched by the callbacks once a total is known.
        listview02.hideFooter();

        listview03.setPullLoadEnable(true);
        listview03.setXListViewListener(this);
        listview03.setCacheColorHint(0);

        listview03.hideFooter();

        // The lists and dataSize live in fields, so when the view is rebuilt the project footer is
        // set from data already loaded rather than waiting for a new response.
        adapter02 = new FeeProjectAdapter(getActivity(), studentFeeAuditProjectList);
        if (dataSize > studentFeeAuditProjectList.size()) {
            listview02.showFooter();
        } else {
            listview02.hideFooter();
        }
        listview02.setAdapter(adapter02);

        adapter03 = new FeeItemAdapter(getActivity(), feeAuditItemList);
        if (dataSize > studentFeeAuditProjectList.size()) {
            listview03.showFooter();
        } else {
            listview03.hideFooter();
        }

        listview03.setAdapter(adapter03);
        listview03.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Subtracts one from the adapter-view position before indexing the audit-item
                // list, then shows that item's details.
                FeeAuditItem feeAuditItem = (FeeAuditItem) getFeeAuditItemList(StudentFeeAuditFragment.this).get(position - 1);

                showPopup(view, feeAuditItem);
            }
        });
        return view;
    }

    @Override
    public void onLoadMore() {
        // Paging depends only on the project total against the projects held; when more remain,
        // both lists ask for the page after the rows they hold.
        if (dataSize > studentFeeAuditProjectList.size()) {
            if (!isRunning) {
                isRunning = true;
                // Each page start is taken from the rows held in its own list.
                loadTrainRecordData(feeAuditItemList.size() + 1);
                loadData(studentFeeAuditProjectList.size() + 1);
            }
        } else {
            // With no more projects, only the pull animations are stopped and no request is sent.
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a query is pending; otherwise both reset flags are set so the first-page
        // responses replace the lists instead of appending.
        if (!isRunning) {
            isRunning = true;
            isRefresh = true;
            isFresh = true;
            loadTrainRecordData(1);
            loadData(1);
        }
    }

    /**
     * Builds a popup from fee_detail filled from one audit item and dims the activity window to
     * half alpha. The window is restored when the popup is dismissed, whether by the close icon or
     * an outside touch.
     */
    public void showPopup(View parent, FeeAuditItem feeAuditItem) {
        View popView = LayoutInflater.from(this.getActivity()).inflate(R.layout.fee_detail, null);

        // The final true makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Dimming happens before the popup is shown; the dismiss listener set below is the only
        // place that undoes it.
        darkenBackground(0.5f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.dialog_anim);

        TextView schoolName = (TextView) popView.findViewById(R.id.detail_school);
        TextView projectName = (TextView) popView.findViewById(R.id.detail_project);
        TextView money = (TextView) popView.findViewById(R.id.detail_money);
        TextView progress = (TextView) popView.findViewById(R.id.detail_progress);
        TextView apllication = (TextView) popView.findViewById(R.id.detail_application);
        TextView applyTime = (TextView) popView.findViewById(R.id.detail_time);
        TextView result = (TextView) popView.findViewById(R.id.detail_result);
        TextView auditTime = (TextView) popView.findViewById(R.id.detail_auditTime);
        ImageView cancle = (ImageView) popView.findViewById(R.id.cancle);

        // Each detail is written only when its value passes StringUtils.isNotEmpty, except the
        // progress fallback; otherwise the view keeps its layout text.
        if (StringUtils.isNotEmpty(feeAuditItem.getAudit())) {
            //学校
            if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getSchool())) {
                schoolName.setText(feeAuditItem.getAudit().getSchool().getName());
            }
            //审核项目
            if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getAuditFlow())) {
                if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getAuditFlow().getName())) {
                    projectName.setText(feeAuditItem.getAudit().getAuditFlow().getName());
                }
            }
            //学员审核费
            if (StringUtils.isNotEmpty(feeAuditItem.getMoney())) {
                money.setText("" + feeAuditItem.getMoney());
            }
            //进度
            if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getTask())) {
                if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getTask().getFlowProgress().getName())) {
                    progress.setText(feeAuditItem.getAudit().getTask().getFlowProgress().getName());
                }
            } else {//未申请
                // With no task, progress shows the fixed not-applied text instead of a flow step
                // name.
                progress.setText("未申请");
            }

            //申请人
            if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getApplicant())) {
                apllication.setText(feeAuditItem.getAudit().getApplicant());
            }

            //申请时间
            if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getApplyTime())) {
                applyTime.setText(feeAuditItem.getAudit().getApplyTime());
            }

            //审核状态
            if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getResult())) {
                String desc = feeAuditItem.getAudit().getResult().getDesc();
                result.setText(desc);
                // The colour is chosen by matching the description text against the AuditResult
                // descriptions. Auditing, Pass and Back each get their own colour, and any other
                // text is black.
                if ((AuditResult.Auditing.getDesc()).equals(desc)) {
                    result.setTextColor(Color.parseColor("#FFBA5B"));
                } else if (AuditResult.Pass.getDesc().equals(desc)) {
                    result.setTextColor(Color.parseColor("#3CB371"));
                } else if (AuditResult.Back.getDesc().equals(desc)) {
                    result.setTextColor(Color.RED);
                } else {
                    result.setTextColor(Color.BLACK);
                }
            }

            //审核时间
            if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getAuditTime())) {
                auditTime.setText(feeAuditItem.getAudit().getAuditTime());
            }
        }

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The background drawable is set before the popup is shown.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full alpha and clears the dim flag through darkenBackground.
                darkenWindow(StudentFeeAuditFragment.this, 1.0f);
            }
        });

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch dismisses the popup; both branches return false, leaving the
                // event unconsumed for the popup's normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Static wrapper that lets the anonymous dismiss listener reach the private dimming method.
     */
    public static void darkenWindow(StudentFeeAuditFragment fragment, Float aFloat) {
        fragment.darkenBackground(aFloat);
    }

    /**
     * Sets the activity window alpha. Exactly 1f clears FLAG_DIM_BEHIND, and any other value, such
     * as the 0.5f from showPopup, adds it. The changed attributes only take effect once written
     * back with setAttributes.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgcolor;
        if (bgcolor == 1f) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Binds each project to a listview_student_fee row showing the flow name, the amount due and
     * the amount already audited.
     */
    public class FeeProjectAdapter extends BaseAdapter {

        public Context context;
        /**
         * The initial empty list is replaced by the constructor argument, so the adapter reads the
         * fragment's own list.
         */
        public List<StudentFeeAuditProject> projectList = new ArrayList<>();

        /**
         * Overwritten on every getView call; it only carries the holder of the row being bound.
         */
        public FeeProjectHolder holder;

        public FeeProjectAdapter(Context context, List<StudentFeeAuditProject> data) {
            this.context = context;
            this.projectList = data;
        }

        public int getCount() {
            return projectList.size();
        }

        /**
         * Returns the position itself rather than the project.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public boolean areAllItemsEnabled() {
            return false;
        }

        public boolean isEnabled(int position) {
            return true;
        }

        public View getView(int position, View convertView, ViewGroup arg2) {
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_student_fee,
                        null);

                holder = new FeeProjectHolder();

                holder.auditFlowName = (TextView) convertView.findViewById(R.id.listview_student_info_03_02_text01);
                holder.mustAuditMoney = (TextView) convertView
                        .findViewById(R.id.listview_student_info_03_02_text02);
                holder.alreadyAuditMoney = (TextView) convertView
                        .findViewById(R.id.listview_student_info_03_02_text03);

                convertView.setTag(holder);
            } else {
                holder = (FeeProjectHolder) convertView.getTag();
            }

            StudentFeeAuditProject project = projectList.get(position);
            // All three texts depend on the project having an audit flow.
            if (StringUtils.isNotEmpty(project.getAuditFlow())) {
                if (StringUtils.isNotEmpty(project.getAuditFlow().getName())) {
                    holder.auditFlowName.setText(project.getAuditFlow().getName());
                }
                if (StringUtils.isNotEmpty(project.getMustAuditMoney())) {
                    holder.mustAuditMoney.setText("" + project.getMustAuditMoney());
                }

                if (StringUtils.isNotEmpty(project.getAlreadyAuditMoney())) {
                    holder.alreadyAuditMoney.setText("" + project.getAlreadyAuditMoney());
                    // The audited amount is coloured by its sign: above zero and below zero each
                    // get their own colour, and exactly zero is black.
                    if (0.0 < project.getAlreadyAuditMoney()) {
                        holder.alreadyAuditMoney.setTextColor(Color.parseColor("#12CF70"));
                    } else if (0.0 > project.getAlreadyAuditMoney()) {
                        holder.alreadyAuditMoney.setTextColor(Color.parseColor("#FFBA5B"));
                    } else {
                        holder.alreadyAuditMoney.setTextColor(Color.BLACK);
                    }
                }
            }

            return convertView;
        }

    }

    /**
     * Row view cache kept in the tag of each project row.
     */
    public final class FeeProjectHolder {

        public TextView auditFlowName = null;
        public TextView mustAuditMoney = null;
        public TextView alreadyAuditMoney = null;
    }

    /**
     * Binds each audit item to a compact listview_student_info_fee row; names and dates are
     * shortened here, while showPopup shows them in full.
     */
    public class FeeItemAdapter extends BaseAdapter {

        public FeeItemHolder holder;

        public Context context;

        public List<FeeAuditItem> items;

        public FeeItemAdapter(Context context, List<FeeAuditItem> items) {
            this.context = context;
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }


        public boolean areAllItemsEnabled() {
            return false;
        }

        public boolean isEnabled(int position) {
            return true;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.listview_student_info_fee, null);

                holder = new FeeItemHolder();

                holder.schoolName = (TextView) convertView
                        .findViewById(R.id.listview_student_info_03_02_text01);
                holder.projectName = (TextView) convertView
                        .findViewById(R.id.listview_student_info_03_02_text02);

                holder.money = (TextView) convertView
                        .findViewById(R.id.listview_student_info_03_02_text03);
                holder.progressText = (TextView) convertView
                        .findViewById(R.id.listview_student_info_03_02_text04);
                holder.applyTimeText = (TextView) convertView
                        .findViewById(R.id.listview_student_info_03_02_text05);
                holder.resultText = (TextView) convertView
                        .findViewById(R.id.listview_student_info_03_02_text06);
                convertView.setTag(holder);
            } else {
                holder = (FeeItemHolder) convertView.getTag();
            }
            FeeAuditItem feeAuditItem = items.get(position);
            if (StringUtils.isNotEmpty(feeAuditItem.getAudit())) {
                if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getSchool())) {
                    String name = feeAuditItem.getAudit().getSchool().getName();
                    // School names longer than three characters are cut to their first three, so a
                    // five-character name shows its first three; shorter names show whole.
                    if (name.length() > 3) {
                        holder.schoolName.setText(name.substring(0, 3));
                    } else {
                        holder.schoolName.setText(name);
                    }
                }

                //审核项目
                if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getAuditFlow())) {
                    if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getAuditFlow().getName())) {
                        // Flow names are cut to their first four characters in the same way.
                        if (feeAuditItem.getAudit().getAuditFlow().getName().length() > 4) {
                            holder.projectName.setText(feeAuditItem.getAudit().getAuditFlow().getName().substring(0, 4));
                        } else {
                            holder.projectName.setText(feeAuditItem.getAudit().getAuditFlow().getName());
                        }

                    }
                }

                if (StringUtils.isNotEmpty(feeAuditItem.getMoney())) {
                    holder.money.setText("" + feeAuditItem.getMoney());
                }
                //进度
                if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getTask())) {
                    if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getTask().getFlowProgress().getName())) {
                        holder.progressText.setText(feeAuditItem.getAudit().getTask().getFlowProgress().getName());
                    }
                } else {//未申请
                    holder.progressText.setText("未申请");
                }
                //申请时间
                if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getApplyTime())) {
                    String date = feeAuditItem.getAudit().getApplyTime();
                    // Drops the first five characters of the apply time, so a 16-character value
                    // shows its last 11.
                    holder.applyTimeText.setText(date.substring(5));
                }

                //结果
                if (StringUtils.isNotEmpty(feeAuditItem.getAudit().getResult())) {
                    // Same description-to-colour mapping as the popup uses.
                    String desc = feeAuditItem.getAudit().getResult().getDesc();
                    holder.resultText.setText(desc);
                    if ((AuditResult.Auditing.getDesc()).equals(desc)) {
                        holder.resultText.setTextColor(Color.parseColor("#FFBA5B"));
                    } else if (AuditResult.Pass.getDesc().equals(desc)) {
                        holder.resultText.setTextColor(Color.parseColor("#3CB371"));
                    } else if (AuditResult.Back.getDesc().equals(desc)) {
                        holder.resultText.setTextColor(Color.RED);
                    } else {
                        holder.resultText.setTextColor(Color.BLACK);
                    }
                }
            }
            return convertView;
        }

    }

    /**
     * Row view cache kept in the tag of each audit-item row.
     */
    public final class FeeItemHolder {

        public TextView schoolName = null;
        public TextView projectName = null;

        public TextView money = null;

        public TextView progressText = null;

        public TextView applyTimeText = null;
        public TextView resultText = null;
    }

}
