/*
 * Asks the server for the URL of a market's day or month statement and shows that page in a
 * WebView. If no URL comes back, it hides the WebView and shows the empty view instead. shareType
 * picks the endpoint, and mId and tradeDate are sent with either request. All setters must run
 * before execute. The received URL stays in a field, so after success the activity can read it
 * through getUrl, for example for sharing.
 */
package com.selsarix.anxincow.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selsarix.anxincow.activity.marketadmin.dealexcel.MarketStatementDetailActivity;
import com.selsarix.anxincow.model.MarketStatementDetailModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.widget.EmptyView;

public class MarketStatementDetailPresenter implements SimpleRequest.ResponseHandlerListener {

    private TextView shareButton;
    private WebView  webView;
    private EmptyView emptyView;
    private MarketStatementDetailActivity activity;

    private String   shareType;
    private String   mId;
    private String   tradeDate;
    /**
     * Null until a response arrives; afterwards it holds the response's URL, which may be empty.
     */
    private String   url;


    public MarketStatementDetailPresenter(Context context){
        activity=(MarketStatementDetailActivity)context;
    }

    public MarketStatementDetailPresenter setMId(String mId){
        this.mId=mId;
        return this;
    }

    public MarketStatementDetailPresenter setTradeDate(String tradeDate){
        this.tradeDate=tradeDate;
        return this;
    }

    public MarketStatementDetailPresenter setShareType(String shareType){
        this.shareType=shareType;
        return this;
    }

    public MarketStatementDetailPresenter setShareButton(TextView shareButton){
        this.shareButton=shareButton;
        return this;
    }

    public MarketStatementDetailPresenter setWebView(WebView webView){
        this.webView=webView;
        return this;
    }

    public MarketStatementDetailPresenter setEmptyView(EmptyView emptyView){
        this.emptyView=emptyView;
        return this;
    }

    /**
     * If shareType is neither "0" nor "1", no request is sent, so none of the callbacks below run
     * and the loading view never appears.
     */
    public MarketStatementDetailPresenter execute(){
        requestShare();
        return this;
    }

    // "0" requests the day report, "1" the month report
    private void requestShare(){
        // Both branches send the same two parameters; only the endpoint path differs.
        if("0".equals(shareType)){
            ArrayMap<String,String>params = new ArrayMap<>();
            params.put("mId",mId);
            params.put("tradeDate",tradeDate);
            SimpleRequest.requestPost("/v1/tradeMarket/dayShare",params,0,this);
        }else if("1".equals(shareType)){
            ArrayMap<String,String>params = new ArrayMap<>();
            params.put("mId",mId);
            params.put("tradeDate",tradeDate);
            SimpleRequest.requestPost("/v1/tradeMarket/MonthShare",params,0,this);
        }
    }
    @Override
    public void onStart(String tag, int requestId) {
        if(activity!=null){
            activity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("是否有报表详情------->"+result);
        // The URL is read from the response's data object.
        url = JsonUtil.fromJson(result,MarketStatementDetailModel.class).getData().getUrl();
        // A non-empty URL sets the button label to the share text and loads the page. An empty or
        // null URL swaps the WebView for the empty view, which shows a no-information message.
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
     * Returns the URL stored by the last onSuccess, or null if none has arrived yet.
     */
    public String getUrl(){
        return url;
    }
}
