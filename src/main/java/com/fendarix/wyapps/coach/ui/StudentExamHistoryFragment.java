/*
 * Shows one student's theory exam records as a paged list with pull-to-refresh and load-more, and
 * opens a popup with a record's details when a row is tapped. Each load sends a request for 20
 * rows from a start row. The background callback packs the page, the total count and that start
 * row into a message. The handler on the main thread appends the page to srpList, which the
 * adapter shares, then splits every loaded record into subject one and subject four lists whose
 * first five entries feed k1Score and k4Score. isRunning stops a second refresh or load-more from
 * starting until a reply or failure arrives.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.TheoryExamRecord;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class StudentExamHistoryFragment extends BaseFragment implements
		XaListView.PullListener,ThreadCallback {
	private final String TAG = StudentExamHistoryFragment.class.getSimpleName(); // 日志用的通用TAg
	private XaListView listView; // 理论考试列表
	private HistoryAdapter adapter01; // 理论考试列表适配器
	private LinearLayout loadLayout;
	private LinearLayout emptyView;
	
	private Boolean isRunning = false; // 列表是否加载中
	private String admissionNumber; // 学员编号

	/**
	 * Total number of matching records reported by the server; load-more stays enabled while it is
	 * larger than srpList.size().
	 */
	private int dataSize;

	private List<TheoryExamRecord> k1List = new ArrayList<>();// 科一的数据
	private List<TheoryExamRecord> k4List = new ArrayList<>();// 科四的数据
	/**
	 * Cap on how many records per subject are copied into oneList and fourList for scoring.
	 */
	private int five = 5;
	/**
	 * First five or fewer subject one records from k1List; read by k1Score.
	 */
	private List<TheoryExamRecord> oneList = new ArrayList<>();
	private List<TheoryExamRecord> fourList = new ArrayList<>();// 选取的数据
	/**
	 * The same list instance is handed to the adapter, so clear and addAll here show up after
	 * notifyDataSetChanged.
	 */
	private List<TheoryExamRecord> srpList = new ArrayList<>();

	/**
	 * The student id travels in the arguments Bundle and is read back in onCreate.
	 */
	public static StudentExamHistoryFragment newInstance(String studentId) {
		StudentExamHistoryFragment result = new StudentExamHistoryFragment();

		Bundle args = new Bundle();
		args.putString("studentId", studentId);
		result.setArguments(args);

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.admissionNumber = getArguments().getString("studentId");
		// The handler is built in onCreate, so it is bound to the main thread's looper, and
		// background results are processed there.
		this.myHandler = new ExamHistoryHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_student_exam_history,
				container, false);

		// 绑定元素
		this.listView = (XaListView) result
				.findViewById(R.id.fragment_student_exam_history_listview01);
		this.emptyView = (LinearLayout) result.findViewById(R.id.data_empty_view);
		// 初始化元素
		this.listView.setPullLoadEnable(true); // 设置底部加载可用
		this.listView.setXListViewListener(this); // 设置下拉刷新/底部刷新回调
		this.listView.setCacheColorHint(0);
		// When the view is rebuilt after data was loaded, the fields still hold the old page
		// state, so load-more is restored from it; on first creation both are zero and load-more
		// starts disabled.
		if (dataSize > srpList.size()) {
			listView.enableLoadMore();
			
		} else {
			listView.disableLoadMore();
		}
		this.adapter01 = new HistoryAdapter(getActivity(), srpList);
		this.listView.setAdapter(adapter01);
		this.loadLayout = (LinearLayout) result.findViewById(R.id.listview_loadView);
		// Shows the loading layout while the list has no rows; the handler or failure callback
		// swaps in emptyView once a reply comes back.
		listView.setEmptyView(loadLayout);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The click position is shifted down by one before indexing srpList, so position 1
				// opens the first record.
				TheoryExamRecord srp = srpList.get(position - 1);
				showpopup(view, srp);
			}
		});
		return result;
	}
	/**
	 * Averages with integer division, scales by 0.2, then multiplies back by the count. Example:
	 * scores 95, 88, 91 give total 274, 274 / 3 = 91, 91 * 0.2 * 3 = 54.6, returned as 54.
	 */
	public int k1Score(){
		int total = 0;
		for(TheoryExamRecord al : oneList){
			total += al.getScore();
		}
		if(oneList.size()>0){
			return (int) (total / oneList.size() * 0.2 * oneList.size());
		}
		return 0;
	}
	public int k4Score(){
		int total = 0;
		for(TheoryExamRecord al : fourList){
			total += al.getScore();
		}
		if(fourList.size()>0){
			return (int) (total / fourList.size() * 0.2 * fourList.size());
		}
		return 0;
	}
	public void beginGetData() {
		// Start row 1 is the value the handler treats as a first page, so it clears the old rows.
		this.loadExamHistory(0 + 1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// --------------------------------------------------------------------------------------------
	// 列表/适配器相关
	// --------------------------------------------------------------------------------------------
	public final class ViewHolder {
		public TextView textLibrary = null; // 题库
		public TextView textStartTime = null; // 开始的时间
		public TextView textUsedTime = null; // 用时
		public TextView textScore = null; // 得分
	}

	/**
	 * 测试结果adapter
	 */
	public class HistoryAdapter extends BaseAdapter {
		public List<TheoryExamRecord> items = new ArrayList<TheoryExamRecord>(); // 外部数据
		public Context context;
		public ViewHolder holder = null;

		/**
		 * 顶部和尾部是否可用
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		public HistoryAdapter(Context context, List<TheoryExamRecord> in_items) {
			this.context = context;
			this.items = in_items;
		}

		public int getCount() {
			return this.items.size();
		}

		/**
		 * Returns the position itself, not the record; callers read srpList directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public boolean isEnabled(int position) {
			return true;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.listview_theory_exam_history, null);
				this.holder = new ViewHolder();
				this.holder.textLibrary = (TextView) convertView
						.findViewById(R.id.listview_thoery_exam_history_text01);
				this.holder.textStartTime = (TextView) convertView
						.findViewById(R.id.listview_thoery_exam_history_text02);
				this.holder.textUsedTime = (TextView) convertView
						.findViewById(R.id.listview_thoery_exam_history_text03);
				this.holder.textScore = (TextView) convertView
						.findViewById(R.id.listview_thoery_exam_history_text04);
				convertView.setTag(this.holder);
			} else {
				this.holder = (ViewHolder) convertView.getTag();
				// A reused row is blanked first because each field below is set only when its
				// value is present.
				this.holder.textLibrary.setText(null);
				this.holder.textStartTime.setText(null);
				this.holder.textUsedTime.setText(null);
				this.holder.textScore.setText(null);
			}
			if (this.items.get(position).getStartTime() != null) {
				// Expects a space between the date and the time. The first two characters of the
				// date part are dropped and the time part is kept.
				String start[] = this.items.get(position).getStartTime().split(" ");
				this.holder.textStartTime.setText(start[0].substring(2) + " "
						+ start[1]);

			}
			if (this.items.get(position).getUsedTime() != null) {
				long usetime = this.items.get(position).getUsedTime();
				// Used time is in seconds: 125 shows as "2分5秒".
				this.holder.textUsedTime.setText(usetime / 60 + "分" + usetime % 60
						+ "秒");
			}
			if (this.items.get(position).getLibrary() != null) {
				String libraryName = this.items.get(position).getLibrary().getName();
				// Shows characters 5 to 7 of the library name. Math.min clamps both ends, so a
				// 6-character name shows one character and a name of 5 or fewer shows nothing.
				this.holder.textLibrary.setText(libraryName.substring(
						Math.min(5, libraryName.length()), Math.min(8, libraryName.length())));
			}

			if (StringUtils.isNotEmpty(this.items.get(position).getScore() + "")) {
				this.holder.textScore.setText(this.items.get(position).getScore()
						+ "");
			}
			if (StringUtils.isNotEmpty(this.items.get(position).getScore())) {
				this.holder.textScore.setText(this.items.get(position).getScore()
						+ "");
				// Scores of 90 or more are shown in green and all others in red.
				if (this.items.get(position).getScore() >= 90) {
					this.holder.textScore.setTextColor(Color.parseColor("#3CB371"));
				} else {
					this.holder.textScore.setTextColor(Color.RED);
				}
			}

			return convertView;
		}
	}

	/**
	 * 加载考试记录列表
	 * 
	 * @param startRow
	 */
	private void loadExamHistory(int startRow) {
		// The filter sent to the server is this student's id with status 2.
		TheoryExamRecord arrangeParam = new TheoryExamRecord();
		arrangeParam.setStudentId(this.admissionNumber);
		arrangeParam.setStatus(2);

		// Paging parameters go in the map and the filter fields go in the TheoryExamRecord. Each page holds
		// 20 rows.
		Map<String, String> mapParam = new HashMap<String, String>(16);
		mapParam.put("startRow", startRow + "");
		mapParam.put("pageSize", "20");

		// Command 20545 is the code the success callback and the handler check to recognise this
		// reply.
		ApiRequest.executeInBackground(getActivity(), this,
				20545, false, arrangeParam,
				mapParam);
	}

	/**
	 * 刷新/加载更多
	 */
	// 下拉刷新
	@Override
	public void onRefresh() {
		// Ignored while a request is in flight; the flag is cleared by the handler or the failure
		// callback.
		if (this.isRunning == false) {
			this.isRunning = true;
			this.loadExamHistory(0 + 1);
		}
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// Only asks for more while fewer rows are loaded than the total; otherwise it just stops
		// the footer spinner and turns load-more off.
		if (dataSize > srpList.size()) {
			if (this.isRunning == false) {
				this.isRunning = true;
				// The subject lists are emptied because the handler rebuilds them from every row
				// in srpList after the new page is appended.
				oneList.clear();
				fourList.clear();
				k1List.clear();
				k4List.clear();
				// Asks for the row after the last loaded one: with 20 rows loaded, startRow is 21.
				this.loadExamHistory(srpList.size() + 1);
			}
		} else {
			this.onLoad();
			listView.disableLoadMore();
		}
	}

	/**
	 * 处理加载考试数据回调的Handler
	 * 
	 */
	public class ExamHistoryHandler extends Handler {
		/**
		 * Held weakly so a queued message does not keep the fragment alive; the message is dropped
		 * once the fragment is gone.
		 */
		public WeakReference<StudentExamHistoryFragment> fragmentRef;

		public ExamHistoryHandler(StudentExamHistoryFragment f) {
			this.fragmentRef = new WeakReference<StudentExamHistoryFragment>(f);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			StudentExamHistoryFragment f = this.fragmentRef.get();

			// Results are ignored once the activity is gone or finishing, since the views may no
			// longer be usable.
			if (f != null && f.getActivity() != null
					&& f.getActivity().isFinishing() == false) {
				try {

					// 处理数据
					f.isRunning = false;

					if (msg.what == 20545) {

						f.dataSize = msg.arg1;
						// arg2 carries the request's start row; 1 means a refresh or first load,
						// so the old rows and subject lists are dropped before the page is added.
						if(msg.arg2 == 1){
							f.srpList.clear();//每次刷新就清空集合
							oneList.clear();
							fourList.clear();
							k1List.clear();
							k4List.clear();
						}
						f.srpList.addAll((List<TheoryExamRecord>) msg.obj);
						if (f.dataSize > f.srpList.size()) {
							f.listView.enableLoadMore();
						} else {
							f.listView.disableLoadMore();
						}
						
						// With no rows at all, the empty view replaces the loading layout as the
						// list's empty view.
						if(f.adapter01.getCount()==0){
							emptyView.setVisibility(View.VISIBLE);
							listView.setEmptyView(emptyView);
						}else{
							emptyView.setVisibility(View.GONE);
						}
						
						// Records whose library name has "四" at index 7 count as subject four, and
						// all others as subject one, including records with no library or a name
						// shorter than 8 characters.
						for(TheoryExamRecord alinfo : srpList){
							if(alinfo.getLibrary() != null
									&& alinfo.getLibrary().getName().startsWith("四", 7)){
								k4List.add(alinfo);
							}else{
								k1List.add(alinfo);
							}
						}
						// Only the first five records of each subject, in list order, are kept:
						// seven subject one records give five in oneList.
						if(k1List.size() > five){
							for(int i=0;i<five;i++){
								oneList.add(k1List.get(i));
							}
						}else{
							oneList.addAll(k1List);
						}
						
						if(k4List.size() > five){
							for(int i=0;i<five;i++){
								fourList.add(k4List.get(i));
							}
						}else{
							fourList.addAll(k4List);
						}
						f.adapter01.notifyDataSetChanged();

						// Stops the header and footer spinners whether this was a refresh or a
						// load-more.
						f.onLoad();
					}
				} catch (Exception e) {
					Logger.error(TAG, e);
				}
			}
		}
	}

	private ExamHistoryHandler myHandler = null;

	@Override
	public void onCallbackFromThread(int netCommand, Map<String, String> param,
			PageResult returnValue) {
		if (netCommand == 20545) {
			// Runs on the request thread, so the page is handed to the main-thread handler rather
			// than touching views here.
			Message msg = this.myHandler.obtainMessage();
			msg.what = netCommand;
			msg.obj = returnValue.getItems();
			msg.arg1 = returnValue.getTotalCount();
			// The start row is read back from the request parameters so the handler can tell a
			// first page from a later one.
			msg.arg2 = NumberUtils.parseIntOrDefault(param.get("startRow"), 1);
			this.myHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int netCommand,
			Map<String, String> param, RequestException ex) {
		// Used when the exception is null or has an empty message.
		String errMsg = "操作失败";

		if (ex != null) {
			if (StringUtils.isNotEmpty(ex.getMessage())) {
				errMsg = ex.getMessage();
			}
		}
		ToastUtils.showToast(getActivity(), errMsg);
		emptyView.setVisibility(View.VISIBLE);
		listView.setEmptyView(emptyView);
		// Clearing the flag lets the next pull or load-more send a new request after a failure.
		this.isRunning = false;
		this.onLoad();
	}

	/**
	 * Shared by success, failure and the no-more-data path to end both pull indicators and stamp
	 * the refresh time.
	 */
	private void onLoad() {
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
		this.listView.setRefreshTime(DateUtils.getCurrentTime());
	}

	public void showpopup(View view, TheoryExamRecord srp) {

		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
		View convertView = mLayoutInflater.inflate(R.layout.student_exam_history_item, null);
		// Passing true makes the popup focusable, so it takes input until dismissed.
		final PopupWindow popupWindow = new PopupWindow(convertView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Dims the activity while the popup is open; the dismiss listener restores full opacity.
		darkenBackground(0.5f);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		TheoryExamRecord info = srp;
		popupWindow.setAnimationStyle(R.style.dialog_anim);

		TextView detail_time = (TextView) convertView.findViewById(R.id.detail_time);
		TextView detail_use_time = (TextView) convertView.findViewById(R.id.detail_use_time);
		TextView detail_total = (TextView) convertView.findViewById(R.id.detail_total);
		TextView detail_answer = (TextView) convertView.findViewById(R.id.detail_answer);
		TextView detail_right = (TextView) convertView.findViewById(R.id.detail_right);
		TextView detail_score = (TextView) convertView.findViewById(R.id.detail_score);
		TextView detail_remark = (TextView) convertView.findViewById(R.id.detail_remark);
		ImageView cancle = (ImageView) convertView.findViewById(R.id.cancle);
		// Each detail field is set to empty text when its value is missing, so no field keeps
		// layout default text.
		if(StringUtils.isNotEmpty(info.getStartTime())){
			detail_time.setText(info.getStartTime());
		}else{
			detail_time.setText("");
		}
		if(StringUtils.isNotEmpty(info.getUsedTime())){
			long usetime = info.getUsedTime();
			detail_use_time.setText(usetime / 60 + "分" + usetime % 60
					+ "秒");
		}else{
			detail_use_time.setText("");
		}
		
		if(StringUtils.isNotEmpty(info.getProblemCount())){
			detail_total.setText(info.getProblemCount()+""); 
		}else{
			detail_total.setText("");
		}
		if(StringUtils.isNotEmpty(info.getAnswerCount())){
			detail_answer.setText(info.getAnswerCount()+"");
		}else{
			detail_answer.setText("");
		}
		if(StringUtils.isNotEmpty(info.getRightCount())){
			detail_right.setText(info.getRightCount()+"");
		}else{
			detail_right.setText("");
		}
		
		if(StringUtils.isNotEmpty(info.getScore())){
			detail_score.setText(info.getScore()+"");
		}else{
			detail_score.setText("");
		}
		// Same 90-point threshold and colours as the list rows.
		if(info.getScore() >= 90){
			detail_score.setTextColor(Color.parseColor("#3CB371"));
		}else{
			detail_score.setTextColor(Color.RED);
		}
		// The remark keeps the layout's text when the comment is empty.
		if(StringUtils.isNotEmpty(info.getComment())){
			detail_remark.setText(info.getComment());
		}
		

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1.0f);
			}
		});

		// A touch outside the popup dismisses it. Returning false leaves the event unconsumed in
		// both cases.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return false;
				}
				return false;
			}
		});
	}

	/**
	 * Sets the alpha of the whole activity window: 0.5 while the popup is shown, 1.0 after it
	 * closes.
	 */
	private void darkenBackground(Float bgcolor) {
		final WindowManager.LayoutParams layoutParams = getActivity().getWindow()
				.getAttributes();
		layoutParams.alpha = bgcolor;
		// FLAG_DIM_BEHIND is added on each call, including the restore at 1.0, and is not cleared
		// here.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(layoutParams);
	}
}
