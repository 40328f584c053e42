/*
 * Collects the search criteria for theory mock-exam records and passes them to
 * TheoryExamHistoryResultActivity as string extras. The criteria are name, exam number, question
 * bank, score range and date range. For the exam dates, createDatePickerDialog seeds year, month
 * and day from the field's current text, dateChangedListener keeps those fields in step with the
 * picker, and DialogButtonListener writes the formatted date into the from or to field chosen by
 * its action. The question bank is picked in SelectorActivity, started for a result, and the
 * search button opens the result screen and closes this one.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DateUtils;

/**
 * 模拟考试搜索各项条件
 */
public class TheoryExamHistorySearchActivity extends BaseActivity {
    public EditText studentNameEdit;
    public EditText studentNumEdit;


    public CoachApplication coachApplication;
    public TextView examTimeFromView;
    public TextView examTimeToView;
    public TextView questionBankView;
    public TextView resultsFromView;
    public TextView resultsToView;


    /**
     * The date currently shown in the open picker, with month counted from zero as in Calendar.
     * Written by createDatePickerDialog and dateChangedListener, read by DialogButtonListener on
     * confirm.
     */
    public int year;
    public int month;
    public int day;

    /**
     * Static accessors used by the inner listener classes.
     */
    public static TextView getExamTimeFromView(TheoryExamHistorySearchActivity theoryExamHistorySearchActivity) {
        return theoryExamHistorySearchActivity.examTimeFromView;
    }

    public static TextView getExamTimeToView(TheoryExamHistorySearchActivity theoryExamHistorySearchActivity) {
        return theoryExamHistorySearchActivity.examTimeToView;
    }

    public static int getDay(TheoryExamHistorySearchActivity theoryExamHistorySearchActivity) {
        return theoryExamHistorySearchActivity.day;
    }

    public static int getMonth(TheoryExamHistorySearchActivity theoryExamHistorySearchActivity) {
        return theoryExamHistorySearchActivity.month;
    }

    public static int getYear(TheoryExamHistorySearchActivity theoryExamHistorySearchActivity) {
        return theoryExamHistorySearchActivity.year;
    }
    public static void setDay(TheoryExamHistorySearchActivity theoryExamHistorySearchActivity, int i) {
        theoryExamHistorySearchActivity.day = i;
    }

    public static void setMonth(TheoryExamHistorySearchActivity theoryExamHistorySearchActivity, int i) {
        theoryExamHistorySearchActivity.month = i;
    }

    public static void setYear(TheoryExamHistorySearchActivity theoryExamHistorySearchActivity, int i) {
        theoryExamHistorySearchActivity.year = i;
    }



