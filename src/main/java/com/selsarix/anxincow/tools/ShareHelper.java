/*
 * Builds Umeng ShareAction calls for SMS, WeChat and WeChat Moments from an Activity, and each
 * call reports to one listener that only logs success, failure or cancellation. getInstance casts
 * the context to Activity and returns a new helper each time. The SMS path sends title and url
 * joined into one text. The two WeChat paths attach the share_icon image and a link.
 */
package com.selsarix.anxincow.tools;

import android.app.Activity;
import android.content.Context;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.util.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * func: 第三方（友盟）分享
 */
public class ShareHelper {
    private final Activity activity;

    private ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call gives a helper that shares from the activity passed, and lives as long as its
     * holder. context must be an Activity or the cast throws ClassCastException.
     */
    public static ShareHelper getInstance(Context context) {
        return new ShareHelper((Activity) context);
    }

    /**
     * 分享的监听
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Logger.logMessage(share_media + " --->>> 分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Logger.logMessage(share_media + " --->>> 分享失败，原因--->>> " + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Logger.logMessage(share_media + " --->>> 分享取消");
        }
    };

    /**
     * 短信分享
     */
    public void shareBySms(String title, String url) {

        // Title and url are joined with no separator, so title "Hi" and url "u1" give "Hiu1".
        new ShareAction(activity).setPlatform(SHARE_MEDIA.SMS)
                .withText(title + url)
                .setCallback(shareListener).share();
    }

    /**
     * 微信分享
     */
    public void shareToWeixin(String title, String url, String targetUrl) {

        // Here url becomes the message text and targetUrl the link, unlike shareToWeixinCircle.
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withTitle(title)
                .withText(url).withTargetUrl(targetUrl).withMedia(new UMImage(AnxincowApp.getInstance(), R.mipmap.share_icon))
                .setCallback(shareListener).share();

    }

    /**
     * 朋友圈分享
     */

    public void shareToWeixinCircle(String title, String url) {
        // Moments reuses title as the text and takes url as the link.
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withTitle(title).withText(title)
                .withTargetUrl(url).withMedia(new UMImage(AnxincowApp.getInstance(), R.mipmap.share_icon))
                .setCallback(shareListener).share();
    }
}
