/*
 * Edits the application's current customer on a screen of its own. onCreate reads that customer
 * from CoachApplication. initView binds the widgets and listeners and, when a customer exists,
 * calls initview to fill them from it. Car type and training ground are picked in SelectorActivity
 * and come back through onActivityResult as label text. Either save button checks name and phone,
 * locks the confirm button and calls saveCustomerData, which sends the customer as option 65
 * through ApiRequest. The outcome returns through the ThreadCallback methods; a success is posted
 * to ActivityHandler, which clears the application caches, hands the entered values back to the
 * caller and finishes.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseFragmentActivity;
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

public class CustomerEditActivity extends BaseFragmentActivity implements ThreadCallback {
	private final String TAG = CustomerEditActivity.class.getSimpleName();
	private TextView topText;
	private EditText remarkEditText;// 备注
    private TextView addStudent;
	private EditText nameEditText;// 姓名
	private EditText phoneEditText;// 电话
	private TextView carTypeSpinner;// 车类
	private TextView groundSpinner;// 训练场地
	private ProgressBar progressBar;
	/**
	 * Customer read from CoachApplication in onCreate; null means the fields start empty and
	 * saveCustomerData builds a fresh Customer.
	 */
	private Customer customer;
	private CoachApplication coachApplication;
	private Button yesButton;
	private int index;

	/**
	 * Created in onCreate on the UI thread, so messages sent from the request callback are handled
	 * on that thread's Looper.
	 */
	private ActivityHandler handler;

	// 初始化数据
	private void initview() {
		// Called only when customer is non-null. getCarType().getDesc() is read without a null
		// check, so the customer is expected to carry a car type, while a missing training ground
		// just leaves that label as it is.
		topText = (TextView) findViewById(R.id.fragment_customer_new_student_toptext);
		topText.setText("编辑学员资料");
		if (customer.getName() != null) {
			nameEditText.setText(customer.getName());
		}
		if (customer.getPhone() != null) {
			phoneEditText.setText(customer.getPhone());
		}
		remarkEditText.setText(customer.getRemark());
		if (StringUtils.isNotEmpty(customer.getCarType().getDesc())) {
			carTypeSpinner.setText(customer.getCarType().getDesc());
		} else {
			carTypeSpinner.setText("");
		}
		if (customer.getTrainGround() != null) {
			groundSpinner.setText(customer.getTrainGround().getName());
		}
	}

	/**
	 * 异步保存客户
	 */
	private void saveCustomerData() {

		// Starts from a blank Customer; when editing, the loaded customer object itself receives
		// the new values and keeps its other fields for the request.
		Customer newCustomer = new Customer();
		if (customer != null) {
			newCustomer = customer;// 如果是编辑联系人，那就把编辑的相关id用上，否则还是新建一个
		}
		newCustomer.setName(nameEditText.getText().toString());
		// Removes every run of non-digits, so "(555) 123-4567" is sent as "5551234567".
		newCustomer.setPhone(phoneEditText.getText().toString().replaceAll("\\D+", ""));
		newCustomer.setRemark(remarkEditText.getText().toString());
		// The car type is recovered from the label text, which is either what the selector
		// returned or the loaded customer's description.
		newCustomer.setCarType(CarType.getCarType(carTypeSpinner.getText().toString()));
		// An empty ground label leaves the customer's existing training ground untouched rather
		// than clearing it.
		if (StringUtils.isNotEmpty(groundSpinner.getText().toString())) {
			newCustomer.setTrainGround(DictionaryCache.findByName(groundSpinner.getText().toString()));
		}
		// Sends the customer as option 65; the outcome arrives at onCallbackFromThread or
		// onCallbackFromThreadWithFail carrying the same option code.
		ApiRequest.executeWithOptionAndParams(this, this, 65, true, newCustomer);
	}

	/**
	 * Binds every widget before the listeners are attached and before initview runs, because
	 * initview writes into the fields found here.
	 */
	public void initView() {
		nameEditText = (EditText) findViewById(R.id.fragment_customer_new_student_edit_name);
		phoneEditText = (EditText) findViewById(R.id.fragment_customer_new_student_edit_phone);
		remarkEditText = (EditText) findViewById(R.id.fragment_customer_new_student_edit03);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		carTypeSpinner = (TextView) findViewById(R.id.spinner_cartype);
		groundSpinner = (TextView) findViewById(R.id.spinner_train_ground);
		addStudent = (TextView) findViewById(R.id.add_new_student);

		ImageView backBtn = (ImageView) findViewById(R.id.fragment_customer_new_student_backbtn);
		yesButton = (Button) findViewById(R.id.fragment_customer_new_student_yesbtn);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller the default cancelled result.
				finish();
				return;
			}
		});
		carTypeSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 6 marks the car-type pick, and the choices are passed in as
				// CarType.toListString().
				Intent intent = new Intent(CustomerEditActivity.this, SelectorActivity.class);
				intent.putExtra("title", "选择车型");
				intent.putExtra("selectList", CarType.toListString());
				startActivityForResult(intent, 6);
			}
		});
		groundSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 5 marks the ground pick, which passes a name key instead of a
				// selectList.
				Intent intent = new Intent(CustomerEditActivity.this, SelectorActivity.class);
				intent.putExtra("title", "训练场地");
				intent.putExtra("name", "coachingGrid");
				startActivityForResult(intent, 5);
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name and phone are both required; if either is empty, a toast is shown and
				// nothing is sent.
				if (StringUtils.isEmpty2(nameEditText.getText())) {
					Toast.makeText(CustomerEditActivity.this, "请输入新学员姓名", Toast.LENGTH_LONG).show();
					return;
				} else if (StringUtils.isEmpty2(phoneEditText.getText())) {
					Toast.makeText(CustomerEditActivity.this, "请输入新学员电话", Toast.LENGTH_LONG).show();
					return;

				}
				// Shows progress and disables the confirm button so a second request cannot start
				// while one is pending; both callbacks restore them.
				progressBar.setVisibility(View.VISIBLE);
				yesButton.setClickable(false);
				yesButton.setBackgroundResource(R.drawable.btn_login_search_normal);

				// 隐藏虚拟按键
				InputMethodManager imm = (InputMethodManager) CustomerEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Closes the soft keyboard through the phone field's window token before the
				// request starts.
				imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
				saveCustomerData();
			}
		});

        // Runs the same checks and save as the confirm button, with a slightly different phone
        // prompt; it disables only the confirm button, not itself.
        addStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty2(nameEditText.getText())) {
                    Toast.makeText(CustomerEditActivity.this, "请输入新学员姓名", Toast.LENGTH_LONG).show();
                    return;
                } else if (StringUtils.isEmpty2(phoneEditText.getText())) {
                    Toast.makeText(CustomerEditActivity.this, "请输入新学员联系电话", Toast.LENGTH_LONG).show();
                    return;

                }
                progressBar.setVisibility(View.VISIBLE);
                yesButton.setClickable(false);
                yesButton.setBackgroundResource(R.drawable.btn_login_search_normal);

                // 隐藏虚拟按键
                InputMethodManager imm = (InputMethodManager) CustomerEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
                saveCustomerData();
            }
        });

		// With no current customer, every field stays empty for a new entry.
		if (null != customer) {
			initview();
		}

	}

	// 接受返回的场地
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only result code 5 is accepted, so a cancelled pick leaves the label unchanged; request
		// 5 fills the ground label and request 6 fills the car-type label with the returned
		// "select" extra.
		if (requestCode == 5 && resultCode == 5) {
			String select = intent.getStringExtra("select");
			groundSpinner.setText(select);
		} else if (requestCode == 6 && resultCode == 5) {
			String select = intent.getStringExtra("select");
			carTypeSpinner.setText(select);
		}
	}

	@Override
	public void onCallbackFromThread(int optionCode, Map<String, String> params, PageResult page) {
		// A success for option 65 is handed to the handler, which runs the follow-up on its own
		// thread.
		if (optionCode == 65) {
			Message message = handler.obtainMessage();
			message.what = optionCode;
			handler.sendMessage(message);
		}
		// 请求操作后让button控件恢复可用
		progressBar.setVisibility(View.GONE);
		// The progress bar and button are restored for any option code, not only 65.
		yesButton.setClickable(true);
		yesButton.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
	}

	@Override
	public void onCallbackFromThreadWithFail(int optionCode, Map<String, String> params, RequestException exceptions) {
		System.out.println("--------------------" + exceptions.getMessage());
		// Codes 33 and 65 show the exception's own toast; any other code only prints and resets
		// the controls.
		switch (optionCode) {
		case 33:
			exceptions.makeToast(this);
			break;
		case 65:
			exceptions.makeToast(this);
			break;
		}
		// 请求操作后让button控件恢复可用
		progressBar.setVisibility(View.GONE);
		yesButton.setClickable(true);
		yesButton.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
	}
	
	/**
	 * Acts only on message 65, posted after a successful save; any exception thrown during the
	 * follow-up is logged, not rethrown.
	 */
	public class ActivityHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 65) {
					// 请求操作后让button控件恢复可用
					progressBar.setVisibility(View.GONE);
					yesButton.setClickable(true);
					yesButton.setBackgroundResource(R.drawable.btn_login_pop_select_selector);

					// 清楚全局变量缓存的客户端
					HashMap<String, List<Customer>> studentList = new HashMap<String, List<Customer>>(16);
					coachApplication.setStudentCache(studentList);
					HashMap<String, String> stringList = new HashMap<String, String>(16);
					coachApplication.setStringCache(stringList);

					// The result carries the values as shown on screen, with the phone as typed
					// rather than digit-stripped, and the coach name taken from the loaded
					// customer or an empty string.
					Intent data = new Intent(CustomerEditActivity.this, CustomerInfoActivity.class);
					data.putExtra("name", nameEditText.getText().toString());
					data.putExtra("phone", phoneEditText.getText().toString());
					data.putExtra("remark", remarkEditText.getText().toString());
					data.putExtra("coach", customer != null && customer.getCoach() != null ? customer.getCoach().getName() : "");
					data.putExtra("carType", carTypeSpinner.getText().toString());
					data.putExtra("trainGround", groundSpinner.getText().toString());
					// Result code 1 has to be set before finish() for the calling activity to
					// receive it along with the data.
					setResult(1, data);
					finish();
					Toast.makeText(CustomerEditActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Logger.logError(TAG, e);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_edit);
		// 获取全局变量
		coachApplication = (CoachApplication) getApplication();
		// The current customer has to be read before initView, which decides from it whether to
		// fill the fields.
		customer = coachApplication.getCurrentCustomer();
		handler = new ActivityHandler();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 功能：非fragment的activity变量的get方法
	 */

	public static String getLogTag(CustomerEditActivity customerEditActivity) {
		return customerEditActivity.TAG;
	}

	/**
	 * Like the other static accessors here, returns a private field of the given instance so code
	 * outside the class can reach it.
	 */
	public static CoachApplication getCoachApplication(CustomerEditActivity customerEditActivity) {
		return customerEditActivity.coachApplication;
	}

	public static EditText getRemarkEditText(CustomerEditActivity customerEditActivity) {
		return customerEditActivity.remarkEditText;
	}

	public static TextView getCarTypeSpinner(CustomerEditActivity customerEditActivity) {
		return customerEditActivity.carTypeSpinner;
	}

	public static TextView getGroundSpinner(CustomerEditActivity customerEditActivity) {
		return customerEditActivity.groundSpinner;
	}

	public static EditText getNameEditText(CustomerEditActivity customerInfoActivity) {
		return customerInfoActivity.nameEditText;
	}

	public static EditText getPhoneEditText(CustomerEditActivity customerInfoActivity) {
		return customerInfoActivity.phoneEditText;
	}

	public static ProgressBar getProgressBar(CustomerEditActivity customerInfoActivity) {
		return customerInfoActivity.progressBar;
	}

	public static Button getYesButton(CustomerEditActivity customerInfoActivity) {
		return customerInfoActivity.yesButton;
	}

	/**
	 * Calls saveCustomerData directly, skipping the name and phone checks, the progress bar and
	 * the button lock that the click handlers apply first.
	 */
	public static void triggerSave(CustomerEditActivity customerInfoActivity) {
		customerInfoActivity.saveCustomerData();
	}

}
