package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertTrue;

import com.fendarix.wyapps.coach.ui.LoginActivity;

import org.junit.Test;

public class StartTest extends CoachTestBase {
    @Test
    public void launcherReachesLoginScreen() {
        LoginActivity login = startToLogin();
        assertTrue(login.findViewById(R.id.login_loginbtn).isShown());
    }
}
