/*
 * Runs the coach app's exam, exam-record, missed-exam, audit and pass-rank screens under
 * Robolectric, reaching each one by taps from the home screen after login. Each test first adds
 * JSON records to BackendServer's static lists, then follows each activity that a tap starts and
 * checks the texts, toasts and stored records that result. Records and settings added before login
 * are the ones the first loads see; later additions appear only after a pull or reload. Failures
 * are made by pointing ProxyConfig.serverUrl at a port that cannot be reached and then back at
 * BackendServer.getBaseUrl(). A child screen's result reaches its parent only when giveBack is
 * called.
 */
package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendarix.wyapps.coach.ui.*;
import com.fendarix.wyapps.coach.utils.SchoolSelectorActivity;
import com.fendarix.wyapps.coach.utils.SelectorActivity;
import com.fendarix.wyapps.coach.utils.SelectorCarActivity;
import com.fendarix.wyapps.coach.widget.XaListView;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;
import unnamed.ApiRequest;
import unnamed.ConfigCache;
import unnamed.DictionaryCache;
import unnamed.ProxyConfig;

/** The exam screens, reached from the home screen as a coach does, against the back-end stand-in. */
@Config(qualifiers = "h1600dp")
public class ExamsTest extends CoachTestBase {

    /**
     * The text is also the label passed to waitFor, and the condition is checked against every
     * text under the view.
     */
    private static void waitText(View view, String text) {
        waitFor(text, () -> texts(view).contains(text));
    }

    /**
     * Only the activity is kept, so its lifecycle is never driven to destroy; the test that needs
     * that uses examsController directly.
     */
    private static ExamActivity openExams() {
        return examsController().get();
    }

    /** The exam screen as {@link #openExams()} opens it, with its controller, to end it as the system does once it finishes. */
    private static ActivityController<ExamActivity> examsController() {
        // Each call logs in afresh, so a test that opens the exam screen twice repeats the login
        // and its loads.
        MainActivity main = login();
        main.findViewById(R.id.main_exam).performClick();
        return followController(main, ExamActivity.class);
    }

