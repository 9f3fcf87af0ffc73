/*
 * Counts down on a TextView: each tick shows the remaining whole seconds in a hint colour and
 * disables the view, and the finish callback restores the pressed colour, shows "重新获取" and
 * re-enables it. setmContext must be called before the timer starts, because both callbacks read
 * their colours through the context. The callbacks do nothing until setTextView has supplied a
 * view.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.selsarix.anxincow.R;

public class TimerDown extends CountDownTimer {
    private Context context;
    private TextView mTextView;
    public TimerDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    @Override
    public void onTick(long l) {
        if (mTextView != null) {
            mTextView.setTextColor(context.getResources().getColor(R.color.color_edittext_hint));
            // Integer division truncates, e.g. 59500ms remaining shows "59秒".
            mTextView.setText(l / 1000 + "秒");
            mTextView.setEnabled(false);
        }
    }
    @Override
    public void onFinish() {
        if (mTextView != null) {
            mTextView.setTextColor(context.getResources().getColor(R.color.color_textview_press));
            mTextView.setText("重新获取");
            mTextView.setEnabled(true);
        }
    }

    public void setmContext(Context context){
        this.context = context;
    }
}
