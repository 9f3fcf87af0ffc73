/*
 * Menu screen with three entries. Each opens CowMapActivity with a different "type" extra ("farm",
 * "slaughter" or "trade"), which that screen uses to pick its title, endpoint and map id. The back
 * button closes it. beforeViewData and requestNetData are empty because this screen loads nothing.
 */
package com.selsarix.anxincow.activity.datamap;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.widget.CommonItemView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DataMapActivity extends BaseActivity {
	@Override
	public void beforeViewData() {

	}

	@Override
	public void initLayoutView() {
		setContentView(R.layout.activity_data_map_layout);
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		TextView textView = (TextView)findViewById(R.id.title_middle_text);
		textView.setText("数据地图");
		CommonItemView item1 = (CommonItemView)findViewById(R.id.civ_item1);
		item1.setIconResource(R.mipmap.farm_map_menu_icon);
		item1.setTitle("牛场");
		CommonItemView item2 = (CommonItemView)findViewById(R.id.civ_item2);
		item2.setIconResource(R.mipmap.slaughter_map_menu_icon);
		item2.setTitle("屠宰加工厂");
		CommonItemView item3 = (CommonItemView)findViewById(R.id.civ_item3);
		item3.setIconResource(R.mipmap.trade_map_menu_icon);
		item3.setTitle("交易市场");
		item3.hideCutLine(true);
		// The three entries and the back button all share this activity's onClick, which
		// dispatches on view id.
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
	}

	@Override
	public void requestNetData() {

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent intent;
		// Each case builds its own Intent with only the "type" extra. Clicks from any other view
		// fall through the switch with no effect.
		switch (v.getId()){
			case R.id.title_left_btn:
				finish();
				break;
			case R.id.civ_item1:
				intent = new Intent(this,CowMapActivity.class);
				intent.putExtra("type","farm");
				startActivity(intent);
				break;
			case R.id.civ_item2:
				intent = new Intent(this,CowMapActivity.class);
				intent.putExtra("type","slaughter");
				startActivity(intent);
				break;
			case R.id.civ_item3:
				intent = new Intent(this,CowMapActivity.class);
				intent.putExtra("type","trade");
				startActivity(intent);
				break;
		}
	}
}
