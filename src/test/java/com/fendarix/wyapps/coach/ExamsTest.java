package com.fendarix.wyapps.coach;

import com.fendarix.wyapps.coach.ui.ExamActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.PreferenceUtils;

public class ExamsTest extends CoachTestBase {
    static void dump(String what, android.app.Activity a) {
        try { waitFor("~" + what, () -> false); } catch (AssertionError e) { }
        System.out.println("TEXTS " + what + ":\n" + texts(a.getWindow().getDecorView()));
    }
    @Test
    public void explore() {
        MainActivity main = login();
        main.findViewById(R.id.main_exam).performClick();
        ExamActivity exam = follow(main, ExamActivity.class);
        dump("arrange", exam);
        exam.findViewById(R.id.audit_detail).performClick();
        dump("audit", exam);
        exam.findViewById(R.id.exam_detail).performClick();
        dump("detail", exam);
        exam.findViewById(R.id.exam_reserve).performClick();
        dump("reserve", exam);
    }
}
