/*
 * Shows five ranking pages in a ViewPager, each a CustomerRankFragment built from the begin date,
 * end date and sort order passed in the launching intent. Tapping a tab text view moves the pager
 * to that page. Each page selection recolors the tabs and slides an underline image from the
 * previous tab's slot to the new one. The pixel offsets computed at start-up and the last selected
 * index are shared state that every selection reads.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomerRankGroupActivity  extends BaseFragmentActivity {
	private final String TAG = CustomerRankGroupActivity.class.getSimpleName();
	private ViewPager  viewPager;
	private TextView schoolTab;
	private TextView coachTab;
	private TextView studentTab;
	private TextView agentTab;
	private TextView onlineTab;
	private ImageView bottomLine;
	/**
	 * Pages in pager order, handed to the adapter; refilled by initViewPager.
	 */
	private ArrayList<Fragment> fragments;
	private String beginDate;
	private String endDate;
	private String sortOrder;
	/**
	 * Page selected before the current selection; onPageSelected reads it as the start point of
	 * the underline slide. It starts at 0 because the pager opens on page 0.
	 */
	private int currentIndex = 0;
	/**
	 * Left edge in pixels of each of the five tab slots, set by initWidth. Each is a whole
	 * multiple of offset1.
	 */
	private int offset0 = 0, offset1 = 0, offset2 = 0, offset3 = 0, offset4 = 0;
	private ImageView backButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_rank_group);
		fragments = new ArrayList<Fragment>();
		initView();
		// The order matters: initView must bind bottomLine before initWidth sizes it, and it must
		// bind viewPager before initViewPager attaches the adapter.
		initWidth();
		initViewPager();
	}

	public final void initView(){
		schoolTab = (TextView) findViewById(R.id.fragment_customer_rank_group_school);
		coachTab = (TextView) findViewById(R.id.fragment_customer_rank_group_coach);
		studentTab = (TextView) findViewById(R.id.fragment_customer_rank_group_student);
		agentTab = (TextView) findViewById(R.id.fragment_customer_rank_group_agent);
		onlineTab = (TextView) findViewById(R.id.fragment_customer_rank_group_online);
		Calendar currentDate = Calendar.getInstance();
		String month = String.valueOf(currentDate.get(Calendar.MONTH) + 1);
		if (month.length() == 1) {
			"0".concat(month);
		}
		String day = String.valueOf(currentDate.get(Calendar.DAY_OF_MONTH));
		if (day.length() == 1) {
			"0".concat(day);
		}
		// Each listener carries a fixed page index, 0 to 4, matching the switch cases in
		// onPageSelected.
		schoolTab.setOnClickListener(new TabClickListener(0));
		coachTab.setOnClickListener(new TabClickListener(1));
		studentTab.setOnClickListener(new TabClickListener(2));
		agentTab.setOnClickListener(new TabClickListener(3));
		onlineTab.setOnClickListener(new TabClickListener(4));
		bottomLine = (ImageView) findViewById(R.id.fragment_customer_rank_group_bottom_line);
		viewPager = (ViewPager) findViewById(R.id.fragment_customer_rank_group_viewpager);
		backButton = (ImageView) CustomerRankGroupActivity.this.findViewById(R.id.fragment_customer_new_student_backbtn);
		// The back arrow just finishes this activity and returns to whatever launched it.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  CustomerRankGroupActivity.this.finish();
			}
		});
	}

	public final void initViewPager(){
		Intent intent = getIntent();
		// getStringExtra returns null for a missing extra, so any of these three fields may be
		// null when passed on to the fragments.
		beginDate = intent.getStringExtra("mBegin");
		endDate = intent.getStringExtra("mending");
		sortOrder = intent.getStringExtra("mSort");
		// Fragments receive the values by position: index 0 is the begin date, 1 the end date and
		// 2 the sort order.
		ArrayList<String> dateList = new ArrayList<String>();
		dateList.add(beginDate);
		dateList.add(endDate);
		dateList.add(sortOrder);
		CustomerRankFragment coachCustomerRankFragment = CustomerRankFragment.newInstance(1, dateList, true);
		CustomerRankFragment studentCustomerRankFragment = CustomerRankFragment.newInstance(2, dateList, true);
		CustomerRankFragment agentCustomerRankFragment = CustomerRankFragment.newInstance(3, dateList, true);
		CustomerRankFragment schoolCustomerRankFragment = CustomerRankFragment.newInstance(4, dateList, true);
		CustomerRankFragment onlineRankFragment = CustomerRankFragment.newInstance(5, dateList, false);
		// Clearing first means a repeat call replaces the five pages instead of appending another
		// five.
		fragments.clear();
		fragments.add(coachCustomerRankFragment);
		fragments.add(studentCustomerRankFragment);
		fragments.add(agentCustomerRankFragment);
		fragments.add(schoolCustomerRankFragment);
		fragments.add(onlineRankFragment);
		viewPager.setCurrentItem(0);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		// Page changes, from swipes or tab clicks, are routed to MyOnPageChangeListener.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Splits the screen width into five equal tab slots and sizes the underline to one slot, 6 px
	 * tall. For example, a 1080 px screen gives a 216 px line and offsets 0, 216, 432, 648 and
	 * 864. A 1081 px screen gives 216.2, which the int cast truncates to 216, so the offsets are
	 * still multiples of 216.
	 */
	public final void initWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float screenW = dm.widthPixels;
		float tabW = screenW / 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)tabW, 6);
		bottomLine.setLayoutParams(params);
		offset0 = 0;
		offset1 = (int) (screenW / 5);
		offset2 = offset1 * 2;
		offset3 = offset1 * 3;
		offset4 = offset1 * 4;
	}

	/**
	 * Switches the pager to a fixed page when its tab is clicked; selection side effects happen in
	 * onPageSelected.
	 */
	public class TabClickListener implements View.OnClickListener{
		private int tabIndex = 0;
		public TabClickListener(int i) {
			tabIndex = i;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabIndex);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Highlights the tab for the new position, then builds a slide from the offset of
		 * currentIndex to the offset of the new position. For example, going from page 3 to page 1
		 * on a 1080 px screen animates the line from 648 to 216 over 300 ms.
		 */
		@Override
		public void onPageSelected(int position) {
			// This stays null only for a position outside 0 to 4, and then no animation runs.
			Animation animation = null;
			switch (position) {
			case 0:
				agentTab.setTextColor(getResources().getColor(R.color.tab_text));
				coachTab.setTextColor(getResources().getColor(R.color.tab_text));
				studentTab.setTextColor(getResources().getColor(R.color.tab_text));
				schoolTab.setTextColor(getResources().getColor(R.color.tab_select));
				onlineTab.setTextColor(getResources().getColor(R.color.tab_text));
				if (currentIndex == 1) {
					animation = new TranslateAnimation(offset1, offset0, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(offset2, offset0, 0, 0);
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(offset3, offset0, 0, 0);
				} else if (currentIndex == 4) {
					animation = new TranslateAnimation(offset4, offset0, 0, 0);
				} else {
					animation = new TranslateAnimation(offset0, offset0, 0, 0);
				}
				break;
			case 1:
				agentTab.setTextColor(getResources().getColor(R.color.tab_text));
				coachTab.setTextColor(getResources().getColor(R.color.tab_select));
				studentTab.setTextColor(getResources().getColor(R.color.tab_text));
				schoolTab.setTextColor(getResources().getColor(R.color.tab_text));
				onlineTab.setTextColor(getResources().getColor(R.color.tab_text));
				if (currentIndex == 0) {
					animation = new TranslateAnimation(offset0, offset1, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(offset2, offset1, 0, 0);
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(offset3, offset1, 0, 0);
				} else if (currentIndex == 4) {
					animation = new TranslateAnimation(offset4, offset1, 0, 0);
				} else {
					animation = new TranslateAnimation(offset1, offset1, 0, 0);
				}
				break;
			case 2:
				agentTab.setTextColor(getResources().getColor(R.color.tab_text));
				coachTab.setTextColor(getResources().getColor(R.color.tab_text));
				studentTab.setTextColor(getResources().getColor(R.color.tab_select));
				schoolTab.setTextColor(getResources().getColor(R.color.tab_text));
				onlineTab.setTextColor(getResources().getColor(R.color.tab_text));
				if (currentIndex == 0) {
					animation = new TranslateAnimation(offset0, offset2, 0, 0);
				} else if (currentIndex == 1) {
					animation = new TranslateAnimation(offset1, offset2, 0, 0);
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(offset3, offset2, 0, 0);
				} else if (currentIndex == 4) {
					animation = new TranslateAnimation(offset4, offset2, 0, 0);
				} else {
					animation = new TranslateAnimation(offset2, offset2, 0, 0);
				}
				break;
			case 3:
				agentTab.setTextColor(getResources().getColor(R.color.tab_select));
				coachTab.setTextColor(getResources().getColor(R.color.tab_text));
				studentTab.setTextColor(getResources().getColor(R.color.tab_text));
				schoolTab.setTextColor(getResources().getColor(R.color.tab_text));
				onlineTab.setTextColor(getResources().getColor(R.color.tab_text));
				if (currentIndex == 0) {
					animation = new TranslateAnimation(offset0, offset3, 0, 0);
				} else if (currentIndex == 1) {
					animation = new TranslateAnimation(offset1, offset3, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(offset2, offset3, 0, 0);
				} else if (currentIndex == 4) {
					animation = new TranslateAnimation(offset4, offset3, 0, 0);
				} else {
					animation = new TranslateAnimation(offset3, offset3, 0, 0);
				}
				break;
			case 4:
				agentTab.setTextColor(getResources().getColor(R.color.tab_text));
				coachTab.setTextColor(getResources().getColor(R.color.tab_text));
				studentTab.setTextColor(getResources().getColor(R.color.tab_text));
				schoolTab.setTextColor(getResources().getColor(R.color.tab_text));
				onlineTab.setTextColor(getResources().getColor(R.color.tab_select));
				if (currentIndex == 0) {
					animation = new TranslateAnimation(offset0, offset4, 0, 0);
				} else if (currentIndex == 1) {
					animation = new TranslateAnimation(offset1, offset4, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(offset2, offset4, 0, 0);
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(offset3, offset4, 0, 0);
				} else {
					animation = new TranslateAnimation(offset4, offset4, 0, 0);
				}
				break;
				default:
					break;
			}
			// This is updated after the switch, so the branches above compare against the previous
			// page.
			currentIndex = position;
			if (animation != null) {
				// TranslateAnimation moves only the drawing, not the layout. Keeping the end state
				// stops the line snapping back to its laid-out position at x 0 once the 300 ms
				// have passed.
				animation.setFillAfter(true);
				animation.setDuration(300);
				bottomLine.startAnimation(animation);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Only passes the call to the superclass; no listeners or animations are released here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
