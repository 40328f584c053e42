/*
 * Shows a paged list of student-to-coach group assignments and a popup with the details of one
 * row. advancedSearch sends the studentGroup query in the background with request code 57.
 * onCallbackFromThread then either replaces studentGroupList or appends to it, depending on
 * isRefresh, and compares the server total with the loaded count to turn pull-to-load-more on or
 * off. Tapping a row opens a popup built by showpopup. The student's name, in the row or in the
 * popup, can open StudentInfoActivity. The isClick flag blocks repeat taps until onResume or the
 * popup's dismissal sets it back.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.dravofen.android.base.BaseFragment;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.reg.domain.StudentExpired;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.ConfigCache;
import unnamed.DateUtils;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.StringUtils;
import unnamed.StudentArrangeInfo;
import unnamed.Student;
import unnamed.ThreadCallback;

public class StudentCoachInfoFragment extends BaseFragment implements ThreadCallback, XaListView.PullListener {
	private final String TAG = StudentCoachInfoFragment.class.getSimpleName();
	private View view;
	private ProgressBar mProgress;
	/**
	 * When true, the next successful result clears studentGroupList before adding items, so a
	 * refresh replaces rows instead of appending.
	 */
	private boolean isRefresh;
	private XaListView mResultList;
	/**
	 * Stops a refresh and a load-more from overlapping; onLoad clears it, and both the success and
	 * failure callbacks call onLoad.
	 */
	private boolean isRunning;
	private CoachInfoAdapter myAdapt;
	private Student student = new Student();
	/**
	 * Query object sent with every request; newInstance and load attach a coach or old-coach
	 * filter to it, and refreshData replaces it outright.
	 */
	private StudentArrangeInfo studentGroup = new StudentArrangeInfo();
	private List<StudentArrangeInfo> studentGroupList = new ArrayList<StudentArrangeInfo>();
	/**
	 * Total row count reported by the last result; more pages exist while it exceeds
	 * studentGroupList.size().
	 */
	private int dataSize;
	/**
	 * Set to false only for filter 2; then student names are not tappable in rows or in the popup.
	 */
	private boolean isClickStudent = true;
	private String studentId;
	private boolean enableSubjectCoachSeparate;
	private CoachApplication coachApplication;
	private Student studentParam;
	/**
	 * Single-tap gate: cleared when a popup or the student screen opens, set again in onResume and
	 * when the popup is dismissed.
	 */
	private boolean isClick = true;
	/**
	 * Set only by the newInstance factories; when true, onCreateView issues the first query
	 * itself.
	 */
	private boolean flag = false;
	private StaffProfile coach;

	@Override
	public void onCallbackFromThread(int requestCode, Map<String, String> param, PageResult result) {
		mProgress.setVisibility(View.GONE);

		if (requestCode == 57) {
			if (isRefresh) {
				studentGroupList.clear();
				isRefresh = false;
			}
			studentGroupList.addAll(result.getItems());
			dataSize = result.getTotalCount();
			if (coachApplication != null) {
				// The total is stored in the application's int map under this fragment's simple
				// class name.
				coachApplication.putIntMap(TAG, result.getTotalCount());
			}
			myAdapt.notifyDataSetChanged();
			if (studentGroupList.size() == 0) {
				mResultList.disablePullLoad();
			}
			// 已加载全部数据时隐藏加载更多
			if (dataSize > studentGroupList.size()) {
				mResultList.enablePullLoad();
			} else {
				mResultList.disablePullLoad();
			}
			onLoad();
		}
	}

	/**
	 * These static accessors let the inner adapters and anonymous listeners read and write the
	 * fragment's fields.
	 */
	public static CoachApplication getCoachApplication(StudentCoachInfoFragment studentCoachInfoFragment) {
		return studentCoachInfoFragment.coachApplication;
	}
	
	public static boolean isEnableSubjectCoachSeparate(StudentCoachInfoFragment studentCoachInfoFragment) {
		return studentCoachInfoFragment.enableSubjectCoachSeparate;
	}
	
	public static boolean isClick(StudentCoachInfoFragment studentCoachInfoFragment) {
		return studentCoachInfoFragment.isClick;
	}
	
	public static boolean isClickStudent(StudentCoachInfoFragment studentCoachInfoFragment) {
		return studentCoachInfoFragment.isClickStudent;
	}
	
	/**
	 * 设置屏幕的透明度
	 */
	private void darkenBackground(Float bgcolor) {
		// Sets the alpha of the whole activity window; showpopup passes 0.5 and the dismiss
		// listener passes 1.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgcolor;
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(lp);
	}
	
	public static List getStudentGroupList(StudentCoachInfoFragment studentCoachInfoFragment) {
		return studentCoachInfoFragment.studentGroupList;
	}
	
	public static String getStudentId(StudentCoachInfoFragment studentCoachInfoFragment) {
		return studentCoachInfoFragment.studentId;
	}
	
	public static Student getStudentParam(StudentCoachInfoFragment studentCoachInfoFragment) {
		return studentCoachInfoFragment.studentParam;
	}
	
	private void initListener() {
		mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isClick(StudentCoachInfoFragment.this)) {
					// 第0项为列表头
					if (position > 0) {
						// Clearing the gate before showing the popup stops a second tap from
						// opening another popup until this one is dismissed.
						setClick(StudentCoachInfoFragment.this, false);
						// Subtracting one maps the list position to an index in studentGroupList,
						// e.g. position 3 gives element 2.
						StudentArrangeInfo studentGroup1 =  (StudentArrangeInfo) getStudentGroupList(StudentCoachInfoFragment.this).get(position - 1);
						showpopup(view, studentGroup1);
					}
				}
			}
		});
	}
	
	public static void setClick(StudentCoachInfoFragment studentCoachInfoFragment, boolean isClick) {
		studentCoachInfoFragment.isClick = isClick;
	}
	
	/**
	 * Filter 1 matches rows whose coach is the given user; filter 2 matches rows whose old coach
	 * is that user and turns off name taps; any other value adds no coach filter. With an empty
	 * userId, filters 1 and 2 use a StaffProfile whose id is "".
	 */
	public static StudentCoachInfoFragment newInstance(int fragmentFilter, String userId) {
		StudentCoachInfoFragment f = new StudentCoachInfoFragment();
		if (StringUtils.isNotEmpty(userId)) {
			f.coach = new StaffProfile();
			f.coach.setId(userId);
		}
		if (1 == fragmentFilter) {
			if (f.coach == null) {
				f.coach = new StaffProfile();
				f.coach.setId("");
			}
			f.studentGroup.setCoach(f.coach);
		} else if (2 == fragmentFilter) {
			if (f.coach == null) {
				f.coach = new StaffProfile();
				f.coach.setId("");
			}
			f.isClickStudent = false;
			f.studentGroup.setOldCoach(f.coach);
		}
		f.flag = true;
		return f;
	}

	/**
	 * Adds no coach filter, but still fetches the first page when the view is created.
	 */
	public static StudentCoachInfoFragment newInstance() {
		StudentCoachInfoFragment f = new StudentCoachInfoFragment();
		f.flag = true;
		return f;
	}
	
	/**
	 * Ends both pull indicators, releases isRunning and stamps the refresh time; called on
	 * success, on failure and when nothing is left to load.
	 */
	private void onLoad() {
		mResultList.stopRefresh();
		mResultList.stopLoadMore();
		isRunning = false;
		mResultList.setRefreshTime(DateUtils.getNow());
	}

	/**
	 * Applies the same filter rules as newInstance to this instance, then requests from row 1. A
	 * coach set by an earlier call stays in place when userId is empty. isRefresh is not set here,
	 * so the page is added to the rows already in the list.
	 */
	public void load(int fragmentFilter, String userId) {
		if (StringUtils.isNotEmpty(userId)) {
			coach = new StaffProfile();
			coach.setId(userId);
		}
		if (1 == fragmentFilter) {
			if (coach == null) {
				coach = new StaffProfile();
				coach.setId("");
			}
			studentGroup.setCoach(coach);
		} else if (2 == fragmentFilter) {
			if (coach == null) {
				coach = new StaffProfile();
				coach.setId("");
			}
			isClickStudent = false;
			studentGroup.setOldCoach(coach);
		}
		advancedSearch(1);
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> param, RequestException excption) {
		mProgress.setVisibility(View.GONE);
		onLoad();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_coach_info, null);
		// When this config flag is off, the subject column header and each row's subject cell are
		// hidden.
		enableSubjectCoachSeparate = ConfigCache.getConfigFlag("enableSubjectCoachSeparate", false);
		coachApplication = (CoachApplication) getActivity().getApplication();
		mResultList = (XaListView) view.findViewById(R.id.fragment_coach_info_list_view);
		mProgress = (ProgressBar) view.findViewById(R.id.progressbar);
		mProgress.setVisibility(View.VISIBLE);
		mResultList.setPullRefreshEnable(true);
		mResultList.setXListViewListener(this);
		mResultList.disablePullLoad();
		// The adapter wraps studentGroupList itself, so the callback only has to mutate the list
		// and call notifyDataSetChanged.
		myAdapt = new CoachInfoAdapter(getActivity(), studentGroupList);
		mResultList.setAdapter(myAdapt);
		isRefresh = true;
		initListener();
		// The student filter must be attached before the query at the end of this method, because
		// the request carries studentGroup. It limits results to a progress range between
		// StudyProgress codes 10 and 74 and to students who are not expired.
		studentGroup.setStudent(student);
		student.getSummary().setStateFrom(StudyProgress.getProgress(10).getCode());
		student.getSummary().setStateTo(StudyProgress.getProgress(74).getCode());
		student.setIsExpired(StudentExpired.N);
		if (flag) {
			// The list is empty on the first creation, so this asks for row 1.
			advancedSearch(studentGroupList.size() + 1);
		}
		if (!enableSubjectCoachSeparate) {
			TextView text = (TextView) view.findViewById(R.id.fragment_coach_info_student_subject);
			text.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onLoadMore() {
		// The next page starts just after the loaded rows, e.g. 30 loaded gives startRow 31.
		if (dataSize > studentGroupList.size()) {
			if (!isRunning) {
				isRunning = true;
				advancedSearch(studentGroupList.size() + 1);
			}
		} else {
			// 已显示所有信息
			onLoad();
		}
	}

	@Override
	public void onRefresh() {
		if (!isRunning) {
			isRunning = true;
			advancedSearch(1);
			// The flag makes the next successful callback clear the old rows before adding the new
			// page.
			isRefresh = true;
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// Taps are re-enabled when the user returns from StudentInfoActivity.
		isClick = true;
	}

	/**
	 * Binds one assignment per row. holder is a shared field that each getView call overwrites
	 * with the holder of the view being bound.
	 */
	public class CoachInfoAdapter extends BaseAdapter {

		public List<StudentArrangeInfo> items;
		public Context context;
		public CoachInfoViewHolder holder;

		public CoachInfoAdapter(Context context, List<StudentArrangeInfo> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {

			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.list_view_student_coach_info, null);
				holder = new CoachInfoViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.list_view_student_coach_name);
				holder.enrollTimeView = (TextView) view.findViewById(R.id.list_view_student_coach_enroll_time);
				holder.subjectView = (TextView) view.findViewById(R.id.list_view_student_coach_subject);
				holder.coachNameView = (TextView) view.findViewById(R.id.list_view_student_coach_coach_name);
				holder.groupTimeView = (TextView) view.findViewById(R.id.list_view_student_coach_group_time);
				holder.operatorView = (TextView) view.findViewById(R.id.list_view_student_coach_operator);
				view.setTag(holder);
			} else {
				// A recycled view's texts are blanked before rebinding, so no value from the
				// previous row can show through.
				holder = (CoachInfoViewHolder) view.getTag();
				holder.nameView.setText(null);
				holder.enrollTimeView.setText(null);
				holder.subjectView.setText(null);
				holder.coachNameView.setText(null);
				holder.groupTimeView.setText(null);
				holder.operatorView.setText(null);
			}
			if (!isEnableSubjectCoachSeparate(StudentCoachInfoFragment.this)) {
				holder.subjectView.setVisibility(View.GONE);
			}
			if (getItem(position) != null) {
				final StudentArrangeInfo item = (StudentArrangeInfo) getItem(position);
				if (item.getStudent() != null && item.getStudent().getName() != null) {
					holder.nameView.setText(item.getStudent().getName());
					if (isClickStudent(StudentCoachInfoFragment.this)) {
						// The listener is set again on every bind, so a recycled row opens the
						// student it currently shows.
						holder.nameView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (isClick(StudentCoachInfoFragment.this)) {
									setClick(StudentCoachInfoFragment.this, false);
									Intent intent = new Intent(getActivity(), StudentInfoActivity.class);
									intent.putExtra("studentId", item.getStudent().getId());
									intent.putExtra("studentName", item.getStudent().getName());
									// The student is stored on the application before the activity
									// starts.
									getCoachApplication(StudentCoachInfoFragment.this).setCurrentNode(item.getStudent());
									startActivity(intent);
								}
							}
						});
					} else {
						// When names are not tappable, the name is drawn in black.
						holder.nameView.setTextColor(Color.parseColor("#000000"));
					}
					
				} else {
					holder.nameView.setText("");
				}
				if (item.getStudent() != null && item.getStudent().getEnterTime() != null) {
					holder.enrollTimeView.setText(item.getStudent().getEnterTime());
				} else {
					holder.enrollTimeView.setText("");
				}
				if (item.getSubject() != null && item.getSubject().getDesc() != null) {
					// Keeps only the character at index 1, e.g. "abc" shows "b"; a description
					// shorter than two characters makes substring throw.
					String subDesc = item.getSubject().getDesc().substring(1, 2);
					holder.subjectView.setText(subDesc);
				} else {
					holder.subjectView.setText("");
				}
				if (item.getCoach() != null && item.getCoach().getName() != null) {
					// Coach names longer than four characters are cut to their first four.
					String displayName = item.getCoach().getName().length() > 4 ? item.getCoach().getName().substring(0, 4) : item.getCoach().getName();
					holder.coachNameView.setText(displayName);
				} else {
					holder.coachNameView.setText("");
				}
				if (item.getGroupTime() != null) {
					// 只显示月-日
					String date = item.getGroupTime().substring(5, 10);
					holder.groupTimeView.setText(date);
				} else {
					holder.groupTimeView.setText("");
				}
				if (item.getOperator() != null) {
					holder.operatorView.setText(item.getOperator());
				} else {
					holder.operatorView.setText("");
				}
			}
			return view;
		}

	}

	/**
	 * Caches the six cell views of a row so getView can skip findViewById on recycled views.
	 */
	public final class CoachInfoViewHolder {
		public TextView nameView = null;
		public TextView enrollTimeView = null;
		public TextView subjectView = null;
		public TextView coachNameView = null;
		public TextView groupTimeView = null;
		public TextView operatorView = null;
	}

	/* 显示分组详情弹窗 */
	@SuppressWarnings("deprecation")
	public void showpopup(final View view, final StudentArrangeInfo item) {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.student_coach_detail, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 屏幕透明
		darkenBackground(0.5f);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		ImageView cancel = (ImageView) contentView.findViewById(R.id.cancle);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// Each branch adds exactly one entry, so every value stays at the index of its label even
		// when fields are missing.
		List<String> detailData = new ArrayList<String>();
		if (item.getStudent() != null) {
			if (StringUtils.isNotEmpty(item.getStudent().getName())) {
				detailData.add(item.getStudent().getName());
				// These are updated only when the name is non-empty; otherwise the values from the
				// previous popup remain.
				studentId = item.getStudent().getId();
				studentParam = item.getStudent();
			} else {
				detailData.add("");
			}
			if (StringUtils.isNotEmpty(item.getStudent().getEnterTime())) {
				detailData.add(item.getStudent().getEnterTime());
			} else {
				detailData.add("");
			}
			if (StringUtils.isNotEmpty(item.getStudent().getChannel())) {
				detailData.add(item.getStudent().getChannel().getName());
			} else {
				detailData.add("");
			}
		} else {
			detailData.add("");
			detailData.add("");
			detailData.add("");
		}
		if (item.getSubject() != null) {
			detailData.add(item.getSubject().getDesc());
		} else {
			detailData.add("");
		}
		if (item.getCoach() != null) {
			if (StringUtils.isNotEmpty(item.getCoach().getName())) {
				detailData.add(item.getCoach().getName());
			} else {
				detailData.add("");
			}
		} else {
			detailData.add("");
		}
		if (item.getOldCoach() != null) {
			if (StringUtils.isNotEmpty(item.getOldCoach().getName())) {
				detailData.add(item.getOldCoach().getName());
			} else {
				detailData.add("");
			}
		} else {
			detailData.add("");
		}
		if (StringUtils.isNotEmpty(item.getGroupTime())) {
			detailData.add(item.getGroupTime());
		} else {
			detailData.add("");
		}
		if (StringUtils.isNotEmpty(item.getOperator())) {
			detailData.add(item.getOperator());
		} else {
			detailData.add("");
		}
		ListView dropoutDetailList = (ListView) contentView.findViewById(R.id.dropout_list);

		DetailAdapter detailAdapter = new DetailAdapter(detailData);
		dropoutDetailList.setAdapter(detailAdapter);
		// The popup is given a background drawable, used together with the outside-touch setting
		// above.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissal re-opens the tap gate and restores full window opacity, whether it
				// comes from the cancel icon or an outside touch.
				setClick(StudentCoachInfoFragment.this, true);
				darkenBackgroundFor(StudentCoachInfoFragment.this, 1f);
			}
		});
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches outside the popup dismiss it; returning false lets the event continue to
				// other handlers.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return false;
				}
				return false;
			}
		});
	}
	
	public static void darkenBackgroundFor(StudentCoachInfoFragment studentCoachInfoFragment, Float a) {
		studentCoachInfoFragment.darkenBackground(a);
	}
	
	/**
	 * The row count comes from labels (eight), so values must hold at least eight entries;
	 * showpopup always supplies exactly eight.
	 */
	public class DetailAdapter extends BaseAdapter {

		public String [] labels = {
			"学员姓名：", "报名时间：", "报名渠道：", "分组科目：", "分组教练：",
			"原教练：", "分组时间：", "操作员：",
		};
		public DetailViewHolder holder;
		public List<String> values;

		public DetailAdapter(List<String> values) {
			this.values = values;
		}

		@Override
		public int getCount() {
			return labels.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public static List getValues(DetailAdapter detailAdapter) {
			return detailAdapter.values;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				view = inflater.inflate(R.layout.dropout_detail_item, null);
				holder = new DetailViewHolder();
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.text = (TextView) view.findViewById(R.id.text);
				view.setTag(holder);
			} else {
				holder = (DetailViewHolder) view.getTag();
				holder.title.setText("");
				holder.text.setText("");
			}
			// The row's position is stored in its tag and read back to decide whether the text is
			// tappable.
			holder.text.setTag(position);
			holder.title.setText(labels[position]);
			holder.text.setText(values.get(position));
			// 第0项为学员姓名，可点击查看学员详情
			if ((Integer) (holder.text.getTag()) == 0) {
				holder.text.setClickable(true);
				// Only the name row (position 0) gets the link colour and a click handler, and
				// only when name taps are allowed; all other rows are reset to grey and not
				// clickable.
				if (isClickStudent(StudentCoachInfoFragment.this)) {
					holder.text.setTextColor(Color.parseColor("#0674D6"));
					holder.text.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							String name = (String) getValues(DetailAdapter.this).get(0);
							Intent intent = new Intent(getActivity(), StudentInfoActivity.class);
							// The id and the student come from the fields showpopup set, not from
							// this adapter's values.
							intent.putExtra("studentId", getStudentId(StudentCoachInfoFragment.this));
							intent.putExtra("studentName", name);
							getCoachApplication(StudentCoachInfoFragment.this).setCurrentNode(getStudentParam(StudentCoachInfoFragment.this));
							startActivity(intent);
						}
					});
				} else {
					holder.text.setTextColor(Color.parseColor("#666666"));
				}
			} else {
				holder.text.setClickable(false);
				holder.text.setTextColor(Color.parseColor("#666666"));
			}

			return view;
		}
	}

	public class DetailViewHolder {

		public TextView title;
		public TextView text;
	}
 
	/**
	 * startRow is 1-based and values of zero or below become 1, e.g. 0 is sent as "1". Pages hold
	 * 15 rows, and status Y is written into studentGroup on every call.
	 */
	public void advancedSearch(int startRow) {

		Map<String, String> param = new HashMap<String, String>(16);
		param.put("startRow", "" + ((startRow <= 0) ? 1 : startRow));
		param.put("pageSize", "15");
		
		studentGroup.setStatus(YesNoType.Y);
		// This passes the fragment as the callback with request code 57, the code
		// onCallbackFromThread checks, and studentGroup as the query.
		ApiRequest.executeInBackground(getActivity(), this, 57, false, studentGroup, param);
	}
 
	/**
	 * Swaps in a new query, empties the list and shows the spinner before requesting row 1.
	 * Because the list is already empty, the first page fills it. dataSize keeps its old value
	 * until the callback arrives.
	 */
	public void refreshData(StudentArrangeInfo studentGroup) {

		this.studentGroup = studentGroup;
		this.studentGroupList.clear();
		this.myAdapt.notifyDataSetChanged();
		// A failure from disablePullLoad is logged and does not stop the new search from starting.
		try {
			this.mResultList.disablePullLoad();
		} catch (Exception e) {
			Logger.logError(TAG, e);
		}
		mProgress.setVisibility(View.VISIBLE);
		this.advancedSearch(1);
	}
	
}
