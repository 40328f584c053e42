/*
 * Shows one exam subject's arrangements as a paged, pull-to-refresh list. The arguments pass a
 * subject label and a begin time, end time and school filter. loadArrangeData sends a background
 * request with id 98. onCallbackFromThread passes the page to ArrangeHandler, which resets or
 * extends the shared examArrangeList, records the server's total and refreshes ExamArrangeAdapter.
 * onLoadMore requests the next start row, and onRefresh, or an "isArrange" broadcast whose extra
 * is true, starts again at row 1. The total is also cached in CoachApplication under tag+index,
 * and onDestroy resets it to 0.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.security.UserType;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.exam.domain.ArrangeQuota;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ExamArrange;
import unnamed.ExamProperty;
import unnamed.StringUtils;
import unnamed.DictItem;
import unnamed.DictionaryCache;
import unnamed.ConfigCache;
import unnamed.NumberUtils;
import unnamed.ThreadCallback;
import unnamed.DeviceUtils;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.RequestException;
import unnamed.Logger;
import unnamed.PageResult;

public class ArrangeExamFragment extends BaseFragment  implements ThreadCallback,XaListView.PullListener{
    /**
     * Besides being the log tag, this is the prefix of the tag+index key used both in
     * examArrangeMap and in the CoachApplication count cache.
     */
    private String tag = ArrangeExamFragment.class.getSimpleName();
    private boolean isRunning;
    private XaListView listView;
    private ExamArrangeAdapter adapter;
    /**
     * The adapter and the handler share this one list object, so the handler must change it in
     * place. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<ExamArrange> examArrangeList;
    /**
     * Holds the loaded rows per tag+index key, so that a view rebuilt by this same fragment
     * instance reuses them instead of starting empty.
     */
    private Map<String, List<ExamArrange>> examArrangeMap= new HashMap<String,List<ExamArrange>>();
    private View view;
    /**
     * The subject label from the arguments; it is compared with the four keys below and passed to
     * SubjectType.getSubject when loading.
     */
    private String index;
    private String subjectOneKey = "科一";
    private String subjectTwoKey = "科二";
    private String subjectThreeKey = "科三";
    private String subjectFourKey = "科四";
    /**
     * Set from the subject label in onCreateView; it stays 0 when the label matches none of the
     * four keys.
     */
    private int code;
    private String timeBegin;
    private String timeEnding;
    private String examSchool;
    /**
     * The total row count the server reports, not the number loaded; load-more stays enabled while
     * it exceeds examArrangeList.size().
     */
    private int dataSize;
    private ArrayList<String> stringList;
    private TextView totalCounts;
    private FragmentActivity activity;
    private ProgressBar mProgressBar;
    private CoachApplication coachApplication;
    /**
     * Length thresholds used when cutting school and site names in the list.
     */
    private int three=3;
   private int two=2;

    private TextView singer;
    /**
     * Read once in onCreate; when true, the signature column shows owed fees instead, and its
     * header text is replaced.
     */
    private boolean showArrears;

    /**
     * The key list must hold at least three entries, in this order: begin time, end time, school.
     * onCreateView reads them by position, so a shorter list throws IndexOutOfBoundsException.
     */
    public static ArrangeExamFragment newInstance(String index, ArrayList<String> key) {
        ArrangeExamFragment f = new ArrangeExamFragment();
        Bundle args = new Bundle();
        args.putString("index", index);
        args.putStringArrayList("key",key);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        myReceiver=new ArrangeReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction(isArrange);
        showArrears= ConfigCache.getConfigFlag("examArrangeShowArrears",false);
        getActivity().registerReceiver(myReceiver,filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_arragent, container, false);
        Bundle args = getArguments();
        index = args.getString("index");
         stringList= args.getStringArrayList("key");
         timeBegin=stringList.get(0);
         timeEnding=stringList.get(1);
         examSchool=stringList.get(2);
        activity = this.getActivity();
        coachApplication = (CoachApplication) activity.getApplication() ;
        // Restores the last known total for this subject from the application-wide cache, so
        // load-more state is right before the first response arrives.
        dataSize=coachApplication.getIntValue(tag+index);
        code = 0;
        if(subjectOneKey.equals(index)){
            code = SubjectType.K1.getCode();
        }else if(subjectTwoKey.equals(index)){
            code = SubjectType.K2.getCode();
        }else if(subjectThreeKey.equals(index)){
            code = SubjectType.K3.getCode();
        }else if(subjectFourKey.equals(index)){
            code = SubjectType.K4.getCode();
        }
        // Built before the first request because the callback posts to it. Its no-argument
        // constructor binds it to the calling thread's looper, so page updates run on the thread
        // that created the view.
        myHandler = new ArrangeHandler(this);
        // Requested before initView runs. The handler belongs to this thread, so the response
        // cannot be handled until onCreateView returns, and by then the list, adapter and progress
        // bar exist.
        loadArrangeData(index,1);
        initView();
        return view;
    }

    private ArrangeReceiver myReceiver;
    private String isArrange="isArrange";
    public class ArrangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
        // Only this action with a true "isArrange" extra triggers a reload; onRefresh ignores it
        // while a request is running.
        if(isArrange.equals(action)){
            if(intent.getBooleanExtra("isArrange",false)){
                onRefresh();
            }
        }
        }
    }

    public  void initView() {
        listView = (XaListView) view.findViewById(R.id.fragment_exam_arrange_listview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setCacheColorHint(0);
        totalCounts = (TextView) view.findViewById(R.id.tv_totle_counts);
        totalCounts.setVisibility(View.GONE);


        // A map entry exists only after a page has arrived in this fragment instance. Otherwise
        // the list starts empty and the progress bar below is shown.
        if (examArrangeMap.get(tag+index) == null) {
            examArrangeList = new ArrayList<>();
        }else{
            examArrangeList = examArrangeMap.get(tag+index);
            totalCounts.setVisibility(View.GONE);
        }
        singer= (TextView) view.findViewById(R.id.singer);
        if(showArrears){
            singer.setText("欠费");
        }



        if (dataSize > examArrangeList.size()) {
            listView.enableLoadMore();
        } else {
            listView.disableLoadMore();
        }
        adapter = new ExamArrangeAdapter(activity, examArrangeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one: position 0 is ignored and position 1 opens the
                // first arrangement.
                if(position!=0&&position<=examArrangeList.size()) {
                    ExamArrange examArrange=examArrangeList.get(position-1);
                    Intent intent = new Intent(activity,ExamArrangeItemActivity.class);
                    intent.putExtra("examArrangeId",examArrange.getId());
                    intent.putExtra("examArrange",examArrange);
                    Bundle mBundle = new Bundle();
                    if(examArrange.getTime()!=null)
                    {
                        mBundle.putString("time", examArrange.getTime());
                    }
                    if(examArrange.getExamSite()!=null)
                    {
                        if(examArrange.getExamSite().getDesc()!=null) {

                            // Only the first two characters of the site description are passed on.
                            // A null site adds no "ExamSite" entry, while a site with a null
                            // description adds an empty one.
                            if (examArrange.getExamSite().getDesc().length() > two) {
                                mBundle.putString("ExamSite", examArrange.getExamSite().getDesc().substring(0, 2));
                            } else {
                                mBundle.putString("ExamSite", examArrange.getExamSite().getDesc());
                            }
                        }
                        else
                        {
                            mBundle.putString("ExamSite", "");
                        }
                    }
                    if(examArrange.getSubject() != null){
                        mBundle.putString("subject", examArrange.getSubject().getDesc());
                    }
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, 3);
                }
            }
        });
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        if (examArrangeList.size() == 0) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }
    @Override
    public void onLoadMore() {
        // The next request starts one row past what is loaded. For example, with 15 rows loaded
        // and a total of 40, it asks for startRow 16.
        if (dataSize > examArrangeList.size() ) {
            // isRunning stops a second request from starting while one is in flight. The
            // handler and the failure callback clear it.
            if( !isRunning){
                isRunning = true;
                loadArrangeData(index,examArrangeList.size() + 1);
            }
        } else {
            // Everything is already loaded, so the pull is simply ended.
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        // Starting at row 1 makes the handler clear the list before adding the new page.
        if( !isRunning){
            isRunning = true;
            loadArrangeData(index,1);
        }

    }

    /**
     * Ends both pull animations and stamps the refresh time. It is called after every response,
     * successful or failed.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.currentTime());
    }

    @Override
    public void onCallbackFromThread(int _nWhat, Map<String, String> _hmData,PageResult _pageResult) {
        switch(_nWhat){
        // 获取考试列表
            case 98:

                // The callback forwards to the handler so the list and views are updated on the
                // handler's thread. arg1 carries the server total and arg2 the start row of the
                // request.
                Message msg = myHandler.obtainMessage();
                msg.what = _nWhat;
                msg.obj=_pageResult.getItems();
                msg.arg1=_pageResult.getTotalCount();
                // The start row is read back from the request map, and 1 is the fallback, which
                // the handler treats as a first page.
                msg.arg2 = NumberUtils.toInt(_hmData.get("startRow"), 1);
                myHandler.sendMessage(msg);
                break;
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int _nWhat,Map<String, String> _hmData, RequestException _e) {
        // A failed request hides the spinner, ends the pull state and leaves the current rows as
        // they are.
        isRunning = false;
        onLoad();
        mProgressBar.setVisibility(View.GONE);
    }

    private ArrangeHandler myHandler;
    /**
     * A static class holding only a weak reference, so queued messages do not keep a destroyed
     * fragment alive.
     */
    public static class ArrangeHandler extends Handler {
        public WeakReference<ArrangeExamFragment>  fragmentRef;

        public ArrangeHandler(ArrangeExamFragment _f) {
            fragmentRef  = new WeakReference<ArrangeExamFragment>(_f);
        }

        @Override
        public void handleMessage(Message msg) {
            ArrangeExamFragment f =fragmentRef.get();
            // Drops the message once the fragment is gone or its activity is finishing, since its
            // views may no longer be usable.
            if(f==null||f.getActivity()==null||f.getActivity().isFinishing()){
                return;
            }

            try{
                // Cleared before handling, so the next refresh or load-more can start even if the
                // code below throws.
                f.isRunning = false;
                if (msg != null) {
                    if (msg.what == 98) {
                          // A response for row 1 replaces the list; any other start row appends to
                          // it.
                          if (msg.arg2 == 1) {
                             f.examArrangeList.clear();
                              f.totalCounts.setVisibility(View.GONE);
                          }
                        f.examArrangeList.addAll((List) msg.obj);
                          f.examArrangeMap.put(f.tag+f.index,f.examArrangeList);
                          f.dataSize = msg.arg1;
                          // Saves the total to the application cache, so a rebuilt view of this
                          // subject starts with the right load-more state.
                          f.coachApplication.putIntMap(f.tag+f.index,msg.arg1);

                          // For example, a total of 40 with 30 rows loaded keeps load-more on;
                          // with 40 rows loaded it is turned off.
                          if (f.dataSize > f.examArrangeList.size()) {
                              f.listView.enableLoadMore();
                          } else {
                              f.listView.disableLoadMore();
                          }
                          f.adapter.notifyDataSetChanged();
                          f.onLoad();
                          f.mProgressBar.setVisibility(View.GONE);
                    }

                }
            }catch (Exception _e){
                Logger.error(f.tag, _e);
            }
        }
    }
   /**
    * Caches the eight row text views so a recycled row skips the findViewById lookups.
    */
   public final  class ExamViewHolder {
        public TextView schoolText = null;
        public TextView timeText = null;
        public TextView siteText = null;
        public TextView signatureText = null;
        public TextView planText = null;
        public TextView passText = null;
        public TextView rateText = null;
        public TextView extraText = null;
    }



    /**
     * Reads rows straight from the list it was given, which is the fragment's examArrangeList, so
     * the handler's changes show after notifyDataSetChanged.
     */
    public class ExamArrangeAdapter extends BaseAdapter {
        public ExamViewHolder currentHolder;
        public Context context;
        public List<ExamArrange> examList;

        public ExamArrangeAdapter(Context c, List<ExamArrange> _examArrangeList) {
            this.context = c;
            this.examList = _examArrangeList;
        }

        @Override
        public int getCount() {
            return examList.size();
        }

        @Override
        public Object getItem(int i_position) {
            return i_position;
        }

        @Override
        public long getItemId(int i_position) {
            return i_position;
        }

        @Override
        public View getView(int i_position, View _convertView, ViewGroup i_parent) {
            // A new row is inflated and tagged with its holder. A recycled row is cleared first,
            // because the branches below set only the fields that have data.
            View convertView = null;
            if (_convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_exam_reserve, null);
                currentHolder = new ExamViewHolder();
                currentHolder.schoolText = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text01);
                currentHolder.timeText = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text02);
                currentHolder.siteText = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text03);
                currentHolder.signatureText = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text04);
                currentHolder.planText = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text05);
                currentHolder.passText = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text06);
                currentHolder.rateText = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text07);
                currentHolder.extraText = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text08);
                convertView.setTag(currentHolder);
            } else {
                convertView = _convertView;
                currentHolder = (ExamViewHolder) _convertView.getTag();
                currentHolder.schoolText.setText("");
                currentHolder.timeText.setText("");
                currentHolder.siteText.setText("");
                currentHolder.signatureText.setText("");
                currentHolder.planText.setText("");
                currentHolder.passText.setText("");
                currentHolder.rateText.setText("");
                currentHolder.extraText.setVisibility(View.GONE);
            }
            if(examList.get(i_position).getTime() != null){
                // Drops the first five characters of the time; a time shorter than five characters
                // throws StringIndexOutOfBoundsException.
                currentHolder.timeText.setText("" + examList.get(i_position).getTime().substring(5));
            }


            DictItem rd=examList.get(i_position).getSchool();
           if(rd!=null)
           {
               // School names are cut to at most three characters. "ABCDE" shows as "ABC", "ABC"
               // stays "ABC", and "AB" is shown whole.
               if(examList.get(i_position).getSchool().getName().length()>three)
               {
                   currentHolder.schoolText.setText(examList.get(i_position).getSchool().getName().substring(0,3));
               }
               else if(examList.get(i_position).getSchool().getName().length()>two&&examList.get(i_position).getSchool().getName().length()==three){
                   currentHolder.schoolText.setText(examList.get(i_position).getSchool().getName().substring(0, 3));
               }
               else{
                   currentHolder.schoolText.setText(examList.get(i_position).getSchool().getName());
               }


           }

            if(examList.get(i_position).getExamSite() != null){
                if(examList.get(i_position).getExamSite().getDesc() != null){
                    // The site is cut to two characters, so "ABCD" shows as "AB". A missing site
                    // or description leaves the cell blank.
                    if(examList.get(i_position).getExamSite().getDesc().length()>two) {
                        currentHolder.siteText.setText(examList.get(i_position).getExamSite().getDesc().substring(0, 2));
                    }
                    else{
                        currentHolder.siteText.setText(examList.get(i_position).getExamSite().getDesc());
                    }
                }else{
                    currentHolder.siteText.setText("");
                }
            }else{
                currentHolder.siteText.setText("");
            }

            // 教练显示自己的预约信息，教练以上用户显示本场预约总数预约总数
            if (AppContext.userType == UserType.Coach.getCode()) {
                List<ExamProperty> propertyList = examList.get(i_position).getPropertyExtList();
                List<ArrangeQuota> quotaList=examList.get(i_position).getQuotaList();
                String id = coachApplication.getAccount().getId();
                int planNum = 0;
                int passNum = 0;
                int signatureNumber=0;
                float rate = 0;
                // Entry types "examNumber", "passNumber" and "SignatureNumber" fill the three
                // counts. A later matching entry overwrites an earlier one, and a non-numeric
                // value throws NumberFormatException.
                for (int i = 0; i < propertyList.size(); i++) {
                    ExamProperty property = propertyList.get(i);
                    if (id.equals(property.getName())) {
                        if ("examNumber".equals(property.getType())) {
                            planNum = Integer.parseInt(property.getValue());
                        }
                        if ("passNumber".equals(property.getType())) {
                            passNum = Integer.parseInt(property.getValue());
                        } else
                        if("SignatureNumber".equals(property.getType())){
                            signatureNumber= Integer.parseInt(property.getValue());
                        }

                    }
                }
                // With no planned exams the rate stays 0, which avoids dividing by zero.
                if (planNum != 0) {
                    rate = (float) passNum / (float) planNum;
                }
                currentHolder.planText.setText("" + planNum);
                currentHolder.passText.setText("" + passNum);
                currentHolder.signatureText.setText("" + signatureNumber);

                NumberFormat numberFormat = new DecimalFormat("0.0");

                // Red marks a pass rate under 70%. With 5 passes of 8 planned, the rate is 62.5,
                // so it is red. A planNum of 0 is always black.
                if (planNum != 0 && 70.0f > rate * 100.0f) {
                    currentHolder.rateText.setTextColor(Color.RED);
                } else {
                    currentHolder.rateText.setTextColor(Color.BLACK);
                }

                // The "0.0" pattern keeps one decimal: 0.625 becomes "62.5%", and a rate of 0
                // shows "0.0%".
                currentHolder.rateText.setText(numberFormat.format(rate * 100) + "%");

                // The owed fee shown is the one on the quota whose coach id matches the account;
                // if several match, the last one wins. The loop runs whenever a quota list is
                // present.
                if(showArrears&&quotaList!=null){
                    for(int i=0;i<quotaList.size();i++) {
                        if(quotaList.get(i).getCoach()!=null&&id.equals(quotaList.get(i).getCoach().getId())){
                            currentHolder.signatureText.setText(String.valueOf(quotaList.get(i).getOweFeeAmount()));
                        }
                    }
                }
            } else {
                // Other users see the arrangement's totals. Each null amount leaves its cell
                // blank.
                if(examList.get(i_position).getPlanAmount() != null){
                    currentHolder.planText.setText("" + examList.get(i_position).getPlanAmount());
                }
                if (examList.get(i_position).getPassAmount() != null) {
                    currentHolder.passText.setText("" + examList.get(i_position).getPassAmount());
                }
                if(examList.get(i_position).getPassRate() != null) {
                    NumberFormat numberFormat = new DecimalFormat("0.0");
                    double tempRate = examList.get(i_position).getPassRate() * 100;
                    // Red needs a rate under 70% and a plan amount that is present and not equal
                    // to the unregistered amount. A row where those two match stays black whatever
                    // its rate.
                    if(examList.get(i_position).getPlanAmount()!=null&&!examList.get(i_position).getPlanAmount().equals(examList.get(i_position).getUnRegAmount())&&70.0 > examList.get(i_position).getPassRate() * 100){
                        currentHolder.rateText.setTextColor(Color.RED);
                    }else{
                        currentHolder.rateText.setTextColor(Color.BLACK);
                    }
                    currentHolder.rateText.setText(numberFormat.format(tempRate) + "%");


                }
                if(examList.get(i_position).getSignatureNumber()!=null) {
                    if (examList.get(i_position).getSignatureNumber() != 0) {
                        currentHolder.signatureText.setText("" + examList.get(i_position).getSignatureNumber());
                    } else {
                        currentHolder.signatureText.setText("0");
                    }
                }
                // With the arrears flag on, the owed fee replaces the signature count for every
                // row in this branch.
                if(showArrears){
                    currentHolder.signatureText.setText(String.valueOf(examList.get(i_position).getOweFeeAmount()));

                }

            }
            // The extra field is hidden for every row.
            currentHolder.extraText.setVisibility(View.GONE);

            return convertView;
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(myReceiver);
        DeviceUtils.limitListSize(examArrangeList);
        super.onDestroy();
        // Resetting the cached total to 0 means a new fragment for this subject starts with
        // load-more off until its first page arrives.
        coachApplication.putIntMap(tag+index,0);
    }

    /**
     * The parameter index here is the start row and hides the subject-label field; subject carries
     * the label.
     */
    private void loadArrangeData(String subject,int index) {
        ExamArrange examArrange = new ExamArrange();
        SubjectType subjectType = SubjectType.getSubject(subject);
        examArrange.setSubject(subjectType);
        // Each filter is added only when its argument is non-empty. The school is looked up by
        // name in the dictionary cache.
        if(StringUtils.isNotEmptyAsBoolean(timeBegin))
        {
            examArrange.setTime(timeBegin);
        }
        if(StringUtils.isNotEmptyAsBoolean(timeEnding))
        {
            examArrange.setTime2(timeEnding);
        }
        if(StringUtils.isNotEmptyAsBoolean(examSchool)){
            examArrange.setSchool(DictionaryCache.findByName(examSchool));
        }
        //如果是教练登录则分页读取其他属性
        if(AppContext.userType== UserType.Coach.getCode()){
            // For a coach, the request asks for extended properties, which the adapter reads to
            // compute per-coach counts.
            examArrange.setReadExtPropertyByPaging(true);
        }
        Map<String, String> hmData = new HashMap<String, String>(2);
        // Start rows below 1 are raised to 1, so a zero or negative value loads the first page.
        if(index <= 0){
            index = 1;
        }
        hmData.put("startRow", "" + index);
        // Fixed page size of 15; onLoadMore advances by the number of rows actually received.
        hmData.put("pageSize", "15");
        // Request id 98 is the value onCallbackFromThread and the handler check for.
        ApiRequest.executeInBackground(this.getActivity(),this, 98, false, examArrange, hmData);
    }
}
