/*
 * Shows a one-to-one chat with a single receiver and reads and writes its history through the
 * local database helper. onCreate takes the receiver and company ids from the launching intent,
 * zeroes that conversation's unread count and loads messages for index 1, then initView binds the
 * list, the send button and the full-text overlay. Sending builds an outgoing message, stores it,
 * reloads the shared list at the current index and passes the message to ApiRequest.
 * Pull-to-refresh loads at a higher index and hands the result to ReplyHandler, which swaps it
 * into the list. Notification rows show clickable reply options, and the chosen option number
 * travels through replyNum between the click and the database write.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.message.domain.DeviceType;
import com.dravofen.message.domain.Message;
import com.dravofen.message.domain.MessageActionType;
import com.dravofen.message.domain.MessageContentType;
import com.dravofen.message.domain.MessageFlag;
import com.dravofen.message.domain.MessageTargetRange;
import com.dravofen.message.domain.MessageType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.domain.MessageSender;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityStack;
import unnamed.RequestException;
import unnamed.ApiRequest;
import unnamed.AvatarCache;
import unnamed.DateUtil;
import unnamed.DeviceUtils;
import unnamed.DrawableUtils;
import unnamed.DrivingDatabase;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.PreferenceUtils;
import unnamed.ReplyInfo;
import unnamed.SchoolManager;
import unnamed.StringUtil;
import unnamed.ThreadCallback;
import unnamed.LoginResponse;

/**
 * The activity is the list's pull listener, the click listener for the back and send buttons, and
 * the callback type it passes to ApiRequest as the second argument.
 */
