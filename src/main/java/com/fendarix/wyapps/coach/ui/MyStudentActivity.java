/*
 * Shows a student list split into five tabs, each backed by its own MyStudentListFragment page
 * inside a ViewPager. onCreate reads many string extras from the launching intent and titles the
 * screen. It then runs initView01, which sizes the tab underline, sets up the tabs and builds the
 * pager. Every page gets the same ordered list of those values plus its page number. A tab click
 * moves the pager; a page change recolours the tabs, shows only the matching count label and
 * slides the underline. setTotalCount writes a count into a label by page number.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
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

/**
 * The five tab, count-label and offset fields run in parallel with pager positions 0 to 4, and the
 * many string fields exist only to be copied into the list each page receives.
 */
public class MyStudentActivity extends BaseFragmentActivity {

	public final String TAG = MyStudentActivity.class.getSimpleName();

	public ViewPager viewPager; // 页卡内容
	public ImageView bottomImg; // 底部横线
	/**
	 * Built in initView as an endless, constant-speed full turn about the view's own centre.
	 */
	public RotateAnimation rotateAnimation;

	public TextView tab1, tab2, tab3, tab4, tab5;// Tab标题文字
	/**
	 * Only the label for the selected page is visible; setTotalCount addresses them as 1 to 5, one
	 * more than the pager position.
	 */
	public TextView totalCount1, totalCount2, totalCount3, totalCount4, totalCount5;// Tab总数文字

	/**
	 * Pixel x positions of the underline for pages 1 to 4, multiples of one fifth of the screen
	 * width; a 1080 px screen gives 216, 432, 648 and 864.
	 */
	public int tabOffset1, tabOffset2, tabOffset3, tabOffset4;
	
	/**
	 * Holds the page selected before the current callback, so onPageSelected knows where the
	 * underline slide must start.
	 */
	public int currentPage = 0;// 当前页卡编号
	public int tabOffset0 = 0;// 偏移量
	
	public ArrayList<Fragment> fragments;// Tab页面列表
	public MyFragmentPagerAdapter pagerAdapter;

	public Intent intent;
	/**
	 * displayName comes from the "name1" extra while studentName comes from "name"; the two are
	 * separate values.
	 */
	public String studentId, displayName, studentName, carType, phone, examSchool, regPoint, coachingGrid, 
			coach, timeBegin, timeEnding, examState, stateFrom, stateTo, period1Full, 
			period2Full, period3Full, period4Full, isOweFee, roadRunFull, isExamArrange;
	public TextView topText;

	/**
	 * Read from the same "carType" extra as carType, yet placed at its own index in the page list.
	 */
	public String carType2;
	public String remark;
	public String channel, idNumber, cardTime, isCard, cardTimeTo;
	public String insure;
	public String receptionist;

	public String coachK2;

	public String coachK3;

	public String isGrouping;

	public String isGroupingK2;

	public String isGroupingK3;

	public String examStateFrom; // 考试状态从

	public String examStateTo; // 考试状态到

	public String applyType;

	public String examIntervalBegin;

	public String examIntervalEnd;

	public String trainingProgress; // 培训进程

