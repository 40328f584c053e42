/*
 * Hosts two child CustomerListFragment lists, for tab index 0 and 1, in one container, and
 * supports a group SMS flow for the current tab. Tab listeners switch the lists by hiding one and
 * showing or adding the other, and they record curIndex. The message button sends request code 67
 * for the current tab's status. Its callback checks the total count, then either warns or calls
 * customerListMsg, which sends request 70. The callback for 70 opens the SMS screen with the
 * returned phone string. Failed requests show the exception's message as a toast, or a default
 * message.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.crm.domain.CustomerStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.RequestException;
import unnamed.Customer;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.ReportInfo;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 意向学员与成交学员列表
 */
public class CustomerListGroupFragment extends BaseFragment implements ThreadCallback {
    /**
     * Also used as the key under which dataSize is read from the application object.
     */
    private final String TAG = CustomerListGroupFragment.class.getSimpleName();
    private Activity activity;
    private View view;
    private CoachApplication coachApplication;
    private List<Customer> customerList = new ArrayList<Customer>();
    /**
     * Created in initView, where only this one is added at once; fragment2 is added on the first
     * switch to tab 1.
     */
    private Fragment fragment1;
    private Fragment fragment2;
    /**
     * Only 0 or 1 is ever stored here. It starts at 0, matching fragment1 being the list shown
     * first, and picks the status used by both message requests.
     */
    private int curIndex = 0;
    private TextView topText;

    private RelativeLayout layoutContent;
    private LinearLayout tabBg;
    private ImageView msgBtn;
    private ImageView backBtn;


    private int dataSize;

    public static CustomerListGroupFragment newInstance() {
        return new CustomerListGroupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        coachApplication = (CoachApplication) activity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout params declared on the XML root are not applied.
        view = inflater.inflate(R.layout.fragment_group_customer_list, null);
        initView();
        return view;
    }

