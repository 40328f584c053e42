/*
 * Lets the user pick a school, either from saved login history or by searching the full school
 * list, and hands the choice back to the caller in the result intent. onCreate loads preferences
 * and calls initView, which builds the views, sorts the schools by numeric code and posts an init
 * message. MessageHandler then fills history from the stored LOGIN_INFO string, and each text edit
 * posts a filter message that rebuilds filteredSchools. SchoolAdapter, the item-click handler and
 * the delete handlers all show or index filteredSchools when it is non-empty and history
 * otherwise.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import unnamed.PinyinUtils;
import unnamed.StringUtils;
import unnamed.PreferenceHelper;
import unnamed.HistoryStore;
import unnamed.School;
import unnamed.SchoolManager;
import unnamed.SchoolLoginInfo;
import unnamed.PreferenceUtils;
import unnamed.ToastUtils;

/**
 * 选择学校界面
 */
public class ChoiceSchoolActivity extends BaseActivity {
	
	public final String TAG = ChoiceSchoolActivity.class.getSimpleName();
	
	/**
	 * Message codes for handler: initWhat loads the saved history, filterWhat rebuilds the search
	 * results from the edit text.
	 */
	public final int initWhat = 0;
	public final int filterWhat = 1;
	
	public EditText editText;  //编辑框
	public TextView hintView;
	public ListView listView;
	public ImageView backButton;
	public TextView cancelButton;
	public SharedPreferences prefs;
	public String lastMatch;
	public boolean checkLogin; // 是否检查登录状态

	/**
	 * Names of the schools matching the current filter, in schools order; cleared and refilled by
	 * every non-empty filterWhat message.
	 */
	public ArrayList<String> matchedNames = new ArrayList<String>();
	public List<SchoolLoginInfo> history = new ArrayList<SchoolLoginInfo>();
	public List<School> filteredSchools = new ArrayList<School>();
	public SchoolAdapter adapter;
	public List<School> schools;

	public Handler handler = new MessageHandler();

	/**
	 * Parsed LOGIN_INFO map; the history delete handler removes entries by the key companyId + ","
	 * + userName and writes the map back.
	 */
	public HashMap<String,LoginInfo> loginInfos = new HashMap<String,LoginInfo>(16);