public class MessageChatRoomActivity extends BaseActivity implements XaListView.PullListener, OnClickListener,
		ThreadCallback {

	/**
	 * Used by ReplyHandler when it logs an exception it caught.
	 */
	private final String TAG = MessageChatRoomActivity.class.getSimpleName();
	private XaListView listView = null;
	private TextView textView = null;
	private DrivingDatabase dbHelper; //数据库类
	private ChatAdapter adapter;
	// 顶部返回按钮
	private ImageView backBtn = null;
	// 底部输入框和发送按钮
	private EditText messageChatRoomEditText = null;
	private Button messageChatRoomSendButton = null;
	/**
	 * Guards onRefresh, so a second pull does nothing until ReplyHandler has applied the earlier
	 * load and set this back to false.
	 */
	private Boolean isRunning = false;
	private RelativeLayout jumpLayout;
	private TextView jumpText;
	private String receiverId;
	private String receiverName;
	private String companyId;
	/**
	 * The very list object the adapter holds. It is refilled in place with clear and addAll rather
	 * than reassigned, so the adapter keeps seeing every change after notifyDataSetChanged.
	 */
	private List<Message> messageList = new ArrayList<Message>();
	/**
	 * The last outgoing message built in onClick. saveAndShowMessage reads it from here, so it
	 * must be set before that call.
	 */
	private Message message; //发送消息对象
	/**
	 * Index passed to loadMessages. It starts at 1 and goes up by one on each refresh, and the
	 * reloads after sending or replying reuse it, so they load with the same index the last
	 * refresh reached.
	 */
	private int index = 1;
	private TextView reportButton = null;
	/**
	 * Created in onCreate, so it posts back to the thread that runs the activity's lifecycle.
	 */
	private ReplyHandler myHandler;
	private CoachApplication coachApplication;
	/** 初始化UI */
	public void initView() {
		// 获取标题
		textView = (TextView) findViewById(R.id.myMessage_toptext);
		textView.setText("与" + receiverName + "聊天中");
		backBtn = (ImageView) findViewById(R.id.myMessage_backbtn);
		backBtn.setOnClickListener(this);

		reportButton = (TextView)findViewById(R.id.message_chat_room_report);
		reportButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(MessageChatRoomActivity.this);
				builder.setTitle("举报").setMessage("确定举报该用户？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(MessageChatRoomActivity.this,"已成功受理您的举报！",Toast.LENGTH_LONG).show();
					}
				});
				builder.show();
			}
		});
		listView = (XaListView) findViewById(R.id.consult_listview);
		// A cache colour hint of 0 is fully transparent, so the list does not paint a solid colour
		// behind its rows while scrolling.
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// The adapter gets the list that onCreate already filled, which is why onCreate must load
		// messages before it calls initView.
		adapter = new ChatAdapter(getApplicationContext(),messageList);
		listView.initHeader();
		listView.setAdapter(adapter);
		// Scrolls to the last row of the loaded list.
		listView.setSelection(messageList.size()-1);
		messageChatRoomEditText = (EditText) findViewById(R.id.message_chatroom_editText);
		messageChatRoomSendButton = (Button) findViewById(R.id.message_chatroom_sendbtn);
		messageChatRoomSendButton.setOnClickListener(this);

		jumpLayout = (RelativeLayout)findViewById(R.id.jump_layout);
		jumpText = (TextView)findViewById(R.id.jump_text);
		// Tapping the overlay hides it again. It is shown by the double-tap handlers in
		// ChatAdapter.
		jumpLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpLayout.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Returns true only for a NOTIFY message whose action text is non-empty, is not the none
	 * action and whose flag is not REPLY. For example, a NOTIFY message with actType
	 * yes=Agree,no=Decline and flag SEND gives true, and the same message flagged REPLY gives
	 * false. getFlag must not be null once the first two checks pass.
	 */
	private boolean shouldReply(Message message){
		boolean result = false;

		if(message.getMsgType() == MessageType.NOTIFY && !StringUtil.isEmpty2(message.getActType())){
			if(!message.getActType().equals(MessageActionType.none.getName())
					&& message.getFlag().getCode() != MessageFlag.REPLY.getCode()){
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.activity_chat_room);
		this.receiverId = getIntent().getStringExtra("receiverId");
		this.receiverName = getIntent().getStringExtra("receiverName");
		this.companyId = getIntent().getStringExtra("companyId");
		this.dbHelper = DrivingDatabase.getInstance(this);
		// Opening the room resets the stored unread count for this receiver to 0. It uses
		// AppContext.companyId, not the companyId taken from the intent.
		this.dbHelper.updateNotReadNum(AppContext.userId,receiverId,AppContext.companyId,0);
		// Replaces the field's initial empty list before initView creates the adapter. After this,
		// every load refills this same object.
		messageList = dbHelper.loadMessages(this.receiverId,index);
		myHandler = new ReplyHandler(this);
		this.coachApplication = (CoachApplication) this.getApplication();
		initView();
	}
	@Override
	public void onDestroy(){
		DeviceUtils.limitListSize(messageList);
		super.onDestroy();
	}
	@Override
	public void onLoadMore() {
		if (!isRunning) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Loads synchronously on the calling thread, then posts the result through myHandler, so the
	 * list swap and onLoad run in a later turn of the message loop. The local messageList shadows
	 * the field and is only handed over through msg.obj.
	 */
	@Override
	public void onRefresh() {
		if(!isRunning){
			isRunning = true;
			// Written with its full package name because Message in this file already means the
			// chat message type.
			android.os.Message message = myHandler.obtainMessage();
			// The index is raised before loading, so the first refresh asks for index 2.
			this.index++;
			List<Message> messageList = dbHelper.loadMessages(this.receiverId,this.index);
			message.obj = messageList;
			myHandler.sendMessage(message);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myMessage_backbtn:
			finish();
			break;

		case R.id.message_chatroom_sendbtn:
			//发送消息
			String messageContent = messageChatRoomEditText.getText().toString();
			
			if(StringUtil.isNotEmptyAsBoolean(messageContent)){
				//创建消息对象
				this.message = new Message();
				// The sender is the logged-in user and the target is this room's receiver. SNS
				// plus the SEND flag keeps shouldReply false for this row.
				this.message.setSenderId(AppContext.userId);
				this.message.setSenderName(AppContext.userName);
				this.message.setFlag(MessageFlag.SEND);
				this.message.setMsgType(MessageType.SNS);
				this.message.setContentType(MessageContentType.TXT);
				this.message.setRange(MessageTargetRange.SINGLE);
				this.message.setTarget(receiverId);
				this.message.setCompanyId(this.companyId);
				this.message.setDeviceType(DeviceType.android);
				// Formatting the current time and parsing it back drops the milliseconds, so
				// 12:00:05.789 becomes 12:00:05.000 and matches the seconds-level text
				// saveAndShowMessage writes with the same pattern. If parsing threw, the send time
				// would stay null.
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				long timestamp = System.currentTimeMillis();
				String date = dateFormat.format(timestamp);
				Date senderTime = null;
				try {
					senderTime = dateFormat.parse(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				this.message.setSendTime(senderTime);
				// Must be set before saveAndShowMessage runs, because that method clears the input
				// box.
				this.message.setContent(messageChatRoomEditText.getText().toString());
				//保存并显示消息
				saveAndShowMessage();
				//发送消息
				ApiRequest.executeWithOptionAndParams(this, this, 4129, false, message);

				// toggleSoftInput switches the keyboard's current state. Here it is meant to close
				// the keyboard that was used for typing.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Ends both pull animations and stamps the refresh time. ReplyHandler calls it after it has
	 * applied a refresh result.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.currentTimeText());
	}

	/** 保存并显示消息 */
	private void saveAndShowMessage(){
		// Passes the current replyNum with the outgoing message, then zeroes it so the next save
		// starts from no choice.
		dbHelper.saveMessage(message, receiverId,replyNum);//保存到数据库
		replyNum = 0;
		// Builds the conversation-list entry keyed by the other party, with this message's text
		// and time. updateUnread then writes that entry.
		MessageSender messageSender = new MessageSender();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = dateFormat.format(message.getSendTime());
		// The input box still holds the sent text here, because it is only cleared after this
		// point.
		messageSender.setLastContent(messageChatRoomEditText.getText().toString());
		messageSender.setSenderId(receiverId);
		messageSender.setSenderName(receiverName);
		messageSender.setSenderTime(date);
		messageSender.setUserId(AppContext.userId);
		messageSender.setCompanyId(companyId);
		this.dbHelper.updateUnread(messageSender, true);//修改头列表

		// Cleared only after the text has been read into the message and into the list entry.
		this.messageChatRoomEditText.setText(null);
		// Reloads from the database at the current index, so the new message appears as stored,
		// then scrolls to the last row.
		this.messageList.clear();
		this.messageList.addAll(this.dbHelper.loadMessages(
				this.receiverId, index));
		adapter.notifyDataSetChanged();
		this.listView.setSelection(messageList.size()-1);
	}

	/**
	 * Reply option number shared by the activity and the adapter: the 1-based position of the
	 * chosen option, or 0 for none. Option clicks set it, showReplyOptions loads it from the
	 * database and clears it, and saveAndShowMessage passes it on and clears it.
	 */
	private int replyNum; //回复按钮编号
	/**
	 * 对话界面listview的item适配器。
	 */
	public class ChatAdapter extends BaseAdapter {
		/**
		 * The same list object as the activity's messageList.
		 */
		private List<Message> messages;
		/**
		 * Holder of the row getView bound most recently. showReplyOptions works on it, so it is
		 * only called from getView after this is set.
		 */
		private ViewHolder holder;
		private Context context;
		/**
		 * replyText and actionType are set by an option click just before sendReply reads them.
		 */
		private String replyText;
		private String actionType;
		/**
		 * Shared by every row's tap handlers, so the double-tap window is measured between any two
		 * taps in the list, not per row.
		 */
		private long lastClickTime = 0;

		public ChatAdapter(Context context,List<Message> messages) {
			this.context = context;
			this.messages = messages;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {
			return messages.size();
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
		public View getView(int position, View view, ViewGroup arg2) {
			// A new row is inflated only when there is no recycled view. Its child views are found
			// once and kept in a ViewHolder stored as the view's tag.
			if (view == null) {
				view = LayoutInflater.from(this.context).inflate(R.layout.listview_consult, null);
				holder = new ViewHolder();

				holder.timeText = (TextView) view.findViewById(R.id.listview_consult_timetv);
				holder.mainText = (TextView) view.findViewById(R.id.listview_consult_maintv);
				holder.mainBody = view.findViewById(R.id.listview_consult_mian_body);
				holder.replyBody = (RelativeLayout) view.findViewById(R.id.listview_consult_huifu_body);
				holder.chatFromLayout = (LinearLayout) view.findViewById(R.id.layout_chatfrom);
				holder.chatToLayout = (LinearLayout) view.findViewById(R.id.layout_chatto);
				holder.replyTimeText = (TextView) view.findViewById(R.id.listview_consult_huifu_timetv);
				holder.replyMainText = (TextView) view.findViewById(R.id.listview_consult_huifu_maintv);
				holder.friendFace = (ImageView) view.findViewById(R.id.friend_face);
				holder.userFace = (ImageView) view.findViewById(R.id.user_face);
				holder.pushReplyContent = (LinearLayout) view.findViewById(R.id.push_reply_content);
				holder.pushReplyContent01 = (LinearLayout) view.findViewById(R.id.push_reply_content01);
				holder.pushReplyContent02 = (LinearLayout) view.findViewById(R.id.push_reply_content02);
				holder.pushReplyContent03 = (LinearLayout) view.findViewById(R.id.push_reply_content03);
				holder.replyNameText = (TextView) view.findViewById(R.id.listview_consult_huifu_nametv);
				holder.nameText = (TextView) view.findViewById(R.id.listview_consult_nametv);
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}
			//如果消息需要回复
			if(shouldReply(messages.get(position))){
				// The reply area and its three columns are shown only for messages that need a
				// response. showReplyOptions then fills the columns.
				holder.pushReplyContent.setVisibility(View.VISIBLE);
				holder.pushReplyContent01.setVisibility(View.VISIBLE);
				holder.pushReplyContent02.setVisibility(View.VISIBLE);
				holder.pushReplyContent03.setVisibility(View.VISIBLE);
				showReplyOptions(messages.get(position));
			}else{
				holder.pushReplyContent.setVisibility(View.GONE);
				holder.pushReplyContent01.setVisibility(View.GONE);
				holder.pushReplyContent02.setVisibility(View.GONE);
				holder.pushReplyContent03.setVisibility(View.GONE);
			}
			// Both bubbles are made visible first because a recycled row may have one hidden. The
			// branch below hides the side that does not apply.
			holder.mainBody.setVisibility(View.VISIBLE);
			holder.replyBody.setVisibility(View.VISIBLE);
			if (position > this.messages.size()) {
				return view;
			} else {
				// Declared final so that the listeners bound below capture this row's message.
				final Message message = this.messages.get(position);
				if(message == null){
					return view;
				}
				// The current user's own messages go in the reply-side bubble with their nickname
				// (or 我 when there is no current user) and their photo. Every other message goes
				// in the main bubble with the receiver's name.
				if (AppContext.userId.equals(message.getSenderId())) {// 如果是自己发言
					LoginResponse userInfo = AppContext.currentUser;
					if(userInfo != null){
						holder.replyNameText.setText(userInfo.getNickname());
					}else{
						holder.replyNameText.setText("我");
					}
					if(message.getSendTime() != null){
						holder.replyTimeText.setText(DateUtil.formatTime(message.getSendTime()));
					}
					if(message.getContent() != null){
						holder.replyMainText.setText(message.getContent());
					}

					// Loads the user's photo from the image directory. When that gives null, the
					// default chat photo is used.
					Drawable drawable = DrawableUtils.loadDrawable(ActivityStack.getInstance().getImageDirectory(MessageChatRoomActivity.this),AppContext.userPhoto);

					if(drawable!=null){
						holder.userFace.setImageDrawable(drawable);
					}else{
						holder.userFace.setImageResource(R.drawable.chat_photo);
					}

					holder.mainBody.setVisibility(View.GONE);
				} else {
					holder.nameText.setText(receiverName);
					if(message.getSendTime() != null){
						holder.timeText.setText(DateUtil.formatTime(message.getSendTime()));
					}
					if(message.getContent() != null){
						holder.mainText.setText(message.getContent());
					}
					// Looks up the sender's avatar by sender id. When getAvatar returns null, the
					// default chat photo is shown.
					if(AvatarCache.getAvatar(
							MessageChatRoomActivity.this,
							message.getSenderId()) != null){
						holder.friendFace.setImageBitmap(AvatarCache.getAvatar(
								MessageChatRoomActivity.this,
								message.getSenderId()));
					}else{
						holder.friendFace.setImageResource(R.drawable.chat_photo);
					}
					holder.replyBody.setVisibility(View.GONE);
				}
				// Long-press listeners are bound again on every getView so that they refer to the
				// current row's message. Each one opens the copy popup anchored at a text view.
				holder.mainText.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						showPopupWindow(view,message);
						return true;
					}
				});
				holder.replyMainText.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						showPopupWindow(view,message);
						return true;
					}
				});
				holder.chatFromLayout.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// findViewById on the layout finds the text view inside it to anchor the
						// popup.
						showPopupWindow(v.findViewById(R.id.listview_consult_maintv), message);
						return true;
					}
				});
				holder.chatToLayout.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showPopupWindow(v.findViewById(R.id.listview_consult_huifu_maintv), message);
						return true;
					}
				});
				// The first tap only records its time. A later tap within 500 ms shows this
				// message's text in the overlay; otherwise it becomes the new reference tap. Taps
				// at 1000 and 1400 ms are 400 ms apart and open the overlay, while taps at 1000
				// and 1700 ms are 700 ms apart, so 1700 is stored.
				holder.mainText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(lastClickTime == 0){
							lastClickTime = System.currentTimeMillis();
						}else{
							long thisClickTime = System.currentTimeMillis();

							long timeInterval = thisClickTime - lastClickTime;

							if(timeInterval <= 500){
								jumpLayout.setVisibility(View.VISIBLE);
								jumpText.setText(message.getContent());
							}else{
								lastClickTime = thisClickTime;
							}
						}
					}
				});
				// Same double-tap rule, sharing the same lastClickTime.
				holder.replyMainText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(lastClickTime == 0){
							lastClickTime = System.currentTimeMillis();
						}else{
							long thisClickTime = System.currentTimeMillis();

							long timeInterval = thisClickTime - lastClickTime;

							if(timeInterval <= 500){
								jumpLayout.setVisibility(View.VISIBLE);
								jumpText.setText(message.getContent());
							}else{
								lastClickTime = thisClickTime;
							}
						}
					}
				});
				// Same double-tap rule, for taps on the other party's bubble layout.
				holder.chatFromLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(lastClickTime == 0){
							lastClickTime = System.currentTimeMillis();
						}else{
							long thisClickTime = System.currentTimeMillis();

							long timeInterval = thisClickTime - lastClickTime;

							if(timeInterval <= 500){
								jumpLayout.setVisibility(View.VISIBLE);
								jumpText.setText(message.getContent());
							}else{
								lastClickTime = thisClickTime;
							}
						}
					}
				});
				// Same double-tap rule, for taps on the user's own bubble layout.
				holder.chatToLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(lastClickTime == 0){
							lastClickTime = System.currentTimeMillis();
						}else{
							long thisClickTime = System.currentTimeMillis();

							long timeInterval = thisClickTime - lastClickTime;

							if(timeInterval <= 500){
								jumpLayout.setVisibility(View.VISIBLE);
								jumpText.setText(message.getContent());
							}else{
								lastClickTime = thisClickTime;
							}
						}
					}
				});
			}
			return view;
		}
		/**
		 * 选择需要回复的解决方案
		 * @param message  消息对象
		 */
		private void showReplyOptions(Message message){
			// Each comma-separated entry becomes one option view. Entry i goes into column i % 3,
			// so with five entries the columns hold indices 0 and 3, 1 and 4, and 2.
			String[] actionList = StringUtil.splitByComma(message.getActType());
			// Old option views are removed because the row may be recycled from another message.
			holder.pushReplyContent01.removeAllViews();
			holder.pushReplyContent02.removeAllViews();
			holder.pushReplyContent03.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();
			// These arrays let each click listener reach every option of this message to update
			// its check icon.
			final LinearLayout[] replyMethodBody = new LinearLayout[actionList.length];
			final ImageView[] replyOptionList = new ImageView[actionList.length];
			final TextView[] replyTextList = new TextView[actionList.length];

			for (int i = 0; i < actionList.length; i++)
			{
				replyMethodBody[i] = (LinearLayout) inflater
						.inflate(R.layout.view_message_reply_choice, null);
				replyOptionList[i] = (ImageView) replyMethodBody[i]
						.findViewById(R.id.reply_option);
				replyTextList[i] = (TextView) replyMethodBody[i]
						.findViewById(R.id.reply_text);

				if (i % 3 == 0)
				{
					// 3的倍数,必定在第一列
					holder.pushReplyContent01.addView(replyMethodBody[i]);
				}
				else if (i % 3 == 1)
				{
					// 3的倍数再加1,必定在第二列
					holder.pushReplyContent02.addView(replyMethodBody[i]);
				}
				else
				{
					// 3的倍数再加2,必定在第三列
					holder.pushReplyContent03.addView(replyMethodBody[i]);
				}
				// An entry of the form key=label gives key as the action type and label as the
				// text, so accept=Agree gives actionType accept and text Agree. An entry without =
				// is looked up as a MessageActionType name, and its description is shown instead.
				String[] action = actionList[i].split("=");
				if(action.length > 1){
					// The tag carries the option's index, so the shared listener code knows which
					// option was tapped.
					replyMethodBody[i].setTag(i);
					replyTextList[i].setText(action[1]);
					replyMethodBody[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Option m is checked and all the others are unchecked, and replyNum
							// becomes m + 1, so tapping the third option sets 3.
							int m = (Integer) view.getTag();
							String[] action = actionList[m].split("=");

							for (int j = 0; j < actionList.length; j++) {
								if (m == j) {
									replyNum = j + 1;
									replyOptionList[j]
											.setImageResource(R.drawable.icon_pitch_on);
								} else {
									replyOptionList[j]
											.setImageResource(R.drawable.icon_pitch);
								}
							}

							actionType = action[0];
							replyText = action[1];

							// Stores the chosen number against the original message before
							// sendReply builds and saves the reply. After that, none of this
							// message's options take clicks.
							dbHelper.saveMessage(message,AppContext.userId,replyNum);//保存回复信息
							sendReply(message);
							for (LinearLayout aReplyMethodBody : replyMethodBody) {
								aReplyMethodBody.setClickable(false);
							}

						}
					});
				}else{
					final MessageActionType messageType = MessageActionType.getMessageType(action[0]);
					replyMethodBody[i].setTag(i);
					replyTextList[i].setText(messageType.getDesc());
					replyMethodBody[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							int m = (Integer) view.getTag();

							for (int j = 0; j < actionList.length; j++) {
								if (m == j) {
									replyNum = j + 1;
									replyOptionList[j]
											.setImageResource(R.drawable.icon_pitch_on);
								} else {
									replyOptionList[j]
											.setImageResource(R.drawable.icon_pitch);
								}
							}

							// Action type and text come from the enum's name and description,
							// because the entry carried no label.
							actionType = messageType.getName();
							replyText = messageType.getDesc();

							dbHelper.saveMessage(message, AppContext.userId, replyNum);//保存回复信息

							sendReply(message);
							for (LinearLayout aReplyMethodBody : replyMethodBody) {
								aReplyMethodBody.setClickable(false);
							}
						}
					});
				}

			}

			// Each row reads its own message's stored choice, which a click on an option has
			// already saved; 0 means no choice yet.
			replyNum = dbHelper.getReplyNum(receiverId,message.getId());
			// A stored choice n checks option n - 1 and makes all of this message's options
			// unclickable, so a stored 2 checks the second option. replyNum is then zeroed so the
			// value does not carry over into a later save.
			if(replyNum != 0){
				replyOptionList[replyNum - 1]
						.setImageResource(R.drawable.icon_pitch_on);
				for(int i = 0; i < actionList.length; i++)
				{
					replyOptionList[i] // 不能点呀
							.setClickable(false);
					replyTextList[i] // 不能点呀
							.setClickable(false);
					replyMethodBody[i] // 不能点呀
							.setClickable(false);
				}
				replyNum = 0;
			}
		}

		/**
		 * 回复消息并保存消息
		 * @param message  要回复的消息对象
		 */
		private void sendReply(Message message){
			// Builds the reply with the sender and target swapped: it comes from the original
			// message's target and goes to its sender. sourceId points back to the original
			// message.
			Message replyMessage = new Message();
			Date now = new Date(System.currentTimeMillis());
			replyMessage.setSenderId(message.getTarget());
			replyMessage.setSenderName(message.getOperator());
			// The REPLY flag makes shouldReply reject this message, so no options are drawn for
			// it.
			replyMessage.setFlag(MessageFlag.REPLY);
			replyMessage.setMsgType(MessageType.SNS);
			replyMessage.setContentType(MessageContentType.TXT);
			replyMessage.setRange(MessageTargetRange.SINGLE);
			replyMessage.setTarget(message.getSenderId());
			replyMessage.setCompanyId(message
					.getCompanyId());
			replyMessage.setSendTime(now);
			replyMessage.setSourceId(message.getId());

			// Content is the original text followed by the chosen label in brackets, so Meet at 9?
			// with Yes gives Meet at 9?:【Yes】. When replyText is empty, no content is set.
			if(StringUtil.isNotEmpty(replyText)) {
				replyMessage.setContent(message.getContent() + ":【"+ replyText + "】");
			}
			// The preference stored under the company id is split on commas, and its second field
			// becomes dynamicKey. A value x,y gives y, and a missing value or one with a single
			// field leaves it empty.
			SharedPreferences settings = PreferenceUtils.getPreferences(MessageChatRoomActivity.this);
			String end = settings.getString(message
					.getCompanyId(), "");
			String[] endList = null;
			if (StringUtil.isNotEmptyAsBoolean(end)) {
				endList = end.split(",");
			}
			String dynamicKey = "";
			if (endList != null && endList.length > 1) {
				dynamicKey = endList[1];
			}
			// Request parameters: an insert action, the base URL SchoolManager gives for the
			// message's company, the original target as userId, and the dynamic key.
			Map<String,String> params = new HashMap<String, String>(16);
			params.put("action","insert");
			params.put("baseUrl",SchoolManager.getSchoolUrl(message.getCompanyId(),MessageChatRoomActivity.this));
			params.put("userId",message.getTarget());
			params.put("dynamicKey",dynamicKey);
			// Carries the same content as the reply message, plus the original message id and the
			// chosen action type.
			ReplyInfo replyInfo = new ReplyInfo();
			replyInfo.setMessageId(message.getId());
			replyInfo.setActionType(actionType);
			replyInfo.setContentType(MessageContentType.TXT);
			if(StringUtil.isNotEmpty(replyText)) {
				replyInfo.setContent(message.getContent() + ":【"+ replyText + "】");
			}
			replyInfo.setReceiverId(message.getTarget());
			replyInfo.setReceiverName(message.getOperator());
			//发送回复消息到服务器
			ApiRequest.executeInBackground(MessageChatRoomActivity.this,MessageChatRoomActivity.this,4131,false,replyInfo,params);
			// The reply is saved locally right after the request call, under the original sender
			// and with reply number 0.
			dbHelper.saveMessage(
					replyMessage,
					message.getSenderId(),0);//保存回复消息并清空回复编号
			MessageSender messageSender = new MessageSender();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = dateFormat.format(message.getSendTime());
			// Overwritten further down with the reply content, so the conversation list shows the
			// reply text. The time comes from the original message's send time.
			messageSender.setLastContent(messageChatRoomEditText.getText().toString());
			messageSender.setSenderId(receiverId);
			messageSender.setSenderName(receiverName);
			messageSender.setSenderTime(date);
			messageSender.setUserId(AppContext.userId);
			messageSender.setCompanyId(companyId);
			messageSender.setLastContent(replyInfo.getContent());
			dbHelper.updateUnread(messageSender, true);//修改头列表
			// Reloads at the current index so the saved reply shows, then scrolls to the last row.
			messageList.clear();
			messageList.addAll(dbHelper.loadMessages(
					receiverId, index));
			adapter.notifyDataSetChanged();
			listView.setSelection(messageList.size() - 1);
		}

	}//adapter end
	/**
	 * 用于重用对话界面的每一个item当中的组件。
	 */
	public final class ViewHolder {
		/**
		 * chatFromLayout holds mainText, the other party's bubble, and chatToLayout holds
		 * replyMainText, the user's own bubble. Their long-press handlers find those text views
		 * inside them.
		 */
		public LinearLayout chatToLayout;
		public LinearLayout chatFromLayout;
		/**
		 * pushReplyContent wraps the reply options, and the three numbered layouts are the columns
		 * filled by index % 3.
		 */
		public LinearLayout pushReplyContent;
		public LinearLayout pushReplyContent01;
		public LinearLayout pushReplyContent02;
		public LinearLayout pushReplyContent03;

		public TextView nameText;
		public TextView timeText = null;
		public TextView mainText = null;
		/**
		 * mainBody is the other party's bubble and replyBody is the user's own. getView hides one
		 * of them on each row.
		 */
		public View mainBody = null;
		public RelativeLayout replyBody = null;
		public TextView replyTimeText = null;
		public TextView replyNameText;
		public TextView replyMainText = null;
		public ImageView friendFace = null;
		public ImageView userFace = null;
	}

	/**
	 * Applies a refresh result: it resets isRunning, replaces the list contents with the newly
	 * loaded messages, adjusts the selection and stops the pull animations. It reaches the
	 * activity through a weak reference and skips the update once the activity is gone or
	 * finishing.
	 */
	public class ReplyHandler extends Handler {
		private WeakReference<MessageChatRoomActivity> activityRef;

		public ReplyHandler(MessageChatRoomActivity activity) {
			this.activityRef = new WeakReference<MessageChatRoomActivity>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				MessageChatRoomActivity theActivity = activityRef.get();
				// 关键的判断,防止崩溃
				if (theActivity != null && !theActivity.isFinishing()) {
					theActivity.isRunning = false;
					// k is the old row count. When the list grew, the selection moves to new size
					// minus old size, so 20 rows before and 35 after selects row 15. When it did
					// not grow, the selection is left alone.
					int k = theActivity.messageList.size();
					theActivity.messageList.clear();
					// msg.obj must be the List of chat messages that onRefresh put there.
					theActivity.messageList.addAll((List<Message>)msg.obj);
					theActivity.adapter.notifyDataSetChanged();

					if(theActivity.messageList.size() - k  > 0){
						theActivity.listView.setSelection(theActivity.messageList.size() - k);
					}

					theActivity.onLoad();
				}

			}catch (Exception e){
				// Any exception during the update is logged and not rethrown.
				Logger.error(MessageChatRoomActivity.this.TAG, e);
			}
		}
	}
	/**
	 * Shows a single copy action under the anchor view. Tapping it puts the message text on the
	 * clipboard as plain text, shows a toast and closes the popup. The last constructor argument
	 * makes the popup focusable.
	 */
	public void showPopupWindow(View view, final Message message) {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(MessageChatRoomActivity.this).inflate(
				R.layout.popup_message, null);
		// 设置按钮的点击事件
		final TextView button = (TextView) contentView.findViewById(R.id.popup_text_messae);
		button.setText("复制");
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.chat_dialog));

		// The listener captures both the popup and the message, so each popup copies the message
		// it was opened for.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData mClipData = ClipData.newPlainText("simple text", message.getContent());
				cm.setPrimaryClip(mClipData);
				Toast.makeText(MessageChatRoomActivity.this, "已复制", Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
			}
		});

		// 设置好参数之后再show
		popupWindow.showAsDropDown(view);
	}

	@Override
	public void onCallbackFromThread(int apiNum, Map<String, String> params, PageResult pageResult) {
	}

	@Override
	public void onCallbackFromThreadWithFail(int optionID, Map<String, String> params, RequestException e) {
	}
}
