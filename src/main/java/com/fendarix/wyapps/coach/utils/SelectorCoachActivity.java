/*
 * Lets the user pick one coach by name and returns the choice to the caller. onCreate loads the
 * coach profiles on a background executor, from the application's cached account list or else from
 * a staff query, then posts refreshTask, which maps the names in selectList to profiles and
 * rebuilds the adapter. Typing in the search box queues message 1 to SearchHandler, which filters
 * every loaded coach by name or pinyin. Both paths set the shared searching flag, and that flag
 * tells CoachAdapter and the click listener whether row 0 is the blank no-selection row.
 */
package com.fendarix.wyapps.coach.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.tm.hr.domain.JobTitle;
import com.dravofen.tm.hr.domain.WorkStatus;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.NameComparator;
import unnamed.PinyinUtils;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.StaffProfile;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.CoachService;

/**
 * 教练姓名搜索框
 */
public class SelectorCoachActivity extends Activity {

	private static final String TAG = SelectorCoachActivity.class.getSimpleName();

	private final int mode = 1;
	private CoachAdapter adapter;

	private ListView listView;

	/**
	 * Names offered when not searching: the caller's "selectList" extra or, without one, a leading
	 * "" followed by each loaded coach's name.
	 */
	private ArrayList<String> selectList;
	/**
	 * Scratch list of names hit by the current search key, cleared on each search.
	 */
	private ArrayList<String> matchedNames;

	private ImageView backView;
	private EditText searchEdit;
	private TextView titleView;

	/**
	 * Created in onCreate with no looper argument, so its messages and posted runnables run on the
	 * main thread.
	 */
	private Handler searchHandler = null;

	/**
	 * Profiles the adapter shows, in NameComparator order; refreshTask and SearchHandler each
	 * clear and refill it.
	 */
	private List<StaffProfile> filteredCoaches;
	/**
	 * Stays empty until the background load replaces it, and while empty SearchHandler ignores
	 * typing.
	 */
	private List<StaffProfile> allCoaches = new ArrayList<StaffProfile>();

	private ProgressBar progressBar;
	private RelativeLayout searchLayout;

	private CoachApplication app;

	private String coachName;
	private String title;

	private TextView cancelView;
	private TextView hintView;

	private ImageView refreshView;

