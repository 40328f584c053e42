/*
 * Shows a student's training photos for one training record, fetched from the server five at a
 * time. onCreate reads the record id and labels from the intent and requests the first page with
 * action 56. onCallbackFromThread replaces or extends tpList, then runThread groups the records
 * into tpMap by a label string and starts PhotoLoadThread to download bitmaps into photoCache.
 * PhotoAdapter draws one row per group: a tap opens PhotoViewActivity, and a long press opens a
 * save/share popup once that photo's bitmap is cached. The popup's actions go through
 * checkPermission before saveImage or shareImg run.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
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
import java.util.Map.Entry;

import unnamed.PhotoRecord;
import com.bumptech.glide.load.engine.GlideException;
import unnamed.StringUtils;
import unnamed.ImageSaver;
import unnamed.BitmapLoader;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import com.bumptech.glide.request.target.Target;
import unnamed.RequestException;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.ToastUtils;
import com.bumptech.glide.request.RequestListener;

/**
 * @ClassName: TrainPhotoActivity
 * @Description: 学员培训照片
 */
public class TrainPhotoActivity extends BaseActivity implements ThreadCallback, XaListView.PullListener {
    /**
     * Used as the log tag when showing the permission-denied toast fails.
     */
    private final String TAG = TrainPhotoActivity.class.getSimpleName();

    private Context                     mContext;
    private TextView                    title = null;

    /**
     * Records in server order; a refresh clears it and a load-more appends to it, and its size
     * gives the next startRow.
     */
    private List<PhotoRecord>           tpList = new ArrayList<PhotoRecord>();                  //流程照片列表

    /**
     * Groups keyed by the label built in trainPhotoClassify; LinkedHashMap keeps first-seen order,
     * so adapter row n is the nth group. It is rebuilt from the whole of tpList on every
     * successful page.
     */
    private LinkedHashMap<String, List<PhotoRecord>> tpMap = new LinkedHashMap<String, List<PhotoRecord>>();

    /**
     * Written by PhotoLoadThread on a worker thread inside synchronized(photoCache), and read on
     * the UI thread in initAll and in the long-click handler.
     */
    private Map<String, Bitmap>         photoCache = new HashMap<String, Bitmap>();   //流程照片缓存

    /**
     * Filled from intent extras in onCreate; trId selects the photos, and the others only label
     * the screen or are passed on to PhotoViewActivity.
     */
    private String                      trId;
    private String                      studentName;
    private String                      progress;
    private String                      coachCertName;

    private XaListView                  listView;
    private PhotoAdapter                adapter;
    private ProgressBar                 mProgress;
    private ImageView                   mEmptyImg;
    private TextView                    mEmptyText;

    /**
     * Blocks a second request while one is in flight; set by onRefresh and onLoadMore, cleared in
     * onLoad.
     */
    private boolean                     isRunning;
    /**
     * One-based row the server starts from; after 10 records are loaded, a load-more asks for
     * startRow 11.
     */
    private int                         startRow = 1;
    /**
     * Total count reported by the last successful page; the footer stays visible while this
     * exceeds tpList.size().
     */
    private int                         dataSize;
    /**
     * Tells the next successful callback to clear tpList before adding, so a refresh replaces the
     * list instead of appending to it.
     */
    private boolean                     isRefresh;

