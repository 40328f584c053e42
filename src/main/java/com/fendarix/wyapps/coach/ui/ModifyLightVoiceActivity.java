/*
 * Shows and edits the list of voice prompts for the night-driving light exam, backed by the
 * "light" SharedPreferences file. Fixed entries, with any stored custom text or title, and up to
 * three user-added entries are built into parallel lists; indexes deleted earlier, stored as
 * comma-separated text, are then removed before the ListView is bound. Deleting a row saves its
 * index in the full list to preferences right away. Tapping a row opens an editor with the entry's
 * title and text as extras, and any return from a child activity rebuilds every list from
 * preferences.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfirmDialog;
import unnamed.StringUtils;

/**
 * Every list and adapter lives on the activity, and the inner adapter and listeners read and
 * change it directly, so all work here runs on the UI thread.
 */
public class ModifyLightVoiceActivity extends BaseActivity {

    public final String tag = ModifyLightVoiceActivity.class.getSimpleName();
    public ImageView backButton;
    public RelativeLayout addButton;
    public TextView resetButton;
    public ListView listView;
    public LightAdapter adapter;
    public SharedPreferences prefs;
    /**
     * Visible speech texts after deletions; titles, operations and icons run parallel to it, so
     * element i of each list describes the same row and all four must be added to or removed from
     * together.
     */
    public List<String> lightNames = new ArrayList<String>();
    /**
     * Snapshot of every entry's text taken before deletions are applied; stored deleted indexes
     * point into this full list, not into the visible rows.
     */
    public List<String> originalNames = new ArrayList<String>();
    /**
     * Visible titles, parallel to lightNames.
     */
    public List<String> titles = new ArrayList<String>();
    public List<String> originalTitles = new ArrayList<String>();
    /**
     * Hint text for the correct operation of each visible row, shown under its text.
     */
    public List<String> operations = new ArrayList<String>();
    /**
     * Drawable ids for each row; filled by initIcons in the same order as the fixed entries, and
     * extended by addCustomLights for each custom row.
     */
    public List<Integer> icons = new ArrayList<Integer>();
    /**
     * Indexes into the full list that have been deleted, kept in descending order so they can be
     * removed one by one without shifting the rest.
     */
    public List<Integer> deletedIndexes = new ArrayList<Integer>();
    /**
     * The same deleted indexes as comma-separated text, in the form kept under "deleteLightIndex";
     * it can start with a comma, e.g. ",5,7".
     */
    public String deleteIndexText;

    /**
     * Bubble sort into descending order, e.g. [3, 7, 5] becomes [7, 5, 3]. The outer loop runs
     * once per element, so even the worst ordering is fully sorted.
     */
    public final void sortDeletedIndexesDesc() {
        for (int i = 0; i < this.deletedIndexes.size(); i++) {
            for (int j = 0; j < this.deletedIndexes.size() - 1; j++) {
                if (this.deletedIndexes.get(j).intValue() < this.deletedIndexes.get(j + 1).intValue()) {
                    int temp = this.deletedIndexes.get(j + 1).intValue();
                    this.deletedIndexes.set(j + 1, this.deletedIndexes.get(j));
                    this.deletedIndexes.set(j, Integer.valueOf(temp));
                }
            }
        }
    }

    /**
     * findView and getParam have to run first, because reloadLights reads prefs and binds the
     * adapter to listView, and setListener uses the buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_light_voice);

        findView();
        getParam();
        reloadLights();
        setListener();
    }

    /**
     * Rebuilds from preferences for every request and result code, so edits from the editor
     * (request 2) or an added entry (request 1) show up, and so does a cancelled return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reloadLights();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Key code 4 is the Android back key; it saves the deleted-index text and closes the screen,
     * as the on-screen back button does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key other than back returns false without doing anything, so default handling goes
        // on for them.
        if (keyCode != 4) {
            return false;
        }
        this.prefs.edit().putString("deleteLightIndex", this.deleteIndexText).commit();
        finish();
        return false;
    }

    public final void findView() {
        this.backButton = (ImageView) findViewById(R.id.modify_light_back);
        this.listView = (ListView) findViewById(R.id.modify_light_list);
        this.addButton = (RelativeLayout) findViewById(R.id.modify_light_add);
        this.resetButton = (TextView) findViewById(R.id.modify_light_top_reset);
    }

    /**
     * Opens the "light" preferences in private mode (0); the texts, titles, custom slots and
     * deleted indexes used here are all read from and written to this file.
     */
    public final void getParam() {
        this.prefs = getSharedPreferences("light", 0);
    }

