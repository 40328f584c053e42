/*
 * Shows one coach's monthly wage and exam-enrollment report on a scrollable page. onCreate reads
 * the position, Year and Month extras, picks the report out of the application's map, then calls
 * initView to look up every widget and wire listeners, and bindData to copy report fields into the
 * text views. initView has to run before bindData, because bindData writes to the view fields that
 * initView assigns. While the page scrolls, onScrollChanged adds up section heights to decide
 * which section title the pinned header bar shows. Tapping a pass-list text copies it to the
 * clipboard and shows a toast.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.exam.domain.CoachExamEnrollmentMonthReport;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.MyScrollView;

import unnamed.ToastUtils;

/**
 * The activity is its own listener for both scroll callbacks from MyScrollView and clicks on the
 * pass-list text views, so no separate listener objects exist.
 */
public class WageInfoActivity extends BaseActivity implements MyScrollView.ScrollViewListener,View.OnClickListener{

	/**
	 * Starts as an empty report so the field is never null before onCreate replaces it with the
	 * report looked up from the application.
	 */
	public CoachExamEnrollmentMonthReport monthReport = new CoachExamEnrollmentMonthReport();
	/**
	 * Assigned in onCreate and used there to reach the shared map of monthly reports.
	 */
	public CoachApplication application;
	public MyScrollView scrollView;		//可以监听滑动的scrollView
	public RelativeLayout wageInfoTabLayout;		//固定在滑动时的每个标题
	public TextView wageInfoBarText;		//标题
	/**
	 * onScrollChanged sums the heights of the first five of these in this order, so the order must
	 * match their top-to-bottom order in the layout.
	 */
	public LinearLayout wageInfoLayout,K1InfoLayout,K2InfoLayout,K3InfoLayout,K4InfoLayout,MoreInfoLayout;		//每个标题的布局栏目
	
	public TextView yearText,monthText,coachNameText,basicWageText,K2WageText,K3WageText,totalWageText;		//工资信息控件
	public TextView k1FirstNumberText,k1FirstPassNumberText,k1FirstPassListText;				//科一考试初次控件
	public TextView k1MarkupNumberText,k1MarkupPassNumberText,k1MarkupPassListText,k1PassRateText;			//科一考试补考控件
	
	public TextView k2FirstNumberText,k2FirstPassNumberText,k2FirstPassListText;				//科二考试初次控件
	public TextView k2MarkupNumberText,k2MarkupPassNumberText,k2MarkupPassListText,k2PassRateText;				//科二考试补考控件
	
	public TextView k3FirstNumberText,k3FirstPassNumberText,k3FirstPassListText;				//科三考试初次控件
	public TextView k3MarkupNumberText,k3MarkupPassNumberText,k3MarkupPassListText,k3PassRateText;				//科三考试补考控件
	
	public TextView k4FirstNumberText,k4FirstPassNumberText,k4FirstPassListText;				//科四考试初次控件
	public TextView k4MarkupNumberText,k4MarkupPassNumberText,k4MarkupPassListText,k4PassRateText;				//科四考试补考控件
	
