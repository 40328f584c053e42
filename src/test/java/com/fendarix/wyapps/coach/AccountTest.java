/*
 * Drives the coach app's account screens end to end under Robolectric: login and school choice,
 * second accounts, password change and reset, gesture and fingerprint unlock, personal info, the
 * settings rows, the contacts import, sharing, logout and the exam school selector. Each test
 * reaches its screen by clicking through from the login or home screen, then takes each started
 * activity with follow. Where a screen returns a result, the test opens it from the captured
 * intent and hands its result back with receiveResult. Answers come from BackendServer, whose
 * tables a test edits before the screen asks and whose call list shows what the app requested.
 * Static app state (ProxyConfig.serverUrl, SchoolManager.schools, the key map of DeviceKeyStore)
 * carries between steps, so the order of steps within a test matters.
 */
package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.security.keystore.KeyGenParameterSpec;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.coach.ui.AddAccountActivity;
import com.fendarix.wyapps.coach.ui.AppSetting;
import com.fendarix.wyapps.coach.ui.ChangePasswordActivity;
import com.fendarix.wyapps.coach.ui.ChoiceSchoolActivity;
import com.fendarix.wyapps.coach.ui.ContactUsActivity;
import com.fendarix.wyapps.coach.ui.CreatePosterActivity;
import com.fendarix.wyapps.coach.ui.DateSummaryActivity;
import com.fendarix.wyapps.coach.ui.FingerprintUnlockActivity;
import com.fendarix.wyapps.coach.ui.FingerprintVerificationActivity;
import com.fendarix.wyapps.coach.ui.GestureUnlockActivity;
import com.fendarix.wyapps.coach.ui.GetPasswordActivity;
import com.fendarix.wyapps.coach.ui.HeadlineNewsActivity;
import com.fendarix.wyapps.coach.ui.Launcher;
import com.fendarix.wyapps.coach.ui.LoginActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.MultiAccountActivity;
import com.fendarix.wyapps.coach.ui.PassRankActivity;
import com.fendarix.wyapps.coach.ui.PassRankSearchActivity;
import com.fendarix.wyapps.coach.ui.PersonalInfoActivity;
import com.fendarix.wyapps.coach.ui.PersonalInfoBuildCaptureActivity;
import com.fendarix.wyapps.coach.ui.PosterActivity;
import com.fendarix.wyapps.coach.ui.SettingActivity;
import com.fendarix.wyapps.coach.ui.SignedActivity;
import com.fendarix.wyapps.coach.ui.StudentActivity;
import com.fendarix.wyapps.coach.utils.SchoolSelectorActivity;
import com.fendarix.wyapps.coach.widget.UnlockView;
import com.fendarix.wyapps.coach.widget.VerifyView;
import com.fendarix.wyapps.coach.widget.WebViewActivity;
import com.google.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import backend.BackendServer;
import unnamed.CipherUtils;
import unnamed.HistoryStore;
import unnamed.PreferenceUtils;
import unnamed.ProxyConfig;
import unnamed.SchoolManager;
import unnamed.SupportInfo;

/**
 * Builds on CoachTestBase, whose helpers (login, startToLogin, agreePolicy, chooseSchool, follow,
 * open, type, waitFor, record, shown, texts) and constants USER, PASSWORD and SCHOOL the tests use
 * throughout.
 */
public class AccountTest extends CoachTestBase {


