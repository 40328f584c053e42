/*
 * Shows one student photo loaded from a school base URL plus a path from the intent, lets the user
 * pinch to resize it, and on long press opens a bottom menu to save or share the image. Glide
 * fills photoBitmap asynchronously, and the long press opens the menu only once that bitmap
 * exists. The save and share entries both go through checkPermission. On Android 6.0 and later it
 * requests storage permission, with a custom rationale dialog, before calling saveImage or
 * shareImg; on older versions it calls them directly. The pinch handler and the long-press handler
 * share the popupEnabled flag so a pinch does not also open the menu.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

import unnamed.ImageSaver;
import com.bumptech.glide.request.target.CustomTarget;
import unnamed.Logger;
import com.bumptech.glide.request.transition.Transition;

public class StudentPhotoActivity extends BaseActivity implements View.OnLongClickListener, View.OnTouchListener{
    public final String TAG = StudentPhotoActivity.class.getSimpleName();

    //阅读读写权限
    public String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String url;
    public ImageView photoView; //图片
    public Bitmap photoBitmap; //图片bitmap格式
    /**
     * Base photo size set in onCreate; pinch resizing keeps width and height between half and
     * double these values.
     */
    public int photoWidth,photoHeight;
    public TextView cancelView;
    public PopupWindow popupWindow;
    /**
     * lastDistance is the gap between the first two pointers on the previous multi-touch move;
     * scale is the ratio applied on the current move.
     */
    public double lastDistance,scale=1;
    /**
     * Cleared during a two-finger move and set again at the start of every touch event, so it is
     * false only between a pinch move and the next event.
     */
    public boolean popupEnabled = true;

    /**
     * 判断阅读读写权限
     */
    public final void checkPermission(Context context, final Bitmap bitmap, final boolean get) {
        // The get flag picks share (true) or save (false), and it drives the rationale text, the
        // granted action and the denied toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The rationale callback runs only when the permission library decides one is needed;
            // the executor either continues the request or cancels it.
            AndPermission.with(context).runtime().permission(permissions).rationale(new Rationale<List<String>>() {
                @Override
                public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                    String message;
                    if (get) {
                        message = "应用将申请以下权限用于分享前保存图片\n" + "[存储空间访问权限]";
                    } else {
                        message = "应用将申请以下权限用于保存图片\n" + "[存储空间访问权限]";
                    }
                    AlertDialog alertApplyDialog =  new AlertDialog.Builder(context).create();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View layout = inflater.inflate(R.layout.float_window_apply, null);
                    final TextView floatWindowSure = (TextView) layout.findViewById(R.id.float_window_sure);
                    final TextView floatWindowCancel = (TextView) layout.findViewById(R.id.float_window_cancel);
                    TextView floatWindowText = (TextView) layout.findViewById(R.id.float_window_text);
                    floatWindowText.setText(message);
                    floatWindowSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executor.execute();
                            alertApplyDialog.dismiss();
                        }
                    });
                    floatWindowCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executor.cancel();
                            alertApplyDialog.dismiss();
                        }
                    });
                    WindowManager wm = StudentPhotoActivity.this.getWindowManager();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    int w=outMetrics.widthPixels;
                    // The custom layout is set on the window after show(), so it replaces the
                    // dialog's built-in content; the width is then fixed at 85% of the screen,
                    // e.g. 1080 px gives 918.
                    alertApplyDialog.show();
                    alertApplyDialog.setCanceledOnTouchOutside(false);
                    Window window = alertApplyDialog.getWindow();
                    android.view.WindowManager.LayoutParams layoutParams = alertApplyDialog.getWindow().getAttributes();
                    layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = (int)(w*.85);
                    window.setAttributes(layoutParams);
                    window.setContentView(layout);
                }
            }).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    if (get) {
                        shareImg(bitmap);
                    } else {
                        saveImage(bitmap);
                    }
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    // Toast failures are caught and logged so the denial callback cannot throw.
                    try{
                        if (get) {
                            Toast.makeText(context, "分享需要保存图片在本地,设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "设置-权限管理中打开存储权限才能使用这个功能!", Toast.LENGTH_SHORT).show();
                        }
                    }catch(Exception e){
                        Logger.error(TAG, e);
                    }
                }
            }).start();
        } else {
            // Below Android 6.0, storage permissions are granted at install, so the action runs at
            // once.
            if (get) {
                shareImg(bitmap);
            } else {
                saveImage(bitmap);
            }
        }
    }

    //弹出层中变换背景层的亮度
    public final void darkenBackground(Float bgcolor) {
        // Alpha applies to the whole activity window: showpopup sets 0.5 to dim it and the dismiss
        // listener restores 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha=bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_photo);
        // The extra is appended with no separator, so it must carry whatever joins it to the base
        // URL.
        url=AppContext.schoolUrl;
        Intent intent = getIntent();
        url += intent.getStringExtra("url");

        // 显示标题栏上的标题
        TextView toptext = (TextView) this.findViewById(R.id.wage_list_toptext);
        String title = intent.getStringExtra("title");
        // Only an empty title keeps the layout's text; a missing extra gives null, which passes
        // this check and is set as the text.
        if (!"".equals(title)) {
            toptext.setText(title);
        }
        photoView = (ImageView) findViewById(R.id.photo);

        ImageView backbtn = (ImageView) this.findViewById(R.id.modify_backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // For example, a 1080x1920 screen gives a 648x960 photo box.
        photoWidth = CoachApplication.getInstance().getScreenWidth()*3/5;
        photoHeight = CoachApplication.getInstance().getScreenHeight()/2;
        photoView.getLayoutParams().width = photoWidth;
        photoView.getLayoutParams().height = photoHeight;
        photoView.setOnLongClickListener(this);
        photoView.setOnTouchListener(this);
        //请求图片bitmap格式返回
        Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                photoBitmap = resource;
                photoView.setImageBitmap(photoBitmap);
            }

            @Override
            public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View v) {
        // The menu opens only for the photo view, after the bitmap has loaded, when no popup is
        // showing and no pinch is in progress. Returning true consumes the long press.
        if (v.getId() == R.id.photo) {
            if (photoBitmap != null) {
                if (popupWindow == null || !popupWindow.isShowing()) {
                    if (popupEnabled) {
                        showpopup(v, photoBitmap);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        popupEnabled = true;
        final int action = event.getAction();
        // Masking strips the pointer index so multi-touch action codes compare correctly.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    popupEnabled = false;
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    double distance = Math.sqrt(x * x + y * y);
                    // A ratio outside 0.85–1.1 is treated as a jump and ignored. On the first
                    // pinch lastDistance is 0, so the ratio is infinite and resets to 1. Resizing
                    // also stops once the width falls under 50.
                    scale = distance / lastDistance;
                    if(scale>1.1||scale<.85||param.width <50) {
                        scale = 1;
                    }
                    lastDistance = distance;
                    // For example, a width of 648 at scale 1.05 becomes 680.
                    int sWidth=(int)(param.width*scale);
                    int sHeight=(int)(param.height*scale);
                    boolean widthError=true;
                    // With a 648x960 base, the new size must stay within 324–1296 by 480–1920;
                    // otherwise the old size is kept.
                    if(sWidth<=photoWidth*2&&sHeight<=photoHeight*2&&sWidth>=photoWidth/2&&sHeight>=photoHeight/2){
                        widthError=false;
                    }
                    if(!widthError){
                        param.width = sWidth;
                        param.height = sHeight;
                    }
                    view.setLayoutParams(param);
                    if (view instanceof TextView) {
                        float size = ((TextView) view).getTextSize();
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event to the view's own handling, which is what detects the
        // long click.
        return false;
    }

    public void saveImage(Bitmap bitmap){
        // Saves with an empty name, and reports success or failure with a toast.
        boolean result = ImageSaver.saveBitmap(this, bitmap, "");
        if (result){
            Toast.makeText(this, "保存图片成功", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享图片
     */
    public final void shareImg(Bitmap bitmap) {
        // Saves the bitmap under the name "text" and shares only if the save succeeds. The share
        // sheet then reads the image from the fixed path below, so the saver has to write it
        // there; if the save fails, nothing is shown.
        boolean result = ImageSaver.saveBitmap(this, bitmap, "text");
        if (result){
            String imgpath = "/sdcard/51-coach/text.jpg";
            OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            // 图片的本地路径
            oks.setImagePath(imgpath);//确保SDcard下面存在此张图片
            oks.show(this);
        }
    }

    /**
     * 弹出自定义菜单
     */
    public void showpopup(View parent, final Bitmap bitmap) {
        final View popupView = LayoutInflater.from(this).inflate(
                R.layout.popup_train_photo, null);

        // The popup is created focusable, so it takes touches and the back key while it is open.
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        cancelView = (TextView) popupView.findViewById(R.id.pass_cancle);
        TextView shareView = (TextView) popupView.findViewById(R.id.pass_share);
        TextView photoCancelView = (TextView)popupView.findViewById(R.id.photo_cancle);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes right away while the permission request continues; the granted
                // callback saves the bitmap captured here, even if photoBitmap changes later.
                checkPermission(StudentPhotoActivity.this, bitmap, false);
                popupWindow.dismiss();
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(StudentPhotoActivity.this, bitmap, true);
                popupWindow.dismiss();
            }
        });
        photoCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_bg));
        // Shown at the bottom of the window that holds the photo view.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    // Restores full brightness however the popup is closed.
                    public void onDismiss() {
                        darkenBackground(1f);
                    }
                });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it, and returning false lets the event carry
                // on.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

}
