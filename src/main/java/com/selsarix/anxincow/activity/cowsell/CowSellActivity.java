/*
 * Shows the beef-cattle sales menu: one row opens TakeGoodsActivity for receipt orders, the other
 * opens CowSaleListActivity for sales orders, and the title-bar back button closes the screen.
 */
package com.selsarix.anxincow.activity.cowsell;

import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.cowsell.cowsale.CowSaleListActivity;
import com.selsarix.anxincow.activity.cowsell.cowtake.TakeGoodsActivity;
import com.selsarix.anxincow.widget.CommonItemView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 肉牛销售
 */

public class CowSellActivity extends BaseActivity {

    private CommonItemView mReceiveMenu;
    private CommonItemView mSellMenu;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        // The layout must be set before the view lookups in initView, and initView must run before
        // initData and initListener because both use the rows it finds.
        setContentView(R.layout.activity_sell_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mReceiveMenu = (CommonItemView) findViewById(R.id.civ_receive_menu);
        mSellMenu = (CommonItemView) findViewById(R.id.civ_sell_menu);
    }

    private void initData() {
        TextView titleTv = (TextView) findViewById(R.id.title_middle_text);
        titleTv.setText("肉牛销售");
        mReceiveMenu.setIconResource(R.mipmap.receive_menu_icon);
        mReceiveMenu.setTitle("收货单");
        mSellMenu.setIconResource(R.mipmap.sell_menu_icon);
        mSellMenu.setTitle("销售单");
        // Only the last row hides its divider line.
        mSellMenu.hideCutLine(true);
    }

    private void initListener() {
        // The activity is the click listener for all three views, and onClick tells them apart by
        // view id.
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mReceiveMenu.setOnClickListener(this);
        mSellMenu.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the GrowingIO agent before it is dispatched by view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.civ_receive_menu:
                intentTo(TakeGoodsActivity.class);
                break;
            case R.id.civ_sell_menu:
                intentTo(CowSaleListActivity.class);
                break;
        }

    }
}