    /**
     * Runs on each scroll of the picker, so confirming uses the date on screen even though the
     * dialog's own set-date callback only logs.
     */
    public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int _year, int monthOfYear, int dayOfMonth) {
            setYear(TheoryExamHistorySearchActivity.this, _year);
            setMonth(TheoryExamHistorySearchActivity.this, monthOfYear);
            setDay(TheoryExamHistorySearchActivity.this,dayOfMonth);

        }
    };

    @SuppressLint("NewApi")
    public Dialog createDatePickerDialog(final int action,String timeString) {
        Calendar c = DateUtils.parseDate(timeString);
        if(c==null){
            c=DateUtils.now();
        }
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);
        DatePickerDialog.OnDateSetListener dofpListener = new DateSetListener(action);
        DatePickerDialog dialog = new DatePickerDialog(this, dofpListener, year, month, day);
        DatePicker datePicker = dialog.getDatePicker();

        // Re-initialising the picker attaches dateChangedListener, which the dialog constructor
        // does not install.
        datePicker.init(year, month, day, dateChangedListener);

        // Both buttons share one listener type, and the button id tells them apart.
        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogButtonListener(action));
        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogButtonListener(action));
        return dialog;

    }

    /**
     * Only prints the chosen date, adding one to the zero-based month; the action argument is
     * ignored.
     */
    public class DateSetListener implements DatePickerDialog.OnDateSetListener {
        public DateSetListener(int action) {}

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            System.out.println("onDateSet:"+year+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日");
        }
    }

    public class DialogButtonListener implements DialogInterface.OnClickListener {

        public int action;

        public DialogButtonListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            String _day="";
            // Cancel writes an empty string, which clears the field; OK formats the stored year,
            // month and day, passed to getCalendar in month, day, year order.
            if(which == DialogInterface.BUTTON_NEGATIVE) {
                _day = "";
            }else {
                Calendar chooseDate = DateUtils.getCalendar(getMonth(TheoryExamHistorySearchActivity.this), getDay(TheoryExamHistorySearchActivity.this), getYear(TheoryExamHistorySearchActivity.this));
                _day = DateUtils.formatDate(chooseDate);
            }
            // Only actions 1 and 2 write a field; 0 and other values do nothing.
            switch (action) {
                case 0:
                    break;
                case 1:
                    getExamTimeFromView(TheoryExamHistorySearchActivity.this).setText(_day);
                    break;
                case 2:
                    getExamTimeToView(TheoryExamHistorySearchActivity.this).setText(_day);
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theory_exam_history_search);
        coachApplication = (CoachApplication) getApplication();
        studentNameEdit = (EditText) findViewById(R.id.search_student_name_edit);
        studentNumEdit = (EditText) findViewById(R.id.search_student_num_edit);

        // DatePicker
        examTimeFromView = (TextView) findViewById(R.id.exam_time_from);
        examTimeToView = (TextView) findViewById(R.id.exam_time_to);
        examTimeFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog d = createDatePickerDialog(1 , getExamTimeFromView(TheoryExamHistorySearchActivity.this).getText().toString());
                d.show();
            }
        });
        examTimeToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog d = createDatePickerDialog(2, getExamTimeToView(TheoryExamHistorySearchActivity.this).getText().toString());
                d.show();
            }
        });

        // question bank
        questionBankView = (TextView) findViewById(R.id.question_bank);
        // results from
        resultsFromView = (TextView) findViewById(R.id.results_from);
        // results to
        resultsToView = (TextView) findViewById(R.id.results_to);


        questionBankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TheoryExamHistorySearchActivity.this, SelectorActivity.class);
                // The empty first entry lets the user clear the bank filter; "科一" and "科四" are the
                // exact texts the result screen maps to library ids.
                List<String> absentedReason = new ArrayList<>();
                absentedReason.add("");
                absentedReason.add("科一");
                absentedReason.add("科四");
                intent.putExtra("title", "题库");
                intent.putExtra("selectList", (Serializable) absentedReason);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on back, and returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * 接收选择之后的事件，更新题库
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Only result code 5 with a "select" extra updates the bank; any other result leaves
            // the text as it was.
            if (resultCode == 5) {
                String s = data.getStringExtra("select");
                questionBankView.setText(s);
            }
        }
    }


    public void searchStudentBackBtn(View view) {
        finish();
    }

    public void searchStudentYesBtn(View view) {
        Intent intent = new Intent(TheoryExamHistorySearchActivity.this, TheoryExamHistoryResultActivity.class);
        Bundle mBundle = new Bundle();

        // Every field's text is passed as-is, empty ones included; the result screen skips blank
        // values but parses results_from as an integer and results_to as a number.
        mBundle.putString("name", studentNameEdit.getText().toString());
        mBundle.putString("exam_num", studentNumEdit.getText().toString());
        mBundle.putString("question_bank", questionBankView.getText().toString());
        mBundle.putString("results_from", resultsFromView.getText().toString());
        mBundle.putString("results_to", resultsToView.getText().toString());
        mBundle.putString("exam_time_from", examTimeFromView.getText().toString());
        mBundle.putString("exam_time_to", examTimeToView.getText().toString());
        intent.putExtras(mBundle);
        startActivity(intent);
        // Finishing here means back from the results does not return to this form; the results
        // screen's search button opens a new one.
        finish();
    }

}
