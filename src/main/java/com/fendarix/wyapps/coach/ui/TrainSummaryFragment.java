/*
 * Shows a paged, pull-to-refresh list of students' training hour totals for one training period,
 * chosen by the index argument. Pages are fetched in the background with request ID 55. The
 * callback forwards each result through a Handler that holds a weak reference to the fragment, and
 * the handler replaces or appends rows, updates the total and toggles load-more. The row list and
 * the total are also stored in the application's cache under TAG plus index, so a new fragment for
 * the same period reuses them instead of reloading. The adapter draws each row's hours, mileage
 * and period status, and offers call and message actions.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.ImageOptions;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.StudentTrainRecord;
import unnamed.ThreadCallback;
import unnamed.TimeFormatUtils;
import unnamed.ToastUtils;

/**
 * Acts as both the list's pull listener and the callback for background requests, so gestures and
 * request results meet in the same instance state.
 */
public class TrainSummaryFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {
    private static final String TAG = TrainSummaryFragment.class.getSimpleName();
    private XaListView listView01;
    private TextView mTotalTv;
    private ProgressBar mProgressbar;

    private Activity activity;
    private TrainSummaryAdapter adapter;

    /**
     * Guards against overlapping requests: refresh and load-more set it before requesting, and
     * both the success handler and the failure callback clear it.
     */
    private Boolean isRunning = false;
    /**
     * Total row count reported by the server, not the number loaded; comparing it with
     * sumList.size() decides whether more pages remain.
     */
    private int dataSize;
    /**
     * Loaded rows in display order; after onCreate this can be the same list object held in the
     * application cache, so changes here show through that cache too.
     */
    private List<StudentTrainRecord> sumList = new ArrayList<StudentTrainRecord>();
    /**
     * Map shared with the application cache, keyed by TAG plus index so each period tab keeps its
     * own list.
     */
    private Map<String, List<StudentTrainRecord>> sTrainProgressSum = new HashMap<String, List<StudentTrainRecord>>();
    private CoachApplication coachApplication;
    /**
     * Period number from the arguments; it selects the progress filter and forms part of both
     * cache keys.
     */
    private int index;
    /**
     * Created in onCreate; every successful result passes through it before touching the views.
     */
    private FragmentHandler myHandler;

