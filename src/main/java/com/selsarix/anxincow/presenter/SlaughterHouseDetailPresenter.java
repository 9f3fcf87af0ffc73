/*
 * Asks the server for the URL of a slaughterhouse's day or month report and shows it in a WebView,
 * or shows the empty view when no URL is returned. shareType picks the endpoint, and both requests
 * carry the slaughterhouse id and date. Set every field and view before execute. After a
 * successful response, getUrl returns the loaded URL so the activity can use it, for example to
 * share it.
 */
package com.selsarix.anxincow.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selsarix.anxincow.activity.slaughterhouse.slaughterexcel.SlaughterHouseDetailActivity;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;

public class SlaughterHouseDetailPresenter implements SimpleRequest.ResponseHandlerListener {

    private TextView shareButton;
    private WebView  webView;
    private EmptyView emptyView;
    private SlaughterHouseDetailActivity activity;

    private String   shareType;
    private String   slaughterId;
    private String   slaughterDate;
    /**
     * Null until a response arrives; afterwards it holds the value read from the response,
     * possibly empty.
     */
    private String   url;


    public SlaughterHouseDetailPresenter(Context context){
        activity=(SlaughterHouseDetailActivity)context;
    }

    public SlaughterHouseDetailPresenter setSlaughterId(String slaughterId){
        this.slaughterId=slaughterId;
        return this;
    }

    public SlaughterHouseDetailPresenter setSlaughterDate(String slaughterDate){
        this.slaughterDate=slaughterDate;
        return this;
    }

    public SlaughterHouseDetailPresenter setShareType(String shareType){
        this.shareType=shareType;
        return this;
    }

    public SlaughterHouseDetailPresenter setShareButton(TextView shareButton){
        this.shareButton=shareButton;
        return this;
    }

    public SlaughterHouseDetailPresenter setWebView(WebView webView){
        this.webView=webView;
        return this;
    }

    public SlaughterHouseDetailPresenter setEmptyView(EmptyView emptyView){
        this.emptyView=emptyView;
        return this;
    }

    /**
     * If shareType is neither "0" nor "1", no request is sent and none of the callbacks run.
     */
    public SlaughterHouseDetailPresenter execute(){
        requestShare();
        return this;
    }

    // "0" requests the day report, "1" the month report
    private void requestShare(){
        // The parameters are built before the branch, so both endpoints get the same "slauId" and
        // "slauDate" values.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("slauId", slaughterId);
        params.put("slauDate", slaughterDate);
        if("0".equals(shareType)){
            SimpleRequest.requestPost("/v1/slaughterDetail/dayShare", params, 0, this);
        }else if("1".equals(shareType)){
            SimpleRequest.requestPost("/v1/slaughterDetail/monthShare", params, 0, this);
        }
    }
        @Override
    public void onStart(String tag, int requestId) {
            activity.showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        // The URL is read by looking up the "url" key through the JSON helper, instead of mapping
        // the response onto a model class.
        url = JsonUtil.getNestedJsonString(result, "url");
        // A non-empty URL sets the share label and loads the page. Otherwise the WebView is hidden
        // and the empty view shows the no-information text.
        if(!TextUtils.isEmpty(url)){
            shareButton.setText("分享");
            webView.loadUrl(url);
        }else{
            emptyView.setEmptyText("暂无信息");
            webView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        if(activity!=null){
            activity.showShortToast(msg);
        }
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        if(activity!=null){
            activity.showShortToast(error);
        }
    }

    @Override
    public void onFinish(int requestId) {
        if(activity!=null){
            activity.dismissLoadingView();
        }
    }

    /**
     * Returns the URL from the last successful response, or null before one arrives.
     */
    public String getUrl(){
        return url;
    }
}
