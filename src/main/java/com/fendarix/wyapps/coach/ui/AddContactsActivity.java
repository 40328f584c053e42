/*
 * Lets a coach report call-log numbers as customers. It gathers the numbers that have no saved
 * contact name, asks the server through CoachService which of them are open for reporting, and
 * lists them with a status on each row. Startup runs requestContactsPermission, then
 * showCallLogTipDialog and loadCallLog to fill phoneToName, then setUpContacts, which wires up the
 * list and starts loadRecordedPhones. Server work runs on threadPool and posts its outcome to
 * uiHandler, which updates the shared reportedPhones and pendingPhones lists and rebuilds
 * contactList through refreshContacts before the adapter redraws. Reports go out one tapped row at
 * a time or in batches of ten, carrying whichever car type, fee mode and remark are set from the
 * settings popup; onDestroy stores the ones that are set in SharedPreferences.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.CarType;
import com.dravofen.model.GenderType;
import com.dravofen.model.YesNoType;
import com.fendarix.wyapps.coach.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.DictItem;
import unnamed.DictionaryCache;
import unnamed.CoachService;
import unnamed.Customer;
import unnamed.Logger;
import unnamed.PinyinUtils;
import unnamed.PreferenceUtils;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.TaskExecutor;

/**
 * Description: 批量添加联系人
 */
public class AddContactsActivity extends BaseActivity {

    /**
     * Log tag.
     */
    public final String logTag = AddContactsActivity.class.getSimpleName();

    /**
     * Opened only by showReportingPopup. onDestroy writes to it only when carType, agentFeeMode or
     * remark is set, and those are set only from that popup, so prefs is already open whenever it
     * is written.
     */
    public SharedPreferences prefs;

    /**
     * Contacts list.
     */
    public ArrayList<HashMap<String, String>> contactList = new ArrayList<>();

    /**
     * Windows context.
     */
    public Context context = null;

    /**
     * Contacts view list.
     */
    public ListView listView = null;
    /**
     * Search edit
     */
    public EditText searchEdit = null;
    /**
     * Hide-reported checkbox.
     */
    public CheckBox checkBox2;

    /**
     * Shared by the server query in loadRecordedPhones and by the batch submit. uiHandler
     * dismisses whichever one is showing when any message arrives, and loadCallLog dismisses it
     * too.
     */
    public ProgressDialog progressDialog;

    /**
     * While this popup is showing, dispatchTouchEvent consumes every touch sent to the activity,
     * so the list and buttons behind it do not react.
     */
    public PopupWindow popupWindow;

    /**
     * The fee-mode dictionary item attached to every report. It stays null until it is restored or
     * chosen in the popup, and onDestroy saves it by its name.
     */
    public DictItem agentFeeMode;

    /**
     * Trimmed remark text from the popup. When it is empty it is neither sent with reports nor
     * saved by onDestroy.
     */
    public String remark;
    /**
     * Restored from the saved code each time the popup opens, and replaced when the user confirms
     * a non-empty choice. Both report tasks attach it when it is non-null.
     */
    public CarType carType;

    /**
     * Maps each digits-only number to its label. Insertion order follows the call log's default
     * sort, and a repeated number keeps its first place. That order is the order refreshContacts
     * uses inside each group and the order in which BatchReportTask builds its customers.
     */
    public LinkedHashMap<String, String> phoneToName = new LinkedHashMap<String, String>();

    /**
     * Contacts adapter.
     */
    public ContactsAdapter contactsAdapter;
    /*
     * 隐藏已报备列表 True:隐藏，False:不隐藏
     */
    public boolean hideUnreported = false;

    /**
     * When true, showCallLogTipDialog skips its prompt and reads the call log straight away. It is
     * read in onCreate and written whenever either button of the prompt is pressed.
     */
    public boolean neverTipsCallLog = false;

    /*
     * 标记提交进行中
     */
    public boolean submitting = false;

    /*
     * 可报备的号码列表
     */
    public ArrayList<String> reportedPhones = new ArrayList<String>();
    /*
     * 正在处理的列表
     */
    public ArrayList<String> pendingPhones = new ArrayList<String>();

    /**
     * Runs the server query and both report tasks off the main thread. Their results come back
     * only through uiHandler messages.
     */
    public TaskExecutor threadPool = new TaskExecutor();

    public static final String[] CONTACT_COLUMNS = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

