/*
 * Collects the filters for the missed-exam list and returns them to ExamMissFragment as a result.
 * Two text fields open date pickers, three spinners list subjects, exam items and miss causes, and
 * a coach spinner lists coaches. When CoachApplication holds no coaches yet, they are fetched on a
 * background executor behind a progress dialog, stored in the application, and the spinner is
 * built when the handler gets message 100. The year, month and day fields are shared by the
 * picker, its change listener and its buttons, and the confirm button packs everything into a
 * Bundle under the keys the fragment reads, with result code 4.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.hr.domain.JobTitle;
import com.dravofen.tm.hr.domain.WorkStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.CoachService;
import unnamed.DateUtils;
import unnamed.DictionaryCache;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.StaffProfile;
import unnamed.TaskExecutor;

/**
 * 漏考管理里面的搜索条件
 *
 */
public class ExamMissSearchActivity extends BaseActivity  {
public final String tag = ExamMissSearchActivity.class.getSimpleName();
	
	public EditText nameEdit = null;
	public EditText phoneEdit = null;
	public EditText examTimeEdit = null;
	public EditText examTimeEndingEdit = null;
	public Spinner subjectSpinner = null;
	public Spinner itemSpinner = null;
	public Spinner causeSpinner = null;
	public Spinner coachSpinner = null;
	public CoachApplication coachApplication;
	/**
	 * Kept in the same order as the coach spinner entries after its leading blank, so a spinner
	 * position maps to a coach.
	 */
	public List<StaffProfile> coaches = new ArrayList<StaffProfile>();
	public ArrayAdapter adapter;
	public ProgressDialog progressDialog;
	
