/*
 * Provides an advanced search form whose filled-in criteria are handed back to the calling screen.
 * Clicking a choice view opens SelectorActivity or SelectorCoachActivity with request code 1 to 6,
 * and onActivityResult writes the "select" extra back into the matching view. Clicking a date view
 * opens a picker tagged 1 to 4. The picker's change listener keeps year, month and day in shared
 * fields, and DialogButtonListener formats them into the view that the tag names. searchExamYes
 * checks that the registration begin date is not after the end date, packs every view's text into
 * a Bundle and finishes with result code 2.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.dravofen.tm.base.AuditResult;
import com.dravofen.tm.base.StudyProgress;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.SelectorActivity;
import com.fendarix.wyapps.coach.utils.SelectorCoachActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.DateUtils;
import unnamed.ToastUtils;

/**
 * 高级查询
 */
public class AuditDetailSearchActivity extends Activity {

	/**
	 * Free-text filters; searchExamYes reads their text as typed.
	 */
	public EditText nameEdit;
	public EditText phoneEdit;
	public EditText numberEdit;
	/**
	 * Registration date range views. Their text seeds the picker, and searchExamYes parses it as
	 * yyyy-MM-dd.
	 */
	public TextView beginTimeView;
	public TextView endTimeView;
	public TextView coachView;

	/**
	 * Filled only by onActivityResult. The displayed text itself is what goes into the result
	 * bundle.
	 */
	public TextView resultView;
	public TextView schoolView;
	public TextView groundView;
	public TextView stateFromView; // 最低学习进度
	public TextView stateToView;// 最高学习进度

	/**
	 * The date the open picker shows. It is shared by createDatePickerDialog, dateChangedListener
	 * and DialogButtonListener, and month is zero-based as in Calendar.MONTH.
	 */
	public int year;
	public int month;
	public int day;

	/**
	 * Audit date range views, targeted by picker tags 3 and 4.
	 */
	public TextView auditBeginView;
	public TextView auditEndView;

	/**
	 * Finishes without calling setResult, so the caller receives no criteria.
	 */
	public void examDetailBack(View v) {
		finish();
	}

	/**
	 * Seeds the picker from the view's current text. It falls back to DateUtils.getCalendar() when
	 * toCalendar returns null, for example on an unset view. id selects the target view for the
	 * positive button: 1 registration begin, 2 registration end, 3 audit begin, 4 audit end.
	 */
	@SuppressLint("NewApi")
	public Dialog createDatePickerDialog(int id, String dateStr) {

		Calendar cal = DateUtils.toCalendar(dateStr);
		if (cal == null) {
			cal = DateUtils.getCalendar();
		}

		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = null;
		DatePickerDialog.OnDateSetListener ondate = new DateSetListener(id);
		dialog = new DatePickerDialog(this, ondate, year, month, day);
		DatePicker datePicker = dialog.getDatePicker();
		// init attaches dateChangedListener so every change updates year, month and day;
		// DialogButtonListener reads those fields, not the picker.
		datePicker.init(year, month, day, dateChangedListener);

		// Both buttons use DialogButtonListener, which tells them apart by the which argument. The
		// views are filled only there, not by DateSetListener.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogButtonListener(id));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogButtonListener(id));
		return dialog;
	}