	public TextView enrollmentNumberText,enrollmentListText,
							studentEnrollmentNumberText,studentEnrollmentListText,
							outEnrollmentNumberText,outEnrollmentListText,
							outStudentEnrollmentNumberText,outStudentEnrollmentListText,
							longTrainTimesText,longTrainListText;						//更多考试报名控件

	
	/**
	 * Copies each report field into its text view. A field that is null is skipped, so its view
	 * keeps whatever text the layout gave it. Numbers are turned into strings with +"", and pass
	 * rates get a percent sign appended.
	 */
	public void bindData() {
		if(monthReport.getYear()!=null){
			yearText.setText(monthReport.getYear()+"");
		}
		if(monthReport.getMonth()!=null){
			monthText.setText(monthReport.getMonth()+"");
		}
		// The coach name and basic wage both come from the coach object, so each needs this null
		// check before reading from it.
		if(monthReport.getCoach()!=null){
			coachNameText.setText(monthReport.getCoach().getName());
		}
		if(monthReport.getCoach()!=null){
			basicWageText.setText(monthReport.getCoach().getBasicWage()+"");
		}
		// These three wage values are written without a null check, so these views are always
		// overwritten.
		K2WageText.setText(monthReport.getK2Wage()+"");
		K3WageText.setText(monthReport.getK3Wage()+"");
		totalWageText.setText(monthReport.getTotalWage()+"");
		
		if(monthReport.getK1FirstNumber()!=null){
			k1FirstNumberText.setText(monthReport.getK1FirstNumber()+"");
		}
		if(monthReport.getK1FirstPassNumber()!=null){
			k1FirstPassNumberText.setText(monthReport.getK1FirstPassNumber()+"");
		}
		if(monthReport.getK1FirstPassList()!=null){
			k1FirstPassListText.setText(monthReport.getK1FirstPassList());
		}
		if(monthReport.getK1MarkupNumber()!=null){
			k1MarkupNumberText.setText(monthReport.getK1MarkupNumber()+"");
		}
		if(monthReport.getK1MarkupPassNumber()!=null){
			k1MarkupPassNumberText.setText(monthReport.getK1MarkupPassNumber()+"");
		}
		if(monthReport.getK1MarkupPassList()!=null){
			k1MarkupPassListText.setText(monthReport.getK1MarkupPassList()+"");
		}
		if(monthReport.getK1PassRate()!=null){
			// The rate is shown as-is with "%" added; a stored value of 90 appears as "90%".
			k1PassRateText.setText(monthReport.getK1PassRate()+"%");
		}
		
		if(monthReport.getK2FirstNumber()!=null){
			k2FirstNumberText.setText(monthReport.getK2FirstNumber()+"");
		}
		if(monthReport.getK2FirstPassNumber()!=null){
			k2FirstPassNumberText.setText(monthReport.getK2FirstPassNumber()+"");
		}
		if(monthReport.getK2FirstPassList()!=null){
			k2FirstPassListText.setText(monthReport.getK2FirstPassList());
		}
		if(monthReport.getK2MarkupNumber()!=null){
			k2MarkupNumberText.setText(monthReport.getK2MarkupNumber()+"");
		}
		if(monthReport.getK2MarkupPassNumber()!=null){
			k2MarkupPassNumberText.setText(monthReport.getK2MarkupPassNumber()+"");
		}
		if(monthReport.getK2MarkupPassList()!=null){
			k2MarkupPassListText.setText(monthReport.getK2MarkupPassList()+"");
		}
		if(monthReport.getK2PassRate()!=null){
			k2PassRateText.setText(monthReport.getK2PassRate()+"%");
		}
		
		if(monthReport.getK3FirstNumber()!=null){
			k3FirstNumberText.setText(monthReport.getK3FirstNumber()+"");
		}
		if(monthReport.getK3FirstPassNumber()!=null){
			k3FirstPassNumberText.setText(monthReport.getK3FirstPassNumber()+"");
		}
		if(monthReport.getK3FirstPassList()!=null){
			k3FirstPassListText.setText(monthReport.getK3FirstPassList());
		}
		if(monthReport.getK3MarkupNumber()!=null){
			k3MarkupNumberText.setText(monthReport.getK3MarkupNumber()+"");
		}
		if(monthReport.getK3MarkupPassNumber()!=null){
			k3MarkupPassNumberText.setText(monthReport.getK3MarkupPassNumber()+"");
		}
		if(monthReport.getK3MarkupPassList()!=null){
			k3MarkupPassListText.setText(monthReport.getK3MarkupPassList()+"");
		}
		if(monthReport.getK3PassRate()!=null){
			k3PassRateText.setText(monthReport.getK3PassRate()+"%");
		}
		
		if(monthReport.getK4FirstNumber()!=null){
			k4FirstNumberText.setText(monthReport.getK4FirstNumber()+"");
		}
		if(monthReport.getK4FirstPassNumber()!=null){
			k4FirstPassNumberText.setText(monthReport.getK4FirstPassNumber()+"");
		}
		if(monthReport.getK4FirstPassList()!=null){
			k4FirstPassListText.setText(monthReport.getK4FirstPassList());
		}
		if(monthReport.getK4MarkupNumber()!=null){
			k4MarkupNumberText.setText(monthReport.getK4MarkupNumber()+"");
		}
		if(monthReport.getK4MarkupPassNumber()!=null){
			k4MarkupPassNumberText.setText(monthReport.getK4MarkupPassNumber()+"");
		}
		if(monthReport.getK4MarkupPassList()!=null){
			k4MarkupPassListText.setText(monthReport.getK4MarkupPassList()+"");
		}
		if(monthReport.getK4PassRate()!=null){
			k4PassRateText.setText(monthReport.getK4PassRate()+"%");
		}
		
		// The More section has enrollment counts with their lists, including students and outside
		// enrollments, plus the long-training count and list.
		if(monthReport.getEnrollmentNumber()!=null){
			enrollmentNumberText.setText(monthReport.getEnrollmentNumber()+"");
		}
		if(monthReport.getEnrollmentList()!=null){
			enrollmentListText.setText(monthReport.getEnrollmentList());
		}
		if(monthReport.getStudentEnrollmentNumber()!=null){
			studentEnrollmentNumberText.setText(monthReport.getStudentEnrollmentNumber()+"");
		}
		if(monthReport.getStudentEnrollmentList()!=null){
			studentEnrollmentListText.setText(monthReport.getStudentEnrollmentList());
		}
		if(monthReport.getOutEnrollmentNumber()!=null){
			outEnrollmentNumberText.setText(monthReport.getOutEnrollmentNumber()+"");
		}
		if(monthReport.getOutEnrollmentList()!=null){
			outEnrollmentListText.setText(monthReport.getOutEnrollmentList());
		}
		if(monthReport.getOutStudentEnrollmentNumber()!=null){
			outStudentEnrollmentNumberText.setText(monthReport.getOutStudentEnrollmentNumber()+"");
		}
		if(monthReport.getOutStudentEnrollmentList()!=null){
			outStudentEnrollmentListText.setText(monthReport.getOutStudentEnrollmentList());
		}
		if(monthReport.getLongTrainTimes()!=null){
			longTrainTimesText.setText(monthReport.getLongTrainTimes()+"");
		}
		if(monthReport.getLongTrainList()!=null){
			longTrainListText.setText(monthReport.getLongTrainList());
		}
	}

