/*
 * An Android screen that gathers filters for an exam-reservation student search and hands them on.
 * The filters are name, phone, a begin/end date range, exam state and one pass flag for each of
 * four subjects. Dates are picked in a dialog that stores the chosen day in three shared fields.
 * The exam-state and pass filters are chosen in SelectorActivity, and onActivityResult routes each
 * answer back to its field by request code. On submit, all field texts go into a Bundle. If the
 * screen was opened with an ExamReserveId, that Bundle is sent to ExamReserveStudentListActivity;
 * otherwise it is returned to the caller.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.exam.domain.ExamType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DateUtils;

public class ExamReserveSearchActivity extends BaseActivity {

    public final String tag = ExamReserveSearchActivity.class.getSimpleName();

    public EditText nameEdit;
    public EditText phoneEdit;
    public TextView beginTimeText;
    public TextView endTimeText;
    public TextView examStateText;
    public TextView subject1PassText;
    public TextView subject2PassText;
    public TextView subject3PassText;
    public TextView subject4PassText;

    /**
     * pickedYear, pickedMonth and pickedDay hold the day the open date dialog currently shows.
     * pickedMonth is zero-based, as Calendar.MONTH is. createDatePickerDialog seeds them,
     * dateChangedListener updates them, and ExamDialogClickListener reads them. Both date fields
     * share these three values, so each dialog that opens overwrites them.
     */
    public int pickedYear;
    public int pickedMonth;
    public int pickedDay;
    /**
     * examReserveId is null unless onCreate found it in the "bundle" extra. examSearchStudentBtn
     * checks it to choose between starting the list screen and returning a result.
     */
    public String examReserveId;
    public String subjectType;

    /**
     * Attached in createDatePickerDialog through DatePicker.init, so every scroll of the picker is
     * copied into the shared fields before a button is pressed.
     */
    public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            pickedYear = year;
            pickedMonth = monthOfYear;
            pickedDay = dayOfMonth;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_reserve_search_layout);
        Intent intent = getIntent();
        // The "bundle" extra is optional; without it both examReserveId and subjectType stay null.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            this.examReserveId = bundle.getString("ExamReserveId");
            this.subjectType = bundle.getString("SubjectType");
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    public final void initView() {
        nameEdit = (EditText) findViewById(R.id.search_student_04_name_edit);
        phoneEdit = (EditText) findViewById(R.id.search_student_04_phone_edit);
        beginTimeText = (TextView) findViewById(R.id.search_student_04_baomingTime_edit);
        endTimeText = (TextView) findViewById(R.id.search_student_04_baomingTime_ending_edit);

        beginTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field's current text is passed in so the dialog opens on the date already
                // shown, or on today when the text is empty or cannot be parsed.
                String t = beginTimeText.getText().toString();
                createDatePickerDialog(1, t).show();
            }
        });

        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String t = endTimeText.getText().toString();
                createDatePickerDialog(2, t).show();
            }
        });

        examStateText = (TextView) findViewById(R.id.search_student_04_spinner1);
        subject1PassText = (TextView) findViewById(R.id.exam_reserve_search_spinner1);
        subject2PassText = (TextView) findViewById(R.id.exam_reserve_search_spinner2);
        subject3PassText = (TextView) findViewById(R.id.exam_reserve_search_spinner3);
        subject4PassText = (TextView) findViewById(R.id.exam_reserve_search_spinner4);
        // Called only after all five selector TextViews are looked up, since the listeners it
        // installs use those fields.
        bindSelectors();

        // Despite its name, searchStudentBtn handles the back button and cancels the search.
        findViewById(R.id.search_student_04_backbtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                searchStudentBtn(view);
            }
        });
    }

    /**
     * Each selector field starts SelectorActivity with its own request code from 1 to 5, and
     * onActivityResult uses that code to pick the field that gets the answer. Both confirm buttons
     * submit the same form.
     */
    public final void bindSelectors() {
        examStateText.setOnClickListener(new android.widget.AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamReserveSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "考试状态");
                // The exam-state choices come from ExamType.toArrayList(); request code 1 routes
                // the answer to examStateText.
                intent.putExtra("selectList", ExamType.toArrayList());
                startActivityForResult(intent, 1);
            }

        });

        subject1PassText.setOnClickListener(new android.widget.AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> selectList = new ArrayList<String>();
                // The blank first entry lets the user clear a pass filter. The same three-entry
                // list is built for each subject, and only the request code (2 to 5) differs.
                selectList.add("");
                selectList.add("是");
                selectList.add("否");
                Intent intent = new Intent(ExamReserveSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "是否通过");

                intent.putExtra("selectList", (ArrayList<String>) selectList);
                startActivityForResult(intent, 2);
            }

        });

        subject2PassText.setOnClickListener(new android.widget.AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> selectList = new ArrayList<String>();
                selectList.add("");
                selectList.add("是");
                selectList.add("否");
                Intent intent = new Intent(ExamReserveSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "是否通过");

                intent.putExtra("selectList", (ArrayList<String>) selectList);
                startActivityForResult(intent, 3);
            }

        });

        subject3PassText.setOnClickListener(new android.widget.AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> selectList = new ArrayList<String>();
                selectList.add("");
                selectList.add("是");
                selectList.add("否");
                Intent intent = new Intent(ExamReserveSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "是否通过");

                intent.putExtra("selectList", (ArrayList<String>) selectList);
                startActivityForResult(intent, 4);
            }

        });

        subject4PassText.setOnClickListener(new android.widget.AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> selectList = new ArrayList<String>();
                selectList.add("");
                selectList.add("是");
                selectList.add("否");
                Intent intent = new Intent(ExamReserveSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "是否通过");

                intent.putExtra("selectList", (ArrayList<String>) selectList);
                startActivityForResult(intent, 5);
            }

        });

        findViewById(R.id.search_student_04_yesbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                examSearchStudentBtn(view);
            }
        });

        findViewById(R.id.search_student_04_yesbtn02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                examSearchStudentBtn(view);
            }
        });
    }

    /**
     * 生成对话框
     *
     * @param pickerTarget   1：开始时间，2：结束时间
     * @param initDateString 初始化时间，无法解析时使用当前日期
     */
    @SuppressLint("NewApi")
    public Dialog createDatePickerDialog(int pickerTarget, String initDateString) {
        // If parsing fails and returns null, the current date is used. For example, an empty begin
        // field opens on today.
        Calendar c = DateUtils.parseCalendar(initDateString);
        if (c == null) {
            c = DateUtils.currentCalendar();
        }
        // Seeding the shared fields here matters: if the user confirms without scrolling, the
        // positive button still formats this initial day.
        pickedYear = c.get(Calendar.YEAR);
        pickedMonth = c.get(Calendar.MONTH);
        pickedDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dateSetListener = new DateSetLogger(pickerTarget);
        DatePickerDialog dialog = new DatePickerDialog(ExamReserveSearchActivity.this, dateSetListener, pickedYear, pickedMonth,
                pickedDay);

        // init is called again with the same date only to attach dateChangedListener; the
        // constructor alone does not feed the shared fields.
        dialog.getDatePicker().init(pickedYear, pickedMonth, pickedDay, dateChangedListener);

        // Both buttons are replaced with ExamDialogClickListener, which checks `which` to tell
        // confirm from cancel.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new ExamDialogClickListener(pickerTarget));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new ExamDialogClickListener(pickerTarget));
        return dialog;
    }

    /**
     * 用于log出调试信息
     * 实际的时间获取在ExamDialogClickListener中
     */
    public class DateSetLogger implements DatePickerDialog.OnDateSetListener {
        public DateSetLogger(int pickerTarget) {
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // month is zero-based, hence the +1: a picked January (month 0) prints as 1.
            System.out.println("onDateSet:" + year + "年" + (month + 1) + "月" + day + "日");
        }
    }

    /**
     * Writes the result into the date field chosen by pickerTarget: 1 for begin, 2 for end. Any
     * other value changes nothing.
     */
    public class ExamDialogClickListener implements DialogInterface.OnClickListener {
        public int pickerTarget;

        public ExamDialogClickListener(int pickerTarget) {
            this.pickerTarget = pickerTarget;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String dateTimeString;

            // Cancel clears the field to "", which removes that bound from the search instead of
            // keeping the old date.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dateTimeString = "";
            } else {
                // Builds the date from the shared fields, passed in month, day, year order, so the
                // text shows whatever the picker last reported.
                Calendar c = DateUtils.buildCalendar(pickedMonth, pickedDay, pickedYear);
                dateTimeString = DateUtils.formatDate(c);
            }

            switch (pickerTarget) {
                case 1:
                    beginTimeText.setText(dateTimeString);
                    break;
                case 2:
                    endTimeText.setText(dateTimeString);
                    break;
            }
        }
    }

    /**
     * 提交查询条件
     */
    public void examSearchStudentBtn(View view) {
        // Besides the Bundle of filter texts, the intent carries top-level extras: "exam_reserve"
        // = 1002, "tag" = "conditionSearch" and "isStudentSearch" = true. Every value is the raw
        // text of its view, so an untouched filter is sent as an empty string.
        Intent intent = new Intent();
        intent.putExtra("exam_reserve", 1002);
        Bundle bundle = new Bundle();
        intent.putExtra("tag", "conditionSearch");
        intent.putExtra("isStudentSearch", true);
        bundle.putString("name", nameEdit.getText().toString());
        bundle.putString("phone", phoneEdit.getText().toString());
        bundle.putString("time_begin", beginTimeText.getText().toString());
        bundle.putString("time_ending", endTimeText.getText().toString());
        bundle.putString("exam_state", examStateText.getText().toString());
        bundle.putString("subject1PreExamPass", subject1PassText.getText().toString());
        bundle.putString("subject2PreExamPass", subject2PassText.getText().toString());
        bundle.putString("subject3PreExamPass", subject3PassText.getText().toString());
        bundle.putString("subject4PreExamPass", subject4PassText.getText().toString());
        intent.setClass(ExamReserveSearchActivity.this, ExamReserveStudentListActivity.class);
        intent.putExtras(bundle);
        // The target class is set in both branches, but it takes effect only when this path starts
        // the activity.
        if (examReserveId != null) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("ExamReserveId", examReserveId);
            // The subject type is the value that onCreate read from the "bundle" extra.
            bundle2.putString("SubjectType", subjectType);
            intent.putExtra("bundle", bundle2);
            startActivity(intent);
        } else {
            // Without an ExamReserveId, the same intent goes back to the caller with result code
            // 0. Code 1 from searchStudentBtn means the search was cancelled.
            setResult(0, intent);
        }
        finish();
    }

    /**
     * 返回查询
     *
     * @param view 左上角返回键
     */
    public void searchStudentBtn(View view) {
        // Finishes with result code 1 and no data, so the caller can tell this apart from a
        // submitted search (code 0).
        setResult(1);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 5 from SelectorActivity carries a choice, and data is read only then.
        // Any other code leaves the field unchanged.
        if (requestCode == 1 && resultCode == 5) {
            String select = data.getStringExtra("select");
            examStateText.setText(select);
        } else if (requestCode == 2 && resultCode == 5) {
            String select = data.getStringExtra("select");
            subject1PassText.setText(select);
        } else if (requestCode == 3 && resultCode == 5) {
            String select = data.getStringExtra("select");
            subject2PassText.setText(select);
        } else if (requestCode == 4 && resultCode == 5) {
            String select = data.getStringExtra("select");
            subject3PassText.setText(select);
        } else if (requestCode == 5 && resultCode == 5) {
            String select = data.getStringExtra("select");
            subject4PassText.setText(select);
        }
    }
}
