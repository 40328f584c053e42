/*
 * Shows one student's profile, training and exam details on a scrolling screen, and lets the user
 * call or copy the listed numbers. newInstance puts the student, a comma-separated bookmark string
 * and an id into static fields, and every later method reads them. onCreate reads config flags
 * and, when material charges are enabled and the network is up, starts background request 9 for
 * the student's charge records. onCreateView inflates the layout, fills the header (name, school,
 * exam state with a day-count suffix) and the bookmark tags, then initView fills every labelled
 * row. onCallbackFromThread later writes the real material charge amounts into rows that initView
 * filled earlier. Scrolling switches a sticky section tab, and tapping a coach's phone row opens a
 * popup with up to three numbers.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ExamProgress;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.reg.domain.AgentBusiness;
import com.dravofen.tm.reg.domain.SubjectStayState;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.MyScrollView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChargeRecord;
import unnamed.StringUtils;
import com.bumptech.glide.Glide;
import unnamed.ConfigCache;
import unnamed.PhoneUtils;
import unnamed.ThreadCallback;
import unnamed.DeviceUtils;
import unnamed.ApiRequest;
import unnamed.StaffProfile;
import unnamed.Student;
import unnamed.RequestException;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.ToastUtils;

/**
 * 学员基本信息
 */
public class StudentBaseInfoFragment extends BaseFragment implements ThreadCallback, MyScrollView.ScrollViewListener {
	
	/**
	 * Root of the inflated layout. It is set in onCreateView and read by initView, the charge
	 * callback and getFragmentView, so all of them need onCreateView to have run first.
	 */
	private View view;
	/**
	 * Views of the coach-phone popup. showpopup looks them up again in each newly inflated popup,
	 * so they point at the most recently shown one.
	 */
	private TextView mClose;
	private TextView mCoach1;
	private TextView mCoach2;
	private TextView mCoach3;
	private TextView mLine;
	private TextView mLine2;
	private TextView mTitle;
	/**
	 * Header block, sticky tab and the personal and training sections. onScrollChanged adds up
	 * their heights to find which section the scroll position is in.
	 */
	private RelativeLayout mInfoBody;
	private RelativeLayout mTab;
	private LinearLayout mInfoLayout;
	private LinearLayout mTrainLayout;
	/**
	 * The scroll view reports its position back to this fragment through the listener registered
	 * in onCreateView.
	 */
	private MyScrollView mScroll;
	private TextView mInfoText;
	/**
	 * Read from config in onCreate, default false. initView uses it to show either one training
	 * coach row or separate subject-two and subject-three coach rows.
	 */
	private boolean enableSubjectCoachSeparate;
	
	/**
	 * Charge summary block. Only user type 3 changes its visibility in initView; other user types
	 * keep the layout's default.
	 */
	private LinearLayout moneyLayout;

    /**
     * Loading indicator; initView hides it as its last step.
     */
    private ProgressBar progress;
	
	//已签章
    private String yiQZ="已签章";
    //已达标
    private String yiDB="已达标";
    //已上报
    private String yiSB="已上报";
    //已签字
    private String yiQzi="已签字";
    //未达标
    private String weiDB="未达标";
	/**
	 * 设置背景透明度
	 */
	public static void setBackgroundAlpha(StudentBaseInfoFragment fragment, Float bgAlpha){
		// Static wrapper around darkenBackground. The popup's dismiss listener uses it to put the
		// alpha back to 1.
		fragment.darkenBackground(bgAlpha);
	}
	/**
	 * 使得背景变暗
	 */
	private void darkenBackground(Float bgAlpha){
		// Changes the hosting activity's window attributes, so the whole screen dims, not just
		// this fragment. showpopup passes 0.5 and dismissal passes 1. Needs an attached activity.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(lp);
	}

	private static final String TAG = "StudentBaseInfoFragment";

    /**
     * Static, so it is shared by every instance. newInstance replaces it, and a later newInstance
     * call changes the student that any existing instance shows. It is never null after
     * newInstance, which substitutes an empty Student.
     */
    private static Student student;
    /**
     * Comma-separated tag text used by showBookMark. newInstance stores "" instead of null, so
     * split never sees null.
     */
    private static String bookMark;
    /**
     * Id used only by onCreate to build the charge query. An empty value leaves the query student
     * without an id.
     */
    private static String studentId;

    private TextView name;
    private TextView school;
    private ImageView photo;
    private TextView examState;
    /**
     * Row that holds the tag views built by showBookMark; it is cleared at the start of each call.
     */
    public LinearLayout markLine01;

    /**
     * Listeners call this at click time, so they read whatever student is current then rather than
     * when they were bound.
     */
    public static Student getStudent(){
        return student;
    }

	//判断是否是学校端
	private boolean isSchool;