	private TaskExecutor executor = new TaskExecutor();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector_coach);
		app = (CoachApplication) getApplication();
		searchHandler = new SearchHandler();
		filteredCoaches = new ArrayList<StaffProfile>();
		matchedNames = new ArrayList<String>();
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (ListView) findViewById(R.id.select_listview);
		refreshView = (ImageView) findViewById(R.id.refresh_now);
		searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		selectList = getIntent().getStringArrayListExtra("selectList");
		if (selectList == null)
			selectList = new ArrayList<String>();

		hintView = (TextView) findViewById(R.id.hint_tv);
		searchEdit = (EditText) findViewById(R.id.choice_school_editText);
		searchEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				searchEdit.requestFocus();
				cancelView.setVisibility(View.VISIBLE);

				// Returning false lets the EditText still handle the touch itself, so focus and
				// cursor behave as usual.
				return false;
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) searchEdit.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput flips the keyboard's visibility, here hiding it after the
					// search key; returning false keeps the default editor action.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		cancelView = (TextView) findViewById(R.id.cancle);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdit.clearFocus();
				InputMethodManager imm = (InputMethodManager) searchEdit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				cancelView.setVisibility(View.GONE);

			}
		});

		title = getIntent().getStringExtra("title");
		coachName = getIntent().getStringExtra("name");
		// With a caller's list the refresh button is hidden, because a reload replaces selectList
		// with every coach's name.
		if (selectList.size() != 0) {
			refreshView.setVisibility(View.GONE);
		} else {
			refreshView.setVisibility(View.VISIBLE);
		}

		// A non-empty selectList from the caller is shown at once and kept as the names offered.
		// The coaches are loaded either way, so those names can be matched to their profiles.
		final boolean callerList = useSelectList();
		progressBar.setVisibility(View.VISIBLE);
		executor.getExecutor().execute(new Runnable() {
			public void run() {
				try {
					// The cached list is reused when present; only when it is null is a query sent
					// for Coach-titled staff in Normal status, page 1 with size 200.
					if (app.getAccountList() == null) {
						StaffProfile staffProfile = new StaffProfile();
						staffProfile.setTechTitle(JobTitle.Coach);
						staffProfile.setStatus(WorkStatus.Normal);

						PageResult<StaffProfile> result = CoachService.queryStaffProfile(staffProfile, 1, 200);
						allCoaches = result.getItems();
					} else {
						allCoaches = app.getAccountList();
					}
					// The "" entry mirrors the blank "no selection" row. Without a caller's list every
					// coach's name is offered.
					if (!callerList) {
						selectList.add("");
						for (StaffProfile coach : allCoaches) {
							selectList.add(coach.getName());
						}
					}
					app.setAccountList(allCoaches);
				} catch (Exception e) {
					Logger.error(TAG, e);
				}
				searchHandler.post(refreshTask);
			}
		});

		backView = (ImageView) findViewById(R.id.select_back);
		titleView = (TextView) findViewById(R.id.select_top);
		titleView.setText(title);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (searchEdit.getText().length() == 0) {
					hintView.setVisibility(View.VISIBLE);
				} else {
					hintView.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				hintView.setVisibility(View.GONE);
				// Each edit queues message 1, so filtering runs on the main thread once per
				// change.
				searchHandler.sendEmptyMessage(1);
				if (searchEdit.getText().length() == 0) {
					hintView.setVisibility(View.VISIBLE);
				} else {
					hintView.setVisibility(View.GONE);
				}

			}
		});

		if (searchEdit.getText().length() == 0) {
			hintView.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.GONE);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				String select = "";
				String coachId = "";
				// In search mode rows map one to one onto filteredCoaches; otherwise row 0 returns
				// "" for both extras and row n maps to index n-1, e.g. row 3 gives
				// filteredCoaches[2].
				if (searching) {
					select = filteredCoaches.get(position).getName();
					coachId = filteredCoaches.get(position).getId();
				} else {
					if (position != 0) {
						select = filteredCoaches.get(position - 1).getName();
						coachId = filteredCoaches.get(position - 1).getId();
					}
				}
				intent.putExtra("select", select);
				intent.putExtra("coachId", coachId);
				// The caller receives result code 5 with the extras "select" and "coachId".
				setResult(5, intent);
				finish();
			}
		});

		refreshView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The names are loaded into a separate list, which replaces the contents of
				// selectList on the main thread. Otherwise the reload would append a second "" and
				// repeat every name.
				progressBar.setVisibility(View.VISIBLE);
				executor.getExecutor().execute(new Runnable() {
					public void run() {
						final ArrayList<String> loaded = new ArrayList<String>();
						try {
							// The first load stores the list in the application, so later
							// refreshes reuse that cache and query again only while it is null.
							if (app.getAccountList() == null) {
								StaffProfile staffProfile = new StaffProfile();
								staffProfile.setTechTitle(JobTitle.Coach);
								staffProfile.setStatus(WorkStatus.Normal);

								PageResult<StaffProfile> result = CoachService.queryStaffProfile(staffProfile, 1, 200);
								allCoaches = result.getItems();
							} else {
								allCoaches = app.getAccountList();
							}
							loaded.add("");
							for (StaffProfile coach : allCoaches) {
								loaded.add(coach.getName());
							}
							app.setAccountList(allCoaches);
						} catch (Exception e) {
							// On failure loaded may be partial or empty, and it still replaces
							// selectList, which can leave only the blank row.
							e.printStackTrace();
							Logger.error(TAG, e);

						}
						searchHandler.post(new Runnable() {
							public void run() {
								selectList.clear();
								selectList.addAll(loaded);
								refreshTask.run();
							}
						});
					}
				});

			}
		});

	}

	/**
	 * Leaves search mode and rebuilds the full list from selectList on the main thread; both loads
	 * and an emptied search key end here.
	 */
	Runnable refreshTask = new Runnable() {

		@Override
		public void run() {

			searching = false;
			progressBar.setVisibility(View.GONE);
			filteredCoaches.clear();
			// Profiles are filled in only when the "name" extra is empty; otherwise just the blank
			// row shows. Each name takes the first profile with an equal name, so "" adds nothing
			// unless a coach's name is empty, and a name repeated in selectList adds its profile
			// again.
			if (StringUtils.isEmptyAsBoolean(coachName)) {
				for (String name : selectList) {
					for (StaffProfile coach : allCoaches) {
						if (name.equals(coach.getName())) {
							filteredCoaches.add(coach);
							break;
						}
					}
				}
			}
			NameComparator nc = new NameComparator();// 传入自定义的比较器
			Collections.sort(filteredCoaches, nc);

			// A fresh adapter is bound so the ListView rebinds every row against the new count.
			adapter = new CoachAdapter();
			listView.setAdapter(adapter);

		}
	};

	private boolean searching = false;

	class SearchHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the only one handled; before the coaches are loaded it does nothing.
			if ((msg.what == 1) && (allCoaches.size() != 0)) {
				searching = true;
				String key = searchEdit.getText().toString();
				// An empty key leaves search mode, so the adapter goes back to the full list with
				// its leading blank row. The list contents are rebuilt by refreshTask.
				if (StringUtils.isEmptyAsBoolean(key)) {
					refreshTask.run();
					return;
				}
				matchedNames.clear();
				filteredCoaches.clear();
				// match by name, then by full or initial pinyin
				for (StaffProfile coach : allCoaches) {
					// The key is checked with String.contains against the name, then its full
					// pinyin, then its initials, and it searches every loaded coach, not only
					// those in selectList.
					if (coach.getName().contains(key)) {
						matchedNames.add(coach.getName());
					} else if (PinyinUtils.toPinyinFull(coach.getName()).contains(key)
							|| PinyinUtils.toPinyinInitials(coach.getName()).contains(key)) {
						matchedNames.add(coach.getName());
					}
				}

				// Each matched name maps to the first profile with that name, so two coaches
				// sharing a name both show as the first one.
				for (String name : matchedNames) {
					for (StaffProfile coach : allCoaches) {
						if (name.equals(coach.getName())) {
							filteredCoaches.add(coach);
							break;
						}
					}
				}
				NameComparator nc = new NameComparator();// 传入自定义的比较器
				Collections.sort(filteredCoaches, nc);
				// The existing adapter is notified; with searching true, getCount drops the blank
				// row.
				adapter.notifyDataSetChanged();
			}
		}
	}

	class ViewHolder {
		TextView textView;
	}

	class CoachAdapter extends BaseAdapter {
		/**
		 * Reassigned on every getView call to the holder of the row being bound.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {

			// Example: three filtered coaches give 3 rows while searching and 4 otherwise.
			if (searching) {

				return filteredCoaches.size();
			} else {

				// extra leading blank row for "no selection"
				return filteredCoaches.size() + 1;
			}

		}

		@Override
		public Object getItem(int position) {
			return filteredCoaches.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectorCoachActivity.this).inflate(R.layout.select_list_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.select_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row is blanked before it gets its new text.
				holder.textView.setText("");
			}

			if (searching) {

				holder.textView.setText(filteredCoaches.get(position).getName());
			} else {

				if (position == 0) {
					holder.textView.setText("");
				} else {
					holder.textView.setText(filteredCoaches.get(position - 1).getName());
				}
			}

			return convertView;
		}
	}

	/**
	 * Binds the adapter at once when the caller passed names and returns true so the background
	 * load doesn't append to them; the list holds only the blank row until refreshTask runs.
	 */
	private boolean useSelectList() {
		if ((selectList != null) && (selectList.size() != 0)) {
			adapter = new CoachAdapter();
			listView.setAdapter(adapter);
			return true;
		} else {
			return false;
		}
	}

}
