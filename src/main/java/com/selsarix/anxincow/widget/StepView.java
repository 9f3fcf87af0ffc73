/*
 * Draws a horizontal row of steps, each with an icon and a caption below it, with a line joining
 * each pair of neighbouring icons. Every setter stores its value and invalidates. The setters that
 * change the height (the caption list and the vertical space) also request a layout. onMeasure
 * builds the height from padding, icon, gap and text height. onDraw splits the width into equal
 * cells and picks each icon and line colour by comparing the 1-based step with mCurrentStep.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.selsarix.library.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向步骤条：每一步一个图标，图标下是步骤文字，相邻图标之间连线。
 * 步骤从1开始数：小于当前步的已到达，等于当前步的为当前，大于当前步的未到达。
 */
public class StepView extends View {
    private List<String> mStepTexts = new ArrayList<>();
    /**
     * Defaults to 0, so until it is set every step is unreached and every line uses the unreached
     * colour.
     */
    private int mCurrentStep;
    private Drawable mReachedDrawable;
    private Drawable mUnreachedDrawable;
    private Drawable mCurrentDrawable;
    private int mReachedLineColor = Color.GRAY;
    private int mUnreachedLineColor = Color.LTGRAY;
    private int mDrawableMargin;     //图标与连线之间的间距
    private int mVerticalSpace;      //图标与文字之间的间距

    /**
     * Icon width and height in pixels, taken from DensityUtils.dp2px for 18; it is fixed at
     * construction and has no setter.
     */
    private int mIconSize;
    private Paint mLinePaint;
    private Paint mTextPaint;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIconSize = DensityUtils.dp2px(context, 18);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(DensityUtils.dp2px(context, 2));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(DensityUtils.dp2px(context, 13));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setStepText(List<String> stepTexts) {
        // Null becomes an empty list, and onDraw then draws nothing; a non-null list is kept as
        // passed, not copied.
        mStepTexts = stepTexts == null ? new ArrayList<String>() : stepTexts;
        requestLayout();
        invalidate();
    }

    public void setCurrentStep(int currentStep) {
        mCurrentStep = currentStep;
        invalidate();
    }

    public void setReachedDrawable(Drawable drawable) {
        mReachedDrawable = drawable;
        invalidate();
    }

    public void setUnreachedDrawable(Drawable drawable) {
        mUnreachedDrawable = drawable;
        invalidate();
    }

    public void setCurrentDrawable(Drawable drawable) {
        mCurrentDrawable = drawable;
        invalidate();
    }

    /**
     * 所有步骤使用同一个图标
     */
    public void setDrawable(Drawable drawable) {
        mReachedDrawable = drawable;
        mUnreachedDrawable = drawable;
        mCurrentDrawable = drawable;
        invalidate();
    }

    public void setReachedLineColor(int color) {
        mReachedLineColor = color;
        invalidate();
    }

    public void setUnreachedLineColor(int color) {
        mUnreachedLineColor = color;
        invalidate();
    }

    /**
     * 所有连线使用同一个颜色
     */
    public void setLineColor(int color) {
        mReachedLineColor = color;
        mUnreachedLineColor = color;
        invalidate();
    }

    public void setDrawableMargin(int margin) {
        mDrawableMargin = margin;
        // Only invalidates, because the margin moves the line ends but does not change the
        // measured height.
        invalidate();
    }

    public void setVerticalSpace(int space) {
        mVerticalSpace = space;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Height is padding plus icon plus gap plus the text line height from the font metrics,
        // rounded up; resolveSize then fits it to the parent's spec. Width takes the spec's size
        // whenever the parent gives one.
        int height = getPaddingTop() + mIconSize + mVerticalSpace + (int) Math.ceil(fm.descent - fm.ascent) + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mStepTexts.size();
        if (count == 0) {
            return;
        }
        // 每一步占同样宽度，图标在该宽度内居中
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float iconTop = getPaddingTop();
        float centerY = iconTop + mIconSize / 2f;
        for (int i = 0; i < count; i++) {
            int step = i + 1;
            float centerX = getPaddingLeft() + cellWidth * i + cellWidth / 2f;
            if (i < count - 1) {
                mLinePaint.setColor(step + 1 <= mCurrentStep ? mReachedLineColor : mUnreachedLineColor);
                // The line runs from this icon's right edge plus the margin to the next icon's
                // left edge minus the margin; with a 20 px icon, margin 4 and 100 px cells, the
                // first line goes from 64 to 136.
                canvas.drawLine(centerX + mIconSize / 2f + mDrawableMargin, centerY,
                        centerX + cellWidth - mIconSize / 2f - mDrawableMargin, centerY, mLinePaint);
            }
            // A step below the current one gets the reached icon, the current step gets the
            // current icon, and a later step gets the unreached icon; a null drawable is skipped
            // but its caption is still drawn.
            Drawable drawable = step < mCurrentStep ? mReachedDrawable : step == mCurrentStep ? mCurrentDrawable : mUnreachedDrawable;
            if (drawable != null) {
                drawable.setBounds((int) (centerX - mIconSize / 2f), (int) iconTop, (int) (centerX + mIconSize / 2f), (int) iconTop + mIconSize);
                drawable.draw(canvas);
            }
            // Ascent is negative, so subtracting it puts the baseline one ascent below the gap,
            // which makes the top of the text sit right under the icon plus mVerticalSpace.
            canvas.drawText(mStepTexts.get(i), centerX, iconTop + mIconSize + mVerticalSpace - mTextPaint.getFontMetrics().ascent, mTextPaint);
        }
    }
}