    /**
     * Stores the period index in the arguments so it survives recreation; onCreate reads it back.
     */
    public static TrainSummaryFragment newInstance(int index) {
        TrainSummaryFragment fragment = new TrainSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Applies results on the thread where it was created, which is onCreate and so the main
     * thread. The weak reference lets the fragment be collected while a request is still pending.
     */
    public static class FragmentHandler extends Handler {
        public WeakReference<TrainSummaryFragment> fragmentRef;

        public FragmentHandler(TrainSummaryFragment fragment) {
            fragmentRef = new WeakReference<TrainSummaryFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TrainSummaryFragment fragment = fragmentRef.get();
            // Results that arrive after the fragment is gone or its activity is finishing are
            // dropped.
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            try {
                // Cleared first so a later gesture can start a new request even if updating the
                // views below throws.
                fragment.isRunning = false;
                if (msg.what == 55) {
                    fragment.dataSize = msg.arg1;
                    fragment.coachApplication.putIntMap(TrainSummaryFragment.TAG + fragment.index, fragment.dataSize);
                    // arg2 holds the request's startRow, and 1 means a refresh or the first load,
                    // so the old rows are replaced rather than appended; a load-more after 20 rows
                    // sends startRow 21 and keeps the existing rows.
                    if (msg.arg2 == 1) {
                        fragment.sumList.clear();
                    }
                    fragment.sumList.addAll((List<StudentTrainRecord>) msg.obj);
                    // The list is put back and the map handed to the application cache so the next
                    // fragment instance for this period starts from these rows.
                    fragment.sTrainProgressSum.put(TrainSummaryFragment.TAG + fragment.index, fragment.sumList);
                    fragment.coachApplication.setDataCache(fragment.sTrainProgressSum);
                    // Load-more stays available only while the server total exceeds what is held:
                    // total 45 with 40 loaded keeps it on, and 45 of 45 turns it off.
                    if (fragment.dataSize > fragment.sumList.size()) {
                        fragment.listView01.enableLoadMore();
                    } else {
                        fragment.listView01.disableLoadMore();
                    }

                    fragment.adapter.notifyDataSetChanged();
                    fragment.mProgressbar.setVisibility(View.GONE);
                    fragment.mTotalTv.setText("总数：" + fragment.dataSize);
                    // Ends the refresh or load-more animation that started this request.
                    fragment.onLoad();
                }
            } catch (Exception e) {
                // Errors are only logged; isRunning is already cleared, so the list can still
                // request again.
                Logger.error(TAG, e);
            }

        }

    }

    /**
     * 加载更多的时候调用
     */
    @Override
    public void onLoadMore() {
        // Fetches only when the server reported more rows than are held; otherwise it just stops
        // the indicator.
        if (dataSize > sumList.size()) {
            if (!isRunning) {
                isRunning = true;
                // Rows are requested with a 1-based start, so the next page begins right after the
                // last loaded row: 20 loaded gives startRow 21.
                loadTrainProgressData(sumList.size() + 1);
            } else {
                // A request is already running; load-more is switched off here and the response
                // handler turns it back on if rows remain.
                listView01.disableLoadMore();
            }

        } else {
            onLoad();
        }
    }

    /**
     * 下拉刷新的时候调用
     */
    @Override
    public void onRefresh() {
        // A refresh while a request is running is ignored; the running request's handler stops the
        // indicator.
        if (!isRunning) {
            isRunning = true;
            loadTrainProgressData(1);
        }
    }

    // 适配器
    public class TrainSummaryAdapter extends BaseAdapter {
        public Context context;

        public TrainSummaryAdapter(Context context) {
            this.context = context;
        }

        /**
         * Reads sumList directly, so anything that changes the list must call notifyDataSetChanged
         * afterwards, as the handler does.
         */
        public int getCount() {
            return sumList.size();
        }

        public Object getItem(int position) {
            // Returns the position itself rather than a record; getView reads records from sumList
            // by position.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder of the row most recently bound; getView reassigns it on every call before using
         * it.
         */
        public ViewHolder currentHolder;

        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows inflate the layout and cache their views in a holder. Recycled rows reuse
            // the holder and reset text and images, so nothing from the previous student shows
            // where the new record has no value.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_train_total, null, true);
                currentHolder = new ViewHolder();
                currentHolder.numberText = (TextView) convertView.findViewById(R.id.number);
                currentHolder.nameText = (TextView) convertView.findViewById(R.id.listview_student_list_name);
                currentHolder.timeText = (TextView) convertView.findViewById(R.id.listview_student_list_time);
                currentHolder.theoryText = (TextView) convertView.findViewById(R.id.listview_student_list_theory);
                currentHolder.classroomText = (TextView) convertView.findViewById(R.id.listview_student_list_classroom);
                currentHolder.operationText = (TextView) convertView.findViewById(R.id.listview_student_list_operation);
                currentHolder.simulationText = (TextView) convertView.findViewById(R.id.listview_student_list_simulation);
                currentHolder.assessmentText = (TextView) convertView.findViewById(R.id.listview_student_list_assessment);
                currentHolder.mileageText = (TextView) convertView.findViewById(R.id.listview_student_list_mileage);
                currentHolder.totalText = (TextView) convertView.findViewById(R.id.listview_student_list_total);
                currentHolder.signatureText = (TextView) convertView.findViewById(R.id.listview_student_list_signature);
                currentHolder.childImage = (ImageView) convertView.findViewById(R.id.listview_student_list_child_image);
                currentHolder.installImage = (ImageView) convertView.findViewById(R.id.listview_student_list_child_isinstall);
                currentHolder.callButton = (Button) convertView.findViewById(R.id.listview_student_list_child_callbtn);
                currentHolder.smsButton = (Button) convertView.findViewById(R.id.listview_student_list_child_smsbtn);
                convertView.setTag(currentHolder);
            } else {
                currentHolder = (ViewHolder) convertView.getTag();
                currentHolder.nameText.setText(null);
                currentHolder.timeText.setText(null);
                currentHolder.theoryText.setText(null);
                currentHolder.classroomText.setText(null);
                currentHolder.operationText.setText(null);
                currentHolder.simulationText.setText(null);
                currentHolder.assessmentText.setText(null);
                currentHolder.mileageText.setText(null);
                currentHolder.totalText.setText(null);
                currentHolder.signatureText.setText(null);
                currentHolder.childImage.setImageResource(R.drawable.default_photo);
                currentHolder.installImage.setImageResource(R.drawable.install_no);
            }
            // Alternates row backgrounds: odd positions light gray, even positions white.
            if (position % 2 == 1) {
                convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // Number, name, enter time, photo and install icon are filled only when the record has
            // a student.
            if (sumList.get(position).getStudent() != null) {
                currentHolder.numberText.setText(String.valueOf(position + 1));
                currentHolder.nameText.setText(sumList.get(position).getStudent().getName());

                currentHolder.timeText.setText(sumList.get(position).getStudent().getEnterTime());
                // The photo path is appended to the school's base URL; the default photo shows
                // while loading and on error.
                Glide.with(context)
                        .load(AppContext.schoolUrl + sumList.get(position).getStudent().getPhoto())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .error(R.drawable.default_photo)
                        .placeholder(R.drawable.default_photo)
                        .into(currentHolder.childImage);
                // The install icon changes only when the flag is set; a null flag keeps whatever
                // image the row already has.
                if (sumList.get(position).getStudent().getSummary().getAppIsInstall() != null)
                    if (YesNoType.Y == sumList.get(position).getStudent().getSummary().getAppIsInstall()) {
                        currentHolder.installImage.setImageResource(R.drawable.install_yes);
                    } else {
                        currentHolder.installImage.setImageResource(R.drawable.install_no);
                    }
            }
            // Each hour field is formatted only when present, leaving the reset empty text
            // otherwise.
            if (sumList.get(position).getTheoryHour() != null) {
                currentHolder.theoryText.setText("理论: " + TimeFormatUtils.format(sumList.get(position).getTheoryHour()));
            }
            if (sumList.get(position).getActionHour() != null) {
                currentHolder.operationText.setText("实操: " + TimeFormatUtils.format(sumList.get(position).getActionHour()));
            }
            if (sumList.get(position).getAnalogHour() != null) {
                currentHolder.simulationText.setText("模拟: " + TimeFormatUtils.format(sumList.get(position).getAnalogHour()));
            }
            if (sumList.get(position).getAssessHour() != null) {
                currentHolder.assessmentText.setText("考核: " + TimeFormatUtils.format(sumList.get(position).getAssessHour()));
            }
            if (sumList.get(position).getTotalHour() != null) {
                currentHolder.totalText.setText("总计: " + TimeFormatUtils.format(sumList.get(position).getTotalHour()));
            }
            if (sumList.get(position).getTotalMileage() != null) {
                // Mileage is divided by 1000 and shown in kilometres with one decimal, so 15000
                // becomes 15.0; a null mileage shows 0.0.
                float km = (float) (sumList.get(position).getTotalMileage() / 1000.0);
                DecimalFormat df = new DecimalFormat("0.0");
                currentHolder.mileageText.setText("总里程: " + df.format(km) + "公里");
            } else {
                currentHolder.mileageText.setText("总里程: " + String.valueOf(0.0) + "公里");
            }
            // The period status is shown only for records that have a total hour value.
            if (sumList.get(position).getTotalHour() != null) {
                TrainPeriodStatus trainPeriodStatus = null;
                try {
                    // The record's progress picks which of the student's four period flags to
                    // show. A null progress, student or summary throws here and is logged, leaving
                    // the status null.
                    switch (sumList.get(position).getProgress()) {
                        case Period1:
                            trainPeriodStatus = sumList.get(position).getStudent().getSummary().getPeriod1IsFull();
                            break;
                        case Period2:
                            trainPeriodStatus = sumList.get(position).getStudent().getSummary().getPeriod2IsFull();
                            break;
                        case Period3:
                            trainPeriodStatus = sumList.get(position).getStudent().getSummary().getPeriod3IsFull();
                            break;
                        case Period4:
                            trainPeriodStatus = sumList.get(position).getStudent().getSummary().getPeriod4IsFull();
                            break;
                    }
                } catch (Exception e1) {
                    Logger.error(TAG, e1);
                }
                // Maps status to text color: the three signing states share orange, and any status
                // not listed keeps gray.
                int color = Color.GRAY;
                // A null status keeps the gray fallback and leaves the signing text empty.
                if (trainPeriodStatus != null) switch (trainPeriodStatus) {
                    case NotUpStandard:
                        color = Color.parseColor("#898888");
                        break;
                    case UpStandardUnAudit:
                        color = Color.RED;
                        break;
                    case StudentSign:
                        color = Color.parseColor("#FF8C00");
                        break;
                    case CoachSign:
                        color = Color.parseColor("#FF8C00");
                        break;
                    case SchoolSign:
                        color = Color.parseColor("#FF8C00");
                        break;
                    case Upload:
                        color = Color.BLUE;
                        break;
                    case PassAudit:
                        color = Color.parseColor("#12CF70");
                        break;
                }
                currentHolder.signatureText.setTextColor(color);
                currentHolder.signatureText.setText(trainPeriodStatus != null ? trainPeriodStatus.getDesc() : null);
            }
            // Unlike the other hours, a missing classroom value shows an explicit zero instead of
            // staying empty.
            if (sumList.get(position).getClassRoomHour() != null) {
                currentHolder.classroomText.setText("课堂: " + TimeFormatUtils.format(sumList.get(position).getClassRoomHour()));
            } else {
                currentHolder.classroomText.setText("课堂: " + "0:00");
            }

            // The position goes into the button's tag and is read back at click time, so the
            // listener finds the record the button is bound to.
            currentHolder.callButton.setTag(position);
            currentHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.call(getActivity(),
                            sumList.get((Integer) v.getTag()).getStudent().getPhone());
                }
            });
            currentHolder.smsButton.setTag(position);
            currentHolder.smsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chat option is offered only when the install flag and a system account are
                    // both present. With the flag Y, both SMS and chat are offered; otherwise only
                    // an SMS confirmation appears.
                    if (sumList.get((Integer) v.getTag()).getStudent().getSummary().getAppIsInstall() != null
                            && sumList.get((Integer) v.getTag()).getStudent().getSummary().getSysAccount() != null) {
                        if (YesNoType.Y == sumList.get((Integer) v.getTag()).getStudent().getSummary().getAppIsInstall()) {
                            final String phone = sumList.get((Integer) v.getTag()).getStudent().getPhone();
                            // Copied into a final local so the dialog's callback can still use it
                            // after onClick returns.
                            final int position = (Integer) v.getTag();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("该学员有安装51学车助手，您可以选择给该学员发送消息或者发短信？");
                            builder.setTitle("发送消息");
                            builder.setPositiveButton("发短信", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    PhoneUtils.sendSms(getActivity(), phone);
                                }
                            });
                            builder.setNegativeButton("发消息", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The chat screen receives the student's system account as
                                    // receiverId, plus the student name and the app's company id.
                                    Intent intent = new Intent(getActivity(), MessageChatRoomActivity.class);
                                    intent.putExtra("receiverId", sumList.get(position).getStudent().getSummary().getSysAccount());
                                    intent.putExtra("receiverName", sumList.get(position).getStudent().getName());
                                    intent.putExtra("companyId", AppContext.companyId);

                                    startActivity(intent);

                                }
                            });
                            builder.create().show();

                        } else {
                            // The flag is present but not Y: only SMS is offered, and Cancel does
                            // nothing.
                            final String phone = sumList.get((Integer) v.getTag()).getStudent().getPhone();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");
                            builder.setTitle("是否发送短信");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    PhoneUtils.sendSms(getActivity(), phone);
                                }
                            });
                            builder.setNegativeButton("取消", null);
                            builder.create().show();
                        }
                    } else {
                        // A missing flag or account is handled the same way as the app not being
                        // installed.
                        final String phone = sumList.get((Integer) v.getTag()).getStudent().getPhone();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");
                        builder.setTitle("是否发送短信");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                PhoneUtils.sendSms(getActivity(), phone);

                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.create().show();
                    }
                }
            });
            return convertView;
        }


    }

    /**
     * Holds a row's views so recycled rows skip the findViewById lookups; it is stored as the
     * row's tag.
     */
    public final class ViewHolder {
        public TextView numberText;
        public TextView nameText;// 姓名
        public TextView timeText;// 时间
        public TextView theoryText;// 理论
        public TextView classroomText;// 课堂
        public TextView operationText;// 实操
        public TextView simulationText;// 模拟
        public TextView assessmentText;// 考核
        public TextView mileageText;// 总里程
        public TextView totalText;// 总计
        public TextView signatureText;// 签字
        public ImageView childImage;
        public ImageView installImage;
        public Button callButton;
        public Button smsButton;

    }

    /**
     * Builds a query record for this tab's period and a page request, then runs it in the
     * background; the result returns through onCallbackFromThread or onCallbackFromThreadWithFail.
     */
    private void loadTrainProgressData(int startRow) {
        StudentTrainRecord trainEntity = new StudentTrainRecord();

        // An index outside 1 to 4 leaves the progress filter unset.
        switch (index) {
            case 1:
                trainEntity.setProgress(TrainProgress.Period1);
                break;
            case 2:
                trainEntity.setProgress(TrainProgress.Period2);
                break;
            case 3:
                trainEntity.setProgress(TrainProgress.Period3);
                break;
            case 4:
                trainEntity.setProgress(TrainProgress.Period4);
                break;
        }

        Student student = new Student();
        student.setSummary(new StudentRecord());
        // Limits students to the study state range from ZLSL to K4, sent as their codes.
        student.getSummary().setStateFrom(StudyProgress.ZLSL.getCode());
        student.getSummary().setStateTo(StudyProgress.K4.getCode());
        trainEntity.setStudent(student);

        Map<String, String> orderPara = new HashMap<String, String>(16);

        // startRow is 1-based and pageSize is fixed at 20; the callback reads startRow back to
        // tell a refresh from a load-more.
        orderPara.put("startRow", startRow + "");
        orderPara.put("pageSize", "20");

        // Request ID 55 must match the ID checked in onCallbackFromThread and in the handler.
        ApiRequest.executeInBackground(getActivity(), this, 55, false, trainEntity, orderPara);
    }

    @Override
    public void onCallbackFromThread(int requestID, Map<String, String> orderPara, PageResult result) {
        if (requestID == 55) {
            // Passes items, total count and start row to the handler so the views are updated on
            // its thread. A startRow that can't be parsed defaults to 1, which makes the handler
            // replace the list.
            Message msg = myHandler.obtainMessage();
            msg.what = requestID;
            msg.obj = result.getItems();
            msg.arg1 = result.getTotalCount();
            msg.arg2 = NumberUtils.toInt(orderPara.get("startRow"), 1);
            myHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int arg0, Map<String, String> arg1, RequestException e) {
        // Uses the exception's message when it has one, otherwise a generic failure text.
        String errorMsg = "";
        if (e != null && StringUtils.isNotEmpty(e.getMessage())) {
            errorMsg = e.getMessage();
        } else {
            errorMsg = "操作失败";
        }
        ToastUtils.show(getActivity(), errorMsg);
        mProgressbar.setVisibility(View.GONE);
        // Reset so the user can retry with a pull or load-more.
        isRunning = false;
        onLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The index must be present in the arguments, as newInstance sets it.
        index = getArguments().getInt("index");
        activity = getActivity();
        coachApplication = (CoachApplication) activity.getApplication();
        // Takes the application's cached map and this period's list from it. A cached list is
        // reused without a request; only when none exists is an empty list created and the first
        // page fetched.
        sTrainProgressSum = coachApplication.getDataCache();
        sumList = sTrainProgressSum.get(TAG + index);
        // Created before the first request so the callback always has a handler to post to.
        myHandler = new FragmentHandler(this);
        if (sumList == null) {
            sumList = new ArrayList<StudentTrainRecord>();
            loadTrainProgressData(1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_train_reserve_summary, container, false);
        listView01 = (XaListView) layout.findViewById(R.id.fragment_train_reserve_summary_listview01);
        mTotalTv = (TextView) layout.findViewById(R.id.tv_totle_counts);
        mProgressbar = (ProgressBar) layout.findViewById(R.id.progressbar);

        // The total cached by the handler for this period, compared with the cached list to set
        // the first load-more state.
        dataSize = coachApplication.getIntValue(TAG + index);
        mTotalTv.setVisibility(View.GONE);
        listView01.setPullLoadEnable(true);
        listView01.setXListViewListener(this);
        listView01.setCacheColorHint(Color.TRANSPARENT);
        adapter = new TrainSummaryAdapter(activity);
        if (dataSize > sumList.size()) {

            listView01.enableLoadMore();
        } else {
            listView01.disableLoadMore();
        }
        // The spinner shows only while no rows are held; the handler hides it when data arrives.
        if (sumList.size() == 0) {
            mProgressbar.setVisibility(View.VISIBLE);
        } else {
            mProgressbar.setVisibility(View.GONE);
        }
        listView01.setAdapter(adapter);
        listView01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions here are offset by one from sumList: position 0 is not a data row, and
                // position p opens the record at p-1. The intent starts even when the record has
                // no student, just without the extras.
                if (position != 0 && position <= sumList.size()) {
                    Intent intent = new Intent(activity,
                            TrainPhotoSummaryActivity.class);
                    if (sumList.get(position - 1).getStudent() != null) {
                        Student student = sumList.get(position - 1)
                                .getStudent();
                        intent.putExtra("studentName", student.getName());
                        intent.putExtra("studentId", student.getId());
                        if (sumList.get(position - 1).getProgress() != null) {
                            intent.putExtra("progress",
                                    sumList.get(position - 1).getProgress()
                                            .getDesc());
                        }
                    }
                    startActivity(intent);
                }
            }

        });
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops both the refresh and load-more indicators and records the current time as the last
     * refresh.
     */
    private void onLoad() {
        listView01.stopRefresh();
        listView01.stopLoadMore();
        listView01.setRefreshTime(DateUtils.currentTime());
    }

}
