/*
 * Shows a summary screen of school statistics, fetched by four separate requests. Each request
 * carries a token (2305 to 2308) that routes its result through onCallbackFromThread into one
 * cached report field and then into one group of TextViews. initView, called from onCreate, binds
 * every view, starts a background ScrollWatcher and requests only the reports whose field is still
 * null. ScrollWatcher and myHandler share the flag and isShow fields: the watcher polls the scroll
 * offset every 300 ms and posts show or hide messages, and the handler toggles the back-to-top
 * button and records its state. Lifecycle callbacks clear flag to stop polling, and onRestart
 * starts it again. Car and certificate counts also become tappable links that open detail screens
 * with a filtered URL.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.exam.domain.SchoolExamMonthReport;
import com.fendarix.wyapps.coach.R;

import java.util.Map;

import unnamed.StatisticsReport;
import unnamed.SchoolStatsReport;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ApiRequest;
import unnamed.RequestException;
import unnamed.CerInfoStat;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.CarInfoStat;

/**
 * 教练端每日报表
 */
public class DateSummaryActivity extends BaseActivity implements ThreadCallback, View.OnClickListener {
    private final String TAG = DateSummaryActivity.class.getSimpleName();

    private ImageButton upButton;
    private ScrollView scrollView;
    /**
     * Screen height in pixels, set in initView; the button appears once the scroll offset passes
     * it, that is, after scrolling more than one screen.
     */
    private int height;
    /**
     * Loop condition for ScrollWatcher. It must be true before each execute, and onPause, onStop
     * and onDestroy set it false so the loop ends at its next check.
     */
    private Boolean flag;
    /**
     * The visibility last applied to upButton by myHandler or onClick; the watcher compares
     * against it so it posts a message only when the wanted state differs, not on every tick.
     */
    private Boolean isShow;
    /**
     * Values for Message.what, sent by ScrollWatcher and matched in myHandler's switch.
     */
    private final int SHOWBUTTON = 1, HIDEBUTTON = 0;
    /**
     * One runnable instance, kept so onRestart can submit it to the executor again.
     */
    private ScrollWatcher myTask;

    /**
     * Static, so the base URL is read from AppContext once when the class is initialised; each car
     * link appends its own query string to it.
     */
    private static final String CAR_INFO_URL = AppContext.getServerBaseUrl()
            + "/apps/school/car/carInfo.xhtml";

    /**
     * Base address for the certificate links built in initCerInfoView, formed the same way as
     * CAR_INFO_URL.
     */
    private static final String CER_INFO_URL = AppContext.getServerBaseUrl()
            + "/apps/school/car/idcardInfo.xhtml";

    /**
     * Cached results, one per request. Null means not loaded yet, and initView uses that to decide
     * whether to request. A reply with no items leaves the field as it was.
     */
    private SchoolStatsReport businessStat;
    private StatisticsReport customerStat;
    private CarInfoStat carInfoStat;
    private CerInfoStat cerInfoStat;


    /**
     * Provides the executor that runs ScrollWatcher off the main thread, since its loop sleeps
     * between checks.
     */
    private TaskExecutor baseThread = new TaskExecutor();
    private ProgressBar mProgress;

    /**
     * Each array's size matches the number of ids initView binds into it, and the init methods
     * write to those same indexes, so adding a field means changing the size, the binding and the
     * filling together.
     */
    private TextView[] dayInfo = new TextView[14];
    private TextView[] stockInfo = new TextView[10];
    /**
     * In each k array, index 0 holds the no-reg number, 1 the exam number, 2 the pass number and 3
     * the formatted pass rate.
     */
    private TextView k1Text[] = new TextView[4];
    private TextView k2Text[] = new TextView[4];
    private TextView k3Text[] = new TextView[4];
    private TextView k4Text[] = new TextView[4];
    private TextView[] customerInfo = new TextView[6];
    private TextView mFansLastTime, mFansThisTime;
    private TextView[] carInfo = new TextView[5];
    private TextView[] cerInfo = new TextView[5];