    private void initView() {
        layoutContent = view.findViewById(R.id.layout_content);
        msgBtn = (ImageView) view.findViewById(R.id.group_customer_list_msgbtn);
        msgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status follows the visible tab: 0 uses CustomerStatus.YX and 1 uses
                // CustomerStatus.CJ.
                Customer customer = new Customer();

                if (curIndex == 0) {
                    customer.setStatus(CustomerStatus.YX);
                } else if (1 == curIndex) {
                    customer.setStatus(CustomerStatus.CJ);
                }
                Map<String, String> params = new HashMap<String, String>(16);
                // Asks for a single row because the callback for code 67 reads only the total
                // count, not the items.
                params.put("startRow", "1");
                params.put("pageSize", "1");
                ApiRequest.executeInBackground(activity, CustomerListGroupFragment.this,
                        67, false, customer, params);
            }
        });
        topText = (TextView) view.findViewById(R.id.group_customer_list_toptext);
        tab01 = (TextView) view.findViewById(R.id.group_customer_list_tab01);
        tab02 = (TextView) view.findViewById(R.id.group_customer_list_tab02);
        tabBg = (LinearLayout) view.findViewById(R.id.group_customer_list_tab);
        TabClickListener tabClick1 = new TabClickListener(0);
        tab01.setOnClickListener(tabClick1);
        TabClickListener tabClick2 = new TabClickListener(1);
        tab02.setOnClickListener(tabClick2);
        ReportInfo reportInfo = new ReportInfo();
        // Both lists get the same ReportInfo instance, with no further setup.
        fragment1 = CustomerListFragment.newInstance(0, reportInfo, false, -1);
        fragment2 = CustomerListFragment.newInstance(1, reportInfo, false, -1);
        // The commit is not executed immediately, so fragment1 is attached later by the manager.
        getChildFragmentManager().beginTransaction().add(R.id.group_customer_list_container, fragment1).commit();
        view.findViewById(R.id.group_customer_list_searchbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent itntent = new Intent(activity, CustomerSearchResultActivity.class);
                // Opens the search screen with request code 1.
                startActivityForResult(itntent, 1);
            }
        });
        backBtn = (ImageView) view.findViewById(R.id.group_customer_list_backbtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first restores the list view if it was hidden, and finishes the host
                // activity only when the list is already visible; an INVISIBLE layout matches
                // neither branch, so nothing happens.
                if (View.GONE == layoutContent.getVisibility()) {
                    layoutContent.setVisibility(View.VISIBLE);
                    tabBg.setVisibility(View.VISIBLE);
                    topText.setVisibility(View.GONE);
                    msgBtn.setVisibility(View.GONE);
                } else if (layoutContent.getVisibility() == View.VISIBLE) {
                    activity.finish();
                }
            }
        });

        dataSize = coachApplication.getIntValue(TAG);
    }


    private TextView tab01;
    private TextView tab02;

    //tab切换监听器
    public class TabClickListener implements View.OnClickListener {
        /**
         * Fixed at construction. Any value other than 0 or 1 matches no case, so the transaction
         * is never committed and nothing changes.
         */
        public int tabIndex;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            // The child manager is used so both lists belong to this fragment rather than to the
            // activity.
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            switch (tabIndex) {
                case 0:
                    // The other list's hide is added before commit, so it is part of the
                    // committed transaction.
                    ft.hide(fragment2);
                    if (!fragment1.isAdded()) {
                        ft.add(R.id.group_customer_list_container, fragment1).commit();
                    } else {
                        ft.show(fragment1).commit();
                    }
                    // The tab strip background shows the selection; the two drawables stand for
                    // tab 0 and tab 1.
                    tabBg.setBackgroundResource(R.drawable.customer_choose_customer);
                    curIndex = 0;
                    break;
                case 1:
                    ft.hide(fragment1);
                    if (!fragment2.isAdded()) {
                        ft.add(R.id.group_customer_list_container, fragment2).commit();
                    } else {
                        ft.show(fragment2).commit();
                    }
                    tabBg.setBackgroundResource(R.drawable.customer_choose_student);
                    curIndex = 1;
                    break;
            }
        }
    }

    /**
     * 根据查询结果获取学员电话列表并跳转至短信界面进行群发
     */
    public void customerListMsg(View v) {
        // Reached from the code 67 callback once the count is within the limit, then sends request
        // 70 with the same status choice.
        Customer customer = new Customer();
        if (curIndex == 0) {
            customer.setStatus(CustomerStatus.YX);
        } else if (1 == curIndex) {
            customer.setStatus(CustomerStatus.CJ);
        }
        ApiRequest.executeWithOptionAndParams(getActivity(), this, 70, false, customer);
    }

    @Override
    public void onCallbackFromThread(int code, Map<String, String> params, PageResult page) {
        // The request code tells which request answered: 70 carries the phone string, and 67
        // carries only the count.
        if (70 == code) {
            // Expects at least one item and a String as the first one; an empty list throws here.
            String studentPhones = (String) page.getItems().get(0);
            Intent intent = new Intent(getActivity(), SmsGroupSendActivity.class);
            intent.putExtra("StudentPhone", studentPhones);
            startActivity(intent);
        } else if (67 == code) {
            // The limit is strictly greater than 100. For example, 150 shows the warning, while
            // exactly 100 goes on to fetch the phones.
            if (page.getTotalCount() > 100) {
                MessageUtils.showMessage(getActivity(), "群发短信最多只能群发100人，请去搜索后发送");
            } else {
                customerListMsg(msgBtn);
            }
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int code, Map<String, String> params, RequestException e) {
        // Used when the exception is null or its message is empty.
        String message = "操作失败";
        if (e != null && StringUtils.isNotEmpty(e.getMessage())) {
            message = e.getMessage();
        }
        ToastUtils.showToast(getActivity(), message);
    }

    // 子FragmentManager 由 androidx 在 onDetach 之后自行清空
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Looks up the private child-manager field on androidx Fragment by name. If the field
            // is missing, the NoSuchFieldException is rethrown unchecked out of onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // androidx renews the child manager itself right after onDetach and reads it there, so it
            // is not set to null here.

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
