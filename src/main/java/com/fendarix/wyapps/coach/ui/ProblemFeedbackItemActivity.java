/*
 * Shows one feedback report read-only. onCreate reads the serialized Feedback passed as
 * "deviceReport", fills in title, content, report time, handle time, result and photo, and hides
 * the edit button. The photo path is appended to the server base URL, and Glide loads it into both
 * a thumbnail and a full-screen overlay. Tapping the thumbnail shows the overlay, and tapping the
 * overlay hides it again. onActivityResult updates the title, text and image from an edit result.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import unnamed.Feedback;
import unnamed.StringUtils;

public class ProblemFeedbackItemActivity extends BaseActivity {

    public TextView title, text;
    public ImageView itemImg, enlargeImg;
    public RelativeLayout enlargeLayout;
    public final String tag = ProblemFeedbackItemActivity.class.getSimpleName();
    public Feedback deviceReport;

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_feedback_item);
        // deviceReport is null when the extra is absent; the block that fills in the fields checks
        // for this.
        deviceReport = (Feedback) getIntent().getSerializableExtra("deviceReport");
        TextView topText = (TextView) this.findViewById(R.id.exam_audit_item_toptext);
        title = (TextView) this.findViewById(R.id.item_title);
        text = (TextView) this.findViewById(R.id.item_text);
        TextView date = (TextView) this.findViewById(R.id.item_date);
        TextView hand = (TextView) this.findViewById(R.id.item_handle);
        TextView result = (TextView) this.findViewById(R.id.item_result);
        itemImg = (ImageView) this.findViewById(R.id.item_img);
        enlargeLayout = (RelativeLayout) this.findViewById(R.id.enlarge_layout);
        enlargeImg = (ImageView) this.findViewById(R.id.enlarge_img);

        this.findViewById(R.id.feedback_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        enlargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enlargeLayout.setVisibility(View.GONE);
            }
        });
        itemImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay opens only when the report has a photo path, because otherwise
                // enlargeImg has nothing loaded.
                if (StringUtils.isNotEmpty(deviceReport.getPhoto())) {
                    enlargeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        View edit = this.findViewById(R.id.feedback_edit);
        edit.setVisibility(View.GONE);

        // Each field is set only when it is non-blank, so missing values keep the layout's default
        // text.
        if (deviceReport != null) {
            if (StringUtils.isNotBlank(deviceReport.getItem())) {
                title.setText(deviceReport.getItem());
            }
            if (StringUtils.isNotBlank(deviceReport.getContent())) {
                text.setText(deviceReport.getContent());
            }
            if (StringUtils.isNotBlank(deviceReport.getReportTime())) {
                date.setText(deviceReport.getReportTime());
            }
            if (StringUtils.isNotBlank(deviceReport.getHandleTime())) {
                hand.setText(deviceReport.getHandleTime());
            }
            if (StringUtils.isNotBlank(deviceReport.getHandleResult())) {
                result.setText(deviceReport.getHandleResult());
            }
            if (StringUtils.isNotBlank(deviceReport.getPhoto())) {
                // The photo is loaded once for each view, so the overlay already holds the image
                // when it is shown.
                Glide.with(this).load(AppContext.getServerBaseUrl() + deviceReport.getPhoto()).into(itemImg);
                Glide.with(this).load(AppContext.getServerBaseUrl() + deviceReport.getPhoto()).into(enlargeImg);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with result code 2 carries the edited title and text. A photo path from
        // the server takes precedence; otherwise the bitmap extra is shown directly.
        if (requestCode == 2 && resultCode == 2) {
            String title = data.getStringExtra("title");
            String text = data.getStringExtra("text");
            String photo = data.getStringExtra("photo");
            Bitmap bitmap = data.getParcelableExtra("bitmap");

            this.title.setText(title);
            this.text.setText(text);
            if (StringUtils.isNotEmpty(photo)) {
                Glide.with(this).load(AppContext.getServerBaseUrl() + photo).into(itemImg);
            } else {
                itemImg.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