	/**
	 * Must run after setContentView, because findViewById only finds views in the layout that is
	 * already set. Each cast must match the widget type declared for that id in the layout, or it
	 * throws ClassCastException.
	 */
	public void initView() {
		scrollView = (MyScrollView) findViewById(R.id.wage_info_scrollview);
		// Without this registration onScrollChanged is never called and the pinned header never
		// appears.
		scrollView.setScrollViewListener(this);
		
		wageInfoTabLayout = (RelativeLayout) findViewById(R.id.wage_info_tab);
		wageInfoBarText = (TextView) findViewById(R.id.wage_info_bar);
		wageInfoLayout = (LinearLayout) findViewById(R.id.wage_info_layout);
		K1InfoLayout = (LinearLayout) findViewById(R.id.k1_info_layout);
		K2InfoLayout = (LinearLayout) findViewById(R.id.k2_info_layout);
		K3InfoLayout = (LinearLayout) findViewById(R.id.k3_info_layout);
		K4InfoLayout = (LinearLayout) findViewById(R.id.k4_info_layout);
		MoreInfoLayout = (LinearLayout) findViewById(R.id.more_info_layout);
		
		//初始化工资信息
		yearText = (TextView) findViewById(R.id.wage_info_text01);
		monthText = (TextView) findViewById(R.id.wage_info_text02);
		coachNameText = (TextView) findViewById(R.id.wage_info_text03);
		basicWageText = (TextView) findViewById(R.id.wage_info_text04);
		K2WageText = (TextView) findViewById(R.id.wage_info_text05);
		K3WageText = (TextView) findViewById(R.id.wage_info_text06);
		totalWageText = (TextView) findViewById(R.id.wage_info_text07);
		
		//初始化科一考试信息
		k1FirstNumberText = (TextView) findViewById(R.id.wage_info_K1text01);
		k1FirstPassNumberText = (TextView) findViewById(R.id.wage_info_K1text02);
		k1FirstPassListText = (TextView) findViewById(R.id.wage_info_K1text03);
		k1MarkupNumberText = (TextView) findViewById(R.id.wage_info_K1text04);
		k1MarkupPassNumberText = (TextView) findViewById(R.id.wage_info_K1text05);
		k1MarkupPassListText = (TextView) findViewById(R.id.wage_info_K1text06);
		k1PassRateText = (TextView) findViewById(R.id.wage_info_K1text07);
		// Only the first-pass and makeup pass-list views of each subject (ids ending text03 and
		// text06) get this listener, and these are exactly the eight ids that onClick handles.
		k1FirstPassListText .setOnClickListener(this);
		k1MarkupPassListText.setOnClickListener(this);
		
		//初始化科二考试信息
		k2FirstNumberText = (TextView) findViewById(R.id.wage_info_K2text01);
		k2FirstPassNumberText = (TextView) findViewById(R.id.wage_info_K2text02);
		k2FirstPassListText = (TextView) findViewById(R.id.wage_info_K2text03);
		k2MarkupNumberText = (TextView) findViewById(R.id.wage_info_K2text04);
		k2MarkupPassNumberText = (TextView) findViewById(R.id.wage_info_K2text05);
		k2MarkupPassListText = (TextView) findViewById(R.id.wage_info_K2text06);
		k2PassRateText = (TextView) findViewById(R.id.wage_info_K2text07);
		k2FirstPassListText .setOnClickListener(this);
		k2MarkupPassListText.setOnClickListener(this);
		
		//初始化科三考试信息
		k3FirstNumberText = (TextView) findViewById(R.id.wage_info_K3text01);
		k3FirstPassNumberText = (TextView) findViewById(R.id.wage_info_K3text02);
		k3FirstPassListText = (TextView) findViewById(R.id.wage_info_K3text03);
		k3MarkupNumberText = (TextView) findViewById(R.id.wage_info_K3text04);
		k3MarkupPassNumberText = (TextView) findViewById(R.id.wage_info_K3text05);
		k3MarkupPassListText = (TextView) findViewById(R.id.wage_info_K3text06);
		k3PassRateText = (TextView) findViewById(R.id.wage_info_K3text07);
		k3FirstPassListText .setOnClickListener(this);
		k3MarkupPassListText.setOnClickListener(this);
		
		//初始化科四考试信息
		k4FirstNumberText = (TextView) findViewById(R.id.wage_info_K4text01);
		k4FirstPassNumberText = (TextView) findViewById(R.id.wage_info_K4text02);
		k4FirstPassListText = (TextView) findViewById(R.id.wage_info_K4text03);
		k4MarkupNumberText = (TextView) findViewById(R.id.wage_info_K4text04);
		k4MarkupPassNumberText = (TextView) findViewById(R.id.wage_info_K4text05);
		k4MarkupPassListText = (TextView) findViewById(R.id.wage_info_K4text06);
		k4PassRateText = (TextView) findViewById(R.id.wage_info_K4text07);
		k4FirstPassListText .setOnClickListener(this);
		k4MarkupPassListText.setOnClickListener(this);
		
		//更多考试信息
		enrollmentNumberText = (TextView) findViewById(R.id.wage_info_Moretext01);
		enrollmentListText = (TextView) findViewById(R.id.wage_info_Moretext02);
		studentEnrollmentNumberText = (TextView) findViewById(R.id.wage_info_Moretext03);
		studentEnrollmentListText = (TextView) findViewById(R.id.wage_info_Moretext04);
		outEnrollmentNumberText = (TextView) findViewById(R.id.wage_info_Moretext05);
		outEnrollmentListText = (TextView) findViewById(R.id.wage_info_Moretext06);
		outStudentEnrollmentNumberText = (TextView) findViewById(R.id.wage_info_Moretext07);
		outStudentEnrollmentListText = (TextView) findViewById(R.id.wage_info_Moretext08);
		longTrainTimesText = (TextView) findViewById(R.id.wage_info_LPtext01);
		longTrainListText= (TextView) findViewById(R.id.wage_info_LPtext02);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wage_info);
		Intent intent = getIntent();//得到Intent
		// Index into the list of reports for the chosen month; it is 0 when the extra is missing.
		int position = intent.getIntExtra("position", 0);//将存入的值取出来
		// Year and Month are 0 when their extras are missing, which gives the lookup key "0-0".
		int year = intent.getIntExtra("Year", 0);
		int month = intent.getIntExtra("Month", 0);
		
