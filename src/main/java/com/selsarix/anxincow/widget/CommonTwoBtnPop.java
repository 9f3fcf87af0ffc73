/*
 * A centred popup with a title, a content text and cancel and confirm buttons, wrapped in a
 * CommonCenterPop. The setters fill the texts, and show displays the popup at an anchor. Each
 * button tap goes to the registered OnButtonClickListener: cancel to onLeftClick, confirm to
 * onRightClick. With no listener, either button just dismisses the popup. With a listener, closing
 * the popup is left to that listener.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 中间显示弹出的暗色框选择两个按钮
 */
public class CommonTwoBtnPop implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvConfirm;
    private TextView mTvCancel;
    private OnButtonClickListener mOnBtnClickListener;
    private CommonCenterPop mCommonCenterPop;
    private AlignTextView mTvContent;

    /**
     * Defaults outsideClickable to false.
     */
    public CommonTwoBtnPop(Context context) {
        this(context, false);
    }

    /**
     * The flag goes to the CommonCenterPop constructor and can be changed later through
     * setOutsideClickable.
     */
    public CommonTwoBtnPop(Context context, boolean outsideClickable) {
        initView(context, outsideClickable);
    }

    private void initView(Context context, boolean outsideClickable) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_twobtn_view, null);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        // The cast requires the layout to declare tv_content as an AlignTextView; any other view
        // type throws ClassCastException here.
        mTvContent = (AlignTextView) view.findViewById(R.id.tv_content);

        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

        mCommonCenterPop = new CommonCenterPop(context, view, outsideClickable);
    }

    public void setOutsideClickable(boolean outsideClickable) {
        mCommonCenterPop.setOutsideClickable(outsideClickable);
    }

    public void setText(String title, String content) {
        mTvTitle.setText(title);
        mTvContent.setText(content);
    }

    public void setBtnText(String cancel, String confirm) {
        mTvCancel.setText(cancel);
        mTvConfirm.setText(confirm);
    }

    /**
     * This overload sets the content view to GONE; the other setText overloads only change its
     * text and never make it visible again.
     */
    public void setText(String title, String cancel, String confirm) {
        mTvTitle.setText(title);
        mTvContent.setVisibility(View.GONE);
        mTvCancel.setText(cancel);
        mTvConfirm.setText(confirm);
    }

    public void setText(String title, String content, String cancel, String confirm) {
        mTvTitle.setText(title);
        mTvContent.setText(content);
        mTvCancel.setText(cancel);
        mTvConfirm.setText(confirm);
    }

    public void show(View anchorView) {
        mCommonCenterPop.show(anchorView);
    }

    /**
     * The listener replaces any earlier one, and a later show without a listener keeps it, so the
     * buttons stop auto-dismissing from then on.
     */
    public void show(View anchorView, OnButtonClickListener onBtnClickLister) {
        mCommonCenterPop.show(anchorView);
        mOnBtnClickListener = onBtnClickLister;
    }


    /**
     * Passing null restores the default, where both buttons simply dismiss the popup.
     */
    public void setOnBtnClickListener(OnButtonClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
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
                    mOnBtnClickListener.onRightClick();
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onLeftClick();
                } else {
                    dismiss();
                }
                break;
        }
    }

    public interface OnButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }


}
