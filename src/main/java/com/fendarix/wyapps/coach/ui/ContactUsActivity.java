/*
 * Shows the support phone number and dials it on a tap. It uses SupportInfo.phoneNumber when that
 * is not empty, and SupportInfo.defaultPhoneNumber otherwise.
 */
package com.fendarix.wyapps.coach.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import unnamed.PhoneUtils;
import unnamed.StringUtils;
import unnamed.SupportInfo;

/**
 * 联系我们：技术支持电话，点击拨打
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        findViewById(R.id.contact_us_back).setOnClickListener(v -> finish());
        // The number is read once in onCreate, so a later change appears only the next time the
        // screen opens.
        final String phone = StringUtils.isNotEmpty(SupportInfo.phoneNumber) ? SupportInfo.phoneNumber : SupportInfo.defaultPhoneNumber;
        TextView phoneText = (TextView) findViewById(R.id.contact_us_phone);
        phoneText.setText("技术支持热线:" + phone);
        // The lambda captures the same number that is shown, so the call always matches the
        // displayed text.
        phoneText.setOnClickListener(v -> PhoneUtils.dial(this, phone));
    }
}
