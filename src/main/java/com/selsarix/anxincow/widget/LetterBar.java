/*
 * Keeps the letters, the layout type and the index under the finger. itemHeight and firstItemTop
 * give the geometry that both onDraw and onTouchEvent use, so what is drawn and what is hit always
 * line up. A touch moves the index and redraws, and it notifies the listener only when the letter
 * actually changes.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.library.util.DensityUtils;

/**
 * Vertical index of letters beside a sorted list. Touching or sliding over it reports the letter
 * under the finger; lifting the finger reports null. Layout type 0 spreads the letters over the
 * whole height; any other type stacks them at a fixed row height, centred.
 */
public class LetterBar extends View {
    /**
     * Never null, because setItems swaps null for an empty array. The code below therefore checks
     * only the length.
     */
    private String[] mItems = new String[0];
    private int mItemsLayoutType;
    /**
     * -1 means no finger is down; any other value is the highlighted row.
     */
    private int mTouchedIndex = -1;
    private OnLetterChangedListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public LetterBar(Context context) {
        this(context, null);
    }

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Letters are drawn 12dp high, while type 0 rows may be shorter than that when there are
        // many letters.
        mPaint.setTextSize(DensityUtils.dp2px(AnxincowApp.getContext(), 12.0F));
    }

    public void setItems(String[] items) {
        mItems = items != null ? items : new String[0];
        invalidate();
    }

    public void setItemsLayoutType(int type) {
        mItemsLayoutType = type;
        invalidate();
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        if (mItems.length == 0) {
            return 0;
        }
        if (mItemsLayoutType == 0) {
            return (float) getHeight() / mItems.length;
        }
        // Rows are capped at 18dp but shrink when the view is too short. At 3px per dp, 18dp is
        // 54px. With 26 letters in a 600px view, 600/26 is about 23px, so 23px is used.
        return Math.min(DensityUtils.dp2px(AnxincowApp.getContext(), 18.0F), (float) getHeight() / mItems.length);
    }

    private float firstItemTop() {
        // Centres the block of rows. For type 0 the block fills the height, so this is 0. With 10
        // rows of 54px in a 900px view, the first row starts at (900-540)/2 = 180.
        return (getHeight() - itemHeight() * mItems.length) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTouchedIndex >= 0) {
            // A light translucent wash over the bar while a finger is down.
            canvas.drawColor(0x22000000);
        }
        float height = itemHeight();
        float top = firstItemTop();
        // ascent is negative, so this baseline shift places each letter's middle on its row's
        // centre line.
        float centre = -(mPaint.ascent() + mPaint.descent()) / 2f;
        for (int i = 0; i < mItems.length; i++) {
            mPaint.setColor(i == mTouchedIndex ? 0xFF3EC88E : Color.GRAY);
            canvas.drawText(mItems[i], getWidth() / 2f, top + height * i + height / 2f + centre, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the touch passes through. This also avoids dividing by a zero row
        // height.
        if (mItems.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The cast truncates toward zero, and the clamp catches touches above or below the
                // rows. With y 100, top 180 and height 54, (100-180)/54 = -1.48 truncates to -1
                // and is clamped to 0.
                int index = (int) ((event.getY() - firstItemTop()) / itemHeight());
                index = Math.max(0, Math.min(mItems.length - 1, index));
                // Sliding within one letter's row does not report the same letter again.
                if (index != mTouchedIndex) {
                    mTouchedIndex = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.onLetterChanged(mItems[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the highlight and reports null once the finger lifts or the gesture is
                // cancelled.
                mTouchedIndex = -1;
                invalidate();
                if (mListener != null) {
                    mListener.onLetterChanged(null);
                }
                return true;
            default:
                // Claiming the other actions too keeps the rest of the gesture coming to this
                // view.
                return true;
        }
    }
}