    /**
     * Only the call-log read permission is requested at runtime, and only on API 23 and above.
     */
    public String[] PERMISSIONS = new String[]{
            "android.permission.READ_CALL_LOG",
    };
    /**
     * Major thread handler.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        // Runs on the main thread. Codes -1 and 1 come from loadRecordedPhones, RET_BATCH_SAVE
        // from BatchReportTask and RET_SINGLE_SAVE from SingleReportTask.
        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after finish() has been called are dropped, so no toast or list
            // update runs for a closing activity.
            if (isFinishing()) {
                return;
            }
            // Every message code ends the progress dialog, which is how both the query dialog and
            // the batch-submit dialog get closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // An exception thrown while updating views is logged rather than allowed to escape the
            // handler.
            try {
                switch (msg.what) {
                    // A failed query still rebuilds the list, so the call-log numbers appear using
                    // whatever reportedPhones currently holds.
                    case -1:                        //查询失败
                        Toast.makeText(AddContactsActivity.this, R.string.internet_error, Toast.LENGTH_LONG).show();
                        refreshContacts();
                        contactsAdapter.notifyDataSetChanged();
                        break;
                    case 1:                         //查询完成
                        refreshContacts();
                        contactsAdapter.notifyDataSetChanged();
                        break;
                    // arg1 is 100 for a full run, 103 when the dialog was cancelled mid-run, and
                    // -1 on an exception. arg2 is the number of customers in chunks the server
                    // answered with OK; for example 23 numbers, all accepted, gives 23.
                    case RET_BATCH_SAVE:                        //保存
                        if (msg.arg1 == 100) {
                            Toast.makeText(AddContactsActivity.this, "报备完成，成功报备" + msg.arg2 + "人", Toast.LENGTH_LONG).show();
                        } else if (msg.arg1 == 103) {
                            Toast.makeText(AddContactsActivity.this, "手动取消，已报备成功" + msg.arg2 + "人", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddContactsActivity.this, "已报备成功" + msg.arg2 + "人", Toast.LENGTH_LONG).show();
                        }
                        // Clears every pending mark, including marks set by single reports that
                        // may still be running.
                        pendingPhones.clear();
                        // submitting is still true only when the dialog was not cancelled. The
                        // cancel handler has already cleared it and started a reload, so this
                        // branch keeps a second query from starting.
                        if (submitting) {
                            submitting = false;
                            reportedPhones.clear();
                            contactsAdapter.notifyDataSetChanged();
                            loadRecordedPhones(1);
                        }
                        break;
                    // obj is name + "-" + phone, so element 1 of the split is the phone. For
                    // example "A-13800000000" splits to ["A", "13800000000"].
                    case RET_SINGLE_SAVE:                //添加
                        String[] tempList = ((String) msg.obj).split("-");
                        TextView isRecordTv;
                        ProgressBar mProgressBar;

                        // These tags are assigned in getView. A lookup returns null when the row
                        // for this number is not on screen, and then only the lists change; the
                        // row shows its state the next time it is bound.
                        isRecordTv = (TextView) listView.findViewWithTag(tempList[1] + "isRecord");
                        mProgressBar = (ProgressBar) listView.findViewWithTag(tempList[1] + "progress");

                        // The pending mark is always removed, but the number leaves reportedPhones
                        // only on success. A failed number therefore stays open and can be tapped
                        // again.
                        pendingPhones.remove(tempList[1]);
                        if (msg.arg1 == 100) {
                            reportedPhones.remove(tempList[1]);
                        }
                        if (isRecordTv != null) {
                            mProgressBar.setVisibility(View.GONE);
                            if (msg.arg1 == 100) {
                                Toast.makeText(AddContactsActivity.this, tempList[0] + "报备成功", Toast.LENGTH_SHORT).show();
                                isRecordTv.setText("报备成功");
                            } else {
                                Toast.makeText(AddContactsActivity.this, tempList[0] + "报备失败", Toast.LENGTH_SHORT).show();
                                isRecordTv.setText(R.string.contacts_no_record);
                            }
                            // refreshContacts is not called here, so the row keeps its position in
                            // the list and only its status changes.
                            contactsAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.error(logTag, e);
            }

        }
    };
    /**
     * Contacts rebuild.
     */
    public final void refreshContacts() {
        // Rebuilds contactList from phoneToName in three groups: numbers in reportedPhones first,
        // then pending ones, then the rest. The last group is dropped when hideUnreported is set,
        // and each group keeps phoneToName order. For example, with a, b and c where b is open and
        // c is pending, the result is b, c, a. Callers must call notifyDataSetChanged afterwards.
        ArrayList<HashMap<String, String>> reportedContacts = new ArrayList<>();
        ArrayList<HashMap<String, String>> pendingContacts = new ArrayList<>();
        ArrayList<HashMap<String, String>> unreportedContacts = new ArrayList<>();
        HashMap<String, String> contactMap;
        contactList.clear();

        for (Map.Entry<String, String> entry : phoneToName.entrySet()) {
            String number = entry.getKey();
            String name = entry.getValue();
            contactMap = new HashMap<String, String>(16);
            contactMap.put("name", name);
            contactMap.put("phone", number);
            if (reportedPhones.contains(number)) {
                reportedContacts.add(contactMap);
            } else if (pendingPhones.contains(number)) {
                pendingContacts.add(contactMap);
            } else {
                unreportedContacts.add(contactMap);
            }
        }

        contactList.clear();
        contactList.addAll(reportedContacts);
        contactList.addAll(pendingContacts);
        if (!hideUnreported) {
            contactList.addAll(unreportedContacts);
        }

        // The row maps now belong to contactList, so clearing these temporary lists does not
        // remove any rows.
        reportedContacts.clear();
        pendingContacts.clear();
        unreportedContacts.clear();

    }

