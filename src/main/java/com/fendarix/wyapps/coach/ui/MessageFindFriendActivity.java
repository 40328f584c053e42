/*
 * Lets the user look up a new friend by a typed nickname or by scanning a QR code, then hands off
 * to MessageAddFriendActivity and closes. A typed search sends find_way 1 with the nickname. A
 * scan sends find_way 2 with a nickname and user id parsed from the scanned text in
 * onActivityResult. On API 23 and later the scan button first requests the camera permission
 * through AndPermission with a custom explanation dialog; on earlier versions it opens the scanner
 * directly.
 */
package com.fendarix.wyapps.coach.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.CaptureActivity;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

import unnamed.Logger;
import unnamed.ToastUtils;

public class MessageFindFriendActivity extends BaseActivity implements View.OnClickListener {

    public final String className = MessageFindFriendActivity.class.getSimpleName();
    public Button findButton;
    public Button captureButton;
    public EditText findEditText = null;
    public ImageView backButton;

    /**
     * The only permission requested before the scanner opens.
     */
    public String[] permissions = new String[]{Manifest.permission.CAMERA};

    /**
     * Lets the anonymous denied handler reach className for logging.
     */
    public static String getClassName(MessageFindFriendActivity activity) {
        return activity.className;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; the scanner, started with request code 0, is the only
        // activity this class starts for a result.
        if (resultCode == RESULT_OK) {
            try {
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                // The scan text is read as "nickName,userId": "abc,1024" gives nickName "abc" and
                // userId "1024", and any parts after the second are ignored.
                String[] arr = scanResult.split(",");
                Intent intent = new Intent(MessageFindFriendActivity.this, MessageAddFriendActivity.class);
                intent.putExtra("find_way", 2);
                intent.putExtra("nickName", arr[0]);
                intent.putExtra("userId", arr[1]);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                // Missing extras, a null result or text without a comma all throw inside the try.
                // The error is printed and the activity stays open, so the user can scan again.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_findFriend_backbtn:
                finish();
                break;
            case R.id.message_findFriend_findbtn: {
                String nickName = findEditText.getText().toString();
                // String.length counts characters with no trimming: "ab" proceeds, "a" shows the
                // toast, and spaces count.
                if (nickName.length() >= 2) {
                    Intent intent = new Intent(MessageFindFriendActivity.this, MessageAddFriendActivity.class);
                    intent.putExtra("find_way", 1);
                    intent.putExtra("nickName", nickName);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.show(MessageFindFriendActivity.this, "至少两个字符");
                }
                // The field is cleared on both paths, so a rejected entry has to be typed again.
                findEditText.setText(null);
                break;
            }
            case R.id.message_findFriend_capture: {
                // API level 23 is where runtime permissions begin. Below it, the camera permission
                // is granted at install and the scanner opens directly.
                if (Build.VERSION.SDK_INT >= 23){
                    AndPermission.with(this)
                            .runtime()
                            .permission(permissions)
                            .rationale(new Rationale<List<String>>() {
                                @Override
                                public void showRationale(final Context context, List<String> data, final RequestExecutor executor) {
                                    // AndPermission passes an executor that this dialog must
                                    // resolve: execute continues the request and cancel stops it.
                                    final Dialog dialog = new AlertDialog.Builder(context).create();
                                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                                    View v = layoutInflater.inflate(R.layout.float_window_apply, null);
                                    TextView sureButton = (TextView) v.findViewById(R.id.float_window_sure);
                                    TextView cancelButton = (TextView) v.findViewById(R.id.float_window_cancel);
                                    TextView textView = (TextView) v.findViewById(R.id.float_window_text);
                                    textView.setText("应用将申请以下权限用于扫描二维码。" + "\n" + "[相机权限]");
                                    sureButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Confirming continues the system request, after which
                                            // onGranted or onDenied runs.
                                            executor.execute();
                                            dialog.dismiss();
                                        }
                                    });
                                    cancelButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            executor.cancel();
                                            dialog.dismiss();
                                        }
                                    });
                                    WindowManager wm = getWindowManager();
                                    DisplayMetrics dm = new DisplayMetrics();
                                    wm.getDefaultDisplay().getMetrics(dm);
                                    int width = dm.widthPixels;
                                    // The window attributes and content view are set after show(),
                                    // so they replace the layout the AlertDialog installs when it
                                    // is first shown.
                                    dialog.show();
                                    // Touches outside do not close the dialog, which leaves the
                                    // two buttons to resolve the executor.
                                    dialog.setCanceledOnTouchOutside(false);
                                    Window window = dialog.getWindow();
                                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                    params.height = height;
                                    // The dialog takes 85% of the screen width; a 1080 px wide
                                    // screen gives 918 px.
                                    params.width = (int) (width * 0.85);
                                    window.setAttributes(params);
                                    window.setContentView(v);
                                }
                            }).onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Intent intent = new Intent(MessageFindFriendActivity.this, CaptureActivity.class);
                            // Request code 0; the scanner's answer arrives in onActivityResult.
                            startActivityForResult(intent, 0);
                        }
                    }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // If showing the toast fails, the error is logged under the class name
                            // and not thrown.
                            try {
                                Toast.makeText(MessageFindFriendActivity.this,"扫描二维码需要获取摄像头的权限!",Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {
                                Logger.error(getClassName(MessageFindFriendActivity.this), ex);
                            }
                        }
                    }).start();
                } else {
                    startActivityForResult(new Intent(MessageFindFriendActivity.this, CaptureActivity.class), 0);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_find_friend);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Looks up the views and sends all three buttons to onClick, which tells them apart by id. It
     * is called from onCreate after setContentView, because findViewById needs the inflated
     * layout.
     */
    public final void initView() {
        backButton = (ImageView) findViewById(R.id.message_findFriend_backbtn);
        findEditText = (EditText) findViewById(R.id.message_findFriend_editText);
        findButton = (Button) findViewById(R.id.message_findFriend_findbtn);
        captureButton = (Button) findViewById(R.id.message_findFriend_capture);
        backButton.setOnClickListener(this);
        findButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
    }
}
