/*
 * Implements a customer search form that returns its criteria to the activity that opened it.
 * Name, phone, owner and number are typed in. Four date fields open a DatePickerDialog. Five
 * selector fields launch SelectorActivity with request codes 1 to 5, and onActivityResult writes
 * each returned choice into its field. The date flow shares the year, month and day fields.
 * createDatePickerDialog seeds them, dateChangedListener updates them as the picker moves, and
 * DateDialogClickListener reads them on confirm. searchStudentYesBtn packs every field into an
 * Intent, sets result code 2 and finishes.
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
import com.dravofen.common.IdentityType;
import com.dravofen.tm.crm.domain.CustomerStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.DateUtils;

public class CustomerSearchActivity extends BaseActivity {
	
	public final String tag = CustomerSearchActivity.class.getSimpleName();
	
	public EditText nameEdit;
	public EditText phoneEdit;
	public EditText ownerEdit;
	public EditText idNumberEdit;//学员编号
	public TextView ownerView;
	public TextView  statusView;
	public TextView agentFeeModeView;
	public TextView agentFeeSettleView;
	public TextView trainGroundView;
	public TextView firstTimeBegin;
	public TextView firstTimeEnd;
	public TextView enrollTimeBegin;
	public TextView enrollTimeEnd;
	
	/**
	 * The date being edited in the open dialog, with month zero-based as Calendar and DatePicker
	 * give it. All date dialogs share these three fields, so each new dialog overwrites what the
	 * previous one left.
	 */
	public int year ;
	public int month;
	public int day ;
	
	/**
	 * Keeps the shared fields in step with the picker wheel. This lets the confirm button write
	 * back the date shown on screen rather than the date the dialog opened with.
	 */
	public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener(){

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			CustomerSearchActivity.this.year    = year;
			CustomerSearchActivity.this.month   = monthOfYear;
			CustomerSearchActivity.this.day	    = dayOfMonth;
		}

	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 5) { 
			String selectText = data.getStringExtra("select");
			ownerView.setText(selectText);
		}else if(requestCode == 2&&resultCode == 5){
			String selectText = data.getStringExtra("select");
			statusView.setText(selectText);
		}
		else if(requestCode == 3&&resultCode == 5){
			String selectText = data.getStringExtra("select");
			agentFeeModeView.setText(selectText);
		}
		else if(requestCode == 4&&resultCode == 5){
			String selectText = data.getStringExtra("select");
			agentFeeSettleView.setText(selectText);
		}
		else if(requestCode == 5&&resultCode == 5){
			String selectText = data.getStringExtra("select");
			trainGroundView.setText(selectText);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return no views.
		setContentView(R.layout.activity_customer_search);
		//姓名 
		nameEdit = (EditText) this.findViewById(R.id.search_student_01_name_edit);
		//电话
		phoneEdit = (EditText) this.findViewById(R.id.search_student_01_phone_edit);
		ownerEdit = (EditText) this.findViewById(R.id.search_student_01_owner_edit);
		idNumberEdit = (EditText) this.findViewById(R.id.search_student_number_edit);
		ownerView = (TextView) this.findViewById(R.id.owner_edit);
		statusView = (TextView) this.findViewById(R.id.statue_edit);
		firstTimeBegin = (TextView) this.findViewById(R.id.search_student_01_firstTime_edit);
		firstTimeEnd   = (TextView) this.findViewById(R.id.search_student_01_firstTime_ending_edit);
		enrollTimeBegin = (TextView) this.findViewById(R.id.search_student_01_baomingTime_edit);
		enrollTimeEnd	 = (TextView) this.findViewById(R.id.search_student_01_baomingTime_ending_edit);
		agentFeeModeView = (TextView) this.findViewById(R.id.agg_edit);
		agentFeeSettleView = (TextView) this.findViewById(R.id.isagg_edit);
		trainGroundView = (TextView) this.findViewById(R.id.trainGround_edit);
		
		// Each date field opens a dialog seeded with its own current text. The mode number (1 to
		// 4) decides which field the confirm button writes back into.
		firstTimeBegin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Dialog dateDialog = createDatePickerDialog(1,getFirstTimeBegin(CustomerSearchActivity.this).getText().toString());
				 dateDialog.show();
			}
		});
		firstTimeEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Dialog dateDialog = createDatePickerDialog(2,getFirstTimeEnd(CustomerSearchActivity.this).getText().toString());
				 dateDialog.show();
			}
		});
		//此处报名
		enrollTimeBegin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 Dialog dateDialog = createDatePickerDialog(3,getEnrollTimeBegin(CustomerSearchActivity.this).getText().toString());
				 dateDialog.show();
			}
		});
		enrollTimeEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Dialog dateDialog = createDatePickerDialog(4,getEnrollTimeEnd(CustomerSearchActivity.this).getText().toString());
				 dateDialog.show();
			}
		});
		
		ownerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty first entry lets the user choose no owner. In searchStudentYesBtn, a
				// label that equals an IdentityType description is sent as that type's code
				// instead of the label.
				ArrayList<String> filterList = new ArrayList<String>();
				filterList.add("");
				filterList.add("管理员");
				filterList.add("学员");
				filterList.add("教练");
				filterList.add("线下代理");
				filterList.add("线上渠道");
				filterList.add("系统管理员");
				filterList.add("其他");
				
				Intent intent = new Intent(CustomerSearchActivity.this,SelectorActivity.class);
				intent.putExtra("title", "拥有者");
				intent.putExtra("selectList", filterList);
				startActivityForResult(intent, 1); 
			}
		});
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The options come from CustomerStatus.toArrayList(). The chosen text is passed on
				// unchanged as customerStatus.
				Intent intent = new Intent(CustomerSearchActivity.this,SelectorActivity.class);
				intent.putExtra("title", "客户状态");
				intent.putExtra("selectList", CustomerStatus.toArrayList());
				startActivityForResult(intent, 2);
			}
		});
		agentFeeModeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the owner and settlement pickers, this sends a "name" extra and no
				// selectList. The training-ground picker below does the same with a different
				// name.
				Intent intent = new Intent(CustomerSearchActivity.this,SelectorActivity.class);
				intent.putExtra("title", "代理费结算方式");
				intent.putExtra("name", "agentFeeProcessMode");
				startActivityForResult(intent, 3);
				
			}
		});
		agentFeeSettleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty first entry clears this filter. Whatever label is picked is passed on
				// verbatim as agentFeeSettle.
				ArrayList<String> filterList = new ArrayList<String>();
				filterList.add("");
				filterList.add("是");
				filterList.add("否");
				
				Intent intent = new Intent(CustomerSearchActivity.this,SelectorActivity.class);
				intent.putExtra("title", "代理费是否结算");
				intent.putExtra("selectList", filterList);
				startActivityForResult(intent, 4); 
			}
		});
		trainGroundView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerSearchActivity.this,SelectorActivity.class);
				intent.putExtra("title", "训练场地");
				intent.putExtra("name", "coachingGrid");
				startActivityForResult(intent, 5);
				
			}
		});
		
	}
	
	
	/**
	 * Builds, but does not show, a date dialog for the field numbered by mode. If
	 * DateUtils.parseDate returns null for the field's text, the dialog starts at DateUtils.now().
	 * Confirm and cancel both go to a DateDialogClickListener carrying the same mode. That
	 * listener either writes the formatted date or clears the field.
	 */
	@SuppressLint("NewApi")
	public Dialog createDatePickerDialog(int mode,String date)
	{
		Calendar calendar = DateUtils.parseDate(date);
		if (calendar == null) {
			calendar = DateUtils.now();
		}
		// The shared fields are seeded before the dialog is built. This way, confirming without
		// touching the picker still writes back the seeded date.
		this.year  = calendar.get(Calendar.YEAR);
		this.month	= calendar.get(Calendar.MONTH);
		this.day	= calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog.OnDateSetListener dateSetListener = new DateSetLogger(mode);
		DatePickerDialog dateDialog = new DatePickerDialog(this, dateSetListener, 
					this.year, this.month, this.day);
	
		// init re-sets the picker to the seeded date and attaches dateChangedListener, which keeps
		// the shared fields current as the user scrolls.
		dateDialog.getDatePicker().init(this.year, this.month, this.day, this.dateChangedListener);
		dateDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,"确定", new DateDialogClickListener(mode));
		dateDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,"取消", new DateDialogClickListener(mode));
		return dateDialog;
	}
	
	/**
	 * Handles both dialog buttons for one date field. mode 1 and 2 are the first-time range, and 3
	 * and 4 are the enrollment range. Any other mode writes nothing.
	 */
	public class DateDialogClickListener implements  DialogInterface.OnClickListener{

		public int mode;
		
		public DateDialogClickListener(int mode){
			this.mode= mode;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// the negative button clears the field
			String dateText = "";
			if(which==DatePickerDialog.BUTTON_NEGATIVE){
			}else{
				// Passes month, day and year in that order, reading them from the shared fields
				// that dateChangedListener last updated.
				dateText =  DateUtils.format(DateUtils.buildDate(getMonth(CustomerSearchActivity.this), getDay(CustomerSearchActivity.this), getYear(CustomerSearchActivity.this)));
			}
			switch(mode){
			case 1:getFirstTimeBegin(CustomerSearchActivity.this).setText(dateText);
				break;
			case 2:getFirstTimeEnd(CustomerSearchActivity.this).setText(dateText);
				break;
			case 3:getEnrollTimeBegin(CustomerSearchActivity.this).setText(dateText);
				break;
			case 4:getEnrollTimeEnd(CustomerSearchActivity.this).setText(dateText);
				break;
			default:break;			
			}			
		}
	}
	
	
	/**
	 * The mode argument is ignored. onDateSet only prints the chosen date, adding 1 to the
	 * zero-based month. Example: picking March gives monthOfYear 2, which prints as 3月.
	 */
	public class DateSetLogger implements  DatePickerDialog.OnDateSetListener{	
		
		public DateSetLogger(int mode){			
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			System.out.println("onDateSet:" + String.valueOf(year) + "年" + String.valueOf(monthOfYear + 1) + "月" +
					String.valueOf(dayOfMonth) +"日" );
		}		
	}
	
	/**
	 * Closes the form without setting a result.
	 */
	public void searchStudentBackBtn(View view){
		finish();
	}
	/**
	 * Every field is sent as its current text, so an untouched field travels as whatever text it
	 * shows. The caller receives these extras under result code 2.
	 */
	public void searchStudentYesBtn(View view){
		Intent intent = new Intent(this,CustomerSearchResultActivity.class);
		intent.putExtra("name", nameEdit.getText().toString());
		intent.putExtra("phone", phoneEdit.getText().toString());
		intent.putExtra("firstTime_begin", firstTimeBegin.getText().toString());
		intent.putExtra("firstTime_ending", firstTimeEnd.getText().toString());
		intent.putExtra("owner", ownerEdit.getText().toString());
		intent.putExtra("idNumber", idNumberEdit.getText().toString());
		// The query takes the owner type's code, not the picker's label.
		String ownerType = ownerView.getText().toString();
		// There is no break, so each description is compared in turn. A label that matches no
		// description is sent unchanged. Example: if "教练" equals some type's getDesc(),
		// customerOwner becomes that type's getCode() as a string.
		for (IdentityType type : IdentityType.values()) {
			if (type.getDesc().equals(ownerType)) {
				ownerType = String.valueOf(type.getCode());
			}
		}
		intent.putExtra("customerOwner", ownerType);
		intent.putExtra("customerStatus", statusView.getText().toString());
		intent.putExtra("agentFeeProcessMode", agentFeeModeView.getText().toString());
		intent.putExtra("agentFeeSettle", agentFeeSettleView.getText().toString());
		intent.putExtra("baomingTime_begin",enrollTimeBegin.getText().toString());
		intent.putExtra("baomingTime_ending",enrollTimeEnd.getText().toString());
		intent.putExtra("trainGround", trainGroundView.getText().toString());
		// The result must be set before finish() for the caller to receive it.
		this.setResult(2, intent);
		finish();
		
	}
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the form without a result. Returning false reports every key, back included,
		// as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} 
		return false;
	}
	
	/**
	 * Static accessors through which the anonymous listeners and the inner classes reach the
	 * activity's views and date fields.
	 */
	public static TextView getFirstTimeBegin(CustomerSearchActivity customerSearchActivity) {
		return customerSearchActivity.firstTimeBegin;
	}
	public static TextView getEnrollTimeBegin(CustomerSearchActivity customerSearchActivity) {
		return customerSearchActivity.enrollTimeBegin;
	}
	
	public static TextView getFirstTimeEnd(CustomerSearchActivity customerSearchActivity) {
		return customerSearchActivity.firstTimeEnd;
	}
	
	public static TextView getEnrollTimeEnd(
			CustomerSearchActivity customerSearchActivity) {
		return customerSearchActivity.enrollTimeEnd;
	}

	public static int getYear(CustomerSearchActivity customerSearchActivity) {
		return customerSearchActivity.year;
	}

	public static void setYear(CustomerSearchActivity customerSearchActivity,
			int year) {
		customerSearchActivity.year = year;
	}

	public static int getMonth(CustomerSearchActivity customerSearchActivity) {
		return customerSearchActivity.month;
	}

	public static void setMonth(CustomerSearchActivity customerSearchActivity,
			int month) {
		customerSearchActivity.month = month;
	}

	public static int getDay(CustomerSearchActivity customerSearchActivity) {
		return customerSearchActivity.day;
	}

	public static void setDay(CustomerSearchActivity customerSearchActivity,
			int day) {
		customerSearchActivity.day = day;
	}
}
