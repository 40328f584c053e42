/*
 * Shows the night-driving light exam instructions as a list, taking each entry's text and title
 * from the "light" preferences and falling back to built-in defaults. reloadItems clears and
 * refills four parallel lists (texts, titles, categories, icons), appends up to three custom
 * entries, removes the positions stored under "deleteLightIndex", and binds a fresh ItemAdapter.
 * Tapping a row makes fillExtras turn the row's title into a title/text pair for
 * ModifyLightActivity, and the add button opens AddVoiceLightSingleActivity. onActivityResult
 * reloads the list when either activity returns with a matching code pair. The four lists are
 * matched by index, so every step that adds or removes an entry must touch all of them at the same
 * position.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

public class LightInstructionFragment extends Fragment {

	/**
	 * Inflated in onCreateView; every findViewById lookup in the fragment goes through this view.
	 */
	public View rootView;

	// 指令文本
	public List<String> texts = new ArrayList<String>();
	/**
	 * Holds the "正确操作" label shown under each row, at the same index as its text, title and icon.
	 */
	public List<String> categories = new ArrayList<String>();
	/**
	 * Holds the displayed label of each row; fillExtras also matches this value to decide which
	 * stored entry a tapped row belongs to.
	 */
	public List<String> titles = new ArrayList<String>();
	/**
	 * Drawable resource ids. loadDefaultIcons fills 24 of them in the same order as the 24 addItem
	 * calls in reloadItems, and each custom entry appends one more.
	 */
	public List<Integer> icons = new ArrayList<Integer>();
	public final String tag = LightInstructionFragment.class.getSimpleName();
	/**
	 * Parsed from deleteIndexText and sorted into descending order before any entry is removed.
	 */
	public List<Integer> deletedIndexes = new ArrayList<Integer>();
	// 已经删除指令的索引
	public String deleteIndexText;
	public SharedPreferences lightPrefs;
	/**
	 * Set to "0" when the stored voice is "女声" (the default when nothing is stored), otherwise
	 * "1".
	 */
	public String voiceType;
	public SharedPreferences voicePrefs;
	public ListView instructionList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_light_instruc, container,
				false);
		// Mode 0 is Context.MODE_PRIVATE.
		voicePrefs = this.getActivity().getSharedPreferences("isVoice", 0);
		String voice = voicePrefs.getString("speed", "女声");
		if ("女声".equals(voice)) {
			voiceType = "0";
		} else {
			voiceType = "1";
		}
		// Both preference objects must be loaded before reloadItems runs, because addItem,
		// addCustomItems and loadDeletedIndexes all read lightPrefs.
		lightPrefs = this.getActivity().getSharedPreferences("light", 0);
		deleteIndexText = lightPrefs.getString("deleteLightIndex", "");
		// Must be looked up before reloadItems, which sets the adapter on this list.
		instructionList = (ListView) rootView
				.findViewById(R.id.instruction_list);
		final RelativeLayout add = (RelativeLayout) rootView
				.findViewById(R.id.add);
		reloadItems();
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent addSingle = new Intent(getActivity(), AddVoiceLightSingleActivity.class);
				// Request code 1; onActivityResult reloads the list only when this request also
				// returns result code 1.
				startActivityForResult(addSingle, 1);
			}
		});
		return rootView;
	}

	/**
	 * Caches the child views of one single_list_item row and is stored as the row's tag, so
	 * recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		public ImageView icon;
		public TextView singleText;
		public TextView singleCorrectOperation;
		public TextView singleVoiceCorrectOperation;
		public RelativeLayout singleLayout;
		public RelativeLayout voiceLayout;
		public TextView voiceText;
		public ImageView voiceIcon;

	}

	/**
	 * Builds rows straight from the fragment's parallel lists, so getItem and getItemId are never
	 * needed to bind them.
	 */
	public class ItemAdapter extends BaseAdapter {

		/**
		 * Overwritten on every getView call, so it refers only to the most recently bound row.
		 */
		public ViewHolder holder;
		/**
		 * -1 matches no position, so every row shows its normal layout instead of the voice layout
		 * until this value is set.
		 */
		public int selectedPosition = -1;

		/**
		 * Fills the "title" and "text" extras for the entry whose current title equals str,
		 * reading every stored value up front. The branches are tried in order and the first match
		 * wins. Each built-in branch matches either its default label or its stored custom title,
		 * then puts the stored text and title, or the defaults when the stored string is empty. If
		 * no branch matches, the intent gets no extras.
		 */
		public void fillExtras(String str, Intent intent) {
			String kaishitext = getLightPrefs(LightInstructionFragment.this).getString(
					"kaishitext", "");
			String jieshutext = getLightPrefs(LightInstructionFragment.this).getString(
					"jieshutext", "");
			String guanbitext = getLightPrefs(LightInstructionFragment.this).getString(
					"guanbitext", "");
			String qianzhaodengtext = getLightPrefs(LightInstructionFragment.this).getString(
					"qianzhaodengtext", "");
			String zhaomingtext = getLightPrefs(LightInstructionFragment.this).getString(
					"zhaomingtext", "");
			String julitext = getLightPrefs(LightInstructionFragment.this).getString("julitext",
					"");
			String zhailutext = getLightPrefs(LightInstructionFragment.this).getString("zhailutext",
					"");
			String jidongtext = getLightPrefs(LightInstructionFragment.this).getString("jidongtext",
					"");
			String zhaiqiaotext = getLightPrefs(LightInstructionFragment.this).getString(
					"zhaiqiaotext", "");
			String ludengtext = getLightPrefs(LightInstructionFragment.this).getString("ludengtext",
					"");
			String polutext = getLightPrefs(LightInstructionFragment.this).getString("polutext", "");
			String zhixingtext = getLightPrefs(LightInstructionFragment.this).getString(
					"zhixingtext", "");
			String jiaotongtext = getLightPrefs(LightInstructionFragment.this).getString(
					"jiaotongtext", "");
			String gongqiaotext = getLightPrefs(LightInstructionFragment.this).getString(
					"gongqiaotext", "");
			String chaoyuetext = getLightPrefs(LightInstructionFragment.this).getString(
					"chaoyuetext", "");
			String jiwantext = getLightPrefs(LightInstructionFragment.this).getString("jiwantext",
					"");
			String guzhangtext = getLightPrefs(LightInstructionFragment.this).getString(
					"guzhangtext", "");
			String shigutext = getLightPrefs(LightInstructionFragment.this).getString("shigutext",
					"");
			String tingchetext = getLightPrefs(LightInstructionFragment.this).getString("tingchetext",
					"");
			String wutiantext = getLightPrefs(LightInstructionFragment.this).getString("wutiantext",
					"");
			String righttext = getLightPrefs(LightInstructionFragment.this).getString("righttext",
					"");
			String lefttext = getLightPrefs(LightInstructionFragment.this).getString("lefttext", "");
			String kaoshitext = getLightPrefs(LightInstructionFragment.this).getString("kaoshitext",
					"");
			getLightPrefs(LightInstructionFragment.this).getString(
					"yuanguangtext", "");
			getLightPrefs(LightInstructionFragment.this).getString("genchetext",
					"");
			String tongguotext = getLightPrefs(LightInstructionFragment.this).getString("tongguotext",
					"");
			String shezhitext = getLightPrefs(LightInstructionFragment.this).getString("shezhitext",
					"");
			String singleonetext = getLightPrefs(LightInstructionFragment.this).getString("singleonetext",
					"");
			String singletwotext = getLightPrefs(LightInstructionFragment.this).getString("singletwotext",
					"");
			String singleonetitle = getLightPrefs(LightInstructionFragment.this).getString("singleonetitle",
					"");
			String singletwotitle = getLightPrefs(LightInstructionFragment.this).getString("singletwotitle",
					"");
			String singlethreetitle = getLightPrefs(LightInstructionFragment.this).getString("singlethreetitle",
					"");
			String singlethreetext = getLightPrefs(LightInstructionFragment.this).getString("singlethreetext",
					"");
			
			
			// The three custom slots are checked first, so a custom title that equals a built-in
			// label such as "远光" takes this branch. An empty slot title also equals an empty str.
			if (str.equals(singleonetitle)) {
				intent.putExtra("title", singleonetitle);
				intent.putExtra("text", singleonetext);
			}else if(singletwotitle.equals(str)){
				intent.putExtra("title", singletwotitle);
				intent.putExtra("text", singletwotext);
			}else if(singlethreetitle.equals(str)){
				intent.putExtra("title", singlethreetitle);
				intent.putExtra("text", singlethreetext);
			} else if ("前照灯".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("qianzhaodengtitle", "")
							.equals(str)) {
				// Example: qianzhaodengtitle is stored as "Headlights" and qianzhaodengtext is
				// empty. A row titled "Headlights" matches the second operand, so the text becomes
				// "请开启前照灯。" and the title becomes "Headlights".
				if ("".equals(qianzhaodengtext)) {
					intent.putExtra("text", "请开启前照灯。");
				} else {
					intent.putExtra("text", qianzhaodengtext);

				}
				String qianzhaodengtitle = getLightPrefs(LightInstructionFragment.this).getString(
						"qianzhaodengtitle", "");
				if (!"".equals(qianzhaodengtitle)) {

					intent.putExtra("title", qianzhaodengtitle);
				} else {
					intent.putExtra("title", "前照灯");
				}
			} else if ("开始".equals(str)
					|| getLightPrefs(LightInstructionFragment.this)
							.getString("kaishititle", "").equals(str)) {
				if ("".equals(kaishitext)) {
					intent.putExtra("text",
							"下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。");
				} else {
					intent.putExtra("text", kaishitext);
				}
				String kaishititle = getLightPrefs(LightInstructionFragment.this).getString(
						"kaishititle", "");
				if (!"".equals(kaishititle)) {

					intent.putExtra("title", kaishititle);
				} else {
					intent.putExtra("title", "开始");
				}

			} else if ("结束".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("jieshutitle", "")
							.equals(str)) {
				if ("".equals(jieshutext)) {
					intent.putExtra("text", "请起步，继续完成考试");
				} else {
					intent.putExtra("text", jieshutext);
				}
				String jieshutitle = getLightPrefs(LightInstructionFragment.this).getString(
						"jieshutitle", "");
				if (!"".equals(jieshutitle)) {

					intent.putExtra("title", jieshutitle);
				} else {
					intent.putExtra("title", "结束");
				}
			} else if ("关灯".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("guanbitext", "").equals(
							str)) {
				if ("".equals(guanbitext)) {
					intent.putExtra("text", "模拟夜间考试完成，请关闭所有灯光");
				} else {
					intent.putExtra("text", guanbitext);
				}
				// The title is read from "guanbitext", the same key as the text, which matches
				// reloadItems passing that key as both keys for the "关灯" row. A stored closing
				// text therefore shows up as both title and text.
				String guanbititle = getLightPrefs(LightInstructionFragment.this).getString(
						"guanbitext", "");
				if (!"".equals(guanbititle)) {

					intent.putExtra("title", guanbititle);
				} else {
					intent.putExtra("title", "关灯");
				}
			} else if ("近光1".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("zhaomingtitle", "")
							.equals(str)) {
				if ("".equals(zhaomingtext)) {
					intent.putExtra("text", "夜间在照明良好的道路上行驶");
				} else {
					intent.putExtra("text", zhaomingtext);
				}
				String zhaomingtitle = getLightPrefs(LightInstructionFragment.this).getString(
						"zhaomingtitle", "");
				if (!"".equals(zhaomingtitle)) {

					intent.putExtra("title", zhaomingtitle);
				} else {
					intent.putExtra("title", "近光1");
				}
			} else if ("近光2".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("julititle", "").equals(
							str)) {
				if ("".equals(julitext)) {
					intent.putExtra("text", "夜间同方向近距离跟车行驶");
				} else {
					intent.putExtra("text", julitext);
				}
				String julititle = getLightPrefs(LightInstructionFragment.this).getString("julititle",
						"");
				if (!"".equals(julititle)) {

					intent.putExtra("title", julititle);
				} else {
					intent.putExtra("title", "近光2");
				}
			} else if ("近光3".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("zhailutitle", "")
							.equals(str)) {
				if ("".equals(zhailutext)) {
					intent.putExtra("text", "夜间在窄路与非机动车会车");
				} else {
					intent.putExtra("text", zhailutext);
				}
				String zhailutitle = getLightPrefs(LightInstructionFragment.this).getString(
						"zhailutitle", "");
				if (!"".equals(zhailutitle)) {

					intent.putExtra("title", zhailutitle);
				} else {
					intent.putExtra("title", "近光3");
				}
			} else if ("近光4".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("jidongtitle", "")
							.equals(str)) {
				if ("".equals(jidongtext)) {
					intent.putExtra("text", "夜间与机动车会车");
				} else {
					intent.putExtra("text", jidongtext);
				}
				String jidongtitle = getLightPrefs(LightInstructionFragment.this).getString(
						"jidongtitle", "");
				if (!"".equals(jidongtitle)) {

					intent.putExtra("title", jidongtitle);
				} else {
					intent.putExtra("title", "近光4");
				}
			} else if ("近光5".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("zhaiqiaotitle", "")
							.equals(str)) {
				if ("".equals(zhaiqiaotext)) {
					intent.putExtra("text", "夜间在窄桥与非机动车会车");
				} else {
					intent.putExtra("text", zhaiqiaotext);
				}
				String zhaiqiaotitle = getLightPrefs(LightInstructionFragment.this).getString(
						"zhaiqiaotitle", "");
				if (!"".equals(zhaiqiaotitle)) {

					intent.putExtra("title", zhaiqiaotitle);
				} else {
					intent.putExtra("title", "近光5");
				}
			} else if ("远光".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("ludengtitle", "").equals(
							str)) {
				if ("".equals(ludengtext)) {
					intent.putExtra("text", "夜间在没有路灯，照明不良的条件下行驶");
				} else {
					intent.putExtra("text", ludengtext);
				}
				String ludengtitle = getLightPrefs(LightInstructionFragment.this).getString(
						"ludengtitle", "");
				if (!"".equals(ludengtitle)) {

					intent.putExtra("title", ludengtitle);
				} else {
					intent.putExtra("title", "远光");
				}
			} else if ("闪光1".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("polutitle", "")
							.equals(str)) {
				if ("".equals(polutext)) {
					intent.putExtra("text", "夜间通过坡路、拱桥");
				} else {
					intent.putExtra("text", polutext);
				}
				String polutitle = getLightPrefs(LightInstructionFragment.this).getString("polutitle",
						"");
				if (!"".equals(polutitle)) {

					intent.putExtra("title", polutitle);
				} else {
					intent.putExtra("title", "闪光1");
				}
			} else if ("闪光2".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("zhixingtitle", "")
							.equals(str)) {
				if ("".equals(zhixingtext)) {
					intent.putExtra("text", "夜间直行通过路口");
				} else {
					intent.putExtra("text", zhixingtext);
				}
				String zhixingtitle = getLightPrefs(LightInstructionFragment.this).getString(
						"zhixingtitle", "");
				if (!"".equals(zhixingtitle)) {

					intent.putExtra("title", zhixingtitle);
				} else {
					intent.putExtra("title", "闪光2");
				}
			} else if ("闪光3".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("jiaotongtitle", "")
							.equals(str)) {
				if ("".equals(jiaotongtext)) {
					intent.putExtra("text", "夜间通过没有交通信号灯控制的路口");
				} else {
					intent.putExtra("text", jiaotongtext);
				}
				String jiaotongtitle = getLightPrefs(LightInstructionFragment.this).getString(
						"jiaotongtitle", "");
				if (!"".equals(jiaotongtitle)) {

					intent.putExtra("title", jiaotongtitle);
				} else {
					intent.putExtra("title", "闪光3");
				}
			} else if ("闪光4".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("gongqiaotitle", "")
							.equals(str)) {
				if ("".equals(gongqiaotext)) {
					intent.putExtra("text", "夜间通过拱桥、人行横道");
				} else {
					intent.putExtra("text", gongqiaotext);
				}
				String gongqiaotitle = getLightPrefs(LightInstructionFragment.this).getString(
						"gongqiaotitle", "");
				if (!"".equals(gongqiaotitle)) {

					intent.putExtra("title", gongqiaotitle);
				} else {
					intent.putExtra("title", "闪光4");
				}
			} else if ("闪光5".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("chaoyuetitle", "")
							.equals(str)) {
				if ("".equals(chaoyuetext)) {
					intent.putExtra("text", "夜间超越前方车辆");
				} else {
					intent.putExtra("text", chaoyuetext);
				}
				String chaoyuetitle = getLightPrefs(LightInstructionFragment.this).getString(
						"chaoyuetitle", "");
				if (!"".equals(chaoyuetitle)) {

					intent.putExtra("title", chaoyuetitle);
				} else {
					intent.putExtra("title", "闪光5");
				}
			} else if ("闪光6".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("jiwantitle", "").equals(
							str)) {
				if ("".equals(jiwantext)) {
					intent.putExtra("text", "夜间通过急弯、坡路");
				} else {
					intent.putExtra("text", jiwantext);
				}
				String jiwantitle = getLightPrefs(LightInstructionFragment.this).getString("jiwantitle",
						"");
				if (!"".equals(jiwantitle)) {

					intent.putExtra("title", jiwantitle);
				} else {
					intent.putExtra("title", "闪光6");
				}
			} else if ("示宽警示1".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("guzhangtitle", "")
							.equals(str)) {
				if ("".equals(guzhangtext)) {
					intent.putExtra("text", "夜间在道路上发生故障，妨碍交通又难以移动");
				} else {
					intent.putExtra("text", guzhangtext);
				}
				String guzhangtitle = getLightPrefs(LightInstructionFragment.this).getString(
						"guzhangtitle", "");
				if (!"".equals(guzhangtitle)) {

					intent.putExtra("title", guzhangtitle);
				} else {
					intent.putExtra("title", "示宽警示1");
				}
			} else if ("示宽警示2".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("shigutitle", "").equals(
							str)) {
				if ("".equals(shigutext)) {
					intent.putExtra("text", "夜间在道路上发生交通事故，妨碍交通又难以移动");
				} else {
					intent.putExtra("text", shigutext);
				}
				String shigutitle = getLightPrefs(LightInstructionFragment.this).getString("shigutitle",
						"");
				if (!"".equals(shigutitle)) {

					intent.putExtra("title", shigutitle);
				} else {
					intent.putExtra("title", "示宽警示2");
				}
			} else if ("示宽警示3".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("tingchetitle", "")
							.equals(str)) {
				if ("".equals(tingchetext)) {
					intent.putExtra("text", "路边临时停车");
				} else {
					intent.putExtra("text", tingchetext);
				}
				String tingchetitle = getLightPrefs(LightInstructionFragment.this).getString(
						"tingchetitle", "");
				if (!"".equals(tingchetitle)) {

					intent.putExtra("title", tingchetitle);
				} else {
					intent.putExtra("title", "示宽警示3");
				}
			} else if ("雾灯".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("wutiantitle", "").equals(
							str)) {
				if ("".equals(wutiantext)) {
					intent.putExtra("text", "雾天行驶");
				} else {
					intent.putExtra("text", wutiantext);
				}
				String wutiantitle = getLightPrefs(LightInstructionFragment.this).getString("wutiantitle",
						"");
				if (!"".equals(wutiantitle)) {

					intent.putExtra("title", wutiantitle);
				} else {
					intent.putExtra("title", "雾灯");
				}
			} else if ("右转".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("righttitle", "").equals(
							str)) {
				if ("".equals(righttext)) {
					intent.putExtra("text", "夜间路口右转弯");
				} else {
					intent.putExtra("text", righttext);
				}
				String righttitle = getLightPrefs(LightInstructionFragment.this).getString("righttitle",
						"");
				if (!"".equals(righttitle)) {

					intent.putExtra("title", righttitle);
				} else {
					intent.putExtra("title", "右转");
				}
			} else if ("左转".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("lefttitle", "").equals(
							str)) {
				if ("".equals(lefttext)) {
					intent.putExtra("text", "夜间路口左转弯");
				} else {
					intent.putExtra("text", lefttext);
				}
				String lefttitle = getLightPrefs(LightInstructionFragment.this).getString("lefttitle",
						"");
				if (!"".equals(lefttitle)) {

					intent.putExtra("title", lefttitle);
				} else {
					intent.putExtra("title", "左转");
				}
			} else if ("自定义1".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("kaoshititle", "")
							.equals(str)) {
				if ("".equals(kaoshitext)) {
					// This default joins the start prompt with the unlit-road scenario.
					intent.putExtra("text",
							"下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶");
				} else {
					intent.putExtra("text", kaoshitext);
				}
				String kaoshititle = getLightPrefs(LightInstructionFragment.this).getString(
						"kaoshititle", "");
				if (!"".equals(kaoshititle)) {

					intent.putExtra("title", kaoshititle);
				} else {
					intent.putExtra("title", "自定义1");
				}
			} else if ("自定义4".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("tongguotitle", "").equals(
							str)) {
				if ("".equals(tongguotext)) {
					intent.putExtra("text", "夜间通过急弯坡路");
				} else {
					intent.putExtra("text", tongguotext);
				}
				String tongguotitle = getLightPrefs(LightInstructionFragment.this).getString("tongguotitle",
						"");
				if (!"".equals(tongguotitle)) {

					intent.putExtra("title", tongguotitle);
				} else {
					intent.putExtra("title", "自定义4");
				}
			} else if ("自定义5".equals(str)
					|| getLightPrefs(LightInstructionFragment.this).getString("shezhititle", "").equals(
							str)) {
				if ("".equals(shezhitext)) {
					intent.putExtra("text", "夜间通过没有交通信号灯设置的路口");
				} else {
					intent.putExtra("text", shezhitext);
				}
				String shezhititle = getLightPrefs(LightInstructionFragment.this).getString("shezhititle",
						"");
				if (!"".equals(shezhititle)) {

					intent.putExtra("title", shezhititle);
				} else {
					intent.putExtra("title", "自定义5");
				}
			}
		}

		@Override
		public int getCount() {
			// The row count comes from texts alone, so titles, categories and icons must be at
			// least as long, or get(position) in getView throws.
			return texts.size();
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
				// Inflating with a null parent means the layout params in the row's root tag are
				// not applied.
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.single_list_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.single_img);
				holder.singleText = (TextView) convertView
						.findViewById(R.id.single_text);
				holder.singleLayout = (RelativeLayout) convertView
						.findViewById(R.id.single_layout);
				holder.voiceIcon = (ImageView) convertView
						.findViewById(R.id.voice_img);
				holder.voiceText = (TextView) convertView
						.findViewById(R.id.voice_text);
				holder.voiceLayout = (RelativeLayout) convertView
						.findViewById(R.id.voice_layout);
				holder.singleCorrectOperation = (TextView) convertView
						.findViewById(R.id.single_correct_operation);
				holder.singleVoiceCorrectOperation = (TextView) convertView
						.findViewById(R.id.single_voice_text_correct_operation);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A single position indexes all four parallel lists.
			holder.icon.setImageResource(icons.get(position));
			holder.singleText.setText(texts.get(position));
			holder.voiceText.setText(texts.get(position));
			holder.singleCorrectOperation.setText(categories.get(position));
			holder.singleVoiceCorrectOperation.setText(categories
					.get(position));
			holder.singleLayout.setTag(position);
			// The animated drawable is reset and started on every bind. The cast requires
			// voice_anim to be an animation-list, otherwise a ClassCastException is thrown.
			holder.voiceIcon.setImageResource(R.drawable.voice_anim);
			AnimationDrawable animationDrawable = (AnimationDrawable) holder.voiceIcon
					.getDrawable();
			animationDrawable.start();
			// Exactly one of the two layouts is visible: the voice layout for the selected
			// position and the normal layout for every other row.
			if (selectedPosition == position) {
				holder.voiceLayout.setVisibility(View.VISIBLE);
				holder.singleLayout.setVisibility(View.GONE);
			} else {
				holder.voiceLayout.setVisibility(View.GONE);
				holder.singleLayout.setVisibility(View.VISIBLE);
			}
			// A new listener is attached on each bind so it captures this bind's position, which
			// keeps a recycled row from opening the entry it showed before.
			holder.singleLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ModifyLightActivity.class);
					// The displayed title may be a stored custom one, and fillExtras maps it back
					// to its preference keys.
					String str = titles.get(position);
					fillExtras(str, intent);
					// Request code 2; result codes 0, 1 and 2 from this request all trigger a
					// reload.
					startActivityForResult(intent, 2);
					// Only re-binds the current rows; the edited values are loaded later by
					// reloadItems in onActivityResult.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these request/result pairs reload the list. Any other pair, such as request 1 with
		// result 0, leaves the current rows unchanged.
		if (requestCode == 3 && resultCode == 3) {
			reloadItems();
		} else if (requestCode == 1 && resultCode == 1) {
			reloadItems();
		} else if (requestCode == 2 && resultCode == 2) {
			reloadItems();
		} else if (requestCode == 2 && resultCode == 1) {
			reloadItems();
		}  else if (requestCode == 2 && resultCode == 0) {
			reloadItems();
		}
	}

	/**
	 * Order matters: clear the lists, add the 24 built-ins, append the custom entries, then apply
	 * deletions. Stored indexes count positions in the combined list, so the custom entries must
	 * be present before removal.
	 */
	public final void reloadItems() {
		// 清空所有文本和图标信息
		texts.clear();
		titles.clear();
		categories.clear();
		// The icons list is not cleared above; loadDefaultIcons clears it and refills the 24
		// built-in icons.
		loadDefaultIcons();
		// The order of these calls sets each entry's position. Inserting or reordering calls
		// shifts which entries the stored "deleteLightIndex" values remove, and must be mirrored
		// in loadDefaultIcons.
		addItem("kaishitext", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。", "kaishititle",
				"开始", "正确操作:开始");
		addItem("qianzhaodengtext", "请开启前照灯", "qianzhaodengtitle", "前照灯",
				"正确操作:近光灯");
		addItem("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle",
				"近光1", "正确操作:近光灯");
		addItem("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2",
				"正确操作:近光灯");
		addItem("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3",
				"正确操作:近光灯");
		addItem("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4",
				"正确操作:近光灯");
		addItem("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle",
				"近光5", "正确操作:近光灯");
		addItem("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光",
				"正确操作:远光灯");
		addItem("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1",
				"正确操作:远近光交替（闪光）");
		addItem("zhixingtext", "夜间直行通过路口", "zhixingtitle", "闪光2",
				"正确操作:近光灯");
		addItem("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3",
				"正确操作:远近光交替（闪光）");
		addItem("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4",
				"正确操作:远近光交替（闪光）");
		addItem("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5",
				"正确操作:远近光交替（闪光）");
		addItem("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6",
				"正确操作:远近光交替（闪光）");
		addItem("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动",
				"guzhangtitle", "示宽警示1", "正确操作:示廓灯/危险警示灯");
		addItem("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2",
				"正确操作:示廓灯/危险警示灯");
		addItem("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3",
				"正确操作:示廓灯/危险警示灯");
		addItem("wutiantext", "雾天行驶", "wutiantitle", "雾灯", "正确操作:雾灯");
		addItem("righttext", "夜间路口右转弯", "righttitle", "右转", "正确操作:右转向灯");
		addItem("lefttext", "夜间路口左转弯", "lefttitle", "左转", "正确操作:左转向灯");
		addItem("tongguotext", "夜间通过急弯坡路", "tongguotitle", "自定义4",
				"正确操作:远近光交替（闪光）");
		addItem("shezhitext", "夜间通过没有交通信号灯设置的路口", "shezhititle", "自定义5",
				"正确操作:远近光交替（闪光）");
		// "guanbitext" is passed as both the text key and the title key.
		addItem("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbitext", "关灯",
				"正确操作:结束（关灯）");
		addItem("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束", "正确操作:结束");
		// Custom entries land after the 24 built-ins, at indexes 24 to 26 when all three are
		// present, so stored deletions can remove them too.
		addCustomItems();
		loadDeletedIndexes();
		removeDeletedItems();
		// A new adapter on every reload also resets selectedPosition to -1.
		ItemAdapter adapter = new ItemAdapter();
		instructionList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Relies on deletedIndexes being in descending order. With 27 entries and deletions [25, 3],
	 * removing 25 first leaves index 3 still pointing at the original fourth entry. In ascending
	 * order, removing 3 first would shift the entry meant for 25 to 24.
	 */
	public final void removeDeletedItems() {
		for (int i = 0; i < deletedIndexes.size(); i++) {
			int deletedIndex = deletedIndexes.get(i);
			// An index at or beyond the current size is skipped. A negative index passes this
			// check, and ArrayList.remove throws IndexOutOfBoundsException. A duplicated index
			// removes two different entries, because the list shrinks between the two calls.
			if (deletedIndex < texts.size()) {
				texts.remove(deletedIndex);
				titles.remove(deletedIndex);
				categories.remove(deletedIndex);
				icons.remove(deletedIndex);
			}
		}
	}

	/**
	 * 重置已删除文本索引，并重新加载文本
	 */
	public void resetDeletedIndexes() {
		// The in-memory state and the stored string are both emptied, so the reload shows every
		// entry again.
		deleteIndexText = "";
		deletedIndexes.clear();
		// commit writes synchronously, so the loadDeletedIndexes call inside reloadItems reads the
		// empty value.
		lightPrefs.edit().putString("deleteLightIndex", deleteIndexText).commit();
		reloadItems();

	}

	/**
	 * Appends each of the three custom slots, in order, only when its stored text is non-empty and
	 * not already in texts. A slot whose text equals a built-in or earlier text, for example
	 * "雾天行驶", is skipped along with its title. Each added slot gets category "自定义" and the light
	 * icon.
	 */
	public void addCustomItems() {
		if (!"".equals(lightPrefs.getString("singleonetext", ""))
				&& !texts.contains(lightPrefs.getString("singleonetext", ""))) {
			texts.add(lightPrefs.getString("singleonetext", ""));
			titles.add(lightPrefs.getString("singleonetitle", ""));

			categories.add("自定义");
			icons.add(R.drawable.light);
		}
		if (!"".equals(lightPrefs.getString("singletwotext", ""))
				&& !texts.contains(lightPrefs.getString("singletwotext", ""))) {
			texts.add(lightPrefs.getString("singletwotext", ""));
			titles.add(lightPrefs.getString("singletwotitle", ""));

			categories.add("自定义");
			icons.add(R.drawable.light);
		}
		if (!"".equals(lightPrefs.getString("singlethreetext", ""))
				&& !texts.contains(lightPrefs.getString("singlethreetext", ""))) {
			texts.add(lightPrefs.getString("singlethreetext", ""));
			titles.add(lightPrefs.getString("singlethreetitle", ""));

			categories.add("自定义");
			icons.add(R.drawable.light);
		}

	}

	/**
	 * Each icon sits at the index of the matching addItem call in reloadItems, for example
	 * far_beam at index 7 for "远光", so this list must change whenever that order changes.
	 */
	public final void loadDefaultIcons() {
		// 加载图标信息
		icons.clear();
		icons.add(R.drawable.light);
		icons.add(R.drawable.near_light);
		icons.add(R.drawable.near_light);
		icons.add(R.drawable.near_light);
		icons.add(R.drawable.near_light);
		icons.add(R.drawable.near_light);
		icons.add(R.drawable.near_light);
		icons.add(R.drawable.far_beam);
		icons.add(R.drawable.surround);
		icons.add(R.drawable.near_light);
		icons.add(R.drawable.surround);
		icons.add(R.drawable.surround);
		icons.add(R.drawable.surround);
		icons.add(R.drawable.surround);
		icons.add(R.drawable.light);
		icons.add(R.drawable.light);
		icons.add(R.drawable.light);
		icons.add(R.drawable.fog_light);
		icons.add(R.drawable.light);
		icons.add(R.drawable.far_beam);
		icons.add(R.drawable.surround);
		icons.add(R.drawable.surround);
		icons.add(R.drawable.light);
		icons.add(R.drawable.light);
	}

	/**
	 * Parses a comma-separated string such as "3,10," into [3, 10] and sorts it to [10, 3]; empty
	 * tokens from trailing or doubled commas are skipped. A non-numeric token makes
	 * Integer.valueOf throw NumberFormatException, which propagates out of reloadItems.
	 */
	public final void loadDeletedIndexes() {
		deletedIndexes.clear();
		deleteIndexText = lightPrefs.getString("deleteLightIndex", "");
		if (StringUtils.isNotEmptyAsBoolean(deleteIndexText)) {
			String[] indexes = deleteIndexText.split(",");
			for (String index : indexes) {
				if (StringUtils.isNotEmptyAsBoolean(index)) {
					deletedIndexes.add(Integer.valueOf(index));
				}
			}
			sortDeletedIndexes();
		}

	}

	/**
	 * Bubble sort into descending order, swapping neighbours when the left value is smaller.
	 * Example [2, 5, 3]: the first pass swaps 2 and 5 to give [5, 2, 3], then swaps 2 and 3 to
	 * give [5, 3, 2]; later passes find nothing to swap.
	 */
	public final void sortDeletedIndexes() {
		for (int i = 0; i < deletedIndexes.size(); i++) {
			for (int j = 0; j < deletedIndexes.size() - 1; j++) {
				if (deletedIndexes.get(j) < deletedIndexes.get(j + 1)) {
					int temp = deletedIndexes.get(j + 1);
					deletedIndexes.set(j + 1, deletedIndexes.get(j));
					deletedIndexes.set(j, temp);
				}
			}
		}

	}

	/**
	 * 添加文本的时候加上标题和分类信息
	 * 
	 * @param whitch
	 *            preference文本的id
	 * @param defaultText
	 *            默认文本
	 * @param whitch2
	 *            preference标题的id
	 * @param title
	 *            默认标题
	 * @param category
	 *            文本分类
	 */
	public void addItem(String whitch, String defaultText, String whitch2,
			String title, String category) {
		// An empty stored string counts as unset, so the default is shown and a text can never be
		// overridden with an empty value.
		if ("".equals(lightPrefs.getString(whitch, ""))) {
			texts.add(defaultText);
		} else {
			texts.add(lightPrefs.getString(whitch, ""));
		}
		if ("".equals(lightPrefs.getString(whitch2, ""))) {
			titles.add(title);
		} else {
			titles.add(lightPrefs.getString(whitch2, ""));
		}

		// The category always comes from the caller; there is no stored override for it.
		categories.add(category);
	}

	/**
	 * Returns the fragment's own list object, not a copy, so changes made through it are visible
	 * to the adapter on its next bind.
	 */
	public static List<String> getTexts(LightInstructionFragment lightInstructionFragment) {

		return lightInstructionFragment.texts;
	}

	public static List<String> getCategories(LightInstructionFragment lightInstructionFragment) {

		return lightInstructionFragment.categories;
	}

	public static List<Integer> getIcons(LightInstructionFragment lightInstructionFragment) {

		return lightInstructionFragment.icons;
	}

	public static List<String> getTitles(LightInstructionFragment lightInstructionFragment) {

		return lightInstructionFragment.titles;
	}

	/**
	 * Returns null until onCreateView has run, so fillExtras would throw a NullPointerException
	 * before then.
	 */
	public static SharedPreferences getLightPrefs(
			LightInstructionFragment lightInstructionFragment) {
		return lightInstructionFragment.lightPrefs;
	}

}
