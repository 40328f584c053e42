/*
 * Collects search filters for training appointments and returns them to the caller as Intent
 * extras. The filters are training and planned date ranges, time period, appointment type, result
 * and student name. onCreate binds the views, loads the current node and today's date, then
 * attaches click listeners. Each date field opens a picker that writes into the shared year, month
 * and day fields; OK formats them into the matching field and Cancel clears it. The period, type
 * and result fields open SelectorActivity, and onActivityResult copies the chosen text back; the
 * confirm button or begin image then packs every field and finishes.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DictionaryCache;
import unnamed.DateUtil;
import unnamed.Student;

public class TrainPlanSearchActivity extends BaseActivity {

	/**
	 * Dialog ids come in pairs: each even id fills one field and the next odd id clears that same
	 * field. createDateDialog relies on this by giving the Cancel button id + 1, so
	 * DATE_TO_DIALOG_ID 4 pairs with 5, which clears dateToText.
	 */
	public static final int DATE_FROM_DIALOG_ID = 0;
	public static final int DATE_FROM_RESET_DIALOG_ID = 1;
	public static final int PLAN_DATE_FROM_DIALOG_ID = 2;
	public static final int PLAN_DATE_FROM_RESET_DIALOG_ID = 3;
	public static final int DATE_TO_DIALOG_ID = 4;
	public static final int DATE_TO_RESET_DIALOG_ID = 5;
	public static final int PLAN_DATE_TO_DIALOG_ID = 6;
	public static final int PLAN_DATE_TO_RESET_DIALOG_ID = 7;

	/**
	 * Request codes for SelectorActivity launches, routed in onActivityResult; they share values
	 * with the dialog ids but are matched in a separate switch.
	 */
	public static final int TIME_PERIOD_SELECT_REQ_CODE = 1;
	public static final int TRAIN_TYPE_SELECT_REQ_CODE = 2;
	public static final int TRAIN_SEARCH_RESULT_REQ_CODE = 3;

	// 开始日期
	public TextView dateFromText;
	public TextView planDateFromText;
	// 结束日期
	public TextView dateToText;
	public TextView planDateToText;
	// 预约时间段
	public TextView dateTimeText;
	// 预约类型
	public TextView trainTypeText;
	// 预约结果
	public TextView resultText;
	// 返回按钮
	public ImageView backImage;
	// 确定按钮
	public Button sureButton;
	// 开始按钮
	public ImageView beginImage;
	// 学员姓名
	public EditText studentNameEdit;
	public Student coachConfig;
	/**
	 * Shared picker state: initDate resets it to today, the date listeners overwrite it, and
	 * DialogButtonListener reads it when OK is pressed. month is zero-based as in Calendar, so
	 * titles add 1, e.g. index 2 shows as 3月.
	 */
	public int year;
	public int month;
	public int day;
	public Context context;

	/**
	 * Holds the most recently created dialog; onDateChanged retitles through this field, so it
	 * must refer to the dialog on screen.
	 */
	public TitledDatePickerDialog dateDialog;

	private void onBackClick(View view) {
		TrainPlanSearchActivity.this.finish();
	}

	private void showDateFromDialog(View view) {
		createDateDialog(DATE_FROM_DIALOG_ID).show();
	}

	private void showPlanDateFromDialog(View view) {
		createDateDialog(PLAN_DATE_FROM_DIALOG_ID).show();
	}

	private void showDateToDialog(View view) {
		createDateDialog(DATE_TO_DIALOG_ID).show();
	}

	private void showPlanDateToDialog(View view) {
		createDateDialog(PLAN_DATE_TO_DIALOG_ID).show();
	}

	private void showTimePeriodSelector(View view) {
		Intent intent = new Intent(context, SelectorActivity.class);
		intent.putExtra("title", "时间段");
		// Period options come from the dictionary cache under "trainTimePeriod" and are copied
		// into an ArrayList so they can travel as a serializable extra.
		List<String> list = DictionaryCache.getNamesByType("trainTimePeriod");
		intent.putExtra("selectList", new ArrayList<String>(list));
		startActivityForResult(intent, TIME_PERIOD_SELECT_REQ_CODE);
	}

	/**
	 * Opens at today's date rather than the date already in the field, because initDate overwrites
	 * year, month and day before the dialog is built.
	 */
	public Dialog createDateDialog(int id) {
		DateSetHandler dateSetHandler = new DateSetHandler();
		// 获取时间
		initDate();
		dateDialog = new TitledDatePickerDialog(TrainPlanSearchActivity.this, dateSetHandler,
				year, month, day);
		dateDialog.setTitle(year + "年" + (month + 1) + "月" + day + "日");
		dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogButtonListener(id));
		dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogButtonListener(id + 1));
		// Back dismisses the dialog without running either button listener, so the field keeps its
		// earlier text; returning false leaves normal key handling in place.
		dateDialog.setOnKeyListener((dialog, keyCode, event) -> {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				dialog.dismiss();
			}
			return false;
		});
		return dateDialog;
	}

	/**
	 * Copies the confirmed date into the activity's shared fields.
	 */
	public class DateSetHandler implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			TrainPlanSearchActivity.this.year = year;
			TrainPlanSearchActivity.this.month = monthOfYear;
			TrainPlanSearchActivity.this.day = dayOfMonth;
		}
	}

	/**
	 * Keeps the title in step with the spinners and mirrors each change into the shared fields, so
	 * the OK listener sees the shown date even if onDateSet has not yet run.
	 */
	public class TitledDatePickerDialog extends DatePickerDialog {

		public TitledDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			super.onDateChanged(view, year, monthOfYear, dayOfMonth);
			TrainPlanSearchActivity.this.dateDialog.setTitle(year
					+ "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
			TrainPlanSearchActivity.this.year = year;
			TrainPlanSearchActivity.this.month = monthOfYear;
			TrainPlanSearchActivity.this.day = dayOfMonth;
		}
	}

	public class DialogButtonListener implements android.content.DialogInterface.OnClickListener {
		public int action;

		public DialogButtonListener(int action) {
			this.action = action;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancel yields an empty string; OK builds a date from the shared fields, passed to
			// DateUtil.getDate in month, day, year order, and formats it.
			String s = "";
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				s = "";
			} else {
				s = DateUtil.formatDate(DateUtil
						.getDate(TrainPlanSearchActivity.this.month,
								TrainPlanSearchActivity.this.day,
								TrainPlanSearchActivity.this.year));
			}
			// Even ids write the formatted date; odd ids come only from Cancel buttons and clear
			// the field, which is why a cancelled picker empties rather than keeps its field.
			switch (action) {
			case DATE_FROM_DIALOG_ID:
				dateFromText.setText(s);
				break;
			case DATE_FROM_RESET_DIALOG_ID:
				dateFromText.setText("");
				break;
			case PLAN_DATE_FROM_DIALOG_ID:
				planDateFromText.setText(s);
				break;
			case PLAN_DATE_FROM_RESET_DIALOG_ID:
				planDateFromText.setText("");
				break;
			case DATE_TO_DIALOG_ID:
				dateToText.setText(s);
				break;
			case DATE_TO_RESET_DIALOG_ID:
				dateToText.setText("");
				break;
			case PLAN_DATE_TO_DIALOG_ID:
				planDateToText.setText(s);
				break;
			case PLAN_DATE_TO_RESET_DIALOG_ID:
				planDateToText.setText("");
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Reads every field's current text, empty or not, into extras under fixed keys and returns
	 * them with result code 0 before closing the screen.
	 */
	public final void returnSearchResult() {
		Intent intent = new Intent();
		intent.putExtra("trainDateFrom", dateFromText.getText().toString());
		intent.putExtra("trainPlanDateFrom", planDateFromText.getText()
				.toString());
		intent.putExtra("trainDateTo", dateToText.getText().toString());
		intent.putExtra("trainPlanDateTo", planDateToText.getText().toString());
		intent.putExtra("trainDateTime", dateTimeText.getText().toString());
		intent.putExtra("trainType", trainTypeText.getText().toString());
		intent.putExtra("trainResult", resultText.getText().toString());
		intent.putExtra("studentName", studentNameEdit.getText().toString());
		setResult(0, intent);
		finish();
	}

	/**
	 * Back closes the screen without setting any result.
	 */
	public final void setBackListener() {
		backImage.setOnClickListener(view -> onBackClick(view));
	}

	public final void initDate() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	public final void setResultListener() {
		resultText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SelectorActivity.class);
				intent.putExtra("title", "预约结果");
				// The leading empty entry lets the user pick a blank result, which
				// onActivityResult writes back as an empty field.
				List<String> list = new ArrayList<String>();
				list.add("");
				list.add("未回复");
				list.add("接受");
				list.add("拒绝");
				list.add("已安排");
				intent.putExtra("selectList", new ArrayList<String>(list));
				TrainPlanSearchActivity.this.startActivityForResult(intent, TRAIN_SEARCH_RESULT_REQ_CODE);
			}
		});
	}

	public final void setSureListeners() {
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSearchResult();
			}
		});
		beginImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSearchResult();
			}
		});
	}

	public final void setDateListeners() {
		dateFromText.setOnClickListener(view -> showDateFromDialog(view));
		planDateFromText.setOnClickListener(view -> showPlanDateFromDialog(view));
		dateToText.setOnClickListener(view -> showDateToDialog(view));
		planDateToText.setOnClickListener(view -> showPlanDateToDialog(view));
		dateTimeText.setOnClickListener(view -> showTimePeriodSelector(view));
	}

	public final void setTypeListener() {
		trainTypeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SelectorActivity.class);
				intent.putExtra("title", "预约类型");
				// As with the result list, the leading empty entry lets the type field be blanked.
				List<String> list = new ArrayList<String>();
				list.add("");
				list.add("主动预约");
				list.add("被动预约");
				intent.putExtra("selectList", new ArrayList<String>(list));
				TrainPlanSearchActivity.this.startActivityForResult(intent, TRAIN_TYPE_SELECT_REQ_CODE);
			}
		});
	}

	public final void findView() {
		backImage = (ImageView) findViewById(R.id.training_search_back);
		beginImage = (ImageView) findViewById(R.id.training_search_begin);
		dateFromText = (TextView) findViewById(R.id.training_search_date_from);
		planDateFromText = (TextView) findViewById(R.id.training_search_plan_date_from);
		dateToText = (TextView) findViewById(R.id.training_search_date_to);
		planDateToText = (TextView) findViewById(R.id.training_search_plan_date_to);
		dateTimeText = (TextView) findViewById(R.id.training_search_date_time);
		trainTypeText = (TextView) findViewById(R.id.select_training_type);
		resultText = (TextView) findViewById(R.id.select_training_search_result);
		sureButton = (Button) findViewById(R.id.training_search_sure);
		studentNameEdit = (EditText) findViewById(R.id.training_search_student);
	}

	/**
	 * Stores the current node from the application singleton and sets the shared date fields to
	 * today.
	 */
	public final void getParam() {
		coachConfig = CoachApplication.getInstance().getCurrentNode();
		initDate();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// When no data comes back the field is left as it was.
		if (intent == null) {
			return;
		}
		// The selector's choice arrives under the "select" extra and is written to whichever field
		// matches the request code.
		String select = intent.getStringExtra("select");
		switch (requestCode) {
		case TIME_PERIOD_SELECT_REQ_CODE:
			dateTimeText.setText(select);
			break;
		case TRAIN_TYPE_SELECT_REQ_CODE:
			trainTypeText.setText(select);
			break;
		case TRAIN_SEARCH_RESULT_REQ_CODE:
			resultText.setText(select);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_training_search);
		// Set before listeners are attached, since their click handlers build Intents from it.
		context = this;
		// Views must be bound before getParam and setListener, because the listeners attach to
		// these fields.
		findView();
		getParam();
		setListener();
	}

	/**
	 * Attaches every click handler; it must run after findView, since each handler is set on a
	 * bound view.
	 */
	public final void setListener() {
		setBackListener();
		setDateListeners();
		setTypeListener();
		setSureListeners();
		setResultListener();
	}
}
