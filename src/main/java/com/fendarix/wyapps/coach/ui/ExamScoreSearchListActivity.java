/*
 * Shows a paged, searchable list of students for an exam arrangement and lets the user pick
 * several of them to add to it. Search criteria arrive as intent extras, first from the launching
 * intent and later from the search screen's result. setData copies them into fields, and
 * loadStudentData turns those fields into a query. onCallbackFromThread appends each returned page
 * to students, which StudentAdapter renders. Tapping a row or its checkbox toggles that student in
 * trainReserveStudents, keyed by id, and posts a message that PhotoHandler uses to rebuild the
 * strip of selected photos. The confirm button sends one ExamRecord per selected student and
 * finishes the activity when the reply starts with OK.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.TrainProgress;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ExamArrange;
import unnamed.ExamRecord;
import unnamed.DateUtils;
import unnamed.MessageUtils;
import unnamed.PageResult;
import unnamed.PhoneUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentRecord;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;
import unnamed.ApiRequest;

/**
* 考试成绩学员搜索列表，选择学员加入排考
*/

public class ExamScoreSearchListActivity extends BaseActivity implements
		XaListView.PullListener, ThreadCallback ,View.OnClickListener,AdapterView.OnItemClickListener{

	private final String TAG = ExamScoreSearchListActivity.class.getSimpleName();// TAG

	private XaListView studentsList; // 学员信息列表
	private ProgressBar progressBar;//进度条
	private ImageView back;//返回按钮
	private ImageView mEmptyImg;
	private ImageView mSearch;
	private LinearLayout images;//头像小图的linerlayout
	/**
	 * Message code that PhotoHandler reacts to; any other what value is ignored.
	 */
	private final int STUDENT_IMAGE = 100;//学员头像
	
	private Intent mIntent;//传递过来的Intent
	
	private String subject;//科目
	private Button sure;//确定按钮

	/**
	 * Total count reported by the last page reply; onLoadMore compares it with students.size() to
	 * decide whether another page exists.
	 */
	private int dataSize = 0;

	private StudentAdapter myAdapter;
	private LayoutInflater inflater;
	/**
	 * 1-based row offset of the next page; 1 means starting over.
	 */
	private int startRow = 1;

	/**
	 * Rows of all pages loaded so far, in arrival order; the adapter reads this list directly.
	 */
	private List<Student> students = new ArrayList<>();
	/**
	 * 选中的学员
	 */
	private HashMap<String,Student> trainReserveStudents = new HashMap<>();
	/**
	 * Created during construction on the activity's thread, so the photo strip rebuild always runs
	 * on that thread after a selection change.
	 */
	private Handler mHandler = new PhotoHandler();

	/**
	 * Set before a refresh or load-more request and cleared in onLoad, so pull gestures don't
	 * start overlapping queries.
	 */
	private boolean isRunning;

	private CoachApplication coachApplication;//应用内对象

	private String studentName;//学员姓名
	private String studentPhone;//学员手机号
	private String enterTime;//报名时间
	private String enterTime2;//到
	private String trainProgress;//培训进度
	private String subject1PreExamPass;//科一预考	
	private String subject2PreExamPass;//科二预考
	private String subject3PreExamPass;//科三预考
	private String subject4PreExamPass;//科四预考
	
	/**
	 * Sent with every query; the examArrange entity itself is attached to each inserted record.
	 */
	private String examArrangeId;//排考id
	private ExamArrange examArrange;//排考实体

	/**
	 * Markers that setStatusText looks for inside a period status description to choose the suffix
	 * and its colour.
	 */
	private String yiQZ = "已签章";//预约状态
	private String yiDB = "已达标";
	private String yiSB = "已上报";
	private String signed = "已签字";
	private String weiDB = "未达标";
	
	/**
	 * Set by onRefresh so that the query callback clears students once more before appending the
	 * fresh first page.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Stored in CoachApplication after a successful insert.
	 */
	private boolean isAdd;//是否添加

	/**
	 * 注册控件，处理参数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_audit_student_list);
		mIntent = getIntent();
		
		coachApplication = CoachApplication.getInstance();
		

		initView();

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
	 * 搜索按钮跳转处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 0 is the search screen started from onClick; result code 1 means it
		// returned criteria, which replace the current ones and reload from the first row.
		if(requestCode == 0 && resultCode == 1){
			
			this.setData(data);
		}
	}

	/** 初始化界面 */
	public void initView() {

		// The arrangement id, the arrangement entity and the subject label come only from the
		// launch intent; later searches change only the filter fields.
		examArrangeId = mIntent.getStringExtra("examArrangeId");
		
		examArrange = (ExamArrange) mIntent.getSerializableExtra("examArrange");
		
		subject = mIntent.getStringExtra("subject");

		inflater = LayoutInflater.from(this);
		
		studentsList = (XaListView) this.findViewById(R.id.studentsList);
		
		mEmptyImg = (ImageView) this.findViewById(R.id.empty_image);

		studentsList.setPullLoadEnable(true);// 允许上拉加载
		studentsList.setXListViewListener(this);// 监听上拉刷新行为的接口
		studentsList.setCacheColorHint(0);// 缓存背景色设为透明
		studentsList.hideFooter();// 初始状态，点击上拉加载时footer不可见

		mSearch = (ImageView) this.findViewById(R.id.search_button);
		mSearch.setOnClickListener(this);
		
		images = (LinearLayout) this.findViewById(R.id.train_reserve_images);
		
		sure = (Button) this.findViewById(R.id.sure);
		// Confirm starts disabled and greyed; it is enabled only while at least one student is
		// selected.
		sure.setClickable(false);
		sure.setBackgroundResource(R.drawable.btn_login_search_normal);
		sure.setOnClickListener(this);
		
		//使头像栏可获取焦点
		images.setFocusable(true);
		back = (ImageView) this.findViewById(R.id.back_btn);
		back.setOnClickListener(this);
		
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

		myAdapter = new StudentAdapter();
		studentsList.setAdapter(myAdapter);

		progressBar.setVisibility(View.VISIBLE);
		
		// The launch intent carries the same filter extras as a search result, so the first query
		// uses them.
		setData(mIntent);
		
	}
	
	/**
	 * 收到intent后查询学员
	 */
	private void setData(Intent data){
		
		// Both the launch intent and a search result must carry an extras bundle; a missing key
		// leaves its filter null, which loadStudentData treats as no filter.
		Bundle extras = data.getExtras();
		
		studentName = extras.getString("name");
		studentPhone = extras.getString("phone");
		enterTime = extras.getString("time_begin");
		enterTime2 = extras.getString("time_ending");
		trainProgress = extras.getString("train_progress");
		subject1PreExamPass = extras.getString("subject1PreExamPass");
		subject2PreExamPass = extras.getString("subject2PreExamPass");
		subject3PreExamPass = extras.getString("subject3PreExamPass");
		subject4PreExamPass = extras.getString("subject4PreExamPass");
		
		// Paging is reset and the list emptied before the query, so the adapter never shows rows
		// from the previous criteria.
		startRow = 1;
		students.clear();
		progressBar.setVisibility(View.VISIBLE);
		studentsList.hideFooter();
		myAdapter.notifyDataSetChanged();

		loadStudentData(startRow);
	}


	/**
	 * 按查询条件加载学员列表
	 */
	public void loadStudentData(int startRow) {

		mEmptyImg.setVisibility(View.GONE);
		//进度条
		if (1 == startRow) {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		// Filters travel as a Student probe. Name and phone are set whenever they are non-null,
		// even if empty. The dates, pre-exam flags and progress are set only when non-blank,
		// converted from their description strings.
		Student searchStudent = new Student();
		
		StudentRecord studentRecord = new StudentRecord();
		
		searchStudent.setSummary(studentRecord);
		
		if(studentName != null) {
			
			searchStudent.setName(studentName);
		}
		
		if(studentPhone != null){
			
			searchStudent.setPhone(studentPhone);
		}
		
		if(StringUtils.isNotBlank(enterTime)){
			
			searchStudent.setEnterTime(enterTime);
		}
		
		if(StringUtils.isNotBlank(enterTime2)){
			
			searchStudent.setEnterTime2(enterTime2);
		}
		
		if(StringUtils.isNotBlank(subject1PreExamPass)){
			
			searchStudent.getSummary().setSubject1PreExamPass(YesNoType.getTypeByDesc(subject1PreExamPass));
		}
		
		if(StringUtils.isNotBlank(subject2PreExamPass)){
			
			searchStudent.getSummary().setSubject2PreExamPass(YesNoType.getTypeByDesc(subject2PreExamPass));
		}
		
		if(StringUtils.isNotBlank(subject3PreExamPass)){
			
			searchStudent.getSummary().setSubject3PreExamPass(YesNoType.getTypeByDesc(subject3PreExamPass));
		}
		
		if(StringUtils.isNotBlank(subject4PreExamPass)){
			
			searchStudent.getSummary().setSubject4PreExamPass(YesNoType.getTypeByDesc(subject4PreExamPass));
		}
		
		if(StringUtils.isNotBlank(trainProgress)){
			
			searchStudent.getSummary().setTrainProgress(TrainProgress.getTrainProgress(trainProgress));
		}

		Map<String, String> argsMap = new HashMap<String, String>(16);
		// Any offset below 1 is sent as 1; pages are fixed at ten rows, so the second page starts
		// at row 11.
		argsMap.put("startRow", startRow <= 0 ? "1" : startRow + "");
		argsMap.put("pageSize", "10");
		argsMap.put("action", "query");
		argsMap.put("examArrangeId", examArrangeId);
		argsMap.put("businessType", "examArrange");
		argsMap.put("examArrage","examArrage");//增加参数标识
		
		// The reply comes back through onCallbackFromThread or onCallbackFromThreadWithFail with
		// request code 66131, which is how those methods tell list queries apart from inserts.
		ApiRequest.executeInBackground(this, this, 66131, false, searchStudent, argsMap);
	}


	/**
	 * Ignored while a request is running; otherwise it reloads from row 1. isRefresh is set after
	 * the call because the reply arrives later, and the callback then clears students again.
	 */
	public void onRefresh() {

		if (!isRunning) {
			isRunning = true;
			startRow = 1;
			students.clear();
			loadStudentData(startRow);
			isRefresh = true;
		}
	}

	public void onLoadMore() {

		// Example: with 25 students in total and 20 loaded, the next request starts at row 21;
		// once all 25 are loaded, the footer is hidden and the spinners stop without a request.
		if(dataSize > students.size()){
			
			if (!isRunning) {
				isRunning = true;
				startRow = students.size()+1;
				loadStudentData(startRow);
			}
		}else{
			
			onLoad();
			studentsList.hideFooter();
		}
	}

	/**
	 * Ends both pull animations, releases the isRunning guard and stamps the refresh time; every
	 * query reply or failure passes through here.
	 */
	public void onLoad() {

		studentsList.stopRefresh();// 停止刷新
		studentsList.stopLoadMore();// 停止加载
		isRunning = false;
		studentsList.setRefreshTime(DateUtils.getCurrentTime());
	}

	/**
	 * 学员列表适配器
	 */
	public class StudentAdapter extends BaseAdapter {

		/**
		 * Holds the row being bound by the latest getView call; setStatusText writes through it,
		 * so it must be called only inside getView after holder is set.
		 */
		public ViewHolder holder = null;

		

		public int getCount() {
			return students.size();
		}

		public Object getItem(int position) {
			return students.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * 填充学员列表项
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated and its views are cached in a ViewHolder tag. A recycled row
			// has its texts blanked and its photo reset to the default, so fields this student
			// lacks don't show the previous student's values.
			if (convertView == null) {				
				holder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.listview_exam_resever_student_list, null);
		
				// 学员姓名
				holder.nameText = (TextView) convertView
						.findViewById(R.id.exam_reserve_student_list_textview1);
				
				holder.phoneText = (TextView) convertView
						.findViewById(R.id.exam_reserve_student_list_textview3);
				
				holder.scoreText = (TextView) convertView
						.findViewById(R.id.exam_reserve_student_list_textview4);
				
				holder.statusText = (TextView) convertView
						.findViewById(R.id.exam_reserve_student_list_textview6);
				
				holder.photoView = (ImageView) convertView
						.findViewById(R.id.exam_reserve_student_list_image);
				
				holder.infoLayout = (LinearLayout) convertView
						.findViewById(R.id.student_info);
				
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.isSelected);
				

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.nameText.setText("");
				holder.phoneText.setText("");
				holder.scoreText.setText("");
				holder.statusText.setText("");
				holder.photoView.setImageDrawable(getResources().getDrawable(R.drawable.default_photo));
			}

			final Student student = students.get(position);

			// A non-null name becomes a blue link that stores the student in CoachApplication and
			// opens the detail screen.
			if (student.getName() != null) {
				
				holder.nameText.setText(student.getName());
				holder.nameText.setTextColor(ContextCompat.getColor(ExamScoreSearchListActivity.this, R.color.blue));
				holder.nameText.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						coachApplication.setCurrentNode(student);

						Intent intent = new Intent(ExamScoreSearchListActivity.this, StudentInfoActivity.class);

						intent.putExtra("studentName", student.getName());

						startActivity(intent);
						
					}
				});
			}else{
				
				holder.nameText.setClickable(false);
			}

			// A non-null phone becomes a blue link that dials the number through PhoneUtils.
			if (student.getPhone() != null) {
				
				holder.phoneText.setText(student.getPhone());
				holder.phoneText.setTextColor(ContextCompat.getColor(ExamScoreSearchListActivity.this, R.color.blue));
				holder.phoneText.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {

						PhoneUtils.call(ExamScoreSearchListActivity.this, student.getPhone());
						
					}
				});
				
			}else{
				
				holder.phoneText.setClickable(false);
			}
			
			//科目预考信息显示
			if(student.getSummary() !=null){
				
				// Only the pre-exam flag matching this screen's subject label is shown, and for
				// any other label the score text stays blank. Any value other than YesNoType.Y,
				// including null, reads as not passed.
				if("科一".equals(subject)){
					
					if(student.getSummary().getSubject1PreExamPass() == YesNoType.Y){
						
						holder.scoreText.setText("科一预考已通过");
					}else{
						
						holder.scoreText.setText("科一预考未通过");
					}
				}else if("科二".equals(subject)){
					
					if(student.getSummary().getSubject2PreExamPass() == YesNoType.Y){
						
						holder.scoreText.setText("科二预考已通过");;
					}else{
						
						holder.scoreText.setText("科二预考未通过");
					}
				}else if("科三".equals(subject)){
					
					if(student.getSummary().getSubject3PreExamPass() == YesNoType.Y){
						
						holder.scoreText.setText("科三预考已通过");;
					}else{
						
						holder.scoreText.setText("科三预考未通过");
					}
				}else if("科四".equals(subject)){
					
					if(student.getSummary().getSubject4PreExamPass() == YesNoType.Y){
						
						holder.scoreText.setText("科四预考已通过");;
					}else{
						
						holder.scoreText.setText("科四预考未通过");
					}
				}
				
				// Status shows the period the student is currently in, with that period's
				// completion description. If the period's flag is null, the text stays blank. Any
				// progress outside the three periods shows a fixed not-trained text.
				if(student.getSummary().getTrainProgress() == TrainProgress.Period1){
					
					if(student.getSummary().getPeriod1IsFull() != null) setStatusText(student.getSummary().getPeriod1IsFull().getDesc(), "", TrainProgress.Period1.getDesc());
					
				}else if(student.getSummary().getTrainProgress() == TrainProgress.Period2){
					
					if(student.getSummary().getPeriod2IsFull() != null) setStatusText(student.getSummary().getPeriod2IsFull().getDesc(), "", TrainProgress.Period2.getDesc());
					
				}else if(student.getSummary().getTrainProgress() == TrainProgress.Period3){
					
					if(student.getSummary().getPeriod3IsFull() != null) setStatusText(student.getSummary().getPeriod3IsFull().getDesc(), "", TrainProgress.Period3.getDesc());
					
				}else{
					
					holder.statusText.setText("未培训未达标");
					
				}						
			}

			/**
			 * 处理学员头像
			 */
			if(StringUtils.isNotEmpty(student.getPhoto())){
				
				// Photo paths are relative to AppContext.schoolUrl; Glide falls back to the
				// default photo when loading fails.
				String url = AppContext.schoolUrl+student.getPhoto();
				com.bumptech.glide.Glide.with(ExamScoreSearchListActivity.this).load(url).error(R.drawable.default_photo).centerCrop().into(holder.photoView);
			}
			/**
			 * 处理CheckBox选中或未选中时的事件，是增加还是删除
			 */
			//设置初始状态多选框选中
			holder.checkBox.setFocusable(false);
			// The tick is taken from membership in trainReserveStudents by id rather than from the
			// checkbox's own state, so recycled rows show the right tick after scrolling.
			holder.checkBox.setChecked(trainReserveStudents.containsKey(students.get(position).getId()));
			//设置checkBox点击事件
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

					/**
					 * 学员在与没在List中，在：删除，不在：添加
					 */
					if(trainReserveStudents.containsKey(students.get(position).getId())){
						
						// Removing the last selection disables confirm again, while adding any
						// selection enables it.
						trainReserveStudents.remove(students.get(position).getId());
						if(trainReserveStudents.isEmpty()){
							sure.setClickable(false);
							sure.setBackgroundResource(R.drawable.btn_login_search_normal);
						}
					}else{
						
						trainReserveStudents.put(students.get(position).getId(), students.get(position));
						sure.setClickable(true);
						sure.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
					}
					// However the selection changed, PhotoHandler rebuilds the photo strip from
					// the whole map.
					Message message = mHandler.obtainMessage();
					message.what = STUDENT_IMAGE;
					mHandler.sendMessage(message);
				}
			});
			
			/**
			 * 处理列表项点击事件
			 */
			final CheckBox checkBox = holder.checkBox;
			// Tapping anywhere on the row toggles the same selection as the checkbox and also sets
			// the tick directly, since getView is not re-run.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

					/**
					 * 学员在与没在List中，在：删除，不在：添加
					 */
					if(trainReserveStudents.containsKey(students.get(position).getId())){
						
						trainReserveStudents.remove(students.get(position).getId());
						checkBox.setChecked(false);
						if(trainReserveStudents.isEmpty()){
							sure.setClickable(false);
							sure.setBackgroundResource(R.drawable.btn_login_search_normal);
						}
					}else{
						
						trainReserveStudents.put(students.get(position).getId(), students.get(position));
						checkBox.setChecked(true);
						sure.setClickable(true);
						sure.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
					}
					Message message = mHandler.obtainMessage();
					message.what = STUDENT_IMAGE;
					mHandler.sendMessage(message);
				}
			});
			return convertView;
		}

		/**
		 * Picks a suffix by checking typeDesc in this order: signed-and-sealed, reached, reported,
		 * signed. A description containing several markers therefore gets the first match. The
		 * span covers characters 3 to 7 of the result; with a three-character period name, that is
		 * exactly the five-character parenthesised suffix. typeDesc2 is not read.
		 */
		public final void setStatusText(String typeDesc, String typeDesc2,
				String string) {

			if(typeDesc.contains(yiQZ)){
				String text = string+"(已签章)";
				SpannableStringBuilder styledText = new SpannableStringBuilder(text);
				styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#12CF70")), 3, 8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.statusText.setText(styledText);
			}else if(typeDesc.contains(yiDB)){
				String text = string+"(已达标)";
				SpannableStringBuilder styledText = new SpannableStringBuilder(text);
				styledText.setSpan(new ForegroundColorSpan(Color.RED), 3, 8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.statusText.setText(styledText);
			}else if(typeDesc.contains(yiSB)){
				String text = string+"(已上报)";
				SpannableStringBuilder styledText = new SpannableStringBuilder(text);
				styledText.setSpan(new ForegroundColorSpan(Color.BLUE), 3, 8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.statusText.setText(styledText);
			}else if(typeDesc.contains(signed)){
				String text = string+"(已签字)";
				SpannableStringBuilder styledText = new SpannableStringBuilder(text);
				styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")), 3, 8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.statusText.setText(styledText);
			}else{
				String text=null;
				if(typeDesc.contains(weiDB)){
					
					text =  string+"("+"未达标"+")";
				}else{
					
					// For any other description, characters 2 to 4 of typeDesc become the suffix,
					// so typeDesc must be at least five characters long here or substring throws.
					text =  string+"("+typeDesc.substring(2, 5)+")";
				}
				SpannableStringBuilder styledText = new SpannableStringBuilder(text);
				styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#898888")), 3, 8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.statusText.setText(styledText);
			}
		
		}

	}


	/**
	 * item点击监听，更新状态信息
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position is shifted by one, treating list position 0 as a non-student row.
		final Student student = students.get(position-1);
		/**
		 * 学员在与没在List中，在：删除，不在：添加
		 */
		if(trainReserveStudents.containsKey(student.getId())){
			
			trainReserveStudents.remove(student.getId());
		}else{
			
			trainReserveStudents.put(student.getId(), student);
		}
		// This path redraws the whole list so that ticks refresh from the map, and it does not
		// touch the confirm button's state.
		myAdapter.notifyDataSetChanged();
		//更新头像列表
		Message message = mHandler.obtainMessage();
		message.what = STUDENT_IMAGE;
		mHandler.sendMessage(message);
		
	}
	
	/**
	 * 更新已选学员头像栏
	 */
	public class PhotoHandler extends Handler{

			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				case STUDENT_IMAGE:
					// The strip is cleared and rebuilt from every selected student each time, so
					// thumbnail order follows the HashMap's iteration rather than the order of
					// selection.
					images.removeAllViews();
					if(!trainReserveStudents.isEmpty()){
						
						Student student = null;
						for(Iterator<Student> iterator = trainReserveStudents.values().iterator();iterator.hasNext();){
							try {
								student = iterator.next();
								ImageView image = new ImageView(ExamScoreSearchListActivity.this);
								if(StringUtils.isNotEmpty(student.getPhoto())){
									String url = AppContext.schoolUrl + student.getPhoto();
									com.bumptech.glide.Glide.with(ExamScoreSearchListActivity.this).asBitmap().load(url).error(R.drawable.default_photo).dontAnimate().into(image);
								}else{
									com.bumptech.glide.Glide.with(ExamScoreSearchListActivity.this).asBitmap().load(R.drawable.default_photo).dontAnimate().into(image);
								}
								
								image.setScaleType(ImageView.ScaleType.FIT_XY);
								
								WindowManager wm = ExamScoreSearchListActivity.this.getWindowManager();
								
								DisplayMetrics metrics = new DisplayMetrics();
								 
						        wm.getDefaultDisplay().getMetrics(metrics);
						        //获得屏幕宽度为
						        int width = metrics.widthPixels; 
						        int height = metrics.heightPixels;
						        // Each thumbnail is 11% of screen width by 11% of screen height,
						        // with a left gap of 0.6% of the height; on a 1080x1920 screen
						        // that gives 118x211 pixels with an 11-pixel gap.
						        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(width*0.11),(int)(height*0.11));
						        params.setMargins((int)(height*0.006), 0, 0, 0);
								image.setLayoutParams(params);
								// The student is kept as the tag of its thumbnail view.
								image.setTag(student);
								images.addView(image);
								
							} catch (Exception e) {
								// A failure on one thumbnail is printed and skipped, so the rest
								// of the strip is still built.
								e.printStackTrace();
							}
							
						}
					}
					break;
				}
			}
		
	}

	/**
	 * 点击事件：返回、搜索、确定添加
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			
			finish();
			break;
			
		case R.id.search_button:
			
			// Request code 0 ties the returned criteria to onActivityResult.
			Intent intent = new Intent(this,ExamScoreSearchActivity.class);
			
			startActivityForResult(intent,0);
			break;
			
		case R.id.sure:
			
			// Handles a click arriving with nothing selected: confirm is disabled again and a
			// prompt is shown.
			if(trainReserveStudents.isEmpty()){
				sure.setClickable(false);
				sure.setBackgroundResource(R.drawable.btn_login_search_normal);
				MessageUtils.showMessage(ExamScoreSearchListActivity.this,"请添加学员");
			}else{
				final List<ExamRecord> examRecords = new ArrayList<ExamRecord>();
				
				if(trainReserveStudents != null && !trainReserveStudents.isEmpty()){

					for(Iterator<Student> iterator = trainReserveStudents.values().iterator();iterator.hasNext();){
						
						Student u = iterator.next();
						// Each record carries a fresh Student holding only the id, plus the shared
						// arrangement from the launch intent.
						ExamRecord record = new ExamRecord();
						
						Student s = new Student();
						
						s.setId(u.getId());
						
						record.setArrange(examArrange);
					
						record.setStudent(s);
						
						examRecords.add(record);
					}
				}
				progressBar.setVisibility(View.VISIBLE);
				// Confirm stays disabled while the insert runs; a reply to the insert re-enables
				// it.
				sure.setClickable(false);
				sure.setBackgroundResource(R.drawable.btn_login_search_normal);
				Map<String, String> map = new HashMap<String, String>(16);
				map.put("action", "insert");
				ApiRequest.executeInBackground(this, this, 99, false,examRecords, map);
			}
			break;
			
		}
	}

	public void onCallbackFromThread(int requestCode, Map<String, String> params,
			PageResult pageResult) {

		switch (requestCode) {
		case 99:
			
			// Only the first reply item is read: a string beginning with OK means success, and
			// anything else is shown as the error text.
			if("insert".equals(params.get("action"))) {

				String val = (String) pageResult.getItems().get(0);

				if (val.length() >= 2 && "OK".equals(val.substring(0, 2))) {
					Toast.makeText(ExamScoreSearchListActivity.this, "添加成功！", Toast.LENGTH_LONG).show();
					isAdd = true;
					// Success is recorded in CoachApplication before the activity finishes.
					CoachApplication.getInstance().setExamStudentsAdded(isAdd);
					progressBar.setVisibility(View.GONE);
					finish();
				} else {
					progressBar.setVisibility(View.GONE);
					MessageUtils.showMessage(ExamScoreSearchListActivity.this, val);
				}
				sure.setClickable(true);
				sure.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
			}
			break;
		case 66131:
			// After a pull refresh the list is emptied here as well, so rows loaded before the
			// reply arrived are dropped.
			if (isRefresh) {
				students.clear();
				isRefresh = false;
			}
			if(pageResult.getTotalCount() == 0){
				mEmptyImg.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}else{
				mEmptyImg.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}
			//存入学员列表
			students.addAll(pageResult.getItems());

			// The total, not the page size, drives the footer and onLoadMore. Example: a total of
			// 25 with 10 loaded shows the footer and sets startRow to 11.
			dataSize = pageResult.getTotalCount();// 记录总数

			myAdapter.notifyDataSetChanged();

			if(dataSize > students.size()){
				studentsList.showFooter();
			}else{
				studentsList.hideFooter();
			}
			onLoad();
			startRow = students.size()+1;
			break;

		}
		// students is initialised at declaration and never reassigned, so this hides the progress
		// bar after every reply, replacing the visible state set above.
		if(students != null){
			
			progressBar.setVisibility(View.GONE);
		}
	}

	public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params,
			RequestException e) {
		
		// The request's own message is shown when present; otherwise a generic failure text is
		// shown.
		if(e != null && StringUtils.isNotEmpty(e.getMessage())){
			ToastUtils.showToast(ExamScoreSearchListActivity.this, e.getMessage());
		}else
		{
			ToastUtils.showToast(ExamScoreSearchListActivity.this, "操作失败");
		}
		
		// Only list queries call onLoad here, which releases the isRunning guard and stops the
		// pull animations.
		if (requestCode == 66131) {
			onLoad();
		}
		progressBar.setVisibility(View.GONE);
		
	}

	/**
	 * 列表项控件
	 */
	public class ViewHolder {
		
		/**
		 * Row views are looked up once when a row is inflated and reused while that row is
		 * recycled.
		 */
		public TextView nameText = null;
		public TextView phoneText = null;
		public TextView scoreText = null;
		public TextView statusText = null;
		public CheckBox checkBox = null;
		public ImageView photoView = null;
		public LinearLayout infoLayout = null;
	}

}
