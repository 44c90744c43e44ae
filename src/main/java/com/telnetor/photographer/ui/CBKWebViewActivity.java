/*
 * Runs an in-app browser whose page drives native features through a URL bridge and gets its
 * answers back as JavaScript callbacks. Page scripts request a resource under JS_BRIDGE_PREFIX;
 * onLoadResource parses a method name and URL-encoded JSON args, and runMethod dispatches them to
 * sharing, image upload, QR scanning, pickers, PDF download, reminders and navigation-bar changes.
 * Replies are sent by loading "javascript:window.JSBridge.callback(id, json)" into the same
 * WebView, and callBackId holds the id for flows that answer later: broadcasts, onActivityResult,
 * upload and download listeners, and dialog clicks. initView checks the stored token expiry, sets
 * the login cookie, loads the page, installs the WebView clients and registers the WeChat result
 * receiver, which onDestroy unregisters.
 */
package com.telnetor.photographer.ui;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telnetor.common.util.ImageUtil;
import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.BuildConfig;
import com.telnetor.photographer.CBKApplication;
import com.telnetor.photographer.Global.HttpUrl;
import com.telnetor.photographer.Global.Codes;
import com.telnetor.photographer.Global.SchemeUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.adapter.BaseViewHolder;
import com.telnetor.photographer.adapter.TelnetorAdapter;
import com.telnetor.photographer.base.AppBaseActivity;
import com.telnetor.photographer.bean.AppVersion;
import com.telnetor.photographer.bean.ButtonFilterBean;
import com.telnetor.photographer.bean.CollectBean;
import com.telnetor.photographer.bean.FilterAllBean;
import com.telnetor.photographer.bean.PickRangeBean;
import com.telnetor.photographer.bean.PickerBean;
import com.telnetor.photographer.bean.SearchAllBean;
import com.telnetor.photographer.bean.SearchItemBean;
import com.telnetor.photographer.bean.ShareInfo;
import com.telnetor.photographer.bean.ShareModelWebBean;
import com.telnetor.photographer.bean.BaseResponse;
import com.telnetor.photographer.bean.UserResponse;
import com.telnetor.photographer.bean.WebNaviBean;
import com.telnetor.photographer.bean.WebRightBtnBean;
import com.telnetor.photographer.datepicker.CustomDatePicker;
import com.telnetor.photographer.datepicker.DateFormatUtils;
import com.telnetor.photographer.dialog.BottomDialogFragment;
import com.telnetor.photographer.dialog.ButtonDialogFragment;
import com.telnetor.photographer.dialog.FullDialog;
import com.telnetor.photographer.dialog.RangeDialogFragment;
import com.telnetor.photographer.dialog.ShareScreenImageDialog;
import com.telnetor.photographer.dialog.ToastDialog;
import com.telnetor.photographer.dialog.UpdateDialog;
import com.telnetor.photographer.http.OKHttps;
import com.telnetor.photographer.image.GlideApp;
import com.telnetor.photographer.util.Environment;
import com.telnetor.photographer.util.FilesUtil;
import com.telnetor.photographer.util.HtmlUtils;
import com.telnetor.photographer.util.ImagesLoader;
import com.telnetor.photographer.util.SharePreferenceUtil;
import com.telnetor.photographer.util.ShareUtils;
import com.telnetor.photographer.util.UpdateHelper;
import com.telnetor.photographer.widget.LFImageButton;
import com.telnetor.photographer.widget.MutipleLabelLayout;
import com.telnetor.photographer.wxapi.WXHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.download.db.DownloadDBManager;
import com.lzy.okserver.listener.DownloadListener;
import com.lzy.okserver.listener.UploadListener;
import com.lzy.okserver.task.ExecutorWithListener;
import com.lzy.okserver.upload.UploadInfo;
import com.lzy.okserver.upload.UploadManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Members such as gson, mContext, mActivity, back, goActionPage, showDialog, hideBorad and
 * getStringParameter are used here without being declared, so they are inherited from
 * AppBaseActivity. Views registered with setOnClickListener(this) are handled in clickView.
 */
public class CBKWebViewActivity extends AppBaseActivity {
    /**
     * A resource request that starts with this prefix is taken as a bridge call, not a fetch. The
     * rest of the URL is a query such as "method=toast&args=%7B%22text%22%3A%22hi%22%7D", which
     * onLoadResource splits into the method name and a decoded JSON object.
     */
    private static final String JS_BRIDGE_PREFIX = "https://_/?";
    private String url;
    private WebView webView;
    /**
     * Controls what the back key and back button do in navi(). "default" and "back" step back
     * through history, "customBack" hands the event to the page, and any other value, "hide"
     * included, runs the double-press exit.
     */
    private String naviAction = "default";
    /**
     * Maps each page URL to the title reported by onReceivedTitle. onPageStarted reads it, so a
     * page seen before shows its title at once, before the new title arrives.
     */
    private HashMap<String, String> titles = new HashMap<>();
    private String retryUrl = "";
    /**
     * File-chooser callback for the one-argument and three-argument openFileChooser hooks.
     * onActivityResult hands it a single Uri, or null on cancel, and then clears it.
     */
    public ValueCallback<Uri> mUploadMessage;
    public final static int FILECHOOSER_RESULTCODE = 404;
    /**
     * File-chooser callback from onShowFileChooser. onActivityResult completes it with a
     * one-element array, or null on cancel, and clears it.
     */
    protected ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Bridge callback id for requests that answer later (scan, upload, pickers, pay, POI search
     * and so on). Each such request overwrites it, and every later reply built from this field
     * uses the latest value.
     */
    private String callBackId = "";
    /**
     * URLs returned by the server for the current upload batch. uploadImage replaces the list
     * before it queues tasks, and onAllTaskEnd serialises it as the JSON array sent to the page.
     */
    List<String> imageUrls;
    UploadManager uploadManager;
    /**
     * Runs when the upload executor has no tasks left. It closes the progress dialog and reports
     * "success" with whatever URLs were collected, so failed files are simply left out. For
     * example, with three images and one failure the page receives
     * {"result":"success","imageUrls":["u1","u2"]}.
     */
    ExecutorWithListener.OnAllTaskEndListener onAllTaskEndListener = new ExecutorWithListener.OnAllTaskEndListener() {
        @Override
        public void onAllTaskEnd() {
            MyLog.e("=====onAllTaskEnd===");
            if (toastDialog != null) {
                toastDialog.dismiss();
                toastDialog = null;
            }
            String resultStr = gson.toJson(imageUrls);
            // callBackId is inserted unquoted as a JavaScript expression. An id of 12 yields
            // "javascript:window.JSBridge.callback(12, {...})", so the page must send ids that are
            // valid JavaScript literals.
            String jsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", callBackId, upLoadImagesCallback("success", resultStr));
            webView.loadUrl(jsCode);
        }
    };
    /**
     * Navigation-bar settings last pushed by the page through _Android.setBridgeData. They are not
     * applied on arrival; runMethod applies them only when the page sends "refreshNaviBar".
     */
    WebNaviBean naviBean;
    /**
     * Share settings for the current page. onPageStarted clears them, and the "share" bridge call
     * or setNaviBar sets them. The share-success branch of the receiver reads needCallback from
     * here.
     */
    ShareModelWebBean sharemodel;
    protected LFImageButton lfibRight;
    protected AppCompatImageView shareToFriend;
    protected LFImageButton lfibCollectGoods;
    TextView textTitle;
    TextView rightButton;
    protected LFImageButton rightHelp;
    TextView myPoint;
    public AppCompatImageView close;
    TextView kefuImage;
    protected IWXAPI api;
    /**
     * Receives the two result broadcasts registered in registerReceiver. A pay result is forwarded
     * to the page under callBackId. A share success is forwarded only when its timestamp matches
     * one stamped by this activity.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "weixin.pay.result.action")) {
                // A missing "errcode" extra reads as -2, which becomes the string "-2" in the
                // reply.
                String result = intent.getIntExtra("errcode", -2) + "";
                // Concatenating with "" turns a missing "errStr" extra into the text "null"
                // instead of a null reference.
                String errStr = intent.getStringExtra("errStr") + "";
                if (toastDialog != null) {
                    toastDialog.dismiss();
                    toastDialog = null;
                }
                String jsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", callBackId, getWeiXinResult(result, errStr));
                webView.loadUrl(jsCode);
            }
            if (TextUtils.equals("weixin.share.success.action", action)) {
                String channel = intent.getStringExtra("channel");
                long callbackTime = intent.getLongExtra("timestamp", 0);
                // timestamp is set in share(ShareModelWebBean) and passed to the share screen as
                // an extra. Only a broadcast carrying that exact value, for a page that asked with
                // needCallback == 1, reaches shareSuccess.
                if (sharemodel != null && sharemodel.needCallback == 1 && timestamp == callbackTime) {
                    shareSuccess(channel);
                }
                // A match with the value stamped in openWeixinImageShare means the image share
                // started here. The page is then called back with only the id and no result
                // object.
                if (nativeImageTimestamp == callbackTime) {
                    String jsCode = String.format("javascript:window.JSBridge.callback(%s)", callBackId);
                    webView.loadUrl(jsCode);
                }
            }
        }
    };
    /**
     * Millisecond time of the latest native image share. openWeixinImageShare sets it before
     * buildTransaction copies it into the request's transaction string, and the share-success
     * broadcast is compared against it.
     */
    long nativeImageTimestamp;


    private ProgressBar progressBar;

