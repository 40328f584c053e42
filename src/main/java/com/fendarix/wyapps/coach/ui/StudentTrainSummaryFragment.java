/*
 * Shows one student's training-hour records per period in a list, with a summed mileage total and
 * a requirement image chosen by licence type, and lets the host StudentInfoActivity refresh hours
 * and show group-allocation records in a popup. newInstance puts the student into the arguments;
 * onCreate reads them and takes any cached record list from the CoachApplication data cache, keyed
 * by student id. onCreateView must run before beginGetData, which binds the list and the
 * activity's two buttons. Request 55 loads records and is posted through FragmentHandler to fill
 * the list and the cache; request 57 fills the popup that showPopup has already built; request
 * 13057 is sent on refresh only when isOverTime allows it, using times kept in shared preferences.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.DeviceUtils;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.PreferenceUtils;
import unnamed.Logger;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.StudentArrangeInfo;
import unnamed.StudentTrainRecord;
import unnamed.ThreadCallback;
import unnamed.TimeFormatUtils;
import unnamed.ToastUtils;

/**
 * Results of every ApiRequest started here come back through the ThreadCallback methods, told
 * apart by the request code (55, 57 or 13057) passed when the request was made.
 */
public class StudentTrainSummaryFragment extends BaseFragment  implements ThreadCallback {
    private final String                  TAG            = StudentTrainSummaryFragment.class.getSimpleName();

	private String                        studentId;
	private View                          view;
    private CoachApplication 			  coachApplication;
	private ListView 					  listView01;
    private TrainSummaryAdapter			  adapter01;
    private ProgressBar                   progressBar;
    /**
     * One list object is shared by the adapter, the application cache and the handler; loaded
     * records are appended to it in place, so the adapter sees them after notifyDataSetChanged.
     */
    private List<StudentTrainRecord>      sumList        = new ArrayList<StudentTrainRecord>();
    /**
     * Static, so it is shared by every instance; each newInstance call overwrites it.
     */
    private static Student				  student         ;
    private Student 					  mStudent;
    
    /**
     * Replaced in onCreate by the application-wide cache, so every instance reads and writes the
     * same map of student id to record list.
     */
    private Map<String, List<StudentTrainRecord>> sTrainProgressSum = new HashMap<String, List<StudentTrainRecord>>();
    
    private FragmentHandler myHandler;
    private TextView               mTotalNumber;
    /**
     * Set only by showPopup; the request-57 callback uses it and studentGroupListAdapter, so the
     * popup must exist before that result arrives.
     */
    private ProgressBar		loading;
    private ImageView               mImage;
    private StudentGroupAdapter      studentGroupListAdapter;
    
