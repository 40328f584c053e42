/*
 * Shows a paged, pull-to-refresh list of accompanied-training audit records of type YG for one
 * stage, filtered by school and a time range. onCreate reads the stage and the filters from the
 * arguments and sends the first query. onRefresh, onLoadMore and reload send further queries
 * through loadData, and onCallbackFromThread appends each returned page to eaiList, which the
 * adapter shows directly. startRow, dataSize, isRefresh and isRunning carry paging state between
 * these calls; each handled page sets startRow to one past the loaded count, and onLoad clears
 * isRunning. Tapping a row opens TrainAuditItemActivity for that record with the current filters.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.security.UserType;
import com.dravofen.tm.exam.domain.AuditItem;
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
import unnamed.ReportBase;
import unnamed.DateUtils;
import unnamed.DictionaryCache;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.ApiRequest;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 陪训审核列表。
 * 	如果是教练 , 就查看自己的审核数量、通过数量和退回数量
 * 	否则 , 查看审核的总数量
 */
public class TrainAssessmentFragment extends BaseFragment implements ThreadCallback , XaListView.PullListener
{
	/**
	 * Simple class name, also used as the key under which onCallbackFromThread stores the total
	 * count in the application.
	 */
	private final static String	TAG = TrainAssessmentFragment.class.getSimpleName() ;
    private XaListView			listView;
    private Activity			activity ; 
    private AuditListAdapter	adapter ;	// 我们的adapter , 要和列表绑定。

    private ProgressBar 		mProgressBar;

    private LayoutInflater		mInflater;	// 用来初始化view , 在onCreateView中。
    private View				view ;

    /**
     * The same list object is handed to AuditListAdapter, so appending or clearing here changes
     * what the list shows once notifyDataSetChanged runs.
     */
    private List<AuditInfo>     eaiList = new ArrayList<AuditInfo>(); // 考核审核实体类的集合 , 在翻页时 , 就需要一个集合 ,  接受并设置数据的集合 。
    private CoachApplication    coachApplication ; 
    
    /**
     * Sent as a string parameter with each query; the paging arithmetic itself follows
     * eaiList.size(), not this value.
     */
    private static final String	PAGE_SIZE = "20";														// 一次加载的数量
    /**
     * Rewritten after every handled page to eaiList.size() + 1, e.g. 21 after a first page of 20
     * rows.
     */
    private int					startRow = 1;															// 一页开始的行号 , 包括行号及下面的。

    /**
     * Total reported by the server; compared with eaiList.size() to decide whether the load-more
     * footer is shown.
     */
    private int					dataSize = 0;															// 要加载的总数据量
    private ImageView			mEmptyImg;
    private TextView			mEmptyText;

    /**
     * Values 1 to 4 select AuditItem.YGK1 to YGK4 in loadData.
     */
    private int					index;																	// 第几个阶段的审核
    private String				mSchool;																// 选中的单位
    private String				mTimeBegin ;															    // 开始的时间
    private String				mTimeEnding;															// 结束的时间
    /**
     * Set by onRefresh and onLoadMore before they query and cleared by onLoad, so a second pull
     * during a request is ignored.
     */
    private boolean 			isRunning;
    private AuditItem 			auditItem ;																// 审核的类型
    /**
     * Set by onRefresh so that the next handled callback clears the old rows before adding the
     * first page.
     */
    private boolean             isRefresh ; 															    //  是否是刷新。

    public TrainAssessmentFragment ()
    {
    	
    }
    
    /**
     * @param Index 审核的阶段
     * @param list school-timebegin-timeending Separated into a ArrayList
     */
    public static TrainAssessmentFragment newInstance(int Index, ArrayList<String> list)
	{ 
    		// The stage and the filter list go into the arguments and are read back in onCreate;
    		// the list must hold school, begin time and end time at positions 0, 1 and 2.
    		TrainAssessmentFragment trainAssessmentFragment = new TrainAssessmentFragment();
    		Bundle args = new Bundle();
    		args.putInt("index", Index);
    		args.putStringArrayList("list", list);
    		trainAssessmentFragment.setArguments(args);
    		return trainAssessmentFragment;
    }	

