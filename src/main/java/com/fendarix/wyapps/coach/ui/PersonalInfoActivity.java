/*
 * Shows the logged-in coach's personal details in header views and in a swipeable list of labelled
 * rows. onCreate fills an ordered map with empty rows, binds the views, and sends API request 36
 * with an Employee that carries only the account name. onCallbackFromThread takes the first
 * returned employee and posts it to MyHandler, which fills the header views and the map values and
 * then rebuilds the adapter's key list. PersonalInfoAdapter draws each map key as a photo row, a
 * QR code row or a text row, and its delete button removes a row from both the map and the key
 * list. Taps on the photo or the WeChat item open PersonalInfoBuildCaptureActivity with request
 * code 1 or 0, and onActivityResult copies the returned photo path or QR code back into mEmployee.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.model.GenderType;
import com.dravofen.tm.hr.domain.Employee;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.SwipeMenuLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/*
	个人信息界面
*/

public class PersonalInfoActivity extends BaseActivity implements ThreadCallback {
    /**
     * Log tag used when MyHandler catches an exception while filling the views.
     */
    private final String TAG = PersonalInfoActivity.class.getSimpleName();

    private TextView top; // 顶部文字
    private ImageView photo; // 教练头像
    private RelativeLayout weChart;// 微信
    private TextView phone, name, title, entryTime, status, kind, sex, carType, subject; // 电话，姓名，职称，入职时间；
    private TextView mSubjectTwoPassRateTextView, mSubjectThreePassRateTextView; // 科二通过率，科三通过率

    private ListView personalInfoList;
    private MyHandler myHandler;
    private Employee mEmployee;
    private SharedPreferences share;// 本地存储

    /**
     * Set once in onCreate, true when AppContext.userType equals 3.
     */
    private Boolean isCoach; // 是否是教练

    /**
     * Built in onCreate; MyHandler and onActivityResult call refreshAdapter before
     * notifyDataSetChanged so the adapter's key list matches the map.
     */
    private PersonalInfoActivity.PersonalInfoAdapter myAdapt;
    /**
     * A LinkedHashMap, so rows appear in insertion order; each key is both the row title and the
     * lookup key, and each value is the display string.
     */
    private Map<String, String> personalInfoMap;
    private ProgressBar mProgressBar;
    /**
     * Set to true when no employee comes back or its account is empty, and never set back to false
     * here; while true, weChartClick shows a toast instead of opening the QR editor.
     */
    private boolean isTip = false; // 是否未完善个人信息
    private CoachApplication coachApplication;

    public void onPause() { //活动暂停
        super.onPause();
    }

    public void onRestart() { //重启活动
        super.onRestart();

    }

    /**
     * Opens the capture screen with no extras and no request code, so onActivityResult receives
     * nothing from it.
     */
    public void personalBuildCapture(View v) { // 二维码生成界面
        Intent intent = new Intent(PersonalInfoActivity.this, PersonalInfoBuildCaptureActivity.class);
        startActivity(intent);
    }

