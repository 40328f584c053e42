/*
 * Shows a paged list of student check-in records in a pull-to-refresh list, and opens a detail
 * dialog when a row is tapped. Pages of ten rows are requested in the background under request id
 * 53. Each reply reaches onCallbackFromThread, is passed as a Message to SignedStudentHandler, and
 * is merged into chRecord on the handler's thread. chRecord and the server's total count are
 * cached in CoachApplication under TAG, so a recreated fragment reuses rows it already has. The
 * load-more footer stays visible only while the total exceeds the rows held, and isRunning stops a
 * second load-more request while one is pending.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import unnamed.ApiRequest;
import unnamed.CheckRecord;
import unnamed.DateUtils;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class SignedStudentFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {
    /**
     * Also used as the key for both the record cache and the count map in CoachApplication.
     */
    private final String TAG = SignedStudentFragment.class.getSimpleName();
    private XaListView listView;
    private CheckInAdapter adapter;
    private AlertDialog alertDialog;
    private DialogHolder dialogHolder;
    /**
     * Set only by onLoadMore and cleared by every message the handler receives, whether the
     * request succeeded or failed.
     */
    private Boolean isRunning = Boolean.FALSE;

    private SignedStudentHandler myHandler;

    /**
     * Total record count reported by the server; it is compared with chRecord.size() to decide
     * whether more pages exist.
     */
    private int dataSize;
    /**
     * Application-wide map in which chRecord is kept under TAG so the rows outlive this fragment
     * instance.
     */
    private Map<String, List<CheckRecord>> chRecords;
    private CoachApplication coachApplication;
    /**
     * The same list instance is rendered by the adapter and stored in chRecords, so appending to
     * it updates both.
     */
    private List<CheckRecord> chRecord;


    public final class ListItemHolder {
        public TextView titleText = null;
        public TextView remarkText = null;
        public ImageView circleImage;
    }

    public final class DialogHolder {
        public TextView checkTimeText = null;
        public TextView objectNameText = null;
        public TextView coachNameText = null;
        public TextView progressText = null;
        public TextView trainItemText = null;
        public TextView remarkText = null;
    }

    /**
     * Holds the fragment weakly, so a pending reply message does not keep a destroyed fragment
     * reachable.
     */
    public class SignedStudentHandler extends Handler {
        public WeakReference<SignedStudentFragment> fragmentRef;

        public SignedStudentHandler(SignedStudentFragment fragment) {
            this.fragmentRef = new WeakReference<SignedStudentFragment>(fragment);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SignedStudentFragment fragment = fragmentRef.get();
            // Drops the message if the fragment was collected, is detached or its activity is
            // finishing, so views of a closed screen are never touched.
            if (fragment != null && fragment.getActivity() != null) {
                if (fragment.getActivity().isFinishing()) {
                    return;
                }
                try {
                    // These two steps run for every message, including the empty one sent on
                    // failure, so spinners stop and paging unlocks either way.
                    fragment.isRunning = Boolean.FALSE;
                    fragment.onLoad();
                    if (msg.what == 53) {
                        // arg2 carries the startRow that was requested; 1 means a first-page load,
                        // so old rows are dropped. For example, a load-more with 10 rows held
                        // requests startRow 11, and the reply is appended as rows 11 to 20.
                        if (msg.arg2 == 1) {
                            fragment.chRecord.clear();
                        }
                        fragment.chRecord.addAll((List<CheckRecord>) msg.obj);

                        fragment.dataSize = msg.arg1;

                        // Storing the list again covers the case where onCreate found no cached
                        // entry and onCreateView created a fresh list.
                        fragment.chRecords.put(fragment.TAG, fragment.chRecord);

                        fragment.coachApplication.putIntMap(fragment.TAG, fragment.dataSize);

                        // Example: a total of 25 with 20 rows held keeps the footer; once all 25
                        // are held the footer is hidden.
                        if (fragment.dataSize > fragment.chRecord.size()) {
                            fragment.listView.enableFooter();
                        } else {
                            fragment.listView.disableFooter();
                        }
                        fragment.adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
    }

    /**
     * Asks for student check-ins starting at startRow, where a value of 0 or below becomes 1. The
     * params map is handed back with the reply, which is how the handler learns which page
     * arrived.
     */
    private void loadCheckInData(int startRow) {
        CheckRecord chRe = new CheckRecord();
        chRe.setObjectType(CheckObjectType.Student);

        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("startRow", startRow <= 0 ? "1" : startRow + "");
        params.put("pageSize", "10");
        ApiRequest.executeInBackground(this.getActivity(), this, 53, false, chRe, params);
    }

    public static SignedStudentFragment newInstance() {
        return new SignedStudentFragment();
    }

    @Override
    public void onCallbackFromThread(int id, Map<String, String> params, PageResult body) {
        // Runs off the UI thread, so the page is handed to the handler instead of touching views
        // here.
        if (id == 53) {
            Message msg = myHandler.obtainMessage();
            msg.what = id;
            msg.obj = body.getItems();
            msg.arg1 = body.getTotalCount();
            // If startRow is missing or not a number this falls back to 1, which the handler
            // treats as a first page and clears the list.
            msg.arg2 = NumberUtils.parseIntOrDefault(params.get("startRow"), 1);
            myHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int id, Map<String, String> params, RequestException body) {
        // Any message other than 53 only clears isRunning and stops the spinners on the UI thread.
        myHandler.sendEmptyMessage(0);
        // Shows the server's message when there is one, otherwise a fixed fallback text.
        if (body != null && StringUtils.isNotEmpty(body.getMessage())) {
            ToastUtils.show(getActivity(), body.getMessage());
        } else {
            ToastUtils.show(getActivity(), "操作失败");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        coachApplication = (CoachApplication) getActivity().getApplication();

        // Restores the cached total and rows, so only an empty cache triggers a network load.
        dataSize = coachApplication.getIntValue(TAG);

        chRecords = coachApplication.getCourseMap();
        chRecord = chRecords.get(TAG);

        myHandler = new SignedStudentHandler(this);

        if (chRecord == null || chRecord.size() == 0) {
            loadCheckInData(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signed_student, container, false);

        // onCreate leaves chRecord null when nothing was cached; an empty list is created here so
        // the adapter always has one.
        if (chRecord == null) {
            chRecord = new ArrayList<CheckRecord>();
        }
        listView = (XaListView) view.findViewById(R.id.fragment_signed_student_listview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        // The adapter is given the shared list rather than a copy, so notifyDataSetChanged is
        // enough after the handler changes it.
        adapter = new CheckInAdapter(getActivity().getApplicationContext(), chRecord);

        // The footer state comes from the cached count, so a restored fragment offers load-more
        // only if pages remain.
        if (dataSize > chRecord.size()) {
            listView.enableFooter();
        } else {
            listView.disableFooter();
        }

        listView.setAdapter(adapter);

        initAlertDialog();

        //点击显示该条签到详情信息
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // position 0 is the list header, records start at position 1
                if (position > 0) {
                    // Joins date and time with a full-width space; when either one is null, only
                    // the other is shown next to the space.
                    if (chRecord.get(position - 1).getCheckDate() == null) {
                        dialogHolder.checkTimeText.setText("　" + chRecord.get(position - 1).getCheckTime());
                    } else if (chRecord.get(position - 1).getCheckTime() == null) {
                        dialogHolder.checkTimeText.setText(chRecord.get(position - 1).getCheckDate() + "　");
                    } else {
                        dialogHolder.checkTimeText.setText(chRecord.get(position - 1).getCheckDate() + "　" + chRecord.get(position - 1).getCheckTime());
                    }
                    if (chRecord.get(position - 1).getObjectName() != null) {
                        dialogHolder.objectNameText.setText(chRecord.get(position - 1).getObjectName());
                    }
                    if (chRecord.get(position - 1).getCoach() != null) {
                        dialogHolder.coachNameText.setText(chRecord.get(position - 1).getCoach().getName());
                    }
                    if (chRecord.get(position - 1).getProgress() != null) {
                        dialogHolder.progressText.setText(chRecord.get(position - 1).getProgress().getDesc());
                    }
                    if (chRecord.get(position - 1).getTrainItem() != null) {
                        dialogHolder.trainItemText.setText(chRecord.get(position - 1).getTrainItem().getName());
                    }
                    if (chRecord.get(position - 1).getRemark() != null) {
                        dialogHolder.remarkText.setText(chRecord.get(position - 1).getRemark());
                    }
                    alertDialog.show();
                }
            }
        });

        return view;
    }

    /**
     * Inflates the detail layout once and builds one reusable dialog; the item click listener
     * fills its views before each show. Tapping anywhere on the content dismisses it.
     */
    private void initAlertDialog() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_signed_student, null);
        dialogHolder = new DialogHolder();
        dialogHolder.checkTimeText = (TextView) layout.findViewById(R.id.listview_signed_student_text01);
        dialogHolder.objectNameText = (TextView) layout.findViewById(R.id.listview_signed_student_text02);
        dialogHolder.coachNameText = (TextView) layout.findViewById(R.id.listview_signed_student_text03);
        dialogHolder.progressText = (TextView) layout.findViewById(R.id.listview_signed_student_text04);
        dialogHolder.trainItemText = (TextView) layout.findViewById(R.id.listview_signed_student_text05);
        dialogHolder.remarkText = (TextView) layout.findViewById(R.id.listview_signed_student_text06);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("签到详情");
        builder.setView(layout);
        alertDialog = builder.create();
    }

    /**
     * Ends both the refresh and the load-more indicators and stamps the refresh time; called from
     * the handler and when no pages remain.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    public void onDestroy() {
        System.out.println("StudentSignedFragment onDestroy clear");
        // Trims the list through DeviceUtils to its last 20 rows. This is the same instance
        // stored in the application cache.
        // A trimmed list no longer starts at the first page, so it is dropped from the cache and
        // a recreated fragment loads from the first page again.
        if (DeviceUtils.limitListSize(chRecord)) {
            chRecords.remove(TAG);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Always asks for page one; the reply clears the list because its startRow is 1. isRunning
        // is not consulted here.
        loadCheckInData(1);
    }

    @Override
    public void onLoadMore() {
        // The next startRow is the count of rows held plus one, so 20 rows gives 21. When
        // everything is loaded, the spinner is stopped at once and the footer hidden.
        if (dataSize > chRecord.size()) {
            if (!isRunning) {
                isRunning = Boolean.TRUE;
                loadCheckInData(chRecord.size() + 1);
            }
        } else {
            onLoad();
            listView.disableFooter();
        }
    }

    /**
     * Renders one row per record in the shared chRecord list.
     */
    public class CheckInAdapter extends BaseAdapter {

        private Context context;
        private List<CheckRecord> records = new ArrayList<CheckRecord>();
        private ListItemHolder holder;

        public CheckInAdapter(Context context, List<CheckRecord> records) {
            this.context = context;
            this.records = records;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public boolean isEnabled(int pos) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = convertView;
            // A new row is inflated and its holder stored as the tag; a reused row has its texts
            // cleared before they are filled again.
            if (convertView == null) {
                result = LayoutInflater.from(context).inflate(R.layout.listview_signed_list, null);
                holder = new ListItemHolder();
                holder.titleText = (TextView) result.findViewById(R.id.listview_signed_list_text01);
                holder.remarkText = (TextView) result.findViewById(R.id.listview_signed_list_text02);
                holder.circleImage = (ImageView) result.findViewById(R.id.listview_signed_list_iv2);
                result.setTag(holder);
            } else {
                holder = (ListItemHolder) result.getTag();
                holder.titleText.setText(null);
                holder.remarkText.setText(null);
            }
            // Alternates the marker: odd positions get the orange circle, even positions the blue
            // one.
            if(position % 2 == 1){
                holder.circleImage.setImageResource(R.drawable.sign_list_circle_orange);
            } else {
                holder.circleImage.setImageResource(R.drawable.sign_list_circle_blue);
            }
            // The title is the check date, followed by the training item name and the object name
            // when they are present, each after a full-width space.
            String temp = records.get(position).getCheckDate();
            if (records.get(position).getTrainItem() != null) {
                temp = temp + "　" + records.get(position).getTrainItem().getName();
            }
            if (records.get(position).getObjectName() != null) {
                temp = temp + "　" + records.get(position).getObjectName();
            }
            holder.titleText.setText(temp);
            temp = records.get(position).getRemark();
            // Shows the remark when it is non-empty, otherwise the signed_address_empty string
            // resource.
            if (StringUtils.isNotEmptyAsBoolean(temp)) {
                holder.remarkText.setText(records.get(position).getRemark());
            } else {
                holder.remarkText.setText(R.string.signed_address_empty);
            }
            return result;
        }

    }
}
