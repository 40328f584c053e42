/*
 * Starts phone and SMS actions. Dialing and the SMS app go through intents that leave sending to
 * the user, while sendBySmsManager sends from the device at once. call, callPhone and dialPhone
 * all end in dial, so none of them places a call by itself.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * 描述：打电话、发短信工具类
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** 打开拨号界面并填好号码，由用户按下拨出 */
    public static void dial(Context context, String phone) {
        // ACTION_DIAL needs no CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    public static void call(Context context, String phone) {
        dial(context, phone);
    }

    public static void callPhone(Context context, String phone) {
        dial(context, phone);
    }

    public static void dialPhone(Context context, String phone) {
        dial(context, phone);
    }

    /** 打开短信应用，收件人为 phone */
    public static void sendSms(Context context, String phone) {
        sendBySmsApp(context, phone, null);
    }

    /** 打开短信应用，收件人为逗号分隔的号码，正文为 content */
    public static void sendBySmsApp(Context context, String phones, String content) {
        // All recipients share one smsto address, so one compose screen opens for the whole list.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
        if (content != null) {
            intent.putExtra("sms_body", content);
        }
        context.startActivity(intent);
    }

    /**
     * 由本机直接发送短信给逗号分隔的每个号码。发送与送达结果以广播 SMS_SENT、SMS_DELIVERED 返回；
     * 发送时出错则把错误信息以 "msg" 发给 handler（what 为0，长提示）。
     */
    public static void sendBySmsManager(Context context, Handler handler, String phones, String content) {
        SmsManager smsManager = SmsManager.getDefault();
        // The same two intents serve every part and every recipient, so a result broadcast does
        // not say which recipient it is for.
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT"), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent deliveredIntent = PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED"), PendingIntent.FLAG_IMMUTABLE);
        ArrayList<String> parts = smsManager.divideMessage(content);
        // Commas, semicolons and full-width commas all separate numbers, and blank entries are
        // skipped. "123,;456" sends to 123 and 456.
        for (String phone : phones.split("[,;，]")) {
            phone = phone.trim();
            if (phone.length() == 0) {
                continue;
            }
            try {
                ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                ArrayList<PendingIntent> deliveredIntents = new ArrayList<PendingIntent>();
                // The API takes one sent intent and one delivered intent per part, so the shared
                // pair is repeated parts.size() times.
                for (int i = 0; i < parts.size(); i++) {
                    sentIntents.add(sentIntent);
                    deliveredIntents.add(deliveredIntent);
                }
                smsManager.sendMultipartTextMessage(phone, null, parts, sentIntents, deliveredIntents);
            } catch (Exception e) {
                Message msg = handler.obtainMessage(0);
                Bundle data = new Bundle();
                data.putString("msg", "短信发送失败：" + phone);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    }
}