    /**
     * Storage permissions that AndPermission requests before saving or sharing a bitmap.
     */
    private String[]                    permissionArray = {
                                         Manifest.permission.READ_EXTERNAL_STORAGE,
                                         Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Set in onCreate as the screen width minus 65dp, with a height of four fifths of that: 1080px
     * at density 3 gives 1080 - 195 = 885 by 708.
     */
    private int                         width;
    private int                         height;
    private float                       dp;

    private TextView                    mClose;

    /**
     * 申请保存或分享图片需要的存储权限。
     */
    private void checkPermission(Context context, Bitmap bitmap, boolean share) {
        // Runtime permissions only exist from API 23 (M); below that, storage access is granted at
        // install time, so the else branch acts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The rationale callback runs when the library wants to explain the request; onGranted
            // or onDenied runs once the user answers, and start() launches the request.
            AndPermission.with(context).runtime().permission(permissionArray).
            rationale(new Rationale<List<String>>() {
                @Override
                public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                    // The explanation text differs only by whether the permission is needed for
                    // sharing or for saving.
                    String tipText;
                    if (share) {
                        tipText = "\u5e94\u7528\u5c06\u7533\u8bf7\u4ee5\u4e0b\u6743\u9650\u7528\u4e8e\u5206\u4eab\u524d\u4fdd\u5b58\u56fe\u7247\n[\u5b58\u50a8\u7a7a\u95f4\u8bbf\u95ee\u6743\u9650]";
                    } else {
                        tipText = "\u5e94\u7528\u5c06\u7533\u8bf7\u4ee5\u4e0b\u6743\u9650\u7528\u4e8e\u4fdd\u5b58\u56fe\u7247\n[\u5b58\u50a8\u7a7a\u95f4\u8bbf\u95ee\u6743\u9650]";
                    }
                    // The custom dialog's confirm button resumes the pending request via
                    // executor.execute(), and its cancel button aborts it via executor.cancel();
                    // each then closes the dialog.
                    final Dialog dialog = new AlertDialog.Builder(context)
                            .create();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(
                            R.layout.float_window_apply, null);
                    TextView deleteView = (TextView) view
                            .findViewById(R.id.float_window_sure);
                    TextView cancleView = (TextView) view
                            .findViewById(R.id.float_window_cancel);
                    TextView textView = (TextView) view
                            .findViewById(R.id.float_window_text);
                    textView.setText(tipText);
                    deleteView.setOnClickListener( new OnClickListener() {
                        public void onClick(View v) {
                            executor.execute();
                            dialog.dismiss();
                        }
                    });

                    cancleView.setOnClickListener( new OnClickListener() {
                        public void onClick(View v) {
                            executor.cancel();
                            dialog.dismiss();
                        }
                    });


                    // The width of the default display sets the dialog's width: 85% of 1080px is
                    // 918px.
                    WindowManager windowManager = TrainPhotoActivity.this.getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    int width = metrics.widthPixels;

                    // The window is resized and given the inflated view only after show(), so this
                    // content replaces the layout AlertDialog builds when first shown.
                    dialog.show();
                    // Touching outside does not close the dialog, so the user has to choose one of
                    // its two buttons.
                    dialog.setCanceledOnTouchOutside(false);

                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams con = dialog.getWindow().getAttributes();
                    con.height = LayoutParams.WRAP_CONTENT;
                    con.width = (int)(width*0.85);

                    window.setAttributes(con);
                    window.setContentView(view);
                }
            }).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    // The share flag captured from the popup button decides which action runs once
                    // access is granted.
                    if (share) {
                        shareImg(bitmap);
                    } else {
                        saveImage(bitmap);
                    }
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    // Any failure while showing the toast is only logged, so the denied callback
                    // never throws.
                    try {
                        if (share) {
                            Toast.makeText(context, "\u5206\u4eab\u9700\u8981\u4fdd\u5b58\u56fe\u7247\u5728\u672c\u5730,\u8bbe\u7f6e-\u6743\u9650\u7ba1\u7406\u4e2d\u6253\u5f00\u5b58\u50a8\u6743\u9650\u624d\u80fd\u4f7f\u7528\u8fd9\u4e2a\u529f\u80fd!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "\u8bbe\u7f6e-\u6743\u9650\u7ba1\u7406\u4e2d\u6253\u5f00\u5b58\u50a8\u6743\u9650\u624d\u80fd\u4f7f\u7528\u8fd9\u4e2a\u529f\u80fd!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            }).start();
        } else {
            // Same dispatch as onGranted, without asking for permission.
            if (share) {
                shareImg(bitmap);
            } else {
                saveImage(bitmap);
            }
        }
    }