    /**
     * Message code for a finished batch submit. It is kept distinct from RET_SINGLE_SAVE (2) and
     * the query codes 1 and -1.
     */
    private static final int RET_BATCH_SAVE = 3;

    /**
     * 批量添加联系人。
     *
     * @param view view
     */
    public void contactsSaveBtn(View view) {
        // With no open numbers from the last query there is nothing to submit.
        if (reportedPhones.isEmpty()) {
            Toast.makeText(this, "没有可添加联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog can be cancelled with back but not by an outside touch. Cancelling clears
        // submitting, so BatchReportTask stops before its next chunk and reports 103, and the list
        // is reloaded from the server.
        progressDialog = ProgressDialog.show(this, "", "正在提交，请稍候···", true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                submitting = false;
                loadRecordedPhones(1);
            }
        });
        // Set before the task starts so that the task's first cancel check passes.
        submitting = true;
        BatchReportTask task = new BatchReportTask();
        threadPool.getExecutor().execute(task);
    }

    /**
     * Backward button.
     *
     * @param view View
     */
    public void contactsBack(View view) {
        finish();
    }

    /**
     * CheckBox click.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking the box hides numbers that are neither open nor pending, and the list is
            // rebuilt and redrawn immediately.
            hideUnreported = isChecked;
            refreshContacts();
            contactsAdapter.notifyDataSetChanged();
        }
    };

    public void settingBtn(View view) {
        showReportingPopup(view);
    }

    /**
     * Builds the report-settings popup with car type, fee mode and remark, preselects saved
     * values, and on confirm copies the choices into the fields both report tasks read. The
     * activity window is dimmed while the popup is up.
     */
    public final void showReportingPopup(View parentAnchorView) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_reporting_info, null);
        //创建PopupWindow对象，其中：
        //第一个参数contentView 是我们上面创建的视图布局
        //第二个参数width 是PopupWindow的宽度
        //第三个参数height 是PopupWindow的高度
        //第四个参数focusable 是设置PopupWindow可获得焦点

        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // The window is dimmed to half alpha here, and the dismiss listener below restores full
        // alpha.
        darkenBackground(0.5f);

        TextView sure = contentView.findViewById(R.id.sure);
        final Spinner spinnerCarType = contentView.findViewById(R.id.apply_car_type);
        final Spinner spinnerFeeMode = contentView.findViewById(R.id.settlement_method);
        final EditText etRemark = contentView.findViewById(R.id.remarks);

        // The saved car type is matched against these entries by its description to pick the
        // spinner position.
        String[] types = CarType.toArrayString();

        ArrayAdapter<String> carTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, types);
        carTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCarType.setAdapter(carTypeAdapter);

        // The leading empty entry lets the user pick no mode; confirming with it leaves
        // agentFeeMode as it already was. The entries from the three dictionary types are shown
        // one after another.
        List<String> feeMode = new ArrayList<String>();
        feeMode.add("");
        feeMode.addAll(DictionaryCache.getNamesByType("agentFeeProcessMode"));
        feeMode.addAll(DictionaryCache.getNamesByType("agentFeeProcessMode1"));
        feeMode.addAll(DictionaryCache.getNamesByType("agentFeeProcessMode2"));
        String[] modes = new String[feeMode.size()];
        feeMode.toArray(modes);

        //数据适配器
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modes);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFeeMode.setAdapter(modeAdapter);

        prefs = getSharedPreferences("User_info.ini", Context.MODE_PRIVATE);
        // With no saved code the default is C1's code. A negative saved code leaves both carType
        // and the spinner untouched. carType is assigned here even if the popup is later closed
        // without confirming.
        int carTypeCode = prefs.getInt("CarTypeCode", CarType.C1.getCode());
        if (carTypeCode > -1) {
            carType = CarType.getCarType(carTypeCode);
            // When no description matches, the spinner stays on its first entry.
            for (int i = 0; i < types.length; i++) {
                if (types[i].equals(carType.getDesc())) {
                    spinnerCarType.setSelection(i);
                    break;
                }
            }
        }
        // A saved mode name sets both the spinner and the field only when it still appears in the
        // list; a name no longer present is ignored.
        String agentFeeMode = prefs.getString("AgentFeeProcessMode", "");
        if (StringUtils.isNotEmpty(agentFeeMode)) {
            for (int i = 0; i < modes.length; i++) {
                if (modes[i].equals(agentFeeMode)) {
                    spinnerFeeMode.setSelection(i);
                    this.agentFeeMode = DictionaryCache.findByName(agentFeeMode);
                    break;
                }
            }
        }
        // The remark is loaded straight into the field, so it applies to reports even if the popup
        // is closed without confirming.
        remark = prefs.getString("Remark", "");
        if (StringUtils.isNotEmpty(remark)) {
            etRemark.setText(remark);
        }
        sure.setOnClickListener(v -> confirmPopupSettings(spinnerCarType, spinnerFeeMode, etRemark, v));

        //设置好参数之后再show
        popupWindow.setOutsideTouchable(false);
        // The popup is focusable, so the remark EditText inside it can receive keyboard input.
        popupWindow.setFocusable(true);
        // The popup is shown centred over the window, whatever view was passed in.
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(parentAnchorView, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        //设置监听(点击）其他地方的时候，退出弹出框
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both branches return false, so every event still gets the popup's normal
                // handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * An empty car type entry keeps the previous carType. The remark is always overwritten with
     * the trimmed text; since an empty remark is not saved by onDestroy, the earlier saved remark
     * is what the popup shows next time.
     */
    private void confirmPopupSettings(Spinner spinnerCarType, Spinner spinnerFeeMode, EditText etRemark, View view) {
        if (StringUtils.isNotEmpty(spinnerCarType.getSelectedItem().toString())) {
            carType = CarType.getCarTypeByDesc(spinnerCarType.getSelectedItem().toString());
        }
        if (StringUtils.isNotEmpty(spinnerFeeMode.getSelectedItem().toString())) {
            agentFeeMode = DictionaryCache.findByName(spinnerFeeMode.getSelectedItem().toString());
        }
        remark = etRemark.getText().toString().trim();
        popupWindow.dismiss();
    }

    /**
     * Contacts item click listener.
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This tag is the holder set in getView, and it supplies the row's name and number.
            ContactViewHolder mHolder = (ContactViewHolder) view.getTag();
            // A tap starts a report only for a number that is open and not already pending; any
            // other tap does nothing. Marking the number pending right away makes a second tap on
            // it do nothing until uiHandler clears the mark.
            if (StringUtils.isNotEmpty(mHolder.phoneView.getText().toString()) && reportedPhones.contains(mHolder.phoneView.getText().toString()) && !pendingPhones.contains(mHolder.phoneView.getText().toString())) {
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.addIcon.setVisibility(View.GONE);
                mHolder.recordStatusView.setText(R.string.contacts_recording);
                pendingPhones.add(mHolder.phoneView.getText().toString());
                SingleReportTask task = new SingleReportTask(mHolder.nameView.getText().toString(), mHolder.phoneView.getText().toString());
                threadPool.getExecutor().execute(task);
            }
        }
    };

    /**
     * Sets the window's alpha. The boxed value is compared with 1 as a float: 1f clears the dim
     * flag, and any other value such as 0.5f adds it.
     */
    public void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        if (bgcolor == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Consuming every touch while the popup is visible keeps rows and buttons behind it from
     * responding.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != popupWindow && popupWindow.isShowing()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts);

        // Both loadCallLog and the permission callbacks use this field as their Context.
        context = this;
        listView = (ListView) findViewById(R.id.contacts_list);
        checkBox2 = (CheckBox) findViewById(R.id.contacts_checkbox_2);

        // Read before the permission request so that showCallLogTipDialog sees the stored choice.
        neverTipsCallLog = PreferenceUtils.getPreferences(this).getBoolean("neverTipsCallLog", false);

        // On API 23 and above the request reports its result through callbacks, so phoneToName may
        // still be empty when setUpContacts runs on the next line; setUpContacts then returns at
        // once.
        requestContactsPermission();

        setUpContacts();
    }

    /**
     * Sets up the search box, adapter, listeners and server query once phoneToName holds numbers:
     * from onCreate when the call log was read without a prompt, else from the prompt's button.
     */
    public final void setUpContacts() {
        // Nothing is wired up until numbers exist; the prompt's read button calls this again after
        // loadCallLog.
        if (phoneToName.isEmpty()) {
            return;
        }
        searchEdit = (EditText) findViewById(R.id.contacts_searchedit);
        /*
         联系人列表搜索功能实现
        */
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the query and each name's pinyin are upper-cased, so matching ignores case.
                // The list scrolls to each match in turn, leaving it on the last matching row. An
                // empty query matches every row and jumps to the last one.
                String str = s.toString().toUpperCase();
                for (int i = 0; i < contactList.size(); i++) {
                    if (PinyinUtils.toPinyin(contactList.get(i).get("name")).toUpperCase().contains(str))
                        listView.setSelection(i);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        checkBox2.setOnCheckedChangeListener(changeListener);
        // The handler and the checkbox listener both call notifyDataSetChanged on this adapter, so
        // it must exist before any query message can arrive.
        contactsAdapter = new ContactsAdapter(this);
        listView.setAdapter(contactsAdapter);

        /*
         点击单个联系人事件
        */
        listView.setOnItemClickListener(clickListener);

        // The first server query, which decides which numbers are open.
        loadRecordedPhones(1);
    }

    /**
     * Activity destroy.
     */
    @Override
    public void onDestroy() {
        // commit writes each setting synchronously before the lists are cleared. Each value is
        // stored only when it is set, so an unset value keeps whatever was saved before.
        if (carType != null) {
            System.out.println("CarTypeCode" + carType.getCode());
            prefs.edit().putInt("CarTypeCode", carType.getCode()).commit();
        }
        if (agentFeeMode != null) {
            System.out.println("AgentFeeProcessMode" + agentFeeMode.getName());
            prefs.edit().putString("AgentFeeProcessMode", agentFeeMode.getName()).commit();
        }
        if (StringUtils.isNotEmpty(remark)) {
            System.out.println("Remark" + remark);
            prefs.edit().putString("Remark", remark).commit();
        }
        // A background task that is still running will see these collections empty.
        contactList.clear();
        phoneToName.clear();
        reportedPhones.clear();
        pendingPhones.clear();
        super.onDestroy();
    }

    /**
     * Collects call log numbers that have no cached contact name.
     */
    @SuppressLint("MissingPermission")
    public final void loadCallLog() {
        // Runs on the main thread and reads each call's number and cached name in the provider's
        // default order.
        Cursor mCursor = context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);

        if (mCursor != null) {
            for (int i = 0; i < mCursor.getCount(); i++) {
                mCursor.moveToPosition(i);

                String phone = mCursor.getString(0);
                // Every character that is not a digit is removed, so "+86 138-0000-0000" becomes
                // "8613800000000"; this is the form used as a key and sent to the server.
                phone = phone.replaceAll("\\D+", "");

                phone = phone.replace(" ", "");
                phone = phone.replace("-", "");
                String cachedName = mCursor.getString(1);
                // Only calls whose cached name is empty by StringUtils.isEmpty2 are kept, and the
                // first occurrence of a number wins. Every kept number gets the same fixed label.
                if (StringUtils.isEmpty2(cachedName) && !phoneToName.containsKey(phone)) {
                    phoneToName.put(phone, "来自通话记录");
                }
            }
            mCursor.close();
        }
        // With no numbers there is nothing to list, so the activity ends.
        if (phoneToName.isEmpty()) {
            Toast.makeText(context, "未读取到联系人信息", Toast.LENGTH_LONG).show();
            AddContactsActivity.this.finish();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void requestContactsPermission() {
        // Below API 23 the permission needs no runtime request, so the prompt is shown directly.
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this)
                    .runtime()
                    .permission(PERMISSIONS)
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                            final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
                            View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                            TextView cancelBtn = view.findViewById(R.id.float_window_cancel);
                            TextView sureBtn = view.findViewById(R.id.float_window_sure);
                            TextView message = view.findViewById(R.id.float_window_text);
                            message.setText("应用将申请以下权限用于获取通讯录的来电信息快速报备客户。\n[获取通话记录权限]");
                            sureBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Continues the permission request; the cancel button aborts
                                    // it instead.
                                    executor.execute();
                                    dialog.dismiss();
                                }
                            });
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    executor.cancel();
                                    dialog.dismiss();
                                }
                            });
                            //获取屏幕宽度
                            WindowManager wm = (AddContactsActivity.this).getWindowManager();
                            DisplayMetrics dm = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(dm);
                            int width = dm.widthPixels;
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            // The rationale dialog takes 85% of the screen width, so a 1080 px
                            // screen gives 918 px.
                            lp.width = (int) (width * 0.85);
                            window.setAttributes(lp);
                            window.setContentView(view);
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // A grant leads to the read prompt rather than straight to
                            // loadCallLog, so the user still chooses whether to read the log.
                            showCallLogTipDialog();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // After a denial the activity ends only when no numbers were gathered.
                            if (phoneToName.isEmpty()) {
                                Toast.makeText(context, "未读取到联系人信息", Toast.LENGTH_LONG).show();
                                AddContactsActivity.this.finish();
                            }
                        }
                    })
                    .start();
        } else {
            showCallLogTipDialog();
        }
    }

    /**
     * With ret 1, a new progress dialog is shown and the worker queries the server. With any other
     * ret, only the existing dialog's outside-touch setting changes and the worker does nothing.
     */
    public final void loadRecordedPhones(int ret) {
        if (ret == 1) {
            progressDialog = ProgressDialog.show(AddContactsActivity.this, "",
                    "正在获取信息，请稍候···", true, true);
        }
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(false);
        }
        final int tempRet = ret;
        threadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Builds a comma-separated list of every number, for example a, b, c gives
                    // "a,b,c". The non-empty check guarantees a trailing comma for deleteCharAt to
                    // remove.
                    if (tempRet == 1 && !phoneToName.isEmpty()) {
                        StringBuilder phones = new StringBuilder();
                        for (String phone : phoneToName.keySet()) {
                            phones.append(phone).append(",");
                        }
                        phones.deleteCharAt(phones.length() - 1);
                        // reportedPhones is cleared only after the server reply arrives, so a
                        // failed call leaves the previous set in place.
                        List<String> tempList = CoachService.queryStringList(phones.toString());
                        reportedPhones.clear();
                        for (String temp : tempList) {
                            System.out.println("phone=========>" + temp);
                            // Quotes are stripped from each reply entry and the entry is split on
                            // commas. For example "\"138,139\"" adds 138 and 139.
                            String[] tempPhoneString = StringUtils.splitByString(temp.replace("\"", ""), ",");
                            reportedPhones.addAll(Arrays.asList(tempPhoneString));
                        }
                        // uiHandler rebuilds the list on the main thread; any exception sends -1
                        // instead.
                        uiHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(logTag, e);
                    uiHandler.sendEmptyMessage(-1);
                }
            }
        });
    }

    /**
     * 展示询问读取通话记录的弹窗
     */
    public final void showCallLogTipDialog() {
        // When the user asked not to be prompted again, the log is read straight away.
        if (neverTipsCallLog) {
            loadCallLog();
            return;
        }
        final SharedPreferences sharedPrefs = PreferenceUtils.getPreferences(this);
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.popup_window_tool_tip_box, null);
        // cancelBtn, bound to R.id.sure and coloured red, is the button that reads the log and
        // builds the list. sureBtn, bound to R.id.close, only closes the prompt and leaves the
        // list empty.
        TextView cancelBtn = view.findViewById(R.id.sure);
        TextView sureBtn = view.findViewById(R.id.close);
        TextView message = view.findViewById(R.id.message);
        final CheckBox neverTipsBox = view.findViewById(R.id.choice_never_tips);
        TextView neverTipsText = view.findViewById(R.id.never_tips_text);
        neverTipsBox.setVisibility(View.VISIBLE);
        neverTipsText.setVisibility(View.VISIBLE);
        // Tapping the label toggles the box as well, giving a larger tap target.
        neverTipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean boxChecked = !neverTipsBox.isChecked();
                neverTipsBox.setChecked(boxChecked);
            }
        });
        message.setText("是否允许教练助手获取手机通话记录进行客户报备？");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons store the checkbox state. If the box is checked when the prompt is
                // closed, later launches read the log without asking.
                neverTipsCallLog = neverTipsBox.isChecked();
                sharedPrefs.edit().putBoolean("neverTipsCallLog", neverTipsCallLog).apply();
                dialog.dismiss();
                // loadCallLog must fill phoneToName before setUpContacts. If the read finds
                // nothing, the activity finishes and setUpContacts returns at its empty check.
                loadCallLog();
                setUpContacts();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                neverTipsCallLog = neverTipsBox.isChecked();
                sharedPrefs.edit().putBoolean("neverTipsCallLog", neverTipsCallLog).apply();
                dialog.dismiss();
            }
        });
        cancelBtn.setTextColor(Color.RED);

        //获取屏幕宽度
        WindowManager wm = (AddContactsActivity.this).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The custom view is placed on the dialog's window after show(), replacing the default
        // dialog layout.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        window.setAttributes(lp);
        window.setContentView(view);
    }

    /**
     * Contacts adapter.
     */
    public class ContactsAdapter extends BaseAdapter {

        public ContactsAdapter(Context context) {
            // Reassigns the activity's context field; it is called with the activity itself.
            AddContactsActivity.this.context = context;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes ListView ask isEnabled for each position, which this adapter
            // leaves at BaseAdapter's default.
            return false;
        }

        @Override
        public int getCount() {
            return contactList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row map; callers read contactList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int index, View view, ViewGroup viewGroup) {
            final ContactViewHolder viewHolder;
            // New rows are inflated and get a holder. Reused rows are reset so that the previous
            // number's text, progress and icon do not carry over.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.listview_contacts, null);
                viewHolder = new ContactViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(R.id.contacts_text1);
                viewHolder.phoneView = (TextView) view.findViewById(R.id.contacts_text2);
                viewHolder.recordStatusView = (TextView) view.findViewById(R.id.contacts_isrecord_tv);
                viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.contacts_record_progressbar);
                viewHolder.addIcon = (ImageView) view.findViewById(R.id.contacts_record_add_iv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ContactViewHolder) view.getTag();
                viewHolder.nameView.setText(null);
                viewHolder.phoneView.setText(null);
                viewHolder.recordStatusView.setText(null);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.addIcon.setVisibility(View.GONE);
            }
            // A clickable row view would take the click itself; leaving it unclickable sends taps
            // to the list's item click listener.
            view.setClickable(false);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.phoneView.setVisibility(View.VISIBLE);
            viewHolder.recordStatusView.setVisibility(View.VISIBLE);

            viewHolder.nameView.setText(contactList.get(index).get("name"));
            viewHolder.phoneView.setText(contactList.get(index).get("phone"));


            // The three states follow refreshContacts' groups: open rows get the add icon, pending
            // rows get the progress bar, and all others are greyed.
            if (reportedPhones.contains(contactList.get(index).get("phone"))) {
                viewHolder.recordStatusView.setText(R.string.contacts_no_record);
                viewHolder.recordStatusView.setTextColor(getResources().getColor(R.color.green_sea));
                viewHolder.addIcon.setVisibility(View.VISIBLE);
            } else if (pendingPhones.contains(contactList.get(index).get("phone"))) {
                viewHolder.recordStatusView.setText(R.string.contacts_recording);
                viewHolder.recordStatusView.setTextColor(getResources().getColor(R.color.green_sea));
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recordStatusView.setText(R.string.contacts_is_record);
                viewHolder.recordStatusView.setTextColor(getResources().getColor(R.color.gray));
            }
            // Tags are reassigned on every bind, so a recycled view answers findViewWithTag in
            // uiHandler for the number it now shows.
            viewHolder.recordStatusView.setTag(contactList.get(index).get("phone") + "isRecord");
            viewHolder.progressBar.setTag(contactList.get(index).get("phone") + "progress");

            return view;
        }
    }

    /**
     * Held as each row view's tag; both getView and the item click listener read it.
     */
    public final class ContactViewHolder {

        public TextView nameView = null;

        public TextView phoneView = null;

        public TextView recordStatusView = null;

        public ProgressBar progressBar = null;

        public ImageView addIcon = null;
    }

    public class BatchReportTask implements Runnable {

        @Override
        public void run() {
            // One message carries the whole outcome. arg1 is the result code and arg2, starting at
            // 0, counts the accepted customers.
            Message msg = new Message();
            msg.what = RET_BATCH_SAVE;
            try {
                // A template whose shared fields are copied into every customer in the batch.
                Customer customer = new Customer();
                customer.setSex(GenderType.MAN);
                customer.setLocalCity(YesNoType.Y);
                if (carType != null) {
                    customer.setCarType(carType);
                }
                if (agentFeeMode != null) {
                    customer.setAgentFeeProcessMode(agentFeeMode);
                }
                if (StringUtils.isNotEmpty(remark)) {
                    customer.setRemark(remark);
                }
                List<Customer> customers = new ArrayList<Customer>();
                for (String phone : phoneToName.keySet()) {
                    String name = phoneToName.get(phone);
                    // Takes the open, non-pending numbers in phoneToName order and marks each one
                    // pending, so a tap on them during the run is ignored.
                    if (reportedPhones.contains(phone) && !pendingPhones.contains(phone)) {
                        pendingPhones.add(phone);
                        Customer customerTemp = new Customer();
                        customerTemp.setSex(customer.getSex());
                        customerTemp.setLocalCity(customer.getLocalCity());
                        customerTemp.setCarType(customer.getCarType());
                        customerTemp.setAgentFeeProcessMode(customer.getAgentFeeProcessMode());
                        customerTemp.setRemark(customer.getRemark());
                        customerTemp.setName(name);
                        customerTemp.setPhone(phone);
                        customers.add(customerTemp);
                    }
                }
                int count = customers.size();
                // Chunks are taken from the end, ten at a time, ending with a short chunk. For 23
                // customers: i=23 sends [13,23), i=13 sends [3,13), and i=3 sends [0,3).
                for (int i = count; i > 0; i -= 10) {
                    // Checked before each chunk, so chunks already sent stay counted after a
                    // cancel.
                    if (!submitting) {
                        msg.arg1 = 103;
                        break;
                    }
                    String ret;
                    if (i >= 10) {
                        ret = CoachService.batchInsertCustomers(customers.subList(i - 10, i));
                    } else {
                        ret = CoachService.batchInsertCustomers(customers.subList(0, i));
                    }
                    // Only replies starting with "OK" add the chunk's size. For 23 customers all
                    // accepted, arg2 is 10 + 10 + 3 = 23.
                    if (ret.length() >= 2 && "OK".equals(ret.substring(0, 2))) {
                        if (i >= 10) {
                            msg.arg2 = msg.arg2 + 10;
                        } else {
                            msg.arg2 = msg.arg2 + i;
                        }
                    }
                }
                // A run that was not cancelled reports 100 even if some chunks were refused; arg2
                // shows how many went through.
                if (msg.arg1 != 103) {
                    msg.arg1 = 100;
                }
            } catch (Exception e) {
                // On an exception, arg2 still holds the count from chunks accepted before the
                // failure.
                msg.arg1 = -1;
                e.printStackTrace();
                msg.obj = e;
                Logger.error(logTag, e);
            }
            // Sent on every path, so the progress dialog always closes and the pending marks are
            // cleared.
            uiHandler.sendMessage(msg);

        }
    }

    /**
     * Message code for a single report, parsed by uiHandler from obj.
     */
    private static final int RET_SINGLE_SAVE = 2;

    public class SingleReportTask implements Runnable {

        public String name;

        public String phone;

        public SingleReportTask(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }

        @Override
        public void run() {
            Message msg = new Message();
            // uiHandler splits this on "-" to get the phone back.
            msg.obj = name + "-" + phone;
            msg.what = RET_SINGLE_SAVE;
            try {
                Customer customer = new Customer();
                customer.setName(name);
                customer.setPhone(phone);
                customer.setSex(GenderType.MAN);
                // The local-city flag goes on a new Student attached to the customer.
                customer.setStudent(new Student());
                customer.getStudent().setLocalCity(YesNoType.Y);
                if (carType != null) {
                    customer.setCarType(carType);
                }
                if (agentFeeMode != null) {
                    customer.setAgentFeeProcessMode(agentFeeMode);
                }
                if (StringUtils.isNotEmpty(remark)) {
                    customer.setRemark(remark);
                }
                String ret = CoachService.saveCustomer(customer);
                // Any reply not starting with "OK" is reported as 400, a failure; an exception
                // gives -1 and keeps obj as name and phone.
                if (ret.length() >= 2 && "OK".equals(ret.substring(0, 2))) {
                    msg.arg1 = 100;
                } else {
                    msg.arg1 = 400;
                }
            } catch (Exception e) {
                msg.arg1 = -1;
                e.printStackTrace();
                Logger.error(logTag, e);
            }
            // Sent on every path, so the row's pending mark is always cleared.
            uiHandler.sendMessage(msg);
        }
    }
}