	/**
	 * Mirrors each picker change into the shared fields so the button listener can read the latest
	 * date.
	 */
	public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int iYear, int iMonth,
				int iDay) {
			year = iYear;
			month = iMonth;
			day = iDay;

		}
	};

	/**
	 * Only prints the chosen date to standard output; no view is changed here.
	 */
	public class DateSetListener implements DatePickerDialog.OnDateSetListener {

		public DateSetListener(int i) {
		}

		@Override
		public void onDateSet(DatePicker view, int mYear, int anYear,
				int anMonth) {
			System.out.println("onDateSet:" + mYear + "年" + (anYear + 1) + "月"
					+ anMonth + "日");

		}
	}

	/**
	 * type is the picker tag passed to createDatePickerDialog and chooses which date view receives
	 * the text.
	 */
	public class DialogButtonListener implements android.content.DialogInterface.OnClickListener {
		public int type = 0;

		public DialogButtonListener(int t) {
			type = t;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancel produces an empty string, which clears the target view and drops that date
			// from the search. Confirm formats the shared year, month and day through DateUtils.
			String date = "";
			if (which == Dialog.BUTTON_NEGATIVE) {
				date = "";
			} else {
				Date curDate = DateUtils.toDate(month, day, year);
				date = DateUtils.formatDate(curDate);
			}
			// A tag outside 1 to 4 changes no view.
			switch (type) {
			case 1:
				beginTimeView.setText(date);
				break;
			case 2:
				endTimeView.setText(date);
				break;
			case 3:
				auditBeginView.setText(date);
				break;
			case 4:
				auditEndView.setText(date);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Binds every view and wires its click handler. Each selector view has its own request code, 1
	 * to 6, which onActivityResult maps back to that view; each date view passes picker tag 1 to
	 * 4.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_detail_search);

		nameEdit = (EditText) this.findViewById(R.id.exam_detail_search_name_edit);

		phoneEdit = (EditText) this.findViewById(R.id.exam_detail_search_phone_edit);

		numberEdit = (EditText) this.findViewById(R.id.exam_detail_search_number_edit);

		beginTimeView = (TextView) this.findViewById(R.id.search_student_04_baomingTime_edit);

		endTimeView = (TextView) this.findViewById(R.id.search_student_04_baomingTime_ending_edit);

		auditBeginView = (TextView) this.findViewById(R.id.audit_time_edit);

		auditEndView = (TextView) this.findViewById(R.id.audit_time_ending_edit);

		coachView = (TextView) this.findViewById(R.id.exam_detail_search_coach);

		resultView = (TextView) this.findViewById(R.id.exam_detail_search_result);

		schoolView = (TextView) this.findViewById(R.id.search_student_channel_spinner);

		groundView = (TextView) this.findViewById(R.id.exam_detail_search_train_ground);

		stateFromView = (TextView) this.findViewById(R.id.search_student_04_spinner2);

		stateToView = (TextView) this.findViewById(R.id.search_student_04_spinner3);

		stateFromView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuditDetailSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "学习进度");
				// The lower and upper progress bounds both offer the same StudyProgress list.
				intent.putExtra("selectList", StudyProgress.toArrayList());
				startActivityForResult(intent, 1);
			}
		});
		stateToView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuditDetailSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "学习进度");
				intent.putExtra("selectList", StudyProgress.toArrayList());
				startActivityForResult(intent, 2);
			}
		});
		coachView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(AuditDetailSearchActivity.this, SelectorCoachActivity.class);
				intent.putExtra("title", "审时教练");
				startActivityForResult(intent, 3);
			}
		});
		resultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(AuditDetailSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "审核结果");
				intent.putExtra("selectList", AuditResult.toArrayList());
				startActivityForResult(intent, 4);
			}
		});
		groundView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuditDetailSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "训练场地");
				// Passes a "name" key instead of a "selectList"; ground and school both use this
				// form.
				intent.putExtra("name", "coachingGrid");
				startActivityForResult(intent, 5);
			}
		});
		schoolView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuditDetailSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "选择学校");
				intent.putExtra("name", "examSchool");
				startActivityForResult(intent, 6);
			}
		});
		beginTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current text, possibly empty, becomes the picker's starting date.
				createDatePickerDialog(1, beginTimeView.getText().toString()).show();
			}
		});
		endTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDatePickerDialog(2, endTimeView.getText().toString()).show();
			}
		});
		auditBeginView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDatePickerDialog(3, auditBeginView.getText().toString()).show();
			}
		});
		auditEndView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDatePickerDialog(4, auditEndView.getText().toString()).show();
			}
		});
	}

	/**
	 * Only result code 5 with a matching request code updates a view; any other combination,
	 * cancel included, leaves every view unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 5) {
			String value = data.getStringExtra("select");
			stateFromView.setText(value);
		}else if(requestCode == 2 && resultCode == 5){
			String value = data.getStringExtra("select");
			stateToView.setText(value);
		}else if(requestCode == 3 && resultCode == 5){
			String value = data.getStringExtra("select");
			coachView.setText(value);
		}else if(requestCode == 4 && resultCode == 5){
			String value = data.getStringExtra("select");
			resultView.setText(value);
		}else if(requestCode == 5 && resultCode == 5){
			String value = data.getStringExtra("select");
			groundView.setText(value);
		}else if(requestCode == 6 && resultCode == 5){
			String value = data.getStringExtra("select");
			schoolView.setText(value);
		}
	}

	/**
	 * Back finishes with no result, like examDetailBack, and the method returns false for every
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * 
	 * @param date
	 *            将时期转为millis秒
	 */

	public static long toMillis(Date date) {
		return date.getTime();
	}

	/**
	 * 
	 * @param dateStr
	 *            日期
	 * @param patternStr
	 *            模版
	 * @throws ParseException
	 */
	public static Date parseDate(String dateStr, String patternStr) throws ParseException {
		// A new SimpleDateFormat is built per call. parse throws ParseException when no date can
		// be read at the start of the text.
		SimpleDateFormat df = new SimpleDateFormat(patternStr);
		return df.parse(dateStr);
	}

	/**
	 * Converts yyyy-style text to epoch milliseconds through parseDate and toMillis; parse
	 * failures propagate to the caller.
	 */
	public static long parseMillis(String dateStr, String patternStr) throws ParseException {
		Date curDate = parseDate(dateStr, patternStr);
		if (null == curDate) {
			return 0;
		}
		return toMillis(curDate);
	}

	/**
	 * 确定
	 */
	public void searchExamYes(View view) {

		try {
			// If the begin date is one day after the end date, its millis are larger and the
			// search is blocked with a toast. If either view is empty, parsing throws, the catch
			// only logs, and the search continues without this check. The audit dates are never
			// compared.
			boolean isContinue = parseMillis(beginTimeView.getText().toString(), "yyyy-MM-dd") > parseMillis(endTimeView
					.getText().toString(), "yyyy-MM-dd");
			if (isContinue) {
				ToastUtils.show(this, "起始时间不能大于结束时间");
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();
		Bundle b = new Bundle();

		// The flag goes on the intent itself; every filter travels in the bundle, as an empty
		// string when unset.
		intent.putExtra("isAdvancedsearch", true);
		b.putString("idNumber", numberEdit.getText().toString());
		// 姓名
		b.putString("name", nameEdit.getText().toString());
		// 电话
		b.putString("phone", phoneEdit.getText().toString());
		// 培训机构
		b.putString("exam_school", schoolView.getText().toString());
		// 审时教练
		b.putString("coach", coachView.getText().toString());
		b.putString("time_begin", beginTimeView.getText().toString());
		b.putString("time_ending", endTimeView.getText().toString());
		b.putString("audit_begin", auditBeginView.getText().toString());
		b.putString("audit_ending", auditEndView.getText().toString());
		b.putString("state_from", stateFromView.getText().toString());
		b.putString("state_to", stateToView.getText().toString());
		b.putString("result", resultView.getText().toString());
		b.putString("ground", groundView.getText().toString());
		intent.putExtras(b);

		// Result code 2 tells the caller that a search was confirmed.
		this.setResult(2, intent);

		finish();
	}
}
