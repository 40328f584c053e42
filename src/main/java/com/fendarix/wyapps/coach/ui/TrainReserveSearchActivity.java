/*
 * Runs a student search form with name and phone fields, a begin and end date chosen through date
 * picker dialogs, and four state fields filled by opening SelectorActivity for a result. When it
 * opens with a "searchBundle" extra, every field is refilled from it, so an earlier search can be
 * edited again. The date dialogs write back through the shared year, month and day fields, and the
 * selector results return through onActivityResult keyed by request codes 1 to 4. The confirm
 * button copies every field's text into a Bundle, opens TrainReserveStudentsListActivity and
 * finishes this screen.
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
import android.widget.EditText;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.exam.domain.ExamType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.util.Calendar;
import java.util.Date;

import unnamed.DateUtils;

public class TrainReserveSearchActivity extends BaseActivity {

	public EditText nameEdit, phoneEdit;

	public TextView beginTimeView, endTimeView, examStateView,
			stateFromView, stateToView, trainProgressView;

	public CoachApplication coachApplication;
	
	public final String tag = TrainReserveSearchActivity.class.getSimpleName();
	

	/**
	 * When activity is created, called setContentView
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.train_reserve_search_layout);
		
		coachApplication = (CoachApplication) this.getApplication();
		
		// initView must run first because it assigns the view fields that the restore below writes
		// into. getString(key, "") yields "" for a missing key, so a bundle without "state_from"
		// or "state_to" overwrites the default texts set in initView with empty text.
		initView();

		Bundle bundle = getIntent().getBundleExtra("searchBundle");
		if(bundle!=null){
			String name = bundle.getString("name", "");
			String phone = bundle.getString("phone", "");
			String time_begin = bundle.getString("time_begin", "");
			String time_ending = bundle.getString("time_ending", "");
			String exam_state = bundle.getString("exam_state", "");
			String state_from = bundle.getString("state_from", "");
			String state_to = bundle.getString("state_to", "");
			String train_progress = bundle.getString("train_progress", "");
			
			nameEdit.setText(name);
			phoneEdit.setText(phone);
			beginTimeView.setText(time_begin);
			endTimeView.setText(time_ending);
			examStateView.setText(exam_state);
			stateFromView.setText(state_from);
			stateToView.setText(state_to);
			trainProgressView.setText(train_progress);
			
		}
		
	}//End Create

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/*************************************************
	 * 
	 * 日期选择对话框当前选中的日期
	 * 
	 */
	public int year, month, day;
	/**
	 * The id passed to the constructor is not stored, and onDateSet only prints the date, adding 1
	 * to the zero-based month. The field is written by DateDialogClickListener, which replaces
	 * both dialog buttons.
	 */
	public class DateSetPrinter implements DatePickerDialog.OnDateSetListener {

		public DateSetPrinter(int id) {
		}

		@Override
		public void onDateSet(DatePicker view, int y, int m, int d) {
			System.out.println("onDateSet:" + y + "年" + (m + 1) + "月" + d
					+ "日");
		}
	}


	@SuppressLint("NewApi")
	public Dialog createDatePickerDialog(int id, String string) {
		// The field's current text seeds the picker, and when parseDate returns null (for example
		// on an empty field) the picker falls back to the current date.
		Calendar c = DateUtils.parseDate(string);
		if (c == null) {
			c = DateUtils.now();
		}
		// The shared fields are seeded here so that pressing confirm without touching the picker
		// still writes the initial date.
		year = c.get(java.util.Calendar.YEAR);
		month = c.get(java.util.Calendar.MONTH);
		day = c.get(java.util.Calendar.DAY_OF_MONTH);

		DatePickerDialog dlg = new DatePickerDialog(TrainReserveSearchActivity.this, new DateSetPrinter(
				id), year, month, day);
		// 自己添加了一个监听器来重载onDateChanged。。。。
		dlg.getDatePicker().init(year, month, day,
				dateChangedListener);

		// Both buttons get a DateDialogClickListener carrying the same id, and onClick tells them
		// apart by the which argument.
		dlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DateDialogClickListener(id));
		dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DateDialogClickListener(id));
		return dlg;
	}

	/**
	 * This keeps year, month and day in step with each change in the picker, and
	 * DateDialogClickListener reads only these fields when confirm is pressed.
	 */
	public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int y, int m, int d) {
			year = y;
			month = m;
			day = d;
		}
	};

	
	/*******点击时间，弹出日期选择对话框，点击确定，给edittex赋值*******/
	public class DateDialogClickListener implements
			android.content.DialogInterface.OnClickListener {
		public int dialogId;
		public DateDialogClickListener(int id) {
			dialogId = id;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String dateStr = "";
			// The negative button leaves dateStr empty, so cancelling clears the clicked field
			// instead of keeping its old date.
			if (which != DialogInterface.BUTTON_NEGATIVE) {
				// month is still the zero-based Calendar value here, and the arguments go in the
				// order month, day, year.
				Date date = DateUtils.buildDate(month, day, year);
				dateStr = DateUtils.formatDate(date);
			}
			// The dialog id picks the target view, and an id other than 1 or 2 writes nothing.
			switch (dialogId) {
			case DIALOG_TWO_DATE1:
				beginTimeView.setText(dateStr);
				break;
			case DIALOG_TWO_DATE2:
				endTimeView.setText(dateStr);
				break;
			}
		}
	}
	
	
	
	private final int DIALOG_TWO_DATE1 = 1; // 第一个日期选择控件被选定时
	private final int DIALOG_TWO_DATE2 = 2; // 第二个日期选择控件被选定时
	
	
	
	//初始化所定义的view
	public final void initView() {
		
		nameEdit = (EditText) this.findViewById(R.id.search_student_04_name_edit);
		phoneEdit = (EditText) this.findViewById(R.id.search_student_04_phone_edit);
		
		beginTimeView = (TextView) this.findViewById(R.id.search_student_04_baomingTime_edit);
		endTimeView = (TextView) this.findViewById(R.id.search_student_04_baomingTime_ending_edit);
		beginTimeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createDatePickerDialog(DIALOG_TWO_DATE1,beginTimeView.getText().toString()).show();
			}
		});
		endTimeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createDatePickerDialog(DIALOG_TWO_DATE2,endTimeView.getText().toString()).show();
			}
		});
		
		

		examStateView = (TextView) this
				.findViewById(R.id.search_student_04_spinner1);
		stateFromView = (TextView) this
				.findViewById(R.id.search_student_04_spinner2);
		stateToView = (TextView) this
				.findViewById(R.id.search_student_04_spinner3);
		trainProgressView = (TextView) this
				.findViewById(R.id.search_student_04_spinner4);
		
		// Each selector uses its own request code (1 exam state, 2 train progress, 3 state from, 4
		// state to), and onActivityResult relies on these same numbers to route the selected text.
		examStateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainReserveSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "考试状态");
				intent.putExtra("selectList", ExamType.toArrayList());
				startActivityForResult(intent, 1);
			}
		});
		
		trainProgressView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainReserveSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "培训进度");
				intent.putExtra("selectList", TrainProgress.toArrayList());
				startActivityForResult(intent, 2);
			}
		});
		
		// stateFromView and stateToView both choose from the StudyProgress list, so together they
		// describe a range of student states.
		stateFromView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainReserveSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "学员状态");
				intent.putExtra("selectList", StudyProgress.toArrayList());
				startActivityForResult(intent, 3);
			}
		});
		
		stateToView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainReserveSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "学员状态");
				intent.putExtra("selectList", StudyProgress.toArrayList());
				startActivityForResult(intent, 4);
			}
		});
		
		// These defaults apply only until onCreate's bundle restore, which replaces them whenever
		// a "searchBundle" extra is present.
		stateFromView.setText("资料受理");
		stateToView.setText("科四培训");
		
	}
	
	
	//点击确定，打开学员列表
	public void searchStudentYesBtn(View v){					
		// 建新activity，把信息传过去
				Intent it = new Intent();
				// The Bundle keys below are the same strings onCreate reads from "searchBundle",
				// so a bundle built here can later refill this form.
				final String TAG = "tag";
				final String IS_SEARCH = "isStudentSearch";
				final String NAME = "name";
				final String PHONE = "phone";
				final String TIME_BEGIN = "time_begin";
				final String TIME_ENDING = "time_ending";
				final String EXAM_STATE = "exam_state";
				final String STATE_FROM = "state_from";
				final String STATE_TO = "state_to";
				final String TRAIN_PROGRESS = "train_progress";
				
				
				
				Bundle b = new Bundle();
				// "tag" and "isStudentSearch" are put directly on the intent, while the field
				// values go into Bundle b.
				it.putExtra(TAG, "conditionSearch");
				it.putExtra(IS_SEARCH, true);
				b.putString(NAME, this.nameEdit.getText().toString());
				b.putString(PHONE, this.phoneEdit.getText().toString());
				b.putString(TIME_BEGIN, this.beginTimeView.getText().toString());
				b.putString(TIME_ENDING, this.endTimeView.getText().toString());
				b.putString(EXAM_STATE, this.examStateView.getText().toString());
				b.putString(STATE_FROM, this.stateFromView.getText().toString());
				b.putString(STATE_TO, this.stateToView.getText().toString());
				b.putString(TRAIN_PROGRESS, this.trainProgressView.getText().toString());
				
				// The caller's "bundle" extra is passed on nested under the same key, and it is
				// null if the caller did not supply one.
				b.putBundle("bundle", this.getIntent().getBundleExtra("bundle"));
				it.setClass(this, TrainReserveStudentsListActivity.class);
				// putExtras copies b's entries into the intent's extras next to "tag" and
				// "isStudentSearch", instead of nesting them.
				it.putExtras(b);
				startActivity(it);
				// Finishing here means going back from the list does not return to this form, and
				// a new search has to pass its values in through "searchBundle".
				TrainReserveSearchActivity.this.finish();						
	}
	
	
	
	public void searchStudentBackBtn(View v){
		this.finish();
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 5 counts as a selection, and any other result, such as backing out of
		// the selector, leaves the field unchanged.
		if(requestCode ==1 && resultCode==5){
			String c = data.getStringExtra("select");
			examStateView.setText(c);
			
		}else if(requestCode ==2 && resultCode==5){
			String c = data.getStringExtra("select");
			trainProgressView.setText(c);
			
		}else if(requestCode ==3 && resultCode==5){
			String c = data.getStringExtra("select");
			stateFromView.setText(c);
			
		}else if(requestCode ==4 && resultCode==5){
			String c = data.getStringExtra("select");
			stateToView.setText(c);
			
		}
	}
	
}
