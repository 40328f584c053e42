/*
 * Lists the user's message templates and lets one be picked, edited or deleted. Templates are
 * fetched through ApiRequest with option 4133 and deleted with option 66130. Both requests report
 * back to this activity's ThreadCallback methods, which switch on the option to update temList and
 * the adapter. Tapping a row returns its text with result code 14, and a long press offers edit or
 * delete. Additions and edits happen in SmsAddTemplateActivity, and a returned result code 15
 * triggers a reload.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.TemplateInfo;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class SmsTemplateActivity extends BaseActivity implements ThreadCallback {
	private final String TAG = SmsTemplateActivity.class.getSimpleName();

	private ListView listview;
	private TemplateAdapter adapter;
	private List<TemplateInfo> temList = new ArrayList<TemplateInfo>();
	/**
	 * Index of the last long-pressed row; the delete callback removes by this index, so it must
	 * still point at the same template when that callback arrives.
	 */
	private int deletePosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sms_template);
		
		ImageView backBtn = (ImageView)this.findViewById(R.id.sms_template_backbtn);
		ImageView addBtn = (ImageView)this.findViewById(R.id.sms_template_addBtn);
		
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SmsTemplateActivity.this,SmsAddTemplateActivity.class);
				startActivityForResult(intent, 15);// 跳转到新增模板界面，返回15
			}
			
		});
		
		listview = (ListView)this.findViewById(R.id.sms_template_listview);
		adapter = new TemplateAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent = new Intent();
				// Returns the tapped template's text under messageTemplate with result code 14,
				// the pair SmsGroupSendActivity checks before filling its message body.
				intent.putExtra("messageTemplate", temList.get(arg2).getContent());
				setResult(14, intent);
				finish();
			}
			
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				deletePosition = arg2;
				final TemplateInfo templateInfo = temList.get(deletePosition);
				new AlertDialog.Builder(SmsTemplateActivity.this)
					.setTitle("模板编辑")
					.setMessage("请问您是要编辑该模板，还是要删除该模板？")
					.setNegativeButton("编辑", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int which) {
							// 这里跳转到编辑
							Intent intent = new Intent(SmsTemplateActivity.this,SmsAddTemplateActivity.class);
							// The id and content are passed for an edit; addBtn starts the same
							// screen without these extras.
							intent.putExtra("templateId", templateInfo.getId());
							intent.putExtra("templateContent", templateInfo.getContent());
							startActivityForResult(intent, 15);// 跳转到编辑界面，返回15
						}
					})
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						
						// Only sends the delete request; temList changes on the success callback,
						// so a failed delete leaves the row in place.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 删除该模板
							ApiRequest.executeWithOptionAndParams(SmsTemplateActivity.this, SmsTemplateActivity.this, 66130, false, templateInfo);
							
						}
					})
					.show();
				// Returning true keeps the ordinary item click from firing after a long press.
				return true;
			}
			
		});
		// First fetch; after this, fetches run only when a result code 15 comes back.
		loadTemplateData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case 15:
			if (resultCode == 15) {
				// 需要在本页刷新数据
				loadTemplateData();
			}
			break;
		}
	}

	private void loadTemplateData() {
		// An empty TemplateInfo is passed as the parameters for the fetch.
		TemplateInfo temInfo = new TemplateInfo();
		ApiRequest.executeWithOptionAndParams(this, this, 4133, false,temInfo);
	}

	/**
	 * Shows the exception's message, or a generic failure text when it has none; temList is left
	 * as it was for either request.
	 */
	@Override
	public void onCallbackFromThreadWithFail(int option,Map<String, String> params, RequestException exception) {
		// 手动处理失败情况
		ToastUtils.show(this, exception != null && StringUtils.isNotEmpty(exception.getMessage()) ? exception.getMessage()
				: "操作失败");
	}

	@Override
	public void onCallbackFromThread(int option, Map<String, String> params,PageResult result) {
		switch (option) {
			// 删除模板成功之后
			case 66130:
				// Removes by index rather than by template, which relies on deletePosition still
				// matching the list.
				temList.remove(deletePosition);
				adapter.notifyDataSetChanged();
				break;
			// 加载模板操作
			case 4133:
				// Replaces the whole list with the fetched items, so a reload never duplicates
				// rows.
				temList.clear();
				temList.addAll(result.getItems());
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	
	public final class ViewHolder {
		public TextView textView = null;
	}
	
	/**
	 * Reads temList from the enclosing activity, so notifyDataSetChanged must follow every change
	 * to that list.
	 */
	public class TemplateAdapter extends BaseAdapter {
		public Context context;
		public ViewHolder holder;
		
		public TemplateAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return temList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position index rather than the TemplateInfo; callers read temList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is offered; otherwise the ViewHolder
			// stored as the tag saves the findViewById lookup.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_sms_template, null);
				holder = new ViewHolder();
				holder.textView = (TextView)convertView.findViewById(R.id.list_sms_template_text);
				convertView.setTag(holder);// 绑定viewholder对象
			} else {
				holder =(ViewHolder)convertView.getTag();// 取出viewholder对象
			}
			
			// 奇行偶行的不同行背景颜色
			if (position % 2 == 1) {
				// The background is set on every call because a recycled row keeps its old color;
				// rows 0 and 2 are white and row 1 is gray.
				convertView.setBackgroundColor(Color.parseColor("#E9E7E8"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			
			// 设置文本控件的显示内容数据
			String content = temList.get(position).getContent();
			
			holder.textView.setText(content);
			
			return convertView;
		}
	}
}
