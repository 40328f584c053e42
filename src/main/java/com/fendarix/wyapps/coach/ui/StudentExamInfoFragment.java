/*
 * Shows one student's exam records in a list, with each record's deduction items nested under its
 * row, and opens a detail popup when a row is tapped. Loading runs in two stages. beginGetData
 * requests records under code 99, and onCallbackFromThread forwards each result to MyHandler. The
 * handler's 99 branch appends the records and then requests deductions under code 101, which its
 * 101 branch groups by exam id into examMissMap. The adapter shares examScoreList by reference and
 * reads examMissMap in getView. The popup's result text can open CertificateOfMeritActivity, and
 * showPDF downloads a PDF and opens it.
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.exam.domain.ExamResult;
import com.fendarix.wyapps.coach.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.DeviceUtils;
import unnamed.ExamMiss;
import unnamed.ExamRecord;
import unnamed.NumberUtils;
import unnamed.PageResult;
import unnamed.PreferenceUtils;
import unnamed.RequestException;
import unnamed.Logger;
import unnamed.Student;
import unnamed.StringUtils;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * A fragment that also receives request results as a ThreadCallback. Request codes 99 (exam
 * records) and 101 (deductions) tie the ApiRequest calls to the matching branches of
 * onCallbackFromThread and MyHandler.
 */
public class StudentExamInfoFragment extends BaseFragment implements ThreadCallback {

    //视图相关
    private ListView listView;
    /**
     * Becomes the list's empty view only when a request fails or loading finishes with no records.
     * Until then loadLayout fills that role.
     */
    private LinearLayout emptyView;
    private LinearLayout loadLayout;
    /**
     * Hidden only in the failure callback.
     */
    private ProgressBar mProgressBar;
    /**
     * Built in onCreateView over examScoreList itself. Rows appear by adding to that list and
     * calling notifyDataSetChanged.
     */
    private ExamScoreAdapter adapter;

    //参数相关
    private String studentId;
    /**
     * Read from the arguments in onCreate and passed as the third entry of the certificate list.
     */
    private String studentName;

    /**
     * Compared with "C1" and "C2" in showpopup to lower the green threshold for subject-two
     * scores.
     */
    private String carType;
    /**
     * Created in onCreate on the thread that runs it, so messages sent to it are handled on that
     * thread's looper.
     */
    private MyHandler myHandler;
    /**
     * Cast from getActivity in onCreate, so the host activity must be a StudentInfoActivity.
     * beginGetData passes it to ApiRequest.
     */
    private StudentInfoActivity activity;
    /**
     * Only appended to, by the 99 branch of MyHandler, and cleared in onCreate. Row positions in
     * the list view index straight into it.
     */
    private List<ExamRecord> examScoreList = new ArrayList<>();
    /**
     * Keyed by ExamMiss.getExamId and looked up with ExamRecord.getId in getView. Each value keeps
     * its deductions in arrival order.
     */
    private Map<String, List<ExamMiss>> examMissMap = new HashMap<>();

    //考试相关
    private ExamRecord examScore;
    /**
     * Result codes compared in getView: zero gives black text, one gives green, any other code
     * red.
     */
    private int one = 1;
    private int zero = 0;
    private final String TAG = StudentExamInfoFragment.class.getSimpleName();

