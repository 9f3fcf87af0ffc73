/*
 * Lets the user type a cow's identifier number and look up matching cows for photo upload. The
 * search button is disabled until text is entered, and a click POSTs the trimmed number to the
 * search endpoint. A non-empty result list is parsed into SaleCowSearchModel and passed, together
 * with the number, to CowUploadResultActivity. An empty list, an empty server response or a
 * failure leaves the user here with a short toast. A loading view covers the screen from onStart
 * until onFinish.
 */
package com.selsarix.anxincow.activity.photoupload;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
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

public class CowPhotoMaintenanceSearchActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {
    /**
     * Holds the typed number. It is trimmed when the search starts and read again in onSuccess, so
     * it can be forwarded with the results.
     */
    private EditTextClear mEtcInputNumber;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_photo_maintenance_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title_middle_text);
        tvTitle.setText("牛只照片维护");

        mEtcInputNumber = (EditTextClear) findViewById(R.id.etc_input_number);
        final Button btnOut = (Button) findViewById(R.id.btn_out);

        btnOut.setOnClickListener(this);

        // The search button is only enabled while a number has been entered
        mEtcInputNumber.setOnTextChangeListener(new EditTextClear.OnTextChangeListener() {
            @Override
            public void beforeTextChanged(int type, CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
                // Length is checked on the raw text. Input of only spaces therefore enables the
                // button, and the click handler then trims it to an empty idno.
                if (s.length() > 0) {
                    btnOut.setEnabled(true);
                } else {
                    btnOut.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(int type, Editable s) {

            }
        });


    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to VdsAgent before dispatching on the view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_out:
                String idno = mEtcInputNumber.getText().toString().trim();
                searchData(idno);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the POST parameters: the trimmed number, and the fixed value upload under for.
     * Request id 0 is passed, but none of the callbacks here read it.
     */
    private void searchData(String idno) {
        ArrayMap<String, String> searchMap = new ArrayMap<>();
        searchMap.put("idno", idno);
        searchMap.put("for", "upload");

        SimpleRequest.requestPost("/v1/iBeef/search", searchMap, 0, this);

    }


    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        // The parsed model and its data object are dereferenced directly, so only the list itself
        // is null-checked. A null or empty list shows a toast and keeps the user on this screen.
        SaleCowSearchModel saleCowSearchModel = JsonUtil.fromJson(result, SaleCowSearchModel.class);
        ArrayList<SaleCowSearchInfo> list = saleCowSearchModel.getData().getList();
        if (list != null && list.size() > 0) {
            Bundle bundleData = new Bundle();
            bundleData.putSerializable("list", list);
            bundleData.putString("idno", mEtcInputNumber.getText().toString().trim());
            // The list goes in as a Serializable extra under list and the number under idno.
            // CowUploadResultActivity reads both back and reuses the number for its refresh
            // searches.
            intentTo(CowUploadResultActivity.class,bundleData);
        } else {
            showShortToast("无搜索结果");
        }
    }

    /**
     * Empty results reported by the server are shown as a toast of the supplied message.
     */
    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    /**
     * Failures show the error text as a short toast.
     */
    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Closes the loading view opened in onStart, whatever the outcome.
        dismissLoadingView();
    }
}
