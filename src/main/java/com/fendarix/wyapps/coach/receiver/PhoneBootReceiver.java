/*
 * Watches call broadcasts, looks the caller's number up in the local driving-school database and,
 * when a student or customer record is found, adds a half-screen overlay window that summarises
 * that record over the call screen. The overlay views, window manager, layout params, current
 * number and the in-call, ring-count and lookup-failed flags are all static, so a fresh receiver
 * instance for each broadcast still sees what earlier broadcasts built. onReceive checks a
 * preference gate and passes on to handleCallState: outgoing and ringing calls go to
 * showPhoneInfo, which calls initHalfView to inflate and bind the views before it fills them. The
 * idle state tears the overlays down after a one-second delay or, when no record was found, may
 * open a customer popup. For students a full-screen detail view is also built through
 * createDetailView and fillStudentInfo, and it is only added when the detail button is pressed.
 */
package com.fendarix.wyapps.coach.receiver;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.model.GenderType;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ExamProgress;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.reg.domain.SubjectStayState;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.widget.CustomerPopupWindow;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import unnamed.StringUtils;
import unnamed.QueryResult;
import unnamed.ConfigCache;
import unnamed.PreferenceUtils;
import unnamed.DrivingDatabase;
import unnamed.Student;
import unnamed.Logger;

/**
 * 广播监听类
 */
public class PhoneBootReceiver extends BroadcastReceiver {

  // log标记
  public static final String TAG = "PhoneBootReceiver";

  // 显示手机状态
  public static TelephonyManager telephonyManager;
  // 在广播接收类中操作显示
  public static WindowManager windowManager = null;
  // 在广播接收类中操作显示
  public static LayoutParams layoutParams = null;
  // 当前来电号码
  public static String currentNumber;
  // 是否在通话中
  public static boolean inCall = false;
  // 免提操作
  public static boolean speakerOn = false;
  // 查询失败
  public static boolean lookupFailed = true;
  // 响铃次数
  public static int ringCount = 0;
  // 半屏面板
  public static View halfView;
  // 半屏面板中省份的textview
  public static TextView provinceText;
  // 半屏面板中城市的textview
  public static TextView cityText;
  // 半屏面板中学员姓名的textview
  public static TextView nameText;
  // 半屏面板中联系电话的textview
  public static TextView numberText;
  // 半屏面板详细资料按钮
  public static ImageButton detailButton;
  // 关闭半屏面板按钮
  public static ImageButton closeButton;
  // 半屏面板中免提，听筒接听的LinearLayout
  public static LinearLayout answerLayout;
  // 半屏面板中免提图标的ImageView
  public static ImageView answerIcon;
  // 半屏面板中textView放在LinearLayout里显示
  public static TextView answerText;
  // 半屏面板中学员资料填充部分
  public static LinearLayout studentDataBody;
  // 半屏面板中客户资料填充部分
  public static LinearLayout customerDataBody;
  // 半屏面板中学员头像的ImageView
  public static ImageView studentPhoto;
  // 半屏面板中学员资料阶段的textview
  public static TextView[] phoneDataTexts = new TextView[8];
  // 半屏面板中客户资料textview
  public static TextView[] customerDataTexts = new TextView[3];
  // 半屏面板中学员资料宫格的阶段标识
  public static ImageView[] periodImages = new ImageView[3];
  // 详细面板视图
  public static View floatingView;
  // 详细面板显示标识
  public static boolean detailShown = false;
  // 上下文
  public WeakReference<Context> contextRef;
  // 意图
  public WeakReference<Intent> intentRef;
  // 获取配置文件
  public SharedPreferences prefs;
  // 详细面板中学员头像
  public ImageView photoView = null;
  /**
   * Read from the "isReport" preference (default false) only in the idle branch after a failed
   * lookup; it decides whether a finished incoming call opens the customer popup.
   */
  public boolean reportEnabled;
  /**
   * Copied from the "phoneIsCanUse" preference (default true) on every broadcast; when false,
   * onReceive returns before the telephony manager is fetched or any call state is handled.
   */
  public boolean canUse;

  /**
   * Static accessors and setters used by the click listeners and the delayed hang-up Runnable to
   * read and reset the shared overlay state.
   */
  public static String getTag() {
    return TAG;
  }

  public static View getFloatingView() {
    return floatingView;
  }

  public static boolean isInCall() {
    return inCall;
  }

  public static LayoutParams getLayoutParams() {
    return layoutParams;
  }

  public static View getHalfView() {
    return halfView;
  }

  public static boolean isDetailShown() {
    return detailShown;
  }

  public static boolean isLookupFailed() {
    return lookupFailed;
  }

  public static WindowManager getWindowManager() {
    return windowManager;
  }

  public static void setFloatingView(View floatingView) {
    PhoneBootReceiver.floatingView = floatingView;
  }

  public static void setHalfView(View halfView) {
    PhoneBootReceiver.halfView = halfView;
  }

  public static void setDetailShown(boolean detailShown) {
    PhoneBootReceiver.detailShown = detailShown;
  }

  /**
   * Only called with 0, from the hang-up Runnable, so that a later idle broadcast with nothing
   * active starts counting again.
   */
  public static void setRingCount(int ringCount) {
    PhoneBootReceiver.ringCount = ringCount;
  }

  // 获取屏幕高度
  public static int getScreenHeight(Context context) {
    // The value returned comes from getLongerSide, so it is the longer screen dimension in pixels
    // whatever the orientation; in landscape it is the width.
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    DisplayMetrics dm = new DisplayMetrics();
    display.getMetrics(dm);
    return getLongerSide(display);
  }

  /**
   * Display.getSize needs API level 13. The method returns the larger of the two dimensions, e.g.
   * a 1080 by 2340 display gives 2340, and a square display gives its side.
   */
  @TargetApi(13)
  public static int getLongerSide(Display display) {
    Point point = new Point();
    display.getSize(point);
    return point.y <= point.x ? point.x : point.y;
  }

