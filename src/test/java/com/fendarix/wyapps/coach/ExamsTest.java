package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.fendarix.wyapps.coach.ui.ExamActivity;
import com.fendarix.wyapps.coach.ui.ExamArrangeFragment;
import com.fendarix.wyapps.coach.ui.ExamArrangeItemActivity;
import com.fendarix.wyapps.coach.ui.ExamArrangeSearchActivity;
import com.fendarix.wyapps.coach.ui.ExamMissActivity;
import com.fendarix.wyapps.coach.ui.ExamMissSearchActivity;
import com.fendarix.wyapps.coach.ui.ExamRecordActivity;
import com.fendarix.wyapps.coach.ui.ExamRecordSearchActivity;
import com.fendarix.wyapps.coach.ui.ExamReserveItemActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.PassRankActivity;
import com.fendarix.wyapps.coach.ui.SettingActivity;
import com.fendarix.wyapps.coach.ui.TheoryExamHistoryActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import backend.BackendServer;

/** The exam screens, reached from the home screen as a coach does, against the back-end stand-in. */
@Config(qualifiers = "h1600dp")
public class ExamsTest extends CoachTestBase {

    private static void waitText(View view, String text) {
        waitFor(text, () -> texts(view).contains(text));
    }

    private static ExamActivity openExams() {
        MainActivity main = login();
        main.findViewById(R.id.main_exam).performClick();
        return follow(main, ExamActivity.class);
    }

