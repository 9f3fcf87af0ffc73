package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK's WeChat callback activity (not served by any registry). WeChat
 * starts the app's WXEntryActivity when a share ends, with "errCode" 0 for sent, -2 for cancelled
 * and any other value (with "errStr") for a failure; this tells the listener of the share that is
 * waiting and closes.
 */
public class WXCallbackActivity extends Activity {
    private static SHARE_MEDIA waitingPlatform;
    private static UMShareListener waitingListener;

    /** Called by ShareAction once the content has gone to WeChat. */
    public static void await(SHARE_MEDIA platform, UMShareListener listener) {
        waitingPlatform = platform;
        waitingListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareListener listener = waitingListener;
        SHARE_MEDIA platform = waitingPlatform;
        waitingListener = null;
        waitingPlatform = null;
        if (listener != null) {
            int errCode = getIntent().getIntExtra("errCode", 0);
            if (errCode == 0) {
                listener.onResult(platform);
            } else if (errCode == -2) {
                listener.onCancel(platform);
            } else {
                listener.onError(platform, new Exception(getIntent().getStringExtra("errStr")));
            }
        }
        finish();
    }
}
