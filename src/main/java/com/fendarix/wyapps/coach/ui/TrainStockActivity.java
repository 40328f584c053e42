/*
 * Lists coach training stock statistics in a ListView, where each CoachStudentTrainStat group row
 * is followed by its child rows. onCreate reads the school filter and calls loadData, which sends
 * request code 20; the reply reaches onCallbackFromThread, which replaces the list and refreshes
 * StockAdapter, or the fail callback, which shows a toast, and both hide the progress bar. The
 * search button opens StockSearchActivity, and its result code 2 triggers a filtered request
 * through TrainStockGroupFragment that answers to this activity. StockAdapter flattens the groups,
 * mapping each position to a group or child with a running offset.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.train.domain.CoachStudentTrainStat;
import com.fendarix.wyapps.coach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ApiRequest;
import unnamed.RequestException;
import unnamed.PageResult;
import unnamed.ToastUtils;

/**
 * 训练库存统计列表界面
 */
public class TrainStockActivity extends BaseActivity implements
        ThreadCallback {
    private ListView mStockList;
    /**
     * Shared by the callbacks and the adapter; it is refilled in place, so the adapter always
     * reads this same list object.
     */
    private List<CoachStudentTrainStat> mTrainStockList = new ArrayList<CoachStudentTrainStat>();
    private ImageView mBack;
    private ImageView mSearch;
    private StockAdapter myAdapter;
    /**
     * Taken from the "exam_school" intent extra and is null when the extra is absent.
     */
    private String school;
    private ProgressBar mProgress;

    /**
     * 加载数据
     *
     * @param school  筛选驾校Id
     */
    public void loadData(String school ) {
        // 组装请求数据参数
        HashMap<String, String> parameters = new HashMap<String, String>(16);
        // Requests a single page starting at row 1 with page size 100; no further pages are
        // requested here.
        parameters.put("school", school);
        parameters.put("startRow", "1");
        parameters.put("pageSize", "100");

        // Request code 20 is the only code onCallbackFromThread acts on.
        ApiRequest.executeWithParamMap(this, this,
                20, false, parameters);
    }

    @Override
    public void onCallbackFromThreadWithFail(int reqCode,
                                             Map<String, String> dataMap, RequestException e) {
        // The exception's own message is shown when there is one; otherwise a generic failure
        // text.
        if (null != e && StringUtils.isNotEmpty(e.getMessage())) {
            ToastUtils.show(TrainStockActivity.this,
                    e.getMessage());
        } else {
            ToastUtils.show(TrainStockActivity.this, "操作失败");
        }
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onCallbackFromThread(int reqCode, Map<String, String> dataMap,
                                     final PageResult pageResult) {

        // Replies with any other request code leave the list and progress bar unchanged.
        if (reqCode == 20) {

            // Clearing then adding keeps the list object the adapter reads, so
            // notifyDataSetChanged is enough to redraw.
            mTrainStockList.clear();
            mTrainStockList.addAll(pageResult.getItems());
            myAdapter.notifyDataSetChanged();

            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_stock);
        Intent intent = getIntent();
        school = intent.getStringExtra("exam_school");

        mStockList = (ListView) findViewById(R.id.stock_listview);
        mBack = (ImageView) findViewById(R.id.train_stock_backbtn);
        mSearch = (ImageView) findViewById(R.id.train_stock_searchbtn);
        mProgress = (ProgressBar) findViewById(R.id.progressbar);

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainStockActivity.this,
                        StockSearchActivity.class);
                // onActivityResult checks only the result code, not this request code 1.
                startActivityForResult(intent, 1);
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The request is sent before the adapter exists; the success callback calls
        // notifyDataSetChanged on myAdapter.
        loadData(school);
        myAdapter = new StockAdapter();
        mStockList.setAdapter(myAdapter);

        // The list is empty unless a callback has already filled it, so normally the progress bar
        // shows until a callback hides it.
        if (mTrainStockList.size() == 0) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search's answer (result code 2) is read and asked as the stock page does; the answer
        // to request 20 refills this list.
        if (resultCode == 2) {
            // The fragment is not attached here; it only builds the filter and sends the request,
            // with this activity as context and callback.
            TrainStockGroupFragment stock = new TrainStockGroupFragment();
            stock.setFilter(TrainStockGroupFragment.filterOf(data.getExtras()));
            stock.loadData(this, this);
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public class ViewHolder {
        /**
         * Columns in order: name, untrained, total period, then periods one to three.
         */
        public TextView[] textViews = new TextView[6];
    }
    public class StockAdapter extends BaseAdapter {
        /**
         * Holds the holder of whichever row getView bound last; each call reassigns it.
         */
        public ViewHolder holder;

        @Override
        public int getCount() {
            if (mTrainStockList == null && mTrainStockList.size() == 0) {
                return 0;
            } else {
                // Each group counts once for itself plus once per child; e.g. groups with 2 and 1
                // children give 3 + 2 = 5 rows.
                int count = 0;
                for (CoachStudentTrainStat stat : mTrainStockList) {
                    count += stat.getChildList().size() + 1;
                }
                return count;
            }
        }

        @Override
        public CoachStudentTrainStat getItem(int position) {
            if (mTrainStockList == null || mTrainStockList.isEmpty()) {
                return null;
            }
            // Positions outside 0 to getCount()-1 give null.
            if (position < 0 || position >= getCount()) {
                return null;
            }
            // Walks the groups with the offset of each group row; for groups A with 2 children and
            // B with 1, positions map 0→A, 1→A's first child, 2→A's second, 3→B, 4→B's child.
            int currentOffset = 0;
            for (CoachStudentTrainStat info : mTrainStockList) {
                int count = info.getChildList().size() + 1;
                if (position - currentOffset == 0) {
                    return info;
                } else if (position - currentOffset > 0 && position - currentOffset < count) {
                    return info.getChildList().get(position - currentOffset - 1);
                } else {
                    currentOffset += count;
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getItemViewType(int position) {
            // Type 0 marks a group row; children and out-of-range positions get 1.
            if (mTrainStockList == null || position < 0 || position > getCount()) {
                return 1;
            }
            int currentOffset = 0;
            for (CoachStudentTrainStat info : mTrainStockList) {
                int count = info.getChildList().size() + 1;
                // Only a group's own start position matches; child positions never do and fall
                // through to 1.
                if (position - currentOffset == 0) {
                    return 0;
                } else {
                    currentOffset += count;
                }
            }
            return 1;
        }
        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            View v = convertview;

            if (v == null) {
                v = LayoutInflater.from(TrainStockActivity.this).inflate(R.layout.list_item_train_stock, null);
                holder = new ViewHolder();

                holder.textViews[0] = (TextView) v.findViewById(R.id.stock_coach);
                holder.textViews[1] = (TextView) v.findViewById(R.id.stock_withouttrain);
                holder.textViews[2] = (TextView) v.findViewById(R.id.stock_intrain);
                holder.textViews[3] = (TextView) v.findViewById(R.id.stock_one);
                holder.textViews[4] = (TextView) v.findViewById(R.id.stock_two);
                holder.textViews[5] = (TextView) v.findViewById(R.id.stock_three);

                v.setTag(holder);
            } else {
                // Recycled rows are reset because the setters below skip empty values, which would
                // otherwise leave the previous row's text showing.
                holder = (ViewHolder) v.getTag();
                for (TextView textView: holder.textViews){
                    textView.setText("");
                    textView.getPaint().setFakeBoldText(false);
                    textView.setTextColor(getResources().getColor(R.color.black));
                }
            }

            CoachStudentTrainStat stockInfo = getItem(position);
            if (StringUtils.isNotEmpty(stockInfo.getName())) {
                holder.textViews[0].setText("" + stockInfo.getName());
            }
            // Untrained is checked against null rather than for empty text; null shows an empty
            // cell.
            if (stockInfo.getUntrained()!=null) {
                holder.textViews[1].setText("" + stockInfo.getUntrained());
            }else {
                holder.textViews[1].setText("");
            }
            if (StringUtils.isNotEmpty(stockInfo.getTotalPeriod())) {
                holder.textViews[2].setText("" + stockInfo.getTotalPeriod());
            }
            if (StringUtils.isNotEmpty(stockInfo.getPeriod1())) {
                holder.textViews[3].setText("" + stockInfo.getPeriod1());
            }
            if (StringUtils.isNotEmpty(stockInfo.getPeriod2())) {
                holder.textViews[4].setText("" + stockInfo.getPeriod2());
            }
            if (StringUtils.isNotEmpty(stockInfo.getPeriod3())) {
                holder.textViews[5].setText("" + stockInfo.getPeriod3());
            }
            //判断是否为父类
            if (getItemViewType(position) == 0){
                for (TextView textView: holder.textViews){
                    textView.getPaint().setFakeBoldText(true);
                    textView.setTextColor(Color.parseColor("#FFAE00"));
                }
            }else {
                for (TextView textView: holder.textViews) {
                    textView.getPaint().setFakeBoldText(false);
                    textView.setTextColor(getResources().getColor(R.color.black));
                }
            }
            return v;
        }
    }
}
