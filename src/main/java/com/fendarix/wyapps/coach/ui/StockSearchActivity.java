/*
 * Builds a student search form whose field values are returned to the calling screen as one filter
 * bundle. initView connects each field to a picker. Six date fields open a date dialog, and the
 * other choice fields start a selector screen for a result, using request codes 1 to 21.
 * onActivityResult uses those codes to put each returned "select" string back into the field that
 * asked for it. The date dialogs share the activity's year, month and day fields:
 * createDatePickerDialog seeds them, dateChangedListener updates them, and DialogClickListener
 * formats them into the field chosen by an index from 1 to 6. searchStudentYes collects the text
 * of every field, sets result code 2 and finishes.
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
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.CarType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.utils.SelectorActivity;
import com.fendarix.wyapps.coach.utils.SelectorCoachActivity;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.DateUtils;

public class StockSearchActivity extends BaseActivity{

	public final String TAG = StockSearchActivity.class.getSimpleName();
	public CoachApplication coachApp;
	/**
	 * Working date for the open date dialog. The month is zero-based, as Calendar and DatePicker
	 * give it. All six date fields share these three values, so they hold only the date of the
	 * dialog most recently opened. createDatePickerDialog and dateChangedListener write them, and
	 * DialogClickListener reads them.
	 */
	public int year;
	public int month;
	public int day;
	public EditText nameEdit;
	public EditText phoneEdit;
	public RelativeLayout registeredAddressLayout;
	public RelativeLayout contactAddressLayout;
	public TextView registeredAddressLine;
	public TextView contactAddressLine;
	public TextView regPointSpinner;
	public EditText remarkEdit;
	public TextView enrollTimeStart;
	public TextView enrollTimeEnd;
	public TextView k4TimeFrom;	
	public TextView k4TimeTo;
	public TextView cardTimeSpinner;
	public TextView cardTimeTo;
	public EditText numberEdit;
	public TextView natureSpinner;
	public TextView examSchoolSpinner;
	public TextView cardStateSpinner;
	public TextView coachingGridSpinner;
	public TextView channelSpinner;
	public TextView coachSpinner;
	public TextView examStateSpinner;
	public TextView stateFromSpinner;
	public TextView stateToSpinner;
	public TextView periodOneState;
	public TextView periodTwoState;
	public TextView periodThreeState;
	public TextView periodFourState;
	public TextView oweFeeState;
	public TextView roadRunState;
	public TextView examArrangeState;
	public TextView carTypeSpinner;
	public TextView expireSpinner;
	public TextView freezeSpinner;
	public TextView insureSpinner;
	/**
	 * Finds every view in activity_student_search and attaches its listener. It has to run after
	 * setContentView, because before that findViewById finds nothing and the first setVisibility
	 * or setOnClickListener call would fail on a null view.
	 */
	public final void initView(){
		coachApp = (CoachApplication) this.getApplication();	
		nameEdit = (EditText) findViewById(R.id.search_student_04_name_edit);
		phoneEdit = (EditText) findViewById(R.id.search_student_04_phone_edit);
		registeredAddressLayout = (RelativeLayout) findViewById(R.id.search_student_registered_address);
		contactAddressLayout = (RelativeLayout) findViewById(R.id.search_student_contact_address);
		registeredAddressLine = (TextView) findViewById(R.id.registered_address_line);
		contactAddressLine = (TextView) findViewById(R.id.contact_address_line);
		regPointSpinner = (TextView) findViewById(R.id.search_student_registration_point_spinner);
		// Shows the registration point row and its divider, and hides both address rows and their
		// dividers. The form therefore offers the registration point selector and no address
		// fields.
		View regPointLayout = (RelativeLayout) findViewById(R.id.search_student_registration_point_layout);
		TextView textView = (TextView) findViewById(R.id.search_student_registration_point_line);
		textView.setVisibility(View.VISIBLE);
		regPointLayout.setVisibility(View.VISIBLE);		
		registeredAddressLayout.setVisibility(View.GONE);
		contactAddressLayout.setVisibility(View.GONE);
		registeredAddressLine.setVisibility(View.GONE);
		contactAddressLine.setVisibility(View.GONE);
		remarkEdit = (EditText) findViewById(R.id.search_student_04_remark_edit);
		enrollTimeStart = (TextView) findViewById(R.id.search_student_04_baomingTime_edit);
		enrollTimeEnd = (TextView) findViewById(R.id.search_student_04_baomingTime_ending_edit);
		k4TimeFrom = (TextView) findViewById(R.id.search_k4_time_from_edit);
		k4TimeTo = (TextView) findViewById(R.id.search_k4_time_to_edit);
		cardTimeSpinner = (TextView) findViewById(R.id.search_student_card_time_spinner);
		cardTimeTo = (TextView) findViewById(R.id.search_student_04_card_time_to);
		numberEdit = (EditText) findViewById(R.id.search_student_04_number_edit);
		// Each date field passes a fixed index and its current text. The index must match a case
		// in DialogClickListener.onClick. For example, tapping k4TimeFrom passes 3, and case 3
		// writes the chosen date back into k4TimeFrom.
		enrollTimeStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					createDatePickerDialog(1, getEnrollTimeStart(StockSearchActivity.this).getText().toString()).show();
			}
		});
		enrollTimeEnd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					createDatePickerDialog(2, getEnrollTimeEnd(StockSearchActivity.this).getText().toString()).show();
			}
		});
		k4TimeFrom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					createDatePickerDialog(3, getK4TimeFrom(StockSearchActivity.this).getText().toString()).show();
			}
		});
		k4TimeTo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					createDatePickerDialog(4, getK4TimeTo(StockSearchActivity.this).getText().toString()).show();
			}
		});
		cardTimeSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					createDatePickerDialog(5, getCardTimeSpinner(StockSearchActivity.this).getText().toString()).show();
			}
		});
		cardTimeTo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					createDatePickerDialog(6, getCardTimeTo(StockSearchActivity.this).getText().toString()).show();
			}
		});
		
		coachSpinner = (TextView) findViewById(R.id.search_student_spinner_coach);
		natureSpinner = (TextView) findViewById(R.id.search_student_04_xingzhi_spinner);
		examStateSpinner = (TextView) findViewById(R.id.search_student_04_spinner1);
		stateFromSpinner = (TextView) findViewById(R.id.search_student_04_spinner2);
		stateToSpinner = (TextView) findViewById(R.id.search_student_04_spinner3);		
		periodOneState = (TextView) findViewById(R.id.search_student_04_spinner4);
		periodTwoState = (TextView) findViewById(R.id.search_student_04_spinner5);
		periodThreeState = (TextView) findViewById(R.id.search_student_04_spinner6);
		periodFourState = (TextView) findViewById(R.id.search_student_period4);		
		oweFeeState = (TextView) findViewById(R.id.search_student_04_spinner7);
		roadRunState = (TextView) findViewById(R.id.search_student_04_spinner8);
		carTypeSpinner = (TextView) findViewById(R.id.search_student_car_type_spinner);
		examArrangeState = (TextView) findViewById(R.id.search_student_exam_arrange_spinner);
		examSchoolSpinner = (TextView) findViewById(R.id.search_student_school_spinner);
		coachingGridSpinner = (TextView) findViewById(R.id.search_student_04_spinner9);
		channelSpinner = (TextView) findViewById(R.id.search_student_channel_spinner);
		expireSpinner = (TextView) findViewById(R.id.search_student_spinner_expire);
		freezeSpinner = (TextView) findViewById(R.id.search_student_spinner_freeze);
		insureSpinner = (TextView) findViewById(R.id.search_student_spinner_insure);
		cardStateSpinner = (TextView) findViewById(R.id.search_student_is_card_spinner);
		
		// Each selector launch uses its own request code, from 1 to 21. onActivityResult maps that
		// code back to the same field. A new field needs an unused code here and a matching branch
		// there, or its selection is dropped.
		examStateSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "考试状态");
				// The options come from ExamType.toArrayList(), so this screen does not hard-code
				// the exam states.
				intent.putExtra("selectList", ExamType.toArrayList());
				startActivityForResult(intent,1);
			}
		});
		stateFromSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "学习进度");
				// The from and to progress fields get the same StudyProgress list. Only request
				// codes 2 and 3 tell their results apart.
				intent.putExtra("selectList", StudyProgress.toArrayList());
				startActivityForResult(intent,2);
			}
		});
		stateToSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "学习进度");
				intent.putExtra("selectList", StudyProgress.toArrayList());
				startActivityForResult(intent,3);
			}
		});
		
		periodOneState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "阶段学时状态");
				// The four period fields share the TrainPeriodStatus list and differ only in
				// request codes 4 to 7.
				intent.putExtra("selectList", TrainPeriodStatus.toArrayList());
				startActivityForResult(intent,4);
			}
		});
		
		periodTwoState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "阶段学时状态");
				intent.putExtra("selectList", TrainPeriodStatus.toArrayList());
				startActivityForResult(intent,5);
			}
		});

		periodThreeState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "阶段学时状态");
				intent.putExtra("selectList", TrainPeriodStatus.toArrayList());
				startActivityForResult(intent,6);
			}
		});

		periodFourState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "阶段学时状态");
				intent.putExtra("selectList", TrainPeriodStatus.toArrayList());
				startActivityForResult(intent,7);
			}
		});

		
		oweFeeState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The first entry is an empty string, giving a blank choice. If that choice comes
				// back, the field's text becomes empty and searchStudentYes sends an empty value
				// under this field's key.
				ArrayList<String> stringList = new ArrayList<String>();
				stringList.add("");
				stringList.add("是");
				stringList.add("否");
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "是否欠费");
				intent.putExtra("selectList", stringList);
				startActivityForResult(intent,8);
			}
		});
		
		expireSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				ArrayList<String> stringList = new ArrayList<String>();
				stringList.add("");
				stringList.add("是");
				stringList.add("否");
				// Unlike the other yes/no lists, the expire list has a fourth option, "无限制", which
				// is passed through unchanged as the "expire" value.
				stringList.add("无限制");
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "是否过期");
				intent.putExtra("selectList", stringList);
				startActivityForResult(intent,9);
			}
		});
		
		freezeSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				ArrayList<String> stringList = new ArrayList<String>();
				stringList.add("");
				stringList.add("是");
				stringList.add("否");
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "是否冻结");
				intent.putExtra("selectList", stringList);
				startActivityForResult(intent,10);

			}
		});
		
		insureSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ArrayList<String> stringList = new ArrayList<String>();
				stringList.add("");
				stringList.add("是");
				stringList.add("否");
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "是否投保");
				intent.putExtra("selectList", stringList);
				startActivityForResult(intent,11);
			}
		});
		
		natureSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> stringList = new ArrayList<String>();
				stringList.add("");
				stringList.add("自营");
				stringList.add("挂靠");
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "培训性质");
				intent.putExtra("selectList", stringList);
				startActivityForResult(intent,12);
			}
		});
		
		roadRunState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// searchStudentYes does not send these two labels as they are. It matches them by
				// substring and sends "是" or "否" instead. Renaming an entry here needs the same
				// change in that matching, or no roadRunIsFull value is sent.
				ArrayList<String> stringList = new ArrayList<String>();
				stringList.add("");
				stringList.add("已完成");
				stringList.add("未完成");
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "路跑");
				intent.putExtra("selectList", stringList);
				startActivityForResult(intent,13);
			}
		});

		examArrangeState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like roadRunState, these labels are turned into "是" or "否" by substring checks
				// in searchStudentYes, so the two places must use the same text.
				ArrayList<String> stringList = new ArrayList<String>();
				stringList.add("");
				stringList.add("已安排");
				stringList.add("未安排");
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "考试安排");
				intent.putExtra("selectList", stringList);
				startActivityForResult(intent,14);
			}
		});
		
		carTypeSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "申请车型");
				// The car type options come from CarType.toListString().
				intent.putExtra("selectList", CarType.toListString());
				startActivityForResult(intent,15);
			}
		});

		coachingGridSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				// No option list is built here. SelectorActivity gets only the title and the
				// "name" value "coachingGrid" to work from. channelSpinner, examSchoolSpinner and
				// regPointSpinner launch it the same way with their own names.
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "训练场地");
				intent.putExtra("name","coachingGrid");
				startActivityForResult(intent,16);
			}
		});		
		channelSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "报名渠道");
				intent.putExtra("name","recruitStudentChannel");
				startActivityForResult(intent,17);
			}
		});
		examSchoolSpinner.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "选择学校");
				intent.putExtra("name", "examSchool");
				startActivityForResult(intent,18);
			}
		});

		coachSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coach field uses a separate selector activity, SelectorCoachActivity. Its
				// reply is still read by onActivityResult, so it needs result code 5 and a
				// "select" extra to be shown.
				Intent intent = new Intent(StockSearchActivity.this, SelectorCoachActivity.class);
				intent.putExtra("title", "当前教练");
				startActivityForResult(intent,19);
			}
		});

		cardStateSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				ArrayList<String> stringList = new ArrayList<String>();
				stringList.add("");
				stringList.add("是");
				stringList.add("否");
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "是否发卡");
				intent.putExtra("selectList", stringList);				
				startActivityForResult(intent,20);
			}
		});
		
		regPointSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StockSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "选择报名点");
				intent.putExtra("name","regPoint");
				startActivityForResult(intent,21);
			}
		});

	
	}		

	/**
	 * Static accessors for the date fields, which the click listeners and DialogClickListener use
	 * to reach the view for a given index.
	 */
	public static TextView getCardTimeSpinner(StockSearchActivity stockSearchActivity) {
		return stockSearchActivity.cardTimeSpinner;
	}

	public static TextView getCardTimeTo(StockSearchActivity stockSearchActivity) {
		return stockSearchActivity.cardTimeTo;
	}

	public static TextView getEnrollTimeStart(StockSearchActivity stockSearchActivity) {
		return stockSearchActivity.enrollTimeStart;
	}


	public static TextView getEnrollTimeEnd(StockSearchActivity stockSearchActivity) {
		return stockSearchActivity.enrollTimeEnd;
	}

	public static TextView getK4TimeFrom(StockSearchActivity stockSearchActivity) {
		return stockSearchActivity.k4TimeFrom;
	}
	
	public static TextView getK4TimeTo(StockSearchActivity stockSearchActivity) {
		return stockSearchActivity.k4TimeTo;
	}
	
	/**
	 * Copies each change the user makes in the picker into the shared year, month and day.
	 * DialogClickListener builds its text from those fields, not from the picker, so without this
	 * listener confirming would write the date the dialog opened with.
	 */
	public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener(){
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			setYear(StockSearchActivity.this, year);			
			setMonth(StockSearchActivity.this, month);
			setDay(StockSearchActivity.this, day);
		}
	};
	
	@SuppressLint("NewApi")
	public Dialog createDatePickerDialog(int index, String timeString) {
		Calendar time = DateUtils.toCalendar(timeString);
		// When DateUtils.toCalendar returns null for the field's text, the dialog starts at the
		// current date instead.
		if(time == null){
			time = DateUtils.currentCalendar();			
		}
		// Seeds the shared fields before the dialog opens. Confirming without touching the picker
		// then writes the shown date, not one left over from another field.
		year = time.get(Calendar.YEAR);
		month = time.get(Calendar.MONTH);
		day = time.get(Calendar.DAY_OF_MONTH);		
		DateSetLogger setLogger = new DateSetLogger(index);		
		DatePickerDialog dateDialog = new DatePickerDialog(this, setLogger, year, month, day);		
		// Resets the picker to the same date and registers dateChangedListener, which keeps the
		// shared fields in step with the picker. The SuppressLint covers getDatePicker, which
		// newer API levels provide.
		dateDialog.getDatePicker().init(year, month, day, dateChangedListener);
		// Both buttons get a DialogClickListener for the same index. The listener tells confirm
		// and cancel apart by the which value it receives.
		dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogClickListener(index));
		dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogClickListener(index));
		return dateDialog;		
	}
	/**
	 * Writes the dialog's outcome into one of the six date fields. target is the index given to
	 * createDatePickerDialog.
	 */
	public class DialogClickListener implements DialogInterface.OnClickListener{
		public int target;
		
		public DialogClickListener(int target){
			super();
			this.target = target;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String timeString = "";
			// Cancel writes an empty string instead of keeping the old text, so cancelling the
			// dialog clears that date filter.
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				timeString = "";
			} else {
				// month is still zero-based and goes to DateUtils.toDate unchanged, in the order
				// month, day, year. For example, a picker showing July holds month 6.
				timeString = DateUtils.formatDate(DateUtils.toDate(month, day,
						year));
			}
			switch (target) {
			case 1:
				getEnrollTimeStart(StockSearchActivity.this).setText(
						timeString);
				break;
			case 2:
				getEnrollTimeEnd(StockSearchActivity.this).setText(
						timeString);
				break;
			case 3:
				getK4TimeFrom(StockSearchActivity.this).setText(timeString);
				break;
			case 4:
				getK4TimeTo(StockSearchActivity.this).setText(timeString);
				break;
			case 5:
				getCardTimeSpinner(StockSearchActivity.this).setText(timeString);
				break;
			case 6:
				getCardTimeTo(StockSearchActivity.this).setText(timeString);
				break;
			// Any index outside 1 to 6 writes to no field.
			default:
				break;
			}
		}
	}
	
	/**
	 * Prints the date that was set to standard output, adding 1 to the zero-based month for
	 * display. It writes no field or shared date value.
	 */
	public class DateSetLogger implements DatePickerDialog.OnDateSetListener {
		public DateSetLogger(int target){
		}
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			System.out.println("onDateSet:" + year + "年" + (monthOfYear+1) + "月" + dayOfMonth + "日");						
		}		
	}
	
	/**
	 * Static accessors and setters for the shared picker date. dateChangedListener uses the
	 * setters.
	 */
	public static int getDay(StockSearchActivity stockSearchActivity) {
		return stockSearchActivity.day;
	}

	public static int getMonth(StockSearchActivity stockSearchActivity) {
		return stockSearchActivity.month;
	}

	public static int getYear(StockSearchActivity stockSearchActivity) {
		return stockSearchActivity.year;
	}


	public static void setDay(StockSearchActivity stockSearchActivity, int day) {
		stockSearchActivity.day = day;
	}

	public static void setMonth(StockSearchActivity stockSearchActivity,
			int month) {
		stockSearchActivity.month = month;
	}

	public static void setYear(StockSearchActivity stockSearchActivity,
			int year) {
		stockSearchActivity.year = year;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, which looks up its views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_search);
		initView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing without calling setResult sends the caller RESULT_CANCELED and no search
		// bundle.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A field changes only when the reply has data and result code 5. Other codes, or backing
		// out of the selector, leave the field's text as it was.
		if (data!=null&&resultCode == 5) {
			// The "select" extra holds the chosen option's text, which is shown as it is and later
			// sent by searchStudentYes.
			String backCode = data.getStringExtra("select");
			if (requestCode == 1) {
				examStateSpinner.setText(backCode);
			}else if (requestCode == 2){
				stateFromSpinner.setText(backCode);
			}else if (requestCode == 3){
				stateToSpinner.setText(backCode);
			}else if (requestCode == 4){
				periodOneState.setText(backCode);
			}else if (requestCode == 5){
				periodTwoState.setText(backCode);
			}else if (requestCode == 6){
				periodThreeState.setText(backCode);
			}else if (requestCode == 7){
				periodFourState.setText(backCode);
			}else if (requestCode == 8){
				oweFeeState.setText(backCode);
			}else if (requestCode == 9){
				expireSpinner.setText(backCode);
			}else if (requestCode == 10){
				freezeSpinner.setText(backCode);
			}else if (requestCode == 11){
				insureSpinner.setText(backCode);
			}else if (requestCode == 12){
				natureSpinner.setText(backCode);
			}else if (requestCode == 13){
				roadRunState.setText(backCode);
			}else if (requestCode == 14){
				examArrangeState.setText(backCode);
			}else if (requestCode == 15){
				carTypeSpinner.setText(backCode);
			}else if (requestCode == 16){
				coachingGridSpinner.setText(backCode);
			}else if (requestCode == 17){
				channelSpinner.setText(backCode);
			}else if (requestCode == 18){
				examSchoolSpinner.setText(backCode);
			}else if (requestCode == 19){
				coachSpinner.setText(backCode);
			}else if (requestCode == 20){
				cardStateSpinner.setText(backCode);
			}else if (requestCode == 21){
				regPointSpinner.setText(backCode);
			}
			
		}
	}

	/**
	 * Its single View parameter fits an XML onClick handler. It closes the form without returning
	 * a result.
	 */
	public void searchStudentBack(View v) {
		finish();
	}
	
	/**
	 * Packs every field's visible text into a bundle under fixed keys for the caller to read.
	 * Empty fields send empty strings, except for the two mapped fields handled below.
	 */
	public void searchStudentYes(View v){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The advanced search flag goes on the intent directly, not in the bundle. putExtras then
		// adds the bundle's keys to the same extras.
		intent.putExtra("isAdvancedsearch",true);
		bundle.putString("idNumber", numberEdit.getText().toString());
		bundle.putString("name", nameEdit.getText().toString());
		bundle.putString("phone", phoneEdit.getText().toString());
		bundle.putString("remark", remarkEdit.getText().toString());
		bundle.putString("nature", natureSpinner.getText().toString());
		bundle.putString("exam_school", examSchoolSpinner.getText().toString());
		bundle.putString("regPoint", regPointSpinner.getText().toString());
		bundle.putString("coachingGrid", coachingGridSpinner.getText().toString());
		bundle.putString("coach",coachSpinner.getText().toString());
		bundle.putString("time_begin", enrollTimeStart.getText().toString());
		bundle.putString("time_ending", enrollTimeEnd.getText().toString());
		bundle.putString("k4_time_begin", k4TimeFrom.getText().toString());
		bundle.putString("k4_time_ending", k4TimeTo.getText().toString());
		bundle.putString("cardTime", cardTimeSpinner.getText().toString());
		bundle.putString("cardTimeTo", cardTimeTo.getText().toString());
		bundle.putString("exam_state", examStateSpinner.getText().toString());
		bundle.putString("state_from", stateFromSpinner.getText().toString());
		bundle.putString("state_to", stateToSpinner.getText().toString());
		bundle.putString("period1IsFull", periodOneState.getText().toString());
		bundle.putString("period2IsFull", periodTwoState.getText().toString());
		bundle.putString("period3IsFull", periodThreeState.getText().toString());
		bundle.putString("period4IsFull", periodFourState.getText().toString());
		bundle.putString("isOweFee",oweFeeState.getText().toString());
		bundle.putString("channel", channelSpinner.getText().toString());
		bundle.putString("expire", expireSpinner.getText().toString());
		bundle.putString("freeze", freezeSpinner.getText().toString());
		bundle.putString("insure", insureSpinner.getText().toString());
		bundle.putString("isCard",cardStateSpinner.getText().toString());
		// Turns the road run label into "是" or "否". A blank field contains neither label, so no
		// roadRunIsFull key is added in that case.
		if(roadRunState.getText().toString()!=null){
			if(roadRunState.getText().toString().contains("已完成")){
				bundle.putString("roadRunIsFull", "是");				
			}else if(roadRunState.getText().toString().contains("未完成")){
				bundle.putString("roadRunIsFull", "否");
			}
		}else{
			bundle.putString("roadRunIsFull", "");
		}
		// The exam arrangement label is mapped the same way into isExamArrange. A blank field
		// leaves that key out.
		if(examArrangeState.getText().toString()!=null){
			if(examArrangeState.getText().toString().contains("已安排")){
				bundle.putString("isExamArrange", "是");				
			}else if(examArrangeState.getText().toString().contains("未安排")){
				bundle.putString("isExamArrange", "否");
			}
		}else{
			bundle.putString("isExamArrange", "");			
		}
		bundle.putString("carType", carTypeSpinner.getText().toString());
		intent.putExtras(bundle);
		// setClass names TrainActivity as the intent's component. The result still goes back to
		// whichever activity started this screen for a result.
		intent.setClass(this,TrainActivity.class);
		// Result code 2 with this intent is what the caller receives. finish() then delivers it.
		setResult(2, intent);
		finish();
	}
	
}
