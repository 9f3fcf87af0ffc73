/*
 * Entry screen for publishing a deal notice. It hosts an InfoDiffusionView and registers itself as
 * that view's callback; when the user finishes choosing variety, type, weight and sex,
 * onCallbackToInfo packs the chosen values into a bundle. It then opens SupplyIssueActivity or
 * BuyIssueActivity depending on whether the choice is a supply or a buy notice. The title bar's
 * left button simply closes the screen.
 */
package com.selsarix.anxincow.activity.cowdeal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.widget.InfoDiffusionView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class InfoDiffusionActivity extends BaseActivity implements InfoDiffusionView.InfoDiffusionCallback{

    private ArrayList<String> mCowCategory;
    private InfoDiffusionView mInfoDiffusionView;

    @Override
    public void beforeViewData() {
        mCowCategory = new ArrayList<>();
        mCowCategory.add("200斤以下");
        mCowCategory.add("200-400斤");
        mCowCategory.add("400-600斤");
        mCowCategory.add("600-800斤");
        mCowCategory.add("800-1000斤");
        mCowCategory.add("1000以上");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_info_diffusion_layout);

        mInfoDiffusionView = (InfoDiffusionView) findViewById(R.id.id_info_diffusion);
        // Registering this activity as the listener is what routes the finished selection into
        // onCallbackToInfo.
        mInfoDiffusionView.setListener(this);

        /** 标题文字 */
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("信息发布");
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Forwards the click to the GrowingIO agent before handling the back button.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onCallbackToInfo(boolean isSupply,
                                 String varietyName, String varietyValue,
                                 String typeName,String typeValue,
                                 String weightName, String weightValue, String weightToString,
                                 String sexName, String sexValue) {
        Logger.logMessage("InfoDiffusionActivity---callback-->"+
                "\nisSupply---->"+isSupply+
                "\nvarietyName--->"+varietyName+
                "\nvarietyValue--->"+varietyValue+
                "\ntypeName--->"+typeName+
                "\ntypeValue--->"+typeValue+
                "\nweightName--->"+weightName+
                "\nweightValue--->"+weightValue+
                "\nsexName--->"+sexName+
                "\nsexValue--->"+sexValue);

        // Only the value strings and weightToString are passed on; the display names reach the
        // next screen only inside the title. For example, names "X" and "Y", weightToString "Z"
        // and sex name "W" give the title "X Y Z W".
        Bundle bundle = new Bundle();
        bundle.putString("varietyValue",varietyValue);
        bundle.putString("typeValue",typeValue);
        bundle.putString("weightValue",weightValue);
        bundle.putString("weightToString",weightToString);
        bundle.putString("sexValue",sexValue);
        bundle.putString("title",varietyName+" "+typeName+" "+weightToString+" "+sexName);
        // The same bundle goes to either screen; only the target class depends on isSupply.
        if (isSupply) {
            intentTo(SupplyIssueActivity.class,bundle);
        } else {
            intentTo(BuyIssueActivity.class,bundle);
        }
    }
}
