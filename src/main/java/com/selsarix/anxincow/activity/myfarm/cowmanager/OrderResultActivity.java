/*
 * Shows a confirmation screen after one of several submit flows succeeds, with the integer extra
 * "result_type" (1 to 10) choosing the title, hint and button labels. beforeViewData must run
 * before initLayoutView, because initLayoutView reads mResultType to fill the labels. goBack,
 * goAgain and the look-order link branch on the same value to decide where the user goes next.
 * Most branches open a follow-up screen with an id copied from this activity's own intent extras
 * and then finish this one. Type 5 also sends a local "refresh_data" broadcast.
 */
package com.selsarix.anxincow.activity.myfarm.cowmanager;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.OutStockDetailActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.AddEditCowActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.ShowOtherInfoActivity;
import com.selsarix.anxincow.activity.cowdeal.InfoDiffusionActivity;
import com.selsarix.anxincow.activity.cowsell.cowsale.CowSaleDetailActivity;
import com.selsarix.anxincow.activity.cowsell.cowtake.TakeCowInfoActivity;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.library.util.ActivityStackUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 订单结果页
 */
public class OrderResultActivity extends BaseActivity {

    /**
     * Which flow produced this result, from 1 to 10; every label and navigation branch below is
     * keyed on it.
     */
    private int mResultType;

    @Override
    public void beforeViewData() {
        // When the caller omits the extra, the value is 0, which matches no branch in
        // initLayoutView, goBack or goAgain.
        mResultType = getIntent().getIntExtra("result_type", 0);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_order_result_layout);