    /** The page of the arrangement pager whose rows show the given text. */
    private static Fragment arrangePage(ExamActivity exam, String text) {
        Fragment[] page = new Fragment[1];
        waitFor("page with " + text, () -> {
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
        activity.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String shown = ((android.widget.TextView) activity.findViewById(id)).getText().toString();
        assertTrue(shown, shown.equals(String.format("%d-%02d-%02d", year, month, day)));
    }

    /** Hands the result of {@code child} (opened for a result by {@code parent}) back to the parent. */
    private static void giveBack(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void clickRow(ListView list, int row) {
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void arrangementsBySubjectAndTheirStudents() {
        ExamActivity exam = openExams();
        exam.findViewById(R.id.exam_arrange_tab02).performClick();
        Fragment k2 = arrangePage(exam, "城南考场");
        String row = texts(k2.getView());
        // subject two only: the subject-three arrangement stays on its own page
        assertTrue(row, row.contains("06-10") && !row.contains("城北考场"));
        // the coach's quota: 2 examined, 1 passed
        assertTrue(row, row.contains("50.0%"));
        clickRow(k2.getView().findViewById(R.id.fragment_exam_arrange_listview), 1);
        ExamArrangeItemActivity item = follow(exam, ExamArrangeItemActivity.class);
        View root = item.getWindow().getDecorView();
        waitText(root, "李明");
        assertTrue(texts(root), texts(root).contains("06-10城南科二") && texts(root).contains("合格"));
    }

    @Test
    public void unreportedAuditsAndAuditDetails() {
        ExamActivity exam = openExams();
        // first page of the arrangement tab: the audits not yet reported
        waitText(exam.getWindow().getDecorView(), "2024-05-28");
        exam.findViewById(R.id.audit_detail).performClick();
        View audit = exam.getWindow().getDecorView();
        waitText(audit, "李明");
        assertTrue(texts(audit), texts(audit).contains("通过"));
    }

    @Test
    public void examDetailsShowResults() {
        ExamActivity exam = openExams();
        exam.findViewById(R.id.exam_detail).performClick();
        View detail = exam.getWindow().getDecorView();
        waitText(detail, "李明");
        assertTrue(texts(detail), texts(detail).contains("合格"));
    }

    @Test
    public void reservationsOpenTheirStudents() {
        ExamActivity exam = openExams();
        exam.findViewById(R.id.exam_reserve).performClick();
        View reserve = exam.getWindow().getDecorView();
        waitText(reserve, "城南考场");
        ListView list = null;
        for (Fragment f : exam.reserveFragment.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && texts(f.getView()).contains("城南考场")) {
                list = f.getView().findViewById(R.id.fragment_exam_reserve_item_listview);
            }
        }
        clickRow(list, 1);
        ExamReserveItemActivity item = follow(exam, ExamReserveItemActivity.class);
        // the students already reserved for this exam
        waitText(item.getWindow().getDecorView(), "王芳");
    }

    @Test
    public void theoryMockExamHistory() {
        MainActivity main = login();
        main.findViewById(R.id.main_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        setting.settingAboutExamHistory(null);
        TheoryExamHistoryActivity history = follow(setting, TheoryExamHistoryActivity.class);
        View root = history.getWindow().getDecorView();
        waitText(root, "李明");
        assertTrue(texts(root), texts(root).contains("92"));
    }

    @Test
    public void passRankOfTheMonth() {
        Calendar now = Calendar.getInstance();
        BackendServer.records("0093").add(JSON.parseObject("{\"id\":\"sr1\",\"year\":" + now.get(Calendar.YEAR)
                + ",\"month\":" + (now.get(Calendar.MONTH) + 1) + ",\"school\":{\"id\":\"S001\",\"name\":\"测试驾校\"},"
                + "\"classAuditNumber\":10,\"classPassNumber\":8,\"classPassRate\":80.0}"));
        MainActivity main = login();
        main.findViewById(R.id.main_pass_rank).performClick();
        PassRankActivity rank = follow(main, PassRankActivity.class);
        View root = rank.getWindow().getDecorView();
        waitText(root, "80.0%");
        assertTrue(texts(root), texts(root).contains("测试驾校"));
    }

    @Test
    public void examRecordsBySubjectAndSearchByName() {
        MainActivity main = login();
        main.findViewById(R.id.main_exam_record).performClick();
        ExamRecordActivity records = follow(main, ExamRecordActivity.class);
        View root = records.getWindow().getDecorView();
        // subject one, students from 资料受理 to 科四培训
        waitText(root, "王芳");
        assertTrue(texts(root), texts(root).contains("李明") && texts(root).contains("不合格") && texts(root).contains("96"));
        records.examRecordSearchBtn(null);
        ExamRecordSearchActivity search = follow(records, ExamRecordSearchActivity.class);
        type(search, R.id.search_student_03_name_edit, "王芳");
        search.searchStudentYesBtn(null);
        ExamRecordActivity found = follow(search, ExamRecordActivity.class);
        View list = found.getWindow().getDecorView();
        waitText(list, "总数：1");
        assertTrue(texts(list), texts(list).contains("王芳") && !texts(list).contains("李明"));
    }

    @Test
    public void examMissesNarrowedByDateRange() {
        MainActivity main = login();
        main.findViewById(R.id.main_exam_miss).performClick();
        ExamMissActivity miss = follow(main, ExamMissActivity.class);
        View root = miss.getWindow().getDecorView();
        waitText(root, "总数：2");
        assertTrue(texts(root), texts(root).contains("李明") && texts(root).contains("科三"));
        miss.examMissSearchBtn(null);
        ExamMissSearchActivity search = follow(miss, ExamMissSearchActivity.class);
        waitFor("coach list", () -> !ShadowDialog.getLatestDialog().isShowing());
        pickDate(search, R.id.search_student_05_examTime_edit, 2024, 6, 1);
        pickDate(search, R.id.search_student_05_examTime_ending_edit, 2024, 6, 30);
        search.searchStudentYesBtn(null);
        giveBack(miss, search);
        waitText(root, "总数：1");
        assertTrue(texts(root), texts(root).contains("王芳") && !texts(root).contains("李明"));
    }

    @Test
    public void arrangementSearchByDateRange() {
        ExamActivity exam = openExams();
        exam.findViewById(R.id.exam_arrange_tab02).performClick();
        arrangePage(exam, "城南考场");
        exam.findViewById(R.id.exam_arrange_searchbtn).performClick();
        ExamArrangeSearchActivity search = follow(exam, ExamArrangeSearchActivity.class);
        pickDate(search, R.id.search_student_06_examTime_edit, 2024, 6, 15);
        pickDate(search, R.id.search_student_06_examTime_ending_edit, 2024, 6, 30);
        search.searchStudentYesBtn(null);
        giveBack(exam, search);
        View result = exam.findViewById(R.id.search_result_layout);
        waitText(result, "城北考场");
        assertFalse(texts(result), texts(result).contains("城南考场"));
    }
}
