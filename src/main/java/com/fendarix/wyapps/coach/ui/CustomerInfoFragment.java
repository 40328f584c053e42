/*
 * Shows the details of the customer currently stored on CoachApplication and lets the user go
 * back, call, text, edit, delete or extend that customer. onCreateView inflates the layout, reads
 * the current customer from the application object and binds the views. It also attaches a scroll
 * listener that toggles a compact header bar, then calls initView, which wires the click handlers
 * and fills the fields through initCustomerInfo. Delete and extend are sent through ApiRequest
 * with this fragment as the ThreadCallback. On success onCallbackFromThread clears the back stack
 * and puts a fresh CustomerListGroupFragment in the container; on failure
 * onCallbackFromThreadWithFail shows a toast. The customer is shared through CoachApplication, not
 * fragment arguments, so the current customer has to be set before this fragment builds its view.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.MyScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.Customer;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * Receives the results of its own ApiRequest calls through ThreadCallback, keyed by the request
 * type number passed when each call is made.
 */
public class CustomerInfoFragment extends BaseFragment implements ThreadCallback {
    private final String TAG = CustomerInfoFragment.class.getSimpleName();
    /**
     * Kept as a field so initView can hand the inflated root to initCustomerInfo, which looks up
     * the detail rows inside it.
     */
    private View view;
    private TextView name;
    private TextView phone;
    private TextView coachText;
    private TextView trainGroundText;
    private TextView remarkText;
    private ImageView photo;
    private ImageView sex;
    private Button callBtn;
    private Button smsBtn;
    private ImageView backBtn;
    private Button editBtn;
    private TextView deleteBtn;
    /**
     * Shared application state, used here to read and clear the current customer and to reset the
     * caches after a delete.
     */
    private CoachApplication coachApplication;
    /**
     * Assigned only in onCreateView from the application's current customer; every handler in this
     * class reads this field rather than the application object.
     */
    private Customer customer;
    /**
     * Extend button, made visible and clickable only when the customer reports a due expiry.
     */
    private RelativeLayout delay;
    private RelativeLayout mCustomer;//滚动后显示的条
    private MyScrollView myScrollView;//页面的滚动视图
    private RelativeLayout mHide;//滚动超过其高度后显示mCustomer
    /**
     * Each block pairs a label view, whose text is set in code, with a value view. The value view
     * gets the customer's value or an empty string whenever the value or the object that holds it
     * is null, so no nested getter is called on null.
     */
    private void initCustomerInfo(View view){
//        推荐教练
        TextView tag_coach = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_coach);
        // Stored in a field, unlike most value views here, which are locals used only during this
        // fill.
        coachText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_coach);
        tag_coach.setText("推荐教练");
        if(customer.getCoach()!=null){
            coachText.setText(customer.getCoach().getName());
        }else {
            coachText.setText("");
        }

//        申请车型
        TextView tag_cartype = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_cartype);
        TextView cartypeText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_cartype);
        tag_cartype.setText("申请车型");
        if(customer.getCarType()!=null){
            cartypeText.setText(customer.getCarType().getDesc());
        }else{
            cartypeText.setText("");
        }

//        训练场地
        TextView tag_trainground = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_trainground);
        trainGroundText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_trainground);
        tag_trainground.setText("训练场地");
        if(customer.getTrainGround()!=null){
            trainGroundText.setText(customer.getTrainGround().getName());
        }else {
            trainGroundText.setText("");
        }

//        培训类型
        TextView tag_traintype = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_traintype);
        TextView traintypeText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_traintype);
        tag_traintype.setText("培训类型");
        if(customer.getTrainType()!=null){
            traintypeText.setText(customer.getTrainType().getDesc());
        }else {
            traintypeText.setText("");
        }

//        备注
        TextView tag_remark = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_remark);
        remarkText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_remark);
        tag_remark.setText("备注");
        if(customer.getRemark()!=null){
            remarkText.setText(customer.getRemark());
        }else {
            remarkText.setText("");
        }

//        来源方式
        TextView tag_source = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_source);
        TextView sourceText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_source);
        tag_source.setText("来源方式");
        if(customer.getSource()!=null){
            sourceText.setText(customer.getSource().getDesc());
        }else {
            sourceText.setText("");
        }

//        学员来自
        TextView tag_comeFrom = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_comeFrom);
        TextView comefromText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_comeFrom);
        tag_comeFrom.setText("学员来自");
        // Both the student and its comeFrom must be non-null before the name is read; either one
        // missing gives an empty field.
        if(customer.getStudent()!=null&&customer.getStudent().getComeFrom()!=null){
            comefromText.setText(customer.getStudent().getComeFrom().getName());
        }else {
            comefromText.setText("");
        }

//        首次联系时间
        TextView tag_createTime = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_CreateTime);
        TextView createTimeText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_CreateTime);
        tag_createTime.setText("首次联系时间");
        if(customer.getCreateTime()!=null){
            createTimeText.setText(customer.getCreateTime());
        }else{
            createTimeText.setText("");
        }

