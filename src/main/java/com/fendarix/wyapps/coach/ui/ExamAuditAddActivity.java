/*
 * Shows the students in one class-enrolment audit as a grid of photo cells, each a quarter of the
 * screen wide, with an add cell at the end, and lets the coach remove a student. loadData sends a
 * query as request 103. onCallbackFromThread then replaces eaiList, stores the total in
 * CoachApplication under this class's TAG, and rebuilds the grid through addChildView. Tapping a
 * photo opens a one-entry popup whose item sends a delete, also as request 103; the callback tells
 * the two apart by the action parameter. The add cell and add button open
 * ExamUnReportSearchActivity, and leaving returns isDelete to the caller with result code 0.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.exam.domain.AuditType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.MyLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AuditInfo;
import unnamed.AuditStudentItem;
import unnamed.BitmapUtils;
import unnamed.CipherUtils;
import unnamed.AsyncImageLoader;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ApiRequest;
import unnamed.ToastUtils;

public class ExamAuditAddActivity extends BaseActivity implements ThreadCallback, android.view.View.OnClickListener{
	
	private final String TAG = ExamAuditAddActivity.class.getSimpleName();
	private ImageView mBackBtn;
	private Intent mIntent;
	private TextView mExamAuditAdd;
	private MyLinearLayout  myLinearLayout ;
	private LinearLayout mExamAuditLayout;
	/**
	 * Students now in the grid; each query reply replaces it and each successful delete shrinks
	 * it.
	 */
	private List<AuditStudentItem> eaiList = new ArrayList<AuditStudentItem>();
	/**
	 * Receives the id of every student a query returns.
	 */
	private ArrayList<String> excludeIds = new ArrayList<String>();
	private PopupWindow pop;
	private int childWidth;
	private int childHeight;
	private CoachApplication coachApplication;
	private String time;
	private String examAuditId;
	private AuditInfo examAudit;
	/**
	 * Sent as the query's page size with startRow 1, so one request fetches up to 500 students.
	 */
	private String pageSize = "500";
	private TextView mTotalCountTv;
	private TextView mAuditTopText;
	private int dataSize;
	/**
	 * Set once a delete succeeds and handed back on leaving, so the calling screen can tell that
	 * its data changed.
	 */
	private Boolean isDelete = false;
	private ListView listView;
	/**
	 * The student whose delete request was last sent; on an OK reply the callback removes this
	 * object from eaiList.
	 */
	private AuditStudentItem currentItem;
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_audit_add);
		// Four cells fit across the screen, each 1.3 times as tall as it is wide; for a screen
		// width of 1080, childWidth is 270 and childHeight 351.
		childWidth = screenWidth / 4;
		childHeight = (int) (childWidth * 1.3);
		coachApplication = (CoachApplication) this.getApplication();
		mIntent = getIntent();
		
		time = mIntent.getStringExtra("time");
		examAuditId = mIntent.getStringExtra("examArrangeId");
		examAudit = (AuditInfo) mIntent.getSerializableExtra("examAudit");
		loadData();
		
		mAuditTopText = (TextView) findViewById(R.id.exam_audit_toptext);
		mAuditTopText.setText(time);
		mTotalCountTv = (TextView) findViewById(R.id.tv_totle_counts);
		// Shows the count last stored under TAG until the query reply arrives.
		dataSize = coachApplication.getIntValue(TAG);
		mTotalCountTv.setText("报班总人数 :" +dataSize);
		initView();
	}

	@Override
	public void onPause() {
		
		super.onPause();
	}
	/**
	 * 控件初始化
	 */
	private void initView() {
		mExamAuditLayout = (LinearLayout) findViewById(R.id.exam_audit_linearlayout);
		mBackBtn = (ImageView) findViewById(R.id.exam_audit_backbtn);
		mExamAuditAdd = (TextView) findViewById(R.id.exam_audit_add);
		
		mBackBtn.setOnClickListener(this);
		mExamAuditAdd.setOnClickListener(this);
		
		// myLinearLayout is the parent that addChildView fills; its cell size comes from
		// childWidth and childHeight.
		myLinearLayout  = new MyLinearLayout(this);
		myLinearLayout.setmCellWidth(childWidth);
		myLinearLayout.setmCellHeight(childHeight);
		mExamAuditLayout.addView(myLinearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * 动态添加子view
	 */
	private void addChildView(ViewGroup parentView, List<AuditStudentItem> list) {
		// Each call rebuilds the grid from scratch, so the list passed in fully decides which
		// cells are shown.
		parentView.removeAllViews();
		for(int i=0; i<list.size(); i++) {
			// An exception while building one cell is printed and that student is skipped; the
			// rest of the grid is still built.
			try {
				// 获取子view
				 final View view = LayoutInflater.from(ExamAuditAddActivity.this).inflate(R.layout.train_reserve_item, null);
				 ImageView imageview = (ImageView) view.findViewById(R.id.student_image);

				 TextView textview = (TextView) view.findViewById(R.id.student_name);
				 TextView reservetime = (TextView) view.findViewById(R.id.reply_time);
				 imageview.setBackgroundColor(getResources().getColor(R.color.reserve_arrange));
				
				 if (StringUtils.isNotEmpty(list.get(i).getStudent().getPhoto())) {
						String thumbUrl = AppContext.schoolUrl + list.get(i).getStudent().getPhoto();
						// The encrypted URL serves as a tag so that the load callback can find
						// this ImageView again inside its cell.
						imageview.setTag(CipherUtils.encrypt(thumbUrl));
						final AuditStudentItem item = list.get(i);
						AsyncImageLoader.loadDrawable(this, null, thumbUrl, new AsyncImageLoader.ImageCallback() {
							@Override
							public void onImageLoaded(Drawable drawable, String imageUrl) {
								// Finds the view by the same encrypted URL; when no drawable came
								// back, the default photo is shown instead.
								ImageView imageview = (ImageView) view.findViewWithTag(CipherUtils.encrypt(imageUrl));
								if (imageview != null && drawable != null) {
									 // Photos are scaled to childWidth minus 23; at childWidth 270
									 // that is 247.
									 imageview.setImageBitmap(BitmapUtils.scaleBitmap(((BitmapDrawable) drawable).getBitmap(), (childWidth-23)));
								} else {
									imageview.setImageBitmap(BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_photo), (childWidth-23)));
								}
								// The URL tag is swapped for the student item and the click
								// listener is attached here, so a photo cell becomes tappable only
								// after its load callback runs.
								imageview.setTag(item);
								imageview.setOnClickListener(ExamAuditAddActivity.this);
							}
						});

					} else {
						// Without a photo the cell is tagged with its student item and is tappable
						// at once.
						imageview.setImageBitmap(BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_photo), (childWidth-23)));
						imageview.setTag(list.get(i));
						imageview.setOnClickListener(this);
					}
				 if (list.get(i).getStudent() != null) {
					 textview.setText(list.get(i).getStudent().getName()); 
				 }
				// 将子view添加到父LinearLayout中
				parentView.addView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 获取子view
		 View view = LayoutInflater.from(ExamAuditAddActivity.this).inflate(R.layout.train_reserve_item, null);
		 ImageView imageview = (ImageView) view.findViewById(R.id.student_image);
		 imageview.setImageResource(R.drawable.add_train_reserve);
		 TextView textview = (TextView) view.findViewById(R.id.student_name);
		 textview.setText("添加");
		 
		 view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addReserveItem();
			}
		});
		 
		 parentView.addView(view);
		
		// 再次根据子view的个数计算出LinearLayout父布局的高度
		ViewGroup.LayoutParams params = parentView.getLayoutParams();
		// Rows are counted as list.size()/4+1 with integer division, which leaves room for the add
		// cell. Three students give 4 cells in 1 row, and four students give 5 cells in 2 rows; at
		// childWidth 270 that is 351 or 702 pixels.
		params.height = (int) (childWidth * 1.3 * (list.size()/4+1));
	};
	
	// 点击添加的时候
	private void addReserveItem() {
		Intent intent = new Intent(ExamAuditAddActivity.this, ExamUnReportSearchActivity.class);
		intent.putExtra("examAuditId", examAuditId);
		// Passes on the audit id, the audit object and the time, so the search screen works on the
		// same audit.
		intent.putExtra("examAudit", examAudit);
		intent.putExtra("time", time);
		startActivity(intent);
	}

	
	public int convertDipOrPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero: 6 dip at density 2.75 gives 16.5 + 0.5 = 17, and -6 gives
		// -17.
		return (int) (dip * density + (dip >= 0 ? 1 : -1) * 0.5f);
	}
 	
	public void loadData() {
		AuditStudentItem item = new AuditStudentItem();
		AuditInfo ai = new AuditInfo();
		// The request body is an AuditStudentItem that carries only the audit: type KB, the time
		// when one was given, and the id from the intent.
		ai.setAuditType(AuditType.KB); //报班审核类型
		if (StringUtils.isNotEmptyAsBoolean(time)) {
			ai.setAuditTime(time);
		}
		item.setAudit(ai);
		item.getAudit().setId(examAuditId);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", examAuditId);
		params.put("startRow", "1");
		params.put("pageSize", pageSize);
		params.put("action", "query");
		// Request id 103 is shared with delete; the action value query sends the reply to the list
		// branch of onCallbackFromThread.
		ApiRequest.executeInBackground(this, this, 103, false, item, params);
		
	}
	@Override
	public void onCallbackFromThread(int requestID, Map<String, String> params,
			PageResult pageResult) {
		//服务端返回数据
		
		String action = params.get("action");
		// Every reply, for query or delete, arrives as request 103; the action parameter sent with
		// the request picks the branch.
		switch (requestID) {
		case 103:
			if ("delete".equals(action)) {//删除报班信息
				
				// The item is removed only when the reply starts with "OK"; any other reply of at
				// least 2 characters is shown as a message, and shorter replies leave the list
				// unchanged.
				String returnInfo = (String) pageResult.getItems().get(0);
				if(returnInfo.length()>=2&&"OK".equals(returnInfo.substring(0, 2))){
					// currentItem came from the tapped view's tag, which addChildView set from
					// this same list.
					eaiList.remove(currentItem);
					dataSize = eaiList.size();
					coachApplication.putIntMap(TAG, dataSize);
					mTotalCountTv.setText("报班总人数 :" + dataSize);
					// 动态添加子view
					addChildView(myLinearLayout, eaiList);
					isDelete = true;
					Toast.makeText(ExamAuditAddActivity.this, "删除成功！", Toast.LENGTH_LONG).show();
				} else if(returnInfo.length()>=2){
					ToastUtils.showToast(ExamAuditAddActivity.this, returnInfo);
				}
			} else {
				//解析获取服务端返回的数据
				eaiList = (List<AuditStudentItem>) pageResult.getItems(); 
				// The count shown is the server's total, not the size of the returned page.
				dataSize = pageResult.getTotalCount();
				coachApplication.putIntMap(TAG, dataSize);
				mTotalCountTv.setText("报班总人数 :" + dataSize);
				// 动态添加子view
				addChildView(myLinearLayout, eaiList);
				//把人员id存到集合中
				for(AuditStudentItem eai : eaiList){
					excludeIds.add(eai.getStudent().getId());
				}
			}
			
			break;

		default:
			break;
		}
		
	}
	

	@Override
	public void onCallbackFromThreadWithFail(int reqID,
			Map<String, String> params, RequestException e) {
		// Falls back to a generic message when the exception is null or its message is empty.
		String msg = "操作失败";
		if (e != null && StringUtils.isNotEmpty(e.getMessage())) {
			msg = e.getMessage();
		}
		ToastUtils.showToast(ExamAuditAddActivity.this, msg);
	}
	
	
	@Override
	public void onClick(final View view) {
		 
		switch (view.getId()) {
		case R.id.exam_audit_backbtn:
			Intent intent = new Intent(ExamAuditAddActivity.this,ExamAuditItemActivity.class);
			intent.putExtra("isDelete", isDelete);
		    // Result code 0 with isDelete, the same result the back key sends.
		    setResult(0,intent);
			finish();
		
			break;
		case R.id.student_image:
			//每个学生头像的点击处理
			
			if(pop == null)//如果pop为空，则对pop进行初始化
			{
				// The popup is built once and then reused for every photo; it is one cell wide
				// less 6 dp and wraps its single delete entry.
				@SuppressLint("InflateParams") final View conentView = LayoutInflater.from(this).inflate(
						R.layout.pop_layout, null);
				listView = (ListView) conentView.findViewById(R.id.listView1);
				final ArrayAdapter<String> adapter ;
				String[] data = new String[] {"删除"};
				adapter = new ArrayAdapter<String>(this, R.layout.pop_item, data);
				listView.setAdapter(adapter);

				pop = new PopupWindow(conentView, (this.childWidth - convertDipOrPx(this, 6)), 100, true);
				pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				pop.setFocusable(true);
				pop.setOutsideTouchable(false);
				pop.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pop_background));
			}
			
			// The item listener is replaced on each tap so that it captures the view just tapped;
			// its tag is read only when delete is chosen.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					currentItem = (AuditStudentItem) view.getTag();
					// The student's audit is replaced with the audit from the intent before
					// sending, so the delete applies to this audit.
					currentItem.setAudit(examAudit);
					Map<String, String> params = new HashMap<String, String>();
					params.put("action", "delete");
					ApiRequest.executeInBackground(ExamAuditAddActivity.this,
							ExamAuditAddActivity.this, 103, false, currentItem, params);
					pop.dismiss();
					
				}
			});
			pop.showAsDropDown(view, 0, 0);
			
			break;
		case R.id.exam_audit_add:
			addReserveItem();
			
			break;
		default:
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(ExamAuditAddActivity.this,ExamAuditItemActivity.class);
			intent.putExtra("isDelete", isDelete);
		    setResult(0,intent);
			finish();
		}
		// After finish, the key still goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	
}
