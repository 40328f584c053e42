/*
 * Shows a paged list of exam audit records of type KB, fetched twenty at a time through ApiRequest
 * under request code 102. onCreate starts the first request before the view exists, and
 * pull-to-refresh and load-more start later ones, with isRunning allowing only one request at a
 * time. Each response reaches onCallbackFromThread, which fills exaList (the same list the adapter
 * reads), stores the server total and moves startRow past the loaded rows. onLoad then stops the
 * list's spinners and clears isRunning.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.security.UserType;
import com.dravofen.tm.exam.domain.AuditQuota;
import com.dravofen.tm.exam.domain.AuditType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AuditInfo;
import unnamed.ApiRequest;
import unnamed.NamedExtendedEntity;
import unnamed.DateUtils;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 考核审批
 */
public class ExamAuditFragment extends BaseFragment implements ThreadCallback, XaListView.PullListener {
   
	/**
	 * Also used as the key for caching the total count in CoachApplication, so the header can show
	 * the last known total before any response arrives.
	 */
	private final String TAG = ExamAuditFragment.class.getSimpleName();
	private View view;
    private XaListView listView;
    private ExamAuditAdapter adapter;
    private TextView totalCount;
    private Activity activity;
    
    private boolean isRunning;
    
    /**
     * Kept as a String because it is sent directly as a request parameter.
     */
    private static final String PAGE_SIZE = "20";
    private List<AuditInfo> exaList = new ArrayList<AuditInfo>();
    /**
     * Server-side total from the last response; more pages remain while it exceeds exaList.size().
     */
    private int dataSize = 0;
    /**
     * When true and the user is a coach, rows show that coach's own quota counts instead of the
     * record totals.
     */
    private boolean isShowCoachValue;
    /**
     * 1-based start row of the next page, reset to exaList.size() + 1 after each response.
     */
    private int startRow = 1;
    /**
     * Tells the next response to replace exaList instead of appending to it.
     */
    private boolean isRefresh = false;
    private LayoutInflater mInflater;
    private CoachApplication coachApplication;
    
