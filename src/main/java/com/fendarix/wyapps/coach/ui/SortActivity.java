/*
 * Shows a list of titled items, stored in the "voice" preferences, as a four-column drag-sortable
 * grid, and saves the order the user drags them into. onCreate opens the preferences, then either
 * reloads the saved order or, when none is saved, builds six fixed items plus up to three
 * user-added ones. The titles and iconIds lists are passed by reference to SortGridAdapter. Its
 * moveItem reorders both lists, writes them back through saveTitles and saveIconIds, and installs
 * a fresh adapter. Leaving through the back button or the back key returns result code 2 and
 * finishes.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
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

import unnamed.DragSortAdapter;

public class SortActivity extends BaseActivity {
    public final String tag = SortActivity.class.getSimpleName();

    public DragSortGridView gridView;
    public ImageView backButton;
    public SharedPreferences prefs;


    /**
     * Parallel to titles: entry i belongs to title i. The adapter holds these same list objects,
     * so its reordering changes these fields directly.
     */
    public List<Integer> iconIds = new ArrayList<Integer>();
    public List<String> titles = new ArrayList<String>();

    /**
     * Clears t and refills it from the "two_size" count and the "Status_0".."Status_{n-1}" keys.
     * As a side effect, it appends one horn icon to the iconIds field per title without clearing
     * that field first. Needs prefs to be assigned.
     */
    public List<String> loadTitles(List<String> t) {
        t.clear();
        int size = prefs.getInt("two_size", 0);
        for (int i = 0; i < size; i++) {
            t.add(prefs.getString("Status_" + i, null));
            iconIds.add(R.drawable.horn);
        }
        return t;
    }

    /**
     * Clears ids and refills it from the "two_Img" count and the "Img_i" keys, falling back to the
     * horn drawable for a missing key. For example, with a count of 2 and only "Img_0" stored, the
     * result is [Img_0 value, horn].
     */
    public List<Integer> loadIconIds(List<Integer> ids) {
        ids.clear();
        int size = prefs.getInt("two_Img", 0);
        for (int i = 0; i < size; i++) {
            ids.add(prefs.getInt("Img_" + i, R.drawable.horn));
        }
        return ids;
    }

    /**
     * Stores the count first, then one key per index, all in one editor. Keys beyond a shrunken
     * list stay in the file, but loadTitles stops at the stored count. Returns commit's
     * synchronous success flag.
     */
    public boolean saveTitles(List<String> t) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("two_size", t.size());

        for (int i = 0; i < t.size(); i++) {
            editor.remove("Status_" + i);
            editor.putString("Status_" + i, t.get(i));
        }
        return editor.commit();
    }

    /**
     * Same layout as saveTitles, using the "two_Img" count and "Img_i" keys, so loadIconIds reads
     * back exactly what this writes.
     */
    public boolean saveIconIds(List<Integer> ids) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("two_Img", ids.size());

        for (int i = 0; i < ids.size(); i++) {
            editor.remove("Img_" + i);
            editor.putInt("Img_" + i, ids.get(i));
        }
        return editor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);

        /**
         * 返回按钮
         */
        backButton = (ImageView) this.findViewById(R.id.voice_backbtn);
        /**
         * 拖动图标
         */
        gridView = (DragSortGridView) this.findViewById(R.id.subject_two_drogview);
        gridView.setDragModel(1);
        // Four columns, so the six default items fill one row and half of a second.
        gridView.setNumColumns(4);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SortActivity.this, SubjectTwoSettingActivity.class);
                setResult(2, intent);
                finish();
            }
        });

        // Must run before loadTitles and loadIconIds below, because both read prefs.
        prefs = getSharedPreferences("voice", Context.MODE_PRIVATE);

        /**
         * 检测配置文件如果没有值，添加值，否者附上配置文件的值
         */
        if (loadTitles(titles).size() == 0) {
            if ("".equals(prefs.getString("shangpotitle", ""))) {
                titles.add("上坡起步");
                iconIds.add(R.drawable.k2_01);
            } else {
                titles.add(prefs.getString("shangpotitle", ""));
                iconIds.add(R.drawable.k2_01);
            }

            if ("".equals(prefs.getString("zhijiaotitle", ""))) {
                titles.add("直角转弯");
                iconIds.add(R.drawable.k2_02);
            } else {
                titles.add(prefs.getString("zhijiaotitle", ""));
                iconIds.add(R.drawable.k2_02);
            }

            if ("".equals(prefs.getString("daochetitle", ""))) {
                titles.add("倒车入库");
                iconIds.add(R.drawable.k2_03);
            } else {
                titles.add(prefs.getString("daochetitle", ""));
                iconIds.add(R.drawable.k2_03);
            }

            if ("".equals(prefs.getString("quxiantitle", ""))) {
                titles.add("曲线行驶");
                iconIds.add(R.drawable.k2_04);
            } else {
                titles.add(prefs.getString("quxiantitle", ""));
                iconIds.add(R.drawable.k2_04);
            }

            if ("".equals(prefs.getString("cefangtitle", ""))) {
                titles.add("侧方停车");
                iconIds.add(R.drawable.k2_05);
            } else {
                titles.add(prefs.getString("cefangtitle", ""));
                iconIds.add(R.drawable.k2_05);
            }


            if ("".equals(prefs.getString("danbiantitle", ""))) {
                titles.add("单边桥");
                iconIds.add(R.drawable.k2_06);
            } else {
                titles.add(prefs.getString("danbiantitle", ""));
                iconIds.add(R.drawable.k2_06);
            }


            String addtext = prefs.getString("addtext", "");
            String title = prefs.getString("addtitle", "");
            String newtitle = prefs.getString("increasetitle", "");
            String newtext = prefs.getString("increasetext", "");
            String appendtitle = prefs.getString("appendtitle", "");
            String appendtext = prefs.getString("appendtext", "");

            // Each of the three optional extra items is shown only when both its title and its
            // text prefs are non-empty, and it always gets the horn icon.
            if (!"".equals(title) && !"".equals(addtext)) {
                titles.add(title);
                iconIds.add(R.drawable.horn);
            }
            if (!"".equals(newtext) && !"".equals(newtitle)) {
                titles.add(newtitle);
                iconIds.add(R.drawable.horn);
            }

            if (!"".equals(appendtext) && !"".equals(appendtitle)) {
                titles.add(appendtitle);
                iconIds.add(R.drawable.horn);
            }
        } else {
            // Reloading titles refills them and appends stray horn icons to iconIds. The
            // loadIconIds call then clears iconIds and replaces it with the saved icons, so the
            // icon list ends up matching what was saved.
            loadTitles(titles);
            loadIconIds(iconIds);
        }


        SortGridAdapter adapter = new SortGridAdapter(titles, iconIds);
        gridView.setAdapter(adapter);

    }

    public class SortGridAdapter extends DragSortAdapter {
        public ItemHolder holder;
        public List<String> titles;
        public List<Integer> icons;

        public SortGridAdapter(List<String> titles, List<Integer> iconIds) {
            this.titles = titles;
            this.icons = iconIds;
        }

        /**
         * Removes and then reinserts, so positions after the removal shift. For example, [A,B,C,D]
         * moved from 0 to 2 becomes [B,C,A,D]. Both lists are saved after each move, and a new
         * adapter over the same lists is set so the grid redraws in the new order.
         */
        @Override
        public void moveItem(int oldPisition, int newPosition) {
            String title = titles.remove(oldPisition);
            titles.add(newPosition, title);
            saveTitles(titles);
            Integer icon = icons.remove(oldPisition);
            icons.add(newPosition, icon);
            saveIconIds(icons);
            SortGridAdapter adapter = new SortGridAdapter(titles, icons);
            gridView.setAdapter(adapter);
        }

        /**
         * Picks the drawable by title rather than from the icons list. The three extra-item titles
         * are tested first and map to horn. Next each fixed item matches its built-in label or its
         * renamed pref. For example, "直角转弯" yields k2_02. Any other title falls back to horn.
         */
        public Integer iconFor(String title) {
            String additemtitle = prefs.getString("addtitle", "");
            String increaseitemtitle = prefs.getString("increasetitle", "");
            String appenditemtitle = prefs.getString("appendtitle", "");
            if (title.equals(additemtitle)) {
                return R.drawable.horn;
            } else if (increaseitemtitle.equals(title)) {
                return R.drawable.horn;
            } else if (appenditemtitle.equals(title)) {
                return R.drawable.horn;
            } else if ("上坡起步".equals(title) || prefs.getString("shangpotitle", "").equals(title)) {
                return R.drawable.k2_01;
            } else if ("直角转弯".equals(title) || prefs.getString("zhijiaotitle", "").equals(title)) {
                return R.drawable.k2_02;
            } else if ("倒车入库".equals(title) || prefs.getString("daochetitle", "").equals(title)) {
                return R.drawable.k2_03;
            } else if ("曲线行驶".equals(title) || prefs.getString("quxiantitle", "").equals(title)) {
                return R.drawable.k2_04;
            } else if ("侧方停车".equals(title) || prefs.getString("cefangtitle", "").equals(title)) {
                return R.drawable.k2_05;
            } else if ("单边桥".equals(title) || prefs.getString("danbiantitle", "").equals(title)) {
                return R.drawable.k2_06;
            } else {
                return R.drawable.horn;
            }
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view-holder pattern: child views are looked up once per inflated cell and cached
            // in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(SortActivity.this).inflate(R.layout.subject_two_grid_item, null);
                holder = new ItemHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.subject_img);
                holder.label = (TextView) convertView.findViewById(R.id.subject_text);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.subject_layout);
                holder.modifyIcon = (ImageView) convertView.findViewById(R.id.modify_iv);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
                // A recycled cell is reset to a blank label and the k2_01 image before the real
                // values below overwrite them.
                holder.label.setText("");
                holder.image.setImageResource(R.drawable.k2_01);

            }
            // Tags the cell layout with its current position so code holding that view can find
            // which item it shows.
            holder.layout.setTag(position);
            holder.label.setText(titles.get(position));
            holder.image.setImageResource(iconFor(titles.get(position)));
            return convertView;
        }

    }

    /**
     * 保持一份布局图
     */
    public class ItemHolder {
        public ImageView image;
        public TextView label;
        public RelativeLayout layout;
        public ImageView modifyIcon;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the same result code 2 as the back button. The method returns false
        // for every key, including back after finish.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(SortActivity.this, SubjectTwoSettingActivity.class);
                setResult(2, intent);
                finish();
                break;
        }
        return false;
    }

}
