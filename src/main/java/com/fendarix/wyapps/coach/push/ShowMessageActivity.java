/*
 * Shows pushed messages one at a time in a dialog-style screen, where the user can copy text, pick
 * a reply option, type a reply, open a link or move on. The static messageList is filled elsewhere
 * and emptied from the front: onCreate takes the first entry, and nextMessage and the close icon
 * take later ones, while totalNum and thisNum drive the "n/total" counter. showMsg resets
 * per-message state and then hands off by message type to showNotifyMessage, showMessage or
 * showOtherMessage, each of which sets btn01's listener. Replies go through replayMessage, which
 * builds a local reply Message and a ReplyInfo and starts a background request.
 * onCallbackFromThread saves the reply, updates the conversation summary and advances, while the
 * failure callback only clears isSending and shows a toast.
 */
package com.fendarix.wyapps.coach.push;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.message.domain.Message;
import com.dravofen.message.domain.MessageActionType;
import com.dravofen.message.domain.MessageContentType;
import com.dravofen.message.domain.MessageFlag;
import com.dravofen.message.domain.MessageTargetRange;
import com.dravofen.message.domain.MessageType;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.domain.MessageSender;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.widget.WebViewActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.RequestException;
import unnamed.ApiRequest;
import unnamed.DateUtil;
import unnamed.DrivingDatabase;
import unnamed.Logger;
import unnamed.PreferenceUtils;
import unnamed.ReplyInfo;
import unnamed.SchoolManager;
import unnamed.StringUtil;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;
import unnamed.ActivityStack;
import unnamed.PageResult;

/**
 * Implements ThreadCallback so ApiRequest.executeInBackground can report back to
 * onCallbackFromThread or onCallbackFromThreadWithFail, with the request code it was given as the
 * what argument.
 */
public class ShowMessageActivity extends BaseActivity implements ThreadCallback {

    private final static String TAG = ShowMessageActivity.class.getSimpleName();
    /**
     * Blocks repeated taps on the confirm buttons: it is set before a reply is sent and cleared by
     * either callback, by an empty-input early return, or by a caught exception.
     */
    private boolean isSending = false;
    /**
     * One-based index of the chosen reply option, or 0 when none matched; it is stored with
     * messages in DrivingDatabase. For example, picking the third option sets it to 3.
     */
    private int replyNum = 0;
    /**
     * Filled by showMessage in step with actionDescList, so index i of both lists comes from the
     * same action entry.
     */
    private List<String> actionTypeList = new ArrayList<>();
    private List<String> actionDescList = new ArrayList<>();
    /**
     * images, texts and replyBtn are sized to actions.length in showNotifyMessage, and index i of
     * each belongs to the same option row.
     */
    private ImageView[] images;
    private TextView[] texts;
    private LinearLayout[] replyBtn;
    /**
     * Comma-split action entries, each either "type=desc" or a bare type name; showMsg resets it
     * to null, so replayMessage skips option matching for messages without options.
     */
    private String[] actions;
    /**
     * The currently selected option, set by an option tap or by the first-option default, and read
     * by replayMessage; NextStepClickListener refuses to send while actionDesc is empty.
     */
    private String actionType;
    private String actionDesc;
    /**
     * Created at the end of onCreate and used only by CancelClickListener to delay the switch to
     * the next message.
     */
    private Handler handler;
    private TextView msgAlertTitle;
    private LinearLayout replyBody;
    private LinearLayout replyTitle;
    private LinearLayout editTitle;
    private TextView editTitleText;
    private LinearLayout replyContent1,replyContent2,replyContent3;
    private Message replyMsg;
    private String[] msgAction;
    /**
     * One-based position of the message on screen: onCreate sets it to 0 and showMsg adds one
     * before showing the counter.
     */
    private int thisNum;
    /**
     * Shared queue of pending messages; most reads and removals here run under a lock on the list
     * itself, and onDestroy clears it.
     */
    public static List<Message> messageList = new ArrayList<>();
    /**
     * Time of the previous tap on the content, used for double-tap detection; 0 means no tap has
     * been recorded yet.
     */
    private long firstTime;

    /**
     * 消息总数
     */
    public static int totalNum;

