/*
 * A row widget with an icon, a title, a hint, a right-hand text and three divider lines, inflated
 * into itself at construction. Setters change the text, colour, size and visibility of those
 * children. Taps on the icon or the right text go to a single OnEditClickListener along with this
 * view's own id, so a screen can share one listener across several rows and tell them apart.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CowInfoView extends RelativeLayout implements View.OnClickListener{

    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvHint;
    private TextView mTvRight;
    private View mCutLine;
    private View mViewTop;
    private View mViewBottom;

    private OnEditClickListener mListener;
    /**
     * Only one listener is kept; a later call replaces it, and null silences the clicks.
     */
    public void setOnEditClickListener(OnEditClickListener listener){
        mListener = listener;
    }

    public CowInfoView(Context context) {
        this(context, null);
    }

    public CowInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root and attaching returns this view itself, so the cast matches
        // this RelativeLayout.
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.cow_info_view, this);

        mIvIcon = (ImageView) contentView.findViewById(R.id.iv_icon);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        mTvHint = (TextView) contentView.findViewById(R.id.tv_hint);
        mTvRight = (TextView) contentView.findViewById(R.id.id_tv_right);
        mCutLine = contentView.findViewById(R.id.cut_line);
        mViewTop = contentView.findViewById(R.id.cut_line_top);
        mViewBottom = contentView.findViewById(R.id.cut_line_bottom);

        // Only the icon and the right text report taps; the title and hint have no click listener
        // here.
        mTvRight.setOnClickListener(this);
        mIvIcon.setOnClickListener(this);
    }

    public void setIconHide(boolean iconHide){
        if(iconHide){
            mIvIcon.setVisibility(GONE);
        }else{
            mIvIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the image as the view's background and forces the icon visible, undoing an earlier
     * setIconHide(true).
     */
    public void setIconResource(int iconRes) {
        mIvIcon.setVisibility(VISIBLE);
        mIvIcon.setBackgroundResource(iconRes);
    }

    /**
     * iconRes and colorRes go to DrawableUtils.tintDrawable, and the result is set as the image
     * content rather than the background, so it draws above anything set by setIconResource.
     */
    public void setIconDrawable(Context context, int iconRes,int colorRes) {
        Drawable draw = DrawableUtils.tintDrawable(context, iconRes,colorRes);
        mIvIcon.setVisibility(VISIBLE);
        mIvIcon.setImageDrawable(draw);
    }


    public void setTitle(String title){
        mTvTitle.setText(title);
    }

    public void setHint(String hint){
        mTvHint.setText(hint);
    }

    public void setRightText(String content){
        mTvRight.setText(content);
    }

    public void setRightTextGone(boolean gone){
        if(gone){
            mTvRight.setVisibility(GONE);
        }else{
            mTvRight.setVisibility(VISIBLE);
        }
    }

    public void setHintColor(int color){
        mTvHint.setTextColor(color);
    }

    public void setHintSize(float size){
        // The one-argument setTextSize treats size as scaled pixels (sp).
        mTvHint.setTextSize(size);
    }


    /**
     * true removes the line with GONE and false shows it; the top and bottom variants below follow
     * the same rule.
     */
    public void hideCutLine(boolean visibility){
        if(visibility){
            mCutLine.setVisibility(GONE);
        }else{
            mCutLine.setVisibility(VISIBLE);
        }
    }
    public void hideCutLineTop(boolean visibility){
        if(visibility){
            mViewTop.setVisibility(GONE);
        }else{
            mViewTop.setVisibility(VISIBLE);
        }
    }

    public void hideCutLineBottom(boolean visibility){
        if(visibility){
            mViewBottom.setVisibility(GONE);
        }else{
            mViewBottom.setVisibility(VISIBLE);
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(mListener!=null){
            // getId is this row's id, not the clicked child's, so the listener cannot tell an icon
            // tap from a right-text tap.
            mListener.onEditClick(getId());
        }
    }

    public interface OnEditClickListener{
        void onEditClick(int id);
    }
}
