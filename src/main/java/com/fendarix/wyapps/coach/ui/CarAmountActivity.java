/*
 * Lists cars in pages of 20, filters them by criteria chosen on a search screen, and shows details
 * and coach phone numbers in popups. loadData turns the current filter fields into a Car query and
 * requests one page, and onCallbackFromThread appends the returned rows to mCarList.
 * CarListAdapter draws mCarList, so rows appear once the callback calls notifyDataSetChanged. The
 * isRunning and isRefresh flags are shared between the pull-to-refresh callbacks and the request
 * callbacks, so only one page request runs at a time and a refresh replaces the list instead of
 * extending it. Tapping a row opens a detail popup, and tapping a coach opens a second popup that
 * dials a number.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.CarType;
import com.dravofen.security.UserType;
import com.dravofen.tm.base.domain.CarStatus;
import com.dravofen.tm.base.domain.Car;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.DictionaryCache;
import unnamed.ExtraKeys;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * Serves as the list's pull listener and as the callback target for the background page request,
 * so one object both starts and receives every request.
 */
public class CarAmountActivity extends BaseActivity implements XaListView.PullListener, ThreadCallback {
    private final String TAG = CarAmountActivity.class.getSimpleName();
    private CoachApplication coachApplication;
    /**
     * Backing list shared with CarListAdapter, which keeps the same reference, so the list must be
     * cleared and refilled in place and never replaced.
     */
    private List<Car> mCarList = new ArrayList<>();
    private ProgressBar mProgress;
    private XaListView detailList;
    private CarListAdapter adapter;
    /**
     * Total row count reported by the server; loading stops when mCarList.size() reaches it.
     */
    private int dataSize = 0;
    private TextView total;

    /**
     * Set after a pull-to-refresh request starts, so the next successful callback clears the old
     * rows before adding the first page again.
     */
    private boolean isRefresh;
    /**
     * Guards against overlapping page requests. It is set when a refresh or load-more starts and
     * cleared by onLoad or by the failure callback.
     */
    private boolean isRunning;

    /**
     * Labels for the detail popup, one per row. Their order must match the order in which
     * showpopup(View, Car) fills its value list.
     */
    private String[] title = {"车牌号：", "使用人：",
            "交强险到期日期：", "商业险到期日期：", "年检到期日期：", "二级维护到期日期：",
            "综合检到期日期：", "报废日期：", "交强险保险金额：", "商业险保险金额：",
            "学校：", "训练场地：", "训练车型：", "状态：", "备注："};
    /**
     * Search filters copied from the search screen's result. Each one is applied to the query only
     * when StringUtils.isNotEmpty accepts it.
     */
    private String number;
    private String school;
    private String coach;
    private String ground;
    private String type;
    private String state;
    private String businessFrom;
    private String businessTo;
    private String crossFrom;
    private String crossTo;
    private String inspectionFrom;
    private String inspectionTo;
    private String dimensionalFrom;
    private String dimensionalTo;
    private String comprehensiveFrom;
    private String comprehensiveTo;

