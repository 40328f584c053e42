/*
 * Shows one subject's exam arrangements as a paged pull-to-refresh list, with per-row counts and
 * pass rates that differ for coach and non-coach users. loadArrangeData starts a background
 * request under code 98, and onCallbackFromThread forwards the page to FragmentHandler, which
 * updates the list on the main thread. The loaded rows and the server's total count are cached in
 * the application under TAG plus index, so a recreated fragment shows them at once. After a row's
 * detail screen returns asking for a reload, one row is fetched and swapped in place; reload()
 * instead clears the list and queries again with new time and school filters.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.security.UserType;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.exam.domain.ArrangeQuota;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.ConfigCache;
import unnamed.DateUtils;
import unnamed.DeviceUtils;
import unnamed.DictionaryCache;
import unnamed.ExamArrange;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class ExamArrangeFragment extends BaseFragment implements XaListView.PullListener, ThreadCallback {
	
	private final String TAG = ExamArrangeFragment.class.getSimpleName();

	private FragmentHandler myHandler;

	private Activity activity = null;
	private CoachApplication coachApplication;

	/**
	 * Subject key passed to SubjectType.getSubject, and the suffix of both cache keys.
	 */
	private String index;

	private XaListView listView = null;
	private ArrangeAdapter adapter;
	private List<ExamArrange> examArrangeList;
	/**
	 * Application-wide map shared with CoachApplication, holding one cached list per TAG plus
	 * index key.
	 */
	private Map<String, List<ExamArrange>> examArrange;

	/**
	 * Adapter index of the row last opened, used to put the reloaded row back in the same slot.
	 */
	private int positionNum;

	/**
	 * Set before a refresh or load-more request and cleared in the handler or on failure.
	 */
	private Boolean isRunning = false;

	/**
	 * Query template reused for every page request; loadArrangeData writes the subject and coach
	 * flag into it before each send.
	 */
	private ExamArrange arrange;
	
	// 考试预约报考人数改变标题
	private TextView singer;

	/**
	 * Total row count reported by the server; more pages exist while it exceeds the loaded list
	 * size. two caps the exam site text at two characters.
	 */
	private int dataSize, two = 2;

	/**
	 * Read once from config; when set, the signature column shows the owed fee amount instead and
	 * its title becomes "欠费".
	 */
	private boolean showArrears;

	/**
	 * Makes the next result replace the row at positionNum instead of being merged as a page.
	 */
	private boolean rePlaceData;

	/**
	 * Blocks a second item click from opening another detail screen until onResume clears it.
	 */
	private boolean checkClick = false;

	private ProgressBar mProgressBar;

	/**
	 * Arguments carry only the index; reload() later replaces them with a bundle that also holds
	 * an ExamArrange filter, which onCreate picks up if the fragment is recreated.
	 */
	public static ExamArrangeFragment newInstance(String index) {
		ExamArrangeFragment examArrangeFragment = new ExamArrangeFragment();

		Bundle bundle = new Bundle();

		bundle.putString("index", index);

		examArrangeFragment.setArguments(bundle);
		
		return examArrangeFragment;
	}

	/**
	 * 创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle data = getArguments();

		index = data.getString("index");

		showArrears = ConfigCache.getConfigFlag("examArrangeShowArrears", false);

		rePlaceData = false;

		activity = getActivity();

		coachApplication = (CoachApplication) activity.getApplication();

		examArrange = coachApplication.getReportMap();

		// Cached total from an earlier visit, so onCreateView can decide about load-more before
		// the first response arrives.
		dataSize = coachApplication.getIntValue(TAG + index);

		myHandler = new FragmentHandler(this);

		arrange = (ExamArrange) data.getSerializable("ExamArrange");

		if (arrange == null) {
			arrange = new ExamArrange();
		}

		// The first page is requested here, before any view exists; the handler needs listView and
		// adapter, so it relies on onCreateView running before the response is delivered.
		loadArrangeData(index, 1, arrange);
	}

	/**
	 * 创建View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_exam_arrange, container, false);

		listView = view.findViewById(R.id.fragment_exam_arrange_listview);

		listView.setPullLoadEnable(true);

		listView.setXListViewListener(this);

		listView.setCacheColorHint(0);

		// Reusing the cached list instance means the handler's later clear and addAll act on the
		// same object stored in the map.
		if (examArrange.get(TAG + index) == null) {
			examArrangeList = new ArrayList<>();
		} else {
			examArrangeList = examArrange.get(TAG + index);
		}

		if (dataSize > examArrangeList.size()) {
			listView.enableLoadMore();
		} else {
			listView.disableLoadMore();
		}

		singer = view.findViewById(R.id.singer);

		if (showArrears) {
			singer.setText("欠费");
		}

		adapter = new ArrangeAdapter(activity, examArrangeList);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row, so data row n sits at position n + 1; the upper
				// bound rejects positions past the data, and checkClick stops a double tap from
				// starting two detail screens.
				if (position != 0 && position <= examArrangeList.size() && !checkClick) {
					checkClick = true;

					ExamArrange e = examArrangeList.get(position - 1);

					positionNum = position - 1;

					Intent intent = new Intent(activity, ExamArrangeItemActivity.class);

					intent.putExtra("examArrangeId", e.getId());

					intent.putExtra("examArrange", e);

					Bundle bundle = new Bundle();

					if (e.getTime() != null) {
						bundle.putString("time", e.getTime());
					}

					if (e.getExamSite() != null) {
						if (e.getExamSite().getDesc() != null) {
							if (e.getExamSite().getDesc().length() > two) {
								// Only the first two characters of the site description are passed
								// on, matching what the list row shows.
								bundle.putString("ExamSite", e.getExamSite().getDesc().substring(0, 2));
							} else {
								bundle.putString("ExamSite", e.getExamSite().getDesc());
							}
						} else {
							bundle.putString("ExamSite", "");
						}
					}

					if (e.getSubject() != null) {
						bundle.putString("subject", e.getSubject().getDesc());
					}

					intent.putExtras(bundle);

					// Request code 3 is matched in onActivityResult to learn whether this row must
					// be reloaded.
					startActivityForResult(intent, 3);
				}
			}

		});
		
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);

		// The progress bar only appears when there is nothing cached to show; the handler hides it
		// once data arrives.
		if(examArrangeList.size() == 0){
			mProgressBar.setVisibility(View.VISIBLE);
		}else{
			mProgressBar.setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public void onLoadMore() {
		// isRunning keeps a second request from starting while one is in flight; it is reset when
		// a result reaches the handler or the request fails.
		if (dataSize > examArrangeList.size()) {
			if (!isRunning) {
				isRunning = true;

				loadArrangeData(index, examArrangeList.size() + 1, arrange);
			}
		} else {
			onLoad();

			listView.disableLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh asks for page 1 again, so the handler clears the list before adding the new
		// rows.
		if (!isRunning) {
			isRunning = true;

			loadArrangeData(index, 1, arrange);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clearing here re-enables row clicks after returning from the detail screen.
		checkClick = false;
	}

	@Override
	public void onDestroy() {
		// A trimmed list no longer starts at the first page, so it is dropped from the cache.
		if (DeviceUtils.limitListSize(examArrangeList)) {
			examArrange.remove(TAG + index);
		}

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 3:
				if (data != null) {
					boolean reload = data.getBooleanExtra("reload", false);

					if (reload) {
						mProgressBar.setVisibility(View.VISIBLE);

						// A page size of 1 with a template holding only the chosen row's id
						// fetches that single row; rePlaceData routes the answer to the replace
						// branch of the handler.
						rePlaceData = true;

						ExamArrange arrange = new ExamArrange();

						arrange.setId(examArrangeList.get(positionNum).getId());

						loadArrangeData(index, 1, 1, arrange);
					}
				}

				break;
		}

	}

	/**
	 * Builds a new filter from the intent's beginTime, endTime and train_assess_progress extras
	 * and stores it as arguments so a recreated fragment keeps it. Load-more is switched off and
	 * the list emptied before page 1 is requested; when examArrangeList is still null the view has
	 * not been created yet and nothing is requested here.
	 */
	public void reload(Intent data, String index) {
		String beginTime = data.getStringExtra("beginTime");

		String endTime = data.getStringExtra("endTime");

		String trainAssessProgress = data.getStringExtra("train_assess_progress");

		arrange = new ExamArrange();

		arrange.setTime(beginTime);

		arrange.setTime2(endTime);

		arrange.setSchool(DictionaryCache.findByName(trainAssessProgress));

		Bundle bundle = new Bundle();

		bundle.putString("index", index);

		bundle.putSerializable("ExamArrange", arrange);

		setArguments(bundle);

		this.index = index;

		if (examArrangeList != null) {
			listView.disableLoadMore();

			examArrangeList.clear();

			adapter.notifyDataSetChanged();
			
			mProgressBar.setVisibility(View.VISIBLE);

			loadArrangeData(index, 1, arrange);
		}
	}

	/**
	 * Ends both pull animations and stamps the header with the current time.
	 */
	private void onLoad() {
		listView.stopRefresh();

		listView.stopLoadMore();

		listView.setRefreshTime(DateUtils.getCurrentTime());
	}

	@Override
	public void onCallbackFromThreadWithFail(int responseCode, Map<String, String> params, RequestException e) {
		// The exception message is shown when present, otherwise a generic failure text; both
		// flags are reset so later refreshes and row reloads are allowed again.
		ToastUtils.showToast(getActivity(), ((e != null) && StringUtils.isNotEmpty(e.getMessage())) ? e.getMessage() : "操作失败");

		isRunning = false;

		rePlaceData = false;

		onLoad();

		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onCallbackFromThread(int responseCode, Map<String, String> params, PageResult result) {
		// Only code 98 is forwarded. The page is packed into one Message: items in obj, total
		// count in arg1, and the requested startRow in arg2 (1 if missing or unparsable), which
		// tells the handler whether this was the first page.
		if (responseCode == 98) {
			Message msg = myHandler.obtainMessage();

			msg.what = responseCode;

			msg.obj = result.getItems();

			msg.arg1 = result.getTotalCount();

			msg.arg2 = NumberUtils.parseIntOrDefault(params.get("startRow"), 1);

			myHandler.sendMessage(msg);
		}
	}

	private void loadArrangeData(String index, int startRow, ExamArrange arrange) {
		loadArrangeData(index, startRow, 15, arrange);
	}

	/**
	 * Coach users also ask for the extended per-coach quota data that the adapter reads. A
	 * startRow of zero or below is sent as 1; the default page size is 15.
	 */
	private void loadArrangeData(String index, int startRow, int pageSize, ExamArrange arrange) {
		arrange.setSubject(SubjectType.getSubject(index));

		if (AppContext.userType == UserType.Coach.getCode()) {
			arrange.setReadExtPropertyByPaging(true);
		}

		Map<String, String> params = new HashMap<>(16);

		params.put("startRow", (startRow <= 0 ? 1 : startRow) + "");

		params.put("pageSize", pageSize + "");

		ApiRequest.executeInBackground(getActivity(), this, 98, false, arrange, params);
	}

	public class ArrangeAdapter extends BaseAdapter {

		public Context context;

		public List<ExamArrange> arrangeList;

		public ArrangeAdapter(Context context, List<ExamArrange> list) {
		    super();

			this.context = context;

			arrangeList = list;
		}

		@Override
		public int getCount() {
			return arrangeList.size();
		}

		/**
		 * Returns the position itself rather than the row; callers read rows from examArrangeList
		 * instead.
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
			View view;

			ViewHolder holder;

			// Recycled rows are blanked first because the later branches only set fields whose
			// values are not null.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(R.layout.listview_exam_reserve, null);

				holder = new ViewHolder();

				holder.schoolText = view.findViewById(R.id.listview_exam_reserve_text01);

				holder.timeText = view.findViewById(R.id.listview_exam_reserve_text02);

				holder.siteText = view.findViewById(R.id.listview_exam_reserve_text03);

				holder.signatureText = view.findViewById(R.id.listview_exam_reserve_text04);

				holder.examNumberText = view.findViewById(R.id.listview_exam_reserve_text05);

				holder.passNumberText = view.findViewById(R.id.listview_exam_reserve_text06);

				holder.passRateText = view.findViewById(R.id.listview_exam_reserve_text07);

				holder.extraText = view.findViewById(R.id.listview_exam_reserve_text08);

				holder.arrangeLayout = view.findViewById(R.id.arrange_layout);

				view.setTag(holder);
			} else {
				view = convertView;

				holder = (ViewHolder) view.getTag();

				holder.schoolText.setText("");

				holder.timeText.setText("");

				holder.siteText.setText("");

				holder.signatureText.setText("");

				holder.examNumberText.setText("");

				holder.passNumberText.setText("");

				holder.passRateText.setText("");

				holder.extraText.setVisibility(View.GONE);
			}

			if (arrangeList.get(position).getTime() != null) {
				// The first five characters of the time string are dropped before display.
				holder.timeText.setText(arrangeList.get(position).getTime().substring(5) + "");
			}

			if (arrangeList.get(position).getSchool() != null) {
				holder.schoolText.setText(arrangeList.get(position).getSchool().getName());
			}

			if (arrangeList.get(position).getExamSite() != null) {
				if (arrangeList.get(position).getExamSite().getDesc() != null) {
					if (arrangeList.get(position).getExamSite().getDesc().length() > 2) {
						holder.siteText.setText(arrangeList.get(position).getExamSite().getDesc().substring(0, 2));
					} else {
						holder.siteText.setText(arrangeList.get(position).getExamSite().getDesc());
					}
				} else {
					holder.siteText.setText("");
				}
			} else {
				holder.siteText.setText("");
			}

			// Coach users see only their own quota figures; other users see the arrangement's
			// overall amounts.
			if (AppContext.userType == UserType.Coach.getCode()) {
				arrangeList.get(position).getPropertyExtList();

				List<ArrangeQuota> list = arrangeList.get(position).getQuotaList();

				String cId = coachApplication.getAccount().getId();

				int examNumber = 0, passNumber = 0, signatureNumber = 0;

				float passRate = 0F;

				// 只统计当前教练的名额
				for (int i = 0; i < list.size(); i++) {
					ArrangeQuota quota = list.get(i);

					if (quota.getCoach() != null) {
						if (cId.equals(quota.getCoach().getId())) {
							if (quota.getExamNumber() != null && quota.getExamNumber() != 0) {
								examNumber = quota.getExamNumber();

								if (quota.getPassNumber() != null) {
									passNumber = quota.getPassNumber();
								}

								if (quota.getSignatureNumber() != null) {
									signatureNumber = quota.getSignatureNumber();
								}
							}
						}
					}
				}

				if (examNumber != 0) {
					// Example: 7 passed of 10 examined gives 0.7, shown as "70.0%" in black; 6 of
					// 10 gives "60.0%" in red. With no exams the rate stays 0 and is shown black.
					passRate = (float) passNumber / (float) examNumber;
				}

				holder.examNumberText.setText("" + examNumber);

				holder.passNumberText.setText("" + passNumber);

				holder.signatureText.setText("" + signatureNumber);

				NumberFormat nf = new DecimalFormat("0.0");

				if (examNumber != 0 && 70 > (passRate * 100)) {
					holder.passRateText.setTextColor(Color.RED);
				} else {
					holder.passRateText.setTextColor(Color.BLACK);
				}

				holder.passRateText.setText(nf.format((passRate * 100)) + "%");

				if (showArrears) {
					// Here the signature column shows the owed fee of the last quota belonging to
					// this coach.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getCoach() != null && cId.equals(list.get(i).getCoach().getId())) {
							holder.signatureText.setText(String.valueOf(list.get(i).getOweFeeAmount()));
						}
					}
				}
			} else {
				if (arrangeList.get(position).getPlanAmount() != null) {
					holder.examNumberText.setText("" + arrangeList.get(position).getPlanAmount());
				}

				if (arrangeList.get(position).getPassAmount() != null) {
					holder.passNumberText.setText("" + arrangeList.get(position).getPassAmount());
				}

				if (arrangeList.get(position).getPassRate() != null) {
					NumberFormat nf = new DecimalFormat("0.0");

					// The server's rate is a fraction, scaled to a percentage for display and the
					// 70 threshold.
					double passRate = (arrangeList.get(position).getPassRate() * 100);

					// A rate under 70 is red unless the planned amount equals the unregistered
					// amount, in which case it is shown black.
					if (arrangeList.get(position).getPlanAmount() == null || !arrangeList.get(position).getPlanAmount().equals(arrangeList.get(position).getUnRegAmount())) {
						if (70 > (arrangeList.get(position).getPassRate() * 100)) {
							holder.passRateText.setTextColor(Color.RED);
						} else {
							holder.passRateText.setTextColor(Color.BLACK);
						}
					} else {
						holder.passRateText.setTextColor(Color.BLACK);
					}

					holder.passRateText.setText(nf.format(passRate) + "%");
				}

				if (arrangeList.get(position).getSignatureNumber() != null) {
					if (arrangeList.get(position).getSignatureNumber() == 0) {
						holder.signatureText.setText("0");
					} else {
						holder.signatureText.setText("" + arrangeList.get(position).getSignatureNumber());
					}
				}

				if (showArrears) {
					holder.signatureText.setText(String.valueOf(arrangeList.get(position).getOweFeeAmount()));
				}
			}

			holder.extraText.setVisibility(View.GONE);

			return view;
		}

	}

	public final class ViewHolder {

		public TextView schoolText = null;

		public TextView timeText = null;

		public TextView siteText = null;

		public TextView signatureText = null;

		public TextView examNumberText = null;

		public TextView passNumberText = null;

		public TextView passRateText = null;

		public TextView extraText = null;

		public LinearLayout arrangeLayout;

	}

	/**
	 * Holds the fragment weakly so a queued message does not keep it alive; messages are dropped
	 * once the fragment is gone or its activity is finishing.
	 */
	public static class FragmentHandler extends Handler {

		public WeakReference<ExamArrangeFragment> fragmentRef;

		public FragmentHandler(ExamArrangeFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ExamArrangeFragment fragment = fragmentRef.get();

			if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
				return;
			}

			try {
				// Cleared on every delivered message so the next refresh or load-more can start.
				fragment.isRunning = false;

				if (msg != null && msg.what == 98) {
					if (!fragment.rePlaceData) {
						// arg2 of 1 means page 1 was requested, so old rows are dropped before the
						// new ones are appended.
						if (msg.arg2 == 1) {
							fragment.examArrangeList.clear();
						}

						fragment.examArrangeList.addAll((List<ExamArrange>) msg.obj);

						// The list and the new total are written back to the application so a
						// recreated fragment restores them.
						fragment.examArrange.put(fragment.TAG + fragment.index, fragment.examArrangeList);

						fragment.coachApplication.setReportMap(fragment.examArrange);

						fragment.dataSize = msg.arg1;

						fragment.coachApplication.putIntMap(fragment.TAG + fragment.index, msg.arg1);

						if (fragment.dataSize > fragment.examArrangeList.size()) {
							fragment.listView.enableLoadMore();
						} else {
							fragment.listView.disableLoadMore();
						}

						fragment.adapter.notifyDataSetChanged();

						fragment.onLoad();

						fragment.mProgressBar.setVisibility(View.GONE);
					} else {
						// 替换刚从详情页返回并重新加载的那一条
						fragment.rePlaceData = false;

						// The single returned row replaces the one at positionNum; when the
						// response is empty, the list and progress bar are left as they are.
						List<ExamArrange> list = new ArrayList<>();

						list.addAll((List<ExamArrange>) msg.obj);

						if (list.size() > 0) {
							ExamArrange item = list.get(0);

							fragment.examArrangeList.set(fragment.positionNum, item);

							fragment.adapter.notifyDataSetChanged();

							fragment.mProgressBar.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {
				// Any failure while applying the result is logged under this fragment's tag.
				Logger.error(fragment.TAG, e);
			}
		}

	}

}
