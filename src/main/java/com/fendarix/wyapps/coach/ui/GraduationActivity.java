/*
 * Shows a pull-to-refresh list of students whose summary state is StudyProgress.BY and who are
 * neither expired nor frozen, fetched five rows at a time together with each student's bookmark
 * notes. Each page request (tag 17) comes back through onCallbackFromThread, which forwards it to
 * GraduationHandler. The handler merges the rows into studentList, stores the total in dataSize,
 * then requests bookmarks for every loaded student (tag 18), whose answer fills bookMark and
 * refreshes the adapter. The isOnRefresh and isOnLoad flags keep a refresh and a load-more from
 * overlapping. StudentListAdapter binds rows from studentList and bookMark, and tapping a row
 * opens StudentInfoActivity.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dravofen.android.base.BaseActivity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ExamProgress;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BookMarkEntry;
import com.bumptech.glide.RequestBuilder;
import unnamed.NumberUtils;
import unnamed.PhoneUtils;
import unnamed.ThreadCallback;
import unnamed.DeviceUtils;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.Student;
import unnamed.RequestException;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.ToastUtils;
import unnamed.StringUtils;

/**
 * Acts as its own list listener (refresh and load-more) and as the request callback for both
 * request tags, so every server answer and every pull gesture ends up in this one instance's
 * shared state.
 */
public class GraduationActivity extends BaseActivity implements XaListView.PullListener, ThreadCallback {
    /**
     * Serves both as the log tag and, with index appended, as the key for the cached values read
     * in onCreate.
     */
    private final String TAG = GraduationActivity.class.getSimpleName();
    private StudentListAdapter adapter;
    /**
     * 全局控制对象
     */
    private CoachApplication coachApplication;
    private ImageView mListBack;
    private ImageView mSearchBtn;
    /**
     * The list widget: it supplies the pull gestures, the footer and the refresh header, and it
     * offsets item positions by one (see the item click handler).
     */
    private XaListView listView;
    /**
     * 请求的数据长度
     */
    private int dataSize;
    /**
     * 辅助处理请求到的数据
     */
    private GraduationHandler myHandler;
    private LinearLayout emptyView;
    private ProgressBar loadPro;
    private ImageView loadImg;
    private TextView loadText;
    /**
     * 加载成功后的数据
     */
    private List<Student> studentList;
    /**
     * 默认请求的页码
     */
    private int index = 1;
    /**
     * True from the moment a pull-to-refresh starts until the first page arrives in the handler or
     * the page request fails; while set, both a second refresh and any load-more are ignored.
     */
    private boolean isOnRefresh = false;
    /**
     * 判断上拉加载是否在执行
     */
    private boolean isOnLoad = false;