		//从Application中获取对应月份的对账单信息
		application = (CoachApplication) getApplication();
		// The key is year, a dash and month with no zero padding, so month 3 gives "...-3", not
		// "...-03". It has to match the way the application's map was filled, and position then
		// selects one report in that month's list.
		monthReport = application.getEnrollmentReports().get(year+"-"+month).get(position);
		
		// bindData writes to views that initView looks up, so the two calls must stay in this
		// order.
		initView();
		bindData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * y is the vertical scroll offset. The sections are stacked, so running sums of their heights
	 * give the offset where each one ends. For example, heights 400, 300, 300, 300 and 300 give
	 * bounds 400, 700, 1000, 1300 and 1600, and y = 500 falls between 400 and 700, so the header
	 * shows the subject-one title.
	 */
	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Reacts only to scrolling of this activity's own scroll view.
		if (scrollView == this.scrollView) {

			int wtHeight = wageInfoLayout.getHeight();
			int k1Height = wtHeight + K1InfoLayout.getHeight();
			int k2Height = k1Height + K2InfoLayout.getHeight();
			int k3Height = k2Height + K3InfoLayout.getHeight();
			int k4Height = k3Height + K4InfoLayout.getHeight();
			int moreHeight = k4Height + MoreInfoLayout.getHeight();
			
			// Requiring y > 0 keeps the header hidden while the page sits at its top.
			if (y > 0 && y < wtHeight) {
				wageInfoTabLayout.setVisibility(View.VISIBLE);

				wageInfoBarText.setText("工资信息");
				
		    }else if(y > wtHeight && y < k1Height){
		    	
		    	wageInfoTabLayout.setVisibility(View.VISIBLE);

				wageInfoBarText.setText("科一考试情况");
				
		    }else if(y > k1Height && y < k2Height){
		    	
		    	wageInfoTabLayout.setVisibility(View.VISIBLE);

				wageInfoBarText.setText("科二考试情况");
		    	
		    }else if(y > k2Height && y < k3Height){
		    	
		    	wageInfoTabLayout.setVisibility(View.VISIBLE);

				wageInfoBarText.setText("科三考试情况");
		    	
		    }else if(y > k3Height && y < k4Height){
		    	
		    	wageInfoTabLayout.setVisibility(View.VISIBLE);

				wageInfoBarText.setText("科四考试情况");
		    	
		    }else {
				wageInfoTabLayout.setVisibility(View.GONE);
			}
		}
	}
	