	/**
	 * Date currently shown in the open picker, with month zero-based as in Calendar.
	 */
	public int year;
	public int month;
	public int day;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.activity_exam_miss_search);

		coachApplication = (CoachApplication) getApplication();

		nameEdit = (EditText) findViewById(R.id.search_student_05_name_edit);
		phoneEdit = (EditText) findViewById(R.id.search_student_05_phone_edit);
		examTimeEdit = (EditText) findViewById(R.id.search_student_05_examTime_edit);
		examTimeEndingEdit = (EditText) findViewById(R.id.search_student_05_examTime_ending_edit);

		examTimeEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Id 1 routes the chosen date to the begin field and id 2 to the end field,
				// through DialogButtonListener.
				int id = 1;
				String dateText = examTimeEdit.getEditableText().toString();
				createDatePicker(id, dateText).show();
			}
		});
		examTimeEndingEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = 2;
				String dateText = examTimeEndingEdit.getEditableText().toString();
				createDatePicker(id, dateText).show();

			}
		});

		// 考试科目选项
		subjectSpinner = (Spinner) findViewById(R.id.search_student_05_spinner1);
		itemSpinner = (Spinner) findViewById(R.id.search_student_05_spinner2);
		causeSpinner = (Spinner) findViewById(R.id.search_student_05_spinner3);

		// 科目
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SubjectType.toArrayString());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.subjectSpinner.setAdapter(adapter);

		// 考试项目
		List<String> examItems = new ArrayList<String>();
		// A blank first entry means no filter, since the fragment skips empty values.
		examItems.add("");
		examItems.addAll(DictionaryCache.getNamesByType("examItem"));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, examItems.toArray(new String[examItems.size()]));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.itemSpinner.setAdapter(adapter);

		// 漏考原因
		List<String> causes = new ArrayList<String>();
		causes.add("");
		causes.addAll(DictionaryCache.getNamesByType("examMissCause"));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, causes.toArray(new String[causes.size()]));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.causeSpinner.setAdapter(adapter);

		// 教练员
		if (!setupCoachSpinner()) {
			progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍候···", true, false);
			progressDialog.setCancelable(false);

			executor.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					try {
						StaffProfile condition = new StaffProfile();
						condition.setTechTitle(JobTitle.Coach);
						condition.setStatus(WorkStatus.Normal);
						// Fetches the first page of up to 200 coaches with normal work status.
						PageResult<StaffProfile> pageResult = CoachService.queryStaffProfile(condition, 1, 200);
						coaches = pageResult.getItems();
						// Caching in the application lets later openings build the spinner without
						// a request.
						coachApplication.setAccountList(coaches);
						// 100 marks success and -1 failure; the handler acts on them on the main
						// thread, where views may be changed.
						handler.sendEmptyMessage(100);
					} catch (Exception e) {
						Logger.error(tag, e);

						handler.sendEmptyMessage(-1);
					}
				}
			});
		}
	}

	/**
	 * Builds the coach spinner from the application's cached list and returns true; with no cached
	 * coaches it leaves coachSpinner unset and returns false.
	 */
	public final boolean setupCoachSpinner() {
		coachApplication = (CoachApplication) getApplication();

		if (coachApplication.getAccountList() != null && coachApplication.getAccountList().size() != 0) {
			coachSpinner = (Spinner) findViewById(R.id.search_student_spinner_coach);
			coaches = coachApplication.getAccountList();

			List<String> coachNames = new ArrayList<String>();
			// The blank entry puts each coach at spinner position index + 1.
			coachNames.add("");
			for (StaffProfile item : coaches) {
				coachNames.add(item.getName());
			}

			ArrayAdapter spinnerAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, coachNames.toArray(new String[coachNames.size()]));
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			coachSpinner.setAdapter(spinnerAdapter);

			return true;
		}
		return false;
	}

	public class DateSetLogger implements DatePickerDialog.OnDateSetListener {

		public DateSetLogger(int id) {
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			System.out.println("onDateSet:" + year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
		}

	}

	public class DialogButtonListener implements DialogInterface.OnClickListener {
		public int type;

		public DialogButtonListener(int id) {
			this.type = id;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String date;
			// Cancel writes an empty string, which clears the field and so drops that bound from
			// the search.
			if (which == DialogInterface.BUTTON_NEGATIVE) {//取消
				date = "";
			} else {
				// Uses the fields that dateChangedListener keeps in step with the picker, not the
				// dialog's own date callback.
				date = DateUtils.formatDate(DateUtils.createDate(month, day, year));
			}

			switch (type) {
			case 1:
				examTimeEdit.setText(date);
				break;
			case 2:
				examTimeEndingEdit.setText(date);
				break;
			}
		}

	}

	@SuppressLint("NewApi")
	public Dialog createDatePicker(int id, String dateText) {
		// Starts the picker at the date already in the field; when the text gives no Calendar,
		// today is used.
		Calendar c = DateUtils.parseCalendar(dateText);
		if (c == null) {
			c = DateUtils.now();
		}

		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		DateSetLogger logger = new DateSetLogger(id);
		DatePickerDialog dpd = new DatePickerDialog(this, logger, year, month, day);
		// Re-initialising with dateChangedListener keeps year, month and day in step as the user
		// scrolls.
		dpd.getDatePicker().init(year, month, day, dateChangedListener);
		dpd.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogButtonListener(id));
		dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogButtonListener(id));

		return dpd;
	}

	public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			ExamMissSearchActivity.this.year = year;
			ExamMissSearchActivity.this.month = monthOfYear;
			ExamMissSearchActivity.this.day = dayOfMonth;
		}
	};

	public void searchStudentBackBtn(View view) {
		finish();
	}

	public void searchStudentYesBtn(View view) {
		Intent intent = new Intent();
		Bundle b = new Bundle();

		// Position 0 is the blank entry, so position 3 selects coaches.get(2), and no coach id is
		// sent when the spinner was never built.
		if (coachSpinner != null && coaches != null && coachSpinner.getSelectedItemPosition() > 0) {
			b.putString("coach", coaches.get(coachSpinner.getSelectedItemPosition() - 1).getId());
		}
		b.putString("name", nameEdit.getText().toString());
		b.putString("phone", phoneEdit.getText().toString());
		b.putString("time_begin", examTimeEdit.getText().toString());
		b.putString("time_ending", examTimeEndingEdit.getText().toString());
		// A missing selection is sent as an empty string, which the fragment treats as no filter.
		b.putString("exam_subject", subjectSpinner.getSelectedItem() != null ? subjectSpinner.getSelectedItem().toString() : "");
		b.putString("exam_item", itemSpinner.getSelectedItem() != null ? itemSpinner.getSelectedItem().toString() : "");
		// This key must match the one ExamMissFragment reads when it applies the cause filter.
		b.putString("miss_couse", causeSpinner.getSelectedItem() != null ? causeSpinner.getSelectedItem().toString() : "");
		intent.putExtras(b);
		// Result code 4 is what the fragment checks before it applies the filters and reloads.
		setResult(4, intent);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishing without setResult leaves the default result, so the fragment keeps its
			// current filters.
			finish();
		}
		return false;
	}

	public TaskExecutor executor = new TaskExecutor();
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// Skips dismissing and updating views once the activity is finishing.
				if (isFinishing()) {
					return;
				}
				// The dialog is dismissed for both success and failure before the message is
				// handled.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				switch (msg.what) {
				case -1:
					Toast.makeText(ExamMissSearchActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
					break;

				case 100:
					// The coaches are now cached in the application, so this call finds them and
					// builds the spinner.
					setupCoachSpinner();
					break;
				}
			} catch (Exception e) {
				Logger.error(tag, e);
			}
		}
	};
}
