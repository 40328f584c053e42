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

    private static String shown(android.app.Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The list view whose adapter shows the student named. */
    private static ListView listWith(View root, String name) {
        if (root instanceof ListView && root.isShown() && texts(root).contains(name)) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ListView l = listWith(((android.view.ViewGroup) root).getChildAt(i), name);
                if (l != null) {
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
        waitFor("first stage tab", () -> listWith(a.getWindow().getDecorView(), "李明") != null);
        ListView list = listWith(a.getWindow().getDecorView(), "李明");
        list.performItemClick(list.getChildAt(1), 1, 0);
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
