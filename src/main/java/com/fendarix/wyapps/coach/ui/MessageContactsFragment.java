/*
 * Shows the account's friends as an alphabetised contact list with a letter index bar down the
 * side. onCreate builds 27 empty categories, A to Z and then "#"; onCreateView builds one index
 * letter per category, sends request 4128 for up to 2000 entries and attaches a ContactAdapter
 * over those categories. When the request returns, onCallbackFromThread refills the categories
 * through cn2FirstSpell, hands them to the adapter and records in numList which adapter positions
 * are headers. The scroll listener reads numList to keep the floating header label current, and
 * touches on the index bar jump the list to a letter and show that letter in a popup.
 */
package com.fendarix.wyapps.coach.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import unnamed.AddressBookEntry;
import unnamed.ApiRequest;
import unnamed.ContactAdapter;
import unnamed.DisplayUtils;
import unnamed.ItemChain;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * The fragment is its own request callback, search-button listener and list-row listener, so each
 * of those arrives at a method of this class.
 */
public class MessageContactsFragment extends BaseFragment implements ThreadCallback, View.OnClickListener, AdapterView.OnItemClickListener{

    private final String TAG = MessageContactsFragment.class.getSimpleName();
    protected static final int ADAPTER_TYPE_CATEGORY_ITEM = 0;
    /**
     * Compared with adapter.getItemViewType: 0 marks a header row for a letter, 1 marks a contact
     * row.
     */
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;

    private Activity mActivity;
    private View layout;
    /**
     * Holds the 27 categories in index-bar order; the same list object is given to the adapter,
     * and its indexes match alphabetTextViewList one for one.
     */
    private List<ItemChain> categoryFriendList = new ArrayList<>(); // 分类后朋友列表
    private List<AddressBookEntry> myFriendList = new ArrayList<>(); // 我的朋友列表
    private ListView listView;
    private Button searchBtn;
    private ProgressBar progressBar;
    private LinearLayout alphabetLayout; // 字母布局
    private LinearLayout listHandlerLinerLayout; // 悬浮框顶部布局
    private TextView listHandlerTextView; // 悬浮框顶部字母
    private PopupWindow popupWindow; // 弹出窗口
    private TextView lettersTextView; // 字母布局窗口
    private ContactAdapter adapter; // 自定义适配器
    private List<TextView> alphabetTextViewList = new ArrayList<>(); // 字母textView集合
    /**
     * Adapter positions of header rows in ascending order, rebuilt on each successful load; the
     * scroll listener depends on that order.
     */
    private List<Integer> numList = new ArrayList<>(); // 分类项位置集合
    /**
     * Held by newInstance, so every call after the first returns this same fragment.
     */
    private static MessageContactsFragment mFragment;

    /**
     * This and the other static accessors let the anonymous listeners below read private fields
     * through a fragment reference.
     */
    public static ContactAdapter getAdapter(MessageContactsFragment fragment) {
        return fragment.adapter;
    }

    /**
     * 处理联系人数据，按名字首字母对联系人分类
     *
     * @param contactList
     */
    private void alphabetSort(List<AddressBookEntry> contactList) {
        // Each contact goes into the first category whose label equals its first-letter key. A key
        // of "" matches no label, so that contact appears in no category. Items are only appended,
        // so callers must clear the categories first.
        for (AddressBookEntry ae : contactList) {
            for (ItemChain category : categoryFriendList) { // 遍历分类
                // 首字母相同放入相应分类容器list中
                if (category.getLabel().equals(cn2FirstSpell(ae.getFriendName()))) {
                    category.add(ae);
                    break;
                }
            }
        }

    }

    public static LinearLayout getAlphabetLayout(MessageContactsFragment fragment) {
        return fragment.alphabetLayout;
    }

    public static List getAlphabetTextViewList(MessageContactsFragment fragment) {
        return fragment.alphabetTextViewList;
    }

