/*
 * Collects exam-score search criteria and either hands them back to the calling screen or opens
 * the score list with them. There are name and phone fields, two date fields filled through a date
 * dialog, and five fields filled through SelectorActivity replies. When confirm is pressed, each
 * of them is read as a plain string. The date dialog and its listeners share the year, month and
 * day fields: showDatePicker seeds them, wheel changes update them, and the confirm button formats
 * them into the begin or end field. Which path confirm takes depends on whether an
 * exam-arrangement id came in the launching intent.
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

import unnamed.ExamArrange;
import unnamed.DateUtils;
import unnamed.StringUtils;

/**
 * 学员搜索
 *
 */

public class ExamScoreSearchActivity extends BaseActivity {
    private final String className=ExamScoreSearchActivity.class.getSimpleName();
	private EditText nameEdit,phoneEdit;
	private TextView timeBegin,timeEnding;
	private TextView examState,subject1PreExamPass,subject2PreExamPass,subject3PreExamPass,subject4PreExamPass;
	
	
	/**
	 * Read from the launching intent in onCreate; when it is empty, the confirm handler returns
	 * the criteria with setResult instead of starting the list screen.
	 */
	private String examArrangeId;
	private ExamArrange examArrange;
	
	/**
	 * Forwarded unchanged to the list screen, and only on the path where examArrangeId is set.
	 */
	private String subject;//考试科目
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_unreport_search);
		
		// The extras are read before initView, so the confirm handler can rely on them; any of
		// them is null if the caller left it out.
		Intent intent=this.getIntent();        	
    	examArrangeId=intent.getStringExtra("examArrangeId");
    	examArrange=(ExamArrange)intent.getSerializableExtra("examArrange");
		subject=intent.getStringExtra("subject");
		initView();
	}
	
	public void initView()
	{
		nameEdit=(EditText)this.findViewById(R.id.search_student_04_name_edit);
		phoneEdit=(EditText)this.findViewById(R.id.search_student_04_phone_edit);
		timeBegin=(TextView)this.findViewById(R.id.search_student_04_baomingTime_edit);
		timeEnding=(TextView)this.findViewById(R.id.search_student_04_baomingTime_ending_edit);
		timeBegin.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Type 1 routes the picked date into the begin field; the field's current text
				// seeds the dialog, so reopening it starts from the previous choice.
				showDatePicker(1,timeBegin.getText().toString()).show();
			}
		});
		timeEnding.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Type 2 routes the picked date into the end field instead.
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
				  Intent intent = new Intent(ExamScoreSearchActivity.this, SelectorActivity.class);
				  intent.putExtra("title","考试状态");	
				  // Request code 1 ties the selector's reply back to examState in
				  // onActivityResult.
				  intent.putExtra("selectList",ExamType.toArrayList());
	              startActivityForResult(intent,1);
				
			}
		});
		
		subject1PreExamPass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // Choosing the blank first entry sets the field back to empty text, which is
				  // then sent as an empty criterion; request codes 2 to 5 map to subjects one to
				  // four.
				  ArrayList<String> list=new ArrayList<String>();
				  list.add("");
				  list.add("是");
				  list.add("否");
				  Intent intent = new Intent(ExamScoreSearchActivity.this, SelectorActivity.class);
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
				  Intent intent = new Intent(ExamScoreSearchActivity.this, SelectorActivity.class);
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
				  Intent intent = new Intent(ExamScoreSearchActivity.this, SelectorActivity.class);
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
				  Intent intent = new Intent(ExamScoreSearchActivity.this, SelectorActivity.class);
				  intent.putExtra("title","是否通过");	
				  intent.putExtra("selectList",list);
	              startActivityForResult(intent,5);
				
			}
		});
	}
	
	/**
	 * Packs every field's current text into a bundle under fixed keys, so untouched fields go out
	 * as empty strings. If StringUtils.isEmpty2 reports examArrangeId as empty, the intent is
	 * handed back with result code 1 for the caller to run the search. Otherwise the list screen
	 * is started directly, with the arrangement and subject added. Either way this screen then
	 * finishes.
	 */
	public void examSearchStudentYesBtn(View v)
	{
		Intent intent=new Intent(ExamScoreSearchActivity.this,ExamScoreSearchListActivity.class);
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
		if(StringUtils.isEmpty2(examArrangeId))
		{
			setResult(1, intent);
		}
		else
		{
			intent.putExtra("examArrangeId",examArrangeId);
			intent.putExtra("examArrange",examArrange);
			intent.putExtra("subject",subject);			
			startActivity(intent);
		}
		// Finishing after setResult is what delivers the criteria to the caller; on the other
		// branch it removes this screen so back skips over it.
		finish();
	}
    public void searchStudentBackBtn(View v){
    	finish();
    }

    
   
	/**
	 * Builds the date dialog for target a (1 begin, 2 end) but leaves showing it to the caller.
	 * When DateUtils.parseCalendar yields null for the field text, the dialog starts at
	 * DateUtils.now(). The shared year, month and day fields are overwritten here, so they always
	 * hold the state of the most recently built dialog.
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
        // init attaches dateChangedListener, which keeps the shared fields in step with the
        // wheels; the buttons read those fields rather than the picker itself.
        datePicker.init(year, month, day, dateChangedListener);         
        // Both buttons get a DatePickerResultListener with the same target; it tells them apart
        // through the which argument.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DatePickerResultListener(a));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DatePickerResultListener(a));
        return dialog;
	}
	
	
	/**
	 * Shared with the listeners below; month stays zero-based as Calendar and DatePicker report
	 * it, so picking 5 March stores month 2, day 5.
	 */
	private int year;
	private int month;
	private int day;
    /**
     * Only prints the date, adding one to the zero-based month so that March prints as 3.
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
        	ExamScoreSearchActivity.this.year=year;
        	ExamScoreSearchActivity.this.month=monthOfYear;
        	ExamScoreSearchActivity.this.day=dayOfMonth;
        }        
    };

    /**
     * Writes the dialog outcome into the field chosen by type. The negative button clears the
     * field to an empty string, and any other button formats the shared year, month and day
     * through DateUtils. A type other than 1 or 2 changes nothing.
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
	 * Applies only replies with result code 5, taking the "select" extra; the request code picks
	 * the field, 1 for examState and 2 to 5 for subjects one to four. Any other result code leaves
	 * the field text as it was.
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
