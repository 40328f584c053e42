/*
 * Shows the students booked on one exam arrangement as a paged pull-to-refresh list, with a detail
 * popup for each record and a pass-rate popup for the arrangement. Score pages (request code 99,
 * 15 rows each) and one bulk missed-exam query (code 101, up to 2000 rows) go out through
 * ApiRequest. onCallbackFromThread packs each reply into a Message, and MissHandler applies it to
 * the shared examScore list, the paging counters and the views. isRunning, startRow and dataSize01
 * are shared by the pull callbacks and the handler, and together they decide whether another page
 * may be requested. A deletion reported by the edit screen reloads the list and makes both back
 * paths return a "reload" result.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.AuditResult;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.exam.domain.ExamResult;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import unnamed.ApiRequest;
import unnamed.ConfigCache;
import unnamed.DateUtils;
import unnamed.DeviceUtils;
import unnamed.ExamArrange;
import unnamed.ExamMiss;
import unnamed.ExamRecord;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class ExamArrangeItemActivity extends BaseActivity implements XaListView.PullListener, ThreadCallback {
	private LinearLayout mEmptyView;
	private ProgressBar mProgressBar;
	private ImageView mEmptyImg;
	private TextView mEmptyText;
	/**
	 * Also used as the prefix of the per-arrangement cache keys written to coachApplication.
	 */
	private final String TAG = ExamArrangeItemActivity.class.getSimpleName();
	private XaListView listView01 = null;
	private ExamScoreAdapter adapter;

	/**
	 * Backing list of ExamScoreAdapter; the adapter holds this same reference, so the handler
	 * changes it in place and then calls notifyDataSetChanged.
	 */
	private List<ExamRecord> examScore;
	private TextView topText;

	/**
	 * Arrangement id from the "examArrangeId" extra; sent with every score query and read back
	 * from the reply to build the cache keys.
	 */
	private String id;
	/**
	 * Set from the clicked record before the detail popup opens; the popup's name row hands it to
	 * setCurrentNode.
	 */
	private Student student;
	private ExamArrange examarrange;
	private boolean isDelete; // 是否删除记录标志
	/**
	 * Becomes true once the edit screen reports a deletion and never goes back to false, so both
	 * back paths then return the reload flag.
	 */
	private boolean shouldReload;

	private CoachApplication coachApplication;

	/**
	 * 遮罩效果.
	 * 
	 * @param bgcolor 窗口透明度
	 */
	private void darkenBackground(Float bgcolor) {
		// Any value other than exactly 1 adds FLAG_DIM_BEHIND and 1 clears it; both popups pass
		// 0.5 on show and 1 from their dismiss listener, so the window only returns to normal when
		// the popup is dismissed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgcolor;
		if (bgcolor == 1) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		getWindow().setAttributes(lp);
	}

	/**
	 * Estimates the pixel width of text as its character count times 16dp in pixels, treating each
	 * character as one 16dp glyph; if 16dp is 32px, "合格" gives 64.
	 */
	private int calculationText(String text) {
		int len = text.length() * DeviceUtils.dpToPx(this, 16);
		return len;
	}
	/**
	 * True when x lies strictly between the estimated width of text and that width plus four more
	 * characters, which is the span after the result where the link sits; with 16dp = 32px and
	 * "合格" the span is 64 < x < 192, so x = 100 counts and x = 40 does not.
	 */
	private boolean judgeClick(float x, String text){
		int textLen = calculationText(text);
		int fLen = calculationText("颁发奖状" + text);
		if(x > textLen && x < fLen) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * @param subject 科目名称
	 * @return 科目1、2、3、4成绩位置图片
	 */
	private Drawable getResultImg(String subject,StudentRecord studentRecord) {
		// Picks the period badge of the named subject from that subject's status: red for
		// UpStandardUnAudit, green for PassAudit, gray for NotUpStandard and blue for any other
		// value, including null. A subject other than the four names returns null, which leaves
		// the row image empty.
		Drawable drawable;
		if("科一".equals(subject)){
			if(TrainPeriodStatus.UpStandardUnAudit == studentRecord.getPeriod1IsFull()){
				drawable = getResources().getDrawable(R.drawable.period1_red);
			}else if(TrainPeriodStatus.PassAudit == studentRecord.getPeriod1IsFull()){
				drawable = getResources().getDrawable(R.drawable.period1_green);
			}else if(TrainPeriodStatus.NotUpStandard == studentRecord.getPeriod1IsFull()){
				drawable = getResources().getDrawable(R.drawable.period1_gray);
			}else{
				drawable = getResources().getDrawable(R.drawable.period1_blue);
			}
			return drawable;
		}else if("科二".equals(subject)){
			if(TrainPeriodStatus.UpStandardUnAudit == studentRecord.getPeriod2IsFull()){
				drawable = getResources().getDrawable(R.drawable.period2_red);
			}else if(TrainPeriodStatus.PassAudit == studentRecord.getPeriod2IsFull()){
				drawable = getResources().getDrawable(R.drawable.period2_green);
			}else if(TrainPeriodStatus.NotUpStandard == studentRecord.getPeriod2IsFull()){
				drawable = getResources().getDrawable(R.drawable.period2_gray);
			}else{
				drawable = getResources().getDrawable(R.drawable.period2_blue);
			}
			return drawable;
		}else if("科三".equals(subject)){
			if(TrainPeriodStatus.UpStandardUnAudit == studentRecord.getPeriod3IsFull()){
				drawable = getResources().getDrawable(R.drawable.period3_red);
			}else if(TrainPeriodStatus.PassAudit == studentRecord.getPeriod3IsFull()){
				drawable = getResources().getDrawable(R.drawable.period3_green);
			}else if(TrainPeriodStatus.NotUpStandard == studentRecord.getPeriod3IsFull()){
				drawable = getResources().getDrawable(R.drawable.period3_gray);
			}else{
				drawable = getResources().getDrawable(R.drawable.period3_blue);
			}
			return drawable;
		}else if("科四".equals(subject)){
			if(TrainPeriodStatus.UpStandardUnAudit == studentRecord.getPeriod4IsFull()){
				drawable = getResources().getDrawable(R.drawable.period4_red);
			}else if(TrainPeriodStatus.PassAudit == studentRecord.getPeriod4IsFull()){
				drawable = getResources().getDrawable(R.drawable.period4_green);
			}else if(TrainPeriodStatus.NotUpStandard == studentRecord.getPeriod4IsFull()){
				drawable = getResources().getDrawable(R.drawable.period4_gray);
			}else{
				drawable = getResources().getDrawable(R.drawable.period4_blue);
			}
			return drawable;
		}else{
			return null;
		}
	}

	/**
	 * 返回前处理数据
	 */
	private Intent backDataDeal() {
		// Callers send this with RESULT_CANCELED, so the receiving screen has to read the "reload"
		// extra and not the result code.
		Intent intent = new Intent();
		intent.putExtra("reload", true);
		return intent;
	}

	/**
	 * Labels of the 15 detail rows; DropoutDetailAdapter shows exactly this many rows and pairs
	 * row n with quitList entry n.
	 */
	private String[] titleArray = { "姓名：", "考试时间：", "科目：", "考试场地：", "类型：", "考试成绩：", "考试结果：", "学号：", "学员状态：", "报名时间：", "报班编号：", "学校：", "考时教练：",
			"预约状态：", "准考证：" };

	/**
	 * Rebuilt for each detail popup and handed to a new DropoutDetailAdapter.
	 */
	private ArrayList<String> quitList;
	/**
	 * Subject name from the "subject" extra; selects the badge set in getResultImg, goes through
	 * SubjectType.getSubject for the missed-exam query and is passed on to ArrangeAddActivity.
	 */
	private String subject;
	/**
	 * Runs the ticket downloads in showPDF off the main thread.
	 */
	private TaskExecutor baseThread = new TaskExecutor();
	private String examDate;
	public void onRefresh() {
		// isRunning blocks overlapping score requests. It is cleared in MissHandler when a
		// result arrives, and in onCallbackFromThreadWithFail.
		if (!isRunning) {
			isRunning = true;
			// Row 1 marks the reply as a first page, so MissHandler clears examScore and resets
			// startRow instead of appending.
			loadExamScoreData(1, id);
		}
	}

	/**
	 * Ends both the refresh header and the load-more footer and stamps the refresh time; called
	 * after every finished or failed request so the list stops showing progress.
	 */
	private void onLoad() {
		listView01.stopRefresh();
		listView01.stopLoadMore();
		listView01.setRefreshTime(DateUtils.getCurrentTime());
	}

	/**
	 * Result codes that ExamScoreAdapter compares against: code 0 is drawn black, 1 green and any
	 * other code red.
	 */
	private int one = 1;
	private int zero = 0;

	public void onLoadMore() {
		// startRow is the next 1-based row to fetch, so startRow - 1 rows are held; another page
		// is requested only while the server total is larger. With a total of 40 after two 15-row
		// pages, startRow is 31 and 40 > 30, so rows from 31 are fetched; that page of 10 moves
		// startRow to 41 and the next pull hides the footer.
		if (dataSize01 > (startRow - 1)) {
			if (!isRunning) {
				isRunning = true;
				loadExamScoreData(startRow, id);
			}

		} else {
			onLoad();
			listView01.hideFooterView();
		}

	};

	private Boolean isRunning = false; // 防止重复请求
	/**
	 * Set once the missed-exam reply has been handled; until then every handled score page sends
	 * another missed-exam request.
	 */
	private Boolean isLoadMiss = false;
	/**
	 * Server total from the last score reply (Message.arg1).
	 */
	private int dataSize01;
	/**
	 * Next row to request; MissHandler advances it by the size of each page.
	 */
	private int startRow;
	/**
	 * From the "isAdd" extra; only decides whether the first load goes through onRefresh and its
	 * isRunning guard.
	 */
	private boolean isAdd;
	private MissHandler myHandler;

	/**
	 * Missed-exam records grouped by student id, filled from the code 101 reply.
	 */
	private HashMap<String, List<ExamMiss>> examMiss = new HashMap<String, List<ExamMiss>>();

	private TextView mExamArrangeManage;

    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_arrange_02);
        Intent intent = getIntent();
		id = intent.getStringExtra("examArrangeId");
		Bundle data = intent.getExtras();
        examDate = data.getString("time");
		// The "time" extra must be present and at least five characters long; its first five
		// characters are dropped, and the shorter value is used for the title, the missed-exam
		// query and ArrangeAddActivity.
		examDate = examDate.substring(5);
        subject = data.getString("subject");
		isAdd = data.getBoolean("isAdd");
		isDelete = false;
		shouldReload = false;
        String examSiteTemp = data.getString("ExamSite");
        // A missing "ExamSite" extra becomes an empty string so the title does not contain "null".
        String examSite = examSiteTemp == null ? "" : examSiteTemp;
		String title = examDate + examSite + subject;
		examarrange = (ExamArrange) data.getSerializable("examArrange");
		// Created in onCreate on the main thread, so the handler and with it every list update run
		// on the main thread.
		myHandler = new MissHandler(this);

		// listview空数据提示
		mEmptyView = (LinearLayout) findViewById(R.id.data_empty_view);
		topText = (TextView) findViewById(R.id.exam_arrange_02_toptext);
		topText.setText(title);
		mExamArrangeManage = (TextView) findViewById(R.id.exam_arrange_guanli);

		// The setting defaults to "false". With "false" the separate pass-rate button is hidden
		// and the manage button is relabelled to open the pass-rate popup; any other value keeps
		// both, and the manage button opens ArrangeAddActivity for a result with request code 0.
		String isSystem = ConfigCache.getConfigValue("editExamArrange","false");
		TextView passRank = (TextView) findViewById(R.id.pass_rank);//通过率
		passRank.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showpopup(arg0);
			}
		});
		if("false".equals(isSystem)){
			passRank.setVisibility(View.GONE);
			mExamArrangeManage.setText("通过率");
			mExamArrangeManage.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0) {
					showpopup(arg0);
				}
			});
		}else{
			mExamArrangeManage.setOnClickListener(new View.OnClickListener() {// 考试安排
				public void onClick(View v) {
					Intent intent = new Intent(ExamArrangeItemActivity.this, ArrangeAddActivity.class);
					intent.putExtra("time", examDate);
					intent.putExtra("examArrangeId", id);
					intent.putExtra("examArrange", examarrange);
					intent.putExtra("subject", subject);
					intent.putExtra("title", title);
					startActivityForResult(intent, 0);
				}
			});
		}
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mEmptyImg = (ImageView) findViewById(R.id.empty_image);
		mEmptyText = (TextView) findViewById(R.id.empty_text);
		listView01 = (XaListView) findViewById(R.id.exam_arrange_02_listview01);
		listView01.setCacheColorHint(0);
		listView01.setPullLoadEnable(true);
		listView01.setXListViewListener(this);
		listView01.setEmptyView(mEmptyView);
		
		//是否显示预约结果
		if( ConfigCache.getConfigFlag("examArrangeItemShowReserveResult", false) == true){
			// Renames the fifth header column, the one each row fills with its audit text.
			LinearLayout topBar = (LinearLayout)findViewById(R.id.exam_arrange_02_listview_topbar);
			TextView tvTop05 = (TextView)topBar.findViewById(R.id.exam_reserve_02_text05);
			tvTop05.setText("预约");
		}
		coachApplication = (CoachApplication) this.getApplication();

		// On a new activity examScore has not been assigned yet, so the first branch runs and
		// requests page 1. With isAdd the request goes through onRefresh, which also sets
		// isRunning; otherwise it is sent without setting the guard.
		if (examScore == null) {
			examScore = new ArrayList<ExamRecord>();
			if (isAdd) {
				onRefresh();
			} else {
				loadExamScoreData(1, id);
			}
		} else {
			loadExamMissData(1);
		}
		adapter = new ExamScoreAdapter(this, examScore);
		// The footer shows only while the server total exceeds the rows held.
		if (dataSize01 > examScore.size()) {

			listView01.showFooterView();
		} else {
			listView01.hideFooterView();
		}
		listView01.setAdapter(adapter);
		// 设置item监听
		listView01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The click position is one greater than the record's index in examScore, so
				// position 1 is the first record.
				ExamRecord record = examScore.get(position - 1);
				student = record.getStudent();
				// 显示考试记录详情弹窗
				showpopup(view,record);
			}
		});
	}

	/**
	 * 点击返回键
	 * 
	 * @param view
	 */
	public void examArrange2BackBtn(View view) {
		// 如果删除了，需告诉界面重新加载数据
		if (shouldReload) {
			// The reload result is set only after a deletion; otherwise the activity finishes
			// without a result Intent.
			this.setResult(RESULT_CANCELED, backDataDeal());
		}
		finish();
	}

	/* 编辑考试安排返回后，若删除了记录则刷新 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit screen reports through the "isDelete" extra; when it is set, the list reloads
		// from row 1 with the progress bar visible, and shouldReload makes the back paths tell the
		// caller to reload as well.
		Bundle extras = data.getExtras();
		isDelete = extras.getBoolean("isDelete"); // 判断是否删除了该条记录标志位
		if (isDelete) {
			mProgressBar.setVisibility(View.VISIBLE);
			shouldReload = true;
			onRefresh();
		}
	}

	private void loadExamMissData(int startRow) {
		// Asks for every missed-exam record of this subject on examDate, for students of any
		// expiry state, in a single page of up to 2000 rows; a startRow below 1 is raised to 1.
		ExamMiss cond = new ExamMiss();
		cond.setExamDate(examDate);
		cond.setSubject(SubjectType.getSubject(subject));

		Student student = new Student();
		student.setIsExpired(StudentExpired.Unlimited);
		cond.setStudent(student);

		Map<String, String> params = new HashMap<String, String>(16);
		if (startRow <= 0) {
			startRow = 1;
		}
		params.put("startRow", startRow + "");
		params.put("pageSize", "2000");
		// Code 101 is the tag onCallbackFromThread and MissHandler dispatch on for this query.
		ApiRequest.executeInBackground(ExamArrangeItemActivity.this, this, 101, false, cond, params);
	}

	private void loadExamScoreData(int startRow, String id) {
		// Requests one 15-row page of exam records for arrangement id, starting at 1-based
		// startRow, for students of any expiry state. The callback reads "startRow" back to tell a
		// first page from a later one and "id" to key the cached counts.
		ExamRecord cond = new ExamRecord();

		ExamArrange arrange = new ExamArrange();
		arrange.setId(id);
		cond.setArrange(arrange);

		Student student = new Student();
		student.setIsExpired(StudentExpired.Unlimited);
		cond.setStudent(student);

		Map<String, String> params = new HashMap<String, String>(16);
		// 判断startRow的范围
		if (startRow <= 0) {
			startRow = 1;
		}
		params.put("id", id);// 考试安排id
		params.put("startRow", startRow + "");
		params.put("pageSize", "15");
		ApiRequest.executeInBackground(ExamArrangeItemActivity.this, this, 99, false, cond, params);
	}

	@Override
	public void onCallbackFromThread(int method, Map<String, String> params, PageResult queryResult) {
		// Each reply becomes a Message: what is the request code, obj the item list, arg1 the
		// server total, arg2 the requested start row (1 when absent) and the data Bundle the
		// arrangement id. Codes other than 99 and 101 are ignored.
		Bundle data = new Bundle();
		data.putString("id", params.get("id"));
		if (method == 99) {
			// With an "isLoadForPhone" param the reply replaces examScore here directly; the
			// paging counters, the footer and isRunning are left untouched.
			boolean isExistButNotHasRight = NumberUtils.toBoolean(params.get("isLoadForPhone"), false);
			if (isExistButNotHasRight) {
				examScore.clear();
				examScore.addAll(queryResult.getItems());
				adapter.notifyDataSetChanged();
				String str = "";
				for (ExamRecord exam : examScore) {
					str += exam.getStudent().getPhone() + ",";
				}
			} else {
				Message msg = myHandler.obtainMessage();
				msg.what = method;
				msg.obj = queryResult.getItems();
				msg.arg1 = queryResult.getTotalCount();
				msg.arg2 = NumberUtils.toInt(params.get("startRow"), 1);
				msg.setData(data);
				myHandler.sendMessage(msg);
			}

		} else if (method == 101) {
			Message msg = myHandler.obtainMessage();
			msg.what = method;
			msg.obj = queryResult.getItems();
			msg.arg1 = queryResult.getTotalCount();
			msg.arg2 = NumberUtils.toInt(params.get("startRow"), 1);
			msg.setData(data);
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int method, Map<String, String> params, RequestException e) {
		// Shows the error's own message, or "操作失败" when there is none, then clears isRunning so
		// the next pull may request again and stops the header, footer and progress bar.
		ToastUtils.show(this, e != null && StringUtils.isNotEmpty(e.getMessage()) ? e.getMessage() : "操作失败");
		isRunning = false;
		onLoad();
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * Applies replies on the main thread. The activity is held weakly and messages are dropped
	 * once it is gone or finishing; the update itself works on the enclosing activity's fields.
	 */
	public class MissHandler extends Handler {
		private WeakReference<ExamArrangeItemActivity> actRef;

		public MissHandler(ExamArrangeItemActivity act) {
			this.actRef = new WeakReference<ExamArrangeItemActivity>(act);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ExamArrangeItemActivity act = actRef.get();
			if (act != null && !act.isFinishing()) {
				try {
					Bundle data = msg.getData();
					// Any reply, score or missed-exam, ends the pending request so another pull
					// can start one.
					isRunning = false;
					if (msg.what == 99) {
						// arg2 == 1 marks a first page from a refresh or the initial load: old
						// rows are dropped and counting restarts so the page replaces the list.
						if (msg.arg2 == 1) {
							examScore.clear();
							startRow = 1;
						}
						examScore.addAll((List<ExamRecord>) msg.obj);
						// Moves startRow past this page: a first page of 15 gives 1 + 15 = 16, the
						// row the next page starts from. The reply list is emptied afterwards;
						// examScore already holds its elements.
						startRow += ((List<StudentRecord>) msg.obj).size();
						((List<StudentRecord>) msg.obj).clear();
						dataSize01 = msg.arg1;
						// A total of 0 shows the empty image and message and hides the progress
						// bar; for a non-empty result the bar is hidden when the missed-exam reply
						// is handled.
						if (msg.arg1 == 0) {
							mEmptyImg.setVisibility(View.VISIBLE);
							mEmptyText.setText("未查找到相应的学员信息！");
							mProgressBar.setVisibility(View.GONE);
						}
						// Caches the server total and the next start row in coachApplication under
						// TAG plus the arrangement id.
						coachApplication.putIntMap(TAG + data.getString("id"), msg.arg1);
						coachApplication.putIntCache(TAG + data.getString("id"), startRow);					
						// Same test as onLoadMore: a total of 20 after a first page gives startRow
						// 16 and 20 > 15 keeps the footer; a second page of 5 gives 21 and hides
						// it.
						if (dataSize01 > (startRow - 1)) {
							listView01.showFooterView();
						} else {
							listView01.hideFooterView();
						}
						// Every page is shown at once. The first score page also starts the
						// one-time missed-exam load; once isLoadMiss is set, later pages only end
						// the pull.
						adapter.notifyDataSetChanged();
						if (isLoadMiss) {
							onLoad();
						} else {
							loadExamMissData(1);
						}
					} else if (msg.what == 101) {
						// Groups the missed exams by student id, appending to that student's list
						// when one exists and starting a new list otherwise.
						for (ExamMiss miss : (List<ExamMiss>) msg.obj) {
							List<ExamMiss> list = examMiss.get(miss.getStudent().getId());
							if (list != null) {
								list.add(miss);
							} else {
								list = new ArrayList<ExamMiss>();
								list.add(miss);
							}
							examMiss.put(miss.getStudent().getId(), list);
						}
						// From here on score pages only end the pull instead of reloading missed
						// exams.
						isLoadMiss = true;
						adapter.notifyDataSetChanged();
						onLoad();
						mProgressBar.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// Exceptions raised while applying a reply are logged and not rethrown;
					// isRunning was already cleared before.
					Logger.error(TAG, e);
				}

			}
		}
	}

	/**
	 * Row views of listview_exam_reserve_02, looked up once per inflated row and kept as its tag.
	 */
	public final class ScoreViewHolder {
		public LinearLayout layout;
		public TextView name;
		public TextView coach;
		public ImageView resultImg;
		public TextView examTime;
		public TextView audit;
		public TextView result;
		public TextView fee;
	}

	/**
	 * Renders examScore; records is the same list the activity changes, so getCount follows it
	 * without a copy.
	 */
	public class ExamScoreAdapter extends BaseAdapter {
		private Context context;
		private List<ExamRecord> records;
		private ScoreViewHolder holder;

		public ExamScoreAdapter(Context context, List<ExamRecord> records) {
			this.context = context;
			this.records = records;
		}

		public int getCount() {
			return records.size();
		}

		public Object getItem(int position) {
			return records.get(position);
		}

		/**
		 * Uses the position itself as the row id.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row has its texts and image cleared before filling, so a record lacking a
			// value does not show the previous record's.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_exam_reserve_02, null);
				holder = new ScoreViewHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				holder.name = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text01);
				holder.coach = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text03);
				holder.resultImg = (ImageView) convertView.findViewById(R.id.listview_exam_reserve_02_img03);
				holder.examTime = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text04);
				holder.audit = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text05);
				holder.result = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text06);
				holder.fee = (TextView) convertView.findViewById(R.id.listview_exam_reserve_02_text07);
				convertView.setTag(holder);
			} else {
				holder = (ScoreViewHolder) convertView.getTag();
				holder.name.setText("");
				holder.coach.setText("");
				holder.resultImg.setImageDrawable(null);
				holder.examTime.setText("");
				holder.audit.setText("");
				holder.result.setText("");
				holder.fee.setText("");
			}

			// A null record or one without a student leaves the cleared row blank.
			if (records != null && records.get(position) != null) {
				final ExamRecord record = records.get(position);
				if (record.getStudent() != null) {
					// A non-null audit result other than Pass gives the row a light yellow
					// background.
					if (record.getAuditResult() != null && AuditResult.Pass != record.getAuditResult()) {
						holder.layout.setBackgroundColor(Color.parseColor("#FFFFBB"));
					}
					
					if(record.getStudent().getName() != null){
						// The underlined name makes this student the application's current node
						// and opens StudentInfoActivity with the name.
						holder.name.setText(Html.fromHtml("<u>" + record.getStudent().getName() + "</u>"));
						holder.name.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								coachApplication.setCurrentNode(record.getStudent());
								Intent intent = new Intent(ExamArrangeItemActivity.this, StudentInfoActivity.class);
								intent.putExtra("studentName", record.getStudent().getName());
								startActivity(intent);
							}
						});
					}
					
					// Every remaining cell depends on the student's summary; without one they stay
					// blank.
					if(record.getStudent().getSummary() != null){
						if(record.getStudent().getSummary() != null && record.getCoach() != null){
							// Coach names longer than four characters are cut to their first four,
							// so a five-character name loses its last character.
							if(record.getCoach().getName().length() > 4){
								holder.coach.setText(record.getCoach().getName().substring(0, 4));
							}else{
								holder.coach.setText(record.getCoach().getName());
							}
						}
						// Uses the activity's subject, so every row shows the badge of the same
						// subject.
						holder.resultImg.setImageDrawable(getResultImg(subject,record.getStudent().getSummary()));
						if(record.getStudent().getSummary().getExamTime() != null){
							holder.examTime.setText("" + record.getStudent().getSummary().getExamTime());
						}
						// Audit column: Pass shows the record number if it has one, NotPass shows
						// "失败", and anything else, including null, shows "预约中".
						if( AuditResult.Pass == record.getAuditResult()){
							if(StringUtils.isNotEmptyAsBoolean(record.getNumber())){
								holder.audit.setText(record.getNumber());
							}
						}else if(AuditResult.NotPass == record.getAuditResult()){
							holder.audit.setText("失败");
						}else{
							holder.audit.setText("预约中");
						}
						
						if (record.getResult() != null) {
							if (record.getResult().getCode() == zero) {
								holder.result.setTextColor(Color.BLACK);
							} else if (record.getResult().getCode() == one) {
								holder.result.setTextColor(Color.parseColor("#3CB371"));
							} else {
								holder.result.setTextColor(Color.RED);
							}
							holder.result.setText(record.getResult().getDesc());
						}
						// Owed-fee code 1 is red and any other code black; the description is
						// shown in both cases.
						if (record.getStudent().getSummary().getIsOweFee() != null) {
							if(record.getStudent().getSummary().getIsOweFee().getCode() == 1){
								holder.fee.setTextColor(Color.RED);
							}else{
								holder.fee.setTextColor(Color.BLACK);
							}
							holder.fee.setText(record.getStudent().getSummary().getIsOweFee().getDesc());
						}
					}
				}
			}
			return convertView;
		}
	}


	/**
	 * The label and value views of one detail row.
	 */
	public class DetailViewHolder {
		TextView title;
		TextView text;
	}

	/**
	 * Shows one record's detail rows, pairing titleArray labels with items by position and
	 * attaching special behaviour to given positions.
	 */
	public class DropoutDetailAdapter extends BaseAdapter {
		public List<String> items;
		private DetailViewHolder holder;

		// 传进来的是一个List集合
		public DropoutDetailAdapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// Always 15 rows, so the last two items, the ticket path and the student id, are never
			// shown and are only read by position.
			return titleArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ExamArrangeItemActivity.this).inflate(R.layout.dropout_detail_item, null);

				holder = new DetailViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (DetailViewHolder) convertView.getTag();
				holder.title.setText("");
				holder.text.setText("");
			}

			// The position is stored on the value view and read back as i for the branches below.
			holder.text.setTag(Integer.valueOf(position));
			holder.title.setText(titleArray[position]);
			holder.text.setText(items.get(position));
			int i = (Integer) holder.text.getTag();
			// The detail rows are matched by position in the list that showpopup(View, ExamRecord)
			// builds. The full list has 17 entries: 14 field values, then "查看", then the ticket
			// path, then the student id. So size - 4 is the audit result (row 13), size - 3 is the
			// ticket row (row 14), size - 2 is the ticket path and size - 1 is the student id.
			// Missing values are filled with empty strings, so all 17 entries are present.
			if(i == items.size() - 4){
				// Colours the audit row by the progress parsed from its description: Auditing
				// orange, Pass green, Back red, anything else grey.
				if(AuditResult.getProgress(items.get(i)).equals(AuditResult.Auditing)){
					holder.text.setTextColor(Color.parseColor("#FFBA5B"));
				}else if(AuditResult.getProgress(items.get(i)).equals(AuditResult.Pass)){
					holder.text.setTextColor(Color.parseColor("#3CB371"));
				}else if(AuditResult.getProgress(items.get(i)).equals(AuditResult.Back)){
					holder.text.setTextColor(Color.RED);
				}else{
					holder.text.setTextColor(Color.parseColor("#666666"));
				}
			}else if(i == items.size() - 3){
				// The ticket row becomes a blue link only when the ticket path entry is non-empty.
				if(StringUtils.isNotEmpty(items.get(items.size() - 2))) {
					holder.text.setClickable(true);
					holder.text.setTextColor(Color.parseColor("#0674D6"));
					holder.text.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							final String path =items.get(items.size() - 2);
							if(StringUtils.isNotEmpty(path)){
								// The download runs on baseThread with the path appended to
								// AppContext.schoolUrl. Looper.prepare gives the worker a looper
								// so showPDF can create its Handler and show a toast there, and
								// loop keeps the worker processing that message after showPDF
								// returns.
								baseThread.getExecutor().execute(new Runnable() {
									public void run() {
										Looper.prepare();
										String ticketpath= AppContext.schoolUrl+path;
										showPDF(ticketpath);
										Looper.loop();
									}
								});
							}else{
								MessageUtils.show(ExamArrangeItemActivity.this, "此科目无准考证");
							}
						}
					});
				}else{
					holder.text.setTextColor(Color.parseColor("#666666"));
				}
			}else if(i == 0){
				// The name row opens StudentInfoActivity with the student id from the last item
				// and the name from item 0, after making the clicked record's student the current
				// node.
				holder.text.setClickable(true);
				holder.text.setTextColor(Color.parseColor("#0674D6"));
				holder.text.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String studentId=items.get(items.size() - 1);
						coachApplication.setCurrentNode(student);
						String studentName = items.get(0);
						Intent intent = new Intent(ExamArrangeItemActivity.this, StudentInfoActivity.class);
						intent.putExtra("studentId", studentId);
						intent.putExtra("studentName", studentName);
						startActivity(intent);
					}
				});
			}else if(i == 6){
				// Result row. The touch listener consumes every event; a press inside the link
				// span turns the link orange, and a release inside it turns it blue again and
				// opens CertificateOfMeritActivity.
				final String resultText = items.get(6);
				holder.text.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							float x = event.getX();
							if (judgeClick(x, resultText)) {
								if (ExamResult.HG.getDesc().equals(resultText)) {
									TextView textView = (TextView) v;
									textView.setTextColor(Color.parseColor("#3CB371"));
									textView.setText(Html.fromHtml("合格" + "  <font color='#FF7E00'><u>颁发奖状</u></font>"));
								} else if (ExamResult.BHG.getDesc().equals(resultText)) {
									TextView textView = (TextView) v;
									textView.setText(Html.fromHtml(resultText + "  <font color='#FF7E00'><u>鼓励学员</u></font>"));
								} else if (ExamResult.NONE.getDesc().equals(resultText)) {
									TextView textView = (TextView) v;
									textView.setText(Html.fromHtml(resultText + "  <font color='#FF7E00'><u>制作奖状</u></font>"));
								}
							}
							break ;
						case MotionEvent.ACTION_UP:
							float x1 = event.getX();
							if (judgeClick(x1, resultText)) {
								if (ExamResult.HG.getDesc().equals(resultText)) {
									TextView textView = (TextView) v;
									textView.setTextColor(Color.parseColor("#3CB371"));
									textView.setText(Html.fromHtml("合格" + "  <font color='#008ec5'><u>颁发奖状</u></font>"));
								} else if (ExamResult.BHG.getDesc().equals(resultText)) {
									TextView textView = (TextView) v;
									textView.setText(Html.fromHtml(resultText + "  <font color='#008ec5'><u>鼓励学员</u></font>"));
								} else if (ExamResult.NONE.getDesc().equals(resultText)) {
									TextView textView = (TextView) v;
									textView.setText(Html.fromHtml(resultText + "  <font color='#008ec5'><u>制作奖状</u></font>"));
								}
								// dateList order: exam time, subject, student name, exam coach,
								// result, then the current user's nickname from preferences.
								String nickName = PreferenceUtils.getPreferences(ExamArrangeItemActivity.this).getString("nickName", "");

								ArrayList<String> dateList = new ArrayList<String>();
								dateList.add(items.get(1));
								dateList.add(items.get(2));
								dateList.add(items.get(0));
								dateList.add(items.get(12));
								dateList.add(items.get(6));
								dateList.add(nickName);
								Intent intent = new Intent(ExamArrangeItemActivity.this, CertificateOfMeritActivity.class);
								intent.putStringArrayListExtra("dateList", dateList);
								startActivity(intent);
							}
							break ;
						default :
							break ;
						}
						return true;
					}
				});
				// The row starts disabled and only the three results that carry a link (NONE, HG,
				// BHG) enable it. HG always shows the fixed text "合格" instead of resultText; any
				// other result is plain red text.
				holder.text.setEnabled(false);
				if(ExamResult.NONE.getDesc().equals(resultText)){
					holder.text.setTextColor(Color.BLACK);
					holder.text.setText(Html.fromHtml(resultText + "  <font color='#008ec5'><u>制作奖状</u></font>"));
					holder.text.setEnabled(true);
				}else if(ExamResult.HG.getDesc().equals(resultText)){
					holder.text.setTextColor(Color.parseColor("#3CB371"));
					holder.text.setEnabled(true);
					holder.text.setText(Html.fromHtml("合格" + "  <font color='#008ec5'><u>颁发奖状</u></font>"));
				}else if(ExamResult.BHG.getDesc().equals(resultText)){
					holder.text.setTextColor(Color.RED);
					holder.text.setText(Html.fromHtml(resultText + "  <font color='#008ec5'><u>鼓励学员</u></font>"));
					holder.text.setEnabled(true);
				}else{
					holder.text.setTextColor(Color.RED);
					holder.text.setText(resultText);
				}
			}else if(i == 5){
				// Score row. The local subject is the record's subject from item 2, not the
				// activity's field.
				String resultText = items.get(6);
				String subject =items.get(2);
				String score = "";
				if(StringUtils.isNotEmpty(items.get(5))){
					score =items.get(5);
				}

				boolean isSubject2 = subject != null && subject.contains("科二");
				// A score counts as unregistered when it is empty, or when it is "0" and the
				// result is HG, APYW or NONE; then "未登记" is shown.
				boolean noScore = StringUtils.isEmpty2(score) || ("0".equals(score) && (ExamResult.HG.getDesc().equals(resultText) || ExamResult.APYW.getDesc().equals(resultText) || ExamResult.NONE.getDesc().equals(resultText)));

				if (noScore) {
					holder.text.setText("未登记");
				} else {
					// 90 or more is green, and for 科二 the threshold drops to 80; lower scores are
					// red. So 85 is green for 科二 and red for 科一. The score string comes from
					// intValue in showpopup, so it parses as an int.
					if (Integer.parseInt(score) >= 90) {
						holder.text.setText(Html.fromHtml("<font color='#3CB371'>" + score + "</font>分"));
					} else {
						if (isSubject2 && Integer.parseInt(score) >= 80) {
							holder.text.setText(Html.fromHtml("<font color='#3CB371'>" + score + "</font>分"));
						} else {
							holder.text.setText(Html.fromHtml("<font color='#FF0000'>" + score + "</font>分"));
						}
					}
				}
			}else{
				// Every other row is plain grey and disabled.
				holder.text.setEnabled(false);
				holder.text.setTextColor(Color.parseColor("#666666"));
			}

			return convertView;
		}
	}

	public void showPDF(String s){
		// Runs on the worker thread prepared by the ticket row. Fetches the ticket over HTTPS with
		// 5-second connect and read timeouts, saves it in the "download" folder of external
		// storage and opens it with ACTION_VIEW as application/pdf. A response code other than 200
		// ends the method without a message, and IOExceptions are only printed. The URL must use
		// https, since the connection is cast to HttpsURLConnection.
		String stringUrl =s;
		HttpsURLConnection conn = null;
		try {
			URL url = new URL(stringUrl);
			conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);

			conn.connect();

			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				// Each read fills the one-byte buffer and returns 1, and the loop stops when read
				// returns -1 at end of stream; the whole body is held in baos before it is written
				// to the file.
				byte[] buf = new byte[1];

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				OutputStream os = new BufferedOutputStream(baos);
				int len = inputStream.read(buf);
				while (len > 0) {
					os.write(buf);
					len = inputStream.read(buf);
				}

				os.close();
				 String loadDir = Environment.getExternalStorageDirectory()
				 + "/download/";
				 // The file name is the text after the last "/", so ".../tickets/x.pdf" gives
				 // "x.pdf"; a later ticket with the same name overwrites the file.
				 String [] segments=stringUrl.split("/");
				 String fileName=segments[segments.length -1];
				 
				 String path = loadDir + fileName;

				// 输出文件
				File file = new File(path);
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(baos.toByteArray());
				fos.close();

				conn.disconnect();

				 if (file.exists()) {
				 Intent intent = new Intent(Intent.ACTION_VIEW);
					 Uri uri;
					 // 7.0 及以上需通过 FileProvider 提供文件
					 int version = Build.VERSION.SDK_INT;
					 // The FileProvider authority is the package name plus ".provider"; the file
					 // Uri used on older versions is sent with FLAG_ACTIVITY_NEW_TASK instead of a
					 // read grant.
					 if(version >= Build.VERSION_CODES.N) {
						 uri = FileProvider.getUriForFile(coachApplication, coachApplication.getApplicationContext().getPackageName() + ".provider", file);
						 intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
					 }else {
						 uri = Uri.fromFile(file);
						 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 }
					 intent.setDataAndType(uri,"application/pdf");
				try {
					this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// When no app handles PDFs, the message goes through a Handler bound to this
					// worker's looper, which shows the toast once Looper.loop runs.
					Message msg = new Message();
					Bundle bundle1 = new Bundle();
					Handler handlerShow = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							Bundle msgData = msg.getData();
							String info = msgData.getString("msg");
							Toast.makeText(ExamArrangeItemActivity.this, info,
							Toast.LENGTH_LONG).show();
							
						}
					};
					bundle1.putString("msg", "打开失败，请安装能打开pdf文件的程序。");
					msg.setData(bundle1);
					handlerShow.sendMessage(msg);
				}
				}
				}
				} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 考试记录详情popupView
	 */
	public void showpopup(final View view,final ExamRecord record) {
		// Opens a focused full-width popup listing the record's details, dims the window until
		// dismissal and closes on the cancel button or a touch outside.
		View popupView = LayoutInflater.from(this).inflate(R.layout.student_dropout_detail, null);
		// 设置PopupWindow的View
		final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 半透明背景
		darkenBackground(0.5f);

		// 设置点击外部可关闭
		popup.setOutsideTouchable(true);

		// 使其聚集
		popup.setFocusable(true);

		ImageView btnCancle = (ImageView) popupView.findViewById(R.id.cancle);// 取消按钮

		// 关闭事件
		btnCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		
		// The order of these entries matches titleArray. Each missing value adds an empty string,
		// so later positions do not shift; without a student the rest of the list is filled with
		// empty strings. getSummary never returns null, so the summary's three entries are always
		// added.
		quitList = new ArrayList<String>();
		// Entries are added only when the record has an arrangement.
		if(record.getArrange() != null){
			if(StringUtils.isNotEmpty(record.getStudent())){
				if(StringUtils.isNotEmpty(record.getStudent().getName())){
					quitList.add(record.getStudent().getName());
				}else{
					quitList.add("");
				}
			}else{
				quitList.add("");
			}
			if(StringUtils.isNotEmpty(record.getArrange().getTime())){
				quitList.add(record.getArrange().getTime());
			}else{
				quitList.add("");
			}
			if(StringUtils.isNotEmpty(record.getArrange().getSubject())){
				quitList.add(record.getArrange().getSubject().getDesc());
			}else{
				quitList.add("");
			}
			if(StringUtils.isNotEmpty(record.getField())){
				quitList.add(record.getField());
			}else{
				quitList.add("");
			}
			if(StringUtils.isNotEmpty(record.getType())){
				quitList.add(record.getType().getDesc());
			}else{
				quitList.add("");
			}
			if(StringUtils.isNotEmpty(record.getScore())){
				quitList.add(record.getScore().intValue() + "");
			}else{
				quitList.add("");
			}
			if(StringUtils.isNotEmpty(record.getResult())){
				quitList.add(record.getResult().getDesc());
			}else{
				quitList.add("");
			}
			if(record.getStudent() != null){
				if(StringUtils.isNotEmpty(record.getStudent().getNumber())){
					quitList.add(record.getStudent().getNumber());
				}else{
					quitList.add("");
				}
				if(record.getStudent().getSummary() != null){
					if(StringUtils.isNotEmpty(record.getStudent().getSummary().getStudyProgress())){
						quitList.add(record.getStudent().getSummary().getStudyProgress().getDesc());
					}else{
						quitList.add("");
					}
					if(StringUtils.isNotEmpty(record.getStudent().getEnterTime())){
						quitList.add(record.getStudent().getEnterTime());
					}else{
						quitList.add("");
					}
					if(StringUtils.isNotEmpty(record.getStudent().getSummary().getClassArrangeNumber())){
						quitList.add(record.getStudent().getSummary().getClassArrangeNumber());
					}else{
						quitList.add("");
					}
				}
				if(StringUtils.isNotEmpty(record.getArrange().getSchool())){
					quitList.add(record.getArrange().getSchool().getName());
				}else{
					quitList.add("");
				}
				if(StringUtils.isNotEmpty(record.getCoach())){
					quitList.add(record.getCoach().getName());
				}else{
					quitList.add("");
				}
				if(StringUtils.isNotEmpty(record.getAuditResult())){
					quitList.add(record.getAuditResult().getDesc());
				}else{
					quitList.add("");
				}
				quitList.add("查看");
				if (StringUtils.isNotEmpty(record.getTicketURL())) {
					quitList.add(record.getTicketURL());

				}else{
					quitList.add("");
				}
					if(StringUtils.isNotEmpty(record.getStudent().getId())){
						quitList.add(record.getStudent().getId());
				}else{
					quitList.add("");
				}
			}else{
				// Without a student the seven entries above are padded to titleArray.length + 2 =
				// 17, so positions 13 to 16 exist as empty strings and the ticket row stays grey.
				while (quitList.size() < titleArray.length + 2) {
					quitList.add("");
				}
			}
		}
		
		// 得到ListView并设置数据
		ListView lv = (ListView) popupView.findViewById(R.id.dropout_list);
		
		// Each popup gets a new adapter holding this quitList.
		lv.setAdapter(new DropoutDetailAdapter(quitList));
		popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));

		// 对view的显示进行处理
		popup.showAtLocation(view, Gravity.CENTER, 0, 0);

		// 当关闭PopupWindow的时候也导致背景的恢复
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				darkenBackground(1f);
			}
		});

		// 使触摸消失的时候能够起作用
		popup.setTouchInterceptor(new View.OnTouchListener() {

			// Returning false lets the outside touch go on after the popup is dismissed.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();
					return false;
				}
				return false;
			}
		});
	}
	
	/**
	 * 通过率
	 */
	public void showpopup(final View view){
		// Pass-rate popup for the arrangement passed with the intent: planned count, passed count
		// and the pass rate as a percentage with one decimal.
		final View popupView = LayoutInflater.from(this).inflate(R.layout.pass_rank_detail, null);
		final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		darkenBackground(0.5f);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setAnimationStyle(R.style.dialog_anim);

		TextView apply = (TextView) popupView.findViewById(R.id.apply_tv);
		TextView pass = (TextView) popupView.findViewById(R.id.pass_tv);
		TextView passRank = (TextView) popupView.findViewById(R.id.pass_rank_tv);
		ImageView btnCancle = (ImageView) popupView.findViewById(R.id.cancle);
		// 关闭事件	
		btnCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		apply.setText(examarrange.getPlanAmount()+"");
		pass.setText(examarrange.getPassAmount()+"");

		// getPassRate is a fraction: 0.6667 × 100 = 66.67 formats as "66.7%". The value turns red
		// below 70 only when at least one exam is planned, so an empty arrangement's "0.0%" keeps
		// the default colour.
		double rank = examarrange.getPassRate()*100;
		DecimalFormat df   = new DecimalFormat("0.0");
		String value = df.format(rank);
		passRank.setText(value+"%");
		if (rank < 70 && examarrange.getPlanAmount().intValue() > 0) {
			passRank.setTextColor(Color.RED);
		}

		popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));

		// 对view的显示进行处理
		popup.showAtLocation(view, Gravity.CENTER, 0, 0);

		// 当关闭PopupWindow的时候也导致背景的恢复
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				darkenBackground(1f);
			}
		});

		// 使触摸消失的时候能够起作用
		popup.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();
					return false;
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		DeviceUtils.limitListSize(examScore);
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the back button, setting the reload result only
		// after a deletion; super.onKeyDown still runs after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果删除了，需告诉界面重新加载数据
			if (shouldReload) {
				this.setResult(RESULT_CANCELED, backDataDeal());
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
