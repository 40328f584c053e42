/*
 * Shows a single-choice list of strings and hands the tapped one back to the caller as the
 * "select" extra with result code 5. The rows come from the caller's "selectList" extra when it is
 * non-empty. Otherwise an executor thread fills the list, either from DictionaryCache when a
 * "name" extra is given, or from the names of coach staff profiles, which are cached on the
 * application object after the first successful load. Every loaded list starts with an empty row.
 * The executor posts back through a Handler made on the main thread, and only then is an adapter
 * built over the shared list.
 */
package com.fendarix.wyapps.coach.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.hr.domain.JobTitle;
import com.dravofen.tm.hr.domain.WorkStatus;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CoachService;
import unnamed.DictionaryCache;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.TaskExecutor;

public class SelectorActivity extends BaseActivity {

    private static final String TAG = SelectorActivity.class.getSimpleName();
    private ImageView backButton;
    private TextView topTitle;
    private ListView listView;
    private ProgressBar progressBar;
    private ArrayList<String> selectList;
    private ImageView refreshButton;
    private String title;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from the executor run on
     * the main thread, where the views may be touched.
     */
    private Handler handler = null;
    private CoachApplication app;
    /**
     * Holds the staff profiles behind the names from the last load; it is written from the
     * executor thread and also stored on the application as its account list.
     */
    private List<StaffProfile> jobs = new ArrayList<StaffProfile>();

    private TaskExecutor taskRunner = new TaskExecutor();

