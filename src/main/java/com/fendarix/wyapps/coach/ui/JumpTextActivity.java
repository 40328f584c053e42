/*
 * Shows the text passed in the message extra and closes when the surrounding layout is tapped.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

public class JumpTextActivity extends BaseActivity {

	public final String TAG = JumpTextActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jump_text);
		Intent intent = getIntent();
		// A missing extra gives null, which the TextView shows as empty text.
		String message = intent.getStringExtra("message");
		
		TextView jumpText = (TextView)findViewById(R.id.jump_text);
		jumpText.setText(message);
		
		// Tapping anywhere on the layout finishes the activity and returns to the previous screen.
		findViewById(R.id.jump_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpTextActivity.this.finish();
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

}
