/*
 * A centred popup with a title, a content text and one confirm button, wrapping a CommonCenterPop
 * built around the inflated view. The setters fill the views, and show displays the popup at an
 * anchor. A confirm tap calls the registered listener, or dismisses the popup itself when no
 * listener is set. A listener stored by the two-argument show stays in place for later shows that
 * pass none.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 一个确定按钮的弹窗
 */
public class CommonSinglePop implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvConfirm;
    private View mPopView;
    private OnConfirmClickListener mOnBtnClickListener;
    private CommonCenterPop mCommonCenterPop;


    /**
     * focusable is passed straight to the CommonCenterPop constructor.
     */
    public CommonSinglePop(Context context, boolean focusable) {
        initView(context, focusable);
    }

    private void initView(Context context, boolean focusable) {
        mPopView = View.inflate(context, R.layout.common_single_pop_view, null);
        mTvTitle = (TextView) mPopView.findViewById(R.id.tv_title);
        mTvContent = (TextView) mPopView.findViewById(R.id.tv_content);
        mTvConfirm = (TextView) mPopView.findViewById(R.id.tv_confirm);

        mTvConfirm.setOnClickListener(this);

        mCommonCenterPop = new CommonCenterPop(context, mPopView, focusable);
    }

    public void setText(String title, String content, String confirmText) {
        mTvTitle.setText(title);
        mTvContent.setText(content);
        mTvConfirm.setText(confirmText);
    }

    /**
     * The content view is set to GONE, and none of these setters set it back to VISIBLE, so text
     * filled in later stays hidden on this instance.
     */
    public void setText(String title, String confirmText) {
        mTvTitle.setText(title);
        mTvContent.setVisibility(View.GONE);
        mTvConfirm.setText(confirmText);
    }

    /**
     * Only the content changes here; the string is parsed as HTML, so its markup is rendered as
     * styled text.
     */
    public void setText(String content) {
        mTvContent.setText(Html.fromHtml(content));
    }

    public void setOutsideClickable(boolean outsideClickable) {
        mCommonCenterPop.setOutsideClickable(outsideClickable);
    }

    public void show(View anchorView) {
        mCommonCenterPop.show(anchorView);
    }

    /**
     * Once a listener is stored, the confirm tap no longer closes the popup, so the listener must
     * call dismiss if it wants the popup closed.
     */
    public void show(View anchorView, OnConfirmClickListener onBtnClickLister) {
        mCommonCenterPop.show(anchorView);
        mOnBtnClickListener = onBtnClickLister;
    }

    public void dismiss() {
        mCommonCenterPop.dismiss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onConfirm();
                }else{
                    // With no listener the popup closes itself, but only if it is currently
                    // showing.
                    if (mCommonCenterPop != null && mCommonCenterPop.isShowing()) {
                        mCommonCenterPop.dismiss();
                    }
                }
                break;
        }
    }


    public interface OnConfirmClickListener {
        void onConfirm();
    }
}
