/*
 * Shows a swipeable, full-screen gallery of training photos for one student or one training
 * record, loaded by one background request for up to 200 records. onCreate reads the starting
 * index and filter from the intent, starts the request and attaches a PhotoPagerAdapter that reads
 * the shared tpList. onCallbackFromThread fills that list, refreshes the adapter and jumps to the
 * starting page. Each page loads its image with Glide and shows a spinner until the load ends; a
 * tap closes the screen and a long press opens a bottom popup for the shown image. Save and share
 * from the popup go through checkPermission, which asks for storage permission on Android 6.0 and
 * later before calling saveImage or shareImg.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.TrainProgress;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.photoview.PhotoView;
import com.fendarix.wyapps.coach.widget.PhotoViewPager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DeviceUtils;
import com.bumptech.glide.request.RequestListener;
import unnamed.ImageSaver;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import unnamed.Logger;
import unnamed.PageResult;
import unnamed.PhotoRecord;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

public class PhotoViewActivity extends BaseActivity  implements ThreadCallback {
    private final String TAG = PhotoViewActivity.class.getSimpleName();
    /**
     * Index of the photo to open first, from the intent extra "position" with a default of 0; the
     * callback uses it to index tpList directly.
     */
    private int position;
    /**
     * Raw progress string from the intent, turned into a TrainProgress in loadDate.
     */
    private String progress;
    private ProgressBar mProgress;
    /**
     * Query filter: a non-empty student id is used, and the train id is used only when it is
     * empty.
     */
    private String sId, trId;
    /**
     * Shared by the adapter, the page listener and the callback; it is only ever appended to, so
     * page indexes stay stable.
     */
    private List<PhotoRecord> tpList = new ArrayList<>();
    /**
     * Index of the page selected last, updated in onPageSelected.
     */
    private int viewPagePosition;
    private PhotoViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private TextView photoText;
    private TextView photoNumber,mClose;
    /**
     * Total count reported by the server; the on-screen counter uses tpList.size() instead.
     */
    private int dataSize;
    private String[] permissionArray = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        sId = intent.getStringExtra("studentId");
        trId = intent.getStringExtra("trId");
        progress = intent.getStringExtra("progress");
        // The request runs in the background, and its callback uses viewPager, adapter, photoText
        // and mProgress, which are assigned below.
        loadDate(1);
        viewPager = (PhotoViewPager) this.findViewById(R.id.view_pager_photo);
        photoText = this.findViewById(R.id.photo_text);
        photoNumber = this.findViewById(R.id.photo_number);
        mProgress = this.findViewById(R.id.progressbar);
        adapter = new PhotoPagerAdapter();
        // tpList is still empty here, so the pager has no pages yet; the callback makes the same
        // jump again once data arrives.
        viewPager.setAdapter(adapter);
        //将position对应的图片显示出来
        viewPager.setCurrentItem(position, false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Builds the caption: the photo type goes in 【】 in front of the time unless the
                // time text already contains it, and an item description, if any, is appended in
                // []. Example: type "A", time "T", description "D" gives "【A】T[D]".
                String t = tpList.get(position).getPhotoTime();
                if (!t.contains(tpList.get(position).getPhotoType())) {
                    t = "【" + tpList.get(position).getPhotoType() + "】" + t;
                }
                if (tpList.get(position).getItemType() != null) {
                    t = t + "[" + tpList.get(position).getItemType().getDesc() + "]";
                }
                viewPagePosition = position;
                photoText.setText(t);
                // One-based counter, for example page index 2 of 10 photos shows "3/10".
                photoNumber.setText((position + 1) + "/" + tpList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }





    /**
     * Pages are built on demand from tpList, so getCount returns 0 until the callback has filled
     * the list and called notifyDataSetChanged.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return tpList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page layout itself as the key object, so an identity
            // check is enough.
            return view == object;
        }

        @SuppressLint("CheckResult")
        @Override
        public @NonNull
        View instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a RelativeLayout that holds the PhotoView with a spinner centered over
            // it.
            PhotoView photoView = new PhotoView(container.getContext());
            //加载中的进度条
            final ProgressBar loading = new ProgressBar(container.getContext(), null, android.R.attr.progressBarStyleLarge);

            //Glide加载网络图片
            Glide.with(PhotoViewActivity.this).asBitmap().load(AppContext.schoolUrl + tpList.get(position).getPhotoUrl())
                    .listener(new RequestListener<Bitmap>() {
                        // Returning false lets Glide go on and put the bitmap into photoView; the
                        // listener only hides the spinner.
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            loading.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Failure also hides the spinner, so a broken URL does not leave it
                            // spinning over an empty page.
                            loading.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(photoView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            //用来容纳photoView和loadding的
            RelativeLayout layout = new RelativeLayout(container.getContext());
            // The spinner is a fixed 50 dp square, converted to pixels for this device.
            RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams
                    (DeviceUtils.dpToPx(PhotoViewActivity.this, 50)
                            , DeviceUtils.dpToPx(PhotoViewActivity.this, 50));
            //使loading位于图片正中间
            pbParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layout.addView(photoView, params);
            layout.addView(loading, pbParams);
            //将图片放入到ViewPager中
            container.addView(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            //loading显示在图片之上
            loading.bringToFront();

            // A single tap on the photo closes the whole viewer.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoViewActivity.this.finish();
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The drawable stays null until Glide has delivered the image, so the popup
                    // only opens for a loaded photo.
                    Drawable d = photoView.getDrawable();
                    if (d != null) {
                        // The displayed drawable is redrawn into a fresh Bitmap, which the popup's
                        // save and share actions then use.
                        Bitmap b = PhotoViewActivity.drawableToBitmap(d);
                        showpopup(view, b);
                    }
                    return false;
                }
            });
            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the layout that instantiateItem added, which is the same object the pager
            // holds as the page key.
            container.removeView((View) object);
        }

    }

    /**
     * Builds the PhotoRecord filter and paging parameters and starts the request; request code 56
     * tags it so the callback can tell it apart. Example: startrow 1 sends startRow "1" with
     * pageSize "200".
     */
    private void loadDate(int startrow) {

        PhotoRecord record = new PhotoRecord();
        if(StringUtils.isNotEmpty(sId)){
            record.setStudentId(sId);
        }else{
            record.setTrainId(trId);
        }
        // The intent's progress string is converted into the TrainProgress value that the record
        // carries.
        record.setProgress(TrainProgress.getTrainProgress(progress));
        Map<String, String> params = new HashMap<>(16);
        params.put("startRow", startrow+"");
        params.put("pageSize", "200");
        ApiRequest.executeInBackground(this, this, 56, false, record, params);

    }

    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> params, PageResult result) {

        // Only results for request code 56, the code loadDate sends, are handled here.
        if (requestCode == 56) {
            // With no items nothing changes, and the progress bar stays shown.
            if (result.getItems().size() > 0) {
                tpList.addAll(result.getItems());
                dataSize = result.getTotalCount();
                // The adapter has to report the new count before setCurrentItem, or the pager
                // would have no page at that index to move to.
                adapter.notifyDataSetChanged();
                //将position对应的图片显示出来
                viewPager.setCurrentItem(position, false);
                // The caption is set here as well because, when position is 0, the pager is
                // already on that page and onPageSelected does not fire.
                String t = tpList.get(position).getPhotoTime();
                if (!t.contains(tpList.get(position).getPhotoType())) {
                    t = "【" + tpList.get(position).getPhotoType() + "】" + t;
                }
                if (tpList.get(position).getItemType() != null) {
                    t = t + "[" + tpList.get(position).getItemType().getDesc() + "]";
                }
                photoText.setText(t);
                photoNumber.setText((position + 1) + "/" + tpList.size());
                mProgress.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params, RequestException e) {
        // The generic message is replaced by the exception's message when one is present and
        // non-empty.
        String errMsg = "操作失败";
        if (e != null && StringUtils.isNotEmpty(e.getMessage())) {
            errMsg = e.getMessage();
        }
        ToastUtils.show(this, errMsg);
        mProgress.setVisibility(View.GONE);
    }

    private void shareImg(Bitmap b) {
        // Sharing goes ahead only when ImageSaver.saveBitmap reports success; the image is shared
        // from the saved file path.
        if (ImageSaver.saveBitmap(this, b,"text")) {
            OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            // 设置分享图片路径
            oks.setImagePath("/sdcard/51-coach/text.jpg");
            // 启动分享GUI
            oks.show(this);
        }
    }
    /**
     * 申请存储权限后分享或保存图片
     */
    private void checkPermission(Context context, Bitmap b, boolean isShareImg) {

        // Storage permission is requested at runtime only from API 23; below that, permissions are
        // granted at install, so the action runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // AndPermission chain: the rationale dialog first, then onGranted or onDenied, and
            // nothing happens until start() is called.
            AndPermission.with(context).runtime().permission(permissionArray).rationale(new Rationale<List<String>>() {
                @Override
                public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                    // The explanation text depends on whether the image is being saved for sharing
                    // or just saved.
                    String permissionText = isShareImg?"应用将申请以下权限用于分享前保存图片\n[存储空间访问权限]":"应用将申请以下权限用于保存图片\n[存储空间访问权限]";
                    Dialog authorizeDialog = new AlertDialog.Builder(context).create();
                    View authorizeView = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
                    TextView sure = authorizeView.findViewById(R.id.float_window_sure);
                    TextView cancel = authorizeView.findViewById(R.id.float_window_cancel);
                    TextView text = authorizeView.findViewById(R.id.float_window_text);
                    text.setText(permissionText);

                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // execute() lets the permission request continue to the system prompt;
                            // cancel() below stops it.
                            executor.execute();
                            authorizeDialog.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executor.cancel();
                            authorizeDialog.dismiss();

                        }
                    });
                    WindowManager wm = PhotoViewActivity.this.getWindowManager();
                    DisplayMetrics dm = new DisplayMetrics();
                    Display d = wm.getDefaultDisplay();
                    d.getMetrics(dm);
                    int width = dm.widthPixels;
                    // The size and content are applied after show(), because an AlertDialog
                    // installs its own content when it is first shown and would otherwise replace
                    // this view.
                    authorizeDialog.show();
                    // Touching outside does not dismiss the dialog, so the request ends through
                    // one of the two buttons.
                    authorizeDialog.setCanceledOnTouchOutside(false);
                    Window authorizeWindow = authorizeDialog.getWindow();
                    WindowManager.LayoutParams params = authorizeDialog.getWindow().getAttributes();
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // The dialog takes 85% of the screen width, for example 1080 px gives 918 px.
                    params.width = (int) (width * 0.85);
                    authorizeWindow.setAttributes(params);
                    authorizeWindow.setContentView(authorizeView);

                }
            }).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    // After the permission is granted, the same flag that chose the rationale text
                    // picks between sharing and saving.
                    if(isShareImg){
                        shareImg(b);
                    }else{
                        saveImage(b);
                    }
                    }

            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    try {
                        // Each denial message matches the action that was attempted; any error
                        // while showing the toast is logged instead of being thrown.
                        if(isShareImg){
                            Toast.makeText(context, "分享需要保存图片在本地,设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context,"设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Logger.error(PhotoViewActivity.this.TAG, e);
                    }
                }
            }).start();

        } else if(isShareImg) {
            // On versions before 6.0 there is no runtime prompt, so the image is shared or saved
            // straight away.
            shareImg(b);
        }else{
            saveImage(b);
        }
    }

    /**
     * 设置背景透明度
     */
    private void darkenBackground(Float bgcolor) {
        // Sets the activity window's alpha: showpopup passes 0.5 to dim the screen and its dismiss
        // listener passes 1 to restore it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    public void saveImage(Bitmap b) {
        // The toast reports whether ImageSaver.saveBitmap returned true.
        if (ImageSaver.saveBitmap(this, b,"")) {
            Toast.makeText(this, "保存图片成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the drawable at its intrinsic size into a new Bitmap. It uses ARGB_8888 unless the
     * drawable reports itself as opaque, in which case RGB_565 halves the memory; for example,
     * 1000×800 takes 1.6 MB instead of 3.2 MB.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = 0;
        int height = 0;
        if (drawable != null) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }
        System.out.println("Drawable转Bitmap");
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the bitmap's size makes the draw fill the whole canvas at a 1:1
        // scale.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Shows a bottom popup with save, share and cancel for the given bitmap and dims the activity
     * until it is dismissed; save and share both dismiss the popup after starting the permission
     * check.
     */
    public void showpopup(View v, Bitmap b) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_train_photo, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 背景变暗
        darkenBackground(0.5f);

        // An outside-touchable and focusable popup receives outside touches, which the interceptor
        // below uses to close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        mClose = popupView.findViewById(R.id.pass_cancle);
        final TextView photoCancel = popupView.findViewById(R.id.photo_cancle);
        final TextView share = popupView.findViewById(R.id.pass_share);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button saves the image, which is why it passes false for isShareImg.
                checkPermission(PhotoViewActivity.this, b, false);
                popupWindow.dismiss();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission(PhotoViewActivity.this, b, true);
                popupWindow.dismiss();
            }
        });
        photoCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    popupWindow.dismiss();
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // Every way of closing the popup goes through this listener, so the dimming is always
        // undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // 点击窗口外部时关闭
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it; returning false leaves the event to normal
                // handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }


}
