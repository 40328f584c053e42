package com.fendarix.wyapps.coach;

import static com.fendarix.wyapps.coach.CustomersTest.record;
import static com.fendarix.wyapps.coach.CustomersTest.rows;
import static com.fendarix.wyapps.coach.CustomersTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fendarix.wyapps.coach.ui.HeadlineNewsActivity;
import com.fendarix.wyapps.coach.ui.MessageChatRoomActivity;

import com.fendarix.wyapps.coach.ui.LeaveAddActivity;
import com.fendarix.wyapps.coach.ui.LeaveSearchActivity;
import com.fendarix.wyapps.coach.ui.LeaveWordActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.MessageFragmentActivity;
import com.fendarix.wyapps.coach.ui.ProblemAddActivity;
import com.fendarix.wyapps.coach.ui.ProblemFeedbackActivity;
import com.fendarix.wyapps.coach.ui.SmsAddTemplateActivity;
import com.fendarix.wyapps.coach.ui.SmsGroupSendActivity;
import com.fendarix.wyapps.coach.ui.SmsTemplateActivity;

import org.junit.Test;

import backend.BackendServer;

public class MessagesTest extends CoachTestBase {

    /** Logs in and opens the home entry {@code id}. */
    private static <T extends Activity> T home(int id, Class<T> cls) {
        MainActivity main = login();
        main.findViewById(id).performClick();
        return follow(main, cls);
    }

    /** The result an activity opened for a result gives back to the one that opened it. */
    private static void giveBack(Activity from, Activity to) {
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void contactsListTheCoachsFriendsByInitial() {
        MessageFragmentActivity a = home(R.id.main_message, MessageFragmentActivity.class);
        waitFor("contacts", () -> contacts(a.getWindow().getDecorView()) != null
                && rows(contacts(a.getWindow().getDecorView())).contains("王教练"));
        String rows = rows(contacts(a.getWindow().getDecorView()));
        assertTrue(rows.indexOf("L") < rows.indexOf("李明") && rows.indexOf("W") < rows.indexOf("王教练"));
    }

    @Test
    public void aMessageToAContactIsSent() {
        MessageFragmentActivity a = home(R.id.main_message, MessageFragmentActivity.class);
        waitFor("contacts", () -> contacts(a.getWindow().getDecorView()) != null
                && rows(contacts(a.getWindow().getDecorView())).contains("王教练"));
        ListView list = contacts(a.getWindow().getDecorView());
        list.performItemClick(null, 3, 3); // L, 李明, W, 王教练
        MessageChatRoomActivity chat = follow(a, MessageChatRoomActivity.class);
        type(chat, R.id.message_chatroom_editText, "明天上午八点练车");
        chat.findViewById(R.id.message_chatroom_sendbtn).performClick();
        waitFor("sent", () -> record("1021", "content", "明天上午八点练车") != null);
        assertEquals("u2", record("1021", "content", "明天上午八点练车").getString("target"));
    }

    @Test
    public void headlineNewsOpensTheSchoolsNewsCenter() {
        String news = BackendServer.getBaseUrl() + "/upload/link/notice.html";
        BackendServer.records("0004").add(JSONObject.parseObject(
                "{id:'cfg9',type:'CoachApp',code:'newsCenter',name:'时事头条',content:'" + news + "',enabled:'Y'}"));
        HeadlineNewsActivity a = home(R.id.main_headline, HeadlineNewsActivity.class);
        assertEquals(news, shadowOf((WebView) a.findViewById(R.id.webview_headline)).getLastLoadedUrl());
    }

    @Test
    public void leaveWordsAreListedAndANewOneIsSaved() {
        LeaveWordActivity a = home(R.id.main_leave_word, LeaveWordActivity.class);
        waitFor("leave words", () -> shown(a).contains("希望周末多安排练车时间"));
        a.findViewById(R.id.leave_add).performClick();
        LeaveAddActivity add = openForResult(a, LeaveAddActivity.class);
        type(add, R.id.text_edit, "练车场地太远");
        add.findViewById(R.id.leave_add_yes_btn).performClick();
        waitFor("saved", add::isFinishing);
        assertEquals("COMPLAINT", record("1011", "content", "练车场地太远").getString("type"));
        giveBack(add, a);
        ListView list = a.findViewById(R.id.charge_item_listview);
        waitFor("new word listed", () -> rows(list).contains("练车场地太远"));
    }

    @Test
    public void leaveSearchByTypeNarrowsTheList() {
        LeaveWordActivity a = home(R.id.main_leave_word, LeaveWordActivity.class);
        a.findViewById(R.id.leave_search).performClick();
        LeaveSearchActivity s = openForResult(a, LeaveSearchActivity.class);
        ((android.widget.TextView) s.findViewById(R.id.problem_search_type)).setText("投诉");
        s.findViewById(R.id.problemSearchYes_btn).performClick();
        giveBack(s, a);
        waitFor("complaints", () -> shown(a).contains("教练车空调坏了"));
        assertFalse(shown(a).contains("希望周末多安排练车时间"));
    }

    @Test
    public void problemFeedbackIsListedAndANewOneIsSent() {
        ProblemFeedbackActivity a = home(R.id.main_problem, ProblemFeedbackActivity.class);
        ListView list = a.findViewById(R.id.feedback_listview);
        waitFor("feedback", () -> rows(list).contains("约车页面打不开"));
        a.findViewById(R.id.feedback_add).performClick();
        ProblemAddActivity add = openForResult(a, ProblemAddActivity.class);
        type(add, R.id.title_edit, "成绩查询慢");
        type(add, R.id.text_edit, "打开要十几秒");
        add.findViewById(R.id.sure).performClick();
        waitFor("sent", () -> record("1009", "item", "成绩查询慢") != null);
        assertEquals("打开要十几秒", record("1009", "item", "成绩查询慢").getString("content"));
    }

    @Test
    public void smsTemplatesAreListedAndANewOneIsAdded() {
        SmsGroupSendActivity a = home(R.id.main_sms, SmsGroupSendActivity.class);
        a.findViewById(R.id.sms_group_send_add_template).performClick();
        SmsTemplateActivity t = openForResult(a, SmsTemplateActivity.class);
        ListView list = t.findViewById(R.id.sms_template_listview);
        waitFor("templates", () -> rows(list).contains("请于考试当天提前30分钟到达考场"));
        t.findViewById(R.id.sms_template_addBtn).performClick();
        SmsAddTemplateActivity add = openForResult(t, SmsAddTemplateActivity.class);
        type(add, R.id.add_template_edit, "明天练车请带身份证");
        add.findViewById(R.id.add_template_addBtn).performClick();
        waitFor("template saved", add::isFinishing);
        giveBack(add, t);
        waitFor("new template listed", () -> rows(list).contains("明天练车请带身份证"));
    }

    /** The list the contacts adapter fills. */
    private static ListView contacts(android.view.View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() instanceof unnamed.ContactAdapter) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ListView l = contacts(((android.view.ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openForResult(Activity from, Class<T> cls) {
        android.content.Intent next = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }
}
