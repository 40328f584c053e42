/*
 * Shows one tab of a driving-school student list, filtered by study stage, with pull-to-refresh
 * and paged loading. Rows come either from server requests through ApiRequest or from a local
 * DrivingDatabase read on a TaskExecutor thread. Every result returns as a Message to
 * StudentListHandler, which merges it into studentList on the main thread, updates the footer and
 * the tab's total, and then requests bookmark tags for the loaded students. StudentListAdapter
 * draws each row from studentList and bookMarkMap, and its call and SMS buttons open dialogs or
 * other screens. The isOnRefresh and isOnLoad flags are set before a request and cleared when its
 * reply or failure arrives, so refreshes and page loads do not overlap.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ExamProgress;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.service.SyncStudentInfoService;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONException;

import unnamed.ApiRequest;
import unnamed.BookMarkEntry;
import unnamed.ConfigCache;
import unnamed.DateUtils;
import unnamed.DeviceUtils;
import unnamed.DrivingDatabase;
import com.bumptech.glide.RequestBuilder;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * Implements XaListView.PullListener so the list can call onRefresh and onLoadMore, and
 * ThreadCallback so ApiRequest can hand back results on a worker thread; both paths post to
 * myHandler rather than touching views directly.
 */
public class StudentListFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {
    /**
     * Prefix of the keys under which each tab caches its count and list in CoachApplication; for
     * tab 3 the key is "StudentListFragment3".
     */
    private final String TAG = StudentListFragment.class.getSimpleName();
    /**
     * Message "what" codes that are also passed to ApiRequest as request codes, so one code names
     * both the request and the handler branch that processes its reply.
     */
    private static final int UPDATE_DATA = 17;
    private static final int BOOK_MARK_DATA = 18;
    private XaListView listView;
    private StudentListAdapter adapter;
    private List<Student> studentList;
    private StudentListHandler myHandler;
    private LinearLayout emptyView;
    private DrivingDatabase helper;
    private ProgressBar loadPro;
    private ImageView loadImg;
    private TextView loadText;
    /**
     * Server total from the last UPDATE_DATA reply, returned by getMap.
     */
    private int totalNum;
    /**
     * Compared with studentList.size() to decide whether the footer shows and whether onLoadMore
     * fetches another page; onCreate seeds it from the application cache.
     */
    private int dataSize;                                                                                // 返回数据的大小
    /**
     * Tab number from the "index" argument; it picks the stage filter (1 to 5, or 7) in
     * loadStudentData and the exam columns the adapter shows.
     */
    private int index = 1;
    private CoachApplication coachApplication;
    /**
     * True from onRefresh until its reply or failure is handled; while it is set, onLoadMore does
     * nothing and the handler replaces the list instead of appending to it.
     */
    private boolean isOnRefresh = false;
    /**
     * True from onLoadMore until a page reply or failure clears it, so a second scroll to the
     * bottom does not send a duplicate request.
     */
    private boolean isOnLoad = false;
    private Boolean isLocalData = false;// 是否读取本地的学员信息
    /**
     * Maps a student id to its comma-joined tag texts; each BOOK_MARK_DATA reply rebuilds it, and
     * onActivityResult patches one student's entry.
     */
    private Map<String, String> bookMarkMap = new HashMap<String, String>();
    /**
     * Read from ConfigCache in onCreate; when true the adapter shows separate subject two and
     * subject three coaches instead of a single coach.
     */
    private boolean enableSubjectCoachSeparate = false;
    private boolean isSchool;

