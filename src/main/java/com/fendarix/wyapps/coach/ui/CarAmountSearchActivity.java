/*
 * Collects car search filters from a form and returns them to the calling activity as string
 * extras. Five picker fields are filled by launching selector activities for a result, using
 * request codes 1 to 5. Ten date-range fields are filled through a date dialog keyed by ids 1 to
 * 10. The dialog, its change listener and its button listener share the activity's year, month and
 * day fields: showDatePicker seeds them, each change on the picker overwrites them, and the
 * positive button formats whatever they hold. Confirming packs every field into a bundle and
 * finishes with result code 2, while going back finishes without setting a result.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dravofen.common.CarType;
import com.dravofen.tm.base.domain.CarStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.SelectorActivity;
import com.fendarix.wyapps.coach.utils.SelectorCoachActivity;

import java.util.Calendar;

import unnamed.DateUtils;
import unnamed.ExtraKeys;
import unnamed.StringUtils;

public class CarAmountSearchActivity extends Activity {
    public EditText carNumberField;
    public TextView schoolField;
    public TextView coachField;
    public TextView stateField;
    public TextView groundField;//training ground
    public TextView typeField;
    public TextView businessFromField;
    public TextView businessToField;
    public TextView crossFromField;
    public TextView crossToField;
    public TextView inspectionFromField;
    public TextView inspectionToField;
    public TextView dimensionalFromField;
    public TextView dimensionalToField;
    public TextView comprehensiveFromField;
    public TextView comprehensiveToField;
    /**
     * Scratch date shared by the open date dialog and its listeners; month is zero-based as
     * Calendar returns it, so March is held as 2.
     */
    public int year;
    public int month;
    public int day;
    /**
     * Initial vehicle status passed in by the caller; it is also echoed back under the same key
     * when the search is confirmed.
     */
    public String stateFrom;
    public final String TAG = CarAmountSearchActivity.class.getSimpleName();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no result intent comes back, every field is left unchanged.
        if (data != null) {
            String select = data.getStringExtra("select");
            // The request code says which field launched the selector, and only result code 5 is
            // accepted. For example, a school pick started with code 1 and returned with code 5
            // writes its "select" extra into schoolField; any other result code is ignored.
            if (requestCode == 1 && resultCode == 5) {
                schoolField.setText(select);
            } else if (requestCode == 2 && resultCode == 5) {
                coachField.setText(select);
            } else if (requestCode == 3 && resultCode == 5) {
                stateField.setText(select);
            } else if (requestCode == 4 && resultCode == 5) {
                groundField.setText(select);
            } else if (requestCode == 5 && resultCode == 5) {
                typeField.setText(select);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_amount_search);

        Intent intent = getIntent();
        stateFrom = intent.getStringExtra("state_from");
        carNumberField = (EditText) findViewById(R.id.search_car_number);
        schoolField = (TextView) findViewById(R.id.search_car_school);
        coachField = (TextView) findViewById(R.id.search_car_coach);
        stateField = (TextView) findViewById(R.id.search_car_state);
        groundField = (TextView) findViewById(R.id.search_car_ground);
        typeField = (TextView) findViewById(R.id.search_car_type);
        businessFromField = (TextView) findViewById(R.id.search_business_from);
        businessToField = (TextView) findViewById(R.id.search_business_to);
        crossFromField = (TextView) findViewById(R.id.search_cross_from);
        crossToField = (TextView) findViewById(R.id.search_cross_to);
        inspectionFromField = (TextView) findViewById(R.id.search_inspection_from);
        inspectionToField = (TextView) findViewById(R.id.search_inspection_to);
        dimensionalFromField = (TextView) findViewById(R.id.search_dimensional_from);
        dimensionalToField = (TextView) findViewById(R.id.search_dimensional_to);
        comprehensiveFromField = (TextView) findViewById(R.id.search_comprehensive_from);
        comprehensiveToField = (TextView) findViewById(R.id.search_comprehensive_to);
        // An absent or empty "state_from" extra falls back to a fixed default status label.
        if (StringUtils.isNotEmpty(stateFrom)) {
            stateField.setText(stateFrom);
        } else {
            stateField.setText("在用");
        }
        // Each date field opens a dialog tagged with its own id from 1 to 10, seeded with the
        // field's current text so a previously chosen date reopens in place. These ids must match
        // the switch in DialogButtonListener.
        businessFromField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(1, businessFromField.getText().toString()).show();
            }
        });
        businessToField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(2, businessToField.getText().toString()).show();
            }
        });
        crossFromField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(3, crossFromField.getText().toString()).show();
            }
        });
        crossToField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(4, crossToField.getText().toString()).show();
            }
        });
        inspectionFromField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(5, inspectionFromField.getText().toString()).show();
            }
        });
        inspectionToField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(6, inspectionToField.getText().toString()).show();
            }
        });
        dimensionalFromField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(7, dimensionalFromField.getText().toString()).show();
            }
        });
        dimensionalToField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(8, dimensionalToField.getText().toString()).show();
            }
        });
        comprehensiveFromField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(9, comprehensiveFromField.getText().toString()).show();
            }
        });
        comprehensiveToField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(10, comprehensiveToField.getText().toString()).show();
            }
        });

        // The request codes used by these selectors must match the branches in onActivityResult.
        // School and ground pass a "name" key, while state and type pass a ready-made option list
        // instead.
        schoolField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarAmountSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "所属学校");
                intent.putExtra("name", "examSchool");
                startActivityForResult(intent, 1);
            }
        });
        coachField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coach selector is a separate activity that receives only a title.
                Intent intent = new Intent(CarAmountSearchActivity.this, SelectorCoachActivity.class);
                intent.putExtra("title", "使用人");
                startActivityForResult(intent, 2);
            }
        });
        stateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarAmountSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "车辆状态");
                intent.putExtra("selectList", CarStatus.toListString());
                startActivityForResult(intent, 3);
            }
        });
        groundField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarAmountSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "训练场地");
                intent.putExtra("name", "coachingGrid");//所属网格
                startActivityForResult(intent, 4);
            }
        });
        typeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarAmountSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "训练车型");
                intent.putExtra("selectList", CarType.toListString());
                startActivityForResult(intent, 5);
            }
        });
    }

    /**
     * The annotation silences lint's API-level check for the picker calls below.
     */
    @SuppressLint("NewApi")
    public Dialog showDatePicker(int id, String initDateStr) {
        // When the field text does not parse to a date, the dialog opens on the current date.
        Calendar date = DateUtils.parseCalendar(initDateStr);
        if (date == null) {
            date = DateUtils.getCurrentCalendar();
        }
        // Seeding the shared fields here means that confirming without touching the picker still
        // writes the date that was shown.
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH);
        day = date.get(Calendar.DAY_OF_MONTH);
        // The id given to DateSetLogger is not stored, so that callback cannot tell fields apart.
        DatePickerDialog dateDialog = new DatePickerDialog(this,
                new DateSetLogger(id), year, month, day);
        DatePicker datePicker = dateDialog.getDatePicker();
        // Re-initializing the picker attaches dateChangedListener, which mirrors every change into
        // year, month and day. Without it, the confirm button would write the seeded date instead
        // of the picked one.
        datePicker.init(year, month, day, dateChangedListener);
        // Both buttons share one listener class, which tells them apart by the which argument it
        // receives.
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                new DialogButtonListener(id));
        dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogButtonListener(id));
        return dateDialog;
    }

    public class DateSetLogger implements DatePickerDialog.OnDateSetListener {
        public DateSetLogger(int id) {
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based, so 1 is added for display; monthOfYear 0 prints as month
            // 1.
            System.out.println("onDateSet:" + year + "年" + (monthOfYear + 1)
                    + "月" + dayOfMonth + "日");
        }
    }

    // Writes the picked date into the field identified by origin; the negative button clears it
    public class DialogButtonListener implements DialogInterface.OnClickListener {

        /**
         * Dialog id from 1 to 10 naming the field that receives the result.
         */
        public int origin;

        public DialogButtonListener(int origin) {
            this.origin = origin;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String date = "";
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                date = "";
            } else {
                // Reads the activity's shared date rather than the dialog's picker, so the result
                // depends on dateChangedListener having recorded the last change. Month is passed
                // still zero-based, as Calendar gave it.
                date = DateUtils.formatDate(DateUtils.buildDate(month, day,
                        year));
            }
            // Ids pair up as ranges, with odd ids for "from" fields and even ids for "to" fields.
            // For example, 5 goes to inspectionFrom and 6 to inspectionTo. An id outside 1 to 10
            // writes nothing.
            switch (origin) {
                case 1:
                    businessFromField.setText(date);
                    break;
                case 2:
                    businessToField.setText(date);
                    break;
                case 3:
                    crossFromField.setText(date);
                    break;
                case 4:
                    crossToField.setText(date);
                    break;
                case 5:
                    inspectionFromField.setText(date);
                    break;
                case 6:
                    inspectionToField.setText(date);
                    break;
                case 7:
                    dimensionalFromField.setText(date);
                    break;
                case 8:
                    dimensionalToField.setText(date);
                    break;
                case 9:
                    comprehensiveFromField.setText(date);
                    break;
                case 10:
                    comprehensiveToField.setText(date);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A single instance serves every dialog, so the shared date always reflects the most recently
     * changed picker.
     */
    public DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            CarAmountSearchActivity.this.year = year;
            CarAmountSearchActivity.this.month = monthOfYear;
            CarAmountSearchActivity.this.day = dayOfMonth;
        }
    };

    /**
     * Finishes without calling setResult, so the caller receives the default canceled result and
     * no data.
     */
    public void searchCarBack(View v) {
        finish();
    }

    /**
     * Every field is sent as text, with untouched ones sent as empty strings. The caller must read
     * exactly these keys, including the non-ASCII key used for the school.
     */
    public void searchCarYes(View v) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.NUMBER, carNumberField.getText()
                .toString());
        bundle.putString("驾校", schoolField.getText().toString());
        bundle.putString("coach", coachField.getText().toString());
        // Status goes back under "state_from", the same key this activity reads on start, so the
        // caller can reopen the search with the last status.
        bundle.putString("state_from", stateField.getText().toString());
        bundle.putString("ground", groundField.getText().toString());
        bundle.putString("type", typeField.getText().toString());
        bundle.putString("businessFrom", businessFromField.getText().toString());
        bundle.putString("businessTo", businessToField.getText().toString());
        bundle.putString("crossFrom", crossFromField.getText().toString());
        bundle.putString("crossTo", crossToField.getText().toString());
        bundle.putString("inspectionFrom", inspectionFromField.getText()
                .toString());
        bundle.putString("inspectionTo", inspectionToField.getText()
                .toString());
        bundle.putString("dimensionalFrom", dimensionalFromField.getText()
                .toString());
        bundle.putString("dimensionalTo", dimensionalToField.getText()
                .toString());
        bundle.putString("comprehensiveFrom", comprehensiveFromField.getText()
                .toString());
        bundle.putString("comprehensiveTo", comprehensiveToField.getText()
                .toString());

        data.putExtras(bundle);

        // Result code 2 is the value the caller must check to detect a confirmed search.
        setResult(2, data);
        finish();
    }
}