    private EditText editText;
    private TextView timeView;
    private TextView numLimit;
    private TextView contentView;
    private TextView pushNumText;
    private TextView jumpText;
    private RelativeLayout jumpLayout;

    private Button btn01;
    private ProgressBar progressBar;
    private Button cancelButton;

    /**
     * The message on screen, replaced each time one is taken from the queue.
     */
    private Message message;


    //Function:初始化组件
    private void initView() {
        // Binds views and attaches listeners; the close icon runs it again before showing a later
        // message, which rebinds the same views and replaces their listeners.
        contentView = (TextView) findViewById(R.id.push_message);
        jumpLayout = (RelativeLayout) findViewById(R.id.jump_layout);
        jumpText = (TextView)findViewById(R.id.jump_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // A tap released within 1000 ms of the press hides the overlay, a press held longer copies
        // jumpText, and any move cancels both. Example: down at 0 ms and up at 1200 ms with no
        // move copies the text. Returning true consumes every event on the layout.
        jumpLayout.setOnTouchListener(new View.OnTouchListener() {

            private boolean isTap = false;
            private long downTime;
            private long upTime;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        isTap = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isTap = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        upTime = System.currentTimeMillis();
                        if(isTap && (upTime-downTime) <1000){
                            jumpLayout.setVisibility(View.GONE);
                        }else if(isTap){
                            onClickCopyToClipboard(jumpText);
                        }
                        break;
                }
                return true;
            }
        });

