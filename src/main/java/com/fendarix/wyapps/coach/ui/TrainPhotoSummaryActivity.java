/*
 * Shows one student's training photos for a subject as a paged list with pull-to-refresh and
 * load-more, labelled by photo time, type and item type. loadDate requests pages of five records
 * in the background with request id 56. Each non-empty page is added to tpList and regrouped into
 * tpMap, and a copy of the list goes to PhotoLoadThread. That thread fills photoCache with bitmaps
 * and posts message 1, so mHandler pushes copies of the list, cache and groups into PhotoAdapter.
 * A long press on a cached photo opens a bottom popup that saves or shares its bitmap after a
 * storage-permission check; a tap opens PhotoViewActivity at that row.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.TrainProgress;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.XaListView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.DateUtils;
import unnamed.ImageSaver;
import unnamed.BitmapLoader;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.PhotoRecord;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ApiRequest;
import unnamed.ToastUtils;

/**
 * Receives the paged request result through ThreadCallback and the list's pull events through
 * XaListView.PullListener, so the list gestures and the network callbacks share the paging fields
 * below.
 */
public class TrainPhotoSummaryActivity extends BaseActivity implements ThreadCallback, XaListView.PullListener {
    private final String TAG = TrainPhotoSummaryActivity.class.getSimpleName();
    private TextView title = null; //标题
    private XaListView listView;
    /**
     * Every record loaded so far, in page order; a refresh clears it only when the first new page
     * turns out non-empty.
     */
    private List<PhotoRecord> tpList = new ArrayList<PhotoRecord>();
    /**
     * Set by onRefresh and onLoadMore before they issue a request and cleared by onLoad, so a
     * second pull cannot start a request while one is still pending.
     */
    private boolean isRunning;
    private PhotoAdapter adapter;
    private ProgressBar mProgress;   //加载进度条
    private ImageView mEmptyImg;  //无数据图标
    private TextView mEmptyText; //无数据文本
    /**
     * Total record count reported by the server; onLoadMore compares it with tpList.size() to
     * decide whether another page exists.
     */
    private int dataSize; //总数据量
    /**
     * One-based row index sent as startRow; it is 1 for the first page and for a refresh,
     * otherwise the count already loaded plus one.
     */
    private int startRow = 1;                          //分页加载起始行
    /**
     * Keyed by record id and filled only by PhotoLoadThread; the adapter gets a copy of it each
     * time message 1 is handled.
     */
    private Map<String, Bitmap> photoCache = new HashMap<>();    //每个item缓存的位图
    /**
     * Group label to records, rebuilt from scratch by trainPhotoClassify; LinkedHashMap keeps
     * groups in the order their first record appears in tpList.
     */
    private LinkedHashMap<String, List<PhotoRecord>> tpMap = new LinkedHashMap<>();  //分类map
    /**
     * Tells the success callback to drop the old list before appending, so a refresh replaces the
     * data instead of adding to it.
     */
    private boolean isRefresh;   //判断刷新或继续加载
    private String studentName, sId, progress; //学员姓名，ID，科目
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // Runs on the main thread, so the adapter is only updated there; message 1 is sent once
        // PhotoLoadThread has gone through all its records.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    System.out.println("刷新列表");
                    adapter.updateData(tpList, photoCache, tpMap);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Filled in onCreate, with width and height derived from the display, and used to size the
     * image views built in getView.
     */
    private float dp;      //屏幕密度
    private int width;     //照片项的宽
    private int height;    //照片项的高
    private TextView mClose;
    /**
     * The storage permissions requested at runtime before a bitmap is saved or shared.
     */
    private String[] permissionArray = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Builds each label the same way getView builds the row text: the type in 【】 is put before the
     * time unless the time already contains it, and the item description is added in []. For
     * example, time T, type A and description D give 【A】T[D], and records with equal labels share
     * one list.
     */
    private void trainPhotoClassify(List<PhotoRecord> list) {
        tpMap.clear();
        for (PhotoRecord dn : list) {
            String s = dn.getPhotoTime();
            String photoType = dn.getPhotoType();
            if (!s.contains(photoType)) {
                s = "【" + dn.getPhotoType() + "】" + s;
            }
            // The item type is optional, so records without one are grouped by time and type
            // alone.
            if (dn.getItemType() != null) {
                s = s + "[" + dn.getItemType().getDesc() + "]";
            }
            // The existing list is changed in place, so putting it back under the same key leaves
            // the map order unchanged.
            if (tpMap.containsKey(s)) {
                List<PhotoRecord> tl = tpMap.get(s);
                tl.add(dn);
                tpMap.put(s, tl);
            } else {
                List<PhotoRecord> l = new ArrayList<>();
                l.add(dn);
                tpMap.put(s, l);
            }
        }
    }

