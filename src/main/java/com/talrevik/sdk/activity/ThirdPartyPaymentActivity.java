/*
 * Shows a third-party payment page in a full-screen WebView and turns its outcome into a call on
 * the payment callback held by the PaymentUtils singleton. initPlatform reads the title, URL and
 * optional POST body from the launching intent and loads the page. The inner WebViewClientCenter
 * keeps a progress dialog up during loads and checks each finished URL for a success or failure
 * marker. Either marker, or a tap on the close view, goes through onPayCallback, which notifies
 * the callback and finishes the activity.
 */
package com.talrevik.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevik.common.utils.PaymentUtils;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.StringUtils;
import com.talrevik.sdk.center.callback.TalreVikInnerCallback;

import cz.msebera.android.httpclient.util.EncodingUtils;

@SuppressLint("SetJavaScriptEnabled")
public class ThirdPartyPaymentActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra keys read in initPlatform, under which callers put the POST body, the target
     * URL and the header text.
     */
    public static final String POST_VIEW = "postView";
    public static final String LOAD_URL = "loadURL";
    public static final String TITLE_STR = "title";
    private static String TAG = ThirdPartyPaymentActivity.class.getSimpleName();
    private ImageView close;
    private WebView webViewCenter;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //显示为全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.layout("talrevik_webview_center"));
        initPlatform();
    }

    private void initPlatform() {
        close = (ImageView) findViewById(ResourceUtil.id("close"));
        close.setOnClickListener(this);
        webViewCenter = (WebView) findViewById(ResourceUtil.id("webview_center"));
        title = (TextView) findViewById(ResourceUtil.id("title"));
        webViewCenter.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewCenter.getSettings().setJavaScriptEnabled(true);
        webViewCenter.getSettings().setDomStorageEnabled(true);
        webViewCenter.getSettings().setBuiltInZoomControls(true);
        webViewCenter.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webViewCenter.getSettings().setUseWideViewPort(true);
        webViewCenter.getSettings().setLoadWithOverviewMode(true);
        webViewCenter.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The client's constructor already shows the loading dialog. Its success and fail results
        // map to codes 1 and 0.
        webViewCenter.setWebViewClient(new WebViewClientCenter(ThirdPartyPaymentActivity.this, new TalreVikInnerCallback() {
            @Override
            public void success(String data) {
                onPayCallback(1, data);
            }

            @Override
            public void fail(String data) {
                onPayCallback(0, data);
            }
        }));
        // getExtras() is dereferenced directly, so the launching intent must carry extras or this
        // throws.
        String postView = getIntent().getExtras().getString(POST_VIEW);
        String url_load = getIntent().getExtras().getString(LOAD_URL);
        String titleStr = getIntent().getExtras().getString(TITLE_STR);
        title.setText(titleStr);
        // With no POST body the URL is fetched by GET, and if the URL is empty too nothing loads.
        // With a body such as 'a=1&b=2', its UTF-8 bytes are posted to the URL.
        if (StringUtils.isEmpty(postView)) {
            if (!StringUtils.isEmpty(url_load)) {
                webViewCenter.loadUrl(url_load);
            }
        } else {
            webViewCenter.postUrl(url_load, EncodingUtils.getBytes(postView, "UTF-8"));
        }
    }

    // code: -1 closed, 0 failed, 1 succeeded
    private void onPayCallback(int code, String data) {
        // A null callback skips notification, but the screen still finishes. A code other than -1,
        // 0 or 1 notifies nothing.
        if (PaymentUtils.getInstance().getCallback() != null) {
            if (code == -1) {
                PaymentUtils.getInstance().getCallback().payClose(data);
            }
            else if (code == 0) {
                PaymentUtils.getInstance().getCallback().payFail(data);
            }
            else if (code == 1) {
                PaymentUtils.getInstance().getCallback().paySucess(data);
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == close.getId()) {
            // Closing by hand reports a close with an empty payload.
            onPayCallback(-1, "");
        }
    }

    private class WebViewClientCenter extends WebViewClient {
        private ProgressDialog pdialog;
        private TalreVikInnerCallback payCallBack;

        public WebViewClientCenter(Context acontext, TalreVikInnerCallback callback) {
            payCallBack = callback;
            // ProgressDialog.show displays the dialog at once, before any page starts. Making it
            // non-cancelable keeps the Back key from dismissing it during a load.
            pdialog = ProgressDialog.show(acontext, "", acontext.getString(ResourceUtil.getStringId(acontext, "com_talrevik_loading_text")), true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i("url", "onPageStarted===" + url);
            if (!pdialog.isShowing()) {
                pdialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("url", "onPageFinished===" + url);
            if (pdialog.isShowing()) {
                pdialog.dismiss();
            }
            if (url.contains("pay/success")) {
                payCallBack.success("");
            }
            else if (url.contains("pay/fail")) {
                payCallBack.fail("");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same view and true is returned, so the system never
            // hands navigation to another app.
            view.loadUrl(url);
            Log.i("url", "shouldOverrideUrlLoading===" + url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only the API 23 overload is overridden. A load error closes the dialog but reports
            // no payment result, so the page stays open until the user closes it.
            super.onReceivedError(view, request, error);
            if (pdialog.isShowing()) {
                pdialog.dismiss();
            }
            Log.i("url", "onReceivedError===");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load without touching the dialog or reporting a
            // payment result.
            handler.cancel();
            Log.i("url", "onReceivedSslError===");
        }
    }
}
