/*
 * Lets the user filter their friend list by name and open a chat with a match. onCreate runs
 * initView before initData because initData may hide the progress bar that initView looks up.
 * Friends come from the application's pending list when one exists. Otherwise they are read from
 * the local database on a background executor, and if that returns no rows a server query with
 * code 4128 is sent, whose result lands in onCallbackFromThread and is stored back as the pending
 * list. Each text change rebuilds friendResult from list, and the adapter renders friendResult.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AddressBookEntry;
import unnamed.ApiRequest;
import unnamed.DrivingDatabase;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 消息搜索界面
 */
public class MessageSearchActivity extends BaseActivity implements ThreadCallback, View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = MessageSearchActivity.class.getSimpleName();

	/**
	 * Created in initData on the UI thread, so runnables posted to it from the background task run
	 * on the UI thread.
	 */
	private Handler handler;
	// 加载图标
	private ProgressBar progressBar;
	// 返回
	private ImageView messageSearchBack;
	// 搜索文本框
	private EditText searchText;
	// 列表结果全部数据
	private List<AddressBookEntry> list = new ArrayList<AddressBookEntry>();
	// 搜索结果数据
	private List<AddressBookEntry> friendResult = new ArrayList<AddressBookEntry>();

	private BaseAdapter adapter = null;
	// 搜索结果列表
	private ListView listResult;

	/**
	 * Holds the row currently being bound by getView and is reassigned on each call.
	 */
	private ViewHolder viewHolder = null;

	public class ViewHolder {
		public TextView nameText;
		public ImageView avatarImage;
	}

	/**
	 * 初始化数据绑定配置
	 */
	private void initData() {
		handler = new Handler();

		list = CoachApplication.getInstance().getPendingList();
		// Any non-null pending list, even an empty one, counts as ready data, so both the database
		// read and the server query are skipped.
		if (null != list) {
			// 立即隐藏加载图标
			progressBar.setVisibility(View.GONE);
		} else {
			CoachApplication.getInstance().getSyncExecutor().executor().execute(() -> {
				// 后台从本地数据库读取通讯录
				list = DrivingDatabase.getInstance(MessageSearchActivity.this)
						.loadAddressBook(AppContext.userId);
				// An empty local address book triggers a server fetch. The progress bar then stays
				// visible until one of the thread callbacks hides it.
				if (0 == list.size()) {
					AddressBookEntry entry = new AddressBookEntry();
					CoachApplication application = (CoachApplication)getApplication();
					// Without an account the entry is sent with no user id set.
					if (null != application.getAccount()) {
						entry.setUserId(application.getAccount().getId());
					}
					// 构建请求参数
					Map<String, String> params = new HashMap<String, String>(16);
					// Asks for one page starting at row 1 with up to 2000 rows, so the whole list
					// is expected in a single response.
					params.put("startRow", "1");
					params.put("pageSize", "2000");
					params.put("action", "query");

					// 查询好友列表
					ApiRequest.executeInBackground(MessageSearchActivity.this, MessageSearchActivity.this,
							4128, false, entry, params);
				} else {
					// 数据准备完毕后更新UI
					handler.post(() -> progressBar.setVisibility(View.GONE));
				}
			});
		}
	}

	/**
	 * 初始化控件绑定
	 */
	private void initView() {
		messageSearchBack = (ImageView) findViewById(R.id.message_search_backbtn);
		messageSearchBack.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.loading_img);

		// 搜索文本框
		searchText = (EditText) findViewById(R.id.message_search_editText);
		// 搜索文本框添加监听
		searchText.addTextChangedListener(new SearchTextWatcher());
		// 搜索结果
		listResult = (ListView) findViewById(R.id.message_search_result);
		adapter = new SearchResultAdapter();
		// 适配器绑定
		listResult.setAdapter(adapter);
		// 点击列表跳转聊天室
		listResult.setOnItemClickListener(MessageSearchActivity.this);
	}

	@Override
	public void onCallbackFromThread(int operateCode, Map<String, String> params, PageResult pageResult) {

		// 加载图片消失
		progressBar.setVisibility(View.GONE);

		// 好友列表同步处理
		if (4128 == operateCode) {
			// Refills the same list object in place, so the object handed to setPendingList is the
			// one this screen searches.
			if (0 != list.size()) {
				list.clear();
			}
			list.addAll(pageResult.getItems());
			// 数据准备完成后，将其放入应用Pending中
			CoachApplication.getInstance().setPendingList(list);
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int operateCode, Map<String, String> params, RequestException requestException) {
		// 加载图片消失
		progressBar.setVisibility(View.GONE);

		// Falls back to a fixed message when the exception is null or its message is empty.
		String message = "操作失败";
		if (requestException != null && StringUtils.isNotEmpty(requestException.getMessage())) {
			message = requestException.getMessage();
		}

		ToastUtils.show(this, message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_search_backbtn:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索文本框的监测监听
	 */
	public class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			// 清空结果
			friendResult.clear();
			// Blank text or an unloaded list leaves friendResult empty, and notifyDataSetChanged
			// then clears the displayed rows.
			if (StringUtils.isNotBlank(str) && null != list) {
				// Pattern.quote makes the query literal, so '.' or '*' match only themselves:
				// "a.b" matches "xa.by" but not "axb". find() accepts a match anywhere in the
				// name, which makes this a case-sensitive substring test.
				Pattern p = Pattern.compile(Pattern.quote(str));
				Matcher matcher;
				for (AddressBookEntry entry : list) {
					// 搜索出含有之前str当中字符的列表项
					matcher = p.matcher(entry.getFriendName());
					if (matcher.find()) {
						friendResult.add(entry);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 搜索结果列表的适配器类
	 */
	public class SearchResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friendResult.size();
		}

		@Override
		public Object getItem(int position) {
			return friendResult.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when none is offered, and its holder is
			// stored as the view's tag so later calls skip findViewById.
			if (null == convertView) {
				convertView = LayoutInflater.from(MessageSearchActivity.this).inflate(R.layout.contact_category_item,
						null);
				// 首次创建时新建ViewHolder并缓存到视图中
				viewHolder = new ViewHolder();
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.content);
				viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.content_icon);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameText.setText(friendResult.get(position).getFriendName());
			String iconStr = (friendResult.get(position)).getFace();

			// 使用Glide缓存包加载图片数据
			if (StringUtils.isNotEmptyAsBoolean(iconStr)) {
				// The face value is a relative path appended to AppContext.schoolUrl, and error()
				// shows the default photo if the load fails.
				String imagePath = AppContext.schoolUrl + iconStr;
				Glide.with(MessageSearchActivity.this)
						.load(imagePath)
						.error(R.drawable.default_photo)
						.into(viewHolder.avatarImage);
			} else {
				// Set explicitly because a recycled row would otherwise keep the previous friend's
				// avatar.
				viewHolder.avatarImage.setImageResource(R.drawable.default_photo);
			}

			return convertView;
		}
	}

	/**
	 * 列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(MessageSearchActivity.this, MessageChatRoomActivity.class);
		// The position indexes friendResult, the same list the adapter displayed.
		intent.putExtra("receiverId", friendResult.get(position).getFriendId());
		intent.putExtra("receiverName", friendResult.get(position).getFriendName());
		// 跳入会话中的公司ID
		intent.putExtra("companyId", friendResult.get(position).getCompanyId());
		startActivity(intent);
		// Closes the search, so pressing back in the chat room skips this screen.
		this.finish();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message_search);

		// 初始化页面控件绑定
		initView();
		// 初始化页面数据
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
