/*
 * Shows a paged list of customers, filtered by status tab and, in report-detail mode, by the owner
 * and date range of a report. Each page of 10 rows is requested with loadCustomerData as API 67.
 * The result comes back through onCallbackFromThread and is passed to myHandler, which appends the
 * rows, advances startRow and updates the total and footer. Pull-to-refresh, load-more and the
 * result of the detail screen all go back through loadCustomerData, and isRunning keeps only one
 * list request in flight. Deleting a row asks for confirmation in a popup, sends API 1041, and on
 * success removes the row locally and shifts the counters.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.crm.domain.CustomerStatus;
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
import unnamed.DeviceUtils;
import unnamed.DictItem;
import unnamed.DictionaryCache;
import unnamed.Customer;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.ReportInfo;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * Fragment that owns the customer list, its paging counters and the delete flow; it receives API
 * results as a ThreadCallback and pull gestures as a PullListener.
 */
public class CustomerListFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {

	private final String TAG = CustomerListFragment.class.getName();

	private XaListView listView = null;
	private CustomerListAdapter adapter;
	/**
	 * Total number of matching customers reported by the server; load-more compares it with the
	 * rows already fetched.
	 */
	private int dataSize = 0;

	private TextView totalCounts;

	/**
	 * 1-based row number of the next page to request; equals one more than the number of rows
	 * loaded so far.
	 */
	private int startRow = 1;
	/**
	 * True while a list request is pending, so refresh and load-more cannot start a second one.
	 */
	private Boolean isRunning = false;

	private List<Customer> customerList = new ArrayList<Customer>();
	private CoachApplication coachApplication;
	private ProgressBar mProgress;
	/**
	 * Status tab taken from the "key" argument: 0 filters status YX by create time, 1 filters CJ
	 * by registration date, and any other value adds no status filter.
	 */
	private int index;
	/**
	 * Row picked for deletion; read again by the confirm button and by the 1041 success branch.
	 */
	private int deletePosition;

