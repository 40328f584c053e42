/*
 * Searches students by name and lists each one with phone, name, enter time, an exam-state spinner
 * and a checkbox. Ticked students are kept in a map keyed by id. Confirm sends one request with id
 * 6 per ticked student. Replies arrive through the ThreadCallback methods: id 17 refills the list,
 * and each id 6 reply is checked on its own, with the first "OK" reply finishing the activity.
 * Failures of either request show the exception message or a generic text.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.Student;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 修改学员状态的操作界面
 */
public class ModifyStudentStatusActivity extends BaseActivity implements View.OnClickListener,ThreadCallback {
	private final String TAG = ModifyStudentStatusActivity.class.getSimpleName();

	private ImageView back;

	private Button searchButton; // 搜索按钮
	private EditText searchEdit; // 搜索内容编辑框
    private Button sureButton;

	private ListView stateList;

	private ProgressBar mProgress;

	/**
	 * Backs the adapter; each search clears it and callback 17 refills it.
	 */
	private List<Student> studentList = new ArrayList<Student>();
	private StudentAdapter myAdapter = new StudentAdapter();

	/**
	 * Ticked students by id. A search does not clear it, so students ticked in an earlier search
	 * are still sent on confirm.
	 */
	private HashMap<String, Student> trainReserveStudents=new HashMap<String,Student>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifystudentstatus);
        back = (ImageView) findViewById(R.id.state_back);
        
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchButton = (Button) findViewById(R.id.search_button);
        stateList = (ListView) findViewById(R.id.state_list);
        sureButton = (Button) findViewById(R.id.sure);
        mProgress = (ProgressBar) findViewById(R.id.progressbar);
        searchButton.setOnClickListener(this);
		back.setOnClickListener(this);

        sureButton.setOnClickListener(this);

	}

	/**
	 * Request 17 is the student search. Its result replaces the whole list, and the adapter is
	 * attached here and not in onCreate. Request 6 is the state change of one ticked student; a
	 * reply starting with "OK" is success.
	 */
	@Override
	public void onCallbackFromThread(int resID,
									 Map<String, String> data, PageResult result) {
		switch (resID) {
			case 17:
				studentList.clear();
				studentList.addAll(result.getItems());
				myAdapter.notifyDataSetChanged();
				stateList.setAdapter(myAdapter);
                mProgress.setVisibility(View.GONE);
				break;
			case 6:
				// Only the first item of the reply is read; the length check keeps substring from
				// failing on replies shorter than two characters.
				String ss = (String) result.getItems().get(0);
				if (ss.length() >= 2 && "OK".equals(ss.substring(0, 2))) {
					Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(this, "修改失败", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int resID,
											 Map<String, String> data, RequestException exception) {
		// Shows the exception's message when there is one, otherwise a generic failure text.
		ToastUtils.show(this, ((exception != null && StringUtils.isNotEmpty(exception.getMessage())) ? exception.getMessage() : "操作失败"));
	}

	public class StudentAdapter extends BaseAdapter {
		private ViewHolder holder;
		private ArrayAdapter spinnerAdapter;

		@Override
		public int getCount() {
			return studentList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row inflates its layout and caches its views in a holder tagged on the row. A
			// recycled row clears its three text fields first, so a student with an empty field
			// does not show the previous student's value.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.status_list_item, null);

				// Slots 0 and 3 of textViews stay null, because those columns are the checkbox and
				// the spinner.
				holder.checkBox=(CheckBox)convertView.findViewById(R.id.listview_exam_audit_item_text01);
				holder.textViews[1] = (TextView) convertView
						.findViewById(R.id.listview_exam_audit_item_text02);
				holder.textViews[2] = (TextView) convertView
						.findViewById(R.id.listview_exam_audit_item_text03);
				holder.examSpinner = (Spinner) convertView.findViewById(R.id.listview_exam_audit_item_text04);
				holder.textViews[4] = (TextView) convertView
						.findViewById(R.id.listview_exam_audit_item_text05);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.textViews[1].setText("");
				holder.textViews[2].setText("");
				holder.textViews[4].setText("");
			}
			// The spinner adapter is rebuilt for every row from ExamType.toArrayString(), and its
			// positions are what the checks below select.
			spinnerAdapter = new ArrayAdapter<String>(ModifyStudentStatusActivity.this,
					android.R.layout.simple_spinner_item, ExamType.toArrayString());
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			holder.examSpinner.setAdapter(spinnerAdapter);

			final Student student=studentList.get(position);

			if(StringUtils.isNotEmpty(student.getName())) {
				holder.textViews[2].setText(student.getName());//name
			}
			if(StringUtils.isNotEmpty(student.getPhone())) {
				holder.textViews[1].setText(student.getPhone()); //phone
			}
			if(StringUtils.isNotEmpty(student.getEnterTime())) {
				// Shows the enter time without its first five characters.
				holder.textViews[4].setText(student.getEnterTime().substring(5)); //enter time
			}

			// Each known exam-state code maps to a fixed spinner position from 1 to 11, and any
			// other code selects 0. With no summary or an empty state, the selection is left
			// unchanged.
			if(student.getSummary()!=null&&StringUtils.isNotEmpty(student.getSummary().getExamState())){
				if(ExamType.WK.getCode()==student.getSummary().getExamState()){
					holder.examSpinner.setSelection(1);
				}else if(ExamType.K1ZK.getCode()==student.getSummary().getExamState()){
					holder.examSpinner.setSelection(2);
				}else if(ExamType.K1BK.getCode()==student.getSummary().getExamState()){
					holder.examSpinner.setSelection(3);
				}else if(ExamType.K2ZK.getCode()==student.getSummary().getExamState()){
					holder.examSpinner.setSelection(4);
				}else if(ExamType.K2BK.getCode()==student.getSummary().getExamState()){
					holder.examSpinner.setSelection(5);
				}else if(ExamType.K3ZK.getCode()==student.getSummary().getExamState()){
					holder.examSpinner.setSelection(6);
				}else if(ExamType.K3BK.getCode()==student.getSummary().getExamState()){
					holder.examSpinner.setSelection(7);
				}else if(ExamType.K4ZK.getCode()==student.getSummary().getExamState()){
					holder.examSpinner.setSelection(8);
				}else if(ExamType.K4BK.getCode()==student.getSummary().getExamState()){
					holder.examSpinner.setSelection(9);
				}else if(ExamType.BY.getCode()==student.getSummary().getExamState()){
					holder.examSpinner.setSelection(10);
				}else if(ExamType.TX.getCode()==student.getSummary().getExamState()){
					holder.examSpinner.setSelection(11);
				} else{
					holder.examSpinner.setSelection(0);
				}
			}
			// The row's choice (position 0 is no state) is kept in the student's summary, which confirm sends.
			holder.examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 carries no state and is ignored. Other positions pass the chosen
					// label to StudentInfoActivity.setStudentState for this row's student.
					if (position > 0) {
						StudentInfoActivity.setStudentState(student, (String) parent.getItemAtPosition(position));
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
				// Making the checkbox non-focusable lets the row itself still receive clicks. Its
				// checked state comes from the map, so recycled rows show the correct tick.
				holder.checkBox.setFocusable(false);
				holder.checkBox.setChecked(trainReserveStudents.containsKey(student.getId()));
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles this student's membership in the ticked map.
					if(trainReserveStudents.containsKey(student.getId())){
						trainReserveStudents.remove(student.getId());
					}else{
						trainReserveStudents.put(student.getId(), student);
					}
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click on the row toggles the same membership as the checkbox and updates
					// the box. notifyDataSetChanged then rebinds every visible row.
					if(trainReserveStudents.containsKey(student.getId())){
						trainReserveStudents.remove(student.getId());
						holder.checkBox.setChecked(false);
					}else{
						trainReserveStudents.put(student.getId(), student);
						holder.checkBox.setChecked(true);
					}
					myAdapter.notifyDataSetChanged();
				}
			});


			return convertView;
		}
	}



	/**
	 * Search clears the list first and shows the spinner until callback 17 arrives. The query asks
	 * for students who are not expired and not frozen, with progress from ZLSL through K4, and
	 * returns the first page of up to 50 rows. Confirm sends each ticked student with the exam
	 * state and study progress chosen on its row.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            // 搜索图标
            case R.id.search_button:
                // Toggles the soft keyboard away before the search starts.
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // 切换软键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                studentList.clear();
                mProgress.setVisibility(View.VISIBLE);
                myAdapter.notifyDataSetChanged();
                String keyword = searchEdit.getText().toString();
                Student student = new Student();
                if (keyword != null) {
                    // The name filter is the typed text, which may be empty.
                    student.setName(keyword);
                }
                student.setIsExpired(StudentExpired.N);
                student.setFreeze(YesNoType.N);
                student.getSummary().setStateFrom(StudyProgress.ZLSL.getCode());
                student.getSummary().setStateTo(StudyProgress.K4.getCode());
                Map<String, String> data=new HashMap<String,String>(16);
                data.put("startRow", "1");
                data.put("pageSize", "50");
                ApiRequest.executeInBackground(this, this, 17, false, student,data);
				break;
			// 确定：修改勾选学员的考试状态
			case R.id.sure:
				// Each ticked student is sent as a separate request with id 6, carrying the exam
				// state last chosen on its row.
				for (Student checked : trainReserveStudents.values()) {
					ApiRequest.executeWithOptionAndParams(this, this, 6, false, checked);
				}
				break;
			case R.id.state_back:
                finish();
                break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * ListView展示label
	 */
	public final class ViewHolder {
		/**
		 * Indexed by the row's column position, from 0 to 4.
		 */
		public TextView[] textViews = new TextView[5];
		public Spinner examSpinner;
		public CheckBox checkBox;
	}

}
