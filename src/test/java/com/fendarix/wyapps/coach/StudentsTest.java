package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.StudentActivity;
import com.fendarix.wyapps.coach.ui.StudentInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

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

    @Test
    public void studentInfoOpensFromTheListAndStatusChangeIsSaved() {
        StudentActivity a = students();
        waitFor("first stage tab", () -> listWith(a, "李明") != null);
        ListView list = listWith(a, "李明");
        list.performItemClick(null, 1, 0);
        StudentInfoActivity info = follow(a, StudentInfoActivity.class);
        waitFor("student info", () -> shown(info).contains("13900000001"));
        assertTrue(shown(info).contains("李明"));

        // more menu -> change status -> 科二初考, confirmed
        info.updateStatu(info.findViewById(R.id.more), 50);
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.k2zk_text).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("status saved", () -> ((JSONObject) BackendServer.records("0007").get(0)).getJSONObject("summary").getIntValue("examState") == 200);
        assertEquals(60, ((JSONObject) BackendServer.records("0007").get(0)).getJSONObject("summary").getIntValue("state"));
    }
}
