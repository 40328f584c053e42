/*
 * Hosts a three-page settings screen: a ViewPager of an instruction, a voice and a setting
 * fragment under three tab labels, with a thin cursor image that slides beneath the selected tab.
 * onCreate reads the starting choice from the intent, then wires the tab and back views, builds
 * the pager, and finally sizes the cursor and paints the initial tab state. The order matters
 * because later steps use views found by earlier ones. After that, page changes drive the tab
 * colours, the reset button's visibility and the cursor animation, with currentPage as the page
 * the cursor is leaving. Both ways out report result code 2 to the caller.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class SubjectThreeSettingActivity extends BaseFragmentActivity {
    public TextView tabTextFirst;
    public TextView tabTextSecond;
    public TextView tabTextThird;
    public TextView resetButton;
    public ViewPager viewPager;
    public ArrayList<Fragment> fragments;
    public LightInstructionFragment instructionFragment;
    public LightVoiceFragment voiceFragment;
    public SubjectThreeSettingFragment settingFragment;
    public ImageView cursorImage;
    /**
     * startIndex is the intent extra: 0 opens on the middle page, and any other value opens on the
     * first. currentPage holds the last selected page and tells the next animation where to start.
     * tabOffset is one third of the screen width and tabOffsetDouble two thirds; these are the
     * cursor's x positions under the second and third tabs.
     */
    public int startIndex, currentPage = 0, tabOffset, tabOffsetDouble, cursorOrigin = 0;

    /**
     * Rebuilt on each page change. Fill-after is needed because a TranslateAnimation moves only
     * the drawing, not the view's layout, so without it the cursor would snap back to the left
     * edge.
     */
    public Animation cursorAnimation;

    /**
     * Must run before initViewPager and initWidth, which use resetButton and the tab labels found
     * here.
     */
    public final void initTextView() {
        ((ImageView) findViewById(R.id.voice_backbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result code as the hardware back key in onKeyDown, so the caller sees one
                // outcome for both ways out.
                setResult(2);
                finish();
            }
        });
        tabTextFirst = (TextView) findViewById(R.id.theory_exam_history_tab00);
        tabTextSecond = (TextView) findViewById(R.id.theory_exam_history_tab01);
        tabTextThird = (TextView) findViewById(R.id.theory_exam_history_tab02);
        resetButton = (TextView) findViewById(R.id.wage_list_top_reset);
        tabTextFirst.setOnClickListener(new TabClickListener(0));
        tabTextSecond.setOnClickListener(new TabClickListener(1));
        tabTextThird.setOnClickListener(new TabClickListener(3));
    }

    public final void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.theory_exam_history_vPager);
        fragments = new ArrayList<>();
        instructionFragment = new LightInstructionFragment();
        voiceFragment = new LightVoiceFragment();
        settingFragment = new SubjectThreeSettingFragment();

        fragments.add(instructionFragment);
        fragments.add(voiceFragment);
        fragments.add(settingFragment);

        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // The starting page is set before the change listener is attached, so onPageSelected does
        // not run for it; initWidth paints the matching tab state instead.
        if (startIndex == 0) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset only touches the first page's fragment, and the button is shown only
                // while page 0 is selected.
                instructionFragment.resetDeletedIndexes();
                Toast.makeText(SubjectThreeSettingActivity.this, "重置成功", Toast.LENGTH_LONG).show();
            }
        });
    }

    public final void initWidth() {
        cursorImage = (ImageView) findViewById(R.id.theory_exam_history_bottomimg);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; // 获取分辨率宽度

        // The cursor is one tab wide and 5 pixels tall, e.g. 360 by 5 on a 1080-pixel-wide screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / 3, 5);
        cursorImage.setLayoutParams(lp);

        cursorOrigin = 0;
        // With a 1080 px width, tabOffset is 360 and tabOffsetDouble 720.
        tabOffset = (int) (screenWidth / 3.0);
        tabOffsetDouble = 2 * tabOffset;
        // Mirrors the page choice in initViewPager so currentPage matches what the pager shows.
        if (startIndex == 0) {
            currentPage = 1;
        } else {
            currentPage = 0;
        }
        if (currentPage == 1) {
            resetButton.setVisibility(View.GONE);
            tabTextFirst.setTextColor(getResources().getColor(R.color.tab_text));
            tabTextSecond.setTextColor(getResources().getColor(R.color.tab_select));
            tabTextThird.setTextColor(getResources().getColor(R.color.tab_text));

            // Slides the cursor from the first tab's slot to the second, e.g. from 0 to 360 px.
            cursorAnimation = new TranslateAnimation(cursorOrigin, tabOffset, 0, 0);
        } else {
            resetButton.setVisibility(View.VISIBLE);
            tabTextFirst.setTextColor(getResources().getColor(R.color.tab_select));
            tabTextSecond.setTextColor(getResources().getColor(R.color.tab_text));
            tabTextThird.setTextColor(getResources().getColor(R.color.tab_text));

            // Starts one tab to the right and slides back to 0, so the cursor settles under the
            // first tab.
            cursorAnimation = new TranslateAnimation(tabOffset, 0, 0, 0);
        }
        cursorAnimation.setFillAfter(true);
        cursorAnimation.setDuration(200);

        // setAnimation attaches the animation to run when the view is next drawn, rather than
        // starting it at once as onPageSelected does.
        cursorImage.setAnimation(cursorAnimation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 from a launched activity tells the voice page to reload its data.
        if(resultCode == 3){
            voiceFragment.refreshFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_threeo_setting);
        startIndex = getIntent().getIntExtra("currIndex", 0);
        initTextView();
        initViewPager();
        initWidth();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(2);
            finish();
        }
        // Returns false for every key, including back after finish has been called.
        return false;
    }

    /**
     * Moves the pager to the index given at construction; the resulting page change then updates
     * tabs and cursor through onPageSelected.
     */
    public class TabClickListener implements View.OnClickListener {
        public int tabIndex;

        public TabClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Highlight the selected tab and slide the cursor from the previous tab to it
            cursorAnimation = null;
            // Each case picks the from and to x offsets from currentPage and the new position.
            // Going from page 2 to page 0 on a 1080 px screen animates from 720 to 0. If
            // currentPage already equals position, no branch matches, the animation stays null and
            // nothing moves.
            switch (position) {
                case 0:
                    tabTextFirst.setTextColor(getResources().getColor(R.color.tab_select));
                    tabTextSecond.setTextColor(getResources().getColor(R.color.tab_text));
                    tabTextThird.setTextColor(getResources().getColor(R.color.tab_text));
                    resetButton.setVisibility(View.VISIBLE);
                    if (currentPage == 1) {
                        cursorAnimation = new TranslateAnimation(tabOffset, 0, 0, 0);
                    } else if (currentPage == 2) {
                        cursorAnimation = new TranslateAnimation(tabOffsetDouble, 0, 0, 0);
                    }
                    break;
                case 1:
                    resetButton.setVisibility(View.GONE);
                    tabTextFirst.setTextColor(getResources().getColor(R.color.tab_text));
                    tabTextSecond.setTextColor(getResources().getColor(R.color.tab_select));
                    tabTextThird.setTextColor(getResources().getColor(R.color.tab_text));
                    if (currentPage == 0) {
                        cursorAnimation = new TranslateAnimation(cursorOrigin, tabOffset, 0, 0);
                    } else if (currentPage == 2) {
                        cursorAnimation = new TranslateAnimation(tabOffsetDouble, tabOffset, 0, 0);
                    }
                    break;
                case 2:
                    resetButton.setVisibility(View.GONE);
                    tabTextFirst.setTextColor(getResources().getColor(R.color.tab_text));
                    tabTextSecond.setTextColor(getResources().getColor(R.color.tab_text));
                    tabTextThird.setTextColor(getResources().getColor(R.color.tab_select));
                    if (currentPage == 0) {
                        cursorAnimation = new TranslateAnimation(cursorOrigin, tabOffsetDouble, 0, 0);
                    } else if (currentPage == 1) {
                        cursorAnimation = new TranslateAnimation(tabOffset, tabOffsetDouble, 0, 0);
                    }
                    break;
                // Unexpected positions only hide the reset button; no colours change and no
                // animation runs, though currentPage still takes the new value.
                default:
                    resetButton.setVisibility(View.GONE);
                    break;
            }
            // Recorded before animating so the next selection starts from this page's offset.
            currentPage = position;
            if (cursorAnimation != null) {
                cursorAnimation.setFillAfter(true);
                cursorAnimation.setDuration(200);
                cursorImage.startAnimation(cursorAnimation);
            }
        }
    }
}
