/*
 * Searches deal listings from a text query and hands non-empty results to
 * CowDealSearchResultActivity. The keyboard search action and the search button both trim the
 * field, refuse empty text with a toast, and call searchData, which posts the query with the type
 * taken from the launching intent. The response callbacks run on this activity: onStart and
 * onFinish show and hide the loading view, and onSuccess parses the reply. mEtContent is set at
 * submit time and read again in onSuccess, so the result screen receives the query that was sent.
 */
package com.selsarix.anxincow.activity.cowdeal;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.SupplyModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class CowDealSearchActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener{

    private EditTextClear mEtcSearch;
    /**
     * Last submitted query, already trimmed; onSuccess forwards it, so it holds the most recent
     * submission rather than whatever the field contains when the reply arrives.
     */
    private String mEtContent;
    /**
     * Deal type from the "type" extra, -1 when the extra is absent; it is sent as the request's
     * type parameter and passed on to the result screen, which handles only 1 and 2.
     */
    private int mType;

    @Override
    public void beforeViewData() {
        mType = getIntent().getIntExtra("type",-1);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_deal_search_layout);
        initView();
        initListener();
    }

    private void initView() {
        mEtcSearch = (EditTextClear) findViewById(R.id.etc_search);
    }

    private void initListener() {
        // Only IME_ACTION_SEARCH is consumed; any other editor action returns false so the default
        // keyboard handling still runs.
        mEtcSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mEtContent = mEtcSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(mEtContent)) {
                        searchData(mEtContent);
                    } else {
                        showShortToast("搜索内容不能为空");
                    }
                    // Set even when the text was empty, so the search key is consumed whether or
                    // not a request went out.
                    handled = true;
                }
                return handled;
            }
        });

        // Both the search text and the back arrow are dispatched by this activity's onClick.
        findViewById(R.id.id_tv_search).setOnClickListener(this);
        findViewById(R.id.id_iv_search_back_btn).setOnClickListener(this);
    }

    /**
     * Always asks for page 1 and uses request id 0, which none of the callbacks check.
     */
    private void searchData(String content) {
        ArrayMap<String,String> params = new ArrayMap<String,String>();
        params.put("type",String.valueOf(mType));
        params.put("page",String.valueOf(1));
        params.put("searchData",content);
        SimpleRequest.requestPost("/v1/deal/list",params,0,this);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_iv_search_back_btn:
                finish();
                break;
            case R.id.id_tv_search:
                // Same trim and emptiness check as the keyboard path, so both entry points behave
                // alike.
                mEtContent = mEtcSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(mEtContent)) {
                    searchData(mEtContent);
                } else {
                    showShortToast("搜索内容不能为空");
                }
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Paired with dismissLoadingView in onFinish.
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        // The three bundle keys must match what CowDealSearchResultActivity reads ("searchresult",
        // "type", "searchdata"); a null or empty list shows a no-results toast and stays on this
        // screen.
        SupplyModel resultModel = JsonUtil.fromJson(result,SupplyModel.class);
        ArrayList<SupplyModel.DataList> searchResult = resultModel.getData().getList();
        if (searchResult != null && searchResult.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("searchresult",searchResult);
            bundle.putInt("type",mType);
            bundle.putString("searchdata",mEtContent);
            intentTo(CowDealSearchResultActivity.class,bundle);
        } else {
            showShortToast("无搜索结果");
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // A reply with no data shows the server's message text as the toast.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Only the error string reaches the user; errorCode and result are ignored.
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        dismissLoadingView();
    }
}
