/*
 * Shows the night-driving light instructions as a list, plays any one of them by voice when
 * tapped, and plays a chosen random sequence of them one after another. The texts, speeds, pauses,
 * expected-operation labels and icons live in five parallel lists that loadLightItems rebuilds
 * from the "light" preferences, so index i means the same item in all of them. Tapping a row
 * splits its text at the pause marker and hands the first segment to VoicePlayer. Broadcasts
 * received by MyReceiver then schedule the next segment or the next random item on the Handler,
 * after the item's pause. The counter progress tracks how many delayed callbacks are pending, and
 * position tracks how many of them should be skipped, so a reload or a new tap can silence timers
 * that are already queued.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;
import unnamed.VoicePlayer;

/**
 * 主界面Fragment组（单项）
 */
public class SingleFragment extends BaseFragment {
	public final String tag=SingleFragment.class.getSimpleName();
	public LightListAdapter adapter;
	public View rootView;
	/**
	 * Parallel lists indexed by item position. names, speeds, pauses and types are filled by
	 * addItem and addCustomItems, and icons by initIcons and addCustomItems. removeDeletedItems
	 * trims all five at the same index, which keeps them aligned.
	 */
	public List<String> names=new ArrayList<String>();
	public List<String> speeds=new ArrayList<String>();
	public List<String> pauses=new ArrayList<String>();
	public List<String> types=new ArrayList<String>();
	public List<Integer> icons=new ArrayList<Integer>();
	public SharedPreferences settings;
	public SharedPreferences voiceSettings;
	public ListView listView;
	/**
	 * Number of items for random play, shown in the tip text. It is reread from the "isVoice"
	 * preferences in onCreateView and onResume.
	 */
	public int randomNumber=4;
	public MyScrollView scrollView;
	public RelativeLayout playLayout;
	public RelativeLayout randomPlayLayout;
	public ImageView playImage;
	public TextView playText;
	public TextView randomTipText;
	/**
	 * Positions to drop from the item lists, kept in descending order by sortDeleteIndexes.
	 */
	public List<Integer> deleteIndexes=new ArrayList<Integer>();
	public boolean randomResult=false;
	public boolean stopped=false;
	public int segmentIndex;
	public String[] segments;
	public String speedText;
	public String voiceType;
	public boolean multiSegment;
	/**
	 * Number of pending delayed callbacks that must still be skipped. While it is above zero, each
	 * callback decrements it instead of playing. It is set to progress whenever playback is reset,
	 * so every timer already queued is absorbed.
	 */
	public int position=0;
	/**
	 * Number of delayed callbacks currently posted to the handler. It is incremented just before
	 * each post in MyReceiver and decremented first thing in each callback.
	 */
	public int progress=0;
	public boolean playing;
	public boolean waiting;
	public String pauseText;
	public boolean randomMode=false;
	public ArrayList<Integer> randomList=new ArrayList<>();
	public ArrayList<Integer> selectedList=new ArrayList<>();
	/**
	 * Time at which a between-segment timer fired while playback was paused. Zero means no segment
	 * is being held back, and resume resets it to zero.
	 */
	public long pausedAt;
	/**
	 * Set to the moment the user pauses a playing row. Resume subtracts it from pausedAt to size
	 * the delay before the held segment.
	 */
	public long playStart;
	public Handler handler;
	public int pauseSeconds;
	public String deleteIndexText;

	/**
	 * When false, a finished random item is not followed by the next one. It is changed through
	 * setAutoAdvance.
	 */
	public boolean autoAdvance=true;
	private MyReceiver receiver;

