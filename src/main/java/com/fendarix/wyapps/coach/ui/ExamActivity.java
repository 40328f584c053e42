/*
 * Runs an exam screen that shows one of four fragments at a time in R.id.exam_fragment, chosen by
 * four tab layouts. changeFragment creates each fragment on first use, hides the current one, and
 * then shows or adds the target. It tracks the visible fragment in currentFragment and
 * currentIndex. Each tab click also repaints all four icons and labels so that only the chosen tab
 * looks pressed. onCreate runs initView, which places the arrange fragment first, and then
 * registers a receiver for "isChange" broadcasts. onDestroy unregisters that receiver. Those
 * broadcasts tell the arrange fragment to refresh.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.coach.R;

public class ExamActivity extends BaseFragmentActivity {
	public final String tag = ExamActivity.class.getSimpleName();
	/**
	 * Each fragment is created on its first switch and then kept. Returning to a tab shows the
	 * same instance rather than a new one.
	 */
	public ExamArrangeActivity arrangeFragment;
	public AuditDetailFragment auditFragment;
	public ExamDetailFragment detailFragment;
	public ExamReserveFragment reserveFragment;
	/**
	 * The visible fragment and its tab index, 0 to 3. initView sets them to the arrange fragment
	 * and 0. changeFragment needs currentFragment to be non-null because it hides it.
	 */
	public BaseFragment currentFragment;
	public ImageView reserveIcon;
	public ImageView arrangeIcon;
	public ImageView auditIcon;
	public ImageView detailIcon;
	public TextView reserveText;
	public TextView arrangeText;
	public TextView auditText;
	public TextView detailText;
	public int currentIndex;

	/**
	 * Static accessors used by the tab listeners and the receiver to reach this activity's views
	 * and fragment.
	 */
	public static ImageView getAuditIcon(ExamActivity e){
		return e.auditIcon;
	}
	public static TextView getAuditText(ExamActivity e){
		return e.auditText;
	}
	public static ImageView getDetailIcon(ExamActivity e){
		return e.detailIcon;
	}
	public static TextView getDetailText(ExamActivity e){
		return e.detailText;
	}
	
	public static ImageView getArrangeIcon(ExamActivity e){
		return e.arrangeIcon;
	}
	public static ImageView getReserveIcon(ExamActivity e){
		return e.reserveIcon;
	}
	public static TextView getArrangeText(ExamActivity e){
		return e.arrangeText;
	}
	public static TextView getReserveText(ExamActivity e){
		return e.reserveText;
	}

	public static ExamArrangeActivity getArrangeFragment(ExamActivity examActivity) {
		return examActivity.arrangeFragment;
	}
	public static void switchFragment(ExamActivity examActivity, int i) {
		examActivity.changeFragment(i);
	}
	
	/**
	 * Re-selecting the visible tab returns at once. An index outside 0 to 3 leaves fragment null,
	 * so nothing changes. Example: moving from 0 to 2 creates the detail fragment, hides arrange,
	 * adds detail and sets currentIndex to 2. Going back to 0 then hides detail and shows the
	 * already-added arrange fragment.
	 */
	public final void changeFragment(int index) {
		if (index == currentIndex){
			return;
		}
		BaseFragment fragment = null;
		switch(index){
			case 0:
				if (null == arrangeFragment){
					arrangeFragment = new ExamArrangeActivity();
				}
				fragment = arrangeFragment;
				break;
			case 1:
				if (null == auditFragment){
					auditFragment = new AuditDetailFragment();
				}
				fragment = auditFragment;
				break;
			case 2:
				if (null == detailFragment){
					detailFragment = new ExamDetailFragment();
				}
				fragment = detailFragment;
				break;
			case 3:
				if(null == reserveFragment){
					reserveFragment = new ExamReserveFragment();
				}
				fragment = reserveFragment;
				break;
		}
		if (fragment != null){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// The current fragment is hidden first so that only one fragment is visible in the
			// shared container.
			ft.hide(currentFragment);
			// isAdded separates a fragment's first appearance, which needs add, from later ones,
			// which only need show.
			if (fragment.isAdded()){
				ft.show(fragment);
			}else{
				ft.add(R.id.exam_fragment, fragment);
			}
			ft.commit();
			// These fields are updated as soon as the transaction is committed, so the next switch
			// hides the right fragment.
			currentFragment = fragment;
			currentIndex = index;
		}
	}
	
	/* 初始化按钮的简单布局，相应函数 */
	public final void initView(){
		// The tabs map to indexes as follows: exam_arrange is 0, audit_detail is 1, exam_detail is
		// 2 and exam_reserve is 3.
		LinearLayout linear01 = (LinearLayout)findViewById(R.id.exam_arrange);
		LinearLayout linear04 = (LinearLayout)findViewById(R.id.exam_reserve);
		LinearLayout linear02 = (LinearLayout)findViewById(R.id.exam_detail);
		LinearLayout linear05 = (LinearLayout)findViewById(R.id.audit_detail);
		arrangeIcon = (ImageView)findViewById(R.id.train_img_arrange);
		reserveIcon = (ImageView)findViewById(R.id.train_img_reserve);
		detailIcon = (ImageView)findViewById(R.id.exam_detail_img);
		auditIcon = (ImageView)findViewById(R.id.audit_detail_img);
		auditText =(TextView)findViewById(R.id.audit_detail_text);
		detailText = (TextView)findViewById(R.id.exam_detail_text);
		arrangeText = (TextView)findViewById(R.id.train_text_arrange);
		reserveText = (TextView)findViewById(R.id.train_text_reserve);

		// Every tab listener switches first, then sets its own icon to the pressed drawable and
		// its text to #ffffff, and resets the other three to normal and #cdcdcd. The repaint runs
		// even when changeFragment returned early.
		linear01.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				ExamActivity.switchFragment(ExamActivity.this, 0 );
				ExamActivity.getArrangeIcon(ExamActivity.this).setImageResource(R.drawable.examarrange_pressed);
				ExamActivity.getReserveIcon(ExamActivity.this).setImageResource(R.drawable.customerrecord_normal);
				ExamActivity.getDetailIcon(ExamActivity.this).setImageResource(R.drawable.exam_detail_normal);
				ExamActivity.getAuditIcon(ExamActivity.this).setImageResource(R.drawable.audit_detail_normal);
				ExamActivity.getArrangeText(ExamActivity.this).setTextColor(Color.parseColor("#ffffff"));
				ExamActivity.getReserveText(ExamActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
				ExamActivity.getDetailText(ExamActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
				ExamActivity.getAuditText(ExamActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
			}
		});
		
		linear05.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ExamActivity.switchFragment(ExamActivity.this, 1 );
				ExamActivity.getArrangeIcon(ExamActivity.this).setImageResource(R.drawable.examarrange_normal);
				ExamActivity.getReserveIcon(ExamActivity.this).setImageResource(R.drawable.customerrecord_normal);
				ExamActivity.getDetailIcon(ExamActivity.this).setImageResource(R.drawable.exam_detail_normal);
				ExamActivity.getAuditIcon(ExamActivity.this).setImageResource(R.drawable.audit_detail_pressed);
				ExamActivity.getArrangeText(ExamActivity.this).setTextColor(Color.parseColor("#cdcdcd"));					
				ExamActivity.getDetailText(ExamActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
				ExamActivity.getReserveText(ExamActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
				ExamActivity.getAuditText(ExamActivity.this).setTextColor(Color.parseColor("#ffffff"));
				
			}
		});
		
		linear02.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ExamActivity.switchFragment(ExamActivity.this, 2 );
				ExamActivity.getArrangeIcon(ExamActivity.this).setImageResource(R.drawable.examarrange_normal);
				ExamActivity.getReserveIcon(ExamActivity.this).setImageResource(R.drawable.customerrecord_normal);
				ExamActivity.getDetailIcon(ExamActivity.this).setImageResource(R.drawable.exam_detail_pressed);
				ExamActivity.getAuditIcon(ExamActivity.this).setImageResource(R.drawable.audit_detail_normal);
				ExamActivity.getArrangeText(ExamActivity.this).setTextColor(Color.parseColor("#cdcdcd"));					
				ExamActivity.getDetailText(ExamActivity.this).setTextColor(Color.parseColor("#ffffff"));
				ExamActivity.getReserveText(ExamActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
				ExamActivity.getAuditText(ExamActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
			}
		});
		
		linear04.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ExamActivity.switchFragment(ExamActivity.this, 3 );
				ExamActivity.getArrangeIcon(ExamActivity.this).setImageResource(R.drawable.examarrange_normal);
				ExamActivity.getReserveIcon(ExamActivity.this).setImageResource(R.drawable.customerrecord_pressed);
				ExamActivity.getDetailIcon(ExamActivity.this).setImageResource(R.drawable.exam_detail_normal);
				ExamActivity.getAuditIcon(ExamActivity.this).setImageResource(R.drawable.audit_detail_normal);
				ExamActivity.getArrangeText(ExamActivity.this).setTextColor(Color.parseColor("#cdcdcd"));					
				ExamActivity.getReserveText(ExamActivity.this).setTextColor(Color.parseColor("#ffffff"));
				ExamActivity.getDetailText(ExamActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
				ExamActivity.getAuditText(ExamActivity.this).setTextColor(Color.parseColor("#cdcdcd"));
			}
		});
		// The first fragment is placed with replace rather than through changeFragment, because
		// there is not yet a current fragment to hide. Setting currentIndex to 0 makes the first
		// tap on the arrange tab a no-op.
		if (null == arrangeFragment){
			arrangeFragment = new ExamArrangeActivity();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.exam_fragment, arrangeFragment).commit();
		currentIndex = 0;
		currentFragment = arrangeFragment;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_layout);
		initView();
		// The receiver is registered only after initView has created arrangeFragment, so an
		// incoming broadcast always finds it.
		changeReceiver = new ChangeReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("isChange");
		registerReceiver(changeReceiver, mFilter);
		
	}

	public ChangeReceiver changeReceiver;
	/**
	 * The two extras are checked independently, so one broadcast can trigger both refreshes. Both
	 * calls go to the arrange fragment even while another tab is visible.
	 */
	public class ChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("isChange".equals(action)) {
				Boolean isAudit = intent.getBooleanExtra("isAudit", false);
				if(isAudit){
					ExamActivity.getArrangeFragment(ExamActivity.this).updateaudit();
				}
				Boolean isArrange = intent.getBooleanExtra("isArrange", false);
				if(isArrange){
					ExamActivity.getArrangeFragment(ExamActivity.this).update();	
				}
			}			
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate, so the receiver stops getting
		// broadcasts once the activity is gone.
		unregisterReceiver(changeReceiver);
	}
	
	@Override
	public void onPause() {		
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen. Returning false reports every key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} 
		return false;
	}
	
	@Override
	public void onRestart() {	
		super.onRestart();
	}	
	
}
