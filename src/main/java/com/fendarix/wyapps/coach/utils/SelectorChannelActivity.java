/*
 * Lets the user pick one channel name from a list and returns it to the calling activity. In
 * onCreate a worker thread from TaskExecutor gathers names from DictionaryCache for the "name"
 * extra, then posts to the main thread, which fills channels and builds the adapter through
 * updateRunnable. Each edit of the search box sends a message to SearchHandler, which fills
 * filteredChannels and sets the searching flag. The adapter and the row click listener both read
 * whichever list that flag selects. The refresh button repeats the load, clearing the old names
 * first.
 */
package com.fendarix.wyapps.coach.utils;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PinyinUtils;
import unnamed.StaffProfile;
import unnamed.DictionaryCache;
import unnamed.TaskExecutor;
import unnamed.StringUtils;

public class SelectorChannelActivity extends Activity {
	private ImageView backButton;
	private TextView titleView;
	private ListView listView;
	private ChannelAdapter adapter;
	private EditText searchEdit;
	private TextView hintView;
	private TextView cancelView;
	/**
	 * Message code sent by afterTextChanged; SearchHandler ignores messages with any other what
	 * value.
	 */
	private final int readyState = 1;
	private Handler searchHandler = null;
	private String title;
	private ArrayList<String> channels;
	/**
	 * Names matching the current search text; read only while searching is true, otherwise its
	 * contents are stale.
	 */
	private List<String> filteredChannels;
	private ImageView refreshButton;
	private ProgressBar progressBar;
	private RelativeLayout searchLayout;
	private CoachApplication app;
	/**
	 * Taken from the "name" extra; when it is blank, no lookup runs and the list stays empty apart
	 * from nothing at all.
	 */
	private String currentName; // 查询渠道用的名称
	private List<StaffProfile> items = new ArrayList<StaffProfile>();
	private TaskExecutor taskRunner = new TaskExecutor();

	/**
	 * At the check in onCreate this is always true, because channels starts null and is created
	 * just above, so the initial load always runs.
	 */
	private boolean isChannelsEmpty() {
		return (channels == null || channels.size() == 0);
	}
	
