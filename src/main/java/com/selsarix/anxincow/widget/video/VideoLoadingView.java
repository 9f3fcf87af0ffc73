package com.selsarix.anxincow.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown over the video while it connects.
 */
public class VideoLoadingView extends ProgressBar {
    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
