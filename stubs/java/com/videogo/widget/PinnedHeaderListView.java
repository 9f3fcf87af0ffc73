package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;

/**
 * Stand-in for the EZVIZ SDK's pinned-header list (com.videogo, not served by any registry): a
 * ListView whose adapter tells, for the top row, whether the section header stays pinned (1), is
 * pushed up by the next section (2) or is hidden (0).
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fades the list in, as when a new day is loaded.
     */
    public void startAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        startAnimation(animation);
    }

    /**
     * Called as the list scrolls, with the first visible position: hands the top row and its
     * header state to the adapter, which configures the header.
     */
    public void configureHeaderView(int position) {
        if (getAdapter() instanceof PinnedHeaderAdapter && getChildCount() > 0) {
            PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) getAdapter();
            int state = adapter.getPinnedHeaderState(position);
            adapter.configurePinnedHeader(getChildAt(0), position, state == 0 ? 0 : 255);
        }
    }
}
