/*
 * Shows the details of the customer that CoachApplication holds as current, and offers call, SMS,
 * edit, delete and extend actions for it. onCreate reads that customer, binds the views and
 * installs a scroll listener that toggles a bar; it then calls initView. initView wires the
 * buttons and, only for a non-null customer, fills the header and calls initCustomerInfo for the
 * label/value rows. Extend and delete go through ApiRequest with this activity as the
 * ThreadCallback, and their replies come back keyed by request codes 68 and 1041. Edits come back
 * through onActivityResult, which rewrites five shown values from intent extras without touching
 * the customer object.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.MyScrollView;

import java.util.Map;

import unnamed.ApiRequest;
import unnamed.Customer;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class CustomerInfoActivity extends BaseActivity implements
		ThreadCallback {

	/**
	 *  日志TAG
	 */
	private final String TAG = CustomerInfoActivity.class.getSimpleName();
	private ImageButton backBtn;
	/**
	 * Customer being shown, taken from CoachApplication in onCreate; when null, initView skips the
	 * header and every detail row, but the call and SMS listeners are still installed.
	 */
	private Customer customer;

	private CoachApplication coachApplication;
	/**
	 * Header text, set in initView and overwritten with the edited name in onActivityResult.
	 */
	private TextView name;
	private TextView remarkText;
	private TextView phoneText;
	private ImageView photo;
	private Button editBtn;
	private Button callSms;
	private Button callPhone;
	private TextView deleteBtn;
	private TextView nameText;
	private TextView coachText;
	private TextView trainGroundTextView;
	/**
	 * Row that sends the extend request; initView makes it visible and clickable only when the
	 * customer's due-expire flag is true.
	 */
	private RelativeLayout delay;
	/**
	 * Bar made visible once the scroll offset passes the height of mHide and gone otherwise; the
	 * listener reaches it through getCustomerBar.
	 */
	private RelativeLayout mCustomer;
	private MyScrollView myScrollView;
	private RelativeLayout mHide;

	/**
	 * Sets each label's text in code and fills its value, using an empty string when the source
	 * object is null; every branch dereferences customer, so it must be non-null, which initView
	 * checks before calling. The name, phone, coach, remark and training-ground views are kept in
	 * fields because onActivityResult rewrites them.
	 */
	private void initCustomerInfo() {

			// 姓名标签
			TextView nameTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_name);
			// 姓名文本
			nameText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_name);
			// 设置标签
			nameTagView.setText("姓名");
			// 设置姓名
			if (StringUtils.isNotEmpty(this.customer.getName())) {
				// Both null and empty names end in an empty value, since StringUtils.isNotEmpty
				// gates the call.
				nameText.setText(this.customer.getName());
			} else {
				nameText.setText("");
			}

			// 电话标签
			TextView phoneTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_phone);
			// 电话文本
			phoneText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_phone);
			// 设置标签
			phoneTagView.setText("电话");
			// 设置电话
			phoneText.setText(Html.fromHtml("<u>" + this.customer.getPhone() + "</u>"));
			// The phone is wrapped in <u> and parsed by Html.fromHtml, so it shows underlined in
			// this color.
			phoneText.setTextColor(Color.parseColor("#0674D6"));
             // A tap dials the raw phone value from customer, not the displayed text.
             phoneText.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View view) {
					 PhoneUtils.call(CustomerInfoActivity.this,customer.getPhone());
				 }
			 });
		phoneText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Returning true consumes the long press, so Android does not also run the tap
				// listener and dial after copying.
				onClickCopyToClipboard(view);
				return true;
			}
		});

			// 推荐教练标签
			TextView coachTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_coach);
			// 推荐教练文本
			coachText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_coach);
			// 设置标签
			coachTagView.setText("推荐教练");
			// 设置推荐教练
			if (this.customer.getCoach() != null) {
				// Coach, car type, training ground, train type and the later enum-like fields each
				// show a name or desc of a nested object, so only that object is null-checked.
				coachText.setText(this.customer.getCoach().getName());
			} else {
				coachText.setText("");
			}

			// 申请车型标签
			TextView carTypeTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_cartype);
			// 申请车型文本
			TextView carTypeText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_cartype);
			// 设置标签
			carTypeTagView.setText("申请车型");
			// 设置申请车型
			if (this.customer.getCarType() != null) {
				carTypeText.setText(this.customer.getCarType().getDesc());
			} else {
				carTypeText.setText("");
			}

			// 训练场地标签
			TextView trainGroundTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_trainground);
			// 训练场地文本
			trainGroundTextView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_trainground);
			// 设置标签
			trainGroundTagView.setText("训练场地");
			// 设置训练场地
			if (this.customer.getTrainGround() != null) {
				trainGroundTextView.setText(this.customer.getTrainGround()
						.getName());
			} else {
				trainGroundTextView.setText("");
			}

			// 培训类型标签
			TextView trainTypeTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_traintype);
			// 培训类型文本
			TextView trainTypeText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_traintype);
			// 设置标签
			trainTypeTagView.setText("培训类型");
			// 设置培训类型
			if (this.customer.getTrainType() != null) {
				trainTypeText.setText(this.customer.getTrainType().getDesc());
			} else {
				trainTypeText.setText("");
			}

			// 备注标签
			TextView remarkTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_remark);
			// 备注文本
			remarkText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_remark);
			// 设置标签
			remarkTagView.setText("备注");
			// 设置备注
			if (this.customer.getRemark() != null) {
				remarkText.setText((this.customer.getRemark()));
			} else {
				remarkText.setText("");
			}

        	// 代理费结算方式标签
			TextView agentFeeProcessModeTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_agentFeeMode);
			// 代理费结算方式文本
			TextView agentFeeProcessModeText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_agentFeeMode);
			// 设置标签
			agentFeeProcessModeTagView.setText("代理费结算方式");
			// 设置代理费结算方式
			if (this.customer.getAgentFeeProcessMode() != null) {
				agentFeeProcessModeText.setText((this.customer.getAgentFeeProcessMode().getName()));
			} else {
				agentFeeProcessModeText.setText("");
			}

        	// 代理费是否结算标签
			TextView agentFeeSettleTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_AgentFeeSettle);
			// 代理费是否结算文本
			TextView agentFeeSettleText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_AgentFeeSettle);
			// 设置标签
			agentFeeSettleTagView.setText("代理费是否结算");
			// 设置代理费是否结算
			if (this.customer.getAgentFeeSettle() != null) {
				agentFeeSettleText.setText((this.customer.getAgentFeeSettle().getDesc()));
			} else {
				agentFeeSettleText.setText("");
			}

        	// 来源方式
			TextView sourceTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_source);
			// 来源方式文本
			TextView sourceText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_source);
			// 设置标签
			sourceTagView.setText("来源方式");
			// 设置来源方式
			if (this.customer.getSource() != null) {
				sourceText.setText((this.customer.getSource().getDesc()));
			} else {
				sourceText.setText("");
			}

        	// 客户状态标签
			TextView statusTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_status);
			// 客户状态文本
			TextView statusText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_status);
			// 设置标签
			statusTagView.setText("客户状态");
			// 设置客户状态
			if (this.customer.getStatus() != null) {
				statusText.setText((this.customer.getStatus().getDesc()));
			} else {
				statusText.setText("");
			}	     	

        	// 报名渠道标签
			TextView channelTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_channel);
			// 报名渠道文本
			TextView channelText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_channel);
			// 设置标签
			channelTagView.setText("报名渠道");
			// 设置报名渠道
			if (this.customer.getStudent() != null && customer.getStudent().getChannel() != null) {
				// Channel, like comeFrom below, hangs off the nested student, so both the student
				// and the channel are checked before reading the name.
				channelText.setText((this.customer.getStudent().getChannel().getName()));
			} else {
				channelText.setText("");
			}	     	

        	// 多人报备标签
			TextView existMultipleRecordTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_ExistMultipleRecord);
			// 多人报备文本
			TextView existMultipleRecordText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_ExistMultipleRecord);
			// 设置标签
			existMultipleRecordTagView.setText("多人报备");
			// 设置多人报备
			if (this.customer.getExistMultipleRecord() != null) {
				existMultipleRecordText.setText((this.customer.getExistMultipleRecord().getDesc()));
			} else {
				existMultipleRecordText.setText("");
			}	     	

        	// 拥有者标签
			TextView ownerTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_owner);
			// 拥有者文本
			TextView ownerText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_owner);
			// 设置标签
			ownerTagView.setText("拥有者");
			// 设置拥有者
			if (this.customer.getOwner() != null) {
				// Owner and the three time fields are shown as they come from the customer, with
				// no formatting.
				ownerText.setText((this.customer.getOwner()));
			} else {
				ownerText.setText("");
			}	

        	// 学员来自标签
			TextView comeFromTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_comeFrom);
			// 学员来自文本
			TextView comeFromText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_comeFrom);
			// 设置标签
			comeFromTagView.setText("学员来自");
			// 设置学员来自
			if (this.customer.getStudent() != null &&customer.getStudent().getComeFrom() != null) {
				comeFromText.setText((this.customer.getStudent().getComeFrom().getName()));
			} else {
				comeFromText.setText("");
			}	

        	// 首次联系时间标签
			TextView CreateTimeTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_CreateTime);
			// 首次联系时间文本
			TextView CreateTimeText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_CreateTime);
			// 设置标签
			CreateTimeTagView.setText("首次联系时间");
			// 设置首次联系时间
			if (this.customer.getCreateTime() != null) {
				CreateTimeText.setText((this.customer.getCreateTime()));
			} else {
				CreateTimeText.setText("");
			}

        	// 下次跟进时间标签
			TextView nextTimeTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_nextTime);
			// 下次跟进时间文本
			TextView nextTimeText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_nextTime);
			// 设置标签
			nextTimeTagView.setText("下次跟进时间");
			// 设置下次跟进时间
			if (this.customer.getNextTime() != null) {
				nextTimeText.setText((this.customer.getNextTime()));
			} else {
				nextTimeText.setText("");
			}

        	// 报名时间标签
			TextView regDateTagView = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_tag_regDate);
			// 报名时间文本
			TextView regDateText = (TextView) this
					.findViewById(R.id.fragment_customer_baobei_info_text_regDate);
			// 设置标签
			regDateTagView.setText("报名时间");
			// 设置报名时间
			if (this.customer.getRegDate() != null) {
				regDateText.setText((this.customer.getRegDate()));
			} else {
				regDateText.setText("");
			}

	}

	/**
	 * Must run after onCreate has bound every view field, since each listener is attached to one
	 * of them.
	 */
	private void initView() {
		// 延期
		if (this.customer!=null && this.customer.getDueExpire()==true){
			delay.setVisibility(View.VISIBLE);
			delay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    // Sends request 68 with the current customer; the reply arrives in
                    // onCallbackFromThread case 68, and a failure is shown by
                    // onCallbackFromThreadWithFail.
                    ApiRequest.executeWithOptionAndParams(CustomerInfoActivity.this, CustomerInfoActivity.this, 68,true,getCustomer(CustomerInfoActivity.this));
				}
			});
		}
		// 电话按钮
		this.callPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone is read when the button is tapped, so it uses the customer's phone as
				// of the tap.
				PhoneUtils.call(CustomerInfoActivity.this,customer.getPhone());
			}
		});

		// 短信按钮
		this.callSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneUtils.sendSms(CustomerInfoActivity.this,customer.getPhone());
			}
		});

		// 返回按钮
		this.backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomerInfoActivity.this.finish();
			}
		});

		// 编辑按钮设置点击事件
		this.editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CustomerInfoActivity.this,
						CustomerEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("top", "编辑学员资料");
				intent.putExtras(bundle);
				// Request code 1 matches the check in onActivityResult; the editor gets only a
				// title extra here, not the customer.
				startActivityForResult(intent,1);
		}
	   } );
	   this.deleteBtn.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View arg0) {
			   AlertDialog.Builder builder = new AlertDialog.Builder(CustomerInfoActivity.this);
			   // Deletion needs confirmation: the negative button's handler does nothing, so only
			   // the positive button sends a request.
			   builder.setTitle("删除").setMessage("确定删除该客户资料？")
					   .setNegativeButton("取消",
							   new DialogInterface.OnClickListener() {
								   @Override
								   public void onClick(DialogInterface arg0, int arg1) {
								   }
							   })
					   .setPositiveButton("确定",
							   new DialogInterface.OnClickListener() {
								   @Override
								   public void onClick(DialogInterface arg0, int arg1) {
				            		// Request 1041 carries the current customer; on success
				            		// onCallbackFromThread sets a result and closes this screen.
				            		ApiRequest.executeWithOptionAndParams(CustomerInfoActivity.this, CustomerInfoActivity.this, 1041,true, getCustomer(CustomerInfoActivity.this));
								   }
							   });
			   builder.show();
		   }
	   });

       if (customer!=null){
		   if(StringUtils.isNotEmpty(this.customer.getName())){
			   // The else below pairs with this inner createTime check, so name "A" with create
			   // time "T" shows "A(T)", an empty create time shows just "A", and an empty name
			   // leaves the header as laid out.
			   if(StringUtils.isNotEmpty(this.customer.getCreateTime()))
			   //姓名
			   this.name.setText(this.customer.getName()+"("+this.customer.getCreateTime()+")");
		   else
			   this.name.setText(this.customer.getName());
		   }

		   if (this.customer.getStudent()!=null && StringUtils.isNotEmpty(this.customer.getStudent().getPhoto())) {
			   // The student's photo path is appended to AppContext.schoolUrl and Glide loads it
			   // into the view; without a student or photo the bundled chat_photo drawable is
			   // shown instead.
			   String photoUrl= AppContext.schoolUrl+this.customer.getStudent().getPhoto();
			   Glide.with(this).load(photoUrl).into(this.photo);
		   } else {
			   photo.setImageResource(R.drawable.chat_photo);
		   }

		   // 初始化报备客户资料
		   this.initCustomerInfo();
	   }

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the edit request counts, and data is then dereferenced without a
		// check; getStringExtra gives null for a missing extra.
		if(requestCode==1&&resultCode==1){
			String name=data.getStringExtra("name");
			String phone=data.getStringExtra("phone");
			String remark=data.getStringExtra("remark");
			String coach=data.getStringExtra("coach");
			String trainGround=data.getStringExtra("trainGround");

            this.name.setText(name);
			// The new phone is underlined again as in initCustomerInfo, but the tap listener still
			// dials customer.getPhone(), which this method leaves unchanged.
			this.phoneText.setText(Html.fromHtml("<u>"+phone+"</u>"));
			this.remarkText.setText(remark);
			this.coachText.setText(coach);
			this.trainGroundTextView.setText(trainGround);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置页面的布局XML
		setContentView(R.layout.activity_customer_info);
		//获取全局上下文
		this.coachApplication= (CoachApplication) this.getApplication();
		// 获取当前查看的客户
		this.customer = coachApplication.getCurrentCustomer();
        //姓名
		this.name = (TextView) findViewById(R.id.fragment_customer_baobei_info_nametext);
		this.photo = (ImageView) findViewById(R.id.fragment_customer_baobei_info_photoimg);


		this.backBtn = (ImageButton) findViewById(R.id.fragment_customer_baobei_info_backbtn);
		this.editBtn = (Button) this.findViewById(R.id.fragment_customer_baobei_info_editbtn);
		this.deleteBtn= (TextView) this.findViewById(R.id.fragment_customer_baobei_info_deleteBtn);
		this.delay = (RelativeLayout) this.findViewById(R.id.fragment_customer_baobei_yanqi_img);
		this.callPhone = (Button) this.findViewById(R.id.fragment_customer_baobei_info_callbtn);
		this.callSms = (Button) this.findViewById(R.id.fragment_customer_baobei_info_smsbtn);
		this.mCustomer= (RelativeLayout) this.findViewById(R.id.customer_barr);
		this.myScrollView= (MyScrollView) findViewById(R.id.customer_scrollview);
		this.mHide= (RelativeLayout) this.findViewById(R.id.customer_hide);
		// Compares the vertical offset with mHide's current height, e.g. with mHide 200 px tall, y
		// = 201 shows the bar and y = 200 hides it.
		myScrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {

					 if(y>getHide(CustomerInfoActivity.this).getHeight()){
						 getCustomerBar(CustomerInfoActivity.this).setVisibility(View.VISIBLE);

					 }else {
						 getCustomerBar(CustomerInfoActivity.this).setVisibility(View.GONE);
					 }
			}
		});

		//初始化view
		this.initView();
	}

	/**
	 * These return private fields of the given activity; the listeners above reach customer,
	 * mCustomer and mHide through them.
	 */
	public static Customer getCustomer(CustomerInfoActivity customerInfoActivity) {
	 return customerInfoActivity.customer;
}
	public static RelativeLayout getCustomerBar(CustomerInfoActivity customerInfoActivity) {
		return customerInfoActivity.mCustomer;
	}
	public static RelativeLayout getHide(CustomerInfoActivity customerInfoActivity) {
		return customerInfoActivity.mHide;
	}
	// 接口线程结果返回
	@Override
	public void onCallbackFromThread(int requestCode,Map<String, String> params, PageResult pageResult) {
		// Dispatches on the request code passed to ApiRequest: 68 from the delay row and 1041 from
		// the delete dialog.
		switch (requestCode) {

			case 68:
				// Needs at least one item whose string form is three or more characters long; the
				// first three characters are dropped, so an item whose string is "XYZabc" shows as
				// "abc" after the message.
				ToastUtils.show(this, "延期成功，到期时间："+pageResult.getItems().get(0).toString().substring(3));

				break;
			case 1041:
				// The launching screen gets result code 1 with this intent; finish only schedules
				// the close, so the toast below is still shown.
				Intent intent = new Intent(this, CustomerListFragment.class);
				setResult(1, intent);
				finish();
				ToastUtils.show(this, "删除成功");
				break;
			// Any other code is ignored.
			default:
				break;
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode,Map<String, String> params, RequestException e) {

		// A null exception shows nothing; otherwise the exception builds its own toast.
		if (e != null) {
			e.makeToast(this);
		}
	}
	/**
	 * Only calls the superclass; no state is saved or released here.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Only calls the superclass; the customer is not re-read on restart.
	 */
	@Override
	public void onRestart() {
		super.onRestart();

	}
	/**
	 * Copies the shown text of any TextView to the clipboard and confirms it with a toast; other
	 * view types are ignored.
	 */
	public void onClickCopyToClipboard(View view) {
		if (view instanceof TextView) {
			// toString on the styled phone text keeps only the characters, so the underline markup
			// is not copied.
			String text = ((TextView) view).getText().toString();
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text));
			ToastUtils.show(this, "【" + text + "】已复制到剪切板");
		}
	}
}
