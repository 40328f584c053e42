/*
 * Shows a news or lookup web page in a WebView and adds menus to refresh, share or close it, plus
 * a long-press menu to save or share images. onCreate takes the page address from the launching
 * Intent or from cached config. It clears cache, history and session cookies, enables JavaScript
 * with a bridge named "android", and loads the page. When a Student arrives through the Intent, a
 * prepared script fills and submits a search form once, on the first load that reaches 100
 * percent. Long-pressing an image opens a bottom popup whose buttons hand the work to the separate
 * listener and permission-task classes, which end in url2bitmap with index 0 (save) or 1 (share).
 */
package com.fendarix.wyapps.coach.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.fendarix.wyapps.coach.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import unnamed.ConfigCache;
import unnamed.ImageSaver;
import unnamed.PageResult;
import unnamed.RequestException;
import unnamed.StringUtils;
import unnamed.Student;
import unnamed.TaskExecutor;
import unnamed.ThreadCallback;
import unnamed.ToastUtils;

/**
 * 新闻列表activity
 */

@SuppressLint("SetJavaScriptEnabled")
public class HeadlineNewsActivity extends Activity implements ThreadCallback {
	/**
	 * Log tag read by the permission-denied actions through getTag.
	 */
	private final String TAG = HeadlineNewsActivity.class.getSimpleName();
	private WebView headline;
	private ProgressBar progressBar; // 进度条
	// 分享时用到的变量
	private String title;
	private String url;
	private String picUrl;
	/**
	 * Set only when the Intent has isMain=true; when non-null it turns on the form-filling script,
	 * and the back key and back button then finish the activity instead of walking history.
	 */
	private Student student;
	private WebSettings settings;
	private TextView mTopText;  //标题头名称
	/**
	 * Storage permissions that both permission tasks request at runtime before an image is
	 * written, read through getPermissionArray.
	 */
	private String[] permissionArray = new String[] { "android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE" };
	private TextView mCancle;
	/**
	 * Built in onCreate only when student and its summary's TmNumber are non-null; run by
	 * onProgressChanged.
	 */
	private String js;
	/**
	 * Lets the script run only on the first load that reaches 100 percent; later loads skip it.
	 */
	private boolean isClick=true;
	/**
	 * Its executor runs the save and share permission tasks handed over by the popup listeners via
	 * getBaseThread.
	 */
	private TaskExecutor baseThread=new TaskExecutor();

	// 供图片保存/分享的监听类访问
	public static String getTag(HeadlineNewsActivity activity) {
		return activity.TAG;
	}

	public static TaskExecutor getBaseThread(HeadlineNewsActivity activity) {
		return activity.baseThread;
	}

	public static String[] getPermissionArray(HeadlineNewsActivity activity) {
		return activity.permissionArray;
	}

	/**
	 * 清除WebView缓存
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private int clearCacheFolder(File dir, long numDays) {
		// Walks dir depth first and returns how many entries it deleted; a null or non-directory
		// dir returns 0, and if listing or deleting throws, the trace is printed and the count so
		// far is returned.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					// A subfolder's contents are handled before the subfolder itself, and
					// File.delete fails on a non-empty folder, so a folder is removed only once it
					// has become empty.
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * 清除cookies 在调用WebView之前记得跟cookie一下，这样不再需要的时候清除cookie
	 */
	private void clearWebView() {
		// Clears the disk cache too (true), then history, then session cookies; onCreate calls
		// this before loadUrl, so the first page starts without earlier cache, history or session
		// cookies.
		headline.clearCache(true) ; //清楚webview缓存
		headline.clearHistory();
		synCookies(this);
	}

	/**
	 * 异步请求的接口回调函数
	 * @param TASK_ID：任务ID
	 * @param params：输入参数
	 * @param results：查询结果
	 */
	@Override
	public void onCallbackFromThread(int TASK_ID, Map<String, String> params, PageResult results) {

	}

