/*
 * Fetches the loan list for the current farm, shows it through the adapter, and opens the detail
 * screen for a tapped row. Call setListView, setListAdapter and setEmptyView before execute:
 * execute sends the request and attaches the click listener straight away. The loans field is
 * shared between the response handler and the click listener, so taps are ignored until a
 * non-empty list has arrived. The list view gets the empty view when the list is empty or missing.
 * Loading view and toasts follow the request callbacks.
 */
package com.selsarix.anxincow.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.selsarix.anxincow.activity.cowloan.LoanDetailActivity;
import com.selsarix.anxincow.activity.cowloan.LoanListActivity;
import com.selsarix.anxincow.adapter.LoanListAdapter;
import com.selsarix.anxincow.model.LoanListModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;

import java.util.ArrayList;

public class LoanListPresenter implements SimpleRequest.ResponseHandlerListener {

    private Context               context;
    private EmptyView             emptyView;
    private XListView             listView;
    /**
     * Holds the last list from onSuccess and maps tapped rows to loan ids; it is null until the
     * first successful response.
     */
    private ArrayList<LoanListModel.List>  loans;
    private LoanListActivity      activity;
    private LoanListAdapter       listAdapter;

    public LoanListPresenter(Context context){
        this.context=context;
        activity=(LoanListActivity)context;
    }

    public LoanListPresenter setListView(XListView listView){
        this.listView=listView;
        return this;
    }

    public LoanListPresenter setListAdapter(LoanListAdapter listAdapter){
        this.listAdapter=listAdapter;
        return this;
    }

    public LoanListPresenter setEmptyView(EmptyView emptyView){
        this.emptyView=emptyView;
        return this;
    }

    /**
     * The request is asynchronous while the click binding happens at once, so the listener may
     * exist before any loans are loaded.
     */
    public LoanListPresenter execute(){
        requestList();
        bindItemClick();
        return this;
    }

    private void requestList(){
        ArrayMap<String,String>params = new ArrayMap<>();
        params.put("farmId",PrefsUtil.getString("farmId"));
        SimpleRequest.requestPost("/v1/loan/list",params,0,this);
    }

    private void bindItemClick(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping position 3 opens the loan at loans.get(2), whose id is
                // passed to the detail screen as the "loanId" extra.
                if(loans!=null&&loans.size()>0){
                    Intent intent = new Intent(context, LoanDetailActivity.class);
                    // the list view's header takes position 0
                    intent.putExtra("loanId",loans.get(position-1).getId());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onStart(String tag, int requestId) {
        if(activity!=null){
            activity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("loan---------result------>"+result);
        // Each response replaces the whole list that the click handler reads from.
        loans=JsonUtil.fromJson(result,LoanListModel.class).getData().getList();
        // When the list is empty or null, setData is not called, so the adapter keeps its earlier
        // rows and the empty view is attached to the list.
        if(loans!=null&&loans.size()>0){
            listAdapter.setData(loans);
        }else{
            listView.setEmptyView(emptyView);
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