    /**
     * 加载数据 。
     * @param examId 开始的行号
     */
    private void loadData(int examId)
    {	
    		// Builds a query template from the current filters and requests one page starting at
    		// the given row; the reply comes back in onCallbackFromThread, or in the failure
    		// callback, under code 102.
    		AuditInfo audit = new AuditInfo(); 													// 用于 做条件查询。
    		audit.setAuditType(AuditType.YG); 													// 哪种类型的审核。
        
        // An index outside 1 to 4 leaves auditItem as it was set by an earlier call.
        if (index == 1) {
	    		auditItem = AuditItem.YGK1;													// 哪个阶段的
	    } else if (index == 2) {
	    	auditItem = AuditItem.YGK2;
	    } else if (index == 3) {
	    		auditItem = AuditItem.YGK3;
	    } else if (index == 4) {
	    		auditItem = AuditItem.YGK4;
	    }
	    audit.setAuditItem(auditItem); ;
	     
	         
	    // Only filters that are set go into the template, so a null school or time leaves that
	    // condition off; the school name is looked up as its dictionary entry first.
	    if (mSchool != null){
	         audit.setSchool(DictionaryCache.findByName(mSchool)); 					// 查询条件：单位 。  
	    } 
	          
	    if (mTimeBegin != null){ 
	              audit.setAuditTime(mTimeBegin); 
	     }
	           
	     if (mTimeEnding != null){ 
	              audit.setAuditTime2(mTimeEnding);															// 两个时间 只能查询区间所在的 日期。
	     }
	           
	     // Paging goes in the parameter map beside the template, e.g. startRow 21 and pageSize 20
	     // for the second page.
	     Map<String, String> paramMap = new HashMap<String, String>(16); 			
	     paramMap.put("startRow", "" + examId); 							                         	// 开始的行数
	     paramMap.put("pageSize", PAGE_SIZE); 															// 每页的数量
	
	     // 102 is the transaction code that onCallbackFromThread checks to recognise this reply.
	     ApiRequest.executeInBackground(this.getActivity(), this,
	    		 102, false, audit, paramMap);			// 后台查询 , 结果回调到当前类 。
    }
    
