/*
 * Hosts five tabbed exam-arrangement pages in a ViewPager with a sliding underline, plus a
 * separate search-result list that replaces the pager when a search screen returns criteria. Tab
 * clicks and swipes both go through the pager, whose page-change listener recolours the tab labels
 * and slides the underline from the previous tab's offset to the new one. A search result stores
 * the criteria in fields, clears the shared list and calls loadArrangeData, which sends a paged
 * background request tagged 98. The callback packs the page into a Message for ArrangeHandler,
 * which appends rows, sets the footer and stops the pull indicators. The isRunning flag stops
 * pull-to-refresh and load-more from starting a request while one is pending, and the adapter
 * reads the same list object the handler fills.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.security.UserType;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.exam.domain.ArrangeQuota;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.adapter.MyFragmentPagerAdapter;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.DecoratorViewPager;
import com.fendarix.wyapps.coach.widget.XaListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.ConfigCache;
import unnamed.DateUtils;
import unnamed.DictItem;
import unnamed.DictionaryCache;
import unnamed.ExamArrange;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class ExamArrangeActivity extends BaseFragment implements XaListView.PullListener, ThreadCallback{

    private static final String TAG = ExamArrangeActivity.class.getSimpleName();
    private View view ;//布局View
    private TextView tab00,tab01,tab02,tab03,tab04;//内容选项卡
    private ImageView ivBottomLine,back,search;
    private TextView singer;
    /**
     * Read once in onCreate from config; when true it relabels the column header and makes the
     * adapter show owed fees in the signature column.
     */
    private boolean showArrears;//是否显示欠费
    private DecoratorViewPager mPager;//页卡内容
    private ArrayList<Fragment> fragmentList;//Fragment视图列表
    private ExamUnreportedFragment fragment0;
    private ExamArrangeFragment fragment1;
    private ExamArrangeFragment fragment2;
    private ExamArrangeFragment fragment3;
    private ExamArrangeFragment fragment4;
    /**
     * Holds the tab that was selected before the current page change; onPageSelected reads it to
     * pick the underline's start point, then overwrites it.
     */
    private int currIndex = 0;//当前页卡编号
    private int offset = 0;//偏移量
    /**
     * Underline x offsets in pixels for tabs 1-4, each a multiple of one fifth of the screen
     * width, set in initWidth; tab 0 uses offset.
     */
    private int positionOne,positionTwo,positionThree,positionFour; // 单个水平偏移量
    private LinearLayout viewPagerBody,searchResultLayout;
    private ProgressBar mProgressBar;
    private TextView mEmptyText;

    private ImageView mEmptyImg;
	private XaListView listView = null;// 上拉刷新,下拉加载
    private ExamArrangeAdapter adapter;
	/**
	 * Holds the server's total row count, compared with examArrangeList.size() to decide whether
	 * more pages exist.
	 */
	private int dataSize = 0;// 数据列表总条数
	/**
	 * Set before a list request and cleared in the handler or the fail callback; onRefresh and
	 * onLoadMore do nothing while it is true.
	 */
	private Boolean isRunning = false;// 判断是否加载中
    private ArrangeHandler myHandler;// 用于加载数据
    /**
     * True while the search-result list replaces the pager; the back button then returns to the
     * pager instead of finishing.
     */
    private Boolean isExamArrangeSearch = false;
    /**
     * The same list object is handed to the adapter, so clearing or appending here is what the
     * list shows after notifyDataSetChanged.
     */
    private List<ExamArrange> examArrangeList = new ArrayList<ExamArrange>();

    private String beginTimeTv,endingTimeTv;//开始时间、结束时间
    private String examSubject,examSchool;//班别、考点
    /**
     * Criteria from the arrange search screen; the four fields above feed loadArrangeData, while
     * these three go into fragment0's arguments in initViewPager.
     */
    private String school,beginTime,endTime;
	/**
	 * Cut-off length for the exam site text in the item click handler: longer descriptions are cut
	 * to their first two characters.
	 */
	private int two = 2;

    /**
     * Applies a finished page on the thread that created it in onCreate, holding the fragment
     * weakly so a queued message does not keep it alive.
     */
    public static class ArrangeHandler extends Handler{
        public WeakReference<ExamArrangeActivity> activityRef;

        public ArrangeHandler(ExamArrangeActivity activity) {
            activityRef = new WeakReference<ExamArrangeActivity>(activity);
         }

        @Override
        public void handleMessage(Message msg) {
            ExamArrangeActivity examArrangeActivity = activityRef.get();
            // The message is dropped if the fragment was collected or has detached, since its
            // views are then no longer usable.
            if (null == examArrangeActivity || examArrangeActivity.isDetached()) {
                return;
            }
            try {
                // Cleared first so a new pull can start even if applying this page throws.
                examArrangeActivity.isRunning = false;
                // 98 tags the list request from loadArrangeData; arg1 carries the server total and
                // arg2 the startRow of the page.
                if (msg.what == 98) {
                    // A total of zero switches to the empty-state image and the not-found message.
                    if (msg.arg1 == 0) {
                        examArrangeActivity.mProgressBar.setVisibility(View.GONE);
                        examArrangeActivity.mEmptyImg.setVisibility(View.VISIBLE);
                        examArrangeActivity.mEmptyText.setText("未查找到相应的考试记录！");
                    } else {
                        examArrangeActivity.mProgressBar.setVisibility(View.GONE);
                    }
                    // startRow 1 means a first page, so old rows are dropped before appending;
                    // later pages only append.
                    if (msg.arg2 == 1) {
                        examArrangeActivity.examArrangeList.clear();
                    }
                    examArrangeActivity.examArrangeList.addAll((List<ExamArrange>) msg.obj);
                    examArrangeActivity.dataSize = msg.arg1;
                    // Example: a total of 40 with 30 rows loaded shows the footer; 30 of 30 hides
                    // it.
                    if (examArrangeActivity.dataSize > examArrangeActivity.examArrangeList.size()) {
                        examArrangeActivity.listView.showFooter();
                    } else {
                        examArrangeActivity.listView.hideFooter();
                    }
                    examArrangeActivity.adapter.notifyDataSetChanged();
                    examArrangeActivity.onLoad();
                }
            } catch (Exception e) {
                // Errors are only logged; isRunning has already been reset above.
                Logger.error(TAG, e);
            }
        }
    };
	private CoachApplication coachApplication;
	/**
	 * 载入考试列表
	 *
	 * @param startIndex
	 */
	private void loadArrangeData(int startIndex) {
		// Builds the query from the stored search criteria; empty criteria are left unset on the
		// query.
		ExamArrange search = new ExamArrange();
		if (StringUtils.isNotEmpty(examSubject)) {
			search.setSubject(SubjectType.getSubject(examSubject));
		}
		if (StringUtils.isNotEmpty(examSchool)) {
			// The school is matched by its display name in the dictionary cache.
			DictItem dictItem = DictionaryCache.findByName(examSchool);
			search.setSchool(dictItem);
		}
		if (StringUtils.isNotEmpty(beginTimeTv)) {
			search.setTime(beginTimeTv);
		}
		if (StringUtils.isNotEmpty(endingTimeTv)) {
			search.setTime2(endingTimeTv);
		}
		// Coach accounts ask for extended properties per page; the adapter's coach branch reads
		// each row's quota list.
		if (AppContext.userType == UserType.Coach.getCode()) {
			search.setReadExtPropertyByPaging(true);
		}
		int start = 1;
		// startRow is 1-based and clamped to at least 1, so 0 or a negative index asks for the
		// first page.
		start = Math.max(start, startIndex);

		Map<String, String> params = new HashMap<String, String>(2);
		params.put("startRow", "" + start);
		// Pages hold 15 rows: after 15 rows are loaded, onLoadMore asks for startRow 16.
		params.put("pageSize", "15");

		// Runs in the background and answers through onCallbackFromThread or
		// onCallbackFromThreadWithFail with code 98 and these same params.
		ApiRequest.executeInBackground(getActivity(), this, 98, false, search,
				params);
	}

    /**
     * Factory that attaches the given arguments before the fragment is added.
     */
    public static ExamArrangeActivity newInstance(Bundle bundle) {
        ExamArrangeActivity exam = new ExamArrangeActivity();
        exam.setArguments(bundle);
        return exam;
    }

	/**
	 * Ends both pull states on the list and updates its last-refresh label; called after each page
	 * and on failure.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime());
	}

	@Override
	public void onRefresh() {
		// Ignored while a request is pending; otherwise reloads from the first row, which makes
		// the handler replace the list.
		if (!isRunning) {
			isRunning = true;
			loadArrangeData(1);
		}
	}

	@Override
	public void onLoadMore() {
		// More pages exist only while the total exceeds the loaded count; the next startRow is the
		// loaded count plus one.
		if (dataSize > examArrangeList.size()) {
			if (!isRunning) {
				isRunning = true;
				loadArrangeData(examArrangeList.size() + 1);
			}
		} else {
			// Nothing left to load: end the load-more state and hide the footer without sending a
			// request.
			onLoad();
			listView.hideFooter();
		}
	}

    @Override
    public void onCallbackFromThread(int what, Map<String, String> params,PageResult keys) {
        if (what == 98) {
            Message msg = myHandler.obtainMessage();
            msg.what = what;
            msg.obj = keys.getItems();
            msg.arg1 = keys.getTotalCount();
            // Echoes the requested startRow back as arg2, or 1 if it is missing or not a number,
            // so the handler knows whether to clear the list.
            msg.arg2 = NumberUtils.toInt(params.get("startRow"),
                    1);
            myHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int what, Map<String, String> params,
                                             RequestException vte) {
        // Falls back to a generic message when the exception is null or has an empty message.
        String msg = "操作失败";
        if (vte != null && StringUtils.isNotEmpty(vte.getMessage())) {
            msg = vte.getMessage();
        }

        // Reset so the next pull can retry.
        isRunning = false;
        onLoad();
        ToastUtils.show(getActivity(), msg);
        mProgressBar.setVisibility(View.GONE);

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Created before any request so the callback always has a handler to post to.
        myHandler = new ArrangeHandler(this);
        // Defaults to false when the flag is not configured.
        showArrears = ConfigCache.getConfigFlag("examArrangeShowArrears", false);
        // Kept for the adapter, which needs the logged-in account id in its coach branch.
        coachApplication = (CoachApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//加载视图
		view = inflater.inflate(R.layout.activity_exam_arrange, null);

		// initView runs after onCreate, so showArrears is already known; initWidth then sets up
		// the underline that onPageSelected animates.
		initView();//初始化控件
		initWidth();//初始化位置
		initViewPager();//初始化滑动视图
		return view;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			// androidx renews the child manager itself right after onDetach and reads it there, so it
			// is not set to null here.

		} catch (NoSuchFieldException e) {
			// A missing field is rethrown unchecked, so it fails the detach.
			throw new RuntimeException(e);
		}
	}
	/**
	 * 监听器
	 */
	private void initView() {
		tab00 = (TextView) view.findViewById(R.id.exam_arrange_tab00);
		tab01 = (TextView) view.findViewById(R.id.exam_arrange_tab01);
		tab02 = (TextView) view.findViewById(R.id.exam_arrange_tab02);
		tab03 = (TextView) view.findViewById(R.id.exam_arrange_tab03);
		tab04 = (TextView) view.findViewById(R.id.exam_arrange_tab04);
		// Each tab only moves the pager; colouring and the underline follow from onPageSelected.
		tab00.setOnClickListener(new TabClickListener(0));
		tab01.setOnClickListener(new TabClickListener(1));
		tab02.setOnClickListener(new TabClickListener(2));
		tab03.setOnClickListener(new TabClickListener(3));
		tab04.setOnClickListener(new TabClickListener(4));
		back = (ImageView) view.findViewById(R.id.exam_arrange_backbtn);
        search = (ImageView) view.findViewById(R.id.exam_arrange_searchbtn);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // In search mode back only returns to the pager; otherwise it closes the hosting
                // activity.
                if (isExamArrangeSearch) {
                    isExamArrangeSearch = false;
                    viewPagerBody.setVisibility(View.VISIBLE);
                    searchResultLayout.setVisibility(View.GONE);
                } else {
                    getActivity().finish();
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tab 0 opens the audit search with request 0; other tabs open the arrange search
                // with request 9, whose result drives the list here.
                if (currIndex == 0) {
                    Intent intent = new Intent(getActivity(),ExamAuditSearchActivity.class);
                    intent.putExtra("isShowCoachValue", showArrears);
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(getActivity(),ExamArrangeSearchActivity.class);
                    startActivityForResult(intent, 9);
                }
            }
        });
        viewPagerBody = (LinearLayout)view.findViewById(R.id.exam_arrange_viewpager);
        searchResultLayout = (LinearLayout)view.findViewById(R.id.search_result_layout);
		singer = (TextView)view.findViewById(R.id.singer);
		// The column header is relabelled only when arrears are shown; otherwise the layout's own
		// text stays.
		if (showArrears) {
			singer.setText("欠费");
		}

		listView = (XaListView)view.findViewById(R.id.exam_arrange_listview01);
		mProgressBar = (ProgressBar)view.findViewById(R.id.progressbar);
		mEmptyImg = (ImageView)view.findViewById(R.id.empty_image);
		mEmptyText = (TextView)view.findViewById(R.id.empty_text);
		listView.setCacheColorHint(0);
		// Load-more is enabled, but the footer starts hidden until a page shows that more rows
		// remain.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.hideFooter();
		adapter = new ExamArrangeAdapter(getActivity(), examArrangeList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Position 0 is not a data row, so rows map to examArrangeList at position - 1;
				// positions past the list are ignored.
				if (position != 0 && position <= examArrangeList.size()) {
					ExamArrange pojo = examArrangeList.get(position - 1);
					Intent intent = new Intent(getActivity(), ExamArrangeItemActivity.class);
					intent.putExtra("examArrangeId", pojo.getId());
					intent.putExtra("examArrange", pojo);
					Bundle bundle = new Bundle();
					bundle.putString("time",pojo.getTime());
					// No ExamSite extra is added when the site is null; a site without a
					// description sends an empty string.
					if (pojo.getExamSite() != null){
						if (pojo.getExamSite().getDesc() != null){
							// Example: a four-character description sends only its first two
							// characters.
							if (pojo.getExamSite().getDesc().length() > two){
								bundle.putString("ExamSite", pojo.getExamSite().getDesc().substring(0, 2));
							} else {
								bundle.putString("ExamSite",pojo.getExamSite().getDesc());
							}
						} else {
							bundle.putString("ExamSite","");
						}
					}
					// The row's subject must be non-null here.
					bundle.putString("subject",pojo.getSubject().getDesc());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 9 answered with result 9 runs a search; the criteria arrive in the intent
        // extras.
        if (requestCode == 9 && resultCode == 9) {
            viewPagerBody.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
            // The flag also marks search mode for the back button; the progress bar shows only
            // when it is true.
            isExamArrangeSearch = data.getBooleanExtra("isStudentSearch", false);
            if (isExamArrangeSearch) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else mProgressBar.setVisibility(View.GONE);
            Bundle bundle = data.getExtras();
            examSubject = bundle.getString("exam_subject");
            examSchool = bundle.getString("exam_school");
            beginTimeTv = bundle.getString("time_begin");
            endingTimeTv = bundle.getString("time_ending");
            // These three are read only when the pager's arguments are built in initViewPager.
            school = bundle.getString("train_assess_progress");
            beginTime = bundle.getString("beginTime");
            endTime = bundle.getString("endTime");

            // The list view is reset before the first page so stale rows and the empty state do
            // not show while loading.
            examArrangeList.clear();
            mEmptyImg.setVisibility(View.GONE);
            mEmptyText.setText("");
            adapter.notifyDataSetChanged();// 通知listview更新数据
            listView.hideFooter();
            loadArrangeData(1);
        } else if (resultCode==10) {
			fragment0.reload(data);
			fragment1.reload(data,"科一");
			fragment2.reload(data,"科二");
			fragment3.reload(data,"科三");
			fragment4.reload(data,"科四");
        }
	}
    /**
     * Refreshes the arrange page under the current tab; tab 0 is left alone here and is refreshed
     * through updateaudit.
     */
    public void update(){
        if (currIndex == 1) {
            fragment1.onRefresh();
        }else if(currIndex == 2){
            fragment2.onRefresh();
        }else if(currIndex == 3){
            fragment3.onRefresh();
        }else if(currIndex == 4){
            fragment4.onRefresh();
        }
    }
    public void updateaudit() {
		fragment0.onRefresh();
	}
	/**
	 * ViewPager加载以及设置
     * 初始化ViewPager
     */
    private void initViewPager() {
        mPager = (DecoratorViewPager) view.findViewById(R.id.exam_arrange_vPager);
        mPager.setNestedpParent((ViewGroup) mPager.getParent());
        fragmentList = new ArrayList<Fragment>();
        // Only fragment0 gets these arguments; the criteria fields stay null until a search result
        // has set them.
        Bundle bd = new Bundle();
        bd.putBoolean("isShowCoachValue", showArrears);
		bd.putString("beginTime",beginTime);
		bd.putString("endTime",endTime);
		bd.putString("train_assess_progress",school);

		fragment0 = ExamUnreportedFragment.newInstance(bd);
		// Page order in fragmentList is the tab order, index 0 for tab00 through index 4 for
		// tab04, matching TabClickListener and onPageSelected.
		fragment1 = ExamArrangeFragment.newInstance("科一");
		fragment2 = ExamArrangeFragment.newInstance("科二");
		fragment3 = ExamArrangeFragment.newInstance("科三");
		fragment4 = ExamArrangeFragment.newInstance("科四");
		fragmentList.clear();
		fragmentList.add(fragment0);
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);
		fragmentList.add(fragment4);
        mPager.setCurrentItem(0);
        mPager.setOffscreenPageLimit(0);
        // The child fragment manager makes the pages children of this fragment.
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 头标点击监听
     */
    public class TabClickListener implements View.OnClickListener {
        /**
         * Page index this tab selects.
         */
        public int index = 0;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    };

    /**
     * 1.初始化动画 2.页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // Stays null for an index outside 0-4, in which case nothing animates.
            Animation animation = null;
            switch (index) {
                case 0:
                    tab00.setTextColor(getResources().getColor(R.color.tab_select));
                    tab01.setTextColor(getResources().getColor(R.color.tab_text));
                    tab02.setTextColor(getResources().getColor(R.color.tab_text));
                    tab03.setTextColor(getResources().getColor(R.color.tab_text));
                    tab04.setTextColor(getResources().getColor(R.color.tab_text));
                    // Each branch starts from the previous tab's offset, still held in currIndex,
                    // and ends at the new tab's offset.
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, 0, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, 0, 0, 0);
                    } else if (currIndex == 4) {
                        animation = new TranslateAnimation(positionFour, 0, 0, 0);
                    } else {
                        animation = new TranslateAnimation(0, 0, 0, 0);

                    }
                    break;
                case 1:
                    tab00.setTextColor(getResources().getColor(R.color.tab_text));
                    tab01.setTextColor(getResources().getColor(R.color.tab_select));
                    tab02.setTextColor(getResources().getColor(R.color.tab_text));
                    tab03.setTextColor(getResources().getColor(R.color.tab_text));
                    tab04.setTextColor(getResources().getColor(R.color.tab_text));
                    if (currIndex == 0) {
                        // Example: on a 1080-pixel-wide screen, going from tab 0 to tab 1 slides
                        // the line from 0 to 216.
                        animation = new TranslateAnimation(offset, positionOne, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, positionOne, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, positionOne, 0, 0);
                    } else if (currIndex == 4) {
                        animation = new TranslateAnimation(positionFour, positionOne, 0, 0);
                    } else {
                        // The same tab reselected: start and end are equal, so the line stays put.
                        animation = new TranslateAnimation(positionOne, positionOne, 0, 0);
                    }
                    break;
                case 2:
                    tab00.setTextColor(getResources().getColor(R.color.tab_text));
                    tab01.setTextColor(getResources().getColor(R.color.tab_text));
                    tab02.setTextColor(getResources().getColor(R.color.tab_select));
                    tab03.setTextColor(getResources().getColor(R.color.tab_text));
                    tab04.setTextColor(getResources().getColor(R.color.tab_text));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, positionTwo, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne, positionTwo, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, positionTwo, 0, 0);
                    } else if (currIndex == 4) {
                        animation = new TranslateAnimation(positionFour, positionTwo, 0, 0);
                    } else {
                        animation = new TranslateAnimation(positionTwo, positionTwo, 0, 0);
                    }
                    break;
                case 3:
                    tab00.setTextColor(getResources().getColor(R.color.tab_text));
                    tab01.setTextColor(getResources().getColor(R.color.tab_text));
                    tab02.setTextColor(getResources().getColor(R.color.tab_text));
                    tab03.setTextColor(getResources().getColor(R.color.tab_select));
                    tab04.setTextColor(getResources().getColor(R.color.tab_text));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, positionThree, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne, positionThree, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, positionThree, 0, 0);
                    } else if (currIndex == 4) {
                        animation = new TranslateAnimation(positionFour, positionThree, 0, 0);
                    } else {
                        animation = new TranslateAnimation(positionThree, positionThree, 0, 0);
                    }
                    break;
                case 4:
                    tab00.setTextColor(getResources().getColor(R.color.tab_text));
                    tab01.setTextColor(getResources().getColor(R.color.tab_text));
                    tab02.setTextColor(getResources().getColor(R.color.tab_text));
                    tab03.setTextColor(getResources().getColor(R.color.tab_text));
                    tab04.setTextColor(getResources().getColor(R.color.tab_select));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, positionFour, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(positionOne, positionFour, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, positionFour, 0, 0);
                    } else if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, positionFour, 0, 0);
                    } else {
                        animation = new TranslateAnimation(positionFour, positionFour, 0, 0);
                    }
                    break;
            }
            // Updated only after the switch, because every branch above needs the old value.
            currIndex = index;
            if (null != animation) {
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                ivBottomLine.startAnimation(animation);
            }
        }

    }
    /**
     * 初始化偏移量
     */
    private void initWidth() {
        // The underline takes one fifth of the screen width, one slot per tab.
        ivBottomLine = (ImageView) view.findViewById(R.id.exam_arrange_bottomimg);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        // 获取编辑线图片宽度
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPixels / 5, 6);
        ivBottomLine.setLayoutParams(lp);
        offset = 0;
        // Integer division comes first: a 1080-pixel width gives 216, 432, 648 and 864.
        positionOne = widthPixels / 5;
        positionTwo = widthPixels / 5 * 2;
        positionThree = widthPixels / 5 * 3;
        positionFour = widthPixels / 5 * 4;
    }

    /**
     * Caches the eight row text views so a recycled row skips the findViewById lookups.
     */
    public final class ViewHolder {
        public TextView schoolName = null;
        public TextView time = null;
        public TextView examSite = null;
		    public TextView signatureNumber = null;
        public TextView planAmount = null;
        public TextView passAmount = null;
        public TextView passRate = null;
        public TextView subject = null;
    }

    /**
     * Renders examArrangeList rows; coach users see their own figures taken from each row's quota
     * list, other users see the row's totals.
     */
    public class ExamArrangeAdapter extends BaseAdapter {
        public List<ExamArrange> examArrangeItems;
        public ViewHolder holder;
        public Context context;

        public ExamArrangeAdapter(Context context,
                                    List<ExamArrange> examArrangeItems) {
            this.context = context;
            this.examArrangeItems = examArrangeItems;
        }

        @Override
        public int getCount() {
            return examArrangeItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row; the item click handler reads examArrangeList
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_exam_reserve, null);
                holder = new ViewHolder();
                holder.schoolName = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text01);
                holder.time = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text02);
                holder.examSite = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text03);
                holder.signatureNumber = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text04);
                holder.planAmount = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text05);
                holder.passAmount = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text06);
                holder.passRate = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text07);
                holder.subject = (TextView) convertView.findViewById(R.id.listview_exam_reserve_text08);

                convertView.setTag(holder);

            } else {
                // Recycled rows are blanked first so fields this row leaves unset do not show
                // another row's values; subject is set below for every row.
                holder = (ViewHolder) convertView.getTag();
                holder.schoolName.setText("");
                holder.time.setText("");
                holder.examSite.setText("");
                holder.signatureNumber.setText("");
                holder.planAmount.setText("");
                holder.passAmount.setText("");
                holder.passRate.setText("");
            }

            if (examArrangeItems.get(position).getTime() != null) {
                // Drops the first five characters of the time text, for example "abcdefgh" shows
                // as "fgh", so the text needs at least five characters.
                holder.time.setText("" + examArrangeItems.get(position).getTime().substring(5));
            }
            if (examArrangeItems.get(position).getSchool() != null){
                holder.schoolName.setText(examArrangeItems.get(position).getSchool().getName());
            }

            // Site text is cut to its first two characters when longer, and blank when the site or
            // its description is null.
            if (examArrangeItems.get(position).getExamSite() != null){
                if (examArrangeItems.get(position).getExamSite().getDesc() != null){
                    if (examArrangeItems.get(position).getExamSite().getDesc().length() > 2){
                        holder.examSite.setText(examArrangeItems.get(position).getExamSite().getDesc().substring(0, 2));
                    } else {
                        holder.examSite.setText(examArrangeItems.get(position).getExamSite().getDesc());
                    }
                } else {
                    holder.examSite.setText("");
                }
            } else {
                holder.examSite.setText("");
            }
            if(AppContext.userType == UserType.Coach.getCode()) {
                // Only a quota entry whose coach id equals the logged-in account's id counts; if
                // several match, the last one's values win, and null numbers keep 0.
                List<ArrangeQuota> listquotaList = examArrangeItems.get(position).getQuotaList();
                String coachId = coachApplication.getAccount()
                        .getId();
                int passNumber = 0;
                int signatureCount = 0;
                int examNumber = 0;
                float passRate = 0;
                for (ArrangeQuota item : listquotaList) {
                    if(item.getCoach() != null && coachId.equals(item.getCoach().getId())) {
                        if (item.getExamNumber() != null) {
                            examNumber = item.getExamNumber();
                        }
                        if (item.getPassNumber() != null) {
                            passNumber = item.getPassNumber();
                        }
                         if(item.getSignatureNumber() != null){
                            signatureCount = item.getSignatureNumber();
                        }
                    }
                }
                    // Zero exams gives a 0 rate instead of dividing; e.g. 3 passes of 4 exams
                    // gives 0.75, shown as 75.0%.
                    if (examNumber == 0) {
                        passRate = 0l;
                    } else {
                        passRate = (float) passNumber / examNumber;
                    }
                holder.planAmount.setText("" + examNumber);
                holder.passAmount.setText("" + passNumber);
                holder.signatureNumber.setText(signatureCount+"");
                NumberFormat nf = new DecimalFormat("0.0");
                holder.passRate.setText(nf.format(passRate * 100) + "%");
                // 欠费
                if (showArrears &&listquotaList!= null) {
                    for (ArrangeQuota item : listquotaList) {
                        if (item.getCoach() != null && coachId.equals(item.getCoach().getId())) {
                            holder.signatureNumber.setText(String.valueOf(item.getOweFeeAmount()));
                            break;
                        }
                    }
                }
            } else {
                // Non-coach users see the row's own totals; null values leave the blanked text.
                if (examArrangeItems.get(position).getPlanAmount() != null) {
                    holder.planAmount.setText("" + examArrangeItems.get(position).getPlanAmount());
                }
                if (examArrangeItems.get(position).getPassAmount() != null) {
                    holder.passAmount.setText("" + examArrangeItems.get(position).getPassAmount());
                }
                if (examArrangeItems.get(position).getPassRate() != null) {
                    NumberFormat nf = new DecimalFormat("0.0");
                    // passRate is a fraction, so 0.5 prints as 50.0%.
                    holder.passRate.setText(nf.format(examArrangeItems.get(position).getPassRate().doubleValue() * 100) + "%");
                }
                if (examArrangeItems.get(position).getSignatureNumber() != null) {
                    if (examArrangeItems.get(position).getSignatureNumber().intValue() != 0){
                        holder.signatureNumber.setText("" + examArrangeItems.get(position).getSignatureNumber());
                    } else {
                        holder.signatureNumber.setText("0");
                    }
                }
                //欠费
                if(showArrears){//欠费
                    // Overwrites the signature count with the row's owed fee.
                    holder.signatureNumber.setText(String.valueOf(examArrangeItems.get(position).getOweFeeAmount()));
                }

            }
            // Shows the single character at index 1 of the subject description, so the description
            // needs at least two characters.
            holder.subject.setText(examArrangeItems.get(position).getSubject().getDesc().substring(1, 2));
            return convertView;
        }
    }
}
