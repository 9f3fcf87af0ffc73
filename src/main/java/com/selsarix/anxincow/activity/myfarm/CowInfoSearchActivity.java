/*
 * Looks up a single cow by its number within the current farm. A search is started either by the
 * keyboard's search action or by the search text button, and both paths run the same trimmed
 * non-empty check. The result arrives through the SimpleRequest callbacks. onStart and onFinish
 * wrap the request with a loading view. onSuccess either opens CowInfoActivity or reveals a
 * no-result hint.
 */
package com.selsarix.anxincow.activity.myfarm;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.CowInfoModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CowInfoSearchActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener{

    private EditTextClear mEtcSearch;
    private TextView mResultHint;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cowinfo_search_layout);
        mEtcSearch = (EditTextClear) findViewById(R.id.etc_search);
        mResultHint = (TextView) findViewById(R.id.tv_result_hint);

        initListener();
    }

    private void initListener() {
        mEtcSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. It returns true even when the input is
                // empty, so the key is consumed. Other actions return false and keep the default
                // editor behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchValue = mEtcSearch.getText().toString().trim();
                    // The text is trimmed first, so whitespace-only input counts as empty and
                    // produces a toast instead of a request.
                    if (!TextUtils.isEmpty(searchValue)) {
                        searchData(searchValue);
                    } else {
                        showShortToast("搜索内容不能为空");
                    }
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.id_tv_search).setOnClickListener(this);
        findViewById(R.id.id_iv_search_back_btn).setOnClickListener(this);
    }

    private void searchData(String keyword) {
        ArrayMap<String,String> map = new ArrayMap<>();
        // The typed number goes as "idno", and the farm id comes from preferences under "farmId".
        // Request id 0 is passed, with this activity as the listener.
        map.put("idno",keyword);//编号
        map.put("farmId",PrefsUtil.getString("farmId"));//牛场id

        SimpleRequest.requestPost("/v1/cows/cowInfo",map,0,this);
    }

    @Override
    public void requestNetData() {

    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.id_iv_search_back_btn:
                finish();
                break;
            case R.id.id_tv_search:
                // Same rule as the keyboard path: empty after trimming means a toast and no
                // request.
                String searchValue = mEtcSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchValue)) {
                    searchData(searchValue);
                } else {
                    showShortToast("搜索内容不能为空");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Hides a no-result hint left from an earlier search before the new request runs.
        mResultHint.setVisibility(View.INVISIBLE);
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        CowInfoModel model = JsonUtil.fromJson(result,CowInfoModel.class);
        // On a hit, the detail's id rather than the typed keyword is passed on under "idno", the
        // key CowInfoActivity reads. A null detail shows the hint and stays on this screen.
        CowInfoModel.DataDetail data = model.getData().getDetail();
        if(data != null){
            Bundle bundle = new Bundle();
            bundle.putString("idno",data.getId());
            intentTo(CowInfoActivity.class,bundle);
        }else{
            mResultHint.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // The server's message is shown as a toast.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // The error text is shown as a toast. The loading view is still dismissed in onFinish.
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Removes the loading view that onStart showed.
        dismissLoadingView();
    }

}
