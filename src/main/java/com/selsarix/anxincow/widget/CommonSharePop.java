/*
 * A bottom popup with three share targets, each of which hands stored text and a URL to the
 * ShareHelper from getInstance. Callers set the text through the setters before the user taps,
 * because onClick reads the fields as they are at that moment, and an unset field is passed on as
 * null. The friend target sends title, content and URL. The circle target sends the circle text
 * and URL. The message target prefers the message text and falls back to the circle text.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.tools.ShareHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 通用的分享弹窗，仅限（微信好友、微信朋友圈、短信）
 */
public class CommonSharePop implements View.OnClickListener {

    private CommonBottomPop mCommonBottomPop;

    private String mShareTitle;
    private String mShareContent;
    private String mCircleContent;
    private String mShareUrl;
    private String mMsgContent;
    private final ShareHelper mShare;

    public CommonSharePop(Context context) {
        mShare = ShareHelper.getInstance(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.common_share_pop_view, null);
        view.findViewById(R.id.ll_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_wechat_circle).setOnClickListener(this);
        view.findViewById(R.id.ll_msg).setOnClickListener(this);

        mCommonBottomPop = new CommonBottomPop(context, view);
        mCommonBottomPop.setOutsideClickable(true);
    }

    public void show(View view) {
        mCommonBottomPop.show(view);
    }

    public void setShare(String shareTitle, String shareContent, String shareUrl) {
        mShareTitle = shareTitle;
        mShareContent = shareContent;
        mShareUrl = shareUrl;
    }

    /**
     * Sets only the circle text, which also serves as the message fallback; the friend-share
     * content comes from setShare instead.
     */
    public void setShareContent(String circleContent) {
        mCircleContent = circleContent;
    }

    public void setMsgContent(String msgContent) {
        mMsgContent = msgContent;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the share is dispatched.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_wechat:    //微信好友
                mShare.shareToWeixin(mShareTitle,mShareContent,mShareUrl);
                break;
            case R.id.ll_wechat_circle:     //微信朋友圈
                mShare.shareToWeixinCircle(mCircleContent,mShareUrl);
                break;
            case R.id.ll_msg:   //短信
                // TextUtils.isEmpty treats both null and "" as empty, so an unset or blank message
                // text falls back to the circle text.
                if(!TextUtils.isEmpty(mMsgContent)){
                    mShare.shareBySms(mMsgContent,mShareUrl);
                }else{
                    mShare.shareBySms(mCircleContent,mShareUrl);
                }
                break;
        }
    }
}