	/**
	 * 网络异常的回调函数
	 * @param TASK_ID：任务ID
	 * @param params：输入参数
	 * @param exception：异常错误
	 */
	@Override
	public void onCallbackFromThreadWithFail(int TASK_ID, Map<String, String> params, RequestException exception) {
		// Shows the exception's message when it has one, otherwise a generic failure text; a null
		// exception is handled by the same fallback.
		ToastUtils.show(HeadlineNewsActivity.this,(exception != null && StringUtils.isNotEmpty(exception.getMessage()))? exception.getMessage():"操作失败");
	}

	public class JsBridge {
		public Context context;

		// 构造函数
		public JsBridge(Context context) {
			super();
			this.context = context;
		}

		// 	关闭滑动事件
		@JavascriptInterface
		public void closetouch() {
			// Consumes every move event so the page stops scrolling, while taps and other actions
			// still pass through; nothing in this class removes the listener again.
			headline.setOnTouchListener((view, event) ->
					{
						if (event.getAction() == MotionEvent.ACTION_MOVE) return true;
						return false;
					}
			);
		}

		@JavascriptInterface
		public void setPhone(String driverPhone) {
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_headline_news);
		// 接收推送的连接,跳转时事新闻.
		Intent intent = getIntent();
		// With isMain=true the address and student come straight from the Intent; otherwise the
		// order is the configured newsCenter value, then the Intent's url extra, then a fixed
		// default page.
		if(intent.getBooleanExtra("isMain",false)){
			url = intent.getStringExtra("url");
			student = (Student)intent.getSerializableExtra("student");
		}else{
			url = ConfigCache.getConfigValue("newsCenter", ""); // 获取时事头条地址
			Intent intent2 = getIntent();
			// Only an empty config value, as judged by StringUtils.isEmpty2, falls through to the
			// Intent extra and the default.
			if (StringUtils.isEmpty2(url)) {
				url = (String) intent2.getSerializableExtra("url");
				if (url == null) {
					url = "http://news.drivecoach.example/apps/news/newsList.xhtml";
				}
			}
		}

		headline = findViewById(R.id.webview_headline);
		// Runs right after the view is found and before loadUrl, so the first request goes out
		// without earlier state.
		clearWebView();
		//进度条
		progressBar = findViewById(R.id.progressbar);
		mTopText = (TextView) findViewById(R.id.setting_about_toptext);
		settings=headline.getSettings();
		settings.setJavaScriptEnabled(true); // 支持JS
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDatabaseEnabled(true);
		settings.setUseWideViewPort(true);
		// Together with clearCache in clearWebView, pages are fetched from the network rather than
		// from the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setBlockNetworkImage(false);
		//用于设置webview放大
		headline.getSettings().setBuiltInZoomControls(true);
		//用于设置webview缩小
		headline.getSettings().setDisplayZoomControls(false);
		// Lets a page loaded over https pull in http resources.
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		//Js调用手机
		headline.addJavascriptInterface(new JsBridge(this),"android");
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);  //设置成剪切板

		// The clients below are attached after this call; the load runs asynchronously, so their
		// callbacks still fire for this first page.
		headline.loadUrl(url);

		// The script writes the student's identification number, car-type description, TmNumber
		// and phone into four form fields and clicks the search button; without a TmNumber, js
		// stays null.
		if(student!=null){
				if(student.getSummary().getTmNumber() != null)
					js="javascript:document.getElementById('txt_sfzh_search').value = '"+student.getIdentificationNumber()+"';document.getElementById('drop_cx').value='"+student.getApplyAllowDriveCarType().getDesc()+"';document.getElementById('txt_xybh_search').value='"+student.getSummary().getTmNumber()+"';document.getElementById('txt_lxdh').value='"+student.getPhone()+"';document.getElementById('btn_search').click();";
		}


		headline.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this WebView, and returning true keeps the system
				// from handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});


