/*
 * Checks that the launcher path ends on the login screen with its button shown. Also checks that a
 * database file left at an older version still lets login reach the home screen.
 */
package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.fendarix.wyapps.coach.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class StartTest extends CoachTestBase {
    @Test
    public void launcherReachesLoginScreen() {
        LoginActivity login = startToLogin();
        assertTrue(login.findViewById(R.id.login_loginbtn).isShown());
    }

    @Test
    public void databaseOfAnOlderVersionIsUpgradedOnTheWayHome() {
        // an older version's database, from before the message table
        File file = RuntimeEnvironment.getApplication().getDatabasePath("driving.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Only the version is set, so the file holds an empty database marked version 21 for the
        // app's helper to upgrade when it opens it.
        old.setVersion(21);
        old.close();
        assertEquals(View.GONE, login().findViewById(R.id.main_message_num).getVisibility()); // home, no unread message
    }
}