        // With the title back button hidden, the only ways out are btn_over, the system back key
        // or the two navigation links.
        findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);

        TextView titleView = (TextView) findViewById(R.id.title_middle_text);
        TextView hintView = (TextView) findViewById(R.id.tv_result_hint);
        findViewById(R.id.btn_over).setOnClickListener(this);
        Button againView = (Button) findViewById(R.id.btn_again);
        againView.setOnClickListener(this);
        TextView lookOrderView = (TextView) findViewById(R.id.tv_look_order);
        lookOrderView.setOnClickListener(this);
        TextView msgHintView = (TextView) findViewById(R.id.tv_msg_hint);

        // Each branch sets the three labels for one flow; for example, type 3 gives title "过磅登记"
        // and button "继续过磅登记". Any value outside 1 to 10 leaves the layout's own texts unchanged.
        if (mResultType == 1) {
            titleView.setText("入库登记");
            hintView.setText("牛只入库登记已提交");
            againView.setText("继续入库登记");
        } else if (mResultType == 2) {
            titleView.setText("出库登记");
            hintView.setText("牛只出库登记已提交");
            againView.setText("继续出库登记");
        } else if (mResultType == 3) {
            titleView.setText("过磅登记");
            hintView.setText("牛只过磅登记已提交");
            againView.setText("继续过磅登记");
            // Only the weighing flow relabels the look-order link, and onClick acts on that link
            // only for type 3.
            lookOrderView.setText("查看过磅档案");
        } else if (mResultType == 4) {
            titleView.setText("淘汰牛登记");
            hintView.setText("牛只淘汰登记已提交");
            againView.setText("继续淘汰登记");
        } else if (mResultType == 5) {
            titleView.setText("供求信息发布");
            hintView.setText("恭喜你，发布成功");
            // The tip line is hidden in the layout and is shown only here, with the caller's
            // "result_tips" text.
            msgHintView.setVisibility(View.VISIBLE);
            msgHintView.setText(getIntent().getStringExtra("result_tips"));
            againView.setText("继续发布");
        } else if (mResultType == 6) {
            titleView.setText("添加牛只");
            hintView.setText("新建牛只成功");
            againView.setText("继续添加");
        } else if (mResultType == 7) {
            titleView.setText("其他信息");
            hintView.setText("信息保存成功");
            againView.setText("查看其他信息");
        } else if (mResultType == 8) {
            titleView.setText("我要出库");
            hintView.setText("牛只出库成功");
            againView.setText("查看出库详情");
        } else if (mResultType == 9) {
            titleView.setText("我要收货");
            hintView.setText("恭喜您收货成功！");
            againView.setText("查看收货信息");
        } else if (mResultType == 10) {
            titleView.setText("新建销售单");
            hintView.setText("恭喜您新建销售单成功！");
            againView.setText("查看销售单详情");
        }
    }

    @Override
    public void requestNetData() {
        //Do Nothing
    }

    @Override
    public void onBackPressed() {
        // Back is routed through goBack instead of super, so the activity closes only when a
        // goBack branch calls finish.
        goBack();
    }

    private void goBack() {
        // Most types just finish. Type 2 also closes a RemovalNumberActivity left in the stack,
        // and type 5 broadcasts first.
        if (mResultType == 1) {
            finish();
        } else if (mResultType == 2) {
            // This removes the number-entry screen that started the out-stock flow, so the user
            // does not land back on it after closing this page.
            ActivityStackUtils.finishActivity(RemovalNumberActivity.class);
            finish();
        } else if (mResultType == 3) {
            finish();
        } else if (mResultType == 4) {
            finish();
        } else if (mResultType == 5) {
            // A bare "refresh_data" broadcast carrying the caller's "need_type" (0 if absent)
            // tells listeners to reload before this page closes.
            Intent intent = new Intent();
            intent.putExtra("need_type", getIntent().getIntExtra("need_type", 0));
            intent.setAction("refresh_data");
            BroadcastHelper.sendBroadcast(intent);
            finish();
        } else if (mResultType == 6) {
            finish();
        } else if (mResultType == 7) {
            finish();
        } else if (mResultType == 8) {
            finish();
        } else if (mResultType == 9) {
            finish();
        } else if (mResultType == 10) {
            finish();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The GrowingIO agent records the click before the view id is dispatched.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_over:
                goBack();
                break;
            case R.id.btn_again:
                goAgain();
                break;
            case R.id.tv_look_order:
                // The link does nothing for other result types, even though it stays clickable.
                if (mResultType == 3) {
                    Intent intent = new Intent(this, WeightRecordActivity.class);
                    intent.putExtra("cowId", getIntent().getStringExtra("cowId"));
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    private void goAgain() {
        // "Again" means a fresh form for types 1, 3 and 4, but a detail screen for the matching
        // record for types 7 to 10.
        if (mResultType == 1) {
            startActivity(new Intent(this, InWarehouseEditActivity.class));
            finish();
        } else if (mResultType == 2) {
            // The old RemovalNumberActivity is finished and a new one is opened through intentTo,
            // so the stack holds a single fresh copy.
            ActivityStackUtils.finishActivity(RemovalNumberActivity.class);
            finish();
            intentTo(RemovalNumberActivity.class);
        } else if (mResultType == 3) {
            startActivity(new Intent(this, WeightEditActivity.class));
            finish();
        } else if (mResultType == 4) {
            startActivity(new Intent(this, WeedEditActivity.class));
            finish();
        } else if (mResultType == 5) {
            // A single explicit intent is used twice: it is broadcast with action "refresh_data"
            // and "need_type", then used to start InfoDiffusionActivity with the same extras.
            Intent intent = new Intent(this, InfoDiffusionActivity.class);
            intent.putExtra("need_type", getIntent().getIntExtra("need_type", 0));
            intent.setAction("refresh_data");
            BroadcastHelper.sendBroadcast(intent);
            startActivity(intent);
            finish();
        } else if (mResultType == 6) {
            Intent intent = new Intent(this, AddEditCowActivity.class);
            intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
            startActivity(intent);
            finish();
        } else if (mResultType == 7) {
            Intent intent = new Intent(this, ShowOtherInfoActivity.class);
            // The id arrives as "otherId" but is passed on under the key ShowOtherInfoActivity
            // reads, "other_info_id".
            intent.putExtra("other_info_id", getIntent().getStringExtra("otherId"));
            startActivity(intent);
            finish();
        } else if (mResultType == 8) {
            Intent intent = new Intent(this, OutStockDetailActivity.class);
            intent.putExtra("outId", getIntent().getStringExtra("outId"));
            startActivity(intent);
            finish();
        } else if (mResultType == 9) {
            Intent intent = new Intent(this, TakeCowInfoActivity.class);
            intent.putExtra("takeId", getIntent().getStringExtra("takeId"));
            startActivity(intent);
            finish();
        } else if (mResultType == 10) {
            Intent intent = new Intent(this, CowSaleDetailActivity.class);
            intent.putExtra("saleId", getIntent().getStringExtra("saleId"));
            startActivity(intent);
            finish();
        }
    }
}