    /**
     * Binds the visible parallel lists to list rows; its count is the size of lightNames, so the
     * other lists need at least that many elements or getView will fail.
     */
    public class LightAdapter extends BaseAdapter {
        /**
         * Shared by all getView calls and reassigned on each one; only its value during the
         * current call is used.
         */
        public ViewHolder holder;

        public LightAdapter() {
        }

        @Override
        public int getCount() {
            return ModifyLightVoiceActivity.this.lightNames.size();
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
        public View getView(final int position, final View rootView, ViewGroup parent) {
            View view = rootView;
            // A new row is inflated only when no recycled view is given; its child views are kept
            // in a ViewHolder stored as the view's tag, so a reused row skips the findViewById
            // lookups.
            if (view == null) {
                view = LayoutInflater.from(ModifyLightVoiceActivity.this).inflate(R.layout.single_list_item_delete, null);
                this.holder = new ViewHolder();
                this.holder.icon = (ImageView) view.findViewById(R.id.single_img);
                this.holder.text = (TextView) view.findViewById(R.id.single_text);
                this.holder.layout = (RelativeLayout) view.findViewById(R.id.single_layout);
                this.holder.operationText = (TextView) view.findViewById(R.id.single_correct_operation);
                this.holder.deleteButton = (TextView) view.findViewById(R.id.delete);
                view.setTag(this.holder);
            } else {
                this.holder = (ViewHolder) view.getTag();
            }
            // Every recycled row is refilled from the lists at this position, so no old row data
            // is left over.
            this.holder.icon.setImageResource(ModifyLightVoiceActivity.this.icons.get(position));
            this.holder.text.setText(ModifyLightVoiceActivity.this.lightNames.get(position));
            this.holder.operationText.setText(ModifyLightVoiceActivity.this.operations.get(position));
            // Tags the row with its visible position and makes it visible, whether the view is new
            // or reused.
            this.holder.layout.setTag(Integer.valueOf(position));
            this.holder.layout.setVisibility(View.VISIBLE);
            final View itemView = view;
            this.holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first four visible positions are fixed prompts and only show a toast
                    // instead of the delete dialog; this check uses the visible position, not the
                    // index in the full list.
                    if (position < 4) {
                        Toast.makeText(ModifyLightVoiceActivity.this, "固定句式无法删除。", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // The row view is passed so the dialog can close its swipe menu first.
                        ModifyLightVoiceActivity.this.showDeleteDialog(position, itemView);
                    }
                }
            });
            this.holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visible position is mapped back to the full list, and the title at that
                    // index picks the extras the editor receives.
                    Intent intent = new Intent(ModifyLightVoiceActivity.this, ModifyLightActivity.class);
                    int originalIndex = findOriginalIndex(position);
                    String title = ModifyLightVoiceActivity.this.originalTitles.get(originalIndex);
                    ModifyLightVoiceActivity.this.putLightExtras(title, intent);
                    // Request code 2 marks the edit screen; onActivityResult reloads for it and
                    // for any other code.
                    ModifyLightVoiceActivity.this.startActivityForResult(intent, 2);
                    // Tells the adapter its data changed, though nothing in the lists has been
                    // changed at this point.
                    LightAdapter.this.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Caches the child views of one row so a recycled row can be refilled without new lookups.
     */
    public class ViewHolder {
        public ImageView icon;
        public RelativeLayout layout;
        public TextView deleteButton;
        public TextView operationText;
        public TextView text;
    }

