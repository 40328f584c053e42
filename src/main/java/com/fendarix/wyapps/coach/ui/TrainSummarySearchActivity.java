/*
 * Builds a search form for student training records, fills its fields through date dialogs and
 * picker screens, and hands the collected criteria back to the calling screen. onCreate binds
 * every view, hides the rows this form does not use, and attaches click handlers. Four date fields
 * open a DatePickerDialog built by createDatePickerDialog, and the other choice fields start
 * SelectorActivity or SelectorCoachActivity with request codes 1 to 22. onActivityResult routes
 * each returned "select" string to the field matching its request code, and the date dialogs share
 * the year, month and day fields. searchStudentYes copies all field texts into a Bundle, returns
 * it with result code 10 and closes the screen.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import com.fendarix.wyapps.coach.utils.SelectorCoachActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.StaffProfile;
import unnamed.DateUtils;

public class TrainSummarySearchActivity extends BaseActivity{
    public List<StaffProfile> items = new ArrayList<StaffProfile>();
    public CoachApplication app;
    public EditText nameEdit, phoneEdit, remarkEdit,numberEdit, dateBegin, dateEnd;
    /**
     * Choice fields: each shows the text returned from a selector screen, and searchStudentYes
     * reads it back as a plain string, converted to a value only for roadRun and examArrange.
     */
    public TextView nature, expire, period1Full, period2Full, period3Full, period4Full,roadRun,examArrange,
            oweFee, coach, coachingGrid, freeze,channel, insure, school, carType, businessType, trainingProgress,cardIssued;
    public TextView examState, stateFrom, stateTo;
    public TextView registrationStartTime, registrationEndTime,k4TimeFrom,k4TimeTo;
    /**
     * Scratch date shared by all four date dialogs. It is set from the field's current date when a
     * dialog opens, updated by dateChangedListener on each picker change, and read by
     * DialogClickListener on confirm. Month is zero-based as in Calendar, so 1 March is held as
     * month 2.
     */
    public int year, month, day;
    /**
     * Read once in onCreate to choose between the K4 date range row and the line4 row, and
     * returned as "isgraduation". It is false unless assigned before onCreate runs, and later
     * changes do not re-run that layout choice.
     */
    public boolean graduation;
    public String coachId;
    public RelativeLayout registeredAddressLayout, contactAddressLayout,
            receptionistLayout, coachK2Layout, coachK3Layout, groupingLayout, groupingK2Layout, groupingK3Layout;//招待员，教练2，教练3，是否成组，组员K2，组员K3
    public LinearLayout dateLayout, line15Layout, cardDateLayout;
    public TextView registeredAddressLine, contactAddressLine,
            receptionistLine, coachK2Line, coachK3Line, groupingLine, groupingK2Line, groupingK3Line;
    public TextView dateLine, line15Line, cardDateLine;
    /**
     * Keeps the shared year, month and day in step with the picker, so the confirm handler can
     * format the date currently shown without asking the dialog for it.
     */
    public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        public void onDateChanged(DatePicker view, int tempyear, int tempmonth, int tempday) {
            year = tempyear;
            month = tempmonth;
            day = tempday;
        }
    };

    /**
     *
     * @param type:1表示登记开始时间，2表示登记结束时间，3表示4k时间开始，4表示4k时间结束
     */
    @SuppressLint("NewApi")
    public Dialog createDatePickerDialog(int type, String dateStr) {
        // Seeds the dialog from the field's current text; when parseCalendar yields null, the
        // dialog starts from DateUtils.newCalendar() instead.
        Calendar calendar = DateUtils.parseCalendar(dateStr);
        if (calendar == null) {
            calendar = DateUtils.newCalendar();
        }
        // These writes also reset the shared date each time a dialog opens, so confirming one
        // field's dialog never uses a date scrolled to in an earlier dialog for another field.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dateDialog = new DatePickerDialog(this, new LoggingDateSetListener(type), year, month, day);
        // init attaches dateChangedListener, so every change in the picker overwrites the shared
        // year, month and day before a button is pressed.
        dateDialog.getDatePicker().init(year, month, day, dateChangedListener);
        // Both buttons get a DialogClickListener carrying the same type; the listener tells them
        // apart by the button id it receives, writing the date on confirm and clearing the field
        // on cancel.
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogClickListener(type));
        dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogClickListener(type));
        return dateDialog;
    }

    /**
     * Date-set callback given to the DatePickerDialog constructor. It only prints the chosen date,
     * adding 1 to the zero-based month, and discards the type it is built with.
     */
    public class LoggingDateSetListener implements DatePickerDialog.OnDateSetListener {
        public LoggingDateSetListener(int type) {
        }

        public void onDateSet(DatePicker datepicker, int year, int month, int day) {
            System.out.println("onDateSet" + ":" + year + "年" + (month + 1) + "月" + day + "日");
        }
    }

    /**
     * Writes a dialog's outcome into one of the four date fields, chosen by type: 1 registration
     * start, 2 registration end, 3 K4 start, 4 K4 end. Any other type changes nothing.
     */
    public class DialogClickListener implements DialogInterface.OnClickListener {
        public int type;

        public DialogClickListener(int type) {
            this.type = type;

        }

        public void onClick(DialogInterface dialog, int which) {
            String strDate = "";
            // Any button other than the negative one formats the shared date. The negative button
            // leaves strDate empty, so Cancel clears the field rather than keeping its old value;
            // for example, cancelling the type 3 dialog sets k4TimeFrom to an empty string.
            if (which != DialogInterface.BUTTON_NEGATIVE) {
                strDate = DateUtils.formatDate(DateUtils.toDate(month, day, year));
            }
            switch (type) {
                case 1:
                    registrationStartTime.setText(strDate);
                    break;
                case 2:
                    registrationEndTime.setText(strDate);
                    break;
                case 3:
                    k4TimeFrom.setText(strDate);
                    break;
                case 4:
                    k4TimeTo.setText(strDate);
                    break;
            }
        }
    }

    @SuppressWarnings({"deprecation", "ConstantConditions"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are cast straight after findViewById, so each id below must exist in
        // activity_student_search with the matching widget type. Otherwise a wrong type throws
        // ClassCastException at the cast, and a missing view throws NullPointerException at its
        // first use.
        setContentView(R.layout.activity_student_search);
        app = (CoachApplication) getApplication();
        // These four views are kept local because they are touched only once, by the graduation
        // check further down.
        LinearLayout line4Layout = (LinearLayout) findViewById(R.id.search_student_04_line4);
        LinearLayout k4TimeLayout = (LinearLayout) findViewById(R.id.search_k4_time_from);
        TextView timeLine = (TextView) findViewById(R.id.search_student_04_time_line);
        TextView line4Line = (TextView) findViewById(R.id.search_student_04_line4_line);
        nameEdit = (EditText) findViewById(R.id.search_student_04_name_edit);
        phoneEdit = (EditText) findViewById(R.id.search_student_04_phone_edit);
        registeredAddressLayout = (RelativeLayout) findViewById(R.id.search_student_registered_address);
        contactAddressLayout = (RelativeLayout) findViewById(R.id.search_student_contact_address);
        registeredAddressLine = (TextView) findViewById(R.id.registered_address_line);
        contactAddressLine = (TextView) findViewById(R.id.contact_address_line);
        // Address rows and their divider lines are hidden as soon as they are bound, so the form
        // offers no address criteria and submits none.
        registeredAddressLayout.setVisibility(View.GONE);
        contactAddressLayout.setVisibility(View.GONE);
        registeredAddressLine.setVisibility(View.GONE);
        contactAddressLine.setVisibility(View.GONE);
        remarkEdit = (EditText) findViewById(R.id.search_student_04_remark_edit);
        registrationStartTime = (TextView) findViewById(R.id.search_student_04_baomingTime_edit);
        registrationEndTime = (TextView) findViewById(R.id.search_student_04_baomingTime_ending_edit);
        k4TimeFrom = (TextView) findViewById(R.id.search_k4_time_from_edit);
        k4TimeTo = (TextView) findViewById(R.id.search_k4_time_to_edit);
        numberEdit = (EditText) findViewById(R.id.search_student_04_number_edit);
        dateBegin = (EditText) findViewById(R.id.search_student_date_begin);
        dateEnd = (EditText) findViewById(R.id.search_student_date_end);

        businessType = (TextView) findViewById(R.id.search_student_is_business_type);
        trainingProgress = (TextView) findViewById(R.id.search_student_training_progress_choice);
        cardIssued = (TextView) findViewById(R.id.search_student_is_card_spinner);
        receptionistLayout = (RelativeLayout) findViewById(R.id.relative_layout_receptionist); //招待员
        coachK2Layout = (RelativeLayout) findViewById(R.id.coach_k2_layout);  //教练2
        coachK3Layout = (RelativeLayout) findViewById(R.id.coach_k3_layout);  //教练3
        groupingLayout = (RelativeLayout) findViewById(R.id.is_grouping_layout);  //是否成组
        groupingK2Layout = (RelativeLayout) findViewById(R.id.grouping_k2_layout);  //组员K2/K3
        groupingK3Layout = (RelativeLayout) findViewById(R.id.grouping_k3_layout);
        dateLayout = (LinearLayout) findViewById(R.id.layout_search_student_date);  //日期
        line15Layout = (LinearLayout) findViewById(R.id.search_student_04_line15);
        cardDateLayout = (LinearLayout) findViewById(R.id.relative_layout_have_card_date);
        receptionistLine = (TextView) findViewById(R.id.relative_layout_receptionist_line);
        coachK2Line = (TextView) findViewById(R.id.coach_k2_line);
        coachK3Line = (TextView) findViewById(R.id.coach_k3_line);
        groupingLine = (TextView) findViewById(R.id.is_grouping_line);
        groupingK2Line = (TextView) findViewById(R.id.grouping_k2_line);
        groupingK3Line = (TextView) findViewById(R.id.grouping_k3_line);
        dateLine = (TextView) findViewById(R.id.layout_search_student_date_line);
        line15Line = (TextView) findViewById(R.id.search_student_04_line15_line);
        cardDateLine = (TextView) findViewById(R.id.relative_layout_have_card_date_line);
        // Each hidden row is paired with its divider TextView; both are set to GONE so no stray
        // separator stays between the visible rows.
        receptionistLayout.setVisibility(View.GONE);
        coachK2Layout.setVisibility(View.GONE);
        coachK3Layout.setVisibility(View.GONE);
        groupingLayout.setVisibility(View.GONE);
        groupingK2Layout.setVisibility(View.GONE);
        groupingK3Layout.setVisibility(View.GONE);
        dateLayout.setVisibility(View.GONE);
        line15Layout.setVisibility(View.GONE);
        cardDateLayout.setVisibility(View.GONE);
        receptionistLine.setVisibility(View.GONE);
        coachK2Line.setVisibility(View.GONE);
        coachK3Line.setVisibility(View.GONE);
        groupingLine.setVisibility(View.GONE);
        groupingK2Line.setVisibility(View.GONE);
        groupingK3Line.setVisibility(View.GONE);
        dateLine.setVisibility(View.GONE);
        line15Line.setVisibility(View.GONE);
        cardDateLine.setVisibility(View.GONE);
        // Each date field opens a dialog whose type number selects the field DialogClickListener
        // writes back to. The field's current text seeds the dialog, so reopening shows the last
        // chosen date.
        registrationStartTime.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Dialog dateDialog = createDatePickerDialog(1, registrationStartTime.getText().toString());
                dateDialog.show();
            }
        });
        registrationEndTime.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Dialog dateDialog = createDatePickerDialog(2, registrationEndTime.getText().toString());
                dateDialog.show();
            }
        });
        k4TimeFrom.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Dialog dateDialog = createDatePickerDialog(3, k4TimeFrom.getText().toString());
                dateDialog.show();
            }
        });
        k4TimeTo.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Dialog dateDialog = createDatePickerDialog(4, k4TimeTo.getText().toString());
                dateDialog.show();
            }
        });
        coach = (TextView) findViewById(R.id.search_student_spinner_coach);
        nature = (TextView) findViewById(R.id.search_student_04_xingzhi_spinner);
        examState = (TextView) findViewById(R.id.search_student_04_spinner1);
        stateFrom = (TextView) findViewById(R.id.search_student_04_spinner2);
        stateTo = (TextView) findViewById(R.id.search_student_04_spinner3);
        period1Full = (TextView) findViewById(R.id.search_student_04_spinner4);
        period2Full = (TextView) findViewById(R.id.search_student_04_spinner5);
        period3Full = (TextView) findViewById(R.id.search_student_04_spinner6);
        period4Full = (TextView) findViewById(R.id.search_student_period4);
        oweFee = (TextView) findViewById(R.id.search_student_04_spinner7);
        roadRun = (TextView) findViewById(R.id.search_student_04_spinner8);
        carType = (TextView) findViewById(R.id.search_student_car_type_spinner);
        examArrange = (TextView) findViewById(R.id.search_student_exam_arrange_spinner);
        school = (TextView) findViewById(R.id.search_student_school_spinner);
        coachingGrid = (TextView) findViewById(R.id.search_student_04_spinner9);
        channel = (TextView) findViewById(R.id.search_student_channel_spinner);
        expire = (TextView) findViewById(R.id.search_student_spinner_expire);
        freeze = (TextView) findViewById(R.id.search_student_spinner_freeze);
        insure = (TextView) findViewById(R.id.search_student_spinner_insure);
        // Selector fields start SelectorActivity with a "title" and a "selectList" of options. The
        // request code passed here is the only link to the field onActivityResult updates, so each
        // code must stay unique and match that method.
        examState.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainSummarySearchActivity.this,
                        SelectorActivity.class);
                intent.putExtra("title", "考试状态");
                intent.putExtra("selectList", ExamType.toArrayList());
                startActivityForResult(intent, 1);
            }
        });
        // stateFrom and stateTo offer the same StudyProgress list under request codes 2 and 3,
        // giving the from and to ends of a progress range.
        stateFrom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainSummarySearchActivity.this,
                        SelectorActivity.class);
                intent.putExtra("title", "学习进度");
                intent.putExtra("selectList",
                        StudyProgress.toArrayList());
                startActivityForResult(intent, 2);
            }
        });
        stateTo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainSummarySearchActivity.this,
                        SelectorActivity.class);
                intent.putExtra("title", "学习进度");
                intent.putExtra("selectList",
                        StudyProgress.toArrayList());
                startActivityForResult(intent, 3);
            }
        });
        // The two rows exclude each other: true shows the K4 date range with its time line and
        // hides line4 with its divider; false does the reverse.
        if (this.graduation) {
            line4Layout.setVisibility(View.GONE);
            k4TimeLayout.setVisibility(View.VISIBLE);
            timeLine.setVisibility(View.VISIBLE);
            line4Line.setVisibility(View.GONE);
        } else {
            line4Layout.setVisibility(View.VISIBLE);
            k4TimeLayout.setVisibility(View.GONE);
            timeLine.setVisibility(View.GONE);
            line4Line.setVisibility(View.VISIBLE);
        }
        // The four period fields share the TrainPeriodStatus list under the same title and differ
        // only in their request codes, 4 to 7.
        period1Full.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainSummarySearchActivity.this,
                        SelectorActivity.class);
                intent.putExtra("title", "阶段学时状态");
                intent.putExtra("selectList",
                        TrainPeriodStatus.toArrayList());
                startActivityForResult(intent, 4);
            }
        });
        period2Full.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainSummarySearchActivity.this,
                        SelectorActivity.class);
                intent.putExtra("title", "阶段学时状态");
                intent.putExtra("selectList",
                        TrainPeriodStatus.toArrayList());
                startActivityForResult(intent, 5);
            }
        });
        period3Full.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainSummarySearchActivity.this,
                        SelectorActivity.class);
                intent.putExtra("title", "阶段学时状态");
                intent.putExtra("selectList",
                        TrainPeriodStatus.toArrayList());
                startActivityForResult(intent, 6);
            }
        });
        period4Full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainSummarySearchActivity.this,
                        SelectorActivity.class);
                intent.putExtra("title", "阶段学时状态");
                intent.putExtra("selectList",
                        TrainPeriodStatus.toArrayList());
                startActivityForResult(intent, 7);
            }
        });
        oweFee.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The leading empty entry lets the user pick a blank value, which then comes back
                // as an empty field and is submitted as an empty string.
                ArrayList<String> selectList = new ArrayList<String>();
                selectList.add("");
                selectList.add("是");
                selectList.add("否");
                Intent intent = new Intent(TrainSummarySearchActivity.this,
                        SelectorActivity.class);
                intent.putExtra("title", "是否欠费");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 8);
            }
        });
        expire.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectList = new ArrayList<String>();
                selectList.add("");
                selectList.add("是");
                selectList.add("否");
                // Unlike the other yes/no fields, expire adds a fourth choice, 无限制, as a separate
                // value.
                selectList.add("无限制");
                Intent intent = new Intent(TrainSummarySearchActivity.this,
                        SelectorActivity.class);
                intent.putExtra("title", "是否过期");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 9);
            }
        });
        freeze.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectList = new ArrayList<String>();
                selectList.add("");
                selectList.add("是");
                selectList.add("否");
                Intent intent = new Intent(TrainSummarySearchActivity.this,
                        SelectorActivity.class);
                intent.putExtra("title", "是否冻结");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 10);
            }
        });
        insure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectList = new ArrayList<String>();
                selectList.add("");
                selectList.add("是");
                selectList.add("否");
                Intent intent = new Intent(TrainSummarySearchActivity.this,
                        SelectorActivity.class);
                intent.putExtra("title", "是否投保");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 11);
            }
        });
        nature.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectList = new ArrayList<String>();
                selectList.add("");
                selectList.add("自营");
                selectList.add("挂靠");
                Intent intent = new Intent(TrainSummarySearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "培训性质");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 12);
            }
        });
        roadRun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // roadRun and examArrange show wording here that searchStudentYes converts into 是
                // or 否 before returning it.
                ArrayList<String> selectList = new ArrayList<String>();
                selectList.add("");
                selectList.add("已完成");
                selectList.add("未完成");
                Intent intent = new Intent(TrainSummarySearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "路跑");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 13);
            }
        });
        examArrange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectList = new ArrayList<String>();
                selectList.add("");
                selectList.add("已安排");
                selectList.add("未安排");
                Intent intent = new Intent(TrainSummarySearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "考试安排");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 14);
            }
        });
        carType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainSummarySearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "申请车型");
                intent.putExtra("selectList", CarType.toListString());
                startActivityForResult(intent, 15);
            }
        });
        coachingGrid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // coachingGrid, channel and school send a "name" extra in place of a selectList,
                // each with its own name and request code, 16 to 18.
                Intent intent = new Intent(TrainSummarySearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "训练场地");
                intent.putExtra("name", "coachingGrid");
                startActivityForResult(intent, 16);
            }
        });
        channel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainSummarySearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "报名渠道");
                intent.putExtra("name", "recruitStudentChannel");
                startActivityForResult(intent, 17);
            }
        });
        school.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainSummarySearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "选择学校");
                intent.putExtra("name", "examSchool");
                startActivityForResult(intent, 18);
            }
        });
        coach.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coach field uses its own selector, SelectorCoachActivity, under request code
                // 19, and passes only a title.
                Intent intent = new Intent(TrainSummarySearchActivity.this, SelectorCoachActivity.class);
                intent.putExtra("title", "当前教练");
                startActivityForResult(intent, 19);
            }
        });
        cardIssued.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectList = new ArrayList<String>();
                selectList.add("");
                selectList.add("是");
                selectList.add("否");
                Intent intent = new Intent(TrainSummarySearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "是否发卡");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 20);
            }
        });
        businessType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectList = new ArrayList<String>();
                selectList.add("");
                selectList.add("初领");
                selectList.add("增驾");
                selectList.add("变更考试地");
                selectList.add("持军警驾驶证");
                selectList.add("持境外驾驶证");
                Intent intent = new Intent(TrainSummarySearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "业务种类");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 21);
            }
        });
        trainingProgress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options are plain strings; the chosen one is returned unchanged under
                // "trainingProgress".
                ArrayList<String> selectList = new ArrayList<String>();
                selectList.add("");
                selectList.add("未培训");
                selectList.add("阶段一");
                selectList.add("阶段二");
                selectList.add("阶段三");
                selectList.add("阶段四");
                selectList.add("结业");
                selectList.add("退学");
                selectList.add("其他");

                Intent intent = new Intent(TrainSummarySearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "培训进度");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 22);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry a non-null Intent and resultCode 5 are applied. Any other
        // result, such as a selector closed with back, leaves the field unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == 5) {
            // The selected text arrives under "select"; if that extra is absent it is null and the
            // field is shown empty.
            String select = data.getStringExtra("select");
            // Request codes map one-to-one to the codes sent in onCreate. An unknown code matches
            // no branch and is ignored.
            if (requestCode == 1) {
                examState.setText(select);
            } else if (requestCode == 2) {
                stateFrom.setText(select);
            } else if (requestCode == 3) {
                stateTo.setText(select);
            } else if (requestCode == 4) {
                period1Full.setText(select);
            } else if (requestCode == 5) {
                period2Full.setText(select);
            } else if (requestCode == 6) {
                period3Full.setText(select);
            } else if (requestCode == 7) {
                period4Full.setText(select);
            } else if (requestCode == 8) {
                oweFee.setText(select);
            } else if (requestCode == 9) {
                expire.setText(select);
            } else if (requestCode == 10) {
                freeze.setText(select);
            } else if (requestCode == 11) {
                insure.setText(select);
            } else if (requestCode == 12) {
                nature.setText(select);
            } else if (requestCode == 13) {
                roadRun.setText(select);
            } else if (requestCode == 14) {
                examArrange.setText(select);
            } else if (requestCode == 15) {
                carType.setText(select);
            } else if (requestCode == 16) {
                coachingGrid.setText(select);
            } else if (requestCode == 17) {
                channel.setText(select);
            } else if (requestCode == 18) {
                school.setText(select);
            } else if (requestCode == 19) {
                coach.setText(select);
                // The coach selector also returns the chosen coach's id as "coachId", which is
                // returned later under the "教练ID" key.
                coachId = data.getStringExtra("coachId");
            } else if (requestCode == 20) {
                cardIssued.setText(select);
            } else if (requestCode == 21) {
                businessType.setText(select);
            } else if (requestCode == 22) {
                trainingProgress.setText(select);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without calling setResult, so the caller gets no criteria. Every
        // key, back included, returns false, so none is reported as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
    /**
     * Works like back: closes the screen without a result, so the caller gets no criteria.
     */
    public void searchStudentBack(View view) {
        finish();
    }
    public void searchStudentYes(View view) {
        // Reads each form field as plain text, so untouched fields go out as whatever text they
        // show. The keys are the names the calling screen reads, including "教练ID" and
        // "APPLY_TYPE".
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putString("idNumber", numberEdit.getText().toString());//证件号
        data.putString("name", nameEdit.getText().toString());
        data.putString("phone", phoneEdit.getText().toString());
        data.putString("remark", remarkEdit.getText().toString());
        data.putString("nature", nature.getText().toString());//培训性质
        data.putString("exam_school", school.getText().toString());
        data.putString("coachingGrid", coachingGrid.getText().toString());
        data.putString("coach", coach.getText().toString());
        // coachId stays null until a coach is picked through the coach selector (request 19).
        data.putString("教练ID", coachId);
        data.putString("time_begin",registrationStartTime.getText().toString());
        data.putString("time_ending",registrationEndTime.getText().toString());
        data.putString("k4_time_begin",k4TimeFrom.getText().toString());
        data.putString("k4_time_ending",k4TimeTo.getText().toString());
        data.putString("exam_state", examState.getText().toString());//考试状态
        data.putString("state_from", stateFrom.getText().toString());//学习进度
        data.putString("state_to", stateTo.getText().toString());
        data.putString("period1IsFull", period1Full.getText().toString());
        data.putString("period2IsFull", period2Full.getText().toString());
        data.putString("period3IsFull", period3Full.getText().toString());
        data.putString("period4IsFull", period4Full.getText().toString());
        data.putString("isOweFee", oweFee.getText().toString());
        // isgraduation is the only boolean entry; every other entry in the Bundle is a String or,
        // for "教练ID", a possibly null String.
        data.putBoolean("isgraduation", this.graduation);
        data.putString("channel", channel.getText().toString());
        data.putString("expire", expire.getText().toString());
        data.putString("freeze", freeze.getText().toString());
        data.putString("insure", insure.getText().toString());
        data.putString("APPLY_TYPE", businessType.getText().toString());//业务种类
        data.putString("trainingProgress", trainingProgress.getText().toString());
        data.putString("isCard", cardIssued.getText().toString());
        // roadRun text becomes 是 for 已完成 and 否 for 未完成. If it contains neither, as after picking
        // the blank option, no roadRunIsFull entry is written at all.
        if (this.roadRun.getText().toString() != null) {
            if (roadRun.getText().toString().contains("已完成")) {
                data.putString("roadRunIsFull", "是");
            } else if (roadRun.getText().toString().contains("未完成")) {
                data.putString("roadRunIsFull", "否");
            }
        } else {
            data.putString("roadRunIsFull", "");
        }
        // examArrange follows the same rule: 已安排 gives 是, 未安排 gives 否, and any other text writes
        // no isExamArrange entry.
        if (examArrange.getText().toString() != null) {
            if (examArrange.getText().toString().contains("已安排")) {
                data.putString("isExamArrange", "是");
            } else if (examArrange.getText().toString().contains("未安排")) {
                data.putString("isExamArrange", "否");
            }
        } else {
            data.putString("isExamArrange", "");
        }
        data.putString("carType", carType.getText().toString());
        intent.putExtras(data);
        // The caller receives the Bundle as extras with result code 10. finish then closes this
        // screen and returns control to the caller.
        setResult(10, intent);
        finish();
    }

}
