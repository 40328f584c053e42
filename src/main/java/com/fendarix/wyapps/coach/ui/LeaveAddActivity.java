/*
 * Lets the user write a complaint or suggestion and submit it as a LeaveInfo record through
 * ApiRequest. onCreate starts a background fetch of a network time into serverTime and wires the
 * views. Either send button checks the text and fills a record with the content, the checked type,
 * a timestamp formatted as yyyy-MM-dd HH:mm:ss and the device IP, then sends it with request code
 * 4113. The reply arrives in onCallbackFromThread or onCallbackFromThreadWithFail, which both hide
 * the progress bar shown at send time. An OK reply sets result 2 and closes the screen.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.NoEmoJiEditText;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LeaveInfo;
import unnamed.ProxyConfig;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;
import unnamed.MessageUtils;

/**
 * Serves as its own click listener for the type rows, the check boxes and both send buttons, and
 * as the ThreadCallback that receives the insert result.
 */
public class LeaveAddActivity extends BaseActivity implements View.OnClickListener, ThreadCallback {
	private final String TAG = LeaveAddActivity.class.getSimpleName();

	/**
	 * Runs only the network time fetch started in onCreate.
	 */
	private TaskExecutor baseThread = new TaskExecutor(); //异步线程

    private NoEmoJiEditText text;			//内容

    private RelativeLayout complaint;	//投诉
    private RelativeLayout suggest;		//建议

    private CheckBox complaintCk;	//投诉复选
    private CheckBox suggestCk;		//建议复选
    private ProgressBar mProgress;
    private volatile long serverTime;//时间准换的long类型
    /**
     * Seeded in onCreate with DateUtils.getCurrentTime and overwritten by each send before it is
     * put into the record.
     */
    private String data;//时间准换的String类型
    /**
     * Holds the address getIp last wrote into a record; stays null while neither mobile data nor
     * Wi-Fi is connected.
     */
    private String ip;

