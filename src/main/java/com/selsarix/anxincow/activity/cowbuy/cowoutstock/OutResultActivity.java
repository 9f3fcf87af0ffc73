/*
 * Shows the closing screen of an outbound entry: the items passed in the "list" extra are shown in
 * a list through OutCowAdapter. The screen can only be left through its two buttons, because the
 * title back button is hidden and the system back key is swallowed. "Done" calls
 * ActivityStackUtils to finish activities other than CowOutStockMenuActivity, then opens the
 * purchase order list. "Again" reopens the order detail for the same outId.
 */
package com.selsarix.anxincow.activity.cowbuy.cowoutstock;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseIndentListActivity;
import com.selsarix.anxincow.adapter.OutCowAdapter;
import com.selsarix.library.util.ActivityStackUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class OutResultActivity extends BaseActivity {

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_out_result_layout);

        //隐藏返回键
        findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);
        TextView title = ((TextView) findViewById(R.id.title_middle_text));
        title.setText("我要出库");

        findViewById(R.id.btn_over).setOnClickListener(this);
        findViewById(R.id.btn_again).setOnClickListener(this);
        ListView lv = (ListView) findViewById(R.id.lv_out);
        OutCowAdapter adapter = new OutCowAdapter(this);
        lv.setAdapter(adapter);
        // The extra is read as a raw ArrayList; if it is absent the adapter receives null, and any
        // other Serializable type would throw ClassCastException here.
        ArrayList list = (ArrayList) getIntent().getSerializableExtra("list");
        adapter.setData(list);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_over:// 完成
                // Other activities are finished first, then the list screen is started, then this
                // one finishes, so it is not left underneath.
                ActivityStackUtils.finishActivitiesExcept(CowOutStockMenuActivity.class);
                intent = new Intent(this, PurchaseIndentListActivity.class);
                intent.putExtra("my", true);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_again:// 继续填写
                intent = new Intent(this, OutStockDetailActivity.class);
                // Forwards the outId this screen was started with, so the detail screen loads the
                // same order; a missing extra forwards null.
                intent.putExtra("outId", getIntent().getStringExtra("outId"));
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Left empty so the system back key does nothing; with the title button hidden, the user must
     * choose one of the two buttons.
     */
    @Override
    public void onBackPressed() {
    }
}
