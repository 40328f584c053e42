/*
 * Shows two customer lists for one report in a swipeable pager, with two tab labels and a sliding
 * indicator under them. onCreate must call initView, then initWidth, then initViewPager, since the
 * later steps use the views found first. Both fragments receive the "report" object and "position"
 * from the launching intent and differ only in their first argument, 0 or 1. Tapping a tab only
 * moves the pager; the page-change listener then recolors the tabs and slides the indicator, using
 * currentPage to pick the animation's start. Returning from any launched activity refreshes both
 * lists.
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

import unnamed.ReportInfo;

public class CustomerReportActivity extends BaseFragmentActivity {

    public final String logTag = CustomerReportActivity.class.getSimpleName();

    public ImageView backButton;  //返回按钮

    //切换按钮
    public TextView tab01Text;
    public TextView tab02Text;

    public ImageView bottomLine;	//游标
    /**
     * Indicator x for the first tab; stays 0, so the indicator starts at the left edge.
     */
    public int startOffset = 0;	//动画图片偏移量
    /**
     * Distance the indicator travels between tabs, half the screen width.
     */
    public int tabWidth;

    public ViewPager viewPager;	//页卡内容

    public ArrayList<Fragment> fragments = new ArrayList<>();

    public CustomerListFragment firstFragment;
    public CustomerListFragment secondFragment;

    /**
     * Page the indicator currently sits under; onPageSelected reads it before overwriting it.
     */
    public int currentPage = 0;	//现在page

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_report);

        //初始化组件
        initView();

        initWidth();	//初始化宽度及偏移量

        initViewPager();	//初始化页卡内容

    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    //初始化组件
    public void initView(){
        //返回按钮
        backButton = (ImageView) findViewById(R.id.fragment_customer_new_student_backbtn);

        //切换按钮
        tab01Text = (TextView) findViewById(R.id.fragment_customer_rank_group_tab01);
        tab02Text = (TextView) findViewById(R.id.fragment_customer_rank_group_tab02);

        //底部动画游标
        bottomLine = (ImageView) findViewById(R.id.fragment_customer_rank_group_bottom_line);

        //ViewPager
        viewPager = (ViewPager) findViewById(R.id.fragment_customer_rank_group_viewpager);

        //设置监听
        tab01Text.setOnClickListener(new TabClickListener(0));
        tab02Text.setOnClickListener(new TabClickListener(1));

        //返回按钮点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //初始化宽度及偏移量
    public final void initWidth(){

        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the current display size in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度

        // The indicator is half the screen wide and 3 px tall; on a 1080 px wide screen it is 540
        // x 3 and tabWidth is 540. LinearLayout.LayoutParams assumes the indicator's parent is a
        // LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenW/2, 3);
        bottomLine.setLayoutParams(lp);

        //动画图片偏移量初始化
        startOffset = 0;
        //tab宽度1/2
        tabWidth = (int) (screenW/2.0);
    }

    //初始化滑动页卡内容
    public final void initViewPager(){

        //仅首次创建Fragment
        if(fragments.size() == 0){

            // The size check above keeps the two fragments from being built again if this method
            // runs a second time.
            Intent reportIntent = getIntent();

            ReportInfo report = (ReportInfo) reportIntent.getSerializableExtra("report");

            // -1 is used when the intent carries no position extra.
            int position = reportIntent.getIntExtra("position", -1);

            // Fragments are added in this order, so index 0 is page 0 and index 1 is page 1 in the
            // adapter.
            firstFragment = CustomerListFragment.newInstance(0, report, true, position);
            secondFragment = CustomerListFragment.newInstance(1, report, true, position);

            fragments.add(firstFragment);
            fragments.add(secondFragment);
        }

        //设置ViewPager，默认选中第一项
        viewPager.setCurrentItem(0);
        //设置缓存页面
        viewPager.setOffscreenPageLimit(0);
        // The adapter takes the shared fragments list, so page 0 shows firstFragment and page 1
        // secondFragment.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));

        //设置ViewPager页面滑动监听
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    /**
     * ViewPager滑动监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int index) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageSelected(int index) {

            // Stays null for any index other than 0 or 1, so no animation starts then.
            Animation animation = null;

            switch (index) {

                case 0:
                    tab01Text.setTextColor(getResources().getColor(R.color.tab_select));
                    tab02Text.setTextColor(getResources().getColor(R.color.tab_text));
                    // Coming from page 1, the indicator slides from tabWidth back to 0; otherwise
                    // a zero-length translation keeps it at 0.
                    if(currentPage == 1){
                        //偏移量
                        animation = new TranslateAnimation(tabWidth, 0, 0, 0);
                    }else{
                        //偏移量
                        animation = new TranslateAnimation(0, 0, 0, 0);
                    }
                    break;
                case 1:

                    tab01Text.setTextColor(getResources().getColor(R.color.tab_text));
                    tab02Text.setTextColor(getResources().getColor(R.color.tab_select));
                    // Trace: from page 0 with tabWidth 540, the indicator moves from 0 to 540 in
                    // 300 ms and stays there.
                    if(currentPage == 0){
                        //偏移量
                        animation = new TranslateAnimation(startOffset, tabWidth, 0, 0);
                    }else{
                        //偏移量
                        animation = new TranslateAnimation(tabWidth, tabWidth, 0, 0);
                    }
                    break;
                default:
                    break;
            }
            // Updated only after the animation is chosen, because the start position depends on
            // the page being left.
            currentPage = index;
            if(animation != null) {
                //动画结束后停留在结束位置
                animation.setFillAfter(true);
                animation.setDuration(300);
                bottomLine.startAnimation(animation);
            }
        }

    }

    public class TabClickListener implements View.OnClickListener{

        /**
         * Page to show: 0 for the first tab label, 1 for the second.
         */
        public int tabIndex;

        public TabClickListener(int index){

            tabIndex = index;
        }

        @Override
        public void onClick(View arg0) {

            //通过点击事件切换ViewPager可以回调OnPageChangeListener的方法，进而更新游标
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Activity返回时回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every request and result code, and relies on onCreate having built both
        // fragments.
        firstFragment.onRefresh();
        secondFragment.onRefresh();	//刷新

    }
}
