/*
 * Checks a remote properties file for a newer build of the app, then offers, downloads and
 * installs the APK. checkUpdate reads the installed version and runs the properties fetch on the
 * executor. Its handler compares version codes and names, then shows either the update prompt or
 * the up-to-date dialog. Accepting the prompt opens the progress dialog and runs downloadRunnable
 * on the executor. downloadRunnable reports to the shared handler by message code: 1 for progress,
 * 2 for finished, 0 and 9 for failures, and 3 to close all activities after a declined forced
 * update. Fields such as versionInfo, apkUrl, cancelled and progress are shared between the UI
 * thread and the download thread through the single instance.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.coach.utils.CoachApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Properties;

public class AppUpdater {
  /**
   * Log tag passed to every Logger.errorException call here and returned by getTag.
   */
  public static final String tag = "e4";
  /**
   * Lazily created single instance; see getInstance.
   */
  public static AppUpdater instance = null;
  /**
   * Parsed result of the latest check, set by case 100 of the check handler. The prompts, the
   * download and the force-update tip all read it, so they must run only after a successful check.
   */
  public UpdateInfo versionInfo;
  /**
   * Set by either cancel path of the download dialog and tested after each 1 KB chunk; getInstance
   * clears it again.
   */
  public boolean cancelled;
  public String updateLog = "";
  public String apkUrl = "";
  public String downloadDir = "";
  public String apkFilePath = "";
  public String tmpFilePath = "";
  /**
   * Download percentage from 0 to 100, written by the download thread and read by the handler's
   * case 1.
   */
  public int progress;
  public Context context;
  public String currentVersionName = "";
  public int currentVersionCode;
  
  /**
   * Layout and view ids for the download dialog; they must be assigned before showDownloadDialog
   * inflates the layout, since nothing here sets them.
   */
  public static int layoutId;
  public static int progressBarId;
  public static int progressTextId;
  
  public ProgressBar progressBar;
  public TextView progressText;
  public Dialog downloadDialog;
  public Dialog latestDialog;
  public Dialog updateDialog;
  /**
   * Sizes formatted in megabytes with the pattern 00.00; for example, 10485760 bytes gives 10.00MB
   * and 524288 bytes gives 00.50MB.
   */
  public String totalSizeText;
  public String downloadedSizeText;
  
  public AppUpdater() {
    // Handler() binds to the looper of the constructing thread, so the first getInstance call must
    // happen on a looper thread, normally the main thread, for these UI updates to run there.
    handler = new Handler() {
      @SuppressLint({"HandlerLeak"})
      public void handleMessage(Message msg) {
        try {
          switch (msg.what) {
            // The download path could not be formed, so the progress dialog is closed and a toast
            // suggests that storage is not mounted.
            case 0:
              downloadDialog.dismiss();
              Toast.makeText(context, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
              break;
            case 1:
              progressBar.setProgress(progress);
              // For progress 37 the float string is 37.0; cutting at the dot leaves 37, which is
              // shown as 37%.
              String progressNumStr = progress * 1.0F / 100.0F * 100.0F + "";
              progressNumStr = progressNumStr.substring(0, progressNumStr.indexOf(".")) + "%";
              progressText.setText(progressNumStr);
              break;
            // The APK has been renamed into place, so the dialog is closed before the installer is
            // launched.
            case 2:
              downloadDialog.dismiss();
              installApk();
              break;
            // Sent 2000 ms after a declined forced update; closes every activity tracked by
            // ActivityStack.
            case 3:
              ActivityStack.getInstance().finishAll(context);
              break;
              // Download failure: a RequestException in obj shows its own toast, and any other
              // object falls back to a generic network-failure toast.
              case 9:
                if(msg.obj instanceof RequestException){
                  ((RequestException)msg.obj).makeToast(context);
                }else{
                  Toast.makeText(context, "升级文件下载失败，请检查网络信号是否正常！", Toast.LENGTH_LONG).show();
                }
                break;
          }
        } catch (Exception e) {
          Logger.errorException(tag, e);
        }
      }
    };
    executor = new TaskExecutor();
    downloadRunnable = new Runnable() {
      public void run() {
        try {
          // Both file names combine the app version and the remote version name, so each target
          // version gets its own pair of files.
          downloadDir = ActivityStack.getInstance().getDownloadPath(context) + "/";
          
          apkFilePath = (downloadDir + AppContext.appVersion + "_" + versionInfo.getVersionName() + ".apk");
          tmpFilePath = (downloadDir + AppContext.appVersion + "_" + versionInfo.getVersionName() + ".tmp");
          
          if (StringUtils.isEmpty2(apkFilePath)) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            handler.sendMessage(msg);
            return;
          }
          
          // Any older copy is removed first so the final rename has no existing target.
          File ApkFile = new File(apkFilePath);
          if (ApkFile.exists()) {
            ApkFile.delete();
          }
          
          // Bytes go to the .tmp file and become the .apk only after a complete read, so
          // installApk never sees a partial download.
          File tmpFile = new File(tmpFilePath);
          FileOutputStream fos = new FileOutputStream(tmpFile);
          
          URL url = new URL(apkUrl);
          
          HttpURLConnection conn = (HttpURLConnection)url.openConnection();
          // Requesting the identity encoding keeps the reported content length equal to the bytes
          // actually read, which the progress calculation relies on.
          conn.setRequestProperty("Accept-Encoding", "identity");
          
          long size = conn.getContentLength();
          // If the server reports no positive length, the size from the properties file is used,
          // which defaults to 10485760 when that key is missing.
          size = size > 0L ? size : versionInfo.getApkSize();
          
          InputStream is = conn.getInputStream();
          int count = 0;
          byte[] buffer = new byte[1024];
          DecimalFormat decimalFormat = new DecimalFormat("00.00");
          totalSizeText = (decimalFormat.format((float) size / 1024.0D / 1024.0D) + "MB");
          int numread;
          do {
            Message msg = handler.obtainMessage();
            numread = is.read(buffer);
            count += numread;
            downloadedSizeText = (decimalFormat.format((float) count / 1024.0D / 1024.0D) + "MB");
            // For example, 5242880 bytes read of 10485760 gives 50.
            progress = ((int)((float) count / size * 100.0F));
            msg.what = 1;
            handler.sendMessage(msg);
            // A read of zero or fewer bytes is treated as the end of the stream.
            if (numread <= 0) {
              // Download finished: move the temporary file into place and trigger installation
              if (tmpFile.renameTo(ApkFile))
              {
                Message doneMsg = handler.obtainMessage();
                doneMsg.what = 2;
                handler.sendMessage(doneMsg);
              }
              break;
            }
            fos.write(buffer, 0, numread);
          } while (!cancelled);
          
          // Reached both after completion and after cancellation; on cancel the partial .tmp file
          // is left behind and no install message is sent.
          fos.close();
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
          Logger.errorException(tag, e);
          // Any URL or I/O error goes to case 9 carrying a network RequestException.
          Message msg = handler.obtainMessage();
          msg.what = 9;
          msg.obj = RequestException.network("升级文件下载失败，请检查网络信号是否正常！", e);
          handler.sendMessage(msg);
        }
      }
    };
  }
  
  /**
   * Each call clears cancelled, so a download started after an earlier cancel is not stopped at
   * its first chunk.
   */
  public static AppUpdater getInstance() {
    if (instance == null) {
      instance = new AppUpdater();
    }
    instance.cancelled = false;
    return instance;
  }

  /**
   * Progress dialog for an interactive check; it also guards against starting a second check while
   * one is pending.
   */
  public ProgressDialog checkingDialog;
  public Handler handler;
  /**
   * Runs both the version check and the download off the UI thread.
   */
  public TaskExecutor executor;
  public Runnable downloadRunnable;



  /**
   * Stores the activity as the context for all later dialogs and for the installer. With
   * showDialog false, no progress or up-to-date dialog appears, and only a higher remote version
   * code leads to a prompt.
   */
  public void checkUpdate(Activity context, String defUrl, final boolean showDialog) {
    this.context = context;

    loadCurrentVersion();

    if (showDialog) {
      // An interactive check is skipped while its progress dialog or the up-to-date dialog is
      // still showing.
      boolean latestDialogShowing = (latestDialog != null) && (latestDialog.isShowing());
      if (checkingDialog == null) {
        checkingDialog = ProgressDialog.show(this.context, null, "正在检测，请稍候...", true, false);
      } else if ((checkingDialog.isShowing()) || (latestDialogShowing)) {
        return;
      }
    }

    // This handler binds to the caller's looper, so checkUpdate must be called on the main thread
    // for the dialogs it opens.
    final Handler checkHandler = new Handler() {
      public void handleMessage(Message msg) {
        try {
          // A result that arrives after the checking dialog was dismissed elsewhere is dropped.
          if ((checkingDialog != null) && (!checkingDialog.isShowing())) {
            return;
          }

          if ((showDialog) && (checkingDialog != null)) {
            checkingDialog.dismiss();
            checkingDialog = null;
          }


          switch (msg.arg1) {
            case -1:
              // showVersionDialog builds a dialog only for type 0, so a failed check just
              // dismisses any earlier up-to-date dialog.
              showVersionDialog(1);
              break;
            case 100:
              versionInfo = ((UpdateInfo) msg.obj);
              if (versionInfo != null) {
                // Example: installed code 12 and remote code 13 always prompts. Remote code 12
                // with installed name 2.1 and remote name 2.1b prompts only on an interactive
                // check. Otherwise an interactive check shows the up-to-date dialog.
                if (currentVersionCode < versionInfo.getVersionCode()) {
                  apkUrl = versionInfo.getApkUrl();
                  updateLog = versionInfo.getUpdateLog();
                  showUpdateDialog();
                }
                else if ((showDialog) && (currentVersionCode == versionInfo.getVersionCode()) && (!currentVersionName.equals(versionInfo.getVersionName())))
                {
                  apkUrl = versionInfo.getApkUrl();
                  updateLog = versionInfo.getUpdateLog();
                  showUpdateDialog();
                } else if (showDialog) {
                  showVersionDialog(0);
                }
              }
              break;
          }
        } catch (Exception e) {
          Logger.errorException(tag, e);
        }
      }
    };

    Runnable checkRunnable = new Runnable() {
      private String path;

      public Runnable withPath(String path) {
        this.path = path;
        return this;
      }

      public void run() {
        Message msg = new Message();
        try {
          // If the file is missing or empty, an UpdateInfo with none of its setters called is
          // still reported as code 100.
          Properties properties = DeviceUtils.loadProperties(path);
          UpdateInfo info = new UpdateInfo();
          if ((properties != null) && (!properties.isEmpty())) {
            // The id test is a substring match. When it hits, every field comes from the test_
            // prefixed keys; otherwise the unprefixed keys are used.
            String id = properties.getProperty("test_companyId");

            // test_* entries describe a trial version for the listed schools only
            if ((id != null) && (id.contains(AppContext.companyId))) {
              // An unparsable code defaults to 0, and further down an unparsable size defaults to
              // 10485760 bytes.
              info.setVersionCode(NumberUtils.stringToInt(properties.getProperty("test_versionCode"), 0));
              info.setVersionName(properties.getProperty("test_versionName"));
              String log = "提升软件稳定性";
              String desc = properties.getProperty("test_versionDesc");
              if (StringUtils.isNotEmpty(desc)) {
                try {
                  // Re-encodes the value's chars as ISO-8859-1 bytes and decodes them as UTF-8,
                  // which recovers UTF-8 text that was read one byte per char; an empty
                  // description keeps the default log text.
                  log = new String(desc.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e2) {
                  e2.printStackTrace();
                }
              }
              info.setUpdateLog(log);
              info.setApkUrl(properties.getProperty("test_apkUrl"));
              boolean forceUpdate = NumberUtils.parseBooleanOrFalse(properties.getProperty("test_forceUpdate"));
              if (forceUpdate) {
                info.setForceUpdate(true);
              } else {
                info.setForceUpdate(false);
              }
              info.setApkSize(NumberUtils.stringToLong(properties.getProperty("test_apkSize"), 10485760L));
              info.setApkCheckCode(properties.getProperty("test_apkCheckCode"));
            } else {
              info.setVersionCode(NumberUtils.stringToInt(properties.getProperty("versionCode"), 0));
              info.setVersionName(properties.getProperty("versionName"));
              String log = "提升软件稳定性";
              String desc = properties.getProperty("versionDesc");
              if (StringUtils.isNotEmpty(desc)) {
                try {
                  log = new String(desc.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
                }
              }
              info.setUpdateLog(log);
              info.setApkUrl(properties.getProperty("apkUrl"));
              boolean forceUpdate = NumberUtils.parseBooleanOrFalse(properties.getProperty("forceUpdate"));
              if (forceUpdate) {
                info.setForceUpdate(true);
              } else {
                info.setForceUpdate(false);
              }
              info.setApkSize(NumberUtils.stringToLong(properties.getProperty("apkSize"), 10485760L));
              info.setApkCheckCode(properties.getProperty("apkCheckCode"));
            }
          }
          msg.arg1 = 100;
          msg.obj = info;
        } catch (Exception e) {
          Logger.errorException(tag, e);
          // Any failure while loading reports arg1 -1 with the exception in obj.
          msg.arg1 = -1;
          msg.obj = e;
        }
        checkHandler.sendMessage(msg);
      }
    }.withPath(defUrl);
    executor.getExecutor().execute(checkRunnable);
  }
  
  private void startDownload() {
    // Runs on the same executor as the checks; the runnable reads versionInfo and apkUrl, so a
    // completed check must come first.
    executor.getExecutor().execute(downloadRunnable);
  }
  
  private void showForceUpdateTip() {
    // Only forced updates react here: a toast first, then message 3 after 2000 ms closes all
    // activities.
    if (versionInfo.isForceUpdate()) {
      String message = "本次更新为重大更新，取消更新将影响您正常使用本软件";
      Toast.makeText(context, message, Toast.LENGTH_LONG).show();
      handler.sendEmptyMessageDelayed(3, 2000L);
    }
  }
  
  private void loadCurrentVersion() {
    try {
      // If the lookup fails, the name and code keep their previous values, which start as an empty
      // string and 0.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      currentVersionName = packageInfo.versionName;
      currentVersionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace(System.err);
    }
  }
  
  private void installApk() {
    File file = new File(apkFilePath);
    // Returns silently when the APK is absent, for example after a cancelled download.
    if (!file.exists()) return;
    Intent intent = new Intent("android.intent.action.VIEW");
    Uri uri;
    // From API 24 a file URI handed to another app is rejected. A content URI from the
    // FileProvider registered under the package name plus .provider is used instead, with read
    // permission granted to the installer.
    if (Build.VERSION.SDK_INT >= 24) {
      uri = FileProvider.getUriForFile(CoachApplication.getAppContext(),
              CoachApplication.getAppContext().getApplicationContext().getPackageName() + ".provider", file);
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      uri = Uri.fromFile(file);
      // setFlags replaces earlier flags, so only this older branch carries FLAG_ACTIVITY_NEW_TASK.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    context.startActivity(intent);
  }
  
  private void showDownloadDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("发现新版本");
    LayoutInflater inflater = LayoutInflater.from(context);
    View v = inflater.inflate(layoutId, null);
    progressBar = ((ProgressBar)v.findViewById(progressBarId));
    progressText = ((TextView) v.findViewById(progressTextId));
    
    builder.setView(v);
    // A forced update gets no cancel button.
    if (!versionInfo.isForceUpdate()) {
      builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int i) {
          dialog.dismiss();
          // Setting cancelled stops the download loop after its current chunk.
          cancelled = true;
          showForceUpdateTip();
        }
      });
    }
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        cancelled = true;
        showForceUpdateTip();
      }
    });
    downloadDialog = builder.create();
    // Outside touches and the back key cannot close this dialog, so it ends through its button or
    // the download messages.
    downloadDialog.setCanceledOnTouchOutside(false);
    downloadDialog.setCancelable(false);
    downloadDialog.show();
    // The download starts only after the dialog and its progress views exist, because progress
    // messages write to them.
    startDownload();
  }
  
  private void showVersionDialog(int type) {
    // Any previous up-to-date dialog is dismissed first, so at most one is held.
    if (latestDialog != null) {
      latestDialog.dismiss();
      latestDialog = null;
    }

    String message;

    switch (type) {
      case 0: 
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("系统提示");
        message = "您当前的版本为:" + currentVersionName + " 已经是最新版本";
        builder.setMessage(message);
        builder.setPositiveButton("确定", null);
        latestDialog = builder.create();
        latestDialog.show();
        break;
    }

  }
  
  private void showUpdateDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("软件版本更新");
    builder.setMessage(updateLog);
    builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        showDownloadDialog();
      }
    });
    // Without this button a forced update can only be accepted.
    if (!versionInfo.isForceUpdate()) {
      builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int i) {
          dialog.dismiss();
          showForceUpdateTip();
        }
      });
    }
    updateDialog = builder.create();
    // Not cancelable, so the user must choose one of the buttons.
    updateDialog.setCancelable(false);
    updateDialog.setCanceledOnTouchOutside(false);
    updateDialog.show();
  }
  
  public static String getTag() {
    return tag;
  }
}