    /**
     * Builds a centered, full-width popup with one record's details and dims the window behind it
     * until the popup is dismissed. Missing fields are set to empty text. The score and result
     * lines are colored by the rules below, and the result line can act as a link to the
     * certificate screen.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showpopup(View view, final ExamRecord examScore) {
        //利用layoutInflater获得View
        LayoutInflater inflater =LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.exam_item, null);
        final PopupWindow window = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Dims to half opacity. The dismiss listener set below restores 1.0, so every way of
        // closing the popup undoes this.
        darkenBackground(0.5f);

        //设置popupwindow外的区域是否可以点击
        window.setOutsideTouchable(true);
        //设置popupwindow里面的组件是否可以获取焦点.
        window.setFocusable(true);

        //设置popupwindow动画效果
        window.setAnimationStyle(R.style.dialog_anim);

        //获取popupwindow上面相应的组件
        TextView school = (TextView) layout.findViewById(R.id.detail_school);
        TextView subject = (TextView) layout.findViewById(R.id.detail_subject);
        TextView time = (TextView) layout.findViewById(R.id.detail_time);
        TextView ground = (TextView) layout.findViewById(R.id.detail_ground);
        TextView number = (TextView) layout.findViewById(R.id.detail_number);
        TextView type = (TextView) layout.findViewById(R.id.detail_type);
        TextView coach = (TextView) layout.findViewById(R.id.detail_coach);
        TextView score = (TextView) layout.findViewById(R.id.detail_score);
        TextView result = (TextView) layout.findViewById(R.id.detail_result);
        ImageView cancle = (ImageView) layout.findViewById(R.id.cancle);


        // Each field is written on both branches, so no layout text is left showing when data is
        // missing.
        if(examScore.getArrange() != null && StringUtils.isNotEmpty(examScore.getArrange().getSchool())){
            school.setText(examScore.getArrange().getSchool().getName());
        }else{
            school.setText("");
        }
        // Kept so the subject-two check below can read the description without repeating the null
        // checks.
        String subjectStr = null;
        if(examScore.getArrange() != null && StringUtils.isNotEmpty(examScore.getArrange().getSubject())){
            subject.setText(examScore.getArrange().getSubject().getDesc());
            subjectStr = examScore.getArrange().getSubject().getDesc();
        }else{
            subject.setText("");
        }
        if(examScore.getArrange() != null && StringUtils.isNotEmpty(examScore.getArrange().getTime())){
            time.setText(examScore.getArrange().getTime());
        }else{
            time.setText("");
        }
        if(StringUtils.isNotEmpty(examScore.getField())){
            ground.setText(examScore.getField());
        }else{
            ground.setText("");
        }
        if(StringUtils.isNotEmpty(examScore.getNumber())){
            number.setText(examScore.getNumber());
        }else{
            number.setText("");
        }
        if(StringUtils.isNotEmpty(examScore.getType())){
            type.setText(examScore.getType().getDesc());
        }else{
            type.setText("");
        }
        if(StringUtils.isNotEmpty(examScore.getCoach())){
            coach.setText(examScore.getCoach().getName());
        }else{
            coach.setText("");
        }
        // Whole-number text of the score, with any fractional part dropped by intValue. It is
        // empty when there is no score.
        final String scores;
        if(StringUtils.isNotEmpty(examScore.getScore())){
            scores = String.valueOf(examScore.getScore().intValue());

        } else {
            scores = "";
        }
        // True when the subject description contains "科二". It stays false when the record has no
        // arrange or subject.
        boolean isSecondtwo = false;
        //判断是否是科目二
        if (subjectStr != null) {
            if (subjectStr.contains("科二")) {
                isSecondtwo = true;
            }
        }
        // Lowers the green threshold from 90 to 80 only for car types C1 and C2 on subject two.
        // For example, 85 on a C2 subject-two record is green, while 85 on subject one is red.
        boolean isTrueSecond = false;
        //C1或C2的科二，80分及以上显示为绿色
        if (("C1").equals(carType) && isSecondtwo == true ) {
            isTrueSecond = true;
        }
        if (("C2").equals(carType) && isSecondtwo == true ) {
            isTrueSecond = true;
        }
        //判断成绩是否未登记：成绩为空，或为0分且结果为合格/APYW/无

        boolean flag = false;
        // && binds tighter than ||, so this reads: no score, or a score of 0 whose result is HG,
        // APYW or NONE. A 0 with any other result is shown as a red 0, not as unregistered.
        if (StringUtils.isEmpty(scores) || ("0").equals(scores)&&(ExamResult.HG.equals(examScore.getResult())||ExamResult.APYW.equals(examScore.getResult())||ExamResult.NONE.equals(examScore.getResult()))) {
            flag = true;
        }
        if (flag) {

            score.setText("未登记");
        } else {
            // 90分及以上为绿色

            if (Integer.parseInt(scores) >= 90) {

                // scores is non-empty here because flag covers the empty case, so parseInt has
                // text to read. Only the number is colored; the trailing 分 keeps the default
                // color.
                score.setText(Html.fromHtml("<font color='#3CB371'>" + scores + "</font>分"));

                // 其余为红色，C1或C2的科二80分及以上为绿色
            } else {
                if (isTrueSecond == true && Integer.parseInt(scores) >= 80) {

                    score.setText(Html.fromHtml("<font color='#3CB371'>" + scores + "</font>分"

                    ));
                } else {
                    score.setText(Html.fromHtml("<font color='#FF0000'>" + scores + "</font>分"));
                }

            }

        }

        // Handles the link-like part of the result text by hand. Android delivers touches to this
        // listener only while the view is enabled, and it is enabled below only for NONE, HG and
        // BHG results. So getResult() is non-null inside it. Every event returns true and is
        // consumed.
        result.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // A press inside the link area turns the link orange as pressed feedback. A
                    // press outside it returns at once and changes nothing.
                    case MotionEvent.ACTION_DOWN:    //按下
                        //根据点击坐标判断是否点在奖状文字区域
                        if (judgeClick(event.getX(),examScore.getResult().getDesc())) {
                            if (ExamResult.HG.equals(examScore.getResult())) {
                                //成绩存在  成绩大于80分


                                if (StringUtils.isNotEmpty(scores) && Integer.parseInt(scores) > 80) {
                                    score.setText(Html.fromHtml("<font color='#3CB371'>" + scores + "</font>分"));
                                }

                                ((TextView) v).setTextColor(Color.parseColor("#3CB371"));
                                ((TextView) v).setText(Html.fromHtml("合格" + "  <font color='#FF7E00'><u>颁发奖状</u></font>"));


                            } else if (ExamResult.BHG.equals(examScore.getResult())) {

                                ((TextView) v).setText(Html.fromHtml(examScore.getResult().getDesc() + "  <font color='#FF7E00'><u>鼓励学员</u></font>"));
                            } else if (ExamResult.NONE.equals(examScore.getResult())) {

                                ((TextView) v).setText(Html.fromHtml(examScore.getResult().getDesc() + "  <font color='#FF7E00'><u>制作奖状</u></font>"));
                            }
                        } else {
                            return true;
                        }

                        break;
                    case MotionEvent.ACTION_UP:    //手指弹起
                        // On release inside the link area, the link goes back to blue and the
                        // certificate screen opens. The release is tested at its own position, so
                        // a press outside followed by a release inside still opens it.
                        if (judgeClick(event.getX(),examScore.getResult().getDesc())) {
                            //点击了奖状文字区域，跳转到奖状页面


                            if (ExamResult.HG.equals(examScore.getResult())) {
                                ((TextView) v).setTextColor(Color.parseColor("#3CB371"));
                                ((TextView) v).setText(Html.fromHtml("合格" + "  <font color='#008ec5'><u>颁发奖状</u></font>"));

                            } else if (ExamResult.BHG.equals(examScore.getResult())) {

                                ((TextView) v).setText(Html.fromHtml(examScore.getResult().getDesc() + "  <font color='#008ec5'><u>鼓励学员</u></font>"));
                            } else if (ExamResult.NONE.equals(examScore.getResult())) {

                                ((TextView) v).setText(Html.fromHtml(examScore.getResult().getDesc() + "  <font color='#008ec5'><u>制作奖状</u></font>"));
                            }

                            // Defaults to empty text when no nickName preference is stored.
                            String nickName = PreferenceUtils.getPreferences(getActivity())
                                    .getString("nickName", "");
                            //context:当前上下文 第二个参数：要跳转的activity
                            Intent intent = new Intent(getActivity(), CertificateOfMeritActivity.class);
                            // Entries go in this fixed order: exam time, subject, student name,
                            // coach name, result description, nickName. A missing time, subject,
                            // coach or result gets the fixed value written below, so the list
                            // always holds six entries.
                            ArrayList<String> dateList = new ArrayList<>();
                            if (examScore.getArrange() != null && StringUtils.isNotEmpty(examScore.getArrange().getTime())) {
                                dateList.add(examScore.getArrange().getTime());
                            } else {
                                dateList.add("2019-09-11");
                            }
                            if (examScore.getArrange() != null && StringUtils.isNotEmpty(examScore.getArrange().getSubject())) {
                                dateList.add(examScore.getArrange().getSubject().getDesc());
                            } else {
                                dateList.add("科一");

                            }
                            dateList.add(studentName);
                            if (StringUtils.isNotEmpty(examScore.getCoach())) {
                                dateList.add(examScore.getCoach().getName());
                            } else {
                                dateList.add("");
                            }
                            if (StringUtils.isNotEmpty(examScore.getResult())) {
                                dateList.add(examScore.getResult().getDesc());
                            } else {
                                dateList.add(ExamResult.HG.getDesc());

                            }
                            dateList.add(nickName);


                            intent.putStringArrayListExtra("dateList", dateList);

                            startActivity(intent);

                        }
                        break;
                }
                return true;
            }
        });
        //默认禁用结果文字，仅对可点击的结果启用
        result.setEnabled(false);
        // Only NONE, HG and BHG get a blue underlined action text and an enabled view. Any other
        // result is plain red text with no action. HG always shows the literal 合格 rather than its
        // description.
        if(StringUtils.isNotEmpty(examScore.getResult())){
            String resultName = examScore.getResult().getDesc();
            if (ExamResult.NONE.equals(examScore.getResult())) {
                result.setTextColor(Color.BLACK );
                result.setEnabled(true);
                result.setText(Html.fromHtml(resultName + "  <font color='#008ec5'><u>制作奖状</u></font>"));
            } else if (ExamResult.HG.equals(examScore.getResult())) {
                result.setTextColor(Color.parseColor("#3CB371"));
                result.setEnabled(true);

                result.setText(Html.fromHtml("合格" + "  <font color='#008ec5'><u>颁发奖状</u></font>"));
            } else if (ExamResult.BHG.getDesc().equals(resultName)) {
                // BHG is matched by its description text, while NONE and HG are matched with
                // equals.
                result.setTextColor(Color.RED );
                result.setText(Html.fromHtml(resultName + "  <font color='#008ec5'><u>鼓励学员</u></font>"));
                result.setEnabled(true);
            } else {
                result.setTextColor(Color.RED );
                result.setText(resultName);
            }
        }else{
            result.setText("");
        }
        //关闭事件
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        //设置背景图片
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));

        //设置popupwindow在窗口中央显示，后两个参数为x、y轴的偏移
        window.showAtLocation(view, Gravity.CENTER, 0, 0);

        //popupwindow消失屏幕变为不透明
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popupwindow隐藏时恢复屏幕正常透明度
                darkenBackground(1.0f);
            }
        });

        //点击popupwindow外部时关闭
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes on a touch outside the popup. Returning false leaves the event to normal
                // dispatch.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    window.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Fetches the file at adress with a GET, using 5-second connect and read timeouts. It saves
     * the file under the external storage download folder and asks another app to open it as a
     * PDF. The caller is blocked for the whole download, so it belongs on a worker thread. A
     * response other than 200 does nothing, and an IOException is logged and ends the attempt.
     */
    public void showPDF(String adress) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(adress).openConnection();
            httpURLConnection.setRequestMethod("GET");//设置请求的方式

