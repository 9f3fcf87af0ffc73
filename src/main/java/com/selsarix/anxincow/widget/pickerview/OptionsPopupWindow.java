/*
 * Builds a bottom popup with three NumberPicker wheels from pw_options and shows or hides wheels 2
 * and 3 depending on whether their nested lists are given. setPicker stores the lists and calls
 * setSelectOptions. That fills wheel 2 from the list under wheel 1's value (or under index 0
 * without linkage) and fills wheel 3 through updateOptions3. When linkage is on, scrolling wheel 1
 * or 2 rebuilds the wheels after it. setValue calls do not fire these listeners, so
 * setSelectOptions refreshes the later wheels itself.
 */
package com.selsarix.anxincow.widget.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.selsarix.anxincow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup with one to three option wheels and cancel / confirm buttons. With linkage, the
 * second wheel lists the entries under the first wheel's choice and the third those under the
 * second's. Confirm dismisses and reports the three selected indices (0 for unused wheels).
 */
public class OptionsPopupWindow extends PopupWindow implements View.OnClickListener {

    private final NumberPicker mOptions1;
    private final NumberPicker mOptions2;
    private final NumberPicker mOptions3;

    /**
     * Indexed by wheel 1's value; mOptions3Items is indexed by wheel 1's value, then wheel 2's.
     * Each outer list needs an entry for every value of the wheel before it, or get throws.
     */
    private ArrayList<ArrayList<String>> mOptions2Items;
    private ArrayList<ArrayList<ArrayList<String>>> mOptions3Items;
    private boolean mLinkage;

    private OnOptionsSelectListener mOptionsSelectListener;

    public OptionsPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, here fully transparent, together with outside touch lets a tap
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.PopAnim);

        View view = LayoutInflater.from(context).inflate(R.layout.pw_options, null);
        view.findViewById(R.id.pw_options_cancel).setOnClickListener(this);
        view.findViewById(R.id.pw_options_submit).setOnClickListener(this);
        mOptions1 = (NumberPicker) view.findViewById(R.id.pw_options1);
        mOptions2 = (NumberPicker) view.findViewById(R.id.pw_options2);
        mOptions3 = (NumberPicker) view.findViewById(R.id.pw_options3);
        setContentView(view);

        mOptions1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mLinkage && mOptions2Items != null) {
                    // Wheel 2 takes the list under wheel 1's new value and returns to its first
                    // entry; then wheel 3 is rebuilt from both wheels.
                    showItems(mOptions2, mOptions2Items.get(newVal));
                    mOptions2.setValue(0);
                    updateOptions3();
                }
            }
        });
        mOptions2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mLinkage) {
                    // Without linkage, scrolling wheel 2 leaves wheel 3 unchanged.
                    updateOptions3();
                }
            }
        });
    }

    /**
     * One wheel.
     */
    public void setPicker(ArrayList<String> optionsItems) {
        // Both other wheels are hidden, since their lists are null.
        setPicker(optionsItems, null, null, false);
    }

    /**
     * Up to three wheels; a null list leaves its wheel out. Without linkage the second and third
     * wheels keep showing options2Items.get(0) and options3Items.get(0).get(0).
     */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
            ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
        // Stored before the wheels are filled, because setSelectOptions reads them.
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        mLinkage = linkage;

        showItems(mOptions1, options1Items);
        mOptions2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        mOptions3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        // Fills wheels 2 and 3 for the first time from the new lists.
        setSelectOptions(0, 0, 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        // Wheel 1 was filled with wrapping off, so an out-of-range option1 is clamped to the
        // wheel's range.
        mOptions1.setValue(option1);
        if (mOptions2Items != null) {
            // Reads the wheel back instead of using option1, so the list matches the clamped
            // value; with linkage on and option1 = 2, wheel 2 shows options2Items.get(2).
            showItems(mOptions2, mOptions2Items.get(mLinkage ? mOptions1.getValue() : 0));
            mOptions2.setValue(option2);
        }
        updateOptions3();
        // Set after updateOptions3, which resets wheel 3 to 0.
        mOptions3.setValue(option3);
    }

    private void updateOptions3() {
        if (mOptions3Items != null) {
            // Without linkage both indices are 0, so wheel 3 always shows
            // options3Items.get(0).get(0).
            int index1 = mLinkage ? mOptions1.getValue() : 0;
            int index2 = mLinkage ? mOptions2.getValue() : 0;
            showItems(mOptions3, mOptions3Items.get(index1).get(index2));
            mOptions3.setValue(0);
        }
    }

    /**
     * Shows the items on the wheel; an empty list shows one blank entry.
     */
    private void showItems(NumberPicker picker, List<String> items) {
        String[] values = items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        // The old labels must go before the range shrinks, and the range must fit before new
        // labels are set.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
    }

    /**
     * Text size of the wheels, in sp.
     */
    public void setTextSize(float size) {
        // NumberPicker.setTextSize exists only from Android Q; on older devices the wheels keep
        // their default size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Converts sp to pixels; 16 sp at a scaled density of 2 becomes 32 px.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    mOptions1.getResources().getDisplayMetrics());
            mOptions1.setTextSize(px);
            mOptions2.setTextSize(px);
            mOptions3.setTextSize(px);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mOptionsSelectListener = listener;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pw_options_submit && mOptionsSelectListener != null) {
            int option1 = mOptions1.getValue();
            // A hidden wheel reports 0 whatever value it holds.
            int option2 = mOptions2.getVisibility() == View.VISIBLE ? mOptions2.getValue() : 0;
            int option3 = mOptions3.getVisibility() == View.VISIBLE ? mOptions3.getValue() : 0;
            // Values are read before dismissing and the listener runs after it; cancel, or submit
            // with no listener, only dismisses.
            dismiss();
            mOptionsSelectListener.onOptionsSelect(option1, option2, option3);
            return;
        }
        dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