    /** The page of the arrangement pager whose rows show the given text. */
    private static Fragment arrangePage(ExamActivity exam, String text) {
        // A one-slot array, because the lambda can only capture effectively final locals; the
        // condition writes the page it finds into it.
        Fragment[] page = new Fragment[1];
        waitFor("page with " + text, () -> {
            // The scan runs again on every check, so a page whose view is not yet built or not yet
            // filled is simply skipped until a later check. When several pages match, the last one
            // in the manager's list is kept.
            for (Fragment f : exam.arrangeFragment.getChildFragmentManager().getFragments()) {
                if (f instanceof ExamArrangeFragment && f.getView() != null && texts(f.getView()).contains(text)) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The coach taps a date field, turns the picker to the date and confirms. */
    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        // The tap opens a DatePickerDialog, which the shadow reports as the latest dialog.
        activity.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is 1-based while DatePicker counts months from 0: pickDate(…, 2024,
        // 6, 15) sets index 5, and the field must then read "2024-06-15".
        dialog.getDatePicker().updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's date callback run and write the field before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) activity.findViewById(id)).getText().toString();
        assertTrue(shown, shown.equals(String.format("%d-%02d-%02d", year, month, day)));
    }

    /** Hands the result of {@code child} (opened for a result by {@code parent}) back to the parent. */
    private static void giveBack(Activity parent, Activity child) {
        // The child must already have set its result (by its button or back key) before this is
        // called; the parent receives it as if the child's start intent had returned with that
        // code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps a field of a search screen and picks a row of the list it opens. */
    private static void choose(Activity search, int field, int row) {
        // The selector is opened for a result, which giveBack then hands to the search screen.
        search.findViewById(field).performClick();
        SelectorActivity selector = follow(search, SelectorActivity.class);
        ((ListView) selector.findViewById(R.id.select_listview)).performItemClick(null, row, 0);
        // row is an adapter position, clicked with no view and an id of 0.
        giveBack(search, selector);
    }

    /** Taps the shown row that holds the text. */
    private static void tapRow(ListView list, String text) {
        // Only rows that are laid out are checked, so the text must be on a shown child.
        waitFor(text, () -> texts(list).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every shown row holding the text is tapped. When the row's own click is not handled,
            // the list's item click is used instead, with the adapter position worked out from the
            // first visible one: the third child with position 4 first visible gives position 6.
            if (texts(row).contains(text) && !row.performClick()) {
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
            }
        }
    }

    /** A setting of the school that the app loads at login. */
    private static void config(String code) {
        // The setting's id and code are both the name, and its content is "true". Settings load at
        // login, so this must come before login or openExams, and tests then wait for
        // ConfigCache.getConfigFlag to report it.
        add("0004", "{'id':'" + code + "','type':'CoachApp','code':'" + code + "','content':'true','enabled':'Y'}");
    }

    /**
     * fastjson's parser accepts the single-quoted keys and values used in every record of this
     * class.
     */
    private static void add(String code, String json) {
        synchronized (BackendServer.class) { // the server may be reading the records (a load in flight)
            BackendServer.records(code).add(JSON.parseObject(json));
        }
    }

    /** Students the server offers for an arrangement or audit ("examArrangeId"/"examAuditId"): 陈刚 in period 2, 陈丽 in 3. */
    private static void candidate(String key, String id) {
        // The fields every candidate shares; each record appends its own trainProgress and the
        // status of that period.
        String summary = "'arrearLevel':'NONE','examProgress':'NONE','studyProgress':'NONE','subject1PreExamPass':'N','period1IsFull':'NotUpStandard'";
        // The key names the arrangement or audit the student is offered under, and id is its id,
        // so the server lists these students only for that parent.
        add("0019", "{'id':'s4','name':'陈刚','" + key + "':'" + id + "','summary':{" + summary + ",'trainProgress':'Period2','period2IsFull':'UpStandardUnAudit'}}");
        add("0019", "{'id':'s5','name':'陈丽','" + key + "':'" + id + "','summary':{" + summary + ",'trainProgress':'Period3','period3IsFull':'PassAudit'}}");
        add("0019", "{'id':'s6','name':'陈静','" + key + "':'" + id + "','summary':{" + summary + ",'trainProgress':'Period2'}}"); // no status yet in her second period
    }

    /** Each candidate's row shows the state of the stage he is in. */
    private static void assertStages(ListView list) {
        // 陈刚 is in period 2 with UpStandardUnAudit and 陈丽 in period 3 with PassAudit, so both
        // labels must show; the failure message is the whole list text.
        assertTrue(texts(list), texts(list).contains("阶段二(已达标)") && texts(list).contains("阶段三(已签章)"));
    }

    /**
     * Records without a "student" key are passed over. A record matches when its student's id
     * equals student and the object under the parent key has parentId as its id. Calling equals on
     * the arguments keeps a missing id from throwing.
     */
    private static boolean stored(String code, String student, String parent, String parentId) {
        return BackendServer.records(code).stream().map(o -> (JSONObject) o).anyMatch(r -> r.containsKey("student") && student.equals(
                r.getJSONObject("student").getString("id")) && parentId.equals(r.getJSONObject(parent).getString("id")));
    }

    /** The texts of the row, in any list under the view, that shows the name ("" if none). */
    private static String rowWith(View view, String name) {
        // For a ListView with an adapter, every adapter position is built into a fresh view, so
        // rows scrolled out of sight are searched as well as shown ones; the first row holding the
        // name wins.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                String row = texts(list.getAdapter().getView(i, null, list));
                if (row.contains(name)) {
                    return row;
                }
            }
        }
        // With no match in its own adapter, the search goes depth-first through the child views,
        // the list's children included.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String row = rowWith(((ViewGroup) view).getChildAt(i), name);
            if (!row.isEmpty()) {
                return row;
            }
        }
        // The empty result makes passed() false and contains() checks fail, so a missing row reads
        // as not passed.
        return "";
    }

    /** The row's own result is 合格 (not 不合格). */
    private static boolean passed(String row) {
        // 不合格 contains 合格, so a failing row "王芳 不合格" would pass a bare contains check; it is
        // excluded here, and so is a row showing both.
        return row.contains("合格") && !row.contains("不合格");
    }

    private static void clickRow(ListView list, int row) {
        // The same number is the child index, the position and the id, so it names the intended
        // row only while the list is scrolled to the top.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** Taps the views under {@code view} that show exactly the text. */
    private static void tapText(View view, String text) {
        // contentEquals needs the whole text to match, so "确定" does not tap a label that merely
        // contains it. Every matching view in the tree is tapped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** On an arranged or audited students' screen: the student's tile, 删除 on its sheet, 确定; waits for the tile to go. */
    private static void removeTile(Activity students, String name) {
        // Both screens show their students as tiles in the same grid id.
        GridView grid = students.findViewById(R.id.audit_add_listview);
        waitFor(name, () -> texts(grid).contains(name));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                // The tile's image opens a popup sheet, and the sheet's pass_cancle view is the 删除
                // the javadoc names.
                grid.getChildAt(i).findViewById(R.id.img).performClick();
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pass_cancle).performClick();
        // The confirmation is searched by its text because it is found through the latest dialog's
        // decor view rather than an id.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Both the toast and the tile's absence are required, so an old toast from an earlier
        // removal cannot end the wait alone.
        waitFor("removed", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && !texts(grid).contains(name));
    }

    @Test
    public void arrangementsBySubjectAndTheirStudents() {
        // The controller is kept so that the exam screen can be paused, stopped and destroyed at
        // the end, as the system would after it finishes.
        ActivityController<ExamActivity> host = examsController();
        ExamActivity exam = host.get();
        exam.findViewById(R.id.exam_arrange_tab02).performClick();
        Fragment k2 = arrangePage(exam, "城南考场");
        String row = texts(k2.getView());
        // subject two only: the subject-three arrangement stays on its own page
        assertTrue(row, row.contains("06-10") && !row.contains("城北考场"));
        // the coach's quota: 2 examined, 1 passed
        assertTrue(row, row.contains("50.0%"));
        ExamArrangeItemActivity item;
        // The lock is held over both the row tap and the follow, so it is released only once the
        // item screen is in hand.
        synchronized (BackendServer.class) { // the server answers the students' query once the screen is up
            clickRow(k2.getView().findViewById(R.id.fragment_exam_arrange_listview), 1);
            item = follow(exam, ExamArrangeItemActivity.class);
        }
        View root = item.getWindow().getDecorView();
        // the students arrive, and the missed-exam query they start fails: the students are shown all the same
        answered();
        // This runs only after answered() has seen the students' answers queued, so the
        // missed-exam query started by those answers is the request that meets the unreachable
        // server.
        ProxyConfig.serverUrl = "http://127.0.0.1:1";
        // The toast count is taken before the wait so that only a toast shown after this point
        // counts as the failure.
        int toasts = ShadowToast.shownToastCount();
        waitFor("the failure", () -> ShadowToast.shownToastCount() > toasts);
        XaListView list = item.findViewById(R.id.exam_arrange_02_listview01);
        assertTrue(texts(list), texts(list).contains("李明") && texts(list).contains("王芳"));
        // The progress bar must be hidden even though the second query failed.
        assertEquals(View.GONE, item.findViewById(R.id.progressbar).getVisibility());
        // Restored before any later request, or every following load would fail as well.
        ProxyConfig.serverUrl = BackendServer.getBaseUrl();
        assertTrue(texts(root), texts(root).contains("06-10城南科二") && passed(rowWith(root, "李明")));
        // A new record for a new student in arrangement a1, which the list can show only after a
        // pull.
        add("0063", "{'id':'r6','student':{'id':'s7','name':'孙悦','summary':{},'isExpired':'Unlimited'},'type':'K2ZK','result':'HG','score':95,'arrange':{'id':'a1'}}");
        pullAfterAFailure(list, "孙悦");
        // the arrangement page's back button closes the screen, which the system ends
        exam.findViewById(R.id.exam_arrange_backbtn).performClick();
        // The back button finishes the screen; the controller then runs the remaining lifecycle
        // steps.
        assertTrue(exam.isFinishing());
        host.pause().stop().destroy();
    }

    @Test
    public void examDetailsShowResults() {
        ExamActivity exam = openExams();
        exam.findViewById(R.id.exam_detail).performClick();
        View detail = exam.getWindow().getDecorView();
        waitText(detail, "李明");
        // 李明's row must read as passed, and 王芳's must show 不合格.
        assertTrue(texts(detail), passed(rowWith(detail, "李明")) && rowWith(detail, "王芳").contains("不合格"));
        exam.detailFragment.getView().findViewById(R.id.search).performClick();
        ExamDetailSearchActivity search = follow(exam, ExamDetailSearchActivity.class);
        type(search, R.id.exam_detail_search_name_edit, "王芳");
        search.findViewById(R.id.searchExamYes).performClick();
        // The search's criteria go back to the exam screen, whose detail list is then narrowed to
        // the typed name.
        giveBack(exam, search);
        waitFor("narrowed", () -> texts(detail).contains("王芳") && !texts(detail).contains("李明"));
    }

    /** 预约 on the exam screen: the list of the reservation page that shows the exam school. */
    private static ListView reserveList(ExamActivity exam, String school) {
        // Opens the reservation tab and waits until the school's name is somewhere on screen, so
        // at least one page has been filled.
        exam.findViewById(R.id.exam_reserve).performClick();
        waitText(exam.getWindow().getDecorView(), school);
        ListView list = null;
        // The list of the last page showing the school is returned, or null when no page's view
        // shows it.
        for (Fragment f : exam.reserveFragment.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && texts(f.getView()).contains(school)) {
                list = f.getView().findViewById(R.id.fragment_exam_reserve_item_listview);
            }
        }
        return list;
    }

    @Test
    public void reservationsOpenTheirStudents() {
        ExamActivity exam = openExams();
        // Position 1 of the reservation list, as clickRow counts it, is the reservation for 城南考场.
        clickRow(reserveList(exam, "城南考场"), 1);
        ExamReserveItemActivity item = follow(exam, ExamReserveItemActivity.class);
        // the students already reserved for this exam
        waitText(item.getWindow().getDecorView(), "王芳");
        // the students to add, searched by 科一预考 "否"
        add("0061", "{'id':'s5','name':'陈丽','examReserveId':'er1','summary':{'subject1PreExamPass':'N'}}");
        // 周明 has passed the pre-exam ('Y'), so the 否 search must leave him out while keeping 陈丽.
        add("0061", "{'id':'s6','name':'周明','examReserveId':'er1','summary':{'subject1PreExamPass':'Y'}}");
        item.findViewById(R.id.add).performClick();
        ExamReserveSearchActivity search = follow(item, ExamReserveSearchActivity.class);
        // Row 2 of the spinner is the 否 choice named in the comment above.
        choose(search, R.id.exam_reserve_search_spinner1, 2);
        search.findViewById(R.id.search_student_04_yesbtn).performClick();
        ExamReserveStudentListActivity offered = follow(search, ExamReserveStudentListActivity.class);
        ListView students = offered.findViewById(R.id.studentsList);
        waitText(students, "陈丽");
        assertFalse(texts(students).contains("周明"));
        // the reservation's subject (科一) picks the pre-exam shown on each row
        assertTrue(rows(students), rows(students).contains("科一预考未通过"));
        // the search opened from the list and left with the back key changes nothing
        offered.findViewById(R.id.search_button).performClick();
        ExamReserveSearchActivity again = follow(offered, ExamReserveSearchActivity.class);
        // The back key leaves the search, and giveBack hands the parent whatever result the back
        // key left, which must not change the offered list.
        again.onBackPressed();
        giveBack(offered, again);
        // Ticks 陈丽 before 确定, so her reservation record is the one the server stores.
        tapRow(students, "陈丽");
        offered.findViewById(R.id.sure).performClick();
        waitFor("reserved", () -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The stored record links student s5 to reservation er1 under its "reserve" key.
        assertTrue(stored("0061", "s5", "reserve", "er1"));
    }

    @Test
    public void reservationWithoutADateOpensItsStudents() {
        // er2 carries a deadline and plan amount but no exam date field.
        add("0060", "{'id':'er2','subject':'K1','school':{'id':'ds2','name':'城北考场'},'deadline':'2099-06-25','planAmount':5}");
        ExamActivity exam = openExams();
        // Found by its school's text rather than by position, since the order of this record among
        // the others is not fixed here.
        tapRow(reserveList(exam, "城北考场"), "城北考场");
        ExamReserveItemActivity item = follow(exam, ExamReserveItemActivity.class);
        // The header joins the school name with the subject label of K1.
        assertTrue(texts(item.getWindow().getDecorView()), texts(item.getWindow().getDecorView()).contains("城北考场科一"));
    }

    @Test
    public void theoryMockExamHistory() {
        MainActivity main = login();
        // The theory history is reached through the settings screen, not from an exam tab.
        main.findViewById(R.id.main_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        setting.findViewById(R.id.setting_settingAboutExamHistory).performClick();
        TheoryExamHistoryActivity history = follow(setting, TheoryExamHistoryActivity.class);
        View root = history.getWindow().getDecorView();
        waitText(root, "李明");
        assertTrue(texts(root), texts(root).contains("92"));
        // a pull that fails (no answer shown) stops the list's spinner, and the next pull loads
        XaListView list = root.findViewById(R.id.fragment_theory_exam_history_listview01);
        // record() hands back an object that put can change in place (see the arrears test), so
        // th1 is cloned before its id and score are set; the copy reaches the list only on a later
        // pull.
        add("0504", ((JSONObject) record("0504", "id", "th1").clone()).fluentPut("id", "th3").fluentPut("score", 97).toJSONString());
        ProxyConfig.serverUrl = "http://127.0.0.1:1";
        pull(list);
        // The loading text leaving the rows shows that the failed pull stopped the list's spinner.
        waitFor("the failure", () -> !rows(list).contains("正在加载"));
        ProxyConfig.serverUrl = BackendServer.getBaseUrl();
        pull(list);
        waitFor("97", () -> rows(list).contains("97"));
        // searched by score: 最低成绩 90 alone finds 李明's 92 and not 赵强's 78, 最高成绩 80 alone the other way round
        TheoryExamHistoryResultActivity from = searchScore(history, R.id.results_from, "90");
        ListView found = from.findViewById(R.id.theory_exam_history_listView);
        waitFor("李明", () -> rows(found).contains("李明"));
        assertFalse(rows(found), rows(found).contains("赵强"));
        // The second search starts from the result screen and types only the upper bound.
        ListView to = searchScore(from, R.id.results_to, "80").findViewById(R.id.theory_exam_history_listView);
        waitFor("赵强", () -> rows(to).contains("赵强"));
        assertFalse(rows(to), rows(to).contains("李明"));
    }

    /** 搜索 on a mock exam screen: the score bound typed into its field and searched. */
    private static TheoryExamHistoryResultActivity searchScore(Activity screen, int field, String score) {
        screen.findViewById(R.id.theoryExamHistorySearch).performClick();
        TheoryExamHistorySearchActivity search = follow(screen, TheoryExamHistorySearchActivity.class);
        // type() fills the given field and leaves the other bound empty.
        type(search, field, score);
        search.findViewById(R.id.searchStudentYesBtn).performClick();
        return follow(search, TheoryExamHistoryResultActivity.class);
    }

    @Test
    public void passRankOfTheMonthAndItsLineView() {
        // The report must fall in the current month to be listed. Calendar.MONTH counts from 0,
        // hence the +1: in June it gives 5, sent as 6.
        Calendar now = Calendar.getInstance();
        add("0093", "{'id':'sr1','year':" + now.get(Calendar.YEAR) + ",'month':" + (now.get(Calendar.MONTH) + 1)
                + ",'school':{'id':'3501','name':'测试驾校'},'carTypes':'C1','classAuditNumber':10,'classPassNumber':8,"
                + "'classPassRate':80.0,'k1PassRate':90.0,'k2PassRate':75.0,'k3PassRate':85.0,'k4PassRate':95.0}");
        MainActivity main = login();
        main.findViewById(R.id.main_pass_rank).performClick();
        PassRankActivity rank = follow(main, PassRankActivity.class);
        View root = rank.getWindow().getDecorView();
        waitText(root, "80.0%");
        assertTrue(texts(root), texts(root).contains("测试驾校"));
        // Added after the first load has been read, so it can show only after a later pull.
        add("0095", "{'id':'cr1','year':" + now.get(Calendar.YEAR) + ",'month':" + (now.get(Calendar.MONTH) + 1)
                + ",'coach':{'id':'e1','name':'张三','mobile':'13800000001,'},'carTypes':'C1','classAuditNumber':4,'classPassNumber':3,'classPassRate':75.0}");
        XaListView list = rank.findViewById(R.id.fragment_pass_rank_listview);
        // A one-slot counter for the lambda: the gesture is sent on the first check and on every
        // 50th after it (0, 50, 100…), which leaves time for a load already running to end.
        int[] tries = {0};
        // pulled again while a load that began before the report was added still runs (that pull is ignored)
        waitFor("coach report", () -> {
            if (tries[0]++ % 50 == 0) {
                long t = SystemClock.uptimeMillis();
                // A downward drag of 390 px from y 10 to y 400, fed straight to the list's
                // onTouchEvent as pull() does.
                list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
                list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
                list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
            }
            return rows(list).contains("张三");
        });
        // the coach's line view: his number, stored with a trailing comma, opens in the call popup
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the shown row holding the coach's name has its line-view area tapped.
            if (texts(list.getChildAt(i)).contains("张三")) {
                list.getChildAt(i).findViewById(R.id.pass_linear).performClick();
            }
        }
        PassRankLineViewActivity coachLine = follow(rank, PassRankLineViewActivity.class);
        coachLine.findViewById(R.id.coach_phone).performClick();
        View call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The mobile is stored as "13800000001," and the popup must show the number without the
        // comma.
        assertTrue(texts(call), texts(call).contains("教练电话：13800000001"));
        call.findViewById(R.id.pass_cancle).performClick();
        // The first pass_linear in the rank screen's tree opens a second line view, whose chart is
        // checked next.
        rank.findViewById(R.id.pass_linear).performClick();
        PassRankLineViewActivity line = follow(rank, PassRankLineViewActivity.class);
        // The hidden progress bar marks the chart data as loaded.
        waitFor("chart", () -> line.findViewById(R.id.exam_pass_rank_line_view_progress_bar).getVisibility() == View.GONE);
        boolean rate = false;
        for (Object set : PassRankLineViewActivity.getLineChartInViewPager(line).getLineData().getDataSets()) {
            for (Entry e : ((DataSet<?>) set).getEntries()) {
                // Every entry of every data set is checked for the month's class pass rate, the
                // exact float 80f stored as 80.0.
                rate |= e.getY() == 80f;
            }
        }
        assertTrue("the month's 80% on the chart", rate);
        // the subject tabs 科一..科四: the page shown has the school's rate of that subject
        int[] tabs = {R.id.pass_rank_tab02, R.id.pass_rank_tab03, R.id.pass_rank_tab04, R.id.pass_rank_tab05};
        String[] rates = {"90.0%", "75.0%", "85.0%", "95.0%"};
        for (int i = 0; i < tabs.length; i++) {
            rank.findViewById(tabs[i]).performClick();
            // Copied into a local per pass so the lambda captures an effectively final value.
            String shown = rates[i];
            // isMenuVisible picks the page the pager shows, so a rate on a page kept off screen
            // does not count.
            waitFor(shown, () -> rank.passRankFragment.getChildFragmentManager().getFragments().stream().anyMatch(
                    f -> f.isMenuVisible() && f.getView() != null && texts(f.getView()).contains(shown)));
        }
    }

    @Test
    public void passRankCoachRowsKeepTheirRankWhereAGridRowWasDrawn() {
        Calendar now = Calendar.getInstance();
        // The same year and month fragment goes into every record so that all of them belong to
        // the current month.
        String month = "'year':" + now.get(Calendar.YEAR) + ",'month':" + (now.get(Calendar.MONTH) + 1);
        add("0093", "{'id':'sr1'," + month + ",'school':{'id':'3501','name':'测试驾校'},'carTypes':'C1','classPassRate':80.0}");
        add("0096", "{'id':'gr1'," + month + ",'coachingGrid':{'id':'g1','name':'城南片区'},'school':{'id':'3501'},'carTypes':'C1','classPassRate':78.0}");
        // Thirty coaches c10 to c39 with rates of 100 minus i: i = 10 gives 90.0 and i = 39 gives
        // 61.0, enough rows for the list to scroll and reuse views.
        for (int i = 10; i < 40; i++) {
            add("0095", "{'id':'cr" + i + "'," + month + ",'coach':{'id':'c" + i + "','name':'教练" + i + "'},'carTypes':'C1','classPassRate':" + (100 - i) + ".0}");
        }
        MainActivity main = login();
        main.findViewById(R.id.main_pass_rank).performClick();
        PassRankActivity rank = follow(main, PassRankActivity.class);
        // 教练39 is the last coach added, and rankRows stays empty until the page's header shows its
        // load has answered.
        waitFor("the month's coaches", () -> rankRows(rank).contains("教练39"));
        XaListView list = null;
        for (Fragment f : rank.passRankFragment.getChildFragmentManager().getFragments()) {
            // The list of the page on screen; when several pages qualify, the last one is kept.
            if (f.isMenuVisible() && f.getView() != null) {
                list = f.getView().findViewById(R.id.fragment_pass_rank_listview);
            }
        }
        // a coach's user type hides the grid row's rank; scrolled down, the coach rows drawn in its view show theirs
        for (int s = 0; s < 40; s++) {
            // Forty scrolls of 100 px each, with the looper idled after each so that reused row
            // views are bound again before they are checked.
            list.scrollListBy(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View tap = list.getChildAt(i).findViewById(R.id.pass_linear);
                // A shown row passes when it has no pass_linear, does not show 教练, or shows its
                // pass_linear as visible.
                assertTrue(texts(list.getChildAt(i)), tap == null || !texts(list.getChildAt(i)).contains("教练") || tap.getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void passRankSearchedByExamSchoolThenByCarType() {
        Calendar now = Calendar.getInstance();
        String month = "'year':" + now.get(Calendar.YEAR) + ",'month':" + (now.get(Calendar.MONTH) + 1);
        // Four coaches: 张三 at school d6 (C1); 李四 (C2), 王五 (C1) and 赵六 (D) all at d7. Searching d7
        // drops 张三, C2 then keeps 李四 alone, and C1, C2 and D together bring back all three d7
        // coaches.
        add("0095", "{'id':'cr1'," + month + ",'coach':{'id':'e1','name':'张三'},'school':{'id':'d6'},'carTypes':'C1','classPassRate':75.0}");
        add("0095", "{'id':'cr2'," + month + ",'coach':{'id':'e2','name':'李四'},'school':{'id':'d7'},'carTypes':'C2','classPassRate':70.0}");
        add("0095", "{'id':'cr3'," + month + ",'coach':{'id':'e3','name':'王五'},'school':{'id':'d7'},'carTypes':'C1','classPassRate':65.0}");
        add("0095", "{'id':'cr4'," + month + ",'coach':{'id':'e4','name':'赵六'},'school':{'id':'d7'},'carTypes':'D','classPassRate':60.0}");
        // the school's car types: a letter alone (D) among them
        add("0004", "{'id':'trainCarTypes','type':'CoachApp','code':'trainCarTypes','content':'C1,C2,D','enabled':'Y'}");
        // two exam schools of one name, listed first: the school picker still offers the other one
        BackendServer.records("0002").add(6, JSON.parseObject("{\"id\":\"d9\",\"name\":\"城南考场\",\"type\":\"examSchool\"}"));
        DictionaryCache.clearCache(); // (kept from an earlier test's application)
        MainActivity main = login();
        // The car-type setting must have been loaded before the selector is opened, since the
        // selector offers its types.
        waitFor("settings", () -> "C1,C2,D".equals(ConfigCache.getConfigValue("trainCarTypes", "")));
        main.findViewById(R.id.main_pass_rank).performClick();
        PassRankActivity rank = follow(main, PassRankActivity.class);
        waitFor("the month's coaches", () -> rankRows(rank).contains("张三"));
        // 考点 城北考场 (d7): its two coaches, not 城南考场's
        PassRankSearchActivity search = openRankSearch(rank);
        search.findViewById(R.id.passrank_search_school).performClick();
        SchoolSelectorActivity schools = follow(search, SchoolSelectorActivity.class);
        // The one 城北考场 row is ticked and the selector left with 返回, which hands the choice back to
        // the search.
        tapChoice(schools, "城北考场");
        giveBack(search, schools);
        // Tapping 确定 and returning the criteria makes the rank screen load again with them.
        searchRank(rank, search);
        waitFor("城北考场's coaches", () -> rankRows(rank).contains("李四") && rankRows(rank).contains("王五") && !rankRows(rank).contains("张三"));
        // then 车型 C2 (the 考点 picked before still holds): the C1 coach is no longer listed
        search = openRankSearch(rank);
        search.findViewById(R.id.passrank_search_car).performClick();
        SelectorCarActivity cars = follow(search, SelectorCarActivity.class);
        tapChoice(cars, "C2");
        giveBack(search, cars);
        searchRank(rank, search);
        waitFor("the C2 coach alone", () -> rankRows(rank).contains("李四") && !rankRows(rank).contains("王五"));
        // then 车型 C1, C2 and D ticked (handed back as "D,C1,C2"): 城北考场's coaches of each type
        search = openRankSearch(rank);
        search.findViewById(R.id.passrank_search_car).performClick();
        cars = follow(search, SelectorCarActivity.class);
        // All three types are ticked on the one visit, in the selector's own order.
        tapChoice(cars, "C1", "C2", "D");
        giveBack(search, cars);
        searchRank(rank, search);
        waitFor("the C1, the C2 and the D coach", () -> rankRows(rank).contains("李四") && rankRows(rank).contains("王五")
                && rankRows(rank).contains("赵六") && !rankRows(rank).contains("张三"));
    }

    /** The rows of the pass-rank page shown once its own load has answered (its header tells when), else "". */
    private static String rankRows(PassRankActivity rank) {
        // Only the page on screen is read, and only once its rows include the 最近更新 header; until
        // then "" keeps every waitFor condition false.
        for (Fragment f : rank.passRankFragment.getChildFragmentManager().getFragments()) {
            if (f.isMenuVisible() && f.getView() != null) {
                String rows = rows(f.getView().findViewById(R.id.fragment_pass_rank_listview));
                if (rows.contains("最近更新")) {
                    return rows;
                }
            }
        }
        return "";
    }

    private static PassRankSearchActivity openRankSearch(PassRankActivity rank) {
        // The search is opened for a result, which searchRank returns to the rank screen.
        rank.findViewById(R.id.pass_rank_searchbtn).performClick();
        return follow(rank, PassRankSearchActivity.class);
    }

    /** 确定 on the pass-rank search, its criteria handed back to the pass-rank screen. */
    private static void searchRank(PassRankActivity rank, PassRankSearchActivity search) {
        // The search must have set its result before giveBack reads it, so the tap comes first.
        search.findViewById(R.id.passrank_search_sure).performClick();
        giveBack(rank, search);
    }

    /** Ticks the rows of a selector that show the texts, then leaves it with 返回 as the choice. */
    private static void tapChoice(Activity selector, String... texts) {
        ListView list = selector.findViewById(R.id.select_listview);
        List<String> wanted = Arrays.asList(texts);
        // Waits until the adapter is set and every wanted text appears among the rows, so the loop
        // below does not run over an empty list.
        waitFor(wanted.toString(), () -> list.getAdapter() != null && wanted.stream().allMatch(rows(list)::contains));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each position is built into a fresh view, so rows out of sight can be ticked too; a
            // row is ticked only when its select_text equals a wanted text exactly, so "C1" does
            // not tick "C12".
            View row = list.getAdapter().getView(i, null, list);
            if (wanted.contains(((TextView) row.findViewById(R.id.select_text)).getText().toString())) {
                row.performClick();
            }
        }
        // The choice is handed back when the selector is left with its back view, not by tapping a
        // row.
        selector.findViewById(R.id.select_back).performClick();
    }

    /** Waits, the main looper left still, until the requests sent have answered: their answers wait there. */
    private static void answered() {
        // The wait gives up after ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        // The wait goes on while no message with what 0 is queued on ApiRequest.callbackHandler,
        // or while any thread's stack still holds a frame of a class nested in ApiRequest, that
        // is, a request still running. The main looper is not idled here, so the answers stay
        // queued.
        while (!ApiRequest.callbackHandler.hasMessages(0) || Thread.getAllStackTraces().values().stream().anyMatch(
                stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith("unnamed.ApiRequest$")))) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than letting the loop end early.
                throw new AssertionError(e);
            }
        }
    }

    /** A pull while the server can't be reached fails; with the server back, the next pull shows the text. */
    private static void pullAfterAFailure(XaListView list, String text) {
        ProxyConfig.serverUrl = "http://127.0.0.1:1";
        // The count is taken before the pull so that only a toast from this pull's failure ends
        // the wait.
        int toasts = ShadowToast.shownToastCount();
        pull(list);
        waitFor("the failure", () -> ShadowToast.shownToastCount() > toasts);
        // The server is restored before the second pull, which must then show the text added
        // before the call.
        ProxyConfig.serverUrl = BackendServer.getBaseUrl();
        pull(list);
        waitFor(text, () -> rows(list).contains(text));
    }

    private static void pull(XaListView list) {
        // The three events share the base time t and span 100 ms, a 390 px drag down from (10, 10)
        // to (10, 400).
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void examRecordsBySubjectAndSearchByNameAndResult() {
        // A copy of r2 becomes r3 with a passed result (HG) and score 91; the copy itself is kept
        // for the last step of the test.
        JSONObject again = (JSONObject) record("0063", "id", "r2").clone();
        add("0063", again.fluentPut("id", "r3").fluentPut("result", "HG").fluentPut("score", 91).toJSONString());
        MainActivity main = login();
        main.findViewById(R.id.main_exam_record).performClick();
        ExamRecordActivity records = follow(main, ExamRecordActivity.class);
        View root = records.getWindow().getDecorView();
        // subject one, students from 资料受理 to 科四培训
        waitText(root, "王芳");
        assertTrue(texts(root), texts(root).contains("李明") && texts(root).contains("不合格") && texts(root).contains("96"));
        // A copy of r1 with the id r4 and score 77, which only the pull after the failed one can
        // show.
        add("0063", ((JSONObject) record("0063", "id", "r1").clone()).fluentPut("id", "r4").fluentPut("score", 77).toJSONString());
        pullAfterAFailure(records.findViewById(R.id.fragment_exam_record_listview), "77");
        records.findViewById(R.id.examRecordSearchBtn).performClick();
        ExamRecordSearchActivity search = follow(records, ExamRecordSearchActivity.class);
        type(search, R.id.search_student_03_name_edit, "王芳");
        search.resultSpinner.setSelection(2); // 合格: her passed exam, not the failed one (HG, not BHG)
        search.findViewById(R.id.searchStudentYesBtn).performClick();
        ExamRecordActivity found = follow(search, ExamRecordActivity.class);
        View list = found.getWindow().getDecorView();
        // The total 1 shows that the name and the result both narrowed the list.
        waitText(list, "总数：1");
        assertTrue(texts(list), texts(list).contains("王芳") && !texts(list).contains("李明") && passed(rowWith(list, "王芳")));
        // again still holds r3's fields, so its clone becomes r5: 王芳's passed exam scored 88, a
        // row the narrowed search should show after its pull.
        add("0063", ((JSONObject) again.clone()).fluentPut("id", "r5").fluentPut("score", 88).toJSONString());
        pullAfterAFailure(found.findViewById(R.id.exam_record_02_listview), "88");
    }

    @Test
    public void examMissesNarrowedByDateRange() {
        MainActivity main = login();
        main.findViewById(R.id.main_exam_miss).performClick();
        ExamMissActivity miss = follow(main, ExamMissActivity.class);
        View root = miss.getWindow().getDecorView();
        waitText(root, "总数：2");
        assertTrue(texts(root), texts(root).contains("李明") && texts(root).contains("科三"));
        // A copy of ms1 dated 2024-04-01; its date is the text that marks the pull's reload.
        add("0065", ((JSONObject) record("0065", "id", "ms1").clone()).fluentPut("id", "ms3").fluentPut("examDate", "2024-04-01").toJSONString());
        pullAfterAFailure(miss.findViewById(R.id.exam_miss_listview), "2024-04-01");
        miss.findViewById(R.id.exam_miss_inputbtn).performClick();
        ExamMissSearchActivity search = follow(miss, ExamMissSearchActivity.class);
        // The search screen shows a dialog while its coach list loads; the dates are picked only
        // after it has closed.
        waitFor("coach list", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The range covers June 2024, so 王芳's miss remains and 李明's falls outside.
        pickDate(search, R.id.search_student_05_examTime_edit, 2024, 6, 1);
        pickDate(search, R.id.search_student_05_examTime_ending_edit, 2024, 6, 30);
        search.findViewById(R.id.searchStudentYesBtn).performClick();
        giveBack(miss, search);
        waitText(root, "总数：1");
        assertTrue(texts(root), texts(root).contains("王芳") && !texts(root).contains("李明"));
    }

    /** With the school's arrears setting on, the signature column shows the coach's owed fee. */
    @Test
    public void arrangementSearchByDateRange() {
        config("examArrangeShowArrears");
        // quotaList is set on the stored a2 in place before login. With 4 examined and 3 passed,
        // the rate shows as 75.0% (3 / 4), and oweFeeAmount 7 fills the fourth text of the row.
        record("0062", "id", "a2").put("quotaList", JSON.parseArray("[{'coach':{'id':'e1'},'examNumber':4,'passNumber':3,'signatureNumber':4,'oweFeeAmount':7}]"));
        MainActivity main = login();
        // The flag must be on before the screen builds its rows, or the signature column shows no
        // owed fee.
        waitFor("settings", () -> ConfigCache.getConfigFlag("examArrangeShowArrears", false));
        main.findViewById(R.id.main_exam).performClick();
        ExamActivity exam = follow(main, ExamActivity.class);
        exam.findViewById(R.id.exam_arrange_tab02).performClick();
        // Called only to wait for the subject-two page to fill before the search is opened.
        arrangePage(exam, "城南考场");
        exam.findViewById(R.id.exam_arrange_searchbtn).performClick();
        ExamArrangeSearchActivity search = follow(exam, ExamArrangeSearchActivity.class);
        pickDate(search, R.id.search_student_06_examTime_edit, 2024, 6, 15);
        pickDate(search, R.id.search_student_06_examTime_ending_edit, 2024, 6, 30);
        search.findViewById(R.id.searchStudentYesBtn).performClick();
        giveBack(exam, search);
        View result = exam.findViewById(R.id.search_result_layout);
        // 城北考场's arrangement falls within 15 to 30 June and 城南考场's does not.
        waitText(result, "城北考场");
        // the coach's quota: 4 examined, 3 passed, 7 owed
        assertTrue(texts(result), !texts(result).contains("城南考场") && texts(result).contains("75.0%"));
        assertEquals("7", ((TextView) result.findViewById(R.id.listview_exam_reserve_text04)).getText().toString());
    }

    /** The school lets coaches edit arrangements; 城南科二 → 管理: the students arranged. */
    private static ArrangeAddActivity arrangedStudents() {
        config("editExamArrange");
        ExamActivity exam = openExams();
        // The setting is required before the arrangement's 管理 control is used.
        waitFor("settings", () -> ConfigCache.getConfigFlag("editExamArrange", false));
        exam.findViewById(R.id.exam_arrange_tab02).performClick();
        Fragment k2 = arrangePage(exam, "城南考场");
        // Position 1 on the subject-two page is the 城南科二 arrangement.
        clickRow(k2.getView().findViewById(R.id.fragment_exam_arrange_listview), 1);
        ExamArrangeItemActivity item = follow(exam, ExamArrangeItemActivity.class);
        item.findViewById(R.id.exam_arrange_guanli).performClick();
        return follow(item, ArrangeAddActivity.class);
    }

    /** 城南科二 → 管理 → 添加 → the name searched: the students offered. */
    static ExamScoreSearchListActivity arrangementCandidates(String name) {
        ArrangeAddActivity arranged = arrangedStudents();
        // 李明 is already arranged, so his tile marks the loaded arranged list before 添加 is tapped.
        waitText(arranged.getWindow().getDecorView(), "李明");
        arranged.findViewById(R.id.add).performClick();
        ExamScoreSearchActivity search = follow(arranged, ExamScoreSearchActivity.class);
        type(search, R.id.search_student_04_name_edit, name);
        search.findViewById(R.id.examSearchStudentYesBtn).performClick();
        return follow(search, ExamScoreSearchListActivity.class);
    }

    @Test
    public void arrangementAddsAStudent() {
        // The candidates must be added before the search, with key examArrangeId and id a1, so
        // that they are offered for this arrangement.
        candidate("examArrangeId", "a1");
        ExamScoreSearchListActivity list = arrangementCandidates("陈");
        tapRow(list.findViewById(R.id.studentsList), "陈刚");
        assertStages(list.findViewById(R.id.studentsList));
        list.findViewById(R.id.sure).performClick();
        waitFor("added", () -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The new record under 0063 links s4 (陈刚) to arrangement a1.
        assertTrue(stored("0063", "s4", "arrange", "a1"));
    }

    @Test
    public void arrangementRemovesAStudent() {
        removeTile(arrangedStudents(), "李明");
        // No 0063 record may still link s1 (李明) to arrangement a1.
        assertFalse(stored("0063", "s1", "arrange", "a1"));
    }

    @Test
    public void unreportedAuditsSearchedByDateRange() {
        // A second unreported audit dated 2024-06-18, alongside the 2024-05-28 one, so the date
        // search has one to keep and one to drop.
        add("0066", "{'id':'au2','auditType':'KB','auditTime':'2024-06-18','school':{'id':'ds2','name':'城北考场'},'applyAmount':3}");
        ExamActivity exam = openExams();
        View root = exam.getWindow().getDecorView();
        waitText(root, "2024-06-18");
        assertTrue(texts(root), texts(root).contains("2024-05-28"));
        exam.findViewById(R.id.exam_arrange_searchbtn).performClick();
        ExamAuditSearchActivity search = follow(exam, ExamAuditSearchActivity.class);
        pickDate(search, R.id.train_assess_search_edit1, 2024, 6, 1);
        pickDate(search, R.id.train_assess_search_edit2, 2024, 6, 30);
        search.findViewById(R.id.trainAssessSearchYesBtn).performClick();
        giveBack(exam, search);
        // The range covers June only, so the 05-28 audit must leave while the 06-18 one stays.
        waitFor("narrowed", () -> !texts(root).contains("2024-05-28") && texts(root).contains("2024-06-18"));
    }

    private static ExamAuditItemActivity openAudit(ExamActivity exam) {
        // The audit is found by its date text among the shown rows.
        tapRow(exam.findViewById(R.id.exam_audit_item_listview), "2024-05-28");
        return follow(exam, ExamAuditItemActivity.class);
    }

    @Test
    public void auditFirstStudentShowsDetails() {
        ExamAuditItemActivity item = openAudit(openExams());
        tapRow(item.findViewById(R.id.exam_audit_02_listview01), "李明");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView details = popup.getContentView().findViewById(R.id.dropout_list);
        // The details popup's adapter puts the student's name at position 0.
        assertTrue(texts(details.getAdapter().getView(0, null, details)).contains("李明"));
        // his summary carries no record id, yet the audit result stays under its own title
        String result = texts(details.getAdapter().getView(10, null, details));
        assertTrue(result, result.contains("审核结果") && result.contains("通过"));
    }

    /** The school lets coaches edit audits; the 05-28 audit → 管理: the students audited. */
    private static AuditAddActivity auditedStudents() {
        config("editExamAudit");
        ExamActivity exam = openExams();
        waitFor("settings", () -> ConfigCache.getConfigFlag("editExamAudit", false));
        ExamAuditItemActivity item = openAudit(exam);
        // The audit's 管理 control leads to the screen of audited students, which needs the
        // editExamAudit setting.
        item.findViewById(R.id.exam_audittime_set).performClick();
        return follow(item, AuditAddActivity.class);
    }

    @Test
    public void auditAddsAStudent() {
        // The candidates carry examAuditId au1, so they are offered for this audit rather than for
        // an arrangement.
        candidate("examAuditId", "au1");
        AuditAddActivity audit = auditedStudents();
        waitText(audit.getWindow().getDecorView(), "王芳");
        audit.findViewById(R.id.add).performClick();
        ExamUnReportSearchActivity search = follow(audit, ExamUnReportSearchActivity.class);
        type(search, R.id.search_student_04_name_edit, "陈");
        // Row 2 of the spinner, chosen as in the reservation search; the name 陈 must also match.
        choose(search, R.id.exam_reserve_search_spinner1, 2);
        search.findViewById(R.id.examSearchStudentYesBtn).performClick();
        ExamUnReportListActivity list = follow(search, ExamUnReportListActivity.class);
        tapRow(list.findViewById(R.id.studentsList), "陈刚");
        assertStages(list.findViewById(R.id.studentsList));
        list.findViewById(R.id.sure).performClick();
        waitFor("added", () -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The new record under 0067 links s4 (陈刚) to audit au1.
        assertTrue(stored("0067", "s4", "audit", "au1"));
    }

    @Test
    public void auditRemovesAStudent() {
        removeTile(auditedStudents(), "李明");
        // No 0067 record may still link s1 (李明) to audit au1.
        assertFalse(stored("0067", "s1", "audit", "au1"));
    }

    /** On the exam screen of a school that lets coaches edit audits: the 05-28 audit → 管理 → 李明 removed → 返回, then 返回 on the audit, whose result is still to be handed back. */
    private static ExamAuditItemActivity auditLeftWithAStudentRemoved(ExamActivity exam) {
        waitFor("settings", () -> ConfigCache.getConfigFlag("editExamAudit", false));
        ExamAuditItemActivity item = openAudit(exam);
        item.findViewById(R.id.exam_audittime_set).performClick();
        AuditAddActivity audit = follow(item, AuditAddActivity.class);
        // Removing a student changes the audit, so the list row is fetched again once the audit is
        // handed back.
        removeTile(audit, "李明");
        audit.findViewById(R.id.examAuditBack).performClick();
        giveBack(item, audit);
        // The audit's result is set here but not yet given back; the caller chooses what the
        // server does before it is.
        item.findViewById(R.id.examAudit2BackBtn).performClick();
        return item;
    }

    @Test
    public void auditListRefreshesAfterAFailedRowReload() {
        config("editExamAudit");
        ExamActivity exam = openExams();
        ExamAuditItemActivity item = auditLeftWithAStudentRemoved(exam);
        // the audit's row is fetched again on return, and that request fails
        ProxyConfig.serverUrl = "http://127.0.0.1:1";
        int toasts = ShadowToast.shownToastCount();
        // Handing the audit's result back starts the request for its row while the server cannot
        // be reached.
        giveBack(exam, item);
        waitFor("failure", () -> ShadowToast.shownToastCount() > toasts);
        ProxyConfig.serverUrl = BackendServer.getBaseUrl();
        // a pull then reloads the whole list, with an audit added meanwhile
        add("0066", "{'id':'au2','auditType':'KB','auditTime':'2024-06-18','school':{'id':'ds2','name':'城北考场'},'applyAmount':3}");
        XaListView list = exam.findViewById(R.id.exam_audit_item_listview);
        // The same downward drag as pull(), sent to the audit list.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        // The whole list, both the older audit and the one added afterwards, must show after the
        // pull.
        waitFor("the audits again", () -> rows(list).contains("2024-06-18") && rows(list).contains("2024-05-28"));
    }

    @Test
    public void auditListKeepsItsRowsWhenTheAuditIsNoLongerUnreported() {
        config("editExamAudit");
        ExamActivity exam = openExams();
        ExamAuditItemActivity item = auditLeftWithAStudentRemoved(exam);
        // meanwhile the audit was reported: the reload of its row on return finds nothing
        synchronized (BackendServer.class) {
            // Removed under the class lock, since the server reads these lists while a load is in
            // flight.
            BackendServer.records("0066").removeIf(r -> "au1".equals(((JSONObject) r).getString("id")));
        }
        XaListView list = exam.findViewById(R.id.exam_audit_item_listview);
        // The spinner is a sibling of the list, found through the list's parent.
        View spinner = ((View) list.getParent()).findViewById(R.id.progressbar);
        giveBack(exam, item);
        // The reload starts as the result is handed back, so the spinner is already showing when
        // giveBack returns.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor("the reload", () -> spinner.getVisibility() == View.GONE);
        // The row that the reload did not find remains in the list.
        assertTrue(rows(list), rows(list).contains("2024-05-28"));
    }

    private static AuditDetailSearchActivity searchAuditDetails(ExamActivity exam) {
        exam.findViewById(R.id.audit_detail).performClick();
        // 王芳's row shows that the audit details have loaded before the search is opened.
        waitText(exam.getWindow().getDecorView(), "王芳");
        exam.auditFragment.getView().findViewById(R.id.search).performClick();
        return follow(exam, AuditDetailSearchActivity.class);
    }

    @Test
    public void auditDetailsSearchedByName() {
        // Both extra records share 王芳's audit au1: one that did not pass (ai3) and one still
        // pending (ai4).
        String audit = "'audit':{'id':'au1','auditType':'KB','auditTime':'2024-05-28'},'student':{'id':'s2','name':'王芳','summary':{}}";
        add("0067", "{'id':'ai3'," + audit + ",'auditResult':'NotPass'}");
        add("0067", "{'id':'ai4'," + audit + ",'auditResult':'Pending'}");
        ExamActivity exam = openExams();
        AuditDetailSearchActivity search = searchAuditDetails(exam);
        type(search, R.id.exam_detail_search_name_edit, "王芳");
        // Row 5 of the result field is the not-passed choice named in the comment below.
        choose(search, R.id.exam_detail_search_result, 5);
        search.findViewById(R.id.searchExamYes).performClick();
        giveBack(exam, search);
        View root = exam.auditFragment.getView();
        // 王芳's audit that did not pass, not her pending or auditing ones
        waitFor("narrowed", () -> !texts(root).contains("李明") && texts(root).contains("王芳\n") && texts(root).contains("未通过")
                && !texts(root).contains("审核中") && !texts(root).contains("未申请"));
        // her details: the result stays under its own title though her summary carries no record id
        tapRow(root.findViewById(R.id.exam_detail_list), "王芳");
        ListView details = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dropout_list);
        // Position 10 of the details adapter holds the result, as in the first audit test.
        String row = texts(details.getAdapter().getView(10, null, details));
        assertTrue(row, row.contains("审核结果") && row.contains("未通过"));
    }

    @Test
    public void auditDetailSearchRefusesAStartAfterTheEnd() {
        AuditDetailSearchActivity search = searchAuditDetails(openExams());
        // The start date, 30 June, comes after the end date, 1 June.
        pickDate(search, R.id.search_student_04_baomingTime_edit, 2024, 6, 30);
        pickDate(search, R.id.search_student_04_baomingTime_ending_edit, 2024, 6, 1);
        search.findViewById(R.id.searchExamYes).performClick();
        // The search must refuse with this toast and stay open rather than hand back a range.
        assertTrue(ShadowToast.showedToast("起始时间不能大于结束时间"));
        assertFalse(search.isFinishing());
    }
}
