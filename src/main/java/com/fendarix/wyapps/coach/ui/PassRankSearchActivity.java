/*
 * Lets the user pick a year-and-month range, a set of schools and a car type, then hands them back
 * to the calling activity as extras. Start values come from the application's score map, or from
 * today's date when that map lacks them; initView then shows these values and wires the clicks.
 * Each date end opens a date picker with the day column hidden, and its callback writes back the
 * start or end fields according to type 1 or 2. School and car values return through
 * onActivityResult. Confirming checks the range, sets result 0 with the extras, clears the
 * application's state names and finishes; backing out sets result 1.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.utils.SchoolSelectorActivity;
import com.fendarix.wyapps.coach.utils.SelectorCarActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.Logger;
import unnamed.ToastUtils;

public class PassRankSearchActivity extends BaseActivity implements View.OnClickListener {

	public final String tag = PassRankSearchActivity.class.getSimpleName();
	public int fromYear;
	public int toYear;
	public int fromMonth;
	public int toMonth;
	public int toDay;
	public TextView dateFromView;
	public TextView dateToView;
	public TextView schoolView;
	public TextView carView;
	public Button sureButton;
	public ImageView backButton;
	public ImageView yesButton;
	public CoachApplication app;
	public CustomDatePickerDialog datePickerDialog;

	public List<String> items = new ArrayList<String>();

	public Handler handler = null;
	public ArrayList<String> selectedSchools;   //学校，数组形式
	public int fromDay;

	/**
	 * 根据parent递归下级，找到DatePicker,否则返回null
	 */
	public final DatePicker findDatePicker(ViewGroup parent) {
		// Depth-first search: each child is tested before descending into it, so the first
		// DatePicker in layout order wins; a null parent or no match yields null.
		if (parent != null) {
			int childCount = parent.getChildCount();
			View child;
			for (int i = 0; i < childCount; i++) {
				child = parent.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	public final void initView() {
		dateFromView = (TextView) findViewById(R.id.passrank_search_dateFrom);
		dateToView = (TextView) findViewById(R.id.passrank_search_dateTo);
		schoolView = (TextView) findViewById(R.id.passrank_search_school);
		carView = (TextView) findViewById(R.id.passrank_search_car);
		sureButton = (Button) findViewById(R.id.passrank_search_sure);
		backButton = (ImageView) findViewById(R.id.passrank_search_backbtn);
		yesButton = (ImageView) findViewById(R.id.passrank_search_yesbtn);
		// Months are zero-based as in Calendar, so the label adds one: fromMonth 0 displays as
		// month 1.
		dateFromView.setText(fromYear + "-" + (fromMonth + 1));
		dateToView.setText(toYear + "-" + (toMonth + 1));
		dateFromView.setOnClickListener(this);
		dateToView.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		schoolView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PassRankSearchActivity.this, SchoolSelectorActivity.class);
				intent.putExtra("title", "选择学校");
				intent.putExtra("name", "examSchool");
				// Request code 6 is matched in onActivityResult, which only accepts result code 5
				// from the selector.
				startActivityForResult(intent, 6);

			}
		});
		carView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PassRankSearchActivity.this, SelectorCarActivity.class);
				intent.putExtra("title", "选择车型");
				// Request code 2 is matched in onActivityResult together with result code 5.
				startActivityForResult(intent, 2);
			}
		});
	}

	/**
	 * 创建一个DateDialog
	 */
	public Dialog createDialog(int type) {
		// Type 1 edits the start of the range; any other value edits the end, though the listener
		// only writes back for 1 and 2. Each call replaces datePickerDialog, which onDateChanged
		// reads for the title.
		DateSelectionListener dateSelectionListener = new DateSelectionListener(type);
		if (type == 1) {
			datePickerDialog = new CustomDatePickerDialog(this, dateSelectionListener, fromYear, fromMonth, fromDay);
			datePickerDialog.setTitle(fromYear + "年" + (fromMonth + 1) + "月");
		} else {
			datePickerDialog = new CustomDatePickerDialog(this, dateSelectionListener, toYear, toMonth, toDay);
			datePickerDialog.setTitle(toYear + "年" + (toMonth + 1) + "月");
		}
		datePickerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				// Returning false leaves the key to default handling after the dismiss.
				return false;
			}
		});
		return datePickerDialog;
	}

	/**
	 * 定制版DatePickerDialog
	 */
	public class CustomDatePickerDialog extends DatePickerDialog {
		public CustomDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
			// Hides the child at index 2 of the picker's nested layout when it exists; the chain
			// of getChildAt(0) casts assumes that layout shape.
			ViewGroup dialogViewGroup = (ViewGroup) this.getDatePicker().getChildAt(0);
			ViewGroup datePickerLayer = (ViewGroup) dialogViewGroup.getChildAt(0);
			View view = datePickerLayer.getChildAt(2);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			// Uses the outer field set by createDialog, so the title follows the spinners as they
			// move.
			datePickerDialog.setTitle(year + "年" + (month + 1) + "月");
		}
	}

	/**
	 * 添加日期选择监听类
	 */
	public class DateSelectionListener implements DatePickerDialog.OnDateSetListener {
		public int type;

		public DateSelectionListener(int type) {
			this.type = type;
		}

		/**
		 * The chosen day is dropped; only year and month are stored, matching the hidden day
		 * column.
		 */
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			switch (type) {
			case 1:
				fromYear = year;
				fromMonth = month;
				dateFromView.setText(fromYear + "-" + (fromMonth + 1));
				break;
			case 2:
				toYear = year;
				toMonth = month;
				dateToView.setText(toYear + "-" + (toMonth + 1));
				break;
			}
		}
	}

	public final void showDatePicker(int type) {
		createDialog(type).show();
		// 隐藏Day
		ViewGroup root = (ViewGroup) datePickerDialog.getWindow().getDecorView();
		DatePicker picker = findDatePicker(root);
		if (picker != null) {
			Class datePickerClass = picker.getClass();
			Field field;
			try {
				field = datePickerClass.getDeclaredField("mDaySpinner");
				field.setAccessible(true);
				final LinearLayout linearLayout = (LinearLayout) field.get(picker);
				linearLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(tag, e);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 6 && resultCode == 5) {
			selectedSchools = data.getStringArrayListExtra("select");
			String schoolNowInput = "";
			// Appends every name but the last with a trailing comma, then adds the last one bare,
			// so [A, B, C] gives "A,B,C" and an empty list leaves the text empty.
			for (int i = 0; i < selectedSchools.size() - 1; i++) {
				String insert = selectedSchools.get(i);
				schoolNowInput += (insert + ",");
			}
			if (selectedSchools.size() != 0) {
				String last = selectedSchools.get(selectedSchools.size() - 1);
				schoolNowInput = schoolNowInput + last;
			}
			schoolView.setText(schoolNowInput);
		} else if (requestCode == 2 && resultCode == 5) {
			String carType = data.getStringExtra("select");
			carView.setText(carType);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.passrank_search_dateFrom:
			showDatePicker(1);
			break;
		case R.id.passrank_search_dateTo:
			showDatePicker(2);
			break;
		case R.id.passrank_search_sure:
			// A zero year marks an unset range. Both ends must share a year, and the start month
			// cannot exceed the end, so fromMonth 5 with toMonth 3 is rejected.
			if (fromYear == 0 || toYear == 0) {
				ToastUtils.show(this, "搜索条件不能为空！");
			} else if (fromYear != toYear) {
				ToastUtils.show(this, "查询的日期必须是在同一年份中！");
			} else if (fromMonth > toMonth) {
				ToastUtils.show(this, "截止日期不能小于起始日期！");
			} else {
				Intent intent = new Intent();
				intent.putExtra("mYearFrom", fromYear);
				intent.putExtra("mYearTo", toYear);
				intent.putExtra("mMonthFrom", fromMonth);
				intent.putExtra("mMonthTo", toMonth);
				// selectedSchools stays null unless the school selector has returned a list.
				intent.putExtra("schoolName", selectedSchools);
				intent.putExtra("carType", carView.getText().toString());
				// Result 0 signals a confirmed search; the back paths use 1.
				setResult(0, intent);
				// Clears the application's state names on each exit through this screen's buttons.
				app.setStateNames(null);
				finish();
			}

			break;
		case R.id.passrank_search_backbtn:
			setResult(1, null);
			app.setStateNames(null);
			finish();
			break;
		case R.id.passrank_search_yesbtn:
			// Like the sure button, this path checks that fromMonth is not after
			// toMonth.
			if (fromYear == 0 || toYear == 0) {
				ToastUtils.show(this, "搜索条件不能为空！");
			} else if (fromYear != toYear) {
				ToastUtils.show(this, "查询的日期必须是在同一年份中！");
			} else if (fromMonth > toMonth) {
				ToastUtils.show(this, "截止日期不能小于起始日期！");
			} else {
				Intent i = new Intent();
				i.putExtra("mYearFrom", fromYear);
				i.putExtra("mYearTo", toYear);
				i.putExtra("mMonthFrom", fromMonth);
				i.putExtra("mMonthTo", toMonth);
				i.putExtra("schoolName", selectedSchools);
				i.putExtra("carType", carView.getText().toString());
				setResult(0, i);
				app.setStateNames(null);
				finish();
			}
		default:
			break;

		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_passrank_search_layout);
		app = (CoachApplication) getApplication();
		handler = new Handler();
		// Only the three start keys are checked before all six values are unboxed, so the end keys
		// are expected to be stored with them.
		if (app.getScoreMap().get("mYearFrom") != null && app.getScoreMap().get("mMonthFrom") != null && app.getScoreMap().get("mDayFrom") != null) {
			fromYear = app.getScoreMap().get("mYearFrom");
			toYear = app.getScoreMap().get("mYearTo");
			fromMonth = app.getScoreMap().get("mMonthFrom");
			toMonth = app.getScoreMap().get("mMonthTo");
			fromDay = app.getScoreMap().get("mDayFrom");
			toDay = app.getScoreMap().get("mDayTo");

		} else {
			// Without stored values, both ends start at the current day, month and year.
			Calendar now = Calendar.getInstance();
			fromDay = toDay = now.get(Calendar.DAY_OF_MONTH);
			fromMonth = toMonth = now.get(Calendar.MONTH);
			fromYear = toYear = now.get(Calendar.YEAR);
		}
		// Must follow the field setup, since initView writes the date labels from those fields.
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The system back key sets result 1 and finishes like the back button but leaves the
		// application's state names as they are; returning false does not consume the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
		}
		return false;
	}

}
