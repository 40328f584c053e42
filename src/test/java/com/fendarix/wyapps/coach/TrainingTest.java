package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fendarix.wyapps.coach.ui.DateSummaryActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.TrainActivity;
import com.fendarix.wyapps.coach.ui.TrainPhotoActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;

/** Training: plans and reservations, records and photos, hour audits, summaries, daily report. */
@Config(qualifiers = "w360dp-h1600dp")
public class TrainingTest extends CoachTestBase {

    static void until(String what, Activity activity, String text) {
        waitFor(what, () -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    static TrainActivity train() {
        MainActivity main = login();
        main.findViewById(R.id.main_train).performClick();
        return follow(main, TrainActivity.class);
    }

    @Test
    public void reservationsOfTheDayShowUnderTheirTimeFrame() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        BackendServer.records("0032").add(JSON.parseObject("{\"id\":\"rr1\",\"result\":\"Accept\",\"student\":{\"id\":\"s2\",\"name\":\"王芳\"},"
                + "\"plan\":{\"date\":\"" + today + "\",\"time\":{\"id\":\"d3\",\"name\":\"上午\"}}}"));
        TrainActivity train = train();
        train.findViewById(R.id.train_reserve).performClick();
        until("reservations", train, "王芳");
        String shown = texts(train.getWindow().getDecorView());
        assertTrue(shown, shown.contains(today) && shown.contains("上午") && shown.contains("下午"));
    }

    @Test
    public void dayArrowsStepTheReservationDay() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        BackendServer.records("0032").add(JSON.parseObject("{\"id\":\"rr1\",\"result\":\"Accept\",\"student\":{\"id\":\"s2\",\"name\":\"王芳\"},"
                + "\"plan\":{\"date\":\"" + today + "\",\"time\":{\"id\":\"d4\",\"name\":\"下午\"}}}"));
        TrainActivity train = train();
        train.findViewById(R.id.train_reserve).performClick();
        until("reservations", train, "王芳");
        // the next day (also across a month's end) has no reservation; back again shows it
        train.findViewById(R.id.right).performClick();
        until("next day", train, tomorrow);
        waitFor("reload", () -> !texts(train.getWindow().getDecorView()).contains("王芳"));
        train.findViewById(R.id.left).performClick();
        until("back", train, "王芳");
    }

    @Test
    public void trainRecordsListAndOpenTheirPhotos() {
        TrainActivity train = train();
        ListView list = train.findViewById(R.id.train_record_listview);
        until("records", train, "赵强");
        // the record without photos says so; the one with a photo opens them
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals("暂无照片", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(1), 1, 0);
        TrainPhotoActivity photos = follow(train, TrainPhotoActivity.class);
        until("photos", photos, "签到");
    }

    @Test
    public void hourAuditsList() {
        TrainActivity train = train();
        train.findViewById(R.id.exam_audit_item).performClick();
        until("audits", train, "2024-05-30");
        // the school name is cut to three characters; the other audit items have none
        String shown = texts(train.getWindow().getDecorView());
        assertTrue(shown, shown.contains("城南考\n") && shown.contains("未查找到相应的学时审核记录！"));
    }

    @Test
    public void trainSummaries() {
        TrainActivity train = train();
        train.findViewById(R.id.train_plan).performClick();
        until("summaries", train, "李明");
        String shown = texts(train.getWindow().getDecorView());
        assertTrue(shown, shown.contains("实操: 12:00") && shown.contains("总计: 16:00") && shown.contains("学时已达标"));
    }

    @Test
    public void dailyReport() {
        MainActivity main = login();
        main.findViewById(R.id.main_date_summary).performClick();
        DateSummaryActivity report = follow(main, DateSummaryActivity.class);
        until("report", report, "17");
        // this year's registrations are the sum of the quarters
        assertTrue(texts(report.getWindow().getDecorView()).contains("75\n150\n12\n5\n"));
    }
}
