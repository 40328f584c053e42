/*
 * Hosts three customer screens in one fragment container and switches between them from a
 * three-button bottom bar. The starting tab comes from the launching intent's "IntentID" extra.
 * onCreate builds all three fragments once, shows the chosen one and highlights its button.
 * TabClickListener later swaps the same instances back in on each tap. currentTab records the
 * visible tab and is read by onKeyDown, which pops the back stack only while tab 0 is showing and
 * otherwise closes the activity.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

public class CustomerActivity extends BaseFragmentActivity {

    public final String TAG = CustomerActivity.class.getSimpleName();

    /**
     * Set to 0, 1 or 2 by a tab tap; at start it is whatever the intent passed, or 0 when the
     * extra is absent.
     */
    public int currentTab;                       // 底部栏当前标签页

    public LinearLayout module01Button;            // 底部栏客户通讯录按钮
    public LinearLayout module02Button;            // 底部栏客户记录按钮
    public LinearLayout module03Button;            // 底部栏拓展排行榜按钮

    public ImageView module01Image;                // 底部栏客户通讯录图标
    public ImageView module02Image;                // 底部栏客户记录图标
    public ImageView module03Image;                // 底部栏拓展排行榜图标

    public TextView module01Text;                  // 底部栏客户通讯录文字
    public TextView module02Text;                  // 底部栏客户记录文字
    public TextView module03Text;                  // 底部栏拓展排行榜文字

    /**
     * All three fragments are created in onCreate and reused for the life of the activity, so each
     * tab switch puts back the same instance rather than a new one.
     */
    public CustomerListGroupFragment listFragment; // 客户通讯录碎片
    public CustomerEditFragment editFragment;      // 客户记录碎片
    public CustomerRankGroupFragment rankFragment; // 拓展排行榜碎片


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);

        Intent intent = getIntent();
        // A value outside 0 to 2 matches no case below, which leaves the container empty and no
        // button highlighted until a tab is tapped.
        currentTab = intent.getIntExtra("IntentID", 0);

        module01Button = (LinearLayout) findViewById(R.id.customer_btnModule01);
        module02Button = (LinearLayout) findViewById(R.id.customer_btnModule02);
        module03Button = (LinearLayout) findViewById(R.id.customer_btnModule03);
        module01Image = (ImageView) findViewById(R.id.customer_btnModule01_img);
        module02Image = (ImageView) findViewById(R.id.customer_btnModule02_img);
        module03Image = (ImageView) findViewById(R.id.customer_btnModule03_img);
        module01Text = (TextView) findViewById(R.id.customer_btnModule01_text);
        module02Text = (TextView) findViewById(R.id.customer_btnModule02_text);
        module03Text = (TextView) findViewById(R.id.customer_btnModule03_text);

        // The index given here selects the branch in TabClickListener.onClick, so it must match
        // the button's position: 0 for listFragment, 1 for editFragment, 2 for rankFragment.
        module01Button.setOnClickListener(new TabClickListener(0));
        module02Button.setOnClickListener(new TabClickListener(1));
        module03Button.setOnClickListener(new TabClickListener(2));

        FragmentManager fm = getSupportFragmentManager();
        // One transaction is opened here and committed only inside the case that matches; with no
        // match it is never committed.
        FragmentTransaction transaction = fm.beginTransaction();
        listFragment = CustomerListGroupFragment.newInstance();
        editFragment = CustomerEditFragment.newInstance(0);
        rankFragment = CustomerRankGroupFragment.newInstance();

        // Each branch commits one fragment and applies the same highlight pattern: the chosen
        // button gets its active drawable and white text (#ffffff), and the other two get their
        // normal drawables and grey text (#cdcdcd).
        switch (currentTab) {
            case 0:
                // The initial fragment is replaced rather than added, because the container may
                // already hold a fragment restored by the fragment manager.
                transaction.replace(R.id.customer_fragment_container, listFragment).commit();
                module01Image.setBackgroundResource(R.drawable.customer_report);
                module02Image.setBackgroundResource(R.drawable.customerrecord_normal);
                module03Image.setBackgroundResource(R.drawable.customer_recruit_normal);
                module01Text.setTextColor(Color.parseColor("#ffffff"));
                module02Text.setTextColor(Color.parseColor("#cdcdcd"));
                module03Text.setTextColor(Color.parseColor("#cdcdcd"));
                break;
            case 1:
                transaction.replace(R.id.customer_fragment_container, editFragment).commit();
                module01Image.setBackgroundResource(R.drawable.customer_report_normal);
                module02Image.setBackgroundResource(R.drawable.customerrecord_pressed);
                module03Image.setBackgroundResource(R.drawable.customer_recruit_normal);
                module01Text.setTextColor(Color.parseColor("#cdcdcd"));
                module02Text.setTextColor(Color.parseColor("#ffffff"));
                module03Text.setTextColor(Color.parseColor("#cdcdcd"));
                break;
            case 2:
                transaction.replace(R.id.customer_fragment_container, rankFragment).commit();
                module01Image.setBackgroundResource(R.drawable.customer_report_normal);
                module02Image.setBackgroundResource(R.drawable.customerrecord_normal);
                module03Image.setBackgroundResource(R.drawable.customer_recruit);
                module01Text.setTextColor(Color.parseColor("#cdcdcd"));
                module02Text.setTextColor(Color.parseColor("#cdcdcd"));
                module03Text.setTextColor(Color.parseColor("#ffffff"));
                break;

        }
    }

    /**
     * Each instance is bound to one bottom button with a fixed index. A tap first empties the
     * fragment back stack and the application's current customer, then shows the fragment for that
     * index.
     */
    public class TabClickListener implements View.OnClickListener {
        public int index;

        public TabClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            // popBackStack only queues an asynchronous pop, so the count in the loop condition
            // does not fall while looping and one pop is queued per entry. These pops are queued
            // ahead of the replace committed below.
            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                getSupportFragmentManager().popBackStack();
            }
            ((CoachApplication) getApplication()).setCurrentCustomer(null);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            switch (index) {
                case 0:
                    // Updating currentTab here is what lets onKeyDown tell whether the first tab
                    // is visible.
                    currentTab = 0;
                    // A tap on the tab already shown runs its branch again, because there is no
                    // early return for an unchanged index.
                    transaction.replace(R.id.customer_fragment_container, listFragment).commit();
                    module01Image.setBackgroundResource(R.drawable.customer_report);
                    module02Image.setBackgroundResource(R.drawable.customerrecord_normal);
                    module03Image.setBackgroundResource(R.drawable.customer_recruit_normal);
                    module01Text.setTextColor(Color.parseColor("#ffffff"));
                    module02Text.setTextColor(Color.parseColor("#cdcdcd"));
                    module03Text.setTextColor(Color.parseColor("#cdcdcd"));
                    break;

                case 1:
                    currentTab = 1;
                    transaction.replace(R.id.customer_fragment_container, editFragment).commit();
                    module01Image.setBackgroundResource(R.drawable.customer_report_normal);
                    module02Image.setBackgroundResource(R.drawable.customerrecord_pressed);
                    module03Image.setBackgroundResource(R.drawable.customer_recruit_normal);
                    module01Text.setTextColor(Color.parseColor("#cdcdcd"));
                    module02Text.setTextColor(Color.parseColor("#ffffff"));
                    module03Text.setTextColor(Color.parseColor("#cdcdcd"));
                    break;
                case 2:
                    currentTab = 2;
                    transaction.replace(R.id.customer_fragment_container, rankFragment).commit();
                    module01Image.setBackgroundResource(R.drawable.customer_report_normal);
                    module02Image.setBackgroundResource(R.drawable.customerrecord_normal);
                    module03Image.setBackgroundResource(R.drawable.customer_recruit);
                    module01Text.setTextColor(Color.parseColor("#cdcdcd"));
                    module02Text.setTextColor(Color.parseColor("#cdcdcd"));
                    module03Text.setTextColor(Color.parseColor("#ffffff"));
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With back-stack entries and currentTab 0, back pops one entry. In every other case it
        // finishes the activity, which covers an empty stack on tab 0 and any state of tabs 1 and
        // 2, even when their stack holds entries.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0
                    && currentTab == 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
        }
        // false is returned for every key and super.onKeyDown is never called, so keys other than
        // back get no handling here.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }



}
