/*
 * Gathers the filters of an advanced exam-record search and returns them to the calling activity.
 * onCreate finds every view and shows either one coach row or separate subject-two and
 * subject-three coach rows, as a config flag says. It then wires each field to a selector screen,
 * each with its own request code, or to a date picker. onActivityResult routes each returned
 * select text by that code. The four date fields share one year, month and day through
 * createDatePickerDialog and its listeners. searchExamYes checks both date ranges, then returns
 * every field's text with result code 2.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.exam.domain.ExamResult;
import com.dravofen.tm.exam.domain.ExamType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.SelectorActivity;
import com.fendarix.wyapps.coach.utils.SelectorCoachActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.ConfigCache;
import unnamed.DateUtils;
import unnamed.ToastUtils;

/**
 * 考试详情搜索页面
 */
public class ExamDetailSearchActivity extends Activity {

    private final String  TAG = ExamDetailSearchActivity.class.getSimpleName();

    /**
     * Read once in onCreate from ConfigCache, false when the key is unset; true shows the separate
     * subject-two and subject-three coach rows instead of the single coach row.
     */
    private boolean		    subjectCoachSeparate;

    private EditText nameEdit, phoneEdit, numberEdit;
    private TextView stateView, subjectView, coachView, typeView, resultView, schoolView, groundView;
    private TextView examCoachView;
    private TextView coachK2View, coachK3View;
    private TextView signupStartView, signupEndView, stateFromView, stateToView;
    private TextView examStartView, examEndView;

    /**
     * Working date for the picker last built: seeded in createDatePickerDialog, updated by
     * dateChangedListener, read by the Confirm button. month is zero-based, as Calendar and
     * DatePicker use it.
     */
    private int year;
    private int month;
    private int day;


    /**
     * 返回
     */
    public void examDetailBack(View view)
    {
        finish();
    }

    /**
     * Builds the picker for a date field, ids 1 to 4 standing for signup start, signup end, exam
     * start and exam end. These ids are apart from the request codes handled in onActivityResult.
     */
    @SuppressLint("NewApi")
	public Dialog createDatePickerDialog(int id, String time){
        Dialog dialog = null;
        // When DateUtils.toCalendar returns null for the field's text, the picker opens at the
        // current date instead.
        Calendar cal = DateUtils.toCalendar(time);
        if(cal == null) {
            cal = DateUtils.currentCalendar();
        }
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        // The picker is initialised again below with dateChangedListener, so every scroll updates
        // the shared date fields, and both buttons get a DetailDialogButtonListener.
        DatePickerDialog.OnDateSetListener dateSetListener = new DetailDateSetListener(id);
        dialog = new DatePickerDialog(this, dateSetListener, year, month, day);

        ((DatePickerDialog) dialog).getDatePicker().init(year, month, day, dateChangedListener);

        ((DatePickerDialog) dialog).setButton(Dialog.BUTTON_POSITIVE, "确定", new DetailDialogButtonListener(id));
        ((DatePickerDialog) dialog).setButton(Dialog.BUTTON_NEGATIVE, "取消", new DetailDialogButtonListener(id));

        return dialog;
    }

