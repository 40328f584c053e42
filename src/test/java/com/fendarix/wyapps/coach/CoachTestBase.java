package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.MapsInitializer;
import com.fendarix.wyapps.coach.ui.ChoiceSchoolActivity;
import com.fendarix.wyapps.coach.ui.Launcher;
import com.fendarix.wyapps.coach.ui.LoginActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import com.alibaba.fastjson.JSONObject;
import backend.BackendServer;
import com.dravofen.android.base.AppContext;
import unnamed.DeviceUtils;
import unnamed.DrivingDatabase;
import unnamed.ProxyConfig;
import unnamed.SchoolManager;

/**
 * The host's part for the tests: the back-end stand-in on 127.0.0.1, the app started at its
 * Launcher, and a coach logged in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CoachTestBase {
    protected static final String USER = "coach01";
    protected static final String PASSWORD = "123456";
    protected static final String SCHOOL = "测试驾校";

    @Before
    public void startServer() throws Exception {
        ProxyConfig.serverUrl = BackendServer.start();
        // the map's key check goes to its maker's server
        MapsInitializer.setNetworkEnable(false);
        // the app keeps the school list (with the server's address) in a static field
        SchoolManager.schools.clear();
        // and its database helper, while each test has a new application and database
        DrivingDatabase.instance = null;
        // and the device's addresses, which a first start has not read yet
        AppContext.exportRoot = null;
        DeviceUtils.firstRun = true;
    }

    @After
    public void stopServer() throws InterruptedException {
        // a request still running would post its answer after the test's end has cleared the main looper, into the
        // next test's start: those are answered first
        long end = System.currentTimeMillis() + 10000;
        while (requestRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        BackendServer.stop();
    }

    private static boolean requestRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("unnamed.ApiRequest$")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds: requests run on threads and post back to it. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 45000; // the dictionary cache alone waits a second for each of its 11 types
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")",
                    System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds, starts and shows an activity from an intent, as the system would. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** The activity that {@code from} started last, opened; fails if it started another one. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return followController(from, cls).get();
    }

    /** As {@link #follow}, with the activity's controller, to end it as the system does once it finishes. */
    protected static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** Starts the app at its Launcher and follows it to the login screen. */
    protected static LoginActivity startToLogin() {
        Launcher launcher = open(Launcher.class, new Intent(RuntimeEnvironment.getApplication(), Launcher.class));
        return follow(launcher, LoginActivity.class);
    }

    /** Logs in as a coach does: the privacy terms agreed, the school chosen, name and password typed. */
    protected static MainActivity login() {
        LoginActivity login = startToLogin();
        agreePolicy(login);
        chooseSchool(login);
        type(login, R.id.login_name_edit, USER);
        type(login, R.id.login_pwd_edit, PASSWORD);
        login.findViewById(R.id.login_loginbtn).performClick();
        waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, MainActivity.class);
    }

    /** The first start shows the privacy terms when the window gets focus: tick "agree", press OK. */
    protected static void agreePolicy(LoginActivity login) {
        login.onWindowFocusChanged(true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no privacy terms shown", popup);
        ((CheckBox) popup.getContentView().findViewById(R.id.check_agree)).setChecked(true);
        popup.getContentView().findViewById(R.id.privacy_policy_sure).performClick();
    }

    /** The school field opens the school list; the coach searches the school and picks it. */
    protected static void chooseSchool(LoginActivity login) {
        // the school screen searches the list it was opened with: the downloaded one
        waitFor("the school list downloaded", () -> !SchoolManager.schools.isEmpty());
        login.findViewById(R.id.login_school_edit).performClick();
        // while the school list still loads, the login screen opens the school screen from a posted message
        waitFor("the school screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent request = shadowOf(login).getNextStartedActivity();
        ChoiceSchoolActivity choice = open(ChoiceSchoolActivity.class, request);
        type(choice, R.id.choice_school_editText, SCHOOL);
        ListView list = choice.findViewById(R.id.choice_school_listView);
        waitFor("school list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(login).receiveResult(request, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Every text shown on the activity's screen. */
    protected static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The texts of every row the list's adapter holds, laid out or not. */
    protected static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** The first record of the server's operation whose field has the value, or null. */
    protected static JSONObject record(String code, String field, String value) {
        for (Object o : BackendServer.records(code)) {
            if (value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Every text shown under a view, one line each. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** A content provider of the phone's (call log, gallery) that a test fills: it only answers queries. */
    public abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
