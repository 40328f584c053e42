/*
 * The same edit form, as a fragment. onCreate reads index from the arguments and the current
 * customer from CoachApplication. onCreateView binds widgets and listeners and fills them from
 * that customer when one exists. Picks from SelectorActivity return through onActivityResult, and
 * the confirm button checks name and phone before saveCustomerData sends option 65 through
 * ApiRequest. A success is posted to FragmentHandler, which clears the form, the current customer
 * and the application caches, resets the host's module icons, empties the back stack and shows
 * CustomerListGroupFragment in the container.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.common.CarType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.Customer;
import unnamed.DictionaryCache;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;

public class CustomerEditFragment extends BaseFragment implements ThreadCallback {
	private final String TAG = CustomerEditFragment.class.getSimpleName();
	private TextView topText;
	private View view;//主布局
	private EditText remarkEditText;// 备注
	
	private EditText nameEditText;// 姓名
	private EditText phoneEditText;// 电话
	private TextView carTypeSpinner;// 车类
	private TextView groundSpinner;// 训练场地
	private ProgressBar progressBar;
	/**
	 * Read in onCreate; null means a blank form, and saveCustomerData then creates a new Customer.
	 */
	private Customer customer;
	private CoachApplication coachApplication;
	private Button yesBtn;
	/**
	 * Taken from the arguments written by newInstance; any non-zero value makes the back button
	 * visible.
	 */
	private int index;
	
	/**
	 * Built in onCreate on the UI thread, so posted success messages are handled there.
	 */
	private FragmentHandler handler;

	// 初始化数据
	private void initView() {
		// Runs only from onCreateView, after the widgets are bound and only for a non-null
		// customer; getCarType() is dereferenced directly, so a car type is expected.
		topText = (TextView) view.findViewById(R.id.fragment_customer_new_student_toptext);
		topText.setText("编辑学员资料");
		if(customer.getName() != null) {
			nameEditText.setText(customer.getName());
		}
		if(customer.getPhone() != null) {
			phoneEditText.setText(customer.getPhone());
		}
		remarkEditText.setText(customer.getRemark());
		if(StringUtils.isNotEmpty(customer.getCarType().getDesc())) {
			carTypeSpinner.setText(customer.getCarType().getDesc());
		} else {
			carTypeSpinner.setText("");
		}
		if(customer.getTrainGround() != null) {
			groundSpinner.setText(customer.getTrainGround().getName());
		}
	}

	/**
	 * 异步保存客户
	 */
	private void saveCustomerData() {
		
		// When editing, the loaded customer itself takes the new values and keeps its other fields
		// for the request.
		Customer newCustomer = new Customer();
		if(customer != null) {
			newCustomer = customer;//如果是编辑联系人，那就把编辑的相关id用上，否则还是新建一个
		}
		newCustomer.setName(nameEditText.getText().toString());
		// Keeps digits only; "555 123 4567" becomes "5551234567".
		newCustomer.setPhone(phoneEditText.getText().toString().replaceAll("\\D+", ""));
		newCustomer.setRemark(remarkEditText.getText().toString());
		newCustomer.setCarType(CarType.getCarType(carTypeSpinner.getText().toString()));
		// A blank ground label keeps whatever training ground the customer already had.
		if (StringUtils.isNotEmpty(groundSpinner.getText().toString())) {
			newCustomer.setTrainGround(DictionaryCache.findByName(groundSpinner.getText().toString()));
		}
		// The host activity is passed as context, and the outcome comes back through the two
		// callbacks below, tagged with option 65.
		ApiRequest.executeWithOptionAndParams(getActivity(), this, 65, true, newCustomer);
	}

	// 接受返回的场地
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 5 is the only accepted outcome; request 5 writes the ground label and
		// request 6 writes the car-type label.
		if(requestCode == 5 && resultCode == 5) {
			String select = intent.getStringExtra("select");
			groundSpinner.setText(select);
		} else if(requestCode == 6 && resultCode == 5) {
			String select = intent.getStringExtra("select");
			carTypeSpinner.setText(select);
		}
	}
	
	@Override
	public void onCallbackFromThread(int optionCode, Map<String, String> params, PageResult page) {
		// Only option 65 is forwarded, and the handler does the post-save work.
		if (optionCode == 65) {
			Message message = handler.obtainMessage();
			message.what = optionCode;
			handler.sendMessage(message);
		}
		// 请求操作后让button控件恢复可用
		progressBar.setVisibility(View.GONE);
		// The controls are reset for any option code.
		yesBtn.setClickable(true);
		yesBtn.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
	}

	@Override
	public void onCallbackFromThreadWithFail(int optionCode, Map<String, String> params, RequestException exceptions) {
		System.out.println("--------------------" + exceptions.getMessage());
		// Only codes 33 and 65 show the exception's toast; other codes just print and reset the
		// controls.
		switch (optionCode) {
		case 33:
			exceptions.makeToast(getActivity());
			break;
		case 65:
				exceptions.makeToast(getActivity());
			break;
		}
		// 请求操作后让button控件恢复可用
		progressBar.setVisibility(View.GONE);
		yesBtn.setClickable(true);
		yesBtn.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
	}

	public class FragmentHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// While the fragment is hidden, the message is dropped, so the form, caches and back
			// stack stay as they are.
			if(CustomerEditFragment.this.isHidden()) {
				return;
			}
			try {
				if (msg.what == 65) {
					// 请求操作后让button控件恢复可用
					progressBar.setVisibility(View.GONE);
					yesBtn.setClickable(true);
					yesBtn.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
					Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_LONG).show();
					// 重新初始化
					nameEditText.setText("");
					phoneEditText.setText("");
					remarkEditText.setText("");
					carTypeSpinner.setText("");
					groundSpinner.setText("");
					
					//将类别图标和背景还原
					Window window = getActivity().getWindow();  
					ImageView one = (ImageView) window.findViewById(R.id.customer_btnModule01_img);
					ImageView two = (ImageView) window.findViewById(R.id.customer_btnModule02_img);
					ImageView three = (ImageView) window.findViewById(R.id.customer_btnModule03_img);
					one.setBackgroundResource(R.drawable.customer_report);
					two.setBackgroundResource(R.drawable.add_module_normal);
					three.setBackgroundResource(R.drawable.ad_module_normal);
					
					
					// 清楚全局变量缓存的客户端
					coachApplication.setCurrentCustomer(null);
					// 清楚全局变量缓存的客户端
					HashMap<String, List<Customer>> studentList = new HashMap<String, List<Customer>>(16);
					coachApplication.setStudentCache(studentList);
					HashMap<String, String> stringList = new HashMap<String, String>(16);
					coachApplication.setStringCache(stringList);
					
					// 出栈
					FragmentManager manager = getActivity().getSupportFragmentManager();
					// popBackStack only queues a pop, so the count stays fixed during the loop and
					// one pop is queued per entry; three entries queue three pops.
					for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
						manager.popBackStack();
					}
					Fragment fragment = CustomerListGroupFragment.newInstance();
					FragmentTransaction transaction = manager.beginTransaction();
					// The list fragment is detached first only when the returned instance is
					// already added.
					if (fragment.isAdded()) {
						transaction.detach(fragment).commit();
					}
					// Puts the list into the container in place of this form.
					transaction.replace(R.id.customer_fragment_container, fragment).commit();
				}
			} catch (Exception e) {
				// Any failure in the post-save steps is logged, and the remaining steps are
				// skipped.
				Logger.logError(TAG, e);
			}
		}
	}


	/**
	 * The static accessors from here on return private fields of the given instance so code
	 * outside the class can reach them.
	 */
	public static String getLogTag(CustomerEditFragment customerEditFragment) {
		return customerEditFragment.TAG;
	}

	public static CoachApplication getCoachApplication(CustomerEditFragment customerEditFragment) {
		return customerEditFragment.coachApplication;
	}

	public static TextView getCarTypeSpinner(CustomerEditFragment customerEditFragment) {
		return customerEditFragment.carTypeSpinner;
	}
	
	public static TextView getGroundSpinner(CustomerEditFragment customerEditFragment) {
		return customerEditFragment.groundSpinner;
	}

	public static EditText getNameEditText(CustomerEditFragment customerEditFragment) {
		return customerEditFragment.nameEditText;
	}

	public static EditText getPhoneEditText(CustomerEditFragment customerEditFragment) {
		return customerEditFragment.phoneEditText;
	}

	public static ProgressBar getProgressBar(CustomerEditFragment customerEditFragment) {
		return customerEditFragment.progressBar;
	}

	public static EditText getRemarkEditText(CustomerEditFragment customerEditFragment) {
		return customerEditFragment.remarkEditText;
	}
	
	public static Button getYesButton(CustomerEditFragment customerEditFragment) {
		return customerEditFragment.yesBtn;
	}

	/**
	 * Skips the name and phone checks, the progress bar and the button lock that the confirm
	 * handler applies first.
	 */
	public static void triggerSave(CustomerEditFragment customerEditFragment) {
		customerEditFragment.saveCustomerData();
	}


	public static CustomerEditFragment newInstance(int index) {
		// onCreate reads index from these arguments, so the fragment is meant to be built through
		// this method.
		CustomerEditFragment fragment = new CustomerEditFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		// 可以通过getArguments()获取
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取参数
		index = getArguments().getInt("index");
		// 获取全局变量
		coachApplication = (CoachApplication)getActivity().getApplication();
		// The customer is read once, so a customer set on the application later is not seen by
		// this instance.
		customer = coachApplication.getCurrentCustomer();
		handler = new FragmentHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment manager adds the returned view to the
		// container.
		view = inflater.inflate(R.layout.fragment_customer_edit, container, false);
		nameEditText = (EditText) view.findViewById(R.id.fragment_customer_new_student_edit_name);
		phoneEditText = (EditText) view.findViewById(R.id.fragment_customer_new_student_edit_phone);
		remarkEditText = (EditText) view.findViewById(R.id.fragment_customer_new_student_edit03);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		carTypeSpinner = (TextView) view.findViewById(R.id.spinner_cartype);
		groundSpinner = (TextView) view.findViewById(R.id.spinner_train_ground);

		carTypeSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SelectorActivity.class);
				intent.putExtra("title", "选择车型");
				intent.putExtra("selectList", CarType.toListString());
				// Starting from the fragment routes the answer to this fragment's
				// onActivityResult, under request code 6.
				startActivityForResult(intent,6);
			}
		});
		groundSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SelectorActivity.class);
				intent.putExtra("title", "训练场地");
				intent.putExtra("name", "coachingGrid");
				// Request code 5 marks the training-ground pick.
				startActivityForResult(intent,5);
			}
		});
		ImageView backBtn = (ImageView) view.findViewById(R.id.fragment_customer_new_student_backbtn);
		ImageView contactsBtn = (ImageView) view.findViewById(R.id.fragment_customer_new_student_contacts_btn);
		yesBtn = (Button) view.findViewById(R.id.fragment_customer_new_student_yesbtn);
		
		// An index of 0 leaves the back button at its layout visibility.
		if(index!=0) {
			backBtn.setVisibility(View.VISIBLE);
		}
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the host activity and drops the current customer, so the next edit
				// starts blank.
				getActivity().finish();
				coachApplication.setCurrentCustomer(null);
				return;
			}
		});
		
		contactsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the contacts screen; nothing is returned to this form.
				Intent intent = new Intent(getActivity(), AddContactsActivity.class);
				startActivity(intent);
			}
		});
		
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name and phone are required; an empty one shows a toast and stops the save.
				if(StringUtils.isEmpty2(nameEditText.getText())) {
					Toast.makeText(getActivity(), "请输入新学员姓名", Toast.LENGTH_LONG).show();
					return;
				} else if(StringUtils.isEmpty2(phoneEditText.getText())) {
					Toast.makeText(getActivity(), "请输入新学员联系电话", Toast.LENGTH_LONG).show();
					return;
				}
				// Shows progress and locks the button until one of the callbacks restores it.
				progressBar.setVisibility(View.VISIBLE);
				yesBtn.setClickable(false);
				yesBtn.setBackgroundResource(R.drawable.btn_login_search_normal);

				// 隐藏虚拟按键
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard using the phone field's window token.
				imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
				saveCustomerData();
			}
		});
		
		//数据初始化
		if(null != customer) {
			// A null customer leaves the form blank for a new student.
			initView();
		}
		
		return view;
	}
}