    /**
     * Returns the PopupWindow the application showed last, whichever screen opened it, so call it
     * right after the click that opens the wanted popup; any later popup replaces it.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Home entry "settings", then its "设置" row: the app settings screen. */
    private AppSetting appSetting(MainActivity main) {
        main.findViewById(R.id.main_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        // Clicking setting_phoneIsOpen is what starts AppSetting; SettingActivity has to be
        // followed first, because this row lives in that screen.
        setting.findViewById(R.id.setting_phoneIsOpen).performClick();
        return follow(setting, AppSetting.class);
    }

    /** Home entry "settings", then its "切换账号": the account list. */
    private static MultiAccountActivity accounts(MainActivity main) {
        main.findViewById(R.id.main_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        // The row with id change is the one that starts the account list.
        setting.findViewById(R.id.change).performClick();
        return follow(setting, MultiAccountActivity.class);
    }

    /** Home entry "签到", its "签到记录" tab: the coach's own sign-ins. */
    private static SignedActivity signIns(MainActivity main) {
        main.findViewById(R.id.main_signed).performClick();
        SignedActivity signed = follow(main, SignedActivity.class);
        // The tab click stays inside SignedActivity, so the screen returned is the same activity
        // with its sign-in record tab selected.
        signed.findViewById(R.id.signed_tab03).performClick();
        return signed;
    }

    /**
     * Fills both fields and clicks login without waiting, so each caller then waits for the toast,
     * popup or started screen that it expects.
     */
    private static void loginAs(LoginActivity login, String user, String password) {
        type(login, R.id.login_name_edit, user);
        type(login, R.id.login_pwd_edit, password);
        login.findViewById(R.id.login_loginbtn).performClick();
    }

    /** Home entry "海报", the first template: the texts of the poster (the coach's name, school and phone). */
    private static String poster(MainActivity main) {
        main.findViewById(R.id.main_poster).performClick();
        PosterActivity posters = follow(main, PosterActivity.class);
        posters.findViewById(R.id.poster_one).performClick();
        CreatePosterActivity poster = follow(posters, CreatePosterActivity.class);
        // Runs the tasks posted to the main looper while the poster screen opened, so the layout
        // holds its filled-in texts before they are collected.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(poster.findViewById(R.id.create_layout));
    }

    /** The app's own page that the web screen loaded (file:///android_asset/...). */
    private static String page(WebViewActivity web) throws Exception {
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        return new String(web.getAssets().open(url.substring("file:///android_asset/".length())).readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The app keeps the password of the user logged in last, and of each in its login history, in the form it sends (CipherUtils), never as typed. */
    private static void assertKept(String user, String password) {
        SharedPreferences prefs = PreferenceUtils.getPreferences(RuntimeEnvironment.getApplication());
        // The expected value is CipherUtils.encrypt of the plain password, so the check passes
        // only if the preference holds that encrypted form; with no saved value the default "" is
        // compared and the check fails.
        assertEquals("saved password", CipherUtils.encrypt(password), prefs.getString("USER_PASSWORD", ""));
        // History entries are keyed by company id and user name joined by a comma; 3501 is the
        // same company id that the student state URL carries in settingsRowsOpenTheSchoolsPages.
        assertEquals("login history", CipherUtils.encrypt(password), HistoryStore.parse(prefs.getString("LOGIN_INFO", "[]")).get("3501," + user).getUserPwd());
    }

    /** The logins the back-end stand-in has received. */
    private static int logins() {
        // Counts the login path in a copy of the call list, so the count runs over a fixed
        // snapshot even while the app may still be sending requests.
        return Collections.frequency(new ArrayList<>(BackendServer.calls), "/comm/busLogin2");
    }

    /** The coach drags the slider until the piece covers the hole in the picture, and lets go. */
    private static void slideToHole(View content) {
        // Measures and lays out the popup content at exactly 480 pixels wide and up to 800 high,
        // so the SeekBar gets a real width and padding for the touch coordinates computed below.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 480, content.getMeasuredHeight());
        VerifyView picture = content.findViewById(R.id.verify_view);
        SeekBar bar = content.findViewById(R.id.seek_bar);
        // Finds the progress that puts the piece over the hole by stepping setProgress up by 50
        // until VerifyView reports isInRange with tolerance 0.02; target keeps that progress for
        // the drag.
        int target = 0;
        while (!picture.isInRange(0.02)) {
            bar.setProgress(target += 50);
        }
        // Puts the slider back at 0, so the touch drag below starts at the left end and reaches
        // the target the way a finger would, instead of the check seeing a value that was only
        // set.
        bar.setProgress(0);
        // Turns the target progress into a touch x across the track: with no padding, a width of
        // 480 and a maximum of 1000, a target of 350 gives x = 480 * 350 / 1000 = 168.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + width * target / bar.getMax();
        long t = SystemClock.uptimeMillis();
        // Down at the left edge, moves to a third of the way and then to the target, and up at the
        // target, spread over 100 ms of event time, all at the same height.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x / 3, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Draws a pattern through the dots 1..9 (left to right, top to bottom) on the gesture lock. */
    private static void draw(UnlockView lock, int... dots) {
        // Cells are a third of the shorter side, and the 3 by 3 grid is centred: in a 300 by 360
        // view the cell is 100, so dot 6 (index 5, column 2, row 1) lands at x = 0 + 200 + 50 =
        // 250 and y = 30 + 100 + 50 = 180.
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int d = dots[i] - 1;
            float x = (lock.getWidth() - cell * 3) / 2 + cell * (d % 3) + cell / 2;
            float y = (lock.getHeight() - cell * 3) / 2 + cell * (d / 3) + cell / 2;
            // The first dot gets DOWN and each later dot a MOVE one millisecond apart; UP follows
            // at the last dot, so an empty dot list sends no events at all.
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void choosesSchoolByPinyinSearch() throws Exception {
        ProxyConfig.serverUrl = "http://127.0.0.1:1"; // the school list can't be downloaded: the app's own config.ini
        LoginActivity login = startToLogin();
        agreePolicy(login);
        // the school screen searches the list it was opened with: the app's own list, read in the background
        waitFor("the app's own school list", () -> !SchoolManager.schools.isEmpty());
        login.findViewById(R.id.login_school_edit).performClick();
        waitFor("the school screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, and the same request object is needed later
        // to hand the school back through receiveResult.
        Intent request = shadowOf(login).getNextStartedActivity();
        ChoiceSchoolActivity choice = open(ChoiceSchoolActivity.class, request);
        ListView list = choice.findViewById(R.id.choice_school_listView);
        // A query with no match has to empty the list first, so the next wait cannot pass on a
        // list that was never filtered by the real query.
        type(choice, R.id.choice_school_editText, "zzz");
        waitFor("no match", () -> list.getAdapter().getCount() == 0);
        // The search matches letters against the school names in pinyin form as well, so this
        // four-letter query leaves exactly one row.
        type(choice, R.id.choice_school_editText, "csjx");
        waitFor("school found by its initials", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("测试驾校", ((TextView) row.findViewById(R.id.choice_school_item_textview)).getText().toString());
        list.performItemClick(row, 0, 0);
        // The chosen school reaches the login screen only through this call, with the result code
        // and intent that ChoiceSchoolActivity set when its row was clicked.
        shadowOf(login).receiveResult(request, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals("测试驾校", ((TextView) login.findViewById(R.id.login_school_edit)).getText().toString());
        login.findViewById(R.id.login_user_protocol).performClick();
        assertTrue(page(follow(login, WebViewActivity.class)).contains("<title>用户协议</title>"));
        // The back end is reachable again only now, after the school came from the app's own list,
        // so the login below goes to BackendServer.
        ProxyConfig.serverUrl = BackendServer.getBaseUrl();
        loginAs(login, USER, PASSWORD);
        waitFor("login to the school of the app's list", () -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, MainActivity.class);
    }

    @Test
    public void schoolListWithoutNetworkIsTheAppsOwn() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline before the login screen starts and
        // decides where its school list comes from.
        shadowOf(network).setActiveNetworkInfo(null);
        LoginActivity login = startToLogin();
        agreePolicy(login);
        // the school screen searches the list it was opened with, read from config.ini in the background
        waitFor("the schools of config.ini read", () -> !SchoolManager.schools.isEmpty());
        login.findViewById(R.id.login_school_edit).performClick();
        waitFor("the school screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        ChoiceSchoolActivity choice = open(ChoiceSchoolActivity.class, shadowOf(login).getNextStartedActivity());
        type(choice, R.id.choice_school_editText, SCHOOL);
        ListView list = choice.findViewById(R.id.choice_school_listView);
        waitFor("the schools of config.ini", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("测试驾校", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.choice_school_item_textview)).getText().toString());
        // No request ending in config.ini reached BackendServer, so the single match above came
        // from the app's own copy of the list.
        assertFalse("nothing downloaded", BackendServer.calls.stream().anyMatch(c -> c.endsWith("config.ini")));
    }

    @Test
    public void wrongPasswordIsRefusedAndRepeatedFailuresAskForThePictureCheck() {
        LoginActivity login = startToLogin();
        agreePolicy(login);
        chooseSchool(login);
        // Three wrong passwords in a row; each round resets the toasts first, since the wait would
        // otherwise pass at once on the previous refusal's text.
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            loginAs(login, USER, "bad" + i);
            waitFor("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        }
        // After the failures the button still reads as login; the picture check only appears on
        // the next attempt.
        assertEquals("登录", ((TextView) login.findViewById(R.id.login_loginbtn)).getText().toString());
        loginAs(login, USER, PASSWORD);
        // The fourth attempt, even with the right password, opens the picture check popup instead
        // of logging in, and no screen starts until the slider is solved.
        PopupWindow check = popup();
        assertTrue(check.isShowing() && check.getContentView().findViewById(R.id.verify_view) != null);
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
        slideToHole(check.getContentView());
        waitFor("login after the check", () -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, MainActivity.class);
    }

    @Test
    public void addsASecondAccountAndSwitchesBack() {
        // Keeps the second coach's profile (id e2 in table 0020) and removes it, so the first try
        // to add that account is refused; the same object is added back before the retry.
        JSONObject profile = record("0020", "id", "e2");
        BackendServer.records("0020").remove(profile); // coach02 has no staff profile yet
        MainActivity main = login();
        assertKept(USER, PASSWORD);
        MultiAccountActivity accounts = accounts(main);
        assertTrue(shown(accounts).contains("测试驾校  coach01"));
        accounts.findViewById(R.id.multi_account_add).performClick();
        AddAccountActivity add = follow(accounts, AddAccountActivity.class);
        add.findViewById(R.id.login_school_edit).performClick();
        View schools = popup().getContentView();
        ((TextView) schools.findViewById(R.id.choice_school_editText)).setText("测试");
        ListView list = schools.findViewById(R.id.choice_school_listView);
        waitFor("school in the popup", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        type(add, R.id.login_name_edit, "coach02");
        type(add, R.id.login_pwd_edit, "654321");
        add.findViewById(R.id.login_loginbtn).performClick();
        waitFor("refused: no staff profile", () -> ShadowToast.showedToast("对不起，您的账号没有绑定对应的教练信息，暂时无法登录请与管理员联系"));
        // The refusal must also close the loading dialog; ShadowDialog still returns it as the
        // latest dialog after it is dismissed, so its message and state can be checked.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在加载...", shadowOf(loading).getMessage().toString());
        assertFalse(loading.isShowing());
        BackendServer.records("0020").add(profile);
        add.findViewById(R.id.login_loginbtn).performClick();
        waitFor("second account logged in", () -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals("coach02", AppContext.userName);
        // Adding an account replaces the saved password and adds a history entry for the new user,
        // both in encrypted form.
        assertKept("coach02", "654321");
        MainActivity home = follow(add, MainActivity.class);
        String poster = poster(home);
        assertTrue(poster, poster.contains("李四") && poster.contains("13800000002"));
        // A student linked to coach id e2 in table 0038 must appear in the group detail once the
        // app runs as the second account, which shows the student list follows the account in use.
        BackendServer.records("0038").add(JSONObject.parseObject(
                "{id:'ga2',status:'Y',coach:{id:'e2'},student:{id:'s9',name:'孙丽',isExpired:'N',summary:{state:60}}}"));
        home.findViewById(R.id.main_student).performClick();
        StudentActivity students = follow(home, StudentActivity.class);
        students.findViewById(R.id.student_group_detail).performClick();
        waitFor("the new coach's students 分入", () -> StudentsTest.shownWithRows(students).contains("孙丽"));
        // One sign-in for each coach id; each account's sign-in tab must show only its own record.
        for (String check : new String[]{"'ck1','objectType':'Coach','objectID':'e1','remark':'城南训练场'", "'ck2','objectType':'Coach','objectID':'e2','remark':'城北训练场'"}) {
            BackendServer.records("0035").add(JSONObject.parseObject("{'id':" + check + ",'checkDate':'2024-05-02','checkTime':'08:30:00'}"));
        }
        SignedActivity signed = signIns(home);
        waitFor("the new coach's sign-ins", () -> StudentsTest.shownWithRows(signed).contains("城北训练场"));
        signed.findViewById(R.id.signedBackBtn).performClick();

        MultiAccountActivity again = accounts(home);
        assertTrue(shown(again).contains("coach01") && shown(again).contains("coach02"));
        ListView rows = again.findViewById(R.id.multi_account_list);
        // The test doesn't rely on the account list's order: it picks the row whose item ends in
        // coach01, and otherwise the other row.
        int first = ((String) rows.getAdapter().getItem(0)).endsWith("coach01") ? 0 : 1;
        // Logins are counted before the switch, so exactly one new login call is expected from
        // picking the account.
        int logins = logins();
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, first);
        LoginActivity login = follow(again, LoginActivity.class);
        waitFor("switched back", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity back = follow(login, MainActivity.class);
        assertEquals("one switch, one login", logins + 1, logins());
        // Waits two seconds of wall time so that any late server answer would have time to start a
        // second home screen before the check below.
        long settled = System.currentTimeMillis() + 2000;
        waitFor("late answers", () -> System.currentTimeMillis() > settled);
        assertNull("one home screen", shadowOf(login).getNextStartedActivity());
        assertEquals("coach01", AppContext.userName);
        assertKept(USER, PASSWORD); // the kept form is sent as it is, and kept again as it was
        SignedActivity own = signIns(back);
        waitFor("his own sign-ins again", () -> StudentsTest.shownWithRows(own).contains("城南训练场"));
        assertFalse(StudentsTest.shownWithRows(own).contains("城北训练场"));
        // a pull without network gets nothing, the next one with the network back lists a new sign-in
        BackendServer.records("0035").add(JSONObject.parseObject("{'id':'ck3','objectType':'Coach','objectID':'e1','remark':'东门训练场','checkDate':'2024-05-03','checkTime':'08:30:00'}"));
        // Both pulls act on the sign-in list view; the wait comes only after the second pull, so
        // the new record must arrive through that pull.
        StudentsTest.pullOffline(own.findViewById(R.id.fragment_signed_list_listview));
        StudentsTest.pull(own.findViewById(R.id.fragment_signed_list_listview));
        waitFor("sign-ins pulled again", () -> StudentsTest.shownWithRows(own).contains("东门训练场"));
    }

    @Test
    public void changedPasswordLetsTheCoachLogInWithTheNewOne() {
        AppSetting settings = appSetting(login());
        settings.findViewById(R.id.setting_onChangePwb).performClick();
        ChangePasswordActivity change = follow(settings, ChangePasswordActivity.class);
        // Old password, new password and its confirmation; both new fields carry the same value.
        type(change, R.id.change_pwd_edit01, PASSWORD);
        type(change, R.id.change_pwd_edit02, "abc123");
        type(change, R.id.change_pwd_edit03, "abc123");
        change.findViewById(R.id.change_pwd_yes_btn).performClick();
        // The change counts as done when the screen starts another activity, which has to be the
        // login screen, with the success toast shown.
        waitFor("password changed", () -> shadowOf(change).peekNextStartedActivity() != null);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        LoginActivity login = follow(change, LoginActivity.class);
        // After the change the coach logs in again, and only the new password is used.
        loginAs(login, USER, "abc123");
        waitFor("login with the new password", () -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, MainActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetAndWorks() {
        LoginActivity login = startToLogin();
        agreePolicy(login);
        waitFor("the device's addresses, read once the terms are agreed", () -> AppContext.exportRoot != null);
        // The reset screen is opened from the login screen, which stays open underneath and is
        // used again at the end.
        login.findViewById(R.id.login_forget_psw).performClick();
        GetPasswordActivity get = follow(login, GetPasswordActivity.class);
        // the school screen searches the list it was opened with: the downloaded one
        waitFor("the school list downloaded", () -> !SchoolManager.schools.isEmpty());
        get.findViewById(R.id.school_edit).performClick();
        waitFor("the school screen", () -> shadowOf(get).peekNextStartedActivity() != null);
        // The request is kept so the chosen school can be handed back to the reset screen with
        // receiveResult.
        Intent request = shadowOf(get).getNextStartedActivity();
        ChoiceSchoolActivity choice = open(ChoiceSchoolActivity.class, request);
        type(choice, R.id.choice_school_editText, "测试");
        ListView list = choice.findViewById(R.id.choice_school_listView);
        waitFor("school list", () -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(get).receiveResult(request, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        type(get, R.id.name_edit, "张三");
        type(get, R.id.number_edit, "350102198001010012");
        type(get, R.id.phone_edit, "13800000001");
        // The find button first opens the slider picture check, and the reset request goes out
        // only after the slider is solved.
        get.findViewById(R.id.find_button).performClick();
        slideToHole(popup().getContentView());
        waitFor("reset answered", () -> get.isFinishing());
        // The reset password is the last six digits of the phone entered above: a phone ending in
        // 000001 gives 000001, the password used below.
        assertEquals("OK密码已重置为手机号后六位", ShadowToast.getTextOfLatestToast());
        // Back on the earlier login screen, the school is chosen again before logging in with the
        // reset password.
        chooseSchool(login);
        loginAs(login, USER, "000001");
        waitFor("login with the reset password", () -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, MainActivity.class);
    }

    /** Sets the pattern 1-2-3-6-9 in the app settings, then starts the app again at its Launcher. */
    private FingerprintUnlockActivity restartWithGesture() {
        AppSetting settings = appSetting(login());
        settings.findViewById(R.id.gesture_unlock).performClick();
        // Kept so the gesture screen's result can be handed back to the settings screen after the
        // pattern is set.
        Intent request = shadowOf(settings).getNextStartedActivity();
        GestureUnlockActivity set = open(GestureUnlockActivity.class, request);
        UnlockView lock = set.findViewById(R.id.unlock);
        draw(lock, 1, 2, 3, 6, 9);
        // The first drawing only records the pattern and asks for it again; the second, matching
        // drawing saves it and finishes the screen.
        assertEquals("请再次绘制解锁图案", ((TextView) set.findViewById(R.id.unlock_text)).getText().toString());
        draw(lock, 1, 2, 3, 6, 9);
        assertTrue(set.isFinishing());
        // Only the result code goes back, with no data intent.
        shadowOf(settings).receiveResult(request, shadowOf(set).getResultCode(), null);

        // Launcher is opened with a plain intent as a fresh start; with a gesture set, it goes on
        // to FingerprintUnlockActivity, whose view unlock is the gesture lock.
        Launcher launcher = open(Launcher.class, new Intent(settings, Launcher.class));
        return follow(launcher, FingerprintUnlockActivity.class);
    }

    @Test
    public void gestureSetInSettingsUnlocksTheNextStart() {
        FingerprintUnlockActivity unlock = restartWithGesture();
        record("0020", "id", "e1").put("name", "张老师"); // renamed since the login: the unlocked app asks his profile again
        UnlockView gate = unlock.findViewById(R.id.unlock);
        // Four dots that don't match the saved pattern count as one wrong try, and the text shows
        // four tries left.
        draw(gate, 1, 4, 7, 8);
        assertEquals("密码错误，还可以再输入4次", ((TextView) unlock.findViewById(R.id.unlock_text)).getText().toString());
        draw(gate, 1, 2, 3, 6, 9);
        waitFor("unlocked", () -> shadowOf(unlock).peekNextStartedActivity() != null);
        // Unlocking keeps the saved password and the history entry exactly as the earlier login
        // left them.
        assertKept(USER, PASSWORD);
        // The poster shows the new name, so the unlocked app fetched the profile again instead of
        // reusing the one from the login.
        assertTrue(poster(follow(unlock, MainActivity.class)).contains("张老师"));
    }

    @Test
    public void forgottenGestureDropsTheSavedPasswordFromTheLoginHistory() {
        FingerprintUnlockActivity unlock = restartWithGesture();
        // Forgetting the gesture leads to the login screen instead of the home screen.
        unlock.findViewById(R.id.forget_unlock).performClick();
        LoginActivity login = follow(unlock, LoginActivity.class);
        login.findViewById(R.id.login_school_edit).performClick();
        waitFor("the school screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent request = shadowOf(login).getNextStartedActivity();
        ChoiceSchoolActivity choice = open(ChoiceSchoolActivity.class, request);
        ListView list = choice.findViewById(R.id.choice_school_listView);
        // On this path the school screen lists the login history, with one row that holds the
        // school and the user name.
        waitFor("login history", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("测试驾校 coach01", ((TextView) row.findViewById(R.id.choice_school_item_textview)).getText().toString());
        list.performItemClick(row, 0, 0);
        shadowOf(login).receiveResult(request, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals("coach01", ((TextView) login.findViewById(R.id.login_name_edit)).getText().toString());
        // The user name comes back from history but the password field stays empty, because the
        // saved password was dropped when the gesture was forgotten.
        assertEquals("", ((TextView) login.findViewById(R.id.login_pwd_edit)).getText().toString());
        // A wait that passes at once still lets queued main-thread work run, so a login started by
        // the pick would show up in the check below.
        waitFor("the looper ran", () -> true);
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    /** The device's key store, which the host lacks: EC key pairs kept under their alias. */
    public static class DeviceKeyStore extends Provider {
        /**
         * Static and shared by the generator and the store, so key pairs outlive a single provider
         * instance and carry over between tests in the same JVM.
         */
        static final Map<String, KeyPair> keys = new HashMap<>();

        public DeviceKeyStore() {
            // Registers under the name AndroidKeyStore, at version 1.
            super("AndroidKeyStore", "1", "EC key pairs kept under their alias");
            // Maps the EC key pair generator and the AndroidKeyStore key store type, by class
            // name, to the two nested classes below.
            put("KeyPairGenerator.EC", Generator.class.getName());
            put("KeyStore.AndroidKeyStore", Store.class.getName());
        }

        public static class Generator extends KeyPairGeneratorSpi {
            private String alias;

            /**
             * Setup by key size is ignored, and alias keeps its earlier value, or stays null if it
             * was never set.
             */
            @Override public void initialize(int keysize, SecureRandom random) {}

            @Override public void initialize(AlgorithmParameterSpec spec, SecureRandom random) {
                // Only a KeyGenParameterSpec is accepted; any other spec type throws
                // ClassCastException. Only its alias is kept, so none of its other settings affect
                // the pair.
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }

            @Override public KeyPair generateKeyPair() {
                try {
                    // Security.addProvider puts a new provider last, so this lookup reaches the
                    // host's own EC generator ahead of this class.
                    KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
                    // Each pair is a P-256 (secp256r1) pair whatever was asked, and it is stored
                    // under the alias, replacing any earlier pair with that alias.
                    ec.initialize(new ECGenParameterSpec("secp256r1"));
                    keys.put(alias, ec.generateKeyPair());
                    return keys.get(alias);
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        public static class Store extends KeyStoreSpi {
            /**
             * Keys come only from pairs the Generator made; the private half of the pair is the
             * key returned for the alias.
             */
            @Override public Key engineGetKey(String alias, char[] password) { return keys.get(alias).getPrivate(); }
            @Override public Certificate engineGetCertificate(String alias) {
                // A minimal certificate of type X.509 that carries only the stored public key: its
                // encoding is empty and both verify methods accept any key.
                return new Certificate("X.509") {
                    @Override public PublicKey getPublicKey() { return keys.get(alias).getPublic(); }
                    @Override public byte[] getEncoded() { return new byte[0]; }
                    @Override public void verify(PublicKey key) {}
                    @Override public void verify(PublicKey key, String sigProvider) {}
                    @Override public String toString() { return alias; }
                };
            }
            @Override public boolean engineContainsAlias(String alias) { return keys.containsKey(alias); }
            @Override public boolean engineIsKeyEntry(String alias) { return keys.containsKey(alias); }
            /**
             * Aliases, size and containment are read live from the shared map, which only the
             * Generator fills.
             */
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(keys.keySet()); }
            @Override public int engineSize() { return keys.size(); }
            /**
             * Loading and storing ignore their streams, and the set and delete calls change
             * nothing, so the map stays the store's whole content.
             */
            @Override public void engineLoad(InputStream stream, char[] password) {}
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {}
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {}
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) {}
            @Override public void engineDeleteEntry(String alias) {}
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public void engineStore(OutputStream stream, char[] password) {}
        }
    }

    /** Turns fingerprint unlock on in the app settings (the phone has a sensor and a finger enrolled), then starts the app again. */
    private FingerprintVerificationActivity restartWithFingerprint() {
        AppSetting settings = appSetting(login());
        settings.findViewById(R.id.fingerprint_unlock).performClick();
        // Without a fingerprint sensor the switch is refused with a toast and stays off.
        assertEquals("您的手机不支持指纹识别", ShadowToast.getTextOfLatestToast());
        // The phone then gets the feature and biometric authentication is allowed, so the same
        // click can turn the switch on.
        shadowOf(settings.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowBiometricManager) Shadow.extract(settings.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // If an earlier test already installed a provider with this name, addProvider leaves that
        // one in place and returns -1; the static key map is shared either way.
        Security.addProvider(new DeviceKeyStore());
        settings.findViewById(R.id.fingerprint_unlock).performClick();
        // The switch reads as on when its icon was created from open_btn.
        assertEquals(R.drawable.open_btn, shadowOf(((ImageView) settings.findViewById(R.id.fingerprint_unlock_iv_choose)).getDrawable()).getCreatedFromResId());
        Launcher launcher = open(Launcher.class, new Intent(settings, Launcher.class));
        return follow(launcher, FingerprintVerificationActivity.class);
    }

    @Test
    public void fingerprintUnlocksTheNextStart() {
        FingerprintVerificationActivity finger = restartWithFingerprint();
        // the prompt ends with an error: the coach is told, and it counts as no wrong finger
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "尝试次数过多");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("错误:尝试次数过多", ShadowToast.getTextOfLatestToast());
        // After the error the prompt is started again by clicking the fingerprint image.
        finger.findViewById(R.id.finger_print_image).performClick(); // tries again
        ShadowBiometricPrompt.failCurrentSessionOnce();
        shadowOf(Looper.getMainLooper()).idle();
        // One failed finger leaves four tries, the same count of five that the gesture lock
        // allows.
        assertEquals("指纹错误，还可以再输入4次", ((TextView) finger.findViewById(R.id.finger_print_tip)).getText().toString());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor("unlocked", () -> shadowOf(finger).peekNextStartedActivity() != null);
        follow(finger, MainActivity.class);
    }

    @Test
    public void fingerprintStartOffersThePasswordInstead() {
        FingerprintVerificationActivity finger = restartWithFingerprint();
        finger.findViewById(R.id.use_password).performClick();
        // Choosing the password starts the login screen, yet the fingerprint screen's prompt
        // session keeps running.
        follow(finger, LoginActivity.class);
        // Five failures of that session use up all the tries; the screen then finishes and starts
        // the login screen once more, this time with isForcedInput set.
        for (int i = 0; i < 5; i++) {
            ShadowBiometricPrompt.failCurrentSessionOnce();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("five wrong fingers: the password", finger.isFinishing());
        assertTrue(follow(finger, LoginActivity.class).getIntent().getBooleanExtra("isForcedInput", false));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // (the legacy graphics make a picture of any file name)
    public void personalInfoShowsTheCoachAndHisQrCard() {
        MainActivity main = login();
        main.findViewById(R.id.main_personal).performClick();
        PersonalInfoActivity info = follow(main, PersonalInfoActivity.class);
        waitFor("coach info", () -> shown(info).contains("张三"));
        assertTrue(shown(info).contains("13800000001"));
        info.findViewById(R.id.personal_info_qr_card).performClick();
        PersonalInfoBuildCaptureActivity card = follow(info, PersonalInfoBuildCaptureActivity.class);
        // The card's QR code is read back from the image view's bitmap; it holds the name and the
        // user id u1 joined by a comma.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.capture_image)).getDrawable()).getBitmap();
        assertEquals("张教练,u1", CaptureActivity.decode(qr));
        // his WeChat QR code from a gallery picture that can't be read: the failure is told and the button freed
        info.findViewById(R.id.personal_info_we_chart).performClick();
        PersonalInfoBuildCaptureActivity weChat = follow(info, PersonalInfoBuildCaptureActivity.class);
        // The gallery path needs read access to storage before the picture's file can be looked
        // up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // LostPicture answers queries for the media authority, so the file path of the picked
        // image comes from it.
        Robolectric.setupContentProvider(LostPicture.class, MediaStore.AUTHORITY);
        View choose = weChat.findViewById(R.id.choice_we_chart);
        choose.performClick();
        Intent pick = shadowOf(weChat).getNextStartedActivity();
        // Hands back the pick as if the gallery returned image 1, through the request intent that
        // the choose click started.
        shadowOf(weChat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The choose button becoming clickable again marks the failed upload as ended.
        waitFor("the upload given up", choose::isClickable);
        assertEquals(View.GONE, weChat.findViewById(R.id.activity_build_capture_progress_bar).getVisibility());
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    /** The phone's gallery, whose picture's file is gone. */
    public static class LostPicture extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The row must fit the requested projection: MatrixCursor rejects a row whose value
            // count differs, so this provider serves one-column queries such as the file path.
            MatrixCursor pictures = new MatrixCursor(projection);
            pictures.addRow(new Object[]{"/sdcard/DCIM/gone.jpg"});
            return pictures;
        }
    }

    @Test
    public void settingsShowContactLinksAndTheUpdateCheck() throws Exception {
        MainActivity main = login();
        AppSetting settings = appSetting(main);
        // the hotline comes from phone.properties, which the login screen downloads in the background
        waitFor("the hotline downloaded", () -> !SupportInfo.phoneNumber.isEmpty());
        settings.findViewById(R.id.setting_onAboutUs).performClick();
        ContactUsActivity contact = follow(settings, ContactUsActivity.class);
        // The hotline text on the contact screen uses the number downloaded above.
        assertTrue(shown(contact).contains("技术支持热线:400-000-0000"));
        settings.findViewById(R.id.setting_user_terms).performClick();
        WebViewActivity web = follow(settings, WebViewActivity.class);
        // The terms row loads the bundled asset page directly, checked here by its URL.
        assertEquals("file:///android_asset/userProtocol.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        settings.findViewById(R.id.setting_privacy_policy).performClick();
        assertTrue(page(follow(settings, WebViewActivity.class)).contains("<title>隐私政策</title>"));
        settings.findViewById(R.id.setting_onCheckUpdate).performClick();
        // ProgressDialog is an AlertDialog, so the loading dialog alone would satisfy the first
        // half; the wait needs the answer dialog that follows it.
        waitFor("update answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件版本更新", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        ImageView sound = settings.findViewById(R.id.voice_setting_image);
        ((View) sound.getParent()).performClick();
        assertEquals(R.drawable.open_btn, shadowOf(sound.getDrawable()).getCreatedFromResId());
        settings.findViewById(R.id.setting_settingAboutBackBtn).performClick();
        // Leaving and reopening settings shows that the sound setting was saved, not only redrawn.
        AppSetting reopened = appSetting(main);
        assertEquals(R.drawable.open_btn, shadowOf(((ImageView) reopened.findViewById(R.id.voice_setting_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsRowsOpenTheSchoolsPages() {
        // 车辆查询, 驾考保险, 考试须知, 学时查询 and 时事头条 open the pages the school configured
        String[] codes = {"carInquiryUrl", "driversExamInsure", "dmNoticeUrl", "trainHoursUrl", "newsCenter", "enableDataSummary"};
        for (String code : codes) {
            // Each record is of type CoachApp and enabled Y, with the code used as both its id and
            // its code.
            BackendServer.records("0004").add(new JSONObject().fluentPut("id", code).fluentPut("type", "CoachApp").fluentPut("code", code)
                    .fluentPut("content", code.startsWith("enable") ? "true" : BackendServer.getBaseUrl() + "/" + code).fluentPut("enabled", "Y"));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppSetting settings = appSetting(login());
        int[] rows = {R.id.onCarInquiry, R.id.onDrivingInsurance, R.id.onExamNotice, R.id.onTrainHours, R.id.studentExamReserve};
        // Row i must load BackendServer's URL for codes[i] in a HeadlineNewsActivity, so the order
        // of rows and codes has to match.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            HeadlineNewsActivity page = follow(settings, HeadlineNewsActivity.class);
            assertEquals(BackendServer.getBaseUrl() + "/" + codes[i], shadowOf((WebView) page.findViewById(R.id.webview_headline)).getLastLoadedUrl());
        }
        settings.findViewById(R.id.studentGroupSetting).performClick();
        // Changing student groups is refused with a toast, and no screen is started.
        assertEquals("本系统未启用修改学员分组功能", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.studentStateSetting).performClick();
        String state = shadowOf((WebView) follow(settings, WebViewActivity.class).findViewById(R.id.web_view)).getLastLoadedUrl();
        // The state page's query carries company 3501, user id u1 and user name coach01.
        assertTrue(state, state.contains("/changeStudentState.xhtml?companyId=3501&userId=u1&userName=coach01&"));
        settings.findViewById(R.id.settingAboutSigned).performClick();
        follow(settings, SignedActivity.class);
        settings.findViewById(R.id.data_summary_layout).performClick();
        follow(settings, DateSummaryActivity.class);
    }

    @Test
    public void droppedStudentsRowListsThem() {
        // Round-tripping through JSON text copies s3's record deeply, so changing the copy's id,
        // name and summary state leaves s3 as it is.
        JSONObject dropped = JSONObject.parseObject(record("0007", "id", "s3").toJSONString()).fluentPut("id", "s8").fluentPut("name", "钱退");
        dropped.getJSONObject("summary").put("state", 88); // 退学
        BackendServer.records("0007").add(dropped);
        AppSetting settings = appSetting(login());
        settings.findViewById(R.id.studentDropSetting).performClick();
        StudentActivity students = follow(settings, StudentActivity.class);
        // The dropped-students row opens the student list filtered to dropped students, where the
        // new record has to appear.
        waitFor("the dropped student", () -> StudentsTest.shownWithRows(students).contains("钱退"));
        assertFalse(StudentsTest.shownWithRows(students).contains("赵强"));
    }

    @Test
    public void studyingStudentsAreImportedIntoTheContacts() {
        record("0007", "id", "s2").getJSONObject("summary").put("examIntervalDays", 0); // her exam is today, its time not given yet
        AppSetting settings = appSetting(login());
        settings.findViewById(R.id.studentOnStudyAddressSetting).performClick();
        View confirm = popup().getContentView();
        assertEquals("请确认是否将当前所有在学的学员联系电话导入您的通讯录?", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.sure).performClick();
        waitFor("imported", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导入成功"));
        // Three studying students are synced, one for each student checked below.
        assertEquals("导入成功，本次共同步3人", ShadowToast.getTextOfLatestToast());
        Map<Object, String> contacts = new HashMap<>(); // the phone book's rows by raw contact: data3 = the family name, data1 = the number
        for (ShadowContentResolver.InsertStatement row : shadowOf(settings.getContentResolver()).getInsertStatements()) {
            // Rows are grouped by raw_contact_id, with each group's values joined, so one person's
            // name row and phone row can be checked together.
            contacts.merge(row.getContentValues().get("raw_contact_id"), row.getContentValues() + "\n", String::concat);
        }
        for (String[] student : new String[][]{{"李明", "13900000001"}, {"王芳", "13900000002"}, {"赵强", "13900000003"}}) {
            assertTrue(contacts.toString(), contacts.values().stream().anyMatch(c -> c.contains("data3=" + student[0]) && c.contains("data1=" + student[1])));
        }
        // a student the SIM card holds under the name the import gives is not added again
        Robolectric.setupContentProvider(SimCard.class, "icc");
        // An empty cursor for raw contacts means the phone book itself holds no one, so only the
        // SIM match can cause a student to be skipped.
        shadowOf(settings.getContentResolver()).setCursor(Uri.parse("content://com.android.contacts/raw_contacts"), new RoboCursor());
        // Insert statements are counted before the second import, so only the inserts it adds are
        // checked.
        int before = shadowOf(settings.getContentResolver()).getInsertStatements().size();
        ShadowToast.reset();
        settings.findViewById(R.id.studentOnStudyAddressSetting).performClick();
        popup().getContentView().findViewById(R.id.sure).performClick();
        waitFor("imported", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导入成功"));
        java.util.List<ShadowContentResolver.InsertStatement> rows = shadowOf(settings.getContentResolver()).getInsertStatements();
        String added = rows.subList(before, rows.size()).stream().map(row -> row.getContentValues().toString()).reduce("", String::concat);
        // The first student is inserted again, since the phone book is empty, while the student
        // found on the SIM under the same name is not.
        assertTrue(added, added.contains("data3=李明") && !added.contains("data3=王芳"));
        // with no student studying, the import ends too
        BackendServer.records("0007").clear();
        ShadowToast.reset();
        settings.findViewById(R.id.studentOnStudyAddressSetting).performClick();
        popup().getContentView().findViewById(R.id.sure).performClick();
        waitFor("imported", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导入成功"));
        assertEquals("导入成功，本次共同步0人", ShadowToast.getTextOfLatestToast());
    }

    /** The SIM card's phone book: 王芳 under the name the import gives her. */
    public static class SimCard extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(projection);
            // Matches only when the first selection argument equals the second student's number,
            // so the query needs at least one argument; the row's three values fit only a
            // three-column projection.
            if ("13900000002".equals(args[0])) {
                rows.addRow(new Object[]{"王芳(C1)科一初考", "13900000002", 1});
            }
            return rows;
        }
    }

    @Test
    public void shareRowsHandTheAppsLinkToTheSystem() {
        AppSetting settings = appSetting(login());
        settings.findViewById(R.id.studentShareSetting).performClick();
        popup().getContentView().findViewById(R.id.share_link).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The started intent is the system chooser; the send intent sits inside it as
        // EXTRA_INTENT, and its text carries the link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("/apps/student.html"));
        // The coach share row uses the same popup and chooser, with a different link.
        settings.findViewById(R.id.coachShareSetting).performClick();
        popup().getContentView().findViewById(R.id.share_link).performClick();
        send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("/apps/coach.html"));
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        MainActivity main = login();
        main.findViewById(R.id.main_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        setting.findViewById(R.id.setting_settingAboutLogout).performClick();
        // Logging out needs confirmation in a popup, and nothing starts before sure is clicked.
        View confirm = popup().getContentView();
        assertEquals("确定要注销吗?", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.sure).performClick();
        waitFor("logged out", () -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The logout extra marks the login screen as reached by logging out.
        assertTrue(next.getBooleanExtra("logout", false));
    }

    @Test
    public void examSchoolSelectorReturnsTheTickedSchools() {
        MainActivity main = login();
        main.findViewById(R.id.main_pass_rank).performClick();
        PassRankActivity rank = follow(main, PassRankActivity.class);
        // the screen wires its controls once it has the server's date, which titles the month's rank
        waitFor("the month's rank", () -> shown(rank).contains("通过率排行"));
        rank.findViewById(R.id.pass_rank_searchbtn).performClick();
        PassRankSearchActivity search = follow(rank, PassRankSearchActivity.class);
        search.findViewById(R.id.passrank_search_school).performClick();
        SchoolSelectorActivity selector = follow(search, SchoolSelectorActivity.class);
        ListView list = selector.findViewById(R.id.select_listview);
        // The selector lists two exam schools from BackendServer; the test ticks only the second.
        waitFor("exam schools", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("城北考场", ((TextView) second.findViewById(R.id.select_text)).getText().toString());
        // A click on the row view ticks that school.
        second.performClick();
        selector.findViewById(R.id.select_back).performClick();
        // Back ends the selector with result code 5 and the ticked names under select, which here
        // is only the second school.
        assertEquals(5, shadowOf(selector).getResultCode());
        assertEquals(java.util.Arrays.asList("城北考场"), shadowOf(selector).getResultIntent().getStringArrayListExtra("select"));
    }
}
