/*
 * Shows a static supplies-purchase menu with a back button and four category rows, and makes no
 * network request. After the layout is set, the views are looked up, the activity is registered as
 * their click listener, and the title is set. Every category row only shows a "coming soon" toast,
 * and back closes the screen.
 */
package com.selsarix.anxincow.activity.goods;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 物资采购
 */
public class GoodsPurchaseActivity extends BaseActivity {

    private ImageView mTitleLeftBtn;
    private TextView mTitleMiddleText;
    private LinearLayout mLlSiliao;
    private LinearLayout mLlYimiao;
    private LinearLayout mLlShouyao;
    private LinearLayout mLlShebei;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_goods_purchase_layout);
        // findView must run before initListener and initParams, because both use the fields it
        // assigns, and they would be null before it.
        findView();
        initListener();
        initParams();
    }

    private void findView() {
        mTitleLeftBtn = (ImageView) findViewById(R.id.title_left_btn);
        mTitleMiddleText = (TextView) findViewById(R.id.title_middle_text);
        mLlSiliao = (LinearLayout) findViewById(R.id.ll_siliao);
        mLlYimiao = (LinearLayout) findViewById(R.id.ll_yimiao);
        mLlShouyao = (LinearLayout) findViewById(R.id.ll_shouyao);
        mLlShebei = (LinearLayout) findViewById(R.id.ll_shebei);

    }

    private void initListener() {
        mTitleLeftBtn.setOnClickListener(this);
        mLlSiliao.setOnClickListener(this);
        mLlYimiao.setOnClickListener(this);
        mLlShouyao.setOnClickListener(this);
        mLlShebei.setOnClickListener(this);
    }

    private void initParams() {
        mTitleMiddleText.setText("物资采购");
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // All four category cases show the same toast, "即将上线，敬请期待" ("coming soon, stay tuned");
        // none of them opens another screen.
        switch (v.getId()) {
            case R.id.ll_siliao:
                showShortToast("即将上线，敬请期待");
                break;
            case R.id.ll_yimiao:
                showShortToast("即将上线，敬请期待");
                break;
            case R.id.ll_shouyao:
                showShortToast("即将上线，敬请期待");
                break;
            case R.id.ll_shebei:
                showShortToast("即将上线，敬请期待");
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }
}
