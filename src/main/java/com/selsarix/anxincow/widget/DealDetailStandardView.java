/*
 * Shows four labelled text fields for a cow's kind, type, weight and sex, filled all together by
 * setStandardText.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;

public class DealDetailStandardView extends LinearLayout{

    private TextView mTvCowKind;
    private TextView mTvCowType;
    private TextView mTvCowWeight;
    private TextView mTvCowSex;

    public DealDetailStandardView(Context context) {
        this(context,null);
    }

    public DealDetailStandardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout and returns this view, so ln is
        // this same LinearLayout.
        LinearLayout ln = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.deal_detail_standard_view, this);
        mTvCowKind = (TextView) ln.findViewById(R.id.tv_cow_kind);
        mTvCowType= (TextView) ln.findViewById(R.id.tv_cow_type);
        mTvCowWeight = (TextView) ln.findViewById(R.id.tv_cow_weight);
        mTvCowSex = (TextView) ln.findViewById(R.id.tv_cow_sex);
    }

    /**
     * Each argument is handed to setText as it is; the fields must already exist, which the
     * constructors ensure.
     */
    public void setStandardText(String cowKind,String cowType,String cowWeight,String cowSex){

        mTvCowKind.setText(cowKind);
        mTvCowType.setText(cowType);
        mTvCowWeight.setText(cowWeight);
        mTvCowSex.setText(cowSex);
    }
}
