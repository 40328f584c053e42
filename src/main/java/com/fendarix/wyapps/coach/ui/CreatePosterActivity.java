/*
 * Builds an editable promotional poster from the title and coach details passed in the launching
 * intent. The title picks one of seven template layouts, and that template's four text lines
 * (coach, school, phone, mobile) are placed by margin arithmetic once the template has been laid
 * out; each line can then be dragged, or dropped into a bottom delete zone to hide it. Extra
 * movable boxes holding typed text, a picked picture or a downloaded WeChat QR code are added to a
 * FrameLayout, each tracked by a FrameHolder in addFrameHolders and transformed by a Matrix
 * through FrameTouchListener and adjustLocation. Most box operations go through
 * addWordSelectImageCount, the shared index of the selected box (-1 for none), so a box must be
 * added or touched before text, colour or layout updates reach it. A popup menu changes text size
 * and colour, inserts content, and saves or shares a snapshot of the whole poster after a
 * storage-permission check.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.hr.domain.Employee;
import com.dravofen.tm.hr.domain.WorkStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.martix.funny.addworddemo.view.AddWordFrame;
import com.fendarix.wyapps.coach.martix.funny.addworddemo.view.AddWordOutsideLinearLayout;
import com.fendarix.wyapps.coach.utils.CoachApplication;
import com.fendarix.wyapps.coach.widget.CustomSeekbar;
import com.fendarix.wyapps.coach.widget.MyScrollView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.FrameBounds;
import unnamed.StringUtils;
import unnamed.ImageSaver;
import unnamed.BitmapLoader;
import unnamed.BitmapUtil;
import unnamed.ScreenUtil;
import unnamed.PermissionUtil;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.DeviceUtils;
import unnamed.ApiRequest;
import unnamed.DebugLog;
import unnamed.RequestException;
import unnamed.StatusBarUtil;
import unnamed.FrameHolder;
import unnamed.Logger;
import unnamed.PageResult;

public class CreatePosterActivity extends BaseActivity implements OnClickListener, OnTouchListener, ThreadCallback, CustomSeekbar.ResponseOnTouch
{

    /**
     * Log tag passed to Logger when loading the QR code fails.
     */
    private final String TAG = CreatePosterActivity.class.getSimpleName();
    /**
     * Filled from intent extras in onCreate; title picks the template by exact string match and
     * also decides where the QR code box is placed.
     */
    private String title;
    private String coach;
    private String phone;
    private String school;
    private String photo;
    private String mobile;
    /**
     * The seven template containers; initView makes only the one matching title visible, and
     * onTouch maps each text line to its own container.
     */
    private RelativeLayout recruit;
    private RelativeLayout comprehensive;
    private RelativeLayout driver;
    private RelativeLayout good;
    private RelativeLayout learn;
    private RelativeLayout elaborate;
    private RelativeLayout add;
    private ImageView addImg;
    /**
     * Scratch image view: a picked picture or the QR code is put here first so that its drawable
     * can be reused as a box background.
     */
    private ImageView zsPic;
    /**
     * Loaded from photo in onCreate and shown in addImg, whose drawable the fallback template
     * takes as its background.
     */
    private Bitmap bitmap;
    /**
     * Its drawing cache supplies the bitmap whose width and height size a picked picture's box in
     * onActivityResult.
     */
    private RelativeLayout zLayout;
    private Bitmap bmp;
    private TextView zsTv1, zsTv2, zsTv3, zsTv4;
    private TextView qmTv1, qmTv2, qmTv3, qmTv4;
    private TextView jxTv1, jxTv2, jxTv3, jxTv4;
    private TextView xoTv1, xoTv2, xoTv3, xoTv4;
    private TextView xhTv1, xhTv2, xhTv3, xhTv4;
    private TextView jgTv1, jgTv2, jgTv3, jgTv4;
    private TextView xdTv1, xdTv2, xdTv3, xdTv4;
    /**
     * Request code for the gallery pick started from the menu.
     */
    private int selectPicture = 1;
    private TextView posterTop;
    private ImageView more;
    /**
     * Hex string of the colour last picked in the bottom colour row; starts as white to match the
     * default set in initValue.
     */
    private String bgText = "#ffffff";
    /**
     * Base size used by setTextSize; onTouchResponse only produces 7, 11, 15 and 18, and the
     * default 11 is the second seekbar step.
     */
    private int textSize = 11;
    private CoachApplication coachApplication;
    /**
     * QR bitmap after scaling to a 70 dp square; written on the loader thread and read inside the
     * UI-thread block that follows.
     */
    private Bitmap weChatCodeBitmap;
    /**
     * Root view whose drawing cache becomes the image that is saved or shared.
     */
    private RelativeLayout createLayout;
    private ImageView speedShareImageView;
    /**
     * Text for a new text box; setValue colours it so the typed preview matches the colour the box
     * will get.
     */
    private EditText insertEdit;
    private TextView sure;
    /**
     * Created in initView on the UI thread; used to delay keyboard focus after the text panel
     * opens.
     */
    private Handler handler;
    /**
     * Screen size from CoachApplication, set in onCreate; width centres the delete zone and height
     * places new text boxes at one eighth of it.
     */
    private int width;
    private int height;
    /**
     * Pixels reserved at the bottom of a template when computing its usable height. It starts at
     * 10 but is overwritten by the fallback template's layout pass and by two branches of
     * weChatCodePosition, so its value depends on which of them has already run.
     */
    private int offer = 10;
    /**
     * Display height in pixels taken in initView; the delete zone for dragged lines and boxes is
     * measured up from it.
     */
    private int windowHeight;
    /**
     * Offset between the raw touch point and the dragged line's margins, captured on ACTION_DOWN
     * so the line keeps its position relative to the finger instead of jumping to it.
     */
    private int xDelta;
    private int yDelta;
    /**
     * Drag-to-delete hint shown at the top of the window while something is dragged; showDeleteTip
     * replaces it and release dismisses it.
     */
    private PopupWindow popupWindowDelete;
    private TextView deleteTextView;
    private ImageView deleteImageView;
    private Context context;
    /**
     * Bottom panel holding insertEdit, sure and close; the menu shows it and sure or close hides
     * it again.
     */
    private MyScrollView insertLayout;
    private TextView close;
    /**
     * Scratch margins: each template's layout runnable fills all sixteen, then setState copies
     * them into the four lines' LayoutParams.
     */
    private int lpCoachBottom, lpCoachTop, lpCoachLeft, lpCoachRight;
    private int lpSchoolBottom, lpSchoolTop, lpSchoolLeft, lpSchoolRight;
    private int lpPhoneBottom, lpPhoneTop, lpPhoneLeft, lpPhoneRight;
    private int lpMobilBottom, lpMobilTop, lpMobilLeft, lpMobilRight;

    //新建的加字的相框
    private AddWordFrame addWordFrame;
    /**
     * Boxes in the order they were added, each paired with its hit-test bounds; later entries
     * count as on top, so both selection scans run from the end.
     */
    private List<FrameHolder> addFrameHolders;
    /**
     * Only its width and height are read, to size a new box before the box has a matrix.
     */
    private Bitmap addWordBitmap;
    /**
     * Container the boxes are added to and removed from.
     */
    private FrameLayout frame;
    /**
     * Content view of the newest box; for a text box it is rendered to a bitmap only to measure
     * its size.
     */
    private AddWordOutsideLinearLayout layout;
    private float x, y;
    /**
     * Size and top-left position of the box being created; weChatCodePosition reads the size and
     * writes the position.
     */
    private int addWordWidth, addWordHeight, addWordx1, addWordy1;
    /**
     * Gesture mode of the selected box, holding one of FrameTouchListener's mode values; any value
     * other than the none mode makes a move event push the matrix through adjustLocation.
     */
    private int addWordMode;
    /**
     * Transform of the selected box while it is being edited; addWordSavedMatrix keeps its value
     * from gesture start so each move rebuilds the transform from that base instead of compounding
     * small steps.
     */
    private Matrix addWordMatrix = new Matrix();
    private Matrix addWordSavedMatrix = new Matrix();
    /**
     * Index into addFrameHolders of the selected box, or -1; set by addMyFrame and selectMyFrame
     * and cleared by deleteMyFrame.
     */
    private int addWordSelectImageCount = -1;
    /**
     * Runs the blocking Glide download in loadWeChatCode off the UI thread.
     */
    private TaskExecutor baseThread = new TaskExecutor();
    /**
     * Storage permissions checked before saving or sharing: the read/write pair below Android R,
     * the manage-storage permission from R on.
     */
    public String[] permissionStorageSpaceAndroidN = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] permissionStorageSpaceAndroidR = {Manifest.permission.MANAGE_EXTERNAL_STORAGE};

    /**
     * 生成一个自定义编辑框，添入到父视图中
     *
     * @param loadBg   加载到编辑框中的背景
     * @param isWeChat 是否按微信二维码的位置摆放
     */
    private void addMyFrame(Bitmap loadBg, boolean isWeChat)
    {
        // Deselects the first selected box found from the end, then creates, selects and registers
        // a new box. A text box on a 1920 px screen starts at (0, 240); with a 300×120 bitmap its
        // corners are (0,240), (300,240), (0,360), (300,360) and its bounds match. The new box
        // ends selected with addWordSelectImageCount at its index, which callers rely on right
        // afterwards to set its text or background.
        for (int i = addFrameHolders.size() - 1; i >= 0; i--) {
            // This local frame hides the FrameLayout field only inside the loop; the addView call
            // below uses the field.
            AddWordFrame frame = addFrameHolders.get(i).getFrame();
            if (frame.isSelect()) {
                frame.setSelect(false);
                break;
            }
        }
        //新建一个相框
        addWordFrame = new AddWordFrame(this);
        //设置相框选中
        addWordFrame.setSelect(true);
        //将新建相框添加到该layout中去
        frame.addView(addWordFrame);
        //getLayout方法返回相框的容器，相框分为两部分，第一是可编辑的文本框，第二是它的容器，用于添加文字，旋转等控制对象
        layout = addWordFrame.getLayout();

        // A text box is sized from a snapshot of its still empty layout; ajustAddWord later
        // corrects the corners once the real text is set.
        if (loadBg == null) {
            addWordBitmap = BitmapUtil.createBitmapFromView(layout);
        } else {
            addWordBitmap = loadBg;
        }
        addWordWidth = addWordBitmap.getWidth();
        addWordHeight = addWordBitmap.getHeight();

        if (isWeChat) {
            weChatCodePosition();
        } else {
            addWordx1 = 0;
            addWordy1 = height / 8;
            addWordFrame.leftTop.set(addWordx1, addWordy1);
            addWordFrame.rightTop.set(addWordx1 + addWordWidth, addWordy1);
            addWordFrame.leftBottom.set(addWordx1, addWordy1 + addWordHeight);
            addWordFrame.rightBottom.set(addWordx1 + addWordWidth, addWordy1 + addWordHeight);
        }

        //附加到相框上移动
        addWordMatrix = new Matrix();
        addWordMatrix.postTranslate(addWordx1, addWordy1);
        addWordFrame.setMatrix(addWordMatrix);

        // The first hit-test bounds equal the plain box rectangle; adjustLocation later replaces
        // them with the rectangle around the transformed corners padded by 30 px.
        FrameBounds bounds = new FrameBounds();
        bounds.setLeft(addWordx1);
        bounds.setTop(addWordy1);
        bounds.setRight(addWordx1 + addWordWidth);
        bounds.setBottom(addWordy1 + addWordHeight);
        FrameHolder holder = new FrameHolder();
        holder.setFrame(addWordFrame);
        holder.setBounds(bounds);

        addFrameHolders.add(holder);
        //为相框设置触摸处理
        addWordFrame.setOnTouchListener(new FrameTouchListener());
        //运行前改变被选中的imageView
        addWordSelectImageCount = addFrameHolders.size() - 1;

    }

    /**
     * Opens the drop-down menu under the tapped view and dims the window to 80% opacity. Each of
     * the six items dismisses the menu, and the dismiss listener restores full opacity, so the
     * dimming never outlives the menu.
     */
    public void menuMore(View v)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_poster_menu, null);
        LinearLayout share = (LinearLayout) view.findViewById(R.id.share);
        LinearLayout save = (LinearLayout) view.findViewById(R.id.save);
        LinearLayout size = (LinearLayout) view.findViewById(R.id.size);
        LinearLayout color = (LinearLayout) view.findViewById(R.id.poster_color);
        LinearLayout insertPicture = (LinearLayout) view.findViewById(R.id.insert_picture);
        LinearLayout insertText = (LinearLayout) view.findViewById(R.id.insert_text);

        final PopupWindow popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setFocusable(true);
        darkenBackground(0.8f);
        // 在点击外部的时候让窗体消失
        popup.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    popup.dismiss();
                    return true;
                }
                return false;
            }
        });
        //设置字体大小
        size.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popup.dismiss();
                showSettingTextSize(v);
            }
        });
        //设置分享
        share.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //分享相框处理
                checkPermission(CreatePosterActivity.this, true);
                popup.dismiss();
            }
        });

        //保存到本地
        save.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkPermission(CreatePosterActivity.this, false);
                popup.dismiss();
            }
        });

        //设置颜色
        color.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popup.dismiss();
                updateColor(v);
            }
        });

        //添加文字
        insertText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                insertLayout.setVisibility(View.VISIBLE);
                speedShareImageView.setVisibility(View.GONE);
                // Focus and the soft keyboard are requested 200 ms later on the handler from
                // initView, after the panel has been made visible; handler must exist before this
                // menu can open.
                handler.postDelayed(() -> focusInput(), 200);
                popup.dismiss();
            }

            private void focusInput()
            {
                insertEdit.setFocusable(true);
                insertEdit.setFocusableInTouchMode(true);
                insertEdit.requestFocus();
                DeviceUtils.showSoftInput(CreatePosterActivity.this, insertEdit);
                insertEdit.setCursorVisible(true);
            }
        });

        //添加图片
        insertPicture.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picked image arrives in onActivityResult under request code selectPicture.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, selectPicture);
                popup.dismiss();
            }
        });

        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(v);

        popup.setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                darkenBackground(1f);
            }
        });
        // A PopupWindow keeps one touch interceptor, so this one replaces the one set earlier: an
        // outside touch dismisses the menu and the event is not consumed.
        popup.setTouchInterceptor(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    popup.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Sets the alpha of the whole activity window: 0.8 while a popup is open and 1 after it
     * closes.
     */
    private void darkenBackground(Float bgop)
    {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = bgop;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    /**
     * Shows the four-step size picker at the bottom, labelled small, standard, large and extra
     * large, and moves its thumb to the step matching textSize (7→0, 11→1, 15→2, 18→3). Step
     * changes come back through onTouchResponse on this activity; the close icon only dismisses
     * the picker.
     */
    private void showSettingTextSize(View v)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_window_setting_text_size, null);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        CustomSeekbar seekbar = (CustomSeekbar) view.findViewById(R.id.total);
        PopupWindow pw = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);//显示的宽高
        pw.setTouchable(true);//设置窗体能够获取触摸事件
        pw.setFocusable(true);//设置窗体能够获取焦点
        pw.setOutsideTouchable(true);//设置窗体能够在触摸窗体外部时隐藏
        pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);//设置窗体显示在窗口底部
        ArrayList<String> lists = new ArrayList<String>();
        lists.add("小");
        lists.add("标准");
        lists.add("大");
        lists.add("特大");

        seekbar.setLabels(lists);
        seekbar.setResponseOnTouch(this);

        if (7 == textSize)
        {
            seekbar.setProgress(0);
        } else if (11 == textSize)
        {
            seekbar.setProgress(1);
        } else if (15 == textSize)
        {
            seekbar.setProgress(2);
        } else if (18 == textSize)
        {
            seekbar.setProgress(3);
        }

        close.setOnClickListener(v1 -> pw.dismiss());
    }

    private void setTextSize()
    {

        zsTv1.setTextSize(textSize + 12);
        zsTv2.setTextSize(textSize + 10);
        zsTv3.setTextSize(textSize + 10);
        zsTv4.setTextSize(textSize + 10);

        qmTv1.setTextSize(textSize + 12);
        qmTv2.setTextSize(textSize + 10);
        qmTv3.setTextSize(textSize + 10);
        qmTv4.setTextSize(textSize + 10);

        jxTv1.setTextSize(textSize + 12);
        jxTv2.setTextSize(textSize + 10);
        jxTv3.setTextSize(textSize + 10);
        jxTv4.setTextSize(textSize + 10);

        xoTv1.setTextSize(textSize + 12);
        xoTv2.setTextSize(textSize + 10);
        xoTv3.setTextSize(textSize + 10);
        xoTv4.setTextSize(textSize + 10);

        xhTv1.setTextSize(textSize + 12);
        xhTv2.setTextSize(textSize + 10);
        xhTv3.setTextSize(textSize + 10);
        xhTv4.setTextSize(textSize + 10);

        jgTv1.setTextSize(textSize + 12);
        jgTv2.setTextSize(textSize + 10);
        jgTv3.setTextSize(textSize + 10);
        jgTv4.setTextSize(textSize + 10);

        xdTv1.setTextSize(textSize + 12);
        xdTv2.setTextSize(textSize + 10);
        xdTv3.setTextSize(textSize + 10);
        xdTv4.setTextSize(textSize + 10);


        // Every box's text size changes, but ajustAddWord re-measures only the selected box, once
        // per iteration.
        if (addFrameHolders.size() != 0)
        {

            for (int i = 0; i < addFrameHolders.size(); i++)
            {

                if (addFrameHolders.size() != 0)
                {
                    addFrameHolders.get(i).getFrame().getLayout().setTextSize(textSize + 15);
                    ajustAddWord();
                }
            }
        }

    }

    /**
     * Centred colour popup with five fixed colours. Unlike setValue, a choice here recolours every
     * template line and every added box, then closes the popup; each colour handler repeats the
     * same steps with a different Color constant.
     */
    public void updateColor(View v)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.my_color, null);
        final PopupWindow popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        darkenBackground(0.8f);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);

        TextView red = (TextView) view.findViewById(R.id.red_text);
        TextView blue = (TextView) view.findViewById(R.id.blue_text);
        TextView black = (TextView) view.findViewById(R.id.black_text);
        TextView white = (TextView) view.findViewById(R.id.white_text);
        TextView yellow = (TextView) view.findViewById(R.id.yellow_text);
        ImageView cancle = (ImageView) view.findViewById(R.id.cancle);

        red.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                zsTv1.setTextColor(Color.RED);
                zsTv2.setTextColor(Color.RED);
                zsTv3.setTextColor(Color.RED);
                zsTv4.setTextColor(Color.RED);
                qmTv1.setTextColor(Color.RED);
                qmTv2.setTextColor(Color.RED);
                qmTv3.setTextColor(Color.RED);
                qmTv4.setTextColor(Color.RED);
                jxTv1.setTextColor(Color.RED);
                jxTv2.setTextColor(Color.RED);
                jxTv3.setTextColor(Color.RED);
                jxTv4.setTextColor(Color.RED);
                xoTv1.setTextColor(Color.RED);
                xoTv2.setTextColor(Color.RED);
                xoTv3.setTextColor(Color.RED);
                xoTv4.setTextColor(Color.RED);
                xhTv1.setTextColor(Color.RED);
                xhTv2.setTextColor(Color.RED);
                xhTv3.setTextColor(Color.RED);
                xhTv4.setTextColor(Color.RED);
                jgTv1.setTextColor(Color.RED);
                jgTv2.setTextColor(Color.RED);
                jgTv3.setTextColor(Color.RED);
                jgTv4.setTextColor(Color.RED);
                xdTv1.setTextColor(Color.RED);
                xdTv2.setTextColor(Color.RED);
                xdTv3.setTextColor(Color.RED);
                xdTv4.setTextColor(Color.RED);

                // All boxes get the colour; ajustAddWord re-measures only the selected box.
                if (addFrameHolders.size() != 0)
                {
                    for (int i = 0; i < addFrameHolders.size(); i++)
                    {
                        if (addFrameHolders.size() != 0)
                        {
                            addFrameHolders.get(i).getFrame().getLayout().setTextColor(Color.RED);
                            ajustAddWord();
                        }
                    }
                }

                popup.dismiss();
            }
        });

        blue.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                zsTv1.setTextColor(Color.BLUE);
                zsTv2.setTextColor(Color.BLUE);
                zsTv3.setTextColor(Color.BLUE);
                zsTv4.setTextColor(Color.BLUE);
                qmTv1.setTextColor(Color.BLUE);
                qmTv2.setTextColor(Color.BLUE);
                qmTv3.setTextColor(Color.BLUE);
                qmTv4.setTextColor(Color.BLUE);
                jxTv1.setTextColor(Color.BLUE);
                jxTv2.setTextColor(Color.BLUE);
                jxTv3.setTextColor(Color.BLUE);
                jxTv4.setTextColor(Color.BLUE);
                xoTv1.setTextColor(Color.BLUE);
                xoTv2.setTextColor(Color.BLUE);
                xoTv3.setTextColor(Color.BLUE);
                xoTv4.setTextColor(Color.BLUE);
                xhTv1.setTextColor(Color.BLUE);
                xhTv2.setTextColor(Color.BLUE);
                xhTv3.setTextColor(Color.BLUE);
                xhTv4.setTextColor(Color.BLUE);
                jgTv1.setTextColor(Color.BLUE);
                jgTv2.setTextColor(Color.BLUE);
                jgTv3.setTextColor(Color.BLUE);
                jgTv4.setTextColor(Color.BLUE);
                xdTv1.setTextColor(Color.BLUE);
                xdTv2.setTextColor(Color.BLUE);
                xdTv3.setTextColor(Color.BLUE);
                xdTv4.setTextColor(Color.BLUE);

                if (addFrameHolders.size() != 0)
                {
                    for (int i = 0; i < addFrameHolders.size(); i++)
                    {
                        if (addFrameHolders.size() != 0)
                        {
                            addFrameHolders.get(i).getFrame().getLayout().setTextColor(Color.BLUE);
                            ajustAddWord();
                        }
                    }
                }

                popup.dismiss();
            }
        });

        black.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                zsTv1.setTextColor(Color.BLACK);
                zsTv2.setTextColor(Color.BLACK);
                zsTv3.setTextColor(Color.BLACK);
                zsTv4.setTextColor(Color.BLACK);
                qmTv1.setTextColor(Color.BLACK);
                qmTv2.setTextColor(Color.BLACK);
                qmTv3.setTextColor(Color.BLACK);
                qmTv4.setTextColor(Color.BLACK);
                jxTv1.setTextColor(Color.BLACK);
                jxTv2.setTextColor(Color.BLACK);
                jxTv3.setTextColor(Color.BLACK);
                jxTv4.setTextColor(Color.BLACK);
                xoTv1.setTextColor(Color.BLACK);
                xoTv2.setTextColor(Color.BLACK);
                xoTv3.setTextColor(Color.BLACK);
                xoTv4.setTextColor(Color.BLACK);
                xhTv1.setTextColor(Color.BLACK);
                xhTv2.setTextColor(Color.BLACK);
                xhTv3.setTextColor(Color.BLACK);
                xhTv4.setTextColor(Color.BLACK);
                jgTv1.setTextColor(Color.BLACK);
                jgTv2.setTextColor(Color.BLACK);
                jgTv3.setTextColor(Color.BLACK);
                jgTv4.setTextColor(Color.BLACK);
                xdTv1.setTextColor(Color.BLACK);
                xdTv2.setTextColor(Color.BLACK);
                xdTv3.setTextColor(Color.BLACK);
                xdTv4.setTextColor(Color.BLACK);

                if (addFrameHolders.size() != 0)
                {
                    for (int i = 0; i < addFrameHolders.size(); i++)
                    {
                        if (addFrameHolders.size() != 0)
                        {
                            addFrameHolders.get(i).getFrame().getLayout().setTextColor(Color.BLACK);
                            ajustAddWord();
                        }
                    }
                }

                popup.dismiss();
            }
        });

        white.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                zsTv1.setTextColor(Color.WHITE);
                zsTv2.setTextColor(Color.WHITE);
                zsTv3.setTextColor(Color.WHITE);
                zsTv4.setTextColor(Color.WHITE);
                qmTv1.setTextColor(Color.WHITE);
                qmTv2.setTextColor(Color.WHITE);
                qmTv3.setTextColor(Color.WHITE);
                qmTv4.setTextColor(Color.WHITE);
                jxTv1.setTextColor(Color.WHITE);
                jxTv2.setTextColor(Color.WHITE);
                jxTv3.setTextColor(Color.WHITE);
                jxTv4.setTextColor(Color.WHITE);
                xoTv1.setTextColor(Color.WHITE);
                xoTv2.setTextColor(Color.WHITE);
                xoTv3.setTextColor(Color.WHITE);
                xoTv4.setTextColor(Color.WHITE);
                xhTv1.setTextColor(Color.WHITE);
                xhTv2.setTextColor(Color.WHITE);
                xhTv3.setTextColor(Color.WHITE);
                xhTv4.setTextColor(Color.WHITE);
                jgTv1.setTextColor(Color.WHITE);
                jgTv2.setTextColor(Color.WHITE);
                jgTv3.setTextColor(Color.WHITE);
                jgTv4.setTextColor(Color.WHITE);
                xdTv1.setTextColor(Color.WHITE);
                xdTv2.setTextColor(Color.WHITE);
                xdTv3.setTextColor(Color.WHITE);
                xdTv4.setTextColor(Color.WHITE);

                if (addFrameHolders.size() != 0)
                {
                    for (int i = 0; i < addFrameHolders.size(); i++)
                    {
                        if (addFrameHolders.size() != 0)
                        {
                            addFrameHolders.get(i).getFrame().getLayout().setTextColor(Color.WHITE);
                            ajustAddWord();
                        }
                    }
                }

                popup.dismiss();
            }
        });

        yellow.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                zsTv1.setTextColor(Color.YELLOW);
                zsTv2.setTextColor(Color.YELLOW);
                zsTv3.setTextColor(Color.YELLOW);
                zsTv4.setTextColor(Color.YELLOW);
                qmTv1.setTextColor(Color.YELLOW);
                qmTv2.setTextColor(Color.YELLOW);
                qmTv3.setTextColor(Color.YELLOW);
                qmTv4.setTextColor(Color.YELLOW);
                jxTv1.setTextColor(Color.YELLOW);
                jxTv2.setTextColor(Color.YELLOW);
                jxTv3.setTextColor(Color.YELLOW);
                jxTv4.setTextColor(Color.YELLOW);
                xoTv1.setTextColor(Color.YELLOW);
                xoTv2.setTextColor(Color.YELLOW);
                xoTv3.setTextColor(Color.YELLOW);
                xoTv4.setTextColor(Color.YELLOW);
                xhTv1.setTextColor(Color.YELLOW);
                xhTv2.setTextColor(Color.YELLOW);
                xhTv3.setTextColor(Color.YELLOW);
                xhTv4.setTextColor(Color.YELLOW);
                jgTv1.setTextColor(Color.YELLOW);
                jgTv2.setTextColor(Color.YELLOW);
                jgTv3.setTextColor(Color.YELLOW);
                jgTv4.setTextColor(Color.YELLOW);
                xdTv1.setTextColor(Color.YELLOW);
                xdTv2.setTextColor(Color.YELLOW);
                xdTv3.setTextColor(Color.YELLOW);
                xdTv4.setTextColor(Color.YELLOW);

                if (addFrameHolders.size() != 0)
                {
                    for (int i = 0; i < addFrameHolders.size(); i++)
                    {
                        if (addFrameHolders.size() != 0)
                        {
                            addFrameHolders.get(i).getFrame().getLayout().setTextColor(Color.YELLOW);
                            ajustAddWord();
                        }
                    }
                }

                popup.dismiss();
            }
        });

        cancle.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popup.dismiss();
            }
        });

        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popup.showAtLocation(v, Gravity.CENTER, 0, 0);

        popup.setOnDismissListener(new OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                darkenBackground(1f);
            }
        });

        popup.setTouchInterceptor(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    popup.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Turns a picked gallery image into a new box: the picture is loaded into zsPic, zLayout's
     * drawing cache supplies the bitmap that sizes the box, and the new selected box gets empty
     * text and zsPic's drawable as its background. Any result other than RESULT_OK only shows a
     * toast asking the user to pick again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
        {
            Uri uri = data.getData();
            ContentResolver contentResolver = getContentResolver();
            try
            {

                if (null != bmp)
                {
                    bmp.recycle();
                    bmp = BitmapFactory.decodeStream(contentResolver.openInputStream(uri));
                }

            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            // The drawable read right after setImageURI is what becomes the new box's background.
            zsPic.setImageURI(uri);
            Drawable drawable = zsPic.getDrawable();
            zLayout.setDrawingCacheEnabled(true);
            zLayout.buildDrawingCache();
            zLayout.getDrawingCache();
            // addMyFrame leaves the new box selected, so the two lines below reach it through
            // addWordSelectImageCount.
            addMyFrame(zLayout.getDrawingCache(), false);
            addFrameHolders.get(addWordSelectImageCount).getFrame().getLayout().setText("");
            addFrameHolders.get(addWordSelectImageCount).getFrame().getLayout().setBackgroundDrawable(drawable);
            // Recomputes the box corners and bounds once the box reports its laid-out size.
            ajustAddWord();
        } else
        {
            Toast.makeText(this, "选择图片失败,请重新选择", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Estimates the height of a possibly wrapping line. It measures one line's height h, takes
     * (right − left) / h as characters per line, and returns h when the text is shorter; otherwise
     * it adds one line per full row of characters, less 20 px per extra line. Example: right −
     * left = 600 and h = 50 give 12 per row; 5 characters return 50, 30 characters give 30 / 12 =
     * 2 in integer division and 50 × 3 − 2 × 20 = 110.
     */
    private int getViewHeight(TextView textView, int left, int right)
    {
        textView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = textView.getMeasuredHeight();
        int num = (right - left) / height;
        float ziti = 0;
        if (num > textView.getText().length())
        {
            return height;
        } else
        {
            ziti = textView.getText().length() / num;
            return (int) (height * (ziti + 1) - ziti * 20);
        }
    }

    private int getViewWidth(View view)
    {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view.getMeasuredWidth();
    }

    /**
     * Wires the eight colour swatches under the text panel. White is preselected; tapping a swatch
     * shows its selected drawable, resets the other seven to their plain drawables, applies the
     * colour through setValue and records it in bgText.
     */
    private void initValue()
    {
        final ImageView red = (ImageView) findViewById(R.id.text_color_red);
        final ImageView yello = (ImageView) findViewById(R.id.text_color_yellow);
        final ImageView green = (ImageView) findViewById(R.id.text_color_green);
        final ImageView blue = (ImageView) findViewById(R.id.text_color_blue);
        final ImageView deepBlue = (ImageView) findViewById(R.id.text_color_deep_color);
        final ImageView violet = (ImageView) findViewById(R.id.text_color_violet);
        final ImageView white = (ImageView) findViewById(R.id.text_color_white);
        final ImageView black = (ImageView) findViewById(R.id.text_color_black);
        /* 默认是白色*/
        white.setImageResource(R.drawable.text_select_white);
        /* 文字选择白色*/
        setValue("#ffffff");
        red.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                red.setImageResource(R.drawable.text_select_red);
                yello.setImageResource(R.drawable.text_color_yellow);
                green.setImageResource(R.drawable.text_color_green);
                blue.setImageResource(R.drawable.text_color_blue);
                deepBlue.setImageResource(R.drawable.text_color_deep_color);
                violet.setImageResource(R.drawable.text_color_violet);
                white.setImageResource(R.drawable.text_color_white);
                black.setImageResource(R.drawable.text_color_black);
                setValue("#d81e06");
                bgText = "#d81e06";
            }
        });

        yello.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                red.setImageResource(R.drawable.text_color_red);
                yello.setImageResource(R.drawable.text_select_yellow);
                green.setImageResource(R.drawable.text_color_green);
                blue.setImageResource(R.drawable.text_color_blue);
                deepBlue.setImageResource(R.drawable.text_color_deep_color);
                violet.setImageResource(R.drawable.text_color_violet);
                white.setImageResource(R.drawable.text_color_white);
                black.setImageResource(R.drawable.text_color_black);
                setValue("#f4ea2a");
                bgText = "#f4ea2a";
            }
        });

        green.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                red.setImageResource(R.drawable.text_color_red);
                yello.setImageResource(R.drawable.text_color_yellow);
                green.setImageResource(R.drawable.text_select_green);
                blue.setImageResource(R.drawable.text_color_blue);
                deepBlue.setImageResource(R.drawable.text_color_deep_color);
                violet.setImageResource(R.drawable.text_color_violet);
                white.setImageResource(R.drawable.text_color_white);
                black.setImageResource(R.drawable.text_color_black);
                setValue("#1afa29");
                bgText = "#1afa29";
            }
        });

        blue.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                red.setImageResource(R.drawable.text_color_red);
                yello.setImageResource(R.drawable.text_color_yellow);
                green.setImageResource(R.drawable.text_color_green);
                blue.setImageResource(R.drawable.text_select_blue);
                deepBlue.setImageResource(R.drawable.text_color_deep_color);
                violet.setImageResource(R.drawable.text_color_violet);
                white.setImageResource(R.drawable.text_color_white);
                black.setImageResource(R.drawable.text_color_black);

                setValue("#1296db");
                bgText = "#1296db";
            }
        });

        deepBlue.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                red.setImageResource(R.drawable.text_color_red);
                yello.setImageResource(R.drawable.text_color_yellow);
                green.setImageResource(R.drawable.text_color_green);
                blue.setImageResource(R.drawable.text_color_blue);
                deepBlue.setImageResource(R.drawable.text_select_deep_blue);
                violet.setImageResource(R.drawable.text_color_violet);
                white.setImageResource(R.drawable.text_color_white);
                black.setImageResource(R.drawable.text_color_black);
                setValue("#13227a");
                bgText = "#13227a";
            }
        });

        violet.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                red.setImageResource(R.drawable.text_color_red);
                yello.setImageResource(R.drawable.text_color_yellow);
                green.setImageResource(R.drawable.text_color_green);
                blue.setImageResource(R.drawable.text_color_blue);
                deepBlue.setImageResource(R.drawable.text_color_deep_color);
                violet.setImageResource(R.drawable.text_select_violet);
                white.setImageResource(R.drawable.text_color_white);
                black.setImageResource(R.drawable.text_color_black);

                setValue("#d4237a");
                bgText = "#d4237a";
            }
        });

        white.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                red.setImageResource(R.drawable.text_color_red);
                yello.setImageResource(R.drawable.text_color_yellow);
                green.setImageResource(R.drawable.text_color_green);
                blue.setImageResource(R.drawable.text_color_blue);
                deepBlue.setImageResource(R.drawable.text_color_deep_color);
                violet.setImageResource(R.drawable.text_color_violet);
                white.setImageResource(R.drawable.text_select_white);
                black.setImageResource(R.drawable.text_color_black);

                setValue("#ffffff");
                bgText = "#ffffff";

            }
        });
        black.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                red.setImageResource(R.drawable.text_color_red);
                yello.setImageResource(R.drawable.text_color_yellow);
                green.setImageResource(R.drawable.text_color_green);
                blue.setImageResource(R.drawable.text_color_blue);
                deepBlue.setImageResource(R.drawable.text_color_deep_color);
                violet.setImageResource(R.drawable.text_color_violet);
                white.setImageResource(R.drawable.text_color_white);
                black.setImageResource(R.drawable.text_select_black);

                setValue("#2c2c2c");
                bgText = "#2c2c2c";
            }
        });
    }

    /**
     * Colours the text entry and, when a box is selected, only that box, then re-measures it;
     * template lines and other boxes keep their colour, unlike with updateColor.
     */
    private void setValue(String value)
    {
        insertEdit.setTextColor(Color.parseColor(value));
        if (addFrameHolders.size() != 0 && addWordSelectImageCount != -1)
        {
            addFrameHolders.get(addWordSelectImageCount).getFrame().getLayout().setTextColor(Color.parseColor(value));
            ajustAddWord();
        }
    }


    /**
     * Looks up the views, installs listeners, then shows the template matching title and fills its
     * four lines. Placement needs the container's real size, so each template posts a runnable to
     * its container that runs after layout, computes the sixteen lp margins and applies them
     * through setState. This must run before any box is added, because it creates addFrameHolders
     * and handler.
     */
    @TargetApi(16)
    private void initView()
    {
        handler = new Handler();
        DisplayMetrics dm = new DisplayMetrics();
        // Display height is kept for the delete-zone tests in touchMove and FrameTouchListener.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowHeight = dm.heightPixels;

        frame = (FrameLayout) findViewById(R.id.frame);
        addFrameHolders = new ArrayList<FrameHolder>();

        createLayout = (RelativeLayout) findViewById(R.id.create_layout);

        insertLayout = (MyScrollView) findViewById(R.id.message_chatroom_bottom);
        zLayout = (RelativeLayout) findViewById(R.id.zhaosheng_layout);

        speedShareImageView = (ImageView) findViewById(R.id.speed_share);
        close = (TextView) findViewById(R.id.close);
        // Closing the panel hides the keyboard and brings back the share shortcut without creating
        // a box.
        close.setOnClickListener(v -> {
            DeviceUtils.hideSoftInput(CreatePosterActivity.this);
            insertLayout.setVisibility(View.GONE);
            speedShareImageView.setVisibility(View.VISIBLE);
        });
        sure = (TextView) findViewById(R.id.sure);
        insertEdit = (EditText) findViewById(R.id.insert_edit);

        speedShareImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkPermission(CreatePosterActivity.this, true);
            }
        });
        // Creates a text box from the typed text: addMyFrame sizes it from the empty layout, the
        // text is set on the now-selected box, and ajustAddWord fixes its bounds after layout. The
        // panel and keyboard are hidden afterwards; empty text still creates a box.
        sure.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String string = insertEdit.getText().toString();
                addMyFrame(null, false);
                addFrameHolders.get(addWordSelectImageCount).getFrame().getLayout().setText(string);
                ajustAddWord();
                insertLayout.setVisibility(View.GONE);
                InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                speedShareImageView.setVisibility(View.VISIBLE);
            }
        });

        posterTop = (TextView) findViewById(R.id.poster_toptext);
        recruit = (RelativeLayout) findViewById(R.id.zhaosheng);
        comprehensive = (RelativeLayout) findViewById(R.id.quanmian);
        driver = (RelativeLayout) findViewById(R.id.jiaxiao);
        good = (RelativeLayout) findViewById(R.id.xuehao);
        learn = (RelativeLayout) findViewById(R.id.xuehui);
        elaborate = (RelativeLayout) findViewById(R.id.jingxin);
        add = (RelativeLayout) findViewById(R.id.xinde);

        addImg = (ImageView) findViewById(R.id.xinde_img);

        zsTv1 = (TextView) findViewById(R.id.zhaosheng_text1);
        zsTv2 = (TextView) findViewById(R.id.zhaosheng_text2);
        zsTv3 = (TextView) findViewById(R.id.zhaosheng_text3);
        zsTv4 = (TextView) findViewById(R.id.zhaosheng_text4);

        qmTv1 = (TextView) findViewById(R.id.quanmian_text1);
        qmTv2 = (TextView) findViewById(R.id.quanmian_text2);
        qmTv3 = (TextView) findViewById(R.id.quanmian_text3);
        qmTv4 = (TextView) findViewById(R.id.quanmian_text4);

        jxTv1 = (TextView) findViewById(R.id.jiaxiao_text1);
        jxTv2 = (TextView) findViewById(R.id.jiaxiao_text2);
        jxTv3 = (TextView) findViewById(R.id.jiaxiao_text3);
        jxTv4 = (TextView) findViewById(R.id.jiaxiao_text4);

        xoTv1 = (TextView) findViewById(R.id.xuehao_text1);
        xoTv2 = (TextView) findViewById(R.id.xuehao_text2);
        xoTv3 = (TextView) findViewById(R.id.xuehao_text3);
        xoTv4 = (TextView) findViewById(R.id.xuehao_text4);

        xhTv1 = (TextView) findViewById(R.id.xuehui_text1);
        xhTv2 = (TextView) findViewById(R.id.xuehui_text2);
        xhTv3 = (TextView) findViewById(R.id.xuehui_text3);
        xhTv4 = (TextView) findViewById(R.id.xuehui_text4);

        jgTv1 = (TextView) findViewById(R.id.jingxin_text1);
        jgTv2 = (TextView) findViewById(R.id.jingxin_text2);
        jgTv3 = (TextView) findViewById(R.id.jingxin_text3);
        jgTv4 = (TextView) findViewById(R.id.jingxin_text4);

        xdTv1 = (TextView) findViewById(R.id.xinde_text1);
        xdTv2 = (TextView) findViewById(R.id.xinde_text2);
        xdTv3 = (TextView) findViewById(R.id.xinde_text3);
        xdTv4 = (TextView) findViewById(R.id.xinde_text4);

        zsPic = (ImageView) findViewById(R.id.zhaosheng_pic);
        // The photo bitmap goes into addImg so the fallback template can take its drawable as
        // background further down.
        addImg.setImageBitmap(bitmap);

        // Every line of every template shares the activity's onTouch, which routes each id to its
        // container.
        zsTv1.setOnTouchListener(this);
        zsTv2.setOnTouchListener(this);
        zsTv3.setOnTouchListener(this);
        zsTv4.setOnTouchListener(this);

        qmTv1.setOnTouchListener(this);
        qmTv2.setOnTouchListener(this);
        qmTv3.setOnTouchListener(this);
        qmTv4.setOnTouchListener(this);

        jxTv1.setOnTouchListener(this);
        jxTv2.setOnTouchListener(this);
        jxTv3.setOnTouchListener(this);
        jxTv4.setOnTouchListener(this);

        xoTv1.setOnTouchListener(this);
        xoTv2.setOnTouchListener(this);
        xoTv3.setOnTouchListener(this);
        xoTv4.setOnTouchListener(this);

        xhTv1.setOnTouchListener(this);
        xhTv2.setOnTouchListener(this);
        xhTv3.setOnTouchListener(this);
        xhTv4.setOnTouchListener(this);

        jgTv1.setOnTouchListener(this);
        jgTv2.setOnTouchListener(this);
        jgTv3.setOnTouchListener(this);
        jgTv4.setOnTouchListener(this);

        xdTv1.setOnTouchListener(this);
        xdTv2.setOnTouchListener(this);
        xdTv3.setOnTouchListener(this);
        xdTv4.setOnTouchListener(this);

        posterTop.setText(title);
        // Sizes are applied before placement so getViewHeight in the layout runnables measures
        // text at its final size.
        setTextSize();

        // Template choice is an exact match on the title string; any other value, including a null
        // title, falls to the last branch.
        if ("招生就是这么简单".equals(title))
        {
            recruit.setVisibility(View.VISIBLE);

            zsTv1.setText(coach);
            zsTv2.setText(school);
            zsTv3.setText(phone);
            zsTv4.setText(mobile);

            // Posted to the container so it runs after layout, when getHeight and getWidth hold
            // the laid-out size.
            recruit.post(new Runnable()
            {
                @Override
                public void run()
                {
                    LayoutParams params1 = (LayoutParams) zsTv1.getLayoutParams();
                    LayoutParams params2 = (LayoutParams) zsTv2.getLayoutParams();
                    LayoutParams params3 = (LayoutParams) zsTv3.getLayoutParams();
                    LayoutParams params4 = (LayoutParams) zsTv4.getLayoutParams();
                    // 教练姓名左边距
                    int left = (int) dip2px(60);
                    // 控件高度
                    int viewHeight = recruit.getHeight() - offer;
                    // 控件宽度
                    int viewWidth = recruit.getWidth();
                    // 教练姓名View高度
                    int tvHeight = getViewHeight(zsTv1, left, viewWidth);
                    lpCoachLeft = left;
                    // Lines stack upward from the vertical middle in 40 dp steps. With a 1200 px
                    // container, offer 10 and density 3: usable height 1190, middle 595,
                    // dip2px(80) = 240.5; a 60 px name gives tops of 294 for the coach, 354 for
                    // the school, 474 for the phone and 595 for the mobile.
                    lpCoachTop = (int) (viewHeight / 2 - dip2px(80) - tvHeight);
                    lpCoachRight = 0;
                    lpCoachBottom = 0;

                    lpSchoolLeft = left;
                    lpSchoolTop = (int) (viewHeight / 2 - dip2px(80));
                    lpSchoolRight = 0;
                    lpSchoolBottom = 0;

                    lpPhoneLeft = left;
                    lpPhoneTop = (int) (viewHeight / 2 - dip2px(40));
                    lpPhoneRight = 0;
                    lpPhoneBottom = 0;

                    lpMobilLeft = left;
                    lpMobilTop = viewHeight / 2;
                    lpMobilRight = 0;
                    lpMobilBottom = 0;
                    // setState copies the lp fields into the four LayoutParams; requestLayout then
                    // makes the new margins take effect.
                    setState(params1, params2, params3, params4);
                    zsTv1.requestLayout();
                    zsTv2.requestLayout();
                    zsTv3.requestLayout();
                    zsTv4.requestLayout();
                }

            });

        } else if ("让你的学员更了解你".equals(title))
        {
            comprehensive.setVisibility(View.VISIBLE);

            qmTv1.setText(coach);
            qmTv2.setText(school);
            qmTv3.setText(phone);
            qmTv4.setText(mobile);
            comprehensive.post(new Runnable()
            {
                @Override
                public void run()
                {
                    LayoutParams params1 = (LayoutParams) qmTv1.getLayoutParams();
                    LayoutParams params2 = (LayoutParams) qmTv2.getLayoutParams();
                    LayoutParams params3 = (LayoutParams) qmTv3.getLayoutParams();
                    LayoutParams params4 = (LayoutParams) qmTv4.getLayoutParams();
                    // 教练姓名左边距
                    int left = (int) dip2px(180);
                    // 控件可用于摆放View高度
                    int viewHeight = comprehensive.getHeight() - offer;
                    // 控件宽度
                    int viewWidth = comprehensive.getWidth();
                    // 教练姓名View高度
                    int tvHeight = getViewHeight(qmTv1, left, viewWidth);

                    lpCoachLeft = left;
                    // This template stacks downward instead: the name ends 40 dp below the middle
                    // and each later line is a further 40 dp down, all 180 dp from the left.
                    lpCoachTop = (int) (viewHeight / 2 - tvHeight + dip2px(40));
                    lpCoachRight = 0;
                    lpCoachBottom = 0;

                    lpSchoolLeft = left;
                    lpSchoolTop = (int) (viewHeight / 2 + dip2px(40));
                    lpSchoolRight = 0;
                    lpSchoolBottom = 0;

                    lpPhoneLeft = left;
                    lpPhoneTop = (int) (viewHeight / 2 + dip2px(80));
                    lpPhoneRight = 0;
                    lpPhoneBottom = 0;

                    lpMobilLeft = left;
                    lpMobilTop = (int) (viewHeight / 2 + dip2px(120));
                    lpMobilRight = 0;
                    lpMobilBottom = 0;

                    setState(params1, params2, params3, params4);
                    qmTv1.requestLayout();
                    qmTv2.requestLayout();
                    qmTv3.requestLayout();
                    qmTv4.requestLayout();
                }

            });

        } else if ("心动不如行动".equals(title))
        {
            driver.setVisibility(View.VISIBLE);

            jxTv1.setText(coach);
            jxTv2.setText(school);
            jxTv3.setText(phone);
            jxTv4.setText(mobile);
            driver.post(new Runnable()
            {
                @Override
                public void run()
                {
                    LayoutParams params1 = (LayoutParams) jxTv1.getLayoutParams();
                    LayoutParams params2 = (LayoutParams) jxTv2.getLayoutParams();
                    LayoutParams params3 = (LayoutParams) jxTv3.getLayoutParams();
                    LayoutParams params4 = (LayoutParams) jxTv4.getLayoutParams();
                    // 控件可用于摆放View高度
                    int viewHeight = driver.getHeight() - offer;
                    // 控件宽度
                    int viewWidth = driver.getWidth();
                    // 教练姓名View高度
                    int tvHeight = getViewHeight(jxTv1, 0, viewWidth);
                    // No left margin here; the name sits just above the middle and the other lines
                    // follow at the middle, +40 dp and +80 dp.
                    lpCoachLeft = 0;
                    lpCoachTop = viewHeight / 2 - tvHeight;
                    lpCoachRight = 0;
                    lpCoachBottom = 0;

                    lpSchoolLeft = 0;
                    lpSchoolTop = viewHeight / 2;
                    lpSchoolRight = 0;
                    lpSchoolBottom = 0;

                    lpPhoneLeft = 0;
                    lpPhoneTop = (int) (viewHeight / 2 + dip2px(40));
                    lpPhoneRight = 0;
                    lpPhoneBottom = 0;

                    lpMobilLeft = 0;
                    lpMobilTop = (int) (viewHeight / 2 + dip2px(80));
                    lpMobilRight = 0;
                    lpMobilBottom = 0;

                    setState(params1, params2, params3, params4);
                    jxTv1.requestLayout();
                    jxTv2.requestLayout();
                    jxTv3.requestLayout();
                    jxTv4.requestLayout();
                }

            });
        } else if ("从此天地任我行".equals(title))
        {
            good.setVisibility(View.VISIBLE);

            xoTv1.setText(coach);
            xoTv2.setText(school);
            xoTv3.setText(phone);
            xoTv4.setText(mobile);
            good.post(new Runnable()
            {
                @Override
                public void run()
                {
                    LayoutParams params1 = (LayoutParams) xoTv1.getLayoutParams();
                    LayoutParams params2 = (LayoutParams) xoTv2.getLayoutParams();
                    LayoutParams params3 = (LayoutParams) xoTv3.getLayoutParams();
                    LayoutParams params4 = (LayoutParams) xoTv4.getLayoutParams();
                    // 教练姓名左边距
                    int left = (int) dip2px(150);
                    // 控件可用于摆放View高度
                    int viewHeight = good.getHeight() - offer;
                    // 控件宽度
                    int viewWidth = good.getWidth();
                    // 教练姓名View高度
                    int tvHeight = getViewHeight(xoTv1, left, viewWidth);
                    if (xoTv1.getText().length() > 5)
                    {
                        lpCoachLeft = left;
                        lpCoachTop = viewHeight / 2 - tvHeight;
                        lpCoachRight = 0;
                        lpCoachBottom = 0;

                        lpSchoolLeft = left;
                        lpSchoolTop = viewHeight / 2;
                        lpSchoolRight = 0;
                        lpSchoolBottom = 0;

                        lpPhoneLeft = left;
                        lpPhoneTop = (int) (viewHeight / 2 + dip2px(40));
                        lpPhoneRight = 0;
                        lpPhoneBottom = 0;

                        lpMobilLeft = left;
                        lpMobilTop = (int) (viewHeight / 2 + dip2px(80));
                        lpMobilRight = 0;
                        lpMobilBottom = 0;
                    } else
                    {
                        lpCoachLeft = left;
                        lpCoachTop = (int) (viewHeight / 2 - dip2px(40) - tvHeight);
                        lpCoachRight = 0;
                        lpCoachBottom = 0;

                        lpSchoolLeft = left;
                        lpSchoolTop = (int) (viewHeight / 2 - dip2px(40));
                        lpSchoolRight = 0;
                        lpSchoolBottom = 0;

                        lpPhoneLeft = left;
                        lpPhoneTop = viewHeight / 2;
                        lpPhoneRight = 0;
                        lpPhoneBottom = 0;

                        lpMobilLeft = left;
                        lpMobilTop = (int) (viewHeight / 2 + dip2px(40));
                        lpMobilRight = 0;
                        lpMobilBottom = 0;
                    }
                    setState(params1, params2, params3, params4);
                    xoTv1.requestLayout();
                    xoTv2.requestLayout();
                    xoTv3.requestLayout();
                    xoTv4.requestLayout();
                }

            });
        } else if ("让生活变得如此简单".equals(title))
        {
            learn.setVisibility(View.VISIBLE);

            xhTv1.setText(coach);
            xhTv2.setText(school);
            xhTv3.setText(phone);
            xhTv4.setText(mobile);
            learn.post(new Runnable()
            {
                @Override
                public void run()
                {
                    LayoutParams params1 = (LayoutParams) xhTv1.getLayoutParams();
                    LayoutParams params2 = (LayoutParams) xhTv2.getLayoutParams();
                    LayoutParams params3 = (LayoutParams) xhTv3.getLayoutParams();
                    LayoutParams params4 = (LayoutParams) xhTv4.getLayoutParams();
                    // 控件可用于摆放View高度
                    int viewHeight = learn.getHeight() - offer;
                    // 控件宽度
                    int viewWidth = learn.getWidth();
                    // 教练姓名View高度
                    int tvHeight = getViewHeight(xhTv1, 0, viewWidth);
                    // Same upward stacking as the first template, but with no left margin.
                    lpCoachLeft = 0;
                    lpCoachTop = (int) (viewHeight / 2 - dip2px(80) - tvHeight);
                    lpCoachRight = 0;
                    lpCoachBottom = 0;

                    lpSchoolLeft = 0;
                    lpSchoolTop = (int) (viewHeight / 2 - dip2px(80));
                    lpSchoolRight = 0;
                    lpSchoolBottom = 0;

                    lpPhoneLeft = 0;
                    lpPhoneTop = (int) (viewHeight / 2 - dip2px(40));
                    lpPhoneRight = 0;
                    lpPhoneBottom = 0;

                    lpMobilLeft = 0;
                    lpMobilTop = viewHeight / 2;
                    lpMobilRight = 0;
                    lpMobilBottom = 0;

                    setState(params1, params2, params3, params4);
                    xhTv1.requestLayout();
                    xhTv2.requestLayout();
                    xhTv3.requestLayout();
                    xhTv4.requestLayout();
                }

            });

        } else if ("精心施教贴心服务".equals(title))
        {
            elaborate.setVisibility(View.VISIBLE);

            jgTv1.setText(coach);
            jgTv2.setText(school);
            jgTv3.setText(phone);
            jgTv4.setText(mobile);
            elaborate.post(new Runnable()
            {
                @Override
                public void run()
                {
                    LayoutParams params1 = (LayoutParams) jgTv1.getLayoutParams();
                    LayoutParams params2 = (LayoutParams) jgTv2.getLayoutParams();
                    LayoutParams params3 = (LayoutParams) jgTv3.getLayoutParams();
                    LayoutParams params4 = (LayoutParams) jgTv4.getLayoutParams();
                    // 教练姓名左边距
                    int left = (int) dip2px(20);
                    // 控件可用于摆放View高度
                    int viewHeight = elaborate.getHeight() + (int) dip2px(45) - offer;
                    // 控件宽度
                    int viewWidth = elaborate.getWidth();
                    // 教练姓名View高度
                    int tvHeight = getViewHeight(jgTv1, left, viewWidth);

                    // The usable height here is the container height plus 45 dp, so the reference
                    // middle sits half of that, about 22.5 dp, below the container's real middle.
                    lpCoachLeft = left;
                    lpCoachTop = (int) (viewHeight / 2 - tvHeight + dip2px(40));
                    lpCoachRight = 0;
                    lpCoachBottom = 0;

                    lpSchoolLeft = left;
                    lpSchoolTop = (int) (viewHeight / 2 + dip2px(40));
                    lpSchoolRight = 0;
                    lpSchoolBottom = 0;

                    lpPhoneLeft = left;
                    lpPhoneTop = (int) (viewHeight / 2 + dip2px(80));
                    lpPhoneRight = 0;
                    lpPhoneBottom = 0;

                    lpMobilLeft = left;
                    lpMobilTop = (int) (viewHeight / 2 + dip2px(120));
                    lpMobilRight = 0;
                    lpMobilBottom = 0;

                    setState(params1, params2, params3, params4);
                    jgTv1.requestLayout();
                    jgTv2.requestLayout();
                    jgTv3.requestLayout();
                    jgTv4.requestLayout();
                }
            });

        } else
        {
            // Fallback template, also used for unknown titles: its background is the photo
            // drawable placed on addImg earlier in this method.
            add.setVisibility(View.VISIBLE);

            Drawable drawable = addImg.getDrawable();
            add.setBackgroundDrawable(drawable);

            xdTv1.setText(coach);
            xdTv2.setText(school);
            xdTv3.setText(phone);
            xdTv4.setText(mobile);
            add.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Before placing, this runnable overwrites the shared offer with 40 dp, which
                    // stays in effect for any later reader of offer.
                    LayoutParams params1 = (LayoutParams) xdTv1.getLayoutParams();
                    LayoutParams params2 = (LayoutParams) xdTv2.getLayoutParams();
                    LayoutParams params3 = (LayoutParams) xdTv3.getLayoutParams();
                    LayoutParams params4 = (LayoutParams) xdTv4.getLayoutParams();
                    // 底部预留的偏移量
                    offer = (int) dip2px(40);
                    // 控件可用于摆放View高度
                    int viewHeight = add.getHeight() - offer;
                    // 控件宽度
                    int viewWidth = add.getWidth();
                    // 教练姓名View高度
                    int tvHeight = getViewHeight(xdTv1, 0, viewWidth);

                    lpCoachLeft = 0;
                    lpCoachTop = (int) (viewHeight / 2 - dip2px(80) - tvHeight);
                    lpCoachRight = 0;
                    lpCoachBottom = 0;

                    lpSchoolLeft = 0;
                    lpSchoolTop = (int) (viewHeight / 2 - dip2px(80));
                    lpSchoolRight = 0;
                    lpSchoolBottom = 0;

                    lpPhoneLeft = 0;
                    lpPhoneTop = (int) (viewHeight / 2 - dip2px(40));
                    lpPhoneRight = 0;
                    lpPhoneBottom = 0;

                    lpMobilLeft = 0;
                    lpMobilTop = viewHeight / 2;
                    lpMobilRight = 0;
                    lpMobilBottom = 0;
                    setState(params1, params2, params3, params4);
                    xdTv1.requestLayout();
                    xdTv2.requestLayout();
                    xdTv3.requestLayout();
                    xdTv4.requestLayout();
                }

            });

        }

        more = (ImageView) findViewById(R.id.more);
        more.setOnClickListener(this);

        // initValue sets the white default on insertEdit; checkHideMobilText runs after the layout
        // runnables are posted but before they execute.
        initValue();
        checkHideMobilText();
    }

    /**
     * 手机号为空时隐藏当前海报上对应的文本
     */
    private void checkHideMobilText()
    {
        // A hidden mobile line still receives its margins but takes no space; weChatCodePosition
        // checks the same visibility (GONE is 8) and places the QR code higher when the line is
        // hidden.
        if (StringUtils.isEmptyAsBoolean(mobile))
        {
            if ("招生就是这么简单".equals(title))
            {
                zsTv4.setVisibility(View.GONE);
            } else if ("让你的学员更了解你".equals(title))
            {
                qmTv4.setVisibility(View.GONE);
            } else if ("心动不如行动".equals(title))
            {
                jxTv4.setVisibility(View.GONE);
            } else if ("从此天地任我行".equals(title))
            {
                xoTv4.setVisibility(View.GONE);
            } else if ("让生活变得如此简单".equals(title))
            {
                xhTv4.setVisibility(View.GONE);
            } else if ("精心施教贴心服务".equals(title))
            {
                jgTv4.setVisibility(View.GONE);
            } else
            {
                xdTv4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves through ImageSaver with an empty name and reports its boolean result in a toast.
     */
    public void saveImage(Bitmap image)
    {
        if (ImageSaver.saveBitmap(this, image, ""))
        {
            Toast.makeText(this, "保存图片成功", Toast.LENGTH_SHORT).show();
        } else
        {
            Toast.makeText(this, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    public void posterBack(View v)
    {
        finish();
    }

    /**
     * Downloads the QR image at a path relative to AppContext.schoolUrl on baseThread, because
     * Glide's submit().get() blocks until the bitmap is ready. The bitmap is scaled to a 70 dp
     * square and, on the UI thread, shown in zsPic and turned into a box at the template's QR
     * position with empty text and zsPic's drawable as background. Any failure is only logged,
     * leaving the poster without a QR box.
     */
    private void loadWeChatCode(String url)
    {
        baseThread.getExecutor().execute(() -> {
            try
            {
                // Glide treats Integer.MIN_VALUE for both dimensions as its full-size marker, so
                // the image is fetched at full size before the zoom below.
                weChatCodeBitmap = Glide.with(CreatePosterActivity.this).asBitmap().load(AppContext.schoolUrl + url).centerCrop().submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                int imgW = DeviceUtils.dpToPx(this, 70);
                weChatCodeBitmap = BitmapUtil.zoomBitmap(weChatCodeBitmap, imgW, imgW);
                runOnUiThread(() -> {
                    zsPic.setImageBitmap(weChatCodeBitmap);
                    Drawable drawable = zsPic.getDrawable();
                    addMyFrame(weChatCodeBitmap, true);
                    addFrameHolders.get(addWordSelectImageCount).getFrame().getLayout().setText("");
                    addFrameHolders.get(addWordSelectImageCount).getFrame().getLayout().setBackgroundDrawable(drawable);
                    // Deselected after creation, unlike text and picture boxes, which stay
                    // selected.
                    addFrameHolders.get(addWordSelectImageCount).getFrame().setSelect(false);
                });
            } catch (Exception e)
            {
                e.printStackTrace();
                Logger.error(TAG, e);
            }
        });

    }

    /**
     * Shows the non-interactive drag-to-delete hint at the top of the window. It reassigns
     * deleteTextView and deleteImageView, which the move handlers update to show whether releasing
     * would delete; callers create a hint only when none is showing.
     */
    private void showDeleteTip(View view)
    {
        View v1 = LayoutInflater.from(this).inflate(R.layout.popup_window_delete_black, null);
        deleteTextView = (TextView) v1.findViewById(R.id.delete_text);
        deleteImageView = (ImageView) v1.findViewById(R.id.delete_img);
        popupWindowDelete = new PopupWindow(v1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);//显示的宽高
        popupWindowDelete.setTouchable(false);//窗体不获取触摸事件
        popupWindowDelete.setFocusable(false);//窗体不获取焦点
        popupWindowDelete.setOutsideTouchable(false);//触摸窗体外部时不隐藏
        popupWindowDelete.showAtLocation(view, Gravity.TOP, 0, 0);//窗体显示在窗口顶部
    }

    /**
     * Chooses the permission set for the running API level, then saves or shares at once when the
     * device is below API 23 or the permissions are held. Otherwise it shows a custom dialog, 85%
     * of the screen width (918 px on a 1080 px screen), explaining the request; its confirm button
     * is handled by PosterClickListener with the same share flag, and cancel just closes the
     * dialog.
     */
    private void checkPermission(final Context context, boolean share)
    {
        // This starting value only matters below API 23, where the permission check is skipped
        // anyway.
        String[] temp = permissionStorageSpaceAndroidN;
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            temp = permissionStorageSpaceAndroidN;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            temp = permissionStorageSpaceAndroidR;
        }
        String tip = "";
        if (Build.VERSION.SDK_INT >= 23 && !PermissionUtil.hasPermissions(this, temp))
        {
            tip = "应用将申请以下权限用于保存图片\n[存储空间访问权限]";
            if (share)
                tip = "应用将申请以下权限用于分享前保存图片\n[存储空间访问权限]";

            // 创建对话框
            final Dialog dialog = new AlertDialog.Builder(context).create();
            View view = LayoutInflater.from(context).inflate(R.layout.float_window_apply, null);
            TextView sure = (TextView) view.findViewById(R.id.float_window_sure);
            TextView cancle = (TextView) view.findViewById(R.id.float_window_cancel);
            TextView text = (TextView) view.findViewById(R.id.float_window_text);
            text.setText(tip);
            sure.setOnClickListener(new PosterClickListener(this, dialog, context, share));
            cancle.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            WindowManager drn = getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            drn.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // The size attributes and the custom content view are applied to the window after
            // show().
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.height = LayoutParams.WRAP_CONTENT;
            params.width = (int) (width * 0.85);
            window.setAttributes(params);
            window.setContentView(view);
        } else
        {
            if (share)
            {
                share();
            } else
            {
                save();
            }
        }
    }


    /**
     * Clears the selection flag on the last box touched, snapshots createLayout through its
     * drawing cache, passes a bitmap made from the cache to shareImg, and destroys the cache so
     * the next snapshot is rebuilt.
     */
    private void share()
    {
        if (addWordFrame != null)
            addWordFrame.setSelect(false);
        createLayout.setDrawingCacheEnabled(true);
        createLayout.buildDrawingCache();
        createLayout.getDrawingCache();
        Bitmap t1 = createLayout.getDrawingCache();
        Bitmap zoomBitmap = Bitmap.createBitmap(t1, 0, 0, t1.getWidth(), t1.getHeight());
        shareImg(zoomBitmap);
        createLayout.destroyDrawingCache();
    }

    /**
     * Saves the image under the name "text" and opens the ShareSDK one-key share sheet only when
     * saving succeeded; the share is given a fixed image path on external storage.
     */
    private void shareImg(Bitmap image)
    {
        if (ImageSaver.saveBitmap(this, image, "text"))
        {
            OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");
            // 禁用SSO授权
            oks.disableSSOWhenAuthorize();
            oks.setImagePath("/sdcard/51-coach/text.jpg");
            // 启动分享
            oks.show(this);
        }
    }

    /**
     * Same snapshot steps as share, but the cache bitmap goes straight to saveImage and is
     * destroyed right after, so saveImage has to finish with it before returning.
     */
    private void save()
    {
        if (addWordFrame != null)
            addWordFrame.setSelect(false);
        createLayout.setDrawingCacheEnabled(true);
        createLayout.buildDrawingCache();
        createLayout.getDrawingCache();
        saveImage(createLayout.getDrawingCache());
        createLayout.destroyDrawingCache();
    }

    /**
     * Converts dp to pixels with +0.5 so that callers' int casts round: at density 3, 40 dp gives
     * 120.5, which (int) turns into 120.
     */
    private float dip2px(float dp)
    {
        float scale = getResources().getDisplayMetrics().density;
        return (float) (dp * scale + 0.5);
    }

    /**
     * Copies the lp fields into the margins of the name, school, phone and mobile lines in that
     * order; callers fill the fields first and request layout afterwards.
     */
    private void setState(LayoutParams params1, LayoutParams params2, LayoutParams params3, LayoutParams params4)
    {
        params1.setMargins(lpCoachLeft, lpCoachTop, lpCoachRight, lpCoachBottom);
        params2.setMargins(lpSchoolLeft, lpSchoolTop, lpSchoolRight, lpSchoolBottom);
        params3.setMargins(lpPhoneLeft, lpPhoneTop, lpPhoneRight, lpPhoneBottom);
        params4.setMargins(lpMobilLeft, lpMobilTop, lpMobilRight, lpMobilBottom);
    }

    /**
     * Only the more button is registered with this listener; it opens the menu.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.more:
                menuMore(v);
                break;
        }
    }

    /**
     * Reads the intent extras and screen size, builds the views, then fetches the QR code. A
     * non-empty session token is used as the QR image path; otherwise, for user type 3, an
     * employee lookup with request code 36 is sent, and onCallbackFromThread loads the code and
     * stores its path as the session token so later posters skip the lookup. initView must come
     * first because adding the QR box needs frame and addFrameHolders.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_poster);
        context = this;
        width = CoachApplication.getInstance().getScreenWidth();
        height = CoachApplication.getInstance().getScreenHeight();
        Intent i = getIntent();
        title = i.getStringExtra("title");
        coach = i.getStringExtra("coach");
        school = i.getStringExtra("school");
        phone = i.getStringExtra("phone");
        photo = i.getStringExtra("photo");
        mobile = i.getStringExtra("mobile");
        coachApplication = (CoachApplication) getApplication();
        bitmap = BitmapLoader.getBitmap(photo);
        initView();
        if (StringUtils.isNotEmptyAsBoolean(coachApplication.getSessionToken()))
        {
            //显示已经保存的二维码
            loadWeChatCode(coachApplication.getSessionToken());
        } else
        {
            if (3 == AppContext.userType)
            {
                Employee employee = new Employee();
                employee.setSysAccount(AppContext.userName);
                employee.setStatus(WorkStatus.Normal);
                ApiRequest.executeWithOptionAndParams(this, this, 36, false, employee);
            }
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /* 判断移动方位*/
    public void touchMove(View v, RelativeLayout layout, MotionEvent event, int x, int y)
    {
        // Drags a template line by its margins using raw screen coordinates. ACTION_DOWN stores
        // the finger-to-margin offset; ACTION_MOVE sets the margins to finger minus offset and
        // updates the hint; ACTION_UP hides the line if its top is below windowHeight − 130 dp and
        // the finger is within 85 dp of the screen's horizontal centre. At density 3 on a
        // 1080×1920 screen that zone is a top beyond about 1530 with x between about 285 and 795.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                xDelta = x - lParams.leftMargin;
                yDelta = y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                if (popupWindowDelete != null)
                    popupWindowDelete.dismiss();
                if (windowHeight - DeviceUtils.dpToPx(this, 130) < y - yDelta && x > width / 2 - DeviceUtils.dpToPx(this, 85) && x < width / 2 + DeviceUtils.dpToPx(this, 85))
                {
                    // The line is hidden rather than removed, so it no longer appears in the
                    // snapshot taken by share or save.
                    v.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                int left = x - xDelta;
                int top = y - yDelta;
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                v.setLayoutParams(layoutParams);

                if (popupWindowDelete == null || !popupWindowDelete.isShowing())
                    showDeleteTip(v);
                if (windowHeight - DeviceUtils.dpToPx(this, 130) < top && x > width / 2 - DeviceUtils.dpToPx(this, 85) && x < width / 2 + DeviceUtils.dpToPx(this, 85))
                {
                    deleteImageView.setBackgroundResource(R.drawable.delete_open);
                    deleteTextView.setText("松手即可删除");
                } else
                {
                    deleteImageView.setBackgroundResource(R.drawable.delete_close);
                    deleteTextView.setText("拖动到此处删除");
                }
                break;
            default:
                break;
        }
        // Redraws the container after every event, whatever its action.
        layout.invalidate();
    }

    /**
     * Routes each template line to touchMove with its own container and always returns true, so
     * the line keeps receiving the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (v.getId())
        {
            case R.id.zhaosheng_text1:
                touchMove(v, recruit, event, x, y);
                break;
            case R.id.zhaosheng_text2:
                touchMove(v, recruit, event, x, y);
                break;
            case R.id.zhaosheng_text3:
                touchMove(v, recruit, event, x, y);
                break;
            case R.id.zhaosheng_text4:
                touchMove(v, recruit, event, x, y);
                break;
            case R.id.quanmian_text1:
                touchMove(v, comprehensive, event, x, y);
                break;
            case R.id.quanmian_text2:
                touchMove(v, comprehensive, event, x, y);
                break;
            case R.id.quanmian_text3:
                touchMove(v, comprehensive, event, x, y);
                break;
            case R.id.quanmian_text4:
                touchMove(v, comprehensive, event, x, y);
                break;
            case R.id.jiaxiao_text1:
                touchMove(v, driver, event, x, y);
                break;
            case R.id.jiaxiao_text2:
                touchMove(v, driver, event, x, y);
                break;
            case R.id.jiaxiao_text3:
                touchMove(v, driver, event, x, y);
                break;
            case R.id.jiaxiao_text4:
                touchMove(v, driver, event, x, y);
                break;
            case R.id.xuehao_text1:
                touchMove(v, good, event, x, y);
                break;
            case R.id.xuehao_text2:
                touchMove(v, good, event, x, y);
                break;
            case R.id.xuehao_text3:
                touchMove(v, good, event, x, y);
                break;
            case R.id.xuehao_text4:
                touchMove(v, good, event, x, y);
                break;
            case R.id.xuehui_text1:
                touchMove(v, learn, event, x, y);
                break;
            case R.id.xuehui_text2:
                touchMove(v, learn, event, x, y);
                break;
            case R.id.xuehui_text3:
                touchMove(v, learn, event, x, y);
                break;
            case R.id.xuehui_text4:
                touchMove(v, learn, event, x, y);
                break;
            case R.id.jingxin_text1:
                touchMove(v, elaborate, event, x, y);
                break;
            case R.id.jingxin_text2:
                touchMove(v, elaborate, event, x, y);
                break;
            case R.id.jingxin_text3:
                touchMove(v, elaborate, event, x, y);
                break;
            case R.id.jingxin_text4:
                touchMove(v, elaborate, event, x, y);
                break;
            case R.id.xinde_text1:
                touchMove(v, add, event, x, y);
                break;
            case R.id.xinde_text2:
                touchMove(v, add, event, x, y);
                break;
            case R.id.xinde_text3:
                touchMove(v, add, event, x, y);
                break;
            case R.id.xinde_text4:
                touchMove(v, add, event, x, y);
                break;
        }
        return true;
    }

    /**
     * Handles the employee lookup sent from onCreate: the first returned employee's QR path is
     * loaded and cached as the session token. Other request codes and empty results are ignored.
     */
    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> urlMap, PageResult data)
    {
        if (requestCode == 36 && data != null && data.getItems() != null && data.getItems().size() > 0)
        {
            Employee employee = (Employee) data.getItems().get(0);
            if (employee != null)
            {
                loadWeChatCode(employee.getWeChatQRCode());
                CoachApplication.getInstance().setSessionToken(employee.getWeChatQRCode());
            }
        }
    }

    /**
     * A failed lookup is ignored, so the poster simply has no QR box.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> urlMap, RequestException e)
    {

    }

    /**
     * Maps seekbar steps 0 to 3 to text sizes 7, 11, 15 and 18 and reapplies them; any other value
     * keeps the current size but still reapplies it.
     */
    @Override
    public void onTouchResponse(int responseValue)
    {

        if (responseValue == 0)
            textSize = 7;
        else if (1 == responseValue)
            textSize = 11;
        else if (2 == responseValue)
            textSize = 15;
        else if (3 == responseValue)
            textSize = 18;

        setTextSize();
    }

    //我的相框处理
    public class FrameTouchListener implements OnTouchListener
    {

        /**
         * Touch handler given to every added box. The box to act on is chosen by hit-testing
         * stored bounds against the touch point, not by which view got the event; one finger
         * drags, two fingers scale and rotate about the box centre, and releasing in the bottom
         * delete zone removes the box. These fields hold per-gesture state: the down point, the
         * pivot, and the starting finger spacing and angle.
         */
        public PointF downPoint = new PointF();
        public PointF pivot;
        public float lastSpacing = 0;
        public float startSpacing;
        /**
         * Values stored into addWordMode.
         */
        public int modeNone = 0;
        public int modeDrag = 1;
        public int modeZoom = 3;
        public int modeRotate = 2;
        public float startRotation;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {

            // Raw screen coordinates cut to whole pixels, with the status bar height taken off y.
            float x1 = (int) event.getRawX();
            float y1 = (int) event.getRawY() - StatusBarUtil.getStatusBarHeight(context);

            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {

                case MotionEvent.ACTION_DOWN:
                    lastSpacing = 0;
                    downPoint.set(x1, y1);//当前手指的数据
                    //根据触摸点选中图片
                    selectMyFrame(x1, y1);
                    // Returning false on ACTION_DOWN when nothing is hit means this listener
                    // receives no further events of that gesture.
                    if (addWordSelectImageCount == -1)
                    {
                        return false;
                    } else
                    {
                        addWordFrame = addFrameHolders.get(addWordSelectImageCount).getFrame();
                    }
                    // The saved copy is the base that every later move in this gesture rebuilds
                    // from.
                    addWordMatrix = addFrameHolders.get(addWordSelectImageCount).getFrame().getMatrix();

                    addWordSavedMatrix.set(addWordMatrix);
                    addWordMode = modeDrag;

                    break;

                case MotionEvent.ACTION_POINTER_DOWN:

                    addWordMode = modeNone;
                    if (addWordSelectImageCount == -1)
                    {
                        return false;
                    }
                    // The pivot is the box centre, the midpoint of its top-left and bottom-right
                    // corners as last computed by adjustLocation; startRotation is the angle of
                    // the line between the two fingers.
                    pivot = midPoint(addWordFrame.leftTop, addWordFrame.rightBottom);
                    startSpacing = spacing(pivot, addWordFrame.rightBottom);//起始点
                    startRotation = rotationforTwo(event);

                    break;

                case MotionEvent.ACTION_UP:
                    if (popupWindowDelete != null)
                        popupWindowDelete.dismiss();
                    // Releasing with the event's Y below windowHeight − 125 dp and its X within 80
                    // dp of the screen centre deletes the selected box.
                    if (windowHeight - DeviceUtils.dpToPx(CreatePosterActivity.this, 125) < event.getY() && event.getX() > width / 2 - DeviceUtils.dpToPx(CreatePosterActivity.this, 80) && event.getX() < width / 2 + DeviceUtils.dpToPx(CreatePosterActivity.this, 80))
                    {
                        deleteMyFrame();
                    }
                // ACTION_UP falls through to here, so the mode is reset for both kinds of release.
                case MotionEvent.ACTION_POINTER_UP:

                    addWordMode = modeNone;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Any move with two fingers switches to zoom mode, whatever the mode was
                    // before.
                    if (event.getPointerCount() == 2)
                    {

                        if (addWordSelectImageCount == -1)
                        {
                            return false;
                        } else
                        {
                            addWordMode = modeZoom;//图片选中状态下，不仅需要监听移动，还要监听缩放
                        }
                        //获取摸到两点的距离
                        float endX = event.getX(0) - event.getX(1);
                        float endY = event.getY(0) - event.getY(1);
                        float spacing = (float) Math.sqrt(endX * endX + endY * endY);
                        //记录终点的旋转角度
                        float rotation2 = rotationforTwo(event) - startRotation;

                        // lastSpacing is zeroed on ACTION_DOWN, taken from the first two-finger
                        // move and then kept, so the scale is always relative to that first
                        // spacing.
                        if (lastSpacing == 0)
                        {
                            lastSpacing = spacing;
                        }
                        // Changes smaller than 15 px are ignored. Example: first spacing 200; at
                        // 210 nothing changes, at 260 the saved matrix is scaled by 260 / 200 =
                        // 1.3 about the pivot and rotated by the change in finger angle.
                        if (spacing - lastSpacing >= 15 || spacing - lastSpacing <= -15)
                        {
                            float s = spacing / lastSpacing;
                            addWordMatrix.set(addWordSavedMatrix);

                            addWordMatrix.postScale(s, s, pivot.x, pivot.y);
                            addWordMatrix.postRotate(rotation2, pivot.x, pivot.y);
                        }
                    } else if (event.getPointerCount() == 1)
                    {

                        if (addWordSelectImageCount == -1)
                        {
                            return false;
                        }
                        //如果选择的模式是移动模式
                        if (addWordMode == modeDrag)
                        {
                            //触摸的位置在屏幕边距范围内才移动图片
                            if (x1 < CoachApplication.getInstance().getScreenWidth() - 50 && x1 > 50 && y1 > 100 && y1 < CoachApplication.getInstance().getScreenHeight() - 100)
                            {
                                // Translation is measured from the down point and applied to the
                                // saved matrix: down at (200, 500) with the finger now at (260,
                                // 540) moves the box by (60, 40) from where the gesture began.
                                addWordMatrix.set(addWordSavedMatrix);
                                float x = x1 - downPoint.x;
                                float y = y1 - downPoint.y;
                                addWordMatrix.postTranslate(x, y);
                            }
                        }
                        if (addWordMode == modeRotate)
                        {

                            PointF xyMove = new PointF(x1, y1);
                            float spacing = spacing(downPoint, xyMove);
                            float rotation = rotation(pivot, xyMove);
                            float rotation2 = rotation - startRotation;
                            if (spacing > 10f)
                            {
                                float scal = spacing(pivot, xyMove) / startSpacing;
                                addWordMatrix.set(addWordSavedMatrix);

                                addWordMatrix.postScale(scal, scal, pivot.x, pivot.y);
                                addWordMatrix.postRotate(rotation2, pivot.x, pivot.y);
                            }
                        }
                        // The delete hint appears on the first single-finger move, and its icon
                        // and text then follow whether the finger is inside the delete zone.
                        if (popupWindowDelete == null || !popupWindowDelete.isShowing())
                            showDeleteTip(v);

                        if (windowHeight - DeviceUtils.dpToPx(CreatePosterActivity.this, 125) < event.getY() && event.getX() > width / 2 - DeviceUtils.dpToPx(CreatePosterActivity.this, 80) && event.getX() < width / 2 + DeviceUtils.dpToPx(CreatePosterActivity.this, 80))
                        {
                            deleteImageView.setBackgroundResource(R.drawable.delete_open);
                            deleteTextView.setText("松手即可删除");
                        } else
                        {
                            deleteImageView.setBackgroundResource(R.drawable.delete_close);
                            deleteTextView.setText("拖动到此处删除");
                        }
                    }
                    // With any active mode the matrix is pushed into the box and its corners and
                    // hit bounds are recomputed; this also runs for two-finger moves under the 15
                    // px threshold, reapplying the unchanged matrix.
                    if (addWordMode != modeNone)
                    {
                        if (addWordSelectImageCount == -1)
                        {
                            return false;
                        }
                        addWordFrame = addFrameHolders.get(addWordSelectImageCount).getFrame();
                        adjustLocation(addWordMatrix, addWordFrame);
                    }

                    break;
            }
            return true;
        }


    }

    /**
     * Removes the selected box from the container and the list and clears the selection; later
     * boxes shift down one index, and since the selection is reset to -1, nothing points at a
     * stale index.
     */
    private void deleteMyFrame()
    {
        if (addWordSelectImageCount != -1)
        {
            frame.removeView(addFrameHolders.get(addWordSelectImageCount).getFrame());
            addFrameHolders.remove(addWordSelectImageCount);
            addWordSelectImageCount = -1;
        }
    }

    /**
     * Clears the first selected box found from the end, then hit-tests from the end so the most
     * recently added box wins. The test rectangle is the stored bounds with the left edge widened
     * by 50 px and top and bottom moved down by 100 px: bounds (0, 240, 300, 360) test as (−50,
     * 340, 300, 460), so a touch at (100, 400) selects it. With no hit the index ends at -1; on an
     * empty list it is left unchanged. bringToFront changes drawing order only, not list order.
     */
    private void selectMyFrame(float x, float y)
    {
        for (int i = addFrameHolders.size() - 1; i >= 0; i--)
        {
            FrameHolder frameHolder = addFrameHolders.get(i);
            AddWordFrame localPic = frameHolder.getFrame();
            if (localPic.isSelect())
            {
                localPic.setSelect(false);
                break;
            }
        }
        for (int i = addFrameHolders.size() - 1; i >= 0; i--)
        {
            FrameHolder frameHolder = addFrameHolders.get(i);
            FrameBounds squareBounds = frameHolder.getBounds();
            Rect localRect = new Rect((int) squareBounds.getLeft() - 50, (int) squareBounds.getTop() + 100,
                    (int) squareBounds.getRight(), (int) squareBounds.getBottom() + 100);
            if (localRect.contains((int) x, (int) y))
            {
                frameHolder.getFrame().bringToFront();
                frameHolder.getFrame().setSelect(true);
                addWordSelectImageCount = i;
                DebugLog.debug("selected");
                break;
            } else
            {
                addWordSelectImageCount = -1;
                DebugLog.debug("no select");
            }
        }
    }

    /**
     * 取得两指连线的旋转角度
     */
    private float rotationforTwo(MotionEvent event)
    {
        // Angle in degrees, from −180 to 180, of the vector from pointer 1 to pointer 0; pointer 0
        // at (200, 200) and pointer 1 at (100, 100) give 45.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 计算两点的距离
     */
    private float spacing(PointF event, PointF event2)
    {
        // Euclidean distance: (0, 0) to (3, 4) gives 5.
        float x = event.x - event2.x;
        float y = event.y - event2.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两点的中点
     */
    private PointF midPoint(PointF event, PointF event2)
    {
        // Average of the two points: (0, 240) and (300, 360) give the centre (150, 300).
        PointF point = new PointF();
        float x = event.x + event2.x;
        float y = event.y + event2.y;
        point.set(x / 2, y / 2);
        return point;
    }

    /**
     * 计算旋转角度
     */
    private float rotation(PointF event, PointF event2)
    {
        // Angle in degrees of the vector from event2 to event, by the same atan2 rule as
        // rotationforTwo.
        double delta_x = (event.x - event2.x);
        double delta_y = (event.y - event2.y);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Maps the box's untransformed corners (0,0), (w,0), (0,h), (w,h) through the affine part of
     * the matrix, with w and h taken from the content's visible rectangle on screen, and stores
     * them as the box corners. The selected holder's bounds become the axis-aligned rectangle
     * around those corners padded by 30 px, and finally the matrix is set on the box. Example:
     * translation (0, 240), no scale or rotation, w 300 and h 120 give corners (0,240) to
     * (300,360) and bounds (−30, 210, 330, 390).
     */
    private void adjustLocation(Matrix addWordMatrix, AddWordFrame temp)
    {
        float[] values = new float[9];
        addWordMatrix.getValues(values);
        //获取imageview左上右下四个点的坐标
        Rect rect = new Rect();
        temp.getLayout().getGlobalVisibleRect(rect);
        double effectiveW = rect.width();
        double effectiveH = rect.height();
        //控制变换的范围
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        temp.leftTop.set(transX, transY);
        float transRX = values[Matrix.MSCALE_X] * (float) effectiveW + transX;
        float transRY = values[Matrix.MSKEW_Y] * (float) effectiveW + transY;
        temp.rightTop.set(transRX, transRY);
        float transXD = values[Matrix.MSKEW_X] * (float) effectiveH + transX;
        float transYD = values[Matrix.MSCALE_Y] * (float) effectiveH + transY;
        temp.leftBottom.set(transXD, transYD);
        float transRDX = values[Matrix.MSCALE_X] * (float) effectiveW + values[Matrix.MSKEW_X] * (float) effectiveH + transX;
        float transRDY = values[Matrix.MSKEW_Y] * (float) effectiveW + values[Matrix.MSCALE_Y] * (float) effectiveH + transY;
        temp.rightBottom.set(transRDX, transRDY);
        float left = Math.min(transRDX, Math.min(transXD, Math.min(transX, transRX)));
        float right = Math.max(transRDX, Math.max(transXD, Math.max(transX, transRX)));
        float top = Math.min(transRDY, Math.min(transYD, Math.min(transY, transRY)));
        float bottom = Math.max(transRDY, Math.max(transYD, Math.max(transY, transRY)));
        left = left - 30;
        right = right + 30;
        top = top - 30;
        bottom = bottom + 30;
        // Bounds are written to the holder at addWordSelectImageCount, so temp has to be that
        // holder's box for corners and bounds to agree.
        addFrameHolders.get(addWordSelectImageCount).getBounds().setLeft(left);
        addFrameHolders.get(addWordSelectImageCount).getBounds().setTop(top);
        addFrameHolders.get(addWordSelectImageCount).getBounds().setRight(right);
        addFrameHolders.get(addWordSelectImageCount).getBounds().setBottom(bottom);
        addFrameHolders.get(addWordSelectImageCount).getFrame().setMatrix(addWordMatrix);
    }

    /**
     * 调整我的相框
     */
    private void ajustAddWord()
    {
        // Does nothing when no box is selected. Otherwise it asks the selected box's content for
        // its laid-out size and, in the callback, re-reads the box matrix, resets the saved matrix
        // to it and runs adjustLocation, so the bounds follow new text, size or colour. The
        // callback reads addWordSelectImageCount when it fires, not when it was requested.
        if (addWordSelectImageCount != -1)
        {
            addFrameHolders.get(addWordSelectImageCount).getFrame().getLayout().getLayoutSize(addFrameHolders.get(addWordSelectImageCount).getFrame().getLayout(), new AddWordOutsideLinearLayout.OnLayoutSizeListener()
            {
                @Override
                public void onLayoutSize(int width, int height)
                {
                    addWordMatrix = addFrameHolders.get(addWordSelectImageCount).getFrame().getMatrix();
                    addWordSavedMatrix.set(addWordMatrix);
                    adjustLocation(addWordMatrix, addFrameHolders.get(addWordSelectImageCount).getFrame());
                }

            });

        }
    }

    /**
     * Sets the start position of the new QR box from the template title and writes its four
     * corners. Most branches take the screen height minus 50 dp and offer, halve it and add a
     * per-template drop, using a smaller drop when the mobile line is GONE (8). Example for the
     * first template at density 3 on a 1920 px screen with offer 10, taking 50 dp as 150 px: (1920
     * − 150 − 10) / 2 = 880, plus 2 × 120.5 gives 1121.
     */
    private void weChatCodePosition()
    {
        //设置 二维码位置
        if ("招生就是这么简单".equals(title))
        {
            addWordx1 = (int) dip2px(30);
            addWordy1 = ScreenUtil.getScreenHeight(this) - DeviceUtils.dpToPx(this, 50) - offer;
            addWordy1 = (int) (addWordy1 / 2 + dip2px(40) * 2);
            addWordFrame.leftTop.set(addWordx1, addWordy1);
            addWordFrame.rightTop.set(addWordx1 + addWordWidth, addWordy1);
            addWordFrame.leftBottom.set(addWordx1, addWordy1 + addWordHeight);
            addWordFrame.rightBottom.set(addWordx1 + addWordWidth, addWordy1 + addWordHeight);
        } else if ("让你的学员更了解你".equals(title))
        {
            addWordx1 = (int) dip2px(225);
            addWordy1 = ScreenUtil.getScreenHeight(this) - DeviceUtils.dpToPx(this, 50) - offer;
            if (8 == qmTv4.getVisibility())
                addWordy1 = (int) (addWordy1 / 2 + dip2px(120));
            else
                addWordy1 = (int) (addWordy1 / 2 + dip2px(160));
            addWordFrame.leftTop.set(addWordx1, addWordy1);
            addWordFrame.rightTop.set(addWordx1 + addWordWidth, addWordy1);
            addWordFrame.leftBottom.set(addWordx1, addWordy1 + addWordHeight);
            addWordFrame.rightBottom.set(addWordx1 + addWordWidth, addWordy1 + addWordHeight);

        } else if ("心动不如行动".equals(title))
        {
            addWordx1 = DeviceUtils.dpToPx(this, 20);
            addWordy1 = ScreenUtil.getScreenHeight(this) - DeviceUtils.dpToPx(this, 50) - offer;
            addWordy1 = (int) (addWordy1 / 2 + dip2px(120));
            addWordFrame.leftTop.set(addWordx1, addWordy1);
            addWordFrame.rightTop.set(addWordx1 + addWordWidth, addWordy1);
            addWordFrame.leftBottom.set(addWordx1, addWordy1 + addWordHeight);
            addWordFrame.rightBottom.set(addWordx1 + addWordWidth, addWordy1 + addWordHeight);
        } else if ("从此天地任我行".equals(title))
        {
            addWordx1 = (int) dip2px(210);
            addWordy1 = ScreenUtil.getScreenHeight(this) - DeviceUtils.dpToPx(this, 50) - offer;
            // For a coach name longer than five characters with the mobile line visible, offer is
            // overwritten with 40 dp and the QR box goes to the full, unhalved height.
            if (xoTv1.getText().length() > 5)
            {

                if (8 == xoTv4.getVisibility())
                {
                    addWordy1 = (int) (addWordy1 / 2 + dip2px(40) * 2);
                } else
                {
                    offer = (int) dip2px(40);
                    addWordy1 = ScreenUtil.getScreenHeight(this) - DeviceUtils.dpToPx(this, 50) - offer;
                }
            } else
            {
                if (8 == xoTv4.getVisibility())
                {
                    addWordy1 = (int) (addWordy1 / 2 + dip2px(40));
                } else
                {
                    addWordy1 = (int) (addWordy1 / 2 + dip2px(40) * 2);
                }
            }
            addWordFrame.leftTop.set(addWordx1, addWordy1);
            addWordFrame.rightTop.set(addWordx1 + addWordWidth, addWordy1);
            addWordFrame.leftBottom.set(addWordx1, addWordy1 + addWordHeight);
            addWordFrame.rightBottom.set(addWordx1 + addWordWidth, addWordy1 + addWordHeight);

        } else if ("让生活变得如此简单".equals(title))
        {
            addWordx1 = DeviceUtils.dpToPx(this, 30);
            addWordy1 = ScreenUtil.getScreenHeight(this) - DeviceUtils.dpToPx(this, 50) - offer;
            addWordy1 = (int) (addWordy1 / 2 + dip2px(40) * 3);

            addWordFrame.leftTop.set(addWordx1, addWordy1);
            addWordFrame.rightTop.set(addWordx1 + addWordWidth, addWordy1);
            addWordFrame.leftBottom.set(addWordx1, addWordy1 + addWordHeight);
            addWordFrame.rightBottom.set(addWordx1 + addWordWidth, addWordy1 + addWordHeight);


        } else if ("精心施教贴心服务".equals(title))
        {
            addWordx1 = (int) dip2px(30);
            // Adds 45 dp before halving, as this template's layout runnable does.
            addWordy1 = ScreenUtil.getScreenHeight(this) - DeviceUtils.dpToPx(this, 50) + (int) dip2px(45) - offer;
            if (8 == jgTv4.getVisibility())
                addWordy1 = (int) (addWordy1 / 2 + dip2px(120));
            else
                addWordy1 = (int) (addWordy1 / 2 + dip2px(160));

            addWordFrame.leftTop.set(addWordx1, addWordy1);
            addWordFrame.rightTop.set(addWordx1 + addWordWidth, addWordy1);
            addWordFrame.leftBottom.set(addWordx1, addWordy1 + addWordHeight);
            addWordFrame.rightBottom.set(addWordx1 + addWordWidth, addWordy1 + addWordHeight);

        } else
        {

            addWordx1 = DeviceUtils.dpToPx(this, 30);
            // Fallback template: offer is overwritten with 110 dp and the QR box sits at the
            // screen height minus 50 dp and that offer, without halving.
            offer = (int) dip2px(110);
            addWordy1 = ScreenUtil.getScreenHeight(this) - DeviceUtils.dpToPx(this, 50) - offer;

            addWordFrame.leftTop.set(addWordx1, addWordy1);
            addWordFrame.rightTop.set(addWordx1 + addWordWidth, addWordy1);
            addWordFrame.leftBottom.set(addWordx1, addWordy1 + addWordHeight);
            addWordFrame.rightBottom.set(addWordx1 + addWordWidth, addWordy1 + addWordHeight);

        }
    }

}
