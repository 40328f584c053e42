package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.fendarix.wyapps.coach.ui.CarAmountActivity;
import com.fendarix.wyapps.coach.ui.CarAmountSearchActivity;
import com.fendarix.wyapps.coach.ui.CarInfoActivity;
import com.fendarix.wyapps.coach.ui.CerInfoActivity;
import com.fendarix.wyapps.coach.ui.CoachStudentStatisticsSearchActivity;
import com.fendarix.wyapps.coach.ui.DateSummaryActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.MapTwoActivity;
import com.fendarix.wyapps.coach.ui.MyStudentActivity;
import com.fendarix.wyapps.coach.ui.ModifyMapMarkerActivity;
import com.fendarix.wyapps.coach.ui.SettingActivity;
import com.fendarix.wyapps.coach.ui.StockSearchActivity;
import com.fendarix.wyapps.coach.ui.StudentActivity;
import com.fendarix.wyapps.coach.ui.StudentInfoActivity;
import com.fendarix.wyapps.coach.ui.StudentStockActivity;
import com.fendarix.wyapps.coach.ui.TrainActivity;
import com.fendarix.wyapps.coach.ui.TrainAuditSearchActivity;
import com.fendarix.wyapps.coach.ui.TrainPhotoActivity;
import com.fendarix.wyapps.coach.ui.TrainPhotoSummaryActivity;
import com.fendarix.wyapps.coach.ui.TrainPlanActivity;
import com.fendarix.wyapps.coach.ui.TrainPlanSearchActivity;
import com.fendarix.wyapps.coach.ui.TrainRecordSearchActivity;
import com.fendarix.wyapps.coach.ui.TrainReserveSearchActivity;
import com.fendarix.wyapps.coach.ui.TrainReserveStudentsListActivity;
import com.fendarix.wyapps.coach.ui.TrainReserveTimeFrameFragment;
import com.fendarix.wyapps.coach.ui.TrainStockActivity;
import com.fendarix.wyapps.coach.ui.TrainSummarySearchActivity;
import com.fendarix.wyapps.coach.ui.WageInfoActivity;
import com.fendarix.wyapps.coach.ui.WageListActivity;
import com.fendarix.wyapps.coach.utils.SelectorActivity;
import com.fendarix.wyapps.coach.utils.SelectorCoachActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Consumer;

import backend.BackendServer;
import unnamed.DrivingDatabase;
import unnamed.MarkerData;