    /**
     * Has the public void name(View) form Android uses for an android:onClick handler; it only
     * closes the activity.
     */
    public void dateSummaryBack(View v) {
        finish();
    }

    /**
     * Polls the scroll position and asks the handler to show or hide the back-to-top button.
     */
    public class ScrollWatcher implements Runnable {
        @Override
        public void run() {
            // Each pass compares the scroll offset with one screen height and then sleeps 300 ms.
            // Example: on a display 1920 pixels tall, scrolling to 2000 posts SHOWBUTTON once;
            // going back to 1500 posts HIDEBUTTON once, because isShow has become true by then.
            while (flag) {
                try {
                    // The comparison is strict, so an offset exactly equal to height counts as the
                    // hide case.
                    if (height < scrollView.getScrollY()) {
                        if (!isShow) {
                            // The watcher sends a message instead of changing visibility itself,
                            // because it runs on an executor thread and views must be changed on
                            // the thread that created them.
                            Message msg = myHandler.obtainMessage();
                            msg.what = SHOWBUTTON;
                            myHandler.sendMessage(msg);
                        }
                    } else {
                        if (isShow) {
                            Message msg = myHandler.obtainMessage();
                            msg.what = HIDEBUTTON;
                            myHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // Errors are logged and the loop goes on, so one failed pass does not end
                    // polling.
                    Logger.error(TAG, e);
                }

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, so the loop keeps running while flag is true.
                    Logger.error(TAG, e);
                }
            }

        }

    }


