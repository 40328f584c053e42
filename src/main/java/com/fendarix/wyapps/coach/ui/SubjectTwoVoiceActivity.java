package com.fendarix.wyapps.coach.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;
import unnamed.VoicePlayer;

/**
 * Holds all screen state in public fields; the inner adapters and the receiver are non-static, so
 * they read and write these fields directly rather than through their own copies.
 */
public class SubjectTwoVoiceActivity extends BaseActivity {
	public ImageView backButton;
	/**
	 * Titles shown in the grid in display order; the grid has one more cell than this list, the
	 * trailing add cell. It is refilled in place, so every SubjectAdapter built in this class
	 * shares this same list object.
	 */
	public List<String> subjectTitles = new ArrayList<String>();
	public GridView subjectGrid;
	public LinearLayout comeOnLayout;
	/**
	 * Shows chosenTitles with their points; its adapter is replaced by a new PointsAdapter after
	 * every add or remove.
	 */
	public SlideListView pointsList;
	/**
	 * Shows 100 minus the summed deductions; written both by PointsAdapter.getView and by the
	 * remove listener set in onCreate.
	 */
	public TextView pointsText; // 总计
	/**
	 * Toggles pointsList visibility; its text reads 展开 while the list is hidden and 收起 while it is
	 * shown.
	 */
	public TextView stopText; // 展开折叠
	public MediaPlayer mediaPlayer;
	/**
	 * Set once in onCreate; each row's delete button in PointsAdapter calls it with that row's
	 * position.
	 */
	public ItemRemover removeListener;
	public TextView modifyText;
	/**
	 * Registered in onCreate and unregistered in onDestroy; its broadcasts drive
	 * segment-by-segment playback.
	 */
	public MyReceiver receiver;
	/**
	 * Index i names the category whose icon is icons[i] and whose arrays CategoryAdapter picks for
	 * position i. DeductMarksAdapter instead matches these exact strings by name, so renaming one
	 * here changes which branch an item tap takes.
	 */
	public String[] categoryTitles = new String[] { "综合不合格", "综合扣十分", "倒车入库",
			"上坡起步", "直角转弯", "曲线行驶", "侧方停车", "桩考", "通过限宽门", "通过连续障碍", "起伏路行驶",
			"窄路掉头", "高速公路行驶", "连续急弯山区路行驶", "隧道行驶", "雨雾天行驶", "湿滑路行驶",
			"前方突然出现障碍物", "高速公路车辆障碍" };
	/**
	 * Each Details array is read together with the Points array of the same prefix at the same
	 * index, so items must be added or removed in both arrays at once.
	 */
	public String[] comprehensiveDetails = new String[] { "不按规定使用安全带或者戴安全头盔的",
			"遮挡、关闭车内音视频监控设备", "不按考试员指令驾驶", "不能正确使用灯光、雨刮器等车辆常用操纵件",
			"启动发动机时档位未置于空档（驻车档）", "起步时车辆后溜距离大于30厘米", "不松驻车制动器起步，未及时纠正",
			"驾驶汽车双手同时离开转向盘", "使用档位与车速长时间不匹配，造成车辆发动机转速过高或过低",
			"车辆在行驶中低头看档或连续2次挂挡不进", "行驶中空挡滑行", "视线离开行驶方向超过2秒",
			"违反交通安全法律、法规，影响交通安全", "不按交通信号灯、标志、标线或者交通警察指挥信号行驶",
			"不按规定速度行驶", "车辆行驶中骑轧车道中心实线或者车道边缘实线", "长时间骑轧车道分界线行驶",
			"对可能出现危险的情形未采取减速、鸣喇叭等安全措施", "因观察、判断或者操作不当出现危险情况",
			"行驶中不能保持安全距离和安全车速", "行驶中身体任何部位伸出车外", "制动、加速踏板使用错误",
			"考生未按照预约考试时间参加考试" };
	/**
	 * Point strings are parsed by length as a minus sign, one to three digits and a one-character
	 * suffix (see PointsAdapter.getView); a string of another shape sums wrongly or fails to
	 * parse.
	 */
	public String[] comprehensivePoints = new String[] { "-100分", "-100分", "-100分",
			"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
			"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
			"-100分", "-100分", "-100分", "-100分", };
	public String[] deductTenDetails = new String[] { "启动发动机后，不及时松开启动开关",
			"不松驻车制动器起步，但能及时纠正", "驾驶姿势不正确", "起步时车辆后溜距离小于30厘米",
			"操纵转向盘手法不合理", "起步或行驶中挂错挡，不能及时纠正", "转弯时，转、回方向过早、过晚，或者转向角度过大、过小",
			"换挡时发生齿轮撞击", "遇情况时不会合理使用离合器半联动控制车速",
			"因操作不当造成发动机熄火一次", "制动不平顺", };
	public String[] deductTenPoints = new String[] { "-10分", "-10分", "-10分",
			"-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分", };
	public String[] reverseDetails = new String[] { "不按规定路线顺序行驶", "车身出线",
			"倒库不入", "在倒车前，未将两个前轮触地点均驶过控制线", "项目完成时间超过规定时间", "中途停车", };
	public String[] reversePoints = new String[] { "-100分", "-100分", "-100分",
			"-100分", "-100分", "-5分", };
	public String[] slopeStartDetails = new String[] {
			"车辆停止后，汽车前保险杠未定于桩杆线上，且前后超过50厘米",
			"车辆停止后，车身距离路边边缘线超出50厘米", "起步超过规定时间",
			"车辆停止后，汽车前保险杠未定于桩杆线上，且前后不超出50厘米",
			"车辆停止后，车身距离路边缘线超出30厘米，未超出50厘米", "停车后，未拉紧驻车制动器",
			};
	public String[] slopeStartPoints = new String[] { "-100分", "-100分", "-100分",
			"-10分", "-10分", "-10分", };
	public String[] curveDetails = new String[] { "车轮轧道路边缘线", "中途停车",
			"行驶时档位未挂在二档以上", };
	public String[] curvePoints = new String[] { "-100分", "-100分", "-5分", };
	public String[] turnDetails = new String[] { "车轮轧道路边缘线",
			"转弯时不使用或错误使用转向灯，转弯后不关闭转向灯", "中途停车", };
	public String[] turnPoints = new String[] { "-100分", "-10分", "-5分", };
	public String[] sideParkDetails = new String[] { "车辆入库停止后，车身出线", "项目完成时间超过规定时间",
			"行驶中车轮触轧车道边线", "行驶中车身触碰库位边线", "出库时不使用或错误使用转向灯", "中途停车", };
	public String[] sideParkPoints = new String[] { "-100分", "-100分", "-10分", "-10分",
			"-10分", "-5分", };
	public String[] plankBridgeDetails = new String[] { "其中有一车轮未上桥", "已骑上桥面，在行驶中出现一个车轮掉下桥面",
			"中途停车", };
	public String[] plankBridgePoints = new String[] { "-10分", "-10分", "-5分", };
	public String[] bridgeDetails = new String[] { "不按规定路线、顺序行驶", "碰擦桩杆", "车身出线",
			"倒库或移库不入", "项目完成时间超过规定时间", "中途停车", };
	public String[] bridgePoints = new String[] { "-100分", "-100分", "-100分", "-100分",
			"-100分", "-5分", };
	public String[] narrowGateDetails = new String[] { "不按规定路线、顺序行驶", "碰擦一次限宽门标杆",
			"车辆行驶速度低于10千米每小时" };
	public String[] narrowGatePoints = new String[] { "-100分", "-100分", "-10分", };
	public String[] continuousObstacleDetails = new String[] { "不按规定路线、顺序行驶",
			"车轮轧道路边缘线", "中途停车的", "轧、碰、擦一个圆饼", "行驶时档位未挂在二挡以上", };
	public String[] continuousObstaclePoints = new String[] { "-100分", "-100分", "-5分",
			"-5分", "-5分" };
	public String[] bumpyRoadDetails = new String[] { "通过起伏路面时，车速控制不当，车辆严重跳跃", "中途停车",
			"通过起伏路面前不减速", };
	public String[] bumpyRoadPoints = new String[] { "-100分", "-100分", "-10分", };
	public String[] threePointTurnDetails = new String[] { "三进二退未完成掉头", "车轮轧路边缘线",
			"项目完成时间超过规定时间" };
	public String[] threePointTurnPoints = new String[] { "-100分", "-100分", "-10分", };
	public String[] expresswayDetails = new String[] {
			"行车道驶中占用两条车道、应急车道或大型车辆前后100米均无其他车辆仍不靠右侧车道行驶", "变道未开启转向灯或未观察后面情况",
			"驶入高速公路时，未提速至规定车速", "驶出高速公路时，未按照出口预告标志前调整车速和车道" };
	public String[] expresswayPoints = new String[] { "-100分", "-100分", "-100分",
			"-100分" };
	public String[] continuousBendDetails = new String[] { "进入弯道前未减速至通过弯道所需的速度",
			"弯道内占用对方车道", "转弯过程中方向控制不稳，车轮轧弯道中心线或道路边缘线",
			"进入弯道前未鸣喇叭" };
	public String[] continuousBendPoints = new String[] { "-100分", "-100分", "-100分",
			"-10分" };
	public String[] tunnelDetails = new String[] { "驶低隧道时未减速或未开启前照灯",
			"驶入隧道后不按规定车道行驶、变道", "驶抵隧道入（出）口时未鸣喇叭", "驶出隧道后未关闭前照灯" };
	public String[] tunnelPoints = new String[] { "-100分", "-100分", "-5分", "-5分" };
	public String[] rainFogDetails = new String[] { "雨天未开启或正确使用雨刮器",
			"雾天未开启雾灯、示廓灯、前照灯、危险报警闪光灯" };
	public String[] rainFogPoints = new String[] { "-100分", "-100分" };
	public String[] slipperyRoadDetails = new String[] { "未能使用低速档平稳通过",
			"进入湿滑路前，未减速", "通过时急加速、急刹车", };
	public String[] slipperyRoadPoints = new String[] { "-100分", "-100分", "-100分",
			};
	public String[] suddenObstacleDetails = new String[] { "未及时制动",
			"停车后未开启危险报警闪光灯", };
	public String[] suddenObstaclePoints = new String[] { "-100分", "-100分" };
	public String[] emergencyStopDetails = new String[] { "未及时平稳靠边停车",
			"停车后未开启危险报警闪光灯", "未及时提示乘员疏散", "未正确摆放警告标志或未报警",
			"本人未撤离至护栏外侧" };
	public String[] emergencyStopPoints = new String[] { "-100分", "-100分", "-100分",
			"-100分", "-100分" };

