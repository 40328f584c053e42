/*
 * Shows a paged, pull-to-refresh list of unreported exam audits of type KB and opens a detail
 * screen for a tapped row. Every request goes through loadData to ApiRequest.executeInBackground
 * with action id 102. The answer comes back in onCallbackFromThread, which either appends a page
 * (clearing the list first after a pull-to-refresh) or overwrites one row after the detail screen
 * asks for a reload. The callbacks and the adapter share exaList, startRow, dataSize and the flags
 * isRefresh, isRunning and rePlaceData. Each row shows counts from the quota of the logged-in
 * coach, or the audit's own totals for other user types.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.security.UserType;
import com.dravofen.tm.exam.domain.AuditQuota;
import com.dravofen.tm.exam.domain.AuditType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.AuditInfo;
import unnamed.ReportBase;
import unnamed.NamedExtendedEntity;
import unnamed.DateUtils;
import unnamed.DictionaryCache;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.StringUtil;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class ExamUnreportedFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {

    /**
     * Besides logging, TAG is the key under which the total row count is cached in the application
     * with putIntMap and read back with getIntValue.
     */
    private final String TAG = ExamUnreportedFragment.class.getSimpleName();
    private Activity activity;
    private View view;
    private LayoutInflater mInflater;
    private XaListView listView;
    private ProgressBar mProgressBar;
    // 上下文
    private CoachApplication coachApplication;

    /**
     * The adapter holds this same list object, so changes made here appear on screen after
     * notifyDataSetChanged.
     */
    private List<AuditInfo> exaList = new ArrayList<AuditInfo>();

    private ExamUnreportedAdapter adapter;

    /**
     * Total row count reported by the server; "load more" stays offered while it exceeds
     * exaList.size().
     */
    private int dataSize = 0;
    /**
     * Kept as a String because it is sent directly as the pageSize request parameter.
     */
    private String pageSize = "20";

    /**
     * 1-based index of the next row to request; after one page of 20 rows it becomes 21.
     */
    private int startRow = 1;

    /**
     * Set by onRefresh so that the next response clears the list before appending.
     */
    private boolean isRefresh;
    /**
     * Blocks overlapping refresh and load-more requests; onLoad resets it.
     */
    private boolean isRunning;
    private boolean rePlaceData;//是否重新获取数据的标识
    private int positionNum;//保存当前获取数据的列表位置

    /**
     * Filter object sent with every page request; reload replaces it with a new date and school
     * filter.
     */
    private AuditInfo examAudit;

    // 防止用户点击过快 多次启动项目
    private boolean checkClick = false;

    /**
     * 初始化控件
     */
    private void initView() {
        listView = view.findViewById(R.id.exam_audit_item_listview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        listView.setCacheColorHint(0);

        adapter = new ExamUnreportedAdapter(activity, exaList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one: position 0 is ignored and position n maps to
                // exaList index n-1, so position 3 opens exaList.get(2). Positions past the data
                // are ignored by the size check.
                if (position == 0) {
                    return;
                }
                if (position <= exaList.size() && !checkClick) {
                    // Stays true until onResume, so a second quick tap cannot start the detail
                    // screen twice.
                    checkClick = true;
                    AuditInfo auditInfo = exaList.get(position - 1);

                    // Remembered so onActivityResult knows which row to fetch again.
                    positionNum = position - 1;

                    Intent intent = new Intent(getActivity(), ExamAuditItemActivity.class);

                    intent.putExtra("examArrangeId", auditInfo.getId());
                    intent.putExtra("examAudit", auditInfo);
                    Bundle bundle = new Bundle();
                    if (auditInfo.getAuditTime() != null) {
                        bundle.putString("time", auditInfo.getAuditTime());
                    }
                    intent.putExtras(bundle);

                    // Request code 0 is the one onActivityResult checks for.
                    startActivityForResult(intent, 0);

                }

            }
        });

        mProgressBar = view.findViewById(R.id.progressbar);
        // The first load starts in onCreate, so on first creation the spinner shows until the
        // callback hides it. A view rebuilt over already-loaded rows shows no spinner.
        if (exaList.size() == 0) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }

        if (dataSize > exaList.size()) {
            listView.showLoadMore();
        } else {
            listView.hideLoadMore();
        }
        // Reads the total count that the callback last stored under TAG.
        dataSize = coachApplication.getIntValue(TAG);

    }

    public static ExamUnreportedFragment newInstance(Bundle args) {
        ExamUnreportedFragment fragment = new ExamUnreportedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ends both the refresh and load-more indicators and clears isRunning so the next pull can
     * start a request.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        isRunning = false;

        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    /**
     * Uses the default page size of "20".
     */
    public void loadData(int startRow, AuditInfo examAudit) {
        loadData(startRow, examAudit, pageSize);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Accepts resultCode 0, the value of Activity.RESULT_CANCELED, and depends on the boolean
        // "reload" extra to decide whether to fetch again.
        if (requestCode == 0 && resultCode == 0) {
            if (intent != null) {
                boolean reload = intent.getBooleanExtra("reload", false);
                if (reload) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    rePlaceData = true;
                    // 只重新获取被修改的那一条
                    AuditInfo auditInfo = new AuditInfo();
                    auditInfo.setId(exaList.get(positionNum).getId());
                    // Requests one row from row 1 with only the id set. rePlaceData sends the
                    // answer to the replace branch instead of appending it.
                    loadData(1, auditInfo, "1");
                }

            }
        }
    }

    @Override
    public void onCallbackFromThread(int actionId, Map<String, String> parameters, PageResult result) {

        // 102 is the action id that loadData passes; other ids are ignored.
        if (actionId == 102) {
            // The list is cleared here, when the response arrives, so old rows stay visible until
            // the new page is ready.
            if (isRefresh) {
                exaList.clear();
                isRefresh = false;
            }

            if (!rePlaceData) {
                exaList.addAll(result.getItems());

                // For example, with a total of 45 and 40 rows loaded, 45 > 40 keeps "load more"
                // shown. Once the third page brings the list to 45, it is hidden.
                dataSize = result.getTotalCount();
                if (dataSize > exaList.size()) {
                    listView.showLoadMore();
                } else {
                    listView.hideLoadMore();

                }
                coachApplication.putIntMap(TAG, dataSize);
                adapter.notifyDataSetChanged();
                onLoad();

                // Next page starts just after the loaded rows: with 40 rows held, startRow becomes
                // 41.
                startRow = exaList.size() + 1;
                mProgressBar.setVisibility(View.GONE);
            } else {
                // Cleared before the list is touched, so the next response appends normally.
                rePlaceData = false;
                List<AuditInfo> newAuditInfos = new ArrayList<>();
                newAuditInfos.addAll(result.getItems());
                // The fetched row is written only while the list still has rows.
                if (exaList.size() > 0) {
                    // The single fetched record overwrites the row at positionNum in place, so
                    // list length, startRow and dataSize stay unchanged. An empty result (the
                    // audit is no longer unreported) leaves the row as it was until the next
                    // refresh.
                    if (!newAuditInfos.isEmpty()) {
                        exaList.set(positionNum, newAuditInfos.get(0));
                    }
                    adapter.notifyDataSetChanged();
                    mProgressBar.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int actionId, Map<String, String> parameters, RequestException e) {
        // This default text is shown when the exception is null or has an empty message.
        String msg = "操作失败";
        if (e != null && StringUtil.isNotEmpty(e.getMessage())) {
            msg = e.getMessage();
        }
        ToastUtils.show(getActivity(), msg);
        // The views may not exist yet if the request fails before onCreateView has run.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            // Resets the flags so the next successful response is not treated as a refresh or a
            // single-row replace. onLoad also clears isRunning.
            isRefresh = false;
            rePlaceData = false;
            onLoad();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The cast requires the app's Application to be a CoachApplication.
        coachApplication = (CoachApplication) activity.getApplication();

        // The first request uses an empty filter and starts in onCreate, before onCreateView has
        // built the list.
        examAudit = new AuditInfo();
        rePlaceData = false;
        loadData(startRow, examAudit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        view = mInflater.inflate(R.layout.fragment_exam_audit, null);
        initView();
        return view;
    }

    @Override
    public void onLoadMore() {

        // A page is requested only while the server total exceeds the loaded rows. Otherwise the
        // indicators are stopped and "load more" is hidden.
        if (dataSize > exaList.size()) {
            // isRunning stops a second page request while one is in flight, and onLoad clears it.
            if (!isRunning) {
                isRunning = true;
                loadData(startRow, examAudit);
            }
        } else {
            onLoad();
            listView.hideLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        if (!isRunning) {
            isRunning = true;
            // Restarts from row 1. isRefresh is read only in the callback, where it makes that
            // response replace the old rows.
            startRow = 1;
            loadData(startRow, examAudit);
            isRefresh = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables row taps when the fragment comes back to the front, for example after the
        // detail screen closes.
        checkClick = false;
    }

    /**
     * Builds a new filter from the intent's begin time, end time and progress name, empties the
     * list and loads from row 1. The startRow field is not reset here; the callback recomputes it
     * from the list size.
     */
    public void reload(Intent data) {
        String beginTime = data.getStringExtra("beginTime");
        String endTime = data.getStringExtra("endTime");
        String trainAssessProgress = data.getStringExtra("train_assess_progress");
        if (this.exaList != null) {
            this.examAudit = new AuditInfo();
            this.examAudit.setAuditTime(beginTime);
            this.examAudit.setAuditTime2(endTime);
            // The school filter is the dictionary entry whose name matches the
            // train_assess_progress extra.
            this.examAudit.setSchool(DictionaryCache.findByName(trainAssessProgress));
            listView.hideLoadMore();
            this.exaList.clear();
            mProgressBar.setVisibility(View.VISIBLE);
            this.adapter.notifyDataSetChanged();

            loadData(1, examAudit);
        }

    }

    public void loadData(int startRow, AuditInfo examAudit, String pageSize) {
        // Every request is forced to AuditType.KB. This changes the passed object, so the
        // examAudit field carries the type afterwards.
        examAudit.setAuditType(AuditType.KB);
        Map<String, String> parameters = new HashMap<String, String>(16);
        parameters.put("startRow", "" + startRow);
        parameters.put("pageSize", pageSize);

        // Action id 102 is what onCallbackFromThread and onCallbackFromThreadWithFail receive
        // back.
        ApiRequest.executeInBackground(getActivity(), this, 102, false, examAudit, parameters);
    }


    /**
     * Shows the rows of the shared exaList and reuses row views through a ViewHolder stored as the
     * view tag.
     */
    public class ExamUnreportedAdapter extends BaseAdapter {

        public ViewHolder holder;

        public Context context;

        public List<AuditInfo> items;

        public ExamUnreportedAdapter(Context context, List<AuditInfo> list) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated and its text views cached. A recycled view gets its texts
            // reset so values from its previous row do not remain.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_exam_unreport_item, null);
                holder.schoolName = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text01);
                holder.auditTime = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text02);
                holder.auditNumber = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text03);
                holder.passNumber = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text04);
                holder.backNumber = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text05);
                holder.oweFeeAmount = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text06);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.schoolName.setText("");
                holder.auditTime.setText("");
                holder.auditNumber.setText("0");
                holder.passNumber.setText("0");
                holder.backNumber.setText("0");
                holder.oweFeeAmount.setText("0");
            }

            // Every count starts at "0", so a count that is never matched below shows zero.
            holder.auditNumber.setText("0");
            holder.passNumber.setText("0");
            holder.backNumber.setText("0");
            holder.oweFeeAmount.setText("0");

            AuditInfo auditInfo = items.get(position);

            NamedExtendedEntity school = auditInfo.getSchool();
            if (school != null) {
                holder.schoolName.setText(school.getName());
            }

            holder.auditTime.setText(auditInfo.getAuditTime());
            // For coach users, the counts come from the quota whose coach id equals the logged-in
            // account's id. If several quotas match, the last one's values remain.
            if (AppContext.userType == UserType.Coach.getCode()) {
                List<AuditQuota> quotaList = auditInfo.getQuotaList();
                if (quotaList != null) {
                    Iterator<AuditQuota> it = quotaList.iterator();
                    while (it.hasNext()) {
                        AuditQuota auditQuota = it.next();
                        if (auditQuota.getCoach() == null) {
                            StaffProfile staffProfile = new StaffProfile();
                        } else {
                            ReportBase coach = auditQuota.getCoach();
                            if (coach != null && coach.getId() != null) {
                                if (coachApplication.getAccount().getId() != null) {
                                    if (coach.getId().equals(coachApplication.getAccount().getId())) {
                                        holder.auditNumber.setText(String.valueOf(auditQuota.getAuditNumber()));
                                        holder.passNumber.setText(String.valueOf(auditQuota.getPassNumber()));
                                        // A null back number or owed fee is shown as "0" instead
                                        // of "null".
                                        if (auditQuota.getBackNumber() == null) {
                                            holder.backNumber.setText("0");
                                        } else {
                                            holder.backNumber.setText(String.valueOf(auditQuota.getBackNumber()));
                                        }
                                        if (auditQuota.getOweFeeAmount() == null) {
                                            holder.oweFeeAmount.setText("0");
                                        } else {
                                            holder.oweFeeAmount.setText(String.valueOf(auditQuota.getOweFeeAmount()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } else {

                // For other user types, the audit's own totals fill the row, and a total that is
                // null keeps the zero written above.
                if (auditInfo.getSendAmount() != null) {
                    holder.auditNumber.setText(String.valueOf(auditInfo.getApplyAmount()));
                }
                if (auditInfo.getPassAmount() != null) {
                    holder.passNumber.setText(String.valueOf(auditInfo.getPassAmount()));
                }
                if (auditInfo.getBackAmount() != null) {
                    holder.backNumber.setText(String.valueOf(auditInfo.getBackAmount()));
                }
                if (auditInfo.getOweFeeAmount() == null) {
                    holder.oweFeeAmount.setText("0");
                } else {
                    holder.oweFeeAmount.setText(String.valueOf(auditInfo.getOweFeeAmount()));
                }
            }
            return convertView;
        }

    }

    /**
     * Holds one row's six text views, so getView does not look them up again for a recycled row.
     */
    public class ViewHolder {
        public TextView schoolName = null;
        public TextView auditTime = null;
        public TextView auditNumber = null;
        public TextView passNumber = null;
        public TextView backNumber = null;
        public TextView oweFeeAmount = null;
    }
}
