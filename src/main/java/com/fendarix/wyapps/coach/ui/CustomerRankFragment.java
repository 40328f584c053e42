/*
 * Shows a ranked report list for one owner type over a date range, with pull-to-refresh. The
 * arguments give ownType and a string list read as start date, end date and sort, plus an isSearch
 * flag. If isSearch is set, the given range is loaded; otherwise, while the list is empty, today's
 * date is used for both bounds. loadAdmissionData saves the query for refresh and sends request
 * 1075. Its callback replaces the shared list, toggles the empty-state views and stops the pull
 * animations. The adapter draws row 0 as a totals row and numbers the other rows by position.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.RequestException;
import unnamed.DateUtils;
import unnamed.PageResult;
import unnamed.ReportInfo;
import unnamed.ThreadCallback;

/**
 * 学员排名
 */
public class CustomerRankFragment extends BaseFragment implements ThreadCallback, XaListView.PullListener {
    private final String TAG = CustomerRankFragment.class.getSimpleName();
    private XaListView listView;
    private View view;
    private Bundle arguments;
    private CustomerAdapter adapter;
    /**
     * The same list object is passed to the adapter, so changes here appear after
     * notifyDataSetChanged.
     */
    private List<ReportInfo> customerList = new ArrayList<ReportInfo>();
    private ProgressBar mProgress;
    private int ownType;
    private ImageView mImg;
    private TextView mWrongText;
    /**
     * onRefresh reloads only while this is false; no shown code sets it to true.
     */
    private Boolean isRunning = false;
    /**
     * These three values keep the last query so a pull-to-refresh can repeat it.
     */
    private String mBegin;
    private String mending;
    private String mSort;

