package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendarix.wyapps.coach.ui.BookMarkActivity;
import com.fendarix.wyapps.coach.ui.GraduationActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.ModifyStudentStatusActivity;
import com.fendarix.wyapps.coach.ui.StudentActivity;
import com.fendarix.wyapps.coach.ui.StudentInfoActivity;
import com.fendarix.wyapps.coach.ui.StudentPhotoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.ImageSaver;

public class StudentsTest extends CoachTestBase {

    /** Home entry "students": the stage list of the logged-in coach. */
    private StudentActivity students() {
        MainActivity main = login();
        main.findViewById(R.id.main_student).performClick();
        return follow(main, StudentActivity.class);
    }

    /** The visible texts of a screen, with the rows its lists hold (a list lays out no rows off-screen). */
    private static String shown(android.app.Activity a) {
        StringBuilder sb = new StringBuilder(texts(a.getWindow().getDecorView()));
        for (ListView l : lists(a.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
                sb.append(texts(l.getAdapter().getView(i, null, l)));
            }
        }
        return sb.toString();
    }

    private static java.util.List<ListView> lists(View v, java.util.List<ListView> found) {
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
        for (ListView l : lists(a.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
                if (texts(l.getAdapter().getView(i, null, l)).contains(name)) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void stageTabsListTheStudentsOfEachStage() {
        StudentActivity a = students();
        waitFor("first stage tab", () -> shown(a).contains("李明"));
        assertFalse(shown(a).contains("王芳"));
        a.findViewById(R.id.student_list_tab02).performClick();
        waitFor("科一 tab", () -> shown(a).contains("王芳"));
        assertFalse(shown(a).contains("赵强"));
    }

    @Test
    public void nameSearchNarrowsTheList() {
        StudentActivity a = students();
        a.findViewById(R.id.search_now).performClick();
        StudentActivity search = follow(a, StudentActivity.class);
        EditText edit = search.findViewById(R.id.mysearch_edit);
        edit.setText("赵");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search result", () -> shown(search).contains("赵强"));
        assertFalse(shown(search).contains("李明"));
    }

    /** The first stage list's first student (李明) opened, as a coach taps the row. */
    private StudentInfoActivity firstStudentInfo() {
        StudentActivity a = students();
        waitFor("first stage tab", () -> listWith(a, "李明") != null);
        listWith(a, "李明").performItemClick(null, 1, 0);
        StudentInfoActivity info = follow(a, StudentInfoActivity.class);
        waitFor("student info", () -> shown(info).contains("13900000001"));
        return info;
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void studentInfoOpensFromTheListAndStatusChangeIsSaved() {
        StudentInfoActivity info = firstStudentInfo();
        assertTrue(shown(info).contains("李明"));

        // more menu -> change status -> 科二初考, confirmed
        info.updateStatu(info.findViewById(R.id.more), 50);
        popup().findViewById(R.id.k2zk_text).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("status saved", () -> ((JSONObject) BackendServer.records("0007").get(0)).getJSONObject("summary").getIntValue("examState") == 200);
        assertEquals(60, ((JSONObject) BackendServer.records("0007").get(0)).getJSONObject("summary").getIntValue("state"));
    }

    @Test
    public void photoOpensFromTheStudentAndIsSavedFromItsMenu() {
        StudentInfoActivity info = firstStudentInfo();
        info.findViewById(R.id.fragment_student_info_01_photoimg).performClick();
        StudentPhotoActivity photo = follow(info, StudentPhotoActivity.class);
        waitFor("photo", () -> photo.photoBitmap != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo.photoView.performLongClick();
        popup().findViewById(R.id.pass_cancle).performClick();
        waitFor("saved", () -> "保存图片成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, ImageSaver.getSaveDir().list().length);
    }

    @Test
    public void bookmarkAddedForAStudentIsSavedAndShownOnHisInfo() {
        BackendServer.records("0021").add(JSON.parseObject("{\"id\":\"cm1\",\"name\":\"路考稳\",\"userId\":\"coach01\"}"));
        StudentInfoActivity info = firstStudentInfo();
        info.findViewById(R.id.more).performClick();
        popup().findViewById(R.id.label).performClick();
        Intent request = shadowOf(info).peekNextStartedActivity();
        BookMarkActivity marks = follow(info, BookMarkActivity.class);
        waitFor("used tags", () -> texts(marks.findViewById(R.id.bookmark_used_line01)).contains("路考稳"));
        ((EditText) marks.findViewById(R.id.bookmark_editText)).setText("练车认真");
        marks.findViewById(R.id.bookmark_addBtn).performClick();
        waitFor("tag shown", () -> texts(marks.findViewById(R.id.bookmark_student_line01)).contains("练车认真")
                && texts(marks.findViewById(R.id.bookmark_used_line01)).contains("练车认真"));
        JSONObject saved = (JSONObject) BackendServer.records("0012").get(0);
        assertEquals("s1", saved.getString("studentId"));
        marks.findViewById(R.id.student_info_backbtn).performClick();
        shadowOf(info).receiveResult(request, shadowOf(marks).getResultCode(), shadowOf(marks).getResultIntent());
        assertTrue(texts(info.findViewById(R.id.fragment_student_info_01_line02)).contains("练车认真"));
    }

    @Test
    public void statusScreenSearchListsStudentsWithTheirExamState() {
        MainActivity main = login();
        main.findViewById(R.id.main_modify_status).performClick();
        ModifyStudentStatusActivity a = follow(main, ModifyStudentStatusActivity.class);
        type(a, R.id.search_edit, "王");
        a.findViewById(R.id.search_button).performClick();
        ListView list = a.findViewById(R.id.state_list);
        waitFor("search result", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains("王芳") && texts(row).contains("03-05"));
        assertEquals("科一初考", ((Spinner) row.findViewById(R.id.listview_exam_audit_item_text04)).getSelectedItem());
    }

    @Test
    public void graduatesListShowsStudentsInTheGraduatedStateAndOpensOne() {
        JSONObject grad = (JSONObject) ((JSONObject) BackendServer.records("0007").get(0)).clone();
        grad.putAll(JSON.parseObject("{\"id\":\"s9\",\"name\":\"孙毕业\",\"phone\":\"13900000009\",\"summary\":{\"state\":80,\"examState\":400}}"));
        BackendServer.records("0007").add(grad);
        MainActivity main = login();
        main.findViewById(R.id.main_graduation).performClick();
        GraduationActivity a = follow(main, GraduationActivity.class);
        waitFor("graduates", () -> listWith(a, "孙毕业") != null);
        assertFalse(shown(a).contains("李明"));
        listWith(a, "孙毕业").performItemClick(null, 1, 0);
        StudentInfoActivity info = follow(a, StudentInfoActivity.class);
        waitFor("student info", () -> shown(info).contains("13900000009"));
    }
}