    /**
     * Called from the background thread in onCreate; serverTime is written there and read on the UI thread,
     * so it is volatile. A send before the fetch ends finds serverTime still 0 and uses the device time.
     */
    public static void setServerTime(LeaveAddActivity activity, long serverTime) {
        activity.serverTime = serverTime;
    }
    /**
     * 将Date类型转换为指定格式的String类型
     *
     * @desc 比如SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");该方法的Date,String对应格式这个类似
     */
    public static String dateToString(Date date, String format) {
        // A new SimpleDateFormat is built on each call, so the static helpers share no formatter
        // between threads; it uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
    /**
     * 将整型IP地址转换为点分格式的字符串。
     */
    public static String intToIp(int i) {
        // The low byte becomes the first octet, and the & 0xFF after each shift drops sign bits;
        // for example 0x0101A8C0 gives 192.168.1.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
    /**
     * 将long类型的时间按指定格式截取后转化为Date。
     */
    public static Date longToDate(long timestamp, String format) throws ParseException {
        // Formatting and then parsing drops any precision the format does not show; with
        // yyyy-MM-dd HH:mm:ss, a time of 10:15:30.789 comes back as 10:15:30.000.
        Date date = new Date(timestamp);
        String dateText = LeaveAddActivity.dateToString(date, format);
        return LeaveAddActivity.stringToDate(dateText, format);
    }

    /**
     * 将long类型的时间转化为指定格式的字符串。
     */
    public static String longToString(long timestamp, String format) throws ParseException {
        // Formats the truncated Date from longToDate again, and any ParseException from the round
        // trip passes to the caller.
        Date date = longToDate(timestamp, format);
        return dateToString(date, format);
    }

    /**
     * 将String类型转换为Date类型
     *
     * @desc 时间格式必须符合format指定的格式
     */
    public static Date stringToDate(String strDate, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Throws ParseException when the start of strDate does not match the format; text after a
        // matching prefix is ignored.
        return sdf.parse(strDate);
    }
    /**
     * 获取网络地址ip，并设置到留言中
     */
    public  void  getIp (LeaveInfo leaveInfo) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);  //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); //获取网络的连接情况
        NetworkInfo networkInfowifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Mobile data is tested first, so when both links are connected the interface scan is used
        // instead of the Wi-Fi address; when neither is connected the record's IP is left unset.
        if (networkInfoMobile != null && networkInfoMobile.isConnected()){
            String host=getLocalIpAddress();
             ip=host;
            leaveInfo.setIp(host);
       }else if (networkInfowifi != null && networkInfowifi.isConnected()){

            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // intToIp reads the low byte of this int as the first octet.
            int ipAddress = wifiInfo.getIpAddress();
            String host=intToIp(ipAddress);
            ip=host;
            leaveInfo.setIp(host);
        }
    }
    /**
     * Scans every network interface and returns the first non-loopback IPv4 address in enumeration
     * order.
     */
    public String getLocalIpAddress(){
        try {
            List <NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {

                List <InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if ( ! addr.isLoopbackAddress() && addr instanceof Inet4Address){
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex){
            ex.toString();
        }
        // Reached when no interface has such an address or when the enumeration throws
        // SocketException.
        return null;
    }

    @Override
    public void onCallbackFromThread(int msgCode, Map<String, String> paramMap, final PageResult pageResult) {
        // 4113 is the request code that onClick passes to ApiRequest.executeInBackground for the
        // insert, so other codes are ignored here.
        if (msgCode == 4113) {
            String message = (String) pageResult.getItems().get(0);
            // Success depends only on the first item's first two characters being OK; a shorter
            // reply or any other text is shown to the user as the message.
            if (message.length() >= 2 && "OK".equals(message.substring(0, 2))) {
                Toast.makeText(LeaveAddActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
                setResult(2);
                finish();
            } else {
                MessageUtils.showMessage(LeaveAddActivity.this, message);
            }
            // Runs on both branches, even after finish, so the spinner shown at send time is
            // cleared.
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int msgCode, Map<String, String> paramMap, RequestException e) {
        // Falls back to the generic failure text when the exception is null or its message is
        // empty.
        if (e != null && StringUtils.isNotEmpty(e.getMessage())) {
            ToastUtils.showToast(LeaveAddActivity.this, e.getMessage());
        } else {
            ToastUtils.showToast(LeaveAddActivity.this, "操作失败");
        }
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button and R.id.sure run the same sequence: check the text, build the record,
            // then send it.
            case R.id.leave_add_yes_btn:
                //保存数据
                if (StringUtils.isEmpty2(text.getText().toString())) {
                    // 提示不能为空
                    MessageUtils.showMessage(LeaveAddActivity.this, "请输入内容");
                    return;
                }
                // Shown before the record is built and hidden only by the two ThreadCallback
                // methods.
                mProgress.setVisibility(View.VISIBLE);
                try {
                    LeaveInfo item = new LeaveInfo();
                    item.setContent(text.getText().toString());
                    if (complaintCk.isChecked()) {
                        item.setType("COMPLAINT");
                    }
                    // Checked after complaint, so SUGGEST would win if both boxes were checked;
                    // the click cases below keep exactly one box checked.
                    if (suggestCk.isChecked()) {
                        item.setType("SUGGEST");
                    }
                    long c=serverTime != 0 ? serverTime : System.currentTimeMillis();
                    // serverTime holds the time fetched in onCreate, or 0 when the fetch failed or has not
                    // finished, in which case the device time is used.
                    data = longToString(c,"yyyy-MM-dd HH:mm:ss");
                    item.setLeaveDate(data);
                    // Fills the IP last, from whichever connection is active at send time.
                    getIp(item);
                    Map<String, String> paramMap = new HashMap<>(16);
                    paramMap.put("action", "insert");
                    // Sent with request code 4113 and action insert; the outcome comes back
                    // through this activity's ThreadCallback methods.
                    ApiRequest.executeInBackground(this,LeaveAddActivity.this, 4113, false, item, paramMap);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.complaint_layout:
                //投诉栏布局：将投诉结果栏的CheckBox勾上；将建议结果栏的CheckBox去掉
                complaintCk.setChecked(true);
                suggestCk.setChecked(false);
                break;
            case R.id.suggest_layout:
                //建议栏布局：将建议结果栏的CheckBox勾上；将投诉结果栏的CheckBox去掉
                complaintCk.setChecked(false);
                suggestCk.setChecked(true);
                break;
            // A check box toggles itself before onClick runs, so this setChecked pair restores
            // exactly one checked box even when the box that is already checked is clicked.
            case R.id.complaint_ck:
                //投诉CheckBox：勾选上投诉
                complaintCk.setChecked(true);
                suggestCk.setChecked(false);

                break;
            case R.id.suggest_ck:
                //建议CheckBox：勾选上建议
                complaintCk.setChecked(false);
                suggestCk.setChecked(true);
                break;
            // Same steps as the leave_add_yes_btn case; as the last case it needs no break.
            case R.id.sure:
                if (StringUtils.isEmpty2(text.getText().toString())) {
                    // 提示不能为空
                    MessageUtils.showMessage(LeaveAddActivity.this, "请输入内容");
                    return;
                }
                mProgress.setVisibility(View.VISIBLE);
                try {
                    LeaveInfo item = new LeaveInfo();
                    item.setContent(text.getText().toString());
                    if (complaintCk.isChecked()) {
                        item.setType("COMPLAINT");
                    }
                    if (suggestCk.isChecked()) {
                        item.setType("SUGGEST");
                    }

                    long c=serverTime != 0 ? serverTime : System.currentTimeMillis();
                        data = longToString(c,"yyyy-MM-dd HH:mm:ss");
                    item.setLeaveDate(data);
                    getIp(item);
                    Map<String, String> paramMap = new HashMap<>(16);
                    paramMap.put("action", "insert");
                    ApiRequest.executeInBackground(this,LeaveAddActivity.this, 4113, false, item, paramMap);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_add);
        // The fetch runs on the executor because connecting blocks, and only the Date header of
        // the response is used.
        baseThread.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //获取网络时间
                URL url = null;//取得资源对象
                try {
                    url = new URL(ProxyConfig.redirect("https://www.baidu.com"));
                    URLConnection uc = url.openConnection();//生成连接对象
                    uc.connect(); //发出连接
                    // getDate returns 0 when the response has no Date header, and the send path
                    // treats that the same as a fetch that never finished.
                    long serverTime = uc.getDate(); //取得网站日期时间
                    LeaveAddActivity.setServerTime(LeaveAddActivity.this, serverTime);
                } catch (Exception e) {
                    // Any failure here leaves serverTime at 0, so sends fall back to the device
                    // clock.
                    e.printStackTrace();
                }
            }
        });
        // data is null on a fresh instance, so this always seeds it; each send replaces it with
        // the formatted send time.
        if (StringUtils.isEmpty2(data)){
            data = DateUtils.getCurrentTime();
        }
        findViewById(R.id.problem_add_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text = (NoEmoJiEditText) findViewById(R.id.text_edit);
        complaint = (RelativeLayout) findViewById(R.id.complaint_layout);
        suggest = (RelativeLayout) findViewById(R.id.suggest_layout);
        complaintCk = (CheckBox) findViewById(R.id.complaint_ck);
        suggestCk = (CheckBox) findViewById(R.id.suggest_ck);

        mProgress = (ProgressBar) findViewById(R.id.progressBar);

        findViewById(R.id.sure).setOnClickListener(LeaveAddActivity.this);
        findViewById(R.id.leave_add_yes_btn).setOnClickListener(LeaveAddActivity.this);
        // Complaint is the default, and together with the exclusive click handling every record
        // carries exactly one of the two types.
        complaintCk.setChecked(true);

        complaintCk.setOnClickListener(this);
        suggestCk.setOnClickListener(this);

        complaint.setOnClickListener(this);
        suggest.setOnClickListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }


}
