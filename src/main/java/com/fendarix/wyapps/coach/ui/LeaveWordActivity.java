/*
 * Shows a paged, filterable list of LeaveInfo records, each shown as a swipeable row with a delete
 * button. Both loading and deleting go through ApiRequest.executeInBackground with request id
 * 4113. onCallbackFromThread tells them apart by the "action" argument, which only delete requests
 * carry. Paging state lives in shared fields: startRow is the 1-based row of the next page,
 * dataSize is the server's total, isRunning blocks overlapping refresh and load-more calls, and
 * isRefresh makes the next response replace exlist rather than extend it. Search filters returned
 * from the search screen are kept in fields, so every later load reuses them.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.SwipeMenuLayout;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.LeaveInfo;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 留言列表
 * 
 */
public class LeaveWordActivity extends BaseFragmentActivity implements XaListView.IXListViewListener,ThreadCallback{

	/**
	 * Key under which the total record count is cached in CoachApplication, so it must stay the
	 * same between visits.
	 */
	private final String TAG = LeaveWordActivity.class.getSimpleName();

	private ImageView search,add;
	private CoachApplication coachApplication;
	/**
	 * Total row count reported by the server; comparing it with exlist.size() decides whether more
	 * pages exist.
	 */
	private int dataSize;
	private ProgressBar mProgressbar;
	private RelativeLayout noRecord;
	/**
	 * isRefresh marks that the next list response replaces exlist; isRunning is set when a refresh
	 * or load-more starts and is cleared in onLoad.
	 */
	private boolean isRefresh,isRunning;
	/**
	 * startRow is 1-based and is sent as the first row of the next page; deletePosition remembers
	 * which row a delete targets, since the callback receives no position.
	 */
	private int startRow = 1,deletePosition;
	private XaListView mListView;
	private List<LeaveInfo> exlist = new ArrayList<LeaveInfo>();
	private LeaveWordAdapter adapter;
	/**
	 * Search filter values in their displayed Chinese form, as returned by the search screen;
	 * loadData maps them onto LeaveInfo fields.
	 */
	private String name,text,type,isPublic,replay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_word);
		coachApplication = (CoachApplication) getApplication();

		initView();
	}

	private void initView(){
		// Sends the first page request at once; the progress bar below is then shown because
		// exlist is still empty.
		loadData(startRow);
		mListView = (XaListView) findViewById(R.id.charge_item_listview);
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
		noRecord = (RelativeLayout) findViewById(R.id.on_record);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setCacheColorHint(0);
		// The footer stays hidden until a response shows that the total exceeds the rows loaded.
		mListView.hideFooterView();
		adapter = new LeaveWordAdapter(this, exlist);
		mListView.setAdapter(adapter);
		
		if(exlist.size() == 0){
			mProgressbar.setVisibility(View.VISIBLE);
		}else{
			mProgressbar.setVisibility(View.GONE);
		}

		// Seeds the total with the count cached by the last successful load, so onLoadMore has a
		// value to compare before the first response arrives.
		dataSize = coachApplication.getIntValue(TAG);

		//返回
		ImageView back = (ImageView) findViewById(R.id.charge_backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		add = (ImageView) findViewById(R.id.leave_add);
		add.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LeaveWordActivity.this,LeaveAddActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		//查询
		search = (ImageView) findViewById(R.id.leave_search);
		search.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LeaveWordActivity.this,LeaveSearchActivity.class);
				startActivityForResult(intent, 2);
			}
		});
	}

	/**
	 * Stops both pull-to-refresh and load-more animations and clears isRunning; it runs after each
	 * list response, after each failure, and when load-more finds no further rows.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		isRunning = false;
		mListView.setRefreshTime(DateUtils.getCurrentTime());
	}

	/**
	 * The back key closes the screen, and the method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;
	}



	/**
	 * Builds the query as a LeaveInfo carrying only the filters that are set, plus startRow and a
	 * fixed page size of 10; the result arrives later in onCallbackFromThread.
	 */
	public void loadData(int startRow){
		LeaveInfo leaveInfo = new LeaveInfo();
		if(StringUtils.isNotEmpty(name)){
			leaveInfo.setName(name);
		}
		if(StringUtils.isNotEmpty(text)){
			leaveInfo.setContent(text);
		}
		// Only the two known type labels map to server codes; any other value leaves the type
		// field unset.
		if(StringUtils.isNotEmpty(type)){
			if("投诉".equals(type)){
				leaveInfo.setType("COMPLAINT");
			}
			if("建议".equals(type)){
				leaveInfo.setType("SUGGEST");
			}
		}
		if(StringUtils.isNotEmpty(isPublic)){
			if("公开".equals(isPublic)){
				leaveInfo.setOpen(1);
			}
			if("保密".equals(isPublic)){
				leaveInfo.setOpen(0);
			}
		}
		// A reply filter of yes maps to status 1 and no maps to 0, the same values the adapter
		// shows as replied and unreplied.
		if(StringUtils.isNotEmpty(replay)){
			if("是".equals(replay)){
				leaveInfo.setStatus(1);
			}
			if("否".equals(replay)){
				leaveInfo.setStatus(0);
			}
		}

		Map<String, String> args = new HashMap<String, String>(16);
		args.put("startRow", startRow + "");
		args.put("pageSize", "10");


		// No "action" argument is put here, which is how the callback recognises this as a list
		// load rather than a delete.
		ApiRequest.executeInBackground(LeaveWordActivity.this, this, 4113, false, leaveInfo, args);
	}


	/**
	 * Restarts paging from row 1. isRefresh makes the callback drop the old rows only when the new
	 * page arrives, so the list stays visible meanwhile.
	 */
	@Override
	public void onRefresh() {
		if (!isRunning) {
			isRunning = true;
			startRow = 1;
			loadData(startRow);
			isRefresh = true;
		}
	}


	/**
	 * Fetches the next page only while the total exceeds the loaded rows. With 25 total and 20
	 * loaded it requests from startRow 21; with 25 of 25 loaded it only stops the load-more
	 * animation.
	 */
	@Override
	public void onLoadMore() {
		if (dataSize > exlist.size()) {
			if (!isRunning) {
				isRunning = true;
				loadData(startRow);
			}
		} else {
			onLoad();
		}
	}

	/**
	 * Request code 1 is shared by the add screen and the detail screen; either one returning
	 * result code 2 triggers a full refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);

		if(requestCode==1&&2==resultCode){
			onRefresh();
		}

		// A search result replaces the filter fields, so refreshes and later pages keep using
		// them. The list is emptied at once and the first page is reloaded with the new filters.
		if(requestCode==2&&2==resultCode){
			Bundle bundle = intent.getExtras();
			name = bundle.getString("name");
			text = bundle.getString("text");
			type = bundle.getString("type");
			isPublic = bundle.getString("isPublic");
			replay = bundle.getString("replay");
			// 清空数组
			exlist.clear();
			mListView.hideFooterView();
			mProgressbar.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			// exlist was cleared above, so the callback appends to an empty list and then
			// recomputes startRow from the new size.
			loadData(1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * Adapter over exlist; getView reads exlist by position, and the list field holds that same
	 * list.
	 */
	public class LeaveWordAdapter extends BaseAdapter {
		public Context context;
		public List<LeaveInfo> list;
		public ViewHolder holder;

		public LeaveWordAdapter(Context context,List<LeaveInfo> list){
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			// New rows inflate the item layout and cache their child views in a ViewHolder tag.
			// Recycled rows reuse that holder and blank the texts, so values from the previous row
			// do not linger when the new item has no content or date.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(LeaveWordActivity.this).inflate(R.layout.leaveword_list_item, null);
				holder.typeText = (TextView) convertView.findViewById(R.id.charge_record_item_text01);
				holder.statusText = (TextView) convertView.findViewById(R.id.charge_record_item_text02);
				holder.contentText = (TextView) convertView.findViewById(R.id.charge_record_item_text03);
				holder.dateText = (TextView) convertView.findViewById(R.id.charge_record_item_text04);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.charge_record_item_img01);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content);
				holder.hideLayout = (LinearLayout) convertView.findViewById(R.id.hide);
				holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.typeText.setText("");
				holder.statusText.setText("");
				holder.contentText.setText("");
				holder.dateText.setText("");
			}

			LeaveInfo leaveInfo = exlist.get(position);
			if(leaveInfo!=null){
				// A missing or unknown type shows only the label prefix.
				if (StringUtils.isNotEmpty(leaveInfo.getType())){
					if("COMPLAINT".equals(leaveInfo.getType())){
						holder.typeText.setText("类型:投诉");
					}else if("SUGGEST".equals(leaveInfo.getType())){
						holder.typeText.setText("类型:建议");
					}else{
						holder.typeText.setText("类型:");
					}
				}else{
					holder.typeText.setText("类型:");
				}
				
				// Status 1 shows replied with the resolved icon; any other or empty status shows
				// unreplied. Both branches set the icon, so a recycled row never keeps the
				// previous one.
				if (StringUtils.isNotEmpty(leaveInfo.getStatus())){
					if(1 == leaveInfo.getStatus()){
						holder.statusText.setText("已回复");
						holder.statusIcon.setImageResource(R.drawable.resolved);
					}
					else{
						holder.statusText.setText("未回复");
						holder.statusIcon.setImageResource(R.drawable.unsolved);
					}
				}else{
					holder.statusText.setText("未回复");
					holder.statusIcon.setImageResource(R.drawable.unsolved);
				}

				if (StringUtils.isNotEmpty(leaveInfo.getContent()))
					holder.contentText.setText(leaveInfo.getContent());
				if (StringUtils.isNotEmpty(leaveInfo.getLeaveDate()))
					holder.dateText.setText(leaveInfo.getLeaveDate());
			}

			// 点击内容区域【查看】跳转详情页面
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LeaveInfo leaveInfo  = exlist.get(position);
					Intent intent = new Intent(LeaveWordActivity.this, LeaveWordItemActivity.class);
					intent.putExtra("leaveWord",leaveInfo);
					startActivityForResult(intent, 1);
				}
			});

			// 点击后隐藏区域的【删除】
			final View itemView = convertView;
			// Listeners are set again on every bind, so they capture the current position;
			// itemView is kept so the dialog can close this row's swipe menu.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDeleteDialog( position,  itemView);
				}
			});

			return convertView;
		}

		/**
		 * 弹出是否删除记录的对话框
		 */
		public void showDeleteDialog(final int position, final View view) {
			new AlertDialog.Builder(LeaveWordActivity.this).setTitle("删除客户").setMessage("确定要删除吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Stored before the request is sent, because the delete callback finds the row
					// to remove only through this field.
					deletePosition = position;
					((SwipeMenuLayout) view).closeMenu();
					LeaveInfo leaveInfo = exlist.get(position);
					Map<String, String> args = new HashMap<String, String>(16);
					// The "action" flag routes the response to the delete branch of
					// onCallbackFromThread, even though the request id 4113 is the same as for
					// loading.
					args.put("action", "delete");
					ApiRequest.executeInBackground(LeaveWordActivity.this, LeaveWordActivity.this, 4113,
							false, leaveInfo,args);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}

	@Override
	public void onCallbackFromThread(int id, Map<String, String> args, PageResult result) {
		String action = args.get("action");
		if (id == 4113) {
			if ("delete".equals(action)) {
				// A delete response carries one string item. Text starting with "OK" counts as
				// success, so "OK" passes while any other text is shown to the user as a message.
				String content = (String) result.getItems().get(0);
				if (content.length() >= 2 && "OK".equals(content.substring(0, 2))) {
					Toast.makeText(LeaveWordActivity.this, "删除成功！", Toast.LENGTH_LONG).show();
					// Removes the row locally instead of reloading the page.
					exlist.remove(deletePosition);
					if(exlist.size() == 0){
						noRecord.setVisibility(View.VISIBLE);
					}else{
						noRecord.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				} else {
					MessageUtils.showMessage(LeaveWordActivity.this, content);
				}
				mProgressbar.setVisibility(View.GONE);
			} else {
				// For a refresh the old rows are dropped only now, so the new page replaces them;
				// otherwise the page is appended.
				if (isRefresh) {
					exlist.clear();
					isRefresh = false;
				}
				exlist.addAll(result.getItems());
				
				// The server's total drives the footer: with 25 total and 10 loaded it is shown,
				// and once all 25 are loaded it is hidden.
				dataSize = result.getTotalCount();
				if(dataSize>exlist.size()){
					mListView.showFooterView();
				}else{
					mListView.hideFooterView();
				}
				
				if(exlist.size() == 0){
					noRecord.setVisibility(View.VISIBLE);
				}else{
					noRecord.setVisibility(View.GONE);
				}
				// Caches the total under TAG for the next time this screen is created.
				coachApplication.putIntMap(TAG, dataSize);
				adapter.notifyDataSetChanged();
				onLoad();
				
				// The next page starts after the last loaded row; for example, 10 loaded rows give
				// startRow 11.
				startRow = exlist.size()+1;
				mProgressbar.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Shows the exception's message, or a generic failure text when it is null or empty. It then
	 * ends any refresh or load-more state so that new requests are allowed again.
	 */
	@Override
	public void onCallbackFromThreadWithFail(int arg0, Map<String, String> args, RequestException exception) {
		ToastUtils.showToast(this, exception != null && StringUtils.isNotEmpty(exception.getMessage()) ? exception.getMessage() : "操作失败");
		onLoad();
		mProgressbar.setVisibility(View.GONE);
	}

	/**
	 * Child views of one list row, kept as that row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public TextView typeText;
		public TextView statusText;
		public TextView contentText;
		public TextView dateText;
		public ImageView statusIcon;
		public LinearLayout contentLayout;
		public LinearLayout hideLayout;
		public TextView deleteButton;
	}
}
