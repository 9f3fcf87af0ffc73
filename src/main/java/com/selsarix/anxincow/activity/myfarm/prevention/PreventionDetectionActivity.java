/*
 * Shows a menu screen with two item rows and a title-bar button, each opening another screen, plus
 * a back button. initLayoutView builds the views and registers the activity itself as the click
 * listener for all four, so the id switch in onClick is the only place that routes taps.
 * beforeViewData and requestNetData do nothing here.
 */
package com.selsarix.anxincow.activity.myfarm.prevention;

import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.widget.CommonItemView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PreventionDetectionActivity extends BaseActivity {

    private CommonItemView mCivVaccine;
    private CommonItemView mCivSterilize;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_prevention_detection_layout);

        // Every clickable view here shares this activity as its listener, so a new entry needs
        // both a setOnClickListener call and a matching case in onClick.
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("防疫检疫");

        TextView rightBtn = (TextView) findViewById(R.id.title_right_btn);
        rightBtn.setOnClickListener(this);
        rightBtn.setText("登记档案");

        mCivVaccine = (CommonItemView) findViewById(R.id.civ_vaccine);
        mCivVaccine.setIconResource(R.mipmap.cow_vaccine_icon);
        mCivVaccine.setTitle("疫苗接种登记");
        mCivVaccine.setOnClickListener(this);

        mCivSterilize = (CommonItemView) findViewById(R.id.civ_sterilize);
        mCivSterilize.setIconResource(R.mipmap.she_sterilize_icon);
        mCivSterilize.setTitle("牛舍消毒登记");
        mCivSterilize.hideCutLine(true);
        mCivSterilize.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The GrowingIO agent is told of the click first; ids without a case fall through the
        // switch and do nothing.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.civ_vaccine:
                intentTo(VaccinationEditActivity.class);
                break;
            case R.id.civ_sterilize:
                intentTo(ShedSterilizeActivity.class);
                break;
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                intentTo(RecordListActivity.class);
                break;
        }
    }

}
