/*
 * Builds an advanced student search form and sends the chosen filters back to the activity that
 * started it. onCreate looks up the form views and hides the rows this screen does not use. A
 * config flag decides whether one coach and grouping row is shown or separate K2 and K3 rows are
 * shown. Each field then opens either a date dialog or a selector activity. Selectors are started
 * with request codes 1 to 29, and onActivityResult writes each answer back to the field that owns
 * that code. searchStudentYes copies the text of every field into one Bundle, returns it with
 * result code 3 and closes the screen.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.CarType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.utils.SelectorActivity;
import com.fendarix.wyapps.coach.utils.SelectorChannelActivity;
import com.fendarix.wyapps.coach.utils.SelectorCoachActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ConfigCache;
import unnamed.DateUtils;
import unnamed.StaffProfile;

/**
 * The form views are public fields so that the anonymous listeners, the inner dialog listeners and
 * searchStudentYes can all reach them once onCreate has assigned them. Any of them touched before
 * onCreate runs would still be null.
 */
public class CoachStudentStatisticsSearchActivity extends BaseActivity {
    public final String TAG = CoachStudentStatisticsSearchActivity.class.getSimpleName();
    public TextView schoolSpinner, coachSpinner, coachingGridSpinner;
    /**
     * Date fields filled by DateDialogClickListener. Mode 1 writes timeBeginView, mode 2 writes
     * timeEndView and mode 3 writes cardTimeSpinner. cardTimeToView, declared further down, is
     * mode 4.
     */
    public TextView timeBeginView, timeEndView, cardTimeSpinner;
    public TextView roadRunSpinner, examArrangeSpinner;
    public TextView examStateSpinner, stateFromSpinner, stateToSpinner, carTypeSpinner;
    public TextView cardTimeToView;
    /**
     * The date being edited in the open dialog. showDatePicker seeds it from the field's current
     * text, the picker's change listener updates it, and the positive button reads it. The month
     * is zero-based as in Calendar.MONTH, so the third month is held as 2.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;

    public List<StaffProfile> coachItems = new ArrayList<StaffProfile>();


    /**
     * onCreate hides the rows holding idNumberEdit, nameEdit and phoneEdit but not the row holding
     * remarkEdit. All four are still read in searchStudentYes.
     */
    public EditText idNumberEdit, nameEdit, phoneEdit, remarkEdit;
    /**
     * Selector-backed filters. Each is written only by onActivityResult under its own request
     * code, and its text is read verbatim in searchStudentYes.
     */
    public TextView period1Spinner, period2Spinner, period3Spinner, period4Spinner, oweFeeSpinner, insureSpinner, natureSpinner,
            channelSpinner, coachK2Spinner, coachK3Spinner, isCardSpinner;
    public TextView receptionistSpinner;
    public TextView isGroupingSpinner, isGroupingK2Spinner, isGroupingK3Spinner;
    /**
     * Read once in onCreate from the cached config flag, with false used when the entry is absent.
     * It only drives row visibility: searchStudentYes still sends the single-coach and per-subject
     * values in both modes.
     */
    public boolean subjectCoachSeparate;      //科二科三，true为分开，false为不分开
    public TextView examStateFromSpinner, examStateToSpinner;
    public TextView examIntervalBeginView, examIntervalEndView;
    public TextView applyTypeSpinner; //业务类型
    public TextView trainingProgressSpinner;      //培训进度
    public TextView regPointSpinner;              //报名点
    /**
     * onCreate hides both address rows and their divider lines, and nothing else in this class
     * shows them again.
     */
    public RelativeLayout registeredAddressLayout;
    public RelativeLayout contactAddressLayout;
    public TextView registeredAddressLine, contactAddressLine;

    /**
     * Cast from getApplication in onCreate. This requires the running application object to be a
     * CoachApplication, or the cast throws ClassCastException.
     */
    public CoachApplication application;