//        下次跟进时间
        TextView tag_nextTime = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_nextTime);
        TextView nextTimeText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_nextTime);
        tag_nextTime.setText("下次跟进时间");
        if(customer.getNextTime()!=null){
            nextTimeText.setText(customer.getNextTime());
        }else {
            nextTimeText.setText("");
        }

//        代理费结算方式
        TextView tag_agentFeeMode = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_agentFeeMode);
        TextView agentFeeModeText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_agentFeeMode);
        tag_agentFeeMode.setText("代理费结算方式");
        if(customer.getAgentFeeProcessMode()!=null){
            agentFeeModeText.setText(customer.getAgentFeeProcessMode().getName());
        }else {
            agentFeeModeText.setText("");
        }

//        代理费是否结算
        TextView tag_agentFeeSettle = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_AgentFeeSettle);
        TextView agentFeeSettleText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_AgentFeeSettle);
        tag_agentFeeSettle.setText("代理费是否结算");
        if(customer.getAgentFeeSettle()!=null){
            agentFeeSettleText.setText(customer.getAgentFeeSettle().getDesc());
        }else {
            agentFeeSettleText.setText("");
        }

//        多人报备
        TextView tag_existMultipleRecord = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_ExistMultipleRecord);
        TextView existMultipleRecordText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_ExistMultipleRecord);
        tag_existMultipleRecord.setText("多人报备");
        if(customer.getExistMultipleRecord()!=null){
            existMultipleRecordText.setText(customer.getExistMultipleRecord().getDesc());
        }else {
            existMultipleRecordText.setText("");
        }

//        客户状态
        TextView tag_status = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_status);
        TextView statusText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_status);
        tag_status.setText("客户状态");
        if(customer.getStatus()!=null){
            statusText.setText(customer.getStatus().getDesc());
        }else {
            statusText.setText("");
        }

//        报名渠道
        TextView tag_channel = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_channel);
        TextView channelText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_channel);
        tag_channel.setText("报名渠道");
        // Same two-level null check as the comeFrom row, written as nested ifs, with an empty
        // string in both fallback branches.
        if(customer.getStudent()!=null){
            if(customer.getStudent().getChannel()!=null){
                channelText.setText(customer.getStudent().getChannel().getName());
            }else {
                channelText.setText("");
            }
        }else {
            channelText.setText("");
        }

//        拥有者
        TextView tag_owner = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_owner);
        TextView ownerText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_owner);
        tag_owner.setText("拥有者");
        if(customer.getOwner()!=null){
            ownerText.setText(customer.getOwner());
        }else {
            ownerText.setText("");
        }

