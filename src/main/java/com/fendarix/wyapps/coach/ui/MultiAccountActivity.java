/*
 * Loads the saved accounts from the LOGIN_INFO preference through HistoryStore and lists each as
 * school name and user name. A tap clears the application caches and restarts LoginActivity with
 * that account's school, user name and password, then finishes. accounts and the list rows are
 * built in the same order, so a row's position indexes accounts directly.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.HistoryStore;
import unnamed.PreferenceUtils;

/**
 * 切换账号：列出登录过的账号，点击后以该账号重新登录；也可添加账号
 */
public class MultiAccountActivity extends BaseActivity {

    private final List<LoginInfo> accounts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_account);
        findViewById(R.id.multi_account_back).setOnClickListener(v -> finish());
        findViewById(R.id.multi_account_add).setOnClickListener(v -> startActivity(new Intent(this, AddAccountActivity.class)));
        ListView listView = (ListView) findViewById(R.id.multi_account_list);
        // The "[]" default gives an empty list when nothing is saved. The order of the rows is the
        // order of the values of whatever map parse returns.
        accounts.addAll(HistoryStore.parse(PreferenceUtils.getPreferences(this).getString("LOGIN_INFO", "[]")).values());
        List<String> names = new ArrayList<>();
        for (LoginInfo info : accounts) {
            names.add(info.getSchoolName() + "  " + info.getUserName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            LoginInfo info = accounts.get(position);
            ((CoachApplication) getApplication()).resetCaches();
            // LoginActivity logs in by itself when it is given a user name and password.
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP closes any screens above an existing LoginActivity in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("schoolName", info.getSchoolName());
            intent.putExtra("userName", info.getUserName());
            intent.putExtra("password", info.getUserPwd());
            startActivity(intent);
            // The account list closes so it does not stay behind the new login.
            finish();
        });
    }
}
