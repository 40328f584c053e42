/*
 * Builds an advanced student search form whose criteria are text fields, date fields that open a
 * DatePickerDialog, and selector fields that launch a picker activity. Each picker answers through
 * onActivityResult, which copies the chosen string into the field matching the request code. Date
 * dialogs share the activity's year/month/day fields: the date-changed listener writes them and
 * the button listener reads them. Intent extras and a config flag decide which rows are visible.
 * searchStudentYes reads every field into a Bundle, then either returns it to the caller with
 * setResult or opens StudentActivity with it, and finishes.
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
import android.widget.LinearLayout;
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
import com.fendarix.wyapps.coach.utils.SelectorChannelActivity;
import com.fendarix.wyapps.coach.utils.SelectorCoachActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ConfigCache;
import unnamed.DateUtils;
import unnamed.StaffProfile;

/**
 * 搜索学员
 */

public class StudentSearchActivity extends BaseActivity {

	public final String tag = StudentSearchActivity.class.getSimpleName();
	/**
	 * Free-text criteria looked up in onCreate and read only in searchStudentYes, which copies
	 * their current text into the result bundle unchanged.
	 */
	public EditText nameEdit, phoneEdit, registeredAddressEdit,
			contactAddressEdit, remarkEdit, idNumberEdit;
	/**
	 * K4 time range fields, shown only when isGraduation is set; they are filled by the date
	 * dialog with indices 3 and 4 and sent as k4_time_begin/k4_time_ending.
	 */
	public TextView timeFromEdit, timeToEdit;
	/**
	 * Read-only selector fields; none is typed into, each gets its text from onActivityResult
	 * using the request code its click listener passed to startActivityForResult (for example 1
	 * for examStateSpinner, 19 for coachSpinner, 31 for registrationPointSpinner).
	 */
	public TextView coachSpinner, natureSpinner, examStateSpinner, studyStateFromSpinner, studyStateToSpinner,
			examStateFromSpinner, examStateToSpinner,period1Spinner,
			period2Spinner,period3Spinner,period4Spinner, oweFeeSpinner, roadRunSpinner, examArrangeSpinner,
			carTypeSpinner, coachingGridSpinner, channelSpinner,
			schoolSpinner,registrationPointSpinner, trainingProgressSpinner, coachK2Spinner, coachK3Spinner;
	/**
	 * Grouping filters filled by request codes 24, 25 and 26; all three are read into the bundle
	 * whatever the subjectCoachSeparate setting.
	 */
	public TextView isGroupingSpinner, isGroupingK2Spinner, isGroupingK3Spinner;
	/**
	 * Date fields for the registration range and card time range, written by the date dialog with
	 * indices 1, 2, 5 and 6 respectively.
	 */
	public TextView registrationBeginText, registrationEndText, cardTimeSpinner, cardTimeToText;
	public TextView receptionistSpinner;

	/**
	 * Read from the "isgraduation" extra; it chooses between the K4 time row and the line4 row,
	 * presets the expire filter, and is passed on as a boolean in the result bundle.
	 */
	public boolean isGraduation; // 标识是否是毕业学员
    /**
     * Read from the "isThis" extra; when true searchStudentYes hands the criteria back with
     * setResult, otherwise it starts StudentActivity with them.
     */
    public boolean isThisSearch; // 标识判断在本页面的搜索

    /**
     * Date currently shown in the open picker, with month zero-based as in Calendar.MONTH; one set
     * serves all six date fields, so the dialog opened last owns these values until its button is
     * pressed.
     */
    public int year, month, day;
	public CoachApplication application;
	public List<StaffProfile> entries = new ArrayList<StaffProfile>();

	/**
	 * Read from the "isdropout" extra; only used in onCreate, together with isGraduation, to
	 * preset the expire filter.
	 */
	public boolean isDropout; // 标识是否是退学学员
	/**
	 * Selector fields filled by request codes 9, 10, 11, 20 and 29.
	 */
	public TextView expireSpinner, freezeSpinner, insureSpinner, isCardSpinner,businessTypeSpinner;
	/**
	 * Free-text exam interval bounds, sent as examIntervalBegin and examIntervalEnd without any
	 * parsing or checks.
	 */
	public EditText examIntervalBeginEdit,examIntervalEndEdit;

