/*
 * Shows the comma-separated entries of the "trainCarTypes" config value, "C1,C2" by default, as a
 * multi-choice list with one checkbox per row, placed after any rows the caller passed in
 * "selectList". Ticks are kept by value in selectedCars, which the row and checkbox listeners
 * toggle and every bind reads. The ticked values go back as one comma-separated "select" extra
 * with result code 5. Leaving by the back icon sorts the ticks before joining them, while the back
 * key joins them in tick order. A refresh rebuilds the rows from the config alone on an executor
 * thread and swaps them in through a Handler made on the main thread.
 */
package com.fendarix.wyapps.coach.utils;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ConfigCache;
import unnamed.DictionaryCache;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.TaskExecutor;

public class SelectorCarActivity extends Activity {

    private ImageView backButton;
    private TextView topTitle;
    private ListView listView;
    private ProgressBar progressBar;
    private ArrayList<String> selectList;
    private ImageView refreshButton;
    private String title;
    private Handler handler;
    private CoachApplication app;
    private List<StaffProfile> jobList = new ArrayList<StaffProfile>();
    private TaskExecutor taskRunner = new TaskExecutor();
    /**
     * Ticked row values in the order they were ticked; each value appears at most once, since
     * every add follows a contains check.
     */
    private List<String> selectedCars = new ArrayList<String>();
    private int selectedPosition = -1;
    private String carTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector);

        app = (CoachApplication) getApplication();
        handler = new Handler();
        // Read here on the main thread and read again by CarTypeLoader on the executor, which
        // overwrites this field.
        carTypes = ConfigCache.getConfigValue("trainCarTypes", "C1,C2");
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView = (ListView) findViewById(R.id.select_listview);
        refreshButton = (ImageView) findViewById(R.id.refresh_now);

        selectList = getIntent().getStringArrayListExtra("selectList");
        if (selectList == null) {
            selectList = new ArrayList<String>();
        }

        // Each comma-separated type becomes a row after any rows passed by the caller, so "C1,C2"
        // adds "C1" and then "C2".
        String[] ct = carTypes.split(",");
        for (String str : ct) {
            selectList.add(str);
        }
        title = getIntent().getStringExtra("title");
        final String name = getIntent().getStringExtra("name");

        // With the types just appended the list is normally non-empty, so the adapter is bound at
        // once and NameLoader runs only when the list is still empty.
        if (!showCachedList()) {
            progressBar.setVisibility(View.VISIBLE);
            NameLoader nameLoader = new NameLoader(name);
            taskRunner.getExecutor().execute(nameLoader);
        }
        backButton = (ImageView) findViewById(R.id.select_back);
        topTitle = (TextView) findViewById(R.id.select_top);
        topTitle.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // sort by the letter, then by what follows it (the digit, if any) in descending order
                Comparator com = new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        // Every compared entry must have at least one character, because
                        // substring(0, 1) throws on an empty string.
                        String s1 = o1.substring(0, 1);
                        String s2 = o2.substring(0, 1);
                        String i1 = o1.substring(1);
                        String i2 = o2.substring(1);

                        int s = s1.compareTo(s2);
                        if (s == 0) {
                            return i2.compareTo(i1);
                        } else {
                            return s;
                        }
                    }
                };
                // For ticks ["C1","A2","C2"] the sort gives ["A2","C2","C1"], and the loop below
                // walks that list backwards, producing "C1,C2,A2".
                Collections.sort(selectedCars, com);
                String cars = "";
                // Only index 0 is written without a trailing comma, and it is written last, so no
                // comma is left dangling; with no ticks the result is the empty string.
                for (int i = selectedCars.size() - 1; i >= 0; i--) {
                    if (i == 0) {
                        cars += selectedCars.get(0);
                    } else {
                        cars += selectedCars.get(i) + ",";
                    }
                }
                intent.putExtra("select", cars);
                setResult(5, intent);
                finish();

            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new list is built from the config, so reloading does not duplicate entries.
                // Ticks in selectedCars are kept and re-shown by value.
                progressBar.setVisibility(View.VISIBLE);
                CarTypeLoader carTypeLoader = new CarTypeLoader(name);
                taskRunner.getExecutor().execute(carTypeLoader);

            }
        });


    }

    /**
     * Binds a CarAdapter at once when selectList has rows and returns true; on null or empty it
     * returns false and onCreate starts NameLoader.
     */
    private boolean showCachedList() {
        if (selectList != null && selectList.size() != 0) {
            CarAdapter adapter = new CarAdapter();
            listView.setAdapter(adapter);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every bind reads the tick state from selectedCars by value, so a recycled row never shows
     * another row's tick, and rows with equal text are ticked together.
     */
    private class CarAdapter extends BaseAdapter {
        private int checkedPosition = -1;
        /**
         * Shared by the whole adapter, this points at the row bound most recently, which is not
         * necessarily the row whose listener runs later.
         */
        private CarViewHolder holder;

        @Override
        public int getCount() {
            return selectList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = LayoutInflater.from(SelectorCarActivity.this).inflate(R.layout.select_car_item, null);
                holder = new CarViewHolder();
                holder.label = (TextView) view.findViewById(R.id.select_text);
                holder.checkBox = (CheckBox) view.findViewById(R.id.check);
                holder.carLayout = (RelativeLayout) view.findViewById(R.id.car_layout);
                view.setTag(holder);

            } else {
                holder = (CarViewHolder) view.getTag();

                holder.label.setText("");
                holder.checkBox.setChecked(false);
            }
            holder.label.setText(selectList.get(position));

            // Keeping the checkbox non-focusable lets the ListView row still receive clicks next
            // to it.
            holder.checkBox.setFocusable(false);
            holder.checkBox.setChecked(selectedCars.contains(selectList.get(position)));
            // Listeners are replaced on each bind so they capture this row's current position; a
            // checkbox tap flips its own checked state, so only selectedCars is updated here.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedCars.contains(selectList.get(position))) {
                        selectedCars.remove(selectList.get(position));
                        selectedCars.isEmpty();
                    } else {
                        selectedCars.add(selectList.get(position));
                    }
                    selectedPosition = position;
                }
            });
            // A tap elsewhere on the row toggles the same entry and then calls
            // notifyDataSetChanged, which rebinds the visible rows so each checkbox again matches
            // selectedCars, whichever row holder points at.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedCars.contains(selectList.get(position))) {
                        selectedCars.remove(selectList.get(position));
                        holder.checkBox.setChecked(false);
                        selectedCars.isEmpty();
                    } else {
                        selectedCars.add(selectList.get(position));
                        holder.checkBox.setChecked(true);
                    }
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    private class CarViewHolder {
        TextView label;
        CheckBox checkBox;
        RelativeLayout carLayout;
    }

    /**
     * The back key builds its result without sorting, joining the selected entries in tick order,
     * so ["C2","C1"] yields "C2,C1".
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            String cars = "";
            // The last index is the one written without a comma, so entries come out in list
            // order; with no ticks the result is an empty string.
            for (int i = 0; i < selectedCars.size(); i++) {
                if (i == selectedCars.size() - 1) {
                    cars += selectedCars.get(selectedCars.size() - 1);
                } else {
                    cars += selectedCars.get(i) + ",";
                }
            }
            intent.putExtra("select", cars);
            setResult(5, intent);
            finish();

        }


        return false;
    }

    /**
     * Re-reads the config on the executor thread, builds a new list of the types, and swaps it in
     * on the main thread. The name field is not used.
     */
    private class CarTypeLoader implements Runnable {
        private String name;

        public CarTypeLoader(String name) {
            this.name = name;
        }

        @Override
        public void run() {

            final ArrayList<String> list = new ArrayList<String>();
            carTypes = ConfigCache.getConfigValue("trainCarTypes", "C1,C2");
            String[] ct = carTypes.split(",");
            for (String str : ct) {
                list.add(str);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Replacing the reference rather than the contents drops the caller's rows and
                    // any dictionary names, so only the config types are left.
                    selectList = list;
                    updateListRunnable.run();
                }
            });
        }
    }

    /**
     * Hides the progress bar and binds a new CarAdapter over whatever list selectList now refers
     * to; the loaders post it so that it runs on the main thread.
     */
    private Runnable updateListRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
            CarAdapter adapter = new CarAdapter();
            listView.setAdapter(adapter);
        }
    };

    /**
     * Appends to the existing selectList on the executor thread: with a non-blank name it adds an
     * empty row and then the DictionaryCache names, and with a blank name it adds nothing; either
     * way it then posts updateListRunnable.
     */
    private class NameLoader implements Runnable {
        private String name;

        public NameLoader(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            if (StringUtils.isNotBlank(name)) {
                selectList.add("");
                List<String> tns = DictionaryCache.getNamesByType(name);
                // ["A","A","B"] adds ["A","B"] after the empty row, while ["A","B"] or ["A"] is
                // added whole.
                if (tns.size() > 1) {
                    // when the first two entries are equal only one of them is shown
                    if (tns.get(0).equals(tns.get(1))) {
                        selectList.addAll(tns.subList(1, tns.size()));
                    } else {
                        selectList.addAll(DictionaryCache.getNamesByType(name));
                    }
                } else {
                    selectList.addAll(DictionaryCache.getNamesByType(name));
                }
            }

            handler.post(updateListRunnable);
        }
    }
}
