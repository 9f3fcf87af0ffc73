/*
 * Keeps one clear icon and adds it to or removes it from the right compound-drawable slot whenever
 * focus, text or the show flag changes; a filled slot is what makes a touch count as a clear tap.
 * One internal TextWatcher forwards every text event to the listener list, which the five set
 * methods replace and addTextChangeListener appends to.
 */
package com.selsarix.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.selsarix.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text. Tapping the icon
 * empties the field. Text changes are reported to the listeners with this view's id.
 */
public class EditTextClear extends EditText {

    /**
     * Held even while hidden, because hiding clears the right slot; its bounds are fixed once in
     * init and also serve as the tap width.
     */
    private Drawable mClearDrawable;
    private boolean mShowClear = true;
    private final List<OnTextChangedListener> mListeners = new ArrayList<>();

    public EditTextClear(Context context) {
        this(context, null);
    }

    public EditTextClear(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable (left, top, right, bottom), so an icon set in the layout's
        // right slot is taken as the clear icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.widget_edit_clear);
        }
        // setCompoundDrawables draws a drawable only within its own bounds, so they are set here
        // to the intrinsic size before any use.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Iterates over a copy so a listener may add or replace listeners from inside its
                // callback without a ConcurrentModificationException.
                for (OnTextChangedListener listener : new ArrayList<>(mListeners)) {
                    listener.beforeTextChanged(getId(), s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
                for (OnTextChangedListener listener : new ArrayList<>(mListeners)) {
                    listener.onTextChanged(getId(), s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (OnTextChangedListener listener : new ArrayList<>(mListeners)) {
                    listener.afterTextChanged(getId(), s);
                }
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A filled right slot means the icon is showing; when it is hidden, taps at the right edge
        // go to the normal text handling.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // Only x is tested: width 300, right padding 10 and icon width 40 make a release at x
            // 250 to 290 count, at any height.
            boolean onIcon = event.getX() >= right - mClearDrawable.getBounds().width() && event.getX() <= right;
            if (onIcon) {
                // Emptying the text runs the watcher, which hides the icon and notifies every
                // listener; returning true keeps the release from reaching EditText's own
                // handling.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * false keeps the clear icon hidden at all times.
     */
    public void setShowClear(boolean showClear) {
        mShowClear = showClear;
        updateClearIcon();
    }

    private void updateClearIcon() {
        // The constructor of EditText may set text before init has run.
        if (mClearDrawable == null) {
            return;
        }
        // For example, focused but empty gives false, so the icon goes away as soon as the last
        // character is deleted.
        boolean visible = mShowClear && hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        setListener(listener);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        setListener(listener);
    }

    public void setOnTextWatcherListener(OnTextWatcherListener listener) {
        setListener(listener);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        setListener(listener);
    }

    public void setTextWatcherListener(TextWatcherListener listener) {
        setListener(listener);
    }

    /**
     * Adds a listener next to those already set.
     */
    public void addTextChangeListener(TextChangeListener listener) {
        mListeners.add(listener);
    }

    /**
     * Replaces every listener set or added before.
     */
    private void setListener(OnTextChangedListener listener) {
        // Clearing first means passing null removes every listener, including those added with
        // addTextChangeListener.
        mListeners.clear();
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * The TextWatcher callbacks, each led by the id of the EditTextClear that changed.
     */
    public interface OnTextChangedListener {
        void beforeTextChanged(int viewId, CharSequence s, int start, int count, int after);

        void onTextChanged(int viewId, CharSequence s, int start, int before, int count);

        void afterTextChanged(int viewId, Editable s);
    }

    public interface OnTextChangeListener extends OnTextChangedListener {
    }

    public interface OnTextWatcherListener extends OnTextChangedListener {
    }

    public interface TextChangeListener extends OnTextChangedListener {
    }

    public interface TextWatcherListener extends OnTextChangedListener {
    }
}