    /**
     * 收到下载完成的消息后刷新列表。
     */
    Handler mHandler = new Handler(){
        // Created on the main thread during construction, so handleMessage runs there. Message 1
        // comes from PhotoLoadThread after a whole batch of bitmaps is cached, and redrawing the
        // rows lets them pick up the new photoCache entries.
        public void handleMessage(Message message) {
            if (message.what == 1) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 设置窗口透明度。
     * @param bgAlpha
     */
    private void darkenBackground(Float bgAlpha) {
        // Called with 0.5 when the popup opens and with 1.0 when it is dismissed; the dim flag is
        // added on every call.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化View及相关变量。
     */
    private void initView(){
        title = (TextView) findViewById(R.id.train_photo_toptext);
        // String concatenation renders a missing studentName or progress extra as the text "null".
        title.setText(studentName + progress + "\u57f9\u8bad\u7167\u7247");

        listView = (XaListView) findViewById(R.id.train_photo_lisetview);
        mProgress = (ProgressBar) findViewById(R.id.progressbar);

        mEmptyImg = (ImageView) findViewById(R.id.empty_image);
        mEmptyText = (TextView) findViewById(R.id.empty_text);

        // Both pull gestures are enabled, but the footer stays hidden until a page reports more
        // rows than are loaded.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setCacheColorHint(0);
        listView.hideFooter();
        // tpList is always empty when onCreate calls this, so the spinner shows until the first
        // callback hides it.
        if (tpList.size() == 0) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
        }
        listView.setCacheColorHint(0);
        // The adapter reads tpMap directly, so calling notifyDataSetChanged after regrouping is
        // enough to redraw.
        adapter = new PhotoAdapter(TrainPhotoActivity.this);
        listView.setAdapter(adapter);
    }

    /**
     * 网络层调用。
     * @param startRow
     */
    private void loadDate(int startRow) {
        // The query record carries only the training id; paging goes in params with a fixed page
        // size of 5. Action 56 must match the check in onCallbackFromThread, and the reply returns
        // through this activity's ThreadCallback methods.
        PhotoRecord px = new PhotoRecord();
        px.setTrainId(trId);

        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("startRow", String.valueOf(startRow));
        params.put("pageSize", "5");

        ApiRequest.executeInBackground(this, TrainPhotoActivity.this, 56, false, px, params);
    }

    /**
     * 结束刷新和加载，并更新刷新时间。
     */
    private void onLoad() {
        // Ends both pull animations and clears isRunning so the next gesture can start a request;
        // called on success, on an empty result and on failure.
        listView.stopRefresh();
        listView.stopLoadMore();
        isRunning = false;
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_photo);

        //初始化变量
        mContext = this;
        // Extra keys must match the caller's exactly, including the capitalised "CoachCertName".
        trId = getIntent().getStringExtra("trId");
        studentName = getIntent().getStringExtra("studentName");
        progress = getIntent().getStringExtra("progress");
        coachCertName = getIntent().getStringExtra("CoachCertName");
        String beginTime = getIntent().getStringExtra("beginTime");
        String endTime = getIntent().getStringExtra("endTime");
        TextView trainPhotoTimeText = (TextView)findViewById(R.id.train_photo_time_text);
        // Shows the begin and end times joined by a fixed separator; these two values are used
        // only here.
        trainPhotoTimeText.setText(beginTime + "\u5230" + endTime);

        // Density converts dp to pixels for the photo size and for the 5dp top margin in initAll.
        dp = getResources().getDisplayMetrics().density;
        float total = getResources().getDisplayMetrics().widthPixels;
        width = (int) (total - 60 * dp - 5 *dp);
        height = width*4/5;
        initView();

        // The first page always starts at row 1.
        loadDate(startRow);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is running; otherwise it restarts from row 1 and marks isRefresh
        // so the callback clears old records first.
        if (!isRunning) {
            isRunning = true;
            startRow = 1;
            loadDate(startRow);
            isRefresh = true;
        }
    }

    @Override
    public void onLoadMore() {
        // With a total of 12 and 10 loaded, this requests from row 11; with 10 of 10 loaded, it
        // just stops the animation and hides the footer.
        if (dataSize > tpList.size()) {
            if (!isRunning) {
                isRunning = true;
                startRow = tpList.size() + 1;
                loadDate(startRow);
            }
        } else {
            onLoad();
            listView.hideFooter();
        }
    }

    /**
     * 保存图片到本地。
     * @param bitmap
     */
    public void saveImage(Bitmap bitmap){
        // Saves with an empty name argument and reports success or failure with a toast.
        boolean isSaved = ImageSaver.saveBitmap(mContext, bitmap, "");
        if(isSaved){
            Toast.makeText(mContext, "\u4fdd\u5b58\u56fe\u7247\u6210\u529f", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "\u4fdd\u5b58\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享图片。
     * @param bitmap
     */
    private void shareImg(Bitmap bitmap) {
        // Saves under the name "text" and opens the share sheet only if that save succeeds;
        // nothing is shown when it fails.
        boolean isSaved = ImageSaver.saveBitmap(this, bitmap, "text");
        if(isSaved){
            OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");
            oks.disableSSOWhenAuthorize();
            oks.setImagePath("/sdcard/51-coach/text.jpg");
            oks.show(this);
        }
    }

    /**
     * 分类流程照片
     * @param tpList
     */
    private void trainPhotoClassify(List<PhotoRecord> tpList){
        // The key is the photo time, prefixed with the photo type in the escaped bracket pair when
        // the time text doesn't already contain that type, and suffixed with the item type's
        // description in square brackets when there is one. Records with equal keys end up in the
        // same group, in list order.
        tpMap.clear();
        for (PhotoRecord photoRecord : tpList) {
            String photoTime = photoRecord.getPhotoTime();
            if(!photoRecord.getPhotoTime().contains(photoRecord.getPhotoType())){
                photoTime = "\u3010"+photoRecord.getPhotoType()+"\u3011"+photoTime;
            }
            if(photoRecord.getItemType()!=null){
                photoTime = photoTime +"["+photoRecord.getItemType().getDesc()+"]";
            }
            // The existing list is changed in place; putting an existing key again does not move
            // it, so the group order stays first-seen order.
            if (tpMap.containsKey(photoTime)) {
                List<PhotoRecord> list = tpMap.get(photoTime);
                list.add(photoRecord);
                tpMap.put(photoTime, list);
            } else {
                List<PhotoRecord> list = new ArrayList<PhotoRecord>();
                list.add(photoRecord);
                tpMap.put(photoTime, list);
            }
        }
        // Posted to the main-thread handler, so the redraw happens after the current work on the
        // UI thread.
        mHandler.post(()->{adapter.notifyDataSetChanged();});
    }


    @Override
    public void onCallbackFromThread(int requestAction, Map<String, String> requestParams, PageResult pageResult) {
        // Only the photo-list action is handled; replies for any other action are ignored.
        if (requestAction == 56) {
            if (pageResult.getItems().size() > 0) {
                // A pull-to-refresh replaces the list; a load-more appends to it. isRefresh is set
                // by onRefresh and cleared here once the list has been replaced.
                if (isRefresh) {
                    tpList.clear();
                    isRefresh = false;
                }
                tpList.addAll(pageResult.getItems());
                // The total comes from every non-empty page, so a later page can change how much
                // load-more will fetch.
                dataSize = pageResult.getTotalCount();
                mProgress.setVisibility(View.GONE);
                if (dataSize > tpList.size()) {
                    listView.showFooter();
                    } else {
                    listView.hideFooter();
                }
                adapter.notifyDataSetChanged();
                /**刷新UI界面*/
                onLoad();
                // Regroups and starts downloads only after tpList holds the new page.
                runThread();
            } else {
                // An empty page hides the spinner and shows the empty image and message instead of
                // the list.
                mProgress.setVisibility(View.GONE);
                mEmptyImg.setVisibility(View.VISIBLE);
                mEmptyText.setText("\u672a\u67e5\u627e\u5230\u76f8\u5e94\u7684\u5b66\u5458\u57f9\u8bad\u7167\u7247\uff01");
                onLoad();
            }
        }
    }

    /**
     * 分类照片并在后台线程下载图片。
     */
    private void runThread() {
        // The worker gets a copy of tpList, so a refresh or load-more that changes tpList does not
        // disturb its iteration.
        trainPhotoClassify(tpList);
        TaskExecutor taskExecutor = new TaskExecutor();
        taskExecutor.getExecutor().execute(new PhotoLoadThread(new ArrayList<PhotoRecord>(tpList)));
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestAction, Map<String, String> requestParams, RequestException requestException) {
        // Uses a fixed default message unless the exception has a non-empty message. Clearing
        // isRefresh means the next successful page is appended instead of replacing the list.
        String error = "\u64cd\u4f5c\u5931\u8d25";
        if (requestException != null && StringUtils.isNotEmpty(requestException.getMessage())) {
            error = requestException.getMessage();
        }
        ToastUtils.show(this, error);
        mProgress.setVisibility(View.GONE);
        isRefresh = false;
        onLoad();
    }

    /**
     * 异步线程执行图片下载。
     */
    public class PhotoLoadThread extends Thread {
        /**
         * Snapshot passed in by runThread, downloaded in order.
         */
        public List<PhotoRecord> photos;

        public PhotoLoadThread(List<PhotoRecord> photos){
            this.photos = photos;
        }

        @Override
        public void run() {
            // Each non-blank URL is loaded from AppContext.schoolUrl plus the record's path and
            // cached under the record id. One message 1 is sent after the whole batch; an
            // exception ends the batch, and then no message is sent.
            try {
                Bitmap bitmap = null;
                Iterator<PhotoRecord> iter = photos.iterator();
                while (iter.hasNext()) {
                    PhotoRecord photo = iter.next();
                    if(StringUtils.isNotBlank(photo.getPhotoUrl())){
                        bitmap = BitmapLoader.loadBitmap(TrainPhotoActivity.this, AppContext.schoolUrl+photo.getPhotoUrl());
                    }
                    synchronized (photoCache) {
                        photoCache.put(photo.getId(), bitmap);
                    }
                }
                mHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 适配器
     */
    public class PhotoAdapter extends BaseAdapter{
        /**
         * getView sets this field and initAll reads it straight after; both run on the UI thread
         * one call after another.
         */
        public ViewHolder holder = null;
        public Context context;

        public PhotoAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            // One row per group, not per photo.
            return tpMap.size();
        }

        @Override
        public Object getItem(int position) {
            return tpMap.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated and tagged with its holder once; a recycled row reuses the
            // holder and clears its old text.
            if(convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflate = LayoutInflater.from(context);
                convertView = inflate.inflate(R.layout.listview_train_photo_item, null);
                holder.timeText = (TextView) convertView.findViewById(R.id.train_photo_time);
                holder.photoImage = (ImageView) convertView.findViewById(R.id.train_photo_image);
                holder.progressBar = (ProgressBar)convertView.findViewById(R.id.train_photo_progress_bar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
                holder.timeText.setText("");
            }
            initAll(position, context);

            return convertView ;
        }

        /**
         * 初始化相关控件。
         * @param position
         * @param context
         */
        private void initAll(final int position, final Context context) {
            // LinkedHashMap has no index lookup, so the entries are walked until the count equals
            // position: for position 2, two entries are skipped and the third is used.
            final ProgressBar progressBar = holder.progressBar;
            List<PhotoRecord> photoRecords = new ArrayList<PhotoRecord>();
            int num = 0;
            Iterator<Entry<String, List<PhotoRecord>>> iter = tpMap.entrySet().iterator();
            while (iter.hasNext()) {
                if(num == position) {
                    Entry<String, List<PhotoRecord>> entry = iter.next();
                    String key = entry.getKey();
                    photoRecords = entry.getValue();
                    holder.timeText.setText(key+"["+coachCertName+"]");
                    break;
                }
                iter.next();
                num++;
            }
            // The visible row text is rebuilt from the first record of this group, using the same
            // bracket rules as trainPhotoClassify, and it overwrites the text set from the map
            // key.
            PhotoRecord record = photoRecords.get(0);
            String photoTime = record.getPhotoTime();
            if(!photoTime.contains(record.getPhotoType())){
                photoTime = "\u3010"+record.getPhotoType()+"\u3011"+photoTime;
            }
            if(record.getItemType()!=null){
                photoTime = photoTime +"["+record.getItemType().getDesc()+"]";
            }
            holder.timeText.setText(photoTime);
            // The row shows only the first record of the group, loaded by Glide. Both listener
            // callbacks hide the row's spinner and return false, so Glide still handles setting
            // the image or the failure itself.
            Glide.with(TrainPhotoActivity.this).asBitmap().listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).load(AppContext.schoolUrl + record.getPhotoUrl()).into(holder.photoImage);
            for (final PhotoRecord photoRecord : photoRecords) {
                ImageView img = new ImageView(context);
                LayoutParams ip = new LayoutParams(width, height);
                ip.setMargins(0, (int)(5 * dp), 0, 0);
                img.setLayoutParams(ip);
                if(photoCache.containsKey(photoRecord.getId())) {
                    img.setImageBitmap(photoCache.get(photoRecord.getId()));
                }
                // The long-click listener is set only for the record shown in this row, so its
                // cached bitmap is the one the popup offers. Nothing happens if that id has not
                // been cached yet.
                if (photoRecord != record) continue;
                holder.photoImage.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The cache is checked again at press time, since the download may finish
                        // after the row was bound.
                        if(photoCache.containsKey(photoRecord.getId())) {
                            showpopup(v, photoCache.get(photoRecord.getId()));
                            return true;
                        }
                        return false;
                    }
                });
            }
            // The full-screen viewer receives the train id, the progress text and the position of
            // this row's photo in the list.
            holder.photoImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(TrainPhotoActivity.this,PhotoViewActivity.class);
                    intent.putExtra("trId", trId);
                    intent.putExtra("progress", progress);
                    intent.putExtra("position", tpList.indexOf(record));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Holds the three views found once per inflated row, so a recycled row needs no findViewById
     * calls.
     */
    public final class ViewHolder{
        public TextView timeText;
        public ImageView photoImage;
        public ProgressBar progressBar;
    }


    /**
     * 显示保存图片或者分享按钮。
     * @param parent
     */
    public void showpopup(View parent, Bitmap bitmap) {
        // Full width, content height and focusable; the background is dimmed while the popup is
        // open and restored by the dismiss listener.
        View view = LayoutInflater.from(TrainPhotoActivity.this).inflate(R.layout.popup_train_photo, null);
        final PopupWindow popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT ,LayoutParams.WRAP_CONTENT,true);

        /* 设置背景颜色,变暗 */
        darkenBackground(0.5f);

        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true); //设置PopupWindow可获得焦点
        // 保存、分享、取消按钮
        mClose = (TextView) view.findViewById(R.id.pass_cancle);
        TextView pass_share = (TextView) view.findViewById(R.id.pass_share);
        TextView photo_cancle = (TextView) view.findViewById(R.id.photo_cancle);
        //保存图片
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap is the one captured from the long-pressed photo; the popup closes
                // while the permission flow goes on.
                checkPermission(TrainPhotoActivity.this, bitmap, false);
                popupWindow.dismiss();
            }
        });
        pass_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission(TrainPhotoActivity.this, bitmap, true);
                popupWindow.dismiss();
            }
        });

        photo_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        //为PopupWindow设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));

        // 在底部显示
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        //设置popupWindow的状态监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity however the popup is closed.
                darkenBackground(1.0f);
            }
        });
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A touch outside closes the popup; returning false leaves normal touch handling
                // in place.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 后退按钮的事件
     * @param: view 界面内的任意一个view对象
     */
    public void trainPhotoBackBtn(View view) {
        // A public method taking a View matches the signature Android needs for a layout onClick
        // handler; it closes this screen.
        finish();
    }

}