    public void personalInfoBackBtn(View v) { // 返回
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { // 方法程序入口
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        // The map must be filled before the adapter is built, because the adapter copies the map's
        // keys when it is constructed.
        personalInfoMap = new LinkedHashMap<>();
        personalInfoDataDeal();

        coachApplication = (CoachApplication) getApplication();
        // Blank placeholder so the click handlers have an employee to pass before the request
        // returns; onCallbackFromThread replaces it.
        mEmployee = new Employee();

        isCoach = AppContext.userType == 3;

        top = findViewById(R.id.personel_info_toptext); // 顶部文字
        share = PreferenceUtils.getPreferences(this);        //  本地数据
        personalInfoList = findViewById(R.id.person_info_list);
        phone = findViewById(R.id.personel_info_phone); // 电话
        name = findViewById(R.id.personal_info_name_text); // 姓名
        weChart = findViewById(R.id.personal_info_we_chart); // 微信
        photo = findViewById(R.id.personal_info_photo_img); // 头像
        sex = findViewById(R.id.personel_info_seximg); // 性别
        title = findViewById(R.id.personel_info_title); // 职称
        entryTime = findViewById(R.id.personel_info_entry_time); // 入职时间
        status = findViewById(R.id.personel_info_status); // 状态
        kind = findViewById(R.id.personel_info_kind); // 教练性质
        carType = findViewById(R.id.personel_info_cartype); // 准教车型
        subject = findViewById(R.id.personel_info_subject); // 准教科目
        mProgressBar = findViewById(R.id.activity_personal_info_progress_bar);
        mSubjectTwoPassRateTextView = findViewById(R.id.personal_info_subject_two_pass_rate);
        mSubjectThreePassRateTextView = findViewById(R.id.personal_info_subject_three_pass_rate);

        myHandler = new MyHandler(this);
        top.setText("个人信息"); // 顶部文字,赋值
        Employee employee = new Employee();
        // The request is keyed only by the logged-in account name; code 36 is matched again in the
        // callback and in MyHandler.
        employee.setSysAccount(AppContext.userName);

        // The activity is both context and ThreadCallback, so the result arrives in
        // onCallbackFromThread or onCallbackFromThreadWithFail.
        ApiRequest.executeWithOptionAndParams(this, this, 36, false, employee);
        myAdapt = new PersonalInfoAdapter();
        personalInfoList.setAdapter(myAdapt);

        // 单击弹出二维码
        weChart.setOnClickListener(v -> weChartClick());

        // 单击弹出修改头像
        photo.setOnClickListener(v -> {
            // The headPortrait extra and request code 1 send the result to the photo branch of
            // onActivityResult.
            Intent intent = new Intent(PersonalInfoActivity.this, PersonalInfoBuildCaptureActivity.class);
            intent.putExtra("employee", mEmployee);
            intent.putExtra("headPortrait", true);
            startActivityForResult(intent, 1);
        });

    }

    /**
     * Shared by the header WeChat item and the QR list row, so both follow the same isTip rule; a
     * result from here returns under request code 0.
     */
    private void weChartClick() {
        if (isTip) {
            ToastUtils.showWithDuration(this, "暂无您的人事信息，无法编辑二维码。", Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent(this, PersonalInfoBuildCaptureActivity.class);
            intent.putExtra("employee", mEmployee);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requstCode, int resultCode, Intent data) {
        // Request code 0 is the QR editor and 1 is the photo editor; each branch needs resultCode
        // 0 and non-null data.
        if (requstCode == 0 && resultCode == 0 && data != null) {
            Employee returnEmployee = (Employee) data.getSerializableExtra("employee");
            // Only the QR code field is copied; all other fields of mEmployee stay as loaded.
            mEmployee.setWeChatQRCode(returnEmployee.getWeChatQRCode());
        } else if (requstCode == 1 && resultCode == 0 && data != null) {
            Employee returnEmployee = (Employee) data.getSerializableExtra("employee");
            String photoPath = returnEmployee.getPhotoPath();
            // A null path leaves mEmployee, the header photo and the list unchanged.
            if (photoPath != null) {
                mEmployee.setPhotoPath(returnEmployee.getPhotoPath());
                Glide.with(this).load(AppContext.schoolUrl + mEmployee.getPhotoPath()).into(photo);

                // The row is updated only while its value is non-null, so a row removed by
                // swipe-delete, or one holding the null photo path stored by MyHandler, is left
                // alone.
                if (personalInfoMap.get("头像") != null) {
                    personalInfoMap.put("头像", mEmployee.getPhotoPath());
                    // Keys are rebuilt before the notify so getView's positions index the current
                    // map.
                    myAdapt.refreshAdapter();
                    myAdapt.notifyDataSetChanged();
                }
            }
        }
    }

    // 请求教练信息的回调
    @Override
    public void onCallbackFromThread(int apiCode, Map<String, String> params,
                                     PageResult pageResult) {
        // 获取教练信息的回调
        if (apiCode == 36) {
            // With no items, no message is posted, so the views keep their empty defaults.
            if (pageResult.getItems().isEmpty()) {
                // 信息未完善
                isTip = true;
            } else {
                // Only the first returned item is used.
                mEmployee = (Employee) pageResult.getItems().get(0);
                // An employee with an empty account is still shown, but isTip blocks QR editing.
                if (StringUtils.isEmptyAsBoolean(mEmployee.getSysAccount())) {
                    isTip = true;
                }
                // MyHandler was created in onCreate without an explicit Looper, so it delivers on
                // the thread that ran onCreate, and every view update happens there.
                Message msg = myHandler.obtainMessage();
                msg.what = apiCode;
                msg.obj = mEmployee;
                myHandler.sendMessage(msg);
            }
        }
        // Hidden after every successful callback, whatever the apiCode.
        mProgressBar.setVisibility(View.GONE);
    }

    // 请求失败的回调
    @Override
    public void onCallbackFromThreadWithFail(int apiCode,
                                             Map<String, String> params, RequestException re) {
        // Falls back to a generic message when the exception is null or its message is empty.
        ToastUtils.show(this, re != null && StringUtils.isNotEmpty(re.getMessage()) ? re.getMessage() : "操作失败");
        mProgressBar.setVisibility(View.GONE);
    }

    // 数据处理
    private void personalInfoDataDeal() {
        // Insertion order sets the row order, with the photo row first; empty values show as blank
        // rows until data arrives.
        personalInfoMap.put("头像", "");
        personalInfoMap.put("姓名", "");
        personalInfoMap.put("性别", "");
        personalInfoMap.put("联系方式", "");
        personalInfoMap.put("职称", "");
        personalInfoMap.put("科二通过率", "");
        personalInfoMap.put("科三通过率", "");
        personalInfoMap.put("入职时间", "");
        personalInfoMap.put("状态", "");
        personalInfoMap.put("教练性质", "");
        personalInfoMap.put("准教车型", "");
        personalInfoMap.put("准教科目", "");
        personalInfoMap.put("微信二维码", "");
    }

    // 单项列表适配器
    public class PersonalInfoAdapter extends BaseAdapter {
        /**
         * A single field reassigned on every getView call; each call then reads the holder it just
         * took from its own view.
         */
        public PersonalInfoViewHolder holder; // 事项条目
        /**
         * Snapshot of the map's keys; it must be rebuilt with refreshAdapter whenever a key is
         * added, or positions drift from the map.
         */
        public List<String> keys = new ArrayList<>(personalInfoMap.keySet());

        public final void refreshAdapter() {
            keys = new ArrayList<>(personalInfoMap.keySet());
        }

        @Override
        public int getCount() {
            // Count comes from the map, so the map and keys must stay the same size; the delete
            // handler removes from both.
            return personalInfoMap.size();
        } // 需要显示的个数

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view gets its holder stored as its tag; a recycled view reuses its tag and
            // has its text cleared so no stale text from another row remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(PersonalInfoActivity.this).inflate(R.layout.personal_info_item, null);
                holder = new PersonalInfoViewHolder();
                holder.titleView = convertView.findViewById(R.id.item_title);
                holder.dataView = convertView.findViewById(R.id.item_data);
                holder.qrCodeView = convertView.findViewById(R.id.item_qr_code);
                holder.arrowView = convertView.findViewById(R.id.item_right_arrow);
                holder.headerView = convertView.findViewById(R.id.item_header);
                holder.photoView = convertView.findViewById(R.id.personal_info_photo_img);
                holder.textItem = convertView.findViewById(R.id.text_item);
                holder.headerItem = convertView.findViewById(R.id.header_item);
                holder.deleteView = convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            } else {
                holder = (PersonalInfoViewHolder) convertView.getTag();
                holder.titleView.setText(null);
                holder.dataView.setText(null);
                holder.headerView.setText(null);
            }

            // The photo row shows the header layout and hides the text layout; every other row
            // does the opposite.
            if ("头像".equals(keys.get(position))) {
                holder.headerItem.setVisibility(View.VISIBLE);
                holder.textItem.setVisibility(View.GONE);
                holder.headerView.setText(keys.get(position));

                // A non-empty path is loaded from schoolUrl plus the path, with the default image
                // as a placeholder; an empty or null value shows only the default image.
                if (StringUtils.isNotEmpty(personalInfoMap.get(keys.get(position)))) {
                    ImageLoader.load(PersonalInfoActivity.this, AppContext.schoolUrl + personalInfoMap.get(keys.get(position)), R.drawable.default_photo, holder.photoView);
                } else {
                    holder.photoView.setImageResource(R.drawable.default_photo);
                }

                holder.headerItem.setOnClickListener(this::openPhotoCapture);
            } else {
                holder.headerItem.setVisibility(View.GONE);
                holder.textItem.setVisibility(View.VISIBLE);

                // The QR row shows an icon and an arrow in place of a text value, and is the only
                // text row given a click listener.
                if ("微信二维码".equals(keys.get(position))) {
                    holder.dataView.setVisibility(View.GONE);
                    holder.qrCodeView.setVisibility(View.VISIBLE);
                    holder.arrowView.setVisibility(View.VISIBLE);
                    holder.textItem.setOnClickListener(this::onWeChatClick);
                } else {
                    holder.dataView.setVisibility(View.VISIBLE);
                    holder.qrCodeView.setVisibility(View.GONE);
                    holder.arrowView.setVisibility(View.GONE);
                    // A recycled view may still hold the QR row's listener, so text rows are made
                    // non-clickable.
                    holder.textItem.setClickable(false);

                }
                // Pass-rate values are parsed as floats: below 70 turns red and 70 or above stays
                // black, with "%" appended. For example, "65.5" shows as red "65.5%" and "0" as
                // red "0%".
                if (keys.get(position).contains("通过率")) {
                    String str = personalInfoMap.get(keys.get(position));
                    if (StringUtils.isNotEmpty(str)) {
                        if (Float.parseFloat(str) < 70) {
                            holder.dataView.setTextColor(Color.RED);
                        } else {
                            holder.dataView.setTextColor(Color.BLACK);
                        }
                        holder.dataView.setText(personalInfoMap.get(keys.get(position)) + "%");
                    } else {
                        holder.dataView.setText("");
                        holder.dataView.setTextColor(Color.BLACK);
                    }
                } else {
                    // Black is reset here because a recycled view may still be red from a
                    // pass-rate row.
                    holder.dataView.setText(personalInfoMap.get(keys.get(position)));
                    holder.dataView.setTextColor(Color.BLACK);
                }
                holder.titleView.setText(keys.get(position));
            }

            // Relies on the row layout's root being a SwipeMenuLayout.
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) convertView;
            // Closes the swipe menu, then removes the key from both the map and the list at this
            // position. For example, deleting position 2 moves the row that was at 3 up to 2.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeMenuLayout.closeMenu();
                    personalInfoMap.remove(keys.get(position));
                    keys.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Uses the same extras as the header photo click, so the result goes to the request-code-1
         * branch.
         */
        private void openPhotoCapture(View view) {
            Intent intent = new Intent(PersonalInfoActivity.this, PersonalInfoBuildCaptureActivity.class);
            intent.putExtra("employee", mEmployee);
            intent.putExtra("headPortrait", true);
            startActivityForResult(intent, 1);
        }

        /**
         * Routes the QR row through weChartClick so it keeps the same isTip check.
         */
        private void onWeChatClick(View view) {
            weChartClick();
        }
    }

    /**
     * Holds one row's views; it is stored as the row view's tag so recycled rows skip the
     * findViewById calls.
     */
    public class PersonalInfoViewHolder {
        /*
         * 定义个人信息的条目
         *
         */
        public TextView titleView;
        public TextView dataView;
        public ImageView qrCodeView;
        public ImageView arrowView;
        public TextView headerView;
        public ImageView photoView;
        public RelativeLayout textItem;
        public RelativeLayout headerItem;
        public TextView deleteView;

    }

    public class MyHandler extends Handler {

        /**
         * Holds the activity weakly so a queued message does not keep a closed activity in memory.
         */
        public WeakReference<PersonalInfoActivity> activityRef;

        public MyHandler(PersonalInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PersonalInfoActivity activity = activityRef.get();
            // Messages that arrive after the activity is collected or finishing are dropped.
            if (activity == null
                    || activity.isFinishing()) {
                return;
            }
            try {
                if (msg.what == 36) {
                    // 将教练信息填入控件和列表
                    String temp;
                    Employee employee = (Employee) msg.obj;

                    name.setText(employee.getName());
                    personalInfoMap.put("姓名", employee.getName());

                    phone.setText(employee.getMobile());
                    personalInfoMap.put("联系方式", employee.getMobile());


                    // Any gender other than MAN, including null, is shown as female.
                    if (GenderType.MAN == employee.getGender()) {
                        temp = "男";
                    } else {
                        temp = "女";
                    }
                    sex.setText(temp);
                    personalInfoMap.put("性别", temp);


                    // Null fields become empty strings, so the text views and the map never
                    // receive null here.
                    if (employee.getTechTitle() != null) {
                        temp = employee.getTechTitle().getDesc();
                    } else {
                        temp = "";
                    }
                    title.setText(temp);
                    personalInfoMap.put("职称", temp);

                    if (employee.getInDate() != null) {
                        temp = employee.getInDate();
                    } else {
                        temp = "";
                    }
                    entryTime.setText(temp);
                    personalInfoMap.put("入职时间", temp);

                    if (employee.getStatus() != null) {
                        temp = employee.getStatus().getDesc();
                    } else {
                        temp = "";
                    }
                    status.setText(temp);
                    personalInfoMap.put("状态", temp);

                    if (employee.getCoachKind() != null) {
                        temp = employee.getCoachKind().getDesc();
                    } else {
                        temp = "";
                    }
                    kind.setText(temp);
                    personalInfoMap.put("教练性质", temp);

                    if (employee.getTeachCarType() != null) {
                        temp = employee.getTeachCarType();
                    } else {
                        temp = "";
                    }
                    carType.setText(temp);
                    personalInfoMap.put("准教车型", temp);

                    if (employee.getTeachSubject() != null) {
                        temp = employee.getTeachSubject();
                    } else {
                        temp = "";
                    }
                    subject.setText(temp);
                    personalInfoMap.put("准教科目", temp);

                    // The rate's toString gives the display text. For example, 65.0 gives "65.0"
                    // and turns the header view red, while 85.5 gives "85.5".
                    if (employee.getSubject2PassRate() != null) {
                        temp = employee.getSubject2PassRate().toString();


                        if (employee.getSubject2PassRate() < 70d) {
                            mSubjectTwoPassRateTextView.setTextColor(Color.RED);
                        }

                        // A zero rate becomes "0", which the adapter then shows as red "0%".
                        if ("0.0".equals(temp)) {
                            temp = "0";
                        } else temp = "" + temp;
                    } else {
                        temp = "";
                    }
                    mSubjectTwoPassRateTextView.setText(temp);
                    personalInfoMap.put("科二通过率", temp);

                    if (employee.getSubject3PassRate() != null) {
                        temp = employee.getSubject3PassRate().toString();

                        if (employee.getSubject3PassRate() < 70d) {
                            mSubjectThreePassRateTextView.setTextColor(Color.RED);
                        }

                        if ("0.0".equals(temp)) {
                            temp = "0";
                        } else temp = "" + temp;
                    } else {
                        temp = "";
                    }
                    mSubjectThreePassRateTextView.setText(temp);
                    personalInfoMap.put("科三通过率", temp);


                    // 加载教练头像
                    loadCoachPhoto(employee);
                    // Stores null when the employee has no photo path; getView then falls back to
                    // the default image.
                    personalInfoMap.put("头像", employee.getPhotoPath());
                    // Needed because a put on a row deleted earlier re-adds that key at the end of
                    // the map. For example, if the title row was deleted before data arrived, it
                    // comes back as the last row.
                    myAdapt.refreshAdapter();
                    myAdapt.notifyDataSetChanged();
                }

            } catch (Exception e) {
                // Any exception stops the remaining fields from being filled and is only logged.
                Logger.error(TAG, e);
            }
        }

    }

    /**
     * Fills the header photo; an empty path shows the default image.
     */
    private void loadCoachPhoto(Employee employee) {
        if (StringUtils.isNotEmpty(employee.getPhotoPath())) {
            ImageLoader.load(PersonalInfoActivity.this, AppContext.schoolUrl + employee.getPhotoPath(), R.drawable.default_photo, photo);
        } else {
            photo.setImageResource(R.drawable.default_photo);
        }
    }
}
