/*
 * Shows check-in records in a pull-to-refresh list that loads 10 rows per request. The rows and
 * their total count are cached in the application under TAG, so a recreated fragment reuses them
 * and requests the first page only when the cache is empty. Requests use code 53. The background
 * callback hands the items, the total and the requested start row to FragmentHandler, which
 * replaces the list for start row 1 or appends otherwise, writes the results back to the
 * application and toggles the footer. isRunning blocks a second refresh or load-more until a
 * handler message clears it.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.train.domain.CheckObjectType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;
import unnamed.CheckRecord;
import unnamed.NumberUtils;
import unnamed.ThreadCallback;
import unnamed.DeviceUtils;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.RequestException;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.ToastUtils;

/**
 * 签到记录列表 Fragment 实现
 */
public class SignedListFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {

    // 调试日志使用TAG
    private final String TAG = SignedListFragment.class.getSimpleName();

    // 程序应用实例
    private CoachApplication coachApplication;

    // 数据集
    private Map<String, List<CheckRecord>> chRecords = new HashMap<String, List<CheckRecord>>();
    /**
     * One list object, shared with the adapter and the application map, and changed in place so
     * both keep seeing the current rows.
     */
    private List<CheckRecord> chRecord;

    //适配器
    private RecordAdapter adapter;

    //上拉加载视图
    private XaListView listView;

    //数据总条数
    private int dataSize;

    // 数据读取中
    private Boolean isRunning = false;

    /**
     * Created in onCreate on the main thread, so its messages are handled there.
     */
    private FragmentHandler myHandler;