    /**
     * Any broadcast with the action registered in onCreate drops the current rows and reloads the
     * first page of this tab.
     */
    private BroadcastReceiver myReceiver = new android.content.BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            studentList.clear();
            loadStudentData(index, 0);
        }
    };

    /**
     * Small int constants used in place of literals: five is the total above which a refresh shows
     * the footer, two to four match tab numbers in getView, and six is passed to countStudents.
     */
    private int six = 6;
    private int ten = 10;
    /**
     * Substrings searched for in a period status description by applyStatusText; their order in
     * that method decides which label wins when a description contains more than one.
     */
    private String stampedText = "已签章";
    private String reachedText = "已达标";
    private String signed = "已签字";
    private String reportedText = "已上报";
    private String notReachedText = "未达标";
    private int two = 2;
    private int three = 3;
    private int four = 4;
    private int five = 5;
    /**
     * Set only by newInstance for tab 1, so only the first tab fetches data in onCreate; other
     * tabs wait for load() or a refresh.
     */
    private boolean isInit = false;
    /**
     * Blocks repeat row clicks while the detail screen opens; onResume clears it.
     */
    private boolean clicked = false;

    /**
     * Runs local database reads off the main thread when isLocalData is set.
     */
    private TaskExecutor baseThread = new TaskExecutor();
    /**
     * Root view kept across onCreateView calls, so the list, adapter and listeners are built only
     * once.
     */
    View view = null;

    /**
     * Asks the server for a one-row page only to learn how many students fall in the tab's stage
     * range. onRefresh uses it in local-data mode, and the handler compares the returned total
     * with the local count.
     */
    private void getStudentSize(final int index) {
        int afterZLSL = StudyProgress.ZLSL.getCode();
        int afterK4 = StudyProgress.K4.getCode();

        // Uses the same stage mapping as loadStudentData: tab 1 covers ZLSL through BB, tabs 2 to
        // 5 each cover one subject from K1 to K4, and any other value keeps the ZLSL to K4
        // default.
        switch (index) {
            case 1:
                afterZLSL = StudyProgress.ZLSL.getCode();
                afterK4 = StudyProgress.BB.getCode();
                break;
            case 2:
                afterZLSL = StudyProgress.K1.getCode();
                afterK4 = StudyProgress.K1.getCode();
                break;
            case 3:
                afterZLSL = StudyProgress.K2.getCode();
                afterK4 = StudyProgress.K2.getCode();
                break;
            case 4:
                afterZLSL = StudyProgress.K3.getCode();
                afterK4 = StudyProgress.K3.getCode();
                break;
            case 5:
                afterZLSL = StudyProgress.K4.getCode();
                afterK4 = StudyProgress.K4.getCode();
        }

        // The Student object acts as the query filter: not expired, not frozen, and a study state
        // between stateFrom and stateTo.
        Student student = new Student();
        student.setIsExpired(StudentExpired.N);
        student.setFreeze(YesNoType.N);
        student.getSummary().setStateFrom(afterZLSL);
        student.getSummary().setStateTo(afterK4);
        HashMap<String, String> paras = new HashMap<String, String>(16);
        // A startRow of 1 and a pageSize of 1 keep the reply small, since only its total count is
        // used.
        paras.put("startRow", "" + 1);
        paras.put("pageSize", "" + 1);
        // Without network the busy flags are cleared and nothing is sent, so no reply reaches the
        // handler.
        if (DeviceUtils.isNetworkAvailable(getActivity())) {
            ApiRequest.executeInBackground(getActivity(), this, UPDATE_DATA, false, student, paras);
        } else {
            isOnRefresh = false;
            isOnLoad = false;
        }

    }

    /**
     * Requests bookmark entries for the given student ids; the reply arrives as BOOK_MARK_DATA and
     * replaces bookMarkMap.
     */
    private void loadBookMark(List<String> list) {
        BookMarkEntry entry = new BookMarkEntry();
        entry.setStudentIdList(list);
        ApiRequest.executeWithOptionAndParams(null, this, BOOK_MARK_DATA, false, entry);
    }

    /**
     * Fetches one page for tab kind, starting after the startRow rows already loaded; a startRow
     * of 0 means the first page. Results return to myHandler as UPDATE_DATA, either from the local
     * database thread or through onCallbackFromThread.
     */
    private void loadStudentData(final int kind, final int startRow) {
        if (isLocalData) {
            // The local branch posts nothing when countStudents(six) returns 0, so the busy flags
            // keep their current values.
            if (0 != helper.countStudents(six)) {
                baseThread.getExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        int totalCount = 0;
                        List<Student> data = null;
                        try {
                            // Local pages hold 5 rows, and the count for kind goes into arg1 so
                            // the handler can compare it with dataSize. If either call throws
                            // JSONException, the message is still sent, with data null or the
                            // count 0.
                            data = helper.loadStudents(kind, startRow, 5);
                            totalCount = helper.countStudents(kind);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The message is built on the executor thread and posted to the handler,
                        // so list changes and view updates stay on the main thread.
                        Message childMsg = myHandler.obtainMessage();
                        childMsg.obj = data;
                        childMsg.arg1 = totalCount;
                        // Here arg2 carries the tab kind, while the server path stores the
                        // requested startRow in it.
                        childMsg.arg2 = kind;
                        childMsg.what = UPDATE_DATA;
                        myHandler.sendMessage(childMsg);
                    }
                });
            }
        } else {

            int afterZLSL = StudyProgress.ZLSL.getCode();
            int afterK4 = StudyProgress.K4.getCode();

            switch (kind) {
                case 1:
                    afterZLSL = StudyProgress.ZLSL.getCode();
                    afterK4 = StudyProgress.BB.getCode();
                    break;
                case 2:
                    afterZLSL = StudyProgress.K1.getCode();
                    afterK4 = StudyProgress.K1.getCode();
                    break;
                case 3:
                    afterZLSL = StudyProgress.K2.getCode();
                    afterK4 = StudyProgress.K2.getCode();
                    break;
                case 4:
                    afterZLSL = StudyProgress.K3.getCode();
                    afterK4 = StudyProgress.K3.getCode();
                    break;
                case 5:
                    afterZLSL = StudyProgress.K4.getCode();
                    afterK4 = StudyProgress.K4.getCode();
                    break;
                // Tab 7 selects students at stage BY, and its expiry filter below is switched to
                // Unlimited instead of N.
                case 7:
                    afterZLSL = StudyProgress.BY.getCode();
                    afterK4 = StudyProgress.BY.getCode();
                    break;
            }

            Student student = new Student();
            student.setIsExpired(StudentExpired.N);
            // Only tab 7 widens the expiry filter; every other tab keeps StudentExpired.N.
            if (7 == kind) {
                student.setIsExpired(StudentExpired.Unlimited);
            }
            student.setFreeze(YesNoType.N);
            student.getSummary().setStateFrom(afterZLSL);
            student.getSummary().setStateTo(afterK4);
            HashMap<String, String> paras = new HashMap<String, String>(16);
            // Server rows count from 1: with 10 students already loaded, startRow is sent as "11",
            // and a startRow of 0 becomes "1". Pages hold 10 rows.
            paras.put("startRow", "" + (startRow > 0 ? startRow + 1 : 1));
            paras.put("pageSize", "" + 10);
            // Without network no request is made, so the busy flags are cleared here; otherwise
            // they stay set until the reply or failure callback.
            if (DeviceUtils.isNetworkAvailable(getActivity())) {
                ApiRequest.executeInBackground(getActivity(), this, UPDATE_DATA, false, student, paras);
            } else {
                isOnRefresh = false;
                isOnLoad = false;
            }
        }
    }

    /**
     * Stores the tab number in the arguments bundle, which onCreate reads back into index.
     */
    public static StudentListFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);

        StudentListFragment fragment = new StudentListFragment();
        // Marks tab 1 to load at once in onCreate.
        if (1 == index) {
            fragment.isInit = true;
        }
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Ends both pull animations and stamps the header with the current time; it runs after a
     * server refresh reply, a bookmark reply or a failure.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    /**
     * Exposes the current rows under "list" and the server total under "totalNum" to callers
     * outside the fragment.
     */
    public Map getMap() {
        Map map = new HashMap(3);
        map.put("list", studentList);
        map.put("totalNum", totalNum);

        return map;

    }

    /**
     * Public entry that loads the first page; tabs not created with index 1 load nothing until
     * this or a refresh runs.
     */
    public void load() {
        loadStudentData(index, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 is the detail screen opened by a row click. On result 6 it returns the
        // student's bookmark string, which replaces the old entry so the row redraws with the new
        // tags; this path needs the result to carry an Intent.
        if (requestCode == 6 && resultCode == 6) {
            String studentId = data.getStringExtra("studentId");
            String bookMark = data.getStringExtra("bookMark");
            bookMarkMap.remove(studentId);
            bookMarkMap.put(studentId, bookMark);
            adapter.notifyDataSetChanged();

        }
        // Result code 1 comes from a status change on StudentInfoActivity: the tab reloads.
        if (resultCode == 1) {
            onRefresh();
        }

    }

    /**
     * Runs on the ApiRequest worker thread, so it only packs the PageResult into a Message and
     * leaves lists and views to myHandler.
     */
    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> paras, PageResult result) {
        Message childMsg;
        switch (requestCode) {
            case UPDATE_DATA:
                childMsg = myHandler.obtainMessage();
                childMsg.what = requestCode;
                childMsg.obj = result.getItems();
                childMsg.arg1 = result.getTotalCount();
                // The requested startRow is read back from the request parameters, defaulting to 1
                // through NumberUtils.toInt.
                childMsg.arg2 = NumberUtils.toInt(paras.get("startRow"), 1);

                // Per-kind totals for ZY and GK are attached under their TrainKind names.
                Bundle bundle = new Bundle();
                bundle.putInt(TrainKind.ZY.getName(), result.getZyCount());
                bundle.putInt(TrainKind.GK.getName(), result.getGkCount());
                childMsg.setData(bundle);

                myHandler.sendMessage(childMsg);

                break;
            case BOOK_MARK_DATA:
                childMsg = myHandler.obtainMessage();
                childMsg.what = requestCode;
                // Bookmark replies carry just the item list.
                childMsg.obj = result.getItems();
                myHandler.sendMessage(childMsg);
                break;
        }

    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> paras, RequestException ex) {
        // Any failed request, whether for a page or for bookmarks, shows the network toast and
        // releases both busy flags so the user can pull again.
        ToastUtils.show(getActivity(), "请检查网络连接状态");
        isOnRefresh = false;
        isOnLoad = false;
        if (listView != null) {
            onLoad();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the fragment; Integer.MAX_VALUE gives it the highest priority for ordered broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CART_BROADCAST");
        filter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(myReceiver, filter);

        // Both flags come from the shared ConfigCache and default to false; isLocalData chooses
        // database reads over server requests for the whole life of this fragment.
        isLocalData = ConfigCache.getConfigFlag("readLocalStudentInfo", false);
        enableSubjectCoachSeparate = ConfigCache.getConfigFlag("enableSubjectCoachSeparate", false);

        // helper comes from DrivingDatabase.getInstance with the host activity as context, and the
        // local-data paths depend on it.
        if (getActivity() instanceof Activity) {
            helper = DrivingDatabase.getInstance(getActivity());
        }

        // Reads the tab number, then the tab's cached count from CoachApplication under TAG +
        // index, so dataSize starts from that cached value.
        index = getArguments().getInt("index");
        coachApplication = (CoachApplication) getActivity().getApplication();
        dataSize = coachApplication.getIntValue(TAG + index);
        studentList = coachApplication.getNodeCache().get(TAG + index);

        // The handler must exist before any load runs, because both load paths post to it.
        myHandler = new StudentListHandler(this);

        // studentList starts as a fresh empty list, replacing the value read from the node cache
        // just above, so rows come only from loads made by this instance.
        studentList = new ArrayList<Student>();
        if (isInit) {
            loadStudentData(index, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only on the first call; later calls reuse the cached
        // view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_student_list, container, false);
            listView = (XaListView) view.findViewById(R.id.fragment_student_list_listview);
            emptyView = (LinearLayout) view.findViewById(R.id.listview_emptyview);
            loadPro = (ProgressBar) view.findViewById(R.id.load_data_progress);
            loadImg = (ImageView) view.findViewById(R.id.load_data_wrong);
            loadText = (TextView) view.findViewById(R.id.load_wrong_text);

            // Load-more is enabled, but the footer stays hidden until a reply shows that more rows
            // exist than are loaded.
            listView.setPullLoadEnable(true);

            listView.setXListViewListener(this);
            listView.setCacheColorHint(0);
            listView.hideFooter();
            listView.setEmptyView(emptyView);

            // The adapter reads studentList and bookMarkMap directly, so any change to them needs
            // notifyDataSetChanged.
            adapter = new StudentListAdapter(getActivity());
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    // 避免用户多次点击时出现的问题
                    if (position == 0 || position > studentList.size() || clicked) {
                        return;
                    }
                    // Positions here are offset by one from studentList, so position 1 opens
                    // studentList[0]; position 0 and positions past the end of the list are
                    // ignored.
                    clicked = true;
                    // 获得学员对象
                    Student student = studentList.get(position - 1);
                    if (student == null) {
                        // A null entry is logged as a wrapped NullPointerException carrying the
                        // position, and the click is dropped.
                        Logger.error(TAG, RequestException.run(new NullPointerException("没有找到对应的学员信息" + position)));
                        return;
                    }
                    // The detail screen reads the selected student from the application's current
                    // node, and refetches a partial one by the id in the intent.
                    coachApplication.setCurrentNode(student);
                    // Request code 6 routes the result back to onActivityResult; the current
                    // bookmark string and the name travel in the intent.
                    Intent intent = new Intent(getActivity(), StudentInfoActivity.class);
                    intent.putExtra("studentId", student.getId());
                    intent.putExtra("bookMark", bookMarkMap.get(student.getId()));
                    intent.putExtra("studentName", student.getName());
                    startActivityForResult(intent, 6);
                }
            });
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Passes the list to DeviceUtils.limitListSize, then unregisters the receiver registered
        // in onCreate.
        DeviceUtils.limitListSize(studentList);
        getActivity().unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Ignores the pull while a refresh or another page load is in flight.
        if (isOnRefresh) {
            return;
        }
        if (isOnLoad) {
            return;
        }
        isOnLoad = true;
        // The server holds more rows (dataSize) than are loaded, so the next page starts after the
        // current size; for example, dataSize 23 with 20 rows loaded fetches from row 21.
        if (dataSize > studentList.size()) {
            loadStudentData(index, studentList.size());
        } else {
            listView.hideFooter();
        }
    }

    @Override
    public synchronized void onRefresh() {
        if (isOnRefresh) {
            return;
        }

        isOnRefresh = true;
        if (isLocalData) {
            getStudentSize(index);
        } else {
            loadStudentData(index, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing clicked here allows a new row click once the fragment is visible again after
        // the detail screen.
        clicked = false;
    }

    /**
     * 启动同步服务进行同步学员信息
     */
    public void updateLocalStudentInfo() {
        // Starts SyncStudentInfoService only when AppContext reports it is not already running, so
        // repeated count mismatches do not launch duplicates.
        if (!AppContext.isServiceRunning(getActivity(), SyncStudentInfoService.class)) {
            Intent intent = new Intent(getActivity(), SyncStudentInfoService.class);
            getActivity().startService(intent);
        }
    }

    /**
     * Static handler holding only a weak reference to the fragment, so queued replies do not keep
     * a destroyed fragment in memory; all list and view updates happen here on the main thread.
     */
    public static class StudentListHandler extends Handler {
        public WeakReference<StudentListFragment> fragmentRef;

        public StudentListHandler(StudentListFragment fragment) {
            fragmentRef = new WeakReference<StudentListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message childMsg) {
            // Messages are dropped when the fragment's activity is gone or finishing, so the views
            // of a closed screen are not touched.
            StudentListFragment fragment = fragmentRef.get();
            StudentActivity activity = (StudentActivity) fragment.getActivity();
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            // Load-more is turned on for every reply, both before and after the merge.
            fragment.listView.setPullLoadEnable(true);
            try {
                switch (childMsg.what) {
                    case UPDATE_DATA:
                        // A refresh reply replaces the list; any other UPDATE_DATA reply appends a
                        // page and updates the tab total.
                        if (fragment.isOnRefresh) {
                            fragment.studentList.clear();
                            // In local mode the refresh reply carries only the server count. The
                            // list is reloaded from the database, and when the server total is
                            // non-zero and differs from the local count for this tab, the sync
                            // service is started.
                            if (fragment.isLocalData) {
                                fragment.loadStudentData(fragment.index, 0);

                                if (!(childMsg.arg1 == fragment.helper.countStudents(fragment.index)) && !(0 == childMsg.arg1)) {
                                    fragment.updateLocalStudentInfo();
                                }

                            } else {
                                // In server mode the reply's rows become the whole list, and its
                                // total sets both totalNum and dataSize.
                                fragment.totalNum = childMsg.arg1;
                                fragment.dataSize = childMsg.arg1;
                                // obj must be a List of Student, which both load paths post.
                                fragment.studentList.addAll((List<Student>) childMsg.obj);
                                fragment.adapter.notifyDataSetChanged();
                                fragment.onLoad();
                            }
                            // A total of more than five students means another page may exist, so
                            // the footer is shown; a total of 12 shows it and a total of 5 does
                            // not.
                            if (childMsg.arg1 > fragment.five) {
                                fragment.listView.setPullLoadEnable(true);
                                fragment.listView.showFooter();
                            }
                            fragment.isOnRefresh = false;
                            fragment.isOnLoad = false;

                        } else {
                            // Reports this tab's total to the host, which must therefore be a
                            // StudentActivity.
                            fragment.totalNum = childMsg.arg1;
                            activity.setTotalCount(fragment.index, childMsg.arg1 + "");

                            Bundle bundle = childMsg.getData();

                            fragment.dataSize = childMsg.arg1;

                            // An empty result swaps the loading spinner for the error image and a
                            // no-data text in the empty view.
                            if (0 == childMsg.arg1) {
                                fragment.loadImg.setVisibility(View.VISIBLE);
                                fragment.loadPro.setVisibility(View.GONE);
                                fragment.loadText.setText("暂无数据");
                            }

                            // 存入缓存
                            fragment.coachApplication.putIntMap(fragment.TAG + fragment.index, fragment.dataSize);

                            // 各个fragment缓存studentlist
                            fragment.studentList.addAll((List<Student>) childMsg.obj);
                            // Stores the list in the application's node cache under TAG + index,
                            // the same key onCreate reads.
                            fragment.coachApplication.getNodeCache().put(fragment.TAG + fragment.index, fragment.studentList);

                            List<String> list = new ArrayList<>();

                            // Bookmarks are requested for every loaded student, not just the new
                            // page, because the BOOK_MARK_DATA reply clears the map before
                            // refilling it.
                            for (Student student : fragment.studentList) {
                                list.add(student.getId());
                            }
                            fragment.loadBookMark(list);

                            // Rows redraw now with the tags already held, and the bookmark reply
                            // redraws them again.
                            fragment.adapter.notifyDataSetChanged();
                            fragment.isOnLoad = false;
                        }
                        break;
                    case BOOK_MARK_DATA:

                        List<BookMarkEntry> bookMarkEntries = (List<BookMarkEntry>) childMsg.obj;

                        // A bookmark reply rebuilds the map and joins several entries for the same
                        // student with commas; entries "A" and "B" for one id become "A,B", which
                        // getView splits again.
                        if (!fragment.bookMarkMap.isEmpty()) {
                            fragment.bookMarkMap.clear();
                        }
                        for (BookMarkEntry entry : bookMarkEntries) {
                            if (fragment.bookMarkMap.get(entry.getStudentId()) != null) {
                                String value = fragment.bookMarkMap.get(entry.getStudentId()) + "," + entry.getContent();
                                fragment.bookMarkMap.put(entry.getStudentId(), value);
                            } else {
                                fragment.bookMarkMap.put(entry.getStudentId(), entry.getContent());
                            }
                        }

                        if (0 == fragment.studentList.size()) {
                            fragment.listView.hideFooter();
                        }
                        // The footer shows only while the server total exceeds the rows held, for
                        // example 23 against 20; an empty list with dataSize 0 hides it.
                        if (fragment.dataSize > fragment.studentList.size()) {
                            fragment.listView.showFooter();
                        } else {
                            fragment.listView.hideFooter();
                        }
                        fragment.adapter.notifyDataSetChanged();
                        // After a page load the pull animations stop here, in the bookmark reply
                        // that follows every page.
                        fragment.onLoad();

                        break;
                }
                // Load-more is turned on again after the merge.
                fragment.listView.setPullLoadEnable(true);

            } catch (Exception e) {

                // An exception during a merge is logged and the rest of the message is skipped;
                // the busy flags keep whatever values they had at that point.
                Logger.error(fragment.TAG, e);

            }

        }

    }

    /**
     * As an inner class it reads the fragment's studentList, bookMarkMap, index and flags
     * directly. holder is shared: each getView sets it first, and applyStatusText then writes
     * through it.
     */
    public class StudentListAdapter extends BaseAdapter {
        public ItemViewHolder holder;
        public Context context;

        public StudentListAdapter(Context context) {
            this.context = context;
        }

        /**
         * 设置文本内容
         * @param upState 阶段状态描述
         * @param isSendStudent 送考状态
         * @param stageLabel 学员所在阶段
         */
        public final void applyStatusText(String upState, String isSendStudent, String stageLabel) {

            // Writes "label(status)" into textViews[6], coloring the bracketed part by status. The
            // span from 3 to 8 fits a three-character label: "阶段一" plus "(已签章)" is 8 characters,
            // so characters 3 to 7 get the color. isSendStudent is not read.
            if (upState.contains(stampedText)) {
                String str = stageLabel + "(已签章)";
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#12CF70")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textViews[6].setText(builder);
            } else if (upState.contains(reachedText)) {
                String str = stageLabel + "(已达标)";
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                builder.setSpan(new ForegroundColorSpan(Color.RED), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textViews[6].setText(builder);
            } else if (upState.contains(signed)) {
                String str = stageLabel + "(已签字)";
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textViews[6].setText(builder);
            } else if (upState.contains(reportedText)) {
                String str = stageLabel + "(已上报)";
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                builder.setSpan(new ForegroundColorSpan(Color.BLUE), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textViews[6].setText(builder);
            } else {
                // A description that matches none of the four keywords shows either the
                // not-reached text or characters 2 to 4 of the description, in gray.
                String stateDesc = (upState.contains(notReachedText)) ? "未达标" : upState.substring(2, 5);
                String str = stageLabel + "(" + stateDesc + ")";
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#898888")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textViews[6].setText(builder);
            }
        }

        @Override
        public int getCount() {

            // One row per loaded student; getItem and getItemId both return the position itself.
            return studentList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows are cleared first, because most fields below are set only when the
            // student has a value and would otherwise keep the previous student's text, color or
            // tags.
            if (convertView != null) {
                holder = (ItemViewHolder) convertView.getTag();
                for (int i = 0; i < holder.textViews.length; i++) {
                    holder.textViews[i].setText(null);
                    holder.textViews[i].setTextColor(Color.BLACK);
                }
                holder.bookMarkLayout.removeAllViews();
            } else {
                // New rows look up every child once and keep them in an ItemViewHolder tag, so
                // recycled rows skip findViewById.
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_student_list, null);
                holder = new ItemViewHolder();
                holder.chargeLayout = (LinearLayout) convertView.findViewById(R.id.student_charge);
                holder.remarksLayout = (LinearLayout) convertView.findViewById(R.id.student_remarks);
                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.photoImage = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image);
                holder.numberText = (TextView) convertView.findViewById(R.id.number);
                holder.textViews[0] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text01);
                holder.textViews[1] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text02);
                holder.textViews[2] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text03);
                holder.textViews[3] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text04);
                holder.textViews[4] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text05);
                holder.textViews[5] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text06);
                holder.textViews[6] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text07);
                holder.textViews[7] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text08);
                holder.textViews[8] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text09);
                holder.textViews[9] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text10);
                holder.textViews[10] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text11);
                holder.textViews[11] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text12);
                holder.textViews[12] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text13);
                holder.textViews[13] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text14);
                holder.textViews[14] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text15);
                holder.textViews[15] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text16);
                holder.textViews[16] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text17);
                holder.textViews[17] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text18);
                holder.textViews[18] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text19);
                holder.textViews[19] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text20);
                holder.textViews[20] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text21);
                holder.textViews[21] = (TextView) convertView.findViewById(R.id.listview_student_list_child_text22);
                holder.callButton = (Button) convertView.findViewById(R.id.listview_student_list_child_callbtn);
                holder.smsButton = (Button) convertView.findViewById(R.id.listview_student_list_child_smsbtn);
                holder.bookMarkLayout = (LinearLayout) convertView.findViewById(R.id.listview_student_list_bookmark);
                holder.installImage = (ImageView) convertView.findViewById(R.id.listview_student_list_child_isinstall);
                holder.imageViews[0] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image1);
                holder.imageViews[1] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image2);
                holder.imageViews[2] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image3);
                holder.imageViews[3] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image4);
                holder.imageViews[4] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image5);
                holder.imageViews[5] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image6);
                holder.imageViews[6] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image7);
                holder.imageViews[7] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_period4_image);
                holder.imageViews[8] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image8);
                holder.imageViews[9] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image9);
                holder.imageViews[10] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image10);
                holder.imageViews[11] = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image11);
                convertView.setTag(holder);
            }
            // A position outside studentList, or a null student, returns the row without binding
            // it.
            if (studentList == null || position >= studentList.size()) {
                return convertView;
            }
            final Student student = studentList.get(position);
            if (student == null) {
                return convertView;
            }
            // 设置关系户条目背景颜色
            if (student.getGuanXiHu() == YesNoType.Y) {

                // Students whose GuanXiHu flag is Y get a pink background and all others white;
                // both cases are set because rows are recycled.
                holder.rootLayout.setBackgroundColor(Color.parseColor("#FFB6C1"));
            } else {
                holder.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            String bookMarkStr = bookMarkMap.get(student.getId());
            String[] bookMarkArray;
            if (bookMarkStr != null) {
                // At most the first two tags are shown, and empty ones are skipped but still
                // count: "A,B,C" shows A and B, while "A,,B" shows only A.
                bookMarkArray = bookMarkStr.split(",");
                for (int i = 0; i < bookMarkArray.length; i++) {
                    String bookMark = bookMarkArray[i];
                    // Each tag gets its own TextView with small margins and a light blue
                    // background, added to bookMarkLayout, which was emptied when the row was
                    // recycled.
                    if (i < 2 && bookMark.length() != 0) {
                        // 需要添加几条标签
                        TextView textView = new TextView(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(5, 5, 5, 0);
                        textView.setLayoutParams(params);
                        textView.setBackgroundColor(Color.parseColor("#B4D1E6"));
                        textView.setTextColor(Color.BLACK);
                        textView.setText(bookMark);
                        textView.setGravity(Gravity.CENTER);
                        holder.bookMarkLayout.addView(textView);

                    }
                }
            }

            // Photos load with Glide from AppContext.schoolUrl plus the photo path, showing
            // default_photo while loading and on error; a student without a photo gets
            // default_photo directly.
            if (StringUtils.isNotEmpty(student.getPhoto())) {
                ((RequestBuilder) ((RequestBuilder) Glide.with(getActivity()).load(AppContext.schoolUrl + student.getPhoto())
                        .placeholder(R.drawable.default_photo)).error(R.drawable.default_photo)).into(holder.photoImage);
            } else {
                holder.photoImage.setImageResource(R.drawable.default_photo);
            }

            // 学生电话
            holder.callButton.setTag(position);// 以position作为按钮ID 方法setTag设置position
            // The position is stored in the button tag, so the listener looks up the row's student
            // at click time instead of capturing it.
            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PhoneUtils.call(getActivity(), studentList.get((Integer) v.getTag()).getPhone());
                }
            });

            holder.smsButton.setTag(position);// 以position作为按钮ID 方法setTag设置position
            holder.smsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the install flag or the system account is missing, the coach can only
                    // send an SMS. When the flag is Y, a dialog offers SMS or an in-app chat keyed
                    // by the student's system account, and any other flag value offers SMS only.
                    if (studentList.get((Integer) v.getTag()).getSummary().getAppIsInstall() == null ||  studentList.get((Integer) v.getTag()).getSummary().getSysAccount() == null) {
                        final String phone = studentList.get((Integer) v.getTag()).getPhone();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");
                        dialog.setTitle("是否发送短信");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PhoneUtils.sendSms(getActivity(), phone);

                            }
                        });
                        dialog.setNegativeButton("取消", null);
                        dialog.create().show();
                    } else {
                        // 安装了51学车助手
                        if (YesNoType.Y == studentList.get((Integer) v.getTag()).getSummary().getAppIsInstall()) {
                            final String phone = studentList.get((Integer) v.getTag()).getPhone();
                            final int position = (Integer) v.getTag();
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setMessage("该学员有安装51学车助手，您可以选择给该学员发送消息或者发短信？");
                            dialog.setTitle("发送消息");
                            dialog.setPositiveButton("发短信", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PhoneUtils.sendSms(getActivity(), phone);

                                }
                            });
                            dialog.setNegativeButton("发消息", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The chat screen receives the student's system account as
                                    // receiverId, along with the name and AppContext.companyId.
                                    Intent intent = new Intent(getActivity(), MessageChatRoomActivity.class);
                                    intent.putExtra("receiverId", studentList.get(position).getSummary().getSysAccount());
                                    intent.putExtra("receiverName", studentList.get(position).getName());
                                    intent.putExtra("companyId", AppContext.companyId);
                                    startActivity(intent);
                                }
                            });
                            dialog.create().show();

                        } else {
                            // 未安装51学车助手
                            final String phone = studentList.get((Integer) v.getTag()).getPhone();
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");
                            dialog.setTitle("是否发送短信");
                            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PhoneUtils.sendSms(getActivity(), phone);

                                }
                            });
                            dialog.setNegativeButton("取消", null);
                            dialog.create().show();
                        }

                    }

                }
            });

            if (student.getName() != null) {

                // The row number is position plus one. Names longer than four characters are cut
                // to four and followed by "...", so a six-character name shows its first four.
                holder.numberText.setText(String.valueOf(position+1));
                String stuName = student.getName();
                String name = null;
                if (stuName.length() > 4) {
                    name = stuName.substring(0, 4) + "...";
                } else {
                    name = stuName;
                }
                holder.textViews[0].setText(name);
            }

            // The install icon changes only when the flag is present; otherwise the row keeps the
            // image it already had.
            if (student.getSummary().getAppIsInstall() != null) {
                if (YesNoType.Y == student.getSummary().getAppIsInstall()) {
                    holder.installImage.setImageResource(R.drawable.install_yes);
                }else{
                    holder.installImage.setImageResource(R.drawable.install_no);
                }

            }

            // 入场时间TextView设置
            if (student.getEnterTime() != null) {
                holder.textViews[1].setText(student.getEnterTime());
            }

            // 车型TextView设置
            if (student.getApplyAllowDriveCarType() != null) {
                // textViews[2] combines fields: the car type is set first, and when getLocalCity
                // is set the exam school name goes in front and a local or non-local word is
                // appended, giving school, car type, marker separated by spaces.
                holder.textViews[2].setText(student.getApplyAllowDriveCarType().getName());
            }

            // 本地或外地TextView设置
            if (student.getLocalCity() != null) {
                if (YesNoType.Y == student.getLocalCity()) {
                    if (student.getExamSchool() != null) {
                        String examSchool = student.getExamSchool().getName();
                        holder.textViews[2].setText(examSchool + " " + holder.textViews[2].getText().toString() + " 本地");
                    }else{
                        holder.textViews[2].setText(holder.textViews[2].getText().toString()+  " 本地");
                    }
                } else {
                    if (student.getExamSchool() != null) {
                        String examSchool = student.getExamSchool().getName();
                        holder.textViews[2].setText(examSchool + " " + holder.textViews[2].getText().toString() + " 外地");
                    }else{
                        holder.textViews[2].setText(holder.textViews[2].getText().toString()+ " 外地");
                    }
                }
            }

            // 电话号码TextView设置
            if (student.getPhone() != null) {
                holder.textViews[3].setText(student.getPhone());
            }

            // 各阶段状态图标
            Drawable drawable01;
            Drawable drawable02;
            Drawable drawable03;
            Drawable drawable04;
            // Each of the four periods maps to a color: the four pending or signing statuses give
            // red, PassAudit gives green, NotUpStandard gives gray, and any other value, including
            // null, gives blue.
            if (TrainPeriodStatus.UpStandardUnAudit == student.getSummary().getPeriod1IsFull() || TrainPeriodStatus.StudentSign == student.getSummary().getPeriod1IsFull() || TrainPeriodStatus.CoachSign == student.getSummary().getPeriod1IsFull() || TrainPeriodStatus.SchoolSign == student.getSummary().getPeriod1IsFull()) {
                drawable01 = getResources().getDrawable(R.drawable.period1_red);
            } else if (TrainPeriodStatus.PassAudit == student.getSummary().getPeriod1IsFull()) {
                drawable01 = getResources().getDrawable(R.drawable.period1_green);
            } else if (TrainPeriodStatus.NotUpStandard == student.getSummary().getPeriod1IsFull()) {
                drawable01 = getResources().getDrawable(R.drawable.period1_gray);
            } else {
                drawable01 = getResources().getDrawable(R.drawable.period1_blue);
            }
            if (TrainPeriodStatus.UpStandardUnAudit == student.getSummary().getPeriod2IsFull() || TrainPeriodStatus.StudentSign == student.getSummary().getPeriod2IsFull() || TrainPeriodStatus.CoachSign == student.getSummary().getPeriod2IsFull() || TrainPeriodStatus.SchoolSign == student.getSummary().getPeriod2IsFull()) {
                drawable02 = getResources().getDrawable(R.drawable.period2_red);
            } else if (TrainPeriodStatus.PassAudit == student.getSummary().getPeriod2IsFull()) {
                drawable02 = getResources().getDrawable(R.drawable.period2_green);
            } else if (TrainPeriodStatus.NotUpStandard == student.getSummary().getPeriod2IsFull()) {
                drawable02 = getResources().getDrawable(R.drawable.period2_gray);
            } else {
                drawable02 = getResources().getDrawable(R.drawable.period2_blue);
            }
            if (TrainPeriodStatus.UpStandardUnAudit == student.getSummary().getPeriod3IsFull() || TrainPeriodStatus.StudentSign == student.getSummary().getPeriod3IsFull() || TrainPeriodStatus.CoachSign == student.getSummary().getPeriod3IsFull() || TrainPeriodStatus.SchoolSign == student.getSummary().getPeriod3IsFull()) {
                drawable03 = getResources().getDrawable(R.drawable.period3_red);
            } else if (TrainPeriodStatus.PassAudit == student.getSummary().getPeriod3IsFull()) {
                drawable03 = getResources().getDrawable(R.drawable.period3_green);
            } else if (TrainPeriodStatus.NotUpStandard == student.getSummary().getPeriod3IsFull()) {
                drawable03 = getResources().getDrawable(R.drawable.period3_gray);
            } else {
                drawable03 = getResources().getDrawable(R.drawable.period3_blue);
            }
            if (TrainPeriodStatus.UpStandardUnAudit == student.getSummary().getPeriod4IsFull() || TrainPeriodStatus.StudentSign == student.getSummary().getPeriod4IsFull() || TrainPeriodStatus.CoachSign == student.getSummary().getPeriod4IsFull() || TrainPeriodStatus.SchoolSign == student.getSummary().getPeriod4IsFull()) {
                drawable04 = getResources().getDrawable(R.drawable.period4_red);
            } else if (TrainPeriodStatus.PassAudit == student.getSummary().getPeriod4IsFull()) {
                drawable04 = getResources().getDrawable(R.drawable.period4_green);
            } else if (TrainPeriodStatus.NotUpStandard == student.getSummary().getPeriod4IsFull()) {
                drawable04 = getResources().getDrawable(R.drawable.period4_gray);
            } else {
                drawable04 = getResources().getDrawable(R.drawable.period4_blue);
            }

            // imageViews 4 to 7 show one icon for each period.
            holder.imageViews[4].setImageDrawable(drawable01);
            holder.imageViews[5].setImageDrawable(drawable02);
            holder.imageViews[6].setImageDrawable(drawable03);
            holder.imageViews[7].setImageDrawable(drawable04);


            // imageViews 8 to 11 all repeat the icon of the current training period: Period1 uses
            // period one, Period2 uses period two, and every other value, including null, uses
            // period three.
            if(student.getSummary().getTrainProgress()==TrainProgress.Period1){
                holder.imageViews[8].setImageDrawable(drawable01);
                holder.imageViews[9].setImageDrawable(drawable01);
                holder.imageViews[10].setImageDrawable(drawable01);
                holder.imageViews[11].setImageDrawable(drawable01);
            }else if(student.getSummary().getTrainProgress()==TrainProgress.Period2){
                holder.imageViews[8].setImageDrawable(drawable02);
                holder.imageViews[9].setImageDrawable(drawable02);
                holder.imageViews[10].setImageDrawable(drawable02);
                holder.imageViews[11].setImageDrawable(drawable02);
            }else{
                holder.imageViews[8].setImageDrawable(drawable03);
                holder.imageViews[9].setImageDrawable(drawable03);
                holder.imageViews[10].setImageDrawable(drawable03);
                holder.imageViews[11].setImageDrawable(drawable03);

            }

          //科目二教练科目三教练
            if (enableSubjectCoachSeparate) {
                // 科目二教练TextView设置
                if (student.getSummary().getSubject2TrainCoach() != null) {
                 // A name containing a full-width comma is cut at the first comma and followed by
                 // "...", so "A，B" shows "科二：A...". In the unassigned case the span from 3 to 6
                 // colors only the text after the prefix.
                 String subject2TrainCoach = student.getSummary().getSubject2TrainCoach().getName();
                    holder.textViews[4].setText("科二：" + student.getSummary().getSubject2TrainCoach().getName());
                    if(subject2TrainCoach.contains("，")){
                        String[] subject2TrainCoach_1 = subject2TrainCoach.split("，");
                        holder.textViews[4].setText("科二：" + subject2TrainCoach_1[0]+"...");
                    }
                    holder.textViews[4].setTextColor(Color.BLACK);
                } else {
                    SpannableStringBuilder subject2TrainCoach = new SpannableStringBuilder("科二：未分配");
                    subject2TrainCoach.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.textViews[4].setText(subject2TrainCoach);

                }

            } else {
                // 教练TextView设置
                if (student.getSummary().getCoach() != null) {
                    // The single coach follows the same comma rule, and a missing coach shows the
                    // unassigned text in orange.
                    String coach = student.getSummary().getCoach().getName();
                    holder.textViews[4].setText(student.getSummary().getCoach().getName());
                    if(coach.contains("，")){
                        String[] coach01 = coach.split("，");
                        holder.textViews[4].setText(coach01[0]+"...");
                    }

                    holder.textViews[4].setTextColor(Color.BLACK);
                } else {
                    holder.textViews[4].setText("未分配教练");
                    holder.textViews[4].setTextColor(Color.parseColor("#FF8C00"));
                }
            }

            if (enableSubjectCoachSeparate) {
                // 科目三教练TextView设置
                if (student.getSummary().getSubject3TrainCoach() != null) {
                  String subject3TrainCoach = student.getSummary().getSubject3TrainCoach().getName();
                    holder.textViews[5].setText("科三：" + student.getSummary().getSubject3TrainCoach().getName());
                    if(subject3TrainCoach.contains("，")){
                        String[] subject3TrainCoach1 = subject3TrainCoach.split("，");
                        holder.textViews[5].setText("科三：" + subject3TrainCoach1[0]+"...");
                    }
                    holder.textViews[5].setTextColor(Color.BLACK);
                } else {
                    SpannableStringBuilder subject3TrainCoach = new SpannableStringBuilder("科三：未分配");
                    subject3TrainCoach.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.textViews[5].setText(subject3TrainCoach);

                }
            } else {
                // Without separate subject coaches, the second coach field is emptied and removed
                // from the layout.
                holder.textViews[5].setText("");
                holder.textViews[5].setVisibility(View.GONE);
            }

            // 阶段状态Text设置
            if (student.getSummary() != null && student.getSummary().getStudyProgress() != null) {
                // The stage label depends on study progress: the four early values share period
                // one, K2 to K4 use periods two to four through applyStatusText, BY and TX get
                // fixed words, and any other progress leaves textViews[6] empty.
                StudyProgress studyType = student.getSummary().getStudyProgress();
                switch (studyType) {
                    case ZLSL:
                    case YBB:
                    case BB:
                    case K1:
                        if (student.getSummary().getPeriod1IsFull() != null) {
                            applyStatusText(student.getSummary().getPeriod1IsFull().getDesc(), "", "阶段一"

                            );
                        }
                        break;
                    case K2:
                        if (student.getSummary().getPeriod2IsFull() != null) {
                            applyStatusText(
                                    student.getSummary().getPeriod2IsFull().getDesc(), "", "阶段二");
                        }
                        break;
                    case K3:
                        if (student.getSummary().getPeriod3IsFull() != null) {
                            applyStatusText(
                                    student.getSummary().getPeriod3IsFull().getDesc(), "", "阶段三");
                        }

                        break;
                    case K4:
                        if (student.getSummary().getPeriod4IsFull() != null) {
                            applyStatusText(
                                    student.getSummary().getPeriod4IsFull().getDesc(), "", "阶段四");
                        }
                        break;
                    case BY:
                        holder.textViews[6].setText("结业");
                        break;
                    case TX:
                        holder.textViews[6].setText("退学");
                        break;
                }

            }

            // Each milestone, class arrangement and the subject one to three exam passes, shows
            // its time with a colored icon when the date string is non-empty, and otherwise the
            // gray icon with no text.
            Drawable drawableA = getResources().getDrawable(R.drawable.jg_time_gray);
            Drawable drawableB = getResources().getDrawable(R.drawable.k1_time_gray);
            Drawable drawableC = getResources().getDrawable(R.drawable.k2_time_gray);
            Drawable drawableD = getResources().getDrawable(R.drawable.k3_time_gray);
            Drawable drawableA2 = getResources().getDrawable(R.drawable.jg_time);
            Drawable drawableB2= getResources().getDrawable(R.drawable.k1_time);
            Drawable drawableC2 = getResources().getDrawable(R.drawable.k2_time);
            Drawable drawableD2= getResources().getDrawable(R.drawable.k3_time);
            if (StringUtils.isNotEmpty(student.getSummary().getClassArrangeTime())) {
                holder.textViews[9].setText(student.getSummary().getClassArrangeTime());
                holder.imageViews[0].setImageDrawable(drawableA2);
            }else {
                holder.imageViews[0].setImageDrawable(drawableA);
            }
            if (StringUtils.isNotEmpty(student.getSummary().getSubject1ExamPassTime())) {
                holder.textViews[10].setText(student.getSummary().getSubject1ExamPassTime());
                holder.imageViews[1].setImageDrawable(drawableB2);

            }else {
                holder.imageViews[1].setImageDrawable(drawableB);

            }
            if ( StringUtils.isNotEmpty(student.getSummary().getSubject2ExamPassTime())) {
                holder.textViews[11].setText(student.getSummary().getSubject2ExamPassTime());
                holder.imageViews[2].setImageDrawable(drawableC2);
            }else {
                holder.imageViews[2].setImageDrawable(drawableC);

            }
            if ( StringUtils.isNotEmpty(student.getSummary().getSubject3ExamPassTime())) {
                holder.textViews[12].setText(student.getSummary().getSubject3ExamPassTime());
                holder.imageViews[3].setImageDrawable(drawableD2);
            }else {
                holder.imageViews[3].setImageDrawable(drawableD);
            }

            // 当前考试类型
            if (index == 1) {
                // Tab 1 shows the exam state description, adding the make-up count in brackets
                // when the state equals the K1BK code, plus the subject one pre-exam result.
                if (student.getSummary().getExamState() != null) {

                    if (student.getSummary().getExamState().intValue() == (ExamProgress.K1BK.getCode())) {
                        holder.textViews[7].setText(ExamProgress.getProgress(student.getSummary().getExamState().intValue()).getDesc() + "(" + student.getSummary().getSubject1MakeUpNumber() + ")");
                    } else {
                        holder.textViews[7].setText(ExamProgress.getProgress(student.getSummary().getExamState().intValue()).getDesc());
                    }
                }
                if (student.getSummary().getSubject1PreExamPass() != null) {
                    if (student.getSummary().getSubject1PreExamPass().getCode() == 1) {
                        holder.textViews[8].setText("K1预考通过");
                    } else {
                        holder.textViews[8].setText("K1预考未通过");
                    }
                }
            } else if (index == two) {
                if (student.getSummary().getExamState() != null) {
                    // Tabs 2 to 4 add a day hint to the exam state: negative days mean already
                    // scheduled, zero with a latest exam time means today, 1 to 99998 show the
                    // count (3 gives "(3天)"), and anything else adds nothing.
                    if (student.getSummary().getExamIntervalDays() != null) {
                        int day = student.getSummary().getExamIntervalDays();
                        String LatelyExamTime = student.getSummary().getLatelyExamTime();
                        String str = "";
                        if (day < 0) {
                            str = "(已排考)";
                        } else if (day == 0 && LatelyExamTime != null && LatelyExamTime.length() > 0) {
                            str = "(今日考)";
                        } else if (day > 0 && day < 99999) {
                            str = "(" + day + "天)";
                        } else {
                            str = "";
                        }
                        holder.textViews[7].setText(ExamProgress.getProgress(student.getSummary().getExamState().intValue()).getDesc() + str);
                    } else {
                        holder.textViews[7].setText(ExamProgress.getProgress(student.getSummary().getExamState().intValue()).getDesc());
                    }
                }
                if (student.getSummary().getSubject1PreExamPass() != null) {
                    if (student.getSummary().getSubject1PreExamPass().getCode() == 1) {
                        holder.textViews[8].setText("K1预考通过");
                    } else {
                        holder.textViews[8].setText("K1预考未通过");
                    }
                }
            } else if (index == three) {
                if (student.getSummary().getExamState() != null) {
                    if (student.getSummary().getExamIntervalDays() != null) {
                        int day = student.getSummary().getExamIntervalDays();
                        String LatelyExamTime = student.getSummary().getLatelyExamTime();
                        String str = "";
                        if (day < 0) {
                            str = "(已排考)";
                        } else if (day == 0 && LatelyExamTime != null && LatelyExamTime.length() > 0) {
                            str = "(今日考)";
                        } else if (day > 0 && day < 99999) {
                            str = "(" + day + "天)";
                        } else {
                            str = "";
                        }
                        holder.textViews[7].setText(ExamProgress.getProgress(student.getSummary().getExamState().intValue()).getDesc() + str);
                    } else {
                        holder.textViews[7].setText(ExamProgress.getProgress(student.getSummary().getExamState().intValue()).getDesc());
                    }

                }
                // Tab 3 shows the subject two pre-exam result; code 1 means passed and any other
                // code means not passed.
                if (student.getSummary().getSubject2PreExamPass() != null) {
                    if (student.getSummary().getSubject2PreExamPass().getCode() == 1) {
                        holder.textViews[8].setText("K2预考通过");
                    } else {
                        holder.textViews[8].setText("K2预考未通过");
                    }
                }
            } else if (index == four) {
                if (student.getSummary().getExamState() != null) {
                    if (student.getSummary().getExamIntervalDays() != null) {
                        int day = student.getSummary().getExamIntervalDays();
                        String LatelyExamTime = student.getSummary().getLatelyExamTime();
                        String str = "";
                        if (day < 0) {
                            str = "(已排考)";
                        } else if (day == 0 && LatelyExamTime != null && LatelyExamTime.length() > 0) {
                            str = "(今日考)";
                        } else if (day > 0 && day < 99999) {
                            str = "(" + day + "天)";
                        } else {
                            str = "";
                        }
                        holder.textViews[7].setText(ExamProgress.getProgress(student.getSummary().getExamState().intValue()).getDesc() + str);
                    } else {
                        holder.textViews[7].setText(ExamProgress.getProgress(student.getSummary().getExamState().intValue()).getDesc());
                    }

                }
                // Tab 4 and every tab past 4 show the subject four pre-exam result.
                if (student.getSummary().getSubject4PreExamPass() != null) {
                    if (student.getSummary().getSubject4PreExamPass().getCode() == 1) {
                        holder.textViews[8].setText("K4预考通过");
                    } else {
                        holder.textViews[8].setText("K4预考未通过");
                    }
                }
            } else {
                if (student.getSummary().getExamState() != null) {
                    if (student.getSummary().getExamIntervalDays() != null) {
                        // For tabs past 4, an exam state of 400 shows the description with no day
                        // hint; other states follow the same day rule as tabs 2 to 4.
                        if (student.getSummary().getExamState().intValue() == 400) {
                            holder.textViews[7].setText(ExamProgress.getProgress(student.getSummary().getExamState().intValue()).getDesc());
                        } else {
                            int day = student.getSummary().getExamIntervalDays();
                            String LatelyExamTime = student.getSummary().getLatelyExamTime();
                            String str = "";
                            if (day < 0) {
                                str = "(已排考)";
                            } else if (day == 0 && LatelyExamTime != null && LatelyExamTime.length() > 0) {
                                str = "(今日考)";
                            } else if (day > 0 && day < 99999) {
                                str = "(" + day + "天)";
                            } else {
                                str = "";
                            }
                            holder.textViews[7].setText(ExamProgress.getProgress(student.getSummary().getExamState().intValue()).getDesc() + str);
                        }
                    } else {
                        holder.textViews[7].setText(ExamProgress.getProgress(student.getSummary().getExamState().intValue()).getDesc());
                    }
                }
                if (student.getSummary().getSubject4PreExamPass() != null) {
                    if (student.getSummary().getSubject4PreExamPass().getCode() == 1) {
                        holder.textViews[8].setText("K4预考通过");
                    } else {
                        holder.textViews[8].setText("K4预考未通过");
                    }
                }
            }




            if (student.getSummary().getPeriodTheoryHour() != null) {
              // Time is held as minutes and shown as hours and minutes, so 135 gives 2 and 15; the
              // cast to int drops any fraction, and the minute part is formatted by
              // StringUtils.formatNumber.
              int theoryAccumulateHour = (int) (student.getSummary().getPeriodTheoryHour() + 0d);
                int hour = theoryAccumulateHour / 60;
                int minu = theoryAccumulateHour % 60;
                holder.textViews[14].setText("理论：" + hour + ":" + StringUtils.formatNumber(minu, 2, 0, false));

            }

            if (student.getSummary().getPeriodActionHour() != null) {
                // Practical, simulator and assessment time use the same conversion into textViews
                // 15 to 17.
                int actionAccumulateHour = (int) (student.getSummary().getPeriodActionHour() + 0d);
                int hour = actionAccumulateHour / 60;
                int minu = actionAccumulateHour % 60;
                holder.textViews[15].setText("实操：" + hour + ":" + StringUtils.formatNumber(minu, 2, 0, false));

            }

            if (student.getSummary().getPeriodAnalogHour() != null) {
                int analogAccumulateHour = (int) (student.getSummary().getPeriodAnalogHour() + 0d);
                int hour = analogAccumulateHour / 60;
                int minu = analogAccumulateHour % 60;
                holder.textViews[16].setText("模拟：" + hour + ":" + StringUtils.formatNumber(minu, 2, 0, false));

            }

            if (student.getSummary().getPeriodAssessHour() != null) {
                int assessAccumulateHour = (int) (student.getSummary().getPeriodAssessHour() + 0d);
                int hour = assessAccumulateHour / 60;
                int minu = assessAccumulateHour % 60;
                holder.textViews[17].setText("考核：" + hour + ":" + StringUtils.formatNumber(minu, 2, 0, false));

            }

            //应收
            String print = ConfigCache.getConfigValue("IsShowStudentChargeRecord", "");
            // For user type 3, the IsShowStudentChargeRecord config filters the charge fields:
            // "false" blanks them, "true" keeps them, "ZY" or "GK" keeps them only for students of
            // that kind, and any other value keeps them.
            if (3 == AppContext.userType) {

                coachApplication.getAccount();
                /*
                 * 根据config表中的IsShowStudentChargeRecord标志来判定是否显示。 false时，都不显示；true时，都显示； 非true非false时，按照字符串要求是否显示对应服务绑定。
                 */

                if (StringUtils.isNotEmpty("" + student.getSummary().getReceivableMoney())) {
                    // The receivable text is set whenever its string form is non-empty.
                    holder.textViews[18].setText("应收：" + student.getSummary().getReceivableMoney());
                }

                // The received amount is receivable minus owed, so a receivable of 3000 and an
                // owed amount of 500 shows 2500; it is red when the student is flagged as owing
                // and orange otherwise.
                if (StringUtils.isNotEmpty("" + student.getSummary().getOweFeeMoney())) {
                    if (YesNoType.Y == student.getSummary().getIsOweFee()) {
                        holder.textViews[19].setTextColor(Color.RED);
                    } else {
                        holder.textViews[19].setTextColor(Color.parseColor("#FF8C00"));
                    }
                    holder.textViews[19].setText("实收：" + (student.getSummary().getReceivableMoney() - student.getSummary().getOweFeeMoney()));
                }

                if ("false".equals(print)) {
                    holder.textViews[18].setText("");
                    holder.textViews[19].setText("");
                } else if ("true".equals(print)) {

                } else if ("ZY".equals(print)) {
                    if (!("ZY".equals(student.getKind().getName()))) {
                        holder.textViews[18].setText("");
                        holder.textViews[19].setText("");
                    }
                } else if ("GK".equals(print)) {

                    if (!("GK".equals(student.getKind().getName()))) {

                        holder.textViews[18].setText("");
                        holder.textViews[19].setText("");
                    }
                }
            } else {

                // Other user types always get both charge fields; the received amount is red when
                // the student is flagged as owing or owes more than zero, and black otherwise.
                if (StringUtils.isNotEmpty("" + student.getSummary().getReceivableMoney())) {
                    holder.textViews[18].setText("应收：" + student.getSummary().getReceivableMoney());
                }

                if (StringUtils.isNotEmpty("" + student.getSummary().getOweFeeMoney())) {
                    if (YesNoType.Y == student.getSummary().getIsOweFee()) {
                        holder.textViews[19].setTextColor(Color.RED);
                    } else if (student.getSummary().getOweFeeMoney() > 0) {
                        holder.textViews[19].setTextColor(Color.RED);
                    } else {
                        holder.textViews[19].setTextColor(Color.BLACK);
                    }
                    holder.textViews[19].setText("实收：" + (student.getSummary().getReceivableMoney() - student.getSummary().getOweFeeMoney()));
                }
            }

            // isSchool is true for user types 1 and 4 and is recomputed on every bind.
            isSchool = (1 == AppContext.userType || 4 == AppContext.userType);
            // 根据config表类判断是否显示备注
            String value = ConfigCache.getConfigValue("showStudentRemark", "false");

            boolean isShowRemark = false;

            // Remarks always show for user types 1 and 4. Type 3 follows the showStudentRemark
            // config, which defaults to "false", with the same ZY and GK kind filter; other types
            // never show them.
            if (1 == AppContext.userType || 4 == AppContext.userType) {
                isShowRemark = true;
            } else if (3 == AppContext.userType) {
                if ("false".equals(value)) {// 全体不显示
                    isShowRemark = false;
                } else if ("true".equals(value)) {// 全体都显示
                    isShowRemark = true;
                } else if ("ZY".equals(value)) {
                    isShowRemark = "ZY".equals(student.getKind().getName());
                } else if ("GK".equals(value)) {
                    isShowRemark = "GK".equals(student.getKind().getName());
                }
            }

            if (isShowRemark) {
                String remarkStr;
                // An empty remark still shows the bare label, so for user types that show remarks,
                // textViews[20] is never empty.
                if (StringUtils.isNotEmpty(student.getRemark())) {
                    remarkStr = "备注：" + student.getRemark();
                } else {
                    remarkStr = "备注：";
                }
                holder.textViews[20].setTextColor(Color.GRAY);
                holder.textViews[20].setText(remarkStr);
            }

            // 当应收和欠费为空的时候，隐藏费用一栏。备注为空时候，隐藏备注一栏。
            if (StringUtils.isEmptyAsBoolean(holder.textViews[18].getText().toString()) && StringUtils.isEmptyAsBoolean(holder.textViews[19].getText().toString())) {
                // Sections collapse only after all fields are written: the charge section when
                // textViews 18 and 19 are both empty, and the remarks section when 20 and 21 both
                // are.
                holder.chargeLayout.setVisibility(View.GONE);
            } else {
                holder.chargeLayout.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isEmptyAsBoolean(holder.textViews[20].getText().toString()) && StringUtils.isEmptyAsBoolean(holder.textViews[21].getText().toString())) {
                holder.remarksLayout.setVisibility(View.GONE);
            } else {
                holder.remarksLayout.setVisibility(View.VISIBLE);
            }

            // 隐藏一些备注啊内容
            for (int i = 21; i < holder.textViews.length; i++) {
                // textViews[21] is never filled in getView and is hidden on every bind.
                holder.textViews[i].setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Holds one row's child views, with indices fixed by getView. Text: 0 name, 1 enter time, 2
     * car type and city, 3 phone, 4 and 5 coaches, 6 stage, 7 and 8 exam, 9 to 12 milestone times,
     * 14 to 17 hours, 18 to 20 charges and remark. Image: 0 to 3 milestones, 4 to 7 periods, 8 to
     * 11 current period.
     */
    public final class ItemViewHolder {
        public ImageView photoImage;
        public Button callButton;
        public Button smsButton;
        public LinearLayout bookMarkLayout;
        public ImageView installImage;// 学员登录51学车APP之的标志
        public LinearLayout chargeLayout;// 费用区域布局
        public LinearLayout remarksLayout;// 备注区域布局
        public TextView numberText;
        public LinearLayout rootLayout;// 对应的item根目录布局
        /**
         * Sized 22 and 12 to match the ids looked up in getView, so adding a field means growing
         * the array as well.
         */
        public TextView[] textViews = new TextView[22];
        public ImageView[] imageViews = new ImageView[12];
    }

}
