package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertTrue;

import com.fendarix.wyapps.coach.ui.CustomerActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;

import org.junit.Test;

public class CustomersTest extends CoachTestBase {

    @Test
    public void customerListShowsSeededIntents() {
        MainActivity main = login();
        main.findViewById(R.id.main_customer).performClick();
        CustomerActivity customers = follow(main, CustomerActivity.class);
        waitFor("customer list", () -> texts(customers.getWindow().getDecorView()).contains("陈先生"));
    }
}