/***************返回按钮***********************************************/
	public void wageInfoBackBtn(View view){		//返回按钮
		
		// Closes this page and returns to the activity below it on the back stack.
		this.finish();
	}

	@Override
	public void onClick(View view) {
		// All eight pass-list ids lead to the same copy action. A click from any other view falls
		// to default and does nothing.
		switch (view.getId()) {
		case R.id.wage_info_K1text03:
			
			onClickCopyToClipboard(view);
			break;

		case R.id.wage_info_K1text06:

			onClickCopyToClipboard(view);
			break;

		case R.id.wage_info_K2text03:
			
			onClickCopyToClipboard(view);
			break;

		case R.id.wage_info_K2text06:

			onClickCopyToClipboard(view);
			break;

		case R.id.wage_info_K3text03:
			
			onClickCopyToClipboard(view);
			break;

		case R.id.wage_info_K3text06:

			onClickCopyToClipboard(view);
			break;

		case R.id.wage_info_K4text03:
			
			onClickCopyToClipboard(view);
			break;

		case R.id.wage_info_K4text06:

			onClickCopyToClipboard(view);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Puts the tapped view's text on the system clipboard and confirms it with a toast.
	 */
	public void onClickCopyToClipboard(View view){//复制到剪切板
		ClipboardManager clipboardManager = 
				(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);//获取系统剪切板
		// If the view is not a TextView, nothing is copied and no toast is shown.
		if ( view instanceof TextView ) {			//判断是否为TextView
			String str = ((TextView)view).getText().toString();//获取文本内容
			clipboardManager.setText(str);		//把文本放入剪切板
			// The toast wraps the copied text in 【】 brackets before the fixed message, so copying
			// "A,B" shows "【A,B】已复制到剪切板".
			ToastUtils.showToast(this, "【" + str + "】" + 	//给用户一个提示
					"已复制到剪切板");
		}

	}
}
