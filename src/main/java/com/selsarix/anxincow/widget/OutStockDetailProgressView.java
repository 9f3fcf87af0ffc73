/*
 * Shows the destination address and a three-step shipping progress on a StepView, styled by the
 * model's status string. Status "1" sets separate reached, unreached and current drawables and two
 * line colors. Status "2" sets a single drawable and a single line color. Any other status,
 * including null, leaves the inflated view untouched, with no address and no steps. Both handled
 * branches use the same step labels, current step 2, zero drawable margin and the same vertical
 * spacing.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.OutStockDetailModel;
import com.selsarix.library.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 出库进度
 * --- 步骤 + 步骤文字 + 地址.
 */
public class OutStockDetailProgressView extends RelativeLayout {
    private StepView mStepView;
    private TextView mTvAddress;

    public OutStockDetailProgressView(Context context) {
        this(context, null);
    }

    public OutStockDetailProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化布局
     * @param context
     */
    private void initView(Context context) {
        // With this view as root, inflate returns this view, so the cast to RelativeLayout holds.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.out_stock_detail_progress_view, this);
        mStepView = (StepView) relativeLayout.findViewById(R.id.stepview);
        mTvAddress = (TextView) relativeLayout.findViewById(R.id.id_tv_address);
    }

    /**
     * 设置数据
     * @param model
     */
    public void setData(OutStockDetailModel model){
        // Calling equals on the literal means a null status just fails both tests instead of
        // throwing.
        if("1".equals(model.getData().getStatus())) {
            mTvAddress.setText(model.getData().getTo());
            List<String> list = new ArrayList<>();
            list.add("已出库");
            list.add("运输中");
            list.add("已收货");
            mStepView.setStepText(list);
            // Both branches pass 2 here. They differ only in how the steps are drawn.
            mStepView.setCurrentStep(2);
            mStepView.setReachedDrawable(getResources().getDrawable(R.mipmap.ic_finish_progress));
            mStepView.setUnreachedDrawable(getResources().getDrawable(R.mipmap.ic_unfinish_progess));
            // The current step reuses the reached drawable, so in this branch it looks the same as
            // completed steps.
            mStepView.setCurrentDrawable(getResources().getDrawable(R.mipmap.ic_finish_progress));
            mStepView.setReachedLineColor(getResources().getColor(R.color.color_btn_normal));
            mStepView.setUnreachedLineColor(getResources().getColor(R.color.color_edittext_hint));
            mStepView.setDrawableMargin(0);
            // The spacing is 20 passed through DensityUtils.dp2px for this context, not a raw
            // pixel count.
            mStepView.setVerticalSpace(DensityUtils.dp2px(getContext(), 20));
        }else if("2".equals(model.getData().getStatus())){
            mTvAddress.setText(model.getData().getTo());
            List<String> list = new ArrayList<>();
            list.add("已出库");
            list.add("运输中");
            list.add("已收货");
            mStepView.setStepText(list);
            mStepView.setCurrentStep(2);
            // Unlike status "1", this branch does not set separate reached, unreached and current
            // drawables or line colors. It calls the single setDrawable and setLineColor setters
            // instead.
            mStepView.setDrawable(getResources().getDrawable(R.mipmap.ic_finish_progress));
            mStepView.setLineColor(getResources().getColor(R.color.color_btn_normal));
            mStepView.setDrawableMargin(0);
            mStepView.setVerticalSpace(DensityUtils.dp2px(getContext(), 20));

        }
    }
}