	/**
	 * Chooses between filteredChannels and channels for the adapter and for the click listener,
	 * keeping positions consistent between what is shown and what is returned.
	 */
	private boolean searching = false;
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_coach);
        app = (CoachApplication)this.getApplication();
        // Created in onCreate on the main thread, so both its messages and the runnables the
        // workers post to it run on the main thread.
        searchHandler = new SearchHandler();
    	filteredChannels = new ArrayList<String>();

        progressBar = findViewById(R.id.progressbar);
        listView = findViewById(R.id.select_listview);//渠道名称列表
        refreshButton = findViewById(R.id.refresh_now);//刷新
        searchLayout = findViewById(R.id.search_layout);
        
        if (channels == null) {
			channels = new ArrayList<String>();
		}
        
        hintView = (TextView) findViewById(R.id.hint_tv);
        hintView.setText("输入渠道名称");
        searchEdit = (EditText)findViewById(R.id.choice_school_editText);
        // Returning false lets the EditText still handle the touch, so the cursor and keyboard
        // behave normally while the cancel link appears.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				searchEdit.requestFocus();
				cancelView.setVisibility(View.VISIBLE);
				return false;
			}
		});
        searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the search key hides the keyboard; returning false leaves the default
				// editor action handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputManager 
							=(InputMethodManager)searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
        
        cancelView = (TextView) findViewById(R.id.cancle);
        cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dropping focus before toggling the keyboard hides it; the search text itself is
				// kept, so the filtered list stays shown.
				searchEdit.clearFocus();
				InputMethodManager inputManager 
				=(InputMethodManager)searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				cancelView.setVisibility(View.GONE);
			}
		});
        title = getIntent().getStringExtra("title");
        currentName = getIntent().getStringExtra("name");
			// Since channels is always empty here, this branch always shows the refresh button,
			// which then stays visible after loading.
			if (channels.size() != 0) {
	            refreshButton.setVisibility(View.GONE);
			}else{
	            refreshButton.setVisibility(View.VISIBLE);
			}

        if (isChannelsEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        	taskRunner.getExecutor().execute(new Runnable(){
    			@Override
    			public void run() {
    				final List<String> loaded = new ArrayList<String>();
    				// 首项为空条目
					if (StringUtils.isNotBlank(currentName)) {
						loaded.add("");
                        List<String> result =  DictionaryCache.getNamesByType(currentName);
                        // Example: a result of A, A, B gives "", A, B; a result of A, B triggers a
                        // second lookup and gives "", A, B; a single-name result gives "" plus
                        // that name.
                        if(result.size() >1){
                            // When the first two names match, only the first of them is dropped;
                            // otherwise the lookup runs again and every name is appended.
                            if(result.get(0).equals(result.get(1))){
                                loaded.addAll(result.subList(1, result.size()));
                            }else{
                                loaded.addAll(DictionaryCache.getNamesByType(currentName));
                            }
                        }else{
                            loaded.addAll(DictionaryCache.getNamesByType(currentName));
                        }
					}


    				// The names are gathered on a worker thread but the list and the views may only
    				// be touched on the main thread, so both are updated there through the handler
    				// once loading ends.
    				searchHandler.post(new Runnable() {
    					@Override
    					public void run() {
    						// Runs on the main thread, so the adapter never sees the list change
    						// while it is being drawn.
    						channels.addAll(loaded);
    						updateRunnable.run();
    					}
    				});
    			}
            });
        }

        backButton = (ImageView) findViewById(R.id.select_back);
        titleView = (TextView) findViewById(R.id.select_top);
        titleView.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectorChannelActivity.this.finish();
			}
		});
        searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if (searchEdit.getText().length() == 0) {
					hintView.setVisibility(View.VISIBLE);
				}else{
					hintView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The hint is first hidden and then set again from the final length, so it ends
				// visible only when the box is empty.
				hintView.setVisibility(View.GONE);
				// Every edit triggers a full refilter over all channels with no delay between
				// keystrokes.
				searchHandler.sendEmptyMessage(readyState);
                if (searchEdit.getText().length() == 0) {
                    hintView.setVisibility(View.VISIBLE);
                }else{
                    hintView.setVisibility(View.GONE);
                }
			}
		});
        if (searchEdit.getText().length() == 0) {
            hintView.setVisibility(View.VISIBLE);
        }else{
            hintView.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent();
				// The position indexes the same list the adapter is showing, because both read the
				// searching flag.
				intent.putExtra("select",searching ? filteredChannels.get(position) : channels.get(position));
				// Result code 5 with the "select" extra carries the chosen name; a blank entry can
				// be chosen and returns an empty string.
				setResult(5, intent);
				SelectorChannelActivity.this.finish();
			}
		});
        
        
        refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing just before the reloaded names are added keeps the old names from being
				// listed twice; both run on the main thread once the worker has gathered the names.
				progressBar.setVisibility(View.VISIBLE);
            	taskRunner.getExecutor().execute(new Runnable(){
        			@Override
        			public void run() {
        			final List<String> loaded = new ArrayList<String>();
        			// 首项为空条目
					if (StringUtils.isNotBlank(currentName)) {
						loaded.add("");
                        List<String> result =  DictionaryCache.getNamesByType(currentName);
                        if(result.size() >1){
                            if(result.get(0).equals(result.get(1))){
                                loaded.addAll(result.subList(1, result.size()));
                            }else{
                                loaded.addAll(DictionaryCache.getNamesByType(currentName));
                            }
                        }else{
                            loaded.addAll(DictionaryCache.getNamesByType(currentName));
                        }

					}

        			searchHandler.post(new Runnable() {
        				@Override
        				public void run() {
        					channels.clear();
        					channels.addAll(loaded);
        					updateRunnable.run();
        				}
        			});
        			}
                });
			}
		});
    }
    
    private class SearchHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == readyState) {
				if (channels != null) {
					searching = true;
					String text = searchEdit.getText().toString();
		    		// An empty query turns searching off so the full list returns, leaving
		    		// filteredChannels untouched but unused.
		    		if (StringUtils.isEmptyAsBoolean(text)) {
						searching = false;
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						return;
					}
		    		// Each query rebuilds the matches from scratch from the complete channels
		    		// list, not from the previous matches.
		    		filteredChannels.clear();
					// A channel matches on a plain substring of its name, else on its pinyin
					// initials, else on its full pinyin; the else-if adds each channel at most
					// once, in list order.
					for (String channel : channels) {
						if (channel.contains(text)) {
							filteredChannels.add(channel);
						} else if (PinyinUtils.toPinyinInitials(channel).contains(text)
								|| PinyinUtils.toPinyinFull(channel).contains(text)) {
							filteredChannels.add(channel);
						}
					}
					// 列表加载完成前适配器尚未创建
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
    	
    }
    
	/**
	 * Builds a fresh adapter each time a load finishes; only ever run from runnables posted to
	 * searchHandler, so it touches views on the main thread.
	 */
	private Runnable updateRunnable =new Runnable() {
			
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				// The new adapter reads the current searching flag, so a query typed during
				// loading still decides which list appears.
				adapter = new ChannelAdapter();
				listView.setAdapter(adapter);
			}
	};
	private class ChannelAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			if (searching) {
				return filteredChannels.size();
			}
			return channels.size();
		}

		@Override
		public Object getItem(int position) {
			if (searching) {
				return filteredChannels.get(position);
			}
			return channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All ids are 0; the click listener uses the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflated without a parent, and the holder is attached as the tag so recycled
				// rows skip the lookup.
				convertView = LayoutInflater.from(SelectorChannelActivity.this).inflate(R.layout.select_list_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.select_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
				// A recycled row is blanked before its new text is set below.
				holder.textView.setText("");
			}
			if (searching) {
				holder.textView.setText(filteredChannels.get(position));
			}else{
				holder.textView.setText(channels.get(position));
			}

			return convertView;
		}
		
	}
	/**
	 * Holds the row's TextView so findViewById runs only once per inflated row.
	 */
	private class ViewHolder{
		TextView textView;
	}
}
