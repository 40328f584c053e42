/*
 * Shows one student's training records as a paged list, with pull-to-refresh, load-more and a
 * button that asks the server to recompute the student's hours. Pages of 15 are requested through
 * ApiRequest with method code 51. Results come back through onCallbackFromThread and are forwarded
 * as a Message to FragmentHandler, which appends them to trainRecordList or replaces it, then
 * refreshes the adapter. The list is stored in the application's per-student cache map, so a new
 * fragment for the same student reuses it instead of loading again. beginGetData needs onCreate
 * and onCreateView to have run first and a StudentInfoActivity host, and after a successful 13057
 * refresh page one is reloaded.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.base.TrainProgress;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.TrainRecord;
import unnamed.PageResult;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * Acts as the list's pull listener for refresh and load-more, and as the ThreadCallback for
 * request results; both paths go through loadTrainRecordData and end in FragmentHandler or onLoad.
 */
public class StudentTrainInfoFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {

    private static final String TAG = StudentTrainInfoFragment.class.getSimpleName();
    /**
     * Read from the arguments in onCreate; it is both the request filter and the key for the
     * cached list, the cached total and the preference timestamps.
     */
    private String studentId;
    /**
     * Given to the list as its empty view in onCreateView, so it shows while the adapter has no
     * rows, e.g. before the first page arrives.
     */
    private LinearLayout loadLayout;

    // 列表整体数据是否正在载入中
    private Boolean isRunning = false;
    /**
     * Shown by the handler only when the server reports a total of 0, replacing the progress bar.
     */
    private LinearLayout emptyView;
    private ProgressBar mProgress;
    // 列表视图
    private XaListView listView;

    // data list
    private List<TrainRecord> trainRecordList = new ArrayList<>();
    /**
     * The application-wide cache, keyed by student id; the handler puts the live trainRecordList
     * back into it after every page so a later fragment for the same student finds it.
     */
    private Map<String, List<TrainRecord>> trainRecordMap = new HashMap<String, List<TrainRecord>>();
    private CoachApplication coachApplication;

    /*
     * 页面消息处理对象
     */
    private FragmentHandler myHandler;

    /**
     * Built in beginGetData around the same list object that the handler clears and appends to,
     * which is why notifyDataSetChanged alone is enough to show new pages.
     */
    private TrainRecordAdapter adapter02;

    // 数据总数
    private int dataSize;
    /**
     * Set when the next page-one result should replace the list rather than extend it; the handler
     * clears it after clearing the list, and the failure callback clears it too.
     */
    private boolean isRefresh;
    /**
     * 该类接收消息，根据接受到的消息进行相应的UI更新
     */
    public class FragmentHandler extends Handler {
        /**
         * Only used to check that the fragment and its activity are still alive; the fields
         * changed below are the enclosing fragment's own.
         */
        public WeakReference<StudentTrainInfoFragment> fragmentRef;