        editText = (EditText) findViewById(R.id.push_edit);
        // Keeps the counter at length/200, for example "150/200"; past 200 characters a toast
        // appears and the counter keeps its last value.
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence c;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                c =s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(c.length()<=200){
                    numLimit.setText(c.length()+"/200");
                }else{
                    Toast.makeText(ShowMessageActivity.this,"输入字数超出了限制！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        //长按点击事件
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the whole "sender:content" text; returning false leaves the long click
                // unconsumed.
                onClickCopyToClipboard(v);
                return false;
            }
        });

        // Double-tap check: the first tap records its time, and a later tap within 500 ms of the
        // recorded time opens the overlay; a slower tap restarts the timing. Example: taps at 0
        // and 300 ms open it, and a tap at 900 ms then becomes the new start.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if(firstTime == 0){
                    firstTime = System.currentTimeMillis();
                }else {
                    long now = System.currentTimeMillis();
                    if ((now - firstTime) <= 500) {
                        jumpLayout.setVisibility(View.VISIBLE);
                        jumpText.setText(message.getSenderName() + ":" + message.getContent());
                    } else {
                        firstTime = now;
                    }
                }
            }
        });
        editTitle  = (LinearLayout) findViewById(R.id.push_edit_title);
        editTitleText = (TextView) findViewById(R.id.push_edit_text);
        numLimit = (TextView) findViewById(R.id.push_numLimit);
        pushNumText=(TextView) findViewById(R.id.push_num);
        timeView = (TextView)findViewById(R.id.push_time);
        replyBody = (LinearLayout)findViewById(R.id.push_reply_content);
        replyContent1 =(LinearLayout)findViewById(R.id.push_reply_content01);
        replyContent2 =(LinearLayout)findViewById(R.id.push_reply_content02);
        replyContent3 =(LinearLayout)findViewById(R.id.push_reply_content03);
        replyTitle = (LinearLayout) findViewById(R.id.push_reply_title);
        btn01 = (Button) findViewById(R.id.push_btn1);
        cancelButton = (Button)findViewById(R.id.push_btn2);
        // The cancel button serves as both "next" and "close"; the label is chosen in showMsg and
        // hasNextMessage.
        cancelButton.setOnClickListener(new CancelClickListener());

        msgAlertTitle = (TextView) findViewById(R.id.push_title);
        msgAlertTitle.setText("【消息通知】");
        replyNum = 0;

        ImageView imageView = (ImageView) findViewById(R.id.cancle);
        // Takes messages from the front of the queue under the lock and discards each one
        // shouldReply rejects, until one needing a reply is found and shown after initView runs
        // again. Example: with a queue of [plain, notify-with-options], the plain one is dropped
        // and the second is shown. If the queue runs out, the count is reset and the screen
        // closes.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isExit = false;
                synchronized (messageList){
                    while (true){
                        if(messageList.isEmpty()) {
                            isExit = true;
                            break;
                        }else{
                            message = messageList.get(0);
                            messageList.remove(0);
                            if(shouldReply(message)){
                                initView();
                                showMsg(message);
                                break;
                            }
                        }
                    }
                }
                if(isExit){
                    totalNum = 0;
                    finish();
                }
            }
        });

        // Sizes are given in dp and multiplied by density: buttons are 120x40 dp with 3 dp
        // margins, so at density 2.0 they are 240x80 px with 6 px margins.
        DisplayMetrics dis = this.getResources().getDisplayMetrics();
        float density = dis.density;

        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams((int) (120 * density), (int) (40 * density));
        linearParams.setMargins((int) (3 * density), (int) (3 * density), (int) (3 * density), (int) (3 * density));
        btn01.setLayoutParams(linearParams);
        cancelButton.setLayoutParams(linearParams);


        // The button row fills the width, is 40 dp tall, and has a wider left margin than its
        // other sides.
        LinearLayout.LayoutParams linearParams1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (40 * density));
        LinearLayout btnBody = (LinearLayout) findViewById(R.id.push_btn_body);
        linearParams1.setMargins((int) (20 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
        btnBody.setLayoutParams(linearParams1);
    }

    //Function:显示消息初始化内容
    private void showMsg(Message message) {
        // Lowers the stored unread count for this sender and company by one for each message
        // shown, based on the count read just before.
        DrivingDatabase dd = DrivingDatabase.getInstance(this);
        int notreadNum = dd.getNotReadNum(message.getSenderId(), message.getCompanyId());
        dd.updateNotReadNum(message.getTarget(), message.getSenderId(), message.getCompanyId(), notreadNum - 1);
        // Clears the option state so a choice made for the previous message does not carry over
        // into this reply.
        replyNum = 0;
        actions = null;
        actionType = null;
        actionDesc = null;
        // Covers a call made before the views have been bound.
        if(cancelButton == null){
            initView();
        }
        btn01.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        editTitle.setVisibility(View.VISIBLE);

        btn01.setText("回复");
        // The label depends on whether more messages wait in the queue: "next" if so, "close" if
        // not.
        if (messageList.size()>0){
            cancelButton.setText("下一条");
        }
        else {
            cancelButton.setText("关闭");
        }
        // Together with totalNum from onCreate, three queued messages show as 1/3, 2/3 and 3/3.
        thisNum += 1;
        pushNumText.setText(thisNum + "/" + totalNum);
        //设置展示信息
        contentView.setText(message.getSenderName() + ":" + message.getContent());
        //当文字太多的时候支持滑动
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        //最大高度的显示
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        int hight = display.heightPixels;
        // Caps the content at a third of the screen height; at 1920 px the limit is 640 px, and
        // longer text scrolls.
        contentView.setMaxHeight(hight / 3);
        //设置时间
        timeView.setText(DateUtil.formatDateTime(message.getSendTime()));
        // NOTIFY goes to the option layout, MSG and SNS to the free-text layout, and every other
        // type to showOtherMessage; each of these sets btn01's listener again.
        MessageType messageType = message.getMsgType();
        switch (messageType) {
            case NOTIFY:
                showNotifyMessage(message);
                break;
            case MSG:
                showMessage(message);
                break;
            case SNS:
                showMessage(message);
                break;
            default:
                showOtherMessage(message);
        }
    }


    //Function:下一条消息
    private void nextMessage(boolean isShow){
        // Clears the reply box and shows the next queued message; with an empty queue it closes
        // the screen only when isShow is true, which every call in this class passes.
        if(!messageList.isEmpty()){
            synchronized (messageList){
                message=messageList.get(0);
                messageList.remove(0);
                editText.setText("");
                showMsg(message);
            }
        }else{
            if(isShow){
                totalNum = 0;
                finish();
            }
        }
    }

    //Function:打开URL
    private void openURL(String url) {
        // Opens WebViewActivity on top of this screen, so the reply flow in the caller goes on
        // after the link opens.
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    //Function: 添加回复信息
    private void replayMessage() {

        // Kept in a field so the success callback can save it. Sender and target are swapped
        // relative to the original message, and sourceId links the reply to it.
        replyMsg = new Message();

        Date date = new Date(System.currentTimeMillis());
        String name = message.getOperator();
        replyMsg.setSenderId(message.getTarget());
        replyMsg.setSenderName(name);
        replyMsg.setFlag(MessageFlag.REPLY);
        replyMsg.setMsgType(MessageType.SNS);
        replyMsg.setContentType(MessageContentType.TXT);
        replyMsg.setRange(MessageTargetRange.SINGLE);
        replyMsg.setTarget(message.getSenderId());
        replyMsg.setCompanyId(message.getCompanyId());
        replyMsg.setSendTime(date);
        //设置回复信息的id
        replyMsg.setSourceId(message.getId());
        // Content is the original text, then the chosen description in brackets if there is one,
        // then the typed text. Example: "Class at 9", "Agree" and "ok" give "Class at
        // 9:【Agree】ok".
        if (StringUtil.isNotEmpty(actionDesc)) {
            replyMsg.setContent(message.getContent() + ":【"+actionDesc+"】" + editText.getText().toString());
        } else {
            replyMsg.setContent(message.getContent() + ":" + editText.getText().toString());
        }
        //action
        if(actions!=null){
            for(int i=0;i<actions.length;i++){
                if(actions[i].split("=")[0].equals(actionType)){
                    replyNum = i + 1;
                    DrivingDatabase.getInstance(this).saveMessage(message, AppContext.userId, replyNum);
                    break;
                }else{
                    replyNum = 0;
                }
            }
        }

        // The preference stored under the company id holds comma-separated values, and the second
        // one becomes dynamicKey. Example: "abc,xyz" gives "xyz", while "abc" or no value gives an
        // empty string.
        String companyId = message.getCompanyId();
        String token = PreferenceUtils.getPreferences(this).getString(companyId, "");
        String[] s = null;
        if(StringUtil.isNotEmptyAsBoolean(token)){
            s = token.split(",");
        }
        String dynamicKey = "";
        if(s!=null && s.length>1){
            dynamicKey = s[1];
        }

        // These values are sent with the request and passed back unchanged as the param argument
        // of both callbacks.
        Map<String,String> param = new HashMap<String,String>(16);
        param.put("action","insert");
        param.put("baseUrl", SchoolManager.getSchoolUrl(message.getCompanyId(),this));
        param.put("userId",message.getTarget());
        param.put("dynamicKey", dynamicKey);

        ReplyInfo replyInfo = new ReplyInfo();
        replyInfo.setMessageId(message.getId());
        replyInfo.setActionType(actionType);
        replyInfo.setContentType(MessageContentType.TXT);
        // Same bracketed form as replyMsg, but when there is no description the original and typed
        // texts are joined with no colon.
        if (StringUtil.isNotEmpty(actionDesc)) {
            replyInfo.setContent(message.getContent() + ":【"+actionDesc+"】" + editText.getText().toString());
        } else {
            replyInfo.setContent(message.getContent() + editText.getText().toString());
        }
        replyInfo.setReceiverId(message.getTarget());
        replyInfo.setReceiverName(message.getOperator());
        // Runs the request in the background under code 0x1023, which onCallbackFromThread
        // matches; this activity serves as both context and callback.
        ApiRequest.executeInBackground(this, this, 0x1023, false,replyInfo, param);
    }


    //消息是否要回
    private boolean shouldReply(Message msg){
         // True only for NOTIFY messages whose action type is non-empty, is not the "none" name,
         // and whose flag is not REPLY; showNotifyMessage uses the same test, apart from the type
         // check, to decide whether to show options.
         return msg.getMsgType()==MessageType.NOTIFY && StringUtil.isEmpty2(msg.getActType())==false && msg.getActType().equals(MessageActionType.none.getName())==false && msg.getFlag().getCode() != MessageFlag.REPLY.getCode();
    }

    //显示可以回复的提示信息
    private void showMessage(Message message) {
        // Free-text reply layout; btn01 starts with ReplyConfirmListener.
        replyBody.setVisibility(View.GONE);
        replyTitle.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        editTitle.setVisibility(View.VISIBLE);
        editTitleText.setText("回复内容：");
        btn01.setVisibility(View.VISIBLE);
        btn01.setText("确定");
        btn01.setOnClickListener(new ReplyConfirmListener());
        actionTypeList.clear();
        actionDescList.clear();
        // A "type=desc" entry is split directly, while a bare name is looked up with
        // MessageActionType.getMessageType for both its name and its description.
        msgAction = StringUtil.splitByComma(message.getActType());
        for(int i=0;i<msgAction.length;i++){
            String[] kv =  msgAction[i].split("=");
            if(kv.length>1){
                actionTypeList.add(kv[0]);
                actionDescList.add(kv[1]);
            }else{
                MessageActionType at = MessageActionType.getMessageType(kv[0]);
                actionTypeList.add(at.getName());
                actionDescList.add(at.getDesc());
            }
        }
        // If any entry is openURL, btn01 switches to OpenUrlClickListener, replacing the confirm
        // listener set above.
        for(String type : actionTypeList) {
            if (MessageActionType.openURL.getName().equals(type)) {
                btn01.setOnClickListener(new OpenUrlClickListener());
            }
        }
    }

    /**
     * Opens nextStep when present, then sends a reply only if text was typed; otherwise it moves
     * on to the next message.
     */
    private class OpenUrlClickListener implements  View.OnClickListener{

        @Override
        public void onClick(View v) {
            // 有跳转，先跳转
            if (StringUtil.isNotEmpty(message.getNextStep())) {
                openURL(message.getNextStep());
            }
            // 有回复内容，跳完了先回复
            if (StringUtil.isNotEmpty(editText.getText().toString())) {
                replayMessage();
            } else {
                // 进行不回复流程
                nextMessage(true);
            }
        }
    }


    //点击确定执行的方法
    private class ReplyConfirmListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // isSending is set before the empty check and cleared again on that early return, so
            // the user can tap again after adding text; on a send it stays set until a callback
            // clears it.
            try{
                //防止多次点击
                if (isSending) {
                    return;
                }

                isSending = true;
                if (StringUtil.isEmptyAsBoolean(editText.getText().toString())) {
                    Toast.makeText(ShowMessageActivity.this, "回复内容不能为空！", Toast.LENGTH_LONG).show();
                    isSending = false;
                    return;
                }

                replayMessage();
            }catch (Exception e){
                isSending = false;
                Logger.error(TAG, e);
            }
        }
    }


    /**
     * Option-choice layout for NOTIFY messages; other messages fall through to the free-text
     * branch.
     */
    private void showNotifyMessage(Message message) {
        replyBody.setVisibility(View.VISIBLE);
        replyTitle.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty2(message.getActType())
                && !message.getActType().equals(MessageActionType.none.getName()) && message.getFlag().getCode() != MessageFlag.REPLY.getCode()) {
            //设置按钮
            btn01.setText("确定");
            // The confirm button uses NextStepClickListener and the cancel button is hidden while
            // options are shown.
            btn01.setOnClickListener(new NextStepClickListener());
            cancelButton.setVisibility(View.GONE);

            actions =  StringUtil.splitByComma(message.getActType());
            // Clears the option rows so that a message shown later does not add to the previous
            // message's options.
            replyContent1.removeAllViews();
            replyContent2.removeAllViews();
            replyContent3.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            replyBtn = new LinearLayout[actions.length];
            images = new ImageView[actions.length];
            texts = new TextView[actions.length];


            for(int i=0;i<actions.length;i++) {
                replyBtn[i] = (LinearLayout) inflater.inflate(R.layout.view_message_reply_choice, null);
                images[i] = (ImageView) replyBtn[i].findViewById(R.id.reply_option);
                texts[i] = (TextView) replyBtn[i].findViewById(R.id.reply_text);
                // Options are dealt round-robin across three rows by i % 3. Example: with five
                // options, indices 0 and 3 go to row 1, 1 and 4 to row 2, and 2 to row 3.
                if (i % 3 == 0) {

                    replyContent1.addView(replyBtn[i]);
                } else if (i % 3 == 1) {

                    replyContent2.addView(replyBtn[i]);
                } else {
                    replyContent3.addView(replyBtn[i]);
                }
                String[] kv =  actions[i].split("=");
                if(kv.length>1){
                    // The tag holds the option index, so the listener can find its entry, mark
                    // only that icon as selected, set replyNum to index+1 and take the type and
                    // description from the "type=desc" pair.
                    replyBtn[i].setTag(i);
                    texts[i].setText(kv[1]);
                    replyBtn[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (int)v.getTag();
                            String[] kv =  actions[index].split("=");
                            for(int i=0;i<actions.length;i++) {
                                if (index==i){
                                    images[i].setImageResource(R.drawable.icon_pitch_on);
                                    replyNum = i + 1;
                                }else {
                                    images[i].setImageResource(R.drawable.option);
                                }
                            }
                            actionType = kv[0];
                            actionDesc = kv[1];
                        }
                    });
                }else{
                    // A bare type name gets its label and description from MessageActionType
                    // instead of from the entry text.
                    MessageActionType at = MessageActionType.getMessageType(kv[0]);
                    replyBtn[i].setTag(i);
                    texts[i].setText(at.getDesc());
                    replyBtn[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (int)v.getTag();
                            for(int i=0;i<actions.length;i++) {
                                if (index==i){
                                    images[i].setImageResource(R.drawable.icon_pitch_on);
                                    replyNum = i + 1;
                                }else {
                                    images[i].setImageResource(R.drawable.option);
                                }
                            }
                            actionType = at.getName();
                            actionDesc = at.getDesc();
                        }
                    });
                }
                // Runs inside the loop, so each pass selects option 0 again; after the loop the
                // first option is selected, with its type and its label text as the description,
                // while replyNum keeps the 0 set in showMsg.
                if(images.length>0) {
                    images[0].setImageResource(R.drawable.icon_pitch_on);
                    String[] kv1 = actions[0].split("=");
                    if (kv1.length > 1) {
                        actionType = kv1[0];
                    } else {
                        actionType = MessageActionType.getMessageType(kv1[0]).getName();
                    }
                    actionDesc = texts[0].getText().toString();
                }
            }
        } else {
            // Branch for messages without options: for sender "system" the reply box and its title
            // are hidden, and btn01 uses ReplyConfirmListener.
            replyBody.setVisibility(View.GONE);
            replyTitle.setVisibility(View.GONE);
            //系统消息 不能回复
            if("system".equals(message.getSenderId())){
                editText.setVisibility(View.GONE);
                editTitle.setVisibility(View.GONE);
            }
            btn01.setOnClickListener(new ReplyConfirmListener());
            btn01.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When more messages are queued, it disables the button, hides the content and shows progress,
     * then after 200 ms restores them and advances; with an empty queue the delayed nextMessage
     * closes the screen. It needs handler from onCreate.
     */
    private class CancelClickListener implements android.view.View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(!messageList.isEmpty()){
                cancelButton.setClickable(false);
                progressBar.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.INVISIBLE);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelButton.setClickable(true);
                    contentView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    nextMessage(true);
                }
            },200);
        }
    }

    //业务处理：跳转到某个链接，回复信息
    private class NextStepClickListener implements android.view.View.OnClickListener {
        /**
         * Sends the selected option as a reply, first opening nextStep when it looks like a web
         * link.
         */
        @Override
        public void onClick(View v) {
            try{
                //防止多次点击
                if (isSending) {
                    return;
                }
                isSending = true;
                // An empty description means no option has a label, so a toast asks for a choice
                // and the flag is released.
                if (StringUtil.isEmptyAsBoolean(actionDesc)) {
                    Toast.makeText(ShowMessageActivity.this, "请选择回复内容", Toast.LENGTH_LONG).show();
                    isSending = false;
                    return;
                }

                boolean isMessage = false;
                // Any nextStep starting with "http" passes, since that prefix already covers
                // "https".
                if(StringUtil.isNotEmpty(message.getNextStep()) && (message.getNextStep().startsWith("http") || message.getNextStep().startsWith("https"))){
                    isMessage = true;
                }
                if (isMessage) {
                    openURL(message.getNextStep());
                }

                // The reply is sent whether or not a link was opened.
                replayMessage();
            }catch (Exception e){
                isSending = false;
                Logger.error(TAG,e);
            }
        }
    }

    /**
     * Same free-text layout as showMessage but with no action parsing, so btn01 always keeps
     * ReplyConfirmListener.
     */
    private void showOtherMessage(Message message) {
        replyBody.setVisibility(View.GONE);
        replyTitle.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        editTitle.setVisibility(View.VISIBLE);
        editTitleText.setText("回复内容：");
        btn01.setVisibility(View.VISIBLE);
        btn01.setText("确定");
        btn01.setOnClickListener(new ReplyConfirmListener());
    }

    //Function: 左下角显示是否有下一条
    public void hasNextMessage(){
        // Updates the next/close label and the counter when the queue changes; it does nothing
        // before the views are bound, and it does not change totalNum.
        if(cancelButton!=null){
            if(!messageList.isEmpty()){
                cancelButton.setText("下一条");
                pushNumText.setText(thisNum + "/" + totalNum);
            }
            else{
                cancelButton.setText("关闭");
            }
        }
    }
    //callback
    @Override
    public void onCallbackFromThread(int what, Map<String,String> param, PageResult result) {
        // On code 0x1023 it clears isSending, then, unless the screen is closing, saves replyMsg
        // under the original sender with replyNum, stores the reply as the conversation's last
        // content and advances. For any code it then refreshes MainActivity's unread count if that
        // is the top activity. Exceptions are logged.
        try{
            switch (what) {
                case 0x1023:  //回复信息
                    isSending = false;
                    if (isFinishing()) {
                        break;
                    } else {
                        DrivingDatabase dd = DrivingDatabase.getInstance(this);
                        dd.saveMessage(replyMsg, message.getSenderId(), replyNum);
                        MessageSender sender = new MessageSender();
                        sender.setSenderId(message.getSenderId());
                        sender.setSenderName(message.getSenderName());
                        sender.setSenderTime(DateUtil.getCurrentTime());
                        sender.setUserId(message.getTarget());
                        sender.setCompanyId(message.getCompanyId());
                        sender.setLastContent(replyMsg.getContent());
                        dd.updateUnread(sender, true);
                        nextMessage(true);
                    }
                    break;
            }
            //消息之后在主页面，刷新主页面，消息状态
            Activity ac=ActivityStack.getInstance().currentActivity();
            if(ac instanceof  MainActivity){
                ((MainActivity)ac).getNoReadNum();
            }
        } catch (Exception e) {
            Logger.error(TAG,e);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int what, Map<String, String> param, RequestException ae) {
        // Clears the flag so the user can retry; the message stays on screen, and the toast shows
        // the exception's text or a default failure text.
        isSending = false;
        String reason = "操作失败";
        if (ae != null && StringUtil.isNotEmpty(ae.getMessage())) {
            reason = ae.getMessage();
        }
        ToastUtils.show(this,reason);
    }

    //消息复制事件
    public void onClickCopyToClipboard(View view) {
        // Copies a TextView's text as a plain-text clip and confirms with a toast; other views are
        // ignored.
        if (view instanceof TextView) {
            String content = ((TextView)view).getText().toString();
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label",content);
            cmb.setPrimaryClip(clipData);
            ToastUtils.show(this,"【"+content+"】已复制到剪切板");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_message);
        // 要做 +1，所以从0开始
        synchronized (messageList){
            if(!messageList.isEmpty()){
                totalNum = messageList.size();
                thisNum = 0;
                message =messageList.get(0);
                messageList.remove(0);
                initView();
                showMsg(message);
            }else{
                ToastUtils.show(this,"消息数据有误");
                totalNum = 0;
                finish();
            }
        }
        //设置透明
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // Created after the first message is shown; it is only needed when the cancel button is
        // tapped.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Clearing the shared queue drops any messages not yet shown once this screen is
        // destroyed.
        message=null;
        messageList.clear();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back resets totalNum and closes the screen; the method returns false for every key,
        // reporting it as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            totalNum = 0;
            finish();
        }
        return false;
    }
}
