/*
 * Lets the user pick a user-type filter and a resolved filter through SelectorActivity, then
 * returns both as text to the list screen that started it. Each picker is started with its own
 * request code, and onActivityResult copies the chosen string into the matching TextView.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.UserType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class ProblemSearchActivity extends BaseActivity {

	public final String tag = ProblemSearchActivity.class.getSimpleName();
	public TextView typeView;
	public TextView yesOrNoView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_search);
		this.findViewById(R.id.problem_search_back)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		typeView=this.findViewById(R.id.problem_search_type);
		yesOrNoView=this.findViewById(R.id.problem_search_yes_or_no);

		typeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ProblemSearchActivity.this,SelectorActivity.class);
				intent.putExtra("title", "用户类型");
				// Offers the user-type labels as choices; ProblemFeedbackActivity.loadData applies
				// a type only when the returned text equals one of the labels it maps.
				List<String> selectList = UserType.toArrayList();
				intent.putExtra("selectList",(ArrayList)selectList);
				startActivityForResult(intent, 1);
			}
		});

		yesOrNoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ProblemSearchActivity.this,SelectorActivity.class);
				ArrayList selectList=new ArrayList();
				selectList.add("是");
				selectList.add("否");
				intent.putExtra("title", "是否解决");
				intent.putExtra("selectList",selectList);
				startActivityForResult(intent, 2);
			}
		});
		
	}


	/**
	 * Returns the current text of both fields with result code 2, which the list screen handles
	 * under its request code 2; an empty field means no filter there.
	 */
	public void problemSearchYes(View v){
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("type",typeView.getText().toString());
		bundle.putString("yesOrNo",yesOrNoView.getText().toString());
		intent.putExtras(bundle);
		setResult(2, intent);
		finish();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SelectorActivity reports a choice with result code 5 and puts the chosen string under
		// "select"; any other result leaves the field unchanged.
		if(requestCode==1 && resultCode==5){
			String select = data.getStringExtra("select");
			typeView.setText(select);
		}
		if(requestCode==2 && resultCode==5){
			String select = data.getStringExtra("select");
			yesOrNoView.setText(select);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