    /**
     * Copies each change of the picker into the shared year, month and day, so Confirm writes the
     * date last shown rather than the starting one.
     */
    DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        public void onDateChanged(DatePicker view, int year1, int monthOfYear, int dayOfMonth) {
            year = year1;
            month = monthOfYear;
            day = dayOfMonth;

        }
    };

    /**
     * Logs the set date with a one-based month; the id argument is dropped and no view is updated.
     */
    class DetailDateSetListener implements DatePickerDialog.OnDateSetListener  {
        public DetailDateSetListener(int id){
        }

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            System.out.println("onDateSet:" + year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
        }
    }

    /**
     * Writes the outcome of a date dialog into the view chosen by id, the same id given to
     * createDatePickerDialog.
     */
    class DetailDialogButtonListener implements DialogInterface.OnClickListener{
        private int id;

        public DetailDialogButtonListener(int id){
            this.id = id;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)  {
            String str = "";
            // Cancel empties the field, clearing that end of its range; any other button formats
            // the shared date through DateUtils.
            if(which == DialogInterface.BUTTON_NEGATIVE) {
                str = "";
            }
            else{
                Date d = DateUtils.toDate(month, day, year);
                str = DateUtils.formatDate(d);

            }
            // Ids 1 and 2 set the signup range, 3 and 4 the exam range; any other id leaves every
            // field unchanged.
            switch (id){
                case 1:
                    signupStartView.setText(str);
                    break;

                case 2:
                    signupEndView.setText(str);
                    break;

                case 3:
                    examStartView.setText(str);
                    break;

                case 4:
                    examEndView.setText(str);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        String result = null;

        // With no data nothing is updated. Every branch also needs result code 5, and the request
        // code names the target view, matching the codes passed to startActivityForResult in
        // onCreate, for example 21 for the subject-two coach.
        if (data != null) {
            result = data.getStringExtra("select");

            if (requestCode == 1 && resultCode == 5)
            {
                stateView.setText(result);
            } else if (requestCode == 2 && resultCode == 5) {
                stateFromView.setText(result);
            } else if (requestCode == 3 && resultCode == 5) {
                stateToView.setText(result);
            } else if (requestCode == 4 && resultCode == 5) {
                subjectView.setText(result);
            } else if (requestCode == 5 && resultCode == 5) {
                examCoachView.setText(result);
            } else if (requestCode == 6 && resultCode == 5)
            {
                coachView.setText(result);
            } else if (requestCode == 7 && resultCode == 5) {
                typeView.setText(result);
            } else if (requestCode == 8 && resultCode == 5) {
                resultView.setText(result);
            } else if (requestCode == 9 && resultCode == 5) {
                groundView.setText(result);
            } else if (requestCode == 10 && resultCode == 5) {
                schoolView.setText(result);
            } else if (requestCode == 21 && resultCode == 5) {
                coachK2View.setText(result);
            } else if (requestCode == 22 && resultCode == 5) {
                coachK3View.setText(result);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_detail_search);

		subjectCoachSeparate   = ConfigCache.getConfigFlag("enableSubjectCoachSeparate", false);


        nameEdit = (EditText) findViewById(R.id.exam_detail_search_name_edit);
        phoneEdit = (EditText) findViewById(R.id.exam_detail_search_phone_edit);
        numberEdit = (EditText) findViewById(R.id.exam_detail_search_number_edit);

        signupStartView = (TextView) findViewById(R.id.search_student_04_baomingTime_edit);
        signupEndView = (TextView) findViewById(R.id.search_student_04_baomingTime_ending_edit);

        examStartView = (TextView) findViewById(R.id.exam_time_edit);
        examEndView = (TextView) findViewById(R.id.exam_time_ending_edit);

        stateView = (TextView) findViewById(R.id.exam_detail_search_state);
        subjectView = (TextView) findViewById(R.id.exam_detail_search_subject);
        examCoachView = (TextView) findViewById(R.id.exam_detail_search_exam_coach);
        coachView = (TextView) findViewById(R.id.exam_detail_search_coach);
        coachK2View = (TextView) findViewById(R.id.search_student_spinner_coach_k2);
        coachK3View = (TextView) findViewById(R.id.search_student_spinner_coach_k3);
        typeView = (TextView) findViewById(R.id.exam_detail_search_type);
        resultView = (TextView) findViewById(R.id.exam_detail_search_result);
        schoolView = (TextView) findViewById(R.id.search_student_channel_spinner);
        groundView = (TextView) findViewById(R.id.exam_detail_search_train_ground);

        stateFromView = (TextView) findViewById(R.id.search_student_04_spinner2);
        stateToView = (TextView) findViewById(R.id.search_student_04_spinner3);

        //是否科二、科三分别教练
		RelativeLayout coachLayout = (RelativeLayout) this.findViewById(R.id.coach_layout);
		TextView coachLayout_line = (TextView) this.findViewById(R.id.coach_line);
		RelativeLayout coach_k2_layout = (RelativeLayout) this.findViewById(R.id.coach_k2_layout);
		TextView coach_k2_line = (TextView) this.findViewById(R.id.coach_k2_line);
		RelativeLayout coach_k3_layout = (RelativeLayout) this.findViewById(R.id.coach_k3_layout);
		TextView coach_k3_line = (TextView) this.findViewById(R.id.coach_k3_line);

        // Exactly one coach mode is shown: with the flag set, the single coach row and its line
        // are hidden and both subject rows with their lines are shown; otherwise the reverse.
        if(subjectCoachSeparate) {
            coachLayout.setVisibility(View.GONE);
            coachLayout_line.setVisibility(View.GONE);
			coach_k2_layout.setVisibility(View.VISIBLE);
			coach_k2_line.setVisibility(View.VISIBLE);
            coach_k3_layout.setVisibility(View.VISIBLE);
			coach_k3_line.setVisibility(View.VISIBLE);
            
        }else {
			coach_k2_layout.setVisibility(View.GONE);
            coach_k3_layout.setVisibility(View.GONE);
            coachLayout.setVisibility(View.VISIBLE);
			coach_k2_line.setVisibility(View.GONE);
            coach_k3_line.setVisibility(View.GONE);
			coachLayout_line.setVisibility(View.VISIBLE);
        }

        stateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamDetailSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "考试状态");
                // Exam state and exam type use different lists: toArrayList here and toExamArrayList
                // for the type picker.
                intent.putExtra("selectList", ExamType.toArrayList());
                // Request 1 sends the chosen exam state back into stateView.
                startActivityForResult(intent, 1);
            }
        });

        stateFromView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamDetailSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "学习进度");
                intent.putExtra("selectList", StudyProgress.toArrayList());
                // The from and to progress pickers show the same StudyProgress list; only request
                // codes 2 and 3 tell their replies apart.
                startActivityForResult(intent, 2);
            }
        });

        stateToView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamDetailSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "学习进度");
                intent.putExtra("selectList", StudyProgress.toArrayList());
                startActivityForResult(intent, 3);
            }
        });

        subjectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamDetailSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "考试科目");
                intent.putExtra("selectList", SubjectType.toArrayList());
                startActivityForResult(intent, 4);
            }
        });

        examCoachView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // SelectorCoachActivity gets only a title, no list; request 5 fills the exam-time
                // coach field, while request 6 below fills the student's coach field.
                Intent intent = new Intent(ExamDetailSearchActivity.this, SelectorCoachActivity.class);
                intent.putExtra("title", "考试时教练");
                startActivityForResult(intent, 5);
            }
        });

        coachView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamDetailSearchActivity.this, SelectorCoachActivity.class);
                intent.putExtra("title", "学员教练");
                startActivityForResult(intent, 6);
            }
        });

        coachK2View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamDetailSearchActivity.this, SelectorCoachActivity.class);
                intent.putExtra("title", "科二教练");
                // Requests 21 and 22 route replies into the subject-two and subject-three coach
                // fields.
                startActivityForResult(intent, 21);
            }
        });

        coachK3View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamDetailSearchActivity.this, SelectorCoachActivity.class);
                intent.putExtra("title", "科三教练");
                startActivityForResult(intent, 22);
            }
        });

        typeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamDetailSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "考试类型");
                intent.putExtra("selectList", ExamType.toExamArrayList());
                startActivityForResult(intent, 7);
            }
        });

        resultView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamDetailSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "考试结果");
                intent.putExtra("selectList", ExamResult.toArrayList());
                startActivityForResult(intent, 8);
            }
        });

        groundView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamDetailSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "训练场地");
                // Ground and school selectors pass a name key instead of a selectList; their
                // replies come back under requests 9 and 10.
                intent.putExtra("name", "coachingGrid");
                startActivityForResult(intent, 9);
            }
        });

        schoolView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamDetailSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "选择学校");
                intent.putExtra("name", "examSchool");
                startActivityForResult(intent, 10);
            }
        });

        signupStartView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Date ids 1 to 4 map to the four date fields in DetailDialogButtonListener; the
                // field's current text seeds the picker.
                createDatePickerDialog(1, signupStartView.getText().toString()).show();
            }
        });

        signupEndView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createDatePickerDialog(2, signupEndView.getText().toString()).show();
            }
        });

        examStartView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createDatePickerDialog(3, examStartView.getText().toString()).show();
            }
        });

        examEndView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createDatePickerDialog(4, examEndView.getText().toString()).show();
            }
        });
    }

    /**
     * 字符串转long格式
     * @param input
     * @return
     */
    private long parseMillis(String input, String format) throws ParseException
    {
        // A null Date maps to 0; otherwise the result is the epoch milliseconds of the parsed
        // date.
        Date date = parseDate(input, format);
        return date == null ? 0 : toMillis(date);
    }

    /**
     * 日期转long格式
     * @param date
     * @return
     */
    private long toMillis(Date date)
    {
        return date.getTime();
    }

    /**
     * 字符串转日期
     * @param input
     * @return
     * @throws ParseException
     */
    private Date parseDate(String input, String format) throws ParseException
    {
        // A new formatter per call, using the default locale and time zone, so both dates of a
        // pair are read in the same zone and their order is kept.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // An empty or malformed string throws ParseException. In searchExamYes that skips the
        // range check of that date pair.
        return formatter.parse(input);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        // Back finishes without a result, so the caller gets the default canceled result; false is
        // returned for every key code.
        return false;
    }

    public void searchExamYes(View view)
    {
        // Each date pair is parsed and checked on its own. If a field of a pair fails to parse,
        // only that pair's range check is skipped and the search still goes through.
        try {
            // Both dates use the yyyy-MM-dd pattern and each parses to the start of its day, so
            // equal dates give equal values and pass the strict greater-than test.
            long begin = parseMillis(signupStartView.getText().toString(), "yyyy-MM-dd");
            long end = parseMillis(signupEndView.getText().toString(), "yyyy-MM-dd");
            // Example: a start one day after the end gives begin larger than end by one day of
            // milliseconds, so the toast shows and the screen stays open with nothing returned.
            if(begin > end)
            {
                ToastUtils.showToast(this, "起始时间不能大于结束时间");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The exam range gets the same check and message, whether or not the signup check ran.
        try {
            long examBegin = parseMillis(examStartView.getText().toString(), "yyyy-MM-dd");
            long examEnd = parseMillis(examEndView.getText().toString(), "yyyy-MM-dd");
            if(examBegin > examEnd)
            {
                ToastUtils.showToast(this, "起始时间不能大于结束时间");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // isAdvancedsearch goes in as a direct extra, while the filters go in the Bundle added
        // below; the caller reads both from the same Intent.
        intent.putExtra("isAdvancedsearch", true);

        // Every key is filled even when its field is empty, so the caller receives empty strings
        // rather than missing keys.
        bundle.putString("idNumber", numberEdit.getText().toString());
        bundle.putString("name", nameEdit.getText().toString());
        bundle.putString("phone", phoneEdit.getText().toString());
        bundle.putString("subject", subjectView.getText().toString());
        bundle.putString("exam_school", schoolView.getText().toString());
        bundle.putString("examCoach", examCoachView.getText().toString());
        bundle.putString("coach", coachView.getText().toString());
		// coach, coachk2 and coachk3 are all sent, whichever coach rows the flag shows.
		bundle.putString("coachk2", coachK2View.getText().toString());
		bundle.putString("coachk3", coachK3View.getText().toString());
        bundle.putString("time_begin", signupStartView.getText().toString());
        bundle.putString("time_ending", signupEndView.getText().toString());
        bundle.putString("exam_begin", examStartView.getText().toString());
        bundle.putString("exam_ending", examEndView.getText().toString());
        bundle.putString("exam_state", stateView.getText().toString());
        // state_from and state_to are the study-progress bounds set by requests 2 and 3.
        bundle.putString("state_from", stateFromView.getText().toString());
        bundle.putString("state_to", stateToView.getText().toString());
        bundle.putString("type", typeView.getText().toString());
        bundle.putString("result", resultView.getText().toString());
        bundle.putString("ground", groundView.getText().toString());

        intent.putExtras(bundle);
        // Result code 2 marks a confirmed search; leaving through back or examDetailBack returns
        // none of these extras.
        setResult(2, intent);
        finish();
    }
}
