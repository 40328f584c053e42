/*
 * Shows a paged, searchable list of students for one exam audit, lets the user tick several of
 * them, and submits the ticked students as audit items. Filters arrive as intent extras, first
 * from the launching intent and later from the search screen's result; setData stores them, resets
 * paging and calls loadStudentData, whose reply to request code 66131 comes back through
 * onCallbackFromThread, which appends rows and shows or hides the load-more footer. The selection
 * lives in trainReserveStudents, keyed by student id; each toggle posts STUDENT_IMAGE to
 * StudentPhotoHandler, which redraws the thumbnail strip newest first, and the checkbox and row
 * handlers also enable or disable the confirm button. Confirming sends request code 103 with
 * action insert, and a reply starting with OK flags the application and closes the screen. The
 * isRunning flag, cleared in onLoad, keeps pull-to-refresh and load-more from starting a second
 * query while one is in flight.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.TrainProgress;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import unnamed.AuditInfo;
import unnamed.AuditStudentItem;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import com.bumptech.glide.RequestBuilder;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 考试审核未上报学员列表
 *
 */
public class ExamUnReportListActivity extends BaseActivity implements
        XaListView.PullListener, ThreadCallback, View.OnClickListener, AdapterView.OnItemClickListener {

    private final String TAG = ExamUnReportListActivity.class.getSimpleName();

    private ImageView mEmptyImg;

    private LayoutInflater inflater;
    // 用于获取从外部页面传入的数据
    private Intent mIntent;
    /**
     * Message code that StudentPhotoHandler matches to rebuild the thumbnail strip from the
     * current selection.
     */
    private final int STUDENT_IMAGE = 100;
    private Handler mHandler = new StudentPhotoHandler();
    /**
     * Horizontal strip that holds one thumbnail per selected student, filled only by
     * StudentPhotoHandler.
     */
    private LinearLayout images = null;
    /**
     * Confirm button; it is made clickable only while at least one student is selected, and is
     * disabled again while the insert request is pending.
     */
    private Button sure = null;
    private ImageView back = null;
    /**
     * Total row count reported by the last query reply; comparing it with students.size() decides
     * whether more pages remain.
     */
    private int dataSize = 0;
    /**
     * One-based index of the first row to request next; after each reply it becomes
     * students.size() + 1, so with 10 rows loaded the next page starts at 11.
     */
    private int startRow = 1;
    // 存放学员信息
    private List<Student> students = new ArrayList<Student>();
    // 存放选择的学员
    private LinkedHashMap<String, Student> trainReserveStudents = new LinkedHashMap<String, Student>();
    /**
     * Adapter over the students list; its getView also wires the per-row selection handlers.
     */
    private StudentListAdapter myAdapter;
    private ProgressBar progressBar;
    private ImageView mSearch;
    // 判断是否正在刷新
    private boolean isRefresh = false;
    /**
     * Search filters taken from intent extras by setData and copied into the query object by
     * loadStudentData.
     */
    private String studentName;
    private String studentPhone;
    private String enterTime;
    private String enterTime2;
    private String trainProgress;
    /**
     * Returns a new map with the entries in reverse insertion order, leaving the source untouched.
     * For a selection made in the order A, B, C the result iterates C, B, A, so the most recently
     * selected student comes first.
     */
    private LinkedHashMap<String, Student> reverseOrder(LinkedHashMap<String, Student> source){
        LinkedHashMap<String, Student> result = new LinkedHashMap<String, Student>();
        List<Map.Entry<String,Student>> entryList = new ArrayList<Map.Entry<String,Student>>(source.entrySet());
        ListIterator<Map.Entry<String,Student>> iterator = entryList.listIterator(source.size());
        while(iterator.hasPrevious()){
            Map.Entry<String,Student> entry = iterator.previous();
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
    /**
     * Takes the search filters from the intent extras, then restarts paging from row 1 with an
     * empty list before querying. It uses progressBar, studentsList and myAdapter, so it may only
     * run after initView has created them.
     */
    private void setData(Intent mIntent) {
        studentName = mIntent.getExtras().getString("name");
        studentPhone = mIntent.getExtras().getString("phone");
        enterTime = mIntent.getExtras().getString("time_begin");
        enterTime2 = mIntent.getExtras().getString("time_ending");
        trainProgress = mIntent.getExtras().getString("train_progress");
        subject1PreExamPass = mIntent.getExtras().getString("subject1PreExamPass");
        subject2PreExamPass = mIntent.getExtras().getString("subject2PreExamPass");
        subject3PreExamPass = mIntent.getExtras().getString("subject3PreExamPass");
        subject4PreExamPass = mIntent.getExtras().getString("subject4PreExamPass");
        // Clearing the list here, rather than through isRefresh, means the reply to this query is
        // appended to an empty list.
        startRow = 1;
        students.clear();
        progressBar.setVisibility(View.VISIBLE);
        studentsList.hideFooter();
        myAdapter.notifyDataSetChanged();
        loadStudentData(startRow);
    }

    /**
     * Pre-exam filter values as descriptions; loadStudentData turns each non-blank one into a
     * YesNoType with getTypeByDesc.
     */
    private String subject1PreExamPass;
    private String subject2PreExamPass;
    private String subject3PreExamPass;
    private String subject4PreExamPass;
    /**
     * Audit id sent with each query, and the audit object attached to each item submitted on
     * confirm; both come from the launching intent.
     */
    private String examAuditId;
    private AuditInfo examaudit;

    /**
     * Reads the audit from mIntent, so onCreate must assign mIntent first. It then binds the
     * views, registers this activity as the list's pull listener and all click listener, installs
     * the adapter, and finally calls setData, which issues the first query.
     */
    public void initView(){
        examAuditId = mIntent.getStringExtra("examAuditId");
        examaudit = (AuditInfo) mIntent.getSerializableExtra("examAudit");
        inflater = LayoutInflater.from(this);
        studentsList = (XaListView) findViewById(R.id.studentsList);
        mEmptyImg = (ImageView) findViewById(R.id.empty_image);
        studentsList.setPullLoadEnable(true);
        studentsList.setXListViewListener(this);
        studentsList.setCacheColorHint(0);
        studentsList.hideFooter();
        coachApplication = CoachApplication.getInstance();

        images = (LinearLayout) findViewById(R.id.train_reserve_images);

        sure = (Button) findViewById(R.id.sure);
        // The button starts disabled because nothing is selected yet.
        sure.setClickable(false);
        sure.setBackgroundResource(R.drawable.btn_login_search_normal);
        sure.setOnClickListener(this);
        mSearch = (ImageView) findViewById(R.id.search_button);
        mSearch.setOnClickListener(this);
        // 设置能否接受焦点
        images.setFocusable(true);
        back = (ImageView) findViewById(R.id.back_btn);
        back.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        myAdapter = new StudentListAdapter();
        studentsList.setAdapter(myAdapter);
        // setData runs last because it touches the progress bar, list footer and adapter set up
        // above.
        setData(getIntent());
        // Footer shows only when the known total exceeds the rows held; the query callback repeats
        // this check once a reply arrives.
        if (dataSize > students.size()) {
            studentsList.showFooter();
        } else {
            studentsList.hideFooter();
        }
    }


    /***
     * 加载学员信息
     * @param startRow
     */
    public void loadStudentData(int startRow) {
        // Builds a query object from the current filters and requests one page of 10 rows starting
        // at startRow. The parameter shadows the field, so the clamp below changes only this
        // request, not the stored startRow.
        mEmptyImg.setVisibility(View.GONE);
        // The full-screen spinner is shown only for a first page; later pages rely on the list's
        // own load-more footer.
        if(1 == startRow){
            progressBar.setVisibility(View.VISIBLE);
        }
        // The filter is expressed as a Student whose StudentRecord summary carries the pre-exam
        // flags and training progress.
        Student studentParam = new Student();
        StudentRecord summary = new StudentRecord();
        studentParam.setSummary(summary);
        // Name and phone are copied whenever they are not null, even if empty; the time and
        // summary filters below need non-blank text.
        if (studentName != null) {
            studentParam.setName(studentName);
        }
        if (studentPhone != null) {
            studentParam.setPhone(studentPhone);
        }
        if (StringUtils.isNotBlank(enterTime)) {
            studentParam.setEnterTime(enterTime);
        }
        
        if (StringUtils.isNotBlank(enterTime2)) {
            studentParam.setEnterTime2(enterTime2);
        }
        // Each subject flag arrives as a description string and is converted to a YesNoType before
        // being set on the summary.
        if (StringUtils.isNotBlank(subject1PreExamPass)) {
        	studentParam.getSummary().setSubject1PreExamPass(YesNoType.getTypeByDesc(subject1PreExamPass));
        }
        if (StringUtils.isNotBlank(subject2PreExamPass)) {
        	studentParam.getSummary().setSubject2PreExamPass(YesNoType.getTypeByDesc(subject2PreExamPass));
        }
        if (StringUtils.isNotBlank(subject3PreExamPass)) {
        	studentParam.getSummary().setSubject3PreExamPass(YesNoType.getTypeByDesc(subject3PreExamPass));
        }
        if (StringUtils.isNotBlank(subject4PreExamPass)) {
        	studentParam.getSummary().setSubject4PreExamPass(YesNoType.getTypeByDesc(subject4PreExamPass));
        }
        // Training progress is converted from its text form with TrainProgress.getTrainProgress.
        if (StringUtils.isNotBlank(trainProgress)) {
        	studentParam.getSummary().setTrainProgress(TrainProgress.getTrainProgress(trainProgress));
        }
        Map<String, String> map = new HashMap<String, String>(16);
        // A zero or negative start is clamped to 1, so paging is always one-based.
        if (startRow <= 0) {
            startRow = 1;
        }
        map.put("startRow", startRow + "");
        map.put("pageSize", "10");
        map.put("action", "query");
        // Ties the query to the exam audit read in initView; the remaining keys fix the query's
        // action and business type.
        map.put("ExamAuditId", examAuditId);
        map.put("businessType", "examAudit");
        map.put("examArrage", "examAudit");
        // Request code 66131 is what onCallbackFromThread and onCallbackFromThreadWithFail match
        // to handle this query's reply.
        ApiRequest.executeInBackground(this, this, 66131, false, studentParam, map);
    }

    /**
     * 获取从搜索页面返回的查询条件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the search launch in onClick; result code 1 carries new filters, and
        // setData reloads the list from row 1 with them.
        if (requestCode == 0 && resultCode == 1) {
            setData(data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Set when a refresh or load-more query starts and cleared by onLoad, so a second pull during
     * a query is ignored.
     */
    private boolean isRunning = false;

    @Override
    public void onRefresh() {
        // Resets paging to the first row; isRefresh makes the reply replace the list instead of
        // appending to it.
        if (!isRunning) {
            isRunning = true;
            startRow = 1;
            loadStudentData(startRow);    // 加载学员信息
            // isRefresh is set after the request is issued; the reply is read only in the
            // callback, which clears the list before adding the new rows.
            isRefresh = true;
        }
    }

    @Override
    public void onLoadMore() {
        // More rows exist only while the server total exceeds what is held; with a total of 25 and
        // 20 loaded, the next request starts at row 21.
        if (dataSize > students.size()) {
            if (!isRunning) {
                this.isRunning = true;
                startRow = students.size() + 1;
                loadStudentData(startRow);    // 加载学员信息
            }

        } else {
            // With nothing left to load, the pull indicator is stopped and the footer hidden
            // instead of querying.
            onLoad();
            studentsList.hideFooter();
        }
    }

    /**
     * Set when the insert succeeds and handed to CoachApplication through setExamStudentsAdded
     * before the screen closes.
     */
    private boolean isAdd = false;

    /**
     * 点击获取学员监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is shifted down by one, so list position 1 maps to students[0]. The selection
        // is toggled by student id, and the thumbnail strip is redrawn through the handler.
        Student student = students.get(position - 1);
        if (trainReserveStudents.containsKey(student.getId())) {
            trainReserveStudents.remove(student.getId());
        } else {
            trainReserveStudents.put(student.getId(), student);
        }
        myAdapter.notifyDataSetChanged();
        Message msg = mHandler.obtainMessage();
        msg.what = STUDENT_IMAGE;
        mHandler.sendMessage(msg);
    }

    private CoachApplication coachApplication;

    /**
     * Binds each student to a row showing name, phone, pre-exam status, training status, photo and
     * a selection checkbox.
     */
    public class StudentListAdapter extends BaseAdapter {
        /**
         * Holder of the row most recently bound by getView; showStatus writes into it, so
         * showStatus must be called only from inside getView after this field is set.
         */
        public StudentViewHolder holder;
        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its views cached in a holder stored as the view's tag.
            if (convertView == null) {
                holder = new StudentViewHolder();
                convertView = inflater.inflate(R.layout.listview_exam_resever_student_list, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.exam_reserve_student_list_textview1);
                holder.phoneText = (TextView) convertView.findViewById(R.id.exam_reserve_student_list_textview3);
                holder.statusText = (TextView) convertView.findViewById(R.id.exam_reserve_student_list_textview4);
                holder.progressText = (TextView) convertView.findViewById(R.id.exam_reserve_student_list_textview6);
                holder.photoView = (ImageView) convertView.findViewById(R.id.exam_reserve_student_list_image);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.isSelected);
                holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.student_info);
                convertView.setTag(holder);
            } else {
                // A recycled row is cleared first so text and photo from the previous student do
                // not linger when the new student lacks a value.
                holder = (StudentViewHolder) convertView.getTag();
                holder.nameText.setText("");
                holder.phoneText.setText("");
                holder.statusText.setText("");
                holder.progressText.setText("");
                holder.photoView.setImageResource(R.drawable.default_photo);
            }
            // The lambdas below capture this student, so the name and phone click handlers act on
            // the row's own data.
            final Student student = students.get(position);
            if (student.getName() != null) {
                holder.nameText.setText(student.getName());
                holder.nameText.setTextColor(ContextCompat.getColor(ExamUnReportListActivity.this, R.color.blue));
                // Tapping the name stores the student as the application's current node before
                // opening StudentInfoActivity, which receives only the name as an extra.
                holder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        coachApplication.setCurrentNode(student);
                        Intent intent = new Intent(ExamUnReportListActivity.this, StudentInfoActivity.class);
                        intent.putExtra("studentName", student.getName());
                        startActivity(intent);
                    }
                });
            } else {
                holder.nameText.setClickable(false);
            }
            // Tapping the phone number hands it to PhoneUtils.call.
            if (student.getPhone() != null) {
                holder.phoneText.setText(student.getPhone());
                holder.phoneText.setTextColor(ContextCompat.getColor(ExamUnReportListActivity.this, R.color.blue));
                holder.phoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneUtils.call(ExamUnReportListActivity.this, student.getPhone());
                    }
                });
            } else {
                holder.phoneText.setClickable(false);
            }
            // The nested checks report the first subject whose pre-exam flag is not Y, and report
            // subject four passed only when all four are Y; for example subject one Y and subject
            // two N shows the subject two not-passed text, whatever subjects three and four hold.
            if (student.getSummary() != null) {
                //更新预考状态
                if (student.getSummary().getSubject1PreExamPass() == YesNoType.Y) {
                    holder.statusText.setText("科一预考已通过");
                    if (student.getSummary().getSubject2PreExamPass() == YesNoType.Y) {
                        holder.statusText.setText("科二预考已通过");
                        if (student.getSummary().getSubject3PreExamPass() == YesNoType.Y) {
                            holder.statusText.setText("科三预考已通过");
                            if (student.getSummary().getSubject4PreExamPass() == YesNoType.Y) {
                                holder.statusText.setText("科四预考已通过");
                            } else {
                                holder.statusText.setText("科四预考未通过");
                            }
                        } else {
                            holder.statusText.setText("科三预考未通过");
                        }
                    } else {
                        holder.statusText.setText("科二预考未通过");
                    }
                } else {
                    holder.statusText.setText("科一预考未通过");
                }
                //根据培训进度展示不同状态
                if (student.getSummary().getTrainProgress() == TrainProgress.Period1) {
                    // For periods 1 to 3, the matching period's full-hours flag description is
                    // passed to showStatus; if that flag is null the cleared progress text stays
                    // empty. Any other progress shows a fixed not-trained text.
                    if (student.getSummary().getPeriod1IsFull() != null) showStatus(student.getSummary().getPeriod1IsFull().getDesc(), "", TrainProgress.Period1.getDesc());
                } else if (student.getSummary().getTrainProgress() == TrainProgress.Period2) {
                    if (student.getSummary().getPeriod2IsFull() != null) showStatus(student.getSummary().getPeriod2IsFull().getDesc(), "", TrainProgress.Period2.getDesc());
                } else if (student.getSummary().getTrainProgress() == TrainProgress.Period3) {
                    if (student.getSummary().getPeriod3IsFull() != null) showStatus(student.getSummary().getPeriod3IsFull().getDesc(), "", TrainProgress.Period3.getDesc());
                } else {
                    holder.progressText.setText("未培训未达标");
                }
            }
            // The photo URL is the school base URL plus the student's relative photo path; Glide
            // falls back to the default photo if loading fails.
            if (StringUtils.isNotEmpty(student.getPhoto())) {
                //图片的路径
                String imageUrl = AppContext.schoolUrl + student.getPhoto();
                //将图片加载入图片视图
                ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(ExamUnReportListActivity.this).load(imageUrl).error(R.drawable.default_photo)).centerCrop()).into(holder.photoView);
            } else {
                holder.photoView.setImageResource(R.drawable.default_photo);
            }
            // Keeping the checkbox unfocusable leaves the row itself able to receive clicks.
            holder.checkBox.setFocusable(false);
            // The checked state is taken from the selection map each time, so recycled rows show
            // the right state for their student.
            holder.checkBox.setChecked(trainReserveStudents.containsKey(students.get(position).getId()));
            // Toggles this row's student in the selection and sets the confirm button: clickable
            // as soon as one student is added, disabled when the last one is removed.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trainReserveStudents.containsKey(students.get(position).getId())) {
                        trainReserveStudents.remove(students.get(position).getId());
                        if (trainReserveStudents.isEmpty()) {
                            sure.setClickable(false);
                            sure.setBackgroundResource(R.drawable.btn_login_search_normal);
                        }
                    } else {
                        // The entry is keyed by id, so selecting the same student twice keeps one
                        // entry.
                        trainReserveStudents.put(students.get(position).getId(), students.get(position));
                        sure.setClickable(true);
                        sure.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
                    }
                    // Asks the handler to redraw the thumbnail strip to match the new selection.
                    Message msg = mHandler.obtainMessage();
                    msg.what = STUDENT_IMAGE;
                    mHandler.sendMessage(msg);
                }
            });
            // Captured so the row click handler can set the checkbox of this same row.
            final CheckBox checkBox = holder.checkBox;
            // Row clicks do the same toggle as the checkbox, but also set the checkbox explicitly
            // and refresh the adapter, since the click did not land on the checkbox.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trainReserveStudents.containsKey(students.get(position).getId())) {
                        trainReserveStudents.remove(students.get(position).getId());
                        checkBox.setChecked(false);
                        if (trainReserveStudents.isEmpty()) {
                            sure.setClickable(false);
                            sure.setBackgroundResource(R.drawable.btn_login_search_normal);
                        }
                    } else {
                        trainReserveStudents.put(students.get(position).getId(), students.get(position));
                        checkBox.setChecked(true);
                        sure.setClickable(true);
                        sure.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
                    }
                    myAdapter.notifyDataSetChanged();
                    Message msg = mHandler.obtainMessage();
                    msg.what = STUDENT_IMAGE;
                    mHandler.sendMessage(msg);
                }
            });
            return convertView;
        }

        /**
         * Substrings matched against a period flag's description to choose the suffix and colour
         * in showStatus.
         */
        private String yiQZ = "已签章";
        private String yiDB = "已达标";
        private String yiSB = "已上报";
        private String signed = "已签字";
        private String weiDB = "未达标";
        /**
         * 显示教练打标状态
         * @param str 状态描述
         * @param text 文本
         * @param progress 培训进度描述
         */
        private void showStatus(String str, String text, String progress) {
            // Appends a parenthesised status to the period description and colours characters 3 to
            // 8. The checks run in order, so a description containing several of these words gets
            // the first match.
            if (str.contains(yiQZ)) {
                text = progress + "(已签章)";
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#12CF70"));
                // Indices 3 to 8 cover exactly the five-character suffix when the period
                // description is three characters long; a longer description shifts which
                // characters get coloured.
                builder.setSpan(greenSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.progressText.setText(builder);
            } else if (str.contains(yiDB)) {
                text = progress + "(已达标)";
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.RED);
                builder.setSpan(greenSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.progressText.setText(builder);
            } else if (str.contains(yiSB)) {
                text = progress + "(已上报)";
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.BLUE);
                builder.setSpan(greenSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.progressText.setText(builder);
            } else if (str.contains(signed)) {
                text = progress + "(已签字)";
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#FF8C00"));
                builder.setSpan(greenSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.progressText.setText(builder);
            } else {
                // For any description matching none of the known words, characters 2 to 4 are used
                // as the suffix; for a description "ABCDE" the text becomes the period plus
                // "(CDE)".
                if (str.contains(weiDB)) {
                    text = progress + "(未达标)";
                }else {
                    text = progress + "(" + str.substring(2, 5) + ")";
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#898888"));
                builder.setSpan(greenSpan, 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.progressText.setText(builder);
            }
        }

    }
    /**
     * Runs on the handler's thread and rebuilds the thumbnail strip from trainReserveStudents each
     * time it receives STUDENT_IMAGE.
     */
    public class StudentPhotoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STUDENT_IMAGE:
                    // All old thumbnails are removed first, so an empty selection leaves the strip
                    // empty.
                    images.removeAllViews();
                    if (!trainReserveStudents.isEmpty()) {
                        // Reversed so the most recently selected student is drawn leftmost; this
                        // local shadows the activity's students list.
                        LinkedHashMap<String, Student> students = reverseOrder(trainReserveStudents);
                        for (Student studentPhoto : students.values()) {
                            try {
                                // Each thumbnail is a new ImageView loaded by Glide as a bitmap,
                                // using the default photo when the student has no photo path.
                                ImageView img = new ImageView(ExamUnReportListActivity.this);
                                if (StringUtils.isNotEmpty(studentPhoto.getPhoto())) {
                                    //图片的路径
                                    String imageUrl = AppContext.schoolUrl + studentPhoto.getPhoto();
                                    //将图片加载入图片视图
                                    ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(ExamUnReportListActivity.this).asBitmap().load(imageUrl).error(R.drawable.default_photo)).dontAnimate()).into(img);
                                } else {
                                    ((RequestBuilder) com.bumptech.glide.Glide.with(ExamUnReportListActivity.this).asBitmap().load(R.drawable.default_photo).dontAnimate()).into(img);
                                }
                                img.setScaleType(ImageView.ScaleType.FIT_XY);
                                // 设置宽度为屏幕的11%，高度为屏幕的11%
                                WindowManager wm = getWindowManager();
                                // Size comes from the screen: on 1080x1920 pixels a thumbnail is
                                // 118 wide and 211 high (11 percent each, truncated).
                                DisplayMetrics dm = new DisplayMetrics();
                                wm.getDefaultDisplay().getMetrics(dm);
                                int screenWidth = dm.widthPixels;
                                int screenHeight = dm.heightPixels;
                                int width = (int) (screenWidth * 0.11);
                                int height = (int) (screenHeight * 0.11);
                                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(width, height);
                                // Left margin is 0.6 percent of screen height, 11 pixels on a 1920
                                // pixel tall screen.
                                int margin = (int) (0.006 * screenHeight);
                                params.setMargins(margin, 0, 0, 0);
                                img.setLayoutParams(params);
                                // The student is stored as the view's tag so the thumbnail can be
                                // mapped back to its student.
                                img.setTag(studentPhoto);
                                images.addView(img);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private XaListView studentsList;

    /**
     * Caches a row's child views so getView looks them up only when the row is first inflated.
     */
    public class StudentViewHolder {
        public TextView nameText = null;

        public TextView phoneText = null;

        public TextView statusText = null;

        public TextView progressText = null;

        public CheckBox checkBox = null;

        public ImageView photoView = null;

        public LinearLayout infoLayout = null;

    }

    /**
     * Handles successful replies on the callback path from ApiRequest: 103 is the confirm insert,
     * 66131 the student query.
     */
    @Override
    public void onCallbackFromThread(int reqCode, Map<String, String> params, PageResult result) {
        switch (reqCode) {
            case 103:
                if ("insert".equals(params.get("action"))) {
                    // The insert reply is read as a string in the first item; a reply starting
                    // with OK counts as success, and any other reply is shown to the user as a
                    // message.
                    String rs = (String) result.getItems().get(0);
                    if (rs.length() >= 2 && "OK".equals(rs.substring(0, 2))) {
                        Toast.makeText(this, "添加成功！", Toast.LENGTH_LONG).show();
                        isAdd = true;
                        progressBar.setVisibility(View.GONE);
                        // The added flag is stored in the application before finish so another
                        // screen can read it.
                        CoachApplication.getInstance().setExamStudentsAdded(isAdd);
                        finish();
                    } else {
                        MessageUtils.show(this, rs);
                    }
                    // The confirm button is re-enabled after any insert reply, including a failure
                    // message.
                    sure.setClickable(true);
                    sure.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
                }
                break;
            // 接受数据信息
            case 66131:
                // A refresh reply replaces the list; a load-more reply is appended to it.
                if (isRefresh) {
                    students.clear();
                    isRefresh = false;
                }
                // A total of zero shows the empty image; rows are still appended below, and none
                // are expected.
                if (result.getTotalCount() == 0) {
                    mEmptyImg.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                students.addAll(result.getItems());
                // The server's total drives the footer: with 25 total and 20 held the footer
                // stays, with 25 held it is hidden.
                dataSize = result.getTotalCount();
                if (dataSize > students.size()) {
                    studentsList.showFooter();
                } else {
                    studentsList.hideFooter();
                }
                myAdapter.notifyDataSetChanged();
                onLoad();
                // The next page starts right after the last row held.
                startRow = students.size() + 1;
                break;
            default:
                break;
        }
        // students is assigned once and never reassigned, so this runs after every reply and hides
        // the spinner.
        if (students != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 停止刷新和加载
     */
    public void onLoad() {
        // Ends the pull-to-refresh and load-more animations and clears isRunning so the next pull
        // can query again.
        studentsList.stopRefresh();
        studentsList.stopLoadMore();
        isRunning = false;
        studentsList.setRefreshTime(DateUtils.currentTime());
    }

    @Override
    public void onCallbackFromThreadWithFail(int reqCode, Map<String, String> params, RequestException e) {
        // Shows the exception's message when it has one, otherwise a generic operation-failed
        // text.
        if (e != null && StringUtils.isNotEmpty(e.getMessage())) {
            ToastUtils.show(this, e.getMessage());
        } else {
            ToastUtils.show(this, "操作失败");
        }
        // A failed query resets the refresh flag and stops the pull indicators so the user can
        // retry.
        if (reqCode == 66131) {
            isRefresh = false;
            onLoad();
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.search_button:
                // Request code 0 is what onActivityResult checks to apply the returned search
                // filters.
                intent = new Intent(this, ExamUnReportSearchActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.sure://确认添加学员
                // Confirm with nothing selected disables the button again and asks the user to add
                // students.
                if (trainReserveStudents.isEmpty()) {
                    sure.setClickable(false);
                    sure.setBackgroundResource(R.drawable.btn_login_search_normal);
                    MessageUtils.show(this, "请添加学员");
                } else {

                	// Each selected student becomes an AuditStudentItem holding the audit and a
                	// new Student that carries only the id.
                	List<AuditStudentItem> list = new ArrayList<AuditStudentItem>();
                	if(trainReserveStudents != null && !trainReserveStudents.isEmpty()){
                		Iterator<Student> iter = trainReserveStudents.values().iterator();
                		AuditStudentItem item;Student student;
                		while(iter.hasNext()){
                			item = new AuditStudentItem();
                			student = new Student();
                			student.setId(iter.next().getId());
                			item.setAudit(examaudit);
                			item.setStudent(student);
                			list.add(item);
                		}
                	}
                    // The button stays disabled until the 103 reply re-enables it, which blocks
                    // duplicate submissions while the request is pending.
                    progressBar.setVisibility(View.VISIBLE);
                    sure.setClickable(false);
                    sure.setBackgroundResource(R.drawable.btn_login_search_normal);
                    Map<String, String> params = new HashMap<String, String>(16);
                    params.put("action", "insert");
                    ApiRequest.executeInBackground(this, this, 103, false, list, params);
                }
                break;
            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_audit_student_list);

        // mIntent must be set before initView, which reads the audit id and audit object from it.
        mIntent = this.getIntent();
        initView();
    }
}
