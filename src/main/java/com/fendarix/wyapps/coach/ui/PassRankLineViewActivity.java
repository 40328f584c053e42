/*
 * Shows monthly pass rates and pass counts for the class stage and subjects K1 to K4 of one coach,
 * school or coaching grid, chosen by the intent's "type" extra. onCreate reads the request object
 * from the intent, draws an all-zero chart and sends one ApiRequest. The callback sorts rows by
 * month, merges rows sharing a month, fills missing months with zeros and redraws through
 * LineDataController. A rolling window that starts before January first fetches the previous year,
 * keeping this year's rows aside. Month tabs and the car-type dialog restore the request to its
 * first values and query again, since every load rewrites it.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.exam.domain.CoachSchoolExamMonthReport;
import com.dravofen.tm.exam.domain.CoachingGridSchoolExamMonthReport;
import com.dravofen.tm.exam.domain.SchoolExamMonthReport;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.utils.LineChartInViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.ChartDataSet;
import unnamed.ConfigCache;
import unnamed.DeviceUtils;
import unnamed.LineDataController;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 查看总体排名的教练、驾校、训区、展开曲线信息（按周期）
 */
public class PassRankLineViewActivity extends BaseActivity implements ThreadCallback {

    private final String TAG = PassRankLineViewActivity.class.getSimpleName();
    /**
     * Month range and year of the request in flight. The load methods and checkMonth overwrite
     * them at each step, and addDefaultData walks monthFrom to monthTo inclusive using year for
     * the x values.
     */
    private int monthFrom;
    private int monthTo;
    private int year;
    /**
     * Each rate series point has x = year*100 + month + offer and y = the rate, so month 3 of year
     * Y sits at Y*100+3 and the points of two adjacent years stay in ascending x order.
     */
    private ChartDataSet lineViewLineReportClassRate = new ChartDataSet(); // 报班通过率
    private ChartDataSet lineViewLineSubjectOneRate = new ChartDataSet(); // 科一通过率
    private ChartDataSet lineViewLineSubjectTwoRate = new ChartDataSet(); // 科二通过率
    private ChartDataSet lineViewLineSubjectThreeRate = new ChartDataSet(); // 科三通过率
    private ChartDataSet lineViewLineSubjectFourRate = new ChartDataSet(); // 科四通过率
    private LineChartInViewPager lineChartInViewPager; // 线状图
    /**
     * The five rate series in the fixed order class, K1, K2, K3, K4, added in getParam.
     * stringNames and personData are filled in the same order, so index i in all three lists
     * refers to the same subject when drawChart receives them.
     */
    private List<ChartDataSet> lineViewLines = new ArrayList();
    private List<String> stringNames = new ArrayList();
    private List<ChartDataSet> personData = new ArrayList(); // 每线状图的人数
    private ChartDataSet lineViewLineReportClassNum = new ChartDataSet(); // 报班人数
    private ChartDataSet lineViewLineSubjectOneNum = new ChartDataSet(); // 科一人数
    private ChartDataSet lineViewLineSubjectTwoNum = new ChartDataSet(); // 科二人数
    private ChartDataSet lineViewLineSubjectThreeNum = new ChartDataSet(); // 科三人数
    private ChartDataSet lineViewLineSubjectFourNum = new ChartDataSet(); // 科四人数
    private ProgressBar progressBar;
    private Context context;// 上下文
    private TextView titleText;// 标题名字
    private TextView topText;// 顶部标题
    private ImageView backImageView;// 返回键
    /**
     * monthFirstFrom, monthFirstTo and firstYear are read once from the intent and never
     * reassigned afterward. searchData copies them back into the request object before each new
     * query. A monthFirstTo of 0 means a rolling window of monthNum months ending at
     * monthFirstFrom; any other value is a fixed range.
     */
    private int monthFirstFrom;// 第一次传过来的起始月份
    private int monthFirstTo;// 第一次传过来的结束月份
    /**
     * Length of the rolling window, set to 3, 6 or 12 by the month tabs. It only affects the range
     * when the end month is 0.
     */
    private int monthNum = 6;// 默认为6个月
    // 三个月、六个月、十二个月
    private TextView threeMonthTextView, sixMonthTextView, twelveMonthTextView;
    // 三个月、六个月、十二个月父布局
    private RelativeLayout threeMonthLayout, sixMonthLayout, twelveMonthLayout;
    private StaffProfile coach;// 教练信息
    private TextView coachPhoneText;// 教练电话
    // 全部车型的全局变量
    private String carType;
    /**
     * Comma-separated car types offered in the dialog, read from ConfigCache with "C1,C2" as the
     * fallback.
     */
    private String trainCarTypes;
    private TextView carTypeTextView;// 车型显示文本框
    /**
     * Labels ticked in the car-type dialog. CarTypeAdapter's checkbox listeners add and remove
     * entries, and the list is emptied when the dialog opens, is confirmed or is cancelled.
     */
    private List<String> carTypeList;// 车型集合
    private TextView mCancel, mCoach1, mCoach2, mLine;
    private TextView imageTextView;// 更多车型
    /**
     * Car-type dialog last created by showMoreCarTypes; each opening replaces it with a new one.
     */
    private AlertDialog alertDialogMore;
    private com.dravofen.tm.exam.domain.CoachingGridSchoolExamMonthReport coachingGridSchoolExamMonthReport;// 训区
    // 训区
    private List<CoachingGridSchoolExamMonthReport> coachingGridList;
    // 教练考试月报表
    private CoachSchoolExamMonthReport coachSchoolExamMonthReport;
    private LinearLayout choiceMonthLayout;
    // 教练的每月考试数据
    private List<CoachSchoolExamMonthReport> monthReportList;
    private SchoolExamMonthReport schoolExamMonthReport;// 驾校考试月报表
    // 驾校
    private List<SchoolExamMonthReport> schoolReportList;
    /**
     * Entity kind from the intent: "coach", "JX" or "XQ". Every branch in the loaders, checkMonth
     * and addDefaultData keys on it, so any other value loads and plots nothing.
     */
    private String type;
    // 今年和去年教练的分页数据
    private List<CoachSchoolExamMonthReport> thisYearCoachReport;
    // 今年和去年驾校的分页数据
    private List<SchoolExamMonthReport> thisYearSchoolReport;
    private List<CoachingGridSchoolExamMonthReport> thisYearGridReport;
    /**
     * True between a load whose rolling window reaches back past January and the checkMonth call
     * that sends the previous year's request.
     */
    private boolean isAboveYear = false;
    private int titleMonthTo;// 区间折线图结束的月份
    private int firstYear;// 第一次的年份
    /**
     * Added to x so months after December continue the axis: with offer 12, January becomes
     * Y*100+13, where Y is the earlier year, right after December at Y*100+12.
     */
    private float offer = 0; // 偏移量
    /**
     * Y while the plotted range spans two years. setTitleText and checkMonth set it to Y, and a
     * load whose window stays within one year sets it back to N.
     */
    private YesNoType yesNoType = YesNoType.N;
    /**
     * Draws the chart and keeps the title range, start and end years and a reset flag between
     * drawChart calls.
     */
    private LineDataController setLineData = new LineDataController();
    private int titleMonthFrom;// 区间显示范围

    /**
     * Static accessors used by the anonymous listeners and CarTypeAdapter to read or replace
     * activity state.
     */
    public static AlertDialog getAlertDialogMore(PassRankLineViewActivity passRankLineViewActivity) {
        return passRankLineViewActivity.alertDialogMore;
    }

    public static List getCarTypeList(PassRankLineViewActivity passRankLineViewActivity) {
        return passRankLineViewActivity.carTypeList;
    }

    public static TextView getCarTypeTextView(PassRankLineViewActivity passRankLineViewActivity) {
        return passRankLineViewActivity.carTypeTextView;
    }

    public static LineChartInViewPager getLineChartInViewPager(PassRankLineViewActivity passRankLineViewActivity) {
        return passRankLineViewActivity.lineChartInViewPager;
    }

    public static ProgressBar getProgressBar(PassRankLineViewActivity passRankLineViewActivity) {
        return passRankLineViewActivity.progressBar;
    }

    public static TextView getSixMonthTextView(PassRankLineViewActivity context) {
        return context.sixMonthTextView;
    }

    public static TextView getThreeMonthTextView(PassRankLineViewActivity passRankLineViewActivity) {
        return passRankLineViewActivity.threeMonthTextView;
    }

    public static TextView getTwelveMonthTextView(PassRankLineViewActivity passRankLineViewActivity) {
        return passRankLineViewActivity.twelveMonthTextView;
    }

    public static void setBackgroundAlpha(PassRankLineViewActivity passRankLineViewActivity, Float alpha) {
        // The popup's dismiss listener calls this with 1 to undo the 0.5 dimming applied when the
        // popup opened.
        passRankLineViewActivity.darkenBackground(alpha);
    }

    public static void setCarTypeList(PassRankLineViewActivity passRankLineViewActivity, List carTypeList) {
        passRankLineViewActivity.carTypeList = carTypeList;
    }

    /**
     * 打电话
     */
    public static void callCoachPhone(PassRankLineViewActivity passRankLineViewActivity) {
        // Only wired to the phone view, which loadData hides for JX and XQ, so getPhone only runs
        // where coach has been set.
        passRankLineViewActivity.getPhone();
    }

