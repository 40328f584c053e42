/*
 * Shows a student list split into swipeable tabs, driven by details passed in the launching
 * Intent. onCreate copies the Intent extras into fields and then runs initView01, which calls
 * initWidth, initView and initViewPager in that order. initViewPager packs the fields into one
 * list for four StockListFragment pages, plus a TrainStockGroupFragment page when the "name1"
 * extra is absent. MyOnPageChangeListener recolours the tabs, shows the selected tab's count view
 * and slides the indicator image, using currentPage as the page it leaves. Whether ownerName is
 * null selects four or five tabs in every init step, and setTotalCount needs initView to have run
 * first.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Most members are public and shared between the init methods and the inner listeners, so changing
 * one init step can affect what the listeners read later.
 */
public class StudentStockActivity extends BaseFragmentActivity{

	/**
	 * Assigned in initWidth. bottomImage is the sliding tab indicator.
	 */
	public ImageView bottomImage, searchButton;
	/**
	 * Assigned in initView. The tabs map in order to pager pages 0 to 4.
	 */
	public TextView studentListTab01, studentListTab02, studentListTab03, studentListTab04, studentListTab05;
	/**
	 * Count labels, one per tab. Only the one for the selected page is made visible.
	 */
	public TextView totalCountTv01, totalCountTv02, totalCountTv03, totalCountTv04, totalCountTv05;
	public ViewPager viewPager;

	public TextView titleText;

	/**
	 * Index of the last selected page. It starts at 0 to match setCurrentItem(0), and
	 * onPageSelected reads it as the animation's start before overwriting it.
	 */
	public int currentPage = 0;
	/**
	 * Indicator x positions in pixels for tabs 1 to 4. tabOffset4 is set only in five-tab mode and
	 * stays 0 otherwise.
	 */
	public int tabOffset1, tabOffset2, tabOffset3, tabOffset4;
	/**
	 * Indicator x position for tab 0. It is set to 0 in both branches of initWidth.
	 */
	public int startOffset = 0;
	public RotateAnimation rotateAnimation;

	public ArrayList<Fragment> fragments;
	public MyFragmentPagerAdapter pagerAdapter;

	public RelativeLayout stockTabLayout;

	public Intent intent;
	
	/**
	 * Filled from the "name1" extra. Null means five-tab mode with the stock page; non-null means
	 * four tabs and a per-owner title.
	 */
	public String ownerName;
	/**
	 * Not assigned in this class, so it reaches infoList holding whatever value it has when
	 * initViewPager runs. The same holds for ownerNameThree and initialText.
	 */
	public String ownerNameTwo;
	public String ownerNameThree;
	public String remark;
	public String initialText;
	/**
	 * The "" defaults hold only until onCreate. studentId is then replaced by getStringExtra,
	 * which returns null for a missing key.
	 */
	public String studentId="";
	public String studentName="";
	public String studentPhone="";

	/**
	 * Overwritten in onCreate without a null check, so a missing "idNumber" extra leaves null
	 * here.
	 */
	public String idNumber="";
	public String channel;
	
	//补充信息
	public String examSchool; //存放分配院校
	public String coachingGrid; //存放网格
	public String coach; //存放教练
	public String timeBegin; //存放报名时间
	public String timeEnding; //存放报名截止时间
	/**
	 * 考试状态
	 */
	public String examState; 
	public String stateFrom; //开始时间
	public String stateTo;   //截止时间
	public String period1IsFull; //时段一是否补齐
	public String period2IsFull; //时段二是否补齐
	public String period3IsFull; //时段三是否补齐
	public String period4IsFull; //时段四是否补齐
	public String isOweFee;	//是否欠费
	public String roadRunIsFull;	//路考学时是否补齐
	public String isExamArrange;	//是否安排考试
	public String carType; //车型
	public String cardTime;	//培训证填发日期
	public String cardTimeTo;	//截至时间
	public String isCard;		//是否填发培训证
	
