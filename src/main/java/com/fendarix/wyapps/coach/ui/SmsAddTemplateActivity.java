/*
 * Lets the user write an SMS template and save it, either as a new template or as an edit when the
 * starting intent carries a templateId. The intent's templateId and templateContent prefill the
 * screen. Save sends a TemplateInfo of PRIVATE kind as request 66129. On success the activity
 * returns result code 15 and closes; on failure it shows a toast and stays open.
 */
package com.fendarix.wyapps.coach.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.model.SecurityLevel;
import com.fendarix.wyapps.coach.R;

import java.util.Map;

import unnamed.ApiRequest;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.TemplateInfo;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 添加模板短信界面
 */
public class SmsAddTemplateActivity extends BaseActivity implements ThreadCallback {
    private final String TAG = SmsAddTemplateActivity.class.getSimpleName();

    private EditText edit;
    /**
     * Null means a new template; the value is sent unchanged in the save request.
     */
    private String templateID = null;
    private String templateContent = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_template);

        templateID = getIntent().getStringExtra("templateId");
        // If the extra is absent this is null, and setText(null) leaves the editor empty.
        templateContent = getIntent().getStringExtra("templateContent");

        edit = (EditText) findViewById(R.id.add_template_edit);

        TextView tv = (TextView) findViewById(R.id.add_template_toptext);
        ImageView ivBack = (ImageView) findViewById(R.id.add_template_backbtn);
        Button save = (Button) findViewById(R.id.add_template_addBtn);

        // The header text changes only when editing; otherwise the layout's default title stays.
        if (templateID != null) {
            tv.setText("编辑短信模板");
        }
        edit.setText(templateContent);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Empty input gets a toast and no request is sent.
                                        if (StringUtils.isNotEmpty(edit.getText().toString())) {
                                            TemplateInfo tInfo = new TemplateInfo();
                                            tInfo.setId(templateID);
                                            tInfo.setContent(edit.getText().toString());
                                            tInfo.setKind(SecurityLevel.PRIVATE);
                                            // This activity receives the reply under id 66129
                                            // through the callbacks below.
                                            ApiRequest.executeWithOptionAndParams(SmsAddTemplateActivity.this, SmsAddTemplateActivity.this, 66129, false, tInfo);
                                        } else {
                                            ToastUtils.show(SmsAddTemplateActivity.this, "请输入模板内容！");
                                        }
                                    }
                                }
        );

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCallbackFromThread(int id, Map<String, String> params, PageResult body) {
        if (id == 66129) {
            // Result code 15 tells the caller that a template was saved.
            setResult(15);
            finish();
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int type, Map<String, String> params, RequestException body) {
        // The server's message is preferred over the fallback text; the activity stays open so the
        // user can try again.
        if (body != null && StringUtils.isNotEmpty(body.getMessage())) {
            ToastUtils.show(this, body.getMessage());
        } else {
            ToastUtils.show(this, "操作失败");
        }
    }
}
