/*
 * Shows four TrainAssessmentFragment pages, numbered 1 to 4, in a ViewPager with a row of four tab
 * labels and a sliding underline image beneath them. onCreateView inflates the layout and calls
 * initView, which links tab clicks to page changes and sizes the underline to a quarter of the
 * screen width. MyOnPageChangeListener then recolours the labels and animates the underline from
 * the old page's offset to the new one, using currentPage as shared state. The search button opens
 * TrainAuditSearchActivity with request code 0, and onActivityResult passes the filters it returns
 * to all four pages through reload. hostActivity is set in onCreate, which runs before
 * onCreateView, so initView can already use it for display metrics and the back button.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TrainAuditItemGroupFragment extends BaseFragment {

    /**
     * Captured in onCreate; initView reads it for the display metrics and for the back button's
     * finish call.
     */
    public Activity hostActivity;

    public TextView tabText1;
    public TextView tabText2;
    public TextView tabText3;
    public TextView tabText4;
    public ImageView bottomImage;

    /**
     * Left edges of the underline for tabs 0 to 3, in pixels, each a multiple of tabOffset1. On a
     * 1080-pixel-wide display they are 0, 270, 540 and 810.
     */
    public int tabOffset0;
    public int tabOffset1;
    public int tabOffset2;
    public int tabOffset3;

    /**
     * Index of the page last handled by onPageSelected. It starts at 0, matching
     * setCurrentItem(0), and decides where the next underline animation starts.
     */
    public int currentPage;
    public ViewPager viewPager;
    public MyFragmentPagerAdapter pagerAdapter;
    public ImageView searchButton;
    public View rootView;

    /**
     * Pager contents in tab order, so index i here is page i in the pager and matches
     * TabClickListener(i).
     */
    public ArrayList<Fragment> fragments;

    /**
     * Kept as fields so onActivityResult can reload each page with the search filters.
     */
    public TrainAssessmentFragment assessFragment1;

    public TrainAssessmentFragment assessFragment2;

    public TrainAssessmentFragment assessFragment3;
    public TrainAssessmentFragment assessFragment4;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params come from container. initView must run
        // after this assignment because it finds every view through rootView.
        rootView = inflater.inflate(R.layout.activity_exam_audit_item_2, null);
        initView();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = getActivity();
    }

    public final void initView() {
        tabText1 = (TextView) rootView.findViewById(R.id.exam_audit_item_tab01);
        tabText2 = (TextView) rootView.findViewById(R.id.exam_audit_item_tab02);
        tabText3 = (TextView) rootView.findViewById(R.id.exam_audit_item_tab03);
        tabText4 = (TextView) rootView.findViewById(R.id.exam_audit_item_tab04);
        tabText1.setOnClickListener(new TabClickListener(0));
        tabText2.setOnClickListener(new TabClickListener(1));
        tabText3.setOnClickListener(new TabClickListener(2));
        tabText4.setOnClickListener(new TabClickListener(3));

        fragments = new ArrayList<Fragment>();

        // The same four-entry list goes to all four pages; the pages differ only by the number
        // passed with it.
        ArrayList<String> queryStrins = new ArrayList<String>();

        queryStrins.add("");
        queryStrins.add("");
        queryStrins.add("");
        queryStrins.add("");

        assessFragment1 = TrainAssessmentFragment.newInstance(1, queryStrins);
        assessFragment2 = TrainAssessmentFragment.newInstance(2, queryStrins);
        assessFragment3 = TrainAssessmentFragment.newInstance(3, queryStrins);
        assessFragment4 = TrainAssessmentFragment.newInstance(4, queryStrins);

        fragments.add(assessFragment1);
        fragments.add(assessFragment2);
        fragments.add(assessFragment3);
        fragments.add(assessFragment4);

        viewPager = (ViewPager) rootView.findViewById(R.id.exam_audit_item_vPager);
        // The child fragment manager makes the pages children of this fragment rather than of the
        // host activity.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Called before the listener is attached, so selecting the first page does not run
        // onPageSelected and the first label keeps the colour from the layout.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // 设置预加载页数
        viewPager.setOffscreenPageLimit(3);

        // 获取底部游标
        bottomImage = (ImageView) rootView.findViewById(R.id.exam_audit_item_bottomimg);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        //游标分割线的位置获取
        int dividingPos = displayMetrics.widthPixels;
        tabOffset0 = 0;
        // Integer truncation: a width of 1081 gives 270.25, stored as 270, and the other offsets
        // are built from that value.
        tabOffset1 = (int) (dividingPos / 4.0);
        tabOffset2 = tabOffset1 * 2;
        tabOffset3 = tabOffset1 * 3;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomImage
                .getLayoutParams();
        // The underline is exactly one tab wide, so shifting it by a tab offset lines it up under
        // that tab.
        lp.width = tabOffset1;
        bottomImage.setLayoutParams(lp);

        ImageView backBtn = (ImageView) rootView.findViewById(R.id.exam_audit_item_backbtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.finish();
            }
        });
        searchButton = (ImageView) rootView.findViewById(R.id.exam_audit_item_searchbtn);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),TrainAuditSearchActivity.class);
                // Request code 0 is the one onActivityResult checks before reloading the pages.
                startActivityForResult(intent, 0);
            }
        });
    }

    /** * 头标点击监听 */
    public class TabClickListener implements View.OnClickListener {

        /**
         * Page index 0 to 3 passed straight to setCurrentItem.
         */
        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    };

    /** * 页卡切换监听 */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // All four labels are reset to the normal colour first, so only the chosen one keeps
            // the selected colour after the switch.
            tabText1.setTextColor(getResources().getColor(R.color.tab_text));
            tabText2.setTextColor(getResources().getColor(R.color.tab_text));
            tabText3.setTextColor(getResources().getColor(R.color.tab_text));
            tabText4.setTextColor(getResources().getColor(R.color.tab_text));
            // Stays null when position equals currentPage, and then the underline is left where
            // the last animation ended.
            Animation animation = null;
            switch (position) {
                case 0:
					/* 设置头标为选中 */
                    tabText1.setTextColor(getResources().getColor(R.color.tab_select));
                    // A TranslateAnimation moves the view relative to its layout position, which
                    // stays at x 0. Going from page 2 to page 0, for example, slides from
                    // tabOffset2 (540 on a 1080-pixel screen) back to 0.
                    if (currentPage == 1) {
                        animation = new TranslateAnimation(tabOffset1, 0, 0, 0);
                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(tabOffset2, 0, 0, 0);
                    } else if (currentPage == 3) {
                        animation = new TranslateAnimation(tabOffset3, 0, 0, 0);
                    }
                    break;

                case 1:
					/* 设置头标为选中 */
                    tabText2.setTextColor(getResources().getColor(R.color.tab_select));
                    // Each branch starts at the old page's offset because fill-after kept the
                    // underline drawn there, so the slide looks continuous.
                    if (currentPage == 0) {
                        animation = new TranslateAnimation(tabOffset0, tabOffset1, 0,
                                0);
                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(tabOffset2, tabOffset1, 0,
                                0);
                    } else if (currentPage == 3) {
                        animation = new TranslateAnimation(tabOffset3, tabOffset1, 0,
                                0);
                    }
                    break;

                case 2:
					/* 设置头标为选中 */
                    tabText3.setTextColor(getResources().getColor(R.color.tab_select));
                    if (currentPage == 0) {
                        animation = new TranslateAnimation(tabOffset0, tabOffset2, 0,
                                0);
                    } else if (currentPage == 1) {
                        animation = new TranslateAnimation(tabOffset1, tabOffset2, 0,
                                0);
                    } else if (currentPage == 3) {
                        animation = new TranslateAnimation(tabOffset3, tabOffset2, 0,
                                0);
                    }
                    break;

                case 3:
                    tabText4.setTextColor(getResources().getColor(R.color.tab_select));
                    if (currentPage == 0) {
                        animation = new TranslateAnimation(tabOffset0, tabOffset3, 0,
                                0);
                    } else if (currentPage == 1) {
                        animation = new TranslateAnimation(tabOffset1, tabOffset3, 0,
                                0);
                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(tabOffset2, tabOffset3, 0,
                                0);
                    }
                    break;
            }
            // Updated only after the switch, because every branch above reads the previous page.
            currentPage = position;
            if (animation != null) {
                // Fill-after keeps the underline drawn at the end offset for the 100 ms
                // animation's lifetime; without it the underline would snap back to tab 0.
                animation.setFillAfter(true);
                animation.setDuration(100);
                bottomImage.startAnimation(animation);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Data is null when the search activity finishes through its back button or back key,
        // which set no result.
        if(data == null)
            return;
        // 5 is the result code TrainAuditSearchActivity sets from its confirm buttons.
        if(requestCode == 0 && 5 == resultCode){
            String beginstr = data.getStringExtra("time_begin");
            String endingstr = data.getStringExtra("time_ending");
            String resultstr = data.getStringExtra("train_assess_result");
            // Entries go in the order school text, begin date, end date, and every page gets the
            // same list with its own number.
            ArrayList<String> queryStrins = new ArrayList<String>();

            queryStrins.add(resultstr);
            queryStrins.add(beginstr);
            queryStrins.add(endingstr);

            assessFragment1.reload(1, queryStrins);
            assessFragment2.reload(2, queryStrins);
            assessFragment3.reload(3, queryStrins);
            assessFragment4.reload(4, queryStrins);

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection looks up the child fragment manager field on detach. A missing field is
            // rethrown as a RuntimeException instead of being ignored.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // androidx renews the child manager itself right after onDetach and reads it there, so it
            // is not set to null here.

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

}
