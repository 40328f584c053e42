/*
 * Collects message search criteria (student name, content text, type, public status and reply
 * status) and returns them to the caller. Each of the three criteria views opens SelectorActivity
 * with its own option list and request code 1, 2 or 3. onActivityResult writes the chosen option
 * into the matching view when the result code is 5. problemSearchYes packs the five current field
 * values into a Bundle, sets result 2 and finishes.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.util.ArrayList;

public class LeaveSearchActivity extends BaseActivity {
	public final String TAG = LeaveSearchActivity.class.getSimpleName();

	public EditText studentNameEdit;//学员姓名
    public EditText studentTextEdit;//学员内容
    public TextView typeView;//类型
    public TextView publicView;//是否公开
    public TextView replayView;//是否回复


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_search);

		findViewById(R.id.problem_search_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		studentNameEdit = (EditText) findViewById(R.id.search_student_name_edit);//学生姓名编辑
		studentTextEdit = (EditText) findViewById(R.id.search_student_text_edit);//学生内容编辑
		typeView = (TextView) findViewById(R.id.problem_search_type);//类型
		publicView = (TextView) findViewById(R.id.problem_search_public_tv);//是否公开
		replayView = (TextView) findViewById(R.id.problem_search_replay);//是否回复

        // One list is shared by the three selector listeners and cleared before each launch, so
        // options from an earlier selector never mix with the new ones.
        final ArrayList<String> selectList = new ArrayList<String>();
		typeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                selectList.clear();
                selectList.add("投诉");
                selectList.add("建议");
                Intent intent = new Intent(LeaveSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "类型");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 1);
			}
		});

		publicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                selectList.clear();
                selectList.add("公开");
                selectList.add("保密");
                Intent intent = new Intent(LeaveSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "是否公开");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 2);
			}
		});

        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectList.clear();
                selectList.add("是");
                selectList.add("否");
                Intent intent = new Intent(LeaveSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "是否回复");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 3);
            }
        });
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5 carries a choice, delivered as the select extra; any other result,
        // such as backing out of the selector, leaves the view's text unchanged.
        if (requestCode == 1 && resultCode == 5) {
// 获取返回的数据，并显示
        	String string = data.getStringExtra("select");
        	typeView.setText(string);
        }
        if (requestCode == 2 && resultCode == 5) {
// 获取返回的数据，并显示
        	String string = data.getStringExtra("select");
        	publicView.setText(string);
        }
        if (requestCode == 3 && resultCode == 5) {
// 获取返回的数据，并显示
        	String string = data.getStringExtra("select");
        	replayView.setText(string);
        }
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
    /**
     * Values are read exactly as shown, so an unselected criterion returns whatever text its view
     * holds and either edit field may give an empty string.
     */
    public void problemSearchYes(View view) {
        Intent data = new Intent();
        Bundle bund = new Bundle();
        bund.putString("name", studentNameEdit.getText().toString());
        bund.putString("text", studentTextEdit.getText().toString());
        bund.putString("type", typeView.getText().toString());
        bund.putString("isPublic", publicView.getText().toString());
        bund.putString("replay", replayView.getText().toString());
        data.putExtras(bund);
        // All five keys are always present in the result, and result code 2 is the only code this
        // screen sets.
        setResult(2, data);
        finish();
    }
}