	/**
	 * Not assigned in this class, but it still holds index 20 of the page list, so later entries
	 * keep their positions.
	 */
	public String spareValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_student);
		intent = getIntent();
		// getExtras() must be non-null here; getString gives null for an absent key, and those
		// nulls are carried into the page list.
		displayName = intent.getExtras().getString("name1");
		studentId = intent.getExtras().getString("id");
		carType = intent.getExtras().getString("carType");
		// name and phone are the only extras replaced by an empty string when absent.
		if(intent.getExtras().getString("name")!=null){
			studentName = intent.getExtras().getString("name");
		}else{
			studentName = "";
		}
		if(intent.getExtras().getString("phone")!=null){
			phone = intent.getExtras().getString("phone");
		}else{
			phone = "";
		}
		examSchool = intent.getExtras().getString("exam_school");
		regPoint = intent.getExtras().getString("regPoint");
		coachingGrid = intent.getExtras().getString("coachingGrid");
		coach = intent.getExtras().getString("coach");
		timeBegin = intent.getExtras().getString("time_begin");
		timeEnding = intent.getExtras().getString("time_ending");
		examState = intent.getExtras().getString("exam_state");
		stateFrom = intent.getExtras().getString("state_from");
		stateTo = intent.getExtras().getString("state_to");
		period1Full = intent.getExtras().getString("period1IsFull");
		period2Full = intent.getExtras().getString("period2IsFull");
		period3Full = intent.getExtras().getString("period3IsFull");
		period4Full = intent.getExtras().getString("period4IsFull");
		isOweFee = intent.getExtras().getString("isOweFee");
		roadRunFull = intent.getExtras().getString("roadRunIsFull");
		isExamArrange = intent.getExtras().getString("isExamArrange");
		carType2 = intent.getExtras().getString("carType");
		remark = intent.getExtras().getString("remark");
		channel = intent.getExtras().getString("channel");
		idNumber = intent.getExtras().getString("idNumber");
		cardTime = intent.getExtras().getString("cardTime");
		cardTimeTo = intent.getExtras().getString("cardTimeTo");
		isCard = intent.getExtras().getString("isCard");
		insure = intent.getExtras().getString("insure");
		receptionist = intent.getExtras().getString("receptionist");
		coachK2 = intent.getExtras().getString("coachk2");
		coachK3 = intent.getExtras().getString("coachk3");
		isGrouping = intent.getExtras().getString("IS_GROUPING");
		isGroupingK2 = intent.getExtras().getString("IS_GROUPING_K2");
		isGroupingK3 = intent.getExtras().getString("IS_GROUPING_K3");
		examStateFrom = intent.getExtras().getString("EXAM_STATE_FROM");
		examStateTo = intent.getExtras().getString("EXAM_STATE_TO");
		applyType = intent.getExtras().getString("APPLY_TYPE");
		examIntervalBegin = intent.getExtras().getString("examIntervalBegin");
		examIntervalEnd = intent.getExtras().getString("examIntervalEnd");
		trainingProgress = intent.getExtras().getString("trainingProgress");
		topText = (TextView) findViewById(R.id.top_tex);
		topText.setText(displayName+"("+carType+")"+"学员");
		// Must run after setContentView, for the views, and after all extras are read, because
		// initViewPager copies the fields into the page list at that moment.
		initView01();
	}
	
	/**
	 * 初始化Tab控件
	 */
	public final void initView() {
		tab1 = (TextView) findViewById(R.id.student_list_tab01);
		tab2 = (TextView) findViewById(R.id.student_list_tab02);
		tab3 = (TextView) findViewById(R.id.student_list_tab03);
		tab4 = (TextView) findViewById(R.id.student_list_tab04);
		tab5 = (TextView) findViewById(R.id.student_list_tab05);

		totalCount1 = (TextView) findViewById(R.id.total_count_tv01);
		totalCount2 = (TextView) findViewById(R.id.total_count_tv02);
		totalCount3 = (TextView) findViewById(R.id.total_count_tv03);
		totalCount4 = (TextView) findViewById(R.id.total_count_tv04);
		totalCount5 = (TextView) findViewById(R.id.total_count_tv05);
		// Only the first count label starts visible, to match page 0, which the pager shows first;
		// later switches are handled in onPageSelected.
		totalCount2.setVisibility(View.GONE);
		totalCount3.setVisibility(View.GONE);
		totalCount4.setVisibility(View.GONE);
		totalCount5.setVisibility(View.GONE);
		
		tab1.setText("未考");
		tab2.setText("科一");
		tab3.setText("科二");
		tab4.setText("科三");
		tab5.setText("科四");

		// Each listener carries the zero-based pager position of its tab, so tab order here must
		// match fragment order in initViewPager.
		tab1.setOnClickListener(new TabClickListener(0));
		tab2.setOnClickListener(new TabClickListener(1));
		tab3.setOnClickListener(new TabClickListener(2));
		tab4.setOnClickListener(new TabClickListener(3));
		tab5.setOnClickListener(new TabClickListener(4));

		// 动画
		rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// One second per full turn; a repeat count of -1 is Animation.INFINITE, and the linear
		// interpolator keeps the speed even.
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setStartOffset(0);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		
	}
	

	/**
	 * 初始化界面
	 */
	public final void initView01() {
		// Order matters: initWidth sets the underline size and the offsets that onPageSelected
		// reads, and initView must create the tab and count views before the pager listener can
		// touch them.
		initWidth();
		initView();
		initViewPager();
	}

	/**
	 * 初始化ViewPager组件
	 */
	public final void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.student_list_vPager);
		fragments = new ArrayList<Fragment>();
        Bundle bundle=new Bundle();
        // The values carry no keys, so position alone identifies each: displayName is 0, carType2
        // 18, spareValue 20, carType 21, studentId 27, regPoint 40 and insure 41, 42 entries in
        // all. Inserting or reordering an entry shifts every later index.
        ArrayList<String> list=new ArrayList<String>();
        list.add(displayName);
        list.add(studentName);
        list.add(phone);
        list.add(examSchool);
        list.add(coachingGrid);
        list.add(coach);
        list.add(timeBegin);
        list.add(timeEnding);
        list.add(examState);
        list.add(stateFrom);
        list.add(stateTo);
        list.add(period1Full);
        list.add(period2Full);
        list.add(period3Full);
        list.add(period4Full);
        list.add(isOweFee);
        list.add(roadRunFull);
        list.add(isExamArrange);
        list.add(carType2);
        list.add(remark);
        list.add(spareValue);
        list.add(carType);
        list.add(channel);
        list.add(idNumber);
        list.add(cardTime);
        list.add(cardTimeTo);
        list.add(isCard);
        list.add(studentId);
        list.add(receptionist);
        list.add(coachK2);
        list.add(coachK3);
        list.add(isGrouping);
        list.add(isGroupingK2);
        list.add(isGroupingK3);
        list.add(examStateFrom);
        list.add(examStateTo);
        list.add(applyType);
        list.add(examIntervalBegin);
        list.add(examIntervalEnd);
        list.add(trainingProgress);
        list.add(regPoint);
        list.add(insure); // 是否购买保险

		bundle.putStringArrayList("arrayList", list);
		// The same list object goes to all five pages; page numbers 1 to 5 are one more than pager
		// positions, the same numbering setTotalCount uses.
		Fragment fragment1=MyStudentListFragment.newInstance(1, list);
		Fragment fragment2=MyStudentListFragment.newInstance(2, list);
		Fragment fragment3=MyStudentListFragment.newInstance(3, list);
		Fragment fragment4=MyStudentListFragment.newInstance(4, list);
		Fragment fragment5=MyStudentListFragment.newInstance(5, list);
		
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
		fragments.add(fragment5);
		// The order of the fragments list fixes the pager positions 0 to 4, which must agree with
		// the tab listeners and the cases in onPageSelected.
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		// The page-change listener is attached after this call, so no selection callback fires
		// during setup; page 0's look comes from initView's defaults and currentPage's starting
		// value of 0.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化图片的位移像素
	 */
	public final void initWidth() {
		bottomImg = (ImageView) findViewById(R.id.student_list_bottomimg);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;// 获取分辨率宽度

		// The underline is a fifth of the screen wide and 4 px tall, so it spans exactly one tab.
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(screenW / 5, 4);
		bottomImg.setLayoutParams(l);

		tabOffset0 = 0;

		// Divides as a double and truncates, so a 1082 px screen gives 216, matching the integer
		// width used for the underline; later offsets are plain multiples of this.
		tabOffset1 = (int) (screenW / 5.0);
		tabOffset2 = tabOffset1 * 2;
		tabOffset3 = tabOffset1 * 3;
		tabOffset4 = tabOffset1 * 4;

	}

	/**
	 * ViewPager切换监听方法
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// Stays null when the selected position equals currentPage, since no branch matches,
			// and then no animation is started.
			Animation animation = null;
			// Each case highlights the selected tab, shows only its count label and builds a slide
			// from the old page's offset to the new one. For example, moving from page 1 to page 3
			// on a 1080 px screen builds TranslateAnimation(216, 648, 0, 0).
			switch (position) {
			case 1:
				tab1.setTextColor(getResources().getColor(R.color.tab_text));
				tab2.setTextColor(getResources().getColor(R.color.tab_select));
				tab3.setTextColor(getResources().getColor(R.color.tab_text));
				tab4.setTextColor(getResources().getColor(R.color.tab_text));
				tab5.setTextColor(getResources().getColor(R.color.tab_text));
				
				totalCount1.setVisibility(View.GONE);
				totalCount2.setVisibility(View.VISIBLE);
				totalCount3.setVisibility(View.GONE);
				totalCount4.setVisibility(View.GONE);
				totalCount5.setVisibility(View.GONE);
				
				if (currentPage == 0) {
					animation = new TranslateAnimation(tabOffset0, tabOffset1, 0,
							0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(tabOffset2, tabOffset1, 0,
							0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(tabOffset3, tabOffset1, 0,
							0);
				} else if (currentPage == 4) {
					animation = new TranslateAnimation(tabOffset4, tabOffset1, 0,
							0);
				}
				break;
			case 0:
				tab1.setTextColor(getResources().getColor(R.color.tab_select));
				tab2.setTextColor(getResources().getColor(R.color.tab_text));
				tab3.setTextColor(getResources().getColor(R.color.tab_text));
				tab4.setTextColor(getResources().getColor(R.color.tab_text));
				tab5.setTextColor(getResources().getColor(R.color.tab_text));
								
				totalCount1.setVisibility(View.VISIBLE);
				totalCount2.setVisibility(View.GONE);
				totalCount3.setVisibility(View.GONE);
				totalCount4.setVisibility(View.GONE);
				totalCount5.setVisibility(View.GONE);
						
				if (currentPage == 1) {
					animation = new TranslateAnimation(tabOffset1, 0, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(tabOffset2, 0, 0, 0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(tabOffset3, 0, 0, 0);
				} else if (currentPage == 4) {
					animation = new TranslateAnimation(tabOffset4, 0, 0, 0);
				}
				break;

			case 2:
				tab1.setTextColor(getResources().getColor(R.color.tab_text));
				tab2.setTextColor(getResources().getColor(R.color.tab_text));
				tab3.setTextColor(getResources().getColor(R.color.tab_select));
				tab4.setTextColor(getResources().getColor(R.color.tab_text));
				tab5.setTextColor(getResources().getColor(R.color.tab_text));
						
				totalCount1.setVisibility(View.GONE);
				totalCount2.setVisibility(View.GONE);
				totalCount3.setVisibility(View.VISIBLE);
				totalCount4.setVisibility(View.GONE);
				totalCount5.setVisibility(View.GONE);
				
				if (currentPage == 0) {
					animation = new TranslateAnimation(tabOffset0, tabOffset2, 0,
							0);
				} else if (currentPage == 1) {
					animation = new TranslateAnimation(tabOffset1, tabOffset2, 0,
							0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(tabOffset3, tabOffset2, 0,
							0);
				} else if (currentPage == 4) {
					animation = new TranslateAnimation(tabOffset4, tabOffset2, 0,
							0);
				}
				break;

			case 3:
				tab1.setTextColor(getResources().getColor(R.color.tab_text));
				tab2.setTextColor(getResources().getColor(R.color.tab_text));
				tab3.setTextColor(getResources().getColor(R.color.tab_text));
				tab4.setTextColor(getResources().getColor(R.color.tab_select));
				tab5.setTextColor(getResources().getColor(R.color.tab_text));
								
				totalCount1.setVisibility(View.GONE);
				totalCount2.setVisibility(View.GONE);
				totalCount3.setVisibility(View.GONE);
				totalCount4.setVisibility(View.VISIBLE);
				totalCount5.setVisibility(View.GONE);
						
				if (currentPage == 0) {
					animation = new TranslateAnimation(tabOffset0, tabOffset3, 0,
							0);
				} else if (currentPage == 1) {
					animation = new TranslateAnimation(tabOffset1, tabOffset3, 0,
							0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(tabOffset2, tabOffset3, 0,
							0);
				} else if (currentPage == 4) {
					animation = new TranslateAnimation(tabOffset4, tabOffset3, 0,
							0);
					
				}
				break;
			case 4:
				tab1.setTextColor(getResources().getColor(R.color.tab_text));
				tab2.setTextColor(getResources().getColor(R.color.tab_text));
				tab3.setTextColor(getResources().getColor(R.color.tab_text));
				tab4.setTextColor(getResources().getColor(R.color.tab_text));
				tab5.setTextColor(getResources().getColor(R.color.tab_select));
								
				totalCount1.setVisibility(View.GONE);
				totalCount2.setVisibility(View.GONE);
				totalCount3.setVisibility(View.GONE);
				totalCount4.setVisibility(View.GONE);
				totalCount5.setVisibility(View.VISIBLE);
				
				
				if (currentPage == 0) {
					animation = new TranslateAnimation(tabOffset0, tabOffset4, 0,
							0);
				} else if (currentPage == 1) {
					animation = new TranslateAnimation(tabOffset1, tabOffset4, 0,
							0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(tabOffset2, tabOffset4, 0,
							0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(tabOffset3, tabOffset4, 0,
							0);
					
				}
				break;

			}
			// Updated only after the switch, because every branch above must read the previous
			// page.
			currentPage = position;
			if (animation != null) {
				// fillAfter keeps the underline drawn at its end position while its layout
				// position stays at the far left, which is why each slide starts from the previous
				// page's absolute offset rather than from 0. Each slide lasts 100 ms.
				animation.setFillAfter(true);
				animation.setDuration(100);
				bottomImg.startAnimation(animation);
			}

		}

	}

	/**
	 * 头标点击监听
	 */
	public class TabClickListener implements View.OnClickListener {
		/**
		 * Zero-based pager position; the ViewPager reports the selection change to onPageSelected,
		 * which does all styling.
		 */
		public int pageIndex;

		public TabClickListener(int type) {
			pageIndex = type;
		}

		@Override
		public void onClick(View v) {

			viewPager.setCurrentItem(pageIndex);
		}
	}
	/**
	 * Takes a View argument, the form an android:onClick handler uses, and closes the screen.
	 */
	public void studentListBackBtn(View v) {
		finish();
	}
	/**
	 * type is a page number from 1 to 5, and other values are ignored. The text is set even while
	 * its label is hidden, so the count shows once that page is selected. It must not be called
	 * before initView has created the labels.
	 */
	public void setTotalCount(int type, String totalCount) {
		switch (type) {
		case 1:
			totalCount1.setText(totalCount);
			break;
		case 2:
			totalCount2.setText(totalCount);
			break;
		case 3:
			totalCount3.setText(totalCount);
			break;
		case 4:
			totalCount4.setText(totalCount);
			break;
		case 5:
			totalCount5.setText(totalCount);
			break;
		default:
			break;
		}
		
	}
}