    /**
     * Sets the window alpha, for example 0.5f while a popup is open and 1f on dismiss. The dim
     * flag is added each time and never cleared.
     */
    private void darkenBackground(Float brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = brightness;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    public void examBack(View view) {
        finish();
    }

    /**
     * row is the 1-based start row, so the first page is 1 and the page after 20 loaded rows
     * starts at 21. The Car built here acts as a query example: only the filters that are set are
     * copied onto it.
     */
    public void loadData(int row) {

        Car car = new Car();
        if (StringUtils.isNotEmpty(number)) {
            car.setNumber(number);
        }
        if (StringUtils.isNotEmpty(school)) {
            car.setSchool(DictionaryCache.findByName(school));
        }
        if (StringUtils.isNotEmpty(coach)) {
            // Resolves the chosen coach name to an id through the app's account list. Only the
            // first account with an equal name is used, and if none matches, no coach filter is
            // sent.
            Iterator<StaffProfile> iterator = coachApplication.getAccountList().iterator();

            while (iterator.hasNext()) {
                StaffProfile staffProfile = iterator.next();
                if (coach.equals(staffProfile.getName())) {
                    StaffProfile profile = new StaffProfile();
                    profile.setId(staffProfile.getId());
                    car.setCoach(profile);
                    break;
                }

            }

        } else if (AppContext.userType == UserType.Coach.getCode()) {
            // With no coach chosen, a user logged in as a coach sees only their own cars.
            StaffProfile profile = new StaffProfile();
            profile.setId(AppContext.userId);
            car.setCoach(profile);

        }
        if (StringUtils.isNotEmpty(state)) {
            car.setStatus(CarStatus.getCarStatus(state));
        }
        if (StringUtils.isNotEmpty(ground)) {
            car.setCoachingGrid(DictionaryCache.findByName(ground));
        }
        if (StringUtils.isNotEmpty(type)) {
            car.setTeachCarType(CarType.getCarType(type));
        }
        // Each expiry date has a pair of setters, one for the From bound and one for the To bound,
        // so every date filter is a range that may be open on either side.
        if (StringUtils.isNotEmpty(businessFrom)) {
            car.setCommercialInsuranceExpirationDate(businessFrom);
        }
        if (StringUtils.isNotEmpty(businessTo)) {
            car.setCommercialInsuranceExpirationDate2(businessTo);
        }
        if (StringUtils.isNotEmpty(crossFrom)) {
            car.setTrafficInsuranceExpirationDate(crossFrom);
        }
        if (StringUtils.isNotEmpty(crossTo)) {
            car.setTrafficInsuranceExpirationDate2(crossTo);
        }

        if (StringUtils.isNotEmpty(inspectionFrom)) {
            car.setYearCheckExpirationDate(inspectionFrom);
        }
        if (StringUtils.isNotEmpty(inspectionTo)) {
            car.setYearCheckExpirationDate2(inspectionTo);
        }
        if (StringUtils.isNotEmpty(dimensionalFrom)) {
            car.setSafeCheckExpirationDate(dimensionalFrom);
        }
        if (StringUtils.isNotEmpty(dimensionalTo)) {
            car.setSafeCheckExpirationDate2(dimensionalTo);
        }
        if (StringUtils.isNotEmpty(comprehensiveFrom)) {
            car.setOperateCheckExpirationDate(comprehensiveFrom);
        }
        if (StringUtils.isNotEmpty(comprehensiveTo)) {
            car.setOperateCheckExpirationDate2(comprehensiveTo);
        }
        // Paging values go in as strings, with a fixed page size of 20 that onLoadMore depends on
        // when it computes the next start row.
        Map<String, String> map = new HashMap<>(16);
        map.put("startRow", row + "");
        map.put("pageSize", "20");
        // Request id 112 is the value both callbacks check to recognise this page load.
        ApiRequest.executeInBackground(this, this, 112, false, car, map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the search button's startActivityForResult call. Only result code
        // 2 applies new filters.
        if (requestCode == 1 && resultCode == 2) {
            // Every filter is overwritten, and getStringExtra returns null for an absent extra, so
            // a filter left out on the search screen is cleared here.
            number = data.getStringExtra(ExtraKeys.NUMBER);
            school = data.getStringExtra("驾校");
            coach = data.getStringExtra("coach");
            state = data.getStringExtra("state_from");
            ground = data.getStringExtra("ground");
            type = data.getStringExtra("type");
            businessFrom = data.getStringExtra("businessFrom");
            businessTo = data.getStringExtra("businessTo");

            crossFrom = data.getStringExtra("crossFrom");
            crossTo = data.getStringExtra("crossTo");

            inspectionFrom = data.getStringExtra("inspectionFrom");
            inspectionTo = data.getStringExtra("inspectionTo");

            dimensionalFrom = data.getStringExtra("dimensionalFrom");
            dimensionalTo = data.getStringExtra("dimensionalTo");
            comprehensiveFrom = data.getStringExtra("comprehensiveFrom");
            comprehensiveTo = data.getStringExtra("comprehensiveTo");

            // The rows are cleared directly rather than through isRefresh, so the first filtered
            // page starts an empty list.
            mCarList.clear();
            mProgress.setVisibility(View.VISIBLE);
            total.setText("");
            detailList.hideFooter();
            loadData(1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCallbackFromThread(int methodID, Map<String, String> inParam, PageResult outObj) {
        // Ignores any other method id, so other requests routed to this callback leave the list
        // alone.
        if (112 == methodID) {
            if (isRefresh == true) {
                mCarList.clear();
                isRefresh = false;
            }
            // Appends the page. With isRefresh cleared just above, a refresh result replaces the
            // list, while a load-more result extends it.
            mCarList.addAll(outObj.getItems());
            dataSize = outObj.getTotalCount();
            total.setText("总数:" + dataSize);
            // Stores the total count in the application under this activity's simple class name,
            // where other code can read it.
            coachApplication.putIntMap(TAG, outObj.getTotalCount());
            mProgress.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            if (mCarList.size() == 0) {
                detailList.hideFooter();
            }
            // The footer offers another page only while rows remain. For example, with 45 in total
            // and 40 loaded it is shown, and with 45 loaded it is hidden.
            if (dataSize > mCarList.size()) {
                detailList.showFooter();
            } else {
                detailList.hideFooter();
            }
            onLoad();
        }
    }

    /**
     * A failed request hides the spinner, stops both pull indicators and releases the isRunning
     * guard so a later refresh or load-more can start.
     */
    @Override
    public void onCallbackFromThreadWithFail(int methodID, Map<String, String> inParam, RequestException e) {
        mProgress.setVisibility(View.GONE);
        if (112 == methodID) {
            isRefresh = false;
            detailList.stopRefresh();
            detailList.stopLoadMore();
            isRunning = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_amount);

        // The application object supplies the coach account list used to resolve coach names into
        // ids.
        coachApplication = (CoachApplication) getApplication();
        mProgress = (ProgressBar) findViewById(R.id.progressbar);
        detailList = (XaListView) findViewById(R.id.car_amount_list);
        total = (TextView) findViewById(R.id.car_amount_total_tv);
        findViewById(R.id.car_amount_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarAmountActivity.this, CarAmountSearchActivity.class);
                // Passes the current status filter under the same key that onActivityResult reads
                // back.
                intent.putExtra("state_from", state);
                startActivityForResult(intent, 1);
            }
        });
        detailList.setPullLoadEnable(true);
        detailList.setCacheColorHint(0);
        detailList.setXListViewListener(this);
        // The first page is requested before the adapter exists, and the callback relies on the
        // adapter being set by the time it arrives.
        loadData(1);
        adapter = new CarListAdapter(CarAmountActivity.this, mCarList);
        // At this point dataSize is still 0 and the list is empty, so 0 > 0 is false and the
        // footer starts hidden.
        if (dataSize > mCarList.size()) {
            detailList.showFooter();
        } else {
            detailList.hideFooter();
        }
        detailList.setAdapter(adapter);
        detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so positions are shifted by one
                Car car = mCarList.get(position - 1);
                showpopup(view, car);
            }


        });
    }

    /**
     * Ends both pull indicators and releases the isRunning guard after a successful page.
     */
    private void onLoad() {
        detailList.stopRefresh();
        detailList.stopLoadMore();
        isRunning = false;
        detailList.setRefreshTime(DateUtils.getCurrentTime());
    }

    /**
     * Parses with a new SimpleDateFormat in the default locale and throws ParseException if the
     * start of the text does not fit the pattern.
     */
    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.parse(strTime);
    }

    /**
     * Returns epoch milliseconds for the parsed date.
     */
    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        Date date = stringToDate(strTime, formatType);
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date);
        }
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * Maps a yyyy-MM-dd expiry date to a text colour by comparing it with the current time: red
     * once the date has passed, the warning colour within 30 days (2592000000 ms = 30 × 24 × 3600
     * × 1000), and grey beyond that. Returns 0 when the text cannot be parsed.
     */
    private int setTextColor(String strTime) {
        Date currentTime = Calendar.getInstance().getTime();
        try {
            long currenttime = dateToLong(currentTime);

            // The date parses to midnight local time, so on the expiry day itself the difference
            // is already negative and the colour is red. For example, a date of tomorrow checked
            // at noon today gives +12 h, which falls in the warning band.
            long time = stringToLong(strTime, "yyyy-MM-dd");
            long text = time - currenttime;
            // within 30 days of expiring
            if (text < 2592000000L && text > 0) {
                return Color.parseColor("#FFBA5B");
            } else if (text <= 0) {
                return Color.RED;
            } else {
                return Color.parseColor("#666666");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Starts again from row 1 only if no request is running. isRefresh makes the callback discard
     * the old rows.
     */
    @Override
    public void onRefresh() {
        if (!isRunning) {
            isRunning = true;
            loadData(1);
            isRefresh = true;
        }
    }

    /**
     * Requests the next page only when the server reports more rows. Otherwise it just stops the
     * indicators.
     */
    @Override
    public void onLoadMore() {
        if (dataSize > mCarList.size()) {
            if (!isRunning) {
                isRunning = true;
                // The next start row follows the loaded count. For example, 40 rows loaded gives
                // start row 41.
                loadData(mCarList.size() + 1);
            }
        } else {
            onLoad();
        }
    }

    /**
     * Adapter for the detail popup. Each position shows title[position] as its label and the value
     * at the same index of the string list built by showpopup(View, Car).
     */
    public class DropoutDetailAdapter extends BaseAdapter {
        public PopupWindow popup;
        public DropoutViewHolder holder;
        public List<String> mCarList;
        public StaffProfile coach;


        public DropoutDetailAdapter(List<String> mCarList, PopupWindow popup, StaffProfile coach) {
            this.mCarList = mCarList;
            this.popup = popup;
            this.coach = coach;

        }

        @Override
        public int getCount() {

            // The row count is the number of labels, so the values are read only at indexes 0 to
            // title.length - 1.
            return title.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the holder stored in the view tag, and blanks both
            // texts before they are refilled.
            if (convertView == null) {
                convertView = LayoutInflater.from(CarAmountActivity.this).inflate(
                        R.layout.dropout_detail_item, null);
                holder = new DropoutViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (DropoutViewHolder) convertView.getTag();
                holder.title.setText("");
                holder.text.setText("");
            }
            // The position is stored on the text view and read back as the tag, so the branches
            // below pick styling by row index.
            holder.text.setTag(position);
            holder.title.setText(title[position]);
            holder.text.setText(mCarList.get(position));
            int tag = (int) holder.text.getTag();
            // Row 1 is the coach row. It is drawn in the link colour and opens the dial popup when
            // tapped.
            if (tag == 1) {
                holder.text.setTextColor(Color.parseColor("#0674D6"));
                holder.text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A mobile field such as "a,b" gives two numbers. For "a," split drops the
                        // trailing empty part, so text.length is 1 and mobile2 stays "".
                        if (coach != null && coach.getMobile() != null && StringUtils.isNotEmptyAsBoolean(coach.getMobile())) {
                            String[] text = null;
                            String mobile1 = coach.getMobile();
                            String mobile2 = "";

                            if (mobile1.contains(",")) {
                                text = mobile1.split(",");
                                mobile1 = text[0];
                                mobile2 = text.length > 1 ? text[1] : "";
                            }

                            // Dismisses the detail popup first, so only the dial popup remains
                            // over the dimmed window.
                            popup.dismiss();
                            showpopup(v, coach, mobile1, mobile2);

                        } else {
                            ToastUtils.show(CarAmountActivity.this, "该教练没有保存电话号码！");
                        }
                    }
                });

            } else if (tag == 2) {
                // Rows 2 to 7 hold expiry dates and scrapping dates, so each row is coloured by
                // how close its date is.
                String strTime = mCarList.get(2);
                holder.text.setTextColor(setTextColor(strTime));
            } else if (tag == 3) {
                String strTime = mCarList.get(3);
                holder.text.setTextColor(setTextColor(strTime));
            } else if (tag == 4) {
                String strTime = mCarList.get(4);
                holder.text.setTextColor(setTextColor(strTime));
            } else if (tag == 5) {
                String strTime = mCarList.get(5);
                holder.text.setTextColor(setTextColor(strTime));
            } else if (tag == 6) {
                String strTime = mCarList.get(6);
                holder.text.setTextColor(setTextColor(strTime));
            } else if (tag == 7) {
                String strTime = mCarList.get(7);
                holder.text.setTextColor(setTextColor(strTime));
            } else if (tag == 13) {
                // The status row is drawn in green only when the description maps back to
                // CarStatus.InUse, and red for every other status or text.
                if (CarStatus.getCarStatus(mCarList.get(13)) == CarStatus.InUse) {
                    holder.text.setTextColor(Color.parseColor("#3CB371"));
                } else {
                    holder.text.setTextColor(Color.RED);
                }
            } else {
                // Every other row is set to plain grey and made non-clickable.
                holder.text.setClickable(false);
                holder.text.setTextColor(Color.parseColor("#666666"));
            }
            return convertView;
        }
    }

    public class DropoutViewHolder {
        TextView title;
        TextView text;
    }

    /**
     * Adapter for the main list. It wraps the activity's mCarList by reference, so changes made in
     * the callbacks show up after notifyDataSetChanged.
     */
    public class CarListAdapter extends BaseAdapter {
        public Context context;
        public List<Car> cars;
        public CarListViewHolder holder;

        public CarListAdapter(Context context, List<Car> mCarList) {
            this.context = context;
            cars = mCarList;

        }

        @Override
        public int getCount() {
            return cars.size();
        }

        @Override
        public Object getItem(int position) {
            return cars.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each field is cut to a fixed length so the row fits: coach, school and ground names to 3
         * characters, and plate numbers to 7.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_car_amount_item,
                        null);
                holder = new CarListViewHolder();

                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.userText = (TextView) convertView.findViewById(R.id.car_amount_user);
                holder.numberText = (TextView) convertView.findViewById(R.id.car_amount_number);
                holder.schoolText = (TextView) convertView.findViewById(R.id.car_amount_school);
                holder.groundText = (TextView) convertView.findViewById(R.id.car_amount_ground);
                holder.typeText = (TextView) convertView.findViewById(R.id.car_amount_type);
                holder.dateText = (TextView) convertView.findViewById(R.id.car_amount_date);
                convertView.setTag(holder);
            } else {
                // A recycled row keeps its previous texts, so they are blanked before the new
                // car's values are set. Fields the car lacks then stay empty.
                holder = (CarListViewHolder) convertView.getTag();
                holder.userText.setText("");
                holder.numberText.setText("");
                holder.schoolText.setText("");
                holder.groundText.setText("");
                holder.typeText.setText("");
                holder.dateText.setText("");
            }
            if (cars != null) {
                if (cars.get(position) != null) {
                    Car car = cars.get(position);
                    // The coach tap listener is attached only when the car has a coach, which is
                    // why the click handler can call methods on coach without a null check.
                    if (StringUtils.isNotEmpty(car.getCoach())) {
                        if (StringUtils.isNotEmpty(car.getCoach().getName())) {
                            if (car.getCoach().getName().length() > 3) {
                                holder.userText.setText(car.getCoach().getName()
                                        .substring(0, 3));
                            } else {
                                holder.userText.setText(car.getCoach().getName());
                            }
                        } else {
                            holder.userText.setText("");
                        }
                        // The handler reads the car again at click time using the captured
                        // position, and splits "a,b" mobiles the same way as the detail popup.
                        holder.userText.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                StaffProfile coach = cars.get(position).getCoach();
                                if (coach.getMobile() != null && StringUtils.isNotEmptyAsBoolean(coach.getMobile())) {
                                    String[] text = null;
                                    String mobile1 = coach.getMobile();
                                    String mobile2 = "";

                                    if (mobile1.contains(",")) {
                                        text = mobile1.split(",");
                                        mobile1 = text[0];
                                        mobile2 = text.length > 1 ? text[1] : "";
                                    }

                                    showpopup(v, coach, mobile1, mobile2);

                                } else {
                                    ToastUtils.show(CarAmountActivity.this, "该教练没有保存电话号码！");
                                }
                            }
                        });
                    }
                    if (StringUtils.isNotEmpty(car.getNumber())) {
                        if (car.getNumber().length() > 7) {
                            holder.numberText.setText(car.getNumber()
                                    .substring(0, 7));
                        } else {
                            holder.numberText.setText(car.getNumber());
                        }
                    }
                    if (StringUtils.isNotEmpty(car.getSchool())) {
                        if (car.getSchool().getName().length() > 3) {
                            holder.schoolText.setText(car.getSchool().getName()
                                    .substring(0, 3));
                        } else {
                            holder.schoolText.setText(car.getSchool().getName());
                        }
                    }
                    if (StringUtils.isNotEmpty(car.getCoachingGrid())) {
                        if (car.getCoachingGrid().getName().length() > 3) {
                            holder.groundText.setText(car.getCoachingGrid().getName()
                                    .substring(0, 3));
                        } else {
                            holder.groundText.setText(car.getCoachingGrid().getName());
                        }
                    }
                    if (StringUtils.isNotEmpty(car.getTeachCarType())) {
                        holder.typeText.setText(car.getTeachCarType().getName());
                    }
                    // The year-limit column shows the date and colours it by how near it is.
                    if (StringUtils.isNotEmpty(car.getYearLimit())) {
                        holder.dateText.setText(car.getYearLimit());
                        String strTime = car.getYearLimit();
                        // The colour set here is replaced by the block below, which uses black
                        // rather than grey for dates more than 30 days away.
                        holder.dateText.setTextColor(setTextColor(strTime));
                        Date currentTime = Calendar.getInstance().getTime();
                        try {
                            long currenttime = dateToLong(currentTime);

                            long time = stringToLong(strTime, "yyyy-MM-dd");
                            long text = time - currenttime;
                            // This uses the same 30-day band as setTextColor: a positive
                            // difference under 2592000000 ms gets the warning colour, and zero or
                            // less gets red.
                            if (text < 2592000000L && text > 0) {
                                holder.dateText.setTextColor(Color.parseColor("#FFBA5B"));
                            } else {
                                if (text <= 0) {
                                    holder.dateText.setTextColor(Color.RED);
                                } else {
                                    holder.dateText.setTextColor(Color.parseColor("#000000"));
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return convertView;
        }
    }

    public final class CarListViewHolder {
        LinearLayout layout;
        TextView userText;
        TextView numberText;
        TextView schoolText;
        TextView groundText;
        TextView typeText;
        TextView dateText;

    }

    /**
     * Opens a centred detail popup for one car. The window is dimmed while the popup is open and
     * restored when it closes.
     */
    public void showpopup(View v, final Car car) {
        View parent = LayoutInflater.from(this).inflate(R.layout.student_dropout_detail, null);
        final PopupWindow popup = new PopupWindow(parent,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        darkenBackground(0.5f);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        ImageView cancle = (ImageView) parent.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Values are added in title order, with "" for any missing field, so indexes stay aligned
        // with the labels and with the row indexes 1 to 7 and 13 that DropoutDetailAdapter checks.
        List<String> mCarList = new ArrayList<String>();
        if (StringUtils.isNotEmpty(car.getNumber())) {
            mCarList.add(car.getNumber());
        } else {
            mCarList.add("");
        }
        if (StringUtils.isNotEmpty(car.getCoach())) {
            mCarList.add(car.getCoach().getName());
        } else {
            mCarList.add("");
        }

        if (StringUtils.isNotEmpty(car.getTrafficInsuranceExpirationDate())) {
            mCarList.add(car.getTrafficInsuranceExpirationDate());
        } else {
            mCarList.add("");
        }
        if (StringUtils.isNotEmpty(car.getCommercialInsuranceExpirationDate())) {
            mCarList.add(car.getCommercialInsuranceExpirationDate());
        } else {
            mCarList.add("");
        }
        if (StringUtils.isNotEmpty(car.getYearCheckExpirationDate())) {
            mCarList.add(car.getYearCheckExpirationDate());
        } else {
            mCarList.add("");
        }
        if (StringUtils.isNotEmpty(car.getSafeCheckExpirationDate())) {
            mCarList.add(car.getSafeCheckExpirationDate());
        } else {
            mCarList.add("");
        }
        if (StringUtils.isNotEmpty(car.getOperateCheckExpirationDate())) {
            mCarList.add(car.getOperateCheckExpirationDate());
        } else {
            mCarList.add("");
        }
        if (StringUtils.isNotEmpty(car.getYearLimit())) {
            mCarList.add(car.getYearLimit());
        } else {
            mCarList.add("");
        }

        if (StringUtils.isNotEmpty(car.getTrafficInsuranceAmount())) {
            mCarList.add(car.getTrafficInsuranceAmount() + "");
        } else {
            mCarList.add("");
        }

        if (StringUtils.isNotEmpty(car.getThirdInsuranceAmount())) {
            mCarList.add(car.getThirdInsuranceAmount() + "");
        } else {
            mCarList.add("");
        }
        if (StringUtils.isNotEmpty(car.getSchool())) {
            mCarList.add(car.getSchool().getName());
        } else {
            mCarList.add("");
        }
        if (StringUtils.isNotEmpty(car.getCoachingGrid())) {
            mCarList.add(car.getCoachingGrid().getName());
        } else {
            mCarList.add("");
        }
        if (StringUtils.isNotEmpty(car.getTeachCarType())) {
            mCarList.add(car.getTeachCarType().getName());
        } else {
            mCarList.add("");
        }
        if (StringUtils.isNotEmpty(car.getStatus())) {
            mCarList.add(car.getStatus().getDesc());
        } else {
            mCarList.add("");
        }
        if (StringUtils.isNotEmpty(car.getRemark())) {
            mCarList.add(car.getRemark());
        } else {
            mCarList.add("");
        }
        // The coach's mobile is appended as a 16th entry after the 15 labelled values.
        if (StringUtils.isNotEmpty(car.getCoach())) {
            if (StringUtils.isNotEmpty(car.getCoach().getMobile())) {
                mCarList.add(car.getCoach().getMobile());
            } else {
                mCarList.add("");
            }

        } else {
            mCarList.add("");
        }
        StaffProfile coach = car.getCoach();
        ListView carlist = (ListView) parent.findViewById(R.id.dropout_list);
        // The adapter gets the popup so the coach row can dismiss it before it opens the dial
        // popup.
        DropoutDetailAdapter adapter = new DropoutDetailAdapter(mCarList, popup, coach);
        carlist.setAdapter(adapter);

        popup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_bg));
        // The dismiss listener and touch interceptor are set after showing. They restore full
        // brightness on any dismiss.
        popup.showAtLocation(v, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // A touch outside the popup closes it. Returning false lets the popup go on with its
        // normal handling of the event.
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Views of the most recent dial popup. Each call to the four-argument showpopup reassigns
     * them.
     */
    private TextView mCancle;
    private TextView mCoach1;
    private TextView mCoach2;
    private TextView mLine;

    /**
     * Shows a bottom popup with up to two coach phone rows, and tapping a row dials its number and
     * closes the popup.
     */
    public void showpopup(View v, final StaffProfile staff, final String mobile1, final String mobile2) {

        View mPopwindow = LayoutInflater.from(this).inflate(R.layout.popup_passrank, null);

        final PopupWindow popup = new PopupWindow(mPopwindow, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);

        mCancle = (TextView) mPopwindow.findViewById(R.id.pass_cancle);
        mCoach1 = (TextView) mPopwindow.findViewById(R.id.pass_coach1);
        mCoach2 = (TextView) mPopwindow.findViewById(R.id.pass_coach2);
        mLine = (TextView) mPopwindow.findViewById(R.id.pass_line);
        mCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        // A null name is treated as "", so the splits below never see null.
        String coach = staff.getName() != null ? staff.getName() : "";

        // a shared car may list two coaches separated by "/", "," or "，"
        String[] coachName = null;
        String coach1 = coach;
        String coach2 = "";
        // The separators are tried in order "/", then ",", then the full-width "，". For example,
        // "A/B" gives coach1 "A" and coach2 "B".
        if (coach.contains("/")) {
            coachName = coach.split("/");
        } else if (coach.contains(",")) {
            coachName = coach.split(",");
        } else {
            coachName = coach.split("，");
        }
        // With no separator, the split result is ignored and coach1 keeps the whole name.
        if (coach.contains("/") || coach.contains(",") || coach.contains("，")) {
            coach1 = coachName[0];
            coach2 = coachName.length > 1 ? coachName[1] : "";
        }
        String phone2 = mobile2;
        // The second row and its divider are hidden only when there is neither a second name nor a
        // second number.
        if (StringUtils.isEmpty2(coach2) && StringUtils.isEmpty2(mobile2)) {
            mCoach2.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);

        } else if (StringUtils.isEmpty2(mobile2) && StringUtils.isNotEmpty(coach2)) {
            // A second coach without a second number is shown with the first number.
            phone2 = mobile1;
        }
        mCoach1.setText(coach1 + "教练电话：" + mobile1);
        mCoach2.setText(coach2 + "教练电话：" + phone2);
        mCoach1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhoneUtils.dial(CarAmountActivity.this, mobile1);

                popup.dismiss();

            }
        });
        // A final copy is needed because phone2 is reassigned above, and the anonymous listener
        // can only capture a final value.
        final String secondPhone = phone2;
        mCoach2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhoneUtils.dial(CarAmountActivity.this, secondPhone);

                popup.dismiss();

            }
        });
        popup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_bg));
        // The dial popup is anchored at the bottom, unlike the centred detail popup, and dims and
        // restores the window the same way.
        popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                }
                return false;
            }
        });

    }
}