	public String regPoint;   //报名点
	public String k4BeginTime, k4EndingTime, expire, freeze, insure;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_stock);

		// The extras are read once, at creation. Later changes to the Intent are not picked up.
		intent = getIntent();
        ownerName = intent.getStringExtra("name1");
        
        studentId=intent.getStringExtra("id");
        
        // A missing name or phone is turned into "", so infoList positions 1 and 2 never hold
        // null.
        if(intent.getStringExtra("name")!=null){studentName = intent.getStringExtra("name");}else{studentName="";}
        if(intent.getStringExtra("phone")!=null){studentPhone = intent.getStringExtra("phone");}else{studentPhone="";}
        
        //补充信息
		examSchool = intent.getStringExtra("exam_school");
		// The remaining extras have no null guard. A missing key leaves the field null, and that
		// null is passed on in infoList.
		coachingGrid = intent.getStringExtra("coachingGrid");
		coach = intent.getStringExtra("coach");
		timeBegin = intent.getStringExtra("time_begin");
		timeEnding = intent.getStringExtra("time_ending");
		examState = intent.getStringExtra("exam_state");
		stateFrom = intent.getStringExtra("state_from");
		stateTo = intent.getStringExtra("state_to");
		period1IsFull = intent.getStringExtra("period1IsFull");
		period2IsFull = intent.getStringExtra("period2IsFull");
		period3IsFull = intent.getStringExtra("period3IsFull");
		period4IsFull = intent.getStringExtra("period4IsFull");
		isOweFee = intent.getStringExtra("isOweFee");
		roadRunIsFull = intent.getStringExtra("roadRunIsFull");
		isExamArrange = intent.getStringExtra("isExamArrange");
		carType = intent.getStringExtra("carType");
		remark = intent.getStringExtra("remark");
		channel = intent.getStringExtra("channel");
		idNumber = intent.getStringExtra("idNumber");
		cardTime = intent.getStringExtra("cardTime");
		cardTimeTo = intent.getStringExtra("cardTimeTo");
		isCard = intent.getStringExtra("isCard");
		regPoint = intent.getStringExtra("regPoint");
		k4BeginTime = intent.getStringExtra("k4_time_begin");
		k4EndingTime = intent.getStringExtra("k4_time_ending");
		expire = intent.getStringExtra("expire");
		freeze = intent.getStringExtra("freeze");
		insure = intent.getStringExtra("insure");

        // Runs after setContentView, because every init step calls findViewById. It also runs
        // after the extras are read, because the init steps branch on ownerName.
        initView01();
    }
	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * 初始化滑动宽度、各个标签及ViewPager
	 */
	public final void initView01() {
		// initWidth must come before initViewPager so the tab offsets exist before the page
		// listener can fire. initView must also come first so the listener finds the tab and count
		// views.
		initWidth();
		initView();
		initViewPager();
	}

	public final void initViewPager() {
		// The list is positional: an element's index is its only label. For example, studentName
		// is at index 1, studentId at 27 and insure at 33, 34 entries in all. Inserting or
		// reordering lines shifts every later index seen by the fragments.
		ArrayList<String> infoList = new ArrayList<String>();
		infoList.add(initialText);
		infoList.add(studentName);
		infoList.add(studentPhone);
		infoList.add(examSchool);
		infoList.add(coachingGrid);
		infoList.add(coach);
		infoList.add(timeBegin);
		infoList.add(timeEnding);
		infoList.add(examState);
		infoList.add(stateFrom);
		infoList.add(stateTo);
		infoList.add(period1IsFull);
		infoList.add(period2IsFull);
		infoList.add(period3IsFull);
		infoList.add(period4IsFull);
		infoList.add(isOweFee);
		infoList.add(roadRunIsFull);
		infoList.add(isExamArrange);
		infoList.add(carType);
		infoList.add(remark);
		infoList.add(ownerNameTwo);
		infoList.add(ownerNameThree);
		infoList.add(channel);
		infoList.add(idNumber);
		infoList.add(cardTime);
		infoList.add(cardTimeTo);
		infoList.add(isCard);

		infoList.add(studentId);
		infoList.add(regPoint);
		infoList.add(k4BeginTime);
		infoList.add(k4EndingTime);
		infoList.add(expire);
		infoList.add(freeze);
		infoList.add(insure);
		viewPager = findViewById(R.id.student_list_vPager);
		fragments = new ArrayList<Fragment>();
		// The same infoList object is passed to each of the four list pages. The first argument, 1
		// to 4, is that page's ordinal.
		Fragment fragment1 = StockListFragment.newInstance(1,infoList);//传入当前所属Fragment的序号及相关数据
		Fragment fragment2 = StockListFragment.newInstance(2,infoList);
		Fragment fragment3 = StockListFragment.newInstance(3,infoList);
		Fragment fragment4 = StockListFragment.newInstance(4,infoList);
		
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
		// The extra page is added only in five-tab mode. This keeps the page count equal to the
		// five-way width split in initWidth and to the visible stock tab in initView.
		if(ownerName == null){
			Fragment fragment5 = TrainStockGroupFragment.newInstance(false);
			fragments.add(fragment5);
		}

		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// The listener is attached after this call, so the initial selection does not trigger
		// onPageSelected. The starting tab state comes from initView and the layout instead.
		viewPager.setCurrentItem(0);// 设置显示第一个页卡
		// ViewPager raises any limit below 1 to 1, so one page on each side of the current page is
		// still kept alive.
		viewPager.setOffscreenPageLimit(0);// 设置viewpager的缓存界面数
		// All later page changes, from swipes or from PageTabClickListener, go through this
		// listener.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());// 设置viewpager页面滑动监听器
	}

	/**
	 * 初始化可滑动区域及滑动距离
	 */
	public final void initWidth() {
		// Views used by this method are looked up here rather than in initView.
		bottomImage = findViewById(R.id.student_list_bottomimg);// 移动图片
		searchButton = findViewById(R.id.student_stock_searchbtn);
		// Opens StudentSearchActivity without passing any extras.
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudentStockActivity.this,StudentSearchActivity.class);
				startActivity(intent);
			}
		});
		//按标签个数等分屏幕宽度
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		LinearLayout.LayoutParams layoutParams;
		// The indicator is one tab wide. It is 3 px tall with four tabs and 4 px tall with five.
		if(ownerName != null){
			layoutParams = new LinearLayout.LayoutParams(width / 4, 3);
		}else {
			layoutParams = new LinearLayout.LayoutParams(width / 5, 4);
		}
		bottomImage.setLayoutParams(layoutParams);
		// 设置各标签的偏移量
		if(ownerName != null){
			startOffset = 0;
			// Offsets are multiples of the truncated tab width. For example, at width 1080
			// four-tab mode gives 270, 540 and 810, while five-tab mode gives 216, 432, 648 and
			// 864. At width 1082 with five tabs, 216.4 truncates to 216, so the spacing stays
			// even.
			tabOffset1 = (int) (width / 4.0);
			tabOffset2 = ((int) (width / 4.0)) * 2;
			tabOffset3 = ((int) (width / 4.0)) * 3;
		}else {
			startOffset = 0;
			tabOffset1 = (int) (width / 5.0);
			tabOffset2 = ((int) (width / 5.0)) * 2;
			tabOffset3 = ((int) (width / 5.0)) * 3;
			tabOffset4 = ((int) (width / 5.0)) * 4;
		}
	}

	/**
	 * Binds the tab and count views, sets the fixed tab labels, and applies the owner-specific
	 * title and tab hiding.
	 */
	public final void initView() {
		titleText = findViewById(R.id.top_tex);
		studentListTab01 = findViewById(R.id.student_list_tab01);
		studentListTab02 = findViewById(R.id.student_list_tab02);
		studentListTab03 = findViewById(R.id.student_list_tab03);
		studentListTab04 = findViewById(R.id.student_list_tab04);
		studentListTab05 = findViewById(R.id.student_list_tab05);
		totalCountTv01 = (TextView) findViewById(R.id.total_count_tv01);
		totalCountTv02 = (TextView) findViewById(R.id.total_count_tv02);
		totalCountTv03 = (TextView) findViewById(R.id.total_count_tv03);
		totalCountTv04 = (TextView) findViewById(R.id.total_count_tv04);
		totalCountTv05 = (TextView) findViewById(R.id.total_count_tv05);

		//不在第一项打开界面时隐藏条数显示
		totalCountTv02.setVisibility(View.GONE);
		totalCountTv03.setVisibility(View.GONE);
		totalCountTv04.setVisibility(View.GONE);
		totalCountTv05.setVisibility(View.GONE);

		studentListTab01.setText("未培训");
		studentListTab02.setText("阶段一");
		studentListTab03.setText("阶段二");
		studentListTab04.setText("阶段三");
		studentListTab05.setText("库存");


		// Each listener stores the pager index it selects. Tab index 4 has a page only in five-tab
		// mode.
		studentListTab01.setOnClickListener(new PageTabClickListener(0));
		studentListTab02.setOnClickListener(new PageTabClickListener(1));
		studentListTab03.setOnClickListener(new PageTabClickListener(2));
		studentListTab04.setOnClickListener(new PageTabClickListener(3));
		studentListTab05.setOnClickListener(new PageTabClickListener(4));

		//旋转动画设置
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// One full turn per second around the view's centre, repeating forever at constant speed.
		// It is only configured here, not started.
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setStartOffset(0);
		rotateAnimation.setInterpolator(new LinearInterpolator());

		//从不同标签进入时的设置
		stockTabLayout = findViewById(R.id.tab_stock);
		// In owner mode the stock tab container is hidden, and the title becomes ownerName
		// followed by a fixed suffix.
		if(ownerName != null){
			stockTabLayout.setVisibility(View.GONE);//隐藏无关标签
			titleText.setText(ownerName + "的学员");
		}
	}


	/**
	 * 标签点击监听
	 *
	 */
	public class PageTabClickListener implements View.OnClickListener {
		/**
		 * Zero-based pager index for this tab.
		 */
		public int position;

		public PageTabClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager. Colour, count and indicator updates happen in onPageSelected
			// when the page actually changes.
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 *
	 *滑动监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Scroll state is not used; all tab updates depend only on the final selected page.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each case builds a translation from the offset of the page being left to the new
			// page's offset. For example, with five tabs at width 1080, going from page 1 to page
			// 3 slides from 216 to 648. Reselecting currentPage matches no branch, so animation
			// stays null.
			Animation animation = null;
			switch (position) {
				// Page 0 moves the indicator back to startOffset from whichever tab was current.
				case 0:
					studentListTab01.setTextColor(getResources().getColor(R.color.tab_select));
					studentListTab02.setTextColor(getResources().getColor(R.color.tab_text));
					studentListTab03.setTextColor(getResources().getColor(R.color.tab_text));
					studentListTab04.setTextColor(getResources().getColor(R.color.tab_text));
					studentListTab05.setTextColor(getResources().getColor(R.color.tab_text));

					totalCountTv01.setVisibility(View.VISIBLE);
					totalCountTv02.setVisibility(View.GONE);
					totalCountTv03.setVisibility(View.GONE);
					totalCountTv04.setVisibility(View.GONE);
					totalCountTv05.setVisibility(View.GONE);
					// If currentPage is already 0, no branch matches and the indicator is left
					// where it is.
					if (currentPage == 1) {
						animation = new TranslateAnimation(tabOffset1,
								startOffset, 0, 0);
					} else if (currentPage == 2) {
						animation = new TranslateAnimation(tabOffset2,
								startOffset, 0, 0);
					} else if (currentPage == 3) {
						animation = new TranslateAnimation(tabOffset3,
								startOffset, 0, 0);
					} else if (currentPage == 4) {
						animation = new TranslateAnimation(tabOffset4,
								startOffset, 0, 0);
					}
					break;
				// Page 1: tab 2 is highlighted and its count label shown.
				case 1:
					studentListTab01.setTextColor(getResources()
							.getColor(R.color.tab_text));
					studentListTab02.setTextColor(getResources()
							.getColor(R.color.tab_select));
					studentListTab03.setTextColor(getResources()
							.getColor(R.color.tab_text));
					studentListTab04.setTextColor(getResources()
							.getColor(R.color.tab_text));
					studentListTab05.setTextColor(getResources()
							.getColor(R.color.tab_text));

					totalCountTv01.setVisibility(View.GONE);
					totalCountTv02.setVisibility(View.VISIBLE);
					totalCountTv03.setVisibility(View.GONE);
					totalCountTv04.setVisibility(View.GONE);
					totalCountTv05.setVisibility(View.GONE);
					if (currentPage == 0) {
						animation = new TranslateAnimation(startOffset,
								tabOffset1, 0, 0);
					} else if (currentPage == 2) {
						animation = new TranslateAnimation(tabOffset2,
								tabOffset1, 0, 0);
					} else if (currentPage == 3) {
						animation = new TranslateAnimation(tabOffset3,
								tabOffset1, 0, 0);
					} else if (currentPage == 4) {
						animation = new TranslateAnimation(tabOffset4,
								tabOffset1, 0, 0);
					}
					break;
				// Page 2: tab 3 is highlighted and its count label shown.
				case 2:
					studentListTab01.setTextColor(getResources()
							.getColor(R.color.tab_text));
					studentListTab02.setTextColor(getResources()
							.getColor(R.color.tab_text));
					studentListTab03.setTextColor(getResources()
							.getColor(R.color.tab_select));
					studentListTab04.setTextColor(getResources()
							.getColor(R.color.tab_text));
					studentListTab05.setTextColor(getResources()
							.getColor(R.color.tab_text));

					totalCountTv01.setVisibility(View.GONE);
					totalCountTv02.setVisibility(View.GONE);
					totalCountTv03.setVisibility(View.VISIBLE);
					totalCountTv04.setVisibility(View.GONE);
					totalCountTv05.setVisibility(View.GONE);
					if (currentPage == 0) {
						animation = new TranslateAnimation(startOffset,
								tabOffset2, 0, 0);
					} else if (currentPage == 1) {
						animation = new TranslateAnimation(tabOffset1,
								tabOffset2, 0, 0);
					} else if (currentPage == 3) {
						animation = new TranslateAnimation(tabOffset3,
								tabOffset2, 0, 0);
					} else if (currentPage == 4) {
						animation = new TranslateAnimation(tabOffset4,
								tabOffset2, 0, 0);
					}
					break;
				// Page 3: tab 4 is highlighted and its count label shown.
				case 3:
					studentListTab01.setTextColor(getResources()
							.getColor(R.color.tab_text));
					studentListTab02.setTextColor(getResources()
							.getColor(R.color.tab_text));
					studentListTab03.setTextColor(getResources()
							.getColor(R.color.tab_text));
					studentListTab04.setTextColor(getResources()
							.getColor(R.color.tab_select));
					studentListTab05.setTextColor(getResources()
							.getColor(R.color.tab_text));

					totalCountTv01.setVisibility(View.GONE);
					totalCountTv02.setVisibility(View.GONE);
					totalCountTv03.setVisibility(View.GONE);
					totalCountTv04.setVisibility(View.VISIBLE);
					totalCountTv05.setVisibility(View.GONE);
					if (currentPage == 0) {
						animation = new TranslateAnimation(startOffset,
								tabOffset3, 0, 0);
					} else if (currentPage == 1) {
						animation = new TranslateAnimation(tabOffset1,
								tabOffset3, 0, 0);
					} else if (currentPage == 2) {
						animation = new TranslateAnimation(tabOffset2,
								tabOffset3, 0, 0);
					} else if (currentPage == 4) {
						animation = new TranslateAnimation(tabOffset4,
								tabOffset3, 0, 0);
					}
					break;
				// Page 4, reachable only in five-tab mode, highlights the stock tab.
				case 4:
					studentListTab01.setTextColor(getResources()
							.getColor(R.color.tab_text));
					studentListTab02.setTextColor(getResources()
							.getColor(R.color.tab_text));
					studentListTab03.setTextColor(getResources()
							.getColor(R.color.tab_text));
					studentListTab04.setTextColor(getResources()
							.getColor(R.color.tab_text));
					studentListTab05.setTextColor(getResources()
							.getColor(R.color.tab_select));

					totalCountTv01.setVisibility(View.GONE);
					totalCountTv02.setVisibility(View.GONE);
					totalCountTv03.setVisibility(View.GONE);
					totalCountTv04.setVisibility(View.GONE);
					totalCountTv05.setVisibility(View.GONE);
					if (currentPage == 0) {
						animation = new TranslateAnimation(startOffset,
								tabOffset4, 0, 0);
					} else if (currentPage == 1) {
						animation = new TranslateAnimation(tabOffset1,
								tabOffset4, 0, 0);
					} else if (currentPage == 2) {
						animation = new TranslateAnimation(tabOffset2,
								tabOffset4, 0, 0);
					} else if (currentPage == 3) {
						animation = new TranslateAnimation(tabOffset3,
								tabOffset4, 0, 0);
					}
					break;
			}
			// Updated only after the switch, because every branch needs the page being left.
			currentPage = position;
			if (animation != null) {
				// fillAfter only keeps the drawn image at the end point; the view's layout
				// position does not move. That is why each animation starts from the previous
				// tab's stored offset rather than from the view's position.
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(100);
				bottomImage.startAnimation(animation);
			}
		}

	}

	/**
	 * 设置Title的数字
	 * @param position
	 * @param count
	 */
	public void setTotalCount(int position, String count) {
		// Positions are 1-based, unlike the 0-based pager. For example, setTotalCount(3, "12")
		// fills totalCountTv03, which is shown on page index 2. Any other position is ignored, and
		// calling this before initView would hit unassigned views.
		switch (position) {
			case 1:
				totalCountTv01.setText(count);
				break;
			case 2:
				totalCountTv02.setText(count);
				break;
			case 3:
				totalCountTv03.setText(count);
				break;
			case 4:
				totalCountTv04.setText(count);
				break;
			case 5:
				totalCountTv05.setText(count);
				break;
		}
	}

	/**
	 * 返回按钮
	 * @param view
	 */
	public void studentListBackBtn(View view) {
		// Closes this activity, returning to whichever screen is below it on the back stack.
		finish();
	}
}
