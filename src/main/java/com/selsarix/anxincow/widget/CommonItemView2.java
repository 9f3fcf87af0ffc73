/*
 * Builds a settings-style row by inflating common_item_view2 into itself, then offers setters for
 * a title, a value with its hint and colour, an arrow and a divider line. The setTitle*Char
 * variants replace the title's layout params to give it a wrap-content, 75 dp or 60 dp width, each
 * with a 17 dp left margin, while plain setTitle changes only the text. Every setter relies on the
 * child views found in initView, so the layout must contain all four ids.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.library.util.DensityUtils;

public class CommonItemView2 extends RelativeLayout {

    private TextView mTvTitle;
    private TextView mTvValue;
    private View mIvArrow;
    private View mCutLine;

    public CommonItemView2(Context context) {
        this(context, null);
    }

    public CommonItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the children to this view and returns this, so the
        // cast to RelativeLayout holds.
        RelativeLayout rlLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.common_item_view2, this);
        mTvTitle = (TextView) rlLayout.findViewById(R.id.tv_title);
        mTvValue = (TextView) rlLayout.findViewById(R.id.tv_value);
        mIvArrow = rlLayout.findViewById(R.id.iv_arrow);
        mCutLine = rlLayout.findViewById(R.id.cut_line);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }


    public void setTitleChar(String title) {
        // A fresh LayoutParams carries no RelativeLayout rules, so any alignment set for tv_title
        // in XML is dropped here and in the two fixed-width variants.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Density conversion uses the application context instead of the view's own context.
        params.leftMargin = DensityUtils.dp2px(AnxincowApp.getContext(), 17.0F);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setLayoutParams(params);
        mTvTitle.setText(title);
    }

    public void setTitle5Char(String title) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(AnxincowApp.getContext(), 75.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = DensityUtils.dp2px(AnxincowApp.getContext(), 17.0F);
        mTvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTvTitle.setLayoutParams(params);
        mTvTitle.setText(title);
    }

    public void setTitle4Char(String title) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(AnxincowApp.getContext(), 60.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = DensityUtils.dp2px(AnxincowApp.getContext(), 17.0F);
        mTvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTvTitle.setLayoutParams(params);
        mTvTitle.setText(title);
    }

    public void setValue(String value) {
        mTvValue.setText(value);
    }

    public void setValueHint(String hint) {
        mTvValue.setHint(hint);
    }

    /**
     * Takes an already resolved colour value, whereas setHideColor takes a colour resource id and
     * looks it up.
     */
    public void setValueColor(int color) {
        mTvValue.setTextColor(color);
    }

    public String getValueText() {
        // Trimmed, so a value holding only spaces reads as an empty string.
        return mTvValue.getText().toString().trim();
    }

    public void setTitleColor(Context context, int resId) {
        mTvTitle.setTextColor(context.getResources().getColor(resId));
    }


    public void setHideColor(Context context, int resId) {
        mTvValue.setTextColor(context.getResources().getColor(resId));
    }

    public void hideArrow(boolean flag) {
        if (flag) {
            // GONE removes the arrow from the layout, so neighbouring views may shift; passing
            // true hides the arrow and false shows it.
            mIvArrow.setVisibility(GONE);
        } else {
            mIvArrow.setVisibility(VISIBLE);
        }
    }

    public void hideCutLine(boolean flag) {
        if (flag) {
            mCutLine.setVisibility(GONE);
        } else {
            mCutLine.setVisibility(VISIBLE);
        }
    }
}
