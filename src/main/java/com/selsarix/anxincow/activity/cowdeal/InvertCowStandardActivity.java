/*
 * Reopens a cow specification for editing and returns the edited result to the caller.
 * getInvertData reads the earlier choices from the launching intent, splits the comma-separated
 * weight value, and pre-fills InvertCowStandardView through invertData. When the user confirms,
 * the view calls onCallbackToInfo, which places the new values and a rebuilt title into a result
 * intent and finishes with RESULT_OK. Unlike InfoDiffusionActivity, it launches nothing itself;
 * the answer travels back through the activity result.
 */
package com.selsarix.anxincow.activity.cowdeal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.widget.InvertCowStandardView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class InvertCowStandardActivity extends BaseActivity implements InvertCowStandardView.InvertCowCallback{

    private ArrayList<String> mCowCategory;
    private InvertCowStandardView mInvertCowStandardView;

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
        setContentView(R.layout.activity_invert_cow_standard_layout);

        mInvertCowStandardView = (InvertCowStandardView) findViewById(R.id.id_invert_cow_standard_view);
        // The listener must be set so the confirmed selection reaches onCallbackToInfo.
        mInvertCowStandardView.setListener(this);

        /** 标题文字 */
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("肉牛规格");

        // Runs last because invertData needs mInvertCowStandardView, which is only assigned above.
        getInvertData();
    }

    private void getInvertData() {
        // Of these extras, only isSupply, the display names and weightToString go unused;
        // invertData receives just the four value strings.
        boolean isSupply = getIntent().getBooleanExtra("isSupply",false);
        String varietyName = getIntent().getStringExtra("varietyName");
        String varietyValue = getIntent().getStringExtra("varietyValue");
        String typeName = getIntent().getStringExtra("typeName");
        String typeValue = getIntent().getStringExtra("typeValue");
        String weightName = getIntent().getStringExtra("weightName");
        String weightValue = getIntent().getStringExtra("weightValue");
        String weightToString = getIntent().getStringExtra("weightToString");
        String sexName = getIntent().getStringExtra("sexName");
        String sexValue = getIntent().getStringExtra("sexValue");

        // Multiple weights arrive as one comma-joined string, e.g. "a,b" becomes {"a","b"}; a
        // value without commas becomes a one-element array, and trailing empty pieces are dropped
        // by String.split.
        String[] array = weightValue.split(",");

        Logger.logMessage("\nvarietyName--->"+varietyValue);
        Logger.logMessage("\ntypeName--->"+typeValue);
        Logger.logMessage("\nweightName--->"+weightValue);
        Logger.logMessage("\nsexName--->"+sexValue);

        // The argument order is variety, type, sex and then the weight array, which differs from
        // the order of the extras above.
        mInvertCowStandardView.invertData(varietyValue,typeValue,sexValue,array);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onCallbackToInfo(String varietyName, String varietyValue,
                                 String typeName, String typeValue,
                                 String weightName, String weightValue, String reassembledWeight,
                                 String sexName, String sexValue) {
        Logger.logMessage("InvertCowStandardActivity---callback-->"+
                "\n\nvarietyName--->"+varietyName+
                "\nvarietyValue--->"+varietyValue+
                "\ntypeName--->"+typeName+
                "\ntypeValue--->"+typeValue+
                "\nweightName--->"+weightName+
                "\nweightValue--->"+weightValue+
                "\n重新拼接后的weight--->"+reassembledWeight+
                "\nsexName--->"+sexName+
                "\nsexValue--->"+sexValue);

        // Unlike InfoDiffusionActivity's bundle, no weightToString key is returned; the
        // reassembled weight reaches the caller only inside title, e.g. "X Y Z W".
        Intent intent = new Intent();
        intent.putExtra("varietyValue",varietyValue);
        intent.putExtra("typeValue",typeValue);
        intent.putExtra("weightValue",weightValue);
        intent.putExtra("sexValue",sexValue);
        intent.putExtra("title",varietyName+" "+typeName+" "+reassembledWeight+" "+sexName);

        // Sets the result and closes this screen, so the caller receives these extras together
        // with RESULT_OK.
        setResultForAnimation(intent, Activity.RESULT_OK);
    }
}
