/*
 * Shows a pageable list of customer search results and lets the user refine the query, open or
 * delete a customer, send a group SMS to the results, or import their phone numbers into the
 * device contacts. Every query goes through advancedSearch, which builds a Customer filter from
 * the activity's criteria fields and sends request 67 in the background. Replies arrive in
 * onCallbackFromThread, which either appends the page to customerList and refreshes the adapter
 * or, while needSynchContacts is set, passes the page to synchContacts. A contacts import
 * therefore walks the whole result set ten rows at a time, with totalNum as its cursor and
 * dataSize as the server's total. isRunning and isRefresh coordinate pull-to-refresh and load-more
 * with those asynchronous replies.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragmentActivity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.crm.domain.CustomerStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.SwipeMenuLayout;
import com.fendarix.wyapps.coach.widget.XaListView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.ServiceRunningUtils;
import unnamed.StringUtils;
import unnamed.DictItem;
import unnamed.DictionaryCache;
import unnamed.TaskExecutor;
import unnamed.PhoneUtils;
import unnamed.ThreadCallback;
import unnamed.DrivingDatabase;
import unnamed.DeviceUtils;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.RequestException;
import unnamed.Customer;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.ToastUtils;
import unnamed.MessageUtils;
import unnamed.AsyncImageLoader;
import unnamed.CipherUtils;

/**
 * Serves as both the list's pull listener and the callback target for every background request it
 * starts, so each network reply lands in onCallbackFromThread or onCallbackFromThreadWithFail,
 * keyed by its request code.
 */
public class CustomerSearchResultActivity extends BaseFragmentActivity implements XaListView.PullListener, ThreadCallback {
    private final String TAG = CustomerSearchResultActivity.class.getSimpleName();
    private CoachApplication coachApplication;
    private ImageView mBack;
    private LinearLayout emptyView;
    private ImageView emptyViewNone;
    private TextView emptyText;
    private RelativeLayout mActionBarLayout;
    private XaListView mResultList;
    private TextView mTotleTv;
    private ProgressBar mProgress;
    private CustomerListAdapter myAdapt;
    private EditText mySearchEdit;           //搜索框
    private String text;
    private ImageView searchStudent;          //搜索按钮
    /**
     * Rows currently shown. The adapter reads this list directly, and the search paths derive the
     * next startRow from its size, so clearing it before a new search makes the request start at
     * row 1.
     */
    private List<Customer> customerList = new ArrayList();
    /**
     * Filter built by the most recent advancedSearch call. customerListMsg sends this same object,
     * so the group SMS request uses the criteria of the last search.
     */
    private Customer customer;

    /**
     * Number of rows already handed to the contact writer during an import. It is also the offset
     * for the next page, which is requested from totalNum + 1.
     */
    private int totalNum = 0;

    /**
     * Total match count reported by the server for the last search. It is compared with
     * customerList.size() for load-more and the footer, with totalNum for the import loop, and
     * with 100 for the group SMS limit.
     */
    private int dataSize;
    private TaskExecutor baseThread = new TaskExecutor();
    /**
     * matches() tests the whole string, so a phone number typed with a space or a dash is not all
     * digits and is routed as a name.
     */
    private Pattern numberPattern = Pattern.compile("[0-9]+");
    /**
     * Created in onCreate on the main thread, so runnables and messages posted from the import
     * worker run on the UI thread. Message 0 signals that the import has finished.
     */
    private Handler toastHandler;
    /**
     * Confirmation popup for the contacts import. While this popup or the loading popup below is
     * showing, dispatchTouchEvent swallows every touch.
     */
    private PopupWindow popupWindow;
    private PopupWindow popupLoadingWindow;
    private Button more;
    private boolean isTalk = false;
    /**
     * Rebuilt from the loaded customers each time a 67 reply arrives with isTalk set, then passed
     * to the group SMS screen.
     */
    private ArrayList<String> phoneList = new ArrayList<>();
    private static final int REQUESTCODE = 10;
    /**
     * Scratch text for the agent-fee label, overwritten for every row the adapter binds.
     */
    private String total;

    /**
     * Search criteria. advancedSearch sends each one that is non-empty as a filter field. The
     * search box sets only name, phone and ID number, while onActivityResult replaces all of them
     * from the advanced search screen.
     */
    private String customerName;
    private String customerPhone;
    private String firstTimeBegin;
    private String firstTimeEnding;
    private String customerStatus;
    private String agentFeeProcessMode;
    private String agentFeeSettle;
    private String baomingTimeBegin;
    private String baomingTimeEnding;
    private String owner;
    private String idNumber;
    private String customerOwner;
    private String trainGround;