  /**
   * Builds the params shared by both overlays; the height is deliberately left unset because
   * initHalfView sets it to a share of the screen and the detail button sets it to MATCH_PARENT on
   * this same object.
   */
  public static LayoutParams createLayoutParams() {
    LayoutParams lp = new LayoutParams();
    // From Android O on, an app may only add overlay windows of type TYPE_APPLICATION_OVERLAY, so
    // the type depends on the running SDK level.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      lp.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
    } else {
      lp.type = LayoutParams.TYPE_PRIORITY_PHONE;
    }
    lp.width = LayoutParams.MATCH_PARENT;
    lp.x = 0;
    lp.y = 0;
    lp.format = PixelFormat.RGBA_8888;
    lp.gravity = Gravity.TOP;
    // The flags are assigned as one combined bit mask rather than OR-ed in, so any flag set on
    // this object before this step is replaced.
    lp.flags = 7275560;
    // The overlay asks for portrait orientation, which matches getScreenHeight measuring the
    // longer side for the window height.
    lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    return lp;
  }

  /**
   * Parses the record JSON with fastjson into a Student, inflates the detail layout, fills its
   * header fields and then hands the same view to fillStudentInfo for the remaining rows.
   * showPhoneInfo stores the result in floatingView, and it stays off screen until the detail
   * button adds it. photoView is cleared first and then rebound, so it always refers to the image
   * in the view built most recently.
   */
  public final View createDetailView(final Context ctx, String params) {
    photoView = null;
    Student student = JSON.parseObject(params, Student.class);
    LayoutInflater inflater = LayoutInflater.from(ctx);
    View view = inflater.inflate(R.layout.view_phone_ui_detail, null);
    TextView nameText = view.findViewById(R.id.fragment_student_info_name);
    TextView sexText = view.findViewById(R.id.fagment_student_info_sex);
    TextView phoneText = view.findViewById(R.id.fragment_student_info_phone);
    photoView = view.findViewById(R.id.fragment_student_info_01_photoimg);
    Button backButton = view.findViewById(R.id.view_phone_ui_detail_backbtn);
    // Back removes the detail overlay and clears detailShown; removeView throws when the view is
    // not attached, and that case is only logged.
    backButton.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          getWindowManager().removeView(getFloatingView());
        } catch (Exception e) {
          Logger.error(getTag(), e);
        }
        setDetailShown(false);
      }
    });

    // The phone is shown when it is not null, the name only when it is non-empty; otherwise the
    // layout's default text stays.
    if (student.getPhone() != null) {
      phoneText.setText(student.getPhone());
    }
    if (StringUtils.isNotEmpty(student.getName())) {
      nameText.setText(student.getName());
    }
    // Any gender value other than MAN, when present, gets the female drawable; a missing gender
    // leaves the background untouched.
    if (student.getSex() != null) {
      if (GenderType.MAN == student.getSex()) {
        sexText.setBackgroundResource(R.drawable.sex_male);
      } else {
        sexText.setBackgroundResource(R.drawable.sex_female);
      }
    }
    // The default image is set first so it shows while Glide loads and when there is no photo; the
    // stored photo value is a path appended to AppContext.schoolUrl, e.g. a value "a.jpg" is
    // loaded from schoolUrl followed by "a.jpg".
    photoView.setImageResource(R.drawable.default_photo);
    if (StringUtils.isNotEmpty(student.getPhoto())) {
      String uri = AppContext.schoolUrl + student.getPhoto();
      Glide.with(ctx).load(uri).into(photoView);
    }

    // Fills the long list of labelled rows into the same inflated view.
    fillStudentInfo(student, view, ctx);
    return view;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Every exception raised while handling a broadcast, including those from handleCallState, is
    // logged here instead of leaving onReceive.
    try {
      this.contextRef = new WeakReference<Context>(context);
      // 获取intent
      this.intentRef = new WeakReference<Intent>(intent);
      // 获取Action信息
      String action = intentRef.get().getAction();
      // 获取配置文件
      prefs = PreferenceUtils.getPreferences(context);
      // 获取是否可以使用
      this.canUse = prefs.getBoolean("phoneIsCanUse", true);
      // 判断是否可以使用，如果为否的话直接返回
      if (!this.canUse) {
        return;
      }
      // 获取手机状态信息
      telephonyManager = (TelephonyManager) contextRef.get().getSystemService(Service.TELEPHONY_SERVICE);
      handleCallState(context, intent, action);
    } catch (Exception ex) {
      Logger.error(TAG, ex);
    }
  }

  /**
   * Outgoing calls take their number from the intent; every other action reads the live call state
   * from TelephonyManager rather than from the broadcast's extras. The IDLE branch handles
   * hang-up, RINGING starts an incoming lookup, and OFFHOOK changes nothing.
   */
  public void handleCallState(final Context context, Intent intent, String action) {
    int callState;
    if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
      // Outgoing calls do not set inCall, so on the later idle broadcast only ringCount or a shown
      // halfView can route the call into the hang-up handling.
      currentNumber = intentRef.get().getStringExtra("android.intent.extra.PHONE_NUMBER");
      showPhoneInfo(context, currentNumber);
    } else {
      callState = telephonyManager.getCallState();
      switch (callState) {
        case TelephonyManager.CALL_STATE_IDLE:
          // This branch runs on an idle state after a ring, an active call or while a half panel
          // is shown. The first idle broadcast with no call under way only increments ringCount,
          // so a later idle is treated as a hang-up.
          if (inCall || ringCount >= 1 || halfView != null) {
            // lookupFailed is false only when the last showPhoneInfo found a record with non-empty
            // data, which is the case where overlays may be on screen and have to be removed.
            if (!lookupFailed) {
              // 挂断启动延迟线程
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  // inCall is cleared right after this Runnable is posted, so ringCount is reset
                  // unless a new ringing broadcast set inCall back to true within that second.
                  if (!isInCall()) {
                    setRingCount(0);
                  }
                  if (getHalfView() != null) {
                    try {
                      getWindowManager().removeView(getHalfView());
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                    setHalfView(null);
                  }
                  if (isDetailShown()) {
                    try {
                      getWindowManager().removeView(getFloatingView());
                    } catch (Exception e) {
                      Logger.error(getTag(), e);
                    }
                    setDetailShown(false);
                  }
                  // floatingView is dropped whether or not it was shown, so the next call builds a
                  // new detail view.
                  setFloatingView(null);
                }
              }, 1000);
              inCall = false;
              speakerOn = false;
            } else {
              // No record was found for this number: both flags are still reset, and only a
              // finished incoming call with reporting turned on can open the customer popup.
              this.reportEnabled = prefs.getBoolean("isReport", false);
              // The previous value has to be captured before inCall is cleared, because the popup
              // check below needs to know whether this idle ends an incoming call.
              boolean wasInCall = inCall;
              inCall = false;
              speakerOn = false;
              if (reportEnabled && wasInCall) {
                // The same limits as showPhoneInfo apply: an empty number or one shorter than 7
                // characters returns without a popup; the flags have already been reset, so
                // returning early skips nothing else.
                if (!StringUtils.isNotEmpty(currentNumber)) {
                  return;
                }
                if (currentNumber.length() < 7) {
                  return;
                }
                try {
                  // A failure to launch the popup is logged and does not affect the call-state
                  // flags.
                  CustomerPopupWindow.launchIfNew(context, currentNumber);
                } catch (Exception ex) {
                  Logger.error(TAG, ex);
                }
              }
            }
          } else {
            // ringCount is not reset anywhere except in the hang-up Runnable, so once it reaches 1
            // every later idle broadcast takes the branch above.
            ringCount++;
          }
          break;
        // Answering a call changes no flags and leaves the overlay as it is.
        case TelephonyManager.CALL_STATE_OFFHOOK:
          break;
        // The number comes from the "incoming_number" extra. inCall is set before the lookup, and
        // repeated RINGING broadcasts for the same call add no second overlay because
        // showPhoneInfo returns while halfView exists.
        case TelephonyManager.CALL_STATE_RINGING:
          currentNumber = intentRef.get().getStringExtra("incoming_number");
          inCall = true;
          showPhoneInfo(context, currentNumber);
          break;
        default:
          break;
      }
    }
  }

  /**
   * 学员信息面板数据加载
   *
   * @param student
   * 数据
   * @param view
   * 视图
   * @param ctx
   * 上下文
   */
  public final void fillStudentInfo(Student student, View view, Context ctx) {
    // Each row pairs a label TextView, which is always set, with a value TextView that is set only
    // when the field is present, so absent values keep the layout's default text. The whole body
    // shares one try block, so an exception in any row is logged and leaves every later row
    // unfilled.
    try {
      // 姓名
      TextView textTagName = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_name);
      TextView textName = view.findViewById(R.id.fragment_sutdent_baseinfo_text_name);
      textTagName.setText("学员姓名");
      if (StringUtils.isNotEmpty(student.getName())) {
        textName.setText(student.getName());
      }

      // 性别
      TextView textTagSex = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_sex);
      TextView textSex = view.findViewById(R.id.fragment_sutdent_baseinfo_text_sex);
      textTagSex.setText("学员性别");
      if (student.getSex() != null) {
        textSex.setText(student.getSex().getDesc());
      }

      // 电话
      TextView textTagPhone = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_phone);
      TextView textPhone = view.findViewById(R.id.fragment_sutdent_baseinfo_text_phone);
      textTagPhone.setText("联系电话");
      textPhone.setTextColor(Color.BLUE);
      // The phone is wrapped in an underline tag and parsed as HTML so it shows as blue underlined
      // text.
      textPhone.setText(Html.fromHtml("<u>" + student.getPhone() + "</u>"));

      // 身份证号码
      TextView textTagIdNum = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_idnum);
      TextView textIdNum = view.findViewById(R.id.fragment_sutdent_baseinfo_text_idnum);
      textTagIdNum.setText("证件号码");
      if (StringUtils.isNotEmpty(student.getIdentificationNumber())) {
        textIdNum.setText(student.getIdentificationNumber());
      }

      // 登记地址
      TextView textTagIdAddress = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_idaddress);
      TextView textIdAddress = view.findViewById(R.id.fragment_sutdent_baseinfo_text_idaddress);
      textTagIdAddress.setText("登记地址");
      if (StringUtils.isNotEmpty(student.getIdentificationAddress())) {
        textIdAddress.setText(student.getIdentificationAddress());
      }

      // 联系地址
      TextView textTagAddress = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_address);
      TextView textAddress = view.findViewById(R.id.fragment_sutdent_baseinfo_text_address);
      textTagAddress.setText("联系地址");
      if (StringUtils.isNotEmpty(student.getContactAddress())) {
        textAddress.setText(student.getContactAddress());
      }

      // 是否本地
      TextView textTagIsLocal = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_islocal);
      TextView textIsLocal = view.findViewById(R.id.fragment_sutdent_baseinfo_text_islocal);
      textTagIsLocal.setText("本地学员");
      // Y shows 本地; any other non-null value shows 外地.
      if (student.getLocalCity() != null) {
        if (student.getLocalCity() == YesNoType.Y) {
          textIsLocal.setText("本地");
        } else {
          textIsLocal.setText("外地");
        }
      }
      // 学员来源
      TextView textTagComeFrom = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_from);
      TextView textComeFrom = view.findViewById(R.id.fragment_sutdent_baseinfo_text_from);
      textTagComeFrom.setText("学员来自");
      if (student.getComeFrom() != null) {
        textComeFrom.setText(student.getComeFrom().getName());
      }

      // 报名时间
      TextView textTagTime = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_time);
      TextView textTime = view.findViewById(R.id.fragment_sutdent_baseinfo_text_time);
      textTagTime.setText("报名时间");
      if (StringUtils.isNotEmpty(student.getEnterTime())) {
        textTime.setText(student.getEnterTime());
      }

      // 报名点
      TextView textTagBbPlace = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_bbplace);
      TextView textBbPlace = view.findViewById(R.id.fragment_sutdent_baseinfo_text_bbplace);
      textTagBbPlace.setText("报名点");
      if (student.getRegPoint() != null) {
        textBbPlace.setText(student.getRegPoint().getName());
      }

      // 培训性质
      TextView textTagTrainKind = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_train_kind);
      TextView textTrainKind = view.findViewById(R.id.fragment_sutdent_baseinfo_text_train_kind);
      textTagTrainKind.setText("培训性质");
      if (student.getKind() != null) {
        textTrainKind.setText(student.getKind().getDesc());
      }

      // 报名材料
      TextView textTagInfoIsFull = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_infoisfull);
      TextView textInfoIsFull = view.findViewById(R.id.fragment_sutdent_baseinfo_text_infoisfull);
      textTagInfoIsFull.setText("报名材料");
      // From here on most rows read from student.getSummary(), so the summary has to be present
      // for the rest of the panel to fill.
      if (student.getSummary().getInfoIsFull() != null) {
        if (student.getSummary().getInfoIsFull() == YesNoType.Y) {
          textInfoIsFull.setText("齐全");
        } else {
          textInfoIsFull.setText("不齐全");
        }
      }

      // 教练名称
      TextView textTagCoachName = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_coachname);
      TextView textCoachName = view.findViewById(R.id.fragment_sutdent_baseinfo_text_coachname);
      textTagCoachName.setText("培训教练");
      // 教练电话
      TextView textTagCoachPhone = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_coachphone);
      TextView textCoachPhone = view.findViewById(R.id.fragment_sutdent_baseinfo_text_coachphone);
      textTagCoachPhone.setText("教练电话");
      // The coach name and phone are set together; without a coach, both rows keep their defaults.
      if (student.getSummary().getCoach() != null) {
        textCoachName.setText(student.getSummary().getCoach().getName());
        textCoachPhone.setText(Html.fromHtml("<u>" + student.getSummary().getCoach().getMobile() + "</u>"));
        textCoachPhone.setTextColor(Color.BLUE);
      }

      // 报名渠道
      TextView textTagChannel = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_channel);
      TextView textChannel = view.findViewById(R.id.fragment_sutdent_baseinfo_text_channel);
      textTagChannel.setText("报名渠道");
      if (student.getChannel() != null) {
        textChannel.setText(student.getChannel().getName());
      }

      // 车型
      TextView textTagCarType = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_cartype);
      TextView textCarType = view.findViewById(R.id.fragment_sutdent_baseinfo_text_cartype);
      textTagCarType.setText("申请车型");
      if (student.getApplyAllowDriveCarType() != null) {
        textCarType.setText(student.getApplyAllowDriveCarType().getDesc());
      }

      // 培训进度
      TextView textTagTrainStatus = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_traintatus);
      TextView textTrainStatus = view.findViewById(R.id.fragment_sutdent_baseinfo_text_traintatus);
      textTagTrainStatus.setText("培训进度");
      if (student.getSummary().getTrainProgress() != null) {
        textTrainStatus.setText(student.getSummary().getTrainProgress().getDesc());
      }

      // 路跑是否完成
      TextView textTagRoadrunIsFull = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_isrunover);
      TextView textRoadrunIsFull = view.findViewById(R.id.fragment_sutdent_baseinfo_text_isrunover);
      textTagRoadrunIsFull.setText("路跑是否完成");
      if (student.getSummary().getRoadRunIsFull() != null) {
        textRoadrunIsFull.setText(student.getSummary().getRoadRunIsFull().getDesc());
      }

      // 最近培训时间
      TextView textTagLastTime = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_lasttraintime);
      TextView textLastTime = view.findViewById(R.id.fragment_sutdent_baseinfo_text_lasttraintime);
      textTagLastTime.setText("最近培训时间");
      if (StringUtils.isNotEmpty(student.getSummary().getLastTrainTime())) {
        textLastTime.setText(student.getSummary().getLastTrainTime());
      }

      // 阶段一学时是否达标
      TextView textTagP1RequireTime = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_period1hour);
      TextView textP1RequireTime = view.findViewById(R.id.fragment_sutdent_baseinfo_text_period1hour);
      textTagP1RequireTime.setText("阶段一学时");
      if (student.getSummary().getPeriod1IsFull() != null) {
        textP1RequireTime.setText(student.getSummary().getPeriod1IsFull().getDesc());
      }

      // 阶段二学时是否达标
      TextView textTagP2RequireTime = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_period2hour);
      TextView textP2RequireTime = view.findViewById(R.id.fragment_sutdent_baseinfo_text_period2hour);
      textTagP2RequireTime.setText("阶段二学时");
      if (student.getSummary().getPeriod2IsFull() != null) {
        textP2RequireTime.setText(student.getSummary().getPeriod2IsFull().getDesc());
      }

      // 阶段三学时是否达标
      TextView textTagP3RequireTime = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_period3hour);
      TextView textP3RequireTime = view.findViewById(R.id.fragment_sutdent_baseinfo_text_period3hour);
      textTagP3RequireTime.setText("阶段三学时");
      if (student.getSummary().getPeriod3IsFull() != null) {
        textP3RequireTime.setText(student.getSummary().getPeriod3IsFull().getDesc());
      }

      // 学员状态
      TextView textTagState = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_studentstatus);
      TextView textStated = view.findViewById(R.id.fragment_sutdent_baseinfo_text_studentstatus);
      textTagState.setText("学员状态");
      if (student.getSummary().getState() != null) {
        // The summary state is an integer code that StudyProgress.getProgress turns into the text
        // shown.
        textStated.setText(StudyProgress.getProgress(student.getSummary().getState()).getDesc());
      }

      // 考试状态
      TextView textTagExamState = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_examstatus);
      TextView textExamState = view.findViewById(R.id.fragment_sutdent_baseinfo_text_examstatus);
      textTagExamState.setText("考试状态");
      if (student.getSummary().getExamState() != null) {
        textExamState.setText(ExamProgress.getProgress(student.getSummary().getExamState()).getDesc());
      }

      // 准考证号码
      TextView textTagTicketNumber = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_examnumber);
      TextView textTicketNumber = view.findViewById(R.id.fragment_sutdent_baseinfo_text_examnumber);
      textTagTicketNumber.setText("准考证号码");
      if (student.getSummary().getTicketNumber() != null) {
        textTicketNumber.setText(student.getSummary().getTicketNumber());
      }

      // 最近考试时间
      TextView textTagNextYudingTime = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_lastexamtime);
      TextView textNextYudingTime = view.findViewById(R.id.fragment_sutdent_baseinfo_text_lastexamtime);
      textTagNextYudingTime.setText("最近考试时间");
      if (StringUtils.isNotEmpty(student.getSummary().getLatelyExamTime())) {
        textNextYudingTime.setText(student.getSummary().getLatelyExamTime());
      }
      // 预考
      TextView textTagYuDaostate = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_yukao);
      TextView textYuDaoState = view.findViewById(R.id.fragment_sutdent_baseinfo_text_yukao);
      // Only this row sets its label inside the branches, so for a state code above every branch's
      // code both label and value keep the layout defaults. Codes up to K1 show subject one: a
      // failed first pre-exam always shows 科一预考 未通过, while a passed one shows the second pre-exam
      // result under 科一预考2 when the enabledSubject1PreExam2 config flag is on. For example, a
      // state equal to K2's code shows 科二预考 with subject2PreExamPass, and K3 and K4 both show the
      // subject four pre-exam.
      if (student.getSummary().getState() != null) {
        int tmpStudentProgress = student.getSummary().getState();
        if (tmpStudentProgress <= StudyProgress.K1.getCode()) {
          if (YesNoType.Y == student.getSummary().getSubject1PreExamPass()) {
            if (ConfigCache.getConfigFlag("enabledSubject1PreExam2", false)) {
              textTagYuDaostate.setText("科一预考2");
              if (YesNoType.Y == student.getSummary().getSubject1PreExamPassTwo()) {
                textYuDaoState.setText("通过");
              } else {
                textYuDaoState.setText("未通过");
              }
            } else {
              textTagYuDaostate.setText("科一预考");
              textYuDaoState.setText("通过");
            }
          } else {
            textTagYuDaostate.setText("科一预考");
            textYuDaoState.setText("未通过");
          }
        } else if (StudyProgress.K2.getCode() == tmpStudentProgress) {
          textTagYuDaostate.setText("科二预考");
          if (YesNoType.Y == student.getSummary().getSubject2PreExamPass()) {
            textYuDaoState.setText("通过");
          } else {
            textYuDaoState.setText("未通过");
          }
        } else if (StudyProgress.K3.getCode() == tmpStudentProgress || StudyProgress.K4.getCode() == tmpStudentProgress) {
          textTagYuDaostate.setText("科四预考");
          if (YesNoType.Y == student.getSummary().getSubject4PreExamPass()) {
            textYuDaoState.setText("通过");
          } else {
            textYuDaoState.setText("未通过");
          }
        }
      }

      TextView textTagbukao = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_bukao); // 补考次数
      TextView textBukao = view.findViewById(R.id.fragment_sutdent_baseinfo_text_bukao);
      textTagbukao.setText("补考次数");
      if (StringUtils.isNotEmpty(student.getSummary().getExamTime())) {
        // The exam count is converted with toString before display.
        textBukao.setText(student.getSummary().getExamTime().toString());
      }

      TextView textTagK1Res = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K1reservetime); // 科一预约时间
      TextView textK1Res = view.findViewById(R.id.fragment_sutdent_baseinfo_text_K1reservetime);
      textTagK1Res.setText("科一预约时间");
      if (StringUtils.isNotEmpty(student.getSummary().getSubject1ExamReserveTime())) {
        textK1Res.setText(student.getSummary().getSubject1ExamReserveTime());
      }

      TextView textTagK1Pass = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K1passtime); // 科一考试时间
      TextView textK1Pass = view.findViewById(R.id.fragment_sutdent_baseinfo_text_K1passtime);
      textTagK1Pass.setText("科一考试时间");
      if (StringUtils.isNotEmpty(student.getSummary().getSubject1ExamPassTime())) {
        textK1Pass.setText(student.getSummary().getSubject1ExamPassTime());
      }

      TextView textTagK2Res = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K2reservetime); // 科二预约时间
      TextView textK2Res = view.findViewById(R.id.fragment_sutdent_baseinfo_text_K2reservetime);
      textTagK2Res.setText("科二预约时间");
      if (StringUtils.isNotEmpty(student.getSummary().getSubject2ExamReserveTime())) {
        textK2Res.setText(student.getSummary().getSubject2ExamReserveTime());
      }

      TextView textTagK2Pass = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K2passtime); // 科二考试时间
      TextView textK2Pass = view.findViewById(R.id.fragment_sutdent_baseinfo_text_K2passtime);
      textTagK2Pass.setText("科二考试时间");
      if (StringUtils.isNotEmpty(student.getSummary().getSubject2ExamPassTime())) {
        textK2Pass.setText(student.getSummary().getSubject2ExamPassTime());
      }

      TextView textTagK3Res = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K3reservetime); // 科三预约时间
      TextView textK3Res = view.findViewById(R.id.fragment_sutdent_baseinfo_text_K3reservetime);
      textTagK3Res.setText("科三预约时间");
      if (StringUtils.isNotEmpty(student.getSummary().getSubject3ExamReserveTime())) {
        textK3Res.setText(student.getSummary().getSubject3ExamReserveTime());
      }

      TextView textTagK3Pass = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K3passtime); // 科三考试时间
      TextView textK3Pass = view.findViewById(R.id.fragment_sutdent_baseinfo_text_K3passtime);
      textTagK3Pass.setText("科三考试时间");
      if (StringUtils.isNotEmpty(student.getSummary().getSubject3ExamPassTime())) {
        textK3Pass.setText(student.getSummary().getSubject3ExamPassTime());
      }

      TextView textTagK4Res = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K4reservetime); // 科四预约时间
      TextView textK4Res = view.findViewById(R.id.fragment_sutdent_baseinfo_text_K4reservetime);
      textTagK4Res.setText("科四预约时间");
      if (StringUtils.isNotEmpty(student.getSummary().getSubject4ExamReserveTime())) {
        textK4Res.setText(student.getSummary().getSubject4ExamReserveTime());
      }

      TextView textTagK4Pass = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_K4passtime); // 科四考试时间
      TextView textK4Pass = view.findViewById(R.id.fragment_sutdent_baseinfo_text_K4passtime);
      textTagK4Pass.setText("科四考试时间");
      if (StringUtils.isNotEmpty(student.getSummary().getSubject4ExamPassTime())) {
        textK4Pass.setText(student.getSummary().getSubject4ExamPassTime());
      }

      // 当前科目停留天数
      TextView textTagstayinthis = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_subjectStayDays);
      TextView textStayinthis = view.findViewById(R.id.fragment_sutdent_baseinfo_text_subjectStayDays);
      textTagstayinthis.setText("当前科目停留天数");
      // The summary is null-checked here; the stay days are coloured yellow for Expire and red for
      // Overdue, and other states keep the default colour.
      if (student.getSummary() != null && student.getSummary().getSubjectStayDays() != null) {
        textStayinthis.setText(student.getSummary().getSubjectStayDays() + "");

        if (student.getSummary().getSubjectStayState() != null) {
          if (student.getSummary().getSubjectStayState() == SubjectStayState.Expire) {
            textStayinthis.setTextColor(Color.YELLOW);
          } else if (student.getSummary().getSubjectStayState() == SubjectStayState.Overdue) {
            textStayinthis.setTextColor(Color.RED);
          }
        }
      }

      // 财务信息 面板设置
      // 应收总额
      TextView textTagYingSho = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_yingshou);
      TextView textYingSho = view.findViewById(R.id.fragment_sutdent_baseinfo_text_yingshou);
      textTagYingSho.setText("应收总额");
      if (StringUtils.isNotEmpty(student.getSummary().getReceivableMoney() + "")) {
        textYingSho.setText(student.getSummary().getReceivableMoney() + "");
      }

      // 已收总额
      TextView textTagYiSho = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_yishou);
      TextView textYiSho = view.findViewById(R.id.fragment_sutdent_baseinfo_text_yishou);
      textTagYiSho.setText("已收总额");
      if (StringUtils.isNotEmpty(student.getSummary().getReceivableMoney() + "") && StringUtils.isNotEmpty(student.getSummary().getOweFeeMoney() + "")) {
        // Received money is receivable minus owed, cast to double, e.g. 5000 receivable and 1200
        // owed show "3800.0".
        textYiSho.setText((double) (student.getSummary().getReceivableMoney() - student.getSummary().getOweFeeMoney()) + "");
      }

      // 欠费总额
      TextView textTagQianFei = view.findViewById(R.id.fragment_sutdent_baseinfo_tag_qianfei);
      TextView textQianFei = view.findViewById(R.id.fragment_sutdent_baseinfo_text_qianfei);
      textTagQianFei.setText("欠费总额");
      if (StringUtils.isNotEmpty(student.getSummary().getOweFeeMoney() + "")) {
        textQianFei.setText(student.getSummary().getOweFeeMoney() + "");
      }
    } catch (Exception e) {
      Logger.error(TAG, e);
    }
  }

  /**
   * 显示来电号码对应的学员或客户信息
   *
   * @param context
   * 上下文
   * @param number
   * 号码
   */
  public void showPhoneInfo(final Context context, String number) {
    // Returns early while an overlay exists. An empty number or one shorter than 7 characters
    // marks lookupFailed and stops. Otherwise spaces are stripped, the local database is queried,
    // and a null result or empty JSON also marks the lookup failed. On success it builds fresh
    // views, fills the student or customer panel by result type and adds the half view to the
    // window.
    try {
      // A non-null halfView means an overlay was already built for the current call and has not
      // yet been cleared by the hang-up Runnable.
      if (halfView != null) {
        return;
      }

      if (contextRef != null && contextRef.get() != null) {
        StringUtils.isEmpty(number);
      }
      // 未知号码直接返回
      if (StringUtils.isEmpty(number)) {
        lookupFailed = true;
        return;
      }
      // 号码过短直接返回
      if (number.length() < 7) {
        lookupFailed = true;
        return;
      }

      String currentPhoneNumber = number.replace(" ", "");
      DrivingDatabase db = DrivingDatabase.getInstance(context);

      // Cleared before the query, and every return below sets it back to true, so it stays false
      // only when a record's JSON was non-empty; an exception after this step also leaves it
      // false.
      lookupFailed = false;
      // 在本地数据库查询号码
      QueryResult queryResult = db.findStudentByPhone(currentPhoneNumber);
      // queryResult == null 表示数据库中没有该号码
      if (queryResult == null) {
        lookupFailed = true;
        return;
      }
      String params = queryResult.getJsonData();

      if (StringUtils.isEmpty(params)) {
        lookupFailed = true;
        return;
      }

      // initHalfView rebinds all static view fields, so it must run before any setText below.
      initHalfView(context);

      // 学员弹框
      if (1 == queryResult.getType()) {
        studentDataBody.setVisibility(View.VISIBLE);
        PhoneBootReceiver.customerDataBody.setVisibility(View.GONE);
        JSONObject student = new JSONObject(params); // 学生对象
        try {
          // The exam school name is cut to its first 4 characters, while a shorter name gets 驾校
          // appended, e.g. "ABCDEF" shows "ABCD" and "AB" shows "AB驾校"; a missing school or name
          // throws and shows 未知驾校.
          JSONObject jb = student.getJSONObject("examSchool");
          if (jb.getString("name").length() >= 4) {
            cityText.setText(jb.getString("name").subSequence(0, 4));
          } else {
            cityText.setText(jb.getString("name") + "驾校");
          }
        } catch (Exception e) {
          cityText.setText("未知驾校");
        }
        // optString with a null fallback lets a missing photo key take the default-image branch.
        String url = student.optString("photo", null);
        if (StringUtils.isNotEmpty(url)) {
          url = AppContext.schoolUrl + url;
          Glide.with(context).load(url).into(studentPhoto);
        } else {
          studentPhoto.setImageResource(R.drawable.default_photo);
        }
        nameText.setText(student.getString("name"));
        numberText.setText(currentPhoneNumber);
        // getJSONObject and getInt throw when summary or state is missing; the outer catch then
        // logs the error and the overlay is never added.
        JSONObject summary = student.getJSONObject("summary");
        int studentProgress = summary.getInt("state");
        int tmpStudentProgress;
        // The state code is reduced to a bucket by tests run in order: up to BB gives 1, K1 gives
        // 2, K2 gives 3, K3 gives 4, K4 or above gives 5. BY gives 6 only if its code fails every
        // earlier test, and any other code gives 0.
        if (studentProgress <= StudyProgress.BB.getCode()) {
          tmpStudentProgress = 1;
        } else if (studentProgress == StudyProgress.K1.getCode()) {
          tmpStudentProgress = 2;
        } else if (studentProgress == StudyProgress.K2.getCode()) {
          tmpStudentProgress = 3;
        } else if (studentProgress == StudyProgress.K3.getCode()) {
          tmpStudentProgress = 4;
        } else if (studentProgress >= StudyProgress.K4.getCode()) {
          tmpStudentProgress = 5;
        } else if (studentProgress == StudyProgress.BY.getCode()) {
          tmpStudentProgress = 6;
        } else {
          tmpStudentProgress = 0;
        }
        // The same JSON is also parsed into a typed Student, which gives typed access to the
        // summary enums next to the raw JSONObject reads.
        Student studentBean = JSON.parseObject(params, Student.class);
        // 学员状态
        phoneDataTexts[0].setText(StudyProgress.getProgress(summary.getInt("state")).getDesc());
        // 报名时间
        phoneDataTexts[2].setText("报名：" + student.getString("enterTime"));
        // The car type is shown as the raw JSON string value.
        phoneDataTexts[3].setText(student.getString("applyAllowDriveCarType"));

        //考试
        if (studentBean.getSummary().getExamState() != null) {
          // Exam state 80 shows its description alone. Other states get a suffix from the interval
          // days: negative gives 已排考, zero with a recent exam time gives 今日考, 1 to 99998 gives the
          // day count such as "(5天)", and anything else gives nothing. Bucket 6 always drops the
          // suffix, and a missing interval shows the description alone.
          if (studentBean.getSummary().getExamIntervalDays() != null) {
            if (studentBean.getSummary().getExamState() == 80) {
              phoneDataTexts[1].setText(ExamProgress.getProgress(studentBean.getSummary().getExamState()).getDesc());
            } else {
              int examDays = studentBean.getSummary().getExamIntervalDays();
              String lastTestDate = studentBean.getSummary().getLatelyExamTime();
              String examDay;
              if (examDays < 0) {
                examDay = "(已排考)";
              } else if (examDays == 0 && StringUtils.isNotEmpty(lastTestDate)) {
                examDay = "(今日考)";
              } else if (examDays > 0 && 99999 > examDays) {
                examDay = "(" + examDays + "天)";
              } else {
                examDay = "";
              }
              if (tmpStudentProgress == 6) {
                examDay = "";
              }
              phoneDataTexts[1].setText(ExamProgress.getProgress(studentBean.getSummary().getExamState()).getDesc() + examDay);
            }
          } else {
            phoneDataTexts[1].setText(ExamProgress.getProgress(studentBean.getSummary().getExamState()).getDesc());
          }
        }

        // The study-progress description is matched by its exact Chinese text to a number, which
        // then picks the training period shown in the state field; an unmatched text leaves -1,
        // and no case handles it.
        if (studentBean.getSummary() != null && studentBean.getSummary().getStudyProgress() != null) {
          String progress = studentBean.getSummary().getStudyProgress().getDesc();
          int studyProgress = -1;
          switch (progress) {
            case "报班中":
              studyProgress = 2;
              break;
            case "预报班":
              studyProgress = 1;
              break;
            case "科一培训":
              studyProgress = 3;
              break;
            case "科二培训":
              studyProgress = 4;
              break;
            case "科三培训":
              studyProgress = 5;
              break;
            case "科四培训":
              studyProgress = 6;
              break;
            case "毕业归档":
              studyProgress = 7;
              break;
            case "退学归档":
              studyProgress = 8;
              break;
            case "资料受理":
              studyProgress = 0;
              break;
            default:
              break;
          }

          // Buckets 0 to 3 show period one, 4 shows period two and 5 or 6 show period three
          // through setPeriodStatus; dropped-out and graduated students get a fixed word instead.
          switch (studyProgress) {
            case 2:
              setPeriodStatus(studentBean.getSummary().getPeriod1IsFull(), "", "阶段一");
              break;
            case 8:
              phoneDataTexts[7].setText("退学");
              break;
            case 7:
              phoneDataTexts[7].setText("结业");
              break;
            case 6:
              setPeriodStatus(studentBean.getSummary().getPeriod3IsFull(), "", "阶段三");
              break;
            case 5:
              setPeriodStatus(studentBean.getSummary().getPeriod3IsFull(), "", "阶段三");
              break;
            case 4:
              setPeriodStatus(studentBean.getSummary().getPeriod2IsFull(), "", "阶段二");
              break;
            case 3:
              setPeriodStatus(studentBean.getSummary().getPeriod1IsFull(), "", "阶段一");
              break;
            case 1:
              setPeriodStatus(studentBean.getSummary().getPeriod1IsFull(), "", "阶段一");
              break;
            case 0:
              setPeriodStatus(studentBean.getSummary().getPeriod1IsFull(), "", "阶段一");
            default:
              break;
          }
        }
        // 各阶段学时状态图标

        TrainPeriodStatus tps = TrainPeriodStatus.UpStandardUnAudit;
        // Each period icon is picked by comparing the raw periodNIsFull string with status names:
        // UpStandardUnAudit gives red, PassAudit green and NotUpStandard gray, and any other
        // value, including a missing key, gives blue.
        Drawable drawable = tps.getName().equals(summary.optString("period1IsFull")) ? context.getResources().getDrawable(R.drawable.period1_red) :
                TrainPeriodStatus.PassAudit.getName().equals(summary.optString("period1IsFull")) ? context.getResources().getDrawable(R.drawable.period1_green) :
                        TrainPeriodStatus.NotUpStandard.getName().equals(summary.optString("period1IsFull")) ? context.getResources().getDrawable(R
                                .drawable.period1_gray) : context.getResources().getDrawable(R.drawable.period1_blue);
        Drawable drawable2 = tps.getName().equals(summary.optString("period2IsFull")) ? context.getResources().getDrawable(R.drawable.period2_red) :
                TrainPeriodStatus.PassAudit.getName().equals(summary.optString("period2IsFull")) ? context.getResources().getDrawable(R.drawable.period2_green) :
                        TrainPeriodStatus.NotUpStandard.getName().equals(summary.optString("period2IsFull")) ? context.getResources().getDrawable(R
                                .drawable.period2_gray) : context.getResources().getDrawable(R.drawable.period2_blue);
        Drawable drawable3 = tps.getName().equals(summary.optString("period3IsFull")) ? context.getResources().getDrawable(R.drawable.period3_red) :
                TrainPeriodStatus.PassAudit.getName().equals(summary.optString("period3IsFull")) ? context.getResources().getDrawable(R.drawable.period3_green) :
                        TrainPeriodStatus.NotUpStandard.getName().equals(summary.optString("period3IsFull")) ? context.getResources().getDrawable(R
                                .drawable.period3_gray) : context.getResources().getDrawable(R.drawable.period3_blue);
        periodImages[0].setImageDrawable(drawable);
        periodImages[1].setImageDrawable(drawable2);
        periodImages[2].setImageDrawable(drawable3);

        // The pre-exam and reservation rows follow the state bucket: 1 or 2 shows subject one, 3
        // shows subject two, 4 shows subject three and 5 or 6 shows subject four; bucket 0 leaves
        // both rows untouched. Only the exact string "Y" counts as passed, so a missing key shows
        // 未通过.
        switch (tmpStudentProgress) {
          case 4:
            if ("Y".equals(summary.optString("subject3PreExamPass", null))) {
              phoneDataTexts[4].setText("科三预考通过");
            } else {
              phoneDataTexts[4].setText("科三预考未通过");
            }
            phoneDataTexts[5].setText("科三预约：" + summary.optString("subject3ExamReserveTime"));
            break;
          case 5:
          case 6:
            if ("Y".equals(summary.optString("subject4PreExamPass", null))) {
              phoneDataTexts[4].setText("科四预考通过");
            } else {
              phoneDataTexts[4].setText("科四预考未通过");
            }
            phoneDataTexts[5].setText("科四预约：" + summary.optString("subject4ExamReserveTime"));
            break;
          case 3:
            if ("Y".equals(summary.optString("subject2PreExamPass", null))) {
              phoneDataTexts[4].setText("科二预考通过");
            } else {
              phoneDataTexts[4].setText("科二预考未通过");
            }
            phoneDataTexts[5].setText("科二预约：" + summary.optString("subject2ExamReserveTime"));
            break;
          case 2:
          case 1:
            if ("Y".equals(summary.optString("subject1PreExamPass", null))) {
              phoneDataTexts[4].setText("科一预考通过");
            } else {
              phoneDataTexts[4].setText("科一预考未通过");
            }
            phoneDataTexts[5].setText("科一预约：" + summary.optString("subject1ExamReserveTime"));
            break;
          default:
            break;
        }
        // When the key is absent only the label is shown.
        if (summary.optString("latelyExamTime", null) == null) {
          phoneDataTexts[6].setText("最近考试：");
        } else {
          phoneDataTexts[6].setText("最近考试：" + summary.getString("latelyExamTime"));
        }

        // The half view is added with the shared layoutParams, whose height initHalfView has just
        // set; an addView failure is printed and filling continues.
        if (halfView != null) {
          try {
            windowManager.addView(halfView, layoutParams);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Built after the half view is on screen; it is only attached when the detail button is
        // pressed.
        floatingView = createDetailView(context, params);
      } else {
        // Customers have no detail view, so the detail button is hidden and floatingView stays as
        // it was.
        studentDataBody.setVisibility(View.GONE);
        PhoneBootReceiver.customerDataBody.setVisibility(View.VISIBLE);
        detailButton.setVisibility(View.GONE);
        JSONObject customer;
        customer = new JSONObject(params);
        String companyId = queryResult.getCompanyId();
        SharedPreferences sp = PreferenceUtils.getPreferences(context);
        // The preference keyed by the company id holds a comma-separated entry whose third field
        // is the school name, e.g. "a,b,Name" shows "Name"; fewer than three fields or a missing
        // entry shows 未知驾校.
        String schoolEntry = sp.getString(companyId, "未知驾校");
        String[] schoolFields = schoolEntry.split(",");
        String schoolName = schoolFields.length > 2 && schoolFields[2] != null ? schoolFields[2] : "未知驾校";
        cityText.setText(schoolName);
        studentPhoto.setImageResource(R.drawable.default_photo);
        nameText.setText(customer.getString("name"));
        numberText.setText(currentPhoneNumber);
        // getString throws when name or createDate is missing, which aborts the panel before
        // addView; the contact time and remark use optString and show empty text when absent.
        customerDataTexts[0].setText("报备时间：" + customer.getString("createDate"));
        customerDataTexts[1].setText("最近联系时间：" + customer.optString("conactTime"));
        customerDataTexts[2].setText("备注：" + customer.optString("remark"));
        // Only the customer panel refreshes the answer button from speakerOn.
        updateAnswerButton();

        if (halfView != null) {
          try {
            windowManager.addView(halfView, layoutParams);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception ex) {
      Logger.error(TAG, ex);
    }
  }

  /**
   * The first of the keywords 已签章, 已达标, 已签字 or 已上报 found in the status description decides the
   * bracketed word and its colour. The span from index 4 to 7 covers the three characters inside
   * the brackets only when period is three characters long, e.g. "阶段一(已达标)" colours 已达标. The
   * result always goes to the state text phoneDataTexts[7].
   */
  public final void setPeriodStatus(TrainPeriodStatus status, String studyProgress, String period) {
    // A period without a status yet leaves the state text as it is.
    if (status == null) {
      return;
    }
    String progress = status.getDesc();
    if (progress.contains("已签章")) {
      String content = period + "(已签章)";
      SpannableStringBuilder ss = new SpannableStringBuilder(content);
      ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#12CF70"));
      ss.setSpan(span, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      phoneDataTexts[7].setText(ss);
    } else if (progress.contains("已达标")) {
      String content = period + "(已达标)";
      SpannableStringBuilder ss = new SpannableStringBuilder(content);
      ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
      ss.setSpan(span, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      phoneDataTexts[7].setText(ss);
    } else if (progress.contains("已签字")) {
      String content = period + "(已签字)";
      SpannableStringBuilder ss = new SpannableStringBuilder(content);
      ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF8C00"));
      ss.setSpan(span, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      phoneDataTexts[7].setText(ss);
    } else if (progress.contains("已上报")) {
      String content = period + "(已上报)";
      SpannableStringBuilder ss = new SpannableStringBuilder(content);
      ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
      ss.setSpan(span, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      phoneDataTexts[7].setText(ss);
    } else {
      String progress2;
      if (progress.contains("未达标")) {
        progress2 = "未达标";
      } else {
        // Takes characters 2 to 4 of the description, so the description needs at least five
        // characters; a shorter one throws, and the caller's try block logs it.
        progress2 = progress.substring(2, 5);
      }
      String content = period + "(" + progress2 + ")";
      SpannableStringBuilder ss = new SpannableStringBuilder(content);
      ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#898888"));
      ss.setSpan(span, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      phoneDataTexts[7].setText(ss);
    }
  }

  /**
   * Gets the telephony service, window manager and layout params once and keeps them statically,
   * but inflates a new half view on every call and rebinds every static view reference to it.
   * Because of this, the views filled by showPhoneInfo always belong to the overlay that is about
   * to be added.
   */
  public void initHalfView(Context context) {
    try {
      if (telephonyManager == null) {
        telephonyManager = (TelephonyManager) contextRef.get().getSystemService(Service.TELEPHONY_SERVICE);
      }
      if (windowManager == null) {
        windowManager = (WindowManager) contextRef.get().getSystemService(Service.WINDOW_SERVICE);
      }
      if (layoutParams == null) {
        layoutParams = createLayoutParams();
      }

      // 设置窗口高度
      int screenHeight = getScreenHeight(context);
      // Multiplying before dividing keeps integer precision, e.g. a longer side of 2340 gives 55 *
      // 2340 / 100 = 1287 pixels; the height is set again on every call, which undoes the detail
      // button's MATCH_PARENT.
      int windowHeight = 55 * screenHeight / 100;
      layoutParams.height = windowHeight;

      LayoutInflater li = (LayoutInflater) contextRef.get().getSystemService(Service.LAYOUT_INFLATER_SERVICE);

      // Inflated without a parent because the view becomes a window's root through
      // WindowManager.addView.
      halfView = li.inflate(R.layout.view_phone_half_ui, null);
      // 添加数据渲染部分
      customerDataBody = halfView.findViewById(R.id.customer_data_body);
      studentDataBody = halfView.findViewById(R.id.student_data_body);

      // 通话界面
      provinceText = halfView.findViewById(R.id.phone_title_province);
      cityText = halfView.findViewById(R.id.phone_title_city);
      nameText = halfView.findViewById(R.id.phone_ui_student_name);
      numberText = halfView.findViewById(R.id.phone_ui_number);
      // 未报名学员数据
      customerDataTexts[0] = halfView.findViewById(R.id.customer_ui_data_text1);
      customerDataTexts[1] = halfView.findViewById(R.id.customer_ui_data_text2);
      customerDataTexts[2] = halfView.findViewById(R.id.customer_ui_data_text3);
      // 宫格状列表
      periodImages[0] = halfView.findViewById(R.id.phone_ui_data_img01);
      periodImages[1] = halfView.findViewById(R.id.phone_ui_data_img02);
      periodImages[2] = halfView.findViewById(R.id.phone_ui_data_img03);
      // 数据列表
      phoneDataTexts[0] = halfView.findViewById(R.id.phone_ui_data_text1);
      phoneDataTexts[1] = halfView.findViewById(R.id.phone_ui_data_text2);
      phoneDataTexts[2] = halfView.findViewById(R.id.phone_ui_data_text3);
      phoneDataTexts[3] = halfView.findViewById(R.id.phone_ui_data_text4);
      phoneDataTexts[4] = halfView.findViewById(R.id.phone_ui_data_text5);
      // Array indices 5 and 6 are bound to the ids ending in 7 and 8, and index 7 to the state
      // field that setPeriodStatus writes.
      phoneDataTexts[5] = halfView.findViewById(R.id.phone_ui_data_text7);
      phoneDataTexts[6] = halfView.findViewById(R.id.phone_ui_data_text8);
      phoneDataTexts[7] = halfView.findViewById(R.id.phone_ui_data_state);

      studentPhoto = halfView.findViewById(R.id.phone_ui_student_img);
      // 免提，听筒接听
      answerLayout = halfView.findViewById(R.id.phone_ui_answer_layout);
      answerIcon = halfView.findViewById(R.id.phone_ui_answer_icon);
      answerText = halfView.findViewById(R.id.phone_ui_answer_text);
      // 关闭面板
      closeButton = halfView.findViewById(R.id.phone_ui_close);
      // Removal happens only after a successful lookup. halfView is not cleared here, so
      // showPhoneInfo keeps returning early until the hang-up Runnable resets it, and that
      // Runnable's own removeView failure is caught.
      closeButton.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            if (!isLookupFailed()) {
              if (getHalfView() != null) {
                getWindowManager().removeView(getHalfView());
              }
            }
          } catch (Exception e) {
            Logger.error(getTag(), e);
          }
        }
      });

      detailButton = halfView.findViewById(R.id.phone_detail_btn);
      // Changes the height of the shared layoutParams to MATCH_PARENT before adding the detail
      // view with them. detailShown is set even when floatingView is null or addView fails, so the
      // hang-up Runnable and the back button still try to remove it.
      detailButton.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
          getLayoutParams().height = LayoutParams.MATCH_PARENT;
          if (getFloatingView() != null) {
            try {
              getWindowManager().addView(getFloatingView(), getLayoutParams());
            } catch (Exception e) {
              Logger.error(getTag(), e);
            }
          }
          setDetailShown(true);
        }
      });

    } catch (Exception ex) {
      Logger.error(TAG, ex);
    }
  }

  /**
   * A true speakerOn shows the speaker icon, text and background, and false shows the answer look;
   * speakerOn is set back to false on every hang-up.
   */
  public void updateAnswerButton() {
    if (speakerOn) {
      answerIcon.setImageResource(R.drawable.speaker_open);
      answerText.setText("免提");
      answerLayout.setBackgroundResource(R.drawable.speaker_background);
    } else {
      answerIcon.setImageResource(R.drawable.answer_icon);
      answerText.setText("接听");
      answerLayout.setBackgroundResource(R.drawable.answer_selector);
    }
  }
}
