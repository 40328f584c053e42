/*
 * Lets the user pick a start date, an end date and a sort option, then hands all three as text to
 * CustomerRankGroupActivity. Both date labels start at today's date. Tapping a label opens a date
 * picker seeded from that label's text, and the dialog's buttons write the chosen date back into
 * the same label. The picker's current choice lives in the shared
 * selectedYear/selectedMonth/selectedDay fields: showDatePicker seeds them, dateChangedListener
 * updates them, and the button press reads them. The sort label is filled from SelectorActivity's
 * result, and the confirm handlers refuse to continue while either date label is empty.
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
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.DateUtils;
import unnamed.ToastUtils;

/**
 * 客户排名筛选
 */
public class CustomerRankSearchActivity extends BaseActivity {

	public final String logTag = CustomerRankSearchActivity.class
			.getSimpleName();

	// 开始时间
	public TextView beginTimeView;

	// 结束时间
	public TextView endTimeView;

	// 排序方式
	public TextView sortView;

	/**
	 * Two-digit month for the initial labels; Calendar.MONTH is zero-based, so MONTH 2 becomes
	 * "03" and MONTH 10 becomes "11".
	 */
	public String monthText;

	/**
	 * Date shown in the open picker, with the month zero-based; showDatePicker seeds these and
	 * dateChangedListener keeps them in step with every spinner change, so the positive button
	 * reads the last choice.
	 */
	public int selectedYear;
	public int selectedMonth;
	public int selectedDay;

	/**
	 * Filled from the same Calendar as the base fields in onCreate, so both groups hold the same
	 * date.
	 */
	public int currentYear;
	public int currentMonth;
	public int currentDay;

