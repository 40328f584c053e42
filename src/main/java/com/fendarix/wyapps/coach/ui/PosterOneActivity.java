/*
 * Lets a user edit one poster template, picked by the "title" intent extra, and then passes its
 * contents to CreatePosterActivity to build the shared poster. onCreate reads the extras and
 * preferences, shows the one matching layout, and calls initView, which binds the edit fields and
 * pre-fills them through initSpinnerUser. If no user is logged in yet, a background task loads the
 * user and handlerStudent runs the pre-fill again on the main thread. In coach mode, an employee
 * request (type 36) answers in onCallbackFromThread, which loads the WeChat QR code into the
 * template's image view. onClick later copies that image and the visible template's fields into
 * the intent.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.hr.domain.Employee;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DeviceUtils;
import unnamed.BitmapLoader;
import unnamed.LoginResponse;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.Logger;
import unnamed.PageResult;

/**
 * 支持编辑当前海报信息，并生成分享海报
 */
public class PosterOneActivity  extends BaseActivity implements View.OnClickListener, ThreadCallback {
    /**
     * Tag passed to Logger.error by the handler and the background user lookup.
     */
    private final String TAG = PosterOneActivity.class.getSimpleName();

    /** 界面标题**/
    private TextView posterTop;
    /** 界面父布局**/
    private RelativeLayout recruit, comprehensive, driver, elaborate, learn, good, add;
    /**
     * The create button; its click goes to onClick under R.id.create.
     */
    private TextView create;
    /** 海报编辑页控件**/
    private EditText editText, editText2, editText3, editText4, comprehensiveEdit1, comprehensiveEdit2, comprehensiveEdit3, comprehensiveEdit4,
            driverEdit1, driverEdit2, driverEdit3, driverEdit4, elaborateEdit1, elaborateEdit2, elaborateEdit3, elaborateEdit4,
            learnEdit1, learnEdit2, learnEdit3, learnEdit4, goodEdit1, goodEdit2, goodEdit3, goodEdit4, addEdit1, addEdit2, addEdit3, addEdit4;
    /** 海报编辑页图片控件**/
    private ImageView addImg, weChatCodeZhaoShen, weChatCodeQianMian, weChatCodeJiaXiao, weChatCodeXueHui,
            weChatCodeJingXin, weChatCodeXueHao, weChatCodeXinDe;

    /**
     * Cast of getApplication() in onCreate; supplies the account name and mobile string in coach
     * mode.
     */
    private CoachApplication coachApplication;
    /**
     * Set from AppContext.getCurrentUser() in initSpinnerUser; only the non-coach branch reads its
     * nickname and mobile.
     */
    private LoginResponse user;
    /**
     * First item of a type-36 response. It stays null until a response with items arrives, and
     * onClick copies a QR bitmap only when it is set and has a QR code.
     */
    private Employee mEmployee;
    /**
     * True only when AppContext.userType is 3. It is assigned in onCreate before initView, so the
     * unboxing in initSpinnerUser always sees a value.
     */
    private Boolean isCoach;
    /**
     * The "isautomatic" preferences file; its "yesorno" key, default true, decides whether
     * initView pre-fills the fields.
     */
    private SharedPreferences isAutomatic;
    /**
     * Shown only while the background user lookup runs; the handler dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Default preferences from PreferenceUtils; SCHOOL_NAME is read from it with an empty default.
     */
    private SharedPreferences share;

    /**
     * Its executor runs DeviceUtils.queryUserInfo off the main thread.
     */
    private TaskExecutor baseThread = new TaskExecutor();
    /**
     * Picks the layout, edit-field group and QR view in onCreate, onClick and the request
     * callback. Any value other than the six string constants falls through to the "add" (xinde)
     * template.
     */
    private String title;
    /**
     * Encoded photo string; decoded into addImg in onCreate and forwarded unchanged to
     * CreatePosterActivity.
     */
    private String photo;

