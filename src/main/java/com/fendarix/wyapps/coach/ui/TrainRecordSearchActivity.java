/*
 * Collects search criteria for training records and hands them back to the caller as Intent
 * extras. The date fields open a DatePickerDialog that reads and writes the shared year, month and
 * day fields: showDatePicker seeds them, onDateChangedListener updates them as the picker moves,
 * and DateDialogClickListener formats them into the begin or end view on confirm. The item,
 * progress, state and coach fields each start a selector activity with request codes 1 to 5, and
 * onActivityResult copies a selection back only when the result code is 5. searchStudentYesBtn
 * packs every field into a result with code 3 and finishes.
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
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainProgress;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.SelectorActivity;
import com.fendarix.wyapps.coach.utils.SelectorCoachActivity;

import java.util.Calendar;

import unnamed.DateUtils;

public class TrainRecordSearchActivity extends BaseActivity {

	public EditText nameEdit;
	public EditText phoneEdit;

	public TextView beginTimeView;
	public TextView endTimeView;
	/**
	 * Shared by showDatePicker, onDateChangedListener and DateDialogClickListener; month is
	 * zero-based, as Calendar.MONTH returns it.
	 */
	public int year, month, day;

	public TextView itemView;
	public TextView progressView;

	public TextView stateFromView;
	public TextView stateToView;

	public TextView coachView;
	/**
	 * Set only by a coach selector result, so it stays null until a coach is picked.
	 */
	public String coachId;

	/**
	 * Target 1 writes the begin view and target 2 the end view; any other target changes nothing.
	 */
	public class DateDialogClickListener implements DialogInterface.OnClickListener {
		public int target;

		public DateDialogClickListener(int target) {
			this.target = target;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Stays empty on the negative button, so cancelling clears the chosen date field.
			String text = "";
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				// 点击取消按钮
			} else {
				// 点击确定按钮
				text = DateUtils.formatDate(DateUtils.toDate(month, day, year));
			}
			switch (target) {
			case 1:
				beginTimeView.setText(text);
				break;
			case 2:
				endTimeView.setText(text);
				break;
			}

		}
	}

	/**
	 * Only prints the chosen date and ignores target; adding 1 turns the zero-based month into a
	 * calendar month, so 0 prints as 1.
	 */
	public class DateSetLogger implements DatePickerDialog.OnDateSetListener {

		public DateSetLogger(int target) {

		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			System.out.println("onDateSet:" + year + "年" + (monthOfYear + 1)
					+ "月" + dayOfMonth + "日");

		}
	}

	/**
	 * Keeps the activity's year, month and day in step with the picker so the confirm button
	 * formats the latest selection.
	 */
	public DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			TrainRecordSearchActivity.this.year = year;
			TrainRecordSearchActivity.this.month = monthOfYear;
			TrainRecordSearchActivity.this.day = dayOfMonth;

		}
	};

	@SuppressLint("NewApi")
	public Dialog showDatePicker(int target, String date) {
		DatePickerDialog datePickerDialog = null;
		// Empty or unparseable text gives null here and the picker opens on today instead.
		Calendar calendar = DateUtils.parseCalendar(date);
		if (calendar == null) {
			calendar = DateUtils.now();
		}
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		datePickerDialog = new DatePickerDialog(this, new DateSetLogger(target), year,
				month, day);
		// Re-initialising with onDateChangedListener makes every change on the picker update the
		// shared fields.
		datePickerDialog.getDatePicker().init(year, month, day, onDateChangedListener);
		// Both buttons are replaced so that confirm and cancel go through DateDialogClickListener
		// with the same target.
		datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DateDialogClickListener(target));

		datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DateDialogClickListener(target));

		return datePickerDialog;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes map to fields: 1 item, 2 progress, 3 state from, 4 state to, 5 coach; any
		// other result code leaves every view unchanged.
		if (requestCode == 1 && resultCode == 5) {
			String select = data.getStringExtra("select");
			itemView.setText(select);
		} else if (requestCode == 2 && resultCode == 5) {
			String select = data.getStringExtra("select");
			progressView.setText(select);
		} else if (requestCode == 3 && resultCode == 5) {
			String select = data.getStringExtra("select");
			stateFromView.setText(select);
		} else if (requestCode == 4 && resultCode == 5) {
			String select = data.getStringExtra("select");
			stateToView.setText(select);
		} else if (requestCode == 5 && resultCode == 5) {
			String select = data.getStringExtra("select");
			// The coach selector returns both the display text and the id; only the id goes into
			// the search result.
			coachId = data.getStringExtra("coachId");
			coachView.setText(select);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_record_search);
		nameEdit = (EditText) findViewById(R.id.search_student_02_name_edit);
		phoneEdit = (EditText) findViewById(R.id.search_student_02_phone_edit);

		beginTimeView = (TextView) findViewById(R.id.search_student_02_time_begin_edit);
		endTimeView = (TextView) findViewById(R.id.search_student_02_time_ending_edit);
		beginTimeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the current text so the picker opens on the date already chosen.
				showDatePicker(1, beginTimeView.getText().toString()).show();
			}
		});
		endTimeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDatePicker(2, endTimeView.getText().toString()).show();
			}
		});

		itemView = (TextView) findViewById(R.id.search_student_02_item);
		progressView = (TextView) findViewById(R.id.search_student_02_progress);
		stateFromView = (TextView) findViewById(R.id.search_student_02_state_from);
		stateToView = (TextView) findViewById(R.id.search_student_02_state_to);
		coachView = (TextView) findViewById(R.id.search_student_spinner_coach);

		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainRecordSearchActivity.this,
						SelectorActivity.class);
				intent.putExtra("title", "培训项目");
				// The item selector gets a dictionary name to load instead of a ready-made list.
				intent.putExtra("name", "trainItem");
				startActivityForResult(intent, 1);
			}
		});

		progressView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainRecordSearchActivity.this,
						SelectorActivity.class);
				intent.putExtra("title", "培训进度");
				intent.putExtra("selectList", TrainProgress.toArrayList());
				startActivityForResult(intent, 2);
			}
		});

		stateFromView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainRecordSearchActivity.this,
						SelectorActivity.class);
				intent.putExtra("title", "学员状态");
				intent.putExtra("selectList", StudyProgress.toArrayList());
				startActivityForResult(intent, 3);
			}
		});

		stateToView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainRecordSearchActivity.this,
						SelectorActivity.class);
				intent.putExtra("title", "学员状态");
				intent.putExtra("selectList", StudyProgress.toArrayList());
				startActivityForResult(intent, 4);
			}
		});
		// Default student state range shown before any selection.
		stateFromView.setText("资料受理");
		stateToView.setText("科四培训");
		
		coachView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainRecordSearchActivity.this,
				SelectorCoachActivity.class);
				intent.putExtra("title", "当前教练");
				startActivityForResult(intent, 5);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return false;
		}
		return false;
	}

	public void searchStudentBackBtn(View view) {
		this.finish();
	}

	/**
	 * Every field is sent as its displayed text, which is empty if never set, while "coach" may be
	 * null; result code 3 tells the caller a search was confirmed.
	 */
	public void searchStudentYesBtn(View view) {
		Intent intent = new Intent();
		intent.putExtra("name", nameEdit.getText().toString());
		intent.putExtra("phone", phoneEdit.getText().toString());
		intent.putExtra("time_begin", beginTimeView.getText().toString());
		intent.putExtra("time_ending", endTimeView.getText().toString());
		intent.putExtra("train_item", itemView.getText().toString());
		intent.putExtra("train_progress", progressView.getText().toString());
		intent.putExtra("state_from", stateFromView.getText().toString());
		intent.putExtra("state_to", stateToView.getText().toString());
		// 教练ID，用于查询的教练条件
		intent.putExtra("coach", coachId);
		setResult(3, intent);
		this.finish();
	}

}
