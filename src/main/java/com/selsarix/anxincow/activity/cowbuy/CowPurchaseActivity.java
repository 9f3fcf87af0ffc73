/*
 * Shows the beef-cattle purchase menu with two rows, purchase orders and outbound orders, and
 * opens the matching screen when a row is tapped. initLayoutView inflates the layout, then looks
 * up the two CommonItemView rows, fills in their titles and icons, and registers this activity as
 * click listener for both rows and the title back button. The rows must be found before initData
 * and initListener use them. onClick routes by view id, and no network request is made.
 */
package com.selsarix.anxincow.activity.cowbuy;

import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.CowOutStockMenuActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseIndentListActivity;
import com.selsarix.anxincow.widget.CommonItemView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 肉牛采购：采购单／出库单
 */
public class CowPurchaseActivity extends BaseActivity {

    private CommonItemView mPurchaseMenu;   //采购单菜单
    private CommonItemView mOutStockMenu;   //出库单菜单

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_purchase_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mPurchaseMenu = (CommonItemView) findViewById(R.id.id_comm_purchase_menu);
        mOutStockMenu = (CommonItemView) findViewById(R.id.id_comm_outstock_menu);
    }

    private void initData() {
        TextView mTvTitle = (TextView) findViewById(R.id.title_middle_text);
        mTvTitle.setText("肉牛采购");
        mPurchaseMenu.setTitle("采购单");
        mPurchaseMenu.setIconResource(R.mipmap.ic_purchase);
        mOutStockMenu.setTitle("出库单");
        mOutStockMenu.setIconResource(R.mipmap.ic_outstock);
        // Only the last row hides its divider, so the menu ends without a trailing line.
        mOutStockMenu.hideCutLine(true);    //隐藏分割线
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mPurchaseMenu.setOnClickListener(this);
        mOutStockMenu.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Hands the click to the GrowingIO agent before the id switch handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_comm_purchase_menu:    //采购单
                intentTo(PurchaseIndentListActivity.class);
                break;
            case R.id.id_comm_outstock_menu:    //出库单
                intentTo(CowOutStockMenuActivity.class);
                break;
            case R.id.title_left_btn:           //返回
                // Back just finishes this activity, returning to whatever screen started it.
                CowPurchaseActivity.this.finish();
                break;
        }
    }

}