    /**
     * Runs before onCreateView, so enableSubjectCoachSeparate is set by the time initView reads
     * it. Any charge request started here answers later through onCallbackFromThread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds a query-by-example record: a ChargeRecord wrapping a new Student that carries at
        // most the id. This local student shadows the static field, so the student on screen is
        // untouched.
        ChargeRecord record = new ChargeRecord();
		Student student = new Student();
		record.setStudent(student);

		if (StringUtils.isNotEmpty(studentId)) {
            student.setId(studentId);
        }

        // Paging parameters are passed as strings: start row 1 and page size 100.
        Map<String,String> queryProperties = new HashMap<String,String>(16);
        queryProperties.put("startRow", 1 +"");
        queryProperties.put("pageSize", 100+"");

        // Both flags default to false when the config has no value for them.
        boolean showMaterialCharge = ConfigCache.getConfigFlag("showMaterialCharge", false);
        enableSubjectCoachSeparate = ConfigCache.getConfigFlag("enableSubjectCoachSeparate", false);
        // Request id 9 is what onCallbackFromThread matches on. With the flag off or no network,
        // no request is made and the material rows keep the fixed amounts initView writes.
        if (showMaterialCharge && DeviceUtils.isNetworkAvailable(getActivity())) {
            ApiRequest.executeInBackground(getActivity(), this, 9, false, record, queryProperties);
        }
    }

    /**
     * Inflates the layout without attaching it to the container, finds the header and section
     * views, fills the header from the static student, then calls initView for the detail rows.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_student_base_info, container, false);

        name = (TextView)view.findViewById(R.id.fragment_student_info_name);
        school = (TextView)view.findViewById(R.id.fagment_student_info_sex);
        examState = (TextView)view.findViewById(R.id.exam_state);
        photo = (ImageView)view.findViewById(R.id.fragment_student_info_01_photoimg);

        markLine01 = (LinearLayout)view.findViewById(R.id.fragment_student_info_01_line02);

        mInfoBody = (RelativeLayout)view.findViewById(R.id.fragment_student_info_01_body);

        mTab = (RelativeLayout)view.findViewById(R.id.student_info_tab);
        mInfoLayout = (LinearLayout)view.findViewById(R.id.student_info_layout);
        mInfoText = (TextView)view.findViewById(R.id.student_info_bar);
        mTrainLayout = (LinearLayout)view.findViewById(R.id.student_train_layout);

        mScroll = (MyScrollView)view.findViewById(R.id.student_info_scrollview);
        moneyLayout = (LinearLayout)view.findViewById(R.id.money_layout);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        // Registers this fragment for scroll callbacks, which drive the sticky tab.
        mScroll.setScrollViewListener(this);

        // An empty name leaves the layout's default text.
        if (StringUtils.isNotEmpty(student.getName())) {
            name.setText(student.getName());
        }
        if (StringUtils.isNotEmpty(student.getExamSchool())) {
            school.setText("("+student.getExamSchool().getName()+")");
        } else {
            school.setText("(未分配学校)");
        }

        // First sets the plain exam state description. The study-progress branches below may
        // replace it with a version that has a suffix.
        if (StringUtils.isNotEmpty(student.getSummary().getExamState())) {
            examState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
		} else {
			examState.setText("");
		}

        // For these three progress descriptions, only exam state K1BK gets the subject-one make-up
        // count in parentheses. With a count of 2, the text becomes the description followed by
        // "(2)".
        if("资料受理".equals(student.getSummary().getStudyProgress().getDesc())|"预报班".equals(student.getSummary().getStudyProgress().getDesc())|"报班中".equals(student.getSummary().getStudyProgress().getDesc())){
			if(student.getSummary().getExamState()!=null){
				if((student.getSummary().getExamState().intValue()==ExamProgress.K1BK.getCode())){
					examState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc()+"("+student.getSummary().getSubject1MakeUpNumber()+")");
				}else{
					examState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
				}
			}
		}else if("科一培训".equals(student.getSummary().getStudyProgress().getDesc())){
			if(student.getSummary().getExamState()!=null){
				String juli="";
				if(student.getSummary().getExamIntervalDays()!=null){
					int intrel=student.getSummary().getExamIntervalDays();
					String juli2=student.getSummary().getLatelyExamTime();
					if((intrel<0)){
						juli="(已排考)";
					}else if((intrel==0)&&(juli2!=null)&&(juli2.length()>0)){
						juli="(今日考)";
					}else if((intrel>0)&&(99999>intrel)) {
						juli="("+intrel+"天"+")";
					}
				examState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc()+juli);
				}else{
					examState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
				}
			}
		}else if("科二培训".equals(student.getSummary().getStudyProgress().getDesc())){
			if(student.getSummary().getExamState()!=null){
				String juli="";
				if(student.getSummary().getExamIntervalDays()!=null){
					int intrel=student.getSummary().getExamIntervalDays();
					String juli2=student.getSummary().getLatelyExamTime();
					if((intrel<0)){
						juli="(已排考)";
					}else if((intrel==0)&&(juli2!=null)&&(juli2.length()>0)){
						juli="(今日考)";
					}else if((intrel>0)&&(99999>intrel)) {
						juli="("+intrel+"天"+")";
					}
				examState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc()+juli);
				}else{
					examState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
				}
			}
		}else if("科三培训".equals(student.getSummary().getStudyProgress().getDesc())){
			if(student.getSummary().getExamState()!=null){
				String juli="";
				if(student.getSummary().getExamIntervalDays()!=null){
					int intrel=student.getSummary().getExamIntervalDays();
					String juli2=student.getSummary().getLatelyExamTime();
					if((intrel<0)){
						juli="(已排考)";
					}else if((intrel==0)&&(juli2!=null)&&(juli2.length()>0)){
						juli="(今日考)";
					}else if((intrel>0)&&(99999>intrel)) {
						juli="("+intrel+"天"+")";
					}
				examState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc()+juli);
				}else{
					examState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
				}
			}
		}else{
			if(student.getSummary().getExamState()!=null){
				if(student.getSummary().getExamIntervalDays()!=null){
					// The boxed exam state is unboxed for this comparison with the enum code.
					if(student.getSummary().getExamState()==ExamProgress.BY.getCode()){
						examState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
					}else {
						String juli="";
						int intrel=student.getSummary().getExamIntervalDays();
						String juli2=student.getSummary().getLatelyExamTime();
						if((intrel<0)){
							juli="(已排考)";
						}else if((intrel==0)&&(juli2!=null)&&(juli2.length()>0)){
							juli="(今日考)";
						}else if((intrel>0)&&(99999>intrel)) {
							juli="("+intrel+"天"+")";
						}
						if("退学归档".equals(student.getSummary().getStudyProgress().getDesc())){
							examState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
						}else{
							examState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc()+juli);}
					}
				}else{
					examState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
				}
			}
		}
        // Default image shown until initView starts the real photo load.
        photo.setImageResource(R.drawable.default_photo);

        // Relies on markLine01 having been found above; showBookMark clears and refills it.
        showBookMark(bookMark);
        // The intent carries the stored photo path as it is, without the schoolUrl prefix that
        // initView adds when loading the image. A student with no photo gets a toast instead.
        photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                if (StringUtils.isNotEmpty(getStudent().getPhoto())) {
                    Intent intent = new Intent(StudentBaseInfoFragment.this.getActivity(),
                            StudentPhotoActivity.class);
                    intent.putExtra("url", getStudent().getPhoto());
                    intent.putExtra("title", "学员照片");
                    StudentBaseInfoFragment.this.startActivity(intent);
                } else {
                    Toast.makeText(StudentBaseInfoFragment.this.getActivity(), "该用户没有头像",
                            Toast.LENGTH_LONG).show();
                }
			}
		});

        // Any exception while filling rows is logged and the view is still returned. Rows after
        // the failing step keep their layout defaults, and the progress bar, hidden only at the
        // end of initView, stays shown.
        try {
            initView();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

		return view;
	}

	/**
	 * Static accessor for the root view, used as the popup's anchor. It returns null before
	 * onCreateView.
	 */
	public static View getFragmentView(StudentBaseInfoFragment fragment){
		return fragment.view;
	}

