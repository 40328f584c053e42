package com.fendarix.wyapps.coach;

import com.fendarix.wyapps.coach.ui.DateSummaryActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.TrainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreferenceUtils;

public class TrainingTest extends CoachTestBase {
    @Before
    public void agreePolicy() {
        PreferenceUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("agreePolicy", true).commit();
    }

    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        try { waitFor("idle", () -> { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); return System.currentTimeMillis() > end; }); } catch (AssertionError e) { }
    }

    @Test
    public void explore() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.fendarix.wyapps.coach.ui.LoginActivity login = startToLogin();
        waitFor("schools", () -> !unnamed.SchoolManager.getSchools(login).isEmpty());
        type(login, R.id.login_school_edit, SCHOOL);
        type(login, R.id.login_name_edit, USER);
        type(login, R.id.login_pwd_edit, PASSWORD);
        login.findViewById(R.id.login_loginbtn).performClick();
        idle(6000);
        System.out.println("TOAST: " + ShadowToast.getTextOfLatestToast());
        System.out.println("TEXTSL:\n" + texts(login.getWindow().getDecorView()));
        MainActivity main = follow(login, MainActivity.class);
        main.findViewById(R.id.main_train).performClick();
        TrainActivity train = follow(main, TrainActivity.class);
        idle(3000);
        System.out.println("TOAST: " + ShadowToast.getTextOfLatestToast());
        System.out.println("TEXTS1:\n" + texts(train.getWindow().getDecorView()));
        train.findViewById(R.id.train_reserve).performClick();
        idle(3000);
        System.out.println("TEXTS2:\n" + texts(train.getWindow().getDecorView()));
        train.findViewById(R.id.train_plan).performClick();
        idle(3000);
        System.out.println("TEXTS3:\n" + texts(train.getWindow().getDecorView()));
        train.findViewById(R.id.exam_audit_item).performClick();
        idle(3000);
        System.out.println("TEXTS4:\n" + texts(train.getWindow().getDecorView()));
        train.findViewById(R.id.train_stock).performClick();
        idle(3000);
        System.out.println("TEXTS5:\n" + texts(train.getWindow().getDecorView()));
        main.findViewById(R.id.main_date_summary).performClick();
        DateSummaryActivity ds = follow(main, DateSummaryActivity.class);
        idle(3000);
        System.out.println("TEXTS6:\n" + texts(ds.getWindow().getDecorView()));
    }
}