    /**
     * Must run after setContentView and after the intent extras are read, because the title text
     * uses studentName and progress.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.train_photo_toptext);
        title.setText(studentName + progress + "培训照片");
        listView = (XaListView) findViewById(R.id.train_photo_summary_lisetview);
        mProgress = (ProgressBar) findViewById(R.id.progressbar);
        mEmptyImg = (ImageView) findViewById(R.id.empty_image);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        listView.setPullLoadEnable(true);  //加载更多
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true); //刷新
        // A cache colour hint of 0 (transparent) stops the list from drawing a solid background
        // while it scrolls.
        listView.setCacheColorHint(0);//防止拖动滑动黑屏
        //初始化加载时隐藏底部加载栏
        listView.hideFooter();
        //列表为空时显示加载进度条
        if (tpList.size() == 0)
            mProgress.setVisibility(View.VISIBLE);
        else
            mProgress.setVisibility(View.GONE);
        // The adapter starts empty; rows appear only after the first page has been fetched and its
        // bitmaps loaded, when mHandler calls updateData.
        adapter = new PhotoAdapter(this);
        listView.setAdapter(adapter);

    }

    /**
     * Sends the student id and the subject, converted to a TrainProgress, as the filter record,
     * plus the paging window; the result comes back through onCallbackFromThread or
     * onCallbackFromThreadWithFail with what set to 56.
     */
    private void loadDate(int sRow) {
        PhotoRecord f = new PhotoRecord();
        f.setStudentId(sId);
        TrainProgress trainProgress = TrainProgress.getTrainProgress(progress);
        f.setProgress(trainProgress);
        Map<String, String> params = new HashMap<>(16);
        // A startRow of 11 with page size 5 asks for rows 11 to 15.
        params.put("startRow", sRow + "");
        params.put("pageSize", "5");
        ApiRequest.executeInBackground(this, this, 56, false, f, params);
    }

    /**
     * Both stop calls are made whichever gesture started the request, and isRunning is cleared
     * here so the next pull can start a request.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        isRunning = false;
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    public void onRefresh() {
        // A refresh during a pending request is ignored, and the list's refresh indicator stays
        // until that request finishes.
        if (!isRunning) {
            isRunning = true;
            startRow = 1;
            loadDate(startRow);
            // This flag is set after the request has been issued and is read when the success
            // callback runs.
            isRefresh = true;
        }
    }

    //加载更多
    @Override
    public void onLoadMore() {
        // With 10 records loaded and dataSize 23, the next request starts at row 11; once
        // tpList.size() reaches dataSize, the footer is hidden instead.
        if (dataSize > tpList.size()) {
            if (!isRunning) {
                isRunning = true;
                startRow = tpList.size() + 1;
                loadDate(startRow);
            }
        } else {
            // Stops the load-more indicator even though no request was made.
            onLoad();
            listView.hideFooter();
        }
    }

    /**
     * 运行线程加载图片
     */
    private void runThread() {
        // The grouping is built here, before the thread starts, so tpMap matches tpList when
        // message 1 arrives.
        trainPhotoClassify(tpList);
        TaskExecutor taskExecutor = new TaskExecutor();
        // The thread gets its own copy of the list, so later pages added to tpList do not change
        // the list it is iterating; PhotoLoadThread is only used as a Runnable by the executor.
        taskExecutor.getExecutor().execute(new PhotoLoadThread(new ArrayList<>(tpList)));
    }

    /**
     * 56 matches the id passed by loadDate. An empty page is treated as "no photos" even when it
     * comes from load-more, and the spinners are then stopped.
     */
    @Override
    public void onCallbackFromThread(int what, Map<String, String> respHeaders, PageResult pageResult) {
        if (what == 56) {
            if (pageResult.getItems().size() > 0) {
                // The old records are cleared only when the refreshed first page has items; an
                // empty refreshed page leaves the previous list in place.
                if (isRefresh) {
                    tpList.clear();
                    isRefresh = false;
                }
                tpList.addAll(pageResult.getItems());
                // The total is taken from each page, so a change on the server between pages is
                // picked up on the next load.
                dataSize = pageResult.getTotalCount();
                mProgress.setVisibility(View.GONE);
                // Whether the footer shows depends on the records loaded so far compared with the
                // server total.
                if (dataSize > tpList.size()) {
                    listView.showFooter(); //显示底部加载栏
                } else {
                    listView.hideFooter();
                }
                onLoad();
                runThread();
            } else {
                // The empty-state image and text are shown for any empty page, even when earlier
                // records are still in the list.
                mEmptyImg.setVisibility(View.VISIBLE);
                mEmptyText.setText("未查找到相应的学员培训照片！");
                mProgress.setVisibility(View.GONE);
                onLoad();
            }
        }
    }

