/*
 * Shows a paged, pull-to-refresh list of training records, filtered by criteria returned from a
 * search screen. loadTrainData builds a filter record and a startRow/pageSize map and fires
 * request 51 in the background; onCallbackFromThread hands the resulting page to RecordHandler,
 * which appends it to trList, advances startRow and decides whether "load more" stays visible.
 * trList, the total count and startRow are also stored in CoachApplication under TAG, so a
 * recreated view reuses them instead of reloading. The refresh button fires request 13057 only
 * when a saved timestamp is more than half an hour old, and reloads the first page when the answer
 * is "OK_". TrainRecordAdapter renders each record and opens student details or photos on click.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.security.UserType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainProgress;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.DictItem;
import unnamed.DictionaryCache;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.TrainRecord;
import unnamed.PageResult;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.StaffProfile;
import unnamed.Student;
import unnamed.StringUtils;
import unnamed.StudentRecord;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class TrainRecordFragment extends BaseFragment implements XaListView.PullListener,
		ThreadCallback, View.OnClickListener {
	/**
	 * Also serves as the key for the total count and the next startRow kept in CoachApplication.
	 */
	private final String TAG = TrainRecordFragment.class.getSimpleName();

	private Button refresh;
	private ProgressBar pro;
	private Activity activity;
	private CoachApplication coachApplication;
	private XaListView listView = null;
	private TrainRecordAdapter adapter;
	private ImageView trainRecordBackBtn;// 返回按钮
	private ImageView trainRecordSearchBtn;// 搜索按钮
	// 放置列表数据
	private List<TrainRecord> trList;
	private ImageView emptyImage;

	/**
	 * Created in onCreateView before the first load starts, because list responses are delivered
	 * through it.
	 */
	private RecordHandler myHandler;

	/**
	 * Applies a loaded page on the handler's thread; it holds the fragment weakly and drops the
	 * message when the fragment is gone or detached.
	 */
	public class RecordHandler extends Handler {
		public WeakReference<TrainRecordFragment> fragmentRef;

		public RecordHandler(TrainRecordFragment f) {
			fragmentRef = new WeakReference<TrainRecordFragment>(f);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			TrainRecordFragment f = fragmentRef.get();
			if (f != null && !f.isDetached()) {
				try {
					// Cleared first so a new pull or load-more is accepted again even if applying
					// the page throws.
					isRunning = false;

					if (msg.what == 51) {
						// arg2 carries the startRow that was requested; 1 means a first page,
						// which replaces the list rather than appending to it.
						if (msg.arg2 == 1) { // 下拉刷新
							// 从第一行开始
							startRow = 1;
							trList.clear();
						}

						pro.setVisibility(View.GONE);

						// startRow keeps pointing one past the loaded rows: with page size 20 and
						// 45 records it goes 1, 21, 41, then 46 after the last page of 5.
						startRow += ((List<TrainRecord>) msg.obj).size();
						trList.addAll((List<TrainRecord>) msg.obj);
						((List<TrainRecord>)msg.obj).clear();
						

						// 把列表数据存进缓存
						coachApplication
								.setListItems(trList);

						// 保留各种参数
						dataSize = msg.arg1;
						// arg1 is the server's total count; both values are cached so onCreateView
						// can restore the paging state.
						coachApplication.putIntMap(TAG, msg.arg1);
						coachApplication.putIntCache(TAG, startRow);

						// 显示上拉加载更多
						if (dataSize > startRow - 1) {
							// startRow - 1 is the number of rows loaded; in the example above 45 >
							// 40 keeps load more visible, while 45 > 45 hides it.
							listView.showLoadMore();
						} else {
							listView.hideLoadMore();
						}
						adapter.notifyDataSetChanged();
						// Ends any running refresh or load-more animation and stamps the refresh
						// time.
						onLoad();

					}
				} catch (Exception e) {
					Logger.error(TAG, e);
				}
			}
		};
	}

	// 数据是否正在加载
	private Boolean isRunning = false;
	/**
	 * 1-based row to request next, so startRow - 1 rows are already in trList; the isRunning flag
	 * above blocks overlapping list requests.
	 */
	private int startRow;// 开始加载的数量
	private int dataSize;// 总数量

	// 从查询页面中接受的字符串
	private String studentName;
	private String studentPhone;
	private String trainItem;
	private String trainProgress;
	/**
	 * Default bounds of the study-state range; a search can set them to null or empty, and
	 * loadTrainData then falls back to these same two values.
	 */
	private String stateFrom = "资料受理";
	private String stateTo = "科四培训";
	private String timeBegin;
	private String timeEnding;
	private String coach;

	/**
	 * 加载培训记录数据
	 */
	private void loadTrainData(int startRow) {
		// Query-by-example record: only filters that are set are copied in, and null filters are
		// left unset.
		TrainRecord info = new TrainRecord();
		info.setStudent(new Student());
		if (studentName != null)
			info.getStudent().setName(studentName);
		if (studentPhone != null)
			info.getStudent().setPhone(studentPhone);
		info.getStudent().setSummary(new StudentRecord());
		// The summary state is fixed at 0 for every query.
		info.getStudent().getSummary().setState(0);
		if (timeBegin != null)
			info.setTrainDate(timeBegin);
		if (timeEnding != null)
			info.setTrainDate2(timeEnding);
		if (StringUtils.isNotEmpty(trainItem)) {/* 培训项目 */
			// The chosen item name is resolved to its dictionary id, which is what the filter
			// carries.
			String trainItem_ds = DictionaryCache.findByName(trainItem)
					.getId();

			info.setTrainItem(new DictItem());
			info.getTrainItem().setId(trainItem_ds);

		}
		if (StringUtils.isNotEmpty(trainProgress)) {/* 培训进度 */
			info.setProgress(TrainProgress.getTrainProgress(trainProgress));

		}
		// An empty or null stateFrom falls back to the field's starting default, so the range
		// always has both ends.
		if (StringUtils.isNotEmpty(stateFrom)) { /* 开始学习情况 */
			info.getStudent().getSummary()
					.setStateFrom(StudyProgress.getStudyProgress(stateFrom).getCode());
		} else {
			info.getStudent().getSummary()
					.setStateFrom(StudyProgress.getStudyProgress("资料受理").getCode());
		}
		if (StringUtils.isNotEmpty(stateTo)) {/* 结束学习情况 */
			info.getStudent().getSummary()
					.setStateTo(StudyProgress.getStudyProgress(stateTo).getCode());
		} else {
			info.getStudent().getSummary()
					.setStateTo(StudyProgress.getStudyProgress("科四培训").getCode());
		}
		if (StringUtils.isNotEmpty(coach)) {/* 教练 */
			StaffProfile staff = new StaffProfile();
			staff.setId(coach);
			info.setCoach(staff);
		}

		Map<String, String> map = new HashMap<String, String>(16);
		// A non-positive startRow is sent as 1; onCallbackFromThread reads startRow from the
		// returned params, and handleMessage treats 1 as a full reload.
		map.put("startRow", startRow <= 0 ? "1" : (startRow + ""));
		map.put("pageSize", "" + 20);

		// Request code 51 routes the result to the matching case in onCallbackFromThread or
		// onCallbackFromThreadWithFail.
		ApiRequest.executeInBackground(activity, this, 51, false,
				info, map);
	}
	
	/**
	 * Shared by the success, failure and no-more-data paths to stop both list animations.
	 */
	private void onLoad(){
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getNowDateTime());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 不同界面请求数据设定
		if (requestCode == 3 && resultCode == 3) {
			Bundle bunde = data.getExtras();
			studentName = bunde.getString("name");
			studentPhone = bunde.getString("phone");
			trainItem = bunde.getString("train_item");
			trainProgress = bunde.getString("train_progress");
			stateFrom = bunde.getString("state_from");
			stateTo = bunde.getString("state_to");
			timeBegin = bunde.getString("time_begin");
			timeEnding = bunde.getString("time_ending");
			coach = bunde.getString("coach");

			// 开始1
			startRow = 1;

			// 请求数据提交
			loadTrainData(1);

			// 显示第一页界面
			trList.clear();
			// The old results are cleared at once so they vanish while the first page loads;
			// handleMessage clears again when the page arrives, since its startRow is 1.
			listView.hideLoadMore();
			adapter.notifyDataSetChanged();
			pro.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onCallbackFromThread(int what, Map<String, String> params,
			PageResult result) {
		// Every response hides the spinner, including request 13057.
		pro.setVisibility(View.GONE);
		Message msg;
		switch (what) {
		case 51:
			// List results are not applied here but forwarded as a message: items in obj, total
			// count in arg1, requested startRow in arg2 (1 if absent).
			msg = myHandler.obtainMessage();
			msg.what = 51;
			msg.obj = result.getItems();
			msg.arg1 = result.getTotalCount();
			msg.arg2 = NumberUtils.toInt(params.get("startRow"), 1);
			myHandler.sendMessage(msg);
			break;
		case 13057:
			// Only a first item of "OK_" reloads the first page; any other answer leaves the list
			// as onClick emptied it.
			if ("OK_".equals(result.getItems().get(0))) {
				loadTrainData(1);
				return;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int what,
			Map<String, String> params, RequestException e) {
		// Uses the exception's message when present, otherwise a generic failure text.
		ToastUtils.show(
				getActivity(),
				e != null && StringUtils.isNotEmpty(e.getMessage()) ? e
						.getMessage() : "操作失败");
		pro.setVisibility(View.GONE);
		// Only the list request resets isRunning, since that flag guards list loads alone.
		if (what == 51) {
			isRunning = false;
			onLoad();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		int viewId = v.getId();
		switch (viewId) {
		case R.id.train_record_backbtn:
			activity.finish();
			break;

		case R.id.train_record_searchbtn:
			intent = new Intent(activity, TrainRecordSearchActivity.class);
			// Request code 3 is checked in onActivityResult.
			startActivityForResult(intent, 3);
			break;

		case R.id.train_record_refresh:
			ToastUtils.showWithDuration(getActivity(), "学时更新中，请稍等", 1);
			SharedPreferences timeSave = PreferenceUtils.getPreferences(getActivity());
			String timeString = timeSave.getString("studentTime", "");
			// The timestamp saved under "studentTime" throttles the update call; a missing value
			// counts as expired and lets the call through.
			if (isOverTime(timeString)) {
				timeSave.edit().putString("studentTime", DateUtils.getNowDateTime()).commit();
				trList.clear();
				adapter.notifyDataSetChanged();
				// The list is emptied before the call, and onCallbackFromThread reloads it from
				// page one on "OK_".
				ApiRequest.executeWithOption(activity, this, 13057, false);
			} else {
				// Within the throttle window no request is made; the list is hidden behind the
				// spinner for 500 ms and then shown again unchanged.
				Toast.makeText(getActivity(), "更新学时成功！", Toast.LENGTH_SHORT).show();
				listView.setVisibility(View.GONE);
				pro.setVisibility(View.VISIBLE);
				myHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.setVisibility(View.VISIBLE);
						pro.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				}, 500);
			}
		default:
			break;
		}
	}
	
	/**
	 * Returns true when time is empty, has a different number of space-separated parts than now,
	 * falls on another date, or is more than 30 minutes earlier on the same date. The time part is
	 * split at colons, and its first two fields are parsed as hour and minute.
	 */
	private boolean isOverTime(String time) {
		if ("".equals(time)) {
			return true;
		}
		String[] strBefore = time.split(" ");
		String[] strNow = DateUtils.getNowDateTime().split(" ");
		if (strBefore.length != strNow.length) {
			return true;
		}
		String date1 = strBefore[0];
		String date2 = strNow[0];
		if (!date1.equals(date2)) {
			return true;
		} else {
			String time1 = strBefore[1];
			String time2 = strNow[1];
			String[] timeDate1 = time1.split(":");
			String[] timeDate2 = time2.split(":");
			int time_1_h = Integer.valueOf(timeDate1[0]).intValue();
			int time_2_h = Integer.valueOf(timeDate2[0]).intValue();
			int time_1_m = Integer.valueOf(timeDate1[1]).intValue();
			int time_2_m = Integer.valueOf(timeDate2[1]).intValue();
			// With saved 10:40: at 12:00 true; at 11:15, 15+30=45 > 40 is true; at 11:05, 35 > 40
			// is false; at 10:50, 50-30=20 > 40 is false, but with saved 10:10, 20 > 10 is true.
			if (time_2_h > time_1_h + 1) {
				return true;
			} else if (time_2_h == time_1_h + 1 && time_2_m + 30 > time_1_m) {
				return true;
			} else if (time_1_h == time_2_h && time_2_m - 30 > time_1_m) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity and coachApplication are set here and used by the view setup and the request
		// calls that follow.
		activity = this.getActivity();
		coachApplication = (CoachApplication) activity.getApplication();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_train_record, null);

		trainRecordBackBtn = (ImageView) view
				.findViewById(R.id.train_record_backbtn);
		trainRecordBackBtn.setOnClickListener(this);

		trainRecordSearchBtn = (ImageView) view
				.findViewById(R.id.train_record_searchbtn);
		trainRecordSearchBtn.setOnClickListener(this);

		// 空图
		emptyImage = (ImageView) view.findViewById(R.id.empty_image);
		refresh = (Button) view.findViewById(R.id.train_record_refresh);
		refresh.setOnClickListener(this);
		if (AppContext.userType == UserType.Manager.getCode()) {/* 管理人员不显示更新按钮 */
			refresh.setVisibility(View.GONE);
		}
		pro=(ProgressBar) view.findViewById(R.id.pro);

		// 列表
		// 从缓存中拿值
		trList = coachApplication.getListItems();

		// 保留数据recod
		dataSize = coachApplication.getIntValue(TAG);
		// Together with trList and dataSize, restores the state that handleMessage cached, so a
		// recreated view continues paging where it stopped.
		startRow = coachApplication.getIntCache(TAG);

		myHandler = new RecordHandler(this);

		// 判断是否数据为空
		if (trList.size() == 0) {
			// 读取数据
			loadTrainData(1);
		} else {
			// A cached list is shown as is; only an empty one triggers a fresh first-page load.
			pro.setVisibility(View.GONE);
		}

		// 设置listView上拉加载更多下拉刷新
		listView = (XaListView) view.findViewById(R.id.train_record_listview);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		// 列表的单击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored and position n maps to trList index n-1, so the data
				// starts at the list's second row.
				if (position != 0 && position <= trList.size()) {
					TrainRecord info = trList.get(position - 1);
					// Records with no photos, or a photo count of 999, show a toast instead of
					// opening the photo screen; the adapter greys out the same cases.
					if (info.getPhotoAmount() <= 0
							|| info.getPhotoAmount() == 999) {/* 没有照片 */
						ToastUtils.show(activity, "暂无照片");
						return;
					}
					String trId = info.getId();

					Intent intent = new Intent(getActivity(),
							TrainPhotoActivity.class);
					intent.putExtra("trId", trId);
					// Student-related extras are sent only when the record has a student; missing
					// times and progress are sent as empty strings.
					if (info.getStudent() != null) {
						intent.putExtra("studentName", info.getStudent()
								.getName());

						intent.putExtra("CoachCertName", info.getCoachCertName());

						if (info.getBeginTime() != null) {
							intent.putExtra("beginTime", info.getBeginTime());
						} else {
							intent.putExtra("beginTime", "");
						}
						if (info.getEndTime() != null) {
							intent.putExtra("endTime", info.getEndTime());
						} else {
							intent.putExtra("endTime", "");
						}
						if (info.getProgress() != null) {
							intent.putExtra("progress", info.getProgress()
									.getDesc());
						} else {
							intent.putExtra("progress", "");
						}
					}
					startActivity(intent);
				}
			}
		});

		// 适配器
		adapter = new TrainRecordAdapter(activity);

		// Same rule as in handleMessage, applied to the restored cache.
		if (dataSize > startRow - 1) {
			listView.showLoadMore();// 设置显示上拉加载更多
		} else {
			listView.hideLoadMore();// 隐藏上拉加载更多
		}

		listView.setAdapter(adapter);
		return view;

	}
	
	@Override
	public void onDestroyView() {
		// After this the adapter's getCount reports 0; onCreateView assigns trList again from the
		// cache.
		trList = null;
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		// Ignored while another list request is outstanding; handleMessage or the failure callback
		// clears the flag.
		if (!isRunning) {
			isRunning = true;
			// 加载内容从第1条加载
			loadTrainData(1);
		}
	}

	@Override
	public void onLoadMore() {
		// More rows remain while the total exceeds the rows loaded; otherwise the footer is
		// stopped and hidden without a request.
		if (dataSize > startRow - 1) {
			if (!isRunning) {
				isRunning = true;
				loadTrainData(startRow);
			}
		} else {
			onLoad();
			listView.hideLoadMore();
		}
	}

	public final class ViewHolder {
		public TextView dateText = null;
		public TextView nameText = null;
		public TextView gradeText = null;
		public TextView itemText = null;
		public TextView hourText = null;
		public TextView coachText = null;
		public TextView photoText = null;
		public TextView mileageText = null;
	}

	/**
	 * Binds trList rows to listview_train_record items, reusing the ViewHolder stored in each
	 * recycled view's tag.
	 */
	public class TrainRecordAdapter extends BaseAdapter {

		public Context context;
		/**
		 * Holds the holder of the row currently being bound and is reassigned on every getView
		 * call.
		 */
		public ViewHolder holder;

		public TrainRecordAdapter(Context context) {
			this.context = context;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {

			// Guards against null because onDestroyView clears trList.
			return trList != null ? trList.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.listview_train_record, null);
				holder = new ViewHolder();
				holder.dateText = (TextView) convertView
						.findViewById(R.id.listview_train_record_text01);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.listview_train_record_text02);
				holder.gradeText = (TextView) convertView
						.findViewById(R.id.listview_train_record_text03);
				holder.itemText = (TextView) convertView
						.findViewById(R.id.listview_train_record_text04);
				holder.hourText = (TextView) convertView
						.findViewById(R.id.listview_train_record_text05);
				holder.coachText = (TextView) convertView
						.findViewById(R.id.listview_train_record_text06);
				holder.photoText = (TextView) convertView
						.findViewById(R.id.listview_train_record_text07);
				holder.mileageText = (TextView) convertView
						.findViewById(R.id.listview_train_record_text08);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Recycled rows are blanked first so values from a previous record don't remain
				// where this record has none; photoText is only recolored below and never given
				// text here.
				holder.dateText.setText(null);
				holder.nameText.setText(null);
				holder.gradeText.setText(null);
				holder.itemText.setText(null);
				holder.hourText.setText(null);
				holder.coachText.setText(null);
				holder.mileageText.setText(null);
			}

			final TrainRecord info = trList.get(position);

			// 培训日期
			if (info.getTrainDate() != null) {
				// Drops the first five characters; a value of five or fewer characters leaves the
				// cell empty.
				if (info.getTrainDate().length() > 5) {
					holder.dateText.setText(info.getTrainDate().substring(5));
				}
			}

			// 学员姓名
			if (info.getStudent() != null) {
				holder.nameText.setTextColor(Color.parseColor("#0674D6"));
				holder.nameText.setText(Html.fromHtml("<u>"
						+ info.getStudent().getName() + "</u>"));
				// The click looks the student up in trList at click time and stores it in
				// coachApplication before opening StudentInfoActivity.
				holder.nameText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 存在缓存起到其他界面传值的作用
						Student student = trList.get(position).getStudent();
						coachApplication.setCurrentNode(student);
						Intent intent = new Intent(getActivity(),
								StudentInfoActivity.class);
						intent.putExtra("studentId", student.getId());
						intent.putExtra("studentName", student.getName());
						startActivity(intent);
					}
				});
			}

			if (info.getProgress() != null) {
				// Codes 1 to 4 show as a single numeral and 99 as "other"; any other code leaves
				// the cell blank.
				switch (info.getProgress().getCode()) {/* 培训进度 */
				case 1:
					holder.gradeText.setText("一");
					break;
				case 2:
					holder.gradeText.setText("二");
					break;
				case 3:
					holder.gradeText.setText("三");
					break;
				case 4:
					holder.gradeText.setText("四");
					break;
				case 99:
					holder.gradeText.setText("其他");
					break;
				default:
					holder.gradeText.setText("");
					break;
				}
			}

			// 修课目
			if (info.getTrainItem() != null) {

				// Full item names are shortened to two-character labels, and unrecognised names
				// show nothing.
				switch (info.getTrainItem().getName()) {
				case "理论教学":
					holder.itemText.setText("理论");
					break;
				case "实际操作":
					holder.itemText.setText("实操");
					break;
				case "阶段考核":
					holder.itemText.setText("考核");
					break;
				case "模拟教学":
					holder.itemText.setText("模拟");
					break;
				default:
					holder.itemText.setText("");
					break;
				}

			}

			// 学时
			holder.hourText.setText(info.getTrainHour());

			// 教练
			if (info.getCoach() != null) {
				holder.coachText.setText(info.getCoach().getName());
			}

			// 照片
			if (info.getPhotoAmount() > 0 && info.getPhotoAmount() != 999) {
				holder.photoText.setTextColor(Color.parseColor("#0674D6"));
			} else {
				holder.photoText.setTextColor(Color.GRAY);
			}

			// 里程
			if (info.getTrainMileage() != null) {
				// Mileage is rounded to the nearest whole number, e.g. 12.5 becomes 13; a null
				// mileage shows 0.
				holder.mileageText.setText(String.valueOf(Math.round(info
						.getTrainMileage())));
			} else {
				holder.mileageText.setText(String.valueOf(0));
			}

			return convertView;
		}
	}
}