    /**
     * Maps a student id to all of that student's bookmark contents joined with commas; it is
     * rebuilt on every tag-18 answer and read both by the adapter and by the item click, which
     * passes the joined string to the detail screen.
     */
    private Map<String, String> bookMark = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graduation);
        // The application object holds the cache that the first two reads below come from, keyed
        // by TAG plus the page number.
        coachApplication = (CoachApplication) this.getApplication();
        // Seeds dataSize from the cache so load-more has a total to compare against before the
        // first answer arrives; the handler overwrites it with the server's total count.
        dataSize = coachApplication.getIntValue(TAG + index);
        studentList = coachApplication.getNodeCache().get(TAG + index);
        myHandler = new GraduationHandler(this);
        // Replaces whatever list the cache returned with a new empty one, so the list always
        // starts empty and is filled only by the handler.
        studentList = new ArrayList<Student>();
        // The first page is requested before the views below are looked up; the answer reaches the
        // views only through myHandler, which runs after onCreate returns.
        loadStudentData(0);

        listView = (XaListView) findViewById(R.id.student_list_view);
        mListBack = (ImageView) findViewById(R.id.student_list_backbtn);
        mSearchBtn = (ImageView)findViewById(R.id.search_button);
        emptyView = (LinearLayout) findViewById(R.id.listview_emptyview);
        loadPro = (ProgressBar) findViewById(R.id.load_data_progress);
        loadImg = (ImageView) findViewById(R.id.load_data_wrong);
        loadText = (TextView) findViewById(R.id.load_wrong_text);
        // Load-more is enabled, but the footer stays hidden until the handler learns that the
        // server holds more rows than are loaded.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setCacheColorHint(0);
        listView.hideFooter();
        // While studentList is empty the empty view (progress bar, error image and text) is shown
        // instead of rows; the handler switches it to the no-data state when the total is zero.
        listView.setEmptyView(emptyView);
        // The adapter reads studentList and bookMark directly, so it must be notified after either
        // of them changes.
        adapter = new StudentListAdapter(this);
        listView.setAdapter(adapter);

        // The back image simply closes this screen; nothing is saved.
        mListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GraduationActivity.this.finish();
            }
        });

        // Opens the search screen with a flag that tells it to search among graduated students.
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GraduationActivity.this, StudentSearchActivity.class);
                intent.putExtra("isgraduation",true);
                startActivity(intent);
            }
        });

        //点击进行学员信息页
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 如果长度不正确则忽略该操作
                 */
                if (position == 0 || (position) > GraduationActivity.this.studentList.size()) return;
                // List position 0 is not a student row, so student n sits at list position n + 1:
                // tapping position 3 opens studentList.get(2). The guard above lets position equal
                // size through, which maps to the last element.
                Student studentInfo = studentList.get(position - 1);
                if (studentInfo == null) {
                    Logger.error(TAG, RequestException.run(new NullPointerException("没有找到对应的学员信息" + position)));
                    return;
                }
                // The selected student is also kept on the application object, so the detail
                // screen can read the whole object and not just the extras below.
                coachApplication.setCurrentNode(studentInfo);
                Intent intent = new Intent(GraduationActivity.this,
                        StudentInfoActivity.class);
                intent.putExtra("studentId", studentInfo.getId());
                intent.putExtra("bookMark", bookMark.get(studentInfo.getId()));
                intent.putExtra("studentName", studentInfo.getName());
                // Request code 6 is not checked in onActivityResult; only the result code decides
                // whether to reload.
                startActivityForResult(intent, 6);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 comes from a status change on StudentInfoActivity: the list reloads.
        if (resultCode == 1) {
            onRefresh();
        }
    }

    /**
     * 加载学员的信息
     */
    private void loadStudentData(int startRow) {
        // Start and end codes are equal, so the filter below asks for exactly one summary state
        // instead of a range.
        int startCode = StudyProgress.BY.getCode();
        int endCode = StudyProgress.BY.getCode();
        // The request body is a Student used as a query template: only the fields set here act as
        // filters.
        Student student = new Student();
        student.setIsExpired(StudentExpired.N);
        student.setFreeze(YesNoType.N);
        student.getSummary().setStateFrom(startCode);
        student.getSummary().setStateTo(endCode);
        // Capacity 2 matches the two paging parameters put in below.
        HashMap<String, String> params = new HashMap<>(2);
        // The argument is the number of rows already loaded, while the server takes a 1-based row
        // number. With 5 rows loaded, startRow becomes 6; 0 (a refresh or the first load) becomes
        // 1. The handler treats startRow 1 as a first page and clears the list.
        if (startRow > 0) {
            startRow++;
        } else {
            startRow = 1;
        }
        params.put("startRow", "" + startRow);
        // Page size is fixed at 5, so each load-more adds at most five students.
        params.put("pageSize", "5");
        // With no network, no request is sent; the failure is posted instead, so it is handled
        // once the views exist and clears the load flags as a failed request does.
        if (DeviceUtils.isNetworkAvailable(this))
            ApiRequest.executeInBackground(this, this, 17, false, student, params);
        else
            myHandler.post(() -> onCallbackFromThreadWithFail(17, params, null));
    }

    /**
     * Called by the list on a pull-down and by onActivityResult after the detail screen reports a
     * change; both reload from row 1.
     */
    @Override
    public void onRefresh() {
        // A second refresh while one is running is ignored. The flag is cleared by the handler
        // when the first page arrives, or when the request fails.
        if (isOnRefresh) {
            return;
        }
        isOnRefresh = true;
        loadStudentData(0);
    }

    /**
     * Does nothing while a refresh or another load-more is running, so at most one page request is
     * outstanding.
     */
    @Override
    public void onLoadMore() {
        if (isOnRefresh || isOnLoad) {
            return;
        }
        // The flag is cleared only when a tag-17 answer reaches the handler or a tag-17 request
        // fails.
        isOnLoad = true;

        // dataSize is the server's total. With 12 students in total and 10 loaded, the next page
        // starts after row 10; with 10 of 10 loaded, the footer is hidden and nothing is
        // requested.
        if (dataSize > studentList.size()) {
            loadStudentData(studentList.size());
        } else {
            listView.hideFooter();
        }
    }

    /*
     *处理网络请求数据
     */
    @Override
    public void onCallbackFromThread(int tag, Map<String, String> param, PageResult result) {
        // Results are not applied here; each is packed into a Message and sent to myHandler, which
        // was created on the main thread in onCreate, so views and lists are changed only from the
        // handler.
        Message message;
        switch (tag) {
            // A student page: arg1 carries the total count that becomes dataSize, and arg2 carries
            // the starting row, so the handler can tell a first page (1) from a later one.
            case 17:
                message = myHandler.obtainMessage();
                message.what = tag;
                message.obj = result.getItems();
                message.arg1 = result.getTotalCount();//数据总数
                // The starting row is read back from the request parameters instead of the result;
                // if it cannot be parsed it falls back to 1, which makes the handler treat the
                // answer as a first page.
                message.arg2 = NumberUtils.toInt(param.get("startRow"), 1);//开始记录的数据开始的行
                myHandler.sendMessage(message);
                break;
            // A bookmark answer carries only the entries; no count or paging data is needed.
            case 18:
                message = myHandler.obtainMessage();
                message.what = tag;
                message.obj = result.getItems();
                myHandler.sendMessage(message);
                break;
        }

    }

    /**
     * Handles failures of both tags, and also the no-network case posted by loadStudentData, where
     * exp is null.
     */
    @Override
    public void onCallbackFromThreadWithFail(int tag, Map<String, String> param, RequestException exp) {
        // The toast shows the exception's message when there is one, and a generic failure text
        // when exp is null or its message is empty.
        String msg = null;
        if (exp != null && StringUtils.isNotEmpty(exp.getMessage())) msg = exp.getMessage();
        ToastUtils.show(this, msg == null ? "操作失败" : msg);
        // Only a failed page request resets the flags, so a new refresh or load-more can start; a
        // failed bookmark request leaves them unchanged.
        if (tag == 17) {
            isOnRefresh = false;
            isOnLoad = false;
        }
        // Stops the refresh and load-more indicators so the list does not keep spinning after a
        // failure.
        onLoad();
    }

    /**
     * Applies request results on the main thread in a fixed order: a page (17) updates the
     * students and then requests bookmarks, and the bookmark answer (18) is the step that redraws
     * the list.
     */
    public class GraduationHandler extends Handler {

        /**
         * Held weakly so a pending message does not keep a closed activity alive; messages for a
         * missing or finishing activity are dropped.
         */
        public WeakReference<GraduationActivity> activityRef;

        public GraduationHandler(GraduationActivity activity) {
            activityRef = new WeakReference<GraduationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GraduationActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            // Any exception while applying a result, such as a failed cast of msg.obj, is logged
            // and the message is dropped, so the list stays as it was.
            try {
                switch (msg.what) {
                    case 18:
                        // The entries come from the tag-18 branch of onCallbackFromThread; the map
                        // is rebuilt from them in full each time.
                        List<BookMarkEntry> bookMarkEntries = (List<BookMarkEntry>) msg.obj;
                        // Clearing first drops notes for students that no longer have any, because
                        // each answer covers every loaded student.
                        if (!bookMark.isEmpty())
                            activity.bookMark.clear();
                        // Several entries for one student are joined in arrival order: entries
                        // with contents x and then y for the same id give the value "x,y". The
                        // adapter splits on the same comma.
                        for (BookMarkEntry bookmark : bookMarkEntries) {
                            if (activity.bookMark.get(bookmark.getStudentId()) != null) {
                                String str = activity.bookMark.get(bookmark.getStudentId()) + "," + bookmark.getContent();
                                activity.bookMark.put(bookmark.getStudentId(), str);
                            } else {
                                activity.bookMark.put(bookmark.getStudentId(), bookmark.getContent());
                            }
                        }

                        // The footer, and with it load-more, is offered only while the server
                        // total is larger than the number of loaded students.
                        if (activity.dataSize > activity.studentList.size()) {
                            activity.listView.showFooter();
                        } else {
                            activity.listView.hideFooter();
                        }
                        // The list is redrawn here and not in the page branch, so new rows are
                        // shown once their bookmarks are in.
                        activity.adapter.notifyDataSetChanged();
                        activity.onLoad();
                        break;
                    // Merges one page of students; a refresh or a first page replaces the list,
                    // while later pages are appended.
                    case 17:
                        // A finished refresh clears the flag and the old rows, so the new first
                        // page replaces the list instead of being added to it.
                        if (isOnRefresh) {
                            isOnRefresh = false;
                            studentList.clear();
                        }
                        // The total from the server replaces the cached value read in onCreate,
                        // and onLoadMore compares against it.
                        activity.dataSize = msg.arg1;//数据总数
                        // With no matching students the empty view switches from its spinner to
                        // the error image and the no-data text.
                        if (msg.arg1 == 0) {
                            activity.loadImg.setVisibility(View.VISIBLE);
                            activity.loadPro.setVisibility(View.GONE);
                            activity.loadText.setText("暂无数据");
                        }

                        // A page that started at row 1 always replaces the list, even when no
                        // refresh was marked, such as the first load from onCreate.
                        if (msg.arg2 == 1) {
                            activity.studentList.clear();//先清空数据避免重复
                        }
                        // The page's students are appended after any earlier pages, so list order
                        // follows row order on the server.
                        List<Student> st = (List<Student>) msg.obj;
                        activity.studentList.addAll(st);
                        // Bookmarks are requested for every loaded student, not only the new page,
                        // because the tag-18 branch clears and rebuilds the whole map.
                        List<String> ids = new ArrayList<String>();
                        for (Student s : activity.studentList) {
                            ids.add(s.getId());
                        }
                        // Starts the tag-18 request whose answer redraws the list and stops the
                        // indicators; if it fails, the failure toast and onLoad still run.
                        activity.loadBookMark(ids);
                        // Load-more may run again now that its page has been merged.
                        activity.isOnLoad = false;
                        activity.listView.stopLoadMore();
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

        }
    }

    /**
     * Sends the id list as a tag-18 request with this activity as callback, so the answer arrives
     * in onCallbackFromThread and then in the handler.
     */
    private void loadBookMark(List<String> ids) {
        BookMarkEntry bookMarkEntry = new BookMarkEntry();
        bookMarkEntry.setStudentIdList(ids);
        // Unlike the page request there is no network check and no paging parameter; the id list
        // carried by the query object is the whole request.
        ApiRequest.executeWithOptionAndParams(null, GraduationActivity.this,
                18, false, bookMarkEntry);
    }


    /**
     * 更新XListView的状态
     */
    private void onLoad() {
        // Stops both indicators, because this runs after a refresh as well as after a load-more,
        // and stamps the header with the current time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    /**
     * list的适配器
     */
    public class StudentListAdapter extends BaseAdapter {
        /**
         * Used only to get a LayoutInflater for new rows.
         */
        public Context context;

        public StudentListAdapter(Context context) {
            this.context = context;
        }

        /**
         * The row count follows studentList directly, so changes to the list appear once
         * notifyDataSetChanged is called.
         */
        @Override
        public int getCount() {
            return studentList.size();
        }

        /**
         * Returns the position, not the Student; the click handler reads studentList itself.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the holder of the row being bound; each getView call replaces it before using it.
         */
        public StudentViewHolder holder;

        /**
         * Binds one student into a row. Most fields are set only when their value is present, so a
         * recycled row is wiped first to keep the previous student's text from showing.
         */
        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            // A recycled row gets every text view emptied and set back to black, and its bookmark
            // chips removed, before the new student is bound.
            if (view != null) {
                holder = (StudentViewHolder) view.getTag();
                for (int i = 0; i < holder.textViews.length; i++) {
                    holder.textViews[i].setText(null);
                    holder.textViews[i].setTextColor(Color.BLACK);
                }
                holder.bookMarkLayout.removeAllViews();
            } else {
                // A new row is inflated and all of its child views are looked up once and stored
                // in the holder, which is attached as the row's tag for reuse.
                holder = new StudentViewHolder();
                // Inflated without a parent, so the row uses its own layout sizes rather than ones
                // fitted to the list.
                view = LayoutInflater.from(context)
                        .inflate(R.layout.listview_student_list, null);
                holder.chargeLayout = (LinearLayout) view.findViewById(R.id.student_charge);
                holder.remarksLayout = (LinearLayout) view.findViewById(R.id.student_remarks);
                holder.photoView = (ImageView) view.findViewById(R.id.listview_student_list_child_image);
                holder.textViews[0] = (TextView) view.findViewById(R.id.listview_student_list_child_text01);
                holder.textViews[1] = (TextView) view.findViewById(R.id.listview_student_list_child_text02);
                holder.textViews[2] = (TextView) view.findViewById(R.id.listview_student_list_child_text03);
                holder.textViews[3] = (TextView) view.findViewById(R.id.listview_student_list_child_text04);
                holder.textViews[4] = (TextView) view.findViewById(R.id.listview_student_list_child_text05);
                holder.textViews[5] = (TextView) view.findViewById(R.id.listview_student_list_child_text06);
                holder.textViews[6] = (TextView) view.findViewById(R.id.listview_student_list_child_text07);
                holder.textViews[7] = (TextView) view.findViewById(R.id.listview_student_list_child_text08);
                holder.textViews[8] = (TextView) view.findViewById(R.id.listview_student_list_child_text09);
                holder.textViews[9] = (TextView) view.findViewById(R.id.listview_student_list_child_text10);
                holder.textViews[10] = (TextView) view.findViewById(R.id.listview_student_list_child_text11);
                holder.textViews[11] = (TextView) view.findViewById(R.id.listview_student_list_child_text12);
                holder.textViews[12] = (TextView) view.findViewById(R.id.listview_student_list_child_text13);
                holder.textViews[13] = (TextView) view.findViewById(R.id.listview_student_list_child_text14);
                holder.textViews[14] = (TextView) view.findViewById(R.id.listview_student_list_child_text15);
                holder.textViews[15] = (TextView) view.findViewById(R.id.listview_student_list_child_text16);
                holder.textViews[16] = (TextView) view.findViewById(R.id.listview_student_list_child_text17);
                holder.textViews[17] = (TextView) view.findViewById(R.id.listview_student_list_child_text18);
                holder.textViews[18] = (TextView) view.findViewById(R.id.listview_student_list_child_text19);
                holder.textViews[19] = (TextView) view.findViewById(R.id.listview_student_list_child_text20);
                holder.textViews[20] = (TextView) view.findViewById(R.id.listview_student_list_child_text21);
                holder.textViews[21] = (TextView) view.findViewById(R.id.listview_student_list_child_text22);
                holder.callButton = (Button) view.findViewById(R.id.listview_student_list_child_callbtn);
                holder.smsButton = (Button) view.findViewById(R.id.listview_student_list_child_smsbtn);
                holder.bookMarkLayout = (LinearLayout) view.findViewById(R.id.listview_student_list_bookmark);
                holder.installIcon = (ImageView) view.findViewById(R.id.listview_student_list_child_isinstall);
                holder.imageViews[0] = (ImageView) view.findViewById(R.id.listview_student_list_child_image1);
                holder.imageViews[1] = (ImageView) view.findViewById(R.id.listview_student_list_child_image2);
                holder.imageViews[2] = (ImageView) view.findViewById(R.id.listview_student_list_child_image3);
                holder.imageViews[3] = (ImageView) view.findViewById(R.id.listview_student_list_child_image4);
                holder.imageViews[4] = (ImageView) view.findViewById(R.id.listview_student_list_child_image5);
                holder.imageViews[5] = (ImageView) view.findViewById(R.id.listview_student_list_child_image6);
                holder.imageViews[6] = (ImageView) view.findViewById(R.id.listview_student_list_child_image7);
                holder.imageViews[7] = (ImageView) view.findViewById(R.id.listview_student_list_child_period4_image);
                holder.imageViews[8] = (ImageView) view.findViewById(R.id.listview_student_list_child_image8);
                holder.imageViews[9] = (ImageView) view.findViewById(R.id.listview_student_list_child_image9);
                holder.imageViews[10] = (ImageView) view.findViewById(R.id.listview_student_list_child_image10);
                holder.imageViews[11] = (ImageView) view.findViewById(R.id.listview_student_list_child_image11);
                holder.k4TextView = (TextView) view.findViewById(R.id.k4_text);
                view.setTag(holder);
            }
            // The default photo is set before any check, so a row that returns early below still
            // does not show the previous student's photo.
            holder.photoView.setImageResource(R.drawable.default_photo);
            // Positions outside the current list, or a null entry, return the wiped row without
            // student data.
            if (studentList == null || position >= studentList.size()) return view;
            Student studentEntry = studentList.get(position);
            if (studentEntry == null) return view;
            // The bookmark string is the comma-joined value built in the handler's tag-18 branch;
            // students with no entry get no chips.
            String  str = bookMark.get(studentEntry.getId());
            if (str != null) {
                // Only the first two pieces are considered, and an empty piece is skipped: "a,,b"
                // gives one chip, "a", because the second piece is empty and "b" is the third.
                String[] strGroup = str.split(",");
                for (int i = 0; i < strGroup.length; i++) {
                    String s = strGroup[i];
                    // Each chip is a full-width, centred text view with a fixed background colour,
                    // added to the row's bookmark area that was emptied above.
                    if (i < 2 && s.length() != 0) {
                        TextView textView = new TextView(GraduationActivity.this);
                        ViewGroup.MarginLayoutParams margin = new LinearLayout.LayoutParams(
                                ViewGroup.MarginLayoutParams.FILL_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                        margin.setMargins(5, 5, 5, 0);
                        textView.setLayoutParams(margin);
                        textView.setBackgroundColor(Color.parseColor("#B4D1E6"));
                        textView.setTextColor(Color.BLACK);
                        textView.setText(s);
                        textView.setGravity(Gravity.CENTER);
                        holder.bookMarkLayout.addView(textView);
                    }

                }
            }


            // A photo path is appended to the school's base URL and loaded with Glide; the default
            // photo shows while loading and when loading fails.
            if (StringUtils.isNotEmpty(studentEntry.getPhoto())) {

                RequestBuilder builder = (RequestBuilder) ((RequestBuilder) Glide.with(GraduationActivity.this)
                        .load(AppContext.schoolUrl + studentEntry.getPhoto())
                        .placeholder(R.drawable.default_photo))
                        .error(R.drawable.default_photo);
                builder.into(holder.photoView);
            } else {
                holder.photoView.setImageResource(R.drawable.default_photo);
            }

            //电话按钮
            holder.callButton.setTag(position);
            // The row position is stored as the button's tag, and the listener reads it at click
            // time to look up the student's phone number.
            holder.callButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PhoneUtils.call(GraduationActivity.this, studentList.get((Integer) view.getTag()).getPhone());
                }
            });
            //消息按钮
            holder.smsButton.setTag(position);
            // The message button picks a dialog from the student's app-install flag and system
            // account.
            holder.smsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Both the install flag and the system account must be present; otherwise the
                    // plain text-message dialog is shown.
                    if (studentList.get((Integer) view.getTag()).getSummary().getAppIsInstall() != null
                            && studentList.get((Integer) view.getTag()).getSummary().getSysAccount() != null) {
                        // With the app installed, the dialog offers two choices: a text message to
                        // the phone, or a chat with the student's system account.
                        if (YesNoType.Y == studentList.get((Integer) view.getTag()).getSummary().getAppIsInstall()) {
                            final String phone = studentList.get((Integer) view.getTag()).getPhone();
                            final int tagPosition = (Integer) view.getTag();
                            // The phone number and position are captured now, when the button is
                            // clicked, so the dialog buttons use the student that was tapped.
                            AlertDialog.Builder customizeDialog =
                                    new AlertDialog.Builder(GraduationActivity.this);
                            customizeDialog.setMessage("该学员有安装51学车助手，您可以选择给该学员发送消息或者发短信？");
                            customizeDialog.setTitle("发送消息");
                            customizeDialog.setPositiveButton("发短信", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PhoneUtils.sendSms(GraduationActivity.this, phone);

                                }
                            });
                            // The chat screen is given the student's system account as receiver,
                            // the student's name and the company id from AppContext.
                            customizeDialog.setNegativeButton("发消息", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(GraduationActivity.this, MessageChatRoomActivity.class);
                                    intent.putExtra("receiverId", studentList.get(tagPosition).getSummary().getSysAccount());
                                    intent.putExtra("receiverName", studentList.get(tagPosition).getName());
                                    intent.putExtra("companyId", AppContext.companyId);
                                    startActivity(intent);
                                }
                            });
                            customizeDialog.create().show();
                        } else {
                            // The install flag is present but not Y, so only a text message is
                            // offered, with a cancel button.
                            final String phone = studentList.get((Integer) view.getTag()).getPhone();
                            AlertDialog.Builder customizeDialog =
                                    new AlertDialog.Builder(GraduationActivity.this);
                            customizeDialog.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");
                            customizeDialog.setTitle("是否发送短信");
                            customizeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PhoneUtils.sendSms(GraduationActivity.this, phone);
                                }
                            });
                            // A null listener means the cancel button only closes the dialog.
                            customizeDialog.setNegativeButton("取消",
                                    null);
                            customizeDialog.create().show();
                        }
                    } else {
                        // The install flag or the system account is missing; the same
                        // text-message-only dialog as above is shown.
                        final String phone = studentList.get((Integer) view.getTag()).getPhone();
                        AlertDialog.Builder customizeDialog =
                                new AlertDialog.Builder(GraduationActivity.this);
                        customizeDialog.setMessage("该学员未安装51学车助手，是否给该学员发送短信？");
                        customizeDialog.setTitle("是否发送短信");
                        customizeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PhoneUtils.sendSms(GraduationActivity.this, phone);
                            }
                        });
                        customizeDialog.setNegativeButton("取消",
                                null);
                        customizeDialog.create().show();
                    }

                }
            });
            // The row number is the 1-based position padded to two digits: position 0 shows "01",
            // position 11 shows "12".
            if (studentEntry.getName() != null) {
                int index = position + 1;
                String no;
                if (index < 10) {
                    no = "0" + index;
                } else {
                    no = "" + index;
                }
                holder.textViews[0].setText(no + " " + studentEntry.getName());
            }
            // With no install flag the icon is left as it is; otherwise it shows the installed or
            // not-installed image.
            if (studentEntry.getSummary().getAppIsInstall() != null) {
                if (YesNoType.Y == studentEntry.getSummary().getAppIsInstall()) {
                    holder.installIcon.setImageResource(R.drawable.install_yes);
                } else {
                    holder.installIcon.setImageResource(R.drawable.install_no);
                }
            }
            if (studentEntry.getEnterTime() != null) {
                holder.textViews[1].setText(studentEntry.getEnterTime());
            }
            // The licence type is written first and the local or non-local label is appended after
            // a full-width space; without a licence type the label follows the space alone.
            if (studentEntry.getApplyAllowDriveCarType() != null) {
                holder.textViews[2].setText(studentEntry.getApplyAllowDriveCarType().getName());
            }
            if (studentEntry.getLocalCity() != null) {
                if (YesNoType.Y == studentEntry.getLocalCity()) {
                    holder.textViews[2].setText(holder.textViews[2].getText().toString() + "\u3000"
                            + "本地");
                } else {
                    holder.textViews[2].setText(holder.textViews[2].getText().toString() + "\u3000"
                            + "外地");
                }
            }
            if (studentEntry.getPhone() != null) {
                holder.textViews[3].setText(studentEntry.getPhone());
            }
            // Sorts the student's state into stages that choose the exam text below: up to BB
            // gives 1, K1 gives 2, K2 gives 3, K3 gives 4 and K4 or higher gives 5. Any other
            // state or a missing state leaves 0, which is handled together with 5.
            int progress = 0;
            if (studentEntry.getSummary() != null && studentEntry.getSummary().getState() != null) {
                int state = studentEntry.getSummary().getState();
                if (state <= StudyProgress.BB.getCode()) {
                    progress = 1;
                } else if (state == StudyProgress.K1.getCode()) {
                    progress = 2;
                } else if (state == StudyProgress.K2.getCode()) {
                    progress = 3;
                } else if (state == StudyProgress.K3.getCode()) {
                    progress = 4;
                } else if (state >= StudyProgress.K4.getCode()) {
                    progress = 5;
                }
            }

            // Each period's icon colour is chosen from its status: any of the four signed or
            // awaiting-audit statuses gives red, PassAudit green, NotUpStandard gray, and any
            // other value, null included, blue.
            Drawable period1;
            Drawable period2;
            Drawable period3;
            Drawable period4;
            if (TrainPeriodStatus.UpStandardUnAudit == studentEntry.getSummary().getPeriod1IsFull()
                    || TrainPeriodStatus.StudentSign == studentEntry.getSummary().getPeriod1IsFull()
                    || TrainPeriodStatus.CoachSign == studentEntry.getSummary().getPeriod1IsFull()
                    || TrainPeriodStatus.SchoolSign == studentEntry.getSummary().getPeriod1IsFull()
                    ) {
                period1 = getResources().getDrawable(R.drawable.period1_red);
            } else {
                if (TrainPeriodStatus.PassAudit == studentEntry.getSummary().getPeriod1IsFull()) {
                    period1 = getResources().getDrawable(R.drawable.period1_green);
                } else if (TrainPeriodStatus.NotUpStandard == studentEntry.getSummary().getPeriod1IsFull()) {
                    period1 = getResources().getDrawable(R.drawable.period1_gray);
                } else {
                    period1 = getResources().getDrawable(R.drawable.period1_blue);
                }
            }
            if (TrainPeriodStatus.UpStandardUnAudit == studentEntry.getSummary().getPeriod2IsFull()
                    || TrainPeriodStatus.StudentSign == studentEntry.getSummary().getPeriod2IsFull()
                    || TrainPeriodStatus.CoachSign == studentEntry.getSummary().getPeriod2IsFull()
                    || TrainPeriodStatus.SchoolSign == studentEntry.getSummary().getPeriod2IsFull()
                    ) {
                period2 = getResources().getDrawable(R.drawable.period2_red);
            } else {
                if (TrainPeriodStatus.PassAudit == studentEntry.getSummary().getPeriod2IsFull()) {
                    period2 = getResources().getDrawable(R.drawable.period2_green);
                } else if (TrainPeriodStatus.NotUpStandard == studentEntry.getSummary().getPeriod2IsFull()) {
                    period2 = getResources().getDrawable(R.drawable.period2_gray);
                } else {
                    period2 = getResources().getDrawable(R.drawable.period2_blue);
                }
            }
            if (TrainPeriodStatus.UpStandardUnAudit == studentEntry.getSummary().getPeriod3IsFull()
                    || TrainPeriodStatus.StudentSign == studentEntry.getSummary().getPeriod3IsFull()
                    || TrainPeriodStatus.CoachSign == studentEntry.getSummary().getPeriod3IsFull()
                    || TrainPeriodStatus.SchoolSign == studentEntry.getSummary().getPeriod3IsFull()
                    ) {
                period3 = getResources().getDrawable(R.drawable.period3_red);
            } else {
                if (TrainPeriodStatus.PassAudit == studentEntry.getSummary().getPeriod3IsFull()) {
                    period3 = getResources().getDrawable(R.drawable.period3_green);
                } else if (TrainPeriodStatus.NotUpStandard == studentEntry.getSummary().getPeriod3IsFull()) {
                    period3 = getResources().getDrawable(R.drawable.period3_gray);
                } else {
                    period3 = getResources().getDrawable(R.drawable.period3_blue);
                }
            }
            if (TrainPeriodStatus.UpStandardUnAudit == studentEntry.getSummary().getPeriod4IsFull()
                    || TrainPeriodStatus.StudentSign == studentEntry.getSummary().getPeriod4IsFull()
                    || TrainPeriodStatus.CoachSign == studentEntry.getSummary().getPeriod4IsFull()
                    || TrainPeriodStatus.SchoolSign == studentEntry.getSummary().getPeriod4IsFull()
                    ) {
                // The fourth period uses the period-three image set in all four colours.
                period4 = getResources().getDrawable(R.drawable.period3_red);
            } else {
                if (TrainPeriodStatus.PassAudit == studentEntry.getSummary().getPeriod4IsFull()) {
                    period4 = getResources().getDrawable(R.drawable.period3_green);
                } else if (TrainPeriodStatus.NotUpStandard == studentEntry.getSummary().getPeriod4IsFull()) {
                    period4 = getResources().getDrawable(R.drawable.period3_gray);
                } else {
                    period4 = getResources().getDrawable(R.drawable.period3_blue);
                }
            }
            // Index 4 receives the period-1 icon here, but the exam-pass check below sets its
            // final image.
            holder.imageViews[4].setImageDrawable(period1);
            holder.imageViews[5].setImageDrawable(period2);
            holder.imageViews[6].setImageDrawable(period3);
            holder.imageViews[7].setImageDrawable(period4);
            // The period-2, period-3 and period-4 icons are hidden in every row.
            holder.imageViews[5].setVisibility(View.GONE);
            holder.imageViews[6].setVisibility(View.GONE);
            holder.imageViews[7].setVisibility(View.GONE);
            // The subject-4 pass time is shown as given, including when it is empty or null.
            holder.k4TextView.setText(studentEntry.getSummary().getSubject4ExamPassTime());

            // Index 4 ends up green when a subject-4 pass time exists and gray otherwise.
            if (StringUtils.isNotEmpty(studentEntry.getSummary().getSubject4ExamPassTime())) {
                holder.k4TextView.setText(studentEntry.getSummary().getSubject4ExamPassTime());
                holder.imageViews[4].setImageResource(R.drawable.k4_green);
            } else {
                holder.imageViews[4].setImageResource(R.drawable.k4_gray);
            }

            // The four icons at indexes 8 to 11 all take the colour of the period the student is
            // training in; for any other training progress they are not set here.
            if (studentEntry.getSummary().getTrainProgress() == TrainProgress.Period1) {
                holder.imageViews[8].setImageDrawable(period1);
                holder.imageViews[9].setImageDrawable(period1);
                holder.imageViews[10].setImageDrawable(period1);
                holder.imageViews[11].setImageDrawable(period1);
            } else if (studentEntry.getSummary().getTrainProgress() == TrainProgress.Period2) {
                holder.imageViews[8].setImageDrawable(period2);
                holder.imageViews[9].setImageDrawable(period2);
                holder.imageViews[10].setImageDrawable(period2);
                holder.imageViews[11].setImageDrawable(period2);
            } else if (studentEntry.getSummary().getTrainProgress() == TrainProgress.Period3) {
                holder.imageViews[8].setImageDrawable(period3);
                holder.imageViews[9].setImageDrawable(period3);
                holder.imageViews[10].setImageDrawable(period3);
                holder.imageViews[11].setImageDrawable(period3);
            }

            // Exam school, coach and source are the row's labelled fields; a missing coach shows a
            // no-coach text instead of staying empty.
            if (studentEntry.getExamSchool() != null) {
                holder.textViews[4].setText(studentEntry.getExamSchool().getName());
            }
            if (studentEntry.getSummary().getCoach() != null) {
                holder.textViews[5].setText(studentEntry.getSummary().getCoach().getName());
            } else {
                holder.textViews[5].setText("未分配教练");
            }
            if (studentEntry.getComeFrom() != null) {
                holder.textViews[6].setText(studentEntry.getComeFrom().getName());
            }
            // Both the gray and the coloured version of each milestone icon are loaded for every
            // bound row; only one of each pair is used.
            Drawable classArrangeGrey = getResources().getDrawable(R.drawable.jg_time_gray);
            Drawable subject1ExamGrey = getResources().getDrawable(R.drawable.k1_time_gray);
            Drawable subject2ExamGrey = getResources().getDrawable(R.drawable.k2_time_gray);
            Drawable subject3ExamGrey = getResources().getDrawable(R.drawable.k3_time_gray);
            Drawable subject4ExamGrey = getResources().getDrawable(R.drawable.k4_gray);
            Drawable classArrange = getResources().getDrawable(R.drawable.jg_time);
            Drawable subject1Exam = getResources().getDrawable(R.drawable.k1_time);
            Drawable subject2Exam = getResources().getDrawable(R.drawable.k2_time);
            Drawable subject3Exam = getResources().getDrawable(R.drawable.k3_time);
            Drawable subject4Exam = getResources().getDrawable(R.drawable.k4_green);
            // Each of the four milestones, class arrangement and subjects 1 to 3, shows its date
            // with the coloured icon when the date is present, and the gray icon with no date
            // otherwise.
            if (StringUtils.isNotEmpty(studentEntry.getSummary().getClassArrangeTime())) {
                holder.textViews[9].setText(studentEntry.getSummary().getClassArrangeTime());
                holder.imageViews[0].setImageDrawable(classArrange);
            } else {
                holder.imageViews[0].setImageDrawable(classArrangeGrey);
            }
            if (StringUtils.isNotEmpty(studentEntry.getSummary().getSubject1ExamPassTime())) {
                holder.textViews[10].setText(studentEntry.getSummary().getSubject1ExamPassTime());
                holder.imageViews[1].setImageDrawable(subject1Exam);
            } else {
                holder.imageViews[1].setImageDrawable(subject1ExamGrey);
            }
            if (StringUtils.isNotEmpty(studentEntry.getSummary().getSubject2ExamPassTime())) {
                holder.textViews[11].setText(studentEntry.getSummary().getSubject2ExamPassTime());
                holder.imageViews[2].setImageDrawable(subject2Exam);
            } else {
                holder.imageViews[2].setImageDrawable(subject2ExamGrey);
            }
            if (StringUtils.isNotEmpty(studentEntry.getSummary().getSubject3ExamPassTime())) {
                holder.textViews[12].setText(studentEntry.getSummary().getSubject3ExamPassTime());
                holder.imageViews[3].setImageDrawable(subject3Exam);
            } else {
                holder.imageViews[3].setImageDrawable(subject3ExamGrey);
            }
            // Stage 1 shows the exam-state description without a day count, and the subject-1
            // pre-exam result when it is known; a code of 1 means passed.
            if (progress == 1) {
                if (studentEntry.getSummary().getExamState() != null) {
                    if (studentEntry.getSummary().getExamState() == ExamProgress.K1BK.getCode()) {
                        holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc());
                    } else {
                        holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc());
                    }
                }
                if (studentEntry.getSummary().getSubject1PreExamPass() != null) {
                    if (studentEntry.getSummary().getSubject1PreExamPass().getCode() == 1) {
                        holder.textViews[8].setText("K1预考通过");
                    } else {
                        holder.textViews[8].setText("K1预考未通过");
                    }
                }

            } else if (progress == 2) {
                // Stages 2 to 4 add a day count to the exam-state description when interval days
                // are known and the state is not the stage's excluded code (400 for stage 2, 80
                // for stages 3 and 4).
                if (studentEntry.getSummary().getExamState() != null) {
                    if (studentEntry.getSummary().getExamIntervalDays() != null) {
                        if (studentEntry.getSummary().getExamState() == 400) {
                            holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc());
                        } else {
                            // The interval picks the suffix: 3 gives "(3" plus the day unit, 0
                            // gives the today label and a negative value gives the arranged label,
                            // each in parentheses after the description.
                            int time = studentEntry.getSummary().getExamIntervalDays();
                            String timeStr;
                            if (time > 0) {
                                timeStr = time + "天";
                            } else if (time == 0) {
                                timeStr = "今日";
                            } else {
                                timeStr = "已安排";
                            }
                            holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc() + "(" + timeStr + ")");
                        }
                    } else {
                        holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc());
                    }
                }
                if (studentEntry.getSummary().getSubject1PreExamPass() != null) {
                    if (studentEntry.getSummary().getSubject1PreExamPass().getCode() == 1) {
                        holder.textViews[8].setText("K1预考通过");
                    } else {
                        holder.textViews[8].setText("K1预考未通过");
                    }
                }

            } else if (progress == 3) {
                // Same as stage 2, but the excluded state code is 80 and the pre-exam line reports
                // subject 2.
                if (studentEntry.getSummary().getExamState() != null) {
                    if (studentEntry.getSummary().getExamIntervalDays() != null) {
                        if (studentEntry.getSummary().getExamState() == 80) {
                            holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc());
                        } else {
                            int time = studentEntry.getSummary().getExamIntervalDays();
                            String timeStr;
                            if (time > 0) {
                                timeStr = time + "天";
                            } else if (time == 0) {
                                timeStr = "今日";
                            } else {
                                timeStr = "已安排";
                            }
                            holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc() + "(" + timeStr + ")");
                        }
                    } else {
                        holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc());
                    }
                }
                if (studentEntry.getSummary().getSubject2PreExamPass() != null) {
                    if (studentEntry.getSummary().getSubject2PreExamPass().getCode() == 1) {
                        holder.textViews[8].setText("K2预考通过");
                    } else {
                        holder.textViews[8].setText("K2预考未通过");
                    }
                }

            } else if (progress == 4) {
                // Stage 4 has the same exam-state text as stage 3 and no pre-exam line.
                if (studentEntry.getSummary().getExamState() != null) {
                    if (studentEntry.getSummary().getExamIntervalDays() != null) {
                        if (studentEntry.getSummary().getExamState() == 80) {
                            holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc());
                        } else {
                            int time = studentEntry.getSummary().getExamIntervalDays();
                            String timeStr;
                            if (time > 0) {
                                timeStr = time + "天";
                            } else if (time == 0) {
                                timeStr = "今日";
                            } else {
                                timeStr = "已安排";
                            }
                            holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc() + "(" + timeStr + ")");
                        }
                    } else {
                        holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc());
                    }
                }
            } else {
                // Stages 5 and 0 show only the exam-state description, never a day count, and
                // report the subject-4 pre-exam result.
                if (studentEntry.getSummary().getExamState() != null) {
                    if (studentEntry.getSummary().getExamIntervalDays() != null) {
                        if (studentEntry.getSummary().getExamState() == 80) {
                            holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc());
                        } else {
                            studentEntry.getSummary().getExamIntervalDays().intValue();
                            holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc());
                        }
                    } else {
                        holder.textViews[7].setText(ExamProgress.getProgress(studentEntry.getSummary().getExamState()).getDesc());
                    }
                }
                if (studentEntry.getSummary().getSubject4PreExamPass() != null) {
                    if (studentEntry.getSummary().getSubject4PreExamPass().getCode() == 1) {
                        holder.textViews[8].setText("K4预考通过");
                    } else {
                        holder.textViews[8].setText("K4预考未通过");
                    }
                }
            }
            // The four training totals are shown as hours and minutes with a label, each only when
            // its value is present.
            if (studentEntry.getSummary().getPeriodTheoryHour() != null) {
                // Adding 0.0 turns the value into a double, and the cast to int drops any fraction
                // before the split.
                int hour = (int) (studentEntry.getSummary().getPeriodTheoryHour() + 0.0);
                int hours = hour / 60;
                int minute = hour % 60;
                // The value is counted in minutes: 135 gives 2 hours and 15 minutes, shown as
                // 2:15.
                String m = hours + ":" + StringUtils.formatNumber(Integer.valueOf(minute), 2, 0, false);
                holder.textViews[14].setText("理论：" + m);
            }
            if (studentEntry.getSummary().getPeriodActionHour() != null) {
                int hour = (int) (studentEntry.getSummary().getPeriodActionHour() + 0.0);
                int hours = hour / 60;
                int minute = hour % 60;
                String m = hours + ":" + StringUtils.formatNumber(Integer.valueOf(minute), 2, 0, false);
                holder.textViews[15].setText("实操：" + m);
            }
            if (studentEntry.getSummary().getPeriodAnalogHour() != null) {
                int hour = (int) (studentEntry.getSummary().getPeriodAnalogHour() + 0.0);
                int hours = hour / 60;
                int minute = hour % 60;
                String m = hours + ":" + StringUtils.formatNumber(Integer.valueOf(minute), 2, 0, false);
                holder.textViews[16].setText("模拟：" + m);
            }
            if (studentEntry.getSummary().getPeriodAssessHour() != null) {
                int hour = (int) (studentEntry.getSummary().getPeriodAssessHour() + 0.0);
                int hours = hour / 60;
                int minute = hour % 60;
                String m = hours + ":" + StringUtils.formatNumber(Integer.valueOf(minute), 2, 0, false);
                holder.textViews[17].setText("考核：" + m);
            }
            // The receivable amount is shown with its label, and text at index 18 keeps the charge
            // area visible.
            if (StringUtils.isNotEmpty(studentEntry.getSummary().getReceivableMoney() + "")) {
                holder.textViews[18].setText("应收：" + (studentEntry.getSummary().getReceivableMoney()));
            }
            // The received amount is printed in red when the student is flagged as owing fees or
            // owes more than zero, and in black otherwise.
            if (StringUtils.isNotEmpty(studentEntry.getSummary().getOweFeeMoney() + "")) {
                if (YesNoType.Y == studentEntry.getSummary().getIsOweFee()) {
                    holder.textViews[19].setTextColor(Color.RED);
                } else {
                    if (studentEntry.getSummary().getOweFeeMoney() > 0.0f) {
                        holder.textViews[19].setTextColor(Color.RED);
                    } else {
                        holder.textViews[19].setTextColor(Color.BLACK);
                    }
                }
                // Received is receivable minus owed: receivable 3000 and owed 500 print 2500.
                holder.textViews[19].setText("实收：" + (studentEntry.getSummary().getReceivableMoney() - studentEntry.getSummary().getOweFeeMoney()));
            }
            if (studentEntry.getRemark() != null) {
                holder.textViews[20].setTextColor(Color.GRAY);
                holder.textViews[20].setText("备注：" + studentEntry.getRemark());
            }
            // The charge area is hidden only when both the receivable and the received text are
            // empty; after the wipe on recycle, empty means this student did not set them.
            if (StringUtils.isEmpty(holder.textViews[18].getText().toString()) && StringUtils.isEmpty(holder.textViews[19].getText().toString())) {
                holder.chargeLayout.setVisibility(View.GONE);
            } else {
                holder.chargeLayout.setVisibility(View.VISIBLE);
            }
            // The remarks area depends on index 20 and index 21; nothing in this method writes
            // index 21, so only the remark decides.
            if (StringUtils.isEmpty(holder.textViews[20].getText().toString()) && StringUtils.isEmpty(holder.textViews[21].getText().toString())) {
                holder.remarksLayout.setVisibility(View.GONE);
            } else {
                holder.remarksLayout.setVisibility(View.VISIBLE);
            }
            // Hides every text view from index 21 to the end of the array, which is index 21 alone
            // with 22 views.
            for (int i = 21; i < holder.textViews.length; i++) {
                holder.textViews[i].setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * 列表项控件的持有者
     */
    public final class StudentViewHolder {
        /**
         * The charge and remarks areas are shown or hidden as a whole, depending on whether their
         * texts are empty.
         */
        public LinearLayout chargeLayout;
        public LinearLayout remarksLayout;
        public ImageView photoView = null;
        public Button callButton = null;
        public Button smsButton = null;
        public LinearLayout bookMarkLayout = null;
        public ImageView installIcon = null;
        /**
         * Filled with views 01 to 22 of the row layout in order: 0 number and name, 1 enter time,
         * 2 licence type and locality, 3 phone, 4 exam school, 5 coach, 6 source, 7 exam state, 8
         * pre-exam result, 9 to 12 milestone dates, 14 to 17 training totals, 18 and 19 charges,
         * 20 remark.
         */
        public TextView[] textViews = new TextView[22];
        /**
         * Indexes 0 to 3 are the milestone icons, 4 the subject-4 icon, 5 to 7 the hidden period
         * icons (7 being the period-4 view), and 8 to 11 the current-period icons.
         */
        public ImageView[] imageViews = new ImageView[12];
        public TextView k4TextView = null;
    }
}