	/**
	 * Today's date at creation time, used to build the initial text of both date labels.
	 */
	public int baseYear;
	public int baseMonth;
	public int baseDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_rank_search);

		Calendar calendar = Calendar.getInstance();
		baseYear = calendar.get(Calendar.YEAR);
		currentYear = calendar.get(Calendar.YEAR);
		baseMonth = calendar.get(Calendar.MONTH);
		currentMonth = calendar.get(Calendar.MONTH);
		if (baseMonth + 1 < 10) {
			monthText = "0" + (baseMonth + 1);
		} else {
			monthText = String.valueOf(baseMonth + 1);
		}
		baseDay = calendar.get(Calendar.DAY_OF_MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		sortView = (TextView) this.findViewById(R.id.search_student_spinner_sort);
		beginTimeView = (TextView) findViewById(R.id.search_student_beginTime_edit);
		endTimeView = (TextView) findViewById(R.id.search_student_endingTime_edit);

		beginTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the label's current text so the picker opens on the date already shown
				// there.
				showDatePicker(1, beginTimeView.getText().toString()).show();
			}
		});

		endTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(2, endTimeView.getText().toString()).show();
			}
		});

		// The day is appended without padding, so day 5 shows as "5" while the month shows as
		// "03".
		beginTimeView.setText(baseYear + "-" + monthText + "-" + baseDay);// 初始化显示现在的时间
		endTimeView.setText(baseYear + "-" + monthText + "-" + baseDay);
		sortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pIntent=new Intent(CustomerRankSearchActivity.this, SelectorActivity.class);
				// Item list for SelectorActivity; the first entry is an empty string, so picking
				// it blanks the sort label, and the result returns to onActivityResult under
				// request code 1.
				ArrayList<String> title=new ArrayList<>();
				title.add("");
				title.add("报备量");
				title.add("成交量");
				pIntent.putExtra("title","排序");
				pIntent.putExtra("selectList",title);
				CustomerRankSearchActivity.this.startActivityForResult(pIntent,1);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Only result code 5 counts as a choice; any other code leaves the sort label
			// unchanged.
			if (resultCode == 5) {
				String selectClass = data.getStringExtra("select");
				sortView.setText(selectClass);
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 显示日期选择器
	@SuppressLint("NewApi")
	public Dialog showDatePicker(int which, String oldDate) {
		// If the label's text can't be parsed, for instance after Cancel emptied it, the picker
		// falls back to the current date.
		Calendar calendar1 = DateUtils.parseCalendar(oldDate);
		if (calendar1 == null) {
			calendar1 = DateUtils.currentCalendar();
		}
		selectedYear = calendar1.get(Calendar.YEAR);
		selectedMonth = calendar1.get(Calendar.MONTH);
		selectedDay = calendar1.get(Calendar.DAY_OF_MONTH);// 第一次显示时默认选择现在的时间

		DateSetListener listener = new DateSetListener(which);
		@SuppressWarnings("deprecation")
		DatePickerDialog dateDialog = new DatePickerDialog(this, listener, selectedYear,
				selectedMonth, selectedDay);
		// init registers the change listener so spinner moves reach selectedYear/Month/Day;
		// without it a positive press would read only the seeded date.
		dateDialog.getDatePicker().init(selectedYear, selectedMonth,
				selectedDay, dateChangedListener);
		// Both buttons get a listener tagged with which (1 for the begin label, 2 for the end
		// label), so the result lands in the label that opened the dialog.
		dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogButtonListener(which));
		dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogButtonListener(which));
		return dateDialog;
	}

	// 日期改变监听器
	public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			selectedYear = year;
			selectedMonth = monthOfYear;
			selectedDay = dayOfMonth;
		}
	};

	// 日期选择集时监听器
	public class DateSetListener implements DatePickerDialog.OnDateSetListener {
		/**
		 * The which argument is not kept; onDateSet only logs the date, adding 1 to the zero-based
		 * month.
		 */
		public DateSetListener(int which) {
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			System.out.println("onDateSet:" + year + "年" + (monthOfYear + 1)
					+ "月" + dayOfMonth + "日");
		}
	}

	public class DialogButtonListener implements
			DialogInterface.OnClickListener {
		/**
		 * Target label: 1 for the begin label, 2 for the end label; any other value updates
		 * neither.
		 */
		public int which;

		public DialogButtonListener(int which) {
			this.which = which;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String newDateString = "";
			// Cancel leaves newDateString empty, so the label is cleared and the confirm handlers
			// then ask for that date again.
			if (which == DialogInterface.BUTTON_NEGATIVE) {
			} else {
				// toCalendar takes month, day, year in that order, with the month still zero-based
				// as the picker reports it.
				Calendar calendar = DateUtils.toCalendar(selectedMonth,
						selectedDay, selectedYear);
				newDateString = DateUtils.formatDate(calendar);
			}
			switch (this.which) {
			case 1:
				beginTimeView.setText(newDateString);
				break;
			case 2:
				endTimeView.setText(newDateString);
				break;
			default:
				break;
			}
		}
	}

	// 返回按钮
	public void searchCustomerRankBackBtn(View view) {
		// Closes the screen without passing any selection on.
		finish();
	}

	// 确定按钮
	public void searchCustomerRankYesBnt(View view) {
		// A label emptied by Cancel stops navigation here with a toast.
		if (beginTimeView.getText().length() == 0) {
			ToastUtils.show(this,"请选择开始时间");
			return;
		}
		if (endTimeView.getText().length() == 0) {
			ToastUtils.show(this,"请选择结束时间");
			return;
		}
		
		// Extras mBegin, mending and mSort carry the label texts as shown; finish() afterwards
		// removes this screen, so going back from the group screen skips it.
		Intent intent = new Intent(this,
				CustomerRankGroupActivity.class);
		intent.putExtra("mBegin", beginTimeView.getText().toString());
		intent.putExtra("mending", endTimeView.getText().toString());
		intent.putExtra("mSort", sortView.getText().toString());
		startActivity(intent);
		finish();
	}
	
	// 确定
	public void searchCustomerRankYesBtn(View view) {
		// Same checks and extras as searchCustomerRankYesBnt; the (View) signature is the form an
		// android:onClick layout attribute calls.
		if (beginTimeView.getText().length() == 0) {
			ToastUtils.show(this, "请选择开始时间");
			return;
		}
		if (endTimeView.getText().length() == 0) {
			ToastUtils.show(this, "请选择结束时间");
			return;
		}

		Intent intent = new Intent(this, CustomerRankGroupActivity.class);
		intent.putExtra("mBegin", beginTimeView.getText().toString());
		intent.putExtra("mending", endTimeView.getText().toString());
		intent.putExtra("mSort", sortView.getText().toString());

		startActivity(intent);
		finish();
	}
}
