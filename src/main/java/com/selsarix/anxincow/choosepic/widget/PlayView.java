/*
 * A VideoView whose measured height follows the aspect ratio set through setSizeW and setSizeH;
 * while either value is zero or negative, it measures like a normal VideoView.
 */
package com.selsarix.anxincow.choosepic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 按视频本身的宽高比测量的VideoView，宽度占满，高度按比例
 */
public class PlayView extends VideoView {

    private int sizeW;
    private int sizeH;

    public PlayView(Context context) {
        super(context);
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeW(int sizeW) {
        this.sizeW = sizeW;
    }

    public void setSizeH(int sizeH) {
        this.sizeH = sizeH;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sizeW > 0 && sizeH > 0) {
            int width = getDefaultSize(sizeW, widthMeasureSpec);
            // Integer math: a 1080-pixel width with a 1280 by 720 video gives 1080 * 720 / 1280 =
            // 607.
            int height = width * sizeH / sizeW;
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
