/*
 * Shows the paged student list of one accompanied-training audit record, identified by the record
 * id and stage passed in the intent. onCreate reads the extras, sets the title and sends the first
 * query. onRefresh and onLoadMore send further queries through loadData, and onCallbackFromThread
 * appends each page to examAuditItemList, which StudentListAdapter reads directly. startRow,
 * dataSize, isRefresh and isRunning carry paging state between these calls, with onLoad clearing
 * isRunning after each handled reply or failure. Tapping a student name stores that student in the
 * application and opens StudentInfoActivity.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.exam.domain.AuditItem;
import com.dravofen.tm.exam.domain.AuditType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.AuditInfo;
import unnamed.AuditStudentItem;
import unnamed.DateUtils;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 *  陪训审核的学员名单 , 按阶段显示。
 */
public class TrainAuditItemActivity extends BaseActivity implements XaListView.PullListener, ThreadCallback {

	private StudentListAdapter	adapter;
	private final String	TAG = TrainAuditItemActivity.class.getSimpleName() ;
	private XaListView	listView01;
	/**
	 * The adapter reads this list directly; appends and clears show after notifyDataSetChanged.
	 */
	private List<AuditStudentItem> examAuditItemList = new ArrayList<AuditStudentItem>();// 考核记录

	private ProgressBar	progressBar;	
	private LinearLayout	mEmptyView;
	private ImageView	mEmptyImg;
	private TextView	mEmptyText,
	topText;

	private int dataSize = 0;
	/**
	 * Page size sent with each query; the paging arithmetic itself follows the list size.
	 */
	private static final String PAGE_SIZE = "15";
	/**
	 * Set by onRefresh and onLoadMore before querying and cleared by onLoad, so a pull during a
	 * request is ignored.
	 */
	private boolean	isRunning;
	private boolean isRefresh = false;
	/**
	 * Id of the audit record from the TrainAuditId extra; sent both inside the query template and
	 * as the id parameter.
	 */
	private String	examAuditId;
	private int	startRow = 1;

	private AuditItem	auditItem;// 阶段类型
	private CoachApplication coachApplication ;

	private String indexTv;
	private String	auditTime;

	private int	index;

	public void examAudit2BackBtn(View view) {
		finish();
	}

