/*
 * Hosts three fragments in a ViewPager under three text tabs, with a sliding underline image.
 * onCreate sizes the underline to a third of the screen and computes its three offsets before the
 * tabs and pager are built, because the page listener animates between those offsets. Tapping a
 * tab sets the pager page. Each page change, by swipe or tap, recolors the tabs and slides the
 * underline from the previous page's offset to the new one, with currentPage holding where the
 * next slide starts.
 */
package com.fendarix.wyapps.coach.ui;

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

public class SignedActivity extends BaseFragmentActivity {
	public final String TAG = SignedActivity.class.getSimpleName();

	public ViewPager viewPager;
	public TextView tab01, tab02, tab03;
	public ImageView bottomImage;

	public ArrayList<Fragment> fragments;
	/**
	 * Index of the last selected page, 0 to 2; onPageSelected reads it as the slide's start before
	 * overwriting it.
	 */
	public int currentPage = 0;
	public int offset0 = 0;
	/**
	 * Underline x offsets for pages 1 and 2, set in initWidth; on a 1080 px wide screen these are
	 * 360 and 720.
	 */
	public int offset1, offset2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signed);

		initWidth();
		initTextView();
		initViewPager();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

 

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Stays null when the selected page equals currentPage, so no slide runs.
			Animation animation = null;
			switch (arg0) {
			case 0:
				tab01.setTextColor(getResources().getColor(R.color.tab_select));
				tab02.setTextColor(getResources().getColor(R.color.tab_text));
				tab03.setTextColor(getResources().getColor(R.color.tab_text));
				if (currentPage == 1) {
					// TranslateAnimation values are deltas from the underline's laid-out spot,
					// which is page 0's position, so the old page's offset is the start and the
					// new one's is the end.
					animation = new TranslateAnimation(offset1, 0, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(offset2, 0, 0, 0);
				}

				break;

			case 1:
				tab01.setTextColor(getResources().getColor(R.color.tab_text));
				tab02.setTextColor(getResources().getColor(R.color.tab_select));
				tab03.setTextColor(getResources().getColor(R.color.tab_text));
				if (currentPage == 0) {
					animation = new TranslateAnimation(offset0, offset1, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(offset2, offset1, 0, 0);
				}
				break;

			case 2:
				tab01.setTextColor(getResources().getColor(R.color.tab_text));
				tab02.setTextColor(getResources().getColor(R.color.tab_text));
				tab03.setTextColor(getResources().getColor(R.color.tab_select));
				if (currentPage == 0) {
					animation = new TranslateAnimation(offset0, offset2, 0, 0);
				} else if (currentPage == 1) {
					animation = new TranslateAnimation(offset1, offset2, 0, 0);
				}
				break;
			}
			// Updated whether or not an animation was made, so the next change starts from this
			// page.
			currentPage = arg0;

			if (animation != null) {
				// fillAfter keeps the underline at its end offset after the 200 ms slide; without
				// it, the underline would snap back to page 0's spot.
				animation.setFillAfter(true);
				animation.setDuration(200);
				bottomImage.startAnimation(animation);
			}
		}

	}

	public class TabClickListener implements View.OnClickListener {

		public int index;

		/**
		 * index is the pager page this tab selects; setCurrentItem then triggers onPageSelected,
		 * which does the recoloring and the slide.
		 */
		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}

	}

	public final void initWidth() {
		bottomImage = (ImageView) findViewById(R.id.signed_bottomimg);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Integer division gives a third of the width and a height of 5 px, for example 360 px
		// wide on a 1080 px screen.
		LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(width / 3, 5);
		bottomImage.setLayoutParams(temp);
		offset0 = 0;
        // offset2 doubles the truncated offset1: a width of 1081 gives 1081 / 3.0 = 360.33,
        // truncated to 360, so offset1 is 360 and offset2 is 720.
        offset1 = (int) (width / 3.0);
        offset2 = 2 * offset1;
	}

	public final void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.signed_vPager);

		fragments = new ArrayList<Fragment>();
		Fragment signedFragment = SignedFragment.newInstance();
		Fragment signedStudentFragment = SignedStudentFragment.newInstance();
		Fragment signedListFragment = SignedListFragment.newInstance();
		fragments.add(signedFragment);
		fragments.add(signedStudentFragment);
		fragments.add(signedListFragment);

		// The fragment order here fixes which page each tab index selects.
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		// Attached after setCurrentItem(0), so the first page is never reported and the tab colors
		// start as the layout sets them.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public final void initTextView() {
		tab01 = (TextView) findViewById(R.id.signed_tab01);
		tab02 = (TextView) findViewById(R.id.signed_tab02);
		tab03 = (TextView) findViewById(R.id.signed_tab03);
		// These indexes must match the fragment order in initViewPager.
		tab01.setOnClickListener(new TabClickListener(0));
		tab02.setOnClickListener(new TabClickListener(1));
		tab03.setOnClickListener(new TabClickListener(2));
	}

	public void signedBackBtn(View view) {
		finish();
	}
}
