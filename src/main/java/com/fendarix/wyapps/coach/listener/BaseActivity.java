/*
 * Base screen that binds a layout of control buttons, an input field and a scrolling log, and
 * updates them from Messages. onCreate sets the layout, creates handler, then looks up the views.
 * Messages posted to handler reach dispatchMessage on the thread that ran onCreate: what 0 appends
 * obj as a log line, while 1 and 2 select or gray out the first arg1 input characters.
 */
package com.fendarix.wyapps.coach.listener;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendarix.wyapps.coach.R;

public class BaseActivity extends com.dravofen.android.base.BaseActivity {

    public Button speakButton;
    public Button pauseButton;
    public Button resumeButton;
    public Button stopButton;
    public Button synthesizeButton;
    public Button batchSpeakButton;
    public Button loadModelButton;
    public Button[] buttons;
    public Button helpButton;
    public EditText inputEditText;
    public TextView showTextView;

    public Handler handler;

    /**
     * Counts larger than the input length are ignored instead of throwing; with 5 characters
     * typed, arg1 of 6 leaves the input untouched. Unknown what codes are dropped.
     */
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                showMessage(msg);
                break;
            case 1:
                if (msg.arg1 <= inputEditText.getText().length()) {
                    inputEditText.setSelection(0, msg.arg1);
                }
                break;
            case 2:
                // Rebuilt from the plain string, so any spans already on the input are lost and
                // only the gray range remains.
                SpannableString spannableString = new SpannableString(inputEditText.getText().toString());
                if (msg.arg1 <= spannableString.toString().length()) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GRAY);
                    spannableString.setSpan(colorSpan, 0, msg.arg1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputEditText.setText(spannableString);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Must run after setContentView, since each lookup reads the current layout; buttons groups
     * the seven control buttons.
     */
    public final void findViews() {
        speakButton = findViewById(R.id.speak);

        pauseButton = findViewById(R.id.pause);
        resumeButton = findViewById(R.id.resume);
        stopButton = findViewById(R.id.stop);
        synthesizeButton = findViewById(R.id.synthesize);
        batchSpeakButton = findViewById(R.id.batchSpeak);
        loadModelButton = findViewById(R.id.loadModel);
        buttons = new Button[]{speakButton, pauseButton, resumeButton,
                stopButton, synthesizeButton, batchSpeakButton, loadModelButton};

        helpButton = findViewById(R.id.help);
        inputEditText = findViewById(R.id.input);
        showTextView = findViewById(R.id.showText);
        showTextView.setMovementMethod(new ScrollingMovementMethod());

    }

    public final void showMessage(Message m) {
        String text = (String) m.obj;
        if (text != null) {
            appendText(text);
        }
    }

    public final void appendText(String text) {
        SpannableString spannableString = new SpannableString(text + "\n");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        spannableString.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showTextView.append(spannableString);

        // getLayout is null before the first layout pass, and then no scrolling happens. Otherwise
        // the last line is kept at the bottom: content 600 pixels tall in a 400-pixel view scrolls
        // to 200 plus the bottom padding, and content that fits resets to the top.
        Layout layout = showTextView.getLayout();
        if (layout != null) {
            int scrollAmount = layout.getLineTop(showTextView.getLineCount()) - showTextView.getHeight();
            if (scrollAmount > 0) {
                showTextView.scrollTo(0, scrollAmount + showTextView.getCompoundPaddingBottom());
            } else {
                showTextView.scrollTo(0, 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_syth);

        // Built with no Looper argument, so it binds to the looper of the thread running onCreate;
        // sending before onCreate would find handler null.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BaseActivity.this.dispatchMessage(msg);
            }

        };

        findViews();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
