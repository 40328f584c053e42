/*
 * Shows a checkable list of names and returns the checked ones to the caller. The names come from
 * the "selectList" intent extra or, when that is absent or empty, from DictionaryCache for the
 * "name" extra, loaded on the TaskExecutor and handed back to the main thread through handler.
 * Checks live in selectedMap, keyed by list position and taken from the application object in
 * onCreate. The back button and the back key each copy its values into the "select" extra, set
 * result code 5, store the map back in the application and finish.
 */
package com.fendarix.wyapps.coach.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DictionaryCache;
import unnamed.TaskExecutor;

public class SchoolSelectorActivity extends BaseActivity {
    public CoachApplication app;

    public String title;
    public TextView topTitle;
    /**
     * Backing list for the adapter, filled from the intent or by a background load.
     */
    public ArrayList<String> selectList;
    // 以列表位置为键保存已选学校
    public HashMap<Integer, String> selectedMap;
    /**
     * Filled only on exit, in the map's iteration order rather than list order.
     */
    public ArrayList<String> selectedItems = new ArrayList<String>();
    public ImageView backButton;
    public ProgressBar progressBar;
    public ListView listView;
    public ImageView refreshButton;
    public TaskExecutor taskRunner = new TaskExecutor();
    /**
     * Created in onCreate on the main thread, so the runnables posted to it update views there.
     */
    public Handler handler = null;

    /**
     * Reads selectList and selectedMap directly, and a row is checked when its position is a key
     * in the map.
     */
    public class SchoolListAdapter extends BaseAdapter {
        public ViewHolder viewHolder;

        @Override
        public int getCount() {
            return selectList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a row once and reuses it through the ViewHolder tag; the listeners are set
         * again on each bind so they capture the current position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (null == view) {
                view = LayoutInflater.from(SchoolSelectorActivity.this).inflate(
                        R.layout.select_school_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = (TextView) view
                        .findViewById(R.id.select_text);
                viewHolder.checkBox = (CheckBox) view
                        .findViewById(R.id.checkbox);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
                viewHolder.nameText.setText("");
            }
            viewHolder.nameText.setText(selectList.get(position));
            // Making the checkbox unfocusable lets the ListView row itself still receive clicks.
            viewHolder.checkBox.setFocusable(false);
            viewHolder.checkBox.setChecked(selectedMap.containsKey(position));
            // Toggling adds or removes the position key, and notifyDataSetChanged rebinds the rows
            // so each checkbox matches the map.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (selectedMap.containsKey(position)) {
                        selectedMap.remove(position);
                    } else {
                        selectedMap.put(position, selectList.get(position));
                    }
                    SchoolListAdapter.this.notifyDataSetChanged();
                }
            });

            // A tap on the row toggles the same map entry as the checkbox.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ViewHolder vh = viewHolder;
                    if (selectedMap.containsKey(position)) {
                        selectedMap.remove(position);
                        vh.checkBox.setChecked(false);
                    } else {
                        selectedMap.put(position, selectList.get(position));
                        vh.checkBox.setChecked(true);
                    }

                    SchoolListAdapter.this.notifyDataSetChanged();
                }
            });

            return view;
        }

    }

    /**
     * Runs on the main thread and builds a new adapter each time, so the list shows the current
     * selectList and map.
     */
    public Runnable updateListRunnable = new Runnable() {
        public void run() {
            progressBar.setVisibility(View.GONE);
            SchoolListAdapter adapter = new SchoolListAdapter();
            listView.setAdapter(adapter);

        }
    };

    /**
     * Returns true and shows the list at once when the intent supplied names; false makes onCreate
     * start the background load.
     */
    public final boolean applyCachedList() {
        if (null != selectList && selectList.size() != 0) {
            SchoolListAdapter adapter = new SchoolListAdapter();
            listView.setAdapter(adapter);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_school);
        handler = new Handler();
        app = (CoachApplication) getApplication();
        // Positions, not names, are the keys, so a reload that reorders the names keeps the same
        // rows checked.
        selectedMap = app.getStateNames();
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView = (ListView) findViewById(R.id.select_listview);
        refreshButton = (ImageView) findViewById(R.id.refresh_now);
        selectList = getIntent().getStringArrayListExtra("selectList");
        if (selectList == null) {
            selectList = new ArrayList<>();
        }
        title = getIntent().getStringExtra("title");
        final String name = getIntent().getStringExtra("name");
        if (!applyCachedList()) {
            progressBar.setVisibility(View.VISIBLE);
            taskRunner.getExecutor().execute(new Runnable() {
                public void run() {
                    // Runs on the executor thread and writes to selectList while the adapter may
                    // read it, then posts the rebuild to the main thread. When the first two names
                    // are equal, only the first of them is dropped.
                    if (DictionaryCache.getNamesByType(name) != null) {
                        List<String> strings = DictionaryCache.getNamesByType(name);
                        if (strings.size() > 1) {
                            if (strings.get(0).equals(strings.get(1))) {
                                selectList.addAll(strings.subList(1, strings.size()));

                            } else {
                                selectList.addAll(DictionaryCache.getNamesByType(name));
                            }
                        } else {
                            selectList.addAll(DictionaryCache.getNamesByType(name));
                        }
                    }
                    // Posted whether or not names were found, so the progress bar is hidden in
                    // both cases.
                    handler.post(updateListRunnable);

                }
            });
        }

        backButton = (ImageView) findViewById(R.id.select_back);
        topTitle = (TextView) findViewById(R.id.select_top);
        topTitle.setText(title);
        // A local final copy captured by the back listener, referring to the same map object.
        final HashMap<Integer, String> selectedMap;
        selectedMap = this.selectedMap;
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!selectedMap.isEmpty()) {
                    for (String value : selectedMap.values()) {
                        selectedItems.add(value);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("select", selectedItems);
                // The caller reads result code 5 and the "select" extra, which holds the checked
                // names.
                setResult(5, intent);
                app.setStateNames(selectedMap);
                finish();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The reload fills a separate list, which replaces the contents of selectList on
                // the main thread just before the adapter is rebuilt.
                progressBar.setVisibility(View.VISIBLE);
                taskRunner.getExecutor().execute(new Runnable() {
                    public void run() {
                        final ArrayList<String> loaded = new ArrayList<String>();
                        if (DictionaryCache.getNamesByType(name) != null) {
                            List<String> strings = DictionaryCache.getNamesByType(name);
                            if (strings.size() > 1) {
                                if (strings.get(0).equals(strings.get(1))) {
                                    loaded.addAll(strings.subList(1, strings.size()));

                                } else {
                                    loaded.addAll(DictionaryCache.getNamesByType(name));
                                }
                            } else {
                                loaded.addAll(DictionaryCache.getNamesByType(name));
                            }
                        }
                        handler.post(new Runnable() {
                            public void run() {
                                // Clearing and refilling happen on the main thread right before
                                // the rebuild, so the adapter never sees a half-filled list.
                                selectList.clear();
                                selectList.addAll(loaded);
                                updateListRunnable.run();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * The back key builds the same result and stores the map the same way as the back button.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!selectedMap.isEmpty()) {
                for (String value : selectedMap.values()) {
                    selectedItems.add(value);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("select", selectedItems);
            setResult(5, intent);
            app.setStateNames(selectedMap);
            finish();
        }
        return false;
    }

    /**
     * Holds a row's views so a reused row needs no further findViewById calls.
     */
    public class ViewHolder {
        public TextView nameText;
        public CheckBox checkBox;

    }

}