    /**
     * Falls back to a generic message when the exception or its message is empty. The list
     * spinners are stopped and isRunning is reset here.
     */
    @Override
    public void onCallbackFromThreadWithFail(int what, Map<String, String> responseHeaders, RequestException requestException) {
        // A fallback message is used when the exception is null or has an empty message.
        String msg = "操作失败";
        if (requestException != null && StringUtils.isNotEmpty(requestException.getMessage())) {
            msg = requestException.getMessage();
        }
        ToastUtils.show(TrainPhotoSummaryActivity.this, msg);
        mProgress.setVisibility(View.GONE);
        // Clearing the flag here means a failed refresh does not make the next successful page
        // wipe the list.
        isRefresh = false;
        onLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindowManager().getDefaultDisplay();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_photo_summary);
        studentName = getIntent().getStringExtra("studentName");//获取名字
        sId = getIntent().getStringExtra("studentId");
        progress = getIntent().getStringExtra("progress");
        // The width of each photo item is computed from the screen width; with density 2 and a
        // width of 1080 px, pd is 130, width is 950 and height is 760.
        dp = getResources().getDisplayMetrics().density;
        float displayWidth = getResources().getDisplayMetrics().widthPixels;
        float pd = dp * 60 + dp * 5;         //目的是减去两端的间距
        width = (int) ((displayWidth - pd)); //底部照片种类item的宽
        height = width * 4 / 5;             //根据宽度设置image高度
        initView();
        // No request is made without a name and a subject, and the loading spinner set up by
        // initView stays visible.
        if (studentName != null && progress != null) {
            loadDate(startRow);   //加载照片数据
        } else {
            ToastUtils.show(this, "没有这个对象的照片");
        }
    }

    @Override
    public void onDestroy() {
        // Empties the shared collections; a PhotoLoadThread still running stops at its next
        // isFinishing check.
        tpMap.clear();
        tpList.clear();
        photoCache.clear();
        super.onDestroy();
    }

    public void trainPhotoSummaryBackBtn(View view) {
        finish();
    }

    /**
     * Opens a bottom-anchored popup for one bitmap, with save, share and cancel actions; the
     * screen is dimmed while it is open and restored when it is dismissed.
     */
    public void showpopup(View parent, Bitmap photoBit) {
        /*----------------------------弹出底部对话框对话框----------------------------*/
        View covertView = LayoutInflater.from(this).inflate(R.layout.popup_train_photo, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the screen width and
        // wraps its height; true makes it focusable.
        PopupWindow popupWindow = new PopupWindow(covertView, -1, -2, true);
        // Dims the window to half opacity; the dismiss listener below sets it back to 1.
        darkenBackground(0.5f);//改变背景不透明度
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        mClose = (TextView) covertView.findViewById(R.id.pass_cancle);
        TextView shareText = (TextView) covertView.findViewById(R.id.pass_share);
        TextView cancelText = (TextView) covertView.findViewById(R.id.photo_cancle);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view held in mClose starts the save path (isShare false), and the popup is
                // dismissed right away while the permission flow goes on.
                checkPermission(TrainPhotoSummaryActivity.this, photoBit,false);
                popupWindow.dismiss();
            }
        });
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share path asks for the same permissions, since sharing first writes the
                // bitmap to storage.
                checkPermission(TrainPhotoSummaryActivity.this, photoBit,true);
                popupWindow.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_bg));
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The listener is set after showAtLocation; it restores full opacity however the popup is
        // closed, by a button, by the back key or by a touch outside.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);  //重新设置activity的背景透明度
            }
        });
        //点击窗口外部时关闭弹窗
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            // Returns false so the touch is still handled normally after an outside touch has
            // dismissed the popup.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 保存图片
     */
    public void saveImage(Bitmap bitmap) {
        // Saves under the name "" and reports the boolean result with a toast.
        boolean isSave = ImageSaver.saveBitmap(this, bitmap, "");
        if (isSave) {
            Toast.makeText(this, "保存图片成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void darkenBackground(Float bgcolor) {
        // Changes the whole activity window's alpha, so everything under the popup is dimmed; 1
        // gives full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 分享图片
     */
    private void shareImg(Bitmap bitmap) {
        // If the bitmap cannot be saved under the name "text", nothing is shared and no message is
        // shown.
        if (!ImageSaver.saveBitmap(this, bitmap, "text")) {
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.setAddress("");
        // The share UI is given a fixed image path rather than the bitmap itself.
        oks.disableSSOWhenAuthorize();
        oks.setImagePath("/sdcard/51-coach/text.jpg");//路径
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 后台加载照片位图的线程
     */
    public class PhotoLoadThread extends Thread {
        public List<PhotoRecord> items;

        public PhotoLoadThread(List<PhotoRecord> photoItems) {
            this.items = photoItems;
        }

        /**
         * Each record is checked against photoCache; bitmaps are fetched only for ids whose cache
         * value is still null, so later pages fetch only the new records.
         */
        public void run() {
            try {
                Bitmap bitmap = null;
                for (PhotoRecord it : items) {
                    // Returns without posting message 1 once the activity is finishing, so the
                    // adapter is not updated after the screen closes.
                    if (isFinishing())
                        return;
                    if (photoCache.get(it.getId()) == null) {
                        if (StringUtils.isNotEmptyAsBoolean(it.getPhotoUrl())) {
                            bitmap = BitmapLoader.loadBitmap(TrainPhotoSummaryActivity.this, AppContext.schoolUrl + it.getPhotoUrl());
                        }
                        // Even a record with no photo URL gets an entry, so the adapter's
                        // containsKey check holds for it.
                        photoCache.put(it.getId(), bitmap);
                    }
                }
                // Sent once, after the whole batch; an exception in any load skips this message
                // and only prints the stack trace.
                mHandler.sendEmptyMessage(1);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the save or share action named by isShare, requesting storage permission at runtime
     * first on API 23 and above.
     */
    private void checkPermission(Context context, Bitmap bitmap,boolean isShare) {
        // Below API 23 storage permissions are granted at install time, so the action runs at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(context).runtime().permission(permissionArray).rationale(new Rationale<List<String>>() {
                @Override
                public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                    String notificationMsg = "";
                    // The rationale text differs only in saying whether the image is being saved
                    // for sharing.
                    if(isShare){
                        notificationMsg = "应用将申请以下权限用于分享前保存图片\n[存储空间访问权限]";
                    }else {
                        notificationMsg = "应用将申请以下权限用于保存图片\n[存储空间访问权限]";
                    }
                        // A custom dialog replaces the library's rationale UI; Sure continues the
                        // permission request through executor.execute() and Cancel ends it with
                        // executor.cancel().
                        final Dialog dialog = new AlertDialog.Builder(context).create();
                        View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                        TextView textViewSure = (TextView) view.findViewById(R.id.float_window_sure);
                        TextView textViewCancel = (TextView) view.findViewById(R.id.float_window_cancel);
                        TextView textViewInfo = (TextView) view.findViewById(R.id.float_window_text);
                        textViewInfo.setText(notificationMsg);
                        textViewSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                executor.execute();
                                dialog.dismiss();
                            }
                        });
                        textViewCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                executor.cancel();
                                dialog.dismiss();
                            }
                        });
                        WindowManager windowManager = getWindowManager();
                        DisplayMetrics dm = new DisplayMetrics();
                        windowManager.getDefaultDisplay().getMetrics(dm);
                        int widthPixels = dm.widthPixels;
                        // The content view is set on the dialog's window after show(), once that
                        // window exists.
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);
                        Window window = dialog.getWindow();
                        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // The dialog is 85% of the screen width; on a 1080 px screen that is 918
                        // px.
                        layoutParams.width = (int) (widthPixels * 0.85);
                        window.setAttributes(layoutParams);
                        window.setContentView(view);
                }
            }).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    if(isShare){
                        shareImg(bitmap);
                    }else {
                        saveImage(bitmap);
                    }
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    try {
                        if(isShare){
                            Toast.makeText(context, "分享需要保存图片在本地,设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context, "设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            }).start();
        } else {
            // The same branch as onGranted, taken without any permission request.
            if(isShare){
                shareImg(bitmap);
            }else {
                saveImage(bitmap);
            }
        }
    }

    /**
     * Draws one row per photo from its own copies of the list, bitmap cache and groups, which are
     * replaced whole by updateData.
     */
    public class PhotoAdapter extends BaseAdapter {
        public Context context;
        public ViewHolder holder = null;
        public List<PhotoRecord> items = new ArrayList<>();
        public Map<String, Bitmap> photoBitmaps = new HashMap<>();
        /**
         * Keys are group labels built from photo time, type and item type, in first-seen order, so
         * getView can find the group that holds a row's photo.
         */
        public LinkedHashMap<String, List<PhotoRecord>> groupedItems = new LinkedHashMap<>();

        public PhotoAdapter(Context context1) {
            this.context = context1;
        }

        /**
         * Called only from mHandler on the main thread; the arguments are copied, so later changes
         * to the activity's collections do not show until the next update.
         */
        public void updateData(List<PhotoRecord> postItems, Map<String, Bitmap> bitmaps, LinkedHashMap<String, List<PhotoRecord>> groups) {
            this.items = new ArrayList<>(postItems);
            this.photoBitmaps = new HashMap<>(bitmaps);
            this.groupedItems = new LinkedHashMap<>(groups);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count is the number of photos, not groups, so the group lookup below finds
            // the group that contains the row's photo.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are row positions, so they change when the list order changes.
            return position;
        }

        @Override
        public View getView(final int i, @Nullable View view, ViewGroup parent) {
            //convertView为null的时候初始化convertView。
            if (view == null) {
                // The holder field is shared by all rows, so it is reassigned for every row from a
                // new view or the recycled view's tag.
                holder = new ViewHolder();
                //加载item布局
                view = LayoutInflater.from(context).inflate(R.layout.listview_train_photo_item, null);
                //实例化组件
                holder.timeText = (TextView) view.findViewById(R.id.train_photo_time);
                holder.photoView = (ImageView) view.findViewById(R.id.train_photo_image);
                holder.progressBar = view.findViewById(R.id.train_photo_progress_bar);
                view.setTag(holder);
            } else {
                // A recycled row's label is cleared before it is set again below.
                holder = (ViewHolder) view.getTag();
                holder.timeText.setText("");
            }

            // Held in a final local so the Glide listener hides the spinner of this row's view.
            final ProgressBar progressBar = holder.progressBar;

            // Walks the groups to the one containing this row's photo, so each row's long-press
            // targets that photo's group; a photo found in no group gets an empty list.
            final List<PhotoRecord> postItemList = new ArrayList<>();
            int groupIndex = 0;
            for (Iterator<Map.Entry<String, List<PhotoRecord>>> it = groupedItems.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, List<PhotoRecord>> post = it.next();
                if (post.getValue().contains(items.get(i))) {
                    String key = post.getKey();
                    postItemList.addAll(post.getValue());
                    System.out.println("key=" + key + ",i=" + groupIndex);
                    break;
                }
                groupIndex++;
            }
            // Builds the row label by the same rule as trainPhotoClassify, so the label shown
            // matches the group key.
            String photoTime = items.get(i).getPhotoTime();
            String photoType = items.get(i).getPhotoType();
            if (!photoTime.contains(photoType)) {
                photoTime = "【" + items.get(i).getPhotoType() + "】" + photoTime;
            }
            if (items.get(i).getItemType() != null) {
                photoTime = photoTime + "[" + items.get(i).getItemType().getDesc() + "]";
            }
            holder.timeText.setText(photoTime);
            // Glide loads the image straight from the school URL into the row; the bitmaps in
            // photoBitmaps are used only for the long-press popup.
            Glide.with(TrainPhotoSummaryActivity.this).asBitmap().listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide go on with its normal handling: setting the image
                    // or applying its error handling.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).load(AppContext.schoolUrl + items.get(i).getPhotoUrl()).into(holder.photoView);
            // The long-press listener is set only for the record shown in this row, so its bitmap
            // is the one offered. topImg is built but never attached to the row.
            for (final PhotoRecord dn : postItemList) {
                ImageView topImg = new ImageView(context);
                LinearLayout.MarginLayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.setMargins(0, (int) (5 * dp), 0, 0);
                topImg.setLayoutParams(params);
                if (photoBitmaps.containsKey(dn.getId()))
                    topImg.setImageBitmap(photoBitmaps.get(dn.getId()));
                if (!dn.equals(items.get(i)))
                    continue;
                holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Does nothing until the background thread has cached this id, and
                        // the long press is consumed only when the popup is shown.
                        if (photoBitmaps.containsKey(dn.getId())) {
                            showpopup(v, photoBitmaps.get(dn.getId()));
                            return true;
                        }
                        return false;
                    }
                });
            }
            // A tap works whether or not the bitmap is cached, and opens PhotoViewActivity with
            // the student, the subject and this row's position.
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TrainPhotoSummaryActivity.this, PhotoViewActivity.class);
                    intent.putExtra("studentId", sId);
                    intent.putExtra("progress", progress);
                    // The row position in the adapter's list, which follows tpList order.
                    intent.putExtra("position", i);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * 缓存类,实例化各个参数，加快页面加载
     */
    public final class ViewHolder {
        public TextView timeText;
        public ImageView photoView;
        public ProgressBar progressBar;
    }
}