    public static SignedListFragment newInstance() {
        return new SignedListFragment();
    }

    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> params, PageResult pageResult) {
        if (requestCode == 53) {
            // Only code 53 is forwarded. arg2 carries the requested start row, with 1 as the
            // fallback, so the handler can tell a first-page reload from an appended page.
            Message msg = myHandler.obtainMessage();
            msg.what = requestCode;
            msg.obj = pageResult.getItems();
            msg.arg1 = pageResult.getTotalCount();
            msg.arg2 = NumberUtils.parseIntOrDefault(params.get("startRow"), 1);
            myHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params, RequestException e) {
        // Any message other than 53 only clears isRunning and stops the spinners.
        myHandler.sendEmptyMessage(0);
        ToastUtils.showErrorToast(getActivity(), (e != null && StringUtils.isNotEmpty(e.getMessage())) ? e.getMessage()
            : "操作失败");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        coachApplication = (CoachApplication) getActivity().getApplication();
        // Picks up the rows and total that an earlier instance stored under TAG; they outlive the
        // fragment because the application holds them.
        chRecords = coachApplication.getCourseMap();
        dataSize = coachApplication.getIntValue(TAG);
        chRecord = chRecords.get(TAG);
        myHandler = new FragmentHandler(SignedListFragment.this);

        // Loads the first page only when nothing is cached; this load does not set isRunning.
        if (chRecord == null || chRecord.size() == 0) {
            loadCheckInData(1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_signed_list, container, false);

        // onCreate may have found no cache, and the adapter needs a list; the handler later fills
        // this same object.
        if (chRecord == null) {
            chRecord = new ArrayList<CheckRecord>();
        }

        listView = (XaListView) view.findViewById(R.id.fragment_signed_list_listview);
        listView.setCacheColorHint(0);
        listView.setPullLoadEnable(true); // 启用上拉加载
        listView.setXListViewListener(this);

        adapter = new RecordAdapter(getActivity().getApplicationContext(), chRecord);

        // The footer stays visible while the server reports more rows than are held.
        if (dataSize > chRecord.size()) { // 还有更多数据时显示底部加载
            listView.showFooter();
        } else {
            listView.hideFooter();
        }

        listView.setAdapter(adapter);

        return view;
    }

    // 响应下拉
    @Override
    public void onRefresh() {
        // Ignores a pull while a request is still in flight.
        if (!isRunning) {
            isRunning = true;
            loadCheckInData(1);
        }
    }

    @Override
    public void onLoadMore() { // 上拉时加载
        // With 10 rows held and a total of 25, the next request starts at row 11; once the rows
        // reach the total, the spinners stop and the footer is hidden instead.
        if (dataSize > chRecord.size()) {
            if (!isRunning) {
                isRunning = true;
                loadCheckInData(chRecord.size() + 1);
            }

        } else {
            onLoad();
            listView.hideFooter();
        }
    }

    // 停止刷新和加载
    private void onLoad() {
        // Runs on every handler message and when nothing more can be loaded.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        System.out.println("SignedListFragment onDetach clear");
        // Trims the shared list to its last 20 rows. A trimmed list no longer starts at the first
        // page, so it is dropped from the application map and the next onCreate reloads.
        if (DeviceUtils.limitListSize(chRecord)) {
            chRecords.remove(TAG);
        }
        super.onDetach();
    }

    /**
     * Holds a row's views in the row's tag, so reused rows skip the lookups.
     */
    public final class ViewHolder {

        public TextView timeText = null;
        public TextView addressText = null;
        public ImageView iconView;
    }

    /**
     * Reads straight from the shared list, so notifyDataSetChanged after the handler changes it is
     * enough to redraw; getItem returns the position, not a record.
     */
    public class RecordAdapter extends BaseAdapter {

        public Context context;
        public List<CheckRecord> records;
        public ViewHolder holder;

        public RecordAdapter(Context context, List<CheckRecord> records) {
            new ArrayList<>();
            this.context = context;
            this.records = records;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_signed_list, null);
                holder = new ViewHolder();
                holder.timeText = (TextView) convertView.findViewById(R.id.listview_signed_list_text01); // 时间
                holder.addressText = (TextView) convertView.findViewById(R.id.listview_signed_list_text02); // 位置
                holder.iconView = (ImageView) convertView.findViewById(R.id.listview_signed_list_iv2);
                convertView.setTag(holder);
            } else {
                // A reused row's text is cleared before it is bound again.
                holder = (ViewHolder) convertView.getTag();
                holder.timeText.setText(null);
                holder.addressText.setText(null);
            }

            // Alternates the row icon: orange on odd positions, blue on even ones.
            if (position % 2 == 1) {
                holder.iconView.setImageResource(R.drawable.sign_list_circle_orange);
            } else {
                holder.iconView.setImageResource(R.drawable.sign_list_circle_blue);

            }

            // The first line is the check date, followed by the training item name and the coach
            // name when present, each after a full-width space.
            String text = records.get(position).getCheckDate(); // 绑定时间

            if (records.get(position).getTrainItem() != null) {
                text = text + "　" + records.get(position).getTrainItem().getName();
            }

            if (records.get(position).getCoach() != null) {
                text = text + "　" + records.get(position).getCoach().getName();
            }

            holder.timeText.setText(text);

            // Falls back to a string resource when the remark is empty.
            if (StringUtils.isNotEmpty(records.get(position).getRemark())) {
                holder.addressText.setText(records.get(position).getRemark()); // 绑定位置
            } else {
                holder.addressText.setText(R.string.signed_address_empty);
            }
            return convertView;
        }

        /**
         * Reports that not every item is enabled, even though isEnabled returns true for each
         * position.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }
    }

    private void loadCheckInData(int pageIndex) {
        // The query record sets only the object type, and only when an account exists; paging goes
        // in startRow with a fixed pageSize of 10, and a pageIndex of 0 or less is sent as 1.
        CheckRecord record = new CheckRecord();
        if (coachApplication.getAccount() != null) {
            record.setObjectType(CheckObjectType.Coach);
        }

        Map<String, String> paramMap = new HashMap<String, String>(2);
        paramMap.put("startRow", "" + (pageIndex > 0 ? pageIndex : 1));
        paramMap.put("pageSize", "10");

        ApiRequest.executeInBackground(getActivity(), this, 53, false, record, paramMap);
        // With no network no request is sent and no answer comes: the spinners stop as after a failure.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            myHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Holds the fragment weakly and drops messages once it is gone or its activity is missing or
     * finishing. Any other message clears isRunning and stops refresh and load-more, but only code
     * 53 changes the data.
     */
    public class FragmentHandler extends Handler {

        public WeakReference<SignedListFragment> fragmentRef;

        public FragmentHandler(SignedListFragment fragment) {
            fragmentRef = new WeakReference<SignedListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                SignedListFragment fragment = fragmentRef.get();
                if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }

                isRunning = false;
                onLoad();

                // 加载数据返回
                if (msg.what == 53) {

                    // Start row 1 marks a refresh, so the old rows are dropped before the page is
                    // added; any other start row appends.
                    if (msg.arg2 == 1) { // 重新加载数据，读取第一页数据
                        chRecord.clear();
                    }

                    chRecord.addAll((List<CheckRecord>) msg.obj);
                    dataSize = msg.arg1;

                    // Writing back under TAG restores the cache entry even after onDetach removed
                    // it.
                    chRecords.put(TAG, chRecord);// 搜索到的数据保存到Application
                    coachApplication.putIntMap(TAG, dataSize);

                    if (dataSize > chRecord.size()) {
                        listView.showFooter();
                    } else {
                        listView.hideFooter();
                    }

                    adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                // An exception during the update is logged and swallowed, leaving the list as far
                // as it got.
                ex.printStackTrace();
                Logger.error(TAG, ex);
            }
        }
    }
}