    /**
     * 选择月份范围
     */
    public static void handleChoiceMonth(PassRankLineViewActivity passRankLineViewActivity, TextView choice, TextView reset1, TextView reset2, int monthNum) {
        // The first TextView gets the selected style and the other two lose their background.
        // Nothing happens when the tapped tab's monthNum equals the current one.
        passRankLineViewActivity.choiceMonthClick(choice, reset1, reset2, monthNum);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_rank_line_view);
        context = PassRankLineViewActivity.this;
        // findView must run first because getParam writes to views. getParam must run before
        // initLineData and loadData, which need type, the first months and the registered series.
        findView();
        getParam();
        initLineData();
        setClickListener();
        loadData();
    }

    private void addDefaultData(List<CoachSchoolExamMonthReport> monthCoach, List<SchoolExamMonthReport> monthSchool, List<CoachingGridSchoolExamMonthReport> monthGrid, boolean isFlag) {
        // Appends one point per month from monthFrom to monthTo to all ten series, using the row
        // whose month matches and 0 otherwise. j only advances on a match, so the list must be
        // sorted by month with one row per month; checkMonth sorts and merges first for that
        // reason. Only the list matching type is read, so the other two may be null.
        int j = 0;
        int i;
        // Reset on every call so the earlier year's pass starts at 0 even when a previous call
        // left offer at 12.
        offer = 0;
        // 如果 isFlag 为 true，表示是今年的数据，需要在 x 轴上添加偏移量 12，显示在去年数据之后
        if (isFlag) {
            offer = 12;
        }
        if ("coach".equals(type)) {
            for (i = monthFrom; i <= monthTo; i++) {
                // Example: monthFrom 3, monthTo 5, rows for months 3 and 5. Month 3 uses row 0.
                // Month 4 sees that row 1 holds month 5 and plots 0 without moving j. Month 5 then
                // uses row 1.
                if (j >= monthCoach.size() || i != monthCoach.get(j).getMonth()) {
                    // 如果数据已经遍历完或者当前月份不在数据中，则添加默认值为 0 的数据
                    lineViewLineReportClassRate.addPoint(year * 100 + i + offer, 0);
                    lineViewLineSubjectOneRate.addPoint(year * 100 + i + offer, 0);
                    lineViewLineSubjectTwoRate.addPoint(year * 100 + i + offer, 0);
                    lineViewLineSubjectThreeRate.addPoint(year * 100 + i + offer, 0);
                    lineViewLineSubjectFourRate.addPoint(year * 100 + i + offer, 0);

                    lineViewLineReportClassNum.addPoint(year * 100 + i + offer, 0);
                    lineViewLineSubjectOneNum.addPoint(year * 100 + i + offer, 0);
                    lineViewLineSubjectTwoNum.addPoint(year * 100 + i + offer, 0);
                    lineViewLineSubjectThreeNum.addPoint(year * 100 + i + offer, 0);
                    lineViewLineSubjectFourNum.addPoint(year * 100 + i + offer, 0);
                    // 如果是12月份，需要加 12 才能显示在下一年
                    if (i == 12) {
                        offer = 12;
                    }
                } else {
                    // 否则，添加实际数据到折线图中
                    lineViewLineReportClassRate.addPoint(monthCoach.get(j).getMonth() + offer + (year * 100),
                            monthCoach.get(j).getClassPassRate().floatValue());
                    lineViewLineSubjectOneRate.addPoint(monthCoach.get(j).getMonth() + offer + (year * 100),
                            monthCoach.get(j).getK1PassRate().floatValue());
                    lineViewLineSubjectTwoRate.addPoint(monthCoach.get(j).getMonth() + offer + (year * 100),
                            monthCoach.get(j).getK2PassRate().floatValue());
                    lineViewLineSubjectThreeRate.addPoint(monthCoach.get(j).getMonth() + offer + (year * 100),
                            monthCoach.get(j).getK3PassRate().floatValue());
                    lineViewLineSubjectFourRate.addPoint(monthCoach.get(j).getMonth() + offer + (year * 100),
                            monthCoach.get(j).getK4PassRate().floatValue());

                    lineViewLineReportClassNum.addPoint(monthCoach.get(j).getMonth() + offer + (year * 100),
                            monthCoach.get(j).getClassPassNumber().floatValue());
                    lineViewLineSubjectOneNum.addPoint(monthCoach.get(j).getMonth() + offer + (year * 100),
                            monthCoach.get(j).getK1PassNumber().floatValue());
                    lineViewLineSubjectTwoNum.addPoint(monthCoach.get(j).getMonth() + offer + (year * 100),
                            monthCoach.get(j).getK2PassNumber().floatValue());
                    lineViewLineSubjectThreeNum.addPoint(monthCoach.get(j).getMonth() + offer + (year * 100),
                            monthCoach.get(j).getK3PassNumber().floatValue());
                    lineViewLineSubjectFourNum.addPoint(monthCoach.get(j).getMonth() + offer + (year * 100),
                            monthCoach.get(j).getK4PassNumber().floatValue());
                    // 如果是12月份，需要加 12 才能显示在下一年
                    if (monthCoach.get(j).getMonth() == 12) {
                        offer = 12;
                    }
                    j++;
                }
            }
        } else if ("JX".equals(type)) {
            // Same month walk as the coach branch, over school rows.
            for (i = monthFrom; i <= monthTo; i++) {

                if (j >= monthSchool.size() || i != monthSchool.get(j).getMonth()) {

                    // 如果数据已经遍历完或者当前月份不在数据中，则添加默认值为 0 的数据
                    lineViewLineReportClassRate.addPoint(year * 100 + i + offer, 0);
                    lineViewLineSubjectOneRate.addPoint(i + offer + (year * 100), 0);
                    lineViewLineSubjectTwoRate.addPoint(i + offer + (year * 100), 0);
                    lineViewLineSubjectThreeRate.addPoint(i + offer + (year * 100), 0);
                    lineViewLineSubjectFourRate.addPoint(i + offer + (year * 100), 0);

                    lineViewLineReportClassNum.addPoint(year * 100 + i + offer, 0);
                    lineViewLineSubjectOneNum.addPoint(i + offer + (year * 100), 0);
                    lineViewLineSubjectTwoNum.addPoint(i + offer + (year * 100), 0);
                    lineViewLineSubjectThreeNum.addPoint(i + offer + (year * 100), 0);
                    lineViewLineSubjectFourNum.addPoint(i + offer + (year * 100), 0);
                    // 如果是12月份，需要加 12 才能显示在下一年
                    if (i == 12) {
                        offer = 12;
                    }
                } else {
                    // 否则，添加实际数据到折线图中
                    lineViewLineReportClassRate.addPoint(monthSchool.get(j).getMonth() + offer + (year * 100),
                            monthSchool.get(j).getClassPassRate().floatValue());
                    lineViewLineSubjectOneRate.addPoint(monthSchool.get(j).getMonth() + offer + (year * 100),
                            monthSchool.get(j).getK1PassRate().floatValue());
                    lineViewLineSubjectTwoRate.addPoint(monthSchool.get(j).getMonth() + offer + (year * 100),
                            monthSchool.get(j).getK2PassRate().floatValue());
                    lineViewLineSubjectThreeRate.addPoint(monthSchool.get(j).getMonth() + offer + (year * 100),
                            monthSchool.get(j).getK3PassRate().floatValue());
                    lineViewLineSubjectFourRate.addPoint(monthSchool.get(j).getMonth() + offer + (year * 100),
                            monthSchool.get(j).getK4PassRate().floatValue());

                    // checkValue turns a null count into 0, so a row with a missing count still
                    // plots at zero.
                    float classPassNumberF = checkValue(monthSchool.get(j).getClassPassNumber());

                    lineViewLineReportClassNum.addPoint(monthSchool.get(j).getMonth() + offer + (year * 100),
                            classPassNumberF);
                    float k1PassNumberF = checkValue(monthSchool.get(j).getK1PassNumber());
                    lineViewLineSubjectOneNum.addPoint(monthSchool.get(j).getMonth() + offer + (year * 100),
                            k1PassNumberF);
                    float k2PassNumberF = checkValue(monthSchool.get(j).getK2PassNumber());
                    lineViewLineSubjectTwoNum.addPoint(monthSchool.get(j).getMonth() + offer + (year * 100),
                            k2PassNumberF);
                    float k3PassNumberF = checkValue(monthSchool.get(j).getK3PassNumber());
                    lineViewLineSubjectThreeNum.addPoint(monthSchool.get(j).getMonth() + offer + (year * 100),
                            k3PassNumberF);
                    float k4PassNumberF = checkValue(monthSchool.get(j).getK4PassNumber());
                    lineViewLineSubjectFourNum.addPoint(monthSchool.get(j).getMonth() + offer + (year * 100),
                            k4PassNumberF);
                    // 如果是12月份，需要加 12 才能显示在下一年
                    if (monthSchool.get(j).getMonth() == 12) {
                        offer = 12;
                    }

                    j++;
                }
            }
        } else if ("XQ".equals(type)) {
            // Same month walk as the coach branch, over coaching grid rows.
            for (i = monthFrom; i <= monthTo; i++) {
                if (j >= monthGrid.size() || i != monthGrid.get(j).getMonth()) {
                    // 如果数据已经遍历完或者当前月份不在数据中，则添加默认值为 0 的数据
                    lineViewLineReportClassRate.addPoint(year * 100 + i + offer, 0);
                    lineViewLineSubjectOneRate.addPoint(i + offer + (year * 100), 0);
                    lineViewLineSubjectTwoRate.addPoint(i + offer + (year * 100), 0);
                    lineViewLineSubjectThreeRate.addPoint(i + offer + (year * 100), 0);
                    lineViewLineSubjectFourRate.addPoint(i + offer + (year * 100), 0);

                    lineViewLineReportClassNum.addPoint(year * 100 + i + offer, 0);
                    lineViewLineSubjectOneNum.addPoint(i + offer + (year * 100), 0);
                    lineViewLineSubjectTwoNum.addPoint(i + offer + (year * 100), 0);
                    lineViewLineSubjectThreeNum.addPoint(i + offer + (year * 100), 0);
                    lineViewLineSubjectFourNum.addPoint(i + offer + (year * 100), 0);
                    // 如果是12月份，需要加 12 才能显示在下一年
                    if (i == 12) {
                        offer = 12;
                    }
                } else {
                    // 否则，添加实际数据到折线图中
                    lineViewLineReportClassRate.addPoint(monthGrid.get(j).getMonth() + offer + (year * 100),
                            monthGrid.get(j).getClassPassRate().floatValue());
                    lineViewLineSubjectOneRate.addPoint(monthGrid.get(j).getMonth() + offer + (year * 100),
                            monthGrid.get(j).getK1PassRate().floatValue());
                    lineViewLineSubjectTwoRate.addPoint(monthGrid.get(j).getMonth() + offer + (year * 100),
                            monthGrid.get(j).getK2PassRate().floatValue());
                    lineViewLineSubjectThreeRate.addPoint(monthGrid.get(j).getMonth() + offer + (year * 100),
                            monthGrid.get(j).getK3PassRate().floatValue());
                    lineViewLineSubjectFourRate.addPoint(monthGrid.get(j).getMonth() + offer + (year * 100),
                            monthGrid.get(j).getK4PassRate().floatValue());

                    float classPassNumberF = checkValue(monthGrid.get(j).getClassPassNumber());
                    lineViewLineReportClassNum.addPoint(monthGrid.get(j).getMonth() + offer + (year * 100),
                            classPassNumberF);
                    float k1PassNumberF = checkValue(monthGrid.get(j).getK1PassNumber());
                    lineViewLineSubjectOneNum.addPoint(monthGrid.get(j).getMonth() + offer + (year * 100),
                            k1PassNumberF);
                    float k2PassNumberF = checkValue(monthGrid.get(j).getK2PassNumber());
                    lineViewLineSubjectTwoNum.addPoint(monthGrid.get(j).getMonth() + offer + (year * 100),
                            k2PassNumberF);
                    float k3PassNumberF = checkValue(monthGrid.get(j).getK3PassNumber());
                    lineViewLineSubjectThreeNum.addPoint(monthGrid.get(j).getMonth() + offer + (year * 100),
                            k3PassNumberF);
                    float k4PassNumberF = checkValue(monthGrid.get(j).getK4PassNumber());
                    lineViewLineSubjectFourNum.addPoint(monthGrid.get(j).getMonth() + offer + (year * 100),
                            k4PassNumberF);
                    // 如果是12月份，需要加 12 才能显示在下一年
                    if (monthGrid.get(j).getMonth() == 12) {
                        offer = 12;
                    }

                    j++;
                }
            }
        }
    }

    private void changeMonthTextViewStyle(TextView textView, TextView reset1, TextView reset2) {
        // Marks textView as the selected tab with the rounded background, 15dp by 3dp padding and
        // fake bold text. The other two lose their background.
        textView.setBackgroundResource(R.drawable.round_background_plain);
        textView.setPadding(DeviceUtils.dpToPx(context, 15),
                DeviceUtils.dpToPx(context,3), DeviceUtils.dpToPx(context, 15), DeviceUtils.dpToPx(context, 3));
        reset1.setBackgroundResource(0);
        reset2.setBackgroundResource(0);
        TextPaint textPaint = textView.getPaint();
        textPaint.setFakeBoldText(true);
    }

    /* 处理月份的显示 */
    private void checkMonth() {
        // Runs on each data callback. With isAboveYear set it stores this year's sorted rows,
        // requests the previous year's part of the window and returns without drawing. Otherwise
        // it sorts, merges and plots the current list, then, for a two-year range, appends the
        // stored rows after December and draws.
        if ("coach".equals(type)) {
            // 如果是要查询往年的数据
            if (isAboveYear) {
                sortCoachLineData(monthReportList);
                thisYearCoachReport = new ArrayList<>(monthReportList);
                // Start month of last year's part of the window. With monthNum 6 and
                // monthFirstFrom 4, this year gives months 1 to 4 and last year gives 12-6+4+1 =
                // 11 to 12, six months in all.
                int mFrom = 12 - monthNum + monthFirstFrom + 1;
                monthFrom = mFrom;
                monthTo = 12;
                // From here on, year is the earlier year. Both addDefaultData calls later use it,
                // and the offer of 12 keeps this year's months after last December on the x axis.
                year = year - 1;
                // 重新设置为去年的月份段，再请求一次
                coachSchoolExamMonthReport.setMonth(mFrom);
                coachSchoolExamMonthReport.setMonth2(12);
                coachSchoolExamMonthReport.setYear(year);
                // The callback for this request runs checkMonth again with isAboveYear now false,
                // so it takes the plotting path below.
                loadCoachSchoolExamMonthReport(coachSchoolExamMonthReport);
                yesNoType = YesNoType.Y;
                isAboveYear = false;
                return;
            }
            sortCoachLineData(monthReportList);
            combiningCoachData(monthReportList);
            // The previous year's rows, or the only rows for a one-year range, are plotted first
            // with offer 0.
            addDefaultData(monthReportList, null, null, false);
            // 如果需要查两年的数据时
            if (YesNoType.Y.equals(yesNoType)) {
                // This year's stretch runs from January to the first end month. With isFlag true
                // its x values start right after December of year.
                monthFrom = 1;
                monthTo = monthFirstFrom;
                // 添加今年的数据
                combiningCoachData(thisYearCoachReport);
                addDefaultData(thisYearCoachReport, null, null, true);
            }
        } else if ("JX".equals(type)) {
            if (isAboveYear) {
                sortSchoolLineData(schoolReportList);
                thisYearSchoolReport = new ArrayList<>(schoolReportList);
                int mFrom = 12 - monthNum + monthFirstFrom + 1;
                monthFrom = mFrom;
                monthTo = 12;
                year = year - 1;
                schoolExamMonthReport.setMonth(mFrom);
                schoolExamMonthReport.setMonth2(12);
                schoolExamMonthReport.setYear(year);
                loadSchoolExamMonthReport(schoolExamMonthReport);
                yesNoType = YesNoType.Y;
                isAboveYear = false;
                return;
            }
            sortSchoolLineData(schoolReportList);
            combiningSchoolData(schoolReportList);
            addDefaultData(null, schoolReportList, null, false);
            if (YesNoType.Y.equals(yesNoType)) {
                monthFrom = 1;
                monthTo = monthFirstFrom;
                combiningSchoolData(thisYearSchoolReport);
                addDefaultData(null, thisYearSchoolReport, null, true);
            }
        } else if ("XQ".equals(type)) {
            if (isAboveYear) {
                sortGridLineData(coachingGridList);
                thisYearGridReport = new ArrayList<>(coachingGridList);
                int mFrom = 12 - monthNum + monthFirstFrom + 1;
                monthFrom = mFrom;
                monthTo = 12;
                year = year - 1;
                coachingGridSchoolExamMonthReport.setMonth(mFrom);
                coachingGridSchoolExamMonthReport.setMonth2(12);
                coachingGridSchoolExamMonthReport.setYear(year);
                loadCoachingGridSchoolExamMonthReport(coachingGridSchoolExamMonthReport);
                yesNoType = YesNoType.Y;
                isAboveYear = false;
                return;
            }
            sortGridLineData(coachingGridList);
            combiningGridData(coachingGridList);
            addDefaultData(null, null, coachingGridList, false);
            if (YesNoType.Y.equals(yesNoType)) {
                monthFrom = 1;
                monthTo = monthFirstFrom;
                combiningGridData(thisYearGridReport);
                addDefaultData(null, null, thisYearGridReport, true);
            }
        }
        // The chart is only redrawn here, after every request of the current range has returned.
        // For a two-year range the first callback returns early above.
        progressBar.setVisibility(View.GONE);
        setLineData.setReset(false);
        setLineData.drawChart(lineViewLines, lineChartInViewPager, stringNames, personData);
    }

    private float checkValue(Integer passNumber) {
        // Returns 0 for a null count and the count as a float otherwise.
        if (passNumber == null) {
            return 0;
        }
        return passNumber.floatValue();
    }

    private void choiceMonthClick(TextView reset1, TextView reset2, TextView reset3, int monthNum) {
        // reset1 is the tab being selected and reset2, reset3 the other two, in the order
        // handleChoiceMonth passes them. A new monthNum recomputes the title and years, reloads
        // with the current carType, shows the spinner and clears any highlighted value.
        if (this.monthNum != monthNum) {
            changeMonthTextViewStyle(reset1, reset2, reset3);
            this.monthNum = monthNum;
            setTitleText();
            searchData(carType);
            progressBar.setVisibility(View.VISIBLE);
            lineChartInViewPager.highlightValue(null);
        }
    }

    private void clearLineData() {
        // Empties the points of all ten series. The callback calls it first, so a new response
        // replaces the old points instead of appending to them.
        lineViewLineReportClassRate.getPoints().clear();
        lineViewLineSubjectOneRate.getPoints().clear();
        lineViewLineSubjectTwoRate.getPoints().clear();
        lineViewLineSubjectThreeRate.getPoints().clear();
        lineViewLineSubjectFourRate.getPoints().clear();

        lineViewLineReportClassNum.getPoints().clear();
        lineViewLineSubjectOneNum.getPoints().clear();
        lineViewLineSubjectTwoNum.getPoints().clear();
        lineViewLineSubjectThreeNum.getPoints().clear();
        lineViewLineSubjectFourNum.getPoints().clear();
    }

    private void combiningCoachData(List<CoachSchoolExamMonthReport> exams) {
        // Merges neighbouring rows with the same month into the earlier row, so the list must
        // already be sorted by month. First-attempt and makeup counts are summed into it, and each
        // rate is recomputed as summed passes*100 over the summed total, or 0 when that total is
        // 0. Example: 30 of 40 plus 10 of 10 gives 40*100/50 = 80.0.
        for (int i = 1; i < exams.size(); i++) {
            CoachSchoolExamMonthReport exam1 = exams.get(i - 1);
            int lastMonth = exam1.getMonth();
            CoachSchoolExamMonthReport exam2 = exams.get(i);
            int curMonth = exams.get(i).getMonth();
            if (curMonth == lastMonth) {

                Integer classPassNumber = exam1.getClassPassNumber() + exam2.getClassPassNumber();
                Integer k1PassNumber = exam1.getK1PassNumber() + exam2.getK1PassNumber();
                Integer k2PassNumber = exam1.getK2PassNumber() + exam2.getK2PassNumber();
                Integer k3PassNumber = exam1.getK3PassNumber() + exam2.getK3PassNumber();
                Integer k4PassNumber = exam1.getK4PassNumber() + exam2.getK4PassNumber();

                Integer classAuditNumber = exam1.getClassAuditNumber() + exam2.getClassAuditNumber();
                Integer k1ExamNumber = exam1.getK1ExamNumber() + exam2.getK1ExamNumber();
                Integer k2ExamNumber = exam1.getK2ExamNumber() + exam2.getK2ExamNumber();
                Integer k3ExamNumber = exam1.getK3ExamNumber() + exam2.getK3ExamNumber();
                Integer k4ExamNumber = exam1.getK4ExamNumber() + exam2.getK4ExamNumber();

                double classPassRate = classAuditNumber != 0 ? (classPassNumber * 100) / (classAuditNumber * 1.0) : 0;
                double k1PassRate = k1ExamNumber != 0 ? (k1PassNumber * 100) / (k1ExamNumber * 1.0) : 0;
                double k2PassRate = k2ExamNumber != 0 ? (k2PassNumber * 100) / (k2ExamNumber * 1.0) : 0;
                double k3PassRate = k3ExamNumber != 0 ? (k3PassNumber * 100) / (k3ExamNumber * 1.0) : 0;
                double k4PassRate = k4ExamNumber != 0 ? (k4PassNumber * 100) / (k4ExamNumber * 1.0) : 0;

                exam1.setClassPassNumber(classPassNumber);
                exam1.setK1FirstPassNumber(exam1.getK1FirstPassNumber() + exam2.getK1FirstPassNumber());
                exam1.setK2FirstPassNumber(exam1.getK2FirstPassNumber() + exam2.getK2FirstPassNumber());
                exam1.setK3FirstPassNumber(exam1.getK3FirstPassNumber() + exam2.getK3FirstPassNumber());
                exam1.setK4FirstPassNumber(exam1.getK4FirstPassNumber() + exam2.getK4FirstPassNumber());
                exam1.setK1MarkupPassNumber(exam1.getK1MarkupPassNumber() + exam2.getK1MarkupPassNumber());
                exam1.setK2MarkupPassNumber(exam1.getK2MarkupPassNumber() + exam2.getK2MarkupPassNumber());
                exam1.setK3MarkupPassNumber(exam1.getK3MarkupPassNumber() + exam2.getK3MarkupPassNumber());
                exam1.setK4MarkupPassNumber(exam1.getK4MarkupPassNumber() + exam2.getK4MarkupPassNumber());

                exam1.setClassAuditNumber(classAuditNumber);
                exam1.setK1FirstNumber(exam1.getK1FirstNumber() + exam2.getK1FirstNumber());
                exam1.setK2FirstNumber(exam1.getK2FirstNumber() + exam2.getK2FirstNumber());
                exam1.setK3FirstNumber(exam1.getK3FirstNumber() + exam2.getK3FirstNumber());
                exam1.setK4FirstNumber(exam1.getK4FirstNumber() + exam2.getK4FirstNumber());
                exam1.setK1MarkupNumber(exam1.getK1MarkupNumber() + exam2.getK1MarkupNumber());
                exam1.setK2MarkupNumber(exam1.getK2MarkupNumber() + exam2.getK2MarkupNumber());
                exam1.setK3MarkupNumber(exam1.getK3MarkupNumber() + exam2.getK3MarkupNumber());
                exam1.setK4MarkupNumber(exam1.getK4MarkupNumber() + exam2.getK4MarkupNumber());

                exam1.setClassPassRate(classPassRate);
                exam1.setK1PassRate(k1PassRate);
                exam1.setK2PassRate(k2PassRate);
                exam1.setK3PassRate(k3PassRate);
                exam1.setK4PassRate(k4PassRate);

                // Removing the merged row and stepping i back compares the next row with the same
                // earlier row, so three or more rows of one month collapse into one.
                exams.remove(i);
                i--;
            }
        }
    }

    private void combiningGridData(List<CoachingGridSchoolExamMonthReport> gridCombiningList) {
        // Same merge as for coach rows. Here the summed pass and exam numbers are written back to
        // the earlier row along with the rates.
        for (int i = 1; i < gridCombiningList.size(); i++) {
            CoachingGridSchoolExamMonthReport exam1 = gridCombiningList.get(i - 1);
            int lastMonth = exam1.getMonth();
            CoachingGridSchoolExamMonthReport exam2 = gridCombiningList.get(i);
            int curMonth = gridCombiningList.get(i).getMonth();
            if (curMonth == lastMonth) {

                Integer classPassNumber = exam1.getClassPassNumber() + exam2.getClassPassNumber();
                Integer k1PassNumber = exam1.getK1PassNumber() + exam2.getK1PassNumber();
                Integer k2PassNumber = exam1.getK2PassNumber() + exam2.getK2PassNumber();
                Integer k3PassNumber = exam1.getK3PassNumber() + exam2.getK3PassNumber();
                Integer k4PassNumber = exam1.getK4PassNumber() + exam2.getK4PassNumber();

                Integer classAuditNumber = exam1.getClassAuditNumber() + exam2.getClassAuditNumber();
                Integer k1ExamNumber = exam1.getK1ExamNumber() + exam2.getK1ExamNumber();
                Integer k2ExamNumber = exam1.getK2ExamNumber() + exam2.getK2ExamNumber();
                Integer k3ExamNumber = exam1.getK3ExamNumber() + exam2.getK3ExamNumber();
                Integer k4ExamNumber = exam1.getK4ExamNumber() + exam2.getK4ExamNumber();

                double classPassRate = classAuditNumber != 0 ? (classPassNumber * 100) / (classAuditNumber * 1.0) : 0;

                double k1PassRate = k1ExamNumber != 0 ? (k1PassNumber * 100) / (k1ExamNumber * 1.0) : 0;

                double k2PassRate = k2ExamNumber != 0 ? (k2PassNumber * 100) / (k2ExamNumber * 1.0) : 0;

                double k3PassRate = k3ExamNumber != 0 ? (k3PassNumber * 100) / (k3ExamNumber * 1.0) : 0;

                double k4PassRate = k4ExamNumber != 0 ? (k4PassNumber * 100) / (k4ExamNumber * 1.0) : 0;

                exam1.setClassPassNumber(classPassNumber);
                exam1.setK1PassNumber(k1PassNumber);
                exam1.setK2PassNumber(k2PassNumber);
                exam1.setK3PassNumber(k3PassNumber);
                exam1.setK4PassNumber(k4PassNumber);

                exam1.setClassAuditNumber(classAuditNumber);
                exam1.setK1ExamNumber(k1ExamNumber);
                exam1.setK2ExamNumber(k2ExamNumber);
                exam1.setK3ExamNumber(k3ExamNumber);
                exam1.setK4ExamNumber(k4ExamNumber);

                exam1.setClassPassRate(classPassRate);
                exam1.setK1PassRate(k1PassRate);
                exam1.setK2PassRate(k2PassRate);
                exam1.setK3PassRate(k3PassRate);
                exam1.setK4PassRate(k4PassRate);

                gridCombiningList.remove(i);
                i--;
            }
        }
    }

    private void combiningSchoolData(List<SchoolExamMonthReport> schoolCombiningList) {
        // Same merge for school rows. These carry failures instead of exam totals, so each
        // subject's rate is passes over passes plus failures: 18 passed and 2 failed give
        // 18*100/20 = 90.0.
        for (int i = 1; i < schoolCombiningList.size(); i++) {
            SchoolExamMonthReport exam1 = schoolCombiningList.get(i - 1);
            int lastMonth = exam1.getMonth();
            SchoolExamMonthReport exam2 = schoolCombiningList.get(i);
            int curMonth = schoolCombiningList.get(i).getMonth();
            if (curMonth == lastMonth) {

                Integer classPassNumber = exam1.getClassPassNumber() + exam2.getClassPassNumber();
                Integer k1PassNumber = exam1.getK1PassNumber() + exam2.getK1PassNumber();
                Integer k2PassNumber = exam1.getK2PassNumber() + exam2.getK2PassNumber();
                Integer k3PassNumber = exam1.getK3PassNumber() + exam2.getK3PassNumber();
                Integer k4PassNumber = exam1.getK4PassNumber() + exam2.getK4PassNumber();

                Integer classAuditNumber = exam1.getClassAuditNumber() + exam2.getClassAuditNumber();
                Integer k1NoPassNumber = exam1.getK1NoPassNumber() + exam2.getK1NoPassNumber();
                Integer k2NoPassNumber = exam1.getK2NoPassNumber() + exam2.getK2NoPassNumber();
                Integer k3NoPassNumber = exam1.getK3NoPassNumber() + exam2.getK3NoPassNumber();
                Integer k4NoPassNumber = exam1.getK4NoPassNumber() + exam2.getK4NoPassNumber();

                double classPassRate = classAuditNumber != 0 ? (classPassNumber * 100) / (classAuditNumber * 1.0) : 0;

                double k1PassRate = (k1NoPassNumber + k1PassNumber) != 0
                        ? (k1PassNumber * 100) / ((k1NoPassNumber + k1PassNumber) * 1.0)
                        : 0;

                double k2PassRate = (k2NoPassNumber + k2PassNumber) != 0
                        ? (k2PassNumber * 100) / ((k2NoPassNumber + k2PassNumber) * 1.0)
                        : 0;

                double k3PassRate = (k3NoPassNumber + k3PassNumber) != 0
                        ? (k3PassNumber * 100) / ((k3NoPassNumber + k3PassNumber) * 1.0)
                        : 0;

                double k4PassRate = (k4NoPassNumber + k4PassNumber) != 0
                        ? (k4PassNumber * 100) / ((k4NoPassNumber + k4PassNumber) * 1.0)
                        : 0;

                exam1.setClassPassNumber(classPassNumber);
                exam1.setK1PassNumber(k1PassNumber);
                exam1.setK2PassNumber(k2PassNumber);
                exam1.setK3PassNumber(k3PassNumber);
                exam1.setK4PassNumber(k4PassNumber);

                exam1.setClassAuditNumber(classAuditNumber);
                exam1.setK1NoPassNumber(k1NoPassNumber);
                exam1.setK2NoPassNumber(k2NoPassNumber);
                exam1.setK3NoPassNumber(k3NoPassNumber);
                exam1.setK4NoPassNumber(k4NoPassNumber);

                exam1.setClassPassRate(classPassRate);
                exam1.setK1PassRate(k1PassRate);
                exam1.setK2PassRate(k2PassRate);
                exam1.setK3PassRate(k3PassRate);
                exam1.setK4PassRate(k4PassRate);

                schoolCombiningList.remove(i);
                i--;
            }
        }
    }

    // 调整背景透明度
    private void darkenBackground(Float bgcolor) {
        // Sets the whole window's alpha. Exactly 1 clears the dim flag, and any other value turns
        // dimming on.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        if (bgcolor == 1f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    private void findView() {
        lineChartInViewPager = (LineChartInViewPager) findViewById(R.id.exam_pass_rank_line_view);
        progressBar = (ProgressBar) findViewById(R.id.exam_pass_rank_line_view_progress_bar);
        titleText = (TextView) findViewById(R.id.exam_pass_rank_line_view_title_text);
        topText = (TextView) findViewById(R.id.exam_pass_rank_line_view_title);
        backImageView = (ImageView) findViewById(R.id.back_btn);
        coachPhoneText = (TextView) findViewById(R.id.coach_phone);
        imageTextView = (TextView) findViewById(R.id.line_view_more);
        carTypeTextView = (TextView) findViewById(R.id.exam_pass_rank_line_view_train_car_types);
        threeMonthLayout = findViewById(R.id.exam_pass_rank_three_month);
        sixMonthLayout = findViewById(R.id.exam_pass_rank_six_month);
        twelveMonthLayout = findViewById(R.id.exam_pass_rank_twelve_month);
        threeMonthTextView = (TextView) findViewById(R.id.exam_pass_rank_three_month_text);
        sixMonthTextView = (TextView) findViewById(R.id.exam_pass_rank_six_month_text);
        twelveMonthTextView = (TextView) findViewById(R.id.exam_pass_rank_twelve_month_text);
        choiceMonthLayout = (LinearLayout) findViewById(R.id.exam_pass_rank_choice_month);
        // The spinner's left edge goes 8px right of the screen's horizontal middle and 110dp from
        // the top.
        int split = getResources().getDisplayMetrics().widthPixels / 2; // 图标分割点
        // 设置 progressBar 位置
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        lp.setMargins(split + 8, DeviceUtils.dpToPx(context, 110), 0, 0);
    }

    private void getParam() {
        // Reads the one request object matching type; the other two stay null, and later code only
        // reads the one for its own type. Car types come from getCarTypes, falling back to the
        // description of the single car type. Start month, end month and year become the first
        // values that searchData restores.
        Intent intent = getIntent();
        coachSchoolExamMonthReport = (CoachSchoolExamMonthReport) intent
                .getSerializableExtra("CoachSchoolExamMonthReport");
        schoolExamMonthReport = (SchoolExamMonthReport) intent.getSerializableExtra("SchoolExamMonthReport");
        coachingGridSchoolExamMonthReport = (CoachingGridSchoolExamMonthReport) intent
                .getSerializableExtra("CoachingGridSchoolExamMonthReport");

        String title = "";// 标题

        type = intent.getStringExtra("type");
        if ("coach".equals(type)) {
            if (coachSchoolExamMonthReport.getCarTypes() != null) {
                carType = coachSchoolExamMonthReport.getCarTypes();
            } else {
                carType = coachSchoolExamMonthReport.getCarType().getDesc();
            }
            // 起始月份
            monthFirstFrom = coachSchoolExamMonthReport.getMonth();
            // 结束月份
            monthFirstTo = coachSchoolExamMonthReport.getMonth2();
            // 年份
            firstYear = coachSchoolExamMonthReport.getYear();
            title = coachSchoolExamMonthReport.getCoach().getName() + "考试通过率";
        } else if ("JX".equals(type)) {
            if (schoolExamMonthReport.getCarTypes() != null) {
                carType = schoolExamMonthReport.getCarTypes();
            } else {
                carType = schoolExamMonthReport.getCarType().getDesc();
            }
            monthFirstFrom = schoolExamMonthReport.getMonth();
            monthFirstTo = schoolExamMonthReport.getMonth2();
            // 年份
            firstYear = schoolExamMonthReport.getYear();
            title = schoolExamMonthReport.getSchool().getName() + "考试通过率";
        } else if ("XQ".equals(type)) {
            if (coachingGridSchoolExamMonthReport.getCarTypes() != null) {
                carType = coachingGridSchoolExamMonthReport.getCarTypes();
            } else {
                carType = coachingGridSchoolExamMonthReport.getCarType().getDesc();
            }
            monthFirstFrom = coachingGridSchoolExamMonthReport.getMonth();
            monthFirstTo = coachingGridSchoolExamMonthReport.getMonth2();
            // 年份
            firstYear = coachingGridSchoolExamMonthReport.getYear();
            title = coachingGridSchoolExamMonthReport.getCoachingGrid().getName() + "考试通过率";
        }

        // The order here, class then K1 to K4, must match the order of personData and stringNames
        // below.
        lineViewLines.add(lineViewLineReportClassRate);
        lineViewLines.add(lineViewLineSubjectOneRate);
        lineViewLines.add(lineViewLineSubjectTwoRate);
        lineViewLines.add(lineViewLineSubjectThreeRate);
        lineViewLines.add(lineViewLineSubjectFourRate);

        personData.add(lineViewLineReportClassNum);
        personData.add(lineViewLineSubjectOneNum);
        personData.add(lineViewLineSubjectTwoNum);
        personData.add(lineViewLineSubjectThreeNum);
        personData.add(lineViewLineSubjectFourNum);

        stringNames.add("报班");
        stringNames.add("科一");
        stringNames.add("科二");
        stringNames.add("科三");
        stringNames.add("科四");

        trainCarTypes = ConfigCache.getConfigValue("trainCarTypes", "C1,C2");
        // 顶部标题赋值
        topText.setText(title);
        // 六个月
        initChoice(monthFirstTo);
        // 初始化标题
        setTitleText();

        carTypeTextView.setText(carType);
    }

    /* 获取Phone */
    private void getPhone() {
        // Only the first two comma-separated numbers are used. split with limit -1 keeps an empty
        // trailing part, so a value ending in a comma gives an empty second number and showPopup
        // hides that line.
        if (coach.getMobile() != null && StringUtils.isNotEmptyAsBoolean(coach.getMobile())) {
            String coachPhone1 = coach.getMobile();
            String coachPhone2 = "";
            // 多个手机号码用逗号分隔
            if (coachPhone1.contains(",")) {
                String[] coachPhoneNumber = coachPhone1.split(",", -1);
                coachPhone1 = coachPhoneNumber[0];
                coachPhone2 = coachPhoneNumber[1];

            }
            // 调用弹出框
            showPopup(PassRankLineViewActivity.this.getWindow().getDecorView(), coach, coachPhone1, coachPhone2);
        } else {
            ToastUtils.show(PassRankLineViewActivity.this, "该教练没有保存电话号码！");
        }
    }

    private void initChoice(int monthTo) {
        // A fixed range (end month not 0) ignores monthNum, so the month tabs are hidden. A
        // rolling range starts on the six-month tab, matching monthNum's default of 6.
        if (monthTo == 0) {
            changeMonthTextViewStyle(sixMonthTextView, threeMonthTextView, twelveMonthTextView);
        } else {
            choiceMonthLayout.setVisibility(View.GONE);
        }
    }

    private void initLineData() {
        // Draws zero points for the first range before any data arrives, then clears the points so
        // the first callback starts empty. With end month 0 and a start below monthNum, months 1
        // to monthNum are drawn: start 4 with monthNum 6 gives 1 to 6. A fixed range is drawn as
        // stored.
        int j = monthFirstFrom;
        int k = monthFirstTo;

        if (monthFirstTo == 0 && monthFirstFrom > monthNum - 1) {
            j = monthFirstFrom - monthNum - 1;
            k = monthFirstFrom;
        } else if (monthFirstTo == 0) {
            k = monthNum;
            j = 1;
        } else {
            j = monthFirstFrom;
            k = monthFirstTo;
        }
        for (int i = j; i <= k; i++) {
            lineViewLineReportClassRate.addPoint(i + (firstYear * 100) + offer, 0);
            lineViewLineSubjectOneRate.addPoint(i + offer + (firstYear * 100), 0);
            lineViewLineSubjectTwoRate.addPoint(i + offer + (firstYear * 100), 0);
            lineViewLineSubjectThreeRate.addPoint(i + offer + (firstYear * 100), 0);
            lineViewLineSubjectFourRate.addPoint(i + offer + (firstYear * 100), 0);

            lineViewLineReportClassNum.addPoint(i + (firstYear * 100) + offer, 0);
            lineViewLineSubjectOneNum.addPoint(i + offer + (firstYear * 100), 0);
            lineViewLineSubjectTwoNum.addPoint(i + offer + (firstYear * 100), 0);
            lineViewLineSubjectThreeNum.addPoint(i + offer + (firstYear * 100), 0);
            lineViewLineSubjectFourNum.addPoint(i + offer + (firstYear * 100), 0);
            // 如果是12月份，需要加 12 才能显示在下一年
            if (i == 12) {
                offer = 12;
            }
        }
        // Reset so later addDefaultData calls do not inherit the 12 left by a range that passed
        // December.
        offer = 0;
        lineChartInViewPager.setVisibility(View.VISIBLE);
        setLineData.setTitleRange(titleMonthFrom, titleMonthTo);
        setLineData.setTitleView(titleText);
        setLineData.setReset(true);
        setLineData.drawChart(lineViewLines, lineChartInViewPager, stringNames, personData);
        clearLineData();
    }

    private void loadCoachSchoolExamMonthReport(CoachSchoolExamMonthReport coachSchoolExamMonthReport) {
        // Copies the request's months, year, car types and coach into fields, then turns an end
        // month of 0 into a concrete range. If the start is below monthNum, the window reaches
        // back past January, so this year's 1 to start is requested and isAboveYear marks that
        // last year must follow. Otherwise the range is start-monthNum+1 to start: start 8 with
        // monthNum 6 asks for 3 to 8. At most 100 rows are requested.
        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("startRow", "1");
        params.put("pageSize", "100");
        monthFrom = coachSchoolExamMonthReport.getMonth();
        monthTo = coachSchoolExamMonthReport.getMonth2();
        // coach is only set here; sortCoachLineData and getPhone both read it.
        coach = coachSchoolExamMonthReport.getCoach();
        year = coachSchoolExamMonthReport.getYear();
        carType = coachSchoolExamMonthReport.getCarTypes();
        // Mirrors the test in setTitleText, so the title and the requested range agree on whether
        // the window spans two years.
        if (monthTo == 0 && monthFrom < monthNum) {
            isAboveYear = true;
            monthTo = monthFrom;
            monthFrom = 1;
            coachSchoolExamMonthReport.setMonth(monthFrom);
            coachSchoolExamMonthReport.setMonth2(monthTo);
        } else if (monthTo == 0) {
            isAboveYear = false;
            yesNoType = YesNoType.N;
            monthTo = monthFrom;
            monthFrom = monthTo - monthNum + 1;

            coachSchoolExamMonthReport.setMonth(monthFrom);
            coachSchoolExamMonthReport.setMonth2(monthTo);
        }

        // Request code 149 routes the result to the coach branch of onCallbackFromThread.
        ApiRequest.executeInBackground(this, this, 149, false, coachSchoolExamMonthReport, params);
    }

    private void loadCoachingGridSchoolExamMonthReport(CoachingGridSchoolExamMonthReport coachingGridSchoolExamMonthReport) {
        // Same range rule as for coach reports; request code 150 routes the result to the XQ
        // branch.
        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("startRow", "1");
        params.put("pageSize", "100");
        monthFrom = coachingGridSchoolExamMonthReport.getMonth();
        monthTo = coachingGridSchoolExamMonthReport.getMonth2();
        year = coachingGridSchoolExamMonthReport.getYear();
        carType = coachingGridSchoolExamMonthReport.getCarTypes();
        if (monthTo == 0 && monthFrom < monthNum) {
            isAboveYear = true;
            monthTo = monthFrom;
            monthFrom = 1;
            coachingGridSchoolExamMonthReport.setMonth(monthFrom);
            coachingGridSchoolExamMonthReport.setMonth2(monthTo);
        } else if (monthTo == 0) {
            isAboveYear = false;
            yesNoType = YesNoType.N;
            monthTo = monthFrom;
            monthFrom = monthTo - monthNum + 1;
            coachingGridSchoolExamMonthReport.setMonth(monthFrom);
            coachingGridSchoolExamMonthReport.setMonth2(monthTo);

        }

        ApiRequest.executeInBackground(this, this, 150, false, coachingGridSchoolExamMonthReport, params);

    }

    private void loadData() {
        // The phone view is hidden for JX and XQ, so getPhone, which reads coach, only runs on
        // coach screens.
        if ("coach".equals(type)) {
            loadCoachSchoolExamMonthReport(coachSchoolExamMonthReport);
        } else if ("JX".equals(type)) {
            coachPhoneText.setVisibility(View.GONE);
            loadSchoolExamMonthReport(schoolExamMonthReport);
        } else if ("XQ".equals(type)) {
            coachPhoneText.setVisibility(View.GONE);
            loadCoachingGridSchoolExamMonthReport(coachingGridSchoolExamMonthReport);
        }
    }

    private void loadSchoolExamMonthReport(SchoolExamMonthReport schoolExamMonthReport) {
        // Same range rule as for coach reports; request code 147 routes the result to the JX
        // branch.
        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("startRow", "1");
        params.put("pageSize", "100");
        monthFrom = schoolExamMonthReport.getMonth();
        monthTo = schoolExamMonthReport.getMonth2();
        year = schoolExamMonthReport.getYear();
        carType = schoolExamMonthReport.getCarTypes();
        if (monthTo == 0 && monthFrom < monthNum) {
            isAboveYear = true;
            monthTo = monthFrom;
            monthFrom = 1;
            schoolExamMonthReport.setMonth(monthFrom);
            schoolExamMonthReport.setMonth2(monthTo);
        } else if (monthTo == 0) {
            isAboveYear = false;
            yesNoType = YesNoType.N;
            monthTo = monthFrom;
            monthFrom = monthTo - monthNum + 1;

            schoolExamMonthReport.setMonth(monthFrom);
            schoolExamMonthReport.setMonth2(monthTo);

        }

        ApiRequest.executeInBackground(this, this, 147, false, schoolExamMonthReport, params);
    }

    private void setClickListener() {
        // 返回键
        backImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // 电话
        coachPhoneText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callCoachPhone(PassRankLineViewActivity.this);

            }
        });
        // 车型文本框
        carTypeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each opening of the dialog starts from an empty selection list, created here if
                // none exists yet.
                if (null == getCarTypeList(PassRankLineViewActivity.this)) {
                    setCarTypeList(PassRankLineViewActivity.this, new ArrayList());
                } else {
                    getCarTypeList(PassRankLineViewActivity.this).clear();
                }
                showMoreCarTypes();
            }
        });
        // 更多车型
        imageTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null == getCarTypeList(PassRankLineViewActivity.this)) {
                    setCarTypeList(PassRankLineViewActivity.this, new ArrayList());
                } else {
                    getCarTypeList(PassRankLineViewActivity.this).clear();
                }
                showMoreCarTypes();
            }
        });

        // 三个月
        threeMonthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first TextView passed is the tab being selected; the other two are reset.
                // The number is the new window length in months.
                handleChoiceMonth(PassRankLineViewActivity.this, getThreeMonthTextView(PassRankLineViewActivity.this),
                        getSixMonthTextView(PassRankLineViewActivity.this),
                        getTwelveMonthTextView(PassRankLineViewActivity.this), 3);
            }
        });
        // 六个月
        sixMonthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleChoiceMonth(PassRankLineViewActivity.this, getSixMonthTextView(PassRankLineViewActivity.this),
                        getThreeMonthTextView(PassRankLineViewActivity.this),
                        getTwelveMonthTextView(PassRankLineViewActivity.this), 6);
            }
        });
        // 十二个月
        twelveMonthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleChoiceMonth(PassRankLineViewActivity.this, getTwelveMonthTextView(PassRankLineViewActivity.this),
                        getSixMonthTextView(PassRankLineViewActivity.this),
                        getThreeMonthTextView(PassRankLineViewActivity.this), 12);
            }
        });
    }

    private void setLineDataZero() {
        // Sets every existing point of the ten series to 0 while keeping its x, so searchData can
        // redraw the old months at zero before reloading.
        lineViewLineReportClassRate.zeroValues();
        lineViewLineSubjectOneRate.zeroValues();
        lineViewLineSubjectTwoRate.zeroValues();
        lineViewLineSubjectThreeRate.zeroValues();
        lineViewLineSubjectFourRate.zeroValues();

        lineViewLineReportClassNum.zeroValues();
        lineViewLineSubjectOneNum.zeroValues();
        lineViewLineSubjectTwoNum.zeroValues();
        lineViewLineSubjectThreeNum.zeroValues();
        lineViewLineSubjectFourNum.zeroValues();
    }

    private void setTitleText() {
        // Works out the displayed range from the first months and monthNum, decides whether it
        // spans two years, writes the title and passes the years and months to setLineData.
        // Rolling examples with monthNum 6: start 4 gives 11 of firstYear-1 to 4 of firstYear;
        // start 8 gives 3 to 8 of firstYear. A fixed range is shown as stored.
        String value = null;
        // 区间标题，匹配屏幕线的位置
        titleMonthFrom = monthFirstFrom;
        titleMonthTo = monthFirstTo;
        // 需要往年的数据
        if (monthFirstTo == 0 && titleMonthFrom < monthNum) {
            // Two years are needed when the window is rolling and its end month is below monthNum.
            // With monthNum 6, an end month of 5 reaches into last year, but 6 fits in months 1 to
            // 6.
            yesNoType = YesNoType.Y;
        } else {
            yesNoType = YesNoType.N;
        }
        if (monthFirstTo == 0 && YesNoType.Y.equals(yesNoType)) {
            titleMonthTo = titleMonthFrom;
            // 与去年查询的起始月份一致
            titleMonthFrom = 12 - monthNum + titleMonthTo + 1;
        } else if (titleMonthTo == 0) {
            titleMonthTo = monthFirstFrom;
            titleMonthFrom = monthFirstFrom - monthNum + 1;
        }

        // Keeps the start month within 1 to 12 if the formulas above produce a month past
        // December.
        if (titleMonthFrom > 12) {
            titleMonthFrom -= 12;
        }

        if (YesNoType.Y.equals(yesNoType)) {
            value = (firstYear - 1) + "年" + titleMonthFrom + "月到" + firstYear + "年" + titleMonthTo + "月通过率";
            // The start and end years go to the chart with the title range.
            setLineData.setStartYear(firstYear - 1);
            setLineData.setEndYear(firstYear);
        } else {
            value = firstYear + "年" + titleMonthFrom + "月到" + firstYear + "年" + titleMonthTo + "月通过率";
            setLineData.setStartYear(firstYear);
            setLineData.setEndYear(firstYear);
        }

        setLineData.setTitleRange(titleMonthFrom, titleMonthTo);
        titleText.setText(value);
    }

    /*
     * 冒泡从小到大排序
     */
    private void sortCoachLineData(List<CoachSchoolExamMonthReport> monthBeforeList) {
        // 实现冒泡排序，由小到大，依靠 month 的值
        boolean bubbleFlag = true;// 判断是否要进行下一趟
        // Ascending bubble sort by month, in place: size passes of size-1 neighbour swaps. If any
        // of the first size-1 rows has a coach not equal to the coach field, the whole list is
        // cleared and the sort stops, so checkMonth then plots only zeros.
        // loadCoachSchoolExamMonthReport must therefore have set coach first.
        for (int i = 0; i < monthBeforeList.size(); i++) {

            for (int j = 0; j < monthBeforeList.size() - 1; j++) {
                StaffProfile coachForBubble = monthBeforeList.get(j).getCoach();
                // 如果不相等，就把 monthBeforeList 清除
                if (!coach.equals(coachForBubble)) {
                    monthBeforeList.clear();
                    bubbleFlag = false;
                    break;
                }
                if (monthBeforeList.get(j).getMonth() > monthBeforeList.get(j + 1).getMonth()) {
                    CoachSchoolExamMonthReport monthTemp = monthBeforeList.get(j);
                    monthBeforeList.set(j, monthBeforeList.get(j + 1));
                    monthBeforeList.set(j + 1, monthTemp);
                }
            }
            if (!bubbleFlag) {
                break;
            }
        }
    }

    private void sortGridLineData(List<CoachingGridSchoolExamMonthReport> monthBeforeGrid) {
        // 实现冒泡排序，由小到大，依靠 month 的值
        for (int i = 0; i < monthBeforeGrid.size(); i++) {
            for (int j = 0; j < monthBeforeGrid.size() - 1; j++) {
                if (monthBeforeGrid.get(j).getMonth() > monthBeforeGrid.get(j + 1).getMonth()) {
                    CoachingGridSchoolExamMonthReport monthTemp = monthBeforeGrid.get(j);
                    monthBeforeGrid.set(j, monthBeforeGrid.get(j + 1));
                    monthBeforeGrid.set(j + 1, monthTemp);
                }
            }
        }
    }

    private void sortSchoolLineData(List<SchoolExamMonthReport> monthBeforeSchool) {
        // 实现冒泡排序，由小到大，依靠 month 的值
        for (int i = 0; i < monthBeforeSchool.size(); i++) {
            for (int j = 0; j < monthBeforeSchool.size() - 1; j++) {
                if (monthBeforeSchool.get(j).getMonth() > monthBeforeSchool.get(j + 1).getMonth()) {
                    SchoolExamMonthReport monthTemp = monthBeforeSchool.get(j);
                    monthBeforeSchool.set(j, monthBeforeSchool.get(j + 1));
                    monthBeforeSchool.set(j + 1, monthTemp);
                }
            }
        }
    }

    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> params, PageResult pageResult) {
        // Each response replaces the plotted points. Codes match the load methods: 149 coach, 147
        // JX, 150 XQ; checkMonth then decides whether to plot or request last year.
        clearLineData();
        switch (requestCode) {
            case 149:
                monthReportList = pageResult.getItems();
                checkMonth();
                break;
            case 147:
                schoolReportList = pageResult.getItems();
                checkMonth();
                break;
            case 150:
                coachingGridList = pageResult.getItems();
                checkMonth();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params, RequestException failReason) {
        // On failure the spinner is hidden and the chart shown with whatever points it already
        // holds; no retry or message follows.
        lineChartInViewPager.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 搜索数据
     */
    public void searchData(String carTypes) {
        // Drops the plotted points to zero, redraws with reset and clears them. It then restores
        // the request's months and year to their first values, since earlier loads and checkMonth
        // overwrote month, month2 and year, and reloads with the given car types.
        setLineDataZero();
        setLineData.setReset(true);
        setLineData.drawChart(lineViewLines, lineChartInViewPager, stringNames, personData);
        clearLineData();
        if ("coach".equals(type)) {
            coachSchoolExamMonthReport.setCarTypes(carTypes);
            coachSchoolExamMonthReport.setMonth(monthFirstFrom);
            coachSchoolExamMonthReport.setMonth2(monthFirstTo);
            coachSchoolExamMonthReport.setYear(firstYear);
            loadCoachSchoolExamMonthReport(coachSchoolExamMonthReport);
        } else if ("JX".equals(type)) {
            schoolExamMonthReport.setCarTypes(carTypes);
            schoolExamMonthReport.setMonth(monthFirstFrom);
            schoolExamMonthReport.setMonth2(monthFirstTo);
            schoolExamMonthReport.setYear(firstYear);
            loadSchoolExamMonthReport(schoolExamMonthReport);
        } else if ("XQ".equals(type)) {
            coachingGridSchoolExamMonthReport.setCarTypes(carTypes);
            coachingGridSchoolExamMonthReport.setMonth(monthFirstFrom);
            coachingGridSchoolExamMonthReport.setMonth2(monthFirstTo);
            coachingGridSchoolExamMonthReport.setYear(firstYear);
            loadCoachingGridSchoolExamMonthReport(coachingGridSchoolExamMonthReport);
        }
    }

    public void showMoreCarTypes() {
        // Builds a new dialog on every call, with one checkbox per car type in trainCarTypes, laid
        // out two per row.
        View carTypeView = LayoutInflater.from(PassRankLineViewActivity.this).inflate(R.layout.car_type_dialog, null);
        // 切割多个车型
        String[] array = trainCarTypes.split(",");
        AlertDialog.Builder builder = new AlertDialog.Builder(PassRankLineViewActivity.this);
        ListView carTypeListSelect = (ListView) carTypeView.findViewById(R.id.car_type_list);
        TextView carTypeSure = (TextView) carTypeView.findViewById(R.id.car_type_sure);
        TextView carTypeCancel = (TextView) carTypeView.findViewById(R.id.car_type_cancel);
        List data = Arrays.asList(array);
        carTypeListSelect.setAdapter(new CarTypeAdapter(PassRankLineViewActivity.this, R.layout.car_select_item, data));
        carTypeListSelect.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        alertDialogMore = builder.create();
        alertDialogMore.setCanceledOnTouchOutside(false);
        alertDialogMore.show();
        Window window = alertDialogMore.getWindow();
        WindowManager.LayoutParams lp = alertDialogMore.getWindow().getAttributes();
        // The dialog is 180dp wide and as tall as its content; content and size are applied after
        // show().
        lp.width = DeviceUtils.dpToPx(context, 180); // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 高度
        window.setAttributes(lp);
        window.setContentView(carTypeView);
        carTypeSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 遍历选中的车型
                StringBuilder carTypes = new StringBuilder();
                // Confirming with nothing ticked just closes the dialog and leaves the chart and
                // the car-type text unchanged.
                if (getCarTypeList(PassRankLineViewActivity.this) == null
                        || getCarTypeList(PassRankLineViewActivity.this).size() == 0) {
                    getAlertDialogMore(PassRankLineViewActivity.this).dismiss();
                } else {
                    getProgressBar(PassRankLineViewActivity.this).setVisibility(View.VISIBLE);
                    // 排序
                    Collections.sort(getCarTypeList(PassRankLineViewActivity.this), new Comparator<String>() {

                        @Override
                        public int compare(String lhs, String rhs) {
                            // 以首字母排序
                            int shouZiMuCompare = lhs.substring(0, 1).compareTo(rhs.substring(0, 1));
                            if (shouZiMuCompare == 0) {
                                // 以数字大小再进行一次排序
                                int num1 = Integer.valueOf(lhs.substring(1, 2));
                                int num2 = Integer.valueOf(rhs.substring(1, 2));
                                return Integer.valueOf(num2).compareTo(num1);
                            } else {
                                return shouZiMuCompare;
                            }
                        }
                    });

                    // 逆序拼接车型
                    for (int i = getCarTypeList(PassRankLineViewActivity.this).size() - 1; i >= 0; i--) {
                        if (i == 0) {
                            carTypes.append(getCarTypeList(PassRankLineViewActivity.this).get(0));
                        } else {
                            carTypes.append(getCarTypeList(PassRankLineViewActivity.this).get(i));
                            carTypes.append(",");
                        }
                    }

                    // 车型拼接到车型选择框中去
                    getCarTypeTextView(PassRankLineViewActivity.this).setText(carTypes.toString());
                    // 按选中的车型重新查询数据

                    if (getCarTypeList(PassRankLineViewActivity.this).size() != 0) {
                        searchData(carTypes.toString());
                    }
                    // 清空
                    getCarTypeList(PassRankLineViewActivity.this).clear();
                    getAlertDialogMore(PassRankLineViewActivity.this).dismiss();
                    getLineChartInViewPager(PassRankLineViewActivity.this).highlightValue(null);
                }
            }
        });

        carTypeCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel empties any ticks and closes the dialog without querying.
                if (getCarTypeList(PassRankLineViewActivity.this) == null) {
                    getAlertDialogMore(PassRankLineViewActivity.this).dismiss();
                } else {
                    getCarTypeList(PassRankLineViewActivity.this).clear();
                    getAlertDialogMore(PassRankLineViewActivity.this).dismiss();
                }
            }
        });
    }

    public void showPopup(View parent, StaffProfile coach, final String coachPhone1, final String coachPhone2) {
        // Bottom popup listing one or two phone numbers; tapping a line dials that number through
        // PhoneUtils and closes the popup. The window stays dimmed to 0.5 while it is open and the
        // dismiss listener restores it to 1, however it closes.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_passrank, null);
        // 设置宽高
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置背景颜色
        darkenBackground(0.5f);
        // 外部点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置外部可以点击
        popupWindow.setFocusable(true);

        mCancel = (TextView) view.findViewById(R.id.pass_cancle);
        mCoach1 = (TextView) view.findViewById(R.id.pass_coach1);
        mCoach2 = (TextView) view.findViewById(R.id.pass_coach2);
        mLine = (TextView) view.findViewById(R.id.pass_line);
        // 电话显示
        String coachname1;
        String coachname2 = "";
        // An empty second number hides its line and the divider, leaving only the first number.
        if ("".equals(coachPhone2)) {
            mCoach2.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 存在多个教练名字时
        String coachName = coach.getName();
        // 切割多个教练名字
        String[] coachNameArray;
        // Names are split on "/", else ",", else the full-width comma. Only the first two parts
        // are used, matching the two phone lines; a name with none of these stays whole as
        // coachname1.
        if (coachName.contains("/")) {
            coachNameArray = coachName.split("/");
        } else if (coachName.contains(",")) {
            coachNameArray = coachName.split(",", -1);
        } else {
            coachNameArray = coachName.split("，", -1);
        }

        if (coachName.contains("/") || coachName.contains(",") || coachName.contains("，")) {
            coachname1 = coachNameArray[0];
            coachname2 = coachNameArray[1];
        } else {
            coachname1 = coachName;
        }
        mCoach1.setText(coachname1 + "教练电话：" + coachPhone1);
        // The second label is set even when hidden; with a single name coachname2 stays empty.
        mCoach2.setText(coachname2 + "教练电话：" + coachPhone2);
        // 点击打电话主动拨出
        mCoach1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dial(PassRankLineViewActivity.this, coachPhone1);
                popupWindow.dismiss();
            }
        });
        mCoach2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dial(PassRankLineViewActivity.this, coachPhone2);
                popupWindow.dismiss();
            }
        });

        // 点击其他地方消失
        Drawable finalDrawable = ContextCompat.getDrawable(CoachApplication.getInstance(),
                R.drawable.shape_bg);
        popupWindow.setBackgroundDrawable(finalDrawable);
        // 显示位置
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // 结束监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                setBackgroundAlpha(PassRankLineViewActivity.this, 1f); // 恢复亮度
            }
        });

        // 弹出框外点击时，销毁弹窗
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE closes the popup. Returning false lets every touch continue to
                // its normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

    // 更多车型Dialog适配器
    public class CarTypeAdapter extends BaseAdapter {
        /**
         * Adapter for the car-type dialog. Each checkbox adds or removes its label text in
         * carTypeList, which the dialog's confirm button reads.
         */
        public List<String> data;
        public LayoutInflater inflater;
        public Context context;
        public int layoutId;

        public CarTypeAdapter(Context context, int layoutId, List<String> data) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.layoutId = layoutId;
            // A null list is replaced by an empty one, which yields no rows.
            if (data == null) {
                this.data = new ArrayList();
            } else {
                this.data = data;
            }
        }

        @Override
        public int getCount() {
            // Rows hold two items each, so the count is size/2 rounded up: 5 car types need 3 rows
            // and 4 need 2.
            if (data.size() % 2 > 0) {
                return data.size() / 2 + 1;
            } else {
                return data.size() / 2;
            }
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are reused through the ViewHolder kept in the view's tag. The listeners are set
            // again on every bind, so they read the labels of the row now shown.
            if (convertView == null) {
                convertView = inflater.inflate(layoutId, null);
                holder = new ViewHolder();
                holder.textOne = (TextView) convertView.findViewById(R.id.car_select_item_one);
                holder.textTwo = (TextView) convertView.findViewById(R.id.car_select_item_two);
                holder.checkOne = (CheckBox) convertView.findViewById(R.id.car_select_item_check_one);
                holder.checkTwo = (CheckBox) convertView.findViewById(R.id.car_select_item_check_two);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int size = data.size();
            // Row position shows items 2*position and, if present, 2*position+1; num is 1 only for
            // the last row of an odd-length list. Example: size 5, position 2 gives subList(4, 5),
            // a single item.
            int num = size - (position * 2) < 2 ? (size - (position * 2)) : 2;

            List<String> showData = data.subList(position * 2, num + (position * 2));
            // 左边的车型选项
            if (showData.size() > 0) {
                holder.textOne.setText(showData.get(0));

                holder.checkOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (getCarTypeList(PassRankLineViewActivity.this) == null) {
                            setCarTypeList(PassRankLineViewActivity.this, new ArrayList());
                        }
                        // 选中
                        if (isChecked) {
                            getCarTypeList(PassRankLineViewActivity.this).add(holder.textOne.getText().toString());
                        } else {
                            // 取消选中
                            getCarTypeList(PassRankLineViewActivity.this).remove(holder.textOne.getText().toString());
                        }
                    }
                });
                // A second item makes the right column visible again, since a reused row may have
                // hidden it earlier.
                if (showData.size() > 1) {
                    holder.textTwo.setVisibility(View.VISIBLE);
                    holder.checkTwo.setVisibility(View.VISIBLE);
                    // 右边的车型选项
                    holder.textTwo.setText(showData.get(1));

                    holder.checkTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (getCarTypeList(PassRankLineViewActivity.this) == null) {
                                setCarTypeList(PassRankLineViewActivity.this, new ArrayList());
                            }
                            // 右边选中
                            if (isChecked) {
                                getCarTypeList(PassRankLineViewActivity.this).add(holder.textTwo.getText().toString());
                            } else {
                                // 右边取消选中
                                getCarTypeList(PassRankLineViewActivity.this).remove(holder.textTwo.getText().toString());
                            }
                        }
                    });
                } else {
                    // 右边的车型选项隐藏
                    holder.textTwo.setVisibility(View.INVISIBLE);
                    holder.checkTwo.setVisibility(View.INVISIBLE);
                }

            }

            return convertView;

        }

        public class ViewHolder {

            /**
             * Views of one two-column row, cached in the row's tag so reused rows skip
             * findViewById.
             */
            public TextView textOne;
            public TextView textTwo;
            public CheckBox checkOne;
            public CheckBox checkTwo;
        }

    }
}