//        报名时间
        TextView tag_regDate = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_tag_regDate);
        TextView regDateText = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_text_regDate);
        tag_regDate.setText("报名时间");
        if(customer.getRegDate()!=null){
            regDateText.setText(customer.getRegDate());
        }else {
            regDateText.setText("");
        }
    }
    /**
     * Runs once from onCreateView after every view field and the customer are assigned, since each
     * handler and the field fill read them.
     */
    private void initView(){
        // When getDueExpire is false the extend button keeps whatever visibility the layout gives
        // it and gets no listener.
        if(customer.getDueExpire()){
            delay.setVisibility(View.VISIBLE);
            delay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends request type 68 with the customer; the result arrives in
                    // onCallbackFromThread under case 68.
                    ApiRequest.executeWithOptionAndParams(getActivity(),CustomerInfoFragment.this,68,true,customer);
                }
            });
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared current customer before popping, so the application no longer
                // holds this customer once the screen is left.
                coachApplication.setCurrentCustomer(null);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the edit screen with request code 1; the extras carry only the title under
                // the key "top", not the customer.
                intent.setClass(getActivity(), CustomerEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("top", "编辑学员资料");
                intent.putExtras(bundle);
                startActivityForResult(intent,1);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends request type 1041 with the customer straight from the click; success is
                // handled under case 1041.
                ApiRequest.executeWithOptionAndParams(getActivity(),CustomerInfoFragment.this,1041,true,customer);
            }
        });
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.callPhone(getActivity(),customer.getPhone());
            }
        });
        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.sendSms(getActivity(),customer.getPhone());
            }
        });

        if(customer!=null){
            if (customer.getName() != null) {
                name.setText(customer.getName());
            }

            if (customer.getPhone() != null) {
                phone.setText(customer.getPhone());
            }

            // The photo loads only when a student exists and its photo path is non-empty; the URL
            // is AppContext.schoolUrl with the relative path appended.
            if (customer.getStudent() != null && StringUtils.isNotEmpty(customer.getStudent().getPhoto())) {
                String url = AppContext.schoolUrl + customer.getStudent().getPhoto();
                Glide.with(getActivity()).load(url).into(photo);
            }

            // A sex code of 1 shows the male icon; any other code shows the female icon.
            if (customer.getSex().getCode() == 1) {
                sex.setBackgroundResource(R.drawable.sex_male);
            } else {
                sex.setBackgroundResource(R.drawable.sex_female);
            }

            // Fills the detail rows from the root view kept in the field.
            initCustomerInfo(view);
        }
    }

    /**
     * Builds the fragment with an empty argument bundle; the customer to show comes from
     * CoachApplication, not from these arguments.
     */
    public static CustomerInfoFragment newInstance() {
        CustomerInfoFragment fragment = new CustomerInfoFragment();

        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_customer_baobei_info, container, false);

        // The cast requires the hosting app's Application class to be CoachApplication.
        coachApplication = (CoachApplication) getActivity().getApplication();
        customer = coachApplication.getCurrentCustomer();

        name = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_nametext);
        phone = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_phonetext);
        photo = (ImageView)view.findViewById(R.id.fragment_customer_baobei_info_photoimg);
        sex = (ImageView)view.findViewById(R.id.fragment_customer_baobei_info_seximg);
        callBtn = (Button)view.findViewById(R.id.fragment_customer_baobei_info_callbtn);
        smsBtn = (Button)view.findViewById(R.id.fragment_customer_baobei_info_smsbtn);
        backBtn = (ImageView)view.findViewById(R.id.fragment_customer_baobei_info_backbtn);
        editBtn = (Button)view.findViewById(R.id.fragment_customer_baobei_info_editbtn);
        deleteBtn = (TextView)view.findViewById(R.id.fragment_customer_baobei_info_deleteBtn);
        delay=(RelativeLayout)view.findViewById(R.id.fragment_customer_baobei_yanqi_img);
        myScrollView = (MyScrollView) view.findViewById(R.id.customer_scrollview);
        mHide = (RelativeLayout) view.findViewById(R.id.customer_hide);
        mCustomer = (RelativeLayout) view.findViewById(R.id.customer_barr);
        //设置滚动接口
        myScrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                //y是在不断变化，一开始隐藏的隐藏到一定距离后，就显示出来
                if(y>mHide.getHeight()){
                    mCustomer.setVisibility(View.VISIBLE);
                }else {
                    mCustomer.setVisibility(View.GONE);
                }
            }
        });
        // Must come after the scroll listener and all findViewById calls, because initView uses
        // the views and the customer assigned above.
        initView();

        return view;
    }

    @Override
    public void onCallbackFromThread(int type, Map<String, String> params, PageResult pageResult) {
        switch (type){
            case 1041:
                // After a delete the current customer is cleared, and the student and string
                // caches are replaced with new empty maps of initial capacity 16, dropping any
                // cached lists that may still hold the deleted customer.
                coachApplication.setCurrentCustomer(null);

                HashMap<String, List<Customer>> studentCache = new HashMap<String, List<Customer>>(16);
                coachApplication.setStudentCache(studentCache);

                HashMap<String,String> stringCache = new HashMap<String, String>(16);
                coachApplication.setStringCache(stringCache);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // popBackStack only queues a pop, so the entry count stays the same during the
                // loop and one pop is queued for each entry present when the loop starts.
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    fragmentManager.popBackStack();
                }
                // A new list fragment takes the place of whatever occupies
                // customer_fragment_container.
                Fragment fragment = CustomerListGroupFragment.newInstance();
                FragmentTransaction fg = fragmentManager.beginTransaction();
                if(fragment.isAdded()){
                    fg.detach(fragment).commit();
                }
                fg.replace(R.id.customer_fragment_container, fragment).commit();
                ToastUtils.showToast(getActivity(), "删除成功");
                break;
            // Extension success uses the same navigation as delete but leaves the caches and the
            // current customer as they are.
            case 68:
                FragmentManager fragmentManagertwo = getActivity().getSupportFragmentManager();
                for (int i = 0; i < fragmentManagertwo.getBackStackEntryCount(); i++) {
                    fragmentManagertwo.popBackStack();
                }
                Fragment fragmentTwo = CustomerListGroupFragment.newInstance();
                FragmentTransaction fgTaw = fragmentManagertwo.beginTransaction();
                if(fragmentTwo.isAdded()){
                    fgTaw.detach(fragmentTwo).commit();
                }
                fgTaw.replace(R.id.customer_fragment_container, fragmentTwo).commit();
                // Takes the string form of the first result item and drops its first three
                // characters to show as the new expiry. This needs at least one item and a string
                // of at least three characters; a 13-character string leaves its last 10
                // characters.
                String d=pageResult.getItems().get(0).toString().substring(3);
                ToastUtils.showToast(getActivity(), "延期成功"+"，到期时间："+d);
                break;
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int type, Map<String, String> params, RequestException ex) {
        // Falls back to a generic failure message when the exception is null or its message is
        // empty. The same toast is used for both request types, and params is not read.
        String errStr="操作失败";
        if(ex!=null && StringUtils.isNotEmpty(ex.getMessage())){
            errStr=ex.getMessage();
        }
        ToastUtils.showToast(getActivity(),errStr);
    }
}
