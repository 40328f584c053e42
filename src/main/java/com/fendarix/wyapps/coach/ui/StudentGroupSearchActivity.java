/*
 * Collects filter values for a student-group search and hands them back to the calling activity as
 * string extras. onCreate inflates the layout, then findView binds the views, getParam adjusts
 * visibility by user type and config flag, and setClickListener wires each field. That order
 * matters because the later two dereference fields set by findView. List-style fields open a
 * selector activity with a distinct request code, and onActivityResult writes the returned
 * "select" string into the matching TextView. Date fields open a DatePickerDialog whose button
 * listener writes a formatted date, and searchStudentYes copies every field's text into a Bundle
 * and finishes with result code 4.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.exam.domain.ExamType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.utils.SelectorActivity;
import com.fendarix.wyapps.coach.utils.SelectorCoachActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ConfigCache;
import unnamed.DateUtils;

/**
 * 学员分组查询条件
 */
public class StudentGroupSearchActivity extends BaseActivity {

	/**
	 * Read in getParam from the enableSubjectCoachSeparate config flag, defaulting to false; when
	 * false the subject row and the coach divider line are hidden.
	 */
	public boolean enableSubjectCoach;
	public TextView coachText;// 当前教练
	public TextView subjectText;// 当前科目
	public TextView studentNameText;// 学员姓名
	public TextView identityCardText;// 身份证号码
	public TextView phoneText;// 手机号码
	public TextView trainAreaText;// 训练地区
	public TextView examStateFromText;// 考试状态从
	public TextView examStateToText;// 考试状态至
	public TextView expireText;// 是否过期
	public TextView enrollBeginTimeText;// 报名开始时间
	public TextView enrollEndTimeText;// 报名结束时间
	public TextView studentStateFromText;// 学员状态from
	public TextView studentStateToText;// 学员状态to
	public TextView groupBeginTimeText;// 分组开始时间
	public TextView groupEndTimeText;// 分组结束时间
	public TextView groupText;// 分组类型

	public CoachApplication application;
	public RelativeLayout coachLayout;
	public RelativeLayout groupLayout;
	public RelativeLayout subjectLayout;
	public TextView coachLine;

