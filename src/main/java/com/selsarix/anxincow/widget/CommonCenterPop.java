/*
 * Shows a caller-supplied view centred in a full-screen popup built from common_center_pop_view,
 * with the view placed in a middle container surrounded by an upper area, a lower area and an
 * empty layout. All three surrounding areas route to onClick, which closes the popup only once
 * setOutsideClickable(true) has been called. The four-argument constructor fixes the upper area's
 * height, while the other constructors keep the height from the layout. isTransparent chooses
 * between a fully transparent background and no background at all.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.library.util.DensityUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CommonCenterPop extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View aboveView;

    private RelativeLayout rlEmpty;

    private boolean isOutsideClickable;

    /**
     * Pixel height for the upper area. It stays 0 unless the four-argument constructor sets it,
     * and 0 means the layout's own height is kept.
     */
    private int mHeight;

    public CommonCenterPop(Context context, View view) {
        this(context, view, true);
    }

    public CommonCenterPop(Context context, View view, boolean isTransparent) {
        super(context);
        mContext = context;
        initCommonPop(context, view, isTransparent);
    }

    /**
     * @param height 上部区域的高度
     */
    public CommonCenterPop(Context context, View view, boolean isTransparent, int height) {
        super(context);
        mContext = context;
        // Converted before initCommonPop runs, because initView reads mHeight to decide whether to
        // resize the upper area.
        mHeight = DensityUtils.dp2px(mContext,height);
        initCommonPop(context, view, isTransparent);
    }

    private void initCommonPop(Context context, View view, boolean isTransparent) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);

        if (isTransparent) {
            // A fully transparent ColorDrawable keeps the full-screen window see-through while
            // still giving it a background drawable.
            setBackgroundDrawable(new ColorDrawable(0x00000000));
        } else {
            setBackgroundDrawable(null);
        }

        setFocusable(true);
        initView(context, view);
    }

    private void initView(Context context, View view) {
        RelativeLayout rlLayout = (RelativeLayout) View.inflate(context, R.layout.common_center_pop_view, null);
        rlEmpty = (RelativeLayout) rlLayout.findViewById(R.id.id_rl_empty);
        aboveView = rlLayout.findViewById(R.id.out_above);
        FrameLayout fMiddle = (FrameLayout) rlLayout.findViewById(R.id.middle_content);
        fMiddle.addView(view);
        View rlOutBelow = rlLayout.findViewById(R.id.out_below);
        aboveView.setOnClickListener(this);
        rlOutBelow.setOnClickListener(this);
        rlEmpty.setOnClickListener(this);

        // Must come after the aboveView lookup, since setAboveParams changes that view's layout
        // params.
        if (mHeight != 0) {
            setAboveParams();
        }

        setContentView(rlLayout);
        setAnimationStyle(R.style.PopAnim);
    }


    private void setAboveParams() {
        Logger.logMessage("mHeight---------->" + mHeight);
        // The cast assumes out_above's parent in the layout is a RelativeLayout; only height and
        // width are overwritten, so its existing layout rules stay.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) aboveView.getLayoutParams();
        layoutParams.height = mHeight;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        aboveView.setLayoutParams(layoutParams);
    }

    public void setOutsideClickable(boolean outsideClickable) {
        isOutsideClickable = outsideClickable;
    }

    public void show(View parent) {
        if (!(this instanceof PopupWindow)) {
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            VdsAgent.showAtLocation(this, parent,Gravity.CENTER, 0, 0);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each of the three areas around the content applies the same check: nothing happens
        // unless outside clicks are enabled, and isShowing avoids dismissing a popup that is
        // already gone.
        switch (v.getId()) {
            case R.id.out_above:
                if (isOutsideClickable && isShowing()) {
                    dismiss();
                }
                break;
            case R.id.id_rl_empty:
                if (isOutsideClickable && isShowing()) {
                    dismiss();
                }
                break;
            case R.id.out_below:
                if (isOutsideClickable && isShowing()) {
                    dismiss();
                }
                break;
        }
    }
}