/**
 * Training: plans and reservations, records and photos, hour audits, summaries, stock, daily report,
 * wages, cars, certificates and the student statistics.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class TrainingTest extends CoachTestBase {

    static void until(String what, Activity activity, String text) {
        waitFor(what, () -> shown(activity).contains(text));
    }

    static TrainActivity train() {
        MainActivity main = login();
        main.findViewById(R.id.main_train).performClick();
        return follow(main, TrainActivity.class);
    }

    /** The training screen as {@link #train()} opens it, with its controller, to end it as the system does once it finishes. */
    static ActivityController<TrainActivity> trainController() {
        MainActivity main = login();
        main.findViewById(R.id.main_train).performClick();
        return followController(main, TrainActivity.class);
    }

    @Test
    public void reservationsOfTheDayShowUnderTheirTimeFrame() {
        reserve("rr1", "Accept", "{\"id\":\"s2\",\"name\":\"王芳\",\"summary\":{\"state\":50}}", day(0), "d3", "上午");
        // another day's, of a student in the stages the name search keeps: only the name leaves it out
        reserve("rr2", "Accept", "{\"id\":\"s1\"}", "2024-05-06", "d3", "上午");
        TrainActivity train = train();
        train.findViewById(R.id.train_reserve).performClick();
        until("reservations", train, "王芳");
        String shown = texts(train.getWindow().getDecorView());
        assertTrue(shown, shown.contains(day(0)) && shown.contains("上午") && shown.contains("下午") && !shown.contains("赵强"));
        TrainReserveStudentsListActivity pick = addToTheMorning(train);
        ListView students = pick.findViewById(R.id.studentsList);
        waitFor("students", () -> rows(students).contains("赵强"));
        for (int i = 0; i < students.getAdapter().getCount(); i++) {
            View row = students.getAdapter().getView(i, null, students);
            if (texts(row).contains("赵强")) {
                row.performClick();
            }
        }
        pick.findViewById(R.id.sure).performClick();
        waitFor("reserved", pick::isFinishing);
        train.findViewById(R.id.right).performClick(); // the next day and back: the day reloads
        waitFor("next day", () -> !shown(train).contains("王芳") && train.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        train.findViewById(R.id.left).performClick();
        waitFor("added under its time frame", () -> timeFrame(train, "上午").contains("赵强"));
        // 详情: a name search finds 王芳, in 科一 (past the first state)
        train.findViewById(R.id.detail_train).performClick();
        TrainPlanActivity plan = follow(train, TrainPlanActivity.class);
        ListView list = plan.findViewById(R.id.train_plan_listview);
        waitFor("plan", () -> rows(list).contains("王芳") && rows(list).contains("李明"));
        plan.findViewById(R.id.training_search).performClick();
        ask(plan, TrainPlanSearchActivity.class, search -> {
            type(search, R.id.training_search_student, "王芳");
            search.findViewById(R.id.training_search_sure).performClick();
        });
        waitFor("name search", () -> rows(list).contains("王芳") && !rows(list).contains("李明"));
    }

    /** A student reserved only the day before is offered again when adding on the next day, which has its own reservation. */
    @Test
    public void theNextDayOffersAStudentReservedOnlyTheDayBefore() {
        reserve("rr1", "Accept", "{\"id\":\"s3\",\"name\":\"赵强\"}", day(0), "d3", "上午");
        reserve("rr2", "Accept", "{\"id\":\"s2\",\"name\":\"王芳\"}", day(1), "d3", "上午");
        TrainActivity train = train();
        train.findViewById(R.id.train_reserve).performClick();
        until("reservations", train, "赵强");
        train.findViewById(R.id.right).performClick();
        waitFor("next day", () -> timeFrame(train, "上午").contains("王芳") && !timeFrame(train, "上午").contains("赵强"));
        ListView students = addToTheMorning(train).findViewById(R.id.studentsList);
        waitFor("赵强 offered", () -> rows(students).contains("赵强"));
    }

    @Test
    public void dayArrowsStepTheReservationDay() {
        String tomorrow = day(1);
        reserve("rr1", "Accept", "{\"id\":\"s2\",\"name\":\"王芳\"}", day(0), "d4", "下午");
        TrainActivity train = train();
        train.findViewById(R.id.train_reserve).performClick();
        until("reservations", train, "王芳");
        // the next day (also across a month's end) has no reservation; back again shows it
        train.findViewById(R.id.right).performClick();
        until("next day", train, tomorrow);
        // a reload empties the pages at once; wait for its answer (progress hidden), or it may land after the next one
        waitFor("reload", () -> !shown(train).contains("王芳")
                && train.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        train.findViewById(R.id.left).performClick();
        until("back", train, "王芳");
    }

    /** 上午's 添加 tile, then 确定 on the search it opens: the students offered to reserve. */
    static TrainReserveStudentsListActivity addToTheMorning(TrainActivity train) {
        CustomersTest.clickText(train.getWindow().getDecorView(), "添加"); // 上午's tile
        TrainReserveSearchActivity reserveSearch = follow(train, TrainReserveSearchActivity.class);
        reserveSearch.findViewById(R.id.searchStudentYesBtn).performClick();
        return follow(reserveSearch, TrainReserveStudentsListActivity.class);
    }

    /** The texts of the reservation page of one time frame (上午, 下午). */
    static String timeFrame(TrainActivity train, String name) {
        for (Fragment tab : train.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof TrainReserveTimeFrameFragment && name.equals(((TrainReserveTimeFrameFragment) page).getTimeFrame())) {
                    return texts(page.getView());
                }
            }
        }
        return "";
    }

    /** A day counted from today, as the reservation plans write it. */
    static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    /** Adds to the back end a reservation (0032) of the student for the day and time frame. */
    static void reserve(String id, String result, String student, String date, String timeId, String timeName) {
        BackendServer.records("0032").add(JSON.parseObject("{\"id\":\"" + id + "\",\"result\":\"" + result + "\",\"student\":" + student
                + ",\"plan\":{\"date\":\"" + date + "\",\"time\":{\"id\":\"" + timeId + "\",\"name\":\"" + timeName + "\"}}}"));
    }

    /** Taps a student's photo on the reservation page, once it is loaded, and the item of the menu it opens. */
    static void reservationMenu(TrainActivity train, String student, int item) {
        View photo = ((View) CustomersTest.find(train.getWindow().getDecorView(), student).getParent()).findViewById(R.id.img);
        waitFor(student + "'s photo", photo::hasOnClickListeners); // the tile answers once its photo has loaded
        photo.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void reservedStudentsAreArrangedOrCancelled() {
        reserve("rr1", "Accept", "{\"id\":\"s2\",\"name\":\"王芳\"}", day(0), "d3", "上午");
        reserve("rr2", "Refuse", "{\"id\":\"s1\",\"name\":\"李明\"}", day(0), "d3", "上午");
        TrainActivity train = train();
        train.findViewById(R.id.train_reserve).performClick();
        until("reservations", train, "李明");
        // 安排 arranges the student who accepted, not the one who refused
        reservationMenu(train, "王芳", R.id.pass_share);
        waitFor("arranged", () -> "安排学员成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Arranged", record("0032", "id", "rr1").getString("result"));
        reservationMenu(train, "李明", R.id.pass_share);
        assertEquals("该学员已拒绝，不能安排！", ShadowToast.getTextOfLatestToast());
        assertEquals("Refuse", record("0032", "id", "rr2").getString("result"));
        // 取消, confirmed, cancels his reservation
        reservationMenu(train, "李明", R.id.pass_cancle);
        ArrayList<View> sure = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(sure, "确定", View.FIND_VIEWS_WITH_TEXT);
        sure.get(0).performClick();
        waitFor("cancelled", () -> "删除学员成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(timeFrame(train, "上午"), record("0032", "id", "rr2") == null && !timeFrame(train, "上午").contains("李明"));
    }

    /** Taps the row of a list on the screen that shows the text. */
    static void tapRow(Activity screen, String text) {
        View row = CustomersTest.find(screen.getWindow().getDecorView(), text);
        assertTrue("no row shows " + text, row != null);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    @Test
    public void routeTrajectoryListsItsPointsInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.08);
        here.setLongitude(119.30);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        MainActivity main = login();
        MarkerData route = new MarkerData();
        route.setMarkerOptions(Arrays.asList(new MarkerOptions().position(new LatLng(26.08, 119.30)),
                new MarkerOptions().position(new LatLng(26.081, 119.301))));
        DrivingDatabase.getInstance(main).saveRoadPoints(route, "城南路线", Arrays.asList("1.上坡起步", "2.直角转弯"), "002", 7);
        main.findViewById(R.id.main_route).performClick();
        MapTwoActivity routes = follow(main, MapTwoActivity.class);
        ListView list = routes.findViewById(R.id.list);
        waitFor("routes", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.map_line_list_item_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.line_edit).performClick();
        ModifyMapMarkerActivity edit = follow(routes, ModifyMapMarkerActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the trajectory page numbers the points and shows their names without the stored prefix
        assertTrue(shown(edit), shown(edit).contains("1\n上坡起步\n") && shown(edit).contains("2\n直角转弯\n"));
    }

    @Test
    public void trainRecordsListAndOpenTheirPhotos() {
        // a second photo of the same time and type shares the first one's row; the sign-out photo has its own
        BackendServer.records("0036").add(JSON.parseObject("{'id':'ph2','trainId':'tr1','studentId':'s1','progress':'Period2',"
                + "'photoTime':'2024-05-02 09:05','photoType':'签到','photoUrl':'/upload/photo/ph1.jpg'}"));
        BackendServer.records("0036").add(JSON.parseObject("{'id':'ph3','trainId':'tr1','studentId':'s1','progress':'Period2',"
                + "'photoTime':'2024-05-02 11:00','photoType':'签退','photoUrl':'/upload/photo/ph1.jpg'}"));
        TrainActivity train = train();
        ListView list = train.findViewById(R.id.train_record_listview);
        until("records", train, "赵强");
        // the record without photos says so; the one with a photo opens them
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals("暂无照片", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(1), 1, 0);
        TrainPhotoActivity photos = follow(train, TrainPhotoActivity.class);
        until("photos", photos, "签到");
        until("the sign-out row", photos, "【签退】2024-05-02 11:00");
        int rows = list.getAdapter().getCount();
        train.findViewById(R.id.train_record_refresh).performClick(); // 更新学时 empties the list, which reloads on its OK
        assertTrue(list.getAdapter().getCount() < rows);
        waitFor("hours updated", () -> list.getAdapter().getCount() == rows);
        // the search by name narrows the records
        train.findViewById(R.id.train_record_searchbtn).performClick();
        ask(train, TrainRecordSearchActivity.class, search -> {
            type(search, R.id.search_student_02_name_edit, "赵强");
            search.findViewById(R.id.searchStudentYesBtn).performClick();
        });
        waitFor("narrowed", () -> rows(list).contains("赵强") && !rows(list).contains("李明"));
    }

    @Test
    public void hourAuditsList() {
        BackendServer.records("0066").add(JSON.parseObject("{\"id\":\"yg2\",\"auditType\":\"YG\",\"auditItem\":\"YGK2\",\"auditTime\":\"2024-06-02\","
                + "\"school\":{\"id\":\"d7\",\"name\":\"城北考场\"},\"applyAmount\":3,\"passAmount\":3}"));
        ActivityController<TrainActivity> host = trainController();
        TrainActivity train = host.get();
        train.findViewById(R.id.exam_audit_item).performClick();
        // the four audit items load apart: the three empty ones are waited for too
        waitFor("audits", () -> shown(train).contains("2024-05-30")
                && shown(train).split("未查找到相应的学时审核记录！", -1).length == 4);
        // the school name is cut to three characters; the other audit items have none
        String shown = texts(train.getWindow().getDecorView());
        assertTrue(shown, shown.contains("城南考\n") && shown.contains("城北考\n") && shown.contains("未查找到相应的学时审核记录！"));
        // the search by school keeps the other school's audit only
        train.findViewById(R.id.exam_audit_item_searchbtn).performClick();
        ask(train, TrainAuditSearchActivity.class, search -> {
            search.findViewById(R.id.train_assess_search_school_spinner).performClick();
            ask(search, SelectorActivity.class, schools -> tapRow(schools, "城北考场"));
            search.findViewById(R.id.trainAssessSearchYesBtn).performClick();
        });
        waitFor("narrowed", () -> !shown(train).contains("2024-05-30") && shown(train).contains("2024-06-02"));
        // with the summary and reservation tabs shown too, the audit page's back button closes the screen, which the system ends
        train.findViewById(R.id.train_plan).performClick();
        until("summaries", train, "李明");
        train.findViewById(R.id.train_reserve).performClick();
        until("reservations", train, "下午");
        train.findViewById(R.id.exam_audit_item).performClick();
        train.findViewById(R.id.exam_audit_item_backbtn).performClick();
        assertTrue(train.isFinishing());
        host.pause().stop().destroy();
    }

    @Test
    public void trainSummaries() {
        // a record whose stage has no signing status yet
        BackendServer.records("0037").add(JSON.parseObject("{'id':'t3','student':{'id':'s2','name':'王芳','enterTime':'2024-04-01',"
                + "'summary':{'state':20,'arrearLevel':'NONE','examProgress':'NONE','studyProgress':'NONE'}},'progress':'Period2',"
                + "'actionHour':2.0,'totalHour':2.0,'subject':'2','trainDate':'2024-05-04','duration':60,'coach':{'id':'e1'}}"));
        TrainActivity train = train();
        train.findViewById(R.id.train_plan).performClick();
        until("summaries", train, "李明");
        String shown = texts(train.getWindow().getDecorView());
        assertTrue(shown, shown.contains("实操: 12:00") && shown.contains("总计: 16:00") && shown.contains("学时已达标"));
        // on 阶段二, his row opens the photos of his stage
        train.findViewById(R.id.train_summary_group_tab02).performClick();
        tapRow(train, "李明");
        TrainPhotoSummaryActivity photos = follow(train, TrainPhotoSummaryActivity.class);
        until("photos", photos, "2024-05-02 09:05");
        assertTrue(shown(photos), shown(photos).contains("李明") && shown(photos).contains("签到"));
    }

    @Test
    public void trainSummarySearchNarrows() {
        TrainActivity train = train();
        train.findViewById(R.id.train_plan).performClick();
        until("summaries", train, "李明");
        train.findViewById(R.id.train_summary_group_searchbtn).performClick();
        ask(train, TrainSummarySearchActivity.class, search -> {
            type(search, R.id.search_student_04_name_edit, "赵强");
            search.findViewById(R.id.searchStudentYes).performClick();
        });
        until("search result", train, "赵强");
        assertFalse(shown(train), shown(train).contains("李明"));
    }

    @Test
    public void trainSummarySearchReturnsTheChosenCoachsId() {
        TrainActivity train = train();
        train.findViewById(R.id.train_plan).performClick();
        until("summaries", train, "李明");
        train.findViewById(R.id.train_summary_group_searchbtn).performClick();
        ask(train, TrainSummarySearchActivity.class, search -> {
            search.findViewById(R.id.search_student_spinner_coach).performClick();
            ask(search, SelectorCoachActivity.class, coaches -> {
                until("the coaches", coaches, "张三");
                tapRow(coaches, "张三");
            });
            // a training ground (here the blank one) picked after the coach keeps the coach's id
            search.findViewById(R.id.search_student_04_spinner9).performClick();
            ask(search, SelectorActivity.class, grounds -> {
                ListView list = grounds.findViewById(R.id.select_listview);
                waitFor("the grounds", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
                list.performItemClick(null, 0, 0);
            });
            search.findViewById(R.id.searchStudentYes).performClick();
            Intent result = shadowOf(search).getResultIntent();
            assertEquals("张三", result.getStringExtra("coach"));
            assertEquals("e1", result.getStringExtra("教练ID"));
        });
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

    /** Opens the screen {@code from} asked an answer of, fills it in and hands its answer back. */
    static <T extends Activity> void ask(Activity from, Class<T> cls, Consumer<T> fill) {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        // startActivity is recorded too, with request code -1: a screen asked for a result has a code
        assertTrue(from.getClass().getSimpleName() + " asked no screen for a result", asked != null && asked.requestCode >= 0);
        Intent request = asked.intent;
        T screen = open(cls, request);
        fill.accept(screen);
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void trainStockCountsStudentsByStage() {
        // another coach's student of the same name, whom the search by name and coach leaves out
        BackendServer.records("0007").add(JSON.parseObject("{'id':'s8','name':'王芳','isExpired':'N','freeze':'N',"
                + "'summary':{'coach':{'id':'e2','name':'李四'},'state':50,'trainProgress':'Period1'}}"));
        MainActivity main = login();
        main.findViewById(R.id.main_train_stock).performClick();
        TrainStockActivity stock = follow(main, TrainStockActivity.class);
        until("stock", stock, "张三");
        // 李明 untrained, 王芳 period 1, 赵强 period 2: untrained, in training, periods 1..3
        assertTrue(shown(stock), shown(stock).contains("张三\n1\n2\n1\n1\n0\n") && shown(stock).contains("李四\n0\n1\n1\n0\n0\n"));
        stock.findViewById(R.id.train_stock_searchbtn).performClick();
        ask(stock, StockSearchActivity.class, search -> {
            type(search, R.id.search_student_04_name_edit, "王芳");
            // and her coach, picked from the school's coaches
            search.findViewById(R.id.search_student_spinner_coach).performClick();
            ask(search, SelectorCoachActivity.class, coaches -> {
                ListView list = coaches.findViewById(R.id.select_listview);
                waitFor("the coaches", () -> list.getAdapter() != null && rows(list).contains("张三"));
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (texts(list.getAdapter().getView(i, null, list)).contains("张三")) {
                        list.performItemClick(null, i, 0);
                    }
                }
            });
            search.findViewById(R.id.searchStudentYes).performClick();
        });
        until("narrowed", stock, "张三\n0\n1\n1\n0\n0\n");
        assertFalse(shown(stock), shown(stock).contains("李四"));
    }

    @Test
    public void trainingStockTabSearchNarrows() {
        // 赵强, in 科二 by his state, trains in period 3: the row counts him there, as its stage pages list him
        ((JSONObject) BackendServer.records("0007").get(2)).getJSONObject("summary").put("trainProgress", "Period3");
        // 陈刚 graduated (毕业归档) keeping his period 1: no stage page lists him, so the row does not count him
        BackendServer.records("0007").add(JSON.parseObject("{'id':'s9','name':'陈刚','isExpired':'N','freeze':'N',"
                + "'summary':{'coach':{'id':'e1','name':'张三'},'state':80,'trainProgress':'Period1'}}"));
        TrainActivity train = train();
        train.findViewById(R.id.train_stock).performClick();
        until("stock tab", train, "张三\n1\n2\n1\n0\n1\n");
        // 张三's row opens, at its second tap, stage pages listing the students it counts
        View row = ((ListView) train.findViewById(R.id.stock_listview)).getChildAt(0).findViewById(R.id.item_stock);
        row.performClick();
        row.performClick();
        StudentStockActivity pages = follow(train, StudentStockActivity.class);
        waitFor("未培训", () -> "1".equals(pages.totalCountTv01.getText().toString()) && shown(pages).contains("李明"));
        pages.studentListTab02.performClick();
        waitFor("阶段一", () -> "1".equals(pages.totalCountTv02.getText().toString()) && shown(pages).contains("王芳"));
        assertFalse(shown(pages), shown(pages).contains("陈刚"));
        pages.studentListTab04.performClick();
        waitFor("阶段三", () -> "1".equals(pages.totalCountTv04.getText().toString()) && shown(pages).contains("赵强"));
        train.findViewById(R.id.train_stock_searchbtn).performClick();
        ask(train, StockSearchActivity.class, search -> {
            type(search, R.id.search_student_04_name_edit, "王芳");
            search.findViewById(R.id.searchStudentYes).performClick();
        });
        until("narrowed", train, "张三\n0\n1\n1\n0\n0\n");
        // 孙丽 has expired: only a search for expired students counts her, and her stage page then lists her
        BackendServer.records("0007").add(JSON.parseObject("{'id':'s10','name':'孙丽','isExpired':'Y','freeze':'N',"
                + "'summary':{'coach':{'id':'e1','name':'张三'},'state':30,'trainProgress':'Period2','period2IsFull':'NotUpStandard'}}"));
        train.findViewById(R.id.train_stock_searchbtn).performClick();
        ask(train, StockSearchActivity.class, search -> {
            search.findViewById(R.id.search_student_spinner_expire).performClick();
            ask(search, SelectorActivity.class, choice -> ((ListView) choice.findViewById(R.id.select_listview)).performItemClick(null, 1, 0));
            search.findViewById(R.id.searchStudentYes).performClick();
        });
        until("expired", train, "张三\n0\n1\n0\n1\n0\n");
        View expiredRow = ((ListView) train.findViewById(R.id.stock_listview)).getChildAt(0).findViewById(R.id.item_stock);
        expiredRow.performClick();
        expiredRow.performClick();
        StudentStockActivity expired = follow(train, StudentStockActivity.class);
        expired.studentListTab03.performClick();
        waitFor("阶段二", () -> "1".equals(expired.totalCountTv03.getText().toString()) && shown(expired).contains("孙丽"));
    }

    @Test
    public void monthWagesListAndDetail() {
        Calendar now = Calendar.getInstance();
        String coach = ",\"coach\":{\"id\":\"u1\",\"name\":\"张三\",\"status\":\"Normal\"},\"carType\":\"C1\"";
        BackendServer.records("0092").add(JSON.parseObject("{\"id\":\"w0\",\"year\":2020,\"month\":1,\"totalWage\":1111" + coach + "}"));
        BackendServer.records("0092").add(JSON.parseObject("{\"id\":\"w1\",\"year\":" + now.get(Calendar.YEAR) + ",\"month\":"
                + (now.get(Calendar.MONTH) + 1) + ",\"k2FirstNumber\":3,\"k2MarkupNumber\":1,\"k2FirstPassNumber\":2,"
                + "\"k2MarkupPassNumber\":1,\"k2FirstPassList\":\"李明,王芳\",\"totalWage\":5600" + coach + "}"));
        MainActivity main = login();
        main.findViewById(R.id.main_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        setting.findViewById(R.id.setting_settingAboutWage).performClick();
        WageListActivity wages = follow(setting, WageListActivity.class);
        until("wages", wages, "5600");
        // this month's row only; K2 exams are first + make-up
        assertTrue(shown(wages), shown(wages).contains("张三\n4\n3\n") && !shown(wages).contains("1111"));
        ListView list = wages.findViewById(R.id.wage_list_listview);
        list.performItemClick(list.getChildAt(1), 1, 0);
        WageInfoActivity info = follow(wages, WageInfoActivity.class);
        assertTrue(shown(info), shown(info).contains("李明,王芳") && shown(info).contains("5600"));
        // the month picker shows another month's wages
        wages.findViewById(R.id.wageListSearchBtn).performClick();
        DatePickerDialog month = (DatePickerDialog) ShadowDialog.getLatestDialog();
        month.getDatePicker().updateDate(2020, 0, 1);
        month.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("January 2020", wages, "1111");
        assertFalse(shown(wages), shown(wages).contains("5600"));
    }

    @Test
    public void coachCarsListAndSearch() {
        MainActivity main = login();
        main.findViewById(R.id.main_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        setting.findViewById(R.id.setting_dateAggregation).performClick();
        CarAmountActivity cars = follow(setting, CarAmountActivity.class);
        // the coach sees the cars in use that he drives
        until("cars", cars, "总数:2");
        assertTrue(shown(cars), shown(cars).contains("闽A22222") && shown(cars).contains("闽A33333") && !shown(cars).contains("闽A12345"));
        cars.findViewById(R.id.search).performClick();
        ask(cars, CarAmountSearchActivity.class, search -> {
            type(search, R.id.search_car_number, "33333");
            search.findViewById(R.id.search_car_yes).performClick();
        });
        until("narrowed", cars, "总数:1");
        assertFalse(shown(cars).contains("闽A22222"));
    }

    static DateSummaryActivity dailyReportCell(int cell) {
        MainActivity main = login();
        main.findViewById(R.id.main_date_summary).performClick();
        DateSummaryActivity report = follow(main, DateSummaryActivity.class);
        TextView count = report.findViewById(cell);
        waitFor("count", () -> "1".contentEquals(count.getText()));
        count.performClick();
        return report;
    }

    @Test
    public void carsDueFromTheDailyReport() {
        DateSummaryActivity report = dailyReportCell(R.id.fragment_car_info_text05);
        CarInfoActivity due = follow(report, CarInfoActivity.class);
        // the comprehensive check due: the car and its date
        until("cars due", due, "闽A33333");
        assertTrue(shown(due), shown(due).contains("2024-08-01") && !shown(due).contains("闽A22222"));
    }

    @Test
    public void coachCertificatesDue() {
        DateSummaryActivity report = dailyReportCell(R.id.fragment_certificate_text03);
        CerInfoActivity due = follow(report, CerInfoActivity.class);
        // the coach certificate (not the ID card) that runs out within 30 days, with its date
        until("certificates", due, "JL0001");
        assertTrue(shown(due), shown(due).contains("2020-05-01") && !shown(due).contains("李四"));
    }

    /** The students listed on a page of the students screen, once it is made. */
    static String studentsOn(ViewPager pages, int page) {
        View view = ((FragmentPagerAdapter) pages.getAdapter()).getItem(page).getView();
        ListView list = view == null ? null : view.findViewById(R.id.fragment_student_list_listview);
        return list == null || list.getAdapter() == null ? "" : rows(list);
    }

    @Test
    public void studentStatisticsAndSearch() {
        record("0007", "id", "s3").remove("photo"); // a partial list record: the info screen refetches it by id
        MainActivity main = login();
        main.findViewById(R.id.main_student).performClick();
        StudentActivity students = follow(main, StudentActivity.class);
        students.findViewById(R.id.student_stock_detail).performClick();
        // 张三: not examined 1, examined 2 (K1 1, K2 1)
        until("statistics", students, "张三\n1\n2\n1\n1\n0\n0\n");
        ListView rows = students.findViewById(R.id.coach_student_statistics_listview);
        for (int i = 0; i < rows.getChildCount(); i++) { // the coach's C1 students
            if (texts(rows.getChildAt(i)).contains("张三(C1)")) {
                rows.getChildAt(i).findViewById(R.id.list_linearlayout).performClick();
            }
        }
        MyStudentActivity mine = follow(students, MyStudentActivity.class);
        assertEquals("张三(C1)学员", ((TextView) mine.findViewById(R.id.top_tex)).getText().toString());
        // his students by their stage: 李明 (资料受理) not examined, 王芳 in 科一, 赵强 in 科二
        ViewPager pages = mine.findViewById(R.id.student_list_vPager);
        waitFor("未考 and 科一", () -> studentsOn(pages, 0).contains("李明") && !studentsOn(pages, 0).contains("王芳")
                && studentsOn(pages, 1).contains("王芳") && !studentsOn(pages, 1).contains("赵强"));
        mine.findViewById(R.id.student_list_tab03).performClick();
        waitFor("科二", () -> studentsOn(pages, 2).contains("赵强") && !studentsOn(pages, 2).contains("王芳"));
        ((ListView) ((FragmentPagerAdapter) pages.getAdapter()).getItem(2).getView().findViewById(R.id.fragment_student_list_listview))
                .performItemClick(null, 1, 0);
        StudentInfoActivity info = follow(mine, StudentInfoActivity.class);
        waitFor("student info", () -> StudentsTest.shownWithRows(info).contains("13900000003"));
        students.findViewById(R.id.search_button).performClick();
        ask(students, CoachStudentStatisticsSearchActivity.class, search -> {
            search.findViewById(R.id.search_student_04_spinner1).performClick();
            ask(search, SelectorActivity.class, states -> ((ListView) states.findViewById(R.id.select_listview)).performItemClick(null, 2, 0));
            assertEquals("科一初考", ((TextView) search.findViewById(R.id.search_student_04_spinner1)).getText().toString());
            search.findViewById(R.id.searchStudentYes).performClick();
        });
        until("narrowed", students, "张三\n0\n1\n1\n0\n0\n0\n");
        // the page's own search button, with no condition: all again
        students.findViewById(R.id.button_search).performClick();
        ask(students, CoachStudentStatisticsSearchActivity.class, search -> search.findViewById(R.id.searchStudentYes).performClick());
        until("all", students, "张三\n1\n2\n1\n1\n0\n0\n");
    }
}
