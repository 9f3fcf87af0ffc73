/*
 * Looks up cows by the number typed into the search box and posts it as "idno" to the same search
 * endpoint that the list screen uses. The keyboard's search action and the search button both trim
 * the text, reject empty input with a toast, and call searchData. A response with rows opens
 * CowSearchResultActivity with the whole list in the "list" bundle entry, and an empty list shows
 * the hint text instead.
 */
package com.selsarix.anxincow.activity.cowquery;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.SaleCowSearchInfo;
import com.selsarix.anxincow.model.SaleCowSearchModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 描述：牛只查询-按照编号搜索页
 */
public class CowSearchInputActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private EditTextClear mEtcSearch;
    private TextView mResultHint;

    @Override
    public void beforeViewData() {
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_search_input_layout);

        mEtcSearch = (EditTextClear) findViewById(R.id.etc_search);
        mResultHint = (TextView) findViewById(R.id.tv_result_hint);

        initListener();
    }

    @Override
    public void requestNetData() {

    }

    private void initListener() {
        findViewById(R.id.id_tv_search).setOnClickListener(this);
        findViewById(R.id.id_iv_search_back_btn).setOnClickListener(this);
        mEtcSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Consumes only the keyboard's search action; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String idno = mEtcSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(idno)) {
                        searchData(idno);
                    } else {
                        showShortToast("搜索内容不能为空");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void searchData(String idno) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Only the number is sent, without the page and filter fields that the list screen adds.
        params.put("idno", idno);
        SimpleRequest.requestPost("/v1/iBeef/search", params, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.id_iv_search_back_btn:
                finish();
                break;
            case R.id.id_tv_search:
                String idno = mEtcSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(idno)) {
                    searchData(idno);
                } else {
                    showShortToast("搜索内容不能为空");
                }
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        // The no-result hint is hidden at the start of each search, so it reflects only the latest
        // response.
        mResultHint.setVisibility(View.INVISIBLE);
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        SaleCowSearchModel search = JsonUtil.fromJson(result, SaleCowSearchModel.class);
        SaleCowSearchModel.SaleCowSearchBean data = search.getData();
        ArrayList<SaleCowSearchInfo> list = data.getList();
        // A null or empty list counts as no match; rows go in a Bundle because the result screen
        // reads them from its intent under "list".
        if (null != list && list.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", list);
            intentTo(CowSearchResultActivity.class, bundle);
        } else {
            mResultHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Error responses only show the message; the hint stays hidden because onStart hid it.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Closes the loading view shown in onStart, whatever the outcome of the request.
        dismissLoadingView();
    }
}
