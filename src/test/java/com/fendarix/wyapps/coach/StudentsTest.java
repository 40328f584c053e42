/*
 * Robolectric tests that drive the coach app's student screens by taps, text entry and result
 * intents, against an in-process backend whose record lists are edited per test through
 * BackendServer.records and record. Each test seeds or changes those records, logs in, follows the
 * activity each tap starts, waits for the asynchronous loads, then checks either the texts on
 * screen or what the app wrote back into the records. The helpers students, firstStudentInfo,
 * changeStatus, choose, pickState, pull and pullOffline replay gestures several tests share.
 * shownWithRows, lists and listWith read list rows straight from the adapters, and popup reaches
 * the newest popup window. Where a screen returns a result, the test relays it by hand with
 * receiveResult, using the intent the caller started.
 */
package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendarix.wyapps.coach.ui.BookMarkActivity;
import com.fendarix.wyapps.coach.ui.CertificateOfMeritActivity;
import com.fendarix.wyapps.coach.ui.GraduationActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.ModifyStudentStatusActivity;
import com.fendarix.wyapps.coach.ui.SettingActivity;
import com.fendarix.wyapps.coach.ui.SignedActivity;
import com.fendarix.wyapps.coach.ui.SmsGroupSendActivity;
import com.fendarix.wyapps.coach.ui.StockSearchActivity;
import com.fendarix.wyapps.coach.ui.StudentActivity;
import com.fendarix.wyapps.coach.ui.StudentGroupSearchActivity;
import com.fendarix.wyapps.coach.ui.StudentInfoActivity;
import com.fendarix.wyapps.coach.ui.StudentPhotoActivity;
import com.fendarix.wyapps.coach.ui.StudentSearchActivity;
import com.fendarix.wyapps.coach.ui.StudentStockActivity;
import com.fendarix.wyapps.coach.utils.SelectorActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.DeviceUtils;
import unnamed.DictionaryCache;
import unnamed.ImageSaver;

/**
 * Some tests read screen fields directly (photoBitmap, totalCountTv01, nameEdit) where no view
 * shows the value, and a few pin the screen height with a qualifier so every row of a list is laid
 * out.
 */
public class StudentsTest extends CoachTestBase {

    /** Home entry "students": the stage list of the logged-in coach. */
    static StudentActivity students() {
        MainActivity main = login();
        main.findViewById(R.id.main_student).performClick();
        // The returned screen is the one the tap started, so the caller's later taps and waits act
        // on the stage list and not on the home screen.
        return follow(main, StudentActivity.class);
    }

    /** The visible texts of a screen, with the rows its lists hold (a list lays out no rows off-screen). */
    static String shownWithRows(android.app.Activity a) {
        // Texts of the laid-out views come first; rows the adapters hold but the window never drew
        // are appended after them.
        StringBuilder sb = new StringBuilder(texts(a.getWindow().getDecorView()));
        for (ListView l : lists(a.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            // The adapter null check is repeated on each pass, so a list that has no adapter yet
            // adds nothing instead of throwing.
            for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
                // A null convertView makes the adapter build a fresh row, so each appended text
                // comes only from that position's own data.
                sb.append(texts(l.getAdapter().getView(i, null, l)));
            }
        }
        return sb.toString();
    }

