/*
 * Collects exam-arrangement search criteria (a begin date, an end date, a subject and a school)
 * and returns them to the calling activity as a result. Tapping a date field opens a date dialog
 * that starts at the field's current text. The picker's listener keeps the year, month and day
 * fields current, and the dialog's buttons write or clear the date in the field named by target
 * code 1 or 2. Subject and school are chosen in SelectorActivity and come back through
 * onActivityResult under request codes 1 and 2. The confirm button packs all four texts into a
 * result with code 9.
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
import com.dravofen.tm.base.SubjectType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.util.Calendar;

import unnamed.DateUtils;

public class ExamArrangeSearchActivity extends BaseActivity {

	public final String TAG = ExamArrangeSearchActivity.class.getSimpleName();
	public Handler handler = null;
	public CoachApplication coachApplication;
	public TextView beginTimeView,endTimeView;
	public TextView subjectView,schoolView;
	/**
	 * Keeps year, month and day in step with every change the user makes in the picker, so they
	 * hold what the picker shows when a button is pressed; the positive button reads these fields,
	 * not the dialog's callback values.
	 */
	public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override  
		public void onDateChanged(DatePicker view, int newyear,
				int newmonth, int newday) {
			year = newyear;  
			month = newmonth;  
			day = newday; 
		}
     };  
	/**
	 * Shared by all date dialogs: createDatePickerDialog resets them and DialogButtonListener
	 * reads them, so only one dialog's state is held at a time. month is zero-based, as taken from
	 * Calendar.
	 */
	public int year;
	public int month;
	public int day;
	
	@SuppressLint("NewApi")
	public Dialog createDatePickerDialog(int target, String oldDate) {
		// When the field text cannot be parsed, parseCalendar gives null here and the dialog
		// starts on the current date.
		Calendar c = DateUtils.parseCalendar(oldDate);
		if (c == null) {
			c = DateUtils.now();
		}
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		DatePrintListener datePrintListener = new DatePrintListener(target);
		DatePickerDialog newDialog = new DatePickerDialog(ExamArrangeSearchActivity.this, datePrintListener, year, month, day);
		DatePicker dp = newDialog.getDatePicker();
		// init sets the picker's date and registers dateChangedListener; without it the fields
		// would keep the start date whatever the user picks.
		dp.init(year, month, day, dateChangedListener);
		// Both buttons share a DialogButtonListener with the same target, and its which argument
		// tells them apart.
		newDialog.setButton(Dialog.BUTTON_POSITIVE, "确定", new DialogButtonListener(target));
		newDialog.setButton(Dialog.BUTTON_NEGATIVE, "取消", new DialogButtonListener(target));
		return newDialog;
	}
	public class DialogButtonListener implements DialogInterface.OnClickListener {

		public int target;
		public DialogButtonListener(int target) {
			this.target = target;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String dateText = "";
			// Cancel clears the field rather than keeping the old date.
			if(which == Dialog.BUTTON_NEGATIVE) {
				dateText = "";
			}else{
				dateText = DateUtils.normalizeDate(DateUtils.toDateString(month, day,year));
			}
			
			// Target 1 is the begin field and 2 the end field, matching the codes passed in
			// onCreate; any other target drops the text.
			switch (target) {
			case 1:
				beginTimeView.setText(dateText);
				break;
			case 2:
				endTimeView.setText(dateText);
				break;
				
			default:
				break;
			}

		}

	}
	
	public class DatePrintListener implements DatePickerDialog.OnDateSetListener {

		/**
		 * The target argument is not stored; onDateSet only logs the chosen date, adding one to
		 * the zero-based month for display.
		 */
		public DatePrintListener(int target) {

		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			System.out.println("onDateSet:" + year + "年" + (monthOfYear + 1)
					+ "月" + dayOfMonth + "日");
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 5 marks a selection from SelectorActivity; request 1 came from the subject
		// field and 2 from the school field, and any other pair leaves both fields as they were.
		if(requestCode == 1&&resultCode == 5)  
		{
			subjectView.setText(data.getStringExtra("select"));
		}else if (requestCode == 2&&resultCode == 5) {
			schoolView.setText(data.getStringExtra("select"));
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_arrange_search);
		handler = new Handler();
		coachApplication = (CoachApplication) this.getApplication();
		beginTimeView= (TextView) findViewById(R.id.search_student_06_examTime_edit);
		endTimeView= (TextView) findViewById(R.id.search_student_06_examTime_ending_edit);
		beginTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
					ExamArrangeSearchActivity.this.createDatePickerDialog(1, beginTimeView.getText().toString()).show();
				
			}
		});
		endTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
					ExamArrangeSearchActivity.this.createDatePickerDialog(2, endTimeView.getText().toString()).show();
				
			}
		});
		subjectView= (TextView) findViewById(R.id.search_student_06_spinner1);
		schoolView= (TextView) findViewById(R.id.search_student_06_spinner2);
		subjectView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ExamArrangeSearchActivity.this,SelectorActivity.class);
				intent.putExtra("title", "考试科目");
				intent.putExtra("selectList", SubjectType.toArrayList());
				startActivityForResult(intent, 1);
				
			}
		});
		schoolView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ExamArrangeSearchActivity.this,SelectorActivity.class);
				intent.putExtra("title", "选择学校");
				intent.putExtra("name", "examSchool");
				startActivityForResult(intent, 2);
				
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		// Returning false after finish reports the key event as not handled.
		return false;
	}
	public void searchStudentBackBtn(View v) {
		finish();
	}
	public void searchStudentYesBtn(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		//把输入框的数据封装，传递到前台开始查找
		bundle.putString("time_begin", beginTimeView.getText().toString());
		bundle.putString("time_ending", endTimeView.getText().toString());
		bundle.putString("exam_subject", subjectView.getText().toString());
		bundle.putString("exam_school", schoolView.getText().toString());
		intent.putExtras(bundle);
		intent.putExtra("isStudentSearch", true);
		intent.setClass(this, ExamArrangeActivity.class);
		// Result code 9 carries the four criteria exactly as the fields show them, under
		// time_begin, time_ending, exam_subject and exam_school.
		this.setResult(9, intent);
		finish();
	}
}