	public final void initView() {

		// Sorting here puts search results in ascending school-code order, because the filter
		// walks schools in list order.
		schools = SchoolManager.getSchools(ChoiceSchoolActivity.this);
		sortSchoolClass();

		hintView = (TextView) findViewById(R.id.hint_tv);
		editText = (EditText) findViewById(R.id.choice_school_editText);

		// cancelButton is assigned further down, but a touch can only arrive after initView
		// returns, so it is set by then. Returning false lets the EditText still handle the touch
		// itself.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editText.requestFocus();
				cancelButton.setVisibility(View.VISIBLE);
				return false;
			}
		});
		cancelButton = (TextView) findViewById(R.id.cancle);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.clearFocus();
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				cancelButton.setVisibility(View.GONE);
			}
		});
		backButton = (ImageButton) findViewById(R.id.choice_school_backbtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); //如果没选择则无 RESULT_OK
			}
		});
		listView = (ListView) findViewById(R.id.choice_school_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				//点击后会回传选择学校的 code 和 name	
				Intent intent = new Intent();
				// Same rule as SchoolAdapter.getCount: a non-empty filteredSchools means position
				// indexes search results, otherwise history. Only history rows carry the stored
				// userName and password.
				if (filteredSchools.size() > 0) {
					intent.putExtra("SCHOOL_NAME", filteredSchools.get( position).getSchoolName());
					intent.putExtra("SCHOOL_CODE", filteredSchools.get( position).getSchoolCode());
				} else {
					intent.putExtra("SCHOOL_NAME", history.get(position).getSchoolName());
					intent.putExtra("SCHOOL_CODE", history.get(position).getSchoolCode());
					intent.putExtra("userName", history.get(position).getUserName());
					intent.putExtra("password", history.get( position).getPassword());
				}
				// 隐藏输入法
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);		
				// The result code is RESULT_CANCELED even after a selection, so callers tell a
				// choice apart by the SCHOOL_NAME and SCHOOL_CODE extras.
				ChoiceSchoolActivity.this.setResult(RESULT_CANCELED, intent);
				
				ChoiceSchoolActivity.this.finish();
			}
		});
		adapter = new SchoolAdapter();
		listView.setAdapter(adapter);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				//监听编辑框,判断是否有字符输入
				if(editText.getText().length() == 0){
					hintView.setVisibility(View.VISIBLE);
				}
				else{
					hintView.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				hintView.setVisibility(View.GONE);
				// Filtering is posted to the handler rather than run inline, so it runs after this
				// text-change callback returns, on the main thread.
				handler.sendEmptyMessage(filterWhat);
				
				//监听编辑框,判断是否有字符输入
				if(editText.getText().length() == 0){
					hintView.setVisibility(View.VISIBLE);
				}
				else{
					hintView.setVisibility(View.GONE);
				}
			}
		});
		
		//监听编辑框,判断是否有字符输入
		if(editText.getText().length() == 0){
			hintView.setVisibility(View.VISIBLE);
		}
		else{
			hintView.setVisibility(View.GONE);
		}

		// The init message is queued, so history loads only after onCreate returns; until then the
		// list shows no rows.
		handler.sendEmptyMessage(initWhat);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_choice_school);

		prefs = PreferenceUtils.getPreferences(this);
		// 是否检查登录状态
		checkLogin = getIntent().getBooleanExtra("checkLogin", false);

		initView();
	}

	@Override
	public void onDestroy() {
		matchedNames = null;
		history = null;
		filteredSchools = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back returns the school name of the last history entry, or a null intent when
			// history is empty.
			if (history.size() > 0) {
				Intent in = new Intent();
				in.putExtra("SCHOOL_NAME", history.get( history.size() - 1).getSchoolName());
				setResult(RESULT_CANCELED, in);
			} else
				setResult(RESULT_CANCELED, null);
			finish();
		}
		return false;
	}

	/**
	 * Joins school codes with commas. Codes 101 and 205 give "101,205". deleteCharAt drops the
	 * trailing comma and runs only after at least one append, so a null or empty list yields "".
	 */
	public final String listToString(List<SchoolLoginInfo> list) {
		StringBuffer sb = new StringBuffer();
		if (list != null && list.size() > 0) {
			for (SchoolLoginInfo schoolLoginInfo : list) {
				sb.append(schoolLoginInfo.getSchoolCode());
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * 剔除相同记录
	 */
	public final void removeDuplicateEntries(List<SchoolLoginInfo> list) {
		// Keeps the first of any entries sharing school name and user name. After a removal, i--
		// plus the outer i++ rescans the same i from i+1 on the shortened list. [A/u, B/v, A/u]
		// becomes [A/u, B/v]. An entry with a null name or user never serves as the i side.
		for (int i = 0; i < list.size(); i++) {
			for (int j = i + 1; j < list.size(); j++) {
				//同名同学校的剔除一个
				if (list.get(i).getSchoolName() != null && list.get(i).getUserName() != null 
						&& list.get(i).getSchoolName().equals(list.get(j).getSchoolName())
						&& list.get(i).getUserName().equals(list.get(j).getUserName())) {
					list.remove(j);
					i--;
					break;
				}
			}
		}
	}

	/**
	 * 根据 schoolcode 排序
	 */
	public final void sortSchoolClass(){
		// Bubble sort by school code parsed as Integer, so "9" precedes "10"; a non-numeric code
		// throws NumberFormatException. Codes 30,10,20: pass 0 gives 10,30,20 then 10,20,30.
		for ( int i = 0 ; i < schools.size(); i++){
			for ( int w = 0 ; w < schools.size() - i - 1 ; w++){
				if(Integer.valueOf(schools.get(w).getSchoolCode())>(Integer.valueOf(schools.get(w + 1).getSchoolCode()))){
					School school = schools.get(w);
					schools.set(w, schools.get(w + 1));
					schools.set(w + 1, school);
				}
			}
		}
	}
	
	/**
	 * ListView适配器
	 * 
	 */
	public class SchoolAdapter extends BaseAdapter {

		/**
		 * At this point history is usually still empty; the initWhat handler dedupes again after
		 * loading.
		 */
		public SchoolAdapter() {
			if (history.size() > 0)
				ChoiceSchoolActivity.this.removeDuplicateEntries(history);
		}

		@Override
		public int getCount() {
			// A filter with no matches leaves filteredSchools empty, so the list falls back to the
			// history rather than showing nothing.
			if (filteredSchools.size() == 0){
				return history.size();
			}
			else
				return filteredSchools.size();
		}

		@Override
		public Object getItem(int position) {
			if (filteredSchools.size() == 0){
				return history.get(position);
			}
			else
				return filteredSchools.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Inflated rows keep their holder in the view tag, so recycled convertViews skip
			// findViewById.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(ChoiceSchoolActivity.this).inflate(R.layout.listview_choice_school_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.choice_school_item_textview);
				//删除按钮
				holder.deleteButton = (RelativeLayout) convertView.findViewById(R.id.choice_school_item_delete);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (filteredSchools.size() > 0) {//显示筛选结果
				holder.nameView.setText(filteredSchools.get(position).getSchoolName());
				// The listener is reattached on every bind because recycled rows change position.
				// Deleting a search result only removes it from filteredSchools in memory;
				// removing the last one makes the list show history.
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						School school = filteredSchools.get(position);
						if (filteredSchools.remove(school)) {
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.showToast(  ChoiceSchoolActivity.this,"删除失败！");
						}
					}
				});
			} else {
				holder.nameView.setText(history.get(position).getSchoolName() + " " + history.get(position).getUserName());
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SchoolLoginInfo schoolLoginInfo = history.get(position);
						// A history delete persists twice: the remaining school codes under
						// HistorySchoolCode, and loginInfos without this entry under LOGIN_INFO.
						// Both are written to prefs, not to the PreferenceHelper fallback.
						if (history.remove(schoolLoginInfo))  {
							String s = listToString(history);
							prefs.edit().putString("HistorySchoolCode", s).commit();
							adapter.notifyDataSetChanged();
							loginInfos.remove(schoolLoginInfo.getCompanyId()+","+schoolLoginInfo.getUserName());
							prefs.edit().putString("LOGIN_INFO", HistoryStore.serializeLoginInfos(loginInfos)).commit();
						} else {
							ToastUtils.showToast( ChoiceSchoolActivity.this,"删除失败！");
						}
					}
				});
			}
			return convertView;
		}
	}
	
	/**
	 * 需要展示的数据缓存对象
	 * 
	 */
	public class ViewHolder {
		public TextView nameView = null;
		public RelativeLayout deleteButton = null;
	}
	
	/**
	 * 主线程消息处理器
	 * 
	 */
	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			int i = msg.what;
			// This reload runs on the main thread when the school list is empty.
			if (schools == null || schools.isEmpty()) {
				// 学校列表为空时重新加载
				schools = SchoolManager.getSchools(ChoiceSchoolActivity.this);
				sortSchoolClass();
			}
			switch (i) {
			case initWhat:
				history.clear();
				String his = prefs.getString("LOGIN_INFO", "[]");
				// "[]" is also the default, so a missing or empty LOGIN_INFO in prefs falls back
				// to the same key in PreferenceHelper's preferences.
				if( "[]".equals(his)){  //为空时改从另一份配置读取 LOGIN_INFO
					his = PreferenceHelper.getPreferences(ChoiceSchoolActivity.this).getString("LOGIN_INFO", "[]");
				}
				loginInfos = HistoryStore.parseLoginInfos(his);
				
				Set<String> set = loginInfos.keySet();
				// Each map value is wrapped in a SchoolLoginInfo; history follows the map's key
				// iteration order.
				for(String str:set){
					SchoolLoginInfo schoolLoginInfo = new SchoolLoginInfo(loginInfos.get(str));
					history.add(schoolLoginInfo);
				}
				ChoiceSchoolActivity.this.removeDuplicateEntries(history);
				adapter.notifyDataSetChanged();
				break;
			case filterWhat:
				// Only the filter is lowercased; codes, names and PinyinUtils output are compared
				// as returned.
				String filter = editText.getText().toString().toLowerCase();
				// An empty filter clears filteredSchools, so the list shows the history again.
				if (StringUtils.isEmptyAsBoolean(filter)) {
					filteredSchools.clear();
					adapter.notifyDataSetChanged();
					return;
				}
				matchedNames.clear();
				filteredSchools.clear();

				for (School s : schools) {
					// 数字串匹配 或 拼音/汉字首字母匹配
					if (s.getSchoolCode().contains(filter) || s.getSchoolName().contains(filter)) {
						matchedNames.add(s.getSchoolName());
						lastMatch = s.getSchoolName();
					} else if (PinyinUtils.toPinyinFull(s.getSchoolName()).contains(filter)
							|| PinyinUtils.toPinyinInitials(s.getSchoolName()).contains( filter)) {
						matchedNames.add(s.getSchoolName());
						lastMatch = s.getSchoolName();
					}
				}

				// With no matches filteredSchools stays cleared, so the adapter shows history.
				if (matchedNames == null || matchedNames.size() == 0) {
					adapter.notifyDataSetChanged();
					return;
				}

				// Maps each matched name back to the first School with that name. Two schools
				// sharing a name put the first of them into filteredSchools twice.
				for (final String s : matchedNames) {
					if (s == null)
						continue;
					for (final School school : schools) {
						if (s.equals(school.getSchoolName())){
							filteredSchools.add(school);
							break;
						}
					}
				}

				adapter.notifyDataSetChanged();
				return;
			}
		}
	}
}