	/**
	 * year, month and day hold the date of the currently open picker dialog. showDatePickerDialog
	 * seeds them, every spinner change updates them, and DateDialogClickListener reads them when
	 * the positive button is pressed. month is zero-based as in Calendar, so March is 2.
	 */
	public int year;
	public int month;
	public int day;
	/**
	 * Mirrors each spinner change into the shared year/month/day fields so the button listener can
	 * build the date without holding a reference to the picker.
	 */
	public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			setYear(year);
			setMonth(monthOfYear);
			setDay(dayOfMonth);
		}
	};

	/**
	 * Must run after setContentView, since each lookup resolves against the inflated
	 * activity_student_group_search layout; every later method assumes these fields are non-null.
	 */
	public final void findView() {
		coachLayout = (RelativeLayout) findViewById(R.id.coach_layout);
		coachText = (TextView) findViewById(R.id.student_group_search_select_coach);
		groupLayout = (RelativeLayout) findViewById(R.id.group_layout);
		groupText = (TextView) findViewById(R.id.student_group_search_select_group);
		subjectText = (TextView) findViewById(R.id.student_group_search_select_subject);
		studentNameText = (TextView) findViewById(R.id.student_group_search_select_student_name);
		identityCardText = (TextView) findViewById(R.id.student_group_search_select_identity_card);
		phoneText = (TextView) findViewById(R.id.student_group_search_select_phone);
		trainAreaText = (TextView) findViewById(R.id.student_group_search_select_train_area);
		examStateFromText = (TextView) findViewById(R.id.student_group_search_select_exam_state_from);
		examStateToText = (TextView) findViewById(R.id.student_group_search_select_exam_state_to);
		expireText = (TextView) findViewById(R.id.student_group_search_select_expire);
		enrollBeginTimeText = (TextView) findViewById(R.id.student_group_search_select_enroll_begin_time);
		enrollEndTimeText = (TextView) findViewById(R.id.student_group_search_select_enroll_end_time);
		studentStateFromText = (TextView) findViewById(R.id.student_group_search_select_student_state_from);
		studentStateToText = (TextView) findViewById(R.id.student_group_search_select_student_state_to);
		groupBeginTimeText = (TextView) findViewById(R.id.student_group_search_select_group_begin_time);
		groupEndTimeText = (TextView) findViewById(R.id.student_group_search_select_group_end_time);
		subjectLayout = (RelativeLayout) findViewById(R.id.subject_layout);
		coachLine = (TextView) findViewById(R.id.coach_line);
	}

	public final void getParam() {
		// User type 3 sees a group-type row in place of the coach row; searchStudentYes branches
		// on the same value.
		if (AppContext.userType == 3) {
			coachLayout.setVisibility(View.GONE);
			groupLayout.setVisibility(View.VISIBLE);
		}
		enableSubjectCoach = ConfigCache.getConfigFlag("enableSubjectCoachSeparate", false);

		// A groupType extra from the caller pre-fills the group field; when it is absent the
		// layout's own text stays.
		String groupType = getIntent().getStringExtra("groupType");
		if (groupType != null)
			groupText.setText(groupType);
		if (!enableSubjectCoach) {
			subjectLayout.setVisibility(View.GONE);
			coachLine.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	public Dialog showDatePickerDialog(int id, String dateStr) {
		// Opens the picker at the date already shown in the field, or at today when the text
		// cannot be parsed, for example when the field is still empty.
		Calendar c = DateUtils.parseCalendar(dateStr);
		if (c == null)
			c = DateUtils.getCurrentCalendar();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// The DateSetListener only logs; the field itself is written by DateDialogClickListener.
		DatePickerDialog dialog = new DatePickerDialog(this, new DateSetListener(id), year, month, day);
		// init attaches dateChangedListener so spinner moves reach the shared year/month/day
		// fields.
		dialog.getDatePicker().init(year, month, day, dateChangedListener);
		// Both buttons share one listener type keyed by the same id; it tells them apart by the
		// which argument and clears the field on the negative button.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DateDialogClickListener(id));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DateDialogClickListener(id));
		return dialog;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored, so a selector closed without data leaves the field
		// unchanged. Every branch also requires result code 5, and the request code picks the
		// field, e.g. request 9 fills exam-state-to while 4 fills exam-state-from.
		if (data != null) {
			String selectStr = data.getStringExtra("select");
			// 选择教练
			if (1 == requestCode && 5 == resultCode) {
				coachText.setText(selectStr);
			}
			// 选择科目
			else if (2 == requestCode && 5 == resultCode) {
				subjectText.setText(selectStr);
			}
			// 选择训练场地
			else if (3 == requestCode && 5 == resultCode) {
				trainAreaText.setText(selectStr);
			}
			// 选择考试状态
			else if (4 == requestCode && 5 == resultCode) {
				examStateFromText.setText(selectStr);
			}
			// 选择考试状态
			else if (9 == requestCode && 5 == resultCode) {
				examStateToText.setText(selectStr);
			}
			// 选择是否过期
			else if (5 == requestCode && 5 == resultCode) {
				expireText.setText(selectStr);
			}
			// 选择学员状态from
			else if (6 == requestCode && 5 == resultCode) {
				studentStateFromText.setText(selectStr);
			}
			// 选择学员状态to
			else if (7 == requestCode && 5 == resultCode) {
				studentStateToText.setText(selectStr);
			}
			// 选择分组类型
			else if (8 == requestCode && 5 == resultCode) {
				groupText.setText(selectStr);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_group_search);
		application = (CoachApplication) getApplication();

		this.findView();
		this.getParam();
		this.setClickListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result; returning false leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void searchStudentBack(View view) {
		this.finish();
	}

	/**
	 * Packs each field's text into a Bundle under the key names the receiver reads; empty fields
	 * are sent as empty strings rather than omitted.
	 */
	public void searchStudentYes(View view) {
		Intent intent = new Intent(this, StudentCoachInfoFragment.class);
		Bundle bundle = new Bundle();
		// Because coach is put again unconditionally below with the same text, coach is present in
		// every result while groupType is added only for user type 3.
		if (AppContext.userType == 3)
			bundle.putString("groupType", groupText.getText().toString());
		else
			bundle.putString("coach", coachText.getText().toString());
		bundle.putString("coach", coachText.getText().toString());
		bundle.putString("subject", subjectText.getText().toString());
		bundle.putString("name", studentNameText.getText().toString());
		bundle.putString("idNumber", identityCardText.getText().toString());
		bundle.putString("phone", phoneText.getText().toString());
		bundle.putString("coachingGrid", trainAreaText.getText().toString());
		bundle.putString("EXAM_STATE_FROM", examStateFromText.getText().toString());
		bundle.putString("EXAM_STATE_TO", examStateToText.getText().toString());
		bundle.putString("expire", expireText.getText().toString());
		bundle.putString("time_begin", enrollBeginTimeText.getText().toString());
		bundle.putString("time_ending", enrollEndTimeText.getText().toString());
		bundle.putString("state_from", studentStateFromText.getText().toString());
		bundle.putString("state_to", studentStateToText.getText().toString());
		bundle.putString("k4_time_begin", groupBeginTimeText.getText().toString());
		bundle.putString("k4_time_ending", groupEndTimeText.getText().toString());
		intent.putExtras(bundle);
		// Result code 4 marks confirmed criteria; the Back button and the back key finish without
		// setting it.
		this.setResult(4, intent);
		finish();
	}

	/**
	 * Request codes here (1 coach, 8 group type, 2 subject, 3 training area, 5 expired, 4 and 9
	 * exam state from/to, 6 and 7 student state from/to) must match the branches in
	 * onActivityResult. Date fields instead use ids 1 to 4, which must match the switch in
	 * DateDialogClickListener.
	 */
	public final void setClickListener() {
		// 选择教练
		coachText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudentGroupSearchActivity.this, SelectorCoachActivity.class);
				intent.putExtra("title", "当前教练");
				startActivityForResult(intent, 1);
			}
		});
		// 分组类型
		groupText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> data = new ArrayList<String>();
				data.add("分入");
				data.add("分出");

				Intent intent = new Intent(StudentGroupSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "分组类型");
				intent.putExtra("selectList", (Serializable) data);
				startActivityForResult(intent, 8);
			}

		});
		// 科目
		subjectText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> data = new ArrayList<String>();
				// Choosing this leading empty entry sets the subject field to empty text.
				data.add("");
				data.add("科一");
				data.add("科二");
				data.add("科三");
				data.add("科四");

				Intent intent = new Intent(StudentGroupSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "选择科目");
				intent.putExtra("selectList", (Serializable) data);
				startActivityForResult(intent, 2);
			}

		});
		// 训练场地
		trainAreaText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudentGroupSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "训练场地");
				// No selectList is passed for this field; the selector receives a name extra
				// instead.
				intent.putExtra("name", "coachingGrid");
				startActivityForResult(intent, 3);
			}

		});
		// 选择是否过期
		expireText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> data = new ArrayList<String>();
				data.add("");
				data.add("是");
				data.add("否");

				Intent intent = new Intent(StudentGroupSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "是否过期");
				intent.putExtra("selectList", (Serializable) data);
				startActivityForResult(intent, 5);
			}

		});
		// 选择考试状态from
		examStateFromText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudentGroupSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "考试状态");
				intent.putExtra("selectList", (Serializable) ExamType.toArrayList());
				startActivityForResult(intent, 4);
			}

		});
		// 选择考试状态to
		examStateToText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudentGroupSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "考试状态");
				intent.putExtra("selectList", (Serializable) ExamType.toArrayList());
				startActivityForResult(intent, 9);
			}

		});
		// 选择学员状态from
		studentStateFromText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudentGroupSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "学员状态");
				intent.putExtra("selectList", (Serializable) StudyProgress.toArrayList());
				startActivityForResult(intent, 6);
			}

		});
		// 选择学员状态to
		studentStateToText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudentGroupSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "学员状态");
				intent.putExtra("selectList", (Serializable) StudyProgress.toArrayList());
				startActivityForResult(intent, 7);
			}

		});
		// 报名开始时间
		enrollBeginTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each date field passes its own id and its current text, so the dialog opens on
				// that date and writes back into the same field.
				StudentGroupSearchActivity.this
						.showDatePickerDialog(1, enrollBeginTimeText.getText().toString()).show();
			}

		});
		// 报名结束时间
		enrollEndTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudentGroupSearchActivity.this.showDatePickerDialog(2, enrollEndTimeText.getText().toString()).show();
			}

		});
		// 分组开始时间
		groupBeginTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudentGroupSearchActivity.this.showDatePickerDialog(3, groupBeginTimeText.getText().toString()).show();
			}

		});
		// 分组结束时间
		groupEndTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudentGroupSearchActivity.this.showDatePickerDialog(4, groupEndTimeText.getText().toString()).show();
			}

		});
	}

	private void setYear(int year) {
		this.year = year;

	}

	private void setMonth(int monthOfYear) {
		this.month = monthOfYear;
	}

	private void setDay(int dayOfMonth) {
		this.day = dayOfMonth;
	}

	/**
	 * Writes the picked date, or an empty string on the negative button, into the field chosen by
	 * dialogType; ids outside 1 to 4 change nothing.
	 */
	public class DateDialogClickListener implements DialogInterface.OnClickListener {

		public int dialogType;

		public DateDialogClickListener(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String oDate;
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				oDate = "";
			} else {
				// Reads the shared fields rather than the picker, relying on dateChangedListener
				// having kept them current; the arguments go in month, day, year order.
				Date date = DateUtils.buildDate(StudentGroupSearchActivity.this.getMonth(), StudentGroupSearchActivity.this
						.getDay(), StudentGroupSearchActivity.this.getYear());
				oDate = DateUtils.formatDate(date);
			}

			switch (dialogType) {
			case 1:
				StudentGroupSearchActivity.this.getEnrollBeginTimeText().setText(oDate);
				break;
			case 2:
				StudentGroupSearchActivity.this.getEnrollEndTimeText().setText(oDate);
				break;
			case 3:
				StudentGroupSearchActivity.this.getGroupBeginTimeText().setText(oDate);
				break;
			case 4:
				StudentGroupSearchActivity.this.getGroupEndTimeText().setText(oDate);
				break;
			}
		}
	}

	/**
	 * Only prints the chosen date, adding 1 to the zero-based month (month 2 prints as 3); the
	 * dialogType argument is not kept.
	 */
	public class DateSetListener implements DatePickerDialog.OnDateSetListener {
		public DateSetListener(int dialogType) {

		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			System.out.println("onDateSet:" + year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
		}
	}

	private TextView getEnrollBeginTimeText() {
		return enrollBeginTimeText;
	}

	private TextView getEnrollEndTimeText() {
		return enrollEndTimeText;
	}

	private TextView getGroupBeginTimeText() {
		return groupBeginTimeText;
	}

	private TextView getGroupEndTimeText() {
		return groupEndTimeText;
	}

	/**
	 * @return the day
	 */
	private int getDay() {
		return day;
	}

	/**
	 * @return the month
	 */
	private int getMonth() {
		return month;
	}

	/**
	 * @return the year
	 */
	private int getYear() {
		return year;
	}
}
