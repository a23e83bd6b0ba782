/*
 * Shows a web page in a full-screen WebView with a title and a close view. The page is fetched by
 * GET, or by POST when the intent supplies a body. The inner client only manages a loading dialog,
 * and closing just finishes the activity, with nothing reported back.
 */
package com.talrevik.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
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

import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.StringUtils;

import cz.msebera.android.httpclient.util.EncodingUtils;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewCenterActivity extends Activity implements View.OnClickListener {

    private ImageView close;
    private WebView webViewCenter;
    private TextView title;
    /**
     * These hold the same key strings as ThirdPartyPaymentActivity: POST body, URL and header
     * text.
     */
    public static final String POST_VIEW = "postView";
    public static final String LOAD_URL = "loadURL";
    public static final String TITLE_STR = "title";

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
        // Caching is off, so each load refetches. JavaScript and DOM storage are enabled, and wide
        // viewport with overview mode zooms the page out to fit the screen width.
        webViewCenter.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewCenter.getSettings().setJavaScriptEnabled(true); //加载js
        webViewCenter.getSettings().setDomStorageEnabled(true);
        webViewCenter.getSettings().setBuiltInZoomControls(true);
        webViewCenter.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webViewCenter.getSettings().setUseWideViewPort(true);
        webViewCenter.getSettings().setLoadWithOverviewMode(true);
        webViewCenter.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The client's constructor shows the loading dialog right away, before the first page
        // starts.
        webViewCenter.setWebViewClient(new WebViewClientCenter(WebViewCenterActivity.this));
        // The intent must carry extras, as getExtras() is used without a check.
        String postView = getIntent().getExtras().getString(POST_VIEW);
        String url_load = getIntent().getExtras().getString(LOAD_URL);
        String titleStr = getIntent().getExtras().getString(TITLE_STR);
        title.setText(titleStr);
        // An empty body means a GET of the URL, skipped when the URL is empty as well. Otherwise
        // the body's UTF-8 bytes are posted to that URL.
        if (StringUtils.isEmpty(postView)) {
            if (!StringUtils.isEmpty(url_load)) {
                webViewCenter.loadUrl(url_load);
            }
        }
        else {
            webViewCenter.postUrl(url_load, EncodingUtils.getBytes(postView, "UTF-8"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == close.getId()) {
            // Close only finishes. Unlike the payment screen, no result callback is made.
            finish();
        }
    }

    private class WebViewClientCenter extends WebViewClient {
        private ProgressDialog pdialog;

        /**
         * Non-cancelable, so Back cannot hide it during a load. The page-started and page-finished
         * callbacks show and hide this same dialog instance.
         */
        public WebViewClientCenter(Context acontext) {
            pdialog = ProgressDialog.show(acontext, "", acontext.getString(ResourceUtil.getStringId(acontext, "com_talrevik_loading_text")), true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!pdialog.isShowing()) {
                pdialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pdialog.isShowing()) {
                pdialog.dismiss();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this view. The return value is whatever the base WebViewClient
            // gives.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // A load error only hides the dialog; nothing else is done.
            super.onReceivedError(view, request, error);
            if (pdialog.isShowing()) {
                pdialog.dismiss();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load.
            handler.cancel();
        }
    }
}
