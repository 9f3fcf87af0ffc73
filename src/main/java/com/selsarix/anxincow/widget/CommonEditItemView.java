package com.selsarix.anxincow.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.library.util.DensityUtils;

/**
 * 通用输入行（标题、输入框、单位、底部线）. Watchers and the unit listener get this view's own id.
 */
public class CommonEditItemView extends RelativeLayout {

    private TextView mTvTitle;
    private EditText mEtContent;
    private TextView mTvUnit;
    private View mCutLine;

    public CommonEditItemView(Context context) {
        this(context, null);
    }

    public CommonEditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_edit_item_view, this);
        mTvTitle = (TextView) findViewById(R.id.ceiv_title);
        mEtContent = (EditText) findViewById(R.id.ceiv_edit);
        mTvUnit = (TextView) findViewById(R.id.ceiv_unit);
        mCutLine = findViewById(R.id.ceiv_cut_line);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Title as wide as its text.
     */
    public void setTitleChar(String title) {
        setTitleWidth(ViewGroup.LayoutParams.WRAP_CONTENT, title);
    }

    /**
     * Title 60dp wide, room for four characters, so the inputs of such rows line up.
     */
    public void setTitle4Char(String title) {
        setTitleWidth(DensityUtils.dp2px(getContext(), 60.0F), title);
    }

    /**
     * Title 75dp wide, room for five characters.
     */
    public void setTitle5Char(String title) {
        setTitleWidth(DensityUtils.dp2px(getContext(), 75.0F), title);
    }

    private void setTitleWidth(int width, String title) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvTitle.getLayoutParams();
        params.width = width;
        mTvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTvTitle.setLayoutParams(params);
        mTvTitle.setText(title);
    }

    public void setEditHint(String hint) {
        mEtContent.setHint(hint);
    }

    public void setEditText(String text) {
        mEtContent.setText(text);
    }

    /**
     * The text trimmed, so only spaces read as "".
     */
    public String getEditText() {
        return mEtContent.getText().toString().trim();
    }

    public void setEditSelection(int index) {
        mEtContent.setSelection(index);
    }

    public void setInputType(int type) {
        mEtContent.setInputType(type);
    }

    /**
     * true gives a keyboard for decimal numbers, false a text keyboard.
     */
    public void setEditTextNo(boolean number) {
        if (number) {
            mEtContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            mEtContent.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * At most length characters can be entered.
     */
    public void setEditLength(int length) {
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setEditTextLength(int length) {
        setEditLength(length);
    }

    /**
     * false shows the text without letting it be changed.
     */
    public void setEditable(boolean editable) {
        mEtContent.setEnabled(editable);
    }

    public void setUnitText(String unit) {
        mTvUnit.setText(unit);
        mTvUnit.setVisibility(VISIBLE);
    }

    /**
     * Puts a drop-down arrow after the unit, for units that can be chosen.
     */
    public void setUnitDrawable() {
        mTvUnit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.map_arrow_down_icon, 0);
    }

    public void setOnClickUnitListener(final TextChangeListener listener) {
        mTvUnit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(getId(), v);
                }
            }
        });
    }

    public void addTextChangeWatcher(final TextChangeWatcher watcher) {
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                watcher.beforeTextChanged(getId(), s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                watcher.onTextChanged(getId(), s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                watcher.afterTextChanged(getId(), s);
            }
        });
    }

    public void hideCutLine(boolean flag) {
        mCutLine.setVisibility(flag ? GONE : VISIBLE);
    }

    /**
     * The TextWatcher callbacks, each led by the id of the CommonEditItemView that changed.
     */
    public interface TextChangeWatcher {
        void beforeTextChanged(int viewId, CharSequence s, int start, int count, int after);

        void onTextChanged(int viewId, CharSequence s, int start, int before, int count);

        void afterTextChanged(int viewId, Editable s);
    }

    /**
     * Tap on the unit; viewId is the id of the CommonEditItemView.
     */
    public interface TextChangeListener {
        void onClick(int viewId, View v);
    }
}