    /**
     * Binds an adapter straight away when the list already has rows and returns true; on null or
     * empty it returns false, so onCreate starts a background load instead.
     */
    private boolean showCachedList() {
        if (selectList != null && selectList.size() != 0) {
            ItemAdapter adapter = new ItemAdapter();
            listView.setAdapter(adapter);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector);
        app = (CoachApplication) getApplication();
        handler = new Handler();
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        listView = (ListView) findViewById(R.id.select_listview);
        refreshButton = (ImageView) findViewById(R.id.refresh_now);

        // A list passed by the caller is shown as it is, with no leading empty row added.
        selectList = getIntent().getStringArrayListExtra("selectList");
        if (selectList == null) {
            selectList = new ArrayList<String>();
        }
        title = getIntent().getStringExtra("title");

        final String name = getIntent().getStringExtra("name");

        // The refresh icon appears only when a dictionary name was given and the caller passed no
        // rows; name "X" with an empty list shows it, while any passed rows or a blank name hide
        // it.
        if (!StringUtils.isEmptyAsBoolean(name) && selectList.size() == 0) {
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            refreshButton.setVisibility(View.GONE);
        }

        // Reaching the load means selectList is empty and has no adapter yet, so the executor
        // fills it before any adapter reads from it.
        if (!showCachedList()) {
            progressBar.setVisibility(View.VISIBLE);
            taskRunner.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    if (StringUtils.isNotBlank(name)) {
                        // The leading empty row lets the user pick a blank value, which the click
                        // listener returns as the empty string.
                        selectList.add("");
                        List<String> tns = DictionaryCache.getNamesByType(name);
                        // With two or more names, if entries 0 and 1 are equal only the first of
                        // them is dropped. For example, ["A","A","B"] yields ["", "A", "B"].
                        if (tns.size() > 1) {
                            // when the first two entries are equal only one of them is shown
                            if (tns.get(0).equals(tns.get(1))) {
                                selectList.addAll(tns.subList(1, tns.size()));
                            } else {
                                // Distinct first two entries are added whole, so ["A","B"] gives
                                // ["", "A", "B"].
                                selectList.addAll(DictionaryCache.getNamesByType(name));
                            }
                        } else {
                            // With one name or none the lookup is added whole, so an empty result
                            // leaves only the blank row.
                            selectList.addAll(DictionaryCache.getNamesByType(name));
                        }
                    } else {
                        try {
                            // The profile list is fetched once per application: a non-null account
                            // list from an earlier load is reused instead of calling the service
                            // again.
                            if (app.getAccountList() == null) {
                                StaffProfile sp = new StaffProfile();
                                sp.setTechTitle(JobTitle.Coach);
                                sp.setStatus(WorkStatus.Normal);
                                // Asks for the first page of up to 200 profiles whose title is
                                // Coach and status is Normal; no further pages are requested.
                                PageResult<StaffProfile> result = CoachService.queryStaffProfile(sp, 1, 200);
                                jobs = result.getItems();
                            } else {
                                jobs = app.getAccountList();
                            }

                            // Added only after the profiles are obtained, so if the query throws,
                            // the list gets no rows at all.
                            selectList.add("");

                            for (StaffProfile job : jobs) {
                                selectList.add(job.getName());
                            }

                            // Stores the list so that a later selector, or a refresh, reuses it
                            // without the service call.
                            app.setAccountList(jobs);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error(TAG, e);
                        }
                    }
                    // Hands control back to the main thread, where a new adapter is bound over the
                    // filled list.
                    handler.post(updateListRunnable);
                }
            });
        }
        backButton = (ImageView) findViewById(R.id.select_back);
        topTitle = (TextView) findViewById(R.id.select_top);
        topTitle.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent();
                // position indexes selectList directly, which matches the adapter because getView
                // reads the same list by position.
                intent.putExtra("select", selectList.get(position));
                // The row's text goes back with result code 5, while the back icon finishes
                // without setting any result.
                setResult(5, intent);
                finish();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The names are loaded into a separate list and replace the old ones on the main
                // thread. Until the load posts back, the old adapter keeps showing the old rows.
                progressBar.setVisibility(View.VISIBLE);
                // Runs the same two-way load as onCreate, so refreshing the staff list reuses the
                // cached account list rather than querying again.
                taskRunner.getExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        final ArrayList<String> loaded = new ArrayList<String>();
                        if (StringUtils.isNotBlank(name)) {
                            loaded.add("");
                            List<String> tns = DictionaryCache.getNamesByType(name);
                            if (tns.size() > 1) {
                                // when the first two entries are equal only one of them is shown
                                if (tns.get(0).equals(tns.get(1))) {
                                    loaded.addAll(tns.subList(1, tns.size()));
                                } else {
                                    loaded.addAll(DictionaryCache.getNamesByType(name));
                                }
                            } else {
                                loaded.addAll(DictionaryCache.getNamesByType(name));
                            }
                        } else {
                            try {
                                if (app.getAccountList() == null) {
                                    StaffProfile sp = new StaffProfile();
                                    sp.setTechTitle(JobTitle.Coach);
                                    sp.setStatus(WorkStatus.Normal);
                                    PageResult<StaffProfile> result = CoachService.queryStaffProfile(sp, 1, 200);
                                    jobs = result.getItems();
                                } else {
                                    jobs = app.getAccountList();
                                }
                                loaded.add("");
                                for (StaffProfile job : jobs) {
                                    loaded.add(job.getName());
                                }
                                app.setAccountList(jobs);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.error(TAG, e);
                            }
                        }
                        // The shared list is cleared and refilled only here, on the main thread,
                        // right before a new adapter is bound.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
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
     * Hides the progress bar and binds a fresh adapter over selectList; the loaders post it
     * through handler so that it runs on the main thread.
     */
    private Runnable updateListRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
            ItemAdapter adapter = new ItemAdapter();
            listView.setAdapter(adapter);
        }
    };

    /**
     * Shows one text row per entry of selectList, reading the list live by position, so changes to
     * the list show up once the adapter is rebound or redrawn.
     */
    private class ItemAdapter extends BaseAdapter {

        private ViewHolder holder;

        @Override
        public int getCount() {
            return selectList.size();
        }

        /**
         * Returns null, so row values have to be read from selectList, as the item click listener
         * does.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // A row is inflated only when the ListView offers no recycled view; a recycled row
            // carries its ViewHolder in its tag, which avoids repeating findViewById.
            if (view == null) {
                view = LayoutInflater.from(SelectorActivity.this).inflate(R.layout.select_list_item, null);
                holder = new ViewHolder();
                holder.label = (TextView) view.findViewById(R.id.select_text);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();

                holder.label.setText("");
            }
            holder.label.setText(selectList.get(position));
            return view;
        }
    }

    private class ViewHolder {
        TextView label;
    }
}
