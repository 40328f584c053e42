/*
 * Shows a screen with a back button, four text tabs and a ViewPager holding four child pages, each
 * created with a subject label, plus a thin indicator bar under the tabs that slides to the
 * selected tab. onCreateView inflates the layout and calls initView, which sizes the indicator
 * from the screen width, then wires the tabs and the pager. A tab click only moves the pager. The
 * page change listener then recolours the tabs, animates the indicator from the previous page's
 * offset to the new one, and stores the new index in currentPage. The back button finishes the
 * hosting activity.
 */
package com.fendarix.wyapps.coach.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 预约考试
 */
public class ExamReserveFragment extends BaseFragment implements
		View.OnClickListener {
	/** Debugging */
	private final String TAG = ExamReserveFragment.class.getSimpleName();

	private View rootView;
	/**
	 * Set in onCreate by casting the host. Any host that is not an ExamActivity makes that cast
	 * throw ClassCastException.
	 */
	private ExamActivity activity;
	private ViewPager viewPager;
	private ImageView backButton;
	private ArrayList<Fragment> fragments;
	private TextView tab1, tab2, tab3, tab4;
	private ImageView bottomImage;
	/**
	 * Index of the last selected page. It starts at 0 to match setCurrentItem(0), and
	 * onPageSelected reads it as the starting point of the indicator slide.
	 */
	private int currentPage = 0;
	private int indicatorPos0 = 0; // 指示图标位置
	/**
	 * Horizontal offsets of the indicator for tabs 1 to 3, filled by initWidth. For a screen 1080
	 * px wide they are 270, 540 and 810.
	 */
	private int indicatorPos1;
	private int indicatorPos2;
	private int indicatorPos3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (ExamActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_exam_reserve_layout, null);
		initView();
		return rootView;
	}

	private void initView() {
		backButton = (ImageView) rootView.findViewById(R.id.exam_reserve_backbtn);
		backButton.setOnClickListener(this);
		// The indicator offsets and the tab views are set before the pager, because the pager's
		// listener uses both.
		initWidth();
		initTabs();
		initViewPager();
		// Asks the pager's parents not to intercept the current touch gesture.
		viewPager.requestDisallowInterceptTouchEvent(true);
	}

	private void initViewPager() {
		viewPager = (ViewPager) rootView
				.findViewById(R.id.exam_reserve_vPager);
		fragments = new ArrayList<Fragment>();
		ExamReserveItemFragment fragment1 = ExamReserveItemFragment
				.newInstance("科目一");
		ExamReserveItemFragment fragment2 = ExamReserveItemFragment
				.newInstance("科目二");
		ExamReserveItemFragment fragment3 = ExamReserveItemFragment
				.newInstance("科目三");
		ExamReserveItemFragment fragment4 = ExamReserveItemFragment
				.newInstance("科目四");
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		// Sets the number of neighbouring pages the pager keeps alive on each side of the current
		// one.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initWidth() {
		bottomImage = (ImageView) rootView
				.findViewById(R.id.exam_reserve_bottomimg);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int windowsWidth = dm.widthPixels;
		// One tab wide and 5 px tall, so the bar spans exactly one of the four equal tabs.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				windowsWidth / 4, 5);
		bottomImage.setLayoutParams(lp);
		indicatorPos0 = 0;
		// The division is done in floating point and then truncated. A width of 1081 gives 270.25,
		// which becomes 270. Offsets 2 and 3 are multiples of this value, so they are 540 and 810.
		indicatorPos1 = (int) (windowsWidth / 4.0);
		indicatorPos2 = indicatorPos1 * 2;
		indicatorPos3 = indicatorPos1 * 3;
	}

	private void initTabs() {
		tab1 = (TextView) rootView.findViewById(R.id.exam_reserve_tab01);
		tab2 = (TextView) rootView.findViewById(R.id.exam_reserve_tab02);
		tab3 = (TextView) rootView.findViewById(R.id.exam_reserve_tab03);
		tab4 = (TextView) rootView.findViewById(R.id.exam_reserve_tab04);
		tab1.setOnClickListener(new TabClickListener(0));
		tab2.setOnClickListener(new TabClickListener(1));
		tab3.setOnClickListener(new TabClickListener(2));
		tab4.setOnClickListener(new TabClickListener(3));
	}

	class TabClickListener implements View.OnClickListener {
		/**
		 * Page index this tab selects, from 0 to 3, fixed at construction.
		 */
		private int position = 0;

		public TabClickListener(int i) {
			position = i;
		}

		@Override
		public void onClick(View v) {
			// Colour and indicator updates happen only through onPageSelected, not here. ViewPager
			// does not report a selection when the item is already current.
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exam_reserve_backbtn:
			// Closes the whole host activity, not just this fragment.
			activity.finish();
			break;

		default:
			break;
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * state滑动中的状态 有三种状态（0，1，2） 1：正在滑动 2：自动滑向目标页 0：什么都没做。
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Stays null when index equals currentPage or falls outside 0 to 3. In that case
			// nothing is animated.
			Animation ani = null;
			switch (index) {
			case 0:
				tab1.setTextColor(getResources().getColor(R.color.tab_select));
				tab2.setTextColor(getResources().getColor(R.color.tab_text));
				tab3.setTextColor(getResources().getColor(R.color.tab_text));
				tab4.setTextColor(getResources().getColor(R.color.tab_text));
				if (currentPage == 1) {
					// TranslateAnimation takes fromX, toX, fromY and toY, measured from the bar's
					// laid-out position at x = 0. Going from page 2 to page 0 slides the bar from
					// 540 back to 0.
					ani = new TranslateAnimation(indicatorPos1, 0, 0, 0);
				} else if (currentPage == 2) {
					ani = new TranslateAnimation(indicatorPos2, 0, 0, 0);
				} else if (currentPage == 3) {
					ani = new TranslateAnimation(indicatorPos3, 0, 0, 0);
				}
				break;
			case 1:
				tab1.setTextColor(getResources().getColor(R.color.tab_text));
				tab2.setTextColor(getResources().getColor(R.color.tab_select));
				tab3.setTextColor(getResources().getColor(R.color.tab_text));
				tab4.setTextColor(getResources().getColor(R.color.tab_text));
				if (currentPage == 0) {
					ani = new TranslateAnimation(indicatorPos0, indicatorPos1, 0,
							0);
				} else if (currentPage == 2) {
					ani = new TranslateAnimation(indicatorPos2, indicatorPos1, 0,
							0);
				} else if (currentPage == 3) {
					ani = new TranslateAnimation(indicatorPos3, indicatorPos1, 0,
							0);
				}
				break;
			case 2:
				tab1.setTextColor(getResources().getColor(R.color.tab_text));
				tab2.setTextColor(getResources().getColor(R.color.tab_text));
				tab3.setTextColor(getResources().getColor(R.color.tab_select));
				tab4.setTextColor(getResources().getColor(R.color.tab_text));
				if (currentPage == 0) {
					ani = new TranslateAnimation(indicatorPos0, indicatorPos2, 0,
							0);
				} else if (currentPage == 1) {
					ani = new TranslateAnimation(indicatorPos1, indicatorPos2, 0,
							0);
				} else if (currentPage == 3) {
					ani = new TranslateAnimation(indicatorPos3, indicatorPos2, 0,
							0);
				}
				break;
			case 3:
				tab1.setTextColor(getResources().getColor(R.color.tab_text));
				tab2.setTextColor(getResources().getColor(R.color.tab_text));
				tab3.setTextColor(getResources().getColor(R.color.tab_text));
				tab4.setTextColor(getResources().getColor(R.color.tab_select));
				if (currentPage == 0) {
					ani = new TranslateAnimation(indicatorPos0, indicatorPos3, 0,
							0);
				} else if (currentPage == 1) {
					ani = new TranslateAnimation(indicatorPos1, indicatorPos3, 0,
							0);
				} else if (currentPage == 2) {
					ani = new TranslateAnimation(indicatorPos2, indicatorPos3, 0,
							0);
				}
				break;
			default:
				break;
			}
			// Recorded before the animation starts, so the next selection slides from this page's
			// offset.
			currentPage = index;
			if (ani != null) {
				// Fill-after keeps the bar drawn at its end offset while its layout position stays
				// at 0. This is why every slide starts from the previous page's stored offset
				// rather than from a measured position.
				ani.setFillAfter(true);
				ani.setDuration(300);
				bottomImage.startAnimation(ani);
			}
		}
	}
}