    /**
     * Fills each labelled row from the static student, reusing the title and info locals for every
     * pair of views looked up by id. Most rows are written only when their source value is
     * present, so a missing value leaves the layout's default text.
     */
    private void initView() {
		if (StringUtils.isNotEmpty(student.getPhoto())) {
			// Loads from schoolUrl followed by the stored relative path, showing the default photo
			// as a placeholder while it loads.
			Glide.with(getActivity()).load(AppContext.schoolUrl + student.getPhoto()).placeholder(R.drawable.default_photo).into(photo);
		} else {
			photo.setImageResource(R.drawable.default_photo);
		}

        TextView title;
        TextView info;

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_name);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_name);
        title.setText("学员姓名");
        info.setText(student.getName());
        // Tapping the name copies the displayed text through onClickCopyToClipboard.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCopyToClipboard(v);
            }
        });

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_sex);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_sex);
        title.setText("学员性别");
        if (student.getSex() != null) {
            info.setText(student.getSex().getDesc());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_phone);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_phone);
        title.setText("联系电话");
        // The number is underlined through HTML and coloured like a link. A tap dials it, and a
        // long press copies it; returning true consumes the long press so no click follows.
        info.setText(Html.fromHtml("<u>"+student.getPhone()+"</u>"));
		info.setTextColor(Color.parseColor("#0674D6"));
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.call(getActivity(), getStudent().getPhone());
            }
        });
        info.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				 onClickCopyToClipboard(v);
				return true;
			}
		});

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_idnum);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_idnum);
        title.setText("证件号码");
        info.setText(student.getIdentificationNumber());
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCopyToClipboard(v);
            }
        });

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_id_expiration_date);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_id_expiration_date);
        title.setText("证件有效期");
		info.setText(student.getIdentificationExpDate());
		// Today's date for the expiry check. Calendar.MONTH starts at zero, hence the +1.
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		// Expects numeric year-month-day parts and compares them in order, colouring the row red
		// if the date is before today. The same year with an earlier month is red; the same year,
		// month and day is not. A non-numeric part, or a missing part that a tie makes necessary,
		// throws, and onCreateView catches it.
		if(StringUtils.isNotBlank(student.getIdentificationExpDate())){
			String[] split = student.getIdentificationExpDate().split("-");
			if(Integer.valueOf(split[0])<year){
				info.setTextColor(Color.RED);
			}else if(Integer.valueOf(split[0])==year&&Integer.valueOf(split[1])<month){
				info.setTextColor(Color.RED);
			}else if(Integer.valueOf(split[0])==year&&Integer.valueOf(split[1])==month&&Integer.valueOf(split[2])<day){
				info.setTextColor(Color.RED);
			}
		}

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_idaddress);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_idaddress);
        title.setText("登记地址");
        if (student.getIdentificationAddress() != null) {
            info.setText(student.getIdentificationAddress());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_address);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_address);
        title.setText("联系地址");
        if (student.getContactAddress() != null) {
            info.setText(student.getLifeAddress());
        }
        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_emergency);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_emergency);
        title.setText("紧急联系人");
		// The number text is set only when present, but the colour and tap listener are always
		// applied. The listener reads the number at tap time.
		if(StringUtils.isNotEmpty(student.getEmergencyNumber())){
        info.setText(Html.fromHtml("<u>"+student.getEmergencyNumber()+"</u>"));
		}
		info.setTextColor(Color.parseColor("#0674D6"));
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.call(getActivity(), getStudent().getEmergencyNumber());
            }
        });
        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_islocal);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_islocal);
        title.setText("本地学员");
        // Y shows "本地" and any other value "外地"; null leaves the row blank.
        if (student.getLocalCity() != null) {
            if (student.getLocalCity() == YesNoType.Y) {
                info.setText("本地");
            } else {
                info.setText("外地");
            }
        }

		// Same flag as in onCreate. When on, the three rows are made visible with fixed amounts
		// for AgentBusiness.DB and "0" otherwise, and the charge callback may overwrite them
		// later. When off, the whole row layouts are removed with GONE.
		if (ConfigCache.getConfigFlag("showMaterialCharge", false))
		{
            //暂住证
            ((TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_line_agentZZZ)).setVisibility(View.VISIBLE);
            title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_agentZZZ);
            info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_agentZZZ);
            title.setText("暂住证");
            title.setVisibility(View.VISIBLE);
            info.setVisibility(View.VISIBLE);
            if (student.getTempResidenceCertificate() != null) {
                if (student.getTempResidenceCertificate() == AgentBusiness.DB) {
                    info.setText("35");
                } else {
                    info.setText("0");
                }
            }

            //体检
            ((TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_line_agentTJ)).setVisibility(View.VISIBLE);
            title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_agentTJ);
            info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_agentTJ);
            title.setText("体检");
            title.setVisibility(View.VISIBLE);
            info.setVisibility(View.VISIBLE);
            if (student.getMedicalExaminationTable() != null) {
                if (student.getMedicalExaminationTable() == AgentBusiness.DB) {
                    info.setText("20");
                } else {
                    info.setText("0");
                }
            }

            //照片
            ((TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_line_agentPhoto)).setVisibility(View.VISIBLE);
            title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_agentPhoto);
            info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_agentPhoto);
            title.setText("照片");
            title.setVisibility(View.VISIBLE);
            info.setVisibility(View.VISIBLE);
            if (student.getAgentPhoto() != null) {
                if (student.getAgentPhoto() == AgentBusiness.DB) {
                    info.setText("20");
                } else {
                    info.setText("0");
                }
            }
		}
		else
		{
			((LinearLayout)view.findViewById(R.id.fragment_sutdent_baseinfo_layout_agentZZZ)).setVisibility(View.GONE);
			((LinearLayout)view.findViewById(R.id.fragment_sutdent_baseinfo_layout_agentTJ)).setVisibility(View.GONE);
			((LinearLayout)view.findViewById(R.id.fragment_sutdent_baseinfo_layout_agentPhoto)).setVisibility(View.GONE);
		}

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_from);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_from);
        title.setText("学员来自");
        if (student.getComeFrom() != null) {
			info.setText(student.getComeFrom().getName());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_insure);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_insure);
        title.setText("是否投保");
        if (student.getInsure() != null) {
            info.setText(student.getInsure().getDesc());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_insuretime);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_insuretime);
        title.setText("投保时间");
		if (student.getInsureTime() != null) {
			info.setText(student.getInsureTime());
		}

        LinearLayout remarkLayout = (LinearLayout) view.findViewById(R.id.remark_layout);
        title = (TextView) view.findViewById(R.id.fragment_sutdent_baseinfo_tag_remark);
        info = (TextView) view.findViewById(R.id.fragment_sutdent_baseinfo_text_remark);
        title.setText("备注");
        // True for user types 1 and 4.
        isSchool = 1 == AppContext.userType || 4 == AppContext.userType;

        // Defaults to "false" when the config has no value.
        String isSetRemark = ConfigCache.getConfigValue("showStudentRemark", "false");

        // 按登录类型和配置决定是否显示备注
        if (1 == AppContext.userType || (3 == AppContext.userType ?
                ("false"
                        .equals(isSetRemark) ? false : ("true"
                        .equals(isSetRemark) ? true : ("ZY"
                        .equals(isSetRemark) && "ZY".equals(student.getKind().getName()) ? true : ("GK"
                        .equals(isSetRemark) && "GK".equals(student.getKind().getName()) ? true : false)))) : 4 == AppContext.userType)) {

            remarkLayout.setVisibility(View.VISIBLE);

            if (StringUtils.isNotEmpty(student.getRemark())) {
                info.setText(student.getRemark());
            }
        } else {
            remarkLayout.setVisibility(View.GONE);
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_time);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_time);
        title.setText("报名时间");
        if (student.getEnterTime() != null) {
            info.setText(student.getEnterTime());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_bbplace);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_bbplace);
        title.setText("报名点");
        if (student.getRegPoint() != null) {
            info.setText(student.getRegPoint().getName());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_receptionist);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_receptionist);
        title.setText("接待人");
        if (student.getReceptionistName() != null) {
            info.setText(student.getReceptionistName());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_school);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_school);
        title.setText("报考学校");
        if (student.getExamSchool() != null) {
            info.setText(student.getExamSchool().getName());
        }

		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_number);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_number);
        title.setText("学员卡号");
        // Card number and card date are filled only when an exam school is set.
        if (student.getExamSchool() != null) {
            info.setText(student.getSummary().getCardNumber());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_card_time);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_card_time);
        title.setText("发卡日期");
        if (student.getExamSchool() != null) {
            info.setText(student.getSummary().getGrantCardTime());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_train_kind);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_train_kind);
        title.setText("培训性质");
		if (student.getKind() != null)
		{
            info.setText(student.getKind().getDesc());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_coachname);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_coachname);
        // Only the title depends on the flag here; the coach block below fills the name and phone
        // rows.
        if(enableSubjectCoachSeparate) {
        	title.setText("科二教练");
		} else {
			title.setText("培训教练");
		}

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_coachphone);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_coachphone);
        title.setText("教练电话");

        // Subject-three titles are set whatever the flag; when it is off, their layout is hidden
        // further down.
        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_coachK3name);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_coachK3name);
        title.setText("科三教练");

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_coachK3phone);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_coachK3phone);
        title.setText("教练电话");

        LinearLayout k3CoachLayout = (LinearLayout)view.findViewById(R.id.k3_coach_layout);
		// Separate coaches: the subject-two coach goes in the first coach rows and the
		// subject-three coach in the k3 layout, which is made visible.
		if(enableSubjectCoachSeparate) {
			//科二教练
            k3CoachLayout.setVisibility(View.VISIBLE);
            TextView info2 = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_coachname);
			// An unassigned coach shows "未分配" in orange.
			if(student.getSummary().getSubject2TrainCoach() != null) {
                info2.setText(student.getSummary().getSubject2TrainCoach().getName());
			} else {
                info2.setText("未分配");
                info2.setTextColor(Color.parseColor("#FFBA5B"));
			}

			TextView info3 = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_coachphone);
			if(student.getSummary().getSubject2TrainCoach()!=null){
				// The phone row becomes a tappable link only when a coach is assigned; otherwise
				// it keeps its default and has no listener.
				info3.setText(Html.fromHtml("<u>"+student.getSummary().getSubject2TrainCoach().getMobile()+"</u>"));
				info3.setTextColor(Color.parseColor("#0674D6"));
                info3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the coach again at tap time and splits a comma-separated mobile
						// into up to three numbers. "A,B" gives mobile A, mobile2 B and mobile3
						// "", so the popup hides the third row. Entries after the third are
						// ignored, a value without commas stays whole, and an empty or null mobile
						// shows a toast.
						if (getStudent().getSummary() != null) {
							String mobile ="";
							String mobile2 ="";
							String mobile3 ="";
							StaffProfile getSubject2TrainCoach = getStudent().getSummary().getSubject2TrainCoach();
							if (getSubject2TrainCoach != null) {
								if (getSubject2TrainCoach.getMobile() != null&& StringUtils.isNotEmptyAsBoolean(getSubject2TrainCoach.getMobile())) {
									mobile = getSubject2TrainCoach.getMobile();
									if (mobile.contains(",")){
										String[] mobileSplit = mobile.split(",");
										if (mobileSplit.length>2) {
											mobile = mobileSplit[0];
											mobile2 = mobileSplit[1];
											mobile3 = mobileSplit[2];
										}else {
											mobile = mobileSplit[0];
											mobile2 = mobileSplit.length > 1 ? mobileSplit[1] : "";
										}
									}
									// The root view anchors the popup, and "科二" becomes the start
									// of its title.
									showpopup(StudentBaseInfoFragment.this.getFragmentView(StudentBaseInfoFragment.this), getSubject2TrainCoach, mobile, mobile2, mobile3, "科二");
								}else {
									ToastUtils.show(getActivity(),"该教练没有登记电话号码！");
								}
							}
						}
					}

				});
			}

            //科三教练
			TextView info4 = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_coachK3name);
            if(student.getSummary().getSubject3TrainCoach() != null) {
                info4.setText(student.getSummary().getSubject3TrainCoach().getName());
            } else {
                info4.setText("未分配");
                info4.setTextColor(Color.parseColor("#FFBA5B"));
            }

            TextView info5 = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_coachK3phone);
			if(student.getSummary().getSubject3TrainCoach()!=null){
				info5.setText(Html.fromHtml("<u>"+student.getSummary().getSubject3TrainCoach().getMobile()+"</u>"));
				info5.setTextColor(Color.parseColor("#0674D6"));
                info5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Mirrors the subject-two listener but reads the subject-three coach.
						if (getStudent().getSummary() != null) {
							String mobile ="";
							String mobile2 ="";
							String mobile3 ="";
							StaffProfile getSubject2TrainCoach = getStudent().getSummary().getSubject3TrainCoach();
							if (getSubject2TrainCoach != null) {
								if (getSubject2TrainCoach.getMobile() != null&& StringUtils.isNotEmptyAsBoolean(getSubject2TrainCoach.getMobile())) {
									mobile = getSubject2TrainCoach.getMobile();
									if (mobile.contains(",")){
										String[] mobileSplit = mobile.split(",");
										if (mobileSplit.length>2) {
											mobile = mobileSplit[0];
											mobile2 = mobileSplit[1];
											mobile3 = mobileSplit[2];
										}else {
											mobile = mobileSplit[0];
											mobile2 = mobileSplit.length > 1 ? mobileSplit[1] : "";
										}
									}
									showpopup(StudentBaseInfoFragment.this.getFragmentView(StudentBaseInfoFragment.this), getSubject2TrainCoach, mobile, mobile2, mobile3, "科三");
								}else {
									ToastUtils.show(getActivity(),"该教练没有登记电话号码！");
								}
							}
						}
					}
				});
			}
		}else {
			// Single coach: the k3 rows are hidden, and the summary's coach fills the shared rows
			// with an empty title prefix.
			k3CoachLayout.setVisibility(View.GONE);
            TextView info2 = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_coachname);
			if (student.getSummary().getCoach() != null) {
                info2.setText(student.getSummary().getCoach().getName());
            }else{
				info2.setText("未分配");
                info2.setTextColor(Color.parseColor("#FFBA5B"));
			}

            TextView info3 = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_coachphone);
            if(student.getSummary().getCoach()!=null){
                info3.setText(Html.fromHtml("<u>"+student.getSummary().getCoach().getMobile()+"</u>"));
                info3.setTextColor(Color.parseColor("#0674D6"));
                info3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getStudent().getSummary() != null) {
                            String mobile ="";
                            String mobile2 ="";
                            String mobile3 ="";
                            StaffProfile getSubject2TrainCoach = getStudent().getSummary().getCoach();
                            if (getSubject2TrainCoach != null) {
                                if (getSubject2TrainCoach.getMobile() != null&& StringUtils.isNotEmptyAsBoolean(getSubject2TrainCoach.getMobile())) {
                                    mobile = getSubject2TrainCoach.getMobile();
                                    if (mobile.contains(",")){
                                        String[] mobileSplit = mobile.split(",");
                                        if (mobileSplit.length>2) {
                                            mobile = mobileSplit[0];
                                            mobile2 = mobileSplit[1];
                                            mobile3 = mobileSplit[2];
                                        }else {
                                            mobile = mobileSplit[0];
                                            mobile2 = mobileSplit.length > 1 ? mobileSplit[1] : "";
                                        }
                                    }
                                    showpopup(StudentBaseInfoFragment.this.getFragmentView(StudentBaseInfoFragment.this), getSubject2TrainCoach, mobile, mobile2, mobile3, "");
                                }else {
                                    ToastUtils.show(getActivity(),"该教练没有登记电话号码！");
                                }
                            }
                        }
                    }
                });
            }
		}

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_coachingGrid);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_coachingGrid);
        title.setText("训练场地");
		if (student.getCoachingGrid() != null)
		{
			info.setText(student.getCoachingGrid().getName());
		}

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_infoisfull);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_infoisfull);
        title.setText("报名材料");
		// Y shows "齐全" and any other non-null value "不齐全".
		if (student.getSummary().getInfoIsFull() != null) {
			if (student.getSummary().getInfoIsFull() == YesNoType.Y) {
                info.setText("齐全");
            } else {
                info.setText("不齐全");
            }
        }

        //业务种类
        title = (TextView)view.findViewById(R.id.fragment_student_base_info_tag_business_type);
        info = (TextView)view.findViewById(R.id.fragment_student_base_info_text_business_type);
        title.setText("业务种类");
        if (student.getApplyType() != null) {
            info.setText(student.getApplyType().getDesc());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_cartype);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_cartype);
        title.setText("申请车型");
		if (student.getApplyAllowDriveCarType() != null)
		{
            info.setText(student.getApplyAllowDriveCarType().getDesc());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_channel);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_channel);
        title.setText("报名渠道");
        if (student.getChannel() != null) {
            info.setText(student.getChannel().getName());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_traintatus);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_traintatus);
        title.setText("培训进度");
        // Guarded by a null check on the summary as well as on the progress.
        if (student.getSummary() != null && student.getSummary().getTrainProgress() != null) {
                info.setText(student.getSummary().getTrainProgress().getDesc());
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_isrunover);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_isrunover);
        title.setText("路跑是否完成");
        if (student.getSummary() != null && student.getSummary().getRoadRunIsFull() != null) {
                info.setText(student.getSummary().getRoadRunIsFull().getDesc());
        }

		//最近培训时间
		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_lasttraintime);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_lasttraintime);
		title.setText("最近培训时间");
		if (student.getSummary() != null && student.getSummary().getLastTrainTime() != null) {
			info.setText(student.getSummary().getLastTrainTime());
		}

        /** 学时 */
		info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_period1hour);
		// Stage colours: the three sign states are orange, Upload is blue, UpStandardUnAudit is
		// red, PassAudit is green, and anything else is grey. With an audit time, PassAudit text
		// becomes the description followed by the time in parentheses.
		if (student.getSummary() != null && student.getSummary().getPeriod1IsFull() != null) {
			info.setText(student.getSummary().getPeriod1IsFull().getDesc());
			switch (student.getSummary().getPeriod1IsFull()) {
				case StudentSign:
				case CoachSign:
				case SchoolSign:
					info.setTextColor(Color.parseColor("#FFBA5B"));
					break;
				/**	已上报 */
				case Upload:
					info.setTextColor(Color.BLUE);
					break;

				case UpStandardUnAudit:
					info.setTextColor(Color.RED);
	                break;

				/**	审核通过 */
				case PassAudit:
					/**	绿色 */
					info.setTextColor(Color.parseColor("#12CF70"));
					if (StringUtils.isNotEmpty(student.getSummary().getSubject1TMAuditTime())) {
						SpannableStringBuilder builder = new SpannableStringBuilder(student.getSummary().getPeriod1IsFull().getDesc() + "(" + student.getSummary().getSubject1TMAuditTime() + ")");
						ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#12CF70"));
						// Colours characters 0 to 5 green. EXCLUSIVE_EXCLUSIVE stops text inserted
						// at either edge from joining the span.
						builder.setSpan(greenSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						info.setText(builder);
					}
					break;

				default:
					/**	灰色 */
					info.setTextColor(Color.parseColor("#898888"));
					break;
			}

        }

		// Same colour mapping as stage one, using the subject-two audit time.
		info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_period2hour);
		if (student.getSummary() != null && student.getSummary().getPeriod2IsFull() != null) {
			info.setText(student.getSummary().getPeriod2IsFull().getDesc());
			switch (student.getSummary().getPeriod2IsFull()) {
				case UpStandardUnAudit:
					info.setTextColor(Color.RED);
					break;

				case StudentSign:
				case CoachSign:
				case SchoolSign:
					info.setTextColor(Color.parseColor("#FFBA5B"));
					break;

				/**	已上报 */
				case Upload:
					info.setTextColor(Color.BLUE);
					break;

				/**	审核通过 */
				case PassAudit:
					/**	绿色 */
					info.setTextColor(Color.parseColor("#12CF70"));
					if (StringUtils.isNotEmpty(student.getSummary().getSubject2TMAuditTime())) {
						SpannableStringBuilder builder = new SpannableStringBuilder(student.getSummary().getPeriod2IsFull().getDesc() + "(" + student.getSummary().getSubject2TMAuditTime() + ")");
						ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#12CF70"));
						builder.setSpan(greenSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						info.setText(builder);
					}
					break;

				default:
					/**	灰色 */
					info.setTextColor(Color.parseColor("#898888"));
					break;
			}
		}

		// Same mapping, using the subject-three audit time.
		info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_period3hour);
		if (student.getSummary() != null && student.getSummary().getPeriod3IsFull() != null) {
			info.setText(student.getSummary().getPeriod3IsFull().getDesc());
			switch (student.getSummary().getPeriod3IsFull()) {
				case UpStandardUnAudit:
					info.setTextColor(Color.RED);
					break;

				case StudentSign:
				case CoachSign:
				case SchoolSign:
					info.setTextColor(Color.parseColor("#FFBA5B"));
					break;

				/**	已上报 */
				case Upload:
					info.setTextColor(Color.BLUE);
					break;

				/**	审核通过 */
				case PassAudit:
					/**	绿色 */
					info.setTextColor(Color.parseColor("#12CF70"));
					if (StringUtils.isNotEmpty(student.getSummary().getSubject3TMAuditTime())) {
						SpannableStringBuilder builder = new SpannableStringBuilder(student.getSummary().getPeriod3IsFull().getDesc() + "(" + student.getSummary().getSubject3TMAuditTime() + ")");
						ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#12CF70"));
						builder.setSpan(greenSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						info.setText(builder);
					}
					break;
				default:
					/**	灰色 */
					info.setTextColor(Color.parseColor("#898888"));
					break;
			}
		}

		// Same mapping, using the subject-four audit time.
		info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_period4hour);
		if (student.getSummary() != null && student.getSummary().getPeriod4IsFull() != null) {
			info.setText(student.getSummary().getPeriod4IsFull().getDesc());
			switch (student.getSummary().getPeriod4IsFull()) {
				case UpStandardUnAudit:
					info.setTextColor(Color.RED);
					break;
				case StudentSign:
				case CoachSign:
				case SchoolSign:
					info.setTextColor(Color.parseColor("#FFBA5B"));
					break;
				/**	已上报 */
				case Upload:
					info.setTextColor(Color.BLUE);
					break;
				/**	审核通过 */
				case PassAudit:
					/**	绿色 */
					info.setTextColor(Color.parseColor("#12CF70"));
					if (StringUtils.isNotEmpty(student.getSummary().getSubject4TMAuditTime())) {
						SpannableStringBuilder builder = new SpannableStringBuilder(student.getSummary().getPeriod4IsFull().getDesc() + "(" + student.getSummary().getSubject4TMAuditTime() + ")");
						ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#12CF70"));
						builder.setSpan(greenSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						info.setText(builder);
					}
					break;
				default:
					/**	灰色 */
					info.setTextColor(Color.parseColor("#898888"));
					break;
			}
        }


	    // Stage titles are set after their values; the order does not matter because each id is a
	    // separate view.
	    title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_period1hour);
	    title.setText("阶段一学时");

	    title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_period2hour);
	    title.setText("阶段二学时");

	    title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_period3hour);
	    title.setText("阶段三学时");

	    title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_period4hour);
	    title.setText("阶段四学时");

        //学员状态
        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_studentstatus);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_studentstatus);
        title.setText("学员状态");
        // The state code is turned into text through StudyProgress.
        if (student.getSummary() != null && student.getSummary().getState() != null) {
			info.setText(StudyProgress.getProgress(student.getSummary().getState()).getDesc());
		}

        //考试状态
        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_examstatus);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_examstatus);
        title.setText("考试状态");
		if (student.getSummary().getExamState() != null) {
			info.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
		}


		//开班时间
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_reporttime);
		if (StringUtils.isNotEmpty(student.getSummary().getClassArrangeTime())){
			info.setText(student.getSummary().getClassArrangeTime());
		}


        //准考证号码
		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_examnumber);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_examnumber);
		title.setText("准考证号码");
		if (student.getSummary().getTicketNumber() != null) {
			info.setText(student.getSummary().getTicketNumber());
		}


		//最近考试时间
		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_lastexamtime);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_lastexamtime);
		title.setText("最近考试时间");
		if (student.getSummary() != null && student.getSummary().getLatelyExamTime() != null) {
			info.setText(student.getSummary().getLatelyExamTime());
		}



		//距离考试
		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_juli_date);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_juli_date);
		title.setText("考试间隔（天）");
		// Filled only for exam state codes 100 to 341 inclusive, using the header's day thresholds
		// without parentheses: -1 gives "已排考" and 5 gives "5天". Other codes clear the row.
		if (student.getSummary() != null&& student.getSummary().getExamIntervalDays() != null) {
			if(student.getSummary().getExamState()>=100&&student.getSummary().getExamState()<=341){
			int intrel=student.getSummary().getExamIntervalDays();
				String juli="";
				String juli2=student.getSummary().getLatelyExamTime();
				if((intrel<0)){
					juli="已排考";
				}else if((intrel==0)&&(juli2!=null)&&(juli2.length()>0)){
					juli="今日考";
				}else if((intrel>0)&&(99999>intrel)) {
					juli=intrel+"天";
				}
				info.setText(juli);
			}else{
				info.setText("");
			}
		}

		// Assigned only on the passed subject-one path below.
		boolean enabledSubject1PreExam2 ;

		//预考(赋值)
		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_yukao);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_yukao);
		// States up to K1BK show subject one. Above that, the K2ZK test runs before the
		// K3ZK-to-K4BK range test and the first match wins. States matching neither, or a null
		// pass flag, keep the layout defaults.
		if (student.getSummary().getExamState() != null) {
			if(student.getSummary().getExamState()<=ExamProgress.K1BK.getCode()){
				if(student.getSummary().getSubject1PreExamPass()!=null){
					if(student.getSummary().getSubject1PreExamPass()==YesNoType.Y){
						// When enabled, the title switches to the second pre-exam and its result
						// is shown; a null second result leaves the value blank.
						enabledSubject1PreExam2 = ConfigCache.getConfigFlag("enabledSubject1PreExam2", false);
						if (enabledSubject1PreExam2) {
							title.setText("科一预考2");
							if (student.getSummary().getSubject1PreExamPassTwo() != null) {
								if (student.getSummary().getSubject1PreExamPassTwo() == YesNoType.Y){
									info.setText("通过");
								}else{
									info.setText("未通过");
								}
							}
						}else {
							title.setText("科一预考");
							info.setText("通过");
						}
					}else{
						title.setText("科一预考");
						info.setText("未通过");
					}
				}
			} else {
				if (student.getSummary().getExamState() >= ExamProgress.K2ZK.getCode()) {
					title.setText("科二预考");
					if (student.getSummary().getSubject2PreExamPass() != null) {
						if (student.getSummary().getSubject2PreExamPass() == YesNoType.Y) {
							info.setText("通过");
						} else {
							info.setText("未通过");
						}
					}
				} else if (student.getSummary().getExamState() >= ExamProgress.K3ZK.getCode() && student.getSummary().getExamState() <= ExamProgress.K4BK.getCode()){
					title.setText("科四预考");
					if (student.getSummary().getSubject4PreExamPass() != null) {
						if (student.getSummary().getSubject4PreExamPass() == YesNoType.Y) {
							info.setText("通过");
						} else {
							info.setText("未通过");
						}
					}
				}
			}
		}


		//补考次数
		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_bukao);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_bukao);
		title.setText("补考次数");
		// The exam count is shown through toString.
		if (student.getSummary().getExamTime() != null) {
            info.setText(student.getSummary().getExamTime().toString());
        }



		//科一预约时间
        TextView title2 = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K1reservetime);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_K1reservetime);
		title2.setText("科一预约时间");
		if (student.getSummary() != null && student.getSummary().getSubject1ExamReserveTime() != null) {
			info.setText(student.getSummary().getSubject1ExamReserveTime());
		}


		//科一考试时间
		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K1passtime);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_K1passtime);
		title.setText("科一考试时间");
		if (student.getSummary() != null && student.getSummary().getSubject1ExamPassTime() != null) {
			info.setText(student.getSummary().getSubject1ExamPassTime());
		}



		//科二预约时间
		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K2reservetime);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_K2reservetime);
		title.setText("科二预约时间");
		if (student.getSummary() != null && student.getSummary().getSubject2ExamReserveTime() != null) {
			info.setText(student.getSummary().getSubject2ExamReserveTime());
		}



		//科二考试时间
		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K2passtime);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_K2passtime);
		title.setText("科二考试时间");
		if (student.getSummary() != null && student.getSummary().getSubject2ExamPassTime() != null) {
			info.setText(student.getSummary().getSubject2ExamPassTime());
		}


		//科三预约时间
		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K3reservetime);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_K3reservetime);
		title.setText("科三预约时间");
		if (student.getSummary() != null&& student.getSummary().getSubject3ExamReserveTime() != null) {
			info.setText(student.getSummary().getSubject3ExamReserveTime());
		}




		//科三考试时间
		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K3passtime);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_K3passtime);
		title.setText("科三考试时间");
		if (student.getSummary() != null&& student.getSummary().getSubject3ExamPassTime() != null) {
			info.setText(student.getSummary().getSubject3ExamPassTime());
		}


		//科四预约时间
		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K4reservetime);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_K4reservetime);
		title.setText("科四预约时间");
		if (student.getSummary() != null&& student.getSummary().getSubject4ExamReserveTime() != null) {
			info.setText(student.getSummary().getSubject4ExamReserveTime());
		}


		//科四考试时间
		title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K4passtime);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_K4passtime);
		title.setText("科四考试时间");
		if (student.getSummary() != null&& student.getSummary().getSubject2ExamPassTime() != null) {
			info.setText(student.getSummary().getSubject4ExamPassTime());
		}


		//当前科目停留天数
        TextView title3 = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_subjectStayDays);
        TextView info3 = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_subjectStayDays);
        title3.setText("当前科目停留天数");
        if (student.getSummary() != null && student.getSummary().getSubjectStayDays() != null) {
            info3.setText(student.getSummary().getSubjectStayDays() + "");

            if (student.getSummary().getSubjectStayState() != null) {
                if (student.getSummary().getSubjectStayState() == SubjectStayState.Expire) {
                    info3.setTextColor(Color.YELLOW);
                } else if (student.getSummary().getSubjectStayState() == SubjectStayState.Overdue) {
                    info3.setTextColor(Color.RED);
                }
            }
        }

        // Only user type 3 changes the money block: "false" hides it, "true" shows it, and "ZY" or
        // "GK" shows it only for a matching kind name. Other values and other user types keep the
        // layout's visibility.
        String isShowChargeRecord = "";
        isShowChargeRecord = ConfigCache.getConfigValue("IsShowStudentChargeRecord", "");
        if (3 == AppContext.userType) {
            if ("false".equals(isShowChargeRecord)) {
                moneyLayout.setVisibility(View.GONE);
            } else if ("true".equals(isShowChargeRecord)) {
                moneyLayout.setVisibility(View.VISIBLE);
            } else if ("ZY".equals(isShowChargeRecord)) {
                if ("ZY".equals(student.getKind().getName())) {
                    moneyLayout.setVisibility(View.VISIBLE);
                } else {
                    moneyLayout.setVisibility(View.GONE);
                }
            } else if ("GK".equals(isShowChargeRecord)) {
                if ("GK".equals(student.getKind().getName())) {
                    moneyLayout.setVisibility(View.VISIBLE);
                } else {
                    moneyLayout.setVisibility(View.GONE);
                }
            }
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_yingshou);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_yingshou);
        title.setText("应收总额");
        if (StringUtils.isNotEmpty(student.getSummary().getReceivableMoney()+"")) {
            info.setText(student.getSummary().getReceivableMoney()+"");
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_yishou);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_yishou);
        title.setText("已收总额");
		if (StringUtils.isNotEmpty(student.getSummary().getOweFeeMoney()+"")) {
            // Received amount = receivable minus owed. With 3000 receivable and 500 owed, the row
            // shows 2500.
            info.setText((student.getSummary().getReceivableMoney()-student.getSummary().getOweFeeMoney()) + "");
        }

        title = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_tag_qianfei);
        info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_qianfei);
        title.setText("欠费总额");
		if (StringUtils.isNotEmpty(student.getSummary().getOweFeeMoney()+"")) {
            info.setText(student.getSummary().getOweFeeMoney() + "");
			// Positive arrears turn red; zero or negative amounts keep the default colour.
			if(student.getSummary().getOweFeeMoney()>0){
				info.setTextColor(Color.RED);
			}
        }

        // Hidden only after every row is filled.
        progress.setVisibility(View.GONE);
    }

    /**
     * 复制信息
     */
    public void onClickCopyToClipboard(View v) {
		// Ignores views that are not TextViews. toString yields the plain characters without the
		// underline styling, and the toast echoes the copied text in brackets.
		if (v instanceof TextView) {
			String str = ((TextView) v).getText().toString();

			ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setPrimaryClip(ClipData.newPlainText("Label", str));

			ToastUtils.show(getActivity(),"【" + str + "】" + "已复制到剪切板");
		}
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
    }

    /**
     * Replaces the shared static student, bookmark and id; null arguments become an empty Student
     * and "". The int argument is stored in the fragment's arguments under "index".
     */
    public static StudentBaseInfoFragment newInstance(int color, Student stu, String bookMarkStr, String studentIdStr) {
        student = stu;
        if (student == null) {
			student = new Student();
		}

        if (bookMarkStr != null) {
			bookMark = bookMarkStr;
		} else {
			bookMark = "";
		}

        if (studentIdStr != null) {
			studentId = studentIdStr;
		} else {
			studentId = "";
		}

        StudentBaseInfoFragment f = new StudentBaseInfoFragment();
        Bundle b = new Bundle();
        b.putInt("index", color);
        f.setArguments(b);
        return f;
    }

    /**
     * "已达标" maps to red, "已上报" to blue, and any other value, null included, to grey.
     */
    public int getColor(String state){
    	if(yiDB.equals(state)){
        	return Color.RED;
        }else if(yiSB.equals(state)){
        	return Color.BLUE;
        } else {
        	return Color.parseColor("#898888");
        }
    }

	/**
	 * Handles only request 9. Each record with a non-empty standard name picks a row by substring,
	 * checked in this order: "暂住证", then "体检", then "照片". Other names are skipped, and a later
	 * matching record overwrites an earlier one in the same row. Exceptions are logged.
	 */
	@Override
	public void onCallbackFromThread(int requestId,
			Map<String, String> queryProperties, PageResult pageResult) {
		try {
			if(requestId == 9)
			{
				// An empty page leaves the amounts initView wrote.
				if(!pageResult.getItems().isEmpty()){
					@SuppressWarnings("unchecked")
					List<ChargeRecord> records = (List<ChargeRecord>)pageResult.getItems();
					for (ChargeRecord r : records) {
						
						if(r.getChargeItem() != null && !StringUtils.isEmpty2(r.getChargeItem().getStandardName())){
							if(r.getChargeItem().getStandardName().contains("暂住证")){
								TextView info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_agentZZZ);
								info.setVisibility(View.VISIBLE);
								info.setText(r.getChargeAmount()+"");
							}else if(r.getChargeItem().getStandardName().contains("体检")){
								TextView info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_agentTJ);
								info.setVisibility(View.VISIBLE);
								info.setText(r.getChargeAmount()+"");
							}else if(r.getChargeItem().getStandardName().contains("照片")){
								TextView info = (TextView)view.findViewById(R.id.fragment_sutdent_baseinfo_text_agentPhoto);
								info.setVisibility(View.VISIBLE);
								info.setText(r.getChargeAmount()+"");
							}
						}
					}
				}	
			}
		}catch(Exception e) {
			Logger.error(TAG, e);
		}
		
	}

	/**
	 * Failures are ignored, so the material rows keep the amounts initView wrote.
	 */
	@Override
	public void onCallbackFromThreadWithFail(int requestId,
			Map<String, String> queryProperties, RequestException e) {
	}

    /**
     * With section heights 200, 500 and 400: y 150 hides the tab, y 300 shows "个人信息", y 800 "培训信息"
     * and y 1200 "考试信息". Only the first range makes the tab visible; the later ranges change only
     * its text.
     */
    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y,
    		int oldx, int oldy) {
    	if(scrollView == mScroll) {
    		int s1 = mInfoBody.getHeight();
    		int s2 = mInfoLayout.getHeight();
    		int s3 = mTrainLayout.getHeight();

    		if (y > s1 && y < s1+s2) {
    			mTab.setVisibility(View.VISIBLE);
    			mInfoText.setText("个人信息");
    		} else if (y >= s1+s2 && y < s1+s2+s3) {
    			mInfoText.setText("培训信息");
    		} else if (y >= s1+s2+s3) {
    			mInfoText.setText("考试信息");
    		} else {
    			mTab.setVisibility(View.GONE);
    		}
    	}
    }

    /**
     * Rebuilds the tag row from the comma-separated string and also stores it as the current
     * bookmark. Sizes are in dp scaled by screen density.
     */
    public void showBookMark(String book) {
    	bookMark = book;
		markLine01.removeAllViews();
		String[] bL = bookMark.split(",");
    	Resources resources = getResources();
		float scale = resources.getDisplayMetrics().density;
		float sumWidth = 0;
		for (String b : bL) {

			// Empty entries are skipped, so "" or "a,,b" adds no blank tags.
			if (b.length() != 0) {
				TextView mView = new TextView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, (int)(5*scale), 0);
				mView.setLayoutParams(params);
				mView.setText(b);
				mView.setBackgroundColor(Color.parseColor("#B4D1E6"));
				mView.setTextColor(Color.BLACK);
				mView.setText(b);
				mView.setSingleLine();
				mView.setPadding((int)(3*scale), 0, (int)(3*scale), 0);
				Paint pFont = mView.getPaint();
				float tempLength =  pFont.measureText(b);
				// A tag is added only if it fits within 190 dp in total. Each added tag counts its
				// text width plus 11 dp: 5 dp right margin and 3 dp padding on each side. At scale
				// 2 the limit is 380 px. The loop continues, so a shorter tag can still fit after
				// a longer one is skipped.
				if (sumWidth + tempLength  < 190*scale) {
					markLine01.addView(mView);
					sumWidth = sumWidth + tempLength  + 11*scale;
				}
			}

		}
    }

    /**
     * Builds and shows a bottom popup listing the coach's numbers with matching name parts; each
     * row dials its number and closes the popup.
     */
    public void showpopup(final View view, final StaffProfile getCoach, final String phone, final String phone2, final String phone3, String coaPostType) {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_student, null);
        // The popup spans the full width, wraps its content height and is focusable.
        final PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Dims the screen to half alpha; the dismiss listener restores it.
        darkenBackground(0.5f);

        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        mClose = (TextView)popView.findViewById(R.id.pass_cancle);
        mCoach1 = (TextView)popView.findViewById(R.id.pass_coach1);
        mCoach2 = (TextView)popView.findViewById(R.id.pass_coach2);
        mCoach3 = (TextView)popView.findViewById(R.id.pass_coach3);
        mLine = (TextView)popView.findViewById(R.id.pass_line);
        mLine2 = (TextView)popView.findViewById(R.id.pass_line2);
        mTitle = (TextView)popView.findViewById(R.id.coach_title);
        // An empty second or third number hides that row and its separator line.
        if ("".equals(phone2)) {
        	mCoach2.setVisibility(View.GONE);
        	mLine.setVisibility(View.GONE);
		}
        if ("".equals(phone3)) {
        	mCoach3.setVisibility(View.GONE);
        	mLine2.setVisibility(View.GONE);
		}
        mTitle.setText(coaPostType + "教练员电话");
        mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

        // The name is split on "/" first, then ",", then the full-width "，". "A/B" gives name1 A
        // and name2 B; a name without separators stays whole in name1. The name must be non-null.
        String name = getCoach.getName();
        String[] nameSplit = null;
        String name1 = "";
        String name2 = "";
        String name3 = "";
        if (name.contains("/")){
         nameSplit = name.split("/");
        }else if (name.contains(",")){
         nameSplit = name.split(",");
        }else {
         nameSplit = name.split("，");
        }

        if (name.contains("/")||name.contains(",")||name.contains("，")) {
			if (nameSplit.length>2) {
				name1 = nameSplit[0];
				name2 = nameSplit[1];
				name3 = nameSplit[2];
			}else {
				name1 = nameSplit[0];
				name2 = nameSplit.length > 1 ? nameSplit[1] : "";
			}
		}else {
			name1 = name;
		}

        // Names pair with numbers by position; hidden rows still receive text.
        mCoach1.setText(name1+"教练电话："+phone);
        mCoach2.setText(name2+"教练电话："+phone2);
        mCoach3.setText(name3+"教练电话："+phone3);

        mCoach1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row dials its number and then closes the popup.
				PhoneUtils.call(getActivity(), phone);
				pop.dismiss();
			}
		});
        mCoach2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.call(getActivity(), phone2);
				pop.dismiss();
			}
		});
        mCoach3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.call(getActivity(), phone3);
				pop.dismiss();
			}
		});

        Drawable drawable = getResources().getDrawable(R.drawable.shape_bg);
        pop.setBackgroundDrawable(drawable);
        // Shown at the bottom of the window that contains the anchor view.
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Closing the popup by any path brings the window alpha back to 1.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(StudentBaseInfoFragment.this, 1f);
			}
		});
        // A touch outside the popup closes it. Returning false lets normal touch handling
        // continue.
        pop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pop.dismiss();
				}
				return false;
			}
		});
    }

}