	/**
	 * Result codes that pick the colour of the result column; any other code is shown in red.
	 */
	private int passCode = 30, auditingCode = 20, pendingCode = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_audit_item2);
		coachApplication = ((CoachApplication)this.getApplication());
		// Extras come from the row click in TrainAssessmentFragment: time, TrainAuditId and index.
		Bundle bd = getIntent().getExtras();
		auditTime = bd.getString("time");
		examAuditId = bd.getString("TrainAuditId");// 上个界面关于记录的id
		index = bd.getInt("index");	
		// Stage 1 to 4 picks both the query item and the label used in the title, e.g. index 2
		// gives YGK2 and the stage-two label.
		if (index == 1) {
			auditItem = AuditItem.YGK1;
			indexTv = "阶段一";
		} else if (index == 2) {
			auditItem = AuditItem.YGK2;
			indexTv = "阶段二";
		} else if (index == 3) {
			auditItem = AuditItem.YGK3;
			indexTv = "阶段三";
		} else if (index == 4) {
			auditItem = AuditItem.YGK4;
			indexTv = "阶段四";
		}

		this.topText = (TextView) this.findViewById(R.id.exam_audit_02_toptext);
		// The title joins the audit time, the stage label and a fixed suffix.
		topText.setText(auditTime + indexTv + "审核名单");

		listView01 = (XaListView) this.findViewById(R.id.exam_audit_02_listview01);
		TextView setTime = (TextView) this.findViewById(R.id.exam_audittime_set);

		mEmptyView = (LinearLayout) this.findViewById(R.id.data_empty_view);
		mEmptyImg = (ImageView)findViewById(R.id.empty_image);
		mEmptyText = (TextView)findViewById(R.id.empty_text);
		listView01.setCacheColorHint(0);

		listView01.setPullLoadEnable(true);
		listView01.setXListViewListener(this);
		// The list shows mEmptyView itself while the adapter has no rows.
		listView01.setEmptyView(mEmptyView);

		loadData(startRow);
		
		adapter = new StudentListAdapter();
		listView01.setAdapter(adapter);
		/**
		 * 隐藏设置陪训日期的按钮。
		 */
		setTime.setVisibility(View.GONE);

		this.progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		// The list is empty here on creation, so the spinner shows until a page or failure
		// callback hides it.
		if (examAuditItemList.size() == 0) { // 初次加载没数据 ,  数据显示之后 , 立即关闭。
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
		
		// With dataSize still 0 at creation, the footer starts hidden.
		if (dataSize > examAuditItemList.size()) {
			listView01.showLoadMore();
		} else {
			listView01.hideLoadMore();
		}
		TextView setTrainNumTV = (TextView)findViewById(R.id.pass_rank);// 通过和陪训天数
		setTrainNumTV.setVisibility(View.GONE);
	}

	private void loadData(int startRow) {
		// The query wraps an AuditInfo carrying the type, the stage and the parent record id; the
		// same id also goes into the parameters with action query, and 103 marks the reply for
		// onCallbackFromThread.
		AuditStudentItem examAuditStudentItem = new AuditStudentItem(); // 用来作为查询条件

		AuditInfo ea = new AuditInfo();
		ea.setAuditType(AuditType.YG); // 审核类型
		ea.setAuditItem(auditItem);// 哪个阶段的?
		examAuditStudentItem.setAudit(ea); // 这样，set的时候只有类型和阶段和主键
		examAuditStudentItem.getAudit().setId(examAuditId); // 这个主键是主表的主键
		Map<String, String> paramMap = new HashMap<String, String>(16);
		paramMap.put("id", examAuditId); // query审核的ID
		paramMap.put("startRow", "" + startRow); // 开始行
		paramMap.put("pageSize", PAGE_SIZE); // 每页大小
		paramMap.put("action", "query"); // 查询的指令
		ApiRequest.executeInBackground(this, this, 103, false,
				examAuditStudentItem, paramMap);
	}

	/**
	 * Runs after each handled reply and after failures to stop both pull indicators and allow the
	 * next request.
	 */
	private void onLoad() {
		isRunning = false;
		listView01.stopRefresh();
		listView01.stopLoadMore();
		listView01.setRefreshTime(DateUtils.getCurrentTime());
	}

	// 把集合数据绑定到列表
	public class StudentListAdapter extends BaseAdapter {
		public AuditViewHolder	viewHolder	= null;

		@Override
		public int getCount() {
			return examAuditItemList.size(); // 绑定后 就有了数据源。
		}

		@Override
		public Object getItem(int position) {
			return examAuditItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows cache their five text views in an AuditViewHolder stored as the tag;
			// recycled rows are blanked because later fields are set only when data exists.
			if (convertView == null) {
				viewHolder = new AuditViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.listview_exam_audit_item2, null);

				viewHolder.textViews[0] = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text01);
				viewHolder.textViews[1] = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text02);
				viewHolder.textViews[2] = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text03);
				viewHolder.textViews[3] = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text04);
				viewHolder.textViews[4] = (TextView) convertView.findViewById(R.id.listview_exam_audit_item_text05);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AuditViewHolder) convertView.getTag();	// 从缓存里取。
				for (TextView textView : viewHolder.textViews) {
					textView.setText("");
				}
			}

			Student eStudent = examAuditItemList.get(position).getStudent();	// 学员信息
			final AuditStudentItem auditItem = examAuditItemList.get(position);	// 审核信息的对象。
			
			if (eStudent != null) {
				
				// The name is underlined and the Student is kept as the view's tag, so the click
				// handler reads the student of the row the view currently shows, even after
				// recycling.
				viewHolder.textViews[0].setText(Html.fromHtml("<u>" + eStudent.getName() + "</u>"));
				viewHolder.textViews[0].setTag(eStudent);
				viewHolder.textViews[0].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Student eStudent =  (Student)v.getTag();
						if (eStudent == null) {
							Logger.error(TAG, RequestException.run(new NullPointerException("没有找到对应的学员信息")));
						} else {
							// Stores the student as the application's current node before opening
							// the details screen, which receives only the name in the intent.
							coachApplication.setCurrentNode(eStudent);
							Intent intent = new Intent(TrainAuditItemActivity.this , com.fendarix.wyapps.coach.ui.StudentInfoActivity.class);
							intent.putExtra("studentName", eStudent.getName());
							startActivity(intent);
						}
						
					}
				});
				
				// The coach column stays blank when the item has no coach.
				if (auditItem != null && auditItem.getCoach() != null) {
					viewHolder.textViews[1].setText(auditItem.getCoach().getName());// 教练
					
				} else { 
					viewHolder.textViews[1].setText("");
					
				}
			} 
			if (eStudent != null && eStudent.getEnterTime() != null)
			{
				viewHolder.textViews[2].setText(eStudent.getEnterTime().toString());
			
			}

			// Shows the result description and colours it by code: 30 pass, 20 auditing, 10
			// pending in black, any other code in red.
			if (examAuditItemList.get(position).getAuditResult() != null) {
				viewHolder.textViews[3].setText(examAuditItemList.get(position).getAuditResult().getDesc());
				/**
				 *  根据审核结果设置颜色
				 */
				if(examAuditItemList.get(position).getAuditResult().getCode() == passCode) 
					viewHolder.textViews[3].setTextColor(Color.parseColor("#3CB371"));
				else if(examAuditItemList.get(position).getAuditResult().getCode() == auditingCode )
					viewHolder.textViews[3].setTextColor(Color.parseColor("#FFBA5B"));
				else if(examAuditItemList.get(position).getAuditResult().getCode() == pendingCode )
					viewHolder.textViews[3].setTextColor(Color.BLACK);
				else 
					viewHolder.textViews[3].setTextColor(Color.RED);
				
			}

			// Owing status code 1 is shown in red and any other code in black, with the status
			// description as the text.
			if (eStudent != null && eStudent.getSummary().getIsOweFee() != null) { // 是否欠费
				if (eStudent.getSummary().getIsOweFee().getCode() == 1) { // 看有没有欠费
					viewHolder.textViews[4].setTextColor(Color.RED);
				} else {
					viewHolder.textViews[4].setTextColor(Color.BLACK);
				}
				viewHolder.textViews[4].setText(eStudent.getSummary().getIsOweFee().getDesc());
				
			}

			return convertView;
		}
	}

	/**
	 * 每一行的控件
	 */
	public final class AuditViewHolder {
		public TextView[]	textViews	= new TextView[5];// 5个控件
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Resets to row 1 and marks a refresh so the callback clears the old rows before adding
		// the new first page.
		if (!isRunning) {
			isRunning = true;
			startRow = 1; // 从第一行开始。
			loadData(startRow);
			isRefresh = true; // 要刷新。
		}
	}

	@Override
	public void onLoadMore() {
		// startRow - 1 equals the rows already loaded after each handled reply, e.g. 15 total with
		// startRow 16 stops here, while 40 total with startRow 16 loads from row 16.
		if (dataSize > startRow - 1) { // 还有未加载的数据。
			if (!isRunning) {
				isRunning = true;
				loadData(startRow);
			}
		} else {
			onLoad();
			listView01.hideLoadMore();
		}
	}

	@Override
	public void onCallbackFromThread(int transactionCode, Map<String, String> customData, PageResult result) {
		
		// Only code 103 replies from loadData are handled; other codes are ignored.
		if (transactionCode == 103) {
			
			if (isRefresh) {
				examAuditItemList.clear();
				isRefresh = false;
				}
			
			// A zero total shows the empty image and message inside the empty view.
			if(result.getTotalCount() == 0) {
				progressBar.setVisibility(View.GONE);
				mEmptyImg.setVisibility(View.VISIBLE);
				mEmptyText.setText("未查找到相应的学员记录！");
			}
			
			examAuditItemList.addAll(result.getItems());
			dataSize = result.getTotalCount();
			adapter.notifyDataSetChanged();
			if (dataSize > examAuditItemList.size()) {
				listView01.showLoadMore();
			} else {
				listView01.hideLoadMore();
			}
			onLoad(); // 停止刷新和加载。
			// The next page starts one past the loaded rows, e.g. 16 after a first page of 15.
			startRow = examAuditItemList.size() + 1; //  下一页开始的行号
			progressBar.setVisibility(View.GONE);
		} 
	}

	@Override
	public void onCallbackFromThreadWithFail(int transactionCode, Map<String, String> customData, RequestException ex) {
		// A failure also calls onLoad, so isRunning is cleared and further refreshes and page
		// loads can start.
		String message = (ex != null && StringUtils.isNotEmpty(ex.getMessage())) ? ex.getMessage() : "操作失败";
		ToastUtils.show(TrainAuditItemActivity.this, message);
		onLoad(); // 停止刷新和加载。
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Static readers return the given activity's private fields.
	 */
	public static String getTag(TrainAuditItemActivity trainAuditItemActivity) {
		return trainAuditItemActivity.TAG;
	}

	public static CoachApplication getCoachApplication(TrainAuditItemActivity trainAuditItemActivity) {
		return trainAuditItemActivity.coachApplication;
	}

	public static int getPendingCode(TrainAuditItemActivity trainAuditItemActivity) {
		return trainAuditItemActivity.pendingCode;
	}

	public static int getAuditingCode(TrainAuditItemActivity trainAuditItemActivity) {
		return trainAuditItemActivity.auditingCode;
	}

	public static int getPassCode(TrainAuditItemActivity trainAuditItemActivity) {
		return trainAuditItemActivity.passCode;
	}

	public static List getExamAuditItemList(TrainAuditItemActivity trainAuditItemActivity) {
		return trainAuditItemActivity.examAuditItemList;
	}
}
