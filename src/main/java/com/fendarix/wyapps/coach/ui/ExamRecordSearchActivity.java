/*
 * Collects search criteria for exam records and hands them to ExamRecordActivity. The form has
 * text fields, two date fields filled through date-picker dialogs, and spinners for subject,
 * result, state range and coach. Coach names come from the application's cached account list; when
 * that is empty, a pool task loads up to 200 coaches with normal status, caches them and signals
 * the handler with 100 to fill the spinner or -1 to show an error toast. Date choice moves through
 * the shared year, month and day fields, which the picker's change listener writes and
 * DateDialogClickListener reads. Confirming packs every criterion into a Bundle, starts
 * ExamRecordActivity and finishes this screen.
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
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.exam.domain.ExamResult;
import com.dravofen.tm.hr.domain.JobTitle;
import com.dravofen.tm.hr.domain.WorkStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.CoachService;
import unnamed.DateUtils;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.StaffProfile;
import unnamed.TaskExecutor;

public class ExamRecordSearchActivity extends BaseActivity {
	public final String TAG = ExamRecordSearchActivity.class.getSimpleName();
	/**
	 * Date currently shown in the open picker. createDatePickerDialog seeds it and
	 * dateChangedListener updates it; month is zero-based, as in Calendar.
	 */
	public int year,month,day;
	public CoachApplication coachApplication;
	public EditText nameEdit, phoneEdit, beginTimeEdit, endTimeEdit;
	public Spinner subjectSpinner, resultSpinner, stateFromSpinner, stateToSpinner, coachSpinner;
	/**
	 * Reused for each spinner; the last adapter built here is shared by both state spinners.
	 */
	public ArrayAdapter spinnerAdapter;
	/**
	 * The coach spinner has a blank first entry, so spinner position p maps to coachList index p -
	 * 1.
	 */
	public List<StaffProfile> coachList = new ArrayList<StaffProfile>();

	public ProgressDialog progressDialog;
    public TaskExecutor executor = new TaskExecutor();
    /**
     * Created on the main thread, so it receives the loader's result there. It dismisses the
     * progress dialog for both outcomes, then shows an error for -1 or fills the coach spinner for
     * 100.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (isFinishing()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                switch (msg.what) {
                    case -1:
                        Toast.makeText(ExamRecordSearchActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 100:
                        setupCoachSpinner();
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        };
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_record_search);

		coachApplication = (CoachApplication) getApplication();

		nameEdit = (EditText) findViewById(R.id.search_student_03_name_edit);
		phoneEdit = (EditText) findViewById(R.id.search_student_03_phone_edit);
		beginTimeEdit = (EditText) findViewById(R.id.search_student_03_time_begin_edit);
		endTimeEdit = (EditText) findViewById(R.id.search_student_03_time_ending_edit);
		// Opens a picker seeded from the field's current text; type 1 writes the chosen date back
		// to the begin field and type 2 to the end field.
		beginTimeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int beginTimeType = 1;
				createDatePickerDialog(beginTimeType, beginTimeEdit.getEditableText().toString()).show();
			}
		});
		endTimeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int beginTimeType = 2;
				createDatePickerDialog(beginTimeType, endTimeEdit.getEditableText().toString()).show();
			}
		});
		subjectSpinner = (Spinner) findViewById(R.id.search_student_03_spinner1);
		resultSpinner = (Spinner) findViewById(R.id.search_student_03_spinner2);
		stateFromSpinner = (Spinner) findViewById(R.id.search_student_03_spinner3);
		stateToSpinner = (Spinner) findViewById(R.id.search_student_03_spinner4);

		String[] list1 = SubjectType.toArrayString();
		spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list1);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		subjectSpinner.setAdapter(spinnerAdapter);
		String[] list2 = ExamResult.toArrayString();
		spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list2);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		resultSpinner.setAdapter(spinnerAdapter);
		String[] list3 = StudyProgress.toArrayString();
		spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list3);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateFromSpinner.setAdapter(spinnerAdapter);
		// Both state spinners share one adapter, so they offer the same choices.
		stateToSpinner.setAdapter(spinnerAdapter);

        // load the coach list in the background when it is not cached yet
        if(!setupCoachSpinner()) {
            progressDialog = ProgressDialog.show(this, "", "信息加载中，请稍候···", true, false);
            progressDialog.setCancelable(false);

            // The query runs on the pool thread; its outcome goes back through the handler because
            // views may only be touched on the main thread.
            executor.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        StaffProfile staff = new StaffProfile();
                        staff.setTechTitle(JobTitle.Coach);
                        staff.setStatus(WorkStatus.Normal);
                        // Only the first 200 coaches are fetched.
                        PageResult<StaffProfile> pageResult = CoachService.queryStaffProfile(staff, 1, 200);
                        coachList = pageResult.getItems();
                        coachApplication.setAccountList(coachList);
                        handler.sendEmptyMessage(100);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                        handler.sendEmptyMessage(-1);
                    }
                }
            });
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen without starting a search.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return false;
	}

	/**
	 * Returns false when the cache is null or empty, which makes onCreate start the load. When it
	 * runs again after the load and the list is still empty, it returns false and the coach
	 * spinner stays unfilled.
	 */
	public final boolean setupCoachSpinner() {
		coachApplication = (CoachApplication) getApplication();
		if(coachApplication.getAccountList()==null || coachApplication.getAccountList().size()==0) {
			return false;
		}

		coachSpinner = (Spinner)findViewById(R.id.search_student_spinner_coach);
		coachList = coachApplication.getAccountList();
		List<String> tempList = new ArrayList<String>();
		// The blank entry at position 0 means no coach filter, and searchStudentYesBtn skips the
		// coach key when it is chosen.
		tempList.add("");
		for(StaffProfile temp : coachList)
		{
			tempList.add(temp.getName());
		}
		String[] coaches = tempList.toArray(new String[tempList.size()]);
		ArrayAdapter localArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, coaches);
		localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		coachSpinner.setAdapter(localArrayAdapter);
		return true;
	}
	
	/**
	 * Keeps year, month and day in step while the user scrolls, because the dialog's own set
	 * listener only prints the date.
	 */
	public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener()
	{
		@Override
		public void onDateChanged(DatePicker paramAnonymousDatePicker, int y, int m, int d)
		{
			year = y;
			month = m;
			day = d;
		}
	};

	/**
	 * Starts from the date already in the field, or today when the text does not parse. Both
	 * buttons get a DateDialogClickListener for the same field type.
	 */
	@SuppressLint("NewApi")
	public Dialog createDatePickerDialog(int beginTimeType, String dateString)
	{
		Calendar localCalendar = DateUtils.parseCalendar(dateString);
		if(localCalendar == null)
		{
			localCalendar = DateUtils.getToday();
		}
		year = localCalendar.get(Calendar.YEAR);
		month = localCalendar.get(Calendar.MONTH);
		day = localCalendar.get(Calendar.DAY_OF_MONTH);
	    SearchDateSetListener dialog = new SearchDateSetListener(beginTimeType);
	    DatePickerDialog localDatePickerDialog = new DatePickerDialog(this, dialog, year, month, day);
	    DatePicker datePicker = localDatePickerDialog.getDatePicker();
	    // init replaces the picker's change listener so that every change reaches the shared
	    // fields.
	    datePicker.init(year, month, day, this.dateChangedListener);
	    
	    // Replaces the default buttons: confirm writes the chosen date and cancel clears the
	    // field.
	    localDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DateDialogClickListener(beginTimeType));
	    localDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DateDialogClickListener(beginTimeType));
	    return localDatePickerDialog;
	}

	public void searchStudentBackBtn(View v) {
		finish();
	}

	/**
	 * A coach id is added only when a coach other than the blank entry is selected; for example,
	 * spinner position 3 sends the id of coachList.get(2). The spinner values are sent as display
	 * strings, or "" when none is selected.
	 */
	public void searchStudentYesBtn(View v) {

		//存放查询内容
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if(coachSpinner!=null && coachList!=null && coachSpinner.getSelectedItemPosition()>0) {
			bundle.putString("coach", coachList.get(coachSpinner.getSelectedItemPosition() - 1).getId());
		}
		bundle.putString("name", nameEdit.getText().toString());
		bundle.putString("phone", phoneEdit.getText().toString());
		bundle.putString("time_begin", beginTimeEdit.getText().toString());
		bundle.putString("time_ending", endTimeEdit.getText().toString());
		bundle.putString("exam_subject", subjectSpinner.getSelectedItem()==null? "" : subjectSpinner.getSelectedItem().toString());
		bundle.putString("exam_result", resultSpinner.getSelectedItem()==null? "" : resultSpinner.getSelectedItem().toString());
		bundle.putString("state_from", stateFromSpinner.getSelectedItem()==null? "" : stateFromSpinner.getSelectedItem().toString());
		bundle.putString("state_to", stateToSpinner.getSelectedItem()==null ? "" : stateToSpinner.getSelectedItem().toString());
		intent.putExtras(bundle);
		
		//通知目标页面
		intent.putExtra("isStudentSearch", true);
		intent.setClass(this, ExamRecordActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Only logs the date it receives and ignores the type; the field is filled by
	 * DateDialogClickListener.
	 */
	public class SearchDateSetListener implements DatePickerDialog.OnDateSetListener{

        public SearchDateSetListener(int beginTimeType)
        {
        }

		@Override
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	        System.out.println("onDateSet:"+year+"年"+(month+1)+"月"+day+"日");             
	    }
	}

	/**
	 * Confirm formats the shared year, month and day into the field chosen by type, and cancel
	 * writes an empty string, so cancelling clears a date entered before. A type other than 1 or 2
	 * changes nothing.
	 */
	public class DateDialogClickListener implements DialogInterface.OnClickListener {
		public int type;

		public DateDialogClickListener(int paramInt)
		{
			this.type = paramInt;
		}

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String dateString = "";
			if(which != DialogInterface.BUTTON_NEGATIVE) {
				Calendar selectDate = DateUtils.toCalendar(month, day, year);
				dateString = DateUtils.formatDate(selectDate);
			}
			switch(this.type)
			{
				case 1:
					beginTimeEdit.setText(dateString);
					break;
				case 2:
					endTimeEdit.setText(dateString);
					break;
			}
        }
    }
}
