/*
 * Robolectric tests for the coach app's messaging screens: contacts and chat, headline news, leave
 * words, problem feedback, SMS templates, friend search, pushed popup messages and the background
 * message services. Each test seeds records into BackendServer under a numeric key, logs in, opens
 * a home entry and drives the views directly. It then checks both what the screen shows and what
 * record(...) finds stored. A screen opened for a result is reached through openForResult, which
 * only peeks at the request so that giveBack can later consume that same request; the add and
 * search flows therefore run open, act, wait for finishing, then giveBack, in that order.
 */
package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fendarix.wyapps.coach.push.ShowMessageActivity;
import com.fendarix.wyapps.coach.service.GetMessageService;
import com.fendarix.wyapps.coach.ui.*;
import com.google.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import unnamed.ApiRequest;
import unnamed.QrCodeEncoder;

public class MessagesTest extends CoachTestBase {

    /** Logs in and opens the home entry {@code id}. */
    private static <T extends Activity> T home(int id, Class<T> cls) {
        // A fresh login precedes every home entry, so each test starts from the main screen with
        // no earlier activity state.
        MainActivity main = login();
        main.findViewById(id).performClick();
        return follow(main, cls);
    }

    /** The result an activity opened for a result gives back to the one that opened it. */
    private static void giveBack(Activity from, Activity to) {
        // Consumes the next request the opener started for a result and delivers the child's
        // result code and intent as its answer. It must follow exactly one openForResult per
        // request, because a second call with nothing queued gets null and fails on .intent.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void contactsListTheCoachsFriendsByInitial() {
        MessageFragmentActivity a = home(R.id.main_message, MessageFragmentActivity.class);
        // The contact list may not be in the view tree yet, so contacts() is allowed to return
        // null while this polls. The wait ends only once the last contact has been loaded into the
        // list.
        waitFor("contacts", () -> contacts(a.getWindow().getDecorView()) != null
                && rows(contacts(a.getWindow().getDecorView())).contains("王教练"));
        String rows = rows(contacts(a.getWindow().getDecorView()));
        // Each initial's header row must come before the names filed under it, which shows the
        // adapter groups the friends by their first letter in order.
        assertTrue(rows.indexOf("L") < rows.indexOf("李明") && rows.indexOf("W") < rows.indexOf("王教练"));
    }

    @Test
    public void aMessageToAContactIsSent() {
        MessageFragmentActivity a = home(R.id.main_message, MessageFragmentActivity.class);
        waitFor("contacts", () -> contacts(a.getWindow().getDecorView()) != null
                && rows(contacts(a.getWindow().getDecorView())).contains("王教练"));
        ListView list = contacts(a.getWindow().getDecorView());
        // Position and id are both 3, and the view argument is null because the item listener
        // reads only the position.
        list.performItemClick(null, 3, 3); // L, 李明, W, 王教练
        MessageChatRoomActivity chat = follow(a, MessageChatRoomActivity.class);
        type(chat, R.id.message_chatroom_editText, "明天上午八点练车");
        chat.findViewById(R.id.message_chatroom_sendbtn).performClick();
        // The backend record appears only after the send request answers, so this polls rather
        // than checking at once.
        waitFor("sent", () -> record("1021", "content", "明天上午八点练车") != null);
        // The target is the id of the contact tapped in the list, not its display name.
        assertEquals("u2", record("1021", "content", "明天上午八点练车").getString("target"));
    }

