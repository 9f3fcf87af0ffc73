/*
 * A hold-to-record button. A press starts a one-second tick that advances progress and redraws a
 * green arc. A release, a cancel or the fifteenth tick ends the run through stop, which reports
 * the whole seconds counted to the ProgressListener and resets the ring.
 */
package com.selsarix.anxincow.choosepic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按住录制的圆形按钮：按下开始计秒，外圈随秒数走满，松开或满15秒停止并回调已录秒数
 */
public class CircleProgressBar extends View {

    private static final int MAX_PROGRESS = 15;

    private int progress;
    private boolean running;
    private ProgressListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * Runs on the UI thread through postDelayed; the fifteenth run fills the arc and calls stop
     * instead of scheduling another tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            progress++;
            invalidate();
            if (progress >= MAX_PROGRESS) {
                stop();
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressChangeListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second press while already running is ignored, so the count is not restarted.
                if (!running) {
                    running = true;
                    progress = 0;
                    if (listener != null) {
                        listener.onStart();
                    }
                    postDelayed(tick, 1000);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop();
                break;
        }
        // Returning true for the down event keeps the view receiving the matching up or cancel.
        return true;
    }

    private void stop() {
        // The running guard makes stop report only once: when the fifteenth tick has already
        // stopped, the later finger-up finds running false and does nothing.
        if (running) {
            running = false;
            removeCallbacks(tick);
            if (listener != null) {
                // Only completed ticks count, so releasing after 3.5 seconds reports 3, and
                // releasing within the first second reports 0.
                listener.onStop(progress);
            }
            progress = 0;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 120 by 120 view: stroke 10, radius 60, inner disc radius 40, and the ring's oval
        // is inset by 5 so the stroke stays inside the bounds.
        float stroke = getWidth() / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(running ? Color.RED : Color.WHITE);
        canvas.drawCircle(cx, cy, radius - stroke * 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        oval.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.GREEN);
        // The sweep starts at the top (-90 degrees) and grows clockwise; progress 5 gives 360 * 5
        // / 15 = 120 degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX_PROGRESS, false, paint);
    }

    /**
     * 录制开始/结束回调，onStop参数为已录秒数
     */
    public interface ProgressListener {
        void onStart();

        void onStop(int progress);
    }
}