        public FragmentHandler(StudentTrainInfoFragment sp) {
            super();
            fragmentRef = new WeakReference<StudentTrainInfoFragment>(sp);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StudentTrainInfoFragment fragment = fragmentRef.get();
            // Drops results that arrive after the fragment was released or its activity is
            // finishing, since the views below would no longer be shown.
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            try {
                switch (msg.what) {
                    case 51:
                        // A refresh keeps the same list object and empties it here, so the adapter
                        // and the cache map still point at the list that is then filled.
                        if (isRefresh) {
                            trainRecordList.clear();
                            isRefresh = false;
                        }
                        isRunning = false;
                        dataSize = msg.arg1; // 取得数据总数
                        // The total is also stored in the application under TAG plus the student
                        // id.
                        coachApplication.putIntMap(TAG + studentId, dataSize);
                        // 添加列表项
                        trainRecordList.addAll((List<TrainRecord>) msg.obj);
                        trainRecordMap.put(studentId, trainRecordList);
                        coachApplication.setListCache(trainRecordMap);

                        // Example: total 40 and 15 rows loaded gives enable below; after the third
                        // page brings the count to 40 the footer is disabled.
                        if (dataSize == 0 || dataSize == trainRecordList.size()) {
                            // 关闭正在加载视图
                            listView.disableFooterClick();
                        }

                        // 判断是否禁用底部“更多”视图
                        if (dataSize > trainRecordList.size()) {
                            // 开启"更多"视图点击事件(Footer也是Item的一部分，当页面数据较少时，显示“加载中”属于正常情况)
                            listView.enableFooterClick();
                        } else {
                            // 清除"更多"视图的点击事件(为了避免默认的点击无响应的情况，Footer也是Item的一部分)
                            listView.disableFooterClick();
                        }
                        //没有数据时显示空白页面
                        if (msg.arg1 == 0) {
                            mProgress.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }


                        adapter02.notifyDataSetChanged(); // 刷新列表数据
                        // Stops both the refresh and load-more indicators whichever one started
                        // this request.
                        onLoad(); // 结束载入

                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // 记录日志
                Logger.error(TAG, e);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_train_info, container, false);

        loadLayout = (LinearLayout) view.findViewById(R.id.listview_loadView);
        emptyView = (LinearLayout) view.findViewById(R.id.data_empty_view);

        listView = (XaListView) view.findViewById(R.id.fragment_student_info_03_listview02);
        mProgress = (ProgressBar) view.findViewById(R.id.load_data_progress);


        // 设置空数据时的视图
        listView.setEmptyView(loadLayout);
        // 设置是否允许加载更多
        listView.setPullLoadEnable(true);
        //下拉刷新的回调
        listView.setXListViewListener(this);

        listView.setCacheColorHint(0); // 背景色

        listView.disableFooterClick(); // 初始禁用底部“更多”视图的点击事件

        return view;
    }


    /**
     * 创建一个新的实例 StudentTrainInfoFragment.
     *
     * @param studentId 学员Id
     * @return 对象
     */
    public static StudentTrainInfoFragment newInstance(String studentId) {
        StudentTrainInfoFragment fragment = new StudentTrainInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("studentId", studentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be supplied through newInstance; a fragment created without those arguments
        // has no bundle to read here.
        studentId = getArguments().getString("studentId");
        coachApplication = (CoachApplication) getActivity().getApplication();
        //根据学员Id判断是否有缓存数据
        trainRecordMap = coachApplication.getListCache();
        // Stays null when nothing is cached for this student, which beginGetData uses as the
        // signal to load the first page.
        trainRecordList = trainRecordMap.get(studentId);
        myHandler = new FragmentHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 开启初始载入列表数据
     */
    public void beginGetData() {
        // 判断有无数据缓存
        if (trainRecordList == null) {
            // 初始化
            trainRecordList = new ArrayList<TrainRecord>();

            // 载入第一页数据
            loadTrainRecordData(1);
        }
        // With a cached list no request is made, and in a new instance dataSize is still 0, so the
        // footer is disabled until a page result arrives.
        adapter02 = new TrainRecordAdapter(getActivity(), trainRecordList);
        // 判断是否禁用底部“更多”视图
        if (dataSize > trainRecordList.size()) {
            // 开启"更多"视图点击事件(Footer也是Item的一部分，当页面数据较少时，显示“加载中”属于正常情况)
            listView.enableFooterClick();
        } else {
            // 清除"更多"视图的点击事件(为了避免默认的点击无响应的情况，Footer也是Item的一部分)
            listView.disableFooterClick();
        }
        // 绑定数据
        listView.setAdapter(adapter02);

        // 设置列表选项点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int index, long id) {

                // 判断选择的项目是否为列表中的数据项(排除头部项目)
                if (index != 0 && index <= trainRecordList.size()) {
                    // 取得对应选项的角标的数据
                    TrainRecord trainRecord = trainRecordList.get(index - 1);
                    // Same photo rule as the row colouring in getView, so only rows drawn in blue
                    // open the photo page.
                    if (trainRecord.getPhotoAmount() > 0 && trainRecord.getPhotoAmount() != 999) {
                        // 取得值：培训记录Id
                        String trId = trainRecord.getId();
                        // 培训照片页面
                        Intent intent = new Intent(getActivity(), TrainPhotoActivity.class);
                        intent.putExtra("trId", trId);
                        // The name, certificate, times and progress are only passed when the
                        // record has a student; null times and progress are sent as empty strings.
                        if (trainRecord.getStudent() != null) {
                            intent.putExtra("studentName", trainRecord.getStudent().getName());
                            intent.putExtra("CoachCertName", trainRecord.getCoachCertName());

                            if (trainRecord.getBeginTime() != null) {
                                intent.putExtra("beginTime", trainRecord.getBeginTime());
                            } else {
                                intent.putExtra("beginTime", "");
                            }

                            if (trainRecord.getEndTime() != null) {
                                intent.putExtra("endTime", trainRecord.getEndTime());
                            } else {
                                intent.putExtra("endTime", "");
                            }

                            if (trainRecord.getProgress() != null) {
                                intent.putExtra("progress", trainRecord.getProgress().getDesc());
                            } else {
                                intent.putExtra("progress", "");
                            }
                        }
                        startActivity(intent);
                    } else {
                        ToastUtils.show(getActivity(), "暂无照片");
                    }
                }
            }
        });
        /**
         * 实际学时刷新
         */
        ((StudentInfoActivity) getActivity()).trainRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preferences hold a comma-separated id list under studentIdTime and, per student,
                // the last refresh time under studentTime plus the id; the steps below prune
                // expired ids before this student's time is checked.
                SharedPreferences pref = PreferenceUtils.getPreferences(getActivity());
                SharedPreferences.Editor edit = pref.edit();
                // 筛选记录保存的localStrId
                String localStrId = pref.getString("studentIdTime", "");
                // localStrId不为空
                if (!"".equals(localStrId)) {
                    // 先将localId按,号拆分成数组再转换成链表再进行去重复操作
                    String[] strId = localStrId.split(",");
                    List<String> localIdList = new ArrayList<>(Arrays.asList(strId));
                    // Duplicates are removed through a HashSet, so the original order of ids is
                    // not kept.
                    HashSet<String> set = new HashSet<>(localIdList);
                    localIdList.clear();
                    localIdList.addAll(set);

                    // 在轮询记录本地的学员的ID集合
                    for (int i = 0; i < localIdList.size(); i++) {
                        String thisId = localIdList.get(i);
                        // 认定为上次记录时间
                        String recTime = pref.getString("studentTime" + thisId, "");

                        // Empty ids come from the leading comma added when the stored list was
                        // empty, e.g. "" + "," + "s1" gives ",s1", which splits into "" and "s1".
                        if (isOverTime(recTime) || "".equals(thisId)) {
                            edit.remove("studentTime" + thisId);
                            // 移除过期的学员的ID
                            localIdList.remove(thisId);
                            // The removal shifts later ids down one place, so the index steps back
                            // to avoid skipping the id that moved into this slot.
                            i--;
                        }
                    }
                    // 组装新的Id字符串
                    StringBuilder builder = new StringBuilder();
                    for (String localId : localIdList) {
                        builder.append(localId);
                        builder.append(",");
                    }

                    // 去除最后的逗号
                    int len = builder.length();
                    if (len != 0) {
                        builder.delete(len - 1, len);
                    }
                    // 保存最新的Id字符串
                    edit.putString("studentIdTime", builder.toString()).apply();
                }
                // 记录程序刷新学时时间
                edit.putString("studentIdTime", pref.getString("studentIdTime", "") + "," + studentId).apply();

                String time = pref.getString("studentTime" + studentId, "");
                // A refresh newer than half an hour for this student is not sent again; the user
                // still sees the success message.
                if (!isOverTime(time)) {
                    Toast.makeText(getActivity(), "更新学时成功！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // 记录此次程序刷新的时间
                    edit.putString("studentTime" + studentId, DateUtils.getCurrentTime()).apply();
                    final HashMap<String, String> paramMap = new HashMap<String, String>(16);
                    paramMap.put("paramId", studentId);
                    if (DeviceUtils.isNetworkAvailable(getActivity())) {
                        ApiRequest.executeWithParamMap(getActivity(), StudentTrainInfoFragment.this,
                                13057, false, paramMap);
                    }
                }
                // Shown whether or not a network was available to send the request; the list
                // itself is reloaded only when the 13057 result comes back.
                Toast.makeText(getActivity(), "更新学时成功！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 判断上次记录的刷新时间是否已过期（为空、不是同一天或已超过半小时）
     */
    private boolean isOverTime(String recordTime) {
        boolean isOverTime;
        // A missing record time counts as expired, so the first refresh for a student always goes
        // to the server.
        if ("".equals(recordTime)) {
            return true;
        }
        String[] phoneTime = recordTime.split(" ");
        String[] currTime = DateUtils.getCurrentTime().split(" ");
        // Both strings are split on a space into date and time; a different number of parts or a
        // different date counts as expired.
        if (phoneTime.length != currTime.length) {
            return true;
        } else {
            if (!phoneTime[0].equals(currTime[0])) {
                return true;
            }
            String[] phoneTimes = phoneTime[1].split(":");
            String[] currTimes = currTime[1].split(":");
            int phoneHour = Integer.valueOf(phoneTimes[0]);
            int currHour = Integer.valueOf(currTimes[0]);
            int phoneMin = Integer.valueOf(phoneTimes[1]);
            int currMin = Integer.valueOf(currTimes[1]);
            // Compares hours and minutes only within one day. Recorded 10:50, now 11:10: 11 equals
            // 10+1 and 10+30=40 is not above 50, so not expired (20 minutes). Recorded 10:20, now
            // 11:10: 40 is above 20, so expired (50 minutes).
            if (currHour > phoneHour + 1) {
                isOverTime = true;
            } else if (phoneHour + 1 == currHour && currMin + 30 > phoneMin) {
                isOverTime = true;
            } else if (phoneHour == currHour && currMin - 30 > phoneMin) {
                isOverTime = true;
            } else {
                isOverTime = false;
            }
        }
        return isOverTime;
    }

    /**
     * 请求结果回调函数
     */
    @Override
    public void onCallbackFromThread(int method, Map<String, String> paramMap, PageResult pageResult) {
        try {
            switch (method) {
                case 51:
                    // 处理结果消息
                    Message msg = myHandler.obtainMessage();
                    msg.what = method;
                    msg.obj = pageResult.getItems();
                    // 数据总数
                    msg.arg1 = pageResult.getTotalCount();
                    msg.arg2 = NumberUtils.toInt(paramMap.get("startRow"), 1);
                    myHandler.sendMessage(msg);
                    break;

                case 13057:
                    //刷新成功后重新载入学时
                    if ("OK_".equals(pageResult.getItems().get(0))) {
                        isRefresh = true;
                        loadTrainRecordData(1);
                    } else {
                        ToastUtils.show(getActivity(), "刷新培训记录失败");
                    }

                    break;
            }
        } catch (Exception e) {
            // 记录日志
            Logger.error(TAG, e);
        }

    }

    /**
     * Holds the seven text views of one row so a recycled row skips findViewById; it is stored as
     * the row view's tag.
     */
    public final class ViewHolder {
        public TextView trainDateView = null;
        public TextView progressView = null;
        public TextView typeView = null;
        public TextView certNameView = null;
        public TextView hourView = null;
        public TextView photoView = null;
        public TextView mileageView = null;
    }

    @Override
    public void onCallbackFromThreadWithFail(int method, Map<String, String> paramMap, RequestException requestExpcetion) {
        // Falls back to a generic message when there is no exception or it has no text, as in the
        // offline path of loadTrainRecordData.
        ToastUtils.show(getActivity(), requestExpcetion != null && StringUtils.isNotEmpty(requestExpcetion.getMessage()) ? requestExpcetion.getMessage() : "操作失败");
        // Only list loads reset the loading state; a failed 13057 refresh leaves the list as it
        // is.
        if (method == 51) {
            isRunning = false;
            isRefresh = false;
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        // isRunning blocks a second refresh or load-more until the handler or the failure callback
        // clears it.
        if (!isRunning) {
            isRunning = true;
            // 载入第一页数据
            loadTrainRecordData(1);
            isRefresh = true;

        }
    }

    @Override
    public void onLoadMore() {
        // The next start row is one past the rows held: with 15 loaded and a total of 40, page two
        // starts at row 16.
        if (dataSize > trainRecordList.size()) {
            if (!isRunning) {
                isRunning = true;
                // 获取下一页数据
                loadTrainRecordData(trainRecordList.size() + 1);
            }
        } else {
            // Nothing more to fetch, so the footer spinner is stopped and its click turned off.
            onLoad();
            listView.disableFooterClick();
        }
    }

    /**
     * 结束载入状态
     */
    private void onLoad() {
        // 结束"更多"载入状态
        listView.stopLoadMore();
        // 结束"刷新"载入状态
        listView.stopRefresh();
        // 设置刷新时间点
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }


    /**
     * 载入列表数据
     *
     * @param startRow 开始行
     */
    private void loadTrainRecordData(int startRow) {
        try {
            // The query is a TrainRecord whose student carries only this fragment's id, so the
            // server filters records by student.
            TrainRecord condition = new TrainRecord();
            Student student = new Student();
            student.setId(studentId);
            condition.setStudent(student);
            // 列表查询参数
            HashMap<String, String> paramMap = new HashMap<String, String>(16);
            // 开始行号
            paramMap.put("startRow", "" + (startRow > 0 ? startRow : 1));
            // With no network the request is skipped; the failure is posted instead, so it runs
            // after onRefresh has set isRefresh and clears the flags as a failed request does.
            if (getActivity() != null && !getActivity().isFinishing() && DeviceUtils.isNetworkAvailable(getActivity())) {
                // 每页记录数
                paramMap.put("pageSize", "15");
                ApiRequest.executeInBackground(getActivity(), this, 51, false, condition, paramMap);
            } else if (getActivity() != null && !getActivity().isFinishing()) {
                // Nothing is sent or posted if the activity is gone or finishing.
                myHandler.post(() -> onCallbackFromThreadWithFail(51, paramMap, null));
            }
        } catch (Exception e) {
            // 记录日志
            Logger.error(TAG, e);
        }
    }


    public class TrainRecordAdapter extends BaseAdapter {
        public Context context = null;
        public ViewHolder holder = null;
        /**
         * Replaced in the constructor by the fragment's own list, so rows added by the handler
         * appear here without copying.
         */
        public List<TrainRecord> trainRecords = new ArrayList<TrainRecord>();

        public TrainRecordAdapter(Context context, List<TrainRecord> trainRecords) {
            this.context = context;
            this.trainRecords = trainRecords;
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
        public int getCount() {
            return this.trainRecords.size();
        }

        @Override
        public Object getItem(int index) {
            // Returns the position, not the record; the item click listener reads records from
            // trainRecordList directly.
            return index;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {


            // A recycled row already has its ViewHolder as the tag, so the layout is inflated and
            // looked up only for new rows.
            if (view == null) {
                // 以layout填充的方式生成主视图对象
                view = LayoutInflater.from(context).inflate(R.layout.listview_student_info_03_02, null);

                holder = new ViewHolder();

                //培训日期视图文本对象
                holder.trainDateView = (TextView) view.findViewById(R.id.listview_student_info_03_02_text01);
                //培训进度视图文本对象
                holder.progressView = (TextView) view.findViewById(R.id.listview_student_info_03_02_text02);
                //科目类型视图文本对象
                holder.typeView = (TextView) view.findViewById(R.id.listview_student_info_03_02_text03);
                //培训证名称视图文本对象
                holder.certNameView = (TextView) view.findViewById(R.id.listview_student_info_03_02_text04);
                //学时视图文本对象
                holder.hourView = (TextView) view.findViewById(R.id.listview_student_info_03_02_text05);
                //照片文本
                holder.photoView = (TextView) view.findViewById(R.id.listview_student_info_03_02_text06);
                //学练车里程
                holder.mileageView = (TextView) view.findViewById(R.id.listview_student_info_03_02_text07);
                // 绑定数据
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // 取得与视图对应的数据对象
            TrainRecord trainRecord = this.trainRecords.get(index);
            //培训日期
            if (trainRecord.getTrainDate() != null) {
                holder.trainDateView.setText(trainRecord.getTrainDate());
            }
            TrainProgress progress = trainRecord.getProgress();
            //培训进度
            if (progress != null) {
                // The first two characters of the progress description are cut off for display; a
                // description shorter than two characters would throw here.
                holder.progressView.setText(trainRecord.getProgress().getDesc().substring(2));
            } else {
                holder.progressView.setText("");
            }

            //科目类别
            if (trainRecord.getTrainItem() != null) {

                // Maps the four known item names to short labels; any other name shows an empty
                // label.
                switch (trainRecord.getTrainItem().getName()) {
                    case "理论教学":
                        holder.typeView.setText("理论");
                        break;
                    case "模拟教学":
                        holder.typeView.setText("模拟");
                        break;
                    case "实际操作":
                        holder.typeView.setText("实操");
                        break;
                    case "阶段考核":
                        holder.typeView.setText("考核");
                        break;
                    default:
                        holder.typeView.setText("");
                }
            }
            //培训证
            if (trainRecord.getCoachCertName() != null) {
                holder.certNameView.setText(trainRecord.getCoachCertName());
            } else {
                holder.certNameView.setText("");
            }
            //学时
            holder.hourView.setText(trainRecord.getTrainHour());
            //照片
            if (trainRecord.getPhotoAmount() > 0 && trainRecord.getPhotoAmount() != 999) {
                // Photos count as available only when the amount is above 0 and not 999, matching
                // the click rule that opens the photo page.
                holder.photoView.setTextColor(Color.parseColor("#0674D6"));//字体颜色
            } else {
                holder.photoView.setTextColor(Color.GRAY);
            }
            //学练车里程
            if (trainRecord.getTrainMileage() == null) {
                holder.mileageView.setText("0");
            } else {
                // The mileage is rounded to a whole number before display, e.g. 12.6 shows as 13;
                // a null mileage shows as 0.
                holder.mileageView.setText(String.valueOf(Math.round(trainRecord.getTrainMileage())));
            }


            // 返回主视图对象
            return view;
        }
    }
}