	// 图标
	public int[] icons = new int[] { R.drawable.comprehensive, R.drawable.comprehensive,
			R.drawable.k2_03, R.drawable.k2_01, R.drawable.k2_02,
			R.drawable.k2_04, R.drawable.k2_05, R.drawable.zhuankao,
			R.drawable.xiankuan, R.drawable.lxzhangai, R.drawable.qifu,
			R.drawable.zhailu, R.drawable.gaosu, R.drawable.shanqu,
			R.drawable.suidao, R.drawable.yuwu, R.drawable.shihua,
			R.drawable.chuxian, R.drawable.gszhangai, };

	/**
	 * Each entry is 【category】 followed by the item text; kept index-aligned with chosenPoints,
	 * and both lists are appended to and removed from together.
	 */
	public List<String> chosenTitles = new ArrayList<String>(); // 总计选中
	public List<String> chosenPoints = new ArrayList<String>(); // 总计分项
	/**
	 * Created anew by every showpopup call; the deduction tap handler dismisses it.
	 */
	public PopupWindow popupWindow;
	/**
	 * The right-hand list of the popup currently open; reassigned by showpopup, and
	 * CategoryAdapter.showDetails swaps its adapter.
	 */
	public ListView deductMarksList;
	public PointsAdapter pointsAdapter;
	/**
	 * Last category tapped in the popup, kept across popups so the next showpopup scrolls to it
	 * and CategoryAdapter restores it. 0 is the first category, which a fresh popup shows anyway.
	 */
	public int categoryIndex = 0;
	public RelativeLayout totalLayout;

	/**
	 * The "voice" preferences file opened in onCreate; holds the saved grid list and each item's
	 * text, title, speed and pause. The methods that read it rely on onCreate having opened it
	 * first.
	 */
	public SharedPreferences voicePrefs;

	/**
	 * Posts delayed segment playback on the thread that created it; its pending callbacks are
	 * dropped in onDestroy.
	 */
	public Handler handler;
	/**
	 * Replaced by speakSubject for each newly started title and read by index in playNextSegment
	 * and speakCurrentSegment.
	 */
	public String[] segments; // 暂停分割后的语音

	/**
	 * Reset to 0 by speakSubject and advanced only by the receiver, which compares it with
	 * segments.length before playing.
	 */
	public int segmentIndex; // 语音播放坐标

	/**
	 * True only while a multi-segment text is playing; when false the receiver treats the next
	 * broadcast as the end of all speech. A spoken deduction clears it.
	 */
	public boolean playbackActive; // 是否有暂停

	/**
	 * Grid cell that is playing or paused; -1 means none, which hides every cell's overlay.
	 */
	public int selectedIndex = -1;
	public boolean playing = false; // 正在播放
	public boolean paused = false; // 暂停

	public Integer pauseSeconds = 5; // 暂停时间

	public boolean autoPaused = false; // 自动生成的暂停
	public boolean continuous = false; // 连续播放

	/**
	 * True while the user has paused from the grid; the cell then shows its overlay with a stopped
	 * animation, and delayed segments are held back instead of spoken.
	 */
	public boolean speechBusy = false;

	/**
	 * Wall-clock milliseconds at the moment of the last pause tap.
	 */
	public long pauseStartTime;
	/**
	 * Wall-clock time at which a delayed segment came due while paused; 0 means nothing is held
	 * back. Resume reads it and then resets it to 0.
	 */
	public long remainingDelay;
	/**
	 * Set in onCreate to "0" when the stored voice is 女声 and to "1" otherwise, then passed to
	 * VoicePlayer.
	 */
	public String voiceType;
	public SharedPreferences speedPrefs;
	/**
	 * Read from the isChange flag; when true, onCreate re-initializes VoicePlayer and clears the
	 * flag.
	 */
	public boolean speedChanged;
	/**
	 * Pause length in seconds, kept as stored text and chosen by speakSubject; "5" when the item
	 * has none.
	 */
	public String currentPause;

	// 读取保存的项目标题
	public List<String> loadTitles(List<String> subjectTitles) {

		// Fills the given list from Status_0 up to Status_(two_size-1), adding null for a missing
		// key. A size of 0 or no saved size leaves the list empty, which every caller takes as
		// nothing saved and then falls back to the defaults.
		subjectTitles.clear();
		int size = voicePrefs.getInt("two_size", 0);
		for (int i = 0; i < size; i++) {
			subjectTitles.add(voicePrefs.getString("Status_" + i, null));
			// iconIds is not cleared here, so each call appends one horn entry per title; callers
			// that want a matching icon list follow up with loadIcons, which clears and refills
			// it.
			iconIds.add(R.drawable.horn);
		}
		return subjectTitles;

	}

	/**
	 * Replaces the contents of iconIds with Img_0 up to Img_(two_Img-1), using the horn drawable
	 * for any missing key. The grid itself picks images through getIconForTitle rather than from
	 * this list.
	 */
	public List<Integer> loadIcons(List<Integer> iconIds) {
		iconIds.clear();
		int size = voicePrefs.getInt("two_Img", 0);
		for (int i = 0; i < size; i++) {

			iconIds.add(voicePrefs.getInt("Img_" + i, R.drawable.horn));
		}

		return iconIds;
	}

	/**
	 * Kept alongside subjectTitles and saved by saveIcons; SubjectAdapter receives it but chooses
	 * cell images by title.
	 */
	public List<Integer> iconIds = new ArrayList<Integer>();

