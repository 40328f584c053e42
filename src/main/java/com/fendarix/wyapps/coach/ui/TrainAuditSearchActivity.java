/*
 * Lets the user choose a school and a begin and end date, and returns them to the caller with
 * result code 5. Clicking the school view starts SelectorActivity with request code 1 and shows
 * its "select" extra on return. Clicking either date view opens a DatePickerDialog seeded from
 * that view's current text. The picker writes each change into pickedYear, pickedMonth and
 * pickedDay, and DialogButtonListener formats them into the view chosen by target, 1 for begin and
 * 2 for end, or clears it on cancel. The confirm handlers put the three texts into the result
 * under the keys TrainAuditItemGroupFragment reads.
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
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.util.Calendar;

import unnamed.DateUtils;

public class TrainAuditSearchActivity extends BaseActivity {

    public TextView beginDateView;

    public TextView endDateView;

    /**
     * Date currently shown in the open dialog, with a zero-based month as in Calendar, so March is
     * 2. showDatePickerDialog and dateChangedListener write these fields, and DialogButtonListener
     * reads them when confirm is pressed.
     */
    public int pickedYear;
    public int pickedMonth;
    public int pickedDay;

    public TextView schoolView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_train_audit_search);
        initView();
    }
    public final void initView() {
        beginDateView = (TextView)findViewById(R.id.train_assess_search_edit1);
        endDateView = (TextView)findViewById(R.id.train_assess_search_edit2);
        schoolView = (TextView) findViewById(R.id.train_assess_search_school_spinner);
        schoolView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(TrainAuditSearchActivity.this,SelectorActivity.class);
                intent.putExtra("title", "选择学校");
                intent.putExtra("name", "examSchool");
                // Request code 1 is the one onActivityResult checks before copying the selection.
                startActivityForResult(intent,1);
            }
        });
        beginDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current text is passed in so the dialog reopens at the date chosen before.
                Dialog dlg = showDatePickerDialog(1, beginDateView.getText().toString());
                dlg.show();
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Dialog dlg = showDatePickerDialog(2, endDateView.getText().toString());
                dlg.show();
            }
        });
    }

    @SuppressLint("NewApi")
    public Dialog showDatePickerDialog(int target, String dateInput) {
        DatePickerDialog dialog = null;
        Calendar pickedDate = DateUtils.toCalendar(dateInput);
        // When toCalendar yields null, the dialog starts from DateUtils.getCalendar() instead.
        if(pickedDate == null){
            pickedDate = DateUtils.getCalendar();
        }
        pickedYear = pickedDate.get(Calendar.YEAR);
        pickedMonth = pickedDate.get(Calendar.MONTH);
        pickedDay = pickedDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(target);

        dialog = new DatePickerDialog(this, dateSetListener,
                pickedYear, pickedMonth, pickedDay);

        // init reseeds the picker with the same date and attaches dateChangedListener, which keeps
        // the picked fields in step with what the user scrolls to.
        dialog.getDatePicker().init(pickedYear, pickedMonth, pickedDay, dateChangedListener);

        // Setting both buttons routes their clicks to DialogButtonListener, which carries the
        // target; dateSetListener only prints the date.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogButtonListener(target));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogButtonListener(target));
        return dialog;
    }

    // DatePickerDialog的OnDateSetListener
    public class DateSetListener implements DatePickerDialog.OnDateSetListener {

        public DateSetListener(int target) {}

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            System.out.println("onDateSet:" + year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
        }

    }

    // DatePickerDialog的OnDateChangedListener
    public DatePicker.OnDateChangedListener dateChangedListener
            = new DatePicker.OnDateChangedListener() {

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            pickedYear = year;
            pickedMonth = monthOfYear;
            pickedDay = dayOfMonth;
        }
    };


    // DatePickerDialog包含的Button的OnClickListener
    public class DialogButtonListener implements DialogInterface.OnClickListener {

        private int target;

        public DialogButtonListener(int target) {
            this.target = target;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // 取消按钮清空日期，确定按钮写入当前选择的日期
            String dateString = null;
            // Cancel writes an empty text, so that date is returned to the caller as an empty
            // string.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dateString = "";
            } else {
                // newDate takes month, day and year in that order, matching the zero-based month
                // kept in pickedMonth.
                dateString = DateUtils.
                        formatDate(DateUtils.newDate(pickedMonth, pickedDay, pickedYear));
            }
            // Any target other than 1 or 2 changes no view.
            switch (target) {
                case 1:
                    beginDateView.setText(dateString);
                    break;
                case 2:
                    endDateView.setText(dateString);
                    break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 comes from SelectorActivity; its "select" extra replaces the school text.
        if(requestCode == 1 && resultCode ==5){
            String selectStr =data.getStringExtra("select");
            schoolView.setText(selectStr);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets result code 5, which TrainAuditItemGroupFragment requires before it reads the extras,
     * so these keys must stay in step with that class.
     */
    public void trainAssessSearchYesBtn(View view) {
        Intent i = new Intent();
        i.putExtra("time_begin", beginDateView.getText().toString());
        i.putExtra("time_ending", endDateView.getText().toString());
        i.putExtra("train_assess_result", schoolView.getText().toString());
        TrainAuditSearchActivity.this.setResult(5, i);
        TrainAuditSearchActivity.this.finish();
    }
    public void trainAssessSearchYesBtnTop(View view) {
        Intent i = new Intent();
        i.putExtra("time_begin", beginDateView.getText().toString());
        i.putExtra("time_ending", endDateView.getText().toString());
        i.putExtra("train_assess_result", schoolView.getText().toString());
        TrainAuditSearchActivity.this.setResult(5, i);
        TrainAuditSearchActivity.this.finish();
    }
    /**
     * Finishes without setResult, so the caller receives null data and does not reload its pages.
     */
    public void trainAssessSearchBackBtn(View view) {
        this.finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key finishes the same way as the back button, returning no result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            this.finish();

        }
        return false;

    }
}
