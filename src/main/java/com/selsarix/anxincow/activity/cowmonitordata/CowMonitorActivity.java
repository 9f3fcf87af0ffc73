/*
 * Menu screen with three rows that open camera monitoring, the cow check screen and environment
 * monitoring. The title bar's left button closes it. It makes no network request, so
 * requestNetData is left empty.
 */
package com.selsarix.anxincow.activity.cowmonitordata;

import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.cowmonitor.CowMonitorListActivity;
import com.selsarix.anxincow.widget.CommonItemView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CowMonitorActivity extends BaseActivity {
    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_monitor_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("牛场监控");
        CommonItemView itemView = (CommonItemView) findViewById(R.id.civ_item);
        itemView.setIconResource(R.mipmap.niuchang_jiankong_icon);
        itemView.setTitle("摄像监控");
        itemView.setOnClickListener(this);

        CommonItemView itemView1 = (CommonItemView) findViewById(R.id.civ_item1);
        itemView1.setIconResource(R.mipmap.ic_cow_check);
        itemView1.setTitle("牛只盘点");
        itemView1.setOnClickListener(this);

        CommonItemView itemView2 = (CommonItemView) findViewById(R.id.civ_item2);
        itemView2.setIconResource(R.mipmap.ic_environment);
        itemView2.setTitle("环境监测");
        itemView2.setOnClickListener(this);
        // Only the third row has hideCutLine(true) called on it.
        itemView2.hideCutLine(true);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each row's id maps to the activity it opens; other ids fall to the default branch and do
        // nothing.
        switch (v.getId()){
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.civ_item:
                intentTo(CowMonitorListActivity.class);
                break;
            case R.id.civ_item1:
                intentTo(CowCheckActivity.class);
                break;
            case R.id.civ_item2:
                intentTo(EnvironmentMonitorActivity.class);
                break;
            default:
                break;

        }


    }
}