    /**
     * Keeps the shared selected date in step with the picker while the user scrolls. The custom
     * positive button reads these fields and does not query the picker itself.
     */
    public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            selectedYear = year;
            selectedMonth = monthOfYear;
            selectedDay = dayOfMonth;
        }
    };

    /**
     * Builds a date dialog for one of the four date fields but does not show it; callers must call
     * show on the result. mode picks the target field through DateDialogClickListener. When
     * DateUtils.parseCalendar returns null for the field's text, the dialog starts on the current
     * date.
     */
    @SuppressLint("NewApi")
    public Dialog showDatePicker(int mode, String dateStr) {
        Calendar mycalendar = DateUtils.parseCalendar(dateStr);
        if (null == mycalendar){
            mycalendar = DateUtils.currentCalendar();
        }
        // Seeding the shared fields here matters. If the user presses the positive button without
        // touching the picker, the change listener never fires, and these values are what gets
        // written back. For example, day 15 of the third month gives selectedMonth 2 and
        // selectedDay 15.
        selectedYear = mycalendar.get(Calendar.YEAR);
        selectedMonth = mycalendar.get(Calendar.MONTH);
        selectedDay = mycalendar.get(Calendar.DAY_OF_MONTH);
        // The date-set listener receives mode but does not keep it. It only prints, and the text
        // field is written by the button listener set below.
        LogDateSetListener myDateSetListener = new LogDateSetListener(mode);
        DatePickerDialog dlg = new DatePickerDialog(this, myDateSetListener,
                selectedYear, selectedMonth, selectedDay);
        // init is called again with the same date so that dateChangedListener is attached to the
        // picker. Without it, scrolling would not update the shared fields that the positive
        // button reads.
        dlg.getDatePicker().init(selectedYear, selectedMonth, selectedDay,
                dateChangedListener);
        // Both buttons get their own DateDialogClickListener with the same mode, and the listener
        // tells them apart by its which argument. Positive writes the selected date, and negative
        // clears the field.
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                new DateDialogClickListener(mode));
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DateDialogClickListener(mode));

        return dlg;
    }

    /**
     * Date-set callback that prints the picked date to standard output. It adds one to the month
     * because the picker reports months zero-based. The mode argument is accepted but not stored.
     */
    public class LogDateSetListener implements OnDateSetListener {

        public LogDateSetListener(int mode) {
            super();
        }

        @Override
        public void onDateSet(DatePicker arg0, int year, int monthOfYear,
                              int dayOfMonth) {
            // For example, picking day 5 of the first month arrives as monthOfYear 0 and prints as
            // 1月5日 after the year.
            System.out.println("onDateSet:" + year + "年" + (monthOfYear + 1) + "月"
                    + dayOfMonth + "日");

        }

    }

    /**
     * Button handler for the date dialog. It writes the outcome, either a formatted date or an
     * empty string, into the field chosen by mode.
     */
    public class DateDialogClickListener implements android.content.DialogInterface.OnClickListener {
        /**
         * Target field code, matching the mode passed to showDatePicker. A value outside 1 to 4
         * falls through the switch and leaves every field unchanged.
         */
        public int mode;

        public DateDialogClickListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The negative button yields an empty string, so cancelling clears the field, and
            // searchStudentYes later sends it as empty. Any other button formats the shared
            // selected date.
            String date = "";
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                date = "";
            } else {
                // Arguments are passed as month, day, year in that order, with selectedMonth still
                // zero-based as Calendar holds it. The formatted string is what the field shows
                // and what showDatePicker parses the next time the field is tapped.
                date = DateUtils.formatDate(DateUtils.buildDate(selectedMonth, selectedDay, selectedYear));
            }
            switch (mode) {
                case 1:
                    timeBeginView.setText(date);
                    break;
                case 2:
                    timeEndView.setText(date);
                    break;
                case 3:
                    cardTimeSpinner.setText(date);
                    break;
                case 4:
                    cardTimeToView.setText(date);
                    break;

            }
        }
    }

    /**
     * Routes a selector's answer back to the field that launched it. Each request code here
     * matches the one given to startActivityForResult in onCreate, so changing a code in one place
     * needs the same change in the other. Only a non-null Intent with result code 5 is accepted;
     * anything else leaves every field as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        if (resultCode != 5) {
            return;
        }
        // getStringExtra returns null when the selector put no select extra, and that null is
        // passed straight to setText.
        String result = data.getStringExtra("select");
        // Each branch serves exactly one field. A code with no branch, such as 0 or 30, is ignored
        // after the checks above.
        if (requestCode == 1) {
            examStateSpinner.setText(result);
        } else if (requestCode == 2) {
            stateFromSpinner.setText(result);
        } else if (requestCode == 3) {
            stateToSpinner.setText(result);
        } else if (requestCode == 4) {
            period1Spinner.setText(result);
        } else if (requestCode == 5) {
            period2Spinner.setText(result);
        } else if (requestCode == 6) {
            period3Spinner.setText(result);
        } else if (requestCode == 7) {
            period4Spinner.setText(result);
        } else if (requestCode == 8) {
            oweFeeSpinner.setText(result);
        } else if (requestCode == 9) {
            insureSpinner.setText(result);
        } else if (requestCode == 10) {
            natureSpinner.setText(result);
        } else if (requestCode == 11) {
            roadRunSpinner.setText(result);
        } else if (requestCode == 12) {
            examArrangeSpinner.setText(result);
        } else if (requestCode == 13) {
            carTypeSpinner.setText(result);
        } else if (requestCode == 14) {
            coachingGridSpinner.setText(result);
        } else if (requestCode == 15) {
            channelSpinner.setText(result);
        } else if (requestCode == 16) {
            schoolSpinner.setText(result);
        } else if (requestCode == 17) {
            coachSpinner.setText(result);
        } else if (requestCode == 18) {
            isCardSpinner.setText(result);
        } else if (requestCode == 19) {
            receptionistSpinner.setText(result);
        } else if (requestCode == 20) {
            coachK2Spinner.setText(result);
        } else if (requestCode == 21) {
            coachK3Spinner.setText(result);
        } else if (requestCode == 22) {
            isGroupingSpinner.setText(result);
        } else if (requestCode == 23){
            isGroupingK2Spinner.setText(result);
        } else if (requestCode == 24){
            isGroupingK3Spinner.setText(result);
        } else if (requestCode == 25){
            examStateFromSpinner.setText(result);
        } else if (requestCode == 26){
            examStateToSpinner.setText(result);
        } else if (requestCode == 27) {
            applyTypeSpinner.setText(result);
        } else if (requestCode == 28){
            trainingProgressSpinner.setText(result);
        } else if (requestCode == 29){
            regPointSpinner.setText(result);
        }
    }


    /**
     * Order matters here. setContentView must run before any findViewById, and each view field
     * must be looked up before its listener is attached. searchStudentYes later reads every field
     * assigned in this method.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_student_search);
        application = (CoachApplication) getApplication();
        // The registration point row and its line are kept in locals because they are only toggled
        // below. Only the separate-coach branch makes them visible; otherwise they keep the
        // visibility set in the layout.
        regPointSpinner = (TextView)findViewById(R.id.search_student_registration_point_spinner);
        RelativeLayout registrationPointLayout = (RelativeLayout) findViewById(R.id.search_student_registration_point_layout);
        TextView registrationPointLine = (TextView) findViewById(R.id.search_student_registration_point_line);
        nameEdit = (EditText) findViewById(R.id.search_student_04_name_edit);
        phoneEdit = (EditText) findViewById(R.id.search_student_04_phone_edit);
        registeredAddressLayout = (RelativeLayout) findViewById(R.id.search_student_registered_address);
        contactAddressLayout = (RelativeLayout) findViewById(R.id.search_student_contact_address);
        registeredAddressLine = (TextView) findViewById(R.id.registered_address_line);
        contactAddressLine = (TextView) findViewById(R.id.contact_address_line);
        // The address rows are hidden in both modes, independent of the config flag.
        registeredAddressLayout.setVisibility(View.GONE);
        contactAddressLayout.setVisibility(View.GONE);
        registeredAddressLine.setVisibility(View.GONE);
        contactAddressLine.setVisibility(View.GONE);
        remarkEdit = (EditText) findViewById(R.id.search_student_04_remark_edit);
        timeBeginView = (TextView) findViewById(R.id.search_student_04_baomingTime_edit);
        timeEndView = (TextView) findViewById(R.id.search_student_04_baomingTime_ending_edit);
        cardTimeSpinner = (TextView) findViewById(R.id.search_student_card_time_spinner);
        cardTimeToView = (TextView) findViewById(R.id.search_student_04_card_time_to);
        idNumberEdit = (EditText) findViewById(R.id.search_student_04_number_edit);
        examStateFromSpinner = (TextView) findViewById(R.id.search_student_04_line15_spinner2);
        examStateToSpinner = (TextView) findViewById(R.id.search_student_04_line15_spinner3);
        examIntervalBeginView = (TextView) findViewById(R.id.search_student_date_begin);
        examIntervalEndView = (TextView) findViewById(R.id.search_student_date_end);
        // The row containers and divider lines looked up here serve only to be hidden further
        // down. The id number, name and phone EditTexts stay fields, so searchStudentYes still
        // sends whatever text they hold.
        TextView view_name_line = (TextView) findViewById(R.id.name_line);
        TextView view_phone_line = (TextView) findViewById(R.id.phone_line);
        TextView view_idNumber_line = (TextView) findViewById(R.id.number_line);
        TextView view_expire_line = (TextView) findViewById(R.id.expire_line);
        TextView view_freeze_line = (TextView) findViewById(R.id.freeze_line);
        LinearLayout layout_exam_time_from = (LinearLayout) findViewById(R.id.search_k4_time_from);
        TextView view_student_time_line = (TextView) findViewById(R.id.search_student_04_time_line);
        RelativeLayout layout_number = (RelativeLayout) findViewById(R.id.search_student_id_number);
        RelativeLayout layout_name = (RelativeLayout) findViewById(R.id.search_student_name);
        RelativeLayout layout_phone = (RelativeLayout) findViewById(R.id.search_student_phone);
        RelativeLayout layout_expire = (RelativeLayout) findViewById(R.id.expire_layout);
        RelativeLayout layout_freeze = (RelativeLayout) findViewById(R.id.freeze_layout);


        // The flag is read before the coach rows are toggled. The default of false keeps the
        // single coach and grouping rows when the config has no entry.
        subjectCoachSeparate = ConfigCache.getConfigFlag("enableSubjectCoachSeparate", false);
        RelativeLayout layout_coach = (RelativeLayout) findViewById(R.id.coach_layout);
        TextView view_coach_line = (TextView) findViewById(R.id.coach_line);
        RelativeLayout layout_group = (RelativeLayout) findViewById(R.id.is_grouping_layout);
        TextView view_group_line = (TextView) findViewById(R.id.is_grouping_line);

        RelativeLayout layout_coach_k2 = (RelativeLayout) findViewById(R.id.coach_k2_layout);
        TextView view_coach_k2_line = (TextView) findViewById(R.id.coach_k2_line);
        RelativeLayout layout_coach_k3 = (RelativeLayout) findViewById(R.id.coach_k3_layout);
        TextView view_coach_k3_line = (TextView) findViewById(R.id.coach_k3_line);

        //科二科三分组
        RelativeLayout layout_grouping_k2 = (RelativeLayout) findViewById(R.id.grouping_k2_layout);
        TextView view_grouping_k2_line = (TextView) findViewById(R.id.grouping_k2_line);
        RelativeLayout layout_grouping_k3 = (RelativeLayout) findViewById(R.id.grouping_k3_layout);
        TextView view_grouping_k3_line = (TextView) findViewById(R.id.grouping_k3_line);


        // Separate mode shows a coach row and a grouping row for each subject, K2 and K3, plus the
        // registration point row. It hides the combined coach and grouping rows and their lines.
        // The else branch mirrors this but leaves the registration point row as the layout set it.
        if (subjectCoachSeparate) {
            layout_coach.setVisibility(View.GONE);
            layout_group.setVisibility(View.GONE);
            view_coach_line.setVisibility(View.GONE);
            view_group_line.setVisibility(View.GONE);
            layout_coach_k2.setVisibility(View.VISIBLE);
            view_coach_k2_line.setVisibility(View.VISIBLE);
            layout_coach_k3.setVisibility(View.VISIBLE);
            //拓展筛选条件（显示报名点）
            registrationPointLine.setVisibility(View.VISIBLE);
            registrationPointLayout.setVisibility(View.VISIBLE);
            view_coach_k3_line.setVisibility(View.VISIBLE);
            layout_grouping_k2.setVisibility(View.VISIBLE);
            view_grouping_k2_line.setVisibility(View.VISIBLE);
            layout_grouping_k3.setVisibility(View.VISIBLE);
            view_grouping_k3_line.setVisibility(View.VISIBLE);
        } else {
            layout_coach_k2.setVisibility(View.GONE);
            layout_coach_k3.setVisibility(View.GONE);
            layout_grouping_k2.setVisibility(View.GONE);
            layout_grouping_k3.setVisibility(View.GONE);
            layout_coach.setVisibility(View.VISIBLE);
            layout_group.setVisibility(View.VISIBLE);
            view_coach_k2_line.setVisibility(View.GONE);
            view_coach_k3_line.setVisibility(View.GONE);
            view_grouping_k2_line.setVisibility(View.GONE);
            view_grouping_k3_line.setVisibility(View.GONE);
            view_coach_line.setVisibility(View.VISIBLE);
            view_group_line.setVisibility(View.VISIBLE);
        }

        // These rows are hidden in both modes, together with the exam time block and its line.
        layout_number.setVisibility(View.GONE);
        layout_name.setVisibility(View.GONE);
        layout_phone.setVisibility(View.GONE);
        layout_expire.setVisibility(View.GONE);
        layout_freeze.setVisibility(View.GONE);
        layout_exam_time_from.setVisibility(View.GONE);
        view_student_time_line.setVisibility(View.GONE);
        view_idNumber_line.setVisibility(View.GONE);
        view_name_line.setVisibility(View.GONE);
        view_phone_line.setVisibility(View.GONE);
        view_expire_line.setVisibility(View.GONE);
        view_freeze_line.setVisibility(View.GONE);

        // Each date field passes its own current text, so the dialog opens on the date already
        // shown, or on today when parsing fails. The number selects which field the dialog's
        // buttons write.
        timeBeginView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(1, timeBeginView.getText().toString()).show();

            }
        });
        timeEndView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(2, timeEndView.getText().toString()).show();

            }
        });
        cardTimeSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(3, cardTimeSpinner.getText().toString()).show();

            }
        });
        // Mode 4 is the last code DateDialogClickListener handles. A new date field needs both a
        // new mode here and a new case in that switch.
        cardTimeToView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(4, cardTimeToView.getText().toString()).show();

            }
        });

        // The selector fields are looked up here, before any of their click listeners are attached
        // below.
        coachSpinner = (TextView) findViewById(R.id.search_student_spinner_coach);
        coachK2Spinner = (TextView) findViewById(R.id.search_student_spinner_coach_k2);
        coachK3Spinner = (TextView) findViewById(R.id.search_student_spinner_coach_k3);

        examStateSpinner = (TextView) findViewById(R.id.search_student_04_spinner1);
        stateFromSpinner = (TextView) findViewById(R.id.search_student_04_spinner2);
        stateToSpinner = (TextView) findViewById(R.id.search_student_04_spinner3);
        period1Spinner = (TextView) findViewById(R.id.search_student_04_spinner4);
        period2Spinner = (TextView) findViewById(R.id.search_student_04_spinner5);
        period3Spinner = (TextView) findViewById(R.id.search_student_04_spinner6);
        period4Spinner = (TextView) findViewById(R.id.search_student_period4);
        oweFeeSpinner = (TextView) findViewById(R.id.search_student_04_spinner7);
        roadRunSpinner = (TextView) findViewById(R.id.search_student_04_spinner8);
        carTypeSpinner = (TextView) findViewById(R.id.search_student_car_type_spinner);
        examArrangeSpinner = (TextView) findViewById(R.id.search_student_exam_arrange_spinner);
        schoolSpinner = (TextView) findViewById(R.id.search_student_school_spinner);
        coachingGridSpinner = (TextView) findViewById(R.id.search_student_04_spinner9);
        channelSpinner = (TextView) findViewById(R.id.search_student_channel_spinner);
        isGroupingSpinner = (TextView) findViewById(R.id.search_student_is_grouping_spinner);
        isGroupingK2Spinner = (TextView) findViewById(R.id.search_student_is_grouping_spinner_k2);
        isGroupingK3Spinner = (TextView) findViewById(R.id.search_student_is_grouping_spinner_k3);
        trainingProgressSpinner = (TextView)findViewById(R.id.search_student_training_progress_choice);


        //考试状态
        examStateSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selectors take a title extra plus either a selectList of choices or a name key.
                // The answer comes back through onActivityResult under the request code passed
                // here, which is 1 for examStateSpinner.
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "考试状态");
                // The same ExamType list also feeds the exam-state range fields, under codes 25
                // and 26.
                intent.putExtra("selectList", ExamType.toArrayList());
                startActivityForResult(intent, 1);

            }
        });

        //学习进度 从
        stateFromSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "学习进度");
                // The from and to fields share the StudyProgress list and differ only in request
                // code, 2 versus 3. The code is how onActivityResult tells them apart.
                intent.putExtra("selectList", StudyProgress.toArrayList());
                startActivityForResult(intent, 2);

            }
        });

        //学习进度 到
        stateToSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "学习进度");
                intent.putExtra("selectList", StudyProgress.toArrayList());
                startActivityForResult(intent, 3);

            }
        });

        //阶段学时
        period1Spinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "阶段学时状态");
                // All four period fields share TrainPeriodStatus.toArrayList and the same title.
                // Only their codes, 4 to 7, decide which field receives the answer.
                intent.putExtra("selectList", TrainPeriodStatus.toArrayList());
                startActivityForResult(intent, 4);

            }
        });
        //阶段学时2
        period2Spinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "阶段学时状态");
                intent.putExtra("selectList", TrainPeriodStatus.toArrayList());
                startActivityForResult(intent, 5);

            }
        });
        //阶段学时3
        period3Spinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "阶段学时状态");
                intent.putExtra("selectList", TrainPeriodStatus.toArrayList());
                startActivityForResult(intent, 6);

            }
        });
        //阶段学时4
        period4Spinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "阶段学时状态");
                intent.putExtra("selectList", TrainPeriodStatus.toArrayList());
                startActivityForResult(intent, 7);
            }
        });

        //是否欠费
        oweFeeSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The leading empty entry gives the user a way back to no filter. Choosing it
                // writes an empty string into the field, and searchStudentYes then sends that as
                // empty.
                ArrayList<String> arraystring = new ArrayList<String>();
                arraystring.add("");
                arraystring.add("是");
                arraystring.add("否");

                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "是否欠费");
                intent.putExtra("selectList", arraystring);
                startActivityForResult(intent, 8);

            }
        });

        //是否投保
        insureSpinner = (TextView) findViewById(R.id.search_student_spinner_insure);
        //学员性质
        natureSpinner = (TextView) findViewById(R.id.search_student_04_xingzhi_spinner);
        //是否发卡
        isCardSpinner = (TextView) findViewById(R.id.search_student_is_card_spinner);
        //业务种类
        applyTypeSpinner = (TextView) findViewById(R.id.search_student_is_business_type);

        //报名接待人
        receptionistSpinner = (TextView) findViewById(R.id.search_student_04_receptionist_spinner);
        // insureSpinner, natureSpinner, isCardSpinner, applyTypeSpinner and receptionistSpinner
        // are all looked up just above. That lookup has to happen before their listeners are
        // attached here and further down.
        insureSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<String> arraystring = new ArrayList<String>();
                arraystring.add("");
                arraystring.add("是");
                arraystring.add("否");

                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "是否投保");
                intent.putExtra("selectList", arraystring);
                startActivityForResult(intent, 9);

            }
        });

        natureSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // After the empty entry the choices are 自营 and 挂靠. The chosen word is sent
                // unchanged under the nature key.
                ArrayList<String> arraystring = new ArrayList<String>();
                arraystring.add("");
                arraystring.add("自营");
                arraystring.add("挂靠");

                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "培训性质");
                intent.putExtra("selectList", arraystring);
                startActivityForResult(intent, 10);

            }
        });

        roadRunSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The labels 已完成 and 未完成 offered here are not sent as shown. searchStudentYes
                // turns them into 是 or 否 under roadRunIsFull by a contains check, so renaming a
                // label means changing that check too.
                ArrayList<String> arraystring = new ArrayList<String>();
                arraystring.add("");
                arraystring.add("已完成");
                arraystring.add("未完成");

                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "路跑");
                intent.putExtra("selectList", arraystring);
                startActivityForResult(intent, 11);

            }
        });

        examArrangeSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as the road-run list: searchStudentYes maps 已安排 and 未安排 to 是 and 否
                // under isExamArrange.
                ArrayList<String> arraystring = new ArrayList<String>();
                arraystring.add("");
                arraystring.add("已安排");
                arraystring.add("未安排");

                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "考试安排");
                intent.putExtra("selectList", arraystring);
                startActivityForResult(intent, 12);

            }
        });

        carTypeSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "申请车型");
                // Car type choices come from CarType.toListString, and no empty entry is added
                // here.
                intent.putExtra("selectList", CarType.toListString());
                startActivityForResult(intent, 13);

            }
        });

        coachingGridSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // No list is passed here. The selector gets the name key coachingGrid and is left
                // to supply the choices itself. The school, receptionist and registration point
                // fields use the same pattern with their own keys.
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "训练场地");
                intent.putExtra("name", "coachingGrid");
                startActivityForResult(intent, 14);

            }
        });

        channelSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Channel uses its own selector class but the same title, name and result
                // contract, and its answer comes back under code 15.
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorChannelActivity.class);
                intent.putExtra("title", "报名渠道");
                intent.putExtra("name", "recruitStudentChannel");
                startActivityForResult(intent, 15);
            }
        });

        schoolSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "选择学校");
                intent.putExtra("name", "examSchool");
                startActivityForResult(intent, 16);

            }
        });

        coachSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The coach selector gets only a title. coachSpinner, coachK2Spinner and
                // coachK3Spinner all use SelectorCoachActivity and are told apart only by request
                // codes 17, 20 and 21.
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorCoachActivity.class);
                intent.putExtra("title", "当前教练");
                startActivityForResult(intent, 17);
            }
        });
        //是否发卡
        isCardSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same yes/no list as the owe-fee and insure fields, answered under code 18.
                ArrayList<String> arraystring = new ArrayList<String>();
                arraystring.add("");
                arraystring.add("是");
                arraystring.add("否");
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "是否发卡");
                intent.putExtra("selectList", arraystring);
                startActivityForResult(intent, 18);

            }
        });

        receptionistSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "选择接待人");
                intent.putExtra("name", "receptionist");
                startActivityForResult(intent, 19);

            }
        });

        coachK2Spinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorCoachActivity.class);
                intent.putExtra("title", "科二教练");
                startActivityForResult(intent, 20);
            }
        });

        coachK3Spinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorCoachActivity.class);
                intent.putExtra("title", "科三教练");
                startActivityForResult(intent, 21);
            }
        });
        isGroupingSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                // The three grouping fields share the same 已分配/未分配 list and title, so only codes
                // 22, 23 and 24 decide which field receives the answer.
                ArrayList<String> arraystring = new ArrayList<String>();
                arraystring.add("");
                arraystring.add("已分配");
                arraystring.add("未分配");
                intent.putExtra("title", "是否分组");
                intent.putExtra("selectList", arraystring);
                startActivityForResult(intent, 22);

            }
        });

        isGroupingK2Spinner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                ArrayList<String> arraystring = new ArrayList<String>();
                arraystring.add("");
                arraystring.add("已分配");
                arraystring.add("未分配");
                intent.putExtra("title", "是否分组");
                intent.putExtra("selectList", arraystring);
                startActivityForResult(intent, 23);
            }
        });

        isGroupingK3Spinner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                ArrayList<String> arraystring = new ArrayList<String>();
                arraystring.add("");
                arraystring.add("已分配");
                arraystring.add("未分配");
                intent.putExtra("title", "是否分组");
                intent.putExtra("selectList", arraystring);
                startActivityForResult(intent, 24);
            }
        });

        //考试状态
        examStateFromSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "考试状态");
                intent.putExtra("selectList", ExamType.toArrayList());
                startActivityForResult(intent, 25);

            }
        });

        //考试状态
        examStateToSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "考试状态");
                intent.putExtra("selectList", ExamType.toArrayList());
                startActivityForResult(intent, 26);
            }
        });
        //业务种类
        applyTypeSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Five business kinds follow the empty entry. The chosen one is sent unchanged
                // under the APPLY_TYPE key.
                ArrayList<String> typeList = new ArrayList<String>();
                typeList.add("");
                typeList.add("初领");
                typeList.add("增驾");
                typeList.add("变更考试地");
                typeList.add("持军警驾驶证");
                typeList.add("持境外驾驶证");
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "业务种类");
                intent.putExtra("selectList", typeList);
                startActivityForResult(intent, 27);
            }
        });

        //培训进度
        trainingProgressSpinner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seven fixed stages follow the empty entry. The chosen one is sent unchanged
                // under trainingProgress.
                ArrayList<String> trainingProgressList = new ArrayList<String>();
                trainingProgressList.add("");
                trainingProgressList.add("未培训");
                trainingProgressList.add("阶段一");
                trainingProgressList.add("阶段二");
                trainingProgressList.add("阶段三");
                trainingProgressList.add("结业");
                trainingProgressList.add("退学");
                trainingProgressList.add("其他");
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "培训进度");
                intent.putExtra("selectList", trainingProgressList);
                startActivityForResult(intent,28);
            }
        });
        //报名点
        regPointSpinner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 29 is the highest in use. A new selector field needs the next free
                // code and a matching branch in onActivityResult.
                Intent intent = new Intent(CoachStudentStatisticsSearchActivity.this,SelectorActivity.class);
                intent.putExtra("title","选择报名点");
                intent.putExtra("name", "regPoint");
                startActivityForResult(intent,29);
            }
        });



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back closes the screen without calling setResult, so the caller gets the default canceled
     * result and no filter bundle. The method returns false for every key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * The View parameter matches the signature Android uses for click handlers named in a layout.
     * Like the back key, this finishes without setting a result.
     */
    public void searchStudentBack(View view) {
        finish();
    }

    /**
     * Collects the form into a result. isAdvancedsearch goes directly on the Intent as a boolean,
     * while every filter goes into one Bundle as the field's raw text, empty where nothing was
     * chosen. The caller receives it with result code 3.
     */
    public void searchStudentYes(View view) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        // putExtras further down merges the Bundle's keys into the same extras, so the caller
        // finds isAdvancedsearch alongside the filter keys.
        intent.putExtra("isAdvancedsearch",true);
        // The id number, name and phone rows are hidden by onCreate, but their EditTexts are still
        // read here.
        data.putString("idNumber", idNumberEdit.getText().toString());
        data.putString("name", nameEdit.getText().toString());
        data.putString("phone", phoneEdit.getText().toString());
        data.putString("remark", remarkEdit.getText().toString());

        data.putString("nature", natureSpinner.getText().toString());
        data.putString("exam_school", schoolSpinner.getText().toString());
        data.putString("coachingGrid", coachingGridSpinner.getText().toString());
        // The combined coach value and both per-subject coach values are sent in either mode. A
        // row hidden by onCreate just keeps its layout text.
        data.putString("coach", coachSpinner.getText().toString());
        data.putString("coachk2", coachK2Spinner.getText().toString());
        data.putString("coachk3", coachK3Spinner.getText().toString());
        // Dates go out in whatever format DateDialogClickListener wrote, or as an empty string
        // after a cancel.
        data.putString("time_begin", timeBeginView.getText().toString());
        data.putString("time_ending", timeEndView.getText().toString());
        data.putString("cardTime", cardTimeSpinner.getText().toString());

        data.putString("cardTimeTo", cardTimeToView.getText().toString());
        data.putString("exam_state", examStateSpinner.getText().toString());
        data.putString("state_from", stateFromSpinner.getText().toString());
        data.putString("state_to", stateToSpinner.getText().toString());
        // The period keys carry the TrainPeriodStatus text exactly as selected, with no
        // translation.
        data.putString("period1IsFull", period1Spinner.getText().toString());
        data.putString("period2IsFull", period2Spinner.getText().toString());
        data.putString("period3IsFull", period3Spinner.getText().toString());
        data.putString("period4IsFull", period4Spinner.getText().toString());
        data.putString("isOweFee", oweFeeSpinner.getText().toString());
        data.putString("channel", channelSpinner.getText().toString());
        data.putString("insure", insureSpinner.getText().toString());
        data.putString("isCard", isCardSpinner.getText().toString());
        data.putString("APPLY_TYPE", applyTypeSpinner.getText().toString());


        data.putString("receptionist", receptionistSpinner.getText().toString());
        data.putString("IS_GROUPING", isGroupingSpinner.getText().toString());
        data.putString("IS_GROUPING_K2", isGroupingK2Spinner.getText().toString());
        data.putString("IS_GROUPING_K3", isGroupingK3Spinner.getText().toString());
        data.putString("EXAM_STATE_FROM", examStateFromSpinner.getText().toString());
        data.putString("EXAM_STATE_TO", examStateToSpinner.getText().toString());
        // No listener in this class writes these two views, so their text is whatever the layout
        // provides.
        data.putString("examIntervalBegin", examIntervalBeginView.getText().toString());
        data.putString("examIntervalEnd", examIntervalEndView.getText().toString());
        data.putString("trainingProgress",trainingProgressSpinner.getText().toString());
        data.putString("regPoint",regPointSpinner.getText().toString());

        // Only the road-run and exam-arrange filters are translated. Here 已完成 becomes 是 and 未完成
        // becomes 否, matched with contains. Text matching neither label, such as an empty field,
        // puts no roadRunIsFull key at all, so the caller sees it as missing rather than empty.
        if (roadRunSpinner.getText().toString() != null) {
            if (roadRunSpinner.getText().toString().contains("已完成")) {
                data.putString("roadRunIsFull", "是");
            } else if (roadRunSpinner.getText().toString().contains("未完成")) {
                data.putString("roadRunIsFull", "否");
            }
        } else {
            data.putString("roadRunIsFull", "");
        }

        // Same translation for exam arrangement: 已安排 becomes 是 and 未安排 becomes 否. Text matching
        // neither leaves isExamArrange absent.
        if (examArrangeSpinner.getText().toString() != null) {
            if (examArrangeSpinner.getText().toString().contains("已安排")) {
                data.putString("isExamArrange", "是");
            } else if (examArrangeSpinner.getText().toString().contains("未安排")) {
                data.putString("isExamArrange", "否");
            }
        } else {
            data.putString("isExamArrange", "");
        }
        data.putString("carType", carTypeSpinner.getText().toString());
        intent.putExtras(data);
        // Result code 3 is the code the caller tests for. The selectors on this screen answer with
        // 5, a separate contract handled in onActivityResult.
        setResult(3, intent);
        finish();
    }


}
