/*
 * Composes one text message for a group of phone numbers and passes it to PhoneUtils for sending.
 * The numbers come from an intent extra, either as one comma-separated string or as a string list.
 * They are shown in an editable field whose watcher keeps phones, phoneList and the recipient
 * count in step with each edit. Both send controls run the same checks and then pick a route from
 * the enableSmsManager preference: the whole field text goes to sendBySmsManager, or phoneList
 * goes through sendInBatches in groups of at most 100. A template screen can fill the message
 * body, and SmsReceiver reacts to sent and delivered broadcasts while the screen is resumed.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.PhoneUtils;
import unnamed.PreferenceUtils;
import unnamed.StringUtils;
import unnamed.ToastUtils;

public class SmsGroupSendActivity extends BaseActivity {
	/**
	 * Log tag used by the handler and by sendInBatches when they log failures.
	 */
	public final String tag = SmsGroupSendActivity.class.getSimpleName();
	
	public TextView countText;
	public EditText addressEdit;
	public EditText contentEdit;
	/**
	 * Recipients for the batch route, replaced wholesale in onCreate and on each address edit;
	 * once it comes from Arrays.asList it is fixed-size, so it can be read but not grown or
	 * shrunk.
	 */
	public List<String> phoneList = new ArrayList<String>();
	/**
	 * Comma-separated recipient text; after any edit it holds the trimmed contents of the address
	 * field.
	 */
	public String phones;
	/**
	 * Accumulator for the list extra: each number gets a trailing comma, so [a, b] gives "a,b,".
	 */
	public String phoneJoined = "";
	
	/**
	 * Both receivers are created in each onResume and unregistered in onPause; the calls must stay
	 * paired, since unregistering a receiver that is not registered throws.
	 */
	public BroadcastReceiver sentReceiver;
	public BroadcastReceiver deliveredReceiver;
	
	/**
	 * Shows one toast per message posted by the SmsManager route, taking the text from the "msg"
	 * entry of the message's data bundle; the no-argument Handler binds to the looper of the
	 * thread that builds the activity.
	 */
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// Skips the toast once the activity is finishing, for example after SmsReceiver
				// has called finish().
				if (isFinishing()) return;
				
				Bundle data = msg.getData();
				// A what of 1 gives a short toast; any other value gives a long one.
				if (msg.what != 1) {
					Toast.makeText(SmsGroupSendActivity.this, data.getString("msg"), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(SmsGroupSendActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Logger.logException(tag, e);
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 初始化数据
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.setContentView(R.layout.activity_sms_group_send);
		
		// A non-empty StudentPhone extra wins, with double quotes stripped first, so "a","b"
		// becomes a,b before the split.
		phones = getIntent().getStringExtra("StudentPhone");
		if (StringUtils.isNotEmpty(phones)) {
			phones = phones.replace("\"", "");
			phoneList.clear();
			phoneList = Arrays.asList(phones.split(","));
		} else {
			phoneList.clear();
			// Otherwise the list extra is used; if it is missing the list stays empty and phones
			// ends up as the empty string.
			phoneList = this.getIntent().getStringArrayListExtra("phoneList");
			if (phoneList == null) {
				phoneList = new ArrayList<String>();
			}
			
			// Joins the list into the field text; the trailing comma is harmless because the
			// watcher's split drops trailing empty entries.
			for (String phone : phoneList) {
				phoneJoined += phone + ",";
			}
			
			phones = phoneJoined;
		}
		
		// 控件绑定
		countText = (TextView)this.findViewById(R.id.sms_group_send_count_text);
		addressEdit = (EditText)this.findViewById(R.id.sms_group_send_address_edit);
		contentEdit = (EditText)this.findViewById(R.id.sms_group_send_content_edit);
		
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
		
		// Either way the count shown is the size of phoneList as built above.
		if (StringUtils.isNotEmpty(phones)) {
			if (phones.length() == 0) {
				countText.setText("共0人");
			} else {
				countText.setText("共" + phoneList.size() + "人");
			}
		} else {
			countText.setText("共" + phoneList.size() + "人");
		}
		
		
		// 初始化数据化绑定
		addressEdit.setText(phones);
		// The watcher is attached after the field text is set, so the initial text does not
		// re-parse phoneList; parsing starts with the first user edit.
		addressEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// Re-parses on every edit: "a,b," splits into 2 numbers because String.split drops
				// trailing empty strings.
				phones = addressEdit.getText().toString().trim();
				phoneList = Arrays.asList(phones.split(","));
				// An empty field still splits into one empty entry, so the zero count has to be
				// set explicitly.
				if (phones.length() == 0) {
					countText.setText("共0人");
				} else {
					countText.setText("共" + phoneList.size() + "人");
				}
			}
        });
		
		
		// 初始化按钮
		ImageView backBtn = (ImageView)this.findViewById(R.id.sms_group_send_backbtn);
		ImageView sendBtn = (ImageView)this.findViewById(R.id.sms_group_send_send_btn);
		Button sendButton = (Button)this.findViewById(R.id.sms_group_send_send);
		
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Asks for confirmation only when the body has text; with an empty body the screen
				// closes at once.
				if (StringUtils.isNotEmpty(contentEdit.getText().toString())) {
					new AlertDialog.Builder(SmsGroupSendActivity.this)
						.setTitle("提示")
                        .setMessage("是否放弃当前正在编辑的短信?")
                        .setNegativeButton("否", null)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
							// 点击是继续执行的语句
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
                        .show();
				} else {
					finish();
				}
			}
		});
		
		// The image and text send controls share identical checks and routing, so a change to one
		// must be copied to the other.
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both fields are checked after trimming, so whitespace-only input is rejected
				// with a toast.
				if (StringUtils.isEmpty2(addressEdit.getText().toString().trim())) {
					ToastUtils.show(SmsGroupSendActivity.this, "请指定短信接收人手机号码");
					return;
				}
				
				if (StringUtils.isEmpty2(contentEdit.getText().toString().trim())) {
					ToastUtils.show(SmsGroupSendActivity.this, "请输入短信内容");
					return;
				}
				
				// The body is sent untrimmed; only the emptiness check uses trimmed text.
				final String content = contentEdit.getText().toString();
				
				SharedPreferences sp = PreferenceUtils.getPreferences(SmsGroupSendActivity.this);
	    		// Defaults to false, so without the preference the batch route is used.
	    		boolean enableSmsManager = sp.getBoolean("enableSmsManager", false);
	    		
	    		if (enableSmsManager) {
	    			// This route sends the raw field text rather than phoneList, so splitting the
	    			// numbers is left to PhoneUtils.
	    			String sendNumber = addressEdit.getText().toString().trim();
	    			PhoneUtils.sendBySmsManager(SmsGroupSendActivity.this, messageHandler, sendNumber, content);
	    		} else {
	    			// More than 100 recipients first asks for confirmation, and cancelling sends
	    			// nothing; for example 101 numbers show the dialog while 100 are sent at once.
	    			if (phoneList.size() > 100) {
	    				new AlertDialog.Builder(SmsGroupSendActivity.this)
	    					.setTitle("友情提示：")
		                    .setMessage("由于通讯运营商及您的手机系统限制，一次性群发超过100条的短信将可能导致您的【短信发送】功能被限制使用，继续发送短信请点击【确定】按钮。")
		                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
		                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
								// 点击确定继续执行的语句
								@Override
								public void onClick(DialogInterface dialog, int which) {
									sendInBatches(phoneList, content);
								}
							})
		                    .show();
	    			} else {
	    				sendInBatches(phoneList, content);
	    			}
	    		}
			}
		});
		
		// Same flow as the image send control above.
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StringUtils.isEmpty2(addressEdit.getText().toString().trim())) {
					ToastUtils.show(SmsGroupSendActivity.this, "请指定短信接收人手机号码");
					return;
				}
				
				if (StringUtils.isEmpty2(contentEdit.getText().toString().trim())) {
					ToastUtils.show(SmsGroupSendActivity.this, "请输入短信内容");
					return;
				}
				
				final String content = contentEdit.getText().toString();
				
				SharedPreferences sp = PreferenceUtils.getPreferences(SmsGroupSendActivity.this);
	    		boolean enableSmsManager = sp.getBoolean("enableSmsManager", false);
	    		
	    		if (enableSmsManager) {
	    			String sendNumber = addressEdit.getText().toString().trim();
	    			PhoneUtils.sendBySmsManager(SmsGroupSendActivity.this, messageHandler, sendNumber, content);
	    		} else {
	    			if (phoneList.size() > 100) {
	    				new AlertDialog.Builder(SmsGroupSendActivity.this)
	    					.setTitle("友情提示：")
		                    .setMessage("由于通讯运营商及您的手机系统限制，一次性群发超过100条的短信将可能导致您的【短信发送】功能被限制使用，继续发送短信请点击【确定】按钮。")
		                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
		                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
								// 点击确定继续执行的语句
								@Override
								public void onClick(DialogInterface dialog, int which) {
									sendInBatches(phoneList, content);
								}
							})
		                    .show();
	    			} else {
	    				sendInBatches(phoneList, content);
	    			}
	    		}
			}
		});
		
		TextView add_template = (TextView)this.findViewById(R.id.sms_group_send_add_template);
		add_template.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Request code 14 is matched in onActivityResult together with result code 14,
				// which SmsTemplateActivity sets when a template row is tapped.
				Intent intent = new Intent(SmsGroupSendActivity.this,SmsTemplateActivity.class);
				startActivityForResult(intent, 14);// 跳转到模板界面，返回14
			}
			
		});
		
        //----输入框获得光标，直接弹出软键盘
        contentEdit.post(() -> showKeyboard()); 
	}
	
	// 弹出软键盘
    private void showKeyboard() {
        // Called through a post on contentEdit from onCreate, so it runs after the view is
        // attached rather than during onCreate.
        DeviceUtils.showSoftInput(this, contentEdit);
    }
	
	// 分批次群发短信
	public final void sendInBatches(List<String> phoneList, String message) {
		// Joins numbers into comma-separated strings and makes one sendBySmsApp call per batch of
		// at most 100. For example, 250 numbers give batches of 100, 100 and 50, so three calls;
		// 100 or fewer give a single call, and an empty list gives one call with an empty string.
		// An exception stops any remaining batches, and only its message is logged.
		try {
			StringBuffer phoneBuffer = new StringBuffer("");
			
			// 超过100个号码时每100个一批发送
			if (phoneList.size() > 100) {
				int index = 0;
				for (int i = 0; i < phoneList.size(); i++) {
					phoneBuffer.append(phoneList.get(i));
					phoneBuffer.append(",");

					index++;

					// A full batch is sent and the buffer and counter are reset, so the next
					// number starts a new batch.
					if (index == 100) {
						PhoneUtils.sendBySmsApp(this, phoneBuffer.toString(), message);
						phoneBuffer.setLength(0);
						index = 0;
					}
				}

				// Sends the remainder; this is skipped when the count is an exact multiple of 100,
				// so 200 numbers give exactly two calls.
				if (index > 0) {
					PhoneUtils.sendBySmsApp(this, phoneBuffer.toString(), message);
				}
			} else {
				for (int i = 0; i < phoneList.size(); i++) {
					phoneBuffer.append(phoneList.get(i));
					phoneBuffer.append(",");
				}

				PhoneUtils.sendBySmsApp(this, phoneBuffer.toString(), message);
			}
		} catch (Exception ex) {
			Logger.error(tag, ex.getMessage());
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		case 14:
			// Result code 14 comes only from tapping a template row, which always attaches an
			// intent; backing out leaves the body unchanged.
			if (resultCode == 14) {
				String message = data.getStringExtra("messageTemplate");
				contentEdit.setText(message);
			}
			break;
		}
	}
	
	/**
	 * Reacts to SMS_SENT and SMS_DELIVERED: success on either shows a toast and closes the screen,
	 * each listed error code shows its reason, and any other result code is ignored. As registered
	 * in onResume, each instance gets only the action of its own filter.
	 */
	public class SmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// getResultCode returns the code set for this broadcast, Activity.RESULT_OK on success
			// or one of the SmsManager error codes below.
			int resultCode = this.getResultCode();
			
			if (action.equals("SMS_SENT")) {
				switch (resultCode) {
				case Activity.RESULT_OK:
					// 发送消息成功
					ToastUtils.showWithDuration(SmsGroupSendActivity.this, "短信发送成功", Toast.LENGTH_SHORT);
					// Closing here means the screen ends on the first successful send report; the
					// isFinishing check in messageHandler then drops later toasts.
					finish();
					
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					// 当前短信发送服务不可用
					ToastUtils.showWithDuration(SmsGroupSendActivity.this, "当前短信发送服务不可用，请到软件设置里关闭【短信直达】", Toast.LENGTH_SHORT);
					
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					// PDU参数错
					ToastUtils.showWithDuration(SmsGroupSendActivity.this, "短信发送失败，PDU参数错", Toast.LENGTH_SHORT);
					
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					// 请检查手机网络服务是否正常
					ToastUtils.showWithDuration(SmsGroupSendActivity.this, "短信发送失败，请检查手机网络服务是否正常", Toast.LENGTH_SHORT);
					
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					// 发生一般性错误
					ToastUtils.showWithDuration(SmsGroupSendActivity.this, "短信发送失败，发生一般性错误", Toast.LENGTH_SHORT);
					
					break;
				}
			} else if (action.equals("SMS_DELIVERED")) {
				switch (resultCode) {
				case Activity.RESULT_OK:
					// 消息已经到达
					ToastUtils.showWithDuration(SmsGroupSendActivity.this, "短信已经到达", Toast.LENGTH_SHORT);
					finish();
					
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					// 当前短信发送服务不可用
					ToastUtils.showWithDuration(SmsGroupSendActivity.this, "当前短信发送服务不可用，请到软件设置里关闭【短信直达】", Toast.LENGTH_SHORT);
					
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					// PDU参数错
					ToastUtils.showWithDuration(SmsGroupSendActivity.this, "短信发送失败，PDU参数错", Toast.LENGTH_SHORT);
					
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					// 请检查手机网络服务是否正常
					ToastUtils.showWithDuration(SmsGroupSendActivity.this, "短信发送失败，请检查手机网络服务是否正常", Toast.LENGTH_SHORT);
					
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					// 发生一般性错误
					ToastUtils.showWithDuration(SmsGroupSendActivity.this, "短信发送失败，发生一般性错误", Toast.LENGTH_SHORT);
					
					break;
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// 注册广播
		sentReceiver = new SmsReceiver();
		// Registered only while the screen is resumed, so results broadcast while it is paused are
		// not seen by these receivers.
		IntentFilter sentFilter = new IntentFilter("SMS_SENT");
		this.registerReceiver(sentReceiver, sentFilter);
		
		deliveredReceiver = new SmsReceiver();
		IntentFilter deliveredFilter = new IntentFilter("SMS_DELIVERED");
		this.registerReceiver(deliveredReceiver, deliveredFilter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Pairs with the registration in onResume, which sets both fields, so neither is null
		// here.
		this.unregisterReceiver(sentReceiver);
		this.unregisterReceiver(deliveredReceiver);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
