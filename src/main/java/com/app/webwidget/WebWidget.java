/*
 * Hosts a WebView inside a CoreWidget: it configures the view and its JavaScript bridges, loads
 * the URL carried by a WebForm, and reports page events back to the WidgetView and the ChatView
 * presenter. start() begins a background fetch of the form URL into preloadResponse and raises
 * waitingLoad. NativeWebViewClient.shouldInterceptRequest waits for that flag to clear, then
 * serves GET http/https requests from the preload or from loadResponse, which first tries
 * getCachedResponse according to the mcLevel parsed from page URLs. A 302 to a URL accepted by
 * isWeixinPayUrl is answered with the last page HTML captured through JsHtmlInterface, and the
 * target is queued in redirectQueue and loaded after the next page finish. File chooser callbacks
 * from the chrome client wait in fileCallback/filesCallback until deliverFileChooserResult or
 * clearFileCallbacksInternal answers them, and a local broadcast receiver reacts to payment
 * results.
 */
package com.app.webwidget;

import app.ui.BaseRequestPresenter;

import http.HttpResponse;

import base.BaseView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.BaseApiProvider;
import app.api2.ImageLoaderImpl;
import cache.FileCache;
import app.download.DownloadTask;
import app.executor.ExecutorFacade;

import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.HttpConfig;
import com.app.model.net.RequestDataCallback;
import com.app.util.ImageUtils;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.CoreWidget;
import com.yuanfen.widget.webwidget.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class WebWidget extends CoreWidget {
	/**
	 * app内部传递回来的需要加载的url
	 */
	public WebForm webForm = null, lastForm = null;
	public ProgressBar progressBar = null;//加载的进度条progressBar
	public CustomWebView webView = null;//显示网页内容的webview
	public WidgetView widgetView = null;//管理页面的activity实例
	public ChatView presenter = null;//管理该WebWidget的manager
	public boolean showProgress = false;//true:显示进度条progressBar,false:不显示进度条
	/**
	 * The presenter's bridge is registered under whatever value this holds when onCreateContent
	 * runs; initWebView replaces it only with a non-empty name.
	 */
	public String jsInterfaceName = "JsCallback";//app支持的js交互的方法，用于页面跳转接口
	/**
	 * Copied from the form in onCreateContent; while false, onKeyDown never steps back inside the
	 * page.
	 */
	public boolean checkBack = false;
	/**
	 * Written by shouldOverrideUrlLoading and onPageStarted; read by back interception, the
	 * refresh-on-resume check and the preload match in shouldInterceptRequest.
	 */
	public String currentUrl = "";
	/**
	 * Registered in initWebView and unregistered in onDestroy.
	 */
	public PayResultReceiver payReceiver = null;
	/**
	 * Sent with loads made by loadForm and loadUrlWithHeaders; onCreateContent fills it with the
	 * X-UserAgent header.
	 */
	public Map<String, String> extraHeaders = new HashMap<>();
	/**
	 * Pending chooser callbacks: the single-Uri one comes from the openFileChooser overloads and
	 * the array one from onShowFileChooser. The code answers each once and then sets it to null.
	 */
	public ValueCallback<Uri> fileCallback;
	public ValueCallback<Uri[]> filesCallback;
	/**
	 * Set by reloadUrl; the next onPageFinished clears the back history and resets it to false.
	 */
	public boolean clearHistoryPending = false;
	public String logTag = "webview";
	public String packageName;
	public HTTPCaller httpCaller;
	public FileCache fileCache;
	public ImageLoaderImpl imageCache;
	/**
	 * Written by the thread started in start() and taken once by shouldInterceptRequest, which
	 * sets it back to null.
	 */
	public WebResourceResponse preloadResponse;
	/**
	 * volatile because the preload thread clears it while the WebView's request thread polls it.
	 */
	public volatile boolean waitingLoad;
	/**
	 * Holds the page markup captured after each finish; loadResponse replays it for intercepted
	 * payment redirects.
	 */
	public JsHtmlInterface htmlInterface = new JsHtmlInterface();
	/**
	 * Cache level from the mc_level URL parameter: 0 turns cache lookup off, 1 serves images and
	 * css/js/html, 2 images only, 3 css/js/html only.
	 */
	public int mcLevel = 0;
	/**
	 * Payment redirect targets waiting to load; duplicates are refused and processRedirectQueue
	 * loads one per onPageFinished.
	 */
	public ArrayList<String> redirectQueue = new ArrayList<>();
	/**
	 * True until the first onResume ends, and set again by onNewIntent, so the resume that follows
	 * creation or a new intent does not force a reload.
	 */
	public boolean firstIn = true;

	public WebWidget(Context context) {
		this(context, null);
	}

	public WebWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Redirects are not followed so that loadResponse sees the 302 status and its location
		// header itself.
		HttpConfig httpConfig = new HttpConfig();
		httpConfig.setFollowRedirects(false);
		httpCaller = HTTPCaller.newInstance(httpConfig);

	}

	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreateContent() {
		//新版本webView 必须调用 enableSlowWholeDocumentDraw
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// It has to run before the layout's WebView is created for getBitmap to capture the
			// whole document, which is why it comes before loadLayout.
			WebView.enableSlowWholeDocumentDraw();
		}
		extraHeaders.put("X-UserAgent", Util.getUserAgent(RuntimeData.getInstance().getAppConfig()));

		loadLayout(R.layout.web_widget);
		progressBar = (ProgressBar) findViewById(R.id.pgb_web_widget_load);
		webView = (CustomWebView) findViewById(R.id.cwebview_main);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setSoundEffectsEnabled(true);
		webView.setNetworkAvailable(true);
		// presenter must already be set, for example through getPresenter, or this dereference
		// throws.
		webView.addJavascriptInterface(presenter.getJsInterface(), jsInterfaceName);
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);//支持js的状态
		s.setDomStorageEnabled(true);
		s.setSavePassword(false);
		// 8 * 1024 * 1024 = 8 MiB of application cache, stored under the app's cache directory set
		// below.
		s.setAppCacheMaxSize(8 * 1024 * 1024);
		String cacheDirPath = RuntimeData.getInstance().getContext().getCacheDir().getAbsolutePath();
		s.setAppCachePath(cacheDirPath);
		s.setAppCacheEnabled(true);
		s.setUseWideViewPort(true);//将图片调整到适合webView的大小
		s.setDisplayZoomControls(false);//不使用缩放按钮
		s.setAllowFileAccess(true);
		s.setBuiltInZoomControls(true);
		//设置可以支持缩放
		s.setSupportZoom(true);
		s.setLoadWithOverviewMode(true);
		//隐藏webView密码提示,禁止webView保存密码
		s.setSavePassword(false);
		s.setGeolocationEnabled(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);

		// Form-specific settings apply only when a form was assigned before content creation;
		// otherwise the defaults above stay.
		if (webForm != null) {
			if (!webForm.isUserCache()) {
				// webview不使用cache
				s.setCacheMode(WebSettings.LOAD_NO_CACHE);
			}
			if (webForm.isClearCache()) {
				// Removes every cache file older than the current moment, see clearCache.
				clearCache(getContext());
			}
			checkBack = webForm.isCheckBack();
			// Lets the form register its own bridges on the same view.
			webForm.addJavascriptInterface(webView);
		}

		// Registers the markup capture bridge under java_obj, the name getHtmlScript calls.
		addJsInterface(htmlInterface, htmlInterface.getJsObjectName());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets an https page load some http sub-resources instead of
			// blocking all of them.
			s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		packageName = getContext().getPackageName();
	}

	public void initWebView(BaseView baseView, String jsInterfaceName, boolean showProgress) {
		this.showProgress = showProgress;

		if (!TextUtils.isEmpty(jsInterfaceName)) {
			this.jsInterfaceName = jsInterfaceName;
		}

		start(baseView);

		// The receiver listens for the load and cancel actions handled in PayResultReceiver until
		// onDestroy unregisters it.
		payReceiver = new PayResultReceiver();
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.com.google.web.load");
		filter.addAction("action.pay.cancel");
		manager.registerReceiver(payReceiver, filter);
	}

	public Bitmap getBitmap() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			WebView.enableSlowWholeDocumentDraw();
		}
		// Returns the view's drawing cache, built from its current rendering; the bitmap stays
		// owned by the view's cache.
		webView.setDrawingCacheEnabled(true);
		webView.buildDrawingCache();
		return webView.getDrawingCache();
	}

	public String getCurrUrl() {
		return currentUrl;
	}
	@Override
	public void addViewAction() {
		// 为webView设置各种client对象，用于处理各种发生的行为
		webView.setWebChromeClient(new NativeWebChromeClient());
		webView.setWebViewClient(new NativeWebViewClient());
		webView.setDownloadListener(new DownloadHandler());
	}

	public void onNewIntent() {
		MLog.d(logTag, " onNewIntent ");
		this.firstIn = true;
		// Setting lastForm makes any later start() skip the preload, because the URL is loaded
		// directly by loadForm here.
		lastForm = webForm = widgetView.getForm();
		loadForm();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when the current URL carries refresh=1 and this is not the first resume;
		// returning to .../list?refresh=1 reloads it, while the resume right after creation or
		// onNewIntent does not.
		if(!TextUtils.isEmpty(currentUrl)&&currentUrl.contains("refresh=1")&&!firstIn){
			MLog.d("lanxi"," currUrl.contains "+currentUrl.contains("refresh=1")+" isFirstIn "+firstIn);
			reloadCurrentUrl();
		}

		// A chooser left open while the activity was paused is answered with null so the page is
		// not left waiting.
		clearFileCallbacksInternal();
		firstIn = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeAllViews();
		if (webView != null) {
			// The view is detached from its parent before destroy() is called on it.
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		if (payReceiver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(payReceiver);
		}
		// References are dropped so callbacks arriving after destruction find null fields.
		webForm = null;
		lastForm = null;
		progressBar = null;
		webView = null;
		widgetView = null;
		presenter = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MLog.i(logTag, "onKeyDown canGoBack:" + webView.canGoBack());
		boolean canGoBack = webView.canGoBack();
		boolean goBack = false;
		// Only a back key with history is handled. goBack becomes true only when checkBack is on,
		// the back interceptor does not claim currentUrl, and the sdk_result temp value is not
		// "success"; the return value tells the caller whether the key was consumed.
		if (canGoBack && keyCode == KeyEvent.KEYCODE_BACK) {
			MLog.i(logTag, "checkBack:" + checkBack + " 当前url:" + currentUrl);
			boolean allowBack = checkBack ? !presenter.getAppController().getBackInterceptor().interceptBack(currentUrl) : false;
			String sdkResult = (String) presenter.getAppController().getTempData("sdk_result", true);
			// 支付sdk返回成功时不在网页内后退
			if (TextUtils.isEmpty(sdkResult) || !sdkResult.equals("success")) {
				goBack = allowBack;
			}
			// Only logged next to currentUrl; it does not affect the decision.
			String originalUrl = webView.copyBackForwardList().getCurrentItem().getOriginalUrl();
			MLog.d(logTag, "currUrl " + currentUrl);
			MLog.d(logTag, "originalUrl " + originalUrl);
			if (goBack) {
				webView.goBack();
			}
			// The widget view gets 2 when the key was back and the page had history, otherwise 1.
			widgetView.onWebViewStatus(2);
		} else {
			widgetView.onWebViewStatus(1);
		}
		return goBack;
	}

	public void clearCache(Context context) {

		//删除不必要内容
		File file = context.getCacheDir();
		// Using now as the cutoff deletes every file, and every directory left empty, under the
		// cache dir whose last modified time is earlier than this moment.
		deleteOldFiles(file, System.currentTimeMillis());
	}

	public void setTextSize(WebSettings.TextSize textSize) {
		webView.getSettings().setTextSize(textSize);
	}

	public void addJsInterface(Object object, String name) {
		// A null object or a null or empty name is ignored without error.
		if (name != null && object != null && !name.isEmpty()) {
			webView.addJavascriptInterface(object, name);
		}
	}

	@Override
	public BaseRequestPresenter getPresenter() {
		// Created lazily, so onCreateContent and onPageFinished can rely on a presenter existing
		// after this call.
		if (presenter == null) {
			presenter = new ChatView();
		}
		return presenter;
	}

	@Override
	public void setWidgetView(final BaseView manager) {
		this.widgetView = (WidgetView) manager;
	}

	public final void loadForm() {
		// fileCache has to exist before getCachedResponse runs at mcLevel 1 or 3, so it is created
		// on the first form load.
		if (fileCache == null) {
			fileCache = new FileCache();
		}
		if (webForm != null && !TextUtils.isEmpty(webForm.getUrl())) {
			//设置页面标题
			if (!TextUtils.isEmpty(webForm.getTitle())) {
				widgetView.title(webForm.getTitle());
			}
			// A URL containing go_back=1 is never loaded; it only steps the WebView back one
			// entry.
			if (webForm.getUrl().contains("go_back=1")) {
				webView.goBack();
			} else {
				webView.loadUrl(webForm.getUrl(), extraHeaders);
			}
			MLog.i(logTag, "新的url:" + webForm.getUrl());
		} else {
			// A missing form or an empty URL closes the page.
			widgetView.onFinish();
		}
	}

	public void loadUrlWhenReady(String url) {
		// onPageStarted shows the bar and onPageFinished hides it, so GONE means no load is
		// running; with showProgress false the bar is never toggled and its layout visibility
		// decides. This load sends no extra headers.
		if (progressBar.getVisibility() == View.GONE) {
			webView.loadUrl(url);
		} else {
			widgetView.showToast(R.string.webview_not_load_finish);
		}
	}

	public void loadUrlWithHeaders(String url) {

		if (!TextUtils.isEmpty(url)) {
			MLog.d(logTag, "loadUrl -- " + url);
			webView.loadUrl(url, extraHeaders);
		}

	}

	public final void deliverFileChooserResult(List<String> paths, String mediaType) {
		// Nothing is pending, so the picked paths are dropped.
		if (fileCallback == null && filesCallback == null) {
			return;
		}
		// uris has one slot per path; for video only the first path is converted, so the other
		// slots stay null.
		if (paths != null && paths.size() > 0) {
			Uri[] uris = new Uri[paths.size()];
			boolean hasUri = false;
			try {
				if ("video".equals(mediaType)) {
					Uri uri = toUri(paths.get(0));
					if (uri != null) {
						hasUri = true;
					}
					uris[0] = uri;
				} else {
					for (int i = 0; i < paths.size(); i++) {
						// Images go through ImageUtils.saveImageToAlbum and its returned Uri is
						// used; a null result leaves that slot null.
						Uri uri = ImageUtils.saveImageToAlbum(paths.get(i));
						if (uri != null && !hasUri) {
							hasUri = true;
						}
						uris[i] = uri;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				MLog.i("webview", "select file:" + e.getMessage());
				MLog.logcat();
			}
			// At least one non-null Uri is required; the array callback receives the whole array
			// and the single callback only uris[0].
			if (hasUri) {
				if (this.filesCallback != null) {
					this.filesCallback.onReceiveValue(uris);
					this.filesCallback = null;
				} else {
					fileCallback.onReceiveValue(uris[0]);
					fileCallback = null;
				}
				return;
			}

		}
		// Empty, null or failed selections answer null, which the WebView treats as a cancelled
		// chooser.
		if (this.filesCallback != null) {
			this.filesCallback.onReceiveValue(null);
			this.filesCallback = null;
		} else {
			fileCallback.onReceiveValue(null);
			fileCallback = null;
		}
	}

	public Uri toUri(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File tempFile = new File(path);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				return FileProvider.getUriForFile(getActivity(), packageName + ".fileprovider", tempFile);
			} catch (Exception e) {
				e.printStackTrace();
				MLog.i("webview", "select file:" + e.getMessage());
				MLog.logcat();
				return null;
			}
		} else {
			return Uri.fromFile(tempFile);
		}
	}

	public void pickDefaultFile() {
		handleFileChooser(null);
	}

	public void handleFileChooser(List<String> acceptTypes) {
		if (acceptTypes == null) {
			pickImage();
		} else if (acceptTypes.contains("image/*,video/*")
				|| (acceptTypes.contains("image/*") &&
				acceptTypes.contains("video/*"))) {
			showSelectOptionDialog();
		} else if (acceptTypes.contains("video/*")) {
			pickVideo();
		} else {
			pickImage();
		}
	}

	public final void showSelectOptionDialog() {
		SelectOptionDialog imageActionsDialog = new SelectOptionDialog(getContext(), new SelectOptionDialog.Listener() {
			@Override
			public void onSelectVideo() {
				pickVideo();
			}

			@Override
			public void onSelectImage() {
				pickImage();
			}

			@Override
			public void onDismiss(boolean hasSelected) {
				// Dismissing without a choice answers the pending callbacks with null; a choice
				// leaves them for the pick flow to answer.
				if (!hasSelected) {
					clearFileCallbacksInternal();
				}
			}
		});
		imageActionsDialog.show();
	}

	public void pickImage() {
		// The widget view supplies the chosen paths through this callback, which forwards them
		// with the media type used by deliverFileChooserResult.
		widgetView.getFile(new RequestDataCallback<List<String>>() {
			@Override
			public void dataCallback(List<String> o) {
				super.dataCallback(o);
				deliverFileChooserResult(o, "image");
			}
		}, "image");
	}

	public final void pickVideo() {
		widgetView.getFile(new RequestDataCallback<List<String>>() {
			@Override
			public void dataCallback(List<String> o) {
				super.dataCallback(o);
				deliverFileChooserResult(o, "video");
			}
		}, "video");
	}

	public final boolean isMediaMime(String mime) {
		// Prefix check only: "image/png" is media, so loadResponse leaves its charset empty
		// instead of forcing a default.
		return mime.startsWith("image") || mime.startsWith("audio") || mime.startsWith("video");
	}

	public final boolean isWeixinPayUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		// Matches the path fragment anywhere in the URL, query string included.
		if (url.contains("/m/payments/weixin_h5")) {
			return true;
		}
		return false;
	}

	public final boolean isSystemRedirect(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		if (url.contains("system_redirect=true")) {
			return true;
		}
		return false;
	}

	public final String getMimeType(String type) {
		if (type == null) {
			return null;
		}
		// "text/html; charset=utf-8" gives "text/html"; a value without ';' is returned whole.
		String[] items = type.split(";");
		return items[0];
	}

	public final String getCharset(String type) {
		if (type == null) {
			return null;
		}
		// Only the second ';' segment is read: " charset=utf-8" yields "utf-8" after the first
		// '='; "text/html" alone yields null.
		String[] items = type.split(";");
		if (items.length <= 1) {
			return null;
		}
		String item = items[1];
		if (!item.contains("=")) {
			return null;
		}
		int pos = item.indexOf("=");
		item = item.substring(pos + 1);
		return item;
	}

	public final void parseMcLevel(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Example: "...?mc_level=2&x=1" becomes "2&x=1" after skipping the 9-character key, then
		// "2" after cutting at '&'.
		int pos = url.indexOf("mc_level=");
		if (pos == -1) {
			return;
		}
		url = url.substring(pos + 9);
		pos = url.indexOf('&');

		if (pos > 0) {
			url = url.substring(0, pos);
		}
		// A URL without the key leaves mcLevel unchanged, so the level carries over to later pages
		// until another URL sets it.
		if (!Util.isNumeric(url)) {
			return;
		}
		try {
			// A numeric string too large for int throws here and resets the level to 0.
			mcLevel = Integer.parseInt(url);
		} catch (Exception e) {
			e.printStackTrace();
			mcLevel = 0;
		}

	}

	public final WebResourceResponse loadResponse(Uri uri, Map<String, String> requestHeaders) {
		// Cached files win; the network is used only when getCachedResponse returns null.
		WebResourceResponse response = getCachedResponse(uri, requestHeaders);
		if (response != null) {
			return response;
		}
		Header[] headers = null;
		// With null request headers, such as the preload call from start(), no headers array is
		// built.
		if (requestHeaders != null) {
			headers = new Header[requestHeaders.size()];
			int i = 0;
			for (Map.Entry<String, String> item : requestHeaders.entrySet()) {
				headers[i] = new Header(item.getKey(), item.getValue());
				i++;
			}
		}
		MLog.d(logTag, "getResponse: url:" + uri);
		HttpResponse res = httpCaller.getResponse(uri.toString(), headers, false);
		if (res == null) {
			MLog.i(logTag, "getResponse null:" + uri.toString());
			return null;
		}

		// Exceptions here, such as a missing body, propagate to the callers, which both catch
		// them.
		String type = res.getBody().contentType().toString();
		String mimeType = getMimeType(type);
		if (TextUtils.isEmpty(mimeType)) {
			Log.e(logTag, "no MIME");
			return null;
		}
		String charset = getCharset(type);
		// Non-media types without a charset get the platform default: "text/html" gets the
		// default, "image/png" keeps null.
		if (!isMediaMime(mimeType) && TextUtils.isEmpty(charset)) {
			charset = Charset.defaultCharset().displayName();
		}
		Map<String, String> map = new HashMap<>();
		for (Header rh : res.getHeaders()) {
			map.put(rh.getName(), rh.getValue());
		}

		WebResourceResponse rs;
		int statusCode = res.getCode();
		// A 302 to a payment URL not marked system_redirect=true is turned into a 200 whose body
		// is the last captured page HTML, so the WebView stays on that markup while the target is
		// queued for processRedirectQueue. Any other 302 closes the body and returns null, leaving
		// the request to the WebView's own loader.
		if (res.getCode() == 302) {
			MLog.d(logTag, "getresponse  code:" + res.getCode());
			String url = res.getHeader("location");
			if (isWeixinPayUrl(url) && !isSystemRedirect(url)) {
				MLog.d(logTag, "getresponse  intercept302Url success " + webView);
				String html = htmlInterface.html;
				InputStream io = new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8));
				rs = new WebResourceResponse(mimeType, charset, io);
				addRedirect(url);
				statusCode = HttpURLConnection.HTTP_OK;

			} else {
				res.getBody().close();
				return null;
			}

		} else {
			// Other 3xx statuses are also left to the WebView, which follows the redirect itself.
			if (statusCode >= 300 && statusCode < 400) {
				res.getBody().close();
				return null;
			}
			rs = new WebResourceResponse(mimeType, charset, res.getBody().byteStream());
		}
		// setStatusCodeAndReasonPhrase rejects an empty reason phrase, hence the fallback. For an
		// intercepted 302 with no message, the code is 200 but getCode() is still 302, so the
		// phrase becomes "no msg".
		String msg = res.getMessage();
		if(TextUtils.isEmpty(msg)){
			if(res.getCode()==200){
				msg ="OK";
			}else {
				msg ="no msg";
			}
		}
		rs.setStatusCodeAndReasonPhrase(statusCode, msg);
		rs.setResponseHeaders(map);
		return rs;
	}

	public final void processRedirectQueue() {
		// First in, first out: each call removes and loads only the oldest entry.
		if (redirectQueue != null && redirectQueue.size() > 0) {
			String url = redirectQueue.remove(0);
			MLog.i(logTag, "processRedirectQueue url:" + url + " w:" + webView);
			webView.loadUrl(url);
		}
	}

	public final void addRedirect(String url) {
		// Duplicate URLs are ignored, so a redirect reported twice loads once.
		if (redirectQueue != null && !redirectQueue.contains(url)) {
			redirectQueue.add(url);
		}
	}

	public final WebResourceResponse getCachedResponse(Uri uri, Map<String, String> requestHeaders) {
		// Level 0 turns cache lookup off, which is also the default before any mc_level parameter
		// is seen.
		if (mcLevel == 0) {
			return null;
		}
		// The type comes from the last '.' of the path: "/a/b.min.js" gives ".js", "/img/logo.png"
		// gives ".png"; a path such as "/img/a.jpg" gets no type and is not served from cache.
		String info = uri.getPath().toLowerCase();
		int pos = info.lastIndexOf('.');
		if (pos == -1) {
			return null;
		}
		info = info.substring(pos);
		String mt = null;
		File f = null;
		// At level 1 both blocks run. For ".png" the first sets mt and f and the second leaves
		// them; for ".css" the first sets only f and the second replaces f with the file cache
		// entry and sets mt.
		if (mcLevel == 2 || mcLevel == 1) {
			//支持png,jpeg,gif
			if (info.startsWith(".png")) {
				mt = "image/png";
			} else if (info.startsWith(".jpeg")) {
				mt = "image/jpeg";
			} else if (info.startsWith(".gif")) {
				mt = "image/gif";
			}

			if (imageCache == null) {
				// Requests arrive on WebView background threads, so creation happens under the
				// widget's lock.
				synchronized (this) {
					if (imageCache == null) {
						imageCache = new ImageLoaderImpl();
					}
				}
			}
			String url = uri.toString();
			f = imageCache.getCachedFile(url);
			if (MLog.debug) {
				MLog.i(logTag, "img from cache:" + url);
			}
		}
		//支持js,css,html
		if (mcLevel == 3 || mcLevel == 1) {
			boolean isFile = true;
			if (info.startsWith(".css")) {
				mt = "text/css";
			} else if (info.startsWith(".js")) {
				mt = "text/javascript";
			} else if (info.startsWith(".html") || info.startsWith(".htm")) {
				mt = "text/html";
			} else {
				isFile = false;
			}
			if (isFile) {
				String url = uri.toString().toLowerCase();
				// The lower-cased URL and the request headers are handed to the file cache for its
				// lookup.
				f = fileCache.getFile(url, requestHeaders);
				if (MLog.debug) {
					MLog.i(logTag, "file from cache:" + url);
				}
			}

		}
		// Both a MIME type and a cached file are needed to answer from cache.
		if (TextUtils.isEmpty(mt)) {
			return null;
		}
		if (f == null) {
			return null;
		}
		try {
			InputStream fis = new FileInputStream(f);
			// Cached bodies always use the platform default charset and report 200 with "from
			// cache".
			WebResourceResponse rs = new WebResourceResponse(mt, Charset.defaultCharset().displayName(), fis);
			rs.setStatusCodeAndReasonPhrase(HttpURLConnection.HTTP_OK, "from cache");
			return rs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 递归的删除旧的cache 文件
	 */
	public final int deleteOldFiles(File dir, long time) {
		// Counts deleted entries; subdirectories are handled first so that they can be deleted
		// once emptied.
		int start = 0;
		if (dir == null || !dir.isDirectory()) {
			return start;
		}
		try {
			// If listFiles returns null, the loop throws and the catch returns the count reached
			// so far.
			File[] files = dir.listFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					start += deleteOldFiles(file, time);
				}
				if (file.lastModified() < time) {
					if (file.delete()) {
						start++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return start;
	}

	public void reloadUrl(String url, boolean canClearHistory) {
		// Set before loading so the onPageFinished of this load clears the back history.
		clearHistoryPending = canClearHistory;
		loadUrlWithHeaders(url);
	}

	public void reloadCurrentUrl() {
		reloadUrl(currentUrl, false);
	}

	@Override
	public void onAfterCreate() {
		loadForm();
	}

	@Override
	public void start() {

		// The form is reread on every start; if lastForm is set, no preload starts and waitingLoad
		// is left unchanged.
		webForm = widgetView.getForm();
		if (lastForm != null) {
			return;
		}
		// Raised before the thread starts so an early intercepted request waits for the preload.
		waitingLoad = true;
		if (webForm == null) {
			MLog.i(logTag, "webForm is null,参数为空，不能加载");
		}
		if (webForm != null && !TextUtils.isEmpty(webForm.getUrl())) {
			MLog.i(logTag, "loadASync Start:" + webForm.getUrl());
			ExecutorFacade.getInstance()
					.newThread(new Runnable() {
						@Override
						public void run() {
							try {
								// The finally clears the flag even when the fetch throws, so a
								// failed preload falls back to a live fetch in
								// shouldInterceptRequest.
								preloadResponse = loadResponse(Uri.parse(webForm.getUrl()), null);
							} catch (Exception e) {
								MLog.e(logTag, "loadASync :" + e.getMessage());
							} finally {
								waitingLoad = false;
							}
						}
					});
		}
		super.start();
	}

	// ~~~~Inner Class~~~~
	public class NativeWebChromeClient extends WebChromeClient {

		private NativeWebChromeClient() {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			try {
				// The result is confirmed at once, so the script goes on while the dialog stays;
				// the key listener consumes every key, back included, so only the button closes
				// it.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setMessage(message).setPositiveButton("确定", null);
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (MLog.debug) {
							MLog.d("onJsAlert", "keyCode==" + keyCode + "event=" + event);
						}
						return true;
					}
				});
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				result.confirm();
				return true;
			} catch (Exception e) {
				if (MLog.debug) {
					MLog.e(this.getClass().getName(), e.getMessage());
				}
			}
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// Keys, back included, are consumed by the key listener below, so the dialog is
			// answered through its buttons.
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setMessage(message);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (MLog.debug) {
						MLog.d("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
					}
					return true;
				}
			});
			builder.create().show();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
								  JsPromptResult result) {
			final JsPromptResult res = result;
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setMessage(message);

			// A single-line field prefilled with the page's default value; the positive button
			// returns its text to the script.
			final EditText input = new EditText(view.getContext());
			input.setSingleLine();
			input.setText(defaultValue);

			builder.setView(input);

			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					res.confirm(input.getText().toString());
				}
			});
			builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					res.cancel();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					res.cancel();
				}
			});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (MLog.debug) {
						MLog.d("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
					}
					return true;
				}
			});

			builder.create().show();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress is shown only when the widget was set up with showProgress.
			if (showProgress && progressBar != null) {
				progressBar.setProgress(newProgress);
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			if (MLog.debug) {
				MLog.i("console", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
			}
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			//避免title为url
			if (webForm != null && webForm.isAllowSetTitle()) {
				// Titles starting with http are replaced with a loading label so a URL is not
				// shown as the title.
				if (title.startsWith("http")) {
					widgetView.title("正在加载...");
				} else {
					widgetView.title(title);
				}

			}

		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);

		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			MLog.d(logTag, "获得经纬度" + origin);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(origin + " 请求获取您的位置");
			builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The third argument false means the answer is not retained, so the origin
					// asks again on its next request.
					callback.invoke(origin, true, false);
				}
			});
			builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					callback.invoke(origin, false, false);
				}
			});
			builder.create().show();
		}

		/**
		 * Callback hooks outside the public WebChromeClient API, used by older WebViews; the
		 * accept type is ignored and an image is picked.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			WebWidget.this.fileCallback = uploadMsg;
			pickDefaultFile();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			WebWidget.this.fileCallback = uploadMsg;
			pickDefaultFile();
			MLog.d(logTag, "acceptType:" + acceptType);
		}


		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			// Returning true means the widget owns filePathCallback and has to answer it, which
			// the pick flow or clearFileCallbacksInternal does.
			WebWidget.this.filesCallback = filePathCallback;
			String[] acceptTypes = fileChooserParams.getAcceptTypes();
			handleFileChooser(Arrays.asList(acceptTypes));
			return true;
		}
	}

	public class NativeWebViewClient extends WebViewClient {
		/**
		 * startUrl is the first URL started while lastUrl is empty; lastUrl is the last URL
		 * finished, used to skip a repeated finish.
		 */
		public String lastUrl = "", startUrl = "";
		//默认flag为loadSuccess=true
		public boolean loadSuccess = true;

		public boolean isStartUrlCurrent() {
			return startUrl.equals(currentUrl);
		}

		@Override
		@Nullable
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			// Runs on a WebView background thread, which is why blocking on the preload below does
			// not block the UI thread.
			String method = request.getMethod();
			String scheme = request.getUrl().getScheme().trim();
			MLog.d(logTag, "shouldInterceptRequest " + request.getUrl().toString() + " method:" + method);
			try {
				// Only GET requests over http or https are served here; everything else uses the
				// default handling.
				if (method.equalsIgnoreCase("get") && (scheme.equalsIgnoreCase("http")
						|| scheme.equalsIgnoreCase("https"))) {
					MLog.d(logTag, "shouldInterceptRequest " + request.getUrl().toString() + " waitingLoad:" + waitingLoad);
					// Polls every 10 ms until the preload thread clears the flag.
					while (waitingLoad) {
						MLog.i(logTag, "wait pre load");
						Thread.sleep(10);
					}
					if (preloadResponse != null) {
						// A preload is kept only for the request whose URL equals currentUrl; any
						// other request, such as an image, discards it.
						if (!TextUtils.equals(currentUrl, request.getUrl().toString())) {
							preloadResponse = null;
						}
					}
					WebResourceResponse response;
					// For a payment URL, preloadResponse is returned even when null, so such a URL
					// is never fetched here; null falls through to the default handling.
					if (preloadResponse != null || isWeixinPayUrl(request.getUrl().toString())) {
						MLog.i(logTag, "use pre loading result");
						response = preloadResponse;
						preloadResponse = null;
					} else {
						response = loadResponse(request.getUrl(), request.getRequestHeaders());
					}
					if (response != null) {
						return response;
					}
				}
			} catch (Exception e) {
				MLog.e(logTag, e.getMessage());
			}
			return super.shouldInterceptRequest(view, request);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// currentUrl is updated before the check, so intercepted URLs also become current.
			currentUrl = url;

			if (presenter.getJsInterface().shouldIntercept(url)) {
				MLog.i(logTag, "WebWidget拦截:" + url);
				return true;
			} else {
				MLog.i(logTag, "WebWidget不拦截:" + url);
				// The base implementation returns false, letting the WebView load the URL itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MLog.i(logTag, "page_start:" + url);
			// Parsed here so the cache level is set before the page's sub-resources are requested.
			parseMcLevel(url);
			if (showProgress && progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			currentUrl = url;

			//第一次加载的时候lastUrl是空的
			if (TextUtils.isEmpty(lastUrl)) {
				startUrl = url;
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			MLog.i(logTag, "page_finish");
			if (showProgress && progressBar != null) {
				progressBar.setVisibility(View.GONE);

			}
			if (clearHistoryPending) {
				webView.clearHistory();
				clearHistoryPending = false;
			}

			MLog.d(logTag, "paramString " + url);
			if (lastUrl == null) {
				lastUrl = "";
			}
			//防止重复加载调用了2次onPageFinished
			if (!lastUrl.equals(url)) {
				if (presenter == null) {
					getPresenter();
				}
				presenter.getJsInterface().onPageLoaded(url);
				if (widgetView != null) {
					widgetView.onPageFinish(view, isStartUrlCurrent(), loadSuccess);
				}
				loadSuccess = true;
				if (webForm != null) {
					webForm.evaluateJavascript(webView);
				}
			}
			lastUrl = url;
			if (htmlInterface != null) {
				// After every finish, including a repeated one, the page markup is read back
				// through java_obj so loadResponse has current HTML for payment redirects.
				webView.loadUrl(htmlInterface.getHtmlScript());
			}
			// Loads the oldest queued payment redirect, if any, now that this page has finished.
			processRedirectQueue();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			MLog.i(logTag, "<<<<<<<<onReceivedErr" +
					"or>>>>>> errorCode=" + errorCode + " description=" + description + " failingUrl="
					+ failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);

			// Marks the load failed so the next reported page finish passes false to the widget
			// view.
			loadSuccess = false;
			widgetView.webError(view, isStartUrlCurrent());
		}

		/**
		 * 网页证书认证
		 * handler.proceed();  //继续加载下一步
		 * handler.cancel();  //停止加载
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Every certificate error stops the load; there is no path that proceeds.
			handler.cancel();
			MLog.e(logTag, "onReceivedSslError " + error);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
			MLog.e(logTag, "onReceivedHttpAuthRequest ");
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
			if (MLog.debug) {
				MLog.e("NativeWebViewClient onFormResubmission", "");
			}
			super.onFormResubmission(view, dontResend, resend);
		}
	}

	public class PayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			String action = paramIntent.getAction();
			if (action.equals("action.com.google.web.load")) {
				WebForm webForm = null;
				try {
					// The extra is read as a WebForm through the core API; a failure leaves it
					// null and nothing is loaded.
					webForm = (WebForm) BaseApiProvider.getCoreApi().getIntentExtra(paramIntent);
				} catch (Exception e) {
					MLog.e("WebWidget", e.getMessage());
				}
				if (webForm != null) {
					MLog.i(logTag, "支付成功 url:" + webForm.getUrl());
					if (!TextUtils.isEmpty(webForm.getUrl())) {
						loadUrlWithHeaders(webForm.getUrl());
					}
				}
			} else if (action.equals("action.pay.cancel")) {
				MLog.i(logTag, "支付取消");
				// Calls the page's own paymentCancel function in the current document.
				webView.loadUrl("javascript:paymentCancel()");
			}
		}
	}

	public class DownloadHandler implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			if (MLog.debug) {
				System.out.println("url= " + url);
				System.out.println("userAgent= " + userAgent);
				System.out.println("contentDisposition= " + contentDisposition);
				System.out.println("mimetype= " + mimetype);
				System.out.println("contentLength= " + contentLength);
			}
			// Only a package is handed to the installer; any other file is just downloaded.
			DownloadTask.create()
					.setUrl(url)
					.setInstallOnFinish("application/vnd.android.package-archive".equals(mimetype))
					.download(false);
		}
	}

	public class JsHtmlInterface {
		/**
		 * Empty until the first capture, so a payment redirect served before any page finish gets
		 * an empty body.
		 */
		public String html = "";

		@JavascriptInterface
		@SuppressWarnings("unused")
		public void onHtml(String value) {
			// Invoked from the JavaScript bridge, which calls on a background thread rather than
			// the UI thread.
			html = value;
		}

		public String getHtmlScript() {
			// Builds a javascript: URL that passes two newlines followed by the html element's
			// innerHTML to onHtml.
			return "javascript:window." + getJsObjectName() + ".onHtml('\n\n'+document.getElementsByTagName('html')[0].innerHTML+'');";
		}

		public String getJsObjectName() {
			return "java_obj";
		}
	}

	public final void clearFileCallbacksInternal() {
		// Each pending callback gets null, which the WebView reads as a cancelled chooser, and is
		// then dropped so it is never answered twice.
		if (fileCallback != null) {
			fileCallback.onReceiveValue(null);
			fileCallback = null;
		}
		if (filesCallback != null) {
			filesCallback.onReceiveValue(null);
			filesCallback = null;
		}
	}
}