	@Override
	public void onDestroyView() {
		// The receiver is nulled after unregistering, so a later call skips unregistering it
		// again.
		if (receiver!=null) {
			getActivity().unregisterReceiver(receiver);
			receiver=null;
		}
		// Drops every queued segment and next-item runnable, so none of them can call playNext or
		// read segments after the view is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_single, container, false);
		handler=new Handler();
		
		voiceSettings=getActivity().getSharedPreferences("isVoice", Context.MODE_PRIVATE);
		voiceType=voiceSettings.getString("speed", "女声");
		randomNumber=voiceSettings.getInt("randomNumber", 4);
		// The stored voice choice becomes "0" for the default female-voice value and "1" for
		// anything else. VoicePlayer receives that code with every play call.
		if ("女声".equals(voiceType)) {
			voiceType="0";
		} else
			voiceType="1";
		listView=(ListView) rootView.findViewById(R.id.single_list);
		scrollView=(MyScrollView) rootView.findViewById(R.id.my_scroll);
		playLayout=(RelativeLayout) rootView.findViewById(R.id.play_layout);
		randomPlayLayout=(RelativeLayout) rootView.findViewById(R.id.random_play_layout);
		playImage=(ImageView) rootView.findViewById(R.id.play_image);
		playText=(TextView) rootView.findViewById(R.id.play_text);
		randomTipText=(TextView) rootView.findViewById(R.id.random_tip_text);
		playLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VoicePlayer.getInstance().stop();
				// Setting position to progress makes every delayed callback already queued skip
				// its playback, so nothing plays behind the launched test screen.
				position=progress;
				Intent intent=new Intent(getActivity(),RandomLightTestActivity.class);
				if (randomMode) {
					// With 5 selected and 3 left, the count is 2 when progress is 0, and 3 when a
					// timer is pending (progress 1).
					int number;
					if (progress==0)
						number=selectedList.size()-randomList.size();
					else
						number=selectedList.size()-randomList.size()+1;
					intent.putExtra("randomList", selectedList);
					intent.putExtra("randomNum", number);
				}
				// Random mode ends here; onResume can restart it from the "randomList" and
				// "randomNum" preferences.
				randomMode=false;
				intent.putExtra("randomResult", true);
				intent.putExtra("checkCombination", false);
				getActivity().startActivityForResult(intent, 0);
			}
		});
		settings=getActivity().getSharedPreferences("light", Context.MODE_PRIVATE);
		// Must run after settings is assigned, because loadLightItems reads every item from it.
		loadLightItems();
		
		// The adapter keeps the same list objects that loadLightItems clears and refills, so
		// reloaded items show after notifyDataSetChanged.
		adapter=new LightListAdapter(names, speeds);
		listView.setAdapter(adapter);
		receiver=new MyReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("edu.jju.broadcastreceiver");
		// Registered once per created view and unregistered in onDestroyView.
		getActivity().registerReceiver(receiver, intentFilter);
		listView.setFocusable(false);
		
		scrollView.smoothScrollTo(0, 0);
		return rootView;
	}
	


	/**
	 * 初始化各条指令对应的图标
	 */
	public final void initIcons(){
		// One icon per built-in item, in the same order as the addItem calls in loadLightItems,
		// because addItem adds no icon. Reordering either side would shift icons onto the wrong
		// items.
		icons.clear();
		icons.add(R.drawable.light);//开始
		icons.add(R.drawable.near_light);//近光
		icons.add(R.drawable.near_light);
		icons.add(R.drawable.near_light);
		icons.add(R.drawable.near_light);
		icons.add(R.drawable.near_light);
		icons.add(R.drawable.near_light);
		icons.add(R.drawable.far_beam);//远光
		icons.add(R.drawable.surround);//远近光交替
		icons.add(R.drawable.near_light);
		icons.add(R.drawable.surround);
		icons.add(R.drawable.surround);
		icons.add(R.drawable.surround);
		icons.add(R.drawable.surround);
		icons.add(R.drawable.light);//示廓灯/危险警示灯
		icons.add(R.drawable.light);
		icons.add(R.drawable.light);
		icons.add(R.drawable.fog_light);//雾灯
		icons.add(R.drawable.light);//右转向
		icons.add(R.drawable.far_beam);//左转向
		icons.add(R.drawable.surround);
		icons.add(R.drawable.surround);
		icons.add(R.drawable.light);//关灯
		icons.add(R.drawable.light);//结束
	}
	/**
	 * 从本地存储中恢复灯光指令，并添加自定义指令
	 */
	public final void loadLightItems(){
		deleteIndexText=settings.getString("deleteLightIndex", "");
		// Order matters here: built-in items first, then custom ones, then deletions. Stored
		// delete positions therefore refer to the combined list.
		names.clear();
		speeds.clear();
		pauses.clear();
		types.clear();
		initIcons();
		addItem("kaishitext", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。", "kaishispeed", "kaishipause","正确操作:开始");
		addItem("qianzhaodengtext", "请开启前照灯", "qianzhaospeed", "qianzhaodengpause","正确操作:近光灯");
		addItem("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingspeed", "zhaomingpause","正确操作:近光灯");
		addItem("julitext", "夜间同方向近距离跟车行驶", "julispeed", "julipause","正确操作:近光灯");
		addItem("zhailutext", "夜间在窄路与非机动车会车", "zhailuspeed", "zhailupause","正确操作:近光灯");
		addItem("jidongtext", "夜间与机动车会车", "jidongspeed", "jidongpause","正确操作:近光灯");
		addItem("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaospeed", "zhaiqiaopause","正确操作:近光灯");
		addItem("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengspeed", "ludengpause","正确操作:远光灯");
		addItem("polutext", "夜间通过坡路、拱桥", "poluspeed", "polupause","正确操作:远近光交替（闪光）");
		addItem("zhixingtext", "夜间直行通过路口", "zhixingspeed", "zhixingpause","正确操作:近光灯");
		addItem("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongspeed", "jiaotongpause","正确操作:远近光交替（闪光）");
		addItem("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaospeed", "gongqiaopause","正确操作:远近光交替（闪光）");
		addItem("chaoyuetext", "夜间超越前方车辆", "chaoyuespeed", "chaoyuepause","正确操作:远近光交替（闪光）");
		addItem("jiwantext", "夜间通过急弯、坡路", "jiwanspeed", "jiwanpause","正确操作:远近光交替（闪光）");
		addItem("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangspeed", "guzhangpause","正确操作:示廓灯/危险警示灯");
		addItem("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shiguspeed", "shigupause","正确操作:示廓灯/危险警示灯");
		addItem("tingchetext", "路边临时停车", "tingchespeed", "tingchepause","正确操作:示廓灯/危险警示灯");
		addItem("wutiantext", "雾天行驶", "wutianspeed","wutianpause","正确操作:雾灯");
		addItem("righttext", "夜间路口右转弯", "rightspeed", "rightpause","正确操作:右转向灯");
		addItem("lefttext", "夜间路口左转弯", "leftspeed", "leftpause","正确操作:左转向灯");
		addItem("tongguotext", "夜间通过急弯坡路", "tongguospeed", "tongguopause","正确操作:远近光交替（闪光）");
		addItem("shezhitext", "夜间通过没有交通信号灯设置的路口", "shezhispeed", "shezhipause","正确操作:远近光交替（闪光）");
		addItem("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbispeed", "guanbipause","正确操作:结束（关灯）");
		addItem("jieshutext", "请起步，继续完成考试", "jieshuspeed", "jieshupause","正确操作:结束");
		// Custom items are appended after the 24 built-ins, so before any deletion the first
		// custom item sits at index 24.
		addCustomItems();
		loadDeleteIndexes();
		removeDeletedItems();
	}
	/**
	 * 从本地缓存中查找并解析被删除指令在列表中的位置，供过滤使用。
	 */
	public final void loadDeleteIndexes() {
		// Cleared first so repeated reloads do not pile up positions.
		deleteIndexes.clear();
		deleteIndexText=settings.getString("deleteLightIndex", "");
		if (StringUtils.isNotEmptyAsBoolean(deleteIndexText)) {
			// "7,2,4" becomes [7,2,4], and empty pieces such as the one in "2,,4" are skipped;
			// sorting then gives [7,4,2]. A piece that is not a decimal integer makes
			// Integer.valueOf throw NumberFormatException.
			for (String str : deleteIndexText.split(",")) {
				if (StringUtils.isNotEmptyAsBoolean(str)) {
					deleteIndexes.add(Integer.valueOf(str));
				}
				
			}
			sortDeleteIndexes();
		}
		
	}
	/**
	 * 移除已被删除的指令
	 */
	public final void removeDeletedItems(){
		for (int i = 0; i < deleteIndexes.size(); i++) {
			// Positions run highest first, so a removal never shifts positions still to be
			// removed: with [7,2], item 7 goes before item 2. The int local makes icons.remove
			// remove by index rather than by value.
			int deleteIndex=deleteIndexes.get(i);
			// Positions at or beyond the current length are skipped rather than throwing.
			if (deleteIndex<names.size()){
				names.remove(deleteIndex);
				speeds.remove(deleteIndex);
				pauses.remove(deleteIndex);
				types.remove(deleteIndex);
				icons.remove(deleteIndex);
			}
			
		}
	}
	/**
	 * 从缓存添加自定义指令
	 */
	public void addCustomItems(){
		// Up to three custom slots. Each is added only when its text is non-empty and not already
		// equal to an existing name. It gets the custom label and the generic light icon, and
		// speed and pause default to "5" as in addItem.
		if (!"".equals(settings.getString("singleonetext", ""))) {
			if (!names.contains(settings.getString("singleonetext", ""))) {
				names.add(settings.getString("singleonetext", ""));
				types.add("自定义");
				icons.add(R.drawable.light);
				if ("".equals(settings.getString("singleonespeed", "")))
					speeds.add("5");
				else
					speeds.add(settings.getString("singleonespeed", ""));
				if ("".equals(settings.getString("singleonepause", "")))
					pauses.add("5");
				else
					pauses.add(settings.getString("singleonepause", ""));
			}
		}
		
		if (!"".equals(settings.getString("singletwotext", ""))) {
			if (!names.contains(settings.getString("singletwotext", ""))) {
				names.add(settings.getString("singletwotext", ""));
				types.add("自定义");
				icons.add(R.drawable.light);
				if ("".equals(settings.getString("singletwospeed", "")))
					speeds.add("5");
				else
					speeds.add(settings.getString("singletwospeed", ""));
				if ("".equals(settings.getString("singletwopause", "")))
					pauses.add("5");
				else
					pauses.add(settings.getString("singletwopause", ""));
			}
		}

		if (!"".equals(settings.getString("singlethreetext", ""))) {
			if (!names.contains(settings.getString("singlethreetext", ""))) {
				names.add(settings.getString("singlethreetext", ""));
				types.add("自定义");
				icons.add(R.drawable.light);
				if ("".equals(settings.getString("singlethreespeed", "")))
					speeds.add("5");
				else
					speeds.add(settings.getString("singlethreespeed", ""));
				if ("".equals(settings.getString("singlethreepause", "")))
					pauses.add("5");
				else
					pauses.add(settings.getString("singlethreepause", ""));
			}
		}
		
	}
	/**
	 * 重新加载并刷新列表。
	 */
	public void reloadList(){
		loadLightItems();
		// Selection is cleared before refreshing, so no row stays in its voice layout.
		adapter.clearSelection();
		adapter.notifyDataSetChanged();
		playing=false;
		// Absorbs timers still queued, so they do not play into the rebuilt list.
		position=progress;
		multiSegment=false;
	}
	/**
	 * 将待删除指令的位置按降序排列，便于按位置依次删除
	 */
	public final void sortDeleteIndexes() {
		
		// Bubble sort into descending order: each pass swaps neighbours that are ascending, and
		// size passes are enough, so [2,7,4] becomes [7,4,2].
		for (int j = 0; j < deleteIndexes.size(); j++) {
			for (int i = 0; i < deleteIndexes.size()-1; i++) {
				if (deleteIndexes.get(i)<deleteIndexes.get(i+1)) {
					int temp=deleteIndexes.get(i+1);
					deleteIndexes.set(i+1, deleteIndexes.get(i));
					deleteIndexes.set(i, temp);
				}
			}
		}
	}
	
	/**
	 * Binds the parallel item lists to rows and tracks the selected row. That row shows an
	 * animated voice layout while it plays or is paused.
	 */
	public class LightListAdapter extends BaseAdapter{
		public ViewHolder viewHolder;
		/**
		 * Row position of the selected item, or -1 for none. It is taken from the clicked row's
		 * tag.
		 */
		public int selectedIndex=-1;

		public List<String> labels;
		public List<String> speeds;
		
		public LightListAdapter(List<String> labels,List<String> speeds) {
			this.labels=labels;
			this.speeds=speeds;
		}
		public void selectItem(int position,View view){
			VoicePlayer.getInstance().stop();
			String text=labels.get(position);
			speedText=speeds.get(position);
			pauseText=SingleFragment.this.pauses.get(position);
			// pauseText must be set before this call, because playItem parses it into
			// pauseSeconds.
			playItem(text, speedText);
			// The tag is the row position that getView sets, so selectedIndex matches the adapter
			// position.
			selectedIndex=(Integer) view.getTag();
			notifyDataSetChanged();
		}
		public void playItem(String text,String speedText){
			VoicePlayer.getInstance().stop();
			// A non-numeric pause value makes Integer.valueOf throw NumberFormatException here.
			pauseSeconds=Integer.valueOf(pauseText);
			segments=null;
			// "A【停顿】B" gives ["A","B"] and turns on multiSegment, so MyReceiver plays B after the
			// pause. Text without the marker gives a single segment.
			segments=text.split("【停顿】");
			if (segments.length>1) {
				multiSegment=true;
			}
			else
				multiSegment=false;
			segmentIndex=0;
			// Text made only of markers splits into a zero-length array, and the guard avoids
			// indexing it.
			VoicePlayer.getInstance().play(segments.length>0 ? segments[0] : "", getActivity(), speedText, voiceType);
			playing=true;
		}
		
		@Override
		public int getCount() {
			return labels.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the ViewHolder kept as the view's tag; only new rows
			// inflate and look up their views.
			if (convertView==null) {
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.single_list_item, null);
				viewHolder=new ViewHolder();
				viewHolder.icon=(ImageView) convertView.findViewById(R.id.single_img);
				viewHolder.label=(TextView) convertView.findViewById(R.id.single_text);
				viewHolder.itemLayout=(RelativeLayout) convertView.findViewById(R.id.single_layout);
				viewHolder.correctOperation=(TextView) convertView.findViewById(R.id.single_correct_operation);
				
				viewHolder.voiceCorrectOperation=(TextView) convertView.findViewById(R.id.single_voice_text_correct_operation);
				viewHolder.voiceImage=(ImageView) convertView.findViewById(R.id.voice_img);
				viewHolder.voiceText=(TextView) convertView.findViewById(R.id.voice_text);
				viewHolder.voiceLayout=(RelativeLayout) convertView.findViewById(R.id.voice_layout);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.icon.setImageResource(icons.get(position));
			viewHolder.label.setText(labels.get(position));
			viewHolder.voiceText.setText(labels.get(position));
			viewHolder.correctOperation.setText(types.get(position));
			viewHolder.itemLayout.setTag(position);
			// The cast below requires this resource to be an AnimationDrawable.
			viewHolder.voiceImage.setImageResource(R.drawable.single_voice_anim);
			viewHolder.voiceCorrectOperation.setText(types.get(position));
			
			AnimationDrawable animationDrawable=(AnimationDrawable) viewHolder.voiceImage.getDrawable();
			// Three display states: the selected row while playing shows the voice layout with the
			// animation running, and while paused shows it frozen. Every other row shows its
			// normal layout.
			if (selectedIndex==position&&playing) {
				animationDrawable.start();
				viewHolder.voiceLayout.setVisibility(View.VISIBLE);
				viewHolder.itemLayout.setVisibility(View.GONE);
				
			}
			else if (selectedIndex==position&&stopped) {
				viewHolder.voiceLayout.setVisibility(View.VISIBLE);
				viewHolder.itemLayout.setVisibility(View.GONE);
				animationDrawable.stop();
			}else {
				viewHolder.voiceLayout.setVisibility(View.GONE);
				viewHolder.itemLayout.setVisibility(View.VISIBLE);
			}
			// Inside these listeners, position is the getView parameter, which shadows the
			// fragment field. Code that means the field writes SingleFragment.this.position.
			viewHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {
				
				private void playCurrentSegment() {
					// Does nothing if the user paused again before the delay ran out.
					if (!stopped) {
						VoicePlayer.getInstance().play(segments[segmentIndex], getActivity(), SingleFragment.this.speedText, voiceType);
					}
				}

				@Override
				public void onClick(View v) {
					if (selectedIndex==position) {
						// Pausing stores the time in playStart and sets stopped, so a segment
						// timer that fires meanwhile records pausedAt instead of speaking.
						if (playing) {
							waiting=true;
							playing=false;
							notifyDataSetChanged();
							VoicePlayer.getInstance().pause();
							playStart=System.currentTimeMillis();
							stopped=true;
						}else if (waiting) {
							
							stopped=false;
							waiting=false;
							playing=true;
							selectedIndex=position;
							notifyDataSetChanged();
							VoicePlayer.getInstance().resume();
							// The delay before the held segment plays is pausedAt minus playStart,
							// capped at pauseSeconds. Paused at 10000 ms with the timer firing at
							// 12000 ms and pauseSeconds 5, the delay is min(2000, 5000) = 2000 ms.
							if (pausedAt!=0) {
								long pauseInterval=pausedAt-playStart;
								long pauseLimit=pauseSeconds*1000;
								long pauseTime=pauseInterval>pauseLimit?pauseLimit:pauseInterval;
								pausedAt=0;
								handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										playCurrentSegment();
									}
								}, pauseTime);
							}
						}
					}
				}
			});
			// For the selected row, pausing and resuming work as on the voice layout; tapping any
			// other row starts that item.
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				private void playCurrentSegment() {
					if (!stopped) {
						VoicePlayer.getInstance().play(segments[segmentIndex], getActivity(), speedText,voiceType);	
					}
				}
				@Override
				public void onClick(View view) {
					
					if (selectedIndex==position) {
						if (playing) {
							waiting=true;
							playing=false;
							notifyDataSetChanged();
							VoicePlayer.getInstance().pause();
							playStart=System.currentTimeMillis();
							stopped=true;
						}else if (waiting) {
							stopped=false;
							waiting=false;
							playing=true;
							selectedIndex=position;
							notifyDataSetChanged();
							VoicePlayer.getInstance().resume();
							if (pausedAt!=0) {
								long pauseInterval=pausedAt-playStart;
								long pauseLimit=pauseSeconds*1000;
								long pauseTime=pauseInterval>pauseLimit?pauseLimit:pauseInterval;
								pausedAt=0;
								handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										playCurrentSegment();
									}
								}, pauseTime);
							}
						}
					}else {
						((SubjectLightActivity)getActivity()).refreshFragments(false,false);
						((SubjectLightActivity)getActivity()).clear();
						// When timers from the previous item are still pending, position is set to
						// progress, so they skip instead of speaking into the newly selected item.
						if (segments!=null&&segmentIndex<segments.length&&progress!=0) {
							waiting=false;
							stopped=false;
							SingleFragment.this.position=progress;
							randomMode=false;
							selectItem(position,view);
						}else {
							waiting=false;
							stopped=false;
							randomMode=false;
							selectItem(position,view);
						}
					}
					
					
				}
			});
			return convertView;
		}
		
		public void clearSelection() {
			selectedIndex=-1;
		}
		
	}
	
	/**
	 * Views of one row, cached as the row's tag by getView.
	 */
	public class ViewHolder{
		public ImageView icon;
		public TextView label;
		public ImageView voiceImage;
		public TextView correctOperation;
		public TextView voiceCorrectOperation;
		public TextView voiceText;
		public RelativeLayout itemLayout;
		public RelativeLayout voiceLayout;
	}
	
	/**
	 * Appends one built-in item: a stored non-empty text replaces defaultText, speed and pause
	 * default to "5", and operationName becomes the type label. Icons come from initIcons, not
	 * from here.
	 */
	public void addItem(String textKey,String defaultText,String speedKey,String pauseKey,String operationName){
		if ("".equals(settings.getString(textKey, ""))) {
			names.add(defaultText);
		} else
			names.add(settings.getString(textKey, ""));
		if ("".equals(settings.getString(speedKey, "")))
			speeds.add("5");
		else
			speeds.add(settings.getString(speedKey, ""));
		if ("".equals(settings.getString(pauseKey, "")))
			pauses.add("5");
		else
			pauses.add(settings.getString(pauseKey, ""));
		types.add(operationName);
	}
	public void startRandom(ArrayList<Integer> rList,int start){
		
		// Pending timers are absorbed before random mode starts.
		position=progress;
		randomMode=true;
		playing=true;
		// Both lists copy rList: selectedList keeps the full order, and randomList becomes the
		// queue that playNext consumes.
		selectedList=new ArrayList<>(rList);
		randomList=new ArrayList<>(rList);
		// 跳过已播放的前 start 条
		for (int i = 0; i < selectedList.size()&&i<start; i++) {
			// The loop is bounded by the list size, so a start larger than the list just empties
			// the queue. For example, [3,7,1] with start 2 leaves [1].
			randomList.remove(0);
		}
		SubjectLightActivity subjectLightActivity=(SubjectLightActivity) getActivity();
		// The host activity, cast to SubjectLightActivity, gets the full list and the skip count.
		subjectLightActivity.showCombinationItems(rList,start);
	}
	public void enableRandomMode(){
		randomMode=true;
		
	}
	public void stopRandomMode(){
		// Leaving random mode also absorbs any queued timers.
		position=progress;
		randomMode=false;
	}
	public void resetPlayback(){
		reloadList();
		multiSegment=false;
	}
	/**
	 * Listens for the "edu.jju.broadcastreceiver" action and moves playback along: to the next
	 * segment, to the next random item, or to a reload.
	 */
	public class MyReceiver extends BroadcastReceiver{
		
		

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Multi-segment item: advance to the next segment, or finish the item once the last
			// segment has played.
			if (multiSegment) {
				segmentIndex++;
				if (segmentIndex>=segments.length) {
					reloadList();
					if (randomList.size()==0) {
						randomMode=false;
					}else if (randomMode&&autoAdvance) {
						// progress is raised before posting, so a reset made during the wait can
						// cancel this callback through position.
						progress++;
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								countDownRandom();
							}
						}, pauseSeconds*1000);
					}
				}else {
					progress++;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							speakNextSegment();
						}
					}, pauseSeconds*1000);
				}
				// Returning keeps multi-segment items out of the single-item handling below.
				return;
			}
			if (randomMode&&autoAdvance) {
				progress++;
				// The delay depends on the queue. With 4 selected and 3 left, finishSingle is
				// posted at once; with 2 left, countDownSingle waits pauseSeconds.
				if (randomList.size()!=selectedList.size()-1) {
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							countDownSingle();
						}
					}, pauseSeconds*1000);
				}
				else
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							finishSingle();
						}
					});
				return;
			}
			// Outside random mode, a finished item just resets the list.
			if (randomMode==false) {
				reloadList();
			}
		}
		/**
		 * Uses up one pending timer. It speaks the current segment only when no skip is owed and
		 * the user has not paused; otherwise it records pausedAt for resume or uses up one skip.
		 */
		private void speakNextSegment() {
			progress--;
			if (!stopped&&position==0&&multiSegment) {
				VoicePlayer.getInstance().play(segments[segmentIndex], getActivity(), speedText,voiceType);
			}else {
				if (position==0&&multiSegment)
					pausedAt=System.currentTimeMillis();
				if (position>0)
					position--;
			}
			
		}
		/**
		 * Plays the next random item unless this timer is owed a skip, in which case it only uses
		 * up that skip.
		 */
		private void countDownRandom() {
			progress--;
			if (position==0)
				playNext();
			if (position>0) {
				position--;
			}
		}
		/**
		 * Uses up the timer, then plays the next item or uses up one skip.
		 */
		private void countDownSingle(){
			progress--;
			if (position==0)
				playNext();
			else
				position--;
		}
		/**
		 * Same steps as countDownSingle, but posted without delay.
		 */
		private void finishSingle(){
			progress--;
			if (position==0)
				playNext();
			else
				position--;
		}
		
	}
	/**
	 * 播放随机序列中的下一条指令。
	 */
	public final void playNext() {
		// Stops any speech before switching items.
		VoicePlayer.getInstance().stop();
		SubjectLightActivity subjectLightActivity=(SubjectLightActivity) getActivity();
		
		if (randomList.size()>0) {
			// Queue entries are positions in the current, post-deletion item lists.
			int randomPosition=randomList.get(0);
			final String text=names.get(randomPosition);
			speedText=speeds.get(randomPosition);
			pauseText=pauses.get(randomPosition);
			// The head is removed once read, so randomList holds only items not yet started.
			randomList.remove(0);
			
			pauseSeconds=Integer.valueOf(pauseText);
			segments=null;
			segments=text.split("【停顿】");
			
			if (segments.length>1) {
				multiSegment=true;
			}
			else
				multiSegment=false;
			segmentIndex=0;
			playing=true;
			VoicePlayer.getInstance().play(segments.length>0 ? segments[0] : "", getActivity(), speedText, voiceType);
			
		}else {
			// Empty queue: random play ends and the host activity is told to refresh.
			multiSegment=false;
			playing=false;
			randomMode=false;
			subjectLightActivity.refreshFragments(false,true);
		}
		// The host receives both lists on every call, whether an item was played or the queue was
		// empty.
		subjectLightActivity.set(selectedList,randomList,true);
	}
	public void setRandomList(ArrayList<Integer> list){
		// The copy keeps later changes to the caller's list out of the queue.
		randomList=new ArrayList<Integer>(list);
	}
	public void setSelectedList(ArrayList<Integer> list){
		selectedList=new ArrayList<>(list);
	}
	public void setAutoAdvance(boolean auto){
		autoAdvance=auto;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reread on every resume so the tip matches the stored count.
		randomNumber=voiceSettings.getInt("randomNumber", 4);
		randomTipText.setText("随机播放"+randomNumber+"条单项指令");
		randomResult=voiceSettings.getBoolean("randomResult", false);
		boolean checkCombination=voiceSettings.getBoolean("checkCombination", true);
		// Random play restarts only when randomResult is set and checkCombination is false. The
		// flag is reset first, so the same result is not replayed on the next resume.
		if (randomResult&&!checkCombination) {
			voiceSettings.edit().putBoolean("randomResult", false).commit();
			int randomNum=voiceSettings.getInt("randomNum", 0);
			String randomListStr=voiceSettings.getString("randomList", "");
			ArrayList<Integer> randomList=new ArrayList<>();
			// "3,7,1" becomes [3,7,1]; a string without a comma, including a single index, leaves
			// the list empty.
			if (randomListStr.contains(",")) {
				String[] strList=randomListStr.split(",");
				
				for (int i = 0; i < strList.length; i++) {
					randomList.add(Integer.valueOf(strList[i]));
					
				}
			}
			// randomNum becomes a skip count: 3 becomes 2, while 0 stays 0.
			int start=randomNum>=1?randomNum-1:randomNum;
			
			
			startRandom(randomList,start);
		} else if (!checkCombination) {
			((SubjectLightActivity)getActivity()).resetCombination();
		}
		
	}
}
