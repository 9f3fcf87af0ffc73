/*
 * Wraps a caller-supplied view in a full-screen popup built from common_bottom_pop_view, with the
 * view placed in its bottom container, and shows it at the bottom of a parent's window using the
 * PopAnim animation. Because the popup fills the screen, taps above the content land on the
 * out_above view. onClick then dismisses the popup only if setOutsideClickable(true) was called
 * first, so by default such taps do nothing.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selsarix.anxincow.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CommonBottomPop extends PopupWindow implements View.OnClickListener {

    /**
     * Defaults to false, so the area above the content does not close the popup until a caller
     * opts in.
     */
    private boolean isOutsideClickable;

    public CommonBottomPop(Context context, View view) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView(context, view);
    }


    private void initView(Context context, View view) {
        RelativeLayout rlLayout = (RelativeLayout) View.inflate(context, R.layout.common_bottom_pop_view, null);
        View rlOutAbove = rlLayout.findViewById(R.id.out_above);


        FrameLayout fMiddle = (FrameLayout) rlLayout.findViewById(R.id.bottom_content);
        // The passed view becomes a child of the bottom container; a view that already has a
        // parent would make addView throw.
        fMiddle.addView(view);
        rlOutAbove.setOnClickListener(this);

        setContentView(rlLayout);
        setAnimationStyle(R.style.PopAnim);
    }

    public void setOutsideClickable(boolean outsideClickable) {
        isOutsideClickable = outsideClickable;
    }

    public void show(View parent) {
        if (!(this instanceof PopupWindow)) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            VdsAgent.showAtLocation(this, parent,Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.out_above:
                if (isOutsideClickable && isShowing()) {
                    dismiss();
                }
                break;
        }
    }
}