    @Test
    public void headlineNewsOpensTheSchoolsNewsCenter() {
        String news = BackendServer.getBaseUrl() + "/upload/link/notice.html";
        // A config record for the newsCenter code, with enabled set to Y, makes the headline page
        // load the URL in its content field; the assertion below checks exactly that URL.
        BackendServer.records("0004").add(JSONObject.parseObject(
                "{id:'cfg9',type:'CoachApp',code:'newsCenter',name:'时事头条',content:'" + news + "',enabled:'Y'}"));
        HeadlineNewsActivity a = home(R.id.main_headline, HeadlineNewsActivity.class);
        WebView web = a.findViewById(R.id.webview_headline);
        assertEquals(news, shadowOf(web).getLastLoadedUrl());
        // 更多: 刷新 reloads the page, 分享 hands its address on; 返回 with no earlier page leaves
        a.findViewById(R.id.moreMenu).performClick();
        // The more menu opens a popup, and its buttons are reached through the popup's content
        // view rather than through the activity.
        AccountTest.popup().getContentView().findViewById(R.id.refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        a.findViewById(R.id.moreMenu).performClick();
        AccountTest.popup().getContentView().findViewById(R.id.share).performClick();
        // Sharing goes through a chooser, so the text to send sits in the intent wrapped as
        // EXTRA_INTENT, not in the started intent itself.
        android.content.Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(android.content.Intent.EXTRA_TEXT).contains(news));
        a.findViewById(R.id.settingAboutBackBtn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void leaveWordsAreListedAndANewOneIsSaved() {
        LeaveWordActivity a = home(R.id.main_leave_word, LeaveWordActivity.class);
        waitFor("leave words", () -> shown(a).contains("希望周末多安排练车时间"));
        a.findViewById(R.id.leave_add).performClick();
        // openForResult also asserts that the add button started this exact activity class.
        LeaveAddActivity add = openForResult(a, LeaveAddActivity.class);
        type(add, R.id.text_edit, "练车场地太远");
        add.findViewById(R.id.leave_add_yes_btn).performClick();
        // The add screen finishes only after its save request has answered, so the stored record
        // can be checked once this wait ends.
        waitFor("saved", add::isFinishing);
        // The type was never chosen in this flow, so the assertion pins the type the add screen
        // saves by default.
        assertEquals("COMPLAINT", record("1011", "content", "练车场地太远").getString("type"));
        // Delivering the add screen's result is what makes the list reload and show the new word.
        giveBack(add, a);
        ListView list = a.findViewById(R.id.charge_item_listview);
        waitFor("new word listed", () -> rows(list).contains("练车场地太远"));
        clickRow(list, "练车场地太远"); // one's own new word opens unanswered and is saved again
        LeaveWordItemActivity item = openForResult(a, LeaveWordItemActivity.class);
        item.findViewById(R.id.leave_add_yes_btn).performClick();
        waitFor("saved again", item::isFinishing);
    }

    @Test
    public void leaveSearchByTypeOrReplyNarrowsTheList() {
        // A record from another user with open 1 and status 0 is shown by neither the first filter
        // (secret complaints) and shown by the second filter (unanswered). It therefore proves
        // each filter really narrows the list.
        BackendServer.records("1011").add(JSONObject.parseObject("{id:'lw9',userId:'s3',type:'COMPLAINT',content:'教练迟到',open:1,status:0}"));
        LeaveWordActivity a = home(R.id.main_leave_word, LeaveWordActivity.class);
        // the page's own first load answers before the search (a late answer would be added to the narrowed list)
        waitFor("leave words", () -> shown(a).contains("希望周末多安排练车时间"));
        a.findViewById(R.id.leave_search).performClick();
        TrainingTest.ask(a, LeaveSearchActivity.class, s -> {
            pick(s, R.id.problem_search_type, 0); // 投诉
            pick(s, R.id.problem_search_public_tv, 1); // 保密: open 0
            s.findViewById(R.id.problemSearchYes_btn).performClick();
        });
        waitFor("complaints", () -> shown(a).contains("教练车空调坏了"));
        // Both the public seed and the seeded public complaint must be gone, so both the type
        // filter and the secret filter were applied.
        assertFalse(shown(a).contains("希望周末多安排练车时间") || shown(a).contains("教练迟到"));
        a.findViewById(R.id.leave_search).performClick();
        TrainingTest.ask(a, LeaveSearchActivity.class, s -> {
            pick(s, R.id.problem_search_replay, 1); // 是否回复: 否
            s.findViewById(R.id.problemSearchYes_btn).performClick();
        });
        // The second search replaces the first search's criteria; a complaint with an answer drops
        // out even though it matched before.
        waitFor("the unanswered", () -> shown(a).contains("教练迟到") && shown(a).contains("希望周末多安排练车时间"));
        assertFalse(shown(a).contains("教练车空调坏了"));
    }

    /** Taps a selector field and the selector's row. */
    private static void pick(Activity form, int field, int row) {
        // The field opens a SelectorActivity, and the row index picks an option in the order that
        // selector lists them.
        form.findViewById(field).performClick();
        TrainingTest.ask(form, com.fendarix.wyapps.coach.utils.SelectorActivity.class,
                selector -> ((ListView) selector.findViewById(R.id.select_listview)).performItemClick(null, row, 0));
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
        waitFor("sent", add::isFinishing);
        // The record is looked up by its title (item field), and the body typed in the text box
        // must be stored as content.
        assertEquals("打开要十几秒", record("1009", "item", "成绩查询慢").getString("content"));
        giveBack(add, a);
        waitFor("new one listed", () -> rows(list).contains("成绩查询慢"));
        // 搜索 by 用户类型: 会员 leaves the coach's problems out, 教练 finds the new one and the seed's
        a.findViewById(R.id.feedback_search).performClick();
        ProblemSearchActivity s = openForResult(a, ProblemSearchActivity.class);
        pick(s, R.id.problem_search_type, 2); // 会员
        s.findViewById(R.id.problemSearchYes_btn).performClick();
        giveBack(s, a);
        // The on_record view becomes visible when the search finds nothing, so waiting on it waits
        // for an empty result.
        waitFor("none of 会员", () -> a.findViewById(R.id.on_record).getVisibility() == android.view.View.VISIBLE);
        assertFalse(rows(list).contains("约车页面打不开"));
        a.findViewById(R.id.feedback_search).performClick();
        s = openForResult(a, ProblemSearchActivity.class);
        pick(s, R.id.problem_search_type, 3); // 教练
        s.findViewById(R.id.problemSearchYes_btn).performClick();
        giveBack(s, a);
        waitFor("the coach's", () -> rows(list).contains("成绩查询慢") && rows(list).contains("约车页面打不开"));
    }

    @Test
    public void smsTemplatesAreListedAndANewOneIsAdded() {
        SmsGroupSendActivity a = home(R.id.main_sms, SmsGroupSendActivity.class);
        a.findViewById(R.id.sms_group_send_add_template).performClick();
        // The request intent is peeked and kept here, because the template screen's own giveBack
        // will later consume that screen's queue, and this saved intent is needed to answer the
        // send screen directly at the end.
        android.content.Intent templates = shadowOf(a).peekNextStartedActivityForResult().intent;
        SmsTemplateActivity t = openForResult(a, SmsTemplateActivity.class);
        ListView list = t.findViewById(R.id.sms_template_listview);
        waitFor("templates", () -> rows(list).contains("请于考试当天提前30分钟到达考场"));
        t.findViewById(R.id.sms_template_addBtn).performClick();
        SmsAddTemplateActivity add = openForResult(t, SmsAddTemplateActivity.class);
        type(add, R.id.add_template_edit, "明天练车请带身份证");
        add.findViewById(R.id.add_template_addBtn).performClick();
        waitFor("template saved", add::isFinishing);
        // Delivering the add screen's result makes the template list reload and include the new
        // template.
        giveBack(add, t);
        waitFor("new template listed", () -> rows(list).contains("明天练车请带身份证"));
        // the template picked, the SMS goes to the typed numbers through the SMS app
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains("明天练车请带身份证")) {
                list.performItemClick(null, i, 0);
            }
        }
        // Hands the template screen's chosen result back to the send screen through the saved
        // request, which fills in the message body.
        shadowOf(a).receiveResult(templates, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        type(a, R.id.sms_group_send_address_edit, "13700000001,13700000002");
        a.findViewById(R.id.sms_group_send_send).performClick();
        android.content.Intent sms = shadowOf(a).getNextStartedActivity();
        // The trailing comma shows that every typed number is written followed by a comma. For two
        // numbers that gives the first number, a comma, the second number and a final comma after
        // the smsto: scheme.
        assertEquals("smsto:13700000001,13700000002,", sms.getDataString());
        assertEquals("明天练车请带身份证", sms.getStringExtra("sms_body"));
    }

    /** A long press on a template asks whether to edit or delete it, and the template is not picked. */
    @Test
    public void longPressOnATemplateAsksToEditOrDeleteIt() {
        SmsGroupSendActivity a = home(R.id.main_sms, SmsGroupSendActivity.class);
        a.findViewById(R.id.sms_group_send_add_template).performClick();
        SmsTemplateActivity t = openForResult(a, SmsTemplateActivity.class);
        ListView list = t.findViewById(R.id.sms_template_listview);
        // The rows must be laid out to have a position, because the touch below is aimed at the
        // first child's vertical middle.
        waitFor("templates laid out", () -> list.getChildCount() > 0);
        android.view.View row = list.getChildAt(0);
        long down = android.os.SystemClock.uptimeMillis();
        // A raw touch is used instead of performLongClick so the list's own long-press detection
        // runs and decides between a long press and a tap.
        list.onTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10, row.getTop() + row.getHeight() / 2f, 0));
        // Holding for 200 ms past the system long-press timeout lets the long-press callback fire
        // before the finger is lifted; without it the ACTION_UP would count as a tap and pick the
        // template.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        list.onTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 10, row.getTop() + row.getHeight() / 2f, 0));
        // Idling runs whatever the release posted, so the dialog state checked below is final.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(t.isFinishing());
    }

    @Test
    public void aFriendFoundByNicknameIsAskedToBeAdded() {
        MessageFindFriendActivity find = findFriend();
        // A partial nickname is typed, so the search must match by prefix or substring; the
        // assertion below checks that another coach is left out.
        type(find, R.id.message_findFriend_editText, "李教");
        find.findViewById(R.id.message_findFriend_findbtn).performClick();
        MessageAddFriendActivity add = follow(find, MessageAddFriendActivity.class);
        ListView list = add.findViewById(R.id.message_addfriend_friends);
        waitFor("found", () -> rows(list).contains("李教练"));
        assertFalse(rows(list).contains("张教练"));
        list.performItemClick(null, 0, 0);
        // Tapping the found row asks for confirmation, and the positive button sends the friend
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("asked", add::isFinishing);
        // The request is stored with the chosen friend's id and carries that friend's display
        // name.
        assertEquals("李教练", record("1024", "friendId", "u2").getString("friendName"));
    }

    @Test
    public void aScannedCardShowsTheFriendToAdd() throws Exception {
        MessageFindFriendActivity find = findFriend();
        // The camera permission is granted first, presumably so the capture button starts the
        // scanner instead of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        find.findViewById(R.id.message_findFriend_capture).performClick();
        // The image must be set before openForResult creates the scanner, which then decodes it as
        // if it had been scanned. The encoded text is a display name and a user id separated by a
        // comma.
        CaptureActivity.nextImage = QrCodeEncoder.encode("李教练,u2", 300);
        CaptureActivity scan = openForResult(find, CaptureActivity.class);
        giveBack(scan, find);
        MessageAddFriendActivity add = follow(find, MessageAddFriendActivity.class);
        // Exactly one row is listed, the friend named in the scanned card; rows ends each row's
        // text with a newline.
        assertEquals("李教练\n", rows(add.findViewById(R.id.message_addfriend_friends)));
    }

    @Test
    public void messageSearchNarrowsTheContactsAndOpensAChat() {
        MessageFragmentActivity a = home(R.id.main_message, MessageFragmentActivity.class);
        a.findViewById(R.id.message_searchbtn).performClick();
        MessageSearchActivity s = follow(a, MessageSearchActivity.class);
        // Typing before the contacts finish loading would filter an empty list, so this waits for
        // the loading image to be hidden.
        waitFor("contacts loaded", () -> s.findViewById(R.id.loading_img).getVisibility() == android.view.View.GONE);
        type(s, R.id.message_search_editText, "王");
        ListView list = s.findViewById(R.id.message_search_result);
        assertEquals("王教练\n", rows(list));
        list.performItemClick(null, 0, 0);
        MessageChatRoomActivity chat = follow(s, MessageChatRoomActivity.class);
        // The chat room receives the contact's user id, not the typed search text.
        assertEquals("u2", chat.getIntent().getStringExtra("receiverId"));
    }

    /** The message service's fetch (4130), as it runs every half hour: the popup it opens for the fetched messages. */
    private static ShowMessageActivity fetchedPopup() {
        // Runs the service's fetch once, directly under request code 4130, instead of waiting for
        // its periodic run; the null first argument is passed through as given.
        ApiRequest.execute(null, Robolectric.buildService(GetMessageService.class).create().get(), 4130);
        waitFor("shown", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The popup is started from the application context, not from an activity, so the
        // application's queue is read.
        return open(ShowMessageActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFetchedPopupMessageIsShownAndAnswered() {
        login();
        JSONObject m = JSONObject.parseObject("{id:'p1',companyId:'3501',senderId:'admin',senderName:'驾校管理员',"
                + "content:'明早八点开会',msgType:'MSG',flag:'SEND',showMode:'popup',target:'u1',sendTime:'2024-05-22 08:00:00'}");
        BackendServer.records("1022").add(m);
        ShowMessageActivity show = fetchedPopup();
        // The popup shows the sender's name and the content joined by a colon.
        assertTrue(shown(show).contains("驾校管理员:明早八点开会"));
        type(show, R.id.push_edit, "收到");
        show.findViewById(R.id.push_btn1).performClick();
        waitFor("answered", show::isFinishing);
        // The stored reply joins the message content and the typed text with nothing between them:
        // the meeting notice followed by the acknowledgement word becomes one string.
        assertEquals("明早八点开会收到", record("1023", "messageId", "p1").getString("content"));
    }

    /** A NOTIFY's choices written code=label: answered in the popup, then in the chat room, which shows the popup's answer. */
    @Test
    public void aPushedNoticesChoicesAreAnsweredInThePopupAndTheChatRoom() {
        MainActivity main = login();
        // Both notices share every field except id and content, so the string is left open and
        // each record closes it with its own fields.
        String notice = "{companyId:'3501',senderId:'admin',senderName:'驾校管理员',msgType:'NOTIFY',flag:'SEND',"
                + "actType:'agree=同意,refuse=不同意',target:'u1',sendTime:'2024-05-22 08:00:00',nextStep:'',";
        BackendServer.records("1022").add(JSONObject.parseObject(notice + "id:'n1',content:'周六加班',showMode:'popup'}"));
        BackendServer.records("1022").add(JSONObject.parseObject(notice + "id:'n2',content:'周日加班',showMode:'popup'}"));
        ShowMessageActivity show = fetchedPopup();
        // The 1/2 counter shows that the second fetched notice is queued behind the one on screen.
        waitFor("the second notice queued", () -> shown(show).contains("1/2"));
        CustomersTest.clickText(show.getWindow().getDecorView(), "不同意");
        show.findViewById(R.id.push_btn1).performClick();
        waitFor("answered, the second shown", () -> shown(show).contains("周日加班"));
        // The choice is stored by its code, not its label. With actType agree=同意,refuse=不同意,
        // tapping the label 不同意 stores refuse.
        assertEquals("refuse", record("1023", "messageId", "n1").getString("actionType"));
        // Closing leaves the second notice unanswered, so it is still open in the chat room below.
        show.findViewById(R.id.cancle).performClick(); // left for the chat room
        main.findViewById(R.id.main_message).performClick();
        MessageFragmentActivity a = follow(main, MessageFragmentActivity.class);
        ListView chats = a.findViewById(R.id.message_chat_list);
        waitFor("the sender's chat", () -> rows(chats).contains("驾校管理员"));
        // Row 0 is the admin sender's conversation, the only chat these notices create.
        chats.performItemClick(null, 0, 0);
        MessageChatRoomActivity chat = follow(a, MessageChatRoomActivity.class);
        ListView list = chat.findViewById(R.id.consult_listview);
        android.view.View answered = null;
        android.view.View open = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list); // the notices' rows, not the replies'
            // Rows are matched by the send time cut to minutes, a newline, then the notice text.
            // The answered notice's options are taken from the second reply container and the open
            // notice's options from the first.
            if (texts(row).startsWith("2024-05-22 08:00\n周六加班")) {
                answered = ((android.view.ViewGroup) row.findViewById(R.id.push_reply_content02)).getChildAt(0); // 不同意
            } else if (texts(row).startsWith("2024-05-22 08:00\n周日加班")) {
                open = ((android.view.ViewGroup) row.findViewById(R.id.push_reply_content01)).getChildAt(0); // 同意
            }
        }
        // The popup's refusal must show as already answered, so its option view no longer accepts
        // taps.
        assertFalse("the popup's answer is offered again", answered.isClickable());
        type(chat, R.id.message_chatroom_editText, "明天见");
        // Tapping a choice in the open notice must not clear the draft in the message box.
        open.performClick();
        assertEquals("the unsent draft", "明天见", ((android.widget.EditText) chat.findViewById(R.id.message_chatroom_editText)).getText().toString());
        for (int i = 0; i < list.getAdapter().getCount(); i++) { // redrawn, the popup's notice keeps its own answer
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (texts(row).startsWith("2024-05-22 08:00\n周六加班")) {
                android.widget.ImageView agree = ((android.view.ViewGroup) row.findViewById(R.id.push_reply_content01)).getChildAt(0).findViewById(R.id.reply_option);
                // After the list redraws, the first notice's agree option must still carry the
                // R.drawable.option image; a tap in the second notice must not change another
                // notice's options.
                assertEquals("the choice tapped in the other notice", R.drawable.option, shadowOf(agree.getDrawable()).getCreatedFromResId());
            }
        }
        // The chat-room answer is sent asynchronously, so this waits for the reply record of the
        // second notice.
        waitFor("answered in the chat room", () -> record("1023", "messageId", "n2") != null);
        assertEquals("agree", record("1023", "messageId", "n2").getString("actionType"));
    }

    /** A NOTIFY without a next step is answered in the popup, then the plain message after it gets only its own text. */
    @Test
    public void aNoticeWithoutNextStepAndAMessageAfterItAreAnsweredInThePopup() {
        login();
        BackendServer.records("1022").add(JSONObject.parseObject("{id:'n3',companyId:'3501',senderId:'admin',senderName:'驾校管理员',"
                + "content:'周六加班',msgType:'NOTIFY',flag:'SEND',actType:'agree=同意,refuse=不同意',showMode:'popup',target:'u1',sendTime:'2024-05-22 08:00:00'}"));
        BackendServer.records("1022").add(JSONObject.parseObject("{id:'p2',companyId:'3501',senderId:'admin',senderName:'驾校管理员',"
                + "content:'明早八点开会',msgType:'MSG',flag:'SEND',showMode:'popup',target:'u1',sendTime:'2024-05-22 08:00:00'}"));
        ShowMessageActivity show = fetchedPopup();
        // The plain message is queued behind the notice, as the 1/2 counter shows.
        waitFor("the message queued", () -> shown(show).contains("1/2"));
        show.findViewById(R.id.push_btn1).performClick(); // 同意, the first choice, is preselected
        waitFor("answered, the message shown", () -> shown(show).contains("明早八点开会"));
        // With no choice tapped, the preselected first choice is stored by its code.
        assertEquals("agree", record("1023", "messageId", "n3").getString("actionType"));
        type(show, R.id.push_edit, "收到");
        show.findViewById(R.id.push_btn1).performClick();
        waitFor("answered", show::isFinishing);
        // After the notice, the message's reply holds only its own content and the typed text,
        // with nothing carried over from the notice's answer.
        assertEquals("明早八点开会收到", record("1023", "messageId", "p2").getString("content"));
    }

    @Test
    public void ownLeaveWordIsEdited() {
        BackendServer.records("1011").add(JSONObject.parseObject(
                "{id:'lw3',userId:'u1',type:'SUGGEST',content:'增加夜间练车',leaveDate:'2024-05-21 10:00:00',status:0}"));
        LeaveWordActivity a = home(R.id.main_leave_word, LeaveWordActivity.class);
        ListView list = a.findViewById(R.id.charge_item_listview);
        waitFor("leave words", () -> rows(list).contains("增加夜间练车"));
        clickRow(list, "增加夜间练车");
        LeaveWordItemActivity item = openForResult(a, LeaveWordItemActivity.class);
        type(item, R.id.content_edit, "增加夜间和周末练车");
        // The complaint option switches the seeded SUGGEST word's type, and the assertion below
        // checks that the edited record was stored with the new type.
        item.findViewById(R.id.complaint_layout).performClick();
        item.findViewById(R.id.leave_add_yes_btn).performClick();
        waitFor("saved", item::isFinishing);
        assertEquals("COMPLAINT", record("1011", "content", "增加夜间和周末练车").getString("type"));
    }

    @Test
    public void problemSearchForResolvedOpensTheAnswer() {
        BackendServer.records("1009").add(JSONObject.parseObject("{id:'fb2',userId:'u1',item:'打卡失败',content:'签到提示超时',"
                + "reportTime:'2024-05-16 08:30:00',status:'Y',handleResult:'已修复，请更新'}"));
        ProblemFeedbackActivity a = home(R.id.main_problem, ProblemFeedbackActivity.class);
        ListView list = a.findViewById(R.id.feedback_listview);
        // the page's own first load answers before the search (a late answer would be added to the narrowed list)
        waitFor("feedback", () -> rows(list).contains("约车页面打不开"));
        a.findViewById(R.id.feedback_search).performClick();
        ProblemSearchActivity s = openForResult(a, ProblemSearchActivity.class);
        // Row 0 of the resolved selector filters for problems already handled, which leaves out
        // the open seed asserted absent below.
        pick(s, R.id.problem_search_yes_or_no, 0); // 是
        s.findViewById(R.id.problemSearchYes_btn).performClick();
        giveBack(s, a);
        waitFor("resolved", () -> rows(list).contains("打卡失败"));
        assertFalse(rows(list).contains("约车页面打不开"));
        clickRow(list, "打卡失败");
        ProblemFeedbackItemActivity item = follow(a, ProblemFeedbackItemActivity.class);
        // The detail screen shows the handler's result for a resolved problem.
        assertTrue(shown(item).contains("已修复，请更新"));
    }

    @Test
    public void ownOpenProblemIsEdited() {
        ProblemFeedbackActivity a = home(R.id.main_problem, ProblemFeedbackActivity.class);
        ListView list = a.findViewById(R.id.feedback_listview);
        waitFor("feedback", () -> rows(list).contains("约车页面打不开"));
        clickRow(list, "约车页面打不开");
        // Tapping one's own open problem opens the edit screen for a result, not the read-only
        // detail screen used for resolved ones.
        ProblemEditActivity edit = openForResult(a, ProblemEditActivity.class);
        type(edit, R.id.text_edit, "点击约车后白屏");
        edit.findViewById(R.id.problem_add_yes_btn).performClick();
        waitFor("saved", edit::isFinishing);
        // The edit replaces the content of the existing record with id fb1 rather than adding a
        // new record.
        assertEquals("点击约车后白屏", record("1009", "id", "fb1").getString("content"));
    }

    @Test
    public void afterBootTheMessageServicesStartTwoMinutesLater() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // With auto-schedule on, alarms set through AlarmManager fire as the looper clock
        // advances, so idling two minutes triggers them.
        org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true); // alarms go off as the clock moves, as on a phone
        new com.fendarix.wyapps.coach.receiver.BootBroadcastReceiver().onReceive(app,
                new android.content.Intent("android.intent.action.BOOT_COMPLETED"));
        // Nothing may start at boot itself; the services are only scheduled.
        assertEquals(null, shadowOf(app).peekNextStartedService());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        shadowOf(app).getNextStartedService(); // the student sync, then
        // The second service started after the delay is the notification service.
        assertTrue(shadowOf(app).getNextStartedService().getComponent().getClassName().endsWith("NotificationService"));
    }

    /** Home starts the message service, which keeps running after its first check for the call receivers. */
    @Test
    public void theMessageServiceStartedFromHomeKeepsRunning() {
        MainActivity main = login();
        // The service is built from the intent that the main screen actually started, then given
        // one start command with id 1.
        Robolectric.buildService(GetMessageService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        // Waits until some thread has a sleep method on top of its stack and also a frame from an
        // inner class of GetMessageService. That means the service's worker has finished its first
        // check and is pausing before the next one.
        waitFor("the first check done", () -> Thread.getAllStackTraces().values().stream().anyMatch(stack -> stack.length > 1
                && stack[0].getMethodName().startsWith("sleep") && java.util.Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(GetMessageService.class.getName() + "$"))));
        // The service must not have asked to be stopped after that first check.
        assertEquals(null, shadowOf(main).getNextStoppedService());
    }

    private static MessageFindFriendActivity findFriend() {
        MessageFragmentActivity a = home(R.id.main_message, MessageFragmentActivity.class);
        a.findViewById(R.id.message_add_friendbtn).performClick();
        return follow(a, MessageFindFriendActivity.class);
    }

    /** Taps the content of the row showing {@code text}. */
    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // The click goes to the row's content view, because that view and not the list's
                // item listener handles the tap; only the first row showing the text is tapped.
                row.findViewById(R.id.content).performClick();
                return;
            }
        }
        // Failing here names the missing text instead of leaving a null to fail later.
        throw new AssertionError("no row shows " + text);
    }

    /** The list the contacts adapter fills. */
    private static ListView contacts(android.view.View v) {
        // Searches the view tree depth first and returns the first ListView whose adapter is the
        // contact adapter, or null if there is none yet, which callers poll on.
        if (v instanceof ListView && ((ListView) v).getAdapter() instanceof unnamed.ContactAdapter) {
            return (ListView) v;
        }
        // Non-groups end the loop at once, so a leaf that is not the contact list yields null.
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
        // Only peeks at the request, leaving it queued for giveBack to consume once the opened
        // screen has finished.
        android.content.Intent next = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }
}
