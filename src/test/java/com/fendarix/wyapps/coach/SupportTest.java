package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendarix.wyapps.coach.receiver.PhoneBootReceiver;
import com.fendarix.wyapps.coach.service.GetMessageService;
import com.fendarix.wyapps.coach.service.SyncStudentInfoService;
import com.fendarix.wyapps.coach.ui.AppSetting;
import com.fendarix.wyapps.coach.ui.ChoiceSchoolActivity;
import com.fendarix.wyapps.coach.ui.ExamActivity;
import com.fendarix.wyapps.coach.ui.ExamArrangeSearchActivity;
import com.fendarix.wyapps.coach.ui.LeaveWordActivity;
import com.fendarix.wyapps.coach.ui.LoginActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.SettingActivity;
import com.fendarix.wyapps.coach.widget.XaListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import backend.BackendServer;
import unnamed.ApiRequest;
import unnamed.ConfigCache;
import unnamed.DateUtils;
import unnamed.DrivingDatabase;
import unnamed.SchoolManager;
import unnamed.TimeFormatUtils;

/** The rules the jobs rest on that the support classes hold: dates, paging, the local database, pinyin. */
public class SupportTest extends CoachTestBase {

    @Before
    public void freshDatabase() {
        PhoneBootReceiver.halfView = null;
    }

    // ---------- dates the search screens send ----------

    /** The picker's zero-based month goes out as yyyy-MM-dd; the field's date reopens the picker; cancel clears. */
    @Test
    public void searchDateFieldSendsPaddedIsoDate() {
        MainActivity main = login();
        main.findViewById(R.id.main_exam).performClick();
        ExamActivity exam = follow(main, ExamActivity.class);
        exam.findViewById(R.id.exam_arrange_tab02).performClick();
        exam.findViewById(R.id.exam_arrange_searchbtn).performClick();
        ExamArrangeSearchActivity s = follow(exam, ExamArrangeSearchActivity.class);
        s.findViewById(R.id.search_student_06_examTime_edit).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.getDatePicker().updateDate(2024, 0, 5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-01-05", s.beginTimeView.getText().toString());
        // the other search screens send formatDate(toDate(month, day, year)): the same form
        assertEquals("2024-01-05", DateUtils.formatDate(DateUtils.toDate(0, 5, 2024)));

        s.findViewById(R.id.search_student_06_examTime_edit).performClick();
        DatePickerDialog again = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2024, again.getDatePicker().getYear());
        assertEquals(0, again.getDatePicker().getMonth());
        assertEquals(5, again.getDatePicker().getDayOfMonth());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", s.beginTimeView.getText().toString());
    }

    /** Training hours are shown as h:mm with two-digit minutes. */
    @Test
    public void trainingHoursShowAsHoursAndMinutes() {
        assertEquals("2:15", TimeFormatUtils.formatHours(2.25));
        assertEquals("1:03", TimeFormatUtils.formatHours(1.05));
    }

    // ---------- the pull-list paging ----------

    /** Ten rows a page: the footer loads rows 11.., and a pull down reloads from row 1. */
    @Test
    public void leaveWordListPagesAndRefreshes() {
        List<Object> rows = BackendServer.records("1011");
        for (int i = 3; i <= 12; i++) {
            JSONObject r = new JSONObject();
            r.put("id", "lw" + i);
            r.put("name", "学员" + i);
            r.put("type", "SUGGEST");
            r.put("content", "留言" + i);
            r.put("leaveDate", "2024-05-20 10:00:00");
            r.put("open", 1);
            r.put("status", 0);
            rows.add(r);
        }
        MainActivity main = login();
        main.findViewById(R.id.main_leave_word).performClick();
        LeaveWordActivity a = follow(main, LeaveWordActivity.class);
        XaListView list = a.findViewById(R.id.charge_item_listview);
        // header and footer are rows of the list too
        waitFor("first page", () -> list.getAdapter().getCount() == 10 + 2);

        // the footer is the last row: reaching it loads the next page
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor("second page", () -> list.getAdapter().getCount() == 12 + 2);
        assertTrue(texts(list.getAdapter().getView(12, null, list)).contains("留言12"));

        // pull the first row down and let go
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        waitFor("refresh", () -> list.getAdapter().getCount() == 10 + 2);
        assertTrue(texts(list.getAdapter().getView(10, null, list)).contains("留言10"));
    }

    // ---------- the local database ----------

    /** Fetched messages are saved once each; home shows the unread count summed over senders. */
    @Test
    public void fetchedMessagesCountAsUnreadOnHome() {
        MainActivity main = login();
        List<Object> rows = BackendServer.records("1022");
        rows.clear();
        rows.add(message("n1", "admin", "驾校管理员", "周六模拟考试"));
        rows.add(message("n2", "s1", "李明", "明天几点练车？"));
        rows.add(message("n3", "s1", "李明", "我到了"));

        GetMessageService service = Robolectric.buildService(GetMessageService.class).create().get();
        DrivingDatabase db = DrivingDatabase.getInstance(RuntimeEnvironment.getApplication());
        ApiRequest.execute(null, service, 4130);
        waitFor("messages saved", () -> db.getTotalNotRead() == 3);
        // the next fetch brings the same messages again: they are not counted twice
        ApiRequest.execute(null, service, 4130);
        waitFor("second fetch", () -> db.hasMessage("n3"));
        shadowIdle(4000);
        assertEquals(3, db.getTotalNotRead());

        // back on the home screen: the system pauses and resumes it
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        assertEquals("3", ((TextView) main.findViewById(R.id.main_message_num)).getText().toString());
    }