    /**
     * p becomes ownType. l must hold at least three strings: start date, end date and sort.
     */
    public static CustomerRankFragment newInstance(int p, ArrayList<String> l,
                                                   Boolean isSearch) {
        CustomerRankFragment fragment = new CustomerRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ownType", p);
        bundle.putStringArrayList("list", l);
        bundle.putBoolean("isSearch", isSearch);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_admission2, container, false);
        arguments = getArguments();
        ownType = arguments.getInt("ownType");
        // Read even when isSearch is false, so a list with fewer than three entries fails here in
        // either mode.
        ArrayList list = (ArrayList) arguments.get("list");
        String date1 = (String) list.get(0);
        String date2 = (String) list.get(1);
        String sort = (String) list.get(2);
        boolean isSearch = arguments.getBoolean("isSearch");
        if (isSearch) {
            // The adapter is still null at this point, so loadAdmissionData skips its notify; the
            // list is filled later by the 1075 callback.
            loadAdmissionData(date1, date2, sort);
        } else {
            // Loads default data only while the list is empty, so recreating the view of an
            // instance that already has rows does not query again.
            if (customerList.size() == 0) {
                Calendar calendar = Calendar.getInstance();
                // Calendar months start at 0, hence the +1. Month 3 and day 5 are padded to "03"
                // and "05", giving a yyyy-MM-dd string.
                String month = String.valueOf((calendar.get(Calendar.MONTH) + 1));
                if (month.length() == 1) {
                    month = "0" + month;
                }
                String day = String.valueOf((calendar.get(Calendar.DAY_OF_MONTH)));
                if (day.length() == 1) {
                    day = "0" + day;
                }
                String date = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + month + "-" + day;
                // Today is used as both the start and the end, with an empty sort.
                loadAdmissionData(date, date, "");
            }
        }
        mProgress = (ProgressBar) view.findViewById(R.id.progressbar);
        mImg = (ImageView) view.findViewById(R.id.gifview);
        mWrongText = (TextView) view.findViewById(R.id.load_wrong_text);
        listView = view.findViewById(R.id.fragment_admission_listview);
        // Load-more is enabled, but onLoadMore does nothing, so the list always holds exactly one
        // query's result.
        listView.setPullLoadEnable(true);
        listView.setCacheColorHint(0);
        listView.setXListViewListener(this);
        listView.prepare();
        adapter = new CustomerAdapter(getActivity(), customerList, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one: list position 1 maps to customerList index 0.
                ReportInfo gInfo = customerList.get(position - 1);
                Intent intent = new Intent(getActivity(), CustomerReportActivity.class);
                intent.putExtra("report", gInfo);
                intent.putExtra("position", ownType);
                startActivity(intent);
            }
        });
        // The spinner stays visible until a result or failure callback hides it.
        if (customerList.size() == 0) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 按时间段加载学员排名数据
     *
     * @param sort      排序
     */
    public void loadAdmissionData(String startDate, String endDate, String sort) {
        // Clearing and notifying first empties the shown list, so stale rows are not shown while
        // the query runs.
        customerList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ReportInfo ainfo = new ReportInfo();
        // Maps ownType to the owner-type string sent with the request. Note that 2 and 3 are
        // swapped, and any value outside 1 to 5 leaves the owner type unset.
        if (1 == ownType) {
            ainfo.setOwnerType("1");
        } else if (2 == ownType) {
            ainfo.setOwnerType("3");
        } else if (3 == ownType) {
            ainfo.setOwnerType("2");
        } else if (4 == ownType) {
            ainfo.setOwnerType("10");
        } else if (5 == ownType) {
            ainfo.setOwnerType("66");
        }
        // Saved so that onRefresh repeats exactly this query.
        mBegin = startDate;
        mending = endDate;
        mSort = sort;
        ainfo.setReportDate(startDate);
        ainfo.setReportDate2(endDate);
        ainfo.setSort(sort);
        Map<String, String> params = new HashMap<String, String>(16);
        ApiRequest.executeInBackground(getActivity(), this,
                1075, false, ainfo, params);
    }

    @Override
    public void onCallbackFromThread(int code, Map<String, String> params, PageResult page) {
        if (code == 1075) {
            // Replaces the list instead of appending, so each response shows only its own rows.
            customerList.clear();
            customerList.addAll(page.getItems());
            // An empty result shows the image and text used for the empty state, and a non-empty
            // one hides them.
            if (page.getItems().size() == 0) {
                mImg.setVisibility(View.VISIBLE);
                mWrongText.setVisibility(View.VISIBLE);
            } else {
                mImg.setVisibility(View.GONE);
                mWrongText.setVisibility(View.GONE);
            }
            onLoad();
            mProgress.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int code, Map<String, String> params, RequestException e) {
        // A failure shows the exception's toast and the empty-state views. The list is already
        // cleared, because loadAdmissionData empties it before every request.
        if (e != null) {
            e.makeToast(getActivity());
        }
        mProgress.setVisibility(View.GONE);
        mImg.setVisibility(View.VISIBLE);
        mWrongText.setVisibility(View.VISIBLE);
        onLoad();
    }

    @Override
    public void onRefresh() {
        if (!isRunning) {
            loadAdmissionData(mBegin, mending, mSort);
        }
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Ends both pull animations and stamps the refresh time. Both callbacks call this, so a
     * refresh stops on success or failure.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    public class CustomerAdapter extends BaseAdapter {
        public CustomerRankFragment fragment;
        public ViewHolder holder;
        public Context context;
        public List<ReportInfo> items;

        public CustomerAdapter(Context context, List<ReportInfo> items,
                               CustomerRankFragment listViewFragment) {
            super();
            this.context = context;
            this.items = items;
            this.fragment = listViewFragment;
        }

        @Override
        public int getCount() {
            // A null list is replaced with a new empty one, which is no longer the fragment's
            // list.
            if (items == null) items = new ArrayList<ReportInfo>();
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ReportInfo; the click handler reads
            // customerList directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 自定义视图
            if (convertView == null) {
                // A new row builds its holder and keeps it in the view's tag, so reused rows skip
                // the findViewById calls.
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_customer_rank, null);
                holder = new ViewHolder();
                // 获取控件对象
                holder.rankText = (TextView) convertView.findViewById(R.id.listview_customer_rank_text01);
                holder.ownerText = (TextView) convertView.findViewById(R.id.listview_customer_rank_text02);
                holder.amountText = (TextView) convertView.findViewById(R.id.listview_customer_rank_text03);
                holder.volumeText = (TextView) convertView.findViewById(R.id.listview_customer_rank_text04);
                holder.percentText = (TextView) convertView.findViewById(R.id.listview_customer_rank_text05);
                // 设置控件集到convertView
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Reused rows are reset to empty text and the default color first. Row 0 uses
                // other colors and some fields are set only when non-null, so old values would
                // otherwise carry over.
                holder.rankText.setText("");
                holder.ownerText.setText("");
                holder.amountText.setText("");
                holder.volumeText.setText("");
                holder.percentText.setText("");
                holder.rankText.setTextColor(Color.parseColor("#333333"));
                holder.ownerText.setTextColor(Color.parseColor("#333333"));
                holder.amountText.setTextColor(Color.parseColor("#333333"));
                holder.volumeText.setTextColor(Color.parseColor("#333333"));
                holder.percentText.setTextColor(Color.parseColor("#333333"));
            }
            // Guards against a position past the end of the list.
            if (position < items.size()) {
                ReportInfo p = items.get(position);
                // Row 0 is the totals row, with rank "0" and a label. Other rows show their
                // position as the rank, so item 1 is ranked 1.
                if (position == 0) {
                    holder.rankText.setText("0");
                    holder.ownerText.setText("合计");
                    holder.rankText.setTextColor(Color.parseColor("#FFAE00"));
                    holder.ownerText.setTextColor(Color.parseColor("#FFAE00"));
                    holder.amountText.setTextColor(Color.parseColor("#FFAE00"));
                    holder.volumeText.setTextColor(Color.parseColor("#FFAE00"));
                    holder.percentText.setTextColor(Color.parseColor("#FFAE00"));
                } else {
                    holder.rankText.setText(position + "");
                    if (items.get(position).getOwner() != null) {
                        holder.ownerText.setText(items.get(position).getOwner());
                    }
                }
                if (items.get(position).getReportAmount() != null) {
                    holder.amountText.setText(items.get(position).getReportAmount() + "");
                }
                if (items.get(position).getVolume() != null) {
                    holder.volumeText.setText(items.get(position).getVolume()
                            + "");
                }
                // Percent is volume divided by report amount. With both at 0 it shows 0%, and with
                // amount 0 but nonzero volume it is capped at 100% to avoid dividing by zero. For
                // example, volume 3 with amount 8 gives 37.5%. A null amount or volume leaves the
                // percent empty.
                if (p.getReportAmount() == null || p.getVolume() == null) {
                    holder.percentText.setText("");
                } else if (p.getReportAmount() == 0 && p.getVolume() == 0) {
                    holder.percentText.setText("0%");
                } else if (p.getReportAmount() == 0 && p.getVolume() != 0) {
                    holder.percentText.setText("100%");
                } else {
                    // Float division with a pattern of one decimal place. For example, volume 2
                    // with amount 3 gives 0.6666667, which times 100 formats as "66.7%".
                    float percent = (float) p.getVolume() / p.getReportAmount();
                    DecimalFormat df = new DecimalFormat("0.0");
                    String s = df.format(percent * 100);
                    holder.percentText.setText(s + "%");
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the five text views of one row, so getView can fill a reused row without looking the
     * views up again.
     */
    public final class ViewHolder {
        public TextView rankText = null;
        public TextView ownerText = null;
        public TextView amountText = null;
        public TextView volumeText = null;
        public TextView percentText = null;
    }
}
