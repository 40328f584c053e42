/*
 * Collects search criteria for exams not yet reserved and either returns them to the caller or
 * opens the unreported-exam list with them. It uses the same layout and field set as the score
 * search: name and phone fields, two dates set through a date dialog, and five fields filled
 * through SelectorActivity replies. The date dialog shares the year, month and day fields with its
 * listeners, which move the chosen date into the begin or end field. Which path confirm takes
 * depends on whether an audit object arrived in the launching intent.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.exam.domain.ExamType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AuditInfo;
import unnamed.DateUtils;

/**
 *  未预约考试搜索
 *
 */

public class ExamUnReportSearchActivity extends BaseActivity {
    private final String className=ExamUnReportSearchActivity.class.getSimpleName();
	private EditText nameEdit,phoneEdit;
	private TextView timeBegin,timeEnding;
	private TextView examState,subject1PreExamPass,subject2PreExamPass,subject3PreExamPass,subject4PreExamPass;
	/**
	 * Read from the launching intent; null sends the criteria back to the caller through setResult
	 * instead of opening the list.
	 */
	private AuditInfo examAudit;
	
	/**
	 * Forwarded to the list screen alongside examAudit, and only on the path where examAudit is
	 * present.
	 */
	private String examAuditId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_unreport_search);
		initView();
	}
	
	public void initView()
	{
		// Extras are read here, before the views are bound, so both audit fields are set before
		// any confirm click can happen.
		Intent intentList = this.getIntent();
		examAuditId=intentList.getStringExtra("examAuditId");		
		examAudit=(AuditInfo)intentList.getSerializableExtra("examAudit");
		nameEdit=(EditText)this.findViewById(R.id.search_student_04_name_edit);
		phoneEdit=(EditText)this.findViewById(R.id.search_student_04_phone_edit);
		timeBegin=(TextView)this.findViewById(R.id.search_student_04_baomingTime_edit);
		timeEnding=(TextView)this.findViewById(R.id.search_student_04_baomingTime_ending_edit);
		timeBegin.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Type 1 targets the begin field; its current text becomes the dialog's starting
				// date.
				showDatePicker(1,timeBegin.getText().toString()).show();
			}
		});
		timeEnding.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Type 2 targets the end field.
				showDatePicker(2,timeEnding.getText().toString()).show();					
			}
		});
		examState=(TextView)this.findViewById(R.id.search_student_04_spinner1);
		subject1PreExamPass=(TextView)this.findViewById(R.id.exam_reserve_search_spinner1);
		subject2PreExamPass=(TextView)this.findViewById(R.id.exam_reserve_search_spinner2);
		subject3PreExamPass=(TextView)this.findViewById(R.id.exam_reserve_search_spinner3);
		subject4PreExamPass=(TextView)this.findViewById(R.id.exam_reserve_search_spinner4);
		
		examState.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  Intent intent = new Intent(ExamUnReportSearchActivity.this, SelectorActivity.class);
				  intent.putExtra("title","考试状态");	
				  // Request code 1 links the selector's reply to examState in onActivityResult.
				  intent.putExtra("selectList",ExamType.toArrayList());
	              startActivityForResult(intent,1);
				
			}
		});
		
		subject1PreExamPass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // The blank first entry lets the user clear the field to empty text; request
				  // codes 2 to 5 map to subjects one to four.
				  ArrayList<String> list=new ArrayList<String>();
				  list.add("");
				  list.add("是");
				  list.add("否");
				  Intent intent = new Intent(ExamUnReportSearchActivity.this, SelectorActivity.class);
				  intent.putExtra("title","是否通过");	
				  intent.putExtra("selectList",list);
	              startActivityForResult(intent,2);
				
			}
		});
		
		
		subject2PreExamPass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  ArrayList<String> list=new ArrayList<String>();
				  list.add("");
				  list.add("是");
				  list.add("否");
				  Intent intent = new Intent(ExamUnReportSearchActivity.this, SelectorActivity.class);
				  intent.putExtra("title","是否通过");	
				  intent.putExtra("selectList",list);
	              startActivityForResult(intent,3);
				
			}
		});
		
		
		
		subject3PreExamPass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  ArrayList<String> list=new ArrayList<String>();
				  list.add("");
				  list.add("是");
				  list.add("否");
				  Intent intent = new Intent(ExamUnReportSearchActivity.this, SelectorActivity.class);
				  intent.putExtra("title","是否通过");	
				  intent.putExtra("selectList",list);
	              startActivityForResult(intent,4);
				
			}
		});
		
		
		
		
		subject4PreExamPass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  ArrayList<String> list=new ArrayList<String>();
				  list.add("");
				  list.add("是");
				  list.add("否");
				  Intent intent = new Intent(ExamUnReportSearchActivity.this, SelectorActivity.class);
				  intent.putExtra("title","是否通过");	
				  intent.putExtra("selectList",list);
	              startActivityForResult(intent,5);
				
			}
		});
		// The back image closes the screen without setting any result.
		ImageView backButton=(ImageView)this.findViewById(R.id.search_student_04_backbtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Copies every field's text into a bundle under fixed keys, with untouched fields sent as
	 * empty strings. When examAudit is null, the intent goes back to the caller with result code
	 * 1. Otherwise ExamUnReportListActivity is started with the audit id and object added. The
	 * screen finishes in both cases.
	 */
	public void examSearchStudentYesBtn(View v)
	{
		Intent intent=new Intent(ExamUnReportSearchActivity.this,ExamUnReportListActivity.class);
		intent.putExtra("exam_reserve", 1002);
		Bundle bundle = new Bundle();
		intent.putExtra("tag", "conditionSearch");
		intent.putExtra("isStudentSearch",true);
		
		bundle.putString("name", nameEdit.getText().toString());
		bundle.putString("phone", phoneEdit.getText().toString());
		
		bundle.putString("time_begin", timeBegin.getText().toString());
		bundle.putString("time_ending",timeEnding.getText().toString());
		
		bundle.putString("exam_state",examState.getText().toString());			
		
		bundle.putString("subject1PreExamPass",subject1PreExamPass.getText().toString());
		bundle.putString("subject2PreExamPass",subject2PreExamPass.getText().toString());
		bundle.putString("subject3PreExamPass",subject3PreExamPass.getText().toString());
		bundle.putString("subject4PreExamPass",subject4PreExamPass.getText().toString());		
		intent.putExtras(bundle);
		if(this.examAudit==null)
		{
			setResult(1, intent);
		}
		else
		{
			intent.putExtra("examAuditId",examAuditId);
			intent.putExtra("examAudit",examAudit);
			startActivity(intent);
		}
		// Finishing after setResult is what hands the criteria to the caller.
		finish();
	}
	public void searchStudentBackBtn(View v) {
		finish();
	}
    /**
     * Returns an unshown date dialog for target a (1 begin, 2 end), starting at DateUtils.now()
     * whenever DateUtils.parseCalendar yields null for the field text. The shared year, month and
     * day fields are reset from that start date, so they always belong to the latest dialog built.
     */
    @SuppressLint("NewApi")
	public Dialog showDatePicker(int a,String
			dateBirthStr) { 
		Calendar dateCalendar = DateUtils.parseCalendar(dateBirthStr);
		if(dateCalendar==null){
			dateCalendar=DateUtils.now();
		}
        year = dateCalendar.get(Calendar.YEAR);
        month = dateCalendar.get(Calendar.MONTH);
        day = dateCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DateSetLogger(a),
        		year, month, day);
        DatePicker datePicker = dialog.getDatePicker();
        // dateChangedListener copies each wheel change into the shared fields, which the buttons
        // later read.
        datePicker.init(year, month, day, dateChangedListener);         
        // Positive and negative buttons share one listener type and are told apart by the which
        // argument.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DatePickerResultListener(a));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DatePickerResultListener(a));
        return dialog;
	}
	
	
	/**
	 * Month is kept zero-based as Calendar and DatePicker give it; choosing 20 July stores month
	 * 6, day 20.
	 */
	private int year;
	private int month;
	private int day;
    /**
     * Only logs the date, adding one to the zero-based month so that July prints as 7.
     */
    private class DateSetLogger implements DatePickerDialog.OnDateSetListener{
        public DateSetLogger(int a) {
		}
		@Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            System.out.println("onDateSet:" + year + "年" + (monthOfYear+1) + "月" + dayOfMonth + "日");
        }
    }

    private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener(){
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
        	ExamUnReportSearchActivity.this.year=year;
        	ExamUnReportSearchActivity.this.month=monthOfYear;
        	ExamUnReportSearchActivity.this.day=dayOfMonth;
        }        
    };

    /**
     * Sets the field picked by type to an empty string on the negative button, or else to the
     * shared date formatted through DateUtils; a type other than 1 or 2 changes nothing.
     */
    private class DatePickerResultListener implements DatePickerDialog.OnClickListener{
    	private int type;
        public DatePickerResultListener(int type) {
        	this.type=type;
		}

		public void onClick(DialogInterface dialog, int which) {
            String message = null;
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                message = "";
            }else{
                message = DateUtils.formatDate(DateUtils.toDate(month, day, year));
            }
            switch (type) {
			case 1:
				timeBegin.setText(message);
				break;
			case 2:
				timeEnding.setText(message);
				break;
			
			default:
				break;
			}
           
        }
    }

    @Override
    public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Acts only on result code 5, reading the "select" extra into the field chosen by request
	 * code: 1 for examState, 2 to 5 for subjects one to four. Other result codes leave the text
	 * unchanged.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1&& resultCode==5){
        	String status=data.getStringExtra("select");
        	examState.setText(status);
        	
        }else	if(requestCode==2&& resultCode==5){
        	String status=data.getStringExtra("select");
        	subject1PreExamPass.setText(status);
        	
        }else	if(requestCode==3&& resultCode==5){
        	String status=data.getStringExtra("select");
        	subject2PreExamPass.setText(status);
        	
        }else	if(requestCode==4&& resultCode==5){
        	String status=data.getStringExtra("select");
        	subject3PreExamPass.setText(status);
        	
        }else	if(requestCode==5&& resultCode==5){
        	String status=data.getStringExtra("select");
        	
        	subject4PreExamPass.setText(status);
        	
        }
      
    }
    
}