	/**
	 * Seeds the shared year/month/day from the field's current text, builds a dialog on that date,
	 * and wires both buttons to a DialogButtonListener carrying index so the result lands in the
	 * right field; the dialog is returned unshown and each caller shows it.
	 */
	@SuppressLint("NewApi")
	public Dialog showDatePicker(int index, String time) {

		// When the text cannot be parsed (parseCalendar returns null), for example on a field not
		// yet filled, the dialog opens on the current date instead.
		java.util.Calendar c = DateUtils.parseCalendar(time);
		if(c==null){
			c = DateUtils.now();
		}
		// These fields must be set before the dialog is built because DialogButtonListener reads
		// them; if the user confirms without moving the picker, this seeded date is what gets
		// written.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(StudentSearchActivity.this,new DateSetLogger(index),year,month,day);
		// Re-initialising with dateChangedListener makes every spin of the picker update
		// year/month/day, so confirming writes the date the user last chose rather than the
		// opening one.
		dialog.getDatePicker().init(year, month, day, dateChangedListener);

		// 设置确定键
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogButtonListener(index));
		// 设置取消键
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogButtonListener(index));

		// The positive and negative buttons were just replaced with DialogButtonListener, so
		// writing or clearing the field happens there, not in DateSetLogger.
		return dialog;
	}

	// 选择确定或取消的按钮
	public class DialogButtonListener implements
			DialogInterface.OnClickListener {

		/**
		 * Which date field to write: 1 registration begin, 2 registration end, 3 K4 from, 4 K4 to,
		 * 5 card time from, 6 card time to.
		 */
		public int index;

		public DialogButtonListener(int index) {
			this.index = index;
		}

		/**
		 * Cancel produces an empty string, so cancelling clears the field rather than leaving its
		 * old date. Confirm formats the shared year/month/day; note DateUtils.toCalendar takes
		 * them in month, day, year order, and month is still zero-based, so a day picked in the
		 * third month arrives as month 2.
		 */
		public void onClick(DialogInterface dialog, int which) {

			StringBuffer datebuffer = null;
			if (which == DialogInterface.BUTTON_NEGATIVE)
				datebuffer = new StringBuffer("");
			else {
				Calendar date = DateUtils.toCalendar(month, day, year);
				datebuffer = new StringBuffer(DateUtils.formatDate(date));
			}
			// An index outside 1 to 6 matches no case, and no field is changed.
			switch (index) {
			case 1:
				registrationBeginText.setText(datebuffer);
				break;
			case 2:
				registrationEndText.setText(datebuffer);
				break;
			case 3:
				timeFromEdit.setText(datebuffer);
				break;
			case 4:
				timeToEdit.setText(datebuffer);
				break;
			case 5:
				cardTimeSpinner.setText(datebuffer);
				break;
			case 6:
				cardTimeToText.setText(datebuffer);
				break;
			}
		}

	}

	// 改变年月日时间
	public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {

		// Copies the picker's current value into the activity fields on every change; monthOfYear
		// is zero-based, matching what showDatePicker stored.
		public void onDateChanged(DatePicker view, int yearp, int monthOfYear,
				int dayOfMonth) {

			year = yearp;
			month = monthOfYear;
			day = dayOfMonth;

		}
	};

	// 确定设置的时间
	public class DateSetLogger implements DatePickerDialog.OnDateSetListener {

		public DateSetLogger(int index) {

		}

		/**
		 * Only prints the chosen date to standard output, adding one to the zero-based month for
		 * display; it writes no field, which is left to DialogButtonListener.
		 */
		@Override
		public void onDateSet(DatePicker view, int yearp, int monthOfYear,
				int dayOfMonth) {
			System.out.println("onDateSet:" + yearp + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
		}
	}

	/**
	 * Loaded in onCreate from the "enableSubjectCoachSeparate" config flag, defaulting to false;
	 * it picks between the combined coach and grouping rows and the per-subject K2/K3 rows.
	 */
	public boolean subjectCoachSeparate;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 5 with a non-null intent is accepted; any other result, such as a
		// picker closed without choosing, leaves every field as it was. The "select" string is
		// copied as-is.
		if (data != null && resultCode == 5) {
			String select = data.getStringExtra("select");
			// Each request code here must match the code used by the click listener for the same
			// field in onCreate; a code with no branch here is ignored.
			if (requestCode == 1) {
				examStateSpinner.setText(select);
			} else if (requestCode == 2) {
				studyStateFromSpinner.setText(select);
			} else if (requestCode == 3) {
				studyStateToSpinner.setText(select);
			} else if (requestCode == 4) {
				period1Spinner.setText(select);
			} else if (requestCode == 5) {
				period2Spinner.setText(select);
			} else if (requestCode == 6) {
				period3Spinner.setText(select);
			} else if (requestCode == 7) {
				period4Spinner.setText(select);
			} else if (requestCode == 8) {
				oweFeeSpinner.setText(select);
			} else if (requestCode == 9) {
				expireSpinner.setText(select);
			} else if (requestCode == 10) {
				freezeSpinner.setText(select);
			} else if (requestCode == 11) {
				insureSpinner.setText(select);
			} else if (requestCode == 12) {
				natureSpinner.setText(select);
			} else if (requestCode == 13) {
				roadRunSpinner.setText(select);
			} else if (requestCode == 14) {
				examArrangeSpinner.setText(select);
			} else if (requestCode == 15) {
				carTypeSpinner.setText(select);
			} else if (requestCode == 16) {
				coachingGridSpinner.setText(select);
			} else if (requestCode == 17) {
				channelSpinner.setText(select);
			} else if (requestCode == 18) {
				schoolSpinner.setText(select);
			} else if (requestCode == 19) {
				coachSpinner.setText(select);
			} else if (requestCode == 20) {
				isCardSpinner.setText(select);
			} else if (requestCode == 21) {
				receptionistSpinner.setText(select);
			} else if (requestCode == 22) {
				coachK2Spinner.setText(select);
			} else if (requestCode == 23) {
				coachK3Spinner.setText(select);
			} else if (requestCode == 24) {
				isGroupingSpinner.setText(select);
			} else if (requestCode == 25) {
				isGroupingK2Spinner.setText(select);
			} else if (requestCode == 26) {
				isGroupingK3Spinner.setText(select);
			} else if (requestCode == 27) {
				examStateFromSpinner.setText(select);
			} else if (requestCode == 28) {
				examStateToSpinner.setText(select);
			} else if (requestCode == 29) {
				businessTypeSpinner.setText(select);
			} else if (requestCode == 30) {
				trainingProgressSpinner.setText(select);
			} else if (requestCode == 31) {
				registrationPointSpinner.setText(select);
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_search);
		application = (CoachApplication) getApplication();

		Intent intent = getIntent();
		// All three flags default to false when the caller passes no extra, which gives the line4
		// row, no expire preset, and the StudentActivity path on search.
		isGraduation = intent.getBooleanExtra("isgraduation", false);
		isDropout = intent.getBooleanExtra("isdropout", false);
		isThisSearch = intent.getBooleanExtra("isThis", false);
        
        // These four views are toggled further down by isGraduation; they are looked up early and
        // used later.
        LinearLayout line4Layout = (LinearLayout) this.findViewById(R.id.search_student_04_line4);
        LinearLayout timeFromLayout = (LinearLayout) this.findViewById(R.id.search_k4_time_from);
        TextView timeLine = (TextView) this.findViewById(R.id.search_student_04_time_line);
        TextView line4Line = (TextView) this.findViewById(R.id.search_student_04_line4_line);
        
		nameEdit = (EditText) this.findViewById(R.id.search_student_04_name_edit);
		phoneEdit = (EditText) this.findViewById(R.id.search_student_04_phone_edit);
		registeredAddressEdit = (EditText) this.findViewById(R.id.search_student_registered_address_edit);
		contactAddressEdit = (EditText) this
				.findViewById(R.id.search_student__contact_address_edit);
		remarkEdit = (EditText) this.findViewById(R.id.search_student_04_remark_edit);
		
		registrationBeginText = (TextView) this.findViewById(R.id.search_student_04_baomingTime_edit);
		registrationEndText = (TextView) this.findViewById(R.id.search_student_04_baomingTime_ending_edit);
		timeFromEdit = (TextView) this.findViewById(R.id.search_k4_time_from_edit);
		timeToEdit = (TextView) this.findViewById(R.id.search_k4_time_to_edit);
		cardTimeSpinner = (TextView) this.findViewById(R.id.search_student_card_time_spinner);
		cardTimeToText = (TextView) this.findViewById(R.id.search_student_04_card_time_to);
		idNumberEdit = (EditText) this.findViewById(R.id.search_student_04_number_edit);
		examStateFromSpinner = (TextView) this.findViewById(R.id.search_student_04_line15_spinner2);
		examStateToSpinner = (TextView) this.findViewById(R.id.search_student_04_line15_spinner3);

		examIntervalBeginEdit = (EditText) this.findViewById(R.id.search_student_date_begin);
		examIntervalEndEdit = (EditText) this.findViewById(R.id.search_student_date_end);

		// The flag is read once here; changing the config while this screen is open has no effect
		// until it is created again.
		subjectCoachSeparate = ConfigCache.getConfigFlag("enableSubjectCoachSeparate", false);
		RelativeLayout coachLayout = (RelativeLayout) this.findViewById(R.id.coach_layout);
		TextView coachLine = (TextView) this.findViewById(R.id.coach_line);
		RelativeLayout isGroupingLayout = (RelativeLayout) this.findViewById(R.id.is_grouping_layout);
		TextView isGroupingLine = (TextView) this.findViewById(R.id.is_grouping_line);

		RelativeLayout coachK2Layout = (RelativeLayout) this.findViewById(R.id.coach_k2_layout);
		TextView coachK2Line = (TextView) this.findViewById(R.id.coach_k2_line);
		RelativeLayout coachK3Layout = (RelativeLayout) this.findViewById(R.id.coach_k3_layout);
		TextView coachK3Line = (TextView) this.findViewById(R.id.coach_k3_line);
		RelativeLayout groupingK2Layout = (RelativeLayout) this.findViewById(R.id.grouping_k2_layout);
		TextView groupingK2Line = (TextView) this.findViewById(R.id.grouping_k2_line);
		RelativeLayout groupingK3Layout = (RelativeLayout) this.findViewById(R.id.grouping_k3_layout);
		TextView groupingK3Line = (TextView) this.findViewById(R.id.grouping_k3_line);

		// Separate mode hides the combined coach and grouping rows and their divider lines and
		// shows the K2/K3 coach and grouping rows with theirs; the else branch does the reverse,
		// so exactly one of the two sets is visible.
		if (subjectCoachSeparate) {
			coachLayout.setVisibility(View.GONE);
			isGroupingLayout.setVisibility(View.GONE);
			coachLine.setVisibility(View.GONE);
			isGroupingLine.setVisibility(View.GONE);

			coachK2Layout.setVisibility(View.VISIBLE);
			coachK2Line.setVisibility(View.VISIBLE);
			coachK3Layout.setVisibility(View.VISIBLE);
			coachK3Line.setVisibility(View.VISIBLE);
			groupingK2Layout.setVisibility(View.VISIBLE);
			groupingK2Line.setVisibility(View.VISIBLE);
			groupingK3Layout.setVisibility(View.VISIBLE);
			groupingK3Line.setVisibility(View.VISIBLE);

		}else {

			coachK2Layout.setVisibility(View.GONE);
			coachK3Layout.setVisibility(View.GONE);
			groupingK2Layout.setVisibility(View.GONE);
			groupingK3Layout.setVisibility(View.GONE);

			coachLayout.setVisibility(View.VISIBLE);
			isGroupingLayout.setVisibility(View.VISIBLE);

			coachK2Line.setVisibility(View.GONE);
			coachK3Line.setVisibility(View.GONE);
			groupingK2Line.setVisibility(View.GONE);
			groupingK3Line.setVisibility(View.GONE);

			coachLine.setVisibility(View.VISIBLE);
			isGroupingLine.setVisibility(View.VISIBLE);

		}

        // Every date field opens a dialog seeded with its own current text, and the index tells
        // the button listener which field to write back to.
        registrationBeginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePicker(1, registrationBeginText.getText().toString())
                        .show();
            }
        });
        registrationEndText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePicker(2, registrationEndText.getText().toString())
                        .show();
            }
        });

        timeFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePicker(3, timeFromEdit.getText().toString())
                        .show();
            }
        });
        timeToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePicker(4, timeToEdit.getText().toString())
                        .show();
            }
        });

        cardTimeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePicker(5, cardTimeSpinner.getText().toString())
                        .show();
            }
        });
        cardTimeToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePicker(6, cardTimeToText.getText().toString())
                        .show();
            }
        });

		/* 教练选择框 */
		coachSpinner = (TextView) this.findViewById(R.id.search_student_spinner_coach);

		/* 性质选择框 */
		natureSpinner = (TextView) this.findViewById(R.id.search_student_04_xingzhi_spinner);
		examStateSpinner = (TextView) this.findViewById(R.id.search_student_04_spinner1);
		studyStateFromSpinner = (TextView) this.findViewById(R.id.search_student_04_spinner2);
		studyStateToSpinner = (TextView) this.findViewById(R.id.search_student_04_spinner3);
		period1Spinner = (TextView) this.findViewById(R.id.search_student_04_spinner4);
		period2Spinner = (TextView) this.findViewById(R.id.search_student_04_spinner5);
		period3Spinner = (TextView) this.findViewById(R.id.search_student_04_spinner6);
		period4Spinner = (TextView) this.findViewById(R.id.search_student_period4);
		oweFeeSpinner = (TextView) this.findViewById(R.id.search_student_04_spinner7);
		// 是否路跑
		roadRunSpinner = (TextView) this.findViewById(R.id.search_student_04_spinner8);
		carTypeSpinner = (TextView) this.findViewById(R.id.search_student_car_type_spinner);
		coachK2Spinner = (TextView) this.findViewById(R.id.search_student_spinner_coach_k2);
		coachK3Spinner = (TextView) this.findViewById(R.id.search_student_spinner_coach_k3);
		examArrangeSpinner = (TextView) this.findViewById(R.id.search_student_exam_arrange_spinner);
		schoolSpinner = (TextView) this.findViewById(R.id.search_student_school_spinner);
		registrationPointSpinner = (TextView) this.findViewById(R.id.search_student_registration_point_spinner);
		RelativeLayout registrationPointLayout = (RelativeLayout) this.findViewById(R.id.search_student_registration_point_layout);
		TextView registrationPointLine = (TextView) this.findViewById(R.id.search_student_registration_point_line);
		// The registration point row and its line are made visible here regardless of any flag.
		registrationPointLine.setVisibility(View.VISIBLE);
		registrationPointLayout.setVisibility(View.VISIBLE);
		coachingGridSpinner = (TextView) this.findViewById(R.id.search_student_04_spinner9);
		channelSpinner = (TextView) this.findViewById(R.id.search_student_channel_spinner);
		expireSpinner = (TextView) this.findViewById(R.id.search_student_spinner_expire);
		freezeSpinner = (TextView) this.findViewById(R.id.search_student_spinner_freeze);
		insureSpinner = (TextView) this.findViewById(R.id.search_student_spinner_insure);
		isCardSpinner = (TextView) this.findViewById(R.id.search_student_is_card_spinner);
		businessTypeSpinner = (TextView) this.findViewById(R.id.search_student_is_business_type);
		trainingProgressSpinner = (TextView) this.findViewById(R.id.search_student_training_progress_choice);
		// For dropout or graduation lists the expire filter starts as 否 ("no"); the user can still
		// change it through the picker.
		if (isDropout || isGraduation) {
			expireSpinner.setText("否");
		}

		receptionistSpinner = (TextView) this.findViewById(R.id.search_student_04_receptionist_spinner);

		isGroupingSpinner = (TextView) this.findViewById(R.id.search_student_is_grouping_spinner);

		isGroupingK2Spinner = (TextView) this.findViewById(R.id.search_student_is_grouping_spinner_k2);
		isGroupingK3Spinner = (TextView) this.findViewById(R.id.search_student_is_grouping_spinner_k3);

		
		/* 考试状态选择框 */
		examStateSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Fixed-option pickers get a title plus a "selectList" of strings; the request
				// code, here 1, decides which field the chosen value returns to.
				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "考试状态");
				in.putExtra("selectList", ExamType.toArrayList());
				startActivityForResult(in, 1);

			}
		});
		/* 学习进度选择开始框 */
		studyStateFromSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "学习进度");
				in.putExtra("selectList", StudyProgress.toArrayList());
				startActivityForResult(in, 2);

			}
		});
		/* 学习进度选择结束框 */
		studyStateToSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "学习进度");
				in.putExtra("selectList", StudyProgress.toArrayList());
				startActivityForResult(in, 3);

			}
		});

		// Graduation mode shows the K4 time range row and hides line4; otherwise the reverse.
		if (isGraduation) {
		    line4Layout.setVisibility(View.GONE);
		    timeFromLayout.setVisibility(View.VISIBLE);
		    timeLine.setVisibility(View.VISIBLE);
		    line4Line.setVisibility(View.GONE);
		} else {
		    line4Layout.setVisibility(View.VISIBLE);
            timeFromLayout.setVisibility(View.GONE);
            timeLine.setVisibility(View.GONE);
            line4Line.setVisibility(View.VISIBLE);
		}

		period1Spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "阶段学时状态");
				in.putExtra("selectList", TrainPeriodStatus.toArrayList());
				startActivityForResult(in, 4);

			}
		});
		period2Spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "阶段学时状态");
				in.putExtra("selectList", TrainPeriodStatus.toArrayList());
				startActivityForResult(in, 5);

			}
		});

		period3Spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "阶段学时状态");
				in.putExtra("selectList", TrainPeriodStatus.toArrayList());
				startActivityForResult(in, 6);

			}
		});
		
		period4Spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "阶段学时状态");
				in.putExtra("selectList", TrainPeriodStatus.toArrayList());
				startActivityForResult(in, 7);

			}
		});

		/* 是否欠费选择框SelectorActivity */
		oweFeeSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The option list starts with an empty entry, as do every list built in place in
				// this method, ahead of the real choices.
				ArrayList<String> todo = new ArrayList<String>();
				todo.add("");
				todo.add("是");
				todo.add("否");
				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "是否欠费");
				in.putExtra("selectList", todo);
				startActivityForResult(in, 8);

			}
		});

		/* 是否过期选择框 */
		expireSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> todo = new ArrayList<String>();
				todo.add("");
				todo.add("是");
				todo.add("否");
				// Unlike the other yes/no lists, the expire filter has a fourth option, 无限制.
				todo.add("无限制");
				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "是否过期");
				in.putExtra("selectList", todo);
				startActivityForResult(in, 9);

			}
		});

		/* 是否冻结选择框 */
		freezeSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> todo = new ArrayList<String>();
				todo.add("");
				todo.add("是");
				todo.add("否");

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "是否冻结");
				in.putExtra("selectList", todo);
				startActivityForResult(in, 10);

			}

		});

		/* 是否投保选择框 */
		insureSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> todo = new ArrayList<String>();
				todo.add("");
				todo.add("是");
				todo.add("否");

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "是否投保");
				in.putExtra("selectList", todo);
				startActivityForResult(in, 11);

			}
		});

		/* 性质选择框 */
		natureSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> todo = new ArrayList<String>();
				todo.add("");
				todo.add("自营");
				todo.add("挂靠");

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "培训性质");
				in.putExtra("selectList", todo);
				startActivityForResult(in, 12);

			}
		});
		roadRunSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> todo = new ArrayList<String>();
				todo.add("");
				todo.add("已完成");
				todo.add("未完成");

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "路跑");
				in.putExtra("selectList", todo);
				startActivityForResult(in, 13);

			}
		});
		examArrangeSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> todo = new ArrayList<String>();
				todo.add("");
				todo.add("已安排");
				todo.add("未安排");

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "考试安排");
				in.putExtra("selectList", todo);
				startActivityForResult(in, 14);

			}
		});
		
		carTypeSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "申请车型");
				in.putExtra("selectList", CarType.toListString());
				startActivityForResult(in, 15);

			}
		});
		
		/* 训练场地选择框 */
		coachingGridSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Instead of a list, this picker gets a "name" key and the selector activity
				// supplies the options for it; the same pattern is used for school, receptionist
				// and registration point.
				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "训练场地");
				in.putExtra("name", "coachingGrid");
				startActivityForResult(in, 16);

			}
		});
		
		channelSpinner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Channel uses its own SelectorChannelActivity but the same "title"/"name" extras
				// and returns through request code 17.
				Intent in = new Intent(StudentSearchActivity.this,
						SelectorChannelActivity.class);
				in.putExtra("title", "报名渠道");
				in.putExtra("name", "recruitStudentChannel");
				startActivityForResult(in, 17);
			}
		});
		
		schoolSpinner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "选择学校");
				in.putExtra("name", "examSchool");
				startActivityForResult(in, 18);
			}
		});
		
		coachSpinner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Coach pickers go to SelectorCoachActivity with only a title; the same activity
				// serves the K2 and K3 coach fields with codes 22 and 23.
				Intent in = new Intent(StudentSearchActivity.this,
						SelectorCoachActivity.class);
				in.putExtra("title", "当前教练");
				startActivityForResult(in, 19);
				
			}
		});

		/* 是否发卡选择框 */
		isCardSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> todo = new ArrayList<String>();
				todo.add("");
				todo.add("是");
				todo.add("否");
				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "是否发卡");
				in.putExtra("selectList", todo);
				startActivityForResult(in, 20);
			}
		});

		receptionistSpinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(StudentSearchActivity.this, SelectorActivity.class);
				in.putExtra("title", "选择接待人");
				in.putExtra("name", "receptionist");
				startActivityForResult(in, 21);
			}
		});

		coachK2Spinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this, SelectorCoachActivity.class);
				in.putExtra("title", "科二教练");
				startActivityForResult(in, 22);
			}
		});
		coachK3Spinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this, SelectorCoachActivity.class);
				in.putExtra("title", "科三教练");
				startActivityForResult(in, 23);
			}
		});
		isGroupingSpinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				ArrayList<String> todo = new ArrayList<String>();
				todo.add("");
				todo.add("已分配");
				todo.add("未分配");
				in.putExtra("title", "是否分组");
				in.putExtra("selectList", todo);

				startActivityForResult(in, 24);

			}
		});
		isGroupingK2Spinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				ArrayList<String> todo = new ArrayList<String>();
				todo.add("");
				todo.add("已分配");
				todo.add("未分配");
				in.putExtra("title", "是否分组");
				in.putExtra("selectList", todo);
				startActivityForResult(in, 25);

			}
		});
		isGroupingK3Spinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				ArrayList<String> todo = new ArrayList<String>();
				todo.add("");
				todo.add("已分配");
				todo.add("未分配");
				in.putExtra("title", "是否分组");
				in.putExtra("selectList", todo);
				startActivityForResult(in, 26);

			}
		});

		// 考试状态范围
		examStateFromSpinner.setOnClickListener(new View.OnClickListener() {
			// The exam state range uses the same ExamType list as the single exam state filter,
			// but request codes 27 and 28 send results to the from and to fields.
			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "考试状态");
				in.putExtra("selectList", ExamType.toArrayList());
				startActivityForResult(in, 27);
			}
		});
		examStateToSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "考试状态");
				in.putExtra("selectList", ExamType.toArrayList());
				startActivityForResult(in, 28);
			}
		});
		businessTypeSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Business type options; the chosen string is sent under the key APPLY_TYPE.
				ArrayList<String> todo = new ArrayList<String>();
				todo.add("");
				todo.add("初领");
				todo.add("增驾");
				todo.add("变更考试地");
				todo.add("持军警驾驶证");
				todo.add("持境外驾驶证");

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "业务种类");
				in.putExtra("selectList", todo);
				startActivityForResult(in, 29);
			}
		});
		trainingProgressSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Training progress options, returned with request code 30 and sent as
				// trainingProgress.
				ArrayList<String> todo = new ArrayList<String>();
				todo.add("");
				todo.add("未培训");
				todo.add("阶段一");
				todo.add("阶段二");
				todo.add("阶段三");
				todo.add("结业");
				todo.add("退学");
				todo.add("其他");

				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "培训进度");
				in.putExtra("selectList", todo);
				startActivityForResult(in, 30);
			}
		});
		registrationPointSpinner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(StudentSearchActivity.this,
						SelectorActivity.class);
				in.putExtra("title", "选择报名点");
				in.putExtra("name", "regPoint");
				startActivityForResult(in, 31);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the form without producing a result, so the caller gets no criteria.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		}
		return false;
	}

	// 返回键

	public void searchStudentBack(View view) {
		finish();
	}

	/* 确定搜索，返回高级搜索结果 */
	public void searchStudentYes(View view) {
		Intent in = new Intent();
		Bundle b = new Bundle();
		// This flag goes on the intent itself, not in the bundle built here.
		in.putExtra("isAdvancedsearch", true);
		b.putString("idNumber", idNumberEdit.getText().toString());
		b.putString("name", nameEdit.getText().toString());
		b.putString("phone", phoneEdit.getText().toString());
		b.putString("register_address",
				registeredAddressEdit.getText().toString());
		b.putString("contact_address", contactAddressEdit.getText().toString());
		b.putString("remark", remarkEdit.getText().toString());
		b.putString("nature", natureSpinner.getText().toString());
		b.putString("exam_school", schoolSpinner.getText().toString());
		b.putString("regPoint", registrationPointSpinner.getText().toString());
		b.putString("coachingGrid", coachingGridSpinner.getText().toString());
		b.putString("coach", coachSpinner.getText().toString());
		b.putString("coachk2", coachK2Spinner.getText().toString());
		b.putString("coachk3", coachK3Spinner.getText().toString());
		b.putString("time_begin", registrationBeginText.getText().toString());
		b.putString("time_ending", registrationEndText.getText().toString());
		// K4 时间
		b.putString("k4_time_begin", timeFromEdit.getText().toString());
		b.putString("k4_time_ending", timeToEdit.getText().toString());
		// 发卡时间
		b.putString("cardTime", cardTimeSpinner.getText().toString());
		b.putString("cardTimeTo", cardTimeToText.getText().toString());
		
		b.putString("exam_state", examStateSpinner.getText().toString());
		b.putString("state_from", studyStateFromSpinner.getText().toString());
		b.putString("state_to", studyStateToSpinner.getText().toString());
		b.putString("period1IsFull", period1Spinner.getText().toString());
		b.putString("period2IsFull", period2Spinner.getText().toString());
		b.putString("period3IsFull", period3Spinner.getText().toString());
		b.putString("period4IsFull", period4Spinner.getText().toString());
		
		b.putString("isOweFee", oweFeeSpinner.getText().toString());

		// The only boolean in the bundle; every other criterion is put as a string.
		b.putBoolean("isgraduation", isGraduation); // 标识是否是毕业学员
		b.putString("channel", channelSpinner.getText().toString());
		b.putString("expire", expireSpinner.getText().toString());
		b.putString("freeze", freezeSpinner.getText().toString());
		b.putString("insure", insureSpinner.getText().toString());
		b.putString("isCard", isCardSpinner.getText().toString());
		b.putString("receptionist", receptionistSpinner.getText().toString());
		b.putString("IS_GROUPING", isGroupingSpinner.getText().toString());
		b.putString("IS_GROUPING_K2", isGroupingK2Spinner.getText().toString());
		b.putString("IS_GROUPING_K3", isGroupingK3Spinner.getText().toString());
		b.putString("EXAM_STATE_FROM", examStateFromSpinner.getText().toString());
		b.putString("EXAM_STATE_TO", examStateToSpinner.getText().toString());
		b.putString("APPLY_TYPE", businessTypeSpinner.getText().toString());
		b.putString("trainingProgress", trainingProgressSpinner.getText().toString());
		b.putString("examIntervalBegin", examIntervalBeginEdit.getText().toString());
		b.putString("examIntervalEnd", examIntervalEndEdit.getText().toString());
		
		// The road run label is mapped to 是/否: text containing 已完成 becomes 是, text containing 未完成
		// becomes 否. When the text contains neither, as for an empty field, this branch puts no
		// roadRunIsFull entry.
		if(roadRunSpinner.getText().toString()!=null){
			if(roadRunSpinner.getText().toString().contains("已完成")){
				b.putString("roadRunIsFull", "是");
				}else if(roadRunSpinner.getText().toString().contains("未完成")){
					b.putString("roadRunIsFull", "否");
				}
		}else{
			b.putString("roadRunIsFull", "");
		}
		// Same mapping for the exam arrangement filter: 已安排 becomes 是, 未安排 becomes 否; with
		// neither, no isExamArrange entry is put.
		if(examArrangeSpinner.getText().toString()!=null){
			if(examArrangeSpinner.getText().toString().contains("已安排")){
				b.putString("isExamArrange", "是");
			}else if(examArrangeSpinner.getText().toString().contains("未安排")){
				b.putString("isExamArrange", "否");
			}
		}else {
			b.putString("isExamArrange", "");
		}
		b.putString("carType", carTypeSpinner.getText().toString());
		// Copies all bundle entries into the intent's extras, next to isAdvancedsearch.
		in.putExtras(b);
		// When opened for this search the criteria go back to the caller with result code 2 and
		// isStudentSearch set; otherwise the same intent is redirected to StudentActivity.
		if(isThisSearch){
            in.putExtra("isStudentSearch", true);
            setResult(2, in);
        }else{
            in.setClass(this, StudentActivity.class);
            startActivity(in);
        }
        // The form is closed on both paths, so it is gone once the results or the caller are
        // shown.
        finish();
	}

}