	// 刷新页面
	public void refreshGrid() {
		// Called by the receiver when speech ends. loadTitles clears and refills subjectTitles, so
		// this size test also performs the load.
		if (loadTitles(subjectTitles).size() == 0) {
			// A built-in item uses its renamed title when one is saved and the default name
			// otherwise; its icon is the same either way.
			if ("".equals(voicePrefs.getString("shangpotitle", ""))) {
				subjectTitles.add("上坡起步");
				iconIds.add(R.drawable.k2_01);
			} else {
				subjectTitles.add(voicePrefs.getString("shangpotitle", ""));
				iconIds.add(R.drawable.k2_01);
			}

			if ("".equals(voicePrefs.getString("zhijiaotitle", ""))) {
				subjectTitles.add("直角转弯");
				iconIds.add(R.drawable.k2_02);
			} else {
				subjectTitles.add(voicePrefs.getString("zhijiaotitle", ""));
				iconIds.add(R.drawable.k2_02);
			}

			if ("".equals(voicePrefs.getString("daochetitle", ""))) {
				subjectTitles.add("倒车入库");
			} else {
				subjectTitles.add(voicePrefs.getString("daochetitle", ""));
			}
			iconIds.add(R.drawable.k2_03);

			if ("".equals(voicePrefs.getString("quxiantitle", ""))) {
				subjectTitles.add("曲线行驶");
				iconIds.add(R.drawable.k2_04);
			} else {
				subjectTitles.add(voicePrefs.getString("quxiantitle", ""));
				iconIds.add(R.drawable.k2_04);
			}

			if ("".equals(voicePrefs.getString("cefangtitle", ""))) {
				subjectTitles.add("侧方停车");
				iconIds.add(R.drawable.k2_05);
			} else {
				subjectTitles.add(voicePrefs.getString("cefangtitle", ""));
				iconIds.add(R.drawable.k2_05);
			}

			// Each of the five custom items is added only when both its title and its text are
			// non-empty, always in this fixed order.
			String addVoice = voicePrefs.getString("addtext", "");
			String addTitle = voicePrefs.getString("addtitle", "");
			String increaseTitle = voicePrefs.getString("increasetitle", "");
			String increaseText = voicePrefs.getString("increasetext", "");
			String appendTitle = voicePrefs.getString("appendtitle", "");
			String appendText = voicePrefs.getString("appendtext", "");
			String addVoice1 = voicePrefs.getString("increase1title", "");
			String addVoice1Text = voicePrefs.getString("increase1text", "");
			String addVoice2 = voicePrefs.getString("append1title", "");
			String addVoice2Text = voicePrefs.getString("append1text", "");

			if (!"".equals(addTitle) && !"".equals(addVoice)) {
				subjectTitles.add(addTitle);
				iconIds.add(R.drawable.horn);
			}

			if (!"".equals(increaseText) && !"".equals(increaseTitle)) {
				subjectTitles.add(increaseTitle);
				iconIds.add(R.drawable.horn);
			}

			if (!"".equals(appendText) && !"".equals(appendTitle)) {
				subjectTitles.add(appendTitle);
				iconIds.add(R.drawable.horn);
			}

			if (!"".equals(addVoice1Text) && !"".equals(addVoice1)) {
				subjectTitles.add(addVoice1);
				iconIds.add(R.drawable.horn);
			}

			if (!"".equals(addVoice2Text) && !"".equals(addVoice2)) {
				subjectTitles.add(addVoice2);
				iconIds.add(R.drawable.horn);
			}

		} else {

			// The test above already loaded the titles, and loading again reads the same keys;
			// loadIcons then replaces the horn entries that loadTitles appended.
			loadTitles(subjectTitles);
			loadIcons(iconIds);

		}
		// Clearing the selection and the playing flag makes every cell hide its overlay when the
		// new adapter binds.
		selectedIndex = -1;
		SubjectAdapter adapter = new SubjectAdapter(subjectTitles, iconIds);
		subjectGrid.setAdapter(adapter);
		playing = false;
	}

	// 保存subjectTitles到SharedPreferences中
	public boolean saveTitles(List<String> subjectTitles) {
		// Writes the size first. loadTitles reads no further than that size, so Status_ keys left
		// over from a longer earlier list stay in the file but are never read. commit writes
		// synchronously and returns whether it succeeded.
		SharedPreferences.Editor mEditor = voicePrefs.edit();
		mEditor.putInt("two_size", subjectTitles.size());

		for (int i = 0; i < subjectTitles.size(); i++) {
			mEditor.remove("Status_" + i);
			mEditor.putString("Status_" + i, subjectTitles.get(i));
		}

		return mEditor.commit();
	}

	public boolean saveIcons(List<Integer> iconIds) {
		SharedPreferences.Editor mEditor = voicePrefs.edit();
		mEditor.putInt("two_Img", iconIds.size());

		for (int i = 0; i < iconIds.size(); i++) {
			mEditor.remove("Img_" + i);
			mEditor.putInt("Img_" + i, iconIds.get(i));
		}

		return mEditor.commit();
	}

	public void setRemoveListener(ItemRemover listener) {
		removeListener = listener;
	}

	/**
	 * Lists the chosen deductions from chosenTitles and chosenPoints by position; getItem and
	 * getItemId return null and 0.
	 */
	public class PointsAdapter extends BaseAdapter {
		public PointsHolder holder;

		@Override
		public int getCount() {
			return chosenTitles.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.total_layout_list, null);

				holder = new PointsHolder();
				holder.markText = (TextView) convertView
						.findViewById(R.id.mark_text);
				holder.deductMarks = (TextView) convertView
						.findViewById(R.id.deduct_marks);
				holder.deleteButton = (TextView) convertView
						.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (PointsHolder) convertView.getTag();
			}
			// Rows are numbered from 1, so position 0 shows "1." followed by the stored
			// 【category】item text.
			holder.markText.setText(position + 1 + "."
					+ chosenTitles.get(position));
			holder.deductMarks.setText(chosenPoints.get(position));
			// The total is recomputed from every entry each time any row binds, so the score
			// follows whatever the list currently holds.
			int points = 0; // 分数
			for (int i = 0; i < chosenPoints.size(); i++) {
				String Points = chosenPoints.get(i);
				int jiPoints;
				// Reads the digits between the leading minus and the trailing 分 by string length:
				// "-5分" (3 chars) gives 5, "-10分" (4) gives 10 and "-100分" (5) gives 100. Longer
				// strings still yield only three digits.
				if (Points.length() < 4) {
					jiPoints = Integer.valueOf(Points.substring(1, 2));
				} else if (Points.length() < 5) {
					jiPoints = Integer.valueOf(Points.substring(1, 3));
				} else {
					jiPoints = Integer.valueOf(Points.substring(1, 4));
				}
				points += jiPoints;
			}
			// Example: -10分 and -5分 give 100 - 15 = 85分, while -100分 and -10分 give -10, which is
			// shown as 0分.
			int sc = 100 - points;
			if (sc >= 0) {
				pointsText.setText(sc + "分");
			} else {
				pointsText.setText(0 + "分");
			}

			// The listener captures this row's position at bind time; after each removal a fresh
			// PointsAdapter is set, so the remaining rows get their new positions.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() { // 删除监听