    /**
     * Created with the no-argument constructor inside a field initialiser, so it binds to the
     * looper of the thread that builds the activity, where handleMessage can change upButton. The
     * annotation silences the lint warning for an anonymous Handler subclass.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                // Sets isShow together with the visibility, so ScrollWatcher stops sending the
                // same message on later ticks.
                switch (msg.what) {
                    case HIDEBUTTON:
                        upButton.setVisibility(View.GONE);
                        isShow = false;
                        break;
                    case SHOWBUTTON:
                        upButton.setVisibility(View.VISIBLE);
                        isShow = true;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById looks views up in the
        // current content view.
        setContentView(R.layout.activity_date_summary);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing flag makes ScrollWatcher's loop exit after its current sleep.
        flag = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops as soon as the screen leaves the foreground; onStop and onDestroy set the
        // same value again.
        flag = false;
    }


    @Override
    public void onStop() {
        super.onStop();
        flag = false;
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart comes after onStop, which cleared flag. Setting flag before submitting the
        // same runnable starts a fresh polling loop instead of one that exits at once.
        flag = true;
        baseThread.getExecutor().execute(myTask);
    }

    /**
     * Binds every view, sizes the show threshold from the display and starts the watcher. Then,
     * for each report, it either requests the data or, if the report is already cached, fills the
     * views at once. On a new instance every report field is null, so all four requests start
     * here.
     */
    public void initView() {
        dayInfo[0] = (TextView) findViewById(R.id.fragment_home_dayinfo_text01);
        dayInfo[1] = (TextView) findViewById(R.id.fragment_home_dayinfo_text02);
        dayInfo[2] = (TextView) findViewById(R.id.fragment_home_dayinfo_text03);
        dayInfo[3] = (TextView) findViewById(R.id.fragment_home_dayinfo_text04);
        dayInfo[4] = (TextView) findViewById(R.id.fragment_home_dayinfo_text05);
        dayInfo[5] = (TextView) findViewById(R.id.fragment_home_dayinfo_text06);
        dayInfo[6] = (TextView) findViewById(R.id.fragment_home_dayinfo_text07);
        dayInfo[7] = (TextView) findViewById(R.id.fragment_home_dayinfo_text08);
        dayInfo[8] = (TextView) findViewById(R.id.fragment_home_dayinfo_text09);
        dayInfo[9] = (TextView) findViewById(R.id.fragment_home_dayinfo_text10);
        dayInfo[10] = (TextView) findViewById(R.id.fragment_home_dayinfo_text11);
        dayInfo[11] = (TextView) findViewById(R.id.fragment_home_dayinfo_text12);
        dayInfo[12] = (TextView) findViewById(R.id.fragment_home_dayinfo_text13);
        dayInfo[13] = (TextView) findViewById(R.id.fragment_home_dayinfo_text14);

        stockInfo[0] = (TextView) findViewById(R.id.fragment_home_kucun_text01);
        stockInfo[1] = (TextView) findViewById(R.id.fragment_home_kucun_text02);
        stockInfo[2] = (TextView) findViewById(R.id.fragment_home_kucun_text03);
        stockInfo[3] = (TextView) findViewById(R.id.fragment_home_kucun_text04);
        stockInfo[4] = (TextView) findViewById(R.id.fragment_home_kucun_text05);
        stockInfo[5] = (TextView) findViewById(R.id.fragment_home_kucun_text06);
        stockInfo[6] = (TextView) findViewById(R.id.fragment_home_kucun_text07);
        stockInfo[7] = (TextView) findViewById(R.id.fragment_home_kucun_text08);
        stockInfo[8] = (TextView) findViewById(R.id.fragment_home_kucun_text09);
        stockInfo[9] = (TextView) findViewById(R.id.fragment_home_kucun_text10);

        // The four exam groups bind the same four ids per group, in the index order that
        // initExamView fills.
        k1Text[0] = (TextView) findViewById(R.id.home_exam_k1_noRegNum);
        k1Text[1] = (TextView) findViewById(R.id.home_exam_k1_examNum);
        k1Text[2] = (TextView) findViewById(R.id.home_exam_k1_passNum);
        k1Text[3] = (TextView) findViewById(R.id.home_exam_k1_passRate);

        k2Text[0] = (TextView) findViewById(R.id.home_exam_k2_noRegNum);
        k2Text[1] = (TextView) findViewById(R.id.home_exam_k2_examNum);
        k2Text[2] = (TextView) findViewById(R.id.home_exam_k2_passNum);
        k2Text[3] = (TextView) findViewById(R.id.home_exam_k2_passRate);

        k3Text[0] = (TextView) findViewById(R.id.home_exam_k3_noRegNum);
        k3Text[1] = (TextView) findViewById(R.id.home_exam_k3_examNum);
        k3Text[2] = (TextView) findViewById(R.id.home_exam_k3_passNum);
        k3Text[3] = (TextView) findViewById(R.id.home_exam_k3_passRate);

        k4Text[0] = (TextView) findViewById(R.id.home_exam_k4_noRegNum);
        k4Text[1] = (TextView) findViewById(R.id.home_exam_k4_examNum);
        k4Text[2] = (TextView) findViewById(R.id.home_exam_k4_passNum);
        k4Text[3] = (TextView) findViewById(R.id.home_exam_k4_passRate);

        customerInfo[0] = (TextView) findViewById(R.id.fragment_home_customer_text01);
        customerInfo[1] = (TextView) findViewById(R.id.fragment_home_customer_text02);
        customerInfo[2] = (TextView) findViewById(R.id.fragment_home_customer_text03);
        customerInfo[3] = (TextView) findViewById(R.id.fragment_home_customer_text04);
        customerInfo[4] = (TextView) findViewById(R.id.fragment_home_customer_text05);
        customerInfo[5] = (TextView) findViewById(R.id.fragment_home_customer_text06);

        mFansLastTime = (TextView) findViewById(R.id.fragment_home_fans_text01);
        mFansThisTime = (TextView) findViewById(R.id.fragment_home_fans_text02);

        carInfo[0] = (TextView) findViewById(R.id.fragment_car_info_text01);
        carInfo[1] = (TextView) findViewById(R.id.fragment_car_info_text02);
        carInfo[2] = (TextView) findViewById(R.id.fragment_car_info_text03);
        carInfo[3] = (TextView) findViewById(R.id.fragment_car_info_text04);
        carInfo[4] = (TextView) findViewById(R.id.fragment_car_info_text05);

        cerInfo[0] = (TextView) findViewById(R.id.fragment_certificate_text01);
        cerInfo[1] = (TextView) findViewById(R.id.fragment_certificate_text02);
        cerInfo[2] = (TextView) findViewById(R.id.fragment_certificate_text03);
        cerInfo[3] = (TextView) findViewById(R.id.fragment_certificate_text04);
        cerInfo[4] = (TextView) findViewById(R.id.fragment_certificate_text05);

        upButton = (ImageButton) findViewById(R.id.date_summary_up_button);
        upButton.setOnClickListener(this);
        // Takes the default display size in pixels; only its y value is kept, as the threshold for
        // showing the button.
        WindowManager wm = this.getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);