    /**
     * Created without a looper argument, so it binds to the looper of the thread that builds the
     * activity. The background lookup posts its result here so the views are touched on that
     * thread.
     */
    private Handler handlerStudent = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Drops the result if the activity is already closing, so finished views are not
                // updated.
                if (isFinishing()) {
                    return;
                }
                // Dismissed before the switch, so the non-cancelable dialog closes on both failure
                // and success.
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                switch (msg.what) {
                    // Sent when queryUserInfo throws.
                    case -1:
                        Toast.makeText(PosterOneActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        break;
                    // Sent after the user is stored. The return value of the retry is ignored, so
                    // if the user is still null the fields stay empty.
                    case 100:
                        initSpinnerUser();
                        break;
                }
            } catch (Exception ex) {
                // Any exception while handling the message is logged instead of escaping the
                // handler.
                Logger.error(TAG, ex);
            }
        }
    };

    /**
     * 初始化编辑页的默认数值
     *
     * @return 初始化成功返回TRUE, 否则为FALSE
     */
    private boolean initSpinnerUser() {
        // Precondition: with no current user, it returns false before touching any field, and
        // initView then starts the lookup.
        if (AppContext.currentUser == null) {
            return false;
        }

        user = AppContext.getCurrentUser();
        // Used by both branches; an empty default leaves every school field blank.
        String schoolname = share.getString("SCHOOL_NAME", "");
        if(isCoach){
            // 请求员工信息以获取微信二维码
            String name = coachApplication.getAccount().getName();
            // Builds a request keyed by the account name. Its reply arrives in
            // onCallbackFromThread with request type 36, which fills mEmployee and the QR view.
            // The request is sent whether or not the mobile check below passes.
            Employee employeeRequest = new Employee();
            employeeRequest.setSysAccount(name);
            ApiRequest.executeWithOptionAndParams(this, this, 36, false, employeeRequest);

            // The fields are filled only when the account has a non-empty mobile string; otherwise
            // the name and school fields are also left unset.
            if(coachApplication.getAccount().getMobile() != null && StringUtils.isNotEmptyAsBoolean(coachApplication.getAccount().getMobile())){
                String mobile = coachApplication.getAccount().getMobile();
                String mobile2 = "", mobile3 = "";
                // A limit of -1 keeps trailing empty entries. For example, "a,b" gives mobile "a"
                // and mobile2 "b", "a,b,c" also sets mobile3 "c", and "a," gives mobile2 "".
                // Because the string contains a comma, m always has at least two entries.
                if(mobile.contains(",")){
                    String[] m = mobile.split(",", -1);
                    if(m.length > 2){
                        mobile = m[0];
                        mobile2 = m[1];
                        mobile3 = m[2];
                    }else{
                        mobile = m[0];
                        mobile2 = m[1];
                    }
                }
                // The fourth field of every template is made visible only when a second number was
                // found. For "a," mobile2 is empty, so the visibility is left as it was.
                if(!"".equals(mobile2)) {
                    editText4.setVisibility(View.VISIBLE);
                    comprehensiveEdit4.setVisibility(View.VISIBLE);
                    driverEdit4.setVisibility(View.VISIBLE);
                    elaborateEdit4.setVisibility(View.VISIBLE);
                    learnEdit4.setVisibility(View.VISIBLE);
                    goodEdit4.setVisibility(View.VISIBLE);
                    addEdit4.setVisibility(View.VISIBLE);
                }
                // The same values go into all seven templates: field 1 gets the name, field 2 the
                // school, field 3 the first number and field 4 the second number. Whichever
                // template is shown therefore starts pre-filled.
                editText.setText(name);
                editText3.setText(mobile);
                editText4.setText(mobile2);
                editText2.setText(schoolname);

                comprehensiveEdit1.setText(name);
                comprehensiveEdit2.setText(schoolname);
                comprehensiveEdit3.setText(mobile);
                comprehensiveEdit4.setText(mobile2);

                driverEdit1.setText(name);
                driverEdit2.setText(schoolname);
                driverEdit3.setText(mobile);
                driverEdit4.setText(mobile2);

                elaborateEdit1.setText(name);
                elaborateEdit2.setText(schoolname);
                elaborateEdit3.setText(mobile);
                elaborateEdit4.setText(mobile2);

                learnEdit1.setText(name);
                learnEdit2.setText(schoolname);
                learnEdit3.setText(mobile);
                learnEdit4.setText(mobile2);

                goodEdit1.setText(name);
                goodEdit2.setText(schoolname);
                goodEdit3.setText(mobile);
                goodEdit4.setText(mobile2);

                addEdit1.setText(name);
                addEdit2.setText(schoolname);
                addEdit3.setText(mobile);
                addEdit4.setText(mobile2);

            }
        }else {
            // The non-coach path uses the login response's nickname and mobile and leaves the
            // fourth fields untouched. It sends no employee request, so mEmployee stays null and
            // onClick passes no QR bitmap.
            String name = user.getNickname();
            String phone = user.getMobile();
            editText.setText(name);
            editText3.setText(phone);
            editText2.setText(schoolname);

            comprehensiveEdit1.setText(name);
            comprehensiveEdit2.setText(schoolname);
            comprehensiveEdit3.setText(phone);

            driverEdit1.setText(name);
            driverEdit2.setText(schoolname);
            driverEdit3.setText(phone);

            elaborateEdit1.setText(name);
            elaborateEdit2.setText(schoolname);
            elaborateEdit3.setText(phone);

            learnEdit1.setText(name);
            learnEdit2.setText(schoolname);
            learnEdit3.setText(phone);

            goodEdit1.setText(name);
            goodEdit2.setText(schoolname);
            goodEdit3.setText(phone);

            addEdit1.setText(name);
            addEdit2.setText(schoolname);
            addEdit3.setText(phone);

        }

        return true;
    }

    /**
     * 初始化编辑页控件, 并进行控件的赋值
     */
    private void initView() {
        // Binds all 28 edit fields before initSpinnerUser writes to them; the layout must already
        // be set by onCreate.
        editText = (EditText) findViewById(R.id.editText);
        editText2 = (EditText) findViewById(R.id.editText2);
        editText3 = (EditText) findViewById(R.id.editText3);
        editText4 = (EditText) findViewById(R.id.editText4);
        comprehensiveEdit1 = (EditText) findViewById(R.id.quanmian_edit1);
        comprehensiveEdit2 = (EditText) findViewById(R.id.quanmian_edit2);
        comprehensiveEdit3 = (EditText) findViewById(R.id.quanmian_edit3);
        comprehensiveEdit4 = (EditText) findViewById(R.id.quanmian_edit4);
        driverEdit1 = (EditText) findViewById(R.id.jiaxiao_edit1);
        driverEdit2 = (EditText) findViewById(R.id.jiaxiao_edit2);
        driverEdit3 = (EditText) findViewById(R.id.jiaxiao_edit3);
        driverEdit4 = (EditText) findViewById(R.id.jiaxiao_edit4);
        elaborateEdit1 = (EditText) findViewById(R.id.xuehao_edit1);
        elaborateEdit2 = (EditText) findViewById(R.id.xuehao_edit2);
        elaborateEdit3 = (EditText) findViewById(R.id.xuehao_edit3);
        elaborateEdit4 = (EditText) findViewById(R.id.xuehao_edit4);
        learnEdit1 = (EditText) findViewById(R.id.xuehui_edit1);
        learnEdit2 = (EditText) findViewById(R.id.xuehui_edit2);
        learnEdit3 = (EditText) findViewById(R.id.xuehui_edit3);
        learnEdit4 = (EditText) findViewById(R.id.xuehui_edit4);
        goodEdit1 = (EditText) findViewById(R.id.jingxin_edit1);
        goodEdit2 = (EditText) findViewById(R.id.jingxin_edit2);
        goodEdit3 = (EditText) findViewById(R.id.jingxin_edit3);
        goodEdit4 = (EditText) findViewById(R.id.jingxin_edit4);
        addEdit1 = (EditText) findViewById(R.id.xinde_edit1);
        addEdit2 = (EditText) findViewById(R.id.xinde_edit2);
        addEdit3 = (EditText) findViewById(R.id.xinde_edit3);
        addEdit4 = (EditText) findViewById(R.id.xinde_edit4);

        // One QR view per template. The callback and onClick pick among them with the same title
        // mapping.
        weChatCodeZhaoShen = (ImageView) findViewById(R.id.zhaosheng_we_chat_code);
        weChatCodeQianMian = (ImageView) findViewById(R.id.quanmian_we_chat_code);
        weChatCodeJiaXiao = (ImageView) findViewById(R.id.jiaxiao_we_chat_code);
        weChatCodeXueHui = (ImageView) findViewById(R.id.xuehui_we_chat_code);
        weChatCodeXinDe = (ImageView) findViewById(R.id.xinde_we_chat_code);
        weChatCodeXueHao = (ImageView) findViewById(R.id.xuehao_we_chat_code);
        weChatCodeJingXin = (ImageView) findViewById(R.id.jingxin_we_chat_code);

        // Pre-fills only when the "yesorno" flag is true or absent.
        if (isAutomatic.getBoolean("yesorno", true)) {
            if (!initSpinnerUser()) {
                // An indeterminate, non-cancelable progress dialog whose message is a fixed
                // escaped string. The handler dismisses it after the lookup finishes.
                dialog = ProgressDialog.show(PosterOneActivity.this, "", "\u4fe1\u606f\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u5019\u00b7\u00b7\u00b7", true, false);
                dialog.setCancelable(false);
                baseThread.getExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // A blocking lookup on the executor thread. Its result is stored
                            // globally before message 100 asks the handler to retry the pre-fill.
                            AppContext.setCurrentUser(DeviceUtils.queryUserInfo());
                            handlerStudent.sendEmptyMessage(100);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger.error(TAG, ex);
                            // On any failure the handler dismisses the dialog and shows
                            // R.string.internet_error.
                            handlerStudent.sendEmptyMessage(-1);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCallbackFromThread(int requestType, Map<String, String> params, PageResult responseResult) {
        // Only request type 36 is handled; other types are ignored.
        switch (requestType) {
            case 36:
                // Takes the first returned employee. An empty or null result leaves mEmployee with
                // its previous value.
                if(responseResult != null && responseResult.getItems() != null && responseResult.getItems().size() > 0){
                    mEmployee = (Employee) responseResult.getItems().get(0);
                }
                // The image URL is AppContext.schoolUrl followed by the employee's QR path, loaded
                // by Glide into the view of the template that matches title.
                if (mEmployee != null && mEmployee.getWeChatQRCode() != null) {
                    if("\u62db\u751f\u5c31\u662f\u8fd9\u4e48\u7b80\u5355".equals(title)){
                        Glide.with(this).load(AppContext.schoolUrl + mEmployee.getWeChatQRCode()).into(weChatCodeZhaoShen);
                    }else if("\u8ba9\u4f60\u7684\u5b66\u5458\u66f4\u4e86\u89e3\u4f60".equals(title)){
                        Glide.with(this).load(AppContext.schoolUrl + mEmployee.getWeChatQRCode()).into(weChatCodeQianMian);
                    }else if ("\u5fc3\u52a8\u4e0d\u5982\u884c\u52a8".equals(title)){
                        Glide.with(this).load(AppContext.schoolUrl + mEmployee.getWeChatQRCode()).into(weChatCodeJiaXiao);
                    }else if ("\u4ece\u6b64\u5929\u5730\u4efb\u6211\u884c".equals(title)){
                        Glide.with(this).load(AppContext.schoolUrl + mEmployee.getWeChatQRCode()).into(weChatCodeXueHao);
                    }else if ("\u8ba9\u751f\u6d3b\u53d8\u5f97\u5982\u6b64\u7b80\u5355".equals(title)){
                        Glide.with(this).load(AppContext.schoolUrl + mEmployee.getWeChatQRCode()).into(weChatCodeXueHui);
                    }else if ("\u7cbe\u5fc3\u65bd\u6559\u8d34\u5fc3\u670d\u52a1".equals(title)){
                        Glide.with(this).load(AppContext.schoolUrl + mEmployee.getWeChatQRCode()).into(weChatCodeJingXin);
                    } else {
                        // Any unmatched title loads into the "add" template's QR view, which
                        // mirrors the default cases elsewhere.
                        Glide.with(this).load(AppContext.schoolUrl + mEmployee.getWeChatQRCode()).into(weChatCodeXinDe);
                    }
                }
                break;
        }
    }

    /**
     * Failures are ignored, so mEmployee stays null and no QR image is shown or passed on.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestType, Map<String, String> params, RequestException error) {

    }

    @Override
    public void onClick(View v) {
        // Created on every click but started only for the create button.
        Intent intent = new Intent(this, CreatePosterActivity.class);
        switch (v.getId()) {
            case R.id.create:
                String coach, school, phone, mobile;
                ImageView qrView;
                // Maps the title to the same template as onCreate, although the case order
                // differs. Each case chooses the QR view and reads that template's four fields. A
                // title matching no constant uses the "add" template.
                switch (title) {
                    case "\u62db\u751f\u5c31\u662f\u8fd9\u4e48\u7b80\u5355" :
                        // Sets the layout visible again; onCreate already did this for the same
                        // title.
                        recruit.setVisibility(View.VISIBLE);
                        qrView = weChatCodeZhaoShen;
                        coach = editText.getText().toString();
                        school = editText2.getText().toString();
                        phone = editText3.getText().toString();
                        mobile = editText4.getText().toString();
                        break;
                    case "\u4ece\u6b64\u5929\u5730\u4efb\u6211\u884c":
                        elaborate.setVisibility(View.VISIBLE);
                        qrView = weChatCodeXueHao;
                        coach = elaborateEdit1.getText().toString();
                        school = elaborateEdit2.getText().toString();
                        phone = elaborateEdit3.getText().toString();
                        mobile = elaborateEdit4.getText().toString();
                        break;
                    case "\u8ba9\u4f60\u7684\u5b66\u5458\u66f4\u4e86\u89e3\u4f60":
                        comprehensive.setVisibility(View.VISIBLE);
                        qrView = weChatCodeQianMian;
                        coach = comprehensiveEdit1.getText().toString();
                        school = comprehensiveEdit2.getText().toString();
                        phone = comprehensiveEdit3.getText().toString();
                        mobile = comprehensiveEdit4.getText().toString();
                        break;
                    case "\u5fc3\u52a8\u4e0d\u5982\u884c\u52a8":
                        driver.setVisibility(View.VISIBLE);
                        qrView = weChatCodeJiaXiao;
                        coach = driverEdit1.getText().toString();
                        school = driverEdit2.getText().toString();
                        phone = driverEdit3.getText().toString();
                        mobile = driverEdit4.getText().toString();
                        break;
                    case "\u8ba9\u751f\u6d3b\u53d8\u5f97\u5982\u6b64\u7b80\u5355":
                        learn.setVisibility(View.VISIBLE);
                        qrView = weChatCodeXueHui;
                        coach = learnEdit1.getText().toString();
                        school = learnEdit2.getText().toString();
                        phone = learnEdit3.getText().toString();
                        mobile = learnEdit4.getText().toString();
                        break;
                    case "\u7cbe\u5fc3\u65bd\u6559\u8d34\u5fc3\u670d\u52a1":
                        good.setVisibility(View.VISIBLE);
                        qrView = weChatCodeJingXin;
                        coach = goodEdit1.getText().toString();
                        school = goodEdit2.getText().toString();
                        phone = goodEdit3.getText().toString();
                        mobile = goodEdit4.getText().toString();
                        break;
                    default:
                        add.setVisibility(View.VISIBLE);
                        qrView = weChatCodeXinDe;
                        coach = addEdit1.getText().toString();
                        school = addEdit2.getText().toString();
                        phone = addEdit3.getText().toString();
                        mobile = addEdit4.getText().toString();
                        break;
                }
                // Remains null when there is no employee or QR code, so the "bitmap" extra is then
                // null.
                Bitmap bmp = null;
                // The QR bitmap is taken from the drawing cache of the chosen template's QR view.
                // The copy is made before the cache is disabled, because disabling it
                // discards the cached bitmap.
                if (mEmployee != null && StringUtils.isNotEmptyAsBoolean(mEmployee.getWeChatQRCode())) {
                        qrView.setDrawingCacheEnabled(true);
                        bmp = Bitmap.createBitmap(qrView.getDrawingCache());
                        qrView.setDrawingCacheEnabled(false);
                }
                // "phone" carries the first number field and "mobile" the second. The title is
                // passed so the next screen gets the same template key.
                intent.putExtra("title", title);
                intent.putExtra("coach", coach);
                intent.putExtra("school", school);
                intent.putExtra("phone", phone);
                intent.putExtra("mobile", mobile);
                // Bitmap is Parcelable, so the copy travels inside the intent itself.
                intent.putExtra("bitmap", bmp);
                intent.putExtra("photo", photo);
                startActivity(intent);
                break;
        }
    }
    /**
     * View.setBackground, used in the fallback branch below, exists from API 16 (Jelly Bean).
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_one);
        coachApplication = (CoachApplication) getApplication();

        title = getIntent().getStringExtra("title");
        photo = getIntent().getStringExtra("photo");
        // Decoded once here; the image is shown in the "add" template.
        Bitmap bitmap = BitmapLoader.stringToBitmap(photo);

        // User type 3 selects the coach path in initSpinnerUser.
        isCoach = 3 == AppContext.userType? true : false;
        isAutomatic = this.getSharedPreferences(
                "isautomatic", Context.MODE_PRIVATE);
        share = PreferenceUtils.getPreferences(this);

        posterTop = (TextView) findViewById(R.id.poster_toptext);
        recruit = (RelativeLayout) findViewById(R.id.zhaosheng);
        comprehensive = (RelativeLayout) findViewById(R.id.quanmian);
        driver = (RelativeLayout) findViewById(R.id.jiaxiao);
        elaborate = (RelativeLayout) findViewById(R.id.xuehao);
        learn = (RelativeLayout) findViewById(R.id.xuehui);
        good = (RelativeLayout) findViewById(R.id.jingxin);

        addImg = (ImageView) findViewById(R.id.xinde_img);
        // This must run before the fallback branch, which reuses addImg's drawable as the layout
        // background.
        addImg.setImageBitmap(bitmap);
        add = (RelativeLayout) findViewById(R.id.xinde);

        create = (TextView) findViewById(R.id.create);
        create.setOnClickListener(this);

        posterTop.setText(title);
        // Exactly one template layout is made visible, chosen by title. Matches are exact,
        // case-sensitive string comparisons.
        if ("\u62db\u751f\u5c31\u662f\u8fd9\u4e48\u7b80\u5355".equals(title)) {
            recruit.setVisibility(View.VISIBLE);
        } else if ("\u8ba9\u4f60\u7684\u5b66\u5458\u66f4\u4e86\u89e3\u4f60".equals(title)) {
            comprehensive.setVisibility(View.VISIBLE);
        } else if ("\u5fc3\u52a8\u4e0d\u5982\u884c\u52a8".equals(title)) {
            driver.setVisibility(View.VISIBLE);
        } else if ("\u4ece\u6b64\u5929\u5730\u4efb\u6211\u884c".equals(title)) {
            elaborate.setVisibility(View.VISIBLE);
        } else if ("\u8ba9\u751f\u6d3b\u53d8\u5f97\u5982\u6b64\u7b80\u5355".equals(title)) {
            learn.setVisibility(View.VISIBLE);
        } else if ("\u7cbe\u5fc3\u65bd\u6559\u8d34\u5fc3\u670d\u52a1".equals(title)) {
            good.setVisibility(View.VISIBLE);
        } else {
            add.setVisibility(View.VISIBLE);
            // In the fallback case the decoded photo also becomes the "add" layout's background.
            // If the photo did not decode, the drawable may be empty.
            Drawable drawable = addImg.getDrawable();
            add.setBackground(drawable);
        }

        // Runs last because it relies on isAutomatic, share and isCoach, which are set above, and
        // on the layout set by setContentView.
        initView();
    }

    /**
     * Only defers to the base class; no poster state is saved here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only defers to the base class; the fields are not filled again on restart.
     */
    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * 返回上一界面
     */
    public void posterBackBtn(View v) {
        // Closes this screen; the edited values are not kept.
        finish();
    }
}