            httpURLConnection.setDoInput(true);//设置输入流
            httpURLConnection.setDoOutput(false);//设置输出流
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.connect();//连接网络

            int strResponse = httpURLConnection.getResponseCode();//得到服务器响应代码

            if (strResponse == 200) {
                InputStream is = httpURLConnection.getInputStream();
                // The body is copied one byte at a time into memory. read returns -1 at the end of
                // the stream, which stops the loop.
                byte[] buffer = new byte[1];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                OutputStream os = new BufferedOutputStream(bos);
                int read = is.read(buffer);
                while (read > 0) {
                    os.write(buffer);
                    read = is.read(buffer);
                }
                // Closing flushes the BufferedOutputStream into bos before its bytes are taken
                // below.
                os.close();

                //保存到SDCard
                String path = Environment.getExternalStorageDirectory() + "/download/";
                // The file name is the last path segment, so a/b/report.pdf gives report.pdf. A
                // file already saved under that name is overwritten.
                String urls[] = adress.split("/");
                String filename = urls[urls.length - 1];
                File f = new File(path + filename);
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(bos.toByteArray());
                fos.close();
                httpURLConnection.disconnect();
                if (f.exists()) {
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    // From API 24 a FileProvider content Uri is used, with authority package name
                    // + ".provider". That authority must match a provider the app declares, and
                    // read permission is granted to the receiving app.
                    if (Build.VERSION.SDK_INT >= 24) {
                        // 是适配 android 7.0 的代码
                        // 7.0 以上 不能使用 file:// 这样的文件地址进行打开，会出现异常：android.os.FileUriExposedException: file:// exposed beyond app through ClipData.Item.getUri()
                        // 临时授权访问该地址 ，给该 uri 授予读取权限
                        uri = FileProvider.getUriForFile(this.getActivity().getApplication(), this.getActivity().getApplication().getApplicationContext().getPackageName() + ".provider", f);
                        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        // Below API 24 a plain file Uri is used, with FLAG_ACTIVITY_NEW_TASK
                        // instead of the read grant.
                        uri = Uri.fromFile(f);
                        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    target.setDataAndType(uri, "application/pdf");

                    try {
                        startActivity(target);
                    } catch (ActivityNotFoundException e) {

                        // The toast goes through a Handler on the main looper, so it shows on the
                        // UI thread even when showPDF runs elsewhere.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        String msg = "打开失败，请安装能打开pdf文件的程序。";
                        Handler handler = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                String result = msg.getData().getString("msg");
                                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                            }
                        };

                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * 计算点击区域
     */
    private int calculationText(String text) {
        // Estimates the width as one 16 dp cell per character. For example, if dpToPx returns 48,
        // a 2-character text gives 96 px.
        int textW = text.length() * DeviceUtils.dpToPx(getActivity(), 16.0f);
        return textW;
    }

    /**
     * True when the touch x lies past the result text but before the end of that text plus the
     * four-character action word. With 48 px per character and a 2-character result, x must be
     * between 96 and 288 px from the view's left edge.
     */
    private boolean judgeClick(float x ,String result){
        int end = calculationText(result);

        return x > end && x < calculationText(result + "颁发奖状");
    }
    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 背景透明度
     */
    private void darkenBackground(Float bgAlpha) {
        // Sets the host window's alpha. At exactly 1 the dim flag is cleared; any other value sets
        // it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Stores the three values as arguments. onCreate reads them back from getArguments, so
     * arguments must be present before it runs.
     */
    public static StudentExamInfoFragment newInstance(String studentId,String studentName,String carType){
        StudentExamInfoFragment fragment = new StudentExamInfoFragment();
        Bundle args = new Bundle();
        args.putString("studentId",studentId);
        args.putString("studentName",studentName);
        args.putString("carType",carType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests the first page of up to 100 exam records for studentId under code 99, and the
     * result arrives in onCallbackFromThread. It needs onCreate to have run first, since it uses
     * activity and studentId.
     */
    public void beginGetData(){
        ExamRecord examRecord = new ExamRecord();
        // Only the student id is set on the query object.
        examRecord.setStudent(new Student());
        examRecord.getStudent().setId(studentId);
        Map<String, String> param = new HashMap<>(16);
        param.put("startRow", "" + 1);
        // TODO: 每页条数写死为100
        param.put("pageSize", "" + 100);
        ApiRequest.executeWithParams(activity, this, 99, examRecord, param);
    }

    /**
     * Hands each result to myHandler, so changes to the list and map happen on the handler's
     * thread. Request codes other than 99 and 101 are ignored. Any exception, such as one from a
     * null result, is logged and no message is sent.
     */
    @Override
    public void onCallbackFromThread(int what, Map<String, String> param, PageResult result) {
        Message message;

        try{
            switch (what){
                case 99:
                    message = myHandler.obtainMessage();
                    message.what = what;
                    message.obj = result.getItems();
                    message.arg1 = 100;
                    myHandler.sendMessage(message);
                    break;
                case 101:
                    message = myHandler.obtainMessage();
                    message.what = what;
                    message.obj = result.getItems();
                    message.arg1 = result.getTotalCount();
                    message.arg2 = NumberUtils.toInt(param.get("startRow"), 1);
                    myHandler.sendMessage(message);
                    break;
            }
        }catch (Exception e){
            Logger.error(TAG,e);
        }
    }

    /**
     * Runs for a failed request of either code. It shows the exception message, or 操作失败 if there
     * is none, then switches the list to emptyView and hides the progress bar.
     */
    @Override
    public void onCallbackFromThreadWithFail(int what, Map<String, String> param, RequestException e) {
        String message = "操作失败";
        if (e != null && StringUtils.isNotEmpty(e.getMessage())) {
            message = e.getMessage();
        }
        ToastUtils.show(getActivity(), message);
        emptyView.setVisibility(View.VISIBLE);
        listView.setEmptyView(emptyView);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Reads the arguments set by newInstance and binds myHandler. examScoreList is cleared, so a
     * recreated fragment starts with no records.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        studentId = args.getString("studentId");
        studentName = args.getString("studentName");
        carType = args.getString("carType");
        activity = (StudentInfoActivity) getActivity();
        myHandler = new MyHandler(this);
        examScoreList.clear();
    }

    /**
     * Inflates the list and sets loadLayout as its empty view while data loads. emptyView replaces
     * it only after a failure or an empty result.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_exam_info,container,false);
        listView = (ListView) view.findViewById(R.id.fragment_student_info_04_listview);
        emptyView = (LinearLayout) view.findViewById(R.id.data_empty_view);
        loadLayout = (LinearLayout) view.findViewById(R.id.listview_loadView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.load_data_progress);
        listView.setCacheColorHint(0);
        adapter = new ExamScoreAdapter(getActivity(), examScoreList);
        listView.setAdapter(adapter);
        listView.setEmptyView(loadLayout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped record is kept in examScore and shown in the popup. position indexes
                // examScoreList directly, the same list the adapter draws.
                StudentExamInfoFragment.this.examScore = StudentExamInfoFragment.this.examScoreList.get(position);
                showpopup(view, StudentExamInfoFragment.this.examScore);
            }
        });
        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    /**
     * Requests up to 100 deductions for studentId starting at row current, under code 101. A
     * current of 0 or less is raised to 1.
     */
    private void loadExamMissData(int current) {
        // 请求学员的考试扣分数据
        ExamMiss param = new ExamMiss();
        param.setStudent(new Student());
        param.getStudent().setId(studentId);
        Map<String, String> params = new HashMap<>(16);
        if (current <= 0) {
            current = 1;
        }
        params.put("startRow", "" + current);
        params.put("pageSize", "" + 100);
        ApiRequest.executeInBackground(this.getActivity(), this, 101,false, param, params);
    }

    /**
     * Draws one row per record in scores, which is the fragment's examScoreList, with a nested row
     * for each deduction of that record.
     */
    public class ExamScoreAdapter extends BaseAdapter {

        public Context context;
        public List<ExamRecord> scores = new ArrayList<>();

        public ExamScoreAdapter(Context context, List<ExamRecord> scores) {
            this.context = context;
            this.scores = scores;
        }

        @Override
        public int getCount() {
            return scores.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Rows are reused through the ViewHolder tag, so every field is written on every call to
         * avoid showing the previous record's values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_student_exam_info, null);
                holder = new ViewHolder();
                holder.subjectText = (TextView) convertView.findViewById(R.id.listview_student_exam_info_text01);
                holder.timeText = (TextView) convertView.findViewById(R.id.listview_student_exam_info_text02);
                holder.numberText = (TextView) convertView.findViewById(R.id.listview_student_exam_info_text03);
                holder.resultText = (TextView) convertView.findViewById(R.id.listview_student_exam_info_text04);
                holder.fieldText = (TextView) convertView.findViewById(R.id.listview_student_exam_info_text05);
                holder.missContainer = (LinearLayout) convertView.findViewById(R.id.listview_student_exam_info_missbody);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ExamRecord examScore = scores.get(position);

            if (scores.get(position).getArrange() != null && scores.get(position).getArrange().getSubject() != null) {
                holder.subjectText.setText(scores.get(position).getArrange().getSubject().getDesc());
            } else {
                holder.subjectText.setText("");
            }
            if (scores.get(position).getArrange() != null) {
                holder.timeText.setText(scores.get(position).getArrange().getTime());
            } else {
                holder.timeText.setText("");
            }
            // The exam number is shown only when the record has a type; otherwise the cell is
            // cleared.
            if (scores.get(position).getType() != null) {
                holder.numberText.setText(scores.get(position).getNumber());
            } else {
                holder.numberText.setText("");
            }
            if (scores.get(position).getResult() != null) {
                holder.resultText.setText(scores.get(position).getResult().getDesc());
            } else {
                holder.resultText.setText("");
            }
            // Color follows the result code. For example, code 0 gives black, 1 gives green, and 2
            // gives red.
            if (examScore.getResult() != null) {
                if (examScore.getResult().getCode() == zero) {
                    holder.resultText.setTextColor(Color.BLACK );
                } else if (examScore.getResult().getCode() == one) {
                    holder.resultText.setTextColor(Color.parseColor("#3CB371"));

                } else {
                    holder.resultText.setTextColor(Color.RED );
                }
            }
            if (scores.get(position).getField() != null) {
                if ("".equals(scores.get(position).getField())) {
                    holder.fieldText.setText("");
                } else {
                    // At most two characters are shown. A field ABCDE shows AB, and a
                    // one-character field shows in full.
                    if (scores.get(position).getField() != null) {
                        // At most the first two characters of the field are shown.
                        holder.fieldText.setText(scores.get(position).getField().substring(0, Math.min(2, scores.get(position).getField().length())));
                    } else {
                        holder.fieldText.setText("");
                    }
                }
            } else {
                holder.fieldText.setText("");
            }
            // 复用的行先清掉上一条记录的扣分项
            holder.missContainer.removeAllViews();
            // Deductions are matched by record id. A record with none leaves the container empty,
            // since it was cleared just above.
            List<ExamMiss> missList = examMissMap.get(scores.get(position).getId());
            if (missList != null && missList.size() > 0) {
                holder.missContainer.setVisibility(View.VISIBLE);
                for (ExamMiss miss : missList) {
                    // A new deduction row is inflated per item on each bind. Values that are null
                    // are left unset.
                    View missView = LayoutInflater.from(context).inflate(R.layout.listview_exam_miss_body, null);
                    TextView code = (TextView) missView.findViewById(R.id.listview_exam_miss_text01);
                    TextView desc = (TextView) missView.findViewById(R.id.listview_exam_miss_text02);
                    TextView msgAmount = (TextView) missView.findViewById(R.id.listview_exam_miss_text03);
                    if (miss.getItem() != null) {
                        code.setText(miss.getItem().getName());
                    }
                    if (miss.getCause() != null) {
                        desc.setText(miss.getCause().getName());
                    }
                    if (miss.getAmount() != null) {
                        msgAmount.setText("" + miss.getAmount());
                    }
                    holder.missContainer.addView(missView);
                }
            }
            return convertView;
        }

        /**
         * Reassigned in every getView call, so it only refers to the row currently being bound.
         */
        public ViewHolder holder;
    }

    /**
     * Caches the views of one list row and is stored as that row's tag.
     */
    public final class ViewHolder {

        public TextView subjectText = null;
        public TextView timeText = null;
        public TextView numberText = null;
        public TextView resultText = null;
        public TextView fieldText = null;
        public LinearLayout missContainer = null;
    }

    /**
     * Applies request results on the thread that created it. It holds the fragment weakly and
     * drops messages once the fragment is gone or its activity is missing or finishing.
     */
    public class MyHandler extends Handler {

        public WeakReference<StudentExamInfoFragment> fragmentRef;

        public MyHandler(StudentExamInfoFragment fragment) {
            fragmentRef = new WeakReference<StudentExamInfoFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StudentExamInfoFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            try {
                switch (msg.what) {
                    case 99:
                        // Records are appended to any already in the list. The deduction request
                        // starts only after they are in, so getView can match both.
                        fragment.examScoreList.addAll((List<ExamRecord>) msg.obj);
                        adapter.notifyDataSetChanged();
                        loadExamMissData(1);
                        break;
                    case 101:
                        List<ExamMiss> missList = (List<ExamMiss>) msg.obj;
                        // Groups deductions by exam id, either appending to an existing list or
                        // starting a new one. For example, items with exam ids A, B, A give
                        // A→[first, third] and B→[second].
                        for (ExamMiss miss : missList) {
                            List<ExamMiss> examMisses = examMissMap.get(miss.getExamId());
                            if (examMisses != null) {
                                examMisses.add(miss);
                            } else {
                                examMisses = new ArrayList<>();
                                examMisses.add(miss);
                            }
                            examMissMap.put(miss.getExamId(), examMisses);
                        }
                        // After both stages, the empty view is shown only when no records came
                        // back.
                        if (adapter.getCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setEmptyView(emptyView);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A bad cast or a null list ends this message with a log entry, and the list keeps
                // its previous state.
                Logger.error(fragment.TAG, e);
            }
        }

    }
}
