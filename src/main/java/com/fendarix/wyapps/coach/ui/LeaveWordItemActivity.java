/*
 * Displays one leave-word entry passed in the intent and lets its author edit and resubmit it.
 * initView fills the views from the entry and picks a read-only layout with the reply for status
 * 1, or an editable one otherwise. A worker started in onCreate fetches a server time. Each save
 * uses that time to stamp the leave date, attaches the device IP and sends an update request with
 * code 4113. onCallbackFromThread reports the result and, on an OK reply, sets result 2 and
 * finishes. Images tapped in the reply open in an overlay that a tap closes.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.photoview.PhotoView;
import com.fendarix.wyapps.coach.richtext.RichText;
import com.fendarix.wyapps.coach.widget.MyScrollView;
import com.fendarix.wyapps.coach.widget.NoEmoJiEditText;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LeaveInfo;
import unnamed.ProxyConfig;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.RequestException;
import unnamed.PageResult;
import unnamed.ToastUtils;
import unnamed.MessageUtils;

public class LeaveWordItemActivity extends BaseActivity implements View.OnClickListener, ThreadCallback {

    private final String TAG = LeaveWordItemActivity.class.getSimpleName();

    /**
     * The entry being shown and edited. onClick writes content, type, leave date and IP into this
     * same object before sending it, so the object holds the edits even when the save fails.
     */
    private LeaveInfo report;

    private RelativeLayout complaint;
    private RelativeLayout suggest;
    private CheckBox complaintCk;
    private CheckBox suggestCk;
    private NoEmoJiEditText text;
    private TextView content;
    private ProgressBar mProgress;

    private TextView contentText, replyDate, itemDate;
    private LinearLayout itemLayout, replyLayout;
    private LinearLayout show;
    private LinearLayout hide;
    private RichText replyText;
    private LinearLayout reply;
    private MyScrollView myScrool;
    private MyScrollView replyScrool;

    /**
     * Supplies the executor that runs ServerTimeTask off the UI thread.
     */
    private TaskExecutor baseThread = new TaskExecutor();

    private volatile long serverTime;
    /**
     * Holds the formatted leave date. Each save overwrites it with the yyyy-MM-dd HH:mm:ss value
     * that is written into report.
     */
    private String data;
    /**
     * Last IP found by getIp. It is left unchanged when neither mobile data nor Wi-Fi is
     * connected.
     */
    private String ip;

    /**
     * Full-screen overlay holding img and imgWeb. The reply image listener shows it, and taps on
     * it or its children hide it.
     */
    private RelativeLayout showImg;
    private PhotoView img;
    private WebView imgWeb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leave_word_item);
        // The server time is fetched on a worker thread. Until it finishes, serverTime stays 0, so a save
        // made before then uses the device's current time as the leave date.
        ServerTimeTask serverTimeTask = new ServerTimeTask();
        baseThread.getExecutor().execute(serverTimeTask);

        // Seeds data with the current time only when StringUtils.isEmpty2 reports it empty. On a
        // freshly created activity the field starts null.
        if (StringUtils.isEmpty2(data)) {
            data = DateUtils.getNowString();
        }
        // initView dereferences report and its status without null checks, so the caller must pass
        // a LeaveInfo under the "leaveWord" extra with a status set.
        report = (LeaveInfo) getIntent().getSerializableExtra("leaveWord");
        initView();
    }

    /**
     * Reads the Date response header of a request as the server time. On any failure, or if the
     * header is absent (getDate returns 0), serverTime keeps its previous value.
     */
    public class ServerTimeTask implements Runnable {// ServerTimeTask类实现Runnable接口

        public void run() {
            // 访问 www.baidu.com，从响应头读取服务器时间
            URL url;
            try {
                url = new URL(ProxyConfig.redirect("https://www.baidu.com"));
                URLConnection uc = url.openConnection();// 生成连接对象
                uc.connect();// 发出连接
                // serverTime is written on the worker thread and read on the UI thread in onClick. It is
                // volatile so the written value is visible to the UI thread.
                serverTime = uc.getDate();// 读取网站日期时间

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将毫秒时间戳按指定格式转为字符串
     *
     */
    public static String longToString(long currentTime, String formatType)
            throws ParseException {
        // Both steps use the same format, so the result equals formatting currentTime directly.
        // The round trip only adds the ParseException path.
        Date date = longToDate(currentTime, formatType); // long类型转成Date类型
        return dateToString(date, formatType); // date类型转成String
    }

    /**
     * 将 Date 按指定格式转为字符串
     * */

    public static String dateToString(Date data, String formatType) {
        // A new SimpleDateFormat is built per call, using the device's default locale and time
        // zone.
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * 将毫秒时间戳按指定格式的精度转为 Date
     *
     */
    public static Date longToDate(long currentTime, String formatType)
            throws ParseException {
        // Formatting and then parsing drops any field the format lacks. With "yyyy-MM-dd", a
        // timestamp at 14:30 becomes midnight of the same day in the default time zone.
        Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
        return stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
    }

    /**
     * Stores the device's IPv4 address both in ip and on leaveInfo. Mobile data is checked first,
     * and Wi-Fi only when mobile is not connected. With neither connected, leaveInfo keeps
     * whatever IP it already had.
     */
    public void getIp(LeaveInfo leaveInfo) {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null when the device has no network of that type, hence the null
        // checks below.
        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mobNetInfo != null && mobNetInfo.isConnected()) {
            ip = getLocalIpAddress();
            leaveInfo.setIp(ip);
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) getApplicationContext()
                    .getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            // WifiInfo keeps the first octet in the low byte, so the bytes are read from low to
            // high, the same conversion as intToIp. For example, 0x0100A8C0 gives 192.168.0.1.
            ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                    + ((ipAddress >> 16) & 0xFF) + "."
                    + (ipAddress >> 24 & 0xFF);
            leaveInfo.setIp(ip);
        }
    }

    // 把 int 形式的 IPv4 地址按字节转为点分十进制字符串
    public static String intToIp(int i) {
        // Each shift picks one byte. >> is an arithmetic shift, but & 0xFF drops the copied sign
        // bits, so the top octet stays within 0..255.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Returns the first non-loopback IPv4 address found across all network interfaces. It returns
     * an empty string when there is none or when the lookup throws.
     */
    public String getLocalIpAddress() {
        String ipv4 = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        ipv4 = inetAddress.getHostAddress().toString();
                        // This break leaves only the address loop. The check below then stops the
                        // interface loop once an address is found.
                        break;
                    }
                }
                if (!TextUtils.isEmpty(ipv4))
                    break;
            }
        } catch (Exception e) {
        }
        return ipv4;
    }

    /**
     * 将字符串按指定格式解析为 Date
     *
     */
    public static Date stringToDate(String time, String formatType)
            throws ParseException {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing. Text that does not match the pattern throws ParseException.
        return new SimpleDateFormat(formatType).parse(time);
    }

    /**
     * Binds every view, chooses the read-only or editable layout from report's status, and wires
     * the reply image viewer. It relies on report already being set.
     */
    private void initView() {
        findViewById(R.id.problem_add_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        TextView sure = (TextView) findViewById(R.id.sure);
        Button leave_add_yes_btn = (Button) findViewById(R.id.leave_add_yes_btn);
        sure.setOnClickListener(this);
        leave_add_yes_btn.setOnClickListener(this);
        show = (LinearLayout) findViewById(R.id.content_layout);
        hide = (LinearLayout) findViewById(R.id.content_layout_hide);
        reply = (LinearLayout) findViewById(R.id.reply_layout);
        complaint = (RelativeLayout) findViewById(R.id.complaint_layout);
        suggest = (RelativeLayout) findViewById(R.id.suggest_layout);
        complaintCk = (CheckBox) findViewById(R.id.complaint_ck);
        suggestCk = (CheckBox) findViewById(R.id.suggest_ck);
        text = (NoEmoJiEditText) findViewById(R.id.content_edit);
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        contentText = (TextView) findViewById(R.id.content_text);
        replyText = (RichText) findViewById(R.id.reply_text);
        replyLayout = (LinearLayout) findViewById(R.id.reply_date_layout);
        itemLayout = (LinearLayout) findViewById(R.id.item_date_layout);
        itemDate = (TextView) findViewById(R.id.item_date);
        replyDate = (TextView) findViewById(R.id.reply_date);
        myScrool = (MyScrollView) findViewById(R.id.my_scroll);
        replyScrool = (MyScrollView) findViewById(R.id.reply_scroll);
        showImg = (RelativeLayout) findViewById(R.id.show_img);
        img = (PhotoView) findViewById(R.id.img);
        imgWeb = (WebView) findViewById(R.id.img_web);
        TextView name = (TextView) findViewById(R.id.name);

        // Touching the outer scroll lets the reply scroll's parent intercept touches again, so the
        // whole page scrolls. Returning false leaves the event to normal handling.
        myScrool.setOnTouchListener((v, event) -> {

            getReplyScrool(LeaveWordItemActivity.this).getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        });
        // Touching the reply text stops the reply scroll's parent from intercepting, so the reply
        // area scrolls on its own.
        replyText.setOnTouchListener((v, event) -> {
            getReplyScrool(LeaveWordItemActivity.this).getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        // Only the exact strings SUGGEST and COMPLAINT check a box. Any other type, including
        // null, leaves both boxes unchecked.
        if ("SUGGEST".equals(report.getType())) {
            complaintCk.setChecked(false);
            suggestCk.setChecked(true);
        } else if ("COMPLAINT".equals(report.getType())) {
            complaintCk.setChecked(true);
            suggestCk.setChecked(false);
        } else {
            complaintCk.setChecked(false);
            suggestCk.setChecked(false);
        }
        // Lets the edit box wrap over several lines instead of scrolling sideways.
        text.setSingleLine(false);
        text.setHorizontallyScrolling(false);
        text.setText(report.getContent());
        contentText.setText(report.getContent());
        itemDate.setText(report.getLeaveDate());
        if (StringUtils.isNotEmpty(report.getReplyDate())) {
            replyDate.setText(report.getReplyDate());
        }
        // Status 1 gives the read-only view: the reply and hide layouts show, both save controls
        // disappear, and the checkboxes stop responding to clicks. getStatus() must be non-null
        // here.
        if (report.getStatus().equals(1)) {
            hide.setVisibility(View.VISIBLE);
            reply.setVisibility(View.VISIBLE);
            show.setVisibility(View.GONE);
            sure.setVisibility(View.GONE);
            leave_add_yes_btn.setVisibility(View.GONE);
            complaintCk.setClickable(false);
            suggestCk.setClickable(false);
            replyLayout.setVisibility(View.VISIBLE);
        } else {
            hide.setVisibility(View.GONE);
            reply.setVisibility(View.GONE);
            show.setVisibility(View.VISIBLE);
            sure.setVisibility(View.VISIBLE);
            leave_add_yes_btn.setVisibility(View.VISIBLE);
            complaintCk.setOnClickListener(this);
            suggestCk.setOnClickListener(this);
            complaint.setOnClickListener(this);
            suggest.setOnClickListener(this);
            replyLayout.setVisibility(View.GONE);
        }
        // The image click listener is attached only when there is reply content to render.
        if (StringUtils.isNotEmpty(report.getReplyContent())) {

            replyText.setRichText(report.getReplyContent());
            replyText.setOnRichTextImageClickListener(new RichText.OnRichTextImageClickListener() {

                @Override
                public void onImageClick(List<String> imageUrlList, int position) {
                    // contains matches "gif" anywhere in the URL, not only as an extension. Such
                    // images go to the WebView, which can play animation; all others are loaded
                    // through Glide.
                    if (imageUrlList.get(position).contains("gif")) {
                        getShowImg(LeaveWordItemActivity.this).setVisibility(View.VISIBLE);
                        getImg(LeaveWordItemActivity.this).setVisibility(View.GONE);
                        getImgWeb(LeaveWordItemActivity.this).setVisibility(View.VISIBLE);
                        // The URL is HTML-escaped before it is placed in the src attribute, so
                        // quotes in it stay inside the attribute. Unlike the Glide branch, no
                        // server base URL is prefixed.
                        String html = "<HTML>" + "<Div align=\"center\" margin=\"20px\">" + "<IMG src=\""
                                + TextUtils.htmlEncode(imageUrlList.get(position)) + "\" " + "margin=\"20px\"/>" + "</Div>";
                        initWebView(html);
                    } else {
                        // Relative image paths are joined to AppContext.getServerBaseUrl() before
                        // being loaded into the PhotoView.
                        Glide.with(LeaveWordItemActivity.this)
                                .load((AppContext.getServerBaseUrl()) + imageUrlList.get(position)).into(getImg(LeaveWordItemActivity.this));
                        getShowImg(LeaveWordItemActivity.this).setVisibility(View.VISIBLE);
                        getImgWeb(LeaveWordItemActivity.this).setVisibility(View.GONE);
                        getImg(LeaveWordItemActivity.this).setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        // Tapping the overlay, the PhotoView or the WebView hides the overlay. The WebView
        // listener returns false, so the touch still reaches the page.
        showImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getShowImg(LeaveWordItemActivity.this).setVisibility(View.GONE);

            }
        });
        imgWeb.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getShowImg(LeaveWordItemActivity.this).setVisibility(View.GONE);
                return false;
            }
        });
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getShowImg(LeaveWordItemActivity.this).setVisibility(View.GONE);

            }
        });
    }

    /**
     * Exposed to page JavaScript as the "android" object by initWebView. returnAndroid shows a
     * short toast for a non-empty string.
     */
    public class JsBridge {
        public Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void returnAndroid(String str) {
            if (!str.isEmpty() && !"".equals(str)) {
                Toast.makeText(getApplication(), str, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Configures imgWeb for a single-image page and loads html. JavaScript and the bridge are set
     * up again on every call, and the plain WebViewClient keeps link navigation inside this view.
     */
    public void initWebView(String html) {

        WebSettings settings = imgWeb.getSettings();
        settings.setLoadWithOverviewMode(true);
        //设置不显示滚动条
        imgWeb.setVerticalScrollBarEnabled(false);
        imgWeb.setHorizontalScrollBarEnabled(false);
        // 默认是100
        settings.setTextZoom(200);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        imgWeb.getSettings().setJavaScriptEnabled(true); // 设置在WebView内部是否允许执行javascript,默认为false
        // 添加客户端与JS交互的接口
        imgWeb.setWebViewClient(new WebViewClient());
        imgWeb.addJavascriptInterface(new JsBridge(this.getApplication()), "android");

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // With a null base URL the page loads as about:blank, with no origin to resolve relative
        // URLs against.
        imgWeb.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    // 当点击事件时
    @Override
    public void onClick(View v) {
        // Two save controls share one path. The remaining cases keep the checkboxes mutually
        // exclusive, whether the box itself or its row is tapped.
        switch (v.getId()) {
            case R.id.sure:
                // Checks run in order: content must not be empty, then the entry must belong to
                // AppContext.userId. Either failure shows a message and sends nothing.
                // report.getUserId() must be non-null.
                if (StringUtils.isEmpty2(text.getText().toString())) {
                    MessageUtils.show(this, "\u8bf7\u8f93\u5165\u5185\u5bb9");
                    return;
                } else if (!report.getUserId().equals(AppContext.userId)) {
                    MessageUtils.show(this, "\u4e0d\u662f\u540c\u4e2a\u4eba\u4e0d\u80fd\u8fdb\u884c\u4fdd\u5b58");
                    return;
                }
                // The progress bar stays visible until one of the thread callbacks hides it.
                mProgress.setVisibility(View.VISIBLE);
                try {
                    String longToString = text.getText().toString();
                    report.setContent(longToString);
                    // If both boxes were checked, SUGGEST wins because it is set last. With
                    // neither box checked, the type keeps its previous value.
                    if (complaintCk.isChecked()) {
                        report.setType("COMPLAINT");
                    }
                    if (suggestCk.isChecked()) {
                        report.setType("SUGGEST");
                    }
                    // The leave date is reset to the server time at every save, not kept from the
                    // original entry. The device time is used when no server time is available.
                    data = longToString(serverTime != 0 ? serverTime : System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

                    report.setLeaveDate(data);
                    LeaveInfo leaveInfo = report;
                    // leaveInfo is the same object as report, so getIp writes the IP into the
                    // entry sent below.
                    getIp(leaveInfo);
                    Map<String, String> param = new HashMap<String, String>(
                            16);
                    param.put("action", "update");
                    // Request code 4113 is matched in onCallbackFromThread. The report itself is
                    // the payload, and the only extra parameter is action=update.
                    ApiRequest.executeInBackground(this, this, 4113,
                            false, report, param);
                    InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard, normally hiding the one opened for the edit box.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Runs the same steps as the sure case, including the server-time date stamp.
            case R.id.leave_add_yes_btn:
                if (StringUtils.isEmpty2(text.getText().toString())) {
                    MessageUtils.show(this, "\u8bf7\u8f93\u5165\u5185\u5bb9");
                    return;
                } else if (!report.getUserId().equals(AppContext.userId)) {
                    MessageUtils.show(this, "\u4e0d\u662f\u540c\u4e2a\u4eba\u4e0d\u80fd\u8fdb\u884c\u4fdd\u5b58");
                    return;
                }
                mProgress.setVisibility(View.VISIBLE);
                try {
                    String longToString = text.getText().toString();
                    report.setContent(longToString);
                    if (complaintCk.isChecked()) {
                        report.setType("COMPLAINT");
                    }
                    if (suggestCk.isChecked()) {
                        report.setType("SUGGEST");
                    }
                    data = longToString(serverTime != 0 ? serverTime : System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

                    report.setLeaveDate(data);
                    LeaveInfo leaveInfo = report;
                    getIp(leaveInfo);
                    Map<String, String> param = new HashMap<String, String>(
                            16);
                    param.put("action", "update");
                    ApiRequest.executeInBackground(this, this, 4113,
                            false, report, param);
                    InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.complaint_ck:
                complaintCk.setChecked(true);
                suggestCk.setChecked(false);
                break;
            case R.id.complaint_layout:
                complaintCk.setChecked(true);
                suggestCk.setChecked(false);
                break;
            case R.id.suggest_ck:
                complaintCk.setChecked(false);
                suggestCk.setChecked(true);
                break;
            case R.id.suggest_layout:
                complaintCk.setChecked(false);
                suggestCk.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * These static accessors let the anonymous listeners reach private fields through the activity
     * instance passed in.
     */
    public static PhotoView getImg(LeaveWordItemActivity circle) {
        return circle.img;
    }

    public static WebView getImgWeb(LeaveWordItemActivity circle) {
        return circle.imgWeb;
    }

    public static MyScrollView getReplyScrool(LeaveWordItemActivity circle) {
        return circle.replyScrool;
    }

    /**
     * Writes the same volatile field that ServerTimeTask sets, so a later save stamps this value.
     */
    public static void setServerTime(LeaveWordItemActivity circle, long serverTime) {
        circle.serverTime = serverTime;
    }

    public static RelativeLayout getShowImg(LeaveWordItemActivity circle) {
        return circle.showImg;
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode,
                                             Map<String, String> param, RequestException e) {
        // Falls back to a generic failure text unless the exception carries a non-empty message.
        // The progress bar is hidden in either case.
        String msg = "\u64cd\u4f5c\u5931\u8d25";
        if (e != null && StringUtils.isNotEmpty(e.getMessage()))
            msg = e.getMessage();
        ToastUtils.show(this, msg);
        mProgress.setVisibility(View.GONE);

    }

    @Override
    public void onCallbackFromThread(int requestCode,
                                     Map<String, String> param, PageResult pageResult) {
        switch (requestCode) {
            case 4113:
                // The first item is the server's reply text, so getItems() must hold at least one
                // String.
                String msgStr = (String) pageResult.getItems().get(0);
                // Success means the reply starts with OK. "OK" or "OK:..." finishes with result 2,
                // while "O" or "FAIL" is shown to the user and the screen stays open.
                if (msgStr.length() >= 2
                        && "OK".equals(msgStr.substring(0, 2))) {
                    Toast.makeText(LeaveWordItemActivity.this,
                            "\u4fdd\u5b58\u6210\u529f\uff01", Toast.LENGTH_LONG).show();
                    // Result code 2 is what the calling activity receives after a successful save.
                    setResult(2);
                    finish();
                } else {
                    MessageUtils.show(this, msgStr);
                }

                mProgress.setVisibility(View.GONE);
                break;
            // Opens StudentInfoActivity, passing the entry's id and name as the student id and
            // name.
            case 17:

                Intent intent = new Intent(this, StudentInfoActivity.class);
                pageResult.getItems();

                intent.putExtra("studentId", report.getId());
                intent.putExtra("studentName", report.getName());
                startActivity(intent);
                break;

        }

    }
}
