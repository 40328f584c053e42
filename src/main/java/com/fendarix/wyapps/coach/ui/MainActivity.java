/*
 * Connects each entry view to its screen through two parallel arrays and starts GetMessageService.
 * It shows the unread-message count from DrivingDatabase, refreshed in every onResume, so the
 * badge updates when the user comes back from another screen.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.service.GetMessageService;

import unnamed.DrivingDatabase;

/**
 * 首页：各功能入口及未读消息数
 */
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate. getNoReadNum relies on this, which holds because onResume always follows
     * onCreate.
     */
    private TextView noReadText;

    // Parallel arrays: the entry at index i opens the screen at index i.
    private final int[] entryIds = {R.id.main_student, R.id.main_exam, R.id.main_train,
            R.id.main_customer, R.id.main_message, R.id.main_leave_word, R.id.main_problem,
            R.id.main_sms, R.id.main_headline, R.id.main_signed, R.id.main_pass_rank,
            R.id.main_date_summary, R.id.main_voice, R.id.main_light, R.id.main_route,
            R.id.main_poster, R.id.main_exam_record, R.id.main_exam_miss, R.id.main_graduation,
            R.id.main_modify_status, R.id.main_train_stock, R.id.main_personal, R.id.main_setting};
    /**
     * Must match entryIds in length and order. The loop indexes this array with entryIds' indices,
     * so a shorter array throws and any extra class is never used.
     */
    private final Class<?>[] entryClasses = {StudentActivity.class, ExamActivity.class, TrainActivity.class,
            CustomerActivity.class, MessageFragmentActivity.class, LeaveWordActivity.class, ProblemFeedbackActivity.class,
            SmsGroupSendActivity.class, HeadlineNewsActivity.class, SignedActivity.class, PassRankActivity.class,
            DateSummaryActivity.class, SubjectTwoVoiceActivity.class, SubjectLightActivity.class, MapTwoActivity.class,
            PosterActivity.class, ExamRecordActivity.class, ExamMissActivity.class, GraduationActivity.class,
            ModifyStudentStatusActivity.class, TrainStockActivity.class, PersonalInfoActivity.class, SettingActivity.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.main_title)).setText(AppContext.schoolName);
        noReadText = (TextView) findViewById(R.id.main_message_num);
        // Each id must name a view in activity_main, because the listener is set on findViewById's
        // result directly.
        for (int i = 0; i < entryIds.length; i++) {
            // Copied into a final local so each listener opens its own class.
            final Class<?> target = entryClasses[i];
            findViewById(entryIds[i]).setOnClickListener(v -> startActivity(new Intent(this, target)));
        }
        // 定时获取服务器消息
        GetMessageService.startService(this, GetMessageService.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        getNoReadNum();
    }

    /**
     * 刷新未读消息数
     */
    public void getNoReadNum() {
        int num = DrivingDatabase.getInstance(this).getTotalNotRead();
        noReadText.setText(String.valueOf(num));
        // At zero the badge is GONE, so it takes no space and never shows "0".
        noReadText.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }
}
