/*
 * Runs a practice screen where the user records driving-test deductions and tracks the remaining
 * score. onCreate sets up the voice player, then lays out the tab underline, the buttons and the
 * two-page ViewPager, whose fragments the later handlers call. The "come on" row opens a popup
 * with a category list on one side and that category's deduction items on the other. Tapping an
 * item appends to the parallel deductTitles/deductScores lists, rebuilds the points list, speaks
 * the item and updates the remaining score, starting from 100. Deleting a row removes it from both
 * lists and recomputes that score.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.coach.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.VoicePlayer;

public class SubjectLightActivity extends BaseFragmentActivity {
	public RelativeLayout totalLayout;
	public LinearLayout comeOnLayout;
	public TextView stopText;
	public TextView historyTab01;
	public TextView historyTab02;
	public TextView pointsText;
	public SlideListView pointsList;
	public ImageView bottomImage;
	/**
	 * Page index last reported by onPageSelected (0 is the combination page, 1 the single page).
	 * onPageSelected reads it to choose the underline animation, and the settings screen receives
	 * it as "currIndex".
	 */
	public int currentTab = 0;
	/**
	 * Half the screen width in pixels, set in initWidth. With lastOffset (always 0 here) it gives
	 * the two x positions the tab underline moves between.
	 */
	public int tabOffset;
	public int lastOffset = 0;
	public PopupWindow popupWindow;
	public ListView deductList;
	/**
	 * Parallel to deductScores: index i of both lists describes the same recorded deduction.
	 * Entries are added together in the item click handler and removed together in onDelete, and
	 * PointsAdapter reads both at the same position, so the two lists must stay the same length.
	 */
	public List<String> deductTitles = new ArrayList<String>();
	public List<String> deductScores = new ArrayList<String>();
	public PointsAdapter pointsAdapter;
	public ViewPager viewPager;
	public ArrayList<Fragment> fragments;
	public SingleFragment singleFragment;
	public CombinationFragment combinationFragment;
	public SharedPreferences spIsVoice;
	/**
	 * After onCreate this holds "0" or "1", mapped from the stored voice setting. It is passed to
	 * both VoicePlayer.init and speak.
	 */
	public String voiceGender;// 声音的性别 ：女0男1
	public boolean isChange;
	/**
	 * Index into categoryIcons/categoryNames of the category last clicked in the popup. It lives
	 * on the activity, so the next popup reopens on the same category.
	 */
	public int selectedCategory = 0;
	/**
	 * Both this array and categoryNames have 18 entries matched by index. CategoryAdapter counts
	 * rows from this array but labels them from categoryNames, so the two must keep the same
	 * length and order. The row position also picks the description/score array pair shown for
	 * that category.
	 */
	public int [] categoryIcons = {R.drawable.comprehensive, R.drawable.comprehensive, R.drawable.voice_0,
			R.drawable.voice_1, R.drawable.voice_6, R.drawable.voice_9, R.drawable.voice_3,
			R.drawable.voice_18, R.drawable.voice_2, R.drawable.voice_7, R.drawable.voice_8,
			R.drawable.voice_15, R.drawable.voice_5, R.drawable.voice_4, R.drawable.voice_10,
			R.drawable.voice_11, R.drawable.voice_17, R.drawable.light};
	
	public String [] categoryNames = {"综合不合格", "综合扣十分", "上车准备", "起步", 
			"直线行驶", "加减档", "变更车道", "靠边停车", "路口直行", "路口左转", "路口右转",
			"通过人行横道", "通过学校", "公共汽车站", "会车", "超车", "掉头", "夜间灯光"};
	
	/**
	 * Each description array below is paired by index with a score array of equal length, and the
	 * click handler reads both at the same position. Scores are a minus sign, 1 to 3 digits and a
	 * one-character unit. The score parser relies on that shape, using total lengths 3, 4 and 5.
	 */
	public String [] comprehensiveDescs = {"不按规定使用安全带或者戴安全头盔的", "不按考试员指令驾驶的", "遮挡、关闭车内音视频监控设备的", "行驶中空挡滑行", "不能正确使用灯光、雨刮器等车辆常用操纵件的", "起步、转向、变更车道、超车、停车前不使用或错误使用转向灯", 
	"起步、转向、变更车道、超车、停车前，开转向灯少于3S即转向", "不按规定速度行驶的", "起步时车辆后溜距离大于30厘米", "驾驶汽车双手同事离开转向盘", 
	"单手控制转向盘时，不能有效、平稳控制行驶方向", "视线离开行驶方向超过2秒的", "车辆行驶方向控制不准确，方向晃动，车辆偏离正确行驶方向", 
	"不能根据交通情况合理选择行驶车道、速度", "使用档位与车速长时间不匹配，造成车辆发动机转速过高或过低", "车辆在行驶中低头看档或者连续两次挂档不进", 
	"行驶中身体任何部位伸出窗外", "违反交通安全法律、法规，英雄交通安全", "制动、驾驶踏板使用错误的", 
	"不按交通信号灯、标志、标线或者民警指挥信号行驶", "考生未按照预约考试时间参加考试", "车辆行驶中骑轧中心实现或者车道边缘实现", "长时间骑轧车道分界线行驶", 
	"争道抢行，妨碍其他车辆正常行驶", "行驶中不能保持安全距离和安全车速", "连续变更两条或者两条以上车道", 
	"通过积水路面遇行人、非机动车时，有不减速等不文明驾驶行为", "遇行人通过人行横道不停车让行，不主动避让优先通过的车辆、行人、非机动车", "将车辆停在人行横道、网状线内等禁止停车区域", 
	"停车后，车身距离道路右侧边缘线或者人行道边缘冲出50厘米的", "需要下车的，在打开车门前不回头观察左后方交通情况", "对可能出现危险的情形未采取减速、鸣喇叭等安全措施", 
	"因观察、判断或者操作不当出现危险情况", "起步时车辆后溜，但后溜距离小于30厘米"}; //综合不合格
	public String [] comprehensiveScores = {"-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
	"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
	"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
	"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
	"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分"};
	
	public String [] comprehensiveDeductDescs = {"驾驶姿势不正确", "起步或行驶中挂错挡，不能及时纠正的", "操纵转向盘手法不合理的",
	"转弯时，转、回方向过早、过晚，或者转向角度过大、过小的", "遇情况时不会合理使用离合器半联动控制车速的", "制动不平顺的",
	"因操作不当造成发动机熄火一次的", "换挡时发生齿轮撞击的，换挡离合踩到底", "不能根据交通情况合理使用喇叭的",
	"遇到车发出超车信号，不按规定让行的"}; //扣十分
	public String [] comprehensiveDeductScores = {"-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分",
	"-10分", "-10分", "-10分"};
	
	public String [] startPrepDescs = {"不绕车一周检查车辆外观及周围环境的", "打开车门前不观察后方交通情况的"}; //上车准备
	public String [] startPrepScores = {"-100分", "-100分"};
	public String [] startDescs = {"制动气压不足起步的", "车门未完全关闭起步的", "起步前，未观察内、外后视镜，未侧头观察后方交通情况的", "启动发动机时，变加速器操纵杆未置于空挡（驻车档）的",//起步
	"松驻车制动器起步，未及时纠正的", "不松驻车制动器起步，但能及时纠正的", "发动机启动后，不及时松开启动开关的", "道路交通情况复杂时起步不能合理使用喇叭的",  
	"起步时车辆发生闯动的", "起步时，加速踏板控制不当，致使发动机转速过高的", "启动发动机前，不检查调整驾驶座椅、后视镜、仪表的"};  
	public String [] startScores = {"-100分", "-100分", "-100分", "-100分", "-100分", "-10分", "-10分", "-5分", "-5分", "-5分", "-5分"};
	  
	public String [] straightDescs = {"方向控制不稳，不能保持车辆直线行驶的", "遇前车制动时不及时采取减速措施的", "不适时通过内、外后视镜观察后方交通情况的", 
	"未及时发现路面障碍物或发现路面障碍物未及时采取减速措施的"};//直线行驶 
	public String [] straightScores = {"-100分", "-100分", "-10分", "-10分"};
	
	public String [] gearDescs = {"未按指令平稳加、减档的", "车辆运行速度和档位不匹配的"}; //加减档
	public String [] gearScores = {"-100分", "-10分"};
	
	public String [] laneChangeDescs = {"变更车道前，未通过内、外后视镜观察，并向变更车道方向回头观察后方道路交通情况的", "变更车道时，判断车辆安全距离不合理，妨碍其他车辆正常行驶的", "变更车道时，控制行驶速度不合理，妨碍其他车辆正常行驶"}; //变更车道  
	public String [] laneChangeScores = {"-100分", "-100分", "-100分"};
	
	
	public String [] parkDescs = {"停车前，不通过内、外后视镜观察后方和右侧交通情况，并回头观察确认安全", "考试员发出靠边停车指令后，未能在规定的距离内停车", 
	"停车后，车身超过道路右侧边缘线或者人行道边缘的", "需要下车的，在打开车门前不回头观察左后方交通情况", "下车后不关闭车门的", "停车后，车身距离道路右侧边缘线或者人行道边缘大于50厘米的",
	"停车后，车身距离道路右侧边缘线或者人行道边缘大于30厘米的，小于30厘米的", "停车后，未拉紧驻车制动器的", "拉紧驻车制动器前放松行车制动踏板的", //靠边停车
	"下车前不将发动机熄火的"};
	public String [] parkScores = {"-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
	"-10分", "-10分", "-10分", "-5分"};
	
	public String [] crossingStraightDescs = {"不按规定减速或停车瞭望的", "不观察左、右方交通情况，转弯通过路口时，未观察侧前方交通情况的", "不主动避让优先通行的车辆、行人、非机动车",
	"遇有路口交通阻塞时进入路口，将车辆停在路口内等候的", "左转通过路口时，未靠路口中心点左侧转弯的"};//路口直行	 
	public String [] crossingStraightScores = {"-100分", "-100分", "-100分", "-100分", "-10分"};
	
	public String [] crossingLeftDescs = {"不按规定减速或停车瞭望的", "不观察左、右方交通情况，转弯通过路口时，未观察侧前方交通情况的", "不主动避让优先通行的车辆、行人、非机动车",
	"遇有路口交通阻塞时进入路口，将车辆停在路口内等候的", "左转通过路口时，未靠路口中心点左侧转弯的"};//路口左转
	public String [] crossingLeftScores = {"-100分", "-100分", "-100分", "-100分", "-10分"};
	
	public String [] crossingRightDescs = {"不按规定减速或停车瞭望的", "不观察左、右方交通情况，转弯通过路口时，未观察侧前方交通情况的", "不主动避让优先通行的车辆、行人、非机动车",//路口右转			 
	"遇有路口交通阻塞时进入路口，将车辆停在路口内等候的", "左转通过路口时，未靠路口中心点左侧转弯的"};
	public String [] crossingRightScores = {"-100分", "-100分", "-100分", "-100分", "-10分"};
	
	public String [] passPedestrianDescs = {"不按规定减速慢行的", "不观察左、右方交通情况的", "未停车礼让行人的"};//通过人行横道、通过学校、公共汽车站
	public String [] passPedestrianScores = {"-100分", "-100分", "-100分"};
	
	public String [] meetingDescs = {"在没有中心隔离设施或者中心线的道路上会车时，不减速靠右行驶，或未与其他车辆、行人、非机动车保持安全距离的", "会车困难时不让行的", "横向安全间距判断差，紧急转向避让对方来车的"}; //会车
	public String [] meetingScores = {"-100分", "-100分", "-100分"};
	
	public String [] overtakeDescs = {"超车前不通过内、外后视镜观察后方和左侧交通情况的", "超车时机选择不合理，影响其他车辆正常行驶的", "超车时，未侧头观察被超越车辆动态的",//超车
	"超车时未与被超越车辆保持安全距离的", "超车后，驶回原车道前，不通过内、外后视镜观察后方和右侧交通情况并回头观察确认安全",
	"在没有中心线或同方向只有一条行车道的道路上从右侧超车的",
	"当后车发出超车信号时，具备让车条件不减速靠右让行的"};
	public String [] overtakeScores = {"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-10分" };
	
	public String [] turnDescs = {"不能正确观察交通情况选择掉头时机的", "掉头地点选择不当的", "掉头前未发出掉头信号的", "掉头时，妨碍正常行驶的其他车辆和行人通行的"};//掉头
	public String [] turnScores = {"-100分", "-100分", "-100分", "-10分"};
	
	public String [] nightLightDescs = {"不能正确开启灯光的", "同方向近距离跟车行驶时，使用远光灯的", "通过急弯、坡路、拱桥、人行横道或者没有交通信号灯控制的路口时，不交替使用远近光灯示意的", 
	"会车时不按规定使用近光灯的", "通过路口时使用远光灯", "超车时未交替使用远近光灯提醒被超越车辆的",
	"在有路灯、照明良好的道路上行驶时，使用远光灯的", "在路边临时停车不关闭前照灯或不开启示廓灯的", "进入无照明、照明不良的道路行驶时不使用远光灯的"};//夜间灯光
	
	public String [] nightLightScores = {"-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
	"-100分", "-100分", "-5分"};
	

	/**
	 * Lets onResume skip the fragment reload on the resume that directly follows onCreate.
	 */
	public boolean firstResume = true;
	/**
	 * Set once in initViewPager. PointsAdapter's delete buttons call it with the row position.
	 */
	public OnDeleteListener deleteListener;
	
	// 设置背景变暗
	public final void darkenBackground(Float alphas) {
		// Window alpha applies to the whole activity window. showpopup passes 0.5 while the popup
		// is open, and the dismiss listener passes 1 to restore it.
		WindowManager.LayoutParams Params = getWindow().getAttributes();
		Params.alpha = alphas;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(Params);
	}

	// 设置综合或单项页面的选中列表
	public void set(ArrayList<Integer> selectedSelectedList, ArrayList<Integer> selectedList, boolean ar) {
		// ar chooses the target: true sends both lists to the combination page, and false sends
		// them to the single page. Both paths turn off that page's auto-advance.
		if (ar) {
			combinationFragment.setRandomIndexes(selectedList);
			combinationFragment.setFullIndexes(selectedSelectedList);
			combinationFragment.setAutoAdvance(false);
		} else {
			singleFragment.setRandomList(selectedList);
			singleFragment.setSelectedList(selectedSelectedList);
			singleFragment.setAutoAdvance(false);
		}
	}

	/**
	 * Binds the header and bottom controls. The modify handler uses singleFragment and
	 * combinationFragment, which initViewPager creates after this runs; that works because clicks
	 * can only arrive after onCreate finishes.
	 */
	public final void initTextView() {
		ImageView back = (ImageView) findViewById(R.id.voice_backbtn);
		// 返回按钮
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(SubjectLightActivity.this,
						SubjectTwoVoiceActivity.class);
				// Result code 2 is set before finishing. The back key in onKeyDown does the same.
				setResult(2, intent);
				finish();
			}
		});
		// 继续增加LinearLayout监听事件
		comeOnLayout = (LinearLayout) findViewById(R.id.come_on);
		// 底部布局
		totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
		// 分数
		pointsText = (TextView) findViewById(R.id.points_text);
		comeOnLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the category/deduction popup anchored on the clicked view.
				showpopup(v);
			}
		});
		pointsList = (SlideListView) findViewById(R.id.points_list);
		
		// 收起按钮
		stopText = (TextView) findViewById(R.id.stop_text);
		stopText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the recorded-deduction list and swaps the button label so it always
				// names the action the next tap will perform.
				if (pointsList.getVisibility() == View.VISIBLE) {
					stopText.setText("展开");
					pointsList.setVisibility(View.GONE);
				} else {
					stopText.setText("收起");
					pointsList.setVisibility(View.VISIBLE);
				}
			}
		});
		// tab按钮
		historyTab01 = (TextView) findViewById(R.id.theory_exam_history_tab01);
		historyTab02 = (TextView) findViewById(R.id.theory_exam_history_tab02);
		// Tab views map crosswise to pages: historyTab02 selects page 0 (combination) and
		// historyTab01 selects page 1 (single), matching the colouring in onPageSelected.
		historyTab02.setOnClickListener(new TabClickListener(0));
		historyTab01.setOnClickListener(new TabClickListener(1));
		TextView modify = (TextView) findViewById(R.id.modify_tv);
		modify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops any speech and clears both fragments' random state before leaving for the
				// settings screen.
				VoicePlayer.getInstance().stop();
				Intent intent = new Intent(SubjectLightActivity.this,
						SubjectThreeSettingActivity.class);
				intent.putExtra("currIndex", currentTab);
				singleFragment.stopRandomMode();
				combinationFragment.clearRandomState();
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(intent, 1);
			}
		});
	}

	public final void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.theory_exam_history_vPager);
		// Page order matters: index 0 is the combination fragment and index 1 the single fragment.
		// Tabs, currentTab and the underline offsets all assume this order.
		fragments = new ArrayList<Fragment>();
		singleFragment = new SingleFragment();
		combinationFragment = new CombinationFragment();
		fragments.add(combinationFragment);
		fragments.add(singleFragment);
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Removes the row from both parallel lists, rebuilds the adapter and scrolls to the end.
		// The score is recomputed here as well as in PointsAdapter.getView, because an emptied
		// list binds no rows and would otherwise leave the old score on screen.
		setDeleteListener(new OnDeleteListener() {
			public void onDelete(int index) {
				deductTitles.remove(index);
				deductScores.remove(index);
				pointsAdapter = new PointsAdapter();
				pointsList.setAdapter(pointsAdapter);
				pointsList.setSelection(pointsAdapter.getCount() - 1);
				//计算剩余的分数
				int sum = 0;
				for (int i = 0; i < deductScores.size(); i++) {
					//获取分数,减的分数 
					String deductScoretext = deductScores.get(i);
					int score = 0;
					// Digits are picked by string length. "-5分" (length 3) gives 5, "-10分" (length
					// 4) gives 10, and "-100分" (length 5) gives 100.
					if(deductScoretext.length() < 4){
						score = Integer.valueOf(deductScoretext.substring(1, 2));
					}else{
						if(deductScoretext.length() < 5){
							score = Integer.valueOf(deductScoretext.substring(1, 3));
						}else{
							score = Integer.valueOf(deductScoretext.substring(1, 4));
						}
					}
					sum += score;
				}
				// The score is clamped at zero. For example, deductions "-100分" and "-10分" sum to
				// 110, 100 - 110 = -10, so the screen shows "0分".
				int scores = 100 - sum;
				if(scores >= 0){
					pointsText.setText(scores+"分");
				}else{
					pointsText.setText("0分");
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	public final void initWidth() {
		bottomImage = (ImageView) findViewById(R.id.theory_exam_history_bottomimg);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The underline becomes half the screen wide and 5 px tall. For example, a 1080 px wide
		// screen gives a 540 px underline and tabOffset 540.
		int fullWidth = dm.widthPixels;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				fullWidth / 2, 5);
		bottomImage.setLayoutParams(lp);
		lastOffset = 0;
		tabOffset = (int) (fullWidth / 2.0);
	}

	public class TabClickListener implements View.OnClickListener {
		public int index;
		public TabClickListener(int i) {
			index = i;
		}
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// The underline only animates when the page actually changes between 0 and 1.
			// Selecting the page already current leaves animation null and skips it.
			Animation animation = null;
			switch (index) {
			case 0:
				historyTab02.setTextColor(getResources().getColor(
						R.color.tab_select));
				historyTab01.setTextColor(getResources().getColor(
						R.color.tab_text));
				if (currentTab == 1) {
					// Moves the underline from the right half (tabOffset) back to x 0.
					animation = new TranslateAnimation(tabOffset, 0, 0, 0);
				}
				break;
			case 1:
				historyTab02.setTextColor(getResources().getColor(
						R.color.tab_text));
				historyTab01.setTextColor(getResources().getColor(
						R.color.tab_select));
				if (currentTab == 0) {
					// Moves the underline from lastOffset (0) to the right half.
					animation = new TranslateAnimation(lastOffset, tabOffset, 0,
							0);
				}
				break;
			default:
				break;
			}
			// Updated before the animation runs but after the checks above, so those checks see
			// the previous page.
			currentTab = index;
			if (animation != null) {
				// Fill-after keeps the underline at the end position once the 200 ms animation
				// stops; without it the view would snap back to its layout position.
				animation.setFillAfter(true);
				animation.setDuration(200);
				bottomImage.startAnimation(animation);
			}
		}
	}

	/**
	 *  设置删除监听
	 * @param listener
	 */
	public void setDeleteListener(OnDeleteListener listener) {
		this.deleteListener = listener;
	}

	/**
	 * Callback for deleting a recorded deduction by its index in the parallel lists.
	 */
	public interface OnDeleteListener {
		public void onDelete(int index);
	}

	/**
	 * 刷新
	 * @param clickPerson
	 * @param isReset
	 */
	public void refreshFragments(boolean clickPerson, boolean isReset) {
		// When clickPerson is true, random mode is enabled on both fragments. Otherwise both are
		// stopped, and isReset additionally turns off combination auto-advance and resets its
		// adapter.
		if (clickPerson) {
			singleFragment.enableRandomMode();
			combinationFragment.enableRandom();
		} else {
			singleFragment.stopRandomMode();
			combinationFragment.clearRandomState();
			if (isReset) {
				combinationFragment.setAutoAdvance(false);
				combinationFragment.resetAdapter();
			}
		}
	}
	/**
	 * 将列表交给综合页面处理
	 * @param selectedList
	 * @param selectedSelectedList
	 */
	public void showCombinationItems(ArrayList<Integer> selectedList, int selectedSelectedList) {
		// This is the one entry point here that tolerates a null combinationFragment; the other
		// helpers call the fragments directly.
		if (combinationFragment != null) {
			combinationFragment.restoreAndRun(selectedList, selectedSelectedList);
		}
	}
	// 重置综合页面
	public void resetCombination() {
		combinationFragment.clearRandomState();
		combinationFragment.resetAdapter();
	}
	public void clear() {
		combinationFragment.resetState();
	}
	// 重置单项练习数据
	public void resetSingle() {
		singleFragment.resetPlayback();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the settings screen with result 2 reloads the single list and the
		// combination lights. For every result, both fragments' random state is cleared
		// afterwards.
		if (requestCode == 1 && resultCode == 2) {
			singleFragment.reloadList();
			combinationFragment.resetLights();
			combinationFragment.loadLightConfig();
		}
		singleFragment.stopRandomMode();
		combinationFragment.clearRandomState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_light);
		
		
		// The player is initialised when it has not been set up yet, or when the stored isChange
		// flag asks for a re-init with a new voice.
		boolean voiceInitialized = VoicePlayer.getInstance().isInitialized();
		
		spIsVoice = getSharedPreferences("isVoice", MODE_PRIVATE);
		// The voice setting is read from the "speed" key. Only the exact stored value matching the
		// default maps to "0"; any other value maps to "1".
		voiceGender = spIsVoice.getString("speed", "女声");
		if ("女声".equals(voiceGender)) {
			voiceGender = "0";
		} else {
			voiceGender = "1";
		}
		isChange = spIsVoice.getBoolean("isChange", false);
		
		if (!voiceInitialized || isChange) {
			VoicePlayer.getInstance().init(SubjectLightActivity.this, voiceGender);
			
			// Clears the flag with a synchronous commit so the next start does not initialise
			// again unless something sets it.
			spIsVoice.edit().putBoolean("isChange", false).commit();
		}
		// Order matters: initWidth sets tabOffset, which the page listener uses, and initViewPager
		// creates the fragments that the handlers from initTextView call.
		initWidth();
		initTextView();
		initViewPager();
	}

	@Override
	public void onDestroy() {
		
		// Stops playback before the activity goes away, so speech does not continue after the
		// screen closes.
		VoicePlayer.getInstance().stop();
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back button: it sets result 2 and finishes. The method
		// returns false for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(SubjectLightActivity.this, SubjectTwoVoiceActivity.class);
			setResult(2, intent);
			finish();
		}
		return false;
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
	public void onResume() {
		
		super.onResume();
		// The first resume after creation only clears the flag. Every later resume reloads the
		// single list and the combination light config.
		if (!firstResume) {
			singleFragment.reloadList();
			combinationFragment.loadLightConfig();
		} else {
			firstResume = false;
		}
	}

	/**
	 * 显示扣分项弹窗
	 * @param ar
	 */
	public void showpopup(View ar) {
		// The top of the visible display frame is taken as the status bar height; the popup is
		// later placed at that y so it sits below the bar.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		View contentView = LayoutInflater.from(SubjectLightActivity.this)
				.inflate(R.layout.subject_popu_item, null);
		// Full-width, content-height popup. The focusable flag is passed both here and again
		// below.
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		darkenBackground(0.5f);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		LinearLayout backBtn = (LinearLayout) contentView
				.findViewById(R.id.go_back);
		ListView list = (ListView) contentView.findViewById(R.id.item_list);
		// deductList is reassigned for each popup, and MarkAdapter and CategoryAdapter write to
		// this field, so they always target the most recently built popup.
		deductList = (ListView) contentView.findViewById(R.id.deduct_marks_list);
		CategoryAdapter adapter = new CategoryAdapter();
		list.setAdapter(adapter);
		// The deduction side starts on the first category. CategoryAdapter swaps it once the
		// selected row binds.
		MarkAdapter adapter1 = new MarkAdapter("综合不合格", comprehensiveDescs, comprehensiveScores);
		deductList.setAdapter(adapter1);
		// Scrolls the category list to the category remembered from an earlier popup.
		if(selectedCategory != 0){
			list.setSelection(selectedCategory);
		}
		

		popupWindow.setAnimationStyle(R.style.voice_anim);

		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popupWindow.dismiss(); // 退出popupWindow
			}
		});
		popupWindow.setClippingEnabled(false);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_bg)); // 背景
		popupWindow.showAtLocation(ar, Gravity.NO_GRAVITY, 0, statusBarHeight);
		// 关闭时恢复背景亮度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full window brightness however the popup is closed.
				darkenBackground(1f);
			}
		});
		// 点击弹窗外部时关闭
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Closes on touches outside the popup. Returning false lets the touch continue
				// through normal handling.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Lists one category's deduction items. title must equal one of the categoryNames for the
	 * click handler to resolve the tapped row.
	 */
	public class MarkAdapter extends BaseAdapter{
		public MarkHolder holder ;
		public String title;
		public String[] items;
		public String[] scores;//扣分
		public MarkAdapter(String s, String[] items, String[]scores){
			this.items = items;
			this.scores = scores;
			title = s;
		}
		@Override
		public int getCount() {
			
			// Row count comes from items only, so scores needs at least as many entries.
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			// Standard view recycling: a new row is inflated with a tag holder only when no
			// convertView is supplied.
			if(convertView==null){
				view = getLayoutInflater().inflate(R.layout.mark_list, null);
				holder = new MarkHolder();
				holder.markText = (TextView) view.findViewById(R.id.mark_text);
				holder.deductMarks = (TextView) view.findViewById(R.id.deduct_marks);
				holder.markLayout = (LinearLayout) view.findViewById(R.id.mark_layout);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (MarkHolder) view.getTag();
			}
			holder.markText.setText(items[position]);
			holder.deductMarks.setText(scores[position]);
			holder.markLayout.setTag(position);
			// Each bind replaces the list's single item-click listener, so the one from the latest
			// bind of this adapter is the one that fires.
			deductList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position1,
						long id) {

					// The holder field refers to the row bound most recently, not necessarily the
					// tapped one. These defaults are replaced by the array lookup below whenever
					// title matches one of the category names.
					String mark = holder.markText.getText().toString();
					String deduct = holder.deductMarks.getText().toString();

					// Resolves the tapped row by category title and position1. The three
					// pedestrian, school and bus-stop categories share the same arrays.
					if("综合不合格".equals(title)){
						mark = comprehensiveDescs[position1];
						deduct = comprehensiveScores[position1];
					}else if("综合扣十分".equals(title)){
						mark = comprehensiveDeductDescs[position1];
						deduct = comprehensiveDeductScores[position1];
					}else if("上车准备".equals(title)){
						mark = startPrepDescs[position1];
						deduct = startPrepScores[position1];
					}else if("起步".equals(title)){
						mark = startDescs[position1];
						deduct = startScores[position1];
					}else if("直线行驶".equals(title)){
						mark = straightDescs[position1];
						deduct = straightScores[position1];
					}else if("加减档".equals(title)){
						mark = gearDescs[position1];
						deduct = gearScores[position1];
					}else if("变更车道".equals(title)){
						mark = laneChangeDescs[position1];
						deduct = laneChangeScores[position1];
					}else if("靠边停车".equals(title)){
						mark = parkDescs[position1];
						deduct = parkScores[position1];
					}else if("路口直行".equals(title)){
						mark = crossingStraightDescs[position1];
						deduct = crossingStraightScores[position1];
					}else if("路口左转".equals(title)){
						mark = crossingLeftDescs[position1];
						deduct = crossingLeftScores[position1];
					}else if("路口右转".equals(title)){
						mark = crossingRightDescs[position1];
						deduct = crossingRightScores[position1];
					}else if("通过人行横道".equals(title)){
						mark = passPedestrianDescs[position1];
						deduct = passPedestrianScores[position1];
					}else if("通过学校".equals(title)){
						mark = passPedestrianDescs[position1];
						deduct = passPedestrianScores[position1];
					}else if("公共汽车站".equals(title)){
						mark = passPedestrianDescs[position1];
						deduct = passPedestrianScores[position1];
					}else if("会车".equals(title)){
						mark = meetingDescs[position1];
						deduct = meetingScores[position1];
					}else if("超车".equals(title)){
						mark = overtakeDescs[position1];
						deduct = overtakeScores[position1];
					}else if("掉头".equals(title)){
						mark = turnDescs[position1];
						deduct = turnScores[position1];
					}else if("夜间灯光".equals(title)){
						mark = nightLightDescs[position1];
						deduct = nightLightScores[position1];
					}
					
					// The stored title is the category name in brackets followed by the item text,
					// and the score is stored at the same index in deductScores.
					String text = "【" + title + "】" + mark;
					deductTitles.add(text);
					deductScores.add(deduct);
					// The points adapter is rebuilt and scrolled to the new last row; binding
					// recomputes the remaining score.
					pointsAdapter = new PointsAdapter();
					pointsList.setAdapter(pointsAdapter);
					pointsList.setSelection(pointsAdapter.getCount()-1);
					popupWindow.dismiss();

					
					VoicePlayer.getInstance().stop();
					// Any playing speech is stopped first. The spoken score drops the leading
					// minus sign: "-10分" is spoken as "10分".
					VoicePlayer.getInstance().speak(mark + "扣" + deduct.substring(1), SubjectLightActivity.this, "5", voiceGender);
					// Shows the bottom score panel; it is first made visible here, on the first
					// recorded deduction.
					totalLayout.setVisibility(View.VISIBLE);
					// Refreshes both fragments and leaves random mode, matching what returning
					// from settings does.
					singleFragment.reloadList();
					combinationFragment.resetLights();
					
					singleFragment.stopRandomMode();
					combinationFragment.clearRandomState();
				}
			});
			return view;
		} 
	}
	public class MarkHolder {
		public TextView markText;
		public TextView deductMarks;
		public LinearLayout markLayout;
	}

	/**
	 * Category list for the popup. Binding the selected row also fills deductList with that
	 * category's items.
	 */
	public class CategoryAdapter extends BaseAdapter{
		public CategoryHolder holder;
		public String title;
		/**
		 * Row shown as selected and whose items fill deductList. It starts at 0 for each new
		 * adapter.
		 */
		public int selectedPosition = 0;

		@Override
		public int getCount() {
			return categoryIcons.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if(convertView == null){
				view = getLayoutInflater().inflate(R.layout.voide_two_list, null);
				holder = new CategoryHolder();
				holder.icon = (ImageView) view.findViewById(R.id.subject_img);
				holder.text = (TextView) view.findViewById(R.id.subject_text);
				holder.layout = (LinearLayout) view.findViewById(R.id.subject_layout);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (CategoryHolder) view.getTag();
				// A recycled row is blanked before being rebound with this position's icon and
				// name.
				holder.text.setText("");
				holder.icon.setImageResource(R.drawable.k2_01);
			}
			holder.layout.setTag(position);
			holder.icon.setImageResource(categoryIcons[position]);
			holder.text.setText(categoryNames[position]);
			holder.layout.setBackgroundColor(getResources().getColor(R.color.voide_back));
			
			// On the first bind of a new adapter, copies the remembered selectedCategory into
			// selectedPosition, so the popup reopens with that category's row highlighted.
			if(selectedCategory != 0 && this.selectedPosition ==0){
				this.selectedPosition = selectedCategory;
				if(selectedCategory == 0){
					showItems(title, comprehensiveDescs, comprehensiveScores);
				}else if(selectedCategory == 1){
					showItems(title, comprehensiveDeductDescs, comprehensiveDeductScores);
				}else if(selectedCategory == 2){
					showItems(title, startPrepDescs, startPrepScores);
				}else if(selectedCategory == 3){
					showItems(title, startDescs, startScores);
				}else if(selectedCategory == 4){
					showItems(title, straightDescs, straightScores);
				}else if(selectedCategory == 5){
					showItems(title, gearDescs, gearScores);
				}else if(selectedCategory == 6){
					showItems(title, laneChangeDescs, laneChangeScores);
				}else if(selectedCategory == 7){
					showItems(title, parkDescs, parkScores);
				}else if(selectedCategory == 8){
					showItems(title, crossingStraightDescs, crossingStraightScores);
				}else if(selectedCategory == 9){
					showItems(title, crossingLeftDescs, crossingLeftScores);
				}else if(selectedCategory == 10){
					showItems(title, crossingRightDescs, crossingRightScores);
				}else if(selectedCategory == 11 || position == 12 || position == 13){
					showItems(title, passPedestrianDescs, passPedestrianScores);
				}else if(selectedCategory == 14){
					showItems(title, meetingDescs, meetingScores);
				}else if(selectedCategory == 15){
					showItems(title, overtakeDescs, overtakeScores);
				}else if(selectedCategory == 16){
					showItems(title, turnDescs, turnScores);
				}else{
					showItems(title, nightLightDescs, nightLightScores);
				}
			}
			// Only the selected row gets the white background, and its label becomes title for the
			// MarkAdapter created next.
			if(this.selectedPosition == position){
				holder.layout.setBackgroundColor(getResources().getColor(R.color.white));
				title = holder.text.getText().toString();
				if(position == 0){
					showItems(title, comprehensiveDescs, comprehensiveScores);
				}else if(position == 1){
					showItems(title, comprehensiveDeductDescs, comprehensiveDeductScores);
				}else if(position == 2){
					showItems(title, startPrepDescs, startPrepScores);
				}else if(position == 3){
					showItems(title, startDescs, startScores);
				}else if(position == 4){
					showItems(title, straightDescs, straightScores);
				}else if(position == 5){
					showItems(title, gearDescs, gearScores);
				}else if(position == 6){
					showItems(title, laneChangeDescs, laneChangeScores);
				}else if(position == 7){
					showItems(title, parkDescs, parkScores);
				}else if(position == 8){
					showItems(title, crossingStraightDescs, crossingStraightScores);
				}else if(position == 9){
					showItems(title, crossingLeftDescs, crossingLeftScores);
				}else if(position == 10){
					showItems(title, crossingRightDescs, crossingRightScores);
				}else if(position == 11 || position == 12 || position == 13){
					showItems(title, passPedestrianDescs, passPedestrianScores);
				}else if(position == 14){
					showItems(title, meetingDescs, meetingScores);
				}else if(position == 15){
					showItems(title, overtakeDescs, overtakeScores);
				}else if(position == 16){
					showItems(title, turnDescs, turnScores);
				}else{
					showItems(title, nightLightDescs, nightLightScores);
				}
			}else{
				holder.layout.setBackgroundColor(getResources().getColor(R.color.voide_back));
			}
			// A click stores the position in both the adapter and the activity.
			// notifyDataSetChanged then rebinds the rows, which repaints the backgrounds and swaps
			// deductList through the selected-row branch above.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPosition = position;
					selectedCategory = position;
					notifyDataSetChanged();
				}
			});
			return view;
		}
		/**
		 * Each call replaces deductList's adapter, and with it the item-click listener on the next
		 * row bind.
		 */
		public void showItems(String title, String[] items, String[] scores) {
			MarkAdapter adapter = new MarkAdapter(title, items, scores);
			deductList.setAdapter(adapter);
		}
	}
	
	public class CategoryHolder{
		public ImageView icon;
		public TextView text;
		public LinearLayout layout;
	}
	
	/**
	 * Shows the recorded deductions from the parallel lists and keeps pointsText in step each time
	 * a row binds.
	 */
	public class PointsAdapter extends BaseAdapter{
		public PointsHolder holder;

		@Override
		public int getCount() {
			return deductTitles.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if(convertView == null){
				view = getLayoutInflater().inflate(R.layout.total_layout_list, null);
				holder = new PointsHolder();
				holder.markText = (TextView) view.findViewById(R.id.mark_text);
				holder.deductMarks = (TextView) view.findViewById(R.id.deduct_marks);
				holder.deleteButton = (TextView) view.findViewById(R.id.delete);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (PointsHolder) view.getTag();
			}
			
			// Rows are numbered from 1 in front of the stored bracketed title.
			holder.markText.setText(position+1+"."+deductTitles.get(position));
			holder.deductMarks.setText(deductScores.get(position));
			//计算剩余的分数
			int sum = 0;
			// Sums every recorded deduction, not just this row, using the same length-based
			// parsing as onDelete.
			for (int i = 0; i < deductScores.size(); i++) {
				//获取分数,减的分数 
				String s = deductScores.get(i);
				int fen = 0;
				if(s.length() < 4){
					fen = Integer.valueOf(s.substring(1, 2));
				}else{
					if(s.length() < 5){
						fen = Integer.valueOf(s.substring(1, 3));
					}else{
						fen = Integer.valueOf(s.substring(1, 4));
					}
					
				}
				sum += fen;
				
			}
			// The remaining score is clamped at zero before display.
			int scores = 100 - sum;
			if(scores >= 0){
				pointsText.setText(scores+"分");
			}else{
				pointsText.setText("0分");
			}
			// A position captured at bind time is passed to the delete listener. onDelete rebuilds
			// the adapter, so the positions are rebound after each removal.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deleteListener != null) {
						deleteListener.onDelete(position);
					}
				}
			});
			return view;
		}
	}
	public class PointsHolder {
		public TextView markText;
		public TextView deductMarks;
		public TextView deleteButton;
	}
}