    /**
     * 初始化view对象
     */
    public void initView() 
    {
	    // Runs from onCreateView each time the view is inflated, so it rebinds the widgets and a
	    // new adapter to the eaiList data the fragment already holds.
	    listView = (XaListView)view.findViewById(R.id.exam_audit_item_listview);
	    mProgressBar = (ProgressBar)view.findViewById(R.id.progressbar);
	    mEmptyImg = (ImageView)view.findViewById(R.id.empty_image);
	    mEmptyText = (TextView)view.findViewById(R.id.empty_text);	 
        
	    listView.setPullLoadEnable(true);																// 设置可以刷新和加载
	    listView.setXListViewListener(this); 															// 当前类实现了刷新的接口。
	    listView.setCacheColorHint(0);
	        
        adapter = new AuditListAdapter(getActivity(), eaiList);											// 创建adapter
	        
        listView.setAdapter(adapter);
	    // If rows are already loaded, e.g. when the view is rebuilt after a page arrived, the
	    // spinner starts hidden; otherwise it stays until a callback hides it.
	    if (eaiList.size() == 0) {																		// 如果当前数据没有 则显示进度条
            mProgressBar.setVisibility(View.VISIBLE);
	    } else {
            mProgressBar.setVisibility(View.GONE);
	    }
        /**
         * 设置一个点击事件 ,  打开审核的学员名单。
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
				if(i==0) {									// 第0行是列表头
					return ;
				}
				// Positions past the data, such as a footer row, fail this check and do nothing;
				// position i maps to item i - 1, so tapping position 3 opens eaiList.get(2).
				if ( i <= getEaiList(TrainAssessmentFragment.this).size())	{
					AuditInfo ei = (AuditInfo) getEaiList(TrainAssessmentFragment.this).get(i-1);
					Intent intent = new Intent(getActivity(), TrainAuditItemActivity.class);
					intent.putExtra("TrainAuditId", ei.getId());									// 考试审核的id号,在数据库中
					intent.putExtra("examAudit", ei);												// 考试审核实体
					// The stage and current filters are passed on so the next screen queries the
					// same stage; the record's audit time goes separately under the key time only
					// when present.
					intent.putExtra("index", getIndex(TrainAssessmentFragment.this));
					intent.putExtra("exam_school", getSchool(TrainAssessmentFragment.this));
					intent.putExtra("time_begin", getTimeBegin(TrainAssessmentFragment.this));
					intent.putExtra("time_ending", getTimeEnding(TrainAssessmentFragment.this));
					Bundle bd = new Bundle();
					if(ei.getAuditTime() != null){
						bd.putString("time", ei.getAuditTime());
					}
					intent.putExtras(bd);
					startActivity(intent);
				}
			}
		});
	    	        
	    // Sets the load-more footer to match the data held, since a rebuilt list view starts
	    // without that state.
	    if (dataSize > eaiList.size()) {																// 还有未加载的数据时显示加载更多。
	    	
	    	listView.showLoadMore(); 
	    } else { 
	    	listView.hideLoadMore();
	    }
    }
    
    /**
     * 停止刷新和加载 , 更新刷新时间
     */
    private void onLoad()
    {
        // Called at the end of a handled page and of a failure, so the pull indicators stop and
        // isRunning is cleared for the next pull.
        listView.stopRefresh();
        listView.stopLoadMore();
        isRunning = false;
        Time t = new Time();
        t.setToNow();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }
    
    /**
     * 重写onCreate, 设定数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        activity = getActivity();
        // The application object is cast to CoachApplication; the adapter reads the logged-in
        // account from it.
        coachApplication = ((CoachApplication)activity.getApplication());
        // Arguments come from newInstance or reload, and the first query goes out here, before
        // onCreateView has built the list.
        index = getArguments().getInt("index");   // 取到要查询的类型。
        
        ArrayList<String> days = getArguments().getStringArrayList("list");
        
        // A list shorter than three entries would throw here.
        mSchool = days.get(0);																			// 要选出查询条件
        mTimeBegin = days.get(1);																		// 查询开始的时间
        mTimeEnding = days.get(2);																		// 查询结束的时间
        loadData(startRow); //  当前是一个查询表的方法封装
        
    }
    
    /**
     * 加载视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater ,  @Nullable ViewGroup container , @Nullable Bundle savedInstanceState) 
    {
    		this.mInflater = inflater;
	    view = mInflater.inflate(R.layout.fragment_train_assessment,container,false);
	    initView();
	    return view;
    }
    
    /**
     * 当上拉时触发，这个方法，属于接口的重写
     * 开启加载方法
     */
    @Override
    public void onLoadMore()
    {
        // Compares the server total with rows held, e.g. 45 total and 40 held fetches from row 41;
        // once everything is loaded it only stops the indicators and hides the footer.
        if (dataSize > eaiList.size())
        { // 当前数据库中的表如果比列表中的数据大 加载数据
            if (!isRunning)
            {
                isRunning = true;
                loadData(startRow);
            }
        } else { // 如果小终止
            onLoad();
            listView.hideLoadMore();
        }
    }
    
    /**
     * 重写刷新监听接口
     * 刷新当前列表
     */
    @Override
    public void onRefresh()
    {
        // Resets paging to row 1 and marks the refresh so the callback replaces rows instead of
        // appending; while a request runs, the pull is ignored.
        if (!isRunning)
        {
            isRunning = true;
            startRow = 1;
            loadData(startRow);
            isRefresh = true;
        }
    }
    
    /**
     * 获取到数据以后 , 进行处理。
     */
    @Override
    public void onCallbackFromThread(int transactionCode, Map<String,String> customData, PageResult result)
    {   
    	// Only code 102 replies from loadData are handled; other codes are ignored.
    	if (transactionCode == 102)
        { 
    		// Clearing waits until the new page arrives, so the old rows stay visible while a
    		// refresh is running.
    		if (isRefresh) {							// 是否是刷新的逻辑
    			eaiList.clear();
    			isRefresh = false;
    		}
     	   	// With a total of 0 the empty image and text are shown; they are hidden again
     	   	// here when a later query returns rows.
     	   	if (result.getTotalCount() == 0) { 
     	   		mEmptyImg.setVisibility(View.VISIBLE); 
     	   		mEmptyText.setText("未查找到相应的学时审核记录！"); 
     	   	} else {
     	   		mEmptyImg.setVisibility(View.GONE); 
     	   		mEmptyText.setText(""); }
     	   	// Pages are appended in arrival order; with 45 total, pages of 20, 20 and 5 give sizes
     	   	// 20, 40 and 45, and the footer hides at 45.
     	   	eaiList.addAll(result.getItems());
     	   dataSize = result.getTotalCount();
     	   if (dataSize > eaiList.size()) {
     		   listView.showLoadMore(); // 显示加载更多。
     	   } else { 
     		   // 全部加载完的时候 , 隐藏加载更多。
     		   listView.hideLoadMore();
     	   }
     	   coachApplication.putIntMap(TAG, dataSize);										// 记录总数
     	   adapter.notifyDataSetChanged();			
     	   onLoad();
     	   // This becomes the start row that onLoadMore passes to loadData next.
     	   startRow = eaiList.size() + 1;															// 下一页开始的行号。
     	   mProgressBar.setVisibility(View.GONE);
        } 
    }
    
    @Override
    public void onCallbackFromThreadWithFail(int transactionCode, Map<String, String> customData, RequestException ex)
    {
        // A failure also calls onLoad, so isRunning is cleared and the pull spinners stop.
        String message = (ex != null && StringUtils.isNotEmpty(ex.getMessage())) ? ex.getMessage() : "操作失败";
        ToastUtils.show(getActivity(), message);
        // Hides the first-load spinner too, so a failed first query leaves an empty list rather
        // than a spinner.
        mProgressBar.setVisibility(View.GONE);
        onLoad();
    }
    
    /**
     * 加载数据的类. 我们常用的数组适配器。
     */
	   public class AuditListAdapter extends BaseAdapter 
	   {
	        
	        public Context context;
	        
	        /**
	         * Holds the fragment's eaiList itself, so getCount follows its size after each append
	         * or clear.
	         */
	        public List<AuditInfo> items;
	        
	        /**
	         * Holds the last holder used; getView reassigns it for each row before use.
	         */
	        public ViewHolder viewHolder;
	        
	        // 把数据传入到适配器里面，就是item元素
	        public AuditListAdapter(Context context, List<AuditInfo> examAuditInfoList)
	        {
	            super();
	            this.context = context;
	            this.items = examAuditInfoList;
	        }
	        
	        // 表明一共的多少个item项
	        public int getCount()
	        {
	            return items.size();
	        }
	        
	        public Object getItem(int position)
	        {
	            return position;
	        }
	        
	        public long getItemId(int position)
	        {
	            return position;
	        };
	        
	        // 显示数据的方法。
	        public View getView(int position, View convertView, ViewGroup parent)
	        {
	            // A new row inflates the layout and caches its five text views in a ViewHolder
	            // stored as the view's tag.
	            if (convertView == null)
	            { // 如果是第一次加载。
	                viewHolder = new ViewHolder();
	                convertView = LayoutInflater.from(getActivity())
	                        .inflate(R.layout.listview_train_assessment_item, null);
	                
	                //这是初始化的一堆
	                viewHolder.nameText = (TextView)convertView
	                        .findViewById(R.id.listview_exam_audit_item_text01);
	                
	                viewHolder.timeText = (TextView)convertView
	                        .findViewById(R.id.listview_exam_audit_item_text02);
	                
	                viewHolder.auditCountText = (TextView)convertView
	                        .findViewById(R.id.listview_exam_audit_item_text03);
	                
	                viewHolder.passCountText = (TextView)convertView
	                        .findViewById(R.id.listview_exam_audit_item_text04);
	                
	                viewHolder.backCountText = (TextView)convertView
	                        .findViewById(R.id.listview_exam_audit_item_text05);
	                
	                convertView.setTag(viewHolder);
	            } else {
	                // Recycled rows are blanked because the code below sets text only for values
	                // that exist.
	                viewHolder = (ViewHolder)convertView.getTag();									// 缓存的内容
	                viewHolder.nameText.setText("");
	                viewHolder.timeText.setText("");
	                viewHolder.auditCountText.setText("");
	                viewHolder.passCountText.setText("");
	                viewHolder.backCountText.setText("");
	            }
	            
	            // 当前的审核记录
	            AuditInfo item = items.get(position);
	            // The three counts start at 0, so a row with no matching quota or no amounts still
	            // shows zeros.
	            viewHolder.auditCountText.setText("0"); 
	            viewHolder.passCountText.setText("0"); 
	            viewHolder.backCountText.setText("0"); 
	            if (item != null)
	            {
			     	if (item.getSchool() != null)
					{
		                 // Names longer than three characters are cut to their first three, e.g. a
		                 // five-character name shows its first three; shorter names are shown
		                 // whole.
		                 String partymmbrBrch = item.getSchool().getName();
		                 if (partymmbrBrch != null)
		                 {	
		                	 if ( partymmbrBrch.length() > 3) {
		                		 viewHolder.nameText.setText(partymmbrBrch.substring(0, 3));
		                	 } else if (partymmbrBrch.length() > 2 && partymmbrBrch.length() == 3){
		                		 viewHolder.nameText.setText(partymmbrBrch.substring(0, 3));
		                	 } else {
		                		 viewHolder.nameText.setText(partymmbrBrch);
		                	 }	
		                 }
		                 else
		                 {
		                     viewHolder.nameText.setText("");
		                 }
                     }
                     else
                     {
                         viewHolder.nameText.setText("");
                     }
	                
	                String time = item.getAuditTime();
	                if (time != null)
	                {
	                    viewHolder.timeText.setText(time);
	                }
	                
	                // Coach accounts see only their own counts from the quota list; other user
	                // types see the record's totals.
	                if (AppContext.userType == UserType.Coach.getCode()){
	                	
	                	List<AuditQuota> auditQuota = item.getQuotaList();
	                	
	                	if (auditQuota != null){ 
	                		for (AuditQuota quota : auditQuota) {
	                			
	                			// Quotas with no coach are skipped.
	                			if (quota.getCoach() == null){
	                				StaffProfile sp = new StaffProfile();
	                				continue;
	                			}
	                			
	                			ReportBase staff = quota.getCoach();  // 只显示当前账号对应的数量
	                			
	                			// Matches the quota coach's id with the logged-in account id; if
	                			// several quotas match, the last one wins, and if none matches,
	                			// the zeros set above remain.
	                			if (staff != null && staff.getId().equals(getCoachApplication(TrainAssessmentFragment.this).getAccount().getId())){
	                				viewHolder.auditCountText.setText(String.valueOf(quota.getAuditNumber()));// 申请
	                				viewHolder.passCountText.setText(String.valueOf(quota.getPassNumber())); // 通过 。
	                				if (quota.getBackNumber() == null){
	                					viewHolder.backCountText.setText("0"); // 退回
	                				} else {
	                					viewHolder.backCountText.setText(String.valueOf(quota.getBackNumber()));
	                				}
	                		} } 
	                }
	                } else {
	                	
	                	// Each total that is null is shown as 0.
	                	if (item.getApplyAmount() != null){
	    	                    viewHolder.auditCountText.setText(String.valueOf(item.getApplyAmount())); 
	    	                } else {
	    	                        viewHolder.auditCountText.setText("0");
	    	                }
	    	                
	    	                if ( item.getPassAmount() != null){ 
	    	                    viewHolder.passCountText.setText(String.valueOf(item.getPassAmount())); 
	    	                } else  {
	    	                	viewHolder.passCountText.setText("0"); 
	    	                }
	    	                
	    	                if (item.getBackAmount() != null){
	    	                	viewHolder.backCountText.setText(String.valueOf(item.getBackAmount()));
	    	                } else {
	    	                	viewHolder.backCountText.setText("0");
	    	                }
	                }
	            }
	            return convertView;
	        }
	    }

    /**
     * 保存 单位 ,时间条件 ,  并执行 , 查询。
     * @param Index
     * @param list
     */
    public void reload(int Index, ArrayList<String> list)
    {
    		// The new stage and filters also replace the fragment arguments, so onCreate reads
    		// them if the fragment is created again.
    		Bundle args =  new Bundle();
    		args.putInt("index", Index); // 查询阶段
    		args.putStringArrayList("list", list);
    		setArguments(args);
    		
    		// Clears the old rows and shows the spinner before querying, so the list is empty
    		// until the new first page arrives and the callback sets startRow from the new size.
    		if(eaiList != null){  // 先清理数据
    			eaiList.clear();  
    			adapter.notifyDataSetChanged();	// 通知更新数据
    			listView.hideLoadMore();
    			mProgressBar.setVisibility(View.VISIBLE); // 查询时的等待效果
    			mSchool = list.get(0); // 重新赋值查询的条件
    			mTimeBegin = list.get(1); // 重新赋值
    			mTimeEnding = list.get(2); // 重新赋值
    			index = Index; // 重新赋值 , 搜索的阶段。
    			// Starts at row 1 directly; isRefresh is not needed because the list was already
    			// cleared above.
    			loadData(1); //  再次加载指定的数据
    		}	
    } 
    
    /**
     * 此类用来保存每一行的控件
     */
    public class ViewHolder
    {
        /**
         * Five text views of one row: name, time, and the audit, pass and back counts.
         */
        public TextView nameText = null;
        
        public TextView timeText = null;
        
        public TextView auditCountText = null;
        
        public TextView passCountText = null;
        
        public TextView backCountText = null;
    }

	/**
	 * Static readers give the adapter and the click listener the fragment's fields.
	 */
	public static CoachApplication getCoachApplication(TrainAssessmentFragment trainAssessmentFragment) {
		return trainAssessmentFragment.coachApplication;
	}

	public static List getEaiList(TrainAssessmentFragment trainAssessmentFragment) {
		return trainAssessmentFragment.eaiList;
	}

	public static int getIndex(TrainAssessmentFragment trainAssessmentFragment) {
		return trainAssessmentFragment.index;
	}

	public static String getSchool(TrainAssessmentFragment trainAssessmentFragment) {
		return trainAssessmentFragment.mSchool;
	}

	public static String getTimeBegin(TrainAssessmentFragment trainAssessmentFragment) {
		return trainAssessmentFragment.mTimeBegin;
	}

	public static String getTimeEnding(TrainAssessmentFragment trainAssessmentFragment) {
		return trainAssessmentFragment.mTimeEnding;
	}
}