    /**
     * 将首个汉字转为拼音并返回其拼音首字母，非汉字返回#
     *
     * @param pinyin2 汉字
     * @return 首字的拼音首字母
     */
    public static String cn2FirstSpell(String pinyin2) {
        // Returns a single uppercase letter, "#" for a first char at or below 128, or "" when
        // pinyin4j gives no reading. An empty name also gives "".
        StringBuffer pybf = new StringBuffer();
        // 1、将String转为char
        char[] arr = pinyin2.toCharArray();
        if (arr.length == 0) {
            return "";
        }
        // 2、进行Chinese char to pinyin char的转换
        // 首先指定转换后的pingxing格式（大写，不带音调）
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE); // 大写
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 无音调
        // 判断是否为汉字字符
        if (arr[0] > 128) {
            // 进行转化
            try {
                // For a character with several readings only the first one is used; "张", for
                // example, gives "ZHANG" and so "Z".
                String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[0], format);
                // A null array means pinyin4j knows no reading, which leaves the buffer empty and
                // the result "".
                if (temp != null) {
                    pybf.append(temp[0].charAt(0));
                }
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }
        } else {
            // Codes of 128 or below cover ASCII, so names that start with a digit or a Latin
            // letter, such as "Tom", are all filed under "#".
            pybf.append("#");
        }
        String pinyin = pybf.toString();
        // 3、把小写字母转为大写
        pinyin = pinyin.toUpperCase();
        return pinyin.trim();
    }

    public static TextView getListHandlerTextView(MessageContactsFragment fragment) {
        return fragment.listHandlerTextView;
    }

    public static ListView getListView(MessageContactsFragment fragment) {
        return fragment.listView;
    }

    public static List getNumList(MessageContactsFragment fragment) {
        return fragment.numList;
    }

    public static PopupWindow getPopupWindow(MessageContactsFragment fragment) {
        return fragment.popupWindow;
    }

    public static void showLettersFrom(MessageContactsFragment fragment, View v, String s) {
        fragment.showLetters(v, s);
    }

    /**
     * 初始化字母栏及其集合
     */
    private void initAlphabet() {
        // The bar height in px is the screen height minus 60dp and minus 14sp.
        int height = (DisplayUtils.getScreenSize(getActivity()).y - DisplayUtils.dp2px(getActivity(), 60.0F) - DisplayUtils.sp2px(getActivity(), 14.0F)); // 字母组件布局高度
        int alphabetTextSize = DisplayUtils.px2sp(getActivity(), height / 26); // 按26个字母平分高度换算的字体大小
        // Example: if height / 26 converts to 36sp, the letters use 36 * 5 / 6 = 30sp. The integer
        // division rounds down.
        final int letterTextSize = alphabetTextSize * 5 / 6; // 字母实际使用的字体大小
        alphabetTextViewList.clear();
        for (int i = 0; i < categoryFriendList.size(); i++) {
            final String letter = categoryFriendList.get(i).getLabel(); // 字母
            TextView tv = new TextView(getActivity());
            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // getPositionForLetter returns a negative value when no row exists for the
                    // letter; in that case a toast replaces the scroll.
                    int position = getAdapter(MessageContactsFragment.this).getPositionForLetter(letter); // 字母对应的位置
                    // 调定位方法
                    if (position >= 0) {
                        getListView(MessageContactsFragment.this).setSelection(position);
                    } else {
                        ToastUtils.showWithDuration(getActivity(), "没有字母" + letter + "开头的好友", 50);
                    }
                }
            });
            tv.setTextSize(letterTextSize);
            tv.setText(letter);
            // This must come after setOnClickListener, which makes a view clickable again. An
            // unclickable letter does not consume touches, so they reach alphabetLayout's touch
            // listener, and that listener fires this click through performClick.
            tv.setClickable(false);
            tv.setBackgroundResource(R.drawable.alphabet_text_background);
            // -1 is MATCH_PARENT, and the weight of 1 gives every letter an equal share of the
            // bar.
            tv.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1));//平均分布
            tv.setGravity(Gravity.CENTER_HORIZONTAL);

            alphabetTextViewList.add(tv);
            alphabetLayout.addView(tv);
        }

    }

    /**
     * 初始化排序分类方法集合和字母list集合
     */
    private void initCategory() {
        //增加26个字母的分类和#分类
        for (int i = 65; i <= 90; ++i) {
            // Codes 65 to 90 are 'A' to 'Z', so the loop makes 26 categories. "#" is added last at
            // index 26, and the touch mapping's factor of 27 depends on that order.
            String letter = String.valueOf(((char) i));
            ItemChain category = new ItemChain(letter);
            categoryFriendList.add(category);
        }

        ItemChain category = new ItemChain("#");
        categoryFriendList.add(category);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // The entry carries only the logged-in account's id as the query key; with no account it
        // is sent without an id.
        AddressBookEntry addressBookEntry = new AddressBookEntry();
        CoachApplication coachApplication = (CoachApplication) getActivity().getApplication();
        if (coachApplication.getAccount() != null) {
            addressBookEntry.setUserId(coachApplication.getAccount().getId());

        }
        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("startRow", "1");
        // This is one page from row 1 with at most 2000 entries, so any friends beyond that are
        // not fetched.
        params.put("pageSize", "2000");
        params.put("action", "query");

        // 4128 is the action id that onCallbackFromThread checks. The outcome comes back through
        // onCallbackFromThread or onCallbackFromThreadWithFail, and both hide progressBar.
        ApiRequest.executeInBackground(getActivity(), this, 4128, false, addressBookEntry, params);

    }

    /**
     * Creates the fragment on the first call and returns that same instance on every later call.
     */
    public static Fragment newInstance() {
        if (mFragment == null) {
            mFragment = new MessageContactsFragment();
        }
        return mFragment;
    }

    /**
     * 右侧字母栏的touch
     */
    private void setAlphabetLayoutTouch() {
        alphabetLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Maps the touch's y onto 27 equal bands. Example: with a bar 540 px tall, y = 100
                // gives 100 / 540 * 27 = 5.0, so index 5, letter "F". The int cast truncates
                // toward zero, so a y slightly above the bar still yields 0.
                int index = (int) ((event.getY() / getAlphabetLayout(MessageContactsFragment.this).getHeight()) * 27.0F); // 区间取整

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The range check drops touches below the bar, where index reaches 27 or
                        // more.
                        if (index >= 0 && index < getAlphabetTextViewList(MessageContactsFragment.this).size()) {
                            ((TextView) getAlphabetTextViewList(MessageContactsFragment.this).get(index)).performClick(); // 模拟alphabetTextView执行onClick
                            showLettersFrom(MessageContactsFragment.this, (View) getAlphabetTextViewList(MessageContactsFragment.this).get(index), ((TextView) getAlphabetTextViewList(MessageContactsFragment.this).get(index)).getText().toString());
                        }
                        break;
                    // Moves repeat the down handling, so dragging steps the list and the popup
                    // from letter to letter.
                    case MotionEvent.ACTION_MOVE:
                        if (index >= 0 && index < getAlphabetTextViewList(MessageContactsFragment.this).size()) {
                            ((TextView) getAlphabetTextViewList(MessageContactsFragment.this).get(index)).performClick(); // 模拟alphabetTextView执行onClick
                            showLettersFrom(MessageContactsFragment.this, (View) getAlphabetTextViewList(MessageContactsFragment.this).get(index), ((TextView) getAlphabetTextViewList(MessageContactsFragment.this).get(index)).getText().toString());
                        }
                        break;
                    // Lifting the finger only hides the popup; the list stays where the last
                    // letter put it.
                    case MotionEvent.ACTION_UP:
                        // 隐藏字母快捷窗口
                        if (getPopupWindow(MessageContactsFragment.this) != null) {
                            getPopupWindow(MessageContactsFragment.this).dismiss();
                        }
                        break;
                }
                // Returning true consumes the down event, which keeps the later move and up events
                // coming to this listener.
                return true;
            }
        });
    }

    /**
     * 显示字母窗口
     *
     * @param view 字母相对应的textView
     * @param str  字母
     */
    private void showLetters(View view, String str) {
        // A spec of 0 is MeasureSpec.UNSPECIFIED, so each view reports its natural size;
        // alphabetLayout is measured too because its width sets the x offset.
        view.measure(0, 0); // 必须加上否则 view.getMeasuredHeight(); 返回0
        alphabetLayout.measure(0, 0);
        // Example: a bar 30 px wide and a letter 40 px high give offsets of -120 and -60, which
        // place the popup to the left of and above the touched letter.
        int xOffet = alphabetLayout.getMeasuredWidth() * (-4); // X轴偏移量
        int yOffet = (int) (view.getMeasuredHeight() * (-1.5)); // Y轴偏移量
        // A popup is built only when none is showing. While one is showing, the same window and
        // lettersTextView are reused, so dragging changes only the text and the position.
        if (popupWindow == null || !popupWindow.isShowing()) { // 如果对象为空或不显示
            /* showAtLocation(parent,gravity,x,y)与showAsDropDown(anchor,xoff,yoff)中的x,y都是相对于左上角坐标的 */
            View contentview = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_letters, null);
            lettersTextView = (TextView) contentview.findViewById(R.id.letters);
            popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg)); // 这一行及以上两行是为了点击“返回Back”也能使其消失，并且不影响其它事件的处理
            popupWindow.showAsDropDown(view, xOffet, yOffet);
        }

        lettersTextView.setText(str); // 更新浮动框的字母
        if (popupWindow != null) {
            // Moves the popup so it keeps the same offsets from the current letter.
            popupWindow.update(view, xOffet, yOffet, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A touch outside dismisses the popup; returning false leaves the event to normal
        // handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    getPopupWindow(MessageContactsFragment.this).dismiss();
                    return false;
                }
                return false;

            }
        });
    }

    @Override
    public void onCallbackFromThread(int action, Map<String, String> params, PageResult
            result) {
        // The spinner is hidden for any action, before the action id is checked.
        progressBar.setVisibility(View.GONE);
        // Only the contact query is handled; results for other action ids are ignored.
        if (action == 4128) {

            // 放入集合
            if (myFriendList.size() != 0) {
                // The friends and every category are emptied before refilling, so a repeated load,
                // for example through refresh, does not duplicate entries.
                myFriendList.clear();
            }

            // 清空各分类容器
            for (ItemChain category : categoryFriendList)
                category.getItems().clear();
            // 缓存数据
            myFriendList.addAll(result.getItems());
            // 对数据排序分类
            alphabetSort(myFriendList);
            // 传入排序集合
            adapter.setData(categoryFriendList);
            // 特殊项分类位置集合
            numList.clear();
            // Walks every adapter row and keeps the header positions. Because i increases, numList
            // comes out sorted.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItemViewType(i) == TYPE_CATEGORY_ITEM) {
                    numList.add(i);
                }
            }

            // The floating header appears once a load returns at least one friend.
            if (myFriendList.size() > 0) {
                listHandlerLinerLayout.setVisibility(View.VISIBLE);
            }

            // Passes this fragment's own myFriendList object to the application.
            CoachApplication.getInstance().setPendingList(myFriendList);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int action, Map<String, String> params, RequestException requestException) {
        progressBar.setVisibility(View.GONE);
        String message = "操作失败";
        // The generic message is kept when the exception is null or has an empty message.
        if (requestException != null && StringUtils.isNotEmpty(requestException.getMessage())) {
            message = requestException.getMessage();
        }
        ToastUtils.show(getActivity(), message);
    }

    @Override
    public void onClick(View v) {
        // searchBtn belongs to the hosting activity (see onCreateView); it opens
        // MessageSearchActivity.
        if (v.getId() == R.id.message_searchbtn) {
            Intent intent = new Intent(mActivity,
                    MessageSearchActivity.class);

            startActivity(intent);
        }
    }

    /**
     * The categories are built here, once per instance and before onCreateView, because
     * initAlphabet reads them to make the index letters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在oncreate中初始化26个字母list
        initCategory();
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_mymessage_constacts_layout,
                container, false);
        listView = (ListView) layout.findViewById(R.id.mymessage_listview);
        alphabetLayout = (LinearLayout) layout.findViewById(R.id.alphabet_layout);
        // Looked up in the hosting activity's view, not in this fragment's layout, so that view
        // must already contain message_searchbtn; mActivity was set in onCreate.
        searchBtn = (Button) mActivity.findViewById(R.id.message_searchbtn);
        progressBar = (ProgressBar) layout.findViewById(R.id.loading_img);
        listHandlerLinerLayout = (LinearLayout) layout.findViewById(R.id.friend_title);
        listHandlerTextView = (TextView) layout.findViewById(R.id.header);//listHandler的标签

        // The header overlay is raised above the list and stays hidden until a load finds friends.
        listHandlerLinerLayout.bringToFront();
        listHandlerLinerLayout.setVisibility(View.GONE);

        searchBtn.setOnClickListener(this);
        // initAlphabet needs the categories from onCreate. initData starts the load whose callback
        // uses adapter, which is created just below.
        initAlphabet();
        initData();
        setAlphabetLayoutTouch();

        // The adapter holds the same categoryFriendList that onCallbackFromThread refills and
        // passes back through setData.
        adapter = new ContactAdapter(getActivity(), categoryFriendList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Finds the first header after the top visible row and shows the label of the
                // header before it, which is the section the top row is in. Example: with numList
                // [0, 3, 7] and firstVisibleItem 4, 7 is the first entry above 4, so the label at
                // position 3 is shown. If no header lies after the top row, the label stays
                // unchanged.
                for (int i = 0; i < getNumList(MessageContactsFragment.this).size(); i++) { // numList经常会被清空
                    if ((int) getNumList(MessageContactsFragment.this).get(i) > firstVisibleItem) {
                        // At a header position getItem returns the letter label as a String.
                        String alpha = (String) getAdapter(MessageContactsFragment.this).getItem((int) getNumList(MessageContactsFragment.this).get(i - 1));
                        getListHandlerTextView(MessageContactsFragment.this).setText(alpha);
                        break;
                    }
                }
            }
        });

        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int itemType = adapter.getItemViewType(position);
        // Header rows are ignored. A contact row opens the chat with that friend's id, name and
        // company id as extras.
        if(itemType==TYPE_ITEM){
            Intent intent = new Intent(mActivity,
                    MessageChatRoomActivity.class);
            intent.putExtra("receiverId",((AddressBookEntry)adapter.getItem(position)).getFriendId());
            intent.putExtra("receiverName",((AddressBookEntry)adapter.getItem(position)).getFriendName());
            intent.putExtra("companyId",((AddressBookEntry)adapter.getItem(position)).getCompanyId());
            startActivity(intent);
        }
    }

    /**
     * Runs the query again. onCallbackFromThread clears the old data before filling, so repeated
     * calls replace the list rather than add to it.
     */
    public void refresh(){
        initData();
    }
}
