/*
 * A list row that inflates a title, a value text, an arrow and a bottom divider into itself, then
 * changes their text, colour and visibility through setters. The child views are looked up once at
 * construction, and every setter uses those stored references.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;

/**
 * 通用IView（无icon有标题、值、箭头、底部线）
 */
public class CommonItemView3 extends RelativeLayout {

    private TextView mTvTitle;
    private TextView mTvValue;
    private View mIvArrow;
    private View mCutLine;

    public CommonItemView3(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so initView runs once per instance before any setter can be
     * called.
     */
    public CommonItemView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root and attaching returns this same view, which is why the cast
        // to RelativeLayout holds.
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.common_item_view3, this);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        mTvValue = (TextView) contentView.findViewById(R.id.tv_value);

        mIvArrow = contentView.findViewById(R.id.iv_arrow);
        mCutLine = contentView.findViewById(R.id.cut_line);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setValue(String value) {
        mTvValue.setText(value);
    }

    public void setValueColor(int color){
        mTvValue.setTextColor(color);
    }

    /**
     * The value is trimmed, so a value made only of spaces reads back as an empty string.
     */
    public String getValueText(){
        return mTvValue.getText().toString().trim();
    }

    /**
     * Unlike setValueColor, color here is a colour resource id resolved through the given context,
     * not an ARGB value.
     */
    public void setTitleColor(Context context, int color){
        mTvTitle.setTextColor(context.getResources().getColor(color));
    }

    /**
     * Recolours the value text, not the title, from a colour resource id.
     */
    public void setHideColor(Context context, int color){
        mTvValue.setTextColor(context.getResources().getColor(color));
    }

    /**
     * true hides the arrow with GONE, so it also gives up its layout space; false shows it again.
     */
    public void hideArrow(boolean visibility) {
        if (visibility) {
            mIvArrow.setVisibility(GONE);
        } else {
            mIvArrow.setVisibility(VISIBLE);
        }
    }

    /**
     * Same rule as hideArrow: true removes the divider with GONE, false shows it.
     */
    public void hideCutLine(boolean visibility) {
        if (visibility) {
            mCutLine.setVisibility(GONE);
        } else {
            mCutLine.setVisibility(VISIBLE);
        }
    }
}