	private ReportInfo report;
	/**
	 * Report-detail mode: when true the request is narrowed to the report's owner and dates.
	 */
	private boolean isItem;
	private int position;
	private String total;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		// Runs on the thread that created the handler, so the list and views are changed only here
		// for API 67. arg1 carries the server total and arg2 the startRow that was requested.
		public void handleMessage(Message msg) {
			if (getActivity() == null || getActivity().isFinishing()){
				return;
			}
			try{
				listView.setVisibility(View.VISIBLE);
				isRunning = false;
				switch (msg.what) {
					case 67: {
						// A page that was requested from row 1 replaces the list instead of
						// appending to it.
						if(msg.arg2 == 1){
							customerList.clear();
							startRow = 1;	//下拉刷新，startRow初始化为1
						}
						totalCounts.setText("总数：" + msg.arg1);
						customerList.addAll((List<Customer>) msg.obj);
						// Example: a first page of 10 rows moves startRow from 1 to 11; with a
						// total of 25 the footer stays, because 25 > 10.
						startRow = startRow + ((List<Customer>) msg.obj).size();
						dataSize = msg.arg1;
						// Keeps the total in the application keyed by TAG, so a recreated view can
						// show it before any new response arrives.
						coachApplication.putIntMap(TAG, dataSize);
						if (dataSize > customerList.size()) {
							listView.showFooter();
						} else {
							listView.hideFooter();
						}
						adapter.notifyDataSetChanged();
						onLoad();
						mProgress.setVisibility(View.GONE);
						break;
					}

				}
			}catch (Exception e) {
				Logger.error(TAG,e);
			}

		}
	};


	/**
	 * Sets the window alpha and dims behind it for any value other than 1; the delete popup calls
	 * it with 0.5 and restores it with 1 on dismiss.
	 */
	public void darkenBackground(Float bgcolor) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgcolor;
		if (bgcolor == 1) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Builds a Customer used as the query filter plus paging params, then starts API 67 in the
	 * background. A startRow of zero or less is clamped to 1.
	 */
	private void loadCustomerData(int startRow) {
		// In report-detail mode the list is cleared at the start of a first load or refresh; a
		// load-more request keeps the rows already shown.
		if(isItem && startRow <= 1){
			customerList.clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
		Customer customer = new Customer();
		customer.setExpired(YesNoType.N);
		if(0==index){
			customer.setStatus(CustomerStatus.YX);
		}else if(1 == index){
			customer.setStatus(CustomerStatus.CJ);
		}
		if(isItem){
			// Owner type chosen from the report row position; the non-campus branch below replaces
			// it with the report's own owner type.
			if(1 == position){
				customer.setOwnerType("1");	
			}else if(2 == position){
				customer.setOwnerType("3");
			}else if(3 == position){
				customer.setOwnerType("2");
			}else if(4 == position){
				customer.setOwnerType("10");
			}else if(5 == position){
				customer.setOwnerType("66");
			}
			// Requires a non-null owner of at least two characters. An owner ending in 校区 filters
			// by training ground, using the id of the dictionary entry with that exact name. Any
			// other owner filters by owner name and type.
			if("校区".equals(report.getOwner().substring(report.getOwner().length()-2, report.getOwner().length()))){
				customer.setTrainGround(new DictItem());
				customer.getTrainGround().setId(DictionaryCache.findByName(report.getOwner()).getId());
			}else{
				customer.setOwner(report.getOwner());
				customer.setOwnerType(report.getOwnerType());
			}
			if(0==index){
				customer.setCreateTime(report.getReportDate());
				// Without a second report date, both ends of the range are the single report date.
				if(report.getReportDate2() == null){
					customer.setCreateTime2(report.getReportDate());
				}else{
					customer.setCreateTime2(report.getReportDate2());
				}
			}else if(1 == index){
				customer.setRegDate(report.getReportDate());
				if(report.getReportDate2() == null){
					customer.setRegDate2(report.getReportDate());
				}else{
					customer.setRegDate2(report.getReportDate2());
				}
			}
		}
		HashMap<String, String> params = new HashMap<String, String>(16);
		if (startRow <= 0) {
			startRow = 1;
		}

		params.put("startRow", startRow + "");
		params.put("pageSize", "10");
		ApiRequest.executeInBackground(getActivity(), this, 67, false, customer, params);
	}

	/**
	 * Packs the arguments into a Bundle so that onCreate can read them back, including after the
	 * system recreates the fragment.
	 */
	public static CustomerListFragment newInstance(int settingId,ReportInfo report,boolean isItem,int position ) {
		CustomerListFragment customerListFragment = new CustomerListFragment();
		Bundle args = new Bundle();
		args.putInt("key", settingId);
		args.putSerializable("report", report);
		args.putBoolean("isItem", isItem);
		args.putInt("position",position);
		customerListFragment.setArguments(args);
		return customerListFragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coachApplication = (CoachApplication) this.getActivity().getApplication();
		index = this.getArguments().getInt("key");
		report = (ReportInfo) this.getArguments().getSerializable("report");
		isItem = this.getArguments().getBoolean("isItem");
		position = this.getArguments().getInt("position");
		// The first page is requested here, before any view exists; handleMessage reveals the list
		// when it arrives.
		loadCustomerData(startRow);

	}

	/**
	 * Ends both the refresh and load-more animations and stamps the header with the current time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getNowTime());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_customer_list, container, false);
		totalCounts = (TextView) rootView.findViewById(R.id.tv_totle_counts);

		listView = (XaListView) rootView.findViewById(R.id.fragment_customer_baobei_listview);
		mProgress = (ProgressBar)rootView.findViewById(R.id.progressbar);
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.hideFooter();
		//初次刷新-出现菊花效果-加载结束或者发生异常-出现空白页
		if(startRow==1){
			listView.setVisibility(View.GONE);	
		}else{
			int totalSize = coachApplication.getIntValue(TAG);
			totalCounts.setText("总数：" + totalSize);
		}

		adapter = new CustomerListAdapter(getActivity());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

				// Position 0 is taken as a header row, so list rows start at 1 and map to
				// customerList index position - 1. Positions past the data, such as the footer,
				// are ignored.
				if (position == 0 || position > customerList.size()) {
					return;
				}

				coachApplication.setCurrentCustomer(customerList.get(position - 1));

				Intent intent = new Intent(CustomerListFragment.this.getActivity(), CustomerInfoActivity.class);
				// Request code 0 is the one that onActivityResult checks to reload after a delete.
				startActivityForResult(intent, 0);
			}
		});
		if (customerList.size() == 0) {
			mProgress.setVisibility(View.VISIBLE);
		} else {
			mProgress.setVisibility(View.GONE);
		}
		return rootView;
	}
	/**
	 * Copies the text of a long-pressed phone view to the clipboard and toasts it; views that are
	 * not TextViews are ignored.
	 */
	public void onClickCopyToClipboard(View view) {
		if (view instanceof TextView) {
			String phoneNumber = ((TextView) view).getText().toString();
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Label", phoneNumber);
			clipboard.setPrimaryClip(clip);
			ToastUtils.show(getActivity(), "【" + phoneNumber + "】" + "已复制到剪切板");
		}
	}
	@Override
	public void onRefresh() {
		if (isRunning == false) {
			isRunning = true;
			// Requests row 1, so handleMessage clears the old rows when the page comes back.
			loadCustomerData(1);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CustomerInfoActivity finishes with result 1 after deleting the customer: reload the list.
		if (requestCode == 0 && resultCode == 1) {
			onRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// startRow - 1 is the number of rows fetched. With a total of 25 and startRow 21, 25 > 20
		// fetches rows 21 to 30; at startRow 26 the animations stop and the footer is hidden.
		if (dataSize > (startRow - 1)) {
			if (isRunning == false) {
				isRunning = true;
				loadCustomerData(startRow);
			}
		} else {
			onLoad();
			listView.hideFooter();
		}
	}

	@Override
	public void onCallbackFromThread(int apiId, Map<String, String> params, PageResult pageResult) {

		switch (apiId) {
			case 67: {

				Message msg = myHandler.obtainMessage();
				msg.what = apiId;
				msg.obj = pageResult.getItems();
				msg.arg1 = pageResult.getTotalCount();
				// Passes the requested startRow so handleMessage can tell a first page or refresh
				// (1) from an appended page; a missing value counts as 1.
				msg.arg2 = NumberUtils.toInt(params.get("startRow"), 1);
				myHandler.sendMessage(msg);
				break;
			}
			case 1041: {
				String result = (String) pageResult.getItems().get(0);

				// The delete succeeded only if the reply starts with OK; any other reply is shown
				// to the user as-is.
				if (result.length() >= 2 && "OK".equals(result.substring(0, 2))) { // 如果返回值的前两位为OK就成功了
					if (getActivity() != null){
						Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_LONG).show();
						// The server list shrank by one, so the total and the next-page offset
						// both move back. With 20 of 25 rows loaded, startRow goes from 21 to 20,
						// and load-more then asks for the row that shifted into place 20.
						--dataSize;
						--startRow;
						coachApplication.putIntMap(TAG, dataSize);
						totalCounts.setText("总数：" + dataSize);
						customerList.remove(deletePosition);
						adapter.notifyDataSetChanged();
					}
				} else {
					MessageUtils.showMessage(getActivity(), result);
				}
				mProgress.setVisibility(View.GONE);
				break;
			}

		}

	}

	@Override
	public void onCallbackFromThreadWithFail(int apiId, Map<String, String> params, RequestException e) {

		ToastUtils.show(getActivity(), (e != null && StringUtils.isNotEmpty(e.getMessage())) ? e.getMessage() : "操作失败");
		if (apiId == 67) {
			isRunning = false;
			listView.setVisibility(View.VISIBLE);
			onLoad();
		}
		mProgress.setVisibility(View.GONE);
	}

	/**
	 * Adapter whose rows read customerList directly; notifyDataSetChanged must follow every change
	 * to that list.
	 */
	public class CustomerListAdapter extends BaseAdapter {

		public Context context;
		public ViewHolder holder;

		public CustomerListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			if (customerList == null) {
				return 0;
			} else {
				return customerList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Customer; callers index customerList instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View rowView = convertView;

			// New rows cache their child views in a ViewHolder stored as the view tag. Recycled
			// rows clear the image and the first texts, because the code below sets them only when
			// the data is present.
			if (convertView == null) {

				rowView = LayoutInflater.from(CustomerListFragment.this.getActivity()).inflate(
						R.layout.listview_customer_baobei, null);
				holder = new ViewHolder();
				holder.number = (TextView) rowView.findViewById(R.id.number);
				holder.photoImage = (ImageView) rowView.findViewById(R.id.listview_customer_baobei_image);
				holder.nameText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text01);
				holder.phoneText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text02);
				holder.statusText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text03);
				holder.reportDateText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text04);
				holder.coachText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text05);
				holder.agentFeeText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text06);
				holder.ownerText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text07);
				holder.regDateText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text08);
				holder.remarkText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text09);
				holder.callButton = (Button) rowView.findViewById(R.id.listview_customer_baobei_call_btn);
				holder.msgButton = (Button) rowView.findViewById(R.id.listview_customer_baobei_msg_btn);
				holder.itemLayout = (LinearLayout) rowView.findViewById(R.id.listview_customer_item_linearLayout);
				holder.deleteView = (TextView)rowView.findViewById(R.id.delete);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
				holder.photoImage.setImageDrawable(null);
				holder.nameText.setText(null);
				holder.phoneText.setText(null);
				holder.statusText.setText(null);
				holder.reportDateText.setText(null);
				holder.coachText.setText(null);
			}
			if (position >= customerList.size()) {
				return rowView;
			}
			final Customer customer = customerList.get(position);
			if (customer == null) {
				return rowView;
			}
			// The default photo is shown first and stays when the student has no photo path;
			// otherwise Glide loads the school URL plus the path over it.
			holder.photoImage.setImageResource(R.drawable.default_photo1);
			if (customer.getStudent() != null && StringUtils.isNotEmpty(customer.getStudent().getPhoto())) {
				String destStr = AppContext.schoolUrl + customer.getStudent().getPhoto();
				Glide.with(CustomerListFragment.this.getActivity()).load(destStr).into(holder.photoImage);

			}
			if (customer.getName() != null) {
				// The row number is 1-based and is written only together with a non-null name.
				holder.number.setText(String.valueOf(position + 1));
				holder.nameText.setText(customer.getName());
			}

			if (customer.getPhone() != null) {
				holder.phoneText.setText(customer.getPhone());
			}
			holder.phoneText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					onClickCopyToClipboard(v);
					return true;
				}
			});
			if (customer.getStatus() != null) {
				if (customer.getStatus().getCode() == 10) {
					holder.statusText.setTextColor(Color.parseColor("#333333"));
				} else {
					holder.statusText.setTextColor(Color.parseColor("#333333"));
				}
				// A customer about to expire gets an orange status label and a pale yellow row;
				// every other row gets its status description on white.
				if (customer.getDueExpire()) {
					holder.statusText.setTextColor(Color.parseColor("#ff9912"));
					holder.statusText.setText("即将过期");
					holder.itemLayout.setBackgroundColor(Color.parseColor("#fffbd8"));
				} else {
					holder.statusText.setTextColor(Color.parseColor("#333333"));
					holder.statusText.setText(customer.getStatus().getDesc());
					holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}
			if (customer.getCreateTime() != null) {
				holder.reportDateText.setText("报备：" + customer.getCreateTime());
			} else {
				holder.reportDateText.setText("报备：");
			}

			if (customer.getCoach() != null) {
				// Coach names longer than four characters are cut to their first four.
				if (customer.getCoach().getName().length() > 4) {
					holder.coachText.setText("推荐：" + customer.getCoach().getName().substring(0, 4));
				} else {
					holder.coachText.setText("推荐：" + customer.getCoach().getName());
				}

			} else {
				holder.coachText.setText("推荐：");
			}

			if (YesNoType.Y == customer.getAgentFeeSettle()) {
				total = "代理费：已结清";
				SpannableStringBuilder builder = new SpannableStringBuilder(total);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#3CB371"));
				// The prefix 代理费： is four characters, so span 4 to 7 colours exactly the
				// three-character settlement word after it.
				builder.setSpan(colorSpan, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.agentFeeText.setText(builder);
			} else {
				total = "代理费：未结清";
				SpannableStringBuilder builder = new SpannableStringBuilder(total);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
				builder.setSpan(colorSpan, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.agentFeeText.setText(builder);
			}

			if (StringUtils.isNotEmpty(customer.getOwner())) {
				// Owner names are cut to four characters, like the coach name.
				if (customer.getOwner().length() > 4) {
					holder.ownerText.setText("拥有者：" + customer.getOwner().substring(0, 4));
				} else {
					holder.ownerText.setText("拥有者：" + customer.getOwner());
				}

			} else {
				holder.ownerText.setText("拥有者：");
			}
			if (StringUtils.isNotEmpty(customer.getRegDate())) {
				holder.regDateText.setText("报名：" + customer.getRegDate());
			} else {
				holder.regDateText.setText("报名：");
			}
			if (StringUtils.isNotEmpty(customer.getRemark())) {
				holder.remarkText.setText("备注：" + customer.getRemark());
			} else {
				holder.remarkText.setText("备注：");
			}

			// The phone number is captured per row, so the call and SMS buttons act on this
			// customer even after the row view is recycled.
			final String phone = customer.getPhone();
			holder.callButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					PhoneUtils.call(getActivity(), phone);
				}
			});

			holder.msgButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					PhoneUtils.sendSms(getActivity(), phone);

				}
			});

			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Adapter positions are 0-based here, unlike onItemClick, so no offset is
					// taken.
					coachApplication.setCurrentCustomer(customerList.get(position));
					Intent intent = new Intent(CustomerListFragment.this.getActivity(), CustomerInfoActivity.class);
					startActivityForResult(intent, 0);

				}
			});
			final View itemView = rowView;
			holder.deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records the row before the dialog opens; the confirm button reads
					// deletePosition rather than the captured position.
					deletePosition = position;
					showDeleteDialog(itemView);
				}
			});
			return rowView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Reports every row as enabled while areAllItemsEnabled above returns false.
		 */
		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		/**
		 * Confirmation popup for deleting the customer at deletePosition. It dims the window while
		 * shown, and its dismiss listener restores the window on every way it closes. Confirming
		 * sends API 1041, whose reply is handled in onCallbackFromThread.
		 */
		public final void showDeleteDialog(final View rowView) {
			final View popView = LayoutInflater.from(CustomerListFragment.this.getActivity()).inflate(
					R.layout.popup_window_tool_tip_box, null);

			// Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT; the final true makes it
			// focusable, though setFocusable(false) below overrides that.
			final PopupWindow popupWindow = new PopupWindow(popView, -1, -2, true);
			darkenBackground(0.5f);

			final TextView closeButton = (TextView) popView.findViewById(R.id.close);
			final TextView sureButton = (TextView) popView.findViewById(R.id.sure);
			TextView messageView = (TextView) popView.findViewById(R.id.message);

			// -2 is WRAP_CONTENT, so the message height follows its text and the 10 dp padding.
			messageView.getLayoutParams().height = -2;
			int paddingDp = DeviceUtils.dpToPx(CustomerListFragment.this.getActivity(), 10.0f);
			messageView.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
			messageView.setText("确定删除该客户资料？");
			sureButton.setTextColor(Color.RED);
			closeButton.setText("否");
			sureButton.setText("是");

			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					popupWindow.dismiss();
				}
			});
			sureButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					((SwipeMenuLayout) rowView).closeMenu();
					// The row's swipe menu is closed first, and the row root must be a
					// SwipeMenuLayout for this cast to succeed.
					Customer customer = customerList.get(deletePosition);
					ApiRequest.executeWithOptionAndParams(getActivity(),CustomerListFragment.this, 1041, true, customer);
				}
			});

			popupWindow.setOutsideTouchable(false);
			popupWindow.setFocusable(false);
			popupWindow.setTouchable(true);

			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));

			popupWindow.showAtLocation(rowView, Gravity.CENTER, 0, 0);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {

					darkenBackground(1f);

				}
			});

			// An outside touch dismisses the popup; false is returned so the event is never
			// consumed here.
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();

						return false;
					}
					return false;
				}
			});

		}
	}

	/**
	 * Child views of one row, stored as the row's tag so a recycled row skips findViewById.
	 */
	public final class ViewHolder {
		public TextView number;
		public ImageView photoImage = null;
		public TextView nameText = null;
		public TextView phoneText = null;
		public TextView statusText = null;
		public TextView reportDateText = null;
		public TextView coachText = null;
		public TextView agentFeeText = null;
		public TextView ownerText = null;
		public TextView regDateText = null;
		public TextView remarkText = null;
		public Button callButton = null;
		public Button msgButton = null;
		public LinearLayout itemLayout;
		public TextView deleteView;//删除
	}

}