    /**
     * 初始化界面方法
     * */
    private void initView(){
    	// Needs view already inflated and coachApplication set in onCreate. The adapter wraps
    	// exaList itself, so changes to that list show after notifyDataSetChanged.
    	listView = (XaListView) view.findViewById(R.id.exam_audit_item_listview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setCacheColorHint(0);
        adapter = new ExamAuditAdapter(activity, exaList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are offset by one: position 0 is ignored, position n maps to
				// exaList index n-1, and any position past the last record is ignored.
				if(position == 0 || position > exaList.size()){
					return;
				}
				AuditInfo auditInfo = exaList.get(position-1);
				Intent intent = new Intent(getActivity(), ExamAuditItemActivity.class);
				intent.putExtra("examArrangeId", auditInfo.getId());
				intent.putExtra("examAudit", auditInfo);
				Bundle bundle = new Bundle();
				// The time extra is added only when the record has an audit time.
				if(auditInfo.getAuditTime() != null){
					bundle.putString("time", auditInfo.getAuditTime());
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
        	
        });
        totalCount = (TextView) view.findViewById(R.id.tv_totle_counts);
        // Shows the total cached from the previous response until a new one arrives.
        int value = coachApplication.getIntValue(TAG);
        totalCount.setText("总数："+(value));
    }
    
    /**
     * 数据加载方法
     * */
    private void loadData(int startRow) {
    	// Filter object for the request; only audits of type KB are requested, and the result
    	// returns under code 102.
    	AuditInfo auditInfo = new AuditInfo();
    	auditInfo.setAuditType(AuditType.KB);
    	Map params = new HashMap(16);
		 params.put("startRow", startRow + "");
		 params.put("pageSize", PAGE_SIZE);
		 ApiRequest.executeInBackground(getActivity(), this,
					102, false, auditInfo, params);
	}
    
    /**
     * The bundle must carry the isShowCoachValue flag, because onCreate reads it from
     * getArguments().
     */
    public static ExamAuditFragment newInstance(Bundle bundle) {
    	ExamAuditFragment examAuditFragment = new ExamAuditFragment();
        examAuditFragment.setArguments(bundle);
        return examAuditFragment;
    }
    
	@Override
	public void onLoadMore() {
		// Example: with a total of 45, pages load at rows 1, 21 and 41; after 45 rows, 45 > 45
		// fails and the footer is hidden instead.
		if(dataSize > exaList.size()){
			// isRunning blocks a second request until a response or a failure clears it.
			if(!isRunning){
				isRunning = true;
				loadData(startRow);
			}
		}else{
			// Nothing is requested here, so onLoad is called directly to stop the spinner and
			// reset isRunning.
			onLoad();
			listView.hideLoadMoreFooter();
		}
	}

	@Override
	public void onRefresh() {
		if(!isRunning){
			isRunning = true;
			// Rows are not cleared here; the response clears them through isRefresh, so old rows
			// stay visible until then.
			startRow = 1;
			loadData(1);
			isRefresh = true;
		}
	}
	

	/**
	 * 内部类 适配器
	 * 
	 * */
	public class ExamAuditAdapter extends BaseAdapter {
		/**
		 * The fragment's exaList itself, so appends made in onCallbackFromThread are seen here.
		 */
		public List<AuditInfo> items;
		public ViewHolder holder;
		public Context context;

		public ExamAuditAdapter(Context context, List<AuditInfo> items) {
			super();
			this.context = context;
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_exam_audit_item, null);
				holder.schoolName = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text01);
				holder.auditTime = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text02);
				holder.auditNumber = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text03);
				holder.passNumber = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text04);
				holder.backNumber = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text05);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				// Reused rows are blanked because the branches below may leave some cells unset.
				holder.schoolName.setText("");
				holder.auditTime.setText("");
				holder.auditNumber.setText("");
				holder.passNumber.setText("");
				holder.backNumber.setText("");
			}

			// Odd positions get grey and even positions white, giving alternating row colours.
			if (position % 2 == 1) {
				//偶数行
				convertView.setBackgroundColor(Color.parseColor("#E9E7E8"));
			} else {
				//奇数行
				convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			AuditInfo item = items.get(position);
			NamedExtendedEntity school = item.getSchool();
			if(school != null){
				holder.schoolName.setText(school.getName());
			}
			holder.auditTime.setText(item.getAuditTime());
			// Coach view: only the quota whose coach id matches the logged-in account is shown.
			if(isShowCoachValue && AppContext.userType == UserType.Coach.getCode()){
				List<AuditQuota> auditQuotas = item.getQuotaList();
				if(auditQuotas != null){
					for(AuditQuota quota : auditQuotas){
						// If several quotas match, the last one wins; if none match, the three
						// count cells stay blank.
						if(quota.getCoach().getId().equals(getCoachApplication(ExamAuditFragment.this).getAccount().getId())){
							holder.auditNumber.setText(String.valueOf(quota.getAuditNumber()));
							holder.passNumber.setText(String.valueOf(quota.getPassNumber()));
							holder.backNumber.setText(String.valueOf(quota.getBackNumber()));
						}
					}
				}
			}else{
				// Null totals leave their cells blank rather than showing "null".
				if(item.getApplyAmount() != null){
					holder.auditNumber.setText(String.valueOf(item.getApplyAmount()));
				}
				if(item.getPassAmount() != null){
					holder.passNumber.setText(String.valueOf(item.getPassAmount()));
				}
				if(item.getBackAmount() != null){
					holder.backNumber.setText(String.valueOf(item.getBackAmount()));
				}
			}
			
			return convertView;
		}
	}

	public class ViewHolder {
		public TextView schoolName = null;
		public TextView auditTime = null;
		public TextView auditNumber = null;
		public TextView passNumber = null;
		public TextView backNumber = null;
	}
	
	/**
	 * Shared end step for success, failure and "nothing more to load". It stops both spinners and
	 * frees isRunning for the next request.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		isRunning = false;
		listView.setRefreshTime(DateUtils.currentTimeString());
	}
	
	
	@Override
	public void onCallbackFromThread(int apiCode,
			Map<String, String> extraParam, PageResult pageResult) {
		
		// Only code 102, the code used by loadData, is handled; other codes are ignored.
		if(apiCode == 102){
			
			if(isRefresh){
				exaList.clear();
				isRefresh = false;
			}
			// Appends the new page; on a refresh the list was just cleared, so it starts again
			// from the first page.
			exaList.addAll(pageResult.getItems());
			dataSize = pageResult.getTotalCount();
			
			if(dataSize > exaList.size()){
				listView.showLoadMoreFooter();
			}else{
				listView.hideLoadMoreFooter();
			}
			totalCount.setText("总数："+dataSize);
			coachApplication.putIntMap(TAG,dataSize);
			adapter.notifyDataSetChanged();
			onLoad();
			// Example: after 20 rows from the first page, the next request starts at row 21.
			startRow = exaList.size() + 1;
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int responseCode,
			Map<String, String> extraParam, RequestException exception) {
		
		// Failure shows a toast and clears isRunning; spinners stop once the list exists.
		String msg = "操作失败";
		if(exception != null && StringUtils.isNotEmpty(exception.getMessage())){
			msg = exception.getMessage();
		}
		ToastUtils.showToast(getActivity(), msg);
		isRunning = false;
		if(listView != null){
			onLoad();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept because loadData and initView run before or while the view is being built.
		activity = getActivity();
		coachApplication = (CoachApplication)activity.getApplication();
		isShowCoachValue = getArguments().getBoolean("isShowCoachValue");
		// Marks a request as running so a pull refresh is ignored until the first page or a
		// failure clears the flag.
		isRunning = true;
		loadData(startRow);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// Inflated without a parent; initView then binds the list and header to this view.
		view = inflater.inflate(R.layout.fragment_exam_audit, null);
		initView();
		return view;
	}
	
	/**
	 * Lets the inner adapter reach the application, and through it the logged-in account id for
	 * the quota match.
	 */
	public static CoachApplication getCoachApplication(ExamAuditFragment examAuditFragment) {
		return examAuditFragment.coachApplication;
	}
	
	public static List getExaList(ExamAuditFragment examAuditFragment) {
		return examAuditFragment.exaList;
	}
	
	public static boolean isShowCoachValue(ExamAuditFragment examAuditFragment) {
		return examAuditFragment.isShowCoachValue;
	}
}