		headline.setWebChromeClient(new WebChromeClient(){

			// 脚本执行结果回调，不做处理
			void onJsResult(String value) {
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 percent the bar is hidden and, for a student launch, the script runs
				// once; below 100 the bar is shown again if hidden and set to the new value.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					if (student!=null) {
						if(isClick) {
							// Cleared before the script runs, so any later page that reaches 100
							// percent does not submit the form again.
							isClick = false;
							view.evaluateJavascript(js,
									value -> onJsResult(value));
						}
					}
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				// The title bar follows the page title on every progress step, not only when
				// loading ends.
				mTopText.setText(view.getTitle());
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Kept for showShare, which uses it as the share title and as the start of the
				// share text.
				HeadlineNewsActivity.this.title = title;
			}
		});
		headline.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Only plain images and images inside links open the save/share popup; true is
				// returned in both branches, so every long press counts as handled.
				WebView.HitTestResult hitTestResult = headline.getHitTestResult();
				// 如果是图片类型或者是带有图片链接的类型
				if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
						hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					picUrl = hitTestResult.getExtra();
					saveImg(headline, picUrl);
					return true;
				}
				return true;
			}
		});
	}
	// 半透明化背景
	private void darkenBackground(Float bgcolor) {
		// Sets the alpha of the whole window: 0.8 or 0.5 while a popup is open, and 1 again from
		// each popup's dismiss listener.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgcolor;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}
	// 弹出分享和关闭窗口
	public void moreMenu(View v) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View popupView = inflater.inflate(R.layout.popupwindow_share_close,null);
		LinearLayout share = (LinearLayout) popupView.findViewById(R.id.share);
		LinearLayout close = (LinearLayout) popupView.findViewById(R.id.close);
		LinearLayout refresh = (LinearLayout) popupView.findViewById(R.id.refresh);
		final PopupWindow popupWindow = new PopupWindow(popupView,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// 控制背景半透明化
		darkenBackground(0.8f);
		// Touches outside the popup dismiss it and are consumed here; other touches return false
		// and reach the popup's own views.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		//页内刷新 分享 关闭事件注册
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				headline.reload();
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				showShare();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		// popupWindow消失监听方法
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(v);
		// 控制取消半透明化
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1f);
			}
		});

	}

	//	清除缓存任务
	public static void synCookies(Context context) {
		// Removes only session cookies and keeps cookies enabled for the next page; createInstance
		// must come first because CookieSyncManager.getInstance throws when no instance exists.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();//移除
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a student, back finishes the activity; otherwise back goes to the previous page and
		// is consumed, and the activity finishes only when there is no history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (student != null) {
				finish();
			} else {
				if (headline.canGoBack()) {
					headline.goBack();// 返回前一个页面
					return true;
				}
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The boolean from ImageSaver.save picks the toast; a duration of 0 is Toast.LENGTH_SHORT.
	 */
	public void saveImage(Bitmap bmp) {
		if (ImageSaver.save(this,bmp, "")) {
			Toast.makeText(this, "保存图片成功", 0).show();
		} else {
			Toast.makeText(this, "保存图片失败，请稍后重试", 0).show();
		}
	}

	// 保存图片和分享图片到应用公众号弹出窗口
	public void saveImg(View view,final String imageUrl) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View popupView = inflater.inflate(R.layout.popup_train_photo,null);
		final PopupWindow popupWindow = new PopupWindow(popupView,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		// 控制背景半透化
		darkenBackground(0.5f);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		mCancle = (TextView) popupView.findViewById(R.id.pass_cancle);
		TextView mShare = (TextView) popupView.findViewById(R.id.pass_share);
		TextView mPhotoCancle = (TextView) popupView.findViewById(R.id.photo_cancle);
		// The pass_cancle view starts the save and pass_share the share; each listener receives
		// the image address and this popup so it can dismiss the popup.
		mCancle.setOnClickListener(new SaveImageClickListener(this,imageUrl,popupWindow));
		mPhotoCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		mShare.setOnClickListener(new ShareImageClickListener(this,imageUrl,popupWindow));
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		// 控制显示在界面底部
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 控制pop消失时恢复背景透化
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				darkenBackground(1f);
			}
		});
		// pop触摸监听
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Unlike the one in moreMenu, this interceptor returns false after dismissing, so
				// the outside touch is not consumed.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}


	/**
	 * @Description 设置text.jpg分享图片
	 */
	private void shareImg(Bitmap bitmap) {
		// The share sheet opens only when saving under the name text succeeds; it then reads a
		// fixed file path, not a value returned by save.
		if (ImageSaver.save(this,bitmap, "text")) {  //先保存图片，然后在分享
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.setAddress("");
			oks.disableSSOWhenAuthorize();
			oks.setImagePath("/sdcard/51-coach/text.jpg");
			oks.show(this);
		}
	}

	// 返回
	public void settingAboutBackBtn(View v) {
		// Same rule as the back key, but there is no key event to consume.
		if (student!=null) {
			finish();
		}else{
			if (headline.canGoBack()) {
				headline.goBack();// 返回前一个页面
			} else {
				finish();
			}
		}
	}

	// 分享对话框
	public void showShare() {
		// Shares the page shown now, which can differ from the first url after navigation, and
		// uses the title last received by onReceivedTitle.
		String currentUrl=headline.getUrl();
		OnekeyShare oks = new OnekeyShare();
		oks.setAddress("");
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title); // 标题
		oks.setTitleUrl(currentUrl);
		oks.setText(title + currentUrl);
		oks.setImageUrl("");
		oks.setUrl(currentUrl);
		oks.setComment("驾考通，无忧练车！"); // 我对此分享内容的评论
		oks.setSite("驾考通"); // QZone分享完之后返回应用时提示框上显示的名称
		oks.setSiteUrl("http://www.drivecoach.example/apps/student.html"); // QZone分享参数
		oks.setSilent(false); // 是否直接分享
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// The two WeChat platform names get a web-page share carrying the bundled share_ic
				// image; other platforms keep the values set above.
				if ("Wechat".equals(platform.getName())) {
					//从资源中加载分享图标
					Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.share_ic);
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setImageData(bm);
				}
				if ("WechatMoments".equals(platform.getName())) {
					//从资源中加载分享图标
					Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.share_ic);
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setImageData(bm);
				}
			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * @Description 图片转换bitmap
	 */

	public void url2bitmap(String imgUrl,final int index) {
		// Downloads on the calling thread and decodes the stream straight into a Bitmap, then
		// posts the result to the UI thread, where index 0 saves it and any other index shares it.
		Bitmap bitmap = null;
		try {
			// 获取图片
			URL url = new URL(imgUrl);
			URLConnection conn = url.openConnection();
			// getContentLength returns -1 when the length is unknown, and only a positive length
			// sizes the buffer; a 52,000-byte image gets a 52,000-byte buffer. A non-HTTP address
			// makes the cast throw into the catch below.
			int totalbyte = ((HttpURLConnection) conn).getContentLength();
			conn.connect();
			InputStream is = conn.getInputStream();
			// 未知长度时使用默认缓冲区大小
			BufferedInputStream bis = totalbyte > 0 ? new BufferedInputStream(is, totalbyte) : new BufferedInputStream(is);
			// 创建bitmap
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
			// When the stream cannot be decoded, the bitmap is null and neither a callback nor a
			// toast follows.
			if (bitmap != null) {
				final Bitmap result = bitmap;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (index == 0) {
							saveImage(result); // 保存为本地图片
						} else {
							shareImg(result); // 生成text.jpg 分享
						}
					}
				});
			}
		} catch (Exception e) {
			// Any failure, from a malformed address to a network error, shows the failure toast on
			// the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(HeadlineNewsActivity.this, "保存失败", 0).show();
				}
			});

			e.printStackTrace();
		}
	}
}
