/*
 * Shows a two-page message screen: a ViewPager with a chat list fragment at index 0 and a contacts
 * fragment at index 1, plus two tab labels and a sliding indicator under them. onCreate measures
 * the display and sets indicatorWidth to half the screen width, then calls initView to build the
 * pager and wire the listeners. A tap on a tab moves the pager. The page listener then recolors
 * the labels, slides the indicator and records currentTab, which the click handler also reads.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;

/**
 * 消息界面，包含聊天和通讯录两个页卡
 */
public class MessageFragmentActivity extends BaseFragmentActivity implements View.OnClickListener{

	public final String TAG = MessageFragmentActivity.class.getSimpleName();

	// 当前选中的Tab页
	public int currentTab = 0;
	// 动画图片位移幅度
	public int indicatorWidth;

	public FragmentManager fragmentManager;
	/**
	 * Order matters: refreshChats reads index 0 and refreshContacts reads index 1, and each casts
	 * to a specific fragment type.
	 */
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	// 返回
	public ImageView backButton;
	// 搜索
	public Button searchButton;
	// 添加好友
	public ImageView addFriendButton;
	// 聊天
	public TextView chatTabText;
	// 通讯录
	public TextView contactsTabText;
	// 动画图片
	public ImageView bottomIndicator;
	// 页卡内容
	public ViewPager viewPager;

	/**
	 * 初始化控件并添加事件绑定
	 */
	public final void initView() {
		backButton = (ImageView) findViewById(R.id.message_backbtn);
		searchButton = (Button) findViewById(R.id.message_searchbtn);
		chatTabText = (TextView) findViewById(R.id.message_tab01);
		contactsTabText = (TextView) findViewById(R.id.message_tab02);
		viewPager = (ViewPager) findViewById(R.id.message_vPager);
		bottomIndicator = (ImageView) findViewById(R.id.message_bottomimg);
		addFriendButton = (ImageView) findViewById(R.id.message_add_friendbtn);

		// The indicator spans one tab and is 5 pixels tall, so indicatorWidth must already be
		// measured when initView runs.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(indicatorWidth, 5);
		bottomIndicator.setLayoutParams(params);

		MyMessageChatFragment chatFragment = new MyMessageChatFragment();
		MessageContactsFragment contactsFragment = new MessageContactsFragment();
		fragments.add(chatFragment);
		fragments.add(contactsFragment);
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fragmentManager, fragments);
		viewPager.setAdapter(adapter);
		// Starts on the chat page, which agrees with currentTab's initial value of 0.
		viewPager.setCurrentItem(0);

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		backButton.setOnClickListener(this);
		chatTabText.setOnClickListener(this);
		contactsTabText.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);

	}

	/**
	 * 设置事件的监听类
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pageCode) {
			TranslateAnimation animation = null;
			// Each case builds a slide only when arriving from the other tab, so reselecting the
			// current page leaves animation null and the indicator is not restarted.
			switch (pageCode) {
			case 0:
				chatTabText.setTextColor(getResources().getColor(R.color.tab_select));
				contactsTabText.setTextColor(getResources().getColor(R.color.tab_text));
				if (currentTab == 1) {
					// Slides from the second tab back to the first; for example, on a
					// 1080-pixel-wide screen it moves from x=540 to x=0.
					animation = new TranslateAnimation(indicatorWidth, 0, 0, 0);
				}
				break;
			case 1:
				chatTabText.setTextColor(getResources().getColor(R.color.tab_text));
				contactsTabText.setTextColor(getResources().getColor(R.color.tab_select));
				if (currentTab == 0) {
					animation = new TranslateAnimation(0, indicatorWidth, 0, 0);
				}
				break;
			default:
				break;
			}
			// Assigned after the switch because both cases compare against the previous tab.
			currentTab = pageCode;
			if(animation != null){
				// Fill-after keeps the indicator at its end offset once the 200 ms slide ends;
				// without it the view would snap back to its layout position under the first tab.
				animation.setFillAfter(true);
				animation.setDuration(200);
				bottomIndicator.startAnimation(animation);
			}
		}
	}

	/**
	 * 刷新通讯录列表
	 */
	public void refreshContacts() {
		MessageContactsFragment contactsFragment = (MessageContactsFragment) fragments.get(1); 
		contactsFragment.refresh();
	}
	
	/**
	 * 刷新聊天列表
	 */
	public void refreshChats() {
		MyMessageChatFragment chatFragment = (MyMessageChatFragment) fragments.get(0); 
		chatFragment.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.message_backbtn:
			this.finish();
			break;
		// 添加好友
		case R.id.message_add_friendbtn:
			startActivity(new Intent(this, MessageFindFriendActivity.class));
			break;
		// 搜索
		case R.id.message_searchbtn:
			startActivity(new Intent(this, MessageSearchActivity.class));
			break;
		// 聊天
		case R.id.message_tab01:
			// Skips setCurrentItem when that tab is already shown.
			if (currentTab != 0) {
				viewPager.setCurrentItem(0);
			}
			break;
		// 通讯录
		case R.id.message_tab02:
			if (currentTab != 1) {
				viewPager.setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Reloads the chat list each time the activity returns from the stopped state, for example
		// after coming back from another screen.
		refreshChats();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_layout);
		fragmentManager = getSupportFragmentManager();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, a 1080-pixel-wide display gives an indicatorWidth of 540.
		indicatorWidth = metrics.widthPixels / 2;
		// 初始化控件
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		CoachApplication.getInstance().preparePending();
		super.onDestroy();
	}
}
