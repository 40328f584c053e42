/*
 * Shows the voice prompt items as a four-column drag-to-sort grid and keeps the user's chosen
 * order in the "voice" preferences. When no order has been stored, onCreate builds the 19 fixed
 * items plus up to three optional horn items; otherwise it reloads the stored titles and image
 * ids. The activity's titles and imageIds lists are handed by reference to SortAdapter. On each
 * drag the adapter reorders both lists in place, writes them back through saveTitles and
 * saveImageIds, and rebinds the grid. Both the on-screen back button and the hardware back key
 * return result code 2 and finish.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.DragSortGridView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DragSortBaseAdapter;

public class SortThreeActivity extends BaseActivity {
	private final String tag = SortThreeActivity.class.getSimpleName();
	ImageView backButton;
	private DragSortGridView gridView;
	/**
	 * Parallel to titles: index i holds the drawable paired with titles index i, and moveItem
	 * moves both lists with the same indices so they stay aligned.
	 */
	List<Integer> imageIds = new ArrayList<Integer>();
	List<String> titles = new ArrayList<String>();
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort);
		backButton = (ImageView) findViewById(R.id.voice_backbtn);
		gridView = (DragSortGridView) findViewById(R.id.subject_two_drogview);
		gridView.setDragModel(1);
		gridView.setNumColumns(4);
		
		// Returns the same result code as the back-key path in onKeyDown, so the caller sees one
		// outcome however the screen is left.
		backButton.setOnClickListener( new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SortThreeActivity.this,
						SubjectThreeSettingFragment.class);
				setResult(2, intent);
				finish();
			}
		});

		// The "voice" file holds both the custom titles and the
		// saved order.
		preferences = this.getSharedPreferences("voice", MODE_PRIVATE);

		// Nothing saved yet: build the default order from the configured or built-in titles
		if (loadTitles(titles).size() == 0) {

			// Each fixed slot uses the custom title stored under its key when that title is
			// non-empty, otherwise the built-in title; the slot's icon is the same either way.
			if ("".equals(preferences.getString("zhunbeititle", ""))) {
				titles.add("考试准备");
				imageIds.add(R.drawable.voice_0);
			} else {
				titles.add(preferences.getString("zhunbeititle", ""));
				imageIds.add(R.drawable.voice_0);
			}
			if ("".equals(preferences.getString("jixutitle", ""))) {
				titles.add("起步");
				imageIds.add(R.drawable.voice_1);
			} else {
				titles.add(preferences.getString("jixutitle", ""));
				imageIds.add(R.drawable.voice_1);
			}
			if ("".equals(preferences.getString("zhixingtitle", ""))) {
				titles.add("路口直行");
				imageIds.add(R.drawable.voice_2);
			} else {
				titles.add(preferences.getString("zhixingtitle", ""));
				imageIds.add(R.drawable.voice_2);
			}
			if ("".equals(preferences.getString("biangengtitle", ""))) {
				titles.add("变换车道");
				imageIds.add(R.drawable.voice_3);
			} else {
				titles.add(preferences.getString("biangengtitle", ""));
				imageIds.add(R.drawable.voice_3);
			}
			if ("".equals(preferences.getString("qichetitle", ""))) {
				titles.add("公共汽车站");
				imageIds.add(R.drawable.voice_4);
			} else {
				titles.add(preferences.getString("qichetitle", ""));
				imageIds.add(R.drawable.voice_4);
			}
			if ("".equals(preferences.getString("xuexiaotitle", ""))) {
				titles.add("通过学校");
				imageIds.add(R.drawable.voice_5);
			} else {
				titles.add(preferences.getString("xuexiaotitle", ""));
				imageIds.add(R.drawable.voice_5);
			}

			if ("".equals(preferences.getString("zhixiantitle", ""))) {
				titles.add("直线行驶");
				imageIds.add(R.drawable.voice_6);
			} else {
				titles.add(preferences.getString("zhixiantitle", ""));
				imageIds.add(R.drawable.voice_6);
			}
			if ("".equals(preferences.getString("zuozhuantitle", ""))) {
				titles.add("路口左转");
				imageIds.add(R.drawable.voice_7);
			} else {
				titles.add(preferences.getString("zuozhuantitle", ""));
				imageIds.add(R.drawable.voice_7);
			}
			if ("".equals(preferences.getString("youzhuantitle", ""))) {
				titles.add("路口右转");
				imageIds.add(R.drawable.voice_8);
			} else {
				titles.add(preferences.getString("youzhuantitle", ""));
				imageIds.add(R.drawable.voice_8);
			}
			if ("".equals(preferences.getString("jiajiantitle", ""))) {
				titles.add("百米加减档");
				imageIds.add(R.drawable.voice_9);
			} else {
				titles.add(preferences.getString("jiajiantitle", ""));
				imageIds.add(R.drawable.voice_9);
			}
			if ("".equals(preferences.getString("huichetitle", ""))) {
				titles.add("会车");
				imageIds.add(R.drawable.voice_10);
			} else {
				titles.add(preferences.getString("huichetitle", ""));
				imageIds.add(R.drawable.voice_10);
			}
			if ("".equals(preferences.getString("chaochetitle", ""))) {
				titles.add("超车");
				imageIds.add(R.drawable.voice_11);
			} else {
				titles.add(preferences.getString("chaochetitle", ""));
				imageIds.add(R.drawable.voice_11);
			}
			if ("".equals(preferences.getString("jiansutitle", ""))) {
				titles.add("减速");
				imageIds.add(R.drawable.voice_12);
			} else {
				titles.add(preferences.getString("jiansutitle", ""));
				imageIds.add(R.drawable.voice_12);
			}
			if ("".equals(preferences.getString("xiansutitle", ""))) {
				titles.add("限速");
				imageIds.add(R.drawable.voice_13);
			} else {
				titles.add(preferences.getString("xiansutitle", ""));
				imageIds.add(R.drawable.voice_13);
			}
			if ("".equals(preferences.getString("renxingtitle", ""))) {
				titles.add("人行横道");
				imageIds.add(R.drawable.voice_14);
			} else {
				titles.add(preferences.getString("renxingtitle", ""));
				imageIds.add(R.drawable.voice_14);
			}
			if ("".equals(preferences.getString("yourentitle", ""))) {
				titles.add("人行横道-有行人通过");
				imageIds.add(R.drawable.voice_15);
			} else {
				titles.add(preferences.getString("yourentitle", ""));
				imageIds.add(R.drawable.voice_15);
			}
			if ("".equals(preferences.getString("suidaotitle", ""))) {
				titles.add("隧道");
				imageIds.add(R.drawable.voice_16);
			} else {
				titles.add(preferences.getString("suidaotitle", ""));
				imageIds.add(R.drawable.voice_16);
			}
			if ("".equals(preferences.getString("diaotoutitle", ""))) {
				titles.add("掉头");
				imageIds.add(R.drawable.voice_17);
			} else {
				titles.add(preferences.getString("diaotoutitle", ""));
				imageIds.add(R.drawable.voice_17);
			}
			if ("".equals(preferences.getString("tingchetitle", ""))) {
				titles.add("靠边停车");
				imageIds.add(R.drawable.voice_18);
			} else {
				titles.add(preferences.getString("tingchetitle", ""));
				imageIds.add(R.drawable.voice_18);
			}

			// Each extra horn item is added only when both its title and its text are stored
			// non-empty; for example, a stored raisetitle with an empty raisetext adds nothing.
			String raisetext = preferences.getString("raisetext", "");
			String aggrandizetext = preferences.getString("aggrandizetext", "");
			String augmenttext = preferences.getString("augmenttext", "");
			String raisetitle = preferences.getString("raisetitle", "");
			String aggrandizetitle = preferences.getString("aggrandizetitle", "");
			String augmenttitle = preferences.getString("augmenttitle", "");

			if (!"".equals(raisetitle) && !"".equals(raisetext)) {
				titles.add(raisetitle);
				imageIds.add(R.drawable.horn);
			}

			if (!"".equals(aggrandizetitle) && !"".equals(aggrandizetext)) {
				titles.add(aggrandizetitle);
				imageIds.add(R.drawable.horn);
			}
			if (!"".equals(augmenttitle) && !"".equals(augmenttext)) {
				titles.add(augmenttitle);
				imageIds.add(R.drawable.horn);
			}
		}else{
			// Each loadTitles call clears titles but also appends one horn id per title to
			// imageIds, so loadImageIds must come after it: it clears imageIds and replaces those
			// placeholders with the stored ids.
			loadTitles(titles);
			loadImageIds(imageIds);
		}
		// The adapter keeps references to these same list objects, so its moves change the
		// activity's fields too.
		SortAdapter adapter = new SortAdapter(titles, imageIds);
		gridView.setAdapter(adapter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class SortAdapter extends DragSortBaseAdapter {
		public class ViewHolder {
			public ImageView image;
			public TextView text;
			public RelativeLayout layout;
			public ImageView modifyIcon;
		}
		List<String> titles;
		List<Integer> imageIds;
		/**
		 * Reassigned on every getView call, so it only refers to the row currently being bound.
		 */
		ViewHolder holder;

		public SortAdapter(List<String> items, List<Integer> imageIds) {
			this.titles = items;
			this.imageIds = imageIds;
		}

		// Called after a drag: move the item, persist the new order and rebind the grid
		@Override
		public void moveItem(int from, int to) {

			// Removing first and then inserting at the target shifts the items in between. For
			// example, [A,B,C,D] with from 0 and to 2 becomes [B,C,D] and then [B,C,A,D].
			String item = titles.remove(from);
			titles.add(to, item);
			// The order is saved on every move, so the saved order only exists after the first
			// drag; before that, onCreate keeps rebuilding the default list.
			saveTitles(titles);
			Integer imageId = imageIds.remove(from);
			imageIds.add(to, imageId);
			saveImageIds(imageIds);

			// A fresh adapter over the same lists makes the grid redraw every cell at its new
			// position.
			SortAdapter adapter = new SortAdapter(titles, imageIds);
			gridView.setAdapter(adapter);

		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the title; both this and getItemId are plain
			// indices.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The icon shown in a cell is worked out from its title, not from the imageIds list.
		 * Custom titles are re-read from preferences on every call, so a title changed elsewhere
		 * is matched against its current value. For example, "起步", or whatever is stored under
		 * jixutitle, maps to voice_1. Any title that matches none of the checks gets the horn
		 * icon.
		 */
		public Integer getIconResource(String title) {
			String raisetitle = preferences.getString("raisetitle", "");
			String aggrandizetitle = preferences.getString("aggrandizetitle","");
			String augmenttitle = preferences.getString("augmenttitle", "");
			// The three horn titles are checked first, so a horn title equal to a fixed item's
			// title shows the horn icon.
			if (title.equals(raisetitle)) {
				return R.drawable.horn;
			} else if (aggrandizetitle.equals(title)) {
				return R.drawable.horn;
			} else if (augmenttitle.equals(title)) {
				return R.drawable.horn;
			} else if ("考试准备".equals(title)
					|| preferences.getString("zhunbeititle", "").equals(title)) {
				return R.drawable.voice_0;
			} else if ("起步".equals(title)
					|| preferences.getString("jixutitle", "").equals(title)) {
				return R.drawable.voice_1;
			} else if ("路口直行".equals(title)
					|| preferences.getString("zhixingtitle", "").equals(title)) {
				return R.drawable.voice_2;
			} else if ("变换车道".equals(title)
					|| preferences.getString("biangengtitle", "").equals(title)) {
				return R.drawable.voice_3;
			} else if ("公共汽车站".equals(title)
					|| preferences.getString("qichetitle", "").equals(title)) {
				return R.drawable.voice_4;
			} else if ("通过学校".equals(title)
					|| preferences.getString("xuexiaotitle", "").equals(title)) {
				return R.drawable.voice_5;
			} else if ("直线行驶".equals(title)
					|| preferences.getString("zhixiantitle", "").equals(title)) {
				return R.drawable.voice_6;
			} else if ("路口左转".equals(title)
					|| preferences.getString("zuozhuantitle", "").equals(title)) {
				return R.drawable.voice_7;
			} else if ("路口右转".equals(title)
					|| preferences.getString("youzhuantitle", "").equals(title)) {
				return R.drawable.voice_8;
			} else if ("百米加减档".equals(title)
					|| preferences.getString("jiajiantitle", "").equals(title)) {
				return R.drawable.voice_9;
			} else if ("会车".equals(title)
					|| preferences.getString("huichetitle", "").equals(title)) {
				return R.drawable.voice_10;
			} else if ("超车".equals(title)
					|| preferences.getString("chaochetitle", "").equals(title)) {
				return R.drawable.voice_11;
			} else if ("减速".equals(title)
					|| preferences.getString("jiansutitle", "").equals(title)) {
				return R.drawable.voice_12;
			} else if ("限速".equals(title)
					|| preferences.getString("xiansutitle", "").equals(title)) {
				return R.drawable.voice_13;
			} else if ("人行横道".equals(title)
					|| preferences.getString("renxingtitle", "").equals(title)) {
				return R.drawable.voice_14;
			} else if ("人行横道-有行人通过".equals(title)
					|| preferences.getString("yourentitle", "").equals(title)) {
				return R.drawable.voice_15;
			} else if ("隧道".equals(title)
					|| preferences.getString("suidaotitle", "").equals(title)) {
				return R.drawable.voice_16;
			} else if ("掉头".equals(title)
					|| preferences.getString("diaotoutitle", "").equals(title)) {
				return R.drawable.voice_17;
			} else if ("靠边停车".equals(title)
					|| preferences.getString("tingchetitle", "").equals(title)) {
				return R.drawable.voice_18;
			} else {
				return R.drawable.horn;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Each new cell inflates its layout once and caches its child views in a ViewHolder
			// stored as the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SortThreeActivity.this)
						.inflate(R.layout.subject_two_grid_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.subject_img);
				holder.text = (TextView) convertView
						.findViewById(R.id.subject_text);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.subject_layout);
				holder.modifyIcon = (ImageView) convertView
						.findViewById(R.id.modify_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled cell is cleared to a blank text and the k2_01 image before it is
				// rebound below.
				holder.text.setText("");
				holder.image.setImageResource(R.drawable.k2_01);
			}
			// The cell's position is stored on its layout as a tag.
			holder.layout.setTag(position);
			holder.text.setText(titles.get(position));
			// Both the text and the icon come from the title at this position.
			holder.image.setImageResource(getIconResource(titles
					.get(position)));
			return convertView;
		}

	}

	/**
	 * Reads three_size titles from keys Three_0 onward. A missing key yields a null entry. It also
	 * appends one horn id to imageIds for each title it reads.
	 */
	public List<String> loadTitles(List<String> titles) {
		titles.clear();
		int size = preferences.getInt("three_size", 0);
		for (int i = 0; i < size; i++) {
			titles.add(preferences.getString("Three_" + i, null));
			imageIds.add(R.drawable.horn);
		}
		return titles;
	}

	/**
	 * Uses its own count key, three_Img, separate from the title count, and falls back to the horn
	 * drawable for any missing img_ key.
	 */
	public List<Integer> loadImageIds(List<Integer> imageIds) {
		imageIds.clear();
		int size = preferences.getInt("three_Img",0);
		for (int i = 0; i < size; i++) {
			imageIds.add(preferences.getInt("img_" + i, R.drawable.horn));

		}
		return imageIds;
	}

	/**
	 * Writes the count and then one key per position. Keys past the new count from an earlier,
	 * longer list are left in place, but loadTitles never reads beyond the stored count. commit
	 * writes synchronously and reports whether it succeeded.
	 */
	public boolean saveTitles(List<String> titles) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("three_size", titles.size());
		for (int i = 0; i < titles.size(); i++) {
			editor.remove("Three_" + i);
			editor.putString("Three_" + i, titles.get(i));
		}
		return editor.commit(); // commit to finish it
	}

	/**
	 * Mirrors saveTitles for the image ids, under the three_Img count and the img_ keys.
	 */
	public boolean saveImageIds(List<Integer> imageIds) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("three_Img", imageIds.size());
		for (int i = 0; i < imageIds.size(); i++) {
			editor.remove("img_" + i);
			editor.putInt("img_" + i, imageIds.get(i));
		}
		return editor.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key gives the caller the same result code 2 as the on-screen back button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(SortThreeActivity.this,SubjectThreeSettingFragment.class);
			setResult(2, intent);
			SortThreeActivity.this.finish();
		}
		// Returns false for every key, including back after finishing, so each event is reported
		// as not consumed.
		return false;
	}
}
