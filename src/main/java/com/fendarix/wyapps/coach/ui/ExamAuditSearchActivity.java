/*
 * Collects an exam-school choice and a begin/end date range for an audit search and hands them
 * back to the activity that started it. Tapping either date field opens a picker from
 * createDatePickerDialog. The shared year, month and day fields are seeded from that field's text,
 * kept current by dateChangedListener, and formatted into the field when Confirm is pressed. The
 * school field starts SelectorActivity with request code 1, and its reply fills that field. The
 * confirm handlers pack the three texts plus the incoming isShowCoachValue flag into a result with
 * code 10 and close the screen.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.DateUtils;

public class ExamAuditSearchActivity extends BaseActivity {

    private final String TAG = ExamAuditSearchActivity.class.getSimpleName();

    List<String> selectedItems = new ArrayList<String>();

    private CoachApplication application;
    /**
     * Launching intent, stored in onCreate before initView runs because initView reads the
     * isShowCoachValue extra from it.
     */
    private Intent intent;

    private TextView schoolView, beginTimeView, endTimeView;

    /**
     * Copied from the launching intent, false when absent, and sent back unchanged in the result.
     */
    private boolean showCoachValue;

    /**
     * Working date shared by the picker code: createDatePickerDialog seeds it, dateChangedListener
     * overwrites it as the user scrolls, and the Confirm button reads it. month is zero-based, as
     * Calendar and DatePicker use it.
     */
    private int year;
    private int month;
    private int day;

    private Handler handler    = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_audit_search);
        handler = new Handler();

        application = (CoachApplication)getApplication();

        intent = getIntent();

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView()
    {
        schoolView = (TextView) findViewById(R.id.train_assess_search_spinner1);

        beginTimeView = (TextView) findViewById(R.id.train_assess_search_edit1);
        endTimeView = (TextView) findViewById(R.id.train_assess_search_edit2);

        showCoachValue = intent.getBooleanExtra("isShowCoachValue",false);

        beginTimeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Id 1 makes the dialog's button listener write into the begin field; the field's
                // current text seeds the picker.
                createDatePickerDialog(1, beginTimeView.getText().toString()).show();
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createDatePickerDialog(2, endTimeView.getText().toString()).show();
            }
        });

        schoolView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamAuditSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "选择学校");
                intent.putExtra("name", "examSchool");
                // Request code 1 is the one onActivityResult checks to route the selection into
                // the school field.
                startActivityForResult(intent, 1);
            }
        });
    }


    public void trainAssessSearchBackBtn(View view)
    {
        finish();
    }

    /**
     * Builds the result from the current field texts, empty strings included, and finishes; result
     * code 10 is what the caller must test for.
     */
    public void trainAssessSearchYesBtn(View view)
    {
        Intent intent = new Intent();

        intent.putExtra("beginTime", beginTimeView.getText().toString());
        intent.putExtra("endTime", endTimeView.getText().toString());
        intent.putExtra("isShowCoachValue", showCoachValue);
        intent.putExtra("train_assess_progress", schoolView.getText().toString());

        setResult(10, intent);
        finish();
    }

    /**
     * Produces the same result as trainAssessSearchYesBtn.
     */
    public void trainAssessSearchYesbtnTop(View view)
    {
        Intent intent = new Intent();

        intent.putExtra("beginTime", beginTimeView.getText().toString());
        intent.putExtra("endTime", endTimeView.getText().toString());
        intent.putExtra("isShowCoachValue", showCoachValue);
        intent.putExtra("train_assess_progress", schoolView.getText().toString());

        setResult(10, intent);
        finish();
    }

    /**
     * Builds a picker for field id 1 (begin) or 2 (end), starting at the date read from time, or
     * at the current date when DateUtils.toCalendar returns null. Both buttons are given an
     * AuditDialogButtonListener, which writes the outcome into the field chosen by id.
     */
    @SuppressLint("NewApi")
    public Dialog createDatePickerDialog(int id, String time) {
        Dialog dialog = null;
        Calendar cal = DateUtils.toCalendar(time);
        if(cal == null) {
            cal = DateUtils.currentCalendar();
        }
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dateSetListener = new AuditDateSetListener(id);
        dialog = new DatePickerDialog(this, dateSetListener, year, month, day);

        ((DatePickerDialog) dialog).getDatePicker().init(year, month, day, dateChangedListener);

        ((DatePickerDialog) dialog).setButton(Dialog.BUTTON_POSITIVE, "确定", new AuditDialogButtonListener(id));
        ((DatePickerDialog) dialog).setButton(Dialog.BUTTON_NEGATIVE, "取消", new AuditDialogButtonListener(id));

        return dialog;
    }

    /**
     * Keeps the shared year, month and day in step with the picker, so Confirm uses the last date
     * shown rather than the starting one.
     */
    DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        public void onDateChanged(DatePicker view, int year1, int monthOfYear, int dayOfMonth) {
            year = year1;
            month = monthOfYear;
            day = dayOfMonth;

        }
    };

    /**
     * Only logs the set date with the month shifted to one-based; the id argument is not kept and
     * no field changes here.
     */
    class AuditDateSetListener implements DatePickerDialog.OnDateSetListener  {
        public AuditDateSetListener(int id){
        }

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            System.out.println("onDateSet:" + year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
        }
    }

    class AuditDialogButtonListener implements DialogInterface.OnClickListener{
        private int id;

        public AuditDialogButtonListener(int id){
            this.id = id;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)  {
            // Cancel clears the target field; any other button formats the shared date into it.
            String str = "";
            if(which == DialogInterface.BUTTON_NEGATIVE) {
                str = "";
            }
            else{
                Date d = DateUtils.toDate(month, day, year);
                str = DateUtils.formatDate(d);

            }
            // Ids other than 1 or 2 leave both fields unchanged.
            switch (id){
                case 1:
                    beginTimeView.setText(str);
                    break;
                case 2:
                    endTimeView.setText(str);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a reply to request 1 with result code 5 fills the school field, from its select
        // extra.
        if (requestCode == 1 && resultCode == 5)
        {
            String result = data.getStringExtra("select");
            schoolView.setText(result);
        }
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
        // Back finishes without setResult, so the caller gets the default canceled result with no
        // data; false is returned for every key.
        return false;
    }
}