    /**
     * Wires the three header controls; it is called once from onCreate, after findView has set the
     * views.
     */
    public final void setListener() {
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 opens the screen for adding one voice entry; the reload on return
                // picks up any custom slot it saved.
                Intent intent = new Intent(ModifyLightVoiceActivity.this, AddVoiceLightSingleActivity.class);
                ModifyLightVoiceActivity.this.startActivityForResult(intent, 1);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the deleted-index text before closing, so deletions made on this screen
                // last after it closes.
                ModifyLightVoiceActivity.this.prefs.edit()
                        .putString("deleteLightIndex", ModifyLightVoiceActivity.this.deleteIndexText).commit();
                ModifyLightVoiceActivity.this.finish();
            }
        });
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears only the deletion record, both in memory and in preferences, and
                // then rebuilds, so all deleted entries come back; custom texts and titles stay as
                // they are.
                ModifyLightVoiceActivity.this.deleteIndexText = "";
                ModifyLightVoiceActivity.this.deletedIndexes.clear();
                ModifyLightVoiceActivity.this.prefs.edit()
                        .putString("deleteLightIndex", ModifyLightVoiceActivity.this.deleteIndexText).commit();
                ModifyLightVoiceActivity.this.reloadLights();
                Toast.makeText(ModifyLightVoiceActivity.this, "重置成功", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds texts, titles and operations for the 24 fixed entries in a set order, then appends
     * custom entries and takes the full-list snapshot. The order must match initIcons, because the
     * two are joined by index.
     */
    public final void initLightLists() {
        lightNames.clear();
        titles.clear();
        operations.clear();
        // 以下为灯光原始数据初始化（起始、前照灯、近光等固定语音）
        addLightEntry("kaishitext", "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。", "kaishititle", "开始", "正确操作:开始");
        addLightEntry("qianzhaodengtext", "请开启前照灯", "qianzhaodengtitle", "前照灯", "正确操作:近光灯");
        addLightEntry("zhaomingtext", "夜间在照明良好的道路上行驶", "zhaomingtitle", "近光1", "正确操作:近光灯");
        addLightEntry("julitext", "夜间同方向近距离跟车行驶", "julititle", "近光2", "正确操作:近光灯");
        addLightEntry("zhailutext", "夜间在窄路与非机动车会车", "zhailutitle", "近光3", "正确操作:近光灯");
        addLightEntry("jidongtext", "夜间与机动车会车", "jidongtitle", "近光4", "正确操作:近光灯");
        addLightEntry("zhaiqiaotext", "夜间在窄桥与非机动车会车", "zhaiqiaotitle", "近光5", "正确操作:近光灯");
        addLightEntry("ludengtext", "夜间在没有路灯，照明不良的条件下行驶", "ludengtitle", "远光", "正确操作:远光灯");
        addLightEntry("polutext", "夜间通过坡路、拱桥", "polutitle", "闪光1", "正确操作:远近光交替（闪光）");
        addLightEntry("zhixingtext", "夜间直行通过路口", "zhixingtitle", "闪光2", "正确操作:近光灯");
        addLightEntry("jiaotongtext", "夜间通过没有交通信号灯控制的路口", "jiaotongtitle", "闪光3", "正确操作:远近光交替（闪光）");
        addLightEntry("gongqiaotext", "夜间通过拱桥、人行横道", "gongqiaotitle", "闪光4", "正确操作:远近光交替（闪光）");
        addLightEntry("chaoyuetext", "夜间超越前方车辆", "chaoyuetitle", "闪光5", "正确操作:远近光交替（闪光）");
        addLightEntry("jiwantext", "夜间通过急弯、坡路", "jiwantitle", "闪光6", "正确操作:远近光交替（闪光）");
        addLightEntry("guzhangtext", "夜间在道路上发生故障，妨碍交通又难以移动", "guzhangtitle", "示宽警示1", "正确操作:示廓灯/危险警示灯");
        addLightEntry("shigutext", "夜间在道路上发生交通事故，妨碍交通又难以移动", "shigutitle", "示宽警示2", "正确操作:示廓灯/危险警示灯");
        addLightEntry("tingchetext", "路边临时停车", "tingchetitle", "示宽警示3", "正确操作:示廓灯/危险警示灯");
        addLightEntry("wutiantext", "雾天行驶", "wutiantitle", "雾灯", "正确操作:雾灯");
        addLightEntry("righttext", "夜间路口右转弯", "righttitle", "右转", "正确操作:右转向灯");
        addLightEntry("lefttext", "夜间路口左转弯", "lefttitle", "左转", "正确操作:左转向灯");
        addLightEntry("tongguotext", "夜间通过急弯坡路", "tongguotitle", "自定义4", "正确操作:远近光交替（闪光）");
        addLightEntry("shezhitext", "夜间通过没有交通信号灯设置的路口", "shezhititle", "自定义5", "正确操作:远近光交替（闪光）");
        addLightEntry("guanbitext", "模拟夜间考试完成，请关闭所有灯光", "guanbitext", "关灯", "正确操作:结束（关灯）");
        addLightEntry("jieshutext", "请起步，继续完成考试", "jieshutitle", "结束", "正确操作:结束");

        // 添加自定义灯光
        addCustomLights();

        // The snapshot is taken after custom entries are added and before any deletions are
        // removed, so a saved index keeps meaning the same entry across reloads as long as no
        // custom entry is added before it or taken away.
        originalNames = new ArrayList<String>(lightNames);
        originalTitles = new ArrayList<String>(titles);
    }

    /**
     * Appends one fixed entry: a stored non-empty text or title replaces the given default, and
     * the operation hint is always the given fixed one. E.g. if "qianzhaodengtitle" holds nothing,
     * the title is the default passed in.
     */
    public void addLightEntry(String textKey, String defaultText, String titleKey, String defaultTitle, String operation) {
        String customText = prefs.getString(textKey, "");
        if ("".equals(customText)) {
            lightNames.add(defaultText);
        } else {
            lightNames.add(prefs.getString(textKey, ""));
        }
        String customTitle = prefs.getString(titleKey, "");
        if ("".equals(customTitle)) {
            titles.add(defaultTitle);
        } else {
            titles.add(prefs.getString(titleKey, ""));
        }
        // Operations are not stored in preferences, so a fixed row always keeps its hint.
        operations.add(operation);
    }

    /**
     * One drawable per fixed entry, in the same order as in initLightLists; it must run before
     * initLightLists, because addCustomLights appends icons that a later clear would throw away.
     */
    public final void initIcons() {
        icons.clear();
        icons.add(Integer.valueOf(R.drawable.light));
        icons.add(Integer.valueOf(R.drawable.near_light));
        icons.add(Integer.valueOf(R.drawable.near_light));
        icons.add(Integer.valueOf(R.drawable.near_light));
        icons.add(Integer.valueOf(R.drawable.near_light));
        icons.add(Integer.valueOf(R.drawable.near_light));
        icons.add(Integer.valueOf(R.drawable.near_light));
        icons.add(Integer.valueOf(R.drawable.far_beam));
        icons.add(Integer.valueOf(R.drawable.surround));
        icons.add(Integer.valueOf(R.drawable.near_light));
        icons.add(Integer.valueOf(R.drawable.surround));
        icons.add(Integer.valueOf(R.drawable.surround));
        icons.add(Integer.valueOf(R.drawable.surround));
        icons.add(Integer.valueOf(R.drawable.surround));
        icons.add(Integer.valueOf(R.drawable.light));
        icons.add(Integer.valueOf(R.drawable.light));
        icons.add(Integer.valueOf(R.drawable.light));
        icons.add(Integer.valueOf(R.drawable.fog_light));
        icons.add(Integer.valueOf(R.drawable.light));
        icons.add(Integer.valueOf(R.drawable.far_beam));
        icons.add(Integer.valueOf(R.drawable.surround));
        icons.add(Integer.valueOf(R.drawable.surround));
        icons.add(Integer.valueOf(R.drawable.light));
        icons.add(Integer.valueOf(R.drawable.light));
    }

    /**
     * A new adapter is made on each reload and set on the list, so the list shows the rebuilt
     * lists.
     */
    public final void setupAdapter() {
        this.adapter = new LightAdapter();
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Fills deletedIndexes from the stored text. E.g. ",5,7" splits into "", "5" and "7"; the
     * empty token is skipped, leaving [5, 7], and the sort makes it [7, 5].
     */
    public final void loadDeletedIndexes() {
        this.deletedIndexes.clear();
        this.deleteIndexText = this.prefs.getString("deleteLightIndex", "");
        if (StringUtils.isNotEmptyAsBoolean(this.deleteIndexText)) {
            for (String index : this.deleteIndexText.split(",")) {
                if (StringUtils.isNotEmptyAsBoolean(index)) {
                    // Integer.valueOf throws NumberFormatException for a token that is not a plain
                    // integer.
                    this.deletedIndexes.add(Integer.valueOf(index));
                }
            }
            // Sorting is needed before removeDeletedItems, which depends on removing from the
            // highest index down.
            sortDeletedIndexesDesc();
        }
    }

    /**
     * Records an index into the full, unfiltered list (as resolved by findOriginalIndex), not a
     * visible position. It is appended both to the in-memory list and to the comma-separated text,
     * which the delete dialog writes to preferences at once.
     */
    public final void markDeleted(int index) {
        this.deletedIndexes.add(Integer.valueOf(index));
        this.deleteIndexText = this.deleteIndexText + "," + index;
        sortDeletedIndexesDesc();
    }

    /**
     * Removes each deleted entry from all four parallel lists, from the highest index down. With
     * [7, 5], removing 7 first leaves index 5 on the same entry; removing 5 first would move the
     * old entry 7 to index 6.
     */
    public final void removeDeletedItems() {
        for (int i = 0; i < this.deletedIndexes.size(); i++) {
            int index = this.deletedIndexes.get(i).intValue();
            // An index that is not below the current list size is skipped, e.g. a saved index for
            // a custom entry whose preference has since been cleared.
            if (index < this.lightNames.size()) {
                this.lightNames.remove(index);
                this.titles.remove(index);
                this.operations.remove(index);
                this.icons.remove(index);
            }
        }
    }

    /**
     * The deleted-index text is re-read from preferences, where each deletion is saved as it is
     * made.
     */
    public final void reloadLights() {
        this.deleteIndexText = this.prefs.getString("deleteLightIndex", "");
        // 重新加载图标、灯光名称、标题、操作提示，应用删除标记，再填充列表
        initIcons();
        // Rebuilds the texts, titles and operations and the full-list snapshot, after the icons so
        // the custom icons are kept.
        initLightLists();
        // Reads the deleted indexes again from preferences; this overwrites the text set just
        // above with the same stored value.
        loadDeletedIndexes();
        removeDeletedItems();
        // Binding comes last, so the adapter only ever sees the filtered lists.
        setupAdapter();
    }

    /**
     * Maps a visible position to the full list by finding the first full-list entry with the same
     * text. It returns -1 if no text matches; with duplicate texts the first one wins.
     */
    public final int findOriginalIndex(int position) {
        int originalIndex = -1;
        String originalName = this.lightNames.get(position);
        for (int i = 0; i < this.originalNames.size(); i++) {
            if (this.originalNames.get(i).equals(originalName)) {
                originalIndex = i;
                break;
            }
        }
        return originalIndex;
    }

    /**
     * Asks for confirmation before deleting the row at the given visible position. The row view is
     * cast to SwipeMenuLayout, so the row layout's root has to be that widget.
     */
    public final void showDeleteDialog(final int position, View rootView) {
        ((SwipeMenuLayout) rootView).closeMenu();
        String[] buttons = new String[]{"取消", "确定"};
        // Inflates this activity's layout again as the body view passed to the dialog.
        final View view = ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(R.layout.activity_modify_light_voice, null);
        // Button 0 is cancel and button 1 confirms; the listeners are set by index after
        // showDialog.
        final ConfirmDialog dialog = new ConfirmDialog(false);
        dialog.showDialog(this,
                view, "删除", "确定删除该条语音？", buttons, 0);
        dialog.setButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-list index is found before anything is removed, because
                // findOriginalIndex reads lightNames at this visible position.
                int originalIndex = ModifyLightVoiceActivity.this.findOriginalIndex(position);
                ModifyLightVoiceActivity.this.markDeleted(originalIndex);
                // The deletion is written to preferences right away, so it is not lost if the
                // screen is closed without the back button.
                ModifyLightVoiceActivity.this.prefs.edit()
                        .putString("deleteLightIndex", ModifyLightVoiceActivity.this.deleteIndexText).commit();
                // Removes the row from the visible lists by visible position, not by full-list
                // index, so the screen updates without a reload.
                ModifyLightVoiceActivity.this.lightNames.remove(position);
                ModifyLightVoiceActivity.this.titles.remove(position);
                ModifyLightVoiceActivity.this.operations.remove(position);
                ModifyLightVoiceActivity.this.icons.remove(position);
                ModifyLightVoiceActivity.this.adapter.notifyDataSetChanged();
                Toast toast = Toast.makeText(ModifyLightVoiceActivity.this, "删除成功", Toast.LENGTH_LONG);
                toast.show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Appends each of the three custom slots whose text is not empty and not already in
     * lightNames; a custom text equal to a fixed text is skipped. Each added row gets a fixed
     * hint, the plain light icon, and its stored title, which can be empty.
     */
    public void addCustomLights() {
        if (!"".equals(prefs.getString("singleonetext", ""))) {
            if (!lightNames.contains(prefs.getString("singleonetext", ""))) {
                lightNames.add(prefs.getString("singleonetext", ""));
                operations.add("自定义");
                icons.add(R.drawable.light);
                titles.add(prefs.getString("singleonetitle", ""));
            }
        }
        if (!"".equals(prefs.getString("singletwotext", ""))) {
            if (!lightNames.contains(prefs.getString("singletwotext", ""))) {
                lightNames.add(prefs.getString("singletwotext", ""));
                operations.add("自定义");
                icons.add(R.drawable.light);
                titles.add(prefs.getString("singletwotitle", ""));
            }
        }
        if (!"".equals(prefs.getString("singlethreetext", ""))) {
            if (!lightNames.contains(prefs.getString("singlethreetext", ""))) {
                lightNames.add(prefs.getString("singlethreetext", ""));
                operations.add("自定义");
                icons.add(R.drawable.light);
                titles.add(prefs.getString("singlethreetitle", ""));
            }
        }
    }

    /**
     * Fills the "title" and "text" extras for the editor based on a title from the full list. The
     * three custom slots are checked first, so a custom title equal to a fixed title opens the
     * custom entry. If no branch matches, the intent gets no extras.
     */
    public void putLightExtras(String title, Intent intent) {
        String singleOneText = prefs.getString("singleonetext", "");
        String singleTwoText = prefs.getString("singletwotext", "");
        String singleThreeText = prefs.getString("singlethreetext", "");
        String singleOneTitle = prefs.getString("singleonetitle", "");
        String singleTwoTitle = prefs.getString("singletwotitle", "");
        String singleThreeTitle = prefs.getString("singlethreetitle", "");
        // these two values are read but not used
        prefs.getString("yuanguangtext", "");
        prefs.getString("genchetext", "");

        // Stored custom values go in as they are, with no default texts, since custom slots have
        // none.
        if (title.equals(singleOneTitle)) {
            intent.putExtra("title", singleOneTitle);
            intent.putExtra("text", singleOneText);
        } else if (singleTwoTitle.equals(title)) {
            intent.putExtra("title", singleTwoTitle);
            intent.putExtra("text", singleTwoText);
        } else if (singleThreeTitle.equals(title)) {
            intent.putExtra("title", singleThreeTitle);
            intent.putExtra("text", singleThreeText);
        } else {
            // Each fixed entry matches by its default title or its stored custom title. The stored
            // text is sent, or a built-in default text when none is stored; the title sent is the
            // stored custom title, or the default title when none is stored.
            String text;
            String customTitle;

            // E.g. a title of "前照灯" with nothing stored sends the default text of this branch and
            // "前照灯" as the title.
            if ("前照灯".equals(title) || prefs.getString("qianzhaodengtitle", "").equals(title)) {
                text = prefs.getString("qianzhaodengtext", "");
                if ("".equals(text)) {
                    text = "请开启前照灯。";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("qianzhaodengtitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "前照灯");
                }

            } else if ("开始".equals(title) || prefs.getString("kaishititle", "").equals(title)) {
                text = prefs.getString("kaishitext", "");
                if ("".equals(text)) {
                    text = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("kaishititle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "开始");
                }

            } else if ("结束".equals(title) || prefs.getString("jieshutitle", "").equals(title)) {
                text = prefs.getString("jieshutext", "");
                if ("".equals(text)) {
                    text = "请起步，继续完成考试";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("jieshutitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "结束");
                }

            } else if ("关灯".equals(title) || prefs.getString("guanbitext", "").equals(title)) {
                // This branch reads the same key for the text and for the title, as initLightLists
                // does for this entry.
                text = prefs.getString("guanbitext", "");
                if ("".equals(text)) {
                    text = "模拟夜间考试完成，请关闭所有灯光";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("guanbitext", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "关灯");
                }

            } else if ("近光1".equals(title) || prefs.getString("zhaomingtitle", "").equals(title)) {
                text = prefs.getString("zhaomingtext", "");
                if ("".equals(text)) {
                    text = "夜间在照明良好的道路上行驶";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("zhaomingtitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "近光1");
                }

            } else if ("近光2".equals(title) || prefs.getString("julititle", "").equals(title)) {
                text = prefs.getString("julitext", "");
                if ("".equals(text)) {
                    text = "夜间同方向近距离跟车行驶";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("julititle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "近光2");
                }

            } else if ("近光3".equals(title) || prefs.getString("zhailutitle", "").equals(title)) {
                text = prefs.getString("zhailutext", "");
                if ("".equals(text)) {
                    text = "夜间在窄路与非机动车会车";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("zhailutitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "近光3");
                }

            } else if ("近光4".equals(title) || prefs.getString("jidongtitle", "").equals(title)) {
                text = prefs.getString("jidongtext", "");
                if ("".equals(text)) {
                    text = "夜间与机动车会车";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("jidongtitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "近光4");
                }

            } else if ("近光5".equals(title) || prefs.getString("zhaiqiaotitle", "").equals(title)) {
                text = prefs.getString("zhaiqiaotext", "");
                if ("".equals(text)) {
                    text = "夜间在窄桥与非机动车会车";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("zhaiqiaotitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "近光5");
                }

            } else if ("远光".equals(title) || prefs.getString("ludengtitle", "").equals(title)) {
                text = prefs.getString("ludengtext", "");
                if ("".equals(text)) {
                    text = "夜间在没有路灯，照明不良的条件下行驶";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("ludengtitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "远光");
                }

            } else if ("闪光1".equals(title) || prefs.getString("polutitle", "").equals(title)) {
                text = prefs.getString("polutext", "");
                if ("".equals(text)) {
                    text = "夜间通过坡路、拱桥";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("polutitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "闪光1");
                }

            } else if ("闪光2".equals(title) || prefs.getString("zhixingtitle", "").equals(title)) {
                text = prefs.getString("zhixingtext", "");
                if ("".equals(text)) {
                    text = "夜间直行通过路口";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("zhixingtitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "闪光2");
                }

            } else if ("闪光3".equals(title) || prefs.getString("jiaotongtitle", "").equals(title)) {
                text = prefs.getString("jiaotongtext", "");
                if ("".equals(text)) {
                    text = "夜间通过没有交通信号灯控制的路口";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("jiaotongtitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "闪光3");
                }

            } else if ("闪光4".equals(title) || prefs.getString("gongqiaotitle", "").equals(title)) {
                text = prefs.getString("gongqiaotext", "");
                if ("".equals(text)) {
                    text = "夜间通过拱桥、人行横道";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("gongqiaotitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "闪光4");
                }

            } else if ("闪光5".equals(title) || prefs.getString("chaoyuetitle", "").equals(title)) {
                text = prefs.getString("chaoyuetext", "");
                if ("".equals(text)) {
                    text = "夜间超越前方车辆";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("chaoyuetitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "闪光5");
                }

            } else if ("闪光6".equals(title) || prefs.getString("jiwantitle", "").equals(title)) {
                text = prefs.getString("jiwantext", "");
                if ("".equals(text)) {
                    text = "夜间通过急弯、坡路";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("jiwantitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "闪光6");
                }

            } else if ("示宽警示1".equals(title) || prefs.getString("guzhangtitle", "").equals(title)) {
                text = prefs.getString("guzhangtext", "");
                if ("".equals(text)) {
                    text = "夜间在道路上发生故障，妨碍交通又难以移动";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("guzhangtitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "示宽警示1");
                }

            } else if ("示宽警示2".equals(title) || prefs.getString("shigutitle", "").equals(title)) {
                text = prefs.getString("shigutext", "");
                if ("".equals(text)) {
                    text = "夜间在道路上发生交通事故，妨碍交通又难以移动";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("shigutitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "示宽警示2");
                }

            } else if ("示宽警示3".equals(title) || prefs.getString("tingchetitle", "").equals(title)) {
                text = prefs.getString("tingchetext", "");
                if ("".equals(text)) {
                    text = "路边临时停车";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("tingchetitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "示宽警示3");
                }

            } else if ("雾灯".equals(title) || prefs.getString("wutiantitle", "").equals(title)) {
                text = prefs.getString("wutiantext", "");
                if ("".equals(text)) {
                    text = "雾天行驶";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("wutiantitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "雾灯");
                }

            } else if ("右转".equals(title) || prefs.getString("righttitle", "").equals(title)) {
                text = prefs.getString("righttext", "");
                if ("".equals(text)) {
                    text = "夜间路口右转弯";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("righttitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "右转");
                }

            } else if ("左转".equals(title) || prefs.getString("lefttitle", "").equals(title)) {
                text = prefs.getString("lefttext", "");
                if ("".equals(text)) {
                    text = "夜间路口左转弯";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("lefttitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "左转");
                }

            } else if ("自定义1".equals(title) || prefs.getString("kaoshititle", "").equals(title)) {
                // This branch reads the "kaoshi" keys, which no entry in initLightLists adds, so
                // it matches only on its default title or a stored "kaoshititle".
                text = prefs.getString("kaoshitext", "");
                if ("".equals(text)) {
                    text = "下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。夜间在没有路灯、照明不良条件下行驶";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("kaoshititle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "自定义1");
                }

            } else if ("自定义4".equals(title) || prefs.getString("tongguotitle", "").equals(title)) {
                // The last two branches cover the entries that initLightLists labels 自定义4 and 自定义5
                // by default.
                text = prefs.getString("tongguotext", "");
                if ("".equals(text)) {
                    text = "夜间通过急弯坡路";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("tongguotitle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "自定义4");
                }

            } else if ("自定义5".equals(title) || prefs.getString("shezhititle", "").equals(title)) {
                text = prefs.getString("shezhitext", "");
                if ("".equals(text)) {
                    text = "夜间通过没有交通信号灯设置的路口";
                }
                intent.putExtra("text", text);
                customTitle = prefs.getString("shezhititle", "");
                if (!"".equals(customTitle)) {
                    intent.putExtra("title", customTitle);
                } else {
                    intent.putExtra("title", "自定义5");
                }

            }
        }
    }
}