    /**
     * Simulated load progress from 0 to 100, shared by the three progress handlers.
     * onProgressChanged only resets it and starts or stops the handlers; the real WebView
     * percentage is never shown.
     */
    int progress = 0;
    /**
     * Animates the bar while a page loads. Every 50 ms it adds 5 until it reaches 90, then 1 per
     * tick until it stops at 98. Starting from 0 that is 18 ticks to 90 and 8 more to 98, about
     * 1.3 s. Only progressWebView2 takes it further, once the real load reports 100.
     */
    private Handler progressWebView = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (progress != 98) {
                if (progress >= 90 && progress < 98) {
                    progress = progress + 1;
                    progressBar.setProgress(progress);
                    progressWebView.sendEmptyMessageDelayed(0, 50);
                } else {
                    progress = progress + 5;
                    progressBar.setProgress(progress);
                    progressWebView.sendEmptyMessageDelayed(0, 50);
                }
            }
        }
    };
    /**
     * Finishes the bar after the real load ends by adding 10 every 50 ms. From 98 a single tick
     * gives 108, which ProgressBar clamps to its max of 100, and then progressWebView3 hides the
     * bar 50 ms later.
     */
    private Handler progressWebView2 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            progress = progress + 10;
            progressBar.setProgress(progress);
            if (progress >= 100) {
                progressWebView2.removeMessages(0);
                progressWebView3.sendEmptyMessageDelayed(0, 50);
            } else {
                progressWebView2.sendEmptyMessageDelayed(0, 50);
            }
        }
    };

    /**
     * Last step of the progress animation. The bar is set INVISIBLE rather than GONE, so the
     * layout keeps its space.
     */
    private Handler progressWebView3 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Blocks a second APK download when the update dialog's OK button is tapped again.
     * versionCheck resets it on every check.
     */
    boolean isDownLoading = false;
    /**
     * Double-press-to-exit state. exit() sets it on the first press and exitHandler clears it 2000
     * ms later, so only a second press inside that window quits the app.
     */
    private boolean isExit = false;
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.cbk_webview_layout;
    }

    /**
     * When this activity is reused with a new intent, the "url" extra replaces the current page.
     * An empty or missing extra leaves the page as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            loadUrl(true);
        }
    }

    @Override
    public void initData() {
    }

    /**
     * enableSlowWholeDocumentDraw has to run before any WebView is created, so it comes before
     * super.onCreate. It lets getWebViewBitmap draw the whole page, not just the visible part. The
     * API exists only from Lollipop, hence the version guard.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayout() {
        return 0;
    }

    /**
     * Order matters here. The WebView is set up and the login state checked before loadUrl; the
     * WebView clients and the broadcast receiver come after it; the silent version check runs
     * last.
     */
    @Override
    public void initView() {
        url = getStringParameter("url");
        if (TextUtils.isEmpty(url)) {
            // When no "url" extra is supplied, a fixed index page is loaded instead.
            url = "http://pre.webapp.example/crm/m/index";
        }
        // Resets the stored application "state" to 1 on every launch. The getApplicationState and
        // setApplicationState bridge calls read and write it.
        SharePreferenceUtil.getInstance(mContext).setInt("state", 1);
        shareTip = (TextView) UIUtils.findView(this, R.id.share_tip);
        api = WXHelper.getWXAPI(getApplicationContext());
        webView = (WebView) findViewById(R.id.webview);
        close = (AppCompatImageView) UIUtils.findView(CBKWebViewActivity.this, R.id.close);
        // JavaScript has to be on for the bridge to work, since both the bridge requests and the
        // JSBridge callbacks run as page scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
        webView.getSettings().setGeolocationEnabled(true);
        // Geolocation permission data is kept in the app's private "database" directory. Prompts
        // are answered by onGeolocationPermissionsShowPrompt in WebChromeView.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        textTitle = (TextView) UIUtils.findView(this, R.id.tv_navigation_bar_title);
        textTitle.setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        lfibRight = (LFImageButton) findViewById(R.id.lfib_navigation_bar_right);
        lfibRight.setVisibility(View.GONE);
        rightHelp = (LFImageButton) UIUtils.findView(this, R.id.lfib_navigation_bar_help);
        lfibCollectGoods = (LFImageButton) findViewById(R.id.lfib_navigation_bar_right_collect);
        lfibCollectGoods.setVisibility(View.GONE);
        shareToFriend = (AppCompatImageView) UIUtils.findView(this, R.id.share_image_to_friend);
        shareToFriend.setOnClickListener(this);
        shareToFriend.setVisibility(View.GONE);
        rightButton = (TextView) UIUtils.findView(this, R.id.right_ok);
        progressBar = (ProgressBar) UIUtils.findView(CBKWebViewActivity.this, R.id.web_progress);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        myPoint = (TextView) UIUtils.findView(this, R.id.my_point);
        myPoint.setOnClickListener(this);
        kefuImage = (TextView) UIUtils.findView(this, R.id.kefu_image);
        kefuImage.setOnClickListener(this);
        // Exposes AndroidJavaScript to page scripts as window._Android. setBridgeData is the only
        // @JavascriptInterface method in that class, so it is the only method reachable on that
        // object.
        webView.addJavascriptInterface(new AndroidJavaScript(), "_Android");
        naviAction = "default";
        // A URL containing "barStyle=" hides the native title bar text. Any other URL shows the
        // title passed in the intent.
        if (!TextUtils.isEmpty(url) && url.contains("barStyle=")) {
            textTitle.setVisibility(View.GONE);
        } else {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(title);
        }
        // token_expire is an epoch-millisecond deadline. A stored 0, the default and also what
        // logout writes, is always in the past and sends the user to the login screen.
        long endTime = SharePreferenceUtil.getInstance(CBKWebViewActivity.this).getLong("token_expire", 0);
        MyLog.e("===endTime=====" + endTime);
        MyLog.e("===system======" + System.currentTimeMillis());
        String token = SharePreferenceUtil.getInstance(CBKWebViewActivity.this).getString("token", "");
        // finish() only schedules closing, so loadUrl, webViewListener, registerReceiver and
        // versionCheck below still run in the expired or no-token case. onDestroy later
        // unregisters the receiver.
        if (endTime <= System.currentTimeMillis()) {
            goActionPage(SchemeUtils.LOGIN);
            finish();
        } else {
            if (!TextUtils.isEmpty(token)) {
                setCookie(token);
            } else {
                goActionPage(SchemeUtils.LOGIN);
                finish();
            }
        }
        // The page is loaded only after the "wut" cookie has been written in the valid-token
        // branch, so the first request carries the login token.
        loadUrl(true);
        webViewListener();
        registerReceiver();
        versionCheck(false);
    }

    /**
     * Writes the login token as cookie "wut" for HttpUrl.BASE_WUT_URL.
     * CookieSyncManager.createInstance must come before getInstance, which throws
     * IllegalStateException otherwise, and sync() pushes the cookie to storage.
     */
    private void setCookie(String token) {
        CookieSyncManager.createInstance(CBKWebViewActivity.this);
        MyLog.e("===HttpUrl.BASE_WUT_URL=====" + HttpUrl.BASE_WUT_URL);
        CookieManager.getInstance().setCookie(HttpUrl.BASE_WUT_URL,
                "wut=" + token + "; ");
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Installs the chrome client for titles, progress, file choosing and geolocation, and a
     * WebViewClient that carries the bridge and decides which navigations stay inside this
     * WebView.
     */
    private void webViewListener() {
        webView.setWebChromeClient(new WebChromeView());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                MyLog.e("==onLoadResource==url==" + url);
                // Bridge calls are accepted only while the top-level page, not the requesting
                // frame or resource, is one of the hosts isOwnPage allows.
                if (url.startsWith(JS_BRIDGE_PREFIX) && isOwnPage(view.getUrl())) {
                    MyLog.e("===url==" + url);
                    try {
                        int temp = 0;
                        JsonObject args = null;
                        url = url.substring(JS_BRIDGE_PREFIX.length());
                        MyLog.e("===url==" + url);
                        if (url.contains("&")) {
                            temp = url.indexOf("&");
                        } else {
                            temp = url.length();
                        }
                        // Takes the text after the first '=' in "method=toast", giving "toast". A
                        // first segment with no '=' throws ArrayIndexOutOfBoundsException, which
                        // the catch below swallows.
                        String method = url.substring(0, temp).split("=")[1];
                        // allArgs keeps its leading '&', so the split below yields an empty first
                        // piece, and the length check skips it.
                        String allArgs = url.substring(temp, url.length());

                        Map<String, String> params = new HashMap<String, String>();
                        for (String pair : allArgs.split("&")) {
                            if (pair.length() > 0) {
                                // The value is cut at the next '=', so arguments must be
                                // URL-encoded, which turns '=' into %3D. Pairs without a value are
                                // dropped.
                                String[] arr = pair.split("=");
                                if (arr.length >= 2) {
                                    // Only "args" is URL-decoded and parsed, and it must be a JSON
                                    // object, or the cast throws. Every other pair goes into
                                    // params still encoded, and runMethod does not read params.
                                    if (arr[0].equalsIgnoreCase("args")) {
                                        args = (JsonObject) new JsonParser().parse(URLDecoder.decode(arr[1], "utf-8"));
                                        MyLog.e("===args===" + args);
                                    } else {
                                        params.put(arr[0], arr[1]);
                                    }
                                }
                            }
                        }
                        MyLog.e("==method=" + method);
                        // runMethod runs inside this try, so any exception from a handler, such as
                        // a missing field or a null args for a method that reads it, is only
                        // logged and the page gets no reply.
                        runMethod(method, args, params);
                    } catch (Exception e) {
                        MyLog.e("=====e===" + e);
                    }
                }
            }

            // Every new page starts with a bare bar: all optional buttons are hidden and
            // sharemodel is cleared. The page must call "refreshNaviBar" again to bring them back.
            // A title cached in titles for this exact URL is shown at once.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (titles.containsKey(url)) {
                    if (url.contains("barStyle=")) {
                        textTitle.setVisibility(View.GONE);
                    } else {
                        textTitle.setVisibility(View.VISIBLE);
                        textTitle.setText(titles.get(url));
                    }
                }
                //清空
                lfibRight.setVisibility(View.GONE);
                rightHelp.setVisibility(View.GONE);
                shareTip.setVisibility(View.GONE);
                shareToFriend.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                lfibCollectGoods.setVisibility(View.GONE);
                myPoint.setVisibility(View.GONE);
                kefuImage.setVisibility(View.GONE);
                // Clearing sharemodel here stops a share-success broadcast from an earlier page
                // from reaching shareSuccess.
                sharemodel = null;
                back.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
            }

            // This String overload decides where navigations go. The WebResourceRequest overload
            // below calls super, whose default implementation forwards here, so both paths follow
            // these rules.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isReturn = true;
                MyLog.e("==url===" + url);
                if (!TextUtils.isEmpty(url) && url.startsWith("telnetor://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("HTTP://") || url.startsWith("HTTPS://")) {
                            CBKWebViewActivity.this.url = url;
                            view.loadUrl(url);
                        } else {
                            MyLog.e("==url==" + url);
                            // Other schemes, such as tel: or mailto:, get the default result,
                            // which leaves them to the WebView. An empty url keeps isReturn true
                            // and loads nothing.
                            isReturn = super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                }
                return isReturn;
            }

            // Called on API 24 and later. It only logs and defers to the String overload through
            // the default implementation.
            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                MyLog.e("====request==" + request.getUrl());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * The app's own pages, the only ones the bridge and geolocation serve.
     */
    private static boolean isOwnPage(String pageUrl) {
        // A null or empty page URL, or one with no host, gives a null host, which matches neither
        // name, so the result is false.
        String host = TextUtils.isEmpty(pageUrl) ? null : Uri.parse(pageUrl).getHost();
        // The host must match one of the two names exactly and case-sensitively, so subdomains and
        // other ports of the same host name are not covered. The literal comes first, so a null
        // host cannot throw here.
        return "pre.webapp.example".equals(host) || HttpUrl.BASE_WUT_URL.equals(host);
    }

    /**
     * Reapplies the user agent from Environment before every load, so page requests identify the
     * app. Only http(s) URLs in the four accepted casings are loaded, and isJudge does not change
     * anything.
     */
    private void loadUrl(boolean isJudge) {
        if (!TextUtils.isEmpty(url)) {
            Environment env = Environment.getInstance();
            String agent = env.getUserAgent();
            webView.getSettings().setUserAgentString(agent);
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("HTTP://") || url.startsWith("HTTPS://")) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Dispatches a bridge method by name. Unknown names fall through the switch silently. Most
     * cases read fields from args without a null check, so a call that needs arguments but sends
     * none throws into the catch in onLoadResource.
     */
    private void runMethod(String method, JsonObject args, Map<String, String> params) {
        switch (method) {
            case "setTitle":
                setTitle(args.getAsJsonPrimitive("title").getAsString());
                break;
            case "reload":
                reload();
                break;
            case "dismiss":
                dismiss();
                break;
            case "share":
                // The JsonObject is serialised back to text so that Gson can bind it to
                // ShareModelWebBean. pageShare then picks the channel from specifiedChannel.
                String shareJson = gson.toJson(args);
                sharemodel = gson.fromJson(shareJson, ShareModelWebBean.class);
                pageShare();
                break;
            case "toast":
                UIUtils.showToast(mContext, args.getAsJsonPrimitive("text").getAsString());
                break;
            case "getAppVersion":
                // The reply is posted to a Handler on the current UI-thread looper, so it runs
                // after this resource callback has returned. The id comes from args directly, not
                // from callBackId.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        String jsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", args.get("callbackId").getAsString(), getAppVersion());
                        webView.loadUrl(jsCode);
                    }
                });
                break;
            case "supportPayChannels":
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        String jsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", args.get("callbackId").getAsString(), getPayType());
                        webView.loadUrl(jsCode);
                    }
                });
                break;
            case "webLogin":
                String token = args.getAsJsonPrimitive("token").getAsString();
                webLogin(token);
                break;
            case "telNo":
                dial(args.getAsJsonPrimitive("telNo").getAsString());
                break;
            case "shareOrder":
                callBackId = args.get("callbackId").getAsString();
                showCapScreenDialog(args);
                break;
            case "bindMobile":
                callBackId = args.get("callbackId").getAsString();
                bindMobile();
                break;
            case "webAuth":
                url = "webAuth";
                callBackId = args.get("callbackId").getAsString();
                break;
            // isCrop defaults to false and maxImageNum to 1 when the field is missing or of the
            // wrong type. The chosen files come back in onActivityResult under
            // REQ_CODE_WEB_IMAGE_UPLOAD and are uploaded, and onAllTaskEnd sends the reply.
            case "uploadImage":
                callBackId = args.get("callbackId").getAsString();
                boolean isCrop = false;
                int count = 1;
                try {
                    isCrop = args.get("isCrop").getAsBoolean();
                } catch (Exception e) {
                }
                try {
                    count = args.get("maxImageNum").getAsInt();
                } catch (Exception e) {
                }
                upLoadImage(isCrop, false, count);
                break;
            // "tips" is required, since getAsString on a missing field throws. audioType is
            // optional and defaults to 0. The scan result returns in onActivityResult under
            // REQ_CODE_QRCODE.
            case "scanQr":
                callBackId = args.get("callbackId").getAsString();
                String tips = args.get("tips").getAsString();
                JsonElement jsonElement = args.get("audioType");
                int type = 0;
                if (jsonElement != null) {
                    type = jsonElement.getAsInt();
                }
                Intent intent = new Intent();
                intent.putExtra("tips", tips);
                intent.putExtra("audioType", type);
                goActionPage(SchemeUtils.SCANNER, intent, Codes.REQ_CODE_QRCODE);
                break;
            case "gotoUpdateApp":
                versionCheck(true);
                break;
            case "shareInvite":
                shareToFriend.setVisibility(View.VISIBLE);
                break;
            // Both cardNo and passcardId are required. No reply is sent to the page.
            case "pcardAppoint":
                String cardNo = args.get("cardNo").getAsString();
                String passcardId = args.get("passcardId").getAsString();
                goToCalendarListActivity(cardNo, passcardId);
                break;
            // needLoad true ends this screen with RESULT_OK; false does nothing.
            case "pcardAppointmentsLoad":
                boolean isLoad = args.get("needLoad").getAsBoolean();
                if (isLoad) {
                    setResult(RESULT_OK);
                    CBKWebViewActivity.this.finish();
                }
                break;
            // title, address and startTime (epoch milliseconds) are required, and url is optional,
            // defaulting to "". setAlarm schedules the reminder two hours before startTime.
            case "addAttention":
                String title = args.get("title").getAsString();
                String address = args.get("address").getAsString();
                long time = args.get("startTime").getAsLong();
                String urlStr = "";
                try {
                    urlStr = args.get("url").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setAlarm(title, address, urlStr, time);
                break;
            case "saveImage":
                String picurl = args.get("url").getAsString();
                saveWebImage(picurl);
                break;
            case "buyPhotoSuccess":
                setResult(RESULT_OK);
                CBKWebViewActivity.this.finish();
                break;
            case "userPoint":
                String pointNumber = "";
                try {
                    pointNumber = args.get("point").getAsString();
                } catch (Exception e) {
                }
                String userPointUrl = "";
                try {
                    userPointUrl = args.get("url").getAsString();
                } catch (Exception e) {
                }
                setPointView(pointNumber, userPointUrl);
                break;
            // Applies whatever the page last sent through _Android.setBridgeData. If it never sent
            // anything, naviBean is null and setNaviBar does nothing.
            case "refreshNaviBar":
                setNaviBar(naviBean);
                break;
            // The WebView is captured 100 ms from now and saved off the UI thread by
            // ScreenAsyncTask. The share dialog opens about 300 ms from now with clickView as its
            // listener, which shares the saved file by path.
            case "shareScreenShot":
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScreenAsyncTask task = new ScreenAsyncTask(getWebViewBitmap(webView));
                        task.execute();
                    }
                }, 100);
                showEventDialog(false);
                break;
            case "logout":
                logout();
                break;
            // Answers at once with the stored user JSON from getUserInfo, using the callback id
            // from these args.
            case "getLoginUser":
                String js = String.format("javascript:window.JSBridge.callback(%s, %s)", args.get("callbackId").getAsString(), getUserInfo());
                webView.loadUrl(js);
                break;
            case "shareImage":
                args.get("url").getAsString();
                showEventDialog(true);
                break;
            case "capScreen":
                break;
            // Everything except callbackId is optional: url, fileName, isPreview, needShare,
            // rightOptionText and rightForwardUrl fall back to "", false or "telnetor.pdf" when
            // missing. An empty url is rejected inside downLoadPDF with a toast.
            case "downloadFileToShare":
                String downLoadPdfurl = "";
                String fileName = "";
                String rightText = "";
                String rightUrl = "";
                boolean downIsPreview = false;
                boolean neeShare = false;
                try {
                    downLoadPdfurl = args.get("url").getAsString();
                } catch (Exception e) {
                }
                try {
                    downIsPreview = args.get("isPreview").getAsBoolean();
                } catch (Exception e) {

                }
                try {
                    neeShare = args.get("needShare").getAsBoolean();
                } catch (Exception e) {

                }
                try {
                    fileName = args.get("fileName").getAsString();
                } catch (Exception e) {

                }
                try {
                    rightText = args.get("rightOptionText").getAsString();
                } catch (Exception e) {

                }
                try {
                    rightUrl = args.get("rightForwardUrl").getAsString();
                } catch (Exception e) {

                }
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "telnetor.pdf";
                }
                callBackId = args.get("callbackId").getAsString();
                downLoadPDF(downLoadPdfurl, fileName, downIsPreview, neeShare, rightText, rightUrl);
                break;
            // Replies at once with the stored state, 1 when never set. The reply looks like
            // {"result":"success","state":1}.
            case "getApplicationState":
                final int state = SharePreferenceUtil.getInstance(mContext).getInt("state", 1);
                callBackId = args.get("callbackId").getAsString();
                String appjsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", callBackId, getAppWebViewState("success", state));
                webView.loadUrl(appjsCode);
                break;
            // "state" must be an integer. It is stored in preferences, initView resets it to 1 on
            // the next launch, and the page is answered at once.
            case "setApplicationState":
                callBackId = args.get("callbackId").getAsString();
                int appState = args.get("state").getAsInt();
                SharePreferenceUtil.getInstance(mContext).setInt("state", appState);
                String appJs = String.format("javascript:window.JSBridge.callback(%s, %s)", callBackId, setAppWebViewState("success"));
                webView.loadUrl(appJs);
                break;
            // Same gallery flow as "uploadImage", but with cropping off and the gallery's "isPdf"
            // extra set to true. maxImageNum still defaults to 1.
            case "uploadImageByCustomizedCamera":
                callBackId = args.get("callbackId").getAsString();
                int imagersl = 1;
                try {
                    imagersl = args.get("maxImageNum").getAsInt();
                } catch (Exception e) {
                }
                upLoadImage(false, true, imagersl);
                break;
            // Both callbackId and shopId are optional, and shopId goes to the sign-in screen as
            // null when missing. A URL returned by that screen is loaded in this WebView in
            // onActivityResult.
            case "siginIn":
                String shopId = null;
                try {
                    callBackId = args.get("callbackId").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    shopId = args.get("shopId").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent signIntent = new Intent();
                signIntent.putExtra("shopId", shopId);
                goActionPage(SchemeUtils.SIGNIN, signIntent, Codes.REQ_CODE_SIGNIN);
                break;
            // The success toast is shown whatever the copy does, including when copyText is
            // missing and null is passed.
            case "copyString":
                String copyText = null;
                try {
                    copyText = args.get("copyText").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HtmlUtils.CopyToClipboard(mContext.getApplicationContext(), copyText);
                UIUtils.showToast(mContext, "复制成功");
                break;
            // cityName and keyword are optional and passed as null when missing. The picked place
            // comes back as poiJson under REQ_CODE_POI_SEARCH.
            case "addressSelect":
                callBackId = args.get("callbackId").getAsString();
                Intent addressInent = new Intent();
                String cityName = null;
                try {
                    cityName = args.get("cityName").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String keyword = null;
                try {
                    keyword = args.get("keyword").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addressInent.putExtra("cityName", cityName);
                addressInent.putExtra("keyword", keyword);
                goActionPage(SchemeUtils.ADDSHOP, addressInent, Codes.REQ_CODE_POI_SEARCH);
                break;
            // The reply is sent 200 ms later and reads callBackId when the message fires. A bridge
            // call that sets the field in the meantime changes the id this reply uses.
            case "getCityInfo":
                callBackId = args.get("callbackId").getAsString();
                new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        String jsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", callBackId, getAppHeaders());
                        webView.loadUrl(jsCode);
                    }
                }.sendEmptyMessageDelayed(0, 200);
                break;
            // showDatePicker reads its many optional fields with defaults. Each time selection is
            // sent back through callBackDataInfo.
            case "selectTimeMachine":
                callBackId = args.get("callbackId").getAsString();
                showDatePicker(args);
                break;
            // A missing or malformed imageList passes a null list. The viewer always opens with
            // position 1.
            case "viewImageList":
                Intent imagesIntent = new Intent();
                ArrayList<String> viewImages = null;
                try {
                    JsonArray ar = args.getAsJsonArray("imageList");
                    viewImages = gson.fromJson(ar, new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imagesIntent.putStringArrayListExtra("urls", viewImages);
                // position is fixed at 1 whatever the page sends.
                imagesIntent.putExtra("position", 1);
                goActionPage(SchemeUtils.IMAGESALL, imagesIntent);
                break;
            // Re-serialises args into SearchAllBean for apiURL, placeholder and data. The picked
            // item comes back as a SearchItemBean under REQ_CODE_SEARCH.
            case "allSearch":
                try {
                    callBackId = args.get("callbackId").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String data = gson.toJson(args);
                SearchAllBean search = gson.fromJson(data, SearchAllBean.class);
                Intent intentSearch = new Intent();
                intentSearch.putExtra("url", search.apiURL);
                intentSearch.putExtra("placeholder", search.placeholder);
                intentSearch.putExtra("searchData", search.data);
                goActionPage(SchemeUtils.SEARCHALL, intentSearch, Codes.REQ_CODE_SEARCH);
                break;
            // A list picker built from PickerBean. Its confirmed selection is sent by
            // callSelection under the key "selectdBackInfo".
            case "pickerView":
                try {
                    callBackId = args.get("callbackId").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String dataPick = gson.toJson(args);
                PickerBean pickerBean = gson.fromJson(dataPick, PickerBean.class);
                showServerDialog(pickerBean);
                break;
            // Opens a full-screen tag filter for up to two tag groups. The save button sends the
            // selection through callTagsSelction.
            case "businessSearch":
                try {
                    callBackId = args.get("callbackId").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String dataFilter = gson.toJson(args);
                FilterAllBean filter = gson.fromJson(dataFilter, FilterAllBean.class);
                initFilterWindow(filter);
                break;
            // A button grid with an optional "select all" code. The confirmed codes are sent
            // through callButtonSelction as "pickedList".
            case "pickerViewList":
                try {
                    callBackId = args.get("callbackId").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String dataButtonFilter = gson.toJson(args);
                ButtonFilterBean buttonFilter = gson.fromJson(dataButtonFilter, ButtonFilterBean.class);
                showButtonFilter(buttonFilter);
                break;
            // A numeric range dialog. The confirmed bounds are sent through callAgesSelction as
            // "selectRange".
            case "pickerViewRange":
                try {
                    callBackId = args.get("callbackId").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String dataRange = gson.toJson(args);
                PickRangeBean rangeBean = gson.fromJson(dataRange, PickRangeBean.class);
                showRangeDialog(rangeBean);
                break;
        }
    }

    /**
     * Example: state 3 gives {"result":"success","state":3}, with the state as a JSON number, not
     * a string.
     */
    private String getAppWebViewState(String result, int appState) {
        return String.format("{\"result\":\"%s\",\"state\":%s}", result, appState);
    }

    private String setAppWebViewState(String result) {
        return String.format("{\"result\":\"%s\",}", result);
    }


    /**
     * The stored user info is inserted as raw JSON, so it must already be valid JSON. With nothing
     * stored the reply is {"userInfo":null,"result":"failure"}.
     */
    @JavascriptInterface
    public String getUserInfo() {
        String userInfo = SharePreferenceUtil.getInstance(mContext).getString("app_userinfo", "");
        MyLog.e("===userInfo===" + userInfo);
        String result;
        if (!TextUtils.isEmpty(userInfo)) {
            result = "success";
        } else {
            result = "failure";
            userInfo = "null";
        }
        return String.format("{\"userInfo\":%s,\"result\":\"%s\"}", userInfo, result);
    }

    /**
     * Clearing the token and setting the expiry to 0 means the next initView goes straight to the
     * login screen. All cookies, "wut" included, are removed before the login screen is opened.
     */
    private void logout() {
        SharePreferenceUtil.getInstance(mContext).setString("token", "");
        SharePreferenceUtil.getInstance(mContext).setLong("token_expire", 0);
        // createInstance must come before getInstance, which throws otherwise; startSync and sync
        // flush the cookie removal.
        CookieSyncManager.createInstance(CBKWebViewActivity.this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();  //清除Session
        CookieManager.getInstance().removeAllCookie(); //清除所有
        CookieSyncManager.getInstance().sync();
        goActionPage(SchemeUtils.LOGIN);
        CBKWebViewActivity.this.finish();
    }

    /**
     * The badge is shown only for a non-empty point value, and an empty value leaves its
     * visibility unchanged. The URL is kept as the view's tag, and clickView opens it with
     * REQ_CODE_GET_USER_POINT.
     */
    private void setPointView(String pointNumber, String url) {
        if (!TextUtils.isEmpty(pointNumber)) {
            myPoint.setVisibility(View.VISIBLE);
            myPoint.setText(pointNumber);
            myPoint.setTag(url);
            myPoint.setOnClickListener(this);
        }
    }


    /**
     * Shared by the hardware back key and the bar's back button. For "customBack" the page
     * receives the event "leftOptBtnBack" with an empty object and decides what to do.
     */
    private void navi() {
        MyLog.i("====naviAction==" + naviAction);
        switch (naviAction) {
            case "default":
            case "back":
                back(1);
                break;
            // Native navigation is skipped entirely here; only the page's handler runs.
            case "customBack":
                webView.loadUrl(String.format("javascript:window.JSBridge.eventCallback('%s', %s)", "leftOptBtnBack", "{}"));
                break;
            // "hide" and any value the switch does not know lead to the double-press exit instead
            // of history navigation.
            case "hide":
            default:
                hideBorad();
                exit();
                break;
        }
    }

    /**
     * Object exposed to page scripts as window._Android. Its method is called on a WebView
     * background thread, not the UI thread, so it only stores the parsed bean and leaves all view
     * changes to the "refreshNaviBar" handler.
     */
    class AndroidJavaScript {
        @JavascriptInterface
        public void setBridgeData(final String jsonValue) {
            MyLog.e("=====jsonValue==" + jsonValue);
            try {
                // Invalid JSON keeps the previous naviBean. Empty input makes Gson return null,
                // which clears it.
                naviBean = gson.fromJson(jsonValue, WebNaviBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reached from the "setTitle" bridge case on the UI thread. It sets the text but does not
     * change the title's visibility.
     */
    @JavascriptInterface
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_navigation_bar_title)).setText(title);
    }

    @JavascriptInterface
    public void reload() {
        webView.reload();
    }

    /**
     * For each step it goes back one history entry when possible and otherwise finishes the
     * activity. navi() always passes 1.
     */
    @JavascriptInterface
    public void back(int step) {
        while (step-- > 0) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @JavascriptInterface
    public void dismiss() {
        finish();
    }


    /**
     * Example: a versionName of "x.y.z" gives {"appVersion":"x.y.z"}.
     */
    @JavascriptInterface
    public String getAppVersion() {
        return String.format("{\"appVersion\":\"%s\"}", Environment.getInstance().getVersionName());
    }

    @JavascriptInterface
    public String getPayType() {
        return "";
    }

    /**
     * The inner object is escaped into a string, so the page has to parse "result" a second time.
     * With errcode 0 and no errStr it returns
     * {"result":"{\"errCode\":\"0\",\"errStr\":\"null\"}"}.
     */
    @JavascriptInterface
    public String getWeiXinResult(String result, String errStr) {
        return String.format("{\"result\":\"{\\\"errCode\\\":\\\"%s\\\",\\\"errStr\\\":\\\"%s\\\"}\"}", result, errStr);
    }

    @JavascriptInterface
    public void share(String title, String comment, String url, String image) {

        try {
            String shema = "telnetor://share";
            String params = "";
            if (!TextUtils.isEmpty(title)) {
                if (TextUtils.isEmpty(params)) {
                    params = String.format("title=%s", URLEncoder.encode(title, "utf-8"));
                } else {
                    params = String.format("%s&title=%s", params, URLEncoder.encode(title, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(url)) {
                if (TextUtils.isEmpty(params)) {
                    params = String.format("shareUrl=%s", URLEncoder.encode(url, "utf-8"));
                } else {
                    params = String.format("%s&shareUrl=%s", params, URLEncoder.encode(url, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(comment)) {
                if (TextUtils.isEmpty(params)) {
                    params = String.format("desc=%s", URLEncoder.encode(comment, "utf-8"));
                } else {
                    params = String.format("%s&desc=%s", params, URLEncoder.encode(comment, "utf-8"));
                }
            }
            if (!TextUtils.isEmpty(image)) {
                if (TextUtils.isEmpty(params)) {
                    params = String.format("iconUrl=%s", URLEncoder.encode(image, "utf-8"));
                } else {
                    params = String.format("%s&iconUrl=%s", params, URLEncoder.encode(image, "utf-8"));
                }
            }
            // The '?' is added only when at least one field was set, so an empty share opens the
            // bare scheme.
            if (!TextUtils.isEmpty(params)) {
                params = String.format("?%s", params);
            }

            // An encoding failure or a missing handler for the scheme is printed and ignored. The
            // slide-up animation plays only when the start succeeds.
            shema = String.format("%s%s", shema, params);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shema));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bean is stored as the button's tag so that clickView can read isFavor and pass it on. A
     * null bean leaves the button unchanged.
     */
    public void setCollectBar(CollectBean collectBean) {
        if (collectBean != null) {
            lfibCollectGoods.setVisibility(View.VISIBLE);
            lfibCollectGoods.setImageResource(collectBean.isFavor ? R.drawable.cbk_collect_down : R.drawable.cbk_collect);
            lfibCollectGoods.setOnClickListener(this);
            lfibCollectGoods.setTag(collectBean);
        }
    }

    private void collectShop(String navigationOpt, final CollectBean collectBean, final LFImageButton lfibCollectGoods) {
    }

    private TextView shareTip;


    /**
     * Shows the share button, plus a bubble tip when the model has a non-empty bubble text. The
     * click handler captures this model, so later changes to sharemodel do not affect it.
     */
    @JavascriptInterface
    public void setShareBar(final ShareModelWebBean shareModel) {
        MyLog.e("==shareModel==" + shareModel.image);
        lfibRight.setVisibility(View.VISIBLE);
        if (shareModel != null) {
            // The tip is only ever shown here; onPageStarted is what hides it again.
            if (!TextUtils.isEmpty(shareModel.bubble)) {
                shareTip.setVisibility(View.VISIBLE);
                shareTip.setText(shareModel.bubble);
            }
        }
        lfibRight.setImageResource(R.drawable.cbk_sns_share);
        lfibRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(shareModel);
            }
        });
    }


    /**
     * Stores the action for navi() and updates the back button. "hide" hides it, "back" and
     * "customBack" show it, and other values such as "default" leave it as onPageStarted left it,
     * which is hidden.
     */
    @JavascriptInterface
    public void setNaviAction(String action) {
        this.naviAction = action;
        if (TextUtils.equals("hide", action)) {
            back.setVisibility(View.GONE);
        } else if (TextUtils.equals("back", action) || TextUtils.equals("customBack", action)) {
            back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * super is not called, so the back key never closes the screen directly. navi() decides
     * between history, a page event and the double-press exit.
     */
    @Override
    public void onBackPressed() {
        hideBorad();
        navi();
    }

    private String judgeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            this.url = url;
            url = this.url;
        }
        return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel the pending chooser callbacks receive null. That ends the page's pending file
        // request and lets the page ask again.
        if (resultCode != RESULT_OK && requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
        // Each branch below checks its own request code. All of them assume data is non-null
        // whenever the result is RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage && null == mFilePathCallback) {
                    return;
                }

                // Only one Uri is delivered, even to the array callback, so picking several files
                // gives the page one.
                Uri result = data.getData();

                if (mUploadMessage != null) { // for android 3.0-5.0
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else if (mFilePathCallback != null) {
                    // The onShowFileChooser callback expects an array, so the single result is
                    // wrapped in one.
                    Uri[] results = new Uri[]{result};
                    mFilePathCallback.onReceiveValue(results);
                    mFilePathCallback = null;
                }
            }
            // The scanned text comes from the "zxing" extra and is JSON-encoded by getScanQrcode
            // before it goes into the callback.
            if (requestCode == Codes.REQ_CODE_QRCODE) {
                // A null extra becomes the JSON null literal in getScanQrcode.
                String qrcode = data.getStringExtra("zxing");
                String jsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", callBackId, getScanQrcode("success", qrcode));
                webView.loadUrl(jsCode);
            }
            // The "images" extra holds local file paths, and each one becomes an upload task.
            if (requestCode == Codes.REQ_CODE_WEB_IMAGE_UPLOAD) {
                ArrayList<String> images = data.getStringArrayListExtra("images");
                uploadImage(images);
            }
            // poiJson is inserted raw as the "aMapInfo" value, so the search screen has to return
            // valid JSON.
            if (requestCode == Codes.REQ_CODE_POI_SEARCH) {
                String poiJson = data.getStringExtra("poiJson");
                String jsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", callBackId, getPoiStr("success", poiJson));
                MyLog.e("==jsCode==" + jsCode);
                webView.loadUrl(jsCode);
            }

            // The returned URL replaces the current page. An empty or missing one keeps the
            // current page.
            if (requestCode == Codes.REQ_CODE_SIGNIN) {
                String urlString = data.getStringExtra("url");
                if (!TextUtils.isEmpty(urlString)) {
                    webView.loadUrl(urlString);
                }
            }

            // The search screen returns a Parcelable item. A missing item sends no reply.
            if (requestCode == Codes.REQ_CODE_SEARCH) {
                SearchItemBean itemBean = data.getParcelableExtra("data");
                if (itemBean != null) {
                    String jsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", callBackId, getSearch(itemBean));
                    webView.loadUrl(jsCode);
                }
            }
        }
    }

    /**
     * Uploads the picked files one by one, with each file's result gathered by its listener. The
     * end listener is registered only when the manager is first fetched, so it is added once per
     * activity and removed in onDestroy.
     */
    private void uploadImage(ArrayList<String> images) {
        if (uploadManager == null) {
            uploadManager = UploadManager.getInstance();
            uploadManager.getThreadPool().setCorePoolSize(1);//限制只有一个线程
            uploadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(onAllTaskEndListener);
        }
        // An empty or missing list returns before any dialog or task, and the page then gets no
        // reply.
        if (images == null || images.isEmpty()) return;
        // onActivityResult runs before onResume, and onResume dismisses toastDialog. Posting the
        // dialog 10 ms later lets it appear after that dismissal.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToastDialog("正在上传", true);
            }
        }, 10);
        // A new list per batch, so URLs from an earlier batch are not reported again.
        imageUrls = new ArrayList<>();
        int count = images.size();
        for (int i = 0; i < count; i++) {
            // Each file is posted under the form field "uploadFile" to the relative path
            // "ajax/upload/image.html", and the task is keyed by the file name.
            PostRequest request = OKHttps.getPostRequest(mContext, "ajax/upload/image.html", null);
            File file = new File(images.get(i));
            request.params("uploadFile", file);
            uploadManager.addTask(file.getName(), request, new UploadListener<String>() {
                @Override
                public void onProgress(UploadInfo progress) {
                }

                @Override
                public void onFinish(String s) {
                    try {
                        if (!TextUtils.isEmpty(s)) {
                            JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
                            // A success response must carry code == RESPONSE_OK and the image URL
                            // as the string "data". Any other code, or a parse error, shows the
                            // failure toast and adds nothing to imageUrls.
                            if (jsonObject.getAsJsonPrimitive("code").getAsInt() == BaseResponse.RESPONSE_OK) {
                                JsonPrimitive primitive = jsonObject.getAsJsonPrimitive("data");
                                String url = primitive.getAsString();
                                imageUrls.add(url);
                            } else {
                                UIUtils.showToast(mContext, "上传失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtils.showToast(mContext, "上传失败");
                    }
                }

                @Override
                public void onError(UploadInfo progress, String errorMsg, Exception e) {
                    UIUtils.showToast(mContext, "上传失败");
                    MyLog.e("===errorMsg==" + errorMsg);
                }

                // Returns the raw response body as text, and onFinish parses it as JSON.
                @Override
                public String parseNetworkResponse(Response response) throws Exception {
                    return response.body().string();
                }
            });
        }
    }

    /**
     * imageUrls must already be a JSON array. For example, "[\"u1\"]" gives
     * {"result":"success","imageUrls":["u1"]}.
     */
    @JavascriptInterface
    private String upLoadImagesCallback(String result, String imageUrls) {
        return String.format("{\"result\":\"%s\",\"imageUrls\":%s}", result, imageUrls);
    }

    private String getScanQrcode(String result, String qrcode) {
        return String.format("{\"result\":\"%s\",\"msg\":%s}", result, gson.toJson(qrcode).replace("%", "\\u0025"));
    }

    private void webLogin(String token) {
    }

    /**
     * Listens for the WeChat pay-result and share-success actions handled by broadcastReceiver. It
     * must stay paired with the unregisterReceiver call in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("weixin.pay.result.action");
        myIntentFilter.addAction("weixin.share.success.action");
        registerReceiver(broadcastReceiver, myIntentFilter);
    }


    /**
     * Detaches the end listener from the upload executor it was added to, so the executor does not
     * keep calling into a destroyed activity, then unregisters the broadcast receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (onAllTaskEndListener != null) {
            if (uploadManager != null) {
                uploadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(onAllTaskEndListener);
            }
            onAllTaskEndListener = null;
            uploadManager = null;
        }
        unregisterReceiver(broadcastReceiver);
    }

    private void shareSuccess(String channel) {
    }

    /**
     * Opens the native share screen through SchemeUtils.SHARE with up to seven URL-encoded fields
     * in fixed order, adding picUrl, wbImage and wbContent to the fields the four-argument share
     * uses. A null model does nothing.
     */
    private void share(ShareModelWebBean shareModel) {
        if (shareModel != null) {
            try {
                String url = SchemeUtils.SHARE;
                String params = "";
                if (!TextUtils.isEmpty(shareModel.title)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("title=%s", URLEncoder.encode(shareModel.title, "utf-8"));
                    } else {
                        params = params + String.format("&title=%s", URLEncoder.encode(shareModel.title, "utf-8"));
                    }
                }
                if (!TextUtils.isEmpty(shareModel.url)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("shareUrl=%s", URLEncoder.encode(shareModel.url, "utf-8"));
                    } else {
                        params = params + String.format("&shareUrl=%s", URLEncoder.encode(shareModel.url, "utf-8"));
                    }
                }
                if (!TextUtils.isEmpty(shareModel.comment)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("desc=%s", URLEncoder.encode(shareModel.comment, "utf-8"));
                    } else {
                        params = params + String.format("&desc=%s", URLEncoder.encode(shareModel.comment, "utf-8"));
                    }
                }
                if (!TextUtils.isEmpty(shareModel.image)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("iconUrl=%s", URLEncoder.encode(shareModel.image, "utf-8"));
                    } else {
                        params = params + String.format("&iconUrl=%s", URLEncoder.encode(shareModel.image, "utf-8"));
                    }
                }
                if (!TextUtils.isEmpty(shareModel.picUrl)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("picUrl=%s", URLEncoder.encode(shareModel.picUrl, "utf-8"));
                    } else {
                        params = params + String.format("&picUrl=%s", URLEncoder.encode(shareModel.picUrl, "utf-8"));
                    }
                }

                if (!TextUtils.isEmpty(shareModel.wbImage)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("wbImage=%s", URLEncoder.encode(shareModel.wbImage, "utf-8"));
                    } else {
                        params = params + String.format("&wbImage=%s", URLEncoder.encode(shareModel.wbImage, "utf-8"));
                    }
                }
                if (!TextUtils.isEmpty(shareModel.wbContent)) {
                    if (TextUtils.isEmpty(params)) {
                        params = String.format("wbContent=%s", URLEncoder.encode(shareModel.wbContent, "utf-8"));
                    } else {
                        params = params + String.format("&wbContent=%s", URLEncoder.encode(shareModel.wbContent, "utf-8"));
                    }
                }
                if (!TextUtils.isEmpty(params)) {
                    params = String.format("?%s", params);
                }
                url = String.format("%s%s", url, params);
                // This timestamp travels with the intent and has to come back in the share-success
                // broadcast before shareSuccess runs.
                timestamp = System.currentTimeMillis();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.putExtra("timestamp", timestamp);
                intent.putExtra("friendImageFlag", shareModel.friendImageFlag);
                intent.putExtra("nativeUrl", shareModel.nativeUrl);
                if (shareModel.channels != null) {
                    intent.putIntegerArrayListExtra("channels", shareModel.channels);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Set in share(ShareModelWebBean) and compared by the share-success broadcast. It stays 0
     * until the first share.
     */
    long timestamp;

    /**
     * Asks for confirmation first. ACTION_DIAL only opens the dialer with the number filled in, so
     * no call permission is needed.
     */
    private void dial(final String tel) {
        showDialog("提示", "拨打" + tel, "拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Uri uri = Uri.parse("tel:" + tel);
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(uri);
                startActivity(intent);
                dialog.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void showCapScreenDialog(JsonObject args) {
    }

    /**
     * Returns a .jpg file in the public Pictures folder. A non-empty name gives "<name>.jpg"; an
     * empty one gives "IMG_" plus a yyyyMMdd_HHmmss stamp.
     */
    private static File getDiskPath(String fileName) {
        File path = null;
        File file = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        // When the folder neither exists nor can be created, path stays null, and save() turns
        // that into an empty result.
        if (!file.exists() && !file.mkdirs()) {
        } else {
            // The stamp has one-second resolution, so two unnamed saves in the same second share a
            // file name, and the later one overwrites the earlier.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            if (!TextUtils.isEmpty(fileName)) {
                path = new File(file.getPath() + File.separator + fileName + ".jpg");
            } else {
                path = new File(file.getPath() + File.separator + "IMG_"
                        + timeStamp + ".jpg");
            }
        }
        return path;
    }

    /**
     * Opens the bind screen with type 2 and waits for a result under REQ_CODE_THIRD_REGISTER.
     */
    private void bindMobile() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://bind"));
        intent.putExtra("type", 2);
        startActivityForResult(intent, Codes.REQ_CODE_THIRD_REGISTER);
    }

    @JavascriptInterface
    public String getBindResult(String result, String mobile) {
        return String.format("{\"result\":\"%s\",\"mobile\":\"%s\"}", result, mobile);
    }

    @JavascriptInterface
    public String getWebAuth(String result) {
        return String.format("{\"result\":\"%s\"}", result);
    }

    /**
     * flag sets cropping and count caps how many images may be picked. The picked paths return
     * under REQ_CODE_WEB_IMAGE_UPLOAD and go to uploadImage.
     */
    private void upLoadImage(boolean flag, boolean isPdf, int count) {
        Intent intent = new Intent();
        intent.putExtra("crop", flag);
        intent.putExtra("skip", true);
        intent.putExtra("isPdf", isPdf);
        intent.putExtra("count", count);
        goActionPage(SchemeUtils.GALLERY, intent, Codes.REQ_CODE_WEB_IMAGE_UPLOAD);
    }

    @JavascriptInterface
    private String upLoadImageCallback(String result, String url) {
        return String.format("{\"result\":\"%s\",\"url\":\"%s\"}", result, url);
    }

    /**
     * Type "1" shows a text button and type "2" an image button loaded from imgUrl. Both send the
     * page the event "rightOptBtnClicked" with an empty object, and any other type shows nothing.
     */
    private void setRightButton(WebRightBtnBean rightOptBtn) {
        MyLog.e("===rightOptBtn==" + rightOptBtn);
        if (TextUtils.equals("1", rightOptBtn.type)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightOptBtn.name);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl(String.format("javascript:window.JSBridge.eventCallback('%s', %s)", "rightOptBtnClicked", "{}"));
                }
            });
        } else if (TextUtils.equals("2", rightOptBtn.type)) {
            // The image button uses the separate rightHelp view, so setNaviBar hides both views
            // when no button is configured.
            rightHelp.setVisibility(View.VISIBLE);
            ImagesLoader.getImage(mContext, rightOptBtn.imgUrl, rightHelp);
            rightHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl(String.format("javascript:window.JSBridge.eventCallback('%s', %s)", "rightOptBtnClicked", "{}"));
                }
            });
        }

    }

    /**
     * The current progress dialog. Upload, download and save paths, and onResume, dismiss it and
     * set it to null once their work ends.
     */
    ToastDialog toastDialog;

    /**
     * Each call creates a new dialog and stores it in toastDialog, replacing the reference. flag
     * decides whether tapping outside closes it.
     */
    private void showToastDialog(String message, boolean flag) {
        MyLog.e("==showToastDialog==");
        toastDialog = new ToastDialog();
        Bundle bundle = new Bundle();
        toastDialog.setCanceledOnTouchOutside(flag);
        bundle.putString("messageTag", message);
        showDialog(bundle, toastDialog);
    }

    /**
     * A local file is decoded at 150×150 because only a thumbnail is needed and the full file is
     * sent by path. A remote image is decoded at up to 1080×1080 because that bitmap itself is
     * sent.
     */
    private void shareToWX(final int wxScene, final String imageStr, final boolean isLocal) {
        MyLog.e("===isLocal====" + isLocal);
        MyLog.e("===iconUrl====" + imageStr);
        final SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource != null) {
                    MyLog.e("===resource====" + resource.getWidth());
                    openWeixinImageShare(wxScene, resource, imageStr, isLocal);
                }
            }
        };
        try {
            if (isLocal) {
                GlideApp.with(mContext).asBitmap().load(imageStr).override(150, 150).into(simpleTarget);
            } else {
                GlideApp.with(mContext).asBitmap().load(imageStr).override(1080, 1080).into(simpleTarget);
            }
        } catch (IllegalArgumentException e) {
            // When the load cannot start, for example for an activity Glide can no longer use,
            // only garbage collection is requested and nothing is shared.
            System.gc();
        } catch (Exception e) {
            System.gc();
        }
    }

    /**
     * Sends an image to WeChat, either by file path for a local screenshot or as the decoded
     * bitmap. The bitmap is also scaled to a 150×150 thumbnail.
     */
    private void openWeixinImageShare(int wxScene, Bitmap bitmap, String imageStr, boolean isLocal) {
        try {
            WXImageObject imgObj;
            // For local files only the path goes in the image object, and the decoded bitmap
            // serves just the thumbnail.
            if (isLocal) {
                imgObj = new WXImageObject();
                imgObj.setImagePath(imageStr);
            } else {
                // 设置图片
                imgObj = new WXImageObject(bitmap);
            }

            WXMediaMessage msg = new WXMediaMessage();
            // 设置图片
            msg.mediaObject = imgObj;
            // Stamped before buildTransaction, so the transaction string carries the same value
            // the share-success broadcast is compared with.
            nativeImageTimestamp = System.currentTimeMillis();
            // 设置缩略图
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            // The thumbnail is stored as JPEG at quality 90 by bmpToByteArray.
            msg.thumbData = bmpToByteArray(bmp, true);
            // 构造Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // transaction用于唯一标识一个请求（可自定义）
            req.transaction = buildTransaction(wxScene);
            // 上文的WXMediaMessage对象
            req.message = msg;

            // The scene picks the target, chat or timeline, and buildTransaction tags the
            // transaction with the matching type.
            req.scene = wxScene;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a web page link with title, description and thumbnail, using the launcher icon as the
     * thumbnail when no icon bitmap is given.
     */
    private void openWeixinWebShare(int wxScene, Bitmap iconBitmp, String shareUrl, String title, String comment) {
        try {
            //初始化一个WXWebpageObject对象，填写分享的网页地址
            WXWebpageObject textObj = new WXWebpageObject();
            textObj.webpageUrl = shareUrl;

            WXMediaMessage msg = new WXMediaMessage(textObj);
            msg.title = title;
            msg.description = comment;

            // A null icon falls back to the launcher icon, so thumbData is always set before
            // sending.
            if (iconBitmp != null) {
                msg.thumbData = bmpToByteArray(iconBitmp, true);
            } else {
                msg.thumbData = ImageUtil.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // transaction用于唯一标识一个请求（可自定义）
            req.transaction = buildTransaction(wxScene);
            // 上文的WXMediaMessage对象
            req.message = msg;
            req.scene = wxScene;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMultiMessage(Bitmap bitmap, String wbContent, String shareUrl) {
    }

    /**
     * 创建唯一标识
     */
    private String buildTransaction(int wxScene) {
        // The transaction is the Gson form of a ShareInfo with type "1" for the chat scene and "2"
        // for any other, plus nativeImageTimestamp. A web share sends whatever timestamp the last
        // image share left, which is 0 if there was none.
        ShareInfo bean = new ShareInfo();
        bean.type = wxScene == SendMessageToWX.Req.WXSceneSession ? "1" : "2";
        bean.timestamp = nativeImageTimestamp;
        String gsonStr = gson.toJson(bean);
        return gsonStr;
    }

    /**
     * 把bitmap转换成byte
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Always compresses as JPEG at quality 90. needRecycle does not change anything here.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Handles clicks from views registered with this: the back button, the favourite, points and
     * invite buttons, the tag filter's reset and save buttons, and the screenshot dialog when it
     * was opened with clickFlag false.
     */
    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.back:
                navi();
                break;
            case R.id.lfib_navigation_bar_right_collect:
                CollectBean collectBean = (CollectBean) v.getTag();
                if (collectBean != null && collectBean.isFavor) {
                    collectShop("1", collectBean, lfibCollectGoods);
                } else {
                    collectShop("0", collectBean, lfibCollectGoods);
                }
                break;
            case R.id.my_point:
                String urlString = (String) v.getTag();
                goActionPage(urlString, Codes.REQ_CODE_GET_USER_POINT);
                break;
            // Clears both tag groups: their buttons are deselected and their selected codes
            // emptied. The filter window stays open.
            case R.id.reset_button:
                clearButtonsAndDatas(tagButtons, filterTags);
                clearButtonsAndDatas(tagButtons2, filterTags2);
                break;
            // Sends the current selection of both groups to the page, then closes the window.
            case R.id.save_button:
                callTagsSelction(filterTags, filterTags2);
                if (filterWindow != null && filterWindow.isShowing()) {
                    filterWindow.dismiss();
                }
                break;
            // The screenshot is shared by path as a local file, to the timeline here and to chat
            // in the share_weChat_layout case. fileStr is empty when the background save failed.
            case R.id.share_friend_layout:
                shareToWX(SendMessageToWX.Req.WXSceneTimeline, fileStr, true);
                if (screenImageDialog != null) {
                    screenImageDialog.dismiss();
                }
                break;
            // Captures the whole page now, saves it off the UI thread and opens the share dialog
            // 300 ms later.
            case R.id.share_image_to_friend:
                ScreenAsyncTask task = new ScreenAsyncTask(getWebViewBitmap(webView));
                task.execute();
                showEventDialog(false);
                break;
            case R.id.share_weChat_layout:
                shareToWX(SendMessageToWX.Req.WXSceneSession, fileStr, true);
                if (screenImageDialog != null) {
                    screenImageDialog.dismiss();
                }
                break;
        }

    }

    /**
     * Opens the native calendar screen for the card. If no activity handles the scheme, the
     * exception is ignored.
     */
    private void goToCalendarListActivity(String cardNo, String passcardId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://pcardcalendar"));
            intent.putExtra("cardNo", cardNo);
            intent.putExtra("passcardId", passcardId);
            CBKWebViewActivity.this.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The alarm fires a broadcast with title, address and URL two hours before times.
     */
    private void setAlarm(String title, String address, String url, long times) {
        Intent intent = new Intent("com.telnetor.android.ALARM_ALERT");
        intent.putExtra("title", title);
        intent.putExtra("address", address);
        intent.putExtra("url", url);
        // The request code is a hash of all four values, so different reminders get separate
        // PendingIntents. Repeating the same reminder maps to the same PendingIntent and re-arms
        // the same alarm.
        PendingIntent sender = PendingIntent.getBroadcast(this, Objects.hash(title, address, url, times), intent, 0);
        Calendar calendar = Calendar.getInstance();
        // 2 × 3600 × 1000 = 7,200,000 ms, so a start of 10:00 triggers at 08:00. When that moment
        // has already passed, AlarmManager delivers the alarm right away.
        calendar.setTimeInMillis(times - 2 * 3600 * 1000);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device to deliver the broadcast.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

    /**
     * Any progress dialog still open when the screen comes back to the foreground is closed, for
     * example after returning from the gallery or scanner.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (toastDialog != null) {
            toastDialog.dismiss();
            toastDialog = null;
        }
    }

    /**
     * Path of the last saved screenshot, written by ScreenAsyncTask on a background thread. It is
     * empty when saving failed and null before the first capture.
     */
    String fileStr;

    /**
     * Draws the whole page, not just the visible part, which relies on enableSlowWholeDocumentDraw
     * in onCreate.
     */
    public Bitmap getWebViewBitmap(WebView webView) {
        float scale = webView.getScale(); //得到缩放
//得到webview的宽高
        int width = webView.getWidth();
        // Content height is in CSS pixels, so it is scaled and rounded. 2000 × 2.75 + 0.5 gives
        // 5500 rows, and at a width of 1080 an ARGB_8888 bitmap of 1080 × 5500 × 4 ≈ 23.8 MB. A
        // zero width or height makes createBitmap throw IllegalArgumentException.
        int height = (int) (webView.getContentHeight() * scale + 0.5);
//获取相应大小的绘图层面的Bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing the WebView onto this canvas renders the page at its current scale into the
        // bitmap.
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        return bitmap;
    }

    /**
     * Forces a measure and layout at the view's current size, then copies its drawing cache. A
     * null view gives null.
     */
    private static Bitmap getViewBitmapWithoutBottom(View v) {

        Bitmap b = null;
        if (null == v) {
            return null;
        }
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout((int) v.getX(), (int) v.getY(),
                (int) v.getX() + v.getMeasuredWidth(), (int) v.getY() + v.getMeasuredHeight());

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();

        b = v.getDrawingCache();
        // The cache is copied into a new bitmap because the next two lines disable and destroy the
        // cache the original belonged to.
        b = Bitmap.createBitmap(b, 0, 0, v.getWidth(), v.getHeight());
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        return b;
    }

    /**
     * Returns the bottom height pixels of the view's drawing cache. With a view 1920 tall and
     * height 300, it copies rows 1620 to 1919. A height larger than the view makes the start row
     * negative and createBitmap throws.
     */
    public static Bitmap getViewBitmap(View v, int height) {

        Bitmap b = null;
        if (null == v) {
            return null;
        }
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        MyLog.e("==getScrollY====" + v.getScrollY());
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout((int) v.getX(), (int) v.getY(),
                (int) v.getX() + v.getMeasuredWidth(), (int) v.getY() + v.getMeasuredHeight());
        MyLog.e("====v.getDrawingCache().height===" + v.getDrawingCache().getHeight());
        MyLog.e("====v.getDrawingCache().width===" + v.getDrawingCache().getWidth());
        MyLog.e("====v.getMeasuredHeight()===" + v.getMeasuredHeight());
        // Also writes the full cache to Pictures as "last.jpg" through save().
        save(v.getDrawingCache(), "last");
        b = Bitmap.createBitmap(v.getDrawingCache(), 0, v.getHeight() - height, v.getWidth(), height);
        MyLog.e("====height===" + b.getWidth() + "===height==" + b.getHeight());

        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        return b;
    }

    /**
     * Builds a white canvas of the given size, draws secondBitmap first and firstBitmap on top at
     * their offsets, then recycles both inputs. Callers must not use either input afterwards, and
     * null for either input returns null.
     */
    private static Bitmap mergeBitmap(int newImageH, int newImageW, Bitmap firstBitmap, float backX, float backY, Bitmap secondBitmap, float foreX, float foreY) {

        Bitmap newBitmap = null;
        if (firstBitmap != null && secondBitmap != null) {
            MyLog.e("==newImageW==" + newImageW);
            MyLog.e("==newImageH==" + newImageH);
            newBitmap = Bitmap.createBitmap(newImageW, newImageH, Bitmap.Config.ARGB_8888);

            Canvas cv = new Canvas(newBitmap);
            cv.drawRGB(255, 255, 255);
            MyLog.e("==backX==" + backX);
            MyLog.e("==backY==" + backY);
            MyLog.e("==foreX==" + foreX);
            MyLog.e("==foreY==" + foreY);
            MyLog.e("==secondBitmap==" + secondBitmap.getHeight());
            MyLog.e("==firstBitmap==" + firstBitmap.getHeight());
            if (secondBitmap != null) {
                cv.drawBitmap(secondBitmap, foreX, foreY, null);
            }
            cv.drawBitmap(firstBitmap, backX, backY, null);

            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
            if (!secondBitmap.isRecycled()) {
                secondBitmap.recycle();
            }
            if (!firstBitmap.isRecycled()) {
                firstBitmap.recycle();
            }
        }
        return newBitmap;
    }


    /**
     * 保存图片为JPEG，返回文件路径，失败时返回空串
     */
    public static String save(Bitmap orgBitmap, String name) {
        // Returns "" when any step throws, including a null file from getDiskPath, so callers test
        // for an empty string.
        String path = "";
        try {
            final File file = getDiskPath(name);
            if (!file.exists()) {
                file.createNewFile();
            }
            // An existing file of the same name is truncated and overwritten, and the JPEG is
            // written at quality 100.
            FileOutputStream fos = new FileOutputStream(file);
            if (null != fos) {
                orgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
            // The media-scanner broadcast makes the new file show up in gallery apps.
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(file.getPath()));
            intent.setData(uri);
            CBKApplication.instance().sendBroadcast(intent);
            path = file.getPath();
        } catch (Exception e) {
            MyLog.e("===Exception===");
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Downloads the picture through Glide and saves it under a timestamped name. The progress
     * dialog is closed after a save that returns a path, or after a failed load.
     */
    private void saveWebImage(String picurl) {
        showToastDialog("正在保存图片", true);
        final SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // An empty name makes getDiskPath use an IMG_ timestamp file name.
                String filePath = save(resource, "");
                MyLog.e("===filePath===" + filePath);
                if (!TextUtils.isEmpty(filePath)) {
                    UIUtils.showToast(mContext, "保存成功,你可以在手机相册查看,路径:" + filePath);
                    if (toastDialog != null) {
                        toastDialog.dismiss();
                        toastDialog = null;
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                UIUtils.showToast(mContext, "保存失败");
                if (toastDialog != null) {
                    toastDialog.dismiss();
                    toastDialog = null;
                }
            }
        };
        try {
            GlideApp.with(mContext).asBitmap().load(picurl).into(simpleTarget);
        } catch (IllegalArgumentException e) {
            System.gc();
        } catch (Exception e) {
            System.gc();
        }
    }


    /**
     * Loading dialog shown while a manual update check runs. It stays null for the silent check
     * from initView.
     */
    ToastDialog versionDialog;

    /***
     * 判断迭代版本
     */
    private void versionCheck(boolean update) {
        // update is true for the page's "gotoUpdateApp" request, which shows a loading dialog, and
        // false for the silent check at startup.
        if (update) {
            versionDialog = new ToastDialog();
            versionDialog.setCanceledOnTouchOutside(true);
            Bundle bundle = new Bundle();
            bundle.putString("messageTag", "正在获取最新版本信息");
            showDialog(bundle, versionDialog);
        }
        // Cleared on each check, so one new download may start from the dialog this check opens.
        isDownLoading = false;
        // checkVersion gets the current build's version code and calls onUpdate with the server's
        // JSON. A non-OK code shows the server message as a toast.
        UpdateHelper.checkVersion(mContext, BuildConfig.VERSION_CODE, versionDialog, new UpdateHelper.OnUpdateListener() {
            @Override
            public void onUpdate(String json) {
                UserResponse<AppVersion> respEntity = gson.fromJson(json, new TypeToken<UserResponse<AppVersion>>() {
                }.getType());
                if (versionDialog != null) {
                    versionDialog.dismiss();
                }
                // respEntity.code is read without a null check, so the JSON passed in must parse
                // to an object.
                if (respEntity.code != BaseResponse.RESPONSE_OK) {
                    UIUtils.showToast(mContext, respEntity.message);
                } else {
                    final AppVersion appVersion = respEntity.data;
                    if (appVersion != null) {
                        // Example: a build code of 12 against serverCode 13 opens the update
                        // dialog, while 13 against 13 shows nothing. Touching outside cannot close
                        // the dialog.
                        if (BuildConfig.VERSION_CODE < appVersion.serverCode) {
                            final UpdateDialog dialog = new UpdateDialog();
                            Bundle bundle = new Bundle();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.update_id_ok:
                                            // Only the first OK tap starts the APK download from
                                            // updateUrl. Every tap shows the downloading toast.
                                            if (!isDownLoading) {
                                                isDownLoading = true;
                                                UpdateHelper.goToDownload(mContext, appVersion.updateUrl);
                                            }
                                            UIUtils.showToast(mContext, "正在下载安装包");
                                            break;
                                        // Cancelling closes both the dialog and this activity.
                                        case R.id.update_id_cancel:
                                            UIUtils.showToast(mContext, "退出APP");
                                            dialog.dismiss();
                                            CBKWebViewActivity.this.finish();
                                            break;
                                    }
                                }
                            });
                            boolean wifi = UpdateHelper.isConnectedByWifi(mContext);
                            MyLog.e("====isWifi===" + wifi);
                            dialog.setWifi(wifi);
                            bundle.putString("messageTag", appVersion.updateInfo);
                            showDialog(bundle, dialog);
                        }
                    }
                }
            }
        });
    }

    @AfterPermissionGranted(Codes.REQ_CODE_RECORD_PERM)
    public boolean recordPermissions() {
        boolean isGranted = true;
        MyLog.e("=recordPermissions==");
        String[] perms = {"android.permission.RECORD_AUDIO"};
        if (!EasyPermissions.hasPermissions(CBKWebViewActivity.this, perms)) {
            EasyPermissions.requestPermissions(CBKWebViewActivity.this, "", Codes.REQ_CODE_RECORD_PERM, perms);
            isGranted = false;
        }
        return isGranted;
    }

    /**
     * Only the first denied permission is examined. For RECORD_AUDIO,
     * checkDeniedPermissionsNeverAskAgain shows the settings prompt when the user has chosen never
     * to be asked again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        switch (requestCode) {
            case Codes.REQ_CODE_RECORD_PERM:
                if (perms != null) {
                    switch (perms.get(0)) {
                        case "android.permission.RECORD_AUDIO":
                            EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext,
                                    "在设置-应用-彩贝壳-权限中开启麦克风权限,以正常使用彩贝壳语音聊天、小视频等功能",
                                    R.string.permissions_setting, R.string.permissions_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, perms);
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Applies each part of the page's bar settings. Share, favourite and right-button parts hide
     * their views when absent. naviAction and the service button keep their state when absent, and
     * that state is hidden after onPageStarted. A null bean does nothing.
     */
    private void setNaviBar(WebNaviBean bean) {
        if (bean != null) {
            // The share model is copied into sharemodel, so the share-success broadcast and the
            // share button both use it.
            if (bean.share != null) {
                sharemodel = bean.share;
                setShareBar(sharemodel);
            } else {
                lfibRight.setVisibility(View.GONE);
            }
            if (bean.favorBtn != null) {
                setCollectBar(bean.favorBtn);
            } else {
                lfibCollectGoods.setVisibility(View.GONE);
            }
            // setNaviAction also shows or hides the back button for this page.
            if (bean.naviAction != null) {
                setNaviAction(bean.naviAction);
            }

            if (bean.rightOptBtn != null) {
                setRightButton(bean.rightOptBtn);
            } else {
                rightButton.setVisibility(View.GONE);
                rightHelp.setVisibility(View.GONE);
            }
            // The service button's config is kept as the view's tag. clickView has no case for
            // this id.
            if (bean.kfChatBtn != null) {
                kefuImage.setTag(bean.kfChatBtn);
                kefuImage.setVisibility(View.VISIBLE);
            }

            //本页面关闭，不联系关闭前页面
            if (bean.naviClosedAction != null && bean.naviClosedAction.aloneClose) {
                // The close button only acts on this page. With h5Option it sends
                // "closeOptBtnClick" to the page; otherwise it steps back backIndex entries or
                // loads naviClosedAction.url.
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyLog.e("==close==" + bean.naviClosedAction.h5Option);
                        // The listener reads the bean's fields at click time, not when it was set
                        // up.
                        if (bean.naviClosedAction.h5Option) {
                            MyLog.e("==closeOptBtnClick==" + bean.naviClosedAction.h5Option);
                            webView.loadUrl(String.format("javascript:window.JSBridge.eventCallback('%s', %s)", "closeOptBtnClick", "{}"));
                        } else {
                            // A positive backIndex takes precedence over url, so a url is loaded
                            // only when backIndex is 0 or less.
                            if (bean.naviClosedAction.backIndex > 0) {
                                // Lowers backIndex until history can move that far back. Example:
                                // backIndex 3 with two entries behind goes back 2. The reduced
                                // value is written into the bean, so later clicks start from it.
                                while (!webView.canGoBackOrForward(-bean.naviClosedAction.backIndex)) {
                                    bean.naviClosedAction.backIndex--;
                                }
                                webView.goBackOrForward(-bean.naviClosedAction.backIndex);
                            } else if (!TextUtils.isEmpty(bean.naviClosedAction.url)) {
                                webView.loadUrl(bean.naviClosedAction.url);
                            }
                        }
                    }
                });
            } else {
                close.setVisibility(View.GONE);
            }
        }
    }


    /**
     * specifiedChannel 1 shares a web link to WeChat chat, 2 to the WeChat timeline and 4 goes to
     * shareWeibo. Any other value opens the native share screen with all options.
     */
    private void pageShare() {
        if (sharemodel.specifiedChannel == 1) {
            shareWeixin(SendMessageToWX.Req.WXSceneSession, sharemodel);
        } else if (sharemodel.specifiedChannel == 2) {
            shareWeixin(SendMessageToWX.Req.WXSceneTimeline, sharemodel);
        } else if (sharemodel.specifiedChannel == 4) {
            shareWeibo(sharemodel);
        } else {
            share(sharemodel);
        }
    }

    /**
     * Loads the share icon at 150×150 when the model has an image, and otherwise passes null.
     * Share URL and text are taken from the model's url and comment.
     */
    private void shareWeibo(ShareModelWebBean shareModel) {
        final String shareUrl = shareModel.url;
        final String wbContent = shareModel.comment;
        if (!TextUtils.isEmpty(sharemodel.image)) {
            SimpleTarget simpleTarget = new SimpleTarget<Bitmap>(150, 150) {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    sendMultiMessage(resource, wbContent, shareUrl);
                }
            };
            try {
                GlideApp.with(mContext).asBitmap().load(sharemodel.image).into(simpleTarget);
            } catch (IllegalArgumentException e) {
                System.gc();
            } catch (Exception e) {
                System.gc();
            }
        } else {
            sendMultiMessage(null, wbContent, shareUrl);
        }
    }

    /**
     * Loads the share icon into a 150×150 target. The link is shared only from onResourceReady, so
     * no share is sent when the icon cannot be loaded.
     */
    private void shareWeixin(final int wxScene, final ShareModelWebBean sharemodel) {
        // The target size sets Glide's decode size, which keeps the thumbnail small.
        SimpleTarget simpleTarget = new SimpleTarget<Bitmap>(150, 150) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                openWeixinWebShare(wxScene, resource, sharemodel.url, sharemodel.title, sharemodel.comment);
            }
        };
        // A failure to start the load is caught and only garbage collection is requested.
        try {
            GlideApp.with(mContext).asBitmap().load(sharemodel.image).into(simpleTarget);
        } catch (IllegalArgumentException e) {
            System.gc();
        } catch (Exception e) {
            System.gc();
        }
    }

    /**
     * The screenshot share dialog currently open, which the share handlers dismiss after starting
     * a share.
     */
    ShareScreenImageDialog screenImageDialog;

    /**
     * clickFlag true uses its own listener, which shares fileStr as a remote image loaded through
     * Glide. False routes clicks to clickView, which shares the file by path.
     */
    private void showEventDialog(boolean clickFlag) {
        final Bundle bundle = new Bundle();
        screenImageDialog = new ShareScreenImageDialog();
        if (clickFlag) {
            screenImageDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.share_friend_layout:
                            shareToWX(SendMessageToWX.Req.WXSceneTimeline, fileStr, false);
                            if (screenImageDialog != null) {
                                screenImageDialog.dismiss();
                            }
                            break;

                        case R.id.share_weChat_layout:
                            shareToWX(SendMessageToWX.Req.WXSceneSession, fileStr, false);
                            if (screenImageDialog != null) {
                                screenImageDialog.dismiss();
                            }
                            break;
                    }

                }
            });

        } else {
            // clickView handles share_friend_layout and share_weChat_layout as local-file shares.
            screenImageDialog.setOnClickListener(this);
        }
        // The dialog opens 300 ms later, after the 100 ms capture that "shareScreenShot"
        // schedules. The background save may still be running at that point.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                showDialog(bundle, screenImageDialog);
            }
        };
        handler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Chrome client for page titles, the simulated progress bar, file choosing for upload inputs
     * and geolocation prompts.
     */
    private class WebChromeView extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            MyLog.i("===message==" + message);
            MyLog.i("===url==" + url);
            MyLog.i("===result==" + result);
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * Caches the title by the current URL so onPageStarted can show it again at once.
         * "barStyle=" in the URL hides the native title instead.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            titles.put(view.getUrl(), title);
            if (view.getUrl().contains("barStyle=")) {
                textTitle.setVisibility(View.GONE);
            } else {
                textTitle.setVisibility(View.VISIBLE);
                textTitle.setText(title);
            }
        }

        /**
         * Real progress only starts and stops the animation. 0 restarts the climb from 0 after 30
         * ms, 100 cancels it and runs the finishing handler, and other values just keep the bar
         * visible.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // removeMessages stops the climbing loop before the finishing loop begins.
            if (newProgress == 100) {
                progressWebView.removeMessages(0);
                progressWebView2.sendEmptyMessageDelayed(0, 50);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (newProgress == 0) {
                progress = 0;
                progressWebView.sendEmptyMessageDelayed(0, 30);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            super.getVisitedHistory(callback);
        }

        /**
         * Hook used by older WebViews. It keeps the callback in mUploadMessage and opens a chooser
         * for images only, with the result delivered in onActivityResult.
         */
        @Override
        public void openFileChooser(ValueCallback<android.net.Uri> uploadFile, String acceptType, String capture) {
            MyLog.e("===openFileChooser====");
            mUploadMessage = uploadFile;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择上传图片");
            CBKWebViewActivity.this.startActivityForResult(chooserIntent, CBKWebViewActivity.FILECHOOSER_RESULTCODE);
        }

        /**
         * From API 21. fileChooserParams is ignored, so accept types and multi-select from the
         * page do not change the image-only, single-result chooser.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            MyLog.e("===onShowFileChooser====");
            // Keeping the callback lets onActivityResult complete it with the picked Uri or with
            // null on cancel.
            mFilePathCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            CBKWebViewActivity.this.startActivityForResult(Intent.createChooser(i, "选择上传图片"), CBKWebViewActivity.FILECHOOSER_RESULTCODE);
            // Returning true tells the WebView that this app will deliver the result through
            // filePathCallback.
            return true;
        }

        /**
         * One-argument variant for still older WebViews. Its behaviour matches the three-argument
         * one.
         */
        public void openFileChooser(ValueCallback<android.net.Uri> uploadMsg) {
            MyLog.e("===openFileChooser====");
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择上传图片");
            CBKWebViewActivity.this.startActivityForResult(chooserIntent, CBKWebViewActivity.FILECHOOSER_RESULTCODE);
        }

        /**
         * Answers the page's location request without a prompt.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Location is granted only to origins whose host passes isOwnPage, and retain false
            // means the answer is not remembered.
            callback.invoke(origin, isOwnPage(origin), false);
        }
    }

    /**
     * First press shows the exit toast and arms a 2000 ms window. A second press within it calls
     * exitApp on the application.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            UIUtils.showToast(mActivity, R.string.exit_app);
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            CBKApplication.instance().exitApp();
        }
    }


    /**
     * Download manager from DownloadService, set up anew for each PDF download.
     */
    private DownloadManager downloadManager;

    /**
     * False while a download started here is pending. onFinish sets it back to true, so the share
     * or preview step runs once per download.
     */
    boolean downloadFlag = true;

    /**
     * Downloads one file into the cache's "download" folder and then shares it or opens it in the
     * PDF screen.
     */
    private void downLoadPDF(String downLoadPdfurl, final String fileName, final boolean isPreview, final boolean needShare, final String rightText, final String rightUrl) {
        // An empty URL is rejected, and so is a fileName that would resolve outside the download
        // folder.
        if (TextUtils.isEmpty(downLoadPdfurl)) {
            UIUtils.showToast(mContext, "数据出错");
        } else if (!isInsideDir(new File(FilesUtil.getCacheDirectory(mContext) + "/download/"), fileName)) {
            UIUtils.showToast(mContext, "数据出错");
        } else {
            showToastDialog("正在下载", true);
            // Clears the download database and every queued task, so this file is the only
            // download in progress.
            DownloadDBManager.INSTANCE.clear();
            downloadManager = DownloadService.getDownloadManager();

            // Removing all tasks also drops downloads started earlier from this screen.
            downloadManager.removeAllTask();

            final String fileDir = FilesUtil.getCacheDirectory(mContext) + "/download/";
            File dirFlie = new File(fileDir);
            if (!dirFlie.exists()) {
                dirFlie.mkdirs();
            }
            downloadManager.setTargetFolder(fileDir);
            // An older file with the same name is deleted, so the share step cannot pick up a
            // stale copy.
            File file = new File(fileDir, fileName);
            if (file.exists()) {
                file.delete();
            }
            // The request is built by OKHttps from the given URL. The task key is the current
            // millisecond time, so repeated downloads of one name get different keys.
            GetRequest request = OKHttps.getGetRequest(mContext, downLoadPdfurl, null);
            downloadFlag = false;
            downloadManager.addTask(fileName, System.currentTimeMillis() + "", request, new DownloadListener() {
                @Override
                public void onProgress(DownloadInfo downloadInfo) {
                }

                @Override
                public void onFinish(DownloadInfo downloadInfo) {
                    MyLog.e("====downloadInfo===" + downloadInfo);
                    // Only the first finish after this download started shares or previews the
                    // file, 200 ms after the dialog closes.
                    if (!downloadFlag) {
                        downloadFlag = true;
                        if (toastDialog != null) {
                            toastDialog.dismiss();
                            toastDialog = null;
                        }
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sharePDF(fileDir + fileName, isPreview, needShare, rightText, rightUrl);
                            }
                        }, 200);
                    }
                }

                @Override
                public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                    if (toastDialog != null) {
                        toastDialog.dismiss();
                        toastDialog = null;
                    }
                    UIUtils.showToast(mContext, "下载失败");
                    MyLog.e("====errorMsg===" + errorMsg);
                }
            });
        }
    }

    /**
     * Resolves dir plus name to canonical form and checks the result lies under dir. For dir
     * /c/download, "a.pdf" passes and "../a.pdf" (giving /c/a.pdf) fails.
     */
    private static boolean isInsideDir(File dir, String name) {
        try {
            // Adding the separator makes a sibling such as /c/downloadX fail the prefix test. An
            // empty name resolves to dir itself, with no trailing separator, so it fails too.
            String base = dir.getCanonicalPath() + File.separator;
            // Any IOException from resolving counts as outside.
            return new File(dir, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Without preview the file goes straight to the system share flow through ShareUtils. With
     * preview the PDF screen opens with the share option and the optional right button.
     */
    private void sharePDF(String path, boolean isPreview, boolean needShare, String rightText, String rightUrl) {
        if (!isPreview) {
            ShareUtils.share(mContext, path);
        } else {
            Intent intent = new Intent();
            intent.putExtra("filePath", path);
            intent.putExtra("needShare", needShare);
            intent.putExtra("rightText", rightText);
            intent.putExtra("rightUrl", rightUrl);
            goActionPage(SchemeUtils.PDF, intent);
        }
    }

    /**
     * poiJson is inserted raw as the "aMapInfo" value, and a null value becomes the text null.
     */
    private String getPoiStr(String result, String poiJson) {
        return String.format("{\"result\":\"%s\",\"aMapInfo\":%s}", result, poiJson);
    }


    /**
     * Adds only non-empty stored values. With just a cityId of "1" stored, the result is
     * {"result":"success","cityInfo":{"cityId":"1"}}. HashMap order means key order is not fixed.
     */
    private String getAppHeaders() {
        HashMap<String, String> mapHeaders = new HashMap<>();
        String cityNmae = SharePreferenceUtil.getInstance(mContext).getString("cityName", "");
        if (!TextUtils.isEmpty(cityNmae)) {
            mapHeaders.put("cityName", cityNmae);
        }
        String cityId = SharePreferenceUtil.getInstance(mContext).getString("cityId", "");
        if (!TextUtils.isEmpty(cityId)) {
            mapHeaders.put("cityId", cityId);
        }
        String lat = SharePreferenceUtil.getInstance(mContext).getString("lat", "");
        if (!TextUtils.isEmpty(lat)) {
            mapHeaders.put("lat", lat);
        }
        String lng = SharePreferenceUtil.getInstance(mContext).getString("lng", "");
        if (!TextUtils.isEmpty(lng)) {
            mapHeaders.put("lng", lng);
        }
        String stringHeaders = gson.toJson(mapHeaders);
        String result = String.format("{\"result\":\"success\",\"cityInfo\":%s}", stringHeaders);
        return result;
    }


    /**
     * First and second times picked in the current picker session. showPicker resets both to ""
     * before showing.
     */
    String start = "";
    String end = "";

    /**
     * Reads every field as optional. The defaults are type 1, a single pick, startYear 2000,
     * yearRange 1, minuteRange 1, openningHours false, empty start and end times, and null titles.
     */
    private void showDatePicker(JsonObject args) {
        int timeType = 1;
        try {
            timeType = args.get("type").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean twoTime = false;
        try {
            twoTime = args.get("isHaveNext").getAsBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String startTitle = null;
        try {
            startTitle = args.get("pickerFirstTitle").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String endTitle = null;
        try {
            endTitle = args.get("pickerSecondTitle").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String rightTitle = null;
        try {
            rightTitle = args.get("rightTitle").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int startYear = 2000;
        try {
            startYear = args.get("startYear").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int yearRange = 1;
        try {
            yearRange = args.get("yearRange").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int minuteRange = 1;
        try {
            minuteRange = args.get("minuteRange").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean openningHours = false;
        try {
            openningHours = args.get("openningHours").getAsBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String openTime = "";
        try {
            openTime = args.get("startTime").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String closeTime = "";
        try {
            closeTime = args.get("endTime").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The picker is rebuilt on every call, so the previous callback and its settings are
        // replaced.
        initTimerPicker(timeType, startYear, yearRange, minuteRange, twoTime, startTitle, endTitle, rightTitle, openningHours, openTime, closeTime);
        showPicker(mTimerPicker);
    }

    /**
     * Clears both selections before showing, so the first pick of this session goes into start.
     */
    private void showPicker(CustomDatePicker mTimerPicker) {
        start = "";
        end = "";
        mTimerPicker.show("");
    }

    /**
     * The picker from the latest initTimerPicker call.
     */
    CustomDatePicker mTimerPicker;

    /**
     * Builds a picker spanning from January 1 of year to December 31 of year plus yearRange.
     * Minute step and year range are clamped to at least 1.
     */
    private void initTimerPicker(final int timeType, int year, int yearRange, int minuteRange, final boolean hasNext, String startTitle, String endTitle, String rightTitle, final boolean openningHours, String openTime, String closeTime) {
        // Example: year 2000 gives a begin of "2000-01-01 00:00".
        String beginTime = year + "-01-01 00:00";
        int minrange;
        // A minute range of 0 or less becomes 1.
        if (minuteRange < 1) {
            minrange = 1;
        } else {
            minrange = minuteRange;
        }
        int yearrange;
        if (yearRange < 1) {
            yearrange = 1;
        } else {
            yearrange = yearRange;
        }
        // The addition runs before the concatenation: 2000 + 1 gives "2001-12-31 00:00".
        String endTime = year + yearrange + "-12-31 00:00";

        // The first pick sets start and, for a single pick, replies at once. With hasNext the
        // second pick sets end and replies with both. Further picks leave end unchanged and send
        // the same pair again.
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // start is empty only for the first pick after showPicker reset it.
                if (TextUtils.isEmpty(start)) {
                    start = formatTimeStr(openningHours, timeType, timestamp);
                    if (!hasNext) {
                        callBackDataInfo(start, end);
                    }
                } else {
                    // end is written only once per session, so later picks cannot change it.
                    if (TextUtils.isEmpty(end)) {
                        end = formatTimeStr(openningHours, timeType, timestamp);
                    }
                    Log.e("=", "====start===" + start);
                    Log.e("=", "====end===" + end);
                    callBackDataInfo(start, end);
                }
            }
        }, beginTime, endTime, minrange, openTime, closeTime);
        mTimerPicker.setHasNext(hasNext);
        mTimerPicker.setEndTitle(endTitle);
        mTimerPicker.setStartTite(startTitle);
        mTimerPicker.setRightTitle(rightTitle);
        mTimerPicker.setOpenningHours(openningHours);
        mTimerPicker.setCancelable(true);// 允许点击屏幕或物理返回键关闭
        mTimerPicker.setCanShowPreciseTime(timeType);
        mTimerPicker.setScrollLoop(true);// 允许循环滚动
        mTimerPicker.setCanShowAnim(true);// 允许滚动动画
    }

    /**
     * Replies under callBackId with the picked start and end.
     */
    private void callBackDataInfo(String dateStr, String end) {
        String jsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", callBackId, getTimePickerString(dateStr, end));
        webView.loadUrl(jsCode);
    }

    /**
     * Empty values are left out. A single pick gives
     * {"result":"success","timeInfo":{"start":"..."}}.
     */
    private String getTimePickerString(String dateStr, String end) {
        HashMap<String, String> dateInfo = new HashMap<>();
        if (!TextUtils.isEmpty(dateStr)) {
            dateInfo.put("start", dateStr);
        }
        if (!TextUtils.isEmpty(end)) {
            dateInfo.put("end", end);
        }
        String dateInfoJson = gson.toJson(dateInfo);
        String result = String.format("{\"result\":\"success\",\"timeInfo\":%s}", dateInfoJson);
        MyLog.e("===reuslt===" + result);
        return result;
    }


    /**
     * In opening-hours mode a year at least two below the current one is returned as just the year
     * number. Otherwise, and in normal mode, DateFormatUtils formats the time according to
     * timeType.
     */
    private String formatTimeStr(boolean openningHours, int timeType, long timestamp) {
        if (openningHours) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timestamp);
            Calendar currentCalendar = Calendar.getInstance();
            int currectYear = currentCalendar.get(Calendar.YEAR);
            int timeYear = c.get(Calendar.YEAR);
            // Example: with the current year Y, a pick in Y-2 returns "Y-2" as a bare year, while
            // a pick in Y-1 is formatted normally.
            if ((currectYear - timeYear) >= 2) {
                return timeYear + "";
            }
        }
        return DateFormatUtils.long2Str(timestamp, timeType);
    }

    /**
     * Wraps the picked search item as {"result":"success","selectStation":{...}} using the default
     * Gson.
     */
    private String getSearch(SearchItemBean data) {
        String dateInfoJson = gson.toJson(data);
        String result = String.format("{\"result\":\"success\",\"selectStation\":%s}", dateInfoJson);
        MyLog.e("===reuslt===" + result);
        return result;
    }

    /**
     * selection must already be JSON. It is sent under the key "selectdBackInfo", spelled as it
     * stands.
     */
    private void callSelection(String selection) {
        String result = String.format("{\"result\":\"success\",\"selectdBackInfo\":%s}", selection);
        String jsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", callBackId, result);
        webView.loadUrl(jsCode);
    }

    /**
     * The list-picker dialog, reused across calls, with its selection state. lastCheck and
     * lastItem track the single-choice item currently selected.
     */
    BottomDialogFragment pickDialog;
    List<PickerBean.ListEntity> selectList;
    ImageView lastCheck;
    PickerBean.ListEntity lastItem;

    /**
     * Shows the list picker for "single" or "multiple" choice. Items listed in defaultX start out
     * selected, and OK sends the selection.
     */
    private void showServerDialog(final PickerBean picker) {
        if (pickDialog == null) {
            pickDialog = new BottomDialogFragment();
        }
        // A new selection list for each call, so items chosen earlier are not sent again.
        selectList = new ArrayList<>();
        pickDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        pickDialog.dismiss();
                        break;
                    case R.id.ok:
                        if (selectList.isEmpty()) {
                            UIUtils.showToast(mContext, "请选择");
                        } else {
                            // This local Gson sends only fields marked @Expose, not the whole
                            // item.
                            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            String json = gson.toJson(selectList);
                            callSelection(json);
                            pickDialog.dismiss();
                        }
                        break;
                }
            }
        });
        // Binds each row and handles taps. Selection lives in each item's selection flag and in
        // selectList.
        TelnetorAdapter<PickerBean.ListEntity> pickAdapter = new TelnetorAdapter<PickerBean.ListEntity>(R.layout.cbk_picker_item) {
            @Override
            protected void convert(BaseViewHolder helper, final PickerBean.ListEntity item) {
                TextView title = helper.getView(R.id.title);

                if (!TextUtils.isEmpty(item.name)) {
                    title.setText(item.name);
                } else {
                    title.setText("");
                }

                final ImageView checkBox = helper.getView(R.id.checkbox);
                // A default code is applied when the item is first bound and then removed from
                // defaultX, so scrolling it back into view does not add it a second time.
                if (!item.selection && picker.defaultX.contains(item.code)) {
                    item.selection = true;
                    if (item.selection) {
                        selectList.add(item);
                    } else {
                        selectList.remove(item);
                    }
                    if (TextUtils.equals("single", picker.type)) {
                        lastCheck = checkBox;
                        lastItem = item;
                    }
                    // Removing the code here is what stops the preselection from repeating.
                    picker.defaultX.remove(item.code);
                }
                checkBox.setSelected(item.selection);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Multiple mode just toggles the tapped item and adds it to or removes it
                        // from selectList.
                        if (TextUtils.equals("multiple", picker.type)) {
                            item.selection = item.selection ? false : true;
                            if (item.selection) {
                                selectList.add(item);
                            } else {
                                selectList.remove(item);
                            }
                            checkBox.setSelected(item.selection);
                        } else if (TextUtils.equals("single", picker.type)) {
                            // Single mode first clears the previous choice. Tapping the item that
                            // is already selected clears it here, toggles it back on below and
                            // adds it again, so it stays selected.
                            if (lastCheck != null && lastCheck.isSelected()) {
                                lastCheck.setSelected(false);
                                if (lastItem != null) {
                                    lastItem.selection = false;
                                    selectList.remove(lastItem);
                                }
                            }
                            // Toggled after the previous choice was cleared, so in single mode the
                            // tapped item ends up selected.
                            item.selection = item.selection ? false : true;
                            if (!selectList.contains(item)) {
                                selectList.add(item);
                            } else {
                                selectList.remove(item);
                            }
                            lastCheck = UIUtils.findView(v, R.id.checkbox);
                            lastItem = item;
                            checkBox.setSelected(item.selection);
                        }
                    }
                });
            }
        };
        pickDialog.setAdapter(pickAdapter);
        pickAdapter.setItems(picker.list);
        Bundle bundle = new Bundle();
        showDialog(bundle, pickDialog);
    }

    /**
     * The tag filter window and its inflated view, rebuilt on every initFilterWindow call.
     */
    View tagFilterDialogView;
    RelativeLayout filterHeight;
    FullDialog filterWindow;

    /**
     * Builds a full-screen filter from the first two tag groups, each with its own list of
     * selected buttons and codes. Extra groups are ignored. Tapping the dimmed background closes
     * it.
     */
    private void initFilterWindow(FilterAllBean tagGroupon) {

        // A fresh view each time, so nothing carries over from the last filter apart from the
        // selection lists cleared below.
        tagFilterDialogView = LayoutInflater.from(mContext).inflate(R.layout.cbk_tag_filter, null);
        filterHeight = UIUtils.findView(tagFilterDialogView, R.id.filter_height);
        RelativeLayout filterBackground = UIUtils.findView(tagFilterDialogView, R.id.filter_background);
        filterBackground.setVisibility(View.VISIBLE);
        filterBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterWindow.dismiss();
            }
        });
        // Both groups start empty, so codes chosen in an earlier session are not sent again.
        tagButtons.clear();
        filterTags.clear();
        tagButtons2.clear();
        filterTags2.clear();
        filterWindow = new FullDialog(mContext);
        filterWindow.setCanceledOnTouchOutside(true);
        filterWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // The first group fills areaLayout, and its tagType becomes the key under which
        // callTagsSelction reports it.
        final MutipleLabelLayout areaLayout = (MutipleLabelLayout) UIUtils.findView(tagFilterDialogView, R.id.tag_layout);
        areaLayout.removeAllViews();
        TextView tagTitle1 = UIUtils.findView(tagFilterDialogView, R.id.filter_area_txt);
        if (tagGroupon.tagGroupon != null && tagGroupon.tagGroupon.size() > 0) {
            final FilterAllBean.TagGrouponEntity tags = tagGroupon.tagGroupon.get(0);
            tagTitle1.setText(tags.name);
            tagName1 = tags.tagType;
            areaLayout.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView button = (TextView) v;
                    String filter = (String) v.getTag();
                    if (filter != null) {
                        // Tapping a selected tag deselects it and removes its code, in either
                        // mode.
                        if (button.isSelected()) {
                            tagButtons.remove(button);
                            if (filterTags.contains(filter)) {
                                filterTags.remove(filter);
                            }
                            button.setSelected(false);
                        } else {
                            // In "multiple" mode tags are added one by one. In "single" mode the
                            // previous button is deselected and its code removed before the new
                            // one is added, so the group holds at most one code.
                            if (TextUtils.equals(tags.type, "multiple")) {
                                tagButtons.add(button);
                                filterTags.add(filter);
                                button.setSelected(true);
                            } else if (TextUtils.equals(tags.type, "single")) {
                                if (lastButton1 != null && lastButton1.isSelected()) {
                                    lastButton1.setSelected(false);
                                    if (filter1 != null) {
                                        filterTags.remove(filter1);
                                    }
                                    tagButtons.remove(lastButton1);
                                }
                                filter1 = filter;
                                lastButton1 = button;
                                filterTags.add(filter);
                                tagButtons.add(button);
                                button.setSelected(true);
                            }
                        }
                    }
                }
            });
            areaLayout.setWidth(UIUtils.dipToPx(mContext, 270));
            // The tags preselected for this group are taken from selectedTag by its tagType.
            areaLayout.initTags(tags.tags, tagGroupon.selectedTag.get(tagName1));
        }

        final MutipleLabelLayout tag2Layout = (MutipleLabelLayout) UIUtils.findView(tagFilterDialogView, R.id.tag2_layout);
        tag2Layout.removeAllViews();
        TextView tagTitle2 = UIUtils.findView(tagFilterDialogView, R.id.tag2_txt);
        // The second group is handled like the first, with its own lists and lastButton2.
        if (tagGroupon.tagGroupon != null && tagGroupon.tagGroupon.size() > 1) {
            final FilterAllBean.TagGrouponEntity tags = tagGroupon.tagGroupon.get(1);
            tagTitle2.setText(tags.name);
            tagName2 = tags.tagType;
            tag2Layout.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView button = (TextView) v;
                    String filter = (String) v.getTag();
                    if (filter != null) {
                        if (button.isSelected()) {
                            tagButtons2.remove(button);
                            if (filterTags2.contains(filter)) {
                                filterTags2.remove(filter);
                            }
                            button.setSelected(false);
                        } else {
                            if (TextUtils.equals(tags.type, "multiple")) {
                                tagButtons2.add(button);
                                filterTags2.add(filter);
                                button.setSelected(true);
                            } else if (TextUtils.equals(tags.type, "single")) {
                                if (lastButton2 != null && lastButton2.isSelected()) {
                                    lastButton2.setSelected(false);
                                    if (filter2 != null) {
                                        filterTags2.remove(filter2);
                                    }
                                    tagButtons2.remove(lastButton2);
                                }
                                filter2 = filter;
                                lastButton2 = button;
                                tagButtons2.add(button);
                                filterTags2.add(filter);
                                button.setSelected(true);
                            }
                        }
                    }
                }
            });
            tag2Layout.setWidth(UIUtils.dipToPx(mContext, 270));
            tag2Layout.initTags(tags.tags, tagGroupon.selectedTag.get(tagName2));
        }
        // Save and reset are handled by clickView, which uses the current lists and tagName1 and
        // tagName2.
        TextView saveButton = (TextView) UIUtils.findView(tagFilterDialogView, R.id.save_button);
        TextView resetButton = (TextView) UIUtils.findView(tagFilterDialogView, R.id.reset_button);
        saveButton.setOnClickListener(CBKWebViewActivity.this);
        resetButton.setOnClickListener(CBKWebViewActivity.this);
        // show() comes before setContentView.
        if (filterWindow != null) {
            filterWindow.show();
            filterWindow.setContentView(tagFilterDialogView);
        }
    }

    /**
     * State of the button filter dialog. showButtonFilter resets it on each show, and
     * lastButtonFiler marks the "select all" button.
     */
    List<String> selectedFilters;
    List<TextView> selectedButtons;
    TextView lastButtonFiler;
    List<TextView> allButtons;

    /**
     * Deselects every button in one group and clears both of its lists. A null list leaves both
     * untouched.
     */
    private void clearButtonsAndDatas(ArrayList<TextView> tagButtons, List<String> filterTags) {
        if (tagButtons != null && filterTags != null) {
            int count = tagButtons.size();
            for (int i = 0; i < count; i++) {
                tagButtons.get(i).setSelected(false);
            }
            tagButtons.clear();
            filterTags.clear();
        }
    }

    /**
     * Selected buttons and codes for the first and second tag groups, kept in step by the click
     * listeners.
     */
    ArrayList<TextView> tagButtons = new ArrayList<>();
    List<String> filterTags = new ArrayList<>();
    ArrayList<TextView> tagButtons2 = new ArrayList<>();
    List<String> filterTags2 = new ArrayList<>();


    /**
     * Last single-choice selection per group and each group's tagType key for the reply.
     */
    String filter1;
    TextView lastButton1;
    String filter2;
    TextView lastButton2;
    String tagName1;
    String tagName2;

    /**
     * Reports each group's codes under its tagType and leaves out empty groups. Example:
     * {"result":"success","selectTagInfo":{"area":["a1","a2"]}}.
     */
    private void callTagsSelction(List<String> filterTags, List<String> filterTags2) {
        HashMap<String, List<String>> datas = new HashMap<>();
        if (!filterTags.isEmpty()) {
            datas.put(tagName1, filterTags);
        }
        if (!filterTags2.isEmpty()) {
            datas.put(tagName2, filterTags2);
        }
        String dateInfoJson = gson.toJson(datas);
        String result = String.format("{\"result\":\"success\",\"selectTagInfo\":%s}", dateInfoJson);
        String jsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", callBackId, result);
        webView.loadUrl(jsCode);
    }

    /**
     * -100 means no value was chosen. Both fields are reset to it each time the dialog opens.
     */
    RangeDialogFragment rangeDialog;
    int selectLow = -100;
    int selectBig = -100;

    /**
     * Shows the range dialog. onRange stores the latest bounds, and OK sends them as strings,
     * leaving out unchosen ones and, in single mode, the maximum.
     */
    private void showRangeDialog(final PickRangeBean rangeBean) {
        if (rangeDialog == null) {
            rangeDialog = new RangeDialogFragment();
        }
        selectLow = -100;
        selectBig = -100;
        rangeDialog.setRangeBean(rangeBean);
        rangeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        rangeDialog.dismiss();
                        break;
                    case R.id.ok:
                        HashMap<String, String> map = new HashMap<>();
                        // Values are sent as strings. For example, {"min":"18","max":"60"}.
                        if (selectLow != -100) {
                            map.put("min", "" + selectLow);
                        }
                        // A single-value range reports only "min", even when a maximum was chosen.
                        if (!rangeBean.single && selectBig != -100) {
                            map.put("max", "" + selectBig);
                        }
                        String json = gson.toJson(map);
                        callAgesSelction(json);
                        rangeDialog.dismiss();
                        break;
                }
            }
        });
        rangeDialog.setOnRangeListener(new RangeDialogFragment.onRangeListener() {
            @Override
            public void onRange(int low, int big) {
                // Out-of-range values are pushed just outside the limits. With minNum 18 and
                // maxNum 60, a low of 10 becomes -1 and a big of 70 becomes 61. The -100 marker
                // passes through unchanged.
                if (low != -100) {
                    if (low < rangeBean.minNum) {
                        low = -1;
                    } else if (low > rangeBean.maxNum) {
                        low = rangeBean.maxNum + 1;
                    }
                    selectLow = low;
                }
                if (big != -100) {
                    if (big > rangeBean.maxNum) {
                        big = rangeBean.maxNum + 1;
                    } else if (big < rangeBean.minNum) {
                        big = -1;
                    }
                    selectBig = big;
                }
            }
        });
        Bundle bundle = new Bundle();
        showDialog(bundle, rangeDialog);
    }

    /**
     * selection must already be JSON. It is sent under "selectRange".
     */
    private void callAgesSelction(String selection) {
        String result = String.format("{\"result\":\"success\",\"selectRange\":%s}", selection);
        String jsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", callBackId, result);
        webView.loadUrl(jsCode);
    }

    /**
     * The button filter dialog, reused across calls.
     */
    ButtonDialogFragment buttonFilterDialog;

    /**
     * Shows a grid of option buttons where the code equal to signAll acts as "select all". OK
     * sends the selected codes as a JSON array and refuses an empty selection.
     */
    private void showButtonFilter(ButtonFilterBean buttonFilter) {
        if (buttonFilterDialog == null) {
            buttonFilterDialog = new ButtonDialogFragment();
        }
        // Fresh lists on every show, so earlier selections are not sent.
        selectedFilters = new ArrayList<>();
        selectedButtons = new ArrayList<>();
        allButtons = new ArrayList<>();
        buttonFilterDialog.setButtonBean(buttonFilter);
        buttonFilterDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        buttonFilterDialog.dismiss();
                        break;
                    case R.id.ok:
                        if (selectedFilters.isEmpty()) {
                            UIUtils.showToast(mContext, "请选择");
                        } else {
                            String json = gson.toJson(selectedFilters);
                            callButtonSelction(json);
                            buttonFilterDialog.dismiss();
                        }
                        break;
                    case R.id.tag_button:
                        TextView button = (TextView) v;
                        ButtonFilterBean.ListEntity filter = (ButtonFilterBean.ListEntity) v.getTag();
                        if (filter != null) {
                            // Tapping a selected button deselects it. If it is the "all" button,
                            // every button is deselected and the codes cleared.
                            if (button.isSelected()) {
                                // Example with [ALL, A, B]: tapping ALL selects all three and
                                // stores [A, B]. Tapping A then deselects ALL and A, leaving [B].
                                if (TextUtils.equals(filter.code, buttonFilter.signAll)) {
                                    lastButtonFiler = button;
                                    selectedFilters.clear();
                                    updateButtonState(buttonFilterDialog.getAllButtons(), false, buttonFilter);
                                } else {
                                    // Deselecting any ordinary button also deselects the "all"
                                    // button, so the dialog no longer shows everything as chosen.
                                    if (lastButtonFiler != null && lastButtonFiler.isSelected()) {
                                        lastButtonFiler.setSelected(false);
                                        selectedButtons.remove(lastButtonFiler);
                                    }
                                    selectedButtons.remove(button);
                                    if (selectedFilters.contains(filter.code)) {
                                        selectedFilters.remove(filter.code);
                                    }
                                    button.setSelected(false);
                                }
                            } else {
                                // Selecting "all" marks every button and adds every other code,
                                // skipping codes already present. The "all" code itself is never
                                // sent.
                                if (TextUtils.equals(filter.code, buttonFilter.signAll)) {
                                    lastButtonFiler = button;
                                    updateButtonState(buttonFilterDialog.getAllButtons(), true, buttonFilter);
                                } else if (!TextUtils.equals(filter.code, buttonFilter.signAll)) {
                                    // Picking an ordinary button while "all" is lit turns "all"
                                    // off but keeps the codes it added.
                                    if (lastButtonFiler != null && lastButtonFiler.isSelected()) {
                                        lastButtonFiler.setSelected(false);
                                        selectedButtons.remove(lastButtonFiler);
                                    }
                                    selectedButtons.add(button);
                                    selectedFilters.add(filter.code);
                                    button.setSelected(true);
                                }

                            }
                        }
                        break;
                }


            }
        });

        Bundle bundle = new Bundle();
        showDialog(bundle, buttonFilterDialog);
    }

    /**
     * Button i is treated as list entry i, so getAllButtons must return the buttons in the same
     * order as buttonFilter.list.
     */
    private void updateButtonState(List<TextView> allButtons, boolean selectStatus, ButtonFilterBean buttonFilter) {
        int size = allButtons.size();
        for (int i = 0; i < size; i++) {
            allButtons.get(i).setSelected(selectStatus);
            if (selectStatus) {
                // Only the select path adds codes, and duplicates are skipped. Deselecting leaves
                // the list to the caller.
                if (!TextUtils.equals(buttonFilter.signAll, buttonFilter.list.get(i).code) && !selectedFilters.contains(buttonFilter.list.get(i).code)) {
                    selectedFilters.add(buttonFilter.list.get(i).code);
                }
            }
        }
    }

    /**
     * selection must already be a JSON array. It is sent under "pickedList".
     */
    private void callButtonSelction(String selection) {
        String result = String.format("{\"result\":\"success\",\"pickedList\":%s}", selection);
        String jsCode = String.format("javascript:window.JSBridge.callback(%s, %s)", callBackId, result);
        webView.loadUrl(jsCode);
    }

    /**
     * Saves a captured bitmap to the Pictures folder off the UI thread and stores the path in
     * fileStr. No onPostExecute runs, so the share dialog simply reads fileStr when tapped.
     */
    public class ScreenAsyncTask extends AsyncTask<String, String, String> {
        Bitmap bitmap;

        public ScreenAsyncTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }


        /**
         * save() names the file IMG_ plus a timestamp and returns "" on failure, which ends up in
         * fileStr.
         */
        @Override
        protected String doInBackground(String... params) {
            fileStr = save(bitmap, "");
            return fileStr;
        }
    }
}
