package com.selsarix.library.base;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of the in-app web pages: sets up the WebView, shows the loading image while a page loads,
 * fills the title from the page and shows the close button once the page has history to go back
 * through.
 */
public abstract class BaseWebViewActivity extends BaseActivity {
	private ImageView mIvLoading;
	private View mLeftClose;
	private TextView mTitleView;

	protected void setWebView(WebView webView, ImageView loading) {
		mIvLoading = loading;
		mIvLoading.setVisibility(View.GONE);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new BaseWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (mTitleView != null) {
					mTitleView.setText(title);
				}
			}
		});
	}

	/** The close button: shown once the page can go back, it closes the whole screen. */
	protected void setLeftCloseVisibility(View leftClose) {
		mLeftClose = leftClose;
		mLeftClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The title view that takes each page's title. */
	protected void setReceivedTitle(TextView titleView) {
		mTitleView = titleView;
	}

	public class BaseWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mIvLoading.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mIvLoading.setVisibility(View.GONE);
			if (mLeftClose != null) {
				mLeftClose.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
			}
		}
	}
}