    /**
     * Both contacts permissions are requested together at runtime on API 23 and later.
     */
    private String[] permissionContactsArray = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    /**
     * Index recorded when a delete is confirmed; customerList.remove uses it once request 1041
     * reports success.
     */
    private int deletePosition;
    /**
     * Set by onRefresh so that the next 67 reply empties the list before page 1 is added.
     */
    private boolean isRefresh;
    /**
     * Keeps refresh and load-more from starting a second request while one is in flight. onLoad
     * clears it.
     */
    private boolean isRunning;
    private AlertDialog.Builder mBuilder;   // 对话框构造器
    private boolean needSynchContacts;      // 是否需要同步通讯录
    private AlertDialog confirmDialog;        // 确认对话框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Wires the views, then the search box. Both the keyboard search action and the search
        // icon sort the typed text into name, phone or ID and start a fresh search from row 1.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list_02);
        // Message 0 is sent by the import worker once the last page has been written, so this
        // handler closes the loading popup and tells the user the import succeeded.
        toastHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Cleared here as well as in the worker, so that the next 67 reply is
                    // displayed rather than imported.
                    needSynchContacts = false;
                    if (popupLoadingWindow != null && popupLoadingWindow.isShowing()) {
                        popupLoadingWindow.dismiss();
                    }
                    //显示提示框
                    MessageUtils.showMessage(CustomerSearchResultActivity.this, "导入成功");
                }
                // Returning true marks every message as handled, including codes other than 0,
                // which need no action.
                return true;
            }
        });

        coachApplication = (CoachApplication) this.getApplication();
        RelativeLayout top = (RelativeLayout) findViewById(R.id.student_list_top);
        // The shared layout keeps this title bar hidden by default, so this screen turns it on.
        top.setVisibility(View.VISIBLE);
        more = (Button) findViewById(R.id.more);
        mBack = (ImageView) findViewById(R.id.student_list_backbtn);
        //返回
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerSearchResultActivity.this.finish();
            }
        });
        mActionBarLayout = (RelativeLayout) findViewById(R.id.student_list_top);
        mResultList = (XaListView) findViewById(R.id.student_list_listview);
        mTotleTv = (TextView) findViewById(R.id.student_list_totleCounts);
        mProgress = (ProgressBar) findViewById(R.id.load_Progress);
        emptyView = (LinearLayout) findViewById(R.id.progressBar02);
        emptyViewNone = (ImageView) findViewById(R.id.emptyView_none);
        emptyText = (TextView) findViewById(R.id.load_text);
        TextView top_tex = (TextView) findViewById(R.id.top_tex);
        top_tex.setText("客户搜索");
        // The footer stays hidden until a reply shows that the server holds more rows than are
        // loaded.
        mResultList.setPullRefreshEnable(true);
        //允许加载更多
        mResultList.setXListViewListener(this);
        mResultList.hideFooter();
        //初始化列表的适配器
        myAdapt = new CustomerListAdapter(this);
        mResultList.setAdapter(myAdapt);
        //点击给listView绑定监听
        mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are offset by one: position 0 is skipped and position i maps to
                // customerList.get(i - 1), so tapping position 3 opens the third customer.
                // Positions past the list size, such as a footer, are ignored.
                if (i != 0) {
                    if (i <= customerList.size()) {
                        // The chosen customer is handed over through the application object.
                        // Request code 1 lets onActivityResult reload the list when the detail
                        // screen reports a deletion.
                        coachApplication.setCurrentCustomer(customerList.get(i - 1));
                        Intent intent = new Intent(CustomerSearchResultActivity.this, CustomerInfoActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu(v);
            }
        });

        //获取输入Edittext控件
        mySearchEdit = (EditText) findViewById(R.id.mysearch_edit);
        // The hint lists the kinds of input that the routing below understands.
        SpannableString ss = new SpannableString("输入姓名、电话、证件号");
        mySearchEdit.setHint(ss);
        searchStudent = (ImageView) findViewById(R.id.search_student);
        //打开软键盘
        mySearchEdit.setFocusable(true);
        mySearchEdit.setFocusableInTouchMode(true);
        // Focus is requested before the keyboard task is queued, so the edit box already has focus
        // when showSoftInput runs.
        mySearchEdit.requestFocus();
        // The keyboard request is made from the executor thread rather than inline in onCreate.
        baseThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 输入法管理器
                InputMethodManager imm = (InputMethodManager) mySearchEdit
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mySearchEdit, 0);
            }
        });
        mySearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int arg, KeyEvent keyEvent) {
                // Only the search action is handled. Returning false for any other action lets the
                // default editor handling proceed.
                if (arg == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
                    imm.hideSoftInputFromWindow(mySearchEdit.getWindowToken(), 0);
                    text = mySearchEdit.getText().toString();
                    if (text != null) {
                        // The query text is routed by content. More than 15 characters is treated
                        // as an ID number. All-digit input of 15 characters or fewer is a phone
                        // number. Anything else is a name. Example: "13800000000" is a phone, and
                        // a 17-character value is an ID. The fields of an earlier search are
                        // cleared first.
                        customerName = customerPhone = idNumber = null;
                        boolean isNumber = numberPattern.matcher(text).matches();
                        if (isNumber) {
                            if (text.length() > 15) {
                                idNumber = text;
                            } else {
                                customerPhone = text;
                            }
                        } else {
                            if (text.length() > 15) {
                                idNumber = text;
                            } else {
                                customerName = text;
                            }
                        }
                        // Rows are cleared before the request, so customerList.size() + 1 becomes
                        // 1 and the empty view shows the loading text until the reply arrives.
                        customerList.clear();
                        mResultList.setEmptyView(emptyView);
                        mProgress.setVisibility(View.VISIBLE);
                        emptyViewNone.setVisibility(View.GONE);
                        emptyText.setText("加载中，请稍候");
                        myAdapt.notifyDataSetChanged();
                        mResultList.hideFooter();
                        advancedSearch(customerList.size() + 1, "10");
                    } else
                        ToastUtils.showToast(CustomerSearchResultActivity.this, "请输入搜索条件", Toast.LENGTH_SHORT);
                    // Consumes the search action so the editor does not also perform its default
                    // behaviour.
                    return true;
                }
                return false;
            }
        });
        searchStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner immediately, before the text is parsed.
                mProgress.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
                imm.hideSoftInputFromWindow(mySearchEdit.getWindowToken(), 0);
                text = mySearchEdit.getText().toString();
                if (text != null) {
                    customerName = customerPhone = idNumber = null;
                    boolean isNumber = numberPattern.matcher(text).matches();
                    if (isNumber) {
                        if (text.length() > 15) {
                            idNumber = text;
                        } else {
                            customerPhone = text;
                        }
                    } else {
                        if (text.length() > 15) {
                            idNumber = text;
                        } else {
                            customerName = text;
                        }
                    }
                    customerList.clear();
                    mResultList.setEmptyView(emptyView);
                    mProgress.setVisibility(View.VISIBLE);
                    emptyViewNone.setVisibility(View.GONE);
                    emptyText.setText("加载中，请稍候");
                    myAdapt.notifyDataSetChanged();
                    mResultList.hideFooter();
                    // Unlike the keyboard path, this path also resets the total label to zero
                    // before the request.
                    mTotleTv.setText("总数:0");
                    advancedSearch(customerList.size() + 1, "10");
                } else
                    ToastUtils.showToast(CustomerSearchResultActivity.this, "请输入搜索条件", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Stops both pull animations and releases the isRunning guard. It runs after every displayed
     * 67 reply, on a failed 67 request, and when load-more finds nothing left to fetch.
     */
    private void onLoad() {
        mResultList.stopRefresh();
        mResultList.stopLoadMore();
        isRunning = false;
        mResultList.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // A pull that arrives while a request is running is ignored, so replies cannot interleave.
        if (!isRunning) {
            isRunning = true;
            advancedSearch(1, "10");
            // isRefresh makes the next 67 reply discard the old rows before adding page 1, so the
            // list stays filled while the reload is in flight.
            isRefresh = true;
        }
    }

    @Override
    public void onLoadMore() {
        // With dataSize 25 and 20 rows loaded, this requests rows from 21. With all 25 loaded, it
        // only stops the spinner.
        if (dataSize > customerList.size()) {
            if (!isRunning) {
                isRunning = true;
                advancedSearch(customerList.size() + 1, "10");
            }
        } else {
            onLoad();
        }
    }

    /**
     * 查询用户
     */
    public void advancedSearch(int startRow, String pageSize) {
        // Builds a new filter on each call and always limits it to non-expired customers. Only the
        // criteria that are non-empty are set. The request carries a 1-based startRow and a
        // pageSize as strings, and the reply comes back as request 67.
        customer = new Customer();
        customer.setExpired(YesNoType.N);
        if (StringUtils.isNotEmpty(customerName)) {
            customer.setName(customerName);
        }
        if (StringUtils.isNotEmpty(customerPhone)) {
            customer.setPhone(customerPhone);
        }

        if (StringUtils.isNotEmpty(firstTimeBegin)) {
            customer.setCreateTime(firstTimeBegin);
        }
        if (StringUtils.isNotEmpty(firstTimeEnding)) {
            customer.setCreateTime2(firstTimeEnding);
        }
        if (StringUtils.isNotEmpty(customerStatus)) {
            // The status string is turned into the enum by CustomerStatus.getStatus.
            customer.setStatus(CustomerStatus.getStatus(customerStatus));
        }
        if (StringUtils.isNotEmpty(agentFeeProcessMode)) {
            // The dictionary entry is looked up by its display name, and only its id is placed on
            // the filter.
            customer.setAgentFeeProcessMode(new DictItem());
            customer.getAgentFeeProcessMode().setId(DictionaryCache.findByName(agentFeeProcessMode).getId());
        }
        if (StringUtils.isNotEmpty(agentFeeSettle)) {
            // The settlement flag is resolved from its description text into a YesNoType.
            customer.setAgentFeeSettle(YesNoType.getTypeByDesc(agentFeeSettle));
        }
        if (StringUtils.isNotEmpty(baomingTimeBegin)) {
            customer.setRegDate(baomingTimeBegin);
        }
        if (StringUtils.isNotEmpty(baomingTimeEnding)) {
            customer.setRegDate2(baomingTimeEnding);
        }
        if (StringUtils.isNotEmpty(owner)) {
            customer.setOwner(owner);
        }
        if (StringUtils.isNotEmpty(idNumber)) {
            customer.setIdentificationNumber(idNumber);
        }
        if (StringUtils.isNotEmpty(customerOwner)) {
            customer.setOwnerType(customerOwner);
        }
        if (StringUtils.isNotEmpty(trainGround)) {
            customer.setTrainGround(new DictItem());
            customer.getTrainGround().setId(DictionaryCache.findByName(trainGround).getId());
        }
        HashMap<String, String> params = new HashMap<String, String>(16);

        // startRow is 1-based. synchContacts passes 0 for the first page of an import, and this
        // raises it to 1.
        if (startRow <= 0) {
            startRow = 1;
        }
        params.put("startRow", "" + startRow);
        params.put("pageSize", pageSize);
        // The reply arrives in onCallbackFromThread, or in onCallbackFromThreadWithFail on error,
        // under request code 67.
        ApiRequest.executeInBackground(this, this, 67, false, customer, params);

    }

    /**
     * 弹窗显示时拦截触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true without calling super swallows every touch while either popup is up, so
        // the list cannot be scrolled or tapped during the import confirmation or the import
        // itself.
        if (popupWindow != null && popupWindow.isShowing()) {
            return true;
        } else if (popupLoadingWindow != null && popupLoadingWindow.isShowing()) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * 菜单弹框
     *
     * @param v
     */
    public void moreMenu(View v) {
        // Inflates a new menu popup on each call and anchors it below the tapped view. The
        // background is dimmed to 0.8 while the menu is open and restored to full when it is
        // dismissed.
        View inflate = LayoutInflater.from(this).inflate(R.layout.popupwindow_student_menu2, null);
        LinearLayout talk = (LinearLayout) inflate.findViewById(R.id.talk);
        LinearLayout impotAddressBtn = (LinearLayout) inflate.findViewById(R.id.impot_adress);
        LinearLayout search = (LinearLayout) inflate.findViewById(R.id.search_students);
        final LinearLayout setting = (LinearLayout) inflate.findViewById(R.id.setting);
        final PopupWindow menu = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.setTouchable(true);
        menu.setFocusable(true);
        darkenBackground(0.8f);
        // A touch outside the menu dismisses it and is consumed. All other touches pass through to
        // the menu's own views.
        menu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    menu.dismiss();
                    return true;
                }
                return false;
            }
        });
        // A background drawable is set before the popup is shown, because PopupWindow relies on it
        // for outside-touch dismissal on older Android releases.
        menu.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_bg));
        menu.setOutsideTouchable(true);
        menu.showAsDropDown(v);
        // The settings entry of the shared menu layout is hidden on this screen.
        setting.setVisibility(View.GONE);
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        talk.setOnClickListener(new View.OnClickListener() {  //发送短信
            @Override
            public void onClick(View v) {
                // checkPermission dismisses the menu itself once its checks are done.
                checkPermission(CustomerSearchResultActivity.this, menu);

            }
        });
        impotAddressBtn.setOnClickListener(new View.OnClickListener() { //导入通讯录
            @Override
            public void onClick(View v) {
                if (null != menu && menu.isShowing()) {
                    menu.dismiss();
                }
                // The menu is closed first, so the permission rationale dialog and the sync popup
                // are not stacked over it.
                checkContactsPermission(CustomerSearchResultActivity.this);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {   //搜索
            @Override
            public void onClick(View v) {
                if (null != menu && menu.isShowing()) {
                    menu.dismiss();
                }
                // Opens the advanced search screen with request code 1. A result code of 2 brings
                // the criteria back through onActivityResult.
                Intent intent = new Intent(CustomerSearchResultActivity.this, CustomerSearchActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 动态申请权限
     */
    private void checkContactsPermission(final Context context) {
        // On API 23 and later the two contacts permissions are requested at runtime. Earlier
        // releases grant permissions at install time, so the import dialog opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(context)
                    .runtime()
                    .permission(permissionContactsArray)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                            final Dialog dialog = new AlertDialog.Builder(context).create();
                            View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            TextView sure = (TextView) view.findViewById(R.id.float_window_sure);
                            TextView cancel = (TextView) view.findViewById(R.id.float_window_cancel);
                            TextView content = (TextView) view.findViewById(R.id.float_window_text);
                            content.setText("应用将申请以下权限用于将学员的联系方式导入到手机通讯录中。\n[读取通讯录权限]、[写入通讯录权限]");
                            sure.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    executor.execute();
                                    dialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    executor.cancel();
                                    dialog.dismiss();
                                }
                            });
                            WindowManager windowManager = getWindowManager();
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(outMetrics);
                            int width = outMetrics.widthPixels;
                            // The window attributes are changed after show(), and the content view
                            // is set on the window, so the dialog ends up 85% of the screen width.
                            // On a screen 1080 pixels wide, that is 918 pixels.
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParams.width = (int) ((double) width * 0.85);
                            window.setAttributes(layoutParams);
                            window.setContentView(view);
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> op) {
                            // Once permission is granted, the import dialog opens, anchored on the
                            // total label.
                            synchronizedAddressBook(mTotleTv);

                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // Any exception from showing the denial toast is logged rather than
                            // raised.
                            try {
                                Toast.makeText(context, "导入通讯录功能需开启手机读写通讯录权限!", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    })
                    .start();
        } else {
            synchronizedAddressBook(mTotleTv);
        }
    }

    /**
     * 群发短信前检查搜索结果
     */
    private void checkPermission(Context context, PopupWindow menu) {
        // Group SMS depends on the last search. More than 100 total matches is refused (120 is
        // refused, 100 is allowed), an empty list asks the user to search first, and otherwise
        // request 70 is sent. The menu is dismissed in every case.
        if (dataSize > 100) {
            MessageUtils.showMessage(CustomerSearchResultActivity.this, "群发短信最多只能群发100人，请重新搜索后发送");
        } else {
            if (customerList.size() == 0) {
                MessageUtils.showMessage(CustomerSearchResultActivity.this, "请搜索后再试。");
            } else {
                customerListMsg();
            }
        }
        menu.dismiss();
    }

    /**
     * 同步通讯录
     *
     * @param view          通用view
     */
    private void synchronizedAddressBook(final View view) {
        // Builds two popups, a confirmation and a loading indicator. Confirming shows the loading
        // popup, resets the counter, marks the app as importing, and calls synchContacts with an
        // empty list, which starts the page-by-page import from row 1.
        if (customerList.size() == 0) {
            MessageUtils.showMessage(CustomerSearchResultActivity.this, "请搜索后再试。");
        } else {
            final View contentView = LayoutInflater.from(CustomerSearchResultActivity.this).inflate(R.layout.popup_window_tool_tip_box, null);
            final View loadingView = LayoutInflater.from(CustomerSearchResultActivity.this).inflate(R.layout.popup_window_loading, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupLoadingWindow = new PopupWindow(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // Dims the background to 0.5 while the confirmation popup is open. Its dismiss
            // listener restores full brightness.
            darkenBackground(.5f);
            final TextView btnClose = (TextView) contentView.findViewById(R.id.close);
            final TextView btnSync = (TextView) contentView.findViewById(R.id.sure);
            final TextView content = (TextView) contentView.findViewById(R.id.message);

            // 10 dp is converted to pixels for the current screen density before being used as
            // padding.
            int padding = DeviceUtils.dpToPx(CustomerSearchResultActivity.this, 10f);
            content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            content.setPadding(padding, padding, padding, padding);
            // When the import service is reported as running, only the message text changes. The
            // confirm button behaves the same either way.
            if (ServiceRunningUtils.isRunning(CustomerSearchResultActivity.this, "com.fendarix.wyapps.coach.service.ImportPhoneBookService")) {
                //正在同步
                content.setText("当前同步服务正在运行");
            } else {
                //没有同步
                content.setText("请确认是否将当前所有客户联系电话导入您的通讯录?");
            }
            btnSync.setTextColor(Color.RED);
            btnSync.setText("确定");
            btnClose.setText("取消");
            btnClose.setOnClickListener(new View.OnClickListener() {   //取消同步通讯录事件监听事件
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            btnSync.setOnClickListener(new View.OnClickListener() {  //同步通讯录事件监听事件
                @Override
                public void onClick(View v) {

                    // The loading popup is shown before the import starts, so dispatchTouchEvent
                    // blocks touches until the import ends or fails.
                    popupLoadingWindow.showAtLocation(view,
                            Gravity.CENTER, 0, 0);
                    //开始同步
                    totalNum = 0;
                    CoachApplication.getInstance().setImportingContacts(true);
                    synchContacts(new ArrayList<Customer>());
                    // Closing the confirmation restores the background through its dismiss
                    // listener, while the loading popup stays on screen.
                    popupWindow.dismiss();
                }
            });

            // Neither popup is focusable, so key events such as Back reach the activity rather
            // than the popup.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);

            popupLoadingWindow.setOutsideTouchable(false);
            popupLoadingWindow.setFocusable(false);
            popupLoadingWindow.setTouchable(true);

            // 加载有圆角的弹窗背景图片
            popupWindow.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.shape_bg));
            popupLoadingWindow.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.shape_bg));
            popupWindow.showAtLocation(view,
                    Gravity.CENTER, 0, 0);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    darkenBackground(1.0f);
                }
            });
            // An outside touch dismisses the confirmation. Returning false leaves the event to
            // normal processing.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onCallbackFromThread(int reqCode, Map<String, String> optionMap, PageResult result) {
        // Dispatches a successful reply on the request code that advancedSearch, customerListMsg
        // or the delete confirmation sent.
        switch (reqCode) {
            case 67:
                // On a pull-to-refresh the old rows are dropped here, when page 1 arrives, rather
                // than when the pull starts.
                if (isRefresh) {
                    customerList.clear();
                    isRefresh = false;
                }
                // The total is updated in both modes, so the import loop always compares against
                // the server's latest count.
                dataSize = result.getTotalCount();
                // Display mode: append the page, update the total label and the footer, and end
                // the pull animations.
                if (!needSynchContacts) {
                    customerList.addAll(result.getItems());
                    // 设Textview显示总数
                    mTotleTv.setText("总数:" + result.getTotalCount());
                    // The total is also stored in the application's integer map under this class's
                    // simple name.
                    coachApplication.putIntMap(TAG, result.getTotalCount());

                    // 隐藏加载
                    mProgress.setVisibility(View.GONE);
                    myAdapt.notifyDataSetChanged();
                    // With no rows, the empty view switches from the loading text to the
                    // no-results message.
                    if (customerList.size() == 0) {
                        mResultList.hideFooter();
                        emptyViewNone.setVisibility(View.VISIBLE);
                        emptyText.setText("没有搜索到结果");
                    }
                    // The footer shows only while the server holds more rows than are loaded. With
                    // a total of 25 and 10 loaded it is shown, and with all 25 loaded it is
                    // hidden.
                    if (dataSize > customerList.size()) {
                        mResultList.showFooter();
                    } else {
                        mResultList.hideFooter();
                    }
                    // When isTalk is set, this reply opens the group SMS screen with the phones of
                    // every loaded customer, then clears the flag so later pages do not open it
                    // again.
                    if (isTalk) {
                        phoneList.clear();
                        for (Customer customer : customerList) {
                            phoneList.add(customer.getPhone());
                        }
                        Intent intent = new Intent(CustomerSearchResultActivity.this, SmsGroupSendActivity.class);
                        intent.putExtra("phoneList", phoneList);
                        startActivity(intent);
                        isTalk = false;
                    }
                    onLoad();
                }
                // Import mode: each page is counted before it is written. With a total of 25,
                // pages of 10, 10 and 5 take totalNum to 10, 20 and 25, and the loop stops after
                // the third page.
                if (needSynchContacts) {
                    totalNum += result.getItems().size();
                    synchContacts(result.getItems());
                }
                break;
            case 70:
                // The reply to request 70 carries a single phone string as its first item, which
                // is passed on to the SMS screen.
                String StudentPhone = (String) result.getItems().get(0);
                Intent intent = new Intent(this, SmsGroupSendActivity.class);
                intent.putExtra("StudentPhone", StudentPhone);
                startActivity(intent);
                break;
            case 1041:
                // A delete reply beginning with "OK" counts as success. Any other reply text is
                // shown to the user as it is.
                String flag = (String) result.getItems().get(0);
                if (flag.length() >= 2 && "OK".equals(flag.substring(0, 2))) {
                    Toast.makeText(this, "删除成功！", Toast.LENGTH_LONG).show();
                    // The row at the recorded index is removed locally, without reloading the
                    // search.
                    customerList.remove(deletePosition);
                    myAdapt.notifyDataSetChanged();
                } else {
                    MessageUtils.showMessage(this, flag);
                }
                mProgress.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 将当前的客户信息导入到手机通讯录中
     *
     * @param customerList
     */
    private void synchContacts(final List<Customer> customerList) {
        // needSynchContacts switches the 67 callback from "show page" mode to "import page" mode.
        // It is cleared when the last page is imported (here, or through the handler message 0),
        // or by the failure callback when a request fails in between.
        needSynchContacts = true;
        // An empty list marks the start of an import. Page 1 is requested, and its rows come back
        // into this method through the 67 reply.
        if (0 == customerList.size()) { //刚开始时列表为空
            advancedSearch(0, "10");
        } else {
            // Contact writes run on the executor thread, one customer at a time, through the
            // database helper.
            baseThread.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final DrivingDatabase driving = DrivingDatabase.getInstance(CoachApplication.getAppContext());
                    for (Customer customer : customerList) {
                        driving.syncContactToPhone(CoachApplication.getAppContext(), null, customer);
                    }
                    // While rows remain, the next request is posted to the main-thread handler so
                    // that advancedSearch runs on the UI thread. With dataSize 25 and totalNum 20,
                    // the next request starts at row 21.
                    if (dataSize > totalNum) { // 数据还没同步完继续请求
                        toastHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                advancedSearch(totalNum + 1, "10");
                            }
                        });
                    } else { // 已经完成导入
                        // On the last page the importing flag, the counter and the mode flag are
                        // reset, and message 0 asks the main thread to close the loading popup.
                        CoachApplication.getInstance().setImportingContacts(false);
                        totalNum = 0;
                        needSynchContacts = false;
                        toastHandler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }

    /**
     * 短信，进入群发界面
     */

    public void customerListMsg() {
        // Sends the last search filter as request 70. Before any search has run, customer is still
        // null and nothing is sent.
        if (customer != null) {
            ApiRequest.executeWithOptionAndParams(this, this, 70, false, customer);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the advanced search screen replaces every criterion, including the
        // ones typed into the box, clears the box, and reloads from row 1. A key missing from the
        // extras yields null, which advancedSearch skips.
        if (requestCode == 1 && resultCode == 2) {
            Bundle extras = data.getExtras();
            customerName = extras.getString("name");
            customerPhone = extras.getString("phone");
            firstTimeBegin = extras.getString("firstTime_begin");
            firstTimeEnding = extras.getString("firstTime_ending");
            customerStatus = extras.getString("customerStatus");
            agentFeeProcessMode = extras.getString("agentFeeProcessMode");
            agentFeeSettle = extras.getString("agentFeeSettle");
            baomingTimeBegin = extras.getString("baomingTime_begin");
            baomingTimeEnding = extras.getString("baomingTime_ending");
            owner = extras.getString("owner");
            idNumber = extras.getString("idNumber");
            customerOwner = extras.getString("customerOwner");
            trainGround = extras.getString("trainGround");
            customerList.clear();
            mResultList.setEmptyView(emptyView);
            mProgress.setVisibility(View.VISIBLE);
            emptyViewNone.setVisibility(View.GONE);
            emptyText.setText("加载中，请稍候");
            mProgress.setVisibility(View.VISIBLE);
            mySearchEdit.setText("");
            mySearchEdit.clearFocus();
            mResultList.hideFooter();
            mTotleTv.setText("总数:0");
            advancedSearch(1, "10");
        }
        // CustomerInfoActivity finishes with result 1 after deleting the customer: reload the results.
        if (requestCode == 1 && resultCode == 1) {
            onRefresh();
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int reqCode, Map<String, String> optionMap, RequestException exception) {
        String msg = "操作失败";
        if (exception != null && StringUtils.isNotEmpty(exception.getMessage())) {
            msg = exception.getMessage();
        }
        ToastUtils.showToast(this, msg);
        mProgress.setVisibility(View.GONE);
        if (reqCode == 67) {
            onLoad();
            if (needSynchContacts) {
                needSynchContacts = false;
                totalNum = 0;
                CoachApplication.getInstance().setImportingContacts(false);
                if (popupLoadingWindow != null && popupLoadingWindow.isShowing()) {
                    popupLoadingWindow.dismiss();
                }
            }
        }
    }

    /**
     * 降低背景透明度
     */
    private void darkenBackground(Float bgcolor) {
        // Sets the window alpha. A value of 1 clears FLAG_DIM_BEHIND and any other value adds it.
        // Callers pass 0.8 for the menu, 0.5 for the import dialog and 1.0 on dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        if (bgcolor == 1) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Renders customerList directly, so notifyDataSetChanged has to follow every change to that
     * list.
     */
    public class CustomerListAdapter extends BaseAdapter {
        public Context context;
        public CustomerListAdapter(Context context){
            this.context = context;
        }
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;

        }

        public int getCount() {
            // The row count is the size of the shared list, or 0 if the list is null.
            return customerList == null ? 0 : customerList.size();
        }


        /**
         * Returns the position itself rather than the customer. Code that needs the row reads
         * customerList.
         */
        public Object getItem(int position) {
            return position;

        }


        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder for the row currently being bound. It is reassigned on every getView call.
         */
        public ViewHolder viewHolder;


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // With no recycled view, a row is inflated and its children are cached in a holder
            // stored as the view's tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.listview_customer_baobei, null);
                viewHolder = new ViewHolder();
                viewHolder.number = (TextView) view.findViewById(R.id.number);
                viewHolder.photo = (ImageView) view.findViewById(R.id.listview_customer_baobei_image);
                viewHolder.nameText = (TextView) view.findViewById(R.id.listview_customer_baobei_text01);
                viewHolder.phoneText = (TextView) view.findViewById(R.id.listview_customer_baobei_text02);
                viewHolder.statusText = (TextView) view.findViewById(R.id.listview_customer_baobei_text03);
                viewHolder.createTimeText = (TextView) view.findViewById(R.id.listview_customer_baobei_text04);
                viewHolder.coachText = (TextView) view.findViewById(R.id.listview_customer_baobei_text05);
                viewHolder.feeText = (TextView) view.findViewById(R.id.listview_customer_baobei_text06);
                viewHolder.studentInfoBody = (LinearLayout) view.findViewById(R.id.listview_customer_baobei_studentinfo_body);
                viewHolder.ownerText = (TextView) view.findViewById(R.id.listview_customer_baobei_text07);
                viewHolder.regDateText = (TextView) view.findViewById(R.id.listview_customer_baobei_text08);
                viewHolder.remarkText = (TextView) view.findViewById(R.id.listview_customer_baobei_text09);
                viewHolder.callButton = (Button) view.findViewById(R.id.listview_customer_baobei_call_btn);
                viewHolder.msgButton = (Button) view.findViewById(R.id.listview_customer_baobei_msg_btn);
                viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.listview_customer_item_linearLayout);
                viewHolder.deleteButton = (TextView) view.findViewById(R.id.delete);
                view.setTag(viewHolder);
            } else {
                // For a recycled row, the photo and the first text fields are cleared so that
                // nothing from the previous customer shows. The remaining labels are overwritten
                // below.
                viewHolder = (ViewHolder) view.getTag();
                viewHolder.photo.setImageDrawable(null);
                viewHolder.nameText.setText(null);
                viewHolder.phoneText.setText(null);
                viewHolder.statusText.setText(null);
                viewHolder.createTimeText.setText(null);
                viewHolder.coachText.setText(null);
            }

            // Positions beyond the list, or a null entry, return the view unchanged.
            if (position >= customerList.size()) {
                return view;
            }

            Customer customer = customerList.get(position);
            if (null == customer) {

                return view;
            }
            // 显示数据
            viewHolder.photo.setImageResource(R.drawable.default_photo1);
            if (customer.getStudent() != null && StringUtils.isNotEmpty(customer.getStudent().getPhoto())) {
                String photo = AppContext.schoolUrl + customer.getStudent().getPhoto();
                // The image view is tagged with the encrypted URL, and the callback looks the view
                // up by the same value. If the row has been recycled for another customer, its tag
                // has changed and the late image is not applied.
                viewHolder.photo.setTag(CipherUtils.encrypt(photo));
                final View rootView = view;
                AsyncImageLoader.loadDrawable(CustomerSearchResultActivity.this, viewHolder.photo, photo, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void onImageLoaded(Drawable drawable, String url) {
                        ImageView image = (ImageView) rootView.findViewWithTag(CipherUtils.encrypt(url));
                        if (null != image && null != drawable) {
                            image.setImageDrawable(drawable);
                        }
                    }
                });
            }
            if (customer.getName() != null) {
                // The row number is 1-based and is set only when the customer has a name.
                viewHolder.number.setText(String.valueOf(position + 1));
                viewHolder.nameText.setText(customer.getName());
            }
            if (customer.getPhone() != null) {
                viewHolder.phoneText.setText(customer.getPhone());
            }
            if (customer.getStatus() != null) {
                if (customer.getStatus().getCode() == 10) {
                    viewHolder.statusText.setTextColor(Color.parseColor("#333333"));
                } else {
                    viewHolder.statusText.setTextColor(Color.parseColor("#333333"));
                }
                // A customer close to expiry overrides the status text with an orange warning and
                // gives the row a pale yellow background.
                if (customer.getDueExpire()) {
                    viewHolder.statusText.setTextColor(Color.parseColor("#ff9912"));
                    viewHolder.statusText.setText("即将过期");
                    viewHolder.itemLayout.setBackgroundColor(Color.parseColor("#fffbd8"));
                } else {
                    viewHolder.statusText.setText(customer.getStatus().getDesc());
                }
            }
            if (customer.getCreateTime() != null) {
                viewHolder.createTimeText.setText("报备：" + customer.getCreateTime());
            } else {
                viewHolder.createTimeText.setText("报备：");
            }
            if (customer.getCoach() != null) {
                // Coach names longer than four characters are cut to their first four, so "ABCDEF"
                // shows as "ABCD".
                if (customer.getCoach().getName().length() > 4) {
                    viewHolder.coachText.setText("推荐：" + customer.getCoach().getName().substring(0, 4));
                } else {
                    viewHolder.coachText.setText("推荐：" + customer.getCoach().getName());
                }
            } else {
                viewHolder.coachText.setText("推荐：");
            }
            if (YesNoType.Y ==customer.getAgentFeeSettle()){
                total = "代理费：已结清";
                SpannableStringBuilder builder1 = new SpannableStringBuilder(total);
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#3CB371"));
                // The span colours characters 4 to 6, the three-character status that follows the
                // four-character label, green when settled and red otherwise.
                builder1.setSpan(foregroundColorSpan1, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.feeText.setText(builder1);
            }else {
                total = "代理费：未结清";
                SpannableStringBuilder builder1 = new SpannableStringBuilder(total);
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.RED);
                builder1.setSpan(foregroundColorSpan1, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.feeText.setText(builder1);
            }
            // Owner names are cut to four characters in the same way, and an empty owner leaves
            // only the label.
            if (StringUtils.isNotEmpty(customer.getOwner())) {
                if (customer.getOwner().length() > 4) {
                    viewHolder.ownerText.setText("拥有者：" + customer.getOwner().substring(0, 4));
                } else {
                    viewHolder.ownerText.setText("拥有者：" + customer.getOwner());
                }
            } else {
                viewHolder.ownerText.setText("拥有者：");
            }
            if (StringUtils.isNotEmpty(customer.getRegDate())) {
                viewHolder.regDateText.setText("报名：" + customer.getRegDate());
            } else {
                viewHolder.regDateText.setText("报名：");
            }
            if (StringUtils.isNotEmpty(customer.getRemark())) {
                viewHolder.remarkText.setText("备注：" + customer.getRemark());
            } else {
                viewHolder.remarkText.setText("备注：");
            }

            // The phone is captured per row, so the call and SMS buttons of a recycled view act on
            // the customer they were last bound to.
            final String phone = customer.getPhone();
            viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 拨打电话按钮
                    PhoneUtils.callPhone(CustomerSearchResultActivity.this, phone);
                }
            });
            viewHolder.msgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.sendSms(CustomerSearchResultActivity.this, phone);
                }
            });
            // Tapping the row body opens the customer detail screen with request code 1, as the
            // list's item click does.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coachApplication.setCurrentCustomer(customerList.get(position));
                    Intent intent = new Intent(CustomerSearchResultActivity.this, CustomerInfoActivity.class);
                    startActivityForResult(intent, 1);
                }
            });
            // The row view is kept for the delete dialog, which closes its swipe menu on
            // confirmation.
            View finalView = view;
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteConfirm(position, finalView);
                }
            });
            return view;
        }

        /**
         * On confirm, records the index, closes the row's swipe menu (the row view is cast to
         * SwipeMenuLayout), and sends request 1041 with that customer. The reply removes the row
         * by deletePosition. Cancel does nothing.
         */
        public void showDeleteConfirm(final int position, final View v) {
            new AlertDialog.Builder(CustomerSearchResultActivity.this)
                    .setTitle("删除客户")
                    .setMessage("确定要删除吗？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    deletePosition = position;
                                    ((SwipeMenuLayout) v).close();
                                    Customer customer = customerList.get(position);
                                    ApiRequest.executeWithOptionAndParams(
                                            CustomerSearchResultActivity.this, CustomerSearchResultActivity.this,
                                            1041, true, customer);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

    /**
     * Child views of one list row, cached as the row view's tag so that recycled rows skip
     * findViewById.
     */
    public final class ViewHolder {
        public TextView number;
        public ImageView photo = null;
        public TextView nameText = null;
        public TextView phoneText = null;
        public TextView statusText = null;
        public TextView createTimeText = null;
        public TextView coachText = null;
        public TextView feeText = null;
        public LinearLayout studentInfoBody = null;
        public TextView ownerText = null;
        public TextView regDateText = null;
        public TextView remarkText = null;
        public Button callButton = null;
        public Button msgButton = null;
        public LinearLayout itemLayout;
        public TextView deleteButton;
    }
}
