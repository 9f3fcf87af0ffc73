/*
 * Loads the details of one loan for the current farm and fills two adapters: one with the loan's
 * list entries, one with its extra info. The activity is cast from the context given to the
 * constructor. The setters must run before execute, because execute sends the request at once and
 * the response handler uses both adapters. The request callbacks show the loading view before the
 * call and hide it after, and turn empty or failed responses into short toasts.
 */
package com.selsarix.anxincow.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.selsarix.anxincow.activity.cowloan.LoanDetailActivity;
import com.selsarix.anxincow.adapter.LoanDetailAdapter;
import com.selsarix.anxincow.model.LoanDetailModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;

public class LoanDetailPresenter implements SimpleRequest.ResponseHandlerListener {

    private String           loanId;
    private LoanDetailActivity activity;
    private LoanDetailAdapter listAdapter;
    private LoanDetailAdapter moreInfoAdapter;

    /**
     * The cast throws ClassCastException unless the context is a LoanDetailActivity, so only that
     * screen can create this presenter.
     */
    public LoanDetailPresenter(Context context){
        activity=(LoanDetailActivity)context;
    }

    public LoanDetailPresenter setLoanId(String loanId){
        this.loanId=loanId;
        return this;
    }

    public LoanDetailPresenter setListAdapter(LoanDetailAdapter listAdapter){
        this.listAdapter=listAdapter;
        return this;
    }


    public LoanDetailPresenter setMoreInfoAdapter(LoanDetailAdapter moreInfoAdapter){
        this.moreInfoAdapter=moreInfoAdapter;
        return this;
    }

    /**
     * Call setLoanId, setListAdapter and setMoreInfoAdapter first; the loan id goes out as "id",
     * and onSuccess writes straight into both adapters.
     */
    public LoanDetailPresenter execute(){
        requestDetail();
        return this;
    }

    private void requestDetail(){
        ArrayMap<String,String>params = new ArrayMap<>();
        params.put("id",loanId);
        // The farm id is read from preferences each time a request is built, so it reflects
        // whatever is stored at that moment.
        params.put("farmId", PrefsUtil.getString("farmId"));
        SimpleRequest.requestPost("/v1/loan/info",params,0,this);
    }
    @Override
    public void onStart(String tag, int requestId) {
        if(activity!=null){
            activity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        // The adapters are only refilled when the response carries a data object; otherwise they
        // keep whatever they showed before.
        LoanDetailModel.Data data = JsonUtil.fromJson(result,LoanDetailModel.class).getData();
        if(data!=null){
            listAdapter.setData(data.getList());
            moreInfoAdapter.setData(data.getMoreInfo());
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
}
