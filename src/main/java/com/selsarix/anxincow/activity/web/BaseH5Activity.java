/*
 * Sets up the WebView shared by the H5 screens. It installs a WebViewClient that turns tel: links
 * into a dial dialog and passes http and https downloads to ApkDownloader. It also exposes a
 * JavaScript bridge named "AndroidFunction" whose to() call is handed to the subclass's
 * intentToUrl. Subclasses call setWebView after finding their views, so everything here is wired
 * before the first page loads.
 */
package com.selsarix.anxincow.activity.web;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selsarix.anxincow.network.NetRequestUtil;
import com.selsarix.anxincow.util.ApkDownloader;
import com.selsarix.anxincow.widget.DialTelephoneDialog;
import com.selsarix.library.base.BaseWebViewActivity;

public abstract class BaseH5Activity extends BaseWebViewActivity {

    private DialTelephoneDialog mDialDialog;

    @Override
    protected void setWebView(WebView webView, ImageView iv_loading) {
        super.setWebView(webView, iv_loading);
        if (Build.VERSION.SDK_INT == 19) {
            // On API 19 cookies are synced for every resource the page loads
            webView.setWebViewClient(new BaseWebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    NetRequestUtil.synCookies(url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return showTelDialog(url);
                }
            });
        } else {
            webView.setWebViewClient(new BaseWebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view,
                                                                  String url) {
                    // Interception is left to the base client unchanged.
                    return super.shouldInterceptRequest(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return showTelDialog(url);
                }
            });
        }
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only absolute http or https URLs start a download; empty URLs and other schemes
                // are dropped silently.
                if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://")))
                    new ApkDownloader(BaseH5Activity.this, url);
            }
        });
        // Page script calls AndroidFunction.to(...) to reach intentToUrl; bridge methods run on
        // the WebView's JavaScript thread, not the UI thread.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "AndroidFunction");
    }


    /**
     * Returns true, so the WebView does not load the URL, only for tel: links; substring(4) strips
     * the four-character "tel:" prefix, so "tel:123" dials "123". Any other URL, or an empty one,
     * returns false and loads normally.
     */
    final boolean showTelDialog(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            String phoneNum = url.substring(4, url.length());
            // The dialog is built on the first tel: link and reused afterwards; each later link
            // only replaces its number.
            if (mDialDialog == null) {
                mDialDialog = new DialTelephoneDialog(this);
            }
            mDialDialog.setDialNum(phoneNum);
            mDialDialog.show(getWindow().getDecorView());
            return true;
        } else {
            return false;
        }
    }

    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void to(String s) {
            intentToUrl(s);
        }

        @JavascriptInterface
        public void close(String jsonData) {

        }
    }

    /**
     * Receives the raw string passed to the bridge's to(); each subclass decides which values
     * trigger navigation.
     */
    protected abstract void intentToUrl(String s);
}