    /** Students pulled by the sync (started by turning 来电通 on in 设置) are found by the ringing caller's number, written with spaces as phones show it; his card and its detail panel show; so does a reported customer's card. */
    @Test
    public void syncedStudentIsFoundForAnIncomingCallAndHisCardShown() {
        JSONObject added = (JSONObject) ((JSONObject) BackendServer.records("0007").get(0)).clone();
        added.remove("photo"); // no photo, pre-exam, reservation or last exam date
        added.putAll(JSON.parseObject("{\"id\":\"s7\",\"name\":\"钱七\",\"phone\":\"13900000007\"}"));
        for (int i = 10; i < 27; i++) { // 20 students before him: he is the one row of the sync's second page of 20
            JSONObject other = (JSONObject) ((JSONObject) BackendServer.records("0007").get(0)).clone();
            other.putAll(JSON.parseObject("{\"id\":\"f" + i + "\",\"phone\":\"139000001" + i + "\"}"));
            BackendServer.records("0007").add(other);
        }
        BackendServer.records("0007").add(added);
        // the school adds its reported customers to the sync: 周先生, reported from the contacts as the app saves him (no remark), not called back yet
        BackendServer.records("0004").add(JSON.parseObject("{'id':'cfg2','type':'CoachApp','code':'IsAddCustomerToAddressList','content':'true','enabled':'Y'}"));
        BackendServer.records("0041").add(JSON.parseObject("{'id':'c9','name':'周先生','phone':'13700000009','sex':'MAN','student':{'localCity':'Y','summary':{}},"
                + "'ownerId':'u1','createDate':'2024-05-22','createTime':'2024-05-22','status':'YX','expired':'N'}"));
        MainActivity main = login();
        waitFor("settings", () -> ConfigCache.getConfigFlag("IsAddCustomerToAddressList", false));
        main.findViewById(R.id.main_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        setting.findViewById(R.id.setting_phoneIsOpen).performClick();
        AppSetting settings = follow(setting, AppSetting.class);
        ShadowSettings.setCanDrawOverlays(true); // the coach has let the app draw over other apps
        shadowOf(settings).clearStartedServices(); // (the ones that login and the screens start)
        settings.findViewById(R.id.phone_setting).performClick(); // 来电通 on
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 立即更新
        shadowOf(Looper.getMainLooper()).idle();
        Intent sync = shadowOf(settings).getNextStartedService();
        assertEquals(SyncStudentInfoService.class.getName(), sync.getComponent().getClassName());
        TimeZone zone = TimeZone.getDefault();
        try {
            // the sync runs only between 7 and 24 o'clock: the phone's clock is set to midday
            int utcHour = (int) (System.currentTimeMillis() / 3600000L % 24);
            int offset = 12 - utcHour;
            TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset < 0 ? "-" : "+") + Math.abs(offset)));
            SyncStudentInfoService service = Robolectric.buildService(SyncStudentInfoService.class, sync).create().startCommand(0, 1).get();
            DrivingDatabase db = DrivingDatabase.getInstance(RuntimeEnvironment.getApplication());
            waitFor("students saved", () -> !db.isStudentTableEmpty() && shadowOf(service).isStoppedBySelf());
        } finally {
            TimeZone.setDefault(zone);
        }
        // the phone rings
        ring(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "139 0000 0007");
        assertFalse(PhoneBootReceiver.lookupFailed);
        assertEquals("钱七", PhoneBootReceiver.nameText.getText().toString());
        assertTrue(PhoneBootReceiver.halfView.isAttachedToWindow());
        PhoneBootReceiver.detailButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PhoneBootReceiver.floatingView.isAttachedToWindow());
        assertTrue(texts(PhoneBootReceiver.floatingView).contains("13900000007"));

        // he hangs up; then a customer calls: the customer's card shows
        ring(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ring(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "137 0000 0009");
        assertEquals("周先生", PhoneBootReceiver.nameText.getText().toString());
        assertTrue(PhoneBootReceiver.halfView.isAttachedToWindow());
        assertTrue(texts(PhoneBootReceiver.halfView).contains("报备时间：2024-05-22"));
    }

    /** The system tells the call receiver the phone's state and the caller's number. */
    private static void ring(int state, String extraState, String number) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setCallState(state, number);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState)
                .putExtra("incoming_number", number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------- pinyin search of the school list ----------

    /** The school list narrows by the initials of the name's pinyin (校 read xiao or jiao). */
    @Test
    public void schoolIsFoundByPinyinInitials() {
        LoginActivity login = startToLogin();
        agreePolicy(login);
        login.findViewById(R.id.login_school_edit).performClick();
        waitFor("the school screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        ChoiceSchoolActivity choice = follow(login, ChoiceSchoolActivity.class);
        ListView list = choice.findViewById(R.id.choice_school_listView);
        // the screen filters only as the text changes: the school list (loaded in the background) is there first
        waitFor("the schools", () -> SchoolManager.schools.stream().anyMatch(s -> SCHOOL.equals(s.getSchoolName())));
        type(choice, R.id.choice_school_editText, "csjx");
        waitFor("school list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(texts(list).contains(SCHOOL));
        type(choice, R.id.choice_school_editText, "cszz");
        waitFor("no match", () -> list.getAdapter().getCount() == 0);
    }

    private static JSONObject message(String id, String senderId, String senderName, String content) {
        JSONObject m = new JSONObject();
        m.put("id", id);
        m.put("companyId", "3501");
        m.put("senderId", senderId);
        m.put("senderName", senderName);
        m.put("content", content);
        m.put("msgType", "MSG");
        m.put("flag", "SEND");
        m.put("status", "SENT");
        m.put("target", "u1");
        m.put("sendTime", "2024-05-21 18:30:00");
        return m;
    }

    private static void shadowIdle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("idle", () -> System.currentTimeMillis() > end);
    }
}