        // flag must be true before the executor runs myTask, or the while loop would exit on its
        // first check.
        flag = true;
        isShow = false;
        height = outSize.y;
        scrollView = (ScrollView) findViewById(R.id.data_summary_scroll);
        mProgress = (ProgressBar) findViewById(R.id.progressbar);

        myTask = new ScrollWatcher();
        baseThread.getExecutor().execute(myTask);

        // A loaded SchoolStatsReport feeds three sections: the day section, the stock section and the
        // exam section.
        if (businessStat == null) {
            // Shown for each outstanding request. On success, onCallbackFromThread hides it once
            // businessStat has loaded; any failure hides it in onCallbackFromThreadWithFail.
            mProgress.setVisibility(View.VISIBLE);
            loadBusinessStat();
        } else {
            initDayInfoView();
            initKucunInfoView();
            initExamView();
        }

        if (customerStat == null) {
            mProgress.setVisibility(View.VISIBLE);
            loadCustomerStat();
        } else {
            initCustomerInfoView();
        }

        if (carInfoStat == null) {
            mProgress.setVisibility(View.VISIBLE);
            loadCarInfoStat();
        } else {
            initCarInfoView();
        }

        if (cerInfoStat == null) {
            mProgress.setVisibility(View.VISIBLE);
            loadCerInfoStat();
        } else {
            initCerInfoView();
        }
    }

    private void loadBusinessStat() {
        // Passes this activity both as context and as the ThreadCallback. The token comes back in
        // onCallbackFromThread, where 2305 is cast to SchoolStatsReport.
        ApiRequest.execute(this, this, 2305);
    }

    private void loadCustomerStat() {
        // Token 2306 comes back as the StatisticsReport for the customer section.
        ApiRequest.execute(this, this, 2306);
    }

    private void loadCarInfoStat() {
        // Token 2307 comes back as the CarInfoStat for the car section.
        ApiRequest.execute(this, this, 2307);
    }

    private void loadCerInfoStat() {
        // Token 2308 comes back as the CerInfoStat for the certificate section.
        ApiRequest.execute(this, this, 2308);
    }

