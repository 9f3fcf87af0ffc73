package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * Stand-in for the Umeng share SDK (not served by any registry). SMS opens the phone's messaging
 * app with the text and reports success once it has opened. WeChat and Moments hand the content to
 * the WeChat app; with no WeChat installed the listener gets an error at once, otherwise WeChat's
 * answer comes back through the app's WXEntryActivity (see WXCallbackActivity), which tells the listener.
 */
public class ShareAction {
    static final String WEIXIN_PACKAGE = "com.tencent.mm";
    static final String WEIXIN_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Intent intent;
        if (platform == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", text);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(WEIXIN_PACKAGE);
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                intent.setClassName(WEIXIN_PACKAGE, WEIXIN_TIMELINE);
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, targetUrl == null ? text : text + "\n" + targetUrl);
            if (media != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, media.getUri());
            } else {
                intent.setType("text/plain");
            }
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException(platform + " is not installed"));
            }
            return;
        }
        if (platform == SHARE_MEDIA.SMS) {
            if (listener != null) {
                listener.onResult(platform);
            }
        } else {
            WXCallbackActivity.await(platform, listener);
        }
    }
}
