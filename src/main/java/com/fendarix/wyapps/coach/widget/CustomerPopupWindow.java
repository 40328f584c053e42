/*
 * Shows a small form activity that offers to save a phone number not yet in the device contacts as
 * a customer record on a school's server. launchIfNew checks a config flag and the contacts
 * provider, then starts the activity with the number as an extra. onCreate reads that number, and
 * init fills the fields and a school spinner whose entries are the keys of loginInfos, parsed from
 * the stored login JSON. On confirm, the click handler copies the inputs into the name, phone,
 * school and remark fields. SaveTask then hands uploadCustomer to the executor, which builds a
 * Customer, sends it through postCustomer with the chosen school's LoginInfo, and reports the
 * outcome as toasts through progress codes.
 */
package com.fendarix.wyapps.coach.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.coach.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ConfigCache;
import unnamed.Customer;
import unnamed.DeviceUtils;
import unnamed.DictItem;
import unnamed.Logger;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.ServiceRequest;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;

public class CustomerPopupWindow extends BaseActivity {
    /**
     * Log tag used by Logger.error in the save and parse paths.
     */
    public static final String TAG = CustomerPopupWindow.class.getSimpleName();

    public EditText nameInput;
    public EditText phoneInput;
    public EditText remarkInput;
    public Spinner schoolSpinner;

    public Button confirmButton;
    public Button cancelButton;

    /**
     * Set from the form on confirm and read by uploadCustomer on a background thread; phone is
     * first set from the intent in onCreate.
     */
    public String name;
    public String phone;
    public String school;
    public String remark;
    /**
     * Keyed by school name; filled by loadSchoolNames, then read when confirming to check the
     * selected school and again in the background upload.
     */
    public Map<String, LoginInfo> loginInfos;

    public TaskExecutor executor = new TaskExecutor();

