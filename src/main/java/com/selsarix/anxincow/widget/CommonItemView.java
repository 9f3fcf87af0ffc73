/*
 * A menu row that inflates common_item_view into itself and keeps references to its icon, title,
 * red dot and divider. The setters change those four views directly.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;

/**
 * 通用菜单行（icon、标题、红点、箭头、底部线）
 */
public class CommonItemView extends RelativeLayout {

    private ImageView mIvIcon;
    private TextView mTvTitle;
    private View mRedDot;
    private View mCutLine;

    public CommonItemView(Context context) {
        this(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, so the child views exist before any setter can run.
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's views directly to this row.
        LayoutInflater.from(context).inflate(R.layout.common_item_view, this);
        mIvIcon = (ImageView) findViewById(R.id.civ_icon);
        mTvTitle = (TextView) findViewById(R.id.civ_title);
        mRedDot = findViewById(R.id.civ_red_dot);
        mCutLine = findViewById(R.id.civ_cut_line);
    }

    public void setIconResource(int resId) {
        mIvIcon.setImageResource(resId);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setRedDotVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden dot takes no space and the title can use it.
        mRedDot.setVisibility(visible ? VISIBLE : GONE);
    }

    public void hideCutLine(boolean flag) {
        // The flag means hide: true removes the divider and its space, and false shows it again.
        mCutLine.setVisibility(flag ? GONE : VISIBLE);
    }
}
