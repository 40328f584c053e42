/*
 * Drives the coach app's request layer directly. Each test first logs in through the screens, then
 * calls ApiRequest with a task id, a query object and paging params. It reads whichever of
 * PageResult or RequestException the Answer callback captured. BackendServer's record lists are
 * edited before the calls to shape what comes back, and its call log shows which paths were hit.
 * AppContext.dynamicKey, set by login, is the key later requests are checked against, so changing
 * it turns the answer into a failure.
 */
package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.coach.ui.LoginActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import unnamed.ApiRequest;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.Student;
import unnamed.ThreadCallback;

/** Login and the signed business requests, through ApiRequest and CoachService against the server stand-in. */
public class NetworkTest extends CoachTestBase {

    /** What ApiRequest delivered back on the main thread. */
    static class Answer implements ThreadCallback {
        /**
         * Each call sets exactly one of these two fields, and call() treats either one becoming
         * non-null as the end of the request.
         */
        PageResult result;
        RequestException error;

        @Override
        public void onCallbackFromThread(int taskId, Map<String, String> params, PageResult result) {
            this.result = result;
        }

        @Override
        public void onCallbackFromThreadWithFail(int taskId, Map<String, String> params, RequestException e) {
            error = e;
        }
    }

    /**
     * Paging params go as strings, and startRow counts from 1. With pageSize 5, startRow 1 returns
     * rows 1 to 5 and startRow 6 returns the rest.
     */
    private static Answer call(Context context, int task, Object query, int startRow, int pageSize) {
        Answer answer = new Answer();
        Map<String, String> params = new HashMap<String, String>(16);
        params.put("startRow", "" + startRow);
        params.put("pageSize", "" + pageSize);
        ApiRequest.executeInBackground(context, answer, task, false, query, params);
        // The answer is delivered later on the main thread, so without this wait both fields would
        // still be null when the caller reads them.
        waitFor("answer to task " + task, () -> answer.result != null || answer.error != null);
        return answer;
    }

    /** The students query of the screens: not expired, not frozen, stages ZLSL..K4. */
    private static Student studentsFilter(int from, int to) {
        Student student = new Student();
        student.setIsExpired(com.dravofen.tm.reg.domain.StudentExpired.N);
        student.setFreeze(com.dravofen.model.YesNoType.N);
        // The range is inclusive at both ends, so a query of 70 to 70 returns exactly the students
        // whose summary state is 70.
        student.getSummary().setStateFrom(from);
        student.getSummary().setStateTo(to);
        return student;
    }

    /**
     * Keeps the page's order, so two pages joined can be compared with the full id sequence.
     */
    private static List<String> ids(PageResult<Student> page) {
        List<String> ids = new ArrayList<String>();
        for (Student s : page.getItems()) {
            ids.add(s.getId());
        }
        return ids;
    }

    @Test
    public void rightPasswordReachesMainAndPagesComeSigned() {
        MainActivity main = login();
        // The client's key must equal param1 of the detailInfo in the first "1001" record, so
        // login takes its key from the server's answer.
        JSONObject user = (JSONObject) BackendServer.records("1001").get(0);
        assertEquals(user.getJSONObject("detailInfo").getString("param1"), AppContext.dynamicKey);

        // four more students, so that two pages of 5 (as MyStudentListFragment asks) hold 7 rows
        List<Object> store = BackendServer.records("0007");
        // Copies of the first row keep its summary and flags, so they pass the same filter. With
        // s1 to s3 already present, the store then holds seven rows.
        for (int i = 4; i <= 7; i++) {
            JSONObject copy = (JSONObject) ((JSONObject) store.get(0)).clone();
            copy.put("id", "s" + i);
            copy.put("name", "学员" + i);
            store.add(copy);
        }
        // startRow 1 and pageSize 5 give a total of 7 with five items, s1 to s5.
        PageResult<Student> first = call(main, 17, studentsFilter(10, 74), 1, 5).result;
        assertEquals(7, first.getTotalCount());
        assertEquals(5, first.getItems().size());
        // startRow of the next page = rows already loaded + 1
        PageResult<Student> second = call(main, 17, studentsFilter(10, 74), first.getItems().size() + 1, 5).result;
        assertEquals(7, second.getTotalCount());
        // The second page, started at 5 + 1 = 6, holds s6 and s7. Joined with the first page,
        // nothing is repeated or skipped.
        List<String> all = ids(first);
        all.addAll(ids(second));
        assertEquals(List.of("s1", "s2", "s3", "s4", "s5", "s6", "s7"), all);
    }

    @Test
    public void loginRefusesEmptyNameAndWrongPassword() {
        LoginActivity login = startToLogin();
        agreePolicy(login);
        chooseSchool(login);
        // Only the password is typed, so the name field stays empty for the first attempt.
        type(login, R.id.login_pwd_edit, PASSWORD);
        login.findViewById(R.id.login_loginbtn).performClick();
        waitFor("idle", () -> true);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // The empty-name refusal happens on the device: no call path ending in the login endpoint
        // reached BackendServer. The call log is printed if this fails.
        assertFalse(BackendServer.calls.toString(), BackendServer.calls.stream().anyMatch(p -> p.endsWith("/comm/busLogin2")));

        type(login, R.id.login_name_edit, USER);
        type(login, R.id.login_pwd_edit, "654321");
        login.findViewById(R.id.login_loginbtn).performClick();
        // The button going back to its idle label marks the end of the refused attempt, after
        // which its toast is the latest one.
        waitFor("refusal", () -> "登录".contentEquals(((Button) login.findViewById(R.id.login_loginbtn)).getText()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // No activity was started and the login screen is not finishing, so the coach stays on it.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void statusUpdateIsAnsweredOkAndSeenByTheNextQuery() {
        MainActivity main = login();
        Student student = (Student) call(main, 17, studentsFilter(10, 74), 1, 10).result.getItems().get(0);
        // as StudentInfoActivity changes the stage: summary state and exam state, the whole student sent
        student.getSummary().setState(70);
        student.getSummary().setExamState(300);
        Answer update = new Answer();
        // Task 6 takes the whole Student as its body, and the first item of its answer reads as
        // text starting with OK.
        ApiRequest.executeWithOptionAndParams(main, update, 6, false, student);
        waitFor("update", () -> update.result != null || update.error != null);
        assertNull(update.error);
        assertTrue(update.result.getItems().get(0).toString().startsWith("OK"));

        // The same session querying state 70 to 70 finds only this student, which shows the server
        // stored the new state.
        PageResult<Student> k3 = call(main, 17, studentsFilter(70, 70), 1, 10).result;
        assertEquals(List.of(student.getId()), ids(k3));
    }

    @Test
    public void requestWithBadSignatureIsRefused() {
        MainActivity main = login();
        // A key different from the one login received makes the request's signature fail the
        // server's check. ApiRequest then reports through onCallbackFromThreadWithFail with the
        // server's message, and no result is set.
        AppContext.dynamicKey = "wrongkey";
        Answer answer = call(main, 17, studentsFilter(10, 74), 1, 10);
        assertNull(answer.result);
        assertNotNull(answer.error);
        assertEquals("签名校验失败", answer.error.getMessage());
    }
}