    /**
     * Backing list of the popup adapter; it is cleared on each open and refilled by the request-57
     * result.
     */
    private List<StudentArrangeInfo>      studentGroupList           = new ArrayList<StudentArrangeInfo>();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
		// Needs the arguments set by newInstance; without them getArguments returns null and this
		// line throws.
		studentId = bundle.getString("studentId");
		mStudent= (Student) bundle.getSerializable("student");
		coachApplication = (CoachApplication) getActivity().getApplication();
		sTrainProgressSum = coachApplication.getDataCache();
        // Null when nothing is cached for this student yet, which is the case beginGetData uses to
        // decide whether to send a request.
        sumList = sTrainProgressSum.get(studentId);
        myHandler = new FragmentHandler(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
               view = inflater.inflate(R.layout.fragment_student_train_summary, container, false);
       progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        mTotalNumber= (TextView) view.findViewById(R.id.tatal_tv);
               mImage= (ImageView) view.findViewById(R.id.fragment_train_summary_image);
                // Picks the hours-requirement image from the licence type; a null type and any
                // type not listed both fall back to the C1 image.
                if(mStudent.getApplyAllowDriveCarType() !=null){
                    // Only C1 and C2 have a variant for companies whose id starts with this
                    // prefix; the company id must be non-null whenever a licence type is set.
                    boolean isSMCompanyId =  mStudent.getCompanyId().indexOf("0598") ==0;
                    switch(mStudent.getApplyAllowDriveCarType()){
                        case C1:
                            if(isSMCompanyId)
                                mImage.setImageResource(R.drawable.hours_require_c1_sm);
                            else
                                mImage.setImageResource(R.drawable.hours_require_c1);
                            break;
                        case C2:
                            if(isSMCompanyId)
                                mImage.setImageResource(R.drawable.hours_require_c2_sm);
                            else
                                mImage.setImageResource(R.drawable.hours_require_c2);
                            break;
                        case B1:
                            mImage.setImageResource(R.drawable.hours_require_b1);
                            break;
                        case B2:
                            mImage.setImageResource(R.drawable.hours_require_b2);
                            break;
                        case A1:
                            mImage.setImageResource(R.drawable.hours_require_a1);
                            break;
                        case A3:
                            mImage.setImageResource(R.drawable.hours_require_a3);
                            break;
                        default:
                            mImage.setImageResource(R.drawable.hours_require_c1);
                    }
                }
                else{
                    mImage.setImageResource(R.drawable.hours_require_c1);
                }
        listView01 = (ListView) view.findViewById(R.id.fragment_student_info_03_listview01);
		listView01.setCacheColorHint(Color.TRANSPARENT);
    	sTrainProgressSum.get(studentId);

    	return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	
	/**
	 * Requests the first page, up to 100 records, for this student; the result returns under code
	 * 55 and is handled by FragmentHandler.
	 */
	private void loadTrainProgressData() {
		StudentTrainRecord record = new StudentTrainRecord();
		record.setStudent(new Student());
		record.getStudent().setId(studentId);

		Map<String, String> condition = new HashMap<String, String>(16);
		condition.put("startRow", "1");
		condition.put("pageSize", "100");
		
		ApiRequest.executeInBackground(getActivity(), this, 55, false, record, condition);
	}

	
	// 绑定学时列表，并设置刷新学时和分配记录按钮的点击事件
	public  void beginGetData() {
        // Only a missing cache entry triggers a request; a cached list, even an empty one, is
        // reused as it is.
        if(null == sumList){
        	sumList = new ArrayList<StudentTrainRecord>();
        	loadTrainProgressData();
        }
		// The adapter holds the same list object, so records added later by the handler appear
		// without a new adapter.
		adapter01 = new TrainSummaryAdapter(getActivity(), sumList);
		listView01.setAdapter(adapter01);
		
		listView01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), TrainPhotoSummaryActivity.class);
				// Extras are added only when the record carries a student, so the photo screen can
				// be started without them.
				if (sumList.get(position).getStudent() != null) {
					Student student = sumList.get(position).getStudent();
					intent.putExtra("studentName", student.getName());
					intent.putExtra("studentId", student.getId());
					if (sumList.get(position).getProgress() != null) {
						intent.putExtra("progress", sumList.get(position).getProgress().getDesc());
					}
				}
				startActivity(intent);
			}
		});
		
		// The progress bar stays up while the list is empty and is hidden by the handler once
		// records arrive, or by the failure callback.
		if(sumList.size() == 0) {
	    	progressBar.setVisibility(View.VISIBLE);
	    } else {
	    	progressBar.setVisibility(View.GONE);
	    }



        // Requires the host to be StudentInfoActivity; its public trainRefresh and
        // allocationRecord views get their click handlers here, replacing any set before.
        StudentInfoActivity mActivity = (StudentInfoActivity) getActivity();
        mActivity.trainRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences sharedPref = PreferenceUtils.getPreferences(getActivity());
                SharedPreferences.Editor editor = sharedPref.edit();
                // "studentIdTime" holds student ids joined by commas; each id has its own
                // "studentTime"+id entry with the time of its last refresh.
                String studentIdTime = sharedPref.getString("studentIdTime", "");

                if (!"".equals(studentIdTime)) {
                    String[] split = studentIdTime.split(",");
                    List<String> strings = new ArrayList<>(Arrays.asList(split));

                    // Removes duplicate ids through a set, so the rebuilt list loses its stored
                    // order.
                    HashSet<String> strings1 = new HashSet<>(strings);

                    strings.clear();
                    strings.addAll(strings1);
                    for (int i = 0; i < strings.size(); i++) {
                        String studentId = strings.get(i);

                        String student = sharedPref.getString("studentTime" + studentId, "");
                        // Drops ids whose refresh time has expired and empty tokens; stepping i
                        // back keeps the next id from being skipped after a removal.
                        if (isOverTime(student) || "".equals(studentId)) {
                            editor.remove("studentTime" + studentId);
                            strings.remove(studentId);
                            i--;
                        }
                    }
                    StringBuilder sBuilder = new StringBuilder();
                    for (String string : strings) {
                        sBuilder.append(string);
                        sBuilder.append(",");
                    }
                    // Removes the trailing comma left by the loop; an empty list leaves nothing to
                    // remove.
                    int length = sBuilder.length();
                    if (length != 0) {
                        sBuilder.delete(length - 1, length);
                    }
                    editor.putString("studentIdTime", sBuilder.toString()).apply();
                }
                String studentIdTime2 = sharedPref.getString("studentIdTime", "");
                // Outside the loop, studentId again means this fragment's field. When the stored
                // list is empty this writes a leading comma, and the empty token it makes is
                // pruned on the next click; a repeated id is removed by the set step.
                editor.putString("studentIdTime", studentIdTime2 + "," + studentId).apply();

                String studentTime = sharedPref.getString("studentTime" + studentId, "");
                // The request is sent only when this student has no time on record, it is from
                // another day, or more than about 30 minutes have passed; the new time is stored
                // first, so a second click right away does nothing.
                if (isOverTime(studentTime)) {

                    editor.putString("studentTime" + studentId, DateUtils.getCurrentTime()).apply();

                    Map<String, String> params = new HashMap<>(16);
                    params.put("paramId", studentId);
                    // 如果当前有网络，向服务器发送请求
                    if (DeviceUtils.isNetworkAvailable(getActivity())) {
                        // With no network the time is still stored, so no retry happens until the
                        // interval passes again.
                        ApiRequest.executeWithParamMap(getActivity(), StudentTrainSummaryFragment.this, 13057, false, params);
                    }

                    // The same success toast is shown in both branches and whether or not a
                    // request was sent.
                    Toast.makeText(getActivity(), "更新学时成功！", Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(getActivity(), "更新学时成功！", Toast.LENGTH_SHORT).show();

                }
            }
        });

        mActivity.allocationRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses this fragment's own student from its arguments. The popup opens empty, and
                // callback 57 fills it.
                if(mStudent!=null){
                    studentGroupList.clear();
                    // showPopup must run before the request, because it creates the loading bar
                    // and the adapter that the request-57 callback uses.
                    showPopup(studentGroupList,getView2(StudentTrainSummaryFragment.this));
                    Map<String, String> map = new HashMap<>(16);
                    map.put("startRow", "1");
                    // Only the first 15 allocation records are asked for.
                    map.put("pageSize", "15");
                    StudentArrangeInfo info=new StudentArrangeInfo();
                    info.setStudent(mStudent);
                    info.setStatus(YesNoType.Y);
                    ApiRequest.executeInBackground(getActivity(),StudentTrainSummaryFragment.this,57, false, info, map);
                }

            }
        });
	}
	
	// 判断记录的时间是否已不是当天或距现在超过30分钟
	private  boolean isOverTime(String time1) {

		// An empty string means no time has been recorded, so a refresh is allowed.
		if ("".equals(time1))
			return true;

		// Expects the format of DateUtils.getCurrentTime: a date token, a space, then a time whose
		// first two colon-separated parts are hour and minute; seconds are ignored.
		String[] split = time1.split(" ");
		String[] split2 = DateUtils.getCurrentTime().split(" ");
		if (split.length != split2.length) {
			return true;
		}
		String dateTime1 = split[0];
		// Dates are compared as strings, so any other day counts as expired, whether earlier or
		// later.
		if(!dateTime1.equals(split2[0])){
			return true;
		}
		String time2 = split[1];
		String s2 = split2[1];
		String[] split1 = time2.split(":");
		String[] split4 = s2.split(":");

		// Integer.valueOf throws NumberFormatException if a stored time is not in this format.
		int hour1 = Integer.valueOf(split1[0]);
		int hour2 = Integer.valueOf(split4[0]);
		int time12 = Integer.valueOf(split1[1]);
		int time22 = Integer.valueOf(split4[1]);

		// Compares against the recorded hour plus one; a current hour beyond that is always more
		// than 30 minutes later.
		hour1 = hour1 + 1;
		if (hour2 > hour1) {
			return true;
		} else if (hour1 == hour2) {
			// Next hour: recorded 10:50, now 11:25 gives 25+30=55 > 50, expired; now 11:20 gives
			// 50, not greater, so exactly 30 minutes is not enough.
			time22 = time22 + 30;
			if (time22 > time12) {
				return true;
			}
		} else if (hour1 - 1 == hour2) {
			// Same hour: recorded 10:10, now 10:45 gives 45-30=15 > 10, expired; now 10:40 gives
			// 10, not expired.
			time22 = time22 - 30;
			if (time22 > time12) {
				return true;
			}
		}

		// Also reached when the current hour is earlier than the recorded one on the same date.
		return false;
	}
    /**
     * Returns the root view inflated in onCreateView; it is null before that runs.
     */
    public static View getView2(StudentTrainSummaryFragment studentTrainSummaryFragment) {
        return studentTrainSummaryFragment.view;
    }

    @Override
    public void onCallbackFromThread(int what, Map<String, String> params, PageResult pageResult) {
        // The page is passed to FragmentHandler as a Message rather than handled here; arg2 keeps
        // the start row, 1 by default.
        if(what == 55){
		
    	Message msg = myHandler.obtainMessage();
    	msg.what = what;
    	msg.obj = pageResult.getItems();
    	msg.arg1 = pageResult.getTotalCount();
    	msg.arg2 = NumberUtils.toInt(params.get("startRow"), 1);
    	myHandler.sendMessage(msg);
        }else if(what== 57){
            // Touches the popup's views and adapter directly, so showPopup must already have run
            // for this fragment.
            loading.setVisibility(View.GONE);
            List<StudentArrangeInfo> resList = pageResult.getItems();
            // The popup list is replaced as a whole; a null item list leaves the earlier content
            // and shows a "no allocation records found" toast.
            if (resList != null) {
                studentGroupList.clear();
                studentGroupList.addAll(resList);
                studentGroupListAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(getActivity(), "未查到该学员的分配记录");
            }
        }
	}

    @Override
    public void onCallbackFromThreadWithFail(int what, Map<String, String> params, RequestException exception) {
        // Shows the exception's message when it has one, otherwise a generic "operation failed"
        // text, whatever request failed.
        ToastUtils.show(getActivity(), exception != null && StringUtils.isNotEmpty(exception.getMessage()) ? exception.getMessage() : "操作失败");
        progressBar.setVisibility(View.GONE);
    }

    public static StudentTrainSummaryFragment newInstance(String studentId, Student student) {
        // The student is also held in a static field, read by getStudent. A null student is
        // replaced by an empty Student so the bundle and mStudent are never null.
        StudentTrainSummaryFragment.student=student;
        if(StudentTrainSummaryFragment.student == null)
        {
            StudentTrainSummaryFragment.student = new Student();
        }
    	
    	StudentTrainSummaryFragment fragment = new StudentTrainSummaryFragment();
    	Bundle bundle = new Bundle();
    	bundle.putString("studentId", studentId);
    	bundle.putSerializable("student", StudentTrainSummaryFragment.student);
    	fragment.setArguments(bundle);
    	return fragment;
    }
    
    /**
     * Holds the fragment weakly and drops messages once it is gone or its activity is finishing,
     * so a late result does not touch dead views.
     */
    public class FragmentHandler extends Handler {
    	public WeakReference<StudentTrainSummaryFragment> fragmentRef;
    	
    	public FragmentHandler(StudentTrainSummaryFragment fragment) {
    		this.fragmentRef = new WeakReference<StudentTrainSummaryFragment>(fragment);
    	}
    	
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
    		StudentTrainSummaryFragment fragment = fragmentRef.get();
    		if(fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()){
    			return;
    		}

    		try {
    			if (msg.what  == 55) {
    				// Appends to the list the adapter already shows; a null item list throws here
    				// and is caught below, leaving the list and cache unchanged.
    				sumList.addAll((List<StudentTrainRecord>)msg.obj);
    				
    				// Writes the grown list back so a later instance for the same student reads it
    				// from the cache without a request.
    				sTrainProgressSum.put(studentId, sumList);
    				coachApplication.setDataCache(sTrainProgressSum);

    				if (msg.obj != null) {
    					Iterator<StudentTrainRecord> itor = ((List<StudentTrainRecord>) msg.obj).iterator();
        				double totalMeasure = 0;
        				while (itor.hasNext()) {
        					StudentTrainRecord rec = itor.next();
        					if (rec.getTotalMileage() != null) {
        						// Each record is cut, not rounded, to one decimal before summing:
        						// a quotient of 12.39 adds 12.3, so the total can be below the cut
        						// of the true sum.
        						totalMeasure = Math.floor((rec.getTotalMileage() / 1000)*10)/10 + totalMeasure;
        					}
        				}
        				
        				// Formats the total with exactly one decimal and appends the kilometre
        				// unit text.
        				DecimalFormat formatter = new DecimalFormat("0.0"); 
        				String numberStr = formatter.format(totalMeasure) + "公里";  

        				mTotalNumber.setText(numberStr);
    				}
    				
    				progressBar.setVisibility(View.GONE);
    				adapter01.notifyDataSetChanged();
    			}
    		} catch (Exception e) {
    			// Any failure while applying a result is only logged, so the progress bar and list
    			// refresh below are skipped.
    			Logger.error(TAG, e);
    		}
    	}
    }
    /**
     * Builds the allocation popup around the given list, dims the window and shows it centred over
     * the given view; the loading bar stays visible until the request-57 callback hides it.
     */
    public void showPopup(List<StudentArrangeInfo> data, View v) {
        // 获取自定义布局文件的视图
        View imeiPopupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupwindow_student_group, null);
        // 异步加载loading

        loading = (ProgressBar) imeiPopupView.findViewById(R.id.loading);

        loading.setVisibility(View.VISIBLE);
        ListView listView = (ListView) imeiPopupView.findViewById(
                R.id.popup_window_list_student_group);

        ImageView imageView = (ImageView) imeiPopupView.findViewById(R.id.close);

        listView.setVisibility(View.VISIBLE);

        // The adapter is created only for a non-null list; otherwise studentGroupListAdapter keeps
        // any earlier adapter.
        if (data != null) {
            studentGroupListAdapter= new StudentGroupAdapter(getActivity(),data);
            listView.setAdapter(studentGroupListAdapter);
            studentGroupListAdapter.notifyDataSetChanged();
        }


        // Focusable, so the popup takes touch and key input while it is open.
        final PopupWindow pw = new PopupWindow(imeiPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置点击弹窗外隐藏自身

        darkenBackground(0.5f);
        // Dimming is applied before the popup opens and undone in the dismiss listener below, so
        // every way of closing brings the window back to full opacity.
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        // 设置背景
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        //设置相对父控件的位置（一下这种情况为居中）
        pw.showAtLocation(v, Gravity.CENTER, 0, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener()//当popwindow消失时，恢复屏幕透明度
        {
            @Override
            public void onDismiss() {
                darkenWindow(StudentTrainSummaryFragment.this, 1f);
            }
        });
        pw.setTouchInterceptor(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch outside the popup closes it; returning false lets the popup
                        // handle the event as usual.
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            pw.dismiss();
                            return false;
                        }
                        return false;
                    }
                });
        // The close icon is the other explicit way to dismiss.
        imageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                    }
                });
    }
    /**
     * Sets the alpha of the whole activity window, not only the area behind the popup; 0.5 dims it
     * and 1 restores it.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgcolor;//（0.0-1.0）
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//背景变暗
        getActivity().getWindow().setAttributes(lp);
    }
    /**
     * Static wrapper used by the dismiss listener to reach the private dimming method.
     */
    public static void darkenWindow(StudentTrainSummaryFragment studentTrainSummaryFragment, Float bgcolor) {
        studentTrainSummaryFragment.darkenBackground(bgcolor);
    }
    /**
     * Shows allocation records in the popup; groups is the fragment's studentGroupList, so
     * clearing and refilling that list changes what this adapter shows.
     */
    public class StudentGroupAdapter extends BaseAdapter {

        public Context context;

        public StudentGroupViewHolder holder;

        public List<StudentArrangeInfo> groups;

        public StudentGroupAdapter(Context context, List<StudentArrangeInfo> data) {
            super();
            this.context = context;
            this.groups = data;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_listview_student_group_info, null);

                holder = new StudentGroupViewHolder();

                holder.subject = (TextView) convertView.findViewById(R.id.student_group_item_subject);
                holder.coach = (TextView) convertView.findViewById(R.id.student_group_item_coach);
                holder.date = (TextView) convertView.findViewById(R.id.student_group_item_date);
                holder.operator = (TextView) convertView.findViewById(R.id.student_group_item_operator);
                holder.line = (TextView) convertView.findViewById(R.id.student_group_item_line);

                convertView.setTag(holder);
            } else {
                holder = (StudentGroupViewHolder) convertView.getTag();
            }

            StudentArrangeInfo key = groups.get(position);

            // Each text is set only when its value is present, so a reused row keeps earlier text
            // where a value is missing.
            if (StringUtils.isNotEmpty(key.getSubject())) {
                holder.subject.setText(key.getSubject().getDesc());
            }
            if (StringUtils.isNotEmpty(key.getCoach())) {
                // Coach names longer than five characters are cut to their first five.
                if (key.getCoach().getName().length()>5){
                    holder.coach.setText(key.getCoach().getName().substring(0, 5));
                }else {
                    holder.coach.setText(key.getCoach().getName());
                }
            }
            if (StringUtils.isNotEmpty(key.getGroupTime())) {
                holder.date.setText(key.getGroupTime());
            }
            if (StringUtils.isNotEmpty(key.getOperator())) {
                holder.operator.setText(key.getOperator());
            }
            // The divider view is hidden on every row.
            holder.line.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public int getCount() {
            return groups.size();
        }
    }

    /**
     * Returns the student from the last newInstance call, or an empty Student when that call got
     * null.
     */
    public static Student getStudent() {
        return student;
    }

    /**
     * These static helpers hand private state of a given instance to callers outside the fragment;
     * each simply returns the field or makes the call.
     */
    public static String getLogTag(StudentTrainSummaryFragment studentTrainSummaryFragment) {
        return studentTrainSummaryFragment.TAG;
    }

    public static ProgressBar getProgressBar(StudentTrainSummaryFragment studentTrainSummaryFragment) {
        return studentTrainSummaryFragment.progressBar;
    }

    public static TextView getTotalNumber(StudentTrainSummaryFragment studentTrainSummaryFragment) {
        return studentTrainSummaryFragment.mTotalNumber;
    }

    public static Map getTrainProgressSum(StudentTrainSummaryFragment studentTrainSummaryFragment) {
        return studentTrainSummaryFragment.sTrainProgressSum;
    }

    public static List getStudentGroupList(StudentTrainSummaryFragment studentTrainSummaryFragment) {
        return studentTrainSummaryFragment.studentGroupList;
    }

    public static String getStudentId(StudentTrainSummaryFragment studentTrainSummaryFragment) {
        return studentTrainSummaryFragment.studentId;
    }

    /**
     * Exposes the half-hour rule of isOverTime for an outside caller.
     */
    public static boolean checkOverTime(StudentTrainSummaryFragment studentTrainSummaryFragment, String time) {
        return studentTrainSummaryFragment.isOverTime(time);
    }

    public static TrainSummaryAdapter getAdapter01(StudentTrainSummaryFragment studentTrainSummaryFragment) {
        return studentTrainSummaryFragment.adapter01;
    }

    public static CoachApplication getCoachApplication(StudentTrainSummaryFragment studentTrainSummaryFragment) {
        return studentTrainSummaryFragment.coachApplication;
    }

    public static List getSumList(StudentTrainSummaryFragment studentTrainSummaryFragment) {
        return studentTrainSummaryFragment.sumList;
    }

     /**
      * Cached row views for the record list; totalHour is declared but no findViewById call
      * assigns it.
      */
     public final class TrainSummaryViewHolder{
		
	     public TextView               progress                     = null;
	     public TextView               theoryHour                     = null;
	     public TextView               actionHour                     = null;
	     public TextView               analogHour                     = null;
	     public TextView               assessHour                     = null;
	     public TextView               status              = null;
	    
	    public TextView               totalHour                     = null;
	     public TextView               mileage                     = null;
	     public TextView               classRoomHour                     = null;
	}
    
     public final class  StudentGroupViewHolder {
        public TextView subject = null;
        public TextView coach = null;
        public TextView date = null;
        public TextView operator = null;
        public TextView line = null;
    }

     /**
      * Shows one row per training record, with hours, mileage and a coloured review status for
      * each period.
      */
     public class TrainSummaryAdapter extends BaseAdapter {
    	public Context                  	context;
    	public TrainSummaryViewHolder		holder;
    	public List<StudentTrainRecord> records          = new ArrayList<StudentTrainRecord>();
    	public TrainSummaryAdapter(Context context,
                List<StudentTrainRecord> items) {
    		this.context   = context;
    		this.records     = items;
    	}
    	
    	@Override
    	public boolean areAllItemsEnabled() {
    		return false;
    	}

    	@Override
    	public boolean isEnabled(int position) {
    		return true;
    	}

   	@Override
   	public int getCount() {
    		return records.size();
    	}

   	/**
   	 * Returns the position, not the record; callers take records from sumList directly.
   	 */
   	@Override
   	public Object getItem(int position) {
    		return position;
    	}

        @Override
        public long getItemId(int position) {
    		return position;
    	}

   	@Override
   	public View getView(int position, View convertView, ViewGroup parent) {
   	  
    		if (convertView == null) {   	  

    		convertView = LayoutInflater.from(context).inflate(R.layout.listview_student_info_03_01, null);

    		holder                        = new TrainSummaryViewHolder();

    		holder.progress                     = (TextView) convertView.findViewById(R.id.listview_student_info_03_01_text01);
    		holder.theoryHour                     = (TextView) convertView.findViewById(R.id.listview_student_info_03_01_text02);
    		holder.actionHour                     = (TextView) convertView.findViewById(R.id.listview_student_info_03_01_text03);
            holder.analogHour                     = (TextView) convertView.findViewById(R.id.listview_student_info_03_01_text04);
    		holder.assessHour                     = (TextView) convertView.findViewById(R.id.listview_student_info_03_01_text05);
    		holder.status                     = (TextView) convertView.findViewById(R.id.listview_student_info_03_01_text06);
    		holder.mileage                     = (TextView) convertView.findViewById(R.id.listview_student_info_03_01_text08);
    		holder.classRoomHour                     = (TextView) convertView.findViewById(R.id.listview_student_info_03_01_text09);
    		convertView.setTag(holder);

    		}else {
                holder = (TrainSummaryViewHolder) convertView.getTag();
    		}

    		// The period description must be at least two characters long; its first two are
    		// dropped.
    		if (records.get(position).getProgress() != null) {
                String cutName =records.get(position).getProgress().getDesc().substring(2);
    			holder.progress.setText(cutName);
        	} else {
        		holder.progress.setText("");
        	}

    		if (records.get(position).getTheoryHour() != null) {
            	holder.theoryHour.setText(TimeFormatUtils.formatHours(records.get(position).getTheoryHour()));
        	}

        	if (records.get(position).getActionHour() != null) {
            	holder.actionHour.setText(TimeFormatUtils.formatHours(records.get(position).getActionHour()));
        	}

        	if (records.get(position).getAnalogHour() != null) {
            	holder.analogHour.setText(TimeFormatUtils.formatHours(records.get(position).getAnalogHour()));
        	}

        	if (records.get(position).getAssessHour() != null) {
            	holder.assessHour.setText(TimeFormatUtils.formatHours(records.get(position).getAssessHour()));
        	}
            if (records.get(position).getTotalMileage() != null) {
                // Mileage is divided by 1000 and cut to one decimal; a quotient of 5.67 shows as
                // 5.6.
                double totalmil=Math.floor((records.get(position).getTotalMileage()/1000)*10)/10;
                String strmile=String.valueOf(totalmil);
                holder.mileage.setText(strmile);
            }else {
                // A missing mileage shows as 0.0.
                String strmile=String.valueOf(0.0);
                holder.mileage.setText(strmile);
            }


                if (records.get(position).getClassRoomHour() != null) {
                    holder.classRoomHour.setText(TimeFormatUtils.formatHours(records.get(position).getClassRoomHour()));
                }else {
                    // A missing classroom time shows as zero hours.
                    holder.classRoomHour.setText("0:00");
                }

        	// The status column is filled only for records with a total hour value; otherwise a
        	// reused row keeps its old status.
        	if (records.get(position).getTotalHour() != null) {  
        		// Stays NotUpStandard when the progress is not one of the four periods.
        		TrainPeriodStatus status=TrainPeriodStatus.NotUpStandard;
        		try{
            		 // A null progress makes this switch throw NullPointerException, as does a
            		 // missing student or summary; the catch logs it and the default status is
            		 // kept.
            		 switch(records.get(position).getProgress()){
                     case Period1:
                    	 status=records.get(position).getStudent().getSummary().getPeriod1IsFull();
                          break;
                     case Period2:
                    	 status=records.get(position).getStudent().getSummary().getPeriod2IsFull();
                             break;
                     case Period3:
                    	 status=records.get(position).getStudent().getSummary().getPeriod3IsFull();
                     break;
                     case Period4:
                    	 status=records.get(position).getStudent().getSummary().getPeriod4IsFull();
                     break;   
                     }
        		}catch (Exception e){
        			 Logger.error(TAG , e);
        		}
        		
        	
        		// Grey means not yet met and is also used for statuses not listed; red is met but
        		// not reviewed; orange covers the three signing steps; blue is uploaded; green is
        		// passed review.
        		if (status != null) switch (status) {
                case NotUpStandard: {
                    holder.status.setTextColor(Color.parseColor("#898888"));
                    break;
                }
                case UpStandardUnAudit: {
                    holder.status.setTextColor(Color.RED);
                   break;
               }
                case StudentSign: {
                    holder.status.setTextColor(Color.parseColor("#FF8C00"));
                   break;
               }
               case CoachSign: {
                   holder.status.setTextColor(Color.parseColor("#FF8C00"));
                  break;
              }
                case SchoolSign: {
                   holder.status.setTextColor(Color.parseColor("#FF8C00"));
                  break;
              }
                case Upload: {
                   holder.status.setTextColor(Color.BLUE);
                  break;
              }
                case PassAudit: {
                   holder.status.setTextColor(Color.parseColor("#12CF70"));
                   break;
               }
               default: {
            	   holder.status.setTextColor(Color.parseColor("#898888"));
                   break;
               }
        		}
        		// The description must be at least five characters long; characters two to four
        		// are shown, and a null status clears the text.
        		holder.status.setText(status != null ? status.getDesc().substring(2,5) : null);
        	}
        	return convertView;
    	}
    }
    
}
