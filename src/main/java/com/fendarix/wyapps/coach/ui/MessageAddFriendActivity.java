/*
 * Lets the user find people and send one of them a friend request. Depending on the find_way
 * extra, the list is filled either from a background nickname search or with a single user built
 * from the intent's extras; the users list backs the adapter, and each row shows a nickname and a
 * default icon replaced by the avatar once it loads. Tapping a row asks for confirmation and sends
 * an insert request. Both requests report to onCallbackFromThread, keyed by action id, or to
 * onCallbackFromThreadWithFail, which toasts the error.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.message.domain.FriendApplyType;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.RequestException;
import unnamed.ApiRequest;
import unnamed.AsyncImageLoader;
import unnamed.FriendApplyRecord;
import unnamed.PageResult;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;
import unnamed.LoginResponse;

public class MessageAddFriendActivity extends BaseActivity implements View.OnClickListener,ThreadCallback,AdapterView.OnItemClickListener {
	private final String TAG=MessageAddFriendActivity.class.getSimpleName();
	private ImageView backBtn; 
	private ListView listView;
	private BaseAdapter adapter;
	private List<LoginResponse> users=new ArrayList<LoginResponse>();
	private ViewHolder viewHolder =null;
	private Intent intent=null;
	private String nickName=null;
	private String userId=null;

	/**
	 * Sends the nickname search as action 4098 on a background thread, asking for rows from 1 with
	 * a page size of 50; the result arrives in onCallbackFromThread. The search key travels as the
	 * nickname of an otherwise empty user object.
	 */
	private void initDada() {
		nickName=intent.getStringExtra("nickName");		
		LoginResponse tempUser=new LoginResponse();
		tempUser.setNickname(nickName);
		HashMap<String,String> param= new HashMap<String,String>();
		param.put("startRow","1");
		param.put("pageSize","50");
		ApiRequest.executeInBackground(this, this, 4098, false, tempUser, param);
	}
	private void initView() {
		
		 backBtn=(ImageView)findViewById(R.id.message_addfriend_backbtn); 
		 listView=(ListView)findViewById(R.id.message_addfriend_friends);
		 backBtn.setOnClickListener(this);
		 
		 adapter=new FriendListAdapter();
		 listView.setAdapter(adapter);		 
		 listView.setOnItemClickListener(this);
		
		// A missing find_way defaults to 1, a nickname search; any value other than 1 or 2 leaves
		// the list empty.
		int findWay=intent.getIntExtra("find_way", 1);
		switch (findWay) {
			case 1:
				//按昵称搜索
				initDada();
			    break;
			case 2:
				//直接显示指定的用户
				nickName=intent.getStringExtra("nickName");		
				userId=intent.getStringExtra("userId");
				LoginResponse tempUser=new LoginResponse();
				tempUser.setNickname(nickName);
				tempUser.setId(userId);
				users.add(tempUser);
				adapter.notifyDataSetChanged();
			    break;
		}		
	}

	@Override
	public void onCallbackFromThread(int actionId, Map<String, String> parameters, PageResult result) {
		switch(actionId){
			case 4098:
				// users is cleared before the result is checked; an empty result only shows the
				// not-found toast.
				users.clear();
				if(result.getItems().size()!=0){				
					users.addAll(result.getItems());
					adapter.notifyDataSetChanged();
				}else{
					ToastUtils.show(this,"未找到符合条件的朋友！");
				}
				break;
			case 4132:
				// The insert reply is read as a string from the first item; only a reply starting
				// with "OK" counts as success, and the length check keeps substring from failing
				// on shorter replies. Any other reply leaves the screen open with no message.
				String ret=(String) result.getItems().get(0);
				if(ret.length()>=2&&"OK".equals(ret.substring(0, 2))){
					ToastUtils.show(this,"请求发送成功！");
					this.finish();
				}
				break;
		}
		
	}

	@Override
	public void onCallbackFromThreadWithFail(int actionId, Map<String, String> parameters, RequestException apiException) {
		// Falls back to a generic failure text when there is no exception or its message is blank.
		String message = (apiException == null || !StringUtils.hasText(apiException.getMessage())) ? "操作失败" : apiException.getMessage();
		ToastUtils.show(this,message);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.message_addfriend_backbtn:this.finish();break;
		}
		
	}
/**
 * Adapter over users; each item id is simply its position.
 */
public class FriendListAdapter extends BaseAdapter{

	@Override
	public int getCount() {
		return users.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return users.get(arg0);
	}
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// Rows are reused through the holder stored in the view's tag; the holder lives in an
		// activity field, so it is valid only for the row being built.
		if (convertView == null) {
			convertView = LayoutInflater.from(MessageAddFriendActivity.this).inflate(R.layout.contact_category_item, null);
			viewHolder = new ViewHolder();			
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.content);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.content_icon);			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}		
		// The default photo is set before any load, so a reused row does not keep the previous
		// user's avatar while the new one downloads.
		viewHolder.iconView.setImageResource(R.drawable.default_photo);
		viewHolder.nameText.setText(users.get(position).getNickname());
	/*
	 *下载头像的信息
	 */
		String imgUrl="";
		if(users.get(position).getDetailInfo()!=null){
			imgUrl=users.get(position).getDetailInfo().getFace();
		}
		if(StringUtils.isNotEmptyAsBoolean(imgUrl)){
			// The face path from the user's detail info is appended to AppContext.schoolUrl to
			// form the download address.
			String url=AppContext.schoolUrl+imgUrl;
			final ImageView iconView=viewHolder.iconView;
			AsyncImageLoader.loadDrawable(MessageAddFriendActivity.this, iconView, url, new AsyncImageLoader.ImageCallback(){					
				public void onImageLoaded(Drawable d ,String url) {
					// Uses this row's own icon view captured when the row was rendered.
					if(iconView !=null && d != null ){
						iconView.setImageDrawable(d);
					}
				}
			});
		}
		
		return convertView;
	}

}
public class ViewHolder{
	public TextView nameText;
	public ImageView iconView;
}
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_message_addfriend);
	intent=getIntent();
	initView();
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
	 * Confirming builds a person-type friend application from the tapped user and sends it as
	 * action 4132; cancelling just closes the dialog. position is final so the button handler
	 * reads the same user.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		new AlertDialog.Builder(this).setTitle("添加好友").setMessage("添加"+users.get(position).getNickname()+"为好友？")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String nickName=users.get(position).getNickname();
				String userId=users.get(position).getId();
				FriendApplyRecord friendInfo=new FriendApplyRecord();
				friendInfo.setFriendName(nickName);
				friendInfo.setFriendId(userId);
				friendInfo.setCategory(FriendApplyType.person);
				HashMap<String,String> param = new HashMap<String,String>();
				param.put("action", "insert");
				ApiRequest.executeInBackground(MessageAddFriendActivity.this, MessageAddFriendActivity.this, 4132, false, friendInfo, param);
			}	
		})
		.setNegativeButton("取消",null)
		.show();
		
	}
	
}
