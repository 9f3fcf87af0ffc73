/*
 * Serves as the farm menu page: a title bar with back and search entries plus four CommonItemView
 * rows, each set up with an icon, a title and this activity as its click listener. onClick routes
 * each view id to its screen. The statistics row differs: it parses a JSON config cached in
 * preferences and opens its statistics URL in a web view.
 */
package com.selsarix.anxincow.activity.myfarm;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.CowManagerActivity;
import com.selsarix.anxincow.activity.myfarm.prevention.PreventionDetectionActivity;
import com.selsarix.anxincow.activity.myfarm.savafence.SaveFenceInfoActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.model.ModuleConfigModel;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.CommonItemView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * @Desc:我的牛场页面
 */
public class MyCowFarmActivity extends BaseActivity{

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_mycowfarm_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("我的牛场");
        // The search entry opens CowInfoSearchActivity.
        findViewById(R.id.tv_search).setOnClickListener(this);

        CommonItemView item1 = (CommonItemView) findViewById(R.id.civ_item1);//存栏信息
        item1.setIconResource(R.mipmap.cunlan_info_icon);
        item1.setTitle("存栏信息");
        item1.setOnClickListener(this);

        CommonItemView item2 = (CommonItemView) findViewById(R.id.civ_item2);//牛只管理
        item2.setIconResource(R.mipmap.niuzhi_guanli_icon);
        item2.setTitle("牛只管理");
        item2.setOnClickListener(this);

        CommonItemView item3 = (CommonItemView) findViewById(R.id.civ_item3);//防疫检疫
        item3.setIconResource(R.mipmap.fangyi_jianyi_icon);
        item3.setTitle("防疫检疫");
        item3.setOnClickListener(this);

        CommonItemView item4 = (CommonItemView) findViewById(R.id.civ_item4);//统计分析
        item4.setIconResource(R.mipmap.tongji_fenxi_icon);
        item4.setTitle("统计分析");
        item4.setOnClickListener(this);
        // Only the fourth row gets hideCutLine(true). The other three keep their default.
        item4.hideCutLine(true);

    }

    @Override
    public void requestNetData() {

    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.tv_search://搜索
                startActivity(new Intent(this,CowInfoSearchActivity.class));
                break;
            case R.id.civ_item1:
                // The first row opens SaveFenceInfoActivity through intentTo, while the other rows
                // build an Intent and call startActivity directly.
                intentTo(SaveFenceInfoActivity.class);
                break;
            case R.id.civ_item2:
                startActivity(new Intent(this,CowManagerActivity.class));
                break;
            case R.id.civ_item3:
                startActivity(new Intent(this,PreventionDetectionActivity.class));
                break;
            case R.id.civ_item4:
                // Reads the config saved in preferences under "config_info". If nothing is stored,
                // the click does nothing.
                String configInfo = PrefsUtil.getString("config_info");
                if(!TextUtils.isEmpty(configInfo)){
                    ModuleConfigModel configModel = JsonUtil.fromJson(configInfo,ModuleConfigModel.class);
                    String statisticsUrl = configModel.getData().getStatisticsUrl();
                    // The statistics URL opens in WebViewActivity with an empty string as the last
                    // argument.
                    WebViewActivity.startActivity(MyCowFarmActivity.this,statisticsUrl,"");
                }
                break;
            default:
                break;
        }
    }
}