    @Override
    public void onCallbackFromThread(int token, Map<String, String> req, PageResult pageResult) {
        // Stores the first item of the page when there is one, then refreshes the matching
        // sections. The init methods run even when the page is empty, but each one checks its own
        // field. An empty first reply leaves those views unchanged, and an empty later reply keeps
        // the earlier report on screen.
        switch (token) {
            case 2305:
                if (pageResult.getItems() != null && pageResult.getItems().size() != 0) {
                    // Only item 0 is used; any further items in the page are ignored.
                    businessStat = (SchoolStatsReport) pageResult.getItems().get(0);
                }
                initDayInfoView();
                initKucunInfoView();
                initExamView();
                break;
            case 2306:
                if (pageResult.getItems() != null && pageResult.getItems().size() != 0) {
                    customerStat = (StatisticsReport) pageResult.getItems().get(0);
                }
                initCustomerInfoView();
                break;
            case 2307:
                if (pageResult.getItems() != null && pageResult.getItems().size() != 0) {
                    carInfoStat = (CarInfoStat) pageResult.getItems().get(0);
                }
                initCarInfoView();
                break;
            case 2308:
                if (pageResult.getItems() != null && pageResult.getItems().size() != 0) {
                    cerInfoStat = (CerInfoStat) pageResult.getItems().get(0);
                }
                initCerInfoView();
                break;
            default:
                break;
        }

        // The bar is hidden only once businessStat is non-null, so a reply that leaves it null
        // keeps the bar visible until a failure callback hides it.
        if (businessStat != null && customerInfo != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int token, Map<String, String> req, RequestException e) {
        // Every failing request hides the bar, even while other requests are still pending. A
        // non-null exception shows its own toast.
        if (e != null)
            e.makeToast(this);
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Hides the button at once and sets isShow false, so when the scroll drops back under
        // height the watcher does not send a second hide message.
        if (v.getId() == R.id.date_summary_up_button) {
            upButton.setVisibility(View.GONE);
            scrollView.smoothScrollTo(0, 0);
            isShow = false;
        }
    }

    private void initDayInfoView() {
        // Only studentRegisterReport is checked for null; the class-arrange, graduate, quit-school
        // and remind sub-reports read at indexes 10 to 13 must also be present.
        if (businessStat != null && businessStat.getStudentRegisterReport() != null) {
            // Appending "" turns the value into a String; a bare int passed to setText would be
            // taken as a string resource id.
            dayInfo[0].setText(businessStat.getStudentRegisterReport().getTodayReg() + "");
            dayInfo[1].setText(businessStat.getStudentRegisterReport().getYesterdayReg() + "");
            dayInfo[2].setText(businessStat.getStudentRegisterReport().getMonthReg() + "");
            dayInfo[3].setText(businessStat.getStudentRegisterReport().getLastMonthReg() + "");

            dayInfo[4].setText(businessStat.getStudentRegisterReport().getFirstQuarterReg() + "");
            dayInfo[5].setText(businessStat.getStudentRegisterReport().getSecondQuarterReg() + "");
            dayInfo[6].setText(businessStat.getStudentRegisterReport().getThirdQuarterReg() + "");
            dayInfo[7].setText(businessStat.getStudentRegisterReport().getFourthQuarterReg() + "");

            // Index 8 is computed here as the sum of the four quarter values rather than read from
            // the report. For example, 12, 15, 9 and 20 show as 56.
            dayInfo[8].setText((businessStat.getStudentRegisterReport().getFirstQuarterReg() + businessStat.getStudentRegisterReport().getSecondQuarterReg() + businessStat.getStudentRegisterReport().getThirdQuarterReg() + businessStat.getStudentRegisterReport().getFourthQuarterReg()) + "");
            dayInfo[9].setText(businessStat.getStudentRegisterReport().getLastYearReg() + "");

            dayInfo[10].setText(businessStat.getStudentClassArrangeReport().getMonthClassArrange() + "");
            dayInfo[11].setText(businessStat.getStudentGraduateReport().getMonthGraduate() + "");
            dayInfo[12].setText(businessStat.getStudentQuitSchoolReport().getMonthQuitSchool() + "");
            dayInfo[13].setText(businessStat.getRemindReport().getExamSoonExpire() + "");
        }
    }

    private void initKucunInfoView() {

        // Only studentStockReport is checked; getWeChatFansReport must also be non-null for the
        // two fans fields filled below.
        if (businessStat != null && businessStat.getStudentStockReport() != null) {
            // Each Zy/Gk pair fills two neighbouring indexes, first wbb and then k1 to k4, so
            // index 2n and 2n+1 belong to the same stage.
            stockInfo[0].setText(businessStat.getStudentStockReport().getZywbb() + "");
            stockInfo[1].setText(businessStat.getStudentStockReport().getGkwbb() + "");
            stockInfo[2].setText(businessStat.getStudentStockReport().getZyk1() + "");
            stockInfo[3].setText(businessStat.getStudentStockReport().getGkk1() + "");
            stockInfo[4].setText(businessStat.getStudentStockReport().getZyk2() + "");
            stockInfo[5].setText(businessStat.getStudentStockReport().getGkk2() + "");
            stockInfo[6].setText(businessStat.getStudentStockReport().getZyk3() + "");
            stockInfo[7].setText(businessStat.getStudentStockReport().getGkk3() + "");
            stockInfo[8].setText(businessStat.getStudentStockReport().getZyk4() + "");
            stockInfo[9].setText(businessStat.getStudentStockReport().getGkk4() + "");

            mFansLastTime.setText(businessStat.getWeChatFansReport().getPreMonthAddFans() + "");//上月
            mFansThisTime.setText(businessStat.getWeChatFansReport().getThisMonthAddFans() + "");//本月
        }
    }

    private void initExamView() {

        SchoolExamMonthReport result = null;

        // The monthly report from the year report is used only when its K1 miss count is non-null.
        // Otherwise getSchoolExamReport is used, and with neither available the exam views stay as
        // they are.
        if (businessStat != null && businessStat.getSchoolExamYearReport() != null && businessStat.getSchoolExamYearReport().getMonthSchoolExamMonthReport() != null && businessStat.getSchoolExamYearReport().getMonthSchoolExamMonthReport().getK1MissExamNumber() != null) {
            result = businessStat.getSchoolExamYearReport().getMonthSchoolExamMonthReport();
        } else if (businessStat != null && businessStat.getSchoolExamReport() != null) {
            result = businessStat.getSchoolExamReport();
        }

        // Both sources share the SchoolExamMonthReport type, so one block fills all four groups
        // whichever source was chosen.
        if (result != null) {
            k1Text[0].setText(result.getK1NoRegNumber() + "");
            k1Text[1].setText(result.getK1ExamNumber() + "");
            k1Text[2].setText(result.getK1PassNumber() + "");
            // %.1f needs a float or double value and rounds to one decimal, so a rate of 87.26
            // shows as 87.3%. String.format uses the default locale, so the decimal separator
            // follows it.
            k1Text[3].setText(String.format("%.1f", result.getK1PassRate()) + "%");

            k2Text[0].setText(result.getK2NoRegNumber() + "");
            k2Text[1].setText(result.getK2ExamNumber() + "");
            k2Text[2].setText(result.getK2PassNumber() + "");
            k2Text[3].setText(String.format("%.1f", result.getK2PassRate()) + "%");

            k3Text[0].setText(result.getK3NoRegNumber() + "");
            k3Text[1].setText(result.getK3ExamNumber() + "");
            k3Text[2].setText(result.getK3PassNumber() + "");
            k3Text[3].setText(String.format("%.1f", result.getK3PassRate()) + "%");

            k4Text[0].setText(result.getK4NoRegNumber() + "");
            k4Text[1].setText(result.getK4ExamNumber() + "");
            k4Text[2].setText(result.getK4PassNumber() + "");
            k4Text[3].setText(String.format("%.1f", result.getK4PassRate()) + "%");

        }
    }

    private void initCustomerInfoView() {
        // Both getCustomerPreRegisterReport and getCustomerRegisterReport must be non-null. Even
        // indexes show the pre-register today, month and quarter values; odd indexes show the
        // matching register values.
        if (customerStat != null) {
            customerInfo[0].setText(customerStat.getCustomerPreRegisterReport().getTodayReport() + "");
            customerInfo[1].setText(customerStat.getCustomerRegisterReport().getTodayRegister() + "");
            customerInfo[2].setText(customerStat.getCustomerPreRegisterReport().getMonthReport() + "");
            customerInfo[3].setText(customerStat.getCustomerRegisterReport().getMonthRegister() + "");
            customerInfo[4].setText(customerStat.getCustomerPreRegisterReport().getQuarterReport() + "");
            customerInfo[5].setText(customerStat.getCustomerRegisterReport().getQuarterRegister() + "");
        }
    }

    /**
     * Each of the five counts is drawn in #333333 when zero and in red otherwise. Each also gets a
     * click listener that opens CarInfoActivity with CAR_INFO_URL, a type-specific query and a
     * title. Listeners are replaced, not added, each time this runs.
     */
    private void initCarInfoView() {
        if (carInfoStat != null) {
            carInfo[0].setText(carInfoStat.getCommercialInsurance() + "");
            if (carInfoStat.getCommercialInsurance() == 0) {
                carInfo[0].setTextColor(Color.parseColor("#333333"));
            } else {
                carInfo[0].setTextColor(Color.RED);
            }
            // The listener reads the carInfoStat field when tapped, not when it is set up, so a
            // tap on a zero count does nothing and a reload changes what the next tap sees.
            carInfo[0].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (carInfoStat != null && carInfoStat.getCommercialInsurance() != 0) {
                        // The query names the category and its expiry filter; the URL and a title
                        // string go to the next screen under the extra keys "url" and "title".
                        String url = CAR_INFO_URL + "?type=commercialInsurance&commercialInsuranceIsExpired=Y&hideTop=Y";
                        Intent intent = new Intent(DateSummaryActivity.this, CarInfoActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "商业险到期");
                        startActivity(intent);
                    }
                }
            });