						@Override
						public void onClick(View v) {
							if (removeListener != null) {
								removeListener.removeItem(position);
							}
						}
					});
			return convertView;
		}

	}

	public class PointsHolder {
		public TextView deductMarks;
		public TextView markText;
		public TextView deleteButton;
	}

	public interface ItemRemover {
		void removeItem(int index);
	}

	/**
	 * Left-hand list of the 19 categories. Its own selectedIndex starts at 0 for each new adapter
	 * and hides the activity's field of the same name; categoryIndex carries the choice across
	 * popups.
	 */
	public class CategoryAdapter extends BaseAdapter {
		public CategoryHolder holder;
		public int selectedIndex = 0;
		public String title;

		@Override
		public int getCount() {
			return icons.length;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.voide_two_list, null);
				holder = new CategoryHolder();
				holder.subjectIcon = (ImageView) convertView
						.findViewById(R.id.subject_img);
				holder.subjectText = (TextView) convertView
						.findViewById(R.id.subject_text);
				holder.subjectLayout = (LinearLayout) convertView
						.findViewById(R.id.subject_layout);
				convertView.setTag(holder);
			} else {
				holder = (CategoryHolder) convertView.getTag();
				holder.subjectText.setText("");
				holder.subjectIcon.setImageResource(R.drawable.k2_01);
			}
			holder.subjectLayout.setTag(position);
			holder.subjectIcon.setImageResource(icons[position]);
			holder.subjectText.setText(categoryTitles[position]);

			// Every row is first reset to the voide_back color because views are recycled; only
			// the selected row is then turned white.
			int normalBg = getResources().getColor(R.color.voide_back);
			int sBg = getResources().getColor(R.color.white);

			holder.subjectLayout.setBackgroundColor(normalBg);

			// On the first bind of a new adapter, when an earlier popup left a nonzero
			// categoryIndex, adopts it and loads that category's items at once. title may not be
			// set yet at this point, so the selected row's bind below loads the items again with
			// the real title.
			if (0 != categoryIndex && selectedIndex == 0) {
				selectedIndex = categoryIndex;
				if (0 == categoryIndex) {
					showDetails(title, comprehensiveDetails,
							comprehensivePoints);
				} else if (1 == categoryIndex) {
					showDetails(title, deductTenDetails, deductTenPoints);
				} else if (2 == categoryIndex) {
					showDetails(title, reverseDetails, reversePoints);
				} else if (3 == categoryIndex) {
					showDetails(title, slopeStartDetails, slopeStartPoints);
				} else if (4 == categoryIndex) {
					showDetails(title, turnDetails, turnPoints);
				} else if (5 == categoryIndex) {
					showDetails(title, curveDetails, curvePoints);
				} else if (6 == categoryIndex) {
					showDetails(title, sideParkDetails, sideParkPoints);
				} else if (7 == categoryIndex) {
					showDetails(title, bridgeDetails, bridgePoints);
				} else if (8 == categoryIndex) {
					showDetails(title, narrowGateDetails, narrowGatePoints);
				} else if (9 == categoryIndex) {
					showDetails(title, continuousObstacleDetails,
							continuousObstaclePoints);
				} else if (10 == categoryIndex) {
					showDetails(title, bumpyRoadDetails, bumpyRoadPoints);
				} else if (11 == categoryIndex) {
					showDetails(title, threePointTurnDetails, threePointTurnPoints);
				} else if (12 == categoryIndex) {
					showDetails(title, expresswayDetails, expresswayPoints);
				} else if (13 == categoryIndex) {
					showDetails(title, continuousBendDetails,
							continuousBendPoints);
				} else if (14 == categoryIndex) {
					showDetails(title, tunnelDetails, tunnelPoints);
				} else if (15 == categoryIndex) {
					showDetails(title, rainFogDetails, rainFogPoints);
				} else if (16 == categoryIndex) {
					showDetails(title, slipperyRoadDetails, slipperyRoadPoints);
				} else if (17 == categoryIndex) {
					showDetails(title, suddenObstacleDetails,
							suddenObstaclePoints);
				} else if (18 == categoryIndex) {
					showDetails(title, emergencyStopDetails,
							emergencyStopPoints);
				}
			}

			// Binding the selected row takes its title from the row text and replaces the
			// right-hand list, so every rebind of this row also resets that list. Position i uses
			// the arrays named by categoryTitles[i].
			if (selectedIndex == position) {
				holder.subjectLayout.setBackgroundColor(sBg);
				title = holder.subjectText.getText().toString();
				if (position == 0) {
					showDetails(title, comprehensiveDetails,
							comprehensivePoints);
				} else if (position == 1) {
					showDetails(title, deductTenDetails, deductTenPoints);
				} else if (position == 2) {
					showDetails(title, reverseDetails, reversePoints);
				} else if (position == 3) {
					showDetails(title, slopeStartDetails, slopeStartPoints);
				} else if (position == 4) {
					showDetails(title, turnDetails, turnPoints);
				} else if (position == 5) {
					showDetails(title, curveDetails, curvePoints);
				} else if (position == 6) {
					showDetails(title, sideParkDetails, sideParkPoints);
				} else if (position == 7) {
					showDetails(title, bridgeDetails, bridgePoints);
				} else if (position == 8) {
					showDetails(title, narrowGateDetails, narrowGatePoints);
				} else if (position == 9) {
					showDetails(title, continuousObstacleDetails,
							continuousObstaclePoints);
				} else if (position == 10) {
					showDetails(title, bumpyRoadDetails, bumpyRoadPoints);
				} else if (position == 11) {
					showDetails(title, threePointTurnDetails, threePointTurnPoints);
				} else if (position == 12) {
					showDetails(title, expresswayDetails, expresswayPoints);
				} else if (position == 13) {
					showDetails(title, continuousBendDetails,
							continuousBendPoints);
				} else if (position == 14) {
					showDetails(title, tunnelDetails, tunnelPoints);
				} else if (position == 15) {
					showDetails(title, rainFogDetails, rainFogPoints);
				} else if (position == 16) {
					showDetails(title, slipperyRoadDetails, slipperyRoadPoints);
				} else if (position == 17) {
					showDetails(title, suddenObstacleDetails,
							suddenObstaclePoints);
				} else if (position == 18) {
					showDetails(title, emergencyStopDetails,
							emergencyStopPoints);
				}
			} else {
				holder.subjectLayout.setBackgroundColor(normalBg);
			}

			holder.subjectLayout
					.setOnClickListener(new View.OnClickListener() { // 点击事件
								@Override
								public void onClick(View v) {
									// Updates both the adapter's selection and the activity-wide
									// categoryIndex, then rebinds so the tapped row turns white
									// and loads its items.
									selectedIndex = position;
									categoryIndex = position;
									notifyDataSetChanged();
								}
							});

			return convertView;
		}

		/**
		 * Each call builds a new DeductMarksAdapter, so the right-hand list starts over with this
		 * category's items.
		 */
		public void showDetails(String title, String[] details, String[] points) {
			DeductMarksAdapter adapter = new DeductMarksAdapter(title, details, points);
			deductMarksList.setAdapter(adapter);
		}
	}

	public class CategoryHolder {
		public ImageView subjectIcon;
		public TextView subjectText;
		public LinearLayout subjectLayout;
	}

	/**
	 * Right-hand list of items for one category; title is the category name that the tap handler
	 * matches to find the item's arrays.
	 */
	public class DeductMarksAdapter extends BaseAdapter {
		public DeductMarksHolder holder; // 详细
		public int selectedPosition = -1; // 没有选中
		public String[] details;
		public String[] points;
		public String title;

		public DeductMarksAdapter(String title, String[] details, String[] points) {
			this.details = details;
			this.points = points;
			this.title = title;
		}

		@Override
		public int getCount() {
			return details.length;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.mark_list, null);
				holder = new DeductMarksHolder();
				holder.markText = (TextView) convertView
						.findViewById(R.id.mark_text);
				holder.deductMarks = (TextView) convertView
						.findViewById(R.id.deduct_marks);
				holder.markLayout = (LinearLayout) convertView
						.findViewById(R.id.mark_layout);
				convertView.setTag(holder);
			} else {
				holder = (DeductMarksHolder) convertView.getTag();
			}
			holder.markText.setText(details[position]);
			holder.deductMarks.setText(points[position]);
			holder.markLayout.setTag(position);

			// The list-wide click listener is set again on every bind, so the listener from the
			// most recent bind is the one that runs; it closes over this adapter's title and its
			// shared holder field.
			deductMarksList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// These start as the texts of whichever row was bound last. The title
							// lookup below replaces them with the tapped item's texts, and they
							// are kept only when title matches none of the category names.
							String markText = holder.markText.getText()
									.toString();
							String deductMarks = holder.deductMarks.getText()
									.toString();
							if("综合不合格".equals(title)){
								markText = comprehensiveDetails[position];
								deductMarks = comprehensivePoints[position];
							}else if ("倒车入库".equals(title)){
								markText = reverseDetails[position];
								deductMarks = reversePoints[position];
							}else if ("上坡起步".equals(title)){
								markText = slopeStartDetails[position];
								deductMarks = slopeStartPoints[position];
							}else if ("直角转弯".equals(title)){
								markText = turnDetails[position];
								deductMarks = turnPoints[position];
							}else if ("曲线行驶".equals(title)){
								markText = curveDetails[position];
								deductMarks = curvePoints[position];
							}else if ("侧方停车".equals(title)){
								markText = sideParkDetails[position];
								deductMarks = sideParkPoints[position];
							}else if ("综合扣十分".equals(title)){
								markText = deductTenDetails[position];
								deductMarks = deductTenPoints[position];
							}else if ("桩考".equals(title)){
								markText = bridgeDetails[position];
								deductMarks = bridgePoints[position];
							}else if ("通过限宽门".equals(title)){
								markText = narrowGateDetails[position];
								deductMarks = narrowGatePoints[position];
							}else if ("通过连续障碍".equals(title)){
								markText = continuousObstacleDetails[position];
								deductMarks = continuousObstaclePoints[position];
							}else if ("起伏路行驶".equals(title)){
								markText = bumpyRoadDetails[position];
								deductMarks = bumpyRoadPoints[position];
							}else if ("窄路掉头".equals(title)){
								markText = threePointTurnDetails[position];
								deductMarks = threePointTurnPoints[position];
							}else if ("高速公路行驶".equals(title)){
								markText = expresswayDetails[position];
								deductMarks = expresswayPoints[position];
							}else if ("连续急弯山区路行驶".equals(title)){
								markText = continuousBendDetails[position];
								deductMarks = continuousBendPoints[position];
							}else if ("隧道行驶".equals(title)){
								markText = tunnelDetails[position];
								deductMarks = tunnelPoints[position];
							}else if ("雨雾天行驶".equals(title)){
								markText = rainFogDetails[position];
								deductMarks = rainFogPoints[position];
							}else if ("湿滑路行驶".equals(title)){
								markText = slipperyRoadDetails[position];
								deductMarks = slipperyRoadPoints[position];
							}else if ("前方突然出现障碍物".equals(title)){
								markText = suddenObstacleDetails[position];
								deductMarks = suddenObstaclePoints[position];
							}else if ("高速公路车辆障碍".equals(title)){
								markText = emergencyStopDetails[position];
								deductMarks = emergencyStopPoints[position];
							}
							// Example: tapping 车身出线 under 倒车入库 adds 【倒车入库】车身出线 to chosenTitles and
							// -100分 to chosenPoints.
							String chosenText = "【" + title + "】" + markText;
							chosenTitles.add(chosenText);
							chosenPoints.add(deductMarks);

							pointsAdapter = new PointsAdapter();
							pointsList.setAdapter(pointsAdapter);
							// Scrolls to the last row so the newest deduction is visible.
							pointsList.setSelection(pointsAdapter.getCount() - 1);
							popupWindow.dismiss();

							// Spoken as the item text, then 扣, then the points without their minus
							// sign, so -10分 is read as 10分; speed is fixed at 5.
							VoicePlayer.getInstance().speakWithSpeed(
									markText + "扣"
											+ deductMarks.substring(1), SubjectTwoVoiceActivity.this, "5",
									voiceType);

							totalLayout.setVisibility(View.VISIBLE);

							// Rebinding the grid lets the current cell redraw its overlay from the
							// present flags.
							SubjectAdapter subjectAdapter = new SubjectAdapter(
									subjectTitles, iconIds);
							subjectGrid.setAdapter(subjectAdapter);
							DeductMarksAdapter.this.notifyDataSetChanged();
							// If a gap between segments is pending, continuous is true, and
							// copying it here makes the delayed segment get dropped.
							// playbackActive false makes the broadcast that follows this
							// announcement reset the grid instead of advancing segments.
							autoPaused = continuous;
							playbackActive = false;
						}
					});

			return convertView;
		}
	}

	public class DeductMarksHolder {
		public TextView markText;
		public TextView deductMarks;
		public LinearLayout markLayout;
	}

	/**
	 * Grid adapter over subjectTitles plus one trailing add cell. A tap plays, pauses or resumes a
	 * title, or opens the add screen, depending on the cell and the current flags.
	 */
	public class SubjectAdapter extends BaseAdapter {

		public List<String> subjectTitles;
		public List<Integer> iconIds;

		public SubjectHolder holder;

		public SubjectAdapter(List<String> subjectTitles, List<Integer> iconIds) {
			this.subjectTitles = subjectTitles;
			this.iconIds = iconIds;
		}

		public int getCount() {

			// The extra cell is the add button, bound where position equals subjectTitles.size().
			return SubjectTwoVoiceActivity.this.subjectTitles.size() + 1;
		}

		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Resolves subject to its text, speed and pause from preferences. It checks the five
		 * custom titles first, then the built-in items by default name or saved title; an unknown
		 * subject speaks empty text at speed 5 with a 5-second pause.
		 */
		public void speakSubject(String subject, String pauseValue,
				String speedRate) {
			String voiceText = "";
			String speed = "5";
			String addvoice = voicePrefs.getString("addtext", "");
			String increaseText = voicePrefs.getString("increasetext", "");
			String appendText = voicePrefs.getString("appendtext", "");
			String addVoice1 = voicePrefs.getString("increase1text", "");
			String addVoice2 = voicePrefs.getString("append1text", "");
			String addTitle = voicePrefs.getString("addtitle", "");
			String increaseTitle = voicePrefs.getString("increasetitle", "");
			String appendTitle = voicePrefs.getString("appendtitle", "");
			String addVoiceTitle1 = voicePrefs.getString("increase1title", "");
			String addVoiceTitle2 = voicePrefs.getString("append1title", "");

			// 播放速度
			String addVoicespeed = voicePrefs.getString("addspeed", "");
			String increasespeed = voicePrefs.getString("increasespeed", "");
			String appendspeed = voicePrefs.getString("appendspeed", "");
			String addVoicespeed1 = voicePrefs.getString("increase1speed", "");
			String addVoicespeed2 = voicePrefs.getString("append1speed", "");

			// 暂停时间
			String addPause = voicePrefs.getString("addpause", "5");
			String increasePause = voicePrefs.getString("increasepause", "5");
			String appendPause = voicePrefs.getString("appendpause", "5");
			String addVoicePause = voicePrefs.getString("increase1pause", "5");
			String addVoicePause1 = voicePrefs.getString("append1pause", "5");


			// For a custom item, an empty stored speed is passed on unchanged; only the pause
			// falls back to "5".
			if (subject.equals(addTitle)) {
				voiceText = addvoice;
				speed = addVoicespeed;
				if (StringUtils.isNotEmpty(addPause)) {
					currentPause = addPause;
				} else {
					currentPause = "5";
				}
			} else if (increaseTitle.equals(subject)) {
				voiceText = increaseText;
				speed = increasespeed;
				if (StringUtils.isNotEmpty(increasePause)) {
					currentPause = increasePause;
				} else {
					currentPause = "5";
				}
			} else if (appendTitle.equals(subject)) {
				voiceText = appendText;
				speed = appendspeed;
				if (StringUtils.isNotEmpty(appendPause)) {
					currentPause = appendPause;
				} else {
					currentPause = "5";
				}
			} else if (addVoiceTitle1.equals(subject)) {
				voiceText = addVoice1;
				speed = addVoicespeed1;
				if (StringUtils.isNotEmpty(addVoicePause)) {
					currentPause = addVoicePause;
				} else {
					currentPause = "5";
				}
			} else if (addVoiceTitle2.equals(subject)) {
				voiceText = addVoice2;
				speed = addVoicespeed2;
				if (StringUtils.isNotEmpty(addVoicePause1)) {
					currentPause = addVoicePause1;
				} else {
					currentPause = "5";
				}
			} else if ("上坡起步".equals(subject)
					|| voicePrefs.getString("shangpotitle", "").equals(subject)) {
				// Built-in items fall back to a default phrase when no text is saved, and to "5"
				// for both speed and pause.
				voiceText = voicePrefs.getString("shangpo", "");
				if ("".equals(voiceText)) {
					voiceText = "上坡起步和定点停车";
				}

				String sppedShare = voicePrefs.getString("shangpospeed", "");
				if (!"".equals(sppedShare)) {
					speed = sppedShare;
				} else {
					speed = "5";
				}

				String shanpoPauseTime = voicePrefs.getString("shangpopause", "");
				if (!"".equals(shanpoPauseTime)) {
					currentPause = shanpoPauseTime;
				} else {
					currentPause = "5";
				}
			} else if ("直角转弯".equals(subject)
					|| voicePrefs.getString("zhijiaotitle", "").equals(subject)) {
				voiceText = voicePrefs.getString("zhijiao", "");
				if ("".equals(voiceText)) {
					voiceText = "直角转弯";
				}
				String sppedShare = voicePrefs.getString("zhijiaospeed", "");
				if (!"".equals(sppedShare)) {
					speed = sppedShare;
				} else {
					speed = "5";
				}
				String daochePauseTime = voicePrefs.getString("zhijiaopause", "");
				if (!"".equals(daochePauseTime)) {
					currentPause = daochePauseTime;
				} else {
					currentPause = "5";
				}
			} else if ("倒车入库".equals(subject)
					|| voicePrefs.getString("daochetitle", "").equals(subject)) {
				voiceText = voicePrefs.getString("daoche", "");
				if ("".equals(voiceText)) {
					voiceText = "倒车入库";
				}
				String sppedShare = voicePrefs.getString("daochespeed", "");
				if (!"".equals(sppedShare)) {
					speed = sppedShare;
				} else {
					speed = "5";
				}
				String daochePauseTime = voicePrefs.getString("daochepause", "");
				if (!"".equals(daochePauseTime)) {
					currentPause = daochePauseTime;
				} else {
					currentPause = "5";
				}
			} else if ("曲线行驶".equals(subject)
					|| voicePrefs.getString("quxiantitle", "").equals(subject)) {
				voiceText = voicePrefs.getString("quxian", "");
				if ("".equals(voiceText)) {
					voiceText = "曲线行驶";
				}
				String sppedShare = voicePrefs.getString("quxianspeed", "");
				if (!"".equals(sppedShare)) {
					speed = sppedShare;
				} else {
					speed = "5";
				}
				String quxianPauseTime = voicePrefs.getString("quxianpause", "");
				if (!"".equals(quxianPauseTime)) {
					currentPause = quxianPauseTime;
				} else {
					currentPause = "5";
				}
			} else if ("侧方停车".equals(subject)
					|| voicePrefs.getString("cefangtitle", "").equals(subject)) {
				voiceText = voicePrefs.getString("cefang", "");
				if ("".equals(voiceText)) {
					voiceText = "侧方位停车";
				}
				String sppedShare = voicePrefs.getString("cefangspeed", "");
				if (!"".equals(sppedShare)) {
					speed = sppedShare;
				} else {
					speed = "5";
				}
				String cefanPauseTiem = voicePrefs.getString("cefangpause", "");
				if (!"".equals(cefanPauseTiem)) {
					currentPause = cefanPauseTiem;
				} else {
					currentPause = "5";
				}
			} else if ("单边桥".equals(subject)
					|| voicePrefs.getString("danbiantitle", "").equals(subject)) {
				// 单边桥 is not one of the default grid items but can still be matched here by a
				// saved title.
				voiceText = voicePrefs.getString("danbian", "");
				if ("".equals(voiceText)) {
					voiceText = "通过单边桥";
				}
				String sppedShare = voicePrefs.getString("danbianspeed", "");
				if (!"".equals(sppedShare)) {
					speed = sppedShare;
				} else {
					speed = "5";
				}
				String danbianPauseTime = voicePrefs.getString("danbianpause", "");
				if (!"".equals(danbianPauseTime)) {
					currentPause = danbianPauseTime;
				} else {
					currentPause = "5";
				}
			} else {
				speed = "5";
				currentPause = "5";
			}
			// Integer.valueOf throws NumberFormatException when the stored pause is not a whole
			// number.
			pauseSeconds = Integer.valueOf(currentPause);
			segments = null;
			// split gives one empty element for empty text and none for text of markers only,
			// which is spoken as empty text. Text without the marker gives a single segment.
			segments = voiceText.split("【停顿】");
			// 如果有暂停，那么就按照顺序播放，没有就直接播放全段语音
			if (segments.length > 1) {
				// Example: text "A【停顿】B" splits into two segments, so playbackActive is set and B
				// waits for the receiver; plain "A" gives one segment, and the next broadcast
				// resets the grid.
				playbackActive = true;
			} else {
				playbackActive = false;
			}
			segmentIndex = 0;
			// Only this first segment gets the item's speed and voiceType; later segments are
			// spoken through speak without them.
			VoicePlayer.getInstance().speakWithSpeed(segments.length > 0 ? segments[0] : "", SubjectTwoVoiceActivity.this,
					speed, voiceType);
			// playing true makes the selected cell show its running animation once the grid
			// rebinds.
			playing = true;

		}

		/**
		 * Stops speech first so the new text does not overlap the old one, then starts the new
		 * text and marks the tapped cell, whose position comes from the tag set in getView.
		 */
		public void selectItem(int position, View view) {
			VoicePlayer.getInstance().stop();
			speakSubject(SubjectTwoVoiceActivity.this.subjectTitles.get(position), "", "");
			final int pos = (Integer) view.getTag();
			selectedIndex = pos;
			this.notifyDataSetChanged();
		}

		/**
		 * Custom titles are checked first, so a custom item that shares a built-in name gets the
		 * horn icon; titles matching nothing also get the horn.
		 */
		public Integer getIconForTitle(String title) {
			String addVoice = voicePrefs.getString("addtitle", "");
			String increaseTitle = voicePrefs.getString("increasetitle", "");
			String appendTitle = voicePrefs.getString("appendtitle", "");
			String addVoice1 = voicePrefs.getString("increase1title", "");
			String addVoice2 = voicePrefs.getString("append1title", "");
			if (title.equals(addVoice)) {
				return R.drawable.horn;
			} else if (increaseTitle.equals(title)) {
				return R.drawable.horn;
			} else if (appendTitle.equals(title)) {
				return R.drawable.horn;
			} else if (addVoice1.equals(title)) {
				return R.drawable.horn;
			} else if (addVoice2.equals(title)) {
				return R.drawable.horn;
			} else {
				if ("上坡起步".equals(title)
						|| voicePrefs.getString("shangpotitle", "").equals(
								title)) {
					return R.drawable.k2_01;
				} else if ("直角转弯".equals(title)
						|| voicePrefs.getString("zhijiaotitle", "").equals(
								title)) {
					return R.drawable.k2_02;
				} else if ("倒车入库".equals(title)
						|| voicePrefs.getString("daochetitle", "").equals(title)) {
					return R.drawable.k2_03;
				} else if ("曲线行驶".equals(title)
						|| voicePrefs.getString("quxiantitle", "").equals(title)) {
					return R.drawable.k2_04;
				} else if ("侧方停车".equals(title)
						|| voicePrefs.getString("cefangtitle", "").equals(title)) {
					return R.drawable.k2_05;
				} else {
					return R.drawable.horn;
				}
			}
		}

		/**
		 * Recycled cells are reset and fully rebound; the tags on subjectLayout and modifyLayout
		 * carry the position that selectItem reads back.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {

				convertView = LayoutInflater.from(SubjectTwoVoiceActivity.this)
						.inflate(R.layout.subject_two_item, null);
				holder = new SubjectHolder();
				holder.subjectImg = (ImageView) convertView
						.findViewById(R.id.subject_img);
				holder.closeLayout = (LinearLayout) convertView
						.findViewById(R.id.close_image_layout);
				holder.subjectText = (TextView) convertView
						.findViewById(R.id.subject_text);
				holder.animImg=(ImageView)convertView.findViewById(R.id.image_anim);
				holder.subjectLayout = (RelativeLayout) convertView
						.findViewById(R.id.subject_layout);
				holder.voiceLayout = (RelativeLayout) convertView
						.findViewById(R.id.voice_layout);
				holder.modifyIcon = (ImageView) convertView
						.findViewById(R.id.modify_iv);
				holder.modifyLayout = (RelativeLayout) convertView
						.findViewById(R.id.modify_layout);
				convertView.setTag(holder);

			} else {
				holder = (SubjectHolder) convertView.getTag();
				holder.subjectText.setText("");
				holder.subjectImg.setImageResource(R.drawable.k2_01);
			}

			// An alpha of 150 out of 255 makes the overlay background partly transparent.
			holder.voiceLayout.getBackground().setAlpha(150);
			holder.subjectLayout.setTag(position);
			holder.modifyLayout.setTag(position);

			// The trailing cell shows the add icon and text and hides the modify control.
			if (position == subjectTitles.size()) {
				holder.subjectImg.setImageResource(R.drawable.input_add);
				holder.subjectText.setText("添加");
				holder.modifyLayout.setVisibility(View.GONE);
			} else {
				holder.subjectText.setText(subjectTitles.get(position));
				holder.subjectImg.setImageResource(getIconForTitle(subjectTitles
						.get(position)));
			}

			// Stop clears the selection and every playback flag; autoPaused copies continuous so
			// that a segment still waiting in the handler is dropped when it fires.
			holder.closeLayout.setOnClickListener(new View.OnClickListener() { // 停止监听
						@Override
						public void onClick(View v) {
							selectedIndex = -1;
							VoicePlayer.getInstance().stop();
							autoPaused = continuous;
							playing = false;
							speechBusy = false;
							paused = false;
							notifyDataSetChanged();
						}
					});

			// Setting the resource on every bind gives the cell a fresh AnimationDrawable, which
			// is started only for the cell that is playing.
			holder.animImg.setImageResource(R.drawable.voice_anim);
			AnimationDrawable drawable=(AnimationDrawable)holder.animImg.getDrawable();
			
			// Three states: playing shows the overlay animating, paused (speechBusy) shows it
			// still, and anything else hides it. The size check keeps the overlay off while the
			// title list is empty.
			if (selectedIndex == position&&subjectTitles.size()!=0&&playing) {
				drawable.start();
				holder.voiceLayout.setVisibility(View.VISIBLE);
				holder.closeLayout.setVisibility(View.VISIBLE);
			} else if(selectedIndex == position&&subjectTitles.size()!=0&&speechBusy){
				drawable.stop();
				holder.voiceLayout.setVisibility(View.VISIBLE);
				holder.closeLayout.setVisibility(View.VISIBLE);
			}else
			{
				holder.voiceLayout.setVisibility(View.GONE);
				holder.closeLayout.setVisibility(View.GONE);
			}

			holder.subjectLayout
					.setOnClickListener(new View.OnClickListener() { // 播放监听

								// Runs after the leftover gap on resume and speaks nothing if the
								// user has paused again in the meantime.
								private void speakCurrentSegment() {
									if (!speechBusy) {
										VoicePlayer.getInstance().speak(segments[segmentIndex],
												SubjectTwoVoiceActivity.this);
									}
								}

								@Override
								public void onClick(View v) {
									if (position < SubjectTwoVoiceActivity.this.subjectTitles.size()) {
										if (selectedIndex == position) {
											// Pausing records the time, so that a segment coming
											// due during the pause later waits only for the rest
											// of its gap.
											if (playing) {
												paused = true;
												speechBusy = true;
												playing = false;
												notifyDataSetChanged();
												pauseStartTime = System
														.currentTimeMillis();
												VoicePlayer.getInstance().pause();
											} else if (paused) {
												// Resume restores playing so the cell animates
												// again, then continues the paused speech.
												speechBusy = false;
												paused = false;
												playing = true;
												selectedIndex = position;
												notifyDataSetChanged();
												VoicePlayer.getInstance().resume();
												// remainingDelay is non-zero only when a delayed
												// segment fired during this pause. The wait is the
												// part of the gap left at pause time, capped at
												// pauseSeconds: a pause at 1000 ms, a segment due at
												// 4000 ms and pauseSeconds 5 give 3000 ms.
												if (remainingDelay != 0) {
													long remainingTime = remainingDelay
															- pauseStartTime > pauseSeconds * 1000 ? pauseSeconds * 1000
															: remainingDelay
																	- pauseStartTime;
													remainingDelay = 0;
													handler.postDelayed(
															() -> speakCurrentSegment(),
															remainingTime);

												}
											}
										} else {
											// Switching cells while a segmented text is between
											// segments sets autoPaused, so the old text's pending
											// segment is dropped; speakSubject is about to reset
											// segments and segmentIndex for the new text.
											speechBusy = false;
											if (segments != null
													&& segmentIndex < segments.length
													&& continuous) {
												paused = false;
												autoPaused = true;

												selectItem(position, v);
											} else {
												paused = false;
												selectItem(position, v);
											}

										}
									} else {

										// Request code 1 brings the result back to
										// onActivityResult.
										Intent intent = new Intent(
												SubjectTwoVoiceActivity.this,
												AddVoiceActivity.class);
										startActivityForResult(intent, 1);

									}

								}

							});

			return convertView;
		}

	}

	public class SubjectHolder {
		public ImageView subjectImg;
		public TextView subjectText;
		public LinearLayout closeLayout;
		public RelativeLayout subjectLayout;
		public RelativeLayout voiceLayout;
		public RelativeLayout modifyLayout;
		public ImageView modifyIcon;
		public ImageView animImg;
	}

	/**
	 * Handles request 1, which both the add screen and the settings screen use. Result 2 reloads
	 * the grid the same way onCreate does; result 1 appends one custom title and saves the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		/* 请求码 */
		int resqCode = 1;

		// Every custom item added here is paired with the horn icon.
		Integer addImg = R.drawable.horn;

		String addVoice1;
		String addVoice2;

		if (requestCode == resqCode && resultCode == 2) {

			// Result 2 rebuilds the list as onCreate does; the adapter is replaced, but the
			// selection and playback flags are left as they are.
			if (loadTitles(subjectTitles).size() == 0) {

				if ("".equals(voicePrefs.getString("shangpotitle", ""))) {
					subjectTitles.add("上坡起步");
					iconIds.add(R.drawable.k2_01);
				} else {
					subjectTitles.add(voicePrefs.getString("shangpotitle", ""));
					iconIds.add(R.drawable.k2_01);
				}

				if ("".equals(voicePrefs.getString("zhijiaotitle", ""))) {
					subjectTitles.add("直角转弯");
					iconIds.add(R.drawable.k2_02);
				} else {
					subjectTitles.add(voicePrefs.getString("zhijiaotitle", ""));
					iconIds.add(R.drawable.k2_02);
				}

				if ("".equals(voicePrefs.getString("daochetitle", ""))) {
					subjectTitles.add("倒车入库");
				} else {
					subjectTitles.add(voicePrefs.getString("daochetitle", ""));
				}
				iconIds.add(R.drawable.k2_03);

				if ("".equals(voicePrefs.getString("quxiantitle", ""))) {
					subjectTitles.add("曲线行驶");
					iconIds.add(R.drawable.k2_04);
				} else {
					subjectTitles.add(voicePrefs.getString("quxiantitle", ""));
					iconIds.add(R.drawable.k2_04);
				}

				if ("".equals(voicePrefs.getString("cefangtitle", ""))) {
					subjectTitles.add("侧方停车");
					iconIds.add(R.drawable.k2_05);
				} else {
					subjectTitles.add(voicePrefs.getString("cefangtitle", ""));
					iconIds.add(R.drawable.k2_05);
				}

				String addVoice = voicePrefs.getString("addtext", "");
				String addTitle = voicePrefs.getString("addtitle", "");
				String increaseTitle = voicePrefs.getString("increasetitle", "");
				String increaseText = voicePrefs.getString("increasetext", "");
				String appendTitle = voicePrefs.getString("appendtitle", "");
				String appendText = voicePrefs.getString("appendtext", "");
				addVoice1 = voicePrefs.getString("increase1title", "");
				String addVoice1Text = voicePrefs.getString("increase1text", "");
				addVoice2 = voicePrefs.getString("append1title", "");
				String addVoice2Text = voicePrefs.getString("append1text", "");

				if (!"".equals(addTitle) && !"".equals(addVoice)) {
					subjectTitles.add(addTitle);
					iconIds.add(addImg);
				}
				if (!"".equals(increaseText) && !"".equals(increaseTitle)) {
					subjectTitles.add(increaseTitle);
					iconIds.add(addImg);
				}
				if (!"".equals(appendText) && !"".equals(appendTitle)) {
					subjectTitles.add(appendTitle);
					iconIds.add(addImg);
				}
				if (!"".equals(addVoice1Text) && !"".equals(addVoice1)) {
					subjectTitles.add(addVoice1);
					iconIds.add(addImg);
				}
				if (!"".equals(addVoice2Text) && !"".equals(addVoice2)) {
					subjectTitles.add(addVoice2);
					iconIds.add(addImg);
				}

			} else {

				loadTitles(subjectTitles);
				loadIcons(iconIds);
			}

			SubjectAdapter adapter = new SubjectAdapter(subjectTitles, iconIds);
			subjectGrid.setAdapter(adapter);

		} else if (requestCode == resqCode
				&& resultCode == 1) {
			String addtitle = voicePrefs.getString("addtitle", "");
			String increase = voicePrefs.getString("increasetitle", "");
			String append = voicePrefs.getString("appendtitle", "");
			addVoice1 = voicePrefs.getString("increase1title", "");
			addVoice2 = voicePrefs.getString("append1title", "");

			// Picks the first of the five custom titles, in order, that is missing while all
			// before it are present: with addtitle present and increasetitle absent, increasetitle
			// is added. When addtitle is absent, or all five are already present, the else branch
			// appends addtitle.
			if (subjectTitles.contains(addtitle)
					&& !subjectTitles.contains(increase)) {
				subjectTitles.add(increase);
				iconIds.add(addImg);
			} else if (subjectTitles.contains(addtitle)
					&& subjectTitles.contains(increase)
					&& !subjectTitles.contains(append)) {
				subjectTitles.add(append);
				iconIds.add(addImg);
			} else if (subjectTitles.contains(addtitle)
					&& subjectTitles.contains(increase)
					&& subjectTitles.contains(append)
					&& !subjectTitles.contains(addVoice1)) {
				subjectTitles.add(addVoice1);
				iconIds.add(addImg);

			} else if (subjectTitles.contains(addtitle)
					&& subjectTitles.contains(increase)
					&& subjectTitles.contains(append)
					&& subjectTitles.contains(addVoice1)
					&& (!subjectTitles.contains(addVoice2))) {
				subjectTitles.add(addVoice2);
				iconIds.add(addImg);
			} else {
				subjectTitles.add(addtitle);
				iconIds.add(addImg);
			}

			// Saving both lists means loadTitles finds a non-empty saved list from then on, so
			// later loads skip the defaults.
			saveTitles(subjectTitles);
			saveIcons(iconIds);

			SubjectAdapter selectitem = new SubjectAdapter(subjectTitles,
					iconIds);
			subjectGrid.setAdapter(selectitem);
			comeOnLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_two_voice);
		
		handler = new Handler();

		// VoicePlayer is a shared instance; it is initialized only on first use or when the
		// isChange flag marks a voice change, and the flag is then cleared.
		boolean initialized = VoicePlayer.getInstance().isInitialized();
		speedPrefs=getSharedPreferences("isVoice", MODE_PRIVATE);
		voiceType= speedPrefs.getString("speed", "女声");
		speedChanged= speedPrefs.getBoolean("isChange", false);
		// The stored value is a voice name; any value other than 女声 maps to "1".
		if("女声".equals(voiceType)){
			voiceType="0";
		}else{
			voiceType="1";
			
		}
		
		
		if(!initialized||speedChanged){
			VoicePlayer.getInstance().init(this,voiceType);// 语音初始化
			speedPrefs.edit().putBoolean("isChange", false).commit();
		}
	
		subjectGrid = (GridView) findViewById(R.id.subject_two_gridview);
		backButton = (ImageView) findViewById(R.id.voice_backbtn);
		comeOnLayout = (LinearLayout) findViewById(R.id.come_on);
		totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
		pointsText = (TextView) findViewById(R.id.points_text);

		// voicePrefs has to be opened before loadTitles, which reads it.
		voicePrefs = getSharedPreferences("voice", MODE_PRIVATE);
		// Uses the same build as refreshGrid: the saved list if there is one, otherwise the five
		// built-in items followed by the custom items that have both a title and a text.
		if (loadTitles(subjectTitles).size() == 0) {

			if ("".equals(voicePrefs.getString("shangpotitle", ""))) {
				subjectTitles.add("上坡起步");
				iconIds.add(R.drawable.k2_01);
			} else {
				subjectTitles.add(voicePrefs.getString("shangpotitle", ""));
				iconIds.add(R.drawable.k2_01);
			}

			if ("".equals(voicePrefs.getString("zhijiaotitle", ""))) {
				subjectTitles.add("直角转弯");
				iconIds.add(R.drawable.k2_02);
			} else {
				subjectTitles.add(voicePrefs.getString("zhijiaotitle", ""));
				iconIds.add(R.drawable.k2_02);
			}

			if ("".equals(voicePrefs.getString("daochetitle", ""))) {
				subjectTitles.add("倒车入库");
			} else {
				subjectTitles.add(voicePrefs.getString("daochetitle", ""));
			}
			iconIds.add(R.drawable.k2_03);

			if ("".equals(voicePrefs.getString("quxiantitle", ""))) {
				subjectTitles.add("曲线行驶");
				iconIds.add(R.drawable.k2_04);
			} else {
				subjectTitles.add(voicePrefs.getString("quxiantitle", ""));
				iconIds.add(R.drawable.k2_04);
			}

			if ("".equals(voicePrefs.getString("cefangtitle", ""))) {
				subjectTitles.add("侧方停车");
				iconIds.add(R.drawable.k2_05);
			} else {
				subjectTitles.add(voicePrefs.getString("cefangtitle", ""));
				iconIds.add(R.drawable.k2_05);
			}

			String addVoice = voicePrefs.getString("addtext", "");
			String addTitle = voicePrefs.getString("addtitle", "");
			String increaseTitle = voicePrefs.getString("increasetitle", "");
			String increaseText = voicePrefs.getString("increasetext", "");
			String appendTitle = voicePrefs.getString("appendtitle", "");
			String appendText = voicePrefs.getString("appendtext", "");
			String addVoice1 = voicePrefs.getString("increase1title", "");
			String addVoice1Text = voicePrefs.getString("increase1text", "");
			String addVoice2 = voicePrefs.getString("append1title", "");
			String addVoice2Text = voicePrefs.getString("append1text", "");

			if (!"".equals(addTitle) && !"".equals(addVoice)) {
				subjectTitles.add(addTitle);
				iconIds.add(R.drawable.horn);
			}

			if (!"".equals(increaseText) && !"".equals(increaseTitle)) {
				subjectTitles.add(increaseTitle);
				iconIds.add(R.drawable.horn);
			}

			if (!"".equals(appendText) && !"".equals(appendTitle)) {
				subjectTitles.add(appendTitle);
				iconIds.add(R.drawable.horn);
			}

			if (!"".equals(addVoice1Text) && !"".equals(addVoice1)) {
				subjectTitles.add(addVoice1);
				iconIds.add(R.drawable.horn);
			}

			if (!"".equals(addVoice2Text) && !"".equals(addVoice2)) {
				subjectTitles.add(addVoice2);
				iconIds.add(R.drawable.horn);
			}

		} else {

			loadTitles(subjectTitles);
			loadIcons(iconIds);
		}

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stops speech before leaving so it does not continue after the screen closes.
				VoicePlayer.getInstance().stop();
				finish();
			}

		});

		SubjectAdapter adapter = new SubjectAdapter(subjectTitles, iconIds);
		subjectGrid.setAdapter(adapter);

		comeOnLayout.setOnClickListener(new View.OnClickListener() { // 点击事件

			@Override
			public void onClick(View v) {
				showpopup(v);
			}
		});

		pointsList = (SlideListView) findViewById(R.id.points_list); // 总计
		stopText = (TextView) findViewById(R.id.stop_text);
		stopText.setOnClickListener(new View.OnClickListener() { // 展开折叠监听

					@Override
					public void onClick(View v) {
						if (pointsList.getVisibility() == View.VISIBLE) {
							stopText.setText("展开");
							pointsList.setVisibility(View.GONE);
						} else {
							stopText.setText("收起");
							pointsList.setVisibility(View.VISIBLE);
						}
					}

				});

		// The score is recomputed here as well because removing the last entry leaves no rows, and
		// then PointsAdapter.getView never runs to update pointsText. The index comes from the
		// row's delete button.
		setRemoveListener(new ItemRemover() {
			@Override
			public void removeItem(final int index) {
				chosenTitles.remove(index);
				chosenPoints.remove(index);

				pointsAdapter = new PointsAdapter();
				pointsList.setAdapter(pointsAdapter);
				pointsList.setSelection(pointsAdapter.getCount() - 1);

				int points = 0;
				for (int i = 0; i < chosenPoints.size(); i++) {
					String Points = chosenPoints.get(i);
					int jiPoints;
					if (Points.length() < 4) {
						jiPoints = Integer.valueOf(Points.substring(1, 2));
					} else if (Points.length() < 5) {
						jiPoints = Integer.valueOf(Points.substring(1, 3));
					} else {
						jiPoints = Integer.valueOf(Points.substring(1, 4));
					}
					points += jiPoints;
				}
				int sc = 100 - points;
				if (sc >= 0) {
					pointsText.setText(sc + "分");
				} else {
					pointsText.setText(0 + "分");
				}
			}
		});

		modifyText = (TextView) findViewById(R.id.modify_tv);
		modifyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoicePlayer.getInstance().stop();
				Intent intent = new Intent(SubjectTwoVoiceActivity.this,
						SubjectTwoSettingActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		/* 注册广播接收者 */
		receiver = new MyReceiver();
		// Each broadcast with this action is taken as the end of the current spoken piece; see
		// MyReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("edu.jju.broadcastreceiver");
		registerReceiver(receiver, filter);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		unregisterReceiver(receiver);
		// Drops any segment still waiting in the handler, so it cannot run after the screen is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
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
	 * Builds a new popup each time, with the category list beside the item list, which shows 综合不合格
	 * until a remembered category loads. The popup is placed just below the status bar and dims
	 * the window until it is dismissed.
	 */
	public void showpopup(View v) {
		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// The top of the visible frame is the status bar height; showing the popup at that y
		// offset starts it below the bar.
		int statusHeight = outRect.top;
		View content = LayoutInflater.from(SubjectTwoVoiceActivity.this)
				.inflate(R.layout.subject_popu_item, null);
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		darkenBackground(0.5f);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		LinearLayout goBackLayout = (LinearLayout) content
				.findViewById(R.id.go_back);

		ListView categoryList = (ListView) content
				.findViewById(R.id.item_list);
		deductMarksList = (ListView) content
				.findViewById(R.id.deduct_marks_list);
		categoryList.setAdapter(new CategoryAdapter());
		DeductMarksAdapter adapter = new DeductMarksAdapter("综合不合格", comprehensiveDetails,
				comprehensivePoints);
		deductMarksList.setAdapter(adapter);
		// Scrolls the category list to the remembered category so its row gets bound and loads its
		// items.
		if (0 != categoryIndex) {
			categoryList.setSelection(categoryIndex);
		}
		popupWindow.setAnimationStyle(R.style.voice_anim);
		goBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setClippingEnabled(false);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_bg));
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, statusHeight);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				darkenBackground(1f);
			}
		});

		// Outside touches dismiss the popup; returning false leaves the event to normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return false;
				}
				return false;
			}
		});

	}

	/**
	 * Sets the activity window's alpha: 0.5 while the popup is open and 1 again on dismiss.
	 */
	public final void darkenBackground(Float bgcolor) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgcolor;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	/**
	 * Treats each broadcast as the end of the piece just spoken and decides whether another
	 * segment follows.
	 */
	public class MyReceiver extends BroadcastReceiver {
		/* 播放完一个小的语音之后就会暂停一下，再接着播放下一段语音 */
		@Override
		public void onReceive(Context context, Intent intent) {

			// Example with three segments: the broadcasts after segments 0 and 1 move segmentIndex
			// to 1 and 2 and schedule those segments; the third raises it to 3, equal to the
			// length, and resets the grid.
			if (playbackActive) {
				segmentIndex++;
				if (segmentIndex >= segments.length) {
					// 播放完毕
					refreshGrid();
				} else {
					// continuous marks that a segment is waiting in the handler; stop, cell switch
					// and deduction copy it into autoPaused to cancel that segment.
					continuous = true;
					// The delay is pauseSeconds in milliseconds, so a pause of 5 waits 5000 ms.
					handler.postDelayed(() -> playNextSegment(), pauseSeconds * 1000);
				}
			} else {
				// 没有停顿，整段语音已播放完毕
				refreshGrid();
			}
		}

		/**
		 * Runs when the gap ends. If the user paused during the gap, it records the due time so
		 * resume can compute the leftover wait; if autoPaused was set, it drops the segment. In
		 * both of those cases autoPaused is cleared and nothing is spoken.
		 */
		private void playNextSegment() {
			continuous = false;
			if (speechBusy || autoPaused) {
				if (!autoPaused) {
					remainingDelay = System.currentTimeMillis();

				}
				autoPaused = false;
			} else {
				VoicePlayer.getInstance().speak(segments[segmentIndex],
						SubjectTwoVoiceActivity.this);
			}
		}
	}
}