    /**
     * Starts the popup only when the config flag (default true) is on and the number has no match
     * in contacts; FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
     */
    public static void launchIfNew(Context context, String phoneNumber) {
        boolean shouldAdd = ConfigCache.getConfigFlag("IsAddCustomerToAddressList", true);
        if (!isNotInContacts(context, phoneNumber) || !shouldAdd) {
            return;
        }

        Intent intent = new Intent(context, CustomerPopupWindow.class);
        intent.putExtra("number", phoneNumber);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNotInContacts(Context context, String phoneNumber) {
        // The selection compares the raw string for exact equality with the phone data column, so
        // a formatted and an unformatted form of the same number do not match.
        String[] projection = {"display_name", "data1"};
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                "data1 = ?",
                new String[]{String.valueOf(phoneNumber)},
                null
        );

        // A null cursor is treated as not found, so the popup can still be shown.
        if (cursor == null) {
            return true;
        }
        try {
            // Any matching row means the number already exists; the finally block closes the
            // cursor on every path.
            return !cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    /**
     * Must run after setContentView and after phone is read, since it looks up views and fills the
     * phone field.
     */
    public final void init() {
        nameInput = (EditText) findViewById(R.id.comster_popwin_name);
        phoneInput = (EditText) findViewById(R.id.comster_popwin_phone);
        phoneInput.setText(phone);
        remarkInput = (EditText) findViewById(R.id.comster_popwin_remark);
        schoolSpinner = (Spinner) findViewById(R.id.comster_popwin_school);

        confirmButton = (Button) findViewById(R.id.comster_popwin_sure);
        cancelButton = (Button) findViewById(R.id.comster_popwin_cancel);

        // loadSchoolNames also sets loginInfos as a side effect, and the click handler depends on
        // that.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, loadSchoolNames());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        schoolSpinner.setAdapter(adapter);

        // Both buttons share one handler class, which switches on the view id.
        confirmButton.setOnClickListener(new ClickHandler());
        cancelButton.setOnClickListener(new ClickHandler());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_comster_popwin);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // launchIfNew puts a String, which is a CharSequence, so this lookup finds it; the cast
        // back assumes that type.
        phone = (String) getIntent().getCharSequenceExtra("number");
        init();
    }

    /**
     * Names come out in HashMap iteration order, not stored order; an empty or malformed
     * preference gives an empty array and an empty spinner.
     */
    public final String[] loadSchoolNames() {
        String data = PreferenceUtils.getInstance(this).getString("LOGIN_INFO", "");
        loginInfos = parseLoginInfos(data);
        String[] schools = new String[loginInfos.size()];
        int i = 0;
        for (String schoolName : loginInfos.keySet()) {
            schools[i] = schoolName;
            i++;
        }
        return schools;
    }

    public final String uploadCustomer(LoginInfo loginInfo) throws RequestException {
        Customer customer = new Customer();
        customer.setName(name);
        customer.setPhone(phone);
        Student student = new Student();
        customer.setStudent(student);
        customer.setRemark(remark);
        return postCustomer(loginInfo, customer);
    }

    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comster_popwin_cancel:
                    finish();
                    break;
                case R.id.comster_popwin_sure:
                    name = nameInput.getText().toString();
                    phone = phoneInput.getText().toString();
                    // With no schools the selection is null, so school becomes "", which is never
                    // a key, and nothing is sent.
                    school = schoolSpinner.getSelectedItem() != null ? schoolSpinner.getSelectedItem().toString() : "";
                    remark = remarkInput.getText().toString();

                    // Only a school present in loginInfos starts a save; either way the window
                    // closes at once, and any toast comes from the task afterwards.
                    if (loginInfos.containsKey(school)) {
                        new SaveTask().execute(0);
                    }

                    finish();
                    break;
            }
        }
    }

    /**
     * doInBackground submits the upload to the shared executor and returns immediately; the
     * runnable reports its outcome through publishProgress codes handled in onProgressUpdate.
     */
    public class SaveTask extends AsyncTask<Integer, Integer, String> {
        private static final int SUCCESS = 1;
        private static final int FAILURE = 2;
        private static final int INVALID = 3;

        public String result = "";

        @Override
        public String doInBackground(Integer... params) {
            executor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    LoginInfo loginInfo = loginInfos.get(school);

                    try {
                        result = uploadCustomer(loginInfo);

                        // A reply starting with "OK" is success; any other reply of two or more
                        // characters is a failure whose text after the first two characters is
                        // shown, e.g. "ERbad phone" shows "bad phone"; shorter replies count as
                        // invalid input.
                        if (result.length() >= 2 && "OK".equals(result.substring(0, 2))) {
                            publishProgress(SUCCESS);
                        } else if (result.length() >= 2) {
                            publishProgress(FAILURE);

                            // These exceptions are caught just below and only logged.
                            throw RequestException.alert("保存失败！" + result.substring(2));
                        } else {
                            publishProgress(INVALID);

                            throw RequestException.alert("保存失败，请检查数据填写是否正确！");
                        }
                    } catch (RequestException e) {
                        Logger.error(TAG, e);
                    }
                }
            });

            return result;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // values[0] carries one of the three codes; any other value shows nothing.
            int resultCode = values[0];
            switch (resultCode) {
                case SUCCESS:
                    ToastUtils.show(CustomerPopupWindow.this, "保存成功");
                    break;
                case FAILURE:
                    ToastUtils.show(CustomerPopupWindow.this, "保存失败" + result.substring(2));
                    break;
                case INVALID:
                    ToastUtils.show(CustomerPopupWindow.this, "保存失败，请检查数据填写是否正确！");
                    break;
            }
        }
    }

    /**
     * Builds a ServiceRequest carrying the app label, version, IMEI (left empty unless
     * READ_PHONE_STATE is granted) and the login's user, then sends the customer as JSON to the
     * school's busService path, using the login's dynamic key.
     */
    public String postCustomer(LoginInfo loginInfo, Customer customer) throws RequestException {
        try {
            // For values of type DictItem, only the id property is serialized.
            SimplePropertyPreFilter filter = new SimplePropertyPreFilter(DictItem.class);
            filter.getIncludes().add("id");

            PackageManager packageManager = getPackageManager();
            String appVersion = packageManager.getPackageInfo(getPackageName(), 0).versionName;
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            String appName = (String) packageManager.getApplicationLabel(applicationInfo);
            String imei = "";
            if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = DeviceUtils.getImei(this);
            }

            ServiceRequest builder = new ServiceRequest("0041");
            builder.setApplication(appName);
            builder.setExtraField(imei);
            builder.setVersion(appVersion);

            builder.setUserId(loginInfo.getUserId());
            builder.setUserName(loginInfo.getUserName());

            builder.setServiceMethod("uploadXMLData");
            // An empty id marks a new record, so the action is insert; otherwise it is update.
            if (StringUtils.isEmpty2(customer.getId())) {
                builder.setAction("insert");
            } else {
                builder.setAction("update");
            }

            // Normalises the number before upload: "+86 138-0000-0000" loses "+86", then the
            // dashes, then the spaces, becoming "13800000000".
            String phone = customer.getPhone();
            phone = phone.replace("+86", "");
            phone = phone.replace("-", "");
            phone = phone.replace(" ", "");
            customer.setPhone(phone);

            String customerJson = JSON.toJSONString(customer, filter);
            builder.setRecordData(customerJson);

            return builder.sendDes(loginInfo.getSchoolUrl() + "/comm/busService", loginInfo.getDynamicKey());
        } catch (Exception e) {
            if (e instanceof RequestException) {
                throw (RequestException) e;
            }
            throw RequestException.network(e);
        }
    }

    /**
     * Expects a JSON array of objects that each have every listed key; bad JSON or a missing key
     * stops parsing and logs, keeping the entries already read.
     */
    public final Map<String, LoginInfo> parseLoginInfos(String data) {
        Map<String, LoginInfo> loginInfos = new HashMap<String, LoginInfo>(16);
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setFirstStart(object.getBoolean("firstStart"));
                loginInfo.setCityName(object.getString("cityName"));
                loginInfo.setSchoolName(object.getString("schoolName"));
                loginInfo.setSchoolUrl(object.getString("schoolUrl"));
                loginInfo.setUserId(object.getString("userId"));
                loginInfo.setUserName(object.getString("userName"));
                loginInfo.setUserPwd(object.getString("userPwd"));
                loginInfo.setDynamicKey(object.getString("dynamicKey"));
                loginInfo.setCompanyId(object.getString("companyId"));

                // schoolName is both the spinner label and the lookup key, so a later entry with
                // the same name replaces an earlier one.
                loginInfos.put(loginInfo.getSchoolName(), loginInfo);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return loginInfos;
    }
}