            // Index 1 follows the same pattern, using the trafficInsurance count and filter.
            carInfo[1].setText(carInfoStat.getTrafficInsurance() + "");
            if (carInfoStat.getTrafficInsurance() == 0) {
                carInfo[1].setTextColor(Color.parseColor("#333333"));
            } else {
                carInfo[1].setTextColor(Color.RED);
            }
            carInfo[1].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (carInfoStat != null && carInfoStat.getTrafficInsurance() != 0) {
                        String url = CAR_INFO_URL + "?type=trafficInsurance&trafficInsuranceIsExpired=Y&hideTop=Y";
                        Intent intent = new Intent(DateSummaryActivity.this, CarInfoActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "交强险到期");
                        startActivity(intent);
                    }
                }
            });

            // Index 2 follows the same pattern, using the yearCheck count and filter.
            carInfo[2].setText(carInfoStat.getYearCheck() + "");
            if (carInfoStat.getYearCheck() == 0) {
                carInfo[2].setTextColor(Color.parseColor("#333333"));
            } else {
                carInfo[2].setTextColor(Color.RED);
            }
            carInfo[2].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (carInfoStat != null && carInfoStat.getYearCheck() != 0) {
                        String url = CAR_INFO_URL + "?type=yearCheck&yearCheckIsExpired=Y&hideTop=Y";
                        Intent intent = new Intent(DateSummaryActivity.this, CarInfoActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "年检到期");
                        startActivity(intent);
                    }
                }
            });

            // Index 3 follows the same pattern, using the safeCheck count and filter.
            carInfo[3].setText(carInfoStat.getSafeCheck() + "");
            if (carInfoStat.getSafeCheck() == 0) {
                carInfo[3].setTextColor(Color.parseColor("#333333"));
            } else {
                carInfo[3].setTextColor(Color.RED);
            }
            carInfo[3].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (carInfoStat != null && carInfoStat.getSafeCheck() != 0) {
                        String url = CAR_INFO_URL + "?type=safeCheck&safeCheckIsExpired=Y&hideTop=Y";
                        Intent intent = new Intent(DateSummaryActivity.this, CarInfoActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "二期维护到期");
                        startActivity(intent);
                    }
                }
            });

            // Index 4 follows the same pattern, using the operateCheck count and filter.
            carInfo[4].setText(carInfoStat.getOperateCheck() + "");
            if (carInfoStat.getOperateCheck() == 0) {
                carInfo[4].setTextColor(Color.parseColor("#333333"));
            } else {
                carInfo[4].setTextColor(Color.RED);
            }
            carInfo[4].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (carInfoStat != null && carInfoStat.getOperateCheck() != 0) {
                        String url = CAR_INFO_URL + "?type=operateCheck&operateCheckIsExpired=Y&hideTop=Y";
                        Intent intent = new Intent(DateSummaryActivity.this, CarInfoActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "综合检到期");
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Works like initCarInfoView, but opens CerInfoActivity with CER_INFO_URL. Each query carries
     * a status or IsExpired filter matching its count.
     */
    private void initCerInfoView() {
        if (cerInfoStat != null) {
            cerInfo[0].setText(cerInfoStat.getNormalAmount() + "");
            if (cerInfoStat.getNormalAmount() == 0) {
                cerInfo[0].setTextColor(Color.parseColor("#333333"));
            } else {
                // Only the normal count uses black when non-zero; the four expired counts below
                // use red.
                cerInfo[0].setTextColor(Color.BLACK);
            }
            cerInfo[0].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cerInfoStat != null && cerInfoStat.getNormalAmount() != 0) {
                        // Unlike the others, this query filters by normalStatus=Normal instead of
                        // an expiry flag.
                        String url = CER_INFO_URL + "?type=normalAmount&normalStatus=Normal&hideTop=Y";
                        Intent intent = new Intent(DateSummaryActivity.this, CerInfoActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "在用证件数");
                        startActivity(intent);
                    }
                }
            });

            // Index 1 links to the list filtered by expiredStatus=Expired when its count is
            // non-zero.
            cerInfo[1].setText(cerInfoStat.getExpiredAmount() + "");
            if (cerInfoStat.getExpiredAmount() == 0) {
                cerInfo[1].setTextColor(Color.parseColor("#333333"));
            } else {
                cerInfo[1].setTextColor(Color.RED);
            }
            cerInfo[1].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cerInfoStat != null && cerInfoStat.getExpiredAmount() != 0) {
                        String url = CER_INFO_URL + "?type=expiredAmount&expiredStatus=Expired&hideTop=Y";
                        Intent intent = new Intent(DateSummaryActivity.this, CerInfoActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "到期证件数");
                        startActivity(intent);
                    }
                }
            });

            // Index 2 follows the same pattern for the coachCert expiry count and filter.
            cerInfo[2].setText(cerInfoStat.getCoachCertExpiredAmount() + "");
            if (cerInfoStat.getCoachCertExpiredAmount() == 0) {
                cerInfo[2].setTextColor(Color.parseColor("#333333"));
            } else {
                cerInfo[2].setTextColor(Color.RED);
            }
            cerInfo[2].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cerInfoStat != null && cerInfoStat.getCoachCertExpiredAmount() != 0) {
                        String url = CER_INFO_URL + "?type=coachCertExpiredAmount&coachCertIsExpired=Y&hideTop=Y";
                        Intent intent = new Intent(DateSummaryActivity.this, CerInfoActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "教练证到期数");
                        startActivity(intent);
                    }
                }
            });

            // Index 3 follows the same pattern for the idCard expiry count and filter.
            cerInfo[3].setText(cerInfoStat.getIdCardExpiredAmount() + "");
            if (cerInfoStat.getIdCardExpiredAmount() == 0) {
                cerInfo[3].setTextColor(Color.parseColor("#333333"));
            } else {
                cerInfo[3].setTextColor(Color.RED);
            }
            cerInfo[3].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cerInfoStat != null && cerInfoStat.getIdCardExpiredAmount() != 0) {
                        String url = CER_INFO_URL + "?type=idCardExpiredAmount&idCardIsExpired=Y&hideTop=Y";
                        Intent intent = new Intent(DateSummaryActivity.this, CerInfoActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "身份证到期数");
                        startActivity(intent);
                    }
                }
            });

            // Index 4 follows the same pattern for the drivingLicense expiry count and filter.
            cerInfo[4].setText(cerInfoStat.getDrivingLicenseExpiredAmount() + "");
            if (cerInfoStat.getDrivingLicenseExpiredAmount() == 0) {
                cerInfo[4].setTextColor(Color.parseColor("#333333"));
            } else {
                cerInfo[4].setTextColor(Color.RED);
            }
            cerInfo[4].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cerInfoStat != null && cerInfoStat.getDrivingLicenseExpiredAmount() != 0) {
                        String url = CER_INFO_URL + "?type=drivingLicenseExpiredAmount&drivingLicenseIsExpired=Y&hideTop=Y";
                        Intent intent = new Intent(DateSummaryActivity.this, CerInfoActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "驾驶证到期数");
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
