package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * Stand-in for the EZVIZ SDK's check text button (com.videogo, not served by any registry): a text
 * button that flips its checked state on each click.
 */
public class CheckTextButton extends CheckedTextView {
    public CheckTextButton(Context context) {
        super(context);
    }

    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }
}