    private static java.util.List<ListView> lists(View v, java.util.List<ListView> found) {
        // isShown also needs every ancestor visible, so a list on a hidden tab is left out, and a
        // ListView is not searched further, since its rows are read through its adapter.
        if (v instanceof ListView && v.isShown()) {
            found.add((ListView) v);
        } else if (v instanceof android.view.ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                lists(((android.view.ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The shown list that holds the student named, or null. */
    private static ListView listWith(android.app.Activity a, String name) {
        // The first shown list with a row whose text contains the name wins, and lists are
        // searched depth-first in child order.
        for (ListView l : lists(a.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
                if (texts(l.getAdapter().getView(i, null, l)).contains(name)) return l;
            }
        }
        // Tests wait for this null to tell that a reload dropped a student from every shown list.
        return null;
    }

    @Test
    public void stageTabsListTheStudentsOfEachStage() {
        // The new graduate is cloned from the first record so that it carries the fields the list
        // rows read, and only id, name and summary are replaced.
        JSONObject grad = (JSONObject) ((JSONObject) BackendServer.records("0007").get(0)).clone();
        // putAll replaces the whole top-level summary key, so the clone's summary holds nothing
        // but state 80.
        grad.putAll(JSON.parseObject("{\"id\":\"s9\",\"name\":\"孙毕业\",\"summary\":{\"state\":80}}"));
        BackendServer.records("0007").add(grad);
        record("0007", "id", "s2").getJSONObject("summary").remove("period1IsFull"); // no hours counted yet in her first period
        record("0007", "id", "s3").getJSONObject("summary").put("examIntervalDays", 0); // his exam is today, its time not given yet
        StudentActivity a = students();
        // The first tab must list 李明 but not 王芳, who only appears once the second tab is picked,
        // so each tab narrows to its own stage.
        waitFor("first stage tab", () -> shownWithRows(a).contains("李明"));
        assertFalse(shownWithRows(a).contains("王芳"));
        a.findViewById(R.id.student_list_tab02).performClick();
        waitFor("科一 tab", () -> shownWithRows(a).contains("王芳"));
        assertFalse(shownWithRows(a).contains("赵强"));
        a.findViewById(R.id.student_list_tab03).performClick();
        waitFor("科二 tab", () -> shownWithRows(a).contains("赵强"));
        a.findViewById(R.id.student_list_tab06).performClick(); // graduates: any expiry (Unlimited)
        waitFor("毕业 tab", () -> shownWithRows(a).contains("孙毕业"));
    }

    @Test
    public void nameSearchNarrowsTheListAndOpensAResult() {
        record("0007", "id", "s3").remove("photo"); // a partial list record: the info screen refetches it by id
        JSONObject gk = (JSONObject) record("0007", "id", "s2").clone(); // a GK student the search finds too
        gk.putAll(JSON.parseObject("{\"id\":\"s9\",\"name\":\"赵丽\",\"phone\":\"13900000009\"}"));
        BackendServer.records("0007").add(gk);
        StudentActivity a = students();
        // The search button starts another StudentActivity, so the results screen is followed as
        // the same class.
        a.findViewById(R.id.search_now).performClick();
        StudentActivity search = follow(a, StudentActivity.class);
        EditText edit = search.findViewById(R.id.mysearch_edit);
        edit.setText("赵");
        // The query "赵" matches 赵强 (s3) and the added 赵丽 (s9), but not 李明, so both must show and
        // he must not.
        search.findViewById(R.id.search_student).performClick();
        waitFor("search result", () -> shownWithRows(search).contains("赵强") && shownWithRows(search).contains("赵丽"));
        assertFalse(shownWithRows(search).contains("李明"));
        search.findViewById(R.id.more).performClick();
        popup().findViewById(R.id.talk).performClick(); // group SMS to the searched students, GK ones too
        waitFor("sms screen", () -> shadowOf(search).peekNextStartedActivity() != null);
        String to = ((EditText) follow(search, SmsGroupSendActivity.class).findViewById(R.id.sms_group_send_address_edit)).getText().toString();
        // Both numbers must be in the address field: 13900000003 is s3's and 13900000009 is the
        // added s9's. The field text is passed as the failure message.
        assertTrue(to, to.contains("13900000003") && to.contains("13900000009"));
        // The info screen for 赵强 must then show his phone, which the screen has to fetch again
        // because his list record has no photo.
        listWith(search, "赵强").performItemClick(null, 1, 0);
        StudentInfoActivity info = follow(search, StudentInfoActivity.class);
        waitFor("student info", () -> shownWithRows(info).contains("13900000003"));
    }

    /** Taps a field of a search screen and picks a row of the list it opens. */
    private static void choose(android.app.Activity search, int field, int row) {
        // choose relays the selector's result by hand, because the activities the test builds do
        // not pass results to each other on their own.
        search.findViewById(field).performClick();
        SelectorActivity selector = follow(search, SelectorActivity.class);
        ((ListView) selector.findViewById(R.id.select_listview)).performItemClick(null, row, 0);
        // receiveResult finds the request code by the intent the search screen started, which is
        // the selector's own start intent.
        shadowOf(search).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    @Test
    public void advancedSearchFromTheMoreMenuListsTheStudentsOfTheChosenStages() {
        // two exam schools of one name, listed first: the school picker still offers the other one
        BackendServer.records("0002").add(6, JSON.parseObject("{\"id\":\"d9\",\"name\":\"城南考场\",\"type\":\"examSchool\"}"));
        DictionaryCache.clearCache(); // (kept from an earlier test's application)
        StudentActivity a = students();
        a.findViewById(R.id.more).performClick();
        popup().findViewById(R.id.search_students).performClick();
        // The start intent is read before following, so that the search screen's result can be
        // relayed to the stage list at the end.
        Intent request = shadowOf(a).peekNextStartedActivity();
        StudentSearchActivity search = follow(a, StudentSearchActivity.class);
        search.findViewById(R.id.search_student_school_spinner).performClick();
        ListView schools = follow(search, SelectorActivity.class).findViewById(R.id.select_listview);
        // Both same-named exam schools must be offered, and the check for 城北考场 shows that adding
        // the duplicate hid no other school.
        waitFor("schools", () -> schools.getAdapter() != null && rows(schools).contains("城南考场"));
        assertTrue(rows(schools), rows(schools).contains("城北考场"));
        choose(search, R.id.search_student_04_spinner2, 6); // 学习进度 from 科二培训
        choose(search, R.id.search_student_04_spinner3, 6); // to 科二培训
        // Confirming sets the search screen's result. Relaying it makes the stage list start a new
        // StudentActivity that holds the matches.
        search.findViewById(R.id.searchStudentYes).performClick();
        shadowOf(a).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        StudentActivity found = follow(a, StudentActivity.class);
        waitFor("search result", () -> shownWithRows(found).contains("赵强"));
        // With from and to both on row 6, only 赵强's stage matches, so 李明 and 王芳 must be missing
        // from the results.
        assertFalse(shownWithRows(found).contains("李明") || shownWithRows(found).contains("王芳"));
    }

    /** The first stage list's first student (李明) opened, as a coach taps the row. */
    static StudentInfoActivity firstStudentInfo(StudentActivity a) {
        // The helper waits for the row first, then taps it, then waits until the info screen shows
        // 13900000001, the sign that the detail data has arrived.
        waitFor("first stage tab", () -> listWith(a, "李明") != null);
        // The tap goes to position 1, the position the tests use for the student's row in this
        // list.
        listWith(a, "李明").performItemClick(null, 1, 0);
        StudentInfoActivity info = follow(a, StudentInfoActivity.class);
        waitFor("student info", () -> shownWithRows(info).contains("13900000001"));
        return info;
    }

    static View popup() {
        // Each call takes the newest popup window, so a tap that opens a second popup is followed
        // by a call that returns the new one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The student's menu: change state, the state tapped and confirmed; waits until the info screen closes. */
    private static void changeStatus(StudentInfoActivity info, int stateText) {
        // The order of taps matters: menu, then "change state" in its popup, then the state in the
        // next popup, and then the confirm dialog.
        info.findViewById(R.id.more).performClick();
        popup().findViewById(R.id.update_state).performClick();
        popup().findViewById(stateText).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The info screen closes once the save finishes, so waiting for isFinishing makes sure the
        // backend holds the new values before the caller checks them.
        waitFor("status saved", info::isFinishing);
    }

    @Test
    public void studentInfoOpensFromTheListAndStatusChangeIsSavedAndReloadsTheTab() {
        record("0007", "id", "s1").remove("photo"); // a partial list record: the info screen refetches it by id
        // A "Y" preExamPass must show as 通过 in the pre-exam field.
        record("0007", "id", "s1").getJSONObject("summary").put("subject1PreExamPass", "Y");
        record("0007", "id", "s1").getJSONObject("summary").getJSONObject("coach").put("mobile", "13800000001,");
        StudentActivity a = students();
        StudentInfoActivity info = firstStudentInfo(a);
        assertTrue(shownWithRows(info).contains("李明"));
        assertEquals("通过", ((TextView) info.findViewById(R.id.fragment_sutdent_baseinfo_text_yukao)).getText().toString());
        // his coach's number, stored with a trailing comma, opens in the call popup
        info.findViewById(R.id.fragment_sutdent_baseinfo_text_coachphone).performClick();
        // The popup must show the number without the stored trailing comma.
        assertTrue(texts(popup()).contains("教练电话：13800000001"));
        popup().findViewById(R.id.pass_cancle).performClick();
        changeStatus(info, R.id.k2zk_text);
        // Picking k2zk_text saves examState 200 with state 60, the same pair the status screen
        // test saves for a 科二初考 pick. get(0) is s1, the first seeded record.
        assertEquals(200, ((JSONObject) BackendServer.records("0007").get(0)).getJSONObject("summary").getIntValue("examState"));
        assertEquals(60, ((JSONObject) BackendServer.records("0007").get(0)).getJSONObject("summary").getIntValue("state"));
        // The info screen's result is relayed to the list by hand. The list reloads its tab, and
        // the new state moves 李明 out of the first stage.
        shadowOf(a).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitFor("first stage tab reloaded", () -> listWith(a, "李明") == null);
    }

    @Test
    public void photoOpensFromTheStudentAndIsSavedFromItsMenu() {
        StudentInfoActivity info = firstStudentInfo(students());
        info.findViewById(R.id.fragment_student_info_01_photoimg).performClick();
        StudentPhotoActivity photo = follow(info, StudentPhotoActivity.class);
        // The long press waits for the bitmap to load, since saving needs it.
        waitFor("photo", () -> photo.photoBitmap != null);
        // Storage permissions are granted before the long press so the save path can write.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo.photoView.performLongClick();
        popup().findViewById(R.id.pass_cancle).performClick();
        // Here pass_cancle is the popup's save choice. Success shows the toast, and the folder
        // must then hold exactly one .jpg file.
        waitFor("saved", () -> "保存图片成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // (the folder also holds the app's own cache and log folders, made as the screens run)
        assertEquals(1, ImageSaver.getSaveDir().list((dir, name) -> name.endsWith(".jpg")).length);
    }

    @Test
    public void bookmarkAddedForAStudentIsSavedAndShownOnHisInfo() {
        // A tag record with userId coach01 is seeded so the used-tags line has something to show
        // before any tag is typed.
        BackendServer.records("0021").add(JSON.parseObject("{\"id\":\"cm1\",\"name\":\"路考稳\",\"userId\":\"coach01\"}"));
        StudentInfoActivity info = firstStudentInfo(students());
        info.findViewById(R.id.more).performClick();
        popup().findViewById(R.id.label).performClick();
        // The start intent is kept so the bookmark screen's result can be relayed to the info
        // screen afterwards.
        Intent request = shadowOf(info).peekNextStartedActivity();
        BookMarkActivity marks = follow(info, BookMarkActivity.class);
        waitFor("used tags", () -> texts(marks.findViewById(R.id.bookmark_used_line01)).contains("路考稳"));
        ((EditText) marks.findViewById(R.id.bookmark_editText)).setText("练车认真");
        marks.findViewById(R.id.bookmark_addBtn).performClick();
        waitFor("tag shown", () -> texts(marks.findViewById(R.id.bookmark_student_line01)).contains("练车认真")
                && texts(marks.findViewById(R.id.bookmark_used_line01)).contains("练车认真"));
        // The new tag must show in the student's own line and in the used line, and be saved into
        // "0012" with studentId s1, which is 李明.
        assertEquals("s1", ((JSONObject) BackendServer.records("0012").get(0)).getString("studentId"));
        // The back button sets the result. Relaying it makes the info screen redraw its tag line,
        // which must then contain the new tag.
        marks.findViewById(R.id.student_info_backbtn).performClick();
        shadowOf(info).receiveResult(request, shadowOf(marks).getResultCode(), shadowOf(marks).getResultIntent());
        assertTrue(texts(info.findViewById(R.id.fragment_student_info_01_line02)).contains("练车认真"));
    }

    /** Picks the exam state on the status list's row and, when asked, ticks the row (which redraws the list). */
    private static void pickState(ListView list, int position, int state, boolean tick) {
        // getChildAt takes a laid-out child, so position is only valid when all rows are drawn,
        // which the h1600dp qualifier of the caller provides.
        View row = list.getChildAt(position);
        ((Spinner) row.findViewById(R.id.listview_exam_audit_item_text04)).setSelection(state);
        // Only a ticked row is changed on confirm. A spinner choice on an unticked row is kept on
        // screen but not saved.
        if (tick) {
            row.performClick();
        }
        // Ticking redraws the list. Without waiting for the layout, the next pickState could find
        // the row it needs in a stale or replaced child.
        waitFor("list drawn", () -> !list.isLayoutRequested());
    }

    @Test
    @Config(qualifiers = "h1600dp") // the three rows shown at once
    public void statusScreenSearchListsStudentsWithTheirExamStateAndConfirmChangesTheTickedOnes() {
        for (String added : new String[]{"{\"id\":\"s8\",\"name\":\"王新\"", "{\"id\":\"s10\",\"name\":\"王十\""}) {
            JSONObject student = (JSONObject) ((JSONObject) BackendServer.records("0007").get(0)).clone();
            // Both clones start at state 50 and examState 100, so a row that is not ticked can be
            // checked to keep exactly these values.
            student.putAll(JSON.parseObject(added + ",\"summary\":{\"state\":50,\"examState\":100}}"));
            BackendServer.records("0007").add(student);
        }
        MainActivity main = login();
        main.findViewById(R.id.main_modify_status).performClick();
        ModifyStudentStatusActivity a = follow(main, ModifyStudentStatusActivity.class);
        type(a, R.id.search_edit, "王");
        a.findViewById(R.id.search_button).performClick();
        ListView list = a.findViewById(R.id.state_list);
        // Three children means every row for "王" is laid out: 王芳, 王新 and 王十.
        waitFor("search result", () -> list.getAdapter() != null && list.getChildCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        // The first row is built fresh from the adapter. It must show 王芳, her date 03-05, and her
        // current exam state chosen in the spinner.
        assertTrue(texts(row).contains("王芳") && texts(row).contains("03-05"));
        assertEquals("科一初考", ((Spinner) row.findViewById(R.id.listview_exam_audit_item_text04)).getSelectedItem());

        pickState(list, 0, 6, true); // 王芳: 科三初考
        pickState(list, 1, 4, true); // 王新: 科二初考
        pickState(list, 2, 10, false); // 王十: 毕业, not ticked
        // Confirm saves only the ticked rows: 王芳 gets state 70 and examState 300, and 王新 gets
        // state 60 and examState 200.
        a.findViewById(R.id.sure).performClick();
        waitFor("changed", () -> "修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        waitFor("both saved with their stage", () -> record("0007", "id", "s2").getJSONObject("summary").getIntValue("state") == 70
                && record("0007", "id", "s8").getJSONObject("summary").getIntValue("state") == 60);
        assertEquals(300, record("0007", "id", "s2").getJSONObject("summary").getIntValue("examState"));
        assertEquals(200, record("0007", "id", "s8").getJSONObject("summary").getIntValue("examState"));
        // 王十's spinner was set to 毕业 but the row was left unticked, so his stored 100 and 50 must
        // stay as they were.
        assertEquals(100, record("0007", "id", "s10").getJSONObject("summary").getIntValue("examState"));
        assertEquals(50, record("0007", "id", "s10").getJSONObject("summary").getIntValue("state"));
        // A successful confirm also closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void graduatesListShowsStudentsInTheGraduatedStateAndReloadsAfterAStatusChange() {
        JSONObject grad = (JSONObject) ((JSONObject) BackendServer.records("0007").get(0)).clone();
        // The graduate has state 80 and examState 400, and a phone number the info screen must
        // show once his full record is fetched again.
        grad.putAll(JSON.parseObject("{\"id\":\"s9\",\"name\":\"孙毕业\",\"phone\":\"13900000009\",\"summary\":{\"state\":80,\"examState\":400}}"));
        grad.remove("photo"); // refetched by id on the info screen
        BackendServer.records("0007").add(grad);
        // Serializing and parsing again gives 周毕业 a copy that shares no nested objects with 孙毕业's
        // record.
        JSONObject remarked = JSON.parseObject(grad.toJSONString());
        remarked.putAll(JSON.parseObject("{\"id\":\"s12\",\"name\":\"周毕业\",\"remark\":\"已领证\"}"));
        BackendServer.records("0007").add(remarked);
        MainActivity main = login();
        main.findViewById(R.id.main_graduation).performClick();
        GraduationActivity a = follow(main, GraduationActivity.class);
        waitFor("graduates", () -> listWith(a, "孙毕业") != null && listWith(a, "周毕业") != null);
        // a row drawn for 孙毕业, who has no remark, shows 周毕业's remark when it is reused for him
        ListView graduates = listWith(a, "周毕业");
        // The loop finds the adapter positions of both students, since their order in the list is
        // not fixed by the test.
        int plain = -1, withRemark = -1;
        for (int i = 0; i < graduates.getAdapter().getCount(); i++) {
            String shown = texts(graduates.getAdapter().getView(i, null, graduates));
            if (shown.contains("孙毕业")) plain = i;
            if (shown.contains("周毕业")) withRemark = i;
        }
        // The row built for the student with no remark is handed back as convertView for 周毕业. The
        // remarks view, hidden in that row, must be visible once it is bound to a student who has
        // a remark.
        View reused = graduates.getAdapter().getView(withRemark, graduates.getAdapter().getView(plain, null, graduates), graduates);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.student_remarks).getVisibility());
        // 周毕业 is removed from the backend only, and the list on screen is not reloaded by this
        // step.
        BackendServer.records("0007").remove(remarked);
        // 李明 is not in state 80, so the graduates list must not hold him.
        assertFalse(shownWithRows(a).contains("李明"));
        listWith(a, "孙毕业").performItemClick(null, 1, 0);
        StudentInfoActivity info = follow(a, StudentInfoActivity.class);
        waitFor("student info", () -> shownWithRows(info).contains("13900000009"));
        // After the status change the relayed result reloads the list, and 孙毕业, no longer
        // graduated, must drop out of it.
        changeStatus(info, R.id.wk_text);
        shadowOf(a).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitFor("graduates reloaded", () -> listWith(a, "孙毕业") == null);
        // graduated again: a pull without network gets nothing, the next one with the network back lists him
        record("0007", "id", "s9").getJSONObject("summary").put("state", 80);
        // Setting state back to 80 first means only the network decides whether a pull finds him:
        // the offline pull must not list him and the online pull must.
        pullOffline(a.findViewById(R.id.student_list_view));
        pull(a.findViewById(R.id.student_list_view));
        waitFor("graduates pulled again", () -> listWith(a, "孙毕业") != null);
    }

    /** Pulls the list's first row down and lets go. */
    static void pull(ListView list) {
        // The finger goes down at y 10, moves to y 400 and lifts there within 100 ms, a 390 px
        // drag down from the first row.
        long t = SystemClock.uptimeMillis();
        // Events go straight to onTouchEvent, which skips the list's touch interception and its
        // parents.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Pulls the list while the phone has no network, then brings the network back. */
    static void pullOffline(ListView list) {
        ConnectivityManager network = list.getContext().getSystemService(ConnectivityManager.class);
        // The current network info is saved so the same connection can be put back after the pull.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app see no connection while the pull is handled.
        shadowOf(network).setActiveNetworkInfo(null);
        pull(list);
        // Idling the main looper runs the pull's handling while still offline. Without it, that
        // work might run after the network is back.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(network).setActiveNetworkInfo(online);
    }

    @Test
    @Config(qualifiers = "h1600dp") // the records' page laid out, so its list can be pulled
    public void trainRecordsOfAStudentArePulledAgainAfterAPullWithoutNetwork() {
        StudentInfoActivity info = firstStudentInfo(students());
        info.findViewById(R.id.student_info_btnModule02).performClick();
        ListView records = info.findViewById(R.id.fragment_student_info_03_listview02);
        // The waits rely on the first load having shown 2024-05-02 before tr3 is added, so that
        // the offline pull has something new it could miss.
        waitFor("train records", () -> records.getAdapter() != null && rows(records).contains("2024-05-02"));
        BackendServer.records("0033").add(JSON.parseObject("{'id':'tr3','student':{'id':'s1','name':'李明'},'trainDate':'2024-05-06',"
                + "'progress':'Period2','trainItem':{'id':'d5','name':'实际操作'},'classHour':2.0,'coach':{'id':'e1','name':'张三'},'photoAmount':0}"));
        pullOffline(records);
        pull(records);
        // Only the second pull, with the network back, must bring in tr3's date.
        waitFor("pulled again", () -> rows(records).contains("2024-05-06"));
        // the hours refresh reloads the records in place of those shown
        BackendServer.records("0033").add(JSON.parseObject("{'id':'tr4','student':{'id':'s1','name':'李明'},'trainDate':'2024-05-07',"
                + "'progress':'Period2','trainItem':{'id':'d5','name':'实际操作'},'classHour':2.0,'coach':{'id':'e1','name':'张三'},'photoAmount':0}"));
        info.findViewById(R.id.student_info_loadNewBtn).performClick();
        waitFor("hours refreshed", () -> rows(records).contains("2024-05-07"));
        // split with limit -1 keeps the empty end pieces, so the piece count minus one is the
        // number of times the date occurs. Two copies give three pieces and a count of 2, which
        // fails the test and shows the refresh appended rows instead of replacing them.
        assertEquals(rows(records), 1, rows(records).split("2024-05-06", -1).length - 1);
    }

    @Test
    public void stockScreenFromSettingsListsStudentsByTrainingStageAndSearchReturnsTheFilter() {
        for (int i = 0; i < 3; i++) {
            ((JSONObject) BackendServer.records("0007").get(i)).getJSONObject("summary").put("trainProgress", i == 0 ? "Period2" : "Untrained");
        }
        MainActivity main = login();
        main.findViewById(R.id.main_setting).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        settings.findViewById(R.id.setting_settingAboutSigned).performClick();
        StudentStockActivity stock = follow(settings, StudentStockActivity.class);
        waitFor("未培训 tab", () -> shownWithRows(stock).contains("王芳") && shownWithRows(stock).contains("赵强"));
        assertFalse(shownWithRows(stock).contains("李明"));
        // Both untrained students, 王芳 and 赵强, make the first tab count 2, and 李明 is kept off it.
        assertEquals("2", stock.totalCountTv01.getText().toString());
        stock.studentListTab03.performClick();
        // The period-two tab counts only 李明, so its total is 1 and his row must show.
        waitFor("阶段二 tab", () -> "1".equals(stock.totalCountTv03.getText().toString()) && listWith(stock, "李明") != null);

        stock.studentListTab05.performClick();
        // the page's own first load answers before the search (a late answer would replace the narrowed list)
        waitFor("库存 tab", () -> stock.findViewById(R.id.stock_listview) != null
                && ((ListView) stock.findViewById(R.id.stock_listview)).getAdapter().getCount() > 0);
        stock.findViewById(R.id.train_stock_searchbtn).performClick();
        StockSearchActivity search = follow(stock, StockSearchActivity.class);
        search.nameEdit.setText("李明");
        search.findViewById(R.id.searchStudentYes).performClick();
        // The search screen hands the typed name back as the "name" extra of its result.
        assertEquals("李明", shadowOf(search).getResultIntent().getStringExtra("name"));
        // the 库存 page narrows to him, counted in period 2 as the 阶段二 tab lists him
        shadowOf(stock).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The wait checks for 张三's row followed by the counts texts() joins with newlines, as
        // narrowed to 李明 alone.
        waitFor("narrowed", () -> shownWithRows(stock).contains("张三\n0\n1\n0\n1\n0\n"));
    }

    @Test
    public void passedExamOfAStudentMakesHisCertificate() {
        StudentInfoActivity info = firstStudentInfo(students());
        info.findViewById(R.id.student_info_btnModule04).performClick();
        ListView exams = info.findViewById(R.id.fragment_student_info_04_listview);
        // 李明 has one exam record, so the adapter count must reach 1 before it is tapped.
        waitFor("exam records", () -> exams.getAdapter() != null && exams.getAdapter().getCount() == 1);
        // The list itself is passed as the view, and position 0 is used, since no row child exists
        // to tap.
        exams.performItemClick(exams, 0, 0); // (the pager's page lays out no rows here)
        View result = popup().findViewById(R.id.detail_result);
        // The tap lands 64 dp from the left edge of the result view and 5 px from its top. DOWN
        // then UP at one spot makes a tap, which must open the certificate.
        float x = DeviceUtils.dpToPx(info, 64);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            result.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
        }
        CertificateOfMeritActivity card = follow(info, CertificateOfMeritActivity.class);
        String all = texts(card.getWindow().getDecorView());
        // The certificate must name the student and carry the praise text for the subject-one
        // exam.
        assertTrue(all, all.contains("李明") && all.contains("科目一考试中，表现出色"));
        // The coach's phone arrives after a later load, so it is waited for rather than read at
        // once.
        waitFor("coach phone", () -> texts(card.getWindow().getDecorView()).contains("13800000001"));
    }

    /** The device's geocoder service (Robolectric's keeps results per Geocoder object). */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(java.util.Locale.CHINA);
            address.setAddressLine(0, "福州市鼓楼区五四路1号");
            return java.util.Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void coachSignsInAtHisLocationLocatedAgainAndSeesTheStudentsCheckIns() {
        // Another coach profile, e3, is put at the front of the list the app searches, so the
        // saved sign-in must still carry e1, the signed-in coach's own profile, as its objectID.
        BackendServer.records("0020").add(0, JSON.parseObject("{\"id\":\"e3\",\"name\":\"王五\",\"userId\":\"u3\"}"));
        BackendServer.records("0007").add(JSON.parseObject("{'id':'s9','name':'孙丽','summary':{'coach':{'id':'e2','name':'李四'}}}"));
        // his student 王芳's sign-in; another coach's own and his student's, which are not the signed-in coach's
        for (String check : new String[]{"'ck1','objectType':'Student','objectID':'s2','objectName':'王芳','remark':'城南训练场'",
                "'ck2','objectType':'Coach','objectID':'e2','objectName':'李四','remark':'城北训练场'",
                "'ck3','objectType':'Student','objectID':'s9','objectName':'孙丽','remark':'城西训练场'"}) {
            // Each check-in shares one date and time, so only the object fields decide which tab
            // may list it.
            BackendServer.records("0035").add(JSON.parseObject("{'id':" + check + ",'checkDate':'2024-05-02','checkTime':'08:30:00'}"));
        }
        MainActivity main = login(); // (with location granted before, LoginActivity's locating task blocks its one worker thread)
        // Location permissions are granted only after login, as the login comment explains, and
        // are in place before the sign-in screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.08);
        fix.setLongitude(119.30);
        // The last known GPS fix is 26.08 N, 119.30 E. The shadow returns it to the app's location
        // request.
        shadowOf(main.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        main.findViewById(R.id.main_signed).performClick();
        SignedActivity a = follow(main, SignedActivity.class);
        // The place text comes from StreetGeocoder, so it must show that fixed street.
        waitFor("location", () -> texts(a.findViewById(R.id.fragment_signed_locatePlace)).contains("五四路1号"));
        fix.setLatitude(26.09); // the coach moves and locates again
        shadowOf(main.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The second fix at 26.09 is set before the locate button is tapped, and idling runs the
        // new locate.
        a.findViewById(R.id.fragment_signed_locate_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner items = a.findViewById(R.id.fragment_signed_spinner);
        // Position 1 of the item spinner is 实际操作, whose id d5 must be saved with the sign-in.
        items.setSelection(1);
        assertEquals("实际操作", items.getSelectedItem());
        a.findViewById(R.id.fragment_signed_signedbtn).performClick();
        // Three check-ins were seeded, so a fourth record marks the save. Its latitude must be
        // 26.09, the fix from the second locate, not 26.08.
        waitFor("signed", () -> BackendServer.records("0035").size() == 4);
        JSONObject saved = (JSONObject) BackendServer.records("0035").get(3);
        assertEquals("Coach", saved.getString("objectType"));
        assertEquals("d5", saved.getJSONObject("trainItem").getString("id"));
        assertEquals(26.09, saved.getDoubleValue("latitude"), 1e-6);
        assertEquals("e1", saved.getString("objectID")); // the signed-in coach's own profile

        a.findViewById(R.id.signed_tab02).performClick();
        // The students tab must show 王芳's check-in but not 孙丽's, whose coach is e2.
        waitFor("students' check-ins", () -> shownWithRows(a).contains("城南训练场"));
        assertFalse(shownWithRows(a), shownWithRows(a).contains("城西训练场"));
        a.findViewById(R.id.signed_tab03).performClick();
        // The own tab must show the new row with the geocoded place, and leave out 李四's check-in.
        waitFor("own check-ins", () -> shownWithRows(a).contains("　实际操作\n福州市鼓楼区五四路1号")); // his row (the sign page shows the place too)
        assertFalse(shownWithRows(a), shownWithRows(a).contains("城北训练场"));
    }

    @Test
    public void studentsOfTheShownStageAreImportedIntoThePhoneBook() {
        StudentActivity a = students();
        waitFor("first stage tab", () -> listWith(a, "李明") != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        a.findViewById(R.id.more).performClick();
        popup().findViewById(R.id.impot_adress).performClick();
        popup().findViewById(R.id.sure).performClick();
        // Only 李明 is on the first stage, so the toast must report one person synced.
        waitFor("import", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("导入成功，本次共同步1人"));
        StringBuilder rows = new StringBuilder(); // contacts rows: data1 = the number, data3 = the family name
        // Each contacts insert is turned into its ContentValues text, so the test can search all
        // rows for his name and number.
        for (ShadowContentResolver.InsertStatement row : shadowOf(a.getContentResolver()).getInsertStatements()) {
            rows.append(row.getContentValues()).append('\n');
        }
        assertTrue(rows.toString(), rows.toString().contains("data3=李明") && rows.toString().contains("data1=13900000001"));
        a.findViewById(R.id.more).performClick();
        popup().findViewById(R.id.talk).performClick(); // group SMS to the stage's students
        waitFor("sms screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        // Group SMS from the stage list fills the address field with just 李明's number.
        assertEquals("13900000001", ((EditText) follow(a, SmsGroupSendActivity.class).findViewById(R.id.sms_group_send_address_edit)).getText().toString());
    }

    @Test
    public void coachAssignmentListsTheStudentsAssignedToTheCoach() {
        // the record names its student by id only, as the server keeps it
        BackendServer.records("0038").add(JSON.parseObject("{\"id\":\"ga1\",\"status\":\"Y\",\"coach\":{\"id\":\"e1\"},\"student\":{\"id\":\"s3\"}}"));
        // one assigned to another coach, not to the signed-in one
        BackendServer.records("0038").add(JSON.parseObject("{\"id\":\"ga2\",\"status\":\"Y\",\"coach\":{\"id\":\"e2\"},\"student\":{\"id\":\"s2\"}}"));
        // Only ga1 belongs to e1. Its student must be looked up by id to show 赵强, and ga2's
        // student 王芳 must stay out.
        StudentActivity a = students();
        a.findViewById(R.id.student_group_detail).performClick();
        // The assignment page opens on its first tab, which lists students assigned to this coach.
        waitFor("分入", () -> listWith(a, "赵强") != null);
        assertFalse(rows(listWith(a, "赵强")).contains("王芳"));
    }

    @Test
    public void coachAssignmentOutPageListsTheStudentsGivenAwayAndItsSearchNarrowsIt() {
        for (String student : new String[]{"'s2','name':'王芳','isExpired':'N','summary':{'state':50}", "'s3','name':'赵强','isExpired':'N','summary':{'state':60}"}) {
            // The id is "go" plus the third character of the student text. For "'s2',..." that is
            // '2', so the two records get ids go2 and go3.
            BackendServer.records("0038").add(JSON.parseObject("{'id':'go" + student.charAt(2) + "','status':'Y','oldCoach':{'id':'e1'},"
                    + "'coach':{'id':'e2','name':'李四'},'student':{'id':" + student + "}}"));
        }
        // one another coach gave away, which the name search would find too
        BackendServer.records("0038").add(JSON.parseObject("{'id':'go4','status':'Y','oldCoach':{'id':'e2'},'coach':{'id':'e3','name':'王五'},"
                + "'student':{'id':'s4','name':'赵六','isExpired':'N','summary':{'state':60}}}"));
        StudentActivity a = students();
        a.findViewById(R.id.student_group_detail).performClick();
        waitFor("分组 page", () -> a.findViewById(R.id.coach_info_tab_out) != null);
        // The page must have loaded before its out tab can be found and tapped, hence the wait for
        // the tab view.
        a.findViewById(R.id.coach_info_tab_out).performClick();
        waitFor("分出", () -> shownWithRows(a).contains("王芳") && shownWithRows(a).contains("赵强"));
        // go4 was given away by e2, not e1, so 赵六 must not show even though he also matches the
        // name search.
        assertFalse(shownWithRows(a).contains("赵六"));
        a.findViewById(R.id.search_button).performClick();
        StudentGroupSearchActivity search = follow(a, StudentGroupSearchActivity.class);
        type(search, R.id.student_group_search_select_student_name, "赵");
        search.findViewById(R.id.searchStudentYes).performClick();
        // The search screen's result is relayed to the list. The narrowed out tab must then keep
        // 赵强, drop 王芳, and still leave out 赵六.
        shadowOf(a).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor("分出 narrowed", () -> shownWithRows(a).contains("赵强") && !shownWithRows(a).contains("王芳"));
        assertFalse(shownWithRows(a).contains("赵六"));
    }
}
